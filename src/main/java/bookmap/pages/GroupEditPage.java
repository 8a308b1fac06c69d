/*
 * Edits which of three steps one map group has, using a two-choice spinner per step, and saves the
 * result as the group's comma-separated steps text. populateForm sets each spinner from
 * hasStep(1), hasStep(2) and hasStep(3). Command 1 reads the spinners back, rebuilds the steps,
 * updates the group in the list and saves the list.
 */
package bookmap.pages;

import bookmap.map2.MapGroup;
import bookmap.map2.MapGroupList;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.script.ScriptLine;
import sama.framework.text2.TextEncoder;
import sama.framework.datepicker.SpinnerField;
import sama.framework.ui.list.ItemList;

public class GroupEditPage extends TransparentFormPortlet {
	private SpinnerField optionOne;
	private SpinnerField optionTwo;
	private SpinnerField optionThree;
	private final Portlet parentPage;
	/**
	 * The group being edited; onCommand changes it in place.
	 */
	private final MapGroup group;

	public GroupEditPage(GroupsListPage parent, MapGroup group) {
		super((byte) 0);
		this.parentPage = parent;
		this.group = group;
	}

	@Override
	protected final void initCommands() {
		addCommand(new ScriptLine(0, TextEncoder.instance.getGlyphs(13)), 0);
		addCommand(new ScriptLine(1, TextEncoder.instance.getGlyphs(19)), 1);
	}

	@Override
	protected final void populateForm(ItemList itemList) {
		Vector options = new Vector();
		short[] stepOneLabel = { 67, 70, 168, 49, 120, -2, 135, 131, -2,
				165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 83, 64, 145, 84 };
		short[] stepTwoLabel = { 67, 70, 168, 49, 120, -2, 135, 131, -2,
				165, 128, 131, 79, 66, 70, 168, 49, 50, -2, 71, 156, 64, 123,
				108 };
		short[] stepThreeLabel = { 67, 70, 168, 49, 120, -2, 135, 131, -2, 165,
				128, 131, 79, 66, 70, 168, 49, 50, -2, 165, 128, 131, 81 };
		short[] firstOption = { 95, 48, 130, -2, 91, 98, 168, 77 };
		options.addElement(firstOption);
		short[] secondOption = { 91, 98, 168, 77 };
		options.addElement(secondOption);
		// Position 1 means the step is present and position 0 means it is absent. All three
		// spinners share the same options vector.
		int checked = this.group.hasStep(1) ? 1 : 0;
		this.optionOne = new SpinnerField(null, stepOneLabel, options,
				checked, null);
		itemList.addItem(this.optionOne);
		checked = this.group.hasStep(2) ? 1 : 0;
		this.optionTwo = new SpinnerField(null, stepTwoLabel, options,
				checked, null);
		itemList.addItem(this.optionTwo);
		checked = this.group.hasStep(3) ? 1 : 0;
		this.optionThree = new SpinnerField(null, stepThreeLabel, options,
				checked, null);
		itemList.addItem(this.optionThree);
	}

	@Override
	public final void onCommand(ScriptLine command) {
		switch (command.getIndex()) {

		case 1:
			// Each chosen step is appended with a leading comma, and the first character is
			// dropped afterwards. For example, steps 1 and 3 give ",1,3", which becomes "1,3",
			// while choosing none leaves "".
			StringBuffer selectedSteps = new StringBuffer();
			if (this.optionOne.spinner.getSelectedItemPosition() == 1)
				selectedSteps.append(",1");
			if (this.optionTwo.spinner.getSelectedItemPosition() == 1)
				selectedSteps.append(",2");
			if (this.optionThree.spinner.getSelectedItemPosition() == 1)
				selectedSteps.append(",3");
			if (selectedSteps.length() > 0)
				selectedSteps = selectedSteps.deleteCharAt(0);
			// steps is cleared so that parseSteps rebuilds it from stepsText.
			this.group.steps = null;
			this.group.stepsText = selectedSteps.toString();
			this.group.parseSteps();
			// The change reaches storage only through update followed by save.
			MapGroupList.load().update(this.group);
			MapGroupList.load().save();
			break;
		}
	}

	@Override
	protected final void onClose() {
	}

}
