/*
 * A Swing panel for viewing and editing a device's ring redundancy setup over SNMP. It offers up
 * to three protocol versions, each backed by its own model object (HiperringModel, MRPModel,
 * FHRModel), plus optional ARC client and manager settings. The SNMPContainer hooks drive the data
 * flow. On LOAD, doAction1 reads the port list, the VLAN limit and all models off the event
 * thread, and postAction1 builds the port combo boxes and picks a version. Picking a version fires
 * versionListener, which swaps the model, rebuilds the whole form with initGui, fills it with
 * showData and applies the DIP-switch lock with updateRMStatus. On WRITE, preAction1 validates and
 * snapshots the form on the event thread before doAction1 writes it.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.wizard.arc.ARCWizard;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class RingRedundancePanel extends AbstractContainer {

	/** no space on left side */
	private static final Insets NO_LSPACE = new Insets(3, 0, 3, 3);

	/** no space on right side */
	private static final Insets NO_RSPACE = new Insets(3, 3, 3, 0);

	/**
	 * Model of the version currently chosen; null until a version button's action fires, and
	 * initGui builds only the version selector while it is null.
	 */
	private RingRedundanceModel model;

	/**
	 * One model per version button; versionListener points model at one of these, and setAgent and
	 * loadSynchron prepare them together.
	 */
	private HiperringModel hiperringModel = new HiperringModel();
	private MRPModel mrpModel = new MRPModel();
	private FHRModel fhrModel = new FHRModel();

	/**
	 * Scalar DIP switch table, recreated in setAgent and read by isDipRedundancyActive.
	 */
	private MibTable dipSwitchTable;
	// labels
	private JLabel configErrorLabel;

	// checkboxes
	private JCheckBox redundanceState;
	/**
	 * Read-only indicator, ticked by showData when the model reports a failed configuration.
	 */
	private JCheckBox configOperFailed;

	/**
	 * Lives on rmConfPanel, so updateRMStatus enables or disables it together with that panel.
	 */
	private JCheckBox advancedModeCheckBox;

	// textfields
	private JTextField opStatePrimaryTextField;
	/**
	 * Read-only display of the second ring port's operational state.
	 */
	private JTextField opStateSecondaryTextField;
	/**
	 * Created only when the model supports round trip delay; it stays null otherwise, so every use
	 * checks supportsRoundTripDelay first.
	 */
	private JTextField roundTripDelayTextField;
	/**
	 * Agent set in setAgent; used for scalar reads and writes and handed to the ARC wizard.
	 */
	private AgentModel agent;

	// radio buttons
	private JRadioButton stateRedManagerActive;
	/**
	 * Read-only display of whether a redundancy manager is active; showData selects one of these
	 * three buttons.
	 */
	private JRadioButton stateRedManagerInactive;
	/**
	 * Never shown; selecting it clears the visible active and inactive buttons when the model
	 * reports null.
	 */
	private JRadioButton stateRedManagerNoRedManager;

	/**
	 * The three version buttons share one ButtonGroup, and their action events drive
	 * versionListener.
	 */
	private JRadioButton version1Button;
	private JRadioButton version2Button;
	private JRadioButton version3Button;

	/**
	 * ARC client choices: off, read and read/write, mapped to DISABLED, CHECK_ONLY and ENABLED
	 * admin status.
	 */
	private JRadioButton arcClientOff;
	private JRadioButton arcClientRead;
	private JRadioButton arcClientReadWrite;
	/**
	 * ARC manager on/off choice, shown only while updateARC decides the device acts as an active
	 * manager.
	 */
	private JRadioButton arcManagerOn;
	private JRadioButton arcManagerOff;

	/**
	 * Groups used to set and read the ARC selections by button model in showARCData and
	 * RingRedundanceUserData.
	 */
	private ButtonGroup arcClientButtonGroup;
	private ButtonGroup arcManagerButtonGroup;

	/**
	 * Root container returned by getComponent; initGui empties and refills it on every call.
	 */
	private JPanel mainPanel;
	/**
	 * Redundancy manager mode panel; its direct children are enabled or disabled by
	 * updateRMStatus.
	 */
	private JPanel rmPanel;
	/**
	 * Advanced mode panel, also locked by updateRMStatus.
	 */
	private JPanel rmConfPanel;
	/**
	 * Node count panel, built only when the model supports nodes; redListener shows or hides it.
	 */
	private JPanel nodesPanel;

	/**
	 * Manager mode buttons; the hidden redModeUnknown button stands for a null isManager answer.
	 */
	private JRadioButton redModeOn;
	private JRadioButton redModeOff;
	private JRadioButton redModeUnknown;

	/**
	 * Function on/off buttons; the hidden funcNotSel button stands for a null isActive answer.
	 */
	private JRadioButton funcOn;
	private JRadioButton funcOff;
	private JRadioButton funcNotSel;

	/**
	 * Recovery delay buttons shown for MRPModel; the hidden NotSel button stands for a null delay.
	 */
	private JRadioButton ringrecoveryMrrp200ms;
	private JRadioButton ringrecoveryMrrp500ms;
	private JRadioButton ringrecoveryMrrpNotSel;

	/**
	 * Recovery delay buttons shown for HiperringModel; the hidden NotSel button stands for a null
	 * delay.
	 */
	private JRadioButton ringrecoveryHiper300ms;
	private JRadioButton ringrecoveryHiper500ms;
	private JRadioButton ringrecoveryHiperNotSel;

	/**
	 * Converter taken from the agent in setAgent; it classifies ifIndex values and builds the
	 * combo box port lists.
	 */
	private IfIndexConverter converter;

	// text fields
	private JTextField vlanTextField;

	/**
	 * Created on every initGui call, even when no nodes panel holds it.
	 */
	private JTextField nodesTextField;

	/**
	 * Highest VLAN ID the device accepts, read on LOAD; while it is null, isVlanIDinRange rejects
	 * every value.
	 */
	private Integer maxVlanId = null;

	// buttons
	final JButton button = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.delete"));

	/**
	 * When false, the manager-related panels stay hidden whatever the model supports.
	 */
	private final boolean rmVisible;

	/**
	 * When false, the VLAN panel stays hidden.
	 */
	private final boolean showVlanId;

	/**
	 * When false, the version 1 button is created but never placed, so it cannot be clicked.
	 */
	private final boolean withHiperRingV1;

	/**
	 * When true, the version 3 button is placed, fhrModel is loaded and version 3 becomes the
	 * fallback choice.
	 */
	private final boolean withRPC;

	/**
	 * True when DIP switch redundancy is not in effect; updateRMStatus uses it to enable the
	 * delete button and the manager panels.
	 */
	private boolean activate = false;

	/**
	 * ARC panels exist only when withARCFunc is true; updateARC toggles their visibility.
	 */
	private JPanel arcClientPanel;

	private JPanel arcManagerPanel;

	/**
	 * Port editors map display strings to ifIndex values; postAction1 recreates them on each LOAD,
	 * before initGui places them.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> primaryPortComboBox;

	private ComboBoxEditor.ComboBoxEditor2<String, Integer> secondaryPortComboBox;

	/**
	 * Port ifIndex list fetched on LOAD; postAction1 turns it into combo box items.
	 */
	private List<Integer> ifIndexList = new ArrayList<Integer>();

	/**
	 * Defaults to true, so the four-argument constructor includes the ARC controls.
	 */
	private boolean withARCFunc = true;

	/**
	 * Single-column tables for the ARC admin status scalars; they are refreshed in loadSynchron
	 * and read at index 0 in showARCData.
	 */
	private DefaultMibTable arcManagerConfigTable = new DefaultMibTable(new String[] { "hmArcManagerAdminStatus" });

	private DefaultMibTable arcClientConfigTable = new DefaultMibTable(new String[] { "hmArcClientAdminStatus" });

	/**
	 * Model is still null here, so initGui builds only the version selector; the rest appears once
	 * a LOAD selects a version.
	 */
	public RingRedundancePanel(boolean rmVisible, boolean showVlanId, boolean withRPC, boolean withHiperRingV1) {
		this.mainPanel = new JPanel(new BorderLayout());
		this.rmVisible = rmVisible;
		this.showVlanId = showVlanId;
		this.withRPC = withRPC;
		this.withHiperRingV1 = withHiperRingV1;
		initGui();
	}

	/**
	 * Same as the other constructor, but sets withARCFunc before initGui runs.
	 */
	public RingRedundancePanel(boolean rmVisible, boolean showVlanId, boolean withRPC, boolean withHiperRingV1, boolean withARCFunc) {
		this.mainPanel = new JPanel(new BorderLayout());
		this.rmVisible = rmVisible;
		this.showVlanId = showVlanId;
		this.withRPC = withRPC;
		this.withHiperRingV1 = withHiperRingV1;
		this.withARCFunc = withARCFunc;
		initGui();
	}

	/**
	 * Create and return a button for deleting the ring redundance configuration of the selected
	 * model.
	 * 
	 * @param dp
	 *            Panel on which the action will be executed.
	 * @return Button to delete the configuration on the panel.
	 */
	public JButton getDeleteButton(final DataPanel dp) {
		// On each click, deletes the current model's configuration in the background and then
		// reloads the panel asynchronously, so the form shows the device's state after the delete.
		button.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(button) {

					@Override
					public Void doInBackground() throws Exception {
						model.delete();
						return null;
					}

					@Override
					public void done(Void result) {
						dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
					}
				});
			}
		});
		return button;
	}

	/**
	 * Utility method to check the GUI controls for consistency before save button was pressed.
	 * 
	 * @return true, if all controls has valid inputs; otherwise false.
	 */
	private boolean isConfigurationOk() {
		// Checks run in a fixed order and stop at the first failure, which shows an error dialog:
		// equal ports, VLAN out of range, then each port must be physical or link aggregation. For
		// example, ports 1 and 1 fail on the first check before the VLAN is looked at.
		assert EventQueue.isDispatchThread();
		Integer priPort = primaryPortComboBox.getValue();
		Integer secPort = secondaryPortComboBox.getValue();

		if (primPortEqualsRedPort()) {
			return showMessageDialog(mainPanel, Dialog2Utilities.getString("dialog.hiperring.errorMessage.secondaryPortEqualsPrimary"));
		}
		if (!isVlanIDinRange()) {
			return showMessageDialog(mainPanel, Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.vlanOutOfRange",
					new Object[] { maxVlanId }));
		}
		if (!isPhysicalPort(priPort) && !isLAGPort(priPort)) {
			return showMessageDialog(mainPanel, Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.noPhysicalPort",
					new Object[] { priPort }));
		}
		if (!isPhysicalPort(secPort) && !isLAGPort(secPort)) {
			return showMessageDialog(mainPanel, Dialog2Utilities.getFormattedString("dialog.hiperring.errorMessage.noPhysicalPort",
					new Object[] { secPort }));
		}
		return true;
	}

	/**
	 * Returns false every time, so callers can report the error and reject the input in one return
	 * statement.
	 */
	private boolean showMessageDialog(JPanel componentDialog, String message) {
		OptionPane.showMessageDialog(componentDialog, message, Dialog2Utilities.getString("global.string.error"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Example: with maxVlanId 100, an empty field reads as 0, and 0 <= 100 passes; text 150 gives
	 * 150 > 100 and fails. A null maxVlanId fails for any input.
	 */
	private boolean isVlanIDinRange() {
		if (maxVlanId != null && getVlanID().intValue() <= maxVlanId.intValue()) {
			return true;
		}
		return false;
	}

	private Integer getVlanID() {
		// Empty text counts as VLAN 0; other text is parsed as an integer, so it relies on the
		// field's integer format.
		return vlanTextField.getText().equals("") ? new Integer(0) : new Integer(vlanTextField.getText());
	}

	private Integer getNodes() {
		// Empty text counts as 0 nodes.
		return nodesTextField.getText().equals("") ? new Integer(0) : new Integer(nodesTextField.getText());
	}

	private void write(RingRedundanceUserData userData) throws Exception {
		 // Passes the snapshot fields in the argument order model.write expects; this runs off the
		 // event thread, using only values captured on it.
		 this.model.write(userData.primPort, userData.redPort, userData.vlanId, userData.manager, userData.advancedModecheckBox, 
				 userData.function, userData.nodes, userData.ringRecoveryDelay);
		
	}

	private boolean isPhysicalPort(Integer ifIndex) {
		// A missing selection is neither physical nor link aggregation, so isConfigurationOk
		// rejects it.
		if (ifIndex == null)
			return false;
		return converter.isPhysicalPort(ifIndex.intValue());
	}

	private boolean isLAGPort(Integer ifIndex) {
		if (ifIndex == null)
			return false;
		return converter.isLinkAggregationPort(ifIndex.intValue());
	}

	private boolean primPortEqualsRedPort() {
		// A null primary port never counts as equal, so two empty selections pass this check.
		return primaryPortComboBox.getValue() != null && primaryPortComboBox.getValue().equals(secondaryPortComboBox.getValue());
	}

	/**
	 * Builds the whole form from scratch with new components on each call. Listeners and
	 * references held by earlier builds therefore point at discarded widgets, which is why callers
	 * follow with showData and updateRMStatus.
	 */
	private void initGui() {
		JPanel northPanel;
		JPanel panel; // temporary panel
		int row = 0;
		int versionColumn = 0;
		// Clears the previous build, since this runs again on every version switch.
		mainPanel.removeAll();
		mainPanel.add(BorderLayout.NORTH, northPanel = new JPanel(new GridBagLayout()));

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.version.text")));
		
		version1Button = new JRadioButton();
		version1Button.setName("version1Button");
		// The version 1 button is always created and added to the group, so the selection and
		// source checks below work even when it is not shown.
		if (withHiperRingV1) {
			ViewUtils.placeComponent(panel, version1Button, versionColumn++, 0, NO_RSPACE);
			ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version1.text")), versionColumn++, 0,
					NO_LSPACE);
		}
		
		version2Button = new JRadioButton();
		ViewUtils.placeComponent(panel, version2Button, versionColumn++, 0, NO_RSPACE);
		version2Button.setName("version2Button");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version2.text")), versionColumn++, 0,
				NO_LSPACE);
		ViewUtils.placeComponent(northPanel, panel, 0, row++, 2, 1);
		
		version3Button = new JRadioButton();
		version3Button.setName("version3Button");
		if (withRPC) {
			ViewUtils.placeComponent(panel, version3Button, versionColumn++, 0, NO_RSPACE);
			ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.version3.text")), versionColumn++, 0,
					NO_LSPACE);
			ViewUtils.placeComponent(northPanel, panel, 0, row++, 2, 1);
		}
		
		// Grouping makes the version buttons mutually exclusive, including any that are not
		// placed.
		ButtonGroup vg = new ButtonGroup();
		vg.add(version1Button);
		vg.add(version2Button);
		vg.add(version3Button);
		
		// With a null model all three stay unselected.
		version1Button.setSelected(this.model instanceof HiperringModel);
		version2Button.setSelected(this.model instanceof MRPModel);
		version3Button.setSelected(this.model instanceof FHRModel);
		
		version1Button.addActionListener(versionListener);
		version2Button.addActionListener(versionListener);
		version3Button.addActionListener(versionListener);

		// Everything below reads model capabilities and needs the port combo boxes from
		// postAction1, so it waits until a version has been chosen.
		if (model == null) {
			return;
		}
		panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport1.text")));
		panel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.port.text")));
		panel.add(primaryPortComboBox);
		primaryPortComboBox.setName("portPrimaryComboBox");
		panel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.opstate.text")));
		panel.add(opStatePrimaryTextField = new JTextField());
		opStatePrimaryTextField.setName("opStatePrimaryTextField");
		opStatePrimaryTextField.setEnabled(false);
		ViewUtils.placeComponent(northPanel, panel, 0, row);
		// Fixes the width of both port panels at 170 so the two columns line up, keeping the
		// computed height.
		panel.setPreferredSize(new Dimension(170, panel.getPreferredSize().height));

		panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport2.text")));
		panel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.port.text")));
		panel.add(secondaryPortComboBox);
		secondaryPortComboBox.setName("portSecondaryComboBox");
		panel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.opstate.text")));
		panel.add(opStateSecondaryTextField = new JTextField());
		opStateSecondaryTextField.setName("opStateSecondaryTextField");
		opStateSecondaryTextField.setEnabled(false);
		panel.setPreferredSize(new Dimension(170, panel.getPreferredSize().height));
		ViewUtils.placeComponent(northPanel, panel, 1, row);
		row++;

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_state.text")));
		// Status display only; both visible buttons are disabled below.
		ViewUtils.placeComponent(panel, stateRedManagerActive = new JRadioButton(), 0, 0, NO_RSPACE);
		stateRedManagerActive.setName("stateRedManagerActiveButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.red_manager_active.text")), 1, 0, NO_LSPACE);
		ViewUtils.placeComponent(panel, stateRedManagerInactive = new JRadioButton(), 2, 0, NO_RSPACE);
		stateRedManagerInactive.setName("stateRedManagerInactiveButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.red_manager_inactive.text")), 3, 0, NO_LSPACE);
		stateRedManagerNoRedManager = new JRadioButton("");
		stateRedManagerNoRedManager.setName("stateRedManagerNoRedManagerButton");
		stateRedManagerNoRedManager.setVisible(false);
		ViewUtils.placeComponent(northPanel, panel, 0, row++, 2, 1);
		// Shown only when rmVisible is set and the model supports showing the manager status.
		panel.setVisible(rmVisible ? model.supportsShowRedundanceManagerStatus() : false);
		stateRedManagerActive.setEnabled(false);
		stateRedManagerInactive.setEnabled(false);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(stateRedManagerActive);
		bg.add(stateRedManagerInactive);
		bg.add(stateRedManagerNoRedManager);
		
		rmConfPanel = new JPanel(new GridBagLayout());
		rmConfPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager_config.text")));
		ViewUtils.placeComponent(rmConfPanel, advancedModeCheckBox = new JCheckBox(), 0, 1, NO_RSPACE);
		advancedModeCheckBox.setName("advancedModeCheckBox");
		ViewUtils.placeComponent(rmConfPanel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.advanced_mode.text")), 1, 1, NO_LSPACE);
		ViewUtils.placeComponent(northPanel, rmConfPanel, 0, row++, 2, 1);
		// Shown only when rmVisible is set and the model supports react-on-link-change.
		rmConfPanel.setVisible(rmVisible ? model.supportsReactOnLinkChange() : false);
		
		rmPanel = new JPanel(new GridBagLayout());
		rmPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager.text")));
		ViewUtils.placeComponent(rmPanel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.mode.text")), 0, 0);
		ViewUtils.placeComponent(rmPanel, redModeOn = new JRadioButton(), 1, 0, NO_RSPACE);
		redModeOn.setName("redModeOnButton");
		ViewUtils.placeComponent(rmPanel, new JLabel(Dialog2Utilities.getString("global.radiobutton.on.text")), 2, 0, NO_LSPACE);
		ViewUtils.placeComponent(rmPanel, redModeOff = new JRadioButton(), 3, 0, NO_RSPACE);
		redModeOff.setName("redModeOffButton");
		ViewUtils.placeComponent(rmPanel, new JLabel(Dialog2Utilities.getString("global.radiobutton.off.text")), 4, 0, NO_LSPACE);
		// Hidden and preselected, so no visible mode is selected until showData or
		// showDefaultValues picks one.
		redModeUnknown = new JRadioButton();
		redModeUnknown.setName("redModeUnknownButton");
		redModeUnknown.setVisible(false);
		redModeUnknown.setSelected(true);
		ViewUtils.placeComponent(northPanel, rmPanel, 0, row++, 2, 1);
		rmPanel.setVisible(rmVisible);
		ButtonGroup rgMode = new ButtonGroup();
		rgMode.add(redModeOn);
		rgMode.add(redModeOff);
		rgMode.add(redModeUnknown);
		// These may be disabled again right after by updateRMStatus when DIP switch redundancy is
		// active.
		redModeOn.setEnabled(true);
		redModeOff.setEnabled(true);
		redModeUnknown.setEnabled(true);

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
		ViewUtils.placeComponent(panel, ringrecoveryHiper500ms = new JRadioButton(), 0, 0, NO_RSPACE);
		ringrecoveryHiper500ms.setName("ringrecoveryHiper500msButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_standard.text")), 1, 0, NO_LSPACE);
		ViewUtils.placeComponent(panel, ringrecoveryHiper300ms = new JRadioButton(), 0, 1, NO_RSPACE);
		ringrecoveryHiper300ms.setName("ringrecoveryHiper300msButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_accelerated.text")), 1, 1, NO_LSPACE);
		bg = new ButtonGroup();
		bg.add(ringrecoveryHiper500ms);
		bg.add(ringrecoveryHiper300ms);
		bg.add(ringrecoveryHiperNotSel = new JRadioButton());
		ringrecoveryHiperNotSel.setName("ringrecoveryHiperNotSelButton");
		ringrecoveryHiperNotSel.setSelected(true);
		ringrecoveryHiperNotSel.setVisible(false);
		ViewUtils.placeComponent(northPanel, panel, 0, row);
		// Hiperring recovery choices appear only when the Hiperring model is chosen and rmVisible
		// is set.
		panel.setVisible(model == this.hiperringModel && rmVisible);

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		ViewUtils.placeComponent(panel, funcOn = new JRadioButton(), 0, 0, NO_RSPACE);
		funcOn.setName("funcOnButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("global.radiobutton.on.text")), 1, 0, NO_LSPACE);
		ViewUtils.placeComponent(panel, funcOff = new JRadioButton(), 0, 1, NO_RSPACE);
		funcOff.setName("funcOffButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("global.radiobutton.off.text")), 1, 1, NO_LSPACE);
		bg = new ButtonGroup();
		bg.add(funcOn);
		bg.add(funcOff);
		bg.add(funcNotSel = new JRadioButton());
		funcNotSel.setName("funcNotSelButton");
		funcNotSel.setSelected(true);
		funcNotSel.setVisible(false);
		ViewUtils.placeComponent(northPanel, panel, 0, row);
		// The on/off operation panel appears only for models that support switching the ring on
		// and off.
		panel.setVisible(model.supportsOnOff());

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
		ViewUtils.placeComponent(panel, ringrecoveryMrrp500ms = new JRadioButton(), 0, 0, NO_RSPACE);
		ringrecoveryMrrp500ms.setName("ringrecoveryMrrp500msButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_500ms.text")), 1, 0, NO_LSPACE);
		ViewUtils.placeComponent(panel, ringrecoveryMrrp200ms = new JRadioButton(), 0, 1, NO_RSPACE);
		ringrecoveryMrrp200ms.setName("ringrecoveryMrrp200msButton");
		ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_200ms.text")), 1, 1, NO_LSPACE);
		bg = new ButtonGroup();
		bg.add(ringrecoveryMrrp500ms);
		bg.add(ringrecoveryMrrp200ms);
		bg.add(ringrecoveryMrrpNotSel = new JRadioButton());
		ringrecoveryMrrpNotSel.setName("ringrecoveryMrrpNotSelButton");
		ringrecoveryMrrpNotSel.setSelected(true);
		ringrecoveryMrrpNotSel.setVisible(false);
		ViewUtils.placeComponent(northPanel, panel, 1, row);
		// MRP recovery choices appear only when the MRP model is chosen and rmVisible is set.
		panel.setVisible(model == this.mrpModel && rmVisible);

		panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringinformation.text")));
		redundanceState = new JCheckBox();
		redundanceState.setName("redundanceStateCheckBox");
		configOperFailed = new JCheckBox();
		configOperFailed.setName("configOperFailed");
		configOperFailed.setEnabled(false);
		redundanceState.setEnabled(false);
		// The ring information panel is placed only when round trip delay is supported; otherwise
		// it is built but never added.
		if (model.supportsRoundTripDelay()) {
			ViewUtils.placeComponent(panel, new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.roundtripdelay.text")), 0, 2, NO_LSPACE);
			ViewUtils.placeComponent(panel, roundTripDelayTextField = new JTextField(4), 1, 2, NO_RSPACE);
			roundTripDelayTextField.setEnabled(false);
		}
		if (model.supportsRoundTripDelay()) {
			ViewUtils.placeComponent(northPanel, panel, 1, row);
		}
		// Moves on after the shared row of operation, recovery and information panels.
		row++;

		panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.vlan.text")));
		panel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.vlanid.text")));
		panel.add(vlanTextField = new TextFieldEditor(new TextFieldFormat.IntegerFormat(0)));
		vlanTextField.setName("vlanIdTextField");
		ViewUtils.placeComponent(northPanel, panel, 0, row++, 2, 1);
		// Shown only when showVlanId is set and the model supports a VLAN.
		panel.setVisible(showVlanId ? model.supportsVLAN() : false);

		nodesTextField = new TextFieldEditor(new TextFieldFormat.IntegerFormat(0));
		if (model.supportsNodes()) {
			nodesPanel = new JPanel(new GridLayout(0, 2));
			nodesPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.nodes.text")));
			nodesPanel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.number.text")));
			nodesPanel.add(nodesTextField);
			ViewUtils.placeComponent(northPanel, nodesPanel, 0, row++, 2, 1);
			// Events from redModeOn show the nodes panel and events from redModeOff hide it.
			// ButtonGroup fires the old button's deselect before the new button's select, so
			// switching Off to On leaves the panel visible and On to Off leaves it hidden.
			ItemListener redListener = new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					if (e.getSource().equals(redModeOn)) {
						nodesPanel.setVisible(true);
					} else {
						nodesPanel.setVisible(false);
					}
				}
			};
			redModeOn.addItemListener(redListener);
			redModeOff.addItemListener(redListener);
		}

		panel = new JPanel(new GridLayout(1, 1));
		panel.setBorder(BorderFactory.createTitledBorder("Information"));
		// A single space keeps the label's height while no message is set.
		panel.add(configErrorLabel = new JLabel(" "));
		ViewUtils.placeComponent(northPanel, panel, 0, row++, 2, 1);

		if (withARCFunc) {
			arcClientPanel = new JPanel(new FlowLayout());
			arcClientPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.arc.text")));
			arcClientPanel.add(arcClientOff = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
			arcClientPanel.add(arcClientRead = new JRadioButton((Dialog2Utilities.getString("dialog.hiperring.radiobutton.arc_read.text"))));
			arcClientPanel.add(arcClientReadWrite = new JRadioButton((Dialog2Utilities.getString("dialog.hiperring.radiobutton.arc_readwrite.text"))));
			arcClientButtonGroup = new ButtonGroup();
			arcClientButtonGroup.add(arcClientOff);
			arcClientButtonGroup.add(arcClientRead);
			arcClientButtonGroup.add(arcClientReadWrite);
			ViewUtils.placeComponent(northPanel, arcClientPanel, 0, row++, 2, 1);
			// Both ARC panels start hidden; updateARC reveals one of them once listeners fire.
			arcClientPanel.setVisible(false);

			arcManagerPanel = new JPanel(new FlowLayout());
			arcManagerPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.arc.text")));
			arcManagerPanel.add(arcManagerOn = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")));
			arcManagerPanel.add(arcManagerOff = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
			arcManagerButtonGroup = new ButtonGroup();
			arcManagerButtonGroup.add(arcManagerOn);
			arcManagerButtonGroup.add(arcManagerOff);

			JButton wizardButton = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.wizard.text"));
			JButton diagnosticsButton = new JButton(Dialog2Utilities.getString("dialog.hiperring.button.diagnostics.text"));

			// The data panel is captured here, so the wizard and diagnostics buttons run their
			// checks through it in the background.
			final DataPanel dp = getDataPanel();
			wizardButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent arg0) {
					try {
						// The true flag makes the runner open the wizard with configuration;
						// diagnostics passes false.
						dp.runInBackground(new ARCBackgroundRunner(dp, true));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});

			diagnosticsButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent arg0) {
					try {
						dp.runInBackground(new ARCBackgroundRunner(dp, false));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});

			// Any change to mode, version 2 or function state re-evaluates which ARC panel to
			// show.
			ItemListener arcListener = new ItemListener() {
				
				public void itemStateChanged(ItemEvent arg0) {
					updateARC();
				}
			};
			redModeOn.addItemListener(arcListener);
			redModeOff.addItemListener(arcListener);
			version2Button.addItemListener(arcListener);
			funcOn.addItemListener(arcListener);
			funcOff.addItemListener(arcListener);

			arcManagerPanel.add(wizardButton);
			arcManagerPanel.add(diagnosticsButton);
			ViewUtils.placeComponent(northPanel, arcManagerPanel, 0, row++, 2, 1);
			arcManagerPanel.setVisible(false);
		}

		// Relayouts after the rebuild and repaints the parent, if any, so the replaced components
		// appear.
		mainPanel.validate();
		Container parent = mainPanel.getParent();
		if (parent != null)
			parent.repaint();
	}

	private void showARCWizard(boolean withConfig) {
		Component root = SwingUtilities.getRoot(mainPanel);
		// Opens the wizard over the window that contains this panel.
		new ARCWizard(root, withConfig).run(arcManagerPanel, agent);
	}

	/**
	 * Only for version 2: mode on and function on shows the manager panel, and any other
	 * combination shows the client panel. For other versions both are hidden. Example: version 2
	 * with mode on and function off shows the client panel.
	 */
	private void updateARC() {
		boolean activatedManager = false;
		if (version2Button.isSelected()) {
			activatedManager = redModeOn.isSelected() && funcOn.isSelected();
			arcManagerPanel.setVisible(activatedManager);
			arcClientPanel.setVisible(!activatedManager);
		} else {
			arcManagerPanel.setVisible(false);
			arcClientPanel.setVisible(false);
		}
	}
	
	/**
	 * Switches model to match the clicked version button, rebuilds the form for that model's
	 * capabilities, refills it and reapplies the lock. This order is needed because showData and
	 * updateRMStatus work on the components the new build just created.
	 */
	ActionListener versionListener = new ActionListener() {
		
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(version1Button)) {
				model = hiperringModel;
			} else if (e.getSource().equals(version2Button)) {
				model = mrpModel;
			} else if (e.getSource().equals(version3Button)) {
				model = fhrModel;
			}
			initGui();
			showData();
			updateRMStatus();
		}
	};

	@Override
	public void setAgent(AgentModel agent) throws AttributeNotDefinedException {
		this.agent = agent;
		this.converter = this.agent.getIfIndexConverter();
		this.hiperringModel.setAgent(agent);
		this.mrpModel.setAgent(agent);
		this.fhrModel.setAgent(agent);
		this.arcManagerConfigTable.setAgent(agent);
		this.arcClientConfigTable.setAgent(agent);
		this.dipSwitchTable = new DefaultMibTable(agent, new String[] { "hmDIPSwitchRSRedundancyManager", "hmDIPSwitchRSStandby" });
		super.setAgent(agent);
	}

	/**
	 * Runs off the event thread during LOAD. The version 3 model and the ARC tables are read only
	 * when their features are enabled, and the manager controls are unlocked only if DIP switch
	 * redundancy is not in effect.
	 */
	private void loadSynchron() throws Exception {
		hiperringModel.loadSynchron();
		mrpModel.loadSynchron();
		if (withRPC) {
			fhrModel.loadSynchron();
		}
		if (withARCFunc) {
			arcManagerConfigTable.refreshTable();
			arcClientConfigTable.refreshTable();
		}
		activate = !isDipRedundancyActive();
	}

	/**
	 * Picks the version in order of preference. A configured and enabled MRP ring wins, then
	 * Hiperring, then FHR when withRPC is set; with none, it falls back to version 3 with RPC and
	 * version 2 without. doClick fires versionListener, which rebuilds and fills the form before
	 * the calls below refresh it again.
	 */
	private void showValues() {
		assert EventQueue.isDispatchThread();
		if (mrpModel.isRingConfiguredAndEnabled()) {
			version2Button.doClick();
		} else if (hiperringModel.isRingConfiguredAndEnabled()) {
			version1Button.doClick();
		} else if (withRPC && fhrModel.isRingConfiguredAndEnabled()) {
			version3Button.doClick();
		} else {
			if (withRPC) {
				version3Button.doClick();
			} else {
				version2Button.doClick();
			}
		}
		showData();
		updateRMStatus();
	}

	/**
	 * Maps the client admin status to a button: ENABLED selects read/write, DISABLED selects off,
	 * and any other value selects read. The manager panel shows on only for ENABLED. Both tables
	 * must hold an entry at index 0, which loadSynchron refreshes.
	 */
	private void showARCData() {
		if (withARCFunc == true) {
			Integer hmArcClientAdminStatus = arcClientConfigTable.getEntryAtIndex(0).getIntegerValue("hmArcClientAdminStatus");
			ButtonModel clientModel;
			if (hmArcClientAdminStatus.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED)) {
				clientModel = arcClientReadWrite.getModel();
			} else if (hmArcClientAdminStatus.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.DISABLED)) {
				clientModel = arcClientOff.getModel();
			} else {
				clientModel = arcClientRead.getModel();
			}
			arcClientButtonGroup.setSelected(clientModel, true);

			ButtonModel managerModel;
			if (arcManagerConfigTable.getEntryAtIndex(0).getIntegerValue("hmArcManagerAdminStatus").equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED)) {
				managerModel = arcManagerOn.getModel();
			} else {
				managerModel = arcManagerOff.getModel();
			}
			arcManagerButtonGroup.setSelected(managerModel, true);
		}
	}

	/**
	 * Copies the current model into the form when its ring is configured; otherwise it shows the
	 * defaults instead. Each optional field is written only when the model supports it, because
	 * its component may be null.
	 */
	private void showData() {
		assert EventQueue.isDispatchThread();
		

		showARCData();

		if (model.isRingConfigured()) {
			if (model.supportsRoundTripDelay()) {
				roundTripDelayTextField.setText(model.getRoundTripDelay().toString());
			}
			if (model.supportsNodes()) {
				nodesTextField.setText(model.getRpcNodes().toString());
			}
			if (model.supportsVLAN()) {
				vlanTextField.setText(model.getVlanID());
			}

			// Error codes 1 to 4 each select their own red message; a null or other code leaves
			// the label text as it was.
			if (!model.isConfigurationOk()) {
				Integer error = model.getConfigError();
				if (error != null) {
					if (error.intValue() == 1) {
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.configurationError"));
						configErrorLabel.setForeground(Color.RED);
					} else if (error.intValue() == 2) {
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorLinkPort"));
						configErrorLabel.setForeground(Color.RED);
					} else if (error.intValue() == 3) {
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorSingleSideReceive"));
						configErrorLabel.setForeground(Color.RED);
					} else if (error.intValue() == 4) {
						configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.errorAnotherRM"));
						configErrorLabel.setForeground(Color.RED);
					}
				}
			} else {
				// With a valid configuration, the label shows the guaranteed message in black when
				// redundancy is warranted, and is blanked otherwise.
				if (model.isRedundanceWarranted()) {
					configErrorLabel.setText(Dialog2Utilities.getString("dialog.hiperring.text.redundanceGuaranteed"));
					configErrorLabel.setForeground(Color.BLACK);
				} else {
					configErrorLabel.setText("");
				}
			}

			configOperFailed.setSelected(!model.isConfigurationOk());
			redundanceState.setSelected(model.isRedundanceWarranted());

			// A null answer leaves the advanced mode box unticked.
			advancedModeCheckBox.setSelected(model.isReactOnLinkChangeEnabled() == null ? false : model.isReactOnLinkChangeEnabled());

			Number delay = model.getRingRecoveryDelay();

			// A null delay selects the hidden button in both recovery groups, so no visible choice
			// is selected.
			if (delay == null) {
				ringrecoveryMrrpNotSel.setSelected(true);
				ringrecoveryHiperNotSel.setSelected(true);
			} else {

				// For MRP, anything other than the 500 ms constant is shown as 200 ms; every other
				// model is compared against the Hiperring constants, where anything but 500 ms is
				// shown as 300 ms.
				if (model instanceof MRPModel) {
					if (delay.equals(MRPModel.RINGRECOVERY_DELAY_500MS)) { 
						ringrecoveryMrrp500ms.setSelected(true);
					} else /*RINGRECOVERY_DELAY_200MS*/{
						ringrecoveryMrrp200ms.setSelected(true);
					}
				} else {
					if (delay.equals(HiperringModel.RINGRECOVERY_DELAY_500MS)) { 
						ringrecoveryHiper500ms.setSelected(true);
					} else /*RINGRECOVERY_DELAY_300MS*/{
						ringrecoveryHiper300ms.setSelected(true);
					}
				}
			}

			Boolean active = model.isActive();
			if (active == null) {
				funcNotSel.setSelected(true);
			} else if (active.booleanValue()) {
				funcOn.setSelected(true);
			} else {
				funcOff.setSelected(true);
			}

			Boolean manager = model.isManager();
			if (manager == null) {
				redModeUnknown.setSelected(true);
			} else if (manager.booleanValue()) {
				redModeOn.setSelected(true);
			} else {
				redModeOff.setSelected(true);
			}

			// Null ports or operational states leave the combo boxes and text fields unchanged.
			Integer prim = model.getPort1IfIndex();
			if (prim != null) {
				primaryPortComboBox.setValue(prim);
			}
			Integer sec = model.getPort2IfIndex();
			if (sec != null) {
				secondaryPortComboBox.setValue(sec);
			}

			String opStateString;
			opStateString = model.getPort1OperState();
			if (opStateString != null) {
				opStatePrimaryTextField.setText(opStateString);
			}
			opStateString = model.getPort2OperState();
			if (opStateString != null) {
				opStateSecondaryTextField.setText(opStateString);
			}

			Boolean redManagerActive = model.isRedundanceManagerActive();
			if (redManagerActive == null) {
				stateRedManagerNoRedManager.setSelected(true);
			} else if (redManagerActive.booleanValue()) {
				stateRedManagerActive.setSelected(true);
			} else {
				stateRedManagerInactive.setSelected(true);
			}
		} else {
			showDefaultValues();
		}

	}

	/**
	 * Fills the form for an unconfigured ring. Mode ends on off, because redModeOff is selected
	 * after the unknown button; recovery defaults to 500 ms in both groups.
	 */
	private void showDefaultValues() {
		redModeUnknown.setSelected(true);
		funcOff.setSelected(true);
		redundanceState.setSelected(false);
		configOperFailed.setSelected(false);
		opStatePrimaryTextField.setText("");
		opStateSecondaryTextField.setText("");
		vlanTextField.setText("0");
		stateRedManagerNoRedManager.setSelected(true);
		advancedModeCheckBox.setSelected(true);
		redModeOff.setSelected(true);
		ringrecoveryHiper500ms.setSelected(true);
		ringrecoveryMrrp500ms.setSelected(true);
		// Moves the secondary port to the second entry so it differs from index 0 whenever the
		// list has at least two ports.
		if (secondaryPortComboBox.getItemCount() > 1) {
			secondaryPortComboBox.setSelectedIndex(1);
		}
	}

	/**
	 * True only when the device has DIP switch entries, at least one of the manager or standby
	 * switches is OFF, and the DIP switch admin state scalar is TRUE. An empty table gives false,
	 * which leaves the manager controls unlocked.
	 */
	private boolean isDipRedundancyActive() throws Exception {
		this.dipSwitchTable.refreshTable();
		if (this.dipSwitchTable.getNoOfEntries() == 0) {
			return false;
		}
		MibTableEntry dipSwitches = this.dipSwitchTable.getScalarEntry0();
		return (HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(dipSwitches.getValue("hmDIPSwitchRSRedundancyManager")) || HMPRIV_MGMT_SNMP_MIB.DIPSwitchState.OFF.equals(dipSwitches
				.getValue("hmDIPSwitchRSStandby")))
				&& MibTableUtilities.getScalarVariable(getAgent(), "hmDIPSwitchAdminState").equals(SNMPv2_TC.TruthValue.TRUE);
	}

	/**
	 * Enables or disables the delete button and only the direct children of the two manager
	 * panels, according to the DIP switch result from the last load.
	 */
	private void updateRMStatus() {
		button.setEnabled(activate);
		Component[] components = rmPanel.getComponents();
		for (Component c : components) {
			c.setEnabled(activate);
		}
		components = rmConfPanel.getComponents();
		for (Component c : components) {
			c.setEnabled(activate);
		}

	}

	// //////////////////////////////
	// SNMPContainer implementation //
	// //////////////////////////////

	@Override
	protected void preAction1(SNMPContainer.Action action) {
		// Runs on the event thread before a write. It validates the form and cancels the action on
		// error, or snapshots the inputs into user data for the background write. Other operations
		// pass through unchanged.
		switch (action.getOperation()) {
		case WRITE:
			if (!isConfigurationOk()) {
				action.setDoAction(false);
				break;
			}
			action.setUserData(new RingRedundanceUserData());
			break;
		}
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		switch (action.getOperation()) {
		case WRITE:
			// Writes the snapshot through the current model. The ARC scalars are set only for MRP
			// with ARC enabled, using the values the snapshot computed for that case.
			write((RingRedundanceUserData) action.getUserData());
			if (withARCFunc) {
				if (model instanceof MRPModel) {
					MibTableUtilities.setScalarVariable(agent, "hmArcManagerAdminStatus", ((RingRedundanceUserData) action.getUserData()).arcManagerAdminStatus);
					MibTableUtilities.setScalarVariable(agent, "hmArcClientAdminStatus", ((RingRedundanceUserData) action.getUserData()).arcClientAdminStatus);
				}
			}
			break;
		case LOAD:
			// Collects, off the event thread, everything postAction1 and showValues need: the
			// filtered port list, the VLAN limit and all model data.
			ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
			maxVlanId = (Integer) MibTableUtilities.getScalarVariable(getAgent(), "dot1qMaxVlanId");
			loadSynchron();
			break;
		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {
		switch (action.getOperation()) {
		case WRITE:
			// Reloads after a write so the form reflects the device's new state.
			getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
			break;
		case LOAD:
			// New editors are built from the freshly loaded port list before showValues, because
			// its doClick triggers initGui, which places these combo boxes.
			secondaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(BaseDialogUtilities.createPortList(ifIndexList, converter),
					new ComboBoxConverter.PortConverter(converter));
			secondaryPortComboBox.setEditable(true);
			primaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(BaseDialogUtilities.createPortList(ifIndexList, converter),
					new ComboBoxConverter.PortConverter(converter));
			primaryPortComboBox.setEditable(true);
			showValues();
			break;
		}
	}

	@Override
	public Container getComponent() {
		return mainPanel;
	}

	/**
	 * Utility class for user specific data, which should be available while the work is done in another
	 * thread. The instance will be created on the EDT.
	 */
	private class RingRedundanceUserData implements UserData {

		/**
		 * Snapshot of form values read on the event thread, so the background write never touches
		 * Swing components.
		 */
		private Integer primPort;
		private Integer redPort;
		private Object vlanId;
		private boolean manager;
		private boolean advancedModecheckBox;
		private Integer nodes;
		private boolean function;
		private Number ringRecoveryDelay;
		/**
		 * Defaults that the constructor replaces whenever ARC is enabled and the model is MRP,
		 * which is the only case doAction1 writes them.
		 */
		private Integer arcClientAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED;
		private Integer arcManagerAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.DISABLED;

		/**
		 * Reads every input at construction; nodes stays null unless the model supports nodes.
		 */
		RingRedundanceUserData() {
			primPort = primaryPortComboBox.getValue();
			redPort = secondaryPortComboBox.getValue();
			vlanId = getVlanID();
			manager = redModeOn.isSelected();
			advancedModecheckBox = advancedModeCheckBox.isSelected();
			if (model.supportsNodes()) {
				nodes = getNodes();
			}
			function = funcOn.isSelected();
			if (model instanceof MRPModel) {
				// For MRP, a selected 200 ms button yields the 200 ms constant and a selected 500
				// ms button the 500 ms constant; Hiperring maps its 300 ms and 500 ms buttons the
				// same way.
				ringRecoveryDelay = ringrecoveryMrrp200ms.isSelected() ? MRPModel.RINGRECOVERY_DELAY_200MS
						: ringrecoveryMrrp500ms.isSelected() ? MRPModel.RINGRECOVERY_DELAY_500MS :
							ringrecoveryHiperNotSel.isSelected() ? MRPModel.RINGRECOVERY_DELAY_500MS : null;
			} else if (model instanceof HiperringModel) {
				ringRecoveryDelay = ringrecoveryHiper300ms.isSelected() ? HiperringModel.RINGRECOVERY_DELAY_300MS
					: ringrecoveryHiper500ms.isSelected() ? HiperringModel.RINGRECOVERY_DELAY_500MS : 
						ringrecoveryHiperNotSel.isSelected() ? HiperringModel.RINGRECOVERY_DELAY_500MS : null;
			} else {
				// Models other than MRP and Hiperring get no recovery delay.
				ringRecoveryDelay = null; 
			}

			if (withARCFunc) {
				if (model instanceof MRPModel) {
					// Read/write maps to ENABLED, read to CHECK_ONLY, and anything else to
					// DISABLED; the manager is ENABLED only when its on button is selected.
					if (arcClientButtonGroup.getSelection().equals(arcClientReadWrite.getModel())) {
						arcClientAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.ENABLED;
					} else if (arcClientButtonGroup.getSelection().equals(arcClientRead.getModel())) {
						arcClientAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.CHECK_ONLY;
					} else {
						arcClientAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CLIENT_ADMIN_STATUS.DISABLED;
					}
					if (arcManagerButtonGroup.getSelection().equals(arcManagerOn.getModel())) {
						arcManagerAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED;
					} else {
						arcManagerAdminStatus = HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.DISABLED;
					}
				}
			}
		}
	}

	/**
	 * Used by the wizard and diagnostics buttons. It checks in the background whether the device
	 * already acts as an enabled ARC manager on an active, configured MRP ring. If not, it offers
	 * to write the current form with the ARC manager enabled before opening the wizard.
	 */
	class ARCBackgroundRunner extends DataPanel.AbstractBackgroundRunner<Boolean> {

		private DataPanel parent;
		private boolean withConfig;

		public ARCBackgroundRunner(DataPanel parent, boolean withConfig) {
			super(parent);
			this.parent = parent;
			this.withConfig = withConfig;
		}

		@Override
		public Boolean doInBackground() throws Exception {
			// Reloads the MRP model first, so the checks below use current device state rather
			// than the last panel load.
			mrpModel.loadSynchron();
			// True only when the ARC manager admin status is ENABLED and the MRP ring is active,
			// in manager mode, and configured and enabled.
			return MibTableUtilities.getScalarVariable(agent, "hmArcManagerAdminStatus").equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED)	&& mrpModel.isActive()
					&& mrpModel.isManager() && mrpModel.isRingConfiguredAndEnabled();
		}

		@Override
		public void done(Boolean enabled) {
			// Not ready: after the form passes validation and the user confirms, it writes the
			// form, enables the ARC manager, then opens the wizard. Cancel or invalid input opens
			// nothing. Ready: it opens the wizard at once.
			if (enabled == false) {
				if (isConfigurationOk()) {
					int result = OptionPane.showConfirmDialog(mainPanel, Dialog2Utilities.getString("dialog.hiperring.errorMessage.ARCWizard"),
							Dialog2Utilities.getString("global.string.question"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
					if (result == JOptionPane.OK_OPTION) {
						// Snapshot taken on the event thread before the background write, as
						// preAction1 does for normal writes.
						final RingRedundanceUserData redundanceData = new RingRedundanceUserData();
						parent.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(parent) {

							@Override
							public Void doInBackground() throws Exception {
								write(redundanceData);
								MibTableUtilities.setScalarVariable(agent, "hmArcManagerAdminStatus", HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ADMIN_STATUS.ENABLED);
								return null;
							}

							@Override
							public void done(Void result) {
								// Opens the wizard only after the write has finished, in the
								// completion callback.
								showARCWizard(withConfig);
							}
						});
					}
				}
			} else {
				showARCWizard(withConfig);
			}
		}
	}
}
