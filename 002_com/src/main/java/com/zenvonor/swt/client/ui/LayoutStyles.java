/*
 * Plain mutable holder for a layout's styles, an external style reference and an inline style
 * block; the constructor and setters store values as given, null included.
 */
package com.zenvonor.swt.client.ui;

/**
 * Conveys a styles from the layout. 
 */
public class LayoutStyles {
   private String externalStyle;
   private String inlineStyle;
   
   public LayoutStyles() {
      // Both styles start null when built this way.
      this(null, null);
   }
   
   public LayoutStyles(final String externalStyle, final String inlineStyle) {
      this.externalStyle = externalStyle;
      this.inlineStyle = inlineStyle;
   }
   
   public String getExternalStyle() {
      return externalStyle;
   }
   
   public void setExternalStyle(final String externalStyle) {
      this.externalStyle = externalStyle;
   }
   
   public String getInlineStyle() {
      return inlineStyle;
   }
   
   public void setInlineStyle(final String inlineStyle) {
      this.inlineStyle = inlineStyle;
   }
}
