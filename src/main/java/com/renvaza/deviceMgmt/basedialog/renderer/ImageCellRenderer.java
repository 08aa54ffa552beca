package com.renvaza.deviceMgmt.basedialog.renderer;

import com.renvaza.deviceMgmt.basedialog.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <code>ImageCellRenderer</code> is a <code>DefaultTableCellRenderer</code> that renders a <code>ImageIcon</code>
 * depending on the value given to the renderer. An <code>ImageMap</code> instance is used internally  
 * as resource to map those icons.
 */
public class ImageCellRenderer < V > extends DefaultTableCellRenderer
{
    /**
     * Maps cell values to icons. A value with no entry gets no icon.
     */
    private ImageMap < V, ImageIcon > imageMap;
    
    /**
     * Constructs an <code>ImageCellRenderer</code>.
     * The image map represents all the couples "value - image" to render with that renderer.
     *
     * @param imageMap ordered list of the couples "value - image" to render
     */
    public ImageCellRenderer(ImageMap < V, ImageIcon > imageMap)
    {
        this.imageMap = imageMap;
        setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    /**
     * Set the rendered value.
     * 
     * @param value rendered value
     */
    @Override
    public void setValue(Object value)
    {
        // A null result from map clears the icon, so a reused renderer never shows the previous
        // cell's image.
        setIcon((Icon) imageMap.map(value));
    }

    /**
     * Class ImageMap.
     * This class maps an <code>Entry</code> whose value is the value to map and whose display value is the image icon
     * to render.
     */
    public static class ImageMap < V, ImageIcon >
    {
       /**
        * An ImageMap built with no arguments starts with an empty list. The list constructor
        * stores the caller's list itself, so add also changes the caller's list.
        */
       private List < Entry < V, ImageIcon > > valueList = new ArrayList < Entry < V, ImageIcon > > ();
        
        /**
         * Constructs an <code>ImageMap</code>.
         *
         * @param valueList ordered list of the couples "value - image" to render
         */
        public ImageMap(List < Entry < V, ImageIcon > > valueList)
        {
            this.valueList = valueList;
        }
        
        /**
         * Constructs an <code>ImageMap</code>.
         */
        public ImageMap()
        {
        }
        
        /**
         * Add the couple (value, image icon) to the list.
         * 
         * @param entry couple (value, image icon)
         */
        public void add(Entry < V, ImageIcon > entry)
        {
            this.valueList.add(entry);
        }
        
        /**
         * Map <code>value</code> to an object of appropriate type so that the relevant renderer can display correctly
         * the returned object.
         * 
         * @param value object to map
         * @return an object of appropriate type so that the relevant renderer can display correctly it
         */
        public Object map(Object value) throws Editor.InvalidValueException
        {
            Object mappedValue = null;
            // The loop does not stop at a match, so if several entries equal the value, the last
            // one wins. No match returns null.
            for (Entry entry: valueList)
            {
                // The comparison calls equals on the entry's value. The looked-up value must
                // therefore be the same type, e.g. Integer 1 does not match Long 1.
                if (entry.getValue().equals(value))
                    mappedValue = entry.getDisplayValue();
            }
            return mappedValue;
        }
    }
}
