/*
 * Gives the shared glyph codec the large font's character set and offset table, through one
 * instance that is created on first use.
 */
package sama.framework.glyph;

import app.drawing.ScalableBitmap;

public final class LargeGlyphCodec extends AbstractGlyphCodec {

	private static ScalableBitmap font = null;

	private static LargeGlyphCodec instance = null;

	/**
	 * Cumulative pixel offsets, with one more entry than there are characters, so glyph i spans
	 * offsets[i] to offsets[i+1]. For example, 'B' is 31 - 17 = 14 wide.
	 */
	private int offsets[] = {
			0, 17, 31, 47, 65, 78, 91, 109, 126, 132,
			142, 158, 170, 192, 209, 229, 243, 262,
			276, 288, 303, 319, 336, 359, 373,
			389, 403, 416, 432, 444, 459, 472, 480,
			495, 510, 515, 522, 536, 543, 565, 579,
			595, 610, 625, 634, 644, 654, 668, 682,
			702, 714, 727, 740, 751, 766, 780, 794,
			807, 822, 836, 849, 864, 878, 886, 893,
			899, 919, 932, 945, 968, 984, 996, 1003,
			1010, 1019, 1035, 1045, 1052, 1059, 1065, 1074,
			1079, 1085, 1090, 1095, 1106, 1116, 1132
	};

	private String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";

	public LargeGlyphCodec() {
		super((byte) 20);

		// Field initializers run after super() returns, so offsets and characters already hold
		// their values here.
		this.charWidths = offsets;
		this.charset = characters;
	}

	/**
	 * Creates the codec on the first call and returns that same object after.
	 */
	public static LargeGlyphCodec getInstance() {
		if (instance == null) {
			instance = new LargeGlyphCodec();
		}

		return instance;
	}

}
