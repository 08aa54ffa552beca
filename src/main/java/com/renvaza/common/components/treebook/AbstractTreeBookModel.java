package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.Disposable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

/**
 * Abstract base class for all TreeBookModel implementations.
 */
public abstract class AbstractTreeBookModel implements TreeBookModel {

  /**
   * Event listener list.
   */
  private EventListenerList listener = new EventListenerList();

  /**
   * Created pages.
   */
  private Hashtable<TreeNode,JComponent> createdPages = new Hashtable<TreeNode,JComponent>();

  /**
   * Constructor.
   */
  public AbstractTreeBookModel() {
    super();
  }

  /**
   * Adds a TreeBookModelListener to the model.
   * 
   * @param listener the listener to add.
   */
  public void addTreeBookModelListener(TreeBookModelListener listener) {
    this.listener.add(TreeBookModelListener.class, listener);
  }

  /**
   * Removes a TreeBookModelListener from the model.
   * 
   * @param listener the listener to remove.
   */
  public void removeTreeBookModelListener(TreeBookModelListener listener) {
    this.listener.remove(TreeBookModelListener.class, listener);
  }

  /**
   * Fires the nodeSelected event to all registered listeners.
   * 
   * @param node the node that was selected.
   */
  protected void fireNodeSelected(TreeNode node) {
    TreeBookModelEvent evt = new TreeBookModelEvent(this, node);
    Object[] listeners = this.listener.getListenerList();

    // The listener list holds class/listener pairs, so it is walked in steps of 2. Walking from
    // the end notifies the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {

      if (listeners[i] == TreeBookModelListener.class) {
        ((TreeBookModelListener) listeners[i + 1]).nodeSelected(evt);
      }
    }
  }

  /**
   * Gets the component for the selected TreeNode.
   * 
   * @param treeNode the selected TreeNode.
   * @return the component for the selected TreeNode.
   */
  public JComponent getComponent(TreeNode treeNode) {
    // Pages are created lazily, once per node, and reused until the cache is cleared. Hashtable
    // rejects null, so a createComponent returning null throws here.
    JComponent ret = this.createdPages.get(treeNode);

    if (ret != null) {
      return ret;
    } else {
      ret = createComponent(treeNode);
      addPageToCache(treeNode, ret);
      return ret;
    }
  }

  // ---------------------------------------------------------------------------

  /**
   * Creates the component for the selected TreeNode.
   * 
   * @param treeNode the selected tree node.
   * @return the component for the selected TreeNode.
   */
  public abstract JComponent createComponent(TreeNode treeNode);

  /**
   * Clears the cache of the already created pages, destroying disposable pages.
   */
  public void clearPageCache() {
    // Disposable pages are destroyed before removal. Other pages are only dropped from the cache.
    for (Enumeration en = this.createdPages.keys(); en.hasMoreElements();) {
    	Object o = en.nextElement();
    	Object toDestroy = this.createdPages.get(o);
    	if(toDestroy instanceof Disposable) {
    		((Disposable) toDestroy).destroy();
    	}
    	this.createdPages.remove(o);
    }
  }

  /**
   * Gets the component for a TreeNode that is already in the cache of created
   * components.
   * 
   * @param treeNode the TreeNode.
   * @return the created component for the TreeNode or null if the creation of
   *         the component is necessary.
   */
  public JComponent getCachedPage(TreeNode treeNode) {
    return this.createdPages.get(treeNode);
  }

  /**
   * Returns the keys of the cached pages.
   */
  public Iterator<TreeNode> getPageKeys() {
    // The keys are copied, so a caller iterating them is unaffected by later cache changes.
    List<TreeNode> keys = new ArrayList<TreeNode>(this.createdPages.keySet());
    return keys.iterator();
  }

  /**
   * Adds a selected page to the cache.
   * 
   * @param treeNode the node for which the component is to cache.
   * @param component the created component that is to cache.
   */
  protected void addPageToCache(TreeNode treeNode, JComponent component) {
    this.createdPages.put(treeNode, component);
  }

  /**
   * Calls all internal destroy methods.
   */
  public void destroy() {
    // Only the page cache is cleared. Registered listeners stay attached.
    this.clearPageCache();
  }

}
