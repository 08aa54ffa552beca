package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.cli.CLIPanel;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.telnet.TelnetInterface;

import java.awt.Container;

/**
 * The telnet panel.
 *
 */
public class TelnetPanel extends AbstractContainer {

    /**
     * The panel
     */
    private CLIPanel cliPanel = new CLIPanel();


    /**
     * Sets the agent
     * 
     * @param agent
     *            The given agent
     */
    @Override
    public void setAgent(final AgentModel agent) {
        // The host is passed as the literal IP address text, not a host name.
        final String host = agent.getInetAddress().getHostAddress();
        final String username = URLBuilder.getUsername(agent);
        // The telnet login reuses the agent's SNMP privacy password, so changing that SNMP setting
        // also changes the password sent to telnet.
        final String password = agent.getSnmpConfig().getPrivacyPassword();
        // Each call gives the existing CLI panel a new telnet interface, so the panel shown by
        // getComponent() now talks to the latest agent.
        cliPanel.setModel(new TelnetInterface(host, username, password));
    }


    /**
     * Does nothing.
     * 
     * @param a
     *            The given action
     */
    @Override
    protected void preAction1(final SNMPContainer.Action a) {
    }


    /**
     * Does nothing.
     * 
     * @param a
     *            The given action
     * @throws java.lang.Exception
     *             No exception is thrown
     */
    @Override
    protected void doAction1(final SNMPContainer.Action a)  throws Exception{
    }


    /**
     * Does nothing.
     * 
     * @param a
     *            The given action
     */
    @Override
    protected void postAction1(final SNMPContainer.Action a) {
    }


    /**
     * Gets the telnet interface panel
     * 
     * @return The telnet interface panel
     */
    @Override
    public Container getComponent() {
        // The same panel is always returned, so callers never see a new component.
        return cliPanel;
    }
}
