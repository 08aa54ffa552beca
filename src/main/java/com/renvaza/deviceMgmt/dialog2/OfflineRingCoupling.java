/*
 * Shows one device's ring-coupling setting as a Swing panel and lets the user edit it, backed by
 * the hmRingCoupling MIB table. The constructor builds a table model over six columns and lays out
 * the widgets. setAgent must run before any action, so that the table and the ifIndex converter
 * are bound to a device. On LOAD, doAction1 refreshes the table and collects the candidate
 * ifIndexes, and postAction1 then fills the port list and copies the first table row into the
 * radio and toggle buttons. On WRITE, doAction1 destroys the first existing row and builds a new
 * row, indexed by the chosen port, from the current widget state.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * The widgets are kept as fields so that the action hooks can read them on WRITE and set them
 * after LOAD; only mainPanel is handed out, through getComponent.
 */
public class OfflineRingCoupling extends AbstractContainer {

    /**
     * Table model restricted to the six hmRingCpl columns listed in the constructor; this class
     * only ever reads or destroys the row at index 0.
     */
    private MibTable hmRingCouplingEntry;
    private IfIndexConverter ifIndexConverter;
    private AgentModel agent;
    /**
     * Empty until a LOAD fills it in doAction1; postAction1 turns it into the port choices.
     */
    private List<Integer> ifIndexList = new ArrayList<Integer>();
    private JPanel mainPanel = new JPanel(new GridBagLayout());
    private JRadioButton functionOnButton;
    private JRadioButton functionOffButton;
    private JRadioButton redundancyModeButton;
    private JRadioButton extendedRedundancyModeButton;
    private JRadioButton ringCouplingButton;
    private JRadioButton netCouplingButton;
    /**
     * Image-only toggle buttons grouped in controlModeButtonGroup, so at most one is selected at a
     * time.
     */
    private JToggleButton controlModeInBandButton;
    private JToggleButton controlModeOutBandButton;
    private ButtonGroup functionButtonGroup = new ButtonGroup();
    private ButtonGroup controlModeButtonGroup = new ButtonGroup();
    private ButtonGroup redundancyModeButtonGroup = new ButtonGroup();
    private ButtonGroup couplingModeButtonGroup = new ButtonGroup();
    /**
     * Display strings are mapped to ifIndex integers; getValue gives the ifIndex, which serves
     * both as the row index suffix and as the value of hmRingCplInterconnIfIndex.
     */
    private ComboBoxEditor.ComboBoxEditor2<String, Integer> portComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();


    public OfflineRingCoupling() {
        super();
        // These column names must match the names passed to writeValue and getIntegerValue further
        // down.
        hmRingCouplingEntry = new DefaultMibTable(new String[] { "hmRingCplInterconnIfIndex", "hmRingCplRowStatus",
                "hmRingCplMode", "hmRingCplControlMode", "hmRingCplCouplingLinks", "hmRingCplNetCoupling" });
        initGui();
    }

    private void initGui() {
        // operation panel
        GridBagConstraintsExt gbcExt = new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.center);
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
        topPanel.add(functionOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")), gbcExt);
        gbcExt = new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Anchor.center);
        topPanel.add(functionOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")), gbcExt);
        functionButtonGroup.add(functionOnButton);
        functionButtonGroup.add(functionOffButton);
        // Off starts selected, so a WRITE with no loaded row and no user change ends the row as
        // NOT_IN_SERVICE.
        functionButtonGroup.setSelected(functionOffButton.getModel(), true);
        gbcExt = new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both);
        mainPanel.add(topPanel, gbcExt);

        // control mode constellation pictures
        JPanel tempPanel = new JPanel();
        tempPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.ringcoupling.frame.constellation.text")));
        tempPanel.add(controlModeInBandButton = new JToggleButton(DataLoader.getImage("/data/image/Symbole2MICE_OFF.gif")));
        tempPanel.add(controlModeOutBandButton = new JToggleButton(DataLoader.getImage("/data/image/Symbole2MICE_ON.gif")));
        controlModeButtonGroup.add(controlModeInBandButton);
        controlModeButtonGroup.add(controlModeOutBandButton);
        // In-band is the default selection; a loaded row whose mode fits neither constellation
        // leaves the selection as it was.
        controlModeInBandButton.setSelected(true);
        gbcExt = new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal);
        mainPanel.add(tempPanel, gbcExt);

        // port config
        tempPanel = new JPanel();
        tempPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.ringcoupling.frame.portconfig.text")));
        tempPanel.add(new JLabel(Dialog2Utilities.getString("dialog.ringcoupling.label.interconn_port.text")));
        tempPanel.add(portComboBox);
        gbcExt = new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.horizontal);
        gbcExt.gridwidth = 2;
        mainPanel.add(tempPanel, gbcExt);

        // redundancy mode
        tempPanel = new JPanel();
        tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
        tempPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.ringcoupling.frame.redundancy_mode.text")));
        tempPanel.add(redundancyModeButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.ringcoupling.label.redundant_ring.text")));
        tempPanel.add(extendedRedundancyModeButton = new JRadioButton(Dialog2Utilities
                .getString("dialog.ringcoupling.label.extended_redundancy.text")));
        // Unlike the other groups, the redundancy and coupling groups start with nothing selected.
        // A WRITE in that state falls into the else branches and writes EXTENDED_REDUNDANCY and
        // NET_COUPLING.
        redundancyModeButtonGroup.add(redundancyModeButton);
        redundancyModeButtonGroup.add(extendedRedundancyModeButton);
        gbcExt = new GridBagConstraintsExt(new Point(0, 2), GridBagConstraintsExt.Fill.both);
        mainPanel.add(tempPanel, gbcExt);

        // coupling mode
        tempPanel = new JPanel();
        tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
        tempPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities
                .getString("dialog.ringcoupling.frame.coupling_mode.text")));
        tempPanel.add(ringCouplingButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_ring.text")));
        tempPanel.add(netCouplingButton = new JRadioButton(Dialog2Utilities.getString("dialog.ringcoupling.label.mode_net.text")));
        couplingModeButtonGroup.add(ringCouplingButton);
        couplingModeButtonGroup.add(netCouplingButton);
        gbcExt = new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.Fill.both);
        mainPanel.add(tempPanel, gbcExt);

        // bottom filler panel
        gbcExt = new GridBagConstraintsExt(new Point(0, 3), GridBagConstraintsExt.WEIGHTY_ALL);
        // Empty filler in the last row that takes the spare vertical weight, so the panels above
        // stay at the top.
        mainPanel.add(new JPanel(), gbcExt);
    }


    @Override
    public void setAgent(AgentModel agent) {
        // The table needs the agent before refreshTable runs in LOAD. The converter is cached here
        // because postAction1 needs it for the port combo box.
        this.hmRingCouplingEntry.setAgent(agent);
        this.agent = agent;
        this.ifIndexConverter = agent.getIfIndexConverter();
    }

    @Override
    protected void preAction1(SNMPContainer.Action action) {}

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception {
        if (action.getOperation().equals(Operation.LOAD)) {
            hmRingCouplingEntry.refreshTable();
            // Both the SNMP table read and the interface list fetch happen here, while the widgets
            // are changed only in postAction1. The list passes through the filter from
            // Dialog2Utilities before it becomes port choices.
            ifIndexList = BaseDialogUtilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());

        } else if (action.getOperation().equals(Operation.WRITE)) {
            // Only the first existing row is destroyed, whatever its index, before the replacement
            // row is created.
            if (hmRingCouplingEntry.getNoOfEntries() != 0) {
                hmRingCouplingEntry.getEntryAtIndex(0).writeValue("hmRingCplRowStatus", SNMPv2_TC.RowStatus.DESTROY);
            }
            // The row index is 1 followed by the chosen ifIndex; for example, ifIndex 5 gives the
            // instance suffix 1.5.
            MibTableEntry entry = hmRingCouplingEntry.createEntry(new Oid(new int[] { 1, portComboBox.getValue() }));
            // CREATE_AND_WAIT comes first so the columns can be set on the new row; the final row
            // status write at the end either activates the row or leaves it NOT_IN_SERVICE.
            entry.writeValue("hmRingCplRowStatus", SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
            entry.writeValue("hmRingCplInterconnIfIndex", portComboBox.getValue());
            // Both constellations write control mode LOCAL and differ only in hmRingCplMode,
            // SLAVE_OFF for in-band and SLAVE_ON for out-of-band. If neither toggle is selected,
            // neither column is written.
            if (controlModeInBandButton.isSelected()) {
                entry.writeValue("hmRingCplMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_OFF);
                entry.writeValue("hmRingCplControlMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);
            } else if (controlModeOutBandButton.isSelected()) {
                entry.writeValue("hmRingCplMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_ON);
                entry.writeValue("hmRingCplControlMode", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);
            }
            if (redundancyModeButton.isSelected()) {
                entry.writeValue("hmRingCplCouplingLinks",
                        HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.BASIC_REDUNDANCY);
            } else {
                entry.writeValue("hmRingCplCouplingLinks",
                        HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.EXTENDED_REDUNDANCY);
            }
            if (ringCouplingButton.isSelected()) {
                entry.writeValue("hmRingCplNetCoupling", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.RING_COUPLING);
            } else {
                entry.writeValue("hmRingCplNetCoupling", HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.NET_COUPLING);
            }
            // The On/Off choice is read by comparing the group's selected model with the On
            // button's model; Off is preselected in initGui, so the group has a selection here.
            entry.writeValue("hmRingCplRowStatus", functionButtonGroup.getSelection().equals(functionOnButton.getModel()) ? SNMPv2_TC.RowStatus.ACTIVE
                            : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
        }
    }

    @Override
    protected void postAction1(SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.LOAD)) {
            // The converter and entry list are reset on every LOAD, before setValue, so that the
            // loaded ifIndex can be matched to one of the fresh entries.
            portComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
            portComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));
            // With no row on the device, every widget keeps its previous state.
            if (hmRingCouplingEntry.getNoOfEntries() != 0) {
                portComboBox.setValue(hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplInterconnIfIndex"));
                // Any status other than ACTIVE, for example NOT_IN_SERVICE, is shown as Off.
                if (hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplRowStatus").equals(SNMPv2_TC.RowStatus.ACTIVE)) {
                    functionButtonGroup.setSelected(functionOnButton.getModel(), true);
                } else {
                    functionButtonGroup.setSelected(functionOffButton.getModel(), true);
                }
                Integer controlMode = hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue(
                        "hmRingCplControlMode");
                Integer mode = hmRingCouplingEntry.getEntryAtIndex(0)
                        .getIntegerValue("hmRingCplMode");
                // Only LOCAL control mode maps onto a constellation toggle.
                boolean controlModeLocal = (controlMode == HMRING_MGMT_SNMP_MIB.HM_RING_CPL_CONTROL_MODE.LOCAL);
                // A DISABLE mode leaves the toggles untouched. For example, SLAVE_ON with LOCAL
                // selects the out-of-band toggle, while SLAVE_ON with any other control mode
                // changes nothing.
                if (!mode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.DISABLE)) {
                    if (mode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_OFF) && controlModeLocal) {
                        controlModeButtonGroup.setSelected(controlModeInBandButton.getModel(), true);
                    } else if (mode.equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_MODE.SLAVE_ON) && controlModeLocal) {
                        controlModeButtonGroup.setSelected(controlModeOutBandButton.getModel(), true);
                    }
                }
                // Any value other than BASIC_REDUNDANCY selects extended redundancy.
                if (hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplCouplingLinks")
                        .equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_COUPLING_LINKS.BASIC_REDUNDANCY)) {
                    redundancyModeButtonGroup.setSelected(redundancyModeButton.getModel(), true);
                } else {
                    redundancyModeButtonGroup.setSelected(extendedRedundancyModeButton.getModel(), true);
                }
                // Any value other than RING_COUPLING selects net coupling, the same fallback that
                // WRITE uses when the ring button is not selected.
                if (hmRingCouplingEntry.getEntryAtIndex(0).getIntegerValue("hmRingCplNetCoupling")
                        .equals(HMRING_MGMT_SNMP_MIB.HM_RING_CPL_NET_COUPLING.RING_COUPLING)) {
                    couplingModeButtonGroup.setSelected(ringCouplingButton.getModel(), true);
                } else {
                    couplingModeButtonGroup.setSelected(netCouplingButton.getModel(), true);
                }
            }
        }
    }

    @Override
    public Container getComponent() {
        // Returns the same panel each time; it is built once by initGui in the constructor.
        return mainPanel;
    }

}
