/*
 * A rectangular, square-cornered drawable that blends the given colours from top to bottom.
 * MasterListScreen uses it for the menu grid background and selector.
 */
package com.ralvivik.mobile.portal.screens;

import android.graphics.drawable.GradientDrawable;

/**
 * Top-to-bottom linear gradient used behind the menu grid.
 */
public final class GradientBackground extends GradientDrawable {
    private MasterListScreen owner;

    GradientBackground(MasterListScreen owner, final int[] grads) {
        super(Orientation.TOP_BOTTOM, grads);
        this.owner = owner;
        try {
            this.setShape(GradientDrawable.RECTANGLE);
            this.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            this.setCornerRadius(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final GradientBackground applyTranslucency() {
        // 230 of 255 leaves the gradient about 90% opaque, and returning this lets setItems chain
        // the call.
        this.setAlpha(230);
        return this;
    }
}
