/*
 * Holds one fixed ARGB colour value, and keeps a few predefined private constants.
 */
package sama.framework.graphics;

public final class Color2 {

	/**
	 * Alpha sits in the top byte, so the leading FF makes each constant fully opaque.
	 */
	private static Color2 red = new Color2(0xFFFF0000);
	private static Color2 white = new Color2(0xFFFFFFFF);
	private static Color2 gray = new Color2(0xFFCCCCCC);

	//-------------------------------------------------------------------------

	private final int argb;

	//-------------------------------------------------------------------------

	public Color2(int argb) {
		this.argb = argb;
	}

}
