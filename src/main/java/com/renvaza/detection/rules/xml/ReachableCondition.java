/*
 * Checks whether each LLDP neighbour's management address answers a ping and reports that per
 * local port. processSynchronized refreshes the management-address table, pings every listed
 * address at once on its own pool thread, and waits for all of them, storing results in
 * reachableMap. isTrue then looks up the entry's port in that map, so setSynchronValues,
 * processSynchronized and isTrue must run in that order. The ping itself goes through a shared
 * PingResolver that can be replaced.
 */
package com.renvaza.detection.rules.xml;

import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.OctetString;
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

/**
 * A condition element for the rule engine (loaded from XML condition definitions) 
 * The element returns false if the host (device address found in the lldpRemManAddrTable) can be pinged
 * and true otherwise. To achieve fast detection this class pings the devices in parallel to avoid a
 * timeout cumulation
 * 
 */
public class ReachableCondition extends MibCondition {
    private static final String LLDP_REM_MAN_ADDR = "lldpRemManAddr";
    private static final String LLDP_REM_MAN_ADDR_SUBTYPE = "lldpRemManAddrIfSubtype";
    private static final String LLDP_REM_LOC_PORT_NUM = "lldpRemLocalPortNum";
    /**
     * Pool threads write here concurrently, hence the synchronized wrapper; it is keyed by local
     * port number, so two addresses on one port keep only the last result to finish.
     */
    private Map<String, Boolean> reachableMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private MibTable lldpRemManAddrTable;
    /**
     * Static, so setPingResolver changes the check for every instance at once.
     */
    private static PingResolver PING_RESOLVER = new PingResolver();

    class Ping implements Runnable {
        private static final int TIMEOUT = 4000;
        private String hostAddress;
        private String index;

        Ping (String hostAddress, String index) {
            this.hostAddress = hostAddress;
            this.index = index;
        }

        @Override
        public void run() {
            // Null addresses get no map entry, which isTrue later reports as NOT_CHECKED.
            if (!hostAddress.equals(InetAddressUtility.NULL_ADDRESS.toString())) {
                try {
                    reachableMap.put(index, PING_RESOLVER.isReachable(InetAddress.getByName(hostAddress), TIMEOUT));
                } catch (Exception exception) {
                    new RuntimeException(exception);
                }
            }
        }
    }
    
    public ReachableCondition() {
        setMibVariable("lldpRemPortId");
    }
    
    @Override
	public void setSynchronValues() {
    	// Must run before processSynchronized, which dereferences this table.
    	lldpRemManAddrTable = new DefaultMibTable(new String[] {LLDP_REM_MAN_ADDR, LLDP_REM_MAN_ADDR_SUBTYPE });
    }

	@Override
    public void processSynchronized(SNMPAgent agent) throws Exception {
    	lldpRemManAddrTable.setAgent(agent);
    	lldpRemManAddrTable.refreshTable();
        ExecutorService executorService = null;
        try {
            // One thread per row lets all pings wait in parallel, so five silent hosts cost about
            // one 4000 ms timeout instead of 20 s.
            executorService = Executors.newFixedThreadPool(lldpRemManAddrTable.getNoOfEntries());
        } catch (IllegalArgumentException exception) {
            // no entries, just leave executorService = null
        }
        if (executorService != null) {
            for (Iterator iterator = lldpRemManAddrTable.getIterator(); iterator.hasNext();) {
                MibTableEntry entry = (MibTableEntry) iterator.next();
                // Spaces become dots so InetAddress.getByName can parse the address in Ping.
                String addr = entry.getOctetStringValue(LLDP_REM_MAN_ADDR).toDecimalString().replace(" ", ".");
                String portNum = entry.getValue(LLDP_REM_LOC_PORT_NUM).toString();
                executorService.execute(new Ping(addr, portNum));
            }
            // shutdown plus awaitTermination blocks until every Ping has finished, so the map is
            // complete before isTrue reads it.
            executorService.shutdown();
            executorService.awaitTermination(1, TimeUnit.DAYS);
        }
	}
    
	
	@Override
	public State isTrue(Object mibValue, MibTableEntry entry) {
    	try {
    		OctetString octetString = entry.getOctetStringValue(getMibVariable().getName());
    		if (octetString.toDisplayString().equals(ConditionHelper.FDB)){
    			return State.NOT_CHECKED;
    		} else {
    			// The result is inverted: a host that answers makes the condition FALSE, a silent
    			// one makes it TRUE.
    			return reachableMap.get(entry.getValue(LLDP_REM_LOC_PORT_NUM).toString()).booleanValue() ? State.FALSE : State.TRUE;
    		}
    	} catch (Exception exception){
    		// value could not be evaluated (e.g. no ping result for this port)
    		return State.NOT_CHECKED;
    	}     	 
	}

	public static void setPingResolver(PingResolver pingResolver){
		PING_RESOLVER = pingResolver;
	}

	public static class PingResolver{
		/**
		 * The timeout is in milliseconds; override this to replace real network checks.
		 */
		protected boolean isReachable(InetAddress address, int timeout) throws IOException{
			return address.isReachable(timeout);
		}
	}
}
