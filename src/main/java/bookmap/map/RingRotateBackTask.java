/*
 * Runs on its own thread to spin the ring menu one item step anticlockwise. Each tick waits 10 ms,
 * with this task passed as the Cancellable, then redraws the center image and lays out the items
 * at the base angle minus spinTimer.value. When the timer ends or a stop is requested, it draws
 * the final layout, decrements rotation and clears busy, which RingMenu.requestStop polls.
 */
package bookmap.map;

import sama.framework.app.AppConfig;
import sama.framework.utils.animation.Cancellable;
import sama.framework.utils.animation.EasedTimer;
import sama.framework.utils.animation.MultiPhaseTimer;

/**
 * Implements the rotating left (anticlockwise) of the Ring menu.
 */
final class RingRotateBackTask implements Runnable, Cancellable {
	private RingMenu menu;

	RingRotateBackTask(RingMenu menu) {
		this.menu = menu;
	}

	@Override
	public final boolean isStopRequested() {
		return menu.stopRequested;
	}

	@Override
	public final void run() {
		if (menu.loaded) {
			EasedTimer timer;
			// With 9 items this is 40 degrees per step, with 4 items 90.
			final float anglePerItem = (float) (360.0 / menu.itemImages.length);
			MultiPhaseTimer spinTimer = new MultiPhaseTimer((int) anglePerItem);
            timer = new EasedTimer(150, 6);
            int direction = 1;
            int numChanges = 6;
            int X = menu.screenWidth / 2;
            if (AppConfig.scaled) {
            	X -= menu.centerImage.getWidth() / 2;
            }
			while (spinTimer.running) {
                spinTimer.update();
                timer.update();
                if (!timer.running) {
                    if (numChanges > 0) {
                        timer = new EasedTimer(150, numChanges);
                        direction *= -1;
                        if (direction > 0) {
                        	numChanges--;
                        }
                    }
                }

				EasedTimer.waitFor(10, this);
				if (menu.stopRequested) {
					// A stop snaps to the end angle using spinTimer.scale, skips drawLabel and
					// returns at once.
					menu.view.removeFlagged();
					menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
					menu.view.markLastRemoved();
					menu.layoutItems((int) ((menu.rotation * anglePerItem) - spinTimer.scale));
					menu.invalidateView();
					
					menu.rotation--;
					menu.busy = false;
					return;
				}

				// The previous frame's center and items, flagged by markLastRemoved and
				// layoutItems, are cleared before new ones are queued.
				menu.view.removeFlagged();
				menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
				menu.view.markLastRemoved();
				menu.layoutItems((int) ((menu.rotation * anglePerItem) - spinTimer.value));
				menu.drawLabel();
				menu.invalidateView();
			}
			menu.view.removeFlagged();
			menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
			menu.view.markLastRemoved();
			menu.layoutItems((int) ((menu.rotation * anglePerItem) - spinTimer.scale));
			menu.drawLabel();
			menu.invalidateView();
			
			// Rotation changes only after the final step is drawn.
			menu.rotation--;
			menu.busy = false;
		}
	}
}
