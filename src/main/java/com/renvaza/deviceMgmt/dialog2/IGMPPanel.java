/*
 * Builds a panel for IGMP snooping: a record form for the global snooping, querier and multicast
 * settings, and a per-port table whose check box and combo box columns come from device port
 * bitmasks. Writing the form first checks the GMRP status. If GMRP is enabled and snooping is
 * being switched on, nothing is written, and a message is shown afterwards. The port table reads
 * six port lists on LOAD and serves its extra columns from them. On write, edited cells update
 * those lists in place, and the changed lists are sent back to the agent as whole bitmasks. A LOAD
 * must therefore happen before any cell is read or written, because the lists stay null until
 * then.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The Multicast IGMP panel.
 */
public class IGMPPanel extends MultiDataManager
{
    /**
     * Column indexes into the port table, where column 0 holds ifIndex and columns 1 to 5 are
     * extra columns computed from port lists.
     */
    private static final int FUNCTION_COLUMN = 1;

    private static final int FORWARD_COLUMN = 2;

    private static final int AUTOMATIC_QUERY_PORT_COLUMN = 3;

    /**
     * Unlike the other extra columns, this one holds three values (1, 2 or 3) and is edited with a
     * combo box rather than a check box.
     */
    private static final int STATIC_QUERY_PORT_COLUMN = 4;

    private static final int LEARNED_QUERY_PORT_COLUMN = 5;

    /**
     * Instantiates a new Multicast IGMP panel.
     */
    public IGMPPanel ()
    {
        // Each frame lists the attribute indexes it shows. Frame 0 shows index 0, the admin mode.
        // Frame 1 shows indexes 1 to 3, the querier status, version and interval. Frame 2 shows
        // indexes 4 to 6. Frame 3 spans three grid columns on the second row and shows indexes 7
        // and 8.
        RecordContainer container = new RecordContainer(
                new FrameLayoutManager(
                        new FrameLayoutManager.Frame[] {
                                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0,
                                        0), GridBagConstraintsExt.Fill.both), Integer.valueOf(0)),
                                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.igmpMulticast.frame.querier"), new GridBagConstraintsExt(
                                        new Point(1, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)),
                                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.igmpMulticast.frame.configuration"),
                                        new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.Fill.both), Integer.valueOf(4), Integer.valueOf(5),
                                        Integer.valueOf(6)),
                                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.igmpMulticast.frame.multicast"), new GridBagConstraintsExt(
                                        new Point(0, 1), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
                                        Integer.valueOf(7), Integer.valueOf(8)) }))
        {
            // On WRITE, reads the GMRP status first. If GMRP is enabled and the admin-mode editor
            // holds 1 (on), the base write is skipped for the whole record and the result is
            // flagged for a message. Otherwise the base write runs and the flag is false. Other
            // operations go straight to the base class.
            public void doAction1(SNMPContainer.Action action) throws Exception
            {
                RecordContainer.RecordUserData userData = (RecordContainer.RecordUserData) action.getUserData();
                if (action.getOperation().equals(Operation.WRITE))
                {
                    // IGMP snooping must not be switched on while GMRP is enabled
                    int gmrpStatus = P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED;
                    // If the read yields no value, unboxing throws NullPointerException, which is
                    // swallowed, so the status stays DISABLED and the write goes ahead.
                    try {
                        gmrpStatus = ((Integer) MibTableUtilities.getScalarVariable(getAgent(), "dot1dGmrpStatus")).intValue();
                    } catch (NullPointerException e) { 
                    }
                    if (gmrpStatus == P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.ENABLED.intValue()
                        && ((Integer) getEditor(0).getValue()).intValue() == 1)
                    { 
                        // The original user data is wrapped rather than replaced, so the base
                        // postAction1 still sees it. No attribute of the record is written on this
                        // path.
                        action.setUserData(new IGMPUserData(userData, true));
                    } else {
                        super.doAction1(action);
                        action.setUserData(new IGMPUserData(userData, false));
                    }
                } else { 
                    super.doAction1(action);
                }
            }

            // Every WRITE casts the user data to IGMPUserData, which relies on doAction1 having
            // wrapped it on both of its write branches.
            public void postAction1(SNMPContainer.Action action)
            {
                if (action.getOperation().equals(Operation.WRITE)
                    && ((IGMPUserData) action.getUserData()).getMessageFlag())
                {
                    OptionPane.showMessageDialog(
                            getComponent(),
                            "GMRP is enabled, IGMP can not be enabled");
                    // Puts the admin-mode editor back to the disable value, because the device was
                    // never switched on.
                    getEditor(0).setValue(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.DISABLE);
                }
                super.postAction1(action);
            }
        };
        container.setTableName("hmAgentSwitchIGMPSnoopingGroup");
        // The snooping group is a scalar group, so its single row is addressed by instance 0.
        container.setInstance(new Oid(0));
        // Both client tables are joined to the master record through their masterIndex, so their
        // columns can appear as attributes of the same record.
        container.addClientTable("hmIGMPQuerierGroup", "masterIndex");
        container.addClientTable("hmIGMPSnoop", "masterIndex");
        // The order here fixes the attribute indexes used by setEditor and by the frame
        // definitions above. For example, index 7 is hmIGMPSnoopUnknownMode and index 8 is
        // hmIGMPSnoopQuerierToPortmask.
        container.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"),
                Dialog2Utilities.createElement("hmIGMPQuerierStatus"), Dialog2Utilities.createElement("hmIGMPQuerierProtocolVersion"),
                Dialog2Utilities.createElement("hmIGMPQuerierTransmitInterval"), Dialog2Utilities.createElement("hmIGMPSnoopQuerierIPAddress"),
                Dialog2Utilities.createElement("hmIGMPQuerierMaxResponseTime"), Dialog2Utilities.createElement("hmIGMPSnoopAgingTime"),
                Dialog2Utilities.createElement("hmIGMPSnoopUnknownMode"), Dialog2Utilities.createElement("hmIGMPSnoopQuerierToPortmask"));
        // Value 1 is the "on" entry, and it is the value doAction1 compares against when checking
        // for a GMRP conflict.
        RadioButtonEditor editor = new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) }));
        editor.setLayout(new BoxLayout(editor, BoxLayout.X_AXIS));
        container.setEditor(0, editor);
        container.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        // The querier protocol version is picked from the three values 1, 2 and 3, each shown as
        // its own number.
        container.setEditor(2, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, "1"),
                new MibEnum.Entry(2, "2"), new MibEnum.Entry(3, "3") })));

        // The entries are given in the order 3, 2, 1 rather than in ascending value order.
        RadioButtonEditor unknownMulticastEditor = new RadioButtonEditor(
                new MibEnum(
                new MibEnum.Entry[] { new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.queryPorts")),
                        new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood")),
                        new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")) }));
        RadioButtonEditor knownMulticastEditor = new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry[] {
                        new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.queryPorts")),
                        new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.registeredPorts")) }));
        container.setEditor(7, unknownMulticastEditor);
        container.setEditor(8, knownMulticastEditor);
        add(container, new GridBagConstraintsExt(new Point(0, 0)));
        // The table rows come from ifEntry. Only ifIndex is read as a MIB column, and the other
        // five columns are filled by getExtraValueAt from the cached port lists.
        IGMPTableModel model = new IGMPTableModel();
        model.setTableName("ifEntry");
        TableRowSorter sorter = Dialog2Utilities.createVlanOtherFilter(model);
        model
                .setAttributes(
                        Dialog2Utilities.createElement("ifIndex"),
                        new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpState"), Integer.class),
                        new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpForward"), Integer.class),
                        new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.automaticQuery"), Integer.class),
                        new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.staticQuery"), Integer.class),
                        new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.learnedQuery"), Integer.class));

        model.setCellEnabledModel(new IGMPCellEnabledModel());
        TableContainer tableContainer = new TableContainer(model);
        tableContainer.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Column 4 is left out because it holds three states. The automatic and learned columns
        // get check box editors, but IGMPCellEnabledModel keeps them read-only.
        int[] checkBoxColumn = new int[] { FUNCTION_COLUMN, FORWARD_COLUMN, AUTOMATIC_QUERY_PORT_COLUMN, LEARNED_QUERY_PORT_COLUMN };
        for (int i : checkBoxColumn)
        {
            tableContainer.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            tableContainer.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }
        // The mapping 1 enable, 2 disable, 3 automatic matches the values that getExtraValueAt
        // returns for the static query column.
        List list = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, "enable"),
                new MibEnum.Entry(2, "disable"), new MibEnum.Entry(3, "automatic") }));
        // Column 4 is STATIC_QUERY_PORT_COLUMN, written as a literal.
        tableContainer.getTable().getColumnModel().getColumn(4).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(list)));
        tableContainer.getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellEditor(list));
        tableContainer.getTable().setRowSorter(sorter);
        tableContainer.getTable().setPreferredHeaderHeight(50);
        add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));
    }

    /**
     * The Class IGMPTableModel.
     */
    class IGMPTableModel extends MtTableModel
    {
        /**
         * The six port lists are snapshots taken on each LOAD and shared by getExtraValueAt and
         * IGMPWriteModel. Write edits them in place before sending them back.
         */
        private PortList igmpSnoopingPortMask;

        private PortList igmpSnoopForwardAllStaticPortMask;

        private PortList igmpSnoopQueryStaticAutomaticPorts;

        private PortList igmpSnoopQueryStaticPorts;

        private PortList igmpSnoopQueryPorts;

        private PortList igmpSnoopQueryStaticAutomaticPortsEnable;

        public IGMPTableModel ()
        {
            // Only a write model is supplied; the entry read model is left null.
            this.setEntryModel(null, new IGMPWriteModel());
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception
        {
            // The lists are fetched before delegating, so they are already filled in when the base
            // class loads the ifEntry rows that the extra columns are computed from.
            if (action.getOperation().equals(Operation.LOAD))
            {
                // The snooping port mask is a scalar, while the other five lists are read from
                // instance 1 of their columns.
                igmpSnoopingPortMask = new PortList((OctetString) MibTableUtilities.getScalarVariable(getAgent(),
                        "hmAgentSwitchIGMPSnoopingPortMask"));
                igmpSnoopForwardAllStaticPortMask = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1),
                        "hmIGMPSnoopForwardAllStaticPorts"));
                igmpSnoopQueryStaticAutomaticPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1),
                        "hmIGMPSnoopQueryStaticAutomaticPorts"));
                igmpSnoopQueryStaticPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1),
                        "hmIGMPSnoopQueryStaticPorts"));
                igmpSnoopQueryPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1),
                        "hmIGMPSnoopQueryPorts"));
                igmpSnoopQueryStaticAutomaticPortsEnable = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(),
                        new Oid(1), "hmIGMPSnoopQueryStaticAutomaticPortsEnable"));
            }

            super.doAction(action);
        }

        /**
         * Encodes membership as 1 (enabled) or 2 (disabled), the pair used by the enabled-status
         * check box renderer and editor. For example, port 3 in the list gives 1, and port 3
         * absent gives 2.
         */
        private Integer containsPort(PortList list, Integer ifIndex)
        {
            return list.contains(ifIndex.intValue()) ? new Integer(1) : new Integer(2);
        }

        @Override
        public Object getExtraValueAt(int row, int col) throws IllegalStateException
        {
            // ifIndex is looked up per row, so sorting or filtering the view does not change which
            // port a value belongs to.
            int ifIndex = getEntryAtIndex(row).getIntegerValue("ifIndex");
            switch (col)
            {
            case FUNCTION_COLUMN:
                return containsPort(igmpSnoopingPortMask, ifIndex);
            case FORWARD_COLUMN:
                return containsPort(igmpSnoopForwardAllStaticPortMask, ifIndex);
            case AUTOMATIC_QUERY_PORT_COLUMN:
                return containsPort(igmpSnoopQueryStaticAutomaticPorts, ifIndex);
            case STATIC_QUERY_PORT_COLUMN:
                // Membership in the static list always wins. For example, a port in both the
                // static and the automatic-enable lists shows 1. A port only in the
                // automatic-enable list shows 3, and a port in neither shows 2.
                if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex))
                {
                    return igmpSnoopQueryStaticPorts.contains(ifIndex) ? new Integer(1) : new Integer(3);
                } else {
                    return igmpSnoopQueryStaticPorts.contains(ifIndex) ? new Integer(1) : new Integer(2);
                }
            case LEARNED_QUERY_PORT_COLUMN:
                return containsPort(igmpSnoopQueryPorts, ifIndex);
            default:
                // Columns without a list of their own report the disabled value 2.
                return new Integer(2);
            }
        }

        /**
         * The Class IGMPWriteModel.
         */
        class IGMPWriteModel extends CellBasedWrite
        {
            private void addPort(PortList list, int ifIndex)
            {
                list.add(ifIndex);
            }

            private void removePort(PortList list, int ifIndex)
            {
                list.remove(ifIndex);
            }

            /**
             * Each handled cell is applied to the cached lists and then removed from the modified
             * values, so the base write does not try to write it as a MIB column. Cells in any
             * other column stay in the list for super.write.
             */
            public void write(MtTableModel model) throws InterruptedException, SnmpException
            {
                for (Iterator iterator = model.getModifiedValues().listIterator(); iterator.hasNext();)
                {
                    CellValue value = (CellValue) iterator.next();
                    int ifIndex = model.getEntryAtIndex(value.getRow()).getIntegerValue("ifIndex");
                    int newValue = ((Integer) value.getValue()).intValue();
                    switch (value.getCol())
                    {
                    case FUNCTION_COLUMN:
                        if (newValue == 1)
                        {
                            addPort(igmpSnoopingPortMask, ifIndex);
                        } else {
                            removePort(igmpSnoopingPortMask, ifIndex);
                        }
                        iterator.remove();
                        break;
                    case FORWARD_COLUMN:
                        if (newValue == 1)
                        {
                            addPort(igmpSnoopForwardAllStaticPortMask, ifIndex);
                        } else {
                            removePort(igmpSnoopForwardAllStaticPortMask, ifIndex);
                        }
                        iterator.remove();
                        break;
                    // The three states keep a port in at most one of the static and
                    // automatic-enable lists. State 1 puts it in the static list only, state 2 in
                    // neither, and state 3 in the automatic-enable list only. Any other value
                    // changes nothing, but the cell is still removed.
                    case STATIC_QUERY_PORT_COLUMN:
                        if (newValue == 1)
                        {
                            addPort(igmpSnoopQueryStaticPorts, ifIndex);
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(ifIndex);
                            }

                        } else if (newValue == 2) {
                            if (igmpSnoopQueryStaticPorts.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticPorts.remove(ifIndex);
                            }
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(ifIndex);
                            }
                        } else if (newValue == 3) {
                            if (igmpSnoopQueryStaticPorts.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticPorts.remove(ifIndex);
                            }
                            addPort(igmpSnoopQueryStaticAutomaticPortsEnable, ifIndex);
                        }
                        iterator.remove();
                        break;
                    default:
                        break;
                    }
                }
                // All four lists are written as whole bitmasks, even if only one cell changed. The
                // automatic and learned query lists are never written, because those columns
                // cannot be edited.
                MibTableUtilities.setScalarVariable(IGMPTableModel.this.getAgent(), "hmAgentSwitchIGMPSnoopingPortMask",
                        igmpSnoopingPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopForwardAllStaticPorts", new Oid(1),
                        igmpSnoopForwardAllStaticPortMask.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopQueryStaticPorts", new Oid(1),
                        igmpSnoopQueryStaticPorts.getAsn1Type());
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(), "hmIGMPSnoopQueryStaticAutomaticPortsEnable", new Oid(1),
                        igmpSnoopQueryStaticAutomaticPortsEnable.getAsn1Type());
                // The base write handles whatever modified cells are still left after the handled
                // columns were removed above.
                super.write(model);
            }
        }

    }

    /**
     * Defers to the base model for editability, except that the automatic and learned query
     * columns are always read-only. The extra columns are reported as editable through
     * isCellEditableForNonAttribute.
     */
    class IGMPCellEnabledModel extends SNMPCellEnabledModel
    {
        public Boolean isCellEditable(TableModel model, int row, int col)
        {
            boolean editable = super.isCellEditable(model, row, col);
            if (col == AUTOMATIC_QUERY_PORT_COLUMN || col == LEARNED_QUERY_PORT_COLUMN)
            {
                editable = false;
            }
            return editable;
        }

        protected boolean isCellEditableForNonAttribute(int row, int col)
        {
            return true;
        }
    }

    /**
     * The Class IGMPUserData.
     */
    class IGMPUserData extends RecordContainer.RecordUserData
    {
        /**
         * Set by doAction1 and read by postAction1 to decide whether to show the GMRP conflict
         * message.
         */
        private boolean showMessage;

        public IGMPUserData (UserData data, boolean showMessage)
        {
            // The wrapped user data is passed to the base class, so RecordUserData behaviour is
            // kept for the later base-class steps.
            super(data);
            this.showMessage = showMessage;
        }

        public boolean getMessageFlag()
        {
            return this.showMessage;
        }
    }
}
