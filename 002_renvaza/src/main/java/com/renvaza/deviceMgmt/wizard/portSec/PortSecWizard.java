/*
 * Drives a wizard that edits port security on a device through SNMP tables: the port security
 * table gives each port's action and currently connected address, and the multiple-addresses table
 * gives allowed MAC addresses with masks and allowed IP addresses per port.
 * performPreInitialization must run first, since it binds both tables to the agent, loads them and
 * reads the device-wide security mode and the filtered interface index list. performPreView then
 * copies the table rows into one PortSecurityMap per port, registers the panels for the current
 * mode and picks the start panel from the table selection. writeSynchron writes the action and
 * addresses of the selected interface back from that map, row by row.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.SwingUtilities3;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.wizard.AbstractWizard;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;

/**
 * The Wizard for the port Security presentation.
 */
public class PortSecWizard
        extends AbstractWizard
{
    // all relevant OIDs
    private static final String HM_USER_GROUP_PORT_SECURTIY_MODE = "hmUserGroupPortSecurityMode";
    private static final String HM_PORT_SEC_PORT_ID = "hmPortSecPortID";
    private static final String HM_PORT_SEC_ACTION = "hmPortSecAction";
    private static final String HM_PORT_SEC_CONNECTED_USER_ID = "hmPortSecConnectedUserID";
    /**
     * Columns of the multiple-addresses table; each row belongs to the port in its
     * hmPortSecMAPortID column and holds one allowed IP, one allowed MAC and that MAC's mask
     * length.
     */
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS = "hmPortSecMAAllowedUserIPIDs";
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_PIDS = "hmPortSecMAAllowedUserIDs";
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS = "hmPortSecMAAllowedUserIDMask";
    private static final String HM_PORT_SEC_MA_PORT_ID = "hmPortSecMAPortID";
    /** The port security table */
    private DefaultMibTable hmPortSecurityTable;
    /** the mac addresses table */
    private DefaultMibTable hmPortSecMultipleAdressesTable;
    /** the port security mode */
    private Integer securityMode;
    /**
     * Panel descriptors, created anew on each performPreView; both address descriptors are built,
     * but only the one matching securityMode is registered.
     */
    private InterfaceSelectionDescr selectionDescr;
    private MacAddressDescr macAddressDescr;
    private IPAddressDescr ipAddressDescr;
    private ActionDescr actionDescr;
    /** a list of front port idx */
    private List<Integer> ifIndexList;
    /** the selected interface */
    private Integer selectedInterface;
    /** a map to store all the infos */
    private Map<Integer, PortSecurityMap> map = new HashMap<Integer, PortSecurityMap>();

    public PortSecWizard(Component parent)
    {
        super(parent);
        hmPortSecurityTable = new DefaultMibTable(new String[]
        { HM_PORT_SEC_PORT_ID, HM_PORT_SEC_ACTION, HM_PORT_SEC_CONNECTED_USER_ID });
        hmPortSecMultipleAdressesTable = new DefaultMibTable(new String[]
        { HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, HM_PORT_SEC_MA_ALLOWED_USER_PIDS, HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS });
        // Starts reading the address table with up to 20 repetitions per bulk request.
        hmPortSecMultipleAdressesTable.setInitialMaxRepetitions(20);
    }

    /**
     * Must run before performPreView: it is the only code here that binds the tables to agent and
     * sets securityMode and ifIndexList, which performPreView dereferences.
     */
    protected void performPreInitialization() throws Exception
    {
        hmPortSecurityTable.setAgent(agent);
        hmPortSecurityTable.refreshTable();
        hmPortSecMultipleAdressesTable.setAgent(agent);
        hmPortSecMultipleAdressesTable.refreshTable();
        securityMode =
                (Integer) MibTableUtilities.getScalarVariable(agent, HM_USER_GROUP_PORT_SECURTIY_MODE);
        ifIndexList =
                Dialog2Utilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
    }

    protected boolean performPreView()
    {
        // The selection comes from the JTable inside the owner panel's MultiDataManager component;
        // its first column is read later as the interface index.
        JTable table =
                (JTable) SwingUtilities3.getComponentOfClass(JTable.class,
                        (Container) ((MultiDataManager) ((DataPanel) ownerPanel)
                                .getModel(MultiDataManager.class)).getComponent());
        int[] selection = table.getSelectedRows();
        // create new panels
        selectionDescr = new InterfaceSelectionDescr(securityMode, ifIndexList, agent);
        macAddressDescr = new MacAddressDescr();
        ipAddressDescr = new IPAddressDescr();
        actionDescr = new ActionDescr(securityMode);
        // first get the user id's according the port
        Set<Integer> ports = new HashSet<Integer>();
        // One PortSecurityMap per row, keyed by port id; a second row with the same port id would
        // replace the earlier map, and ports keeps each id once for the address lookup below.
        for (Iterator<MibTableEntry> oiC = (Iterator<MibTableEntry>) hmPortSecurityTable.getIterator(); oiC
                .hasNext();)
        {
            MibTableEntry entry = oiC.next();
            Integer portId = entry.getIntegerValue(HM_PORT_SEC_PORT_ID);
            ports.add(portId);
            PortSecurityMap psm = new PortSecurityMap();
            psm.setPort(portId);
            psm.setActionMode(entry.getIntegerValue(HM_PORT_SEC_ACTION));
            psm.setActualMacAddress(new MacAddress(entry.getOctetStringValue(HM_PORT_SEC_CONNECTED_USER_ID)));
            map.put(portId, psm);
        }
        // next we get the mac/ip addresses according the port
        for (Iterator<Integer> oiC = (Iterator<Integer>) ports.iterator(); oiC.hasNext();)
        {
            Integer port = oiC.next();
            // get the addresses for the port
            Vector<MibTableEntry> entries =
                    hmPortSecMultipleAdressesTable.getEntry(new String[]
                    { HM_PORT_SEC_MA_PORT_ID }, new Object[]
                    { new Integer(port) });
            PortSecurityMap psm = map.get(port);
            int index = 0;
            for (Iterator<MibTableEntry> joiC = (Iterator<MibTableEntry>) entries.iterator(); joiC.hasNext();)
            {
                MibTableEntry in = joiC.next();
                OctetString mac = in.getOctetStringValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS);
                Integer mask = in.getIntegerValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS);
                psm.addMacAddress(new MaskBasedMacAddress(mac, mask.intValue()));
                psm.addIpAddress((InetAddress) in.getValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS));
                index++;
            }
        }
        // the panels will always registerd
        registerWizardPanel("InterfaceSelectionDescr", selectionDescr);
        if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED))
        {
            registerWizardPanel("MacAddrDescr", macAddressDescr);
        } else
        {
            registerWizardPanel("IPAddrDescr", ipAddressDescr);
        }
        // With no row or several rows selected the wizard starts on interface selection; with
        // exactly one, that row's interface becomes selectedInterface and the address panel for
        // the mode is shown first.
        if ((selection.length > 1) || (selection.length == 0))
        {
            setCurrentPanel("InterfaceSelectionDescr");
        } else
        {
            // now we can set the port
            selectedInterface = (Integer) table.getValueAt(selection[0], 0);
            if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED))
            {
                setCurrentPanel("MacAddrDescr");
            } else
            {
                setCurrentPanel("IPAddrDescr");
            }
        }
        // register the action panel
        registerWizardPanel("ActionDescr", actionDescr);
        setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    /**
     * Reloads both tables so the entries reflect the device, then writes the selected interface's
     * action and each address row. The rows are fetched again with the same port filter and
     * matched by position to the stored lists, so the lists need at least as many elements as
     * there are rows, or get(index) throws IndexOutOfBoundsException.
     */
    protected boolean writeSynchron() throws Exception
    {
        // first refresh the tables
        hmPortSecMultipleAdressesTable.refreshTable();
        hmPortSecurityTable.refreshTable();
        // now write all values
        hmPortSecurityTable.getEntry(HM_PORT_SEC_PORT_ID, selectedInterface).writeValue(HM_PORT_SEC_ACTION,
                map.get(selectedInterface).getActionMode());
        Vector<MibTableEntry> entries =
                hmPortSecMultipleAdressesTable.getEntry(new String[]
                { HM_PORT_SEC_MA_PORT_ID }, new Object[]
                { new Integer(selectedInterface) });
        int index = 0;
        for (Iterator<MibTableEntry> oiC = entries.iterator(); oiC.hasNext();)
        {
            MibTableEntry entry = oiC.next();
            // In IP mode only the IP column is written; in any other mode the MAC and its mask are
            // written and the IP column is left as it is.
            if (securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE))
            {
                entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, (InetAddress) map.get(
                        selectedInterface).getIpAddresses().get(index));
                index++;
            } else
            {
                MaskBasedMacAddress mac = map.get(selectedInterface).getMacAddresses().get(index);
                entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS, mac.getAddress());
                entry.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS, Integer.valueOf(mac.getMask()));
                index++;
            }
        }
        return true;
    }

    /**
     * Sets a selected Interface.
     */
    public void setSelectedInterface(Integer selectedInterface)
    {
        this.selectedInterface = selectedInterface;
    }

    /**
     * Returns a selected Interface.
     */
    public Integer getSelectedInterface()
    {
        return selectedInterface;
    }

    /**
     * Returns a map.
     */
    public Map<Integer, PortSecurityMap> getMap()
    {
        // Returns the map itself, not a copy, so changes made through it by callers are what
        // writeSynchron writes.
        return map;
    }

    /**
     * Inner Class for easy form and transportation of stored information.
     */
    protected class PortSecurityMap
    {
        /** The actual used mac address */
        private MacAddress actualMacAddress;
        /** The list of all allowed macs */
        private List<MaskBasedMacAddress> macAddrs = new ArrayList<MaskBasedMacAddress>();
        /** The list of all allowed ip */
        private List<InetAddress> ipAddrs = new ArrayList<InetAddress>();
        /** The action mode as integer */
        private Integer actionMode;
        /** The port number */
        private Integer port;

        /**
         * Sets the actualMacAddress
         */
        public void setActualMacAddress(MacAddress actualMacAddress)
        {
            this.actualMacAddress = actualMacAddress;
        }

        /**
         * Returns the actualMacAddress
         */
        public MacAddress getActualMacAddress()
        {
            return actualMacAddress;
        }

        /**
         * adds anew MacAddress to the list.
         */
        public void addMacAddress(MaskBasedMacAddress addr)
        {
            macAddrs.add(addr);
        }

        /**
         * adds anew InetAddress to the list.
         */
        public void addIpAddress(InetAddress addr)
        {
            ipAddrs.add(addr);
        }

        /**
         * gets the list of allowed mac addresses.
         */
        public List<MaskBasedMacAddress> getMacAddresses()
        {
            // Returns the live list, so additions and removals by the caller change this port's
            // data directly.
            return macAddrs;
        }

        /**
         * gets the list of allowed ip addresses.
         */
        public List<InetAddress> getIpAddresses()
        {
            return ipAddrs;
        }

        /**
         * Sets the port.
         */
        public void setPort(Integer port)
        {
            this.port = port;
        }

        /**
         * Returns the port.
         */
        public Integer getPort()
        {
            return port;
        }

        /**
         * Sets the actionMode
         */
        public void setActionMode(Integer actionMode)
        {
            this.actionMode = actionMode;
        }

        /**
         * Returns the actionMode
         */
        public Integer getActionMode()
        {
            return actionMode;
        }
    }
}
