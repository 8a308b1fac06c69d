package sama.framework.text2;

import sama.framework.arabic.ArabicCodec;
import sama.framework.arabic.ArabicCodec3;
import sama.framework.arabic.ArabicShaper;
import sama.framework.arabic.ShortTableCodec;
import sama.framework.font.FontBase;

/**
 * The text encoder TextEncoder.init installs: text goes through ArabicCodec3 (the code space
 * connectivity.TextDecoder reads), and the four fonts are the existing codecs by font id.
 */
public class DefaultTextEncoder extends TextEncoder {

	/**
	 * A label for a command id: the glyph codes of the digits of the id, so each command shows and
	 * can be told apart.
	 */
	public short[] getGlyphs(int id) {
		// Id 42 gives the glyphs of "42".
		return encodeText(String.valueOf(id));
	}

	protected short[] encodeText(String text) {
		return ArabicCodec3.getInstance().encodeString(text);
	}

	protected FontBase createRegularFont() {
		return ArabicCodec3.getInstance();
	}

	protected FontBase createBoldFont() {
		return ArabicShaper.getInstance();
	}

	protected FontBase createSmallFont() {
		return ShortTableCodec.getInstance();
	}

	protected FontBase createLargeFont() {
		return ArabicCodec.getInstance();
	}

}
