/*
 * Builds the Swing panels for DHCP server, address pool, lease and relay-agent settings, each
 * backed by SNMP MIB tables, plus small converters and text formats that render and parse cell
 * values. Each factory method gets a DataPanel from Dialog2Utilities and configures a
 * RecordContainer or MtTableModel with a table name and an ordered element list. Table models are
 * wrapped in TableContainers, and renderers and editors are then installed by zero-based column
 * position, so that position must match the element list order. The result is handed to the panel
 * as its model. The pool and relay-server dialogs rebuild their interface and VLAN choice lists on
 * each LOAD, so the combo box editors follow the agent's current ports. Several converters show
 * "-" for an empty or null value, and the matching formats parse "-" back into that value.
 */
package com.renvaza.deviceMgmt.dialog2;

import static com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.WEIGHT_ALL;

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
import com.renvaza.deviceMgmt.basedialog.DataPanel.AbstractBackgroundRunner;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Anchor;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.RowBasedWrite;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RecordContainer.Element;
import com.renvaza.deviceMgmt.basedialog.RecordContainer.MIBElementModifier;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel.CreateMode;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer.Action;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat.AbstractTextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat.InetAddressFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.Converter.MapConverter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer.PortCellRenderer;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.IANAifType_MIB.IANAifType;
import com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Holds only static factory methods and nested helper classes, and keeps no state of its own.
 */
public class DHCPDialogs {
	/**
	 * Builds a global record above a per-interface table and collects both in one
	 * MultiDataManager, which becomes the panel's model.
	 */
	public static Component createDhcpServerGlobalDialog(String title) {
		// create root data panel
		DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		// create data manager
		MultiDataManager mdm = new MultiDataManager();

		// create and add record panel
		RecordContainer gpc = new RecordContainer(new FrameLayoutManager(
			new Frame(Dialog2Utilities.getString("dialog.dhcpServerGlobal.frame.function"), new GridBagConstraintsExt(new Point(0, 0),
				Fill.both), 0), new Frame(Dialog2Utilities.getString("global.string.configuration"), new GridBagConstraintsExt(new Point(1, 0),
				Fill.both), 1)));

		// The group holds scalars, so the record addresses them with instance Oid(0).
		gpc.setTableName("hmDHCPServerConfigGroup");
		gpc.setInstance(new Oid(0));
		gpc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		BaseElement[] elements = new BaseElement[2];
		// Element positions 0 and 1 here are the indices used by the setEditor calls below.
		elements[0] = Dialog2Utilities.createElementUnvisibleLabel("hmDHCPServerMode");
		elements[1] = Dialog2Utilities.createElement("hmDHCPServerAddrProbe");
		gpc.setAttributeName(elements);
		// Maps MIB value 1 to the "on" radio button and value 2 to the "off" radio button.
		gpc.setEditor(0,
				new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		gpc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		mdm.add(gpc, new GridBagConstraintsExt(new Point(0, 0)));

		// create table container
		MtTableModel tmIfConfig = new MtTableModel();
		// One sorter is shared by the main table and the fixed table so that both show the same
		// rows in the same order.
		TableRowSorter filter = Dialog2Utilities.createVlanOtherMemberOfLAGAndLagFilter(tmIfConfig);
		tmIfConfig.setTableName("ifEntry");
		// Rows come from ifEntry, and the server interface config table is joined as a client
		// table through masterIndex, giving each interface row its DHCP mode.
		tmIfConfig.addClientTable("hmDHCPServerIfConfigEntry", "masterIndex");
		tmIfConfig.setAttributes(Dialog2Utilities.createElement("hmDHCPServerIfConfigIndex"), Dialog2Utilities.createElement("hmDHCPServerIfConfigMode"));
		// With no row-status model, rows cannot be created or removed and only follow ifEntry;
		// writes go row by row.
		tmIfConfig.setEntryModel(null, new RowBasedWrite());

		TableContainer tcIfConfig = new TableContainer(tmIfConfig);
		// The index attribute moves into the fixed table, so main-table column 0 is the mode
		// attribute that gets the checkbox renderer and editor below.
		tcIfConfig.setFixedColumns(1);
		tcIfConfig.getTable().setRowSorter(filter);
		tcIfConfig.getFixedTable().setRowSorter(filter);
		tcIfConfig.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());

		// set enable state renderer
		tcIfConfig.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		// enable/disable state
		tcIfConfig.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		// Placed in grid row 1 under the record, and WEIGHT_ALL with Fill.both lets the table take
		// the remaining space.
		mdm.add(tcIfConfig, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * The IDX values are positions in the attribute list, where position 0 is the pool index. That
	 * column is fixed, so the main-table column of any attribute is IDX - 1; for example, row
	 * status at IDX 1 is main column 0.
	 */
	public static Component createDhcpServerPoolDialog(String title, boolean supportsVlan) {
		final int IDX_ROW_STATUS = 1;
		final int IDX_START_IP_ADDRESS = 2;
		final int IDX_END_IP_ADDRESS = 3;
		final int IDX_IF_INDEX = 4;
		final int IDX_VLAN_ID = 5;
		final int IDX_MAC_ADDRESS = 6;
		// These indices are not final because they shift down by one when the VLAN attribute is
		// left out.
		int IDX_GATEWAY = 7;
		int IDX_CLIENT_ID = 8;
		int IDX_REMOTE_ID = 9;
		int IDX_CIRCUIT_ID = 10;
		int IDX_RENVAZA_CLIENT = 11;
		int IDX_OPTION_CONF_FILENAME = 12;
		int IDX_LEASE_TIME = 13;

		int IDX_OPTION_GATEWAY = 14;
		int IDX_OPTION_NETMASK = 15;
		int IDX_OPTION_WINS = 16;
		int IDX_OPTION_DNS = 17;
		int IDX_OPTION_HOSTNAME = 18;
		int IDX_OPTION_VENDOR = 19;

		// Without VLAN support the VLAN element is not added, so every later attribute moves one
		// place left. For example, the gateway goes from 7 to 6 and is then main column 5.
		if (!supportsVlan) {
			IDX_GATEWAY--;
			IDX_CLIENT_ID--;
			IDX_REMOTE_ID--;
			IDX_CIRCUIT_ID--;
			IDX_RENVAZA_CLIENT--;
			IDX_OPTION_CONF_FILENAME--;
			IDX_LEASE_TIME--;
			IDX_OPTION_GATEWAY--;
			IDX_OPTION_NETMASK--;
			IDX_OPTION_WINS--;
			IDX_OPTION_DNS--;
			IDX_OPTION_HOSTNAME--;
			IDX_OPTION_VENDOR--;
		}

		// create root data panel
		DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.RECORD_BUTTON_SET);

		// Uses the subclass so that every LOAD also gathers the interface and VLAN lists used by
		// the combo box editors.
		final DHCPPoolTableModel tm = new DHCPPoolTableModel();
		List<BaseElement> elemList = new ArrayList<BaseElement>();
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolIndex"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolRowStatus"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolStartIpAddress"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolEndIpAddress"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolIfIndex"));
		if (supportsVlan) {
			elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolVlanId"));
		}
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolMacAddress"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolGateway"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolClientId"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolRemoteId"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolCircuitId"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolRenvazaClient"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionConfFileName"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolLeaseTime"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionGateway"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionNetmask"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionWINS"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionDNS"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionHostname"));
		elemList.add(Dialog2Utilities.createElement("hmDHCPServerPoolOptionVendor"));

		tm.setTableName("hmDHCPServerPoolEntry");
		BaseElement[] elemArray = new BaseElement[elemList.size()];
		tm.setAttributes(elemList.toArray(elemArray));
		// New pools are created through the row-status column with CREATE_AND_WAIT, and changes
		// are written row by row.
		tm.setEntryModel(new RowStatusModel("hmDHCPServerPoolRowStatus", CreateMode.CREATE_AND_WAIT),
				new RowBasedWrite());
		// Ties the entry model's maximum to the hmDHCPServerMaxPoolEntries object.
		tm.getEntryModel().setMaxEntryAttributeName("hmDHCPServerMaxPoolEntries");

		if (supportsVlan) {
			// Each condition pairs a column and a trigger value with another column: interface
			// value 0 is linked to the VLAN column, and VLAN value -1 (the "none" choice) is
			// linked to the interface column.
			CellConditionEnabledModel ccem = new CellConditionEnabledModel();
			ccem.addCondition(new Condition(
					IDX_IF_INDEX, new Object[] { 0 }, IDX_VLAN_ID));
			ccem.addCondition(new Condition(IDX_VLAN_ID,
					new Object[] { -1 }, IDX_IF_INDEX));
			tm.setCellEnabledModel(ccem);
		}

		// Replaces the interface and VLAN cell editors after every LOAD, because the lists they
		// are built from are refreshed only by DHCPPoolTableModel.doAction during a load.
		TableContainer tc = new TableContainer(tm) {
			@Override
			public void postAction1(Action action) {
				if (action.getOperation().equals(Operation.LOAD)) {
					// The port list begins with value 0 for "all" and is followed by each loaded
					// ifIndex.
					getTable().getColumnModel().getColumn(IDX_IF_INDEX - 1).setCellEditor(
							EditorUtilities.createComboBoxCellEditor(createPortList(tm.getIfIndexList(), this)));

					if (supportsVlan) {
						List<Entry<Integer, String>> vlanList = new ArrayList<Entry<Integer, String>>();
						// Value -1 stands for no VLAN and is shown as "-", matching the
						// MapConverter renderer installed for this column below.
						vlanList.add(new Entry<Integer, String>(-1, "-")); // add none
						for (Integer entry : tm.getVlanList()) {
							vlanList.add(new Entry<Integer, String>(entry,
										Integer.toString(entry)));
						}

						getTable().getColumnModel().getColumn(IDX_VLAN_ID - 1).setCellEditor(
								EditorUtilities.createComboBoxCellEditor(vlanList));
					}
				}
				// Called after the editors are replaced, so the base handling of the finished load
				// already sees the new editors.
				super.postAction1(action);
			}
		};
		tc.setFixedColumns(1);
		// Both tables get the same header height so their headers stay level next to each other.
		tc.getTable().setPreferredHeaderHeight(40);
		tc.getFixedTable().setPreferredHeaderHeight(40);

		TableColumnModel cm = tc.getTable().getColumnModel();
		TextCellRenderer tcr = new PortCellRenderer();

		// The port renderer passes its text through DHCPPortConverter, which shows "0.0" as the
		// localized "all" label.
		tcr.setConverter(new DHCPPortConverter());
		cm.getColumn(IDX_IF_INDEX - 1).setCellRenderer(tcr);
		if (supportsVlan) {
			// A VLAN value of -1 is rendered as "-"; any other value is shown as its number.
			cm.getColumn(IDX_VLAN_ID - 1).setCellRenderer(new TextCellRenderer<Integer>(new MapConverter<Integer>(new Integer(-1), "-")));
		}

		// entry status column
		// enable/disable state
		cm.getColumn(IDX_ROW_STATUS - 1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// The row-status column is shown and edited as an enabled/disabled checkbox.
		cm.getColumn(IDX_ROW_STATUS - 1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		cm.getColumn(IDX_RENVAZA_CLIENT - 1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		cm.getColumn(IDX_RENVAZA_CLIENT - 1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		// Each ID-style column is rendered as hex, or "-" when empty, and is edited through
		// DHCPIdFormat; each index is reduced by one for the fixed column.
		int[] idColumnIndices = new int[] { IDX_CLIENT_ID, IDX_REMOTE_ID, IDX_CIRCUIT_ID, IDX_OPTION_VENDOR };
		for (int column : idColumnIndices) {
			cm.getColumn(column - 1).setCellRenderer(new TextCellRenderer<OctetString>(new DHCPIdConverter()));
			cm.getColumn(column - 1).setCellEditor(new TextCellEditor<OctetString>(new DHCPIdFormat()));
		}

		// The IP address columns get only an InetAddressFormat editor; their renderers are left at
		// the table default.
		int[] ipColumnIndices = new int[] { IDX_START_IP_ADDRESS, IDX_END_IP_ADDRESS, IDX_GATEWAY, IDX_OPTION_GATEWAY, IDX_OPTION_NETMASK, IDX_OPTION_WINS, IDX_OPTION_DNS };
		for (int column : ipColumnIndices) {
			cm.getColumn(column - 1).setCellEditor(new TextCellEditor<InetAddress>(new InetAddressFormat(true)));
		}

		dp.applyModel(tc);

		return dp;
	}

	/**
	 * Builds the combo box choices with entry 0 labelled "all", followed by each ifIndex in list
	 * order, labelled with the port ID from the container agent's ifIndex converter. For example,
	 * [1, 2] gives (0, all), (1, port of 1), (2, port of 2).
	 */
	private static List<Entry<Integer, String>> createPortList(List<Integer> ifIndexList,
			AbstractContainer container) {
		MibEnum portList = new MibEnum();

		// add any port
		portList.addEntry(new MibEnum.Entry(new Integer(0), Dialog2Utilities.getString("dialog.dhcpRelayAgentServer.term.all")));

		for (Integer ifIndex : ifIndexList) {
			portList.addEntry(new MibEnum.Entry(ifIndex,
					container.getAgent().getIfIndexConverter().getPortID(ifIndex)));
		}

		return EditorUtilities.convertMibEnumToEntryList(portList);
	}

	/**
	 * A panel holding one label, whose text is set from the relay configuration record's
	 * updateElements.
	 */
	static class DHCPRelayStatusPanel extends JPanel {
		protected JLabel dhcpStatusActionLabel = new JLabel();

		public DHCPRelayStatusPanel() {
			dhcpStatusActionLabel.setName("dhcpStatusActionLabel");

			add(dhcpStatusActionLabel);
		}
	}
	
	/**
	 * A table that can only be loaded and that lists leases. Rows pass through a UPN filter made
	 * from a postfix expression that compares the lease state with 8; createUPNFilter decides
	 * which rows it keeps.
	 */
	public static Component createDhcpLeaseDialog(String title) {
		// create root data panel
		DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_BUTTON_SET);

		// create table container
		MtTableModel tm = new MtTableModel();
		TableRowSorter sorter = Dialog2Utilities.createUPNFilter(tm,
				"\"hmDHCPServerLeaseState\" getValue 8 ==");

		tm.setTableName("hmDHCPServerLeaseEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmDHCPServerLeaseIfIndex"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseIpAddress"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseState"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseTimeRemaining"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseClientMacAddress"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseGateway"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseClientId"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseRemoteId"),
				Dialog2Utilities.createElement("hmDHCPServerLeaseCircuitId"));

		// The lease model has no entry model, so this table only displays what is loaded.
		TableContainer tc = new TableContainer(tm);

		// to fix the first column
		tc.setFixedColumns(1);

		// set converter for interface column
		TextCellRenderer tcr = new PortCellRenderer();
		tcr.setConverter(new DHCPPortConverter());
		// The first attribute, the lease ifIndex, sits in the fixed table, so the port renderer
		// goes on fixed column 0.
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(tcr);

		tc.getTable().setRowSorter(sorter);
		tc.getFixedTable().setRowSorter(sorter);

		// Sets the model and adds its component as two separate calls instead of using applyModel.
		dp.setModel(tc);
		dp.addMainModelComponent(tc.getComponent(), false);

		return dp;
	}

	/**
	 * @param title
	 *            name of the dialog
	 */
	public static Component createDhcpRelayAgentConfig(String title, String mode) {
		// create and show data panel
		DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_BUTTON_SET);

		// create data manager
		MultiDataManager mdm = new MultiDataManager();

		// create dhcp status panel
		final DHCPRelayStatusPanel dhcpRelayPanel = new DHCPRelayStatusPanel();
		// A separate view of the relay server address table, refreshed after every record action
		// and read only to choose the status label text.
		final DefaultMibTable serverAddrTable = new DefaultMibTable(dp.getAgent(), new String[] { "hmRelayServerAddrIndex", "hmRelayServerAddr", "hmRelayServerRowStatus" });
		
		// Only the exact string "withOption82" turns on the option-82 elements. With any other
		// mode the record gets an empty attribute list and the type frame stays hidden.
		boolean option82 = mode.equals("withOption82");
		
		// create and add record panel
		final FrameLayoutManager flm;
		// The type frame takes elements 0 to 4, and the state frame takes index 100, which is the
		// index given to the status panel further down.
		RecordContainer gpc = new RecordContainer(flm = new FrameLayoutManager(new Frame(
				Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.type"), "typeFrame", new GridBagConstraintsExt(
						new Point(0, 0), Fill.none), 0, 1, 2, 3, 4), new Frame(Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.frame.state"),
						new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal), 100))) {

					// Runs the normal record action first and then reloads the server address
					// table using the panel's current agent, so updateElements checks fresh data.
					@Override
					public void doAction1(Action action) throws Exception {
						// do super implementation
						super.doAction1(action);

						// update table for server address
						serverAddrTable.setAgent(dp.getAgent());
						// Refreshed on every action, not only on LOAD, so the label also follows
						// writes.
						serverAddrTable.refreshTable();
					};

					// After the normal UI update, the label is set to "enabled" when any server
					// entry has a non-null address other than NULL_ADDRESS and row status ACTIVE.
					// The loop stops at the first match; if there are no entries or none match,
					// the label stays "disabled".
					@Override
					public void updateElements() {
						// update the UI first
						super.updateElements();

						// update the dhcp status label
						String text = "dialog.dhcpRelayAgent_config.frame.state.disabled";

						Iterator<MibTableEntry> iter = serverAddrTable.getIterator();
						while (iter.hasNext()) {
							MibTableEntry entry = iter.next();

							InetAddress serverAddr = (InetAddress) entry.getValue("hmRelayServerAddr");
							if (serverAddr != null) {
								if ((!serverAddr.equals(InetAddressUtility.NULL_ADDRESS)) &&
										entry.getIntegerValue("hmRelayServerRowStatus").equals(RowStatus.ACTIVE)) {

									text = "dialog.dhcpRelayAgent_config.frame.state.enabled";
									break;
								}
							}
						}

						dhcpRelayPanel.dhcpStatusActionLabel.setText(Dialog2Utilities.getString(text));
					};
				};

		// Hidden by default; it is shown again only when option 82 is on.
		flm.getPanelforName("typeFrame").setVisible(false);

		gpc.setTableName("hmRelayGroup");
		// The server group is joined as a client table through masterIndex, so a load or write of
		// the record also covers it.
		gpc.addClientTable("hmRelayServerGroup", "masterIndex");
		gpc.setInstance(new Oid(0));
		gpc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

		List<BaseElement> elemList = new ArrayList<BaseElement>();

		if (option82) {
			// Element 0 gets the "operation" label and is edited with the on/off radio buttons set
			// below.
			elemList.add(new BaseElement("hmRelayOption82Status", Dialog2Utilities.getString("global.string.operation")));
			elemList.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDType"));
			elemList.add(Dialog2Utilities.createElement("hmRelayOptionRemoteIDValue"));
			elemList.add(Dialog2Utilities.createElement("hmRelayOptionRemoteID"));
			// remote ID again, shown with the type label
			elemList.add(new BaseElement("hmRelayOptionRemoteID", Dialog2Utilities.getString("dialog.dhcpRelayAgent_config.label.type")));
			flm.getPanelforName("typeFrame").setVisible(true);
		}
		
		BaseElement[] elemArray = new BaseElement[elemList.size()];
		elemList.toArray(elemArray);
		gpc.setAttributeName(elemArray);
		
		if (option82) {
			gpc.setEditor(0,
					new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
			// Index 4 is that second remote ID element, so only this copy uses the decoding
			// format.
			gpc.setEditor(4, new TextFieldEditor<OctetString>(new RemoteIdFormat()));
		}
		
		// An invalid value in the remote ID value element is ignored instead of being handled by
		// the default rule; every other element defers to the superclass.
		gpc.setMIBElementModifier(new MIBElementModifier() {
			@Override
			public boolean ignoreIfInvalidValue(Element element) {
				if (element.getObjectTypeName().equals("hmRelayOptionRemoteIDValue")) {
					return true;
				}

				return super.ignoreIfInvalidValue(element);
			}
		});
		
		// add status panel to the state frame
		GridBagConstraintsExt gbce = new GridBagConstraintsExt(new Point(0, 0));
		// Index 100 matches the state frame's index list, which places the status panel in that
		// frame.
		gbce.index = 100;
		flm.add(dhcpRelayPanel, gbce);

		mdm.add(gpc, new GridBagConstraintsExt(new Point(0, 0)));

		// create interface container
		MtTableModel tmIF = new MtTableModel();
		TableRowSorter sorter = Dialog2Utilities.createVlanOtherFilter(tmIF);

		tmIF.setTableName("ifEntry");
		// Client rows are addressed by a postfix expression that uses masterIndex, not by
		// masterIndex alone.
		tmIF.addClientTable("hmRelayInterfaceEntry", "1 \".\" + masterIndex +");
		List<BaseElement> elemIFList = new ArrayList<BaseElement>();
		elemIFList.add(Dialog2Utilities.createElement("hmRelayIfaceID"));
		elemIFList.add(Dialog2Utilities.createElement("hmRelayIfaceCircuitID"));
		elemIFList.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayAdminState"));
		elemIFList.add(Dialog2Utilities.createElement("hmRelayIfaceDhcpRelayOperState"));
		elemIFList.add(Dialog2Utilities.createElement("hmRelayIfaceBCRequestFwd"));
		
		// idx tracks the column of the broadcast-forwarding attribute. It is 4 in the base list
		// and becomes 5 when Option82Enable is inserted at position 4.
		int idx = 4;
		if (option82) {
			elemIFList.add(idx, Dialog2Utilities.createElement("hmRelayIfaceOption82Enable"));
			idx++;
		}

		BaseElement[] elemIFArray = new BaseElement[elemIFList.size()];

		tmIF.setAttributes(elemIFList.toArray(elemIFArray));
		tmIF.setEntryModel(null, new RowBasedWrite());

		TableContainer tcIF = new TableContainer(tmIF);
		// This table has no fixed columns, so each column number equals its position in the
		// element list.
		tcIF.getTable().setRowSorter(sorter);

		tcIF.getTable().getColumnModel().getColumn(0).setCellRenderer(new PortCellRenderer());
		
		// set enable state renderer
		if (option82) {
			// With option 82, column 4 is the inserted Option82Enable attribute.
			tcIF.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
			
			// enable/disable state
			tcIF.getTable().getColumnModel().getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		}
		
		// set enable state renderer
		tcIF.getTable().getColumnModel().getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		
		// enable/disable state
		tcIF.getTable().getColumnModel().getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		
		// set enable state renderer
		tcIF.getTable().getColumnModel().getColumn(4 + idx - 4).setCellRenderer(new CheckBoxCellRenderer<Integer>(2));

		// enable/disable state
		tcIF.getTable().getColumnModel().getColumn(4 + idx - 4).setCellEditor(new CheckBoxCellEditor<Integer>(2, 1));

		mdm.add(tcIF, new GridBagConstraintsExt(new Point(0, 1), WEIGHT_ALL, Anchor.north, Fill.both));

		// apply model to data panel
		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Builds an editable list of relay server addresses with row status, plus an extra button that
	 * creates a row at the next free index and then reloads.
	 */
	public static Component createDhcpRelayAgentServer(String title) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(title, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);

		// create table container
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmRelayServerAddrEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmRelayServerAddrIndex"),
				Dialog2Utilities.createElement("hmRelayServerAddr"),
				Dialog2Utilities.createElement("hmRelayServerInterface"),
				Dialog2Utilities.createElement("hmRelayServerRowStatus"));
		tm.setEntryModel(new RowStatusModel("hmRelayServerRowStatus"), new RowBasedWrite());

		TableContainer tc = new TableContainer(tm) {
			// Filled only on LOAD and read in postAction1 to build the interface combo box editor.
			private List<Integer> ifIndexList;

			@Override
			public void doAction1(Action action) throws Exception {
				if (action.getOperation().equals(Operation.LOAD)) {
					// change the filter of the UPNFilter
					BaseUPNFilter filter = new BaseUPNFilter("\"ifType\" getValue "
							+ IANAifType.OTHER + " == ");
					// The ifIndex list comes from a filter that compares ifType with
					// IANAifType.OTHER.
					ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), filter);
				}
				super.doAction1(action);
			}

			@Override
			public void postAction1(Action action) {
				// Column 2 is the server interface, and it gets a fresh editor from the port list
				// after each action.
				getTable().getColumnModel().getColumn(2).setCellEditor(EditorUtilities.createComboBoxCellEditor(createPortList(ifIndexList, this)));
				super.postAction1(action);
			}
		};

		// set converter for interface column
		TextCellRenderer tcr = new PortCellRenderer();
		tcr.setConverter(new DHCPPortConverter());

		// Column positions follow the attribute order: 1 is the address, 2 the interface and 3 the
		// row status.
		tc.getTable().getColumnModel().getColumn(1).setCellEditor(new TextCellEditor<InetAddress>(new InetAddressFormat(true)));
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(tcr);

		// set enable state renderer
		tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		// enable/disable state
		tc.getTable().getColumnModel().getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		// create a new extra button
		JButton createButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		// add listener for new button
		createButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// run in background
				dp.runInBackground(new AbstractBackgroundRunner<Boolean>(dp) {
					boolean doLoad = true;

					@Override
					public Boolean doInBackground() throws Exception {
						// Reads only the index and address columns of the server table, to search
						// for a free index.
						DefaultMibTable mibTable = new DefaultMibTable(tm.getAgent(),
								new String[] { "hmRelayServerAddrIndex", "hmRelayServerAddr" });
						mibTable.refreshTable();

						// Starts at 1 and steps up each time an entry's index equals the current
						// candidate, so entries in ascending order give the lowest gap. For
						// example, indices 1, 2, 4 give 3, and 1, 2, 3 give 4.
						int idx = 1;
						Iterator<MibTableEntry> iter = mibTable.getIterator();

						while (iter.hasNext()) {
							MibTableEntry entry = iter.next();

							// The stored index is compared with the autoboxed Integer candidate
							// through equals.
							if (entry.getValue("hmRelayServerAddrIndex").equals(idx)) {
								idx++;
							}
						}

						// maximum number of entries is reached.
						// do not set the row status to create
						if (idx > Mib.getMib().getObjectType("hmRelayServerAddrIndex").getSyntax().getSize().getMax()) {
							// A candidate above the MIB syntax maximum of the index means there is
							// no free slot, so nothing is written and done() shows a warning.
							return false;
						}

						// create new entry with next free index
						MibTableUtilities.setInstanceVariable(tm.getAgent(),
								"hmRelayServerRowStatus", new Oid(idx),
								RowStatus.CREATE_AND_WAIT);

						return true;
					}

					@Override
					public void done(Boolean result) {
						// On success an asynchronous LOAD shows the new row; otherwise a warning
						// reports that the server limit has been reached.
						if (result) {
							// load the table to show new entry
							dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
						}
						else {
							// show maximum reach error
							OptionPane.showMessageDialog(
									dp,
									Dialog2Utilities.getString("dialog.dhcpRelayAgentServer.errorMessage.maxServersReached"),
									Dialog2Utilities.getString("dialog.dhcpRelayAgentServer.errorMessage.maxServersReached.title"),
									JOptionPane.WARNING_MESSAGE);
						}
					}
				});
			}
		});

		// add extra button
		dp.getButtonArea().addToMainButtons(createButton, 2);

		// apply model to data panel
		dp.applyModel(tc);

		return dp;
	}

	/**
	 * Renders the IPv4 address with four zero bytes as "-". Any other address, including every
	 * IPv6 address because its length differs, is shown as its host address.
	 */
	static class DHCPIPAddressConverter implements Converter<InetAddress> {
		@Override
		public String convert(InetAddress from) throws InvalidValueException {
			if (Arrays.equals(from.getAddress(), new byte[] { 0, 0, 0, 0 })) {
				return "-";
			}

			return from.getHostAddress();
		}
	}

	/**
	 * A text format that turns "-" into the four-zero-byte address and passes any other text to
	 * InetAddress.getByName. On UnknownHostException it shows a message and returns null instead
	 * of throwing.
	 */
	static class DHCPIPAddressFormat extends AbstractTextFieldFormat<InetAddress> {
		@Override
		public InetAddress getValue(JTextField c) throws InvalidValueException {
			InetAddress value = null;

			try {
				if (c.getText().equals("-")) {
					value = InetAddress.getByAddress(new byte[] { 0, 0, 0, 0 });
				}
				else {
					value = InetAddress.getByName(c.getText());
				}
			}
			catch (UnknownHostException e) {
				OptionPane.showMessageDialog(c, "Address not valid");
			}
			return value;
		}

		@Override
		public void setValue(JTextField jTextField, InetAddress value) throws InvalidValueException {
			// Renders through the converter, so the four-zero-byte address shows as "-" and parses
			// back from "-".
			jTextField.setText(new DHCPIPAddressConverter().convert(value));
		}
	}

	/**
	 * Shows "-" when toBitSet reports no set bits; otherwise shows the value as a hex string.
	 */
	static class DHCPIdConverter implements Converter<OctetString> {
		@Override
		public String convert(OctetString from) throws InvalidValueException {
			if (from.toBitSet().isEmpty()) {
				return "-";
			}

			return from.toHexString();
		}
	}

	/**
	 * Removes every space first, then maps "-" to a new OctetString. Hex of odd length is
	 * rejected; for example, "0a 1b" becomes "0a1b" and is converted, while "abc" fails.
	 */
	static class DHCPIdFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public OctetString getValue(JTextField c) throws InvalidValueException {
			String rs = c.getText();

			try {
				rs = rs.replaceAll(" ", "");
				if (rs.equals("-")) {
					return new OctetString();
				}

				if (rs.length() % 2 > 0) {
					throw new InvalidValueException(new NotConvertableException(null, rs));
				}

				return OctetString.create(rs);
			}
			catch (Exception e) {
				// Any failure, including the odd-length rejection above, is reported as one
				// NotConvertableException carrying the text without spaces.
				throw new InvalidValueException(new NotConvertableException(null, rs));
			}
		}

		public void setValue(JTextField c, OctetString value) throws InvalidValueException {
			c.setText(new DHCPIdConverter().convert(value));
		};
	}

	/**
	 * Shows "-" for the null MAC address, and otherwise shows the formatted MAC string.
	 */
	static class DHCPMACAddressConverter implements Converter<OctetString> {
		@Override
		public String convert(OctetString from) throws InvalidValueException {
			if (new MacAddress(from).isNullAddress()) {
				return "-";
			}

			return new MacAddress(from).toFormattedString();
		}
	}

	/**
	 * Parses "-" as the null MAC address and any other text through the MacAddress constructor.
	 */
	static class DHCPMACAddressFormat extends AbstractTextFieldFormat<OctetString> {
		@Override
		public OctetString getValue(JTextField c) throws InvalidValueException {
			if (c.getText().equals("-")) {
				return MacAddress.NULL_ADDRESS.toOctetString();
			}

			return new MacAddress(c.getText()).toOctetString();
		}

		@Override
		public void setValue(JTextField c, OctetString value) throws InvalidValueException {
			c.setText(new DHCPMACAddressConverter().convert(value));
		}
	}

	/**
	 * Keeps the interface and VLAN lists that the pool dialog's combo box editors read. Both lists
	 * start empty and are replaced on each LOAD.
	 */
	static class DHCPPoolTableModel extends MtTableModel {
		private List<Integer> ifIndexList = new ArrayList<Integer>();
		private List<Integer> vlanList = new ArrayList<Integer>();

		public List<Integer> getIfIndexList() {
			return ifIndexList;
		}

		public List<Integer> getVlanList() {
			return vlanList;
		}

		/**
		 * The lists are replaced before the superclass action runs, so they are already current
		 * when the container's postAction1 reads them.
		 */
		public void doAction(Action action) throws Exception {
			if (action.getOperation().equals(Operation.LOAD)) {
				// change the filter of the UPNFilter
				BaseUPNFilter filter = new BaseUPNFilter("\"ifType\" getValue "
						+ IANAifType.OTHER + " == ");
				ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), filter);

				vlanList = Dialog2Utilities.getVlanList(getAgent());
			}
			super.doAction(action);
		}
	}

	/**
	 * Maps the port text "0.0" to the localized "all" label, which matches entry 0 of the port
	 * list, and passes any other text through unchanged.
	 */
	static class DHCPPortConverter implements Converter<String> {
		@Override
		public String convert(String from) throws InvalidValueException {
			if (from.equals("0.0")) {
				return Dialog2Utilities.getString("dialog.dhcpRelayAgentServer.term.all");
			}

			return from;
		}
	}

	/**
	 * Overrides only rendering. ints[0] picks the type: 0 is a MAC and needs length 8, 161 is an
	 * IP and needs length 6, 162 is a string and 163 is hex. Each value is read from offset 2, so
	 * an 8-byte MAC value gives 6 address bytes. An unknown type or a wrong length leaves the
	 * field text unchanged.
	 */
	static class RemoteIdFormat extends AbstractTextFieldFormat<OctetString> {
		public void setValue(JTextField field, OctetString value) throws InvalidValueException {
			// get the ints from octet string
			int[] ints = value.getInts();
			OctetString os = value;
			String remoteID = null;

			// get type identifier
			Integer objectType = new Integer(ints[0]);

			if (objectType.equals(new Integer(0))) {
				// MAC address
				if (os.getLength() == 8) {
					remoteID = new MacAddress(os.getBytes(2, 6)).toString();
				}
			}
			else if (objectType.equals(new Integer(161))) {
				// IP address
				if (os.getLength() == 6) {
					remoteID = InetAddressUtility.getAddressFromByte(
							os.getBytes(), 2).getHostAddress();
				}
			}
			else if (objectType.equals(new Integer(162))) {
				// String
				remoteID = os.toString(2);
			}
			else if (objectType.equals(new Integer(163))) {
				// hex string
				remoteID = os.toHexString(2).toUpperCase();
			}

			// The text is only replaced when a supported type and length produced a value.
			if (remoteID != null) {
				field.setText(remoteID.toString());
			}
		}
	}
}
