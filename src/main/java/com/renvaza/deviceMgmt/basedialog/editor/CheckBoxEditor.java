package com.renvaza.deviceMgmt.basedialog.editor;

import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class CheckBoxEditor<V> extends JCheckBox implements Editor {
	private final V selectedValue;
	private final V unselectedValue;

	/**
	 * Factory method to create a checkbox editor with the given selected value
	 * and 2 as unselected value.
	 * @return A new initialized checkbox editor.
	 */
	public static CheckBoxEditor<Integer> createCheckBoxEditor(int selectedValue) {
		// If selectedValue is 2, getValue returns 2 in both states.
		return new CheckBoxEditor<Integer>(selectedValue, 2);
	}
	
	/**
	 * Factory method to create a checkbox editor.
	 * The created editor is appropriate for RowStatus values.
	 * @return A new initialized checkbox editor.
	 */
	public static CheckBoxEditor<Integer> createStdCheckBoxEditor() {
		return new CheckBoxEditor<Integer>(1, 2);
	}
	
	/**
	 * Create a new CheckBoxEditor for the given parameters.
	 * @param selectedValue Value to return if checkbox is selected.
	 * @param unselectedValue Value to return if checkbox is not selected.
	 */
	public CheckBoxEditor(V selectedValue, V unselectedValue) {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		this.selectedValue = selectedValue;
		this.unselectedValue = unselectedValue;
	}
	
	public JComponent getComponent() {
		return this;
	}
	
	public Object getValue() {
		return isSelected() ? selectedValue : unselectedValue;
	}
	
	public void setValue(Object value) {
		assert EventQueue.isDispatchThread();
		// Uses equals, so null or any other value unchecks. With (1, 2), setValue(3) reads back as
		// 2, and a Long 1 does not match an Integer 1.
		setSelected((value == null) ? false : value.equals(selectedValue));
	}
}
