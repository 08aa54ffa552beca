/*
 * Declares the operations a dialog uses to check and set device passwords through an SNMP agent,
 * along with the password types, the check results and an optional hook that renames MIB
 * variables. In ModelPassword, setAgent must be called before any write, since it builds the table
 * written to.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;

/**
 * Interface to control read/write access to admin MIB
 * 
 */
public interface ModelPasswordInterface {

    /**
     * Enumeration of password types
     */
    public enum PasswordType {
        /**
         * ModelPassword.getUserName maps ReadWrite to "admin" and every other type to "user".
         */
        ReadOnly, ReadWrite
    };

    /**
     * Possible result values of the password check routine
     */
    public enum PasswordCheck {
        /**
         * ModelPassword.checkPassword returns the first that applies, checking Empty, TooShort,
         * TooLong and, only when asked, WrongCharacters; OK means every check passed.
         */
        OK, Empty, TooShort, TooLong, WrongCharacters
    }

    /**
     * Maps a plain MIB variable name to the name an agent uses; with no resolver, ModelPassword
     * keeps the plain name.
     */
    public static interface MibVarResolver {
        String resolveMibVar(String plainMibVar);
    }

    public void setAgent(SNMPAgent agent);

    public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver);

    public void load() throws SnmpException, InterruptedException;

    public void check() throws Exception;

    public void write(PasswordType pt, String password) throws InterruptedException,
            AttributeNotDefinedException, SnmpException, Exception ;

    public void write(PasswordType pt, boolean accessEntry) throws InterruptedException,
            AttributeNotDefinedException, SnmpException, Exception;

    public void writeInternPasswd(String internPassword);

    public PasswordCheck checkPassword(String password, boolean check);

    public Object readAccessStatus(PasswordType pt) throws MibTableEntryException;

    public boolean getUseHmSecurity2();
}
