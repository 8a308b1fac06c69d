/*
 * Gives the shared glyph codec the small font's character set and offset table, through one
 * instance that is created on first use.
 */
package sama.framework.glyph;

import app.drawing.ScalableBitmap;

public final class SmallGlyphCodec extends AbstractGlyphCodec {

	private static ScalableBitmap font = null;

	private static SmallGlyphCodec instance = null;

	/**
	 * There are 88 cumulative offsets for 87 characters. 'A' is 13 wide, and 'i' (index 34) is 382
	 * - 378 = 4 wide.
	 */
	private int[] offsets = {
			0, 13, 24, 36, 49, 59, 68, 82, 95, 99, 106, 118, 127, 142, 156, 170, 180,
			195, 205, 214, 225, 237, 249, 266, 278, 289, 300, 309, 321, 330, 340, 350,
			356, 367, 378, 382, 388, 398, 402, 419, 430, 441, 452, 464, 470, 478, 485,
			495, 505, 520, 530, 539, 549, 558, 569, 579, 589, 599, 609, 620, 630, 640,
			651, 655, 661, 666, 681, 692, 701, 717, 730, 737, 743, 748, 755, 766, 774,
			780, 785, 789, 796, 800, 804, 807, 812, 820, 827, 839,
	};

	private String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890[]!@#$%&*()-+\\{}'\":;.,/?=";

	//-------------------------------------------------------------------------

	public SmallGlyphCodec() {
		super((byte) 14);
		// Field initializers have run by this point, so charWidths gets the filled table.
		this.charWidths = offsets;
		this.charset = characters;
	}

	/**
	 * Only the first call builds the codec; later calls return the same object.
	 */
	public static SmallGlyphCodec getInstance() {
		if (instance == null) {
			instance = new SmallGlyphCodec();
		}

		return instance;
	}

}
