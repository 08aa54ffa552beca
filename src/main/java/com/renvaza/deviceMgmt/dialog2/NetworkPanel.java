/*
 * Builds and drives a network-settings record dialog that reads and writes, through SNMP tables,
 * the host name, IP address, netmask, gateway and HiDiscovery status, plus the MAC address when
 * online and a VLAN ID for the "VLAN" type. The constructor registers the tables and an ordered
 * element list whose positions are the indexes used by frames, editors and the address checks.
 * Before a write, preAction1 validates the three address fields. getWriteableElements then adds
 * the DHCP/BOOTP flags chosen in the inner radio-button panel, and doAction1 triggers activation
 * when online. After a read, updateElements sets the radio buttons from those flags, which in turn
 * enables or disables the address editors.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.InetAddressUtility;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.network.mib.constants.HMPRIV_MGMT_SNMP_MIB;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.TableEntryList;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * dialog Network-settings
 */
public class NetworkPanel extends RecordContainer
{

  /**
   * Radio buttons for the address source; laid out as element index 100, read by
   * getWriteableElements and set by updateElements.
   */
  private ModePanel modePanel = new ModePanel();
  /**
   * Kept so doAction1 can decide whether to send the activation command.
   */
  private WebInterfaceMode mode;

  /**
   * The Constructor
   *
   * @param type panel type, "VLAN" adds the VLAN frame
   * @param mode WebInterfaceMode
   */
  public NetworkPanel(String type, WebInterfaceMode mode)
  {
    this.mode = mode;
    // Each frame lists the element indexes it shows: 100 is the mode panel, and 0 to 4 are the
    // first five entries of the element list built below, so frames and list must stay in step.
    FrameLayoutManager layoutManager = new FrameLayoutManager(new FrameLayoutManager.Frame[]
        {
        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.mode"), new GridBagConstraintsExt(new Point(0, 0), new Dimension(1, 3), GridBagConstraintsExt.WEIGHT_ALL, GridBagConstraintsExt.Fill.both), new Integer(100)),
        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.DHCP"), new GridBagConstraintsExt(new Point(1, 1), GridBagConstraintsExt.Fill.horizontal), new Integer(0)),
        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.local"), new GridBagConstraintsExt(new Point(1, 2), GridBagConstraintsExt.Fill.horizontal), new Integer(1), new Integer(2), new Integer(3)),
        new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.HiDiscovery"), new GridBagConstraintsExt(new Point(1, 3), GridBagConstraintsExt.Fill.horizontal), new Integer(4)),
        });


    this.setLayoutManager(layoutManager);
    this.setTableName("hmNetwork");
    this.setInstance(new Oid(0));
    this.addClientTable("system", "0");
    this.addClientTable("hmSystemTable", "0");
    this.addClientTable("hmNetwork", "0");
    this.addClientTable("hmNetHiDiscoveryGroup", "0");

    // Position in this list is the element index used by the frames, the setEditor calls and the
    // editor lookups in preAction1 and ModePanel: 1 address, 2 mask, 3 gateway, 4 HiDiscovery.
    List list = new ArrayList();

    list.add(Dialog2Utilities.createElement("sysName"));
    list.add(Dialog2Utilities.createElement("hmNetLocalIPAddr"));
    list.add(Dialog2Utilities.createElement("hmNetMask"));
    list.add(Dialog2Utilities.createElement("hmNetGatewayIPAddr"));
    list.add(Dialog2Utilities.createElementUnvisibleLabel("hmNetHiDiscoveryStatus"));

    // Counts elements inserted at index 5 ahead of the VLAN ID, so the VLAN frame and editor point
    // at its real index.
    int paintProtocolFrame = 0;

    if (mode.isOnline())
    {
      // NO MAC-address in offline switch
      list.add(Dialog2Utilities.createElement("hmNetLocalPhysAddr"));
      // online -> add DHCP Frame
      layoutManager.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.BOOTP_DHCP"), new GridBagConstraintsExt(new Point(1, 0), GridBagConstraintsExt.Fill.horizontal), new Integer(5)));
      // add offset if entry ist added
      paintProtocolFrame++;
    }
    
    if (type.equals("VLAN"))
    {

      list.add(Dialog2Utilities.createElement("hmNetVlanID"));
      // Offline the VLAN ID is element 5; online it follows the MAC address and becomes element 6.
      layoutManager.addFrame(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.network.frame.VLAN"), new GridBagConstraintsExt(new Point(0, 3)), new Integer(5 + paintProtocolFrame)));
    }

    BaseElement[] elements = new BaseElement[list.size()];

    list.toArray(elements);

    this.setAttributeName(elements);
    // Index 4 is hmNetHiDiscoveryStatus, the element added with an invisible label.
    this.setEditor(4, new Dialog2Utilities.HiDiscoveryEditor());

    if (type.equals("VLAN"))
    {
      this.setEditor(5 + paintProtocolFrame,
                     new TextFieldEditor(new TextFieldFormat.MIBFormat("hmNetVlanID")));
    }

    GridBagConstraintsExt gb = new GridBagConstraintsExt(new Point(0, 0));
    // Matches the index 100 given to the mode frame, so the radio panel is placed inside that
    // frame.
    gb.index = 100;
    layoutManager.add(modePanel, gb);

    // sysName is read-only in this dialog
    this.setMIBElementModifier(new MIBElementModifier()
    {

      protected boolean isReadWriteable(RecordContainer.Element element)
      {
        // Every other element keeps the writability reported by the base modifier.
        if (element.getObjectTypeName().equals("sysName"))
        {
          return false;
        }
        return super.isReadWriteable(element);
      }
    });
  }

  public void preAction1(SNMPContainer.Action action)
  {
    // Only WRITE actions are checked; any failure shows an error, clears the action's do flag and
    // returns before super is called.
    if (action.getOperation().equals(Operation.WRITE))
    {
      InetAddress ip_local = null;
      InetAddress ip_mask = null;
      InetAddress ip_gateway = null;

      String addr_string = null;

      try
      {
        // addr_string always holds the text last tried, so the error names the field that failed;
        // for example, a bad mask text is shown even though the address resolved.
        addr_string = ((JTextField) getEditor(1).getComponent()).getText();
        ip_local = InetAddress.getByName(addr_string);

        addr_string = ((JTextField) getEditor(2).getComponent()).getText();
        ip_mask = InetAddress.getByName(addr_string);

        addr_string = ((JTextField) getEditor(3).getComponent()).getText();
        ip_gateway = InetAddress.getByName(addr_string);
      } catch (UnknownHostException e)
      {
        OptionPane.showMessageDialog(this.getComponent(),
                                     Dialog2Utilities.getFormattedString("dialog.network.errorMessage.invalidHost",
                                                          new Object[]{addr_string}),
                                     Dialog2Utilities.getString("global.string.error"),
                                     0);
        action.setDoAction(false);

        return;
      }

      // 0.0.0.0 allowd if the gateway is not set (default route)
      // netmask":"255.255.255.0" ip":"192.168.4.1" is valid
      InetAddressUtility.NetInfo netinfo = InetAddressUtility.getNetworkInfo(ip_local, ip_mask);
      String tmp = ip_gateway.getHostAddress();

      if (!tmp.equals("0.0.0.0") && !tmp.startsWith("localhost"))
      {
        if (! netinfo.isInSubnet(ip_gateway))
        { 
          OptionPane.showMessageDialog(this.getComponent(),
                                       Dialog2Utilities.getString("dialog.network.errorMessage.gatewayAnIpNotInSameNet"),
                                       Dialog2Utilities.getString("global.string.error"),
                                       0);
          action.setDoAction(false);

          return;
        }
      }
      // Reached only after every address resolved and the gateway check passed.
      super.preAction1(action);
    }
  }

  @Override
  public void doAction1(SNMPContainer.Action action) throws Exception
  {
    // The base write runs first, so the new values are on the agent before the activation command
    // is sent.
    super.doAction1(action);
    if (action.getOperation().equals(Operation.WRITE))
    {
      if (mode.isOnline())
      {
        // Offline, no activation command is sent.
        MibTableUtilities.setScalarVariable(getAgent(), "hmNetAction", HMPRIV_MGMT_SNMP_MIB.HM_NET_ACTION.ACTIVATE);
      }
    }
  }

  /**
   * writeable elements, including boot-modus
   *
   * @return Write to Agent
   */
  protected TableEntryList getWriteableElements()
  {
    TableEntryList wentry = super.getWriteableElements();
    // A null from the base means nothing to write and is returned without the mode flags.
    if (wentry == null)
    {
      return null;
    }

    // Both flags are always added and at most one is ENABLE; the local button, or no selection at
    // all, writes both as DISABLE.
    if (modePanel.modeGroup.isSelected(modePanel.dhcpButton.getModel()))
    {
      wentry.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.ENABLE);
      wentry.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.DISABLE);
    } else if (modePanel.modeGroup.isSelected(modePanel.bootpButton.getModel()))
    {
      wentry.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.ENABLE);
      wentry.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.DISABLE);
    } else
    {
      wentry.add("hmSysDHCPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.DISABLE);
      wentry.add("hmSysBOOTPEnable", HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.DISABLE);
    }

    return wentry;
  }

  protected List<String> getAttrNames()
  {
    List list = super.getAttrNames();
    // Appended so both flags are read with the record, which updateElements relies on.
    list.add("hmSysBOOTPEnable");
    list.add("hmSysDHCPEnable");
    return list;
  }

  @Override
  public void updateElements()
  {
    super.updateElements();

    // DHCP wins when both flags are enabled; local is chosen only when neither is.
    if (entry.getIntegerValue("hmSysDHCPEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_DHCP_ENABLE.ENABLE))
    {
      // Selecting a button fires ModePanel.itemStateChanged, which enables or disables the address
      // editors.
      modePanel.modeGroup.setSelected(modePanel.dhcpButton.getModel(), true);
    } else if (entry.getIntegerValue("hmSysBOOTPEnable").equals(HMPRIV_MGMT_SNMP_MIB.HM_SYS_BOOTP_ENABLE.ENABLE))
    {
      modePanel.modeGroup.setSelected(modePanel.bootpButton.getModel(), true);
    } else
    {
      modePanel.modeGroup.setSelected(modePanel.localButton.getModel(), true);
    }
  }

  /**
   * Selection of the address mode (DHCP, BOOTP or local).
   */
  class ModePanel extends JPanel implements ItemListener
  {

    protected JRadioButton dhcpButton = new JRadioButton("DHCP");
    protected JRadioButton bootpButton = new JRadioButton("BOOTP");
    protected JRadioButton localButton = new JRadioButton(Dialog2Utilities.getString("dialog.network.mode.local"));
    /**
     * Makes the three buttons mutually exclusive; the group's order differs from the panel's
     * display order, which has no effect on exclusivity.
     */
    protected ButtonGroup modeGroup = new ButtonGroup();

    public ModePanel()
    {
      dhcpButton.setName("dhcpButton");
      bootpButton.setName("bootpButton");
      localButton.setName("localButton");
      // Each button reports both select and deselect events to itemStateChanged.
      dhcpButton.addItemListener(this);
      bootpButton.addItemListener(this);
      localButton.addItemListener(this);

      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

      add(bootpButton);
      add(dhcpButton);
      add(localButton);

      modeGroup.add(dhcpButton);
      modeGroup.add(bootpButton);
      modeGroup.add(localButton);
    }

    /**
     * Invoked when an item has been selected or deselected by the user. The
     * address editors are only enabled when neither DHCP nor BOOTP is the
     * source of the event.
     *
     * @param e the item event
     */
    public void itemStateChanged(ItemEvent e)
    {
      // Decides from the event source, not the selection state, so a deselect event from DHCP also
      // disables. ButtonGroup deselects the old button before selecting the new one, so the newly
      // selected button's event sets the final state; switching from DHCP to local ends with the
      // editors enabled.
      boolean proto = e.getSource().equals(dhcpButton) || e.getSource().equals(bootpButton);

      // skip labels..
      int[] editors = new int[]
          {
          1, 2, 3
          };

      for (int editor : editors)
      {
        // Editors 1 to 3 (address, mask, gateway) are editable only while neither DHCP nor BOOTP
        // raised the event.
        NetworkPanel.this.getEditor(editor).setEnabled(proto == false);
      }
    }
  }

} // end of NetworkPanel
