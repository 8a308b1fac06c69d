/*
 * Shows content with one command of index 1, which closes the page.
 */
package bookmap.pages;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;

public class RouteInfoPage extends TransparentContentPortlet {
	protected final void buildLayout() {
		lastEvent = new ScriptLine(1,
				TextEncoder.instance.getGlyphs(13));
		addCommand(lastEvent, 0);
	}

	public final void onCommand(ScriptLine command) {
		// Indexes other than 1 are ignored.
		switch (command.getIndex()) {
		case 1:
			close();
			break;
		}
	}
}
