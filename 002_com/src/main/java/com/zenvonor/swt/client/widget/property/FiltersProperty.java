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
 * Property that holds the list of filters of a widget.
 */
public final class FiltersProperty implements Property {

    /**
     * Must stay above domConverter, because field initializers run in order and the converter
     * wraps this editor.
     */
    private final CompoundPropertyEditor editor = new FiltersPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static FiltersProperty singletonInstance;

    private FiltersProperty() {
    }

    /**
     * Get a singleton instance of this property so that its data structures are shared
     * across all instances of FiltersProperty.
     *
     * @return the singleton instance
     */
    public static FiltersProperty getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (null == singletonInstance) {
            singletonInstance = new FiltersProperty();
        }

        return singletonInstance;
    }

    /**
     * Generate a property resolver.
     *
     * @return the new instance.
     */
    public PropertyResolver createResolver() {
        // The resolver is bound to the shared instance.
        return new TransTextItemsListPropertyResolver(getInstance());
    }

    /**
     * Get the DOM converter used to produce XML for this property.
     *
     * @return the DOM converter
     */
    public PropertyDOMConverter getDOMConverter() {
        return domConverter;
    }

    /**
     * Get the editor for this property.
     *
     * @return The editor
     */
    public PropertyEditor getEditor() {
        return editor;
    }

    /**
     * Get the localized tooltip to use in the designer.
     *
     * @return the tooltip text
     */
    public String getDesignerTooltip() {
        return DesignerLanguageResources.PropertyContent.FILTERS.getTooltip();
    }

    /**
     * A simple property editor that converts a list of TransTextItems into
     * XML that is saved as a string within widget XML.
     *
     */
    private static class FiltersPropertyEditor implements CompoundPropertyEditor {
        private static final String FILTER_ELEM = "filter";
        private static final String DISPLAY_ELEM = "display";

        public FiltersPropertyEditor() {
        }

        /**
         * Convert a list of translatable text items to an XML string representation.
         *
         * @param value  the TransTextItemsList to convert to a string.
         * @param indent the current indention to use for each line.
         * @return the XML representation of the TransTextItemsList
         */
        public String convertValueToString(Object value, String indent) {
            // A null value throws NullPointerException at the loop below. An empty list yields
            // just the empty root element.
            TransTextItemsList list = (TransTextItemsList) value;
            Document doc = XMLParser.createDocument();
            Element selectableItemsElem = doc.createElement(getTagName());

            doc.appendChild(selectableItemsElem);

            // Each nesting level adds two spaces. With indent "", a filter sits at 2 spaces, its
            // display at 4 and the translated text at 6.
            final String childIndent = indent + "  ";
            for (TransTextItem item : list) {
                Element itemElem = doc.createElement(FILTER_ELEM);
                TransText transText = item.getDisplay();

                // An item without display text is written as an empty filter element. Reading it
                // back gives the "<display text>" placeholder, not null.
                if (null != transText) {
                    final String textIndent = childIndent + "  ";
                    final String transTextIndent = textIndent + "  ";
                    final Element displayElem = doc.createElement(DISPLAY_ELEM);
                    Element transTextElem = AbstractTransTextPropertyEditor.createTransTextElement(doc, transText);

                    // The CRLF text nodes only pretty-print. The reader looks elements up by tag
                    // name, so it passes over them.
                    displayElem.appendChild(doc.createTextNode("\r\n" + transTextIndent));
                    displayElem.appendChild(transTextElem);
                    displayElem.appendChild(doc.createTextNode("\r\n" + textIndent));

                    itemElem.appendChild(doc.createTextNode("\r\n" + textIndent));
                    itemElem.appendChild(displayElem);
                    itemElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                }

                selectableItemsElem.appendChild(doc.createTextNode("\r\n" + childIndent));
                selectableItemsElem.appendChild(itemElem);
            }

            // The closing newline is added only when there were children, so an empty list
            // serializes as a bare root element.
            if (!list.isEmpty()) {
                selectableItemsElem.appendChild(doc.createTextNode("\r\n" + indent));
            }

            return doc.toString();
        }

        /**
         * Return the selection list from the string. Note that this is currently
         * not translation aware since we don't have server access.
         *
         * @param s The selection list string (XML)
         * @return The TransTextItemsList
         */
        public Object convertStringToValue(String s) {
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element selectableItemsElem = doc.getDocumentElement();
            TransTextItemsList list = new TransTextItemsList();
            List<Element> itemElems = ClientXMLUtils.getChildElementsByTagName(selectableItemsElem, FILTER_ELEM);

            for (Element itemElem : itemElems) {
                // Placeholder used when a filter has no display child; its text ID is then empty.
                TransText transText = new TransText("<display text>", "");
                // Only the first display child is read. Any further ones are ignored.
                Element displayElem = ClientXMLUtils.getFirstChildElementByTagName(itemElem, DISPLAY_ELEM);

                if (null != displayElem) {
                    transText = AbstractTransTextPropertyEditor.parseTransTextElement(displayElem);
                }

                list.addItem(transText);
            }
            return list;
        }

        /**
         * Convert the selection list to its XML string representation without indention.
         *
         * @param value the property value to convert to a string
         * @return the XML representation of the TransTextItemsList
         * @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object)
         */
        public String convertValueToString(Object value) {
            // No base indent, but children still get two spaces per level.
            return convertValueToString(value, "");
        }

        /**
         * Get the name of this property suitable for use in display UI such as property
         * and event lists.
         *
         * @return the name of this property
         */
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.FILTERS.getPropertyName();
        }

        /**
         * Get the tag name of this property when serialized in XML.
         *
         * @return the tag name
         */
        public String getTagName() {
            return "filters";
        }

        /**
         * Get the widget (editor) to allow a user to modify the value(s) of this
         * property.
         *
         * @param property  the property associated with this editor
         * @param swtWidget the widget to which the property belongs
         * @return the editor widget
         */
        public PropertyEditorWidget getWidget(Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
            return new FiltersPropertyEditorWidget(property, swtWidget, errorStack);
        }
    }
}
