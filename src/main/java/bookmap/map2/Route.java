package bookmap.map2;

/**
 * An edge between two nodes; kind picks which of the node's three route lists it joins and which
 * end field is set.
 */
public final class Route{
	private static int NONE = 0;
	public static int TYPE_MALE = 1;
	public static int TYPE_FEMALE = 2;
	private static int PUBLIC = 3;
	
	public bookmap.route.Route state;
	public int fromId;
	public int toId;
	public int index;
	public String name;
	public Node maleEnd;
	public Node femaleEnd;
	public Node publicEnd;
	public int kind;	
	
	private int flag;
	

	public Route(){
		state = new bookmap.route.Route();
		kind = TYPE_MALE;
	}
	private Route(int i){
		this();
		index = i;		
	}
	@Override
	public final Route clone() {
		Route route = new Route(index);
		route.name = name;
		route.fromId = fromId;
		route.flag = flag;
		route.kind = kind;
		bookmap.route.Route p = new bookmap.route.Route();
		p.index = state.index;
		p.start = state.start.clone();
		p.end = state.end.clone();
		route.state = p;
		route.toId = toId;
		return route;
	}
}
