/*
 * Gives the shared glyph codec the medium font's character set and offset table, through one
 * instance that is created on first use.
 */
package sama.framework.glyph;

import app.drawing.ScalableBitmap;

public final class MediumGlyphCodec extends AbstractGlyphCodec {

	private static ScalableBitmap font = null;

	private static MediumGlyphCodec instance = null;

	/**
	 * This table starts at 1, not 0, so 'A' is 9 - 1 = 8 wide. The widths come from differences
	 * only, so the start value does not matter.
	 */
	private int offsets[] = {
			1, 9, 17, 25, 36, 43, 50, 60, 70,
			74, 79, 87, 95, 106, 116, 127, 134, 145, 153,
			160, 168, 177, 186, 199, 207, 216, 224, 231, 240,
			246, 255, 262, 267, 275, 283, 286, 290, 298, 301,
			314, 321, 330, 339, 347, 352, 358, 363, 371, 379,
			390, 397, 404, 411, 418, 426, 433, 441, 448, 457,
			464, 472, 480, 488, 491, 496, 499, 510, 518, 525,
			537, 547, 553, 557, 561, 566, 575, 580, 584,
			589, 591, 596, 599, 602, 605, 609, 614, 620, 629
	};

	private String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";

	//-------------------------------------------------------------------------

	public MediumGlyphCodec() {
		super((byte) 12);
		// The instance fields are initialized once super() returns, so both arrays are ready by
		// this line.
		this.charWidths = offsets;
		this.charset = characters;
	}

	public static MediumGlyphCodec getInstance() {
		// The instance is built lazily on the first call and reused after that.
		if (instance == null) {
			instance = new MediumGlyphCodec();
		}

		return instance;
	}

}
