/*
 * Reads and writes a compound property as a child element of a widget's XML element, delegating
 * the text conversion to a CompoundPropertyEditor. Lookup uses the editor's tag name. Writing
 * parses the editor's output into a new element, then either replaces the first existing child
 * with that tag or appends the element with newline and indent text nodes around it.
 */
package com.zenvonor.swt.client.customization;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.util.ClientXMLUtils;

public class CompoundPropertyDOMConverter implements PropertyDOMConverter {

  private final CompoundPropertyEditor editor;
  private final String tagName;
  // whether indent value relative to tag name
  private boolean indentValue;

  public CompoundPropertyDOMConverter(CompoundPropertyEditor editor) {
    this(editor, true);
  }

  public CompoundPropertyDOMConverter(CompoundPropertyEditor editor, boolean indentValue) {
    this.editor = editor;
    this.tagName = this.editor.getTagName();
    this.indentValue = indentValue;
  }

  public Object getValueFromDOM(Element widgetElem) {
    Element valueElem = ClientXMLUtils.getFirstChildElementByTagName(widgetElem, tagName);
    if (null == valueElem)
      return null;

    // The whole child element, tags included, is handed to the editor as a string.
    String valueString  = valueElem.toString();
    return editor.convertStringToValue(valueString);
  }

  public boolean isValueInDOM(Element widgetElem) {
    return ClientXMLUtils.hasChildElementWithTagName(widgetElem, tagName);
  }

  public void setValueInDOM(Element widgetElem, Object value, String widgetIndent) {
    String valueIndent = widgetIndent;
    if (indentValue) {
      // With widgetIndent "  " the value is written at "    "; without indentValue it stays at the
      // widget's own indent.
      valueIndent  += "  ";
    }
    String valueString = editor.convertValueToString(value, valueIndent);
    Document valueDoc = ClientXMLUtils.parseHeaderlessXMLString(valueString);

    Element matchingChild = ClientXMLUtils.getFirstChildElementByTagName(widgetElem, editor.getTagName());
    // Replacing keeps the whitespace already around the old child, so no indent text is added on
    // this path.
    if (null != matchingChild) {
      widgetElem.replaceChild(valueDoc.getDocumentElement(), matchingChild);

    }
    else {
      widgetElem.appendChild(valueDoc.createTextNode("\r\n" + valueIndent));
      widgetElem.appendChild(valueDoc.getDocumentElement());
      // The trailing newline puts the widget's closing tag back at the widget's own indent.
      if (indentValue)
        widgetElem.appendChild(valueDoc.createTextNode("\r\n" + widgetIndent));
    }
  }
}
