/*
 * Plain mutable holder for a layout's scripts: a reference to an external JavaScript file and an
 * inline script block, either of which may be null.
 */
package com.zenvonor.swt.client.ui;

/**
 * Conveys and external javascript file and/or inline javascript script block from the layout. 
 */
public class LayoutScripts {
   private String externalScript;
   private String inlineScript;
   
   public LayoutScripts() {
      // The no-argument form leaves both scripts null, so readers must check for null before use.
      this(null, null);
   }
   
   public LayoutScripts(final String externalScript, final String inlineScript) {
      this.externalScript = externalScript;
      this.inlineScript = inlineScript;
   }
   
   public String getExternalScript() {
      return externalScript;
   }
   
   public void setExternalScript(final String externalScript) {
      this.externalScript = externalScript;
   }
   
   public String getInlineScript() {
      return inlineScript;
   }
   
   public void setInlineScript(final String inlineScript) {
      this.inlineScript = inlineScript;
   }
}
