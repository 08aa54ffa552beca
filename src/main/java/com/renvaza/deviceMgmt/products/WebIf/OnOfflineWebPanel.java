package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.StartStopable;
import com.renvaza.deviceMgmt.dialog.Utilities;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCItem;
import com.renvaza.deviceMgmt.products.WebIf.toc.TOCReader;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.oem.BannerPanel;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.tree.TreeNode;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class OnOfflineWebPanel
{

    /**
     * Property names for the change events fired through the change support below.
     */
    public static final String PROP_LANGUAGE    = "PropLanguage";
    public static final String PROP_FRAME_TITLE = "PropFrameTitle";

    /**
     * Root entry of the table of content tree.
     */
    protected TOCItem rootEntry;

    private String tocFileResourcePath;

    /**
     * The tree book. 
     */
    private IdaTreeBook treeBook;

    /**
     * The tree book model. 
     */
    private AgentTreeBookModel treeBookModel;

    /**
     * Name of the table of content xml file.
     */
    private String tocFilename;

    /**
     * The applet context, if any, passed on to the tree book.
     */
    private AppletContext appletContext;

    /**
     * Actions used to display a ViewResource.
     */
    protected GUIActions actions;

    /**
     * the file menu.
     */
    protected JMenu      fileMenu;

    /**
     * the edit menu.
     */
    protected JMenu      editMenu;

    /**
     * The page to be displayed initiallly.
     */
    private String  startPage   = "system";
    /**
     * Stays empty unless setProductName is called before createComponent builds the banner.
     */
    private String  productName = "";
    //
    // property change support
    //
    protected PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        changes.removePropertyChangeListener(l);
    }

    /**
     * @param appletContext the appletContext to set
     */
    void setAppletContext(AppletContext appletContext)
    {
        this.appletContext = appletContext;
    }

    /**
     * Sets the name of the xml file for the table of contents.
     * 
     * The file is loaded as a resource from the toc file path.
     * 
     * @param tocFilename Name of the toc
     */
    public void setTocFilename(String tocFilename)
    {
        this.tocFilename = tocFilename;
    }

    /**
     * Ruturns current toc filename.
     */
    public String getTocFilename()
    {
        return tocFilename;
    }

    public void setTocFilePath(String resourcePath)
    {
        this.tocFileResourcePath = resourcePath;
    }

    public String getTocFilePath()
    {
        return tocFileResourcePath;
    }

    /**
     * Sets the start page to be displayed.
     * 
     * Default is "system".
     */
    public void setStartPage(String page)
    {
        this.startPage = page;
    }

    /**
     * @return the treeBook
     */
    protected IdaTreeBook getTreeBook()
    {
        return treeBook;
    }

    /**
     * @return the treeBookModel
     */
    protected AgentTreeBookModel getTreeBookModel()
    {
        return treeBookModel;
    }

    /**
     * Sets running status to pages.
     * 
     * @param running a boolean to set the pages status in to running
     * @param agent the current agent
     */
    void setPagesRunningStatus(boolean running, SNMPAgent agent)
    {
        Iterator keys = treeBookModel.getPageKeys();
        while (keys.hasNext()) {
            TreeNode key = (TreeNode) keys.next();
            JComponent page = treeBookModel.getComponent(key);
            // Pages that cannot be started or stopped are left untouched.
            if (page instanceof StartStopable) {
                ((StartStopable) page).setRunningStatus(running);
            }
        }
    }

    /**
     * Sets the actions used to create the menu.
     *
     * @param actions actions used to create the menu
     */
    void setActions(GUIActions actions)
    {
        this.actions = actions;
    }

    /**
     * passes ViewResource down to the tree model
     */
    void setResourceView(ViewResource resourceView)
    {
        treeBookModel.setResourceView(resourceView);
    }

    /**
     * Sets the current agent.
     */
    void setAgent(AgentModel agent)
    {
        treeBookModel.setAgent(agent);
    }
    
    abstract void setConfig(String config,String method) throws IOException;
    abstract String getConfig()throws IOException;
    abstract String getFrameTitle();

    /**
     * Creates the tree book to be used.
     * 
     * @param ipAddress SNMP target
     */
    private void createTreeBook(InetAddress ipAddress)
    {
        // The model gets the applet context before the tree book is built from it; with no context
        // the model is left as it was.
        if (appletContext != null) {
            treeBookModel.setAppletContext(appletContext);
        }

        // The SNMP target is shown as a literal IP string, and the start page must be set before
        // this call to take effect.
        treeBook = new IdaTreeBook(treeBookModel, ipAddress.getHostAddress(), appletContext, actions);
        treeBook.showPage(startPage);
        treeBook.getTree().setRootVisible(false);
        Dimension d = treeBook.getTree().getPreferredScrollableViewportSize();
        d.width = d.width + 5;
        // A zero height leaves the vertical size to the layout, and the width is the tree's
        // preferred viewport width plus a 5 pixel margin, e.g. 200 becomes 205.
        d.height = 0;
        treeBook.setSize(d);
        treeBook.setViewPosition(new Point(0, 0));
    }

    /**
     * Builds the menubar attached to the frame to contain the components.
     * 
     * @param frame frame to build the menubar for
     * @param addEdit flag if to add edit menu.
     * @param addHelp flag if to add the help menu.
     * @param addGo flag if to add the go menu.
     */
    void buildMenuBar(JFrame frame, boolean addEdit, boolean addHelp,
            boolean addGo)
    {
        // now create it
        JMenuBar menuBar;
        frame.setJMenuBar(menuBar = new JMenuBar());
        menuBar.add(fileMenu = new JMenu(Utilities.getString("FILE_MENU")));
        // setActions must be called first, since every menu item is built from the shared actions.
        fileMenu.add(new JMenuItem(this.actions.exitApplication));

        if (addEdit) {
            menuBar.add(editMenu = new JMenu(Utilities.getString("EDIT_MENU")));
            editMenu.add(new JMenuItem(this.actions.openPreferences));
        }

        if (addHelp) {
            JMenu help;
            menuBar.add(help = new JMenu(Utilities.getString("HELP_MENU")));
            help.add(new JMenuItem(this.actions.openLogWindow));
        }

        if (addGo) {
            JMenu goMenu;
            menuBar.add(goMenu = new JMenu(Utilities.getString("GO_MENU")));
            goMenu.add(new JMenuItem(this.actions.backInTree));
            goMenu.add(new JMenuItem(this.actions.forwardInTree));

            // disable both
            this.actions.backInTree.setEnabled(false);
            this.actions.forwardInTree.setEnabled(false);
        }
    }

    /**
     * Tries to set focus on the DefaultComponent.
     */
    void showDefaultFocus()
    {
        // Before createComponent has run there is no tree book and this does nothing.
        if (treeBook != null) {
            FocusTraversalPolicy fp = KeyboardFocusManager
                    .getCurrentKeyboardFocusManager()
                    .getDefaultFocusTraversalPolicy();
            Component c = fp.getDefaultComponent(treeBook);
            if (c != null) {
                c.requestFocus();
            }
        }
    }

    /**
     * Loads the resources for this window.
     * 
     * @throws SAXException error on reading the xml file
     * @throws JAXBException error mapping the xml
     */
    void loadResources() throws SAXException, JAXBException
    {
        // interpret the xml
        if (tocFilename != null) {
            TOCReader reader;
            reader = new TOCReader();
            InputStream is;
            is = getClass().getResourceAsStream(
                    tocFileResourcePath + "/" + tocFilename);
            // A missing resource is not an error here: rootEntry and the model keep their previous
            // values, which are null on the first call.
            if (is != null) {
                rootEntry = reader.buildStructure(is).getRootItem();
                // The model exists only once a TOC file has been found and parsed; clearPages,
                // setAgent, setResourceView, setPagesRunningStatus, getActualComponent and
                // createComponent all dereference it, so this must succeed before any of them run.
                treeBookModel = createTreeBookModel();
            }
        }
    }

    /**
     * Clears all entries from the pages cache to ensure fresh page are
     * built.
     */
    void clearPages()
    {
        treeBookModel.clearPageCache();
    }

    /**
     * Creates the tree book to be used.
     */
    AgentTreeBookModel createTreeBookModel()
    {
        // Subclasses can override this to supply a different model, which loadResources then
        // installs.
        return new AgentTreeBookModel(rootEntry, false);
    }

    /**
     * Creates the component representing the window to be displayed.
     * 
     * @param ipAddress target address to communicate with via SNMP
     */
    Component createComponent(InetAddress ipAddress)
    {
        // Build the Treebook
        createTreeBook(ipAddress);
        JPanel panel = treeBook;

        // are we using a banner ?
        if (CompanyDefaults.getBoolean("BANNER_IN_MAINWINDOW")) {
            JPanel guiPanel;
            guiPanel = new JPanel(new BorderLayout());
            guiPanel.add(treeBook, BorderLayout.CENTER);
            BannerPanel banner = CompanyDefaults.getHeader(productName);
            guiPanel.add(banner, BorderLayout.NORTH);

            JLabel companyLabel = banner.getCompanyLabel();
            if (companyLabel != null) {
                companyLabel.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent e)
                    {
                        // A click on the company label goes through the tree book's own hyperlink
                        // handling, with no URL and the company link as the event description.
                        treeBook.hyperlinkUpdate(new HyperlinkEvent(treeBook,
                                HyperlinkEvent.EventType.ACTIVATED, null, CompanyDefaults
                                        .getCompanyLink()));
                    }
                });
            }
            panel = guiPanel;
        }

        return panel;
    }

    /**
     * Returns currently visible component.
     * 
     * @return visible component
     */
    protected Component getActualComponent()
    {
        return treeBookModel.lastVisibleComponent;
    }
    
    public void setProductName(String productName){
        this.productName = productName;
    }
}
