/*
 * Subclasses SpinnerField, forwarding icon path, stream, option vector, selected index and image
 * to the superclass constructor.
 */
package utils.framework.wrappers;

import java.util.Vector;

import app.drawing.ScalableBitmap;
import sama.framework.datepicker.SpinnerField;

public class IndexedList extends SpinnerField {

    public IndexedList(String iconPath, short[] stream, Vector v,
            int selectedIndex, ScalableBitmap image) {
        super(iconPath, stream, v, selectedIndex, image);
    }
}
