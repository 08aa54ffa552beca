/*
 * Carries an SNMP error response as an exception: the constructors copy the error status and index
 * out of the PDU, and the chained variants add an extended error OID and a parameter list.
 * getMessage builds its text from the status, the index, the extended OID and each variable
 * binding, unless the superclass already holds a non-empty message.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.util.Enumeration;
import java.util.List;

public class ErrorPduException extends SnmpException {

	private int errorCode;

	private int errorIndex;

	private NonTrapPDU pdu;

	private Oid extendErrorObjectIdentity;

	private List<String> parameterList;

	/**
	 * The pdu must not be null, because its status and index are read here at once.
	 */
	public ErrorPduException(NonTrapPDU pdu) {
		this.pdu = pdu;
		errorCode = pdu.getErrorStatus();
		errorIndex = pdu.getErrorIndex();
	}

	public ErrorPduException(NonTrapPDU pdu, Oid extendErrorObjectIdentity) {
		this(pdu);
		this.extendErrorObjectIdentity = extendErrorObjectIdentity;
	}

	public ErrorPduException(NonTrapPDU pdu,
			Oid extendErrorObjectIdentity, List<String> parameterList) {
		this(pdu, extendErrorObjectIdentity);
		this.parameterList = parameterList;
	}

	public List<String> getParameterList() {
		return parameterList;
	}

	public Oid getExtendErrorObjectIdentity() {
		return extendErrorObjectIdentity;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getErrorIndex() {
		return errorIndex;
	}

	public NonTrapPDU getPDU() {
		return pdu;
	}

	public String getMessage() {
		String msg;
		msg = "Error-Pdu: ";
		// A non-empty superclass message replaces the whole generated text, including the
		// "Error-Pdu: " prefix.
		if (super.getMessage() != null && super.getMessage().length() > 0) {
			msg = super.getMessage();

		} else {
			msg += "code";
			msg += ": ";
			msg += NonTrapPDU.getErrorStatusText(getErrorCode());
			msg += " ";
			msg += "index";
			msg += ": ";
			msg += getErrorIndex();
			if (extendErrorObjectIdentity != null) {
				msg += ", Extended ErrorObjectIdentity: "
						+ extendErrorObjectIdentity;
			}
			if (pdu != null) {
				msg += "\n";
				msg += "variables: Oid/Value\n";
				Enumeration cEnum = pdu.getVarBindList().elements();
				while (cEnum.hasMoreElements()) {
					VarBind vb = (VarBind) cEnum.nextElement();
					msg += vb.getOid() + "/";
					// A binding with a null value is printed as "oid/" with nothing after the
					// slash.
					if (vb.getValue() != null) {
						msg += vb.getValue().toString();
					}
					msg += "\n";
				}
			}
		}
		return msg;
	}
}
