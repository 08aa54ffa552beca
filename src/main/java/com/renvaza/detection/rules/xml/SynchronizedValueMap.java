package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a container for example lldpRemoteTable <SNMPAgent, Table<lldpRemTable>>
 * 
 */
class SynchronizedValueMap {
	
	/**
	 * Tables of one agent by name; addTable keeps the first table stored under a name.
	 */
	class Tables {
		Map<String, MibTable> tables = new HashMap<String, MibTable>();
		
		protected void addTable(String table, MibTable tab) {
			if (!tables.containsKey(table)) {
				tables.put(table, tab);
			}
		}
		
		protected MibTable getTable(String table) {
			return tables.get(table);
		}
	}
	/**
	 * Container for storage
	 */
	private Map<SNMPAgent, Tables> snmpAgents = 
			new HashMap<SNMPAgent, Tables>();
	
	/**
	 * Adds a table for a SNMPAgent to this container
	 * 
	 * @param agent
	 */
	public void addAgent(SNMPAgent agent, String tabName, MibTable table) {
		if (!containsSNMPAgent(agent)) {
			Tables tables = new Tables();
			tables.addTable(tabName, table);
			this.snmpAgents.put(agent, tables);
		} else {
			Tables ts = this.snmpAgents.get(agent);
			ts.addTable(tabName, table);
			this.snmpAgents.put(agent, ts);
		}
	}
	
	/**
	 * Clear this container
	 */
	public void clear() {
		snmpAgents.clear();
	}
	
	
	public MibTable getTable(SNMPAgent agent, String tableName) {
		// Throws NullPointerException when no agent with this address is stored, and returns null
		// for an unknown table name.
		return getSNMPAgent(agent).getTable(tableName);
	}
	/**
	 * Returns the tables stored for an agent with the same address
	 * 
	 * @param agent
	 * @return the tables of the agent, or null if none are stored
	 */
	private Tables getSNMPAgent(SNMPAgent agent) {
		Tables tables  = null;
		
		// Agents are matched by address; if several keys share one, the last found wins.
		for (SNMPAgent a : snmpAgents.keySet()) {
			if (a.getInetAddress().equals(agent.getInetAddress())) {
				tables =  snmpAgents.get(a);
			}
		}
		return tables;
	}
	
	/**
	 * Checks if this container contains the SNMPAgent
	 * 
	 * @param agent
	 * @return true if agent is in the container
	 */
	public boolean containsSNMPAgent(SNMPAgent agent) {
        boolean agentInMap = false;
        
        // Different agent objects for the same address count as already present.
        for (SNMPAgent a : snmpAgents.keySet()) {
        	if (a.getInetAddress().equals(agent.getInetAddress())) {
        		agentInMap = true;
        	}
        }
        return agentInMap;
	}
	
}
