/*
 * Defines the boolean designer property with tag name showRefreshMenu, built with an extra false
 * constructor argument, and offers one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public class ShowRefreshMenuProperty extends BooleanProperty
{
    /**
     * Kept private so that getInstance is the only way to obtain this property.
     */
    private ShowRefreshMenuProperty ()
    {
        super ( PropertyContent.SHOW_REFRESH_MENU, "showRefreshMenu",false ) ;
    }
    
    private static Property singletonInstance ;
    
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new ShowRefreshMenuProperty () ;
        }
        
        return singletonInstance ;
    }
}
