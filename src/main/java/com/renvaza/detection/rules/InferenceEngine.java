package com.renvaza.detection.rules;

/**
 * An inference engine evaluates the assembled rules against the loaded facts
 * and collects the rules which fired. After an evaluation the collected rules
 * must be clearable, so the engine can be used again.
 */
public interface InferenceEngine {
  /**
   * evaluates the rules of the interpretable which was handed to the engine
   */
  public void inference();

  /**
   * resets the list of fired rules
   */
  public void clearActivatedRules();
}
