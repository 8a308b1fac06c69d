/*
 * One static search that walks the text once and resumes after each match, so the indices it
 * returns never overlap.
 */
package com.ralvivik.mobile.portal.utils;

import java.util.LinkedList;

public final class StringSearch
{

	/**
	 * Returns the start indices of subString in txt; Arabic diacritics in txt
	 * are skipped while matching.
	 */
	public static LinkedList findAll(String txt, String subString)
	{
		LinkedList result = new LinkedList();
		char[] str = new char[txt.length()];
		char[] patt = new char[subString.length()];
		txt.getChars(0, txt.length(), str, 0);
		subString.getChars(0, subString.length(), patt, 0);
		// An empty pattern skips both loops and returns an empty list.
		int i = 0;
		for(int j=0; j<patt.length; j++)
		{			
			for (; i < str.length; i++)
			{
				
				// Marks in the text are skipped, so a match never starts on one; pattern
				// characters are compared exactly as given.
				if(str[i]=='\u064e' || str[i]=='\u064f' || str[i]=='\u0650' || str[i]=='\u064b' || str[i]=='\u064c' || str[i]=='\u064d' || str[i]=='\u0651' || str[i]=='\u0652' || str[i]=='\u064b')
				{
					continue;
				}
				if(str[i]!=patt[j])
					continue;
				
				int pos = i;
				int matched = 1;
				boolean found;
				
				// Extends the match one text position at a time, skipping marks, until every
				// pattern character matches, a mismatch occurs, or the text ends. Pattern ab
				// against a, mark, b matches at 0 with pos ending on 2.
				while(true)
				{
					if(matched>=patt.length)
					{
						found = true;
						break;
					}
					pos++;
					if(pos>=str.length)
					{
						found = false;
						break;
					}
					
					if(str[pos]=='\u064e' || str[pos]=='\u064f' || str[pos]=='\u0650' || str[pos]=='\u064b' || str[pos]=='\u064c' || str[pos]=='\u064d' || str[pos]=='\u0651' || str[pos]=='\u0652' || str[pos]=='\u064b')
					{
						continue;
					}
					
					if(str[pos]==patt[matched])
					{
						matched++;
						continue;
					}
					found = false;
					break;
				}
				if(found)
				{
					// Stores the first index as an Integer, which HighlightClickListener casts
					// back; scanning resumes after pos, the last matched character. A
					// one-character pattern matches at once with pos equal to i.
					result.add(i);
					i = pos;
				}
				j = 0;
			}
		}
		return result;
	}
}
