/*
 * Defines the string designer property stored under the tag name tension, exposed as one lazily
 * created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class TensionProperty extends StringProperty 
{
    private TensionProperty ()
    {
        super ( PropertyContent.TENSION, "tension" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Creates the instance only when the field is null, then returns that one object from then on.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TensionProperty () ;
        }

        return singletonInstance ;
    }
}
