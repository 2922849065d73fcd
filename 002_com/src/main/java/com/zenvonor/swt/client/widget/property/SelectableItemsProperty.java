/*
 * Describes the 'selectableItems' designer property as one lazily created shared instance; its
 * value is a typed list of items, each pairing optional translatable display text with a data
 * value. The nested editor writes the list as XML whose root carries the list's data type name and
 * whose item elements carry the data as a string attribute. Reading parses the type first and then
 * converts each data string according to it. Dates use the same DateFormat pattern in both
 * directions, so a written date reads back under that pattern. The editor also supplies the popup
 * widget for editing the items.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.core.SwtBigDecimal;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyEditorWidget;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SelectableItemsListPropertyResolver;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.util.DateFormat;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.TransText;

import java.util.Date;
import java.util.List;

/**
 * Encapsulates editing of the 'selectableItems' property of the SWT.
 */
public final class SelectableItemsProperty implements Property {
    
    private final CompoundPropertyEditor editor;
    private final CompoundPropertyDOMConverter domConverter;
    /**
     * Created on the first getInstance call and reused afterwards, including by createResolver.
     */
    private static SelectableItemsProperty singletonInstance;
    
    private SelectableItemsProperty() {
        this.editor = new SelectableItemsPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }
    
    public static SelectableItemsProperty getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new SelectableItemsProperty();
        }
        return singletonInstance;
    }
    
    @Override
    public PropertyResolver createResolver() {
        return new SelectableItemsListPropertyResolver(SelectableItemsProperty.getInstance());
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
        return DesignerLanguageResources.PropertyContent.SELECTABLE_ITEMS.getTooltip();
    }
    
    private static class SelectableItemsPropertyEditor implements CompoundPropertyEditor {
        
        private static final String ITEM_ELEM = "item";
        private static final String DATATYPE_ATTRIB = "dataType";
        private static final String DISPLAY_ELEM = "display";
        private static final String DATA_ATTRIB = "data";
        
        @Override
        public String convertValueToString(Object value, String valueIndent) {

            SelectableItemList list = (SelectableItemList) value;
            Document doc = XMLParser.createDocument();
            Element selectableItemsElem = doc.createElement(this.getTagName());
            // The data type is stored on the root, so convertStringToValue knows how to parse
            // every item's data before reading any item.
            selectableItemsElem.setAttribute(DATATYPE_ATTRIB, list.getDataType().getName());
            doc.appendChild(selectableItemsElem);
            // Two extra spaces per nesting level: with valueIndent "  ", items start at four
            // spaces, display elements at six and the trans-text element at eight.
            String childIndent = valueIndent+"  ";
            for(SelectableItem item : list) {
                Element itemElem = doc.createElement(ITEM_ELEM);
                TransText transText = item.getDisplay();
                // Items without display text get no display child; on reading they receive the
                // placeholder text.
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
                // Written for every item, including items without display text. Null item data is
                // written as an empty attribute.
                itemElem.setAttribute(DATA_ATTRIB, format(item.getData()));
                selectableItemsElem.appendChild(doc.createTextNode("\r\n"+childIndent));
                selectableItemsElem.appendChild(itemElem);
            }
            // The closing newline is added only when items exist, so an empty list becomes a bare
            // root element carrying just the dataType attribute.
            if(!list.isEmpty()) {
                selectableItemsElem.appendChild(doc.createTextNode("\r\n"+valueIndent));
            }
            return doc.toString();
        }

        @Override
        public Object convertStringToValue(String s) {

            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element selectableItemsElem = doc.getDocumentElement();
            // The type has to be known before any item is read, because every item's data string
            // is converted with it.
            String dataTypeName = selectableItemsElem.getAttribute(DATATYPE_ATTRIB);
            SwtDataType dataType = SwtDataType.fromName(dataTypeName);
            SelectableItemList list = new SelectableItemList(dataType);
            List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, ITEM_ELEM);
            for(Element itemElem : itemElems) {
                // Placeholder used when an item has no display element, so each item element still
                // adds one entry.
                TransText transText = new TransText("<display text>", ""); //$NON-NLS-1$
                Element displayElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY_ELEM);
                if(null != displayElem) {
                    transText = AbstractTransTextPropertyEditor.parseTransTextElement(displayElem);
                }
                String dataAsString = itemElem.getAttribute(DATA_ATTRIB);
                // Every item in one list is converted with the list's single data type.
                Object data = getDataFromString(dataAsString, dataType);
                list.addItem(transText, data);
            }
            return list;
        }

        @Override
        public String convertValueToString(Object value) {
            return convertValueToString(value, "");
        }

        @Override
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.SELECTABLE_ITEMS.getPropertyName();
        }

        @Override
        public String getTagName() {
            return "selectableItems";
        }

        @Override
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
            return new SelectableItemsPropertyEditorWidget(property, swtWidget, errorStack);
        }

        /**
         * Dates use the shared DateFormat pattern so that getDataFromString can parse them back;
         * other values use toString, so a Double 2.5 is written as "2.5".
         */
        private String format(Object data) {
            if(data instanceof Date) {
                DateTimeFormat dateFormat = DateFormat.getDateFormat();
                return dateFormat.format((Date)data);
            }
            return data == null ? "" : data.toString();
        }
        
        private Object getDataFromString(String s, SwtDataType dataType) {
            
			// CHAR, and any type without its own case, returns the string unchanged. Only DATE
			// maps an empty string to null. The numeric branches pass the text straight to
			// SwtBigDecimal or to a valueOf parser, and the valueOf parsers throw
			// NumberFormatException on empty or non-numeric text.
			switch (dataType) {
			case CHAR:
				return s;
			case DECIMAL:
				SwtBigDecimal swtBigDecimal = new SwtBigDecimal(s);
				return swtBigDecimal;
			case REAL:
				return Double.valueOf(s);
			case DATE:
				if (s.length() == 0) {
					return null;
				} else {
					DateTimeFormat dateFormat = DateFormat.getDateFormat();
					// The empty check runs before trimming, so a string of only spaces reaches the
					// parser as an empty string after the trim.
					return dateFormat.parse(s.trim());
				}
			case INT:
				return Short.valueOf(s);
			case BYTE:
				return Double.valueOf(s);
			case LONG:
				return Integer.valueOf(s);
			default:
				return s;
			}
        }
    }
}
