package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.AbstractFact;
import com.renvaza.detection.rules.InferenceEngine;
import com.renvaza.detection.rules.xml.Rule;

import java.util.List;

/**
 * Ein Interpretable ist die Menge der zusammengesetzten Regeln, die mit
 * einem Fakt geladen und von einem InferenceEngine ausgewertet werden.
 */
public interface Interpretable
{
    /**
     * Setzt den Fakt und fordert die Daten an, die die Regeln brauchen.
     *
     * @param fact der Fakt, aus dem die Daten kommen
     */
    public void preInit( AbstractFact fact )
            throws Exception;

    /**
     * Laedt die Fakten der Regeln.
     */
    public void initialize()
            throws Exception;

    /**
     * Wertet die Regeln mit dem gesetzten InferenceEngine aus.
     *
     * @return die Liste der gefeuerten Regeln
     */
    public List< Rule > start()
            throws Exception;

    /**
     * Setzt die gefeuerten Meldungen und die geladenen Werte zurueck.
     */
    public void clearRules();

    /**
     * start() evaluates the rules with the engine set here.
     */
    public void setInferenceEngine( InferenceEngine inferenceEngineProcessor );

    public InferenceEngine getInferenceEngine();
}
