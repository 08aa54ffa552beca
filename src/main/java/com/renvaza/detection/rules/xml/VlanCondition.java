/*
 * Flags an LLDP remote entry when a VLAN id on its local port, taken from one side's protocol-VLAN
 * table, is missing from the other side's table. setSynchronValues builds the local and remote
 * tables. processSynchronized fetches them once per agent address into a static map shared by all
 * instances. isTrue then compares the cached rows. The base setting chooses which side's ids must
 * appear on the other side.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VlanCondition extends MibCondition {
	
	private static final String LLDP_LOC_PROT_VLAN_ENTRY = "lldpXdot1LocProtoVlanEntry";
	private static final String LLDP_REM_PROT_VLAN_ENTRY = "lldpXdot1RemProtoVlanEntry";
	private static final String LLDPXDOT1_LOC_PROT_VLAN_ID = "lldpXdot1LocProtoVlanId";
	private static final String LLDPXDOT1_REM_PROT_VLAN_ID = "lldpXdot1RemProtoVlanId";
	private static final String LLDPXDOT1_LOC_PROTO_VLAN_ENABLED = "lldpXdot1LocProtoVlanEnabled";
	private static final String LLDPXDOT1_REM_PROTO_VLAN_ENABLED = "lldpXdot1RemProtoVlanEnabled";
	private static final String LLDP_LOC_PORT_NUM = "lldpLocPortNum";
	private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
	
	/**
	 * Must be "rem" or "loc". Any other value makes compareVlan return false, and null throws when
	 * an entry is checked.
	 */
	private String base;
	
	private MibTable locTable;
	private MibTable remTable;
	
	/**
	 * Static and shared by every VlanCondition, keyed by agent address. clearSynchronValues on any
	 * instance empties it.
	 */
	private static SynchronizedValueMap SyncValueMap = new SynchronizedValueMap();
	
	/**
	 * Creates a new VlanCondition 
	 */
	public VlanCondition() {
		super.setMibVariable("lldpRemPortId");
	}
	
	/**
	 * Sets a base for this condition
	 * 
	 * @param base "rem" or "loc"
	 */
	public void setBase(String base) {
		this.base = base;
	} 
	
	/**
	 * @return the base "rem" or "loc"
	 */
	public String getBase() {
		return this.base;
	}
	
	/**
	 * Compare the lldpXdot1LocProtoVlanId and the lldpXdot1RemProtoVlanId values
	 * 
	 * @param entry
	 * @return true if the other side has no VLAN ids on the port or lacks the VLAN id of the base side
	 */
	private boolean compareVlan(MibTableEntry entry) {
		boolean retVal = false;
		// Entries whose lldpRemPortId displays as FDB are never flagged.
		if(!entry.getOctetStringValue(super.getMibVariable().getName())
				.toDisplayString().equals("FDB"))	{
			if (getBase().equals("rem")) {
				retVal = remVlan(entry, this.locTable, this.remTable);
			} else if (getBase().equals("loc")) {
				retVal = locVlan(entry, this.locTable, this.remTable);
			}
		}
		
		return retVal; 
	}  
	
	/**
	 * With base "rem", this takes each local VLAN row on the entry's port and collects the remote
	 * VLAN ids reported for the same port.
	 */
	private boolean remVlan(MibTableEntry entryTyp, MibTable locT, MibTable remT) {
		boolean retVal = false;
		
		for (Iterator it = locT.getIterator(); it.hasNext();) {
			MibTableEntry entry = (MibTableEntry) it.next();
			if (entryTyp.getValue(LLDP_REM_LOC_PORT_NUM)
					.equals(entry.getValue(LLDP_LOC_PORT_NUM))) { 
				int retValServer = 
						entry.getIntegerValue(LLDPXDOT1_LOC_PROT_VLAN_ID);
				
				List<Integer> values = new ArrayList<Integer>();
				
				for (Iterator it2 = remT.getIterator(); it2.hasNext();) {
					MibTableEntry entry2 = (MibTableEntry) it2.next();
					if (entry2.getValue(LLDP_REM_LOC_PORT_NUM).equals(entry.getValue(LLDP_LOC_PORT_NUM))) {
						values.add(entry2.getIntegerValue(LLDPXDOT1_REM_PROT_VLAN_ID));						
					}
				}
				
				// Together, the two branches set true whenever the local id is absent from values,
				// which includes an empty list. retVal never returns to false, so one missing id
				// on the port is enough. For example, local VLANs 10 and 20 on port 3 with only
				// remote VLAN 10 gives true, because 20 is missing.
				if (!(values.contains(retValServer)) && values.size() != 0 ) {
					retVal = true;
				} else if (values.size() == 0) {
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Mirror of remVlan. Each remote VLAN id on the entry's port must appear among the local ids
	 * for that port.
	 */
	private boolean locVlan(MibTableEntry entryTyp, MibTable locT, MibTable remT) {
		boolean retVal = false;
		
		for (Iterator it = remT.getIterator(); it.hasNext();) {
			MibTableEntry entry = (MibTableEntry) it.next();
			if (entryTyp.getValue(LLDP_REM_LOC_PORT_NUM)
					.equals(entry.getValue(LLDP_REM_LOC_PORT_NUM))) { 
				int retValServer = 
						entry.getIntegerValue(LLDPXDOT1_REM_PROT_VLAN_ID);
				
				List<Integer> values = new ArrayList<Integer>();
				
				for (Iterator it2 = locT.getIterator(); it2.hasNext();) {
					MibTableEntry entry2 = (MibTableEntry) it2.next();
					if (entry2.getValue(LLDP_LOC_PORT_NUM).equals(entry.getValue(LLDP_REM_LOC_PORT_NUM))) {
						values.add(entry2.getIntegerValue(LLDPXDOT1_LOC_PROT_VLAN_ID));						
					}
				}
				
				if (!(values.contains(retValServer)) && values.size() != 0 ) {
					retVal = true;
				} else if (values.size() == 0) {
					retVal = true;
				}
			}
		}
		return retVal;
	}  
	
	@Override
    public void setSynchronValues() {
    	locTable = new DefaultMibTable(LLDP_LOC_PROT_VLAN_ENTRY, new String[] { LLDPXDOT1_LOC_PROT_VLAN_ID, LLDPXDOT1_LOC_PROTO_VLAN_ENABLED});
    	remTable = new DefaultMibTable(LLDP_REM_PROT_VLAN_ENTRY, new String[] { LLDPXDOT1_REM_PROT_VLAN_ID, LLDPXDOT1_REM_PROTO_VLAN_ENABLED});
    }
    
    @Override
    public void processSynchronized(SNMPAgent agent) throws Exception {
    	// The first call for an agent address registers and refreshes this instance's tables.
    	// Later calls for that address reuse the stored tables. setSynchronValues must run first,
    	// because the tables' names are read here.
    	if (!SyncValueMap.containsSNMPAgent(agent)) {
    		SyncValueMap.addAgent(agent, locTable.getName(), locTable);
    		SyncValueMap.addAgent(agent, remTable.getName(), remTable);
    		locTable.setAgent(agent);
    		remTable.setAgent(agent);
    		locTable.refreshTable();
    		remTable.refreshTable();
    	} else {
    		locTable = SyncValueMap.getTable(agent, LLDP_LOC_PROT_VLAN_ENTRY);
    		remTable = SyncValueMap.getTable(agent, LLDP_REM_PROT_VLAN_ENTRY);
    	}
    }

    @Override
	public void clearSynchronValues() {
		SyncValueMap.clear();
	}

	@Override
	public State isTrue(Object obj, MibTableEntry entry) {
		return compareVlan(entry) ? State.TRUE : State.FALSE;
	}

}
