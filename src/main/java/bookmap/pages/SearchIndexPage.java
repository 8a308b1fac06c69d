/*
 * Base page for searches. Each layout resets menu to null, adds a command with index 1 and a
 * search command with index 2, and makes the search command the soft key. Pointer presses and
 * releases go to the base portlet first. close is final and empty, so calling close() on this page
 * or a subclass runs no other close logic.
 */
package bookmap.pages;

import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ListViewModel;

public class SearchIndexPage extends TransparentPortlet {

	protected ListViewModel menu;
	private ScriptLine searchCommand;
	private ScriptLine cancelCommand;

	protected short[] title;

	public SearchIndexPage() {
		super('\0');
		focused = false;
		// Subclasses may replace title after this constructor has run.
		this.title = TextEncoder.instance.getGlyphs(41);
	}

	@Override
	protected final void buildLayout() {
		// Every layout pass clears the list before the lines are added.
		menu = null;
		final short[] headerText = TextEncoder.instance.getGlyphs(13);
		final short[] buttonText = TextEncoder.instance.getGlyphs(38);

		addCommand(new ScriptLine(1, headerText), 0);

		searchCommand = new ScriptLine(2, buttonText);
		cancelCommand = new ScriptLine(2,
				TextEncoder.instance.getGlyphs(33));
		addCommand(searchCommand, 1);
		setSoftKey(searchCommand);
	}

	public void onCommand(final ScriptLine command) {
		switch (command.getIndex()) {
		case 2:
			if (menu.size() == 0) {
			}
			break;
		}
	}

	public final boolean onPointerPressed(final int xPressed, final int yPressed) {
		boolean handled = false;
		// Base handling comes first. The menu branch runs only when the base portlet did not take
		// the press, menu is set, and the point lies inside this page's bounds.
		if (super.onPointerPressed(xPressed, yPressed)) {
			handled = true;
		} else if (menu != null && getBounds().contains(xPressed, yPressed)) {
			if (super.onPointerPressed(xPressed, yPressed)) {
				handled = true;
			} else {
				menu.size();
			}
		}
		return handled;
	}

	public final boolean onPointerReleased(final int xReleased,
			final int yReleased) {
		if (!super.onPointerReleased(xReleased, yReleased)
				&& getBounds().contains(xReleased, yReleased)) {
		}
		// The release is reported as handled whatever the base portlet or the bounds check
		// returned.
		return true;
	}

	@Override
	public final void close() {
	}

}
