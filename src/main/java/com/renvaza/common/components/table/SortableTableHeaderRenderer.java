/*
 * Renders a table header cell as an opaque label that takes its colours and font from the table
 * header, adds the column's sort priority to the text and shows a triangle for the sort direction.
 * The sort data comes only from a JSortableTable with sorting enabled. Every constructor redraws
 * the two shared static icons, so the fill colour comes from the background of whichever instance
 * was built last. One label instance is set up again and returned on each call, so each property
 * must be set on every call, or the previous column's value carries over.
 */
package com.renvaza.common.components.table;

import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.beans.Beans;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Sortierbarer TableHeaderRenderer
 */
public class SortableTableHeaderRenderer extends JLabel implements TableCellRenderer {
	/**
	 * COLNAME_PREFIX
	 */
	public static String COLNAME_PREFIX = "";
	/**
	 * LOGGER
	 */
	private static Logger LOGGER = LogHelper.getLogger(SortableTableHeaderRenderer.class.getName());
	/**
	 * Sort indicator icon, shared by all instances
	 */
	protected static Icon upIcon;

	/**
	 * Sort indicator icon, shared by all instances
	 */
	protected static Icon downIcon;

	/**
	 * If true tries to find out the Class of the column and sets alignment accordingly
	 */
	private final boolean alignmentFromColumnType;

	/**
	 * Default-Konstruktor -> erstellt Spalten mit Standard-Alignment
	 */
	public SortableTableHeaderRenderer() {
		alignmentFromColumnType = false;
		createIcons();
	}

	/**
	 * Konstruktor -> erstellt Spalten mit alignment von der Spaltenklasse
	 *
	 * @param alignmentFromColumnType - true wenn alignment vom Spaltenobjekt genommen werden soll
	 */
	public SortableTableHeaderRenderer(boolean alignmentFromColumnType) {
		this.alignmentFromColumnType = alignmentFromColumnType;
		createIcons();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
	 * javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected, boolean hasFocus,
		int row, int column) {
		setComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));

		Boolean ascending = null;
		Object value = object;
		int priority = 0;
		int alignment = SwingConstants.LEFT;
		boolean isActive = true;

		// Get Alignment
		Class columnClass = table.getColumnClass(column);
		// The class is compared with equals, so only a column class of exactly Number is
		// right-aligned; Integer or Double columns get LEFT. With the flag off, or a null class,
		// headers are centered.
		if (alignmentFromColumnType == true && columnClass != null) {
			if (columnClass.equals(Number.class)) {
				alignment = SwingConstants.RIGHT;
			} else {
				alignment = SwingConstants.LEFT;
			}
		} else {
			alignment = SwingConstants.CENTER;
		}
		setHorizontalAlignment(alignment);
		setHorizontalTextPosition(SwingConstants.LEADING);
		setOpaque(true);

		// Take colours, font and border from the table header
		if ((table != null)) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setForeground(header.getForeground());
				setBackground(header.getBackground());
				setFont(header.getFont());
			}
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		}

		// The prefix is a mutable static read on every call, so changing it affects all header
		// renderers at once.
		String valueS = COLNAME_PREFIX + value;
		// For an ordinary object, Beans.isInstanceOf acts as an instanceof test. Any other table
		// keeps the defaults: no sort direction, priority 0 and sorting treated as active.
		if ((table != null) && Beans.isInstanceOf(table, JSortableTable.class)) {
			JSortableTable sTable = (JSortableTable) table;
			ascending = sTable.isAscendingSort(column);
			priority = sTable.getSortPriority(column);
			isActive = sTable.isSortingEnabled();
		}

		StringBuffer sb = new StringBuffer(valueS.toString());
		// Priority 0 adds nothing. A header "Name" with priority 2 reads "Name (2)", and the
		// tooltip shows the same text.
		if (priority != 0) {
			sb.append(" (").append(priority).append(")");
		}
		setText(sb.toString());
		setToolTipText(sb.toString());

		if ((table != null) && isActive) {
			int modelColumn = column;
			try {
				modelColumn = table.convertColumnIndexToModel(column);
			} catch (Exception e) {
				;
			}
			if (ascending == null) {
				setIcon(null);
			} else {
				// Ascending shows downIcon and descending shows upIcon. The icon is cleared
				// explicitly when there is no direction, because the reused label would otherwise
				// keep another column's arrow.
				setIcon(ascending.booleanValue() ? downIcon : upIcon);
			}
		} else {
			setIcon(null);
		}

		// The guard means the preferred size and the message are only computed when FINEST logging
		// is on.
		if (LOGGER.isLoggable(Level.FINEST)) {
			LOGGER.finest("Column: " + column + " has text <" + sb.toString() + "> preferredSize is: "
					+ getPreferredSize().width + "Ascending is " + ascending);
		}
		return this;
	}

	/**
	 * Creates Ascending and Descending Icon
	 */
	private void createIcons() {

		Color white = Color.white;
		Color black = Color.black;
		// The images are ARGB, so pixels left undrawn stay transparent and only the triangle shows
		// on the header.
		Color gray = getBackground().darker();
		int size = 9;
		int middle = 4;
		int topOffset = 0;

		BufferedImage upBI = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = upBI.createGraphics();
		// Draw the background
		int[] xPoly = new int[3];
		int[] yPoly = new int[3];

		// The vertices (8,0), (0,0) and (4,8) make a triangle pointing down. The black polyline
		// outlines the top and left edges, and the white line highlights the right edge.
		xPoly[0] = size - 1;
		yPoly[0] = 0 + topOffset;

		xPoly[1] = 0;
		yPoly[1] = 0 + topOffset;

		xPoly[2] = middle;
		yPoly[2] = size - 1 + topOffset;
		g2d.setColor(gray);
		g2d.fillPolygon(xPoly, yPoly, 3);
		// Draw the top
		g2d.setColor(white);
		g2d.drawLine(middle, size - 1 + topOffset, size - 1, 0 + topOffset);
		// Draw the sides
		g2d.setColor(black);
		g2d.drawPolyline(xPoly, yPoly, 3);
		g2d.dispose();

		BufferedImage downBI = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		g2d = downBI.createGraphics();
		// Draw the background
		xPoly = new int[3];
		yPoly = new int[3];

		// The vertices (4,0), (8,8) and (0,8) make a triangle pointing up. The white polyline
		// covers the right and bottom edges, then the black line redraws the left edge.
		xPoly[0] = middle;
		yPoly[0] = 0 + topOffset;

		xPoly[1] = size - 1;
		yPoly[1] = size - 1 + topOffset;

		xPoly[2] = 0;
		yPoly[2] = size - 1 + topOffset;

		g2d.setColor(gray);
		g2d.fillPolygon(xPoly, yPoly, 3);
		// Draw the top
		g2d.setColor(white);
		g2d.drawPolyline(xPoly, yPoly, 3);
		// Draw the sides
		g2d.setColor(black);
		g2d.drawLine(middle, 0 + topOffset, 0, size - 1 + topOffset);
		g2d.dispose();
		// Assigning to the statics replaces the icons for every existing renderer, not just this
		// one.
		upIcon = new ImageIcon(upBI);
		downIcon = new ImageIcon(downBI);
	}
}
