package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Creates and removes the entries of a MIB table on the agent.
 */
public interface SNMPEntryModel {

    /**
     * Creates a new entry.
     * 
     * @param agent the agent
     * @param newOid index asked for the new entry, may be null
     * @return the index of the new entry
     */
    public Oid create(SNMPAgent agent, Oid newOid) throws InterruptedException, SnmpException,
            NoMoreEntriesAllowedException, MibTableEntryException;

    /**
     * Removes the entry with the given index.
     */
    public void remove(SNMPAgent agent, Oid requestOid) throws InterruptedException, SnmpException;

    /**
     * @return the name of the attribute the entry is created with
     */
    public String getAttributeName();

    /**
     * These two setters configure the entry limit that RowStatusModel.create checks through
     * checkMaxEntryValue before writing a row.
     */
    public void setMaxEntryAttributeName(String maxEntryAttributeName);

    public void setMaxEntryCount(Integer maxEntryCount);
}
