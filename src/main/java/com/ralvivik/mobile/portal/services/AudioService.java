package com.ralvivik.mobile.portal.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays audio streams in background
 */
public class AudioService extends Service {

    /**
     * @see Service#onBind(Intent)
     */
    public IBinder onBind(final Intent arg0) {
        return null;
    }

    /**
     * Plays media file located in given path
     *
     * @param   mp          instance of media player to be used for playing given file
     * @param   mediaPath   full path to media file to be played
     */
    public final void play(final MediaPlayer mp, final String mediaPath) {
        // Returns early while already playing, so a second call never replaces the running source.
        try {
            if (mp.isPlaying()) {
                return;
            }
            mp.setDataSource(mediaPath);
            mp.prepare();
        } catch (IOException e) {
            return;
        }
        mp.start();
        // The player is released on completion, so it cannot be reused afterwards.
        mp.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

}
