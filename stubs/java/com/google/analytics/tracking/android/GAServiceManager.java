/*
 * Stand-in for Google Analytics v3's dispatcher: hits are never sent, so dispatch only counts
 * its calls.
 */
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager instance = new GAServiceManager();
    public int dispatches;

    public static GAServiceManager getInstance() {
        return instance;
    }

    public synchronized void dispatch() {
        dispatches++;
    }
}
