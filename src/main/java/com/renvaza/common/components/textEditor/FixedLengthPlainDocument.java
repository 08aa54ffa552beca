package com.renvaza.common.components.textEditor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * PlainDocument implementation which restricts the document length
 */
public class FixedLengthPlainDocument extends PlainDocument
{
	private int maxLength;

	/**
	 * variable defining whether to beep if the maxLength is reached or not
	 */
	private boolean beepOut = true;

	/**
	 * Constructor
	 * @param max the maximum allowed length for the document
	 */
	public FixedLengthPlainDocument(int max) {
		maxLength = max;
	}

	/**
	 * Constructor
	 * @param max the maximum allowed length for the document
	 * @param beep if true the document beeps if insertion is failed
	 */
	public FixedLengthPlainDocument(int max, boolean beep) {
		maxLength = max;
		beepOut = beep;
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// An insert that would overflow keeps only the leading part that fits. For example, with
		// max 10, a length of 8 and "abcd" inserted, only "ab" is added. When the document is
		// already full, nothing is inserted.
		if (getLength() + str.length() > maxLength) {
			int realMaxLength = maxLength-getLength();
			if(realMaxLength>0) {
				super.insertString(offset, str.substring(0,realMaxLength), a);
			}
			// The beep sounds even when part of the text was inserted.
			if(beepOut)
				Toolkit.getDefaultToolkit().beep();
		} else {
			super.insertString(offset, str, a);
		}
	}
}
