package com.renvaza.deviceMgmt.basedialog;

import java.awt.Component;
import java.awt.Container;

/**
 * Lays out the components of a container (labels, editors, sub containers)
 * in its root component.
 */
public interface LayoutManager {

    /**
     * Places comp in the root component; how constraints are read is up to each implementation.
     */
    public void add(Component comp, Object constraints);

    public void remove(Component comp);

    /**
     * @return the component holding everything that was added
     */
    public Container getRootComponent();
}
