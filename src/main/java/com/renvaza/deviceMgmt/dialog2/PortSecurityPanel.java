package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.DNDTable;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.MaskBasedMacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.USERGROUP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.Point;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableRowSorter;

/**
 * Defines the main panel for the port security dialog.
 *
 */
public class PortSecurityPanel extends MultiDataManager {

    /**
     * Define the column in which the allowed MAC address is displayed.
     */
    private final static int ALLOWED_MAC_ADDRESS_COL = 2;
    /**
     * Define the column in which the current MAC address is displayed.
     */
    private final static int CURRENT_MAC_ADDRESS_COL = 3;
    /**
     * Define the column in which the allowed IP address is displayed.
     */
    private final static int ALLOWED_IP_ADDRESS_COL = 4;

    /**
     * Constructor.
     * Create main panel for a port security dialog.
     *
     */
    public PortSecurityPanel() {
        // create record container for setting up general port security settings
        RecordContainer rc = new RecordContainer(new FrameLayoutManager(
                new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.portSecurity.frame.configuration"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both),
                0)));
        // The mode is a scalar of hmUserGroup, hence instance .0.
        rc.setTableName("hmUserGroup");
        rc.setInstance(new Oid(0));
        rc.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
        rc.setAttributeName(
                Dialog2Utilities.createElementUnvisibleLabel("hmUserGroupPortSecurityMode"));
        rc.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                new MibEnum.Entry(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.MAC_ADDRESS_BASED.intValue(), Dialog2Utilities.getString("dialog.portSecurity.frame.configuration.mac_based")), 
                new MibEnum.Entry(USERGROUP_MIB.HM_USER_GROUP_PORT_SECURITY_MODE.IP_ADDRESS_BASE.intValue(), Dialog2Utilities.getString("dialog.portSecurity.frame.configuration.ip_based"))})));
        add(rc, new GridBagConstraintsExt(new Point(0, 0)));

        // create model for table stuff
        PortSecurityTableModel tm = new PortSecurityTableModel();
        tm.setTableName("ifEntry");
        tm.addClientTable("hmPortSecurityEntry", "1 \".\" + masterIndex +");
        
        TableRowSorter rs = Dialog2Utilities.createUPNFilter(tm, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
        
        // This column order defines ALLOWED_MAC_ADDRESS_COL, CURRENT_MAC_ADDRESS_COL and
        // ALLOWED_IP_ADDRESS_COL. No fixed column is set, so view and model indices match.
        tm.setAttributes(
                Dialog2Utilities.createElement("ifIndex"),
                Dialog2Utilities.createElement("hmPortSecPortStatus"),
                Dialog2Utilities.createElement("hmPortSecAllowedUserID"),
                Dialog2Utilities.createElement("hmPortSecConnectedUserID"),
                Dialog2Utilities.createElement("hmPortSecAllowedUserIPID"),
                Dialog2Utilities.createElement("hmPortSecAction"));

        // create table container for displaying port security settings.
        TableContainer tc = new TableContainer(tm);
        tc.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
        // Up to 50 MAC addresses and 10 IP addresses can be entered per port.
        tc.getTable().getColumnModel().getColumn(ALLOWED_MAC_ADDRESS_COL).setCellEditor(new MultipleAddressEditor(MultipleAddressEditor.MAC_LIST, 50));
        tc.getTable().getColumnModel().getColumn(ALLOWED_MAC_ADDRESS_COL).setCellRenderer(new TextCellRenderer(new MultipleAddressConverter()));
        tc.getTable().getColumnModel().getColumn(ALLOWED_IP_ADDRESS_COL).setCellEditor(new MultipleAddressEditor(MultipleAddressEditor.IP_LIST, 10));
        tc.getTable().getColumnModel().getColumn(ALLOWED_IP_ADDRESS_COL).setCellRenderer(new TextCellRenderer(new MultipleAddressConverter()));
        tc.getTable().setPreferredHeaderHeight(40);
        
        // set comparators comparing the first address of each address list
        rs.setComparator(ALLOWED_MAC_ADDRESS_COL, new Comparator<MultipleAddressEditor.AddressList>() {
            public int compare(MultipleAddressEditor.AddressList o1, MultipleAddressEditor.AddressList o2) {
                // An empty list yields its null address from get(0) instead of null. The order is
                // textual, not numeric.
                Object lo1 = o1.get(0);
                Object lo2 = o2.get(0);
                
                if (lo1 == null) {
                    lo1 = "";
                }
                
                if (lo2 == null) {
                    lo2 = "";
                }
                
                return lo1.toString().compareTo(lo2.toString());
            }            
        });
        
        rs.setComparator(ALLOWED_IP_ADDRESS_COL, new Comparator<MultipleAddressEditor.AddressList>() {

            private long getIpAddress(InetAddress a) {
                long ipAddress = 0;
                
                byte[] d = a.getAddress();
                
                ipAddress = (d[0] & 0xFFL) << 24 |
                    (d[1] & 0xFFL) << 16 |
                    (d[2] & 0xFFL) << 8 |
                    (d[3] & 0xFFL) & 0xFFL;
                
                return ipAddress;                
            }
            
            public int compare(MultipleAddressEditor.AddressList o1, MultipleAddressEditor.AddressList o2) {
                // Empty lists yield the IP null address here, so they compare by its value instead
                // of failing.
                InetAddress ia1 = (InetAddress)o1.get(0);
                InetAddress ia2 = (InetAddress)o2.get(0);
                
                long ipaddress1 = getIpAddress(ia1);
                long ipaddress2 = getIpAddress(ia2);
                
                if (ipaddress1 > ipaddress2) {
                    return 1;
                } else if (ipaddress1 < ipaddress2) {
                    return -1;
                } else {
                    return 0;
                }
            }            
        });
        
        tc.getTable().setRowSorter(rs);
        // The drag and drop helper gets the current and allowed MAC columns; convert() below
        // builds the dropped value.
        new PortSecurityDNDTable(tc.getTable());
        add(tc,
                new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
                GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    }

    /**
     * Converter.
     * Converts a list of MAC or IP addresses into a space-separated string.
     * 
     *
     */
    private static class MultipleAddressConverter implements Converter<MultipleAddressEditor.AddressList> {

        /**
         * {@inheritDoc}
         */
        public String convert(MultipleAddressEditor.AddressList rowObject) throws Editor.InvalidValueException {
            // An unset cell renders as empty text.
            return (rowObject == null) ? "" : rowObject.getAsSeparatedString();
        }
    }

    /**
     * Editor Component for display and edit list of IP address or MAC address.
     *
     */
    private static class MultipleAddressEditor extends DefaultCellEditor {

        /** Defines the string separating the elements in the string. */
        private static final String SEPARATOR = " ";

        /** Defines if this editor should edit a list of IP addresses. */
        public static final int IP_LIST = 1;
        /** Defines if this editor should edit a list of MAC addresses. */
        public static final int MAC_LIST = 2;

        /** Defines how many addresses can be edited with this editor. */
        private final int maxAddresses;

        /** Defines the editor type. */
        private final int type;

        /**
         * Constructor.
         * Create a new editor with a maximum number of editable addresses.
         * 
         * @param type defines the type of the addresses. Valid values are
         *  <code>IP_LIST</code> to edit IP addresses or
         *  <code>MAC_LIST</code> to edit MAC addresses.
         * @param maxAddresses the maximum number of addresses to be displayed.
         * @throws IllegalArgumentException in case of an invalid argument.
         */
        public MultipleAddressEditor(final int type, final int maxAddresses) {
            // The list is edited as space-separated text in a text field and parsed back in
            // getCellEditorValue.
            super(new JTextField());
            
            if (!(type == IP_LIST || type == MAC_LIST)) {
                throw new IllegalArgumentException();
            }
            
            this.type = type;
            this.maxAddresses = maxAddresses;
        }

        /**
         * Callback for the start of editing a table cell. Passes the address
         * list as separated string to the base class editor component.
         * 
         * @param table the table where the value will be displayed
         * @param value the initial value to display
         * @param isSelected true if he value should be shown as selected
         * @param row number of the row to be displayed
         * @param column number of the column to be displayed
         * @return the editor component from the base class
         */
        public Component getTableCellEditorComponent(final JTable table, final Object value,
                boolean isSelected, int row, int column) {
            // The value must be an AddressList; the text field receives it as space-separated
            // text.
            return super.getTableCellEditorComponent(table, ((AddressList) value).getAsSeparatedString(), isSelected, row, column);
        }

        /**
         * Call back for the end of edition of the cell. Parses the displayed
         * String and returns a list of Objects.
         * 
         * @return a list of Objects representing the edited String. 
         * @throws InvalidValueException in case of an invalid edited content.
         */
        public Object getCellEditorValue() {
            Object result = null;
            
            final Object value = super.getCellEditorValue();

            // parse the string and convert it into data objects.
            final StringTokenizer st = new StringTokenizer((String) value, MultipleAddressEditor.SEPARATOR);
            // The limit is checked on the token count before parsing. For example, 11 IP tokens
            // against a limit of 10 fail with the message formatted from {10, 11}.
            if (st.countTokens() <= maxAddresses) {
                final AddressList addressList = new AddressList(type);
                while (st.hasMoreElements()) {
                    final String address = st.nextToken();
                    if (type == IP_LIST) {
                        try {
                            // Null addresses are dropped by append, so they count toward the limit
                            // but do not end up in the list.
                            addressList.append(InetAddressUtility.getFromHostAddress(address));
                        } catch (UnknownHostException ex) {
                            final MessageFormat form = new MessageFormat(Dialog2Utilities.getString("dialog.portSecurity.errorMessage.invalidAddressErrorText"));
                            final String msg = form.format(new Object[] {address});

                            // The first invalid token aborts the edit with a message naming that
                            // token.
                            throw new Editor.InvalidValueException(new RuntimeException(msg));
                        }
                    } else if (type == MAC_LIST) {
                        try {
                            addressList.append(new MaskBasedMacAddress(address));
                        } catch (IllegalArgumentException ex) {
                            final MessageFormat form = new MessageFormat(Dialog2Utilities.getString("dialog.portSecurity.errorMessage.invalidAddressErrorText"));
                            final String msg = form.format(new Object[] {address});

                            throw new Editor.InvalidValueException(new RuntimeException(msg));                            
                        }
                    }
                }
                
                result = addressList;
            } else {
                final MessageFormat form = new MessageFormat(Dialog2Utilities.getString("dialog.portSecurity.errorMessage.tooManyAddressesErrorText"));
                final String msg = form.format(new Object[] {
                    new Integer(maxAddresses),
                    new Integer(st.countTokens())
                });

                throw new Editor.InvalidValueException(new RuntimeException(msg));
            }

            return result;
        }

        /**
         * Container class for the used data types.
         *
         */
        public static class AddressList {

            /** Defines if the elements of the list are MAC or IP addresses. */
            private final int type;

            /** The list for saving the addresses */
            private Vector addressList = new Vector();

            /**
             * Constructor.
             *
             * @param type defines if the elements are IP or MAC addresses.
             * @throws IllegalArgumentException in case of an unknown address
             *  type.
             */
            AddressList(final int type) throws IllegalArgumentException {
                if (!(type == IP_LIST || type == MAC_LIST)) {
                    throw new IllegalArgumentException();
                }
                this.type = type;
            }

            /**
             * Returns an address from the list.
             *
             * @param index the index from which the address is returned.
             * @return the address from the list
             */
            public Object get(int index) {
                // Past the end, get returns the type's null address rather than null. The write
                // methods rely on this to blank surplus device rows, and the comparators rely on
                // it to handle empty lists.
                Object result = null;
                if (index < addressList.size()) {
                    result = addressList.get(index);
                } else {
                    if (type == IP_LIST) {
                        result = InetAddressUtility.NULL_ADDRESS;
                    } else {
                        if (type == MAC_LIST) {
                            result = MaskBasedMacAddress.NULL_ADDRESS_MASK;
                        }
                    }
                }
                return result;
            }

            /**
             * Appends an address to the list.
             * 
             * @param address the address to add
             * @throws IllegalArgumentException in case of an invalid address
             */
            void append(final MacAddress address) throws IllegalArgumentException {
                if (type == IP_LIST) {
                    throw new IllegalArgumentException();
                }
                // Null addresses are never stored, so the list holds only real addresses.
                if (!address.equals(MacAddress.NULL_ADDRESS)) {
                    addressList.add(address);
                }
            }

            /**
             * Appends an address to the list.
             * 
             * @param address the address to add
             * @throws IllegalArgumentException in case of an invalid address
             */            
            void append(final MaskBasedMacAddress address) throws IllegalArgumentException {
                if (type == IP_LIST) {
                    throw new IllegalArgumentException();                    
                }
                
                if (!MaskBasedMacAddress.checkNullAddress(address)) {
                    addressList.add(address);
                }
            }

            /**
             * Appends an address to the list.
             * 
             * @param address the address to add
             * @throws IllegalArgumentException in case of an invalid address
             */            
            void append(final InetAddress address) throws IllegalArgumentException {
                if (type == MAC_LIST) {
                    throw new IllegalArgumentException();
                }
                if (!address.equals(InetAddressUtility.NULL_ADDRESS)) {
                    addressList.add(address);
                }
            }

            /**
             * Returns the content of the list as space-separated string.
             *
             * @return the list contents as string.
             */
            String getAsSeparatedString() {
                StringBuffer sb = new StringBuffer();
                
                Iterator iter = addressList.iterator();
                Object o = null;
                while (iter.hasNext()) {
                    o = iter.next();
                    if (o instanceof MaskBasedMacAddress) {
                        // The separator goes only between entries, never before the first.
                        if (sb.length() != 0) {
                            sb.append(SEPARATOR);
                        }
                        sb.append(((MaskBasedMacAddress)o).toFormattedString());
                    } else if (o instanceof InetAddress) {
                        if (sb.length() != 0) {
                            sb.append(SEPARATOR);
                        }
                        sb.append(((InetAddress)o).getHostAddress());
                    }
                }
                
                return sb.toString();
            }
        }
    }
    
    /**
     * Special Drag and Drop JTable for the PortSecurityPanel.
     *
     */
    private class PortSecurityDNDTable extends DNDTable {

        /**
         * Constructor.
         * @param table which table to inspect
         */
        public PortSecurityDNDTable(JTable table) {
            super(table, CURRENT_MAC_ADDRESS_COL, ALLOWED_MAC_ADDRESS_COL);
        }

        /**
         * Converts the dragged string into the object for the drop column.
         * @param o object dragged
         * @param insertCol actual col to drop into.
         * @return object converted.
         */
        protected Object convert(final String o, final int insertCol) {
            Object result = null;
            // Dropped text becomes a one-entry MAC list for AddressList columns; other columns use
            // the base conversion.
            if (getTable().getModel().getColumnClass(insertCol).equals(MultipleAddressEditor.AddressList.class)) {
                result = new MultipleAddressEditor.AddressList(MultipleAddressEditor.MAC_LIST);
                ((MultipleAddressEditor.AddressList)result).append(new MaskBasedMacAddress(o));
            } else {
                result = super.convert(o, insertCol);
            }
            return result;
        }
    }

    /**
     * The TableModel for the specialized table within the PortSecurityPanel.
     * The table supports read and write routines for null values and several
     * MAC or IP addresses which are inserted, deleted and edited dynamically.
     * 
     *
     */
    private static class PortSecurityTableModel extends MtTableModel {

        /**
         * The snmp table which is used for saving the modifications
         * during the edit process.
         */
        private DefaultMibTable multipleAddressEntryTable;

        /**
         * Constructor.
         *
         */
        public PortSecurityTableModel() {
            super();

            // PortBasedWrite routes the two address columns through the address table instead of
            // writing them as plain attributes.
            setEntryModel(null, new PortBasedWrite());
        }

        /**
         * {@inheritDoc}
         */
        public void setAgent(SNMPAgent agent) throws IllegalStateException {
            super.setAgent(agent);
            if (multipleAddressEntryTable == null) { // set agent just only once!
                // This table holds the allowed address rows of all ports; getPortTableList filters
                // it by hmPortSecMAPortID.
                multipleAddressEntryTable = new DefaultMibTable(agent, new String[] {
                    "hmPortSecMAAllowedUserIDs", // = allowed MAC address
                    "hmPortSecMAAllowedUserIDMask", // = allowed MAC address mask
                    "hmPortSecMAAllowedUserIPIDs", // = allowed IP address
                    "hmPortSecMAPortID" // = port, used to filter the rows
                });
                multipleAddressEntryTable.setInitialMaxRepetitions(20);
            }
        }

        /**
         * {@inheritDoc}
         */
        public void doAction(final SNMPContainer.Action action) throws Exception {
            super.doAction(action);
            if (action.getOperation().equals(Operation.LOAD)) {
                // Reloaded after each load, so getValueAt builds the address lists from current
                // device rows.
                multipleAddressEntryTable.refreshTable();
            }
        }
        
        /**
         * Set the values of IP entry.
         *
         * @param entry entry to start at
         * @param attributeName column to start at
         * @param addressList the address list to write multiple into
         * @throws InterruptedException in case of an internal error
         * @throws AttributeNotDefinedException in case of an internal error
         * @throws SnmpException in case of an SnmpException occures due the SNMP processing
         */
        private void setValueOfIp(final MibTableEntry entry, final String attributeName, final MultipleAddressEditor.AddressList addressList) throws InterruptedException, AttributeNotDefinedException, SnmpException
        {
            // The i-th row of the port receives the i-th address, and rows past the list get the
            // null address. The port's row count bounds how many addresses are stored. Example:
            // with 3 rows and 1 address, row 0 gets the address and rows 1 and 2 get the null
            // address.
            List portList = getPortTableList(entry);

            int index = 0;
            for (final Iterator iterator = portList.iterator(); iterator.hasNext(); ++index) {
                ((MibTableEntry) iterator.next()).writeValue(attributeName, addressList.get(index));
            }
        }

        /**
         * Write the multiple address list for MAC entries into the device. This kind of write synchronize the
         * list with the values in the device. The synchronization process is as follow:
         * - 1 step. Write NULL address to the devices where we already have old value for MAC address
         * - 2 step. Write specified values in addressList
         * 
         * @param entry entry to start at
         * @param attributeName column to start at
         * @param maskAttribute column of the mask
         * @param addressList the address list to write multiple into
         * @param macTable the table holding the current values of the device
         * @throws InterruptedException in case of an internal error
         * @throws AttributeNotDefinedException in case of an internal error
         * @throws SnmpException in case of an SnmpException occures due the SNMP processing
         */
        private void setValueOfMac(final MibTableEntry entry, final String attributeName, final String maskAttribute, final MultipleAddressEditor.AddressList addressList, final DefaultMibTable macTable) throws InterruptedException, AttributeNotDefinedException, SnmpException
        {
            // Uses the same slot mapping as setValueOfIp: one existing device row per address, in
            // list order.
            List portList = getPortTableList(entry);

            // clear the MAC addresses currently set in the device.
            int index = 0;
            // First pass: every row whose stored address or mask differs from the null value is
            // reset to 00:00:00:00:00:00/48. This happens before any new address is written.
            for (final Iterator iterator = portList.iterator(); iterator.hasNext(); ++index) {
                final MibTableEntry mibTableEntry = (MibTableEntry) iterator.next();
                final MaskBasedMacAddress tmpAddr = (MaskBasedMacAddress) addressList.get(index);
                final MaskBasedMacAddress nullMac = new MaskBasedMacAddress("00:00:00:00:00:00/48");
                
                MacAddress oldMac = null;
                int oldMask = -1;
                try {
                    oldMac = new MacAddress(macTable.getEntry(mibTableEntry.getIndex()).getOctetStringValue(attributeName));
                    oldMask = macTable.getEntry(mibTableEntry.getIndex()).getIntegerValue(maskAttribute);
                } catch (MibTableEntryException ex) {
                    mibTableEntry.writeValue(attributeName, tmpAddr.getAddress());
                    mibTableEntry.writeValue(maskAttribute, new Integer(tmpAddr.getMask()));
                    Logger.getLogger(PortSecurityPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                if ((oldMac != null) && (!oldMac.equals(new MacAddress("00:00:00:00:00:00")))) {
                    mibTableEntry.writeValue(attributeName, nullMac.getAddress());
                }
                
                if ((oldMask != -1) && (oldMask != nullMac.getMask())) {
                    mibTableEntry.writeValue(maskAttribute, new Integer(nullMac.getMask()));
                }
            }

            // write the entries from addressList
            index = 0;
            for (final Iterator iterator = portList.iterator(); iterator.hasNext(); ++index) {
                final MibTableEntry mibTableEntry = (MibTableEntry) iterator.next();
                final MaskBasedMacAddress tmpAddr = (MaskBasedMacAddress) addressList.get(index);
                if ((!tmpAddr.getAddress().equals(new MacAddress("00:00:00:00:00:00")))) {
                    mibTableEntry.writeValue(attributeName, tmpAddr.getAddress());
                    mibTableEntry.writeValue(maskAttribute, new Integer(tmpAddr.getMask()));
                }
            }
        }

        /**
         * Returns a list of MibTableEntries from the multipleAddresEntryTabel
         * for a specified port.
         *
         * @param entry the MibTableEntry for which the next rows are returned
         * @return the next MibTableEntries as list.
         */
        private List<MibTableEntry> getPortTableList(final MibTableEntry entry) {
            // The port ID is the last sub-identifier of the given entry's index.
            return multipleAddressEntryTable.getEntry(new String[]{"hmPortSecMAPortID"}, new Object[]{new Integer((int) entry.getIndex().getLastNode())});
        }

        /**
         * Returns a list of addresses in the database format for the
         * specified port.
         *
         * @param index the index of the PortSequrityTable which entries
         *  should be displayed in the column.
         * @param address the address for which the values should be loaded.
         *  (valid values are hmPortSecMAAllowedUserIDs or
         *  hmPortSecMAAllowedUserIPIDs
         * @param maskAddress the attribute holding the MAC address mask
         * @param type the type of the address list (MAC_LIST or IP_LIST)
         * @return the values as an address list.
         */
        private MultipleAddressEditor.AddressList getValueOf(final int index, final String address, final String maskAddress, final int type) {
            final MultipleAddressEditor.AddressList addressList = new MultipleAddressEditor.AddressList(type);


            List l = getPortTableList(getEntryAtIndex(index));
            // The mask is read only for MAC lists; IP lookups pass null as the mask attribute.
            Object maskObj = null;
            for (final Iterator iterator = l.iterator(); iterator.hasNext();) {
                MibTableEntry mibTableEntry = (MibTableEntry) iterator.next();
                Object adr = mibTableEntry.getValue(address);
                if (type == MultipleAddressEditor.MAC_LIST) {
                    maskObj = mibTableEntry.getValue(maskAddress);
                }


                // Dispatch is by value type: an OctetString is taken as a MAC address with its
                // mask, and anything else as an InetAddress.
                if (adr instanceof OctetString) { // MAC address
                    addressList.append(new MaskBasedMacAddress((OctetString) adr, ((Integer)maskObj).intValue()));
                } else { // IP address
                    addressList.append((InetAddress) adr);
                }
            }

            return addressList;
        }

        /**
         * {@inheritDoc}
         */
        public Class<?> getColumnClass( int columnIndex ) {
            // Both address columns report AddressList, which the drag and drop conversion checks
            // and the sorter comparators receive.
            switch( columnIndex ) {
                case ALLOWED_IP_ADDRESS_COL: // no break;
                case ALLOWED_MAC_ADDRESS_COL: {
                    return MultipleAddressEditor.AddressList.class;
                }
            }
            return super.getColumnClass(columnIndex);
        }

        /**
         * Overridden version of our parents getValueAt method.
         * Returns the address lists for the allowed MAC and IP address
         * columns unless the cell has been modified.
         * {@inheritDoc}
         */
        public Object getValueAt( final int row , final int col ){
            Object o = null;

            switch( col ){
                case ALLOWED_MAC_ADDRESS_COL:{
                    // An edited cell keeps its pending value until it is written. Otherwise a new
                    // list is built from the address table on every call.
                    if( isCellModified( row , col ) ){
                        o = super.getValueAt(row, col);
                    } else {
                        o = getValueOf(row, "hmPortSecMAAllowedUserIDs", "hmPortSecMAAllowedUserIDMask", MultipleAddressEditor.MAC_LIST);
                    }
                    break;
                }
                case ALLOWED_IP_ADDRESS_COL:{
                    if( isCellModified( row , col ) ){
                        o = super.getValueAt(row, col);
                    } else {
                        o = getValueOf(row, "hmPortSecMAAllowedUserIPIDs", null, MultipleAddressEditor.IP_LIST);
                    }
                    break;
                }
                default:{
                    o = super.getValueAt(row, col);
                    break;
                }
            }
            return o;
        }

        /**
         * Write model that writes the modified cells of the port security
         * table.
         * 
         *
         */
        private class PortBasedWrite implements MtTableModel.WriteModel {

            /**
             * Write the model into the agent. Therefor set values depending
             * on the column. For the MAC address column use setValueOfMac()
             * for the IP address column use setValueOfIp(). Otherwise the
             * MibTableEntry.writeValue() method is used.
             *
             * @param model the model to be written
             * @throws InterruptedException in case of an internal error
             * @throws SnmpException in case of an SnmpException occures due the SNMP processing
             */
            public void write(MtTableModel model) throws InterruptedException, SnmpException {
                try {
                    // Cells are consumed from the head, so each is written once. The MAC and IP
                    // columns go to the address table, and all others to their own attribute.
                    while (model.getModifiedValues().size() > 0) {
                        MtTableModel.CellValue next = (MtTableModel.CellValue) model.getModifiedValues().remove(0);
                        switch (next.getCol()) {
                            case ALLOWED_MAC_ADDRESS_COL: {
                                setValueOfMac(next.getEntry(), "hmPortSecMAAllowedUserIDs", "hmPortSecMAAllowedUserIDMask", (MultipleAddressEditor.AddressList) next.getValue(), multipleAddressEntryTable);
                                break;
                            }
                            case ALLOWED_IP_ADDRESS_COL: {
                                setValueOfIp(next.getEntry(), "hmPortSecMAAllowedUserIPIDs", (MultipleAddressEditor.AddressList) next.getValue());
                                break;
                            }
                            default: {
                                next.getEntry().writeValue(next.getPropertyName(), next.getValue());
                                break;
                            }
                        }
                    }
                } finally {
                    // Runs even when a write fails, so edits not yet written are discarded rather
                    // than left pending.
                    model.getModifiedValues().clear();
                }
            }
        }
    }
}
