/*
 * Checks that a RowDataColumnDefinition's menu actions are keyed by their TableAction. A lookup or
 * removal for one action must not touch an action added for another.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.junit.client.GWTTestCase;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.table.event.TableAction;

/**
 * A column's menu actions are looked up and removed by their action.
 */
public class ColumnMenuActionsTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testEachRowActionIsFoundAndRemovedOnItsOwn() {
        RowDataColumnDefinition column = new RowDataColumnDefinition("Comment", SwtDataType.CHAR, null);
        // The actions are cleared first, so the count of 1 and the index asserted below depend
        // only on what this test adds.
        column.clearColumnMenuAction();
        ColumnMenuAction delete = new ColumnMenuAction(TableAction.DELETE_ROW, "Delete", false, true, false);
        column.addColumnMenuAction(delete);

        assertSame(delete, column.getColumnMenuAction(TableAction.DELETE_ROW));
        assertNull("undo was taken for delete", column.getColumnMenuAction(TableAction.UNDO_ROW));
        assertFalse("removing undo removed delete", column.removeColumnMenuAction(TableAction.UNDO_ROW));
        assertEquals(1, column.getColumnMenuActionCount());

        ColumnMenuAction undo = new ColumnMenuAction(TableAction.UNDO_ROW, "Undo", false, true, false);
        column.addColumnMenuAction(undo);
        assertSame(undo, column.getColumnMenuAction(TableAction.UNDO_ROW));
        // Undo was added after delete, which sits at 0, so its index is expected to be 1, boxed as
        // an Integer.
        assertEquals(Integer.valueOf(1), column.getColumnMenuActionIndex(TableAction.UNDO_ROW));
    }
}
