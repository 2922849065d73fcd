/*
 * Describes which table rows to load and delivers that description to each TableLoadHandler
 * registered under the shared TYPE; dispatch passes the event to onTableLoad. The rows are given
 * in one of three ways: a RowDataRequest with a count; a table row index plus a start row index
 * and count; or a start key. useStartIndex is true for the first two forms and false for the key
 * form, which tells handlers which fields to read.
 */
package com.zenvonor.swt.client.widget.table.event;

import com.google.gwt.event.shared.GwtEvent;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataRequest;

import java.util.Iterator;

public class TableLoadEvent extends GwtEvent<TableLoadHandler> {
  private static final Type<TableLoadHandler> TYPE = new Type<TableLoadHandler>();

  public static Type<TableLoadHandler> getType() {
    return TYPE;
  }

  private RowDataRequest request = null;
  private int tableRowIndex = 0;
  private int startRowIndex;
  private Integer count;
  private Object key;
  private boolean bUseIndex = true;
  
  public TableLoadEvent(RowDataRequest request, int count) {
    this.request = request;
    this.count = count;
    this.bUseIndex = true;
  }
  
  public TableLoadEvent(int tableRowIndex, int startRowIndex, int count) {
    this.startRowIndex = startRowIndex;
    this.count = count;
    this.tableRowIndex = tableRowIndex;
    this.bUseIndex = true;
  }
  
  /**
   * Leaves count null and both index fields at 0, so handlers that call getCount must allow for
   * null.
   */
  public TableLoadEvent(Object key, Iterator<RowData> rows) {
    this.key = key;
    this.bUseIndex = false;
  }
  
  public int getStartRowIndex() {
    return startRowIndex;
  }

  public Integer getCount() {
    return count;
  }

  public Object getStartKey() {
    return this.key;
  }
  
  public boolean useStartIndex() {
    return this.bUseIndex;
  }
  
  public int getTableRowIndex() {
    return tableRowIndex;
  }
  
  public RowDataRequest getRequest() {
    return request;
  }

  @Override
  protected void dispatch(TableLoadHandler handler) {
    handler.onTableLoad(this);
  }

  @Override
  public Type<TableLoadHandler> getAssociatedType() {
    return TYPE;
  }
}
