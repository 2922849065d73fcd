/*
 * Drives a CommentsCellPopupEditor over the cells of a two-row, one-column Grid and records what
 * it passes to the four-argument onComplete of its TableCallback. Each test opens an edit with
 * edit, may change the text or send Escape, then calls doComplete and checks the recorded value
 * and changed flag. gwtSetUp builds a new grid and editor and clears the recorded results;
 * gwtTearDown detaches the grid.
 */
package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.table.IRowDataCallback;
import com.zenvonor.swt.client.widget.table.editing.TableCellEditor.TableCallback;
import com.zenvonor.swt.client.widget.table.editing.TableCellEditor.TableCellEditInfo;

/**
 * What the comments cell editor reports to the table when an edit completes: the text of the cell being
 * edited, and whether it differs from the value the cell held.
 */
public class CommentsCellPopupEditorTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    private Grid grid;
    private CommentsCellPopupEditor editor;
    /** The value and the changed flag of the last completion. */
    private Object completedValue;
    private Boolean completedChanged;

    @Override
    protected void gwtSetUp() {
        grid = new Grid(2, 1);
        // The grid goes onto the root panel here and comes off again in gwtTearDown, so each test
        // has only its own grid attached.
        RootPanel.get().add(grid);
        editor = new CommentsCellPopupEditor("Comment");
        completedValue = null;
        // Null rather than false marks "no completion recorded", which the Boolean.FALSE
        // assertions can tell apart from a reported no-change.
        completedChanged = null;
    }

    @Override
    protected void gwtTearDown() {
        RootPanel.get().remove(grid);
    }

    private void edit(int row, String value) {
        // TableCellEditInfo gets the grid, the row, column 0 and the row again. The other callback
        // methods have empty bodies, so only the four-argument onComplete stores anything.
        editor.editCell(false, new TableCellEditInfo(grid, row, 0, row), value, null, new TableCallback<Object>() {
            public void onComplete(TableCellEditInfo cellEditInfo, Object cellValue) {
            }

            public void onCancel(TableCellEditInfo cellEditInfo) {
            }

            public void onComplete(TableCellEditInfo cellEditInfo, Object cellValue, boolean isValueChanged) {
            }

            public void onComplete(TableCellEditInfo cellEditInfo, Object cellValue, boolean isValueChanged,
                    IRowDataCallback rowDataCallback) {
                completedValue = cellValue;
                completedChanged = isValueChanged;
            }

            public void onKeyAction(TableCellEditInfo cellEditInfo, Object cellValue, int keyAction,
                    boolean isShiftKeyDown, Boolean keepEditing) {
            }
        });
    }

    public void testACellWithoutACommentLeftUntouchedReportsNoChange() {
        edit(0, null);
        editor.doComplete();
        // A cell that starts as null is expected to come back as an empty string, not null.
        assertEquals("", completedValue);
        assertEquals("an untouched empty cell was reported changed", Boolean.FALSE, completedChanged);
    }

    public void testACellWithoutACommentDoesNotTakeThePreviousCellsComment() {
        edit(0, "Call back Monday");
        editor.doComplete();
        assertEquals("Call back Monday", completedValue);
        assertEquals(Boolean.FALSE, completedChanged);

        // The same editor instance now edits row 1 starting from null, so any text left over from
        // row 0's edit would show up in the completed value.
        edit(1, null);
        editor.doComplete();
        assertEquals("the previous cell's comment was reported for this one", "", completedValue);
        assertEquals(Boolean.FALSE, completedChanged);
    }

    public void testEscapeOnACellWithoutACommentDropsTheTypedText() {
        edit(0, null);
        editor.setValue("typed by mistake"); // the user types into the popup's text area
        // Escape is sent as a real key-down event on the element of the editor's focusable widget,
        // the way a keystroke would arrive, before doComplete reports the result.
        dispatch(((Widget) editor.getFocusableWidget()).getElement(),
                Document.get().createKeyDownEvent(false, false, false, false, KeyCodes.KEY_ESCAPE));
        editor.doComplete();
        assertEquals("Escape kept the typed text", "", completedValue);
        assertEquals(Boolean.FALSE, completedChanged);
    }

    /** Dispatches the event on the element. */
    private static native boolean dispatch(Element elem, NativeEvent evt) /*-{
        return elem.dispatchEvent(evt);
    }-*/;
}
