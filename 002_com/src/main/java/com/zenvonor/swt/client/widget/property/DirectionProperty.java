package com.zenvonor.swt.client.widget.property;

import com.google.gwt.i18n.client.HasDirection;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.EnumPropertyEditor;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.widget.SelectableItemList;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Property that controls a widget's text displaying text direction.
 *
 */
public final class DirectionProperty implements Property {
    private static final DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.DIRECTION;

    /**
     * Field initializers run in textual order, so editor must stay above domConverter, which wraps
     * it. The nested class's static maps are filled before getEnumList runs.
     */
    private final PropertyEditor editor = new DirectionPropertyEditor(DirectionPropertyEditor.getEnumList());
    private final PropertyDOMConverter domConverter = new SimplePropertyDOMConverter(editor);
    private static DirectionProperty singletonInstance;

    /**
     * Default constructor.
     */
    private DirectionProperty() {
    }

    /**
     * Get a singleton instance of this property so that its data structures are shared
     * across all instances of DirectionProperty.
     *
     * @return the singleton instance
     */
    public static DirectionProperty getInstance() {
        // Created lazily on the first call and shared afterwards. There is no locking.
        if (null == singletonInstance) {
            singletonInstance = new DirectionProperty();
        }

        return singletonInstance;
    }

    /**
     * Generate a property resolver.
     *
     * @return the new instance.
     */
    public PropertyResolver createResolver() {
        // The resolver wraps the shared instance, not a fresh property.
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
        return CONTENT.getTooltip();
    }

    /**
     * A simple property editor that converts direction values to strings.
     *
     */
    private static class DirectionPropertyEditor extends EnumPropertyEditor {
        /**
         * The two maps are exact inverses. Every name must be unique, or the reverse map silently
         * loses a direction.
         */
        private static final Map<HasDirection.Direction, String> DIRECTION_TO_NAME_MAP;
        private static final Map<String, HasDirection.Direction> NAME_TO_DIRECTION_MAP;

        static {
            final Map<HasDirection.Direction, String> directionToNameMap = new HashMap<HasDirection.Direction, String>();
            final Map<String, HasDirection.Direction> nameToDirectionMap = new HashMap<String, HasDirection.Direction>();

            directionToNameMap.put(HasDirection.Direction.RTL, "RightToLeft");
            directionToNameMap.put(HasDirection.Direction.LTR, "LeftToRight");
            directionToNameMap.put(HasDirection.Direction.DEFAULT, "Default");

            for (Map.Entry directionToNameEntry : directionToNameMap.entrySet()) {
                nameToDirectionMap.put((String) directionToNameEntry.getValue(), (HasDirection.Direction) directionToNameEntry.getKey());
            }

            // Wrapped as unmodifiable so the pairing cannot change after class initialization.
            DIRECTION_TO_NAME_MAP = Collections.unmodifiableMap(directionToNameMap);
            NAME_TO_DIRECTION_MAP = Collections.unmodifiableMap(nameToDirectionMap);
        }

        /**
         * Builds a new list on each call. Item order follows HashMap iteration, not the order of
         * the puts above.
         */
        public static SelectableItemList getEnumList() {
            final SelectableItemList enumList = new SelectableItemList(SwtDataType.OBJECT);

            for (Map.Entry entry : DIRECTION_TO_NAME_MAP.entrySet()) {
                enumList.addItem((String) entry.getValue(), entry.getKey());
            }

            return enumList;
        }

        /**
         * Create the editor for this property, with the provided enum list.
         *
         * @param enumList the enum selection list to use
         */
        public DirectionPropertyEditor(SelectableItemList enumList) {
            super(CONTENT, "direction", enumList);
        }

        /**
         * Lookup is exact and case-sensitive: "RightToLeft" gives RTL, while "rightToLeft" or ""
         * throws IllegalArgumentException.
         */
        public Object convertStringToValue(final String s) {
            // do some basic sanity checks on what's being converted
            if (null == s) {
                throw new NullPointerException("Direction name cannot be null");
            }

            final HasDirection.Direction direction = NAME_TO_DIRECTION_MAP.get(s);

            if (null == direction) {
                throw new IllegalArgumentException("Invalid direction name: '" + s + "'");
            }

            return direction;
        }

        public String convertValueToString(final Object value) {
            // do some basic sanity checks on what's being converted
            if (null == value) {
                throw new NullPointerException("value cannot be null");
            }

            // A value that is not a Direction throws ClassCastException. A Direction absent from
            // the map returns null.
            return DIRECTION_TO_NAME_MAP.get((HasDirection.Direction) value);
        }
    }
}
