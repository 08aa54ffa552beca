/*
 * Builds a two-tab panel, input first, that edits digital I/O module settings through named MIB
 * objects. Each tab stacks a record of scalar settings above a table that joins a config table
 * with a value table by masterIndex. Both tabs share the static refreshIntervalFormat for their
 * refresh interval editors. In the output table, the combined source ID column gets a combo box
 * listing every module.input pair allowed by the MIB size limits of the input ID objects, and a
 * cell-enabled model that keeps that column editable.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.TabbedPaneManager;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.network.mib.Mib;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

public class IOModulePanel extends TabbedPaneManager
{
    /**
     * These two names serve both as parts of the input table's combined ID column and as the MIB
     * objects whose size maximum bounds the output tab's source ID choices. The column and the
     * combo list therefore always refer to the same objects.
     */
    private static final String ATTR_hmIOModConfigDigInputModID = "hmIOModConfigDigInputModID";
    private static final String ATTR_hmIOModConfigDigInputID = "hmIOModConfigDigInputID";
    /**
     * A single instance is shared by the refresh interval editors of both tabs. Its init override
     * narrows each text field it formats to 5 columns.
     */
    private static TextFieldFormat.DecimalFormat refreshIntervalFormat = new TextFieldFormat.DecimalFormat(1000, 1, 0, 2)
    {
        public void init(JTextField textField)
        {
            textField.setColumns(5);
        }
    };
    private final static int SOURCEID_ATTRNR = 3;
    
    public IOModulePanel()
    {
        initGUI();
    }

    /**
     * The order of the addTab calls fixes the tab order, so input comes before output.
     */
    private void initGUI()
    {
        AbstractContainer input  = createIOInputContainer();
        AbstractContainer output = createIOOutputContainer();
        
        addTab(input, Dialog2Utilities.getString("dialog.digitalIOModule.tab.ioinput.title"), null, null);
        addTab(output, Dialog2Utilities.getString("dialog.digitalIOModule.tab.iooutput.title"), null, null);
    }
    
    private static AbstractContainer createIOInputContainer()
    {
        MultiDataManager container = new MultiDataManager();
        // The trailing ints of each frame pick attribute positions from setAttributeName. Here
        // frame 0 holds admin state at position 0 and frame 1 holds refresh interval at position
        // 1.
        RecordContainer settings = new RecordContainer(
                new FrameLayoutManager( new FrameLayoutManager.Frame[] {
                        new FrameLayoutManager.Frame(  Dialog2Utilities.getString("global.string.operation"),
                                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),0),
                        new FrameLayoutManager.Frame(  Dialog2Utilities.getString("global.string.configuration"),
                                new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both),1),
                }));
        settings.setAttributeName(  Dialog2Utilities.createElementWithoutLabel("hmIOModConfigDigInputAdminState"),
                                    Dialog2Utilities.createElement("hmIOModConfigDigInputRefreshInterval"));
        // Instance 0 addresses the scalar objects, following the usual SNMP .0 suffix for scalars.
        settings.setInstance(new Oid(0));
        // Editor indices match the attribute positions given above.
        settings.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        settings.setEditor(1, new TextFieldEditor<>(refreshIntervalFormat));
        
        TableContainer tableContainer = new TableContainer();
        
        MtTableModel tableModel = new MtTableModel();
        tableModel.setTableName("hmIOModConfigDigInputEntry");
        // Rows of the value table are joined by masterIndex, so the live input value appears
        // beside the config columns.
        tableModel.addClientTable("hmIOModValueDigInputEntry","masterIndex");
        // The resulting column order is: 0 combined module/input ID, 1 value, 2 log event, 3 SNMP
        // trap.
        tableModel.setAttributes(   
                Dialog2Utilities.createCombinedStringElement("mibVar.hmIOModConfigDigInputID",
                                                             Arrays.asList(ATTR_hmIOModConfigDigInputModID,
                                                                           ATTR_hmIOModConfigDigInputID)),
                Dialog2Utilities.createElement("hmIOModValueDigInputValue"),
                Dialog2Utilities.createElement("hmIOModConfigDigInputLogEvent"),
                Dialog2Utilities.createElement("hmIOModConfigDigInputSnmpTrap"));
        tableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tableContainer.setModel(tableModel);

        // These hard-coded indices rely on the attribute order above, so they must change whenever
        // attributes are reordered or inserted.
        TableColumnModel columnModel = tableContainer.getTable().getColumnModel();
        columnModel.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        
        // Column 0 moves into a separate fixed table, which has its own column model. Its renderer
        // must therefore be set via getFixedTable, not the main table.
        tableContainer.setFixedColumns(1);
        tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));
        
        // The settings record sits at grid row 0. The table below takes all extra weight, so it
        // absorbs resizing.
        container.add(settings, new GridBagConstraintsExt(new Point(0, 0)));
        container.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), 
                                                                GridBagConstraintsExt.WEIGHT_ALL, 
                                                                GridBagConstraintsExt.Anchor.north, 
                                                                GridBagConstraintsExt.Fill.both));
        return container;
    }
    
    private static AbstractContainer createIOOutputContainer()
    {
        MultiDataManager container = new MultiDataManager();
        // The configuration frame lists positions 1 and 2, so it holds both refresh interval and
        // retry count. The operation frame holds only admin state.
        RecordContainer    settings = new RecordContainer(
                new FrameLayoutManager( new FrameLayoutManager.Frame[] {
                                            new FrameLayoutManager.Frame(  Dialog2Utilities.getString("global.string.operation"),
                                                        new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),0),
                                            new FrameLayoutManager.Frame(  Dialog2Utilities.getString("global.string.configuration"),
                                                        new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.both),1,2),
                                       }));
        settings.setAttributeName(  Dialog2Utilities.createElementWithoutLabel("hmIOModConfigDigOutputAdminState"),
                                    Dialog2Utilities.createElement("hmIOModConfigDigOutputRefreshInterval"),
                                    Dialog2Utilities.createElement("hmIOModConfigDigOutputRetryCount"));
        settings.setInstance(new Oid(0));
        settings.setEditor(0, Dialog2Utilities.createOperationRadioButtonEditor());
        settings.setEditor(1, new TextFieldEditor<>(refreshIntervalFormat));
        
        TableContainer tableContainer = new TableContainer();
        
        MtTableModel tableModel = new MtTableModel();
        tableModel.setTableName("hmIOModConfigDigOutputEntry");
        tableModel.addClientTable("hmIOModValueDigOutputEntry","masterIndex");
        // Six columns: 0 ID, 1 value, 2 source IP, 3 combined source ID, 4 log event, 5 SNMP trap.
        // Both combined columns join two MIB objects into one string.
        tableModel.setAttributes(   
                Dialog2Utilities.createCombinedStringElement("mibVar.hmIOModConfigDigOutputID",
                                                             Arrays.asList("hmIOModConfigDigOutputModID",
                                                                           "hmIOModConfigDigOutputID")),
                Dialog2Utilities.createElement("hmIOModValueDigOutputValue"),
                Dialog2Utilities.createElement("hmIOModConfigDigOutputSourceIP"),
                Dialog2Utilities.createCombinedStringElement("mibVar.hmIOModConfigDigOutputSourceID",
                                                             Arrays.asList("hmIOModConfigDigOutputSourceModID",
                                                                           "hmIOModConfigDigOutputSourceID")),
                Dialog2Utilities.createElement("hmIOModConfigDigOutputLogEvent"),
                Dialog2Utilities.createElement("hmIOModConfigDigOutputSnmpTrap"));
        tableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
        tableContainer.setModel(tableModel);
        // This cell-enabled model is set after setModel, and it overrides editability only for
        // columns not handled as single attributes.
        tableModel.setCellEnabledModel(new SNMPCellEnabledModel()
        {
            // the combined source ID column is always editable
            protected boolean isCellEditableForNonAttribute(int row, int col)
            {
                // The source ID column is combined from two objects, so it is forced editable
                // here. Every other such column falls back to the default rule.
                if (col == SOURCEID_ATTRNR)
                {
                    return true;
                }
                return super.isCellEditableForNonAttribute(row, col);
            }
        });
        
        TableColumnModel columnModel = tableContainer.getTable().getColumnModel();
        // The source IP column accepts input only in the form InetAddressFormat(false) permits.
        columnModel.getColumn(2).setCellEditor(new TextCellEditor<>(new TextFieldFormat.InetAddressFormat(false)));
        // The choice list is computed once, when this container is built, from the MIB limits in
        // force at that moment.
        columnModel.getColumn(SOURCEID_ATTRNR).setCellEditor(new ComboBoxCellEditor<>(createInputIDList()));
        // Columns 4 and 5, log event and trap, show and edit enabled status as check boxes, like
        // columns 2 and 3 of the input tab.
        columnModel.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
        columnModel.getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
        
        tableContainer.setFixedColumns(1);
        tableContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));

        container.add(settings, new GridBagConstraintsExt(new Point(0, 0)));
        container.add(tableContainer, new GridBagConstraintsExt(new Point(0, 1), 
                                                                GridBagConstraintsExt.WEIGHT_ALL, 
                                                                GridBagConstraintsExt.Anchor.north, 
                                                                GridBagConstraintsExt.Fill.both));
        return container;
    }

    /**
     * Returns every "module.input" pair in module-major order, both counted from 1. For example,
     * maxima of 2 modules and 3 inputs give 1.1, 1.2, 1.3, 2.1, 2.2, 2.3. If either maximum is
     * below 1, the list is empty.
     */
    private static List<String> createInputIDList()
    {
        List<String> list = new ArrayList<String>();
        // The maximum comes from the size constraint in the object's MIB syntax, not from the
        // modules actually present.
        int maxModuleNumber = Mib.getMib().getObjectType(ATTR_hmIOModConfigDigInputModID)
                                   .getSyntax().getSize().getMax().intValue();
        int maxInputID = Mib.getMib().getObjectType(ATTR_hmIOModConfigDigInputID)
                                     .getSyntax().getSize().getMax().intValue();
        for (int i = 1; i <= maxModuleNumber; i++)
        {
            for (int j = 1; j <= maxInputID; j++)
            {
                list.add(Integer.toString(i) + '.' + Integer.toString(j));
            }
        }
        return list;
    }
}
