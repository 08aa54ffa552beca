/*
 * Registers SNMP containers with the inherited manager and places each one's component in a
 * replaceable layout manager, a GridBagLayoutManager by default, whose root component getComponent
 * returns.
 */
package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;
import java.awt.Point;

public class MultiDataManager extends AbstractMultiDataManager {

	private LayoutManager layoutManager = new GridBagLayoutManager(false);

	/**
	 * returns the root component of the layout manager
	 */
	public Container getComponent() {
		return layoutManager.getRootComponent();
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public void add(SNMPContainer container, Object constraints) {
		super.add(container);
		layoutManager.add(container.getComponent(), constraints);
	}

	public void add(SNMPContainer container) {

		// The row comes from getMContainerSize() before super.add registers this container, and
		// the column is always 1.
		add(container, new GridBagConstraintsExt(new Point(1,
				getMContainerSize())));
	}

}
