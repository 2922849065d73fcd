package com.zenvonor.swt.client.widget.table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;

/**
 * A grid rendered behind the table content, showing alternating even and odd
 * row styles. Its row count follows the set height.
 */

public class TableBackground extends  Grid {
    /**
     * Set only by resizeRows. resize uses it in place of its rows argument.
     */
    int rowsCount;
    public static final int DEFAULT_COLUMN_WIDTH = 80;
    public static final int MIN_COLUMN_WIDTH = 1;

    public TableBackground() {
        super();
        setColumnFormatter(new FixedColumnFormatter());
        getElement().setAttribute("cellSpacing", "1");
        getElement().setAttribute("cellPadding", "0");
        getElement().setAttribute("border", "0");
        // Out of the flow, so the rows of the data wrapper laid after it are not pushed down.
        getElement().getStyle().setProperty("position", "absolute");
        addStyleName("tableBackgroundLayer");
    }
    
    public TableBackground( int rows, int columns ){
        this();
        this.resizeRows(rows);
        this.resize(rows, columns);
    }
    
    // the row count is kept at the value set by resizeRows
    @Override
    public void resize(int rows, int columns ){
        super.resize( rowsCount, columns );
    }
    
    public int getCellIndex(Element td) {
        return DOM.getElementPropertyInt(td, "cellIndex");
    }

    /**
     * Sets the width of a column; ignored when there are no columns or the
     * width is not positive.
     */
    public void setColumnWidth(int column, int width) {
        // Negative indexes throw even when the grid has no columns. The other invalid cases return
        // quietly and keep the previous width.
        if (column < 0) {
            throw new IndexOutOfBoundsException(
                    "Cannot access a column with a negative index: " + column);
        }

        if (this.numColumns == 0) {
            return;
        }

        if (getColumnCount() == 0) {
            return;
        }

        if (width <= 0) {
            return;
        }
        getColumnFormatter().setWidth(column, width + "px");
    }

    /**
     * @param cols the number of columns
     */
    @Override
    public void resizeColumns(final int cols) {
        // Keeps the number of col elements matching the column count, so setColumnWidth has a col
        // element to style.
        super.resizeColumns(cols);
        ((FixedColumnFormatter) getColumnFormatter()).resizeColumnGroup(cols);
    }

    public static int getRowIndex(Element tr) {
        return DOM.getElementPropertyInt(tr, "rowIndex");
    }

    @Override
    protected Element createCell() {
        Element cell = super.createCell();
        // Hidden overflow keeps content from widening a cell past its set width.
        DOM.setStyleAttribute(cell, "overflow", "hidden");
        return cell;
    }

    protected int getInputColumnWidth() {
        return 30;
    }

    public class FixedColumnFormatter extends ColumnFormatter {
        public FixedColumnFormatter() {
            super();
        }

        public void resizeColumnGroup(int columns) {
            columns = Math.max(columns, 1); // keep at least one col element
            int num = this.columnGroup.getChildNodes().getLength();
            if (num < columns) {
                for (int i = num; i < columns; i++) {
                    this.columnGroup.appendChild(Document.get()
                            .createColElement());
                }
            } else if (num > columns) {
                // Extra col elements are removed from the end.
                for (int i = num; i > columns; i--) {
                    this.columnGroup.removeChild(this.columnGroup.getLastChild());
                }
            }
        }
    }

    /**
     * @param rows
     *            the number of rows
     */
    @Override
    public void resizeRows(int rows) {
        // Stored before resizing so that later resize calls keep this row count.
        this.rowsCount = rows;
        super.resizeRows(rows);

        // Row 0 gets evenRow, row 1 oddRow, and so on. Every row is restyled on each call.
        for (int i = 0; i < rows; i++) {
            Element elem = getRowFormatter().getElement(i);
            setStyleName(elem, (i % 2 == 0) ? "evenRow"
                    : "oddRow", true);
        }
    }

    public void setHeight(int height) {
        // A height of 220 gives 220 / 22 + 3 = 13 rows. Integer division drops the remainder, and
        // a height of 0 still gives 3 rows.
        int rows = height / 22 + 3;
        resizeRows(rows);
    }
    
    public void adjustBackground(boolean isOddRowFirst) {
        if (isOddRowFirst) {
            this.getElement().getStyle().setProperty("top", "0");
        } else {
            this.getElement().getStyle().setProperty("top", "-19px");
        }
    }
    
}
