/*
 * Builds the Swing panels for viewing and editing PTP settings on a device over SNMP. Each public
 * factory creates a DataPanel with load and write buttons and fills it with a model. Scalar
 * dialogs use a RecordContainer whose elements sit at instance 0 and are grouped into titled
 * frames by element index. Per-port dialogs use a TableContainer over an MtTableModel, with the
 * port ID as a fixed column and per-column renderers and editors. Some containers override hooks
 * to reorder writes, keep an object out of writes, or refresh VLAN choices on load. Nested
 * converters and editors translate log2 intervals, scaled 8-byte time intervals and per-port
 * capability bits.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager.Frame;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt.Fill;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.basedialog.editor.CheckBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxConverter;
import com.renvaza.deviceMgmt.basedialog.editor.ComboBoxEditor;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellRenderer;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Holds only static factories, helpers and nested converter or editor classes, so calls share no
 * state with each other.
 */
public class PTPDialogs
{
   /**
    * Positions of the sync lower and upper bounds in the global dialog's element list; they also
    * index the list returned by the superclass's getWriteableElements.
    */
   private static final int LOWERBOUNDINDEX = 2;
   private static final int UPPERBOUNDINDEX = 3;
   /**
    * Creates the PTP on/off dialog.
    *
    * @param resourceName
    *           name of dialog.
    */
   public static Component createPtpOnOffDialog(final String resourceName)
   {
      // The panel is created first and receives its content only when applyModel is called at the
      // end.
      final DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);

      // Element 0, the enable switch, gets the top frame with horizontal fill, and element 1, the
      // clock mode, gets the frame below it.
      final RecordContainer rc =
            new RecordContainer(
                  new FrameLayoutManager(new Frame[]
                     {
                        new Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.func"), new GridBagConstraintsExt(
                              new Point(0, 0), Fill.horizontal), 0),
                        new Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.conf"), new Point(0, 1), 1)
                     }));
      // Instance 0 is the SNMP suffix for scalar objects, so every element is read and written as
      // a scalar.
      rc.setInstance(new Oid(0));
      // The order here fixes the element indexes 0 and 1 that the frames and setEditor calls use;
      // the enable element is created without a visible label.
      rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmNetPTPEnable"),
            Dialog2Utilities.createElement("hmNetPTPClockMode"));
      // The radio buttons write 1 for on and 2 for off.
      rc.setEditor(
            0,
            new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities
                  .getString("global.radiobutton.on.text")), new MibEnum.Entry(2, Dialog2Utilities
                  .getString("global.radiobutton.off.text")) })));
      // Only the clock-mode values 4 and 9 are offered as choices.
      rc.setEditor(
            1,
            new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(4, Dialog2Utilities
                  .getString("dialog.ptpOnOff.string.ptp-mode-simple-ptp")), new MibEnum.Entry(9, Dialog2Utilities
                  .getString("dialog.ptpOnOff.string.ptp2-mode-simple-ptp")) })));
      dp.applyModel(rc);
      return dp;
   }

   /**
    * This dialog is used for global configuration of ptp independent of version.
    *
    * @param resourceName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return  The ptp global dialog as a component.
    */
   public static Component createPtpGlobalDialog(final String resourceName)
   {
      DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);
      // Element 0 goes in the function frame, elements 1 to 3 (clock mode and both bounds) in the
      // configuration frame, and elements 4 and 5 in the status frame.
      FrameLayoutManager flm = new FrameLayoutManager(new Frame[]
         {
               new Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.func"),
                     new GridBagConstraintsExt(new Point(0, 0), Fill.horizontal), 0),
               new Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.conf"),
                     new GridBagConstraintsExt(new Point(0, 1), Fill.horizontal), 1, 2, 3),
               new Frame(Dialog2Utilities.getString("dialog.ptpglobal.frame.status"),
                     new GridBagConstraintsExt(new Point(0, 2), Fill.horizontal), 4, 5)
         });
      // The anonymous subclass only changes which order the two sync bounds are written in.
      RecordContainer rc = new RecordContainer(flm)
      {
         /*
          * Lower and upper bound depend on each other, so if the new lower bound is greater than the current upper
          * bound, the upper bound is written first.
          */
         @Override
         protected TableEntryList getWriteableElements()
         {
            // A null from the superclass is passed back unchanged, so nothing is written.
            TableEntryList tel = super.getWriteableElements();
            if (tel != null)
            {
               TableEntryList ret = new TableEntryList();
               List<String> names = tel.getNameList();
               List<Object> values = tel.getValueList();
               // Copies every entry except positions 2 and 3 and keeps the others in their order;
               // the bounds are appended after this loop.
               for (int index = 0; index < names.size(); index++)
               {
                  if (index == LOWERBOUNDINDEX || index == UPPERBOUNDINDEX)
                  {
                     continue;
                  }
                  ret.add(names.get(index), values.get(index));
               }
               // The new lower bound is compared with the upper bound loaded from the device, not
               // with the edited upper bound. For example, with a loaded upper of 100 and a new
               // lower of 150, the upper is written first; with a new lower of 50, the lower is
               // written first.
               Integer upper = getEntry().getIntegerValue("hmNetPTPSyncUpperBound");
               // The lower editor's value must be a decimal integer string, and the loaded entry
               // must hold an upper bound, because a null would fail on unboxing.
               if (Integer.parseInt(getEditor(LOWERBOUNDINDEX).getValue().toString()) > upper)
               {
                  // Both bounds are always appended at the end of the list, even when the
                  // superclass list did not carry them.
                  ret.add("hmNetPTPSyncUpperBound", getEditor(UPPERBOUNDINDEX).getValue());
                  ret.add("hmNetPTPSyncLowerBound", getEditor(LOWERBOUNDINDEX).getValue());
               }
               else
               {
                  ret.add("hmNetPTPSyncLowerBound", getEditor(LOWERBOUNDINDEX).getValue());
                  ret.add("hmNetPTPSyncUpperBound", getEditor(UPPERBOUNDINDEX).getValue());
               }
               return ret;
            }
            return null;
         }
      };
      rc.setInstance(new Oid(0));
      rc.setTableName("hmNetPTPConfiguration");
      // Six elements with indexes 0 to 5. Indexes 2 and 3 must stay the lower and upper bounds,
      // because the write override above relies on those positions.
      rc.setAttributeName(Dialog2Utilities.createElementUnvisibleLabel("hmNetPTPEnable"),
            Dialog2Utilities.createElement("hmNetPTPClockMode"), Dialog2Utilities.createElement("hmNetPTPSyncLowerBound"),
            Dialog2Utilities.createElement("hmNetPTPSyncUpperBound"), Dialog2Utilities.createElement("hmNetPTPIsSynchronized"),
            Dialog2Utilities.createElement("hmNetPTPAbsMaxOffset"));
      rc.setEditor(
            0,
            new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] {
                  new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
                  new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")) })));
      // The synchronized status at index 4 is shown as a checkbox instead of the default editor.
      rc.setEditor(4, CheckBoxEditor.createStdCheckBoxEditor());
      dp.applyModel(rc);
      return dp;
   }

   /**
    * Creates the PTPv1 Dialog
    *
    * @param resourceName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return The PTPv1 Dialog as a component.
    */
   public static Component createPtpv1Dialog(final String resourceName)
   {
      final DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);
      // Elements 0 to 2 are editable function settings, and elements 3 to 8 are grouped as status.
      FrameLayoutManager flm = new FrameLayoutManager(new Frame[]
         {
               new Frame(Dialog2Utilities.getString("dialog.ptpv1.frame.func"), new GridBagConstraintsExt(new Point(0, 0),
                     Fill.horizontal), 0, 1, 2),
               new Frame(Dialog2Utilities.getString("dialog.ptpv1.frame.status"), new GridBagConstraintsExt(new Point(0, 1),
                     Fill.horizontal), 3, 4, 5, 6, 7, 8)
         });

      final RecordContainer rc = new RecordContainer(flm);
      rc.setInstance(new Oid(0));
      rc.setTableName("hmNetPTPConfiguration");
      rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTPSyncInterval"),
            Dialog2Utilities.createElement("hmNetPTPSubdomainName"), Dialog2Utilities.createElement("hmNetPTPPreferredMaster"),
            Dialog2Utilities.createElement("hmNetPTPOffsetFromMasterNanoSecs"),
            Dialog2Utilities.createElement("hmNetPTPOneWayDelayNanoSecs"), Dialog2Utilities.createElement("hmNetPTPGrandmasterUUID"),
            Dialog2Utilities.createElement("hmNetPTPParentUUID"), Dialog2Utilities.createElement("hmNetPTPClockStratum"),
            Dialog2Utilities.createElement("hmNetPTPClockIdentifier"));

      // Element 1 is edited through an ASCII text format built with parameter 16 instead of the
      // default editor.
      rc.setEditor(1, new TextFieldEditor<OctetString>(new TextFieldFormat.ASCIIFormat(16)));

      // The restart button is added to the main button row and is not bound to any element.
      JButton restartButton = new JButton(Dialog2Utilities.getString("dialog.ptpv1.button"));
      dp.getButtonArea().addToMainButtons(restartButton);
      dp.applyModel(rc);

      restartButton.addActionListener(new ActionListener()
      {

         public void actionPerformed(ActionEvent e)
         {
            // The SNMP set runs through the panel's background runner, and getStartInfo reuses the
            // button text as the progress label.
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp)
            {
               @Override
               public Void doInBackground() throws Exception
               {
                  // Writes the value 3 to the scalar hmNetPTPAction. Unlike the TC profile button,
                  // no reload follows.
                  MibTableUtilities.setScalarVariable(dp.getAgent(), "hmNetPTPAction", new Integer(3));
                  return null;
               }

               @Override
               public String getStartInfo()
               {
                  return Dialog2Utilities.getString("dialog.ptpv1.button");
               }

            });
         }
      });

      return dp;
   }

   /**
    * Creates the PTPv1 port Dialog
    *
    * @param resourceName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return The PTPv1 port Dialog Dialog as a component.
    */
   public static Component createPtpv1PortDialog(final String resourceName)
   {
      DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);

      // One row per port entry with four attributes; the first, the port ID, becomes the fixed
      // column.
      MtTableModel model = new MtTableModel();
      model.setTableName("hmNetPTPPortEntry");
      model.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"), Dialog2Utilities.createElement("hmNetPTPPortEnable"),
            Dialog2Utilities.createElement("hmNetPTPPortBurstEnable"), Dialog2Utilities.createElement("hmNetPTPPortState"));
      model.setEntryModel(null, new MtTableModel.RowBasedWrite());

      TableContainer tc = new TableContainer(model);

      TextCellRenderer.PortCellRenderer portRenderer = new TextCellRenderer.PortCellRenderer();
      // One fixed column is split off into a separate fixed table, where PortCellRenderer formats
      // the port ID.
      tc.setFixedColumns(1);
      tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(portRenderer);

      // Columns 0 and 1 of the scrolling table both get the enabled-status checkbox renderer and
      // editor, so they display and edit the same way.
      for (int col : new int[]
         { 0, 1 })
      {
         tc.getTable().getColumnModel().getColumn(col).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
         tc.getTable().getColumnModel().getColumn(col).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
      }

      dp.applyModel(tc);
      return dp;
   }

   /**
    * Creates the PTPv2 Dialog.
    *
    * @param dialogName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return The PTPv2 Dialog as a component.
    */
   public static Component createPtpv2Dialog(final String dialogName)
   {
      final DataPanel dp = Dialog2Utilities.createDataPanel(dialogName, Operation.LOAD_WRITE_BUTTON_SET);
      // The function and status frames span two grid columns at the top. The identities and
      // grandmaster frames stack in column 0 at rows 2 and 3. The frame named "timeFrame" sits in
      // column 1 at row 2 and spans two rows beside them.
      FrameLayoutManager flm = new FrameLayoutManager(new Frame[]
         {
               new Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.func"), new GridBagConstraintsExt(new Point(0, 0),
                     new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL, Fill.horizontal), 0, 1, 2),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.status"), new GridBagConstraintsExt(new Point(0, 1),
                     new Dimension(2, 1), GridBagConstraintsExt.WEIGHT_ALL, Fill.horizontal), 3, 4, 5, 6),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.identities"), new GridBagConstraintsExt(new Point(0, 2),
                     Fill.vertical), 7, 8, 9),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.gm"), new GridBagConstraintsExt(new Point(0, 3),
                     Fill.both), 10, 11, 12, 13, 14),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2.frame.time"), "timeFrame", new GridBagConstraintsExt(new Point(
                     1, 2), new Dimension(1, 2), GridBagConstraintsExt.WEIGHT_ALL, Fill.vertical), 15, 16, 17, 18, 19, 20)
         });
      RecordContainer rc = new RecordContainer(flm);
      rc.setInstance(new Oid(0));
      rc.setTableName("hmNetPTP2Configuration");
      // Twenty-one elements with indexes 0 to 20, which the frame lists and setEditor calls refer
      // to by position; inserting one shifts every later index.
      rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTP2Priority1"), Dialog2Utilities.createElement("hmNetPTP2Priority2"),
            Dialog2Utilities.createElement("hmNetPTP2DomainNumber"), Dialog2Utilities.createElement("hmNetPTP2TwoStepClock"),
            Dialog2Utilities.createElement("hmNetPTP2StepsRemoved"), Dialog2Utilities.createElement("hmNetPTP2OffsetFromMaster"),
            Dialog2Utilities.createElement("hmNetPTP2MeanPathDelay"), Dialog2Utilities.createElement("hmNetPTP2ClockIdentity"),
            Dialog2Utilities.createElement("hmNetPTP2ParentPortIdentity"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterIdentity"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterPriority1"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterPriority2"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockClass"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockAccuracy"),
            Dialog2Utilities.createElement("hmNetPTP2GrandmasterClockVariance"), Dialog2Utilities.createElement("hmNetPTP2TimeSource"),
            Dialog2Utilities.createElement("hmNetPTP2CurrentUtcOffset"),
            Dialog2Utilities.createElement("hmNetPTP2CurrentUtcOffsetValid"),
            Dialog2Utilities.createElement("hmNetPTP2TimeTraceable"),
            Dialog2Utilities.createElement("hmNetPTP2FrequencyTraceable"), Dialog2Utilities.createElement("hmNetPTP2PtpTimescale"));

      // The flags at indexes 3 and 17 to 20 are shown as checkboxes.
      for (int col : new int[]
         { 3, 17, 18, 19, 20 })
      {
         rc.setEditor(col, CheckBoxEditor.createStdCheckBoxEditor());
      }
      // Offset from master and mean path delay are octet strings edited with the (0, 6)
      // octet-string text format.
      rc.setEditor(5, TextFieldEditor.createOctetStringTextEditor(0, 6));
      rc.setEditor(6, TextFieldEditor.createOctetStringTextEditor(0, 6));
      // The key must match the name given to the time frame in its constructor above.
      flm.addRemaingSouthPanel("timeFrame");

      dp.applyModel(rc);
      return dp;
   }

   /**
    * Creates the PTPv2 port Dialog.
    *
    * @param dialogName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return The PTPv2 port Dialog as a component.
    */
   public static Component createPtpv2PortDialog(final String dialogName)
   {
      DataPanel dp = Dialog2Utilities.createDataPanel(dialogName, Operation.LOAD_WRITE_BUTTON_SET);
      // The subclass adds hmNetPTP2PortCapability to the fetched attributes without giving it a
      // column; the two per-row combo editors read it from each row's entry.
      MtTableModel model = new MtTableModel()
      {
         @Override
         protected Collection<String> getAttributeNames()
         {
            // The cast requires the superclass to return a HashSet, or a ClassCastException
            // follows; adding a name that is already present leaves the set unchanged.
            HashSet<String> c = (HashSet<String>) super.getAttributeNames();
            c.add("hmNetPTP2PortCapability");
            return c;
         }
      };

      model.setTableName("hmNetPTP2PortEntry");
      model.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"), Dialog2Utilities.createElement("hmNetPTP2PortEnable"),
            Dialog2Utilities.createElement("hmNetPTP2PortState"), Dialog2Utilities.createElement("hmNetPTP2LogSyncInterval"),
            Dialog2Utilities.createElement("hmNetPTP2DelayMechanism"), Dialog2Utilities.createElement("hmNetPTP2PeerMeanPathDelay"),
            Dialog2Utilities.createElement("hmNetPTP2LogPdelayReqInterval"),
            Dialog2Utilities.createElement("hmNetPTP2NetworkProtocol"),
            Dialog2Utilities.createElement("hmNetPTP2LogAnnounceInterval"),
            Dialog2Utilities.createElement("hmNetPTP2AnnounceReceiptTimeout"),
            Dialog2Utilities.createElement("hmNetPTP2LogDelayReqInterval"),
            Dialog2Utilities.createElement("hmNetPTP2V1Compatibility"), Dialog2Utilities.createElement("hmNetPTP2DelayAsymmetry"),
            Dialog2Utilities.createElement("hmNetPTP2VlanID"), Dialog2Utilities.createElement("hmNetPTP2VlanPriority"));
      model.setEntryModel(null, new MtTableModel.RowBasedWrite());

      // A single editor instance is shared by the container hooks, which refill it, and by column
      // 12, which uses it.
      final ComboBoxCellEditor vlanEditor = new ComboBoxCellEditor();

      TableContainer tc = new TableContainer(model)
      {
         // Carries the VLAN list read in doAction1 over to postAction1; each action replaces it.
         private MibEnum vlanEnum;

         @Override
         public void doAction1(SNMPContainer.Action action) throws Exception
         {
            // Runs after the superclass action and for every action, not only loads, so each
            // action adds one SNMP read of the dot1qVlanStaticRowStatus index list.
            super.doAction1(action);
            vlanEnum = createVlanEnums(MibTableUtilities.getIndexList(getAgent(), "dot1qVlanStaticRowStatus"));
         }

         @Override
         public void postAction1(SNMPContainer.Action action)
         {
            // Old items are cleared before the new enum is set, so the choices are exactly the
            // latest VLAN list; this happens before the superclass post-processing.
            vlanEditor.getComponent().removeAllItems();
            vlanEditor.setEnumList(vlanEnum);
            super.postAction1(action);
         }
      };
      tc.setFixedColumns(1);
      tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
      tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
      tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
      // The renderer shows the two sub-second values as fractions, and the editor offers four
      // choices labelled 0.25 to 2.
      tc.getTable().getColumnModel().getColumn(2)
            .setCellRenderer(new TextCellRenderer<Integer>(new LogSyncIntervalConverter()));
      tc.getTable().getColumnModel().getColumn(2)
            .setCellEditor(EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(new MibEnum(
                  new MibEnum.Entry[] {
                  new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_250.intValue(), "0.25"),
                  new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_500.intValue(), "0.5"),
                  new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.SEC_1.intValue(), "1"),
                  new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.SEC_2.intValue(), "2") }))));
      {
         // The block limits enumEntries to column 3's renderer. The renderer can label all three
         // delay values, including disabled, while the editor offers only what the row's
         // capability bits allow.
         List enumEntries = EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(
               HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.E2E.intValue(), "e2e-delay"), new MibEnum.Entry(
               HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.P2P.intValue(), "p2p-delay"), new MibEnum.Entry(
               HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_DELAY_MECHANISM.DISABLED.intValue(), "disabled") }));
         tc.getTable().getColumnModel().getColumn(3)
               .setCellRenderer(new TextCellRenderer<Object>(new Converter.MapConverter(enumEntries)));
         // PTPMechansimComboBoxEditor rebuilds its choices each time a cell is edited.
         tc.getTable().getColumnModel().getColumn(3).setCellEditor(new PTPMechansimComboBoxEditor());
      }
      // The same (0, 6) octet-string rules are used for display and for editing, so both sides of
      // column 4 agree.
      tc.getTable()
            .getColumnModel()
            .getColumn(4)
            .setCellRenderer(new TextCellRenderer<OctetString>(new Converter.OctetStringConverter(0, 6)));
      tc.getTable().getColumnModel().getColumn(4)
            .setCellEditor(new TextCellEditor<OctetString>(new TextFieldFormat.OctetStringFormat(0, 6)));
      // Rendered as 2 raised to the stored value; the editor offers the six MIB constants labelled
      // 1 to 32.
      tc.getTable().getColumnModel().getColumn(5)
            .setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
      tc.getTable()
            .getColumnModel()
            .getColumn(5)
            .setCellEditor(
                  EditorUtilities.createComboBoxCellEditor(EditorUtilities
                        .convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                              new MibEnum.Entry(
                                    HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_1.intValue(),
                                    "1"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_2.intValue(),
                                    "2"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_4.intValue(),
                                    "4"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_8.intValue(),
                                    "8"),
                              new MibEnum.Entry(
                                    HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_16.intValue(), "16"),
                              new MibEnum.Entry(
                                    HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL.SEC_32.intValue(), "32") }))));
      // Protocol labels come from the two MIB constants, and the editor below builds its choices
      // per row from the capability bits.
      tc.getTable()
            .getColumnModel()
            .getColumn(6)
            .setCellRenderer(
                  new TextCellRenderer<Object>(

                        new Converter.MapConverter(EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.UDP_IPv4.intValue(),
                                    "UDP/IPv4"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_NETWORK_PROTOCOL.IEEE_8023.intValue(),
                                    "IEEE 802.3") })))));
      tc.getTable().getColumnModel().getColumn(6).setCellEditor(new PTPProtocolComboBoxEditor());
      tc.getTable().getColumnModel().getColumn(7)
            .setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
      // Raw values 0 to 4 are labelled 2^n. For example, the value 3 shows as "8", the same text
      // IntervalConverter renders for 3.
      tc.getTable()
            .getColumnModel()
            .getColumn(7)
            .setCellEditor(
                  EditorUtilities.createComboBoxCellEditor(EditorUtilities.convertMibEnumToEntryList(new MibEnum(
                        new MibEnum.Entry[] {
                        new MibEnum.Entry(0, "1"), new MibEnum.Entry(1, "2"), new MibEnum.Entry(2, "4"), new MibEnum.Entry(3,
                              "8"), new MibEnum.Entry(4, "16") }))));
      // Column 9 gets only a renderer and keeps the table's default editor.
      tc.getTable().getColumnModel().getColumn(9)
            .setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
      // Rendered and edited as an 8-byte value scaled by 2^16; bytes ending in 03 00 00 show as
      // "3".
      tc.getTable().getColumnModel().getColumn(11)
            .setCellRenderer(new TextCellRenderer<OctetString>(new PTPTimeIntervalConverter()));
      tc.getTable().getColumnModel().getColumn(11)
            .setCellEditor(new TextCellEditor<OctetString>(new PTPTimeIntervalFormat()));
      // The renderer uses the full static list, so any ID from 0 to 4042 gets a label and -1 shows
      // as "none", even while the editor offers only the device's VLANs.
      tc.getTable()
            .getColumnModel()
            .getColumn(12)
            .setCellRenderer(
                  new TextCellRenderer<Integer>(new Converter.MapConverter(EditorUtilities
                        .convertMibEnumToEntryList(createPTPVLANList()))));
      tc.getTable().getColumnModel().getColumn(12).setCellEditor(vlanEditor);
      // Priority choices are the integers 0 to 7.
      tc.getTable().getColumnModel().getColumn(13).setCellEditor(new ComboBoxCellEditor<Integer>(createPTPPriorityList()));
      // The header row is made taller than the default.
      tc.getTable().setPreferredHeaderHeight(40);

      dp.applyModel(tc);
      return dp;
   }

   /**
    * Creates the PTPv2 TC Dialog.
    *
    * @param resourceName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @param extended <code>true</code> to also offer the e2e-optimized and disabled delay mechanisms
    * @return The PTPv2 TC Dialog as a component.
    */
   public static Component createPtpv2tcDialog(final String resourceName, final boolean extended)
   {
      // The profile object's name, used to read the loaded profile, to keep it out of normal
      // writes and to write it from the button.
      final String OBJWEIGHT = "hmNetPTP2TCProfile";
      // Four profile values, 1 to 4; value 1 gets special handling in the load hook and the button
      // listener below.
      final MibEnum profileEnum = new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, Dialog2Utilities
            .getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.user-defined")), new MibEnum.Entry(2, Dialog2Utilities
            .getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.default-e2e")), new MibEnum.Entry(3, Dialog2Utilities
            .getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.default-p2p")), new MibEnum.Entry(4, Dialog2Utilities
            .getString("dialog.ptpv2tc.enum.hmNetPTP2TCProfile.power")) });

      final DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);
      // The profile frame holds only element 12, the status frame holds elements 0 and 6, and the
      // function frame holds the rest.
      final FrameLayoutManager flm = new FrameLayoutManager(new Frame[]
         {
               new Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.profile"), new GridBagConstraintsExt(new Point(0, 0),
                     Fill.horizontal), 12),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.func"), new GridBagConstraintsExt(new Point(0, 1),
                     Fill.horizontal), 1, 2, 3, 4, 5, 7, 8, 9, 10, 11),
               new Frame(Dialog2Utilities.getString("dialog.ptpv2tc.frame.status"), new GridBagConstraintsExt(new Point(0, 2),
                     Fill.horizontal), 0, 6)
         });
      // The combo is editable, so a value can be typed as well as chosen. It starts with the
      // static VLAN list until the first load replaces its entries.
      final ComboBoxEditor.ComboBoxEditor2 vlanEditor = new ComboBoxEditor.ComboBoxEditor2<String, Integer>(null,
            new ComboBoxConverter.MibEnumConverter(createPTPVLANList()));
      vlanEditor.setEditable(true);
      final ComboBoxEditor profileEditor = new ComboBoxEditor(profileEnum);
      final JButton setProfileButton = new JButton(Dialog2Utilities.getString("dialog.ptpv2tc.button.profile"));
      final RecordContainer rc = new RecordContainer(flm)
      {
         // Filled in doAction1 and read in postAction1, both only for LOAD actions.
         MibEnum vlanEnum;

         @Override
         public void doAction1(SNMPContainer.Action action) throws Exception
         {
            // Only loads read the VLAN index list, and they read it before the superclass action
            // runs.
            if (action.getOperation().equals(Operation.LOAD))
            {
               vlanEnum = createVlanEnums(MibTableUtilities.getIndexList(getAgent(), "dot1qVlanStaticRowStatus"));
            }
            super.doAction1(action);
         }

         @Override
         public void postAction1(SNMPContainer.Action action)
         {
            // On load, the VLAN choices are refilled and the profile enum is reset to all four
            // entries. When the loaded profile is not 1, removeItem(1) is called, so each load
            // starts again from the full list.
            if (action.getOperation().equals(Operation.LOAD))
            {
               vlanEditor.removeAllItems();
               vlanEditor.setEnumStrings(vlanEnum);
               profileEditor.setMibEnum(profileEnum);
               // The cast expects the loaded profile to be an Integer; a null would fail on
               // unboxing.
               if ((Integer) getEntry().getValue(OBJWEIGHT) != 1)
               {
                  profileEditor.removeItem(1);
               }
            }
            super.postAction1(action);
         }

         @Override
         protected TableEntryList getWriteableElements()
         {
            // With the profile removed, the panel's Write operation never sends it; only the
            // set-profile button writes that object.
            TableEntryList tel = super.getWriteableElements();
            if (tel != null)
            {
               tel.remove(OBJWEIGHT);
            }
            return tel;
         }
      };
      rc.setInstance(new Oid(0));
      rc.setTableName("hmNetPTP2TCConfiguration");
      rc.setAttributeName(Dialog2Utilities.createElement("hmNetPTP2TCClockIdentity"),
            Dialog2Utilities.createElement("hmNetPTP2TCDelayMechanism"), Dialog2Utilities.createElement("hmNetPTP2TCPrimaryDomain"),
            Dialog2Utilities.createElement("hmNetPTP2TCNetworkProtocol"), Dialog2Utilities.createElement("hmNetPTP2TCSyntonized"),
            Dialog2Utilities.createElement("hmNetPTP2TCSyncLocalClock"), Dialog2Utilities.createElement("hmNetPTP2TCCurrentMaster"),
            Dialog2Utilities.createElement("hmNetPTP2TCManagement"), Dialog2Utilities.createElement("hmNetPTP2TCMultiDomainMode"),
            Dialog2Utilities.createElement("hmNetPTP2TCPowerTLVCheck"), Dialog2Utilities.createElement("hmNetPTP2TCVlanID"),
            Dialog2Utilities.createElement("hmNetPTP2TCVlanPriority"), Dialog2Utilities.createElement("hmNetPTP2TCProfile"));

      // Indexes 5, 7, 8 and 9 become checkboxes; index 4 gets its own checkbox below.
      for (int col : new int[]
         { 5, 7, 8, 9 })
      {
         rc.setEditor(col, CheckBoxEditor.createStdCheckBoxEditor());
      }

      // Selecting element 4 enables element 5's editor, and deselecting it disables it. The change
      // happens only when an item event fires.
      CheckBoxEditor cbe = CheckBoxEditor.createStdCheckBoxEditor();
      cbe.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.DESELECTED)
            {
               rc.getEditor(5).setEnabled(false);
            }
            else
            {
               rc.getEditor(5).setEnabled(true);
            }
         }
      });
      rc.setEditor(4, cbe);
      // E2E (1) and P2P (2) are always offered; extended mode adds 3 and 254.
      MibEnum delayEnum = new MibEnum();
      delayEnum.addEntry(new MibEnum.Entry(1, "E2E"));
      delayEnum.addEntry(new MibEnum.Entry(2, "P2P"));
      if (extended)
      {
         delayEnum.addEntry(new MibEnum.Entry(3, Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCDelayMechanism.e2e-optimized")));
         delayEnum.addEntry(new MibEnum.Entry(254,
               Dialog2Utilities.getString("dialog.ptpv2tc.enum.hmNetPTP2TCDelayMechanism.disabled")));
      }
      rc.setEditor(1, new RadioButtonEditor(delayEnum));
      // Protocol choices write 1 for UDP/IPv4 and 3 for IEEE 802.3.
      rc.setEditor(3, new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, "UDP/IPv4"),
            new MibEnum.Entry(3, "IEEE 802.3") })));
      rc.setEditor(10, vlanEditor);
      rc.setEditor(11, new ComboBoxEditor<Integer>(createPTPPriorityList()));

      // Writes the profile editor's current value straight to the scalar in the background. done
      // then starts an asynchronous LOAD, which runs the load hooks above again.
      setProfileButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            dp.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dp.getParent())
            {
               @Override
               public Void doInBackground() throws Exception
               {
                  MibTableUtilities.setScalarVariable(dp.getAgent(), OBJWEIGHT, rc.getEditor(12).getValue());
                  return null;
               }

               @Override
               public void done(Void v)
               {
                  dp.doOperation(Operation.LOAD, SNMPContainer.Mode.ASYNCHRON);
               }
            });

         }
      });
      // The button is added to the frame layout at grid position (3, 12).
      flm.add(setProfileButton, new GridBagConstraintsExt(new Point(3, 12)), 0);
      rc.setEditor(12, profileEditor);
      // Acts only on SELECTED events and disables the button while profile 1 is chosen; the cast
      // expects the combo items to be Integer values.
      profileEditor.addItemListener(new ItemListener()
      {
         @Override
         public void itemStateChanged(ItemEvent e)
         {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
               setProfileButton.setEnabled((Integer) e.getItem() != 1);
            }
         }
      });

      dp.applyModel(rc);
      return dp;
   }

   /**
    * Static VLAN choices: -1 as "none", then 0 to 4042, for 4044 entries in all. They serve as the
    * renderer map and as the TC dialog's VLAN list before the first load.
    */
   public static MibEnum createPTPVLANList()
   {
      MibEnum me = new MibEnum();
      me.addEntry(new MibEnum.Entry(-1, "none"));
      for (int i = 0; i <= 4042; i++)
      {
         me.addEntry(new MibEnum.Entry(i, Integer.toString(i)));
      }
      return me;
   }

   /**
    * Builds the choices from VLANs present on the device: -1 as "none", 0, then the last OID node
    * of each index in list order. For example, indexes ending in 1 and 20 give -1, 0, 1, 20. The
    * long node is cast to int, and repeated IDs are passed to addEntry as they come.
    */
   public static MibEnum createVlanEnums(List<Oid> vlans)
   {
      MibEnum me = new MibEnum();
      me.addEntry(new MibEnum.Entry(-1, "none"));
      me.addEntry(new MibEnum.Entry(0, "0"));
      for (Oid vlan : vlans)
      {
         int id = (int) vlan.getLastNode();
         me.addEntry(new MibEnum.Entry(id, Integer.toString(id)));
      }
      return me;
   }

   /**
    * The eight priority values 0 to 7, in ascending order.
    */
   public static List<Integer> createPTPPriorityList()
   {
      List<Integer> l = new ArrayList<Integer>();
      for (int i = 0; i <= 7; i++)
      {
         l.add(i);
      }
      return l;
   }

   /**
    * Creates the PTPv2 TC Port Dialog.
    *
    * @param resourceName
    *           The dialogs name, this contains a token used to identify the dialog resources.
    * @return The PTPv2 TC Port Dialog as a component.
    */
   public static Component createPtpv2tcPortDialog(final String resourceName)
   {
      DataPanel dp = Dialog2Utilities.createDataPanel(resourceName, Operation.LOAD_WRITE_BUTTON_SET);
      MtTableModel model = new MtTableModel();

      // One row per port with the port ID, enable flag, pdelay interval, peer mean path delay and
      // delay asymmetry.
      model.setTableName("hmNetPTP2TCPortEntry");
      model.setAttributes(Dialog2Utilities.createElement("hmNetPTPPortID"),
            Dialog2Utilities.createElement("hmNetPTP2TCPortEnable"),
            Dialog2Utilities.createElement("hmNetPTP2TCLogPdelayReqInterval"),
            Dialog2Utilities.createElement("hmNetPTP2TCPeerMeanPathDelay"),
            Dialog2Utilities.createElement("hmNetPTP2TCDelayAsymmetry"));
      model.setEntryModel(null, new MtTableModel.RowBasedWrite());

      TableContainer tc = new TableContainer(model);
      // The port ID goes in a separate fixed table, and column 0 of the scrolling table uses the
      // enabled-status checkbox pair.
      tc.setFixedColumns(1);
      tc.getFixedTable().getColumnModel().getColumn(0).setCellRenderer(new TextCellRenderer.PortCellRenderer());
      tc.getTable().getColumnModel().getColumn(0).setCellRenderer(CheckBoxCellRenderer.getEnabledStatusInstance());
      tc.getTable().getColumnModel().getColumn(0).setCellEditor(CheckBoxCellEditor.getEnabledStatusInstance());
      // Rendered as 2^value, with six choices built from the TC pdelay interval constants and
      // labelled 1 to 32.
      tc.getTable().getColumnModel().getColumn(1)
            .setCellRenderer(new TextCellRenderer<Integer>(new IntervalConverter()));
      tc.getTable()
            .getColumnModel()
            .getColumn(1)
            .setCellEditor(
                  EditorUtilities.createComboBoxCellEditor(EditorUtilities
                        .convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[] {
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_1
                                    .intValue(), "1"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_2
                                    .intValue(), "2"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_4
                                    .intValue(), "4"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_8
                                    .intValue(), "8"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_16
                                    .intValue(), "16"),
                              new MibEnum.Entry(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL.SEC_32
                                    .intValue(), "32") }))));
      // The (0, 6) octet-string converter and format are used in both directions.
      tc.getTable()
            .getColumnModel()
            .getColumn(2)
            .setCellRenderer(new TextCellRenderer<OctetString>(new Converter.OctetStringConverter(0, 6)));
      tc.getTable().getColumnModel().getColumn(2)
            .setCellEditor(new TextCellEditor<OctetString>(new TextFieldFormat.OctetStringFormat(0, 6)));
      // The scaled time interval pair is used, as in the PTPv2 port dialog's delay asymmetry
      // column.
      tc.getTable().getColumnModel().getColumn(3)
            .setCellRenderer(new TextCellRenderer<OctetString>(new PTPTimeIntervalConverter()));
      tc.getTable().getColumnModel().getColumn(3)
            .setCellEditor(new TextCellEditor<OctetString>(new PTPTimeIntervalFormat()));
      tc.getTable().setPreferredHeaderHeight(40);
      dp.applyModel(tc);
      return dp;
   }

   /**
    * A converter implementation.The class converts an interval exponent value to an time interval String object.
    *
    */
   private static class IntervalConverter implements Converter<Integer>
   {
      /**
       * Computes 2^value in double and truncates it to int. For example, 3 gives 8.0 and returns
       * "8", while -1 gives 0.5 and returns "0". A null value fails on unboxing.
       */
      public String convert(Integer value) throws Editor.InvalidValueException
      {
         return String.valueOf(Double.valueOf(Math.pow(2, value)).intValue());
      }

   }

   /**
    * A converter implementation.The class converts an LogSyncInterval value to an time interval String object. Intervals
    * below one second are shown as fractions.
    *
    */
   private static class LogSyncIntervalConverter extends IntervalConverter
   {
      @Override
      public String convert(Integer value) throws Editor.InvalidValueException
      {
         // The two sub-second constants return fixed fraction strings, and every other value falls
         // back to the 2^value conversion.
         if (value.equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_250))
         {
            return "0.25";
         }
         else if (value.equals(HMPRIV_MGMT_SNMP_MIB.HM_NET_PTP2_LOG_SYNC_INTERVAL.MSEC_500))
         {
            return "0.5";
         }
         return super.convert(value);
      }
   }

   /**
    * A cell editor that rebuilds the delay-mechanism choices from the edited row's capability bits
    * on every edit.
    */
   private static class PTPMechansimComboBoxEditor extends ComboBoxCellEditor
   {

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
         // Requires the table's model to be an MtTableModel and the row's entry to hold
         // hmNetPTP2PortCapability, which the port dialog fetches through its getAttributeNames
         // override.
         MtTableModel mt = (MtTableModel) table.getModel();
         BitSet portBits = mt.getEntryAtIndex(row).getOctetStringValue("hmNetPTP2PortCapability").toBitSet();
         MibEnum b = new MibEnum();

         // The items are cleared on each call, so only this row's choices remain. Bit 2 adds 1
         // (e2e) and bit 3 adds 2 (p2p); with neither bit set the list is empty, and disabled is
         // never offered.
         getComponent().removeAllItems();
         if (portBits.get(2))
         {
            b.addEntry(new MibEnum.Entry(1, "e2e-delay"));
            getComponent().addItem(1);
         }
         if (portBits.get(3))
         {
            b.addEntry(new MibEnum.Entry(2, "p2p-delay"));
            getComponent().addItem(2);
         }
         // The renderer is built from the same enum as the items, so every offered value has a
         // label.
         getComponent().setRenderer(
               new MapRenderer<>(EditorUtilities.convertMibEnumToEntryList(b)));
         return editorComponent;
      }

   }

   /**
    * A cell editor that rebuilds the network-protocol choices from the row's capability bits on
    * every edit.
    */
   private static class PTPProtocolComboBoxEditor extends ComboBoxCellEditor
   {

      @Override
      public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
      {
         MtTableModel mt = (MtTableModel) table.getModel();
         BitSet portBits = mt.getEntryAtIndex(row).getOctetStringValue("hmNetPTP2PortCapability").toBitSet();
         MibEnum b = new MibEnum();

         getComponent().removeAllItems();
         // Bits 4 and 5 together offer 1 and 3, bit 5 alone offers only 1, and bit 4 alone or no
         // bit leaves the list empty.
         if (portBits.get(4) && portBits.get(5))
         {
            b.addEntry(new MibEnum.Entry(1, "UDP/IPv4"));
            b.addEntry(new MibEnum.Entry(3, "IEEE 802.3"));
            getComponent().addItem(1);
            getComponent().addItem(3);
         }
         else if (portBits.get(5))
         {
            b.addEntry(new MibEnum.Entry(1, "UDP/IPv4"));
            getComponent().addItem(1);
         }
         getComponent().setRenderer(
               new MapRenderer<>(EditorUtilities.convertMibEnumToEntryList(b)));
         return editorComponent;
      }

   }

   /**
    * A converter implementation.The class converts an {@link OctetString} object  to a String object, to display it correctly.
    *
    */
   static class PTPTimeIntervalConverter implements Converter<OctetString>
   {
      public String convert(OctetString os) throws Editor.InvalidValueException
      {
         // The bytes are read as a big-endian two's-complement number. Shifting right by 16
         // divides by 65536, rounding toward negative infinity. For example, 00 00 00 00 00 03 80
         // 00 (229376) shows "3", and -98304 shows "-2".
         BigInteger bi = new BigInteger(os.getBytes());
         bi = bi.shiftRight(16);

         return bi.toString();
      }

   }

   /**
    * A text field format implementation. Converts between a decimal text and an 8 byte time interval scaled by 2^16.
    *
    */
   private static class PTPTimeIntervalFormat extends TextFieldFormat.AbstractTextFieldFormat<OctetString>
   {
      /**
       * Accepts only integer text, since new BigInteger throws NumberFormatException on input such
       * as "1.5".
       */
      public OctetString getValue(JTextField field) throws Editor.InvalidValueException
      {
         String value = field.getText();
         BigInteger bi = new BigInteger(value);
         // Scales to the 2^16 fixed-point form. For example, "3" becomes 196608, whose minimal
         // bytes 03 00 00 are copied at offset 5 to give 00 00 00 00 00 03 00 00.
         bi = bi.shiftLeft(16);
         byte[] ret = new byte[8];
         // If the scaled value needs more than eight bytes, the offset is negative and arraycopy
         // throws.
         int offset = 8 - bi.toByteArray().length;

         if (value.startsWith("-"))
         {
            // Pre-filling with 0xff sign-extends negative values. For example, "-1" becomes
            // -65536, with bytes FF 00 00, and yields FF FF FF FF FF FF 00 00; positive values
            // keep zero padding.
            Arrays.fill(ret, (byte) 0xff);
         }
         System.arraycopy(bi.toByteArray(), 0, ret, offset, bi.toByteArray().length);
         return new OctetString(ret);
      }

      public void setValue(JTextField field, OctetString value) throws Editor.InvalidValueException
      {
         // Reuses the converter so the edit text matches the rendered text. A round trip drops the
         // low 16 bits: 0x38000 shows "3" and writes back as 0x30000.
         field.setText(new PTPTimeIntervalConverter().convert(value));
      }
   }
}
