/*
 * Command-line entry point and XML writer that produce a device description file for one product
 * order number. main parses -d and -o, calls saveConfiguration, and then copies a bitmap from the
 * class resources into the same folder. saveConfiguration resets static ID collections, builds an
 * ISO15745Profile tree for the device, swaps it in as the root of the reused DOM document and
 * serializes that document as indented UTF-8. The instance document is shared between calls, which
 * is why saveConfiguration is synchronized.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.FileUtilities;
import com.renvaza.deviceMgmt.utils.BatOrderNumber;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.profinet.device.Device;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Generator {

  /**
   * Reused by every save; each save removes the previous root element before appending the new
   * one.
   */
  private Document doc = null;
  
  public Generator() throws 
            SAXException, UnknownHostException, IOException, ParserConfigurationException {
    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    dbFactory.setValidating(false);
    DocumentBuilder db = dbFactory.newDocumentBuilder();
    this.doc = db.newDocument();
    this.doc.normalize();
  }
  
  /**
   * When an option is the last argument, usage exits the process, so args[i] is never read out of
   * range.
   */
  private static String readArg(String[] args, int i) {
    if (i >= args.length) { 
      usage(); 
    }
    return args[i];
  }
  
  /**
   * Exits with status 0 even though arguments were missing.
   */
  private static void usage() {
    System.err.println("missing arguments, -o <orderNo> and -d <destDir> is required");
    System.exit(0);
  }
  
  public static void main(String[] args) throws java.lang.Exception {
    // With no arguments at all, a built-in destination folder and order number are used.
    String[] myArgs = args.length > 0 ? args : new String[] {"-d", "f:/temp/GSDML", "-o", 
        "MACH104-16TX-PoEP+2X-E"
       };

    final Generator generator = new Generator();
    
    int idx = -1;
    String destDir = null;
    String ordNo = null;
    // Arguments other than -d and -o are skipped, and a repeated option keeps its last value.
    while (true) {
      idx++;
      if (idx == myArgs.length) {
        break;
      }
      if (myArgs[idx].equals("-d")) {
        idx++; 
        destDir = readArg(myArgs, idx);
      } else if (myArgs[idx].equals("-o")) {
        idx++; 
        ordNo = readArg(myArgs, idx);
      }
    }
        
    if (destDir == null || ordNo == null) {
      usage();
    }
    
    ProductOrderNumber order = ProductOrderNumber.create(ordNo);
    generator.saveConfiguration(destDir, order, DeviceTypes.all);
    // The bitmap is read under the file system image name and written under the image name, so the
    // two names may differ.
    final String resourceImage = getFileSystemImageName(order) + ".bmp";
    final String targetImage = getImageName(order) + ".bmp";

    // Turns the package name into a resource folder by replacing dots with slashes and appending
    // the image subfolder.
    final String res ="/" + Generator.class.getPackage().getName().replace('.', '/') 
          + "/image/" + resourceImage;
    final FileOutputStream os = new FileOutputStream(destDir + "/" + targetImage);
    FileUtilities.copyFiles(Generator.class.getResourceAsStream(res), os);
  }
  
  public static String getFileSystemImageName(ProductOrderNumber po) {
    return Device.create(po).getFileSystemImageName();
  }
  
  public static String getImageName(ProductOrderNumber po) {
    return Device.create(po).getImageName();
  }

  /**
   * Rejects order numbers whose device family is excluded by types before any file is opened:
   * BatOrderNumber is checked against isBatExcluded, and every other order number against
   * isPlatform4Excluded. Returns the path of the written file.
   */
  public synchronized String saveConfiguration(String destDir, ProductOrderNumber po, DeviceTypes types) throws IOException {
    OutputStream os = null;
    String result = null;
    
    final String buildDate = getBuildDate();
    final GSDMLVersion v = GSDMLVersion.V23; 

    if (po instanceof BatOrderNumber) {
      if (types.isBatExcluded()) {
        throw new RuntimeException("GSD-File for a BAT-Device cannot be created with "
            + "this Version of the GSD-Generator");
      }
    } else {
      if (types.isPlatform4Excluded()) {
        throw new RuntimeException("GSD-File for a Platform-Device cannot be created with "
            + "this Version of the GSD-Generator");
      }
    }
    
    try {
      // These static collections are filled while the element tree is built, so they are cleared
      // first to keep IDs from an earlier generation out of this file.
      Device.clearCache();
      CategoryList.CAT_IDS.clear();
      ValueList.IDS.clear();
      StandardElement.clearTextIds();
      
      final Device d = Device.create(po);
      result = destDir + "/" + d.getFilename(v, buildDate);
      os = new FileOutputStream(result);
      final ISO15745Profile profile = new ISO15745Profile();
      profile.start(v, d);
      // A DOM document allows only one root element, so the old root must go before the new one is
      // appended on a repeated call.
      if (doc.getDocumentElement() != null) {
        doc.removeChild(doc.getDocumentElement());
      }
      doc.appendChild(profile.getElement(doc));
      writeAsXML(os);
    } catch (FileNotFoundException e) {
      throw new RuntimeException(e);
    } finally {
      // The stream is closed on every path, and a failing close is rethrown unchecked.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }
  
  
  /**
   * Serializes the whole document with four-space indentation via the indent-amount output
   * property. Encoding and transformation errors are only logged, so the caller receives no
   * exception in those cases.
   */
  private void writeAsXML(final OutputStream os) throws IOException {
    try {
      final Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      
      transformer.transform(new DOMSource(this.doc), 
              new StreamResult(new OutputStreamWriter(os, "utf-8")));
      os.flush();
    } catch (UnsupportedEncodingException ex) {
      Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
    } catch (TransformerException ex) {
      Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
    }
  }  
  
  
  /**
   * Reads buildDate from builddate.properties in the package folder, falling back to
   * builddate_raw.properties when the first resource is absent. Returns null when loading fails
   * with an IOException.
   */
  public String getBuildDate() {
    final Properties p = new Properties();
    InputStream is = getClass().getResourceAsStream("/" +
            Generator.class.getPackage().getName().replace('.', '/') + "/builddate.properties");

    if (is == null) {
      is = getClass().getResourceAsStream("/" +
              Generator.class.getPackage().getName().replace('.', '/') + "/builddate_raw.properties");
    }

    try {
      p.load(is);
      is.close();
      return p.getProperty("buildDate");
    } catch (final IOException ex) {
    }
    return null;
  }
  
  
}
