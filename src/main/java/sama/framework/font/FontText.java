/*
 * Glyph font that measures the glyph arrays built from text and maps match positions in encoded
 * text back to the source text. `measureWidth` calls `computeWidth`, which sums the per-glyph
 * widths and hands Latin runs between -5 markers to a codec chosen by font id. `measureExtra`
 * always returns 0. `toGlyphsFromString` wraps its argument and calls the subclass's `toGlyphs`.
 */
package sama.framework.font;

import sama.framework.glyph.AbstractGlyphCodec;
import sama.framework.glyph.LargeGlyphCodec;
import sama.framework.glyph.MediumGlyphCodec;
import sama.framework.glyph.SmallGlyphCodec;
import sama.framework.text2.TextEncoder;

public abstract class FontText extends FontBase
{
    protected short spaceCode;
    protected short newlineCode;
    protected short tabCode;
    protected short joinCode;
    protected short breakCode;
    protected boolean ready;
    protected int maxWidth;

    public FontText(byte b)
    {
        super(b);
        ready = false;
    }

    public FontText(byte b, byte byte0)
    {
        super(b, (byte)0);
        ready = false;
    }

    /**
     * Finds `pattern` in the encoded `target` from `index` and returns {start, end, t}: the
     * matched span converted to positions in `source` after its replacements, plus the raw match
     * position. The result is {-1,-1,-1} when there is no match.
     */
    public static int[] mapOffsets(StringBuffer target, StringBuffer source, String pattern, int index)
    {
        String[] ar={"\u0651\u064E" , "\u0651\u0650"      , "\u0651\u064F"      , "\u0651\u064B"      , "\u0651\u064D"      , "\u0651\u064C" , "\n\r" , "\r\n" , "\n" , "\u200C" ,"\u200F" , "\u06A9" , "\u06CC" , "\u0640" , "," , "\u0649"  ,"\u0652\u0621"};
        String[] en={ "a" , "b"  ,"c" ,"d" ,"e" ,"f" , "\r" , "\r" , "\r" ," " ," " ,"\u0643", "\u064A" , "" , "\u060C", "\u064A", "\u0621"};
        String[] find= {"\u0651\u064E" , "\u0651\u0650"      , "\u0651\u064F"      , "\u0651\u064B"      , "\u0651\u064D"      , "\u0651\u064C" , "\n\r" , "\r\n" , "\n" , "\u200C" ,"\u200F" , "\u06A9" , "\u0640"     , ","    , "\u0649", "\u0652\u0621"};
        String[] rep =  { "a" , "b"  ,"c" ,"d" ,"e" ,"f" , "\r" , "\r" , "\r" ," " ," " ,"\u0643", "" , "\u060C","\u06CC", "\u0621"};
        // Unless `TextEncoder.state` is 1, the tables used also turn U+06CC and U+0649 into
        // U+064A.
        if(TextEncoder.state !=1)
            find=ar;
        if(TextEncoder.state !=1)
            rep=en;
        int t=target.toString().indexOf(pattern.toString(), index);
        if(t==-1)
            return new int[] {-1,-1,-1};
        int start=t;
        int end=t + pattern.length();
        StringBuffer src=new StringBuffer(source.toString());
        String source1=src.toString();
        char chr;

        // The bound `start` grows as marks are found, so characters pushed into range are scanned
        // too. Example: source "mXY" with a mark m, target "XY", pattern "Y": t=1, and the mark at
        // 0 moves start to 2 and end to 3.
        for(int i=0;i<start;i++)
        {
            chr=source1.charAt(i);
            if(chr=='\u064E' || chr=='\u064F' || chr=='\u0650' || chr=='\u064B' || chr=='\u064C' || chr=='\u064D' || chr=='\u0651' || chr=='\u0652' || chr=='a' || chr=='b' || chr=='c' || chr=='d' || chr=='e' || chr=='f')
            {
                start++;
                end++;
            }
        }

         // Marks inside the matched span widen only `end`; the scan starts one past `start`.
         for(int i=start+1;i<end;i++)
        {
            chr=source1.charAt(i);
            if(chr=='\u064E' || chr=='\u064F' || chr=='\u0650' || chr=='\u064B' || chr=='\u064C' || chr=='\u064D' || chr=='\u0651' || chr=='\u0652' || chr=='a' || chr=='b' || chr=='c' || chr=='d' || chr=='e' || chr=='f')
            {
                end++;
            }
        }


        int pos;
        // Each occurrence before `start` shifts `start` by the length change, and each before
        // `end` shifts `end` and is replaced in the copy; e.g. a "\n\r" before the span moves both
        // back by 1. The first occurrence at or after `end` stops that pattern only.
        for(int i=0;i<find.length;i++)
            while((pos=src.toString().indexOf(find[i]))>=0)
            {
            if(pos<start)
                start-=find[i].length()-rep[i].length();
            if(pos<end)
            {
            end-=find[i].length()-rep[i].length();
            src.delete(pos,pos+find[i].length());
            src.insert(pos,rep[i]);
            }
            else
                break;
            }

        return new int[]{start,end,t};
    }

    public abstract short[] encodeString(String s);

    @Override
    public final int measureWidth(short[] word)
    {
        return computeWidth(word);
    }

    @Override
    public abstract short[] toGlyphs(StringBuffer word);

    @Override
    public final int measureExtra(short[] word)
    {
        return 0;
    }

    @Override
    public short[] toGlyphsFromString(String word)
    {
        return toGlyphs(new StringBuffer(word));
    }

    @Override
    public final int computeWidth(short word[])
    {
        // Markers -3 and -4 and values above 200 add nothing, and -2 adds 2; any exception, such
        // as a -5 run with no closing marker or a code outside `charWidths`, ends the loop and
        // returns the width summed so far.
        int index=0;
        int width=0;
        try{
        while(true)
        {
            if(index>=word.length)
                break;
            // -5 opens and closes a run of Latin characters
            if(word[index]==-5)
            {
                int start=index + 1;
                index++;
                AbstractGlyphCodec codec;
                // Font ids up to 12 use the medium codec, 13 and 14 use the small one, and higher
                // ids use the large one.
                if(getFontId()<=12)
                    codec=MediumGlyphCodec.getInstance();
                else if(getFontId()<=14)
                    codec=SmallGlyphCodec.getInstance();
                else    codec=LargeGlyphCodec.getInstance();
                StringBuffer src=new StringBuffer();
                while(word[index]!=-5)
                    src.append( (char) word[index++]);
                width+=codec.computeWidth(codec.toGlyphs(src));
                // The index is moved back to the first character of the run and then forward to
                // the closing -5; the `index++` below steps past it.
                index=start;
                while(word[index]!=-5)
                    index++;
            }
            else if(word[index]==-2)
                width+=2;
            else if(word[index] > 200 || word[index]==-3 || word[index]==-4)
                width+=0;
            else
                width+=charWidths[word[index] + 1]- charWidths[word[index]];
            index++;
        }
        }
        catch(Exception e){}
        return width;
    }
}
