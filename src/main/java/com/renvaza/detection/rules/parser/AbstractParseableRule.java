package com.renvaza.detection.rules.parser;

import com.renvaza.detection.rules.InferenceEngine;

import java.util.List;

/**
 * Parser that is also the Interpretable given to an inference engine. assemble joins the element
 * lists of the given parsers into its own elements.
 */
public abstract class AbstractParseableRule
        extends AbstractParser
        implements Interpretable
{
    private InferenceEngine inferenceEngine;

    public abstract void assemble( List< AbstractParser > parser )
            throws Exception;

    /**
     * Setzt den InferenceEngine.
     *
     * @param inferenceEngineProcessor eine Instanz des InferenceEngines
     */
    @Override
    public void setInferenceEngine( InferenceEngine inferenceEngineProcessor )
    {
        this.inferenceEngine = inferenceEngineProcessor;
    }
    
    /**
     * Methode um den InferenceEngine zu bekommen.
     * 
     * @return inferenceEngine
     */
    @Override
    public InferenceEngine getInferenceEngine(){
        return inferenceEngine;
    }

}
