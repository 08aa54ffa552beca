package com.renvaza.detection.rules.xml;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule with a level, a message, an optional server table and no-MIB conditions; collects the
 * messages it fired.
 */
public class Rule extends AbstractXMLElement {

    public enum Level {
    	DISABLED, Information, Warning, Error
    }

    private ServerTable serverTable;
    private Level level;
    private String message;
    private List<String> firedMessages = new ArrayList<String>(); 
    private List<NoMibCondition> noMibConditions = new ArrayList<NoMibCondition>();
    
    private Message messageElement;
    
    /**
     * Sets the ServerTable condition
     * 
     * @param serverTable
     */
    public void setServerTable(ServerTable serverTable) {
		this.serverTable = serverTable;
	}
    
    /**
     * @return the server table condition
     */
    public ServerTable getServerTable() {
    	return serverTable;
    }
    
    /**
     * @return true if there is a table condition otherwise false
     */
    public boolean hasServerTable() {
    	return this.serverTable != null;
    }
    
    /**
     * @return the rule level
     */
    public Level getLevel() {
    	return level;
    }
    
    /**
     * Sets a level
     * 
     * @param level
     */
    public void setLevel(Level level) {
		this.level = level;
	}
    
    /**
     * Sets a level (xml string)
     * 
     * @param level
     */
    public void setLevel(String level) {
    	// Matching is exact and lowercase; an unknown string leaves the level unchanged and a null
    	// one throws NullPointerException.
    	if (level.equals("disabled")) {
    		this.level = Level.DISABLED;
    	} else if (level.equals("information")) {
    		this.level = Level.Information;
    	} else if (level.equals("warning")) {
    		this.level = Level.Warning;
    	} else if (level.equals("error")) {
    		this.level = Level.Error;
    	}
    }
    
    /**
     * @return the rule message
     */
    public String getMessage() {
    	return message;
    }
    
    /**
     * Sets a message
     * 
     * @param message 
     */
    public void setMessage(String message) {
    	this.message = message;
    }
    
    /**
     * Add a Message which was fired
     * 
     * @param firedMessage
     */
    private void addfiredMessage(String firedMessage) {
    	this.firedMessages.add(firedMessage);
    }
    
    /**
     * Fired messages accumulate across assembleMessage calls until this is called.
     */
    public void clearFiredMessage() {
		 this.firedMessages.clear();
     }
     
     /**
      * @return the fired messages
      */
    public List<String> getFiredMessages() {
    	 // Returns the live list, so callers see later additions and clears.
    	 return firedMessages;
    }
    
    /**
     * Sets a message element
     * 
     * @param messageElement
     */
    public void setMessageElement(Message messageElement) {
    	// A second message element throws instead of replacing the first.
    	if (this.messageElement == null) {
    		this.messageElement = messageElement;
    	} else {
    		throw new RuntimeException("Only one message element allowed");
    	}
    }
    
    /**
     * @return the message element
     */
    public Message getMessageElement() {
    	return messageElement;
    }
    
    /**
     * @return true if there is a message element otherwise false
     */
    public boolean hasMessageElement() {
    	return messageElement != null;
    }
    
    /**
     * Assembles a message for this rule 
     * depending on message and messageElement
     * 
     * @param entry
     * @param agent
     */
    public void assembleMessage(MibTableEntry entry, SNMPAgent agent) {
    	 // A message element takes precedence; otherwise the level name and message are joined,
    	 // e.g. "Error: text at table index: 5" when an entry is given.
    	 if (getMessageElement() != null) {
    		 addfiredMessage(getMessageElement().assembleMessage(entry, this, agent));
    	 } else if(entry != null){
             addfiredMessage(getLevel() + ": " + getMessage() + " at table index: " + entry.getIndex());
    	 } else {
    		 addfiredMessage(getLevel() + ": " + getMessage());
    	 }
     }
    
    /**
     * Add a NoMibCondition to this rule
     * 
     * @param noMibCondition
     */
    public void addNoMibCondition(NoMibCondition noMibCondition) {
    	noMibConditions.add(noMibCondition);
    }
    
    /**
     * @return a list of the NoMibConditions
     */
    public List<NoMibCondition> getNoMibConditions() {
    	return noMibConditions;
    }
    
    /**
     * @return the number of NoMibConditions
     */
    public int numberOfNoMibCondition() {
    	return noMibConditions.size();
    }
    
    /**
     * Process all synchronized conditions
     * 
     * @param agent
     * @throws Exception
     */
    public void processAllSynchronized(SNMPAgent agent) throws Exception {
    	// Conditions run in insertion order, and the first exception stops the rest.
    	for (NoMibCondition condition : noMibConditions) {
    		condition.processSynchronized(agent);
    	}
    }
    
    /**
     * Clears all synchronized conditions
     */
    public void clearAllSynchronValues() {
    	for (NoMibCondition condition : noMibConditions) {
    		condition.clearSynchronValues();
    	}
    }

}
