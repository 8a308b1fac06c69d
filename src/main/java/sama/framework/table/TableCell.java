package sama.framework.table;

import sama.framework.utils.Utils;
import sama.framework.utils.xml.XmlElement;

/**
 * One cell of a table row, read from its td node: text, spans, given size and colours, plus the
 * place the table model lays it out at. toString gives the cell as an HTML td.
 */
public final class TableCell {
    public TableCell previousCell = null;   /** cell before this one in the row */
    public TableCell nextCell = null;   /** cell after this one in the row */

    public int x = 0;   /** left of the cell in the table */
    public int y = 0;   /** top of the cell in the body */
    public int width = 0;   /** width of the cell, the td's own width until laid out */
    public int height = 0;   /** height of the cell, the td's own height until laid out */
    public int colSpan = 1;   /** number of columns the cell covers */
    public int rowSpan = 1;   /** number of rows the cell covers */
    public int span = 0;
    public int textColor = -1;   /** text color as RGB, -1 when none is given */
    public boolean drawn = false;   /** set once the cell has been drawn */
    public String text = "";   /** text of the cell */

    private String backgroundColor;   /** background color as hex digits, "" for none */
    private String widthText;   /** width as the td gives it */

    /** Class constructor
     * @param node td node of the cell
     * @param backgroundColor background color as hex digits ("" for none)
     * @param textColor text color as hex digits ("" for none)
     */
    public TableCell(XmlElement node, String backgroundColor, String textColor) {
        // null becomes "", so toString's length check never meets null.
        this.backgroundColor = backgroundColor == null ? "" : backgroundColor;
        // The colour is read as hex; text that is not hex makes the constructor throw
        // NumberFormatException.
        if (textColor != null && textColor.length() > 0)
            this.textColor = Integer.parseInt(textColor, 16);

        // A missing span falls back to 1, and a missing width or height falls back to 0.
        colSpan = Utils.toInt(node.getAttribute("colspan"), 1);
        rowSpan = Utils.toInt(node.getAttribute("rowspan"), 1);
        // The raw attribute is kept so toString writes the width back as the td gave it; the width
        // field holds only what Utils.toInt makes of it.
        widthText = node.getAttribute("width");
        width = Utils.toInt(widthText, 0);
        height = Utils.toInt(node.getAttribute("height"), 0);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < node.children.size(); i++) {
            XmlElement child = (XmlElement) node.children.elementAt(i);
            // Text children add their text and element children their markup, so inline tags
            // inside the td stay in text.
            sb.append(child.tag == null ? child.text : child.toString());
        }
        text = sb.toString();
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The cell as an HTML td with its spans, given width and colours */
    public final String toString() {
        StringBuffer sb = new StringBuffer("<td");
        // Spans of 1 are the default and are left out.
        if (colSpan > 1)
            sb.append(" colspan='" + colSpan + "'");
        if (rowSpan > 1)
            sb.append(" rowspan='" + rowSpan + "'");
        if (widthText != null)
            sb.append(" width='" + widthText + "'");
        if (backgroundColor.length() > 0)
            sb.append(" bgcolor='#" + backgroundColor + "'");
        if (textColor >= 0)
            sb.append(" style='color:#" + Integer.toHexString(0x1000000 | textColor).substring(1) + "'");
        sb.append(">");
        sb.append(text);
        sb.append("</td>");
        return sb.toString();
    }
}
