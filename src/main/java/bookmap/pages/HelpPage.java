/*
 * A transparent content page with a static glyph array and a single command, index 1, added at
 * position 0. onCommand ignores every command.
 */
package bookmap.pages;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.script.ScriptLine;

public class HelpPage extends TransparentContentPortlet {
	private static short[] encodedText = { 131, 169, 59, 66, 70, 168, 51, -2,
			169, 123, 156, 90, 168, 135, 61, -2, 169, 129, -2, 67, 86, 118, 60 };

	public HelpPage() {
		super((byte) 0);
	}

	@Override
	protected final void initCommands() {
		short[] label = { 165, 168, 129, 79, 118, 158 };
		addCommand(new ScriptLine(1, label), 0);
	}

	@Override
	public final void onCommand(ScriptLine command) {
	}

}
