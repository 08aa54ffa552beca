package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpMessageProcessingModel;
import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * This Class represents the login credentials which are needed for the connection with a snmpOverHTTP Server
 *
 */
public class ConnectionInfo {

    /**
     * The reply is an HTML page. Only the text between the first "<BODY>" and the first "</BODY>"
     * goes to the XML parser, and the tags are matched case-sensitively.
     */
    private static final String BODY_TAGNAME = "BODY";

    private String username;
    /**
     * SNMPv3 stays only when the parsed reply has no msgVersion element. The three-argument
     * constructor overwrites it, even with null.
     */
    private SnmpMessageProcessingModel msgVersion = SnmpMessageProcessingModel.SNMPv3;
    private SnmpSecurityLevel secLevel;
    /**
     * Stays false unless the reply holds a pwChangeRequested element. buildConnectInfo never
     * writes it, and hashCode and equals ignore it.
     */
    private boolean pwChangeRequested;

    /**
     * The constructor. Creates a new object of {@code ConnectionInfo}.
     * @param username the username for the snmpOverHTTP connection
     * @param msgVersion the version of the SNMP Messages
     * @param secLevel the security level for the snmpOverHTTP connection
     */
    public ConnectionInfo(String username, SnmpMessageProcessingModel msgVersion, SnmpSecurityLevel secLevel) {
        this.username = username;
        this.msgVersion = msgVersion;
        this.secLevel = secLevel;
    }

    /**
     * The constructor. Creates a new object of {@code ConnectionInfo}. Given String will be parsed.
     * @param content the received content; the part inside the BODY tags is parsed
     * @throws SAXException If any parse errors occur.
     * @throws IOException If any IO errors occur.
     */
    public ConnectionInfo(String content) throws SAXException, IOException {

        Logger.getLogger("SNMP-CONNECTION").log(Level.FINE, "Content: {0}", content);
        // If either tag is missing, indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException, not SAXException. Example: in
        // "<html><BODY><login/></BODY>", the start is 6 + 6 = 12 and the end is 20, so "<login/>"
        // is parsed.
        content = content.substring(content.indexOf(getOpenTag(BODY_TAGNAME)) + getOpenTag(BODY_TAGNAME).length(), content.indexOf(getCloseTag(BODY_TAGNAME)));
        Logger.getLogger("SNMP-CONNECTION").log(Level.FINE, "Content: {0}", content);
        parse(content);

    }

    /**
     * method to get xml start tags
     * @param name the tag name
     * @return the start tag
     */
    private static String getOpenTag(String name) {
        return "<" + name + ">";
    }

    /**
     * method to get xml end tags
     * @param name the tag name
     * @return the end tag
     */
    private static String getCloseTag(String name) {
        return "</" + name + ">";
    }

    /**
     * method to get the "value" attribute of a XML node
     * @param currentNode The current XML as {@link Node} Interface
     * @return The value attribute of the node as String
     * @throws org.w3c.dom.DOMException
     */
    private static String getNodeValue(Node currentNode) throws DOMException {
        // Values are read from the value attribute, e.g. <secLevel value="2"/>; text content is
        // not read. Without that attribute, getNamedItem gives null and this line throws
        // NullPointerException.
        return currentNode.getAttributes().getNamedItem("value").getNodeValue();

    }

    /**
     * builds the information which is needed for the connection to the device
     * as a xml structure. The struture looks like the below
     * <login>
     * <device>
     * 	<type value="testDevice"/>
     * </device>
     * <access>
     * 	<username>admin</username>
     * 	<msgVersion>1</msgVersion>
     * 	<secLevel>2</secLevel>
     * </access>
     * </login>
     * @return the xml structure as String
     */
    public String buildConnectInfo() {
        try {
            String connectInfo = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = null;
            builder = dbf.newDocumentBuilder();
            Document document = builder.newDocument();
            Element info = document.createElement("login");
            document.appendChild(info);

            Element device = document.createElement("device");
            info.appendChild(device);

            Element deviceType = document.createElement("type");
            device.appendChild(deviceType);
            deviceType.setAttribute("value", "testDevice");

            Element access = document.createElement("access");
            info.appendChild(access);

            Element name = document.createElement("username");
            name.setTextContent(username);
            access.appendChild(name);
            
            Element msgVer = document.createElement("msgVersion");
            // Both numbers are written as decimal getValue() values, the form parse maps back with
            // fromValue. msgVersion and secLevel must be non-null here.
            msgVer.setTextContent(Integer.toString(msgVersion.getValue()));
            access.appendChild(msgVer);

            Element secLevelElement = document.createElement("secLevel");
            secLevelElement.setTextContent(Integer.toString(secLevel.getValue()));
            access.appendChild(secLevelElement);

            TransformerFactory tf = TransformerFactory.newInstance();
            // The default identity transform writes an XML declaration ahead of <login> and does
            // not indent.
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(document);
            StringWriter writer = new StringWriter();

            StreamResult result = new StreamResult(writer);

            transformer.transform(source, result);
            connectInfo = writer.toString();
            return connectInfo;
        } catch (TransformerException ex) {
            throw new RuntimeException(ex);
        } catch (ParserConfigurationException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Parses the given XML formatted string to interpret the required connection parameters
     * @param content of the request as String with in the XML format
     * @throws SAXException If any parse errors occur.
     * @throws IOException If any IO errors occur.
     */
    private void parse(String content) throws SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            // no DOCTYPE, so no external entities from the received content
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new RuntimeException(ex);
        }
        // a refused login's page holds no XML: the SAXException tells it, not a "[Fatal Error]" on stderr
        builder.setErrorHandler(new DefaultHandler());
        // getBytes uses the platform charset, while the parser assumes UTF-8 when no declaration
        // says otherwise. The two agree for ASCII content.
        Document document = builder.parse(new ByteArrayInputStream(content.getBytes()));
        // Without a login element, item(0) is null and the next line throws NullPointerException.
        Element info = (Element) document.getElementsByTagName("login").item(0);
        NodeList information = info.getChildNodes();
        // Only direct children of login are walked, and whitespace text nodes fail every name
        // test. When an element is repeated, the last one wins.
        for (int i = 0; i < information.getLength(); i++) {
            Node currentNode = information.item(i);
            NodeList nodes = currentNode.getChildNodes();
            if (currentNode.getNodeName().equals("device")) {
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node deviceNode = nodes.item(j);
                    if (deviceNode.getNodeName().equals("type")) {
                        deviceNode.getAttributes();
                    }

                }

            } else if (currentNode.getNodeName().equals("access")) {
                for (int j = 0; j < nodes.getLength(); j++) {
                    Node accessNode = nodes.item(j);
                    if (accessNode.getNodeName().equals("username")) {
                        username = getNodeValue(accessNode);
                    }else if(accessNode.getNodeName().equals("msgVersion")){
                        // A non-numeric value makes parseInt throw NumberFormatException, which
                        // escapes the constructor unchecked.
                        msgVersion = SnmpMessageProcessingModel.fromValue(Integer.parseInt(getNodeValue(accessNode)));
                    }else if(accessNode.getNodeName().equals("secLevel")){
                        secLevel = SnmpSecurityLevel.fromValue(Integer.parseInt(getNodeValue(accessNode)));
                    }else if(accessNode.getNodeName().equals("pwChangeRequested")){
                        // Only "true", in any case, gives true; every other value gives false.
                        pwChangeRequested = Boolean.parseBoolean(getNodeValue(accessNode));
                    }
                }
            }
        }
    }

    public String getUsername() {
        return username;
    }
    
    public SnmpMessageProcessingModel getMsgVersion() {
        return msgVersion;
    }
    
    public SnmpSecurityLevel getSecLevel() {
        return secLevel;
    }

    /**
     * @return true if the device asks the user to set a new password before any access,
     * told in the login reply by {@code <pwChangeRequested value="true"/>} inside {@code <access>}
     */
    public boolean isPwChangeRequested() {
        return pwChangeRequested;
    }

    /**
     * Uses the same three fields as equals, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + (this.username != null ? this.username.hashCode() : 0);
        hash = 13 * hash + (this.msgVersion != null ? this.msgVersion.hashCode() : 0);
        hash = 13 * hash + (this.secLevel != null ? this.secLevel.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectionInfo))
            return false;
        ConnectionInfo ci = (ConnectionInfo)obj;
        return (this.username.equals(ci.username) && this.msgVersion.equals(ci.msgVersion) && this.secLevel.equals(ci.secLevel));
    }
}
