/*
 * Defines the boolean designer property with tag name showReportMenu, passing false as a third
 * constructor argument, and serves it as one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public class ShowReportMenuProperty extends BooleanProperty
{
    private ShowReportMenuProperty ()
    {
        super ( PropertyContent.SHOW_REPORT_MENU, "showReportMenu", false ) ;
    }
    
    private static Property singletonInstance ;
    
    /**
     * The first call creates the instance; every later call returns that same object.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new ShowReportMenuProperty () ;
        }
        
        return singletonInstance ;
    }
}
