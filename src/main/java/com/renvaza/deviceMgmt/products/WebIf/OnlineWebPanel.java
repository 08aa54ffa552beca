package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.ProgressSwingWorker;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.PreferenceWindow;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.embeddedConfig.ConfigFactory;
import com.renvaza.deviceMgmt.embeddedConfig.Configuration;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Online variant of the web panel: polls a configuration watchdog while pages run, edits SNMP
 * settings through a preference window and moves configurations to and from the agent.
 */
public class OnlineWebPanel extends OnOfflineWebPanel implements ActionListener
{

    /**
     * Property fired from actionPerformed with a copy of the previous entry as old value and the
     * updated entry as new value.
     */
    public static final String PROP_SNMPCONFIG = "PropSnmpConfig";

    /**
     * A preference Window.
     */
    private PreferenceWindow preferenceWindow;
    /**
     * a SNMPconfig.
     */
    private SnmpConfigurationEntry snmpConfig;

    /**
     * The watch dog poller for online panels.
     */
    private WatchdogPoller watchdogPoller;

    /**
     * The current value triggering changes.
     */
    private Object outOfSyncValue = HMPRIV_MGMT_SNMP_MIB.HM_CONFIGURATION_STATUS.NOT_IN_SYNC;

    /**
     * The attribute name monitored.
     */
    private String attributeName = "hmConfigurationStatus";
    /**
     * The flag to use watchdog or not.
     */
    private boolean     noWatchdog;

    /**
     * Sets the value of the watched attribute that means "not in sync".
     */
    public void setConfigWatchdogNotInSyncValue(Object value)
    {
        // Read only when a poller is created, so a change made while a poller exists takes effect
        // after the next stop and start.
        this.outOfSyncValue = value;
    }

    /**
     * Sets the name of the attribute watched by the configuration watchdog.
     */
    public void setConfigWatchdogAttribute(String attrName)
    {
        this.attributeName = attrName;
    }

    /**
     * Sets running status to pages.
     *
     * @param running a boolean to set the pages status in to running
     * @param agent the current agent
     */

    void setPagesRunningStatus(boolean running, SNMPAgent agent)
    {
        super.setPagesRunningStatus(running, agent);

        // With the flag set, the watchdog is neither started nor stopped here; the superclass
        // update above still runs.
        if (noWatchdog) {
            return;
        }
        if (running) {
            startWatchdogPolling(agent);
        }
        else {
            stopWatchdogPolling();
        }
    }

    /**
     * Startup the configuration watchdog.
     */
    private void startWatchdogPolling(SNMPAgent agent)
    {
        // Only one poller at a time: repeated start calls keep the existing one, even for another
        // agent.
        if (watchdogPoller == null) {
            watchdogPoller = new WatchdogPoller(agent, attributeName,
                    outOfSyncValue);
        }
    }

    /**
     * Stops the configuration watchdog.
     */
    private void stopWatchdogPolling()
    {
        if (watchdogPoller != null) {
            watchdogPoller.destroy();
            // Cleared so the next start builds a fresh poller.
            watchdogPoller = null;
        }
    }

    /**
     * Ruturns the frame title.
     */
    String getFrameTitle()
    {
        // With no agent the title is an empty string.
        SNMPAgent agent = getTreeBookModel().getAgent();
        StringBuilder result;
        result = new StringBuilder();
        if (agent != null) {
            result.append(agent.getInetAddress().getHostAddress());

            int port = agent.getSnmpPortNo();
            if (port != 161) {
                result.append(":").append(port);
            }
        }
        return result.toString();
    }

    /**
     * Creates the preference window for the given frame.
     */
    void setSNMPv3(JFrame frame, boolean snmpv3)
    {
        if (frame != null) {
            initPreferenceWindow(frame, snmpv3);
        }
    }

    /**
     * Creates the tree book model to be used.
     */
    AgentTreeBookModel createTreeBookModel()
    {
        return new AgentTreeBookModel(rootEntry, false) {
            protected void initFirstVisible(final JComponent page)
            {
                // Only AgentModelViewer pages load when first shown; an IllegalStateException from
                // load leaves the page shown without its data.
                if (page instanceof AgentModelViewer) {
                    try {
                        ((AgentModelViewer) page).load();
                    }
                    catch (IllegalStateException ise) {
                        // ignored
                    }
                }
            }
        };
    }

    /**
     * Sets the snmp configuration entry to be used.
     */
    void setSnmpConfig(SnmpConfigurationEntry entry)
    {
        this.snmpConfig = entry;
    }
    
    
    /**
     * Uploads the given configuration text in a background worker and reports the result in a
     * dialog; blocks until the worker finishes.
     */
    void setConfig(final String data,String method) throws IOException{
        final AgentModel agent = getTreeBookModel().getAgent();
        ProgressSwingWorker<String, Void> config=new ProgressSwingWorker<String, Void>(getTreeBook()) {
            @Override
            protected String doInBackground() throws Exception
            {
                String message = "";
                Configuration configuration = ConfigFactory.newFactory().createConfig();
                // A missing "config.referenceFile" property fails the worker, and the failure
                // surfaces through get() below.
                String mibFile = agent.getProperty("config.referenceFile").toString();
                message = configuration.upload(agent,mibFile, new StringReader(data));
                // An empty upload message means the device reported no differences.
                return "Upload of MIB-Based Configfile ok\n"+(message.isEmpty()?"No differences found to current Configuration":message);
            }
            
        };
        config.execute();
        
        try
        {
            // get() waits for the worker, so the dialog appears only after the upload has finished
            // or failed.
            OptionPane.showMessageDialog(getActualComponent(), config.get(), Dialog2Utilities.getString("dialog.configuration.text"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception e)
        {
            if(e instanceof IOException)
            {
                OptionPane.showMessageDialog(getActualComponent(), Dialog2Utilities.getString("dialog.configuration.connectionError.text"), Dialog2Utilities.getString("dialog.configuration.text"), JOptionPane.ERROR_MESSAGE);   
            }
            else
                BaseDialogUtilities.showExceptionDialog(getActualComponent(), e);
        }
        
    }
    
    /**
     * Downloads the agent configuration and returns it as text; any failure, including
     * interruption, is rethrown wrapped in an IOException.
     */
    String getConfig() throws IOException{
        final AgentModel agent = getTreeBookModel().getAgent();
        try
        {
            ProgressSwingWorker<String, Void>config=new ProgressSwingWorker<String, Void>(getActualComponent()){
                protected String doInBackground() throws Exception
                {
                    Configuration configuration = ConfigFactory.newFactory().createConfig();
                    String mibFile = agent.getProperty("config.referenceFile").toString();
                    configuration.download(agent,mibFile);
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    PrintStream stream  = new PrintStream(outStream);
                    configuration.writeConfig(stream,"MESSAGE");
                    // checkError() also flushes the PrintStream, so all written text is in
                    // outStream before toString().
                    stream.checkError();
                    // Decoded with the platform default charset.
                    return outStream.toString();
                }
        
                // Empty override, so whatever ProgressSwingWorker does in done() is not run for
                // this download.
                @Override
                protected void done()
                {
                    
                }
            
            };
            
            config.execute();
            return config.get();
                
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }
    
    /**
     * Sets the PreferenceWindow visible. Used as ActionListener by the Actions instance.
     */
    private void setPreferenceWindowVisible()
    {
        // Needs snmpConfig set and the window created through setSNMPv3 with a non-null frame
        // first.
        preferenceWindow.showCurrentValues(snmpConfig.getGetCommunity(), 
                snmpConfig.getTarget().getHostAddress(), snmpConfig.getUsername());
        preferenceWindow.getRootPane().setDefaultButton(preferenceWindow.okButton);
        
        preferenceWindow.hostName.requestFocus();
        preferenceWindow.setVisible(true);
    }
    
    /**
     * Builds the menubar attached to the frame to contain the components.
     * 
     * @param frame frame to build the menubar for
     * @param addEdit flag if to add edit menu.
     * @param addHelp flag if to add the help menu.
     * @param addGo flag if to add the go menu.
     */
    void buildMenuBar(JFrame frame, boolean addEdit, boolean addHelp, boolean addGo)
    {
        super.buildMenuBar(frame, addEdit, addHelp, addGo);
        // Reacts only to the openPreferences action; other actions pass through.
        actions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                if(e.getSource().equals(actions.openPreferences)) {
                    setPreferenceWindowVisible();      
                }
            }
        });
    }
    
    /**
     * Creates or recreates the preference window.
     * 
     * @param frame the frame to be the parent of the prefernce window
     * @param snmpv3 flag indicating to use snmpv3 or not
     */
    private void initPreferenceWindow(JFrame frame, boolean snmpv3)
    {
        // create or recreate the snmp window
        if (preferenceWindow != null) {
            // The old window's buttons must stop calling actionPerformed, which compares sources
            // against the current window only.
            preferenceWindow.okButton.removeActionListener(this);
            preferenceWindow.cancelButton.removeActionListener(this);
        }
        
        // create the preference window
        preferenceWindow = new PreferenceWindow(frame, snmpv3);
        preferenceWindow.okButton.addActionListener(this);
        preferenceWindow.cancelButton.addActionListener(this);
    }

    /**
     * Button handler.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        // Copied before any field changes so listeners receive the previous settings as the old
        // value.
        SnmpConfigurationEntry oldEntry = snmpConfig
                .clone();

        if (source.equals(preferenceWindow.cancelButton)) {
            preferenceWindow.setVisible(false);
        }
        else if (source.equals(preferenceWindow.okButton)) {
            preferenceWindow.setVisible(false);
            String selectedLanguage = preferenceWindow.languageComboBox.getSelectedItem().toString();
            // The single community field feeds both communities and both SNMPv3 passwords.
            snmpConfig.setSetCommunity(preferenceWindow.community.getText());
            snmpConfig.setGetCommunity(preferenceWindow.community.getText());
            snmpConfig.setPrivacyPassword(preferenceWindow.community.getText());
            snmpConfig.setAuthenticationPassword(preferenceWindow.community.getText());
           

            JComboBox l = preferenceWindow.loginNameComboBox;
            // The combo box may be absent; the username is then left as it was.
            if (l != null) {
                snmpConfig.setUsername(l.getSelectedItem().toString());
            }

            String target = preferenceWindow.hostName.getText();
            try {
                // The configuration event fires only when the host name resolves; getByName may do
                // a name lookup here.
                snmpConfig.setTarget(InetAddress.getByName(target));
                changes.firePropertyChange(PROP_SNMPCONFIG, oldEntry,
                        snmpConfig);
            }
            catch (UnknownHostException e) {
                OptionPane.showMessageDialog(getTreeBook(), "Invalid Hostname <" + target + ">",
                        "Unknown host", JOptionPane.ERROR_MESSAGE);
            }
            
            Locale oldLocale = JPanel.getDefaultLocale();
            Locale newLocale;
            // English is matched by its name in the current default locale, e.g. "Englisch" under
            // German; English maps to the empty root locale, any other choice to German.
            if(selectedLanguage.equals(Locale.ENGLISH.getDisplayLanguage(oldLocale)))
                newLocale = new Locale("","","");  
            else
                newLocale = Locale.GERMAN;
            
            // Fired whether or not the host name resolved.
            changes.firePropertyChange(PROP_LANGUAGE, oldLocale,
                    newLocale);
        }
    }

    /**
     * Sets the flag telling to use the watchdog or not.
     * 
     * @param flag pass true if to use watchdog.
     */
    void setNoWatchdog(boolean flag)
    {
        this.noWatchdog = flag;
    }
}
