/*
 * Implements the theme property with a ThemePropertyEditor built from the THEME content entry and
 * the tag name theme. Unlike the text-style properties it converts through a
 * SimplePropertyDOMConverter over that editor, and the one lazily created instance returns the
 * same editor and converter on every call.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyDOMConverter;
import com.zenvonor.swt.client.customization.PropertyEditor;
import com.zenvonor.swt.client.customization.PropertyResolver;
import com.zenvonor.swt.client.customization.SimplePropertyDOMConverter;
import com.zenvonor.swt.client.customization.TailPropertyResolver;
import com.zenvonor.swt.client.customization.ThemePropertyEditor;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class ThemeProperty implements Property
{
    /**
     * Shared by the editor and getDesignerTooltip so both read the same content entry.
     */
    private static final PropertyContent CONTENT = PropertyContent.THEME ;
    
    private final PropertyEditor editor ;
    
    private final PropertyDOMConverter domConverter ;
    
    private ThemeProperty ()
    {
        this.editor = new ThemePropertyEditor( CONTENT , "theme" ) ;
        // Depends on the editor field set on the line above; swapping the two lines would pass
        // null to the converter.
        this.domConverter = new SimplePropertyDOMConverter ( this.editor ) ;
    }
    
    private static ThemeProperty singletonInstance ;
    
    public static ThemeProperty getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new ThemeProperty () ;
        }
        
        return singletonInstance ;
    }
    
    @Override
    public PropertyResolver createResolver ()
    {
        // Each call builds a new resolver around the shared singleton.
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
        return CONTENT.getTooltip() ;
    }
}
