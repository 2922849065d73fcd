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
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * The <code>MenuImageURLProperty</code> is a singleton that defines the
 * Menu Image URL property.
 */
public final class MenuImageURLProperty implements Property {

    /**
     * The editor is created by a field initializer so it already exists when the converter below
     * wraps it. Initializers run in declaration order, so swapping these two fields would hand the
     * converter a null editor.
     */
    private final CompoundPropertyEditor editor = new MenuImageURLPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static MenuImageURLProperty singletonInstance;

    /**
     * Prevent instantiation except by the factory method.
     */
    private MenuImageURLProperty() {
    }

    /**
     * Get a reference to the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public static MenuImageURLProperty getInstance() {

        // The instance is created on first request, and later calls return the same object, so
        // every lookup that uses this property as a key agrees.
        if (null == singletonInstance) {
            singletonInstance = new MenuImageURLProperty();
        }
        return singletonInstance;
    }

    // Inherits javadoc comment.

    public PropertyResolver createResolver() {

        return new TailPropertyResolver(MenuImageURLProperty.getInstance());
    }

    // Inherits javadoc comment.

    public PropertyDOMConverter getDOMConverter() {

        return domConverter;
    }

    // Inherits javadoc comment.

    public PropertyEditor getEditor() {

        return editor;
    }

    // Inherits javadoc comment.

    public String getDesignerTooltip() {

        return DesignerLanguageResources.PropertyContent.MENU_IMAGEURL.getTooltip();
    }


    /**
     * The <code>MenuImageURLPropertyEditor</code> provides support for editing 
     * the Menu Image URL property.
     */
    private static class MenuImageURLPropertyEditor implements CompoundPropertyEditor {

        /** Attribute name for normal imageURL value. */
        private static final String NORMALIMAGE_ATTRIB = "imageUrl"; //$NON-NLS-1$

        /** Attribute name for disabled imageURL value. */
        private static final String DISABLEDIMAGE_ATTRIB = "disabledImageUrl"; //$NON-NLS-1$

        // Inherits javadoc comment.

        public String convertValueToString(Object value, String valueIndent) {

            // A null value passes this cast and then fails on the first getter. Any type other
            // than Images throws ClassCastException here.
            Images images = (Images) value;

            // valueIndent is unused because the output is a single element with no children. Both
            // URLs are attributes, for example <imageURL imageUrl="a.png"
            // disabledImageUrl="b.png"/>.
            Document doc = XMLParser.createDocument();
            final Element imageUrlElem = doc.createElement(getTagName());
            imageUrlElem.setAttribute(NORMALIMAGE_ATTRIB, images.getImageUrl());
            imageUrlElem.setAttribute(DISABLEDIMAGE_ATTRIB, images.getDisabledImageUrl());
            doc.appendChild(imageUrlElem);

            return doc.toString();        
        }

        // Inherits javadoc comment.

        public Object convertStringToValue(String s) {

            // This reads back what convertValueToString writes. The root element is taken whatever
            // its tag name, and both URLs come from its attributes. Parse failures are not caught
            // here.
            final Document doc = ClientXMLUtils.parseHeaderlessXMLString(s);
            final Element imageUrlElem = doc.getDocumentElement(); 
            final String imageUrl = imageUrlElem.getAttribute(NORMALIMAGE_ATTRIB); 
            final String disabledImageUrl = imageUrlElem.getAttribute(DISABLEDIMAGE_ATTRIB); 
            return new Images(imageUrl, disabledImageUrl);
        }

        // Inherits javadoc comment.

        public String convertValueToString(Object value) {

            return convertValueToString(value, "");
        }

        // Inherits javadoc comment.

        public String getDisplayName() {

            return DesignerLanguageResources.PropertyContent.MENU_IMAGEURL.getPropertyName();
        }

        // Inherits javadoc comment.

        public String getTagName() {

            return "imageURL"; //$NON-NLS-1$
        }

        // Inherits javadoc comment.

        public PropertyEditorWidget getWidget(Property property, SwtWidget currentValue, SwtErrorStack currentErrors) {

            return new MenuImageURLPropertyEditorWidget(property, currentValue, currentErrors);
        }
    }

}
