/*
 * Builds a Swing panel for choosing one of up to three ring redundancy protocols (Hiperring, MRP,
 * FHR), their two ring ports, redundancy-manager role, on/off function, recovery delay and VLAN
 * ID. The constructor flags decide which version buttons and optional sub-panels exist at all. On
 * LOAD, doAction1 loads each offered model and the port list, then postAction1 picks a protocol,
 * clicks its button so the version listener sets `model` and panel visibility, and fills every
 * control. On WRITE, preAction1 cancels when both ports match; otherwise doAction1 hands the
 * control values to `model.write`. setAgent must run before a LOAD, because it supplies `agent`
 * and `ifIndexConverter`.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class OfflineRingRedundancePanel extends AbstractContainer {

	/**
	 * Both set in setAgent; the converter turns ifIndex values into port labels for the two combo
	 * boxes.
	 */
	private IfIndexConverter ifIndexConverter;
	private AgentModel agent;
	
	/**
	 * Filled on each LOAD from the agent through a filter, then used to build both port lists in
	 * postAction1.
	 */
	private List<Integer> ifIndexList = new ArrayList<Integer>();
	/**
	 * Fixed at construction; when withV1 or withRPC is false, version1Button or version3Button is
	 * never created and stays null.
	 */
	private boolean withRPC;
	private boolean withV1;
	private boolean withRm;
	private boolean withVlan;
	
	/**
	 * Protocol model that WRITE goes to; it is only ever one of the three models below and is
	 * assigned by the version listener or by postAction1.
	 */
	private RingRedundanceModel model;
	private OfflineHiperringModel hiperringModel = new OfflineHiperringModel();
	private OfflineMRPModel mrpModel = new OfflineMRPModel();
	private OfflineFHRModel fhrModel = new OfflineFHRModel();
	
	private JPanel mainPanel = new JPanel(new GridBagLayout());
	private JRadioButton functionOnButton;	
	private JRadioButton functionOffButton;
	private JRadioButton version1Button;
	private JRadioButton version2Button;
	private JRadioButton version3Button;
	private JRadioButton rmOnButton;
	private JRadioButton rmOffButton;
	/**
	 * In write these map to recovery-delay values 1 (500 ms button) and 2 (200 ms button).
	 */
	private JRadioButton delay500Button;
	private JRadioButton delay200Button;
	
	/**
	 * Created only when withVlan is true.
	 */
	private TextFieldEditor<Integer> vlanTextField;
  
	private ButtonGroup modeButtonGroup = new ButtonGroup();
	private ButtonGroup rmButtonGroup = new ButtonGroup();
	private ButtonGroup functionButtonGroup = new ButtonGroup();
	private ButtonGroup delayButtonGroup = new ButtonGroup();

	/**
	 * Values are ifIndex integers, shown as port names once postAction1 sets a PortConverter.
	 */
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> primaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();
	private ComboBoxEditor.ComboBoxEditor2<String, Integer> secondaryPortComboBox = new ComboBoxEditor.ComboBoxEditor2<String, Integer>();
	/**
	 * Konstruktor
	 * @param withRPC Version 3 (FHR) wird angeboten
	 * @param withV1 Version 1 ("Hiperring") wird nicht unterstuetzt wenn false
	 * @param withRm Mechanismus "Redundancy Manager" wird unterstuetzt
	 * @param withVlan <code>true</code> wenn eine VlanID angezeigt werden soll
	 */
	public OfflineRingRedundancePanel(boolean withRPC, boolean withV1, boolean withRm,
			boolean withVlan) {
		super();
		this.withRPC = withRPC;
		this.withV1 = withV1;
		this.withRm = withRm;
		this.withVlan = withVlan;
		init();
	}
	
	/**
	 * Lays out mainPanel row by row: version buttons, the two port boxes, the optional redundancy
	 * manager, function and recovery delay side by side, the optional VLAN field, and an empty
	 * filler that takes all vertical weight so the rows stay at the top.
	 */
	private void init() {
		JPanel modePanel = new JPanel(new FlowLayout());
		modePanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		
		// Final so the version listener can toggle their visibility later.
		final JPanel functionPanel = new JPanel();
		final JPanel vlanPanel = new JPanel();
		final JPanel ringReconfigPanel = new JPanel();
		
		// Version 1 hides function, recovery delay and VLAN; version 2 shows all three; version 3
		// shows function and VLAN but hides recovery delay.
		ActionListener versionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource().equals(version1Button)) {
					model = hiperringModel;
					functionPanel.setVisible(false);
					ringReconfigPanel.setVisible(false);
					// vlanPanel is only placed in the layout when withVlan is set.
					if(withVlan)
						vlanPanel.setVisible(false);
				}else if (e.getSource().equals(version2Button)) {
					model = mrpModel;
					functionPanel.setVisible(true);
					ringReconfigPanel.setVisible(true);
					if(withVlan)
						vlanPanel.setVisible(true);
				}else if (e.getSource().equals(version3Button)) {
					model = fhrModel;
					functionPanel.setVisible(true);
					ringReconfigPanel.setVisible(false);
					if(withVlan)
						vlanPanel.setVisible(true);
				}
			}
		};
	
		if(withV1) {
			modePanel.add(version1Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version1.text")));
			modeButtonGroup.add(version1Button);
			version1Button.addActionListener(versionListener);
		}
		
		
		modePanel.add(version2Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version2.text")));
		version2Button.addActionListener(versionListener);
		modeButtonGroup.add(version2Button);
		
		if(withRPC) {
			modePanel.add(version3Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.version3.text")));
			modeButtonGroup.add(version3Button);
			version3Button.addActionListener(versionListener);
		}
		
		// gemeinsame GUI Elemente
		// Hauptpanel
		GridBagConstraintsExt constraints = new GridBagConstraintsExt(new Point(0,0),GridBagConstraintsExt.Fill.both);
		constraints.gridwidth = 2;
		mainPanel.add(modePanel, constraints);
		
		JPanel p1Panel = new JPanel();
		p1Panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport1.text")));
		p1Panel.add(primaryPortComboBox);
		constraints = new GridBagConstraintsExt(new Point(0,1),GridBagConstraintsExt.Fill.horizontal);
		mainPanel.add(p1Panel, constraints);

		JPanel p2Panel = new JPanel();
		p2Panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.label.ringport2.text")));
		p2Panel.add(secondaryPortComboBox);
		p2Panel.setPreferredSize(new Dimension(120, 60));
		constraints = new GridBagConstraintsExt(new Point(1,1),GridBagConstraintsExt.Fill.both);
		mainPanel.add(p2Panel, constraints);
		
		if(withRm){
			JPanel modePanel2 = new JPanel();
			modePanel2.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.red_manager.text")));
			modePanel2.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.mode.text")));
			modePanel2.add(rmOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")));
			modePanel2.add(rmOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
			rmButtonGroup.add(rmOnButton);
			rmButtonGroup.add(rmOffButton);
			// Redundancy manager starts as off until a LOAD finds the model acting as manager.
			rmButtonGroup.setSelected(rmOffButton.getModel(), true);
			constraints = new GridBagConstraintsExt(new Point(0,2),GridBagConstraintsExt.Fill.both);
			constraints.gridwidth = 2;
			mainPanel.add(modePanel2, constraints);
		}
		
		// Version 2 Elemente		
		functionPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.operation")));
		functionPanel.add(functionOnButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text")));
		functionPanel.add(functionOffButton = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text")));
		functionButtonGroup.add(functionOnButton);
		functionButtonGroup.add(functionOffButton);
		functionButtonGroup.setSelected(functionOffButton.getModel(), true);
		constraints = new GridBagConstraintsExt(new Point(0,3),GridBagConstraintsExt.Fill.both);
		mainPanel.add(functionPanel, constraints);
		
		ringReconfigPanel.setLayout(new BoxLayout(ringReconfigPanel,BoxLayout.Y_AXIS));
		ringReconfigPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.ringrecovery.text")));
		ringReconfigPanel.add(delay500Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_500ms.text")));
		ringReconfigPanel.add(delay200Button = new JRadioButton(Dialog2Utilities.getString("dialog.hiperring.label.ringrecovery_200ms.text")));
		// Hidden until version 2 is chosen, since only MRP uses a recovery delay.
		ringReconfigPanel.setVisible(false);
		delayButtonGroup.add(delay500Button);
		delayButtonGroup.add(delay200Button);
		delayButtonGroup.setSelected(delay500Button.getModel(),true);
		constraints = new GridBagConstraintsExt(new Point(1,3),GridBagConstraintsExt.Fill.both);
		mainPanel.add(ringReconfigPanel, constraints);
		
		
		// Version 2 und 3 Elemente
		if(withVlan) {
			vlanPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.hiperring.frame.vlan.text")));
			vlanPanel.add(new JLabel(Dialog2Utilities.getString("dialog.hiperring.label.vlanid.text")));
			vlanPanel.add(vlanTextField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(5)));
			constraints = new GridBagConstraintsExt(new Point(0,4),GridBagConstraintsExt.Fill.both);
			constraints.gridwidth = 2;
			mainPanel.add(vlanPanel, constraints);
		}			
		
		// Empty panel that absorbs spare height.
		constraints = new GridBagConstraintsExt(new Point(0,5),GridBagConstraintsExt.WEIGHTY_ALL);
		mainPanel.add(new JPanel(), constraints);
	}
	
	@Override
	protected void preAction1(SNMPContainer.Action action) {
		// A WRITE with identical ring ports is cancelled before doAction1 runs, and an error
		// dialog is shown instead.
		if(action.getOperation().equals(Operation.WRITE) && primPortEqualsRedPort()) {
			action.setDoAction(false);
    		OptionPane.showMessageDialog(mainPanel, Dialog2Utilities
					.getString("dialog.hiperring.errorMessage.secondaryPortEqualsPrimary"),
					Dialog2Utilities.getString("global.string.error"),
					0);
		}
	}

	@Override
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		if(action.getOperation().equals(Operation.LOAD)) {

			// MRP is always loaded; the other two only when their version is offered.
			if(withV1)
				hiperringModel.loadSynchron();
			mrpModel.loadSynchron();
			if(withRPC)
				fhrModel.loadSynchron();
			ifIndexList = BaseDialogUtilities.getIfIndexList(agent,
					Dialog2Utilities.createVlanOtherMemberOfLAGFilter());		}
		
		
		else if (action.getOperation().equals(Operation.WRITE)) {
			// Arguments: both ports, the VLAN ID (0 without a field), the manager flag (false when
			// withRm is off), a fixed false, the function flag, null, and the recovery delay,
			// which is 1 or 2 for MRP and null for the other models.
			model.write(primaryPortComboBox.getValue(), secondaryPortComboBox.getValue(), getVlanID(), (withRm) ? rmOnButton.isSelected() : false, false, functionOnButton.isSelected(), null, (model==mrpModel) ? (delay500Button.isSelected() ? 1 : 2) : null);
		}
	}

	@Override
	protected void postAction1(SNMPContainer.Action action) {
		if(action.getOperation().equals(Operation.LOAD)) {
			// Precedence: MRP, then Hiperring, then FHR, whichever is configured and enabled
			// first; if none is, FHR is the default when offered, else MRP.
			if(mrpModel.isRingConfiguredAndEnabled()) { //MRP konfiguriert: aktives Protokoll gefunden
				modeButtonGroup.setSelected(version2Button.getModel(), true);
				model = mrpModel;
			}
			else if(withV1 && hiperringModel.isRingConfiguredAndEnabled()) { //FRR konfiguriert: aktives Protokoll gefunden
				modeButtonGroup.setSelected(version1Button.getModel(), true);
				model = hiperringModel;
			}
			else if(withRPC && fhrModel.isRingConfiguredAndEnabled()) { //RPC konfiguriert: aktives Protokoll gefunden
				modeButtonGroup.setSelected(version3Button.getModel(), true);
				model = fhrModel;
			 }
			 else if (withRPC) { 	// kein passendes Protokoll gefunden --> Standard auswaehlen
				modeButtonGroup.setSelected(version3Button.getModel(), true);
				model = fhrModel;
			  }
			else {//RPC nicht vorhanden = Standard MRP auswaehlen
				modeButtonGroup.setSelected(version2Button.getModel(), true);
				model = mrpModel;
			}
			(model == hiperringModel ? version1Button : model == fhrModel ? version3Button : version2Button).doClick(0);
			// Only switches to on; an earlier on state is not reset to off here.
			if(model.isManager() && withRm) {
				rmButtonGroup.setSelected(rmOnButton.getModel(), true);
			}						
			// VLAN ID and function state are only read for models that are MRPModel or FHRModel
			// instances; an empty VLAN string leaves the field unchanged.
			if(model instanceof MRPModel || model instanceof FHRModel) {
				if(!model.getVlanID().isEmpty() && withVlan) {
					vlanTextField.setValue(Integer.parseInt(model.getVlanID()));
				}
				if (model.isActive())
					functionButtonGroup.setSelected(functionOnButton.getModel(), true);
			}
			
			if(model instanceof MRPModel) {
				// 1 selects the 500 ms button, any other value 200 ms; null keeps the current
				// choice.
				java.lang.Number ringRecoveryDelay = model.getRingRecoveryDelay();
				if(ringRecoveryDelay != null){
					if(ringRecoveryDelay.intValue() == 1){
						delayButtonGroup.setSelected(delay500Button.getModel(), true);
					} else delayButtonGroup.setSelected(delay200Button.getModel(), true);
				}
			}
			
			// Both port lists are rebuilt on every LOAD; the converter is set before the entry
			// list.
			primaryPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
			primaryPortComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));			
			Integer port1IfIndex = model.getPort1IfIndex();
			if(port1IfIndex != null)
				primaryPortComboBox.setValue(port1IfIndex);
			
			secondaryPortComboBox.setConverter(new ComboBoxConverter.PortConverter(ifIndexConverter));
			secondaryPortComboBox.setEntryList(BaseDialogUtilities.createPortList(ifIndexList, ifIndexConverter));
			// A null primary port leaves the box untouched, whereas a null secondary port falls
			// back to ifIndex 2.
			Integer port2IfIndex = model.getPort2IfIndex();
			if(port2IfIndex != null)
				secondaryPortComboBox.setValue(port2IfIndex);
			else
				secondaryPortComboBox.setValue(new Integer(2));
		} 
	}
	
	
	
	
	/**
	 * Every model gets the agent, even those whose version is not offered; agent must be non-null
	 * for the converter lookup.
	 */
	@Override
    public void setAgent(AgentModel agent) {
		
		hiperringModel.setAgent(agent);
		mrpModel.setAgent(agent);
		fhrModel.setAgent(agent);
		this.agent = agent;
		ifIndexConverter = agent.getIfIndexConverter();
	}

	public Container getComponent() {
		return mainPanel;
	}
	
	/**
	 * Returns 0 when there is no VLAN field or it is empty; otherwise parses the text, so "100"
	 * gives 100 and non-numeric text throws NumberFormatException.
	 */
	private Integer getVlanID() {
		return (!withVlan) ? new Integer(0) : (vlanTextField.getText().equals("") ? new Integer(0) : new Integer(vlanTextField.getText()));
	}
	
	/**
	 * Compares the selected ifIndex values with equals, so the primary box must hold a value.
	 */
	private boolean primPortEqualsRedPort(){
		return (primaryPortComboBox.getValue().equals(secondaryPortComboBox.getValue()));
	}
}
