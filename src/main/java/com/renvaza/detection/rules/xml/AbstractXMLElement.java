package com.renvaza.detection.rules.xml;

/**
 * Base of all elements read from the rules XML. Every element knows the name
 * of its XML element and the id of the rule it belongs to.
 */
public abstract class AbstractXMLElement {

    /**
     * Both fields stay null until the XML reader sets them; nothing here checks them.
     */
    private String elementName;
    private String ruleId;

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleId() {
        return ruleId;
    }
}
