/*
 * Shows device-management dialog pages picked from a tree and sends hyperlink clicks either to
 * another page in the tree or out to a browser. Tree selection and history navigation both end by
 * setting the back and forward actions from the history state. Page components that create
 * hyperlinks, and the shared help window, all report to hyperlinkUpdate, which passes the click to
 * show. Dialog links go to showPage, which strips a "#" anchor and scrolls the shown dialog to it;
 * external links go to showDocument. Tree nodes hold either plain strings or TOCItem objects, and
 * naming and rendering handle both kinds.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.components.treebook.JTreeBook;
import com.renvaza.common.components.treebook.TreeBookModel;
import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.HelpWindow;
import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.dialog.WebDialogInterface;
import com.renvaza.deviceMgmt.dialog2.Dialog2Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.utils.HyperlinkCreator;

import java.applet.AppletContext;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class IdaTreeBook extends JTreeBook implements HyperlinkListener {
   protected String hostAddress;
   /**
    * When this is null, showDocument opens links through BrowserUtilities instead of the applet
    * context.
    */
   protected AppletContext appletContext;
   /**
    * This book listens to the back and forward tree actions and also sets whether they are
    * enabled.
    */
   private GUIActions actions;

   public IdaTreeBook(TreeBookModel model, String hostAddress, AppletContext appletContext, final GUIActions actions) {
      super(model);
      this.hostAddress = hostAddress;
      this.appletContext = appletContext;
      this.actions = actions;
      // The listener tells actions apart by event source: backInTree passes true, forwardInTree
      // passes false, and any other action is ignored.
      actions.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(actions.backInTree)) {
               showPageFromHistory(true);
            } else if (e.getSource().equals(actions.forwardInTree)) {
               showPageFromHistory(false);
            }
         }
      });
      // Links clicked in the help window are routed through hyperlinkUpdate to open pages in this
      // book.
      HelpWindow.getInstance().addHyperlinkListener(this);
   }

   @Override
   public void valueChanged(TreeSelectionEvent e) {
      super.valueChanged(e);
      refreshTreeNavigatorActions();
   }

   @Override
   public String getHistoryEntryFromUserObject(Object object) {
      TOCItem tocItem = (TOCItem)object;
      // Gives the same display string that the cell renderer shows for the node.
      return Dialog2Utilities.getTreeString(tocItem.getDialogName());
   }

   @Override
   public void showPageFromHistory() {
      super.showPageFromHistory();
      refreshTreeNavigatorActions();
   }

   private void refreshTreeNavigatorActions() {
      boolean doEnabled = hasBackItems();
      boolean redoEnabled = hasForwardItems();
      // The back action and the show-back-history action share one flag, and the forward pair
      // shares the other.
      actions.backInTree.setEnabled(doEnabled);
      actions.showBackHistoryFromTree.setEnabled(doEnabled);
      actions.forwardInTree.setEnabled(redoEnabled);
      actions.showForwardHistoryFromTree.setEnabled(redoEnabled);
   }

   @Override
   public void destroy() {
      // The inner renderer reaches this book and its model, so it is replaced before the
      // superclass destroys the book.
      getTree().setCellRenderer(new DefaultTreeCellRenderer());
      super.destroy();
   }

   private void addListeners(Component component) {
      if (component instanceof HyperlinkCreator) {
         ((HyperlinkCreator)component).addHyperlinkListener(this);
      }

   }

   private void removeListeners(Component component) {
      if (component instanceof HyperlinkCreator) {
         ((HyperlinkCreator)component).removeHyperlinkListener(this);
      }

   }

   @Override
   protected Component createPageComponent(TreeNode treeNode) {
      Component component = super.createPageComponent(treeNode);
      // Removing before adding keeps the listener registered once if the superclass returns a
      // component it has already returned, so a single click does not fire twice.
      removeListeners(component);
      addListeners(component);
      return component;
   }

   @Override
   public void setSize(Dimension dim) {
      // Setting minimum, preferred and maximum to the same dimension fixes the scroll pane's size;
      // this component itself is not resized.
      scrollPane.setPreferredSize(dim);
      scrollPane.setMinimumSize(dim);
      scrollPane.setMaximumSize(dim);
   }

   public void setViewPosition(Point point) {
      // This check runs only when assertions are enabled.
      assert EventQueue.isDispatchThread();

      scrollPane.getViewport().setViewPosition(point);
   }

   @Override
   public void setModel(TreeBookModel model) {
      super.setModel(model);
      // The renderer is installed again after each model change because it casts the model to
      // AgentTreeBookModel.
      getTree().setCellRenderer(new IdaTreeBook.TreeCellRenderer());
   }

   @Override
   protected String[] getNamesOfNode(TreeNode treeNode) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeNode;
      Object userObject = node.getUserObject();
      String[] names;
      if (userObject instanceof String) {
         names = new String[]{(String)userObject};
      } else {
         // TOCItem nodes give two names, target first and dialog name second, so a lookup can
         // match either one.
         TOCItem item = (TOCItem)userObject;
         names = new String[2];
         names[0] = item.getTarget();
         names[1] = item.getDialogName();
      }

      return names;
   }

   @Override
   protected String getNameOfNode(TreeNode treeNode) {
      Object userObject = ((DefaultMutableTreeNode)treeNode).getUserObject();
      String name;
      if (userObject instanceof String) {
         name = (String)userObject;
      } else {
         name = ((TOCItem)userObject).getDialogName();
      }

      return name;
   }

   @Override
   public void hyperlinkUpdate(HyperlinkEvent e) {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         URL url = null;
         // Without a resolved URL, the description is parsed instead; if it is malformed, url
         // stays null and show ignores the click.
         if (e.getURL() == null) {
            try {
               url = new URL(e.getDescription());
            } catch (MalformedURLException ex) {
               Logger.getLogger(IdaTreeBook.class.getName()).log(Level.SEVERE, null, ex);
            }
         } else {
            url = e.getURL();
         }

         // The event source is cast to Component and used as the parent of any error dialog.
         this.show((Component)e.getSource(), url);
      }

   }

   @Override
   public void showPage(String ref) {
      String anchor = null;
      // For example, "status#ports" becomes ref "status" with anchor "ports".
      int anchorIndex = ref.indexOf("#");
      if (anchorIndex != -1) {
         anchor = ref.substring(anchorIndex + 1);
         ref = ref.substring(0, anchorIndex);
      }

      super.showPage(ref);
      // The anchor is applied only when exactly one component is shown and that component is a
      // WebDialogInterface.
      if (anchor != null && contentsPanel.getComponentCount() == 1) {
         Component component = contentsPanel.getComponent(0);
         if (component instanceof WebDialogInterface) {
            ((WebDialogInterface)component).makeVisible(anchor);
         }
      }

   }

   protected void showDocument(Component parentComponent, URL url) {
      if (appletContext == null) {
         try {
            // Any failure to open the system browser shows an error message that includes the URL.
            BrowserUtilities.displayURL(url);
         } catch (Exception ex) {
            OptionPane.showMessageDialog(parentComponent, Utilities.getString("APPLET_CONTEXT_ERROR") + "\n" + url, "Error", 0);
         }
      } else {
         appletContext.showDocument(url, "_blank");
      }

   }

   private void show(Component component, URL url) {
      if (url == null) {
         return;
      }

      // A link that is neither a dialog link nor an external link is ignored.
      if (BaseDialogUtilities.isDialogLink(url)) {
         String dialog = BaseDialogUtilities.getFileName(url);
         this.showPage(dialog);
      } else if (BaseDialogUtilities.isExternalLink(url)) {
         this.showDocument(component, url);
      }

   }

   class TreeCellRenderer extends DefaultTreeCellRenderer {
      /**
       * Keyed by dialog name after the "configuration.modified" substitution, so both
       * configuration icons are cached separately.
       */
      private HashMap<String, Icon> icons = new HashMap<>();

      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
         Object userObject = ((DefaultMutableTreeNode)object).getUserObject();
         if (userObject instanceof TOCItem) {
            String dialog = ((TOCItem)userObject).getDialogName();
            // The superclass gets the display string so the label shows that text rather than the
            // TOCItem itself.
            super.getTreeCellRendererComponent(tree, Dialog2Utilities.getTreeString(dialog), sel, expanded, leaf, row, hasFocus);
            // Once the agent reports that a set was performed, the configuration node uses a
            // different icon key.
            if (dialog.equals("configuration") && ((AgentTreeBookModel)IdaTreeBook.this.model).getAgent().isSetPerformed()) {
               dialog = "configuration.modified";
            }

            Icon icon = this.icons.get(dialog);
            if (icon == null) {
               try {
                  String imageName = Dialog2Utilities.getIconString(dialog);
                  // An empty image name caches nothing, so the icon stays null and the lookup runs
                  // again on each paint.
                  if (!imageName.equals("")) {
                     icon = ViewUtils.getImage(imageName);
                     this.icons.put(dialog, icon);
                  }
               } catch (MissingResourceException ex) {
                  // This empty icon is not cached, so the lookup is retried the next time the row
                  // is painted.
                  icon = new ImageIcon(new byte[0]);
               }
            }

            // The icon is set on every call because the same renderer component paints every row.
            this.setIcon(icon);
         } else {
            // Plain string nodes use the default text and icons.
            super.getTreeCellRendererComponent(tree, object, sel, expanded, leaf, row, hasFocus);
         }

         return this;
      }
   }
}
