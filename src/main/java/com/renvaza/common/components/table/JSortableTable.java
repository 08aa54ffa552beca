package com.renvaza.common.components.table;

import com.renvaza.common.utils.BooleanComparator;
import com.renvaza.common.utils.ImageIconComparator;
import com.renvaza.common.utils.InetAddressComparator;
import com.renvaza.common.utils.NumberComparator;
import com.renvaza.common.utils.StringComparator;
import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable whose rows can be sorted by clicking on the column headers or by
 * calling the sort methods.
 */
public class JSortableTable extends JTable
{
	/**
	 * Static, so it switches multiple editing for every table at once.
	 */
	public static boolean MULTIPLE_EDITING = false;
	private static Logger LOGGER = LogHelper.getLogger(JSortableTable.class
			.getName());

	private MouseListener headerMouseListener;

	private TableSorter sorter;
	/**
	 * If <code>true</code> the sorter will augment the sort list with all other
	 * columns in the right order.. Example: Three columns: State, Name, Type.
	 * User clicks on Name. Now the order list will be Name, Type, State.<br>
	 * Default is <code>true</code>
	 */
	private boolean sortFromAllColumns = true;
	private Hashtable<Class, Comparator> defaultComparatorsByColumnClass;
	private boolean unsortedAllowed;
	private boolean multipleSorting;
	private boolean sortingEnabled;
	/**
	 * If <code>true</code> the sorting is cleared when rows are inserted.
	 * Default is <code>true</code>.
	 */
	private static boolean clearSortingOnInsert = true;
	private static boolean clearSortingOnUpdate = true;
	/**
	 * If <code>true</code> the sorting is cleared when the whole table data
	 * changed. Otherwise the current sorting is re-applied and the selection
	 * is kept. Default is <code>true</code>.
	 */
	private static boolean clearSortingOnTableDataChange = true;

	/**
	 * These flags are static and apply to all tables.
	 */
	public static void setSortBehaviour(boolean clearSortingOnInsert,
			boolean clearSortingOnUpdate, boolean clearSortingOnTableDataChange)
	{
		JSortableTable.clearSortingOnInsert = clearSortingOnInsert;
		JSortableTable.clearSortingOnUpdate = clearSortingOnUpdate;
		JSortableTable.clearSortingOnTableDataChange = clearSortingOnTableDataChange;
	}

	public boolean isSortingEnabled()
	{
		return sortingEnabled;
	}

	public void setSortingEnabled(boolean sortingEnabled)
	{
		// Returning early keeps the header listener from being added twice.
		if (this.sortingEnabled == sortingEnabled) return;

		if (sortingEnabled)
		{

			getTableHeader().addMouseListener(getTableHeaderMouseListener());
		}
		else
		{
			getTableHeader().removeMouseListener(
					getTableHeaderMouseListener());
			// The list is replaced while sortingEnabled is still true, so sortColumns resets the
			// view to unsorted. With the flag set first, sortColumns would return early and the
			// old order would stay.
			setUnsortedAllowed(true);
			setSortList(new ArrayList<SortInfo>());
		}
		this.sortingEnabled = sortingEnabled;
		updateHeader();
	}

	private SortInfo getSortInfo(int column)
	{
		for (SortInfo info : sortList)
		{
			// Hidden entries are ignored, so a column sorted only as a hidden criterion counts as
			// unsorted.
			if (info.col == column && !info.hide) return info;
		}
		return null;
	}

	public boolean isMultipleSorting()
	{
		return multipleSorting;
	}

	public void setMultipleSorting(boolean b)
	{
		this.multipleSorting = b;
		// Multiple sorting needs the unsorted state so a third click can take a column out.
		// setUnsortedAllowed(false) turns it off again, keeping the two consistent.
		if (isMultipleSorting()) setUnsortedAllowed(true);
	}

	/**
	 * Arranged columns, current sorting criteria.
	 */
	private List<SortInfo> sortList = new Vector<SortInfo>();

	/**
	 * Removes only the first entry for the column.
	 */
	private synchronized void removeSortInfo(int column)
	{
		ListIterator itera = sortList.listIterator();
		while (itera.hasNext())
		{
			if (((SortInfo) itera.next()).col == column)
			{
				itera.remove();
				break;
			}
		}
	}

	private synchronized void removeHiddenSortInfo()
	{

		ListIterator itera = sortList.listIterator();
		while (itera.hasNext())
		{
			if (((SortInfo) itera.next()).hide) itera.remove();
		}
	}

	public JSortableTable(TableModel dm, boolean isSortable)
	{
		super(dm);
		init();
		// The flag sets whether the unsorted state is allowed.
		setUnsortedAllowed(isSortable);
	}

	public JSortableTable(TableModel dm)
	{
		super(dm);
		init();
	}

	public JSortableTable()
	{
		super();
		init();
	}

	// Sort first column in initial state.
	public void initialSort()
	{
		LOGGER.fine("");
		// Throws IllegalArgumentException if the model has no columns.
		sortColumn(0, Boolean.TRUE);
	}

	/***
	 * Sets the current sort. Columns at the lower part of the list are more
	 * minorly sorted than those in the upper part of the list.
	 */
	public synchronized void sortColumns(List list)
	{
		if (!sortingEnabled) return; // nothing to do

		LOGGER.fine("");
		if (getModel() == null)
			throw new IllegalArgumentException("No tablemodel set");

		// An open edit is committed while rows still have their old view positions, so the value
		// goes into the right model row.
		if (isEditing()) getCellEditor().stopCellEditing();

		Comparator comparators[] = new Comparator[list.size()];
		// Comparators are looked up from the column class on every sort, so a changed default
		// comparator takes effect at the next sort.
		for (SortInfo info : (List<SortInfo>) list)
			info.comparator = getComparator(info.col);

		// The selection is kept as model rows, so the same rows stay selected after they move.
		List modelSelection = getModelSelection();

		if (sortingEnabled) sorter.sort(list);

		// JUST send out a notification, rather than budge to a
		// tablemodelevent.
		repaint();
		updateHeader();

		setSelectedModelIndices(modelSelection);
	}

	private void updateHeader()
	{
		if (getTableHeader() != null)
		{
			getTableHeader().revalidate();
			getTableHeader().repaint();
		}
	}

	/**
	 * Selects the given model indices. Unselects all other rows.
	 */
	public void setSelectedModelIndices(List modelIndices)
	{
		ListSelectionModel model = getSelectionModel();
		// Unselect. Do not touch selection which is already correct
		int[] viewIndices = getSelectedModelRows();
		for (int i = 0; i < viewIndices.length; i++)
		{
			int modelIndex = viewIndices[i];
			Integer wrapped = new Integer(modelIndex);
			int viewIndex = convertRowIndexToView0(modelIndex);
			if (!modelIndices.contains(wrapped)
					&& model.isSelectedIndex(viewIndex))
			{
				model.removeSelectionInterval(viewIndex, viewIndex);
			}
		}

		// Select
		Iterator<Integer> itera = modelIndices.iterator();
		while (itera.hasNext())
		{
			int vi = convertRowIndexToView0(itera.next());

			// model row does not exist any longer
			if (vi >= getRowCount()) continue;

			if (!model.isSelectedIndex(vi))
				model.addSelectionInterval(vi, vi);
		}
	}

	private List<Integer> getModelSelection()
	{
		int[] viewIndices = getSelectedModelRows();
		List modelSelection = new ArrayList();
		for (int i = 0; i < viewIndices.length; i++)
		{
			modelSelection.add(new Integer(viewIndices[i]));
		}
		return modelSelection;
	}

	private void shiftSelection(List<Integer> selection, int startRow,
			int direction)
	{
		List backup = new ArrayList(selection);
		selection.clear();
		Iterator itera = backup.iterator();
		while (itera.hasNext())
		{
			int row = ((Integer) itera.next()).intValue();
			// Example: selection [2, 5], startRow 3, direction +1 gives [2, 6].
			selection.add(new Integer(row + (row >= startRow ? direction : 0)));
		}
	}

	/**
	 * 
	 * @param col
	 * @param ascending
	 *            . Can be null in order to set no order.
	 */
	public synchronized void sortColumn(int col, Boolean ascending)
	{
		LOGGER.fine("ColumnIndex: " + col + ", Ascending: " + ascending);
		if (getModel().getColumnCount() <= col)
			throw new IllegalArgumentException("Tablemodel has no column "
					+ col);

		sortList.clear();
		// A null ascending leaves the list empty, which unsorts the table.
		if (ascending != null) sortList.add(new SortInfo(col, ascending
				.booleanValue()));
		// Add the other columns as hidden sort criteria.
		if (ascending != null && isSortFromAllColumns() && !isMultipleSorting())
		{
			// Example: with 3 columns, sorting column 1 adds hidden entries for columns 2 and 0,
			// in that order.
			int nextCol = col;
			nextCol = nextColumn(nextCol);
			for (int i = 0; i < getModel().getColumnCount() - 1; i++)
			{
				sortList.add(new SortInfo(nextCol, ascending.booleanValue(),
						true));
				nextCol = nextColumn(nextCol);
			}
		}
		sortColumns(sortList);
	}

	private void copyContentsToSystemClipboard()
	{
		try
		{
			// Copy the selected rows to the clipboard
			int[] selection = getSelectedRows();
			Arrays.sort(selection);
			StringBuffer sb = new StringBuffer();
			// Each selected row becomes one line of rendered texts, each text followed by a tab.
			// Check boxes give "X" or "-". Other renderers add only the tab.
			for (int rowCounter = 0; rowCounter < getModel().getRowCount(); rowCounter++)
			{
				if (Arrays.binarySearch(selection, rowCounter) >= 0)
				{
					for (int colCounter = 0; colCounter < getModel()
							.getColumnCount(); colCounter++)
					{
						Component comp = getCellRenderer(rowCounter,
								colCounter).getTableCellRendererComponent(this,
								getValueAt(rowCounter, colCounter), false,
								false, rowCounter, colCounter);
						if (comp instanceof JLabel) sb
								.append(((JLabel) comp).getText());
						else if (comp instanceof JCheckBox) sb
								.append((((JCheckBox) comp).isSelected()) ? "X"
										: "-");
						sb.append('\t');
					}
					sb.append('\n');
				}
			}
			StringSelection ss = new StringSelection(sb.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,
					null);
		}
		catch (SecurityException se)
		{
			JOptionPane
					.showMessageDialog(
							this,
							"Security-Exception, can't copy to system-Clipboard.\nAdd Permissions with policyTool from Java");
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this,
					"Exception, can't copy to system-Clipboard: " + e);
		}
	}

	private void init()
	{
		sorter = new HeapSorter(this);
		/*
		 * ctrl-c keeps the existing copy action of the JTable and additionally
		 * copies the rendered contents of the selected rows to the system
		 * clipboard.
		 */
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke keyctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C,
				Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		// The copy action already bound to the key is kept and runs before the system clipboard
		// copy.
		final Action oldctrlcAction = getActionMap().get(
				im.get(keyctrlc));
		AbstractAction myctrlcAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				oldctrlcAction.actionPerformed(e);
				copyContentsToSystemClipboard();
			}
		};
		getActionMap().put(im.get(keyctrlc), myctrlcAction);

		// Header clicks and sort entries use view column indices. With reordering off, these equal
		// the model column indices.
		getTableHeader().setReorderingAllowed(false);
		// Must come after the sorter is created, since enabling sorts through it.
		setSortingEnabled(true);
	}

	protected MouseListener getTableHeaderMouseListener()
	{
		// One instance is created lazily, so removeMouseListener removes the same listener that
		// was added.
		if (headerMouseListener == null)
			headerMouseListener = new TableMouseListener();
		return headerMouseListener;
	}

	/**
	 * Applies the component orientation of the table to the rendered
	 * component.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column)
	{
		Component newOne = super.prepareRenderer(renderer, row, column);
		if (newOne != null)
		{
			newOne.setComponentOrientation(getComponentOrientation());
		}
		return newOne;
	}

	public void columnMoved(TableColumnModelEvent e)
	{
		super.columnMoved(e);
		if (LOGGER.isLoggable(Level.FINEST))
			LOGGER.finest("From Index: " + e.getFromIndex() + ", toIndex: "
					+ e.getToIndex());
		// Change columns as well.
		if (e.getFromIndex() != e.getToIndex())
		{
			Iterator itera = sortList.iterator();
			while (itera.hasNext())
			{
				SortInfo si = (SortInfo) itera.next();
				// Swaps the indices of the two moved columns in all sort entries, hidden ones
				// included.
				if (si.col == e.getToIndex())
				{
					// Replace old column index with new one
					si.col = e.getFromIndex();
				}
				else if (si.col == e.getFromIndex())
					si.col = e.getToIndex();
			}
		}

	}

	private void setHeaderRenderer()
	{

		TableCellRenderer rend = getTableHeaderCellRenderer();
		Enumeration columns = getColumnModel().getColumns();
		while (columns.hasMoreElements())
		{
			((TableColumn) columns.nextElement()).setHeaderRenderer(rend);
		}
		// All future columns shall have the new rendere as well.
		if (getTableHeader() != null)
		{
			// The default renderer is a separate instance from the one given to the existing
			// columns.
			getTableHeader().setDefaultRenderer(getTableHeaderCellRenderer());
		}
	}

	/**
	 * Contains a mapping from the column class to Comparator.
	 * 
	 */
	protected Hashtable<Class, Comparator> getDefaultComparatorsByColumnClass()
	{
		if (defaultComparatorsByColumnClass == null)
		{
			defaultComparatorsByColumnClass = new Hashtable<Class, Comparator>();
		}
		return defaultComparatorsByColumnClass;
	}

	protected void createDefaultComparators()
	{
		// The lookup walks up the superclasses, so e.g. Integer and Double columns use the Number
		// comparator.
		setDefaultComparator(String.class, new StringComparator());
		setDefaultComparator(Number.class, new NumberComparator());
		setDefaultComparator(Date.class, new DateComparator());
		setDefaultComparator(Calendar.class, new DateComparator());
		setDefaultComparator(InetAddress.class, new InetAddressComparator());
		setDefaultComparator(ImageIcon.class, new ImageIconComparator());
		setDefaultComparator(Boolean.class, new BooleanComparator());
	}

	public int getSortPriority(int col)
	{
		if (isMultipleSorting())
		{
			// The priority is the 1-based position in the sort list, with hidden entries counted.
			// It is 0 when the column is not sorted or multiple sorting is off.
			int count = 1;
			Iterator itera = sortList.iterator();
			while (itera.hasNext())
			{
				SortInfo info = (SortInfo) itera.next();
				if (info.col == col) return count;
				count++;
			}
			return 0;
		}
		else
			return 0;
	}

	public Boolean isAscendingSort(int col)
	{
		if (sortList == null) return null;
		Iterator itera = sortList.iterator();
		while (itera.hasNext())
		{
			SortInfo info = (SortInfo) itera.next();
			if (info.col == col && !info.hide)
			{
				return new Boolean(info.ascending);
			}
		}
		return null;
	}

	/**
	 * Allows multiple editing.
	 */
	public void editingStopped(ChangeEvent e)
	{
		if (MULTIPLE_EDITING)
		{
			// Read before super.editingStopped, which removes the editor and resets these to -1.
			int editingRow = getEditingRow();
			int editingCol = getEditingColumn();
			super.editingStopped(e);
			if (editingRow != -1 && editingCol != -1)
			{
				Object toPropagate = getValueAt(editingRow, editingCol);
				int[] selectedRows = getSelectedRows();
				for (int ii = 0; ii < selectedRows.length; ii++)
				{
					// The edited value is copied to the other selected rows in the same column,
					// but only where the cell is editable.
					if (selectedRows[ii] != editingRow
							&& isCellEditable(selectedRows[ii], editingCol))
						setValueAt(toPropagate, selectedRows[ii], editingCol);
				}
			}
			repaint();
		}
		else
		{
			super.editingStopped(e);
		}
	}

	public Comparator getDefaultComparator(Class columnClass)
	{
		if (columnClass == null) return null;

		Object comp = getDefaultComparatorsByColumnClass().get(columnClass);
		if (comp != null)
			return (Comparator) comp;

		// Interfaces are not searched. The walk ends with null after Object.
		return getDefaultComparator(columnClass.getSuperclass());
	}

	public void setDefaultComparator(Class columnClass, Comparator comparator)
	{
		getDefaultComparatorsByColumnClass().put(columnClass, comparator);
	}

	protected TableCellRenderer getTableHeaderCellRenderer()
	{
		return new SortableTableHeaderRenderer();
	}

	/**
	 * Controls whether the unsorted state is available when clicking on a
	 * column header. Disallowing it also turns off multiple sorting.
	 */
	public void setUnsortedAllowed(boolean b)
	{
		this.unsortedAllowed = b;
		if (!b)
		{
			setMultipleSorting(false);
		}
	}

	public boolean isUnsortedAllowed()
	{
		return unsortedAllowed;
	}

	public synchronized void clearSorting()
	{
		// The selection is read as model rows before the sorter is cleared, so it can be restored
		// afterwards.
		List selection = getModelSelection();

		LOGGER.fine("");
		if (sortList != null) sortList.clear();
		if (sorter != null) sorter.clear();
		// JUST send out a notification, rather than budge to a
		// tablemodelevent.
		if (getTableHeader() != null)
		{
			getTableHeader().revalidate();
			getTableHeader().repaint();
		}
		setSelectedModelIndices(selection);
	}

	/** Returns the comparator for a particular column. */
	public Comparator getComparator(int col)
	{
		return getDefaultComparator(getColumnClass(col));
	}

	private int nextColumn(int col)
	{
		// Wraps around: after the last column comes column 0.
		if ((col + 1) == getModel().getColumnCount()) col = 0;
		else
			col++;
		return col;
	}

	public Object getValueAt(int row, int column)
	{
		// Callers pass view rows; the sorter maps them to model rows. setValueAt and
		// isCellEditable do the same.
		int modelRow = convertRowIndexToModel0(row);
		Object o = super.getValueAt(modelRow, column);
		if (LOGGER.isLoggable(Level.FINEST)) LOGGER.finest("Row/Column: " + row
				+ "/" + column + ", ModelRow: " + modelRow + " returns: " + o);
		return o;
	}

	public void setValueAt(Object aValue, int row, int column)
	{
		row = convertRowIndexToModel0(row);
		super.setValueAt(aValue, row, column);
	}

	public boolean isCellEditable(int row, int column)
	{
		row = convertRowIndexToModel0(row);
		return super.isCellEditable(row, column);
	}

	/**
	 * Returns the value in the given column of the given row. Contrary to the
	 * contract of the JTable, the row is not interpreted as index into the
	 * sorted view, but as index into the underlying table model.
	 */
	public Object getUnsortedValueAt(int row, int col)
	{
		return super.getValueAt(row, col);
	}

	/**
	 * Converts the given row to the row of the sorter, which contains the
	 * indices of the sorted order.
	 */
	public int convertRowIndexToModel0(int row)
	{
		return sorter.convertRowIndexToModel(row);
	}

	public int convertRowIndexToView0(int row)
	{
		return sorter.convertRowIndexToView(row);
	}

	/**
	 * @return not the selected view rows, but the selected model rows
	 */
	public int[] getSelectedModelRows()
	{
		int[] selectedView0 = getSelectedRows();
		int[] selectedModel0 = new int[selectedView0.length];

		for (int i = 0; i < selectedView0.length; i++)
		{
			selectedModel0[i] = convertRowIndexToModel0(selectedView0[i]);
		}
		return selectedModel0;
	}

	/**
	 * Returns the model row at the given point, or a negative value if there
	 * is no row.
	 */
	public int modelRowAtPoint(Point p)
	{
		int row0 = rowAtPoint(p);
		// A negative row, such as -1 for a point below the last row, is passed on unchanged.
		return (row0 < 0) ? row0 : convertRowIndexToModel0(row0);
	}

	private String getTypeDescription(int type)
	{
		switch (type)
		{
			case TableModelEvent.DELETE:
				return "delete";
			case TableModelEvent.INSERT:
				return "insert";
			case TableModelEvent.UPDATE:
				return "update";
			default:
				return "unknown";
		}
	}

	public boolean isSorted(int col)
	{
		return isAscendingSort(col) != null;
	}

	/**
	 * Keeps the sorter in sync with changes of the model. Depending on the
	 * sort behaviour the sorting is cleared, re-applied, or the changed rows
	 * are inserted, updated or deleted one by one.
	 */
	public void tableChanged(TableModelEvent e)
	{
		int lastRow = e.getLastRow();
		int firstRow = e.getFirstRow();

		if (LOGGER.isLoggable(Level.FINE))
		{
			LOGGER.fine("Type: " + getTypeDescription(e.getType())
					+ ", Column: " + e.getColumn() + ", FirstRow: "
					+ e.getFirstRow() + ", LastRow: " + e.getLastRow());
		}

		// First row 0 and last row Integer.MAX_VALUE are what a "whole data changed" event
		// carries.
		boolean wholeTableChanged = (firstRow == 0 && lastRow == Integer.MAX_VALUE);
		boolean structureChanged = SwingTableUtilities
				.isTableStructureChanged(e);
		boolean clearOnInsert = clearSortingOnInsert
				&& e.getType() == TableModelEvent.INSERT;

		// isSortFromAllColumns makes every column a sort criterion, so any update can change the
		// order. An ALL_COLUMNS update counts as sorted only through that flag.
		boolean clearOnUpdate = clearSortingOnUpdate
				&& e.getType() == TableModelEvent.UPDATE
				&& (isSorted(e.getColumn()) || isSortFromAllColumns());

		// Taken before the change, so it still holds model rows from before any insert or delete.
		List modelSelection = getModelSelection();

		if (structureChanged || (wholeTableChanged && clearSortingOnTableDataChange) || clearOnInsert || clearOnUpdate)
		{
			clearSorting();

			// unselects if not selected any longer.
			super.tableChanged(e);
			// create new renderers/header comparators
			if (structureChanged)
			{
				// A new structure may bring new columns and column classes, so renderers and
				// comparators are made again.
				setHeaderRenderer();
				createDefaultComparators();
			}
		}
		else if (wholeTableChanged)
		{
			if (sortingEnabled)
			{
				// Re-sorted before the JTable is told, so it repaints in the sorted order.
				sorter.sort(sortList);
			}
			super.tableChanged(e);
			setSelectedModelIndices(modelSelection);
		}
		else
		{
			TableModel source = (TableModel) e.getSource();
			int flag = e.getType();
			int row = firstRow;
			while (row <= lastRow)
			{
				// Each delete moves the following rows up by one, so every step removes row
				// firstRow. Example: deleting rows 3 to 5 removes model row 3 three times.
				int modelRow = (flag == TableModelEvent.DELETE) ? firstRow : row;
				switch (flag)
				{
					case TableModelEvent.UPDATE:
					{
						int viewRow = convertRowIndexToView0(row);
						super.tableChanged(new TableModelEvent(source, viewRow,
								viewRow, TableModelEvent.ALL_COLUMNS, flag));
						sorter.updateRow(row, e.getColumn());
						break;
					}
					case TableModelEvent.DELETE:
						sorter.deleteRow(modelRow);
						modelSelection.remove(new Integer(modelRow));
						shiftSelection(modelSelection, modelRow, -1);
						getSelectionModel().removeSelectionInterval(modelRow, modelRow);
						break;
					case TableModelEvent.INSERT:
						// Rows are inserted one at a time in ascending order, and the selection
						// shifts after each one.
						sorter.insertRow(row);
						shiftSelection(modelSelection, row, +1);
						break;
				}
				int viewRow = convertRowIndexToView0(modelRow);
				super.tableChanged(new TableModelEvent(source, viewRow,
						viewRow, TableModelEvent.ALL_COLUMNS, flag));
				setSelectedModelIndices(modelSelection);
				row++;
			}
		}
	}

	/**
	 * If <code>true</code> the sorter will augment the sort list with all other
	 * columns in the right order.. Example: Three columns: State, Name, Type.
	 * User clicks on Name. Now the order list will be Name, Type, State.<br>
	 * Default is <code>true</code>
	 */
	public void setSortFromAllColumns(boolean sortFromAllColumns)
	{
		this.sortFromAllColumns = sortFromAllColumns;
	}

	public boolean isSortFromAllColumns()
	{
		return sortFromAllColumns;
	}

	public List<SortInfo> getSortList()
	{
		// A copy, so callers cannot change the sort criteria through it.
		return new Vector<SortInfo>(sortList);
	}

	public void setSortList(List<SortInfo> list)
	{
		// The given list is kept, not copied, and the table is re-sorted with it at once.
		this.sortList = list;
		sortColumns(this.sortList);
	}

	/**
	 * Gives out warnings to the system out stream and the log, if a column
	 * class or base class has no comparator set.
	 */
	public void checkForMissingComparators()
	{
		try
		{
			// Any exception ends the check without a message.
			for (int i = 0; i < getModel().getColumnCount(); i++)
			{
				Class c = getModel().getColumnClass(i);
				if (getDefaultComparator(c) == null)
				{
					String message = "Column <" + getModel().getColumnName(i)
							+ ">. " + "No comparator set for class: "
							+ c.getName();
					System.out.println(message);
					LOGGER.warning(message);
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Sort criterion for one column.
	 */
	public static class SortInfo
	{
		/**
		 * A column index; the comparator is filled in by sortColumns.
		 */
		int col;
		boolean ascending;
		Comparator comparator;
		/**
		 * If set to true, then the sort info will not be visible on the header.
		 * Used to add default sort rows to the table.
		 */
		boolean hide;

		public SortInfo(int col, boolean ascending)
		{
			super();
			this.col = col;
			this.ascending = ascending;
		}

		public SortInfo(int col, boolean ascending, boolean hide)
		{
			super();
			this.col = col;
			this.ascending = ascending;
			this.hide = hide;
		}
	}

	// Sorts on header clicks and resizes a column on a double click at its
	// header edge.
	class TableMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			int viewIndex = getTableHeader().columnAtPoint(e.getPoint());
			int modelIndex = convertColumnIndexToModel(viewIndex);
			if (LOGGER.isLoggable(Level.FINE))
				LOGGER.fine("MouseEvent, X:" + e.getX() + ", Y: " + e.getY()
						+ ", ModelColumn: " + modelIndex
						+ ", ViewColumn:" + viewIndex);
			int width = 0;
			// Sums the widths up to and including the clicked column, then subtracts 1, giving the
			// x of its right edge. Example: widths 100 and 80 and a click at x = 178 in the second
			// column give 179 - 178 = 1, which counts as the edge.
			for (int viewCols = 0; viewCols <= viewIndex; viewCols++)
			{
				width += getColumnModel().getColumn(viewCols).getWidth();
			}
			width--;
			boolean onEdge = (width - e.getX()) < 3;
			if (onEdge)
			{
				LOGGER.fine("onEdge");
				if (e.getClickCount() == 2)
				{
					// A click beyond the last column yields -1 and counts as on the edge, so this
					// return keeps it from resizing.
					if (modelIndex < 0) return;
					SwingTableUtilities
							.setPreferredWithForColumnFromHeaderAndContent(
									JSortableTable.this, viewIndex);
				}
			}
			else
			{
				LOGGER.fine("Sort ViewColumn: " + viewIndex);
				// Hidden entries are dropped first so only the visible criteria toggle. They are
				// added again below for the clicked column.
				removeHiddenSortInfo();
				/*
				 * We are not on the edge of the header, so we sort. One click
				 * on an header sorts in ascending order, another click sets
				 * decending order. The third click undoes the sorting, iff
				 * unsorted mode is allowed.
				 */
				SortInfo info = getSortInfo(viewIndex);
				if (info == null)
				{
					/*
					 * No sorting has been defined for this column. Insert a new
					 * sortInfo item.
					 */
					if (!isMultipleSorting()) sortList.clear();
					info = new SortInfo(viewIndex, true);
					sortList.add(info);
				}
				else if (info.ascending)
				{
					/*
					 * There is info for viewIndex in the sortList, set to
					 * descending as it was ascending. Like a toggle button.
					 */
					info.ascending = false;
				}
				else if (isUnsortedAllowed())
				{
					/*
					 * Column was descending, third click when unsorting is
					 * allowed.
					 */
					removeSortInfo(viewIndex);
				}
				else
					info.ascending = true;

				// info is still set after a third click removes the entry, so hidden entries are
				// added again. The clicked column then sorts as a hidden criterion only and shows
				// as unsorted.
				if (isSortFromAllColumns() && info != null
						&& !isMultipleSorting())
				{
					int nextCol = viewIndex;
					nextCol = nextColumn(nextCol);
					for (int i = 0; i < getModel().getColumnCount() - 1; i++)
					{
						sortList.add(new SortInfo(nextCol, info.ascending,
								true));
						nextCol = nextColumn(nextCol);
					}
				}

				sortColumns(sortList);
				SwingTableUtilities.increaseToPreferredWithForColumnFromHeader(
						JSortableTable.this, viewIndex);
			}
		}
	}
}
