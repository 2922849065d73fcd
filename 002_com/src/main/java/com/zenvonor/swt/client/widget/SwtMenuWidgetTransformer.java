/*
 * Post-processes widgets built from a layout element. The base transformer creates the widget
 * first. For menu widgets, the whole item tree is then registered with the engine under each
 * item's widget ID. Non-menu widgets, and menus with no item list, are returned as built.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.builder.DelayedPropertyInfo;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;
import com.zenvonor.swt.client.ui.builder.WidgetsEngine;

import java.util.List;

public class SwtMenuWidgetTransformer extends SwtWidgetTransformer {

	private WidgetsEngine engine;

	public SwtMenuWidgetTransformer(WidgetsEngine engine, SwtWidgetCreator widgetCreator, SwtErrorStack errorStack) {
		super(widgetCreator, errorStack);
		this.engine = engine;
	}

	@Override
	public Widget generateWidgetFromLayout(String formID, Element widgetElem,
			InstanceLoader instanceLoader, List<DelayedPropertyInfo> delayedProperties) {

		Widget resultWidget = super.generateWidgetFromLayout(formID, widgetElem,
				instanceLoader, delayedProperties);

		// Only menu widgets carry item trees, so anything else passes straight through.
		if (!(resultWidget instanceof AbstractSwtMenuWidget)) {
			return resultWidget;
		}

		AbstractSwtMenuWidget menuContainerWidget = (AbstractSwtMenuWidget)resultWidget;

		MenuItemList menuItems = menuContainerWidget.getMenuItemList();
		if (null == menuItems) {
			return resultWidget;
		}

		for (SwtMenuItem menuItem : menuItems) {
			addMenuItem(menuItem);
		}

		return resultWidget;
	}

	// registers the menu item and all of its sub items with the engine
	private void addMenuItem(SwtMenuItem parentMenuItem) {
		// Items with no key or an empty ID are not registered, but their sub items are still
		// walked. A nested item with an ID is therefore registered even under an unnamed parent.
		if (null != parentMenuItem.getWidgetKey() && ! parentMenuItem.getWidgetKey().getWidgetID().isEmpty()) {
			engine.addWidget(parentMenuItem.getWidgetKey().getWidgetID(), parentMenuItem);
		}
		MenuItemList menuItems = parentMenuItem.getMenuItemList();
		if (null == menuItems) {
			return;
		}

		for (SwtMenuItem menuItem : menuItems) {
			addMenuItem(menuItem);
		}
	}
}
