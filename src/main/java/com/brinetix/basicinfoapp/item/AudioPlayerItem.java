/*
 * Plays a streamed audio track through Android's MediaPlayer and draws a small player widget: a
 * scrolling title, a circular progress arc, play/pause icons and a close icon. setTrack prepares a
 * new player on a worker thread and starts it through play(). It then keeps polling position and
 * duration while playing stays true. drawWidget, called once per frame, reads those fields to size
 * the arc. stop and pauseResume act on the same player and ignore any exception, including when no
 * track has been set yet.
 */
package com.brinetix.basicinfoapp.item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import com.brinetix.basicinfoapp.BasicInfoApp;

public class AudioPlayerItem {

	/**
	 * -1 means no title is laid out yet, so drawWidget skips the text until setTrack sets the
	 * baseline.
	 */
	private int textOffset = -1;
	private int tickerLength;
	private int offset;
	private int played;
	private TrackItem track = new TrackItem();
	private Paint paint;

	private MediaPlayer player;
	/**
	 * Volatile because the worker's polling loop reads it while stop() clears it from another
	 * thread.
	 */
	private volatile boolean playing = false;
	private boolean paused = false;
	
	private Paint progress_bg;
	private Paint progress_fg;
	private int progress;
	private float duration;
	private float position;
	
	public AudioPlayerItem(int background[], int foreground[]) {
		paint = new Paint();
		paint.setTextSize(12);
		paint.setARGB(255, 255, 255, 255);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		played = 0;
		offset = 0;
		
		progress_bg = new Paint();
		progress_bg.setARGB(background[0], background[1], background[2], background[3]);
		progress_fg = new Paint();
		progress_fg.setARGB(foreground[0], foreground[1], foreground[2], foreground[3]);
		
	}
	
	public void setTrack(final TrackItem t) {
		
		// Raised before the worker starts and cleared after play(), or by the catch when preparing
		// throws.
		BasicInfoApp.LOADING = true;
		new Thread(new Runnable() {
			public void run() {
				try {	
					track = t;
					
					playing = false;
					// A track loaded before is stopped and its player freed.
					if (player != null) player.release();
					player = new MediaPlayer();
					player.setDataSource(track.getUrl());
					player.prepare();

					tickerLength = (int) paint.measureText(t.getTitle());
					textOffset = BasicInfoApp.FRAME_INFOBAR.getHeight() - 6 + 1;
					
					// Placeholder values shown until the loop below reads the real ones from the
					// player; the track's own length times 1000 stands in for the duration.
					position = 100;
					duration = track.getLength() * 1000L;

					play();
					BasicInfoApp.LOADING = false;
					
					// Ends once stop() or a later setTrack clears playing.
					while (playing) {
						position = player.getCurrentPosition();
						duration = player.getDuration();
					}
					
				} catch (Throwable tr) {
					tr.printStackTrace();
					BasicInfoApp.LOADING = false;
				}
			}
		}).start();
		
	}
	
	public void stop() {
		try {
			playing = false;
			player.stop();
		} catch (Throwable t){}
	}
	
	public void pauseResume() {
		try {
			if (paused) {
				paused = false;
				player.start();
			} else {
				paused = true;
				player.pause();
			}
		} catch (Throwable t){}
	}
	
	public void play() {
		if (!playing) {
			playing = true;
			paused = false;
			try {
				player.start();
			} catch (Throwable t){t.printStackTrace();}
						
    	}
	}
	
	public void drawWidget(Canvas c, int startX, int startY) {

		// Skips drawing when the widget has slid more than 310 pixels past the left edge.
		if (startX < -320+10) return;

		// Scrolls the title 4 pixels left per frame and wraps after one full title width; the
		// title is drawn twice so the second copy fills the gap.
		offset -= 4;
		if (offset < -tickerLength) offset = 0;

		BasicInfoApp.AUDIO_BG.drawBitmap(c, startX, startY-36);
		
		if (textOffset > -1) {
			c.drawText(
				track.getTitle() + " " + track.getTitle(),
				startX+100 + offset,
				textOffset + startY,
				paint
			);
		}
		
		BasicInfoApp.AUDIO_FADE.drawBitmap(c, startX, startY);
		// The background ring starts 5 degrees past the current progress.
		c.drawArc(new RectF(startX+9, startY-16, startX+45, startY+20), progress+5, 360, false, progress_bg);

		// When not playing, progress keeps its last value. Adding 2 to both sides avoids a zero
		// divisor before the duration is known; e.g. position 30000 and duration 60000 give about
		// 177 of 355 degrees.
		if (playing) {
			progress = (int) (((position+2)/(duration+2))*355);
		}
		
		c.drawArc(new RectF(startX+9, startY-16, startX+45, startY+20), 0, progress, true, progress_fg);

		// The play icon shows only while playback is paused; otherwise the pause icon is drawn.
		if (paused && playing) {
			BasicInfoApp.AUDIO_PLAY.drawBitmap(c, startX+10, startY-15);
		} else {
			BasicInfoApp.AUDIO_PAUSE.drawBitmap(c, startX+10, startY-15);
		}
		
		BasicInfoApp.AUDIO_CLOSE.drawBitmap(c, startX+46, startY-15);
		
	}
}
