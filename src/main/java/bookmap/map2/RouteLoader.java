/*
 * Reads every route from the map stream and links it into the nodes it joins. For each route it
 * picks a line color and resolves both end ids through NodeList, falling back to the node passed
 * to load. It adds the route to the start node's list for its kind and a clone to the end node's
 * list, so each end can reach the other. ColorConfig and NodeList must be loaded before load is
 * called.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sama.framework.utils.StreamReader;

public final class RouteLoader{
	/**
	 * Male and female kinds map to their own colors; any other kind value gets the public color.
	 */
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
		NodeList nodes = NodeList.getInstance();
		this.routeCount = StreamReader.readLittleEndian32(dis);
		for (int i= 0; i<routeCount; i++){
			// Per route: from id, to id, index, kind and name.
			Route route = new Route();			
			route.fromId = StreamReader.readLittleEndian32(dis);
			route.toId = StreamReader.readLittleEndian32(dis);
			route.index = StreamReader.readLittleEndian32(dis);
			route.kind = StreamReader.readLittleEndian32(dis);
			route.name = StreamReader.readString(dis).toString();
			route.line.end.id = linePointColor;
			route.line.start.id = linePointColor;
			if (route.kind == Route.TYPE_FEMALE){
				route.line.index = femaleColor;
			}else {
				if (route.kind == Route.TYPE_MALE){
					route.line.index = maleColor;
				}else route.line.index = publicColor;
			}
			routes.addElement(route);
			Node fromNode = nodes.findById(route.fromId);
			if (fromNode == null)
				fromNode = RouteLoader.defaultNode;
			Node toNode = nodes.findById(route.toId);
			// The line's ends become the nodes' own position objects.
			route.line.start = fromNode.position;		
			if (toNode == null)
				toNode = RouteLoader.defaultNode;
			route.line.end = toNode.position;			
			// Example: a female route from node 4 to node 9 goes into node 4's list with femaleEnd
			// set to node 9. A clone goes into node 9's list with femaleEnd set to node 4. The
			// clone keeps fromId 4 and toId 9.
			if (route.kind ==Route.TYPE_FEMALE){
				route.femaleEnd = toNode;
				fromNode.femaleRoutes.addElement(route);
				Route copy = route.clone();
				copy.femaleEnd = fromNode;
				toNode.femaleRoutes.addElement(copy);
				//copy routes
			}
			else if (route.kind == Route.TYPE_MALE){
				route.maleEnd = toNode;
				fromNode.maleRoutes.addElement(route);
				Route copy = route.clone();
				copy.maleEnd = fromNode;
				toNode.maleRoutes.addElement(copy);
				//copy routes
			}
			else {
				route.publicEnd = toNode;
				fromNode.publicRoutes.addElement(route);
				Route copy = route.clone();
				copy.publicEnd = fromNode;
				toNode.publicRoutes.addElement(copy);
				//copy routes
			}
		}
	}
	
	/**
	 * The fallback node is replaced on every call, even when the instance already exists and no
	 * stream is read.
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
