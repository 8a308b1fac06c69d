/*
 * A single-field search form. Command 1 opens the result page with this page as "lastPage" and the
 * typed text as "searchText", and going back refreshes the map before the page closes. An
 * options-menu item with id 1 is added when the menu is created.
 */
package bookmap.pages;

import android.os.Bundle;
import android.view.Menu;

import connectivity.NamedValue;

import exir.pageManager.ExirFormPage;
import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.arabic.ArabicShaper;
import sama.framework.datepicker.TextField;
import sama.framework.ui.list.ItemList;

public class AndroidSearchPage extends TransparentFormPortlet {
	/**
	 * Holds the typed query, which is read when command 1 opens the results.
	 */
	private TextField inputField;

	public AndroidSearchPage() {
		super((byte) 0);
	}

	@Override
	protected final void populateForm(ItemList itemList) {
		String labelText = "\u062c\u0633\u062a\u062c\u0648\u06cc \u0646\u0642\u0637\u0647 : ";
		inputField = new TextField(null, ArabicShaper.getInstance().encodeString(labelText),
				new StringBuffer(""), null);
		itemList.addItem(inputField);
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {
		case 1:
			Vector args = new Vector();
			// Passing this page lets the result page finish it after a selection.
			args.addElement(new NamedValue("lastPage", this));
			NamedValue namedValue = new NamedValue("searchText",
					inputField.getInputText().toString());
			args.addElement(namedValue);
			AppViewer.show(new AndroidSResultPage(), this, args);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The refresh runs before the base back handling closes the page.
		ExirMapPage.getInstance().refresh();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// A pending saved form state is restored before the form is built.
		if (ExirFormPage.pendingState != null) {
			restoreState(ExirFormPage.pendingState);
		}
		showHeader = true;
		buildForm(bundle);
		setCaption("\u062c\u0633\u062a\u062c\u0648\u06cc \u0646\u0642\u0637\u0647");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "\u062c\u0633\u062a\u062c\u0648");
		return super.onCreateOptionsMenu(menu);
	}
}
