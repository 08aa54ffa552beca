/*
 * Builds and drives a settings page for the device's global spanning-tree values, read from and
 * written to several SNMP tables through the RecordContainer base class. initGUI sets up the
 * frames, binds twenty attributes to grid positions and editors, and adds fixed labels plus a
 * read-only root indicator. The attribute order given to setAttributeName fixes the numbers that
 * the constants and setEditor calls use. Before a write, preAction1 checks the max-age, hello-time
 * and forward-delay fields against each other and can cancel the write. After each action,
 * postAction1 shows or hides the conflict frame; after a load it also sets the root indicator and
 * rebuilds the version choices.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel for global STP configuration.
 *  
 */
public class StpGlobalPanel extends RecordContainer {
    /**
     * name of information panel.
     */
    private final static String INFORMATIONPANEL_NAME = "informationPanel";

    /**
     * index of stp-version attribute.
     */
    private final static int STP_FORCE_VERSION_ATTR_NR = 1;

    /**
     * force-version value for stp.
     */
    private final static int FORCE_VERSION_STP_VALUE = 1;

    /**
     * index of bridge-id attribute.
     */
    private final static int STP_BRIDGE_ID_ATTR_NR = 2;

    /**
     * index of root-id attribute.
     */
    private final static int STP_ROOT_ID_ATTR_NR = 8;

    /**
     * index of hello-time attribute.
     */
    private final static int STP_HELLO_TIME_ATTR_NR = 4;

    /**
     * index of forward-delay attribute.
     */
    private final static int STP_FORWARD_DELAY_ATTR_NR = 5;

    /**
     * index of max-ages attribute.
     */
    private final static int STP_MAX_AGE_ATTR_NR = 6;

    /**
     * index of conflict information attribute.
     */
    private final static int STP_INFORMATION_ATTR_NR = 19;

    /**
     * read-only checkbox showing whether this bridge is the root.
     */
    private JCheckBox isRootBox;

    /**
     * flag for M-STP in device.
     */
    private boolean noMSTP;

    /**
     * Creates the panel.
     * 
     * @param noMSTP is a flag for M-STP in device.
     */
    public StpGlobalPanel(boolean noMSTP) {
        // The flag must be stored before initGUI runs, because initGUI reads it to decide whether
        // to offer the third force-version entry.
        this.noMSTP = noMSTP;
        // The checkbox must exist before initGUI, which disables it and adds it to the layout.
        isRootBox = new JCheckBox();
        initGUI();
    }

    /**
     * takes the 16 possible priorities and returns its sorted list.
     * 
     * @return list of 16 priorities
     */
    public static List<Gauge> createPriorityList() {
        // The loop yields 0, 4096, 8192, … up to 15 * 4096 = 61440, in ascending order.
        List<Gauge> priorityList = new ArrayList<Gauge>();
        for (int i = 0; i < 16; i++) {
            priorityList.add(new Gauge(i * 4096));
        }
        return priorityList;
    }

    /**
     * This method sets the constraints for the labels in the second gridbag-Layout.
     * 
     * @param gridPosition is the minimum gridposition of a component in a GridBagLayout
     * @return constraints for a label
     */
    public static GridBagConstraintsExt createLabelConstraints2(Point gridPosition) {
        // The left inset of 25 indents the column 4 labels away from the columns to their left;
        // the labels stretch horizontally and keep to the line start.
        return new GridBagConstraintsExt(gridPosition, new Insets(3, 25, 3, 0), GridBagConstraintsExt.WEIGHTX_ALL,
                GridBagConstraintsExt.Anchor.line_start, GridBagConstraintsExt.Fill.horizontal);
    }

    /**
     * This method creates the GUI for the current page.
     */
    void initGUI() {
        // The conflict frame spans four columns on row 3 and holds only attribute 19, the MRP
        // config-error bridge.
        FrameLayoutManager.Frame informationFrame = new FrameLayoutManager.Frame(Dialog2Utilities
                .getString("dialog.stp.global.frame.information.text"), new GridBagConstraintsExt(new Point(0, 3),
                new Dimension(4, 1), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Fill.horizontal),
                STP_INFORMATION_ATTR_NR);

        // Naming the panel lets initGUI and postAction1 look it up later to change its visibility.
        informationFrame.setPanelName(INFORMATIONPANEL_NAME);

        // Frames in array order: operation (attribute 0), version (attribute 1), an empty filler,
        // configuration (attributes 2–18), another empty filler, and the conflict frame.
        FrameLayoutManager frameLayoutManager = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
                        new GridBagConstraintsExt(new Point(0, 0)), 0),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.stp.global.frame.version.text"),
                        new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.WEIGHT_NONE,
                                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both), 1),
                new FrameLayoutManager.Frame(new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.WEIGHTX_ALL,
                        GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal)),
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.stp.global.frame.configuration.text"),
                        new GridBagConstraintsExt(new Point(0, 1), new Dimension(4, 1), GridBagConstraintsExt.WEIGHT_NONE), 2, 3, 4, 5, 6,
                        7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18),
                new FrameLayoutManager.Frame(new GridBagConstraintsExt(new Point(5, 1), GridBagConstraintsExt.WEIGHTX_ALL,
                        GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal)), informationFrame });

        // The conflict frame starts hidden; postAction1 shows it when the MRP compatibility
        // checkbox reads 1.
        frameLayoutManager.getPanelforName("informationPanel").setVisible(false);
        setLayoutManager(frameLayoutManager);
        // Client tables are joined to the main table through "masterIndex", so one record holds
        // values from all five tables.
        setTableName("hmAgentStpMstEntry");
        addClientTable("hmAgentStpCstConfigGroup", "masterIndex");
        addClientTable("hmSystemTable", "masterIndex");
        addClientTable("hmAgentStpSwitchConfigGroup", "masterIndex");
        addClientTable("hmSysSwitchRedundancyGroup", "masterIndex");

        // Position in this list is the attribute number. Attributes 8 and 9 both bind the
        // designated root id, so it appears twice: once as a bridge id and once as a priority.
        // Attributes 10–12 fill the root column, 13–16 the topology column, and 17–18 are
        // checkboxes.
        setAttributeName(new RecordContainer.Element("hmSysStpEnable", null, createEditorConstraints(new Point(2, 0)), null),

        new RecordContainer.Element("hmAgentStpForceVersion", null, createEditorConstraints(new Point(3, 0)), null),
                new RecordContainer.Element("hmAgentStpMstBridgeIdentifier", createLabelConstraints(new Point(1, 1)),
                        createEditorConstraints(new Point(2, 1)), Dialog2Utilities.getMibString("hmAgentStpMstBridgeIdentifier")),
                new RecordContainer.Element("hmAgentStpCstBridgePriority", createLabelConstraints(new Point(1, 2)), createEditorConstraints(new Point(
                        2, 2)), Dialog2Utilities.getMibString("hmAgentStpCstBridgePriority")),
                new RecordContainer.Element("hmAgentStpCstBridgeHelloTime", createLabelConstraints(new Point(1, 3)),
                        createEditorConstraints(new Point(2, 3)), Dialog2Utilities.getMibString("hmAgentStpCstBridgeHelloTime")),
                new RecordContainer.Element("hmAgentStpCstBridgeFwdDelay", createLabelConstraints(new Point(1, 4)), createEditorConstraints(new Point(
                        2, 4)), Dialog2Utilities.getMibString("hmAgentStpCstBridgeFwdDelay")),
                new RecordContainer.Element("hmAgentStpCstBridgeMaxAge", createLabelConstraints(new Point(1, 5)), createEditorConstraints(new Point(2,
                        5)), Dialog2Utilities.getMibString("hmAgentStpCstBridgeMaxAge")),
                new RecordContainer.Element("hmAgentStpCstBridgeHoldCount", createLabelConstraints(new Point(1, 6)),
                        createEditorConstraints(new Point(2, 6)), Dialog2Utilities.getMibString("hmAgentStpCstBridgeHoldCount")),
                new RecordContainer.Element("hmAgentStpMstDesignatedRootId", null, createEditorConstraints(new Point(3, 1)), null),
                new RecordContainer.Element("hmAgentStpMstDesignatedRootId", null, createEditorConstraints(new Point(3, 2)), null),
                new RecordContainer.Element("hmAgentStpCstHelloTime", null, createEditorConstraints(new Point(3, 3)), null),
                new RecordContainer.Element("hmAgentStpCstRootFwdDelay", null, createEditorConstraints(new Point(3, 4)), null),
                new RecordContainer.Element("hmAgentStpCstMaxAge", null, createEditorConstraints(new Point(3, 5)), null),
                new RecordContainer.Element("hmAgentStpMstRootPortId", createLabelConstraints2(new Point(4, 2)), createEditorConstraints(new Point(5,
                        2)), Dialog2Utilities.getMibString("hmAgentStpMstRootPortId")),
                new RecordContainer.Element("hmAgentStpMstRootPathCost", createLabelConstraints2(new Point(4, 3)), createEditorConstraints(new Point(
                        5, 3)), Dialog2Utilities.getMibString("hmAgentStpMstRootPathCost")),
                new RecordContainer.Element("hmAgentStpMstTopologyChangeCount", createLabelConstraints2(new Point(4, 4)), createEditorConstraints(
                        new Point(5, 4)), Dialog2Utilities.getMibString("hmAgentStpMstTopologyChangeCount")),
                new RecordContainer.Element("hmAgentStpMstTimeSinceTopologyChange", createLabelConstraints2(new Point(4, 5)),
                        createEditorConstraints(new Point(5, 5)), Dialog2Utilities.getMibString("hmAgentStpMstTimeSinceTopologyChange")),
                new RecordContainer.Element("hmSysSwitchRedundancyRstpMrpMode", createLabelConstraints(new Point(1, 7)),
                        new GridBagConstraintsExt(new Point(2, 7), GridBagConstraintsExt.Anchor.center), Dialog2Utilities
                                .getString("dialog.stp.global.checkbox.mrpcompatibility.text")),
                new RecordContainer.Element("hmAgentStpBpduGuardMode", createLabelConstraints(new Point(1, 8)), new GridBagConstraintsExt(new Point(2,
                        8), GridBagConstraintsExt.Anchor.center), Dialog2Utilities.getString("dialog.stp.global.checkbox.bpduguard.text")),
                new RecordContainer.Element("hmSysSwitchRedundancyRstpMrpConfigErrorBridge", null, createEditorConstraints(new Point(2, 9)), null)
        );

        // Every attribute is read and written at instance 0.
        setInstance(new Oid(0));
        // Attribute 0 is a radio pair: value 1 means on, value 2 means off.
        setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
        // Values 1 and 2 are always offered, and value 3 only when the device supports M-STP.
        // postAction1 later removes or re-adds value 1.
        MibEnum stpVersionMibEnum = new MibEnum();
        stpVersionMibEnum.addEntry(new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.stp")));
        stpVersionMibEnum.addEntry(new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.rstp")));
        if (!noMSTP)
            stpVersionMibEnum.addEntry(new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.stp.global.frame.version.enum.mstp")));
        ComboBoxEditor forceVersionEditor = new ComboBoxEditor(stpVersionMibEnum);
        // The box takes its width from a fixed prototype string rather than from its items, which
        // postAction1 changes on every load.
        forceVersionEditor.setPrototypeDisplayValue("---------------");
        setEditor(1, forceVersionEditor);
        // The bridge priority can only be picked from the sixteen multiples of 4096.
        setEditor(3, new ComboBoxEditor(createPriorityList()));
        // Attributes 2 and 8 use the same bridge-id format. postAction1 compares their displayed
        // text to decide whether this bridge is root.
        setEditor(2, TextFieldEditor.createBridgeIdTextEditor());
        setEditor(8, TextFieldEditor.createBridgeIdTextEditor());
        setEditor(9, TextFieldEditor.createBridgePriorityTextEditor());
        setEditor(13, TextFieldEditor.createPortIdFormatTextEditor(this));
        setEditor(16, TextFieldEditor.createTimeTicksEditor());
        setEditor(17, CheckBoxEditor.createStdCheckBoxEditor());
        setEditor(18, CheckBoxEditor.createStdCheckBoxEditor());
        // For a non-empty value, the field shows the conflict text followed by the value formatted
        // as a bridge id. A null or empty value leaves the field as it was, so preAction1 clears
        // it before each load.
        setEditor(19, new TextFieldEditor(new TextFieldFormat.AbstractTextFieldFormat<OctetString>() {
            public void setValue(JTextField field, OctetString oid) throws Editor.InvalidValueException {
                if (oid != null) {
                    if (oid.getLength() > 0) {
                        field.setText(Dialog2Utilities.getString("dialog.stp.global.text.mrpconflict")
                                + Converter.BRIDGE_ID_CONVERTER.convert(oid));
                    }
                }
            }
        }));

        GridBagConstraintsExt c;
        // Each index of 3 matches the position of the configuration frame in the frame array. The
        // first two labels head the bridge and root columns on row 0.
        c = new GridBagConstraintsExt(new Point(2, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west);
        c.index = 3;
        getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.bridge")), c);
        c = new GridBagConstraintsExt(new Point(3, 0), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west);
        c.index = 3;
        getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.root")), c);
        // These two labels use the same 25-pixel left inset as createLabelConstraints2, so they
        // line up with the topology labels.
        c = new GridBagConstraintsExt(new Point(4, 0), new Insets(3, 25, 3, 3), GridBagConstraintsExt.Anchor.west);
        c.index = 3;
        getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.topology")), c);
        c = new GridBagConstraintsExt(new Point(4, 1), new Insets(3, 25, 3, 3), GridBagConstraintsExt.Anchor.west);
        c.index = 3;
        getLayoutManager().add(new JLabel(Dialog2Utilities.getString("dialog.stp.global.frame.configuarion.label.isroot")), c);
        c = new GridBagConstraintsExt(new Point(5, 1), GridBagConstraintsExt.Anchor.center);
        c.index = 3;
        // The box is for display only; postAction1 selects it after a load.
        isRootBox.setEnabled(false);
        getLayoutManager().add(isRootBox, c);
    }

    @Override
    protected TableEntryList getWriteableElements() {
        // A null result from the base class is returned unchanged. Otherwise its names and values
        // are copied into a new list in the new order.
        TableEntryList writable = super.getWriteableElements();
        if (writable == null) {
            return null;
        }
        TableEntryList result = new TableEntryList();
        List nameList = writable.getNameList();
        List valueList = writable.getValueList();
        // The max-age value is moved to the front so it comes first in the written name/value
        // list; the loop then copies each pair by index.
        MibTableUtilities.moveToStart(nameList, valueList, "hmAgentStpCstBridgeMaxAge");
        for (int i = 0; i < nameList.size(); i++) {
            result.add((String) nameList.get(i), valueList.get(i));
        }
        return result;
    }

    /**
     * Clears the conflict information before LOAD and checks the timer values before WRITE.
     * 
     * @param action a specific action to do
     */
    public void preAction1(SNMPContainer.Action action) {
        // The base class runs first, so the timer check below only runs when the write is still
        // enabled after it.
        super.preAction1(action);
        switch (action.getOperation()) {
            case LOAD:
                // clear text in information box before load
                ((JTextField) getEditor(STP_INFORMATION_ATTR_NR).getComponent()).setText("");
                break;

            case WRITE:
                if (action.isDoAction()) {
                    // check value maxAge, HelloTime, ForwardDelay on the GUI before writing:
                    // (2*(forwardDelay-1)>= maxAge >=2(helloTime+1))
                    int maxAge = ((Number) getEditor(STP_MAX_AGE_ATTR_NR).getValue()).intValue();
                    // The check needs 2*(forwardDelay-1) >= maxAge >= 2*(helloTime+1). Example:
                    // forwardDelay 15 and helloTime 2 allow maxAge 6 to 28. With maxAge 30, 30 >
                    // 28, so the write is cancelled.
                    int forwardDelay = ((Number) getEditor(STP_FORWARD_DELAY_ATTR_NR).getValue()).intValue();
                    int helloTime = ((Number) getEditor(STP_HELLO_TIME_ATTR_NR).getValue()).intValue();
                    // Either bound failing stops the action, so nothing is sent to the device. The
                    // user is told why.
                    if (maxAge > 2 * (forwardDelay - 1) || maxAge < 2 * (helloTime + 1)) {
                        action.setDoAction(false);
                        OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.stp.global.error.maxage.text"));
                    }
                }
                break;
        }
    }

    public void postAction1(SNMPContainer.Action action) {
        // The visibility update runs after every operation. Attribute 17 (STP_INFORMATION_ATTR_NR
        // - 2) is the MRP compatibility checkbox, and a value of 1 shows the conflict frame.
        super.postAction1(action);
        // Set visibility for conflictInfo panel (M-RPM)
        ((FrameLayoutManager) getLayoutManager()).getPanelforName(INFORMATIONPANEL_NAME).setVisible(
                ((Integer) ((CheckBoxEditor) this.getEditor(STP_INFORMATION_ATTR_NR - 2)).getValue()).intValue() == 1);
        switch (action.getOperation()) {
            case LOAD:
                /**
                 * select root check box if this switch actually is the root of the tree by compair root ID and bridge ID
                 */
                isRootBox.setSelected(((TextFieldEditor) this.getEditor(STP_BRIDGE_ID_ATTR_NR)).getText().equals(
                        ((TextFieldEditor) this.getEditor(STP_ROOT_ID_ATTR_NR)).getText()));

                // offer STP version only if it is the current setting
                Integer forceVersionValue = (Integer) getEntry().getValue("hmAgentStpForceVersion");
                // The value is read from the loaded record rather than from the editor, so the
                // choice below reflects the device's current setting.
                ComboBoxEditor forceVersionEditor = (ComboBoxEditor) this.getEditor(STP_FORCE_VERSION_ATTR_NR);
                // Value 1 (plain STP) is removed on each load and added back only when it is the
                // current setting. So STP can be kept but not newly chosen, and when added it sits
                // at the end of the list.
                forceVersionEditor.removeItem(new Integer(FORCE_VERSION_STP_VALUE));
                if (forceVersionValue.intValue() == STP_FORCE_VERSION_ATTR_NR) {
                    forceVersionEditor.addItem(new Integer(FORCE_VERSION_STP_VALUE));
                }
                // Selection happens after the list is rebuilt, so a current value of 1 is present
                // to select.
                forceVersionEditor.setSelectedItem(forceVersionValue);
                // A single remaining item means there is nothing to choose. Example: with noMSTP
                // set and the current value 2, only RSTP remains, so the box is disabled. With
                // M-STP offered, values 2 and 3 remain and the box is enabled.
                if (forceVersionEditor.getItemCount() == 1) {
                    forceVersionEditor.setEnabled(false);
                } else {
                    forceVersionEditor.setEnabled(true);
                }
        }
    }
}
