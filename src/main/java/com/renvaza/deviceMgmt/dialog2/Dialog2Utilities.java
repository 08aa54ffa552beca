/*
 * Static helpers for the dialog2 package: localized resource lookups, titled DataPanel factories,
 * and TableRowSorter or Filter factories that combine LAG and UPN row filters. Loading the class
 * also installs a translator for SNMP extended-error responses. Sorter factories register each
 * filter they create back on the MtTableModel through addFilterExt or addRequestable, so the
 * sorter and the model share the same filter instance. Nested classes supply a HiDiscovery on/off
 * plus access-mode editor, a MAU type combo box cell editor, a background worker that re-reads MAU
 * columns and refreshes a table, and a write model that sends modified cells one row at a time.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Gauge;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;
import com.renvaza.network.utils.MauTypeConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableRowSorter;

/**
 * This class contains various utilities for use in dialogs.
 */
public class Dialog2Utilities {
  // =========================================================================
  // B L O C K D E F I N I T I O N
  // =========================================================================

  /**
   * Constant: Resource Bundle name
   */
  final static String RESOURCEBUNDLE = "com.renvaza.deviceMgmt.dialog2.Resources";

  /**
   * Constant: Dialog prefix
   */
  private static final String DIALOG  = "dialog.";

  /**
   * Constant: Tree suffix
   */
  private static final String TREE    = ".tree";

  /**
   * Constant: Title suffix
   */
  private static final String TITLE   = ".title";

  /**
   * Constant: Icon suffix
   */
  private static final String ICON   = ".icon";

  // =========================================================================
  // B L O C K M E T H O D S
  // =========================================================================
  static {
    // Runs once, when the class is loaded. The installed control turns an ErrorPduException's
    // extended error into display text: the error's OID is rewritten to the RENVAZA enterprise
    // prefix and then looked up in the MIB.
    BaseDialogUtilities.setSnmpExtErrorControl(new BaseDialogUtilities.SnmpExtErrorControl() {
      @Override
      public String getLocalizedMessage (ErrorPduException extendedError) {
        StringBuilder sb = new StringBuilder();
        Oid errObj = extendedError.getExtendErrorObjectIdentity();
        // This is a plain text replacement on the OID's string form, so every occurrence of the
        // CompanyDefaults enterprise OID is swapped for MibTableEntry.RENVAZA_OID before the OID
        // is rebuilt.
        Oid oidWithHmPrivEnterprise = new Oid(errObj.toString().replace(CompanyDefaults.getString("ENTERPRISE_OID"), MibTableEntry.RENVAZA_OID.toString()));
        // When no MIB attribute matches the rewritten OID, the message is just the OID text.
        MibAttribute errVar = Mib.getMib().getMibAttribute(oidWithHmPrivEnterprise, true);
        if (errVar == null) {
          // no translation for this var
          sb.append(oidWithHmPrivEnterprise.toString());
        } else {
          // The pattern is taken from the separate ExtMibVar bundle under "mibVar.<attribute
          // name>", not from RESOURCEBUNDLE.
          String msgFormat = Utilities.getString("mibVar." + errVar.getName(), "com.renvaza.deviceMgmt.dialog2.ExtMibVar");
          MessageFormat mf = new MessageFormat(msgFormat, JPanel.getDefaultLocale());
          // The error's parameter list fills the pattern's {0}, {1}, … placeholders in list order.
          sb.append(mf.format(extendedError.getParameterList().toArray(new String[]{})));
        }
        return sb.toString();
      }
    });
  }

  // This is static utility class
  private Dialog2Utilities() {
  }

  /**
   * Builds the panel with the default help flags, then binds it to the container's data.
   */
  static DataPanel createDataPanel(String helpName, BitSet initButtons, SNMPContainer container) {
    DataPanel dataPanel = createDataPanel(helpName, initButtons);
    dataPanel.applyModel(container);
    return dataPanel;
  }

  static DataPanel createDataPanel(String helpName, BitSet initButtons, WebInterfaceMode mode) {
    // OR-ing into a fresh BitSet copies initButtons, so the clears below never change the caller's
    // set.
    BitSet buttons = new BitSet();
    buttons.or(initButtons);
    // offline mode offers neither write nor load
    if (mode.isOffline()) {
      buttons.clear(Operation.WRITE.getId());
      buttons.clear(Operation.LOAD.getId());
    }
    return createDataPanel(helpName, buttons);
  }

  /**
   * Same offline pruning as the overload above, but the panel is also bound to the container.
   */
  static DataPanel createDataPanel(String helpName, BitSet initButtons, SNMPContainer container, WebInterfaceMode mode) {
    BitSet buttons = new BitSet();
    buttons.or(initButtons);
    // offline mode offers neither write nor load
    if (mode.isOffline()) {
      buttons.clear(Operation.WRITE.getId());
      buttons.clear(Operation.LOAD.getId());
    }
    return createDataPanel(helpName, buttons, container);
  }

  /**
   * Shows only rows accepted by the IFTYPE_OTHER_VLAN_FILTER variant of the UPN filter.
   */
  public static TableRowSorter<MtTableModel> createVlanOtherFilter(MtTableModel tableModel) {
    return createUPNFilter(tableModel, EntryFilter.IFTYPE_OTHER_VLAN_FILTER);
  }
  public static TableRowSorter<MtTableModel> createVlanOtherLagFilter(MtTableModel tableModel) {
    return createUPNFilter(tableModel, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
  }
  public static TableRowSorter<MtTableModel> createLagOtherFilter(MtTableModel tableModel) {
    return createUPNFilter(tableModel, EntryFilter.IFTYPE_OTHER_LAG_FILTER);
  }
  /**
   * One UPNEntryFilter instance serves as the sorter's row filter and is also registered on the
   * model through addFilterExt. Callers choose the interface-type variant through filterString.
   */
  public static TableRowSorter<MtTableModel> createUPNFilter(MtTableModel tableModel, String filterString) {
    TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tableModel);
    MtTableModel.UPNEntryFilter upnFilter = new MtTableModel.UPNEntryFilter(filterString);
    sorter.setRowFilter(upnFilter);
    tableModel.addFilterExt(upnFilter);
    return sorter;
  }
  public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLAGAndLagFilter(MtTableModel tableModel) {
    return createLAGAndUPNFilter(tableModel, EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
  }
  public static TableRowSorter<MtTableModel> createVlanOtherAndMemberOfLAGFilter(MtTableModel tableModel) {
    return createLAGAndUPNFilter(tableModel, EntryFilter.IFTYPE_OTHER_VLAN_FILTER);
  }
  /**
   * The AND filter shows a row only when both the LAG filter and the UPN filter accept it. Each
   * filter is registered on the model in its own way: the LAG filter through addRequestable and
   * the UPN filter through addFilterExt.
   */
  private static TableRowSorter<MtTableModel> createLAGAndUPNFilter(MtTableModel tableModel, String filterString) {
    TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tableModel);
    List<RowFilter<MtTableModel, Integer>> filters = new ArrayList<RowFilter<MtTableModel, Integer>>();
    MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
    MtTableModel.UPNEntryFilter upnFilter = new MtTableModel.UPNEntryFilter(filterString);
    filters.add(lagFilter);
    filters.add(upnFilter);

    sorter.setRowFilter(RowFilter.andFilter(filters));
    tableModel.addRequestable(lagFilter);
    tableModel.addFilterExt(upnFilter);
    return sorter;
  }
  /**
   * The caller's filter is ANDed with a new LAG filter. The custom filter is registered on the
   * model only when it is also a FilterExt.
   */
  public static TableRowSorter<MtTableModel> createLAGFilter(MtTableModel tableModel, RowFilter<MtTableModel, Integer> customFilter) {
    TableRowSorter<MtTableModel> sorter = new TableRowSorter<MtTableModel>(tableModel);
    MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
    List<RowFilter<MtTableModel, Integer>> filters = new ArrayList<RowFilter<MtTableModel, Integer>>();
    filters.add(lagFilter);
    filters.add(customFilter);

    sorter.setRowFilter(RowFilter.andFilter(filters));
    tableModel.addRequestable(lagFilter);

    // If the filter is of type FilterExt we need to register it too.
    if (customFilter instanceof MtTableModel.FilterExt) {
      tableModel.addFilterExt((MtTableModel.FilterExt)customFilter);
    }

    return sorter;
  }
  /**
   * Returns a localized {@link String} contained in the resource bundle of the
   * corresponding dialog.
   * @param key key of resourcebundle element
   * @return localized {@link String}
   */
  public static String getString(String key) throws MissingResourceException {
    // Every lookup in this class goes through here to the dialog2 Resources bundle. A missing key
    // propagates MissingResourceException.
    return Utilities.getString(key, RESOURCEBUNDLE);
  }

  public static String getMibString(String key) throws MissingResourceException {
    return getString("mibVar." + key);
  }

  /**
   * For example, key "network" resolves the resource "dialog.network.icon".
   */
  public static String getIconString(String key) throws MissingResourceException {
    return getString(DIALOG + key + ICON);
  }

  /**
   * Returns a localized {@link String} for tree items.
   * @param key key of resourcebundle element
   * @return localized {@link String}
   */
  public static String getTreeString(String key) throws MissingResourceException {
    // Prefers "dialog.<key>.tree" and falls back to the dialog title. If the title key is missing
    // too, the second exception propagates to the caller.
    try {
      return getString(DIALOG + key + TREE);
    } catch (MissingResourceException mre) {
      return getString(DIALOG + key + TITLE);
    }
  }

  /**
   * Returns an array of localized Strings.
   * @param keys key array of resourcebundle elements
   * @return localized {@link String} array
   */
  public static String[] getString(String[] keys) throws MissingResourceException {
    // The output array has the same length and order as keys. The first missing key aborts the
    // whole call.
    String[] string = new String[keys.length];

    for (int i = 0; i < keys.length; i++) {
      string[i] = getString(keys[i]);
    }

    return string;
  }

  /**
   * Returns a localized, formated {@link String} contained in the resource bundle
   * of the corresponding dialog.
   * @param key key of resourcebundle element
   * @param args {@link Object} array of data elements
   * @return formatedString
   */
  public static String getFormattedString(String key, Object[] args) throws MissingResourceException {
    // MessageFormat uses the default locale here. args fill the {n} placeholders of the localized
    // pattern.
    return new MessageFormat(getString(key)).format(args);
  }

  /**
   * Helper factory: creates a base element and sets its ID and localized name.
   *
   * @param id String ID of element to be used with MibTable, e.g. ifMtu
   * @return BaseElement - complete base element
   */
  public static BaseElement createElement(String id) {
    // The display name comes from "mibVar.<id>". For example, "ifMtu" reads "mibVar.ifMtu".
    return new BaseElement(id, getString("mibVar." + id));
  }
  /**
   * Passes an empty label. createElementUnvisibleLabel passes null instead, and BaseElement
   * decides how each case is shown.
   */
  public static BaseElement createElementWithoutLabel(String id) {
    return new BaseElement(id, "");
  }
  public static BaseElement createElementUnvisibleLabel(String id) {
    return new BaseElement(id, null);
  }
  public static MtTableModel.CombinedAttributeElement createCombinedStringElement(final String displayFormatPattern, final List<String> mibAttributeStrings) {
    // displayFormatPattern is a resource key resolved through getString. combine joins the listed
    // attribute values with dots, so values 10, 0 and 5 become "10.0.5". getWriteableList reverses
    // this: it splits the string and pairs each part, parsed as an Integer, with the attribute at
    // the same position.
    return new MtTableModel.CombinedAttributeElement(getString(displayFormatPattern), mibAttributeStrings, String.class) {
      @Override
      public String combine(MibTableEntry entry) {
        // String concatenation renders a null attribute value as "null".
        String result = "";
        Iterator<String> it = mibAttributeStrings.iterator();
        while(it.hasNext()) {
          result += entry.getValue(it.next());
          if (it.hasNext()) {
            result += ".";
          }
        }
        return result;
      }
      @Override
      public TableEntryList getWriteableList(MibTableEntry entry, Object value) {
        TableEntryList tel = new TableEntryList();
        // split takes a regex, so the dot must be escaped. More parts than attributes fail in
        // get(i), and a non-numeric part fails in Integer.valueOf.
        String[] values = ((String)value).split("\\.");
        for(int i=0; i< values.length; i++) {
          tel.add(mibAttributeStrings.get(i), Integer.valueOf(values[i]));
        }
        return tel;
      }
    };
  }
  /**
   * Creates a single editable {@link DataPanel} with a title associated to the
   * dialog.
   *
   * @param helpName name of help topic
   *
   * @return created DataPanel
   */
  @SuppressWarnings("unchecked")
  public static DataPanel createDataPanel(String helpName, BitSet initButtons) {
    // Uses the help-button flag set as the panel's flags.
    return Dialog2Utilities.createDataPanel(helpName, initButtons, ButtonArea.Support.HELP_BUTTON_SET);
  }
  /**
   * Creates a single editable {@link DataPanel} with a title associated to the
   * dialog.
   *
   * @param helpName name of help topic
   *
   * @return created DataPanel
   */
  public static DataPanel createDataPanel(String helpName, BitSet initButtons, BitSet flags) {
    // The title comes from "dialog.<helpName>.title" and the icon from "dialog.<helpName>.icon". A
    // missing key throws before the panel is returned.
    DataPanel dataPanel = new DataPanel(getString(DIALOG + helpName + TITLE), initButtons, flags);
    dataPanel.setHelpName(helpName);
    dataPanel.setIcon(ViewUtils.getImage(getIconString(helpName)));
    return dataPanel;
  }

  public static void showInRootPane(Component comp, String msg) {
    // comp must sit inside a root pane, otherwise rp is null. Everything in the root pane is
    // removed and replaced by one borderless JButton showing msg. The first revalidate and repaint
    // flush the removed content before the new layout is set.
    JRootPane rp = SwingUtilities.getRootPane(comp);
    rp.removeAll();
    rp.revalidate();
    rp.repaint();
    rp.setLayout(new BorderLayout());
    JButton lbl = new JButton(msg);
    rp.add(lbl);
    lbl.setBorder(null);
    rp.revalidate();
    rp.repaint();
  }
  public static List<Integer> getIfIndexList(SNMPAgent agent, Filter newFilter) throws Exception {
    return BaseDialogUtilities.getIfIndexList(agent, newFilter);
  }
  @SuppressWarnings("unchecked")
  public static List<Integer> getVlanList(SNMPAgent agent) throws Exception {
    List<Integer> result = new ArrayList<Integer>();
    // Fetches the table through its dot1qVlanStaticRowStatus column. Each row's dot1qVlanIndex,
    // held as a Gauge, is converted to int in iterator order. An empty table yields an empty list.
    DefaultMibTable mibTable = new DefaultMibTable(agent, new String[]{"dot1qVlanStaticRowStatus"});
    mibTable.refreshTable();
    Iterator<MibTableEntry> iterator = mibTable.getIterator();
    while(iterator.hasNext()) {
      MibTableEntry entry = iterator.next();
      result.add(((Gauge)entry.getValue("dot1qVlanIndex")).intValue());
    }
    return result;
  }
  /**
   * Filter-level counterparts of the sorter factories: each one ANDs a BaseLAGFilter with a
   * BaseUPNFilter for one interface-type string.
   */
  public static Filter createVlanOtherMemberOfLAGFilter() {
    List<Filter> filters = new ArrayList<Filter>();
    BaseLAGFilter lagFilter = new BaseLAGFilter();
    BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_VLAN_FILTER);
    filters.add(lagFilter);
    filters.add(upnFilter);
    return Filter.andFilter(filters);
  }
  public static Filter createOtherMemberOfLAGandLAGFilter() {
    List<Filter> filters = new ArrayList<Filter>();
    BaseLAGFilter lagFilter = new BaseLAGFilter();
    // This variant uses IFTYPE_OTHER_LAG_FILTER.
    BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_LAG_FILTER);
    filters.add(lagFilter);
    filters.add(upnFilter);
    return Filter.andFilter(filters);
  }
  public static Filter createVlanOtherMemberOfLAGAndLAGFilter() {
    List<Filter> filters = new ArrayList<Filter>();
    BaseLAGFilter lagFilter = new BaseLAGFilter();
    BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.IFTYPE_OTHER_LAG_VLAN_FILTER);
    filters.add(lagFilter);
    filters.add(upnFilter);
    return Filter.andFilter(filters);
  }
  public static RadioButtonEditor createOperationRadioButtonEditor() {
    // Maps value 1 to the localized "on" text and value 2 to "off".
    return new RadioButtonEditor(new MibEnum(new MibEnum.Entry[]{
            new MibEnum.Entry(1, Dialog2Utilities.getString("global.radiobutton.on.text")),
            new MibEnum.Entry(2, Dialog2Utilities.getString("global.radiobutton.off.text")),
          }));
  }
  public static boolean isServiceMode(SNMPAgent agent) throws SnmpException, InterruptedException {
    // Only an exact equals match with ENABLED returns true. Any other scalar value returns false.
    return (MibTableUtilities.getScalarVariable(agent, "hmSysSwitchServiceMode").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE.ENABLED));
  }
  public static List<Entry<Integer, String>> createEaglePortList() {
    // Two fixed entries, values 1 and 2, each with a localized port label.
    return EditorUtilities.convertMibEnumToEntryList(new MibEnum(new MibEnum.Entry[]{
               new MibEnum.Entry(1, Dialog2Utilities.getString("dialog.eagle.dhcpServerPool.port1")),
               new MibEnum.Entry(2, Dialog2Utilities.getString("dialog.eagle.dhcpServerPool.port2")),
          }));
  }

  //===============================================================
  // S U B - C L A S S E S
  //===============================================================

  static class HiDiscoveryEditor extends JPanel implements Editor, ItemListener {
    /** Button for HiDiscovery On */
    private JRadioButton hiDiscOn;

    /** Button for HiDiscovery Off */
    private JRadioButton hiDiscOff;

    /** ButtonGroup for grouping two radiobuttons */
    private ButtonGroup  hiDiscButtonGroup;

    /** ComboBox: HiDiscovery Access Mode (read-only or -write) */
    private JComboBox accessMode;

    /** Label: HiDiscovery Access */
    private JLabel hiDiscAccessLabel;

    /**
     * The panel lays out, left to right: operation label, On and Off radio buttons, access label,
     * access-mode combo. getValue and setValue fold these into one HiDiscovery status value.
     */
    public HiDiscoveryEditor() {
      // Instantiate HiDiscovery objects
      this.hiDiscOn       = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.on.text"));
      this.hiDiscOff      = new JRadioButton(Dialog2Utilities.getString("global.radiobutton.off.text"));
      this.hiDiscButtonGroup = new ButtonGroup();
      this.accessMode         = new JComboBox();

      this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      this.add(new JLabel(Dialog2Utilities.getString("global.string.operation")));

      // The left margin on On and the right margin on Off space the pair from the labels around
      // them.
      this.hiDiscOn.setMargin(new Insets(0, 10, 0, 0));
      this.hiDiscOff.setMargin(new Insets(0, 0, 0, 10));

      this.add(this.hiDiscOn);
      this.add(this.hiDiscOff);

      this.hiDiscOn.setName("hiDiscOnButton");
      this.hiDiscOff.setName("hiDiscOffButton");

      this.hiDiscOn.addItemListener(this);
      this.hiDiscOff.addItemListener(this);

      this.hiDiscButtonGroup.add(this.hiDiscOn);
      this.hiDiscButtonGroup.add(this.hiDiscOff);

      // The index order matters: getValue and setValue treat index 0 as read-only and index 1 as
      // read-write.
      this.accessMode.addItem("read-only");
      this.accessMode.addItem("read-write");

      this.accessMode.setSelectedIndex(0);

      this.accessMode.setName("accessModeBox");

      this.add(this.hiDiscAccessLabel = new JLabel(Dialog2Utilities.getString("dialog.network.hidiscovery.label.access")));

      this.hiDiscAccessLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

      this.add(this.accessMode);
    }
    @Override
    public JComponent getComponent() {
      return this;
    }
    /**
     * Returns the current value contained within this editor.
     *
     * @return object of type {@link Object}
     *
     * @throws InvalidValueException if data is not valid
     */
    @Override
    public Object getValue() throws Editor.InvalidValueException {
      // On with index 0 gives READONLY, On with index 1 gives ENABLE, and any other state gives
      // DISABLE. When On is not selected, the combo choice is ignored.
      Object retObj = null;

      if (this.hiDiscOn.isSelected()) {
        retObj = (this.accessMode.getSelectedIndex() == 0)
          ? HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY
          : HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.ENABLE;
      } else {
        retObj = HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.DISABLE;
      }

      return retObj;
    }

    /**
     * Assigns a new value to this editor.
     *
     * @param value new value
     *
     * @throws InvalidValueException if value is not valid
     */
    @Override
    public void setValue(Object value) throws Editor.InvalidValueException {
      // value must be an Integer or null, otherwise the cast throws.
      Integer hExValue = (Integer) value;

      // READONLY selects index 0. Every other value, including null, selects index 1.
      this.accessMode.setSelectedIndex(HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY.equals(hExValue) ? 0 : 1);

      if (HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.ENABLE.equals(hExValue) || HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.READONLY.equals(hExValue)) {
        this.hiDiscOn.setSelected(true);
      } else if (HMPRIV_MGMT_SNMP_MIB.HM_NET_HIDISCOVERY_STATUS.DISABLE.equals(hExValue)) {
        this.hiDiscOff.setSelected(true);
      } else {
        // An unrecognized or null value leaves neither radio button selected.
        this.hiDiscButtonGroup.clearSelection();
      }
    }

    /**
     * Returns enabled state of this component.
     *
     * @return {@code true} if enabled
     */
    @Override
    public boolean isEnabled() {
      // Reports the state of child 0, the operation label added first in the constructor.
      return this.getComponent(0).isEnabled();
    }

    /**
     * Assigns a new enabled state to this component.
     *
     * @param enabled {@code true} if component should be enabled
     */
    @Override
    public void setEnabled(boolean enabled) {
      // Applies the same state to every child, including both labels and the combo.
      Component[] components = this.getComponents();
      for (Component component : components) {
        component.setEnabled(enabled);
      }
    }
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
      // A ButtonGroup switch fires events on both buttons. The access label and combo stay
      // disabled while Off is selected.
      if (itemEvent.getSource().equals(this.hiDiscOn) || itemEvent.getSource().equals(this.hiDiscOff)) {
        this.hiDiscAccessLabel.setEnabled(!this.hiDiscOff.isSelected());
        this.accessMode.setEnabled(!this.hiDiscOff.isSelected());
      }
    }
  }
  /**
   * On each edit, the combo is refilled from the row's ifMauTypeListBits bit set. Each set bit
   * index is mapped through MauTypeConstants.getMauType, and indices without a type are skipped.
   * For example, with bits 3 and 5 set and only index 3 known, the combo holds one item. The item
   * whose OID equals the cell value is preselected, and editing returns that item's OID.
   */
  static class MauTypeComboBoxEditor extends ComboBoxCellEditor<MauTypeConstants.MauType> {
    public MauTypeComboBoxEditor () {
    }
    @Override
    public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column) {
      Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
      // Relies on the inherited editor component being a JComboBox.
      JComboBox cb = (JComboBox) this.editorComponent;
      cb.removeAllItems();
      MauTypeConstants.MauType selectedItem = null;
      MauTypeConstants.MauType tmpItem = null;
      OctetString data = ((MtTableModel)table.getModel()).getEntryAtIndex(row).getOctetStringValue("ifMauTypeListBits");
      if (data != null) {
        BitSet bs = data.toBitSet();
        // BitSet.length() is the highest set bit plus one, so the loop visits every set bit.
        for(int index=0; index < bs.length(); index++) {
          if (bs.get(index)) {
            tmpItem = MauTypeConstants.getMauType(index);
            if (tmpItem != null) {
              //we support this type
              cb.addItem(tmpItem);
              if (value != null && tmpItem.getMauTypeOid().equals(value)) {
                selectedItem = tmpItem;
              }
            }
          }
        }
      }
      // When no item matches the cell value, the combo keeps the selection it got while items were
      // added.
      if (selectedItem != null) {
        cb.setSelectedItem(selectedItem);
      }

      return comp;
    }
    @Override
    public Object getCellEditorValue() {
      // Expects a selected item. With an empty list, getSelectedItem is null and the dereference
      // fails.
      return ((MauTypeConstants.MauType) getComponent().getSelectedItem()).getMauTypeOid();
    }
  }
  /**
   * After an initial delay, re-reads ifMauType and ifMauMediaAvailable for the given rows in up to
   * three passes, publishing after each pass. process then refreshes the whole table model on the
   * event thread.
   */
  static class MauTypePoller extends SwingWorker<Void, Void> {
    private MibTable mibTable;
    private int initialWaittime;
    private List<Integer> rowList;
    private MtTableModel tm;
    public MauTypePoller(MtTableModel tm, MibTable mibTable, int initialWaittime, List<Integer> rowList) {
      this.tm = tm;
      this.mibTable = mibTable;
      this.initialWaittime = initialWaittime;
      this.rowList = rowList;
    }
    @Override
    protected Void doInBackground () throws Exception {
      // Any exception, including interruption of the sleep, ends polling without a report.
      try {
        boolean forceAutoNeg = true;
        // initialWaittime is in milliseconds. No further delay is added between passes.
        Thread.sleep(this.initialWaittime);
        for(int loops=0; loops < 3; loops++) {
          // Passes 0 and 1 always run. Pass 2 runs only if pass 1 found a row whose reloaded
          // ifMauAutoNegConfig equals 2, because forceAutoNeg is reset at the start of each pass.
          if (loops == 0 || loops == 1 || forceAutoNeg) {
            forceAutoNeg = false;
            // The table lock is held for the whole pass, so other holders of the lock never see a
            // half-reloaded set of rows.
            synchronized(mibTable.getTableLock()) {
              for (Integer row : this.rowList) {
                MibTableEntry row2Reload = mibTable.getEntryAtIndex(row);
                row2Reload.reloadValue("ifMauType");
                row2Reload.reloadValue("ifMauMediaAvailable");
                // The containsAttributeName check runs first, so rows without that column are
                // never reloaded for it or cast.
                if (row2Reload.containsAttributeName("ifMauAutoNegConfig") && ((Integer)row2Reload.reloadValue("ifMauAutoNegConfig")).intValue() == 2/*enabled*/) {
                  forceAutoNeg = true;
                }
              }
            }
            // The empty publish only signals a pass. Swing may merge several publishes into one
            // process call, which still refreshes the whole table.
            publish(new Void[]{});
          } else {
            //no need for further probing so lets get out of here
            break;
          }
        }
      } catch (Exception e) {
        //stop polling
      }
      return null;
    }
    @Override
    protected void process(List<Void> chunks) {
      // Notifies all listeners that every row may have changed.
      tm.fireTableDataChanged();
    }
  }

  /**
   * Writes modified cells one row per writeRow call. Each row is bracketed: the status attribute
   * is first set to CONFIG, then the row's other modified values are written together, then the
   * status is set to the value read from the model.
   */
  public static class Platform4BasedWrite implements MtTableModel.WriteModel {
    private static final Integer CONFIG = new Integer(3);
    private String statusName;
    private int statusColumn;
    public Platform4BasedWrite(String attributeNameForWriteRequest, int statusColumn) {
      this.statusName = attributeNameForWriteRequest;
      this.statusColumn = statusColumn;
    }
    @Override
    public void write(MtTableModel tableModel) throws InterruptedException, SnmpException {
      // Terminates because each writeRow call removes every modified cell of at least one row. If
      // a write throws, the cells of later rows stay modified.
      while(tableModel.getModifiedValues().size() > 0) {
        writeRow(tableModel);
      }
    }
    @SuppressWarnings("unchecked")
    private void writeRow(MtTableModel tableModel) throws InterruptedException, SnmpException {
      Integer status = null;
      TableEntryList tel = new TableEntryList();
      MibTableEntry te = null;
      Integer currentRow = null;
      // The raw Iterator cast adapts the model's modified-values collection to CellValue.
      Iterator<MtTableModel.CellValue> it = (Iterator) tableModel.getModifiedValues().iterator();
      while(it.hasNext()) {
        MtTableModel.CellValue cv = it.next();
        // The first modified cell decides which row this call writes. For example, with cells
        // modified in rows 4, 4 and 7, this call handles row 4 and the next call handles row 7.
        if (currentRow == null) {
          currentRow = new Integer(cv.getRow());
          te = tableModel.getEntryAtIndex(cv.getRow());
          // read before the row's status cell is removed from the modified values below
          status = (Integer)tableModel.getValueAt(currentRow.intValue(), this.statusColumn);
        }
        // only values of the current row are collected and removed
        if (currentRow.intValue() == cv.getRow()) {
          // The status cell is left out of the batch, so the status is only written in the
          // bracketing steps below.
          if (!cv.containsObjectTypeName(this.statusName)) {
            tel.add(cv.getWriteableList());
          }
          // Removing through the iterator drops the cell from the model's modified set while the
          // loop keeps going.
          it.remove();
        }
      }
      //write to config
      te.writeValue(statusName, CONFIG);
      // Rows whose only modified cell was the status send no data batch, only the two status
      // writes.
      if (!tel.isEmpty()) {
        te.writeValue(tel);
      }
      te.writeValue(statusName, status);
    }
  }
}
