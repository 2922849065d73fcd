package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.IndexedPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Describes a common set of methods for widgets that behave like a cell panel.
 */
public interface BehavesAsCellPanel extends HasWidgets, IndexedPanel {
	/**
	 * Gets the spacing between cells.
	 * 
	 * @return int
	 */
	public abstract int getCellSpacing();

	/**
	 * Sets the height of a cell.
	 * 
	 * @param   widget    The widget in the cell whose size you want to set.
	 * @param   height    The height of the cell where the inner widget is located.
	 */
	public abstract void setCellHeight(Widget widget, String height);

	/**
	 * Sets the horizontal alignment of a widget.
	 * 
	 * @param   widget    The widget in the cell whose alignment you want to set.
	 * @param   align     The widget's new alignment.
	 */
	public abstract void setCellHorizontalAlignment(Widget widget, HasHorizontalAlignment.HorizontalAlignmentConstant align);

	/**
	 * Sets the vertical alignment of a widget.
	 * 
	 * @param   widget    The widget in the cell whose alignment you want to set.
	 * @param   align     The widget's new alignment.
	 */
	public abstract void setCellVerticalAlignment(Widget widget, HasVerticalAlignment.VerticalAlignmentConstant align);

	/**
	 * Sets the width of a cell.
	 * 
	 * @param   widget    The widget in the cell whose size you want to set.
	 * @param   width     The width of the cell where the inner widget is located.
	 */
	public abstract void setCellWidth(Widget widget, String width);
}
