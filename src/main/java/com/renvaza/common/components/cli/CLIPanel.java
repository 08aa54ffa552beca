package com.renvaza.common.components.cli;

import com.renvaza.common.utils.logging14.LogHelper;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * A simple terminal: shows the text of an {@link AbstractCLIModel} and sends
 * the keys typed into it to the model. What is typed is not shown by the
 * panel itself; the remote side echoes it.
 */
public class CLIPanel extends JPanel implements AbstractCLIModel.CLIModelListener {

	private static Logger LOGGER = LogHelper.getLogger(CLIPanel.class.getName());

	private JTextArea textArea = new JTextArea(24, 80);

	private AbstractCLIModel model;

	public CLIPanel() {
		super(new BorderLayout());
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		textArea.setEditable(false);
		// A non-editable text area hides its caret by default; the caret stays visible so it can
		// show the terminal cursor.
		textArea.getCaret().setVisible(true);
		textArea.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// cursor keys produce no typed character
				if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED
						&& (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN
						|| e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)) {
					send(e);
				}
			}

			@Override
			public void keyTyped(KeyEvent e) {
				send(e);
			}
		});
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Shows the given model and connects it in the background.
	 *
	 * @param model the model
	 */
	public void setModel(final AbstractCLIModel model) {
		// Detaches the old model so it no longer writes into this panel.
		if (this.model != null) {
			this.model.removeCLIModelListener(this);
		}
		this.model = model;
		textArea.setText("");
		model.addCLIModelListener(this);
		// connect may block, so it runs off the event thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				model.connect();
			}
		}, "CLIPanel-connect").start();
	}

	private void send(KeyEvent e) {
		// Consumed even without a model, so the text area never handles the key itself.
		e.consume();
		if (model == null) {
			return;
		}
		try {
			model.send(e);
		} catch (IOException ex) {
			LOGGER.log(Level.WARNING, "Cannot send key", ex);
		}
	}

	@Override
	public void appendText(final String text) {
		// The model may call from any thread; the text area is changed only on the event thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < text.length(); i++) {
					write(text.charAt(i));
				}
				textArea.getCaret().setVisible(true);
			}
		});
	}

	@Override
	public void moveCaretLeft() {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int pos = textArea.getCaretPosition();
				// Never moves back past the start of the current line.
				if (pos > 0 && textArea.getText().charAt(pos - 1) != '\n') {
					textArea.setCaretPosition(pos - 1);
				}
			}
		});
	}

	/**
	 * Writes one character at the caret, overwriting the character under the
	 * caret as a terminal does. A carriage return goes back to the start of the
	 * line, a line feed starts a new line at the end.
	 */
	private void write(char c) {
		int pos = textArea.getCaretPosition();
		int length = textArea.getDocument().getLength();
		try {
			if (c == '\r') {
				textArea.setCaretPosition(textArea.getLineStartOffset(textArea.getLineOfOffset(pos)));
			} else if (c == '\n') {
				// A line feed always appends at the end of the text, wherever the caret is, and
				// puts the caret after it.
				textArea.append("\n");
				textArea.setCaretPosition(length + 1);
			} else {
				// Overwrites the character under the caret. At the end of the text or at a line
				// break it inserts instead, so lines grow and never merge.
				if (pos < length && textArea.getText(pos, 1).charAt(0) != '\n') {
					textArea.replaceRange(String.valueOf(c), pos, pos + 1);
				} else {
					textArea.insert(String.valueOf(c), pos);
				}
				textArea.setCaretPosition(pos + 1);
			}
		} catch (BadLocationException e) {
			LOGGER.log(Level.FINE, "Caret out of the text", e);
		}
	}
}
