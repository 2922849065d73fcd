/*
 * Reports a table operation (INSERT, DELETE, UPDATE or MOVETO) on a row, with an integer status
 * code. It goes to each TableStatusChangeHandler registered under the shared TYPE, and dispatch
 * passes the event to onTableStatusChange.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;

public class TableStatusChangeEvent extends GwtEvent<TableStatusChangeHandler> {
  private static final Type<TableStatusChangeHandler> TYPE = new Type<TableStatusChangeHandler>();

  public static Type<TableStatusChangeHandler> getType() {
    return TYPE;
  }

  private int rowIndex;
  private TableOperation operation;
  private int code;
  
  /**
   * All three values are fixed here; the event exposes only getters for them.
   */
  public TableStatusChangeEvent(TableOperation operation, int rowIndex, int code) {
    this.operation = operation;
    this.rowIndex = rowIndex;
    this.code = code;
  }

  public TableOperation getTableOperation() {
    return this.operation;
  }
  
  public int getTableStatusCode() {
    return this.code;
  }
  
  public int getRowIndex() {
    return rowIndex;
  }

  @Override
  protected void dispatch(TableStatusChangeHandler handler) {
    handler.onTableStatusChange(this);
  }

  @Override
  public Type<TableStatusChangeHandler> getAssociatedType() {
    return TYPE;
  }
}
