package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.editor.Editor.InvalidValueException;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.utils.IfIndexConverter;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ValueOutOfRangeException;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Utilities for use in basedialogs.
 */
public class BaseDialogUtilities {

    /**
     * Prefix of the resource keys for MIB variable texts, e.g. ifType is looked up as
     * mibVar.ifType.
     */
    public static final String MIBVAR_PREFIX = "mibVar.";
    /**
     * isDialogLink and isHelpLink test for these prefixes; any other URL counts as external.
     */
    public static final String DIALOG_PREFIX_EXTENSION = "http://0.0.0.1/";
    public static final String HELP_PREFIX_EXTENSION = "http://0.0.0.2/";
    /**
     * Control for extended SNMP Exception information. This object has an method to display this information in a
     * dialog. Via setSnmpExtErrorControl this object can be exchanged.
     */
    private static SnmpExtErrorControl SNMP_EXT_ERROR_CONTROL = new SnmpExtErrorControl();

    /**
     * Strips markup from the source's label: each <br> becomes a space and other tags are removed,
     * e.g. "<html>Port<br>Name</html>" gives "Port Name".
     */
    private static String getElementName( InvalidValueException invalidValueException ) {
        return invalidValueException.getSource().getText().replaceAll( "<br>", " " ).replaceAll( "<[^>]*>", "" );
    }

    /**
     * @param snmpExtErrorControl the snmpExtErrorControl to set
     */
    public static void setSnmpExtErrorControl( SnmpExtErrorControl snmpExtErrorControl ) {
        // Static and shared: the new control is used by all later error dialogs.
        SNMP_EXT_ERROR_CONTROL = snmpExtErrorControl;
    }

    /**
     * returns the base container (if model is the given container) or the DataContainer (if found) of a
     * MultiContainer-Hierarchie.
     *
     * @param type
     *            Container-Class
     * @param model
     *            The base data model
     *
     * @return container obj
     */
    static SNMPContainer getModel( Class<?> type, SNMPContainer model ) {

        // Depth-first: the model itself wins, then the first match among the managed containers in
        // order; null if nothing matches.
        if ( type.isAssignableFrom( model.getClass() ) ) {
            return model;
        }
        else if ( model instanceof MultiDataManager ) {
            MultiDataManager multi = (MultiDataManager)model;

            for ( int i = 0; i < multi.getMContainerSize(); i++ ) {
                SNMPContainer snmpModel = getModel( type, multi.get( i ) );

                if ( snmpModel != null ) {
                    return snmpModel;
                }
            }
        }

        return null;
    }

    /**
     * @see Utilities#getString(String, String)
     */
    public static String getString( String key ) {
        // Looks up key in the Resources bundle of the DataPanel package.
        return Utilities.getString( key, DataPanel.class.getPackage().getName() + ".Resources" );
    }

    /**
     * Shows an error dialog for an exception, with a button to show the stack trace.
     *
     * @param parent
     *            The parent component
     * @param e
     *            The Exception
     */
    public static void showExceptionDialog( Component parent, Throwable e ) {
        // Must run on the event dispatch thread; this is checked only when assertions are enabled.
        assert EventQueue.isDispatchThread();

        // Show the stack trace and display the exception again until the user selects Cancel.
        while ( displayException( parent, e ) ) {
            showStackTrace( parent, e );
        }

    }

    /**
     * Shows an error dialog with the given message, with a button to show the stack trace of the exception.
     *
     * @param parent
     *            The parent component
     * @param e
     *            The Exception
     * @param messageKey
     *            The message to display
     */
    public static void showExceptionDialog( Component parent, Throwable e, String messageKey ) {
        assert EventQueue.isDispatchThread();

        // Show the stack trace and display the message again until the user selects Cancel.
        while ( displayException( parent, messageKey ) ) {
            showStackTrace( parent, e );
        }

    }

    /**
     * Displays the message.
     *
     * @param parent
     *            parent component of exception dialog
     * @param messageKey
     *            message to display
     * @return <code>true</code>: show details of the exception.
     */
    private static boolean displayException( Component parent, String messageKey ) {
        // messageKey is shown as text, cut to 30 characters, and is not looked up in the
        // resources.
        Object[] options = {
                getString( "errorDialog.button.showstacktrace.text" ),
                getString( "errorDialog.button.cancel.text" )
        };

        // Option 0 is the stack trace button, so true means the user asked for details.
        return OptionPane.showOptionDialog( parent,
                getFormattedLocalizedExceptionText( messageKey ),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] ) == 0;
    }

    private static boolean displayException( Component parent, Throwable e ) {
        Object[] options = {
                getString( "errorDialog.button.showstacktrace.text" ),
                getString( "errorDialog.button.cancel.text" )
        };
        int result = 0;
        // The order of these checks sets the priority: the first type in this order found anywhere
        // in the cause chain wins. For example, an InvalidValueException wrapping an
        // ErrorPduException shows the invalid-input text.
        InvalidValueException invalidValueException = getInvalidValueException( e );

        if ( invalidValueException != null ) {
            result = showInvalidValueException( parent, invalidValueException, options );
        }
        else {
            ErrorPduException errorPduException = getErrorPduException( e );

            if ( errorPduException != null ) {
                result = showErrorPduException( parent, errorPduException, options );
            }
            else {
                TimeoutPduException timeoutPduException = getTimeoutPduException( e );

                if ( timeoutPduException != null ) {
                    result = showTimeoutPduException( parent, timeoutPduException, options );
                }
                else {
                    NoRouteToHostException noRouteToHostException = getNoRouteToHostException( e );

                    if ( noRouteToHostException != null ) {
                        result = showNoRouteToHostException( parent, noRouteToHostException, options );
                    }
                    else {
                        SnmpException snmpException = getSnmpException( e );

                        if ( snmpException != null ) {
                            result = showSnmpException( parent, snmpException, options );
                        }
                        else {
                            NoMoreEntriesAllowedException noMoreEntriesAllowedException =
                                    getNoMoreEntriesAllowedException( e );

                            if ( noMoreEntriesAllowedException != null ) {
                                result = showNoMoreEntriesAllowedException( parent, noMoreEntriesAllowedException,
                                        options );
                            }
                            else {
                                // No known type in the chain: a generic text followed by the first
                                // 30 characters of the exception's message.
                                result = showGenericException( parent, e.getLocalizedMessage(), options );
                            }
                        }
                    }
                }
            }
        }
        // Only the first option, the stack trace button, continues the loop in
        // showExceptionDialog.
        return result == 0;
    }

    private static void showStackTrace( Component parent, Throwable e ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The trace is written with the platform default charset and shown in a scrolling text
        // area.
        e.printStackTrace( new PrintStream( stream ) );
        JTextArea text = new JTextArea( 10, 100 );
        text.setText( stream.toString() );
        OptionPane.showMessageDialog( parent, new JScrollPane( text ), "Stacktrace", 1 );
    }

    private static int showErrorPduException( Component parent, ErrorPduException errorPduException, Object[] options ) {
        StringBuilder buff = new StringBuilder();

        // An extended error identity takes precedence over the error code. Codes 16 and 6 get the
        // authorization text; all others get the general one.
        if ( errorPduException.getExtendErrorObjectIdentity() != null ) {
            buff.append( SNMP_EXT_ERROR_CONTROL.getLocalizedMessage( errorPduException ) );
        }
        else if ( (errorPduException.getErrorCode() == 16) || (errorPduException.getErrorCode() == 6) ) {
            buff.append( getString( "errorDialog.snmperror.authorizationError.text" ) );
        }
        else {
            buff.append( getString( "errorDialog.snmperror.general.text" ) );
        }

        return OptionPane.showOptionDialog( parent,
                buff.toString(),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );

    }

    private static int showNoMoreEntriesAllowedException( Component parent,
                                                          NoMoreEntriesAllowedException noMoreEntriesAllowedException,
                                                          Object[] options
    ) {
        OptionPane.showMessageDialog( parent, noMoreEntriesAllowedException.getMessage() );
        // Shown as a plain message without the stack trace button; returning 1 ends the dialog
        // loop like Cancel.
        return 1;
    }

    private static int showNoRouteToHostException( Component parent,
                                                   NoRouteToHostException noRouteToHostException,
                                                   Object[] options
    ) {
        StringBuilder buff = new StringBuilder();
        buff.append( getString( "errorDialog.noRouteToHost.text" ) );

        return OptionPane.showOptionDialog( parent,
                buff.toString(),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );
    }

    private static int showSnmpException( Component parent, SnmpException snmpException, Object[] options ) {
        StringBuilder buff = new StringBuilder();

        // Only wrong digests get a specific text; all other SNMP errors get the general one.
        if ( snmpException.getError() == SnmpException.ERR_WRONG_DIGESTS ) {
            buff.append( getString( "errorDialog.snmperror.wrongDigests.text" ) );
        }
        else {
            buff.append( getString( "errorDialog.snmperror.general.text" ) );
        }

        return OptionPane.showOptionDialog( parent,
                buff.toString(),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );
    }

    private static int showTimeoutPduException( Component parent,
                                                TimeoutPduException timeoutPduException,
                                                Object[] options
    ) {
        // A PDU of type 0xa3 counts as a write, every other type as a read.
        boolean write = timeoutPduException.getSNMPMessage().getNonTrapPDU().getType() == 0xa3;

        return OptionPane.showOptionDialog( parent,
                write
                        ? getString( "errorDialog.timeout.write.text" )
                        : getString( "errorDialog.timeout.read.text" ),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );
    }

    private static int showInvalidValueException( Component parent,
                                                  InvalidValueException invalidValueException,
                                                  Object[] options
    ) {
        // Default text, used when the exception has no cause.
        String dialogMessage = getString( "errorDialog.invalidInput.text" );

        // {0} is the element's label without markup; {1} is the range, or the rejected input for a
        // NotConvertableException.
        if ( invalidValueException.getCause() instanceof ValueOutOfRangeException ) {
            MessageFormat messageFormat;
            ValueOutOfRangeException valueOutOfRangeException =
                    (ValueOutOfRangeException)invalidValueException.getCause();

            // A range with ranges uses the outOfRange text, otherwise the outOfRangeValues text.
            if ( valueOutOfRangeException.getRange().hasRanges() ) {
                messageFormat = new MessageFormat( getString( "errorDialog.invalidInput.outOfRange.text" ) );
            }
            else {
                messageFormat = new MessageFormat( getString( "errorDialog.invalidInput.outOfRangeValues.text" ) );
            }

            String elementName = getElementName( invalidValueException );
            dialogMessage =
                    messageFormat.format( new Object[] {
                            elementName, valueOutOfRangeException.getRange()
                    } );
        }
        else if ( invalidValueException.getCause() instanceof NotConvertableException ) {
            NotConvertableException notConvertableException =
                    (NotConvertableException)invalidValueException.getCause();
            MessageFormat messageFormat =
                    new MessageFormat( getString( "errorDialog.invalidInput.notConvertable.text" ) );

            String elementName = getElementName( invalidValueException );
            dialogMessage = messageFormat.format( new Object[] {
                    elementName, notConvertableException.getInput()
            } );
        }
        else if ( invalidValueException.getCause() != null ) {
            // Any other cause supplies its own localized message.
            dialogMessage = invalidValueException.getCause().getLocalizedMessage();
        }

        return OptionPane.showOptionDialog( parent,
                dialogMessage,
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );
    }

    /**
     * Returns the first ErrorPduException in the cause chain, or null. e must not be null, since
     * getCause is called without a check.
     */
    private static ErrorPduException getErrorPduException( Throwable e ) {

        if ( e instanceof ErrorPduException ) {
            return (ErrorPduException)e;
        }

        Throwable cause = e.getCause();
        if ( cause != null ) {
            return getErrorPduException( cause );
        }

        return null;
    }

    private static NoRouteToHostException getNoRouteToHostException( Throwable e ) {

        // Walks the cause chain; a null e or a chain without a match returns null.
        while ( (e != null) && (!(e instanceof NoRouteToHostException)) ) {
            e = e.getCause();
        }

        return (NoRouteToHostException)e;
    }

    private static InvalidValueException getInvalidValueException( Throwable e ) {

        while ( (e != null) && (!(e instanceof InvalidValueException)) ) {
            e = e.getCause();
        }

        return (InvalidValueException)e;
    }

    private static SnmpException getSnmpException( Throwable e ) {

        if ( e instanceof SnmpException ) {
            return (SnmpException)e;
        }

        Throwable cause = e.getCause();
        if ( cause != null ) {
            return getSnmpException( cause );
        }

        return null;
    }

    private static TimeoutPduException getTimeoutPduException( Throwable e ) {

        if ( e instanceof TimeoutPduException ) {
            return (TimeoutPduException)e;
        }

        Throwable cause = e.getCause();
        if ( cause != null ) {
            return getTimeoutPduException( cause );
        }

        return null;
    }

    private static NoMoreEntriesAllowedException getNoMoreEntriesAllowedException( Throwable e ) {

        if ( e instanceof NoMoreEntriesAllowedException ) {
            return (NoMoreEntriesAllowedException)e;
        }

        Throwable cause = e.getCause();
        if ( cause != null ) {
            return getNoMoreEntriesAllowedException( cause );
        }

        return null;
    }

    private static int showGenericException( Component parent, String errorText, Object[] options ) {
        return OptionPane.showOptionDialog( parent,
                getString( "errorDialog.genericError.text" ) + getFormattedLocalizedExceptionText( errorText ),
                getString( "errorDialog.title.text" ),
                1,
                0,
                null,
                options,
                options[1] );
    }

    private static String getFormattedLocalizedExceptionText( String errorText ) {
        // Null gives an empty string. Text under 30 characters is kept as is. Anything longer,
        // including exactly 30, is cut to 30 characters plus " ...", e.g. a 45-character text
        // gives 34 characters.
        if ( errorText == null ) {
            return "";
        }

        return errorText.length() < 30 ? errorText : errorText.substring( 0, 30 ) + " ...";
    }

    /**
     * Returns the ifIndices of a certain filtered table.
     *
     * @param agent
     *            The SNMPAgent to load the table
     * @param filter
     *            The filter, which is loaded with load(SNMPAgent agent).
     *
     * @return List of Integers with the ifIndices
     *
     * @throws Exception
     *             If an Error occurs during loading
     */
    public static List<Integer> getIfIndexList( SNMPAgent agent, Filter filter ) throws Exception {

        // Does SNMP reads, so it must not run on the event dispatch thread; this is checked only
        // with assertions enabled.
        assert !EventQueue.isDispatchThread();

        // Only ifType is requested; the table is refreshed before the filter is loaded.
        DefaultMibTable table = new DefaultMibTable( agent, new String[] {
                "ifType"
        } );
        table.refreshTable();

        filter.load( agent );

        return getIfIndexList( table, filter );

    }

    public static List<Integer> getIfIndexList( MibTable list, Filter filter ) {
        List<Integer> result = new ArrayList<Integer>();

        // The result keeps the table's order and holds only the entries the filter includes.
        for ( Iterator<MibTableEntry> it = list.getIterator(); it.hasNext(); ) {
            MibTableEntry vid = it.next();

            if ( filter.include( vid ) ) {
                result.add( vid.getIntegerValue( "ifIndex" ) );
            }

        }

        return result;
    }

    /**
     * Returns the Mib String for a certain resource Bundle given as className and a mib object name.
     *
     * @param className
     *            The name of the ResourceBundle
     * @param mibObject
     *            The Mibobjectstring
     *
     * @return The mib description of the mib object
     *
     * @throws MissingResourceException
     *             If no mib description is available
     */
    public static String getMibString( String className, String mibObject ) throws MissingResourceException {

        // The key is mibVar. followed by the object name, in the bundle named className.
        return getString( className, MIBVAR_PREFIX + mibObject );

    }

    /**
     * @see Utilities#getString(String, String)
     */
    public static String getString( String bundle, String key ) {

        // Utilities.getString takes the key first and the bundle second.
        return Utilities.getString( key, bundle );

    }

    /**
     * Format a given Message from the resources of this package with an array of parameters.
     *
     * @param key
     *            The key of the message pattern
     * @param arguments
     *            The Arguments to format
     *
     * @return The formatted String with the filled place holders
     *
     * @throws MissingResourceException
     */
    public static String getFormattedString( String key, Object[] arguments ) throws MissingResourceException {

        // The pattern comes from this package's Resources bundle; MessageFormat quoting applies to
        // it.
        MessageFormat message = new MessageFormat( getString( key ) );
        return message.format( arguments );

    }

    /**
     * Create an element with the MibVariable
     *
     * @param className
     *            The Name of the ResourceBundle
     * @param mibObject
     *            The Mibobjectstring
     *
     * @return The element for the Mib object
     *
     */
    public static BaseElement createElement( String className, String mibObject ) {
        return new BaseElement( mibObject, getMibString( className, mibObject ) );
    }

    /**
     * Creates a datapanel with the given arguments.
     *
     * @param dialogName
     *            The name of the dialog to create the icon and the Title
     * @param className
     *            The Name of the ResourceBundle
     * @param buttons
     *            The buttons for the button area
     * @param obj The Datacontainer
     *
     * @return The new generated Data Panel
     */
    public static DataPanel createDataPanel( String dialogName, String className, BitSet buttons, SNMPContainer obj ) {

        DataPanel panel = createDataPanel( dialogName, className, buttons );
        // The model is applied after the panel is built with its title, help name and icon.
        panel.applyModel( obj );
        return panel;

    }

    private static BitSet getButtonSet( BitSet buttons, WebInterfaceMode mode ) {
        // Works on a copy, so the caller's BitSet is never changed; offline mode drops the WRITE
        // and LOAD buttons.
        BitSet excludedOfflineButtons = new BitSet();

        excludedOfflineButtons.or( buttons );
        if ( mode.isOffline() ) {
            excludedOfflineButtons.clear( Operation.WRITE.getId() );
            excludedOfflineButtons.clear( Operation.LOAD.getId() );
        }

        return excludedOfflineButtons;
    }

    /**
     * Creates a datapanel with the given arguments. Exclude the use of specific buttons if an offline mode is used.
     *
     * @param dialogName
     *            The name of the dialog to create the icon and the Title
     * @param className
     *            The Name of the ResourceBundle
     * @param buttons
     *            The buttons for the button area. The write and load buttons are only used in online mode.
     * @param obj The Datacontainer
     * @param mode The used mode at the web interface
     *
     * @return The new generated Data Panel
     */
    public static DataPanel createDataPanel( String dialogName,
                                             String className,
                                             BitSet buttons,
                                             SNMPContainer obj,
                                             WebInterfaceMode mode
    ) {
        return createDataPanel( dialogName, className, getButtonSet( buttons, mode ), obj );
    }

    /**
     * Creates a datapanel with the given arguments.
     *
     * @param dialogName
     *            The name of the dialog to create the icon and the Title
     * @param className
     *            The Name of the ResourceBundle
     * @param buttons
     *            The buttons for the button area
     *
     * @return The new generated Data Panel
     */
    public static DataPanel createDataPanel( String dialogName, String className, BitSet buttons ) {

        // Reads dialog.<dialogName>.title and dialog.<dialogName>.icon from the bundle; the help
        // name is dialogName itself.
        DataPanel panel = new DataPanel( getString( className, "dialog." + dialogName + ".title" ), buttons );
        panel.setHelpName( dialogName );
        panel.setIcon( ViewUtils.getImage( getString( className, "dialog." + dialogName + ".icon" ) ) );
        return panel;

    }

    /**
     * Creates a portList with the SlotObjects given as ifIndices, and the respectively IfIndexConverter.
     *
     * @param portList
     *            The list of Ports given as ifIndex
     * @param ifIndexConverter
     *            The IFIndexConverter to get the PortId
     *
     * @return The new generated Port list
     */
    public static List<String> createPortList( List<Integer> portList, IfIndexConverter ifIndexConverter ) {

        List<String> ports = new ArrayList<String>();

        // One port ID per ifIndex, in the same order; a null element throws NullPointerException.
        for ( Iterator<Integer> iterator = portList.iterator(); iterator.hasNext(); ) {
            Integer port = iterator.next();
            ports.add( ifIndexConverter.getPortID( port.intValue() ) );
        }

        return ports;

    }

    /**
     * Builds a dialog url. The DIALOG_PREFIX_EXTENSION prefix is added.
     *
     * @param dialog
     *            name of the dialog
     * @return the dialog url
     */
    public static URL buildDialogURL( String dialog ) {

        try {
            // dialog is appended as is, without URL encoding.
            return new URL( DIALOG_PREFIX_EXTENSION + dialog );
        }
        catch ( MalformedURLException e ) {
            // shouldn't happen
            throw new RuntimeException();
        }
    }

    /**
     * Checks whether the url is a dialog url.
     *
     * @param url
     *            the url to check
     * @return <code>true</code> if the url starts with the dialog prefix
     */
    public static boolean isDialogLink( URL url ) {

        // Compares the external form of the URL, so case and spelling must match the prefix
        // exactly.
        if ( url.toExternalForm().startsWith( DIALOG_PREFIX_EXTENSION ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isHelpLink( URL url ) {

        if ( url.toExternalForm().startsWith( HELP_PREFIX_EXTENSION ) ) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isExternalLink( URL url ) {

        // Every URL that is neither a help link nor a dialog link counts as external.
        return !(BaseDialogUtilities.isHelpLink( url ) || BaseDialogUtilities.isDialogLink( url ));
    }

    /**
     * Return the filename of a given url.
     *
     * @param url
     *            The url to get the filename
     * @return The filename
     */
    public static String getFileName( URL url ) {
        String path = url.getPath();
        // Text after the last slash; a path ending in a slash yields an empty string.
        return path.substring( path.lastIndexOf( "/" ) + 1 );
    }

    /**
     * Control for extended SNMP Exception information. This object has an method to display this information in a
     * dialog.
     */
    public static class SnmpExtErrorControl {

        public String getLocalizedMessage( ErrorPduException errorPduException ) {

            StringBuilder buff = new StringBuilder();
            // Example: an OID with two parameters a and b gives three lines: the OID line, "1.
            // Parameter: <a>" and "2. Parameter: <b>"; numbering starts at 1.
            buff.append( "SNMP Extension Error-Oid: " ).append( errorPduException.getExtendErrorObjectIdentity() );

            int count = 1;
            for ( String parameter : errorPduException.getParameterList() ) {
                buff.append( "\n" ).append( count ).append( ". Parameter: <" ).append( parameter ).append( ">" );
                count++;
            }
            return buff.toString();
        }

    }

}
