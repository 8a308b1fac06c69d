package com.garrinix;

/**
 * Layout ids of the engine's pages.
 */
public final class LayoutIds {
    /**
     * With no import, R here is com.garrinix.R, the engine's own.
     */
    public static final int waitPage = R.layout.wait_page;
}
