package com.renvaza.common.utils;

/**
 * An object with a background activity (e.g. polling) that can be started and
 * stopped.
 */
public interface StartStopable
{
    /**
     * Starts or stops the activity.
     *
     * @param running <code>true</code> to start, <code>false</code> to stop.
     */
    void setRunningStatus(boolean running);
}
