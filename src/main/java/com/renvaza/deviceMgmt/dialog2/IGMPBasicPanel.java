/*
 * Builds a Swing panel for IGMP snooping settings. It has a record section for three global values
 * and a per-interface table whose rows come from ifEntry. Table columns 1–4 are not MIB
 * attributes. Their values come from five port bitmasks held by IGMPTableModel. On LOAD, doAction
 * reads those masks from the agent. getExtraValueAt turns them into 1/2/3 codes, and
 * IGMPWriteModel.write folds edited cells back into the masks and sends four of them to the agent.
 * write relies on masks filled by an earlier LOAD, and IGMPCellEnabledModel keeps column 4
 * read-only.
 */
package com.renvaza.deviceMgmt.dialog2;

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
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Dialog for basic IGMP
 */
public class IGMPBasicPanel extends MultiDataManager
{
    /**
     * Positions in the table, where column 0 is ifIndex. They are shared by getExtraValueAt, the
     * write model and the cell-enabled model. FUNCTION_COLUMN and FORWARD_COLUMN are also reused
     * below as attribute positions 1 and 2 of the record container, so changing them moves those
     * editors too.
     */
    private static final int FUNCTION_COLUMN       = 1;
    private static final int FORWARD_COLUMN        = 2;
    private static final int STATIC_QUERY_PORT_COLUMN    = 3;
    private static final int LEARNED_QUERY_PORT_COLUMN     = 4;

    public IGMPBasicPanel()
    {
        super();

        // The trailing numbers of each frame match the attribute positions set by setAttributeName
        // below: 0 for the admin mode in the operation frame, and 1 and 2 for the two multicast
        // attributes.
        final RecordContainer rc = new RecordContainer(
                new FrameLayoutManager(
                        // Operation
                        new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
                                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),
                                0),
                        // Multicast
                        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.igmpMulticast.frame.multicast"),
                                new GridBagConstraintsExt(new Point(1, 0), new Dimension(3, 1),
                                        GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
                                1, 2)));

        rc.setTableName("hmAgentSwitchIGMPSnoopingGroup"); //$NON-NLS-1$
        // Instance suffix 0 is the SNMP convention for addressing scalar objects.
        rc.setInstance(new Oid(0));
        // add client table on masterIndex
        rc.addClientTable("hmIGMPSnoop", "masterIndex");//$NON-NLS-1$//$NON-NLS-2$

        // The order here fixes the indexes that setEditor uses. Index 0 is built with the
        // unvisible-label variant, so its radio buttons stand without a caption inside the
        // operation frame.
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"), //$NON-NLS-1$
                Dialog2Utilities.createElement("hmIGMPSnoopUnknownMode"),
                Dialog2Utilities.createElement("hmIGMPSnoopQuerierToPortmask")
                );

        // The entry numbers are the MIB values written for the admin mode: 1 for on, 2 for off.
        final RadioButtonEditor igmpEnableEditor = new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), //$NON-NLS-1$
                        new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")))); //$NON-NLS-1$
        // The layout is replaced so the two buttons sit side by side instead of stacked.
        igmpEnableEditor.setLayout(new BoxLayout(igmpEnableEditor, BoxLayout.X_AXIS));
        rc.setEditor(0, igmpEnableEditor);

        // Entries are listed as 3, 2, 1, so the buttons show query ports, flood and discard in
        // that order. The number of the chosen button is what is stored for
        // hmIGMPSnoopUnknownMode.
        final RadioButtonEditor unknownMulticastEditor = new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.queryPorts")), //$NON-NLS-1$
                        new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood")), //$NON-NLS-1$
                        new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")))); //$NON-NLS-1$

        // Editor for attribute 2, hmIGMPSnoopQuerierToPortmask, offering values 1 and 2.
        final RadioButtonEditor knownMulticastEditor = new RadioButtonEditor(
                new MibEnum(new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.queryPorts")), //$NON-NLS-1$
                        new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.igmp.frame.knownMulticast.button.registeredPorts")))); //$NON-NLS-1$

        rc.setEditor(FUNCTION_COLUMN, unknownMulticastEditor);
        rc.setEditor(FORWARD_COLUMN, knownMulticastEditor);

        // The record section goes in grid cell (0,0). The table is added below it at (0,1) and
        // takes all spare space.
        this.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        //----------------

        final IGMPTableModel tm = new IGMPTableModel();
        // One row per interface. The client tables are joined so the row data and the group
        // scalars load together with the interface list.
        tm.setTableName("ifEntry");
        tm.addClientTable("hmAgentSwitchIGMPSnoopingGroup", "masterIndex");
        tm.addClientTable("hmIGMPSnoopForwardAllEntry", "1");
        tm.addClientTable("hmIGMPSnoopQueryStaticEntry", "1");
        tm.addClientTable("hmIGMPSnoopQueryEntry", "1");
        // The sorter is built against this model and is attached to the table only after the
        // columns are configured.
        TableRowSorter sorter = Dialog2Utilities.createVlanOtherFilter(tm);

        // Only ifIndex is a MIB column. The four Integer elements are extra columns whose values
        // are computed in getExtraValueAt and written through IGMPWriteModel.
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"), //$NON-NLS-1$
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpState"), Integer.class), //$NON-NLS-1$
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.igmpForward"), Integer.class), //$NON-NLS-1$
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.staticQuery"), Integer.class), //$NON-NLS-1$
                new MtTableModel.Element(Dialog2Utilities.getString("dialog.igmpMulticast.table.extraColumn.learnedQuery"), Integer.class)); //$NON-NLS-1$

        tm.setCellEnabledModel(new IGMPCellEnabledModel());
        TableContainer tc = new TableContainer(tm);
        TableColumnModel columnModel = tc.getTable().getColumnModel();

        // Column 0 shows the ifIndex value as a port name rather than a raw number.
        columnModel.getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());

        // Columns 1, 2 and 4 only ever hold 1 or 2 (see containsPort), so a check box is enough.
        // Column 3 is left out because it has a third state.
        for (int col : new int[] { 1, 2, 4 })
        {
            columnModel.getColumn(col).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(col).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // These numbers are the same codes that getExtraValueAt returns for column 3 and that
        // write's static-query branch expects.
        List enable = EditorUtilities.convertMibEnumToEntryList(new MibEnum(
                new MibEnum.Entry(1, "enable"),
                new MibEnum.Entry(2, "disable"),
                new MibEnum.Entry(3, "automatic")
                ));  //$NON-NLS-1$

        // The renderer maps the stored 1/2/3 to the texts above, and the combo box puts the chosen
        // number back into the cell.
        columnModel.getColumn(3).setCellRenderer(new TextCellRenderer<>(new Converter.MapConverter(enable)));
        columnModel.getColumn(3).setCellEditor(EditorUtilities.createComboBoxCellEditor(enable));

        tc.getTable().setRowSorter(sorter);
        tc.getTable().setPreferredHeaderHeight(50);

        this.add(tc, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    //---------------------------------------------------------------------------
    class IGMPCellEnabledModel extends SNMPCellEnabledModel
    {
        /**
         * Starts from the base answer and then forces the learned query column to read-only. That
         * column reflects hmIGMPSnoopQueryPorts, which write never sends.
         */
        @Override
        public Boolean isCellEditable(TableModel model, int row, int col)
        {
            boolean enabled = super.isCellEditable(model, row, col);

            if (col == LEARNED_QUERY_PORT_COLUMN)
            {
                enabled = false;
            }

            return enabled;
        }

        /**
         * The extra columns have no MIB attribute behind them, so without this override they would
         * not become editable. Column 4 is still blocked by isCellEditable above.
         */
        @Override
        protected boolean isCellEditableForNonAttribute(int row, int col)
        {
            return true;
        }
    }

    /**
     * Table model that keeps the port masks as shared state. LOAD fills them, cell reads derive
     * from them, and IGMPWriteModel edits and writes them.
     */
    class IGMPTableModel extends MtTableModel
    {
        // attributes
        private PortList igmpSnoopingPortMask;
        /**
         * Each PortList is one bitmask object from the agent. It is replaced on every LOAD and
         * changed in place by the write model until the next LOAD.
         */
        private PortList igmpSnoopForwardAllStaticPortMask;
        private PortList igmpSnoopQueryStaticPorts;
        private PortList igmpSnoopQueryPorts;
        private PortList igmpSnoopQueryStaticAutomaticPortsEnable;

        public IGMPTableModel()
        {
            super();
            // Installs the write model that turns edited extra-column cells into mask changes.
            this.setEntryModel(null, new IGMPWriteModel());
        }

        @Override
        protected Collection<String> getAttributeNames()
        {
            // Adds the five mask objects that doAction reads to the names reported by the base
            // model.
            Collection<String> attributes = super.getAttributeNames();
            attributes.add("hmAgentSwitchIGMPSnoopingPortMask");
            attributes.add("hmIGMPSnoopForwardAllStaticPorts");
            attributes.add("hmIGMPSnoopQueryStaticPorts");
            attributes.add("hmIGMPSnoopQueryPorts");
            attributes.add("hmIGMPSnoopQueryStaticAutomaticPortsEnable");

            return attributes;
        }

        @Override
        public void doAction(SNMPContainer.Action action) throws Exception
        {
            // The masks are read before super.doAction, so they are current when the base load
            // fills rows and the table asks getExtraValueAt for cell values. Other operations keep
            // the masks already in memory.
            if (action.getOperation().equals(Operation.LOAD))
            {
                // The snooping mask is a scalar. The other four are read at instance 1 of their
                // tables, the same instance write uses. A value of another type than OctetString
                // fails the cast.
                igmpSnoopingPortMask = new PortList((OctetString) MibTableUtilities.getScalarVariable(
                        this.getAgent(), "hmAgentSwitchIGMPSnoopingPortMask"));

                igmpSnoopForwardAllStaticPortMask = new PortList((OctetString) MibTableUtilities.getInstanceVariable(
                        this.getAgent(), new Oid(1), "hmIGMPSnoopForwardAllStaticPorts"));

                igmpSnoopQueryStaticPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(
                        this.getAgent(), new Oid(1), "hmIGMPSnoopQueryStaticPorts"));

                igmpSnoopQueryPorts = new PortList((OctetString) MibTableUtilities.getInstanceVariable(
                        this.getAgent(), new Oid(1), "hmIGMPSnoopQueryPorts"));

                igmpSnoopQueryStaticAutomaticPortsEnable = new PortList((OctetString) MibTableUtilities.getInstanceVariable(
                        this.getAgent(), new Oid(1), "hmIGMPSnoopQueryStaticAutomaticPortsEnable"));
            }

            super.doAction(action);
        }

        /**
         * Maps membership to the on/off codes. For example, ifIndex 5 in the mask gives 1, and
         * ifIndex 6 not in it gives 2.
         */
        private Integer containsPort(PortList portList, Integer ifIndex)
        {
            if (portList.contains(ifIndex.intValue()))
            {
                return new Integer(1);
            }
            return new Integer(2);
        }

        @Override
        public Object getExtraValueAt(int rowIndex, int columnIndex) throws IllegalStateException
        {
            // Every extra column is keyed by the row's ifIndex, which is the port number tested
            // against the masks.
            Integer ifIndex = this.getEntryAtIndex(rowIndex).getIntegerValue("ifIndex");

            switch (columnIndex)
            {
            case FUNCTION_COLUMN :
                return containsPort(igmpSnoopingPortMask, ifIndex);

            case FORWARD_COLUMN :
                return containsPort(igmpSnoopForwardAllStaticPortMask, ifIndex);

            // Static membership wins. A port in the static mask gives 1 whether or not it is in
            // the automatic mask. A port only in the automatic mask gives 3. A port in neither
            // gives 2. For example, port 3 in the automatic mask alone shows as automatic.
            case STATIC_QUERY_PORT_COLUMN :
                if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex.intValue()))
                {
                    if (igmpSnoopQueryStaticPorts.contains(ifIndex.intValue()))
                    {
                        return new Integer(1);
                    }
                    else
                    {
                        return new Integer(3);
                    }
                }
                else
                {
                    if (igmpSnoopQueryStaticPorts.contains(ifIndex.intValue()))
                    {
                        return new Integer(1);
                    }
                    else
                    {
                        return new Integer(2);
                    }
                }
            case LEARNED_QUERY_PORT_COLUMN :
                return containsPort(igmpSnoopQueryPorts, ifIndex);
            // Any other column index, column 0 included, yields 2.
            default :
                return new Integer(2);
            }
        }

        //---------------------------------------------------------------------------
        class IGMPWriteModel extends CellBasedWrite
        {
            /**
             * Thin wrappers that change the mask in place, so the edit persists in the model's
             * field until write sends it.
             */
            private void addPort(PortList portlist, int ifIndex)
            {
                portlist.add(ifIndex);
            }

            private void removePort(PortList portlist, int ifIndex)
            {
                portlist.remove(ifIndex);
            }

            @Override
            public void write(MtTableModel tableModel) throws InterruptedException, SnmpException
            {
                // Walks the edited cells through an unchecked cast to CellValue. It removes the
                // cells it handles, so the base write only sees what is left.
                Iterator<CellValue> iter = (Iterator) tableModel.getModifiedValues().listIterator();
                while (iter.hasNext())
                {
                    // A cell carries only row and column, so the row's ifIndex is looked up to
                    // know which port bit to change.
                    CellValue cell = iter.next();
                    // important:
                    // for each cell (multiple attributes) we need the ifIndex of the position, and this can
                    // be done by rowIndex and getEntryAtIndex
                    int ifIndex = tableModel.getEntryAtIndex(cell.getRow()).getIntegerValue("ifIndex");

                    // process the work
                    int selectedValue = ((Integer) cell.getValue()).intValue();
                    // Columns without a case here, such as 0 or 4, stay in the modified list and
                    // go on to super.write.
                    switch (cell.getCol())
                    {
                    case FUNCTION_COLUMN :
                        // Any value other than 1 counts as off and clears the port bit.
                        if (selectedValue == 1) // on
                        {
                            addPort(igmpSnoopingPortMask, ifIndex);
                        }
                        else
                        // off
                        {
                            removePort(igmpSnoopingPortMask, ifIndex);
                        }

                        // avoid that this value will be put in the queue for write
                        iter.remove();

                        break;
                    case FORWARD_COLUMN :
                        if (selectedValue == 1) // on
                        {
                            addPort(igmpSnoopForwardAllStaticPortMask, ifIndex);
                        }
                        else
                        // off
                        {
                            removePort(igmpSnoopForwardAllStaticPortMask, ifIndex);
                        }

                        // avoid that this value will be put in the queue for write
                        iter.remove();

                        break;
                    // The three choices keep the two masks exclusive for the edited port. 1 sets
                    // static and clears automatic. 2 clears both. 3 clears static and sets
                    // automatic. For example, choosing automatic for a port that was static moves
                    // its bit from the static mask to the automatic mask.
                    case STATIC_QUERY_PORT_COLUMN :
                        if (selectedValue == 1) // on
                        {
                            addPort(igmpSnoopQueryStaticPorts, ifIndex);
                            // The contains check makes the removal happen only when the bit is
                            // set.
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(ifIndex);
                            }
                        }
                        else if (selectedValue == 2)
                        {
                            // off
                            if (igmpSnoopQueryStaticPorts.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticPorts.remove(ifIndex);
                            }
                            if (igmpSnoopQueryStaticAutomaticPortsEnable.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticAutomaticPortsEnable.remove(ifIndex);
                            }
                        }
                        else if (selectedValue == 3) // 3: automatic
                        {
                            // off
                            if (igmpSnoopQueryStaticPorts.contains(ifIndex))
                            {
                                igmpSnoopQueryStaticPorts.remove(ifIndex);
                            }
                            addPort(igmpSnoopQueryStaticAutomaticPortsEnable, ifIndex);
                        }

                        // avoid that this value will be put in the queue for write
                        iter.remove();

                        // Any value other than 1, 2 or 3 changes no mask, but the cell is still
                        // removed from the list.
                        break;
                    }
                }

                // whether the value has been changed or not, write value into SNMP
                // scalar variable
                MibTableUtilities.setScalarVariable(IGMPTableModel.this.getAgent(),
                        "hmAgentSwitchIGMPSnoopingPortMask", igmpSnoopingPortMask
                        .getAsn1Type());

                // instance variable
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(),
                        "hmIGMPSnoopForwardAllStaticPorts", new Oid(1),
                        igmpSnoopForwardAllStaticPortMask.getAsn1Type());

                // Each mask is sent whole, so the device ends up with the in-memory state of every
                // port, not just the edited ones.
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(),
                        "hmIGMPSnoopQueryStaticPorts", new Oid(1), igmpSnoopQueryStaticPorts
                        .getAsn1Type());

                // hmIGMPSnoopQueryPorts is not sent. It is only read, which matches the read-only
                // learned column.
                MibTableUtilities.setInstanceVariable(IGMPTableModel.this.getAgent(),
                        "hmIGMPSnoopQueryStaticAutomaticPortsEnable", new Oid(1),
                        igmpSnoopQueryStaticAutomaticPortsEnable.getAsn1Type());

                // Runs after the masks are sent, writing whatever modified cells were not removed
                // above.
                super.write(tableModel);
            }
        }
    }
}
