package com.renvaza.common.utils;

import java.awt.AWTEvent;
import java.awt.EventQueue;

/**
 * This class is used for debugging purpose only.
 *
 */
public class DebugEventQueue extends EventQueue 
{
    private final int msec;
    private boolean printLongDispatchEvents = true;

    /**
     * Initializes an event queue with a maximal value of allowed dispatch queue waiting times.
     * 
     * @param aMsecsToWaitBeforePrinting maximal value of allowed dispatch queue waiting times.
     */
    public DebugEventQueue(final int aMsecsToWaitBeforePrinting) 
    {
        this.msec = aMsecsToWaitBeforePrinting;
    }
    
    /**
     * Enables the printing of events, which have higher waiting time than specified in the constructor.
     * 
     * @param aPrintLongDispatchEvents enable flag.
     */
    public void setPrintLongDispatchEvents(final boolean aPrintLongDispatchEvents)
    {
        this.printLongDispatchEvents = aPrintLongDispatchEvents;
    }
    
    /**
     * Overloaded to get the system time before and after, and after that it measures the difference
     * between them.
     * 
     * @param aEvent specifies the event.
     * @see java.awt.EventQueue#dispatchEvent(AWTEvent)
     */
    @Override
    protected void dispatchEvent(final AWTEvent aEvent) 
    {
        // These are wall-clock times, so a system clock change during dispatch can skew the
        // difference or make it negative.
        long wTime1 = System.currentTimeMillis();
        super.dispatchEvent(aEvent);
        long wTime2 = System.currentTimeMillis();
    
        long wDiff = wTime2 - wTime1;
        // Only dispatches strictly longer than msec are reported; a dispatch equal to msec is not.
        if (wDiff > msec && printLongDispatchEvents)
        {
            System.err.println("dispatchEvent takes "+(wTime2 - wTime1)+" msec: "+aEvent.paramString());    
        }
        // The flag is reset after every event, so setPrintLongDispatchEvents(false) silences only
        // the next dispatched event.
        printLongDispatchEvents = true;
    }
}
