/*
 * Diagnosis entry for one error type, with a Name child and a Help child whose text id is H_
 * followed by the text.
 */
package com.renvaza.profinet;

public class ChannelDiagItem extends StandardElement {

	public ChannelDiagItem(GSDMLVersion version, String errorType, String text) {
		super(new StandardElement[] { new Name(version, text), new Help(version, "H_" + text) },
				new String[][] { { "ErrorType", errorType } });
	}

}
