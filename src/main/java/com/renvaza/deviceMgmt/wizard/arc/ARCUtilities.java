/*
 * Shows the results of a ring check in a styled text pane. A static table maps each check status
 * type code to localized text. printDetailedResults writes a header line and then one coloured
 * line per row of the status table, and passes each line to addResults. addResults picks the
 * colour by comparing its style argument with the same localized labels that printDetailedResults
 * used when it built that argument, so both methods must use the same resource keys.
 */
package com.renvaza.deviceMgmt.wizard.arc;

import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.network.mib.constants.HMRINGARC_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Color;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

abstract class ARCUtilities 
{
	/**
	 * Maps status type codes to display text, built once when the class loads. INFO maps to an
	 * empty string, so an INFO row adds only a trailing space after its info text.
	 */
	private static final Map<Integer, String> statusTypes = new HashMap<Integer, String>();
	
	static	
	{
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.OTHER_RM, 			getString("statusType.otherRm"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.LOOP, 	   			getString("statusType.loop"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.ALREADY_CONFIGURED,getString("statusType.alreadyConfigured"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.UNSUPPORTED_OPERATION,getString("statusType.unsupportedOption"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.OPEN_RING, 		getString("statusType.openRing"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.CONFIG_FAILED, 	getString("statusType.configFailed"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.DUPLEX_MODE, 		getString("statusType.duplexMode"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.NO_ARC_DEVICES, 	getString("statusType.noArcDevices"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.PORT_STATE, 		getString("statusType.portState"));
		statusTypes.put(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_CHECK_STATUS_TYPE.INFO, 				""); 
	}
	
	/**
	 * Writes the header through addResults, using identifier as its style, and then walks the
	 * status table row by row. The status type text is appended only when actionResult is
	 * INVALID_TOPOLOGY. For any other result, a row shows only its classification, its IP address
	 * and its info string.
	 */
	@SuppressWarnings("unchecked")
	public static void printDetailedResults(Integer actionResult, String message, String identifier,
											DefaultMibTable arcManagerStatusTable,JTextPane outputPane) throws BadLocationException 
	{
		addResults(message, identifier, outputPane);
		
		// Holds the prefix of the current row and is cleared after each row, so every row starts
		// its own line with a leading newline.
		String style = "";
		String classification = "";
		
		Iterator statusTableIt = arcManagerStatusTable.getIterator();
		
		while (statusTableIt.hasNext()) 
		{
        	MibTableEntry entry = (MibTableEntry) statusTableIt.next();
        	InetAddress mipAddress = (InetAddress)entry.getValue(ARCWizard.ATTR_ARC_CHECK_STATUS_DEVICE_IP);
        	
        	// 1 = error, 2 = warning, everything else is ok
        	int classificationIndex = entry.getIntegerValue(ARCWizard.ATTR_ARC_CHECK_STATUS_CLASSIFICATION);
        	// A classification of 1 gives the localized error label and 2 gives the warning label.
        	// Any other value, 0 included, gives the literal "Ok", which addResults matches
        	// exactly.
        	if (classificationIndex == 1)
        	{
        		classification = getString("message.error");
        	}
        	else if  (classificationIndex == 2)
        	{
        		classification = getString("message.warning");
        	}
        	else
        	{
        		classification = "Ok";
        	}
        	style = style +"\n"+ classification + " " + getString("ipAddress") + " " + mipAddress.getHostAddress() + " ";
        	String resultMessage = "" + entry.getOctetStringValue(ARCWizard.ATTR_ARC_CHECK_STATUS_INFO).toDisplayString();
        	
        	if (actionResult.equals(HMRINGARC_MGMT_SNMP_MIB.HM_ARC_MANAGER_ACTION_RESULT.INVALID_TOPOLOGY))
        	{
        		String statusType = statusTypes.get(entry.getIntegerValue(ARCWizard.ATTR_ARC_CHECK_STATUS_TYPE));
        		resultMessage += " " + statusType;
        	}
        	
        	// The classification is passed as the style, so addResults picks red, yellow or green
        	// from it.
        	addResults(style + resultMessage, classification, outputPane);
        	style = "";
        }
	}
	
	/**
	 * Appends message at the end of the document, after everything already written. The background
	 * is red for the error label, yellow for the warning label and green for "Ok". Any other style
	 * text, such as the header identifier, gives bold black text on white.
	 */
	public static void addResults(String message, String style, JTextPane outputPane) throws BadLocationException
	{
		StyledDocument doc = (StyledDocument) outputPane.getDocument();
		Style errorStyle = doc.addStyle("errorStyle", null);
		
        // add message
		if (style.equals(getString("message.error")))
		{
			StyleConstants.setBackground(errorStyle, Color.red);
		}
		else if (style.equals(getString("message.warning")))
		{
			StyleConstants.setBackground(errorStyle, Color.yellow);
		}
		else if (style.equals("Ok"))
		{
			StyleConstants.setBackground(errorStyle, Color.green);
		}
		else
		{
			StyleConstants.setBold(errorStyle, true);
			StyleConstants.setBackground(errorStyle, Color.white);
		}
		StyleConstants.setForeground(errorStyle, Color.black);
		
        doc.insertString(doc.getLength(), message, errorStyle); 
	}
	
	/**
	 * Reads key from the resource bundle named for this wizard's package, through the shared
	 * Utilities lookup.
	 */
	public static String getString(String key)
	{
		return Utilities.getString(key, "com.renvaza.deviceMgmt.wizard.arc.arc");
	}
}
