package com.zenvonor.swt.client.widget.table.property;

import com.zenvonor.swt.client.widget.table.TableUtils;

/**
 * A property which stores the minimum column width: the incubator's property under a type of its
 * own. The default is TableUtils.MINIMUM_COLUMN_WIDTH.
 */
public class MinimumWidthProperty extends com.google.gwt.gen2.table.client.property.MinimumWidthProperty {
  public static final Type<MinimumWidthProperty> TYPE = new Type<MinimumWidthProperty>() {
    private MinimumWidthProperty instance = null;

    public MinimumWidthProperty getDefault() {
      if (instance == null) {
        instance = new MinimumWidthProperty(TableUtils.MINIMUM_COLUMN_WIDTH);
      }
      return instance;
    }
  };

  public MinimumWidthProperty(int minWidth) {
    super(minWidth);
  }
}
