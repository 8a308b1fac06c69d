/*
 * Tracks touch drags and runs a background worker, coordinating with caller threads through
 * boolean flags. onTouch first waits out any running worker, then records the anchor and start
 * values. Once a drag moves past 14 pixels on the tracked axis, onDrag calls updateVelocity, which
 * starts a WorkerTask thread if none is running. The worker waits through EasedTimer and then
 * clears busy and running. pause and waitWhileRunning poll those flags every 10 ms.
 */
package sama.framework.ui.list;

import java.util.Vector;

import app.drawing.ScalableBitmap;
import sama.framework.graphics.BitmapUtils;
import sama.framework.datepicker.FormElement;
import sama.framework.datepicker.IntHolder;
import sama.framework.datepicker.Labels;
import sama.framework.ui.model.Widget;
import sama.framework.utils.Point;
import sama.framework.utils.animation.Cancellable;
import sama.framework.utils.animation.EasedTimer;

/**
 * This is the manager of list entries.
 * 
 */
public final class ScrollController extends Widget implements Runnable, Cancellable {

	private static int minVelocity = 20;

	private boolean paused;
	private boolean running;

	private static Point scroller = null;
	private static int maxVelocity = 50;

	public boolean cancelled;

	private boolean moved;

	private Vector entries = new Vector();

	private static ScalableBitmap leftMarker = BitmapUtils.loadImage(Labels.title);
	private static ScalableBitmap rightMarker = BitmapUtils.loadImage(Labels.message);

	private IntHolder current;

	private int startPos;
	private Point anchor;
	private boolean vertical;

	private boolean waiting;

	private boolean busy;

	private int startOffset;

	private float velocity;

	private long lastTime;

	private int direction;

	private int lastCoord;

	private int lastPos;

	private int selectedIndex;

	/**
	 * Returns at once when no worker is running. Otherwise it sleeps in 10 ms steps until run
	 * clears running, ignoring interrupts, with waiting set meanwhile.
	 */
	private void waitWhileRunning() {
		if (running) {
			this.waiting = true;
			while (true) {
				if (!running)
					break;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
			this.waiting = false;
		}
	}

	/**
	 * In vertical mode the first argument is tracked and velocity = startOffset minus it.
	 * Otherwise the second argument is tracked and velocity = it minus anchor.y. On a turn, e.g.
	 * direction -1 and the coordinate drops from 100 to 90 in vertical mode, dir becomes 1, so
	 * lastCoord=90 and lastTime are reset.
	 */
	private void updateVelocity(int startX, int startY) {
		int currentY;
		int currentX;

		int dir;
		if (vertical) {
			currentY = startX;
			velocity = (startOffset - currentY);
			dir = currentY < lastPos ? 1 : -1;
			if ((direction != dir) && (currentY != lastPos)) {
				direction = dir;
				lastCoord = currentY;
				lastTime = System.currentTimeMillis();
			}
			lastPos = currentY;
		} else {
			currentX = startY;
			velocity = (currentX - anchor.y);
			dir = currentX > lastPos ? 1 : -1;
			if ((direction != dir) && (currentX != lastPos)) {
				direction = dir;
				lastCoord = currentX;
				lastTime = System.currentTimeMillis();
			}
			lastPos = currentX;
		}
		if (!running) {
			// running is set before the thread starts, so further drags during the run do not
			// start a second worker.
			running = true;
			Thread t = new Thread(new WorkerTask(this));
			t.start();
		}
	}

	public final void addEntry(FormElement fe) {
		entries.addElement(fe);
		// Clearing current and setting selectedIndex to -1 leaves no selection after the entry
		// list changes.
		current = null;
		this.selectedIndex = -1;
	}

	@Override
	public final boolean isStopRequested() {
		// run passes this object to EasedTimer.waitFor as its Cancellable, and pause raises this
		// flag while it waits for busy to clear.
		return paused;
	}

	@Override
	public final boolean onTouch(int x, int y) {
		waitWhileRunning();
		anchor = new Point(x, y);
		// startOffset snapshots startPos at touch-down, and vertical velocity is measured from it.
		startOffset = startPos;
		lastTime = System.currentTimeMillis();
		lastCoord = y;
		lastPos = y;
		return super.onTouch(x, y);
	}

	public final void pause() {
		waitWhileRunning();
		this.paused = true;
		while (true) {
			if (!busy) {
				break;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		this.paused = false;
	}

	public final void onDrag(int x, int y) {
		if (anchor != null) {
			if (vertical) {
				// Movements of 14 pixels or less are treated as jitter, so no velocity update and
				// no worker start.
				if (Math.abs(anchor.x - x) > 14) {
					moved = true;
					updateVelocity(x, y);
				}
			} else {
				if (Math.abs(anchor.y - y) > 14) {
					moved = true;
					updateVelocity(x, y);
				}
			}
		}
	}

	public final void run() {
		// Each way out clears running, which waitWhileRunning waits for.
		if (cancelled) {
			busy = false;
			running = false;
			return;
		}
		EasedTimer.waitFor(1000, this);
		if (paused) {
			busy = false;
			running = false;
			return;
		}
		busy = false;
		running = false;
	}
}
