/*
 * Turns text into an array of glyph codes, using a dictionary string `dic` and a glyph table
 * `gldata` that holds four forms per dictionary entry at offsets 4*index..4*index+3. `encode`
 * passes the text straight to `encodeGlyphs`. `encodeMixed` first wraps each run of Latin letters
 * in `escapeChar`, then passes it on. `encodeGlyphs` folds mark pairs, normalises line breaks and
 * some characters, and then picks one of the four forms for each character from whether it joins
 * its neighbours. Latin runs are copied as raw character codes between -5 markers.
 */
package sama.framework.font;

public final class ArabicShaper
{
    /**
     * After any of these letters, `start` is set back to true, so the following letter is shaped
     * as the start of a new connected group.
     */
    private static String nonJoiningLetters = "\u0627\u062f\u0630\u0631\u0632\u0698\u0648\u0622\u0624\u0623\u0625";
    /**
     * Besides the marks, this holds 'a' to 'f', the single codes that `encodeGlyphs` gives to
     * shadda+vowel pairs; dictionary entries above 49 that appear here get 200 added to their
     * glyph.
     */
    private static String diacritics = "\u0651\u0652\u064e\u064f\u0650\u064b\u064c\u064dabcdef";
    /**
     * Marks both ends of a Latin run; `encodeGlyphs` toggles `nonArabic` on each one and writes
     * -5.
     */
    private static char escapeChar='^';

    public static short[] encode(String dictionary, short[] array, StringBuffer word)
    {
        return encodeGlyphs(dictionary, array, word);
    }

    public static short[] encodeMixed(String dic, short[] armap, StringBuffer word)
    {
        int len=word.length();
        StringBuffer sb=new StringBuffer();
        char c;
        boolean non=false;
        for(int i=0; i<len; i++)
        {
            c=word.charAt(i);
            // Example: "ab cd" becomes "^ab^ ^cd^"; the run closes at the space and the `non` flag
            // is set at end of input so the last run still gets its closing escape.
            if( ((c>='a' && c<='z') || (c>='A' && c<='Z'))  && !non && c!=' ')
            {
                non=true;
                sb.append(escapeChar);
                sb.append(c);
                // Copy the Latin run up to a space, newline or dot, advancing the outer index
                for(i++;i<len;i++)
                {
                    c=word.charAt(i);
                    if(c==' ' || c=='\n' || c=='.')
                    {
                        non=false;
                        sb.append(escapeChar);
                        break;
                    }
                    sb.append(c);
                }
            }
            // When the inner loop ran off the end, `c` is the last character and was already
            // appended; when it broke on a delimiter, the delimiter is appended here after the
            // closing escape.
            if(i<len)
                sb.append(c);
        }
        if(non)
            sb.append(escapeChar);
        int t;

        // Joins runs split by a dot: "a.b" first becomes "^a^.^b^" and this loop turns it into
        // "^a.b^".
        while((t=sb.toString().indexOf(escapeChar+"."+escapeChar))>=0)
        {
            sb.delete(t,t+3);
            sb.insert(t,'.');
        }
        return encodeGlyphs(dic, armap, sb);
    }

    private static short[] encodeGlyphs(String dic, short[] gldata, StringBuffer word)
    {
        // These dictionary positions let a run of entries 39..49 continue through '/', the Arabic
        // comma and ':'.
        short slash=(short)dic.indexOf("/");
        short comma=(short)dic.indexOf("\u060c");
        short colon=(short)dic.indexOf(":");
        // `dic` is already dereferenced above, so only `word` may be null here; a null `word`
        // gives a null result.
        if(word==null)
            return null;
        int len=word.length();
        char c;
        StringBuffer sb=new StringBuffer();
        for(int i=0; i<len; i++)
        {
            c=word.charAt(i);
            // A sukun directly before a hamza is dropped and only the hamza is kept.
            if(i<len-1 && c=='\u0652' && word.charAt(i+1)=='\u0621')
            {
                sb.append('\u0621');
                i++;
            }
            else if(i<len-1 && c=='\u0651')
            {
                // Shadda followed by one of six vowels becomes one code a–f and both characters
                // are consumed, e.g. shadda+fatha becomes 'a'; any other shadda is kept alone.
                char next=word.charAt(i + 1);
                if(next=='\u064E')
                    c='a';
                else if(next=='\u0650')
                    c='b';
                else if(next=='\u064F')
                    c='c';
                else if(next=='\u064B')
                    c='d';
                else if(next=='\u064D')
                    c='e';
                else if(next=='\u064C')
                    c='f';
                else
                {
                    sb.append(c);
                    continue;
                }
                i++;
                sb.append(c);
            }
            else
                sb.append(c);
        }
        // Prime step: deal with strings
        String[] find =  {"\n\r" , "\r\n" , "\n" , "\u200C" , "\u200F" , "\u06A9" , "\u0640" 
        , "," , "\u0649"};
        String[] rep =  { "\r" , "\r" , "\r" ," " ," " ,"\u0643", "" 
        , "\u060C","\u06CC"};

        int t;
        // Each pattern is replaced until none remain, in array order; the two-character line
        // breaks come before "\n" so a CR/LF pair becomes one '\r', not two.
        for(int i=0; i < find.length;i++)
        {
            while((t= sb.toString().indexOf(find[i])) >=0)
            {
                sb.delete(t , t + find[i].length());
                sb.insert(t , rep[i]);
            }
        }

        len= sb.length();
        // One slot per normalised character, including escapes and every member of a reversed run.
        short[] result=new short[len];
        boolean start=true;
        boolean nonArabic=false;
        c=' ';
        for(int i=0; i<len; i++)
        {
            try{
            c=sb.charAt(i);
            // A character missing from `dic` gives -1 here, falls into the `t < 39` branch, and
            // the negative `gldata` index throws, so the catch writes -2.
            t=(short)dic.indexOf(c);
            if(c==escapeChar)
            {
                if(nonArabic)
                    nonArabic=false;
                else
                    nonArabic=true;
                result[i]=-5;
                continue;
            }
            if(nonArabic)
            {
                result[i]=(short)c;
                continue;
            }
            if(c==' ')
            {
                result[i]=-2;
                start=true;
                continue;
            }
            else if (c=='\r')
            {
                result[i]=-4;
                start=true;
                continue;
            }
            // Example: a run X, Y, Z of three qualifying characters writes form 3 of Z, Y, X into
            // slots i, i+1, i+2; `i += count-1` lets the loop's own increment step past the run.
            if(t>=39 && t<=49)
            {
                // A run of dictionary entries 39..49, with its separators, is written reversed
                int count;
                short k;
                for(count=0; i+count<len; count++)
                {
                    k=(short)dic.indexOf(sb.charAt(i+count));
                    if((k<39 || k>49) && k!=slash && k!=comma && k!=colon)
                        break;
                }
                for(int g=0;g<count;g++)
                    result[i+g]=gldata[ 4*dic.indexOf(sb.charAt(i+count-g-1)) + 3];
                i+=count-1;
                start=true;
                continue;
            }
            else if(t < 39)
            {
                // The onward-joining forms (0 or 1) are used when a next character exists, is not
                // a space or '\r', and is a letter below 39, an unknown character or a mark; if
                // that next character is a mark, the character after it must also exist and be
                // joinable.
                if(i!=len-1 && sb.charAt(i+1)!=' ' && sb.charAt(i+1)!='\r'
                        && (dic.indexOf(sb.charAt(i+1))<39 || diacritics.indexOf(sb.charAt(i+1))!=-1)
                        && ((i!=len-2 && (i>=len-2 || sb.charAt(i+2)!=' ' && sb.charAt(i+2)!='\r'
                        && (dic.indexOf(sb.charAt(i+2))<=49 || diacritics.indexOf(sb.charAt(i+2))!=-1)))
                        || diacritics.indexOf(sb.charAt(i+1))<0))
                {
                    // `start` picks between the two joining forms and is cleared, so the next
                    // letter uses the non-start form.
                    if(start)
                        result[i]=gldata[4*t ];
                    else
                        result[i]=gldata[4*t + 1];
                    start=false;
                }
                else
                {
                    // Forms 3 and 2 are used when nothing joins after this letter; `start` is left
                    // unchanged here.
                    if(start)
                        result[i]=gldata[4*t + 3];
                    else
                        result[i]=gldata[4*t + 2];
                }
                for(int j=0; j<nonJoiningLetters.length(); j++)
                {
                    if(c==nonJoiningLetters.charAt(j))
                    {
                        start=true;
                        break;
                    }
                }
            }
            else{
                // Marks get 200 added; `FontText.computeWidth` counts values above 200 as zero
                // width, and any other entry above 49 resets `start`.
                int off = (diacritics.indexOf(c)>=0) ? 200 : 0;
                result[i]=(short)(off + gldata[4*t + 3] );
                if(result[i]<200)
                    start=true;
            }
            } catch(Exception e){ 
                // Any failure in this step, such as an index outside `gldata`, makes the slot -2,
                // the same code used for a space.
                result[i]= -2; 
            }
        }
        return result;
    }
}
