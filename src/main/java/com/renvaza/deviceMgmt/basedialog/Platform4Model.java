package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This Model is for platform 4 devices to create and remove entries.
 * 
 * 
 * It defines all variables, which are necessary for a remove operation in
 * platform4 devices.
 * 
 * 
 */
public class Platform4Model extends AbstractEntryModel {

    /**
     * number of pollings the remove is done
     */
    final private static int POLLING_COUNT = 5;

    /**
     * time for polling in ms
     */
    final private static int POLLING_TIME = 500;

    /**
     * retry counter for polling
     */
    final private static Integer RETRY_COUNTER_FOR_POLLING = new Integer(6);

    /**
     * status value for create of entries
     */
    private String createEntryName;

    /**
     * default value for createEntry
     */
    private Object valueForNewEntry;

    /**
     * attribute name(String) for remove operation in status variable
     */
    private String statusName;

    /**
     * value for disabling or removing a status variable
     */
    private Object destroyValue;

    /**
     * When false, remove returns right after the destroy write and does not wait for the agent to
     * drop the row.
     */
    private boolean syncRemove = false;

    /**
     * 
     * @param createEntryName
     *            name of create entry value to create a new entry
     * @param defaultValueCreate
     *            default value for createEntry
     * @param statusObjectOid
     *            name(String) of status variable for remove operation
     * @param destroyValue
     *            value for disabling/removing a status variable
     */

    public Platform4Model(String createEntryName, Object defaultValueCreate,
            String statusObjectOid, Object destroyValue) {

        this.createEntryName = createEntryName;
        this.valueForNewEntry = defaultValueCreate;
        this.statusName = statusObjectOid;
        this.destroyValue = destroyValue;
    }


    /**
     * Removes the row at requestOid by writing destroyValue into its status column. With
     * syncRemove it then polls until the row's status variable reads null.
     */
    public void remove(SNMPAgent agent, Oid requestOid)
            throws InterruptedException, SnmpException {


        MibTable statusTable = new DefaultMibTable(agent,
                new String[]{statusName});
        MibTableEntry statusEntry = statusTable.createEntry(requestOid);

        statusEntry.writeValue(statusName, destroyValue);

        // Keep the agent's retry count so the finally block restores it on every exit, including
        // timeout, interrupt and SnmpException.
        int rc = agent.getRetries();
        if (syncRemove) {
            try {
                agent.setRetries(RETRY_COUNTER_FOR_POLLING);
                int i = 0;

                Integer readObject;
                while (true) {
                    // Sleeps before each read. Non-null reads are counted up to POLLING_COUNT, so
                    // the sixth non-null read throws: about 6 x 500 ms of waiting.
                    Thread.sleep(POLLING_TIME);
                    // read the status variable of the removed entry
                    Object statusResult = MibTableUtilities.getInstanceVariable(
                            agent, requestOid, statusName);
                    // entry is gone; stop polling
                    if ((readObject = (Integer) statusResult) == null) {
                        break;
                    }
                    if (i < POLLING_COUNT) {
                        i++;
                    } else {
                        throw new RuntimeException("TimeOut");
                    }
                }

            } finally {
                agent.setRetries(rc);
            }
        }
    }

    /**
     * creation of a new entry
     * 
     * @return Oid of the new entry
     */
    public Oid create(SNMPAgent agent, Oid newOid)
            throws InterruptedException, SnmpException,
            NoMoreEntriesAllowedException, MibTableEntryException {

        MibTable myTable = new DefaultMibTable(agent,
                new String[]{statusName});
        // Read the current rows first. New rows are found later by comparing against this
        // snapshot.
        myTable.refreshTable();

        // Runs before any write, so a full table leaves the agent unchanged.
        checkMaxEntryValue(agent, myTable);

        List<Oid> l = new ArrayList<Oid>();
        Iterator it = myTable.getIterator();
        while (it.hasNext()) {
            Object indexOid = ((MibTableEntry) it.next()).getIndex();
            l.add((Oid) indexOid);
        }

        MibTable createTable = new DefaultMibTable(agent,
                new String[]{createEntryName});

        // create a new entry, add the newOid oid or use default value
        MibTableEntry tableEntry = createTable.createEntry(new Oid(0));
        tableEntry.writeValue(createEntryName, newOid == null ? valueForNewEntry : newOid);

        // Re-read the table. Every index not in the first snapshot counts as added.
        myTable.refreshTable();

        List<Oid> added = new ArrayList<Oid>();
        it = myTable.getIterator();
        while (it.hasNext()) {
            Object indexOid = ((MibTableEntry) it.next()).getIndex();
            if (!l.contains(indexOid)) {
                added.add((Oid) indexOid);
            }
        }

        // A row index is returned only when exactly one row appeared. No new row, or several
        // between the two reads, gives null.
        return added.size() == 1 ? added.get(0) : null;
    }

    public String getAttributeName() {
        return statusName;
    }

    public void setSyncRemove(boolean syncRemove) {
        this.syncRemove = syncRemove;
    }
}
