package com.renvaza.deviceMgmt.basedialog.editor;

import com.renvaza.deviceMgmt.basedialog.renderer.Entry;
import com.renvaza.deviceMgmt.basedialog.renderer.MapRenderer;
import com.renvaza.deviceMgmt.basedialog.table.CheckBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.Converter;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.Syntax;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class EditorUtilities {
	
	/**
	 * Converts the enums in the given MibEnum into a list containing Integer and String pairs.
	 * @param enumList MibEnum holding the mapping for the enums.
	 * @return The list of mapping entries of enum values.
	 */
	public static List<Entry<Integer, String>> convertMibEnumToEntryList(MibEnum enumList) {
		List<Entry<Integer, String>> entries = new ArrayList<Entry<Integer, String>>();
		for (MibEnum.Entry e : enumList.getEnumList()) {
			entries.add(new Entry<Integer, String>(e.getIntValue(), e.getStringValue()));
		}
		return entries;
	}
	
	/**
	 * Items are the integer values and the renderer shows the labels, so the cell editor value is
	 * an Integer.
	 */
	public static ComboBoxCellEditor<Integer> createComboBoxCellEditor(List<Entry<Integer, String>> entryList) {
		ComboBoxCellEditor<Integer> editor = new ComboBoxCellEditor<Integer>();
		for (Entry<?, ?> entry : entryList) {
			editor.getComponent().addItem(entry.getValue());
		}
		editor.getComponent().setRenderer(new MapRenderer<Integer, String>(entryList));
		return editor;
	}
	
	/**
	 * Same as createComboBoxCellEditor, but for a standalone editor.
	 */
	public static ComboBoxEditor<Integer> createComboBoxEditor(List<Entry<Integer, String>> entryList) {
		ComboBoxEditor<Integer> editor = new ComboBoxEditor<Integer>();
		for (Entry<?, ?> entry : entryList) {
			editor.addItem(entry.getValue());
		}
		editor.setRenderer(new MapRenderer<Integer, String>(entryList));
		return editor;
	}

	/**
	 * Builds a standalone Editor that behaves like the given table cell editor; any other editor
	 * type throws IllegalArgumentException.
	 */
	public static Editor morphIntoEditor(TableCellEditor cellEditor) {
		Editor editor = null;
		if (cellEditor instanceof TextCellEditor) {
			editor = new TextFieldEditor<>(((TextCellEditor) cellEditor).getFormat());
		} else if (cellEditor instanceof ComboBoxCellEditor) {
			// Shares the cell editor's model object, so items and the selected item are the same
			// in both; the renderer is copied so labels match.
			editor = new ComboBoxEditor<String>(((ComboBoxCellEditor) cellEditor).getComponent().getModel());
			((ComboBoxEditor<?>) editor).setRenderer(((ComboBoxCellEditor) cellEditor).getComponent().getRenderer());
		} else if (cellEditor instanceof CheckBoxCellEditor) {
			editor = new CheckBoxEditor<>(((CheckBoxCellEditor) cellEditor).getSelectedValue(), ((CheckBoxCellEditor) cellEditor).getUnselectedValue());
		} else {
			throw new IllegalArgumentException("Cannot morph " + cellEditor.getClass() + " to " + Editor.class);
		}
		return editor;
	}
	
	/**
	 * Determines and returns the default converter for the given <code>Syntax</code>.
	 * @param syntax The syntax for which the converter is determined.
	 * @return The default converter for the given syntax.
	 */
	public static Converter<?> getSyntaxConverter(Syntax syntax) {
		Converter<?> defaultConverter;
		String syntaxName = syntax.getName();
		// A nameless syntax is treated as text; this also keeps the later equals calls away from a
		// null name.
		if (syntax.getName() == null) {
			defaultConverter = Converter.ASCII_CONVERTER;
		} else if (syntax.isInteger()) {
			if (syntax.isEnum()) {
				// This MapConverter does not show the raw value, so an integer missing from the
				// enum converts to null.
				defaultConverter = new Converter.MapConverter<Integer>(convertMibEnumToEntryList(syntax.getEnum()));
			} else {
				defaultConverter = Converter.DEFAULT_CONVERTER;
			}
		} else if (syntaxName.equals("DisplayString") || syntaxName.equals("SnmpAdminString")) {
			defaultConverter = Converter.ASCII_CONVERTER;
		} else if (syntaxName.equals("TAddress")) {
			defaultConverter = Converter.TADDRESS_CONVERTER;
		} else if (syntax.isMACAddress()) {
			defaultConverter = Converter.MAC_ADDRESS_CONVERTER;
		} else if (syntaxName.equals("SnmpTagList") || syntaxName.equals("SnmpTagValue")) {
			defaultConverter = Converter.SNMP_TAG_CONVERTER;
		} else if (syntaxName.equals("PortList")) {
			defaultConverter = Converter.PORTLIST_CONVERTER;
		} else if (syntaxName.equals("BridgeId")) {
			defaultConverter = Converter.BRIDGE_ID_CONVERTER;
		} else if (syntax.isObjectIdentifier() || syntax.isTimeTicks() || 
				syntax.isCounter() || syntax.isCounter64() || syntax.isGauge()) {
			defaultConverter = Converter.DEFAULT_CONVERTER;
		} else if (syntax.isInetAddress()) {
			defaultConverter = Converter.INET_ADDRESS_CONVERTER;
		} else if (syntax.isOctetString()) {
			defaultConverter = Converter.HEX_OCTETSTRING_CONVERTER;
		} else{
			Syntax s = syntax.getSyntax();
			if (s == null) {
				throw new IllegalArgumentException("No Converter for syntax: " + syntax.getName());
			} else {
				defaultConverter = getSyntaxConverter(s);
			}
		}
		return defaultConverter;
	}
	
	/**
	 * Supposes default alignment strategy, dependent on the given syntax of values.
	 * @param syntax SMI syntax of the values for which the alignment is to return.
	 * @return The alignment depending on the given syntax.
	 */
	public static int getAlignmentForSyntax(Syntax syntax) {
		// Numeric syntaxes are right-aligned, everything else is centered.
		if (syntax.isCounter() || syntax.isInteger() || syntax.isGauge()) {
			return SwingConstants.RIGHT;
		} else {
			return SwingConstants.CENTER;
		}
	}
}
