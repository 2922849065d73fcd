/*
 * Describes the 'reasonsAndSolutions' designer property as one lazily created shared instance that
 * hands out its editor, a DOM converter built on that editor, a resolver and a tooltip. The nested
 * editor turns a TransTextItemsList into an indented XML fragment and back. The XML that
 * convertValueToString writes is the form convertStringToValue reads. The DOM converter wraps the
 * same editor object, so both paths share one serialization. The editor also creates the
 * popup-based widget that changes the list in the designer.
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
import com.zenvonor.swt.client.customization.TransTextItemsListPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;
import com.zenvonor.swt.client.widget.TransTextItem;
import com.zenvonor.swt.client.widget.TransTextItemsList;

import java.util.List;

/**
 * Encapsulates editing of the 'reasonsAndSolutions' property.
 */
public final class ReasonsAndSolutionsProperty implements Property {
    
    private final CompoundPropertyEditor editor;
    private final CompoundPropertyDOMConverter domConverter;
    /**
     * Set by the first getInstance call and reused afterwards; the constructor is private, so
     * getInstance is the only place an instance is made.
     */
    private static ReasonsAndSolutionsProperty singletonInstance;
    
    private ReasonsAndSolutionsProperty() {
        this.editor = new ReasonsAndSolutionsPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }
    
    public static ReasonsAndSolutionsProperty getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new ReasonsAndSolutionsProperty();
        }
        return singletonInstance;
    }
    
    @Override
    public PropertyResolver createResolver() {
        // getInstance returns this same object here, because the only instance is the one
        // getInstance created.
        return new TransTextItemsListPropertyResolver(ReasonsAndSolutionsProperty.getInstance());
    }
    
    @Override
    public PropertyDOMConverter getDOMConverter() {
        return domConverter;
    }
    
    @Override
    public PropertyEditor getEditor() {
        return editor;
    }
    
    @Override
    public String getDesignerTooltip() {
        return DesignerLanguageResources.PropertyContent.REASONS_SOLUTIONS.getTooltip();
    }
    
    /**
     * Static nested, so it holds no reference to the outer property; the singleton owns one
     * instance and shares it with its DOM converter.
     */
    private static class ReasonsAndSolutionsPropertyEditor implements CompoundPropertyEditor {
        
        private static final String REASON_ELEM = "reasonAndSolution";
        private static final String DISPLAY_ELEM = "display";
        
        @Override
        public String convertValueToString(Object value, String valueIndent) {

            // The value must be a TransTextItemsList; any other type fails the cast with a
            // ClassCastException.
            TransTextItemsList list = (TransTextItemsList) value;
            Document doc = XMLParser.createDocument();
            Element selectableItemsElem = doc.createElement(this.getTagName());
            doc.appendChild(selectableItemsElem);
            // Each nesting level adds two spaces to the caller's indent. With valueIndent "" an
            // item line gets "  ", its display element "    " and the trans-text element "      ",
            // each preceded by CRLF, and the closing root tag returns to the base indent.
            String childIndent = valueIndent+"  ";
            for(TransTextItem item : list) {
                Element itemElem = doc.createElement(REASON_ELEM);
                TransText transText = item.getDisplay();
                // An item with no display text is written as an empty reasonAndSolution element,
                // which convertStringToValue reads back with placeholder text.
                if(null != transText) {
                    String textIndent = childIndent+"  ";
                    String transTextIndent = textIndent+"  ";
                    Element displayElem = doc.createElement(DISPLAY_ELEM);
                    Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);
                    displayElem.appendChild(doc.createTextNode("\r\n"+transTextIndent));
                    displayElem.appendChild(transTextElem);
                    displayElem.appendChild(doc.createTextNode("\r\n"+textIndent));
                    itemElem.appendChild(doc.createTextNode("\r\n"+textIndent));
                    itemElem.appendChild(displayElem);
                    itemElem.appendChild(doc.createTextNode("\r\n"+childIndent));
                }
                selectableItemsElem.appendChild(doc.createTextNode("\r\n"+childIndent));
                selectableItemsElem.appendChild(itemElem);
            }
            // The newline before the closing tag is added only when there are children, so an
            // empty list serializes as a root element with no whitespace content.
            if(!list.isEmpty()) {
                selectableItemsElem.appendChild(doc.createTextNode("\r\n"+valueIndent));
            }
            return doc.toString();
        }

        @Override
        public Object convertStringToValue(String s) {

            // Reads the root element whatever its tag name and collects the elements returned for
            // the reasonAndSolution tag; the whitespace text nodes written by convertValueToString
            // are not elements.
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element selectableItemsElem = doc.getDocumentElement();
            TransTextItemsList list = new TransTextItemsList();
            List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, REASON_ELEM);
            for(Element itemElem : itemElems) {
                // Fallback text for an item without a display element, so each collected item
                // element still yields one list entry and the item count survives a round trip.
                TransText transText = new TransText("<display text>", ""); //$NON-NLS-1$
                Element displayElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY_ELEM);
                if(null != displayElem) {
                    transText = AbstractTransTextPropertyEditor.parseTransTextElement(displayElem);
                }
                list.addItem(transText);
            }
            return list;
        }

        @Override
        public String convertValueToString(Object value) {
            // Uses an empty base indent, so the root element starts at column zero.
            return convertValueToString(value, "");
        }

        @Override
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.REASONS_SOLUTIONS.getPropertyName();
        }

        @Override
        public String getTagName() {
            return "reasonsAndSolutions";
        }

        @Override
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
            return new ReasonsAndSolutionsPropertyEditorWidget(property, swtWidget, errorStack);
        }
    }
}
