package app.drawing;

/**
 * An element in the texts Vector, defines a String and its coordinates,
 * a flag that marks the entry for removal and a flag that tells if the item has been drawn.
 */
public final class TextEntry {
	/**
	 * Text as String.
	 */
	public String text;
	
	/**
	 * Coordinates of the text position.
	 */
	public int left, top;

	/**
	 * Tells if the text has been drawn or not.
	 */
	public boolean drawn = false;
	
	/**
	 * Set to 1 to mark the entry for removal.
	 */
	public int flag;

	/**
	 * The text size.
	 */
	public float textSize = 15f;
}
