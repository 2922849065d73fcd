/*
 * Holds a column's FormatPatternInfo, fixed at construction, and a TYPE that lazily creates one
 * default instance.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;
import com.zenvonor.swt.client.widget.FormatPatternInfo;

/**
 * A property which stores formate pattern.
 */
public class ColumnFormatPatternProperty extends ColumnProperty {
  public static final Type<ColumnFormatPatternProperty> TYPE = new Type<ColumnFormatPatternProperty>() {
    private ColumnFormatPatternProperty instance = null;

    // The first call builds a default with a null pattern, and every later call returns that same
    // object. The class has no setter, so that shared object cannot be changed through it.
    public ColumnFormatPatternProperty getDefault() {
      if (instance == null) {
        instance = new ColumnFormatPatternProperty(null);
      }
      return instance;
    }
  };
  private FormatPatternInfo formatPattern = null;
  
  public ColumnFormatPatternProperty(FormatPatternInfo formatPattern) {
    this.formatPattern = formatPattern;
  }

  public FormatPatternInfo getFormatPattern() {
    return this.formatPattern;
  }
}
