/*
 * Reads the map's nodes once and serves them by position or by id. readNodes needs ColorConfig
 * loaded first, because it gives every node's position id a color: the points color for default
 * and female nodes, the door color for all others. count mirrors the number of nodes and is kept
 * in step by add and clear.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sama.framework.utils.StreamReader;

public final class NodeList {
	private static NodeList instance = null;
	public int pointColor;
	public int count;
	
	private Vector nodes = new Vector();	
	public final void clear(){
		this.nodes.removeAllElements();
		this.count=0;
	}
	public final Vector getNodes(){
		return this.nodes;		
	}
	/**
	 * Linear scan that returns the first node with the id, or null. RouteLoader replaces null with
	 * its fallback node.
	 */
	public final Node findById(int id){
		int m = nodes.size();
		for (int i= 0; i<m; i++){
			Node node = (Node)nodes.elementAt(i);
			if (node.id == id)
				return node;
		}
		return null;
	}
	/**
	 * An index at or past the end gives null. A negative index reaches Vector and throws.
	 */
	public final Node nodeAt(int index){
		if (nodes.size()<=index){
			return null;
		}else {
			return (Node)nodes.elementAt(index);
		}			
	}
	public final void add(Node node){
		this.nodes.addElement(node);
		this.count++;
	}	
	private void readNodes(DataInputStream dis)throws IOException{
		ColorConfig colors = ColorConfig.getInstance();
		pointColor= colors.getPointsColor();
		int doorColor = colors.getDoorColor();		
		// Per node: id, type, x, y, then, for types other than public, a code and four strings.
		// Public nodes carry no info.
		count = StreamReader.readLittleEndian32(dis);
		for (int j=0;j<count;j++){
			Node node = new Node();			
			node.id = StreamReader.readLittleEndian32(dis);
			node.type = StreamReader.readLittleEndian32(dis);
			node.position.point.x = StreamReader.readLittleEndian32(dis);
			node.position.point.y = StreamReader.readLittleEndian32(dis);
			if (node.type!=Node.TYPE_PUBLIC){
				node.info = new NodeInfo();
				node.info.code = StreamReader.readLittleEndian32(dis);
				node.info.title = StreamReader.readString(dis).toString();
				node.info.subtitle = StreamReader.readString(dis).toString();
				node.info.detail = StreamReader.readString(dis).toString();
				node.info.extra = StreamReader.readString(dis).toString();
				node.info.owner = node;
			}			
			if (node.type== Node.TYPE_FEMALE_COLOR || node.type== Node.TYPE_DEFAULT){
				node.position.id = pointColor;
			}else node.position.id = doorColor;
			nodes.addElement(node);
		}
	}
	public static NodeList load(DataInputStream dis){
		if (instance==null){
			instance = new NodeList(dis);
		}
		return instance;
	}
	public static NodeList getInstance(){
		return instance;
	}
	private NodeList(DataInputStream dis){
		try{
			readNodes(dis);
		}catch (IOException e){
			e.printStackTrace();
		}
	}	
}
