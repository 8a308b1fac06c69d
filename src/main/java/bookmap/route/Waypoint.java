/*
 * One end of a route: an id and a map point that starts at (-1, -1). clone copies the id and makes
 * a fresh point, so the copy's point can change without affecting the original's.
 */
package bookmap.route;

public final class Waypoint {
	public static int selectedColor;
	public int id;
	public RoutePoint point = new RoutePoint(-1, -1);

	@Override
	public final Waypoint clone() {
		Waypoint copy = new Waypoint();
		copy.id = this.id;
		copy.point = this.point.clone();
		return copy;
	}

	@Override
	public final String toString() {
		return " X :" + this.point.x + " , Y :" + this.point.y;
	}
}
