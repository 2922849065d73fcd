/*
 * Defines the string designer property stored under the tag name styleMouseDown, available only as
 * one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class StyleMouseDownProperty extends StringProperty 
{
    private StyleMouseDownProperty ()
    {
        super ( PropertyContent.MOUSE_DOWN_STYLE, "styleMouseDown" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Creates the instance on first use and then keeps returning it, so all callers share one
     * property object.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new StyleMouseDownProperty () ;
        }

        return singletonInstance ;
    }
}
