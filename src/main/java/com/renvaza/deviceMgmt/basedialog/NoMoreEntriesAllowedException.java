package com.renvaza.deviceMgmt.basedialog;

/**
 * This Exception can be thrown in 
 * {@link SNMPEntryModel#create(SNMPAgent, Oid)} implementation to indicate, 
 * that the creation of new entries is no more allowed.
 */
public class NoMoreEntriesAllowedException extends RuntimeException {
    /**
     * Unchecked, so create implementations can throw it without declaring it.
     */
    public NoMoreEntriesAllowedException(String msg) {
       super(msg);
    }
}
