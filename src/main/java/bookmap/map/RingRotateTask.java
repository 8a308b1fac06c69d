/*
 * Spins the ring menu one item step clockwise on its own thread, adding spinTimer.value to the
 * base angle each tick instead of subtracting it. It shares busy and stopRequested with RingMenu,
 * which waits for busy to clear before hiding or starting another spin, and it increments rotation
 * once the step is drawn.
 */
package bookmap.map;

import sama.framework.app.AppConfig;
import sama.framework.utils.animation.Cancellable;
import sama.framework.utils.animation.EasedTimer;
import sama.framework.utils.animation.MultiPhaseTimer;

/**
 * Implements the rotating right (clockwise) of the Ring menu.
 */
final class RingRotateTask implements Runnable, Cancellable {
	private RingMenu menu;

	RingRotateTask(RingMenu menu) {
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
			// For example 360/9 gives 40 degrees per step and 360/4 gives 90.
			final float anglePerItem = (float) (360.0 / menu.itemImages.length);
			int direction = 1;
			int numChanges = 6;
			timer = new EasedTimer(150, numChanges);
			MultiPhaseTimer spinTimer = new MultiPhaseTimer((int) anglePerItem);
			int X = menu.screenWidth / 2;
            if (AppConfig.scaled) {
            	X -= menu.centerImage.getWidth() / 2;
            }
			while (spinTimer.running) {
				spinTimer.update();

				EasedTimer.waitFor(10, this);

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

				// An interrupted spin still snaps to the end angle with spinTimer.scale and
				// increments rotation, so it counts like a finished step.
				if (menu.stopRequested) {
					menu.view.removeFlagged();
					menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
					menu.layoutItems((int) ((menu.rotation * anglePerItem) + spinTimer.scale));
					menu.view.markLastRemoved();
					menu.invalidateView();
					
					menu.rotation++;
					menu.busy = false;
					return;
				}

				// Removing flagged entries first keeps only one copy of the center and items on
				// screen per frame.
				menu.view.removeFlagged();
				menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
				menu.view.markLastRemoved();
				menu.layoutItems((int) ((menu.rotation * anglePerItem) + spinTimer.value));
				menu.drawLabel();
				menu.invalidateView();
			}
			menu.view.removeFlagged();
			menu.view.drawItem(menu.centerImage, X, menu.screenHeight - menu.centerImage.getHeight(), 17);
			menu.view.markLastRemoved();
			menu.layoutItems((int) ((menu.rotation * anglePerItem) + spinTimer.scale));
			menu.drawLabel();
			menu.invalidateView();
			
			menu.rotation++;
			menu.busy = false;
		}
	}
}
