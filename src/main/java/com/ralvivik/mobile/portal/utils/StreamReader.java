/*
 * Reads little-endian values from a DataInputStream: a 4-byte int, and a string stored as a 4-byte
 * character count followed by two bytes per character.
 */
package com.ralvivik.mobile.portal.utils;

import java.io.DataInputStream;
import java.io.IOException;

public final class StreamReader
{

	public static StringBuffer readString(DataInputStream in) throws IOException
	{
		int a = in.readUnsignedByte();
		int b = in.readUnsignedByte();
		int c = in.readUnsignedByte();
		int d = in.readUnsignedByte();
		// Bytes 2, 1, 0, 0 give a count of 2 + 1*256 = 258 characters.
		int size = a + b * 256 + (c + d * 256) * 256 * 256;
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < size; i++)
		{
			int x = in.readUnsignedByte();
			int y = in.readUnsignedByte();
			c = x + y * 256;
			// Each character is stored one above its code, so the bytes 66, 0 give 66 and append
			// character 65.
			result.append((char) (c - 1));
		}
		return result;
	}

	public static int readInt(DataInputStream in) throws IOException
	{
		int a = in.readUnsignedByte();
		int b = in.readUnsignedByte();
		int c = in.readUnsignedByte();
		int d = in.readUnsignedByte();
		int result = a + b * 256 + (c + d * 256) * 256 * 256;
		return result;
	}

}
