/*
 * Defines the integer designer property stored under the tag name tabOrder, available only as one
 * lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class TabOrderProperty extends IntegerProperty 
{
    private TabOrderProperty ()
    {
        super ( PropertyContent.TAB_ORDER, "tabOrder" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * The first call creates the instance and every later call returns that same object.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TabOrderProperty () ;
        }

        return singletonInstance ;
    }
}
