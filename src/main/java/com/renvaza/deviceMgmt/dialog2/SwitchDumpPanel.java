/*
 * Collects a diagnostic dump of one device into a zip file on a background run. doInBackground
 * downloads several files over HTTPS, adds a trap log read over SNMP and the output of CLI
 * commands run over telnet, each as its own entry in one ZipOutputStream. It then closes that
 * stream and returns the zip's path. All helpers write into the shared stream and must finish
 * before it is closed, which is why runCLICommands waits for the telnet connection to close. done
 * reports the returned path, and backgroundExceptionOccured shows a dedicated message when the
 * cause is a missing file.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.telnet.TelnetClient;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class SwitchDumpPanel extends DataPanel.AbstractBackgroundRunner<String>
{
    /** the path to save the switch dump */
    private String path;
    /**
     * Extension appended to the dump file name.
     */
    private static final String FILE_FORMAT = ".zip";

    /**
     * path is the directory the zip file is written into.
     */
    public SwitchDumpPanel(Component parent, String path)
    {
        super(parent);
        this.path = path;
    }

    @Override
    public String doInBackground() throws Exception
    {
        // The parent given to the constructor must be a DataPanel, because the agent is taken from
        // it by a cast.
        AgentModel agentSettings = ((DataPanel)this.getParentForMessageDialog()).getAgent();
        String ipAdress = agentSettings.getInetAddress().getHostAddress();
        // hostName is needed to name the switch dump
        OctetString hostName = (OctetString) MibTableUtilities
                .getScalarVariable(agentSettings, "sysName");
        // Creates the OutputStream to write a Zip file on the disk
        String fileName = path + File.separator + ipAdress + "_"
                + hostName.toDisplayString() + FILE_FORMAT;
        // The name is path, separator, IP, underscore, sysName, then .zip. For example, path dumps
        // and sysName sw1 give dumps/<ip>_sw1.zip where the separator is /. FileOutputStream
        // overwrites an existing file of that name.
        FileOutputStream fileOutputStream = new FileOutputStream(fileName);
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(
                fileOutputStream));
        
        URL eventLogURL = URLBuilder.buildDownloadPlatform4EventLogURL(agentSettings);
        URL systemInfoURL = URLBuilder.buildDownloadPlatform4SystemInfoURL(agentSettings);
        StringBuilder configFileName = new StringBuilder(); 
        // Configuration file names come from the agent properties: config.filename, a dot, then
        // the binary or the script extension, e.g. config and cfg give config.cfg. The two
        // configuration URLs differ only in that extension.
        configFileName.append(agentSettings.getProperty("config.filename").toString());
        configFileName.append(".");
        configFileName.append(agentSettings.getProperty("config.binaryExtension").toString());
        URL sramURL = URLBuilder.buildDownloadPlatform4ConfigURL(configFileName.toString()
                ,agentSettings);
        configFileName = new StringBuilder(); 
        configFileName.append(agentSettings.getProperty("config.filename").toString());
        configFileName.append(".");
        configFileName.append(agentSettings.getProperty("config.scriptExtension").toString());
        URL textURL = URLBuilder.buildDownloadPlatform4ConfigURL(configFileName.toString()
                ,agentSettings);
        URL msgURL = URLBuilder.buildDownloadPlatform4ScrambledMessageLogURL(agentSettings);
        URL exceptionLogURL = URLBuilder.buildDownloadPlatform4ExceptionLogURL(agentSettings);
        
        // The order of this array is the order of the downloaded entries in the zip.
        URL[] urlArray = new URL[]{eventLogURL,systemInfoURL, sramURL, textURL, msgURL, exceptionLogURL};
        for (URL url : urlArray)
        {
            try
            {
                // A file the device does not provide raises FileNotFoundException and is skipped;
                // any other exception propagates out of doInBackground.
                byte[] file = HTTPSUtilities.downloadFile(url);
                // The entry is named after the last path segment of the URL, as cut out by
                // getFileName.
                createZipEntry(zipOutputStream, file,getFileName(url));
            }
            catch (FileNotFoundException e)
            {
                // files missing on the device are left out of the dump
            }
        }

        // The trap log and CLI output come after the downloads and before close, since both add
        // entries to the still-open stream.
        createTrapLog(zipOutputStream, agentSettings);
        runCLICommands(zipOutputStream, agentSettings);

        // Closing finishes the last entry, writes the zip directory and closes the file stream
        // underneath.
        zipOutputStream.close();
        
       return fileName;
    }

    /**
     * This method creates the Trap log.
     * 
     * @param zipOutputStream
     *            the OutputStream
     * @param agentSettings
     *            the AgentSettings
     * @throws SnmpException
     *             if an error during snmp comunication occures
     * @throws InterruptedException
     *             if the current thread is interrupted
     * @throws IOException
     *             if I/O exceptions occur
     */
    private void createTrapLog(final ZipOutputStream zipOutputStream,
            AgentModel agentSettings) throws SnmpException,
            InterruptedException, IOException
    {
        // The header joins the MIB display strings with |, while data rows join the values with
        // spaces, and each line is followed by a blank line.
        String hmAgentTrapLogIndex = Dialog2Utilities.getMibString("hmAgentTrapLogIndex");
        String hmAgentTrapLogSystemTime = Dialog2Utilities.getMibString("hmAgentTrapLogSystemTime"); 
        String hmAgentTrapLogTrap = Dialog2Utilities.getMibString("hmAgentTrapLogTrap");
        StringBuilder trapdump = new StringBuilder(hmAgentTrapLogIndex + "|" +
                hmAgentTrapLogSystemTime + "|" +
                hmAgentTrapLogTrap + "\n\n");
        DefaultMibTable logTrapTable = new DefaultMibTable(agentSettings,
                new String[] {"hmAgentTrapLogIndex", "hmAgentTrapLogSystemTime",
                        "hmAgentTrapLogTrap"});
        // The whole table is fetched before iterating; an empty log yields an entry with only the
        // header.
        logTrapTable.refreshTable();
        Iterator iterTrapLogs = logTrapTable.getIterator();
        // Use the trap log table to create the data
        while (iterTrapLogs.hasNext())
        {
            MibTableEntry entry = (MibTableEntry) iterTrapLogs.next();
            trapdump.append(entry.getValue("hmAgentTrapLogIndex").toString() + " " +
                    entry.getValue("hmAgentTrapLogSystemTime").toString() + " " +
                    entry.getValue("hmAgentTrapLogTrap").toString() + "\n\n");
        }
        // getBytes encodes the text with the platform default charset.
        createZipEntry(zipOutputStream, trapdump.toString().getBytes(),
                "trapLog.txt");
    }

    /**
     * Split out of the URL the name of the file.
     * 
     * @param url
     *            the URL
     * @return the fileName
     */
    private String getFileName(URL url)
    {
        // For example, a file part /a/b/log.txt?x=1 gives log.txt. With no ? the text after the
        // last / is taken, and with no / the start index becomes 0.
        int firstLetter = url.getFile().lastIndexOf('/');
        int lastLetter = url.getFile().lastIndexOf('?');
        String fileName;
        if (lastLetter != -1)
        {
            fileName = url.getFile().substring(firstLetter + 1, lastLetter);
        }
        else
        {
            fileName = url.getFile().substring(firstLetter + 1);
        }
        return fileName;
    }

    /**
     * This method runs different cli commands over telnet and stores their
     * output.
     * 
     * @param zipOutputStream
     *            the ZipOutputStream
     * @param agentSettings
     *            the AgentSettings
     * @throws InterruptedException
     *             if the current thread is interrupted
     * @throws IOException
     *             if I/O exception occurs.
     */
    private void runCLICommands(final ZipOutputStream zipOutputStream,
            AgentModel agentSettings) throws IOException, InterruptedException
    {
        final TelnetClient client = new TelnetClient();
        // Prompts that end the user and privileged modes, and the pager text shown by long
        // outputs.
        final String promptUser = ") >";
        final String promptEnable = ") #";
        final String morePrompt = "--More-- or (q)uit";
        final int space = ' ';
        // Gathers every character received during the session. When the connection closes, it
        // writes them as CLICommands.txt, and the entry is dropped if that throws IOException.
        class Listener implements TelnetClient.CharListener
        {
            private StringBuilder returnValue = new StringBuilder();

            public void charRead(char[] cbuf)
            {
                returnValue.append(cbuf);
            }

            public void connectionClosed()
            {
                try
                {
                    createZipEntry(zipOutputStream, returnValue.toString()
                            .getBytes(), "CLICommands.txt");

                }
                catch (IOException e)
                {
                    // the information will not be written into the file
                }
            }


            public void exceptionCaught(IOException ioe)
            {
            }
        }
        client.setCharListener(new Listener());
        try
        {
            client.connect(agentSettings.getInetAddress().getHostAddress());
            client.setTimeout(10, TimeUnit.SECONDS);

            // Login sends the username, waits for Password:, then sends the SNMP authentication
            // password and waits for the user prompt.
            client.sendAndWait(URLBuilder.getUsername(agentSettings), "Password:");
            client.sendAndWait(agentSettings.getSnmpConfig().getAuthenticationPassword(), promptUser);

            // Login as administrator
            client.sendAndWait("enable", promptEnable);
            // runs the command show running
            client.sendAndWait("show running-config", promptEnable);
            // log out from administrator profile
            client.sendAndWait("exit", promptUser);

            // Paged commands pass the pager prompt and a space byte, with promptUser as the prompt
            // that ends the wait.
            client.sendAndWait("show port all", morePrompt, (byte) space,
                    promptUser);

            client.sendAndWait("show sysinfo", morePrompt, (byte) space,
                    promptUser);

            client.sendAndWait("show mac-addr-table", morePrompt, (byte) space,
                    promptUser);

            client.sendAndWait("show mac-filter-table igmpsnooping", morePrompt,
                    (byte) space, promptUser);
            // close client
            client.sendAndWait("logout", "Would you like to save them now? (y/n)",
                    (byte) 'n', null);
            // Waits for the connection to close, the event on which Listener writes
            // CLICommands.txt, so that entry is added before doInBackground closes the zip.
            client.waitForClose();
        }
        catch (Exception e)
        {
            // the dump is created without the CLI output
        }
    }

    /**
     * This method creates the zip file entry.
     * 
     * @param zipOutputStream
     *            the OutputStream
     * @param data
     *            the data to write
     * @param fileName
     *            the name of the entry
     * @throws IOException
     *             if I/O exceptions occur
     */
    private void createZipEntry(final ZipOutputStream zipOutputStream,
            final byte[] data, final String fileName) throws IOException
    {
        // Copies data into the current entry in chunks of at most 1024 bytes, reading from a
        // stream over the same array it writes from.
        InputStream inputStream = new ByteArrayInputStream(data);
        BufferedInputStream originInputStream = new BufferedInputStream(
                inputStream, 1024);
        ZipEntry entry = new ZipEntry(fileName);
        zipOutputStream.putNextEntry(entry);
        int length;
        int buffersize = 1024;
        // True only when data is shorter than 1024 bytes. For example, 500 bytes gives one read of
        // 500, and 3000 bytes gives reads of 1024, 1024 and 952. An empty array gives length 0, so
        // the loop is skipped and the entry stays empty.
        if (data.length % buffersize == data.length)
        {
            length = data.length;
        }
        else
        {
            length = buffersize;
        }
        int count;
        while (length > 0 && (count = originInputStream.read(data, 0, length)) != -1)
        {
            zipOutputStream.write(data, 0, count);
        }
        // The entry itself is left open; the next putNextEntry or the final close finishes it.
        originInputStream.close();
    }
    
    public String getStartInfo()
    {
        // Returns the localized report message text.
        return Dialog2Utilities.getString("dialog.report.message");
    }

    @Override
    public void backgroundExceptionOccured(final Exception e)
    {
        // A FileNotFoundException cause, such as the zip not being creatable in path, shows an
        // error naming the target directory; every other exception goes to the inherited handling.
        if (e.getCause() instanceof FileNotFoundException)
        {
            OptionPane.showMessageDialog(this.getParentForMessageDialog(), Dialog2Utilities
                    .getFormattedString
                            ("dialog.report.downloadDump.errorMessage.FileNotFound", new Object[]{path}),
                 Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            super.backgroundExceptionOccured(e);
        }

    }

    /**
     * Receives the path returned by doInBackground and shows it in an information dialog.
     */
    public void done(final String fileName)
    {
        OptionPane.showMessageDialog(this.getParentForMessageDialog(),
                Dialog2Utilities.getFormattedString("dialog.report.endMessage",
                        new Object[]{fileName}), Dialog2Utilities.getString("global.string.information"),
                        JOptionPane.INFORMATION_MESSAGE);
    }
}
