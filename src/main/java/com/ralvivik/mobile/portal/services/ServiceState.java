package com.ralvivik.mobile.portal.services;

/**
 * Holds an index and its enabled/disabled status
 */
public final class ServiceState {

    /**
     * Pairs a position with its enabled flag.
     */
    public boolean enabled;
    public int index;

    public ServiceState(final int index, final boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }
}
