package com.zenvonor.swt.client.widget.table.editing;

import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.widget.table.HasRowDataTableDefinition;
import com.zenvonor.swt.client.widget.table.RowData;
import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

/**
 * A hook into the cell being rendered: renderCellImpl moves the view to a cell, and the setters
 * of the subclass write into that cell of its table.
 */
public abstract class AbstractCellView {

	private int rowIndex = 0;
	private int cellIndex = 0;

	/**
	 * @param source the table the view renders for; the subclass keeps its own reference
	 */
	public AbstractCellView(HasRowDataTableDefinition source) {
	}

	/**
	 * @return the table row of the cell being rendered
	 */
	public int getRowIndex() {
		return rowIndex;
	}

	/**
	 * @return the table cell of the cell being rendered
	 */
	public int getCellIndex() {
		return cellIndex;
	}

	public abstract void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align);

	public abstract void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align);

	public abstract void setHTML(String html);

	public abstract void setText(String text);

	public abstract void setWidget(Widget widget);

	public abstract void setStyleAttribute(String attr, String value);

	public abstract void setStyleName(String stylename);

	public abstract void addStyleName(String stylename);

	public abstract String getStyleName();

	/**
	 * @return the style name of the table the cell belongs to, or null
	 */
	public abstract String getTableStyleName();

	/**
	 * Moves the view to the given cell and renders the row value into it.
	 */
	public void renderCellImpl(int rowIndex, int cellIndex, RowData rowValue, RowDataColumnDefinition columnDef) {
		this.rowIndex = rowIndex;
		this.cellIndex = cellIndex;
		renderRowValue(rowValue, columnDef);
	}

	/**
	 * Renders the row value into the current cell through the column's cell renderer.
	 */
	protected void renderRowValue(RowData rowValue, RowDataColumnDefinition columnDef) {
		columnDef.getCellRenderer().renderRowValue(rowValue, columnDef, this);
	}
}
