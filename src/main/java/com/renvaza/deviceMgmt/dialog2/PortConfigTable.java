/*
 * Shows one row per interface from ifEntry, filtered through a row sorter and joined with client
 * tables for link alarm, MAU, auto negotiation, port configuration and interface data. The inner
 * model builds the attribute list, in which the cable crossing and flow control columns are
 * optional, and fetches extra MAU attributes that have no column. It replaces the MAU type with a
 * not-available value when no medium is present, and limits editing of auto negotiation and cable
 * crossing cells by per-row support values. After a write that touched auto negotiation or default
 * MAU type cells, it starts a poller for those rows. The constructor attaches renderers and
 * editors and shares one sorter between the fixed and scrolling tables.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.deviceMgmt.basedialog.AbstractEditableTableModel;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.MAU_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.EntryFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Port configuration table
 */
public class PortConfigTable extends TableContainer {

    /**
     * Model column of hmAgentPortAutoNegAdminStatus, the fifth attribute built in initTableModel;
     * doAction and isCellEditable compare against it.
     */
    private static final int AUTO_NEG_COLUMN = 4;

    /**
     * Model column of ifMauDefaultType; doAction treats changes here like auto negotiation
     * changes.
     */
    private static final int MAU_DEFAULT_TYPE_COLUMN = 5;

    /**
     * Model column of ifMauType, checked in getOriginalValueAt.
     */
    private static final int MAU_TYPE_COLUMN = 6;

    /**
     * Model column at which hmIfaceCableCrossing sits when the cable crossing option adds it.
     */
    private static final int CABLE_CROSSING_COLUMN = 7;

    /**
     * Port configuration table
     * @param cableOption Cable Crossing as option
     * @param flowOption Full Duplex Flow Control as option
     */
    public PortConfigTable(String cableOption, String flowOption) {
        // initTableModel sets the attributes before setModel, so the table's columns exist when
        // renderers and editors are attached below.
        PortConfigModel portConfigModel = new PortConfigModel();
        TableRowSorter<MtTableModel> rowSorter = portConfigModel.initTableModel(cableOption, flowOption);
        portConfigModel.setEntryModel(null, new MtTableModel.CellBasedWrite());
        this.setModel(portConfigModel);
        TableColumnModel columnModel = this.getTable().getColumnModel();
        // Column indices used below address getTable()'s column model, while the port column is
        // configured through getFixedTable().
        setFixedColumns(1);

        // Port column
        TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
        this.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);

        // Admin status, link alarm and auto negotiation status columns
        for (int i : new int[] { 1, 2, 3 }) {
            columnModel.getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // Mau Default Type combobox
        columnModel.getColumn(4).setCellRenderer(new TextCellRenderer<com.renvaza.common.utils.Oid>(Converter.MAU_TYPE_CONVERTER));
        columnModel.getColumn(4).setCellEditor(new Dialog2Utilities.MauTypeComboBoxEditor());

        // Mau Type column
        columnModel.getColumn(5).setCellRenderer(new TextCellRenderer<com.renvaza.common.utils.Oid>(Converter.MAU_TYPE_CONVERTER));

        // Cable Crossing combobox
        if (cableOption.equals("withCableCrossing")) {
            MibEnum cableCrossingEnum = new MibEnum(new MibEnum.Entry[] {
                    new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.ENABLE.intValue(), "enable"),
                    new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.DISABLE.intValue(), "disable") });
            columnModel.getColumn(6).setCellEditor(EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(cableCrossingEnum)));
        }

        // Full Duplex Flow control status column
        if (flowOption.equals("withFlowControl")) {
            // Flow control follows the optional cable crossing column, so its index is 7 with
            // cable crossing and 6 without.
            int flowColumn = cableOption.equals("withCableCrossing") ? 7 : 6;
            columnModel.getColumn(flowColumn).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(flowColumn).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // Set fix sorter for table and fix table
        getFixedTable().setRowSorter(rowSorter);
        getTable().setRowSorter(rowSorter);
        getTable().setPreferredHeaderHeight(50);
    }

    /**
     * Port Config table model
     */
    private class PortConfigModel extends MtTableModel {

        public PortConfigModel() {
            // nothing to do
        }

        // Init the Model for the Port Config Table
        public TableRowSorter<MtTableModel> initTableModel(String cableOption, String flowOption) {
            setTableName("ifEntry");
            // The sorter is built on this model and returned, so the constructor can install it on
            // both the fixed and the main table.
            TableRowSorter<MtTableModel> rowSorter = Dialog2Utilities.createUPNFilter(this, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
            addClientTable("hmSigConLinkEntry", "masterIndex");
            addClientTable("ifMauEntry", "masterIndex \".\" + 1 +");
            addClientTable("ifMauAutoNegEntry", "masterIndex \".\" + 1 +");
            addClientTable("hmAgentPortConfigEntry", "masterIndex");
            addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");

            List<BaseElement> elementList = new ArrayList<BaseElement>();
            elementList.add(new BaseElement("ifIndex", Dialog2Utilities.getMibString("ifIndex")));
            elementList.add(new BaseElement("hmIfaceName", Dialog2Utilities.getMibString("hmIfaceName")));
            elementList.add(new BaseElement("ifAdminStatus", Dialog2Utilities.getMibString("ifAdminStatus")));
            elementList.add(new BaseElement("hmSigConLinkAlarm", Dialog2Utilities.getMibString("hmSigConLinkAlarm")));
            elementList.add(new BaseElement("hmAgentPortAutoNegAdminStatus", Dialog2Utilities.getMibString("hmAgentPortAutoNegAdminStatus")));
            elementList.add(new BaseElement("ifMauDefaultType", Dialog2Utilities.getMibString("ifMauDefaultType")));
            elementList.add(new BaseElement("ifMauType", Dialog2Utilities.getMibString("ifMauType")));
            if (cableOption.equals("withCableCrossing")) {
                elementList.add(new BaseElement("hmIfaceCableCrossing", Dialog2Utilities.getMibString("hmIfaceCableCrossing")));
            }
            if (flowOption.equals("withFlowControl")) {
                elementList.add(new BaseElement("hmAgentPortDot3FlowControlMode", Dialog2Utilities.getMibString("hmAgentPortDot3FlowControlMode")));
            }

            BaseElement[] elementArray = new BaseElement[elementList.size()];
            elementList.toArray(elementArray);

            setAttributes(elementArray);
            // Replaces the default editability with the per-row support checks in
            // PortConfigCellEnabledModel.
            setCellEnabledModel(new PortConfigCellEnabledModel());
            return rowSorter;
        }

        /**
         * Adds MAU attributes that have no column so they are fetched with each row. Media
         * availability feeds getOriginalValueAt and auto negotiation support feeds isCellEditable.
         * The cast requires the parent to return a HashSet; any other collection type throws
         * ClassCastException.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected Collection<String> getAttributeNames() {
            HashSet<String> result = (HashSet<String>)super.getAttributeNames();
            result.add("ifMauMediaAvailable");
            result.add("ifMauAutoNegSupported");
            result.add("ifMauAutoNegConfig");
            result.add("ifMauTypeListBits");
            return result;
        }

        /**
         * Shows the MAU type as not available if the medium is not available
         */
        @Override
        public Object getOriginalValueAt(int i, int j) {
            // Only the MAU type column is rewritten. Any media availability other than AVAILABLE,
            // including a missing value, yields MAU_NOTAVAILABLE_OID instead of the read type;
            // every other column returns the parent's value unchanged.
            Object attValue = null;
            attValue = super.getOriginalValueAt(i, j);
            if (j == MAU_TYPE_COLUMN) {
                Integer mediaAvail = (Integer)getEntryAtIndex(i).getValue("ifMauMediaAvailable");
                if (!MAU_MIB.IF_MAU_MEDIA_AVAILABLE.AVAILABLE.equals(mediaAvail)) {
                    attValue = Converter.MauTypeConverter.MAU_NOTAVAILABLE_OID;
                }
            }
            return attValue;
        }

        /**
         * After writing changed auto negotiation or default MAU type values, the MAU type of the affected rows is polled
         */
        @Override
        public void doAction(SNMPContainer.Action action) throws Exception {
            // Rows are gathered from the modified values before the parent write runs, and a row
            // changed in both columns appears twice. The poller is started only after the write
            // and only if some row qualified. Every other operation goes straight to the parent.
            List<Integer> autoNegIndexList = new ArrayList<Integer>();
            if (action.getOperation().equals(Operation.WRITE)) {
                // iterate over modified table cells
                for (AbstractEditableTableModel.CValue value : getModifiedValues()) {
                    if (value.getCol() == AUTO_NEG_COLUMN || value.getCol() == MAU_DEFAULT_TYPE_COLUMN) {
                        autoNegIndexList.add(value.getRow());
                    }
                }
                super.doAction(action);
                if (!autoNegIndexList.isEmpty()) {
                    Dialog2Utilities.MauTypePoller poller = new Dialog2Utilities.MauTypePoller(this, getTable(), 1000, autoNegIndexList);
                    poller.execute();
                }
            } else {
                super.doAction(action);
            }
        }

        /**
         * Cell enabled model
         */
        class PortConfigCellEnabledModel extends SNMPCellEnabledModel {

            /**
             * The auto negotiation cell stays editable unless the row's ifMauAutoNegSupported
             * equals FALSE; a row reporting TRUE, for example, can be edited. The cable crossing
             * cell stays editable unless hmIfaceCableCrossing equals UNSUPPORTED. All other
             * columns follow the parent rule.
             */
            @Override
            public Boolean isCellEditable(TableModel tableModel, int row, int column) {
                boolean enable;
                // Auto Negotiation column can only be enabled if auto negotiation support is available
                if (column == AUTO_NEG_COLUMN) {
                    Integer supported = PortConfigModel.this.getEntryAtIndex(row).getIntegerValue("ifMauAutoNegSupported");
                    enable = supported != SNMPv2_TC.TruthValue.FALSE.intValue();
                } else if (column == CABLE_CROSSING_COLUMN) {
                    // Cable Crossing
                    enable = PortConfigModel.this.getEntryAtIndex(row).getIntegerValue("hmIfaceCableCrossing").intValue() != HMPRIV_MGMT_SNMP_MIB.HM_IFACE_CABLE_CROSSING.UNSUPPORTED.intValue();
                } else {
                    enable = super.isCellEditable(tableModel, row, column);
                }
                return enable;
            }
        }
    }
}
