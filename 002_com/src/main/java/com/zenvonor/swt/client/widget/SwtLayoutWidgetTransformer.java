/*
 * Extends the base widget transformer so that, after the base class builds a widget from a layout
 * element, a widget implementing ContainsInstanceLoader is given the same InstanceLoader; for
 * SwtLayoutPortlet that call can start loading its layout.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.builder.DelayedPropertyInfo;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;

import java.util.List;

/**
 * SwtWidgetTransformer that attaches the instance loader after the widget has been created
 *
 */

public class SwtLayoutWidgetTransformer extends SwtWidgetTransformer {
	
	public SwtLayoutWidgetTransformer(SwtWidgetCreator widgetCreator, SwtErrorStack errorStack) {
		super(widgetCreator, errorStack);
	}

    @Override
    public Widget generateWidgetFromLayout(String formID, Element widgetElem,
                                            InstanceLoader instanceLoader,
                                            List<DelayedPropertyInfo> delayedProperties ) {
        Widget w = super.generateWidgetFromLayout( formID, widgetElem, instanceLoader, delayedProperties );
        // A null result from the base class is passed through unchanged.
        if (null == w) 
            return w;
        
        if (w instanceof ContainsInstanceLoader) {
        	((ContainsInstanceLoader)w).setInstanceLoader( instanceLoader );
        }
        return w;
    }
}
