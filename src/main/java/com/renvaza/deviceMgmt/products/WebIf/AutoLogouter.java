/*
 * Runs a timeout once the user has been idle, mouse and keyboard alike, for a given number of
 * minutes. start(minutes) cancels any running countdown and records the current time. It registers
 * global AWT mouse and key listeners, once only, and these stamp every event. It then starts a
 * thread that sleeps one minute at a time and restarts its count whenever input arrived during
 * that minute. When the count reaches the limit uninterrupted, doAfterTimeout runs on the Swing
 * event thread; stop() or a new start() interrupts the thread so it ends without calling it.
 */
package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.AWTEvent;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public abstract class AutoLogouter implements Runnable
{
	private static Logger LOGGER = Logger.getLogger("AutoLogouter");

	/**
	 * Sleep interval, in milliseconds, for Thread.sleep.
	 */
	private final static int ONE_MINUTE = 60000;

	private int logoutTime;

	private long lastEventSystemNanoTime;

	private Thread logoutThread;

	/**
	 * Ensures the global listeners are added once. stop() does not remove them, so they keep
	 * stamping events.
	 */
	private boolean initialized = false;

	public void stop()
	{
		LOGGER.finer("stop");
		interruptLogouter();
	}

	/**
	 * A value of zero or less only cancels the running countdown without starting a new one.
	 */
	public void start(int i)
	{
		LOGGER.finer("start, logoutTime: " + i);
		interruptLogouter();
		this.logoutTime = i;
		if (i > 0)
		{
			lastEventSystemNanoTime = System.nanoTime();
			addMouseAndKeyListener();
			logoutThread = new Thread(this, AutoLogouter.class
				.getSimpleName());
			logoutThread.start();
		}
	}

	abstract void doAfterTimeout();

	private void addMouseAndKeyListener()
	{
		if (!initialized)
		{
			initialized = true;
			Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
			KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.addKeyEventDispatcher(keyEventDispatcher);
		}
	}

	private void interruptLogouter()
	{
		if (logoutThread != null)
		{
			logoutThread.interrupt();
			logoutThread = null;
		}
	}

	public void run()
	{
		boolean threadInterrupted = false;
		for (int minutes = 0;
				!threadInterrupted && minutes < logoutTime;
				minutes++)
		{
			try
			{
				long lastEventReference = System.nanoTime();
				LOGGER.finer("run, before wait");
				Thread.sleep(ONE_MINUTE);
				LOGGER.finer("run, after wait");
				// The reference time is taken before the sleep, so any event during that minute
				// makes the last-event time newer. Setting minutes to -1 and then applying the
				// loop's increment restarts the count at 0. For example, with a limit of 5, the
				// timeout fires after five consecutive idle minutes.
				if (lastEventReference < lastEventSystemNanoTime)
				{
					minutes = -1;
				}
			}
			catch (InterruptedException e)
			{
				LOGGER.finer("Logouter-Thread is interrupted");
				threadInterrupted = true;
			}
		}
		if (!threadInterrupted)
		{
			// Runs the callback on the Swing event thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					LOGGER.finer("call doAfterTimeout");
					doAfterTimeout();
				}
			});
		}
		LOGGER.finer("end: run");
	}

	private AWTEventListener awtEventListener = new AWTEventListener()
	{
		public void eventDispatched(AWTEvent arg0)
		{
			lastEventSystemNanoTime = System.nanoTime();
		}
	};

	private KeyEventDispatcher keyEventDispatcher = new KeyEventDispatcher()
	{
		// Returning false lets the key event continue to its normal target.
		public boolean dispatchKeyEvent(KeyEvent arg0)
		{
			lastEventSystemNanoTime = System.nanoTime();
			// do not consume the event
			return false;
		}
	};
}
