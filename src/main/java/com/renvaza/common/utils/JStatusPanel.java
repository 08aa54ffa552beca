/*
 * Shows a status as an icon on a label: off, working, ok or error. The working state alternates
 * two icons once per second through a Swing Timer that calls actionPerformed on this label. The
 * other states stop and discard that timer and show a fixed icon. setState must run on the event
 * dispatch thread, which the assertion checks when assertions are enabled.
 */
package com.renvaza.common.utils;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

@SuppressWarnings("serial")
public class JStatusPanel extends JLabel implements ActionListener
{
    public static final int OFF = 1;

    public static final int WORKING = 2;

    public static final int OK = 3;

    public static final int ERROR = 4;

    /**
     * Blink period in milliseconds, passed to the Swing Timer.
     */
    private static final int timeInterval = 1000;

    private static Icon blinkWorking1 = DataLoader.getImage("/data/image/blink1.gif");

    private static Icon blinkWorking2 = DataLoader.getImage("/data/image/blink2.gif");

    private static Icon blinkOk = DataLoader.getImage("/data/image/blinkok.gif");

    private static Icon blinkOff = DataLoader.getImage("/data/image/blinkoff.gif");

    private static Icon blinkError = DataLoader.getImage("/data/image/blinkError.gif");

    private Timer timer;

    public JStatusPanel()
    {
        super();
        this.setIcon(blinkOff);
    }

    @Override
    public void actionPerformed(final ActionEvent arg0)
    {
        // Compares by identity with the shared static icons, so any icon other than blinkWorking1
        // is replaced by it.
        final Icon curIcon = this.getIcon();

        if (curIcon == blinkWorking1)
        {
            this.setIcon(blinkWorking2);
        }
        else
        {
            this.setIcon(blinkWorking1);
        }

    }

    /**
     * Unknown state values throw IllegalArgumentException; setting WORKING while already working
     * resets the icon but keeps the running timer.
     */
    public void setState(final int newState)
    {
        assert EventQueue.isDispatchThread();

        switch (newState)
        {
            case OFF:
                this.stop();
                this.setIcon(blinkOff);
                break;

            case WORKING:
                this.setIcon(blinkWorking1);
                this.start();
                break;

            case OK:
                this.stop();
                this.setIcon(blinkOk);
                break;

            case ERROR:
                this.stop();
                this.setIcon(blinkError);
                break;

            default:
                throw new IllegalArgumentException("state not supported");
        }

    }

    private void start()
    {
        // Creates a timer only when none exists, so repeated WORKING calls never stack timers.
        if (this.timer == null)
        {
            this.timer = new Timer(timeInterval, this);
            this.timer.start();
        }
    }

    private void stop()
    {
        this.repaint();
        if (this.timer != null)
        {
            this.timer.stop();
            this.timer = null;
        }
    }

}
