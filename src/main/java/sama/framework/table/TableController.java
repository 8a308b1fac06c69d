package sama.framework.table;

import app.drawing.ItemView;
import sama.framework.graphics.ScrollState;
import sama.framework.datepicker.CountdownTimer;
import sama.framework.datepicker.StopCondition;
import sama.framework.utils.Rect;

/**
 * Works through cellGrid row and column indexes, where row 0 is the header, and redraws only the
 * cells whose drawn flag is clear.
 */
public final class TableController implements Runnable, StopCondition{
    private TableModel table;   /** table to be controlled */
    private CellBorder borderPainter;   /** CellBorder for drawing */
    private ItemView graphics;   /** graphics target used for drawing */
    /** last column of the visible range */
    private int lastVisibleColumn;
    /** last row of the visible range */
    private int lastVisibleRow;
    private int offsetY;   /** height of the rows above the current row covered by the anchor cell */
    private int offsetX;   /** width of the columns left of the current column covered by the anchor cell */

    /* Variables used when scrolling the table */
    /** x position of the last pointer press */
    private int pointerX;
    /** y position of the last pointer press */
    private int pointerY;
    /** x position the pointer was dragged to */
    private int targetX;
    /** y position the pointer was dragged to */
    private int targetY;
    /** true while a scrolling thread is running */
    private volatile boolean scrollThreadRunning = false;
    /** view left of the graphics device*/
    private int viewLeft;
    /** view top of the graphics device*/
    private int viewTop;
    /** view width of the graphics device*/
    private int viewWidth;
    /** view height of the graphics device*/
    private int viewHeight;
    /** x coordinate of view page - for scrolling of table only */
    private int viewX;
    /** y coordinate of view page - for scrolling of table only */
    private int viewY;
    /** scrolling x offset - for scrolling of table only */
    private int scrollX;
    /** scrolling y offset - for scrolling of table only */
    private int scrollY;

    private TableCell[][] cellGrid;   /** 2D array containing all cellular data including geometry */

    /** maintains the current column */
    private int currentColumn;
    /** maintains the current row */
    private int currentRow;
    /** cell selected by the pointer */
    private TableCell selectedCell;
    /** cell at the current row and column */
    private TableCell anchorCell;
    private CountdownTimer editor;   /** object for scrolling of selected texts */
    private boolean pendingScroll;   /** set when a scroll was requested */
    private boolean editorUnneeded;   /** true when the editor has to stop */
    /** clipping bounds for the table cells */
    private Rect clipRect;
    /** clipping bounds for the header cells */
    private Rect dirtyRect;
    /** maintains the current selected column */
    private int selectedColumn;
    /** maintains the current selected row */
    private int selectedRow;


    /** Gets the width of the columns on the left of the
     * cell represented by the cellIndex that are covered
     * by the anchor cell.
     * @param cellIndex  cell index to use for the left cells
     * calculation
    @return total width of the cells to the left of
     * the cellIndex cell.
     */
    private int spanWidthBefore(int cellIndex) {
        TableCell currentCell;
        int targetCellWidth;

        /** test if the cell index is greater than 0 */
        if ((cellIndex -1) < 0){
            return 0;
        }

        targetCellWidth = 0;

        /** loop through all the cell to get
         * the left cells width
         */
        for (int i=cellIndex-1; i >= 0; i--){
            currentCell = cellGrid[currentRow][i];
            if (currentCell == anchorCell){
                targetCellWidth += table.getColumnWidth(i);
            }else{
                break;
            }
        }

        return targetCellWidth;
    }

    /** Puts the editor in the selected cell and redraws the given range
     * @param rowIndex first row of the range to redraw
     * @param columnIndex first column of the range to redraw
     * @param lastRow last row of the range to redraw
     * @param endColumn last column of the range to redraw
     */
    private void layoutEditor(int rowIndex, int columnIndex, int lastRow, int endColumn) {
        int textWidth;
        int targetCellLeft;
        int targetCellTop;
        Rect scrollBorder;

        /**  computes the offset for positioning the cell */
        this.offsetY = 0;
        // Starts only from row 2 and never adds row 0, so the header row is never counted in
        // offsetY.
        if (currentRow - 1 > 0){
            for (int i = currentRow -1; (i > 0) && (this.cellGrid[i][currentColumn] == this.anchorCell);i--){
                this.offsetY += table.getRowHeight(i);
            }
        }
        this.offsetX = spanWidthBefore(currentColumn);

        /** measures the text of the selected cell */
        textWidth = table.metrics.computeWidth(table.metrics.toGlyphsFromString(selectedCell.text));
        // x runs right to left: the left edge is the scroll position minus the cell's far edge,
        // moved back by the anchor's position and its covered offset.
        targetCellLeft = this.scrollX - selectedCell.getWidth() - selectedCell.x - table.borderWidth
                                           + anchorCell.x + this.viewX + this.offsetX;
        targetCellTop = table.getHeaderHeight() + selectedCell.y - anchorCell.y - table.borderWidth + this.viewY
                                           - offsetY;

        /** removes the border offset from the cell size */
        int selectedCellWidth;
        int selectedCellHeight;
        selectedCellWidth = selectedCell.getWidth() - (table.borderWidth-table.cellSpacing);
        selectedCellHeight = selectedCell.getHeight() - (table.borderWidth-table.cellSpacing);
        scrollBorder =
            new Rect(  targetCellLeft ,
                       targetCellTop ,
                       selectedCellWidth,
                       selectedCellHeight);
        /** ensure edit box is clipped to the visible portion */
        scrollBorder = scrollBorder.intersect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);

        /** scrolls the text only if it does not fit into the cell */
        if (textWidth > selectedCell.getWidth() ){
            // Cleared before the new timer starts, because isStopRequested is read by the timer
            // and would otherwise halt it at once.
            editorUnneeded = false;   /** lets the editor run */

            /** stops editor if currently running */
            if (editor != null){
                // Any previous timer is stopped before a new one is made, so two timers never
                // animate text in the same place.
                editor.stop();
                editor = null;
            }

            /** testing if the editor is within the view */
            if (isInView(scrollBorder.x,scrollBorder.y)){
                editor = new CountdownTimer(this.graphics,scrollBorder, new StringBuffer(selectedCell.text), table.metrics, this);
                editor.disableTicks();
                editor.skipDelay();
                editor.start();
            }
        }else{
            if (editor != null){
                // editor is left non-null here; drawCells checks editor.running, so a stopped
                // editor no longer hides its cell.
                editor.stop();
            }
            editorUnneeded = true;   /** stops the editor */
        }
        // The range is cleared before drawing, so every cell in it is drawn again, not only new
        // ones.
        clearRegion(rowIndex,columnIndex,lastRow,endColumn);
        drawCells(rowIndex,columnIndex,lastRow,endColumn);
    }

    /** Repaints the frozen header cells within a column range */
    private void repaintRange(int left, int top, int firstColumn, int lastColumn){
        /** test if column headers are frizzed or not*/
        if (!table.frizzHead)
            return;
        // Runs only when the header is frozen; otherwise the header scrolls with the body and is
        // drawn as a grid row.
        ScrollState helper = new ScrollState(this.graphics);
        helper.reset(dirtyRect);

        TableCell[] cells = table.getFlatCells();

        table.getHeaderHeight();

        /** resets the dirty state for all cells */
        for (int i=firstColumn;i<=lastColumn;i++){
            // The flat header array has one entry per column, so lastColumn must be below
            // getColumnCount or this throws.
            cells[i].drawn=false;
        }

        cells = table.getFlatCells();
        /** draws all the cells within a particular range */
        for (int i=firstColumn;i<=lastColumn;i++){
            TableCell cell = cells[i];
            // A header cell spanning several columns sits in several slots, and the drawn flag
            // makes sure it is processed only once.
            if (!cell.drawn){
                int w = cell.getWidth();
                int h = cell.getHeight();
                int cx = this.scrollX - cell.x;
                cx += this.anchorCell.x;
                cx += left;
                if (isInView(cx,top)){
                    Rect r = new Rect(cx-w, top , w,h);
                    r = r.intersect(dirtyRect.x,dirtyRect.y,dirtyRect.width,dirtyRect.height);
                    ScrollState tableHelper = new ScrollState(this.graphics);

                    /** prepares the text of the cell */
                    {
                        if (isInView(r.x,r.y)){
                            tableHelper.reset(r);
                            table.metrics.toGlyphsFromString(cell.text);
                        }
                    }
                }
                cell.drawn = true;
            }
        }
    }

    /** Updates the visible column and row bounds based on
     * what has been scrolled
     */
    private void updateVisibleRange() {
        // Only copies of the fields are used, so this method changes nothing but
        // lastVisibleColumn and lastVisibleRow.
        int currentRow = this.currentRow;

        int borderOffsetX;
        int borderOffsetY;
        int cx;
        int currentColumn = this.currentColumn;

        /** initializes the last and first visible rows */
        int lastRow = 0;
        int lastVisibleColumn = currentColumn;
        int maxColumnCount = table.getColumnCount();
        /** iterates through the cells of the row to find the column bound */
        for (int col=currentColumn;col<maxColumnCount;col++){
            TableCell cell = cellGrid[currentRow][col];
            int cw = cell.getWidth();

            cx = cell.x;
            cx -= cw;
            cx -= this.anchorCell.getWidth();
            cx -= this.offsetX;
            cx -= this.anchorCell.x;
            cx += this.viewX;

            borderOffsetX = cx ;

            if (borderOffsetX < this.scrollX){
                lastVisibleColumn = col;
            }else{
                lastVisibleColumn = col;
                break;
            }
        }
        // With an empty loop this keeps the range inside the grid; if there are no columns it
        // becomes -1.
        if (lastVisibleColumn >= maxColumnCount){
            lastVisibleColumn = maxColumnCount-1;
        }
        lastRow = currentRow;
        maxColumnCount = table.getRowCount();
        /** iterates through the cells of the column to find the last visible row */
        for (int row=currentRow;row<maxColumnCount;row++){
            TableCell cell = cellGrid[row][lastVisibleColumn];
            int ch = cell.getHeight();

            cx = cell.y;
            cx -= ch;
            cx -= this.anchorCell.getHeight();
            cx -= this.offsetY;
            cx -= this.anchorCell.y;
            cx += this.viewY;

            borderOffsetY = cx;

            if (borderOffsetY < this.scrollY){
                lastRow = row;
            }else{
                lastRow = row;
                break;
            }
        }
        // When the scan reaches the last body row, the bound is pushed up to rowCount so the final
        // row is included in drawing.
        if (lastRow > maxColumnCount || lastRow + 1 == maxColumnCount){
            lastRow = maxColumnCount;
        }

        this.lastVisibleColumn = lastVisibleColumn;
        this.lastVisibleRow = lastRow;
    }

    /** private method designed to draw all cells of a range
     * which have not been drawn yet
     */
    private void drawCells(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        ScrollState helper ;

        int currentRow = firstRow;

        int bx;
        int cx;
        int drawY;
        int bw;
        int bh;

        while ( currentRow <= lastRow){
            for (int col = firstColumn; col <= lastColumn; col++){
                TableCell cell = cellGrid[currentRow][col];
                /** skips drawn cells and the selected cell while its editor runs */
                if (!cell.drawn && (selectedCell != cell || editor == null || !editor.running)){
                    bw = cell.getWidth();
                    bh = cell.getHeight();
                    cx = scrollX;
                    cx -= cell.x;
                    cx += this.anchorCell.x;
                    cx += viewX;
                    cx += this.offsetX;

                    drawY = table.getHeaderHeight();
                    drawY += cell.y;
                    drawY -= this.anchorCell.y;
                    drawY -= this.offsetY;
                    drawY += viewY;

                    /** sets the drawable area for the cell*/
                    helper = new ScrollState(this.graphics);
                    bx = cx - bw;
                    // A cell cut off on the left is drawn starting at the view's left edge.
                    if (bx < viewX)
                        bx = viewX;
                    Rect cellRect = new Rect(bx,drawY,bw,bh);
                    cellRect = cellRect.intersect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);

                    if (isInView(cellRect.x,cellRect.y)){
                        helper.reset(cellRect);
                        short[] glyphs = table.metrics.toGlyphsFromString(cell.text );
                        table.metrics.computeWidth(glyphs);
                    }
                    // The cell is marked drawn even when it lies outside the view, so it is not
                    // tried again until clearRegion resets it.
                    cell.drawn = true;
                }
            }
            currentRow++;
        }
    }

    /** private method to generically check that x,y is in View/ready
     * to be drawn
     */
    private boolean isInView(int x, int y) {
        // The bounds are inclusive at both ends, and only one point is tested, not the whole
        // rectangle.
        if (y < viewTop  || y > viewTop +viewHeight )
            return false;

        if ( x < viewLeft ||  x > viewLeft +viewWidth )
            return false;

        return true;
    }

    /** Resets the dirty state of all cells passed as a range
     * @param firstRow starting row for the range
     * @param firstColumn starting column for the range
     * @param lastRow ending row for the range
     * @param lastColumn ending column for the range
     */
    private void clearRegion(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        /** resets the drawable region to the clipping bounds */
        ScrollState helper = new ScrollState(this.graphics);
        helper.reset(clipRect);

        table.getHeaderHeight();

        /** resets the dirty state for all cells within the range
         * by looping through all the rows
         */
        while ( firstRow <= lastRow){
            for (int col=firstColumn; col<=lastColumn; col++){
                TableCell cell = cellGrid[firstRow][col];
                cell.drawn = false;
            }
            firstRow++;
        }
    }

    /** Tells the editor whether it has to stop */
    @Override
    public final boolean isStopRequested() {
        return this.editorUnneeded;
    }

    /** Called when the pointer is dragged; starts a scrolling thread if the
     * pointer moved far enough
     */
    public final boolean requestScroll(int x, int y) {
        // Movements within 14 pixels on both axes count as a tap and start no scroll.
        if (Math.abs(this.pointerX - x) <= 14){
            if (Math.abs(this.pointerY - y) <= 14)
                return true;
        }

        pendingScroll = true;

        /** stores the targets */
        this.targetX = x;
        this.targetY = y;

        /** instantiates a fresh scrolling thread if there is no
         * running scrolling thread already
         */
        if (!scrollThreadRunning){
            scrollThreadRunning = true;
            new Thread(this).start();
        }


        return true;
    }

    /** called to halt the state of the editor */
    public final void closeEditor() {
        if (editor != null){
            editor.stop();
        }
    }

    /** selects a cell that intersects with a point onscreen
     * @param pointerX x coordinate of the point
     * @param pointerY y coordinate of the point
     * @return always true
     */
    public final boolean selectCellAt(int pointerX, int pointerY) {
        boolean selected = false;

        TableCell cell = null;
        int containerX = 0;
        int containerY = 0;
        this.targetX = 0;
        this.targetY = 0;
        this.pointerX = pointerX;
        this.pointerY = pointerY;
        int currentRow = this.currentRow;
        /** iterates through all rows */
        while ( currentRow <= table.getRowCount()){
            for (int col=currentColumn; col<table.getColumnCount(); col++){
                cell = cellGrid[currentRow][col];

                int cw = cell.getWidth(), x = pointerX;
                int ch = cell.getHeight(), y = pointerY;
                int cx = viewX + scrollX;
                cx -= cell.x;
                cx += this.anchorCell.x;
                cx += this.offsetX;

                int cy = viewY;
                cy -= this.offsetY;
                cy += cell.y;
                cy += table.getHeaderHeight();
                cy -= this.anchorCell.y;

                containerY = cy;
                containerX = cx;

            // x runs right to left: a hit needs containerX - cw < x < containerX and containerY <
            // y < containerY + ch, all strict, so a point on a cell border selects nothing.
            if (!((containerX > x) && (containerY < y) && (containerX -cw< x) && (containerY +ch> y)))
                   continue;

                selectedCell = cell;
                selectedColumn = col;
                selectedRow = currentRow;
                selected = true;
                break;
            }
            if (selected){
                break;
            }
            currentRow++;
        }
        if (selected){
            /** initializes all range of the exposed table */
            layoutEditor(this.currentRow,this.currentColumn,this.lastVisibleRow,this.lastVisibleColumn);

            /** repaints the header cells */
            repaintRange(viewX,viewY,currentColumn,lastVisibleColumn);

            /** draws the overflow edges */
            borderPainter.drawOverflowEdges();
        }
        // Returns true whether or not a cell was hit.
        return true;
    }

    /** Scrolls the table by the distance the pointer was dragged. */
    @Override
    public final void run() {
        try{
            int heightSum = 0;
            /** stores the seed values */
            int savedColumn = this.currentColumn;
            int savedRow = this.currentRow;
            TableCell savedAnchor = anchorCell;

            // Positive bx is a drag to the right; a negative one moves back toward column 0, but
            // only when currentColumn is above 0.
            int bx = this.targetX - pointerX;
            int by = this.targetY - pointerY;

            /** initializes row and column iterators to the current row and
             * column
             */
            int currentColumn = this.currentColumn;
            int currentRow = this.currentRow;
            int internalOffsetX = offsetX;
            int internalOffsetY = offsetY;

            if (bx > 0){
                /** scrolls right */
                this.scrollX += bx;
            }else if (bx < 0 && this.currentColumn > 0){
                /** scrolls left */
                int cellEndX = Math.abs(bx);
                int widthSum = 0;

                if (this.offsetX > 0){
                    /** finds the column whose left edge covers the scrolled distance */
                    for (; currentColumn > 0; currentColumn--){
                        TableCell cell = cellGrid[currentRow][currentColumn];

                        if ((this.anchorCell.x + this.offsetX- spanWidthBefore(currentColumn) - cell.x)
                                > cellEndX){
                            break;
                        }
                    }

                }else{
                    TableCell currentCell = anchorCell;   /** stores the last visible cell */

                    /** adds the widths of the cells on the left until
                     * the scrolled distance is covered
                     */
                    while (widthSum < cellEndX){
                        /** skips the columns covered by the current cell */
                        for (; currentColumn > 0 && cellGrid[currentRow][currentColumn] == currentCell; currentColumn--){}

                        if (currentColumn < 0){
                            break;
                        }
                        currentCell = cellGrid[currentRow][currentColumn];
                        widthSum += currentCell.getWidth();

                        /** moves to the first column of the spanned cell */
                        for (; currentColumn >= 0 && cellGrid[currentRow][currentColumn] == currentCell; currentColumn--){}

                        // After moving one column past the spanned cell, stepping forward again
                        // lands on its first column; reaching column 0 ends the search.
                        if (++currentColumn == 0)
                            break;
                    }

                }
                if (currentColumn >= 0){
                    if (this.offsetX > 0){
                        // Example: offsetX 30, zero span before, a 10 pixel drag gives scrollX +=
                        // 20.
                        this.scrollX += this.offsetX - spanWidthBefore(currentColumn) - cellEndX;
                    }else{
                        this.scrollX = widthSum - cellEndX + this.scrollX;
                    }
                    /** resets the main row and column iterator */
                    this.currentColumn = currentColumn;
                    this.anchorCell = cellGrid[this.currentRow][this.currentColumn];
                    this.updateVisibleRange();
                }

            }
            if (by < 0){
                /** scrolling up */
                this.viewY += by;
            }else if (by > 0 && this.currentRow > 1){
                /** scrolling down */
                TableCell currentCell = anchorCell;

                /** adds the heights of the rows above until the scrolled distance is covered */
                while (heightSum < by){
                    /** skips the rows covered by the current cell */
                    for (; currentRow > 1 && cellGrid[currentRow][currentColumn] == currentCell; currentRow--){}

                    if (currentRow <= 0)
                        break;

                    currentCell = cellGrid[currentRow][currentColumn];
                    heightSum += currentCell.getHeight();

                    /** moves to the first row of the spanned cell */
                    for (; currentRow >= 0 && cellGrid[currentRow][currentColumn] == currentCell; currentRow--){}

                    if (++currentRow == 1)
                        break;

                }
                if (currentRow > 0){
                    this.scrollY += (heightSum - by);
                    // scrollY and viewY move in opposite directions by the overshoot, so the
                    // distance left after whole rows is kept on screen.
                    this.viewY -= (heightSum - by);
                    this.currentRow = currentRow;
                    this.anchorCell = cellGrid[this.currentRow][this.currentColumn];
                }
            }

            /** redraws the table if the view reached the top */
            if (this.viewY <= viewTop){
                this.updateVisibleRange();
                this.layoutEditor(this.currentRow,
                                  this.currentColumn,
                                  this.lastVisibleRow,
                                  this.lastVisibleColumn);
                table.getHeaderHeight();
                this.repaintRange(this.viewLeft,this.viewTop,this.currentColumn, this.lastVisibleColumn);
            }

            /** restores the values from which
             * this thread started executing
             */
            this.scrollX = this.viewWidth;
            this.viewY = this.viewTop;
            this.scrollY = this.viewHeight;
            this.viewX = this.viewLeft;
            this.offsetY = internalOffsetY;
            this.offsetX = internalOffsetX;
            this.currentColumn = savedColumn;
            this.currentRow = savedRow;
            this.anchorCell = savedAnchor;


            /** stops the scrollThread */
            scrollThreadRunning = false;
        }catch(Exception exception){
            exception.printStackTrace();
            scrollThreadRunning = false;
        }
    }

}
