/*
 * Groups integer codes for SNMP enumerated values into abstract nested classes, one class per
 * object, so callers can compare values read from or written to an agent by name. Most constants
 * are Integer objects created with new Integer; HM_CONFIGURATION_STATUS and
 * HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE use Integer.valueOf. HM_FAN_STATE, HM_SYS_MOD_ADMINSTATE
 * and HM_SYS_MOD_STATUS hold primitive ints. The boxed constants must be compared with equals,
 * while the int ones work with == and as switch labels.
 */
package com.renvaza.network.mib.constants;

/**
 * Abstract with a private constructor, so no instance can be created and only its own nested
 * classes could extend it; it exists only for its static members.
 */
public abstract class HMPRIV_MGMT_SNMP_MIB {
    private HMPRIV_MGMT_SNMP_MIB() {
    }

    /**
     * ON is 1 and OFF is 2, while LEDState uses 1 for OFF, so each code is meaningful only within
     * its own group and cannot be carried across groups.
     */
    public abstract static class DIPSwitchState {
        public static final Integer ON = new Integer(1);
        public static final Integer OFF = new Integer(2);
    }

    /**
     * The codes are not contiguous: 8, 9 and 11 are absent, so such a value equals none of these
     * constants. HM_SYS_GROUP_ACTION repeats 1 to 7 and 10 but lacks the code 12.
     */
    public abstract static class HM_ACTION {
        public static final Integer OTHER = new Integer(1);
        public static final Integer RESET = new Integer(2);
        public static final Integer RESET_STATS = new Integer(3);
        public static final Integer RESET_FDB = new Integer(4);
        public static final Integer RESET_ARP = new Integer(5);
        public static final Integer RESET_L3_STATS = new Integer(6);
        public static final Integer RESET_L4_7STATS = new Integer(7);
        public static final Integer HOT_RESTART = new Integer(10);
        public static final Integer GBL_RESET = new Integer(12);
    }

    /**
     * The reasons run from 1 to 5 without gaps; any value outside that range matches no constant.
     */
    public abstract static class HM_AUTO_DISABLE_REASONS {
        public static final Integer LINK_FLAP = new Integer(1);
        public static final Integer CRC_ERROR = new Integer(2);
        public static final Integer OVERLOAD_DETECTION = new Integer(3);
        public static final Integer SPEED_DUPLEX = new Integer(4);
        public static final Integer PORT_SECURITY = new Integer(5);
    }

    /**
     * Integer.valueOf returns cached instances for -128 to 127, so == would happen to match these
     * two constants. It would not match the new Integer constants elsewhere, so equals stays the
     * rule throughout.
     */
    public abstract static class HM_CONFIGURATION_STATUS {
        public static final Integer OK = Integer.valueOf(1);
        public static final Integer NOT_IN_SYNC = Integer.valueOf(2);
    }

    public abstract static class HM_CONFIG_WATCHDOG_ADMIN_STATUS {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_DEV_MON_SWITCH_STATE {
        public static final Integer ERROR = new Integer(1);
        public static final Integer NO_ERROR = new Integer(2);
    }

    /**
     * The causes run from 1 to 10 without gaps.
     */
    public abstract static class HM_DEV_MON_TRAP_CAUSE {
        public static final Integer OTHER = new Integer(1);
        public static final Integer LINK_FAILURE = new Integer(2);
        public static final Integer CONTROLLINE = new Integer(3);
        public static final Integer RED_NOT_GUARANTEED = new Integer(4);
        public static final Integer PS_STATE = new Integer(5);
        public static final Integer TEMPERATURE = new Integer(6);
        public static final Integer MODULE_REMOVAL = new Integer(7);
        public static final Integer ACA_REMOVAL = new Integer(8);
        public static final Integer FAN_FAILURE = new Integer(9);
        public static final Integer ACA_NV_NOT_IN_SYNC = new Integer(10);
    }

    /**
     * Plain int constants are compile-time constants, so unlike the Integer fields they can serve
     * as case labels in a switch.
     */
    public abstract static class HM_FAN_STATE {
        public static final int OK = 1;
        public static final int FAILED = 2;
    }

    /**
     * The codes are sparse: 11, 14, 17, 18 and 19 are not defined, and 21 follows 20, so an
     * unlisted value read from an agent matches nothing here.
     */
    public abstract static class HM_FS_ACTION {
        public static final Integer OTHER = new Integer(1);
        public static final Integer UPDATE = new Integer(2);
        public static final Integer CONFIG_LOAD = new Integer(3);
        public static final Integer CONFIG_SAVE = new Integer(4);
        public static final Integer CONFIG_LOAD_REMOTE = new Integer(5);
        public static final Integer CONFIG_SAVE_REMOTE = new Integer(6);
        public static final Integer LOG_SAVE = new Integer(7);
        public static final Integer CONFIG_LOAD_DEFAULT = new Integer(8);
        public static final Integer SET_TO_FACTORY = new Integer(9);
        public static final Integer LOG_CLEAR = new Integer(10);
        public static final Integer GBL_UPDATE = new Integer(12);
        public static final Integer CONFIG_LOAD_BACKUP = new Integer(13);
        public static final Integer CONFIG_REMOTE_AND_SAVE = new Integer(15);
        public static final Integer UPDATE_BOOTCODE = new Integer(16);
        public static final Integer TOGGLE_IMAGE = new Integer(20);
        public static final Integer CONFIG_SAVE_REMOTE_SCRIPT = new Integer(21);
    }

    /**
     * PENDING (2) sits between OTHER and OK, so a finished action is either 3 or 4.
     */
    public abstract static class HM_FS_ACTION_RESULT {
        public static final Integer OTHER = new Integer(1);
        public static final Integer PENDING = new Integer(2);
        public static final Integer OK = new Integer(3);
        public static final Integer FAILED = new Integer(4);
    }

    /**
     * UNSUPPORTED adds a third code, 3, beyond the enable 1 and disable 2 pair;
     * HM_IFACE_PHY_FAST_LINK_DETECTION uses the same three codes.
     */
    public abstract static class HM_IFACE_CABLE_CROSSING {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer UNSUPPORTED = new Integer(3);
    }

    public abstract static class HM_IFACE_INGRESS_LIMITER_MODE {
        public static final Integer ALL = new Integer(1);
        public static final Integer BC = new Integer(2);
        public static final Integer BC_MC = new Integer(3);
        public static final Integer BC_MC_UUC = new Integer(4);
    }

    public abstract static class HM_IFACE_PHY_FAST_LINK_DETECTION {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer UNSUPPORTED = new Integer(3);
    }

    public abstract static class HM_IGMP_SNOOP_QUERIER_TO_PORTMASK {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_MAU_STATE {
        public static final Integer OTHER = new Integer(1);
        public static final Integer UNKNOWN = new Integer(2);
        public static final Integer AVAILABLE = new Integer(3);
        public static final Integer NOT_AVAILABLE = new Integer(4);
    }

    public abstract static class HM_NET_ACTION {
        public static final Integer OTHER = new Integer(1);
        public static final Integer ACTIVATE = new Integer(2);
    }

    public abstract static class HM_NET_HIDISCOVERY_STATUS {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
        public static final Integer READONLY = new Integer(3);
    }

    /**
     * Each value is the base-two exponent of the named interval: SEC_1 is 0 because 2^0 = 1, and
     * SEC_32 is 5 because 2^5 = 32.
     */
    public abstract static class HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL {
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
        public static final Integer SEC_4 = new Integer(2);
        public static final Integer SEC_8 = new Integer(3);
        public static final Integer SEC_16 = new Integer(4);
        public static final Integer SEC_32 = new Integer(5);
    }

    /**
     * DISABLED uses 254, far from the 1 and 2 of the two mechanisms, so range checks on 1..2 would
     * reject it.
     */
    public abstract static class HM_NET_PTP2_DELAY_MECHANISM {
        public static final Integer E2E = new Integer(1);
        public static final Integer P2P = new Integer(2);
        public static final Integer DISABLED = new Integer(254);
    }

    /**
     * Same exponent codes as HM_NET_PTP2TC_LOG_PDELAY_REQ_INTERVAL, kept in a separate group for a
     * separate object.
     */
    public abstract static class HM_NET_PTP2_LOG_PDELAY_REQ_INTERVAL {
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
        public static final Integer SEC_4 = new Integer(2);
        public static final Integer SEC_8 = new Integer(3);
        public static final Integer SEC_16 = new Integer(4);
        public static final Integer SEC_32 = new Integer(5);
    }

    /**
     * Negative exponents give sub-second intervals: MSEC_250 is -2 because 2^-2 s = 0.25 s, and
     * MSEC_500 is -1 because 2^-1 s = 0.5 s.
     */
    public abstract static class HM_NET_PTP2_LOG_SYNC_INTERVAL {
        public static final Integer MSEC_250 = new Integer(-2);
        public static final Integer MSEC_500 = new Integer(-1);
        public static final Integer SEC_1 = new Integer(0);
        public static final Integer SEC_2 = new Integer(1);
    }

    /**
     * Code 2 is not defined, so only 1 and 3 match.
     */
    public abstract static class HM_NET_PTP2_NETWORK_PROTOCOL {
        public static final Integer UDP_IPv4 = new Integer(1);
        public static final Integer IEEE_8023 = new Integer(3);
    }

    public abstract static class HM_NET_SNMP_SYNCHRO {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    /**
     * The read-only and read-write groups share the codes enable 1 and disable 2 but stay separate
     * because they belong to different objects.
     */
    public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_ONLY_STATUS {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_NET_SNMPv3_ENCRYPTION_READ_WRITE_STATUS {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    /**
     * Four states; UNKNOWN (4) is distinct from NOT_INSTALLED (3).
     */
    public abstract static class HM_PS_STATE {
        public static final Integer OK = new Integer(1);
        public static final Integer FAILED = new Integer(2);
        public static final Integer NOT_INSTALLED = new Integer(3);
        public static final Integer UNKNOWN = new Integer(4);
    }

    public abstract static class HM_RELAY_OPTION_REMOTE_ID_TYPE {
        public static final Integer IP = new Integer(1);
        public static final Integer MAC = new Integer(2);
        public static final Integer CLIENTID = new Integer(3);
        public static final Integer OTHER = new Integer(4);
    }

    public abstract static class HM_SEC_NET_IP_IF_PROTO {
        public static final Integer NONE = new Integer(1);
        public static final Integer DHCP = new Integer(2);
    }

    public abstract static class HM_SEC_NET_PROTO {
        public static final Integer NONE = new Integer(1);
        public static final Integer DHCP = new Integer(2);
    }

    public abstract static class HM_SYSOEMID {
        public static final Integer HITE = new Integer(1);
        public static final Integer PILZ = new Integer(2);
    }

    public abstract static class HM_SYS_BOOTP_ENABLE {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    public abstract static class HM_SYS_DHCP_ENABLE {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    /**
     * Same codes as HM_ACTION for 1 to 7 and 10, without the code 12.
     */
    public abstract static class HM_SYS_GROUP_ACTION {
        public static final Integer OTHER = new Integer(1);
        public static final Integer RESET = new Integer(2);
        public static final Integer RESET_STATS = new Integer(3);
        public static final Integer RESET_FDB = new Integer(4);
        public static final Integer RESET_ARP = new Integer(5);
        public static final Integer RESET_L3_STATS = new Integer(6);
        public static final Integer RESET_L4_7STATS = new Integer(7);
        public static final Integer HOT_RESTART = new Integer(10);
    }

    public abstract static class HM_SYS_HTTPS_ENABLE {
        public static final Integer ENABLE = new Integer(1);
        public static final Integer DISABLE = new Integer(2);
    }

    /**
     * Plain ints like HM_SYS_MOD_STATUS and HM_FAN_STATE, usable in a switch.
     */
    public abstract static class HM_SYS_MOD_ADMINSTATE {
        public static final int ENABLED = 1;
        public static final int DISABLED = 2;
    }

    public abstract static class HM_SYS_MOD_STATUS {
        public static final int PHYSICAL = 1;
        public static final int CONFIGURABLE = 2;
        public static final int REMOVE = 3;
    }

    /**
     * Three sparse identifiers; a module type code not listed here matches none of them.
     */
    public abstract static class HM_SYS_MOD_TYPE {
        public static final Integer M4_BASE_GIGA_4TP_SFP = new Integer(1600);
        public static final Integer m4_BASE_24G_8TP = new Integer(1613);
        public static final Integer m4_BASE_24G_3XFP = new Integer(1615);
    }

    public abstract static class HM_SYS_SWITCH_SERVICE_MODE_OPERSTATE {
        public static final Integer ENABLED = Integer.valueOf(1);
        public static final Integer DISABLED = Integer.valueOf(2);
    }

    public abstract static class HM_SYS_SWITCH_VLAN_LEARNING_MODE {
        public static final Integer IVL = new Integer(1);
        public static final Integer SVL = new Integer(2);
    }

    /**
     * Four colour states starting at OFF = 1.
     */
    public abstract static class LEDState {
        public static final Integer OFF = new Integer(1);
        public static final Integer GREEN = new Integer(2);
        public static final Integer YELLOW = new Integer(3);
        public static final Integer RED = new Integer(4);
    }
}
