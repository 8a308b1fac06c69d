package com.garrinix;

/**
 * View ids of the engine's pages.
 */
public final class ViewIds {
    /**
     * With no import, R resolves to com.garrinix.R, not the portal's.
     */
    public static final int formLayout = R.id.formLayout;
    public static final int contentLayout = R.id.contentLayout;
}
