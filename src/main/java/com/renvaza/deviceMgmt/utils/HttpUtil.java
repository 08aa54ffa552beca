package com.renvaza.deviceMgmt.utils;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpConnectionFactory;
import com.renvaza.network.http.IHttpConnection;
import com.renvaza.network.http.SocketCreationFailedException;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/** collection of utility methods for HTTP/HTTPS access */
public abstract class HttpUtil {
  
  /** this class can't be instantiated */
  private HttpUtil() {
  }
  
  /** logger */
  private static Logger LOGGER = LogHelper.getLogger("HTTP Utilities");
  
  /**
   * upload the given configuration to the agent
   * 
   * @param agent
   *          the agent
   * @param configurationFile
   *          configuration content which should be uploaded
   * @return the HTML response
   */
  public static String uploadConfig(AgentModel agent, String configurationFile) throws IOException {
    File in = null;
    in = File.createTempFile("abc", null);
    FileWriter wr = new FileWriter(in);
    wr.write(configurationFile);
    // Closing flushes the writer, so the file holds the full content before it is read for upload.
    wr.close();
    String response = "";
    
    IHttpConnection httpConn = HttpConnectionFactory.createHttpConnection(false);
    httpConn.setFollowRedirects(true);
    try {
      response = httpConn.write(in, URLBuilder.buildUploadPlatform4ConfigURL(agent));
    } catch (SocketCreationFailedException sockEx) {
      // Wrapped so callers have to handle only IOException.
      throw new IOException(sockEx);
    }
    // Reached only when the upload returned without an exception.
    in.delete();
    LOGGER.fine("Response: " + response);
    return response;
  }
  
  /**
   * download the active configuration file from the agent
   * 
   * @param agent
   *          the agent
   * @return the content of the downloaded configuration file
   */
  public static byte[] downloadConfigFile(AgentModel agent) throws IOException {
    
    // Every failure in this block, checked or not, reaches the caller as a RuntimeException
    // wrapping the cause.
    try {
      MibTable table = null;
      table = new DefaultMibTable(agent, new String[] { "hmSec2FMNvProfileName",
          "hmSec2FMNvProfileActive" });
      
      table.refreshTable();
      final long ACTIVE_PROFILE_NUMBER = 1;
      // The entry looked up with hmSec2FMNvProfileActive and 1 supplies the profile name.
      // "<name>.cfg" is then requested over port 443 with POST.
      MibTableEntry entry = table.getEntry("hmSec2FMNvProfileActive",
          Integer.valueOf((int)ACTIVE_PROFILE_NUMBER));
      
      InputStream inputStream =
          HTTPSUtilities.getInputStream(
              URLBuilder.buildDownloadEagleConfigurationURL(agent, 443,
                  entry.getValue("hmSec2FMNvProfileName").toString() + ".cfg", "nv"), "POST");
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      
      // Copies byte by byte until read() returns -1 at end of stream.
      for (int result = inputStream.read(); result != -1; result = inputStream.read()) {
        buffer.write(result);
      }
      
      return buffer.toByteArray();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Provides the content enclosed by the given tag. Case insensitive content search.
   * 
   * @param content
   *          the content to search
   * @param tag
   *          the tag to look for
   * @return all the content between the given tag
   */
  public static String getEnclosingContent(String content, String tag) {
    // Tags are matched against a lower-cased copy, but the text is cut from the original, so its
    // case is kept. For example, "<BODY>Ab</Body>" with tag "body" gives "Ab".
    String sTag = "<" + tag.toLowerCase() + ">";
    String eTag = "</" + tag.toLowerCase() + ">";
    try {
      String lcContent = content.toLowerCase();
      int sIdx = lcContent.indexOf(sTag);
      return content.substring(sIdx + sTag.length(), lcContent.indexOf(eTag));
    } catch (IndexOutOfBoundsException iaEx) {
      LOGGER.warning(iaEx.toString());
      return content;
    }
  }
  
  /**
   * Get the html-content from the html string. The information inside the <code>body</code> tag is returned
   * with a new leading <code>html</code> tag.
   * 
   * @param content
   *          the content to parse
   * @return the html content without other stuff such as head etc.
   */
  public static String getHTMLContent(String content) {
    // Only an opening "<html>" is prepended. For example, "<html><body>x</body></html>" becomes
    // "<html>x".
    content = "<html>" + getEnclosingContent(content, "body");
    LOGGER.finest(content);
    return content;
  }
  
}
