/*
 * Defines the boolean designer property whose tag name is showRecordNumber, reached only through
 * one lazily created shared instance.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources.PropertyContent;

public final class ShowRecordNumberProperty extends BooleanProperty 
{
    private ShowRecordNumberProperty ()
    {
        super ( PropertyContent.SHOW_RECORDNUMBER,"showRecordNumber" ) ;
    }

    private static Property singletonInstance ;

    /**
     * Builds the instance on the first call and returns that same object on every later call,
     * since nothing else assigns the field.
     */
    public static Property getInstance()
    {
        if( null == singletonInstance )
        {
            singletonInstance = new ShowRecordNumberProperty () ;
        }

        return singletonInstance ;
    }
}
