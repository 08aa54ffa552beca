/*
 * Builds the Swing panels for a device's DHCP server settings, its address pools, its lease list
 * and its DHCP relay agent, each bound to named SNMP tables through the dialog framework's record
 * and table models. Each public factory fills a DataPanel: it declares the attributes to show,
 * then sets renderers and editors on table columns picked by position, then applies the model. The
 * nested Format and Converter classes work in pairs, so a value written by a converter reads back
 * through the matching format, and "-" stands for the empty, all-zero or null value in both
 * directions. The pool table model fetches port and VLAN lists on each load, and the pool
 * container then turns them into combo box editors.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel.Condition;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RecordContainer.Element;
import com.renvaza.deviceMgmt.basedialog.RecordContainer.MIBElementModifier;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel.CreateMode;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat.AbstractTextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer.PortCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.IANAifType_MIB;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Stateless holder of dialog factories and the cell formats they share; every factory returns a
 * new panel.
 */
public class DHCPDialogs {
	/**
	 * Global DHCP server panel: a single-instance record for the server mode and address probe,
	 * above a per-port table of interface modes.
	 */
	public static Component createDhcpServerGlobalDialog(String dialogName) {
		DataPanel dataPanel = Dialog2Utilities.createDataPanel(dialogName, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mainModel = new MultiDataManager();
		// The trailing number of each Frame picks the attribute index it holds, so the mode (0)
		// goes in the function frame and the probe (1) in the configuration frame.
		RecordContainer recordModel = new RecordContainer(new FrameLayoutManager(new Frame[]{
			new Frame(
				Dialog2Utilities.getString("dialog.dhcpServerGlobal.frame.function"), 
				new GridBagConstraintsExt(new Point(0,0), Fill.both), 
				0),
			new Frame(
				Dialog2Utilities.getString("global.string.configuration"), 
				new GridBagConstraintsExt(new Point(1,0), Fill.both), 
				1),
		}));
		recordModel.setTableName("hmDHCPServerConfigGroup");
		// The group is scalar, so a single instance 0 is read and written.
		recordModel.setInstance(new Oid(0));
		recordModel.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		recordModel.setAttributeName(
			Dialog2Utilities.createElementUnvisibleLabel("hmDHCPServerMode"),
			Dialog2Utilities.createElement("hmDHCPServerAddrProbe"));
		// The mode is stored as 1 for on and 2 for off; the radio buttons map each label to that
		// number.
		recordModel.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
			new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
			new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")),				
		})));
		recordModel.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		mainModel.add(recordModel,
			new GridBagConstraintsExt(new Point(0,0)));	
		MtTableModel tableModel = new MtTableModel();
		// The same sorter is put on the fixed and the scrolling table further down, so the port
		// column and the mode column always show the same rows in the same order.
		TableRowSorter sorter = Dialog2Utilities.createVlanOtherMemberOfLAGAndLagFilter(tableModel);
		tableModel.setTableName("ifEntry");
		// Rows come from ifEntry, and the DHCP interface config row for each is joined in by its
		// masterIndex.
		tableModel.addClientTable("hmDHCPServerIfConfigEntry", "masterIndex");
		tableModel.setAttributes(
			Dialog2Utilities.createElement("hmDHCPServerIfConfigIndex"),
			Dialog2Utilities.createElement("hmDHCPServerIfConfigMode"));
		// No row status model is given, so rows are only written back row by row, never created or
		// deleted here.
		tableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tableContainer = new TableContainer(tableModel);
		tableContainer.setFixedColumns(1);
		tableContainer.getTable().setRowSorter(sorter);
		tableContainer.getFixedTable().setRowSorter(sorter);
		// The fixed table holds the first attribute, the interface index, shown as a port name;
		// column 0 of the scrolling table is the mode, shown as a checkbox.
		tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());
		tableContainer.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tableContainer.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		mainModel.add(tableContainer,
			new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		
		dataPanel.applyModel(mainModel);

		return dataPanel;	
	}

	/**
	 * Pool table panel; withVlans adds a VLAN column after the port, which moves every later
	 * column one place to the right.
	 */
	public static Component createDhcpServerPoolDialog(String dialogName, boolean withVlans) {
		// These numbers are positions in the elements list below, with the pool index at 0.
		// Because one column is fixed, the scrolling table's column for position p is p-1. Example
		// with VLANs: the MAC address is element 6 and so scrolling column 5; without VLANs it is
		// element 5 and column 4.
		int ifindex = 4;
		int vlanid = 5;
		int macadr = withVlans ? 6 : 5;
		int gatewayadr = withVlans ? 7 : 6;
		int clientid = withVlans ? 8 : 7;
		int remoteid = withVlans ? 9 : 8;
		int circuitid = withVlans ? 10 : 9;
		int hmclient = withVlans ? 11 : 10;	
		// Vendor option is the last element: 19 with the VLAN column, 18 without.
		int optionvendor = withVlans ? 19 : 18;

		DataPanel dataPanel = Dialog2Utilities.createDataPanel(dialogName, Operation.RECORD_BUTTON_SET);
		DHCPPoolTableModel tableModel = new DHCPPoolTableModel(); 
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolIndex"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRowStatus"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolStartIpAddress"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolEndIpAddress"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolIfIndex"));
		if (withVlans) {
			elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolVlanId"));
		}
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolMacAddress"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolGateway"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolClientId"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRemoteId"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolCircuitId"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolRenvazaClient"));	
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionConfFileName"));
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolLeaseTime"));	
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionGateway"));				
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionNetmask"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionWINS"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionDNS"));		
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionHostname"));	
		elements.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionVendor"));
		tableModel.setTableName("hmDHCPServerPoolEntry");
		BaseElement[] baseElements = new BaseElement[elements.size()];
		elements.toArray(baseElements);		
		tableModel.setAttributes(baseElements);
		// Rows are created and deleted through the pool row status in create-and-wait mode, and
		// writes go row by row.
		tableModel.setEntryModel(new RowStatusModel("hmDHCPServerPoolRowStatus", CreateMode.CREATE_AND_WAIT), new MtTableModel.RowBasedWrite());
		// The maximum number of pools is read from the hmDHCPServerMaxPoolEntries attribute.
		tableModel.getEntryModel().setMaxEntryAttributeName("hmDHCPServerMaxPoolEntries");		
		if (withVlans) {
			// The two conditions link the port and VLAN columns by their element positions, not
			// the shifted column numbers. They test the value 0, which the port column shows as
			// "all", and -1, which the VLAN column shows as "-".
			CellConditionEnabledModel cellEnabledModel = new CellConditionEnabledModel();
			cellEnabledModel.addCondition(new Condition(ifindex, new Object[]{0}, vlanid));
			cellEnabledModel.addCondition(new Condition(vlanid, new Object[]{-1}, ifindex));
			tableModel.setCellEnabledModel(cellEnabledModel);
		}
		// The subclass rebuilds the port and VLAN combo boxes after each load, from the lists that
		// DHCPPoolTableModel.doAction fetched for that load.
		TableContainer tableContainer = new TableContainer(tableModel) { 
			@Override
			public void postAction1(Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// ifindex-1 is the port column in the scrolling table; createPortList puts
					// "all" (0) ahead of the loaded ports.
					getTable().getColumnModel().getColumn(ifindex-1).setCellEditor(EditorUtilities.createComboBoxCellEditor(createPortList(tableModel.getIfIndexList(), this)));
					if (withVlans) {
						List<Entry<Integer, String>> entries = new ArrayList<Entry<Integer,String>>();
						// The -1 entry lets a pool be bound to no VLAN; the renderer below shows
						// -1 as "-" as well.
						entries.add(new Entry<Integer,String>(-1, "-"));
						// This loop variable hides the captured vlanid only inside the loop; the
						// getColumn call after it uses the captured column position again.
						for (Integer vlanid : tableModel.getVlanList()) {
							entries.add(new Entry<Integer, String>(vlanid, Integer.toString(vlanid)));
						}					
						getTable().getColumnModel().getColumn(vlanid-1).setCellEditor(EditorUtilities.createComboBoxCellEditor(entries));
					}
				}
				// The base handling runs after the editors are replaced.
				super.postAction1(action);
				
			}
		};
		
		tableContainer.setFixedColumns(1);
		// Both tables get the same header height so the fixed and scrolling headers line up.
		tableContainer.getTable().setPreferredHeaderHeight(40);
		tableContainer.getFixedTable().setPreferredHeaderHeight(40);
		
		TableColumnModel tableColumnModel = tableContainer.getTable().getColumnModel();
		
// PortCellRenderer
		TextCellRenderer portCellRenderer = new PortCellRenderer();
		// With DHCPPortConverter, a port key of "0.0" is shown as "all".
		portCellRenderer.setConverter(new DHCPPortConverter());
		tableColumnModel.getColumn(ifindex-1).setCellRenderer(portCellRenderer);
		
		if (withVlans) {
			tableColumnModel.getColumn(vlanid-1).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter<Integer>(-1, "-")));
		}
// MAC Address Renderer and Editor		
		tableColumnModel.getColumn(macadr-1).setCellRenderer(new TextCellRenderer<OctetString>(new DHCPMACAddressConverter()));
		// The renderer and the editor share the MAC conversion, so "-" shown for the null address
		// reads back as the null address.
		tableColumnModel.getColumn(macadr-1).setCellEditor(new TextCellEditor<OctetString>(new DHCPMACAddressFormat()));
// IP Address Renderer and Editor
		tableColumnModel.getColumn(gatewayadr-1).setCellRenderer(new TextCellRenderer<InetAddress>(new DHCPIPAddressConverter()));
		tableColumnModel.getColumn(gatewayadr-1).setCellEditor(new TextCellEditor<InetAddress>(new DHCPIPAddressFormat()));
// Status CheckBox Renderer and Editor
		tableColumnModel.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tableColumnModel.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
// Client flag Renderer and Editor	
		tableColumnModel.getColumn(hmclient-1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tableColumnModel.getColumn(hmclient-1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
// IDs Renderer and Editor 		
		for (int column : new int[]{ clientid, remoteid, circuitid, optionvendor }) {
			tableColumnModel.getColumn(column-1).setCellRenderer(new TextCellRenderer<OctetString>(new DHCPIdConverter()));
			tableColumnModel.getColumn(column-1).setCellEditor(new TextCellEditor<OctetString>(new DHCPIdFormat()));
		}

		dataPanel.applyModel(tableContainer);

		return dataPanel;	
	}
	
	/**
	 * Reads hex text into an OctetString. Spaces are dropped first, so "0a 1b" becomes "0a1b". A
	 * lone "-" gives an empty string. An odd count of hex digits, such as "0A1BC", is rejected,
	 * and so is any failure inside OctetString.create; both cases end up as InvalidValueException.
	 */
	static class DHCPIdFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			String value = textField.getText();
			try {
				value = value.replaceAll(" ", "");
				if (value.equals("-")) {
					return new OctetString();
				} else if (value.length() % 2 > 0) {
					throw new InvalidValueException(new NotConvertableException(null, value));
				}
				return OctetString.create(value);
			} catch (Exception ex) {
				throw new InvalidValueException(new NotConvertableException(null, value));
			}
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			// Writing goes through DHCPIdConverter, so an empty ID is shown as "-" and parses back
			// to empty.
			textField.setText(new DHCPIdConverter().convert(value));
		}
	}

	static class DHCPIdConverter implements Converter<OctetString> {
		@Override
		public String convert(OctetString value) throws InvalidValueException {
			// A value with no set bits is shown as "-", matching what DHCPIdFormat accepts for an
			// empty ID.
			if (value.toBitSet().isEmpty()) {
				return "-";
			}
			return value.toHexString();
		}
		
	}

	static class DHCPMACAddressFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public OctetString getValue(JTextField textField) throws InvalidValueException {
			// "-" maps to the null MAC address, the same value DHCPMACAddressConverter shows as
			// "-".
			if (textField.getText().equals("-")) {
				return MacAddress.NULL_ADDRESS.toOctetString();
			}
			// Any other text is parsed by MacAddress, so its format rules and errors apply.
			return new MacAddress(textField.getText()).toOctetString();
		}

		@Override
		public void setValue(JTextField textField, OctetString value) throws InvalidValueException {
			textField.setText(new DHCPMACAddressConverter().convert(value));
		}
	}

	static class DHCPMACAddressConverter implements Converter<OctetString> {
		@Override
		public String convert(OctetString value) throws InvalidValueException {
			// The null MAC address is shown as "-"; any other address uses the formatted MAC form.
			if ((new MacAddress(value)).isNullAddress()) {
				return "-";
			}
			return (new MacAddress(value)).toFormattedString();
		}
		
	}

	static class DHCPIPAddressFormat extends AbstractTextFieldFormat<InetAddress> {
		@Override
		public InetAddress getValue(JTextField textField) throws InvalidValueException {	
			InetAddress ip = null;
			try {
				if (textField.getText().equals("-")) {
					ip = InetAddress.getByAddress(new byte[] { 0,0,0,0 });
				} else {
					// getByName takes literal addresses and also host names, which it resolves by
					// a lookup.
					ip = InetAddress.getByName(textField.getText());
				}
			} catch (UnknownHostException e) {
				// On a failed lookup the user gets a message box anchored on the field.
				OptionPane.showMessageDialog(textField, "Address not valid");
			}
			return ip;
		}

		@Override
		public void setValue(JTextField textField, InetAddress inetAddress) throws InvalidValueException {
			textField.setText(new DHCPIPAddressConverter().convert(inetAddress));
		}
	}
	
	static class DHCPIPAddressConverter implements Converter<InetAddress> {
		@Override
		public String convert(InetAddress value) throws InvalidValueException {
			// Only the IPv4 all-zero address is compared with the 4-byte zero array; matching
			// addresses are shown as "-".
			if (Arrays.equals(value.getAddress(), new byte[] { 0,0,0,0 } )) {
				return "-";
			}
			return value.getHostAddress();
		}
		
	}
	
	/**
	 * Pool table model that, on each load, also fetches the port and VLAN lists used for the combo
	 * box editors.
	 */
	static class DHCPPoolTableModel extends MtTableModel {
		private List<Integer> ifIndexList = new ArrayList<Integer>();
		private List<Integer> vlanList = new ArrayList<Integer>();
		
		/**
		 * Returns the list from the last load; it starts out empty until a load runs.
		 */
		public List<Integer> getIfIndexList() {
			return ifIndexList;
		}

		public List<Integer> getVlanList() {
			return vlanList;
		}

		@Override
		public void doAction(Action action) throws Exception {
			// The lists are fetched before super.doAction, so they are set by the time the load
			// completes. Each load replaces them.
			if (action.getOperation().equals(Operation.LOAD)) {
				// The filter is a postfix expression that compares each interface's ifType with
				// the IANA type OTHER.
				ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), new BaseUPNFilter("\"ifType\" getValue " + IANAifType_MIB.IANAifType.OTHER + " == "));
				vlanList = Dialog2Utilities.getVlanList(getAgent());
			}
			super.doAction(action);
		}
		
	}

	/**
	 * Shows the port key "0.0" as "all" and passes every other key through unchanged.
	 */
	static class DHCPPortConverter implements Converter<String> {
		@Override
		public String convert(String key) throws InvalidValueException {
			if (key.equals("0.0")) {
				return "all";
			}
			return key;
		}
	}

	/**
	 * Builds the port choices: value 0 labelled "all" first, then each interface index in list
	 * order, labelled with the port ID the agent's converter gives for it. An empty list yields
	 * only "all".
	 */
	private static List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList, AbstractContainer container) {
		MibEnum me = new MibEnum();
		me.addEntry(new MibEnum.Entry(new Integer(0), "all"));
		for (Integer ifIndex : ifIndexList) {
			me.addEntry(new MibEnum.Entry(ifIndex, container.getAgent().getIfIndexConverter().getPortID(ifIndex)));
		}
		return EditorUtilities.convertMibEnumToEntryList(me);
	}

	/**
	 * Read-only lease table: it has only a load button, and the sorter filters rows on the lease
	 * state attribute.
	 */
	public static Component createDhcpLeaseDialog(String dialogName) {
		DataPanel dataPanel = Dialog2Utilities.createDataPanel(dialogName, Operation.LOAD_BUTTON_SET);
		MtTableModel tableModel = new MtTableModel();
		// The postfix filter compares hmDHCPServerLeaseState with 8.
		TableRowSorter sorter = Dialog2Utilities.createUPNFilter(tableModel, "\"hmDHCPServerLeaseState\" getValue 8 ==");
		tableModel.setTableName("hmDHCPServerLeaseEntry");
		tableModel.setAttributes(
			Dialog2Utilities.createElement("hmDHCPServerLeaseIfIndex"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseIpAddress"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseState"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseTimeRemaining"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseClientMacAddress"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseGateway"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseClientId"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseRemoteId"),
			Dialog2Utilities.createElement("hmDHCPServerLeaseCircuitId")
		);	
		TableContainer tableContainer = new TableContainer(tableModel);	
		// The interface index is the fixed column, shown as a port name with "0.0" as "all".
		tableContainer.setFixedColumns(1);
		TextCellRenderer portCellRenderer = new PortCellRenderer();
		portCellRenderer.setConverter(new DHCPPortConverter());
		tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);		
		// Both tables share the sorter so that filtered rows stay aligned across the fixed and
		// scrolling parts.
		tableContainer.getTable().setRowSorter(sorter);
		tableContainer.getFixedTable().setRowSorter(sorter);
		// The single table container is set as the panel's model directly, rather than through a
		// MultiDataManager as in the other dialogs.
		dataPanel.setModel(tableContainer);
		dataPanel.addMainModelComponent(tableContainer.getComponent(), false);
		
		return dataPanel;
	}

	/**
	 * Relay agent panel. Option 82 fields appear only when option82 is exactly "withOption82".
	 */
	public static Component createDhcpRelayAgentConfig(String dialogName, String option82) {
		DataPanel dataPanel = Dialog2Utilities.createDataPanel(dialogName, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mainModel = new MultiDataManager();
		final DHCPRelayStatusPanel statusPanel = new DHCPRelayStatusPanel();	
		boolean with82 = option82.equals("withOption82");
		// Frames hold attribute indexes 0-3 (server addresses) and 4-8 (option 82 fields). Index
		// 100 is no attribute; it is the slot where the status panel is added further down.
		FrameLayoutManager flm = new FrameLayoutManager(new Frame[]{
			new Frame(
				Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.ipAddress"), 
				new GridBagConstraintsExt(new Point(0,0), Fill.both), 
				0,1,2,3),
			new Frame(
				Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.type"), 
				"typeFrame",
				new GridBagConstraintsExt(new Point(1,0), Fill.none), 
				4, 5, 6, 7, 8),
			new Frame(Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.state"), 
				new GridBagConstraintsExt(new Point(0, 1), new Dimension(2,1), GridBagConstraintsExt.WEIGHT_NONE, Fill.horizontal), 100),
		});
		// After each update of the elements, the status label is set from the four server
		// addresses.
		RecordContainer recordModel = new RecordContainer(flm) {

			@Override
			public void updateElements() {
				super.updateElements();
				String[] ips = new String[]{ "hmRelayDHCPServerIpAddr", "hmRelayDHCPServer2IpAddr", "hmRelayDHCPServer3IpAddr", "hmRelayDHCPServer4IpAddr" };
				String s1 = "dialog.dhcpRelayAgent_config.frame.state.disabled";
				// The first address that is present and not the null address marks the relay as
				// enabled. If none is, the label keeps the disabled text.
				for (int i = 0; i < ips.length; i++) {
					InetAddress address = (InetAddress) getEntry().getValue(ips[i]);
					if (address != null && !address.equals(InetAddressUtility.NULL_ADDRESS)) {
						s1 = "dialog.dhcpRelayAgent_config.frame.state.enabled"; 
						break;
					}					
				}

				statusPanel.dhcpStatusActionLabel.setText(Dialog2Utilities.getString(s1));
				
			}
			
		};
		// The option 82 frame starts hidden and is shown only in the with82 branch below.
		flm.getPanelforName("typeFrame").setVisible(false);
		recordModel.setTableName("hmRelayGroup");
		// The server addresses come from a client table joined by masterIndex, while the record
		// itself reads the relay group at instance 0.
		recordModel.addClientTable("hmRelayServerGroup", "masterIndex");
		recordModel.setInstance(new Oid(0));
		recordModel.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("hmRelayDHCPServerIpAddr"));
		elements.add(Dialog2Utilities.createElement("hmRelayDHCPServer2IpAddr"));
		elements.add(Dialog2Utilities.createElement("hmRelayDHCPServer3IpAddr"));
		elements.add(Dialog2Utilities.createElement("hmRelayDHCPServer4IpAddr"));
		if (with82) {
			// Element 4 is the option 82 status, labelled as the operation and edited as on (1) or
			// off (2) below.
			elements.add(new BaseElement("hmRelayOption82Status", Dialog2Utilities.getString("global.string.operation")));		
			elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDType"));
			elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDValue"));
			elements.add(Dialog2Utilities.createElement("hmRelayOptionRemoteID"));
			// Element 8 uses the same remote ID attribute again under the type label and is shown
			// through RemoteIdFormat.
			elements.add(new BaseElement("hmRelayOptionRemoteID", Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.label.type")));
			flm.getPanelforName("typeFrame").setVisible(true);
		}
		BaseElement[] baseElements = new BaseElement[elements.size()];
		elements.toArray(baseElements);
		recordModel.setAttributeName(baseElements);

		if (with82) {
			recordModel.setEditor(4, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
				new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
				new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")),				
			})));
			// Indexes 4 and 8 refer to the option 82 elements, so these editors are only set when
			// those elements were added.
			recordModel.setEditor(8, new TextFieldEditor<OctetString>(new RemoteIdFormat()));
		}

		// Invalid input in the remote ID value field is ignored instead of handled by the default
		// rule; every other element keeps the default behaviour.
		MIBElementModifier mibElementModifier = new MIBElementModifier() { 
			@Override
			public boolean ignoreIfInvalidValue(Element element) {
				if (element.getObjectTypeName().equals("hmRelayOptionRemoteIDValue")) {
					return true;
				}
				return super.ignoreIfInvalidValue(element);
			}};
		recordModel.setMIBElementModifier(mibElementModifier);
		
		
		
		GridBagConstraintsExt gbce1 = new GridBagConstraintsExt(new Point(0,0));
		// Index 100 places the status panel in the state frame, which was declared with that
		// index.
		gbce1.index = 100;
		flm.add(statusPanel, gbce1);
		
		
		
		mainModel.add(recordModel,
			new GridBagConstraintsExt(new Point(0,0)));
		MtTableModel tableModel = new MtTableModel();
		TableRowSorter sorter = Dialog2Utilities.createVlanOtherFilter(tableModel);
		tableModel.setTableName("ifEntry");
		// Interface rows are joined to ifEntry through an index built by this postfix expression
		// from masterIndex.
		tableModel.addClientTable("hmRelayInterfaceEntry", "1 \".\" + masterIndex +");
		List<BaseElement> interfaceElements = new ArrayList<BaseElement>();
		interfaceElements.add(Dialog2Utilities.createElement("hmRelayIfaceID"));
		interfaceElements.add(Dialog2Utilities.createElement("hmRelayIfaceCircuitID"));
		interfaceElements.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayAdminState"));
		interfaceElements.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayOperState"));
		interfaceElements.add(Dialog2Utilities.createElement("hmRelayIfaceBCRequestFwd"));
		// With option 82, its enable flag is inserted at position 4, pushing the broadcast
		// forwarding column from 4 to 5. offsetState records that shift.
		int offsetState = 0;
		if (with82) {
			interfaceElements.add(4, Dialog2Utilities.createElement("hmRelayIfaceOption82Enable"));
			offsetState = 1;
		}
		BaseElement[] bis = new BaseElement[interfaceElements.size()];
		interfaceElements.toArray(bis);
		tableModel.setAttributes(bis);
		
		tableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tC = new TableContainer(tableModel);
		tC.getTable().setRowSorter(sorter);
		tC.getTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());
		if (with82) {
			// Column 4 is the option 82 enable flag only when with82 is true.
			tC.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			tC.getTable().getColumnModel().getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}
		// Column 2 is the relay admin state, edited as an enabled checkbox.
		tC.getTable().getColumnModel().getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tC.getTable().getColumnModel().getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// 4+offsetState always points at the broadcast request forwarding column: 4 without option
		// 82 and 5 with it.
		tC.getTable().getColumnModel().getColumn(4+offsetState).setCellRenderer(new CheckBoxCellRenderer<Integer>(2));
		tC.getTable().getColumnModel().getColumn(4+offsetState).setCellEditor(new CheckBoxCellEditor<Integer>(2, 1));
		
		
		
		mainModel.add(tC,
			new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dataPanel.applyModel(mainModel);

		return dataPanel;	
	}

	/**
	 * Shows a remote ID from its first byte, the type code. For 0x00 with 8 bytes, a MAC address
	 * taken from bytes 2 onward. For 0xa1 with 6 bytes, an IPv4 address from byte 2. For 0xa2,
	 * text from byte 2. For 0xa3, uppercase hex from byte 2.
	 */
	static class RemoteIdFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public void setValue(JTextField textField, OctetString octString) throws InvalidValueException {
			int[] ints = octString.getInts();
			Integer state = new Integer(ints[0]);
			OctetString s = octString;
			String displayString = null;
			if (state.equals(new Integer(0x00))) {
				if (s.getLength() == 8) {
					displayString = new MacAddress(s.getBytes(2, 6)).toString();
				}
			} else if (state.equals(new Integer(0xa1))) {
				if (s.getLength() == 6) {
					byte[] b = s.getBytes();
					InetAddress ia = InetAddressUtility.getAddressFromByte(b, 2);
					displayString = ia.getHostAddress();
				}
			} else if (state.equals(new Integer(0xa2))) {
				displayString = s.toString(2); 
			} else if (state.equals(new Integer(0xa3))) {
				displayString = s.toHexString(2).toUpperCase(); 
			}
			// For other type codes, or a length that does not match, the field keeps its previous
			// text.
			if (displayString != null) {
				textField.setText(displayString.toString());
			}
		}
	}

	/**
	 * Holds the one label that the relay record container sets to the enabled or disabled text on
	 * each update.
	 */
	static class DHCPRelayStatusPanel extends JPanel {

		protected JLabel dhcpStatusActionLabel = new JLabel();
		
		public DHCPRelayStatusPanel() {
			dhcpStatusActionLabel.setName("dhcpStatusActionLabel");
			add(dhcpStatusActionLabel);
		}		
	}
}
