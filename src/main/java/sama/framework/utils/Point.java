/*
 * Mutable pair of integer coordinates with public fields, set once by the constructor and then
 * read or changed directly.
 */
package sama.framework.utils;

public class Point
{
	public int x,y;

	public Point(int x,int y)
	{                                
		this.x = x;
		this.y = y;
	}
}
