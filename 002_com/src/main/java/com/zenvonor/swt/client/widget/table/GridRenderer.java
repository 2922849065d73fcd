package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.ui.Grid;

/**
 * Renderer implementation for the Grid Widget
 * 
 */
public class GridRenderer extends TableBulkRenderer {

    /**
     * Create a renderer
     * 
     * @param grid - grid object
     * @param tableDef - swt table definition
     */
    public GridRenderer(Grid grid, RowDataTableDefinition tableDef) {
        super(grid, tableDef);
    }

    /**
     * Invokes super method to render rows
     * 
     * @param rawHTMLTable - raw html table data
     */
    protected void renderRows(String rawHTMLTable) {
        // Rows must be rendered before the column widths are applied to the grid.
        super.renderRows(rawHTMLTable);
        // Copies cellWidthPxArray onto the grid's colGroup children. Nothing happens when colGroup
        // or the array is missing, and extra widths beyond the col elements are dropped.
        setGridDimensions((Grid) getTable());
    }

    /**
     * Applies the cell widths to the column group of the grid.
     * 
     * @param grid - grid object
     */
    native void setGridDimensions(Grid grid) /*-{
                                                     var tableWidth, tableHeight;
                                                     if (grid.colGroup != null && grid.colGroup.childNodes.length > 0
                                                     && grid.cellWidthPxArray) {
                                                     var cgChildren = grid.colGroup.childNodes;
                                                     for ( var i = 0; i < grid.cellWidthPxArray.length; i++) {
                                                     if (i < cgChildren.length) {
                                                     cgChildren[i].width = grid.cellWidthPxArray[i];
                                                     } else {
                                                     // Shouldn't happen, but just in case.
                                                     break;
                                                     }
                                                     }
                                                     }
                                                     }-*/;
}
