/*
 * Selection field created with no option list and position -1.
 */
package sama.framework.datepicker;

public class DefaultChoiceField extends SelectedItemField {
	public DefaultChoiceField(String iconPath, short[] data) {
		super(iconPath, data, null, -1);
	}
}
