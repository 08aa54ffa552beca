package com.renvaza.detection.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.detection.DetectionCLI;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.parser.Parser;
import com.renvaza.detection.rules.xml.AbstractCondition.State;
import com.renvaza.detection.rules.xml.ExcludedRule;
import com.renvaza.detection.rules.xml.ReachableCondition;
import com.renvaza.detection.rules.xml.Rule;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.MIBLoader;
import com.renvaza.network.mib.Mib;
import com.renvaza.stubs.SwitchStandIn;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The default rules run the way DetectionCLI runs them, against the switch stand-in.
 */
class DetectionRulesTest {

  @BeforeAll
  static void loadMib() throws Exception {
    Mib mib = new Mib();
    // The new Mib is installed as the shared instance before loading, so the rules and the agent
    // code find the same object filled.
    Mib.setMib(mib);
    Properties props = new Properties();
    props.put("ignoreMultipleDefinitions", "true");
    MIBLoader.loadXML(mib, DetectionCLI.class.getResourceAsStream("/com/renvaza/products/apps/omL2P/mib.xml"), props);
  }

  @AfterEach
  void resetPing() {
    // Without this reset, the stub resolver that answers false would stay in place for every later
    // test.
    ReachableCondition.setPingResolver(new ReachableCondition.PingResolver());
  }

  /** runs the default rules against the stand-in with the given data, returns "id@@level@@message" per fired message */
  private List<String> detect(String data) throws Exception {
    SwitchStandIn standIn = new SwitchStandIn();
    int port = standIn.start(0, data);
    HiRulesFacade facade = new HiRulesFacade(DetectionCLI.class.getResourceAsStream(DetectionCLI.DEFAULT_RULES_PATH));
    HiInferenceEngine engine = new HiInferenceEngine();
    try {
      AgentModel agent = new AgentModel(InetAddress.getLoopbackAddress());
      agent.setSnmpPortNo(port);
      new ProductDefaults().setupAgent(agent, ProductDefaults.Type.omL2P);
      facade.setParseables();
      facade.parse();
      Interpretable rules = facade.assembleRules();
      facade.preInit(rules, new SequentialMibFact(agent, new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
      facade.initializeRules(rules);
      List<String> hits = new ArrayList<String>();
      for (Rule rule : facade.interprete(rules, engine)) {
        for (String message : rule.getFiredMessages()) {
          // The "@@" separator lets the test split the rule id back off, and sorting makes the
          // list independent of the order in which rules fire.
          hits.add(rule.getRuleId() + "@@" + rule.getLevel() + "@@" + message);
        }
      }
      facade.clearRules(rules);
      Collections.sort(hits);
      return hits;
    } finally {
      facade.returnParser();
      engine.clearActivatedRules();
      standIn.stop();
    }
  }

  @Test
  void rulesFireForTheBrokenConfigurationOnly() throws Exception {
    // This runs with the default ping resolver, and the clean data must fire no rule at all.
    assertEquals(Collections.emptyList(), detect("detection-clean.txt"));

    // every LLDP neighbour is reported unreachable
    ReachableCondition.setPingResolver(new ReachableCondition.PingResolver() {
      @Override
      protected boolean isReachable(InetAddress address, int timeout) {
        return false;
      }
    });
    List<String> ids = new ArrayList<String>();
    List<String> hits = detect("detection-errors.txt");
    for (String hit : hits) {
      // Keeps only the rule id, which is the text before the first "@@".
      ids.add(hit.substring(0, hit.indexOf("@@")));
    }
    // locationMissing is suppressed by contactMissing, the management station (127.0.0.1) answers
    assertEquals(List.of("contactMissing", "gatewayMissing", "ingressFilteringOff", "neighbourUnreachable", "neighbourUnreachable",
        "noFullDuplexMau", "portLinkDown", "rstpNeighbour", "vlanNeighbour"), ids);
    // Checks the level and the full message text of one hit; the whole list is the failure
    // message.
    assertTrue(hits.contains("ingressFilteringOff@@Information@@Information: Port 1/2 (port VLAN 1) accepts frames"
        + " of VLANs it is no member of: ingress filtering is switched off."), hits.toString());
  }

  @Test
  void malformedRulesDocumentIsReported() {
    RuntimeException ex = assertThrows(RuntimeException.class,
        () -> new HiRulesFacade(new ByteArrayInputStream("<rules enabled=\"true\"><rule id=\"x\">".getBytes())));
    assertTrue(ex.getMessage().startsWith("Cannot load rules document"), ex.getMessage());
    // No facade exists to call returnParser on, so the parser instance is returned directly before
    // the next facade is built.
    Parser.returnInstance();

    // well-formed, but the condition does not fit the type of its MIB object
    HiRulesFacade facade = new HiRulesFacade(new ByteArrayInputStream(("<rules enabled=\"true\"><rule id=\"x\" level=\"error\">"
        + "<serverTable name=\"ifEntry\"><isBits value=\"ifAdminStatus\"/></serverTable></rule></rules>").getBytes()));
    try {
      facade.setParseables();
      // The document itself parses, but parse() rejects isBits because ifAdminStatus does not have
      // BITS syntax.
      ex = assertThrows(RuntimeException.class, () -> facade.parse());
      assertEquals("The given MIB variable ifAdminStatus is no BITS Syntax Type", ex.getMessage());
    } finally {
      facade.returnParser();
    }
  }

  @Test
  void excludedRuleHoldsOnlyWhileTheOtherRuleHasNotFired() {
    Rule other = new Rule();
    other.setRuleId("contactMissing");
    ExcludedRule excluded = new ExcludedRule();
    excluded.setExcludedRuleId("contactMissing");
    // With an empty list the exclusion holds; once a rule with the id contactMissing is in the
    // list, it no longer holds.
    assertEquals(State.TRUE, excluded.isTrue(new ArrayList<Rule>(), null));
    assertEquals(State.FALSE, excluded.isTrue(List.of(other), null));
  }
}
