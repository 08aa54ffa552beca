/*
 * Turns a product order number into a GSDML XML file. saveConfiguration resets static caches and
 * builds a Device and an ISO15745Profile tree. It installs the tree as the root of the DOM
 * document kept per Generator and writes it as indented UTF-8 to a file named from the device and
 * the current date. main parses -d and -o, generates for all device types, then copies the
 * matching bitmap resource beside the file.
 */
package com.renvaza.profinet;

import com.renvaza.common.utils.FileUtilities;
import com.renvaza.deviceMgmt.utils.BatOrderNumber;
import com.renvaza.deviceMgmt.utils.ProductOrderNumber;
import com.renvaza.profinet.device.Device;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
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
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class Generator {

	/**
	 * One DOM document is shared by every saveConfiguration call on this instance, and its root is
	 * replaced each time.
	 */
	private Document doc = null;

	public Generator() throws SAXException, UnknownHostException, IOException, ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		domFactory.setValidating(false);

		DocumentBuilder builder = domFactory.newDocumentBuilder();
		doc = builder.newDocument();
		doc.normalize();
	}

	/**
	 * Returns the value after a flag; when the flag is the last argument, usage is called, which
	 * ends the process.
	 */
	private static String readArg(final String[] args, int i) {
		if (i >= args.length) {
			usage();
		}
		return args[i];
	}

	private static void usage() {
		System.err.println("missing arguments, -o <orderNo> and -d <destDir> is required");
		System.exit(0);
	}

	public static void main(String[] args) throws Exception {

		int i = -1;
		String destDir = null;
		String num = null;

		// With no arguments, a built-in destination and order number are used instead of printing
		// usage.
		if (args.length == 0)
			args = new String[] { "-d", "c:/temp", "-o", "MAR1140-4C4C4C4C9999ELLHPHH" };

		Generator gen = new Generator();

		// Each -d or -o consumes the next token, other tokens are skipped, and a repeated flag
		// overwrites the earlier value.
		while (true) {
			i++;
			if (i == args.length)
				break;
			if (args[i].equals("-d")) {
				i++;
				destDir = readArg(args, i);
				continue;
			} else if (args[i].equals("-o")) {
				i++;
				num = readArg(args, i);
			}
		}

		if (destDir == null || num == null)
			usage();

		ProductOrderNumber oNum = ProductOrderNumber.create(num);
		gen.saveConfiguration(destDir, oNum, DeviceTypes.all);

		// The image name comes from a second Device built from the same order number, and the
		// bitmap is written under destDir with that name.
		String imageName = getImageName(oNum);
		FileUtilities.copyFiles(Generator.class.getResourceAsStream("/com/renvaza/profinet/image/" + imageName
				+ ".bmp"), new FileOutputStream(destDir + "/" + imageName + ".bmp"));

	}

	public static String getImageName(ProductOrderNumber oNum) {
		Device d = Device.create(oNum);
		return d.getImageName();
	}

	/*
	 * Synchronized because several threads may call it on the same instance;
	 * the static caches and text ids are reset on every call.
	 */
	public synchronized String saveConfiguration(String destDir, ProductOrderNumber oNum, DeviceTypes devTypes)
			throws IOException {
		OutputStream out = null;
		String filename = null;

		String buildDate = getBuildDate();
		GSDMLVersion version = GSDMLVersion.V22;

		// BAT order numbers are checked against the BAT exclusion and all others against the
		// platform exclusion; an excluded type throws before any file is opened.
		if (oNum instanceof BatOrderNumber) {
			if (devTypes.isBatExcluded()) {
				throw new RuntimeException(
						"GSD-File for a BAT-Device cannot be created with this Version of the GSD-Generator");
			}
		} else if (devTypes.isPlatform4Excluded()) {
			throw new RuntimeException(
					"GSD-File for a Platform-Device cannot be created with this Version of the GSD-Generator");
		}

		try {
			// Clears static state in Device, CategoryList, ValueList and StandardElement, so ids
			// gathered for an earlier file do not appear in this one.
			Device.clearCache();
			CategoryList.CAT_IDS.clear();
			ValueList.IDS.clear();
			StandardElement.clearTextIds();

			Device device = Device.create(oNum);

			filename = destDir + "/" + device.getFilename(version, buildDate);
			out = new FileOutputStream(filename);

			ISO15745Profile profile = new ISO15745Profile();

			// start must run before getElement, since start is what adds the header, body and
			// attributes to the profile.
			profile.start(version, device);

			// a document holds only one root element, drop the one of a previous call
			if (doc.getDocumentElement() != null) {
				doc.removeChild(doc.getDocumentElement());
			}
			Node node = profile.getElement(doc);
			doc.appendChild(node);
			writeAsXML(out);
		} catch (FileNotFoundException fileNotFoundException) {
			throw new RuntimeException(fileNotFoundException);
		} finally {
			// The stream is closed even when building or writing throws after it was opened.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					throw new RuntimeException(ex);
				}
			}
		}

		// Returns destDir, a slash, then the device-derived file name.
		return filename;

	}

	private void writeAsXML(OutputStream out) throws IOException {
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();

			// Set indenting
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			StreamResult result = new StreamResult(new OutputStreamWriter(out, "utf-8"));
			DOMSource source = new DOMSource(doc);

			transformer.transform(source, result);

			out.flush();
		} catch (UnsupportedEncodingException ex) {
			// Encoding and transform errors are only logged at SEVERE, so saveConfiguration still
			// returns the file name in those cases.
			Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
		} catch (TransformerException ex) {
			Logger.getLogger(Generator.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	/**
	 * Formats the current local date as year, month, day with no separators; month and day below
	 * 10 get a leading zero, so month 3 and day 5 become "03" and "05".
	 */
	public String getBuildDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the plus one.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		String str = "";
		String sYear = new Integer(year).toString();
		String sMonth = new Integer(month).toString();
		if (month <= 9)
			sMonth = "0" + sMonth;
		String sDay = new Integer(day).toString();
		if (day <= 9)
			sDay = "0" + sDay;
		str = sYear + sMonth + sDay;

		return str;
	}

}
