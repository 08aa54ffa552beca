/*
 * Edits port security for one switch interface over SNMP. It loads the per-port security rows, the
 * per-port allowed-address rows, the scalar security mode and a filtered interface list. It then
 * builds one PortSecurityMap per port and writes the chosen port's action and allowed addresses
 * back. performPreInitialization must run first, because performPreView reads securityMode,
 * ifIndexList and the tables it fills. performPreView fills map and may set selectedInterface;
 * writeSynchron reads both, and the two are also exposed through public accessors. The security
 * mode decides whether the MAC-with-mask columns or the IP columns are read, shown and written.
 */
package com.renvaza.deviceMgmt.wizard.portSec;

import com.renvaza.common.utils.InetAddressUtility;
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

public class PortSecWizard extends AbstractWizard {
    /**
     * These are the object names passed to DefaultMibTable as columns and used to read or write
     * single values in entries; HM_USER_GROUP_PORT_SECURITY_MODE names a scalar rather than a
     * column.
     */
    private static final String HM_PORT_SEC_ACTION = "hmPortSecAction";
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_PIDS = "hmPortSecMAAllowedUserIDs";
    private static final String HM_PORT_SEC_MA_PORT_ID = "hmPortSecMAPortID";
    private static final String HM_PORT_SEC_PORT_ID = "hmPortSecPortID";
    private static final String HM_PORT_SEC_CONNECTED_USER_ID = "hmPortSecConnectedUserID";
    private static final String HM_USER_GROUP_PORT_SECURITY_MODE = "hmUserGroupPortSecurityMode";
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS = "hmPortSecMAAllowedUserIPIDs";
    private static final String HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS = "hmPortSecMAAllowedUserIDMask";
    /**
     * One row per port, found by HM_PORT_SEC_PORT_ID, holding the action and the connected user
     * id.
     */
    private final DefaultMibTable hmPortSecurityTable;
    /**
     * Several rows per port, selected by HM_PORT_SEC_MA_PORT_ID; each row carries one allowed IP
     * address and one allowed MAC address with its mask.
     */
    private final DefaultMibTable hmPortSecMultipleAdressesTable;
    /**
     * Compared with equals against the boxed USERGROUP_MIB constants, so a null value read from
     * the agent makes performPreView throw NullPointerException.
     */
    private Integer securityMode;
    private InterfaceSelectionDescr selectionDescr;
    private MacAddressDescr macAddressDescr;
    private IPAddressDescr ipAddressDescr;
    private ActionDescr actionDescr;
    private List<Integer> ifIndexList;
    /**
     * Maps a port id to that port's state. performPreView puts a fresh PortSecurityMap for each
     * security-table row, so running it again rebuilds the address lists instead of appending to
     * old ones.
     */
    private final Map<Integer, PortSecurityMap> map = new HashMap<Integer, PortSecurityMap>();
    /**
     * When writeSynchron runs, this must be a key of map, because the action and addresses are
     * read with map.get(selectedInterface).
     */
    private Integer selectedInterface;


    public PortSecWizard(Component ownerPanel) {
        super(ownerPanel);
        this.hmPortSecurityTable = new DefaultMibTable(new String[]{HM_PORT_SEC_PORT_ID, HM_PORT_SEC_ACTION, HM_PORT_SEC_CONNECTED_USER_ID});
        this.hmPortSecMultipleAdressesTable = new DefaultMibTable(new String[]{HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, HM_PORT_SEC_MA_ALLOWED_USER_PIDS, HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS});
        this.hmPortSecMultipleAdressesTable.setInitialMaxRepetitions(20);
    }

    @Override
    protected void performPreInitialization() throws Exception {
        // The agent is assigned before each refresh so the rows are read through this wizard's
        // agent.
        this.hmPortSecurityTable.setAgent(agent);
        this.hmPortSecurityTable.refreshTable();
        this.hmPortSecMultipleAdressesTable.setAgent(agent);
        this.hmPortSecMultipleAdressesTable.refreshTable();
        this.securityMode = (Integer)MibTableUtilities.getScalarVariable(this.agent, HM_USER_GROUP_PORT_SECURITY_MODE);
        this.ifIndexList = Dialog2Utilities.getIfIndexList(agent, Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
    }

    @Override
    protected boolean performPreView() {
        // Finds the JTable inside the owner panel's MultiDataManager component; ownerPanel must be
        // a DataPanel or the cast throws ClassCastException.
        final JTable table = (JTable) SwingUtilities3.getComponentOfClass(JTable.class, ((MultiDataManager) ((DataPanel) this.ownerPanel).getModel(MultiDataManager.class)).getComponent());
        int[] selectedRows = table.getSelectedRows();
        this.selectionDescr = new InterfaceSelectionDescr(this.securityMode, this.ifIndexList, this.agent);
        this.macAddressDescr = new MacAddressDescr();
        this.ipAddressDescr = new IPAddressDescr();
        this.actionDescr = new ActionDescr(this.securityMode);
        Set<Integer> portlist = new HashSet<Integer>();
        final Iterator<MibTableEntry> iterator = hmPortSecurityTable.getIterator();
        MibTableEntry current;
        while (iterator.hasNext()){
            current = iterator.next();
            final Integer portId = current.getIntegerValue(HM_PORT_SEC_PORT_ID);
            portlist.add(portId);
            final PortSecurityMap portSecurity = new PortSecurityMap();
            portSecurity.setPort(portId);
            portSecurity.setActionMode(current.getIntegerValue(HM_PORT_SEC_ACTION));
            portSecurity.setActualMacAddress(new MacAddress(current.getOctetStringValue(HM_PORT_SEC_CONNECTED_USER_ID)));
            map.put(portId, portSecurity);
        }
        Vector<MibTableEntry> entries;
        for (Integer port : portlist){
            // These are all address rows of this port. Each row adds one MAC and one IP in the
            // same order, so index i in both lists refers to row i, and writeSynchron relies on
            // that pairing.
            entries = hmPortSecMultipleAdressesTable.getEntry(new String[] { HM_PORT_SEC_MA_PORT_ID }, new Object[] { port });
            // Never null here, because portlist holds only ids that were put into map above.
            final PortSecurityMap portSecurity = map.get(port);
            for (int i = 0; i < entries.size(); ++i) {
                final MibTableEntry e = entries.get(i);
                final OctetString addr = e.getOctetStringValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS);
                // The mask is unboxed with intValue, so a row without a mask value throws
                // NullPointerException.
                portSecurity.addMacAddress(new MaskBasedMacAddress(addr, e.getIntegerValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS).intValue()));
                portSecurity.addIpAddress((InetAddress)e.getValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS));
            }
        }
        registerWizardPanel("InterfaceSelectionDescr", this.selectionDescr);
        // Only one address panel is registered: MAC_ADDRESS_BASED (1) gets MacAddrDescr, and any
        // other mode, including IP_ADDRESS_BASE (2), gets IPAddrDescr.
        if (this.securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED)) {
            registerWizardPanel("MacAddrDescr", this.macAddressDescr);
        }else {
            registerWizardPanel("IPAddrDescr", this.ipAddressDescr);
        }
        // With exactly one selected row the interface selection step is skipped
        if(selectedRows.length>1||selectedRows.length==0)
            setCurrentPanel("InterfaceSelectionDescr");
        else {
            // Column 0 of the selected row is taken as the interface index; a selected row showing
            // 7 sets selectedInterface to 7 and opens the address panel directly.
            selectedInterface = (Integer) table.getValueAt(selectedRows[0], 0) ;
            if (this.securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED))
                setCurrentPanel("MacAddrDescr");
            else
                setCurrentPanel("IPAddrDescr");
        }
        registerWizardPanel("ActionDescr", this.actionDescr);
        this.setTitle(Utilities.getString("wizard.title"));
        return true;
    }

    @Override
    protected boolean writeSynchron() throws Exception {
        // Both tables are read again so the clearing pass compares against the agent's current
        // values, not those loaded for the preview.
        this.hmPortSecMultipleAdressesTable.refreshTable();
        this.hmPortSecurityTable.refreshTable();
        // The zero address with mask 48 is written into cleared MAC rows and is also used to
        // recognise list entries that are not written.
        final MaskBasedMacAddress emptyAddress = new MaskBasedMacAddress("00:00:00:00:00:00/48");
        // The action is written first, taken from the selected port's map entry.
        hmPortSecurityTable.getEntry(HM_PORT_SEC_PORT_ID,selectedInterface).writeValue(HM_PORT_SEC_ACTION,this.map.get(selectedInterface).getActionMode());
        final Vector<MibTableEntry> entries = this.hmPortSecMultipleAdressesTable.getEntry(new String[] { HM_PORT_SEC_MA_PORT_ID }, new Object[] { selectedInterface });
        MibTableEntry e;
        // Clear the allowed addresses of the selected port before writing the new ones
        for (Iterator<MibTableEntry> iterator = this.hmPortSecMultipleAdressesTable.getIterator(); iterator.hasNext(); ) {
            e = iterator.next();
            // The clearing pass walks the whole table and acts only on rows of the selected port.
            if (!e.getIntegerValue(HM_PORT_SEC_MA_PORT_ID).equals(selectedInterface)) {
                continue;
            }
            // In IP mode, a row whose IP is not already the null address is blanked. A row that is
            // already blank falls to the else branch, where the mode test skips it, so IP mode
            // never touches the MAC columns.
            if ((this.securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE))
                    && !((InetAddress)e.getValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS)).equals(InetAddressUtility.NULL_ADDRESS)) {
                e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, InetAddressUtility.NULL_ADDRESS);
            }
            else {
                if (!this.securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED)) {
                    continue;
                }
                // In MAC mode, the address and mask are rewritten only when the address is not
                // already zero, which avoids writes to rows that are already empty.
                if (!new MacAddress(e.getOctetStringValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS)).equals(emptyAddress.getAddress())) {
                    e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS, emptyAddress.getAddress());
                    e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS, Integer.valueOf(emptyAddress.getMask()));
                }
            }
        }
        // Row i of the port receives element i of the port's IP list, or its MAC list for any
        // non-IP mode. Null or zero entries are skipped, leaving that row cleared. A list shorter
        // than the row count makes get(i) throw IndexOutOfBoundsException.
        for (int i = 0; i < entries.size(); ++i) {
            e = entries.get(i);
            if (this.securityMode.equals(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE)) {
                    final InetAddress ipAddress = map.get(selectedInterface).getIpAddresses().get(i);
                    if (!ipAddress.equals(InetAddressUtility.NULL_ADDRESS))
                        e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_IP_PIDS, ipAddress);
            }
            else {
                    final MaskBasedMacAddress macAddress = map.get(selectedInterface).getMacAddresses().get(i);
                    if (!macAddress.getAddress().equals(emptyAddress.getAddress())) {
                        e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_PIDS, macAddress.getAddress());
                        e.writeValue(HM_PORT_SEC_MA_ALLOWED_USER_ID_MASKS, Integer.valueOf(macAddress.getMask()));
                    }
            }
        }
        // Failures surface only as exceptions thrown by the calls above; reaching this line always
        // returns true.
        return true;
    }

    /**
     * Replaces the port chosen from the table; writeSynchron uses whatever value was set last.
     */
    public void setSelectedInterface(Integer selectedInterface) {
        this.selectedInterface = selectedInterface;
    }

    public Integer getSelectedInterface() {
        return selectedInterface;
    }

    /**
     * Returns the live map, not a copy, so changes made through it are what writeSynchron writes.
     */
    public Map<Integer, PortSecurityMap> getMap() {
        return map;
    }

    /**
     * Holds one port's state as read in performPreView. macAddrs and ipAddrs grow together by one
     * element per address row, and writeSynchron pairs index i of each with row i.
     * actualMacAddress is stored here but never written back.
     */
    protected class PortSecurityMap {
        private MacAddress actualMacAddress;
        private final List<MaskBasedMacAddress> macAddrs = new ArrayList<MaskBasedMacAddress>();
        private final List<InetAddress> ipAddrs = new ArrayList<InetAddress>();
        private Integer actionMode;
        private Integer port;

        public void setActualMacAddress(MacAddress actualMacAddress) {
            this.actualMacAddress = actualMacAddress;
        }

        public MacAddress getActualMacAddress() {
            return this.actualMacAddress;
        }

        public void addMacAddress(MaskBasedMacAddress addr) {
            this.macAddrs.add(addr);
        }

        public void addIpAddress(InetAddress addr) {
            this.ipAddrs.add(addr);
        }

        /**
         * Returns the live list, so edits change what writeSynchron writes in MAC mode; the same
         * holds for getIpAddresses in IP mode.
         */
        public List<MaskBasedMacAddress> getMacAddresses() {
            return this.macAddrs;
        }

        public List<InetAddress> getIpAddresses() {
            return this.ipAddrs;
        }

        public void setPort(Integer port) {
            this.port = port;
        }

        public Integer getPort() {
            return this.port;
        }

        public void setActionMode(Integer actionMode) {
            this.actionMode = actionMode;
        }

        public Integer getActionMode() {
            return this.actionMode;
        }
    }
}
