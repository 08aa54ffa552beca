package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.BaseElementInterface;

import javax.swing.JComponent;

/**
 * Editor interface for elements which allow editing of values in different GUI
 * components.
 * 
 */
public interface Editor {
	
	/**
	 * @return The component to use for the editing.
	 */
	public JComponent getComponent();
	
	/**
	 * @return The value which is modified by editing.
	 */
	public Object getValue() throws InvalidValueException;
	
	/**
	 * @param value Sets value which is modified by editing.
	 */
	public void setValue(Object value) throws InvalidValueException;
	
	/**
	 * @return True, if editor is enabled.
	 */
	public boolean isEnabled();
	
	/**
	 * @param value Enables/disables the editor.
	 */
	public void setEnabled(boolean value);
	
	/**
	 * Sets a name for this object. This name can be used to identify the object for further processing.
	 * @param name The name to set.
	 */
	public void setName(String name);

	/**
	 * Due to UI checks, a given value could be declined. This is signalled by
	 * throwing an InvalidValueException.
	 */
	public class InvalidValueException extends RuntimeException {
		/**
		 * Null until setSource is called. Since this is a RuntimeException, the throws clauses on
		 * Editor do not force callers to catch it.
		 */
		private BaseElementInterface source;
		/**
		 * Constructs an InvalidValueException with no detail message.
		 */
		public InvalidValueException() {
		    super();
		}
		/**
		 * Constructs an InvalidValueException with the given cause.
		 */
		public InvalidValueException(Exception cause) {
		    // Carries details such as the message in a NotConvertableException.
		    super(cause);
		}
		/**
		 * The base element corresponding to the value that causes an exception.
		 */
		public void setSource(BaseElementInterface source) {
			// Lets a handler point to the element whose value was rejected.
			this.source = source;
		}
		/**
		 * @return The base element corresponding to the value that causes an exception.
		 */
		public BaseElementInterface getSource() {
			return source;
		}
	}
	
}
