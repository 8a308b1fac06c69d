package sama.framework.table;

import sama.framework.utils.Rect;

public final class CellBorder {
    private static int borderSize = 4;
    private int top;
    private int left;
    private int height;   /** height of the cell */
    private int width;   /** width of the cell */
    private int contentHeight;   /** content height of the cell  */
    private int contentWidth;   /** content width of the cell  */


    /**
     * Both edge rectangles are placed from the cell's own top and left, and nothing is built
     * unless the content is larger than the cell on that axis.
     */
    public final void drawOverflowEdges() {
        int w = width ;
        int h = height ;
        /** Computes the overflow edges of the cell if its content
         * is larger than the cell
         */
        if (contentWidth > width || contentHeight > height){
            /** vertical overflow edge */
            if(contentWidth > width){
                new Rect(left, top-1, 4, w);
            }
            /** horizontal overflow edge */
            if (contentHeight > height){
                // The horizontal edge sits 4 pixels above top + w, which uses the cell width as
                // the offset, and is 4 pixels tall.
                new Rect(left, top + w -4, h-1,4);
            }
        }
    }


}
