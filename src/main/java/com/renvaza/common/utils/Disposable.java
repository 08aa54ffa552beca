package com.renvaza.common.utils;

/**
 * An object that holds resources (threads, listeners, connections) which
 * must be released when it is no longer used.
 */
public interface Disposable
{
    /**
     * Releases the resources held by this object.
     */
    void destroy();
}
