/*
 * Builds an AlertDialog styled with the theme id from ThemeIds, then replaces its window
 * background with a fully transparent colour drawable.
 */
package com.app.ui.dialog.window;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dalvilia.ThemeIds;

/**
 * Dialog with a transparent window background.
 */
public final class TransparentDialog extends AlertDialog {
    public TransparentDialog(Context context) {
        super(context, ThemeIds.dialogTheme);
        final Window w = getWindow();
        // Color.TRANSPARENT has zero alpha, so whatever lies behind the dialog window shows
        // through.
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
