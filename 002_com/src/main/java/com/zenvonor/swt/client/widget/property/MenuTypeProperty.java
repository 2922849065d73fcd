package com.zenvonor.swt.client.widget.property;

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
import com.zenvonor.swt.client.widget.SwtMenuType;

public final class MenuTypeProperty implements Property {

    /**
     * This is shared by the tooltip and by the editor's super call. That call runs before any
     * instance field is assigned, so the value must be static.
     */
    private static final DesignerLanguageResources.PropertyContent CONTENT = DesignerLanguageResources.PropertyContent.MENU_TYPE;

    private final PropertyEditor editor;
    private final PropertyDOMConverter domConverter;

    private static MenuTypeProperty singletonInstance;

    /**
     * Prevent instantiation except by the factory method.
     */
    private MenuTypeProperty() {

        // The list has one choice per SwtMenuType, in the enum's declaration order. Each choice is
        // labelled with its display name and carries the constant itself as its value.
        final SelectableItemList enumList = new SelectableItemList(SwtDataType.OBJECT);
        for (SwtMenuType menuType : SwtMenuType.values()) {
            enumList.addItem(menuType.getDisplayName(), menuType);
        }

        // The order matters here: the editor needs the finished list, and the converter needs the
        // editor.
        editor = new MenuTypePropertyEditor(enumList);
        domConverter = new SimplePropertyDOMConverter(editor);
    }

    /**
     * Get a reference to the singleton instance of this class.
     *
     * @return the singleton instance of this class.
     */
    public static MenuTypeProperty getInstance() {

        if (null == singletonInstance) {
            singletonInstance = new MenuTypeProperty();
        }
        return singletonInstance;
    }

    // Inherits javadoc comment.

    public PropertyResolver createResolver() {

        return new TailPropertyResolver(MenuTypeProperty.getInstance());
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

        return CONTENT.getTooltip();
    }

    /**
     * The <code>MenuTypePropertyEditor</code> extends EnumPropertyEditor - 
     * overriding the abstract methods.
     */
    private static class MenuTypePropertyEditor extends EnumPropertyEditor {

        /**
         * Constructs a <code>MenuTypePropertyEditor</code> with the specified
         * arguments.
         * 
         * @param enumList
         *            the list of enumerations that can be used by the editor
         *            widget.
         */
        public MenuTypePropertyEditor(final SelectableItemList enumList) {

            // menuType is the name this property is stored under.
            super(CONTENT, "menuType", enumList); //$NON-NLS-1$
        }

        // Inherits javadoc comment.

        public Object convertStringToValue(String s) {

            // The stored form is getValue(), read back through fromValue, so the two must stay
            // inverse for a value to survive a save and load.
            return SwtMenuType.fromValue(s);
        }

        // Inherits javadoc comment.

        public String convertValueToString(Object value) {

            // A null value throws NullPointerException here.
            return ((SwtMenuType) value).getValue();
        }
    }
}
