package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.DataLoader;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.TimeTicks;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The system information of a device. Shows the system data, as for example the
 * temperature of the device. The MIB-2 Systemgroup data <b>sysName</b>, <b>
 * sysLocation</b>, <b>sysContact</b>, and <b>sysUpTime</b> are
 * shown and the <b>sysName</b>, <b>sysLocation</b>, and <b>sysContact</b> can
 * be changed.
 *
 * 
 */
public class SystemInfoPanel extends AbstractContainer {

    /**
     * Should check boxes for plugable modules shown?
     */
    private static final boolean SHOW_CHECKBOXES = false;
    /**
     * Default Size for all the JTextField Fields
     */
    private static final int FIELDSIZE = 22;

    /**
     * Component names are derived from label keys by swapping labelPrefix for one of the other two
     * prefixes.
     */
    private static final String labelPrefix = "dialog.system.label";
    private static final String textFieldPrefix = "dialog.system.textField";
    private static final String checkBoxPrefix = "dialog.system.checkBox";

    /**
     * The count of power supplies shown per field
     */
    private static final int PSSetCount = 2;

    /**
     * Is set true, when the panel rows have been created after the first
     * LOAD operation
     */
    private boolean guiInitialized = false;
    protected JPanel mainPanel;
    /**
     * The Table Communicator to retrieve all Data for the Temperatures
     */
    private DefaultMibTable tempTable = new DefaultMibTable(new String[]{
                "hmTemperature", "hmTempUprLimit", "hmTempLwrLimit"});
    /**
     * The Table Communicator to retrieve all Data for the SystemInformation
     */
    private DefaultMibTable sysTable = new DefaultMibTable(new String[]{
                "sysName", "sysLocation", "sysContact", "sysUpTime"});
    /**
     * The Table Communicator to retrieve all Data for the SystemTable
     */
    private DefaultMibTable systemTable = new DefaultMibTable(new String[]{
                "hmSysProduct"});
    /**
     * The Table Communicator to retrieve all Data for the Fans
     */
    private DefaultMibTable fanTable = new DefaultMibTable(new String[]{
                "hmFanState"});
    /**
     * The Table Communicator to retrieve all Data for the Basic SystemGroup
     */
    private DefaultMibTable sysGroupTable = new DefaultMibTable(new String[]{
                "hmSysGroupDescription", "hmSysGroupHwVersion"});
    /**
     * The Table Communicator to retrieve all Data for the AddOn System Modules
     */
    private DefaultMibTable sysModTable = new DefaultMibTable(new String[]{
                "hmSysModDescription", "hmSysModVersion", "hmSysModStatus"});
    /**
     * The Table Communicator to get access to the PowerSupplyTable
     */
    private DefaultMibTable psTable = new DefaultMibTable(new String[]{
                "hmPSState"});
    /**
     * Input Field of the SNMPContainer for the system name
     */
    private JTextField sysNameField = createTextField(FIELDSIZE, true);
    /**
     * Input Field of the SNMPContainer for the actual location
     */
    private JTextField sysLocationField = createTextField(FIELDSIZE, true);
    /**
     * Input Field of the SNMPContainer for the contact information
     */
    private JTextField sysContactField = createTextField(FIELDSIZE, true);
    /**
     * Field of the SNMPContainer for the base module
     */
    private JTextField baseModuleField = createTextField(FIELDSIZE, false);
    /**
     * Field of the SNMPContainer for the pluggable module
     */
    private List<JTextField> pluggableModuleFields = new ArrayList<JTextField>();
    /**
     * Check boxes for pluggable modules
     */
    private List<JCheckBox> pluggableModuleCheckBoxes = new ArrayList<JCheckBox>();
    /**
     * Field of the SNMPContainer for the power supply
     */
    private JTextField powerSupplyField = createTextField(FIELDSIZE, false);
    /**
     * Field of the SNMPContainer for an optional extension for the first module
     */
    private JTextField powerSupplyField_MACH_EXT1 = createTextField(FIELDSIZE, false);
    /**
     * Field of the SNMPContainer for an optional extension for the second
     * module
     */
    private JTextField powerSupplyField_MACH_EXT2 = createTextField(FIELDSIZE, false);
    /**
     * Field of the SNMPContainer for the fan
     */
    private JTextField fanField = createTextField(FIELDSIZE, false);
    /**
     * Shows the current temperature
     */
    private JTextField currentTempField = createTextField(3, false);
    /**
     * The temperature lower limit field
     */
    private JTextField lowerLimitTempField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(3, true));
    /**
     * The temperature upper limit field
     */
    private JTextField upperLimitTempField = new TextFieldEditor<Integer>(new TextFieldFormat.IntegerFormat(3, true));
    /**
     * Field of the SNMPContainer for the system up time
     */
    private JTextField sysUpTime = createTextField(FIELDSIZE, false);


    /**
     * Creates a new instance of the System Information Panel
     */
    public SystemInfoPanel() {
        // The panel stays empty until the first LOAD builds its rows.
        mainPanel = new JPanel(new GridBagLayout());
    }


    /**
     * This returns the temperature upper limit value of the upper-limit-field
     *
     * @return an <code>int</code> value, which is the upper temperature limit
     */
    protected final int getUpperLimitTempValue() {
        return ((TextFieldEditor<Integer>) upperLimitTempField).getValue().intValue();
    }


    /**
     * This returns the temperature lower limit value of the lower-limit-field
     *
     * @return an <code>int</code> value, which is the lower temperature limit
     */
    protected final int getLowerLimitTempValue() {
        return ((TextFieldEditor<Integer>) lowerLimitTempField).getValue().intValue();
    }


    /**
     * Populate the panel with labels and fields. Labels are added to the left
     * and rows go downward.
     */
    private void showPanel() {
        int row = 0;
        addRecord(labelPrefix + ".SYSNAME", sysNameField, row++);
        addRecord(labelPrefix + ".SYSLOCATION", sysLocationField, row++);
        addRecord(labelPrefix + ".SYSCONTACT", sysContactField, row++);

        addRecord(labelPrefix + ".FM", baseModuleField, row++);

        for (int m = 0; m < getModuleCapacity(); m++) {
            JTextField pluggableModuleField = createTextField(FIELDSIZE, false);
            JCheckBox pluggableModuleCheckBox = new JCheckBox();
            // The boxes are always created and updated, and they keep column 0. Whether they are
            // shown depends on SHOW_CHECKBOXES.
            pluggableModuleCheckBox.setVisible(SHOW_CHECKBOXES);
            // Module labels are numbered from 1.
            addModuleRecord(labelPrefix + ".MM", new Object[]{m + 1},
                    pluggableModuleCheckBox, pluggableModuleField, row++);
            pluggableModuleFields.add(pluggableModuleField);
            pluggableModuleCheckBoxes.add(pluggableModuleCheckBox);
        }

        addRecord(labelPrefix + ".POWERSUPPLIES_0", powerSupplyField, row++);
        // MACH4002 devices get two more power supply rows. updatePowerSupplyField fills them under
        // the same test.
        if (HmProduct.isMACH4002(getProduct())) {
            addRecord(labelPrefix + ".POWERSUPPLIES_1", powerSupplyField_MACH_EXT1, row++);
            addRecord(labelPrefix + ".POWERSUPPLIES_2", powerSupplyField_MACH_EXT2, row++);
        }
        // The fan row exists only if the fan table had entries at the first LOAD. updateFanField
        // writes to the field only under the same condition.
        if (getFanCount() > 0) {
            addRecord(labelPrefix + ".FAN", fanField, row++);
        }
        addRecord(labelPrefix + ".STARTUPTIME", sysUpTime, row++);
        final String tempLabel = labelPrefix + ".TEMPERATURE";
        addRecordComponents(new JLabel(Dialog2Utilities.getString(tempLabel)), createTemperaturePanel(tempLabel), row++);
    }


    /**
     * Get the number of fans
     *
     * @return The number of fans, or zero if no fans support is present
     */
    private int getFanCount() {
        // The count reflects the last refresh of fanTable.
        return fanTable.getNoOfEntries();
    }


    /**
     * Create a text field of the given width. Maps to
     * {@link JTextField#JTextField(int)}.
     *
     * @param columns The width, to be passed to the {@linkplain
     *  JTextField#JTextField(int) constructor}.
     * @param enabled The enablement state. Note that {@link
     *  JTextField#setEnabled(boolean) doesn't just control editability -
     *  it also changes the background color}.
     * @return The new text field.
     */
    private JTextField createTextField(final int columns, final boolean enabled) {
        final JTextField textField = new JTextField(columns);
        // Disabled fields serve as read-only displays. Only the three system fields are enabled.
        textField.setEnabled(enabled);
        return textField;
    }


    /**
     * Create the temperature panel
     * @param label The temperature label, as a resource key
     * @return The new panel, not null. Also names the temperature fields.
     */
    private JPanel createTemperaturePanel(final String label) {
        int i = 0;
        final JPanel panel = new JPanel();
        panel.add(new JLabel(DataLoader.getImage("/data/image/lowerLimit.gif")));
        panel.add(lowerLimitTempField);
        // The fields are named with suffixes 0, 1 and 2 in display order: lower, current, upper.
        // For example, the lower field becomes "dialog.system.textField.TEMPERATURE0".
        lowerLimitTempField.setName(replaceLabelPrefix(label + i++, textFieldPrefix));

        panel.add(currentTempField);
        currentTempField.setName(replaceLabelPrefix(label + i++, textFieldPrefix));

        panel.add(new JLabel(DataLoader.getImage("/data/image/upperLimit.gif")));
        panel.add(upperLimitTempField);
        upperLimitTempField.setName(replaceLabelPrefix(label + i++, textFieldPrefix));
        return panel;
    }


    /**
     * Prepare a table row for a pluggable module. {@linkplain
     * #addRecordComponents(JLabel,JComponent,int) Adds} a label (with the given
     * text and optional arguments to be merged into that text using {@link
     * Dialog2Utilities#getFormattedString}), a check box, and a text field to {@link
     * #mainPanel}. Sets the checkbox name to the label text without {@link
     * #labelPrefix} and with {@link #checkBoxPrefix}, and the text field name
     * with {@link #textFieldPrefix}.
     * @param label      The label, as a resource key
     * @param textArgs   Arguments to be applied to the label, if any
     * @param checkBox   Check box control
     * @param field      Text field
     * @param row        0-based row number
     */
    private void addModuleRecord(final String label, final Object[] textArgs,
            final JCheckBox checkBox, final JTextField field, final int row) {
        final JLabel jLabel = new JLabel(Dialog2Utilities.getFormattedString(label, textArgs));

        // The name is the label key plus the first argument. For example, "dialog.system.label.MM"
        // and 1 give "dialog.system.checkBox.MM1". textArgs needs at least one element.
        checkBox.setName(replaceLabelPrefix(label + textArgs[0], checkBoxPrefix));
        field.setName(replaceLabelPrefix(label + textArgs[0], textFieldPrefix));

        // Layout columns: 0 holds the check box, 1 the label, 2 the field.
        mainPanel.add(checkBox,
                GridBagConstraintsExt.create(new Point(0, row), GridBagConstraintsExt.Anchor.line_start));

        addRecordComponents(jLabel, field, row);
    }


    /**
     * Prepare a table row. {@linkplain #addRecordComponents(JLabel,JComponent,
     * int) Adds} a label (with the given text) and text field to {@link
     * #mainPanel}. Sets the text field name to the label text without
     * {@link #labelPrefix} and with {@link #textFieldPrefix}.
     * @param label      The label, as a resource key
     * @param field      Text field
     * @param row        0-based row number
     */
    private void addRecord(final String label, final JTextField field, final int row) {
        final JLabel jLabel = new JLabel(Dialog2Utilities.getString(label));
        // For example, "dialog.system.label.SYSNAME" gives the name
        // "dialog.system.textField.SYSNAME".
        field.setName(replaceLabelPrefix(label, textFieldPrefix));
        addRecordComponents(jLabel, field, row);
    }


    /**
     * Add a single table row.
     * @param label      Label
     * @param field      Text field or other component
     * @param row        0-based row number
     */
    private void addRecordComponents(final JLabel label,
            final JComponent field, final int row) {
        mainPanel.add(label,
                GridBagConstraintsExt.create(new Point(1, row), GridBagConstraintsExt.Anchor.line_start));

        final GridBagConstraintsExt gbc;
        // Text fields stretch across column 2. Other components, such as the temperature panel,
        // keep their preferred size.
        if (field instanceof JTextField) {
            gbc = GridBagConstraintsExt.create(new Point(2, row),
                    GridBagConstraintsExt.WEIGHTX_ALL,
                    GridBagConstraintsExt.Anchor.line_start, GridBagConstraintsExt.Fill.horizontal);
        } else {
            gbc = new GridBagConstraintsExt(new Point(2, row),
                    GridBagConstraintsExt.WEIGHTX_ALL,
                    GridBagConstraintsExt.Anchor.line_start, GridBagConstraintsExt.Fill.none);
        }
        mainPanel.add(field, gbc);
    }


    /**
     * Replace the {@linkplain #labelPrefix label prefix} with a new prefix.
     * @param label  The label key with the old prefix.
     * @param prefix  The new prefix.
     * @return  The new label.
     */
    private String replaceLabelPrefix(final String label, final String prefix) {
        if (!labelPrefix.contains(labelPrefix)) {
            throw new IllegalArgumentException();
        }
        // String.replace swaps every occurrence of the prefix, not only the leading one.
        return label.replace(labelPrefix, prefix);
    }


    /**
     * Returns the product of the connected Device
     *
     * @return Integer object reference of the product integer value
     */
    private Integer getProduct() {
        // hmSysProduct is a scalar at instance 0. It stays null until systemTable has been
        // refreshed.
        Integer product = (Integer) (systemTable.getOrCreateEntry(
                new Oid(0)).getValue("hmSysProduct"));

        if (product != null) {
            return product;
        }
        return product;
    }


    /**
     * Figure out how many pluggable modules are supported by the current
     * product, using {@link HmProduct#getModuleCapacity}.
     * @return A non-negative number, zero for devices that don't support
     *  modules.
     * @throws IllegalStateException if {@link #getProduct} returns null.
     */
    private int getModuleCapacity() throws IllegalStateException {
        final Integer product = getProduct();
        // A null product means hmSysProduct has not been loaded into systemTable. Callers reach
        // this only after a LOAD.
        if (product == null) {
            throw new IllegalStateException("product is NULL");
        }

        int moduleCapacity = 0;
        try {
            // An unrecognized product ID gives zero module rows instead of an exception.
            moduleCapacity = HmProduct.getModuleCapacity(product);
        } catch (IllegalArgumentException e) {
            // Product ID not recognized
        }
        return moduleCapacity;
    }


    /**
     * Performs an action before {@link AbstractContainer#doAction} is called.
     * The action depends on the possible WRITE operations for this panel.
     *
     * @param action
     */
    @Override
    protected void preAction1(final SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.WRITE)) {
            // The write is refused when lower > upper. Equal limits are allowed.
            if (getLowerLimitTempValue() > getUpperLimitTempValue()) {
                final String title = Dialog2Utilities.getString("dialog.system.errorMessage.title");
                final String message = Dialog2Utilities.getString("dialog.system.errorMessage.lowerTempThresholdGreater");
                OptionPane.showMessageDialog(
                        mainPanel, message, title, JOptionPane.ERROR_MESSAGE);
                // Clears the action's do-action flag so the write is cancelled. The user has
                // already seen the reason in the dialog.
                action.setDoAction(false);
            }
        }
    }


    /**
     * Performs an action for the defined operation (<b>LOAD</b>,
     * <b>WRITE</b>, ...). The communication with the device happens in this
     * method.
     *
     * @param action The defined action
     *
     * @throws java.lang.Exception When the communication with the device
     *           fails
     */
    @Override
    protected void doAction1(final SNMPContainer.Action action) throws Exception {
        switch (action.getOperation()) {
            case LOAD:
                systemTable.refreshTable();
                tempTable.refreshTable();
                sysTable.refreshTable();
                fanTable.refreshTable();
                sysGroupTable.refreshTable();
                sysModTable.refreshTable();
                psTable.refreshTable();
                break;
            case WRITE:
                // Both limits are written to scalar instance 0 in one call, upper first, in the
                // same order as the names.
                tempTable.getOrCreateEntry(new Oid(0)).writeValue(
                        new String[]{"hmTempUprLimit", "hmTempLwrLimit"},
                        new Object[]{Integer.valueOf(getUpperLimitTempValue()),
                                    Integer.valueOf(getLowerLimitTempValue())});
                // The three editable MIB-2 values are written as octet strings taken from the
                // current field text.
                sysTable.getOrCreateEntry(new Oid(0)).writeValue(
                        new String[]{"sysName", "sysLocation", "sysContact"},
                        new Object[]{new OctetString(sysNameField.getText()),
                                    new OctetString(sysLocationField.getText()),
                                    new OctetString(sysContactField.getText())});

                // query check boxes, and remove modules whose enabled check box was cleared
                final List<Oid> selectedModuleOids = new ArrayList<Oid>();
                for (int i = 0; i < pluggableModuleCheckBoxes.size(); ++i) {
                    final JCheckBox checkbox = pluggableModuleCheckBoxes.get(i);
                    // Only a CONFIGURABLE module gets an enabled box, and such a box is set
                    // selected on load. A removal is sent only when the user clears an enabled
                    // box. Hidden boxes keep their loaded state, so they never trigger a removal.
                    if ((checkbox != null) && checkbox.isEnabled()
                            && !checkbox.isSelected()) {
                        // to remove
                        selectedModuleOids.add(new Oid(new long[]{1, i + 1}));
                    }
                }

                // now remove module
                for (final Oid oid : selectedModuleOids) {
                    // remove module
                    sysModTable.getOrCreateEntry(oid).writeValue(
                            "hmSysModStatus", new Integer(HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_STATUS.REMOVE));
                }
                break;
            default:

                // Here is nothing to do
                break;
        }
    }


    /**
     * Performs an action after {@link AbstractContainer#doAction} was
     * called. This implementation uses the operation LOAD
     *
     * @param action 
     * @see Operation
     */
    @Override
    protected void postAction1(final SNMPContainer.Action action) {
        if (action.getOperation().equals(Operation.LOAD)) {
            // The rows are built once, after the first LOAD. Their number depends on values from
            // the device (product for the module and MACH4002 rows, fan count for the fan row),
            // which are only known once the tables have been refreshed. Building them again would
            // add duplicate rows and grow the module lists.
            if (!guiInitialized) {
                showPanel();
                guiInitialized = true;
            }
            // The update methods run after showPanel. updateModuleField and updateModuleCheckBox
            // index pluggableModuleFields and pluggableModuleCheckBoxes, which only showPanel
            // fills, one per module.
            updateSystemGroup();
            updatePowerSupplyField();
            updateModuleField();
            updateGroupField();
            updateModuleCheckBox();
            updateTempTable();
            updateFanField();
        }
    }


    /**
     * Sets the Agent data and initiates all the needed DefaultMibTables
     *
     * @param agent The applicable agent
     */
    @Override
    public void setAgent(final AgentModel agent) {
        // Every table needs the agent before a LOAD, since refreshTable talks to the device.
        super.setAgent(agent);
        systemTable.setAgent(agent);
        tempTable.setAgent(agent);
        sysTable.setAgent(agent);
        fanTable.setAgent(agent);
        sysGroupTable.setAgent(agent);
        sysModTable.setAgent(agent);
        psTable.setAgent(agent);
    }


    /**
     * Returns the System Information Panel
     *
     * @return The main panel
     */
    @Override
    public Container getComponent() {
        return mainPanel;
    }


    /**
     * Updates the CheckBox fields
     *
     */
    private void updateModuleCheckBox() {
        // This changes Swing state, so it must run on the event dispatch thread. The check runs
        // only when assertions are enabled.
        assert EventQueue.isDispatchThread();
        try {
            for (int i = 0; i < pluggableModuleCheckBoxes.size(); ++i) {
                final JCheckBox checkbox = pluggableModuleCheckBoxes.get(i);
                if (checkbox != null) {
                    boolean isChecked = false;
                    boolean isEnabled = false;
                    try {
                        MibTableEntry entry = sysModTable.getEntry(new Oid(new long[]{1, i + 1}));
                        final Object statusValue = entry.getValue("hmSysModStatus");
                        // A missing status is read as 0 instead of failing the cast.
                        final int status = (statusValue != null) ? ((Integer) statusValue).intValue() : 0;
                        isChecked =
                                (status == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_STATUS.PHYSICAL) ||
                                (status == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_STATUS.CONFIGURABLE);
                        isEnabled =
                                (status == HMPRIV_MGMT_SNMP_MIB.HM_SYS_MOD_STATUS.CONFIGURABLE);
                    } catch (MibTableEntryException e) {
                    }
                    checkbox.setSelected(isChecked);
                    checkbox.setEnabled(isEnabled);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Updates the temperature fields/tables
     *
     */
    private void updateTempTable() {
        MibTableEntry tempEntry = tempTable.getOrCreateEntry(new Oid(0));
        if (tempEntry != null) {
            Object value = tempEntry.getValue("hmTemperature");
            if (value != null) {
                // A missing value leaves the previous text in place. The same applies to the
                // fields below.
                setText(currentTempField, value.toString());
            }
            value = tempEntry.getValue("hmTempUprLimit");
            if (value != null) {
                setText(upperLimitTempField, value.toString());
            }
            value = tempEntry.getValue("hmTempLwrLimit");
            if (value != null) {
                setText(lowerLimitTempField, value.toString());
            }
        }
    }


    /**
     * Updates the MIB2 System information data fields and updates also the
     * UpTime Field
     *
     */
    private void updateSystemGroup() {
        MibTableEntry sysEntry = sysTable.getOrCreateEntry(new Oid(0));

        if (sysEntry != null) {
            Object value = sysEntry.getValue("sysName");
            if (value != null) {
                setText(sysNameField, value.toString());
            }
            value = sysEntry.getValue("sysLocation");
            if (value != null) {
                setText(sysLocationField, value.toString());
            }
            value = sysEntry.getValue("sysContact");
            if (value != null) {
                setText(sysContactField, value.toString());
            }
            value = sysEntry.getValue("sysUpTime");
            if (value != null) {
                // TimeTicks count hundredths of a second, so 360000 ticks is one hour.
                setText(sysUpTime, ((TimeTicks) value).interpreteAs10msecString());
            }
        }
    }


    /**
     * Updates the Fan fields/tables
     *
     */
    private void updateFanField() {

        // Only the first fan entry is shown
        if (getFanCount() > 0) {
            // Only the first fan is shown.
            MibTableEntry fanEntry = fanTable.getEntryAtIndex(0);

            if (fanEntry != null) {
                String fanField_ = "";
                Integer value = (Integer) fanEntry.getValue("hmFanState");

                // State 1 shows OK. Any other value shows failed. A missing value leaves the field
                // empty.
                if (value != null) {
                    fanField_ = Dialog2Utilities.getString(
                            (value.intValue() == 1) ? "dialog.system.FANSTATE_OK" : "dialog.system.FANSTATE_FAILED");
                }
                setText(fanField, fanField_);
            }
        }
    }


    /**
     * Updates the Base Group text field
     *
     */
    private void updateGroupField() {
        Object value;
        MibTableEntry groupEntry;
        String text = "";

        // The base module is read from group index 1.
        groupEntry = sysGroupTable.getOrCreateEntry(new Oid(1));
        if (groupEntry != null) {
            value = groupEntry.getValue("hmSysGroupDescription");
            if (value != null) {
                text += value.toString();
            }
            // Unlike module rows, the " HW:" separator stays even when both values are missing.
            text += " HW:";
            value = groupEntry.getValue("hmSysGroupHwVersion");
            if (value != null) {
                text += value.toString();
            }
        }
        setText(baseModuleField, text);
    }


    /**
     * Uses the {@link #psTable} to search for the requested power supply with
     * the given index value and returns its {@code hmPSState} as an integer
     * object reference.
     *
     * @param indexValue the index of the power supply
     *
     * @return the power supply state {@code hmPSState} as an integer object
     *           reference or null, if the given index wasn't found in the
     *           {@code psTable}
     */
    private Integer getPSState(final int indexValue) {
        final MibTableEntry current_PSEntry;
        try {
            // The index is "1." plus the supply number, e.g. "1.5" for the first MACH4002
            // extension supply.
            current_PSEntry = psTable.getEntry(new Oid("1." + indexValue));
        } catch (MibTableEntryException ex) {
            // An ambiguous index is treated like a missing supply, so the caller shows blanks.
            LOGGER.log(Level.FINE, "Ambiguous PSTable entry index: {0}", Integer.valueOf(indexValue));
            return null;
        }

        if (current_PSEntry == null) {
            return null;
        }

        return (Integer) current_PSEntry.getValue("hmPSState");
    }


    /**
     * Shows the states of two power supplies in the given field.
     * @param powerSupplyField_  The field to update
     * @param psState1  The power supply state (up to {@link #PSSetCount},
     *  or null for missing power supplies
     * @param psState2  The power supply state (up to {@link #PSSetCount},
     *  or null for missing power supplies
     */
    private void updatePowerSupplyField(final JTextField powerSupplyField_,
            Integer psState1, Integer psState2) {
        String tmpText = "";
        // Builds "first / second". Example: states OK and null give the present text, then " / ",
        // then two spaces.
        for (int i = 1; i <= PSSetCount; ++i) {
            Integer psState = psState1;

            // update the text to show the second power supply
            if (i == 2) {
                tmpText += " / ";
                psState = psState2;
            }

            // no power supply state (missing)
            if (psState == null) {
                // Two spaces keep the slot of a missing supply visible next to the separator.
                tmpText += "  ";

            // power supply present and ok
            } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.OK)) {
                tmpText += Dialog2Utilities.getString("dialog.system.PS_PRESENT");

            // power supply failed
            } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.FAILED)) {
                tmpText += Dialog2Utilities.getString("dialog.system.PS_FAILED");

            // power supply not present
            } else if (psState.equals(HMPRIV_MGMT_SNMP_MIB.HM_PS_STATE.NOT_INSTALLED)) {
                tmpText += Dialog2Utilities.getString("dialog.system.PS_NOT_PRESENT");

            // invalid power supply state
            } else {
                // An unknown state is shown as its raw number, e.g. "(7)".
                tmpText += "(" + psState + ")";
            }
        }
        setText(powerSupplyField_, tmpText);
    }


    /**
     * Updates the PowerSupply fields/tables
     *
     * @see DefaultMibTable
     */
    private void updatePowerSupplyField() {
        // The main field shows power supplies 1 and 2. The MACH4002 extension fields show 5/6 and
        // 7/8. Indices 3 and 4 are not read here.
        updatePowerSupplyField(powerSupplyField, getPSState(1), getPSState(2));

        // Must use the same product test as showPanel, which creates the extension rows only for
        // MACH4002.
        if (HmProduct.isMACH4002(getProduct())) {
            updatePowerSupplyField(powerSupplyField_MACH_EXT1, getPSState(5), getPSState(6));
            updatePowerSupplyField(powerSupplyField_MACH_EXT2, getPSState(7), getPSState(8));
        }
    }


    /**
     * Updates the Module fields/tables
     */
    private void updateModuleField() {
        Object value;

        // ask for info table and ask for correct leaf entry
        final int moduleCapacity = getModuleCapacity();
        // Sized by the product's capacity. Zero capacity skips both loops.
        final MibTableEntry[] sysModEntry = new MibTableEntry[moduleCapacity];
        for (int m = 0; m < sysModEntry.length; ++m) {
            sysModEntry[m] = sysModTable.getOrCreateEntry(new Oid("1." + (m + 1)));
        }

        final String sysModification = " HW:";

        // query modules
        for (int m = 0; m < sysModEntry.length; ++m) {
            String moduleDescription = "";
            if (sysModEntry[m] == null) {
                setText(pluggableModuleFields.get(m), moduleDescription);
            } else {
                value = sysModEntry[m].getValue("hmSysModDescription");
                if (value != null) {
                    moduleDescription += value.toString();
                }

                moduleDescription += sysModification;
                value = sysModEntry[m].getValue("hmSysModVersion");
                if (value != null) {
                    moduleDescription += value.toString();
                }
                // When both description and version are missing, the text is exactly " HW:", and
                // the row is cleared instead. Example: "Module A" and "1.2" give "Module A
                // HW:1.2".
                if (!moduleDescription.equals(sysModification)) {
                    setText(pluggableModuleFields.get(m), moduleDescription);
                } else {
                    setText(pluggableModuleFields.get(m), "");
                }
            }
        }
    }


    /**
     * Sets the text value of the text field, except when the text field already
     * contains the new value.
     *
     * @param field The selected text field
     * @param text  The new text value, not null. Can be the empty string.
     */
    private static void setText(final JTextField field, final String text) {
        // Skipping an equal text avoids replacing the document, which fires document events and
        // resets the caret and selection. The text must not be null.
        if (!text.equals(field.getText())) {
            field.setText(text);
        }
    }
}
