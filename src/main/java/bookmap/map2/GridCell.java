/*
 * Holds one grid cell's size read from the map stream. LevelMap creates one per cell, so each
 * construction consumes two 32-bit values.
 */
package bookmap.map2;

import java.io.DataInputStream;
import java.io.IOException;
import sama.framework.utils.StreamReader;

/**
 * Reads width then height, each a 32-bit little-endian value.
 */
public final class GridCell{
	private static GridCell instance = null;
	private Size size = null;
	/**
	 * On an IOException the size keeps the fields already read and leaves the rest at zero.
	 */
	public GridCell(DataInputStream dis){
		try{
			size = new Size();
			size.width = StreamReader.readLittleEndian32(dis);
			size.height = StreamReader.readLittleEndian32(dis);
		}catch (IOException e){
			e.printStackTrace();
		}
	}
}
