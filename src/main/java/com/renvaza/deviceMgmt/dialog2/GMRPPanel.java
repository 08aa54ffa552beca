/*
 * Builds the GMRP dialog panel: a record section for the global GMRP status (plus, optionally, the
 * unknown-multicast mode) above a per-port table. A write of the global status first reads the
 * IGMP snooping admin mode from the agent. If snooping is enabled and GMRP is requested on, the
 * write is skipped, and a flag carried in GMRPUserData makes postAction1 show an error and reset
 * the editor. The table adds a computed forwarding column backed by a port list that is loaded
 * from dot1qForwardAllStaticPorts on LOAD. On write, changes in that column are folded into the
 * list, which is written back as one value before the remaining cells are written.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.PortList;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.UserData;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM_MMP4_BASICL2_MIB;
import com.renvaza.network.mib.constants.P_BRIDGE_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.MibTableUtilities;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableRowSorter;

public class GMRPPanel extends MultiDataManager {

  /**
   * Index of the extra table column: setAttributes below places ifIndex at 0, dot1dPortGmrpStatus
   * at 1 and the extra Integer element at 2.
   */
  private final static int FORWARD_ALL_STATIC_PORTS_COLUMN = 2;
  /**
   * Kept as Integer objects so write() can compare cell values with equals; 1 and 2 are also the
   * values offered by the combo box editor.
   */
  private final static Integer FORWARD_ALL_UNREGISTERED_GROUPS = new Integer(1);
  private final static Integer FORWARD_ALL_GROUPS = new Integer(2);

  /**
   * The flag controls frame 1, attribute 1 and editor 1 together; all three are added only when it
   * is true, so they must stay in step.
   */
  public GMRPPanel(boolean supportsGMRPUnknownIGroupMode) {
    List frames = new ArrayList();
    frames.add(new FrameLayoutManager.Frame(Dialog2Utilities.getString("global.string.operation"), new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.both), new Integer(0)));
    if (supportsGMRPUnknownIGroupMode) {
      frames.add(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.gmrp.frame.multicast.title"), new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.Fill.both), new Integer(1)));
    }
    FrameLayoutManager manager = new FrameLayoutManager((FrameLayoutManager.Frame[]) frames.toArray(new FrameLayoutManager.Frame[0]));

    RecordContainer container = new RecordContainer(manager) {

      public void doAction1(SNMPContainer.Action action) throws Exception {
        // The incoming user data is kept so GMRPUserData can wrap it and pass it on to
        // super.postAction1.
        RecordContainer.RecordUserData implicitUserData = (RecordContainer.RecordUserData) action.getUserData();
        if (action.getOperation().equals(Operation.WRITE)) {
          // The snooping mode is read from the agent on every write, not taken from cached dialog
          // data; the cast assumes the agent returns an Integer.
          Object value = MibTableUtilities.getScalarVariable(getAgent(), "hmAgentSwitchIGMPSnoopingAdminMode");
          // Editor 0 value 1 is the "on" entry. Example: snooping ENABLE and the user picks On (1)
          // skips the write; picking Off (2) writes normally.
          if (((Integer) value).intValue() == HM_MMP4_BASICL2_MIB.HM_AGENT_SWITCH_IGMP_SNOOPING_ADMIN_MODE.ENABLE.intValue() && ((Integer) getEditor(0).getValue()).intValue() == 1) {
            // GMRP must not be enabled while IGMP snooping is on: skip the write, postAction1 shows the message
            action.setUserData(new GMRPUserData(implicitUserData, true));
          } else {
            super.doAction1(action);
            // Both WRITE branches install a GMRPUserData, which the cast in postAction1 depends
            // on; non-WRITE actions keep their original user data.
            action.setUserData(new GMRPUserData(implicitUserData, false));
          }
        } else {
          super.doAction1(action);
        }
      }

      public void postAction1(SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.WRITE)) {
          if (((GMRPUserData) (action.getUserData())).getMessageFlag()) {
            OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.gmrp.errorMessage.igmpEnabled"));
            // Resets the shown status to disabled so the dialog matches the value that was never
            // written to the agent.
            getEditor(0).setValue(P_BRIDGE_MIB.DOT1_D_GMRP_STATUS.DISABLED);
          }
        }
        super.postAction1(action);
      }
    };

    container.setTableName("dot1dExtBase");
    // The record is the scalar instance 0 of dot1dExtBase, joined with hmGMRP through masterIndex.
    container.setInstance(new Oid(0));
    container.addClientTable("hmGMRP", "masterIndex");
    List labels = new ArrayList();
    labels.add(Dialog2Utilities.createElementUnvisibleLabel("dot1dGmrpStatus"));
    if (supportsGMRPUnknownIGroupMode) {
      labels.add(Dialog2Utilities.createElement("hmGmrpUnknownMode"));
    }
    container.setAttributeName((BaseElement[]) labels.toArray(new BaseElement[0]));
    container.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);
    // Editor 0 edits dot1dGmrpStatus; entry 1 is on and entry 2 is off, which the check in
    // doAction1 relies on.
    container.setEditor(0, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
      new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
      new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text"))})));
    if (supportsGMRPUnknownIGroupMode) {
      container.setEditor(1, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
        new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.discard")),
        new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.gmrp.frame.unknowMulticast.flood"))})));
    }
    add(container, new GridBagConstraintsExt(new Point(0, 0)));

    GMRPTableModel tableModel = new GMRPTableModel();
    // One row per ifEntry, with the port GMRP status and forward-all entries joined by
    // masterIndex.
    tableModel.setTableName("ifEntry");
    tableModel.addClientTable("dot1dPortGmrpEntry", "masterIndex");
    tableModel.addClientTable("dot1qForwardAllEntry", "masterIndex");
    TableRowSorter sorter = Dialog2Utilities.createVlanOtherFilter(tableModel);

    // The third element is not a MIB attribute; its values come from getExtraValueAt, and its
    // edits are handled by GMPRWriteModel.
    tableModel.setAttributes(
      Dialog2Utilities.createElement("ifIndex"),
      Dialog2Utilities.createElement("dot1dPortGmrpStatus"),
      new MtTableModel.Element(Dialog2Utilities.getString("dialog.gmrp.table.extraColumn.serviceRequirement"), Integer.class));
    tableModel.setCellEnabledModel(new SNMPCellEnabledModel() {
      // Cells outside MIB attributes, here the forwarding column, are always editable.
      protected boolean isCellEditableForNonAttribute(int row, int col) {
        return true;
      }
    });
    TableContainer table = new TableContainer(tableModel);
    table.getTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
    table.getTable().getColumnModel().getColumn(1).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
    table.getTable().getColumnModel().getColumn(1).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());

    // The same entry list feeds both the renderer and the combo editor, so displayed text and
    // edited values map to the same numbers.
    List entries = EditorUtilities.convertMibEnumToEntryList(
      new MibEnum(new MibEnum.Entry[]{
        new MibEnum.Entry(FORWARD_ALL_UNREGISTERED_GROUPS.intValue(), "Forward all unregistered groups"),
        new MibEnum.Entry(FORWARD_ALL_GROUPS.intValue(), "Forward all groups")}));

    table.getTable().getColumnModel().getColumn(FORWARD_ALL_STATIC_PORTS_COLUMN).setCellRenderer(new TextCellRenderer(
      new Converter.MapConverter(entries)));
    table.getTable().getColumnModel().getColumn(FORWARD_ALL_STATIC_PORTS_COLUMN).setCellEditor(
      EditorUtilities.createComboBoxCellEditor(entries));
    table.getTable().setRowSorter(sorter);
    add(table, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
      GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
  }

  /**
   * Class GMRPTableModel
   * Model enhanced by multicast mailing feature. Used in GMRP-Dialog
   */
  class GMRPTableModel extends MtTableModel {

    /**
     * Local copy of the forward-all static ports, shared by getExtraValueAt and the write model.
     * It is replaced on each LOAD and changed in place on write.
     */
    private PortList portList;

    public GMRPTableModel() {
      portList = new PortList();
      // Installs GMPRWriteModel as the write strategy, so forwarding-column edits are intercepted
      // before the normal cell writes.
      setEntryModel(null, new GMPRWriteModel());
    }

    protected Collection getAttributeNames() {
      // The cast assumes the superclass returns a HashSet. Adding the two forward-all names makes
      // them part of the attribute set the model uses.
      HashSet ret = (HashSet) super.getAttributeNames();
      ret.add("dot1qForwardAllPorts");
      ret.add("dot1qForwardAllStaticPorts");
      return ret;
    }

    /**
     * Load multicast mailing portlist from "dot1qForwardAllStaticPorts" and store
     * it locally. Then call regular MTTablemodel doAction
     * @param action SNMPContainer.Action
     * @throws Exception by super.doAction()
     */
    public void doAction(SNMPContainer.Action action) throws Exception {
      // The list is reloaded before super.doAction, so rows refreshed by the load render against
      // current data; it is read from instance 1.
      if (action.getOperation().equals(Operation.LOAD)) {
        portList = new PortList((OctetString) MibTableUtilities.getInstanceVariable(getAgent(), new Oid(1), "dot1qForwardAllStaticPorts"));
      }
      super.doAction(action);
    }

    /**
     * Read current port setting of multicast mailing from the locally stored portlist:
     * FORWARD_ALL_GROUPS if the port is contained, otherwise FORWARD_ALL_UNREGISTERED_GROUPS.
     * @param row int
     * @param column int
     * @return Object
     * @throws IllegalStateException
     */
    public Object getExtraValueAt(int row, int column) throws IllegalStateException {
      // The default applies to ports missing from the list and to a null list.
      Integer ret = new Integer(FORWARD_ALL_UNREGISTERED_GROUPS.intValue());
      int ifIndex = getEntryAtIndex(row).getIntegerValue("ifIndex");
      // Example: with port 3 in the list, the row whose ifIndex is 3 shows 2 ("Forward all
      // groups"); every other row shows 1.
      if (portList != null && portList.contains(ifIndex)) {
        ret = new Integer(FORWARD_ALL_GROUPS.intValue());
      }
      return ret;
    }

    /**
     * Subclass to enhance CellBasedWrite and set the remotely saved multicast mailing portlist
     * according to local settings before the remaining modifications are written.
     */
    class GMPRWriteModel extends CellBasedWrite {

      public GMPRWriteModel() {
        super();
      }

      /**
       * Write the changed data to the agent. Changes of the forwarding column are applied to the
       * local portlist, which is written to dot1qForwardAllStaticPorts; the remaining modifications
       * are written by the regular CellBasedWrite processing.
       * @param model MTTableModel
       * @throws InterruptedException
       * @throws SnmpException
       */
      public void write(MtTableModel model) throws InterruptedException, SnmpException {
        // An iterator is used so handled forwarding edits can be removed, leaving super.write only
        // the cells that map to MIB attributes.
        Iterator it = model.getModifiedValues().listIterator();
        while (it.hasNext()) {
          CellValue modification = (CellValue) it.next();
          int ifIndex = model.getEntryAtIndex(modification.getRow()).getIntegerValue("ifIndex");
          // Example: row ifIndex 5 set to 2 adds port 5 to the list; set to 1 removes it. Either
          // way the modification is dropped.
          if (modification.getCol() == FORWARD_ALL_STATIC_PORTS_COLUMN
            && ((Integer) modification.getValue()).equals(FORWARD_ALL_GROUPS)) { // request all grp messages
            portList.add(ifIndex);
            it.remove();
          } else if (modification.getCol() == FORWARD_ALL_STATIC_PORTS_COLUMN) { // clear all grp messages
            portList.remove(ifIndex);
            it.remove();
          }
        }
        // The whole list is written in one set, even when no forwarding cell changed, before the
        // other modifications are written.
        MibTableUtilities.setInstanceVariable(GMRPTableModel.this.getAgent(), "dot1qForwardAllStaticPorts", new Oid(1), portList.getAsn1Type());

        // write the remaining modifications
        super.write(model);
      }
    }  // class GMPRWriteModel
  } // class GMRPTableModel


  /**
   * Carries the skip-and-warn flag from doAction1 to postAction1 while keeping the wrapped record
   * user data.
   */
  class GMRPUserData extends RecordContainer.RecordUserData {

    private boolean showMessage;

    public GMRPUserData(UserData implicitUserData, boolean showMessage) {
      super(implicitUserData);
      this.showMessage = showMessage;
    }

    public boolean getMessageFlag() {
      return this.showMessage;
    }
  }  // class GMRPUserData
}
