package com.renvaza.detection.rules;

import com.renvaza.detection.rules.xml.AbstractXMLElement;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.PortConstants;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the main class of a fact. The purpose is, to load prespecified
 * facts from the MIB in a eased manner. Extending classes need to implement
 * the {@link #loadFacts()} method and have to implement what they load.
 *
 */
public abstract class AbstractFact {
  /**
   * Starts empty, so getElements never returns null unless setElements is given null.
   */
  private List<AbstractXMLElement> elements = new ArrayList<AbstractXMLElement>();
  private SNMPAgent snmpAgent;
  /**
   * This is the wildcard address with the SNMP port; it applies until the three-argument
   * constructor replaces it.
   */
  private InetSocketAddress address = new InetSocketAddress(PortConstants.SNMP_PORT);

  /**
   * loads the facts for the rules
   */
  public abstract void loadFacts() throws Exception;

  /**
   * sets the abstract XML elements by which the fact loading can be reduced
   */
  public final void setElements(List<AbstractXMLElement> elements) {
    // The list is stored as given, so later changes by the caller are seen here.
    this.elements = elements;
  }

  /**
   * gets the elements from which the facts can be loaded
   */
  public final List<AbstractXMLElement> getElements() {
    return elements;
  }

  /**
   * sets the agent
   */
  public final void setAgent(SNMPAgent agent) {
    this.snmpAgent = agent;
  }

  /**
   * gets the agent where the data is loaded from
   */
  public final SNMPAgent getAgent() {
    return snmpAgent;
  }

  /**
   * The constructors are package-private, so only classes in this package can extend AbstractFact.
   */
  AbstractFact() {
  }
  
  /**
   * a constructor which sets the agent
   */
  AbstractFact(SNMPAgent agent) {
    this.snmpAgent = agent;
  }

  /**
   * a constructor which sets the agent and the address of the MIB.
   * @see InetSocketAddress
   */
  AbstractFact(SNMPAgent agent, InetSocketAddress address) {
    this(agent);
    this.address = address;
  }

  public final InetSocketAddress getAddress() {
    return address;
  }
}
