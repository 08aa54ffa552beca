/*
 * Tabbed panel with one tab per signal contact, each tab a record editor for one row of
 * hmSigConConfigEntry. The counter model yields the row indices, and the container factory turns
 * each index into a RelayContainer titled with that index. Each container lays out its elements in
 * four frames through a FrameLayoutManager and sets editors by element position. The ModeEditor
 * shows or hides the manual-setting and function-control frames, found by frame name, as the mode
 * changes. Extra attributes given to the constructor are appended to the function-control frame,
 * and the operating state is added only in online mode.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTabbedPane;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RelayStatePanel extends MtTabbedPane {
	
	/**
	 * Names of extra elements appended to each tab's function-control frame.
	 */
	private String[] attributes;
	private WebInterfaceMode webInterfaceMode;

	
	private final MtTabbedPane.ContainerFactory containerFactory =
		new MtTabbedPane.ContainerFactory() {
			public MtTabbedPane.ContainerFactory.TabContents create(Oid oid) {
				RelayContainer container = new RelayContainer(oid);
				return new MtTabbedPane.ContainerFactory.TabContents(Dialog2Utilities.getString("dialog.relayState.tab.title") + " " + oid,
						null, null, container);
			}
	};
	
	public RelayStatePanel(final String[] attributes, WebInterfaceMode webInterfaceMode) {
		this(attributes, new MtTabbedPane.DefaultCounterModel("hmSigConTrapEnable"), webInterfaceMode);
	}
	
	private RelayStatePanel(final String[] attributes, MtTabbedPane.CounterModel counterModel, WebInterfaceMode webInterfaceMode) {
		this.attributes = attributes;
		setContainerFactory(containerFactory);
		setCounterModel(counterModel);
		this.webInterfaceMode = webInterfaceMode;
	}
	
	/**
	 * Variant whose tab indices come from MARCounterModel instead of the default counter model.
	 */
	public static RelayStatePanel createMARRelayStatePanel(final String[] attributes,
			WebInterfaceMode webInterfaceMode) {
		return new RelayStatePanel(attributes, new MARCounterModel(), webInterfaceMode);
	}

	
	static class MARCounterModel implements MtTabbedPane.CounterModel {
		/**
		 * Reads the scalar hmSysMaxSignalContacts and returns indices 1 through that count, e.g. 3
		 * gives 1, 2, 3; a count of 0 or less gives an empty list.
		 */
		public List<Oid> getIndexList(SNMPAgent agent) throws SnmpException, InterruptedException {
			List<Oid> indexList = new ArrayList<Oid>();
			DefaultMibTable table = new DefaultMibTable(agent, new String[] {"hmSysMaxSignalContacts"});
			table.refreshTable();
			int max = table.getScalarEntry0().getIntegerValue("hmSysMaxSignalContacts").intValue();
			for (int i = 1; i <= max; i++) {
				indexList.add(new Oid(i));
			}
			return indexList;
		}
		
	}

	/**
	 * Radio-button editor for hmSigConMode that also drives which frames of its container are
	 * visible.
	 */
	class ModeEditor extends JPanel implements Editor, ItemListener {
		
		private JRadioButton functionControl = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.func"));
		private JRadioButton manualSetting = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.manual"));
		private JRadioButton deviceState = new JRadioButton(Dialog2Utilities.getString("dialog.relayState.frame.mode.button.deviceState"));
		
		private ButtonGroup bg = new ButtonGroup();
		
		private FrameLayoutManager flm;
		
		public ModeEditor(FrameLayoutManager flm) {
			super();
			this.flm = flm;
			
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			add(functionControl);
			add(manualSetting);
			add(deviceState);
			functionControl.setName("functionControlButton");
			manualSetting.setName("manualSettingButton");
			deviceState.setName("deviceStateButton");
			
			functionControl.addItemListener(this);
			manualSetting.addItemListener(this);
			deviceState.addItemListener(this);
			
			bg.add(functionControl);
			bg.add(manualSetting);
			bg.add(deviceState);
		}
		
		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * Maps manual to 1, function control to 2 and anything else, including no selection, to 3.
		 */
		public Object getValue() throws Editor.InvalidValueException {
			Integer mode = null;
			if (manualSetting.isSelected()) {
				mode = new Integer(1);
			} else if (functionControl.isSelected()) {
				mode = new Integer(2);
			} else {
				mode = new Integer(3);
			}
			return mode;
		}
		
		/**
		 * Expects an Integer: 1 selects manual, 2 selects function control and any other number
		 * selects device state; null fails when unboxed.
		 */
		public void setValue(Object value) throws Editor.InvalidValueException {
			int mode = ((Integer)value).intValue();
			if (mode == 1) {
				manualSetting.setSelected(true);
			} else if (mode == 2) {
				functionControl.setSelected(true);
			} else {
				deviceState.setSelected(true);
			}
		}

		/**
		 * Manual shows only the manual-setting frame, function control shows only the
		 * function-control frame, and device state hides both; the names must match those given to
		 * the frames in RelayContainer.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource().equals(manualSetting)) {
				flm.getPanelforName("funcCtrlFrame").setVisible(false);
				flm.getPanelforName("manualSettingFrame").setVisible(true);
			} else if (e.getSource().equals(functionControl)) {
				flm.getPanelforName("manualSettingFrame").setVisible(false);
				flm.getPanelforName("funcCtrlFrame").setVisible(true);
			} else {
				flm.getPanelforName("manualSettingFrame").setVisible(false);
				flm.getPanelforName("funcCtrlFrame").setVisible(false);
			}
		}
		
	}

	class RelayContainer extends RecordContainer {
		public RelayContainer(Oid oid) {
			List<BaseElement> allElements = new LinkedList<BaseElement>();
			
			// fixed element positions: trap enable, mode, manual activate, oper state (online only)
			int firstIndexCheckbox = 0;
			int firstIndexHeightlighted = 1;
			int indexManualActivate = 2;
			int indexOperState = 3;
			// Starts at the manual-activate position and moves past the operating state when that
			// is added, so the first function-control index is always the last fixed element.
			int firstIndexFuncControl = 2;
			
			allElements.add(new RecordContainer.Element("hmSigConTrapEnable",
					createLabelConstraints(new Point(1, 1)),
					createEditorConstraints(new Point(2,1)),
					Dialog2Utilities.getMibString("hmSigConTrapEnable")));

			allElements.add(Dialog2Utilities
					.createElementWithoutLabel("hmSigConMode"));
			allElements.add(Dialog2Utilities
					.createElement("hmSigConManualActivate"));
			// Online mode puts the operating state at index 3 and shifts the function-control
			// start to 3.
			if (webInterfaceMode.isOnline()) {
				allElements.add(Dialog2Utilities
						.createElement("hmSigConOperState"));
				firstIndexFuncControl++;
			}
			
			for (int i = 0; i < attributes.length; i++) {
				allElements.add(Dialog2Utilities
						.createElement(attributes[i]));
			}
			
			// Collects every index from firstIndexFuncControl to the end. For example, offline
			// with two extra attributes the elements are 0 to 4 and this gives 2, 3, 4; online the
			// same attributes give 3, 4, 5.
			Integer[] funFrameIndizes = new Integer[allElements.size()-firstIndexFuncControl];
			int count = 0;
			for (int i = firstIndexFuncControl; i < allElements.size(); i++) {
				funFrameIndizes[count] = i;
				count++;
			}
			
			// The mode element (1) sits on row 0 and trap enable (0) on row 1. Manual activate (2)
			// is on row 2 and the function-control indices on row 3. Only the last two frames
			// carry names, which ModeEditor uses for its lookups.
			FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
					new FrameLayoutManager.Frame(
							Dialog2Utilities.getString("dialog.relayState.frame.mode.title"),
							new GridBagConstraintsExt(new Point(0, 0), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.vertical),
							new Integer(firstIndexHeightlighted)),
					new FrameLayoutManager.Frame(
							Dialog2Utilities.getString("dialog.relayState.frame.trapSetting.title"),
							new GridBagConstraintsExt(new Point(0, 1), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both),
							new Integer(firstIndexCheckbox)),
					new FrameLayoutManager.Frame(
							Dialog2Utilities.getString("dialog.relayState.frame.manualSetting.title"),
							"manualSettingFrame",
							new GridBagConstraintsExt(new Point(0, 2), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.horizontal),
							new Integer(indexManualActivate)),
					new FrameLayoutManager.Frame(
							Dialog2Utilities.getString("dialog.relayState.frame.funcCtrl.title"),
							"funcCtrlFrame",
							new GridBagConstraintsExt(new Point(0, 3), new Dimension(3, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.horizontal),
							funFrameIndizes)
					});
							
			setLayoutManager(flm);
			setTableName("hmSigConConfigEntry");
			setInstance(oid);
			BaseElement[] allEles = new BaseElement[allElements.size()];
			allElements.toArray(allEles);
			setAttributeName(allEles);
			setEditor(firstIndexCheckbox, CheckBoxEditor.createStdCheckBoxEditor());
			// ModeEditor gets the same layout manager so it can toggle the named frames.
			setEditor(firstIndexHeightlighted, new ModeEditor(flm));
			// For manual activate, opened maps to 2 and closed to 1.
			setEditor(indexManualActivate,
					new RadioButtonEditor(new MibEnum(
							new MibEnum.Entry[] {
									new MibEnum.Entry(2,
											Dialog2Utilities
													.getString("dialog.relay.relayState.opened")),
									new MibEnum.Entry(1,
											Dialog2Utilities
													.getString("dialog.relay.relayState.closed")) })));
			if (webInterfaceMode.isOnline()) {
				// The operating state uses the reverse mapping of manual activate: 1 is opened
				// with error, 2 is closed and ok.
				setEditor(indexOperState,
						new RadioButtonEditor(new MibEnum(
								new MibEnum.Entry[] {
										new MibEnum.Entry(1,
												Dialog2Utilities
														.getString("dialog.relay.relayState.openedError")),
										new MibEnum.Entry(2,
												Dialog2Utilities
														.getString("dialog.relay.relayState.closedOk")) })));
			}
			
			// Starts at 1 because the first function-control index is manual activate when offline
			// or the operating state when online, and that element already got its editor above.
			// The extra attributes get a monitor (1) or ignore (2) choice.
			for (int i = 1; i < funFrameIndizes.length; i++) {
				setEditor(funFrameIndizes[i],
						new RadioButtonEditor(new MibEnum(
								new MibEnum.Entry[] {
										new MibEnum.Entry(1,
												Dialog2Utilities
														.getString("dialog.relayState.monitor")),
										new MibEnum.Entry(2,
												Dialog2Utilities
														.getString("dialog.relayState.ignore")) })));
			}
		}
	}
	
}
