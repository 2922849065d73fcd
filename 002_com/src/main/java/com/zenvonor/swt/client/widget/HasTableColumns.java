package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.widget.table.RowDataTableDefinition;

/**
 * Represents Table (e.g. FixedDataTable) Definition from publicParams params, 
 * use to define the columns set for widgets with table content.
 * 
 *
 */
public interface HasTableColumns {
  /**
   * Supplies the column definitions for widgets that show table content.
   */
  public void setDataTableDefinition(RowDataTableDefinition dataTableDefinition);

}
