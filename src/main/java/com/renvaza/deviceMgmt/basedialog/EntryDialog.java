package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.textEditor.IntegerDocument;
import com.renvaza.common.components.optionPane.OptionPane;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * An entry dialog represents a modal dialog which asks the user for
 * a value, an element or a list of elements.
 */

public class EntryDialog 
{
    // Text which is shown as title of the different dialogs
	private String[] dialogTitleText = 
        new String[Type.values().length];
	
    // Text for the label which is shown with the the different dialogs
	private String[] dialogLabelText = 
        new String[Type.values().length];
	
    // Icons which are shown with the different dialogs
	private Icon[] dialogIcon = new Icon[Type.values().length];
	
	/**
	 * Constructor for an new EntryDialog object. Defaults for title, label
	 * and image are set for the types for creating new entries and for
	 * removing items.
	 */
	public EntryDialog()
	{
		// The three arrays are indexed by Type ordinal and sized from Type.values(), so adding a
		// constant grows them. EDIT gets no defaults here, so its title, label and icon stay null
		// until setDialogInfo sets them.
		dialogTitleText[Type.CREATE.ordinal()] = 
            BaseDialogUtilities.getString(
                "entrydialog.dialog.create.title.text");
		dialogLabelText[Type.CREATE.ordinal()] = 
            BaseDialogUtilities.getString(
                "entrydialog.dialog.create.list.title");
		dialogIcon[Type.CREATE.ordinal()] = null;
		dialogTitleText[Type.REMOVE.ordinal()] = 
            BaseDialogUtilities.getString(
                "entrydialog.dialog.remove.title.text");
		dialogLabelText[Type.REMOVE.ordinal()] = 
            BaseDialogUtilities.getString(
                "entrydialog.dialog.remove.list.title");	
		dialogIcon[Type.REMOVE.ordinal()] = null;
	}
	
    /**
     * Sets new customized informations for the dialog. 
     * Title of the dialog, the label and the image can be changed.
     * @param type the type of the dialog which should changed
     * @param titleText the new title text for the dialog
     * @param labelText the new label text for the dialog
     * @param icon the new icon for the dialog
     */
	public void setDialogInfo(Type type, String titleText,
							   String labelText, Icon icon)
	{
		// A null argument keeps the current value, so this method can replace a title, label or
		// icon but never clear it back to null.
		if (null != titleText)
        {
            dialogTitleText[type.ordinal()] = titleText;
        }

		if (null != labelText)
        {
            dialogLabelText[type.ordinal()] = labelText;
        }

		if (null != icon)
        {
            dialogIcon[type.ordinal()] = icon;
        }
	}
	
	/**
	 * Shows a dialog with a list of items to select one or more items to be
	 * created or removed in some dialog. The type is needed to select between
	 * the default dialogs or customized dialogs showed with this type.
	 * Several dialog types are possible, as "Create new Element", 
	 * "Remove Elements" and "Edit Elements".
	 * @param type the type of the dialog
     * @param parentComponent the parent component of the dialog frame
	 * @param list the list component of the dialog
     * @return a list of the selected items
	 */
	public List<?> showListDialog(Type type, Component parentComponent, ListComponent list)
	{
		// The cast holds because ListComponent.getInput returns a List. The result is null when
		// the dialog ends in any way other than OK.
		return (List<?>) showEntryDialog(type, parentComponent, new EntryPanel(type, list));
	}
	
	/**
     * Shows a dialog with an integer text field to enter a value. The type
     * is needed to select between the default dialogs or customized dialogs
     * showed with this type.
     * Several dialog types are possible, as "Create new Element", 
     * "Remove Elements" and "Edit Elements".
     * @param type the type of the dialog
     * @param parentComponent the parent component of the dialog frame
     * @return String the text entered into the dialog
     */
    public String showIntegerTextDialog(Type type, Component parentComponent)
    {
        // The cast holds because IntegerTextFieldComponent.getInput returns the field text. The
        // result is null when the dialog is cancelled or closed.
        return (String) showEntryDialog(type, parentComponent, 
            new EntryPanel(type, new IntegerTextFieldComponent()));
    }
    
    /**
     * Shows a dialog with a component to select one or more items 
     * to be created or removed in some dialog. The type is needed to select 
     * between the default dialogs or customised dialogs shown with this type.
     * Several dialog types are possible, as "Create new Element", 
     * "Remove Elements" and "Edit Elements".
     * @param type the type of the dialog, not null
     * @param parentComponent the parent component of the dialog frame, not null
     * @param inputComponent the user-defined input component of the dialog
     * @return the information entered into the dialog
     */
    public Object showOwnDialog(Type type, 
                                Component parentComponent,
                                InputComponent inputComponent)
    {
        return showEntryDialog(type, parentComponent, 
                new EntryPanel(type, inputComponent));
    }
	
	private Object showEntryDialog(Type type, 
                                   Component parentComponent, 
                                   EntryPanel panel)
    {
		// The answer is matched against the JOptionPane constants. Only OK reads the panel; every
		// other answer gives null, so callers cannot tell cancel from closing the window.
		switch (OptionPane.showOptionDialog(
                           parentComponent, 
                           panel, 
                           dialogTitleText[type.ordinal()],
		                   JOptionPane.OK_CANCEL_OPTION,
		                   JOptionPane.DEFAULT_OPTION, 
                           dialogIcon[type.ordinal()],
		                   null, null))
		{
		    case JOptionPane.OK_OPTION:
		    {
			    return panel.getUserInput();
		    }
		    case JOptionPane.CANCEL_OPTION:
		    {
			    return null;
		    }
		    // Covers any other answer, such as closing the window, and treats it like cancel.
		    default:
		    {
			    return null;
		    }
		}
	}
	
	/**
     * Override this method if you're creating a dialog for creating new entries and
     * the entry exists already. The default implementation is to show a message
     * dialog with an error message.
     */
    public void showEntryExistsError(Component parentComponent)
    {
        OptionPane.showMessageDialog(parentComponent, 
            BaseDialogUtilities.getString("entrydialog.dialog.entryexists.text"),
            BaseDialogUtilities.getString("errorDialog.title.text"), 
            JOptionPane.ERROR_MESSAGE);
    }
	
	/**
	 * Constants are used as array indices through ordinal(), so every constant gets its own slot
	 * in the dialog arrays.
	 */
	public enum Type 
    {
		CREATE, REMOVE, EDIT
    };
	
	
	/**
     * Used to manage an entry panel.
     */
	private class EntryPanel extends JPanel 
    {
		/**
		 * EntryPanel is an inner class so that it can read the label texts of the enclosing
		 * EntryDialog.
		 */
		InputComponent inputComponent = null;
    	
    	/**
    	 * Construct a new EntryPanel object.
    	 * @param type - the type of the Panel
    	 * @param inputComponent - the input component of the new Panel
    	 */
    	EntryPanel(Type type, InputComponent inputComponent)
    	{
    		this.inputComponent = inputComponent;
    		
    		// The layout depends on the concrete type. Lists are scrolled with the label as column
    		// header, the integer field gets the label beside it, and any other component is added
    		// without a label.
    		if(inputComponent instanceof ListComponent) 
    		{
    			JScrollPane scroller = new JScrollPane(inputComponent.getComponent());
    			scroller.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    			scroller.setColumnHeaderView(
                        new JLabel(dialogLabelText[type.ordinal()]));
    			add(scroller);
    		}
    		else if(inputComponent instanceof IntegerTextFieldComponent)
    		{
    		    add(new JLabel(dialogLabelText[type.ordinal()]));
    		    add(inputComponent.getComponent());
    		}
    		else
    		{
    			add(inputComponent.getComponent());
    		}
    		
    		// Focus to a component at the window shown
    		// Find it in the component hierarchy so that it is requested
    		// for focus when this component is focused already added to the
    		// showing window hierarchy
    		final Component c = inputComponent.getInitialFocusComponent();
    		// Focus cannot be requested before the component sits in a displayed window, so a
    		// hierarchy listener waits until it is showing.
    		c.addHierarchyListener(new HierarchyListener() 
    		{
    			public void hierarchyChanged(HierarchyEvent e) 
    			{
    				Component c = e.getComponent();
    				// The SHOWING_CHANGED flag limits this to the change into the showing state.
    				// Other hierarchy changes, such as parent or displayability changes, are
    				// ignored.
    				if (c.isShowing() && ((e.getChangeFlags() & 
    						HierarchyEvent.SHOWING_CHANGED) != 0)) 
    				{
    					SwingUtilities.getWindowAncestor(c).
                            addWindowFocusListener(new WindowAdapter() 
    					{
    						public void windowGainedFocus(WindowEvent e) 
    						{
    							// This runs each time the dialog window gains focus, so focus also
    							// returns here after the user switches back from another window.
    							c.requestFocus();
    						}
    					});
    				}
    			}
    		});
    		
    	}
    	
		Object getUserInput()
		{
			 return inputComponent.getInput();
		}
    	
    }

	/**
	 * The InputComponent represents an input panel with a user-defined layout.
	 */
	public static abstract class InputComponent extends JComponent 
	{
		/**
		 * Returns the input at the moment of panel design, typically this 
		 * is a String, a list of Strings or elements of the represented value 
		 * object type, as these objects are wrapped inside a string formatter.
		 * @return the entered value wrapped inside an formatter, typically a
		 *         String, a list of Strings or a list of some value object
		 *         elements, not null
		 */
		public abstract Object getInput();
		
		public abstract JComponent getComponent();
		
		public abstract JComponent getInitialFocusComponent();
	}
	
	
	/**
	 * Input panel with a text field to type in an integer value.
	 */
	public static class IntegerTextFieldComponent extends InputComponent
	{
	    /**
	     * 10 is the column count, which sets the preferred width of the field.
	     */
	    JTextField textField = new JTextField(10);
	    
	    public IntegerTextFieldComponent()
	    {
	        // The document is replaced before any text is typed, so all input goes through
	        // IntegerDocument.
	        textField.setDocument(new IntegerDocument());
	    }
	    
        public Object getInput()
        {
            // Returns the raw text, not a number. Callers receive a String.
            return textField.getText();
        }

        public JComponent getComponent()
        {
            return textField;
        }

        public JComponent getInitialFocusComponent()
        {
            return textField;
        }
	    
	}
	
	/**
     * Input panel with a list to select one or more items.
     */
    public static class ListComponent extends InputComponent
    {
        JList list;
        
        public ListComponent(List<?> possibleElements)
        {
        	// The elements are copied into an array, so later changes to the passed list do not
        	// reach the JList.
        	list = new JList(possibleElements.toArray());
        	// All cells get the same width of 100 pixels, whatever their content.
        	list.setFixedCellWidth(100);
        }
        
    	public Object getInput()
        {
            // Returns the selected values in ascending index order, or an empty list when nothing
            // is selected. The list from Arrays.asList has a fixed size.
            return Arrays.asList(list.getSelectedValues());
        }
        

        /**
         * This method is final, so subclasses cannot swap out the JList that EntryPanel places in
         * the scroll pane.
         */
        public final JList getComponent()
        {
        	return list;
        }
    	
		public JComponent getInitialFocusComponent() 
		{
			return list;
		}
    }
}
