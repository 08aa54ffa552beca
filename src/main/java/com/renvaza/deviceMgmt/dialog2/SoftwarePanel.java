/*
 * Shows a device's stored, running and backup software versions, and starts software updates
 * either as an SNMP-triggered TFTP download or as an HTTP upload, plus an optional image toggle.
 * The constructor builds the frames and binds MIB attributes through the RecordContainer base, and
 * the buttons route through actionPerformed to tftpUpdate, httpUpdate or restoreSoftware. Each of
 * these runs its network work on a background worker and shows the outcome in a dialog when done.
 * The TFTP and restore paths then reload the panel so the version fields refresh. The element
 * order fixed in initGUI is shared state: editor index 3 must be the update file name for
 * tftpUpdate to read it.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.filechooser.ExtensionFileFilter;
import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.FileDropHandler;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.utils.HttpUtil;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * A record container to display the software versions.
 */
public class SoftwarePanel extends RecordContainer implements ActionListener {
    /**
     * The row index of the HTTP update panel.
     */
    private static final int HTTP_ROW = 4;
    /**
     * The row constant for the tftp panel for TFTP update.
     */
    private static final int TFTP_ROW = 3;

    private JButton httpUpdateButton;
    private JButton tftpUpdateButton;
    private JButton fileSelectButton;
    /**
     * Created only when the restore flag is set and stays null otherwise; actionPerformed still
     * works then, because equals with a null argument returns false.
     */
    private JButton restoreSoftwareButton;
    /**
     * The two radio buttons share one ButtonGroup, so only one can be selected; firmware starts
     * selected, and TftpUpdaterTask reads it to pick the action code.
     */
    private JRadioButton firmwareButton;
    private JRadioButton bootcodeButton;

    /**
     * Separator passed to URLBuilder when the HTTP upload URL is built; the constructor overwrites
     * this default.
     */
    private String separator = ":";
    /**
     * Path of the image for the HTTP upload, filled by typing, by a drop through FileDropHandler
     * or by the file chooser.
     */
    private JTextField imageFileName;

    /**
     * Attribute holding the TFTP update source; TftpUpdaterTask writes it in the same call as the
     * action code.
     */
    private static final String ATTR_UPD_FILENAME = "hmFSUpdFileName";
    private static final String ATTR_SW_VERSION = "hmSysGroupSwVersion";

    /**
     * Creates a new SoftwarePanel. The second parameter is ignored.
     *
     * @param tftpEnabled Flag to enable the TFTP panel.
     */
    public SoftwarePanel(boolean tftpEnabled, boolean ignore, String separator, boolean restoreSoftwareButtonEnabled) {
        this(tftpEnabled, separator, restoreSoftwareButtonEnabled);
    }

    /**
     * Creates a new SoftwarePanel.
     *
     * @param tftpEnabled Flag to enable the TFTP panel.
     */
    public SoftwarePanel(boolean tftpEnabled, String separator, boolean restoreSoftwareButtonEnabled) {
        this.separator = separator;
        initGUI(tftpEnabled, restoreSoftwareButtonEnabled);
    }

    private String getString(String key) {
        return Dialog2Utilities.getString(key);
    }

    /**
     * Initialize the graphical user interface.
     */
    private void initGUIWithSeparator(boolean tftpEnabled) {
        GridBagConstraintsExt versionFrame = new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        versionFrame.fill = 1;
        GridBagConstraintsExt updateFrame = new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        updateFrame.fill = 1;
        GridBagConstraintsExt imageUpdateFrame = new GridBagConstraintsExt(new Point(1, 3), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        imageUpdateFrame.fill = 1;


        setTableName("hmFSTable");
        addClientTable("hmSysGroupEntry", "1");

        List<Element> list = new ArrayList<Element>();
        GridBagConstraintsExt versionValue = GridBagConstraintsExt.create(new Point(1, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        versionValue.gridwidth = 3;
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 0), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.storedversion.text")));
        versionValue = GridBagConstraintsExt.create(new Point(1, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        versionValue.gridwidth = 3;
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 1), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.runningversion.text")));
        versionValue = GridBagConstraintsExt.create(new Point(1, 2), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        versionValue.gridwidth = 3;
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 2), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.backupversion.text")));
        GridBagConstraintsExt sep = new GridBagConstraintsExt(new Point(0, 0));

        sep.insets = new Insets(3, 3, 3, 3);
        sep.gridy = 3;
        sep.fill = 1;
        sep.gridwidth = 4;
        getLayoutManager().add(new JSeparator(), sep);

        if (tftpEnabled) {
            GridBagConstraintsExt updateValue = new GridBagConstraintsExt(new Point(1, 4), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.horizontal);
            updateValue.gridwidth = 2;
            list.add(new Element("hmFSUpdFileName", GridBagConstraintsExt.create(new Point(0, 4), GridBagConstraintsExt.Anchor.west), updateValue, "URL"));
        }

        setAttributeName(list.toArray(new Element[0]));

        setEditor(0, TextFieldEditor.createSubStringEditor(null, "RAM"));
        setEditor(1, TextFieldEditor.createSubStringEditor("RAM: ", "BAK"));
        setEditor(2, TextFieldEditor.createSubStringEditor("BAK: ", null));

        GridBagConstraintsExt gbc = new GridBagConstraintsExt(new Point(0, 0));
        gbc.insets = new Insets(3, 3, 3, 3);

        tftpUpdateButton = new JButton("Update");
        tftpUpdateButton.addActionListener(this);
        gbc.index = 0;
        gbc.gridx = 3;
        gbc.gridy = 4;
        if (tftpEnabled)
            getLayoutManager().add(tftpUpdateButton, gbc);
        

        sep.gridy = 5;
        getLayoutManager().add(new JSeparator(), sep);
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.anchor = GridBagConstraints.WEST;
        getLayoutManager().add(new JLabel(getString("dialog.software.label.file.text")), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = 1;
        gbc.insets = new Insets(3, 0, 3, 0);
        
        imageFileName = new JTextField(30);
        getLayoutManager().add(imageFileName, gbc);
        imageFileName.setTransferHandler(new FileDropHandler());
        gbc.gridx = 2;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.weightx = 0;
        gbc.weighty = 0;
        fileSelectButton = new JButton("...");
        getLayoutManager().add(fileSelectButton, gbc);
        fileSelectButton.addActionListener(this);
        gbc.gridx = 3;
        httpUpdateButton = new JButton("Update");
        getLayoutManager().add(httpUpdateButton, gbc);
        httpUpdateButton.addActionListener(this);

        setInstance(new Oid(0));
    }

    /**
     * Initialize the graphical user interface.
     */
    private void initGUI(boolean tftpEnabled, boolean restoreSoftwareButtonEnabled) {
        // A fill of 1 matches GridBagConstraints.BOTH, which replaces the horizontal fill passed
        // to the constructor.
        GridBagConstraintsExt versionFrame = new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        versionFrame.fill = 1;
        GridBagConstraintsExt updateFrameTFTP = new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        updateFrameTFTP.fill = 1;
        GridBagConstraintsExt updateFrameHTTP = new GridBagConstraintsExt(new Point(1, 3), GridBagConstraintsExt.WEIGHTX_ALL, GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.horizontal);
        updateFrameHTTP.fill = 1;

        // The version frame groups rows 0 to 2, the TFTP frame is added only when enabled at
        // TFTP_ROW, and the update frame sits at HTTP_ROW; the gbc.index values used below must
        // match these rows.
        FrameLayoutManager layoutManager
                = new FrameLayoutManager(false, true, new FrameLayoutManager.Frame[0]);
        layoutManager.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.version.text"), versionFrame, 0, 1, 2));
        if (tftpEnabled)
            layoutManager.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.tftp.text"), updateFrameTFTP, TFTP_ROW));
        layoutManager.addFrame(new FrameLayoutManager.Frame(getString("dialog.software.frame.update.text"), updateFrameHTTP, HTTP_ROW));
        this.setLayoutManager(layoutManager);

        setTableName("hmFSTable");
        addClientTable("hmSysGroupEntry", "1");

        // Element order defines the editor indices: 0 stored, 1 running, 2 backup, and 3 the URL
        // when TFTP is enabled, which is the index tftpUpdate reads through TFTP_ROW.
        List<Element> list = new ArrayList<Element>();
        GridBagConstraintsExt versionValue = GridBagConstraintsExt.create(new Point(1, 0), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 0), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.storedversion.text")));
        versionValue = GridBagConstraintsExt.create(new Point(1, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 1), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.runningversion.text")));
        versionValue = GridBagConstraintsExt.create(new Point(1, 2), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.both);
        list.add(new Element(ATTR_SW_VERSION, GridBagConstraintsExt.create(new Point(0, 2), GridBagConstraintsExt.Anchor.west), versionValue, getString("dialog.software.textfield.backupversion.text")));

        // Without TFTP the list has only three elements, and the TFTP update button that would
        // read index 3 is never laid out.
        if (tftpEnabled) {
            GridBagConstraintsExt updateValue = new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Anchor.east, GridBagConstraintsExt.Fill.horizontal);
            list.add(new Element("hmFSUpdFileName", GridBagConstraintsExt.create(new Point(0, 1), GridBagConstraintsExt.Anchor.west), updateValue, "URL"));
        }

        setAttributeName(list.toArray(new Element[0]));

        // All three elements read the same hmSysGroupSwVersion value, and each editor takes a
        // different slice of it: the first ends at RAM, the second runs from "RAM: " to BAK, and
        // the third starts at "BAK: " with no end marker.
        setEditor(0, TextFieldEditor.createSubStringEditor(null, "RAM"));
        setEditor(1, TextFieldEditor.createSubStringEditor("RAM: ", "BAK"));
        setEditor(2, TextFieldEditor.createSubStringEditor("BAK: ", null));

        // One constraints object is reused for every add below and its fields carry over, so each
        // step resets only what it changes and the order of assignments matters.
        GridBagConstraintsExt gbc = new GridBagConstraintsExt(new Point(0, 0));
        gbc.insets = new Insets(3, 3, 3, 3);

        // The restore button gets its listener whenever this flag is set, but it is laid out only
        // when TFTP is also enabled, at gridx 2, gridy 2, the row of the backup version field.
        if (restoreSoftwareButtonEnabled) {
            restoreSoftwareButton = new JButton(Dialog2Utilities.getString("dialog.software.button.restoreSoftware"));
            restoreSoftwareButton.addActionListener(this);

            gbc.index = 0;
            gbc.gridx = 2;
            gbc.gridy = 2;
            if (tftpEnabled)
                getLayoutManager().add(restoreSoftwareButton, gbc);
        }

        JLabel typeLabel = new JLabel(Dialog2Utilities.getString("dialog.software.label.softwareType"));

        ButtonGroup buttonGroup = new ButtonGroup();
        firmwareButton = new JRadioButton("Firmware", true);
        bootcodeButton = new JRadioButton("Bootcode");
        buttonGroup.add(firmwareButton);
        buttonGroup.add(bootcodeButton);

        // The type selector goes to index 3, the TFTP row, at gridy 0, above the URL element,
        // which sits at gridy 1.
        if (tftpEnabled) {
            gbc.index = 3;
            gbc.gridx = 0;
            gbc.gridy = 0;
            getLayoutManager().add(typeLabel, gbc);

            JPanel buttonPanel = new JPanel();
            buttonPanel.add(firmwareButton);
            buttonPanel.add(bootcodeButton);

            gbc.gridx = 1;
            gbc.gridy = 0;
            // WEST stays set on gbc from here on, so every later add also uses it.
            gbc.anchor = GridBagConstraints.WEST;
            getLayoutManager().add(buttonPanel, gbc);
        }


        // Created and given a listener in every case, but laid out only when TFTP is enabled,
        // beside the URL field at gridy 1.
        tftpUpdateButton = new JButton("Update");
        tftpUpdateButton.addActionListener(this);
        gbc.index = 3;
        gbc.gridx = 2;
        gbc.gridy = 1;
        if (tftpEnabled)
            getLayoutManager().add(tftpUpdateButton, gbc);

        gbc.gridx = 0;
        // Moves index from 3 to 4, the value of HTTP_ROW, so the file row lands in the update
        // frame; gridy stays at 1 from the TFTP button.
        ++gbc.index;
        getLayoutManager().add(new JLabel(getString("dialog.software.label.file.text")), gbc);
        gbc.gridx = 1;
        // The text field takes the spare space; the weights are reset to 0 below so the "..." and
        // Update buttons get none of it.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = 1;

        imageFileName = new JTextField(30);
        getLayoutManager().add(imageFileName, gbc);
        // The transfer handler is replaced with FileDropHandler for drag and drop onto the path
        // field.
        imageFileName.setTransferHandler(new FileDropHandler());
        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        fileSelectButton = new JButton("...");
        getLayoutManager().add(fileSelectButton, gbc);
        fileSelectButton.addActionListener(this);
        gbc.gridx = 3;
        httpUpdateButton = new JButton("Update");
        getLayoutManager().add(httpUpdateButton, gbc);
        httpUpdateButton.addActionListener(this);

        // Binds the panel to SNMP scalar instance 0.
        setInstance(new Oid(0));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Dispatches on the event source, checking the HTTP button first; a source matching none
        // of the fields is ignored.
        if (event.getSource().equals(httpUpdateButton))
            httpUpdate();
        else if (event.getSource().equals(tftpUpdateButton))
            tftpUpdate();
        else if (event.getSource().equals(fileSelectButton)) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setFileFilter(new ExtensionFileFilter("bin", "Image"));
            // Cancel leaves the path unchanged; on approval the selected file's absolute path
            // replaces the field text.
            if (fileChooser.showOpenDialog(getComponent()) == JFileChooser.APPROVE_OPTION)
                imageFileName.setText(fileChooser.getSelectedFile().getAbsolutePath());
        } else if (event.getSource().equals(restoreSoftwareButton))
            restoreSoftware();
    }

    private void tftpUpdate() {
        // Index TFTP_ROW (3) is the fourth element, hmFSUpdFileName; the value shown in its editor
        // is handed to a new worker, one task per click.
        OctetString updatePath = (OctetString) getEditor(TFTP_ROW).getValue();
        new TftpUpdaterTask(updatePath).execute();
    }

    private void httpUpdate() {
        String fileName = imageFileName.getText();
        File imageFile = new File(fileName);
        // A missing file, or an empty field (new File("") does not exist), shows an error and
        // starts no upload.
        if (!imageFile.exists())
            OptionPane.showMessageDialog(getComponent(), getString("dialog.software.error.imageFileDoesNotExist"));
        else
            new FileUploaderTask(imageFile).execute();
    }

    /**
     * Uploads the image over HTTP or HTTPS away from the event thread and shows the device's
     * reply; unlike the TFTP path, it does not reload the panel afterwards.
     */
    private class FileUploaderTask extends ProgressSwingWorker<String, Integer> {
        private File fileName;
        FileUploaderTask(File imageFile) {
            super(SoftwarePanel.this.getComponent());
            this.fileName = imageFile;
        }

        @Override
        protected String doInBackground() throws Exception {
            SNMPAgent agent = getEntry().getMibTable().getAgent();
            // An HTTPS connection is chosen only when URLBuilder's protocol is exactly "https";
            // redirects are followed.
            IHttpConnection c = HttpConnectionFactory.createHttpConnection("https".equals(URLBuilder.getProtocol()));
            c.setFollowRedirects(true);
            // The upload URL is built from the agent, URLBuilder's port and protocol, and the
            // separator given to the panel's constructor.
            URL updateUrl = URLBuilder.buildUploadUpdateURL(agent, URLBuilder.getPort(), URLBuilder.getProtocol(), separator);
            // The HTTP response is reduced to its HTML content, which done then displays inside a
            // JLabel.
            return HttpUtil.getHTMLContent(c.write(fileName, updateUrl));
        }

        @Override
        public void done() {
            try {
                // get rethrows any failure from doInBackground, which then ends up in the
                // exception dialog; the message dialog's title is the agent's host address.
                OptionPane.showMessageDialog(SoftwarePanel.this.getComponent(), new JLabel(get()), getAgent().getInetAddress().getHostAddress(), JOptionPane.INFORMATION_MESSAGE);
            } catch (Exception e) {
                BaseDialogUtilities.showExceptionDialog(SoftwarePanel.this.getComponent(), e);
            }
        }
    }

    /**
     * Starts a TFTP update on the device over SNMP and polls for the outcome, returning either a
     * localized success text or the device's last message.
     */
    private class TftpUpdaterTask extends ProgressSwingWorker<String, Integer> {
        /**
         * Milliseconds slept before each poll of the action result.
         */
        private static final int POLLING_TIME_FOR_HM_FS_ACTION_RESULT = 1000;
        private static final String HM_FS_ACTION_RESULT_2 = "hmFSActionResult";
        private static final String HM_FS_ACTION_2 = "hmFSAction";
        private static final String ATTR_LAST_MSG = "hmFSLastMessage";

        private OctetString updatePath;
        TftpUpdaterTask(OctetString downloadPath) {
            super(SoftwarePanel.this.getComponent());
            updatePath = downloadPath;
        }

        @Override
        protected String doInBackground() throws Exception {
            SNMPAgent agent = getEntry().getMibTable().getAgent();
            // The agent's retry and timeout settings are saved here and restored in finally, so
            // the polling settings do not stay on the shared agent after the task ends, even on
            // failure or interruption.
            int oldRetries = agent.getRetries();
            int oldTimeout = agent.getTimeout();
            try {
                // A separate table over the four hmFS scalars, with its entry at instance 0, lets
                // the task read and write without touching the panel's own record.
                DefaultMibTable table = new DefaultMibTable(new String [] {HM_FS_ACTION_RESULT_2, HM_FS_ACTION_2, ATTR_UPD_FILENAME, ATTR_LAST_MSG});
                table.setAgent(agent);
                MibTableEntry e = table.createEntry(new Oid(0));

                // The file name and the action code go out in one writeValue call, in matching
                // order in the two vectors: name first, then action.
                Vector<String> attrNames = new Vector<String>();
                attrNames.addElement(ATTR_UPD_FILENAME);
                attrNames.addElement(HM_FS_ACTION_2);
                Vector<Object> attrValues = new Vector<Object>();
                attrValues.addElement(updatePath);
                // Firmware selected writes UPDATE; otherwise UPDATE_BOOTCODE is written.
                if (firmwareButton.isSelected())
                    attrValues.addElement(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.UPDATE.intValue());
                else
                    attrValues.addElement(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.UPDATE_BOOTCODE.intValue());
                e.writeValue(attrNames, attrValues);

                // Raised only after the write, so these values apply to the polling reads and not
                // to the update request itself.
                agent.setRetries(7);
                agent.setTimeout(10);
                Integer result;
                // Sleeps one second before each read, so even an immediate result costs at least
                // one second; the loop keeps going as long as the device reports PENDING.
                do {
                    Thread.sleep(POLLING_TIME_FOR_HM_FS_ACTION_RESULT);
                    e.reloadValue(HM_FS_ACTION_RESULT_2);
                    result = e.getIntegerValue(HM_FS_ACTION_RESULT_2);
                } while (result.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.PENDING));

                // Any result other than PENDING or OK counts as a failure; hmFSLastMessage is then
                // reloaded from the device and its text is returned instead.
                if (result.equals(HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.OK))
                    return Dialog2Utilities.getString("dialog.software.information.update.ok");
                e.reloadValue(ATTR_LAST_MSG);
                return e.getValue(ATTR_LAST_MSG).toString();
            } finally {
                agent.setRetries(oldRetries);
                agent.setTimeout(oldTimeout);
            }
        }

        @Override
        public void done() {
            try {
                OptionPane.showMessageDialog(SoftwarePanel.this.getComponent(), get(), getAgent().getInetAddress().getHostAddress(), JOptionPane.INFORMATION_MESSAGE);
                // The reload runs only if the message was shown without an exception, and it
                // refreshes the version fields after the update.
                getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
            } catch (Exception e) {
                BaseDialogUtilities.showExceptionDialog(SoftwarePanel.this.getComponent(), e);
            }
        }
    }

    /**
     * Asks the device to toggle its images through hmFSAction, waits in the data panel's
     * background runner, and then reloads.
     */
    private void restoreSoftware() {
        getDataPanel().runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
            @Override
            public Void doInBackground() throws Exception {
                MibTableUtilities.setScalarVariable(SoftwarePanel.this.getAgent(), "hmFSAction", HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION.TOGGLE_IMAGE);
                // Seeding with PENDING forces at least one read; each read comes before the 500 ms
                // sleep, so the loop ends one sleep after the device leaves PENDING, and the final
                // result is not checked.
                int result = HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.PENDING;
                // poll until the device has finished toggling the image
                while (result == HMPRIV_MGMT_SNMP_MIB.HM_FS_ACTION_RESULT.PENDING.intValue()) {
                    result = (Integer) MibTableUtilities.getScalarVariable(SoftwarePanel.this.getAgent(), "hmFSActionResult");
                    Thread.sleep(500);
                }
                return null;
            }

            @Override
            public String getStartInfo() {
                // The start information for the background run is the restore button's own label
                // text.
                return Dialog2Utilities.getString("dialog.software.button.restoreSoftware");
            }

            @Override
            public void done(Void v) {
                // Reloads the panel so the version fields show the state after the toggle.
                SoftwarePanel.this.getDataPanel().doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
            }
        });
    }
}
