/*
 * A combo box used as an Editor whose value is the selected item, filled from a list, a model, or
 * a MIB enumeration whose labels become the items, with a MapRenderer built from the same entries.
 * ComboBoxEditor2 keeps the items but routes getValue and setValue through a ComboBoxConverter, so
 * the edited value can differ in type from the displayed item.
 */
package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.network.mib.MibEnum;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

public class ComboBoxEditor<V> extends JComboBox implements Editor {

	public ComboBoxEditor(List<V> entryList) {
		super();
		// A null list leaves the box empty instead of failing.
		if (entryList == null) {
			return;
		}
		for (V v : entryList) {
			addItem(v);
		}
	}
	
	public ComboBoxEditor(MibEnum enumList) {
		super();
		setMibEnum(enumList);
	}
	
	public ComboBoxEditor() {
		super();
	}

	public ComboBoxEditor(ListCellRenderer renderer) {
		super();
		setRenderer(renderer);
	}

	public ComboBoxEditor(ComboBoxModel aModel) {
		super(aModel);
	}

	/**
	 * {@inheritDoc}
	 * @see Editor#getComponent()
	 */
	public JComponent getComponent() {
		return this;
	}
	
	@Override
	public Object getValue() throws InvalidValueException {
		return getSelectedItem();
	}
	
	@Override
	public void setValue(Object value) throws InvalidValueException {
		assert EventQueue.isDispatchThread();
		setSelectedItem(value);
	}
	
	/**
	 * Final so the call from the constructor cannot reach a subclass override; existing items are
	 * cleared first, so repeated calls replace the list.
	 */
	public final void setMibEnum(MibEnum enumList) {
		removeAllItems();
		List<Entry<Integer, String>> entryList = EditorUtilities.convertMibEnumToEntryList(enumList);
		for (Entry<?, ?> entry : entryList) {
			addItem(entry.getValue());
		}
		setRenderer(new MapRenderer<Integer, String>(entryList));
	}
	
	public static class ComboBoxEditor2<V, I> extends ComboBoxEditor<V> {

		private ComboBoxConverter<I> converter;
		
		/**
		 * @param entryList The items of the combo box.
		 * @param converter Converts between the selected item and the edited value.
		 */
		public ComboBoxEditor2(List<V> entryList, ComboBoxConverter<I> converter) {
			super(entryList);
			if (converter == null) {
				throw new IllegalArgumentException("Converter cannot be NULL");
			}
			this.converter = converter;
		}
		
		/**
		 * Leaves the converter null, so setConverter must run before getValue or setValue.
		 */
		public ComboBoxEditor2() {
			super();
		}
		
		private void addEnumStrings(MibEnum enumList) {
			if (enumList == null) {
				return;
			}
			for (MibEnum.Entry e : enumList.getEnumList()) {
				String val = e.getStringValue();
				// Items are the enum label strings, whatever V is.
				@SuppressWarnings("unchecked")
				V v = (V) val;
				addItem(v);
			}	
		}
		
		public void setEnumStrings(MibEnum enumList) {
			removeAllItems();
			addEnumStrings(enumList);
		}
		
		/**
		 * The list must not be null here, unlike in the constructor.
		 */
		public void setEntryList(List<V> entryList) {
			removeAllItems();
			for (V v : entryList) {
				addItem(v);
			}
		}
		
		public void setConverter(ComboBoxConverter<I> converter) {
			this.converter = converter;
		}

		@Override
		public I getValue() throws InvalidValueException {
			return converter.getSelectedItem(this);
		}

		@Override
		public void setValue(Object value) throws InvalidValueException {
			assert EventQueue.isDispatchThread();
			@SuppressWarnings("unchecked")
			I value2 = (I) value;
			converter.setSelectedItem(this, value2);
		}
	}
}
