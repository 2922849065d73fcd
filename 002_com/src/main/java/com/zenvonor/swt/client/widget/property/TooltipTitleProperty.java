/*
 * Implements the tooltip title property directly against Property, using a static nested editor
 * based on AbstractTransTextPropertyEditor with the tag name tooltipTitle. A
 * CompoundPropertyDOMConverter wraps that editor, and both are created once in the private
 * constructor. getInstance lazily creates and caches the single instance, and the display name and
 * tooltip both come from the TOOLTIP_TITLE content entry.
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
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class TooltipTitleProperty implements Property
{
    private TooltipTitleProperty ()
    {
        this.editor = new TooltipTitlePropertyEditor () ;
        
        // Must follow the editor assignment, since the converter is built from that field.
        this.domConverter = new CompoundPropertyDOMConverter ( editor ) ;
    }
    
    private static TooltipTitleProperty singletonInstance ;
    
    public static TooltipTitleProperty getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TooltipTitleProperty () ;
        }
        
        return singletonInstance ;
    }
    
    /**
     * Declared after the constructor, yet as final fields without initializers they are still
     * assigned exactly once inside it.
     */
    private final CompoundPropertyEditor editor ;
    
    private final CompoundPropertyDOMConverter domConverter ;

    @Override
    public PropertyResolver createResolver ()
    {
        // Each call returns a new resolver over the shared singleton.
        return new TailPropertyResolver ( getInstance () ) ;
    }

    @Override
    public PropertyDOMConverter getDOMConverter ()
    {
        return domConverter ;
    }

    @Override
    public PropertyEditor getEditor ()
    {
        return editor ;
    }
    
    @Override
    public String getDesignerTooltip() 
    {
        return PropertyContent.TOOLTIP_TITLE.getTooltip() ;
    }
    
    /**
     * Static, so it holds no reference to the enclosing property and needs none, as it reads only
     * constants.
     */
    private static class TooltipTitlePropertyEditor extends AbstractTransTextPropertyEditor
    {
        @Override
        public String getDisplayName ()
        {
            return PropertyContent.TOOLTIP_TITLE.getPropertyName() ;
        }

        @Override
        public String getTagName ()
        {
            return "tooltipTitle" ;
        }
    }
}
