/*
 * Touch handler for the seek bar that moves playback to the bar's current progress, but only while
 * audio is playing.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener {

    private SoundPlayer player;

    SeekBarTouchListener(final SoundPlayer player) {
        this.player = player;
    }

    public final boolean onTouch(final View v, final MotionEvent event) {
        if (player.mediaPlayer.isPlaying()) {
            SeekBar sb = (SeekBar) v;
            player.mediaPlayer.seekTo(sb.getProgress());
        }
        // Returning false leaves the event unconsumed, so the seek bar still processes the touch
        // itself.
        return false;
    }
}
