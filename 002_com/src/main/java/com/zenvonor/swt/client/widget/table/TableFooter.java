package com.zenvonor.swt.client.widget.table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;

import java.util.List;

/**
 * Footer rows of the table: one row per footer row of the table definition and one cell per
 * visible column, with the column widths kept in a colgroup like the header and data tables.
 */
public class TableFooter extends Grid {

    private final RowDataTableDefinition tableDef;

    public TableFooter(RowDataTableDefinition tableDef) {
        this.tableDef = tableDef;
        setBorderWidth(0);
        setColumnFormatter(new FixedColumnFormatter());
    }

    /**
     * Rebuilds the empty footer cells from the definition and gives each column the width of its
     * definition.
     */
    public void recreateFooter() {
        List<RowDataColumnDefinition> defs = tableDef.getVisibleColumnDefinitions();
        clear(true);
        resize(tableDef.getFooterRowCount(), defs.size());
        for (int i = 0; i < defs.size(); i++) {
            setColumnWidth(i, defs.get(i).getColumnWidth());
        }
    }

    /**
     * Sets the width of a column; ignored for a column the footer does not have or a width
     * below 1.
     */
    public void setColumnWidth(int column, int width) {
        if (column >= getColumnCount() || width < DataTable.MIN_COLUMN_WIDTH) {
            return;
        }
        getColumnFormatter().setWidth(column, width + "px");
    }

    /**
     * Resizes the columns and keeps one col element per column.
     */
    @Override
    public void resizeColumns(int columns) {
        super.resizeColumns(columns);
        ((FixedColumnFormatter) getColumnFormatter()).resizeColumnGroup(columns);
    }

    /**
     * Column formatter that keeps the number of col elements in step with the footer columns.
     */
    public class FixedColumnFormatter extends HTMLTable.ColumnFormatter {

        /**
         * At least one col always remains; surplus cols are removed from the end.
         */
        public void resizeColumnGroup(int columns) {
            columns = Math.max(columns, 1);
            int num = columnGroup.getChildNodes().getLength();
            for (int i = num; i < columns; i++) {
                columnGroup.appendChild(Document.get().createColElement());
            }
            for (int i = num; i > columns; i--) {
                columnGroup.removeChild(columnGroup.getLastChild());
            }
        }
    }
}
