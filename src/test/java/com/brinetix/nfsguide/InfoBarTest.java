/*
 * Checks the info bar by drawing one frame of the engine's main view onto a 320x470 bitmap in
 * legacy graphics mode and reading the canvas history that Robolectric records, so the asserts see
 * drawn text and arc sweeps rather than pixels. frame() is the base for both readers: tickerText
 * takes the first text drawn below footerPos, and dial takes the sweep of the last arc painted.
 * Each test relaunches the app, sets BasicInfoApp's static fields and then drives the app through
 * them. The audio tests also register media info with ShadowMediaPlayer and catch each MediaPlayer
 * it creates through its create listener.
 */
package com.brinetix.nfsguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.R;
import com.brinetix.basicinfoapp.item.ImageItem;
import com.brinetix.basicinfoapp.item.TrackItem;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The info bar: the ticker's text (fixed, fetched, or the fallback) and the audio player's
 * widget, read from what a frame draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class InfoBarTest {

	/** The canvas history of one frame of the engine's view */
	private static ShadowCanvas frame() {
		// AppRunner.idle runs before the draw so the frame follows whatever the preceding call
		// queued.
		AppRunner.idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		BasicInfoApp.mainView.draw(canvas);
		return shadowOf(canvas);
	}

	private static String tickerText() {
		ShadowCanvas c = frame();
		for (int i = 0; i < c.getTextHistoryCount(); i++)
			if (c.getDrawnTextEvent(i).y > BasicInfoApp.footerPos) return c.getDrawnTextEvent(i).text;
		return null;
	}

	@Test
	public void theTickerShowsItsTextOrTheFeedOrTheFallback() throws Exception {
		AppRunner.launchAgain();
		assertTrue(tickerText().startsWith("Welcome to the guide - pick a tab below to get started."));
		LocalServer feed = new LocalServer().serve("/ticker.txt", "Race results are in");
		try {
			BasicInfoApp.addTicker(feed.url + "/ticker.txt");
			// The assertion expects the fetched body twice, back to back, in a single draw call:
			// "Race results are in" becomes "Race results are inRace results are in".
			assertEquals("Race results are inRace results are in", tickerText());
			// No context is registered for this path, so the JDK server answers 404 and the ticker
			// must show its fallback message.
			BasicInfoApp.addTicker(feed.url + "/missing.txt");
			assertTrue(tickerText().startsWith("Ticker feed is currently unavailable."));
		} finally {
			feed.stop();
		}
	}

	/** The sweep of the dial's foreground arc in the next frame */
	private static float dial() {
		ShadowCanvas c = frame();
		// The last arc painted is the one measured, so the foreground arc has to stay the final
		// arc the widget draws; an arc drawn after it would change what this reads.
		return c.getDrawnArc(c.getArcPaintHistoryCount() - 1).sweepAngle;
	}

	@Test
	public void theAudioPlayerPlaysItsDialAdvancesAndItPausesResumesAndStops() throws Exception {
		AppRunner.launchAgain();
		String stream = "http://127.0.0.1/radio/show1.mp3";
		// the stream, as the phone's media player would find it: 90 seconds
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new MediaInfo(90000, 0));
		// A one-element array lets the lambda store the created player where the test can read it.
		final MediaPlayer[] player = new MediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

		// The widget's images are assigned before enableAudioPlayer and before any frame is drawn.
		BasicInfoApp.AUDIO_BG = new ImageItem(R.drawable.frame_infobar, -1);
		BasicInfoApp.AUDIO_FADE = new ImageItem(R.drawable.ticker_fade, -1);
		BasicInfoApp.AUDIO_PLAY = new ImageItem(R.drawable.button_info, -1);
		BasicInfoApp.AUDIO_PAUSE = new ImageItem(R.drawable.button_info_s, -1);
		BasicInfoApp.AUDIO_CLOSE = new ImageItem(R.drawable.quit, -1);
		BasicInfoApp.enableAudioPlayer(new int[] { 255, 60, 60, 60 }, new int[] { 255, 255, 160, 0 });
		BasicInfoApp.AUDIO_ACTIVE = true;
		BasicInfoApp.AUDIOPLAYER.setTrack(new TrackItem(stream, "Show one", 90));
		// The player is waited for rather than assumed: up to 100 polls of 50 ms, 5 s in all, for
		// it to be created and playing.
		for (int i = 0; i < 100 && (player[0] == null || !player[0].isPlaying()); i++) Thread.sleep(50);
		assertTrue(player[0].isPlaying());

		for (int i = 0; i < 5; i++) frame();
		float start = dial();
		// Advancing the main looper's clock by 30 s covers a third of the 90 s track. The check
		// only asks that the sweep grow by more than 90 degrees.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Thread.sleep(200);
		frame();
		assertTrue(dial() > start + 90);

		// Taps just below footerPos: x=20 toggles pause and play, and x=60 closes the player,
		// which also clears AUDIO_ACTIVE.
		AppRunner.tap(20, BasicInfoApp.footerPos + 5);
		assertFalse(player[0].isPlaying());
		AppRunner.tap(20, BasicInfoApp.footerPos + 5);
		assertTrue(player[0].isPlaying());
		AppRunner.tap(60, BasicInfoApp.footerPos + 5);
		assertFalse(player[0].isPlaying());
		assertFalse(BasicInfoApp.AUDIO_ACTIVE);
	}

	@Test
	public void aNewTrackFreesTheOldPlayerAndAnUnreachableStreamEndsTheLoading() throws Exception {
		AppRunner.launchAgain();
		String first = "http://127.0.0.1/radio/show1.mp3", second = "http://127.0.0.1/radio/show2.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new MediaInfo(90000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new MediaInfo(60000, 0));
		// the phone's media player can't reach this one
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/radio/gone.mp3"), new IOException("unreachable"));
		// A Vector is used because its methods are synchronized, so adds made from the create
		// listener are safe to read from the test thread.
		final List<MediaPlayer> players = new Vector<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((created, shadow) -> players.add(created));
		BasicInfoApp.enableAudioPlayer(new int[] { 255, 60, 60, 60 }, new int[] { 255, 255, 160, 0 });

		BasicInfoApp.AUDIOPLAYER.setTrack(new TrackItem(first, "Show one", 90));
		for (int i = 0; i < 100 && (players.size() < 1 || !players.get(0).isPlaying()); i++) Thread.sleep(50);
		BasicInfoApp.AUDIOPLAYER.setTrack(new TrackItem(second, "Show two", 60));
		for (int i = 0; i < 100 && (players.size() < 2 || !players.get(1).isPlaying()); i++) Thread.sleep(50);
		assertTrue(players.get(1).isPlaying());
		// ShadowMediaPlayer reaches END only after release, so the first player has been freed
		// when the second track started.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

		BasicInfoApp.AUDIOPLAYER.setTrack(new TrackItem("http://127.0.0.1/radio/gone.mp3", "Gone", 60));
		// LOADING is already true when setTrack returns, before the IOException for gone.mp3
		// surfaces. The loop then waits up to 5 s for it to clear.
		assertTrue(BasicInfoApp.LOADING);
		for (int i = 0; i < 100 && BasicInfoApp.LOADING; i++) Thread.sleep(50);
		assertFalse(BasicInfoApp.LOADING);
	}
}
