/*
 * A point on the map with its type, id, optional descriptive info and position, plus the routes
 * that touch it, split by route kind.
 */
package bookmap.map2;

import bookmap.route.Waypoint;
import java.util.Vector;

public final class Node
{
	public static int TYPE_DEFAULT = 0;
	public static int TYPE_MALE_COLOR = 1;	
	public static int TYPE_FEMALE_COLOR = 2;
	public static int TYPE_PUBLIC = 3;

	public int type;
	public int id;
	private double bestDistance;
	public NodeInfo info;
	public Waypoint position;
	
	public Vector maleRoutes;
	public Vector femaleRoutes;
	public Vector publicRoutes;

	/**
	 * Nodes without info, such as public nodes read by NodeList and the root node, fall back to
	 * the shared default label.
	 */
	public final String getName() {
		return this.info == null ? MapConfig.defaultLabel : this.info.title;
	}
	@Override
	public final String toString() {
		return String.valueOf(id);
	}
	/**
	 * The id starts at -1, which the root node keeps.
	 */
	public Node() {
		type = Node.TYPE_DEFAULT;
		position = new Waypoint();
		maleRoutes = new Vector();
		femaleRoutes = new Vector();
		publicRoutes = new Vector();		
		bestDistance = Double.POSITIVE_INFINITY;
		id = -1;
	}
}
