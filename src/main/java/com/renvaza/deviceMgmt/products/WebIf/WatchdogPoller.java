/*
 * Watches one SNMP scalar on a device in the background and turns its value into the agent's
 * set-performed and PROFINET locking flags. The constructor starts a SwingWorker that polls every
 * five seconds until destroy cancels it. Readings travel through publish to process, which runs on
 * the Swing event thread. The agent passed in must also be an AgentModel, because process casts
 * it.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class WatchdogPoller {

   private final static Logger LOGGER = LogHelper.getLogger("Config-Poller");

   private WatchdogPollerTask watchdogPollerTask;
   private final SNMPAgent agent;
   private final String attributeName;
   /**
    * Value of attributeName that makes process call setSetPerformed; any other value resets that
    * mark.
    */
   private final Object outOfSyncValue;

   private static final int SLEEP_TIME = 5000;

   public WatchdogPoller(SNMPAgent agent, String attributeName, Object value) {
      LOGGER.log(Level.FINE, "AttributeName: {0}, Value: {1}", new Object[]{attributeName, value});
      this.agent = agent;
      this.attributeName = attributeName;
      this.outOfSyncValue = value;

      watchdogPollerTask = new WatchdogPollerTask();
      watchdogPollerTask.execute();
   }

   /**
    * Stops the polling loop; with the task field nulled, this poller cannot be restarted.
    */
   public void destroy() {
      watchdogPollerTask.cancel(true);
      watchdogPollerTask = null;
   }

   /**
    * Immutable pair that carries one round's two readings from the background thread to process.
    */
   private static class PollerWrapper {
      private final Integer hmConfigurationStatus;
      private final Gauge hmPNIONumActiveApplicationRelations;

      public PollerWrapper(Integer hmConfigurationStatus, Gauge hmPNIONumActiveApplicationRelations) {
         this.hmConfigurationStatus = hmConfigurationStatus;
         this.hmPNIONumActiveApplicationRelations = hmPNIONumActiveApplicationRelations;
      }
   }

   private class WatchdogPollerTask extends SwingWorker<Void, Object> {

      @Override
      protected Void doInBackground() throws Exception {
         // Each round reads the watched attribute and the count of active PROFINET application
         // relations. A reading that is not an Integer or Gauge throws ClassCastException, which
         // the catch below logs, so that round publishes nothing.
         while (!isCancelled()) {
            try {
               Object configStatusO = MibTableUtilities.getScalarVariable(agent, attributeName);
               if (LOGGER.isLoggable(Level.FINEST)) {
                  LOGGER.log(Level.FINE, "ConfigStatus: {0}", configStatusO);
               }

               Object hmPNIONumActiveApplicationRelationsO = MibTableUtilities.getScalarVariable(
                     agent, "hmPNIONumActiveApplicationRelations");
               if (LOGGER.isLoggable(Level.FINEST)) {
                  LOGGER.log(Level.FINE, "PROFINET Running Applications {0}",
                        ((Gauge) hmPNIONumActiveApplicationRelationsO).intValue());
               }

               publish(new PollerWrapper((Integer) configStatusO,
                     (Gauge) hmPNIONumActiveApplicationRelationsO));
            } catch (Exception e) {
               if (isCancelled()) {
                  return null;
               }
               // errors are logged, polling continues until cancelled
               LOGGER.log(Level.WARNING, "Polling of " + attributeName + " failed", e);
            }
            // cancel(true) ends the sleep with an InterruptedException, which ends the task
            Thread.sleep(SLEEP_TIME);
         }
         return null;
      }

      @Override
      protected void process(List<Object> chunks) {
         // publish may merge several rounds into one chunks list; only the first entry is applied,
         // and a later batch brings newer readings.
         PollerWrapper poller = (PollerWrapper) chunks.get(0);

         Integer value = poller.hmConfigurationStatus;
         Gauge hmPNIONumActiveApplicationRelations = poller.hmPNIONumActiveApplicationRelations;

         final AgentModel model = (AgentModel) agent;
         // A null or zero count clears PROFINET locking, and any positive count sets it; for
         // example, 2 relations lock the agent.
         if (hmPNIONumActiveApplicationRelations != null
               && hmPNIONumActiveApplicationRelations.intValue() > 0) {
            model.setPROFINETLocking(true);
         } else {
            model.setPROFINETLocking(false);
         }
         if (value.equals(outOfSyncValue)) {
            agent.setSetPerformed();
         } else {
            agent.resetSetPerformed();
         }
      }
   }

}
