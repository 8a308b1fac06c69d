package sama.framework.datepicker;

/**
 * Text field built from label data alone, with no icon and no initial text.
 */
public class SimpleField extends TextField {
	public SimpleField(short[] data) {
		super(data);
	}
}
