/*
 * Holds one numbered script line as glyph codes. The codes come either from text encoded by the
 * shared ArabicCodec3 instance or from a ready array. toText turns the codes back into text
 * through TextDecoder.
 */
package sama.framework.script;

import connectivity.TextDecoder;

import sama.framework.arabic.ArabicCodec3;

public final class ScriptLine {

	private final int index;
	private final short[] codes;

	// -------------------------------------------------------------------------

	public boolean enabled = true;

	//-------------------------------------------------------------------------

	public ScriptLine(int index, String text) {
		this.index = index;
		this.codes = ArabicCodec3.getInstance().toGlyphsFromString(text);
	}

	public ScriptLine(int index, short[] codes) {
		this.index = index;
		// The array is kept as given, and getCodes returns that same array, so changes made by the
		// caller change this line.
		this.codes = codes;
	}

	//-------------------------------------------------------------------------

	public final StringBuffer toText() {
		return TextDecoder.decode(this.codes);
	}

	//-------------------------------------------------------------------------

	public final int getIndex() {
		return this.index;
	}

	public final short[] getCodes() {
		return this.codes;
	}

}
