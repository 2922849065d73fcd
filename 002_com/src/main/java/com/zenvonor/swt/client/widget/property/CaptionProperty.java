/*
 * Defines the caption property as a lazily created singleton that pairs a compound editor with a
 * DOM converter built from that same editor. The editor turns a Caption into a small XML string
 * holding an isHTML flag and a nested trans-text element, and parses such a string back into a
 * Caption. For interactive editing it hands out a CaptionPropertyEditorWidget. Callers obtain the
 * property only through getInstance, since the constructor is private.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.Caption;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

public final class CaptionProperty implements Property {
  /**
   * The converter below is constructed from this editor, so this field must stay declared first;
   * field initialisers run in declaration order and the converter would otherwise receive null.
   */
  private final CompoundPropertyEditor editor = new CaptionPropertyEditor();
  private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(
      this.editor);

  private CaptionProperty() {}

  public PropertyResolver createResolver() {
    // Each call builds a new resolver, but it always wraps the shared singleton rather than
    // whichever instance the call came through.
    return new TailPropertyResolver(getInstance());
  }
  
  public PropertyDOMConverter getDOMConverter() {
    return this.domConverter;
  }
  
  public PropertyEditor getEditor() {
    return this.editor;
  }

  private static class CaptionPropertyEditor extends AbstractTransTextPropertyEditor {
    private static final String HTML_ATTRIB = "isHTML"; //$NON-NLS-1$
    
    /**
     * Child lines are indented two spaces deeper than valueIndent. For valueIndent "  " the
     * trans-text element follows "\r\n    " and the closing caption tag follows "\r\n  ", so
     * nested output lines up under its parent.
     */
    public String convertValueToString(final Object value, final String valueIndent) {
      final Caption caption = (Caption) value;

      final String childIndent = valueIndent + "  "; //$NON-NLS-1$
      
      final Document doc = XMLParser.createDocument();
      
      final Element captionElem = doc.createElement(getTagName());
      doc.appendChild(captionElem);

      // Stored as the text "true" or "false", which convertStringToValue reads back with
      // Boolean.valueOf.
      captionElem.setAttribute(HTML_ATTRIB,
          Boolean.valueOf(caption.isHTML()).toString());
      
      final Element transTextElem = createTransTextElement(doc, caption.getTransText());
      
      // These whitespace text nodes put the nested element on its own line and align the closing
      // tag with valueIndent.
      captionElem.appendChild(doc.createTextNode("\r\n" + childIndent)); //$NON-NLS-1$
      captionElem.appendChild(transTextElem);
      captionElem.appendChild(doc.createTextNode("\r\n" + valueIndent)); //$NON-NLS-1$

      return doc.toString();
    }
    
    public Object convertStringToValue(final String s) {
      final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s); 
      final Element captionElem = doc.getDocumentElement();
      
      // Boolean.valueOf returns true only for "true" in any letter case, so any other attribute
      // text yields a plain-text caption.
      final Boolean isHTML = Boolean.valueOf(captionElem.getAttribute(HTML_ATTRIB));
      final TransText transText = parseTransTextElement(captionElem);
      
      return new Caption(transText, isHTML.booleanValue());
    }
    
    public String convertValueToString(final Object value) {
      return convertValueToString(value, ""); //$NON-NLS-1$
    }

    public String getDisplayName() {
      return DesignerLanguageResources.PropertyContent.CAPTION.getPropertyName();
    }

    public String getTagName() {
      return "caption"; //$NON-NLS-1$
    }
    
    public PropertyEditorWidget getWidget(final Property property, final SwtWidget swtWidget,
      final SwtErrorStack errorStack) {
      return new CaptionPropertyEditorWidget(property, swtWidget, errorStack);
    }
  }

  /**
   * Created by getInstance on first use and shared by every later caller.
   */
  private static CaptionProperty singletonInstance;

  public static CaptionProperty getInstance() {
    if (null == singletonInstance) {
      singletonInstance = new CaptionProperty();
    }
    return singletonInstance;
  }
  
  public String getDesignerTooltip() {
    return DesignerLanguageResources.PropertyContent.CAPTION.getTooltip();
  }
}
