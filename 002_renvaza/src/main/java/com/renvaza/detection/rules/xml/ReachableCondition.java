/*
 * Flags LLDP neighbours whose management address does not answer a ping. setSynchronValues builds
 * the remote management-address table. processSynchronized then fetches it for one agent, pings
 * every listed address in parallel and stores each result under the row's local port number.
 * isTrue only reads that map, so processSynchronized must finish for an agent before its entries
 * are checked.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ReachableCondition extends MibCondition {
    private static final String LLDP_REM_MAN_ADDR = "lldpRemManAddr";
    private static final String LLDP_REM_MAN_ADDR_SUBTYPE = "lldpRemManAddrIfSubtype";
    private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";

    // written concurrently by the Ping tasks
    private Map<String, Boolean> reachableMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

    private MibTable lldpRemManAddrTable; 
    
    /**
     * Static, so a resolver installed through setPingResolver applies to every instance.
     */
    private static PingResolver PING_RESOLVER = new PingResolver();
    
	public ReachableCondition() {
		super.setMibVariable("lldpRemPortId");
	}
	
	@Override
    public void setSynchronValues() {
    	lldpRemManAddrTable = new DefaultMibTable(
    			new String[] { LLDP_REM_MAN_ADDR, LLDP_REM_MAN_ADDR_SUBTYPE});
    }
    
    @Override
    public void processSynchronized(SNMPAgent agent) throws Exception {
    	lldpRemManAddrTable.setAgent(agent);
    	lldpRemManAddrTable.refreshTable();
    	
    	ExecutorService taskExecutor = null;
        try {
            // One thread per table row lets all pings run at once. With zero rows,
            // newFixedThreadPool throws IllegalArgumentException, which leaves the executor null
            // so pinging is skipped.
            taskExecutor = Executors.newFixedThreadPool(
                    lldpRemManAddrTable.getNoOfEntries());
        } catch (IllegalArgumentException iae) { /* no entries, nothing to ping */ }

        if (taskExecutor != null) {
            for (Iterator it = lldpRemManAddrTable.getIterator(); it.hasNext();) {
                MibTableEntry entry = (MibTableEntry) it.next();
                String targetIp = 
                	entry.getOctetStringValue(LLDP_REM_MAN_ADDR).toDecimalString().replace(" ", ".");
                String localPortIndex = entry.getValue(LLDP_REM_LOC_PORT_NUM).toString();
                taskExecutor.execute(new Ping(targetIp, localPortIndex));
            }
            // shutdown accepts no new tasks, and awaitTermination blocks until every ping ends, so
            // the map is complete before this method returns.
            taskExecutor.shutdown();
            taskExecutor.awaitTermination(1, TimeUnit.DAYS);
        }
    }
    
    /**
     * Returns TRUE if the neighbour on the entry's local port did not answer the ping
     */
    @Override
    public State isTrue(Object xml, MibTableEntry entry) {
    	try {
            int test = 0;
	    	if(!entry.getOctetStringValue(super.getMibVariable().getName())
                    .toDisplayString().equals("FDB")) {
	    		
	    		// A port with no stored result yields null here. Unboxing it throws, and the catch
	    		// below turns that into NOT_CHECKED.
	    		boolean reachable = reachableMap.get(entry.getValue(LLDP_REM_LOC_PORT_NUM).toString());
	    		
	    		return reachable ? State.FALSE : State.TRUE;
	    		
	    	} else {
	    		return State.NOT_CHECKED;
	    	}
    	} catch (Exception e) {
    		return State.NOT_CHECKED;
    	}
       
    }
    
    class Ping implements Runnable {
    	
    	private static final int TIMEOUT = 4000;
    	
    	private String hostAddress;
    	private String index;
    	
    	Ping(String hostAddress, String index) {
    		this.hostAddress = hostAddress;
    		this.index = index;
    	}
    	
		/**
		 * Runs on a pool thread. If resolving or pinging fails, no result is stored for the port.
		 */
		public void run() {
			// skip entries without a management address
			if (!hostAddress.equals(InetAddressUtility.NULL_ADDRESS.toString())) {
				try {
					reachableMap.put(index, PING_RESOLVER.isReachable(
							InetAddress.getByName(hostAddress), TIMEOUT));
				} catch (Exception e) {
					new RuntimeException(e);
				}
			}	
		}
    	
    }
    
	public static void setPingResolver(PingResolver resolver) {
	    ReachableCondition.PING_RESOLVER = resolver;
    }
    
    public static class PingResolver {
    	protected boolean isReachable(InetAddress address, int timeout)
    			throws IOException {
    		return address.isReachable(timeout);
    	}
    }
}
