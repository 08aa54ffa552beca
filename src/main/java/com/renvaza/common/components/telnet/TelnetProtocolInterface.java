package com.renvaza.common.components.telnet;

import com.renvaza.common.components.cli.AbstractCLIModel;

import java.awt.event.KeyEvent;
import java.io.IOException;

/**
 * Base class for all Telnet communication classes
 */
public abstract class TelnetProtocolInterface extends AbstractCLIModel {

	/**
	 * Stays set from an ESC until its sequence ends, even across calls, so a sequence split over
	 * two messages is still dropped.
	 */
	private boolean inCommand = false;


	/**
	 * Appends the printable part of the given message to the panel, skipping
	 * escape sequences and moving the caret left on backspace.
	 *
	 * @param message the received text
	 */
	protected void appendToPanel(String message) {
		StringBuffer toAppend = new StringBuffer();
		for (int i = 0; i < message.length(); i++) {
			char e = message.charAt(i);
			if (!inCommand && e == 27) {
				this.inCommand = true;
			}
			if (inCommand) {
				// A newline or a byte 64..126 other than '[' ends the sequence; that byte is
				// dropped as well.
				if (e == '\n' || (e >= 64 && e <= 126 && e != '[')) {
					this.inCommand = false;
				}
			} else {
				if (e == '\b') {
					// Flush pending text first so it appears before the caret moves left.
					if (toAppend.length() > 0) {
						fireAppendText(toAppend.toString());
						toAppend = new StringBuffer();
					}
					fireMoveCaretLeft();
				} else {
					if (isPrintable(e)) {
						toAppend.append(e);
					}
				}
			}
		}
		if (toAppend.length() > 0) {
			fireAppendText(toAppend.toString());
		}

	}


	/**
	 * @param ch a character
	 * @return <code>true</code> if the given character is printable
	 */
	private boolean  isPrintable(char ch) {
		// Only 32..126, '\n' and '\r' pass; tab (9) or 'é' (233) are dropped.
		return (ch < 32 || ch > 126) && ch != '\n' && ch != '\r'? false : true;
	}


	/**
	 * Sends a single character to the remote side.
	 *
	 * @param ch the character to send
	 * @throws IOException if sending fails
	 */
	protected abstract void send(char ch) throws IOException;


	/**
	 * Sends an ANSI cursor escape sequence.
	 *
	 * @param ch the final character of the sequence
	 * @throws IOException if sending fails
	 */
	private void sendCursor(int ch) throws IOException{
		send((char)27);
		send('[');
		send((char)ch);
	}

	@Override
	public synchronized void send(KeyEvent event) throws IOException {
		KeyEvent e = event;
		if (e.getKeyCode() ==  KeyEvent.VK_D && e.isControlDown()) {
			send((char)4);
		} else if (e.getKeyCode() == KeyEvent.VK_W && e.isControlDown()) {
			send((char)23);
		} else if (e.getKeyCode() == KeyEvent.VK_UP && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			sendCursor('A');
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			sendCursor('B');
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			sendCursor('C');
		} else if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) {
			sendCursor('D');
		} else {
			send(e.getKeyChar());
		}
	}

}
