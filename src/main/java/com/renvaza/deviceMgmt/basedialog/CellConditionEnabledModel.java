package com.renvaza.deviceMgmt.basedialog;

import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * Table model that has the ability to set certain cells of a table to read only
 * based on the current content of any cell. Concrete uses should call the
 * addCondition() method to add all conditions.
 * Uses SNMPCellEnabledModel to look up, for all cells, whether they need to be
 * enabled if the condition is not set.
 *
 * @see SNMPCellEnabledModel
 */
public class CellConditionEnabledModel extends SNMPCellEnabledModel
{
    /**
     * Conditions are tried in the order they were added.
     */
    private List<Condition> conditionList = new Vector<Condition>();

    /**
     * Add one table cell condition to the list of conditions. This method is
     * normally called by implementing classes only.
     *
     * @param condition the table cell condition, may not be null
     */
    public void addCondition(Condition condition)
    {
        conditionList.add(condition);
    }

    /**
     * Check if a table cell is editable.
     *
     * @param model the table model, may not be null
     * @param row the row of the requested cell >= 0
     * @param column the column of the requested cell >= 0
     * @return state of editable, true means editable
     * @see com.renvaza.deviceMgmt.basedialog.SNMPCellEnabledModel#isCellEditable(javax.swing.table.TableModel, int, int)
     */
    @Override
    public Boolean isCellEditable(TableModel model, int row, int column)
    {
        Boolean result;

        for (Condition condition : conditionList)
        {
            // The first condition for a column decides alone. Later conditions for the same
            // column, and the superclass rule, are never consulted for it.
            if (condition.getDestinationColumn() == column)
            {
                return condition.evaluate(model, row);
            }
        }
        result = super.isCellEditable(model, row, column);

        return result;
    }

    /**
     * This class represents a table cell condition. With the help of this class
     * it is possible to define a certain behavior of an table cell depending on
     * the content of some other cell. If the source cell contains one of a set
     * of values, then the target cell of the condition is editable, otherwise
     * it is read only.
     */
    public static class Condition
    {
        /*
         * Column that will be evaluated for the containment of one of the
         * source values.
         */
        int sourceColumn;

        /*
         * Values that may be in the source column so that the destination cell
         * will be editable.
         */
        Object[] sourceValues;

        /* Destination column for this condition */
        int destinationColumn;

        /**
         * Constructs a condition with an evaluation of which source column, a
         * list of source values and a target cell that may be set to read
         * only.
         *
         * @param sourceColumn - source column that has to be evaluted for values
         * @param sourceValues - array of values whose presence in the source
         *                 column mark the condition as true
         * @param destinationColumn - destination column of the condition, that
         *                 is editable only if the condition is fulfilled
         */
        public Condition(int sourceColumn,
                         Object[] sourceValues,
                         int destinationColumn)
        {
            this.sourceColumn = sourceColumn;
            // The array reference is stored as given, so later changes to the caller's array
            // change this condition.
            this.sourceValues = sourceValues;
            this.destinationColumn = destinationColumn;
        }

        /**
         * Return the destination column, that will be setable read only
         *
         * @return int - a column index
         */
        public int getDestinationColumn()
        {
            return destinationColumn;
        }

        /**
         * Return the source column, that will be evaluated for the containment
         * of a value
         *
         * @return int - a column index
         */
        public int getSourceColumn()
        {
            return sourceColumn;
        }

        /**
         * Return if one of the values in this cell is contained in the list of
         * values.
         *
         * @param option one of the column values
         * @return true if the value is in the list of values
         */
        public boolean containsValue(Object option)
        {
            for (int i = 0; i < sourceValues.length; i++)
            {
                // Matching uses each listed value's equals. A null cell never matches, and the
                // types must agree: Integer 1 does not equal Long 1.
                if (sourceValues[i].equals(option))
                {
                    return true;
                }
            }
            return false;
        }

        /* Evaluate the state of this condition */
        private boolean evaluate(TableModel model, int row)
        {
            // Only the source column of the same row is read; the destination cell's own value
            // plays no part.
            return containsValue(model.getValueAt(row, sourceColumn));
        }
    }
}
