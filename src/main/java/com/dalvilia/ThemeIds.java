/*
 * Holds the theme resource id that TransparentDialog passes to AlertDialog.
 */
package com.dalvilia;

public final class ThemeIds {
    public static final int dialogTheme = 2131099653;
}
