package com.renvaza.common.components.table;

import com.renvaza.common.utils.logging14.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a decorator for a table. It helps the control view as it is when
 * sorting a specific column.
 * 
 * @see javax.swing.table.TableModel
 * 
 */
class HeapSorter implements TableSorter
{
  private static Logger LOGGER = LogHelper.getLogger(HeapSorter.class.getName());

  private boolean sortWithTableCache = false;
  // ~ Instance fields
  // ------------------------------------------------------------------------

  private JSortableTable table;

  /**
   * Mapping from view index to model index. arraylist contains Integer objects.
   */
  private List map;

  /**
   * This is set by sort(). insertRow relies on it whenever the map is non-null.
   */
  private SortInfoComparator sortInfoComparator;

  // ~ Constructors
  // -----------------------------------------------------------------------

  /**
   * Constructor for HeapSorter
   */
  public HeapSorter(final JSortableTable table)
  {
    this.table = table;
  }

  /**
   * Shortcut for TableModelListener changed (view and model have same structure
   * than)
   * 
   * @param row
   * @param column
   */
  public synchronized void updateRow(final int row, final int column)
  {
    // A row is only placed again when a changed column takes part in the sort, because edits to
    // other columns cannot move it.
    if (sortInfoComparator == null || sortInfoComparator.sortFromColumn(column))
    {
      // Delete comes before insert so the index shifts cancel out. Other entries keep their model
      // indexes, and the row is placed again by its new values.
      deleteRow(row);
      insertRow(row);
    }
  }

  /**
   * 
   * @param modelRow
   */
  public synchronized void deleteRow(final int modelRow)
  {
    // Row deleted
    if (isSorted() && map.size() > 0)
    {
      // The Integer argument selects List.remove(Object), so the entry for that model row is
      // removed, not a view position. Higher model indexes then drop by one: removing 2 from
      // [4,2,0,3] gives [3,0,2].
      LOGGER.fine("Model deleteRow: " + modelRow);
      dumpMap("deleteRow");
      // remove
      map.remove(new Integer(modelRow));
      // modify all values with larger index
      for (int i = 0; i < map.size(); i++)
      {
        int modelIndex = (Integer) map.get(i);
        if (modelIndex > modelRow)
        {
          map.set(i, new Integer(modelIndex - 1));
        }
      }
      dumpMap("deleteRow");
    }
  }

  /**
   * 
   * @param modelRow
   */
  public synchronized void insertRow(final int modelRow)
  {
    // Row inserted
    if (isSorted() && modelRow < map.size() + 1)
    {
      // Indexes at or above modelRow are shifted up first so the new row's index is free.
      // Inserting 1 into [2,0,1] gives [3,0,2] before placement. The binary search needs the map
      // already ordered by sortInfoComparator.
      LOGGER.fine("Model insertRow: " + modelRow);
      dumpMap("insertRow");
      // Increment all values with larger index
      for (int i = 0; i < map.size(); i++)
      {
        int modelIndex = (Integer) map.get(i);
        if (modelIndex >= modelRow)
        {
          map.set(i, new Integer(modelIndex + 1));
        }
      }
      // and insert new at correct place
      final Integer IntModelRow = new Integer(modelRow);
      int index = Collections.binarySearch(map, IntModelRow, sortInfoComparator);
      // A negative result encodes the insertion point as -(point)-1. An exact match inserts before
      // that entry.
      if (index < 0)
        map.add(-index - 1, IntModelRow);
      else
        map.add(index, IntModelRow);
      dumpMap("insertRow");
    }
  }

  /**
   * Clears sort. Table is now in original order.
   */
  public synchronized void clear()
  {
    LOGGER.fine("");
    map = null;
  }

  /**
   * Initializes map with model order
   */
  private void init()
  {
    int rows = table.getRowCount();
    if (LOGGER.isLoggable(Level.FINE))
      LOGGER.fine("Rows: " + rows);
    map = new ArrayList();
    for (int index = 0; index < rows; index++)
    {
      map.add(new Integer(index));
    }
  }

  /**
   * returns if 'this' is in sorted state
   */
  private boolean isSorted()
  {
    // A null map is the unsorted state, in which view and model indexes are the same.
    return map != null;
  }

  /**
   * 
   * @return model row index for specified view row index
   */
  public synchronized int convertRowIndexToModel(final int viewIndex)
  {
    try
    {
      // An index outside the map also falls back to itself after the stack trace.
      return isSorted() ? ((Integer) map.get(viewIndex)).intValue() : viewIndex;
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return viewIndex;
  }

  public int convertRowIndexToView(int modelIndex)
  {
    int viewIndex = modelIndex;

    if (isSorted())
    {
      // A model index missing from the map is returned unchanged.
      int index = map.indexOf(new Integer(modelIndex));
      if (index >= 0)
      {
        viewIndex = index;
      }
    }
    return viewIndex;
  }

  /**
   * Sets table sorting
   */
  public synchronized void sort(List sortInfoList)
  {
    if (LOGGER.isLoggable(Level.FINE))
      LOGGER.fine("");
    if (sortInfoList.size() == 0)
    {
      LOGGER.fine("Clear sort, sortList has 0 elements");
      clear();
    }
    else
    {
      int rows = table.getRowCount();
      if (LOGGER.isLoggable(Level.FINE))
        LOGGER.fine("Rows: " + rows);
      // init mapping table
      map = new ArrayList();
      // The map starts in identity order so every model row appears exactly once before sorting.
      for (int index = 0; index < rows; index++)
      {
        map.add(new Integer(index));
      }
      if (LOGGER.isLoggable(Level.FINE))
        LOGGER.fine("SortList has " + sortInfoList.size() + " elements");

      sortInfoComparator = new SortInfoComparator(sortInfoList);
      Collections.sort(map, sortInfoComparator);
      dumpMap("sort: ");
    }
  }

  private void dumpMap(String msg)
  {
    // The dump is built only when FINER is enabled and a mapping exists.
    if (LOGGER.isLoggable(Level.FINER) && isSorted())
    {
      StringBuffer mapping = new StringBuffer(msg + "\n");
      int viewIndex = 0;
      for (Iterator it = map.iterator(); it.hasNext();)
      {
        mapping.append("View " + viewIndex + " = Model " + it.next() + "\n");
        viewIndex++;
      }
      LOGGER.finer(mapping.toString());
    }
  }

  // ~ Inner Classes
  // --------------------------------------------------------------------------

  /**
   * This class compares the two model indexes according to sortInfo list.
   * 
   */
  private class SortInfoComparator implements Comparator
  {
    // ~ Instance fields
    // -------------------------------------------------------------------

    private List sortInfoList;

    // ~ Constructors
    // ---------------------------------------------------------------

    /**
     * Constructor for SortInfoComparator.
     */
    SortInfoComparator(List sortInfoList)
    {
      this.sortInfoList = sortInfoList;
    }

    public boolean sortFromColumn(int column)
    {
      Iterator it = sortInfoList.iterator();
      while (it.hasNext())
      {
        JSortableTable.SortInfo si = (JSortableTable.SortInfo) it.next();
        if (si.col == column)
          return true;
      }
      return false;

    }
    // ~ Methods
    // ----------------------------------------------------------------------

    /**
     * Compares objects.
     * 
     * @param obj1
     *          an Integer model index
     * @param obj2
     *          an Integer model index
     * 
     * @return an int < 0 if obj1 is less than obj2, 0 if they are equal, and > 0
     *         otherwise
     */
    public int compare(Object obj1, Object obj2)
    {
      try
      {
        int modelIndex1 = ((Integer) obj1).intValue();
        int modelIndex2 = ((Integer) obj2).intValue();
        // Sort keys are tried in list order, and the first column whose values differ decides.
        for (Iterator it = sortInfoList.iterator(); it.hasNext();)
        {
          JSortableTable.SortInfo si = (JSortableTable.SortInfo) it.next();
          Object o1 = table.getUnsortedValueAt(modelIndex1, si.col);
          Object o2 = table.getUnsortedValueAt(modelIndex2, si.col);
          int result = si.comparator.compare(o1, o2);
          if (!si.ascending)
            result = -result;
          if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.finest("Col: " + si.col + ", Value of " + modelIndex1 + ": <" + o1 + "> Value of " + modelIndex2
                + ": <" + o2 + "> returns " + result);
          if (result != 0)
          {
            return result;
          }
        }
        // Integer.hashCode is the value itself, so rows equal on every key order by descending
        // model index. For rows 3 and 5 this gives 5 - 3 = 2, placing 5 first.
        return obj2.hashCode() - obj1.hashCode();
      } catch (Exception e)
      {
      }
      // Any exception, such as a non-Integer argument, makes the pair compare equal.
      return 0;
    }
  }

}
