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
		int i = 0;
		for(int j=0; j<patt.length; j++)
		{			
			for (; i < str.length; i++)
			{
				
				if(str[i]=='\u064e' || str[i]=='\u064f' || str[i]=='\u0650' || str[i]=='\u064b' || str[i]=='\u064c' || str[i]=='\u064d' || str[i]=='\u0651' || str[i]=='\u0652' || str[i]=='\u064b')
				{
					continue;
				}
				if(str[i]!=patt[j])
					continue;
				
				int i2 = i;
				int j2 = 1;
				boolean found;
				
				while(true)
				{
					if(j2>=patt.length)
					{
						found = true;
						break;
					}
					i2++;
					if(i2>=str.length)
					{
						found = false;
						break;
					}
					
					if(str[i2]=='\u064e' || str[i2]=='\u064f' || str[i2]=='\u0650' || str[i2]=='\u064b' || str[i2]=='\u064c' || str[i2]=='\u064d' || str[i2]=='\u0651' || str[i2]=='\u0652' || str[i2]=='\u064b')
					{
						continue;
					}
					
					if(str[i2]==patt[j2])
					{
						j2++;
						continue;
					}
					found = false;
					break;
				}
				if(found)
				{
					result.add(i);
					i = i2;
				}
				j = 0;
			}
		}
		return result;
	}
}
