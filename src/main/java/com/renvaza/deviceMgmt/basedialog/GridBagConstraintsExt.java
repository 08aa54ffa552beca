/*
 * Builds AWT GridBagConstraints from small value objects instead of setting fields one at a time.
 * A Point supplies the cell (x becomes gridx, y becomes gridy), a Dimension supplies gridwidth and
 * gridheight, a Weight supplies weightx and weighty, and the Anchor and Fill enums map to the
 * matching GridBagConstraints constants. Each constructor sets only the fields its arguments
 * cover; every other field keeps the GridBagConstraints default. The two static create factories
 * also apply STANDARD_INSETS.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;

public class GridBagConstraintsExt extends GridBagConstraints {

	/**
	 * Shared weight presets. WEIGHTX_ALL lets a cell take spare width only, WEIGHTY_ALL spare
	 * height only, WEIGHT_ALL both, and WEIGHT_NONE keeps the cell at its preferred size.
	 */
	public static final Weight WEIGHTX_ALL = new Weight(1.0, 0.0);
	public static final Weight WEIGHTY_ALL = new Weight(0.0, 1.0);
	public static final Weight WEIGHT_ALL = new Weight(1.0, 1.0);
	public static final Weight WEIGHT_NONE = new Weight(0.0, 0.0);
	/**
	 * The create factories assign this one Insets object itself, so those constraints get 3 pixels
	 * of padding on each side.
	 */
	public static Insets STANDARD_INSETS = new Insets(3, 3, 3, 3);

	/**
	 * Picks the target panel rather than the grid cell. FrameLayoutManager.add(Component, Object)
	 * casts its constraints to this class and sends the component to the first frame whose
	 * attribute indexes contain this value. No constructor here sets it, so it stays 0 unless the
	 * caller assigns it.
	 */
	public int index;

	public GridBagConstraintsExt(Point index, Anchor a) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.anchor = a.getConstant();

	}

	public GridBagConstraintsExt(Point index, Weight w) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.weightx = w.weightx;
		this.weighty = w.weighty;

	}

	public GridBagConstraintsExt(Point index, Weight w, Anchor a) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.weightx = w.weightx;
		this.weighty = w.weighty;
		this.anchor = a.getConstant();

	}

	/**
	 * The most common full form. For example, (new Point(1, 0), WEIGHT_NONE, Anchor.north,
	 * Fill.both) gives gridx 1, gridy 0, both weights 0.0, anchor NORTH and fill BOTH.
	 */
	public GridBagConstraintsExt(Point index, Weight weight, Anchor anchor,
			Fill fill) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.weightx = weight.weightx;
		this.weighty = weight.weighty;
		this.anchor = anchor.getConstant();
		this.fill = fill.getConstant();

	}

	/**
	 * Same as the four-argument constructor, but it also sets insets to STANDARD_INSETS.
	 */
	public static GridBagConstraintsExt create(Point index, Weight w,
			Anchor anchor, Fill fill) {
		GridBagConstraintsExt gbc = new GridBagConstraintsExt(index, w, anchor,
				fill);
		gbc.insets = STANDARD_INSETS;
		return gbc;
	}

	public GridBagConstraintsExt(Point index, Insets insets) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.insets = insets;
	}

	public GridBagConstraintsExt(Point index, Insets insets, Anchor a) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.insets = insets;
		this.anchor = a.getConstant();
	}

	public GridBagConstraintsExt(Point index, Insets insets, Weight w,
			Anchor a, Fill f) {
		this.gridx = index.x;
		this.gridy = index.y;

		this.insets = insets;
		this.anchor = a.getConstant();
		this.fill = f.getConstant();
		this.weightx = w.weightx;
		this.weighty = w.weighty;

	}

	public GridBagConstraintsExt(Point index, Insets insets, Fill f) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.insets = insets;
		this.fill = f.getConstant();
	}

	/**
	 * Size is measured in grid cells, not pixels. A Dimension(3, 1) makes the component span three
	 * columns and one row.
	 */
	public GridBagConstraintsExt(Point index, Insets insets, Dimension size,
			Fill fill) {
		gridx = index.x;
		gridy = index.y;
		gridwidth = size.width;
		gridheight = size.height;
		this.insets = insets;
		this.fill = fill.getConstant();
	}

	public GridBagConstraintsExt(Point index, Dimension size, Weight weight) {
		gridx = index.x;
		gridy = index.y;
		gridwidth = size.width;
		gridheight = size.height;
		weightx = weight.weightx;
		weighty = weight.weighty;
	}

	public GridBagConstraintsExt(Point index, Dimension size, Weight weight,
			Fill fill) {
		gridx = index.x;
		gridy = index.y;
		gridwidth = size.width;
		gridheight = size.height;
		weightx = weight.weightx;
		weighty = weight.weighty;
		this.fill = fill.getConstant();
	}

	public GridBagConstraintsExt(Point index, Dimension size) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.gridwidth = size.width;
		this.gridheight = size.height;

	}

	public GridBagConstraintsExt(Point index, Dimension size, Anchor anchor) {
		this.gridx = index.x;
		this.gridy = index.y;
		this.gridwidth = size.width;
		this.gridheight = size.height;
		this.anchor = anchor.getConstant();

	}
	
	public GridBagConstraintsExt(Point index, Fill f) {
		this.gridx = index.x;
		this.gridy = index.y;
		
		this.fill = f.getConstant();
	}
	
	
	public GridBagConstraintsExt(Point index) {
		this.gridx = index.x;
		this.gridy = index.y;
	}

	/**
	 * Anchor-only counterpart of the other create factory. It also sets insets to STANDARD_INSETS
	 * and leaves weight and fill at their defaults.
	 */
	public static GridBagConstraintsExt create(Point index, Anchor anchor) {
		GridBagConstraintsExt gbc = new GridBagConstraintsExt(index, anchor);
		gbc.insets = STANDARD_INSETS;
		return gbc;

	}

	/**
	 * Plain pair of public weights that the constructors copy into weightx and weighty. The field
	 * values are not checked, so any double is passed on to the layout.
	 */
	public static class Weight {
		public Weight(double x, double y) {
			weightx = x;
			weighty = y;

		}

		public double weightx;
		public double weighty;
	}

	/**
	 * Maps readable names to the GridBagConstraints anchor constants. Its order and constant
	 * values come straight from those AWT fields, so every entry stands for exactly one of them.
	 */
	public static enum Anchor {
		center(GridBagConstraints.CENTER),

		north(GridBagConstraints.NORTH),

		northeast(GridBagConstraints.NORTHEAST),

		east(GridBagConstraints.EAST),

		southeast(GridBagConstraints.SOUTHEAST),

		south(GridBagConstraints.SOUTH),

		southwest(GridBagConstraints.SOUTHWEST),

		west(GridBagConstraints.WEST),

		northwest(GridBagConstraints.NORTHWEST),

		/* Relative components */

		page_start(GridBagConstraints.PAGE_START),

		page_end(GridBagConstraints.PAGE_END),

		line_start(GridBagConstraints.LINE_START),

		line_end(GridBagConstraints.LINE_END),

		first_line_start(GridBagConstraints.FIRST_LINE_START),

		first_line_end(GridBagConstraints.FIRST_LINE_END),

		last_line_start(GridBagConstraints.LAST_LINE_START),

		last_line_end(GridBagConstraints.LAST_LINE_END),

		baseline(GridBagConstraints.BASELINE),

		baseline_leading(GridBagConstraints.BASELINE_LEADING),

		baseline_trailing(GridBagConstraints.BASELINE_TRAILING),

		above_baseline(GridBagConstraints.ABOVE_BASELINE),

		above_baseline_leading(GridBagConstraints.ABOVE_BASELINE_LEADING),

		above_baseline_trailing(GridBagConstraints.ABOVE_BASELINE_TRAILING),

		below_baseline(GridBagConstraints.BELOW_BASELINE),

		below_baseline_leading(GridBagConstraints.BELOW_BASELINE_LEADING),

		below_baseline_trailing(GridBagConstraints.BELOW_BASELINE_TRAILING);

		private Anchor(int constant) {
			this.constant = constant;
		}

		private int constant;

		/**
		 * Package-private, so only code in this package, such as the constructors above, can read
		 * the raw AWT value.
		 */
		int getConstant() {
			return constant;
		}
	}

	/**
	 * Maps the four GridBagConstraints fill modes, which decide whether a component stretches to
	 * fill its cell horizontally, vertically, in both directions or not at all.
	 */
	public enum Fill {
		/**
		 * @see GridBagConstraints#NONE
		 */
		none(GridBagConstraints.NONE),

		/**
		 * @see GridBagConstraints#BOTH
		 */
		both(GridBagConstraints.BOTH),

		/**
		 * @see GridBagConstraints#HORIZONTAL
		 */
		horizontal(GridBagConstraints.HORIZONTAL),

		/**
		 * @see GridBagConstraints#VERTICAL
		 */
		vertical(GridBagConstraints.VERTICAL);

		private int constant;

		Fill(int constant) {
			this.constant = constant;
		}

		int getConstant() {
			return constant;
		}

	}
}
