package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.table.SwingTableUtilities;
import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.common.utils.ClassUtils;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.EditorUtilities;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellRenderer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.ObjectType;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Extension to {@link JTable} which is used in most sub dialogs
 * of the device management. It handles most content changes and 
 * actions which are common between those sub dialogs
 * 
 */
public class JTableExt extends JTable
{
    /**
     * The logger is named after the package of AbstractContainer, which is this same package.
     */
    protected static final Logger LOGGER = LogHelper
            .getLogger(AbstractContainer.class.getPackage()
                    .getName());

    /**
     * By default, REMOVE and DUPLICATE with no selected row show a message and are cancelled.
     */
    private boolean showErrorOnRemoveIfNoRowsSelected = true;
    private boolean multipleRowEdit = true;
    /**
     * DIRECT is the default, so CREATE passes through preAction without user data unless the mode
     * is changed.
     */
    private EntryMode entryMode = EntryMode.DIRECT;
    private EntryDialog entryDialog = new EntryDialog();
    /**
     * Keys are the column index that getCellRenderer receives. The entries are cleared only when
     * tableChanged sees a structure change.
     */
    private Map<Integer, TableCellRenderer> rendererCache;
    /**
     * Null means no preferred header height has been set, and correctHeader then leaves the header
     * alone.
     */
    private Integer preferredHeaderHeight;
    
    /**
     * Returns the cache of cell renderers per column, creating it on first use.
     */
    private Map<Integer, TableCellRenderer> getRendererCache()
    {
        // The map is created lazily and has no field initializer. JTable's constructor calls the
        // overridden setModel and tableChanged before this class's field initializers run, and a
        // lazily created map works at that point and is not reset afterwards.
        if (rendererCache == null)
        {
            rendererCache = new HashMap<Integer, TableCellRenderer>();
        }
        return rendererCache;
    }

    /**
     * Gets the EntryDialog which is used if the EntryMode is set to EntryDialog.
     *
     * @return the instance of {@link EntryDialog}
     */
    public EntryDialog getEntryDialog()
    {
        return entryDialog;
    }

    /**
     * Allows to switch off the error when no rows are selected.
     *
     * @param pShowErrorOnRemoveIfNoRowsSelected
     *            true to show an error if no rows are selected
     */
    public void setShowErrorOnRemoveIfNoRowsSelected(
            final boolean pShowErrorOnRemoveIfNoRowsSelected)
    {
        showErrorOnRemoveIfNoRowsSelected = pShowErrorOnRemoveIfNoRowsSelected;
    }

    /**
     * Property for copying edited values to all selected rows. By default true.
     *
     * @return true if value is spread to all selected rows. False otherwise.
     */
    public boolean isMultipleRowEdit()
    {
        return multipleRowEdit;
    }

    /**
     * Property for copying edited values to all selected rows. By default true.
     *
     * @param pMultipleRowEdit
     *            true if values should be spread
     */
    public void setMultipleRowEdit(final boolean pMultipleRowEdit)
    {
        multipleRowEdit = pMultipleRowEdit;
    }

    /**
     * {@inheritDoc}
     * <p>
     * By default: Get a {@link ObjectType} for the column. If the
     * column is no model column {@link TableCellChangedRenderer} is
     * used. For all other view columns the {@link TextCellRenderer}
     * is used and initialized with the syntax
     * and alignment of the snmp data.
     */
    @Override
    public TableCellRenderer getCellRenderer(final int pRow, final int pColumn)
    {
    	/*
    	 * This method is called very often. So we use a cache as much
    	 * as possible.
    	 */
    	TableCellRenderer cachedTableCellRenderer = getCachedRenderer(pColumn);
    	// A cached renderer wins even if a renderer is set on the column later. It is replaced
    	// only after the cache is cleared.
    	if (cachedTableCellRenderer != null)
    	{
    		return cachedTableCellRenderer;
    	}
    	
    	// Get explicitly defined cell renderer.
        TableCellRenderer computedTableCellRenderer = getColumnModel()
                .getColumn(pColumn).getCellRenderer();
        // A renderer set explicitly on the column takes priority and is cached like a computed
        // one.
        if (computedTableCellRenderer == null)
        {
            ObjectType element = getTableModel().getAttribute(
                    convertColumnIndexToModel(pColumn));

            // A null attribute means the column is not backed by an ObjectType.
            if (element == null)
            {
                computedTableCellRenderer = TableCellChangedRenderer.getInstance();
            }
            else
            {
                // use text cell renderer
                computedTableCellRenderer =
                        new TextCellRenderer<>(
                                EditorUtilities
                                        .getSyntaxConverter(element
                                                .getSyntax()),
                                EditorUtilities
                                        .getAlignmentForSyntax(element
                                                .getSyntax()));
            }
                        
        }
        addRendererToCache(pColumn, computedTableCellRenderer);
        return computedTableCellRenderer;
    }

    /**
     * This is called from getCellRenderer with the column index given there.
     */
    private TableCellRenderer getCachedRenderer(int pModelColumn)
	{
    	return getRendererCache().get(pModelColumn);
	}

    private void addRendererToCache(int pModelColumn, TableCellRenderer pRenderer)
	{
    	getRendererCache().put(pModelColumn, pRenderer);
	}

	/**
     * {@inheritDoc}
     * <p>
     * By default: Get a {@link ObjectType} for the column.
     * If the column is no model column the editor of {@link JTable}
     * is used. For enumerations a {@link ComboBoxCellEditor} is used,
     * otherwise a {@link TextCellEditor} initialized with the syntax of
     * the snmp data.
     */
    @Override
    public TableCellEditor getCellEditor(final int pRow, final int pColumn)
    {
        // Editors are not cached. Attribute columns get a new editor instance on every call.
        TableCellEditor computedTableCellEditor =  getColumnModel().getColumn(pColumn).getCellEditor();                
        if (computedTableCellEditor == null)
        {
            int column = convertColumnIndexToModel(pColumn);
            ObjectType element = getTableModel().getAttribute(column);
            
            if (element == null)
            {
                // Falls back to JTable's class-based default editor.
                computedTableCellEditor = super.getCellEditor(pRow, pColumn);
            }
            else
            {
            	// Enumerated syntaxes are edited with a combo box. All other syntaxes use a text
            	// editor that formats the MIB syntax.
            	if (element.getSyntax().isEnum())
            	{
            		 computedTableCellEditor = new ComboBoxCellEditor(element);

            	}
            	else
            	{
            		computedTableCellEditor = new TextCellEditor(new TextFieldFormat.MIBFormat(
                            element.getSyntax()));
            	}
            }

        }
        return computedTableCellEditor;
    }

    /**
     * Default constructor
     */
    public JTableExt()
    {
        // With a row sorter, view rows and model rows can differ, so row indices are converted
        // before they reach the model.
        setAutoCreateRowSorter(true);
        // Columns keep their preferred widths, and the table may become wider than its viewport.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Columns cannot be dragged, which keeps view column indices fixed for the renderer cache
        // and the model lookups.
        getTableHeader().setReorderingAllowed(false);

        // The header size is reapplied after each resize, because correctHeader depends on the
        // table width.
        addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent pE)
            {
                correctHeader(getSize());
            }
        });

    }

    /**
     * Sets the {@link AgentModel} which will be used for this table.
     *
     * @param pAgent
     *            the {@link AgentModel} to use
     */
    public void setAgent(final AgentModel pAgent)
    {
        getTableModel().setAgent(pAgent);
    }

    /**
     * Returns the {@link AgentModel} used by the table model.
     *
     * @return the {@link AgentModel} of this table
     */
    public AgentModel getAgent()
    {
        return (AgentModel) getTableModel().getAgent();
    }

    /**
     * Changes the entrymode.
     *
     * @param pEntryMode
     *            the entryMode
     *
     * @throws IllegalArgumentException
     *             if entrymode is not supported
     */
    public void setEntryMode(final EntryMode pEntryMode)
            throws IllegalArgumentException
    {
        // Null fails both comparisons, so it is rejected as well.
        if (pEntryMode == EntryMode.DIALOG
                || pEntryMode == EntryMode.DIRECT)
        {
            entryMode = pEntryMode;
        }
        else
        {
            throw new IllegalArgumentException("EntryMode " + pEntryMode
                    + " not supported!");
        }
    }

    /**
     * <table>
     * <tr>
     * <td><b>REMOVE / DUPLICATE</b></td>
     * <td>Checks if one or more rows are selected. If not an information-dialog
     * fades out the action (if enabled). Otherwise the selected model rows
     * are passed as user data.</td>
     * </tr>
     * <tr>
     * <td><b>MOVEUP</b></td>
     * <td>moves the selected rows up by one row.</td>
     * </tr>
     * <tr>
     * <td><b>MOVEDOWN</b></td>
     * <td>moves the selected rows down by one row.</td>
     * </tr>
     * <tr>
     * <td><b>CREATE</b></td>
     * <td>Checks the entry mode. If it is {@link EntryMode#DIALOG} a dialog
     * is shown where the user is able to enter some text. For other EntryModes
     * no modifications are done.</td>
     * </tr>
     * <tr>
     * <td><b>LOAD</b></td>
     * <td>checks if the table is modified and fades out if the user presses
     * no.</td>
     * </tr>
     * <tr>
     * <td>others</td>
     * <td>no modifications</td>
     * </tr>
     * </table>
     */
    public void preAction(final SNMPContainer.Action pAction)
    {
        LOGGER.fine(pAction.toString());
        switch (pAction.getOperation())
        {
            case LOAD:
                // The question is asked only when the model holds unsaved changes. Only NO cancels
                // the load; YES and closing the dialog both let it go on.
                if (getTableModel().isModified())
                {
                    int result = JOptionPane
                            .showConfirmDialog(this,
                                    BaseDialogUtilities
                                            .getString("infoDialog.tableIsQuestion.text"), //$NON-NLS-1$
                                    BaseDialogUtilities
                                            .getString("infoDialog.headerQuestion.text"), //$NON-NLS-1$
                                    JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.NO_OPTION)
                    {
                        pAction.setDoAction(false);
                    }
                    else
                    {
                        getTableModel().preAction(pAction);
                    }
                }
                else
                {
                    getTableModel().preAction(pAction);
                }
                break;
            case CREATE:
                if (entryMode == EntryMode.DIALOG)
                {
                    String index =
                            getEntryDialog().showIntegerTextDialog(
                                    EntryDialog.Type.CREATE, getParent());
                    // Null, from cancel or close, aborts the create. Any entered text is passed to
                    // the Oid constructor as it is.
                    if (index != null)
                    {
                        pAction.setUserData(new TableUserData(new Oid(
                                index)));
                    }
                    else
                    {
                        pAction.setDoAction(false);
                    }
                }
                break;
            case REMOVE:
            case DUPLICATE:
                // These are view indices and are converted to model rows below.
                int[] rows = getSelectedRows();
                // When the message is switched off, an empty selection goes on with an empty row
                // list.
                if (rows.length == 0 && showErrorOnRemoveIfNoRowsSelected)
                {
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    BaseDialogUtilities
                                            .getString(
                                                    "infoDialog.table.noRowsSelected.text")); //$NON-NLS-1$
                    pAction.setDoAction(false);
                }
                else
                {
                    // Convert the row indices from the view to the model
                    List<Integer> selectedRows = new ArrayList<Integer>();
                    for (int row : rows)
                    {
                        // getRowSorter is present because setAutoCreateRowSorter(true) is called
                        // in the constructor.
                        selectedRows.add(getRowSorter().convertRowIndexToModel(
                                row));
                    }
                    pAction.setUserData(new TableUserData(selectedRows));
                    // Set explicitly, so the action runs even if it was cancelled before.
                    pAction.setDoAction(true);
                }
                break;
            case MOVEUP:
                try
                {
                    // The move happens right here. doAction and postAction do not forward MOVEUP
                    // and MOVEDOWN to the model.
                    moveUp();
                }
                catch (IllegalArgumentException e)
                {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                    pAction.setDoAction(false);
                }
                break;
            case MOVEDOWN:
                try
                {
                    moveDown();
                }
                catch (IllegalArgumentException e)
                {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                    pAction.setDoAction(false);
                }
                break;
        }
    }

    /**
     * Calls the specific method to do the action on the model
     */
    public void doAction(final SNMPContainer.Action pAction) throws Exception
    {
        LOGGER.fine(pAction.toString());
        // Operations not listed here, such as MOVEUP and MOVEDOWN, never reach the model.
        switch (pAction.getOperation())
        {
            case LOAD:
            case CREATE:
            case REMOVE:
            case DUPLICATE:
            case WRITE:
                getTableModel().doAction(pAction);
                break;
        }
    }

    /**
     * Calls post action of the table model
     */
    public void postAction(final SNMPContainer.Action pAction)
    {
        LOGGER.fine(pAction.toString());
        switch (pAction.getOperation())
        {
            case LOAD:
            case CREATE:
            case REMOVE:
            case DUPLICATE:
            case WRITE:
                getTableModel().postAction(pAction);

                break;
        }
    }

    /**
     * Moves the selected row up.
     */
    private void moveUp()
    {
        int[] selectedRows = getSelectedRows();
        // Does nothing when no row is selected. The target is the row above the first selected
        // row; for example, selected rows 3 and 4 give target 2.
        if (selectedRows.length > 0)
            move(selectedRows, selectedRows[0] - 1);
    }

    /**
     * Moves the selected row down.
     */
    private void moveDown()
    {
        int[] selectedRows = getSelectedRows();
        // The target is the row below the last selected row; for example, selected rows 3 and 4
        // give target 5.
        if (selectedRows.length > 0)
            move(selectedRows, selectedRows[selectedRows.length - 1] + 1);
    }

    /**
     * Performs move. All selected rows (view) are moved to specified target row
     * (view). The selection model of this table is updated accordingly.
     *
     * @param pSelectedRows
     *            the selected rows to move.
     * @param pTargetRow
     *            Row in view where all data will be inserted.
     */
    private void move(int[] pSelectedRows, int pTargetRow)
    {
        boolean moveUp = (pTargetRow < pSelectedRows[0]);

        // Moving past the top (target -1) or past the bottom (target equal to the row count) does
        // nothing and shows no message.
        if (pTargetRow >= 0 && pTargetRow < getTableModel().getRowCount())
        {
            SwingTableUtilities.moveEditableData(getTableModel(),
                    pSelectedRows, pTargetRow);

            // Worked numbers: moving rows 3 and 4 up to target 2 selects rows 2 to 3, and moving
            // them down to target 5 selects 5 - 2 + 1 = 4 to 5.
            int first =
                    (moveUp ? pTargetRow : pTargetRow - pSelectedRows.length + 1);
            int last =
                    (moveUp ? pTargetRow + pSelectedRows.length - 1
                            : pTargetRow);

            // The moved rows are selected again, so repeated moves keep acting on the same rows.
            getSelectionModel().setSelectionInterval(first, last);
        }
    }

    /**
     * Returns a list of Oid's from the selected indices of the table.
     *
     * @return list of Oid's of the selected indices
     */
    public List<Oid> getSelectedIndices()
    {
        int[] rows = getSelectedRows();
        List<Oid> indexList = new ArrayList<Oid>();

        for (int row : rows)
        {
            // The view row is converted first, because sorting can change the row order.
            indexList.add(getTableModel().getEntryAtIndex(
                    convertRowIndexToModel(row)).getIndex());
        }

        return indexList;
    }

    /**
     * Returns true if only one row is selected.
     *
     * @return true if only one row is selected.
     */
    public boolean isOneRowSelected()
    {
        // Counts the selected rows by building the whole index list.
        return getSelectedIndices().size() == 1;
    }

    /**
     * Convenience method to return the table model of this JTable.
     *
     * @return the table model of this JTable
     */
    private MtTableModel getTableModel()
    {
        return (MtTableModel) getModel();
    }

    /**
     * Sets the model of this {@link JTableExt}.
     * In this method {@link #setPreferredTableSize()} will be triggered.
     * 
     * @param pModel
     *            the model to use
     */
    @Override
    public void setModel(TableModel pModel)
    {
        super.setModel(pModel);
        // Column sizes are recalculated for every new model.
        setPreferredTableSize();
    }

    /**
     * Sets the preferred column sizes of this table.
     */
    protected void setPreferredTableSize()
    {
        SwingTableUtilities.setPreferredColumnSize(this,
                false);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sets the preferred size to the element. 
     */
    @Override
    public void tableChanged(TableModelEvent pEvent)
    {
        // Must run on the event dispatch thread.
        assert EventQueue.isDispatchThread();

        super.tableChanged(pEvent);
        // Only INSERT and UPDATE events resize columns. DELETE events are handled by JTable alone.
        boolean isTableUpdated =
                (pEvent.getType() == TableModelEvent.INSERT
                        || pEvent.getType() == TableModelEvent.UPDATE);
        if (isTableUpdated)
        {
        	/*
        	 * If the structure was changed the renderer cache is cleared,
        	 * otherwise the column sizes are updated and the header is
        	 * revalidated.
        	 */
        	if (SwingTableUtilities.isTableStructureChanged(pEvent))
        	{
        		// Clear caches if the table structure changed
            	getRendererCache().clear();
        	}
        	else
        	{
        		// Update the preferred column sizes
                setPreferredTableSize();
                
                // The table header did  not update automatically
                JTableHeader header = getTableHeader();
                // The header can be null if it has been removed from the table.
                if (header != null)
                {
                    header.revalidate();
                    // Required to keep alignment between table and header
                    revalidate();
                }

        	}            
        }
    }

    /**
     * Overridden method for catching parsing exceptions and displaying an error
     * dialog to inform the user about problems concerning his values.
     * The values are allowed to be changed then.
     *
     * @param pEvent the event causing the end of editing
     */
    @Override
    public void editingStopped(ChangeEvent pEvent)
    {
        // check if this method has been called because of an exception
        if (ClassUtils.isCalledFrom(BaseDialogUtilities.class,
                "showExceptionDialog")) //$NON-NLS-1$
        {
            // The exception dialog can itself end editing, for example through focus loss.
            // Returning here avoids committing again while that dialog runs.
            return;
        }

        // Read before super.editingStopped, which removes the editor and resets the editing row
        // and column to -1.
        int row = getEditingRow();
        int col = getEditingColumn();

        try
        {
            super.editingStopped(pEvent);

            if (multipleRowEdit)
            {
                if (row != -1 && col != -1)
                {
                    // set the old selected rows
                    Object editValue = getValueAt(row, col);
                    // These are view indices, like row and col, so getValueAt and setValueAt work
                    // in view coordinates.
                    int[] rows = getSelectedRows();

                    for (int i = 0; i < rows.length; i++)
                    {
                        if (rows[i] == row)
                        {
                            continue; // editing row
                        }

                        // Selected rows whose cell cannot be edited keep their value.
                        if (!isCellEditable(rows[i], col))
                        {
                            continue;
                        }

                        setValueAt(editValue, rows[i], col);
                    }
                }

                // Repaints so that the copied values show at once.
                repaint();
            }
        }
        catch (Editor.InvalidValueException e)
        {
            // Uses col captured above, because the editing column may already be reset to -1 here.
            e.setSource(getTableModel().getMtElement(convertColumnIndexToModel(col)));
            BaseDialogUtilities.showExceptionDialog(this, e);
            // Closes the editor without committing again.
            removeEditor();
        }
    }

    /**
     * Sets the preferred height of the table header.
     * 
     * @param pPreferredHeaderHeight the preferred height of the table header
     */
    public void setPreferredHeaderHeight(int pPreferredHeaderHeight)
	{
    	preferredHeaderHeight = pPreferredHeaderHeight;
    	// The width is 0 here. correctHeader sets the width on the next resize.
    	getTableHeader().setPreferredSize(new Dimension(0, preferredHeaderHeight));
	}
    
    private void correctHeader(Dimension pTableDimension)
    {
    	if (preferredHeaderHeight != null)
    	{
    		// The header is made 100 pixels wider than the table; for example, a table 640 wide
    		// with height 40 gives a header of 740 by 40.
    		Dimension headerSize = new Dimension(pTableDimension.width + 100, preferredHeaderHeight);
    		getTableHeader().setPreferredSize(headerSize);	
    	}		
    }

    /**
     * This class holds special "per call" data for the table.
     */
    static class TableUserData implements UserData
    {
        /**
         * Each constructor sets one of these two fields, and the other stays null.
         */
        Object index;
        List<Integer> selectedRows;

        /**
         * Constructor
         *
         * @param pIndex the index of SNMP-Elements
         */
        TableUserData(Object pIndex)
        {
            index = pIndex;
        }

        /**
         * Constructor
         *
         * @param pSelectedRows a list of selected rows
         */
        TableUserData(List<Integer> pSelectedRows)
        {
            selectedRows = pSelectedRows;
        }

        /**
         * Returns the information of the {@link TableUserData} as string.
         *
         * @return the information of the {@link TableUserData} as string
         */
        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            // Object.toString adds the class name and hash code.
            sb.append(super.toString()); // append class information
            sb.append(" Index: ").append(index);  //$NON-NLS-1$
            sb.append(", SelectedRows: ").append(selectedRows);  //$NON-NLS-1$
            return sb.toString();
        }
    }
}
