package com.renvaza.network.utils;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.SnmpException;

import java.text.DecimalFormat;

/**
 * Class which provides the encryption for sensitive data of the web
 * interface.
 * 
 */
public abstract class WebIfEncryption {
	/**
	 * Abstract plus a private constructor: the class offers only static methods.
	 */
	private WebIfEncryption() {
	}

	/**
	 * Encrypt the given community string or user password.
	 * 
	 * @param snmpParaEntry
	 *            Entry which holds additional parameter for the encryption.
	 * @param engineId
	 *            Engine ID for the localisation.
	 * @param userSecurityModel
	 *            Differentiates SNMP V1 and V2 from SNMP V3.
	 * @return Encrypted community or password.
	 * @throws IllegalArgumentException
	 *             Thrown if the key could not be localized from the password.
	 */
	public static String encrypt(SnmpConfigurationEntry snmpParaEntry, OctetString engineId, boolean userSecurityModel)
			throws IllegalArgumentException {
		String encryptedString = null;
		try {
			/*
			 * With the user security model the authentication password is
			 * localized to a key. Otherwise, the set community of the V1 and
			 * V2 security model is encrypted.
			 */
			encryptedString = userSecurityModel ? convertToHexString(MessageV3.getLocalizedKeyFromPassword(
					snmpParaEntry.getAuthentication(), snmpParaEntry.getAuthenticationPassword().getBytes(),
					engineId.getBytes())) : encrypt(snmpParaEntry.getSetCommunity().getBytes());
		} catch (SnmpException e) {
			// Key localization failures surface as an unchecked IllegalArgumentException with the
			// SnmpException as cause.
			throw new IllegalArgumentException(e);
		}
		return encryptedString;
	}

	/**
	 * Bytes are taken in reverse order and made unsigned; even values are lowered and odd values
	 * raised by one, then padded to three digits: {65, 66} gives 065066. Results range from -1 (a
	 * zero byte) to 256.
	 */
	private static String encrypt(byte[] bytes) {
		StringBuilder encryptedString = new StringBuilder();
		DecimalFormat nf = new DecimalFormat();
		nf.setMinimumIntegerDigits(3);

		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[(bytes.length - 1) - i];
			value = value < 0 ? 256 + value : value;
			value = value % 2 == 0 ? value - 1 : value + 1;
			encryptedString.append(nf.format(value));
		}

		return encryptedString.toString();
	}

	/**
	 * Simple string encryption which reverses the text and shifts each
	 * character by one.
	 * 
	 * @param chars
	 *            Text to encrypt.
	 * @return Encrypted string.
	 */
	public static String encrypt(char[] chars) {
		String encryptedString = "";

		for (int i = 0; i < chars.length; i++) {
			char c = chars[(chars.length - 1) - i];
			// Even and odd values swap by one, so the mapping undoes itself and applying encrypt
			// twice restores the text. "AC" gives "DB".
			c = c % 2 == 0 ? (char) (c - 1) : (char) (c + 1);
			encryptedString = encryptedString.concat(new String(new char[] { c }));
		}

		return encryptedString;
	}

	private static String convertToHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();

		for (int i = 0; i < bytes.length; i++) {
			int value = bytes[i];
			value = value < 0 ? 256 + value : value;
			String stringHex = Integer.toHexString(value);
			// Pads single hex digits so each byte gives two lowercase characters: {10, -1} gives
			// 0aff.
			if (stringHex.length() == 1) {
				hexString.append("0");
			}
			hexString.append(stringHex);
		}

		return hexString.toString();
	}
}
