package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.AbstractTransTextPropertyEditor;
import com.zenvonor.swt.client.customization.CompoundPropertyDOMConverter;
import com.zenvonor.swt.client.customization.CompoundPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property that controls the filters title text.
 *
 */
public final class FiltersTextProperty implements Property {

    /**
     * Must stay above domConverter, because field initializers run in order and the converter
     * wraps this editor. TextPropertyEditor is an inner class, so it is bound to this instance.
     */
    private final CompoundPropertyEditor editor = new TextPropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static FiltersTextProperty singletonInstance;

    private FiltersTextProperty() {
    }

    /**
     * Get a singleton instance of this property so that its data structures are shared
     * across all instances of FiltersTextProperty.
     *
     * @return the singleton instance
     */
    public static FiltersTextProperty getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (null == singletonInstance) {
            singletonInstance = new FiltersTextProperty();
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
        return DesignerLanguageResources.PropertyContent.FILTERS_TITLE.getTooltip();
    }

    /**
     * A property editor that converts a single TransText object into a string representation and
     * back into a TransText object.
     *
     */
    private class TextPropertyEditor extends AbstractTransTextPropertyEditor {
        /**
         * Construct a new editor.
         */
        public TextPropertyEditor() {
        }

        /**
         * Get the name of this property suitable for use in display UI such as property
         * and event lists.
         *
         * @return the name of this property
         */
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.FILTERS_TITLE.getPropertyName();
        }

        /**
         * Get the tag name of this property when serialized in XML.
         *
         * @return the tag name
         */
        public String getTagName() {
            // Element name in serialized widget XML. It differs from the "filters" tag that
            // FiltersProperty uses for the filter list.
            return "filtersTitle";
        }
    }
}
