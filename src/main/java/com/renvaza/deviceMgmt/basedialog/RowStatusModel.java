/*
 * Creates and removes rows of an SNMP table by writing its RowStatus column. create first checks
 * the entry limit, then takes the given index or the smallest unused one and writes CREATE_AND_GO
 * or CREATE_AND_WAIT. With syncCreate set, it then polls the agent until the row can be read back.
 * remove writes DESTROY. getNextFreeIndex asserts it runs off the Swing thread.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RowStatusModel extends AbstractEntryModel {
    
    /**
     * With a 500 ms pause before each read, polling makes up to six reads, about 3 s of waiting in
     * all.
     */
    private static final int POLLING_COUNT = 5;
    private static final int POLLING_TIME = 500;
    /**
     * Agent retry count used during polling; the agent's own count is restored afterwards.
     */
    private final static Integer RETRY_COUNTER_FOR_POLLING = new Integer(POLLING_COUNT + 1);
    protected String rowStatusName;
    private CreateMode createMode = CreateMode.CREATE_AND_GO;
    private boolean syncCreate = false;
    
    /**
     * Shares the logger of the package's containers.
     */
    protected final static Logger LOGGER = LogHelper.getLogger(AbstractContainer.class.getPackage().getName());

    @Override
    public String getAttributeName() {
        return rowStatusName;
    }

    /**
     * Maps each choice to its SNMPv2-TC RowStatus value.
     */
    public enum CreateMode {
        CREATE_AND_GO(SNMPv2_TC.RowStatus.CREATE_AND_GO),
        CREATE_AND_WAIT(SNMPv2_TC.RowStatus.CREATE_AND_WAIT);
        
        private Integer mode;
        private CreateMode(Integer mode) {
            this.mode = mode;
        }
        
        public int getValue() {
            return mode.intValue();
        }
    }
    
    public RowStatusModel(String rowStatusName) {
        this.rowStatusName = rowStatusName;
    }
    
    public RowStatusModel(String rowStatusName, CreateMode createMode) {
        this(rowStatusName);
        this.createMode = createMode;
    }

    @Override
    public void remove(SNMPAgent agent, Oid index) throws InterruptedException, SnmpException {
        LOGGER.finer("Deleting RowStatus entry. Index: " + index + ", rowStatusName: " + rowStatusName);
        MibTableUtilities.setInstanceVariable(agent, rowStatusName, index,
                SNMPv2_TC.RowStatus.DESTROY);
    }

    @Override
    public Oid create(SNMPAgent agent, Oid index) throws InterruptedException,
            SnmpException, NoMoreEntriesAllowedException {

        // One-column table used only for the capacity check, which runs before anything is
        // written.
        MibTable mibTable = new DefaultMibTable(agent,new String[]{rowStatusName});
        mibTable.setName(rowStatusName + "_refreshCheckMax");
        this.checkMaxEntryValue(agent, mibTable);
        
        MibTableEntry mibTableEntry = null;
        // A null index means the smallest free index is chosen.
        if (index == null)
            mibTableEntry = mibTable.createEntry(getNextFreeIndex(agent));
        else 
            mibTableEntry = mibTable.createEntry(index);

        LOGGER.log(Level.FINER, "Creating RowStatus entry. Index: {0}, rowStatusName: {1}, createMode: {2}", new Object[]{mibTableEntry.getIndex(), rowStatusName, createMode});

        // Writing the RowStatus value asks the agent to create the row.
        mibTableEntry.writeValue(rowStatusName, Integer.valueOf(createMode.getValue()));
        
        int initialAgentRetryCounter = agent.getRetries();
        // The finally block restores the agent's retry count even when polling fails or is
        // interrupted.
        if (syncCreate) {
            try {
                agent.setRetries(RETRY_COUNTER_FOR_POLLING);
                // Poll until the new row can be read back from the agent.
                int i = 0;
                Object rowStatus = null;
                // i is tested with values 0 to 5 after reads one to six, so at most six reads
                // happen; a sixth null result ends the loop and throws.
                do {
                    Thread.sleep(POLLING_TIME);
                    rowStatus = MibTableUtilities.getInstanceVariable(agent,
                            mibTableEntry.getIndex(), rowStatusName);
                } while (rowStatus == null && (i++ < POLLING_COUNT));
                if (rowStatus == null) throw new RuntimeException("TimeOut");
            } finally {
                agent.setRetries(initialAgentRetryCounter);
            }
        }
        
        return mibTableEntry.getIndex();
    }
    
    /**
     * Returns the smallest positive index not used by any row: existing indexes 1, 2 and 4 give 3,
     * and an empty table gives 1. Without a RowStatus name it returns null.
     */
    public Oid getNextFreeIndex(SNMPAgent agent) throws SnmpException,
            InterruptedException {
        assert !EventQueue.isDispatchThread();
        Oid result = null;

        if (rowStatusName!=null) {
            DefaultMibTable tmpTable = new DefaultMibTable(agent, new String[] { rowStatusName });
            tmpTable.setName(rowStatusName + "_refreshGetNextFreeIndex");
            // Reads the whole RowStatus column from the agent, so the cost grows with the table
            // size.
            tmpTable.refreshTable();
            List<Long> indexList = new ArrayList<Long>();
            Iterator<MibTableEntry> itr = tmpTable.getIterator();
            while (itr.hasNext()) {
                Oid index = itr.next().getIndex();
                // Only single-node indexes can be compared; any longer index throws.
                if (index.getSize() != 1)
                    throw new RuntimeException("Cannot evaluate a new index with an Oid length > 1");
                indexList.add(index.getNodeAt(0));
            }
            long nextValidIndex = 1;
            while (indexList.contains(nextValidIndex)) nextValidIndex++;
    
            result = new Oid(nextValidIndex);
        } 
        
        return result;
    }
    
    public void setCreateMode(CreateMode createMode) {
        this.createMode = createMode;
    }
    
    /** 
     * If set, create() waits until the new row can be read back from the agent.
     * @param syncCreate sync create
     */
    public void setSyncCreate(boolean syncCreate) {
        this.syncCreate = syncCreate;
    }
}
