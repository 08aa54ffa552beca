package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Passwords of the platform devices: each of the users "user" (read only) and
 * "admin" (read/write) has an entry of the community table under its name,
 * whose community name is the encrypted password.
 */
public class ModelPasswordPlatform extends ModelPassword {

    private final static String MATTR_SNMP_COMMUNITY_NAME = "snmpCommunityName";

    protected String getMattrAuthCommName() {
        return resolveMibVar(MATTR_SNMP_COMMUNITY_NAME);
    }

    protected MibTableEntry getMibTableEntry(PasswordType pt) {
        // Each user has its own entry, and the entry's index is the user name of the password
        // type.
        return hmAdminTable.createEntry(Oid.createInstance(getUserName(pt)));
    }
}
