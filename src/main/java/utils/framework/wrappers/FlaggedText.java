/*
 * Subclasses NumberField, passing icon path, stream, value buffer, image and flag straight to its
 * constructor.
 */
package utils.framework.wrappers;

import app.drawing.ScalableBitmap;
import sama.framework.datepicker.NumberField;

public class FlaggedText extends NumberField {

    public FlaggedText(String iconPath, short[] stream, StringBuffer value, ScalableBitmap image, boolean flag) {
        super(iconPath, stream, value, image, flag);
    }
}
