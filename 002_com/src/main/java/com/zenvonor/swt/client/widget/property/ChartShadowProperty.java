/*
 * Defines the chart shadow property as a lazily created singleton whose compound editor converts a
 * Shadow to and from a single empty XML element. The shadow's width and its x and y positions are
 * written as decimal attributes of that element and parsed back into a new Shadow. The DOM
 * converter is built from the same editor. The editor hands out a ChartShadowPropertyEditorWidget
 * for interactive editing.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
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
import com.zenvonor.swt.client.widget.Shadow;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class ChartShadowProperty implements Property {
  /**
   * The converter below is constructed from this editor, so this field must stay declared first to
   * be initialised before it.
   */
  private final CompoundPropertyEditor editor = new ChartShadowPropertyEditor();
  private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(
      this.editor);

  private ChartShadowProperty() {}

  public PropertyResolver createResolver() {
    // Each call builds a new resolver, always wrapping the shared singleton.
    return new TailPropertyResolver(getInstance());
  }
  
  public PropertyDOMConverter getDOMConverter() {
    return this.domConverter;
  }

  public PropertyEditor getEditor() {
    return this.editor;
  }

  private static class ChartShadowPropertyEditor implements CompoundPropertyEditor {
    /**
     * These names are the attribute keys in stored XML; changing one makes previously saved
     * shadows fail to parse.
     */
    private static final String WIDTH_ATTRIB = "shadowWidth";
    private static final String POSX_ATTRIB = "shadowXPos";
    private static final String POSY_ATTRIB = "shadowYPos";
    
    /**
     * valueIndent is unused because the element has no children. For example, Shadow(3, 2, -1)
     * serialises to a shadow element with shadowWidth="3", shadowXPos="2" and shadowYPos="-1".
     */
    public String convertValueToString(Object value, String valueIndent) {
      /* --- Conversion of in-memory representation ("Shadow") to a String -- */
        
      final Shadow shadow = (Shadow) value;

      /* --- Creation of the XML element ("<shadow/>") --- */
        
      final Document doc = XMLParser.createDocument();
      
      final Element chartShadowElem = doc.createElement(getTagName());
      // String.valueOf writes each number as plain decimal text, which Integer.valueOf reads back
      // unchanged, including negatives.
      chartShadowElem.setAttribute(WIDTH_ATTRIB, String.valueOf(shadow.getWidth()));
      chartShadowElem.setAttribute(POSX_ATTRIB, String.valueOf(shadow.getX()));
      chartShadowElem.setAttribute(POSY_ATTRIB, String.valueOf(shadow.getY()));
      
      doc.appendChild(chartShadowElem);

      /* --- Return of the document's serialisation as a String --- */
      
      return doc.toString();
    }

    public Object convertStringToValue(String s) {
      /* --- Parsing of the element from string --- */
          
      final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s); 
      final Element shadowElem = doc.getDocumentElement();
      
      /* --- Creation of a new Shadow instance --- */

      final int width = Integer.valueOf(shadowElem.getAttribute(WIDTH_ATTRIB)).intValue();
      // Integer.valueOf throws NumberFormatException when an attribute is not a decimal integer,
      // so malformed stored text fails here instead of falling back to a default.
      final int x = Integer.valueOf(shadowElem.getAttribute(POSX_ATTRIB)).intValue();
      final int y = Integer.valueOf(shadowElem.getAttribute(POSY_ATTRIB)).intValue();
      
      return new Shadow(width, x, y);
    }

    
    public String convertValueToString(Object value) {
      // Delegates with an empty indent, which has no effect on this childless element.
      return convertValueToString(value, ""); //$NON-NLS-1$
    }
      
    public String getDisplayName() {
      return DesignerLanguageResources.PropertyContent.SHADOW.getPropertyName();
    }

    public String getTagName() {
      return "shadow";
    }
    
    public PropertyEditorWidget getWidget(final Property property, final SwtWidget swtWidget,
        final SwtErrorStack errorStack) {
      // Each call creates a new editor widget bound to the given property, widget and error stack.
      return new ChartShadowPropertyEditorWidget(property, swtWidget, errorStack);
    }
  }
  
  /**
   * Created by getInstance on first use and shared afterwards.
   */
  private static ChartShadowProperty singletonInstance;

  public static ChartShadowProperty getInstance() {
    if (null == singletonInstance) {
      singletonInstance = new ChartShadowProperty();
    }
    return singletonInstance;
  }
  
  public String getDesignerTooltip() {
    return DesignerLanguageResources.PropertyContent.SHADOW.getTooltip();
  }
}
