package com.renvaza.deviceMgmt.basedialog.renderer;

/**
 * A value and the value shown for it (a text, an image ...).
 * 
 * @param <V> type of the value
 * @param <D> type of the display value
 */
public class Entry < V, D >
{
    /**
     * No setters; both fields are fixed at construction and may be null.
     */
    private V value;

    private D displayValue;

    public Entry(V value, D displayValue)
    {
        this.value = value;
        this.displayValue = displayValue;
    }

    public V getValue()
    {
        return value;
    }

    public D getDisplayValue()
    {
        return displayValue;
    }
}
