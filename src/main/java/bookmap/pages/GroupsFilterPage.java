/*
 * A search-index page for map groups. Command 1 goes back, and command 2 goes back and then opens
 * the point list of the selected group.
 */
package bookmap.pages;

import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;

import sama.framework.script.ScriptLine;

public class GroupsFilterPage extends SearchIndexPage {

	public GroupsFilterPage() {
		super();
		title = new short[] { 67, 70, 168, 49, 120, -2, 71, 82, 168, 67, 58, 168,
				51, -2, 137, 168, 117 };
	}

	@Override
	protected final void onClose() {
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {
		case 1:
			goBack();
			break;
		case 2:
			// Command 2 acts only when the menu has entries.
			if (this.menu.size() != 0) {
				goBack();
				// The row id is the key for getRecord, and a missing record skips opening the
				// point list.
				int i = this.menu.selectedRow().id;
				MapGroup group = (MapGroup) MapGroupList.load().getRecord(i);
				if (group != null) {
					this.menu.selectedRow().loadSamples();
					int index = group.groupId;

					new PointsListPage(this, index);

				}
			}
			break;
		default:
			break;
		}
	}
}
