/*
 * Declares the conversion between layout XML and GWT widgets: one method builds a widget of a
 * named class from an element, the other adds a widget's extra details to an output element.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.ui.builder.DelayedPropertyInfo;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;

import java.util.List;

public interface TransformsWidget {
	Widget generateWidgetFromLayout(String widgetClass, Element element,
			InstanceLoader loader,
			List<DelayedPropertyInfo> listOfDelayedProperty);

	void addAdditionalInfoToWidgetLayout(final Document doc,
			final Widget widget, final Element resultElement,
			final String widgetSubType);
	
	
}
