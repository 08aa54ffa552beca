package com.renvaza.common.utils;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

/**
 * DNDTable can be added to a table, in order to enable
 * drag and drop functionality.
 *
 */
public class DNDTable implements DropTargetListener, DragSourceListener, DragGestureListener
{
    private static Logger LOGGER = com.renvaza.common.utils.logging14.LogHelper.getLogger(DNDTable.class.getName());

    private JTable        tab;

    private DragSource    dragSource;

    /**
     * Null means every column is allowed; only the three-argument constructor sets these. They are
     * compared with model column indexes, not view indexes.
     */
    private Integer       dragAllowedColumn;
    private Integer       dropAllowedColumn;

    /**
     * Generates an instance of an DND table.
     * 
     * @param aTable table to be managed in a DND context.
     * @param aDragAllowedColumn specifies the column in which dragging is allowed
     * (UNCHECKED!)
     * @param aDropAllowedColumn specifies the column in which dropping is allowed.
     * (UNCHECKED!)
     */
    public DNDTable(final JTable aTable, final int aDragAllowedColumn, final int aDropAllowedColumn)
    {
        this(aTable);
        dragAllowedColumn = new Integer(aDragAllowedColumn);
        dropAllowedColumn = new Integer(aDropAllowedColumn);
    }

    /**
     * Generates an instance of an DND table.
     * 
     * @param aTable table to be managed in a DND context.
     */
    public DNDTable(final JTable aTable)
    {
        super();
        
        this.tab = aTable;
        // The drop target attaches itself to the table; no reference is kept here.
        new DropTarget(tab, this);
        
        dragSource = new DragSource();
        // Drag gestures on the table are recognised for the move action only and reported to
        // dragGestureRecognized.
        dragSource.createDefaultDragGestureRecognizer(tab, DnDConstants.ACTION_MOVE, this);
    }

    /**
     * Returns a reference to the table this component is associated with.
     * 
     * @return reference to the table this component is associated with.
     */
    protected JTable getTable()
    {
        return tab;
    }
    
    /**
     * Determines if dragging in a cell specified as location in this DND table is allowed.
     * 
     * @param aRow specifies the row of the cell.
     * @param aColumn specifies the column of the cell.
     * 
     * @return <b><code>true</code></b>, if drag is allowed.
     */
    protected boolean isDragAllowed(final int aRow, final int aColumn)
    {
        // The row is not consulted; only the column decides.
        boolean wRetVal = true;
        if (dragAllowedColumn != null)
        {
            wRetVal = (aColumn == dragAllowedColumn.intValue());
        }
        
        if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.finest("returns " + wRetVal);
        return wRetVal;
    }

    /**
     * Determines if dropping in a cell specified as location in this DND table is allowed.
     * 
     * @param aRow specifies the row of the cell.
     * @param aColumn specifies the column of the cell.
     * 
     * @return <b><code>true</code></b>, if drop is allowed.
     */
    protected boolean isDropAllowed(final int aRow, final int aColumn)
    {
        boolean wRetVal = true;
        if (dropAllowedColumn != null)
        {
            wRetVal = (aColumn == dropAllowedColumn.intValue());
        }
        
        if (LOGGER.isLoggable(Level.FINEST))
            LOGGER.finest("returns " + wRetVal);
        return wRetVal;
    }
    
    /**
     * Indicates that dropping is allowed.
     * 
     * @param aDTDE DropTargetDragEvent for this drop.
     * @see DropTargetListener#dragEnter(DropTargetDragEvent)
     */
    @Override public void dragEnter(final DropTargetDragEvent aDTDE)
    {
        LOGGER.finest("");
        // Every drag is accepted on entry whatever the column; the column is checked only when
        // dropping.
        aDTDE.acceptDrag(DnDConstants.ACTION_MOVE);
    }

    /**
     * Ignored.
     * 
     * @param aDTDE DropTargetDragEvent for this drop.
     * @see DropTargetListener#dropActionChanged(DropTargetDragEvent)
     */
    @Override public void dropActionChanged(final DropTargetDragEvent aDTDE)
    {
    }

    /**
     * Ignored.
     * 
     * @param e DropTargetEvent for this drop.
     * @see DropTargetListener#dragExit(DropTargetEvent)
     */
    @Override public void dragExit(final DropTargetEvent e)
    {
    }

    /**
     * Ignored.
     * 
     * @param aDTDE DropTargetDragEvent for this drop.
     * @see DropTargetListener#dragOver(DropTargetDragEvent)
     */
    @Override public void dragOver(final DropTargetDragEvent aDTDE)
    {
    }

    /**
     * Indicates that droping is allowed, the dragged object is converted
     * into the appropriate form and inserted into the respective table cell.
     * 
     * @param aDTDE DropTargetDropEvent for this drop.
     * @see DropTargetListener#drop(DropTargetDropEvent)
     */
    @Override public void drop(final DropTargetDropEvent aDTDE)
    {
        try
        {
            Transferable wTr = aDTDE.getTransferable();
            String wObj = null;
            
            // flavor not supported, reject drop :
            if (!wTr.isDataFlavorSupported(DataFlavor.stringFlavor))
            {
                aDTDE.rejectDrop();
            }
            else
            {
                // move is the only accepted action
                aDTDE.acceptDrop(DnDConstants.ACTION_MOVE);
                // The drop is accepted before the data is read, as AWT expects acceptDrop before
                // getTransferData during a drop.
                wObj = (String) wTr.getTransferData(DataFlavor.stringFlavor);
                
                // Convert object so it can be banged into table
                Point wLocation = aDTDE.getLocation();
                // Row and column come from the drop point, not the selection. The view column is
                // converted to a model index for the check and the conversion.
                int wCol = tab.columnAtPoint(wLocation);
                int wModelCol = tab.convertColumnIndexToModel(wCol);
                int wRow = tab.rowAtPoint(wLocation);
                
                if (isDropAllowed(wRow, wModelCol))
                {
                    Object wCellObj = convert(wObj, wModelCol);
                    
                    // JTable.setValueAt takes view coordinates, so the view column is used here
                    // rather than the model one.
                    tab.setValueAt(wCellObj, wRow, wCol);                
                    tab.repaint();  
                    
                    aDTDE.getDropTargetContext().dropComplete(true);
                }
            }
        }
        catch (IOException wEx)
        {
            wEx.printStackTrace();
            aDTDE.rejectDrop();
        }
        catch (RuntimeException wEx)
        {
            // Covers the "not implemented" exception from convert and parse failures; the drop was
            // already accepted, so it is completed as failed rather than rejected.
            LOGGER.log(Level.WARNING, "drop failed", wEx);
            aDTDE.dropComplete(false);
        }
        catch (UnsupportedFlavorException e)
        {
            e.printStackTrace();
            aDTDE.rejectDrop();        
        }    
    }

    /**
     * Converts a String in the appropriate Object, used in a table cell.
     * 
     * @param aString the string to be converted.
     * @param aColumn specifies the column of the target cell.
     * 
     * @return the converted object.
     */
    protected Object convert(final String aString, final int aColumn)
    {
        Object wObj = null;
        
        // The model's column class is looked up with a model index. Only MacAddress and
        // OctetString are supported; any other class throws, which drop() reports as a failed
        // drop.
        Class<?> wColClass = tab.getModel().getColumnClass(aColumn);
        if (wColClass.equals(MacAddress.class))
        {
            wObj = new MacAddress(aString);
        }
        else if (wColClass.equals(OctetString.class))
        {
            // The drag side sends an OctetString as toHexString(), so this string is in that form
            // when both ends are DNDTables.
            wObj = OctetString.decode(aString);
        }
        else
        {
            throw new RuntimeException("not implemented");
        }
        
        return wObj;
    }
    /**
     * Ignored.
     *
     * @param dsde Drop Target Drop Event.
     */
    @Override public void dragDropEnd(final DragSourceDropEvent dsde)
    {
    }

    /**
     * Ignored.
     *
     * @param dsde Drop Target Drop Event.
     */
    @Override public void dragEnter(final DragSourceDragEvent dsde)
    {
    }

    /**
     * Ignored.
     *
     * @param dse Drag Source Event.
     */
    @Override public void dragExit(final DragSourceEvent dse)
    {
    }

    /**
     * Ignored.
     *
     * @param dsde Drop Target Drop Event.
     */
    @Override public void dragOver(final DragSourceDragEvent dsde)
    {
    }

    /**
     * Ignored.
     *
     * @param dsde Drop Target Drop Event.
     */
    @Override public void dropActionChanged(final DragSourceDragEvent dsde)
    {
    }

    /**
     * The selection dragged is converted into the appropriate String
     * form, and dragging is initiated.
     *
     * @param aEvent specifies the event.
     */
    @Override public void dragGestureRecognized(final DragGestureEvent aEvent)
    {
        // The dragged cell is the selected cell, not the cell under the gesture.
        int wCol = tab.getSelectedColumn();
        int wRow = tab.getSelectedRow();

        // Uses the model index, matching the column indexes isDropAllowed receives on the drop
        // side.
        if (isDragAllowed(wRow, tab.convertColumnIndexToModel(wCol)))
        {
            Object wColContent = tab.getValueAt(wRow, wCol);
    
            // In general the transferred information is nearly always String !
            // The receiver has to parse the object !
            Class<?> wColClass = tab.getColumnClass(wCol);
            
            if (wColClass.equals(MacAddress.class))
            {
                StringSelection wContent = new StringSelection(wColContent.toString());
    
                dragSource.startDrag(aEvent, DragSource.DefaultLinkDrop, wContent, this);
                
                if (LOGGER.isLoggable(Level.FINEST))
                    LOGGER.finest("content: " + wColContent.toString());
            }
            else if (wColClass.equals(OctetString.class))
            {
                // The cell value is assumed to be an OctetString; its hex form is what convert
                // decodes on drop.
                StringSelection wContent = new StringSelection(((OctetString) wColContent).toHexString());
    
                dragSource.startDrag(aEvent, DragSource.DefaultLinkDrop, wContent, this);
                
                if (LOGGER.isLoggable(Level.FINEST))
                    LOGGER.finest("content: " + ((OctetString) wColContent).toHexString());
            }
            else
            {
                // For any other column class no drag is started; only a warning is logged.
                LOGGER.warning("Colclass: " + wColClass.toString() + " is not implemented");
            }
        }
    }
}
