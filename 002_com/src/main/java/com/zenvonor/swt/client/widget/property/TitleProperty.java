/*
 * Implements the title property directly against Property: an inner editor based on
 * AbstractTransTextPropertyEditor supplies the designer name and the tag name title, and a
 * CompoundPropertyDOMConverter is built around that editor. The private constructor creates both
 * once, and getInstance lazily creates and caches the single instance, so callers always receive
 * the same editor and converter. Tooltip and display name both come from the TITLE content entry.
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

public final class TitleProperty implements Property
{
    private final CompoundPropertyEditor editor ;
    
    private final CompoundPropertyDOMConverter domConverter ;
    
    private TitleProperty ()
    {
        this.editor = new TitlePropertyEditor () ;
        
        // Reads the editor field, so it has to follow the editor assignment.
        this.domConverter = new CompoundPropertyDOMConverter ( editor ) ;
    }
    
    private static TitleProperty singletonInstance ;
    
    public static TitleProperty getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TitleProperty () ;
        }
        
        return singletonInstance ;
    }
    
    @Override
    public PropertyResolver createResolver ()
    {
        // Every call returns a fresh resolver over the shared singleton.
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
        return PropertyContent.TITLE.getTooltip() ;
    }
    
    /**
     * Overrides only the display name and the tag name; the rest is inherited.
     */
    private class TitlePropertyEditor extends AbstractTransTextPropertyEditor
    {
        @Override
        public String getDisplayName ()
        {
            return PropertyContent.TITLE.getPropertyName() ;
        }

        @Override
        public String getTagName ()
        {
            return "title" ;
        }
    }
}
