/*
 * Extends HasWidgets with row and column access, so a container can be sized, queried and filled
 * cell by cell. getCellCount takes a row index, so cells are counted for each row separately.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;

public interface HasWidgetsInGrid extends HasWidgets {
  
  public int getColumnCount();

  public int getRowCount();
  
  public void setColumnCount(int columns);

  public void setRowCount(int rows);

  public boolean clearCell(int row, int column);

  public int getCellCount(int row);

  public boolean isCellPresent(int row, int column);

  public Widget getWidget(int row, int column);

  public void setWidget(int row, int column, Widget w);

}
