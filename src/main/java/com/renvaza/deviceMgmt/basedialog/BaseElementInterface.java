package com.renvaza.deviceMgmt.basedialog;

/**
 * An element of a dialog (a column of a table, a field of a record) that is
 * shown with a text.
 */
public interface BaseElementInterface {

    /**
     * @return the text (label, column title) of the element
     */
    public String getText();
}
