package com.renvaza.deviceMgmt.embeddedConfig.xml;

import com.renvaza.deviceMgmt.embeddedConfig.ConfigInterface;
import com.renvaza.deviceMgmt.embeddedConfig.ValidatorException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class SNMPDownload
{
	private XmlConfig config;
	private SNMPAgent agent;

	public SNMPDownload(SNMPAgent agent, XmlConfig config){
		if(agent == null || config == null)
			throw new IllegalArgumentException();
		this.agent = agent;
		this.config = config;
	}

    /**
     * Must not run on the AWT event thread, though this is checked only with assertions enabled.
     * Each reference-config node is read from the agent and written into the local config row by
     * row.
     */
    void run() throws Exception {
        assert !EventQueue.isDispatchThread();

		for(String nodeName: config.refConfig.getNodeNames()){
			// getMibPos cannot throw here, since nodeName comes from getNodeNames.
			if (config.refConfig.root.getConfigData().getMIB().get(config.refConfig.getMibPos(nodeName)).getNodeByName(nodeName).isTable()) {
				// first insert some rows in the local config
				config.initTable(nodeName);
			}

			// path in local config and variablenames must be same size in order to iterate these values
			List<String> variablNames = config.refConfig.getVariablenNamesForTable(nodeName);
			DefaultMibTable table = new DefaultMibTable(agent,variablNames.toArray(new String[variablNames.size()]));
			table.setName(nodeName);
			try {
				table.refreshTable();
			}catch (Exception e){
				throw new IllegalArgumentException("Could not load table: " +  nodeName + " with mibvars: "+Arrays.deepToString(variablNames.toArray(new String[]{})),e);
			}
			for(Iterator<MibTableEntry> itt = table.getIterator();itt.hasNext();){
				MibTableEntry tableEntry = itt.next();
				for(String mibVar: variablNames){
					// read from agent and write to local config
					ConfigInterface item = config.createObject(mibVar,tableEntry.getIndex());
					try {
						item.writeValue(mibVar, tableEntry.getValue(mibVar));
					}catch (ValidatorException ve){
						// hint: as the remote mib is read where constraints should be ok, ignore them by forcing values
						System.out.println("ValidatorException occured, write forced (variableName: "+mibVar+" value: " + tableEntry.getValue(mibVar)+")");
						item.writeValueForce(mibVar, tableEntry.getValue(mibVar));
					}
				}
			}
		}
    }

}
