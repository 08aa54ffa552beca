package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.utils.ViewUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Button area for a data panel. The area contains all buttons necessary for
 * normal interaction with a data panel: Write or load data panel content to or
 * from the device, create or remove a new entry, move an entry up or down and
 * duplicate an existing entry as well as start a configuration wizard or open
 * the help window.
 */

public class ButtonArea implements ActionListener
{
    /* Area for the main buttons */
    private JPanel buttonArea = new JPanel();

    /* Area for the support buttons */
    private JPanel eastButtonArea = new JPanel();

    private JButton helpButton;

    private JButton wizardButton;

    private JButton writeButton;

    private JButton navigateNextButton;

    private JButton navigatePreviousButton;

    private JButton createButton;

    private JButton removeButton;

    private JButton loadButton;

    private JButton moveUpButton;

    private JButton moveDownButton;

    private JButton duplicateButton;

    private DataPanel dataPanel;

    /*
     * <p>A collection of all components and the information if this components
     * were enabled or not, necessary for enabling a component which may be
     * disabled by default or necessary for temporary hiding a component.</p>
     */
    private Map<Component, Boolean> buttonEnabledState =
            new Hashtable<Component, Boolean>();

    /**
     * <p>Constructs a new ButtonArea with the given DataPanel and with the
     * given usable operations.</p>
     * @param panel the panel to which the button area belongs, not null;
     *        necessary for performing the needed actions behind each button
     * @param operations the usable operations, one bit per
     *        {@link Operation Operation} (if offered) as {@code BitSet}
     */
    public ButtonArea(DataPanel panel, BitSet operations)
    {
        // The two-argument constructor creates no wizard or help button. Both fields stay null and
        // the east area stays empty until initSupportButtons is called.
        this.dataPanel = panel;
        initButtons(operations);
    }

    /**
     * <p>Constructs a new ButtonArea with the given DataPanel, with the
     * given usable operations and with the given support buttons.</p>
     * @param panel the panel to which the button area belongs, not null;
     *        necessary for performing the needed actions behind each button
     * @param operations the usable operations, one bit per
     *        {@link Operation Operation} (if offered) as {@code BitSet}
     * @param support the enabled support elements (wizard, help or none
     *        of both), one bit per {@link Support Support} element (if
     *        offered) as {@code BitSet}
     */
    public ButtonArea(DataPanel panel, BitSet operations, BitSet support)
    {
        this(panel, operations);
        initSupportButtons(support);
    }

    /**
     * <p>Returns the main buttons as JPanel.</p>
     * @return the main buttons of a button area
     */
    public JPanel getMainButtons()
    {
        return buttonArea;
    }

    /**
     * <p>Adds a button to the main buttons.</p>
     */
    public void addToMainButtons(JButton button)
    {
        // Appended after the nine standard buttons, which are always present as components even
        // when hidden.
        buttonArea.add(button);
    }

    /**
     * <p>Adds a button to the main buttons at a specified position.</p>
     * @param button the button to be added to the main buttons
     * @param position the position in which the button has to be added
     */
    public void addToMainButtons(JButton button, int position)
    {
        // position counts hidden standard buttons too: 0 puts the button before Write, 2 puts it
        // between Load and Create.
        buttonArea.add(button, position);
    }

    /**
     * <p>Adds a component to the support buttons.</p>
     * @param c the component to be added to the east buttons
     */
    public void addToEastButtons(Component c)
    {
        eastButtonArea.add(c);
    }

    /**
     * <p>Returns the support buttons as JPanel.</p>
     * @return the support buttons of a button area
     */
    JPanel getEastButtons()
    {
        return eastButtonArea;
    }

    /**
     * <p>Activates or deactivates all buttons in the button area for
     * visual interaction. A deactivated button will no longer execute
     * any command behind the clicking of this button.</p>
     * @param enable {@code true}: set all buttons to be enabled, {@code
     *        false}: all buttons will be disabled
     */
    void setEnabled(boolean enable)
    {
        // Only components of the main area are recorded and disabled; the east area keeps its
        // state.
        if (enable == false)
        {
            // save information about enabled/disabled state of each button
            for (Component c : buttonArea.getComponents())
            {
                // A second disable with no enable in between records false for every button, and a
                // following enable restores exactly that.
                buttonEnabledState.put(c, c.isEnabled());
            }
            // disable all buttons
            for (Component c : buttonEnabledState.keySet())
            {
                c.setEnabled(false);
            }
        }
        else
        {
            // enable all buttons in a state they were before disabling them
            for (Component c : buttonEnabledState.keySet())
            {
                // Only recorded states are restored. A button added after the last disable is left
                // untouched, and with an empty map nothing changes.
                c.setEnabled(buttonEnabledState.get(c).booleanValue());
            }
        }
    }

    /* init main buttons */
    private void initButtons(BitSet operations)
    {
        // All nine buttons are always created and wired to this listener. The operation bits only
        // decide visibility, so the order here is the order on screen.
        buttonArea.add(writeButton = initButton("button.write.text"));
        buttonArea.add(loadButton = initButton("button.load.text"));
        buttonArea.add(createButton = initButton("button.create.text"));
        buttonArea.add(removeButton = initButton("button.remove.text"));
        buttonArea.add(navigateNextButton = initButton("button.next.text"));
        buttonArea.add(navigatePreviousButton =
                initButton("button.previous.text"));
        buttonArea.add(moveUpButton = initButton("button.moveUp.text"));
        buttonArea.add(moveDownButton = initButton("button.moveDown.text"));
        buttonArea.add(duplicateButton = initButton("button.duplicate.text"));

        // A bit that was never set reads as false in a BitSet, so its button is hidden.
        writeButton.setVisible(operations.get(Operation.WRITE.getId()));
        loadButton.setVisible(operations.get(Operation.LOAD.getId()));
        createButton.setVisible(operations.get(Operation.CREATE.getId()));
        removeButton.setVisible(operations.get(Operation.REMOVE.getId()));
        navigateNextButton.setVisible(operations.get(Operation.NEXT.getId()));
        navigatePreviousButton.setVisible(
                operations.get(Operation.PREVIOUS.getId()));
        moveUpButton.setVisible(operations.get(Operation.MOVEUP.getId()));
        moveDownButton.setVisible(operations.get(Operation.MOVEDOWN.getId()));
        duplicateButton.setVisible(operations.get(Operation.DUPLICATE.getId()));
    }

    private JButton initButton(String name)
    {
        JButton button =
            new JButton(BaseDialogUtilities.getString(name));
        // The resource key doubles as the component name, e.g. button.write.text.
        button.setName(name);
        button.addActionListener(this);
        return button;
    }

    /* init support buttons */
    public void initSupportButtons(BitSet support)
    {
        // Rebuilding clears the whole east area, including components added through
        // addToEastButtons, and replaces the previous wizard and help buttons.
        eastButtonArea.removeAll();

        eastButtonArea.add(wizardButton =
            new JButton(
                    BaseDialogUtilities.getString("button.wizard.text")));
        eastButtonArea.add(helpButton =
            new JButton(BaseDialogUtilities.getString("button.help.text")));

        helpButton.setIcon(ViewUtils.getImage(
            BaseDialogUtilities.getString("button.help.icon")));

        wizardButton.setIcon(ViewUtils.getImage(
            BaseDialogUtilities.getString("button.wizard.icon")));

        // Support ids start at 1, so bit 0 of the support set is never read.
        wizardButton.setVisible(support.get(Support.WIZARD.getId()));
        helpButton.setVisible(support.get(Support.HELP.getId()));

        helpButton.addActionListener(this);
        wizardButton.addActionListener(this);
    }

    /* perform the action registered for a button */
    public void actionPerformed(ActionEvent e)
    {
        // Dispatch compares the event source with each field. An uncreated help or wizard button
        // never matches, because equals with null is false.
        if (e.getSource().equals(loadButton))
        {
            dataPanel.load();
        }
        else if (e.getSource().equals(writeButton))
        {
            dataPanel.write();
        }

        else if (e.getSource().equals(createButton))
        {
            dataPanel.create();
        }
        else if (e.getSource().equals(navigateNextButton))
        {
            dataPanel.next();
        }
        else if (e.getSource().equals(navigatePreviousButton))
        {
            dataPanel.previous();
        }
        else if (e.getSource().equals(removeButton))
        {
            dataPanel.remove();
        }
        else if (e.getSource().equals(moveUpButton))
        {
            dataPanel.moveup();
        }
        else if (e.getSource().equals(moveDownButton))
        {
            dataPanel.movedown();
        }
        else if (e.getSource().equals(duplicateButton))
        {
            dataPanel.duplicate();
        }
        else if (e.getSource().equals(helpButton))
        {
            dataPanel.showHelpWindow();
        }
        else if (e.getSource().equals(wizardButton))
        {
            dataPanel.showWizard();
        }
    }

    /**
     * <p>The enum Support contains the possible extra support
     * elements of a panel: wizard and help.</p>
     */
    public enum Support
    {
        /**
         * Each id is a bit position in a support BitSet: WIZARD is bit 1, HELP is bit 2.
         */
        WIZARD(1),
        HELP(2);

        private int id;

        /**
         * BitSet with all support elements turned on: using the WIZARD
         * and the HELP button, see
         * {@link com.renvaza.deviceMgmt.basedialog.ButtonArea#Support ButtonArea.Support}.
         * BitSet with an id one mean that a certain Support element is
         * shown, if it is zero it is not shown.
         */
        public final static BitSet ALL_SUPPORT_BUTTON_SET;

        /**
         * BitSet with no Support element shown: neither the WIZARD nor
         * the HELP button is visible.
         */
        public final static BitSet NO_SUPPORT_BUTTON_SET;

        /**
         * BitSet with only the id of the WIZARD in one state: set the
         * wizard button to be visible, the help button to be hidden. The
         * id determines the position of the bit in the BitSet, one if the
         * element is turned on and zero otherwise.
         */
        public final static BitSet WIZARD_BUTTON_SET;

        /**
         * BitSet with only the id of the help in one state: set the help
         * button to be visible, the wizard button to be hidden. The id
         * determines the position of the bit in the BitSet, one if the
         * element is turned on and zero otherwise.
         */
        public final static BitSet HELP_BUTTON_SET;

        /**
         * An enum's static block runs after its constants exist, so getId is usable here. These
         * sets are shared by all callers and must not be modified.
         */
        static
        {
            ALL_SUPPORT_BUTTON_SET = new BitSet();
            ALL_SUPPORT_BUTTON_SET.set(WIZARD.getId());
            ALL_SUPPORT_BUTTON_SET.set(HELP.getId());

            NO_SUPPORT_BUTTON_SET = new BitSet();

            WIZARD_BUTTON_SET = new BitSet();
            WIZARD_BUTTON_SET.set(WIZARD.getId());

            HELP_BUTTON_SET = new BitSet();
            HELP_BUTTON_SET.set(HELP.getId());
        }

        Support(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return id;
        }
    }
}
