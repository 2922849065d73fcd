/*
 * Defines the integer designer property stored under the tag name tabIndex, exposed through one
 * lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class TabIndexProperty extends IntegerProperty 
{
    private TabIndexProperty ()
    {
        super ( PropertyContent.TAB_INDEX, "tabIndex" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Returns the cached instance, creating it the first time the field is still null.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TabIndexProperty () ;
        }

        return singletonInstance ;
    }
}
