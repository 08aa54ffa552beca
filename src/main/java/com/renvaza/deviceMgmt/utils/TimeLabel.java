/*
 * Label whose text is replaced by the current date and time each time its Swing timer fires, every
 * 500 milliseconds; the text stays empty until the first tick.
 */
package com.renvaza.deviceMgmt.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Shows a JLabel that displays always the current date and time.
 */

public class TimeLabel extends JLabel implements ActionListener {

    private static final int DELAY = 500;

    private DateFormat dateFormat;

    /**
     * standard constructor.
     */
    public TimeLabel() {
	super();
	// Long date with medium time in the default Swing component locale; the format is built once
	// and reused on every tick.
	dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, JPanel.getDefaultLocale());
	new Timer(DELAY, this).start();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	// Swing timers fire on the event dispatch thread, so setText runs there.
	setText(dateFormat.format(new Date()));
    }
}
