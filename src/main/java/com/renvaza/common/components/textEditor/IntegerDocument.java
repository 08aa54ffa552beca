/*
 * Accepts only text that parses as a long, optionally capped at a number of digits and optionally
 * forbidding a minus sign. Each string is inserted first and removed again if the resulting text
 * is invalid.
 */
package com.renvaza.common.components.textEditor;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument { 
	private boolean signed = true;
	private int fixedLength = 0;
	
	public void setFixedLength(int length) {
		fixedLength = length;
	}
	
	public void setSigned(boolean s) {
		this.signed = s;
	}

	@Override
	public void insertString (int offset,  String  str, AttributeSet attr) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}

		if(fixedLength>0) {
			int maxLength = fixedLength;
			// a leading minus sign does not count towards the fixed length
			if(this.signed && ((getLength() > 0 && getText(0, 1).equals("-")) || str.substring(0, 1).equals("-")))
				maxLength++;
			// With fixedLength 3 and text "-12", maxLength is 4, so inserting "3" gives 4 and is
			// allowed, while a further "4" would give 5 and beeps.
			if (getLength() + str.length() > maxLength) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}

		super.insertString(offset, str, attr);

		try	{
			String text = getText(0, getLength());
			if (!signed && (text.substring(0,1).equals("-"))) { //for unsigned type no minus sign at the start
				super.remove(offset, str.length());
				return;
			}
			// A lone "-" is allowed while a signed number is being typed.
			if (!(signed && text.equals("-")))
				Long.parseLong(text);
		} catch (Exception e) {
			// Any parse failure, including a value beyond the long range, removes the inserted
			// string.
			super.remove(offset, str.length());  //reject the inserted string
		}
	}

}
