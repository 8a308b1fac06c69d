/*
 * Static helpers for lenient number parsing, decoding a raw pixel blob into a ScalableBitmap,
 * building a spinner for a portlet, reading a device identifier, and swapping ASCII digits for
 * Persian ones. The parse helpers swallow every exception and return a fallback instead.
 */
package sama.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.widget.ArrayAdapter;

import app.drawing.ScalableBitmap;

import exir.pageManager.ItemSpinner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;

public final class Utils 
{
	public static Context context;
	
	public static double toDouble(String s)
	{
		// Null, empty or unparseable input yields 0.
		double d = 0;

		try
		{
			if (s != null && s.length() > 0)
				d = Double.valueOf(s);
		}
		catch(Exception e)
		{}

		return d;
	}
	
	public static int toInt(String s, int defaultVal)
	{
		try
		{
			if (s != null && s.length() > 0)
				defaultVal = Integer.parseInt(s);
		}
		catch (Exception e)
		{
		}
		return defaultVal;
	}
	public static long toLong(String s, long defaultVal)
	{
		try
		{
			// A null argument makes parseLong throw, which is caught, so the default is returned.
			defaultVal = Long.parseLong(s);
		}
		catch (Exception e)
		{
		}
		return defaultVal;
	}
	/**
	 * Expects a big-endian int width, then a big-endian int height, then width*height ARGB ints in
	 * row order. It returns null for null data or truncated data; non-positive sizes throw
	 * IllegalArgumentException, which is not caught here.
	 */
	static public ScalableBitmap decodeBitmap(byte[] data)
	{
		ScalableBitmap s = null;

		if (data != null)
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);

			int width	= dis.readInt();
			int height = dis.readInt();
			if (width <= 0 || height <= 0)
				throw new IllegalArgumentException();
			// Checks the size against the bytes left before allocating; for example, a 2x3 image
			// needs 24 bytes after the 8-byte header. The long cast keeps the product from
			// overflowing.
			if ((long)width * height > dis.available() / 4)
				throw new EOFException();

			int[] pxMap = new int[width * height];
			for (int i = 0; i < pxMap.length; i++)
				pxMap[i] = dis.readInt();

			s = new ScalableBitmap(Bitmap.createBitmap(pxMap, width, height, Bitmap.Config.ARGB_8888));
		}
		catch (IOException e)
		{
		e.printStackTrace();
		}

		return s;
	}
	/**
	 * Selection is applied only when title is non-null, and only then is index used.
	 */
	public static ItemSpinner createSpinner(String title, int index, Vector names, Portlet portlet)
	{
		ItemSpinner s = new ItemSpinner(portlet, names);
		s.setAdapter(new ArrayAdapter<String>(portlet, android.R.layout.simple_spinner_dropdown_item, names));

		if (title != null)
			s.setSelection(index);

		return s;
	}
	/**
	 * Tries the line number, then the SIM serial, then the device id. It returns "0" if any call
	 * throws, but returns null if the device id itself is null.
	 */
	public static String getPhoneNumber()
	{
		String phoneNumber = "0";
		try
		{
			TelephonyManager telManager = (TelephonyManager) AppViewer.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String number = telManager.getLine1Number();
			if (number == null)
				number = telManager.getSimSerialNumber();
			phoneNumber = number == null ? telManager.getDeviceId() : number;
		}
		catch (Exception e)
		{
		}
		return phoneNumber;
	}
	
	public static String toPersianDigits(String s)
	{
		StringBuffer sb = new StringBuffer();
		String faDigits = "۰۱۲۳۴۵۶۷۸۹";
		for (int i = 0; i < s.length(); i++)
		{
			char ch = s.charAt(i);
			// Only ASCII '0' to '9' are replaced, using the digit's value as the index into
			// faDigits; for example, "a12" keeps the 'a' and maps 1 and 2 to the second and third
			// characters.
			if (ch >= '0' && ch <= '9')
				sb.append(faDigits.charAt(Utils.toInt("" + ch, -1)));
			else
				sb.append(ch);
		}
		return sb.toString();
	}

}
