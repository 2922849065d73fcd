/*
 * Holds a column's caption as a TransText set once in the constructor, and a TYPE that hands out a
 * single lazily created default.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;
import com.zenvonor.swt.client.widget.TransText;

/**
 * A property which stores caption.
 */
public class ColumnCaptionProperty extends ColumnProperty {
  public static final Type<ColumnCaptionProperty> TYPE = new Type<ColumnCaptionProperty>() {
    private ColumnCaptionProperty instance = null;

    // The default holds a null caption. It is created on the first call and returned to every
    // later caller.
    public ColumnCaptionProperty getDefault() {
      if (instance == null) {
        instance = new ColumnCaptionProperty(null);
      }
      return instance;
    }
  };
  private TransText caption = null;
  
  public ColumnCaptionProperty(TransText caption) {
    this.caption = caption;
  }

  public TransText getCaption() {
    return this.caption;
  }
}
