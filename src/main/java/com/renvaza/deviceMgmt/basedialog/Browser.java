/*
 * Displays an HTML page inside a data panel and hands loading, displaying, saving and opening to a
 * pluggable Mode. setMode has to be called before setAgent or any action, because those calls and
 * the save and open buttons all use the mode. An action runs mode.load in doAction1 and then
 * mode.show in postAction1. HTMLMode builds the URL from the agent model, fetches the CSS and the
 * page into readers that show later puts into the panel, and writes the panel's current document
 * to a file for save and open.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.HTMLPanel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.URLBuilder;
import com.renvaza.network.utils.WebIfEncryption;

import java.awt.Container;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.BitSet;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLDocument;

/**
 * <p>
 * BaseDialog for browsers.
 * </p>
 */
public class Browser extends AbstractContainer implements ActionListener {

    /**
     * Set on the panel's HTMLDocument at the start of every HTMLMode.load, so the parser hands
     * tokens to the document in small batches of 10 and the view can start updating sooner.
     */
    private static final int HTML_TOKEN_THRESHOLD = 10;
    private HTMLPanel htmlPanel = new HTMLPanel();
    private JButton searchButton;
    private JButton downloadButton;
    private JButton externalAppButton;
    /**
     * Stays null until setMode is called; setAgent, doAction1, postAction1 and the save and open
     * handlers all dereference it.
     */
    private Mode mode;

    /**
     * Only the buttons are created here, so the caller still has to call setMode before the
     * browser is used.
     */
    public Browser( DataPanel dataPanel, BitSet buttons ) throws IllegalArgumentException {
        initButtons( dataPanel, buttons );
    }

    public void setMode( Mode mode ) {
        if ( mode == null ) {
            throw new IllegalArgumentException( "Mode cannot be NULL" );
        }
        this.mode = mode;
    }

    /**
     * All three buttons are always added to the main button area with this as their listener; the
     * BitSet only sets their visibility. For example, SEARCH_DOWNLOAD_BUTTON_SET has bits 1 and 2
     * set, so the open button exists but stays hidden.
     */
    private void initButtons( DataPanel dataPanel, BitSet buttons ) {
        searchButton = new JButton( BaseDialogUtilities.getString( "button.search.text" ) );
        downloadButton = new JButton( BaseDialogUtilities.getString( "button.save.text" ) );
        externalAppButton = new JButton( BaseDialogUtilities.getString( "button.open.text" ) );

        searchButton.addActionListener( this );
        downloadButton.addActionListener( this );
        externalAppButton.addActionListener( this );
        dataPanel.getButtonArea().addToMainButtons( searchButton );
        dataPanel.getButtonArea().addToMainButtons( downloadButton );
        dataPanel.getButtonArea().addToMainButtons( externalAppButton );

        searchButton.setVisible( buttons.get( Buttons.SEARCH.getId() ) );
        downloadButton.setVisible( buttons.get( Buttons.DOWNLOAD.getId() ) );
        externalAppButton.setVisible( buttons.get( Buttons.EXT_APP.getId() ) );
    }

    @Override
    public void setAgent( AgentModel agent ) {
        super.setAgent( agent );

        // The mode gets the agent as the superclass stored it, through getAgent; this throws a
        // NullPointerException if no mode has been set.
        mode.setAgent( getAgent() );
    }

    @Override
    public void backgroundExceptionOccured( SNMPContainer.Action action, Exception e ) {
        // An ExecutionException caused by an IOException shows only its message in a plain dialog,
        // with no stack-trace option; every other exception is handled by the superclass.
        if ( e instanceof ExecutionException && e.getCause() instanceof IOException ) {
            OptionPane.showMessageDialog( getComponent(),
                    e.getMessage(),
                    BaseDialogUtilities.getString( "errorDialog.title.text" ),
                    0 );
        }
        else {
            super.backgroundExceptionOccured( action, e );
        }

    }

    @Override
    protected void preAction1( SNMPContainer.Action action ) {
        // do nothing
    }

    @Override
    protected void doAction1( SNMPContainer.Action action ) throws Exception {
        // The loaded data stays inside the mode and is only rendered when postAction1 calls
        // mode.show.
        mode.load();
    }

    @Override
    protected void postAction1( SNMPContainer.Action action ) {
        mode.show();
    }

    /**
     * Returns the embedded HTMLPanel.
     */
    @Override
    public Container getComponent() {
        return htmlPanel;
    }

    @Override
    public final void actionPerformed( ActionEvent e ) {
        // Check for source button and fire up the other functions

        try {
            // The event source is matched against the three buttons in turn, and any other source
            // does nothing. An exception from search, save or open goes to the exception dialog,
            // with the data panel as its parent.
            if ( e.getSource().equals( searchButton ) ) {
                htmlPanel.startSearch();
            }
            else if ( e.getSource().equals( downloadButton ) ) {
                mode.save();
            }
            else if ( e.getSource().equals( externalAppButton ) ) {
                mode.open();
            }
        }
        catch ( Exception ex ) {
            BaseDialogUtilities.showExceptionDialog( getDataPanel(), ex );
        }
    }


    /**
     * <p>
     * Different handling for loading and showing HTML pages.
     * </p>
     */
    public static interface Mode {

        public void save() throws Exception;

        public void load() throws Exception;

        public void show();

        public void open() throws Exception;

        /**
         * Sets the agentModel.
         *
         * @param agent
         *            the agent model used for loading
         */
        public void setAgent( AgentModel agent );
    }



    /**
     * <p>
     * BaseDialog buttons
     * </p>.
     */
    public static enum Buttons {

        /**
         * Each id is used as a bit index into the button BitSets, not as a mask; EXT_APP is bit 4,
         * not the value 4 as a bit pattern.
         */
        SEARCH( 1 ), DOWNLOAD( 2 ), EXT_APP( 4 );
        private int id;

        private Buttons( int id ) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Bits 1, 2 and 4 are set, so all three buttons are visible.
         */
        public final static BitSet ALL_BUTTON_SET;

        static {
            ALL_BUTTON_SET = new BitSet();
            ALL_BUTTON_SET.set( Buttons.SEARCH.getId() );
            ALL_BUTTON_SET.set( Buttons.DOWNLOAD.getId() );
            ALL_BUTTON_SET.set( Buttons.EXT_APP.getId() );
        }

        public final static BitSet SEARCH_DOWNLOAD_BUTTON_SET;

        static {
            SEARCH_DOWNLOAD_BUTTON_SET = new BitSet();
            SEARCH_DOWNLOAD_BUTTON_SET.set( Buttons.SEARCH.getId() );
            SEARCH_DOWNLOAD_BUTTON_SET.set( Buttons.DOWNLOAD.getId() );
        }

        public final static BitSet NO_BUTTON_SET;

        static {
            NO_BUTTON_SET = new BitSet();
        }
    }



    /**
     * <p>
     * Implements {@link Mode#setAgent(AgentModel)} and holds the common settings for building the URL.
     * </p>
     */
    public abstract static class AbstractMode implements Mode {

        /**
         * The URL settings are fixed at construction; url and agentModel change with each load and
         * each setAgent call.
         */
        protected final String referer;
        protected final String urlSeparator;
        protected final String protocol;
        protected final boolean passwordRequired;
        protected final String method;
        protected URL url;
        protected AgentModel agentModel;

        /**
         * Creates the Mode.
         *
         * @param referer
         *            The referer String to build the URL
         * @param urlSeparator
         *            The URL separator String to build the URL
         * @param protocol
         *            The protocol to communicate
         * @param passwordRequired
         *            Does the HTTPS request needs a password?
         * @param method
         *            The Request method, POST or GET Throws an IllegalArgumentException, if the protocol unequal to
         *            http or https
         */
        public AbstractMode( String referer,
                             String urlSeparator,
                             String protocol,
                             boolean passwordRequired,
                             String method ) {
            // The check is exact and case-sensitive, so "HTTP" is rejected, and a null protocol
            // throws a NullPointerException from equals.
            if ( !(protocol.equals( "https" ) || protocol.equals( "http" )) ) {
                throw new IllegalArgumentException( "For Protocol, only http or https is allowed" );
            }
            this.referer = referer;
            this.urlSeparator = urlSeparator;
            this.protocol = protocol;
            this.passwordRequired = passwordRequired;
            this.method = method;
        }

        public void setAgent( AgentModel agent ) {
            agentModel = agent;
        }
    }



    /**
     * <p>
     * HTML mode.
     * </p>
     */
    public static class HTMLMode extends AbstractMode {

        /**
         * Compared against the lowercased file name in the save dialog filter, so "PAGE.HTM" is
         * accepted.
         */
        private String[] acceptedExtensions = {
                ".html", ".htm"
        };
        private HTMLPanel panel;
        private InputStreamReader content;
        private InputStreamReader css;

        public HTMLMode( String referer,
                         String urlSeparator,
                         boolean passwordRequired,
                         String method,
                         HTMLPanel panel ) {
            super( referer, urlSeparator, URLBuilder.getProtocol(), passwordRequired, method );
            this.panel = panel;
        }

        public final void save() throws Exception {
            // Get the absolute filename
            JFileChooser fileChooser = new JFileChooser();

            // url is set only by load, so save expects at least one load to have run; the preset
            // file name is the URL's path.
            fileChooser.setSelectedFile( new File( url.getPath() ) );
            fileChooser.setAcceptAllFileFilterUsed( false );
            fileChooser.setFileFilter( new FileFilter() {

                // Directories are always accepted so the user can move around; a file is accepted
                // as soon as its lowercased name ends with one of the extensions, and the loop
                // stops at the first match.
                public boolean accept( File f ) {
                    String lowerCaseFilename = f.getName().toLowerCase();
                    boolean ret = f.isDirectory();
                    for ( int i = 0; !ret && i < acceptedExtensions.length; i++ ) {
                        ret = lowerCaseFilename.endsWith( acceptedExtensions[i] );
                    }
                    return ret;
                }

                // A separator follows every extension except the last: i=0 gives ".html /" and i=1
                // appends ".htm", giving ".html /.htm".
                public String getDescription() {
                    String ret = "";

                    for ( int i = 0; i < acceptedExtensions.length; i++ ) {

                        if ( i != acceptedExtensions.length - 1 ) {
                            ret += acceptedExtensions[i] + " /";
                        }
                        else {
                            ret += acceptedExtensions[i];
                        }
                    }
                    return ret;
                }
            } );
            // Cancelling or closing the dialog gives null, and then nothing is written.
            File selectedFile = fileChooser.showSaveDialog( null ) == JFileChooser.APPROVE_OPTION
                    ? fileChooser.getSelectedFile()
                    : null;

            if ( selectedFile != null ) {
                writeFile( selectedFile );
            }
        }

        /**
         * Uses the css and content readers set by the last load. An IOException is reported in a
         * dialog on the panel's parent rather than thrown to the caller.
         */
        public final void show() {
            try {
                // Add the CSS to the header
                panel.addStylesheet( css );
                // insert the content in the TextPanel
                panel.setContents( content );
            }
            catch ( IOException ex ) {
                BaseDialogUtilities.showExceptionDialog( panel.getParent(), ex );
            }
        }

        public final void open() throws Exception {
            File selectedFile;
            // Writes what the panel currently shows, not a fresh download, to a temporary .html
            // file that is removed when the JVM exits, then opens it with the desktop's browser.
            selectedFile = File.createTempFile( "temp", ".html" );
            selectedFile.deleteOnExit();
            writeFile( selectedFile );
            Desktop.getDesktop().browse( selectedFile.toURI() );
        }

        /**
         * Writes the whole document, from offset 0 to its length, through the panel's own editor
         * kit, so the output follows that kit's format.
         */
        private void writeFile( File file ) throws IOException, BadLocationException {
            EditorKit editorKit = panel.getEditorKit();
            FileWriter fw = new FileWriter( file.getPath() );
            AbstractDocument curDoc = (AbstractDocument)panel.getDocument();

            editorKit.write( fw, curDoc, 0, curDoc.getLength() );
            fw.flush();
            fw.close();
        }

        public void load() throws Exception {
            int port = URLBuilder.getPort();

            ( (HTMLDocument)panel.getDocument() ).setTokenThreshold( HTML_TOKEN_THRESHOLD ); // trick the panel to show
                                                                                             // the content faster

            String contextID = null;

            // Without a password requirement contextID stays null and is passed to buildURL as
            // null; otherwise it is encrypted from the agent's SNMP config and context engine ID.
            if ( passwordRequired ) {
                contextID =
                        WebIfEncryption.encrypt( agentModel.getSnmpConfig(), agentModel.getContextEngineID(), true );
            }
            url = URLBuilder.buildURL( protocol,
                    port,
                    agentModel,
                    referer,
                    urlSeparator,
                    contextID );
            // The CSS is downloaded completely into a byte array before it is wrapped, while the
            // page content is read from the connection opened with the configured method. Both
            // readers use the platform's default charset.
            css =
                    new InputStreamReader( new ByteArrayInputStream(
                            HTTPSUtilities.downloadFile( URLBuilder.buildDownloadCSS( agentModel ) ) ) );
            content = new InputStreamReader( HTTPSUtilities.getInputStream( url, method ) );
        }
    }
}
