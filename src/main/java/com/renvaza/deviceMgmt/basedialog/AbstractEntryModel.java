package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.text.MessageFormat;

/**
 * Limits inserts either by a fixed count or by a scalar read from the agent.
 */
public abstract class AbstractEntryModel implements SNMPEntryModel
{

    private String maxEntryAttributeName;

    private Integer maxEntryCount;

    /**
     * @return the name of the attribute containing the maximum of entries 
     */
    public String getMaxEntryAttributeName()
    {
        return maxEntryAttributeName;
    }

    /**
     * Sets the name of the attribute containing the maximum of entries 
     * @param maxEntryAttributeName
     */
    public void setMaxEntryAttributeName(String maxEntryAttributeName)
    {
        this.maxEntryAttributeName = maxEntryAttributeName;
    }

    /**
     * Retrieves the maximal number from the agent
     * 
     * @return maximal number of entries
     */
    private Number getMaxEntryValue(SNMPAgent agent) throws SnmpException, InterruptedException
    {
        // A fixed count takes precedence over the attribute; with neither set the result is null
        // and no limit applies.
        Number maxEntryValue = null;

        if (maxEntryCount != null)
        {
            maxEntryValue = maxEntryCount;
        }
        else if (maxEntryAttributeName != null)
        {
            // The scalar must hold a Number, or the cast throws.
            maxEntryValue = (Number) MibTableUtilities.getScalarVariable(agent, maxEntryAttributeName);
        }

        return maxEntryValue;
    }

    /**
     * Gets the maximal number of entries allowed
     * 
     * @return
     */
    public Integer getMaxEntryCount()
    {
        return maxEntryCount;
    }

    /**
     * Sets the maximal number of entries allowed. If not set or null, if no static value exists use MaxEntryAttributeName instead
     * 
     * @param maxEntryCount
     *            maximal number of entries allowed
     */
    public void setMaxEntryCount(Integer maxEntryCount)
    {
        this.maxEntryCount = maxEntryCount;
    }

    /**
     * Checks if insert an entry is allowed by retrieving the maximal number of entries from the agent and comparing it with the current number of entries.<BR>
     * <BR>
     * <B>Is an update of the underlying MIB-Objekt necessary to execute this method, please ensure, that a proper handling is ensured!</B>
     * 
     * @param agent
     * @param table
     * @throws SnmpException
     * @throws InterruptedException
     */
    public void checkMaxEntryValue(SNMPAgent agent, MibTable table) throws SnmpException, InterruptedException
    {
        Number maxEntryValue = getMaxEntryValue(agent);
        if (maxEntryValue != null)
        {
            // Refreshed first so the count reflects the agent, not a stale cached table.
            table.refreshTable();
            int noOfEntries = table.getNoOfEntries();
            // Refuses when the table is already full: with a maximum of 8 and 8 entries, one more
            // would make 9. A maximum of 0 refuses every insert.
            if (noOfEntries >= maxEntryValue.intValue())
            {
                throw new NoMoreEntriesAllowedException(getErrorText(maxEntryValue));
            }
        }
    }

    /**
     * @param maxEntryValue
     * @return
     */
    protected String getErrorText(Number maxEntryValue)
    {
        String errorText = BaseDialogUtilities.getString("infoDialog.noMoreEntriesAllowed.text");
        // The message's {0} receives the maximum, formatted for the locale, so 1000 may appear as
        // "1,000".
        errorText = new MessageFormat(errorText).format(new Object[]{maxEntryValue});
        return errorText;
    }

}
