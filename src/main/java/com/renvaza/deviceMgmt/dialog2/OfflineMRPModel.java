package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Offline-Model for MRP-Ring-Panels: an offline configuration holds the
 * settings of the ring, not its operating states.
 *
 * @see com.renvaza.deviceMgmt.dialog2.MRPModel
 */
public class OfflineMRPModel extends MRPModel
{

  public void setAgent(final SNMPAgent agent)
  {
    // Only these nine configuration columns are kept; the offline table has no operating-state
    // columns.
    mrpTable = new DefaultMibTable(agent,
        new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX,
            VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE, ROW_STATUS, RINGRECOVERY_DELAY});
  }
}
