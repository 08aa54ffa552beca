/*
 * Holds the port security action codes as plain ints and the port security mode codes as Integer
 * objects, which PortSecWizard compares with equals.
 */
package com.renvaza.network.mib.constants;

public class USERGROUP_MIB {
    private USERGROUP_MIB() {
    }

    public abstract static class HM_PORT_SEC_ACTION {
        public static final int NONE = 1;
        public static final int TRAP_ONLY = 2;
        public static final int PORT_DISABLE = 3;
        public static final int AUTO_DISABLE = 4;
    }

    public abstract static class HM_USER_GROUP_PORT_SECURITY_MODE {
        public static final Integer MAC_ADDRESS_BASED = new Integer(1);
        public static final Integer IP_ADDRESS_BASE = new Integer(2);
    }
}
