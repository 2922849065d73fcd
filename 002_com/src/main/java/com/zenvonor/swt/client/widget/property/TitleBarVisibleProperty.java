/*
 * Defines the boolean designer property stored under the tag name titleBarVisible, reached only
 * through one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class TitleBarVisibleProperty extends BooleanProperty 
{
    private TitleBarVisibleProperty ()
    {
        super ( PropertyContent.TITLE_BAR_VISIBLE, "titleBarVisible" ) ;
    }

    private static Property singletonInstance ;
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new TitleBarVisibleProperty () ;
        }

        return singletonInstance ;
    }
}
