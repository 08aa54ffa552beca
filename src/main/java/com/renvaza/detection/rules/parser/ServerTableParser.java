/*
 * Turns rule XML documents into a list of ServerTable objects, each describing one server entry of
 * an enabled rule together with its client tables and conditions. parse walks every rule element
 * of every document, hands each serverTable child to parseServerTable, and stores the collected
 * tables through setElements once all documents are done. parseServerTable reads the name and
 * optional address, then routes each child element through parseChilds to a type-specific method
 * that builds a condition or client table and attaches it to the same ServerTable. Conditions that
 * name a MIB variable are checked against its syntax in the shared Mib, and a mismatch aborts the
 * whole parse with an unchecked ParsingErrorException.
 */
package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.xml.BitsCondition;
import com.renvaza.detection.rules.xml.ClientTable;
import com.renvaza.detection.rules.xml.IntegerCondition;
import com.renvaza.detection.rules.xml.IpAddressCondition;
import com.renvaza.detection.rules.xml.NoOperandCondition;
import com.renvaza.detection.rules.xml.OctetStringCondition;
import com.renvaza.detection.rules.xml.ProtocolCondition;
import com.renvaza.detection.rules.xml.ReachableCondition;
import com.renvaza.detection.rules.xml.ServerTable;
import com.renvaza.detection.rules.xml.VlanCondition;
import com.renvaza.detection.rules.xml.XmlConstants;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.utils.PortConstants;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerTableParser extends AbstractParser {

  /**
   * Port used by setIPAdress when the ip-address attribute carries no explicit port.
   */
  private final int port = PortConstants.SNMP_PORT;

  @Override
  public void parse() {
    // One list gathers tables from all documents, so the result is replaced as a whole by the
    // single setElements call at the end.
    ArrayList elements = new ArrayList<>();

    for (Document doc : this.getDocuments()) {
      ServerTable rootElement = null;
      NodeList ruleList = doc.getElementsByTagName("rule");
      // Declared per document rather than per rule, so a rule without an id attribute is stamped
      // with the last id read earlier in the same document.
      String ruleId = "";

      for (int i = 0; i < ruleList.getLength(); i++) {

        if (ruleList.item(i).getNodeType() == Node.ELEMENT_NODE) {
          Node n = ruleList.item(i);

          if (n.hasAttributes()) {
            NamedNodeMap attrs = n.getAttributes();
            String level = attrs.getNamedItem("level").getNodeValue();

            // Rules whose level is disabled contribute nothing, not even their server tables.
            if (level.equals("disabled")) {
              continue;
            }

            if (attrs.getNamedItem("id") != null) {
              ruleId = attrs.getNamedItem("id").getNodeValue();
            }
          }

          if (n.hasChildNodes()) {
            NodeList childs = n.getChildNodes();
            Node current = null;

            for (int j = 0; j < childs.getLength(); j++) {

              if (childs.item(j).getNodeType() == Node.ELEMENT_NODE) {

                // Only serverTable children are parsed here; other element children of a rule are
                // passed over.
                if (childs.item(j).getNodeName().equals("serverTable")) {
                  current = childs.item(j);
                  rootElement = parseServerTable(current);
                }

                // rootElement is non-null only right after a serverTable was parsed, and resetting
                // it after the add keeps a later non-serverTable sibling from adding the same
                // table again.
                if (rootElement != null) {
                  rootElement.setElementName(current.getNodeName());
                  rootElement.setRuleId(ruleId);
                  elements.add(rootElement);
                  rootElement = null;
                }
              }
            }
          }
        }
      }
    }

    // Called even when no rule matched, in which case the stored elements become an empty list.
    this.setElements(elements);
  }

  /**
   * Parses the rules for the server side
   *
   * @param n {@link Node} the xml node with the server node
   * @return the {@link ServerTable}
   * @throws ParsingErrorException If the given mib variable does not match a specific condition
   */
  private ServerTable parseServerTable(Node n) throws ParsingErrorException {

    // The table is filled in place: attributes first, then every element child adds its condition
    // or client table to it.
    ServerTable st = new ServerTable();

    if (n.hasAttributes()) {
      NamedNodeMap attrs = n.getAttributes();
      st.setName(attrs.getNamedItem("name").getNodeValue());

      Node ipaddress = attrs.getNamedItem("ip-address");
      if (ipaddress != null) {
        // The attribute is optional, so a table without it keeps whatever address ServerTable
        // starts with.
        this.setIPAdress(ipaddress, st);
      }
    }

    if (n.hasChildNodes()) {
      NodeList childs = n.getChildNodes();

      for (int i = 0; i < childs.getLength(); i++) {
        Node current = childs.item(i);
        // Text and comment nodes between elements are skipped; only element children become
        // conditions.
        if (childs.item(i).getNodeType() == Node.ELEMENT_NODE) {
          this.parseChilds(current, st);
        }
      }
    }

    return st;
  }

  /**
   * The branches are tried in order and the first XmlConstants predicate that matches decides the
   * handler, so a name matching two predicates goes to the earlier one. A name matching none is
   * ignored without error.
   */
  private void parseChilds(Node c, ServerTable st) {
    String nodeName = c.getNodeName();

    if (XmlConstants.isClientTable(nodeName)) {
      this.parseClientTable(nodeName, c, st);

    } else if (XmlConstants.isNoOperandCondition(nodeName)) {
      this.parseNoOperandConditions(nodeName, c, st);

    } else if (XmlConstants.isBITSCondition(nodeName)) {
      this.parseBITSCondition(nodeName, c, st);

    } else if (XmlConstants.isIntegerCondition(nodeName)) {
      this.parseIntegerConditions(nodeName, c, st);

    } else if (XmlConstants.isOctetStringCondition(nodeName)) {
      this.parseOctetStringConditions(nodeName, c, st);

    } else if (XmlConstants.isProtocolCondition(nodeName)) {
      this.parseProtocolCondition(nodeName, c, st);

    } else if (XmlConstants.isVlanCondition(nodeName)) {
      this.parseVlanCondition(nodeName, c, st);

    }else if (XmlConstants.isReachableCondition(nodeName)) {
      // A reachable condition carries no attributes, so only its element name is recorded.
      this.parseReachableCondition(nodeName, st);
    } else if(XmlConstants.isIpAddressCondition(nodeName)) {
      this.parseIpAddressCondition(nodeName, c, st);
    }
  }

  private void parseClientTable(String nodeName, Node node, ServerTable st) {

    ClientTable ct = new ClientTable();
    ct.setElementName(nodeName);

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      // Attributes are matched by name, so their order in the XML does not matter; unknown
      // attributes are ignored.
      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        if (attrName.equals("name")) {
          ct.setName(n2.getNodeValue());

        } else if (attrName.equals("key")) {
          ct.setKey(n2.getNodeValue());

        } else if (attrName.equals("value")) {
          ct.setValue(n2.getNodeValue());

        }
      }
    }

    // Added even when no attributes were present, leaving name, key and value unset.
    st.addClientTable(ct);
  }

  private void parseNoOperandConditions(String nodeName, Node node, ServerTable st) {

    NoOperandCondition nc = new NoOperandCondition();
    nc.setElementName(nodeName);

    // Stays empty when the element has no attributes, and that empty name is what gets looked up
    // in the MIB.
    String value = "";

    if (node.hasAttributes()) {
      value = node.getAttributes().getNamedItem("value").getNodeValue();
    }

    /* Check if the mib variable belongs to the given type */
    Syntax syntax = Mib.getMib().getObjectType(value).getSyntax();
    boolean match;

    // The element name chooses the required syntax: isTrue and isFalse need a TruthValue variable,
    // isFdx and isHdx an integer one, and any other name is rejected outright.
    if (nodeName.equals("isTrue") ||
        nodeName.equals("isFalse")) {
      match = syntax.isTruthValue();

      if (match) {
        nc.setMibVariable(value);
      } else {
        throw new ParsingErrorException("The given Mib variable " + value + "object type is not equal the expected");
      }


    } else if (nodeName.equals("isFdx") ||
        nodeName.equals("isHdx")) {
      match = syntax.isInteger();
      if (match) {
        nc.setMibVariable(value);
      } else {
        throw new ParsingErrorException("The given Mib variable " + value + "object type is not equal the expected");
      }


    } else {
      // Thrown before addCondition, so a rejected condition never reaches the table and the
      // exception ends the whole parse.
      throw new ParsingErrorException("The given Mib variable " + value + "object type is not equal the expected");
    }

    st.addCondition(nc);
  }

  private void parseBITSCondition(String nodeName, Node node, ServerTable st) {

    BitsCondition cdn = new BitsCondition();
    cdn.setElementName(nodeName);
    String value = "";

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        if (attrName.equals("required")) {
          cdn.setRequiredBits(n2.getNodeValue());
        } else if (attrName.equals("forbidden")) {
          cdn.setForbiddenBits(n2.getNodeValue());
        } else if (attrName.equals("bitCount")) {
          // A non-numeric bitCount makes Integer.valueOf throw NumberFormatException, which also
          // ends the parse.
          cdn.setCount(Integer.valueOf(n2.getNodeValue()));
        } else if (attrName.equals("value")) {

          value = n2.getNodeValue();
          // Only the value attribute is validated; required and forbidden bits are stored as given
          // without any check.
          boolean match = Mib.getMib().getObjectType(value).getSyntax().isBITS();

          if (match) {
            cdn.setMibVariable(value);
          } else {
            throw new ParsingErrorException("The given MIB variable " + value + " is no BITS Syntax Type");
          }
        }
      }
    }

    // A condition without a value attribute is still added, with no MIB variable set.
    st.addCondition(cdn);
  }

  private void parseIntegerConditions(String nodeName, Node node, ServerTable st) {

    IntegerCondition cdn = new IntegerCondition();
    cdn.setElementName(nodeName);
    String value = "";

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        if (attrName.equals("operand")) {
          cdn.setOperand(n2.getNodeValue());
        } else if (attrName.equals("operator")) {
          cdn.setOperator(n2.getNodeValue());
        } else if (attrName.equals("value")) {
          value = n2.getNodeValue();

          // The operand and operator attributes are stored unchecked; only the referenced variable
          // must have integer syntax.
          boolean match = Mib.getMib().getObjectType(value).getSyntax().isInteger();

          if (match) {
            cdn.setMibVariable(value);
          } else {
            throw new ParsingErrorException("The given MIB variable " + value + " is no Integer Syntax Type");
          }
        }
      }
    }

    st.addCondition(cdn);
  }

  private void parseOctetStringConditions(String nodeName, Node node, ServerTable st) {

    OctetStringCondition cdn = new OctetStringCondition();
    cdn.setElementName(nodeName);
    String value = "";

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        if (attrName.equals("predefined")) {
          cdn.setPredefined(n2.getNodeValue());
        } else if (attrName.equals("operand")) {
          cdn.setOperand(n2.getNodeValue());
        } else if (attrName.equals("operator")) {
          cdn.setOperator(n2.getNodeValue());
        } else if (attrName.equals("value")) {
          value = n2.getNodeValue();

          // Same pattern as the integer case, but the variable must have OctetString syntax;
          // predefined is stored as given.
          boolean match = Mib.getMib().getObjectType(value).getSyntax().isOctetString();

          if (match) {
            cdn.setMibVariable(value);
          } else {
            throw new ParsingErrorException("The given MIB variable " + value + " is no OctetString Syntax Type");
          }
        }
      }
    }

    st.addCondition(cdn);
  }

  private void parseProtocolCondition(String nodeName, Node node, ServerTable st) {

    ProtocolCondition cdn = new ProtocolCondition();
    cdn.setElementName(nodeName);

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        // No MIB lookup happens here, so protocol, base and compareToProtocol are accepted as any
        // strings.
        if (attrName.equals("protocol")) {
          cdn.setProtocol(n2.getNodeValue());
        } else if (attrName.equals("base")) {
          cdn.setBase(n2.getNodeValue());
        } else if (attrName.equals("compareToProtocol")) {
          cdn.setCompare(n2.getNodeValue());
        }
      }
    }

    st.addCondition(cdn);
  }

  private void parseVlanCondition(String nodeName, Node node, ServerTable st) {

    VlanCondition cdn = new VlanCondition();
    cdn.setElementName(nodeName);

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        // Only base is read; any other attribute on a VLAN condition is dropped.
        if (attrName.equals("base")) {
          cdn.setBase(n2.getNodeValue());
        }
      }
    }
    st.addCondition(cdn);
  }

  private void parseReachableCondition(String nodeName, ServerTable st) {

    ReachableCondition cdn = new ReachableCondition();
    cdn.setElementName(nodeName);

    st.addCondition(cdn);
  }

  private void parseIpAddressCondition(String nodeName, Node node, ServerTable st) {

    IpAddressCondition cdn = new IpAddressCondition();
    cdn.setElementName(nodeName);
    String value = "";

    if (node.hasAttributes()) {
      NamedNodeMap map = node.getAttributes();

      for (int i = 0; i < map.getLength(); i++) {
        String attrName = map.item(i).getNodeName();
        Node n2 = map.item(i);

        if (attrName.equals("operand")) {
          cdn.setOperand(n2.getNodeValue());
        } else if (attrName.equals("operator")) {
          cdn.setOperator(n2.getNodeValue());
        } else if (attrName.equals("value")) {
          value = n2.getNodeValue();

          // The referenced variable must have an internet address syntax, checked the same way as
          // the other typed conditions.
          boolean match = Mib.getMib().getObjectType(value).getSyntax().isInetAddress();

          if (match) {
            cdn.setMibVariable(value);
          } else {
            throw new ParsingErrorException("The given MIB variable " + value + " is no IpAddress Syntax Type");
          }
        }
      }
    }

    st.addCondition(cdn);
  }

  /**
   * Set the ip address to the given server {@code st}
   * @param ipaddress {@link Node} the xml node with the information
   * @param st {@link ServerTable} the server table where the ip address will be set to
   */
  private void setIPAdress(Node ipaddress, ServerTable st) {

    // The value is split at colons: host:1161 gives address host and port 1161, while a plain host
    // gives address host and the default port field. Any text after a second colon is ignored, and
    // a non-numeric port makes Integer.valueOf throw NumberFormatException.
    String[] ip = ipaddress.getNodeValue().split(":");
    String address = ip[0];

    if (ip.length > 1) {
      int pt = Integer.valueOf(ip[1]);
      st.setAddress(address, pt);
    } else {
      st.setAddress(address, this.port);
    }
  }

  /**
   * Unchecked, so it needs no declaration and propagates out of parse to the caller. As a
   * non-static inner class, each instance is tied to the parser that threw it.
   */
  class ParsingErrorException extends RuntimeException {
    ParsingErrorException(String txt) {
      super(txt);
    }
  }
}
