/*
 * Defines the data points setting as one shared Property whose editor writes a DataPointList to
 * XML and parses it back. Each data point becomes a dataPoint element with up to three binding
 * attributes and optional text and tooltipText children. Each of those children wraps a
 * translated-text element that AbstractTransTextPropertyEditor builds and reads. The DOM converter
 * is built around the same editor instance, a TailPropertyResolver handles resolution, and the
 * editor's getWidget supplies a DataPointsPropertyEditorWidget for the designer.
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
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

import java.util.List;

/**
 * Property implementation for DataPoints compound property values.
 */
public final class DataPointsProperty implements Property {
	
	/**
	 * Field initializers run in declaration order, so editor is set before the converter that
	 * wraps it; swapping these two lines would hand the converter a null editor.
	 */
	private final CompoundPropertyEditor editor = new DataPointsPropertyEditor();
	private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static DataPointsProperty singletonInstance;
	
    private DataPointsProperty() {}
    
    /**
     * Creates the instance lazily on the first call; every later call returns the same object.
     */
    public static DataPointsProperty getInstance() {
        if (null == singletonInstance) {
            singletonInstance = new DataPointsProperty();
        }
        return singletonInstance;
    }

	/**
	 * A new resolver is created on each call, targeting the shared instance.
	 */
	public PropertyResolver createResolver() {
		return new TailPropertyResolver(DataPointsProperty.getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;		
	}

	public PropertyEditor getEditor() {
		return editor;
	}
	
	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.DATA_POINTS.getTooltip();
	}
    
	/*
	 * Sample XML:
    <dataPoints>
        <dataPoint propertyBinding="" labelPropertyBinding="" ttLabelPropertyBinding="">
            <text>...</text>
            <tooltipText>...</tooltipText>
        </dataPoint>
        <dataPoint propertyBinding="" labelPropertyBinding="" ttLabelPropertyBinding="">
            <text>...</text>
            <tooltipText>...</tooltipText>
        </dataPoint>
    </dataPoints>
	 */
	
	/**
	 * The compound editor class for DataPoints values
	 */
	private static class DataPointsPropertyEditor implements CompoundPropertyEditor {
		
		private static final String DATAPOINT_ELEM = "dataPoint";
		private static final String TEXT_ELEM = "text";
        private static final String TOOLTIPTEXT_ELEM = "tooltipText";
		private static final String PROPERTYBINDING_ATTRIB = "propertyBinding";
		private static final String LABELBINDING_ATTRIB = "labelPropertyBinding";
        private static final String TOOLTIPLABELBINDING_ATTRIB = "ttLabelPropertyBinding";

		/**
		 * Builds a new document per call and appends one dataPoint element per list entry, in
		 * order. Indentation nests two spaces per level from valueIndent: with valueIndent empty,
		 * dataPoint elements sit at 2 spaces, text and tooltipText at 4, and the translated-text
		 * element inside them at 6. The value is cast straight to DataPointList and iterated, so
		 * it must be non-null; there is no empty-string shortcut.
		 */
		public String convertValueToString(Object value, String valueIndent) {
			DataPointList dataPoints = (DataPointList)value;
			Document doc = XMLParser.createDocument();
			Element dataPointsElem = doc.createElement(getTagName());
	        doc.appendChild(dataPointsElem);
            String childIndent = valueIndent + "  ";
			for( DataPoint dataPoint : dataPoints ){
				Element itemElem = doc.createElement(DATAPOINT_ELEM);
				String propertyBinding = dataPoint.getPropertyBinding();
				// A null binding is left out as an attribute instead of being written as an empty
				// string.
				if (null != propertyBinding) {itemElem.setAttribute(PROPERTYBINDING_ATTRIB, propertyBinding);}
				String labelBinding = dataPoint.getLabelBinding();
				if (null != labelBinding) {itemElem.setAttribute(LABELBINDING_ATTRIB, labelBinding);}
				String tooltipLabelBinding = dataPoint.getTooltipLabelBinding();
				if (null != tooltipLabelBinding) {itemElem.setAttribute(TOOLTIPLABELBINDING_ATTRIB, tooltipLabelBinding);}
				TransText label = dataPoint.getLabel();
				// The label is wrapped in a text element whose content sits on its own line, with
				// the closing tag back at the text element's indentation.
				if (null != label){
					String textIndent = childIndent + "  ";
                    String labelTextIndent = textIndent + "  ";
					Element labelTextElem = doc.createElement(TEXT_ELEM);
					Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, label);
                    labelTextElem.appendChild(doc.createTextNode("\r\n" + labelTextIndent));
                    labelTextElem.appendChild(transTextElem);
                    labelTextElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					itemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
					itemElem.appendChild(labelTextElem);
					itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
				}
                TransText tooltipLabel = dataPoint.getTooltipLabel();
                // The tooltip label uses the same layout under a tooltipText element; when both
                // labels exist, text comes before tooltipText.
                if (null != tooltipLabel) {
                    String textIndent = childIndent + "  ";
                    String labelTextIndent = textIndent + "  ";
                    Element labelTextElem = doc.createElement(TOOLTIPTEXT_ELEM);
                    Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, tooltipLabel);
                    labelTextElem.appendChild(doc.createTextNode("\r\n" + labelTextIndent));
                    labelTextElem.appendChild(transTextElem);
                    labelTextElem.appendChild(doc.createTextNode("\r\n" + textIndent));
                    itemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
                    itemElem.appendChild(labelTextElem);
                    itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                }
		    	dataPointsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
		    	dataPointsElem.appendChild(itemElem);
	        }
			// Only a non-empty list gets a line break before the closing root tag, so an empty
			// list serializes with no whitespace inside the root.
			if(!dataPoints.isEmpty()){
				dataPointsElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
			}
			return doc.toString();
		}

		/**
		 * Walks the direct dataPoint children of the root in document order. For each, only the
		 * first text child and the first tooltipText child are parsed; further ones are ignored,
		 * and a missing one leaves that label null.
		 */
		public Object convertStringToValue(String s) {
	        Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
	        Element selectableItemsElem = doc.getDocumentElement();	        
	        final DataPointList list = new DataPointList();
	        List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, DATAPOINT_ELEM);

	        for( Element itemElem : itemElems){
	            TransText labelText = null;
	            List<Element> labelTextElems = ClientXMLUtils.getChildElementsByTagName(itemElem, TEXT_ELEM);
	            if ((null != labelTextElems) && (!labelTextElems.isEmpty())){
	           		labelText = AbstractTransTextPropertyEditor.parseTransTextElement(labelTextElems.get(0));
	            }
                TransText tooltipLabelText = null;
                List<Element> tooltipLabelTextElems = ClientXMLUtils.getChildElementsByTagName(itemElem, TOOLTIPTEXT_ELEM);
                if ((null != tooltipLabelTextElems) && (!tooltipLabelTextElems.isEmpty())){
                    tooltipLabelText = AbstractTransTextPropertyEditor.parseTransTextElement(tooltipLabelTextElems.get(0));
                }
                String propertyBinding = itemElem.getAttribute(PROPERTYBINDING_ATTRIB);
                String labelBinding = itemElem.getAttribute(LABELBINDING_ATTRIB);
                String tooltipLabelBinding = itemElem.getAttribute(TOOLTIPLABELBINDING_ATTRIB);
	        	// addItem takes the two labels first, then the label and tooltip bindings, with
	        	// the property binding last, which is a different order from the attributes in the
	        	// XML.
	        	list.addItem(labelText, tooltipLabelText, labelBinding, tooltipLabelBinding, propertyBinding);
	        }        
	        return list;
		}
		
		/**
		 * Delegates with an empty base indent, so dataPoint elements are indented by two spaces.
		 */
		public String convertValueToString(Object value) {
			return convertValueToString(value, "");
		}

		public String getDisplayName() {
			return DesignerLanguageResources.PropertyContent.DATA_POINTS.getPropertyName();
		}

		public String getTagName() {
			return "dataPoints";
		}

		/**
		 * Each call creates a new editor widget for the given property and widget.
		 */
		public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
			return new DataPointsPropertyEditorWidget(property, swtWidget, errorStack);
		}
	}
}
