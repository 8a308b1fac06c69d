package utils.framework.wrappers;

import sama.framework.datepicker.DefaultChoiceField;

/**
 * Wrapper that passes the name and stream to DefaultChoiceField unchanged.
 */
public class SimpleText extends DefaultChoiceField {
    public SimpleText(String s, short[] stream) {
        super(s, stream);
    }
}
