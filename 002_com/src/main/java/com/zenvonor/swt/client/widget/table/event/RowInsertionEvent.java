/*
 * Tells RowInsertionHandler listeners the index of an inserted row. The event holds that one int,
 * and dispatch hands the event to onRowInsertion.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

/**
 * Represents a row insertion event.
 */
public class RowInsertionEvent extends GwtEvent<RowInsertionHandler> {
    /**
     * The shared key for both registration and firing. getType and getAssociatedType return it, so
     * handlers added under getType receive these events.
     */
    private static final Type<RowInsertionHandler> TYPE = new Type<RowInsertionHandler>();

    public static Type<RowInsertionHandler> getType() {
        return TYPE;
    }

    private int rowIndex;

    public RowInsertionEvent(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    protected void dispatch(RowInsertionHandler handler) {
        handler.onRowInsertion(this);
    }

    @Override
    public GwtEvent.Type<RowInsertionHandler> getAssociatedType() {
        return TYPE;
    }
}
