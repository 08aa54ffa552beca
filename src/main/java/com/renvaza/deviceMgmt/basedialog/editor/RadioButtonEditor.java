/*
 * Shows a MIB enumeration as a row of radio buttons in one ButtonGroup, so at most one is
 * selected. Each button carries its entry's integer as its action command; for example, the entry
 * 1 labelled up gives a button "up" with command "1". getValue parses the selected command back to
 * 1, and setValue selects the button whose command equals the value's toString.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.ObjectType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioButtonEditor extends JPanel implements Editor {
	
	private List<MibEnum.Entry> enumList = null;
	private ButtonGroup buttonGroup = new ButtonGroup();
	
	public RadioButtonEditor(String mibObjectName) throws IllegalArgumentException {
		super();
		// Looks the name up via Mib.getMib() and rejects names it does not know.
		ObjectType ot = Mib.getMib().getObjectType(mibObjectName);
		if (ot == null) {
			throw new IllegalArgumentException("No ObjectType found for <" + mibObjectName + ">");
		}
		this.enumList = ot.getSyntax().getEnum().getEnumList();
		init();
	}
	
	public RadioButtonEditor(MibEnum enums) {
		super();
		this.enumList = enums.getEnumList();
		init();
	}
	
	private void init() {
		for (MibEnum.Entry entry : enumList) {
			JRadioButton button = new JRadioButton(entry.getStringValue());
			button.setActionCommand(Integer.toString(entry.getIntValue()));
			add(button);
			buttonGroup.add(button);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see Editor#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 * @see Editor#getValue()
	 */
	public Integer getValue() {
		ButtonModel bm = buttonGroup.getSelection();
		// With nothing selected the value is null.
		return (bm == null) ? null : Integer.parseInt(bm.getActionCommand());
	}
	
	/**
	 * {@inheritDoc}
	 * @see Editor#setValue(java.lang.Object)
	 */
	public void setValue(Object anObject) {
		assert EventQueue.isDispatchThread();
		// A value that matches no command leaves the current selection as it is.
		if (anObject == null) {
			buttonGroup.clearSelection();
		} else {
			Enumeration<AbstractButton> e = buttonGroup.getElements();
			while (e.hasMoreElements()) {
				AbstractButton ab = e.nextElement();
				String s = ab.getActionCommand();
				if (s.equals(anObject.toString())) {
					buttonGroup.setSelected(ab.getModel(), true);
				}
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 * @see Editor#isEnabled()
	 */
	public boolean isEnabled() {
		// Reads only the first button, so at least one enum entry is required; setEnabled keeps
		// all buttons in step.
		return getComponent(0).isEnabled();
	}
	
	/**
	 * {@inheritDoc}
	 * @see Editor#setEnabled(boolean)
	 */
	public void setEnabled(boolean value) {
		for (Component c : getComponents()) {
			c.setEnabled(value);
		}
	}

	/**
	 * Listeners go on every button, so each selection change reaches them.
	 */
	public void addItemListener(ItemListener listener) {
		Enumeration<AbstractButton> e = buttonGroup.getElements();
		while (e.hasMoreElements()) {
			AbstractButton ab = e.nextElement();
			ab.addItemListener(listener);
		}
	}
}
