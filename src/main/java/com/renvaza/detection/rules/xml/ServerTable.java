package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * This XML tag identifies a MibTable as a server
 */
public class ServerTable extends AbstractXMLElement {
	
	private ArrayList<MibCondition> conditions = new ArrayList<MibCondition>();
	private List<ClientTable> clientTables = new ArrayList<ClientTable>();
    private String name;
    /**
     * Defaults to "*" until addIndex is called.
     */
    private Index index = new Index("*");
    private MibTable table;
    private InetSocketAddress address;
    private SNMPAgent agent;
    
    /**
     * Sets the address for this server
     * 
     * @param hostname
     * @param port
     */
    public void setAddress(String hostname, int port) {
		// InetSocketAddress tries to resolve the hostname here; a port outside 0 to 65535 throws
		// IllegalArgumentException.
		this.address = new InetSocketAddress(hostname, port);
	}
    
    /**
     * Sets the address for this server
     * 
     * @param address 
     */
    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }
    
    /**
     * @return the InetSocketAddress
     */
    public InetSocketAddress getAddress() {
    	return address;
    }
    
    /**
     * Sets a snmp agent for this server
     * 
     * @param agent
     */
    public void setAgent(SNMPAgent agent) {
    	this.agent = agent;
    }
    
    /**
     * Sets a MibTable with a MibVariable for this server
     * 
     * @param table
     */
    public void setMibTable(MibTable table) {
		this.table = table;
	}
    
    /**
     * @return the MibTable
     */
    public MibTable getMibTable() {
    	return table;
    }
    
    /**
     * Adds a range for this server
     * 
     * @param range
     */
    public void addIndex(String range) {
    	// Replaces the current index, so only the last range set is kept.
    	this.index = new Index(range);
    }
    
    /**
     * @return the index range for this server
     */
    public Index getIndex() {
    	return index;
    }
    
    /**
     * Sets a name for this server
     * 
     * @param name
     */
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * @return the name for this server
     */
    public String getName() {
    	return name;
    }
        
    /**
     * Adds additional conditions to this server
     *  
     * @param condition
     */
    public void addCondition(MibCondition condition) {
    	this.conditions.add(condition);
    }
    
    /**
     * @return a list with all MibConditions for this server
     */
    public ArrayList<MibCondition> getConditions() {
    	return conditions;
    }
    
    /**
     * @return the number of MibConditions for this server
     */
    public int numberOfConditions() {
    	return conditions.size();
    }
    
    /**
     * Adds a ClientTable to this server
     * 
     * @param clientTable
     */
    public void addClientTable(ClientTable clientTable) {
    	clientTables.add(clientTable);
    }
    
    public List<ClientTable> getClientTables() {
    	return clientTables;
    }
    
    /**
     * Must run before processAllSynchronized, because the conditions create their tables here.
     */
    public void setAllSynchronValues() {
    	for (MibCondition condition : conditions) {
    		condition.setSynchronValues();
    	}
    }
    
    /**
     * Process all synchronized conditions
     * @throws Exception 
     */
    public void processAllSynchronized() throws Exception {
    	// Uses the agent from setAgent, which is null if it was never set.
    	for (MibCondition condition : conditions) {
    		condition.processSynchronized(agent);
    	}
    }
    
    /**
     * Clears all synchronized conditions
     */
    public void clearAllSynchronValues() {
    	for (MibCondition condition : conditions) {
    		condition.clearSynchronValues();
    	}
    }
    
    @Override
    public String toString() {
    	// Throws NullPointerException if no address was set.
    	return this.address.toString();
    }
    
    public void refreshMibTable() throws Exception {
    	// Fetches only when the table is not ready, so repeated calls do not query again.
    	if(!table.isReady()) {
    		table.refreshTable();
    	}
    }

}
