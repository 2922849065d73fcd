/*
 * Describes the 'reasonsAndSolutionsTitle' designer property as one lazily created shared instance
 * whose editor, DOM converter, resolver and tooltip are fixed at construction. The inner editor
 * supplies only the display name and the XML tag. Reading, writing and editing of the translatable
 * text come from AbstractTransTextPropertyEditor. The CompoundPropertyDOMConverter wraps that same
 * editor instance.
 */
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
 * Encapsulates editing of the 'reasonsAndSolutionsTitle' property.
 */
public final class ReasonsAndSolutionsTextProperty implements Property {
    
    private final CompoundPropertyEditor editor;
    private final CompoundPropertyDOMConverter domConverter;

    /**
     * Set by the first getInstance call; the private constructor keeps it the only instance.
     */
    private static ReasonsAndSolutionsTextProperty singletonInstance;
    
    private ReasonsAndSolutionsTextProperty() {
        this.editor = new TextPropertyEditor();
        this.domConverter = new CompoundPropertyDOMConverter(editor);
    }
    
    public static ReasonsAndSolutionsTextProperty getInstance() {
        if(null == singletonInstance) {
            singletonInstance = new ReasonsAndSolutionsTextProperty();
        }
        return singletonInstance;
    }
    
    @Override
    public PropertyResolver createResolver() {
        // Resolves with a TailPropertyResolver bound to the shared instance, which is this object.
        return new TailPropertyResolver(ReasonsAndSolutionsTextProperty.getInstance());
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
        return DesignerLanguageResources.PropertyContent.REASONS_SOLUTIONS_TITLE.getTooltip();
    }
    
    /**
     * Property editor for the reasons and solutions title.
     */
    private class TextPropertyEditor extends AbstractTransTextPropertyEditor {
        
        @Override
        public String getDisplayName() {
            return DesignerLanguageResources.PropertyContent.REASONS_SOLUTIONS_TITLE.getPropertyName();
        }
        
        @Override
        public String getTagName() {
            // The XML tag name that the inherited read and write logic uses for this value.
            return "reasonsAndSolutionsTitle";
        }
    }
    
}
