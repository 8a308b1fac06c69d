/*
 * Final SimpleField subclass that only forwards its short array stream.
 */
package utils.framework.wrappers;

import sama.framework.datepicker.SimpleField;

public final class ShortReader extends SimpleField {

    public ShortReader(short[] stream) {
        super(stream);
    }
}
