package com.renvaza.detection.rules;

import com.renvaza.detection.rules.parser.ExclusiveConditionParser;
import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.parser.MessageParser;
import com.renvaza.detection.rules.parser.Parser;
import com.renvaza.detection.rules.parser.RuleParser;
import com.renvaza.detection.rules.parser.ServerTableParser;
import com.renvaza.detection.rules.xml.Rule;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The HiRulesFacade combines the different parts of the rule subsystem
 * to which a facade gives access.
 */
public class HiRulesFacade {
  /**
   * Stays null with the no-argument constructor, so later calls then throw NullPointerException.
   */
  private Parser parser = null;

  public HiRulesFacade() { }

  /**
   *
   * Gets a parser instance for the given parseable.
   */
  public HiRulesFacade(File file) {
    parser = Parser.getInstance(file);
  }

  /**
   *
   * Gets a parser instance for the given parseable.
   */
  public HiRulesFacade(String path) {
    parser = Parser.getInstance(path);
  }

  /**
   *
   * Gets a parser instance for the given parseable.
   */
  public HiRulesFacade(InputStream input) {
    parser = Parser.getInstance(input);
  }

  /**
   * Sets the parseable objects which shall be parsed by the parser.
   */
  public void setParseables() {
    List parseables = new ArrayList();

    parseables.add(new RuleParser());
    parseables.add(new ServerTableParser());
    parseables.add(new MessageParser());
    parseables.add(new ExclusiveConditionParser());
    
    parser.setParseables(parseables);
  }

  public void returnParser() {
    // Counterpart to the Parser.getInstance call made in the constructors.
    Parser.returnInstance();
  }

  public Parser getParser() {
    return parser;
  }

  public void parse() {
    parser.parse();
  }

  public Interpretable assembleRules() throws Exception {
    // Assembles the parseable rule with all registered parseables. setParseables must have been
    // called first.
    parser.readParseableRule().assemble(parser.getParseables());
    return parser.readParseableRule();
  }

  public Interpretable preInit(Interpretable inter, AbstractFact fact) throws Exception {
    inter.preInit(fact);
    return inter;
  }
  public Interpretable initializeRules(Interpretable inter) {
    // Checked failures are rethrown as RuntimeException with the original as cause.
    try {
      inter.initialize();
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    return inter;
  }

  public List<Rule> interprete(Interpretable inter, InferenceEngine engine) throws Exception {
    // The engine must be set before start, which runs the inference and returns its result.
    inter.setInferenceEngine(engine);
    return inter.start();
  }

  public void clearRules(Interpretable inter) {
    inter.clearRules();
  }
}
