/*
 * Decides, for one LLDP remote entry, whether a protocol is found on one side of its local port
 * but neither that protocol nor an optional compare protocol is found on the other side.
 * setSynchronValues creates the local and remote protocol tables. processSynchronized fetches them
 * once per agent address and shares them across instances through a static map. isTrue then walks
 * the cached tables for the entry's port. The base setting picks which table must hold the
 * protocol; the other table's rows for the same port are then checked for its absence.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProtocolCondition extends MibCondition {
	
	private static final String LLDPXDOT1_LOC_PROT_ENTRY = "lldpXdot1LocProtocolEntry";
	private static final String LLDPXDOT1_REM_PROT_ENTRY = "lldpXdot1RemProtocolEntry";
	private static final String LLDPXDOT1_LOC_PROT_ID = "lldpXdot1LocProtocolId";
	private static final String LLDPXDOT1_REM_PROT_ID = "lldpXdot1RemProtocolId";
	private static final String LLDP_LOC_PORT_NUM = "lldpLocPortNum";
	private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
	
    private Protocol protocol;
    private Protocol compare;
    /**
     * Must be "rem" or "loc". Any other value makes isProtocol return false, and null throws when
     * an entry is checked.
     */
    private String base;
    
    MibTable locTable;
    MibTable remTable;
    
    /**
     * Static, so all ProtocolCondition instances share it, and clearSynchronValues on any instance
     * empties it for all of them.
     */
    private static SynchronizedValueMap SyncValueMap = new SynchronizedValueMap();
	
	/**
	 * Create a new protocol condition
	 */
	public ProtocolCondition() {
		super.setMibVariable("lldpRemPortId");
	}
	
	public void setProtocol(String protocol) {
		this.protocol = new Protocol(protocol);
	}
	
	public Protocol getProtocol() {
		return protocol;
	}
	
	public void setBase(String base) {
		this.base = base;
	}
	
	public String getBase() {
		return this.base;
	}
	
	public Protocol getCompare() {
		return compare;
	}
	
	public void setCompare(String compareProtocol) {
		compare = new Protocol(compareProtocol);
	}
	
	private boolean isProtocol(MibTableEntry entry) {
		boolean retVal = false;
		// Entries whose lldpRemPortId displays as FDB never match.
		if(!entry.getOctetStringValue(super.getMibVariable().getName()).toDisplayString().equals("FDB"))	{
			if (getBase().equals("rem")) {
				retVal = remProtocol(entry, locTable, remTable);
			} else if (getBase().equals("loc")) {
				retVal = locProtocol(entry, locTable, remTable);
			}
		}
		
		return retVal;
	}
		

     /**
      * With base "rem", this searches the local protocol rows for the protocol and then looks for
      * it in the remote rows of the same port.
      */
     private boolean remProtocol(MibTableEntry entryTyp, MibTable locT, MibTable remT) {
		boolean retVal = false;
		
		for (Iterator it = locT.getIterator(); it.hasNext();) {
			MibTableEntry entry = (MibTableEntry) it.next();
			// A local row counts only if its port equals the entry's lldpRemLocalPortNum and its
			// protocol id string contains the predefined octet string of the protocol.
			if (entryTyp.getValue(LLDP_REM_LOC_PORT_NUM).equals(entry.getValue(LLDP_LOC_PORT_NUM)) && 
					entry.getOctetStringValue(LLDPXDOT1_LOC_PROT_ID).toString().contains(
							ConditionHelper.getPredefinedOctetString(getProtocol()
									.getProtocolName()).toString())) {
				// This is reassigned for each matching local row, so the last matching row on the
				// port decides the result.
				retVal = true;
				List<OctetString> values = new ArrayList<OctetString>();
				
				for (Iterator it2 = remT.getIterator(); it2.hasNext();) {
					MibTableEntry entry2 = (MibTableEntry) it2.next();
					if (entry2.getValue(LLDP_REM_LOC_PORT_NUM).equals(entry.getValue(LLDP_LOC_PORT_NUM))) {
						values.add(entry2.getOctetStringValue(LLDPXDOT1_REM_PROT_ID));
					} 
				}
				
				// The hex forms are compared. The result falls back to false as soon as one remote
				// id contains the protocol or the compare protocol. For example, if the protocol
				// is found locally on port 5 and there are no remote rows for port 5, values is
				// empty and the result stays true.
				for (OctetString value : values) {
					String valueString = value.toHexString();
					String prot = ConditionHelper
							.getPredefinedOctetString(getProtocol().getProtocolName()).toHexString();
					// Without a compare protocol, comp is empty and only the main protocol is
					// checked.
					String comp = getCompare() != null ? ConditionHelper.getPredefinedOctetString(
							getCompare().getProtocolName()).toHexString() : "";
					
					if (valueString.contains(prot)) {
                        retVal = false;
                        break;
                    } else if (!comp.isEmpty() && valueString.contains(comp)) {
                        retVal = false;
                        break;
                    }
				}
			}
		}
		return retVal;
	}
     
     /**
      * Mirror of remProtocol. It finds the protocol among the remote rows on the entry's port,
      * then looks for it or the compare protocol among the local rows of that port.
      */
     private boolean locProtocol(MibTableEntry entryTyp, MibTable locT, MibTable remT) {
 		boolean retVal = false;
 		
 		for (Iterator it = remT.getIterator(); it.hasNext();) {
 			MibTableEntry entry = (MibTableEntry) it.next();
 			if (entryTyp.getValue(LLDP_REM_LOC_PORT_NUM).equals(entry.getValue(LLDP_REM_LOC_PORT_NUM)) && 
 					entry.getOctetStringValue(LLDPXDOT1_REM_PROT_ID).toString().contains(
 							ConditionHelper.getPredefinedOctetString(getProtocol()
 									.getProtocolName()).toString())) {
 				retVal = true;
 				List<OctetString> values = new ArrayList<OctetString>();
 				
 				for (Iterator it2 = locT.getIterator(); it2.hasNext();) {
 					MibTableEntry entry2 = (MibTableEntry) it2.next();
 					if (entry2.getValue(LLDP_LOC_PORT_NUM).equals(entry.getValue(LLDP_REM_LOC_PORT_NUM))) {
 						values.add(entry2.getOctetStringValue(LLDPXDOT1_LOC_PROT_ID));
 					} 
 				}
 				
 				for (OctetString value : values) {
					String valueString = value.toHexString();
					String prot = ConditionHelper
							.getPredefinedOctetString(getProtocol().getProtocolName()).toHexString();
					String comp = getCompare() != null ? ConditionHelper.getPredefinedOctetString(
							getCompare().getProtocolName()).toHexString() : "";
					
					if (valueString.contains(prot)) {
                        retVal = false;
                        break;
                    } else if (!comp.isEmpty() && valueString.contains(comp)) {
                        retVal = false;
                        break;
                    }
				}
 			}
 		}
 		return retVal;
 	}
    
    @Override
    public void setSynchronValues() {
    	locTable = new DefaultMibTable(LLDPXDOT1_LOC_PROT_ENTRY, new String[] { LLDPXDOT1_LOC_PROT_ID});
    	remTable = new DefaultMibTable(LLDPXDOT1_REM_PROT_ENTRY, new String[] { LLDPXDOT1_REM_PROT_ID});
    }
    
    @Override
    public void processSynchronized(SNMPAgent agent) throws Exception {
    	// The first condition to see an agent address stores and fetches its own tables. Later
    	// calls for the same address, from this or any other instance, swap in the stored tables
    	// instead of querying again. setSynchronValues must have run first, because the table
    	// names are read here.
    	if (!SyncValueMap.containsSNMPAgent(agent)) {
    		SyncValueMap.addAgent(agent, locTable.getName(), locTable);
    		SyncValueMap.addAgent(agent, remTable.getName(), remTable);
    		locTable.setAgent(agent);
    		remTable.setAgent(agent);
    		locTable.refreshTable();
    		remTable.refreshTable();
    	} else {
    		locTable = SyncValueMap.getTable(agent, LLDPXDOT1_LOC_PROT_ENTRY);
    		remTable = SyncValueMap.getTable(agent, LLDPXDOT1_REM_PROT_ENTRY);
    	}
    }
    
    @Override
    public void clearSynchronValues() {
    	SyncValueMap.clear();
    }
    
	@Override
	public State isTrue(Object obj, MibTableEntry entry) {
		// TRUE if the base side has the protocol and the other side has neither it nor the compare protocol
		return isProtocol(entry) ? State.TRUE : State.FALSE;	
	}
}
