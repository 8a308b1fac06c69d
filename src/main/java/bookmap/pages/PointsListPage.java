/*
 * Lists the map points whose info code equals this page's type and zooms the shared map page onto
 * the one the user picks. onListReady walks the node list once, skips public nodes, and uses each
 * node's position in that list as the row id. onCommand passes that id to setZoom, so the ids
 * match only while the node list keeps the order it had when the rows were built.
 */
package bookmap.pages;

import bookmap.map2.Node;
import bookmap.map2.NodeList;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ListViewModel;
import sama.framework.ui.model.TextEntry;

public class PointsListPage extends TransparentListPortlet {
	private final Portlet parentPortlet;
	private final int type;

	public PointsListPage(Portlet parentPortlet, int type) {
		this.parentPortlet = parentPortlet;
		this.type = type;
	}

	@Override
	protected final void buildLayout() {
		addCommand(new ScriptLine(0,
				TextEncoder.instance.getGlyphs(13)), 0);
		addCommand(new ScriptLine(1,
				TextEncoder.instance.getGlyphs(33)), 1);
		setSoftKey(new ScriptLine(1,
				TextEncoder.instance.getGlyphs(1)));
	}

	@Override
	protected final void afterLayout() {
	}

	@Override
	protected final void onListReady(ListViewModel model) {
		model.setEnabled(false);
		Vector nodes = NodeList.getInstance().getNodes();
		int count = nodes.size();
		Node node;
		for (int i = 0; i < count; i++) {
			node = (Node) nodes.elementAt(i);
			// A node with type TYPE_PUBLIC is left out even when its code matches.
			if (node.type != Node.TYPE_PUBLIC && node.info.code == type)
				model.addRow(new TextEntry(i, node.info.title));
		}
	}

	@Override
	public final void onCommand(ScriptLine command) {
		// Index 0 stops here with no map action; any other index zooms to the selected row.
		if (command.getIndex() == 0)
			return;
		int id = controller.selectedRow().id;
		MapViewerPage mapViewer = ExirMapPage.getInstance();
		// The map is rebuilt only when it is not ready, and this happens before returnPage and the
		// zoom are set on it.
		if (!mapViewer.mapReady)
			mapViewer.rebuildMap();
		mapViewer.returnPage = this;
		ExirMapPage.getInstance().setZoom(id);
		ExirMapPage.getInstance().refresh();
	}
}
