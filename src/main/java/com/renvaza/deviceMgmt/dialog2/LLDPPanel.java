/*
 * Builds the LLDP dialog page: an on/off editor for the device's hmLLDPAdminStatus scalar above a
 * tabbed area holding the remote-neighbour table and, if requested, an LLDP-MED table. The
 * neighbour table reads lldpRemEntry rows and joins lldpRemManAddrEntry rows to them. Custom
 * renderers turn raw chassis-id and management-address octets into readable text. An optional
 * checkbox swaps a row filter on the port-id column in and out; both halves of the split table
 * share that filter.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.MacAddress;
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
import com.renvaza.network.mib.constants.LLDP_MIB;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

public class LLDPPanel extends MultiDataManager {
    /**
     * When false, the FDB checkbox and its row filter are added to the neighbour tab.
     */
    private boolean withoutHideFdbEntries;
    /**
     * When true, a second tab with the LLDP-MED remote table is added.
     */
    private boolean withLLDPMed;

    public LLDPPanel(boolean withoutHideFdbEntries, boolean withLLDPMed) {
        this.withoutHideFdbEntries = withoutHideFdbEntries;
        this.withLLDPMed = withLLDPMed;
        initGUI();
    }

    private void initGUI() {
        RecordContainer lldpAdminstatusContainer = new RecordContainer(
                new FrameLayoutManager(
                        new FrameLayoutManager.Frame(
                                Dialog2Utilities.getString("global.string.operation"),
                                new Point(0, 0), 0)
                )
        );
        lldpAdminstatusContainer.setAttributeName(
                Dialog2Utilities.createElementWithoutLabel("hmLLDPAdminStatus"));
        lldpAdminstatusContainer.setEditor(0,
                new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
                        new MibEnum.Entry(1,
                                Dialog2Utilities.getString(
                                        "global.radiobutton.on.text")),
                        new MibEnum.Entry(2,
                                Dialog2Utilities.getString(
                                        "global.radiobutton.off.text"))
                }))
        );
        // The admin status is a scalar, so its single instance suffix is 0.
        lldpAdminstatusContainer.setInstance(new Oid(0));

        // The chassis id subtype is loaded as well, the chassis id renderer needs it
        final MtTableModel defaultTableModel = new MtTableModel() {
            @Override
            protected Collection<String> getAttributeNames() {
                // The cast assumes the base model returns a HashSet. lldpRemChassisIdSubtype is
                // added only to the set of attributes fetched, not to the displayed columns, so
                // RemChassisIdTextCellRenderer can read it from each entry.
                HashSet attributeNames = (HashSet) super.getAttributeNames();
                attributeNames.add("lldpRemChassisIdSubtype");
                return attributeNames;
            }
        };
        defaultTableModel.setTableName("lldpRemEntry");
        // The expression is postfix: each management-address row is tied to its parent from the
        // parent's lldpRemTimeMark, lldpRemLocalPortNum and lldpRemIndex values joined with dots.
        defaultTableModel.addClientTable("lldpRemManAddrEntry", 2,
                "\"lldpRemTimeMark\" getValue \".\" + " +
                        "\"lldpRemLocalPortNum\" getValue \".\" +" +
                        " + \"lldpRemIndex\" getValue +");
        defaultTableModel.setAttributes(
                Dialog2Utilities.createElement("lldpRemLocalPortNum"),
                Dialog2Utilities.createElement("lldpRemChassisId"),
                Dialog2Utilities.createElement("lldpRemManAddr"),
                Dialog2Utilities.createElement("lldpRemPortDesc"),
                Dialog2Utilities.createElement("lldpRemSysName"),
                Dialog2Utilities.createElement("lldpRemSysDesc"),
                Dialog2Utilities.createElementWithoutLabel("lldpRemManAddrIfSubtype"),
                Dialog2Utilities.createElementWithoutLabel("lldpRemPortId"));

        final TableContainer tableContainer = new TableContainer(defaultTableModel);
        tableContainer.setButtonSet(Operation.LOAD_BUTTON_SET);
        // The first attribute, lldpRemLocalPortNum, sits in the fixed table. Indices of the main
        // table therefore start at the chassis id (0), then the management address (1).
        tableContainer.setFixedColumns(1);
        tableContainer.getFixedTable().getColumnModel().getColumn(0)
                .setCellRenderer(new TextCellRenderer.PortCellRenderer());
        tableContainer.getTable().getColumnModel().getColumn(0).
                setCellRenderer(new RemChassisIdTextCellRenderer());
        tableContainer.getTable().getColumnModel().getColumn(1)
                .setCellRenderer(new TextCellRenderer<OctetString>(new RemManAddrConverter()));
        // Main-table columns 5 and 6 are lldpRemManAddrIfSubtype and lldpRemPortId. Column 6 is
        // removed first because removing 5 first would shift the port id down to 5. Only the view
        // drops them; the model keeps the values, so the FDB filter can still read lldpRemPortId.
        tableContainer.getTable().removeColumn(tableContainer.getTable().getColumnModel().getColumn(6));
        tableContainer.getTable().removeColumn(tableContainer.getTable().getColumnModel().getColumn(5));

        final MultiDataManager lldpPanel = new MultiDataManager();
        if (!withoutHideFdbEntries) {
            final JCheckBox checkBox = new JCheckBox(
                    Dialog2Utilities.getString("dialog.lldp.checkbox.fdb.text"),
                    true);

            checkBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    switch (ie.getStateChange()) {
                        case ItemEvent.SELECTED:
                            // Removing the sorters on both tables shows every model row again.
                            tableContainer.getFixedTable().setRowSorter(null);
                            tableContainer.getTable().setRowSorter(null);
                            break;
                        case ItemEvent.DESELECTED:
                            // The same sorter instance goes on both the fixed and the main table
                            // so their rows stay aligned when the filter hides rows.
                            TableRowSorter upnFilter =
                                    Dialog2Utilities.createUPNFilter((MtTableModel) tableContainer.getTable().getModel(),
                                            "\"lldpRemPortId\" getValue \"FDB\" ==");

                            tableContainer.getFixedTable().setRowSorter(upnFilter);
                            tableContainer.getTable().setRowSorter(upnFilter);
                            break;
                    }
                }
            });

            // The box is created checked, and unchecking it after the listener is attached fires
            // DESELECTED. The panel therefore starts with the port-id filter installed.
            checkBox.setSelected(false);

            // Placed at grid row 1, under the table that is added at row 0.
            lldpPanel.getComponent().add(
                    checkBox, new GridBagConstraintsExt(
                    new Point(0, 1), GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.west,
                    GridBagConstraintsExt.Fill.both));
        }
        lldpPanel.add(tableContainer, new GridBagConstraintsExt(new Point(0, 0),
                GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));


        TabbedPaneManager tabbedPanel = new TabbedPaneManager();

        tabbedPanel.addTab(lldpPanel,
                Dialog2Utilities.getString("dialog.lldp.frame.title.lldp"), null, null);

        if (withLLDPMed) {
            tabbedPanel.addTab(createLLDPMedContainer(),
                    Dialog2Utilities.getString("dialog.lldp.frame.title.lldpMed"),
                    null, null);
        }

        /*
         * First part of LLDP local settings
         */
        this.add(lldpAdminstatusContainer,
                new GridBagConstraintsExt(new Point(0, 0)));

        /*
         * Second part of LLDP remote settings
         */
        this.add(tabbedPanel,
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                        GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    private TableContainer createLLDPMedContainer() {
        final MtTableModel defaultTableModel = new MtTableModel();
        defaultTableModel.setTableName("lldpXMedRemCapabilitiesEntry");
        // The media-policy row index is the master index with a fixed suffix appended; inventory
        // rows use the master index unchanged.
        defaultTableModel.addClientTable("lldpXMedRemMediaPolicyEntry", "masterIndex \".1.64\" +");
        defaultTableModel.addClientTable("lldpXMedRemInventoryEntry", "masterIndex");
        defaultTableModel.setAttributes(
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
                Dialog2Utilities.createElement("lldpXMedRemAssetID")
        );
        final TableContainer tableContainer = new TableContainer(defaultTableModel);
        tableContainer.setButtonSet(Operation.LOAD_BUTTON_SET);
        tableContainer.setFixedColumns(1);
        tableContainer.getFixedTable().getColumnModel().getColumn(0).
                setCellRenderer(new TextCellRenderer.PortCellRenderer());

        return tableContainer;
    }

    /**
     * Renders the chassis-id column according to the lldpRemChassisIdSubtype value of the same
     * row.
     */
    private static class RemChassisIdTextCellRenderer extends TableCellChangedRenderer {

        public RemChassisIdTextCellRenderer() {
            super(0);
        }

        public synchronized Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            // The view row is converted to a model row first, because the FDB filter can hide rows
            // and make view and model indices differ.
            Integer type = ((MtTableModel)table.getModel()).getEntryAtIndex(table.convertRowIndexToModel(row)).getIntegerValue("lldpRemChassisIdSubtype");
            String text;
            // MAC subtypes get formatted MAC text; alias, name and local subtypes are shown as
            // characters; any other subtype is shown as hex.
            if (type.equals(LLDP_MIB.LldpChassisIdSubtype.MAC_ADDRESS)) {
                text = new MacAddress((OctetString) value).toFormattedString();
            } else if (type.equals(LLDP_MIB.LldpChassisIdSubtype.INTERFACE_ALIAS) ||
                    type.equals(LLDP_MIB.LldpChassisIdSubtype.INTERFACE_NAME) ||
                    type.equals(LLDP_MIB.LldpChassisIdSubtype.LOCAL)) {
                text = ((OctetString)value).toDisplayString();
            } else {
                text = ((OctetString)value).toHexString();
            }

            return super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        }
    }

    /**
     * Shows lldpRemManAddr as dotted IPv4 text.
     */
    private static class RemManAddrConverter implements Converter<OctetString> {

        public String convert(OctetString object) throws Editor.InvalidValueException {
            String address = "0.0.0.0";
            try {
                if (object != null && object.getLength() == 4) {
                    address = InetAddress.getByAddress(object.getBytes()).getHostAddress();
                }
            } catch (UnknownHostException e) {
                // The lookup error is passed on as the editor's invalid-value exception.
                throw new Editor.InvalidValueException(e);
            }
            return address;
        }
    }

}
