/*
 * Builds a form with one two-choice spinner per map group, so the user can mark each group
 * complete or not in one pass, then writes the choices back to the group list. populateForm loads
 * the groups into the groups field and adds one field per group in the same order, so onCommand
 * can pair form item k with group k. Command 1 updates every group and saves the list. Both
 * commands 0 and 1 refresh the map when the parent is the map page.
 */
package bookmap.pages;

import bookmap.map2.MapConfig;
import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.AppSettings;
import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.arabic.ArabicShaper;
import sama.framework.text2.TextEncoder;
import sama.framework.datepicker.SpinnerField;
import sama.framework.ui.list.ItemList;

public class AllGroupsEditPage extends TransparentFormPortlet {
	private static final short[] encodedBytes = { 157, 66, 102, 48, 70, 168,
			159, -2, 67, 70, 168, 49, 120, -2, 67, 86, 118, 60 };
	/**
	 * Groups in the order their spinners were added; set by populateForm and read index by index
	 * in onCommand.
	 */
	private Vector groups;
	private final Portlet parentPage;

	/**
	 * Android builds the page without arguments; it is opened from the map page.
	 */
	public AllGroupsEditPage() {
		this(ExirMapPage.getInstance());
	}

	public AllGroupsEditPage(Portlet parent) {
		super((byte) 0);
		this.parentPage = parent;
	}

	@Override
	protected final void initCommands() {
		addCommand(new ScriptLine(0, TextEncoder.instance.getGlyphs(13)), 0);
		addCommand(new ScriptLine(1, TextEncoder.instance.getGlyphs(19)), 1);
	}

	@Override
	protected final void populateForm(ItemList itemList) {
		Vector options = new Vector();
		short[] firstOption = { 95, 48, 130, -2, 91, 98, 168, 77 };
		options.addElement(firstOption);
		short[] secondOption = { 91, 98, 168, 77 };
		options.addElement(secondOption);
		ArabicShaper shaper = ArabicShaper.getInstance();
		groups = MapGroupList.load().getAllRecords();
		String defaultIcon = null;
		// The default icon is set only on a flipped map, so otherwise group 0 gets a null icon
		// path.
		if (MapConfig.getInstance().flipped) {
			if (AppSettings.scale == 2)
				defaultIcon = "/ps/im/d_34.bin";
			else
				defaultIcon = "/ps/im/d_17.bin";
		}
		int i = groups.size();
		for (int j = 0; j < i; j++) {
			MapGroup group = (MapGroup) groups.elementAt(j);
			// For example, group 5 at scale 2 gives "/ps/i/5_34.bin".
			String iconPath = "/ps/i/" + group.groupId + "_"
					+ (AppSettings.scale == 2 ? "34.bin" : "17.bin");
			if (group.groupId == 0) {
				iconPath = defaultIcon;
			}
			// Spinner position 1 means the group has all steps, and position 0 means it does not.
			boolean complete = group.hasAllSteps();
			SpinnerField field = new SpinnerField(iconPath,
					shaper.encodeString(group.name), options,
					complete ? 1 : 0, null);
			itemList.addItem(field);
		}
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {
		case 0:
			if (parentPage.getClass() == ExirMapPage.class)
				ExirMapPage.getInstance().refresh();
			break;
		case 1:
			// The loop bound is the form size, which relies on form item k matching group k.
			int j = this.form.size();
			for (int k = 0; k < j; k++) {
				MapGroup group = (MapGroup) this.groups.elementAt(k);
				group.steps = null;
				// Position 0 clears the steps with empty text, and any other position sets all
				// three steps. steps is nulled first so that parseSteps rebuilds it from the new
				// text.
				group.stepsText = ((SpinnerField) this.form.itemAt(k)).spinner
						.getSelectedItemPosition() == 0 ? "" : "1,2,3";
				group.parseSteps();
				MapGroupList.load().update(group);
			}
			// The list is saved once, after every group has been updated.
			MapGroupList.load().save();
			if (this.parentPage.getClass() == ExirMapPage.class)
				ExirMapPage.getInstance().refresh();
			break;
		}
	}

	@Override
	protected final void onClose() {
	}

}
