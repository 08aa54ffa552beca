package com.renvaza.deviceMgmt.basedialog;

import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * Manager class which hold multiple <code>SNMPContainer</code> in a
 * <code>JTabbedPane</code>.
 * 
 */
public class TabbedPaneManager extends AbstractMultiDataManager {

	protected JTabbedPane tabbedPane;
	
	public TabbedPaneManager() {
		tabbedPane = new JTabbedPane();
	}
	
	@Override
	public Container getComponent() {
		return tabbedPane;
	}
	
	/**
	 * A subclass that overrides getComponent with anything other than a JTabbedPane makes this
	 * cast throw ClassCastException.
	 */
	public JTabbedPane getTabbedPane() {
		return (JTabbedPane) getComponent();
	}

	/**
	 * This method is not supported. Use <code>addTab</code> or
	 * <code>insertTab</code> instead.
	 * @throws UnsupportedOperationException Always.
	 */
	@Override
	public final void add(SNMPContainer element) {
		// Final so that no subclass can add an element without also creating its tab.
		throw new UnsupportedOperationException("use insertTab/addTab instead");
	}

	private Container createPanelFor(SNMPContainer element) {
		Container container = element.getComponent();
		// Only elements for which getModel finds no TableContainer are wrapped, because
		// TableContainer.getComponent already returns its own JScrollPane.
		boolean implicitScroll = BaseDialogUtilities.getModel(TableContainer.class, element) == null;
		if (implicitScroll) {
			return new JScrollPane(container);
		}
		return container;
	}

	protected Container getPanelFor(SNMPContainer element) {
		Container cont = element.getComponent();
		// Inverse of createPanelFor: a wrapped component sits in the viewport of the JScrollPane
		// that is the actual tab, so the tab is two parents up.
		if (cont.getParent() instanceof JViewport) {
			return ((JViewport) cont.getParent()).getParent();
		}
		return cont;
	}
	
	/**
	 * Add a new tab with the given <code>SNMPContainer</code> to the
	 * <code>JTabbedPane</code>.
	 * 
	 * @param element
	 *            The <code>SNMPContainer</code> that is contained in this tab.
	 * @param title
	 *            The title of the tab.
	 * @param icon
	 *            Icon of the tab.
	 * @param tip
	 *            Tool tip text of the tab.
	 */
	public void addTab(SNMPContainer element, String title, Icon icon, String tip) {
		// Registers through the superclass, because this class's add always throws.
		super.add(element);
		Container panel = createPanelFor(element);
		tabbedPane.addTab(title, icon, panel, tip);
	}

	/**
	 * Add a new tab with the given <code>SNMPContainer</code> to the
	 * <code>JTabbedPane</code>.
	 * 
	 * @param element
	 *            The <code>SNMPContainer</code> that is contained in this tab.
	 * @param title
	 *            The title of the tab.
	 * @param icon
	 *            Icon of the tab.
	 * @param tip
	 *            Tool tip text of the tab.
	 * @param index
	 *            Index to insert the tab at.
	 */
	public void insertTab(SNMPContainer element, String title, Icon icon, String tip, int index) {
		super.add(element);
		Container panel = createPanelFor(element);
		tabbedPane.insertTab(title, icon, panel, tip, index);
	}
	
	/**
	 * Remove a <code>SNMPContainer</code> from the <code>JTabbedPane</code> and
	 * from the inner list of managed <code>SNMPContainer</code> objects.
	 * 
	 * @param element
	 *            The <code>SNMPContainer</code> that should be removed.
	 */
	public void removeTab(SNMPContainer element) {
		super.remove(element);
		// The tab is only removed if getPanelFor finds the same wrapper that createPanelFor added.
		tabbedPane.remove(getPanelFor(element));
	}
}
