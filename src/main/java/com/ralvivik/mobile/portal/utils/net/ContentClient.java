package com.ralvivik.mobile.portal.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one item from the update server: the query is posted as a form body and the reply is
 * read whole. prepare() readies the client for the next fetch; every fetch gives null on failure.
 */
public final class ContentClient
{
	/**
	 * Null until prepare() runs, so a fetch before it ends in the catch and gives null. Each fetch
	 * appends to this buffer and nothing here clears it, so call prepare() before every fetch or
	 * earlier replies stay at the front.
	 */
	private ByteArrayOutputStream buffer;

	public final void prepare()
	{
		buffer = new ByteArrayOutputStream();
	}

	public final byte[] fetchBytes(String url, String query)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Both in milliseconds: 25 s to connect, then up to 30 s of silence while reading.
			connection.setReadTimeout(30000);
			connection.setConnectTimeout(25000);
			connection.setDoOutput(true);
			OutputStream output = connection.getOutputStream();
			output.write(query.getBytes("UTF-8"));
			output.close();
			// Only exactly 200 counts; any other status, another 2xx included, gives null.
			if (connection.getResponseCode() != 200)
				return null;
			InputStream input = connection.getInputStream();
			byte[] chunk = new byte[8192];
			for (int read; (read = input.read(chunk)) != -1;)
				buffer.write(chunk, 0, read);
			input.close();
			connection.disconnect();
			return buffer.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public final StringBuffer fetchText(String url, String query)
	{
		byte[] bytes = fetchBytes(url, query);
		if (bytes == null)
			return null;
		try
		{
			// Malformed UTF-8 becomes replacement characters here rather than failing.
			return new StringBuffer(new String(bytes, "UTF-8"));
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
