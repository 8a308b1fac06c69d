/*
 * Subclasses DateField and adds getValueText, which builds a new StringBuffer from the toString of
 * the date returned by the superclass getDate.
 */
package utils.framework.wrappers;

import sama.framework.datepicker.DateField;
import sama.framework.datetime.DateValue;

import app.drawing.ScalableBitmap;

public class ScriptText extends DateField {

    public ScriptText(String iconPath, short[] stream, DateValue time, ScalableBitmap image) {
        super(iconPath, stream, time, image);
    }

    public final StringBuffer getValueText() {

        DateValue d = super.getDate();

        return new StringBuffer(d.toString());
    }
}
