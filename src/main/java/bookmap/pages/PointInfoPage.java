/*
 * A content page for one map node. A close command is always added, and a second command with
 * index 2 is added only when the node's detail text is not empty. Command 1 goes back.
 */
package bookmap.pages;

import bookmap.map2.Node;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;

public class PointInfoPage extends TransparentContentPortlet {
	private Node point;

	@Override
	protected final void initCommands() {
		this.closeCommand = new ScriptLine(1, TextEncoder.instance.getGlyphs(13));
		// point, its info and the detail text must all be set before initCommands runs.
		// compareTo("") returns zero only for an empty string.
		if (this.point.info.detail.compareTo("") != 0) {
			addCommand(new ScriptLine(2, new short[] { 157, 70, 168, 125, -2, 165, 168,
					-2, 157, 74, 90, 68 }), 1);
		}
		addCommand(this.closeCommand, 0);
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {
		case 1:
			goBack();
			break;
		default:
			break;
		}
	}
}
