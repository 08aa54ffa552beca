package com.renvaza.deviceMgmt.basedialog;

import javax.swing.JPanel;

/**
 * A {@link LayoutManager} on a panel given by the subclass.
 */
public abstract class AbstractLayoutManager implements LayoutManager {

    /**
     * Fixed at construction; no setter replaces the panel.
     */
    private JPanel rootComponent;

    public AbstractLayoutManager(JPanel rootComponent) {
        this.rootComponent = rootComponent;
    }

    public JPanel getRootComponent() {
        return rootComponent;
    }
}
