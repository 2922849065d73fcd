/*
 * Combines providing properties and listening for property changes with adding and removing
 * SwtWidget instances.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.customization.PropertyProvider;

public interface WidgetConnector extends PropertyProvider, PropertyChangeListener {
	void addWidget(SwtWidget widget);
	void removeWidget(SwtWidget widget);
}
