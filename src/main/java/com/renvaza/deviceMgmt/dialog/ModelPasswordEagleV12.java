/*
 * Sets passwords as SNMP community strings: the read-only password goes to the row indexed
 * "public" and the read-write one to the row indexed "private", in the attribute whose name is
 * resolved through the MibVarResolver given to setAgent. Passwords are written unencrypted, and
 * the agent's own SNMP credentials are left unchanged.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * Concrete class to control read/write access to admin MIB
 * 
 */
public class ModelPasswordEagleV12 extends ModelPassword {

    private final static String MATTR_SNMP_COMMUNITY_NAME = "snmpCommunityName";
    private final static Oid ACCESS_INSTANCE_PRIVATE = Oid.createInstance("private");
    private final static Oid ACCESS_INSTANCE_PUBLIC = Oid.createInstance("public");

    private boolean supportsHmSecurity2;


    public ModelPasswordEagleV12(boolean supportsHmSecurity2) {

        this.supportsHmSecurity2 = supportsHmSecurity2;
    }

    public String getMattrAuthCommName() {
        return resolveMibVar(MATTR_SNMP_COMMUNITY_NAME);
    }

    /**
     * ModelPassword.write calls this to get the row it writes to; each row is obtained through
     * createEntry with its instance name, and any other type gives null.
     */
    protected MibTableEntry getMibTableEntry(PasswordType pt) {
        switch (pt) {
        case ReadOnly:
            return hmAdminTable.createEntry(ACCESS_INSTANCE_PUBLIC);
        case ReadWrite:
            return hmAdminTable.createEntry(ACCESS_INSTANCE_PRIVATE);
        default:
            return null;
        }
    }

    public boolean getUseHmSecurity2() {
        return supportsHmSecurity2;
    }

    /**
     * Returns the text unchanged, so the community string written equals the entered password.
     */
    protected String getEncryptedPassword(String password) {
        return password;
    }

    public void writeInternPasswd(String internPassword) {

    }
}
