/*
 * Records whether a column shows hyper links, set once in the constructor, and a TYPE that
 * supplies one lazily created default of false.
 */
package com.zenvonor.swt.client.widget.table.property;

import com.google.gwt.gen2.table.client.property.ColumnProperty;

/**
 * A property which stores hyper link.
 */
public class ColumnHyperLinkProperty extends ColumnProperty {
  public static final Type<ColumnHyperLinkProperty> TYPE = new Type<ColumnHyperLinkProperty>() {
    private ColumnHyperLinkProperty instance = null;

    // The default is created on the first call and reused afterwards, so all callers share one
    // default object.
    public ColumnHyperLinkProperty getDefault() {
      if (instance == null) {
        instance = new ColumnHyperLinkProperty(false);
      }
      return instance;
    }
  };
  private boolean hasHyperLink;
  
  public ColumnHyperLinkProperty(boolean hasHyperLink) {
    this.hasHyperLink = hasHyperLink;
  }

  public boolean hasHyperLink() {
    return this.hasHyperLink;
  }
}
