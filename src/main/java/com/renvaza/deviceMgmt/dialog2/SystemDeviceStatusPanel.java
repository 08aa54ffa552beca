/*
 * Shows the device's alarm status in a small Swing panel: an icon, the time the alarm started and
 * the alarm reason. For a LOAD action, doAction1 refreshes a three-column MIB table through the
 * agent given to setAgent, and postAction1 shows the loaded values with showValues. showValues
 * reads row 1 of the table and passes the switch state to setAlarmTime, then the trap cause and
 * its index to setAlarmReason. The agentAlarm flag links the two: setAlarmTime sets it, and
 * setAlarmReason reads it. The alarm time comes from the local clock when the state first leaves
 * NO_ERROR, and it stays until the state returns to NO_ERROR.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SystemDeviceStatusPanel extends AbstractContainer 
{
    /**
     * Column names the table fetches; showValues reads the same three names back from the loaded
     * row.
     */
    private static final String MIB_ATTRIBUTE_RELAY_NAME = "hmDevMonSwitchState";
    private static final String MIB_ATTRIBUTE_TRAP_REASON= "hmDevMonTrapCause";
    private static final String MIB_ATTRIBUTE_REASON_INDEX= "hmDevMonTrapCauseIndex"; 
    private static final String NO_ALARM_TEXT = "-";
    
    /**
     * Row index 1; showValues reads only this row of the table.
     */
    private static final Oid hmDevMonID_INSTANCE = new Oid(1); 
    
    private JPanel statusPanel = new JPanel();
    private JLabel alarmIndicator = new JLabel();
    private JTextField alarmReasonTextField = new JTextField(NO_ALARM_TEXT);
    private JTextField alarmTimeTextField = new JTextField(NO_ALARM_TEXT);
    /**
     * True from the first load with a state other than NO_ERROR until a load with NO_ERROR. This
     * keeps the alarm time from being stamped again on every load, and it decides whether a reason
     * is shown.
     */
    private boolean agentAlarm= false;
    private DateFormat dateFormatAlarmTime;
    
    private static final String IMAGE_PATH = "/data/image/";
    
    /**
     * When true, getAdjustedAlarmReasonIndex shows power-supply indices 5 to 8 as slot-style
     * labels.
     */
    private final boolean machPowerSupply;

    private DefaultMibTable table;

    /**
     * Maps trap-cause codes to resource keys for the reason text; setAlarmReason shows the
     * config-error text for any code not listed here.
     */
    private static final Map<Integer, String> resourceMapping = new HashMap<Integer, String>()
    {
        {
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.OTHER,            "dialog.system.deviceStatusPanel.enum.trapCause.other");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.LINK_FAILURE,            "dialog.system.deviceStatusPanel.enum.trapCause.linkFailure");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.CONTROLLINE,            "dialog.system.deviceStatusPanel.enum.trapCause.controlLine");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.RED_NOT_GUARANTEED,            "dialog.system.deviceStatusPanel.enum.trapCause.redNotGuaranteed");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.PS_STATE,            "dialog.system.deviceStatusPanel.enum.trapCause.psState");                        

            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.TEMPERATURE,            "dialog.system.deviceStatusPanel.enum.trapCause.temperature");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.MODULE_REMOVAL,            "dialog.system.deviceStatusPanel.enum.trapCause.moduleRemoval");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.ACA_REMOVAL,            "dialog.system.deviceStatusPanel.enum.trapCause.acaRemoval");                        

            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.FAN_FAILURE,            "dialog.system.deviceStatusPanel.enum.trapCause.fanFailure");                        
            put(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.ACA_NV_NOT_IN_SYNC,            "dialog.system.deviceStatusPanel.enum.trapCause.acaNotInSync");                        
            
        }
    };

    /**
     *
     * @param machPowerSupply
     */    
    public SystemDeviceStatusPanel(boolean machPowerSupply)
    {
        this.machPowerSupply = machPowerSupply;
        this.table = new DefaultMibTable(
                                                     new String[]{MIB_ATTRIBUTE_RELAY_NAME,
                                                                          MIB_ATTRIBUTE_TRAP_REASON,
                                                                          MIB_ATTRIBUTE_REASON_INDEX});        

        // Short date and short time style, set to the JVM default time zone. It formats the local
        // clock time at which a new alarm is seen.
        dateFormatAlarmTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        dateFormatAlarmTime.setTimeZone(TimeZone.getDefault());
        initGUI();
    }

    private void initGUI() 
    {
       
        // Starting icon before any load; setAlarmTime replaces it with the check or error icon.
        alarmIndicator.setIcon(new ImageIcon(getClass().getResource(IMAGE_PATH + "status.png")));
        
        statusPanel.setLayout(new GridBagLayout());
        
        // The icon sits in column 0 with a 1 by 2 size, so it spans both the time row and the
        // reason row.
        statusPanel.add(this.alarmIndicator, 
        				new GridBagConstraintsExt(new Point(0,0),
        										  GridBagConstraintsExt.STANDARD_INSETS,
        										  new Dimension(1,2), 
        										  GridBagConstraintsExt.Fill.both));
        

        JLabel l_time = new JLabel(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.alarmTimeLabel"));
        statusPanel.add(l_time, 
        				new GridBagConstraintsExt(new Point(1,0),
        										  GridBagConstraintsExt.STANDARD_INSETS,
        										  GridBagConstraintsExt.Fill.both));
        

        JLabel l_reason = new JLabel(Dialog2Utilities.getString("dialog.system.deviceStatusPanel.alarmReasonLabel"));
        statusPanel.add(l_reason, 
        				new GridBagConstraintsExt(new Point(1,1),
													  GridBagConstraintsExt.STANDARD_INSETS,
        											  GridBagConstraintsExt.Fill.both));
        
        
        // The fields are disabled so the user cannot edit them, and the disabled text colour is
        // set to black so the values stay readable.
        alarmTimeTextField.setDisabledTextColor(Color.black);
        alarmTimeTextField.setEnabled(false);
        alarmTimeTextField.setName("AlarmStartTime");
        // WEIGHTX_ALL gives this column the spare horizontal space, so the text fields widen with
        // the panel.
        statusPanel.add(alarmTimeTextField, 
        		        new GridBagConstraintsExt(new Point(2,0),
        										  GridBagConstraintsExt.STANDARD_INSETS,
													  GridBagConstraintsExt.WEIGHTX_ALL, 
													  GridBagConstraintsExt.Anchor.center,
													  GridBagConstraintsExt.Fill.both));
        // Twenty columns sets the preferred width of the reason field, and so of column 2.
        alarmReasonTextField.setColumns(20);
        alarmReasonTextField.setDisabledTextColor(Color.black);
        alarmReasonTextField.setEnabled(false);
        alarmReasonTextField.setName("AlarmReason");
        statusPanel.add(alarmReasonTextField,
            			new GridBagConstraintsExt(new Point(2,1),
			  									  		  GridBagConstraintsExt.STANDARD_INSETS,
			  									  		  GridBagConstraintsExt.Fill.both));
      
    }
    
    
    private void setAlarmTime(Integer state)
    {
        
    	
        // Three cases. NO_ERROR resets the display. A first non-NO_ERROR state stamps the time and
        // turns the fields red. Later non-NO_ERROR states change nothing. For example, states
        // error, error, NO_ERROR stamp the time, keep it, then show "-". state must not be null;
        // showValues checks for that.
        if (state.equals(HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_SWITCH_STATE.NO_ERROR))
        {
            //Alarm reset
            alarmTimeTextField.setText(NO_ALARM_TEXT);
            alarmIndicator.setIcon(getImage("check.png"));
            agentAlarm= false;
            alarmReasonTextField.setBackground(Color.white);
            alarmTimeTextField.setBackground(Color.white);
        }
        else if (!agentAlarm)
        {
             //neuer Alarm
             alarmTimeTextField.setText(dateFormatAlarmTime.format(new Date()));
             alarmIndicator.setIcon(getImage("error.png"));
             alarmReasonTextField.setBackground(Color.red);
             alarmTimeTextField.setBackground(Color.red);
             agentAlarm =true;
        }
    }
    
    private void setAlarmReason(Integer alarmReasonCode, String index)
    {
    	// agentAlarm was just updated by setAlarmTime in the same showValues call, so with no
    	// alarm the reason shows "-" whatever cause the device reports.
    	if (!agentAlarm)
    	{
    		alarmReasonTextField.setText(NO_ALARM_TEXT);
    		return; 
    	}
        
        String text;

        // A code with no resource key falls through to the config-error text, and its index is
        // ignored.
        if (resourceMapping.get(alarmReasonCode) != null)
        {
            text = Dialog2Utilities.getString(resourceMapping.get(alarmReasonCode));

            // An index of "0" adds nothing. Any other index is adjusted and added after a space:
            // with machPowerSupply true, PS_STATE and index "6" give the psState text followed by
            // " 3-2".
            if (!index.equals("0"))
            {
                text += " "+getAdjustedAlarmReasonIndex(alarmReasonCode, index);
            }
        }
        else
        {
            text = Dialog2Utilities.getString("dialog.system.deviceStatusPanel.text.configError");
        }
        
        alarmReasonTextField.setText(text); 
    }

    
    private String getAdjustedAlarmReasonIndex(Integer alarmReasonCode, String index) 
    {
        // For a link failure the index is an interface index. It is parsed as an int, so a
        // non-numeric value throws NumberFormatException. The agent's converter, from setAgent,
        // turns it into a port ID.
        if (HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.LINK_FAILURE.equals(alarmReasonCode))
        {
            int ifIndex = Integer.valueOf(index);
            return getAgent().getIfIndexConverter().getPortID(ifIndex);
        }
        // Only the PS_STATE cause with machPowerSupply set rewrites the index; any index outside 5
        // to 8, such as "2", passes through unchanged.
        if (HMPRIV_MGMT_SNMP_MIB.HM_DEV_MON_TRAP_CAUSE.PS_STATE.equals(alarmReasonCode) && 
                machPowerSupply)
        {
            // power supply indices 5 to 8 are shown as 3-1 .. 4-2
            if (index.equals("5"))
            {
                index="3-1";
            }
            else if (index.equals("6"))
            {
                index="3-2";
            }
            else if (index.equals("7"))
            {
                index="4-1";
            }
            else if (index.equals("8"))
            {
                index="4-2";
            }
        }
        return index;
    }
    
    /**
     * 
     * @param strIcon The filename of the icon.
     * @return The requested icon.
     */
    private ImageIcon getImage(String strIcon)
    {
        // All icons are loaded from the shared image folder.
        return ViewUtils.getImage(IMAGE_PATH + strIcon);
    }

    private void showValues()
    {
    	if (table == null)
    	{
    		return;
    	}
        try
        {
            // If getEntry or getValue throws MibTableEntryException, the catch below returns, and
            // the panel keeps its previous values.
            MibTableEntry tableEntry = table.getEntry(hmDevMonID_INSTANCE);
            
            Object resPortObj   = tableEntry.getValue(MIB_ATTRIBUTE_REASON_INDEX);
            Object reasonObj = tableEntry.getValue(MIB_ATTRIBUTE_TRAP_REASON);
            Object alarmeStateObj = tableEntry.getValue(MIB_ATTRIBUTE_RELAY_NAME);
            
            // If any one of the three values is missing, nothing is updated, so the panel keeps
            // showing the last complete reading.
            if (resPortObj == null || reasonObj == null || alarmeStateObj == null)
            {
                //Werte nicht vollständig 
                return;
            }

            // setAlarmTime must run first because setAlarmReason depends on the agentAlarm flag it
            // sets. The casts expect Integer values. The index is passed as its string form, which
            // getAdjustedAlarmReasonIndex compares with "5" to "8".
            setAlarmTime((Integer)alarmeStateObj);
            setAlarmReason((Integer)reasonObj, ""+ resPortObj.toString());
            
        }
        catch (MibTableEntryException e)
        {
            return;
        }
    }
    
    
    
    
    
    @Override
    public Container getComponent() 
    {
        // The inner status panel, not this object, is what the host dialog places on screen.
        return statusPanel;
    }

    
    

    //---- StateMacine ---------------------------------------------------
    
    
    

    @Override
    public void setAgent(AgentModel agentModel) 
    {
        // The agent goes both to the superclass and to the table, so refreshTable queries the same
        // agent.
        super.setAgent(agentModel);
        table.setAgent(agentModel);
    }

    @Override
    protected void preAction1(SNMPContainer.Action action) 
    {
    }

    @Override
    protected void doAction1(SNMPContainer.Action action) throws Exception 
    {
        // Only LOAD fetches from the device; other operations leave the table as it is.
        switch (action.getOperation()) 
        {
        case LOAD:
            table.refreshTable();
            break;
            
        default:
            break;
        }
    }

    @Override
    protected void postAction1(SNMPContainer.Action action) 
    {
        switch (action.getOperation()) 
        {
        case LOAD:
            // Shows what refreshTable loaded in doAction1; other operations leave the display
            // unchanged.
            showValues();
            break;
            
        default:
            break;
        }
    }
    
}
