/*
 * Gives focus to the video view inside the container's first child each time the screen refreshes.
 */
package com.ralvivik.mobile.portal.screens;

import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Screen that shows a video view.
 */
public final class VideoScreen extends MasterListScreen {
    @Override
    public final void refresh() {
        ((VideoView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).requestFocus();
    }
}
