/*
 * An integer point used for waypoints and outline corners; clone returns a new point with the same
 * coordinates.
 */
package bookmap.route;

import sama.framework.utils.Point;

public final class RoutePoint extends Point {
	public RoutePoint(int x, int y) {
		super(x, y);
	}

	@Override
	public final RoutePoint clone() {
		return new RoutePoint(this.x, this.y);
	}
}
