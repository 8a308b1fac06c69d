/*
 * One name and color pair held in the ColorConfig table.
 */
package bookmap.map2;

public final class ColorEntry{
	public String name;
	public int color;
}
