/*
 * Renders list cells by swapping each value for the display value paired with it in Entry objects,
 * kept in a HashMap filled by the constructor list or by add.
 */
package com.renvaza.deviceMgmt.basedialog.renderer;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class MapRenderer < V, D > extends DefaultListCellRenderer
{
    private Map < V, D > mapping = new HashMap < V, D > ();
    
    public MapRenderer(List < Entry < V, D > > list)
    {
        // A later entry with an equal value overwrites the display value of an earlier one.
        for (Entry<V, D> entry : list)
        {
            mapping.put(entry.getValue(), entry.getDisplayValue());
        }
    }
    
    public MapRenderer()
    {
        
    }
    
    public void add(Entry < V, D > entry)
    {
        this.mapping.put(entry.getValue(), entry.getDisplayValue());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        D mappedValue = mapping.get(value);
        
        // Values with no mapping, or mapped to null, are passed to the default renderer unchanged.
        if (mappedValue != null)
        {
            value = mappedValue;
        }
        
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
