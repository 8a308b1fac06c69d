package sama.framework.table;

import java.util.Vector;
import sama.framework.utils.xml.XmlElement;

public final class TableRow {
    private Vector cells = null;   /** Vector containing all the cells of the row */
    public int maxHeight = 0;   /** largest cell height in this row */

    public int cellCount = 0;   /** Number of cells in the row*/
    private XmlElement node;   /** XmlNode to get the all cells from */
    private String backgroundColor;   /** background color to use */
    private String textColor;  /** text color to use */


    /** Class constructor
     * @param node parent node
     * @param backgroundColor background color to use
     * @param textColor text color to use
     */
    public TableRow(XmlElement node, String backgroundColor, String textColor) {
        this.node = node;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        if (node != null){
            buildCells();
        }
    }

    /** Gets all the cells of this row in a vector */
    private void buildCells() {
        TableCell cell;
        TableCell previousCell;
        Vector childNodes;
        cells = new Vector();
        XmlElement xmlNode;
        int len;

        // Every child of the row node becomes a cell, whatever its tag, so cellCount equals the
        // number of child elements.
        childNodes = node.children;
        len = childNodes.size();
        previousCell = null;
        for (int i=0;i<len;i++){
            xmlNode = (XmlElement)childNodes.elementAt(i);
            /** Creates a TableCell */
            cell = new TableCell(xmlNode, backgroundColor, textColor);
            /** Links the cells in a chain form */
            cell.previousCell = previousCell;
            // The first cell keeps a null previousCell and the last keeps whatever nextCell
            // TableCell starts with, so both ends of the chain must be checked by callers.
            if (previousCell != null)
                previousCell.nextCell = cell;
            /** Keeps a track of the height of the tallest cell in the row */
            if (cell.height > maxHeight)
                maxHeight = cell.height;

            cells.addElement(cell);
            cellCount++;
            previousCell = cell;
        }
    }

    /** Public Method to get all the cells of this row.
     * @return Vector containing all the cells in this row
     */
    public final Vector getCells(){
        // Null when the row was built from a null node, since buildCells is the only place the
        // vector is created.
        return cells;
    }

    /** Public method to get a specific cell.
     * @param index index of the cell to return
     * @return TableCell containing the zero based indexed cell.
     */
    public final TableCell getCell(int index){
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..cellCount-1.
        return (TableCell)cells.elementAt(index);
    }

    /** Sets the color of the first cell (cell 0) */
    public final void setFirstCellColor(String color){
        // The color is parsed as base 16, so a value such as "FF0000" gives 0xFF0000, and a value
        // that is not hex throws NumberFormatException.
        if (cells != null && cells.size() > 0){
            getCell(0).textColor = Integer.parseInt(color, 16);           }
    }
}
