/*
 * Toggles playback from the play/pause button and uses the button's current label as the state. If
 * the label reads the play text, playback starts; any other label means pause.
 */
package com.ralvivik.mobile.portal.pages;

import android.view.View;

import com.ralvivik.mobile.portal.R;

final class PlayButtonClickListener implements View.OnClickListener {

    private SoundPlayer player;

    PlayButtonClickListener(final SoundPlayer player) {
        this.player = player;
    }

    public final void onClick(final View v) {
        // The label is compared with the localized play string, so any text other than that
        // resource falls through to the pause branch.
        if (player.getString(R.string.play_str).equals(player.playButton.getText().toString())) {
            player.playButton.setText(player.getString(R.string.pause_str));
            try {
                player.mediaPlayer.start();
                // Starts the once-a-second progress loop. If start throws IllegalStateException,
                // the player is paused instead.
                player.updateProgress();
            } catch (IllegalStateException e) {
                player.mediaPlayer.pause();
            }
        } else {
            player.playButton.setText(player.getString(R.string.play_str));
            player.mediaPlayer.pause();
        }
    }
}
