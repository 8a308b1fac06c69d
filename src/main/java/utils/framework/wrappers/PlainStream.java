package utils.framework.wrappers;

import sama.framework.app.Command;
import sama.framework.datepicker.ButtonField;

/**
 * Final wrapper that passes the button's id, icon path, stream and command to ButtonField unchanged.
 */
public final class PlainStream extends ButtonField {

    public PlainStream(int id, String iconPath, short[] stream, Command command) {
        super(id, iconPath, stream, command);
    }
}
