/*
 * A GWT menu item bound to an SwtMenuItem. Every constructor routes through init, which rejects a
 * null SwtMenuItem. It installs a command that forwards clicks to that item, and mirrors the
 * item's enabled state onto the element. The static helpers walk a menu bar's item list, recursing
 * into submenus.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;

import java.util.Iterator;

public class ExtendedMenuItem extends MenuItem {
	private SwtMenuItem swtWidget;

	public ExtendedMenuItem(String text, boolean asHTML, SwtMenuItem swtMenuItem) {
		// The null cast picks the command-taking super constructor; init installs the real command
		// afterwards.
		super(text, asHTML, (Command) null);
		init(swtMenuItem);
	}

	public ExtendedMenuItem(String text, MenuBar subMenu, SwtMenuItem swtMenuItem) {
		super(text, subMenu);
		init(swtMenuItem);
	}

	public ExtendedMenuItem(String text, boolean asHTML, MenuBar subMenu, SwtMenuItem swtMenuItem) {
		super(text, asHTML, subMenu);
		init(swtMenuItem);

	}

	private void init(SwtMenuItem swtMenuItem) {
		if (null == swtMenuItem) {
			throw new NullPointerException("You must specify a value for the swtMenuItem parameter");
		}

		this.swtWidget = swtMenuItem;
		Command command = new Command() {
			public void execute() {
				// Enabled is checked each time the command runs, so clicks follow the item's
				// current state rather than the state seen at construction.
				if (ExtendedMenuItem.this.swtWidget.isEnabled()) {
					ExtendedMenuItem.this.swtWidget.fireClick();
				}
			}
		};
		setCommand(command);
		// This must run after swtWidget is assigned, because it reads swtWidget.isEnabled.
		setEnablePropery();
	}

	public SwtMenuItem getSwtMenuItem() {
		return this.swtWidget;
	}

	public static void removeSwtMenuItemsFromMenuBar(SwtWidget swtMenu) {
		MenuItemList menuItemList = null;
		// Only an SwtMenuBar supplies an item list; for any other widget menuItemList stays null
		// and nothing happens.
		if (swtMenu instanceof SwtMenuBar) {
			menuItemList = ((SwtMenuBar) swtMenu).getMenuItemList();
		}
		if (menuItemList != null) {
			removeSwtMenuItemList(menuItemList, true);
		}
	}

	public static void removeSwtMenuItemList(MenuItemList menuItemList, boolean deleteSubMenu) {
		for (Iterator iterator = menuItemList.iterator(); iterator.hasNext();) {
			SwtMenuItem swtMenuItem = (SwtMenuItem) iterator.next();
			if (deleteSubMenu) {
				if (swtMenuItem.getMenuItemList() != null) {
					removeSwtMenuItemList(swtMenuItem.getMenuItemList(), deleteSubMenu);
				}
			}
		}
	}

	private void setEnablePropery() {
		boolean enableProperty = swtWidget.isEnabled();
		// The disabled DOM property is set to the inverse of enabled, and the matching GWT style
		// name is applied.
		DOM.setElementPropertyBoolean(getElement(), "disabled", !enableProperty);
		if (!enableProperty) {
			setStyleName("gwt-MenuItem-disabled");
		} else {
			setStyleName("gwt-MenuItem");
		}
	}
}
