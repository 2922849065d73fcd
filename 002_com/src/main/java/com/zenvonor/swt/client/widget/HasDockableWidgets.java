package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.DockPanel.DockLayoutConstant;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;

/**
 * This interface defines methods for components that can maintain widgets which
 * can be positioned dynamically in a parent container.
 */
public interface HasDockableWidgets extends HasWidgets {

	/**
	 * DockPanel positions repeated here, so callers of add and getWidgetDirection do not need
	 * DockPanel.
	 */
	public static final DockLayoutConstant CENTER = DockPanel.CENTER;

	public static final DockLayoutConstant EAST = DockPanel.EAST;

	public static final DockLayoutConstant NORTH = DockPanel.NORTH;

	public static final DockLayoutConstant SOUTH = DockPanel.SOUTH;

	public static final DockLayoutConstant WEST = DockPanel.WEST;

	/**
	 * Adds a widget to the <code>Widget</code> container.
	 * 
	 * @param w
	 *            the widget to be added
	 * @see com.google.gwt.user.client.ui.DockPanel
	 */
	public void add(Widget w, DockLayoutConstant direction);

	/**
	 * Returns a widget's display dock layout position or constant.
	 * 
	 * @param w
	 *            the widget whose direction is to be determined.
	 * @return the direction being displayed.
	 * @throws IllegalArgumentException
	 *             if w was not found in the dockpanel.
	 */
	public DockLayoutConstant getWidgetDirection(Widget w);

	/**
	 * The number of widgets in displayed in this container.
	 * 
	 * @return the number of displayed widgets
	 */
	public int getWidgetCount();

	/**
	 * Returns the widget at the given dock layout position or constant.
	 * 
	 * @param direction
	 *            the specified display direction
	 * @return the present widget
	 */
	public Widget getWidgetAtDockLayout(DockLayoutConstant direction);
}
