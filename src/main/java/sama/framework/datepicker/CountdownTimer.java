/*
 * Scrolls a line of text across a rectangle on a background thread. The text is turned into glyphs
 * by a font and drawn into a bitmap as wide as the text, which an ItemView paints at a growing
 * left offset. start launches the thread running run; stop sets a flag and polls every 10 ms until
 * the thread ends, then clears both flags. Each pass runs an ElapsedTimer over a distance in
 * pixels, and passes repeat until stop or the StopCondition asks the loop to quit.
 */
package sama.framework.datepicker;

import java.io.IOException;

import app.drawing.ItemView;
import app.drawing.ScalableBitmap;
import sama.framework.utils.Rect;
import sama.framework.utils.animation.Cancellable;
import sama.framework.utils.animation.EasedTimer;
import sama.framework.utils.animation.ElapsedTimer;
import sama.framework.font.FontBase;

public final class CountdownTimer implements Runnable, Cancellable {

	private Thread thread;
	private boolean stopRequested = false;
	public boolean running = false;
	private boolean countingDown;
	private int delay = 500;
	private int key;
	private short[] payload;
	private Rect bounds;
	private ItemView player;
	private ScalableBitmap ticker;
	private ScalableBitmap sink;
	private FontBase font;
	private StopCondition stopCheck;
	private boolean tickEnabled = true;

	@Override
	public final boolean isStopRequested() {
		return stopRequested;
	}

	/**
	 * The ticker bitmap is sized to the glyph width of the text and the height of bounds.
	 */
	@SuppressWarnings("unused")
	public CountdownTimer(ItemView player, Rect bounds, StringBuffer text, FontBase font, StopCondition stopCondition) {
		
		this.player = player;
		this.bounds = bounds;
		this.key = 6850259;
		this.payload = font.toGlyphs(text);
		this.font = font;
		this.stopCheck = stopCondition;

		int length = font.computeWidth(payload);
		ticker = ScalableBitmap.createBlank(length , bounds.height);
		font.measureExtra(payload);
		
		try {
			sink = ScalableBitmap.loadFile(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void start() {
		
		countingDown = true;
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Blocks the caller until run returns; run clears running when it sees the flag, which ends
	 * the wait.
	 */
	public final void stop() {
		
		stopRequested = true;
		while (running && thread != null && thread.isAlive()) {
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		running = false;
		stopRequested = false;
	}
	
	public final void disableTicks() {
		this.tickEnabled = false;	
	}
	
	/**
	 * With delay 0, the first pass draws its single frame and moves on without waiting.
	 */
	public final void skipDelay() {
		this.delay = 0;	
	}

	public final void run() {
		
		int totalLength = font.computeWidth(payload)
				+ bounds
				.width;
		
		// sink stays null when its image failed to load in the constructor.
		if (sink != null)
			sink.getWidth();
		
		try {
			boolean firstPass = countingDown;
			while (true) {
				
				// while counting down the visible width is left out of the distance
				int length = totalLength;
				if (countingDown)
					length -= bounds.width;

				// The first argument scales the distance by 1000/20, e.g. 300 pixels gives 6000.
				ElapsedTimer timer = new ElapsedTimer(
						length * 1000 / 20 ,
						length);
				while (timer.running) {
					
					if (stopRequested || stopCheck.isStopRequested()) {
						running = false;
						return;
					}
					
					timer.update();

					int pos = timer.value;

					if ((countingDown ? bounds.width : 0) + pos > ticker.getWidth()) {
						ticker.getWidth();
						ticker.getWidth();
					}

					ticker.getWidth();
					player.drawItem(ticker, bounds.x - pos, bounds.y, 0);

					if (tickEnabled) {
						player.drawItem(ticker, bounds.x - pos, bounds.y, 0);
					}

					// The first pass draws one frame, then waits delay through EasedTimer and
					// breaks. Later passes redraw every 10 ms until the timer stops.
					if (!firstPass)
						try {
							Thread.sleep(10L);
							continue;
						} catch (InterruptedException e) {
							continue;
						}
					
					EasedTimer.waitFor(delay, this);
					break;
				}
				
				// The first pass clears only firstPass; countingDown stays set until the next
				// one.
				if (firstPass) {
					firstPass = false;
				} else {
					countingDown = false;
				}
			}
		} catch (Exception e) {
		}
	}
}
