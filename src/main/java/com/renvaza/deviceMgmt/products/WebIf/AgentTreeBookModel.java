/*
 * Mirrors a TOCItem hierarchy as a tree of DefaultMutableTreeBookNodes and supplies the page shown
 * for each node. In offline mode the tree is filtered to entries that have offline content.
 * getComponent hides the previous page and reuses a cached page or builds one with newComponent.
 * newComponent looks the view up in the ViewResource, so setResourceView must be called before the
 * first page is requested. It then wires sub-sections, a hyperlink resolver and the agent into the
 * page, and records a PageEntry that drives the one-time initFirstVisible hook. TreeResolver turns
 * hyperlink targets into breadcrumb text by searching the same TOC tree.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.treebook.AbstractTreeBookModel;
import com.renvaza.common.components.treebook.DefaultMutableTreeBookNode;
import com.renvaza.common.utils.logging14.LogHelper;
import com.renvaza.deviceMgmt.dialog.AgentModelViewer;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;

import java.applet.AppletContext;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class AgentTreeBookModel extends AbstractTreeBookModel implements
      Serializable
{
   // Logging initialisation
   private static final Logger logger = LogHelper.getLogger(
      AgentTreeBookModel.class.getPackage().getName());

   /**
    * Maps a node to its first-visible flag. An entry is added in newComponent only after a view
    * was found for that node.
    */
   protected Hashtable<TreeNode, PageEntry> components = new Hashtable<TreeNode, PageEntry>();
   protected DefaultMutableTreeBookNode root;
   protected AgentModel agent;
   private AppletContext appletContext;
   private ViewResource viewResource;
   private boolean offline;
   /**
    * Page returned by the last getComponent call; it is hidden before the next page is returned.
    */
   protected JComponent lastVisibleComponent;

   /**
    * Holds a flag that stays true until initFirstVisible has run for the page of its node.
    */
   public class PageEntry
   {
      private boolean notVisibleUntilNow;

      public PageEntry()
      {
         notVisibleUntilNow = true;
      }

      public boolean isNotVisibleUntilNow()
      {
         return notVisibleUntilNow;
      }

      public void setNotVisibleUntilNow(boolean notVisibleUntilNow)
      {
         this.notVisibleUntilNow = notVisibleUntilNow;
      }
   }

   /**
    * Builds the page for a node. Any exception, such as a missing view, a null viewResource or a
    * failed cast, replaces the page with a plain "no page available" label. If the node's
    * PageEntry was recorded before the failure, initFirstVisible still runs, on that label.
    */
   protected JComponent newComponent(javax.swing.tree.TreeNode node)
   {
      JComponent ret = null;
      try
      {
         DefaultMutableTreeNode entry = (DefaultMutableTreeNode) node;
         TOCItem tocItem = (TOCItem) entry.getUserObject();
         // Offline mode reads the item's offline target instead of its normal target as the view
         // key.
         String targetName = offline ? tocItem.getOfflineTarget()
            : tocItem.getTarget();
         ret = (JComponent) viewResource.getView(targetName);
         // This is thrown on purpose, so that the catch below substitutes the fallback label.
         if (ret == null)
         {
         	throw new RuntimeException("No Dialog found for <"+targetName+">");
         }
         components.put(node, new PageEntry());

         // Text panels get the dialog names of the node's direct children, in child order. For
         // example, children A then B give {"A","B"}.
         if (ret instanceof DialogTextPanel)
         {
            List<String> subDialogs = new ArrayList<String>();
            for (int i = 0; i < node.getChildCount(); i++)
            {
               TreeNode child = node.getChildAt(i);
               DefaultMutableTreeNode childEntry = (DefaultMutableTreeNode) child;
               TOCItem subTocItem = (TOCItem) childEntry.getUserObject();
               String subDialog = subTocItem.getDialogName();
               subDialogs.add(subDialog);
            }
            ((DialogTextPanel) ret).setSubSection(subDialogs.toArray(new String[0]));
         }
         // Each web dialog gets its own resolver, built from the current root's TOCItem.
         if (ret instanceof WebDialogInterface)
         {
            ((WebDialogInterface) ret)
               .setHyperlinkResolver(new TreeResolver());
         }
         if (agent != null && ret instanceof AgentModelViewer)
         {
            ((AgentModelViewer) ret).setAgent(agent);
         }
      } catch (Exception e)
      {
         ret = new JLabel("no page available");
         e.printStackTrace();
      }

      // -- Add method to init just after making component visible for the
      // first time
      PageEntry pageEntry = components.get(node);
      // The entry is null when the failure happened before components.put; the hook is then
      // skipped.
      if (pageEntry != null)
      {
         if (pageEntry.isNotVisibleUntilNow())
         {
            pageEntry.setNotVisibleUntilNow(false);
            initFirstVisible(ret);
         }
      }
      // --
      addPageToCache(node, ret);
      return ret;
   }

   /**
    * Called once per new page, right after it is built and before getComponent returns it. The
    * default does nothing.
    */
   protected void initFirstVisible(JComponent ret)
   {
      // only hook for subclasses
   }

   /**
    * Creates a new instance of AgentTreeBookModel.
    * 
    * @param rootEntry
    * @param offline
    */
   public AgentTreeBookModel(TOCItem rootEntry, boolean offline)
   {
      this.offline = offline;
      // The root node's label comes from the root's target, while child labels below come from
      // dialog names.
      root = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(rootEntry.getTarget()),rootEntry);
      addChildNodes(root, rootEntry, offline);
   }

   public void setResourceView(ViewResource viewRes)
   {
      this.viewResource = viewRes;
   }

   private void addChildNodes(DefaultMutableTreeBookNode node, TOCItem item,
      boolean offline)
   {
      // Recursion is depth-first, so tree order matches the TOC child order.
      if (item.hasChilds())
      {
         Iterator entryIterator = item.getChildList().iterator();
         while (entryIterator.hasNext())
         {
            TOCItem entry = (TOCItem) entryIterator.next();
            if (offline)
            {
               // In offline mode an entry is kept when it has offline children or an offline
               // target. Its subtree is filtered the same way by the recursive call.
               if (entry.hasOfflineChilds() || entry.hasOfflineTarget())
               {
                  DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(entry
                     .getDialogName()), entry);
                  node.add(newNode);
                  addChildNodes(newNode, entry, offline);
               }
            } else
            {
               DefaultMutableTreeBookNode newNode = new DefaultMutableTreeBookNode(Dialog2Utilities.getTreeString(entry
                  .getDialogName()), entry);
               node.add(newNode);
               addChildNodes(newNode, entry, offline);
            }
         }
      }
   }

   /**
    * Always throws; pages are produced only through getComponent and newComponent.
    */
   public JComponent createComponent(javax.swing.tree.TreeNode o)
   {
      throw new RuntimeException();
   }

   /**
    * Sets the first-visible flag back to true on every recorded entry.
    */
   public void resetVisibleFlag()
   {
      Enumeration en = components.elements();
      while (en.hasMoreElements())
      {
         PageEntry pe = (PageEntry) en.nextElement();
         pe.setNotVisibleUntilNow(true);
      }
   }

   /**
    * The order is: hide the previous page, fetch or build the new one, then refresh agent values.
    * A failure in showValues is logged, and the page is still returned.
    */
   public JComponent getComponent(javax.swing.tree.TreeNode node)
   {
      if (lastVisibleComponent != null)
      {
         lastVisibleComponent.setVisible(false);
      }
      JComponent page = getCachedPage(node);
      if (page == null)
      {
         page = newComponent(node);
      }
      lastVisibleComponent = page;

      try
      {
         if (this.lastVisibleComponent instanceof AgentModelViewer)
         {
            ((AgentModelViewer) lastVisibleComponent).showValues();
         }
      } catch (Exception ex)
      {
         logger.severe(ex.getMessage());
         logger.severe(LogHelper.getStackTrace(ex));
         ex.printStackTrace();
      }
      return page;
   }

   public TreeNode getRootEntry()
   {
      return this.root;
   }

   public void setAgent(AgentModel agent)
   {
      this.agent = agent;
   }

   public AgentModel getAgent()
   {
      return this.agent;
   }

   public void deleteAllPageEntries()
   {
      components.clear();
   }

   public void setAppletContext(AppletContext appletContext)
   {
      this.appletContext = appletContext;
   }

   protected AppletContext getAppletContext()
   {
      return this.appletContext;
   }
   
   /**
    * On a low-priority background thread, walks the whole tree in preorder from the root and fires
    * a selection for the node that follows the given one. For example, root R with children A
    * (which has child A1) and B gives the order R, A, A1, B, so the node after A is A1 and the
    * node after A1 is B.
    */
   protected void gotoNextNode(final TreeNode node) {
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				DefaultMutableTreeNode visibleNode = (DefaultMutableTreeNode) node;
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) visibleNode
						.getRoot();
				Enumeration e = root.preorderEnumeration();
				while (e.hasMoreElements())
				{
					TreeNode current = (TreeNode) e.nextElement();
					if (current.equals(node))
					{
						TreeNode target = (TreeNode) e.nextElement();
						fireNodeSelected(target);
					}
				}
			}
		}, "AgentTreeBookModel:gotoNextNode");
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

	}
   
   /**
    * Empties the tree and drops the agent; getRootEntry returns null afterwards.
    */
   public void destroy()
   {
   	this.root.removeAllChildren();
   	this.root = null;
   	this.agent = null;
   }


   /**
    * Resolves a hyperlink URL to a breadcrumb of tree labels by finding the TOC entry whose target
    * or dialog name equals the URL path.
    */
   private class TreeResolver implements HTMLPanel.HyperlinkResolver
   {
      TOCItem rootEntry;

      public TreeResolver()
      {
         DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) AgentTreeBookModel.this
            .getRootEntry();
         rootEntry = (TOCItem) rootNode.getUserObject();
      }

      /**
       * Example: the path "/b", with the root's child a (target "a") whose child has target "b".
       * getTOCItem returns ["b","a"], the list is read backwards, and the result is
       * getTreeString("a") + " - " + getTreeString("b"). No match gives null.
       */
      public String resolve(java.net.URL url)
      {
         String name = url.getPath();
         if (name == null || name.length() <= 0)
         {
            return null;
         }
         // The leading slash is dropped because TOC targets are compared without it.
         if (name.startsWith("/"))
         {
            name = url.getPath().substring(1);
         }
         List tocentries = getTOCItem(rootEntry, name);
         StringBuilder sb = new StringBuilder();
         ListIterator it = tocentries.listIterator(tocentries.size());
         while (it.hasPrevious())
         {
            String n = (String) it.previous();
            sb.append(Dialog2Utilities.getTreeString(n));
            if (it.hasPrevious())
            {
               sb.append(" - ");
            }
         }
         String back = sb.toString();
         if (back.length() == 0)
         {
            return null;
         } else
         {
            return back;
         }
      }

      /**
       * Depth-first search in which the first match in child order wins. The target is checked
       * before the dialog name. The list holds the matched name first and then the targets of its
       * ancestors, but not the start item's own target, and it is empty when nothing matches.
       */
      private List<String> getTOCItem(TOCItem start, String name)
      {
         List<String> back = new ArrayList<String>();
         List<TOCItem> list = start.getChildList();
         Iterator<TOCItem> it = list.iterator();
         while (it.hasNext())
         {
            TOCItem it2 = it.next();
            if (it2.getTarget().equals(name))
            {
               back.add(name);
               return back;
            }
            String dn = it2.getDialogName();
            if (dn != null && dn.equals(name))
            {
               back.add(name);
               return back;
            }

            List<String> l = getTOCItem(it2, name);
            if (!l.isEmpty())
            {
               l.add(it2.getTarget());
               return l;
            }
         }
         return back;
      }
   }

}
