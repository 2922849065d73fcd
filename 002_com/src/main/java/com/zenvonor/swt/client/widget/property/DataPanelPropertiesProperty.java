/*
 * Defines the data panel properties setting as one shared Property object that hands out an
 * editor, a DOM converter built around that same editor, and a resolver. The nested editor writes
 * a DataPanelPropertyList as an XML string with one child element per entry, each holding a
 * binding and a width. It also parses such a string back into a list. Its getWidget creates the
 * button-and-popup widget that edits the value in the designer.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.DataPanelPropertiesPropertyResolver;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.DataPanelPropertyList;
import com.zenvonor.swt.client.widget.SwtDataPanelProperty;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.List;

/**
 * Property implementation for data panel properties compound property values.
 */
public final class DataPanelPropertiesProperty implements Property {
	private CompoundPropertyEditor editor = null;
	private CompoundPropertyDOMConverter domConverter = null;
    private static DataPanelPropertiesProperty singletonInstance;

	/**
	 * The editor must be assigned before the converter is built, because the converter is
	 * constructed around it.
	 */
	private DataPanelPropertiesProperty() {
		editor = new DataPanelPropertiesPropertyEditor();
		domConverter = new CompoundPropertyDOMConverter(editor);
	}
	
    /**
     * Creates the instance on the first call and returns that same object on every later call; the
     * constructor is private, so this is the only way to get one.
     */
    public static DataPanelPropertiesProperty getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new DataPanelPropertiesProperty();
        }
        return singletonInstance;
    }

	/**
	 * Each call builds a new resolver bound to the shared instance.
	 */
	public PropertyResolver createResolver() {
		return new DataPanelPropertiesPropertyResolver(DataPanelPropertiesProperty.getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;		
	}

	public PropertyEditor getEditor() {
		return editor;
	}
	
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.DATA_PANEL.getTooltip();
	}
	

	
	/**
	 * The compound editor class for data panel properties values
	 */
	private static class DataPanelPropertiesPropertyEditor implements CompoundPropertyEditor {
		
		private static final String DATA_PANEL_PROPERTY = "dataPanelProperty";
		private static final String PROPERTY_BINDING_ATTRIB = "propertyBinding";
		private static final String WIDTH_ATTRIB = "width";

		/**
		 * Builds a fresh document whose root is named by getTagName, adds one child per non-null
		 * list entry, and serializes it. Whitespace text nodes indent the output: each child
		 * follows CRLF plus valueIndent plus two spaces. With valueIndent empty and one entry
		 * bound to "name" with width 100, the root holds a newline, two spaces, the
		 * dataPanelProperty element with propertyBinding "name" and width "100", then a newline. A
		 * null value gives an empty string rather than an XML document.
		 */
		public String convertValueToString(Object value, String valueIndent) {
			if (value == null) {
				return "";
			}
			
			DataPanelPropertyList list = (DataPanelPropertyList)value;
			Document doc = XMLParser.createDocument();
			Element dataPanelPropertyElem = doc.createElement(getTagName());
	        doc.appendChild(dataPanelPropertyElem);
            String childIndent = valueIndent + "  ";
			for(SwtDataPanelProperty dataPanelPropertyItem: list) {
	        	if(null != dataPanelPropertyItem) {
	        		Element itemElem = doc.createElement(DATA_PANEL_PROPERTY);
	        		itemElem.setAttribute(PROPERTY_BINDING_ATTRIB, dataPanelPropertyItem.getDataPanelProperty());
	        		itemElem.setAttribute(WIDTH_ATTRIB, Integer.toString(dataPanelPropertyItem.getWidgetWidth()));
	        		dataPanelPropertyElem.appendChild(doc.createTextNode("\r\n" + childIndent));
	        		dataPanelPropertyElem.appendChild(itemElem);	        		
	        	}
	        }
			// An empty list gets no closing line break, so an empty value serializes with no
			// whitespace inside the root.
			if(!list.isEmpty()) {
				dataPanelPropertyElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}
			return doc.toString();
		}

		/**
		 * Reads only the direct dataPanelProperty children of the root, in document order, and
		 * adds one list item per element. The width goes through Integer.valueOf, so a value that
		 * is not a decimal integer throws NumberFormatException and no list is returned.
		 */
		public Object convertStringToValue(String s) {
	        Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
	        Element selectableItemsElem = doc.getDocumentElement();	        
	        final DataPanelPropertyList list = new DataPanelPropertyList();
	        List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, DATA_PANEL_PROPERTY);
	        for(Element itemElem : itemElems){
	        	String PropertyBinding = itemElem.getAttribute(PROPERTY_BINDING_ATTRIB);
	        	int width = Integer.valueOf(itemElem.getAttribute(WIDTH_ATTRIB));	
	        	list.addItem(PropertyBinding, Integer.valueOf(width));	 	            	
	        }       
	        return list;
		}
		
		/**
		 * Same as the two-argument form with no base indentation, so children are indented by two
		 * spaces.
		 */
		public String convertValueToString(Object value) {
			return convertValueToString(value, "");
		}

		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.DATA_PANEL.getPropertyName();
		}

		public String getTagName() {
			return "dataPanelProperties";
		}

		public PropertyEditorWidget getWidget(Property property, SwtWidget dalriliaWidget, SwtErrorStack errorStack) {
			return new DataPanelPropertiesPropertyEditorWidget(property, dalriliaWidget, errorStack);
		}
	}
}
