/*
 * A route segment between two waypoints. computeCorners turns the segment into a four-corner
 * outline lineWidth pixels wide, in coordinates scaled by zoom and shifted by the origin.
 */
package bookmap.route;

public final class Route {
	/**
	 * The outline thickness in pixels, shared by every route.
	 */
	private static int lineWidth = 3;
	public int index;
	public Waypoint start = new Waypoint();
	public Waypoint end = new Waypoint();
	// The outline's corners, set by computeCorners.
	public RoutePoint[] corners;

	// Corners of the segment outline, offset by half the line width along its normal.
	public final void computeCorners(double zoom, int originX,
			int originY) {
		// Each end is scaled by zoom and shifted by the origin before the offset is computed.
		int endX = (int) (this.end.point.x * zoom) - originX;
		int startX = (int) (this.start.point.x * zoom) - originX;
		int dx = endX - startX;
		int endY = (int) (this.end.point.y * zoom) - originY;
		int startY = (int) (this.start.point.y * zoom) - originY;
		int dy = endY - startY;
		double length = Math.sqrt(dx * dx + dy * dy);
		// Scales the normal (-dy, dx) to half the width and rounds it away from zero. For example,
		// a horizontal segment of length 100 gives a normal of (0, 1.5) and an offset of (0, 2). A
		// zero-length segment gives NaN normals, which cast to 0.
		double halfWidth = lineWidth / (2 * length);
		double normalX = -halfWidth * dy;
		double normalY = halfWidth * dx;
		int offsetX = (int) (normalX + (normalX > 0 ? 0.5D : -0.5D));
		int offsetY = (int) (normalY + (normalY > 0 ? 0.5D : -0.5D));
		corners = new RoutePoint[] {
				new RoutePoint(0, 0),
				new RoutePoint(0, 0),
				new RoutePoint(0, 0),
				new RoutePoint(0, 0),
		};
		// The corners run start plus offset, start minus offset, end minus offset, end plus
		// offset, so they trace the outline in order around its edge.
		corners[0].x = (startX + offsetX);
		corners[0].y = (startY + offsetY);
		corners[1].x = (startX - offsetX);
		corners[1].y = (startY - offsetY);
		corners[2].x = (endX - offsetX);
		corners[2].y = (endY - offsetY);
		corners[3].x = (endX + offsetX);
		corners[3].y = (offsetY + endY);
	}

	@Override
	public final String toString() {
		return "from " + this.start.toString() + " To " + this.end.toString();
	}
}
