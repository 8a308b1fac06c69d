package sama.framework.table;

import java.util.Vector;
import sama.framework.app.AppSettings;
import sama.framework.font.FontText;
import sama.framework.arabic.ArabicShaper;
import sama.framework.arabic.ShortTableCodecV2;
import sama.framework.utils.xml.XmlElement;

/**
 * Turns a table XML node into a grid: row 0 holds the header, rows 1..rowCount hold the body, and
 * each slot refers to the cell covering it.
 */
public final class TableModel {

    private XmlElement node;   /** XML element containing the tree structure of the table */
    /** width of each column */
    private int[] columnWidths;
    /** height of each body row */
    private int[]rowHeights;

    public boolean frizzHead = false;   /** boolean value to determine if the header needs to be frizzed or not */
    private int backColor = 0;   /** background color to use */
    private int foreColor = 0;   /** foreground color to use */
    private int focusedBackColor =0xFFA000;   /** background color to use for focused cells */
    public int borderWidth = 1;   /** border width to use for all cells */
    private int borderColor = 0xF;   /** border color for all cells and column borders */
    public int cellSpacing = 0;   /** cellspacing to use */
    private int cellPadding = 3;   /** cell padding to use around the text */
    private int width = 0;   /** width to use for the table */
    private int height = 0;   /** height to use for the table */

    public String textColor = "";   /** text color of the cells */
    public String headerBackgroundColor = "";   /** background color of the header row */
    public String rowBackgroundColor = "";   /** background color of the rows */
    public String rowAlternateBackgroundColor = "";   /** background color of every second row */
    public String firstRowBackgroundColor = "";   /** color of the first cell of each row */

    private Vector rows = null;   /** Vector for rows in the table */
    private TableCell[] flatCells;   /**1D array for all header cells */

    private int reserved = 0;
    public FontText metrics = null;   /** sets the metrics for text calculation */
    private int defaultCellWidth = 0;   /** default width of the column */
    private int defaultRowHeight = 0;   /** default height of the row */
    private int columnCount;   /** maintains the number of columns per header in the table */
    private int spareA = 0;
    private int spareB = 0;
    private byte[] headerFlags;   /** layout flags of the header cells */
    private int headerHeight;   /** height of the header row */
    private Vector headerCells = null;   /** header cells of the table */
    private TableCell[][] cellGrid;   /** 2D array containing all cellular data including geometry */
    private byte[][] cellFlags;   /** 2D array of layout flags for each grid slot */
    private int rowCount;   /** maintains the number of rows excluding the header in the table */
    /** upper bound for the column widths */
    private int maxColumnWidth;
    /** upper bound for the row heights */
    private int maxRowHeight;

    private int selectedColumn = 0;   /** maintains the current selected column */

    private int selectedRow = 1;   /** maintains the current selected row */

    private double scaleFactor = 1;   /** scaling factor applied to the column widths */


    /** Fills each row's cell information of span and borders into the
     * table internal state
     */
    private void fillRowFlags(int row, Vector cells) {
        // Flag bits: 1 means the slot is used, 2 marks the cell's first column, 4 marks the last
        // column, 8 marks the header or last row, and 16 marks an inner slot of a row span.
        int cellCount = cells.size();
        TableCell cell;
        int columnIndex = 0;

        for (int i=0;i<cellCount;i++){
            cell = (TableCell)cells.elementAt(i);

            /** skips the slots already used by cells spanning from the rows above */
            for (; columnIndex <= columnCount && cellFlags[row][columnIndex] > 0; columnIndex++){}

            /** marks the grid for all the columns and rows the cell spans */
            for (int c=0; c<cell.colSpan; c++){
                if (c == 0)
                    cellFlags[row][columnIndex] = 3;
                else
                    cellFlags[row][columnIndex] = 1;

                cellGrid[row][columnIndex] = cell;

                // Row spans write into the rows below, so a rowSpan that goes past the last row
                // throws ArrayIndexOutOfBoundsException.
                for (int r=1; r<cell.rowSpan; r++){
                    if (c == 0){
                        cellFlags[row + r][columnIndex] = columnIndex == columnCount -1?(byte)6:(byte)2;
                    }else if (columnIndex == columnCount -1){
                        cellFlags[row + r][columnIndex] = (byte)(cellFlags[row + r][columnIndex] | 4);
                    }else{
                        cellFlags[row + r][columnIndex] = 16;
                    }
                    cellGrid[row + r][columnIndex] = cell;
                }
                columnIndex++;
            }
        }
        /** marks the last used column of the row */
        if (columnIndex > 0){
            cellFlags[row][columnIndex -1] = (byte)(cellFlags[row][columnIndex -1] | 4);
        }
    }

    /** initializes the header cells and the column widths from the first row of the node */
    private void initHeader(XmlElement xmlNode) {
        TableCell cell;
        XmlElement child ;
        child = xmlNode.getChild("tr");

        if (child != null){
            TableRow row ;
            Vector cellList;
            int cellCount;

            row = new TableRow(child, headerBackgroundColor, textColor);
            headerHeight = row.maxHeight;
            cellList = row.getCells();
            cellCount = cellList.size();
            // The column count of the whole table is the sum of the colSpans in the first tr;
            // later rows with more columns will not fit into the grid.
            this.columnCount = 0;
            /** counts the columns and collects the header cells */
            for (int i=0;i<cellCount;i++){
                cell = (TableCell)cellList.elementAt(i);
                columnCount += cell.colSpan;
                headerCells.addElement(cell);
            }
            columnWidths = new int[columnCount];

            /** iterates through all the cells and does the column width calculation */
            int cellIndex = 0;

            for (int i=0;i<cellCount;i++){
                cell = (TableCell)headerCells.elementAt(i);

                // A width given to a spanning cell is shared evenly across its columns, e.g. 90
                // over colSpan 3 gives 30 each, and any remainder is dropped.
                int cw = (cell.width > 0?cell.width:defaultCellWidth) /cell.colSpan;

                if (cw > maxColumnWidth)
                    cw = maxColumnWidth;

                for (int cs=0;cs<cell.colSpan; cellIndex++, cs++)
                {
                    columnWidths[cellIndex] = cw;
                }
            }
        }
    }

    /** initializes the flags of the header row */
    private void initHeaderFlags() {
        int cellIndex = 0;
        TableCell cell ;
        int headerCount = headerCells.size();
        for (int i=0;i<headerCount;i++){
            cell = (TableCell)headerCells.elementAt(i);
            for (int c=0;c<cell.colSpan;cellIndex++,c++){
                if (c == 0)
                    cellFlags[0][cellIndex] =2|0x1|0x8;
                else
                    cellFlags[0][cellIndex] =1|0x8;

                /** links the cells on a grid to enable easy switching */
                cellGrid[0][cellIndex] = cell;
            }
        }
        /** marks the last column of the header row */
        cellFlags[0][cellIndex-1] =(byte)(4|cellFlags[0][cellIndex-1]);

        headerFlags =cellFlags[0];
        flatCells = cellGrid[0];
    }

    /** lays out the header cells along the row */
    private void layoutCells() {
        // The header height is the tallest header cell, or the computed header height when that is
        // 0.
        int windowTop = headerHeight >0?headerHeight:this.getHeaderHeight();
        int windowLeft = 0;
        int cw ;

        for (int i=0;i<columnCount; i++){
            cw = getColumnWidth(i);
            // A cell spanning several columns keeps its first column's left and widens by each
            // further column it covers.
            boolean spanned = i > 0 && flatCells[i] == flatCells[i-1];
            flatCells[i].setWidth(spanned ? flatCells[i].getWidth() + cw : cw);
            flatCells[i].setHeight(windowTop);
            if (!spanned)
                flatCells[i].setPosition(windowLeft,0);
            windowLeft += cw;
        }
    }

    /** lays out the body cells row by row */
    private void layoutRows(){
        int windowLeft;
        int windowTop = 0;
        int rh;
        int cw;

        // Body y positions start at 0 and do not include the header; drawing code adds
        // getHeaderHeight itself.
        for (int i=1;i<=rowCount;i++){
            rh = getRowHeight(i);
            windowLeft = 0;
            for (int j=0;j<columnCount;j++){
                cw = getColumnWidth(j);
                TableCell cell = cellGrid[i][j];
                // A spanning cell is placed at its first slot, widens along its top row and grows
                // down its first column. The slots past the end of a short row stay empty.
                if (cell != null){
                    boolean left = j > 0 && cellGrid[i][j-1] == cell, above = cellGrid[i-1][j] == cell;
                    if (!above)
                        cell.setWidth(left ? cell.getWidth() + cw : cw);
                    if (!left)
                        cell.setHeight(above ? cell.getHeight() + rh : rh);
                    if (!left && !above)
                        cell.setPosition(windowLeft,windowTop);
                }
                windowLeft += cw;
            }
            windowTop +=rh;
        }
    }

    /** Gets the width of the column "column".
     * @param column  column index to get the width for
     * @return column width, or the default width if none is set
     */
    public final int getColumnWidth(int column) {
        // A zero or negative width falls back to defaultCellWidth.
        return columnWidths[column] > 0?columnWidths[column]:defaultCellWidth;
    }

    /** public method to get all the rows in a vector
     * @return a Vector containing the Rows
     */
    public final Vector getRows() {
        return rows;
    }

    /** initializes the table from its XML node: reads the attributes,
     * builds the header and body and lays out the cells
     * @param tableNode root node of the table XML
     * @param maxColumnWidth column width to restrict all columns to
     * @param maxRowHeight height to restrict all rows to
     */
    public final void init(XmlElement tableNode, int maxColumnWidth, int maxRowHeight) {
        String attribute ;
        XmlElement child;

        if (tableNode != null){
            node = tableNode;

            /** set the colum width wrap constraint */
            this.maxColumnWidth = maxColumnWidth;
            this.maxRowHeight= maxRowHeight;

            /** reads frizz attribute */
            attribute = node.getAttribute("frizzHead");
            /** double checks the value has proper values */
            if (attribute != null && attribute.compareTo("true")==0)
                frizzHead = true;

            /** reads the width attribute */
            attribute = node.getAttribute("width");
            if (attribute != null)
                this.width = Integer.parseInt(attribute);

            /** reads the height attribute */
            attribute = node.getAttribute("height");
            if (attribute != null)
                this.height = Integer.parseInt(attribute);

            /** reads the backcolor attribute */
            attribute = node.getAttribute("backColor");
            if (attribute != null){
                backColor = Integer.parseInt(attribute);
            }

            /** reads the foreColor attribute */
            attribute = node.getAttribute("foreColor");
            if (attribute != null){
                foreColor = Integer.parseInt(attribute);
            }

            /** reads the backcolor of the focused cell attribute */
            attribute = node.getAttribute("bgFocusedColor");
            if (attribute != null){
                focusedBackColor = Integer.parseInt(attribute);
            }

            /** reads the cell border width attribute */
            attribute = node.getAttribute("borderWidth");
            if (attribute != null)
                borderWidth = Integer.parseInt(attribute);

            /** reads the border color attribute*/
            attribute = node.getAttribute("borderColor");
            if (attribute != null)
                borderColor = Integer.parseInt(attribute);

            /** reads the cellspacing attribute */
            attribute = node.getAttribute("cellspacing");
            if (attribute != null)
                cellSpacing = Integer.parseInt(attribute);

            /** reads the cellpadding attribute */
            attribute = node.getAttribute("cellpadding");
            if (attribute != null)
                cellPadding = Integer.parseInt(attribute);

            /** reads the default selected column attribute*/
            attribute = node.getAttribute("selectedColumn");
            if (attribute != null)
                selectedColumn = Integer.parseInt(attribute);

            /** reads the default selected row attribute */
            attribute = node.getAttribute("selectedRow");
            // Stored one higher, because body rows start at grid row 1.
            if (attribute != null)
                selectedRow = Integer.parseInt(attribute) + 1;

            /** read the text color attribute*/
            attribute = node.getAttribute("textColor");
            if (attribute != null){
                textColor = attribute;
                // textColor is parsed as hex, while backColor and foreColor are parsed as decimal;
                // for example "10" means 16 here but 10 there.
                foreColor = Integer.parseInt(attribute,16);
            }

            /** read header background color attribute*/
            attribute = node.getAttribute("headerBackgroundColor");
            if (attribute != null){
                headerBackgroundColor = attribute;
            }

            /** read normal row background color attribute */
            attribute = node.getAttribute("rowBackgroundColor");
            if (attribute != null){
                rowBackgroundColor = attribute;
            }

            /** read all other row alternating background color attribute */
            attribute = node.getAttribute("rowAlterBackgroundColor");
            if (attribute != null){
                this.rowAlternateBackgroundColor = attribute;
            }

            /** read first row background color attribute */
            attribute = node.getAttribute("firstRowBackgroundColor");
            if (attribute != null){
                this.firstRowBackgroundColor = attribute;
            }

            /** sets the font metrics to be used */
            if (AppSettings.platform == 2){
                metrics = ShortTableCodecV2.getDefault();
                this.scaleFactor = 1.5d;
            }else
            {
                metrics = ArabicShaper.obtainInstance();
            }

            /** initializes the header cells */
            this.headerCells = new Vector();
            child = node.getChild("thead");   /** gets the thead child if any */
            if (child != null){
                initHeader(child);
            }else{
                child = node.getChild("tbody");
                // Without a thead, the first tbody row sets the column layout and is still also
                // added as a body row.
                initHeader(child);
            }

            /** initializes the rest of the table */
            initBody();

            /** gets the default height for the table*/
            defaultRowHeight = height <=0? metrics.spacing + cellPadding:rowCount >0?height/ rowCount:metrics.spacing;

            /** gets the default width for the table; without its own width it takes the width it is given */
            defaultCellWidth = (width > 0 ? width : maxColumnWidth) / columnCount - borderWidth + cellSpacing;
            /** calculates the column widths */
            computeColumnWidths();

            layoutCells();
            layoutRows();
        }
    }

    /** Gets the height of the row "row".
     * @param row  one based row index to get the height for
     * @return row height, or the default height if none is set
     */
    public final int getRowHeight(int row) {
        // The row index is one-based; row 0 (the header) would read index -1 and throw.
        return rowHeights[row-1] > 0 ? rowHeights[row-1] : this.defaultRowHeight;
    }

    /** Getter for the value header cells vector. */
    public final Vector getHeaderCells() {
        return headerCells;
    }

    /** Getter for the # of columns used for the table. */
    public final int getColumnCount() {
        return this.columnCount;
    }

    /** Getter for the rows number of all rows .*/
    public final int getRowCount() {
        return this.rowCount;
    }

    /** Gets the height of the header. If the header is not frizzed
     * the border width is returned.
     */
    public final int getHeaderHeight() {
        if (frizzHead){
            if (headerHeight <= 0){
                // Stored in headerHeight the first time, so later changes to border or spacing no
                // longer affect it.
                headerHeight = metrics.spacing + (borderWidth * 2) + (cellSpacing * 2);
            }
            return headerHeight;
        }
        return borderWidth;
    }

    /** public method to get a flat 1D array list of all the cells.
     * I.E the header cells laid out as is.
     * @return an array of all the header cells
     */
    public final TableCell[] getFlatCells() {
        return flatCells;
    }

    /** Checks if a columnWidths state is set or not and returns accordingly
     * @return true if columnWidths is not null, else false
     */
    public final boolean hasColumnWidths() {
        return (columnWidths != null);
    }

    /** calculates the column widths for all the columns */
    private void computeColumnWidths(){
        int cellIndex=0,
            headerCount = headerCells.size();
        TableCell cell;
        columnWidths = new int[columnCount];

        /** loops through all the cells and populate the widths of the
         * columns
         */
        for (int k=0;k<headerCount;k++){
            cell = (TableCell)headerCells.elementAt(k);
            int cw = ((cell.width) >0?cell.width:defaultCellWidth)/cell.colSpan;
            TableRow row = null;

            /** takes the widths of the second row if there is one */
            if (rows.size()>1) row = (TableRow)rows.elementAt(1);

            for (int c=0;c<cell.colSpan;c++){
                if (cell.colSpan > 0 && (row!=null && row.cellCount >cellIndex)){
                    TableCell secondRowCell = row.getCell(cellIndex);
                    if (secondRowCell != null && secondRowCell.width>0){
                        cw = secondRowCell.width /secondRowCell.colSpan;
                    }
                }

                /** limits the width to the maximum column width */
                if (cw>maxColumnWidth)
                    cw = maxColumnWidth;

                // Scaling happens after the cap, so with a factor of 1.5 a column can end up wider
                // than maxColumnWidth.
                columnWidths[cellIndex++] = (int)(cw*scaleFactor);
            }
        }
    }

    /** Builds the Table Body */
    private void initBody() {
        TableRow row;
        this.rows = new Vector();   /** Vector for rows in the table */

        XmlElement child = node.getChild("tbody");
        if (child != null){
            // When the header is not frozen, the thead row is put into the tbody's children as a
            // real body row, which changes the XML tree.
            if (!frizzHead){
                XmlElement head = node.getChild("thead");

                if (head != null){
                    XmlElement headRow = head.getChild("tr");
                    if (headRow != null)
                        child.children.insertElementAt(headRow, 0);
                }
            }
            Vector xmlNodes = child.children;
            int childCount = xmlNodes.size();
            rowHeights = new int[childCount];
            this.rowCount = childCount;
            // One extra row is allocated because grid row 0 holds the header.
            cellFlags = new byte[rowCount+1][columnCount];
            cellGrid = new TableCell[rowCount+1][columnCount];
            String alternateColor;

            /** initializes the header flags */
            initHeaderFlags();

            /** loops through all the childNodes and populates them accordingly */
            for (int i=0;i<childCount;i++){
                alternateColor = rowBackgroundColor;

                if (i%2==1){
                    /** colors every second row alternately */
                    if (rowAlternateBackgroundColor != null && rowAlternateBackgroundColor.length()>0){
                        alternateColor = rowAlternateBackgroundColor;
                    }
                }

                row = new TableRow((XmlElement)xmlNodes.elementAt(i), alternateColor, textColor);

                /** sets the row height, limited by the max row height */
                rowHeights[i] = (row.maxHeight >this.maxRowHeight)?maxRowHeight-getHeaderHeight():row.maxHeight;
                rowHeights[i] = AppSettings.platform==2?metrics.spacing:rowHeights[i];


                /** sets the text color of the first cell (if any) */
                if (firstRowBackgroundColor !=null && firstRowBackgroundColor.length() >0){
                    row.setFirstCellColor(firstRowBackgroundColor);
                }
                /** row 0 of the grid is the header row */
                fillRowFlags(i+1, row.getCells());
                rows.addElement(row);
            }
            /** marks the last row */
            markLastRow();
        }
    }

    /** marks the last row as the end of the table */
    private void markLastRow() {
        for (int b=0; b < this.columnCount; b++){
            this.cellFlags[rowCount][b] = (byte)(this.cellFlags[rowCount][b] | 0x8);
        }

    }
}
