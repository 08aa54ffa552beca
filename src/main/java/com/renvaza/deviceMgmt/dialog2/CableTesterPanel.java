/*
 * Provides a record panel that runs a cable test on one port of an SNMP agent and shows the
 * result. On LOAD it refreshes a small interface table and fills the port combo box with every
 * port whose lowest capability bit is set, mapping between ifIndex and port ID through the agent's
 * converter. On WRITE it writes the chosen ifIndex and an active tester status, sleeps while the
 * test runs, then queues an asynchronous LOAD to show cable status and failure location. A LOAD
 * must have set the converter before the port editor can read or set values.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

public class CableTesterPanel extends RecordContainer
{
    /**
     * Milliseconds (15 seconds) that doAction1 blocks after starting a test, before the superclass
     * runs and the reload is queued.
     */
    private static final int RELOADING_WAITTIME = 15000;

    private PortSelectionEditor<String> portSelectionEditor;
    /**
     * Holds only interface ID and capability columns; it gets the agent in setAgent and is
     * refreshed on each LOAD to feed the port list.
     */
    private MibTable ifTable;

    public CableTesterPanel()
    {
        // The first frame takes index 0 and the second takes 1 and 2, matching the order of the
        // three attributes set below.
        super(new FrameLayoutManager(new FrameLayoutManager.Frame[]
            {
                    new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0,
                            0), Integer.valueOf(0)),
                    new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.information"),
                            new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal),
                            Integer.valueOf(1), Integer.valueOf(2))
            }));

        portSelectionEditor = new PortSelectionEditor<>();
        ifTable = new DefaultMibTable(
                new String[] { "hmIfaceID", "hmIfaceCapability" });

        setTableName("hmAgentCableTesterGroup");
        // The group's scalar objects are addressed with instance 0.
        setInstance(new Oid(0));
        setAttributeName(Dialog2Utilities.createElement("hmAgentCableTesterIfIndex"),
                Dialog2Utilities.createElement("hmAgentCableTesterCableStatus"),
                Dialog2Utilities.createElement("hmAgentCableTesterCableFailureLocation"));
        setEditor(0, portSelectionEditor);
        // Maps the four cable status integers to localized labels; the failure location at index 2
        // keeps the default editor.
        setEditor(1, EditorUtilities.createComboBoxEditor(
                EditorUtilities.convertMibEnumToEntryList(
                    new MibEnum(new MibEnum.Entry[] {
                        new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.NORMAL.intValue(),
                                Dialog2Utilities.getString("dialog.cableDiagnosis.status.normal")),

                        new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.OPEN.intValue(),
                                Dialog2Utilities.getString("dialog.cableDiagnosis.status.open")),

                        new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.SHORT.intValue(),
                                Dialog2Utilities.getString("dialog.cableDiagnosis.status.short")),

                        new MibEnum.Entry(HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_CABLE_STATUS.UNKNOWN.intValue(),
                                Dialog2Utilities.getString("dialog.cableDiagnosis.status.unknown"))}))));
    }

    @Override
    protected List<String> getAttrNames()
    {
        // The status is appended after the three edited attributes, so it is handled by the entry
        // but has no editor or frame.
        List<String> attrNames = super.getAttrNames();

        // this attribute is needed by doAction1 to start the test
        attrNames.add("hmAgentCableTesterStatus");
        return attrNames;
    }

    @Override
    public void setAgent(AgentModel agent)
    {
        super.setAgent(agent);
        ifTable.setAgent(agent);
    }

    @Override
    public void doAction1(SNMPContainer.Action action) throws Exception
    {
        if(action.getOperation().equals(Operation.WRITE))
        {
            // writing the port and setting hmAgentCableTesterStatus to active starts the test
            getEntry().writeValue("hmAgentCableTesterIfIndex",(Gauge)getEditor(0).getValue());
            getEntry().writeValue("hmAgentCableTesterStatus", HM_MMP4_BASICL2_MIB.HM_AGENT_CABLE_TESTER_STATUS.ACTIVE);

            // wait for the test process to finish before reloading
            Thread.sleep(RELOADING_WAITTIME);
        }
        else if(action.getOperation().equals(Operation.LOAD))
        {
            // we need to refresh our table first for updating combobox
            // in postAction1() we want to be sure that the current table is loaded
            ifTable.refreshTable();
            // Taken fresh from the agent before super.doAction1 runs, so the editor's getValue and
            // setValue use the current mapping from then on.
            portSelectionEditor.setIfIndexConverter(getAgent().getIfIndexConverter());
        }
        super.doAction1(action);
    }

    @Override
    public void postAction1(SNMPContainer.Action action)
    {
        if(action.getOperation().equals(Operation.LOAD))
        {
            try
            {
                // Runs after super.doAction1 has finished the load; failures are shown in a dialog
                // rather than thrown, so super.postAction1 still runs.
                portSelectionEditor.update(ifTable);
            }
            catch(Exception e)
            {
                BaseDialogUtilities.showExceptionDialog(getComponent(), e);
            }
        }
        else if(action.getOperation().equals(Operation.WRITE))
        {
            // reload to display the test result
            getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
        }
        super.postAction1(action);
    }

    /**
     * Shows port IDs as combo items while its value, in both directions, is the numeric ifIndex.
     */
    static class PortSelectionEditor<E> extends ComboBoxEditor<E>
    {
        private IfIndexConverter ifIndexConverter;

        public void setIfIndexConverter(IfIndexConverter ifIndexConverter)
        {
            this.ifIndexConverter = ifIndexConverter;
        }

        @Override
        public Object getValue() throws Editor.InvalidValueException
        {
            // The selected port ID string is converted back to an ifIndex and wrapped in a Gauge
            // for the SNMP write.
            return new Gauge(this.ifIndexConverter.getIfIndex(getSelectedItem().toString()));
        }

        @Override
        public void setValue(Object value) throws Editor.InvalidValueException
        {
            // The value's string form must parse as an integer ifIndex, or NumberFormatException
            // is thrown.
            setSelectedItem((E)ifIndexConverter.getPortID(Integer.parseInt(value.toString())));
        }

        public void update(MibTable ifTable) throws Exception
        {
            // The list is rebuilt from scratch on every load, with the placeholder always first.
            removeAllItems();

            addItem((E)"<Nothing selected>");

            // Iteration runs while holding the table's lock object.
            synchronized(ifTable.getTableLock())
            {
                Iterator<MibTableEntry> i = ifTable.getIterator();
                while(i.hasNext())
                {
                    MibTableEntry entry = i.next();
                    Integer capability = entry.getIntegerValue("hmIfaceCapability");
                    // Example: capability 5 (binary 101) & 1 gives 1, so the port is added; 4
                    // gives 0 and a null capability is skipped.
                    if((capability != null) && ((capability.intValue() & 1) > 0))
                    {
                        addItem((E)this.ifIndexConverter.getPortID(entry.getIntegerValue("hmIfaceID")));
                    }
                }
            }
        }
    }
}
