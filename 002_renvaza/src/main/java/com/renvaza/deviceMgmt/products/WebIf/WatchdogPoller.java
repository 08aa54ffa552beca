/*
 * Polls one scalar SNMP attribute every five seconds on a SwingWorker background thread. It marks
 * the agent as having a set performed whenever the latest value equals the given out-of-sync
 * value, and clears that mark otherwise. Polling starts in the constructor and stops with destroy.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

/**
 * Class used to poll regularly for status information
 */
public class WatchdogPoller {

    private static final Logger LOGGER = LogHelper.getLogger("Config-Poller");

    /**
     * Pause in milliseconds before each read, so the first read comes about five seconds after
     * construction.
     */
    private static final int SLEEP_TIME = 5000;

    private final SNMPAgent agent;

    private final String attributeName;

    private final Object outOfSyncValue;

    private WatchdogPollerTask watchdogPollerTask;

    public WatchdogPoller(SNMPAgent agent, String attributeName, Object outOfSyncValue) {
        LOGGER.log(Level.FINE, "AttributeName: {0}, Value: {1}", new Object[] { attributeName, outOfSyncValue });
        this.agent = agent;
        this.attributeName = attributeName;
        this.outOfSyncValue = outOfSyncValue;
        watchdogPollerTask = new WatchdogPollerTask();
        watchdogPollerTask.execute();
    }

    public void destroy() {
        // cancel(true) interrupts the sleep; the exception is swallowed and the loop then sees
        // isCancelled. Call it once only, since the field is nulled afterwards.
        watchdogPollerTask.cancel(true);
        watchdogPollerTask = null;
    }

    private class WatchdogPollerTask extends SwingWorker<Void, Object> {

        @Override
        protected Void doInBackground() throws Exception {
            // Read failures are swallowed, so polling goes on through errors and nothing is
            // published for that round.
            while( !isCancelled() ) {
                try {
                    Thread.sleep(SLEEP_TIME);

                    Object configStatus = MibTableUtilities.getScalarVariable(agent, attributeName);
                    if( LOGGER.isLoggable(Level.FINEST) ) {
                        LOGGER.log(Level.FINE, "ConfigStatus: {0}", configStatus);
                    }

                    publish(configStatus);
                } catch( Exception ex ) {

                }
            }
            return null;
        }

        @Override
        protected void process(List<Object> chunks) {
            // Runs on the event dispatch thread with the values batched since the last call; only
            // the newest decides, compared with equals.
            if( chunks.get(chunks.size() - 1).equals(outOfSyncValue) ) {
                agent.setSetPerformed();
            } else {
                agent.resetSetPerformed();
            }
        }

    }

}
