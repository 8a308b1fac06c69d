/*
 * A Portlet that sets up a background image and one command in its constructor, sized from the
 * view. Painting, commands and presses do nothing beyond the base class. The constructor also
 * encodes a message string and sizes a message rectangle inside a margin, 20 pixels from the top.
 */
package bookmap.pages;

import app.drawing.ScalableBitmap;

import sama.framework.app.Portlet;
import sama.framework.utils.Rect;
import sama.framework.graphics.BitmapUtils;
import sama.framework.script.ScriptLine;
import sama.framework.arabic.ShortTableCodecV2;
import sama.framework.datepicker.Labels;

public class NotFitPage extends Portlet {

	private static int margin = 1;

	private int contentWidth;

	private ScalableBitmap backImage;

	private Labels messageForm;

	public NotFitPage() {
		this.contentWidth = getViewWidth();
		this.backImage = BitmapUtils.loadImage("/back.png");
		this.showHeader = false;
		short[] text = { 133, 126, 61, 147 };
		addCommand(new ScriptLine(1, text), 0);
		// The default command reuses index 1, so it triggers the same action as the added command.
		setDefaultCommand(new ScriptLine(1, text));
		ShortTableCodecV2
				.getInstance()
				.encodeString("\u0627\u06cc\u0646 \u0646\u0633\u062e\u0647 \u0627\u0632 \u0628\u0631\u0646\u0627\u0645\u0647 \u0646\u0633\u062e\u0647 \u062f\u0645\u0648 \u0645\u06cc \u0628\u0627\u0634\u062f \u0648 \u0641\u0642\u0637 \u062f\u0631 \u06af\u0648\u0634\u06cc \u0647\u0627\u06cc \u0628\u0627 \u0627\u0628\u0639\u0627\u062f 240 \u062f\u0631 320 \u06a9\u0627\u0631 \u0645\u06cc \u06a9\u0646\u062f.");
		int msgY = 20;
		// The width loses the margin on each side. The height also loses the 20-pixel top offset
		// and one more pixel; for example, a 320-pixel view gives 320 - 2 - 1 - 20 = 297.
		int msgW = this.contentWidth - 2 * margin;
		int msgH = (getViewHeight() - 2 * margin - 1 - 20);
		Rect msgRect = new Rect(margin, msgY, msgW, msgH);
		this.messageForm = new Labels();
	}

	@Override
	public final void paintContent() {
	}

	@Override
	public final void onCommand(ScriptLine command) {
	}

	@Override
	public final boolean pointerPressed(int x, int y) {
		return super.pointerPressed(x, y);
	}

	@Override
	public final boolean pointerReleased(int x, int y) {
		// The release is always reported as handled, whatever the base class returns.
		super.pointerReleased(x, y);
		return true;
	}

}
