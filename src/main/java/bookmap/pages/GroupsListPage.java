/*
 * Lists the map groups with an icon each. Choosing a row opens the group's point list, or its step
 * editor in edit mode. Command 0 does nothing, and any other command acts on the selected row.
 */
package bookmap.pages;

import bookmap.map2.MapConfig;
import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;

import java.util.Vector;

import sama.framework.app.AppSettings;
import sama.framework.app.transparentPortlet.TransparentListPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.ui.list.ListViewModel;
import sama.framework.ui.model.TextEntry;

public class GroupsListPage extends TransparentListPortlet {
	/**
	 * When true, group 0 is left out of the list, and a selection opens GroupEditPage instead of
	 * PointsListPage.
	 */
	private boolean editMode;

	@Override
	protected final void initCommands() {
		addCommand(new ScriptLine(0, TextEncoder.instance.getGlyphs(13)), 0);
		addCommand(new ScriptLine(1, TextEncoder.instance.getGlyphs(1)), 1);
		setDefaultCommand(new ScriptLine(1, TextEncoder.instance.getGlyphs(1)));
	}

	@Override
	protected final void onListReady(ListViewModel listModel) {
		listModel.setEnabled(true);
		Vector groups = MapGroupList.load().getAllRecords();
		String defaultIcon = null;
		// Group 0 uses a fixed icon only on a flipped map; otherwise its icon path is null.
		if (MapConfig.getInstance().flipped) {
			if (AppSettings.scale == 2) {
				defaultIcon = "/ps/im/d_34.bin";
			} else {
				defaultIcon = "/ps/im/d_17.bin";
			}
		}
		int size = groups.size();
		for (int index = 0; index < size; index++) {
			MapGroup group = (MapGroup) groups.elementAt(index);
			if (editMode && group.groupId == 0)
				continue;
			String styleSuffix = AppSettings.scale == 2 ? "34.bin" : "17.bin";
			// For example, group 7 at scale 1 gives "/ps/i/7_17.bin".
			String resourceName = "/ps/i/" + group.groupId + "_" + styleSuffix;
			if (group.groupId == 0) {
				resourceName = defaultIcon;
			}
			// The row id is the groupId, which onCommand later uses as the lookup key.
			TextEntry item = new TextEntry(group.groupId, resourceName, null,
					group.name, (byte) 0);
			listModel.addRow(item);
		}
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {
		case 0:
			return;
		default:
		}

		// A groupId that getRecord cannot find returns without opening any page.
		int selectedId = this.controller.selectedRow().id;
		MapGroup selectedGroup = (MapGroup) MapGroupList.load().getRecord(selectedId);
		if (selectedGroup == null) {
			return;
		}
		if (editMode) {
			this.controller.selectedRow().loadSamples();
			new GroupEditPage(this, selectedGroup);
		} else {
			this.controller.selectedRow().loadSamples();
			int groupId = selectedGroup.groupId;
			new PointsListPage(this, groupId);
		}
	}

	@Override
	protected final void onClose() {
	}

}
