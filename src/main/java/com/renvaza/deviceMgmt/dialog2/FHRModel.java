/*
 * Models one ring redundancy configuration as the first row of an SNMP table of hmRpc attributes.
 * setAgent builds the table with thirteen columns and loadSynchron refreshes it. Every getter
 * reads through getEntry and yields null when there is no table or no row. write creates the row
 * when the table is empty or reuses the first row, then writes the settings inside row-status
 * transitions; delete sets that row to DESTROY. The supports* methods state which features this
 * model offers: round-trip delay, VLAN, on/off and nodes are supported, while react-on-link-change
 * and manager status are not.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class FHRModel implements RingRedundanceModel
{
    /**
     * Null until setAgent is called; loadSynchron and write dereference it without a check.
     */
    protected MibTable table;
    
    /**
     * Written as the group id of both ring ports.
     */
    protected static final Integer GROUP_ID = new Integer(1);
    static final String RINGPORT1_GROUPID = "hmRpcRingport1GroupID"; // $NON-NLS-1$
    static final String RINGPORT1_IFINDEX = "hmRpcRingport1IfIndex"; // $NON-NLS-1$
    static final String RINGPORT1_OPERSTATE = "hmRpcRingport1OperState"; // $NON-NLS-1$
    static final String RINGPORT2_GROUPID = "hmRpcRingport2GroupID"; // $NON-NLS-1$
    static final String RINGPORT2_IFINDEX = "hmRpcRingport2IfIndex"; // $NON-NLS-1$
    static final String RINGPORT2_OPERSTATE = "hmRpcRingport2OperState"; // $NON-NLS-1$
    static final String VLANID = "hmRpcVlanID"; // $NON-NLS-1$
    static final String ROW_STATUS = "hmRpcRowStatus"; // $NON-NLS-1$
    static final String CONFIG_OPER_STATE = "hmRpcConfigOperState"; // $NON-NLS-1$
    static final String MODE = "hmRpcAdminState"; // $NON-NLS-1$
    static final String REDUNDANCY_OPER_STATE = "hmRpcRedundancyOperState"; // $NON-NLS-1$
    static final String RPC_NODES = "hmRpcNodes";
    static final String ROUND_TRIP_DELAY = "hmRpcRoundTripDelay";

    @Override
    public boolean supportsRoundTripDelay()
    {
        return true;
    }
    
    @Override
    public Integer getConfigError()
    {
        // Maps the configuration state to codes: no error gives 0, ring-port link error 2,
        // single-side receive 3, another ring manager 4. Any other state, or a missing row, gives
        // null.
        Integer state = (Integer) this.get(CONFIG_OPER_STATE);
        if (state != null)
        {
	        if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.NO_ERROR.equals(state))
	            return new Integer(0);
	        else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.RINGPORT_LINK_ERROR.equals(state))
	            return new Integer(2);
	        else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.SINGLE_SIDE_RECEIVE.equals(state))
	            return new Integer(3);
	        else if (HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.ANOTHER_RM.equals(state))
	            return new Integer(4);
        }
        
        return null;
    }

    @Override
    public Boolean isManager()
    {
        Object mode = this.get(MODE);
        
        // Only the RM mode counts as manager, so a missing row also yields FALSE.
        if (HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM.equals(mode))
        {
            return Boolean.TRUE;
        }
        else
        {
            return Boolean.FALSE;
        }
    }

    @Override
    public Boolean isActive()
    {
        Object rowStatus = this.get(ROW_STATUS);
        
        if (SNMPv2_TC.RowStatus.ACTIVE.equals(rowStatus))
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    @Override
    public Boolean isConfigurationOk()
    {
        Object state = this.get(CONFIG_OPER_STATE);
        // Returns null rather than FALSE when the state is unreadable, so callers can tell an
        // unknown state from an error.
        return state == null ? null : Boolean.valueOf(HMRING_MGMT_SNMP_MIB.HM_RPC_CONFIG_OPER_STATE.NO_ERROR.equals(state));
    }

    @Override
    public Boolean isRedundanceWarranted()
    {
        Object state = this.get(REDUNDANCY_OPER_STATE);
        return state == null ?
                null :
                Boolean.valueOf(HMRING_MGMT_SNMP_MIB.HM_RPC_REDUNDANCY_OPER_STATE.RED_GUARANTEED.equals(state));
    }
    
    private Object get(String attributeName)
    {
    	MibTableEntry entry = getEntry();
    	return entry == null ? null : entry.getValue(attributeName);
    }
    
    private String getDisplayValue(String attributeName)
    {
    	Object value = get(attributeName);
    	String result = null;
    	try
        {
	    	// Looks up the attribute's MIB object type to turn the raw value into its display
	    	// form. Values that cannot be converted yield null.
	    	result = Mib.getMib().getObjectType(attributeName).convert2DisplayValue(value);
        } 
    	catch (NotConvertableException e)
        {
	        // no display value available, result stays null
        }
    	return result;
    }
    
    protected MibTable getTable(final SNMPAgent agent)
    {
        return new DefaultMibTable(
            agent, 
            new String[]
            {
                RINGPORT1_GROUPID,
                RINGPORT1_IFINDEX,
                RINGPORT1_OPERSTATE,
                RINGPORT2_GROUPID,
                RINGPORT2_IFINDEX,
                RINGPORT2_OPERSTATE,
                VLANID,
                ROW_STATUS,
                CONFIG_OPER_STATE,
                MODE,
                REDUNDANCY_OPER_STATE,
                ROUND_TRIP_DELAY,
                RPC_NODES
            });
    }
    
    @Override
    public void setAgent(SNMPAgent agent)
    {
        table = getTable(agent);
    }

    @Override
    public Boolean isRingConfigured()
    {
        // Null means no agent has been set yet; otherwise the ring counts as configured when the
        // table has any rows.
        return table == null ? null : Boolean.valueOf(table.getNoOfEntries() > 0);
    }

    @Override
    public Boolean isRingConfiguredAndEnabled()
    {
        // Collapses both three-valued checks into two values, so an unknown value counts as FALSE.
        return (Boolean.TRUE.equals(isRingConfigured()) && Boolean.TRUE.equals(isActive())) ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public void loadSynchron() throws SnmpException, InterruptedException
    {
        table.refreshTable();
    }

    private MibTableEntry getEntry()
    {
        // Only the first row is used; any further rows are ignored.
        if (table != null && table.getNoOfEntries() >= 1)
        {
          return table.getEntryAtIndex(0);
        }
        else
        {
          return null;
        }
    }

    @Override
    public void delete() throws InterruptedException, SnmpException
    {
        try
        {
            if (getEntry() != null)
                getEntry().writeValue(ROW_STATUS,
                    SNMPv2_TC.RowStatus.DESTROY);
        } 
        catch (AttributeNotDefinedException e)
        {
            throw new SnmpException(e);
        }
    }

    @Override
    public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId,
    		boolean manager, boolean reactOnLinkChange, boolean active, Integer nodes, Number ringRecoveryDelay) throws SnmpException, InterruptedException
    {
        // Attributes and values are parallel arrays matched by position, so both must change
        // together.
        String attributes[] = {
            RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID,
            RINGPORT2_IFINDEX, VLANID, MODE};

        Object values[] = {
            GROUP_ID,
            port1IfIndex,
            GROUP_ID,
            port2IfIndex,
            vlanId,
            manager ? HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RS};

        MibTableEntry entry;
        Integer rowStatus;
        // An empty table gets a new row indexed by the fast HIPER-Ring protocol value and 1,
        // started with CREATE_AND_WAIT. An existing row is set to NOT_IN_SERVICE so it can be
        // modified, following SNMPv2 RowStatus.
        if (this.table.getNoOfEntries() == 0)
        {
            entry = this.table.createEntry(new Oid(new int[]{HMRING_MGMT_SNMP_MIB.HM_RPC_RING_PROTOCOL.FAST_HIPERRING.intValue(), 1})); // $NON-NLS-1$
            rowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
        }
        else
        {
            entry = this.table.getEntryAtIndex(0);
            rowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
        }

        try
        {
        	// Order matters: the status goes first to open the row for changes, then the settings,
        	// and last the final status.
        	entry.writeValue(ROW_STATUS, rowStatus);
            entry.writeValue(attributes, values);
            if (manager) {
		        // The node count is written only for a manager. A null or negative count falls
		        // back to 5, so for example -1 becomes 5.
		        entry.writeValue(RPC_NODES, 
		        		nodes == null || nodes.intValue() < 0 ? new Integer(5) : nodes);
	        }
            // The final status decides whether the ring runs: ACTIVE or NOT_IN_SERVICE.
            entry.writeValue(ROW_STATUS, active ? SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
        } 
        catch (AttributeNotDefinedException e)
        {
            throw new SnmpException(e);
        }

    }

    @Override
    public boolean supportsVLAN()
    {
        return true;
    }

	@Override
	public boolean supportsReactOnLinkChange() {
		return false;
	}
	
	@Override
	public Boolean isReactOnLinkChangeEnabled() {
		return null;
	}

	@Override
	public boolean supportsOnOff() {
		return true;
	}

	@Override
	public boolean supportsNodes() {
		return true;
	}

	@Override
	public boolean supportsShowRedundanceManagerStatus() {
		return false;
	}

	@Override
	public Boolean isRedundanceManagerActive() {
		return null;
	}

	@Override
	public String getVlanID()
	{
		// Returns an empty string rather than null when there is no VLAN value.
		return this.get(VLANID) != null ? this.get(VLANID).toString() : ""; //$NON-NLS-1$
	}
	
    @Override
	public Integer getPort1IfIndex()
	{
		return (Integer)this.get(RINGPORT1_IFINDEX);
	}
	
	@Override
	public Integer getPort2IfIndex()
	{
		return (Integer)this.get(RINGPORT2_IFINDEX);
	}
	
	@Override
	public String getPort1OperState()
	{
		return getDisplayValue(RINGPORT1_OPERSTATE);
	}
	
	@Override
	public String getPort2OperState()
	{
		return getDisplayValue(RINGPORT2_OPERSTATE);
	}

	@Override
	public Number getRingRecoveryDelay() {
		return null;
	}



	@Override
	public Number getRoundTripDelay() {
		// The raw MIB value is cast directly, so the agent must report a Number for this column.
		return (Number)this.get(ROUND_TRIP_DELAY);
	}



	@Override
	public Integer getRpcNodes() {
		return (Integer)this.get(RPC_NODES);
	}
}
