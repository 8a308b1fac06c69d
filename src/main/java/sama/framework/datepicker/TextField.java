/*
 * Form element that shows a label TextView above a PlainEditText. The constructors store the icon
 * path with one leading slash removed, the initial text buffer, the label data and an icon. attach
 * builds both views, chooses masked or plain text input, applies the converter's typeface to the
 * label, adds the optional right-hand icon and the decoded label, then adds both views to the
 * container. getInputText returns a fresh copy of what the user typed. The Runnable and
 * Cancellable methods only clear the running flag and never request a stop.
 */
package sama.framework.datepicker;

import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import app.drawing.ScalableBitmap;

import connectivity.TextDecoder;
import widgets.PlainEditText;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.graphics.BitmapUtils;
import sama.framework.utils.animation.Cancellable;

public class TextField extends FormElement implements Runnable, Cancellable {
	public static String version;
	/**
	 * The static fields below are shared by every field; SpinnerField passes mode to its adapters.
	 */
	public static int defaultColor = 0xE0DFED;
	public static int mode = 1;
	public static int state2 = 0;
	public static Object overlay;
	protected TextView label;
	protected PlainEditText input;
	public String iconPath;

	private ScalableBitmap validator = null;
	
	private StringBuffer text;
	private StringBuffer pendingText = new StringBuffer();
	
	public int index2;
	public int itemId;
	/**
	 * Length limits default to 0 and Integer.MAX_VALUE, change only through their setters, and are
	 * not enforced in this class.
	 */
	public int minLength = 0;
	public int maxLength = Integer.MAX_VALUE;
	
	private short[] data2 = null;
	private static boolean busy = false;
	private Object lock = new Object();
	private FieldWorker worker = null;
	private boolean started = false;
	private Object monitor = new Object();
	private boolean finished = false;
	private boolean running = false;
	private short pendingCode = -1;
	private boolean visible = true;
	private boolean editable = false;
	private boolean password = false;
	
	/**
	 * Same as the four-argument constructor; the byte argument is ignored.
	 */
	public TextField(String iconPath, short[] data, StringBuffer buffer, ScalableBitmap icon, byte f2) {
		super(data);
		init(iconPath, data, buffer, icon);
	}
	
	public TextField(String iconPath, short[] data, StringBuffer buffer, ScalableBitmap icon) {
		super(data);
		init(iconPath, data, buffer, icon);
	}

	/**
	 * This constructor skips init, leaving iconPath and text null. attach still works, since the
	 * icon branch checks for null and setText(null) shows empty text. It sets finished when the
	 * static busy flag is on.
	 */
	public TextField(short[] data) {
		super(data);
		if (busy) {
			finished = true;
			return;
		}
	} 
	
	private void init(String iconPath, short[] data, StringBuffer buffer, ScalableBitmap icon) {
		// A null path becomes empty. One leading slash is then stripped, so "/img/a.png" becomes
		// "img/a.png".
		if (iconPath == null)
			iconPath = ""; 
		
		// strip a leading slash from the icon path
		this.iconPath = iconPath != null && iconPath.startsWith("/") ?
				iconPath.substring(1, iconPath.length()) : iconPath;
		
		// The buffer only seeds the input in attach; typing does not write back into it, and
		// getInputText reads the widget instead.
		this.text = buffer;
		this.data = data;
		
		this.icon = icon;
	}
	
	public final void setItemId(int x) {
		this.itemId = x;	
	}
	
	/**
	 * Writes index2, not the inherited index that attach uses as the view id.
	 */
	public final void setIndex(int x) {
		this.index2 = x;
	}

	public final void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public final void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	@Override
	public void attach(TransparentFormPortlet form, LinearLayout container) {
		label = new TextView(form);
		input = new PlainEditText(form);
		// The view id is the field index, letting listeners map a view back to its form item.
		input.setId(index);
		input.setText(text);
		
		// password selects masked text input; otherwise the input takes plain text.
		if (password) {
			// define the input type to be TextType and set it to password
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			// define the input type to regular TextType
			input.setInputType(InputType.TYPE_CLASS_TEXT);
		}

		// The typeface is applied to the label only, and only when a converter with a typeface is
		// present.
		if (converter != null && converter.typeface != null) {
			label.setTypeface(converter.typeface);
		}
		
		Drawable d = null;
		try {
			// The icon is loaded only for a non-empty path. An IOException is printed and the
			// label is shown without an icon.
			if (iconPath != null && iconPath.length() > 0) 
				d = BitmapUtils.loadDrawable(iconPath, form.getAssets());
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		if (d != null) {
			label.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			label.setCompoundDrawablePadding(5);
		}
		
		// attach the content of the label and place the field in the corresponding container...
		label.setText(TextDecoder.decode(data));
		container.addView(label);
		container.addView(input);
	}

	@Override
	public void run() {
		running = false;
	}

	@Override
	public final boolean isStopRequested() {
		return false;
	}

	/**
	 * Returns a new buffer holding the current text, so callers may change it freely. attach must
	 * have run first, since input is null until then.
	 */
	public StringBuffer getInputText() {
		return new StringBuffer(input.getText().toString()); 
	}
}
