/*
 * Implements the text property directly against the Property interface instead of through a typed
 * base class. A private editor derived from AbstractTransTextPropertyEditor gives the designer
 * name and the tag name text, and a CompoundPropertyDOMConverter wraps that same editor for DOM
 * conversion. Both objects are created once in the private constructor, so the shared instance
 * from getInstance always hands back the same editor and converter.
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

public final class TextProperty implements Property
{
    private final CompoundPropertyEditor editor ;
    
    private final CompoundPropertyDOMConverter domConverter ;
    
    private TextProperty ()
    {
        editor = new TextPropertyEditor () ;
        
        // Must come after the editor is assigned, because the converter is built from that field
        // and would otherwise receive null.
        domConverter = new CompoundPropertyDOMConverter ( editor ) ;
    }
    
    private static TextProperty singletonInstance ;
    
    public static TextProperty getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TextProperty () ;
        }
        
        return singletonInstance ;
    }

    @Override
    public PropertyResolver createResolver ()
    {
        // Each call makes a new resolver, but every one wraps the shared singleton.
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
        return PropertyContent.TEXT.getTooltip() ;
    }
    
    /**
     * Overrides only the display name and the tag name; everything else is inherited from the base
     * editor.
     */
    private class TextPropertyEditor extends AbstractTransTextPropertyEditor
    {
        @Override
        public String getDisplayName ()
        {
            return PropertyContent.TEXT.getPropertyName() ;
        }

        @Override
        public String getTagName ()
        {
            return "text" ;
        }
    }
}
