/*
 * Static string helpers: digit grouping, character removal, in-place replacement, splitting on a
 * set of characters, numeric checks and blanking of markup tags. The digit separator depends on
 * `TextEncoder.isReady()`.
 */
package sama.framework.text;

import java.util.Vector;
import sama.framework.text2.TextEncoder;

public final class StringUtils
{
    // Inserts a thousands separator before every group of three trailing digits
    public static String groupDigits(String value)
    {
        boolean arabic=TextEncoder.isReady();
        // Example: "1234567" becomes groupDigits("1234") + sep + "567", which is "1" + sep + "234"
        // + sep + "567"; strings of three characters or fewer come back unchanged.
        if(value.length()>3)
            value=groupDigits(value.substring(0,value.length()-3))+separatorFor(arabic)+value.substring(value.length()-3);
        return value;
    }

    public static String removeChar(String source, char c)
    {
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<source.length();i++)
        {
            char t=source.charAt(i);
            if(t==c)
                continue;
            sb.append(t);
        }
        return sb.toString();
    }

    public static String separatorFor(boolean arabic)
    {
        return arabic? "," : "\u060c";
    }

    public static void replaceAll(StringBuffer buffer, String pattern, String replace)
    {
        // Starting at -2 makes the first search begin at fromIndex -1, which `indexOf` treats as
        // 0.
        int index = -2 ;
        // Each search starts just past the inserted replacement, so a replacement that itself
        // contains the pattern is not scanned again.
        while((index = buffer.toString().indexOf(pattern, index+1)) >= 0)
        {
            buffer = buffer.delete(index, index + pattern.length());
            buffer = buffer.insert(index, replace);
            // Leaves `index` on the last replaced character. Example: "aa" to "a" in "aaaa" gives
            // "aaa", then the search from 1 gives "aa", and the result is "aa". An empty
            // replacement resumes at the match position.
            index += replace.length() - 1;
        }
    }

    /**
     * Leading, trailing and repeated splitters produce no empty strings, e.g. ",a,,b," gives
     * {"a","b"}; an empty origin gives an empty array.
     */
    public static String[] split(String origin, String splitters)
    {
        StringBuffer buffer = new StringBuffer();
        Vector buff = new Vector();
        char[] chars = origin.toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            if(splitters.indexOf(chars[i]) != -1)
            {
                if(buffer.length() > 0)
                {
                    buff.addElement(buffer.toString());
                    buffer.setLength(0);
                }
            }
            else
                buffer.append(chars[i]);
        }
        if(buffer.length() > 0)
            buff.addElement(buffer.toString());
        String[] strs = new String[buff.size()];
        for(int i = 0; i < strs.length; i++)
            strs[i] = (String)buff.elementAt(i);
        return strs;
    }

    public static boolean isNumeric(String temp)
    {
        boolean is = false;
        int len = temp.length();
        if(len > 0)
        {
            for(int i = 0; i < len ; i++)
            {
                char c = temp.charAt(i);
                // Only digits and the current separator character pass, so the separator alone
                // counts as numeric and an empty string does not.
                if( (c <= '9' && c >= '0') || (c == separatorFor(TextEncoder.isReady()).charAt(0)) )
                    continue;
                return is;
            }
            is = true;
        }
        return is;
    }

    /**
     * Replaces tags, brackets included, with spaces, so the result has the input's length, e.g.
     * "a<b>c" becomes "a   c"; a '<' with no closing '>' blanks the rest of the text, and null
     * gives "".
     */
    public static String stripTags(String html)
    {
        if(html==null)
            return "";
        int len = html.length();
        if(len >0)
        {
            char[] chrs=html.toCharArray();
            boolean inTag=false;
            for(int i=0; i<len; i++)
            {
                char c = chrs[i];
                if(c=='<')
                    inTag=true;
                if(c=='>')
                {
                    chrs[i]=' ';
                    inTag=false;
                }
                if(inTag)
                    chrs[i]=' ';
            }
            return new String(chrs);
        }
        return "";
    }
}
