package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sama.framework.utils.StreamReader;

/**
 * Singleton that reads routes and links each to both end nodes.
 */
public final class RouteLoader{
	public final int colorForType(int kind) {
		return kind == Route.TYPE_MALE ? maleColor : kind == Route.TYPE_FEMALE ? femaleColor : publicColor;
	}
	private static RouteLoader instance = null;
	private static Node defaultNode;
	
	private int maleColor;
	private int femaleColor;
	private int publicColor;
	private int linePointColor;
	
	private int routeCount;
	private Vector routes = new Vector();
	private void readRoutes(DataInputStream dis)throws IOException{
		ColorConfig colors = ColorConfig.getInstance();
		maleColor = colors.getMaleLineColor();
		femaleColor = colors.getFemaleLineColor();
		publicColor = colors.getPublicLineColor();
		linePointColor = colors.getLinePointColor();
		int k= 0;
		NodeList nodes = NodeList.getInstance();
		this.routeCount = StreamReader.readLittleEndian24(dis);
		// Must run after NodeList.load, because node lookup uses NodeList.getInstance().
		for (int i= 0; i<routeCount; i++){
			Route Rou = new Route();			
			k=StreamReader.readLittleEndian24(dis);
			Rou.fromId = k;
			k=StreamReader.readLittleEndian24(dis);
			Rou.toId = k;
			Rou.index = StreamReader.readLittleEndian24(dis);
			Rou.kind = StreamReader.readLittleEndian24(dis);
			Rou.name = StreamReader.readString(dis).toString();
			// These ids are lost below, since start and end are replaced by the nodes' own
			// waypoints.
			Rou.line.end.id = linePointColor;
			Rou.line.start.id = linePointColor;
			if (Rou.kind == Route.TYPE_FEMALE){
				Rou.line.index = femaleColor;
			}else {
				if (Rou.kind == Route.TYPE_MALE){
					Rou.line.index = maleColor;
				}else Rou.line.index = publicColor;
			}
			routes.addElement(Rou);
			Node Node1 = nodes.findById(Rou.fromId);
			// A route whose end id is not found attaches to the default node, which then collects
			// routes from every unknown id.
			if (Node1 == null)
				Node1 = RouteLoader.defaultNode;
			Node Node2 = nodes.findById(Rou.toId);
			Rou.line.start = Node1.position;		
			if (Node2 == null)
				Node2 = RouteLoader.defaultNode;
			Rou.line.end = Node2.position;			
			if (Rou.kind ==Route.TYPE_FEMALE){
				Rou.femaleEnd = Node2;
				Node1.femaleRoutes.addElement(Rou);
				// Each node stores its own copy with the opposite node as its far end, so both
				// nodes can walk the route.
				Route route = Rou.clone();
				route.femaleEnd = Node1;
				Node2.femaleRoutes.addElement(route);
				//copy routes
			}
			else if (Rou.kind == Route.TYPE_MALE){
				Rou.maleEnd = Node2;
				Node1.maleRoutes.addElement(Rou);
				Route route = Rou.clone();
				route.maleEnd = Node1;
				Node2.maleRoutes.addElement(route);
				//copy routes
			}
			else {
				Rou.publicEnd = Node2;
				Node1.publicRoutes.addElement(Rou);
				Route route = Rou.clone();
				route.publicEnd = Node1;
				Node2.publicRoutes.addElement(route);
				//copy routes
			}
		}
	}
	
	/**
	 * The default node is replaced on every call, but routes are read only on the first.
	 */
	public static RouteLoader load(DataInputStream dis, Node node){
		RouteLoader.defaultNode = node;
		if (instance==null){
			instance = new RouteLoader(dis);
		}
		return instance;
	}
	private RouteLoader(DataInputStream dis){
		try{
			readRoutes(dis);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}
