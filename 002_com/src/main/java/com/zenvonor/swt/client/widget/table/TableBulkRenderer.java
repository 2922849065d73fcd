package com.zenvonor.swt.client.widget.table;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableSectionElement;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;

/**
 * Renders many rows at once: the rows of a raw HTML table replace the body of the table.
 */
public class TableBulkRenderer {

    private final HTMLTable table;

    /**
     * @param table the table to fill
     * @param tableDef the table's definition; the rows arrive already rendered, so it is not read here
     */
    public TableBulkRenderer(HTMLTable table, RowDataTableDefinition tableDef) {
        this.table = table;
    }

    protected HTMLTable getTable() {
        return table;
    }

    /**
     * Moves the rows of rawHTMLTable ("&lt;table&gt;...&lt;/table&gt;") into the table's body in
     * place of its rows. A Grid is first resized to the new row and cell count so it stays in step.
     */
    protected void renderRows(String rawHTMLTable) {
        Element wrapper = Document.get().createDivElement();
        wrapper.setInnerHTML(rawHTMLTable);
        TableSectionElement newBody = TableElement.as(wrapper.getFirstChildElement()).getTBodies().getItem(0);
        int rows = newBody.getRows().getLength();
        if (table instanceof Grid) {
            int cells = rows > 0 ? newBody.getRows().getItem(0).getCells().getLength() : 0;
            ((Grid) table).resize(rows, cells);
        }
        table.clear(true);
        TableSectionElement body = TableElement.as(table.getElement()).getTBodies().getItem(0);
        while (body.getFirstChild() != null) {
            body.removeChild(body.getFirstChild());
        }
        while (newBody.getFirstChild() != null) {
            body.appendChild(newBody.getFirstChild());
        }
    }
}
