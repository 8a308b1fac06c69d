/*
 * Runnable posted on the player's handler that calls updateProgress again, which re-posts a new
 * updater while playback continues.
 */
package com.ralvivik.mobile.portal.pages;

final class ProgressUpdater implements Runnable {

    private SoundPlayer player;

    ProgressUpdater(final SoundPlayer player) {
        this.player = player;
    }

    public final void run() {
        player.updateProgress();
    }

}
