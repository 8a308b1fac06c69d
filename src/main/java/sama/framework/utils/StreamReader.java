/*
 * Static readers for a little-endian binary layout on top of DataInputStream. Each method consumes
 * a fixed number of bytes, except readString, which reads a four-byte length and then two bytes
 * per character. Callers must call them in the order the fields were written, since none of them
 * seek or buffer. A stream that ends early raises EOFException from readUnsignedByte.
 */
package sama.framework.utils;

import java.io.DataInputStream;
import java.io.IOException;

public final class StreamReader
{
	public static StringBuffer readString(DataInputStream in)throws IOException
	{
		// The sum is int arithmetic, so a fourth byte of 128 or more wraps to a negative length
		// and the loop reads nothing.
		int len = in.readUnsignedByte() + in.readUnsignedByte() * 256 + in.readUnsignedByte() * 65536 + in.readUnsignedByte() * 65536 * 256;

		StringBuffer sb = new StringBuffer();
		// Each character is a little-endian 16-bit unit; for example, bytes 0x42, 0x00 give 66 - 1
		// = 65, which is 'A'.
		for(int i = 0; i < len; i++)
		sb.append((char)(in.readUnsignedByte() + in.readUnsignedByte() * 256 - 1)); // characters are stored offset by one

		return sb;
	}
	
	public static long readLong(DataInputStream in)throws IOException
	{
		// Eight bytes, least significant first; the casts to long keep the upper shifts from
		// wrapping in int.
		return in.readUnsignedByte() + ((long)in.readUnsignedByte() << 8) + ((long)in.readUnsignedByte() << 16) + ((long)in.readUnsignedByte() << 24) +
			   ((long)in.readUnsignedByte() << 32) + ((long)in.readUnsignedByte() << 40) + ((long)in.readUnsignedByte() << 48) + ((long)in.readUnsignedByte() << 56); 
	}
	/**
	 * Reads four bytes, little-endian, same as the string length prefix.
	 */
	public static int readLittleEndian32(DataInputStream in)throws IOException
	{
		return in.readUnsignedByte() + in.readUnsignedByte() * 256 + in.readUnsignedByte() * 65536 + in.readUnsignedByte() * 65536 * 256; 
	}
	public static int readBigEndian24(DataInputStream in)throws IOException
	{	
		// Most significant byte first; for example, bytes 0x01, 0x02, 0x03 give 65536 + 512 + 3 =
		// 66051.
		return in.readUnsignedByte() * 65536 + in.readUnsignedByte() * 256 + in.readUnsignedByte();
	}
	public static boolean readBoolean(DataInputStream in)throws IOException
	{	
		// Any nonzero byte reads as true.
		return in.readUnsignedByte() > 0;
	}

}
