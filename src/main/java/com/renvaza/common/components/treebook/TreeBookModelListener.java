package com.renvaza.common.components.treebook;

import java.util.EventListener;

/**
 * Listener of a {@link TreeBookModel}.
 */
public interface TreeBookModelListener extends EventListener {

  /**
   * The model selected a node, e.g. to move to the next page.
   * 
   * @param evt the event holding the selected node.
   */
  void nodeSelected(TreeBookModelEvent evt);
}
