package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;

/**
 * Offline-Model for HIPER-Ring-Panels.
 *
 * @see com.renvaza.deviceMgmt.dialog2.HiperringModel
 */
public class OfflineHiperringModel extends HiperringModel
{

  /**
   * The offline table holds only these four configuration columns. Operating states are not kept,
   * and their getters below throw.
   */
  public void setAgent(final com.renvaza.network.snmp.table.SNMPAgent agent)
  {
    table = new com.renvaza.network.snmp.table.DefaultMibTable(agent,
                                                                  new String[]
        {
        "hmRingRedPrimIfIndex",
        "hmRingRedRedIfIndex",
        "hmRingRedMode",
        "hmRingRedRecoveryDelay"
        });
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public String getPort1OperState()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public String getPort2OperState()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public Boolean isConfigurationOk()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public Boolean isRedundanceWarranted()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public Boolean isRedundanceManagerActive()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Method not supported. Works only in online mode. Throws
   * <code>UnsupportedOperationException</code>
   *
   * @throws UnsupportedOperationException Works only in online mode.
   */
  public Number getRingRecoveryDelay()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * update schema.
   *
   * If an entry is available, it is deleted and a new one is created;
   * else a new entry is created. The recovery delay is always 500 ms.
   *
   * @param port1IfIndex Interface index port 1
   * @param port2IfIndex Interface index port 2
   * @param redundancyManagerActive passed on to the entry creation
   * @exception com.renvaza.network.snmp.SnmpException SNMP-Exception
   * @exception java.lang.InterruptedException Interrupted
   */
  public void write(Integer port1IfIndex,
                    Integer port2IfIndex,
                    Object vlanId,        // ignore
                    boolean redundancyManagerActive,
                    boolean isError,      // ignore
                    boolean checkCableState,      // ignore
                    Integer protocolVersion,      // ignore
                    Number exclusion)
      throws com.renvaza.network.snmp.SnmpException, InterruptedException
  {
    // vlanId, isError, checkCableState, protocolVersion and exclusion are dropped; the recovery
    // delay is always RINGRECOVERY_DELAY_500MS.
    if (isEntryAvailable())
    {
      modifyEntry(port1IfIndex, port2IfIndex, redundancyManagerActive, RINGRECOVERY_DELAY_500MS);
    } else
    {
      createEntry(port1IfIndex, port2IfIndex, redundancyManagerActive, RINGRECOVERY_DELAY_500MS);
    }
  }

  /**
   * Destroy entry, delete data and add a new one.
   *
   * @throws com.renvaza.network.snmp.SnmpException
   * @throws java.lang.InterruptedException
   */
  private void modifyEntry(Integer port1IfIndex,
                                  Integer port2IfIndex,
                                  boolean redundancyManagerActive,
                                  Number ringDelayTime)
      throws com.renvaza.network.snmp.SnmpException, InterruptedException
  {
    // Deleting and recreating, rather than updating, lets the row index follow a changed port 1,
    // since createEntry builds the index from it. Both deletes run before the new row is created.
    deleteEntry();
    table.deleteData();

    createEntry(port1IfIndex, port2IfIndex, redundancyManagerActive, ringDelayTime);
  }

  private void createEntry(Integer port1IfIndex,
                                  Integer port2IfIndex,
                                  boolean redundancyManagerActive,
                                  Number ringDelayTime)
      throws com.renvaza.network.snmp.SnmpException, InterruptedException
  {
    // index: 1.<primary port ifIndex>
    String dummy = "1.1";
    // Builds the index 1.<port1IfIndex>, for example ifIndex 3 gives 1.3. A null port1IfIndex
    // throws NullPointerException here.
    com.renvaza.common.utils.OidBuffer buffer = new com.renvaza.common.utils.OidBuffer();
    buffer.add(1);
    buffer.add(port1IfIndex.intValue());

    try
    {
      // first we have to create an entry then we can access to the attributes
      com.renvaza.network.snmp.table.MibTableEntry entry = new com.renvaza.network.snmp.table.DefaultMibTableEntry(table, new com.renvaza.common.utils.Oid(buffer.toString()));

      // If writing CREATE fails, the caller gets the original SnmpException and the table keeps no
      // entry for this index.
      try
      {
        entry.writeValue("hmRingRedMode", HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.CREATE);
      } catch (com.renvaza.network.snmp.SnmpException ex)
      {
        // discard the entry if it could not be created
        table.removeEntry(entry);

        throw ex;
      }

      entry.writeValue("hmRingRedRedIfIndex", port2IfIndex);
      entry.writeValue("hmRingRedRecoveryDelay", ringDelayTime);
      // The mode is written last, replacing CREATE with RM or RS once port 2 and the delay are
      // set.
      entry.writeValue("hmRingRedMode", redundancyManagerActive ? HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RING_RED_MODE.RS);

    } catch (com.renvaza.network.snmp.table.AttributeNotDefinedException ex)
    {
      // Callers only ever see SnmpException, as declared, when a column name is not defined in the
      // table.
      throw new com.renvaza.network.snmp.SnmpException(ex);
    }
  }
}
