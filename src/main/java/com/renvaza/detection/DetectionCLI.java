/*
 * Runs a one-off command-line check of a single device. main takes an IP address, a device type
 * and a company key, and submit installs that company's defaults. submit then loads the device
 * type's MIB definitions into a fresh shared Mib and builds an SNMP agent for the host. It drives
 * the rules facade through parse, assemble, preInit with a fact bound to the agent, initialize and
 * interpret. The fired rules go to the inner CLIPrinter, which writes the result to standard
 * output.
 */
package com.renvaza.detection;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.detection.rules.AbstractPrinter;
import com.renvaza.detection.rules.HiInferenceEngine;
import com.renvaza.detection.rules.HiRulesFacade;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.SequentialMibFact;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.deviceMgmt.utils.oem.Constants;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.utils.PortConstants;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Properties;

/**
 *
 * The class is used for detecting configuration errors in networks.<br/>
 * It connects via SNMP to the given device and reads several prespecified data from the MIB.<br/>
 * Afterwards it executes a set of predefined rules, represented in XML. In case of conditions
 * are true the rule gives a hint
 *
 */
public class DetectionCLI {
  /**
   * The same SNMP port is set on the agent and used for the fact's socket address, so both point
   * at one endpoint.
   */
  private final int port = PortConstants.SNMP_PORT;
  private CLIPrinter printer = new CLIPrinter();
  private InferenceEngine engine = new HiInferenceEngine();
  private HiRulesFacade facade;
  private Mib mib;

  public final static String DEFAULT_RULES_PATH = "/com/renvaza/detection/rules/xml/default_rules.xml";

  /**
   * Needs at least three arguments and ignores any extra ones. Every exception, including the
   * missing-argument one, is printed instead of rethrown, and System.exit(0) in finally ends the
   * JVM with status zero even after a failure.
   */
  public static void main(String[] args) throws Exception {
    try {
      String  company = "";
      String ip = "";
      String type = "";
      if (args.length > 2) {
        ip = args[0];
        type = args[1];
        company = args[2];
      } else {
        throw new RuntimeException("Missing parameter <ip-address> <device name> <company name>");
      }
      DetectionCLI cli = new DetectionCLI();
      cli.submit(ip, type, company);
    } catch (Exception ex) {
      System.out.println("An error occurred: "+ex);
    } finally {
      System.exit(0);
    }
  }

  /**
   * Matches the key exactly and case-sensitively against five accepted names. Any other key,
   * including an empty one, throws RuntimeException, and Class.forName throws
   * ClassNotFoundException when the mapped class is not on the classpath.
   */
  private Class evaluateCompanyDefaults(String company) throws ClassNotFoundException {
    Class defaultsClass = null;

    if (company.equals("renvaza" )) {
      defaultsClass = Class.forName("com.renvaza.utils.RenvazaDefaults");
    } else if(company.equals("abb" )) {
      defaultsClass = Class.forName("com.renvaza.utils.ABBDefaults");
    } else if(company.equals("selectron" )) {
      defaultsClass = Class.forName("com.renvaza.utils.SelectronDefaults");
    } else if(company.equals("schneider" )) {
      defaultsClass = Class.forName("com.renvaza.utils.SchneiderDefaults");
    } else if(company.equals("emerson" )) {
      defaultsClass = Class.forName("com.renvaza.utils.EmersonDefaults");
    } else {
      throw new RuntimeException("Wrong company name");
    }
    return defaultsClass;
  }

  private void submit(String ip, String type, String company) throws Exception {
    // Must come first because the later getOEMObject calls read from the defaults installed here.
    // newInstance needs a no-argument constructor, and the cast fails unless the class implements
    // Constants.
    CompanyDefaults.initCompanyDefaults((Constants)(evaluateCompanyDefaults(company).newInstance()));
    loadMibDefinitions(type, company);

    InetAddress host = InetAddressUtility.getFromHostAddress(ip);
    AgentModel agent = new AgentModel(host);
    agent.setSnmpPortNo(port);
    agent.getSnmpConfig().setAuthenticationPassword((String)CompanyDefaults.getOEMObject("DEFAULT_LOGIN_PASSWORD"));

    ProductDefaults productDefaults = CompanyDefaults.getOEMObject("product.default.class",new ProductDefaults());
    productDefaults.setupAgent(agent, ProductDefaults.Type.get(type));
    SequentialMibFact fact = new SequentialMibFact(agent, new InetSocketAddress(host, port));
    // The rules XML is read from the classpath, not from the file system.
    InputStream rulesStream = DetectionCLI.class.getResourceAsStream(DetectionCLI.DEFAULT_RULES_PATH);
    facade = new HiRulesFacade(rulesStream);

    // The facade steps must run in this order: register parseables, parse, assemble, preInit with
    // the fact, initialize, then interpret with the engine.
    facade.setParseables();
    facade.parse();
    Interpretable interpretable = null;
    
    interpretable = facade.assembleRules();
    interpretable = facade.preInit(interpretable, fact);
    interpretable = facade.initializeRules(interpretable);
    List<Rule> printable = null;
    printable = facade.interprete(interpretable, engine);
    printer.setPrintableResult(printable);

    System.out.println(printer.outputString());
    // Hands the parser instance back and empties the engine's activated list, so a later run on
    // the same objects starts with no fired rules.
    facade.returnParser();
    engine.clearActivatedRules();
  }

  /**
   * Each call creates a new Mib and registers it through Mib.setMib, replacing any instance set
   * before.
   */
  private Mib getMib() {
    Mib mib = new Mib();
    Mib.setMib(mib);
    return mib;
  }

  private void loadMibDefinitions(String appName, String fileComp) throws Exception {
    mib = getMib();
    Properties props = new Properties();
    // Repeated definitions in the XML are ignored instead of causing a load error.
    props.put(MIBLoader.IGNORE_MULTIPLE_DEFINITIONS, "true");
    // The company key and device type form the path, e.g. company renvaza and type switch give
    // /com/renvaza/products/apps/switch/mib.xml. A missing resource yields a null stream.
    InputStream mibXml = DetectionCLI.class.getResourceAsStream("/com/"+fileComp+"/products/apps/"+appName+"/mib.xml");
    MIBLoader.loadXML(mib, mibXml, props);
  }

  /**
   * Writes one line per fired message, in the form Rule:<id>@@<level>@@<message>. A rule with two
   * fired messages therefore produces two lines with the same id and level.
   */
  private class CLIPrinter extends AbstractPrinter {
    private final static String DELIMITER = "@@";
    private final static String NEWLINE = "\n";
   
    public String outputString() {
      StringBuilder result = new StringBuilder();

      for (Rule rule : super.getPrintableResult()) {
        for (String message : rule.getFiredMessages()) {
          result.append("Rule:").append(rule.getRuleId()).append(DELIMITER);
          result.append(rule.getLevel()).append(DELIMITER).append(message);
          result.append(NEWLINE);
        }
      }

      return result.toString();
    }
  }
}
