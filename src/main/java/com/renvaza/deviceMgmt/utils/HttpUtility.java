/*
 * Provides helpers for reaching a device's web server over SNMP and for picking local files and
 * directories with Swing dialogs. The static methods work on an SNMP agent or agent model: one
 * reads the HTTPS port, one checks whether web access is enabled, and one rewrites the web access
 * variable. The rest are instance methods that share two lazily built JFileChooser objects. The
 * file filter reads the current accepted extensions and type description each time it runs, so the
 * setters take effect even after the chooser exists.
 */
package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.mib.constants.HMSECURITY2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

public class HttpUtility {
  public static final String HTML_FILEEXTENSION = ".html";

  public static final String[] HTML_FILEEXTENSIONS = { HTML_FILEEXTENSION, ".htm" };
  public static final String HTML_FILEFILETYPE = "HTML";

  public static final String TEXT_FILEEXTENSION = ".txt";
  public static final String[] TEXT_FILEEXTENSIONS = { ".text", TEXT_FILEEXTENSION };
  public static final String TEXT_FILEFILETYPE = "Text";

  public static final String HTTP_METHOD_GET = "GET";
  public static final String HTTP_METHOD_PUT = "PUT";
  public static final String HTTP_METHOD_POST = "POST";

  public static final int HTTP_PORT = 80;
  public static final int HTTPS_PORT = 443;

  public static final String HTTP_PROTOCOL = "http";
  public static final String HTTPS_PROTOCOL = "https";

  public static final String SYS_WEB_SERVER_ACTIVE = "hmSec2WebLoginAccessWeb";
  public static final String SYS_HTTPS_SERVER_PORT = "hmSec2WebHttpsPortNumber";

  /**
   * Built on first use by getFileChooser and reused afterwards, so the last chosen folder and
   * selection persist between dialogs.
   */
  private JFileChooser directoryChooser = null;
  private JFileChooser fileChooser = null;

  /**
   * Keys handed to Utilities.getString when the choosers' accessory labels are built; they are
   * read only once, when each chooser is first created.
   */
  private String    fileChooserLabel;
  private String    directoryChooserLabel;
  private Component panel;
  /**
   * Matched against lower-cased file names, so entries must be lower case to match anything.
   */
  private String[]  acceptedExtensions = HttpUtility.HTML_FILEEXTENSIONS;
  private String    acceptedFiletype = HTML_FILEFILETYPE;

  public HttpUtility(final Component panel, final String chooseFileLabel, final String chooseDirLabel) {
    this.panel = panel;
    this.fileChooserLabel = chooseFileLabel;
    this.directoryChooserLabel = chooseDirLabel;
  }

  /**
   * Constructor sets file chooser label and directory chooser label to default
   * value.
   * 
   * @param panel The panel on which the file chooser dialog relates to.
   */
  public HttpUtility(final Component panel) {
    this(panel, "industrialProtocol.downloadInfoFile", "industrialProtocol.downloadInfo");
  }

  /**
   * Get web server port of the device behind the given agent.
   * 
   * @param agent The SNMP agent for web server port number.
   * @param defaultport The default web server port if SNMP fetch was failed.
   * @return The web server port number.
   */

  public static int getWebServerPort(final SNMPAgent agent, int defaultport) {
    if (agent != null) {
      try {
        DefaultMibTable table = new DefaultMibTable(agent, new String[] { SYS_HTTPS_SERVER_PORT });
        MibTableEntry entry = table.createEntry(new Oid(0));
        entry.reload();
        Integer usedport = entry.getIntegerValue(SYS_HTTPS_SERVER_PORT);
        // The instanceof test also rejects a null result, because null is never an instance.
        if (usedport instanceof Integer) {
          defaultport = usedport.intValue();
        }
      } catch (Exception ex) {}
    }
    return defaultport;
  }

  /**
   * Returns true only when the web login access scalar equals the ENABLE constant; a missing value
   * or any exception gives false.
   */
  public static boolean isActiveWebServer(AgentModel agentModel) {
    boolean result = false;
    try {
      Object value = MibTableUtilities.getScalarVariable(agentModel, SYS_WEB_SERVER_ACTIVE);
      result = HMSECURITY2_MIB.HM_SEC2_WEB_LOGIN_ACCESS_WEB.ENABLE.equals(value);
    } catch (Exception e) {
      // nothing to do
    }
    return result;
  }

  /**
   * Acts only when the web access value currently reads 1; it then writes NOT_IN_SERVICE and
   * ACTIVE in that order, and returns whether it acted. A null model, another value or any
   * exception during the read or the writes gives false.
   */
  public static boolean restartWebServer(AgentModel agentModel) {

    boolean success = false;
    if (agentModel != null) {
      try {
        DefaultMibTable table = new DefaultMibTable(agentModel, new String[] { SYS_WEB_SERVER_ACTIVE });
        MibTableEntry entry = table.createEntry(new Oid(0));
        entry.reload();
        Object value = entry.getValue(SYS_WEB_SERVER_ACTIVE);
        // The cast assumes the agent returns an Integer; any other type throws ClassCastException,
        // which the catch below turns into false.
        success = (value != null) && (((Integer) value).intValue() == 1);
        if (success) {
          entry.writeValue(SYS_WEB_SERVER_ACTIVE, SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
          entry.writeValue(SYS_WEB_SERVER_ACTIVE, SNMPv2_TC.RowStatus.ACTIVE);
        }
      } catch (Exception ex) {
        success = false;
      }
    }
    return success;
  }

  /**
   * Wraps the stream from HTTPSUtilities in a reader with the platform default charset; the caller
   * owns the reader and must close it.
   */
  public static InputStreamReader load(URL url, String message) throws IOException {
    return new InputStreamReader(HTTPSUtilities.getInputStream(url, message));
  }

  public void setAcceptedExtensions(final String[] acceptedExtensions) {
    this.acceptedExtensions = acceptedExtensions;
  }

  public void setAcceptedFiletype(final String acceptedFiletype) {
    this.acceptedFiletype = acceptedFiletype;
  }

  /**
   * Lazily creates one chooser per mode and caches it in its field. The get-chosen methods depend
   * on this, because they read the fields directly after calling here.
   */
  private JFileChooser getFileChooser(boolean isDirectoryChooser) {
    JFileChooser chooser;
    if (isDirectoryChooser) {
      if (directoryChooser == null) {
        directoryChooser = new JFileChooser();
        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        directoryChooser.setAcceptAllFileFilterUsed(false);
        directoryChooser.setFileFilter(new FileFilter() {
          @Override
          public boolean accept(File file) {
            // Because only directories pass, combined with DIRECTORIES_ONLY and no accept-all
            // filter, plain files never show.
            return file.isDirectory();
          }

          @Override
          public String getDescription() {
            return "Directory";
          }
        });
        JLabel dirchooserNotes = new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString(directoryChooserLabel));
        dirchooserNotes.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        directoryChooser.setAccessory(dirchooserNotes);
      }
      chooser = directoryChooser;
    } else {
      if (fileChooser == null) {
        fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileFilter() {
          @Override
          public boolean accept(File file) {
            String filename = file.getName().toLowerCase();
            boolean accepted = file.isDirectory();
            for (int i = 0; !accepted && i < acceptedExtensions.length; i++)
              accepted = filename.endsWith(acceptedExtensions[i]);
            return accepted;
          }

          @Override
          public String getDescription() {
            // Read on every call, so setAcceptedFiletype changes the label shown in an existing
            // dialog.
            return acceptedFiletype;
          }
        });
        JLabel fileCooserNotes = new JLabel(com.renvaza.deviceMgmt.dialog.Utilities.getString(fileChooserLabel));
        fileCooserNotes.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        fileChooser.setAccessory(fileCooserNotes);
      }
      chooser = fileChooser;
    }
    return chooser;
  }

  /**
   * Save and open differ only in the dialog buttons; a cancel or error gives null.
   */
  public String getChosenDirectoryname(boolean saveDialog) {
    int returnValue;
    if (saveDialog) {
      returnValue = getFileChooser(true).showSaveDialog(panel);
    } else {
      returnValue = getFileChooser(true).showOpenDialog(panel);
    }

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      // directoryChooser is non-null here because getFileChooser(true) has just created it if
      // needed.
      return directoryChooser.getSelectedFile().getPath();
    } else {
      return null;
    }
  }

  /**
   * When fileName is given, it is preselected before the dialog opens; a null fileName keeps
   * whatever selection was left from the last use.
   */
  public File getChosenFile(boolean saveDialog, String fileName) {
    int returnValue;

    if (fileName != null) {
      getFileChooser(false).setSelectedFile(new File(fileName));
    }

    if (saveDialog) {
      returnValue = getFileChooser(false).showSaveDialog(panel);
    } else {
      returnValue = getFileChooser(false).showOpenDialog(panel);
    }

    if (returnValue == JFileChooser.APPROVE_OPTION) {
      // Returns the File as selected, without adding an extension or checking that it exists.
      return fileChooser.getSelectedFile();
    } else {
      return null;
    }
  }

  public File getChosenFile(boolean saveDialog) {
    return getChosenFile(saveDialog, null);
  }

  public String getChosenFilename(boolean saveDialog, String fileName) {
    File file = getChosenFile(saveDialog, fileName);

    // Converts the chosen File to its path, passing null through when the dialog was cancelled.
    return (file != null) ? file.getPath() : null;
  }

  public String getChosenFilename(boolean saveDialog) {
    return getChosenFilename(saveDialog, null);
  }

}
