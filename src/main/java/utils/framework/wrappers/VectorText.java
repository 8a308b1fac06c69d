/*
 * Subclasses SelectedItemField, forwarding icon path, stream, options vector and position to its
 * constructor.
 */
package utils.framework.wrappers;

import java.util.Vector;

import sama.framework.datepicker.SelectedItemField;

public class VectorText extends SelectedItemField {

    public VectorText(String iconPath, short[] stream, Vector options, int position) {
        super(iconPath, stream, options, position);
    }
}
