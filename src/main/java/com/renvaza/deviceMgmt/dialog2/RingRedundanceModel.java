package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * The model of a ring redundancy protocol (HIPER-Ring, MRP, Fast HIPER-Ring)
 * behind the ring redundancy panels: its settings and states on the agent,
 * what the protocol supports, and the writing and deleting of the ring.
 */
public interface RingRedundanceModel
{
    public void setAgent(SNMPAgent agent);

    /**
     * Reads the protocol's values from the agent given by setAgent; the getters report what it
     * read.
     */
    public void loadSynchron() throws SnmpException, InterruptedException;

    /**
     * Writes the ring; the arguments a protocol does not support are ignored.
     */
    public void write(Integer port1IfIndex, Integer port2IfIndex, Object vlanId,
            boolean manager, boolean reactOnLinkChange, boolean active, Integer nodes, Number ringRecoveryDelay)
            throws SnmpException, InterruptedException;

    public void delete() throws InterruptedException, SnmpException;

    /**
     * The Boolean getters may return null; the panel then shows neither choice as selected.
     */
    public Boolean isRingConfigured();

    public Boolean isRingConfiguredAndEnabled();

    public Boolean isManager();

    public Boolean isActive();

    public Boolean isConfigurationOk();

    /**
     * The panel reads this only when isConfigurationOk is false, and has messages for codes 1 to
     * 4.
     */
    public Integer getConfigError();

    public Boolean isRedundanceWarranted();

    public Boolean isRedundanceManagerActive();

    public Boolean isReactOnLinkChangeEnabled();

    public String getVlanID();

    public Integer getPort1IfIndex();

    public Integer getPort2IfIndex();

    public String getPort1OperState();

    public String getPort2OperState();

    public Number getRingRecoveryDelay();

    public Number getRoundTripDelay();

    public Integer getRpcNodes();

    public boolean supportsVLAN();

    public boolean supportsReactOnLinkChange();

    public boolean supportsOnOff();

    public boolean supportsNodes();

    public boolean supportsRoundTripDelay();

    public boolean supportsShowRedundanceManagerStatus();
}
