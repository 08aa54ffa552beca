/*
 * Builds a panel for LLDP, with a record editor for hmLLDPAdminStatus at the top and a tabbed pane
 * below it. The first tab lists remote LLDP neighbours from lldpRemEntry, joined with their
 * management addresses. initGUI wires everything once from the constructor, so both flags must be
 * stored before it runs. When withoutHideFdbEntries is false, a checkbox switches a row filter on
 * both halves of the neighbour table. When withLLDPMed is true, a second tab shows the LLDP-MED
 * data built by createLLDPMedContainer.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;

import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JCheckBox;
import javax.swing.table.TableRowSorter;

@SuppressWarnings("serial")
public class LLDPPanel extends MultiDataManager {
	/**
	 * When false, a checkbox under the neighbour table filters rows by lldpRemPortId; when true
	 * the checkbox is never created.
	 */
	private boolean withoutHideFdbEntries;;
    /**
     * When true, a second tab with the LLDP-MED table is added.
     */
    private boolean withLLDPMed;
    
    public LLDPPanel(boolean withoutHideFdbEntries, boolean withLLDPMed) {
		this.withoutHideFdbEntries = withoutHideFdbEntries;
		this.withLLDPMed = withLLDPMed;
		// Must come after both flags are stored, because initGUI reads them.
		initGUI();
    }
    
    private void initGUI() {
		FrameLayoutManager f = new FrameLayoutManager(
				new FrameLayoutManager.Frame(
						Dialog2Utilities.getString("global.string.operation"),
						new Point(0, 0), 0));
		RecordContainer recordContainer = new RecordContainer(f);
		recordContainer.setAttributeName(
				Dialog2Utilities.createElementWithoutLabel("hmLLDPAdminStatus"));
		// Editor index 0 is the single attribute; value 1 is shown as on and 2 as off.
		recordContainer.setEditor(0, new RadioButtonEditor(
				new MibEnum(new MibEnum.Entry[]{
						new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
						new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));
		recordContainer.setInstance(new Oid(0));

		MtTableModel tableModel = new MtTableModel();
		tableModel.setTableName("lldpRemEntry");
		// Attaches lldpRemManAddrEntry rows to each master row through this postfix expression,
		// which joins lldpRemTimeMark, lldpRemLocalPortNum and lldpRemIndex with dots, e.g. values
		// 0, 3 and 1 give 0.3.1.
		tableModel.addClientTable("lldpRemManAddrEntry", 2, "\"lldpRemTimeMark\" getValue \".\" + \"lldpRemLocalPortNum\" getValue \".\" + + \"lldpRemIndex\" getValue +");
		// The attribute order fixes the column indexes used below: the port number is column 0 and
		// the two attributes without labels come last.
		tableModel.setAttributes(
				Dialog2Utilities.createElement("lldpRemLocalPortNum"),
				Dialog2Utilities.createElement("lldpRemChassisId"),
				Dialog2Utilities.createElement("lldpRemManAddr"),
				Dialog2Utilities.createElement("lldpRemPortDesc"), // attribute3 = lldpRemPortDesc
				Dialog2Utilities.createElement("lldpRemSysName"),
				Dialog2Utilities.createElement("lldpRemSysDesc"),
				Dialog2Utilities.createElementWithoutLabel("lldpRemManAddrIfSubtype"),
				Dialog2Utilities.createElementWithoutLabel("lldpRemPortId") // DON'T show lldpRemPortId
				);

		final TableContainer tableContainer = new TableContainer(tableModel);
		tableContainer.setButtonSet(Operation.LOAD_BUTTON_SET);
		// Moves the port number into a separate fixed table, so the main table starts at
		// lldpRemChassisId and lldpRemManAddr becomes its column 1.
		tableContainer.setFixedColumns(1);

		tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		// Management addresses arrive as octet strings and are shown as dotted IPv4 text through
		// RemManAddrConverter.
		tableContainer.getTable().getColumnModel().getColumn(1).setCellRenderer(
				new TextCellRenderer<OctetString>(
						new RemManAddrConverter()));
		
		// don't show: "lldpRemPortId" and "lldpRemManAddrIfSubtype"
		tableContainer.getTable().removeColumn(
				tableContainer.getTable().getColumnModel().getColumn(6));
		// Column 6 is removed first; removing 5 first would shift lldpRemPortId down to 5 and
		// leave no column 6. Only the view columns go, so lldpRemPortId stays in the model, where
		// the filter expression still reads it.
		tableContainer.getTable().removeColumn(
				tableContainer.getTable().getColumnModel().getColumn(5));      
		
		MultiDataManager lldpFdb = new MultiDataManager();    
		if (!withoutHideFdbEntries) {
			// Starts selected so that the setSelected(false) below is a real change and fires
			// DESELECTED.
			final JCheckBox showFdbEntries =
					new JCheckBox(Dialog2Utilities.getString("dialog.lldp.checkbox.fdb.text"), true);
			showFdbEntries.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					switch (e.getStateChange()) {
						case ItemEvent.SELECTED:
							// Selected: both sorters are cleared and every row shows.
							tableContainer.getFixedTable().setRowSorter(null);
							tableContainer.getTable().setRowSorter(null);
							break;
						case ItemEvent.DESELECTED:
							// The same sorter instance goes on the fixed and the main table, which
							// keeps their rows aligned while the lldpRemPortId comparison with FDB
							// decides which rows are shown.
							TableRowSorter<MtTableModel> fdbOnly = 
									Dialog2Utilities.createUPNFilter(
											(MtTableModel)tableContainer.getTable().getModel(),
											"\"lldpRemPortId\" getValue \"FDB\" ==");
							tableContainer.getFixedTable().setRowSorter(fdbOnly);
							tableContainer.getTable().setRowSorter(fdbOnly);
							break;
					}
				}

			});
			// Runs after the listener is registered, so the filter is already active when the
			// panel first appears.
			showFdbEntries.setSelected(false);
			lldpFdb.getComponent().add(showFdbEntries, new GridBagConstraintsExt(
					new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE, 
					GridBagConstraintsExt.Anchor.west, GridBagConstraintsExt.Fill.both));
		}
		// The table sits at row 0 and the checkbox, when present, at row 1 below it.
		lldpFdb.add(tableContainer, new GridBagConstraintsExt(new Point(0, 0),
				GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
				GridBagConstraintsExt.Fill.both));
    	

		TabbedPaneManager tabTM = new TabbedPaneManager();
		tabTM.addTab(lldpFdb, Dialog2Utilities.getString("dialog.lldp.frame.title.lldp"),
				null, null);
		
		if (withLLDPMed) {
			tabTM.addTab(createLLDPMedContainer(),
					Dialog2Utilities.getString("dialog.lldp.frame.title.lldpMed"),
					null, null);
		}
		
		// Views
		this.add(
				recordContainer,
				new GridBagConstraintsExt(new Point(0, 0)));

		this.add(
				tabTM,
				new GridBagConstraintsExt(new Point(0, 1),
						GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
						GridBagConstraintsExt.Fill.both));
    }

	/**
	 * Builds the LLDP-MED tab from lldpXMedRemCapabilitiesEntry, with media-policy and inventory
	 * rows joined by index and the port number again held in a fixed first column.
	 */
	private TableContainer createLLDPMedContainer() {
		MtTableModel tableModelLLDPMed = new MtTableModel();
		tableModelLLDPMed.setTableName("lldpXMedRemCapabilitiesEntry");
		tableModelLLDPMed.addClientTable("lldpXMedRemMediaPolicyEntry", "masterIndex \".1.64\" +");
		tableModelLLDPMed.addClientTable("lldpXMedRemInventoryEntry", "masterIndex");

		tableModelLLDPMed.setAttributes(
				Dialog2Utilities.createElement("lldpRemLocalPortNum"),
				Dialog2Utilities.createElement("lldpXMedRemDeviceClass"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyVlanID"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyPriority"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyDscp"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyUnknown"),
				Dialog2Utilities.createElement("lldpXMedRemMediaPolicyTagged"),
				Dialog2Utilities.createElement("lldpXMedRemHardwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemFirmwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemSoftwareRev"),
				Dialog2Utilities.createElement("lldpXMedRemSerialNum"),
				Dialog2Utilities.createElement("lldpXMedRemMfgName"),
				Dialog2Utilities.createElement("lldpXMedRemModelName"),
				Dialog2Utilities.createElement("lldpXMedRemAssetID"));

		TableContainer tableContainerLLDPMed = new TableContainer(tableModelLLDPMed);
		tableContainerLLDPMed.setButtonSet(Operation.LOAD_BUTTON_SET);
		tableContainerLLDPMed.setFixedColumns(1);
		tableContainerLLDPMed.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
				new TextCellRenderer.PortCellRenderer());
		return tableContainerLLDPMed;
	}

    
    /**
     * Turns a management-address octet string into text: exactly four bytes become dotted IPv4
     * text, e.g. bytes 10, 0, 0, 1 give 10.0.0.1. Null or any other length, such as a 16-byte
     * address, yields 0.0.0.0.
     */
    private static class RemManAddrConverter implements Converter<OctetString> {
    	
		@Override
		public String convert(OctetString value) throws Editor.InvalidValueException {
			String ret;
			try {
				ret = "0.0.0.0";
				if ((value != null) && (value.getLength() == 4)) {
					ret = InetAddress.getByAddress(value.getBytes()).getHostAddress();
				}
				return ret;
			} catch (UnknownHostException e) {
				// Wrapped so the failure fits the Converter signature.
				throw new Editor.InvalidValueException(e);
			}			
		}
    	
    }
}
