/*
 * Builds and parses SNMPv3 messages that use the user-based security model, encoding the version,
 * header, security parameters and scoped PDU as BER. When authentication is on, the scoped PDU can
 * be DES-CBC encrypted, and a 12-byte HMAC fingerprint is written into the
 * authentication-parameter slot. toCodedByteBuffer builds the message with placeholder bytes in
 * that slot, hashes the whole buffer with a localized key, and overwrites the placeholder at
 * authenticationParameterStartPos. parseCodedV3Data finds the same position, puts the placeholder
 * back into the caller's array, recomputes the fingerprint and compares it with the received one.
 * Password keys and localized keys are cached in static tables shared by every instance, and a
 * static counter feeds each encryption salt.
 */
package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.params.DESParameters;

/**
 * This class represents an SNMPv3 message.<br>
 * NOT implemented:<br>
 * - msgSecurityParameters except USM (msgSecurityModel = USM)<br>
 * - Expection Handling for Code "reportPDU" (msgFlags, 3rd bit = 1)
 */
public class MessageV3 extends Message {
    /**
     * These values are passed straight to MessageDigest.getInstance as algorithm names; the empty
     * string means no authentication, because isAuthentication only tests the length.
     */
    public final static String AUTH_MD5 = "MD5";
    public final static String AUTH_SHA = "SHA";
    public final static String AUTH_NO_AUTH = "";

    /**
     * Bit masks for the first msgFlags byte. With authentication and privacy both on, the byte is
     * 4|1|2 = 7.
     */
    private final static byte MSGFLAG_AUTH = 1;
    private final static byte MSGFLAG_PRIVACY = 2;
    private final static byte MSG_FLAG_REPORT = 4;

    public final static int SECURITY_MODEL_V1 = 1;
    public final static int SECURITY_MODEL_V2c = 2;
    public final static int SECURITY_MODEL_USM = 3;

    /**
     * Shared by all instances; it supplies the low four bytes of each DES salt and is incremented
     * on every getSaltValue call.
     */
    private static int SALT_COUNTER = 1;
    /**
     * The first table is keyed by algorithm name plus password text, the second by algorithm name
     * plus the string form of the localization input. Neither table is ever cleared, so each grows
     * with every distinct password and engine pair.
     */
    private static Hashtable<String, OctetString> PASSWORD_TO_KEY = new Hashtable<String, OctetString>();
    private static Hashtable<String, OctetString> PASSWORDKEY_TO_LOCALIZED_KEY = new Hashtable<String, OctetString>();

    private OctetString contextEngineID = new OctetString();
    private OctetString contextName = new OctetString();
    private USM usm = new USM();
    private int msgID = 0;
    private int msgMaxSize = 16384;
    private String authentication = AUTH_NO_AUTH; // default
    private String privacy = AUTH_NO_AUTH;
    private String authenticationPassword;
    private String privacyPassword;
    /**
     * Absolute offset of the 12 authentication-parameter bytes in the encoded message;
     * buildMessage and parseCodedV3Data compute it, and the fingerprint is written to or restored
     * at it.
     */
    private int authenticationParameterStartPos;
    /**
     * Starts with only the reportable bit set; updateMsgFlags recomputes it from the settings, and
     * parseHeaderData replaces it with the received value.
     */
    private OctetString msgFlags = new OctetString(MSG_FLAG_REPORT);
    private int msgSecurityModel = MessageV3.SECURITY_MODEL_USM;

    /**
     * Construct Message
     *
     * @param data
     *            Coded V3 Message
     * @param offset
     *            Offset of the data
     */
    public MessageV3(byte[] data, int offset, String authentication, String authenticationPassword, String privacyPassword)
            throws SnmpException, BERException {

        // The settings must be in place before parsing, because parseCodedV3Data checks the
        // fingerprint with them and decrypts with the privacy password.
        setAuthentication(authentication);
        setAuthenticationPassword(authenticationPassword);
        setPrivacyPassword(privacyPassword);

        parseCodedV3Data(data, offset);
    }

    /**
     * No passwords are set here, so an incoming message with the authentication flag fails with
     * AuthenticationFailedException because authenticationPassword is null.
     */
    public MessageV3(byte[] data, int offset) throws SnmpException, BERException {
        parseCodedV3Data(data, offset);
    }

    public MessageV3(PDU pdu) {
        super(pdu);
    }

    public void setAuthenticationPassword(String authenticationPassword) {
        this.authenticationPassword = authenticationPassword;
    }

    public String getAuthenticationPassword() {
        return authenticationPassword;
    }

    public void setPrivacyPassword(String privacyPassword) {
        this.privacyPassword = privacyPassword;
    }

    public String getPrivacyPassword() {
        return privacyPassword;
    }

    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    public int getMsgID() {
        return msgID;
    }

    /**
     * Only the three AUTH_ constants are accepted; null is checked first so equals is never called
     * on it.
     */
    public void setAuthentication(String authentication) throws IllegalArgumentException {
        if (authentication == null) {
            throw new IllegalArgumentException("authentication == null");
        }
        if (authentication.equals(AUTH_MD5) || authentication.equals(AUTH_SHA) || authentication.equals(AUTH_NO_AUTH)) {
            this.authentication = authentication;
            updateMsgFlags();
        } else
            throw new IllegalArgumentException("MD5, SHA or \"\" expected: <" + authentication + ">");
    }

    /**
     * Any non-empty value turns privacy on, but updateMsgFlags only sets the privacy bit when
     * authentication is also on.
     */
    public void setPrivacy(String privacy) {
        this.privacy = privacy;
        updateMsgFlags();
    }

    /**
     * The privacy bit is nested under the authentication bit. For example, privacy set without
     * authentication gives flags 4, not 6.
     */
    private void updateMsgFlags() {
        byte flags = MSG_FLAG_REPORT;
        if (isAuthentication()) {
            flags |= MSGFLAG_AUTH;
            if (isPrivacy())
                flags |= MSGFLAG_PRIVACY;
        }
        msgFlags = new OctetString(flags);
    }

    public String getAuthentication() {
        return authentication;
    }

    public void setContextEngineID(OctetString contextEngineID) {
        this.contextEngineID = contextEngineID;
    }

    public OctetString getContextEngineID() {
        return contextEngineID;
    }

    public USM getUSM() {
        return usm;
    }

    /**
     * The field is first set after the header, then overwritten once the security parameters are
     * appended: the end of the buffer minus the bytes that follow the auth parameter inside
     * secParameter. Wrapping in the outer SEQUENCE then shifts every position by the outer tag and
     * length bytes, for example by 2 when the body is under 128 bytes.
     */
    private byte[] buildMessage(byte[] privacyEncryptedData) throws SnmpException, BERException {
        BERBuffer message = new BERBuffer();
        // INTEGER tag 0x02, length 1, value 3.
        message.append(new byte[] { 0x02, 0x01, 0x03 }); // version 3
        message.buildSequence(buildHeaderData());
        authenticationParameterStartPos = message.getByte().length;
        OctetString secParameter = usm.build().toOctetString();
        message.buildOctetString(secParameter);
        authenticationParameterStartPos = message.getByte().length
                - (secParameter.getLength() - usm.getAuthenticationParameterStartPos());
        // Null means a plaintext scoped PDU encoded as a SEQUENCE; otherwise the ciphertext goes
        // in as an OCTET STRING.
        if (privacyEncryptedData == null) {
            message.buildSequence(buildScopedPdu());
        } else {
            message.buildOctetString(new OctetString(privacyEncryptedData));
        }
        BERBuffer wholeMessage = new BERBuffer();
        wholeMessage.buildSequence(message);

        authenticationParameterStartPos += wholeMessage.getByte().length - message.getByte().length;
        return wholeMessage.getByte();

    }

    public boolean isAuthentication() {
        return authentication.length() != 0;
    }

    public boolean isPrivacy() {
        return privacy.length() != 0;
    }

    /**
     * Repeats the password cyclically into 64-byte blocks and hashes 16384 of them (1,048,576
     * bytes). pos carries across blocks, so for "abc" each block continues the pattern where the
     * previous one stopped. The digest is 16 bytes for MD5 and 20 for SHA, and it is cached per
     * algorithm and password.
     */
    static byte[] getKeyFromPassword(String authentication, byte[] password) throws SnmpException {
        if (password == null || password.length == 0) {
            throw new SnmpException("Password is invalid (null or length is 0)", 32);
        }
        // new String uses the platform default charset, so the cache key depends on it.
        OctetString keyV = PASSWORD_TO_KEY.get(authentication + new String(password));
        if (keyV == null) {
            int pos = 0;
            int count = 0;
            MessageDigest msgDigest = getMessageDigest(authentication);
            byte[] password64 = new byte[64 /* bytes */];
            while (count < 1024 * 1024 /* bytes */) {
                for (int i = 0; i < 64; i++) {
                    password64[i] = password[pos++ % password.length];
                }
                msgDigest.update(password64, 0, password64.length);
                count += password64.length;
            }
            keyV = new OctetString(msgDigest.digest());
            PASSWORD_TO_KEY.put(authentication + new String(password), keyV);
        }
        return keyV.getBytes();
    }

    public static byte[] getLocalizedKeyFromPassword(String authentication, byte[] password, byte[] authoritativeEngineID)
            throws SnmpException {
        return getLocalizedKeyFromPasswordKey(authentication, getKeyFromPassword(authentication, password),
                authoritativeEngineID);
    }

    /**
     * Cuts the localized key to its first keylength bytes; a keylength larger than the digest
     * length throws ArrayIndexOutOfBoundsException.
     */
    static byte[] getLocalizedKeyFromPasswordKey(String authentication, byte[] key, byte[] authoritativeEngineID, int keylength) {
        byte[] tmp = getLocalizedKeyFromPasswordKey(authentication, key, authoritativeEngineID);
        byte[] key8 = new byte[keylength];
        for (int i = 0; i < keylength; i++) {
            key8[i] = tmp[i];
        }
        return key8;
    }

    /**
     * The hash input is key, engine ID, then key again; a 16-byte MD5 key with a 12-byte engine ID
     * gives a 44-byte input. The whole input forms the cache key, so the same key used with
     * another engine gets its own entry.
     */
    static byte[] getLocalizedKeyFromPasswordKey(String authentication, byte[] key, byte[] authoritativeEngineID) {
        byte[] localizedKey = null;
        byte[] hash = new byte[key.length + authoritativeEngineID.length + key.length];
        MessageDigest msgDigest = null;
        OctetString keyV = null;
        System.arraycopy(key, 0, hash, 0, key.length);
        System.arraycopy(authoritativeEngineID, 0, hash, key.length, authoritativeEngineID.length);
        System.arraycopy(key, 0, hash, key.length + authoritativeEngineID.length, key.length);
        keyV = PASSWORDKEY_TO_LOCALIZED_KEY.get(authentication + new OctetString(hash));
        if (keyV == null) {
            msgDigest = getMessageDigest(authentication);
            localizedKey = msgDigest.digest(hash);
            keyV = new OctetString(localizedKey);
            PASSWORDKEY_TO_LOCALIZED_KEY.put(authentication + new OctetString(hash), keyV);
        }
        return keyV.getBytes();
    }

    /**
     * The first four bytes are the boot count and the last four the counter, both big-endian. With
     * boots 5 and counter 1 the salt is 00 00 00 05 00 00 00 01.
     */
    private static byte[] getSaltValue(int msgAuthoritativeEngineBoots) {
        byte[] saltDes = new byte[8];
        int pos = 0;
        saltDes[pos++] = (byte) (msgAuthoritativeEngineBoots >>> 24 & 0xff);
        saltDes[pos++] = (byte) (msgAuthoritativeEngineBoots >>> 16 & 0xff);
        saltDes[pos++] = (byte) (msgAuthoritativeEngineBoots >>> 8 & 0xff);
        saltDes[pos++] = (byte) (msgAuthoritativeEngineBoots >>> 0 & 0xff);
        saltDes[pos++] = (byte) (SALT_COUNTER >>> 24 & 0xff);
        saltDes[pos++] = (byte) (SALT_COUNTER >>> 16 & 0xff);
        saltDes[pos++] = (byte) (SALT_COUNTER >>> 8 & 0xff);
        saltDes[pos++] = (byte) (SALT_COUNTER >>> 0 & 0xff);
        SALT_COUNTER++;
        return saltDes;
    }

    private static byte[] getData(byte data[], int pos, int len) {
        byte tmp[] = new byte[len];
        System.arraycopy(data, pos, tmp, 0, len);
        return tmp;
    }

    /**
     * Arrays must be non-null and of equal length, otherwise IllegalArgumentException.
     */
    public static byte[] xor(byte o1[], byte[] o2) {
        if (o1 == null || o2 == null || o1.length != o2.length)
            throw new IllegalArgumentException();

        byte xor[] = new byte[o1.length];

        for (int i = 0; i < o1.length; i++) {
            xor[i] = (byte) (o1[i] ^ o2[i]);
        }

        return xor;
    }

    /**
     * Zero-fills up to the next multiple of blockSize, so 13 bytes with block size 8 become 16. An
     * array that is already aligned is returned as the same instance.
     */
    static byte[] pad(byte[] data, int blockSize) {
        if (data.length % blockSize == 0)
            return data;

        byte[] dataFullBlock = new byte[data.length + (blockSize - data.length % blockSize)];
        System.arraycopy(data, 0, dataFullBlock, 0, data.length);

        return dataFullBlock;
    }

    /**
     * XORs bytes 8 to 15 of the privacy key with the salt, so the key needs at least 16 bytes; MD5
     * gives 16 and SHA 20.
     */
    private static final byte[] getIV(byte[] key, byte[] salt) {
        byte[] preIV = new byte[8];
        System.arraycopy(key, 8, preIV, 0, 8);

        byte[] IV = new byte[8];

        for (int i = 0; i < IV.length; i++) {
            IV[i] = (byte) (preIV[i] ^ salt[i]);
        }

        return IV;
    }

    /**
     * CBC decryption: each plaintext block is the DES decryption of a cipher block XORed with the
     * previous cipher block, or with the IV for the first block. Bytes past the last full block
     * are left zero.
     */
    private static byte[] decrypt(byte[] encryptedData, byte[] key, byte[] salt) {
        DESEngine des = new DESEngine();
        int blockSize = des.getBlockSize();

        byte[] IV = getIV(key, salt);
        byte[] finalKey = new byte[8];
        System.arraycopy(key, 0, finalKey, 0, 8);

        /* Initialize DES Cipher */
        des.init(false, new DESParameters(finalKey));

        byte[] tmpBlock = new byte[8];
        // preDecBlock starts as the IV array itself; later copies overwrite it in place, which is
        // harmless because the IV is not read again.
        byte[] preDecBlock = IV;
        byte[] encBlock = new byte[8];
        byte[] decData = new byte[encryptedData.length];

        // parseEncryptedPDU checks the length first, so this loop covers the whole input there.
        for (int i = 0; i < encryptedData.length / blockSize; i++) {

            System.arraycopy(encryptedData, i * blockSize, encBlock, 0, blockSize);

            des.processBlock(encBlock, 0, tmpBlock, 0);
            System.arraycopy(xor(tmpBlock, preDecBlock), 0, decData, i * blockSize, blockSize);

            System.arraycopy(encBlock, 0, preDecBlock, 0, blockSize);
        }

        return decData;
    }

    /**
     * CBC encryption with the first 8 key bytes as the DES key; the input is zero-padded to a
     * whole number of 8-byte blocks.
     */
    private static byte[] encrypt(byte[] data, byte[] key, byte[] salt) {

        DESEngine des = new DESEngine();
        int blockSize = des.getBlockSize();

        byte[] IV = getIV(key, salt);
        byte[] finalKey = new byte[8];
        System.arraycopy(key, 0, finalKey, 0, 8);

        /* Pre Blocks fill up */
        byte[] dataFullBlock = pad(data, blockSize);

        // Equal to the padded length, since that length is already a multiple of blockSize.
        byte[] edata = new byte[(dataFullBlock.length / blockSize) * blockSize];
        byte[] tmp2 = IV;

        int edatapos = 0;

        /* Initialize DES Cipher */
        des.init(true, new DESParameters(finalKey));

        for (int i = 0; i < dataFullBlock.length; i += blockSize) {

            tmp2 = xor(getData(dataFullBlock, i, blockSize), tmp2);

            // Java evaluates arguments left to right, so the XORed block is the input and the
            // fresh array is the output. tmp2 then holds the cipher block, which chains into the
            // next XOR.
            des.processBlock(tmp2, 0, tmp2 = new byte[blockSize], 0);
            System.arraycopy(tmp2, 0, edata, edatapos, tmp2.length);
            edatapos += tmp2.length;
        }

        return edata;
    }

    /**
     * Order matters. The placeholder auth parameter and, with privacy on, the salt must be set in
     * the USM before buildMessage encodes it. The fingerprint is then computed over the finished
     * buffer, and its first 12 bytes replace the placeholder.
     */
    @Override
    public byte[] toCodedByteBuffer() throws SnmpException {
        byte[] buffer;

        if (isAuthentication()) {
            usm.setDefaultMsgAuthenticationParameter();
            byte[] encryptedData = null;
            if (isPrivacy()) {
                try {
                    BERBuffer tmp = new BERBuffer();
                    tmp.buildSequence(buildScopedPdu());
                    byte[] inputData = tmp.getByte();
                    // The privacy key is localized with the authentication algorithm; its first 8
                    // bytes become the DES key and bytes 8 to 15 feed the IV.
                    byte[] msgPrivacyKey = getLocalizedKeyFromPassword(getAuthentication(), privacyPassword.getBytes(),
                            usm.getMsgAuthoritativeEngineID().getBytes());
                    byte saltValue[] = getSaltValue(usm.getMsgAuthoritativeEngineBoots());
                    encryptedData = encrypt(inputData, msgPrivacyKey, saltValue);

                    // The salt is sent as the privacy parameter so the receiver can rebuild the
                    // same IV.
                    usm.setMsgPrivacyParameter(new OctetString(saltValue));
                } catch (SnmpException e) {
                    throw e;
                } catch (Exception e) {
                    throw new SnmpException("Error on encode Data", e);
                }
            }

            buffer = buildMessage(encryptedData);

            byte[] fingerprint = generateFingerprint(getLocalizedKeyFromPassword(getAuthentication(),
                    authenticationPassword.getBytes(), usm.getMsgAuthoritativeEngineID().getBytes()), buffer);
            System.arraycopy(fingerprint, 0, buffer, authenticationParameterStartPos, 12);

        } else {
            buffer = buildMessage(null);
        }

        return buffer;
    }

    /**
     * HMAC over msg: the key is zero-extended to 64 bytes and XORed with 0x36 and 0x5c. The result
     * is hash(opad followed by hash(ipad followed by msg)), with a full digest length that callers
     * truncate to 12.
     */
    private byte[] generateFingerprint(byte[] localizedKey, byte[] msg) {
        byte[] key = new byte[64];
        byte[] ipad = new byte[key.length];
        byte[] opad = new byte[key.length];

        for (int i = 0; i < localizedKey.length; i++) {
            key[i] = localizedKey[i];
        }

        for (int i = localizedKey.length + 1; i < key.length; i++) {
            key[i] = 0;
        }

        for (int i = 0; i < ipad.length; i++) {
            ipad[i] = (byte) (key[i] ^ 0x36);
        }

        for (int i = 0; i < opad.length; i++) {
            opad[i] = (byte) (key[i] ^ 0x5c);
        }

        return hash(opad, hash(ipad, msg));
    }

    /**
     * Hashes o1 followed by o2 with this instance's algorithm, creating a new MessageDigest on
     * each call.
     */
    private byte[] hash(byte[] o1, byte[] o2) {
        byte[] tmp = new byte[o1.length + o2.length];
        System.arraycopy(o1, 0, tmp, 0, o1.length);
        System.arraycopy(o2, 0, tmp, o1.length, o2.length);
        return getMessageDigest(getAuthentication()).digest(tmp);
    }

    /**
     * Any name the provider does not know becomes an IllegalArgumentException.
     */
    private static MessageDigest getMessageDigest(String authentication) {
        try {
            return MessageDigest.getInstance(authentication);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("No such algorithm found: <" + authentication + ">");
        }
    }

    /**
     * Returns the scoped PDU contents without the SEQUENCE header; callers add it with
     * buildSequence. pdu is the field inherited from Message.
     */
    private BERBuffer buildScopedPdu() throws SnmpException, BERException {
        BERBuffer scopedPDU = new BERBuffer();
        scopedPDU.buildOctetString(contextEngineID);
        scopedPDU.buildOctetString(contextName);
        scopedPDU.append(pdu.buildCodedBuffer().getByte());
        return scopedPDU;
    }

    @Override
    void parseCodedBufferWithoutVersion(BERBuffer.Iterator itBuf) throws SnmpException, BERException {
        throw new RuntimeException("Method not implemented");
    }

    /**
     * Reads only the first flag byte; an empty msgFlags would throw an index exception.
     */
    public boolean isAuthenticatedFlagSet() {
        return (msgFlags.getBytes()[0] & MSGFLAG_AUTH) > 0;
    }

    public boolean isPrivacyFlagSet() {
        return (msgFlags.getBytes()[0] & MSGFLAG_PRIVACY) > 0;
    }

    /**
     * The length check runs before decryption, so decrypt never drops a trailing partial block.
     * The salt comes from the received privacy parameter.
     */
    private void parseEncryptedPDU(OctetString encryptedPDU) throws SnmpException, BERException {
        BERBuffer buf = null;
        if (encryptedPDU.getLength() % 8 != 0) {
            throw new SnmpException("Encrypted PDU is not a multiple of 8 bytes");
        }
        byte[] salt = usm.getMsgPrivacyParameter().getBytes();
        byte[] msgPrivacyKey = getLocalizedKeyFromPassword(getAuthentication(), privacyPassword.getBytes(), usm
                .getMsgAuthoritativeEngineID().getBytes());
        byte[] decryptedPDU = decrypt(encryptedPDU.getBytes(), msgPrivacyKey, salt);

        buf = new BERBuffer(decryptedPDU);
        // Only one SEQUENCE is read from the start, so zero padding left after decryption is not
        // parsed.
        parseScopedPdu(buf.getIterator().parseSequence());
    }

    /**
     * Field order is context engine ID, context name, then the PDU, matching buildScopedPdu.
     */
    private void parseScopedPdu(BERBuffer scopedPDUBuffer) throws SnmpException, BERException {
        BERBuffer.Iterator scopedPDU = scopedPDUBuffer.getIterator();
        contextEngineID = scopedPDU.parseOctetString();
        contextName = scopedPDU.parseOctetString();
        pdu = PDU.parseData(scopedPDU.getAsn1Object().getIterator());
    }

    /**
     * @return headerData BERBuffer
     */
    private BERBuffer buildHeaderData() {
        // Field order must match parseHeaderData: message ID, maximum size, flags, security model.
        BERBuffer headerData = new BERBuffer();
        headerData.buildInt(msgID);
        headerData.buildInt(msgMaxSize);
        headerData.buildOctetString(msgFlags);
        headerData.buildInt(msgSecurityModel);
        return headerData;
    }

    /**
     * Any security model other than 3 (USM) is rejected after the whole header has been read.
     */
    private void parseHeaderData(BERBuffer headerData) throws SnmpException {
        BERBuffer.Iterator it = headerData.getIterator();
        msgID = it.parseInt();
        msgMaxSize = it.parseInt();
        msgFlags = it.parseOctetString();
        msgSecurityModel = it.parseInt();
        if (msgSecurityModel != MessageV3.SECURITY_MODEL_USM) {
            throw new SnmpException("only USM SecurityModel implemented");
        }
    }

    /**
     * Parse V3 Data from Peer
     */
    private void parseCodedV3Data(byte[] data, int offset) throws SnmpException, BERException {
        OctetString msgAuthenticationParameter = null;
        BERBuffer.Iterator it = new BERBuffer(data, offset).getIterator();
        BERBuffer message = it.parseSequence();
    
        // The iterator index after the outer SEQUENCE, minus the content length, gives where the
        // message contents start.
        authenticationParameterStartPos = it.getIndexPosition() - message.getByte().length;
    
        BERBuffer.Iterator message_it = message.getIterator();
    
        // msgVersion
        message_it.parseInt();
    
        // Parse HeaderData
        parseHeaderData(message_it.parseSequence());
    
        // Parse security parameters
        OctetString secParams = message_it.parseOctetString();
        // Adds the start of the security-parameter contents, which is the index after that OCTET
        // STRING minus its length.
        authenticationParameterStartPos += message_it.getIndexPosition() - secParams.getLength();
        usm.parse(new BERBuffer(secParams.getBytes()));
        // Adds where the authentication parameter sits inside the USM structure, giving its
        // position in the whole buffer.
        authenticationParameterStartPos += usm.getAuthenticationParameterStartPos();
        // Test Authenticated Flag
        if (isAuthenticatedFlagSet()) {
            // The received value is kept before the placeholder overwrites those bytes in data.
            msgAuthenticationParameter = usm.getMsgAuthenticationParameter();
            // the fingerprint is computed over the message with the default authentication parameter in place
            System.arraycopy(USM.DEFAULT_AUTH_PARAMETER_BYTE, 0, data, authenticationParameterStartPos,
                    USM.DEFAULT_AUTH_PARAMETER_BYTE.length);

            // This check comes after the placeholder has been copied in, so data is already
            // changed when it throws.
            if (authentication == null || authenticationPassword == null) {
                throw new AuthenticationFailedException("Password / Authentication-Alogrithmus is NULL, cannot authentificated Message");
            }

            byte[] fingerprint = generateFingerprint(getLocalizedKeyFromPassword(getAuthentication(),
                    authenticationPassword.getBytes(), usm.getMsgAuthoritativeEngineID().getBytes()),
                    new OctetString(data, offset).getBytes());

            // Only the first 12 fingerprint bytes are compared, matching the length that
            // toCodedByteBuffer writes.
            OctetString localÜberprüfenderAuthParam = new OctetString(fingerprint, 12);

            if (!localÜberprüfenderAuthParam.equals(msgAuthenticationParameter)) {
                throw new AuthenticationFailedException("Authentication of Message failed");
            }

        }

        // The privacy flag alone decides whether the rest is read as an encrypted OCTET STRING or
        // a plaintext SEQUENCE.
        if (isPrivacyFlagSet()) {
            parseEncryptedPDU(message_it.parseOctetString());
        } else {
            parseScopedPdu(message_it.parseSequence());
        }
    }
}
