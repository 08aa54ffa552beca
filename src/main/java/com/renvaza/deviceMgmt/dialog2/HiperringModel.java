/*
 * Adapts the agent's ring redundancy table to RingRedundanceModel. setAgent must run first to
 * build the table, loadSynchron fills it, and the getters read its first row. write chooses
 * between changing only the recovery delay, changing the mode, or deleting and recreating the row;
 * the primary port forms part of the row index, so any port change goes through delete and
 * recreate. A new row is created by writing CREATE to the mode, then the redundant port and delay,
 * and finally the manager or client mode while the row is still under creation.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class HiperringModel implements RingRedundanceModel {

  protected DefaultMibTable table;
  protected static final String PRIM_IF_INDEX = "hmRingRedPrimIfIndex";
  protected static final String PRIM_IF_OPSTATE = "hmRingRedPrimIfOpState";
  protected static final String RED_IF_INDEX = "hmRingRedRedIfIndex";
  protected static final String RED_IF_OPSTATE = "hmRingRedRedIfOpState";
  protected static final String CONFIG_OPSTATE = "hmRingRedConfigOperState";
  protected static final String MODE = "hmRingRedMode";
  protected static final String OPER_STATE = "hmRingRedOperState";
  protected static final String RINGRECOVERY_DELAY = "hmRingRedRecoveryDelay";
  /**
   * Note the encoding: the 300 ms delay is 2 and the 500 ms delay is 1.
   */
  public static final Number RINGRECOVERY_DELAY_300MS = new Integer(2);
  public static final Number RINGRECOVERY_DELAY_500MS = new Integer(1);

  public boolean supportsRoundTripDelay() {
    return false;
  }

  public boolean supportsNodes() {
    return false;
  }

  public Number getRoundTripDelay() {
    return null;
  }

  public Number getRingRecoveryDelay() {
    return (Number) get(RINGRECOVERY_DELAY);
  }

  public Integer getRpcNodes() {
    return null;
  }

  public Integer getConfigError() {
    // Maps the configuration check to 0 for no error and 1 for any other CONFIG_OPSTATE.
    return isConfigurationOk().booleanValue() ? new Integer(0) : new Integer(1);
  }

  public void setAgent(SNMPAgent agent) {
    // Replaces any previous table, so loadSynchron must be called again before the getters have
    // data.
    this.table = new DefaultMibTable(agent,
      new String[]{
        PRIM_IF_INDEX, PRIM_IF_OPSTATE, RED_IF_INDEX, RED_IF_OPSTATE, CONFIG_OPSTATE,
        MODE, OPER_STATE, RINGRECOVERY_DELAY
      });
  }

  public void delete() throws InterruptedException, SnmpException {
    deleteEntry();
  }

  public void loadSynchron() throws SnmpException, InterruptedException {
    table.refreshTable();
  }

  public void write(Integer primPortName,
                    Integer redPortName,
                    Object redGuardianModeObject,
                    boolean manager,
                    boolean igmpSnoopingEnabled,
                    boolean limDuplicateIPEnabled,
                    Integer supportedMode,
                    Number ringRecoveryDelay)
    throws
    SnmpException, InterruptedException {
    if (isEntryAvailable()) {
      // Example: if the ports are unchanged and the delay changes from 1 to 2, only the delay is
      // written, and a requested mode change is not applied in that call.
      if (!isPrimPortChanged(primPortName) && !isRedPortChanged(redPortName) && isRingRecoveryDelayChanged(ringRecoveryDelay)) {
        modifyRingRecoveryDelay(ringRecoveryDelay);
      } else if (!isPrimPortChanged(primPortName)
                 && !isRedPortChanged(redPortName)
                 && !isRingRecoveryDelayChanged(ringRecoveryDelay)) {
        if (isModeChanged(manager)) {
          // The mode is written in place only while the row is under creation; otherwise the row
          // is recreated with the new mode.
          if (isEntryOperStateUnderCreation(getEntry())) {
            setModeOnEntry(getEntry(), manager);
          } else {
            modifyEntry(primPortName, redPortName, manager, ringRecoveryDelay);
          }
        }
      } else {
        modifyEntry(primPortName, redPortName, manager, ringRecoveryDelay);
      }
    } else {
      // With no row loaded, the row is created from scratch.
      createEntry(primPortName, redPortName, manager, ringRecoveryDelay);
    }
  }

  private void createEntry(Integer primPortIndex, Integer redPortIndex, boolean manager, Number recoveryDelay) throws SnmpException, InterruptedException {
    String instance = "1.1";
    OidBuffer oidBuffer = null;
    oidBuffer = new OidBuffer();
    oidBuffer.add(1);
    oidBuffer.add(primPortIndex.intValue());
    // Example: primary port 5 gives instance "1.5"; the initial "1.1" is always overwritten.
    instance = oidBuffer.toString();
    MibTableEntry entry = null;
    try {
      entry = new DefaultMibTableEntry(table, new Oid(instance));
      try {
        // create the row first; the mode is set afterwards
        entry.writeValue(MODE, HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.CREATE);
      } catch (SnmpException ex) {
        // On a failed CREATE, the local entry is dropped so the table does not keep a row the
        // agent rejected.
        table.removeEntry(entry);
        throw ex;
      }
      entry.writeValue(RED_IF_INDEX, redPortIndex);
      entry.writeValue(RINGRECOVERY_DELAY, recoveryDelay);
      // The mode is set last, after the row and its columns exist.
      setModeOnEntry(entry, manager);
    } catch (AttributeNotDefinedException ex) {
      throw new SnmpException(ex);
    }
  }

  private boolean isEntryOperStateUnderCreation(MibTableEntry entry) {
    Object value = entry.getValue(OPER_STATE);
    // A missing OPER_STATE value counts as under creation.
    return value == null ? true : HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.UNDER_CREATION.equals(value);
  }

  private void setModeOnEntry(MibTableEntry entry, boolean manager) throws InterruptedException, SnmpException {
    try {
      if (isEntryOperStateUnderCreation(entry)) {
        entry.writeValue(MODE, getMibValueForNode(manager));
      }
    } catch (AttributeNotDefinedException ex) {
      throw new SnmpException(ex);
    }
  }

  private boolean isModeChanged(boolean manager) {
    return !((Integer) getEntry().getValue(MODE)).equals(getMibValueForNode(manager));
  }

  private Integer getMibValueForNode(boolean manager) {
    return manager ? HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RS;
  }

  protected void deleteEntry() throws InterruptedException, SnmpException {
    try {
      if (getEntry() != null) {
        // Does nothing when no row is loaded.
        getEntry().writeValue(MODE, HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.DELETE);
      }
    } catch (AttributeNotDefinedException ex) {
      throw new SnmpException(ex);
    }
  }

  private void modifyRingRecoveryDelay(Number recoveryDelay) throws SnmpException, InterruptedException {
    getEntry().writeValue(RINGRECOVERY_DELAY, recoveryDelay);
  }

  private void modifyEntry(Integer primPortIndex, Integer redPortIndex, boolean manager, Number recoveryDelay) throws SnmpException, InterruptedException {
    // The order is delete on the agent, clear the local rows, then create; this lets the new row
    // take a new primary-port index.
    deleteEntry();
    table.deleteData();
    createEntry(primPortIndex, redPortIndex, manager, recoveryDelay);
  }

  public Boolean isRingConfigured() {
    // The int comparison is autoboxed into a Boolean.
    return table.getNoOfEntries() != 0;
  }

  public Boolean isRingConfiguredAndEnabled() {
    return isRingConfigured();
  }

  private Object get(String attribute) {
    // All attribute getters read the first row, so a row must be loaded first.
    return table.getEntryAtIndex(0).getValue(attribute);
  }

  private String getDisplayValue(String attribute) {
    Object value = get(attribute);
    try {
      value = Mib.getMib().getObjectType(attribute).convert2DisplayValue(value);
    } catch (NotConvertableException ex) {
      // nothing to do
    }
    // Falls back to the raw value's text when the MIB cannot convert it for display.
    return value.toString();
  }

  protected boolean isEntryAvailable() {
    return table.getNoOfEntries() > 0;
  }

  private MibTableEntry getEntry() {
    // Returns null when the table is empty; the change checks and state getters dereference it and
    // need a row.
    return table.getNoOfEntries() >= 1 ? table.getEntryAtIndex(0) : null;
  }

  private boolean isPrimPortChanged(Object currentIndex) {
    // The Integer is compared by equals, so a null argument always counts as changed.
    return !((Integer) getEntry().getValue(PRIM_IF_INDEX)).equals(currentIndex);
  }

  private boolean isRedPortChanged(Object currentIndex) {
    return !((Integer) getEntry().getValue(RED_IF_INDEX)).equals(currentIndex);
  }

  private boolean isRingRecoveryDelayChanged(Object ringRecoveryDelay) {
    return !((Integer) getEntry().getValue(RINGRECOVERY_DELAY)).equals(ringRecoveryDelay);
  }

  public Boolean isReactOnLinkChangeEnabled() {
    return null;
  }

  public Boolean isActive() {
    return null;
  }

  public Boolean isManager() {
    Integer mode = (Integer) getEntry().getValue(MODE);
    if (HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM.equals(mode)) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  public Boolean isRedundanceManagerActive() {
    Integer operState = (Integer) getEntry().getValue(OPER_STATE);
    if (HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_ACTIVE.equals(operState)) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  public Boolean isRedundanceWarranted() {
    Integer operState = (Integer) getEntry().getValue(OPER_STATE);
    // TRUE only when the operating state is RM_INACTIVE and the configuration reports no error.
    return HMRING_MGMT_SNMP_MIB.HM_RING_RED_OPER_STATE.RM_INACTIVE.equals(operState) && isConfigurationOk().booleanValue() ? Boolean.TRUE : Boolean.FALSE;
  }

  public Boolean isConfigurationOk() {
    Integer configOperState = (Integer) getEntry().getValue(CONFIG_OPSTATE);
    return HMRING_MGMT_SNMP_MIB.HM_RING_RED_CONFIG_OPER_STATE.NO_ERROR.equals(configOperState);
  }

  public boolean supportsVLAN() {
    return false;
  }

  public boolean supportsReactOnLinkChange() {
    return false;
  }

  public boolean supportsOnOff() {
    return false;
  }

  public boolean supportsShowRedundanceManagerStatus() {
    return true;
  }

  public String getVlanID() {
    return null;
  }

  public Integer getPort1IfIndex() {
    return (Integer) get(PRIM_IF_INDEX);
  }

  public Integer getPort2IfIndex() {
    return (Integer) get(RED_IF_INDEX);
  }

  public String getPort1OperState() {
    return getDisplayValue(PRIM_IF_OPSTATE);
  }

  public String getPort2OperState() {
    return getDisplayValue(RED_IF_OPSTATE);
  }
}
