/*
 * Getter and setter contract for a widget's SelectableItemList.
 */
package com.zenvonor.swt.client.widget;

public interface HasSelectableItems {
  public void setSelectableItems(SelectableItemList items);

  public SelectableItemList getSelectableItems();
}
