package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Excludes every port whose ifIndex appears as a row in the LAG table, so load must run before
 * include is asked.
 */
public class BaseLAGFilter extends Filter
{
    private static final String MATTR_LAG_PORT_SPEED = "hmAgentLagDetailedPortSpeed";
    private static final String MATTR_LAG_IF_INDEX = "hmAgentLagDetailedIfIndex";
    private static final String MATTR_IF_INDEX = "ifIndex";

    private MibTable            lagTable = new DefaultMibTable(new String[] {MATTR_LAG_PORT_SPEED});
    
    @Override
    public void load(SNMPAgent agent) throws Exception
    {
        lagTable.setAgent(agent);
        // Reads the LAG table once here. include only looks rows up, so later LAG changes are not
        // seen until load runs again.
        lagTable.refreshTable();
    }
    
    /* Ports that are members of a LAG are excluded. */
    @Override
    public boolean include(MibTableEntry port)
    {
        boolean include = true;
        
        // Get the value of the ifIndex at that port entry
        try {
            Integer ifIndex = port.getIntegerValue(MATTR_IF_INDEX);
            
            // Determine if the port is a member of a LAG
            // getEntry will throw an exception if the entry
            // is not there.
            lagTable.getEntry(MATTR_LAG_IF_INDEX, ifIndex);
            
            // Exclude it since we had no exception above
            include = false;
        }
        catch(MibTableEntryException ex) {
            // Not a LAG member, include = true
        }
        
        return include;
    }
    
}
