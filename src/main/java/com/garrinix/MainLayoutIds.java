package com.garrinix;

public final class MainLayoutIds {
    /**
     * Fixed generated resource id for the main layout.
     */
    public static final int mainLayout = 2130968580;
}
