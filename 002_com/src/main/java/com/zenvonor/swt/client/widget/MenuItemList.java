/*
 * An ordered list of menu items with helpers to build them. An item can be appended ready-made,
 * built from a caption plus an optional click listener, or assembled by matching the item's own
 * property slots to supplied values. The copy constructor uses that last path.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.MenuImageURLProperty;
import com.zenvonor.swt.client.widget.property.MenuItemsProperty;
import com.zenvonor.swt.client.widget.property.MenuTypeProperty;
import com.zenvonor.swt.client.widget.property.WidgetIDProperty;

import java.util.ArrayList;
import java.util.Map;

public class MenuItemList extends ArrayList<SwtMenuItem> {

	private static final long serialVersionUID = 5867431718277733320L;

	public MenuItemList() {
	}

	public MenuItemList(MenuItemList list) {
		this();

		for (SwtMenuItem item : list) {
			// Each source item is rebuilt as a new item from its key, caption, image, sub-list and
			// type. The sub-list object is handed over as it is and not rebuilt.
			this.addItem(item.getWidgetKey(), item.getCaption(), item.getImageURL(), item.getMenuItemList(), item.getMenuType(),
					item.getEvents());
		}
	}

	public void addItem(SwtMenuItem swtMenuItem) {
		this.add(swtMenuItem);
	}

	/**
	 * Adds an item to the widget
	 *
	 * @param widgetKey
	 *            key of the new item
	 * @param text
	 *            String of the display
	 * @param isHTML
	 *            inserts string as HTML
	 * @param listener
	 *            click listener to attach, may be null
	 */
	public void addItem(WidgetKey widgetKey, String text, boolean isHTML, ClickListener listener) {
		// The isHTML flag goes into the Caption and decides how the text is shown.
		SwtMenuItem menuItem = new SwtMenuItem(widgetKey, new Caption(text, isHTML));
		addItem(menuItem);

		if (null != listener) {
			menuItem.addClickListener(listener);
		}
	}

	public void addItem(WidgetKey widgetKey, Caption captionProperty, Images imageURLProperty, MenuItemList menuItemList,
			SwtMenuType menuTypeProperty, Map<String, SwtEvent> events) {
		SwtMenuItem swtMenuItem = new SwtMenuItem();
		// The value is chosen by property type: caption, widget id, image, sub-list or menu type.
		// Any other property gets null. The widget key is only read when a WidgetIDProperty is
		// present.
		for (Property property : swtMenuItem.getProperties()) {
			Object objectProperty = null;
			if (property instanceof CaptionProperty) {
				objectProperty = captionProperty;
			} else if (property instanceof WidgetIDProperty) {
				objectProperty = widgetKey.getWidgetID();
			} else if (property instanceof MenuImageURLProperty) {
				objectProperty = imageURLProperty;
			} else if (property instanceof MenuItemsProperty) {
				objectProperty = menuItemList;
			} else if (property instanceof MenuTypeProperty) {
				objectProperty = menuTypeProperty;
			}

			// Every property of the new item is set, including the ones given null.
			swtMenuItem.setClientProperty(property, objectProperty);
		}
		this.add(swtMenuItem);
	}
}
