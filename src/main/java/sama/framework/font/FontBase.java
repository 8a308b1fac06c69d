/*
 * Base type for fonts: it holds a font id, a width table, a typeface and spacing, and declares how
 * subclasses turn text into glyph arrays and measure them.
 */
package sama.framework.font;

import android.graphics.Typeface;
import app.drawing.ScalableBitmap;

public abstract class FontBase
{
    private int fontId;
    /**
     * Widths are read as differences of neighbouring entries: glyph g has width charWidths[g+1] -
     * charWidths[g].
     */
    protected int charWidths[];
    public Typeface typeface;
    public int spacing;
    private ScalableBitmap listener=null;
    
    public FontBase(byte fontId_, byte fontType)
    {
        fontId = fontId_;
    }

    public FontBase(byte fontId_)
    {
        fontId = fontId_;
    }

    public final int getFontId()
    {
        return fontId;
    }

    public abstract int computeWidth(short glyphs[]);

    public abstract int measureWidth(short glyphs[]);


    public abstract short[] toGlyphs(StringBuffer word);

    public abstract int measureExtra(short glyphs[]);

    public abstract short[] toGlyphsFromString(String s);
}
