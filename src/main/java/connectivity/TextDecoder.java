/*
 * Turns an array of glyph codes into text. Each code is found in a code table, and the slot index
 * divided by four picks a character from an alphabet string, so each group of four slots maps to
 * one character. Marker codes toggle raw mode or give a space or a line break. Digit runs are
 * collected apart and written out reversed, and letters a to f become two-character pairs.
 */
package connectivity;

public final class TextDecoder {
	/**
	 * The table is searched from the start, so when a code appears more than once the first slot
	 * wins.
	 */
	private static short[] charCodes = new short[] {
			175, 174, 174, 175, 173, 172, 172, 173, 171, 170, 170, 171,
			169, 168, 168, 169, 165, 164, 166, 167, 161, 160, 162, 163,
			157, 156, 158, 159, 153, 152, 154, 155, 149, 148, 150, 151,
			145, 144, 146, 147, 141, 140, 142, 143, 137, 136, 138, 139,
			135, 134, 134, 135, 133, 132, 132, 133, 131, 130, 130, 131,
			129, 128, 128, 129, 127, 126, 126, 127, 123, 122, 124, 125,
			119, 118, 120, 121, 115, 114, 116, 117, 111, 110, 112, 113,
			107, 106, 108, 109, 103, 102, 104, 105, 99, 98, 100, 101,
			95, 94, 96, 97, 91, 90, 92, 93, 87, 86, 88, 89,
			83, 82, 84, 85, 79, 78, 80, 81, 75, 74, 76, 77,
			71, 70, 72, 73, 67, 66, 68, 69, 65, 64, 64, 65,
			63, 62, 62, 63, 59, 58, 60, 61, 59, 58, 57, 56,
			53, 52, 54, 55, 49, 48, 50, 51, 45, 44, 46, 47,
			45, 44, 46, 43,
			172, 172, 172, 33, 172, 172, 172, 34, 172, 172, 172, 35,
			172, 172, 172, 36, 172, 172, 172, 37, 172, 172, 172, 38,
			172, 172, 172, 39, 172, 172, 172, 40, 172, 172, 172, 41,
			172, 172, 172, 42, 172, 172, 172, 32, 172, 172, 172, 31,
			172, 172, 172, 30, 172, 172, 172, 29, 172, 172, 172, 28,
			172, 172, 172, 27, 172, 172, 172, 26, 172, 172, 172, 25,
			172, 172, 172, 24, 172, 172, 172, 23, 172, 172, 172, 22,
			172, 172, 172, 21, 172, 172, 172, 20, 172, 172, 172, 19,
			172, 172, 172, 18, 172, 172, 172, 17, 172, 172, 172, 16,
			172, 172, 172, 15, 172, 172, 172, 14, 172, 172, 172, 13,
			172, 172, 172, 12, 172, 172, 172, 11, 172, 172, 172, 10,
			172, 172, 172, 9, 172, 172, 172, 8, 172, 172, 172, 7,
			172, 172, 172, 6, 172, 172, 172, 5, 172, 172, 172, 4,
			172, 172, 172, 3, 172, 172, 172, 2, 172, 172, 172, 1,
			172, 172, 172, 0, 172, 172, 172, -1 };
	private static String alphabet = "\u0622\u0623\u0625\u0627\u0628\u067e\u062a\u062b\u062c\u0686\u062d\u062e\u062f\u0630\u0631\u0632\u0698\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u06af\u0644\u0645\u0646\u0648\u0624\u0647\u0629\u064a\u064a\u0626\u06210123456789:=-%/[]{}.\u060c\u061b)(\u00ab\u00bb!\u061f'\"\u0652\u0651\u064e\u0650\u064f\u064b\u064d\u064cabcdef";

	public static StringBuffer decode(short[] inp) {
		String digitRun;
		int i, length, code, index;
		char current;
		StringBuffer str = new StringBuffer();
		boolean digitsOn = false, rawMode = false;
		if (inp == null)
			return str;
		length = inp.length;
		digitRun = "";
		for (i = 0; i < length; i++) {
			code = inp[i];
			// -5 switches to and from raw mode, where codes are plain characters
			if (code == -5) {
				if (!rawMode)
					rawMode = true;
				else
					rawMode = false;
				continue;
			}
			if (rawMode) {
				str.append((char) code);
				continue;
			}
			if (code == -2) {
				str.append(' ');
				continue;
			}
			if (code == -4) {
				str.append("\r\n");
				continue;
			}
			// Codes above 200 are reduced by 200 before lookup, so 205 is looked up as 5.
			if (code > 200)
				code -= 200;
			// If the code is not in the table, index stays -1. Java integer division gives -1 / 4
			// = 0, so the first alphabet character is used.
			index = -1;
			for (int pos = 0; pos < charCodes.length; pos++)
				if (charCodes[pos] == code) {
					index = pos;
					break;
				}

			current = alphabet.charAt(index / 4);
			if (current >= '0' && current <= '9') {
				if (!digitsOn) {
					digitsOn = true;
					digitRun = "";
				}
				// Each new digit is put in front, so the run builds up reversed: the digits 1, 2,
				// 3 in that order give "321".
				digitRun = current + digitRun;
			} else if (digitsOn
					&& (current == '/' || current == '\u060c' || current == ':')) {
				if (!digitsOn) {
					digitsOn = true;
					digitRun = "";
				}
				digitRun = current + digitRun;
			} else {
				// Any other character ends an open run, and the run is written out before that
				// character is appended.
				if (digitsOn) {
					digitsOn = false;
					str.append(digitRun);
				}
			}
			// Digits and separators inside a run are held back here and written only when the run
			// is flushed.
			if (!digitsOn) {
				// Letters a to f are not written themselves; each becomes a two-character pair,
				// and all six pairs start with the same mark.
				if (current == 'a')
					str.append("\u0651\u064E");
				else if (current == 'b')
					str.append("\u0651\u0650");
				else if (current == 'c')
					str.append("\u0651\u064f");
				else if (current == 'd')
					str.append("\u0651\u064B");
				else if (current == 'e')
					str.append("\u0651\u064D");
				else if (current == 'f')
					str.append("\u0651\u064C");
				else
					str.append(current);
			}
		}
		// A run still open at the end of the input is written here, so it is not lost.
		if (digitsOn)
			str.append(digitRun);
		return str;
	}
}
