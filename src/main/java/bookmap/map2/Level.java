/*
 * Plain record for one level read by LevelMap; its ratio is filled in after all levels are read.
 */
package bookmap.map2;

import bookmap.route.Waypoint;

public final class Level{
	public String name;
	public int group;
	public int rows;
	public int cols;
	public double ratio;
	public int total;
	public int extent;
	public Waypoint from;
	public Waypoint to;

	/**
	 * The endpoints are created up front so the reader can assign their point coordinates
	 * directly.
	 */
	public Level(){
		from = new Waypoint();
		to = new Waypoint();
	}
}
