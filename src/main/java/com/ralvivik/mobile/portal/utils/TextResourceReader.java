package com.ralvivik.mobile.portal.utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads a UTF-8 text resource of the books one char at a time; callers drop its first char (the
 * byte order mark).
 */
public final class TextResourceReader extends InputStreamReader
{

	public TextResourceReader(InputStream in)
	{
		// Fixed to UTF-8, whatever the platform's default charset is.
		super(in, Charset.forName("UTF-8"));
	}
}
