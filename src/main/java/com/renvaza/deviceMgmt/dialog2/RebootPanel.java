/*
 * Swing panel of device reset actions, each of which writes SNMP variables on the agent. Button
 * clicks go through actionPerformed. For cold and warm start it first asks for confirmation and,
 * when the panel is built with a delay, for a delay in hh:mm:ss. Each choice becomes a list of
 * attribute names and values, which invokeInBackground writes in order through the DataPanel's
 * background runner. On LOAD, doAction1 reads the current delay from the agent and passes it
 * through the action's user data to postAction1, which shows it in the read-only timer field. The
 * withDelay flag, fixed at construction, decides whether the timer field and interrupt button
 * exist at all.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;

public class RebootPanel extends AbstractContainer implements ActionListener {

	
	/**
	 * Suffixes of the resource keys dialog.reboot.message.* that showRebootConfirmation uses for
	 * the question text.
	 */
	private static final String WARMSTART_AGENT = "WARMSTART_AGENT";
	private static final String AGENT_REBOOT = "AGENT_REBOOT";
	private static final String ATTR_FS_ACTION = "hmFSAction";
	private final static String ATTR_SYS_GROUP_ACTION = "hmSysGroupAction";
	private final static String ATTR_SYS_GROUP_ACTION_DELAY_CURRENT = "hmSysGroupActionDelayCurrent";
	private final static String ATTR_SYS_GROUP_ACTION_DELAY_PRESET = "hmSysGroupActionDelayPreset";
	
	
	/**
	 * Initial text of the confirmation dialog's timer field and the lower bound named in the
	 * invalid-timer message; it parses to 0 seconds.
	 */
	private static final String NULLDURATION = "00:00:00";
	/**
	 * Accepts one to three digits of hours and two-digit minutes and seconds from 00 to 59, e.g.
	 * 1:30:05 or 100:00:00; 1:60:00 and 01:02 do not match.
	 */
	private static final Pattern TIMERPATTERN = Pattern.compile("^(\\d{1,3})\\:([0-5][0-9])\\:([0-5][0-9])$");
	/**
	 * Looked up once when the class is loaded; the maximum of its syntax size range is the largest
	 * delay in seconds the confirmation dialog accepts.
	 */
	private static final ObjectType DELAYOBJECTTYPE = Mib.getMib().getObjectType(ATTR_SYS_GROUP_ACTION_DELAY_PRESET);
	/**
	 * Instance index used for every read and write of the system group variables in this panel.
	 */
	private static final Oid GROUPID = new Oid(1); 

	private JButton agentRebootButton;
	private JButton portCounterRebootButton;
	private JButton macTableRebootButton;
	private JButton arpTableRebootButton;
	private JButton warmstartButton;
	private JButton logFileDeleteButton;
	/**
	 * The interrupt button and timer field exist only when withDelay is true; otherwise they stay
	 * null, so each use of them is guarded by withDelay.
	 */
	private JButton interruptButton;
	private JTextField timerTextField;
	
	private JPanel mainPanel;
	private boolean withDelay;
	
	
	public RebootPanel(boolean withDelay) {		
		this.withDelay = withDelay;
		initGui();
	}

	private void initGui() {
		mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		
		JPanel resetPanel = new JPanel(new GridBagLayout());
		resetPanel.setBorder(new TitledBorder(Dialog2Utilities.getString("dialog.reboot.title")));
		mainPanel.add(resetPanel,
				GridBagConstraintsExt.create(
						new Point(0, 0),
						GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));

		JPanel reboot1Panel = new JPanel();
		agentRebootButton = initButton("dialog.reboot.button.coldstart.text");
		reboot1Panel.add(agentRebootButton);
		warmstartButton = initButton("dialog.reboot.button.warmstart.text");
		reboot1Panel.add(warmstartButton);
		resetPanel.add(reboot1Panel, new GridBagConstraintsExt(
				new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));

		// The delay row is built only for the delayed variant; the field is read-only because
		// postAction1 fills it from the agent.
		if (withDelay) {
			JPanel reboot2Panel = new JPanel();
			reboot2Panel.add(new JLabel(Dialog2Utilities
					.getString("dialog.reboot.timerLabel.text")));
			timerTextField = new JTextField(10);
			timerTextField.setEditable(false);
			reboot2Panel.add(timerTextField);
			interruptButton = initButton("dialog.reboot.button.interrupt.text");
			reboot2Panel.add(interruptButton);
			resetPanel.add(reboot2Panel,
					new GridBagConstraintsExt(new Point(0, 1),
							GridBagConstraintsExt.Anchor.line_start));
		}

		JPanel resetMacAndArpPanel = new JPanel(new GridLayout(0, 1));
		mainPanel.add(resetMacAndArpPanel,
				GridBagConstraintsExt.create(
						new Point(0, 1),
						GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));

		macTableRebootButton = initButton("dialog.reboot.button.resetmac.text");
		resetMacAndArpPanel.add(macTableRebootButton);
		arpTableRebootButton = initButton("dialog.reboot.button.resetarp.text");
		resetMacAndArpPanel.add(arpTableRebootButton);

		JPanel portCounterPanel = new JPanel(new GridLayout(0, 1));
		mainPanel.add(portCounterPanel,
				GridBagConstraintsExt.create(
						new Point(0, 2),
						GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
		
		portCounterRebootButton = initButton("dialog.reboot.button.resetport.text");
		portCounterPanel.add(portCounterRebootButton);
		
		JPanel logFilePanel = new JPanel(new GridLayout(0, 1));
		mainPanel.add(logFilePanel,
				GridBagConstraintsExt.create(
						new Point(0, 3),
						GridBagConstraintsExt.WEIGHT_NONE, GridBagConstraintsExt.Anchor.center, GridBagConstraintsExt.Fill.both));
		
		logFileDeleteButton = initButton("dialog.reboot.button.deletelog.text");
		logFilePanel.add(logFileDeleteButton);

	}

	/**
	 * Uses the resource key as the component name and registers this panel as listener, so
	 * actionPerformed tells the buttons apart by event source.
	 */
	private JButton initButton(String label) {
		JButton button = new JButton(Dialog2Utilities.getString(label));
	    button.setName(label);
	    button.addActionListener(this);
	    return button;
	}

	protected void preAction1(SNMPContainer.Action action) {
	
	}

	/**
	 * Reads the agent's current delay for LOAD only and hands it to postAction1 through the
	 * action's user data, keeping the agent access here and the field update there.
	 */
	protected void doAction1(SNMPContainer.Action action) throws Exception {
		switch (action.getOperation()) {
			case LOAD:
				if (withDelay) {
					Integer delayPreset = (Integer) MibTableUtilities.getInstanceVariable(getAgent(), GROUPID, ATTR_SYS_GROUP_ACTION_DELAY_CURRENT);
					action.setUserData(new RebootUserData(delayPreset));
				}
				break;
		}
	}

	protected void postAction1(SNMPContainer.Action action) {
		switch (action.getOperation()) {
			case LOAD:
				if (withDelay) {
					Integer userDelay = ((RebootUserData) action.getUserData()).delayPreset;
					String textTime = "-";
					// Null or 0 shows a dash; e.g. 3725 seconds shows 01:02:05.
					if (userDelay != null && userDelay.intValue() != 0) textTime = convertSecondsToHHMMSS(userDelay);
					timerTextField.setText(textTime);
				}
				break;
		}
	}

	public Container getComponent() {
		return mainPanel;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds and pads each value below 10 with one zero;
	 * hours are not capped, so 360000 gives 100:00:00 and 5405 gives 01:30:05.
	 */
	private String convertSecondsToHHMMSS(int delay) {
		int hours = delay / 3600;
		int rem = delay % 3600;
		int minutes = rem / 60;
		int seconds = rem % 60;
		return (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
	}
	
	/**
	 * Inverse of convertSecondsToHHMMSS: 01:30:05 gives 3600 + 1800 + 5 = 5405, and text that does
	 * not match TIMERPATTERN gives null. At most three hour digits keep the result below 3600000.
	 */
	private Integer convertHHMMSSToSeconds(String hhmmss) {
		Matcher m = TIMERPATTERN.matcher(hhmmss);
		if (m.matches()) {
			return
				Integer.valueOf(m.group(1)).intValue() * 3600 +
				Integer.valueOf(m.group(2)).intValue() * 60 +
				Integer.valueOf(m.group(3)).intValue();
		}
		return null;
	}

	/**
	 * Wraps one name and value into single-element lists so both entry points share the list
	 * version.
	 */
	private void invokeInBackground(final String attribut, final Object wert, final Oid instance) {
		final List<String> attributeNames = Arrays.asList(new String[] {attribut});
		final List<?> attributeValues = Arrays.asList(new Object[] {wert});
		invokeInBackground(attributeNames, attributeValues, instance);
	}
	
	/**
	 * Writes the pairs in list order on the background runner, as scalar variables when instance
	 * is null and as instance variables otherwise; both lists must have the same length and
	 * matching positions.
	 */
	private void invokeInBackground(final List<String> attributeNames, final List<?> attributeValues, final Oid instance) {
		DataPanel panel = getDataPanel();
		panel.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(mainPanel) {
			public Void doInBackground() throws Exception {
				for (int i = 0; i < attributeNames.size(); i++) {
					if (instance == null) {
						MibTableUtilities.setScalarVariable(getAgent(), attributeNames.get(i), attributeValues.get(i));
					}
					else {
						MibTableUtilities.setInstanceVariable(getAgent(), attributeNames.get(i), instance, attributeValues.get(i));
					}
				}
				return null;
			}
			// Runs after the writes. The reboot message appears only when the writes include the
			// system group action RESET and no delay preset above 0. For example, a cold start
			// with delay 0 shows it, while a warm start or a cold start with 60 seconds does not.
			public void done(Void result) {
				int iResetAction = attributeNames.indexOf(ATTR_SYS_GROUP_ACTION);
				boolean showDialog = false;
				if (iResetAction >= 0) {
					if (HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET.equals((Integer) attributeValues.get(iResetAction))) {
						showDialog = true;
					}
				}
				boolean isDelaySet = false;
				int iTimerAction = attributeNames.indexOf(ATTR_SYS_GROUP_ACTION_DELAY_PRESET);
				if (iTimerAction >= 0) {
					if (((Integer) attributeValues.get(iTimerAction)).intValue() > 0) {
						isDelaySet = true;
					}
				}
				if (showDialog && isDelaySet == false) {
					Dialog2Utilities.showInRootPane(mainPanel, Dialog2Utilities.getString("dialog.reboot.message.reboot.text"));
				}
			}
		});
	}
	
	/**
	 * Toggles every action button; the interrupt button exists only in the delayed variant.
	 */
	public void setEnabled(boolean enabled) {
		portCounterRebootButton.setEnabled(enabled);
		warmstartButton.setEnabled(enabled);
		macTableRebootButton.setEnabled(enabled);
		arpTableRebootButton.setEnabled(enabled);
		agentRebootButton.setEnabled(enabled);
		logFileDeleteButton.setEnabled(enabled);
		if (withDelay) {
			interruptButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Returns null on cancel, 0 without delay or for empty or "0" timer text, and otherwise the
	 * parsed delay in seconds when it is within the MIB maximum. Invalid or too large input shows
	 * an error naming the range from 00:00:00 to the maximum. It then reopens the same panel, so
	 * the entered text stays in the field.
	 */
	private Integer showRebootConfirmation(String resetType) {
		String message = Dialog2Utilities.getString("dialog.reboot.message." + resetType);
		JTextField timerField = new JTextField(NULLDURATION, 10);
		JPanel sPanel = new JPanel(new GridBagLayout());
		sPanel.add(new JLabel(message), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.line_start));
		if (withDelay) {
			JPanel timerPanel = new JPanel();
			timerPanel.add(new JLabel(Dialog2Utilities.getString("dialog.reboot.confirmDialog.timerLabel.text")));
			timerPanel.add(timerField);
			sPanel.add(timerPanel, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Anchor.line_start));
		}
		boolean again = true;
		// Repeats until a return; only Cancel or OK with an accepted delay leaves the loop.
		while (again) {
			String dialogTitle = Dialog2Utilities.getString("dialog.reboot.title");
			int answer = OptionPane.showConfirmDialog(mainPanel, sPanel, dialogTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer != JOptionPane.OK_OPTION) return null;
			if (withDelay == false) {
				return new Integer(0);
			}
			String timerText = timerField.getText();
			if (timerText.equals("") || timerText.equals("0")) {
				return new Integer(0);
			}
			Integer delay = convertHHMMSSToSeconds(timerText);
			if (delay != null && delay.intValue() <= DELAYOBJECTTYPE.getSyntax().getSize().getMax().intValue()) {
				return delay;
			}
			else {
				message = MessageFormat.format(Dialog2Utilities
						.getString("dialog.reboot.confirmDialog.invalidTimer.text"),
						new String[] {
							NULLDURATION,
							convertSecondsToHHMMSS(DELAYOBJECTTYPE.getSyntax().getSize().getMax().intValue())
					} );
				OptionPane.showMessageDialog(mainPanel, message, Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
				again = true;
			}
		}
		return null;
	}
	
	/**
	 * Port counters, MAC table, ARP table and log clear are written without confirmation; cold and
	 * warm start go through showRebootConfirmation and do nothing when it returns null.
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		Integer rebootDelay = null;
		if (src.equals(portCounterRebootButton)) {
			invokeInBackground(ATTR_SYS_GROUP_ACTION, HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_STATS, GROUPID);
		}
		else if (src.equals(warmstartButton)) {
			if ((rebootDelay = showRebootConfirmation(WARMSTART_AGENT))!=null) {
				if (withDelay) {
					
					// The delay preset is listed before the action, so the loop in
					// invokeInBackground writes it first.
					invokeInBackground(Arrays.asList(new
							String[] {ATTR_SYS_GROUP_ACTION_DELAY_PRESET,
									ATTR_SYS_GROUP_ACTION}),
							Arrays.asList(new Object[] {rebootDelay,
									HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.HOT_RESTART}), GROUPID);
					
				} else {
					invokeInBackground(ATTR_SYS_GROUP_ACTION,
							HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.HOT_RESTART, GROUPID);
				}
			}
		}
		else if (src.equals(macTableRebootButton)) {
			invokeInBackground(ATTR_SYS_GROUP_ACTION, HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_FDB, GROUPID);
		}
		else if (src.equals(arpTableRebootButton)) {
			invokeInBackground(ATTR_SYS_GROUP_ACTION, HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_ARP, GROUPID);			
		}
		else if (src.equals(agentRebootButton)) {
			if ((rebootDelay = showRebootConfirmation(AGENT_REBOOT))!=null) {
				if (withDelay) {
					
					invokeInBackground(Arrays.asList(new String[] {ATTR_SYS_GROUP_ACTION_DELAY_PRESET, ATTR_SYS_GROUP_ACTION}), Arrays.asList(new Object[] {rebootDelay, HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET}), GROUPID);
				} else {
					invokeInBackground(ATTR_SYS_GROUP_ACTION, HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET, GROUPID);
				}
			}
		}
		else if (src.equals(logFileDeleteButton)) {
			// Log clear is a scalar write, hence the null instance.
			invokeInBackground(ATTR_FS_ACTION, HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.LOG_CLEAR, null);	
		}
		else if (src.equals(interruptButton)) {
			// Writes a delay preset of 0 and no action value, so done shows no reboot message.
			invokeInBackground(ATTR_SYS_GROUP_ACTION_DELAY_PRESET, new Integer(0), GROUPID);
		}
	
	}
	
	


	
	/**
	 * Carries the delay read in doAction1 to postAction1; it holds null when the agent returned
	 * none.
	 */
	private static class RebootUserData implements UserData {
		Integer delayPreset = null;
		RebootUserData(Integer delayPreset) {
			this.delayPreset = delayPreset;
		}
	};

}
