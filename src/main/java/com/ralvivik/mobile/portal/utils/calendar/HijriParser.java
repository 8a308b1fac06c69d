/*
 * Splits a string on the Arabic comma and turns its first twelve pieces into ints via Utils.toInt
 * with -1 as second argument. With fewer than twelve pieces, or when an exception is caught, it
 * prints a message and returns the array as filled so far, with zeros elsewhere.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import java.util.Vector;

import sama.framework.utils.Utils;
import sama.framework.text.StringUtils;

public final class HijriParser
{
    private static Vector cache = null;

    public static int[] parseMonths(String values)
    {
        int[] months = new int[12];
        try
        {
            // split on the Arabic comma
            String[] hijriData = StringUtils.split(values, "\u060C");
            if (hijriData.length < 12)
            {
                System.out.println(
                    "--------------------- hijri data is empty!!!!" + values);
            }
            else
            {
                for (int i = 0; i < 12; ++i)
                {
                    months[i] = Utils.toInt(hijriData[i].trim(), -1);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return months;
    }
}
