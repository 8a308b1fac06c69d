/*
 * Reads a table of named colors from the map stream once and answers lookups by name. load builds
 * the single instance on its first call, reading a little-endian count followed by name and color
 * pairs. Later calls return that instance without touching the stream. Each getter searches the
 * table for a fixed label. load must run before getInstance returns anything but null, and
 * NodeList and RouteLoader depend on that order.
 */
package bookmap.map2;

import bookmap.route.Waypoint;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sama.framework.utils.StreamReader;
import sama.framework.text.StringUtils;

public final class ColorConfig{
	private static ColorConfig instance = null;
	private Vector entries = new Vector();
	private int zarihColor;
	private int pointsColor;
	
	private int doorColor;
	private int bgColor;
	private int maleLineColor;
	private int femaleLineColor;
	private int publicLineColor;
	private int linePointColor;
	
	/**
	 * Linear scan with exact string comparison. When names repeat, the first matching entry wins,
	 * and an absent name yields the fixed fallback 0xff00ff.
	 */
	private int colorOf(String s){		
		int m= entries.size(); 
		for (int i= 0; i<m ;i++){
			ColorEntry entry= (ColorEntry)entries.elementAt(i);
			if (entry.name.compareTo(s)==0){
				return entry.color;
			}
		}		
		return 0xff00ff;
	}
	public static ColorConfig getInstance(){
		return instance;
	}
	public static ColorConfig load(DataInputStream dis){
		if (instance==null){
			instance = new ColorConfig(dis);
		}
		return instance;
	}
	private void readEntries(DataInputStream dis) throws IOException{
		int i=StreamReader.readLittleEndian32(dis);
		for (int j= 0; j<i; j++){
			ColorEntry entry = new ColorEntry();
			// Names are trimmed and have every '^' removed, so lookups by plain labels such as
			// "lblDoor" still match stored names that carry that character.
			entry.name = StreamReader.readString(dis).toString().trim();
			entry.name = StringUtils.removeChar(entry.name,'^');
			entry.color = StreamReader.readLittleEndian32(dis);
			// Either label sets Waypoint.selectedColor, so the one read last decides its value.
			if (entry.name.compareTo("lblSelectedPoint")==0){
				Waypoint.selectedColor = entry.color;
			}else 
				if (entry.name.compareTo("lblSelectedLine")==0){
					Waypoint.selectedColor = entry.color;
				}
			entries.addElement(entry);
		}
	}

	/**
	 * Each getter repeats the lookup on every call and stores the result in its field before
	 * returning it.
	 */
	public final int getZarihColor(){
		this.zarihColor = colorOf("lblZarih");
		return this.zarihColor;
	}
	public final int getPointsColor(){
		this.pointsColor = colorOf("lblPoints");		
		return this.pointsColor;
	}
	public final int getDoorColor(){
		this.doorColor = colorOf("lblDoor");
		return this.doorColor;
	}
	public final int getMaleLineColor(){
		this.maleLineColor = colorOf("lblMaleLine");
		return this.maleLineColor;
	}
	public final int getFemaleLineColor(){
		this.femaleLineColor= colorOf("lblFeMaleLine");
		return this.femaleLineColor;
	}
	public final int getPublicLineColor(){
		this.publicLineColor= colorOf("lblPublicLine");
		return this.publicLineColor;
	}
	public final int getLinePointColor(){
		this.linePointColor= colorOf("lblLinePoint");
		return this.linePointColor;
	}
	public final int getBgColor(){
		this.bgColor= colorOf("lblBGColor");
		return this.bgColor;
	}
	/**
	 * An IOException stops reading. Entries read before it stay in the table, and names that were
	 * never read fall back to the default color.
	 */
	private ColorConfig(DataInputStream dis){
		try{
			readEntries(dis);
		}catch (IOException e){
			e.printStackTrace();
		}
	}  		
}
