package com.renvaza.common.components.treebook;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

public class TreeBookModelEvent extends EventObject {

	/**
	 * the selected node
	 */
	private TreeNode selectedNode;

	/**
	 * Constructor.
	 *
	 * @param source - event source
	 * @param treeNode - node that generated the event
	 */
	public TreeBookModelEvent(final Object source, final TreeNode treeNode) {
		// EventObject throws IllegalArgumentException on a null source, so callers must always
		// pass one.
		super(source);
		// The node is not checked and may be null.
		selectedNode = treeNode;
	}

	/**
	 * Sets the selected node.
	 *
	 * @param tNode
	 */
	public void setSelectedNode(final TreeNode tNode) {
		this.selectedNode = tNode;
	}

	/**
	 * @return the selected tree node.
	 */
	public TreeNode getSelectedTreeNode() {
		return selectedNode;
	}
}
