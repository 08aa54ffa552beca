/*
 * Returns the AWT component for a requested view name of the device web interface by matching the
 * name exactly against a fixed set of strings and calling the matching dialog factory. Names
 * prefixed "o_" select offline variants, either by passing WebInterfaceMode.offline to the online
 * factory or by calling an OfflineDialogs factory. A suffix after a dot picks a variant, while the
 * dialog itself receives the base name. Category names get a plain DialogTextPanel, unknown names
 * yield null, and any exception from a factory comes back wrapped in a RuntimeException.
 */
package com.renvaza.products.apps.omL2P;

import com.renvaza.deviceMgmt.dialog.AboutDialog;
import com.renvaza.deviceMgmt.dialog.ModelPasswordPlatform;
import com.renvaza.deviceMgmt.dialog.OctopusImagePanel;
import com.renvaza.deviceMgmt.dialog2.DHCPDialogs;
import com.renvaza.deviceMgmt.dialog2.DialogTextPanel;
import com.renvaza.deviceMgmt.dialog2.IndustrialProtocolDialogs;
import com.renvaza.deviceMgmt.dialog2.L2Dialogs;
import com.renvaza.deviceMgmt.dialog2.OfflineDialogs;
import com.renvaza.deviceMgmt.dialog2.PTPDialogs;
import com.renvaza.deviceMgmt.dialog2.PoEDialogs;
import com.renvaza.deviceMgmt.dialog2.SystemDeviceStatusPanel;
import com.renvaza.deviceMgmt.dialog2.SystemInfoPanel;
import com.renvaza.deviceMgmt.dialog2.VlanDialogs;
import com.renvaza.deviceMgmt.products.WebIf.ViewResource;
import com.renvaza.deviceMgmt.utils.ProductVersion;
import com.renvaza.deviceMgmt.utils.SwitchFamily;
import com.renvaza.deviceMgmt.utils.SwitchSpeed;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;

import java.awt.Component;

/**
 * Holds no state, so each getView call builds a new component and separate calls never share an
 * instance.
 */
public class ResourceView implements ViewResource {
    /**
     * Matching uses String.equals, so it is exact and case-sensitive. A null viewName throws a
     * NullPointerException on the first comparison, and the catch below rethrows it wrapped in a
     * RuntimeException.
     */
    public Component getView(String viewName) {
        try {
            // Online variant. The offline counterparts further down pass WebInterfaceMode.offline
            // instead.
            if (viewName.equals("managementAccess")) {
                return L2Dialogs.createManagementAccess(viewName, WebInterfaceMode.online);
            } else if (viewName.equals("configurationErrors")) {
                return L2Dialogs.createErrorDetectionDialog(viewName);
            } else if (viewName.equals("o_system")) {
                // The "o_" prefix is stripped, so the offline system dialog is identified by the
                // base name "system".
                return OfflineDialogs.createSystemOfflineDialog("system");
            } else if (viewName.equals("qosPriority")) {
                // This name, like the other category names below, gets only a DialogTextPanel
                // built from the name rather than a factory-built settings dialog.
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("qosPriorityGlobal.SoHo")) {
                // The ".SoHo" suffix only selects this branch. The dialog receives
                // "qosPriorityGlobal" without the suffix.
                return L2Dialogs.createQosPriorityGlobalSoHoDialog("qosPriorityGlobal");
            } else if (viewName.equals("qosPriorityPort.SoHo")) {
                // This branch and the "o_" branch after it differ only in the WebInterfaceMode
                // argument. Both fix the family to Prestera_SOHO and leave the version and speed
                // unset.
                return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.online);
            } else if (viewName.equals("o_qosPriorityPort.SoHo")) {
                return L2Dialogs.createQosPriorityPortDialog("qosPriorityPort", SwitchFamily.Prestera_SOHO, ProductVersion.unset, SwitchSpeed.unset, WebInterfaceMode.offline);
            } else if (viewName.equals("qosPriorityVlanMapping")) {
                return L2Dialogs.createQosPriorityVlanMappingDialog(viewName);
            } else if (viewName.equals("qosPriorityDSCP")) {
                return L2Dialogs.createQosPriorityDSCPDialog(viewName);
            } else if (viewName.equals("powerOverEthernet.without_priority_withFastStartUp")) {
                // The suffix after the dot is dropped, and "powerOverEthernet" is passed for both
                // name arguments.
                return PoEDialogs.createPoEDialog("powerOverEthernet", "powerOverEthernet", true);
            } else if (viewName.equals("dhcpServer")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("cli")) {
                return L2Dialogs.createCLIDialog(viewName);
            } else if (viewName.equals("industrialProtocols")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("ethernetIPProtocol")) {
                return IndustrialProtocolDialogs.createEthernetIPDialog(viewName);
            } else if (viewName.equals("profinetIO")) {
                return IndustrialProtocolDialogs.createProfinetIODialog(viewName);
            } else if (viewName.equals("acd")) {
                return L2Dialogs.createACDDialog(viewName);
            } else if (viewName.equals("selftest")) {
                return L2Dialogs.createSelfTestDialog(viewName, WebInterfaceMode.online);
            } else if (viewName.equals("mainPanel")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("general")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("security")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("8021x")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("traffic")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("vlan")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("redundance")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("spanningTree")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("diagnosis")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("ports")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("system.octopus")) {
                // Builds the system dialog from three panels that are newly created on every call,
                // so none of them are shared between the returned dialogs.
                return L2Dialogs.createSystemDialog("system", new SystemDeviceStatusPanel(false), new OctopusImagePanel(), new SystemInfoPanel(), false);
            } else if (viewName.equals("dhcpRelayAgent")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("dhcpRelayAgentConfig")) {
                // The relay agent configuration is requested with the "withOption82" variant
                // string.
                return DHCPDialogs.createDhcpRelayAgentConfig(viewName, "withOption82");
            } else if (viewName.equals("dhcpRelayAgentServer")) {
                return DHCPDialogs.createDhcpRelayAgentServer(viewName);
            } else if (viewName.equals("password")) {
                // A new ModelPasswordPlatform is created for each dialog instance.
                return L2Dialogs.createPasswordDialog(viewName, new ModelPasswordPlatform(), true);
            } else if (viewName.equals("radius")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("radiusGlobal")) {
                return L2Dialogs.createRadiusGlobalDialog(viewName);
            } else if (viewName.equals("radiusAuthenticationServer")) {
                return L2Dialogs.createRadiusAuthenticationServerDialog(viewName);
            } else if (viewName.equals("8021xGlobal")) {
                // Online 802.1X global settings. This name has no "o_" counterpart here, so
                // requesting an offline version of it returns null.
                return L2Dialogs.create8021xGlobalDialog(viewName, WebInterfaceMode.online, true);
            } else if (viewName.equals("cableDiagnosis")) {
                return L2Dialogs.createCableDiagnosisDialog(viewName);
            } else if (viewName.equals("8021xPortStatistic")) {
                return L2Dialogs.create8021xPortStatisticDialog(viewName);
            } else if (viewName.equals("8021xPort")) {
                return L2Dialogs.create8021xPortDialog(viewName);
            } else if (viewName.equals("8021xClients")) {
                return L2Dialogs.create8021xPortClientsDialog(viewName);
            } else if (viewName.equals("portSecurity")) {
                return L2Dialogs.createPortSecurityDialog(viewName);
            } else if (viewName.equals("lldp.withMED")) {
                // The ".withMED" suffix maps to the "lldp" dialog, with the two flags set to false
                // and true.
                return L2Dialogs.createLLDPDialog("lldp", false, true);
            } else if (viewName.equals("time")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("timeGlobal")) {
                return L2Dialogs.createTimeGlobalDialog(viewName, false);
            } else if (viewName.equals("o_timeGlobal")) {
                // Offline time settings come from the dedicated OfflineDialogs factory rather than
                // from the online factory in offline mode.
                return OfflineDialogs.createOfflineTimeGlobalDialog("timeGlobal");
            } else if (viewName.equals("sntp")) {
                // The literal "sntp" equals viewName here. The second argument selects the
                // "withVLAN" variant.
                return L2Dialogs.createSNTPDialog("sntp", "withVLAN");
            } else if (viewName.equals("o_sntp")) {
                return OfflineDialogs.createOfflineSNTPDialog("sntp");
            } else if (viewName.equals("ptp.OnOff")) {
                return PTPDialogs.createPtpOnOffDialog("ptp");
            } else if (viewName.equals("systemInfo")) {
                return L2Dialogs.createSystemInfo("systemInfo");
            } else if (viewName.equals("spanningTreeGlobal")) {
                // Spanning tree global and port dialogs both receive false as their flag. The
                // offline global view, however, uses its own factory.
                return L2Dialogs.createStpGlobalDialog(viewName, false);
            } else if (viewName.equals("o_spanningTreeGlobal")) {
                return OfflineDialogs.createOfflineStpGlobalDialog("spanningTreeGlobal");
            } else if (viewName.equals("spanningTreePort")) {
                return L2Dialogs.createStpPortDialog(viewName, false);
            } else if (viewName.equals("spanningTreeMstp")) {
                return L2Dialogs.createMstpDialog(viewName);
            } else if (viewName.equals("broadcastLimiter.NG")) {
                return L2Dialogs.createBroadcastLimiterNGDialog("broadcastLimiter");
            } else if (viewName.equals("technicalSupport")) {
                return L2Dialogs.createTechnicalSupportDialog(viewName);
            } else if (viewName.equals("o_technicalSupport")) {
                // The offline technical support view falls back to a text panel under the base
                // name instead of building the online dialog.
                return new DialogTextPanel("technicalSupport");
            } else if (viewName.equals("programHelp")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("index")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("o_index")) {
                return new DialogTextPanel("index");
            } else if (viewName.equals("about")) {
                // "about" and "o_about" both return a fresh AboutDialog that is given no name, so
                // the two views are identical.
                return new AboutDialog();
            } else if (viewName.equals("o_about")) {
                return new AboutDialog();
            } else if (viewName.equals("bridgeBasic")) {
                return L2Dialogs.createBridgeBasicDialog(viewName, SwitchFamily.Prestera_SOHO);
            } else if (viewName.equals("o_vlanGlobal")) {
                // The offline VLAN global view passes only "withGVRP". The online variant below
                // additionally passes "withDoubleVlanTagging", which its ".with_doubleVlanTagging"
                // suffix selects.
                return OfflineDialogs.createOfflineVlanGlobalDialog("vlanGlobal", "withGVRP");
            } else if (viewName.equals("vlanGlobal.with_doubleVlanTagging")) {
                return L2Dialogs.createVlanGlobalDialog("vlanGlobal", "withGVRP", "withDoubleVlanTagging");
            } else if (viewName.equals("vlanStatic")) {
                return VlanDialogs.createVlanStaticDialog(viewName, WebInterfaceMode.online);
            } else if (viewName.equals("o_vlanStatic")) {
                // Reuses the online VLAN static factory with offline mode and the base name
                // "vlanStatic".
                return VlanDialogs.createVlanStaticDialog("vlanStatic", WebInterfaceMode.offline);
            } else if (viewName.equals("vlanCurrent")) {
                return VlanDialogs.createVlanCurrentDialog(viewName);
            } else if (viewName.equals("vlanVoice")) {
                return L2Dialogs.createVlanVoiceDialog(viewName);
            } else if (viewName.equals("o_vlanPort")) {
                // Offline VLAN port view with GVRP only. The online counterpart below adds double
                // VLAN tagging, following the same pattern as vlanGlobal.
                return OfflineDialogs.createOfflineVlanPortDialog("vlanPort", "withGVRP");
            } else if (viewName.equals("vlanPort.with_doubleVlanTagging")) {
                return L2Dialogs.createVlanPortDialog("vlanPort", "withGVRP", "withDoubleVlanTagging");
            } else if (viewName.equals("multicast")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("staticAddressTable")) {
                return L2Dialogs.createStaticAddressTableDialog(viewName, true, true);
            } else if (viewName.equals("reboot")) {
                return L2Dialogs.createRebootDialog(viewName, true);
            } else if (viewName.equals("portUtilization")) {
                return L2Dialogs.createPortUtilizationDialog(viewName);
            } else if (viewName.equals("portStatistic")) {
                return L2Dialogs.createPortStatisticDialog(viewName);
            } else if (viewName.equals("portConfig")) {
                // The port configuration dialog is requested with the cable crossing and flow
                // control variant strings.
                return L2Dialogs.createPortConfigDialog(viewName, "withCableCrossing", "withFlowControl");
            } else if (viewName.equals("authenticationWeb")) {
                return L2Dialogs.createAuthenticationDialog(viewName, "withSSH", WebInterfaceMode.online);
            } else if (viewName.equals("software")) {
                return L2Dialogs.createSoftwareDialog(viewName, true, false, ":");
            } else if (viewName.equals("portMirroring")) {
                // Both the family and the version are passed as unset, unlike the SoHo QoS and
                // bridge dialogs, which name Prestera_SOHO.
                return L2Dialogs.createPortMirrorDialog(viewName, SwitchFamily.unset, ProductVersion.unset);
            } else if (viewName.equals("network")) {
                return L2Dialogs.createNetworkDialog(viewName, "VLAN", WebInterfaceMode.online);
            } else if (viewName.equals("configuration")) {
                return L2Dialogs.createConfigurationDialog(viewName, true, true, true, true);
            } else if (viewName.equals("trap")) {
                return L2Dialogs.createTrapDialog(viewName, "withPortSec", WebInterfaceMode.online);
            } else if (viewName.equals("v1SNMPAccess")) {
                return L2Dialogs.createV1SNMPAccess(viewName, WebInterfaceMode.online);
            } else if (viewName.equals("o_v1SNMPAccess")) {
                return L2Dialogs.createV1SNMPAccess("v1SNMPAccess", WebInterfaceMode.offline);
            } else if (viewName.equals("hiperring")) {
                // The online and offline ring redundancy views both use the name "hiperring" but
                // take different factories and different flag lists.
                return L2Dialogs.createRingRedundanceDialog("hiperring", true, true, false, true, true);
            } else if (viewName.equals("o_hiperring")) {
                return OfflineDialogs.createOfflineRingRedundanceDialog("hiperring", false, true, true, true);
            } else if (viewName.equals("ringCoupling")) {
                return L2Dialogs.createRingCouplingDialog(viewName);
            } else if (viewName.equals("o_ringCoupling")) {
                return OfflineDialogs.createOfflineRingCouplingDialog("ringCoupling");
            } else if (viewName.equals("linkAggregation.RS_MICE")) {
                return L2Dialogs.createLagDialog("linkAggregation");
            } else if (viewName.equals("advanced")) {
                return new DialogTextPanel(viewName);
            } else if (viewName.equals("report")) {
                return L2Dialogs.createSwitchDumpDialog(viewName);
            } else if (viewName.equals("relayState.1")) {
                // The ".1" suffix selects this fixed list of eight signal contact sense names, in
                // this order. The dialog is named "relayState".
                return L2Dialogs.createRelayStateDialog("relayState", new String[]{"hmSigConSensePS1State", "hmSigConSensePS2State", "hmSigConSenseTemperature", "hmSigConSenseACARemoval", "hmSigConSenseACANotInSync", "hmSigConSenseLinkFailure", "hmSigConSenseRedNotGuaranteed", "hmSigConSenseControlLine"}, WebInterfaceMode.online);
            } else if (viewName.equals("deviceState.rs")) {
                // Uses a parallel list of eight device monitoring sense names in the same order as
                // the relay state list above. The ".rs" suffix maps to the name "deviceState".
                return L2Dialogs.createDeviceStateDialog("deviceState", new String[]{"hmDevMonSensePS1State", "hmDevMonSensePS2State", "hmDevMonSenseTemperature", "hmDevMonSenseACARemoval", "hmDevMonSenseACANotInSync", "hmDevMonSenseLinkFailure", "hmDevMonSenseRedNotGuaranteed", "hmDevMonSenseControlLine"}, WebInterfaceMode.online);
            } else if (viewName.equals("syslog")) {
                return L2Dialogs.createSysLogDialog(viewName, WebInterfaceMode.online);
            } else if (viewName.equals("dhcpServerGlobal")) {
                return DHCPDialogs.createDhcpServerGlobalDialog("dhcpServerGlobal");
            } else if (viewName.equals("dhcpServerPool")) {
                // The flag is passed as a boxed Boolean created with the Boolean constructor.
                return DHCPDialogs.createDhcpServerPoolDialog("dhcpServerPool", new Boolean(true));
            } else if (viewName.equals("dhcpLeaseTable")) {
                return DHCPDialogs.createDhcpLeaseDialog("dhcpLeaseTable");
            } else if (viewName.equals("igmp")) {
                return L2Dialogs.createIGMPDialog("igmp");
            } else if (viewName.equals("o_igmp")) {
                // Offline IGMP and GMRP have dedicated OfflineDialogs factories, whereas offline
                // trap, authentication and network below reuse the online factories in offline
                // mode.
                return OfflineDialogs.createOfflineIGMPDialog("igmp");
            } else if (viewName.equals("gmrp")) {
                return L2Dialogs.createGMRPDialog("gmrp", SwitchFamily.unset);
            } else if (viewName.equals("o_gmrp")) {
                return OfflineDialogs.createOfflineGMRPDialog("gmrp");
            } else if (viewName.equals("systemInformation")) {
                return L2Dialogs.createSystemInformation("systemInformation");
            } else if (viewName.equals("eventLog")) {
                return L2Dialogs.createEventLog("eventLog");
            } else if (viewName.equals("o_trap")) {
                // Keeps the same "withPortSec" variant as the online trap view, changing only the
                // mode and stripping the prefix.
                return L2Dialogs.createTrapDialog("trap", "withPortSec", WebInterfaceMode.offline);
            } else if (viewName.equals("o_authenticationWeb")) {
                return L2Dialogs.createAuthenticationDialog("authenticationWeb", "withSSH", WebInterfaceMode.offline);
            } else if (viewName.equals("o_network")) {
                return L2Dialogs.createNetworkDialog("network", "VLAN", WebInterfaceMode.offline);
            } else if (viewName.equals("portMonitor")) {
                // The port monitor dialog is created with its flag set to false.
                return L2Dialogs.createPortMonitorDialog("portMonitor", false);
            } else if (viewName.equals("macNotification")) {
                return L2Dialogs.createMACNotificationDialog("macNotification");
            } else if (viewName.equals("autoDisable")) {
                return L2Dialogs.createAutoDisableDialog("autoDisable");
            } else {
                // The last known name is checked inside the final else block, so every name not
                // matched above reaches this test before falling through to null.
                if (viewName.equals("loginBanner")) {
                    return L2Dialogs.createLoginBannerDialog("loginBanner");
                }

                // Unknown names produce null rather than an exception, so callers must check the
                // result.
                return null;
            }
        } catch (Exception e) {
            // Wrapping lets getView avoid declaring checked exceptions, and the original exception
            // is kept as the cause.
            throw new RuntimeException(e);
        }
    }
}
