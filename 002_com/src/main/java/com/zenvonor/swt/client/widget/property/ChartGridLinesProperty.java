/*
 * Defines the chart grid-lines property as a lazily created singleton whose compound editor
 * converts a GridLines value to and from a single empty XML element. The four line flags
 * (horizontal and vertical, major and minor) become attributes of that element. Parsing reads them
 * back into a new GridLines. The DOM converter is built from the same editor, and the editor hands
 * out a ChartGridLinesPropertyEditorWidget for interactive editing.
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
import com.zenvonor.swt.client.widget.GridLines;
import com.zenvonor.swt.client.widget.SwtWidget;

public final class ChartGridLinesProperty implements Property {
  /**
   * The converter below is constructed from this editor, so this field must stay declared first to
   * be initialised before it.
   */
  private final CompoundPropertyEditor editor = new ChartGridLinesPropertyEditor();
  private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(
      this.editor);

  private ChartGridLinesProperty() {}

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
  
  private static class ChartGridLinesPropertyEditor 
    implements CompoundPropertyEditor
  {
    /**
     * These names are the attribute keys in stored XML; renaming one makes previously saved values
     * parse that flag as false.
     */
    private static final String HMAJOR_ATTRIB = "hMajorLines";
    private static final String HMINOR_ATTRIB = "hMinorLines";
    private static final String VMAJOR_ATTRIB = "vMajorLines";
    private static final String VMINOR_ATTRIB = "vMinorLines";
    
    /**
     * valueIndent is unused because the element has no child nodes to indent. For example,
     * GridLines(true, false, true, false) serialises to a gridLines element with
     * hMajorLines="true", hMinorLines="false", vMajorLines="true" and vMinorLines="false".
     */
    public String convertValueToString(Object value, String valueIndent) {
      /* --- Conversion of in-memory representation ("GridLines") to a String -- */
      
      GridLines gridLines = (GridLines) value;

      /* --- Creation of the XML element ("<gridLines/>") --- */

      Document doc = XMLParser.createDocument();

      Element chartGridLinesElem = doc.createElement(getTagName());
      // toString is called on each flag getter's result, so every getter must return a non-null
      // object.
      chartGridLinesElem.setAttribute(HMAJOR_ATTRIB, gridLines.isHMajorLines().toString());
      chartGridLinesElem.setAttribute(HMINOR_ATTRIB, gridLines.isHMinorLines().toString());
      chartGridLinesElem.setAttribute(VMAJOR_ATTRIB, gridLines.isVMajorLines().toString());
      chartGridLinesElem.setAttribute(VMINOR_ATTRIB, gridLines.isVMinorLines().toString());
      
      /* --- Addition of the "<gridLines>" element to the document --- */
      
      doc.appendChild(chartGridLinesElem);
      
      /* --- Return of the document's serialisation as a String --- */

      return doc.toString();
    }

    public Object convertStringToValue(String s) {
      /* --- Parsing of the element from string --- */

      Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
      Element imageUrlElem = doc.getDocumentElement();

      /* --- Creation of a new GridLines instance --- */

      boolean hMajor = Boolean.valueOf(imageUrlElem.getAttribute(HMAJOR_ATTRIB)).booleanValue();
      // Boolean.valueOf is true only for "true" in any letter case, so a missing or misspelled
      // attribute becomes false rather than an error.
      boolean hMinor = Boolean.valueOf(imageUrlElem.getAttribute(HMINOR_ATTRIB)).booleanValue();
      boolean vMajor = Boolean.valueOf(imageUrlElem.getAttribute(VMAJOR_ATTRIB)).booleanValue();
      boolean vMinor = Boolean.valueOf(imageUrlElem.getAttribute(VMINOR_ATTRIB)).booleanValue();
      
      return new GridLines(hMajor, hMinor, vMajor, vMinor);
    }

    public String convertValueToString(Object value) {
      // Delegates with an empty indent; the indent has no effect on this element anyway.
      return convertValueToString(value, "");
    }
    
    public String getDisplayName() {
      return DesignerLanguageResources.PropertyContent.GRID_LINES.getPropertyName();
    }

    public String getTagName() {
      return "gridLines";
    }

    public PropertyEditorWidget getWidget(final Property property, final SwtWidget swtWidget,
        final SwtErrorStack errorStack) 
    {
      return new ChartGridLinesPropertyEditorWidget(property, swtWidget, errorStack);
    }
    
  }

  /**
   * Created by getInstance on first use and shared afterwards.
   */
  private static ChartGridLinesProperty singletonInstance;

  public static ChartGridLinesProperty getInstance() {
    if (null == singletonInstance) {
      singletonInstance = new ChartGridLinesProperty();
    }
    return singletonInstance;
  }

  public String getDesignerTooltip() {
    return DesignerLanguageResources.PropertyContent.GRID_LINES.getTooltip();
  }
}
