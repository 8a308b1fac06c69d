/*
 * One link between two nodes, holding the drawable line, the ids of both ends and the route's
 * kind.
 */
package bookmap.map2;

public final class Route{
	private static int NONE = 0;
	public static int TYPE_MALE = 1;
	public static int TYPE_FEMALE = 2;
	private static int PUBLIC = 3;
	
	public bookmap.route.Route line;
	public int fromId;
	public int toId;
	public int index;
	public String name;
	public Node maleEnd;
	public Node femaleEnd;
	public Node publicEnd;
	public int kind;	
	
	private int flag;
	

	/**
	 * The kind defaults to male until the loader sets it.
	 */
	public Route(){
		line = new bookmap.route.Route();
		kind = TYPE_MALE;
	}
	private Route(int index){
		this();
		this.index = index;		
	}
	@Override
	public final Route clone() {
		Route route = new Route(index);
		route.name = name;
		route.fromId = fromId;
		route.flag = flag;
		route.kind = kind;
		bookmap.route.Route copy = new bookmap.route.Route();
		copy.index = line.index;
		copy.start = line.start.clone();
		copy.end = line.end.clone();
		route.line = copy;
		route.toId = toId;
		return route;
	}
}
