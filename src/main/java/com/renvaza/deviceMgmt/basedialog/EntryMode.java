package com.renvaza.deviceMgmt.basedialog;

/**
 * How a new table entry is made: {@link #DIALOG} asks the user for the index
 * of the entry in a dialog, {@link #DIRECT} creates it without asking.
 */
public enum EntryMode {
    /**
     * With DIALOG, a CREATE action asks the user for an integer index through EntryDialog.
     */
    DIALOG,
    DIRECT;
}
