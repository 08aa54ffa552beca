/*
 * Builds the link-aggregation panel: a record editor for hmAgentLagConfigStaticCapability above a
 * table of LAGs from hmAgentLagSummaryConfigEntry. Rows of that table are created and destroyed
 * through Platform4Model. After each load, create or remove, the table container reads
 * hmAgentLagDetailedPortStatus and rebuilds two shared structures: lagifIndexList, which maps each
 * LAG index to its member ports, and ifIndexList, which holds the ports still free to join. The
 * computed source-ports column reads lagifIndexList. The add and remove buttons built for a
 * DataPanel offer port lists from both structures, write one SNMP set per chosen port in the
 * background, then reload, which rebuilds the structures again.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.EntryDialog;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.MultiDataManager;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.Platform4Model;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.TableModelWriterAdapter;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.renderer.PortListCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.SNMPv2_TC;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
public class LagPanel extends MultiDataManager {

  /**
   * Model column indexes: column 0 holds the LAG index, and column 1 is the computed source-ports
   * text with no MIB attribute behind it.
   */
  private static int         LAG_INDEX_COLUMN   = 0;
  private static int         SOURCE_PORT_COLUMN = 1;

  /**
   * Maps a LAG index to its member ifIndexes; it stays null until doAction1 has run for a load,
   * create or remove.
   */
  private Map<Integer, List<Integer>> lagifIndexList;
  /**
   * The ifIndexes offered by the add dialog: the filtered interface list minus every port already
   * in some LAG.
   */
  private List<Integer> ifIndexList;

  /**
   * One dialog reused by both port buttons, with separate captions for the CREATE and REMOVE
   * types.
   */
  private EntryDialog portDialog;

	public LagPanel() {
		initGUI();
	}

  private void initGUI() {
    // RecordContainer for static capability
    RecordContainer rContainer = new RecordContainer(Dialog2Utilities.createElement("hmAgentLagConfigStaticCapability"));
    rContainer.setInstance(new Oid(0));
    rContainer.setEditor(0, CheckBoxEditor.createStdCheckBoxEditor());
    rContainer.setButtonSet(Operation.LOAD_WRITE_BUTTON_SET);

    // Define table-model
    final MtTableModel tableModel = new MtTableModel() {
      @Override
      protected Object getExtraValueAt(int row, int col) {
        if (col == SOURCE_PORT_COLUMN) {
          Integer lagIndex = (Integer) getOriginalValueAt(row, LAG_INDEX_COLUMN);
          if (lagifIndexList != null && lagifIndexList.containsKey(lagIndex)) {
            StringBuilder sb = new StringBuilder();
            for (Iterator<Integer> it = lagifIndexList.get(lagIndex).iterator(); it.hasNext();) {
              sb.append(((AgentModel) getAgent()).getIfIndexConverter().getPortID(it.next()));
              if (it.hasNext()) {
                sb.append(", ");
              }
            }
            return sb.toString();
          }
        }
        return "";
      }
    };
    tableModel.setTableName("hmAgentLagSummaryConfigEntry");
    tableModel.setAttributes(Dialog2Utilities.createElement("hmAgentLagSummaryLagIndex"),
        new MtTableModel.Element(Dialog2Utilities.getString("dialog.linkAggregation.text.sourceports"), String.class),
        Dialog2Utilities.createElement("hmAgentLagSummaryName"),
        Dialog2Utilities.createElement("hmAgentLagSummaryAdminMode"),
        Dialog2Utilities.createElement("hmAgentLagSummaryLinkTrap"),
        Dialog2Utilities.createElement("hmAgentLagSummaryStpMode"),
        Dialog2Utilities.createElement("hmAgentLagSummaryType"));
    // Rows are created through hmAgentLagConfigCreate with the <new> placeholder and removed by
    // writing RowStatus DESTROY to hmAgentLagSummaryStatus; hmSysMaxTrunks supplies the entry
    // limit.
    Platform4Model platformModel = new Platform4Model("hmAgentLagConfigCreate", "<new>", "hmAgentLagSummaryStatus", SNMPv2_TC.RowStatus.DESTROY);
    platformModel.setMaxEntryAttributeName("hmSysMaxTrunks");
    platformModel.setSyncRemove(true);
    tableModel.setEntryModel(platformModel, new MtTableModel.RowBasedWrite(new MtTableModel.RowBasedWrite.WriteMode(true, true)) {
      @Override
      protected void writeValue(MibTableEntry entry, TableEntryList values, boolean set) throws InterruptedException, SnmpException {
        TableEntryList.Entry changedEntry = values.get("hmAgentLagSummaryAdminMode");
        if (changedEntry != null) {
          if ((Integer) changedEntry.value == 1) {
            values.moveToStart("hmAgentLagSummaryAdminMode");
          } else {
            values.moveToEnd("hmAgentLagSummaryAdminMode");
          }
        }
        super.writeValue(entry, values, set);
      };
    });
    tableModel.setTableModelWriter(new TableModelWriterAdapter() {
      @Override
      public boolean beforeSet(TableModel tm, int row, int col, Object value) {
        MtTableModel mtm = (MtTableModel) tm;
        switch (col) {
          case 3:
            if (mtm.isCellModified(row, 2) && (Integer) mtm.getValueAt(row, 3) == 1) {
              OptionPane.showMessageDialog(LagPanel.this.getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.adminenabled"));
              return false;
            }
            break;
        }
        return true;
      }

      @Override
      public void afterSet(TableModel tm, int row, int col, Object value) {
        MtTableModel mtm = (MtTableModel) tm;
        switch (col) {
          case 2:
            if (((Integer) tm.getValueAt(row, 3)) != 1) {
              if (mtm.isCellModified(row, 2)) {
                tm.setValueAt(Integer.valueOf(1), row, 3);
              }
            }
            break;
        }
      }
    });

    TableContainer tContainer = new TableContainer(tableModel) {
      @Override
      public void preAction1(SNMPContainer.Action action) {
        super.preAction1(action);
      }

      @Override
      public void doAction1(SNMPContainer.Action action) throws Exception {
        // The super call runs first so the table rows are current before the port structures are
        // rebuilt; other operations leave the structures as they are.
        super.doAction1(action);
        switch (action.getOperation()) {
          case LOAD:
          case CREATE:
          case REMOVE:
            // Starts from every interface that passes the filter; member ports are struck out in
            // the loop below.
            ifIndexList = Dialog2Utilities.getIfIndexList(getAgent(), new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER));
            lagifIndexList = new HashMap<Integer, List<Integer>>();

            // group the member ports by LAG index; member ports are no longer available for adding
            List<Integer> lagList = new ArrayList<Integer>();
            // Walks hmAgentLagDetailedPortStatus, whose index has the LAG index as its first node
            // and the member port as its last.
            DefaultMibTable lagTable = new DefaultMibTable(getAgent(), new String[] { "hmAgentLagDetailedPortStatus" });
            lagTable.refreshTable();
            Integer lastLagPort = null;
            for (Iterator<MibTableEntry> it = lagTable.getIterator(); it.hasNext();) {
              MibTableEntry entry = it.next();
              Integer port = (int) entry.getIndex().getLastNode();
              Integer lag = (int) entry.getIndex().getNodeAt(0);
              // Relies on the entries of one LAG being consecutive, so a change of LAG index
              // closes the previous group, e.g. indexes 1.5, 1.6, 2.7 give {1: [5, 6], 2: [7]}.
              if (lastLagPort != null && !lastLagPort.equals(lag)) {
                lagifIndexList.put(lastLagPort, lagList);
                lagList = new ArrayList<Integer>();
              }
              lagList.add(port);
              // port is an Integer, so this is remove(Object): it removes that value, not the
              // element at that position.
              ifIndexList.remove(port);
              lastLagPort = (int) entry.getIndex().getNodeAt(0);
            }
            // Stores the last group; on an empty table this puts an empty list under a null key.
            lagifIndexList.put(lastLagPort, lagList);
        }
      }

      @Override
      public void postAction1(SNMPContainer.Action action) {
        super.postAction1(action);
      }
    };
    TextCellRenderer.PortCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
    tContainer.setFixedColumns(1);
    // The LAG index sits in the fixed table, so main-table indexes are shifted by one: columns 2
    // and 3 are admin mode and link trap, shown and edited as enabled-status checkboxes.
    tContainer.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portRenderer);
    int[] checkBoxColumns = new int[] { 2, 3 };
    for (int i = 0; i < checkBoxColumns.length; i++) {
      tContainer.getTable().getColumnModel().getColumn(checkBoxColumns[i]).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
      tContainer.getTable().getColumnModel().getColumn(checkBoxColumns[i]).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
    }
    tContainer.getTable().getColumnModel().getColumn(1).setMinWidth(120);

    // MainPanel
    this.add(rContainer, new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Anchor.northwest));
    this.add(tContainer, new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
        GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
    portDialog = new EntryDialog();
    portDialog.setDialogInfo(EntryDialog.Type.CREATE, Dialog2Utilities.getString("dialog.linkAggregation.dialog.addports.text"),
        Dialog2Utilities.getString("dialog.linkAggregation.text.sourceports"), null);
    portDialog.setDialogInfo(EntryDialog.Type.REMOVE, Dialog2Utilities.getString("dialog.linkAggregation.dialog.removeports.text"),
        Dialog2Utilities.getString("dialog.linkAggregation.text.sourceports"), null);
  }

  /**
   * Checks in order that no edits are pending, that exactly one LAG row is selected, that its
   * admin mode (main-table column 2) is 1 and that the given port list is not empty. The first
   * failure shows its message and returns false. get(1) is tContainer, the second item added in
   * initGUI.
   */
  private boolean checkNoErrors(List<Integer> availablePortList) {
    JTable trunkTable = ((TableContainer) get(1)).getFixedTable();
    if (((MtTableModel) trunkTable.getModel()).getModifiedValues().size() > 0) {
      OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.applychangesfirst"));
      return false;
    }
    if (trunkTable.getSelectedRowCount() != 1) {
      OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.selectonetrunk"),
          Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (((Integer) ((TableContainer) get(1)).getTable().getValueAt(trunkTable.getSelectedRow(), 2)) != 1) {
      OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.activatefirst"),
          Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    if (availablePortList == null || availablePortList.isEmpty()) {
      OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.noportsavailable"),
          Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  /**
   * Returns the number of member ports in the LAG, or 0 when the map holds none for it.
   */
  private int getTrunkPorts(int trunk) {
    return null == lagifIndexList.get(trunk) ? 0 : lagifIndexList.get(trunk).size();
  }

  /**
   * Null unless exactly one row is selected; callers run checkNoErrors first, so the result can be
   * unboxed.
   */
  private Integer getSelectedLagIndex() {
    JTable trunkTable = ((TableContainer) get(1)).getFixedTable();
    if (trunkTable.getSelectedRowCount() == 1) {
      return (Integer) trunkTable.getValueAt(trunkTable.getSelectedRow(), LAG_INDEX_COLUMN);
    }
    return null;
  }

  /**
   * Returns a button that adds ports from ifIndexList to the selected LAG.
   */
  public JButton getAddPortButton(final DataPanel dp) {
    JButton addButton = new JButton(Dialog2Utilities.getString("dialog.linkAggregation.button.addPorts.title"));
    addButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if (!checkNoErrors(ifIndexList)) {
          return;
        }
        EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(ifIndexList);
        listComponent.getComponent().setCellRenderer(new PortListCellRenderer(getAgent()));
        @SuppressWarnings("unchecked")
        final List<Integer> selected = (List<Integer>) portDialog.showListDialog(EntryDialog.Type.CREATE, 
            getComponent(), listComponent);
        // A null result means the dialog was cancelled.
        if (selected == null) {
          return;
        }
        // Allows at most eight ports per LAG, e.g. six members plus three selected gives nine,
        // which is refused before anything is written.
        if (getTrunkPorts(getSelectedLagIndex()) + selected.size() > 8) {
          OptionPane.showMessageDialog(getComponent(), Dialog2Utilities.getString("dialog.linkAggregation.text.trunkMaxPorts"),
              Dialog2Utilities.getString("global.string.error"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        // One hmAgentLagSummaryAddPort set per port, on the instance of the LAG index, runs off
        // the event thread. done then reloads, which reruns doAction1 and refreshes both port
        // structures.
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
          @Override
          public Void doInBackground() throws Exception {
            for (Integer sourcePort : selected) {
              MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmAgentLagSummaryAddPort", new Oid(getSelectedLagIndex().intValue()), sourcePort);
            }
            return null;
          }
          
          @Override
          public void done(Void t) {
            dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
          }
        });
      }
    });
    return addButton;
  }

  /**
   * Returns a button that removes chosen members of the selected LAG; a LAG with no members fails
   * checkNoErrors with the no-ports message.
   */
  public JButton getRemovePortButton(final DataPanel dp) {
    JButton addButton = new JButton(Dialog2Utilities.getString("dialog.linkAggregation.button.removePorts.title"));
    addButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (!checkNoErrors(lagifIndexList.get(getSelectedLagIndex()))) {
          return;
        }
        EntryDialog.ListComponent listComponent = new EntryDialog.ListComponent(lagifIndexList.get(getSelectedLagIndex()));
        listComponent.getComponent().setCellRenderer(new PortListCellRenderer(getAgent()));
        @SuppressWarnings("unchecked")
        final List<Integer> selected = (List<Integer>) portDialog.showListDialog(EntryDialog.Type.REMOVE, 
            getComponent(), listComponent);
        if (selected == null) {
          return;
        }
        // Mirrors the add path with hmAgentLagSummaryDeletePort, but without the eight-port limit.
        dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(getComponent()) {
          @Override
          public Void doInBackground() throws Exception {
            for (Integer sourcePort : selected) {
              MibTableUtilities.setInstanceVariable(dp.getAgent(), "hmAgentLagSummaryDeletePort", new Oid(getSelectedLagIndex().intValue()), sourcePort);
            }
            return null;
          }
          
          @Override
          public void done(Void t) {
            dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
          }
          
        });
      }
    });
    return addButton;
  }
}
