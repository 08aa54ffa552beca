package com.renvaza.common.components.treebook;

import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JTreeBook extends JPanel implements TreeBookModelListener, TreeSelectionListener {

	private static Logger LOGGER = LogHelper.getLogger(JTreeBook.class.getName());

	public static boolean translate = true;

	/**
	 * The model.
	 */
	protected TreeBookModel model;

	/**
	 * The current view.
	 */
	protected Component currentPage;

	/**
	 * The scroll panel.
	 */
	protected JScrollPane scrollPane;

	/**
	 * The jtree component.
	 */
	protected JTree contentsTree;

	/**
	 * The panel which contains all the pages.
	 */
	protected JPanel contentsPanel;

	/**
	 * The maximum number of history entries.
	 */
	private static final int MAX_HISTORY_COUNT = 6;

	/**
	 * The mouse listener to show the popup menu
	 */
	private MouseListener mouseListener;

	/**
	 * The menu item which switches in expand mode.
	 */
	private JMenuItem expandItem;

	/**
	 * The menu item which switches in collapse mode.
	 */
	private JMenuItem collapseItem;

	/**
	 * Scrolls the contents if true
	 */
	private boolean scrollContents;

	/**
	 * Automatic title topic
	 */
	private JLabel autoTitle;

	/**
	 * String to display on invalid page request
	 */
	private String errorString = "?";

	/**
	 * The popup menu.
	 */
	protected JPopupMenu treePopupMenu;

	/**
	 * The splitpane which splits the screen.
	 */
	protected JSplitPane splitPane;

	/**
	 * The history entry list
	 */
	private Vector historyList = new Vector();

	/**
	 * The current index within the history list.
	 */
	private int historyPosition;

	/**
	 * List of all nodes, mapped for their unique identifiers which are
	 * the map keys and the respective nodes are the map values.
	 */
	private Map treeSearchMap;

	/**
	 * buffers for incremental search: (past, present, future)
	 */
	private String[] treeSearchBuffer = {"", "", ""};

	/**
	 * search term for incremental case-insensitive search by beginning
	 * of words using Pattern and Matcher for each search term character
	 * in treeSearchBuffer. Will be canceled, unconditionally, on
	 * non-printable keys, e.g. Cursor keys, Insert, Page Up/Down,
	 * Home, End, SysRq, Pause; except when it's preceded by Ctrl.
	 */
	private StringBuffer searchTreeTerm = new StringBuffer();

	/**
	 * last found search term for incremental search with for avoiding
	 * unnecessary search attempts while one or more characters were
	 * entered by the user, preceding a successful search.
	 */
	private String searchTreeLastFoundTerm = "";

	/**
	 * show the support structure's root node if and only if this
	 * flag is set:
	 */
	private boolean showRootNode = true;

	/**
	 * Thread that resets the search string buffer after 2 seconds
	 */
	private TreeSearchResetter treeSearchResetter = null;

	/**
	 * Text field to display current search string.
	 */
	private JTextField searchTreeTermInput = new JTextField();

	/**
	 * Default text field background color
	 */
	private Color searchTreeTermInputBgColor =
			searchTreeTermInput.getBackground();

	/**
	 * Default text field foreground color.
	 */
	private Color searchTreeTermInputFgColor =
			searchTreeTermInput.getForeground();

	/**
	 * Revalidate this component and all parents, all the way up.
	 *
	 */
	private void revalidateParents() {
		Container parent = null, current = this;
		this.revalidate();
		while (((parent = current.getParent()) != null) &&
				(parent != current)) {
			current = parent;
			current.invalidate();
		}
	}

	/**
	 * Create a new instance of a treebook.
	 *
	 */
	public JTreeBook() {
		super(new BorderLayout());
	}

	/**
	 * Create a new instance of a treebook with a model.
	 *
	 * @param model
	 */
	public JTreeBook(TreeBookModel model) {
		super(new BorderLayout());
		setModel(model);
	}

	/**
	 * @return true if the history has backward entries.
	 */
	public boolean hasBackItems() {
		return (historyPosition > 1);
	}

	/**
	 * @return true if the history has forward entries.
	 */
	public boolean hasForwardItems() {
		return (historyList.size() > historyPosition);
	}

	/**
	 * set scroll mode.
	 *
	 * @param scrollContents
	 */
	public void setScrollContents(boolean scrollContents) {
		this.scrollContents = scrollContents;
	}

	/**
	 * Sets this componente's model to <code>model</code> and builds the interface.
	 *
	 * @param model
	 */
	public void setModel(TreeBookModel model) {
		if (this.model != null) {
			this.model.removeTreeBookModelListener(this);
		}
		this.model = model;
		model.addTreeBookModelListener(this);
		initGui();
	}

	/**
	 * Destroys this component and its attributes.
	 */
	public void destroy() {
		removeAll();
		if (model != null) {
			model.removeTreeBookModelListener(this);
			model.destroy();
			model = null;
		}
		if (contentsTree != null) {
			contentsTree.removeTreeSelectionListener(this);
			contentsTree.removeMouseListener(mouseListener);
			mouseListener = null;
			contentsTree = null;
		}
		if (contentsPanel != null) {
			contentsPanel.removeAll();
			contentsPanel = null;
		}
		if (splitPane != null) {
			splitPane.removeAll();
			splitPane = null;
		}
		if (treePopupMenu != null) {
			treePopupMenu.removeAll();
			treePopupMenu = null;
		}
		expandItem = null;
		collapseItem = null;
	}

	/**
	 * Sets the error string to display in case the page of a tree node could not be created.<br>
	 * Make sure that this string is translated the way you need it in your favourite language!
	 *
	 * @param errorString - error string to set
	 */
	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	/**
	 * Adds an entry to the history.
	 *
	 * @param newEntry - entry to add
	 */
	private void addHistoryEntry(TreePath newEntry) {
		if (historyList.size() > MAX_HISTORY_COUNT) {
			historyList.remove(0);
			historyPosition--;
		}
		historyList.add(newEntry);
		historyPosition++;
	}

	/**
	 * Treat the treenode selection changed.
	 *
	 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Get the selection tree path
		final TreePath tpSelection = getTree().getSelectionPath();
		while (historyList.size() > historyPosition) {
			historyList.removeElementAt(historyList.size() - 1);
		}
		if (tpSelection != null) {
			addHistoryEntry(tpSelection);
		}
		setCursor(Cursor.WAIT_CURSOR);
		// Give the treenode to the model for get the component page.
		final TreeNode node = (TreeNode)(e.getPath().getLastPathComponent());
		Component comp = null, oldComp = null;
		// Keep a reference to the currently shown page, in order to not
		// remove it if it is shown again
		if (contentsPanel.getComponentCount() == 1) {
			if (scrollContents) {
				oldComp = (JComponent)
						((JScrollPane)
								contentsPanel.getComponent(0)).getViewport().
										getView();
			} else {
				oldComp = (JComponent) contentsPanel.getComponent(0);
			}
		}
		try {
			comp = createPageComponent(node);
			// Always apply the selected Locale to the page.
			comp.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
		} catch (Exception ex) {
			// Update the JPanel
			ex.printStackTrace();
			final JLabel label = new JLabel(errorString);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setVerticalAlignment(SwingConstants.CENTER);
			comp = label;
		}
		currentPage = comp;
		if ((contentsTree != null) &&
				(contentsTree.getSelectionPath() != null) &&
				(contentsTree.getSelectionPath().getPathCount() != 0) &&
				(node == contentsTree.getSelectionPath().getLastPathComponent())) {
			if (comp != oldComp) {
				contentsPanel.removeAll();
			}
			if (scrollContents) {
				contentsPanel.add(new JScrollPane(comp));
			} else {
				contentsPanel.add(comp);
			}
			setAutoTitle(node);
			// Get path of current node for use in incremental search:
			if (node instanceof DefaultMutableTreeBookNode) {
				setTreeSearchBuffers(((DefaultMutableTreeBookNode) node).
						getSearchString());
			} else {
				LOGGER.finest("typeof (node):\t\"" +
						node.getClass().getName() + "\"");
			}

			comp.setVisible(true);
			comp.repaint();
			revalidate();
		}
		setCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Creates and returns a page component.
	 *
	 * @param value - created page component
	 * @return Component
	 */
	protected Component createPageComponent(final TreeNode value) {
		return getModel().getComponent(value);
	}

	/**
	 * @return the model
	 */
	public TreeBookModel getModel() {
		return model;
	}

	/**
	 * Automatic page title.
	 *
	 * @param node the selected treenode.
	 */
	private void setAutoTitle(final TreeNode node) {
		if (autoTitle != null) {
			autoTitle.setText("<html><h3>" + node.toString() + "</h3></html>");
		}
	}

	/**
	 * Enables automatic displaying of title with box layout.
	 */
	public void enableAutoTitle() {
		if (autoTitle != null) {
			return;
		}
		// Set layout of content panel
		final JPanel newPanel = contentsPanel;
		newPanel.setLayout(new BorderLayout(10, 0));
		// Add label
		autoTitle = new JLabel();
		autoTitle.setHorizontalAlignment(JLabel.CENTER);
		newPanel.add(BorderLayout.NORTH, autoTitle);
		// Add panel for the real component
		contentsPanel = new JPanel(new BorderLayout());
		newPanel.add(BorderLayout.CENTER, contentsPanel);
	}

	/**
	 * Create the interface.
	 *
	 */
	protected void initGui() {
		// create split panel
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		add(BorderLayout.CENTER, splitPane);
		// contentsPanel shows the pages
		contentsPanel = new JPanel(new BorderLayout());
		// allow panner to shrink contents page if needed:
		contentsPanel.setMinimumSize(new Dimension(0, 0));
		// scrollPane shows the contentsTree
		scrollPane = new JScrollPane();
		// Handle key press in the tree node display and react on them
		// by compiling a search string or moving traversal in the tree:
		getTree().addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				if ((e.isControlDown()) || (e.isActionKey()) ||
						(e.isAltDown()) || (e.isMetaDown())) {
					transferFocus();
					super.keyTyped(e);
				} else {
					addKeyToTreeSearchTerm(e);
				}
			}

			public void keyReleased(KeyEvent e) {
				// Keep track of function keys and handle them
				// separately.
				handleFunctionKeyInTreeSearch(e);
			}
		});
		final JPanel treeDisplay = new JPanel(new BorderLayout());
		// Display tree:
		treeDisplay.add(getTree(), BorderLayout.CENTER);
		// Take current search string, initially invisible:
		searchTreeTermInput.setVisible(false);
		treeDisplay.add(searchTreeTermInput, BorderLayout.SOUTH);
		scrollPane.getViewport().add(treeDisplay);
		LOGGER.fine("searchBuffer: \n" + buildSearchBuffer() + "\n\n");
		// minimum and maximum size of the tree panel:
		// 200 pixel minimum and maximum width
		scrollPane.setPreferredSize(new Dimension(200, 0));
		scrollPane.setMinimumSize(new Dimension(200, 0));
		scrollPane.setMaximumSize(new Dimension(200, 0));
		// add the components into the split panel dependent on the
		// component orientation
		if (getComponentOrientation().isLeftToRight()) {
			splitPane.setRightComponent(contentsPanel);
			splitPane.setLeftComponent(scrollPane);
		} else {
			splitPane.setRightComponent(scrollPane);
			splitPane.setLeftComponent(contentsPanel);
			splitPane.setDividerLocation(700);
		}
		contentsTree.getSelectionModel().
				setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		contentsTree.addTreeSelectionListener(this);
		contentsTree.collapseRow(0);
		contentsTree.expandRow(0);
		// show root node if requested
		if (showRootNode) {
			contentsTree.setShowsRootHandles(true);
		} else {
			contentsTree.setRootVisible(false);
			// Remove handle for root node:
			contentsTree.setShowsRootHandles(false);
		}
		// PopupMenu must process the event
		mouseListener = new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				checkPopup(e);
			}

			public void mousePressed(final MouseEvent e) {
				checkPopup(e);
			}

			public void mouseReleased(final MouseEvent e) {
				checkPopup(e);
			}
		};
		contentsTree.addMouseListener(mouseListener);
		// Always apply the selected Locale to the component orientation.
		applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
	}

	/**
	 * Gets a string from the external translation table.
	 */
	private String getString(String key) {
		if (translate) {
			return ResourceBundle.getBundle(
					"com.renvaza.common.components.treebook.Texte",
					JTreeBook.getDefaultLocale(),
					ResourceBundle.Control.getControl(
							ResourceBundle.Control.FORMAT_PROPERTIES)).
					getString(key);
		}
		return key;
	}

	/**
	 * Build the popup menu.
	 *
	 */
	private void buildPopupMenu() {
		// create popup menu
		treePopupMenu = new JPopupMenu();
		// expand item
		treePopupMenu.add(expandItem = new JMenuItem(
				getString("expandAll")));
		expandItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				expandAll();
			}
		});
		// collapse item
		treePopupMenu.add(collapseItem = new JMenuItem(
				getString("collapseAll")));
		collapseItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				collapseAll();
			}
		});
		// BACK ACTION
		final JMenu backMenu, forwardMenu;
		treePopupMenu.add(backMenu = new JMenu(getString("TREE_CONTEXT_BACK")));
		final JMenuItem[] backItems = getBackMenuItems();
		for (int i = 0; i < backItems.length; i++) {
			backMenu.add(backItems[i]);
		}
		// FORWARD ACTION
		treePopupMenu.add(forwardMenu = new JMenu
				(getString("TREE_CONTEXT_FORWARD")));
		final JMenuItem[] forwardItems = getForwardMenuItems();
		for (int i = 0; i < forwardItems.length; i++) {
			forwardMenu.add(forwardItems[i]);
		}

	}

	/**
	 * Builds a menuitem array from the backward history
	 */
	public JMenuItem[] getBackMenuItems() {
		JMenuItem[] backMenuItems = new JMenuItem[Math.max(0, historyPosition - 1)];
		for (int i = 0; i < (historyPosition - 1); i++) {
			final DefaultMutableTreeNode node =
					(DefaultMutableTreeNode) ((TreePath) historyList.elementAt(i)).
							getLastPathComponent();
			// build menuitem
			backMenuItems[i] =
					new JMenuItem(getHistoryEntryFromUserObject(node.getUserObject()));
			backMenuItems[i].setName("" + (backMenuItems.length - i));
			backMenuItems[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showPage((JMenuItem) e.getSource());
				}
			});
		}
		return backMenuItems;
	}

	/**
	 * Builds a menuitem array from the forward history
	 */
	public JMenuItem[] getForwardMenuItems() {
		JMenuItem[] forwardMenuItems = new JMenuItem[historyList.size() -
				historyPosition];
		for (int i = 0, cursorVar = historyPosition; cursorVar < historyList.
				size(); i++, cursorVar++) {
			final DefaultMutableTreeNode node =
					(DefaultMutableTreeNode) ((TreePath) historyList.elementAt(cursorVar)).
							getLastPathComponent();
			// build menuitem
			forwardMenuItems[i] =
					new JMenuItem(getHistoryEntryFromUserObject(node.getUserObject()));
			forwardMenuItems[i].setName("-" + (i + 1));
			forwardMenuItems[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showPage((JMenuItem) e.getSource());
				}
			});
		}
		return forwardMenuItems;
	}

	/**
	 * Shows page thru it menuitem.
	 *
	 * @param item - menu item to handle
	 */
	private void showPage(final JMenuItem item) {
		// emulate history paging with manipulating the history
		historyPosition -= Integer.parseInt(item.getName());
		showPageFromHistory();
	}

	/**
	 * Shows page thru history. This can be used for forward and back actions from the layout manager.
	 *
	 * @param back The reference to decide about back or forward, set to <code>true</code> for back.
	 */
	public void showPageFromHistory(boolean back) {
		if (back) {
			historyPosition--;
		} else {
			historyPosition++;
		}
		showPageFromHistory();
	}

	/**
	 * Shows the page from the history eventually jumping to a specific history item.
	 *
	 */
	public void showPageFromHistory() {
		final Vector temp = (Vector) (historyList.clone());
		final int temp2 = historyPosition;
		showPage((TreePath) historyList.get(historyPosition - 1));
		historyList = temp;
		historyPosition = temp2;
	}

	/**
	 * Reads the user object and converts it to a string which will show up in the history  .
	 *
	 * @param userObject - user object of the treenode
	 * @return History Entry as a user friendly String
	 */
	public String getHistoryEntryFromUserObject(final Object userObject) {
		return userObject.toString();
	}

	/**
	 * Expands all the nodes.
	 *
	 */
	public void expandAll() {
		for (int rowNumber = 0; rowNumber < contentsTree.getRowCount();
			 rowNumber++) {
			contentsTree.expandRow(rowNumber);
		}
	}

	/**
	 * Collapse all nodes.
	 *
	 */
	public void collapseAll() {
		for (int rowNumber = 0; rowNumber < contentsTree.getRowCount();
			 rowNumber++) {
			contentsTree.collapseRow(rowNumber);
		}
	}

	/**
	 * Handle the popup menu.
	 *
	 * @param e the mouse event.
	 */
	protected void checkPopup(final MouseEvent e) {
		if (e.isPopupTrigger()) {
			if (! translate) {
				return;
			}
			// create popupMenu
			buildPopupMenu();
			// show the popup menu
			treePopupMenu.show(contentsTree, e.getX(), e.getY());
		}
	}

	/**
	 * Rewinds the intern treemodel to force a redraw of all node components.
	 *
	 */
	public void refreshTree() {
		// must restore the selected treenode
		final TreePath tpSelection = contentsTree.getSelectionPath();
		final DefaultTreeModel defTreeModel =
				(DefaultTreeModel) contentsTree.getModel();
		defTreeModel.nodeStructureChanged(getModel().getRootEntry());
		expandAll();
		contentsTree.setSelectionPath(tpSelection);
		// Set text of autotitle to text of current leaf:
		if (tpSelection != null) {
			setAutoTitle((TreeNode) tpSelection.getLastPathComponent());
		}
	}

	/**
	 * Gets the default treemodel and returns the built treenodes.
	 *
	 * @return JTree
	 */
	public JTree getTree() {
		if (contentsTree == null) {
			contentsTree = new JTree(new DefaultTreeModel
					(getModel().getRootEntry()));
		}
		return contentsTree;
	}

	/**
	 * Show the selected treenode.
	 *
	 * @see com.renvaza.common.components.treebook.TreeBookModelListener#nodeSelected(com.renvaza.common.components.treebook.TreeBookModelEvent)
	 */
	public void nodeSelected(final TreeBookModelEvent evt) {
		showPage(evt.getSelectedTreeNode());
	}

	/**
	 * Get also the select treenode.
	 *
	 * @return TreePath
	 */
	public TreePath getActivePage() {
		return getTree().getSelectionPath();
	}

	/**
	 * @return Component
	 */
	public Component getCurrentPage() {
		return currentPage;
	}

	/**
	 * Shows the page with the specified name.
	 *
	 * @param pageName - page name to show
	 */
	public void showPage(final String pageName) {
		final TreeNode startNode =
				(TreeNode) contentsTree.getModel().getRoot();
		if (startNode == null) {
			return;
		}
		showPage(pageName, startNode);
	}

	/**
	 * @param node
	 * @return String
	 */
	protected String getNameOfNode(final TreeNode node) {
		return node.toString();
	}

	/**
	 * @param node
	 * @return an array with the names of the node
	 */
	protected String[] getNamesOfNode(final TreeNode node) {
		return new String[]{node.toString()};
	}

	/**
	 * @param node
	 * @param pageName
	 * @return true if one of the names of the node equals pageName
	 */
	private boolean nodeHasName(final TreeNode node, final String pageName) {
		final String[] names = getNamesOfNode(node);
		// compare all the names of the node
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(pageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Subroutine of showPage which searches the given node and its
	 * subtrees depth-first for the page with the given name and shows
	 * the first one found.
	 *
	 * @param pageName The name of the page to show
	 * @param node     the node where we're starting the search
	 * @return true, if page was found, and false otherwise
	 */
	private boolean showPage(final String pageName, final TreeNode node) {
		// Check whether we have the page we seek right here:
		if (nodeHasName(node, pageName)) {
			showPage(node);
			return true;
		}
		// Nope - iterate...
		final int childCount = node.getChildCount();
		boolean found = false;
		for (int i = 0; ! found && i < childCount; i++) {
			found = showPage(pageName, node.getChildAt(i));
		}
		return found;
	}

	/**
	 * Shows the page associated with the tree node
	 *
	 * @param tn - node to show
	 */
	public void showPage(final TreeNode tn) {
		final DefaultTreeModel defTreeModel =
				(DefaultTreeModel) getTree().getModel();
		final TreeNode[] treeNode = defTreeModel.getPathToRoot(tn);
		final TreePath tp = new TreePath(treeNode);
		showPage(tp);
	}

	/**
	 * Selects the tree path and shows the component.
	 *
	 * @param tp - tree path to show
	 */
	public void showPage(final TreePath tp) {
		getTree().setSelectionPath(tp);
		// Put selected node to visible range:
		getTree().scrollPathToVisible(tp);
	}

	/**
	 * Sets the cursor of this component.
	 *
	 * @param cursorType
	 */
	private void setCursor(int cursorType) {
		contentsTree.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

	/**
	 * Resets all "incremental search" buffers and related
	 * variables, and prepares the tree for user input.
	 */
	private void resetTreeSearch() {
		synchronized (searchTreeTerm) {
			searchTreeTerm.setLength(0);
		}
		synchronized (searchTreeLastFoundTerm) {
			searchTreeLastFoundTerm = "";
		}
		synchronized (searchTreeTermInput) {
			searchTreeTermInput.setBackground(searchTreeTermInputBgColor);
			searchTreeTermInput.setForeground(searchTreeTermInputFgColor);
			searchTreeTermInput.setText("");
			searchTreeTermInput.setVisible(false);
			advanceTreeSearchBuffers();
			revalidate();
		}
	}

	/**
	 * Set treeSearchBuffer, if the search string with the leading tab
	 * after the unique string is found.
	 *
	 * @param searchString part of treeSearchBuffer format above
	 */
	private void setTreeSearchBuffers(String searchString) {
		int pos = treeSearchBuffer[0].indexOf(searchString + "\n");
		if (pos >= 0) {
			while ((pos > 0) && (treeSearchBuffer[0].charAt(pos) != '\n')) {
				pos--;
			}
			treeSearchBuffer[1] = treeSearchBuffer[0].substring(pos);
			treeSearchBuffer[2] = treeSearchBuffer[0].substring(0, pos);
		}
	}

	/**
	 * Advance the treeSearchBuffer by one item:
	 */
	private void advanceTreeSearchBuffers() {
		int nextLineStartIndex = treeSearchBuffer[1].indexOf('\n', 1);
		if (nextLineStartIndex >= 0) {

			treeSearchBuffer[2] += treeSearchBuffer[1].
					substring(0, nextLineStartIndex + 1);
			treeSearchBuffer[1] = treeSearchBuffer[1].
					substring(nextLineStartIndex + 1);
		} else {
			treeSearchBuffer[1] += treeSearchBuffer[0];
			treeSearchBuffer[2] += "";
		}
	}

	/**
	 * Handle user input within a treebook's display field, where the
	 * displayed changes depending on user request.
	 *
	 * @param addKey      true if character should be added to search string, false otherwise
	 * @param key         additional key press from user
	 * @param doSearch    true if search results should be shown immediately
	 * @param showInput   show contents of user input field if true
	 * @param doAdvancing always check candidates after treeSearchTerm
	 */
	public void handleAddKeyToTreeSearchTerm(
			boolean addKey, char key, boolean doSearch, boolean showInput,
			boolean doAdvancing) {
		if (treeSearchResetter != null) {
			try {
				treeSearchResetter.interrupt();
				treeSearchResetter.join();
			} catch (InterruptedException ie) {
			}
		}
		if (doAdvancing) {
			advanceTreeSearchBuffers();
		}
		synchronized (searchTreeTerm) {
			if (key == '\b') {
				searchTreeTerm.setLength(Math.max(0, searchTreeTerm.length() -
						1));
			} else {
				if (addKey) {
					searchTreeTerm.append(key);
				}
			}
		}
		synchronized (searchTreeTermInput) {
			searchTreeTermInput.setText(showInput ?
					searchTreeTerm.toString() : "");
			searchTreeTermInput.setVisible(showInput);
		}
		if (doSearch) {
			String newSynonymKey = null;
			if ((newSynonymKey =
					searchTree(searchTreeTerm.toString())) != null) {
				showPage((TreeNode) treeSearchMap.get(newSynonymKey));
			} else {
				searchTreeTermInput.setBackground(Color.RED);
				searchTreeTermInput.setForeground(Color.WHITE);
			}
		}
		if (showInput) {
			treeSearchResetter = new TreeSearchResetter();
			treeSearchResetter.start();
		} else {
			resetTreeSearch();
		}
		revalidateParents();
	}

	/**
	 * Handle a key press within a treebook's display field.
	 *
	 * @param e Keyboard input event
	 */
	public void addKeyToTreeSearchTerm(KeyEvent e) {
		char key = e.getKeyChar();
		if (key == '\b') {
			if (searchTreeLastFoundTerm.length() < searchTreeTerm.length()) {
				searchTreeTerm = new StringBuffer(searchTreeLastFoundTerm);
				searchTreeTermInput.setBackground(searchTreeTermInputBgColor);
				searchTreeTermInput.setForeground(searchTreeTermInputFgColor);
				handleAddKeyToTreeSearchTerm(false, '\u0000', false, true,
						false);
			} else {
				handleAddKeyToTreeSearchTerm(false, key, false, true, false);
			}
		} else if (key == '\u0007') {
			// bell
			handleAddKeyToTreeSearchTerm(false, key, true, true, true);
		} else if ((key == '\n') || (key == '\u001b')) {
			// enter, escape
			handleAddKeyToTreeSearchTerm(false, key, false, false, true);
		} else {
			handleAddKeyToTreeSearchTerm(!e.isActionKey(), key, true, true, false);
		}
	}

	/**
	 * Handles F3 by continuing the tree search with the next match.
	 *
	 * @param e keyboard input event for user input
	 */
	public void handleFunctionKeyInTreeSearch(KeyEvent e) {
		char key = e.getKeyChar();
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F3) {
			handleAddKeyToTreeSearchTerm(false, key, true, true, true);
		}
	}

	/**
	 * Match treeSearchTerm case-insensitive against the beginning of the
	 * search strings in treeSearchBuffer, first in the present and then
	 * in the past part of the buffer.
	 *
	 * @return the unique identifier of the first matching tree node, or
	 * null if none matches
	 */
	private String searchTree(String searchTerm) {
		String bestMatch = null;
		Pattern treeSearchTermPattern = null;
		Matcher treeSearchTermMatcher = null;
		int i = 0;
		// Make a pattern that matches searchTerm at the beginning of the
		// search string of a tab-separated item in treeSearchBuffer:
		String treeSearchTermPatternString = "^([^\t]+)\t([^\t]+)\t(" +
				Pattern.quote(searchTerm) + ".*)$";
		treeSearchTermPattern = Pattern.compile(treeSearchTermPatternString,
				Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
		boolean searchFinished = false;
		for (i = 1; ! searchFinished && i < treeSearchBuffer.length;
			 i++) {
			try {
				treeSearchTermMatcher = treeSearchTermPattern.
						matcher(treeSearchBuffer[i]);
				if (treeSearchTermMatcher.find()) {
					searchFinished = true;
					bestMatch = treeSearchTermMatcher.group(2);
				}
			} catch (IndexOutOfBoundsException e) {
				if (i < treeSearchBuffer.length - 1) {
// more search buffer elements to go through:
				} else {
					searchFinished = true;
				}
			} catch (PatternSyntaxException patternException) {
				searchFinished = true;
			}
		}
		LOGGER.finest("searchTree (\"" + searchTerm + "):\t\"" +
				bestMatch + "\"");
		return bestMatch;
	}

	/**
	 * Recursively add a specific node to the treeSearchBuffer and goes
	 * down all branches from that by calling itself.
	 *
	 * @param currentNode
	 * @param buffer
	 * @param currentPathString
	 * @param treeBookNameMap
	 * @param prng
	 */
	private void writeTreeToSearchBuffer(
			TreeNode currentNode, StringBuffer buffer,
			StringBuffer currentPathString,
			Map treeBookNameMap, Random prng) {
		for (int i = 0; i < currentNode.getChildCount(); i++) {
			TreeNode newNode = currentNode.getChildAt(i);
			// Map a unique identifier to the node, written to treeSearchBuffer:
			String id = Long.toHexString(prng.nextLong());
			treeBookNameMap.put(id, newNode);
			StringBuffer entry = new StringBuffer(currentPathString.toString() +
					Integer.toString(i));
			buffer.append(entry);
			buffer.append("\t");
			buffer.append(id);
			buffer.append("\t");
			if (newNode instanceof DefaultMutableTreeBookNode) {
				buffer.append(((DefaultMutableTreeBookNode) newNode).getSearchString());
			} else {
				buffer.append(newNode.toString());
			}
			buffer.append("\n");
			// Now recursively call myself to get down into the trees's subtrees
			writeTreeToSearchBuffer(newNode, buffer,
					new StringBuffer(entry.toString() + "."), treeBookNameMap,
					// pass on handles for reference numbers:
					prng);
		}
	}

	/**
	 * Build a search buffer for chained incremental case-insensitive
	 * matching of the current entry, see above for buffer format.
	 *
	 * @return searchBuffer
	 */
	public String buildSearchBuffer() {
		StringBuffer searchBuffer = new StringBuffer();
		StringBuffer currentPathString = new StringBuffer();
		// data structures for maintaining key-to-treenode mapping:
		treeSearchMap = new HashMap();
		writeTreeToSearchBuffer(
						((TreeNode) contentsTree.getModel().getRoot()),
				searchBuffer, currentPathString,
				// unique identifiers as lookup strings:
				treeSearchMap, new Random());
		treeSearchBuffer[0] = searchBuffer.toString();
		treeSearchBuffer[1] = treeSearchBuffer[0];
		treeSearchBuffer[2] = "";
		return treeSearchBuffer[0];
	}

	/**
	 * If set to true, the root node of the derived support structure will be displayed.
	 *
	 * @param setting - true for showing the root node, false for hiding it
	 */
	public void setShowRootNode(boolean setting) {
		showRootNode = setting;
	}

	/**
	 * After a delay, reset the search term's buffer and hide the
	 * input field.
	 */
	private class TreeSearchResetter extends Thread {
		public void run() {
			try {
				sleep(2000);
			} catch (InterruptedException ie) {
				return;
			}
			resetTreeSearch();
		}
	}
}
