/*
 * Lays out components on a root panel that uses GridBagLayout. If the manager is asked to create a
 * root component, callers' components go into a nested content panel pinned to the top, and a
 * weighted filler row below takes the spare height. Otherwise they go straight onto the root
 * panel. Both add and remove forward to whichever panel was chosen.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridBagLayoutManager extends AbstractLayoutManager {

	private JComponent contentPanel;

	/**
	 * Creates a GridBagLayoutManager
	 * 
	 * @param createRootComponent
	 *            if true a separate content panel is created at the top of the
	 *            root component
	 */
	public GridBagLayoutManager(boolean createRootComponent) {
		super(new JPanel(new GridBagLayout()));
		if (createRootComponent) {
			contentPanel = new JPanel(new GridBagLayout());
			// The content panel has zero weight, so it keeps its preferred size at row 0 instead
			// of stretching.
			this.getRootComponent().add(contentPanel,
					new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.WEIGHT_NONE,
							GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
			// This filler at row 1 has full weight in both directions. It takes all the leftover
			// space and so keeps the content panel at the top.
			this.getRootComponent().add(new JPanel(),
					new GridBagConstraintsExt(new Point(0, 1), GridBagConstraintsExt.WEIGHT_ALL,
							GridBagConstraintsExt.Anchor.north, GridBagConstraintsExt.Fill.both));
		} else {
			contentPanel = this.getRootComponent();
		}

	}

	/**
	 * Creates a GridBagLayoutManager
	 */
	public GridBagLayoutManager() {
		// The default keeps the content-plus-filler arrangement.
		this(true);
	}

	@Override
	public void add(Component comp, Object constraints) {
		contentPanel.add(comp, constraints);
	}

	@Override
	public void remove(Component c) {
		contentPanel.remove(c);
	}
}
