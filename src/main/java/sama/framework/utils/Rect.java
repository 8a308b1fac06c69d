/*
 * Mutable axis-aligned rectangle given by its top-left corner and size, with an overlap
 * computation and a point-inclusion test that treat edges differently.
 */
package sama.framework.utils;

public final class Rect
{
	public int x, y, width, height;

    public Rect() { }

    public Rect(int x, int y, int width, int height)
    {
		this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rect(Rect realRect)
    {
        this.x = realRect.x;
        this.y = realRect.y;
        this.width = realRect.width;
        this.height = realRect.height;
    }
	/**
	 * Returns a new rectangle and leaves this one unchanged; for example, (0,0,10,10) intersected
	 * with (5,5,10,10) gives (5,5,5,5).
	 */
	public final Rect intersect(int x, int y, int width, int height)
    {
        Rect intersectionRect;
        // Strict comparisons mean rectangles that only touch along an edge count as disjoint.
        if(x < (this.x + this.width) && this.x < (x + width) && y < (this.y + this.height) && this.y < (y + height))
        {
            int xmin = Math.max(x, this.x);
            int xmax = Math.min(x + width, this.x + this.width);
            int ymin = Math.max(y, this.y);
            int ymax = Math.min(y + height, this.y + this.height);
            intersectionRect = new Rect(xmin, ymin, xmax - xmin, ymax - ymin);
        }
        else 
            intersectionRect = new Rect(0, 0, 0, 0);

        // A result of (0,0,0,0) signals no overlap, so callers can test width or height for zero.
        return intersectionRect;
    }
    public final boolean contains(int mapX, int mapY)
    {
        // Unlike intersect, both edges are inclusive, so (10,10) lies inside (0,0,10,10).
        return mapX >= this.x && mapX <= (this.x + this.width) && mapY >= this.y && mapY <= (this.y + this.height);
    }
    
	public final String toString()
    {
        return "x:" + this.x + ", y:" + this.y + ", width:" + this.width + ", height:" + this.height;
	}
}
