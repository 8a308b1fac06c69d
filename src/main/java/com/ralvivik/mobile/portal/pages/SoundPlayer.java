/*
 * Audio player screen that reads a title and a path from the launching intent, builds a
 * MediaPlayer for the path, and connects a play/pause button and a seek bar to it.
 * PlayButtonClickListener starts playback and the progress loop. updateProgress then re-posts a
 * ProgressUpdater every second while the player is playing, and SeekBarTouchListener seeks on
 * touch. Seek bar units are milliseconds because its maximum is the track duration. onDestroy
 * clears pending callbacks and releases the player.
 */
package com.ralvivik.mobile.portal.pages;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.SeekBar;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.screens.HeaderScreen;

import sama.framework.app.Portlet;

public class SoundPlayer extends Portlet {

    MediaPlayer mediaPlayer;
    Button playButton;
    private SeekBar seekBar;
    private final Handler handler = new Handler();
    private String path;
    private String title;

    /**
     * @see Portlet#onCreate(Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
    	attachPortlet(new HeaderScreen());

        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        // A missing or empty title is replaced with an empty string before it is shown.
        if (title == null || title.length() == 0) {
            title = "";
        }
        path = getIntent().getStringExtra("path");
        showMessage(title);
        setContentView(R.layout.sound_play1);

        playButton = (Button) findViewById(R.id.ButtonPlayStop);
        playButton.setOnClickListener(new PlayButtonClickListener(this));
        
        // MediaPlayer.create returns null when the source cannot be prepared; with no path or an
        // unplayable one the screen is closed.
        mediaPlayer = path == null ? null : MediaPlayer.create(this, Uri.parse(path));
        if (mediaPlayer == null) {
            finish();
            return;
        }
        seekBar = (SeekBar) findViewById(R.id.SeekBar01);
        // The maximum equals the duration in milliseconds, so a progress of 30000 means thirty
        // seconds into the track.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnTouchListener(new SeekBarTouchListener(this));
    }

    public final void updateProgress() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        if (mediaPlayer.isPlaying()) {
            // Reschedules itself after 1000 ms; the loop ends on its own once the player is no
            // longer playing.
            handler.postDelayed(new ProgressUpdater(this), 1000);
        } else {
            // Reached when playback has ended or was paused from the button: the label goes back
            // to play and the bar resets to zero.
            mediaPlayer.pause();
            playButton.setText(getString(R.string.play_str));
            seekBar.setProgress(0);
        }
    }

    public void onBackPressed() {
        // If pausing throws, the activity is finished before the normal back handling runs.
        try {
            playButton.setText(getString(R.string.play_str));
            mediaPlayer.pause();
        } catch (Exception e) {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Stops the progress loop and releases the player.
     */
    protected void onDestroy() {
        // Removing all callbacks keeps a pending ProgressUpdater from reaching the player after it
        // is released.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

}
