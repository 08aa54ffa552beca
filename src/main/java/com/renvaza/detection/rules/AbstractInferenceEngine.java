package com.renvaza.detection.rules;

import com.renvaza.detection.rules.parser.Interpretable;
import com.renvaza.detection.rules.parser.RuleParser;
import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

/**
 * The class implements {@link InferenceEngine} for implementing the "real"
 * work. In this relation the class is the base class. It wraps a {@link RuleParser}
 * reference and depending on the realization can return a list of activated rules.
 * Important is that after an evaluation the list must be clearable
 */
public abstract class AbstractInferenceEngine implements InferenceEngine {
  /**
   * Stays null until setInterpretable receives a RuleParser.
   */
  protected RuleParser rules;

  /**
   * returns the activated rules
   */
  public abstract List<Rule> getActivatedRules();

  /**
   * resets the list of fired rules
   */
  @Override
  public abstract void clearActivatedRules();

  public void setInterpretable(Interpretable inter) {
    // Other Interpretable types are ignored, and any previously set parser is kept.
    if (inter instanceof RuleParser) {
      rules = (RuleParser)inter;
    }
  }
}
