/*
 * Builds a tabbed pane for spanning-tree port settings. It has two fixed tabs, each with a table
 * over hmAgentStpMstPortEntry rows: one for CIST settings joined with the CST port tables, and one
 * for root, TCN and loop guard settings. It also has one tab per MSTI, created on demand by
 * containerFactory. Each table has ifIndex as a fixed first column with a port renderer, and one
 * sorter from Dialog2Utilities.createLAGFilter is shared by its fixed and scrolling parts. The
 * withDRSTP flag, set before initGUI runs, adds the dual RSTP client table and one extra column,
 * which shifts later column indexes by one. Guard edits are kept mutually exclusive in afterSet
 * and written in an order chosen in writeValue.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.TableEntryList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * This is a <code>JTabbedPane</code>, which contains the CST and MST
 * configuration options for one or more bridge ports. <br>
 * <br>
 * It consists of these tabs: <br>
 * <ul>
 * <li>a tab with a table with the CIST configuration options</li>
 * <li>a tab with a table with the guard configuration options</li>
 * <li>one tab for each MSTI with its MST configuration options</li>
 * </ul>
 */
public class StpPortPanel extends MtTabbedPane
{
    /**
     * false - the basic RSTP is configured true - DRSTP is configured
     */
    private boolean withDRSTP;

    /**
     * Positions in the guard table's attribute list, counting ifIndex as 0: root guard is 1, TCN
     * guard 2 and loop guard 3. The check-box loop and afterSet both rely on this order.
     */
    private static final int LOOPGUARD_ATTR_NR = 3;
    private static final int ROOTGUARD_ATTR_NR = 1;

    /**
     * Preferred header height shared by the CIST, guard and MSTI tables.
     */
    private static final int TABLE_HEADER_HEIGHT = 45;

    public StpPortPanel()
    {
        // Builds the panel without the dual RSTP client table and its column.
        this(false);
    }

    /**
     * 
     * @param withDRSTP
     *            false - the basic RSTP is configured true - DRSTP is
     *            configured
     */
    public StpPortPanel(boolean withDRSTP)
    {
        this.withDRSTP = withDRSTP;
        // Field initializers run before this constructor body, so containerFactory is already
        // assigned when initGUI hands it to setContainerFactory.
        initGUI();
    }

    /**
     * Runs from the constructor after withDRSTP is set, because both the client tables and the
     * column indexes below depend on that flag.
     */
    void initGUI()
    {
        setEntryModel(new RowStatusModel(
                "hmAgentStpMstRowStatus"));

        // the tabs for the MST options are created by the container factory
        setContainerFactory(this.containerFactory);

        // create the table for the basic STP information
        TableContainer container = new TableContainer();
        MtTableModel model = new MtTableModel();
        // The filter expression is a postfix test comparing hmAgentStpMstId with 0. The same
        // sorter is later set on both the fixed and the scrolling table, so their rows keep the
        // same order.
        TableRowSorter sorter = Dialog2Utilities.createLAGFilter(model,
                new MtTableModel.UPNEntryFilter("\"hmAgentStpMstId\" getValue 0 !="));
        TextCellRenderer.PortCellRenderer renderer = new TextCellRenderer.PortCellRenderer();

        model.setTableName("hmAgentStpMstPortEntry");
        // Client tables are matched to each base row through the ifIndex key expression, so the
        // CST values for a port appear in that port's row.
        model.addClientTable("hmAgentStpPortEntry", "\"ifIndex\" getValue");
        model.addClientTable("hmAgentStpCstPortEntry", "\"ifIndex\" getValue");
        if (withDRSTP)
        {
            // Only with DRSTP, supplying the hmDualRstpCstPortDrstpInstance column added below.
            model.addClientTable("hmDualRstpCstPortEntry", "\"ifIndex\" getValue");
        }
        // The order of this list fixes the column indexes used below. Without DRSTP, ifIndex is 0,
        // port state 1, received bridge ID 6, edge 9 and auto edge 10. With DRSTP, the instance
        // column at 2 pushes each later column up by one.
        List list = new ArrayList();
        list.add(Dialog2Utilities.createElement("ifIndex"));
        list.add(Dialog2Utilities.createElement("hmAgentStpPortState"));
        if (withDRSTP)
        {
            list.add(Dialog2Utilities.createElement("hmDualRstpCstPortDrstpInstance"));
        }
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortForwardingState"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortRole"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortPathCost"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortPriority"));
        list.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedBridgeId"));
        list.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedPortId"));
        list.add(Dialog2Utilities.createElement("hmAgentStpMstReceivedRPC"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortEdge"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortAutoEdge"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortOperEdge"));
        list.add(Dialog2Utilities.createElement("hmAgentStpCstPortOperPointToPoint"));

        BaseElement[] elements = new BaseElement[list.size()];
        list.toArray(elements);
        model.setAttributes(elements);

        // Instance 0 is the start instance of the base table, the same instance for which the
        // container factory creates no tab.
        model.getTable().setStartInstance(new Oid(0));

        container.setModel(model);

        // The column model is taken after setModel, when the columns exist, and before
        // setFixedColumns is called.
        TableColumnModel columnModel = container.getTable().getColumnModel();
        // enable the check boxcolumns
        List checkColumns = new ArrayList();
        // These columns get the enabled-status check box renderer and editor: port state, the
        // DRSTP instance when present, edge and auto edge. For example, with DRSTP the list is 1,
        // 2, 10, 11; without it, 1, 9, 10.
        checkColumns.add(new Integer(1));
        if (withDRSTP)
        {
            checkColumns.add(new Integer(2));
        }
        checkColumns.add(new Integer(withDRSTP ? 10 : 9));
        checkColumns.add(new Integer(withDRSTP ? 11 : 10));

        for (Iterator checkColumnIndexes = checkColumns.iterator(); checkColumnIndexes.hasNext();)
        {
            Integer index = (Integer) checkColumnIndexes.next();
            columnModel.getColumn(index.intValue()).setCellRenderer(
                    CheckBoxCellRenderer.getEnabledStatusInstance());
            columnModel.getColumn(index.intValue()).setCellEditor(
                    CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // The received bridge ID column, 6 without DRSTP or 7 with it, is displayed through the
        // bridge ID converter.
        columnModel.getColumn(withDRSTP ? 7 : 6).setCellRenderer(
                new TextCellRenderer(Converter.BRIDGE_ID_CONVERTER));

        // Edits are written back row by row; the guard table below uses a subclass of the same
        // writer to reorder its writes.
        model.setEntryModel(null, new MtTableModel.RowBasedWrite());
        // ifIndex stays visible while the other columns scroll; the fixed table gets the port
        // renderer on the next step.
        container.setFixedColumns(1);

        container.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(renderer);

        container.getFixedTable().setRowSorter(sorter);
        container.getTable().setRowSorter(sorter);

        container.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);

        // create the table for the STP Loop and Root Guard information
        TableContainer guardContainer = new TableContainer();
        MtTableModel guardModel = new MtTableModel();
        TableRowSorter guardSorter = Dialog2Utilities.createLAGFilter(guardModel,
                new MtTableModel.UPNEntryFilter("\"hmAgentStpMstId\" getValue 0 !="));

        // The guard table reads the same base table but joins only the CST port table, since every
        // guard attribute comes from the MST or CST port entries.
        guardModel.setTableName("hmAgentStpMstPortEntry");
        guardModel.addClientTable("hmAgentStpCstPortEntry", "\"ifIndex\" getValue");
        guardModel.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("hmAgentStpCstPortRootGuard"),
                Dialog2Utilities.createElement("hmAgentStpCstPortTCNGuard"),
                Dialog2Utilities.createElement("hmAgentStpCstPortLoopGuard"),
                Dialog2Utilities.createElement("hmAgentStpMstPortLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpMstPortTransitionsIntoLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpMstPortTransitionsOutOfLoopInconsistentState"),
                Dialog2Utilities.createElement("hmAgentStpCstPortBpduGuardEffect"));

        guardModel.getTable().setStartInstance(new Oid(0));

        guardContainer.setModel(guardModel);

        TableColumnModel guardColumnModel = guardContainer.getTable()
                .getColumnModel();

        // enable the check box columns
        int[] checkColumnIndexes = {ROOTGUARD_ATTR_NR, ROOTGUARD_ATTR_NR + 1, LOOPGUARD_ATTR_NR};
        // ROOTGUARD_ATTR_NR + 1 is the TCN guard column, so the check boxes cover root, TCN and
        // loop guard.
        for (int i = 0; i < checkColumnIndexes.length; i++)
        {
            guardColumnModel.getColumn(checkColumnIndexes[i]).setCellRenderer(
                    CheckBoxCellRenderer.getEnabledStatusInstance());
            guardColumnModel.getColumn(checkColumnIndexes[i]).setCellEditor(
                    CheckBoxCellEditor.getEnabledStatusInstance());
        }

        // root guard and loop guard exclude each other
        guardModel.setTableModelWriter(new TableModelWriterAdapter() {
            @Override
            public void afterSet(TableModel model, int row, int col, Object value)
            {
                // Runs after a cell is set. Setting loop guard (column 3) to 1 while root guard
                // (column 1) is 1 resets root guard to 2, and the reverse case resets loop guard,
                // so an edit never leaves both at 1. Other columns pass through unchanged.
                switch (col) {
                case LOOPGUARD_ATTR_NR:
                    if (((Integer) model.getValueAt(row, ROOTGUARD_ATTR_NR)).intValue() == 1
                            && ((Integer) value).intValue() == 1)
                    {
                        // This nested setValueAt may reach afterSet again for column 1, but with
                        // value 2 the check fails, so the two columns do not keep resetting each
                        // other.
                        model.setValueAt(new Integer(2), row, ROOTGUARD_ATTR_NR);
                    }
                    break;
                case ROOTGUARD_ATTR_NR:
                    if (((Integer) model.getValueAt(row, LOOPGUARD_ATTR_NR)).intValue() == 1
                            && ((Integer) value).intValue() == 1)
                    {
                        model.setValueAt(new Integer(2), row, LOOPGUARD_ATTR_NR);
                    }
                    break;
                default:
                }
            }
        });

        guardModel.setEntryModel(null, new MtTableModel.RowBasedWrite() {
            @Override
            protected void writeValue(MibTableEntry instance,
                    TableEntryList tel, boolean deferred)
                    throws InterruptedException, SnmpException
            {
                // the write order of root guard and loop guard depends on the new loop guard value
                TableEntryList.Entry loopGuard = tel
                        .get("hmAgentStpCstPortLoopGuard");
                TableEntryList.Entry rootGuard = tel
                        .get("hmAgentStpCstPortRootGuard");

                // Reordering happens only when both guard entries are part of this row's write;
                // otherwise the list is written in its existing order.
                if (null != loopGuard && null != rootGuard)
                {
                    // When loop guard becomes 1, root guard is moved to the front and written
                    // first; otherwise loop guard goes first. Together with the afterSet rule,
                    // this sends the guard being switched off before the other is switched on.
                    if (((Integer) loopGuard.value).intValue() == 1)
                    {
                        tel.moveToStart("hmAgentStpCstPortRootGuard");
                    }
                    else
                    {
                        tel.moveToStart("hmAgentStpCstPortLoopGuard");
                    }
                }
                // The reordered list is then written by the normal row-based write.
                super.writeValue(instance, tel, deferred);
            }
        });

        guardContainer.setFixedColumns(1);

        guardContainer.getFixedTable().getColumnModel().getColumn(0)
                .setCellRenderer(renderer);

        guardContainer.getFixedTable().setRowSorter(guardSorter);
        guardContainer.getTable().setRowSorter(guardSorter);

        guardContainer.getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);

        // The two static tabs use localized titles; MSTI tabs are added separately through the
        // container factory.
        addStaticTab(new MtTabbedPane.ContainerFactory.TabContents(
                Dialog2Utilities.getString("dialog.stp.port.tab.cist.title"),
                null, null, container));
        addStaticTab(new MtTabbedPane.ContainerFactory.TabContents(
                Dialog2Utilities.getString("dialog.stp.port.tab.guard.title"),
                null, null, guardContainer));
    }

    /**
     * This factory creates a new instance of a MSTTab for an MSTI. The
     * instance 0 gets no tab.
     */
    private final MtTabbedPane.ContainerFactory containerFactory = new MtTabbedPane.ContainerFactory() {

        // Called with an MSTI instance. For example, instance 2 yields a tab titled with the
        // localized MSTI title followed by 2, while instance 0 returns null and so gets no tab.
        public MtTabbedPane.ContainerFactory.TabContents create(Oid mstiInstance)
        {
            // The tab is built before the instance check, so instance 0 also constructs one that
            // is then dropped.
            MSTTab mstiTab = new MSTTab(mstiInstance);

            if (!mstiInstance.equals(new Oid(0)))
            {
                return new MtTabbedPane.ContainerFactory.TabContents(Dialog2Utilities.getString("dialog.stp.port.tab.msti.title")
                            + mstiInstance, null, null, mstiTab);
            }
            else
            {
                return null;
            }
        }

    };

    /**
     * This is the panel to configure MST-specific port information for a
     * specific MSTI.
     */
    public static class MSTTab extends TableContainer
    {
        /**
         * Builds one MSTI's table. The filter compares hmAgentStpMstId with this instance (for
         * instance 2 the expression ends in "getValue 2 !="), and the table's start instance is
         * set to the same Oid.
         */
        public MSTTab(Oid mstiInstance)
        {
            MtTableModel model = new MtTableModel();
            TableRowSorter sorter = Dialog2Utilities.createLAGFilter(model,
                    new MtTableModel.UPNEntryFilter("\"hmAgentStpMstId\" getValue "
                            + mstiInstance.toString() + " !="));

            TextCellRenderer.PortCellRenderer renderer = new TextCellRenderer.PortCellRenderer();

            model.setTableName("hmAgentStpMstPortEntry");
            model.setAttributes(Dialog2Utilities.createElement("ifIndex"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortForwardingState"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortRole"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortPathCost"),
                    Dialog2Utilities.createElement("hmAgentStpMstPortPriority"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedBridgeId"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedPortId"),
                    Dialog2Utilities.createElement("hmAgentStpMstReceivedRPC"));

            // Here setModel comes before setStartInstance, and the cast requires the model's table
            // to be a DefaultMibTable, otherwise a ClassCastException is thrown.
            setModel(model);
            ((DefaultMibTable) model.getTable()).setStartInstance(mstiInstance);

            // Same row-based write as the CIST table, without any guard reordering.
            model.setEntryModel(null, new MtTableModel.RowBasedWrite());
            setFixedColumns(1);

            getFixedTable().getColumnModel().getColumn(0).setCellRenderer(
                    renderer);

            getTable().setPreferredHeaderHeight(TABLE_HEADER_HEIGHT);

            // One sorter is shared by both tables so the fixed and scrolling rows stay in the same
            // order.
            getTable().setRowSorter(sorter);
            getFixedTable().setRowSorter(sorter);

            getTable().getColumnModel().getColumn(4).setCellRenderer(
                    new TextCellRenderer(Converter.BRIDGE_ID_CONVERTER));
        }
    }
}
