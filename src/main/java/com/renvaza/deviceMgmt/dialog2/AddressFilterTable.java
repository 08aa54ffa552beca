/*
 * Builds an editable Swing table of switch address entries by merging four SNMP tables into one
 * in-memory row list. On each LOAD the model reads the bridge forwarding database, then lets
 * multicast protocol entries replace matching rows, then lets static MAC filtering entries replace
 * or merge with them, and finally adds forward-all ports to GMRP rows. Each row keeps a MAC
 * address, VLAN, status type and a per-port map of how each port was learned. Edits go back to the
 * static filtering table through three routes: a status change written by the cell-based write
 * model, a create button and an edit button. The create and edit buttons open dialogs and then
 * trigger a fresh asynchronous LOAD so the rows match the agent again.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.OidBuffer;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Table container whose rows come from dataList, not directly from the MIB table the model is
 * bound to; the anonymous model rebuilds that list on every LOAD.
 */
public class AddressFilterTable extends TableContainer
{
   /**
    * Model column indices; the VLAN index is only meaningful when showVlanId is true, because
    * otherwise the constructor leaves column 2 to the ports text.
    */
   private static final Integer ADDRESS_COLUMN = new Integer(0);
   private static final Integer STATUS_COLUMN = new Integer(1);
   private static final Integer VLAN_COLUMN = new Integer(2);
   /**
    * Rows shown by the table, one Data per MAC/VLAN pair after merging; rebuilt from scratch on
    * each LOAD and indexed by table row number.
    */
   private ArrayList<Data> dataList = new ArrayList<Data>();
   /**
    * Multicast forwarding database, read on LOAD to add or replace GMRP, IGMP and MSD rows.
    */
   private DefaultMibTable mfdbTable = new DefaultMibTable(new String[] {"hmAgentSwitchMFDBProtocolType","hmAgentSwitchMFDBForwardingPortMask"});
   /**
    * Static MAC filtering rows; read on LOAD and the target of every create, edit and delete
    * write.
    */
   private DefaultMibTable staticMacFilteringTable = new DefaultMibTable(new String[] {"hmAgentSwitchStaticMacFilteringStatus","hmAgentSwitchStaticMacFilteringDestPortMask"});
   /**
    * Forward-all port masks per VLAN, applied last during LOAD to GMRP rows only.
    */
   private DefaultMibTable dot1qForwardAllTable = new DefaultMibTable(new String[] {"dot1qForwardAllStaticPorts"});
   /**
    * Interface indices that may be shown and offered in dialogs; null until the first LOAD fills
    * it, so the ports column and both dialogs need a completed LOAD first.
    */
   private List<Integer> filteredPorts;
   /**
    * Decides whether a VLAN column exists; when false, writes fall back to VLAN 1.
    */
   private boolean showVlanId = true;
   /**
    * Single dialog shared by the create and edit buttons; both titles are registered in the
    * constructor.
    */
   private final EntryDialog dialog = new EntryDialog();

   /**
    * Wires the model, its columns and the cell editability rule; writeable only controls whether
    * the status column can be edited in place.
    */
   public AddressFilterTable(boolean showvlanId, boolean writeable)
   {
      showVlanId = showvlanId;

      // Model bound to the forwarding table, but row count and cell values come from dataList
      // built in doAction.
      MtTableModel model = new MtTableModel() {
         private IfIndexConverter converter;

         // Requires an AgentModel because the ports column needs the agent's interface index
         // converter to turn ifIndex values into port IDs.
         public void setAgent(SNMPAgent agent) throws IllegalStateException {
            if (!(agent instanceof AgentModel))
               throw new IllegalArgumentException("The given agent is no AgentModel");
            super.setAgent(agent);
            converter = ((AgentModel)agent).getIfIndexConverter();
         }

         // Adds the forwarding table columns that doAction reads; the cast assumes the superclass
         // returns a HashSet.
         @SuppressWarnings("unchecked") @Override
         protected Collection<String> getAttributeNames() {
            HashSet<String> attributeNames = (HashSet<String>)super.getAttributeNames();
            attributeNames.add("dot1qFdbId");
            attributeNames.add("dot1qTpFdbAddress");
            attributeNames.add("dot1qTpFdbStatus");
            attributeNames.add("dot1qTpFdbPort");
            return attributeNames;
         }

         // Counts merged rows, which can differ from the forwarding table's row count after
         // skipping, replacing and adding.
         public int getRowCount() {
            return dataList.size();
         }
         // Installs a fresh WriteModel before each LOAD so later status edits are written by the
         // cell-based logic below.
         public void preAction(SNMPContainer.Action action) {
            if (action.getOperation().equals(Operation.LOAD))
               setEntryModel(null, new WriteModel());
            super.preAction(action);
         }
         // Runs the superclass load first so the forwarding table is current, then builds dataList
         // in a fixed order: each later source may replace or extend rows from an earlier one, so
         // reordering the blocks changes the result.
         public void doAction(SNMPContainer.Action action) throws Exception {
            super.doAction(action);
            if (action.getOperation().equals(Operation.LOAD)) {
               // Refreshed on each LOAD so the ports column and the dialogs use the agent's
               // current port set.
               filteredPorts = Dialog2Utilities.getIfIndexList(getAgent(), Dialog2Utilities.createVlanOtherMemberOfLAGFilter());
               mfdbTable.setAgent(getAgent());
               staticMacFilteringTable.setAgent(getAgent());
               mfdbTable.refreshTable();
               staticMacFilteringTable.refreshTable();
               dot1qForwardAllTable.setAgent(getAgent());
               dot1qForwardAllTable.refreshTable();
               // Cleared only after all three extra tables refreshed, so a refresh failure leaves
               // the previous rows in place.
               dataList.clear();

               // lastMac and lastVid remember the last added row so that only consecutive repeats
               // of the same MAC/VID pair are skipped; a repeat separated by another pair would be
               // added again.
               Data data = null;
               MacAddress  lastMac = null;
               int lastVid = -1;
               // Holds the table lock while iterating so the entries cannot change mid-loop.
               synchronized(getTable().getTableLock())
               {
                  for(Iterator iter = getTable().getIterator(); iter.hasNext(); ) {
                     MibTableEntry entry = (MibTableEntry)iter.next();
                     MacAddress macAddress = new MacAddress(entry.getOctetStringValue("dot1qTpFdbAddress"));
                     // The VID used for duplicate detection comes from the dot1qFdbId column,
                     // while the row's stored VLAN below comes from the first index node.
                     int currentVid = ((Gauge)entry.getValue("dot1qFdbId")).intValue();

                     /*
                      * Ignore tuple (MAC/VID) that has been counted before
                      */
                     if (macAddress.equals(lastMac) && currentVid==lastVid)
                        continue;

                     Type type = Type.getTypeForFDB((Integer)entry.getValue("dot1qTpFdbStatus"));

                     /*
                      * Skip self and other entries
                      */
                     if (type == Type.SELF_FDB || type == Type.OTHER_FDB)
                        continue;

                     // First index node of the forwarding entry, stored as the row's VLAN id and
                     // later matched by removeFromList.
                     Long id = (Long)entry.getIndex().getNodeAt(0);

                     dataList.add(data = new Data(macAddress, type, id));
                     // Updated only for rows actually added, so skipped self/other rows do not
                     // affect duplicate detection.
                     lastMac = macAddress;
                     lastVid = currentVid;

                     // Each forwarding row contributes exactly one port, marked as FDB learned.
                     Integer portIndex = (Integer)entry.getValue("dot1qTpFdbPort");
                     data.addPort(new Port(portIndex, LearnedType.FDB_LEARNT));
                  }
               }

               // Multicast entries replace any forwarding row with the same MAC and VLAN; protocol
               // types other than GMRP, IGMP and MSD are ignored and leave existing rows
               // untouched.
               synchronized(mfdbTable.getTableLock()) {
                  for (Iterator iter = mfdbTable.getIterator(); iter.hasNext();) {
                     MibTableEntry entry = (MibTableEntry)iter.next();

                     long vlanId = ((Long)entry.getIndex().getNodeAt(0)).longValue();
                     MacAddress  macAddress = new MacAddress(entry.getOctetStringValue("hmAgentSwitchMFDBMacAddress"));
                     Integer type = entry.getIntegerValue("hmAgentSwitchMFDBProtocolType");
                     PortList ports = new PortList((OctetString)entry.getValue("hmAgentSwitchMFDBForwardingPortMask"));
                     // Each branch removes the old row before adding, so one MAC/VLAN pair never
                     // appears twice; the new row lists every port in the forwarding mask with the
                     // protocol's learned type.
                     if (type.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.GMRP))   {
                        removeFromList(macAddress, vlanId);
                        dataList.add(new Data(macAddress, Type.GMRP, new Long(vlanId), ports,LearnedType.GROUP_LEARNT));
                     } else if (type.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.IGMP)) {
                        removeFromList(macAddress, vlanId);
                        dataList.add(new Data(macAddress, Type.IGMP, new Long(vlanId), ports,LearnedType.IGMP_LEARNT));
                     } else if (type.equals(HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_MFDB_PROTOCOL_TYPE.MSD))   {
                        removeFromList(macAddress, vlanId);
                        dataList.add(new Data(macAddress, Type.MSD, new Long(vlanId), ports,LearnedType.MSD_LEARNT));
                     }
                  }
               }

                // Static entries always end up in the list; they replace an earlier row for the
                // same pair, taking over its learned multicast ports when that row came from GMRP,
                // IGMP or MSD.
                synchronized(staticMacFilteringTable.getTableLock()) {
                  for (Iterator iter = staticMacFilteringTable.getIterator(); iter.hasNext();) {
                     MibTableEntry entry = (MibTableEntry)iter.next();
                     MacAddress  macAddress = new MacAddress(entry.getOctetStringValue("hmAgentSwitchStaticMacFilteringAddress"));
                     long vlanId = ((Long)entry.getIndex().getNodeAt(0)).longValue();

                     // try to retrieve a previous learned value and its learn type
                     Data previousData = removeFromList(macAddress, vlanId);
                     
                     // static entry, merged below with a previously learned multicast entry
                     Data updatedData = new Data(
                                             macAddress, 
                                             Type.PERMANENT_SA, 
                                             new Long(vlanId),
                                             new PortList((OctetString)entry.getValue("hmAgentSwitchStaticMacFilteringDestPortMask")),
                                             macAddress.isMulticastAddress() 
                                                ? LearnedType.MULTICAST_LEARNT
                                                : LearnedType.UNICAST_LEARNT);
                     // A replaced forwarding-database row is dropped without merging; only
                     // multicast protocol rows are merged, turning the type into e.g.
                     // PERMANENT_IGMP.
                     if (previousData != null && previousData.isIGMPorGMRPorMSD())
                         updatedData.mergeIGMPorGMRPorMSD(previousData);
                     
                     dataList.add(updatedData);
                  }
               }

                // Runs last, so forward-all ports overwrite any learned type already recorded for
                // the same port on a matching GMRP row.
                synchronized(dot1qForwardAllTable.getTableLock()) {
                  for (Iterator iter = dot1qForwardAllTable.getIterator(); iter.hasNext();) {
                     MibTableEntry entry = (MibTableEntry)iter.next();
                     PortList ports = new PortList((OctetString)entry.getValue("dot1qForwardAllStaticPorts"));
                     long forwardAllVlanId = ((Long)entry.getIndex().getNodeAt(0)).longValue();
                     for (Data data2 : dataList) {
                        // isGMRP is an identity check, so rows already merged into PERMANENT_GMRP
                        // or DELETE_ON_RESET_GMRP are not touched here.
                        if (data2.isGMRP() && data2.getVlanId().longValue() == forwardAllVlanId) {
                           data2.mergePorts(ports,LearnedType.GMRP_FORWARD_ALL_STATIC);
                        }
                     }
                  }
               }
            }
         }

         // Records only the new value; WriteModel later reads original and modified values through
         // the model's own accessors.
         protected void addModifiedValue(int row, int col, Object value) {
            getModifiedValues().add(
               new CellValue(row,col,null,null,value));
         }

         // Maps row and column to a Data field; column 2 is the VLAN only when showVlanId is true.
         protected Object getExtraValueAt(int row, int col) {

            Data data;
            try
            {
               data = dataList.get(row);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
               return null;
            }

            // Column 0 gives the MacAddress and column 1 the Type object, which the status cell
            // editor reads back as the original value.
            switch (col) {
            case 0:
               return data.getAddress();
            case 1:
               return data.getType();
            case 2:
               // With the VLAN column hidden, case 2 falls through to default, so column 2 then
               // renders the ports text.
               if (showVlanId)
                  return data.getVlanId();
            default:
                  String text = "";
                  // Builds the ports text from the row's port map, showing only ports in
                  // filteredPorts; e.g. ports 5 and 7, both allowed and FDB learned, give "<id of
                  // 5> (learned) , <id of 7> (learned) ".
                  for (Iterator iter = data.getPorts().keySet().iterator(); iter.hasNext();) {
                     Integer key = (Integer)iter.next();
                     Port port = data.getPorts().get(key);
                     if (filteredPorts.contains(port.getIfIndex()))
                     {
                         text += converter.getPortID(port.getIfIndex()) + " (" + port.getLearnedType() + ") ";
                     }
                     if (iter.hasNext())
                        text += ", ";
                  }
                  return text;
            }
         }

         // Writes pending status edits to the static filtering table, one modified cell at a time.
         class WriteModel extends CellBasedWrite {
            public void write(MtTableModel model) throws InterruptedException, SnmpException {
               for (Iterator iter = model.getModifiedValues().listIterator(); iter.hasNext();) {
                  CellValue cell = (CellValue)iter.next();
                  int row = cell.getRow();
                  int col = cell.getCol();
                  // Reads the address and VLAN through the model's columns, so these depend on the
                  // column layout set in the constructor.
                  MacAddress macAddr = (MacAddress)getValueAt(cell.getRow(), ADDRESS_COLUMN);
                  Long vidObj;
                  // Without a VLAN column the write targets VLAN 1.
                  if (showVlanId)
                     vidObj = (Long)getValueAt(cell.getRow(), VLAN_COLUMN);
                  else
                     vidObj = new Long(1);

                  // Original and modified values are both Type objects because only the status
                  // column is editable.
                  Type curStatus = (Type)getOriginalValueAt(row, col);
                  Type newStatus = (Type)getModifiedValueAt(row,col);

                  // Choosing invalid deletes only static rows: for dynamic, IGMP or MSD rows there
                  // is no static entry, so the edit is discarded instead of written.
                  if (newStatus == Type.INVALID_SA)
                  {
                     if (curStatus.isDynamic() || curStatus.isIGMP() || curStatus.isMSD())
                        removeModifiedValueAt(row, STATUS_COLUMN);
                     else
                        AddressFilterTable.this.getEntry(staticMacFilteringTable, macAddr, vidObj)
                           .writeValue("hmAgentSwitchStaticMacFilteringStatus", SNMPv2_TC.RowStatus.DESTROY);
                  }
                  else if (newStatus == Type.PERMANENT_SA
                        || newStatus == Type.DELETE_ON_TIMEOUT_SA
                        || newStatus == Type.DELETE_ON_RESET_SA)
                  {
                     // Builds the row index as VLAN id followed by the MAC, matching the static
                     // filtering table index used by getEntry.
                     OidBuffer buffer = new OidBuffer(vidObj.intValue());
                     buffer.add(new Oid(macAddr));
                     staticMacFilteringTable.createEntry(buffer.getOid())
                        .writeValue(new String[] {"hmAgentSwitchStaticMacFilteringStatus", "hmAgentSwitchStaticMacFilteringDestPortMask"},
                                    new Object[]  {SNMPv2_TC.RowStatus.CREATE_AND_GO, dataList.get(row).toPortList().getAsn1TypeClear()});
                  }

                  // Drops the processed cell so a later write does not send it again.
                  iter.remove();
               }
            }


         }

      };

      // Binds the model to the forwarding table whose entries doAction iterates.
      model.setTableName("dot1qTpFdbEntry");

      // Columns are address, status, ports; with VLAN shown it is inserted at index 2, pushing
      // ports to 3 and matching VLAN_COLUMN.
      List<MtTableModel.Element> elementList = new ArrayList<MtTableModel.Element>();
      elementList.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address"), MacAddress.class));
      elementList.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.status"), Type.class));
      elementList.add(new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.ports"), String.class));
      if (showVlanId)
         elementList.add(2, new MtTableModel.Element(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId"), Integer.class));

      MtTableModel.Element[] elements = new MtTableModel.Element[elementList.size()];
      elementList.toArray(elements);

      model.setAttributes(elements);

      // Only the status column is editable, and only when the table was built writeable.
      class CellEnabledModel extends SNMPCellEnabledModel
      {
         protected boolean isCellEditableForNonAttribute(int row, int column)
         {
            return column == STATUS_COLUMN.intValue() && writeable;
         }
      }

      model.setCellEnabledModel(new CellEnabledModel());

      // The shared dialog gets a title for each mode it is opened in.
      dialog.setDialogInfo(EntryDialog.Type.EDIT, Dialog2Utilities.getString("global.button.editEntry.text"), null, null);
      dialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("global.button.createEntry.text"), null, null);

      setModel(model);
   }

   /**
    * Reinstalls the status editor after each LOAD, with delete-on-reset disabled, so the combo
    * offers permanent and, for non-dynamic rows, invalid.
    */
   public void postAction1(SNMPContainer.Action action)
   {
      if (action.getOperation().equals(Operation.LOAD)) {
         getTable().getColumnModel()
                   .getColumn(STATUS_COLUMN)
                   .setCellEditor(new StatusCellEditor(false));
      }
      super.postAction1(action);
   }
   
   /**
    * Creates a button that collects VLAN, MAC and ports in a dialog, then creates a static
    * filtering row in the background and reloads.
    */
   public JButton getCreateButton(final DataPanel dp)
   {
      JButton button = new JButton(Dialog2Utilities.getString("global.button.createEntry.text"));

      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {

            CreateEntryComponent.ValueMap valueMap = (CreateEntryComponent.ValueMap)dialog.showOwnDialog(
               EntryDialog.Type.CREATE,
               dp,
               new CreateEntryComponent(filteredPorts, getAgent()));
            
            // A null result covers both cancel and input that failed to parse.
            if (valueMap == null)
               return;
            
            final Integer vlanId = valueMap.getVlanId();
            final MacAddress macAddress = valueMap.getMacAddress();
            final PortList portList = valueMap.getPortList();

            // The SNMP write runs off the event thread; done runs only after it, so the reload
            // sees the new row.
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
               public Void doInBackground() throws Exception {
                  // Row index is the VLAN node followed by the MAC nodes, the same layout getEntry
                  // compares against.
                  Oid oid = new Oid(
                     new Oid[] {
                        new Oid(vlanId.intValue()),
                        new Oid(macAddress)});
                  staticMacFilteringTable.createEntry(oid)
                     .writeValue(new String[] {"hmAgentSwitchStaticMacFilteringStatus", "hmAgentSwitchStaticMacFilteringDestPortMask"},
                                 new Object[]  {SNMPv2_TC.RowStatus.CREATE_AND_GO, portList.getAsn1TypeClear()});
                  return null;
               }
               // Reloads asynchronously so the new static row and any merge with learned entries
               // appear in the table.
               public void done(Void done) {
                  dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
               }
            });
         }
      });

      return button;
   }

   /**
    * Creates a button that edits the port list of exactly one selected row and stores it as a
    * static filtering entry.
    */
   public JButton getEditButton(final DataPanel dp)
   {
      JButton button = new JButton(Dialog2Utilities.getString("global.button.editEntry.text"));

      button.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e) {
            final JTable tab = getTable();

            // More than one or no selected row shows an error and stops; the 0 passed as message
            // type selects the error style of the option pane.
            if (tab.getSelectedRowCount()>1){
               OptionPane.showMessageDialog(
                  tab.getParent(),
                  Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.selectOneRow"),
                  Dialog2Utilities.getString("global.string.error"),
                  0);
               return;
            } else if (tab.getSelectedRowCount() == 0) {
               OptionPane.showMessageDialog(
                  tab.getParent(),
                  Dialog2Utilities.getString("dialog.staticAddressTable.errorMessage.NoRowSelected"),
                  Dialog2Utilities.getString("global.string.error"),
                  0);
               return;
            }
            // The selected row number is used directly as an index into dataList.
            final Integer selectedRow = tab.getSelectedRow();
            final Data data = dataList.get(selectedRow);
            
            // The dialog returns a map of ifIndex to Port, all marked unicast static, or null when
            // cancelled.
            HashMap portList = (HashMap)dialog.showOwnDialog(
                  EntryDialog.Type.EDIT,
                  dp,
                  new EditorComponent(filteredPorts, data, getAgent()));

            if (portList == null)
               return;

            // Updates the row in memory before the write so data.toPortList() below sends the
            // edited ports; the LOAD in done replaces it anyway.
            data.ports = portList;
            data.type = Type.PERMANENT_SA;

            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp) {
               public Void doInBackground() throws Exception {
                  // Reads MAC and VLAN back from the table on the background thread, with VLAN 1
                  // when the column is hidden.
                  MacAddress macAddr = (MacAddress)tab.getValueAt(selectedRow, ADDRESS_COLUMN);
                  Long vidObj;
                  if (showVlanId)
                     vidObj = (Long)tab.getValueAt(selectedRow, VLAN_COLUMN);
                  else
                     vidObj = new Long(1);

                  // A learned row may have no static entry yet; in that case one is created with
                  // CREATE_AND_GO before the port mask is written, turning the row into a static
                  // one.
                  MibTableEntry entry = getEntry(staticMacFilteringTable, macAddr, vidObj);
                  if (entry == null) {
                     entry = staticMacFilteringTable.createEntry(
                                 new Oid(
                                    new Oid[] {
                                       new Oid(vidObj.intValue()),
                                       new Oid(macAddr)}));

                     entry.writeValue("hmAgentSwitchStaticMacFilteringStatus", SNMPv2_TC.RowStatus.CREATE_AND_GO);
                  }

                  // The port mask is written in a separate step for both new and existing entries.
                  entry.writeValue("hmAgentSwitchStaticMacFilteringDestPortMask", data.toPortList().getAsn1TypeClear());

                  return null;
               }

               // Reloads so the table reflects the agent after the write.
               public void done(Void done) {
                  dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
               }
            });
         }
      });

      return button;
   }

   /**
    * Removes and returns the first row with the given MAC and VLAN, or null when none matches; the
    * load code keeps at most one row per pair, so the first match is the only one.
    */
   private Data removeFromList(MacAddress mac,long id)
   {
      Data objectToRemove = null;

      for (Iterator iter = dataList.iterator(); iter.hasNext();)
      {
         Data data = (Data)iter.next();
         if ( data.address.equals(mac) && data.getVlanId().equals(new Long(id)))
         {
            objectToRemove = data;
            iter.remove();
            break;
         }
      }

      return objectToRemove;
   }

   /**
    * Scans the table under its lock for the entry whose index matches the VLAN and MAC; returns
    * null when no entry matches.
    */
   protected MibTableEntry getEntry(DefaultMibTable table, MacAddress mac, Long vid)
   {
      MibTableEntry entry = null;
      Oid macOid = new Oid(mac);
      synchronized(table.getTableLock())
      {
         for (Iterator iter = table.getIterator(); iter.hasNext();)
         {
            entry = (MibTableEntry)iter.next();
            // the index starts with the VLAN id, followed by the MAC address
            Oid entryMac = entry.getIndex().subOid(1, 7);
            long entryVid = entry.getIndex().getNodeAt(0);
            // On a match the loop breaks with entry still set; otherwise entry is reset so a full
            // scan without a match returns null.
            if (entryMac.equals(macOid) && entryVid == vid.longValue())
               break;
            entry = null;
         }
         return entry;
      }
   }

   /**
    * One table row: address, VLAN, status type and the ports with how each was learned.
    */
   static class Data {
      private MacAddress address;
      private Type type;
      /**
       * Keyed by ifIndex, so each port appears at most once and a later put replaces its learned
       * type.
       */
      private HashMap<Integer, Port> ports = new HashMap<Integer, Port>();
      private Long vlanId;
      
      public Data(MacAddress address, Type type, Long vlanId) {
         this.address = address;
         this.type = type;
         this.vlanId = vlanId;
      }
      /**
       * Gives every port in the mask the same learned type, e.g. mask {1,3} with IGMP_LEARNT gives
       * two Port entries both IGMP learned.
       */
      public Data(MacAddress address, Type type, Long vlanId, PortList ports, LearnedType learnType) {
         this.address = address;
         this.type = type;
         this.vlanId = vlanId;
         
         Integer[] portArray = ports.toIntegerArray();
         for (int i=0; i<portArray.length; i++) {
            this.ports.put(portArray[i], new Port(portArray[i], learnType));
         }
      }
      /**
       * Builds a PortList from the port keys only, dropping learned types; used for the port mask
       * written to the agent.
       */
      public PortList toPortList() {
         PortList list = new PortList();
         for (Integer key : ports.keySet()) {
            list.add(ports.get(key).getIfIndex());
         }
         return list;
      }
      public MacAddress getAddress() {
         return address;
      }
      public Type getType() {
         return type;
      }
      public Long getVlanId()
      {
         return vlanId;
      }

      public void addPort(Port port) {
         ports.put(port.getIfIndex(), port);
      }
      public HashMap<Integer, Port> getPorts() {
         return ports;
      }
      /**
       * Adds or overwrites each port with the given learned type, as forward-all processing needs.
       */
      private void mergePorts(PortList additionalPorts, LearnedType learnType)
      {
         Integer[] portArray = additionalPorts.toIntegerArray();
         for (int i=0; i<portArray.length; i++) {
            this.ports.put(portArray[i], new Port(portArray[i], learnType));
         }
      }
      private boolean isGMRP() {
         return type.isGMRP();
      }
      /**
       * True only for the plain protocol types, not the permanent or delete-on-reset combined
       * ones.
       */
      private boolean isIGMPorGMRPorMSD() {
         return this.type.isGMRP() || this.type.isIGMP() || this.type.isMSD();
      }
      /**
       * Only a PERMANENT_SA row may absorb a protocol row; the type becomes the matching combined
       * type and the protocol's ports are merged in, and any other combination throws.
       */
      private void mergeIGMPorGMRPorMSD(Data previousValue) {
         if ( ! type.isPermanent() )
            throw new IllegalArgumentException();
         if ( previousValue.type.isGMRP() ) {
            this.type = this.type.mergeGMRPState();
            this.mergePorts(previousValue.getPorts());
         }  else if ( previousValue.type.isIGMP() ) {
            this.type = this.type.mergeIGMPState();
            this.mergePorts(previousValue.getPorts());
         }  else if ( previousValue.type.isMSD() ) {
            this.type = this.type.mergeMSDState();
            this.mergePorts(previousValue.getPorts());
         } else {
            throw new IllegalArgumentException();
         }
      }
      
      /**
       * Previous learned ports win over the static ones, except that a port both static multicast
       * and IGMP or GMRP learned gets a combined type; e.g. static {1,2} multicast with IGMP {2,3}
       * gives 1 multicast static, 2 multicast static / IGMP learned, 3 IGMP learned.
       */
      private void mergePorts(HashMap<Integer, Port> previousEntries)
      {
         for (Integer key : previousEntries.keySet()) {
            Port previousEntry = previousEntries.get(key);
            LearnedType previousLearnType = previousEntry.getLearnedType();
            Integer portIndex = previousEntry.getIfIndex();

            if (previousLearnType == LearnedType.NOT_LEARNED)
               continue; // ignore entries without learned type

            Port currentEntry = ports.get(portIndex);
            LearnedType currentLeanType = currentEntry != null ? currentEntry.getLearnedType() : null;
            // Only IGMP and GMRP learned ports get a combined type; an MSD learned port simply
            // replaces the static one.
            if (previousLearnType==LearnedType.IGMP_LEARNT && currentLeanType==LearnedType.MULTICAST_LEARNT) {
               previousLearnType = LearnedType.IGMP_LEARNT_MULTICAST_STATIC;
            } else if (   previousLearnType==LearnedType.GROUP_LEARNT        && currentLeanType==LearnedType.MULTICAST_LEARNT) {
               previousLearnType = LearnedType.GROUP_LEARNT_MULTICAST_STATIC;
            }
            ports.put(portIndex, new Port(portIndex, previousLearnType));
         }
      }

      /**
       * Formats address, VLAN, type and port map for display or debugging.
       */
      public String toString() {
         return address.toFormattedString() + " " + vlanId + " " + type.toString() + " " + ports.toString();
      }
   }

   /**
    * Dialog body with two lists: ports that may be added on the left, ports assigned to the row on
    * the right, moved with four buttons.
    */
   static class EditorComponent extends EntryDialog.InputComponent {

      private JList dedicatedPortsList;
      private JList possiblePortList;
      private JPanel panel = new JPanel(new GridBagLayout());
      private PortListModel dedicatedPortsListModel;
      private PortListModel possiblePortsListModel =new PortListModel();

      /**
       * The right list starts with the row's current ports; the left list gets every allowed port
       * not already on the right, in filteredPorts order.
       */
      public EditorComponent(List<Integer> filteredPorts, Data data, AgentModel agent) {

         PortList portList = data.toPortList();
         dedicatedPortsListModel = new PortListModel(portList.toIntegerArray());
         for (Iterator<Integer> iter = filteredPorts.iterator(); iter.hasNext();) {
            Integer ifIndex = iter.next();
            if (!dedicatedPortsListModel.contains(ifIndex))
               possiblePortsListModel.addElement(ifIndex);
         }

         possiblePortList = new JList(possiblePortsListModel);
         dedicatedPortsList = new JList(dedicatedPortsListModel);

         possiblePortList.setCellRenderer(new PortListCellRenderer(agent));
         JScrollPane pane1 = new JScrollPane(possiblePortList);
         pane1.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
         possiblePortList.setFixedCellWidth(100);

         dedicatedPortsList.setCellRenderer(new PortListCellRenderer(agent));
         JScrollPane pane2 = new JScrollPane(dedicatedPortsList);
         pane2.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.dedicatedPorts")));
         dedicatedPortsList.setFixedCellWidth(100);

         // Four rows hold the buttons in a single column between the two lists.
         JPanel editorPanel = new JPanel();
         editorPanel.setLayout(new GridLayout(4,0));
         editorPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

         // Moves the selected left ports to the right and re-sorts the right list; the left list
         // keeps its order after removals.
         JButton addButton = new JButton(">");
         addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               Object selectedPorts[] = possiblePortList.getSelectedValues();
               for (int i=0, maxI = selectedPorts.length;i<maxI;i++) {
                  Integer port = (Integer)(selectedPorts[i]);
                  dedicatedPortsListModel.addElement(port);
                  possiblePortsListModel.removeElement(port);
               }
               dedicatedPortsListModel.sortPortValues();
            }
         });

         // Moves every left port to the right and empties the left list.
         JButton addAllButton = new JButton(">>");
         addAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               dedicatedPortsListModel.replaceValues(possiblePortsListModel);
               dedicatedPortsListModel.sortPortValues();
            }
         });

         // Mirror of the add button, moving selected right ports back to the left.
         JButton removeButton = new JButton("<");
         removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               Object selectedPorts[] = dedicatedPortsList.getSelectedValues();
               for (int i=0, maxI = selectedPorts.length;i<maxI;i++) {
                  Integer port = (Integer)(selectedPorts[i]);
                  possiblePortsListModel.addElement(port);
                  dedicatedPortsListModel.removeElement(port);
               }
               possiblePortsListModel.sortPortValues();
            }
         });

         // Moves every right port back to the left and empties the right list.
         JButton removeAllButton = new JButton("<<");
         removeAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               possiblePortsListModel.replaceValues(dedicatedPortsListModel);
               possiblePortsListModel.sortPortValues();
            }
         });

         editorPanel.add(addButton);
         editorPanel.add(addAllButton);
         editorPanel.add(removeButton);
         editorPanel.add(removeAllButton);

         panel.add(pane1);
         panel.add(editorPanel);
         panel.add(pane2);
      }

      /**
       * Returns the right list as ifIndex to Port, each marked unicast static; the left list is
       * not part of the result.
       */
      public Object getInput() {

         HashMap result = new HashMap();
         for (int i = 0; i < dedicatedPortsListModel.getSize(); i++) {
            Integer index = dedicatedPortsListModel.getElementAt(i);
            result.put(index, new Port(index, LearnedType.UNICAST_LEARNT));
         }
         return result;
      }

      public JComponent getComponent() {
         return panel;
      }

      public JComponent getInitialFocusComponent() {
         return possiblePortList;
      }

      /**
       * List model over Integer ifIndex values that fires the matching interval event on every
       * change so the JList repaints.
       */
      class PortListModel extends AbstractListModel {
         ArrayList<Integer> valueList = new ArrayList<Integer>();

         public PortListModel()
         {
         }

         public PortListModel(Integer[] values)
         {
            valueList.addAll (Arrays.asList(values)) ;
         }

         /**
          * Appends each element of the other model to this one and then clears the other, so the
          * value moves rather than copies; duplicates are not checked.
          */
         public void replaceValues(PortListModel values){
            for ( int i = 0; i< values.getSize();i++){
               this.addElement(values.getElementAt(i));
            }
            values.clear();
         }

         /**
          * Fires removal of the whole old range only when the list was not empty, since an
          * interval of 0..-1 is not valid.
          */
         public void clear()
         {
            int maxSize = valueList.size()-1;
            valueList.clear();
            if (maxSize >=0) fireIntervalRemoved(this,0,maxSize );
         }

         /**
          * Looks up the index before removing because the event needs the old position; nothing is
          * fired when the value is absent.
          */
         public boolean removeElement (Integer obj) {
            int index2 = valueList.indexOf(obj);
            boolean returnvalue = valueList.remove(obj);
            if (index2 >=0) fireIntervalRemoved(this,index2,index2 );
            return returnvalue;
         }

         public void removeElementAt (int index) {
            valueList.remove(index);
            fireIntervalRemoved(this,index,index);
         }

         public void addElement (Integer obj) {
            int index= valueList.size();
            valueList.add(obj);
            fireIntervalAdded(this,index,index);
         }

         public void addElementAt(int index,Integer obj){
            valueList.add(index,obj);
            fireIntervalAdded(this,index,index);
         }

         public boolean contains(Integer obj){
            return valueList.contains(obj);
         }

         /**
          * Sorts ascending by swapping neighbours via remove and insert, firing an event per swap;
          * e.g. [3,1,2] becomes [1,3,2] then [1,2,3] in the first pass and a second pass finds no
          * swap and stops.
          */
         public void sortPortValues() {
            // simple bubble sort
            boolean modified = true;
            int maxIdx = getSize();
            while ( modified)
            {
               modified = false;
               // After each pass the largest remaining value sits at the end, so the pass limit
               // shrinks by one; an empty list starts at -1 and ends immediately.
               maxIdx--;
               for (int currentIdx=0; currentIdx<maxIdx;currentIdx++) {
                  if (getElementAt(currentIdx) .intValue() > getElementAt(currentIdx+1).intValue()) {
                     int value = getElementAt(currentIdx);
                     removeElementAt(currentIdx);
                     addElementAt (currentIdx+1,value);
                     modified = true;
                  }
               }
            }
         }

         public int getSize() {
            return valueList.size();
         }

         public Integer getElementAt(int index) {
            return valueList.get(index);
         }
      }

   }

   /**
    * Dialog body for a new static entry: VLAN and MAC text fields plus a list of allowed ports to
    * select.
    */
   static class CreateEntryComponent extends EntryDialog.InputComponent {

      /**
       * The VLAN field parses an integer and the MAC field a MAC address octet string; invalid
       * text surfaces in getInput.
       */
      private TextFieldEditor<Integer> vlanId = new TextFieldEditor<Integer>(TextFieldFormat.INTEGER_FORMAT);
      private TextFieldEditor<OctetString> macAddress = new TextFieldEditor<OctetString>(new TextFieldFormat.MacAddressFormat(false));

      private JList list;
      private JPanel panel = new JPanel(new GridBagLayout());

      public CreateEntryComponent(List<?> possibleIfIndices, AgentModel agent) {

         JPanel vlanIdPanel = new JPanel();
         JPanel macAddrPanel = new JPanel();
         JPanel editorPanel = new JPanel();

         vlanIdPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.vlanId")));
         macAddrPanel.setBorder(BorderFactory.createTitledBorder(Dialog2Utilities.getString("dialog.staticAddressTable.extraColumn.address")));

         vlanIdPanel.add(vlanId);
         macAddrPanel.add(macAddress);

         editorPanel.add(vlanIdPanel);
         editorPanel.add(macAddrPanel);

         panel.add(editorPanel);

         // Shows every allowed ifIndex; the ports chosen are the list's current selection when
         // getInput runs.
         list = new JList(possibleIfIndices.toArray());
         list.setCellRenderer(new PortListCellRenderer(agent));
         JScrollPane pane = new JScrollPane(list);
         pane.setColumnHeaderView(new JLabel(Dialog2Utilities.getString("dialog.staticAddressTable.text.possiblePorts")));
         panel.add(pane);
         list.setFixedCellWidth(100);
      }

      /**
       * Collects the selected ports, then parses both fields; on a parse failure shows the error
       * dialog and returns null, which the create button treats as no input.
       */
      public Object getInput() {

         PortList portList = new PortList();

         Object targets[] = list.getSelectedValues();

         for (int i = 0; i < targets.length; i++) {
            portList.add((Integer)targets[i]);
         }

         try
         {
            return new ValueMap(vlanId.getValue(), new MacAddress(macAddress.getValue()), portList);
         }
         catch (Editor.InvalidValueException e)
         {
            BaseDialogUtilities.showExceptionDialog(panel, e);
         }

         return null;
      }

      public JComponent getComponent() {
         return panel;
      }

      public JComponent getInitialFocusComponent() {
         return vlanId;
      }

      /**
       * Carries the parsed VLAN, MAC and ports from the dialog to the create button's background
       * write.
       */
      class ValueMap {

         private Integer vlanId;
         private MacAddress macAddress;
         private PortList portList;

         public ValueMap(Integer vlanId, MacAddress macAddress, PortList portList) {
            this.vlanId = vlanId;
            this.macAddress = macAddress;
            this.portList = portList;
         }

         public Integer getVlanId()
         {
            return vlanId;
         }
         public MacAddress getMacAddress()
         {
            return macAddress;
         }
         public PortList getPortList()
         {
            return portList;
         }
      }
   }

   /**
    * One port of a row: its interface index and how it was learned, shown in the ports column.
    */
   static class Port {
      private int ifIndex;
      private LearnedType learnedType;

      public Port(int ifIndex, LearnedType learnedType) {
         this.ifIndex     = ifIndex;
         this.learnedType = learnedType;
      }

      public int getIfIndex     ()  {return ifIndex;}
      public LearnedType getLearnedType ()  {return learnedType;}

      public String toString() {
         return "Index: " + ifIndex + " Learned-Type: " + learnedType;
      }
   }

   /**
    * Combo box editor for the status column whose choices depend on the edited row's original
    * status.
    */
   static class StatusCellEditor extends DefaultCellEditor {

      public StatusCellEditor(boolean allowDeleteOnReset)
      {
         super(new JComboBox(new StatusComboBoxModel(allowDeleteOnReset)));
      }
      

      /**
       * Rebuilds the choices before each edit: invalid is offered only when the row's original
       * type is not dynamic, i.e. not a forwarding-database or plain GMRP row.
       */
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
         MtTableModel model = (MtTableModel) table.getModel();
         StatusComboBoxModel comboModel = (StatusComboBoxModel)((JComboBox)editorComponent).getModel();
         
         comboModel.showWithInvalid(
            ! ((Type)model.getOriginalValueAt(row, column)).isDynamic());
         
         super.getTableCellEditorComponent(table, value, isSelected, row, column);
         return editorComponent;
      }

      /**
       * Choice list holding permanent, optionally delete-on-reset, and optionally invalid.
       */
      static class StatusComboBoxModel extends DefaultComboBoxModel {

         private boolean allowDeleteOnReset;

         public StatusComboBoxModel(boolean allowDeleteOnReset) 
         {
            this.allowDeleteOnReset = allowDeleteOnReset;
         }
         
         /**
          * Clears and re-adds the base choices so repeated edits do not accumulate entries.
          */
         private void setup()
         {
            removeAllElements();
            addElement(Type.PERMANENT_SA);
            if (allowDeleteOnReset)
               addElement(Type.DELETE_ON_RESET_SA);
         }
         
         public void showWithInvalid(boolean withInvalid)
         {
            setup();
            if (withInvalid)
               addElement(Type.INVALID_SA);
         }
         
      }
   }
   
   /**
    * Closed set of row status values compared by identity; several share display text, e.g.
    * OTHER_FDB and OTHER_SA both show "other" but are different objects.
    */
   final static class Type
   {
      /**
       * Groups: forwarding-database statuses, static entry statuses, plain protocol types and
       * combined static/protocol types produced by merging.
       */
      public static final Type 
         OTHER_FDB             = new Type("other"),
         INVALID_FDB           = new Type("invalid"),
         LEARNED_FDB           = new Type("learned"),
         SELF_FDB              = new Type("self"),
         MGMT_FDB              = new Type("mgmt"),

         OTHER_SA              = new Type("other"),
         INVALID_SA            = new Type("invalid"),
         PERMANENT_SA          = new Type("permanent"),
         DELETE_ON_RESET_SA    = new Type("deleteOnReset"),
         DELETE_ON_TIMEOUT_SA  = new Type("deleteOnTimeout"),

         GMRP                  = new Type("GMRP"),
         PERMANENT_GMRP        = new Type("permanent / GMRP"),
         DELETE_ON_RESET_GMRP  = new Type("deleteOnReset / GMRP"),
         IGMP                  = new Type("IGMP"),
         PERMANENT_IGMP        = new Type("permanent / IGMP"),
         PERMANENT_MSD         = new Type("permanent / MSD"),
         DELETE_ON_RESET_IGMP  = new Type("deleteOnReset / IGMP"),
         DELETE_ON_RESET_MSD   = new Type("deleteOnReset / MSD"),
         MSD                   = new Type("msd")
         ;

      private final String id;
      private Type(String id) {this.id = id;}

      /**
       * Maps dot1qTpFdbStatus integers 1 to 5 to the forwarding-database types; a value outside
       * this table gives null.
       */
      private static Object [][] mapFDB = {
         {new Integer(1), Type.OTHER_FDB},
         {new Integer(2), Type.INVALID_FDB},
         {new Integer(3), Type.LEARNED_FDB},
         {new Integer(4), Type.SELF_FDB},
         {new Integer(5), Type.MGMT_FDB}

      };
      /**
       * Linear search comparing column 0 with equals, so the Integer value matters, not its
       * identity.
       */
      private static Type getTypeFromMappingTable(Object[][] table, Integer obj)
      {
         for (int i=0; i<table.length;i++){
            if (table[i][0].equals(obj)) return (Type)table[i][1];
         }
         return null;
      }
      private static Type getTypeForFDB(Integer obj)
      {
         return getTypeFromMappingTable(mapFDB,obj);
      }
      boolean isGMRP()  {return this == GMRP;}
      boolean isIGMP()  {return this == IGMP;}
      boolean isMSD()   {return this == MSD;}
      
      /**
       * Only PERMANENT_SA and DELETE_ON_RESET_SA count here, which is what the merge methods below
       * accept.
       */
      boolean isPermanent() {return this == PERMANENT_SA;}
      boolean isDeleteOnReset() {return this == DELETE_ON_RESET_SA;}

      private boolean isFDB() {return this == OTHER_FDB ||
                                             this == INVALID_FDB ||
                                             this == LEARNED_FDB ||
                                             this == SELF_FDB ||
                                             this == MGMT_FDB;}

      /**
       * Dynamic rows are forwarding-database and plain GMRP rows; the status editor and WriteModel
       * use this to decide whether invalid means delete.
       */
      boolean isDynamic() {return isFDB() || this == GMRP;}
      /**
       * True for forwarding-database types, OTHER_SA, INVALID_SA and plain GMRP.
       */
      public boolean isStateNotWriteable() {
         return this == OTHER_FDB ||
                this == INVALID_FDB ||
                this == LEARNED_FDB ||
                this == SELF_FDB ||
                this == MGMT_FDB ||
                this == OTHER_SA ||
                this == INVALID_SA ||
                this == GMRP;
      }

      /**
       * Maps a static status to its combined GMRP form; any other status throws.
       */
      private Type mergeGMRPState() {
         if ( isPermanent() )
            return PERMANENT_GMRP;
         else if ( isDeleteOnReset() )
            return DELETE_ON_RESET_GMRP;
         
         throw new IllegalArgumentException();
      }
      /**
       * Same mapping for IGMP, e.g. PERMANENT_SA becomes PERMANENT_IGMP.
       */
      private Type mergeIGMPState() {
         if ( isPermanent() )
            return PERMANENT_IGMP;
         else if ( isDeleteOnReset() )
            return DELETE_ON_RESET_IGMP;
         
         throw new IllegalArgumentException();
      }
      /**
       * Same mapping for MSD.
       */
      private Type mergeMSDState() {
         if ( isPermanent() )
            return PERMANENT_MSD;
         else if ( isDeleteOnReset() )
            return DELETE_ON_RESET_MSD;
         
         throw new IllegalArgumentException();
      }
      
      /**
       * The id is the text shown in the status column and combo box.
       */
      public String toString() {return id;}
   }
   /**
    * Closed set of port learn sources compared by identity; toString gives the text shown in
    * parentheses after each port in the ports column.
    */
   static class LearnedType implements Serializable {
      /**
       * NOT_LEARNED has empty text and is skipped when ports are merged; the combined labels come
       * from mergePorts in Data.
       */
      public static final LearnedType IGMP_LEARNT             = new LearnedType("IGMP learned"),
                                      MSD_LEARNT              = new LearnedType("MSD learned"),
                                      IGMP_QUERY              = new LearnedType("IGMP query"),
                                      IGMP_FORWARD_ALL_STATIC = new LearnedType("IGMP forward all"),
                                      MULTICAST_LEARNT        = new LearnedType("multicast static"),
                                      UNICAST_LEARNT          = new LearnedType("unicast static"),
                                      GROUP_LEARNT            = new LearnedType("GMRP learned"),
                                      GMRP_FORWARD_ALL_STATIC = new LearnedType("forward all groups"),
                                      FORWARD_ALL_STATIC      = new LearnedType("forward all"),
                                      FDB_LEARNT              = new LearnedType("learned"),
                                      GROUP_LEARNT_MULTICAST_STATIC = new LearnedType("multicast static / GMRP learned"),
                                      GROUP_LEARNT_UNICAST_STATIC = new LearnedType("unicast static / GMRP learned"),
                                      IGMP_LEARNT_MULTICAST_STATIC = new LearnedType("multicast static / IGMP learned"),
                                      IGMP_LEARNT_UNICAST_STATIC = new LearnedType("unicast static / IGMP learned"),
                                      USER_ADDED   = new LearnedType("user added"),
                                      NOT_LEARNED  = new LearnedType("");

      private final String id;
      private LearnedType(String id) {this.id = id;}
      public String toString() {return id;}

   }
}
