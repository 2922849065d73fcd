/*
 * Defines the string designer property stored under the tag name style, handed out as one lazily
 * created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class StyleProperty extends StringProperty 
{
    private StyleProperty ()
    {
        super ( PropertyContent.STYLE, "style" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new StyleProperty () ;
        }

        return singletonInstance ;
    }
}
