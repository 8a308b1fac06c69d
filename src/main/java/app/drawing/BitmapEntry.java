package app.drawing;

/**
 * An element in the bitmaps Vector, defines a bitmap and its coordinates,
 * a flag that marks the entry for removal and a flag that tells if the item has been drawn.
 */
public final class BitmapEntry {
	/**
	 * The bitmap to be drawn.
	 */
	public ScalableBitmap bitmap;
	
	/**
	 * Coordinates of the top/left position of the bitmap.
	 */
	public int left, top;
	
	/**
	 * Tells if the bitmap has been drawn or not.
	 */
	public boolean drawn = false;

	/**
	 * Set to 1 to mark the entry for removal.
	 */
	public int flag;
}
