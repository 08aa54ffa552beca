package com.renvaza.common.components.treebook;

import java.awt.Component;

import javax.swing.tree.TreeNode;

/**
 * The model of a {@link JTreeBook}: the tree of its contents and the page
 * shown for each node.
 */
public interface TreeBookModel {

  /**
   * @return the root node of the contents tree.
   */
  TreeNode getRootEntry();

  /**
   * Gets the page component for the given node.
   * 
   * @param treeNode the selected node.
   * @return the page shown for this node.
   */
  Component getComponent(TreeNode treeNode);

  /**
   * Adds a listener that is told when the model selects a node.
   * 
   * @param listener the listener to add.
   */
  void addTreeBookModelListener(TreeBookModelListener listener);

  /**
   * Removes a listener.
   * 
   * @param listener the listener to remove.
   */
  void removeTreeBookModelListener(TreeBookModelListener listener);

  /**
   * Releases the pages and resources of the model.
   */
  void destroy();
}
