/*
 * Robolectric tests for the sound and video screens, opened the way the portal's commands open
 * them, by passing a command name followed by key and value pairs. Robolectric's media player only
 * prepares sources it has been told about, so each sound test first registers a duration for the
 * raw resource's URI with ShadowMediaPlayer before building the player. The tests then check the
 * seek bar, the play and pause toggling, releasing on close, closing when nothing can be played,
 * and the video path.
 */
package com.ralvivik.mobile.portal.pages;

import static com.ralvivik.mobile.portal.books.BooksTest.command;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.services.AudioService;

/**
 * The sound and video players as the portal's system commands open them with their "path".
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
	/**
	 * Prefix of the app's raw-resource URIs; a resource name is appended to it.
	 */
	private static final String RAW = "android.resource://com.ralvivik.mobile.portal/raw/";

	@Test
	public void soundPlaysAndPauses() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		// Registers a duration of 1000 ms and no preparation delay; the seek bar's maximum must
		// equal that duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(splash, Uri.parse(RAW + "sample_sound")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundPlayer player = command(SoundPlayer.class, "playSound", "path", RAW + "sample_sound", "title", "t");
		assertEquals(1000, ((SeekBar) player.findViewById(R.id.SeekBar01)).getMax());
		// Each click toggles both the button's label and the player's state: the first starts
		// playing, the second pauses.
		player.playButton.performClick();
		assertEquals(player.getString(R.string.pause_str), player.playButton.getText().toString());
		assertTrue(player.mediaPlayer.isPlaying());
		player.playButton.performClick();
		assertEquals(player.getString(R.string.play_str), player.playButton.getText().toString());
		assertFalse(player.mediaPlayer.isPlaying());
	}

	@Test
	public void soundScreenReleasesItsPlayerWhenClosed() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashPage.class).setup().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(splash, Uri.parse(RAW + "sample_sound")), new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Built through its own controller so the test can drive the screen's lifecycle to the
		// end.
		ActivityController<SoundPlayer> screen = Robolectric.buildActivity(SoundPlayer.class,
				new Intent(splash, SoundPlayer.class).putExtra("path", RAW + "sample_sound")).setup();
		screen.get().playButton.performClick();
		// After pause, stop and destroy, the shadow player must be in END, meaning release() was
		// called on it.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(screen.get().mediaPlayer).getState());
		// Runs two seconds of the main looper's delayed tasks after the screen is destroyed, so
		// any update it posted runs while the test is still live.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Without a path, or with one that can't be played, the sound screen closes instead of failing. */
	@Test
	public void soundScreenWithoutAPlayableFileCloses() throws Exception {
		Robolectric.buildActivity(SplashPage.class).setup();
		// With no path at all, the screen finishes.
		assertTrue(command(SoundPlayer.class, "playSound", "title", "t").isFinishing());
		// No media info is registered for this resource, so it cannot be played here, and the
		// screen finishes instead.
		assertTrue(command(SoundPlayer.class, "playSound", "path", RAW + "no_such_sound", "title", "t").isFinishing());
	}

	@Test
	public void audioServiceDoesNotStartAPlayerItCouldNotPrepare() throws Exception {
		String path = "/sdcard/no_such_sound.mp3";
		// setDataSource for this path will throw the IOException.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("not found"));
		MediaPlayer player = new MediaPlayer();
		Robolectric.setupService(AudioService.class).play(player, path);
		// The player must still be IDLE, so play went no further once setDataSource failed.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
	}

	@Test
	public void videoPlaysItsPath() throws Exception {
		Robolectric.buildActivity(SplashPage.class).setup();
		// The video page takes its "path" extra and hands it to the VideoView.
		VideoPage page = command(VideoPage.class, "playVideo", "path", RAW + "sample_video");
		ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.video_view));
		assertEquals(RAW + "sample_video", video.getVideoPath());
		// START means start() was called on the view with that path.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
