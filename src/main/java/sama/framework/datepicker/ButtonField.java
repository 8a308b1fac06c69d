/*
 * Form element that shows one Button. The button's id is the field index, its label is decoded
 * from the field data, and an optional icon is loaded from assets and drawn on its right. A click
 * goes to a ButtonClickListener, which selects the item in the owning form and runs a script line.
 */
package sama.framework.datepicker;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.IOException;

import connectivity.TextDecoder;

import sama.framework.app.Command;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.graphics.BitmapUtils;

public class ButtonField extends FormElement {
	private Button button;
	// Name of associated bitmap file
	private String path;
	private Command command;
	
	public ButtonField(int index, String iconPath, short[] data, Command command) {
		super(data);
		this.index = index;
		// A null path becomes empty so the startsWith check below cannot throw.
		if (iconPath == null)
			iconPath = "";
		
		// Strips one leading slash to give an asset-relative path; for example "/icons/ok.png"
		// becomes "icons/ok.png".
		this.path = iconPath.startsWith("/") ? iconPath.substring(1, iconPath.length()) : iconPath;
		this.command = command;
	}

	@Override
	public final void attach(TransparentFormPortlet form, LinearLayout container) {
		button = new Button(form);
		// The id is the form index, which ButtonClickListener reads back to select this item.
		button.setId(index);
		button.setGravity(Gravity.RIGHT);
		Drawable d = null;
		try {
			// If loading fails, the stack trace is printed and the button is shown without an
			// icon.
			d = BitmapUtils.loadDrawable(path, form.getAssets());
		} catch (IOException e) {
			e.printStackTrace();	
		}
		button.setPadding(3, 1, 3, 1);
		// The icon sits on the right side only; null leaves that side empty.
		button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		button.setCompoundDrawablePadding(5);
		// attach a click listener to the created button to listen for clicks...
		button.setOnClickListener(new ButtonClickListener(this, form));
		// The label comes from decoding the short array passed to the constructor.
		button.setText(TextDecoder.decode(data));
		container.addView(button);
	}
}
