/*
 * Builds a Swing panel for loading, saving and deleting a device's configuration, and for showing
 * or editing a few related settings taken from the agent's MIB tables. actionPerformed picks an
 * operation from the pressed button and the selected radio button. Device-side operations write an
 * hmFSAction code to the agent; most of them then poll hmFSActionResult in a ConfigLoadSaveTask.
 * Moving files between the device and the local disk is done over HTTP in ProgressSwingWorker
 * subclasses, whose done() shows the outcome on the event thread. All tasks use the agent from
 * getAgent(), and every instance shares one static OCF file chooser.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.xml.ConfigFactoryImpl;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfig;
import com.renvaza.deviceMgmt.embeddedConfig.xml.XmlConfigWriterFlat;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.SocketCreationFailedException;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.snmpOverHTTP.SNMPoverHTTPConnection;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class ConfigurationPanel extends RecordContainer implements
		ActionListener {
	/**
	 * Marks the last line of an offline-configuration result file: isFinished accepts any line
	 * ending with it, and parseOctfFile stops at a line starting with it.
	 */
	private final static String OCTF_END_TOKEN = "End"; //$NON-NLS-1$
	/**
	 * Delay in milliseconds before each read of hmFSActionResult in ConfigLoadSaveTask, and so
	 * also before the first read.
	 */
	private final static int POLLING_TIME_FOR_HM_FS_ACTION_RESULT = 1000; //ms
	/**
	 * Retry count set on the agent only while ConfigLoadSaveTask polls; the previous count is
	 * restored afterwards.
	 */
	private final static Integer RETRY_COUNTER_FOR_POLLING = new Integer(6);

	/**
	 * Equals the position of hmFSConfFileName in the element list built by initGui, which is the
	 * editor index that ConfigLoadSaveTask reads.
	 */
	private final static int hmFSConfFileName_ATTRNR = 1;

	/**
	 * Scalar names passed to MibTableUtilities: the file name is written first for remote actions,
	 * then the action code; the result is then polled, and the last message is read when the
	 * result is FAILED.
	 */
	private final static String MATTR_HM_FS_CONF_FILE_NAME = "hmFSConfFileName"; //$NON-NLS-1$
	private final static String MATTR_HM_FS_ACTION = "hmFSAction"; //$NON-NLS-1$
	private final static String MATTR_HM_FS_ACTION_RESULT = "hmFSActionResult"; //$NON-NLS-1$
	private final static String MATTR_HM_FS_LAST_MSG = "hmFSLastMessage"; //$NON-NLS-1$

	// file endings
	private static final String OCF_FILE_EXTENSION = "ocf"; //$NON-NLS-1$
	private static final String CFG_FILE_EXTENSION = "cfg"; //$NON-NLS-1$
	private static final String CLI_FILE_EXTENSION = "cli"; //$NON-NLS-1$
	/**
	 * Created lazily by getOcfFileChooser and shared by all instances, so the first creator's
	 * withFileFilter setting decides which filters it has.
	 */
	private static JFileChooser OCF_FILE_CHOOSER;

	/**
	 * The buttons are created inside getLoadPanel, getSavePanel and getDeletePanel, not in the
	 * constructor, so they are null until initGui has called those methods.
	 */
	private JButton loadButton;
	private JButton saveButton;
	private JRadioButton loadDefaultsButton;
	private JRadioButton setToFactoryButton;
	private JButton deleteButton;
	private JRadioButton saveLocalButton;

	private JRadioButton saveBinaryToURLButton;
	private JRadioButton saveScriptToURLButton;

	private JRadioButton saveBinaryToFileSystemButton;
	private JRadioButton saveScriptToFilesystemButton;
	/**
	 * Only created when safeAsOcf is true, and null otherwise.
	 */
	private JRadioButton saveOcfToFilesystemButton;

	private JRadioButton loadLocalButton;
	private JRadioButton loadFromUrlButton;
	private JRadioButton loadFromUrlSaveLocal;

	private JRadioButton loadFromFilesystemButton;

	/**
	 * Constructor flags that initGui reads: showScript shows the script save options and changes
	 * the file-load label, and showUndo adds the watchdog frame and its elements.
	 */
	private final boolean showScript;
	private final boolean showUndo;

	/**
	 * withFileFilter adds extension filters to the shared chooser; safeAsOcf adds the "save as
	 * OCF" option.
	 */
	private final boolean withFileFilter;
	private final boolean safeAsOcf;

	/**
	 * The flags are assigned before initGui runs, because the layout and the buttons depend on
	 * them.
	 */
	public ConfigurationPanel(boolean showScript, boolean showUndo,
			boolean withFileFilter, boolean safeAsOcf) {
		this.showUndo = showUndo;
		this.showScript = showScript;
		this.withFileFilter = withFileFilter;
		this.safeAsOcf = safeAsOcf;

		initGui();
	}

	/**
	 * Creates the frames, binds the MIB elements and then puts the three action panels into frames
	 * 0, 1 and 3. getLoadPanel, getSavePanel and getDeletePanel must run before their button is
	 * added, because they are what assign loadButton, saveButton and deleteButton.
	 */
	private void initGui() {
		// Number of extra elements the watchdog frame adds to the element list, so the signature
		// frame's element index moves along with them.
		int offset = 0;

		List<FrameLayoutManager.Frame> frames = new ArrayList<FrameLayoutManager.Frame>();
		frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.configuration.frame.load.text"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 0),
						GridBagConstraintsExt.Fill.both)));

		frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.configuration.frame.save.text"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 1),
						GridBagConstraintsExt.Fill.both)));

		// Untitled frame holding element 1, the hmFSConfFileName field; it sits between the save
		// and delete frames.
		frames.add(new FrameLayoutManager.Frame(
				null,
				new GridBagConstraintsExt(new Point(0, 2),
						GridBagConstraintsExt.Fill.both), new Integer(1)));

		frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.configuration.frame.delete.text"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 3),
						GridBagConstraintsExt.Fill.both)));

		// The trailing integers on a frame match positions in baseElementList below: 0 is the
		// adapter status, 1 the file name, 2 to 4 the watchdog elements when showUndo is set, and
		// the signature comes last.
		frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.configuration.frame.aca.text"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 4),
						GridBagConstraintsExt.Fill.both), new Integer(0)));
		if (showUndo) {
			frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
					.getString("dialog.configuration.frame.watchdog.text"), //$NON-NLS-1$
					new GridBagConstraintsExt(new Point(0, 5),
							GridBagConstraintsExt.Fill.both),
					new Integer(2),
					new Integer(3),
					new Integer(4)));

			// With the watchdog elements at indexes 2, 3 and 4, the signature moves from index 2
			// to index 5.
			offset = 3;
		}
		// The element index is 2 + offset: 2 without undo and 5 with undo, which keeps this frame
		// bound to the hidden-label signature element.
		frames.add(new FrameLayoutManager.Frame(Dialog2Utilities
				.getString("dialog.configuration.frame.signature.text"), //$NON-NLS-1$
				new GridBagConstraintsExt(new Point(0, 6),
						GridBagConstraintsExt.Fill.both), new Integer(2
						+ offset)));

		FrameLayoutManager.Frame[] frameArray = new FrameLayoutManager.Frame[frames.size()];
		frames.toArray(frameArray);

		this.setLayoutManager(new FrameLayoutManager(frameArray));

		// The scalars live in hmAutoconfigGroup; hmFSTable, and hmConfigWatchdogGroup when undo is
		// shown, are joined to it by masterIndex so that their attributes can sit in the same
		// record.
		setTableName("hmAutoconfigGroup"); //$NON-NLS-1$
		addClientTable("hmFSTable", "masterIndex"); //$NON-NLS-1$ //$NON-NLS-2$

		List<BaseElement> baseElementList = new ArrayList<BaseElement>();
		baseElementList.add(new Element("hmAutoconfigAdapterStatus", //$NON-NLS-1$
				createLabelConstraints(new Point(1, 0)), //
				createEditorConstraints(new Point(2, 0)), //
				Dialog2Utilities.getMibString("hmAutoconfigAdapterStatus"))); //$NON-NLS-1$

		baseElementList.add(new Element("hmFSConfFileName", //$NON-NLS-1$
				GridBagConstraintsExt.create(new Point(1, 0),
						GridBagConstraintsExt.Anchor.line_start),
				createEditorConstraints(new Point(2, 0)), //
				Dialog2Utilities.getMibString("hmFSConfFileName"))); //$NON-NLS-1$

		if (showUndo) {
			addClientTable("hmConfigWatchdogGroup", "masterIndex"); //$NON-NLS-1$ //$NON-NLS-2$

			baseElementList.add(new Element("hmConfigWatchdogAdminStatus", //$NON-NLS-1$
					createLabelConstraints(new Point(1, 0)), //
					createEditorConstraints(new Point(2, 0)), //
					Dialog2Utilities
							.getMibString("hmConfigWatchdogAdminStatus"))); //$NON-NLS-1$

			baseElementList.add(new Element("hmConfigWatchdogTimeInterval", //$NON-NLS-1$
					createLabelConstraints(new Point(3, 0)), //
					createEditorConstraints(new Point(4, 0)), //
					Dialog2Utilities
							.getMibString("hmConfigWatchdogTimeInterval"))); //$NON-NLS-1$

			baseElementList.add(new Element("hmConfigWatchdogIPAddress", //$NON-NLS-1$
					createLabelConstraints(new Point(5, 0)), //
					createEditorConstraints(new Point(6, 0)), //
					Dialog2Utilities
							.getMibString("hmConfigWatchdogIPAddress"))); //$NON-NLS-1$
		}

		baseElementList.add(Dialog2Utilities
				.createElementUnvisibleLabel("hmConfigurationSignature")); //$NON-NLS-1$

		BaseElement[] baseElementArray = new BaseElement[baseElementList.size()];
		baseElementList.toArray(baseElementArray);

		setAttributeName(baseElementArray);
		// All bound attributes are scalars, so instance 0 is used.
		setInstance(new Oid(0));

		// Index 2 is hmConfigWatchdogAdminStatus, which exists only when showUndo is set; its
		// editor becomes an on/off radio pair with values 1 and 2.
		if (showUndo)
			setEditor(2, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
					new MibEnum.Entry(1, Dialog2Utilities
							.getString("global.radiobutton.on.text")), //$NON-NLS-1$
					new MibEnum.Entry(2, Dialog2Utilities
							.getString("global.radiobutton.off.text")) }))); //$NON-NLS-1$

		((FrameLayoutManager) getLayoutManager()).add(getLoadPanel(),
				new GridBagConstraintsExt(new Point(0, 0)), 0);
		((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
				new GridBagConstraintsExt(new Point(1, 0),
						new GridBagConstraintsExt.Weight(1, 0)), 0);
		((FrameLayoutManager) getLayoutManager()).add(loadButton,
				new GridBagConstraintsExt(new Point(2, 0)), 0);

		((FrameLayoutManager) getLayoutManager()).add(getSavePanel(),
				new GridBagConstraintsExt(new Point(0, 0)), 1);
		((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
				new GridBagConstraintsExt(new Point(1, 0),
						new GridBagConstraintsExt.Weight(1, 0)), 1);
		((FrameLayoutManager) getLayoutManager()).add(saveButton,
				new GridBagConstraintsExt(new Point(2, 0)), 1);

		((FrameLayoutManager) getLayoutManager()).add(getDeletePanel(),
				new GridBagConstraintsExt(new Point(0, 0)), 3);
		((FrameLayoutManager) getLayoutManager()).add(new JLabel(),
				new GridBagConstraintsExt(new Point(1, 0),
						new GridBagConstraintsExt.Weight(1, 0)), 3);
		((FrameLayoutManager) getLayoutManager()).add(deleteButton,
				new GridBagConstraintsExt(new Point(2, 0)), 3);
	}

	/**
	 * Four mutually exclusive load sources in one ButtonGroup; loading from the switch is selected
	 * by default. The label of the file-system option depends on showScript.
	 */
	private JPanel getLoadPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup buttonGroup = new ButtonGroup();

		panel.add(loadLocalButton = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.load.button.loadFromSwitch"))); //$NON-NLS-1$
		panel.add(loadFromUrlButton = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.load.button.loadFromURL"))); //$NON-NLS-1$
		panel.add(loadFromUrlSaveLocal = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.load.button.loadFromUrlSaveToSwitch"))); //$NON-NLS-1$
		panel.add(loadFromFilesystemButton = new JRadioButton(
				showScript ? Dialog2Utilities
						.getString("dialog.configuration.frame.load.button.loadScriptAndBinaryFromFileSystem") //$NON-NLS-1$
						: Dialog2Utilities
								.getString("dialog.configuration.frame.load.button.loadBinaryFromFileSystem"))); //$NON-NLS-1$

		buttonGroup.add(loadLocalButton);
		buttonGroup.add(loadFromUrlButton);
		buttonGroup.add(loadFromUrlSaveLocal);
		buttonGroup.add(loadFromFilesystemButton);

		// The panel registers itself as listener; actionPerformed tells the buttons apart by event
		// source.
		loadButton = new JButton(Dialog2Utilities
				.getString("dialog.configuration.frame.load.button.load")); //$NON-NLS-1$
		loadButton.addActionListener(this);

		loadLocalButton.setSelected(true);

		return panel;
	}

	/**
	 * Save targets; the OCF option is created and grouped only when safeAsOcf is set. The script
	 * options are always created and grouped, but stay hidden unless showScript is set.
	 */
	private JPanel getSavePanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup buttonGroup = new ButtonGroup();

		panel.add(saveLocalButton = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.save.button.saveToSwitch"))); //$NON-NLS-1$

		panel.add(saveBinaryToURLButton = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.save.button.saveBinaryToURL"))); //$NON-NLS-1$
		panel.add(saveScriptToURLButton = new JRadioButton(Dialog2Utilities
				.getString("dialog.configuration.frame.save.button.saveScriptToURL"))); //$NON-NLS-1$

		panel.add(saveBinaryToFileSystemButton = new JRadioButton(
				Dialog2Utilities
						.getString("dialog.configuration.frame.save.button.saveBinaryToFileSystem"))); //$NON-NLS-1$
		panel.add(saveScriptToFilesystemButton = new JRadioButton(
				Dialog2Utilities
						.getString("dialog.configuration.frame.save.button.saveScriptToFileSystem"))); //$NON-NLS-1$

		if (safeAsOcf)
			panel.add(saveOcfToFilesystemButton = new JRadioButton(
					Dialog2Utilities
							.getString("dialog.configuration.frame.save.button.saveOcfToFileSystem"))); //$NON-NLS-1$

		buttonGroup.add(saveLocalButton);
		buttonGroup.add(saveBinaryToURLButton);
		buttonGroup.add(saveScriptToURLButton);
		buttonGroup.add(saveBinaryToFileSystemButton);
		buttonGroup.add(saveScriptToFilesystemButton);

		if (safeAsOcf)
			buttonGroup.add(saveOcfToFilesystemButton);

		// Hidden buttons remain in the group, so the default selection below is unaffected by
		// their visibility.
		saveScriptToFilesystemButton.setVisible(showScript);
		saveScriptToURLButton.setVisible(showScript);

		saveButton = new JButton(Dialog2Utilities
				.getString("dialog.configuration.frame.save.button.save")); //$NON-NLS-1$
		saveButton.addActionListener(this);

		saveLocalButton.setSelected(true);
		return panel;
	}

	/**
	 * Two delete modes: the first sends CONFIG_LOAD_DEFAULT directly, and the second asks for
	 * confirmation and then sends SET_TO_FACTORY.
	 */
	private JPanel getDeletePanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ButtonGroup buttonGroup = new ButtonGroup();

		panel.add(loadDefaultsButton = new JRadioButton(
				Dialog2Utilities
						.getString("dialog.configuration.frame.delete.button.currentConfiguration"))); //$NON-NLS-1$
		panel.add(setToFactoryButton = new JRadioButton(
				Dialog2Utilities
						.getString("dialog.configuration.frame.delete.button.currentConfigurationAndFromSwitch"))); //$NON-NLS-1$

		buttonGroup.add(loadDefaultsButton);
		buttonGroup.add(setToFactoryButton);

		deleteButton = new JButton(
				Dialog2Utilities
						.getString("dialog.configuration.frame.delete.button.deleteButton")); //$NON-NLS-1$
		deleteButton.addActionListener(this);

		loadDefaultsButton.setSelected(true);
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The delete actions go through activateAction, which writes the action once without
		// polling; every save and load action that runs on the device is polled through
		// activatePollingAction with no follow-up panel.
		if (e.getSource().equals(deleteButton)) {
			// Delete offline
			if (setToFactoryButton.isSelected())
				performAfterUserValidation();
			else
				activateAction(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_LOAD_DEFAULT, //
						false);
		} else if (e.getSource().equals(saveButton)) {
			if (saveLocalButton.isSelected())
				activatePollingAction(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE, //
						false);
			else if (saveBinaryToURLButton.isSelected())
				activatePollingAction(
						HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE,
						false);
			else if (saveScriptToURLButton.isSelected())
				activatePollingAction(
						HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT,
						false);
			else if (saveBinaryToFileSystemButton.isSelected()) {
				// The download URL is built from the agent's config.filename property and the
				// extension property for the chosen format; see getConfigSaveURL.
				URL url = getConfigSaveURL(getAgent()
						.getProperty("config.binaryExtension").toString()); //$NON-NLS-1$

				saveFile(url);
			} else if (saveScriptToFilesystemButton.isSelected()) {
				URL url = getConfigSaveURL(getAgent()
						.getProperty("config.scriptExtension").toString()); //$NON-NLS-1$
				saveFile(url);
			} else if (saveOcfToFilesystemButton.isSelected()) {
				saveOcfFile();
			}
		} else if (e.getSource().equals(loadButton)) {
			// The load branches differ only in the hmFSAction code sent, except the file-system
			// branch, which uploads a local file over HTTP instead.
			if (loadLocalButton.isSelected()) {
				activatePollingAction(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_LOAD, //
						false);
			} else if (loadFromUrlSaveLocal.isSelected()) {
				activatePollingAction(
						HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_REMOTE_AND_SAVE,
						false);
			} else if (loadFromUrlButton.isSelected()) {
				activatePollingAction(
						HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_LOAD_REMOTE,
						false);
			} else if (loadFromFilesystemButton.isSelected()) {
				loadFromFilesystem();
			}
		}
	}

	// ***************************************
	private void activateAction(final Integer action,
			final boolean showAfterSetToFactoryPanel) {
		// Writes the action code to hmFSAction in the data panel's background runner and does not
		// read any result. When the flag is set, done() shows the after-factory-reset message in
		// the root pane.
		getDataPanel().runInBackground(
				new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {

					@Override
					public Void doInBackground() throws Exception {
						MibTableUtilities.setScalarVariable(getAgent(), //
								MATTR_HM_FS_ACTION, //
								action);
						return null;
					}

					@Override
					public void done(Void result) {
						if (showAfterSetToFactoryPanel)
							Dialog2Utilities
									.showInRootPane(
											ConfigurationPanel.this.getComponent(),
											Dialog2Utilities
													.getString("dialog.configuration.afterSetToFactory.text")); //$NON-NLS-1$
					};

				});
	}

	// ***************************************
	private void activatePollingAction(Integer hmFSAction,
			final boolean showAfterSetToFactoryPanel) {
		// Runs the action in a ConfigLoadSaveTask, which writes the action, waits for a final
		// result and reports failures.
		new ConfigLoadSaveTask(hmFSAction, showAfterSetToFactoryPanel)
				.execute();
	}

	// ***************************************
	private void performAfterUserValidation() {
		// Only YES triggers the factory reset, with the follow-up message enabled; NO and CANCEL
		// do nothing.
		if (OptionPane
				.showConfirmDialog(
						getComponent(),
						Dialog2Utilities
								.getString("dialog.configuration.agentSetToFactoryQuestion.text"), //$NON-NLS-1$
						"", JOptionPane.YES_NO_CANCEL_OPTION, //$NON-NLS-1$
						JOptionPane.QUESTION_MESSAGE, null) == JOptionPane.YES_OPTION)
			activateAction(
					HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.SET_TO_FACTORY,
					true);
	}

	// ***************************************
	private void loadFromFilesystem() {
		// An approved file goes down one of two upload paths: an XML file with the .ocf ending is
		// parsed and sent as a flat offline configuration, and any other file is uploaded
		// unchanged through FileUploaderTask.
		int retValue = getOcfFileChooser().showOpenDialog(getComponent());

		if (retValue == JFileChooser.APPROVE_OPTION) {
			File file = getOcfFileChooser().getSelectedFile();
			try {
				if (isOcfFile(file))
					uploadOCF(file);
				else
					new FileUploaderTask(getComponent(), file).execute();
			} catch (IOException e) {
				BaseDialogUtilities.showExceptionDialog(getComponent(), e);
			}
		}
	}

	// ***************************************
	static boolean isOcfFile(File file) throws IOException,
			FileNotFoundException {
		// The ending check runs on the whole path and is case-sensitive, and the first line must
		// start with "<?xml". For example, "cfg/a.ocf" with an XML first line gives true,
		// "cfg/a.OCF" gives false, and a path whose only dot is in a directory name fails because
		// the part after that dot is not ".ocf".
		String filename = file.getPath();

		int i = filename.lastIndexOf("."); //$NON-NLS-1$
		if (i == -1)
			return false;

		if (!filename.substring(i, filename.length()).equals(
				"." + ConfigurationPanel.OCF_FILE_EXTENSION)) //$NON-NLS-1$
			return false;

		FileReader fileReader = null;
		try {
			fileReader = new FileReader(file);
			BufferedReader reader = new BufferedReader(fileReader);
			String line = reader.readLine();
			if (line != null && line.startsWith("<?xml")) //$NON-NLS-1$
				return true;
			return false;
		} finally {
			// Closing the FileReader also releases the BufferedReader that wraps it.
			if (fileReader != null)
				fileReader.close();
		}
	}

	// ***************************************
	private void uploadOCF(File file) {
		// A parse failure is shown and ends the upload before the user is asked anything. The
		// answer then sets clearConfig: YES sets true, CANCEL aborts, and any other answer sets
		// false. The parsed config and the flag go to OCFUploaderTask.
		XmlConfig config = (XmlConfig) ConfigFactory.newFactory(ConfigFactoryImpl.class)
				.createConfig();
		try {
			config.parseStream(new FileReader(file));
		} catch (Exception e) {
			BaseDialogUtilities.showExceptionDialog(getComponent(), e);
			return;
		}
		boolean clearConfig = true;
		int choice = OptionPane
				.showConfirmDialog(
						getComponent(),
						Dialog2Utilities
								.getString("dialog.configuration.message.clearConfig"), //$NON-NLS-1$
						Dialog2Utilities.getString("global.string.question"), //$NON-NLS-1$
						JOptionPane.YES_NO_CANCEL_OPTION);
		if (choice == JOptionPane.YES_OPTION) {
			clearConfig = true;
		} else if (choice == JOptionPane.CANCEL_OPTION) {
			return;
		} else {
			clearConfig = false;
		}
		new OCFUploaderTask(getComponent(), config, clearConfig)
				.execute();
	}

	// ***************************************
	/**
	 * Static utility methode. Checks if the received content matches to the
	 * rules of the OCTF format
	 * 
	 * @param content
	 *            the configuration as byte array
	 * @return true if the content matches, otherwise false
	 */
	static boolean isFinished(byte[] content) {
		// Null is returned as false so that the polling loop in OCFUploaderTask keeps waiting when
		// a download fails. The first line whose text ends with "End" gives true; for example, a
		// body whose last line is "End" is accepted, and a body without such a line gives false.
		if (content == null)
			return false;
		BufferedReader br = null;
		try {
			// The bytes are decoded with the platform default charset, which is enough to find the
			// plain-text token.
			br = new BufferedReader(new StringReader(new String(content)));
			String line;
			while ((line = br.readLine()) != null) {
				if (line.endsWith(OCTF_END_TOKEN))
					return true;
			}
			return false;
		} catch (IOException e) {
			throw new RuntimeException(e); // should never happen
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					throw new RuntimeException(e); // should never happen
				}
			}
		}
	}

	// ***************************************
	private Component parseOctfFile(byte[] data) throws IOException {
		// Returns a tabbed pane that always holds a text tab with the raw result. When parsing
		// succeeds, a table tab is inserted at index 0 so it opens first; if any line fails, a
		// label naming that line's 1-based number is appended instead.
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(800, 300));

		JTextArea textArea = new JTextArea(new String(data));
		tabbedPane.add(
				Dialog2Utilities
						.getString("dialog.configuration.errorPanel.textView.title"), //$NON-NLS-1$
				new JScrollPane(textArea));

		JPanel panel = new JPanel(new GridBagLayout());

		// Incremented before each line is handled, so after an exception it holds the number of
		// the line that failed.
		Integer line = 0;
		try {
			GridBagConstraintsExt gbc = new GridBagConstraintsExt(new Point(0,
					0), GridBagConstraintsExt.Anchor.west);
			JLabel label = new JLabel();
			panel.add(label, gbc);

			gbc = new GridBagConstraintsExt(new Point(0, 1),
					GridBagConstraintsExt.WEIGHT_ALL,
					GridBagConstraintsExt.Anchor.north,
					GridBagConstraintsExt.Fill.both);
			OCFTableModel model;
			model = new OCFTableModel();
			TableRowSorter<OCFTableModel> sorter = new TableRowSorter<OCFTableModel>(
					model);
			JTable table = new JTable();
			table.setRowSorter(sorter);
			panel.add(new JScrollPane(table), gbc);

			BufferedReader br = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(data)));

			String s = null;
			while ((s = br.readLine()) != null) {
				line = line + 1;
				// Header keys carry no per-attribute result and are skipped; apply_date fills the
				// label above the table with its second comma field.
				if (s.startsWith("configuration_version")//$NON-NLS-1$
						|| s.startsWith("image_name")//$NON-NLS-1$
						|| s.startsWith("firmware_version")//$NON-NLS-1$
						|| s.startsWith("clear_config")//$NON-NLS-1$
				) {
					// skip these lines
				} else if (s.startsWith("apply_date")) {//$NON-NLS-1$
					label.setText(Dialog2Utilities
							.getString("dialog.configuration.errorPanel.label.title.applyDate") //$NON-NLS-1$
							+ " " //$NON-NLS-1$
							+ s.split(",")[1]);//$NON-NLS-1$
				} else if (s.startsWith(OCTF_END_TOKEN)) {
					break;
				} else {
					// A result line is comma-separated: field 0 is an OID, 1 the index, 3 the
					// value that was set and 4 a numeric SNMP error status, while field 2 is not
					// shown. For example, "1.2.3,7,x,on,0" gives the row (name of OID 1.2.3, "7",
					// "on", text of status 0). Fewer fields, an unknown OID or a non-numeric
					// status throw and lead to the failure label.
					String[] values = s.split(",");//$NON-NLS-1$
					MibAttribute attribute = Mib.getMib().getMibAttribute(
							new Oid(values[0]));
					model.addRow(new Object[] {
							attribute.getName(),
							values[1],// index
							values[3],// set value
							NonTrapPDU.getErrorStatusText(Integer
									.parseInt(values[4]))// retValue
					});
				}
			}
			// The model is attached only after all rows are added, and the sorter built earlier on
			// the same model stays set on the table.
			table.setModel(model);
			tabbedPane
					.add(panel,
							Dialog2Utilities
									.getString("dialog.configuration.errorPanel.tableView.title"), //$NON-NLS-1$
							0);
		} catch (Exception e) {
			// on any exception a text field should be displayed
			tabbedPane
					.add(Dialog2Utilities
							.getString("dialog.configuration.errorPanel.tableView.title"), //$NON-NLS-1$
							new JLabel("Parsing failed at line: " + line)); //$NON-NLS-1$
		}
		return tabbedPane;
	}

	// ***************************************
	private URL getConfigSaveURL(String extension) {
		// The file name is the agent's config.filename property plus "." plus the extension, for
		// example "config" and "cfg" give "config.cfg".
		return URLBuilder
				.buildDownloadPlatform4ConfigURL(getAgent()
						.getProperty("config.filename").toString() //$NON-NLS-1$
						+ "." + extension, getAgent()); //$NON-NLS-1$
	}

	// ***************************************
	private void saveFile(URL url) {
		// Uses a new plain chooser each time, not the shared OCF chooser, and downloads only after
		// the overwrite check passes.
		JFileChooser fileChooser = new JFileChooser();
		int state = fileChooser.showSaveDialog(getComponent());

		if (state == JFileChooser.APPROVE_OPTION) {
			File fileName = fileChooser.getSelectedFile();
			if (overwriteFile(fileName))
				new FileDownloaderTask(getComponent(), url, fileName).execute();
		}
	}

	// ***************************************
	private void saveOcfFile() {
		int state = getOcfFileChooser().showSaveDialog(getComponent());

		if (state == JFileChooser.APPROVE_OPTION) {
			File fileName = getOcfFileChooser().getSelectedFile();
			String filePath = fileName.getAbsolutePath();

			// The check is case-sensitive: "backup" becomes "backup.ocf", and "backup.OCF" becomes
			// "backup.OCF.ocf".
			if (!filePath.endsWith("." + ConfigurationPanel.OCF_FILE_EXTENSION)) { //$NON-NLS-1$
				// append ending, "ocf" is default
				fileName = new File(filePath + "." //$NON-NLS-1$
						+ ConfigurationPanel.OCF_FILE_EXTENSION);
			}

			// The overwrite check runs after the ending is added, so it tests the file that will
			// actually be written.
			if (!overwriteFile(fileName))
				return; // do not overwrite

			XmlConfig config = (XmlConfig) ConfigFactory.newFactory(ConfigFactoryImpl.class)
					.createConfig();

			PrintStream printStream = null;
			try {
				printStream = new PrintStream(fileName);
			} catch (FileNotFoundException e) {
				BaseDialogUtilities.showExceptionDialog(getComponent(), e);
			}
			// The print stream is closed by OcfDownloadTask.done() once the download has finished.
			new OcfDownloadTask(getComponent(), config, getAgent(),
					getAgent().getProperty("config.referenceFile").toString(), //$NON-NLS-1$
					printStream).execute();
		}
	}

	// ***************************************
	private boolean overwriteFile(File fileName) {
		// A file that does not exist always passes; an existing file passes only when the user
		// answers YES.
		if (fileName.exists()) {
			if (OptionPane.showConfirmDialog(getComponent(), Dialog2Utilities
					.getFormattedString(
							"dialog.configuration.fileexists.text", //$NON-NLS-1$
							new Object[] { fileName.getAbsolutePath() }),
					Dialog2Utilities.getString("dialog.configuration.text"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null) != JOptionPane.YES_OPTION)
				return false;
		}
		return true;
	}

	// ***************************************
	private JFileChooser getOcfFileChooser() {
		// Built once and then reused, so later calls keep the last directory and selection. The
		// .ocf, .cli and .cfg filters, and a combined filter, are added only if the creating
		// instance has withFileFilter set.
		if (OCF_FILE_CHOOSER == null) {
			OCF_FILE_CHOOSER = new JFileChooser();
			OCF_FILE_CHOOSER.setAcceptAllFileFilterUsed(true);

			if (withFileFilter) {
				OCF_FILE_CHOOSER
						.addChoosableFileFilter(new ExtensionFileFilter(
								new String[] { ConfigurationPanel.OCF_FILE_EXTENSION },
								Dialog2Utilities
										.getString("dialog.configuration.ocfConfigurationFiles.text"))); //$NON-NLS-1$
				OCF_FILE_CHOOSER
						.addChoosableFileFilter(new ExtensionFileFilter(
								new String[] { ConfigurationPanel.CLI_FILE_EXTENSION },
								Dialog2Utilities
										.getString("dialog.configuration.cliConfigurationFiles.text"))); //$NON-NLS-1$
				OCF_FILE_CHOOSER
						.addChoosableFileFilter(new ExtensionFileFilter(
								new String[] { ConfigurationPanel.CFG_FILE_EXTENSION },
								Dialog2Utilities
										.getString("dialog.configuration.cfgConfigurationFiles.text"))); //$NON-NLS-1$

				OCF_FILE_CHOOSER
						.addChoosableFileFilter(new ExtensionFileFilter(
								new String[] {
										ConfigurationPanel.OCF_FILE_EXTENSION,
										ConfigurationPanel.CLI_FILE_EXTENSION,
										ConfigurationPanel.CFG_FILE_EXTENSION },
								Dialog2Utilities
										.getString("dialog.configuration.allConfigurationFiles.text"))); //$NON-NLS-1$
			}
		}
		return OCF_FILE_CHOOSER;
	}

	// ***********************************************
	private static void writeBytesToFile(byte[] bytes, File file)
			throws FileNotFoundException, IOException {

		// Replaces any existing content of the file with the given bytes.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(bytes);
			fos.close();// close the stream
		} finally {
			if (fos != null)
				fos.close();
		}
	}

	// ***********************************************
	private class OCFTableModel extends DefaultTableModel {

		/**
		 * The four columns match the four values of each row that parseOctfFile adds: attribute
		 * name, index, value set and error text.
		 */
		public OCFTableModel() {
			super();
			this.setColumnIdentifiers(new String[] {//
					Dialog2Utilities
							.getString("dialog.configuration.errorPanel.table.column.name"), //$NON-NLS-1$
					Dialog2Utilities
							.getString("dialog.configuration.errorPanel.table.column.index"), //$NON-NLS-1$
					Dialog2Utilities
							.getString("dialog.configuration.errorPanel.table.column.value"), //$NON-NLS-1$
					Dialog2Utilities
							.getString("dialog.configuration.errorPanel.table.column.errorCode"), //$NON-NLS-1$
					});
		}

		@Override
		public boolean isCellEditable(int arg0, int arg1) {
			// The table only shows the result, so no cell can be edited.
			return false;
		}

	}

	// ***********************************************
	private class ConfigLoadSaveTask extends
			ProgressSwingWorker<String, Integer> {
		/**
		 * Initialized when the task is constructed on the event thread, so it holds the file name
		 * shown in editor 1 when the button was pressed, whether or not that value has been
		 * written to the agent.
		 */
		private Object updateFileName = getEditor(1).getValue();

		private Integer action;
		private boolean showAfterSetToFactoryPanel;

		public ConfigLoadSaveTask(Integer action,
				boolean showAfterSetToFactoryPanel) {
			super(ConfigurationPanel.this.getComponent());
			this.action = action;
			this.showAfterSetToFactoryPanel = showAfterSetToFactoryPanel;
		}

		@Override
		protected String doInBackground() throws Exception {
			String taskResultString = null;
			// Only the four remote actions need a file name; it is written before hmFSAction so
			// that it is already set when the action is triggered.
			if (action.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE)
					|| action.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT)
					|| action.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_REMOTE_AND_SAVE)
					|| action.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_LOAD_REMOTE)) {
				MibTableUtilities.setScalarVariable(
						getAgent(),
						MATTR_HM_FS_CONF_FILE_NAME,
						updateFileName);
			}

			MibTableUtilities.setScalarVariable(
					getAgent(),
					MATTR_HM_FS_ACTION,
					action);

			// The retry count is raised for the polling reads and restored in finally, even when
			// polling is interrupted or an SNMP read throws.
			int oldRetryCount = getAgent().getRetries();
			try {
				getAgent().setRetries(RETRY_COUNTER_FOR_POLLING);

				Integer result = null;
				// The loop sleeps one second before each read and keeps reading while the result
				// equals PENDING; it has no iteration limit of its own.
				do {
					Thread.sleep(POLLING_TIME_FOR_HM_FS_ACTION_RESULT);
					result = (Integer) MibTableUtilities.getScalarVariable(
							getAgent(),
							MATTR_HM_FS_ACTION_RESULT);
				} while (result == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.PENDING.intValue());

				// OK leaves the result null, which means success. FAILED returns the agent's
				// hmFSLastMessage text, and any other value returns a generic "unexpected result"
				// text.
				if (result != HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.OK.intValue()) {
					if (result == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.FAILED.intValue()) {
						OctetString lastMsg = (OctetString) MibTableUtilities
								.getScalarVariable(
										getAgent(),
										MATTR_HM_FS_LAST_MSG);
						taskResultString = lastMsg.toDisplayString();
					} else {
						taskResultString = Dialog2Utilities
								.getString("dialog.configuration.action.unexpectedresult.text");//$NON-NLS-1$			
					}
				}
			} finally {
				getAgent().setRetries(oldRetryCount);
			}
			// The three save actions call resetSetPerformed on the agent after polling, whatever
			// the result was.
			if (action == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE
					|| action == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE_SCRIPT
					|| action == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.CONFIG_SAVE_REMOTE)
				getAgent().resetSetPerformed();

			return taskResultString;
		}

		@Override
		public void done() {
			try {
				// A non-null string from doInBackground is shown as an error. Exceptions from
				// get(), including those raised in the background, go to the exception dialog.
				String taskResultString = get();
				if (taskResultString != null) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									taskResultString,
									Dialog2Utilities
											.getString("dialog.configuration.action.operationfailed.text"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				}
				// Every call in this class passes false for this flag, so the follow-up message
				// appears only through activateAction.
				if (showAfterSetToFactoryPanel)
					Dialog2Utilities
							.showInRootPane(
									ConfigurationPanel.this.getComponent(),
									Dialog2Utilities
											.getString("dialog.configuration.afterSetToFactory.text")); //$NON-NLS-1$
			} catch (Exception e) {
				BaseDialogUtilities.showExceptionDialog(ConfigurationPanel.this.getComponent(), e);
			}
		}
	}

	private class FileDownloaderTask extends
			ProgressSwingWorker<String, Integer> {
		private File fileName;
		private URL url;

		public FileDownloaderTask(Component container, URL url, File fileName) {
			super(container);
			this.fileName = fileName;
			this.url = url;
		}

		@Override
		protected String doInBackground() throws Exception {
			String message = null;
			byte[] content = null;
			content = HTTPSUtilities.downloadFile(url);
			message = new String(content);
			if (message.toUpperCase().startsWith("<HTML>")) { //$NON-NLS-1$
				// an HTML page instead of the file, return it as message
				return message;
			}
			writeBytesToFile(content, fileName);
			return null;
		}

		@Override
		protected void done() {
			String message = null;
			try {
				// A non-null message is the error page text, which is shown raw in an error
				// dialog.
				message = get();
				if (message != null) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									message,
									Dialog2Utilities
											.getString("global.string.error"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									Dialog2Utilities
											.getString("dialog.configuration.downloadError.text"), //$NON-NLS-1$
									Dialog2Utilities
											.getString("global.string.error"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				} else {
					BaseDialogUtilities.showExceptionDialog(ConfigurationPanel.this.getComponent(), e);
				}
			}
		}
	}

	private class OcfDownloadTask extends
			ProgressSwingWorker<String, Integer> {
		private XmlConfig xmlConfig;
		private SNMPAgent agent;
		private String referenceConfigPath;
		private PrintStream printStream;

		public OcfDownloadTask(Component container, XmlConfig xmlConfig,
				SNMPAgent agent, String referenceConfigPath,
				PrintStream printStream) {
			super(container);
			this.xmlConfig = xmlConfig;
			this.agent = agent;
			this.referenceConfigPath = referenceConfigPath;
			this.printStream = printStream;
		}

		@Override
		protected String doInBackground() throws Exception {
			String message = null;
			xmlConfig.download(agent, referenceConfigPath);
			xmlConfig.writeConfig(printStream, "Downloaded Configuration File"); //$NON-NLS-1$
			return message;
		}

		@Override
		protected void done() {
			String message = null;
			try {
				message = get();
				if (message != null) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									message,
									Dialog2Utilities
											.getString("global.string.error"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									Dialog2Utilities
											.getString("dialog.configuration.downloadError.text"), //$NON-NLS-1$
									Dialog2Utilities
											.getString("global.string.error"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				} else {
					BaseDialogUtilities.showExceptionDialog(ConfigurationPanel.this.getComponent(), e);
				}
			} finally {
				// The stream is closed here on the event thread, on success and on failure alike.
				if (printStream != null)
					printStream.close();
			}
		}
	}

	private class FileUploaderTask extends
			ProgressSwingWorker<String, Integer> {
		private File fileName;

		FileUploaderTask(Component container, File fileName) {
			super(container);
			this.fileName = fileName;
		}

		@Override
		protected String doInBackground() throws Exception {

			// The connection type follows the protocol URLBuilder reports: "https" gives a secure
			// connection, and anything else gives a plain one.
			boolean isHttpsUrl = "https".equals(URLBuilder.getProtocol());//$NON-NLS-1$
			IHttpConnection connection = HttpConnectionFactory
					.createHttpConnection(isHttpsUrl);
			connection.setFollowRedirects(true);

			URL url = URLBuilder.buildUploadPlatform4ConfigURL(getAgent());

			// The device's reply from the upload becomes the task result and is shown as an
			// information message in done().
			String message = connection.write(fileName, url);

			return message;
		}

		@Override
		protected void done() {
			try {
				String message = get();
				OptionPane
						.showMessageDialog(
								ConfigurationPanel.this.getComponent(),
								message,
								Dialog2Utilities
										.getString("dialog.configuration.text"),
								JOptionPane.INFORMATION_MESSAGE);
				// After a successful upload, an SNMP-over-HTTP session is logged out; other
				// connection types are left untouched.
				SNMPSyncConnection connection = getAgent().getConnection();
				if (connection instanceof SNMPoverHTTPConnection) {
					((SNMPoverHTTPConnection) connection).logout();
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					OptionPane
							.showMessageDialog(
									ConfigurationPanel.this.getComponent(),
									Dialog2Utilities
											.getString("dialog.configuration.connectionError.text"), //$NON-NLS-1$
									Dialog2Utilities
											.getString("dialog.configuration.text"), //$NON-NLS-1$
									JOptionPane.ERROR_MESSAGE);
				} else {
					BaseDialogUtilities.showExceptionDialog(ConfigurationPanel.this.getComponent(), e);
				}
			}
		}
	}

	private class OCFUploaderTask extends
			ProgressSwingWorker<Object, Integer> {
		XmlConfig xmlConfig;
		boolean clearConfig;

		public OCFUploaderTask(Component container, XmlConfig xmlConfig,
				boolean clearConfig) {
			super(container, true);
			this.xmlConfig = xmlConfig;
			this.clearConfig = clearConfig;
		}

		@Override
		protected Object doInBackground() throws Exception {
			// The parsed config is written as a flat file with the user's clear-config choice,
			// sent to the upload URL, and the temporary file is then deleted.
			File fileName = File.createTempFile("temp", ".octf"); //$NON-NLS-1$ //$NON-NLS-2$
			new XmlConfigWriterFlat(xmlConfig, fileName).write(clearConfig);

			boolean isHttpsUrl = "https".equals(URLBuilder.getProtocol());//$NON-NLS-1$
			IHttpConnection connection = HttpConnectionFactory
					.createHttpConnection(isHttpsUrl);
			URL url = URLBuilder.buildUploadPlatform4ConfigURL(getAgent());

			connection.sendData(fileName, url);

			fileName.delete();

			// The result comes from a separate offline-config URL, which is downloaded once a
			// second; an IOException counts as not ready, so the loop ends only when isFinished
			// sees the end token.
			url = URLBuilder.buildOCTFOfflineConfigURL(getAgent());

			// poll the result file until it contains the end token
			byte[] result = null;
			do {
				try {
					Thread.sleep(1000);
					result = HTTPSUtilities.downloadFile(url);
				} catch (IOException e) {
					result = null;
				}
			} while (!isFinished(result));
			return result;
		}

		@Override
		protected void done() {
			try {
				// The downloaded bytes are turned into the text and table view by parseOctfFile,
				// and that component is shown as the message body.
				Object result = get();
				byte[] xmlFile = (byte[]) result;
				OptionPane
						.showMessageDialog(
								ConfigurationPanel.this.getComponent(),
								parseOctfFile(xmlFile),
								Dialog2Utilities
										.getString("dialog.configuration.text"), //$NON-NLS-1$
								JOptionPane.INFORMATION_MESSAGE);
			} catch (CancellationException ce) {
				// A cancelled task gets an information message instead of an error.
				OptionPane
						.showMessageDialog(
								ConfigurationPanel.this.getComponent(),
								Dialog2Utilities
										.getString("dialog.configuration.message.restoreInterrupted"), //$NON-NLS-1$
								Dialog2Utilities
										.getString("global.string.information"), //$NON-NLS-1$
								JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				boolean isHandled = false;
				// Exceptions from the background arrive wrapped in ExecutionException, so the
				// cause is checked: an IOException shows the connection-error text, and a
				// SocketCreationFailedException shows the link-error text.
				if (e instanceof ExecutionException) {
					Throwable exceptionInBackgroundTask = e.getCause();
					if (exceptionInBackgroundTask instanceof IOException) {
						BaseDialogUtilities
								.showExceptionDialog(
										ConfigurationPanel.this.getComponent(),
										e,
										Dialog2Utilities
												.getString("dialog.configuration.connectionError.text")); //$NON-NLS-1$
						isHandled = true;
					} else if (exceptionInBackgroundTask instanceof SocketCreationFailedException) {
						BaseDialogUtilities
								.showExceptionDialog(
										ConfigurationPanel.this.getComponent(),
										e,
										Dialog2Utilities
												.getString("dialog.configuration.linkConnectionError.text")); //$NON-NLS-1$
						isHandled = true;
					}
				}
				// Anything not matched above, including exceptions thrown by parseOctfFile, goes
				// to the generic exception dialog.
				if (!isHandled) {
					BaseDialogUtilities.showExceptionDialog(ConfigurationPanel.this.getComponent(), e);
				}
			}
		}
	}
}
