/*
 * Builds Swing dialog content for Power over Ethernet settings backed by SNMP tables. Each public
 * factory creates a DataPanel and a MultiDataManager whose load handling locks the panel when the
 * agent reports no PoE port rows. It adds a global settings record, a per-port table or both, then
 * applies the manager to the panel. The global record and port table builders are shared by the
 * combined dialog and the separate global and port dialogs. The port table's column positions
 * shift by one when the priority column is requested, and the renderers below compute their
 * indices from that shift.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.POWER_ETHERNET_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Holds only static factories and keeps no instance state, so each call builds fresh containers
 * and a fresh manager.
 */
public class PoEDialogs {
    
    /**
     * Creates the PoE dialog content (Global PoE settings and individual port settings)
     * @param className The MIB class of this dialog
     * @param optionStr  Port specific  properties
     * @return PoE dialog content
     */
    public static JComponent createPoEDialog(String className, String optionStr, boolean withQuickStartup) {
        // The className argument fills the same createDataPanel slot that the other factories fill
        // with a dialog title.
        DataPanel result = Dialog2Utilities.createDataPanel(className, Operation.LOAD_WRITE_BUTTON_SET);
        // Each dialog gets its own locking manager, so the PoE row count of one dialog never
        // affects another.
        MultiDataManager manager = createLockingMultiDataManager();
        AbstractContainer globalContainer = createPoEGlobalContainer(withQuickStartup);
        AbstractContainer portContainer = createPoEPortContainer(optionStr);
        manager.add(globalContainer, new GridBagConstraintsExt(new Point(0, 0)));
        // Only the port table at row 1 gets WEIGHT_ALL with fill in both directions, so extra
        // space goes to it and not to the global record at row 0.
        manager.add(portContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        result.applyModel(manager);
        return result;
    }

    /**
     * Creates the global PoE settings container
     * @return global PoE settings container
     */
    @SuppressWarnings("deprecation")
	private static AbstractContainer createPoEGlobalContainer(boolean withQuickStartup) {
        // Three frames group the attributes, and the trailing integers line up with positions in
        // the attribute array set below. Position 0 is hmPOEStatus; 1, 2 and 6 are notification
        // enable, usage threshold and fast startup; 3, 4 and 5 are the three power values.
        // Position 6 exists only when withQuickStartup is true.
        RecordContainer container = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(1, 2), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.powerOverEthernet.frame.configuration"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both), 1, 2, 6),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.powerOverEthernet.frame.systemPower"), new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.both), 3, 4, 5)));
        container.setTableName("pethNotificationControlEntry");
        // A single fixed instance of the notification table is read, so the record is one row; the
        // two client tables add further attributes through the given index expressions.
        container.setInstance(new Oid(1));
        container.addClientTable("pethMainPseEntry", "masterIndex");
        container.addClientTable("hmPOEGlobalGroup", "0");
        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(Dialog2Utilities.createElementUnvisibleLabel("hmPOEStatus"));
        elementList.add(Dialog2Utilities.createElement("pethNotificationControlEnable"));
        elementList.add(Dialog2Utilities.createElement("pethMainPseUsageThreshold"));
        elementList.add(Dialog2Utilities.createElement("pethMainPsePower"));
        elementList.add(Dialog2Utilities.createElement("hmPOEReservedPower"));
        elementList.add(Dialog2Utilities.createElement("pethMainPseConsumptionPower"));
        // Fast startup is appended last, so positions 0 to 5 stay the same whether or not it is
        // present; the checkbox editor set further down relies on it being at position 6.
        if (withQuickStartup) {
            elementList.add(Dialog2Utilities.createElement("hmPOEFastStartup"));
        }
        BaseElement[] startupElements = new BaseElement[elementList.size()];
        elementList.toArray(startupElements);
        container.setAttributeName(startupElements);
        container.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // Editors are addressed by attribute position. Position 0, hmPOEStatus, gets on/off radio
        // buttons and position 1, the notification enable, gets yes/no; both map enum values 1 and
        // 2 to those labels.
        container.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
        container.setEditor(1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.yes.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.no.text")) })));
        // This is guarded by the same flag as the element, since position 6 exists only when fast
        // startup was added.
        if (withQuickStartup) {
            container.setEditor(6, CheckBoxEditor.createStdCheckBoxEditor());
        }
        return container;
    }

    /**
     * Creates the individual port container
     * @param optionStr Port specific properties
     * @return individual Port container
     */
    private static AbstractContainer createPoEPortContainer(String optionStr) {
        MtTableModel entryTableModel = new MtTableModel();
        entryTableModel.setTableName("pethPsePortEntry");
        entryTableModel.addClientTable("hmPOEPortEntry", "masterIndex1");

        // build the column list, the priority column is optional
        List<BaseElement> elementList = new ArrayList<BaseElement>();
        elementList.add(new BaseElement("pethPsePortIndex", Dialog2Utilities.getMibString("pethPsePortIndex")));
        elementList.add(new BaseElement("pethPsePortAdminEnable", Dialog2Utilities.getMibString("pethPsePortAdminEnable")));
        elementList.add(new BaseElement("pethPsePortDetectionStatus", Dialog2Utilities.getMibString("pethPsePortDetectionStatus")));
        elementList.add(new BaseElement("pethPsePortPowerClassifications", Dialog2Utilities.getMibString("pethPsePortPowerClassifications")));
        elementList.add(new BaseElement("hmPOEPortConsumptionPower", Dialog2Utilities.getMibString("hmPOEPortConsumptionPower")));
        elementList.add(new BaseElement("pethPsePortType", Dialog2Utilities.getMibString("pethPsePortType")));
        // Counts the columns inserted before the classification column: 1 with the priority
        // option, else 0. The class and power column indices below are offset by it.
        int numReadOnlyCols = 0;
        if (optionStr.contains("withPriority")) {
            // Inserting at index 3 places priority right after detection status. Classifications
            // then move from 3 to 4 and consumption power from 4 to 5, while index, admin enable
            // and detection status keep positions 0, 1 and 2.
            elementList.add(3, new BaseElement("pethPsePortPowerPriority", Dialog2Utilities.getMibString("pethPsePortPowerPriority")));
            numReadOnlyCols++;
        }
        BaseElement[] attrArr = new BaseElement[elementList.size()];
        elementList.toArray(attrArr);
        entryTableModel.setAttributes(attrArr);
        entryTableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer entryTableContainer = new TableContainer(entryTableModel);

        // port column
        TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
        entryTableContainer.getTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);

        // enabled status column
        TableColumn statusCol = entryTableContainer.getTable().getColumnModel().getColumn(1);
        statusCol.setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        statusCol.setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

        // priority column
        if (optionStr.contains("withPriority")) {
            // createPriorityColumn hard-codes column 3, matching the insertion index above, so it
            // is called only when that column was actually inserted.
            createPriorityColumn(entryTableContainer);
        }
        // create cell renderer for power classification column, shown only while power is delivered
        TableCellChangedRenderer hintRenderer = new TableCellChangedRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
                String classString = null;
                // Detection status is read from column 2, which the optional insertion at 3 never
                // moves. When the port is not delivering power, the class value is replaced by a
                // dash.
                Object detectionStatus = table.getValueAt(row, 2);
                if(!POWER_ETHERNET_MIB.PethPsePortDetectionStatus.DELIVERING_POWER.equals(detectionStatus)) {
                    classString = "-";
                } else {
                    Integer powerClass = (Integer)value;
                    // Maps the MIB value to a label offset by one: 1 gives class0 and 4 gives
                    // class3, and any other value, 5 included, falls through to class4.
                    classString = (powerClass == 1 ? "class0" : (powerClass == 2 ? "class1" : (powerClass == 3 ? "class2" : (powerClass == 4 ? "class3" : "class4"))));
                }
                // The computed label, not the raw integer, is passed to the parent renderer.
                return super.getTableCellRendererComponent(table, classString, isSelected, hasFocus, row, col);
            }
        };
        // Without priority the classification column is 3 and the power column is 4. With
        // priority, numReadOnlyCols is 1, so they become 4 and 5.
        TableColumn classCol = entryTableContainer.getTable().getColumnModel().getColumn(3 + numReadOnlyCols);
        classCol.setCellRenderer(hintRenderer);
        TableColumn powerCol = entryTableContainer.getTable().getColumnModel().getColumn(4 + numReadOnlyCols);
        // Consumption power is shown through a DecimalConverter instead of as the raw integer.
        powerCol.setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(1000,1,1,1)));
        return entryTableContainer;
    }

    /**
     * Creates a PoE dialog for global PoE configuration
     * @param dialogTitle The dialog title
     * @return PoE dialog content
     */
    public static JComponent createPoEPGlobalDialog(String dialogTitle) {
        DataPanel dialog = Dialog2Utilities.createDataPanel(dialogTitle, Operation.LOAD_WRITE_BUTTON_SET);
        MultiDataManager manager = createLockingMultiDataManager();
        // Passing false means this global record never includes the fast startup field or its
        // checkbox editor.
        manager.add(createPoEGlobalContainer(false), new GridBagConstraintsExt(new Point(0, 0)));

        // init table model
        MtTableModel tableModel = new MtTableModel(Dialog2Utilities.createElement("hmPOEModuleIndex"), Dialog2Utilities.createElement("hmPOEModulePower"), Dialog2Utilities.createElement("hmPOEModuleMaximumPower"),
                Dialog2Utilities.createElement("hmPOEModuleReservedPower"), Dialog2Utilities.createElement("hmPOEModuleDeliveredPower"), Dialog2Utilities.createElement("hmPOEModuleUsageThreshold"),
                Dialog2Utilities.createElement("hmPOEModuleNotificationControlEnable"));
        tableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
        TableContainer tableContainer = new TableContainer(tableModel);
        tableContainer.getTable().setPreferredHeaderHeight(45);
        tableContainer.setFixedColumns(1);
        tableContainer.getTable().getColumnModel().getColumn(6).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        tableContainer.getTable().getColumnModel().getColumn(6).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        manager.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
                GridBagConstraintsExt.Fill.both));

        // init layout
        dialog.applyModel(manager);
        return dialog;
    }

    /**
     * Creates a PoE dialog for port configuration
     * @param dialogTitle The dialog title
     * @param optionStr Port specific properties
     * @return PoE dialog content
     */
    public static JComponent createPoEPortDialog(String dialogTitle, String optionStr) {
        DataPanel dialog = Dialog2Utilities.createDataPanel(dialogTitle, Operation.LOAD_WRITE_BUTTON_SET);
        MultiDataManager manager = createLockingMultiDataManager();
        // The port table is the only container here, placed at row 0 with all the weight.
        manager.add(createPoEPortContainer(optionStr), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
        dialog.applyModel(manager);
        return dialog;
    }

    @SuppressWarnings("deprecation")
    private static void createPriorityColumn(final TableContainer tableContainer) {
        // Init PoE priority combobox
        String priorityCrit = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.critical");
        String priorityHigh = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.high");
        String priorityLow = Dialog2Utilities.getString("dialog.powerOverEthernet.psePortPriority.low");
        // The stored integers come from the MIB priority constants and only the displayed labels
        // are localized strings.
        MibEnum mibEnum = new MibEnum(new MibEnum.Entry[] { 
                                    new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.CRITICAL.intValue(), priorityCrit),
                                    new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.HIGH.intValue(), priorityHigh),
                                    new MibEnum.Entry(POWER_ETHERNET_MIB.PethPsePortPowerPriority.LOW.intValue(), priorityLow)
                                });
        // One entry list feeds both the combo box editor and the MapConverter renderer, so the
        // text shown in a cell matches the choice offered when editing it.
        List priorityEntryList = EditorUtilities.convertMibEnumToEntryList(mibEnum);
        // Column 3 is the position at which createPoEPortContainer inserts the priority column.
        TableColumn col = tableContainer.getTable().getColumnModel().getColumn(3);
        TableCellEditor priorityEditor = EditorUtilities.createComboBoxCellEditor(priorityEntryList);
        col.setCellEditor(priorityEditor);
        TextCellRenderer<Integer> priorityCellRenderer = new TextCellRenderer<Integer>(new Converter.MapConverter(priorityEntryList));
        col.setCellRenderer(priorityCellRenderer);
    }

    /**
     * Creates a locking {@link MultiDataManager}. Depending on the number of PoE ports it locks the panel. 
     * If no PoE port is available a info message will be shown at the dialog. 
     * @return Locking {@link MultiDataManager}
     */
    @SuppressWarnings("deprecation")
	private static MultiDataManager createLockingMultiDataManager() {
        MultiDataManager manager = new MultiDataManager() {
            // Set by doAction1 on each load and read by postAction1. It starts at 0 and keeps the
            // last count between loads.
            private int poeRows = 0;
            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                super.doAction1(action);
                if (action.getOperation() == Operation.LOAD) {
                    // The normal load runs first, then the rows the agent returns for
                    // pethPsePortAdminEnable are counted. A null index list counts as zero ports.
                    List<?> result = MibTableUtilities.getIndexList(getAgent(), "pethPsePortAdminEnable");
                    if (result == null) {
                        poeRows = 0;
                    } else {
                        poeRows = result.size();
                    }
                }
            }
            
            @Override
            public void postAction1(SNMPContainer.Action action) {
                super.postAction1(action);
                // Relies on doAction1 having already stored this load's count. Zero ports lock the
                // panel with the info message; any other count unlocks it and clears the message.
                if (action.getOperation() == Operation.LOAD) {
                    if (poeRows == 0) {
                        getDataPanel().setLocked(true, Dialog2Utilities.getString("dialog.poe.infoMessage.noPOEPortsAvailable"));
                    } else {
                        getDataPanel().setLocked(false, null);
                    }
                }
            }
        };
        return manager;
    }
}
