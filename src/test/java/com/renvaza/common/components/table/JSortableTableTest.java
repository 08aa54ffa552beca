/*
 * Tests JSortableTable sorting and row deletion on a five-row DefaultTableModel whose
 * getColumnClass reports String, Integer and ImageIcon. The tests show these column classes
 * choosing how each column compares. Values are read back through the table's getValueAt, so the
 * lists reflect view order, not model order. Icons are reduced to their descriptions so the lists
 * compare as plain values. Empty cells come first in ascending order and last in descending order.
 */
package com.renvaza.common.components.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renvaza.common.utils.Counter64;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class JSortableTableTest {

	/**
	 * A one-pixel image is enough, because only the description is compared, both by the table's
	 * icon ordering and by column().
	 */
	private static ImageIcon icon(String description) {
		return new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), description);
	}

	private static final ImageIcon UP = icon("state/up.png");
	private static final ImageIcon DOWN = icon("state/down.png");

	/** name, value, state; with the column classes that choose the comparators */
	private static JSortableTable table() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ "beta", 30L, UP },
				{ "Banana", new Counter64(-1L), DOWN },
				{ null, 4, UP },
				{ "apple", null, null },
				{ "Alpha", -7, DOWN } },
				new Object[] { "Name", "Value", "State" }) {
			@Override
			public Class<?> getColumnClass(int col) {
				// Column 1 is reported as Integer although it holds Long, Counter64 and Integer
				// values, so the sort must compare numbers across those types.
				return new Class<?>[] { String.class, Integer.class, ImageIcon.class }[col];
			}
		};
		return new JSortableTable(model);
	}

	private static List<Object> column(JSortableTable table, int col) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			Object value = table.getValueAt(row, col);
			values.add(value instanceof ImageIcon ? ((ImageIcon) value).getDescription() : value);
		}
		return values;
	}

	@Test
	void numbersOfMixedTypesSortByValueWithEmptyCellsFirst() {
		JSortableTable table = table();
		table.sortColumn(1, Boolean.TRUE);
		// Counter64(-1L) sorts after 30L, so it does not compare as minus one; descending simply
		// reverses the whole list, which puts null last.
		assertEquals(Arrays.asList(null, -7, 4, 30L, new Counter64(-1L)), column(table, 1));

		table.sortColumn(1, Boolean.FALSE);
		assertEquals(Arrays.asList(new Counter64(-1L), 30L, 4, -7, null), column(table, 1));
	}

	@Test
	void stringsSortInLanguageOrderNotByCharacterCode() {
		JSortableTable table = table();
		table.sortColumn(0, Boolean.TRUE);
		// The order ignores case: by character code, "Alpha" and "Banana" would both come before
		// "apple".
		assertEquals(Arrays.asList(null, "Alpha", "apple", "Banana", "beta"), column(table, 0));
	}

	@Test
	void iconsSortByDescriptionAndTiesByTheFollowingColumns() {
		JSortableTable table = table();
		table.sortColumn(2, Boolean.TRUE);
		// equal icons are ordered by the next columns: Name, then Value
		assertEquals(Arrays.asList(null, "state/down.png", "state/down.png", "state/up.png", "state/up.png"),
				column(table, 2));
		// The two down icons belong to Alpha and Banana, and the two up icons to null and beta, so
		// Name breaks each tie, with the empty name first.
		assertEquals(Arrays.asList("apple", "Alpha", "Banana", null, "beta"), column(table, 0));
	}

	@Test
	void deletedRowsTakeTheirSelectionAlongAndKeepTheOthers() {
		JSortableTable table = table();
		DefaultTableModel model = (DefaultTableModel) table.getModel();
		// With no sorting set, view rows 1 and 2 are model rows Banana and null; removing Banana
		// must leave only the null row selected.
		table.setRowSelectionInterval(1, 2);
		model.removeRow(1);
		assertEquals(Arrays.asList((Object) null), selectedNames(table));

		// one event for two rows
		table.sortColumn(0, Boolean.TRUE);
		// After the ascending sort, the model holds beta, null, apple and Alpha, so removing index
		// 2 twice takes out apple and then Alpha, which were model rows 2 and 3.
		model.getDataVector().remove(2);
		model.getDataVector().remove(2);
		// A single event covers both deleted model rows, and the sorted view must drop exactly
		// those two rows.
		model.fireTableRowsDeleted(2, 3);
		assertEquals(Arrays.asList(null, "beta"), column(table, 0));
	}

	private static List<Object> selectedNames(JSortableTable table) {
		List<Object> names = new ArrayList<Object>();
		for (int row : table.getSelectedRows()) {
			names.add(table.getValueAt(row, 0));
		}
		return names;
	}

	@Test
	void clearingTheSortingRestoresModelOrder() {
		JSortableTable table = table();
		table.sortColumn(0, Boolean.TRUE);
		table.clearSorting();
		// The original model order is back, Banana included, because this test removes no rows.
		assertEquals(Arrays.asList("beta", "Banana", null, "apple", "Alpha"), column(table, 0));
	}
}
