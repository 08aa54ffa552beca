package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;

/**
 * Offline-Model for Fast HIPER-Ring-Panels.
 *
 * @see com.renvaza.deviceMgmt.dialog2.HiperringModel
 */
public class OfflineFHRModel extends com.renvaza.deviceMgmt.dialog2.FHRModel
{

  /**
   * Creates the table with the element list
   * <ul>
   * <li> hmRpcRingport1GroupID
   * <li> hmRpcRingport1IfIndex
   * <li> hmRpcRingport2GroupID
   * <li> hmRpcRingport2IfIndex
   * <li> hmRpcVlanID
   * <li> hmRpcRowStatus
   * <li> hmRpcAdminState
   * <li> hmRpcNodes
   * </ul>
   */
  protected com.renvaza.network.snmp.table.MibTable getTable(com.renvaza.network.snmp.table.SNMPAgent agent)
  {
    // Every column that write() sets must be listed here.
    return new com.renvaza.network.snmp.table.DefaultMibTable(agent,
                                                                 new String[]
        {
        "hmRpcRingport1GroupID",
        "hmRpcRingport1IfIndex",
        "hmRpcRingport2GroupID",
        "hmRpcRingport2IfIndex",
        "hmRpcVlanID",
        "hmRpcRowStatus",
        "hmRpcAdminState",
        "hmRpcNodes"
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
  public Number getRoundTripDelay()
  {
    // works only in online mode
    throw new UnsupportedOperationException("Not supported yet.");
  }

  /**
   * Updates schema. A new entry is created when no entry is available,
   * otherwise the first entry is edited.
   *
   * @param port1IfIndex First port's interface index.
   * @param port2IfIndex Second port's interface index.
   * @param vlanId VLAN-ID
   * @param isActive true = row status active; false = not in service.
   * @param nodes Hiper-ring members
   * @throws com.renvaza.network.snmp.SnmpException SNMP-Exception
   * @throws java.lang.InterruptedException Interrupted
   */
  public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId, boolean isManager, boolean isSlave, boolean isActive, Integer nodes, Number delay) throws com.renvaza.network.snmp.SnmpException, InterruptedException
  {
    String attributeList[] =
    {
      "hmRpcRingport1GroupID",
      "hmRpcRingport1IfIndex",
      "hmRpcRingport2GroupID",
      "hmRpcRingport2IfIndex",
      "hmRpcVlanID",
      "hmRpcAdminState"
    };

    // Values are matched to attributeList by position, so both arrays must keep the same order and
    // length.
    Object dataList[] =
    {
      GROUP_ID,
      port1IfIndex,
      GROUP_ID,
      port2IfIndex,
      vlanId,
      (isManager ? HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RM : HMRING_MGMT_SNMP_MIB.HM_RPC_MODE.RS)
    };

    com.renvaza.network.snmp.table.MibTableEntry entry;
    Integer status;

    if (table.getNoOfEntries() == 0)
    {
      // The new row's index is the fast HIPER-Ring protocol value followed by 1.
      entry = table.createEntry(new com.renvaza.common.utils.Oid(new int[]
          {
          HMRING_MGMT_SNMP_MIB.HM_RPC_RING_PROTOCOL.FAST_HIPERRING.intValue(), 1
          }));
      // activation happens below
      status = com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
    } else
    {
      // Only the first row is edited; any further rows are left unchanged.
      entry = table.getEntryAtIndex(0);
      status = com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
    }

    try
    {
      // The row is first put into CREATE_AND_WAIT (new) or NOT_IN_SERVICE (existing) so the column
      // writes below are made on a row that is not active; SNMP RowStatus rules generally reject
      // changes to an active row.
      entry.writeValue("hmRpcRowStatus", status);

      entry.writeValue(attributeList, dataList);

      // A null or negative node count falls back to 5; zero is passed through unchanged.
      entry.writeValue("hmRpcNodes", ((nodes == null || nodes.intValue() < 0) ? new Integer(5) : nodes));

      // This always comes last, after all columns are written, because setting ACTIVE commits the
      // row.
      entry.writeValue("hmRpcRowStatus",
                       (isActive
                        ? com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus.ACTIVE
                        : com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus.NOT_IN_SERVICE));
    } catch (com.renvaza.network.snmp.table.AttributeNotDefinedException ex)
    {
      // Wrapped so callers only need to handle SnmpException.
      throw new com.renvaza.network.snmp.SnmpException(ex);
    }
  }

} // end of OfflineFHRModel
