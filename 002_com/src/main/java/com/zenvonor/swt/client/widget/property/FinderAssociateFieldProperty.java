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
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Property that holds the associated field of a finder.
 *
 */
public final class FinderAssociateFieldProperty implements Property {

    /**
     * Must stay above domConverter, because field initializers run in order and the converter
     * wraps this editor.
     */
    private final CompoundPropertyEditor editor = new FinderAssociateFieldPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static FinderAssociateFieldProperty singletonInstance;

    private FinderAssociateFieldProperty() {
    }

    /**
     * Get a singleton instance of this property so that its data structures are shared
     * across all instances of FinderAssociateFieldProperty property editors.
     *
     * @return the singleton instance
     */
    public static FinderAssociateFieldProperty getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (null == singletonInstance) {
            singletonInstance = new FinderAssociateFieldProperty();
        }

        return singletonInstance;
    }

    /**
     * Generate a property resolver.
     *
     * @return the new instance.
     */
    public PropertyResolver createResolver() {
        return new TailPropertyResolver(getInstance());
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
        return DesignerLanguageResources.PropertyContent.ASSOCIATED_FIELD.getTooltip();
    }

    /**
     * A simple property editor that converts between a associateField and its
     * serialized XML.
     *
     */
    private static class FinderAssociateFieldPropertyEditor implements CompoundPropertyEditor {
        /**
         * The writer and the reader share these attribute names. Renaming one stops XML written
         * under the old name from being read back.
         */
        private static final String DS_ID = "datasourceID";  //for finder
        private static final String PROPERTYBINDING_ATTRIB = "propertyBinding";
        private static final String WIDTH_ATTRIB = "width";

        public FinderAssociateFieldPropertyEditor() {
        }

        /**
         * Convert an associateField value to an XML string representation.
         *
         * @param value the associateField value to convert
         * @param indent indention to apply
         * @return the XML string
         */
        public String convertValueToString(Object value, String indent) {
            // A value of another type throws ClassCastException here, and null throws
            // NullPointerException at the first getter. For example, data source "ds1", binding
            // "name" and width 120 give an associateField element with datasourceID="ds1",
            // propertyBinding="name" and width="120".
            FinderAssociateFieldPropertyValue associateFldValue = (FinderAssociateFieldPropertyValue) value;
            Document doc = XMLParser.createDocument();
            Element associateElem = doc.createElement(getTagName());

            doc.appendChild(associateElem);
            associateElem.setAttribute(DS_ID, associateFldValue.getDataSourceID());
            associateElem.setAttribute(PROPERTYBINDING_ATTRIB, associateFldValue.getPropertyBinding());

            // Width is optional. It is omitted rather than written empty, and the reader skips it
            // when absent.
            if (null != associateFldValue.getWidth()) {
                associateElem.setAttribute(WIDTH_ATTRIB, associateFldValue.getWidth().toString());
            }

            return doc.toString();
        }

        /**
         * Return the associateField value from the string.
         *
         * @param s The associateField XML
         * @return The associateField value
         */
        public Object convertStringToValue(String s) {
            // Only attributes of the root element are read. A width that is not a whole number,
            // such as "12px", makes Integer.valueOf throw NumberFormatException. The null check
            // skips setWidth when getAttribute returns null.
            Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            Element associateElem = doc.getDocumentElement();
            // Get the data source id from the attribute
            String dsID = associateElem.getAttribute(DS_ID);
            FinderAssociateFieldPropertyValue value = new FinderAssociateFieldPropertyValue();

            value.setDataSourceID(dsID);
            // Get the property binding from the attribute
            value.setPropertyBinding(associateElem.getAttribute(PROPERTYBINDING_ATTRIB));
            // Get the width from the attribute
            if (null != associateElem.getAttribute(WIDTH_ATTRIB))
                value.setWidth(Integer.valueOf(associateElem.getAttribute(WIDTH_ATTRIB)));
            return value;
        }

        /**
         * Convert the associateField value to its XML string representation without indention.
         *
         * @param value The associateField value
         * @return string, XML.
         * @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object)
         */
        public String convertValueToString(Object value) {
            // The output is a single element carrying only attributes.
            return convertValueToString(value, "");
        }

        /**
         * Get the name of this property suitable for use in display UI such as property
         * and event lists.
         *
         * @return the name of this property
         */
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.ASSOCIATED_FIELD.getPropertyName();
        }

        /**
         * Get the tag name of this property when serialized in XML.
         *
         * @return the tag name
         */
        public String getTagName() {
            return "associateField";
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
            return new AssociatePropertyEditorWidget(property, swtWidget, errorStack);
        }
    }
}
