/*
 * Defines a boolean designer property for the SWT_UI content entry, stored under the tag name
 * swtURL, and hands out one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class SwtUIProperty extends BooleanProperty
{
    private SwtUIProperty ()
    {
        super ( PropertyContent.SWT_UI, "swtURL" ) ;
    }
    
    private static Property singletonInstance ;
    
    /**
     * Creates the instance once and returns it on every later call.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new SwtUIProperty () ;
        }
        
        return singletonInstance ;
    }
}
