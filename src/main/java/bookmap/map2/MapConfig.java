/*
 * Loads the bundled map file and holds every section parsed from it. The constructor reads a
 * header, then hands the same stream to ColorConfig, MapGroupList, LevelMap, NodeList and
 * RouteLoader, in that order. This order matches the file layout. It also lets NodeList and
 * RouteLoader read the colors, and RouteLoader read the nodes, that earlier loaders built.
 * getInstance creates the shared instance on first use.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import sama.framework.app.AppConfig;
import sama.framework.utils.StreamReader;

public class MapConfig{
	private String title;
	/**
	 * Static so that MapGroupList can test it while reading its section.
	 */
	public static int formatVersion;
	
	public static String defaultLabel ="مرکز";
	public int groupCount;
	public Node rootNode;
	public boolean enabled;
	public int defaultPointId;
	public boolean flipped;
	public double scaleLow;
	public double scaleHigh;
	private double boundHigh;
	private double boundLow;

	private static MapConfig instance = null;
	private ColorConfig colors;
	public MapGroupList mapGroups;
	public LevelMap levels;
	public NodeList nodeList;
	public RouteLoader routes;

	public boolean loaded = false;
		
	public static MapConfig getInstance(){
		if (instance == null){
			instance = new MapConfig();
		}
		return instance;
	}		
	/**
	 * If the resource is missing, loaded stays false and every section stays null.
	 */
	public MapConfig(){
		rootNode = new Node();
		String s = AppConfig.useAssets?"/assets/ps/m.bin":"/mb/ps/m.bin";
		InputStream is = getClass().getResourceAsStream(s);		
		if (is == null)
			this.loaded = false;
		else {
			DataInputStream dis= new DataInputStream(is);
			try{
				formatVersion = StreamReader.readLittleEndian32(dis);
				title = StreamReader.readString(dis).toString();
				groupCount = StreamReader.readLittleEndian32(dis);
				rootNode.position.point.x = StreamReader.readLittleEndian32(dis);
				rootNode.position.point.y = StreamReader.readLittleEndian32(dis);
				
				enabled = StreamReader.readBoolean(dis);
				defaultPointId = StreamReader.readLittleEndian32(dis);
				flipped = StreamReader.readBoolean(dis);
				// These four numbers are stored as text. A malformed value throws
				// NumberFormatException, which is not caught here.
				scaleLow = Double.valueOf(StreamReader.readString(dis).toString()).doubleValue();
				scaleHigh = Double.valueOf(StreamReader.readString(dis).toString()).doubleValue();
				boundHigh = Double.valueOf(StreamReader.readString(dis).toString()).doubleValue();
				boundLow = Double.valueOf(StreamReader.readString(dis).toString()).doubleValue();
				colors = ColorConfig.load(dis);
				// The root node's position id carries a color, just as NodeList does for the other
				// nodes.
				rootNode.position.id = colors.getZarihColor();
				mapGroups = MapGroupList.load(dis);
				levels = LevelMap.load(dis);
				nodeList = NodeList.load(dis);
				// The root node is passed as the fallback end for routes whose node ids are not
				// found.
				routes = RouteLoader.load(dis, rootNode);
				loaded = true;
				dis.close();
				is.close();
			}catch (IOException e){
				loaded = false;
			}			
		}
	}
	public final double getBoundSpan(){
		return this.scaleHigh - this.boundLow;
	}
	public final double getScaleSpan(){
		return this.boundHigh - this.scaleLow;
	}  		
}
