/*
 * Lists the nodes whose title contains the search text passed in by the search page. When a row is
 * chosen, it closes both pages and zooms the map to the chosen entry. onCreate reads the
 * "lastPage" and "searchText" extras before buildList, because onListReady filters by searchText
 * and onCommand finishes previousPage.
 */
package bookmap.pages;

import android.content.Intent;
import android.os.Bundle;

import bookmap.map2.Node;
import bookmap.map2.NodeList;

import connectivity.IntentExtraReader;

import exir.pageManager.ExirListviewPage;
import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ListViewModel;
import sama.framework.ui.model.TextEntry;

public class AndroidSResultPage extends TransparentListPortlet {
	/**
	 * The search page that opened this list; it is finished together with this page when a row is
	 * chosen.
	 */
	private TransparentFormPortlet previousPage;
	private String searchText;

	@Override
	protected final void initCommands() {
		ScriptLine screenScript = new ScriptLine(1, TextEncoder.instance
				.getGlyphs(33));
		addCommand(screenScript, 1);
		setDefaultCommand(screenScript);
	}

	@Override
	protected final void onListReady(ListViewModel listModel) {
		listModel.setEnabled(false);
		Vector nodes = NodeList.getInstance().getNodes();
		int i = 0;
		int j = nodes.size();
		while (i < j) {
			Node node = (Node) nodes.elementAt(i);
			// Public nodes have no info and so no title to match.
			String title = node.info == null ? null : node.info.title;
			// Matching is a case-sensitive substring test, and a null search text lists nothing.
			if ((this.searchText != null) && (title != null)
					&& (title.indexOf(this.searchText) >= 0)) {
				// The row id is the node's position in the node list, not the node's id; for
				// example, the third node gives id 2, which onCommand passes to setZoom.
				TextEntry item = new TextEntry(i, title);
				listModel.addRow(item);
			}
			i++;
		}
	}

	@Override
	public final void onCommand(ScriptLine command) {
		TextEntry selectedRow = this.controller.selectedRow();
		// Nothing happens when no row is selected.
		if (selectedRow != null) {
			this.previousPage.finish();
			finish();
			int id = selectedRow.id;
			ExirMapPage.getInstance().setZoom(id);
			ExirMapPage.getInstance().refresh();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Pending saved state is restored before the extras are read and the list is built.
		if (ExirListviewPage.pendingState != null) {
			restoreState(ExirListviewPage.pendingState);
		}
		showHeader = true;
		IntentExtraReader reader = getExtras();
		this.previousPage = ((TransparentFormPortlet) reader
				.lookup("lastPage"));
		Intent intent = reader.intent;
		this.searchText = intent.getStringExtra("searchText");
		buildList(bundle);
	}
}
