/*
 * Reads the list of levels from the map stream once and keeps them, in order, in levels. Each
 * level record is followed by rows times cols grid cells, which are read so the stream moves past
 * them. After reading, maxTotal and maxExtent hold the largest values seen. Each level's ratio is
 * set against the last level's total.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import sama.framework.utils.StreamReader;

public final class LevelMap{
	private static LevelMap instance = null;
	private GridCell[][] cells;
	public Vector levels = new Vector();	
	public int maxTotal = 0;
	public int maxExtent = 0;
		
	public static LevelMap load(DataInputStream dis){
		if (instance==null){
			instance = new LevelMap(dis);
		}
		return instance;
	}
	/**
	 * Field order per level is fixed by the stream: name, group, from x and y, total, extent, to x
	 * and y, rows, cols.
	 */
	private void readLevels(DataInputStream dis)throws IOException{
		int count= StreamReader.readLittleEndian32(dis);
		Level level = null;
		for (int j = 0; j<count; j++){
			level = new Level();
			level.name = StreamReader.readString(dis).toString();
			level.group = StreamReader.readLittleEndian32(dis);
			level.from.point.x = StreamReader.readLittleEndian32(dis);
			level.from.point.y = StreamReader.readLittleEndian32(dis);
			level.total = StreamReader.readLittleEndian32(dis);
			level.extent = StreamReader.readLittleEndian32(dis);
			level.to.point.x = StreamReader.readLittleEndian32(dis);
			level.to.point.y = StreamReader.readLittleEndian32(dis);
			level.rows= StreamReader.readLittleEndian32(dis);
			level.cols= StreamReader.readLittleEndian32(dis);
			if (level.rows>0 && level.cols>0){
				cells = new GridCell[level.rows][level.cols];
				for (int k1= 0;k1< level.rows;k1++)
					for (int k2 =0;k2< level.cols;k2++)
						cells[k1][k2] = new GridCell(dis);				
			}
			if (level.total > maxTotal)
				maxTotal = level.total;
			if (level.extent > maxExtent)
				maxExtent = level.extent;
			levels.addElement(level);
		}
		// Example: totals 200, 400 and 800 give ratios 0.25, 0.5 and 1.0. The last level gets 1.0
		// whenever its total is nonzero.
		if (count > 0){
			// ratios are relative to the last level read
			int lastTotal = level.total;
			for (int l = 0; l < count; l++){
				Level item = (Level)levels.elementAt(l);
				item.ratio = (double)item.total / (double)lastTotal;
			}
		}
	}
	private LevelMap(DataInputStream dis){
		try{
			readLevels(dis);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}
