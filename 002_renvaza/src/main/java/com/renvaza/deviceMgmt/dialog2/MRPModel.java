/*
 * Manages a single MRP ring-redundancy row in an SNMP table held by a MibTable. setAgent must run
 * first to build the table with its thirteen columns, and loadSynchron then refreshes it from the
 * device. Most getters read row 0 and compare the raw value with a MIB constant. write creates or
 * reopens that row, stores the configuration columns and sets the final row status, while delete
 * marks the row for destruction. Features this model does not handle answer false from their
 * supports methods or null from their getters.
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

/**
 * The MRPModel provides methods for handling and managing MRP redancance objects
 */
public class MRPModel
    implements RingRedundanceModel {

    /**
     * Null until setAgent runs, so every method that reads or writes the table needs setAgent
     * called first.
     */
    protected MibTable mrpTable;
    /**
     * Index under which write creates the row when the table is empty; afterwards the row is found
     * by position 0, not by this OID.
     */
    protected final static Oid domainOid = new Oid("255.255.255.255.255.255.255.255.255.255.255.255.255.255.255.255");
    /**
     * Written as the group ID of both ring ports on every write.
     */
    protected static final Integer GROUP_ID = new Integer(1);
    /**
     * Column names serve both to define the table in setAgent and as keys for reads and writes;
     * the three operational-state columns are only read, never written.
     */
    protected static final String RINGPORT1_GROUPID = "hmMrpRingport1GroupID";
    protected static final String RINGPORT1_IFINDEX = "hmMrpRingport1IfIndex";
    protected static final String RINGPORT1_OPERSTATE = "hmMrpRingport1OperState";
    protected static final String RINGPORT2_GROUPID = "hmMrpRingport2GroupID";
    protected static final String RINGPORT2_IFINDEX = "hmMrpRingport2IfIndex";
    protected static final String RINGPORT2_OPERSTATE = "hmMrpRingport2OperState";
    protected static final String VLANID = "hmMrpVlanID";
    protected static final String EXPECTED_ROLE = "hmMrpExpectedRole";
    protected static final String REACT_ON_LINK_CHANGE = "hmMrpMRMReactOnLinkChange";
    protected static final String ROW_STATUS = "hmMrpRowStatus";
    protected static final String RED_OPERSTATE = "hmMrpRedOperState";
    protected static final String CONFIG_OPER_STATE = "hmMrpConfigOperState";
    protected static final String RINGRECOVERY_DELAY = "hmMrpMRMRecoveryDelay";

    /**
     * The number 2 stands for 200 ms
     */
    public static final Number RINGRECOVERY_DELAY_200MS = new Integer(2);

    /**
     * The number 1 stands for 500 ms
     */
    public static final Number RINGRECOVERY_DELAY_500MS = new Integer(1);

    /** Attribute names used when adding or activating MRP w/o ring recovery */
    protected static final String[] attributesWoRecovery =
        new String[] {RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX,
            VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE };

    /** Attribute names used when adding or activating MRP with ring recovery */
    protected static final String[] attributesWithRecovery =
        new String[] {RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT2_GROUPID, RINGPORT2_IFINDEX,
            VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE, RINGRECOVERY_DELAY };

    public MRPModel() {
    }

    public boolean supportsRoundTripDelay() {
        return false;
    }

    public Number getRoundTripDelay() {
        // not supported here
        return null;
    }

    public Number getRingRecoveryDelay() {
        // Returns null when the table has no row, because get returns null then.
        return (Number) get(RINGRECOVERY_DELAY);
    }

    public Integer getRpcNodes() {
        // not supported here
        return null;
    }

    /**
     * Nodes are not supported.
     */
    public boolean supportsNodes() {
        return false;
    }

    public Integer getConfigError() {
        // 0 only when the config state equals NO_ERROR; any other value, including null from an
        // empty table, gives 1.
        return isConfigurationOk().booleanValue() ? new Integer(0) : new Integer(1);
    }

    public Boolean isReactOnLinkChangeEnabled() {
        Object v = get(REACT_ON_LINK_CHANGE);
        // The constant's equals is called with the value, so a null from an empty table yields
        // false instead of an exception.
        return HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED.equals(v);
    }

    public Boolean isManager() {
        Object v = get(EXPECTED_ROLE);
        // Any value other than MANAGER, such as CLIENT or null, gives false.
        if (HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER.equals(v)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public Boolean isActive() {
        // Only ACTIVE counts; NOT_IN_SERVICE, any other status or a missing row give false.
        Object v = get(ROW_STATUS);
        if (SNMPv2_TC.RowStatus.ACTIVE.equals(v))
            return Boolean.TRUE; // beware!! RowStatus class is equal to Integer.class
        else
            return Boolean.FALSE;
    }

    public Boolean isConfigurationOk() {
        Object v = get(CONFIG_OPER_STATE);
        return HMRING_MGMT_SNMP_MIB.HM_MRP_CONFIG_OPER_STATE.NO_ERROR.equals(v);
    }

    public Boolean isRedundanceWarranted() {
        Object v = get(RED_OPERSTATE);
        // True only for RED_GUARANTEED; null or any other state gives false.
        return HMRING_MGMT_SNMP_MIB.HM_MRP_RED_OPER_STATE.RED_GUARANTEED.equals(v);
    }

    /**
     * Returns the current MRP value as internal value for the given attribute.
     *
     * @param name attribute name
     * @return value
     */
    private Object get( String name) {
        /* there is only one entry with 0 index */
        try {
            // Only row 0 is read, since write keeps at most one row in the table.
            return mrpTable.getEntryAtIndex(0).getValue(name);
        }
        catch (IndexOutOfBoundsException e) {
            // An empty table makes every attribute read as null, which the is-methods turn into
            // false.
            return null;  // table has no entries therefore cancel
        }
    }
    /**
     * Returns the current display value for the given attribute name.
     *
     * @param name of the attribute
     * @return display value
     */
    private String getDisplayValue(String name) {
        Object o = get(name);
        try {
                // If the MIB cannot convert the value, the raw internal value is kept and its
                // toString is returned.
                o = Mib.getMib().getObjectType(name).convert2DisplayValue(o);
        }
        catch (NotConvertableException e) {}
        return o.toString();
    }

    public void setAgent(SNMPAgent agent) {
        // Building a new table drops any rows loaded before, so loadSynchron must run again before
        // the getters see device data.
        mrpTable = new DefaultMibTable(agent, new String[] {
            RINGPORT1_GROUPID, RINGPORT1_IFINDEX, RINGPORT1_OPERSTATE,
            RINGPORT2_GROUPID, RINGPORT2_IFINDEX, RINGPORT2_OPERSTATE,
            VLANID, EXPECTED_ROLE, REACT_ON_LINK_CHANGE, ROW_STATUS,
            RED_OPERSTATE, CONFIG_OPER_STATE, RINGRECOVERY_DELAY });
    }

    public Boolean isRingConfigured() {
        // Counts rows in the last loaded table, not on the device itself.
        return mrpTable.getNoOfEntries() > 0;
    }

    public Boolean isRingConfiguredAndEnabled() {
        // Both must hold; with no row isActive already gives false.
        return new Boolean(Boolean.TRUE.equals(isRingConfigured()) && Boolean.TRUE.equals(isActive()));
    }

    public void loadSynchron() throws SnmpException, InterruptedException {
        // Blocks until the table is reloaded from the agent; SNMP failure or interruption
        // propagates to the caller.
        mrpTable.refreshTable();
    }

    /**
     * @return null
     */
    public Boolean isRedundanceManagerActive() {
        return null; // not supported here
    }

    private MibTableEntry getEntry() {
        // Checks the row count first and returns null, unlike get, which relies on catching the
        // index exception.
        return mrpTable.getNoOfEntries() >= 1 ? mrpTable.getEntryAtIndex(0) : null;
    }

    public void delete() throws InterruptedException, SnmpException {
        try {
            if (null!=getEntry()) {
                // Writing DESTROY asks the agent to remove the row; with no row nothing is sent.
                getEntry().writeValue(ROW_STATUS, SNMPv2_TC.RowStatus.DESTROY);
            }
        }
        catch (AttributeNotDefinedException e) {
            throw new SnmpException(e);
        }
    }

    public void write( Integer ringport1Index, Integer ringport2Index, Object vlanId,
            boolean isManager, boolean isRoc, boolean isOn,
            Integer priority, Number ringRecoveryDelay)
            throws SnmpException, InterruptedException {
        Integer rowStatus;
        String attributes[];
        Object values[];
        // A non-null delay selects the eight-column set, so the delay is written too; a null delay
        // leaves the device's delay column untouched. Values must line up position by position
        // with the names, for example index 4 holds vlanId for VLANID and index 5 the role.
        if (ringRecoveryDelay != null ) {
            attributes = attributesWithRecovery;
            values = new Object[] {
                GROUP_ID, ringport1Index,
                GROUP_ID, ringport2Index,
                vlanId,
                isManager ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
                isRoc ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED : HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED,
                ringRecoveryDelay
            };
        } else {
            attributes = attributesWoRecovery;
            values = new Object[] {
                GROUP_ID, ringport1Index,
                GROUP_ID, ringport2Index,
                vlanId,
                isManager ? HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.MANAGER : HMRING_MGMT_SNMP_MIB.HM_MRP_EXPECTED_ROLE.CLIENT,
                isRoc ? HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.ENABLED : HMRING_MGMT_SNMP_MIB.HM_MRP_REACT_ON_LINK_CHANGE.DISABLED
            };
        }
        MibTableEntry tableEntry;

        /* only one entry with index 0 allowed */
        if (mrpTable.getNoOfEntries() == 0) {
            tableEntry = mrpTable.getOrCreateEntry(domainOid);
            rowStatus = SNMPv2_TC.RowStatus.CREATE_AND_WAIT;
        }
        else {
            tableEntry = mrpTable.getEntryAtIndex(0);
            rowStatus = SNMPv2_TC.RowStatus.NOT_IN_SERVICE;
        }
        try {
            // The order matters: the status is written first to make the row editable, then the
            // columns, then the final status.
            tableEntry.writeValue( ROW_STATUS, rowStatus);
            tableEntry.writeValue( attributes, values);
            // With isOn false the row stays NOT_IN_SERVICE, so the configuration is stored but not
            // active.
            tableEntry.writeValue( ROW_STATUS, isOn ? SNMPv2_TC.RowStatus.ACTIVE : SNMPv2_TC.RowStatus.NOT_IN_SERVICE);
        }
        catch (AttributeNotDefinedException e) {
            // Wrapped so callers only handle SnmpException.
            throw new SnmpException(e);
        }
    }


    /**
     * VLAN, react-on-link-change and on/off are all handled through write and the matching
     * getters.
     */
    public boolean supportsVLAN() {
        return true;
    }

    public boolean supportsReactOnLinkChange() {
        return true;
    }

    public boolean supportsOnOff() {
        return true;
    }

    /**
     * RM status is not supported
     */
    public boolean supportsShowRedundanceManagerStatus()
    {
        return false;
    }

    public String getVlanID() {
        // An empty string when there is no row or no VLAN value; otherwise the raw value's
        // toString.
        return get(VLANID) != null ? get(VLANID).toString() : "";
    }

    public Integer getPort1IfIndex() {
        // The raw value is cast to Integer, and null comes back when the table is empty.
        return (Integer) get(RINGPORT1_IFINDEX);
    }

    public Integer getPort2IfIndex() {
        return (Integer) get(RINGPORT2_IFINDEX);
    }

    public String getPort1OperState() {
        // Converted through the MIB to its display string rather than the raw internal number.
        return getDisplayValue(RINGPORT1_OPERSTATE);
    }

    public String getPort2OperState() {
        return getDisplayValue(RINGPORT2_OPERSTATE);
    }
}
