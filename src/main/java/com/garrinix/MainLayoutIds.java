/*
 * Exposes the generated main layout resource id as a constant.
 */
package com.garrinix;

public final class MainLayoutIds {
    public static final int mainLayout = R.layout.main;
}
