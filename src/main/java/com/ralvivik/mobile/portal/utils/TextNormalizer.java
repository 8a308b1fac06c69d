/*
 * Returns a copy of the input as a StringBuffer with every U+06CC replaced by U+064A, the same
 * rewrite the loaders apply to server replies.
 */
package com.ralvivik.mobile.portal.utils;

import sama.framework.text.StringUtils;

public final class TextNormalizer
{
	public static CharSequence normalize(String input)
	{
		StringBuffer buff = new StringBuffer(input);
		StringUtils.replaceAll(buff, "\u06cc", "\u064a");
		
		
		return buff;
	}
}
