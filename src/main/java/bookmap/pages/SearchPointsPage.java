/*
 * Point search that reports back to a caller portlet. Index 1 closes the page and refreshes the
 * map when the caller is a MapViewerPage. Index 2 works only if the menu has rows: it shows the
 * map and zooms it to the selected row's id.
 */
package bookmap.pages;

import android.os.Bundle;

import exir.pageManager.ExirMapPage;

import sama.framework.app.Portlet;
import sama.framework.script.ScriptLine;

public class SearchPointsPage extends SearchIndexPage {

	private Portlet callerPortlet;

	public SearchPointsPage() {
		super();
	}

	/**
	 * Only this constructor sets callerPortlet, which onCommand reads for both commands.
	 */
	public SearchPointsPage(final short[] buffer, Portlet callerPortlet) {
		title = new short[] { 165, 136, 118, 50, -2, 169, 129, -2, 67, 168, 73,
				-2, 71, 82, 168, 69, -2, 32 };
		this.buffer = buffer;
		this.callerPortlet = callerPortlet;
	}

	public final void onCommand(final ScriptLine command) {
		switch (command.getIndex()) {
		case 1:
			close();
			// The test compares exact classes, so a caller that is a subclass of MapViewerPage
			// gets no refresh.
			if (callerPortlet.getClass() == MapViewerPage.class)
				ExirMapPage.getInstance().refresh();
			break;
		case 2:
			if (menu.size() != 0) {
				close();
				int id = menu.selectedRow().id;
				MapViewerPage mapViewer = ExirMapPage.getInstance();
				if (!mapViewer.mapReady)
					mapViewer.rebuildMap();
				// returnPage is set only when the caller's class is exactly ExirMapPage.
				if (callerPortlet.getClass() == ExirMapPage.class)
					mapViewer.returnPage = this;
				mapViewer.refresh();
				ExirMapPage.getInstance().setZoom(id);
			}
			break;
		}
	}

	@Override
	protected final void afterLayout() {
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
