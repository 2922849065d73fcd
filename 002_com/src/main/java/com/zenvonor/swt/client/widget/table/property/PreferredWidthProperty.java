package com.zenvonor.swt.client.widget.table.property;

import com.zenvonor.swt.client.widget.table.DataTable;

/**
 * A property which stores the preferred column width: the incubator's property under a type of
 * its own. The default is DataTable.DEFAULT_COLUMN_WIDTH (80 px).
 */
public class PreferredWidthProperty extends com.google.gwt.gen2.table.client.property.PreferredWidthProperty {
  public static final Type<PreferredWidthProperty> TYPE = new Type<PreferredWidthProperty>() {
    private PreferredWidthProperty instance = null;

    public PreferredWidthProperty getDefault() {
      if (instance == null) {
        instance = new PreferredWidthProperty(DataTable.DEFAULT_COLUMN_WIDTH);
      }
      return instance;
    }
  };

  public PreferredWidthProperty(int preferredWidth) {
    super(preferredWidth);
  }
}
