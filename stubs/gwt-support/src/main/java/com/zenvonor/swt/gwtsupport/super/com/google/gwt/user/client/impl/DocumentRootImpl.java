// Stand-in for GWT 1.x's com.google.gwt.user.client.impl.DocumentRootImpl, gone from GWT 2.x, whose
// documentRoot field the incubator's GlassPanelImpl reads from JSNI.
package com.google.gwt.user.client.impl;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;

public class DocumentRootImpl {

  // The element that scrolls the page: <html> in standards mode, <body> in quirks mode.
  protected static Element documentRoot = Document.get().isCSS1Compat()
      ? Document.get().getDocumentElement() : Document.get().getBody();
}
