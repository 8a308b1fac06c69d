/*
 * Lets the user pick a start and an end from two spinners, then sets that route on the map page's
 * renderer. On the command with index 2 it also selects the renderer's current node. The spinner
 * labels and entries are fixed glyph arrays. The renderer is taken from the map page when this
 * form object is created.
 */
package bookmap.pages;

import app.drawing.ScalableBitmap;

import bookmap.map.MapRenderer;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.datepicker.SpinnerField;
import sama.framework.ui.list.ItemList;

public class RouteTypePage extends TransparentFormPortlet {

	private SpinnerField startSelector;
	private SpinnerField endSelector;
	// The route is set on the map page's renderer.
	private MapRenderer routeController = ExirMapPage.getInstance().mapView;

	@Override
	protected final void buildLayout() {
		lastEvent = new ScriptLine(1,
				TextEncoder.instance.getGlyphs(13));
		ScriptLine nextEvent = new ScriptLine(2,
				new short[] { 169, 135, 169, 71, 60, 23, 23, 23 });
		addCommand(lastEvent, 0);
		addCommand(nextEvent, 1);
	}

	@Override
	protected final void populateForm(ItemList form) {
		ScalableBitmap bitmap = null;
		// When utils is absent, the bitmap stays null and both spinners are built with null.
		if (utils != null) {
			bitmap = utils.bitmap;
		}
		Vector startEntries = new Vector();
		startEntries.addElement(new short[] { 79, 130, 169, 91, 48, 82, 50 });
		startEntries.addElement(new short[] { 71, 156, 66, 50 });
		// Each spinner starts at entry 0. The start spinner has two entries and the end spinner
		// three, so the selected positions run 0–1 and 0–2.
		startSelector = new SpinnerField(null, new short[] { 67, 70, 168, 49,
				120, -2, 71, 122, 48, 130 }, startEntries, 0, bitmap);

		Vector endEntries = new Vector();
		endEntries.addElement(new short[] { 99, 70, 64, 71, 50 });
		endEntries.addElement(new short[] { 175, 87, 168, 49, 168, 69 });
		endEntries.addElement(new short[] { 165, 168, 67, 64, 169, 69 });
		endSelector = new SpinnerField(null, new short[] { 67, 64, 101, -2, 71,
				122, 48, 130, -2, 59, 168 }, endEntries, 0, bitmap);

		form.addItem(startSelector);
		form.addItem(endSelector);
	}

	@Override
	public final void onCommand(ScriptLine command) {
		// Only index 2 acts here; index 1, used by lastEvent, does nothing in this method.
		switch (command.getIndex()) {
		case 2:
			// setRoute takes the end position first and the start position second. The route is
			// then selected through currentNode.
			routeController.setRoute(endSelector.spinner.getSelectedItemPosition(), startSelector.spinner.getSelectedItemPosition());
			routeController.select(routeController.currentNode);
			break;
		}
	}
}
