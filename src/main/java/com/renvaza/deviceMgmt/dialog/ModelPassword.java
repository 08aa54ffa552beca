package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.utils.WebIfEncryption;

import java.util.logging.Logger;

/**
 * Abstract class to control read/write access to admin MIB
 * 
 */
public abstract class ModelPassword implements ModelPasswordInterface {
    public final static Integer MIN_PASSWORD_LENGTH;
    public final static Integer MAX_PASSWORD_LENGTH;

    protected final static String USER_NAME_READ_ONLY = "user";
    protected final static String USER_NAME_READ_WRITE = "admin";

    protected final static Integer WRITE_RETRY_COUNTER = new Integer(1);
    protected final static Integer WRITE_TIMEOUT_COUNTER = new Integer(200);

    private SNMPAgent agent;
    private MibVarResolver mibVarResolver = null;
    protected MibTable hmAdminTable;

    /**
     * logger
     */
    protected static Logger LOGGER = Logger.getLogger(ModelPassword.class.getName());

    static {
        // Company defaults override the limits. Without them the fallbacks are 5 and 32
        // characters.
        Integer minLength = CompanyDefaults.getInt("MIN_PASSWORD_LENGTH");

        MIN_PASSWORD_LENGTH = minLength == null ? 5 : minLength;

        Integer maxLength = CompanyDefaults.getInt("MAX_PASSWORD_LENGTH");

        MAX_PASSWORD_LENGTH = maxLength == null ? 32 : maxLength;
    }


    /**
     * @return agent
     */
    protected SNMPAgent getAgent() {
        return this.agent;
    }

    public void setAgent(SNMPAgent agent) {
        setAgent(agent, null);
    }

    public void setAgent(SNMPAgent agent, MibVarResolver mibVarResolver) {
        this.agent = agent;
        this.mibVarResolver = mibVarResolver;
        // The resolver must be stored before this line, because the attribute name may be resolved
        // through it. Each call builds a new table bound to the given agent.
        this.hmAdminTable = new DefaultMibTable(agent, new String[] { getMattrAuthCommName() });
    }

    public void load() throws SnmpException, InterruptedException {
    }

    public void check() throws Exception {
    }

    public void write(PasswordType pt, String password) throws InterruptedException,
            AttributeNotDefinedException, SnmpException, Exception {
        MibTableEntry mibTableEntry = getMibTableEntry(pt);

        // An empty password writes nothing and raises no error.
        if(password.length() > 0) {
	        // disable default error handling/MIB error detection while writing

	        mibTableEntry.setExtensionErrorHandling(false);
	        // Written with one retry and a timeout counter of 200. The value is first passed
	        // through getEncryptedPassword.
	        mibTableEntry.writeValue(getMattrAuthCommName(), new OctetString(
	        		getEncryptedPassword(password)), WRITE_RETRY_COUNTER, WRITE_TIMEOUT_COUNTER);
	        mibTableEntry.setExtensionErrorHandling(true);
        }
    }

    public void writeInternPasswd(String internPassword) {
        // The same value is used for both the SNMP authentication and the privacy password.
        agent.getSnmpConfig().setAuthenticationPassword(internPassword);
        agent.getSnmpConfig().setPrivacyPassword(internPassword);
    }

    public void write(PasswordType pt, boolean accessEntry) throws InterruptedException,
            AttributeNotDefinedException, SnmpException, Exception {
        throw new UnsupportedOperationException();
    }

    public PasswordCheck checkPassword(String password, boolean check) {
        // The first failing rule decides the result, so an empty string reports Empty, not
        // TooShort. Lengths count UTF-16 chars, not bytes.
        if (password.length() == 0)
            return PasswordCheck.Empty;
        if (password.length() < MIN_PASSWORD_LENGTH)
            return PasswordCheck.TooShort;
        if (password.length() > MAX_PASSWORD_LENGTH)
            return PasswordCheck.TooLong;
        if (check) {
            // Only printable ASCII from '!' to '~' passes, so a space is rejected. Bytes come from
            // the platform default charset, and any byte of 0x80 or above is negative and fails.
            byte[] bytes = password.getBytes();
            for (int i = 0; i < bytes.length; i++)
                if (bytes[i] < '!' || bytes[i] > '~')
                    return PasswordCheck.WrongCharacters;
        }
        return PasswordCheck.OK;
    }

    /**
     * Not supported by this model.
     * 
     * @param pt
     *            password type one of ReadOnly, ReadWrite
     * @throws MibTableEntryException
     */
    public Object readAccessStatus(PasswordType pt) throws MibTableEntryException {
        throw new UnsupportedOperationException();
    }

    public boolean getUseHmSecurity2() {
        return false;
    }

    /**
     * Get the user name corresponding to the password type.
     * 
     * @param pt
     *            Password type (one of ReadOnly, ReadWrite).
     * @return User name.
     */
    public static String getUserName(PasswordType pt) {
        // Every type other than ReadWrite maps to the read-only user.
        switch (pt) {
        case ReadWrite:
            return USER_NAME_READ_WRITE;
        default:
            return USER_NAME_READ_ONLY;
        }
    }

    /**
     * Get entry of table HmAdmin for given password type (user,admin)
     * 
     * @param pt
     *            password type user / admin
     * @return corresponding entry of table HmAdmin
     */
    protected abstract MibTableEntry getMibTableEntry(PasswordType pt);

    /**
     * MIB attribute the password is written to
     * 
     * @return attribute
     */
    protected abstract String getMattrAuthCommName();

    /**
     * Returns the encrypted password string
     * 
     * @param password
     *            password as entered in the dialog
     * @return encrypted password string as used in MIB
     */
    protected String getEncryptedPassword(String password) {
        return WebIfEncryption.encrypt(password.toCharArray());
    }

    protected String resolveMibVar(String mibName) {
        // Without a resolver the plain MIB name is used unchanged.
        return mibVarResolver == null ? mibName : mibVarResolver.resolveMibVar(mibName);
    }

}
