package com.renvaza.deviceMgmt.basedialog;

/**
 * Marks the models holding the data a dialog shows and edits.
 */
public interface DataModel {
}
