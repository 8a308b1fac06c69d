/*
 * Subclasses TextField with two constructors that forward icon path, stream, text buffer and image
 * to the matching superclass constructors.
 */
package utils.framework.wrappers;

import app.drawing.ScalableBitmap;
import sama.framework.datepicker.TextField;

public class TextLoader extends TextField {

    private static ScalableBitmap shared_stream = null;

    public TextLoader(String iconPath, short[] stream, StringBuffer text, ScalableBitmap image) {
        super(iconPath, stream, text, image);
    }

    public TextLoader(String iconPath, short[] stream, StringBuffer text, ScalableBitmap image, byte flags) {
        super(iconPath, stream, text, image, (byte) 0);
    }
}
