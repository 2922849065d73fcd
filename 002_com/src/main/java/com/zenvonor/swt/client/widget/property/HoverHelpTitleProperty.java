/*
 * Defines a single shared property for a widget's translatable hover help title. Its editor
 * inherits all conversion from AbstractTransTextPropertyEditor and supplies only a display name
 * and the tag name hoverHelpTitle. A DOM converter wraps that editor, and createResolver wraps the
 * shared instance in a TailPropertyResolver.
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
 * Implements the hover help title text editor.
 * 
 *
 */
public final class HoverHelpTitleProperty implements Property
{
    /**
     * Must stay declared before domConverter, because field initializers run in textual order and
     * the converter is built from this editor.
     */
    private final CompoundPropertyEditor editor = new HoverHelpTitlePropertyEditor();
    private final CompoundPropertyDOMConverter domConverter = new CompoundPropertyDOMConverter(editor);
    private static HoverHelpTitleProperty singletonInstance;
    
    private HoverHelpTitleProperty()
    {
    }
    
    /**
     * Get the editors singleton instance
     * @return the singleton instance
     */
    public static HoverHelpTitleProperty getInstance()
    {
        // Only the first call constructs the instance; every later call returns it.
        if(null == singletonInstance)
        {
            singletonInstance = new HoverHelpTitleProperty();
        }
        return singletonInstance;
    }

    @Override
    public PropertyResolver createResolver()
    {
        return new TailPropertyResolver(getInstance());
    }

    @Override
    public PropertyDOMConverter getDOMConverter()
    {
        return domConverter;
    }

    @Override
    public PropertyEditor getEditor()
    {
        return editor;
    }

    @Override
    public String getDesignerTooltip()
    {
        return DesignerLanguageResources.PropertyContent.HOVER_HELPTITLE.getTooltip();
    }
    
    /**
     * A non-static inner class, so each instance holds a reference to its enclosing property.
     */
    private class HoverHelpTitlePropertyEditor extends AbstractTransTextPropertyEditor 
    {
        @Override
        public String getDisplayName()
        {
            return DesignerLanguageResources.PropertyContent.HOVER_HELPTITLE.getPropertyName();
        }

        @Override
        public String getTagName()
        {
            // Element name under which this title is written and read.
            return "hoverHelpTitle";
        }
    }
}
