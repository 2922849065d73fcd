/*
 * Defines the string designer property stored under the tag name styleMouseOver, exposed as a
 * single lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class StyleMouseOverProperty extends StringProperty 
{
    private StyleMouseOverProperty ()
    {
        super ( PropertyContent.MOUSE_OVER_STYLE, "styleMouseOver" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Returns the cached instance, creating it only when the field is still null.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new StyleMouseOverProperty () ;
        }

        return singletonInstance ;
    }
}
