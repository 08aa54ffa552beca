package com.renvaza.deviceMgmt.basedialog.table;

import com.renvaza.common.components.table.editable.TableCellChangedRenderer;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Cell renderer for a Table using a Converter for rendering its value.
 * <p>
 * The JComponent rendered is a {@link TableCellChangedRenderer}. To render the values, the set
 * Converter is used.
 * 
 * @param <V>
 *            the value type rendered by this renderer
 */
public class TextCellRenderer<V> extends TableCellChangedRenderer {

    public static class PortCellRenderer extends AbstractPortCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // This needs an Integer cell value and a model that is an MtTableModel whose agent is
            // an AgentModel; otherwise getIfIndexConverter yields null. The port ID then passes
            // through the converter set by AbstractPortCellRenderer.
            value = getIfIndexConverter(table).getPortID((Integer) value);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /** Table Cell renderer for properly displaying user port number for port indices. */
    public static class Unsigned32PortCellRenderer extends AbstractPortCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Any Number is accepted and narrowed by intValue, so a Long of 4294967295 becomes -1
            // before the lookup.
            value = getIfIndexConverter(table).getPortID(((Number) value).intValue());
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }

    /** Table Cell renderer for properly displaying user port number for port indices. */
    public abstract static class AbstractPortCellRenderer extends TextCellRenderer<Integer> {
        public AbstractPortCellRenderer() {
            // Port renderers convert the looked-up port ID with a DefaultConverter; the index
            // lookup happens in the subclasses before that.
            super(new Converter.DefaultConverter<Integer>());
        }

        /**
         * Returns null unless both the model and its agent have the expected types. Callers use
         * the result directly.
         */
        protected IfIndexConverter getIfIndexConverter(JTable table) {
            if (table.getModel() instanceof MtTableModel) {
                MtTableModel mtModel = (MtTableModel) table.getModel();
                if (mtModel.getAgent() instanceof AgentModel) {
                    return ((AgentModel) mtModel.getAgent()).getIfIndexConverter();
                }
            }
            return null;
        }
    }

    /** The value converter to use for rendering process. */
    protected Converter<V> converter;

    /**
     * Constructs a <code>TextCellRenderer</code> that uses the given converter to convert the rendered
     * value into its String field-representation.
     * 
     * @param converter
     *            the converter to use for rendering values by this renderer
     */
    public TextCellRenderer(Converter<V> converter) {
        // Values are centered unless an alignment is given.
        this(converter, SwingConstants.CENTER);
    }

    /**
     * Constructs a <code>TextCellRenderer</code> that uses the given converter to convert the rendered
     * value into its String field-representation and the given horizontalTextPosition as horizontal
     * alignment of the value in the text-area.
     * 
     * @param converter
     *            the converter to use for rendering values by this renderer
     * @param horizontalTextPosition
     *            the horizontal aligment of the renderered value
     */
    public TextCellRenderer(Converter<V> converter, int horizontalTextPosition) {
        setHorizontalAlignment(horizontalTextPosition);
        setConverter(converter);
    }

    /**
     * {@inheritDoc} <br>
     * Before calling the same method on super, this method uses the set converter to convert the value
     * to its String field-representation.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast to V is unchecked. The converter is never null here, since setConverter rejects
        // null and every constructor calls it.
        return super.getTableCellRendererComponent(table, converter.convert((V) value), isSelected, hasFocus, row, column);
    }

    /**
     * Sets the value cell converter.
     * 
     * @param converter
     *            the value cell converter to set
     * @throws IllegalArgumentException
     *             if the given <code>converter</code> equals <code>null</code>
     */
    public void setConverter(Converter<V> converter) {
        // Rejecting null keeps rendering and getConverter free of a null converter.
        if (converter == null) {
            throw new IllegalArgumentException("Converter cannot be NULL");
        }

        this.converter = converter;
    }

    /**
     * Getter for the value cell converter.
     * <p>
     * The returned converter cannot equal null.
     * 
     * @return the converter set within this instance
     * @see #setConverter(Converter)
     */
    public Converter<V> getConverter() {
        return converter;
    }

    /**
     * Sets the horizontal alignment by using SwingConstants values.
     * 
     * @param horizontalAlignment
     *            Integer representing the horizontal alignment of the renderered text
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        super.setHorizontalAlignment(horizontalAlignment);
    }
}
