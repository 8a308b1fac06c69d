/*
 * Turns text into arrays of glyph indices and measures their width from two values that subclasses
 * must set: the charset string and the cumulative offset table in charWidths. toGlyphs first
 * rewrites every line ending as a single '\r'. It then maps each character to its position in
 * charset, using -2 for a space and -4 for a line break. computeWidth adds the width of each
 * glyph, which is the gap between two neighbouring offsets.
 */
package sama.framework.glyph;

import sama.framework.font.FontBase;

public abstract class AbstractGlyphCodec extends FontBase {

	public String charset;

	public AbstractGlyphCodec(byte i) {
		super(i);
	}

	@Override
	public final int measureWidth(short[] glyphs) {
		return this.computeWidth(glyphs);
	}

	@Override
	public final short[] toGlyphs(StringBuffer text) {
		final String[] newLines = {"\n\r", "\r\n", "\n"};
		final String[] oneLines = {"\r", "\r", "\r"};
		//---------------------------

		for (int s1 = 0; s1 < newLines.length; s1++) {
			while (true) {
				int index = text.toString().indexOf(newLines[s1]);
				if (index < 0) {
					break;
				} else {
					text.delete(index, newLines[s1].length() + index);
					text.insert(index, oneLines[s1]);
				}
			}
		}
		//---------------------------

		short[] glyphs = new short[text.length()];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A character missing from charset gets -1 from indexOf.
			glyphs[i] = (short) charset.indexOf(c);
			if (c == ' ') {
				glyphs[i] = -2; // space
			} else if (c == '\r') {
				glyphs[i] = -4; // line break
			}
		}
		return glyphs;
	}

	@Override
	public final int measureExtra(short[] glyphs) {
		return this.computeWidth(glyphs);
	}

	@Override
	public final short[] toGlyphsFromString(String text) {
		return this.toGlyphs(new StringBuffer(text));
	}

	@Override
	public final int computeWidth(short[] glyphs) {
		int sum = 0;
		for (int i = 0; i < glyphs.length; i++) {
			int glyph = glyphs[i];
			if (glyphs[i] == -2) {
				// A space always counts as 4 pixels wide.
				sum += 4;
			} else if (glyphs[i] == -4) {
				sum += 0;
			} else {
				try {
					// The width of a glyph is the next offset minus its own. In the large table,
					// 'A' is 17 - 0 = 17. A -1 glyph makes the lookup throw, the catch swallows
					// it, and that glyph adds nothing.
					sum += charWidths[glyph + 1] - charWidths[glyph];
				} catch (Exception e) {
				}
			}
		}
		return sum;
	}
}
