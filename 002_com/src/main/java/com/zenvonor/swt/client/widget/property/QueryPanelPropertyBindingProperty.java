/*
 * Defines the single shared property that holds a query panel's list of property bindings, and
 * supplies its editor, DOM converter, resolver and tooltip. The constructor builds one editor and
 * wraps it in a compound DOM converter, so both getters hand out the same pair for the life of the
 * singleton. The nested editor turns a binding list into indented XML and back. Each binding
 * becomes an element with four children whose propertyBinding attribute carries the field,
 * operator, from-value and to-value binding. The editor also creates the popup editor widget for
 * the designer.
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
import com.zenvonor.swt.client.customization.QueryPropertyBindingPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.querypanel.QueryPanelPropertyBinding;
import com.zenvonor.swt.client.widget.querypanel.QueryPropertyBindingList;

import java.util.List;

public final class QueryPanelPropertyBindingProperty implements Property {
	
	private CompoundPropertyEditor editor = null;
	private CompoundPropertyDOMConverter domConverter = null;

	private QueryPanelPropertyBindingProperty() {
		editor = new QueryPropertyBindingPropertyEditor();
		// The converter receives this same editor instance, so DOM conversion is built on the
		// nested editor's string conversions.
		domConverter = new CompoundPropertyDOMConverter(editor);
	}

	private static QueryPanelPropertyBindingProperty singletonInstance;

	/**
	 * Creates the instance lazily on the first call and returns that same instance afterwards.
	 */
	public static QueryPanelPropertyBindingProperty getInstance() {
		if (null == singletonInstance) {
			singletonInstance = new QueryPanelPropertyBindingProperty();
		}
		return singletonInstance;
	}

	/**
	 * Each call yields a new resolver, but every one of them is bound to the shared singleton.
	 */
	public PropertyResolver createResolver() {
		return new QueryPropertyBindingPropertyResolver(QueryPanelPropertyBindingProperty.getInstance());
	}

	public PropertyDOMConverter getDOMConverter() {
		return domConverter;
	}

	public PropertyEditor getEditor() {
		return editor;
	}

	public String getDesignerTooltip() {
		return DesignerLanguageResources.PropertyContent.QUERY_BINDING.getTooltip();
	}

    private static class QueryPropertyBindingPropertyEditor implements CompoundPropertyEditor {

        private static final String QUERY_PROPERTY_BINDING = "queryPropertyBinding";
        private static final String PROPERTY_BINDING_ATTRIB = "propertyBinding";

        /**
         * Null yields an empty string. Otherwise the result is a root element named by getTagName,
         * holding one queryPropertyBinding element per non-null item, each with filterField,
         * filterOperator, filterFromValue and filterToValue children. Whitespace text nodes give
         * the layout. With valueIndent "", an item opens on a new line at two spaces, its four
         * children sit at four spaces, its closing tag at two spaces, and the root closes at
         * column zero.
         */
        public String convertValueToString(Object value , String valueIndent) {
    		if (value == null) return "";
    		QueryPropertyBindingList list = (QueryPropertyBindingList)value;
    		// create DOM document w/ any nested elements
    		Document doc = XMLParser.createDocument();
    		Element queryPropertyElem = doc.createElement(getTagName());
    		doc.appendChild(queryPropertyElem);
    		String childIndent = valueIndent + "  ";
    		for (QueryPanelPropertyBinding queryPropertyItem : list) {

    			Element itemElem = doc.createElement(QUERY_PROPERTY_BINDING);

    			Element fieldElem = doc.createElement("filterField");
    			Element operatorElem = doc.createElement("filterOperator");
    			Element fromValueElem = doc.createElement("filterFromValue");
    			Element toValueElem = doc.createElement("filterToValue");
    			// A null entry gets no element under the root, so it contributes nothing to the
    			// output.
    			if(queryPropertyItem != null) {
    				fieldElem.setAttribute(PROPERTY_BINDING_ATTRIB, queryPropertyItem.getFieldBinding());
    				operatorElem.setAttribute(PROPERTY_BINDING_ATTRIB, queryPropertyItem.getOperatorBinding());
    				fromValueElem.setAttribute(PROPERTY_BINDING_ATTRIB, queryPropertyItem.getFromValueBinding());
    				toValueElem.setAttribute(PROPERTY_BINDING_ATTRIB, queryPropertyItem.getToValueBinding());

    				// Each line break is CRLF followed by the indent; the text nodes have to be
    				// appended in this order because they sit between the sibling elements.
    				queryPropertyElem.appendChild(doc.createTextNode("\r\n" + childIndent));
    				queryPropertyElem.appendChild(itemElem); 
    				String fieldIndent = childIndent + "  ";
    				itemElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
    				itemElem.appendChild(fieldElem);  
    				itemElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
    				itemElem.appendChild(operatorElem);
    				itemElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
    				itemElem.appendChild(fromValueElem);
    				itemElem.appendChild(doc.createTextNode("\r\n" + fieldIndent));
    				itemElem.appendChild(toValueElem);  
    			}

    			itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
    		}
    		// The final line break before the root end tag is added only when the list has
    		// entries, so an empty list stays a bare root element.
    		if (!list.isEmpty()) {
    			queryPropertyElem.appendChild(doc.createTextNode("\r\n" + valueIndent));
    		}
    		return doc.toString();
    	}

    	/**
    	 * Reverses convertValueToString. It reads the root element without checking its name,
    	 * takes the item elements by tag, and for each reads the propertyBinding attribute from
    	 * the first filterField, filterOperator, filterFromValue and filterToValue child. Each
    	 * item is expected to carry all four children, and the element and attribute names here
    	 * have to match those written above for values to round-trip.
    	 */
    	public Object convertStringToValue(String s) {
    		// parse child elements
    		Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
    		Element selectableItemsElem = doc.getDocumentElement();
    		QueryPropertyBindingList list = new QueryPropertyBindingList();
    		List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, QUERY_PROPERTY_BINDING);
    		for (Element itemElem : itemElems) {
    			Element fieldElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, "filterField");
    			Element operatorElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, "filterOperator");
    			Element fromValueElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, "filterFromValue");
    			Element toValueElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, "filterToValue");			
    			String fieldPropertyBinding = fieldElem.getAttribute(PROPERTY_BINDING_ATTRIB);
    			String operatorPropertyBinding = operatorElem.getAttribute(PROPERTY_BINDING_ATTRIB);		
    			String fromValuePropertyBinding = fromValueElem.getAttribute(PROPERTY_BINDING_ATTRIB);
    			String toValuePropertyBinding = toValueElem.getAttribute(PROPERTY_BINDING_ATTRIB);		
    			list.addItem(fieldPropertyBinding, operatorPropertyBinding, fromValuePropertyBinding, toValuePropertyBinding);  
    		}
    		return list;
    	}

        /**
         * Same as the two-argument form with no base indent, so the root element starts at column
         * zero.
         */
        public String convertValueToString(Object value) {
            return convertValueToString(value,"");
        }

        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.QUERY_BINDING.getPropertyName();
        }
    	/**
    	 * Root element name used when writing; reading does not compare against it.
    	 */
    	public String getTagName() {
    		return "queryPropertyBindings";
    	}

        public PropertyEditorWidget getWidget(Property property,
                SwtWidget dalriliaWidget, SwtErrorStack errorStack) {
            return new QueryPanelPropertyBindingPropertyEditorWidget(property,
                    dalriliaWidget, errorStack);
        }

    }

}
