/*
 * Builds the Swing dialogs used when the web interface runs offline, one static factory method per
 * dialog. Each method gets a DataPanel in offline mode with the load/write button set from
 * Dialog2Utilities. It then fills either a single-record RecordContainer or a TableContainer over
 * an MtTableModel with a primary MIB table, optional client tables joined by an index expression,
 * and attribute elements in display order. Editor and column indices used later refer to those
 * attribute positions, so any change to an attribute list must be matched in the setEditor and
 * getColumn calls. The IGMP and GMRP dialogs subclass RecordContainer so that a write enabling one
 * is refused while the other is enabled on the agent.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel.CellBasedWrite;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.MibEnum.Entry;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

/**
 * Class with the Dialogs used when the webinterface runs offline
 * 
 */
public class OfflineDialogs {

    /**
     * Returns a data panel showing the system record, built by passing the container straight to
     * createDataPanel instead of calling applyModel afterwards.
     */
    public static Component createSystemOfflineDialog(String bundel) {

        // One frame holds the system data; the integers after the layout constraints are the
        // attribute positions placed in that frame.
        RecordContainer m = new RecordContainer(
            new FrameLayoutManager(new Frame(Dialog2Utilities.getString("dialog.system.frame.systemData"), new GridBagConstraintsExt(new Point(0, 0)), 0, 1, 2, 3, 4,
                5)));
        m.setTableName("system");
        // Instance 0 addresses the scalar row of the table, as in the other record dialogs here.
        m.setInstance(new Oid(0));
        // The temperature limits live in hmTempTable, so it is joined as a client table with the
        // index expression "0" to supply the last two attributes.
        m.addClientTable("hmTempTable", "0");
        m.setAttributeName(Dialog2Utilities.createElement("sysName"), Dialog2Utilities.createElement("sysLocation"), Dialog2Utilities.createElement("sysContact"),
            Dialog2Utilities.createElement("hmTempUprLimit"), Dialog2Utilities.createElement("hmTempLwrLimit") );
        return Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, m, WebInterfaceMode.offline);
    }

    /**
     * Returns a panel for the SNTP local offset: the empty panel is created first, and the record
     * model is applied once it is configured.
     */
    public static Component createOfflineTimeGlobalDialog(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5, 6, 7)));
        m.setTableName("hmNetSNTPGroup");
        m.setInstance(new Oid(0));
        m.setAttributeName(Dialog2Utilities.createElement("hmNetSNTPLocalOffset"));
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns the SNTP dialog, split into an operation frame across the top and server and client
     * frames below it.
     */
    public static Component createOfflineSNTPDialog(String bundel) {

        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);

        // Frame integers match attribute positions: 0 (global status) sits in the operation frame,
        // 1 (server status) in the server frame, and 2 to 5 (client status, both servers, accept
        // broadcasts) in the client frame.
        FrameLayoutManager frameLayoutManager = new FrameLayoutManager(new Frame[] {
            new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL,
                    Fill.both), 0),
            new Frame(Dialog2Utilities.getString("dialog.sntp.frame.serverConfig"), "serverFrame", new GridBagConstraintsExt(new Point(1, 1), Fill.both), 1),
            new Frame(Dialog2Utilities.getString("dialog.sntp.frame.clientConfig"), new GridBagConstraintsExt(new Point(0, 1), Fill.both), 2, 3, 4, 5) });
        RecordContainer m = new RecordContainer(frameLayoutManager);
        m.setTableName("hmNetSNTPGroup");
        m.setInstance(new Oid(0));
        // The global SNTP status gets an invisible label because its frame title already names it.
        m.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmNetSNTPStatus"), Dialog2Utilities.createElement("hmNetSNTPServerStatus"),
            Dialog2Utilities.createElement("hmNetSNTPClientStatus"), Dialog2Utilities.createElement("hmNetSNTPServer"), Dialog2Utilities.createElement("hmNetSNTPServer2"),
            Dialog2Utilities.createElement("hmNetSNTPAcceptBroadcasts"));
        // Attributes 0, 1 and 2 are on/off states, so each index gets its own radio editor mapping
        // MIB value 1 to "on" and 2 to "off"; indices 3 and 4 keep their default editors.
        for (int i : new int[] { 0, 1, 2 }) {
            m.setEditor(i, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                    .getString("global.radiobutton.off.text")))));
        }
        // Attribute 5, accept broadcasts, is shown as a check box.
        m.setEditor(5, CheckBoxEditor.createStdCheckBoxEditor());
        frameLayoutManager.addRemaingSouthPanel("serverFrame");
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns a data panel wrapping an OfflineRingCoupling container.
     */
    public static Component createOfflineRingCouplingDialog(String bundel) {
        return Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, new OfflineRingCoupling(), WebInterfaceMode.offline);
    }

    /**
     * Returns a data panel whose model is an OfflineRingRedundancePanel, with the four flags
     * passed on to it unchanged.
     */
    public static Component createOfflineRingRedundanceDialog(String bundel, boolean ring, boolean costum, boolean coupling, boolean coupled) {
        return Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, new OfflineRingRedundancePanel(ring, costum, coupling, coupled), WebInterfaceMode.offline);
    }

    /**
     * Returns the spanning tree global dialog: an operation frame with the enable switch and a
     * configuration frame with the bridge max age.
     */
    public static Component createOfflineStpGlobalDialog(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        FrameLayoutManager frameLayoutManager;
        // The layout manager is kept in a local variable so the named configuration frame can be
        // looked up and resized after the container is built.
        RecordContainer m = new RecordContainer(frameLayoutManager = new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0),
                new Frame(Dialog2Utilities.getString("dialog.stp.global.frame.configuration.text"), "configFrame", new GridBagConstraintsExt(new Point(1, 0), Fill.vertical), 1) }));
        m.setTableName("hmSystemTable");
        // Max age comes from hmAgentStpCstConfigGroup, joined to the system table through
        // masterIndex.
        m.addClientTable("hmAgentStpCstConfigGroup", "masterIndex");
        m.setInstance(new Oid(0));
        m.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmSysStpEnable") , Dialog2Utilities.createElement("hmAgentStpCstBridgeMaxAge"));
        // Attribute 0, the STP enable state, uses an on/off radio editor (1 = on, 2 = off).
        m.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                .getString("global.radiobutton.off.text")))));
        // The configuration frame is fixed at 200 pixels wide by giving it the same size as its
        // minimum, maximum and preferred size, keeping its preferred height, so the grid layout
        // neither stretches nor shrinks it.
        JPanel configFrame = frameLayoutManager.getPanelforName("configFrame");
        Dimension gridDimension = configFrame.getPreferredSize();
        gridDimension.width = 200;
        configFrame.setMinimumSize(gridDimension);
        configFrame.setMaximumSize(gridDimension);
        configFrame.setPreferredSize(gridDimension);
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns the VLAN global dialog; vlanConfig must not be null because equals is called on it,
     * and only the value "withGVRP" adds the GVRP part.
     */
    public static Component createOfflineVlanGlobalDialog(String bundel, String vlanConfig) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0, 0), 0, 1)));
        m.setTableName("hmFwdPriorityConfiguration");
        m.setInstance(new Oid(0));
        // Attributes are collected in a list because their count depends on vlanConfig: 1 element
        // normally, 2 with GVRP.
        List<BaseElement> elements = new ArrayList<BaseElement>();
        elements.add(Dialog2Utilities.createElement("hmPrioVlan0TagTransparentMode"));
        if (vlanConfig.equals("withGVRP")) {
            // The GVRP status lives in dot1qBase, so that table is joined only when the GVRP
            // element is added.
            m.addClientTable("dot1qBase", "masterIndex");
            
            elements.add(Dialog2Utilities.createElement("dot1qGvrpStatus"));
        }
        BaseElement[] base = new BaseElement[elements.size()];
        elements.toArray(base);
        m.setAttributeName(base);
        // Index 0 is the VLAN 0 tag transparent mode check box; index 1 exists only in the GVRP
        // case, so its editor is guarded by the same test.
        m.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
        if (vlanConfig.equals("withGVRP")) {
            m.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        }
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns a per-port VLAN table built from ifEntry joined with dot1qPortVlanEntry, with the
     * port column pinned on the left.
     */
    public static Component createOfflineVlanPortDialog(String bundle, String vlanConfig) {
		DataPanel dom = Dialog2Utilities.createDataPanel(bundle, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
		MtTableModel modell = new MtTableModel();
		modell.setTableName("ifEntry");
		// The row sorter comes from createUPNFilter with the interface-type filter constant, and
		// the same sorter is later installed on both tables.
		TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(modell, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
		modell.addClientTable("dot1qPortVlanEntry", "masterIndex");
		// CellBasedWrite is used as the entry model for writing table edits.
		modell.setEntryModel(null, new CellBasedWrite());
		List<BaseElement> elements = new ArrayList<BaseElement>();
		elements.add(Dialog2Utilities.createElement("ifIndex"));
		elements.add(Dialog2Utilities.createElement("dot1qPvid"));
		elements.add(Dialog2Utilities.createElement("dot1qPortAcceptableFrameTypes"));
		// As in the global dialog, the GVRP column exists only for "withGVRP", giving 3 or 4
		// attributes.
		if (vlanConfig.equals("withGVRP")) {
			elements.add(Dialog2Utilities.createElement("dot1qPortGvrpStatus"));
		}
		BaseElement[] base = new BaseElement[elements.size()];
		elements.toArray(base);
		modell.setAttributes(base);
		TableContainer tableContainer = new TableContainer(modell);
		// One fixed column moves ifIndex into the fixed table, so main-table column indices are
		// shifted by one compared with the attribute list.
		tableContainer.setFixedColumns(1);
		TableColumnModel columnModel = tableContainer.getTable().getColumnModel();
		TableColumnModel fixedColumnModel = tableContainer.getFixedTable().getColumnModel();
		// The fixed column shows ifIndex through the port cell renderer.
		fixedColumnModel.getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Main-table column 2 is attribute 3, dot1qPortGvrpStatus (pvid is 0, frame types is 1),
		// so only the GVRP layout has this column to turn into an enabled-status check box.
		if (vlanConfig.equals("withGVRP")) {
			columnModel.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			columnModel.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		// A 50-pixel header height is set on the main table.
		tableContainer.getTable().setPreferredHeaderHeight(50);
		// Both tables share one sorter so that sorting or filtering keeps the fixed port rows
		// aligned with the data rows.
		tableContainer.getTable().setRowSorter(sorter);
		tableContainer.getFixedTable().setRowSorter(sorter);
		dom.applyModel(tableContainer);
		return dom;
	}

    /**
     * Returns the LLDP dialog: one frame holding the admin status as an on/off radio editor with
     * no label.
     */
    public static Component createOfflineLldpDialog(String bundel) {
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0)), 0)));
        m.setInstance(new Oid(0));
        m.setAttributeName(Dialog2Utilities.createElementWithoutLabel("hmLLDPAdminStatus"));
        m.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                .getString("global.radiobutton.off.text")))));
        return Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, m, WebInterfaceMode.offline);
    }

    /**
     * Returns the ACD dialog: one configuration frame with the ACD status, using the load/write
     * button set on both the panel and the container.
     */
    public static Component createOfflineACDDialog(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.configuration"), new Point(0, 0), 0)));
        m.setTableName("hmNetACDGroup");
        m.setInstance(new Oid(0));
        m.setAttributeName(Dialog2Utilities.createElement("hmNetACDStatus"));
        m.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns a per-port table of utilization alarm thresholds, joining ifEntry with
     * hmInterfaceEntry and pinning the port column.
     */
    public static Component createOfflinePortUtilizationDialog(String bundel) {
	DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
	MtTableModel modell = new MtTableModel();
	TableRowSorter<MtTableModel> sorter = Dialog2Utilities.createUPNFilter(modell,
		EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
	modell.setTableName("ifEntry");
	// The join uses the index expression string exactly as given here, instead of the plain
	// masterIndex used elsewhere.
	modell.addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
	modell.setEntryModel(null, new CellBasedWrite());
	modell.setAttributes(Dialog2Utilities.createElement("ifIndex"),
		Dialog2Utilities.createElement("hmIfaceUtilizationAlarmLowerThreshold"),
		Dialog2Utilities.createElement("hmIfaceUtilizationAlarmUpperThreshold"));
	com.renvaza.deviceMgmt.basedialog.TableContainer tableContainer = new com.renvaza.deviceMgmt.basedialog.TableContainer(
		modell);
	// With ifIndex in the fixed table, main-table column 0 is the lower threshold and column 1 the
	// upper threshold.
	tableContainer.setFixedColumns(1);
	tableContainer.getTable().setRowSorter(sorter);
	tableContainer.getFixedTable().setRowSorter(sorter);
	// The fixed column renders ifIndex with the port renderer, as in the VLAN port table.
	tableContainer.getFixedTable().getColumnModel().getColumn(0)
		.setCellRenderer(new TextCellRenderer.PortCellRenderer());
	// Each threshold column gets a renderer and an editor built from the same four arguments, so
	// shown and typed values use one scaling and format; changing one without the other would show
	// values different from those written.
	tableContainer.getTable().getColumnModel().getColumn(0)
		.setCellRenderer(new TextCellRenderer(new Converter.DecimalConverter(1000, 1, 2, 2)));
	tableContainer.getTable().getColumnModel().getColumn(0)
		.setCellEditor(new TextCellEditor(new TextFieldFormat.DecimalFormat(1000, 1, 2, 2)));

	tableContainer.getTable().getColumnModel().getColumn(1)
		.setCellRenderer(new TextCellRenderer(new Converter.DecimalConverter(1000, 1, 2, 2)));
	tableContainer.getTable().getColumnModel().getColumn(1)
		.setCellEditor(new TextCellEditor(new TextFieldFormat.DecimalFormat(1000, 1, 2, 2)));

	dom.applyModel(tableContainer);
	return dom;
    }
    

    /**
     * Returns the bridge basic dialog; the MRU choices offered depend on switchFamily.
     */
    public static Component createOfflineBridgeBasicDialog(String bundel, SwitchFamily switchFamily) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        // One configuration frame holds all seven attributes, positions 0 to 6.
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("dialog.bridge_basic.frame.configuration"), new Point(0, 0), 0, 1, 2, 3, 4, 5, 6)));
        // This record uses instance 1, unlike the instance 0 used by the other dialogs.
        m.setInstance(new Oid(1));
        m.setTableName("hmAgentSwitchAddressAgingTimeoutEntry");
        // Flow control, learning and MRU come from hmSystemTable and the relearn and duplex
        // settings from hmSysSwitchGroup, both joined through masterIndex to the aging timeout
        // entry.
        m.addClientTable("hmSystemTable", "masterIndex");
        m.addClientTable("hmSysSwitchGroup", "masterIndex");
        m.setAttributeName(Dialog2Utilities.createElement("hmAgentSwitchAddressAgingTimeout"), Dialog2Utilities.createElement("hmSysFlowControl"),
            Dialog2Utilities.createElement("hmSysSwitchLearning"), Dialog2Utilities.createElement("hmSysSwitchMRU"),
            Dialog2Utilities.createElement("hmSysSwitchAddressRelearnDetection"), Dialog2Utilities.createElement("hmSysSwitchAddressRelearnThreshold"),
            Dialog2Utilities.createElement("hmSysSwitchDuplexMismatchDetection"));
        // Every family offers 1522 first; each entry's label is its own number.
        List<Entry> mruEntries = new ArrayList<>();
        mruEntries.add(new Entry(1522, "1522"));
        // Prestera_DX and Prestera_EX add 1552, Prestera_XCAT adds 1552 and 9022, and any other
        // family adds 1632; for example XCAT ends with three choices: 1522, 1552, 9022.
        switch (switchFamily) {
        case Prestera_DX:
        case Prestera_EX:
            mruEntries.add(new Entry(1552, "1552"));
            break;
        case Prestera_XCAT:
            mruEntries.add(new Entry(1552, "1552"));
            mruEntries.add(new Entry(9022, "9022"));
            break;
        default:
            mruEntries.add(new Entry(1632, "1632"));
            break;
        }
        // Indices 1, 2, 4 and 6 are on/off settings shown as check boxes, index 3 is the MRU radio
        // group, and 0 (aging timeout) and 5 (relearn threshold) keep their default editors.
        m.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        m.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
        m.setEditor(3, new RadioButtonEditor(new MibEnum(mruEntries.toArray(new Entry[0]))));
        m.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
        m.setEditor(6, CheckBoxEditor.createStdCheckBoxEditor());
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns the routing global dialog: the IP routing mode as an on/off radio editor with an
     * invisible label.
     */
    public static Component createOfflineRoutingGlobal(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0)));
        m.setInstance(new Oid(0));
        m.setTableName("hmAgentSwitchIpGroup");
        m.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIpRoutingMode"));
        m.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                .getString("global.radiobutton.off.text")))));
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns the IGMP snooping dialog; the container refuses to write IGMP on while GMRP is
     * enabled on the agent.
     */
    public static Component createOfflineIGMPDialog(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame[] {
                new Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), Fill.both), 0),
                new Frame(Dialog2Utilities.getString("dialog.igmpMulticast.frame.querier"), new Point(1, 0), 1, 2) })) {
            // Set by doAction1 and read by postAction1, so it carries the result of the GMRP check
            // from the write to the step that reports it; it relies on postAction1 running after
            // doAction1 for the same action.
            private boolean error = false;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                // Only writes are checked; loads and other operations go straight to the
                // superclass.
                if (action.getOperation().equals(Operation.WRITE)) {
                    // Defaults to disabled so that, if the GMRP scalar cannot be read, the write
                    // goes ahead.
                    int igmp = P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED;
                    try {
                        igmp = (Integer) MibTableUtilities.getScalarVariable(getAgent(), "dot1dGmrpStatus");
                    } catch (NullPointerException e) {
                        // GMRP status unavailable, treated as disabled
                    }
                    // Example: agent GMRP ENABLED and editor 0 holding 1 (on) sets the flag and
                    // skips the superclass write, so nothing is sent; any other combination clears
                    // the flag and writes.
                    if (igmp == P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.ENABLED && (Integer) getEditor(0).getValue() == 1) {// enable=1
                        error = true;
                    } else {
                        error = false;
                        super.doAction1(action);
                    }
                } else
                    super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // On a refused write, the user is told why and editor 0 is reset to disable so the
                // panel no longer shows IGMP as on; the superclass post step runs in every case.
                if (action.getOperation().equals(Operation.WRITE) && error) {
                    OptionPane.showMessageDialog(getComponent(), "GMRP is enabled, IGMP can not be enabled");
                    this.getEditor(0).setValue(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.DISABLE);
                }
                super.postAction1(action);
            }

        };
        // The querier status and protocol version come from hmIGMPQuerierGroup, joined through
        // masterIndex.
        m.setTableName("hmAgentSwitchIGMPSnoopingGroup");
        m.setInstance(new Oid(0));
        m.addClientTable("hmIGMPQuerierGroup", "masterIndex");
        m.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentSwitchIGMPSnoopingAdminMode"), Dialog2Utilities.createElement("hmIGMPQuerierStatus"),
            Dialog2Utilities.createElement("hmIGMPQuerierProtocolVersion"));
        RadioButtonEditor radioButton = new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                .getString("global.radiobutton.off.text"))));
        // The on/off buttons of attribute 0 are laid out in a row.
        radioButton.setLayout(new BoxLayout(radioButton, BoxLayout.X_AXIS));
        m.setEditor(0, radioButton);
        // Index 1, querier status, is a check box, and index 2 offers protocol versions 1, 2 and 3
        // with labels equal to their values.
        m.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
        m.setEditor(2, new RadioButtonEditor(new MibEnum(new Entry(1, "1"), new Entry(2, "2"), new Entry(3, "3"))));
        dom.applyModel(m);
        return dom;
    }

    /**
     * Returns the GMRP dialog, the mirror of the IGMP one: a write turning GMRP on is refused
     * while IGMP snooping is enabled.
     */
    public static Component createOfflineGMRPDialog(String bundel) {
        DataPanel dom = Dialog2Utilities.createDataPanel(bundel, Operation.LOAD_WRITE_BUTTON_SET, WebInterfaceMode.offline);
        RecordContainer m = new RecordContainer(new FrameLayoutManager(new Frame(Dialog2Utilities.getString("global.string.operation"), new Point(0, 0), 0))) {
            // Holds the outcome of the IGMP check between doAction1 and postAction1 for the same
            // write.
            private boolean error = false;

            @Override
            public void doAction1(SNMPContainer.Action action) throws Exception {
                if (action.getOperation().equals(Operation.WRITE)) {
                    // Unlike the IGMP dialog, no exception is caught here, so a failure reading
                    // the IGMP scalar leaves doAction1 by exception before the write.
                    int igmp = (Integer) MibTableUtilities.getScalarVariable(getAgent(), "hmAgentSwitchIGMPSnoopingAdminMode");
                    // IGMP snooping ENABLE on the agent together with 1 (on) in editor 0 blocks
                    // the write; otherwise the flag is cleared and the superclass writes.
                    if (igmp == HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.ENABLE && (Integer) getEditor(0).getValue() == 1) {// enable=1
                        error = true;
                    } else {
                        error = false;
                        super.doAction1(action);
                    }
                } else
                    super.doAction1(action);
            }

            @Override
            public void postAction1(SNMPContainer.Action action) {
                // A refused write shows the localized message and resets editor 0 to the GMRP
                // disabled value before the superclass post step.
                if (action.getOperation().equals(Operation.WRITE) && error) {
                    OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.gmrp.errorMessage.igmpEnabled"));
                    this.getEditor(0).setValue(P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED);
                }
                super.postAction1(action);
            }

        };
        m.setInstance(new Oid(0));
        // GMRP status is a scalar of dot1dExtBase read at instance 0.
        m.setTableName("dot1dExtBase");
        m.setInstance(new Oid(0));
        m.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("dot1dGmrpStatus"));
        m.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        // Attribute 0 uses the same on/off radio editor as the other switches (1 = on, 2 = off).
        m.setEditor(0, new RadioButtonEditor(new MibEnum(new Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new Entry(2, Dialog2Utilities
                .getString("global.radiobutton.off.text")))));
        dom.applyModel(m);
        return dom;
    }
    
}
