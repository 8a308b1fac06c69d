/*
 * Width and height pair filled in by GridCell.
 */
package bookmap.map2;

public final class Size{
	private static String basePath = "\\ps\\f\\";
	public int width;
	public int height;
}
