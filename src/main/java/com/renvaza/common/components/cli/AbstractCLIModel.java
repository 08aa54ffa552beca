package com.renvaza.common.components.cli;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * Model of a command line terminal shown by a {@link CLIPanel}: it sends the
 * keys typed in the panel to the remote side and tells its listeners what to
 * show.
 */
public abstract class AbstractCLIModel {

	/**
	 * Listener of the text a model puts out.
	 */
	public static interface CLIModelListener extends EventListener {

		/**
		 * Writes the text at the caret.
		 *
		 * @param text the text
		 */
		void appendText(String text);

		/**
		 * Moves the caret one character to the left.
		 */
		void moveCaretLeft();
	}

	/**
	 * Listeners are notified on the thread that fires. CLIPanel moves its own work onto the event
	 * thread.
	 */
	private EventListenerList listenerList = new EventListenerList();

	public void addCLIModelListener(CLIModelListener listener) {
		listenerList.add(CLIModelListener.class, listener);
	}

	public void removeCLIModelListener(CLIModelListener listener) {
		listenerList.remove(CLIModelListener.class, listener);
	}

	/**
	 * Connects to the remote side.
	 */
	public abstract void connect();

	/**
	 * Sends a key typed in the terminal.
	 *
	 * @param event the key event
	 * @throws IOException if sending fails
	 */
	public abstract void send(KeyEvent event) throws IOException;

	protected void fireAppendText(String text) {
		// getListeners returns a copy, so a listener may remove itself while being notified.
		for (CLIModelListener listener : listenerList.getListeners(CLIModelListener.class)) {
			listener.appendText(text);
		}
	}

	protected void fireMoveCaretLeft() {
		for (CLIModelListener listener : listenerList.getListeners(CLIModelListener.class)) {
			listener.moveCaretLeft();
		}
	}
}
