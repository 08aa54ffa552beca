package com.renvaza.network.snmp;

import com.renvaza.common.utils.OctetString;

/**
 * USM-Descriptor
 */
public class USM {

	/**
	 * Twelve zero bytes act as the authentication placeholder. The message can then be encoded
	 * before the real digest is written at authenticationParameterStartPos.
	 */
	static final byte[] DEFAULT_AUTH_PARAMETER_BYTE = { 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	private static final OctetString DEFAULT_AUTH_PARAMETER = new OctetString(
			DEFAULT_AUTH_PARAMETER_BYTE);

	private OctetString msgAuthoritativeEngineID = new OctetString();

	private int msgAuthoritativeEngineBoots = 0;

	private int msgAuthoritativeEngineTime = 0;

	private OctetString msgUserName = new OctetString();

	private OctetString msgAuthenticationParameter = DEFAULT_AUTH_PARAMETER;

	private OctetString msgPrivacyParameter = new OctetString();

	/**
	 * Byte offset of the authentication parameter's value within the encoding last built or
	 * parsed. It is 0 before build or parse runs.
	 */
	private int authenticationParameterStartPos;

	/**
	 * Constructor
	 */
	USM() {
	}

	/**
	 * Sets default authParameter
	 */
	void setDefaultMsgAuthenticationParameter() {
		setMsgAuthenticationParameter(DEFAULT_AUTH_PARAMETER);
	}

	/**
	 * Setter for username
	 * @param anOctetString user
	 */
	public void setMsgUserName(OctetString anOctetString) {
		msgUserName = anOctetString;
	}

	/**
	 * Getter for username
	 * @return username
	 */
	public OctetString getMsgUserName() {
		return msgUserName;
	}

	/**
	 * Sets msgAuthenticationParam (first 12 bytes of the given value)
	 * @param anOctetString param
	 */
	private void setMsgAuthenticationParameter(OctetString anOctetString) {
		// Truncates to 12 bytes, the placeholder length, so the region patched at
		// authenticationParameterStartPos keeps its size.
		msgAuthenticationParameter = new OctetString(anOctetString.getBytes(0,
				12));
	}

	/**
	 * Gets msgAuthenticationParam
	 * @return param
	 */
	OctetString getMsgAuthenticationParameter() {
		return msgAuthenticationParameter;
	}

	/**
	 * Sets privacy param
	 * @param anOctetString param
	 */
	void setMsgPrivacyParameter(OctetString anOctetString) {
		msgPrivacyParameter = anOctetString;
	}

	/**
	 * Getter for privacy param
	 * @return parameter
	 */
	OctetString getMsgPrivacyParameter() {
		return msgPrivacyParameter;
	}

	/**
	 * Setter for MsgAuthoritativeEngineBoots
	 * @param anInt boots
	 */
	public void setMsgAuthoritativeEngineBoots(int anInt) {
		msgAuthoritativeEngineBoots = anInt;
	}

	/**
	 * Getter for MsgAuthoritativeEngineBoots
	 * @return boots
	 */
	public int getMsgAuthoritativeEngineBoots() {
		return msgAuthoritativeEngineBoots;
	}

	/**
	 * Getter for authenticationParameterStartPos
	 * @return position
	 */
	int getAuthenticationParameterStartPos() {
		return authenticationParameterStartPos;
	}

	/**
	 * Getter for MsgAuthoritativeEngineTime
	 * @return time
	 */
	public int getMsgAuthoritativeEngineTime() {
		return msgAuthoritativeEngineTime;
	}

	/**
	 * Setter for AuthoritativeEngineTime
	 * @param aNewTime time
	 */
	public void setMsgAuthoritativeEngineTime(int aNewTime) {
		msgAuthoritativeEngineTime = aNewTime;
	}

	/**
	 * Setter for AuthoritativeEngineID
	 * @param anEngineID id
	 */
	public void setMsgAuthoritativeEngineID(OctetString anEngineID) {
		msgAuthoritativeEngineID = anEngineID;
	}

	/**
	 * Getter for AuthoritativeEngineID
	 * @return id
	 */
	public OctetString getMsgAuthoritativeEngineID() {
		return msgAuthoritativeEngineID;
	}

	/**
	 * BER Compliant representation of USM
	 * @return BEROctetString with BERSequence
	 */
	BERBuffer build() {
		// Field order must match the order parse reads them in: engine ID, boots, time, user name,
		// authentication, privacy.
		BERBuffer retValue = new BERBuffer();
		retValue.buildOctetString(msgAuthoritativeEngineID);
		retValue.buildInteger(new Integer(msgAuthoritativeEngineBoots));
		retValue.buildInteger(new Integer(msgAuthoritativeEngineTime));
		retValue.buildOctetString(msgUserName);
		retValue.buildOctetString(msgAuthenticationParameter);
		// The buffer ends with the parameter's value, so subtracting its length gives where the
		// value starts, after its tag and length bytes.
		authenticationParameterStartPos = retValue.getByte().length
				- msgAuthenticationParameter.getLength();
		retValue.buildOctetString(msgPrivacyParameter);

		BERBuffer sequence = new BERBuffer();
		sequence.buildSequence(retValue);

		// Adds the sequence header length, outer minus inner size, so the offset counts from the
		// start of the sequence. For example, 50 inner bytes in a 52-byte sequence shift it by 2.
		authenticationParameterStartPos += sequence.getByte().length
				- retValue.getByte().length;

		return sequence;
	}

	/**
	 * Parses an BER
	 * @param anOctetString source
	 */
	void parse(BERBuffer anOctetString) throws BERException {
		BERBuffer.Iterator outerIterator = anOctetString.getIterator();
		BERBuffer sequence = outerIterator.parseSequence();
		// The iterator position after the sequence, minus its content length, gives where the
		// content starts in the given buffer.
		authenticationParameterStartPos = outerIterator.getIndexPosition()
				- sequence.getByte().length;
		BERBuffer.Iterator sequenceIterator = sequence.getIterator();
		msgAuthoritativeEngineID = sequenceIterator.parseOctetString();
		msgAuthoritativeEngineBoots = sequenceIterator.parseInteger();
		msgAuthoritativeEngineTime = sequenceIterator.parseInteger();
		msgUserName = sequenceIterator.parseOctetString();
		msgAuthenticationParameter = sequenceIterator.parseOctetString();
		// Adds the value's offset within the content, mirroring the calculation in build.
		authenticationParameterStartPos += sequenceIterator.getIndexPosition()
				- msgAuthenticationParameter.getLength();
		msgPrivacyParameter = sequenceIterator.parseOctetString();
	}
}
