/*
 * Builds the device-management dialogs as static factory methods, each returning a DataPanel with
 * a button set and a data model attached through applyModel. Settings held in a single record use
 * a RecordContainer, whose editors are addressed by their position in the list passed to
 * setAttributeName. Table settings use an MtTableModel shown through a TableContainer, and
 * MultiDataManager stacks several containers in one panel by grid position. Extra buttons run SNMP
 * sets in a background runner's doInBackground, and most then ask the panel for an asynchronous
 * LOAD in done. Nested classes supply value converters, text formats, cell-enabled rules and
 * per-action user data.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.Counter;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.Browser;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.CellConditionEnabledModel;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.NoMoreEntriesAllowedException;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.RecordCreateManager;
import com.renvaza.deviceMgmt.basedialog.RowStatusModel;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextAreaEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.ImageCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.dialog.ModelPassword;
import com.renvaza.deviceMgmt.dialog.ModelTime;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.wizard.portSec.PortSecWizard;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPLATFORM4;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Holds only static factories and nested helpers and keeps no instance state, so each call builds
 * its own containers, editors and listeners.
 */
public class L2Dialogs {
	/**
	 * Shows a device page fetched with HTTP GET from /base/system/systemInfo.html in the browser's
	 * HTMLPanel; only the load button set is offered, plus the browser's own search and download
	 * buttons.
	 */
	public static Component createSystemInformation(String dialogKey) {
		// createDataPanel takes the dialog key and the button set; the model is attached
		// afterwards with applyModel.
		final DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_BUTTON_SET);
		Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
		browser.setMode(new Browser.HTMLMode("/base/system/systemInfo.html", ":",true,"GET",
																				 (HTMLPanel)browser.getComponent()));
		dp.applyModel(browser);
		return dp;
	}

	/**
	 * Same browser layout as the system information page but on the event log page, with an extra
	 * main button that clears the log on the device.
	 */
	public static Component createEventLog(String dialogKey) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_BUTTON_SET);

		// The cast to HTMLPanel below relies on the Browser's component being an HTMLPanel; any
		// other component type raises ClassCastException.
		Browser browser = new Browser(dp, Browser.Buttons.SEARCH_DOWNLOAD_BUTTON_SET);
		browser.setMode(new Browser.HTMLMode("/base/system/event_log.html", ":",true,"GET",
																				 (HTMLPanel)browser.getComponent()));
		dp.applyModel(browser);

		JButton deleteButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.deletelog.text"));
		deleteButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// The clear is sent in doInBackground, and done asks the panel for an
					// asynchronous LOAD only after the set has returned, so the browser rereads
					// the now emptied log instead of the old one.
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								MibTableUtilities.setScalarVariable(dp.getAgent(), "hmFSAction",
																																								HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.LOG_CLEAR);
								return null;
							}

							public void done(Void value){
								dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
							}
						});
				}
			});
		// The delete button is added after applyModel, alongside the main buttons the panel
		// already has.
		dp.getButtonArea().addToMainButtons(deleteButton);

		return dp;
	}

	/**
	 * Combines an on/off record for hmRMAOperation with the table of permitted management
	 * networks. The panel uses the record button set while the record carries its own load/write
	 * buttons, so the record and the table are loaded and written separately.
	 */
	public static Component createManagementAccess(String dialogKey, WebInterfaceMode webIFMode) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.RECORD_BUTTON_SET, webIFMode);

		MultiDataManager mdm = new MultiDataManager();
		RecordContainer recCont = new RecordContainer(new FrameLayoutManager(
																																																																				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
																																																																																																											new Point(0, 0),
																																																																																																											Integer.valueOf(0))));
		// The attribute label is hidden, so only the frame title built from
		// 'global.string.operation' names this setting in the dialog.
		recCont.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmRMAOperation"));
		// Radio value 1 is labelled on and value 2 off; these are the integers written to
		// hmRMAOperation.
		recCont.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
																																																																																																										new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
		// Oid 0 is the usual SNMP instance suffix for a scalar object, so the record reads and
		// writes the single hmRMAOperation value.
		recCont.setInstance(new Oid(0));
		recCont.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		mdm.add(recCont, new GridBagConstraintsExt(new Point(0, 0)));

		// Column order is fixed by this list: 0 index, 1 IP address, 2 netmask, 3 to 6 the HTTP,
		// SNMP, Telnet and SSH switches, 7 the row status; the column indexes used below depend on
		// it.
		MtTableModel tableModel = new MtTableModel(Dialog2Utilities.createElement("hmRMAIndex"),Dialog2Utilities.createElement("hmRMAIpAddr"),
																																						Dialog2Utilities.createElement("hmRMANetMask"),Dialog2Utilities.createElement("hmRMASrvHttp"),
																																						Dialog2Utilities.createElement("hmRMASrvSnmp"),Dialog2Utilities.createElement("hmRMASrvTelnet"),
																																						Dialog2Utilities.createElement("hmRMASrvSsh"),Dialog2Utilities.createElement("hmRMARowStatus"));
		// Rows are created and removed through hmRMARowStatus, and edits are written row by row.
		tableModel.setEntryModel(new RowStatusModel("hmRMARowStatus"),
																								new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, false)));
		// Caps the table at 16 entries through the entry model.
		tableModel.getEntryModel().setMaxEntryCount(16);

		TableContainer accessTableContainer = new TableContainer(tableModel);
		// Columns 3 to 7 are the four service switches and the row status, all drawn and edited as
		// enabled-status check boxes; the column objects come from the table's column model, so
		// this runs after the TableContainer exists.
		for (int i : new int []{3, 4, 5, 6, 7}) {
			accessTableContainer.getTable().getColumnModel().getColumn(i).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			accessTableContainer.getTable().getColumnModel().getColumn(i).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}

		// The table sits below the record at grid row 1 and takes all spare space, anchored north
		// and filling both directions.
		mdm.add(accessTableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Delegates with linuxBooted set to true.
	 */
	public static Component createSoftwareDialog(String key, boolean firmware, boolean immediateReboot, String hmVersion){
		return createSoftwareDialog(key, firmware, immediateReboot, true, hmVersion);
	}

	/**
	 * All behaviour lives in SoftwarePanel; the dialog only wraps it with the load button set.
	 */
	public static Component createSoftwareDialog(String key, boolean firmware, boolean immediateReboot, boolean linuxBooted, String hmVersion){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		dp.applyModel(new SoftwarePanel(firmware, immediateReboot, hmVersion, linuxBooted));
		return dp;
	}

	/**
	 * Lists the trap log (index, system time, trap) and adds a clear button that sets
	 * hmAgentClearTrapLog to 1 in the background.
	 */
	public static Component createSystemInfo(final String dialogKey) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_BUTTON_SET);

		JButton clearButton = new JButton(Dialog2Utilities.getString("dialog.systemInfo.button.clear.text"));
		dp.getButtonArea().addToMainButtons(clearButton);
		clearButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								MibTableUtilities.setScalarVariable(dp.getAgent(), "hmAgentClearTrapLog", new Integer(1));
								return null;
							}

							// done calls dp.load so the emptied trap log is read back once the
							// clear has returned.
							public void done(Void value){
								dp.load();
							}
						});
				}
			});

		// A plain MtTableModel without entry model or table name; its columns follow the three
		// attributes in the order given.
		MtTableModel tableModel = new MtTableModel(Dialog2Utilities.createElement("hmAgentTrapLogIndex"),Dialog2Utilities.createElement("hmAgentTrapLogSystemTime"), Dialog2Utilities.createElement("hmAgentTrapLogTrap"));
		dp.applyModel(new TableContainer(tableModel));
		return dp;
	}

	/**
	 * The STP global and port dialogs share the load/write button set and differ only in the
	 * panel, which receives the mstp flag.
	 */
	public static Component createStpGlobalDialog(String dialogKey, boolean mstp){
		return Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET, new StpGlobalPanel(mstp));
	}

	public static Component createStpPortDialog(String dialogKey, boolean mstp){
		return Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET, new StpPortPanel(mstp));
	}

	/**
	 * Uses the record button set rather than load/write; the rest is up to MstpPanel.
	 */
	public static Component createMstpDialog(String dialogKey){
		return Dialog2Utilities.createDataPanel(dialogKey, Operation.RECORD_BUTTON_SET, new MstpPanel());
	}

	/**
	 * The two support flags are handed to PortConfigTable as strings, unchanged.
	 */
	public static Component createPortConfigDialog(String dialogKey, String isDoubleVlanTaggingSupported, String isJumboSupported){
		return Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET,
																																										new PortConfigTable(isDoubleVlanTaggingSupported, isJumboSupported));
	}

	/**
	 * Without adminMode the panel offers write only, with no load button; in admin mode it offers
	 * both.
	 */
	public static Component createPasswordDialog(String dialogKey, ModelPassword modelPassword, boolean adminMode){
		return Dialog2Utilities.createDataPanel(dialogKey, adminMode ? Operation.LOAD_WRITE_BUTTON_SET : Operation.WRITE_BUTTON_SET,
																																												new PasswdPanel(modelPassword, adminMode));
	}

	/**
	 * Wraps OverviewPanel with load/write buttons and turns on periodic reloading with the value
	 * 100.
	 */
	public static Component createSystemDialog(String dialogKey, AbstractContainer sysContainer,
																																												JPanel systemTimeMaintainer,
																																												AbstractContainer sysSwitchGroupContainer, boolean sysLedSupport) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET,
																																										new OverviewPanel(sysContainer, systemTimeMaintainer,
																																																									sysSwitchGroupContainer, sysLedSupport));
		dp.setPeriodicReloader(100);
		return dp;
	}

	/**
	 * Same periodic reload setting as the overview dialog, wrapping SystemPanel with the
	 * configuration container instead of a time panel.
	 */
	public static Component createNewSystemDialog(String dialogKey, AbstractContainer sysContainer,
																																																														AbstractContainer sysSwitchGroupContainer, AbstractContainer configContainer) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET,
																																										new SystemPanel(sysContainer, sysSwitchGroupContainer, configContainer));
		dp.setPeriodicReloader(100);
		return dp;
	}

	/**
	 * Starts with a load-only panel; with write permission that panel is replaced by a load/write
	 * panel, and the table's create and edit buttons, built for the replacement panel, are added
	 * to it. The AddressFilterTable is built once and applied to whichever panel is kept.
	 */
	public static Component createStaticAddressTableDialog(String dialogKey, boolean dx, boolean hasWritePermission) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_BUTTON_SET);
		AddressFilterTable afTable = new AddressFilterTable(dx, hasWritePermission);
		if (hasWritePermission) {
			dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
			dp.getButtonArea().addToMainButtons(afTable.getCreateButton(dp));
			dp.getButtonArea().addToMainButtons(afTable.getEditButton(dp));
		}
		dp.applyModel(afTable);
		return dp;
	}

	/**
	 * Shows one record made of dot1dBase plus three client tables. The eight attributes go into a
	 * single frame in list order, so editor index n refers to the n-th element given to
	 * setAttributeName.
	 */
	public static Component createBridgeBasicDialog(String dialogKey, SwitchFamily family) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer recCont = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.bridge_basic.frame.configuration"),
																																																							new Point(0, 0),
																																																							Integer.valueOf(0),
																																																							Integer.valueOf(1),
																																																							Integer.valueOf(2),
																																																							Integer.valueOf(3),
																																																							Integer.valueOf(4),
																																																							Integer.valueOf(5),
																																																							Integer.valueOf(6),
																																																							Integer.valueOf(7))));
		// Oid 0 addresses the scalar instance of the dot1dBase group.
		recCont.setInstance(new Oid(0));
		recCont.setTableName("dot1dBase");
		// Client tables pull attributes from other tables into the same record: the aging timeout
		// table at instance 1, the system table and switch group at the master index.
		recCont.addClientTable("hmAgentSwitchAddressAgingTimeoutEntry", "1");
		recCont.addClientTable("hmSystemTable", "masterIndex");
		recCont.addClientTable("hmSysSwitchGroup", "masterIndex");
		recCont.setAttributeName(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"),
																																														 Dialog2Utilities.createElement("hmAgentSwitchAddressAgingTimeout"),
																																														 Dialog2Utilities.createElement("hmSysFlowControl"),
																																														 Dialog2Utilities.createElement("hmSysSwitchLearning"),
																																														 Dialog2Utilities.createElement("hmSysSwitchMRU"),
																																														 Dialog2Utilities.createElement("hmSysSwitchAddressRelearnDetection"),
																																														 Dialog2Utilities.createElement("hmSysSwitchAddressRelearnThreshold"),
																																														 Dialog2Utilities.createElement("hmSysSwitchDuplexMismatchDetection"));
		// MRU choices always start with 1522; DX and EX families add 1552, XCAT adds 1552 and
		// 9022, and every other family falls to the default and adds 1632. For example, a
		// Prestera_XCAT switch offers 1522, 1552 and 9022, and the values double as labels.
		List<MibEnum.Entry> mruList = new ArrayList<MibEnum.Entry>();
		mruList.add(new MibEnum.Entry(1522, "1522"));
		switch (family){
			case Prestera_DX:
			case Prestera_EX:
				mruList.add(new MibEnum.Entry(1552, "1552"));
				break;
			case Prestera_XCAT:
				mruList.add(new MibEnum.Entry(1552,"1552"));
				mruList.add(new MibEnum.Entry(9022,"9022"));
				break;
			default:
				mruList.add(new MibEnum.Entry(1632, "1632"));
		}

		// Flow Control editor
		recCont.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());

		// Switch Learning editor
		recCont.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());

		// MRU editor
		recCont.setEditor(4, new RadioButtonEditor(new MibEnum(mruList.toArray(new MibEnum.Entry[0]))));

		// ReLearn Detektion
		recCont.setEditor(5, CheckBoxEditor.createStdCheckBoxEditor());

		// Duplex Mismatch Detection
		recCont.setEditor(7, CheckBoxEditor.createStdCheckBoxEditor());

		// Indexes 0, 1 and 6 (bridge address, aging timeout and relearn threshold) keep whatever
		// editor the container supplies itself.
		dp.applyModel(recCont);

		return dp;
	}

	/**
	 * Same record source as the bridge basic dialog without flow control, learning and MRU, and
	 * without the system table join. Editor index 2 is relearn detection and 4 is duplex mismatch
	 * detection, while 3, the relearn threshold, keeps the container's own editor.
	 */
	public static Component createSwitchGlobalBasicDialog(String dialogKey){
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer recCont = new RecordContainer(new FrameLayoutManager(
																																																														new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.bridge_basic.frame.configuration"),
																																																																																																		new Point(0, 0),
																																																																			Integer.valueOf(0),
																																																																			Integer.valueOf(1),
																																																																			Integer.valueOf(2),
																																																																			Integer.valueOf(3),
																																																																			Integer.valueOf(4))));
		recCont.setInstance(new Oid(0));
		recCont.setTableName("dot1dBase");
		recCont.addClientTable("hmAgentSwitchAddressAgingTimeoutEntry", "1");
		recCont.addClientTable("hmSysSwitchGroup", "masterIndex");
		recCont.setAttributeName(Dialog2Utilities.createElement("dot1dBaseBridgeAddress"),
																																														 Dialog2Utilities.createElement("hmAgentSwitchAddressAgingTimeout"),
																																														 Dialog2Utilities.createElement("hmSysSwitchAddressRelearnDetection"),
																																														 Dialog2Utilities.createElement("hmSysSwitchAddressRelearnThreshold"),
																																														 Dialog2Utilities.createElement("hmSysSwitchDuplexMismatchDetection"));

		// ReLearn Detektion
		recCont.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());

		// Duplex Mismatch Detection
		recCont.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());

		dp.applyModel(recCont);

		return dp;
	}

	/**
	 * The ingress frame holds elements 0 and 1, the egress frame named bcPanel holds element 2,
	 * and a per-port table below lists ingress rate and broadcast limit.
	 */
	public static Component createBroadcastLimiterDialog(String key, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		MultiDataManager mdm = new MultiDataManager();

		FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
																																																								new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.ingress"),
																																																																																																																		new GridBagConstraintsExt(new Point(0,0),
																																																																GridBagConstraintsExt.Fill.both),
																																																																Integer.valueOf(0),
																																																																Integer.valueOf(1)),
																																																								new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.egress"), "bcPanel",
																																																																																																		new GridBagConstraintsExt(new Point(1,0),
																																																																																																																		GridBagConstraintsExt.Fill.both),
																																																																																																																		Integer.valueOf(2))});

		// The record's primary table is hmSystemTable at instance 0, with the ingress limiter
		// group joined at instance 0.
		RecordContainer rc = new RecordContainer(flm);
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmIngressLimiterGroup","0");
		// The broadcast mode element gets explicit label and editor constraints with 52-pixel side
		// insets and reuses the operation label, so it lines up like the ingress operation switch.
		rc.setAttributeName(new RecordContainer.Element("hmIngressLimiterEnable", Dialog2Utilities.getString("global.string.operation")),
																																												Dialog2Utilities.createElement("hmIngressLimiterMode"),
																																												new RecordContainer.Element("hmBcastLimiterMode",
																																																																																																				new GridBagConstraintsExt(new Point(0,0),
																																																																																																																																new Insets(0,
																																																																																																																																						52, 0, 0),
																																																																																																																																						GridBagConstraintsExt.Anchor.line_start),
																																																																																																																																						new GridBagConstraintsExt(new Point(1,0),
																																																																																																																																																																									new Insets(0,0,0,52),
																																																																																																																																																																									GridBagConstraintsExt.Anchor.center),
																																																																																																																																																																									Dialog2Utilities.getString("global.string.operation"))
																																																																																																																																																																									);
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		// Elements 0 and 2, the ingress and broadcast limiter enables, are on/off radios with
		// values 1 and 2.
		for (int i : new int []{0, 2})
			rc.setEditor(i,new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

		// The ingress limiter mode offers only values 2 (BC) and 3 (BC+MC); any other value read
		// from the device has no radio.
		rc.setEditor(1,new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(2, "BC"), new MibEnum.Entry(3, "BC+MC")})));
		flm.addRemaingSouthPanel("bcPanel");
		// The record goes to grid row 0 and the port table to row 1 further down.
		mdm.add(rc, new GridBagConstraintsExt(new Point(0,0)));

		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmInterfaceEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("hmIfaceID"),
																					Dialog2Utilities.createElement("hmIfaceIngressLimiterRate"),
																					Dialog2Utilities.createElement("hmIfaceBcastLimit"));

		// Columns follow the attribute order: 0 hmIfaceID, 1 ingress rate, 2 broadcast limit.
		TableContainer tc = new TableContainer(tm);
		TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
		// Column 0 holds hmIfaceID and is drawn with the port cell renderer.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		// The header is made 50 pixels tall to fit the long column titles.
		tc.getTable().setPreferredHeaderHeight(50);
		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Thin wrapper; all behaviour is in IGMPPanel.
	 */
	public static Component createIGMPDialog(String dialogKey) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
		dp.applyModel(new IGMPPanel());
		return dp;

	}

	public static Component createIGMPBasicDialog(String dialogKey) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
		dp.applyModel(new IGMPBasicPanel());
		return dp;
	}

	/**
	 * GMRP is marked unsupported for DX and EX families and supported for every other family; the
	 * flag goes to GMRPPanel.
	 */
	public static Component createGMRPDialog(String dialogKey, SwitchFamily family) {
		boolean gmrpSupported = true;
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_BUTTON_SET);
		if (family.isDX() || family.isEX()) {
			gmrpSupported = false;
		}
		dp.applyModel(new GMRPPanel(gmrpSupported));
		return dp;
	}

	/**
	 * Three frames side by side, ingress, egress and egress in kbit, each hold one on/off element;
	 * the per-port table then adds ingress mode and egress rate columns to the NG limiter view.
	 */
	public static Component createBroadcastLimiterNGDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mdm = new MultiDataManager();

		FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
																																																								new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.ingress"),
																																																																																																																		new GridBagConstraintsExt(new Point(0,0),
																																																																GridBagConstraintsExt.Fill.both),
																																																																Integer.valueOf(0)),
																																																								new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiter.frame.egress"),
																																																																																																																		new GridBagConstraintsExt(new Point(1,0),
																																																																																																																																		GridBagConstraintsExt.Fill.both),
																																																																																																																																		Integer.valueOf(1)),
																																																								new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.broadcastLimiterNG.frame.egressKbit"),
																																																																																																																		new GridBagConstraintsExt(new Point(2,0),
																																																																																																																																		GridBagConstraintsExt.Fill.both),
																																																																																																																																		Integer.valueOf(2))});

		// The primary table here is hmAgentSwitchConfigGroup; the system, ingress and egress
		// limiter groups are joined at instance 0.
		RecordContainer rc = new RecordContainer(flm);
		rc.setTableName("hmAgentSwitchConfigGroup");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmSystemTable","0");
		rc.addClientTable("hmIngressLimiterGroup","0");
		rc.addClientTable("hmEgressLimiterGroup","0");
		// Each element passes null for its label constraints and label text and centres its editor
		// with different side insets, 20, 52 and 60 pixels.
		rc.setAttributeName(new RecordContainer.Element("hmIngressLimiterEnable",
																																																																																 null,
																																																																																 new GridBagConstraintsExt(new Point(1,0),
																																																																																																												 new Insets(0,20,0,20)),
																																																																																																																																												 null),
																																												new RecordContainer.Element("hmBcastLimiterMode",
																																																																																 null,
																																																																																 new GridBagConstraintsExt(new Point(1,0),
																																																																																																												 new Insets(0,52,0,52)),
																																																																																																																																												 null),
																																												new RecordContainer.Element("hmEgressLimiterEnable",
																																																																																 null,
																																																																																 new GridBagConstraintsExt(new Point(1,0),
																																																																																																												 new Insets(0,60,0,60)),
																																																																																																																																												 null)
																																												);

		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		// All three elements, indexes 0 to 2, are on/off radios with values 1 and 2.
		for (int i : new int []{0, 1, 2})
			rc.setEditor(i,new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

		mdm.add(rc, new GridBagConstraintsExt(new Point(0,0)));

		// Columns follow the attribute order: 0 port ID, 1 ingress mode, 2 ingress rate, 3
		// broadcast limit, 4 egress rate.
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmInterfaceEntry");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("hmIfaceID"),
																					Dialog2Utilities.createElement("hmIfaceIngressLimiterMode"),
																					Dialog2Utilities.createElement("hmIfaceIngressLimiterRate"),
																					Dialog2Utilities.createElement("hmIfaceBcastLimit"),
																					Dialog2Utilities.createElement("hmIfaceEgressLimiterRate"));

		TableContainer tc = new TableContainer(tm);
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Column 1 is hmIfaceIngressLimiterMode; its combo box editor and its renderer are built
		// from the same modes list, so the shown text always matches a choice in the editor.
		TableColumn tableColumn = tc.getTable().getColumnModel().getColumn(1);
		// Maps the four MIB values of the ingress limiter mode to the short labels All, BC, BC +
		// MC and BC + MC + uUC.
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> modes = EditorUtilities.convertMibEnumToEntryList(
			new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.ALL.intValue(), "All"),
																																														new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC.intValue(), "BC"),
																																														new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC_MC.intValue(), "BC + MC"),
																																														new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_IFACE_INGRESS_LIMITER_MODE.BC_MC_UUC.intValue(), "BC + MC + uUC")}));
		tableColumn.setCellEditor(EditorUtilities.createComboBoxCellEditor(modes));
		tableColumn.setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(modes)));
		tc.getTable().setPreferredHeaderHeight(50);
		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Wraps VLANGlobalPanel and adds a button that clears all VLANs after confirmation.
	 */
	public static Component createVlanGlobalDialog(String key, String dot1vSupported, String withKRing){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		dp.applyModel(new VLANGlobalPanel(dot1vSupported, withKRing));

		JButton deleteAllButton = new JButton(Dialog2Utilities.getString("dialog.vlan_global.button"));
		dp.getButtonArea().addToMainButtons(deleteAllButton);
		deleteAllButton.addActionListener(new ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent event){
					// Any result other than 0 from the confirmation aborts before anything is sent
					// to the device.
					int clearVlanOption = OptionPane.showConfirmDialog(dp,
                                       Dialog2Utilities.getString("dialog.vlan_global.questionClearVLAN"),
                                       Dialog2Utilities.getString("global.string.question"),
                                       2);
					if (clearVlanOption != 0) {
						return;
					}
					// done is left empty, so no reload follows the clear; getStartInfo returns the
					// button text.
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								MibTableUtilities.setScalarVariable(dp.getAgent(), "hmAgentClearVlan", HMPLATFORM4.HM_AGENT_CLEAR_VLAN.ENABLE);
								return null;
							}

							public void done(Void value){ }

							public String getStartInfo(){ return Dialog2Utilities.getString("dialog.vlan_global.button"); }

						});

				}
			});

		return dp;
	}

	/**
	 * Builds the per-port VLAN table from ifEntry with optional GVRP and double tagging columns.
	 * The flags are compared exactly with 'withGVRP' and 'withDoubleVlanTagging', so any other
	 * string leaves the matching column out.
	 */
	public static Component createVlanPortDialog(String key, String gvrpSupported, String asymmetricVlanSupported){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();

		tm.setTableName("ifEntry");
		// The row sorter is created from the model before the table name is set and is later set
		// on both tables.
		TableRowSorter<MtTableModel> rowSorter = Dialog2Utilities.createVlanOtherAndMemberOfLAGFilter(tm);

		// Client tables join VLAN and interface extension data by the ifEntry master index; the
		// port config table only joins when double tagging is supported.
		tm.addClientTable("hmInterfaceExtEntry","masterIndex");
		tm.addClientTable("dot1qPortVlanEntry","masterIndex");
		if (asymmetricVlanSupported.equals("withDoubleVlanTagging"))
			tm.addClientTable("hmAgentPortConfigEntry", "masterIndex");
		// Writes go cell by cell rather than row by row.
		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());

		List<BaseElement> attrList = new ArrayList<BaseElement>();

		attrList.add(Dialog2Utilities.createElement("ifIndex"));

		attrList.add(Dialog2Utilities.createElement("dot1qPvid"));

		attrList.add(Dialog2Utilities.createElement("hmIfaceExtAcceptableFrameTypes"));

		attrList.add(Dialog2Utilities.createElement("dot1qPortIngressFiltering"));

		if (gvrpSupported.equals("withGVRP"))
			attrList.add(Dialog2Utilities.createElement("dot1qPortGvrpStatus"));

		if (asymmetricVlanSupported.equals("withDoubleVlanTagging"))
			attrList.add(Dialog2Utilities.createElement("hmAgentPortDVlanTagMode"));

		// Converts the list to the array that setAttributes takes; its length is 4, 5 or 6
		// depending on the two flags.
		BaseElement[] attributes = new BaseElement[attrList.size()];
		attrList.toArray(attributes);
		tm.setAttributes(attributes);

		// A cell whose value is null is never editable; all other cells follow the SNMP-based rule
		// of the superclass.
		SNMPCellEnabledModel cellModel = new SNMPCellEnabledModel(){
				public Boolean isCellEditable(TableModel model, int row, int column){
					if (model.getValueAt(row,column) == null)
						return false;
					return super.isCellEditable(model, row, column);
				}
			};
		tm.setCellEnabledModel(cellModel);

		TableContainer tc = new TableContainer(tm);
		// ifIndex is split off into a fixed column, so in the main table column 0 is dot1qPvid, 2
		// is ingress filtering and 3 is the GVRP status when present.
		tc.setFixedColumns(1);
		TableColumnModel tcm = tc.getTable().getColumnModel();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tcm.getColumn(2).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tcm.getColumn(2).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		if (gvrpSupported.equals("withGVRP")) {
			tcm.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
			tcm.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		}
		tc.getTable().setPreferredHeaderHeight(50);
		// Both tables get the same sorter, so their rows are filtered and ordered alike and the
		// fixed port column stays next to its data.
		tc.getTable().setRowSorter(rowSorter);
		tc.getFixedTable().setRowSorter(rowSorter);
		dp.applyModel(tc);
		return dp;
	}

	public static Component createVlanVoiceDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, new VlanVoicePanel());
		return dp;
	}

  /**
   * Builds the monitoring record from hmDevMonConfigEntry at instance 1. Online, the switch state
   * comes first as an error/OK display; the trap enable follows, then one monitor/ignore radio per
   * name in attrs.
   */
  public static Component createDeviceStateDialog(String key, String[] attrs, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		List<BaseElement> baseElementList = new LinkedList<BaseElement>();
		// startIndex is the position of the first monitored attribute: 1 offline, 2 online, where
		// the switch state takes position 0.
		int startIndex= 1;
		if (webIFMode.isOnline()){
			startIndex = 2;
			baseElementList.add(Dialog2Utilities.createElementUnvisibleLabel("hmDevMonSwitchState"));
		}
		// The trap enable element uses the MIB label text of hmDevMonTrapEnable.
		baseElementList.add(new BaseElement("hmDevMonTrapEnable", Dialog2Utilities.getMibString("hmDevMonTrapEnable")));
		for (int a = 0; a< attrs.length; a++)
			baseElementList.add(Dialog2Utilities.createElement(attrs[a]));
		// Collects positions startIndex to size minus 1 for the monitoring frame. Example: online
		// with three attrs the list holds 5 elements and the frame gets 2, 3 and 4; offline it
		// holds 4 and the frame gets 1, 2 and 3. An empty attrs gives an empty frame.
		Integer[] monitoringFrameIndizes = new Integer[baseElementList.size()-startIndex];
		int index = 0;
		for (int i = startIndex; i < baseElementList.size(); i++){
			monitoringFrameIndizes[index] = i;
			index ++;
		}
		FrameLayoutManager flm;
		// The online layout adds a full-width state frame on top and moves the trap and monitoring
		// frames down one grid row.
		if (webIFMode.isOnline()){
			flm = new FrameLayoutManager(
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.state"),
															new GridBagConstraintsExt(new Point(0,0), new Dimension(3, 1),
																																																												GridBagConstraintsExt.WEIGHT_ALL,
																																																												GridBagConstraintsExt.Fill.both),
																																																												Integer.valueOf(0)),
																																																						 new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
																																																						new GridBagConstraintsExt(new Point(0,1),
																																																																																																								GridBagConstraintsExt.Fill.horizontal),
																																																																																																								Integer.valueOf(1)),
																																																						new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.monitoring"),
																																																																																																								new GridBagConstraintsExt(new Point(0,2)),
																																																																																																								monitoringFrameIndizes));
		}else{
			flm = new FrameLayoutManager(
					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.trapConfig"),
																															 new GridBagConstraintsExt(new Point(0,0),
																																																												GridBagConstraintsExt.Fill.horizontal),
																																																												Integer.valueOf(0)),
																																																						 new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.deviceState.frame.monitoring"),
																																																						new GridBagConstraintsExt(new Point(0,1)),
																																																																																																								monitoringFrameIndizes));
		}
		// The record reads row 1 of hmDevMonConfigEntry and uses the list built above as its
		// attributes, in the same order as the frame indexes.
		RecordContainer dsRC = new RecordContainer(flm);
		dsRC.setInstance(new Oid(1));
		dsRC.setTableName("hmDevMonConfigEntry");
		BaseElement[] attributes = new BaseElement[baseElementList.size()];
		baseElementList.toArray(attributes);
		dsRC.setAttributeName(attributes);
		// The trap enable sits at startIndex minus 1, that is 1 online and 0 offline, and gets the
		// check box there.
		if (webIFMode.isOnline()){
			dsRC.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.deviceState.label.error")),
																																																																																																																										new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.deviceState.label.OK"))})));
			dsRC.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		}else
			dsRC.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());

		// One MibEnum instance, monitor as 1 and ignore as 2, is shared by all monitor/ignore
		// radio editors.
		MibEnum monEnum = new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.deviceState.label.monitor")),
																																																												new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.deviceState.label.ignore"))});
		for (int option = startIndex; option < baseElementList.size(); option++ )
			dsRC.setEditor(option, new RadioButtonEditor(monEnum));

		dp.applyModel(dsRC);
		return dp;
	}

  /**
   * Thin wrapper; RelayStatePanel receives the attribute names and the web interface mode.
   */
  public static Component createRelayStateDialog(String key, String[] attrs, WebInterfaceMode webInterfaceMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webInterfaceMode);
		dp.applyModel(new RelayStatePanel(attrs, webInterfaceMode));
		return dp;
	}

  /**
   * Same as the relay state dialog but the panel comes from the MAR factory method.
   */
  public static Component createMARRelayStateDialog(String key, String[] attributes, WebInterfaceMode webIfMode) {
     DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIfMode);
     dp.applyModel(RelayStatePanel.createMARRelayStatePanel(attributes, webIfMode));
     return dp;
  }

  /**
   * Declares throws Exception, so callers must handle failures while NetworkPanel is built.
   */
  public static Component createNetworkDialog(String key, String agentSwitchConfigSupported, WebInterfaceMode webIfMode) throws Exception{
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIfMode);
		dp.applyModel(new NetworkPanel(agentSwitchConfigSupported, webIfMode));
		return dp;
	}

	/**
	 * A panel without load/write operations and without support buttons; it shows HTML content and
	 * offers two actions that both ask for a target directory through one shared directories-only
	 * file chooser.
	 */
	public static Component createSwitchDumpDialog(String dialogKey) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.NO_OPERATIONS);
		dp.getButtonArea().initSupportButtons(ButtonArea.Support.NO_SUPPORT_BUTTON_SET);
		final JFileChooser saveFileChooser = new JFileChooser();
		saveFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// The HTMLContainer is keyed by the dialog key and becomes the panel's model.
		HTMLContainer htmlContainer = new HTMLContainer(dialogKey);
    JButton generateButton = new JButton(Dialog2Utilities.getString("dialog.report.button"));
		dp.getButtonArea().addToMainButtons(generateButton);

		dp.applyModel(htmlContainer);

		generateButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Work starts only on an approved choice; SwitchDumpPanel receives the chosen
					// directory's absolute path and runs through the panel's background runner.
					if (saveFileChooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION){
						SwitchDumpPanel sdp = new SwitchDumpPanel(dp, saveFileChooser.getSelectedFile().getAbsolutePath());
						dp.runInBackground(sdp);
					}
				}
			});


    JButton downloadJarButton = new JButton(Dialog2Utilities.getString("dialog.report.downloadjar.button"));
		dp.getButtonArea().addToMainButtons(downloadJarButton);
		downloadJarButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Reuses the same chooser, so it opens where the previous choice was made in
					// either action.
					if (saveFileChooser.showSaveDialog(dp) == JFileChooser.APPROVE_OPTION){
						JarDownloader downloader = new JarDownloader(dp, saveFileChooser.getSelectedFile(), dp);
						dp.runInBackground(downloader);
					}
				}
			});

		return dp;
	}

	/**
	 * Telnet and HTTP switches are always present; HTTPS enable, HTTPS port, SSH mode and SSH
	 * protocol level are added unless httpsSupported contains 'without'. Each element places its
	 * label and editor on grid row n, where n is its list position.
	 */
	public static Component createAuthenticationDialog(String key, String httpsSupported, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		List<RecordContainer.Element> elementList = new ArrayList<RecordContainer.Element>();
		elementList.add(new RecordContainer.Element("hmSysTelnetEnable",
																																															 GridBagConstraintsExt.create(new Point(0,0),
																																																							 GridBagConstraintsExt.Anchor.line_start),
																																																							 GridBagConstraintsExt.create(new Point(1,0),
																																																						 GridBagConstraintsExt.Anchor.center),
																																																						 Dialog2Utilities.getMibString("hmSysTelnetEnable")));
		elementList.add(new RecordContainer.Element("hmSysHTTPEnable",
																																															 GridBagConstraintsExt.create(new Point(0,1),
																																																							 GridBagConstraintsExt.Anchor.line_start),
																																																							 GridBagConstraintsExt.create(new Point(1,1),
																																																						 GridBagConstraintsExt.Anchor.center),
																																																						 Dialog2Utilities.getMibString("hmSysHTTPEnable")));
		// Any value containing 'without' hides the four HTTPS and SSH rows, giving 2 elements
		// instead of 6.
		if (!httpsSupported.contains("without")){
			elementList.add(new RecordContainer.Element("hmSysHttpsEnable",
																																																	 GridBagConstraintsExt.create(new Point(0,2),
																																																									 GridBagConstraintsExt.Anchor.line_start),
																																																									 GridBagConstraintsExt.create(new Point(1,2),
																																																								 GridBagConstraintsExt.Anchor.center),
																																																								 Dialog2Utilities.getMibString("hmSysHttpsEnable")));

			elementList.add(new RecordContainer.Element("hmSysHttpsPortNumber",
																																																	 GridBagConstraintsExt.create(new Point(0,3),
																																																									 GridBagConstraintsExt.Anchor.line_start),
																																																									 GridBagConstraintsExt.create(new Point(1,3),
																																																								 GridBagConstraintsExt.Anchor.center),
																																																								 Dialog2Utilities.getMibString("hmSysHttpsPortNumber")));

			elementList.add(new RecordContainer.Element("hmAgentSSHAdminMode",
																																																	 GridBagConstraintsExt.create(new Point(0,4),
																																																									 GridBagConstraintsExt.Anchor.line_start),
																																																									 GridBagConstraintsExt.create(new Point(1,4),
																																																								 GridBagConstraintsExt.Anchor.center),
																																																								 Dialog2Utilities.getMibString("hmAgentSSHAdminMode")));

			elementList.add(new RecordContainer.Element("hmAgentSSHProtocolLevel",
																																																	 GridBagConstraintsExt.create(new Point(0,5),
																																																									 GridBagConstraintsExt.Anchor.line_start),
																																																									 GridBagConstraintsExt.create(new Point(1,5),
																																																								 GridBagConstraintsExt.Anchor.center),
																																																								 Dialog2Utilities.getMibString("hmAgentSSHProtocolLevel")));
		}
		RecordContainer.Element[] elemArray = new RecordContainer.Element[elementList.size()];
		elementList.toArray(elemArray);
		// The frame always names indexes 0 to 5, also when only two elements exist.
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
																																																									new Point(0, 0),
																																																									Integer.valueOf(0),
																																																									Integer.valueOf(1),
																																																									Integer.valueOf(2),
																																																									Integer.valueOf(3),
																																																									Integer.valueOf(4),
																																																									Integer.valueOf(5))));

		// hmSystemTable is the primary table; SSH settings come from hmAgentSSHConfigGroup joined
		// at instance 0.
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.addClientTable("hmAgentSSHConfigGroup","0");
		rc.setAttributeName(elemArray);
		// Every element except 3, the HTTPS port number, and 5 gets a check box; 5 gets a combo
		// box of v1, v2 and both. With two elements only 0 and 1 are visited.
		for(int i = 0; i < elementList.size(); i++){
			if (i != 3 && i != 5)
				rc.setEditor(i, CheckBoxEditor.createStdCheckBoxEditor());
			if (i == 5){ // SSH Protocol Level
				rc.setEditor(5, new ComboBoxEditor<Integer>(new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1,"v1"), new MibEnum.Entry(2,"v2"), new MibEnum.Entry(3,"v1 & v2")})));
			}
		}

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Only the HTTP enable switch from hmSystemTable, shown as a check box.
	 */
	public static Component createAuthenticationWebServerDialog(String key, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
																																		 new Point(0, 0),
																																																																Integer.valueOf(0))));
		rc.setTableName("hmSystemTable");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hmSysHTTPEnable"));
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Status record above and a conflict history table below; column 1, hmNetACDAddr, is drawn
	 * from its OctetString value through the ACD address converter.
	 */
	public static Component createACDDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mdm = new MultiDataManager();

		// The record uses the default layout and its own load/write buttons, separate from the
		// panel's.
		RecordContainer rc = new RecordContainer();
		rc.setTableName("hmNetACDGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetACDStatus"),
																						Dialog2Utilities.createElement("hmNetACDFaultState"));
		rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		mdm.add(rc, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel tm = new MtTableModel(Dialog2Utilities.createElement("hmNetACDTimeMark"),
																																		Dialog2Utilities.createElement("hmNetACDAddr"),
																																		Dialog2Utilities.createElement("hmNetACDMAC"));

		// Row-based writing without an entry model; the columns are 0 time mark, 1 address, 2 MAC.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		TableContainer tc = new TableContainer(tm);
		TextCellRenderer<OctetString> cellRenderer = new TextCellRenderer<OctetString>(Converter.ACD_ADDRESS_CONVERTER);
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(cellRenderer);

		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Two check boxes, RAM self test and reboot on error, each placed explicitly on rows 0 and 1.
	 */
	public static Component createSelfTestDialog(String key, WebInterfaceMode webIFMode) {
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
																																		 new Point(0, 0),
																																																																Integer.valueOf(0),
																																																																Integer.valueOf(1))));
		rc.setTableName("hmSysSelftestGroup");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(new RecordContainer.Element("hmSysSelftestRAM",
																																													GridBagConstraintsExt.create(new Point(0,0),
																																																													GridBagConstraintsExt.Anchor.line_start),
																																																													GridBagConstraintsExt.create(new Point(1,0),
																																																												GridBagConstraintsExt.Anchor.center),
																																																												Dialog2Utilities.getMibString("hmSysSelftestRAM")),
																																																												new RecordContainer.Element("hmSysSelftestRebootOnError",
																																																																																		GridBagConstraintsExt.create(new Point(0,1),
																																																																																										GridBagConstraintsExt.Anchor.line_start),
																																																																																										GridBagConstraintsExt.create(new Point(1,1),
																																																																																									GridBagConstraintsExt.Anchor.center),
																																																																																									Dialog2Utilities.getMibString("hmSysSelftestRebootOnError"))
																																																												);
		rc.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * The operation on/off radio sits in its own frame; the configuration frame lists indexes 1 to
	 * 3, and index 3, the safe VLAN mode, exists only when vlanBasedSupported.
	 */
	public static Component create8021xGlobalDialog(String key, WebInterfaceMode webIFMode, boolean vlanBasedSupported){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
																																																																																		 new GridBagConstraintsExt(new Point(0,0),
																																																																																										GridBagConstraintsExt.Fill.horizontal),
																																																																																										Integer.valueOf(0)),
																																																																new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.8021xGlobal.frame.configuration"),
																																																																																																			 new Point(0, 1),
																																																																																																			 Integer.valueOf(1),
																																																																																																			 Integer.valueOf(2),
																																																																																																			 Integer.valueOf(3))));

		rc.setTableName("dot1xPaeSystem");
		rc.setInstance(new Oid("0"));
		// The enhancement config group is joined by master index to the dot1xPaeSystem scalar
		// instance.
		rc.addClientTable("hmAgentDot1xEnhancementConfigGroup","masterIndex");

		List<BaseElement> attrList = new ArrayList<BaseElement>();
		// The auth control switch has no visible label; its frame title stands in for it.
		attrList.add(Dialog2Utilities.createElementUnvisibleLabel("dot1xPaeSystemAuthControl"));
		attrList.add(Dialog2Utilities.createElement("hmAgentDot1xRadiusVlanAssignment"));
		attrList.add(Dialog2Utilities.createElement("hmAgentDot1xDynamicVlanCreationMode"));
		if (vlanBasedSupported)
			attrList.add(Dialog2Utilities.createElement("hmAgentDot1xSafeVlanMode"));
		BaseElement[] attributes = new BaseElement[attrList.size()];
		attrList.toArray(attributes);
		rc.setAttributeName(attributes);

		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
																																																																																																																						new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))}))
																																																																																																																										);
		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		rc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
		if (vlanBasedSupported)
			rc.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Joins the PAE port table with authenticator and enhancement config by master index into 21
	 * columns. With the port number fixed, main column 15 is dot1xAuthReAuthEnabled and 19 is
	 * hmAgentDot1xPortMABenabled, both shown as enabled-status check boxes.
	 */
	public static Component create8021xPortDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("dot1xPaePortEntry");
		tm.addClientTable("dot1xAuthConfigEntry", "masterIndex");
		tm.addClientTable("hmAgentDot1xPortConfigEntry", "masterIndex");
		tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"),
																					Dialog2Utilities.createElement("dot1xPaePortInitialize"),
																					Dialog2Utilities.createElement("dot1xPaePortReauthenticate"),
																					Dialog2Utilities.createElement("dot1xAuthPaeState"),
																					Dialog2Utilities.createElement("dot1xAuthBackendAuthState"),
																					Dialog2Utilities.createElement("dot1xAuthAuthControlledPortStatus"),
																					Dialog2Utilities.createElement("hmAgentDot1xMaxUsers"),
																					Dialog2Utilities.createElement("hmAgentDot1xPortControlMode"),
																					Dialog2Utilities.createElement("dot1xAuthQuietPeriod"),
																					Dialog2Utilities.createElement("dot1xAuthTxPeriod"),
																					Dialog2Utilities.createElement("dot1xAuthSuppTimeout"),
																					Dialog2Utilities.createElement("dot1xAuthServerTimeout"),
																					Dialog2Utilities.createElement("dot1xAuthMaxReq"),
																					Dialog2Utilities.createElement("hmAgentDot1xPortVlanAssigned"),
																					Dialog2Utilities.createElement("hmAgentDot1xPortVlanAssignedReason"),
																					Dialog2Utilities.createElement("dot1xAuthReAuthPeriod"),
																					Dialog2Utilities.createElement("dot1xAuthReAuthEnabled"),
																					Dialog2Utilities.createElement("hmAgentDot1xGuestVlanId"),
																					Dialog2Utilities.createElement("hmAgentDot1xGuestVlanPeriod"),
																					Dialog2Utilities.createElement("hmAgentDot1xUnauthenticatedVlan"),
																					Dialog2Utilities.createElement("hmAgentDot1xPortMABenabled"));

		// Writes go row by row; no entry model is set.
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);

		TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		tc.getTable().getColumnModel().getColumn(15).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(15).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		tc.getTable().getColumnModel().getColumn(19).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(19).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// A 40-pixel header fits the long 802.1X column titles.
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Read-only client list; the fixed interface column uses the Unsigned32 variant of the port
	 * renderer.
	 */
	public static Component create8021xPortClientsDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentDot1xClientConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentDot1xInterface"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientUserName"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientMacAddress"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientVlanAssigned"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientVlanAssignedReason"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientSessionTimeout"),
																					Dialog2Utilities.createElement("hmAgentDot1xClientTerminationAction"));

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		TextCellRenderer.Unsigned32PortCellRenderer portCellRenderer = new TextCellRenderer.Unsigned32PortCellRenderer();
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);

		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Read-only EAPOL counters per port with the port number fixed on the left and a 50-pixel
	 * header.
	 */
	public static Component create8021xPortStatisticDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("dot1xAuthStatsEntry");
		tm.setAttributes(Dialog2Utilities.createElement("dot1xPaePortNumber"),
																					Dialog2Utilities.createElement("dot1xAuthEapolFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolFramesTx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolStartFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolLogoffFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolRespIdFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolRespFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolReqIdFramesTx"),
																					Dialog2Utilities.createElement("dot1xAuthEapolReqFramesTx"),
																					Dialog2Utilities.createElement("dot1xAuthInvalidEapolFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthEapLengthErrorFramesRx"),
																					Dialog2Utilities.createElement("dot1xAuthLastEapolFrameVersion"),
																					Dialog2Utilities.createElement("dot1xAuthLastEapolFrameSource"));

		TableContainer tc = new TableContainer(tm);
		TextCellRenderer.PortCellRenderer portCellRenderer = new TextCellRenderer.PortCellRenderer();
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portCellRenderer);
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Two plain values, RADIUS max transmit and timeout, with the container's own editors.
	 */
	public static Component createRadiusGlobalDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.radiusGlobal.frame.radiusConfiguration"),
																																		 new Point(0, 0),
																																																																Integer.valueOf(0),
																																																																Integer.valueOf(1))));

		rc.setTableName("hmAgentRadiusConfigGroup");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(Dialog2Utilities.createElement("hmAgentRadiusMaxTransmit"),
																						Dialog2Utilities.createElement("hmAgentRadiusTimeout"));

		dp.applyModel(rc);


		return dp;
	}

  /**
   * The server table is edited in place and rows are removed through the remove button, while new
   * servers come from a separate create button that asks only for the address.
   */
  public static Component createRadiusAuthenticationServerDialog(String key){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);

		final MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentRadiusServerConfigEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentRadiusServerAddress"),
																					Dialog2Utilities.createElement("hmAgentRadiusServerPort"),
																					Dialog2Utilities.createElement("hmAgentRadiusServerSecret"),
																					Dialog2Utilities.createElement("hmAgentRadiusServerPrimaryMode"),
																					Dialog2Utilities.createElement("hmAgentRadiusServerCurrentMode"));

		// Row creation and removal go through hmAgentRadiusServerStatus with row-based writes.
		tm.setEntryModel(new RowStatusModel("hmAgentRadiusServerStatus"),
																								new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)));

		TableContainer tc = new TableContainer(tm);
		TableColumnModel tcm = tc.getTable().getColumnModel();
		// Column 3, primary mode, is an editable check box; column 4, current mode, gets only the
		// renderer.
		tcm.getColumn(3).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tcm.getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tcm.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().setPreferredHeaderHeight(40);

		// One EntryDialog is built up front and reused for every click of the create button.
		final EntryDialog entryDialog = new EntryDialog();
		entryDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

		JButton createEntryButton = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));
		createEntryButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// A null result stops here without touching the device.
					final String ipAddressString = (String)entryDialog.showOwnDialog(EntryDialog.Type.CREATE, dp, new RadiusEntryComponent());
					if (ipAddressString== null)
						return;

					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								// Reads hmAgentRadiusServerIndexNextValid fresh from the agent and
								// takes the first entry's value as the index for the new server. A
								// value of 0 raises NoMoreEntriesAllowedException with a localized
								// message, and nothing is created.
								MibTable nextIndexTable = new DefaultMibTable(tm.getAgent(), new String[] {"hmAgentRadiusServerIndexNextValid"});
								nextIndexTable.refreshTable();
								int index = ((Integer)nextIndexTable.getEntryAt(0).getValue("hmAgentRadiusServerIndexNextValid")).intValue();
								if (index != 0){
									String[] attrs = new String[] {"hmAgentRadiusServerAddress", "hmAgentRadiusServerStatus"};
									DefaultMibTable layer3Table = new DefaultMibTable(tm.getAgent(), attrs);
									// Creates the row at that index and sends address and
									// CREATE_AND_GO in one write, so the row is created and
									// activated together. InetAddress.getByName accepts a literal
									// address and also resolves a host name.
									MibTableEntry tableEntry = layer3Table.createEntry(new Oid(index));
									tableEntry.writeValue(attrs, new Object[] {InetAddress.getByName(ipAddressString), SNMPv2_TC.RowStatus.CREATE_AND_GO});
								}else
									throw new NoMoreEntriesAllowedException(Dialog2Utilities.getString("dialog.radiusAuthenticationServer.errorMessage.noMoreEntriesAllowed"));
								return null;
							}

							public void done(Void value){
								// done reloads the table asynchronously so the new server appears.
								dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
							}
						});
				}
			});

		// Inserted at position 2 of the main buttons rather than appended.
		dp.getButtonArea().addToMainButtons(createEntryButton, 2);

		dp.applyModel(tc);

		return dp;
	}

  /**
   * Combines the SNMPv1 and v2 enable check boxes with the community table, each with its own
   * buttons.
   */
  public static Component createV1SNMPAccess(String key, WebInterfaceMode webIFMode){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.RECORD_BUTTON_SET, webIFMode);

		MultiDataManager mdm = new MultiDataManager();
		RecordContainer snmpStatusRC = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration"),
																																		 new Point(0, 0),
																																																																Integer.valueOf(0),
																																																																Integer.valueOf(1))));
		snmpStatusRC.setTableName("hmNetSNMPGroup");
		snmpStatusRC.setInstance(new Oid(0));
		snmpStatusRC.setAttributeName(Dialog2Utilities.createElement("hmNetSNMPv1Status"),
																																								Dialog2Utilities.createElement("hmNetSNMPv2Status"));
		snmpStatusRC.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		snmpStatusRC.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		snmpStatusRC.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		mdm.add(snmpStatusRC, new GridBagConstraintsExt(new Point(0, 0)));

		MtTableModel accessTableModel = new MtTableModel();
		accessTableModel.setTableName("hmAgentSnmpCommunityConfigEntry");
		accessTableModel.setAttributes(Dialog2Utilities.createElement("hmAgentSnmpCommunityIndex"),
																													Dialog2Utilities.createElement("hmAgentSnmpCommunityName"),
																													Dialog2Utilities.createElement("hmAgentSnmpCommunityIPAddress"),
																													Dialog2Utilities.createElement("hmAgentSnmpCommunityIPMask"),
																													Dialog2Utilities.createElement("hmAgentSnmpCommunityAccessMode"),
																													Dialog2Utilities.createElement("hmAgentSnmpCommunityStatus"));

		// New rows come from Platform4Model through hmAgentSnmpCommunityCreate with '<new>' as the
		// default name, and writes go through Platform4BasedWrite keyed on
		// hmAgentSnmpCommunityStatus.
		accessTableModel.setEntryModel(new Platform4Model("hmAgentSnmpCommunityCreate",
																																										new OctetString("<new>"),
																																										"hmAgentSnmpCommunityStatus",
																																										4),
																																								new Dialog2Utilities.Platform4BasedWrite("hmAgentSnmpCommunityStatus", 5));
		// The row limit is read from the device through hmAgentSnmpCommunityMaxEntries instead of
		// being fixed.
		accessTableModel.getEntryModel().setMaxEntryAttributeName("hmAgentSnmpCommunityMaxEntries");

		TableContainer accessTableContainer = new TableContainer(accessTableModel);
		// Column 5, the community status, is shown and edited as an enabled-status check box.
		accessTableContainer.getTable().getColumnModel().getColumn(5).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		accessTableContainer.getTable().getColumnModel().getColumn(5).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		mdm.add(accessTableContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

  /**
   * Offers all support buttons and registers PortSecWizard as the panel's wizard.
   */
  public static Component createPortSecurityDialog(String key){
		DataPanel portSecPanel = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		portSecPanel.getButtonArea().initSupportButtons(ButtonArea.Support.ALL_SUPPORT_BUTTON_SET);
		portSecPanel.setWizard(PortSecWizard.class);
		portSecPanel.applyModel(new PortSecurityPanel());
		return portSecPanel;
	}

	/**
	 * Shows VLAN and DSCP priority settings and the number of traffic classes, the latter read
	 * from port priority entry 1.
	 */
	public static Component createQosPriorityGlobalDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"),
																																																							new Point(0, 0),
																																																							Integer.valueOf(0),
																																																							Integer.valueOf(1),
																																																							Integer.valueOf(2))));

		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetVlanPriority"),
																						Dialog2Utilities.createElement("hmNetIpDscpPriority"),
																						Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"));

		// The DSCP priority uses a combo box over all 64 DSCP values from
		// createQosPriorityDSCPList.
		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));


		// Treats dot1dPortNumTrafficClasses as not read-writeable whatever its MIB access; every
		// other attribute keeps the default rule.
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier(){
				protected boolean isReadWriteable(RecordContainer.Element attr){
					if (attr.getObjectTypeName().equals("dot1dPortNumTrafficClasses"))
						return false;
					return super.isReadWriteable(attr);
				}
			});

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Adds the trust mode of intf trust entry 0 as a fourth setting with choices untrusted (1),
	 * trustDot1p (2) and trustIpDscp (4); value 3 is not offered.
	 */
	public static Component createQosPriorityGlobalSoHoDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"),
																																																							new Point(0, 0),
																																																							Integer.valueOf(0),
																																																							Integer.valueOf(1),
																																																							Integer.valueOf(2),
																																																							Integer.valueOf(3))));
		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.addClientTable("hmAgentCosMapIntfTrustEntry","0");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetVlanPriority"),
																						Dialog2Utilities.createElement("hmNetIpDscpPriority"),
																						Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"),
																						Dialog2Utilities.createElement("hmAgentCosMapIntfTrustMode"));

		rc.setEditor(1, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));
		rc.setEditor(3, new ComboBoxEditor<Integer> (new MibEnum(new MibEnum.Entry[]{new MibEnum.Entry(1, "untrusted"),
																																																																																																									new MibEnum.Entry(2, "trustDot1p"),
																																																																																																									new MibEnum.Entry(4, "trustIpDscp") })));

		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier(){
				protected boolean isReadWriteable(RecordContainer.Element attr){
					if (attr.getObjectTypeName().equals("dot1dPortNumTrafficClasses"))
						return false;
					return super.isReadWriteable(attr);
				}
			});

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Like the SoHo variant without the VLAN priority, so every index moves down by one: the DSCP
	 * priority is 0 and the trust mode is 2.
	 */
	public static Component createQosPriorityGlobalL2BDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"),
																																																							new Point(0, 0),
																																																							Integer.valueOf(0),
																																																							Integer.valueOf(1),
																																																							Integer.valueOf(2))));
		rc.setTableName("hmNetwork");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1dPortPriorityEntry", 1);
		rc.addClientTable("hmAgentCosMapIntfTrustEntry","0");
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetIpDscpPriority"),
																						Dialog2Utilities.createElement("dot1dPortNumTrafficClasses"),
																						Dialog2Utilities.createElement("hmAgentCosMapIntfTrustMode"));

		rc.setEditor(0, EditorUtilities.createComboBoxEditor(createQosPriorityDSCPList()));

		rc.setEditor(2, new ComboBoxEditor<Integer> (new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, "untrusted"),
																																																																																																																								new MibEnum.Entry(2, "trustDot1p"),
																																																																																																																								new MibEnum.Entry(4, "trustIpDscp") })));

		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier(){
				protected boolean isReadWriteable(RecordContainer.Element attr){
					if (attr.getObjectTypeName().equals("dot1dPortNumTrafficClasses"))
						return false;
					return super.isReadWriteable(attr);
				}
			});

		dp.applyModel(rc);

		return dp;
	}

	/**
	 * Shows the priority-to-traffic-class mapping; the UniqueFilter on dot1dTrafficClassPriority
	 * is both the sorter's row filter and a requestable of the model.
	 */
	public static Component createQosPriorityVlanMappingDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel mappingTableModel = new MtTableModel();
		TableRowSorter<MtTableModel> rowSorter = new TableRowSorter<MtTableModel>(mappingTableModel);
		MtTableModel.UniqueFilter mappingFilter = new MtTableModel.UniqueFilter("dot1dTrafficClassPriority");
		rowSorter.setRowFilter(mappingFilter);
		mappingTableModel.addRequestable(mappingFilter);

		mappingTableModel.setTableName("dot1dTrafficClassEntry");
		mappingTableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
		mappingTableModel.setAttributes(Dialog2Utilities.createElement("dot1dTrafficClassPriority"),
																																														Dialog2Utilities.createElement("dot1dTrafficClass"));
		// After a WRITE the container starts an asynchronous LOAD, so the table shows the mapping
		// as read back from the device.
		TableContainer tc = new TableContainer(mappingTableModel){
				public void postAction1(SNMPContainer.Action act){
					super.postAction1(act);
					if (act.getOperation() == Operation.WRITE)
						getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
				}
			};
		tc.getTable().setRowSorter(rowSorter);
		dp.applyModel(tc);
		return dp;
	}

  /**
   * Trust mode and untrusted traffic class columns are added only online and when the product is
   * L3 or L2P or a 1G SOHO switch; the shaping rate column only online and for L3. Offline the
   * table has just ifIndex and the default user priority.
   */
  public static Component createQosPriorityPortDialog(String key, SwitchFamily family, ProductVersion prodVers,
																																																																	 SwitchSpeed speed, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET, webIFMode);
		MtTableModel tm = new MtTableModel();
		// The filter sorter is created from the model first and later set on both the main and the
		// fixed table.
		TableRowSorter<MtTableModel> rowSorter = Dialog2Utilities.createVlanOtherFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("dot1dPortPriorityEntry","masterIndex");
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		List<BaseElement> attrList = new ArrayList<BaseElement>();
		attrList.add(new BaseElement("ifIndex", Dialog2Utilities.getMibString("ifIndex")));
		attrList.add(new BaseElement("dot1dPortDefaultUserPriority", Dialog2Utilities.getMibString("dot1dPortDefaultUserPriority")));

		if ((prodVers.isL3orL2P() || (family == SwitchFamily.Prestera_SOHO && speed == SwitchSpeed.S1G))
				&& webIFMode.isOnline()) {
			tm.addClientTable("hmAgentCosMapIntfTrustEntry","masterIndex");
			attrList.add(new BaseElement("hmAgentCosMapIntfTrustMode", Dialog2Utilities.getMibString("hmAgentCosMapIntfTrustMode")));
			attrList.add(new BaseElement("hmAgentCosMapUntrustedTrafficClass", Dialog2Utilities.getMibString("hmAgentCosMapUntrustedTrafficClass")));
		}

		if (prodVers.isL3() && webIFMode.isOnline()) {
			tm.addClientTable("hmAgentCosQueueControlEntry","masterIndex");
			attrList.add(new BaseElement("hmAgentCosQueueIntfShapingRate", Dialog2Utilities.getMibString("hmAgentCosQueueIntfShapingRate")));
		}

		BaseElement[] attributes = new BaseElement[attrList.size()];
		attrList.toArray(attributes);
		tm.setAttributes(attributes);

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(rowSorter);
		tc.getFixedTable().setRowSorter(rowSorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);

		return dp;
	}

	/**
	 * Lists the DSCP-to-traffic-class mapping, filtered by a UPN expression that compares
	 * hmAgentCosMapIpDscpIntfIndex with 0.
	 */
	public static Component createQosPriorityDSCPDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel dscpMappingTableModel = new MtTableModel();
		TableRowSorter<MtTableModel> vlanFilter = Dialog2Utilities.createUPNFilter(dscpMappingTableModel, "\"hmAgentCosMapIpDscpIntfIndex\" getValue 0 !=");
		dscpMappingTableModel.setTableName("hmAgentCosMapIpDscpEntry");
		dscpMappingTableModel.setEntryModel(null, new MtTableModel.RowBasedWrite());
		dscpMappingTableModel.setAttributes(Dialog2Utilities.createElement("hmAgentCosMapIpDscpValue"),
																																														Dialog2Utilities.createElement("hmAgentCosMapIpDscpTrafficClass"));
		TableContainer tc = new TableContainer(dscpMappingTableModel);
		tc.getTable().setRowSorter(vlanFilter);
		// Column 0 shows the 21 named DSCP code points with their names next to the number.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(
          new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(0, "0 (be/cs0)"),
																																																				new MibEnum.Entry(8, "8 (cs1)"),
																																																				new MibEnum.Entry(10, "10 (af11)"),
																																																				new MibEnum.Entry(12, "12 (af12)"),
																																																				new MibEnum.Entry(14, "14 (af13)"),
																																																				new MibEnum.Entry(16, "16 (cs2)"),
																																																				new MibEnum.Entry(18, "18 (af21)"),
																																																				new MibEnum.Entry(20, "20 (af22)"),
																																																				new MibEnum.Entry(22, "22 (af23)"),
																																																				new MibEnum.Entry(24, "24 (cs3)"),
																																																				new MibEnum.Entry(26, "26 (af31)"),
																																																				new MibEnum.Entry(28, "28 (af32)"),
																																																				new MibEnum.Entry(30, "30 (af33)"),
																																																				new MibEnum.Entry(32, "32 (cs4)"),
																																																				new MibEnum.Entry(34, "34 (af41)"),
																																																				new MibEnum.Entry(36, "36 (af42)"),
																																																				new MibEnum.Entry(38, "38 (af43)"),
																																																				new MibEnum.Entry(40, "40 (cs5)"),
																																																				new MibEnum.Entry(46, "46 (ef)"),
																																																				new MibEnum.Entry(48, "48 (cs6)"),
																																																				new MibEnum.Entry(56, "56 (cs7)") } )), true)));

		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Per-queue scheduler type and bandwidth table starting at instance 0, with write-time
	 * bandwidth checks and a writer that keeps neighbouring scheduler types in step.
	 */
	public static Component createQosPriorityQueueManagementDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		tm.setTableName("hmAgentCosQueueEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmAgentCosQueueIndex"),
																					Dialog2Utilities.createElement("hmAgentCosQueueSchedulerType"),
																					Dialog2Utilities.createElement("hmAgentCosQueueMinBandwidth"),
																					Dialog2Utilities.createElement("hmAgentCosQueueMaxBandwidth"));
		CellConditionEnabledModel modifiyModel = new CellConditionEnabledModel();
		// Registers a condition that links column 2, the minimum bandwidth, to column 1 holding
		// WEIGHTED.
		modifiyModel.addCondition(new CellConditionEnabledModel.Condition(1, new Object[]{HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED}, 2));
		tm.setCellEnabledModel(modifiyModel);
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm){
				public void preAction1(SNMPContainer.Action act){
					// Only WRITE is checked here; a WRITE does not call super.preAction1, every
					// other operation does.
					if (act.getOperation().equals(Operation.WRITE)){
						// Stops an open cell edit first so the value being typed is part of the
						// check.
						if (getTable().isEditing())
							getTable().getCellEditor().stopCellEditing();
						// Sums the minimum bandwidth of WEIGHTED rows and rejects a row whose
						// nonzero maximum is below its minimum; a maximum of 0 is not compared.
						// Example: minimums 40, 40 and 30 sum to 110 and the write is refused; min
						// 30 with max 20 is refused, min 30 with max 0 is not.
						int bandWidthSum = 0;
						for (int row = 0; row < getTable().getRowCount(); row++){
							if(((Number)getTable().getValueAt(row,1)).equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED)){
								Number min = (Number)getTable().getValueAt(row,2);
								bandWidthSum += min.intValue();
								Number max = (Number)getTable().getValueAt(row,3);
								if (max.intValue() != 0 && (max.intValue() < min.intValue())){
									OptionPane.showMessageDialog(getComponent(),
																																								Dialog2Utilities.getString("dialog.qosPriorityQueueManagement.errorMessage.errorMaxBandwith"),
																																								Dialog2Utilities.getString("global.string.error"),
																																								0);
									// Cancelling does not stop the loop, so several rows can each
									// show the error dialog.
									act.setDoAction(false);
								}
							}
						}
						// A sum of exactly 100 is accepted.
						if (bandWidthSum > 100) {
							OptionPane.showMessageDialog(getComponent(),
                                     Dialog2Utilities.getString("dialog.qosPriorityQueueManagement.errorMessage.errorSumBandwith"),
                                     Dialog2Utilities.getString("global.string.error"),
                                     0);
							act.setDoAction(false);
						}
					}
					else
						super.preAction1(act);
				}
			};

		((DefaultMibTable)tm.getTable()).setStartInstance(new Oid(0));
		// After a scheduler type edit in column 1: STRICT sets the row's minimum bandwidth to
		// Gauge 0 and sets the next row to STRICT; WEIGHTED sets the previous row to WEIGHTED. The
		// bounds checks stop at the last row and at row 0.
		tm.setTableModelWriter(new TableModelWriterAdapter(){
				public void afterSet(TableModel tm, int row, int column, Object newVal){
					if (column == 1){
						if (newVal.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.STRICT)){
							tm.setValueAt(new Gauge(0L), row, 2);
							if (row+1 < tm.getRowCount())
								tm.setValueAt(newVal, row+1, 1);
						}else if (newVal.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_COS_QUEUE_SCHEDULER_TYPE.WEIGHTED))
							if (row-1 >= 0)
								tm.setValueAt(newVal, row-1, 1);
					}
				}
			});


		TableColumnModel tcm = tc.getTable().getColumnModel();
		// Column 1, the scheduler type, is drawn and edited as an enabled-status check box.
		tcm.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tcm.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Shows SNTP time, system time, time source and local offset; the two times are read-only in
	 * the record and change only through the update-time button, which derives them from the local
	 * clock.
	 */
	public static Component createTimeGlobalDialog(String key, final boolean setSytemTimeSeparately) {
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		final RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(
						new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.qosPriorityGlobal.frame.configuration"),
						new Point(0, 0), Integer.valueOf(0), Integer.valueOf(1),
						Integer.valueOf(2),
						Integer.valueOf(3))));
		// hmNetSNTPGroup is primary at instance 0 with hmSystemTable joined by master index.
		rc.setTableName("hmNetSNTPGroup");
		rc.addClientTable("hmSystemTable","masterIndex");
		rc.setInstance(new Oid("0"));
		rc.setAttributeName(Dialog2Utilities.createElement("hmNetSNTPTime"),
																						Dialog2Utilities.createElement("hmSystemTime"),
																						Dialog2Utilities.createElement("hmSystemTimeSource"),
																						Dialog2Utilities.createElement("hmNetSNTPLocalOffset"));

		rc.setEditor(0, new TextFieldEditor(new TextFieldFormat.TimeFormat(1)));
		rc.setEditor(1, new TextFieldEditor(new TextFieldFormat.TimeFormat(2)));

		// Makes both time attributes read-only regardless of their MIB access.
		rc.setMIBElementModifier(new RecordContainer.MIBElementModifier(){
				protected boolean isReadWriteable(RecordContainer.Element attr){
					if (attr.getObjectTypeName().equals("hmNetSNTPTime") || attr.getObjectTypeName().equals("hmSystemTime"))
						return false;
					return super.isReadWriteable(attr);
				}
			});

		final JButton updateTimeOffsetButton = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset"));
		updateTimeOffsetButton.addActionListener(new ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent event){
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								// The ModelTime offset is divided by 60 with integer division and
								// written straight to the device entry; for example 3600 becomes
								// 60 and 3630 also becomes 60.
								int localTimeOffset = ModelTime.getSystemTimeOffset() / 60;
								MibTableEntry entry = rc.getEntry();
								entry.writeValue("hmNetSNTPLocalOffset", new Integer(localTimeOffset));
								return null;
							}

							public void done(Void value){
								// done refreshes the editors from the record so the written offset
								// is shown.
								rc.updateElements();
							}

							public String getStartInfo(){
								return Dialog2Utilities.getString("dialog.timeGlobal.button.updateLocalOffset");
							}
						});

				}
			});

		final JButton updateTimeButton = new JButton(Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime"));
		updateTimeButton.addActionListener(new ActionListener(){
				public void actionPerformed(java.awt.event.ActionEvent event){
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								// Subtracts the device's local offset, reloaded from the device
								// and multiplied by 60, from the ModelTime offset before computing
								// the time; an unsaved edit in the dialog is not used. Example:
								// offset 7200 with a stored local offset of 60 gives 7200 minus
								// 3600, so 3600.
								int systemTimeOffset = ModelTime.getSystemTimeOffset();
								MibTableEntry entry = rc.getEntry();
								int localOffset = ((Integer)entry.reloadValue("hmNetSNTPLocalOffset")).intValue() * 60;

								systemTimeOffset -= localOffset;

								long systemTime = ModelTime.getSystemTime(systemTimeOffset);

								entry.writeValue("hmNetSNTPTime", new TimeTicks(systemTime));

								// With setSytemTimeSeparately, hmSystemTime also gets the same
								// value minus 2208988800.
								if (setSytemTimeSeparately)
									entry.writeValue("hmSystemTime", new TimeTicks(systemTime - 2208988800L));

								// Reloads the entry so done shows the times as the device now
								// reports them.
								entry.reload();

								return null;
							}

							public void done(Void value){
								rc.updateElements();
							}

							public String getStartInfo(){
								return Dialog2Utilities.getString("dialog.timeGlobal.button.updateTime");
							}
						});
				}
			});

		// The buttons go into grid column 3 of the record layout, on rows 1 and 3.
		rc.getLayoutManager().add(updateTimeButton, new GridBagConstraintsExt(new Point(3, 1), GridBagConstraintsExt.Fill.horizontal));
		rc.getLayoutManager().add(updateTimeOffsetButton, new GridBagConstraintsExt(new Point(3, 3)));

		dp.applyModel(rc);
		return dp;
	}

	/**
	 * Thin wrapper; the support flag goes to SNTPPanel unchanged.
	 */
	public static Component createSNTPDialog(String key, final String sntpDot1vSupported){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		dp.applyModel(new SNTPPanel(sntpDot1vSupported));
		return dp;
	}

	/**
	 * Record with SNMP request logging and the syslog on/off radio above the syslog host table,
	 * each with its own buttons under the record button set.
	 */
	public static Component createSysLogDialog(String key, WebInterfaceMode webIFMode){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.RECORD_BUTTON_SET, webIFMode);
		MultiDataManager mdm = new MultiDataManager();

		// The operation frame holds only index 4, the syslog admin status, and the logging frame
		// indexes 0 to 3.
		RecordContainer sysLogRC = new RecordContainer(new FrameLayoutManager(new FrameLayoutManager.Frame[] {
																																																																																														 new FrameLayoutManager.Frame(
																																																																					Dialog2Utilities.getString("global.string.operation"),
																																																																					new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both),
																																																																					Integer.valueOf(4)),
																																																																					new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.syslog.frame.snmplogging"),
																																																																																																								 new GridBagConstraintsExt(new Point(1,0),
																																																																																																							GridBagConstraintsExt.Fill.both),
																																																																																																							Integer.valueOf(0),
																																																																																																							Integer.valueOf(1),
																																																																																																							Integer.valueOf(2),
																																																																																																							Integer.valueOf(3))}));
		sysLogRC.setTableName("hmAgentSnmpLoggingGroup");
		sysLogRC.addClientTable("hmAgentLogSysLogConfigGroup","0");
		sysLogRC.setInstance(new Oid(0));
		sysLogRC.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		// The set request and both severity elements have explicit label and editor grid
		// positions, forming two rows beside the get request.
		sysLogRC.setAttributeName(Dialog2Utilities.createElement("hmAgentSnmpLogGetRequest"),
																															new RecordContainer.Element("hmAgentSnmpLogSetRequest",
																																																RecordContainer.createLabelConstraints(new Point(1,1)),
																																																RecordContainer.createEditorConstraints(new Point(2, 1)),
																																																Dialog2Utilities.getMibString("hmAgentSnmpLogSetRequest")),
																																																new RecordContainer.Element("hmAgentSnmpLogGetSeverity",
																																																	RecordContainer.createLabelConstraints(new Point(3, 0)),
																																																	RecordContainer.createEditorConstraints(new Point(5, 0)),
																																																	Dialog2Utilities.getMibString("hmAgentSnmpLogGetSeverity")),
																																																new RecordContainer.Element("hmAgentSnmpLogSetSeverity",
																																																	RecordContainer.createLabelConstraints(new Point(3, 1)),
																																																	RecordContainer.createEditorConstraints(new Point(5, 1)),
																																																	Dialog2Utilities.getMibString("hmAgentSnmpLogSetSeverity")),
																																																	Dialog2Utilities.createElementWithoutLabel("hmAgentLogSyslogAdminStatus"));

		// Get and set request logging are check boxes; the severities at 2 and 3 keep the
		// container's editors.
		sysLogRC.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
		sysLogRC.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		sysLogRC.setEditor(4, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
																																																						 new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
																																																										 new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

		mdm.add(sysLogRC, new GridBagConstraintsExt(new Point(0,0)));

		MtTableModel sysLogTableModel = new MtTableModel();
		sysLogTableModel.setTableName("hmAgentLogSyslogHostEntry");
		sysLogTableModel.setAttributes(Dialog2Utilities.createElement("hmAgentLogHostTableIndex"),
																																												 Dialog2Utilities.createElement("hmAgentLogHostTableIpAddress"),
																																												 Dialog2Utilities.createElement("hmAgentLogHostTablePort"),
																																												 Dialog2Utilities.createElement("hmAgentLogHostTableSeverityFilter"),
																																												 Dialog2Utilities.createElement("hmAgentLogHostTableRowStatus"));
		// Binds row handling of the host table to hmAgentLogHostTableRowStatus.
		sysLogTableModel.initEntryModel("hmAgentLogHostTableRowStatus");

		TableContainer sysLogTableContainer = new TableContainer(sysLogTableModel);
		// Column 4, the row status, is shown and edited as an enabled-status check box.
		sysLogTableContainer.getTable().getColumnModel().getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		sysLogTableContainer.getTable().getColumnModel().getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

		mdm.add(sysLogTableContainer, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

  /**
   * The delete button comes from PortMirrorPanel's static factory bound to this panel.
   */
  public static Component createPortMirrorDialog(String key, SwitchFamily family, ProductVersion prodVers){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		PortMirrorPanel portMirrorPanel = new PortMirrorPanel(family, prodVers);
		dp.getButtonArea().addToMainButtons(PortMirrorPanel.getDeleteButton(dp));
		dp.applyModel(portMirrorPanel);
		return dp;
	}

  /**
   * Joins ifEntry with RMON ether statistics and dot3 statistics; column 1 is a computed
   * out-packets column of type Long filled by PortStatisticTableModel.
   */
  public static Component createPortStatisticDialog(String key){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		MtTableModel tm = new PortStatisticTableModel();
		TableRowSorter<MtTableModel> rowSorter = Dialog2Utilities.createVlanOtherFilter(tm);
		tm.setTableName("ifEntry");
		// etherStatsEntry rows are matched on etherStatsDataSource against the expression's
		// result, which appends '.' and the ifIndex value to the OID of ifIndex.
		tm.addClientTable("etherStatsEntry", "\"ifIndex\" getOid \".\" + \"ifIndex\" getValue +", "etherStatsDataSource");
		tm.addClientTable("dot3StatsEntry", "masterIndex");
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
																					new MtTableModel.Element(Dialog2Utilities.getString("dialog.portStatistic.extraColumn.outPkts"), Long.class),
																					Dialog2Utilities.createElement("ifOutUcastPkts"),Dialog2Utilities.createElement("ifOutNUcastPkts"),
																					Dialog2Utilities.createElement("etherStatsPkts"),Dialog2Utilities.createElement("etherStatsOctets"),
																					Dialog2Utilities.createElement("etherStatsFragments"),Dialog2Utilities.createElement("etherStatsCRCAlignErrors"),
																					Dialog2Utilities.createElement("etherStatsCollisions"),Dialog2Utilities.createElement("dot3StatsLateCollisions"),
																					Dialog2Utilities.createElement("etherStatsPkts64Octets"),Dialog2Utilities.createElement("etherStatsPkts65to127Octets"),
																					Dialog2Utilities.createElement("etherStatsPkts128to255Octets"),Dialog2Utilities.createElement("etherStatsPkts256to511Octets"),
																					Dialog2Utilities.createElement("etherStatsPkts512to1023Octets"),Dialog2Utilities.createElement("etherStatsPkts1024to1518Octets"));
		TableContainer tc = new TableContainer(tm);
		// The port column is fixed and both tables share the same sorter so rows stay aligned.
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(rowSorter);
		tc.getFixedTable().setRowSorter(rowSorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		tc.getTable().setPreferredHeaderHeight(50);
		dp.applyModel(tc);

		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.reboot.button.resetport.text"));
		resetButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
							public Void doInBackground() throws Exception{
								// Sets hmSysGroupAction at instance 1 to RESET_STATS and reloads
								// asynchronously once the set has returned.
								MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmSysGroupAction", new Oid(1), HMPRIV_MGMT_SNMP_MIB.HM_SYS_GROUP_ACTION.RESET_STATS);
								return null;
							}

							public void done(Void value){
								dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
							}
						});
				}
		});

		dp.getButtonArea().addToMainButtons(resetButton);
		return dp;
	}

  /**
   * Utilization and alarm thresholds per port; hmInterfaceEntry is joined at '1.' plus the master
   * index, so master index 5 gives instance 1.5.
   */
  public static Component createPortUtilizationDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MtTableModel tm = new MtTableModel();
		TableRowSorter<MtTableModel> rowSorter = Dialog2Utilities.createVlanOtherLagFilter(tm);
		tm.setTableName("ifEntry");
		tm.addClientTable("hmInterfaceEntry", "1 \".\" + masterIndex +");
		tm.setEntryModel(null, new MtTableModel.CellBasedWrite());
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
																					Dialog2Utilities.createElement("hmIfaceUtilization"),
																					Dialog2Utilities.createElement("hmIfaceUtilizationAlarmLowerThreshold"),
																					Dialog2Utilities.createElement("hmIfaceUtilizationAlarmUpperThreshold"),
																					Dialog2Utilities.createElement("hmIfaceUtilizationAlarmCondition"));
		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getTable().setRowSorter(rowSorter);
		tc.getFixedTable().setRowSorter(rowSorter);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Main columns 0 to 2 (utilization, lower and upper threshold) share the same decimal
		// converter settings; only the two thresholds get matching text editors.
		tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(1).setCellEditor(new TextCellEditor<Integer>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<Integer>(new Converter.DecimalConverter(100, 1, 2, 2)));
		tc.getTable().getColumnModel().getColumn(2).setCellEditor(new TextCellEditor<Integer>(new TextFieldFormat.DecimalFormat(100, 1, 2, 2)));
		// Column 3, the alarm condition, gets only a check box renderer.
		tc.getTable().getColumnModel().getColumn(3).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		dp.applyModel(tc);
		return dp;
	}

	/**
	 * Thin wrapper around RebootPanel with the realTime flag.
	 */
	public static Component createRebootDialog(String key, boolean realTime){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		dp.applyModel(new RebootPanel(realTime));
		return dp;
	}

	/**
	 * Builds the DataPanel directly rather than through Dialog2Utilities, so the title comes from
	 * 'dialog.<key>.title' and help name and icon are set by hand; the subclass swaps the icon
	 * when the agent reports a performed set.
	 */
	public static Component createConfigurationDialog(String key, boolean isL3, boolean f248s, boolean msM4, boolean lastConfigSupported){
		DataPanel dp = new DataPanel(Dialog2Utilities.getString("dialog." + key + ".title"), Operation.LOAD_WRITE_BUTTON_SET){
				public void setAgent(final AgentModel newAgent){
					super.setAgent(newAgent);
					updateIcon();
					// Listens for 'setPerformed' on the new agent and updates the icon through
					// EventQueue.invokeLater, so the Swing change happens on the event dispatch
					// thread whatever thread fires the event.
					newAgent.addPropertyChangeListener("setPerformed", new PropertyChangeListener(){
							public void propertyChange(final PropertyChangeEvent evt){
								EventQueue.invokeLater(new Runnable(){
										public void run(){
											updateIcon();
										}
									});
							}
						});
				}

				@SuppressWarnings({"deprecation"})
				private void updateIcon(){
					// Uses the modified icon only when an agent exists and reports isSetPerformed;
					// with no agent the plain configuration icon is used.
					setIcon(DataLoader.getImage(Dialog2Utilities.getString(
																																									(getAgent() == null ? false : getAgent().isSetPerformed()) ?
																																																																													"dialog.configuration.modified.icon" :
																																																																													"dialog.configuration.icon")));
				}
			};

		dp.setHelpName(key);
		// Sets the key-based icon; the agent-driven icon replaces it once setAgent runs.
		dp.setIcon(DataLoader.getImage(Dialog2Utilities.getString("dialog." + key + ".icon")));
		dp.applyModel(new ConfigurationPanel(isL3, f248s, msM4, lastConfigSupported));
		return dp;
	}

  /**
   * The delete button comes from the coupling panel and is bound to this DataPanel.
   */
  public static Component createRingCouplingDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RingCouplingPanel ringCouplingPanel = new RingCouplingPanel();
		dp.getButtonArea().addToMainButtons(ringCouplingPanel.getDeleteButton(dp));
		dp.applyModel(ringCouplingPanel);
		return dp;
	}

  /**
   * All five flags go to RingRedundancePanel, whose delete button is added before the model is
   * applied.
   */
  public static Component createRingRedundanceDialog(String key, boolean printerSupported, boolean ms4,
																																																																					boolean fastHiperringSupported,
																																																																					boolean legacyMode, boolean lmrp){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RingRedundancePanel ringRedundancePanel = new RingRedundancePanel(printerSupported, ms4, fastHiperringSupported, legacyMode, lmrp);
		dp.getButtonArea().addToMainButtons(ringRedundancePanel.getDeleteButton(dp));
		dp.applyModel(ringRedundancePanel);
		return dp;
	}

  /**
   * The first column combines hmSfpGroupID and hmSfpID into one text and is fixed; main column 1
   * is hmSfpSupported as a check box and 2 is the temperature shown through
   * SFPTemperatureConverter.
   */
  public static Component createSFPDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		MtTableModel tableModel = new SFPTableModel();
		tableModel.setTableName("hmSFPEntry");
		tableModel.setAttributes(Dialog2Utilities.createCombinedStringElement("mibVar.hmSfpID", Arrays.asList("hmSfpGroupID", "hmSfpID")),
																																		 Dialog2Utilities.createElement("hmSfpInfoPartId"),
																																		 Dialog2Utilities.createElement("hmSfpSupported"),
																																		 Dialog2Utilities.createElement("hmSfpTemperature"),
																																		 Dialog2Utilities.createElement("hmSfpTxPower"),
																																		 Dialog2Utilities.createElement("hmSfpRxPower"),
																																		 Dialog2Utilities.createElement("hmSfpTxPowerdBm"),
																																		 Dialog2Utilities.createElement("hmSfpRxPowerdBm"));
		TableContainer tc = new TableContainer(tableModel);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellChangedRenderer(0));
		tc.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tc.getTable().getColumnModel().getColumn(2).setCellRenderer(new TextCellRenderer<Integer>(new SFPTemperatureConverter()));
		tc.getTable().setPreferredHeaderHeight(40);
		dp.applyModel(tc);
		return dp;
	}

  public static Component createCableDiagnosisDialog(String key){
		// Write-only panel around CableTesterPanel.
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.WRITE_BUTTON_SET, new CableTesterPanel());
		return dp;
	}

  /**
   * Both flags go to LLDPPanel unchanged.
   */
  public static Component createLLDPDialog(String key, boolean lldpSupported, boolean writeWithoutLoad){
		DataPanel lldpPanel = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		lldpPanel.applyModel(new LLDPPanel(lldpSupported, writeWithoutLoad));
		return lldpPanel;
	}

  /**
   * Add-port and remove-port buttons come from LagPanel bound to this panel.
   */
  public static Component createLagDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.RECORD_BUTTON_SET);
		LagPanel lagPanel = new LagPanel();
		dp.getButtonArea().addToMainButtons(lagPanel.getAddPortButton(dp));
		dp.getButtonArea().addToMainButtons(lagPanel.getRemovePortButton(dp));
		dp.applyModel(lagPanel);
		return dp;
	}

  /**
   * Turns interface indexes into combo box entries, each ifIndex paired with the port ID text from
   * the agent's ifIndex converter, so the container must already have an agent. An empty list
   * yields an empty entry list.
   */
  private static List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> createPortList(List<Integer> ifIndexList, AbstractContainer abstractContainer){
		MibEnum portEnumeration = new MibEnum();
		for (Integer intf : ifIndexList)
			portEnumeration.addEntry(new MibEnum.Entry(intf, abstractContainer.getAgent().getIfIndexConverter().getPortID(intf)));
		return EditorUtilities.convertMibEnumToEntryList(portEnumeration);
	}

	/**
	 * Shows the read-only maximum instance count and the sub-ring table, and ties a separate
	 * creatorPanel to dp through a RecordCreateManager for adding rings.
	 */
	public static Component createSRMDialog(String dialogKey) {
		DataPanel dp = Dialog2Utilities.createDataPanel(dialogKey, Operation.LOAD_WRITE_REMOVE_BUTTON_SET);
		MultiDataManager mdm = new MultiDataManager();

		RecordContainer recCont = new RecordContainer();
		recCont.setTableName("hmMultiHiperRing");
		recCont.setInstance(new Oid(0));
		recCont.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
		recCont.setAttributeName(Dialog2Utilities.createElement("hmSrmMaxInstances"));
		// Editor 0 is disabled, so hmSrmMaxInstances is display-only.
		recCont.getEditor(0).setEnabled(false);

		mdm.add(recCont, new GridBagConstraintsExt(new Point(0,0)));

		final SRMTableModel tableModel = new SRMTableModel();
		tableModel.setTableName("hmSrmEntry");
		tableModel.setAttributes(Dialog2Utilities.createElement("hmSrmRingID"),
																						 Dialog2Utilities.createElement("hmSrmRowStatus"),
																						 Dialog2Utilities.createElement("hmSrmConfigOperState"),
																						 Dialog2Utilities.createElement("hmSrmRedundancyOperState"),
																						 Dialog2Utilities.createElement("hmSrmRingport1IfIndex"),
																						 Dialog2Utilities.createElement("hmSrmRingName"),
																						 Dialog2Utilities.createElement("hmSrmAdminState"),
																						 Dialog2Utilities.createElement("hmSrmOperState"),
																						 Dialog2Utilities.createElement("hmSrmRingport1OperState"),
																						 Dialog2Utilities.createElement("hmSrmVlanID"),
																						 Dialog2Utilities.createElement("hmSrmPartnerMAC"),
																						 Dialog2Utilities.createElement("hmSrmMRPDomainID"),
																						 Dialog2Utilities.createElement("hmSrmRingProtocol"));
		// Row status drives creation and deletion; SRMIdCellEnabledModel keeps the ring IDs in
		// column 0 from being edited.
		tableModel.initEntryModel("hmSrmRowStatus");
		tableModel.setCellEnabledModel(new SRMIdCellEnabledModel());

		// After every LOAD the ring port column gets a fresh combo box built from the interface
		// list SRMTableModel read during that load, before the superclass post-processing.
		TableContainer tc = new TableContainer(tableModel){
				public void postAction1(SNMPContainer.Action act){
					if (act.getOperation().equals(Operation.LOAD))
						getTable().getColumnModel().getColumn(4).setCellEditor(EditorUtilities.createComboBoxCellEditor(
                createPortList(tableModel.getIfIndexList(), this)));
					super.postAction1(act);
				}
			};
		TableColumnModel tcm = tc.getTable().getColumnModel();
		tcm.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tcm.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		// Config oper state in column 2 maps 1 to the check, 2 to the warning and 3 to 9 to the
		// error image; redundancy oper state in column 3 maps 1 to the check and 2 to the error
		// image.
		ImageIcon checkImage = DataLoader.getImage("/data/image/check.png");
		ImageIcon errorImage = DataLoader.getImage("/data/image/error.png");
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> operStateMap = new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
		operStateMap.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
		operStateMap.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, DataLoader.getImage("/data/image/warning.png")));
		for (int i : new int[] {3, 4, 5, 6, 7, 8, 9})
			operStateMap.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(i, errorImage));

		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>> flaggedOperStateMap =
			new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>>();
		flaggedOperStateMap.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(1, checkImage));
		flaggedOperStateMap.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, ImageIcon>(2, errorImage));

		tcm.getColumn(2).setCellRenderer(new ImageCellRenderer<Integer>(
                      new ImageCellRenderer.ImageMap<Integer, ImageIcon>(operStateMap)));
		tcm.getColumn(3).setCellRenderer(new ImageCellRenderer<Integer>(
                      new ImageCellRenderer.ImageMap<Integer, ImageIcon>(flaggedOperStateMap)));
		tcm.getColumn(4).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		// Column 11, the MRP domain ID, is shown and edited as 16 dotted decimal bytes through
		// MRPDomainConverter and MRPDomainFormat.
		tcm.getColumn(11).setCellRenderer(new TextCellRenderer<OctetString>(new MRPDomainConverter()));
		tcm.getColumn(11).setCellEditor(new TextCellEditor<OctetString>(new MRPDomainFormat()));
		tc.getTable().setPreferredHeaderHeight(40);

		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		// The creator panel's only operation is WRITE, set as one bit in a fresh BitSet.
		BitSet createOperation = new BitSet();
		createOperation.set(Operation.WRITE.getId());
		DataPanel creatorPanel = new DataPanel("", createOperation);

		RecordContainer creatorRecordContainer = new RecordContainer(
				new FrameLayoutManager(
						new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.srm.creator.frame.newEntry.title"),
						new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both),
						Integer.valueOf(0),
						Integer.valueOf(1),
						Integer.valueOf(2),
						Integer.valueOf(3),
						Integer.valueOf(4),
						Integer.valueOf(5)))){
				// table and lastIndex are filled during LOAD and used by the following postAction1
				// and WRITE, so a LOAD must run before a WRITE.
				private DefaultMibTable table;
				private int lastIndex;

				public void doAction1(SNMPContainer.Action act) throws Exception{
					if (act.getOperation().equals(Operation.WRITE)){
						// The new row's index is the ring ID typed into editor 0; CREATE_AND_WAIT
						// creates it, the instance is switched to it and the cached entry cleared
						// so super.doAction1 writes the other fields to the new row, and ACTIVE is
						// set only after that write returns.
						Oid newIndex = new Oid(getEditor(0).getValue().toString());
						MibTableEntry newEntry = table.createEntry(newIndex);
						newEntry.writeValue("hmSrmRowStatus", SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
						setInstance(newIndex);
						setEntry(null);
						super.doAction1(act);
						newEntry.writeValue("hmSrmRowStatus", SNMPv2_TC.RowStatus.ACTIVE);
					}else if (act.getOperation().equals(Operation.LOAD)){
						table = new DefaultMibTable(getAgent(), new String[] { "hmSrmRowStatus", "hmSrmRingID" });
						table.refreshTable();
						// Proposes the ring ID after that of the last entry in table order, or 1
						// when the table is empty. Example: entries with ring IDs 1 and 3, in that
						// order, give 4.
						int maxIndex = table.getNoOfEntries() - 1;
						if (maxIndex >= 0)
							lastIndex = table.getEntryAtIndex(maxIndex).getIntegerValue("hmSrmRingID").intValue() + 1;
						else
							lastIndex = 1;
					}
				}

				public void postAction1(SNMPContainer.Action act){
					if (act.getOperation().equals(Operation.LOAD)){
						// Rebuilds the ring port combo box from the main table model's interface
						// list and fills in the proposed ID; a LOAD skips super.postAction1 here.
						setEditor(1, EditorUtilities.createComboBoxEditor(createPortList(tableModel.getIfIndexList(), this)));
						getEditor(0).setValue(lastIndex);
					}
					else
						super.postAction1(act);
				}
			};
		creatorRecordContainer.setTableName("hmSrmEntry");
		creatorRecordContainer.setAttributeName(new BaseElement("hmSrmRingID", Dialog2Utilities.getString("creator.hmSrmRingID.label")),
							Dialog2Utilities.createElement("hmSrmRingport1IfIndex"),
							Dialog2Utilities.createElement("hmSrmRingName"),
							Dialog2Utilities.createElement("hmSrmAdminState"),
							Dialog2Utilities.createElement("hmSrmVlanID"),
							Dialog2Utilities.createElement("hmSrmMRPDomainID"));
		((TextFieldEditor)creatorRecordContainer.getEditor(0)).setColumns(20);
		// Index 5, the MRP domain, uses the same 16-byte dotted format as the table column.
		creatorRecordContainer.setEditor(5, new TextFieldEditor(new MRPDomainFormat()));
		// Elements are built once before the record is applied to the creator panel.
		creatorRecordContainer.updateElements();
		creatorPanel.applyModel(creatorRecordContainer);

    // The manager is not kept in a variable; LOAD_ON_NEXT_AND_BACK_SET is passed as its mode set.
    new RecordCreateManager(dp, creatorPanel, RecordCreateManager.LOAD_ON_NEXT_AND_BACK_SET);

		return dp;
	}

	/**
	 * Service mode record with an operation radio, an oper-state check box and the service VLAN,
	 * guarded by a confirmation and VLAN checks on write.
	 */
	public static Component createServiceModeDialog(String key){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(
				new FrameLayoutManager(
						new FrameLayoutManager.Frame[] { new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
																																																							 new GridBagConstraintsExt(new Point(0,0),
																																																							GridBagConstraintsExt.Fill.both),
																																																							Integer.valueOf(0)),
																																						 new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.configuration") + "/ " +
																																							Dialog2Utilities.getString("global.string.information"),
																																							new GridBagConstraintsExt(new Point(0,1),
																																																								GridBagConstraintsExt.Fill.both),
																																								Integer.valueOf(2),
																																								Integer.valueOf(1))}
																																										 )){
			// Lowest VLAN ID accepted for the service VLAN; the upper bound is dot1qMaxVlanId from
			// the last load.
			private static final int LOWER_ALLOWED_VLAN_ID = 2;

			public void preAction1(SNMPContainer.Action act){
				if (act.getOperation().equals(Operation.WRITE)){
					// Enabling asks for confirmation; a result of 2 resets the radio to DISABLED
					// and cancels the write. Any other value of editor 0 clears the agent's
					// service mode flag before the write.
					if (getEditor(0).getValue().equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.ENABLED)){
						if (OptionPane.showConfirmDialog(getComponent(),
                                    Dialog2Utilities.getString("dialog.servicemode.errorMessage.ServiceModeIsDangerous"),
                                    Dialog2Utilities.getString("dialog.servicemode.title"),
                                    2,
                                    2) == 2){
							getEditor(0).setValue(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.DISABLED);
							act.setDoAction(false);
						}
					}else
						getAgent().setServiceMode(false);
				}
				// Runs for every operation, also after the write was cancelled above.
				super.preAction1(act);
			}

 			public void doAction1(final SNMPContainer.Action act) throws Exception{
				RecordUserData rud = (RecordUserData)act.getUserData();
 				if (act.getOperation().equals(Operation.LOAD)){
					super.doAction1(act);
					// On LOAD the user data records whether the device is in service mode, which
					// postAction1 hands to the agent.
					act.setUserData(new ServiceModeUserData(rud, false, false, Dialog2Utilities.isServiceMode(getAgent()), 0));
 				}
 				else if (act.getOperation().equals(Operation.WRITE)){
					// Checks the VLAN from editor 2 first for range and then for existence; only a
					// valid new VLAN reaches super.doAction1. Example with dot1qMaxVlanId 100: 1
					// or 101 are flagged invalid, an existing VLAN 10 is flagged existing, an
					// unused 20 is written.
					Integer newService = (Integer)getEditor(2).getValue();
				  Integer maxVLAN = getMaxVLAN();

					if (newService.intValue() < LOWER_ALLOWED_VLAN_ID || newService.intValue() > maxVLAN.intValue())
						act.setUserData(new ServiceModeUserData(rud, true, false, false, newService));
					else{
						if (isExistingVlan(newService))
							act.setUserData(new ServiceModeUserData(rud, false, true, false, newService));
						else{
							// The service mode flag is true only when editor 0 holds 1.
							if (getEditor(0).getValue().equals(1)){
								act.setUserData(new ServiceModeUserData(rud, false, false, true, newService));
								super.doAction1(act);
							}
							else{
								act.setUserData(new ServiceModeUserData(rud, false, false, false, newService));
								super.doAction1(act);
							}
						}
					}
 				}
 				else
 					super.doAction1(act);
			}

			public void postAction1(SNMPContainer.Action act){
				// The agent's service mode is set from the user data after each LOAD.
				if (act.getOperation().equals(Operation.LOAD))
					getAgent().setServiceMode(((ServiceModeUserData)act.getUserData()).getServiceMode());
				else if (act.getOperation().equals(Operation.WRITE)){
					// The invalid VLAN message wins over the existing VLAN message; in both cases
					// nothing was written and the agent's service mode is set to false from the
					// user data.
					if (((ServiceModeUserData)act.getUserData()).getInvalidVLANFlag()){
						OptionPane.showMessageDialog(getComponent(),
																																		Dialog2Utilities.getFormattedString(
																																				"dialog.servicemode.errorMessage.INVALID_VLAN_ID",
																																				new Object[]{Integer.valueOf(LOWER_ALLOWED_VLAN_ID),
																																																																													getMaxVLAN()}));
					}
					else if (((ServiceModeUserData)act.getUserData()).getExistingVLANFlag()){
						OptionPane.showMessageDialog(getComponent(),
																																		Dialog2Utilities.getFormattedString(
																																				"dialog.servicemode.errorMessage.VLAN_already_exists",
																																				new Object[]{Integer.valueOf(((ServiceModeUserData)act.getUserData()).getNewVLAN())}));
					}
					getAgent().setServiceMode(((ServiceModeUserData)act.getUserData()).getServiceMode());
				}
				super.postAction1(act);
			}

			// Adds dot1qMaxVlanId, from the dot1qBase client table, to the attributes read with
			// the record so getMaxVLAN can read it from the entry.
			protected List<String> getAttrNames(){
				List<String> attrs = super.getAttrNames();
				attrs.add("dot1qMaxVlanId");
				return attrs;
			}

			// Reads all dot1qVlanStatus rows and compares their dot1qVlanIndex values with the new
			// VLAN; any exception is swallowed and reported as not existing.
			private boolean isExistingVlan(Integer newService){
				ArrayList<Integer> vlanIds = new ArrayList<Integer>();
				try{
					DefaultMibTable table = new DefaultMibTable(getAgent(), new String[] {"dot1qVlanStatus"});
					table.refreshTable();
					Iterator i = table.getIterator();
					while(i.hasNext()){
						MibTableEntry entry = (MibTableEntry)i.next();
						Number dot1qVlanIndex = (Number)entry.getValue("dot1qVlanIndex");
						vlanIds.add(Integer.valueOf(dot1qVlanIndex.intValue()));
					}
					return vlanIds.contains(newService);
				}
				catch(Exception exc){ }
				return false;
			}

			// Uses the last loaded entry, so the bound reflects the latest LOAD.
			private Integer getMaxVLAN(){
				return getEntry().getIntegerValue("dot1qMaxVlanId");
			}
		};

		rc.setTableName("hmSysSwitchServiceModeGroup");
		rc.setInstance(new Oid("0"));
		rc.addClientTable("dot1qBase", "0");
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmSysSwitchServiceMode"),
																																				Dialog2Utilities.createElement("hmSysSwitchServiceModeOperState"),
																																				Dialog2Utilities.createElement("hmSysSwitchServiceVlan"));
		// Radio value 1 is on and 2 off; doAction1 compares editor 0 with 1 to decide the service
		// mode flag.
		rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
																																																																																																																																																			new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));

		rc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());
		dp.applyModel(rc);


		return dp;
	}

  /**
   * No operations; the telnet panel becomes the model and its component is added directly.
   */
  public static Component createCLIDialog(String key){
		DataPanel cliPanel = Dialog2Utilities.createDataPanel(key, Operation.NO_OPERATIONS);
		TelnetPanel telnetTerminal = new TelnetPanel();
		cliPanel.setModel(telnetTerminal);
		cliPanel.addMainModelComponent(telnetTerminal.getComponent(), false);
		return cliPanel;
	}

	/**
	 * TrapPanel receives the autoIPv6 string; the panel uses the record button set.
	 */
	public static Component createTrapDialog(String key, String autoIPv6, WebInterfaceMode webIFMode){
		DataPanel trapPanel = Dialog2Utilities.createDataPanel(key, Operation.RECORD_BUTTON_SET,
																																									 new TrapPanel(autoIPv6), webIFMode);
		return trapPanel;
	}

  /**
   * Load-only panel whose model and component both come from ErrorDetectionPanel.
   */
  public static Component createErrorDetectionDialog(String key){
		DataPanel cliPanel = Dialog2Utilities.createDataPanel(key, Operation.LOAD_BUTTON_SET);
		ErrorDetectionPanel errorPanel = new ErrorDetectionPanel();
		cliPanel.setModel(errorPanel);
		cliPanel.addMainModelComponent(errorPanel.getComponent(), false);
		return cliPanel;
	}

	/**
	 * Returns 64 entries covering every DSCP value 0 to 63: first the eight class selector values
	 * 0, 8 up to 56 in ascending order, then every other value ascending, labelled with its AF or
	 * EF name where known and otherwise with the bare number. Example order: 0, 8, 16, ..., 56, 1,
	 * 2, ..., 9, '10 (af11)', 11.
	 */
	private static List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> createQosPriorityDSCPList() {
		List<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>> dscpList = new ArrayList<com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>>();
		HashMap<Integer, String> dscpMap = new HashMap<Integer, String>();
		HashMap<Integer, String> dscpBasicMap = new HashMap<Integer, String>();

		dscpBasicMap.put(0, "0 (be/cs0)");
		dscpBasicMap.put(8, "8 (cs1)");
		dscpBasicMap.put(16, "16 (cs2)");
		dscpBasicMap.put(24, "24 (cs3)");
		dscpBasicMap.put(32, "32 (cs4)");
		dscpBasicMap.put(40, "40 (cs5)");
		dscpBasicMap.put(48, "48 (cs6)");
		dscpBasicMap.put(56, "56 (cs7)");
		// The first pass adds only class selector values so they lead the list.
		for (int a = 0; a <= 63; a++)
			if(dscpBasicMap.get(Integer.valueOf(a)) != null)
				dscpList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(Integer.valueOf(a),
																																																																																													dscpBasicMap.get(a)));

		// dscpMap holds the class selectors plus the AF and EF names, 21 values in all.
		dscpMap.putAll(dscpBasicMap);
		dscpMap.put(10, "10 (af11)");
		dscpMap.put(12, "12 (af12)");
		dscpMap.put(14, "14 (af13)");
		dscpMap.put(18, "18 (af21)");
		dscpMap.put(20, "20 (af22)");
		dscpMap.put(22, "22 (af23)");
		dscpMap.put(26, "26 (af31)");
		dscpMap.put(28, "28 (af32)");
		dscpMap.put(30, "30 (af33)");
		dscpMap.put(34, "34 (af41)");
		dscpMap.put(36, "36 (af42)");
		dscpMap.put(38, "38 (af43)");
		dscpMap.put(46, "46 (ef)");
		// The second pass skips class selectors, already added, and labels values found in
		// dscpMap, so 46 becomes '46 (ef)' while 47 stays '47'.
		for (int a = 0; a <= 63; a++) {
			if (dscpMap.containsKey(Integer.valueOf(a)) && !dscpBasicMap.containsKey(Integer.valueOf(a)))
				dscpList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(Integer.valueOf(a), dscpMap.get(a)));
			else if (!dscpBasicMap.containsKey(Integer.valueOf(a)))
				dscpList.add(new com.renvaza.deviceMgmt.basedialog.renderer.Entry<Integer, String>(Integer.valueOf(a), Integer.toString(a)));
		}
		return dscpList;
	}

	/**
	 * Supplies the computed out-packets column.
	 */
	static class PortStatisticTableModel extends MtTableModel{
		private long getOutPkts(MibTableEntry entry){
			// Adds ifOutUcastPkts and ifOutNUcastPkts of the entry as longs, e.g. 1000 plus 25
			// gives 1025; both values are cast to Counter.
			return ((Counter)entry.getValue("ifOutUcastPkts")).longValue() +
						((Counter)entry.getValue("ifOutNUcastPkts")).longValue();
		}

		/**
		 * The col argument is not used, so any extra column gets this sum for the row's entry.
		 */
		public Object getExtraValueAt(int row, int col) throws IllegalStateException{
			return getOutPkts(getEntryAtIndex(row));
		}
	}

	/**
	 * Input for the create dialog: a labelled text field using the hmAgentRadiusServerAddress MIB
	 * format; getInput returns the field's raw text and the field takes initial focus.
	 */
	static class RadiusEntryComponent extends EntryDialog.InputComponent{
		private JPanel panel = new JPanel();
		private TextFieldEditor ipaddressTextField = new TextFieldEditor<Object>(new TextFieldFormat.MIBFormat("hmAgentRadiusServerAddress"));

		public RadiusEntryComponent(){
			panel.add(new JLabel(Dialog2Utilities.getMibString("hmAgentRadiusServerAddress")));
			panel.add(ipaddressTextField);
		}

		public Object getInput(){
			return ipaddressTextField.getText();
		}

		public JComponent getComponent(){
			return panel;
		}

		public JComponent getInitialFocusComponent(){
			return ipaddressTextField;
		}
	}

	/**
	 * Shows -1000 as 'unsupported' and any other value as its toString.
	 */
	static class SFPTemperatureConverter<V> implements Converter<V>{
		private static final int INVALID_TEMP_VALUE = -1000;

		public String convert(Object test) throws Editor.InvalidValueException{
			String result = test.toString();
			// The value is cast to Integer, so any other type raises ClassCastException.
			if(((Integer)test).intValue() == INVALID_TEMP_VALUE) {
				result = "unsupported";
			}

			return result;
		}
	}

	/**
	 * Turns 16 dot-separated decimal numbers, each 0 to 255, into an OctetString by writing each
	 * as two hex digits; the text field's parent owns any error dialog.
	 */
	static class MRPDomainFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString>{
		public OctetString getValue(JTextField textField) throws Editor.InvalidValueException{
			StringBuffer result = new StringBuffer();
			String[] hexNumbers = textField.getText().split("\\.");
			// A wrong count shows MRPDomainInvalid and returns null. String.split drops trailing
			// empty strings, so a trailing dot does not count as an extra part.
			if (hexNumbers.length != 16){
				showErrorMessage(textField.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
				return null;
			}
			for (int i = 0; i < hexNumbers.length; i++){
				int tmp = 0;
				try{
					// A non-number shows MRPDomainInvalid and returns null; a number outside 0 to
					// 255 shows MRPDomainWrongNumber and returns null.
					tmp = Integer.parseInt(hexNumbers[i]);
				}
				catch (NumberFormatException nfExc){
					showErrorMessage(textField.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainInvalid"));
					return null;
				}
				if (tmp < 0 || tmp > 255){
					showErrorMessage(textField.getParent(), Dialog2Utilities.getString("dialog.srm.errorMessage.MRPDomainWrongNumber"));
					return null;
				}
				String hex = Integer.toHexString(tmp);
				result.append(hex.length() == 1 ? "0" + hex : hex);
			}

			return OctetString.decode(result.toString());
		}

		/**
		 * Writes the value back in the same dotted form through MRPDomainConverter.
		 */
		public void setValue(JTextField textField, OctetString value) throws Editor.InvalidValueException{
			textField.setText(new MRPDomainConverter().convert(value));
		}

 		private void showErrorMessage(Component component, String message){
 			OptionPane.showMessageDialog(component,
 																						message,
																						Dialog2Utilities.getString("global.string.error"),
 																						0);
 		}
	}

	/**
	 * Replaces the spaces of toDecimalString's output with dots, giving the dotted form that
	 * MRPDomainFormat parses.
	 */
	static class MRPDomainConverter implements Converter<OctetString>{
		public String convert(OctetString value) throws Editor.InvalidValueException{
			return value.toDecimalString().replace(" ", ".");
		}
	}

	/**
	 * Reports model column 4 as Integer and leaves every other column to the superclass.
	 */
	static class SFPTableModel extends MtTableModel{
		public Class<?> getColumnClass(int col){
			return col == 4 ? Integer.class : super.getColumnClass(col);
		}
	}

	/**
	 * Column 0 is never editable; other columns follow the SNMP rule of the superclass.
	 */
	static class SRMIdCellEnabledModel extends SNMPCellEnabledModel{
		public Boolean isCellEditable(TableModel tableModel, int row, int col){
			Boolean result = false;

			if (col != 0)
				result = super.isCellEditable(tableModel, row, col);

			return result;
		}
	}

	/**
	 * Keeps the interface list that the SRM table and creator use for their port combo boxes. It
	 * starts empty and is replaced on each LOAD, before the superclass load, by
	 * Dialog2Utilities.getIfIndexList with a filter built from IFTYPE_OTHER_LAG_VLAN_FILTER.
	 */
	static class SRMTableModel extends MtTableModel{
		private List<Integer> ifIndexList = new ArrayList<Integer>();

		/**
		 * Returns the list object itself; a later LOAD swaps in a new list rather than changing
		 * this one.
		 */
		public List<Integer> getIfIndexList() { return ifIndexList; }

		public void doAction(SNMPContainer.Action act) throws Exception{
			if (act.getOperation().equals(Operation.LOAD))
				ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(),
																																																									new BaseUPNFilter(
																																																													EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER));
			super.doAction(act);
		}
	}

	/**
	 * Carries the outcome of a service mode LOAD or WRITE from doAction1 to postAction1: invalid
	 * and existing VLAN flags, the service mode to set on the agent, and the requested VLAN.
	 */
	static class ServiceModeUserData extends RecordContainer.RecordUserData{
		private boolean invalidVLAN    = false;
		private boolean existingVLAN   = false;
		private boolean serviceMode    = false;
		private int newVLAN = 0;

		/**
		 * serExistingVLAN sets the existing flag and enableServiceMode the service mode flag.
		 */
		public ServiceModeUserData(final UserData parent, final boolean invalidVLAN, final boolean serExistingVLAN, final boolean enableServiceMode, final int newVLAN){
			super(parent);
			this.invalidVLAN = invalidVLAN;
			existingVLAN = serExistingVLAN;
			serviceMode = enableServiceMode;
			this.newVLAN = newVLAN;
		}

		public boolean getInvalidVLANFlag() { return invalidVLAN; }
		public boolean getExistingVLANFlag() { return existingVLAN; }
		public boolean getServiceMode() { return serviceMode; }
		public int getNewVLAN() { return newVLAN; }
	}

	/**
	 * Thin wrapper around IOModulePanel.
	 */
	public static Component createIOModuleDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		dp.applyModel(new IOModulePanel());
		return dp;
	}

	/**
	 * The reset button comes from PortMonitorPanel and is bound to this panel.
	 */
	public static Component createPortMonitorDialog(String key, boolean with10Gbit){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		PortMonitorPanel portMonitorPanel = new PortMonitorPanel(with10Gbit);
		dp.getButtonArea().addToMainButtons(portMonitorPanel.getResetButton(dp));
		dp.applyModel(portMonitorPanel);
		return dp;
	}

	/**
	 * Returns a TechnicalSupportDialog directly, without a DataPanel.
	 */
	public static Component createTechnicalSupportDialog(String key){
		return new TechnicalSupportDialog(key);
	}

  /**
   * The operation radio sits alone; the status frame lists indexes 1 to 5. productGroup 'mice'
   * adds four MICE attributes, 'rs' adds two RS attributes, and any other group has just admin
   * state and conflict.
   */
  public static Component createDIPSwitchDialog(String key, final String productGroup){
    final String vmDip   = "mice";
    final String vnpRs   = "rs";
    final String powerMice = "powermice";

    final MibEnum ms20ringPorts = new MibEnum(new MibEnum.Entry[] {
                                             new MibEnum.Entry(1, "1.1 & 2.1"),
                                             new MibEnum.Entry(2, "1.1 & 1.2")});

    final MibEnum ms30ringPorts = new MibEnum(new MibEnum.Entry[] {
                                             new MibEnum.Entry(1, "2.1 & 2.2"),
                                             new MibEnum.Entry(2, "1.1 & 1.2")});

    // One editor instance shared with the record; postAction1 swaps its enum after each LOAD.
    final ComboBoxEditor<Integer> ringPortEditor = new ComboBoxEditor<Integer>(ms20ringPorts);

    DataPanel dip = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
    FrameLayoutManager diplm = new FrameLayoutManager(
        new FrameLayoutManager.Frame[] { new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
                                                                      new GridBagConstraintsExt(new Point(0,0), GridBagConstraintsExt.Fill.both),
                                                                      Integer.valueOf(0)),
                                         new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.dipSwitch.frame.status"), "bcPanel",
                                                                      new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.Fill.both),
                                                                      Integer.valueOf(1),
                                                                      Integer.valueOf(2),
                                                                      Integer.valueOf(3),
                                                                      Integer.valueOf(4),
                                                                      Integer.valueOf(5))
          });

    RecordContainer diprc = new RecordContainer(diplm){
      Integer hmSysProduct;

      // After the superclass load, reads hmSysProduct so postAction1 can choose the ring port
      // labels: MS20 products get '1.1 & 2.1' and '1.1 & 1.2', others '2.1 & 2.2' and '1.1 & 1.2'.
      // Values 1 and 2 stay the same; only the labels differ.
      public void doAction1(final SNMPContainer.Action act) throws Exception{
        super.doAction1(act);
        if (act.getOperation().equals(Operation.LOAD)){
          hmSysProduct = (Integer)MibTableUtilities.getScalarVariable(getAgent(), "hmSysProduct");
        }
      }

      public void postAction1(final SNMPContainer.Action act){
        if (act.getOperation().equals(Operation.LOAD)){
          if (HmProduct.isMS20(hmSysProduct))
            ringPortEditor.setMibEnum(ms20ringPorts);
          else
            ringPortEditor.setMibEnum(ms30ringPorts);
        }
        super.postAction1(act);
      }
    };

		diprc.setTableName("hmDIPSwitchGroup");
		diprc.setInstance(new Oid(0));
		// Both MICE and RS groups are joined at instance 0 whatever productGroup is.
		diprc.addClientTable("hmDIPSwitchMICEGroup","0");
		diprc.addClientTable("hmDIPSwitchRSGroup","0");
		List<BaseElement> attrList = new ArrayList<BaseElement>();
		attrList.add(Dialog2Utilities.createElementWithoutLabel("hmDIPSwitchAdminState"));
		attrList.add(Dialog2Utilities.createElement("hmDIPSwitchConflict"));

		if (productGroup.equals(vmDip)){
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchMICEConfig"));
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchMICERedundancyManager"));
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchMICEStandby"));
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchMICERingPort"));
		}else if (productGroup.equals(vnpRs)){
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchRSRedundancyManager"));
			attrList.add(Dialog2Utilities.createElement("hmDIPSwitchRSStandby"));
		}

		BaseElement[] attributes = attrList.toArray(new BaseElement[0]);
		diprc.setAttributeName(attributes);
		diprc.setEditor(0, new RadioButtonEditor(new MibEnum( new MibEnum.Entry[]{
																																																									new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
																																																									new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})) );
		diprc.setEditor(1, CheckBoxEditor.createStdCheckBoxEditor());

		// Editors 2 and 3 are check boxes for every group except 'powermice'; 4 and the ring port
		// combo at 5 only for 'mice'.
		if (!productGroup.equals(powerMice)){
			diprc.setEditor(2, CheckBoxEditor.createStdCheckBoxEditor());
			diprc.setEditor(3, CheckBoxEditor.createStdCheckBoxEditor());
		}
		if (productGroup.equals(vmDip)){
			diprc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
			diprc.setEditor(5, ringPortEditor);
		}

		diplm.addRemaingSouthPanel("bcPanel");

		dip.applyModel(diprc);
		return dip;
	}

	/**
	 * Admin state radio and interval record above a per-port table; with ifIndex fixed, main
	 * column 0 is the interface admin state check box and 1 the mode shown and picked from add
	 * (1), remove (2) and add + remove (3).
	 */
	public static Component createMACNotificationDialog(String key){

		MibEnum possibleModes = new MibEnum(new MibEnum.Entry[] {
																						 new MibEnum.Entry(1, "add"),
																						 new MibEnum.Entry(2, "remove"),
																						 new MibEnum.Entry(3, "add + remove")
																						 });

		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mdm = new MultiDataManager();

		FrameLayoutManager flm = new FrameLayoutManager(new FrameLayoutManager.Frame[] {
																																																								 new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"),
																																																																																																												 new GridBagConstraintsExt(new Point(0,0)),
																																																																																																												 Integer.valueOf(0)),
																																																																 new FrameLayoutManager.Frame(
																																																																																														 Dialog2Utilities.getString("global.string.configuration"),
																																																																																														 new GridBagConstraintsExt(new Point(1,0), GridBagConstraintsExt.Fill.vertical),
																																																																																														 Integer.valueOf(1))
																																																 });

		RecordContainer rc = new RecordContainer(flm);

		rc.setTableName("hmMACNotifyMibObjects");
		rc.setInstance(new Oid(0));
		// The admin state has no visible label and uses the shared operation radio editor from
		// Dialog2Utilities.
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmMACNotifyAdminState"),
																						Dialog2Utilities.createElement("hmMACNotifyInterval"));

		rc.setEditor(0,  Dialog2Utilities.createOperationRadioButtonEditor());
		mdm.add(rc, new GridBagConstraintsExt(new Point(0,0)));

		MtTableModel tm = new MtTableModel();
    tm.setTableName("hmMACNotifyInterfaceEntry");
    List<BaseElement> attrList = new ArrayList<BaseElement>();
		attrList.add(Dialog2Utilities.createElement("ifIndex"));
		attrList.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceAdminState"));
		attrList.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMode"));
		attrList.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMACAddr"));
		attrList.add(Dialog2Utilities.createElement("hmMACNotifyInterfaceMACStatus"));
		tm.setAttributes(attrList.toArray(new BaseElement[0]));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		TableContainer tc = new TableContainer(tm);
		tc.getTable().setPreferredHeaderHeight(40);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel tcm = tc.getTable().getColumnModel();
		tcm.getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
		tcm.getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tcm.getColumn(1).setCellRenderer(new TextCellRenderer<Integer>(
				new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(possibleModes), true)));
		tcm.getColumn(1).setCellEditor(new ComboBoxCellEditor<Integer>(possibleModes));

		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));

		dp.applyModel(mdm);

		return dp;
	}

	/**
	 * Custom container with one check box per auto-disable reason, backed by the
	 * hmAutoDisReasonOperation table whose rows are keyed by the reason OIDs in map.
	 */
	private static class AutoDisableContainer extends AbstractContainer{
		private JPanel panel = new JPanel(new GridBagLayout());
		private Map<Oid, CheckBoxEditor> checkBoxes = new HashMap<Oid, CheckBoxEditor>();
		/**
		 * Created without an agent; setAgent passes the agent on, so it must run before a LOAD.
		 */
		private DefaultMibTable table = new DefaultMibTable(new String[] {"hmAutoDisReasonOperation"});

		/**
		 * Maps the three reason OIDs to their label keys.
		 */
		private static final Map<Oid, String> map;
		static{
			map = new HashMap<Oid, String>();
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.LINK_FLAP.intValue()), "dialog.autoDisable.linkFlap.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.CRC_ERROR.intValue()), "dialog.autoDisable.crcError.text");
			map.put(new Oid(HMPRIV_MGMT_SNMP_MIB.HM_AUTO_DISABLE_REASONS.OVERLOAD_DETECTION.intValue()), "dialog.autoDisable.overloadDetection.text");
		}

		public AutoDisableContainer(){
			panel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("global.string.configuration")));
			int row = 0;
			// Rows follow the HashMap's key order, not the order of the puts above.
			for (Oid oid : map.keySet()){
				panel.add(new JLabel(Dialog2Utilities.getString(map.get(oid))),
						new GridBagConstraintsExt(new Point(0, row), GridBagConstraintsExt.STANDARD_INSETS, GridBagConstraintsExt.Anchor.west));
				// Values 1 and 2 are the two states the check box writes and reads.
				CheckBoxEditor<Integer> checkBox = new CheckBoxEditor<Integer>(1, 2);
				panel.add(checkBox, new GridBagConstraintsExt(new Point(1, row)));
				checkBoxes.put(oid, checkBox);
				row ++;
			}
		}

		public void setAgent(AgentModel newAgent){
			super.setAgent(newAgent);
			table.setAgent(newAgent);
		}

		/**
		 * Empty, so no pre-checks run and super.preAction1 is not called.
		 */
		protected void preAction1(SNMPContainer.Action act){}
		protected void doAction1(final SNMPContainer.Action act) throws Exception{
			// LOAD reads the whole table; WRITE sends each check box value to its reason row, and
			// a failing row shows an exception dialog while the remaining rows are still written.
			if (act.getOperation().equals(Operation.LOAD))
				table.refreshTable();
			else if (act.getOperation().equals(Operation.WRITE)){
				for (Oid rowId : checkBoxes.keySet())
					try{
						MibTableEntry tableEntry = table.getEntry(rowId);
						tableEntry.writeValue("hmAutoDisReasonOperation", checkBoxes.get(rowId).getValue());
					}catch (MibTableEntryException exc){
						BaseDialogUtilities.showExceptionDialog(panel, exc);
					}
			}
		}

		protected void postAction1(SNMPContainer.Action act){
			// After LOAD each check box takes its row's integer value; a row whose lookup fails
			// shows the exception dialog and leaves that box as it was.
			if (act.getOperation().equals(Operation.LOAD))
				for (Oid rowId : checkBoxes.keySet())
					try{
						checkBoxes.get(rowId).setValue(table.getEntry(rowId).getIntegerValue("hmAutoDisReasonOperation"));
					}catch (MibTableEntryException exc){
						BaseDialogUtilities.showExceptionDialog(panel, exc);
					}
		}

		public Container getComponent(){ return panel; }
	}

  /**
   * Places the reason check boxes at grid row 0 above the per-port table at row 1 and adds a reset
   * button for selected ports.
   */
  public static Component createAutoDisableDialog(String key){
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		MultiDataManager mdm = new MultiDataManager();

		MtTableModel tm = new MtTableModel();
    tm.setTableName("hmAutoDisIntfEntry");
		tm.setAttributes(Dialog2Utilities.createElement("ifIndex"),
																					Dialog2Utilities.createElement("hmAutoDisIntfTimer"),
																					Dialog2Utilities.createElement("hmAutoDisIntfRemainingTime"),
																					Dialog2Utilities.createElement("hmAutoDisIntfComponentName"),
																					Dialog2Utilities.createElement("hmAutoDisIntfErrorReason"),
																					Dialog2Utilities.createElement("hmAutoDisIntfOperState"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());

		final TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
		TableColumnModel tcm = tc.getTable().getColumnModel();
		// With ifIndex fixed, main column 4 is hmAutoDisIntfOperState, shown and edited as an
		// enabled-status check box.
		tcm.getColumn(4).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tcm.getColumn(4).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		mdm.add(tc, new GridBagConstraintsExt(new Point(0,1),
																																				 GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.north,
																																				 GridBagConstraintsExt.Fill.both));

		mdm.add(new AutoDisableContainer(), new GridBagConstraintsExt(new Point(0,0)));

		dp.applyModel(mdm);

		JButton resetButton = new JButton(Dialog2Utilities.getString("dialog.autoDisable.button.reset"));
		resetButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
					// Selected rows are read on the button click, before the background work; with
					// none selected only an error dialog appears.
					final int[] selected = tc.getTable().getSelectedRows();
					if (selected.length == 0)
						OptionPane.showMessageDialog(tc.getComponent(),
																																		Dialog2Utilities.getString("dialog.autoDisable.message.noselected.text"),
																																		Dialog2Utilities.getString("global.string.error"),
																																		0);
					else
						dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(tc.getComponent()){
								public Void doInBackground() throws Exception{
									MtTableModel fixedTableModel = (MtTableModel)tc.getFixedTable().getModel();
									for (int row = 0; row < selected.length; row++){
										// Each selected view row is converted to a model row
										// through the fixed table, whose column 0 is ifIndex;
										// hmAutoDisIntfReset is then set to true at that ifIndex,
										// so ifIndex 7 gives instance 7.
										Integer ifIndex = (Integer)fixedTableModel.getValueAt(tc.getFixedTable().convertRowIndexToModel(selected[row]), 0);
										MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmAutoDisIntfReset",
																																										 new Oid(ifIndex.intValue()), SNMPv2_TC.TruthValue.TRUE);
									}
									return null;
								}

								public void done(Void value){
									// Reloads after all resets so the new oper states are shown.
									dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
								}
							});
				}
			});
		dp.getButtonArea().addToMainButtons(resetButton);
		return dp;
	}

	/**
	 * One unlabelled 500 by 200 text area for hmAgentLoginBanner.
	 */
	public static Component createLoginBannerDialog(String key){
		DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);
		RecordContainer rc = new RecordContainer(new FrameLayoutManager(
				new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.loginBanner.frame.bannerText.title"),
																																		 new GridBagConstraintsExt(new Point(0,0),
																																		 GridBagConstraintsExt.Fill.both),
																																																																Integer.valueOf(0))));
		rc.setTableName("hmAgentLoginGroup");
		rc.setInstance(new Oid(0));
		rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmAgentLoginBanner"));
		rc.setEditor(0, new TextAreaEditor(new Dimension(500, 200), 0, 255, true));

		dp.applyModel(rc);
		return dp;
	}

  /**
   * Module table from instance 1 onwards with a remove button that is enabled only for a selected
   * module whose status allows it.
   */
  public static Component createModuleManagementDialog(String key){
		final int statusColumn = 7;
		final int moduleIdColumn = 0;
		final DataPanel dp = Dialog2Utilities.createDataPanel(key, Operation.LOAD_WRITE_BUTTON_SET);

		final MtTableModel tm = new MtTableModel();
    tm.setTableName("hmSysModuleEntry");
		tm.setAttributes(Dialog2Utilities.createElement("hmSysModID"),
																					Dialog2Utilities.createElement("hmSysModAdminState"),
																					Dialog2Utilities.createElement("hmSysModType"),
																					Dialog2Utilities.createElement("hmSysModDescription"),
																					Dialog2Utilities.createElement("hmSysModVersion"),
																					Dialog2Utilities.createElement("hmSysModNumOfPorts"),
																					Dialog2Utilities.createElement("hmSysModSerialNum"),
																					Dialog2Utilities.createElement("hmSysModStatus"));
		tm.setEntryModel(null, new MtTableModel.RowBasedWrite());
		tm.getTable().setStartInstance(new Oid("1"));
		// The status column, model column 7, is never editable.
		SNMPCellEnabledModel moduleCellEnabledModel = new SNMPCellEnabledModel(){
		  public Boolean isCellEditable(TableModel tm, int row, int col) {
		    return col == statusColumn ? false : super.isCellEditable(tm, row, col);
		  }
		};
		tm.setCellEnabledModel( moduleCellEnabledModel );

		TableContainer tc = new TableContainer(tm);
		tc.setFixedColumns(1);
		TableColumnModel tcm = tc.getTable().getColumnModel();
		tcm.getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
		tcm.getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());

		final JButton removeModulesButton = new JButton(Dialog2Utilities.getString("dialog.moduleManagement.button.removeModules.title"));
		removeModulesButton.setEnabled(false);

    final JTable table = tc.getTable();
    // Single selection keeps the remove action to one module.
    table.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
        public void valueChanged(ListSelectionEvent e) {
          // Maps the view row to the model row before reading the status, so sorting does not
          // change which module is checked; no selection disables the button.
          int selectedRow = table.getSelectedRow();
          if (selectedRow != -1){
            int modelRow = table.convertRowIndexToModel(selectedRow);
            Integer status = (Integer)tm.getValueAt(modelRow, statusColumn);
            // removal is only offered for modules in status 2
            removeModulesButton.setEnabled(2 == status.intValue());
          }else{
            removeModulesButton.setEnabled(false);
          }
        }
    });

		removeModulesButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evt){
          // The selected row is taken on the click; the module ID is read in the background and
          // the instance built as '1.' plus the ID, so module 3 gives 1.3, before hmSysModStatus
          // is set to REMOVE and the table reloaded.
          final int selected = table.getSelectedRow();
					dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp){
						public Void doInBackground() throws Exception{
              Integer moduleId = (Integer)tm.getValueAt(table.convertRowIndexToModel(selected), moduleIdColumn);
              Oid moduleIndex = new Oid("1." + moduleId);
              MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmSysModStatus", moduleIndex, HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_STATUS.REMOVE);
              return null;
            }

            public void done(Void value){
            	dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
            }
          });
				}
			});
		dp.getButtonArea().addToMainButtons(removeModulesButton);
		dp.applyModel(tc);

		return dp;
	}

}
