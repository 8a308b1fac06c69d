/*
 * Acts as a static front for one active encoder. init installs a DefaultTextEncoder, and encode
 * and the four font getters forward to it. init must therefore run before any of them, or they
 * throw a NullPointerException on the null instance.
 */
package sama.framework.text2;

import sama.framework.font.FontBase;

public abstract class TextEncoder {

	public static int state;

	public static TextEncoder instance;

	// -------------------------------------------------------------------------

	private boolean ready;

	// -------------------------------------------------------------------------

	public static void init() {
		TextEncoder.state = 0;
		// init resets state to 0 and replaces any earlier encoder.
		TextEncoder.instance = new DefaultTextEncoder();
	}

	public static short[] encode(String text) {
		return TextEncoder.instance.encodeText(text);
	}

	public static boolean isReady() {
		return TextEncoder.instance.ready;
	}

	// -------------------------------------------------------------------------

	public abstract short[] getGlyphs(int id);

	// -------------------------------------------------------------------------

	protected abstract short[] encodeText(String text);

	/**
	 * The four create hooks let each subclass choose its fonts.
	 */
	protected abstract FontBase createRegularFont();

	protected abstract FontBase createBoldFont();

	protected abstract FontBase createSmallFont();

	protected abstract FontBase createLargeFont();

	// -------------------------------------------------------------------------

	public static FontBase getRegularFont() {
		// The font getters call the subclass hook on every call. Whether a new font is built each
		// time depends on the subclass.
		return TextEncoder.instance.createRegularFont();
	}

	public static FontBase getBoldFont() {
		return TextEncoder.instance.createBoldFont();
	}

	public static FontBase getSmallFont() {
		return TextEncoder.instance.createSmallFont();
	}

	public static FontBase getLargeFont() {
		return TextEncoder.instance.createLargeFont();
	}

}
