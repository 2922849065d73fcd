package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * <p>Interface to be implemented on HasWidgets classes that will be used
 * within the component palette tree view, or in any place
 * where it is necessary to drop a group of widgets all at one
 * on a form or layout control.
 * </p>
 *
 */
public interface SpecialHasWidgetsForTreeView {
	/**
	 * Replace or insert the widget parameter with the
	 * the widget(s) to be inserted in the collection.
	 *
	 * @param widget A widget that is a place holder for a collection of widgets to be inserted.
	 * @param index a int.
	 */
	public void handleWidgetDroppedInTreeView(Widget widget, int index);
	/**
	 * This will be used to return the widgets will be populated with.
	 * 
	 *  Returns null or an empty list, if there is no widgets to populate with.
	 *
	 * @return a {@link java.util.List} object.
	 */
	public List<Widget> getWidgets();
}
