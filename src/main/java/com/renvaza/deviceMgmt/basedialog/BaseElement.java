package com.renvaza.deviceMgmt.basedialog;

/**
 * An element of a dialog: the name of the MIB object it shows and the text
 * (label or column title) it is shown with.
 */
public class BaseElement implements BaseElementInterface {

    private String objectTypeName;

    private String text;

    /**
     * @param objectTypeName name of the MIB object, may be null for elements
     *            that show no MIB object
     * @param text label or column title of the element
     */
    public BaseElement(String objectTypeName, String text) {
        this.objectTypeName = objectTypeName;
        this.text = text;
    }

    /**
     * Not declared by BaseElementInterface; returns null for elements built without a MIB object.
     */
    public String getObjectTypeName() {
        return objectTypeName;
    }

    /**
     * Returned as stored, with no null check.
     */
    public String getText() {
        return text;
    }
}
