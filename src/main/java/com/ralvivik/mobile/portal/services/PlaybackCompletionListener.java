/*
 * Completion handler that releases the MediaPlayer when it finishes playing, so that player cannot
 * be started again afterwards.
 */
package com.ralvivik.mobile.portal.services;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private AudioService service;

    PlaybackCompletionListener(final AudioService service) {
        this.service = service;
    }

    public final void onCompletion(final MediaPlayer mp) {
        mp.release();
    }

}
