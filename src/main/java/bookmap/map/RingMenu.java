package bookmap.map;

import app.drawing.ScalableBitmap;

import bookmap.map2.MapConfig;

import connectivity.TextDecoder;

import sama.framework.app.AppConfig;
import sama.framework.app.AppSettings;
import sama.framework.app.AppViewer;
import sama.framework.font.FontText;
import sama.framework.arabic.ArabicCodec;
import sama.framework.arabic.ArabicCodec3;
import sama.framework.graphics.BitmapUtils;
import sama.framework.utils.animation.EasedTimer;
import sama.framework.utils.animation.Interpolator;

/**
 * Provides a Ring menu for a certain number of items.
 * It also enables rotating the ring and displaying labels for the menu items. 
 */
public final class RingMenu {
	/**
	 * A reference to the drawing View.
	 */
	MenuView view;

	/**
	 * The renderer of the map, redrawn while the menu is hidden.
	 */
	private MapRenderer stage;

	ScalableBitmap[] itemImages;
	ScalableBitmap centerImage;

	/**
	 * Index of the item currently at the top of the ring.
	 */
	private int selected;

	/**
	 * Rotation of the ring, counted in item steps.
	 */
	float rotation;

	private ScalableBitmap centerLabel;
	private ScalableBitmap handleImage;
	private FontText textPainter = null;

	/**
	 * The number of items that the ring has currently been divided into.
	 */
	private int itemCount = 9;
	/**
	 * Whether the menu images have been loaded.
	 */
	boolean loaded = false;
	boolean busy;
	boolean stopRequested;

	int screenWidth, screenHeight;

	/**
	 * Value 1 is fixed and final.
	 */
	private final int mode = 1;

	/**
	 * Indices of the menu items; -1 where an item is not available in the current map format.
	 */
	public static int ITEM_FIRST;
	private static int ITEM_SECOND;
	private static int ITEM_THIRD;
	public static int ITEM_FOURTH;
	public static int ITEM_FIFTH;
	public static int ITEM_SIXTH;
	public static int ITEM_SEVENTH;
	public static int ITEM_EIGHTH;
	private static int ITEM_NINTH;

	static {
		ITEM_FIRST = 0;
		ITEM_SECOND = 1;
		ITEM_THIRD = 2;
		ITEM_FOURTH = 3;
		ITEM_FIFTH = 4;
		ITEM_SIXTH = 5;
		ITEM_SEVENTH = 6;
		ITEM_EIGHTH = 7;
		ITEM_NINTH = 8;
	}

	public RingMenu(MenuView view, MapRenderer stage) {
		// Format 2 keeps four items, reindexed 0 to 3, and marks the rest as -1. These indices are
		// static, so the change affects every instance.
		if (MapConfig.formatVersion == 2) {
			ITEM_SECOND = -1;
			ITEM_THIRD = -1;
			ITEM_FOURTH = -1;
			ITEM_FIFTH = 1;
			ITEM_SIXTH = 2;
			ITEM_SEVENTH = -1;
			ITEM_EIGHTH = 3;
			ITEM_NINTH = -1;

			itemCount = 4;
			// basePath belongs to this menu, so the "/2" suffix below is added once per menu.
			basePath = "/menu6";
		}
		this.view = view;
		this.stage = stage;
		if (AppSettings.variant == 2) {
			textPainter = ArabicCodec3.getInstance();
		} else {
			textPainter = ArabicCodec.getInstance();
		}

		if (AppSettings.variant == 2) {
			basePath = basePath + "/2";
		}

		screenWidth = AppViewer.getScreenWidth();
		screenHeight = AppViewer.getScreenHeight();

		centerLabel = BitmapUtils.loadImage(basePath + "/co2.bin");
		if (AppConfig.scaled) {
			// Scales the label to half the screen width. With a 480 px screen and a 120 px image
			// the scale is 2.
			float scale = (float) (screenWidth / 2) / centerLabel.getWidth();
			centerLabel = BitmapUtils.scaleImage(centerLabel, scale);
		}
	}

	/**
	 * Folder of the menu images.
	 */
	private String basePath = "/menu";

	final void layoutItems(int rotation) {
		// Shifts by 90 degrees so that zero rotation puts item 0 at the top of the screen, where
		// sine is most negative.
		rotation -= 90;
		final float anglePerItem = (float) (360.0 / itemImages.length);
		int X = screenWidth / 2;
		int Y = screenHeight - 15;
		int orbit = 80;
		if (AppSettings.variant == 2) {
            orbit = 125;
        }
		if (AppConfig.scaled) {
			// In scaled mode the orbit comes from the image sizes rather than the fixed 80 or 125
			// radius.
			orbit = (centerImage.getHeight() - itemImages[0].getWidth()) - (centerImage.getHeight() / 15);
		}
		int topmostY = Integer.MAX_VALUE;
		for (int i = 0; i < itemImages.length; i++) {
			// Uses 3.14 rather than Math.PI, so the angles are slightly off from exact degrees.
			int item_left = X + (int) (orbit * Math.cos((rotation + (i * anglePerItem)) * 3.14 / 180));
			int item_top = Y + (int) (orbit * Math.sin((rotation + (i * anglePerItem)) * 3.14 / 180));
			if (AppConfig.scaled) {
				item_left -= itemImages[i].getWidth() / 2;
				item_top -= itemImages[i].getHeight() / 2;
			}
			// the item nearest to the top of the screen is the selected one
			if (topmostY > item_top) {
				selected = i;
				topmostY = item_top;
			}
			view.drawItem(itemImages[i], item_left, item_top, 3);
			// Each item is flagged so that the next frame's removeFlagged clears it before it is
			// laid out again.
			view.markLastRemoved();
		}
	}

	public final void drawCenter() {
		int X = screenWidth / 2;
		if (AppConfig.scaled) {
			X -= centerLabel.getWidth() / 2;
		}
		view.drawItem(centerLabel, X, screenHeight - 15, 17);
	}

	public final void show() {
		if (!loaded) {
			// Each item is scaled to a twelfth of the screen width, which is 40 px on a 480 px
			// screen.
			int itemWidth = screenWidth / 12;
			itemImages = new ScalableBitmap[itemCount];
			for (int i = 0; i < itemCount; i++) {
				itemImages[i] = BitmapUtils.loadImage(basePath + "/" + i + ".bin");
				if (AppConfig.scaled) {
					float scale = (float) itemWidth / itemImages[i].getWidth();
					itemImages[i] = BitmapUtils.scaleImage(itemImages[i], scale);
				}
			}
			centerImage = BitmapUtils.loadImage(basePath + "/com.bin");
			handleImage = BitmapUtils.loadImage(basePath + "/ha.bin");
			if (AppConfig.scaled) {
				float scale = (float) (screenWidth / 2) / handleImage.getWidth();
				handleImage = BitmapUtils.scaleImage(handleImage, scale);
				// The center image is scaled to two thirds of the screen width, truncated to an
				// int.
				scale = (float) ((int) ((float) screenWidth / 1.5)) / centerImage.getWidth();
				centerImage = BitmapUtils.scaleImage(centerImage, scale);
			}
			loaded = true;
		}

		// The slide-up distance is the center image height less the 15 px bottom margin.
		EasedTimer timer = new EasedTimer(300, centerImage.getHeight() - 15);
		int X = screenWidth / 2;
		if (AppConfig.scaled) {
			X -= centerImage.getWidth() / 2;
		}
		int Y = screenHeight - 15;
		// The loop runs while running is true, so the animation depends on how EasedTimer sets
		// that flag.
		while (timer.running) {
			timer.update();

			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}

			view.drawItem(centerImage, X, Y - timer.value, 17);
			invalidateView();
		}
		view.drawItem(centerImage, X, Y - timer.target, 17);
		drawLabel();

		final float anglePerItem = (float) (360.0 / itemImages.length);
		layoutItems((int) (anglePerItem * rotation));
		invalidateView();
	}

	public final void hide() {
		if (!loaded) {
			return;
		}
		// Any running spin is stopped first so that it does not draw over the hide animation.
		requestStop();

		int X, Y;
		Interpolator timer = new Interpolator(centerImage.getHeight() - 15);
		X = screenWidth / 2;
		if (AppConfig.scaled) {
			X -= centerImage.getWidth() / 2;
		}
		Y = screenHeight - 15;
		while (timer.running) {
			timer.update();

			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
			// The value is inverted so the center image slides down from its raised position.
			int value = timer.target - timer.value;
			stage.draw(view);
			view.removeFlagged();
			view.drawItem(centerImage, X, Y - value, 17);
			view.markLastRemoved();
			invalidateView();
		}
		stage.draw(view);
		view.removeFlagged();
		view.drawItem(centerImage, X, Y, 17);
		view.markLastRemoved();
		invalidateView();
	}

	public final void spinForward() {
		if (!loaded) {
			return;
		}
		// Waits for any previous spin to end before a new one starts, so only one spin thread runs
		// at a time.
		requestStop();
		// busy is set before the thread starts so a following requestStop waits for this spin.
		busy = true;
		new Thread(new RingRotateTask(this)).start();
	}

	public final void spinBackward() {
		if (!loaded) {
			return;
		}
		requestStop();
		busy = true;
		new Thread(new RingRotateBackTask(this)).start();
	}

	final void requestStop() {
		stopRequested = true;
		// Polls every 10 ms. If it is called on the thread that must clear busy, it never returns.
		while (busy) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
		}
		stopRequested = false;
	}

	/**
	 * Returns the index of the item at the top of the ring.
	 * @return the selected index
	 */
	public final float getSelected() {
		// The int index is widened to float on return.
		return selected;
	}

	final void drawLabel() {
		// encoded labels, one per menu item
		final short[][] labels;
		if (MapConfig.formatVersion == 0) {
			labels = new short[][]{{169, 67, 114, 130, 169, 93}, {119, 130, 65, 101, -2, 71, 122, 48, 130},
					{161, 168, 49, 168, 69, -2, 71, 122, 48, 130}, {141, 132, 93, -2, 71, 122, 48, 130},
					{149, 122, 156, 148, 64}, {137, 130, 65, 151}, {67, 70, 168, 49, 120, -2, 67, 86, 168, 109},
					{149, 128, 45, 48, 168, 159, -2, 71, 82, 168, 69}, {169, 131, 123, 168, 77, -2, 71, 82, 168, 69}};
		} else {
			labels = new short[][]{{169, 67, 114, 130, 169, 93}, {149, 122, 156, 148, 64}, {137, 130, 65, 151},
					{149, 128, 45, 48, 168, 159, -2, 71, 82, 168, 69}, {67, 70, 168, 49, 120, -2, 67, 86, 168, 109},
					{169, 131, 123, 168, 77, -2, 71, 82, 168, 69}};
		}

		// The label sits at the top edge of the center image.
		int labelY = screenHeight - centerImage.getHeight();
		if (AppConfig.scaled) {
			view.removeDrawnTexts();
			// selected indexes labels directly, so it must stay below the label count for the
			// current format.
			view.addText(screenWidth / 2, labelY, TextDecoder.decode(labels[selected]).toString(), screenWidth / 25);
		} else {
			// Outside scaled mode only the width is computed, and nothing is drawn here.
			textPainter.computeWidth(labels[selected]);
		}
	}

	final void invalidateView() {
		if (AppConfig.scaled) {
			// postInvalidate is used because this runs on spin and caller threads, not only the UI
			// thread.
			view.postInvalidate();
		}
	}
}
