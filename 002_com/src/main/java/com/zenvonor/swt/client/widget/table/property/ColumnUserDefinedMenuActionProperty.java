/*
 * Records whether a column has a user defined menu action, fixed at construction. TYPE builds a
 * single default of false on first use and returns it afterwards.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores column user defined menu action.
 */
public class ColumnUserDefinedMenuActionProperty extends ColumnProperty {
  public static final Type<ColumnUserDefinedMenuActionProperty> TYPE = new Type<ColumnUserDefinedMenuActionProperty>() {
    private ColumnUserDefinedMenuActionProperty instance = null;

    public ColumnUserDefinedMenuActionProperty getDefault()
    {
      if ( instance == null )
      {
        instance = new ColumnUserDefinedMenuActionProperty(false);
      }
      return instance;
    }
  };
  /**
   * The class has no setter, so the shared default and every other instance keep their constructor
   * value.
   */
  private boolean hasMenuAction;
  
  public ColumnUserDefinedMenuActionProperty(boolean hasMenuAction) {
    this.hasMenuAction = hasMenuAction;
  }

  public boolean hasUserDefinedMenuAction() {
    return this.hasMenuAction;
  }
}
