package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.constants.SNMPv2_TC.RowStatus;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.MibTableUtilities.Data;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Contains number of functions to manage SNMPv3 users and their security
 * settings in SNMP agent.
 */
public class UserManagementV3 {
  /** to access snmpEngineID */
  private MibTable snmpEngine;
  /** to access usmUserSpinlock */
  private MibTable usmUser;
  /** to access security to group table */
  private MibTable vacmSecurityToGroupEntry;
  /** to access usmUserTable */
  private MibTable usmUserEntry;
  /** to access vacmAccessTable */
  private MibTable vacmAccessEntry;

  private static final String MATTR_VACM_ACCESS_STATUS = "vacmAccessStatus";

  /**
   * One shared generator supplies both the KeyChange random prefix and the new usmUserPublic
   * values.
   */
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Protocol selectors. Every check compares with AUTH_PROTOCOL only, so any other value selects
   * the privacy columns and OIDs.
   */
  public static final int AUTH_PROTOCOL = 1;
  public static final int PRIV_PROTOCOL = 2;

  /**
   * @param agent
   *          Current Agent
   */
  public void setAgent(final SNMPAgent agent) {
    usmUserEntry = new DefaultMibTable(agent, new String[] { "usmUserSecurityName",
        "usmUserCloneFrom", "usmUserAuthProtocol", "usmUserAuthKeyChange",
        "usmUserPrivKeyChange", "usmUserPrivProtocol", "usmUserPublic", "usmUserStatus" });
    ((DefaultMibTable) usmUserEntry).setInitialMaxRepetitions(1);
    vacmSecurityToGroupEntry = new DefaultMibTable(agent, new String[] { "vacmSecurityModel",
        "vacmSecurityName", "vacmGroupName", "vacmSecurityToGroupStatus" });
    ((DefaultMibTable) vacmSecurityToGroupEntry).setInitialMaxRepetitions(1);
    // snmpEngine and usmUser hold scalars, so they are always read through row 0.
    vacmAccessEntry = new DefaultMibTable(agent, new String[] { MATTR_VACM_ACCESS_STATUS });
    snmpEngine = new DefaultMibTable(agent, new String[] { "snmpEngineID" });
    usmUser = new DefaultMibTable(agent, new String[] { "usmUserSpinLock" });
  }

  /**
   * This method retrieves the current spinLock value.
   * 
   * @return The value of the current spinLock
   * @throws Exception
   *           if no spinlock was found
   */
  private Integer getSpinLock() throws Exception {
    // Refreshed on every call, because the agent accepts a spin lock set only when it equals the
    // current value and then increments it, so a stale value gets the set rejected.
    usmUser.refreshTable();
    return (Integer) usmUser.getEntryAt(0).getValue("usmUserSpinLock");
  }

  /**
   * This method adds a new user with specified name, password and protocols. This method uses
   * the given template user to generate the new user.
   * 
   * @param userName
   *          Security Name
   * @param authPassword
   *          Password used for authentication protocol
   * @param privPassword
   *          Password used for privacy protocol
   * @param userFrom
   *          Name of the template user
   * @param authString
   *          Authentication protocol string
   * @param privString
   *          Privacy protocol string
   * @param enableAuth
   *          flag enabling authentication protocol
   * @param enablePriv
   *          flag enabling privacy protocol
   * @exception Exception
   *              if failed to create a new user
   */
  public void addNewUser(final OctetString userName, final OctetString authPassword,
      final OctetString privPassword, final String userFrom, final String authString,
      final String privString, final boolean enableAuth, final boolean enablePriv) 
          throws Exception {

    // usmUserCloneFrom takes a row pointer, built here as the usmUserSecurityName column OID
    // followed by the template's row index.
    final Oid fromIndex = getOid("usmUserSecurityName").concat(
        getUsmEntry(new OctetString(userFrom)).getIndex());
    addNewUser(userName, authPassword, privPassword, fromIndex, authString, privString, enableAuth, enablePriv);
  }

  /**
   * This method checks whether specified user uses specified protocol.
   * 
   * @param userName
   *          Security Name
   * @param protocol
   *          Authentication Protocol or Privacy Protocol int from Controller
   * @return true if the protocol is enabled for the user
   * @exception Exception
   *              if failed to read the user entry
   */
  public boolean isUserProtocolEnabled(OctetString userName, int protocol) 
          throws Exception {
    boolean enabled = false;

    // find protocol name
    String protocolName = (protocol == AUTH_PROTOCOL) ? "usmNoAuthProtocol"
        : "usmNoPrivProtocol";
    // A protocol counts as enabled whenever its column holds anything other than the matching
    // no-protocol OID.
    Oid noProtocol = getOid(protocolName);
    // read entry from user table
    MibTableEntry entry = getUsmEntry(userName);

    // read the protocol of the user
    String attributeName = (protocol == AUTH_PROTOCOL) ? "usmUserAuthProtocol"
        : "usmUserPrivProtocol";
    Object userProtocol = entry.getValue(attributeName);
    enabled = !(noProtocol.equals(userProtocol));
    return enabled;
  }

  /**
   * Gets the entry from the user table, for the given userName.
   * 
   * @param userName
   *          the userName
   * @return the user entry
   * @throws Exception
   *           if an error occurs
   */
  private MibTableEntry getUsmEntry(OctetString userName) 
          throws Exception {
    // Refreshed first so rows created or deleted since the last read are seen.
    usmUserEntry.refreshTable();
    return usmUserEntry.getEntry("usmUserSecurityName", userName);
  }

  /**
   * Gets the entry from the security to group table, for the given userName.
   * 
   * @param userName
   *          the userName
   * @return the VACM security entry
   * @throws Exception
   *           if an error occurs
   */
  private MibTableEntry getVACMSecurityToGroupEntry(OctetString userName) throws Exception {
    vacmSecurityToGroupEntry.refreshTable();
    return vacmSecurityToGroupEntry.getEntry(getIndexForVACMSecurityToGroupTable(userName));
  }

  /**
   * Deletes specified user.
   * 
   * @param userName
   *          User name
   * @throws Exception
   *           if failed to delete the selected user
   */
  public void deleteUser(OctetString userName) throws Exception {
    // The USM row is destroyed before the VACM mapping. If the second set fails, the group mapping
    // is left behind.
    getUsmEntry(userName).writeValue("usmUserStatus", RowStatus.DESTROY);
    getVACMSecurityToGroupEntry(userName).writeValue("vacmSecurityToGroupStatus",
        RowStatus.DESTROY);
  }

  /**
   * This method adds a specified user to the group of a reference user in vacmSecurityToGroupTable.
   * 
   * @param userName
   *          the user name
   * @param userFrom
   *          the reference user
   * @throws Exception
   *           if failed to add the user
   */
  public void addEntryToVACM(OctetString userName, String userFrom) 
          throws Exception {
    vacmSecurityToGroupEntry.refreshTable();
    // The template's group is looked up by security name only; the security model is not part of
    // this lookup.
    MibTableEntry entry = vacmSecurityToGroupEntry.getEntry("vacmSecurityName",
        new OctetString(userFrom));
    addEntryToVACM(userName, (OctetString) entry.getValue("vacmGroupName"));
  }

  /**
   * This method retrieves SNMP engine id.
   * 
   * @return Current engine id
   * @throws Exception
   *           if failes to get the engine id
   */
  private OctetString getEngineID() 
          throws Exception {
    snmpEngine.refreshTable();
    return (OctetString) snmpEngine.getEntryAt(0).getValue("snmpEngineID");
  }

  /**
   * This method adds new user with given parameters in the userManagement table and initiates
   * usmUserAuthKeychange and usmUserPrivKeychange objects for this user.
   * 
   * @param userName
   *          Security name
   * @param authPassword
   *          Desired authentication prot. password
   * @param privPassword
   *          Desired privacy prot. password
   * @param cloneFrom
   *          User from which new user will be cloned from
   * @param authProtocolStr
   *          auhentication protocol string
   * @param privProtocolStr
   *          privacy protocol string
   * @param enableAuth
   *          flag for enabling authentication protocol
   * @param enablePriv
   *          flag for enabling privacy protocol
   * @throws Exception
   *           fails to add a new user to userManagement
   */
  public void addNewUser(final OctetString userName, final OctetString authPassword,
      final OctetString privPassword, final Oid cloneFrom, final String authProtocolStr, final String privProtocolStr,
      final boolean enableAuth, final boolean enablePriv) throws Exception {
    final OctetString engineId = getEngineID();
    // The row index follows the usmUserTable index order: engine ID first, then user name.
    final Oid indexOid = new Oid(new Oid[] { Oid.createV2Instance(engineId),
        Oid.createV2Instance(userName) });
    final Oid cloneFromOid = new Oid(cloneFrom);
    // The spin lock is read once and every later set here uses a locally incremented value.
    // Starting from a read value of 5, the four sets carry 5, 6, 7 and 8, so each set must succeed
    // in turn and no other manager may change the lock meanwhile.
    Integer spinLock = getSpinLock();
    
    final DefaultMibTableEntry spinLockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);
    final DefaultMibTableEntry userToCreateEntry = (DefaultMibTableEntry) usmUserEntry
        .getOrCreateEntry(indexOid);
    // The row is created with createAndWait and cloned from the template in the same request as
    // the spin lock, so the new user starts with the template's protocols and keys.
    final Data[] attData = new Data[] {
        getSpinLockData(spinLockEntry, spinLock),
        new Data(userToCreateEntry, new String[] { "usmUserCloneFrom",
            "usmUserStatus" }, new Object[] { cloneFromOid, RowStatus.CREATE_AND_WAIT }) };
    MibTableUtilities.writeValues(attData);
    spinLock = Integer.valueOf(spinLock.intValue() + 1);
    
    if (enableAuth) { 
      // The protocol string is passed in the oldPassword position, so the key change is computed
      // as if the cloned key had been derived from that string.
      setProtocolPassword(indexOid, authPassword, engineId, new OctetString(authProtocolStr),
          spinLock, AUTH_PROTOCOL);
    } else {
      // Disabling writes the no-protocol OID instead of a key change. Either branch uses exactly
      // one spin lock step.
      disableProtocol(indexOid, spinLock, AUTH_PROTOCOL);
    }
    spinLock = Integer.valueOf(spinLock.intValue() + 1);

    if (enablePriv) { 
      setProtocolPassword(indexOid, privPassword, engineId, new OctetString(privProtocolStr),
          spinLock, PRIV_PROTOCOL);
    } else {
      disableProtocol(indexOid, spinLock, PRIV_PROTOCOL);
    }
    spinLock = Integer.valueOf(spinLock.intValue() + 1);
    
    // The row is activated only after both protocols are set.
    final Data[] attData2 = new Data[] { getSpinLockData(spinLockEntry, spinLock),
        new Data(userToCreateEntry, "usmUserStatus", RowStatus.ACTIVE) };
    MibTableUtilities.writeValues(attData2);
  }

  /**
   * This method returns the spinlock data object for the state changes in MIB.
   * 
   * @param spinLockEntry
   *          SpinLock entry Table
   * @param spinLock
   *          Current spinLock value
   * @return The spin lock Data object
   * @throws AttributeNotDefinedException
   *           fails to find an attribute in MIB
   */
  private Data getSpinLockData(final DefaultMibTableEntry spinLockEntry, final Integer spinLock)
      throws AttributeNotDefinedException {
    return new Data(spinLockEntry, "usmUserSpinLock", spinLock);
  }

  /**
   * This method returns protocol data for protocol disabling.
   * 
   * @param userToCreateEntry
   *          user entry table
   * @param protocol
   *          authentication or privacy protocol
   * @return Data object for protocol change
   * @throws AttributeNotDefinedException
   *           fails to find an attribute in MIB
   */
  private Data getProtocolData(final DefaultMibTableEntry userToCreateEntry, final int protocol)
      throws AttributeNotDefinedException {
    // Disabling means writing the usmNoAuthProtocol or usmNoPrivProtocol OID into the protocol
    // column.
    return new Data(userToCreateEntry, (protocol == AUTH_PROTOCOL) ? "usmUserAuthProtocol"
        : "usmUserPrivProtocol", getOid((protocol == AUTH_PROTOCOL) ? "usmNoAuthProtocol"
        : "usmNoPrivProtocol"));
  }

  /**
   * This method returns index for user name in vacmSecurityToGroupTable.
   * 
   * @param userName
   *          current user
   * @return current row index in vacmSecurityToGroupTable
   */
  private static Oid getIndexForVACMSecurityToGroupTable(final OctetString userName) {
    // The table is indexed by security model, then security name. The model component is fixed at
    // 3 here for every user.
    return new Oid(3).concat(Oid.createV2Instance(userName));
  }

  /**
   * This method adds a specified user to a specified group in vacmSecurityToGroupTable.
   * 
   * @param userName
   *          Name of user to add
   * @param groupName
   *          Name of group for user to belong to
   * @exception Exception
   *              fails to create and activate the entry in a given group and user
   */
  public void addEntryToVACM(final OctetString userName, final OctetString groupName) 
          throws Exception {
    final MibTableEntry entry = vacmSecurityToGroupEntry
        .getOrCreateEntry(getIndexForVACMSecurityToGroupTable(userName));
    // The status is listed twice: createAndWait first so the row exists before the group name is
    // set, then active to bring it into service.
    final String[] valuesToSet = new String[] { "vacmSecurityToGroupStatus", "vacmGroupName",
        "vacmSecurityToGroupStatus" };
    final Object[] values = 
    	new Object[] { RowStatus.CREATE_AND_WAIT, groupName, RowStatus.ACTIVE};
    entry.writeValue(valuesToSet, values);
  }

  /**
   * This method disables either authentication or privacy protocol for specified user.
   * 
   * @param index
   *          User index
   * @param protocol
   *          protocol to disable
   * @param lockVal
   *          current spinlock value
   * @exception Exception
   *              fails to disable the protocol on a given entry table, protocol and spin lock
   */
  private void disableProtocol(final Oid index, final Integer lockVal, final int protocol)
      throws Exception {
    // A missing lock value fails before any request reaches the agent.
    if (lockVal == null) {
      throw new IllegalArgumentException("lockVal is NULL");
    }
    final DefaultMibTableEntry spinLockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);
    // No refresh here, so the row must already be in the cached table, as created by addNewUser or
    // loaded by getUsmEntry.
    final DefaultMibTableEntry userEntry = (DefaultMibTableEntry) usmUserEntry.getEntry(index);
    final Data[] dataToWrite = new Data[] { getSpinLockData(spinLockEntry, lockVal),
        getProtocolData(userEntry, protocol) };
    MibTableUtilities.writeValues(dataToWrite);
  }

  /**
   * This method disables either authentication or privacy protocol for specified user.
   * 
   * @param userName
   *          the user name
   * @param protocol
   *          used protocol, either authentication or privacy
   * @exception Exception
   *              fails to disable the protocol on a given user name
   */
  public void disableProtocol(OctetString userName, final int protocol) throws Exception {
    // Reads a fresh spin lock, because this is a single set outside the addNewUser sequence.
    Integer spinLock = getSpinLock();
    disableProtocol(getUsmEntry(userName).getIndex(), spinLock, protocol);
  }

  /**
   * This method fires request to retrieve vacmAccessStatus MIB object. This metod is used after set
   * operations to check whether setting has succeeded.
   * @param index index of current group
   * @return vamcAccessStatus Integer object
   * @throws MibTableEntryException fails to get attribute given object id
   * @throws SnmpException snmp exception
   * @throws InterruptedException fails to get value given object id
   */
  public Integer getVACMAccessState(final Oid index) 
      throws MibTableEntryException, SnmpException, InterruptedException {
    vacmAccessEntry.refreshTable();
    // Refreshed first so that rows added or removed by earlier sets are visible.
    MibTableEntry entry = vacmAccessEntry.getEntry(index);
    return entry.getIntegerValue(MATTR_VACM_ACCESS_STATUS);
  }

  /**
   * Sets the access state of the vacmAccess MIB object.
   * 
   * @param index
   *          the index
   * @param value
   *          access state desired access state
   * @throws MibTableEntryException
   *           fails to get attribute given object id
   * @throws SnmpException
   *           an SNMP exception
   * @throws InterruptedException
   *           fails to get value given object id
   */
  public void setVACMAccessState(final Oid index, final Integer value) 
      throws MibTableEntryException, SnmpException, InterruptedException {
    // Refreshed first so the index lookup sees the current rows.
    vacmAccessEntry.refreshTable();
    MibTableEntry entry = vacmAccessEntry.getEntry(index);
    entry.writeValue(MATTR_VACM_ACCESS_STATUS, value);
  }

  /**
   * Gets the authKeyChange value for a user, with given algorithm.
   * 
   * @param rand
   *          random octets
   * @param algorithm
   *          the algorithm for calculation
   * @param engineID
   *          the engineID to use for calculation
   * @param oldPassword
   *          the old authentication password
   * @param newPassword
   *          the new authentication password
   * @return the authKeyChange object as OctetString
   * @throws NoSuchAlgorithmException
   *           if the used algorithm is unknown
   */
  public static OctetString getAuthKeyChange(final OctetString rand, final String algorithm,
      final OctetString engineID, final OctetString oldPassword, final OctetString newPassword)
      throws NoSuchAlgorithmException {
    // Builds a KeyChange value: random octets followed by H(oldKey || random) XOR newKey. The
    // agent reverses this with its current key. Both keys are localized to engineID, which
    // therefore must be the engine ID of the agent holding the user.
    final MessageDigest md = MessageDigest.getInstance(algorithm);
    // 1. retrieve old auth key
    byte[] oldAuthKey;
    try {
      oldAuthKey = MessageV3.getLocalizedKeyFromPassword(algorithm, oldPassword.getBytes(),
          engineID.getBytes());
    } catch (final SnmpException e) {
      // Localization failures become unchecked, so the method declares only
      // NoSuchAlgorithmException.
      throw new IllegalArgumentException(e);
    }
    // 2. retrieve new auth key
    byte[] newAuthKey;
    try {
      newAuthKey = MessageV3.getLocalizedKeyFromPassword(algorithm, newPassword.getBytes(),
          engineID.getBytes());
    } catch (final SnmpException e) {
      throw new IllegalArgumentException(e);
    }
    // 3. do the digest
    final OctetString os = new OctetString(oldAuthKey);
    final byte[] digest = md.digest(os.concat(rand).getBytes());
    // 4. calculate the exclusive-or
    final byte[] xor = MessageV3.xor(digest, newAuthKey);
    // With MD5 and 16 random octets, the result is 16 + 16 = 32 octets.
    return rand.concat(new OctetString(xor));
  }

  /**
   * This method sets new protocol password using given passwords and and authentication or privacy
   * key.
   * 
   * @param userName
   *          The given user name
   * @param newPassword
   *          New authentication password
   * @param oldPassword
   *          Old authentication password
   * @param protocol
   *          Authentication or privacy protocol
   * @exception Exception
   *              failed to set a protocol password on a given user name, password and protocol
   */
  public void setProtocolPassword(OctetString userName, final OctetString newPassword,
      final OctetString oldPassword, final int protocol) 
          throws Exception {
    Integer spinLock = getSpinLock();
    setProtocolPassword(getUsmEntry(userName).getIndex(), newPassword, getEngineID(), oldPassword,
        spinLock, protocol);
  }

  /**
   * This method sets new protocol password using given passwords and and authentication or privacy
   * key.
   * 
   * @param index
   *          The given user index
   * @param newPassword
   *          New authentication password
   * @param engineId
   *          Current snmpengine id
   * @param oldPassword
   *          Old authentication password
   * @param lockVal
   *          Current spinlock value
   * @param protocol
   *          Authentication or privacy protocol
   * @exception Exception
   *              fails to set a protocol password on a given entry table, old and new password and spin lock value
   */
  public void setProtocolPassword(final Oid index, final OctetString newPassword,
      final OctetString engineId, final OctetString oldPassword, final Integer lockVal,
      final int protocol) 
          throws Exception {
    if (lockVal == null) {
      throw new IllegalArgumentException("lockVal is NULL");
    }
    usmUserEntry.refreshTable();
    final DefaultMibTableEntry userToCreateEntry = (DefaultMibTableEntry) usmUserEntry.getEntry(index);

    // Read from the agent, not the cache, so the comparison below is against the current value.
    // Reading usmUserPublic back after the set then shows whether this change took effect.
    final OctetString publicValue = (OctetString) userToCreateEntry.reloadValue("usmUserPublic");
    // MD5 and a 16-octet random prefix are used whatever protocol the user has, for both the
    // authentication and the privacy key change.
    final OctetString authKeyChange = getAuthKeyChange(randomOctetString(16), "MD5", engineId, oldPassword, newPassword);
    // the new public value has to differ from the current one
    OctetString random = randomOctetString(8);
    // With 8 random octets a repeat is very unlikely, so this loop almost never runs more than
    // once.
    while (random.equals(publicValue)) {
      random = randomOctetString(8);
    }

    final DefaultMibTableEntry spinLockEntry = (DefaultMibTableEntry) usmUser.getEntryAt(0);
    // The spin lock, key change and new public value go in one writeValues call, with the spin
    // lock always first.
    final Data[] dataToWrite = new Data[] {
        getSpinLockData(spinLockEntry, lockVal),
        new Data(userToCreateEntry, new String[] {
            (protocol == AUTH_PROTOCOL) ? "usmUserAuthKeyChange" : "usmUserPrivKeyChange",
            "usmUserPublic" }, new Object[] { authKeyChange, random }) };
    MibTableUtilities.writeValues(dataToWrite);
  }

  /**
   * This method retrieves Oid to the attribute with given name.
   * 
   * @param attributeName
   *          Given attribute name
   * @return Corresponding Oid
   */
  private static Oid getOid(final String attributeName) {
    return Mib.getMib().getMibAttribute(attributeName).getObjectId();
  }

  private static OctetString randomOctetString(int length) {
    byte[] bytes = new byte[length];
    RANDOM.nextBytes(bytes);
    return new OctetString(bytes);
  }

}
