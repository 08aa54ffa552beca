/*
 * Reads and writes the device's MRP ring configuration as a single row of an SNMP table. setAgent
 * must run first, because it builds the table that every other method uses. loadSynchron refreshes
 * that table, and the getters then read columns of the first row, returning null or a false result
 * when there is no row. write creates or updates that row using RowStatus steps, and delete
 * destroys it. The supports* methods report fixed capabilities to the caller.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.constants.HMRING_MGMT_SNMP_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

public class MRPModel implements RingRedundanceModel {

    protected MibTable mrpTable;

    /**
     * Index under which write creates the row when the table is empty.
     */
    protected static final Oid domainOid = new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255");
    /**
     * write puts this group id into both ring-port group columns.
     */
    protected static final Integer GROUP_ID = new Integer(1);

    // GENERAL CONFIG
    protected static final String RINGPORT1_GROUPID        = "hmMrpRingport1GroupID";
    protected static final String RINGPORT1_IFINDEX        = "hmMrpRingport1IfIndex";
    protected static final String RINGPORT1_OPERSTATE      = "hmMrpRingport1OperState";
    protected static final String RINGPORT2_GROUPID        = "hmMrpRingport2GroupID";
    protected static final String RINGPORT2_IFINDEX        = "hmMrpRingport2IfIndex";
    protected static final String RINGPORT2_OPERSTATE      = "hmMrpRingport2OperState";
    protected static final String VLANID                   = "hmMrpVlanID";
    protected static final String EXPECTED_ROLE            = "hmMrpExpectedRole";
    protected static final String REACT_ON_LINK_CHANGE     = "hmMrpMRMReactOnLinkChange";
    protected static final String ROW_STATUS               = "hmMrpRowStatus";

    protected static final String RED_OPERSTATE            = "hmMrpRedOperState";
    protected static final String CONFIG_OPER_STATE        = "hmMrpConfigOperState";

    protected static final String RINGRECOVERY_DELAY       = "hmMrpMRMRecoveryDelay";
    /**
     * Values written to hmMrpMRMRecoveryDelay. The codes do not rise with the delay: 500 ms is 1,
     * 200 ms is 2 and 1000 ms is 3.
     */
    public static final Number RINGRECOVERY_DELAY_200MS   = new Integer(2);
    public static final Number RINGRECOVERY_DELAY_500MS   = new Integer(1);
    public static final Number RINGRECOVERY_DELAY_1000MS  = new Integer(3);

    /**
     * Each array's order must match the values array built in write, position by position. The
     * second array only adds the recovery delay at the end.
     */
    protected static final String[] attributesWoRecovery =
            new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX, VLANID,
                EXPECTED_ROLE, REACT_ON_LINK_CHANGE};
    protected static final String[] attributesWithRecovery =
            new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX, VLANID,
                EXPECTED_ROLE, REACT_ON_LINK_CHANGE, RINGRECOVERY_DELAY};

    public boolean supportsRoundTripDelay() {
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

    public boolean supportsNodes() {
        return false;
    }

    /**
     * An empty table gives a null state, which is not NO_ERROR, so the result is 1.
     */
    public Integer getConfigError() {
        return isConfigurationOk().booleanValue() ?
                new Integer(0) :
                new Integer(1);
    }

    public Boolean isReactOnLinkChangeEnabled() {
        Object val = get(REACT_ON_LINK_CHANGE);
        return HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED.equals(val) ?
                Boolean.TRUE : Boolean.FALSE;
    }

    public Boolean isManager() {
        Object val = get(EXPECTED_ROLE);
        return HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER.equals(val) ?
                Boolean.TRUE : Boolean.FALSE;
    }

    public Boolean isActive() {
        Object val = get(ROW_STATUS);
        return SNMPv2_TC.RowStatus.ACTIVE.equals(val) ?
                Boolean.TRUE : Boolean.FALSE;
    }

    public Boolean isConfigurationOk() {
        Object val = get(CONFIG_OPER_STATE);
        return HMRING_MGMT_SNMP_MIB.HM_MRP_CONFIG_OPER_STATE.NO_ERROR.equals(val) ?
                Boolean.TRUE : Boolean.FALSE;
    }

    public Boolean isRedundanceWarranted() {
        Object val = get(RED_OPERSTATE);
        return HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED.equals(val) ?
                Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Always reads the first row. When the table is empty the IndexOutOfBoundsException is mapped
     * to null, so callers see a missing value instead of an exception.
     */
    private Object get(String attrName) {
        try {
            return mrpTable.getEntryAtIndex(0).getValue(attrName);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    private String getDisplayValue(String attrName) {
        Object val = get(attrName);
        try {
            // If the MIB cannot convert the value, the raw value is shown as it is.
            val = Mib.getMib().getObjectType(attrName).convert2DisplayValue(val);
        } catch (NotConvertableException e) {
        }

        return val.toString();
    }

    /**
     * Each call builds a new, empty table over the agent, so no data is available until
     * loadSynchron runs.
     */
    public void setAgent(SNMPAgent agent) {
        mrpTable = new DefaultMibTable(agent,
                new String[]{RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT1_OPERSTATE, RINGPORT2_GROUPID, RINGPORT2_IFINDEX,
                    RINGPORT2_OPERSTATE, VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE,
                    ROW_STATUS, RED_OPERSTATE, CONFIG_OPER_STATE, RINGRECOVERY_DELAY});
    }

    public Boolean isRingConfigured() {
        return mrpTable.getNoOfEntries() > 0 ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * True only if a row exists and its RowStatus is ACTIVE.
     */
    public Boolean isRingConfiguredAndEnabled() {
        return new Boolean(Boolean.TRUE.equals(this.isRingConfigured()) &&
                Boolean.TRUE.equals(isActive()));
    }

    public void loadSynchron()
        throws SnmpException, InterruptedException {
        mrpTable.refreshTable();
    }

    public Boolean isRedundanceManagerActive() {
        return null;
    }

    private MibTableEntry getEntry() {
        return mrpTable.getNoOfEntries() >= 1 ? mrpTable.getEntryAtIndex(0) : null;
    }

    public void delete()
        throws InterruptedException, SnmpException
    {
        try {
            // Deleting when no row exists does nothing.
            if ( getEntry() != null )
                getEntry().writeValue(ROW_STATUS, SNMPv2_TC.RowStatus.DESTROY);
        } catch (AttributeNotDefinedException e) {
            throw new SnmpException(e);
        }
    }

    /**
     * The parameter named unused is ignored. A null ringRecoveryDelay writes 7 columns and leaves
     * the device's delay unchanged; any value writes 8.
     */
    public void write(Integer port1IfIndex,
                      Integer port2IfIndex,
                      Object vlanID,
                      boolean enableManagerRole,
                      boolean enableReactOnLinkChange,
                      boolean enableRing,
                      Integer unused,
                      Number ringRecoveryDelay)
            throws SnmpException, InterruptedException
    {

        String[] oids;
        Object[] values;
        if (ringRecoveryDelay != null) {
            oids = attributesWithRecovery;
            values =
                    new Object[]{GROUP_ID, port1IfIndex, GROUP_ID, port2IfIndex, vlanID,
                            enableManagerRole ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
                            enableReactOnLinkChange ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED : HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED,
                            ringRecoveryDelay};
        } else {
            oids = attributesWoRecovery;
            values =
                    new Object[]{GROUP_ID, port1IfIndex, GROUP_ID, port2IfIndex, vlanID,
                            enableManagerRole ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
                            enableReactOnLinkChange ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED : HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED};
        }

        MibTableEntry entry;
        Integer rowStatus;
        // With no row, a new one is created at domainOid in createAndWait. An existing row is set
        // notInService first, so its columns can be changed under SNMPv2-TC RowStatus rules.
        if (mrpTable.getNoOfEntries() == 0) {
            entry = mrpTable.getOrCreateEntry(domainOid);
            rowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
        } else {
            entry = mrpTable.getEntryAtIndex(0);
            rowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
        }

        try {
            entry.writeValue(ROW_STATUS, rowStatus);
            entry.writeValue(oids, values);
            // Done last so the new column values take effect together. Passing enableRing false
            // leaves the row configured but notInService.
            entry.writeValue(ROW_STATUS,
                    enableRing ? SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
        } catch (AttributeNotDefinedException e) {
            throw new SnmpException(e);
        }
    }

    public boolean supportsVLAN() {
        return true;
    }

    public boolean supportsReactOnLinkChange() {
        return true;
    }

    public boolean supportsOnOff() {
        return true;
    }

    public boolean supportsShowRedundanceManagerStatus() {
        return false;
    }

    /**
     * Returns an empty string when there is no row or no VLAN value.
     */
    public String getVlanID() {
        if (get(VLANID) != null)
            return get(VLANID).toString();
        else
            return "";
    }

    /**
     * These casts assume the agent returns the interface indices as Integer.
     */
    public Integer getPort1IfIndex() {
        return (Integer) get(RINGPORT1_IFINDEX);
    }

    public Integer getPort2IfIndex() {
        return (Integer) get(RINGPORT2_IFINDEX);
    }

    /**
     * Oper states are returned as MIB display text, not raw codes.
     */
    public String getPort1OperState() {
        return getDisplayValue(RINGPORT1_OPERSTATE);
    }

    public String getPort2OperState() {
        return getDisplayValue(RINGPORT2_OPERSTATE);
    }


}
