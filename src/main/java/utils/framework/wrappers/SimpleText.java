package utils.framework.wrappers;

import sama.framework.datepicker.DefaultChoiceField;

/**
 * Wrapper that passes the icon path and stream to DefaultChoiceField unchanged.
 */
public class SimpleText extends DefaultChoiceField {
    public SimpleText(String iconPath, short[] stream) {
        super(iconPath, stream);
    }
}
