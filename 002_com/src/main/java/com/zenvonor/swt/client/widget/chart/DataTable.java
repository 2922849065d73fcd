package com.zenvonor.swt.client.widget.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Contains all information that charts need to render data points, axis
 * labels, and tooltips.
 * 
 *
 */
public class DataTable {

	/**
	 * Holds distinct series names in the order they were first seen. rows and rowData are
	 * parallel: the entry at index n of rowData belongs to the row number at index n of rows.
	 */
	private List<String> columns;
	private List<Integer> rows;
	private List<RowEntry> rowData;
	private List<String> domainAxisLabels;
	private List<String> tooltipLabels;
	private String tooltipTitle;
	private String strokeColor;
	private MarkerType markerType;
	
	public DataTable() {
		this.columns = new ArrayList<String>();
		this.rows = new ArrayList<Integer>();
		this.rowData = new ArrayList<RowEntry>();
	}
	
	/**
	 * Add a data point to the table at the given row and column.
	 * 
	 * @param data
	 *            the data value to add
	 * @param column
	 *            the name of the data series
	 * @param row
	 *            the index of the data in the given series
	 */
	// TODO create Data class that contains the data just like boolean, string, etc.
	public void addData(Number data, String column, int row) {
		RowEntry temp;
		int index;
		
		// The int is boxed, and Integer matches by value, so a repeated row number finds its
		// existing entry.
		index = this.rows.indexOf(row);
		if (index != -1) {
			temp = this.rowData.get(index);
		} else {
			temp = new RowEntry();
			this.rows.add(row);
			this.rowData.add(temp);
		}
		
		// The value is appended to the row rather than placed at the column's position. The
		// column's index only counts as its position if series arrive in the same order for every
		// row. Example: addData(5,"A",0) then addData(7,"B",0) gives row [5,7] and columns [A,B].
		// Adding "A" twice to the same row gives two values but only one column.
		temp.setValue(data);
		index = this.columns.indexOf(column);
		if (index == -1) {
			this.columns.add(column);
		}
		
	}
	
	/**
	 * Get the value at the specified column and row index.
	 * 
	 * @param row
	 *            the row index
	 * @param column
	 *            the column index
	 * @return the data at the given coordinates
	 */
	public Object getValue(int row, int column) {
		// row is a position in rowData, meaning the order in which row numbers first appeared, not
		// the number passed to addData. Example: after only addData(x,"A",3), the value is read
		// with getValue(0,0). Out-of-range indexes throw IndexOutOfBoundsException.
		RowEntry temp = this.rowData.get(row);
		return temp.getValue(column);
	}
	
	/**
	 * Get the collection of data at the specified row.
	 * 
	 * @param rowIndex
	 *            the index of the row to get data
	 * @return the collection of data points in the given row
	 */
	public List<Number> getData(int rowIndex) {
		// Returns a read-only view, so values added to this row later show through it.
		return Collections.unmodifiableList(this.rowData.get(rowIndex).getRowData());
	}
	
	/**
	 * Return the list of data rows in this table.
	 * 
	 * @return list of data rows
	 */
	public List<RowEntry> getRows() {
		// Returns the internal list itself, not a copy.
		return this.rowData;
	}
	
	/**
	 * Return the list of column names in this table.
	 * 
	 * @return list of columns
	 */
	public List<String> getColumns() {
		return this.columns;
	}
	
	/**
	 * Get the number of series in this table.
	 * 
	 * @return number of series
	 */
	public int getSeriesCount() {
		return this.columns.size();
	}
	
	/**
	 * Returns the collection of categorical values to represent the domain axis
	 * of the chart.
	 * 
	 * @return collection of Strings to display as labels on the domain axis of
	 *         the chart
	 */
	public List<String> getDomainAxisLabels() {
		// Null until setDomainAxisLabels is called. The list is stored as given, so later changes
		// to it by the caller are visible here.
		return this.domainAxisLabels;
	}
	
	/**
	 * Specifies the listing of categorical values that represent the domain
	 * axis of the chart.
	 * 
	 * @param labels
	 *            list of Strings to display as labels on the domain axis of the
	 *            chart
	 */
	public void setDomainAxisLabels(List<String> labels) {
		this.domainAxisLabels = labels;
	}
	
	/**
	 * Returns the collection of of tooltip labels.
	 * 
	 * @return collection of Strings to display as tooltip values for the
	 *         chart's datapoints
	 */
	public List<String> getTooltipLabels() {
		return this.tooltipLabels;
	}
	
	/**
	 * Specifies the collection of tooltip labels.
	 * 
	 * @param labels
	 *            list of Strings to display as tooltip values for the chart's
	 *            datapoints
	 */
	public void setTooltipLabels(List<String> labels) {
		this.tooltipLabels = labels;
	}
	
	/**
	 * Sets the tooltip title for this chart's datapoint's tooltips.
	 * 
	 * @param tooltipTitle
	 *            the name of the datapoint property for entity data on the
	 *            chart.
	 */
	public void setTooltipTitle(String tooltipTitle) {
		this.tooltipTitle = tooltipTitle;
	}
	
	/**
	 * Returns the tooltip title for this chart's datapoint's tooltips.
	 * 
	 * @return a String representing a label to display in the tooltip for the
	 *         data point.
	 */
	public String getTooltipTitle() {
		return this.tooltipTitle;
	}
	
	/**
	 * Set the stroke color of the chart.
	 * 
	 * @param strokeColor
	 *            a String representation of the color of the chart data points
	 */
	public void setStrokeColor(String strokeColor) {
		this.strokeColor = strokeColor;
	}
	
	/**
	 * Returns the color of the chart that represents the data points.
	 * 
	 * @return a String representation of color to set the color of the chart
	 *         data points.
	 */
	public String getStrokeColor() {
		return this.strokeColor;
	}
	
	/**
	 * Sets the marker type of this chart. The marker is what symbol the
	 * datapoint will contain in the line chart whether it is a Circle, or X.
	 * 
	 * @param markerType
	 *            the marker type to specify when constructing the chart.
	 */
	public void setMarkerType(MarkerType markerType) {
		this.markerType = markerType;
	}
	
	/**
	 * Gets the marker type of this chart. The marker is what symbol the
	 * datapoint will contain in the line chart whether it is a Circle, or X.
	 * 
	 * @return the marker type to specify when constructing the chart.
	 */
	public MarkerType getMarkerType() {
		return this.markerType;
	}
}
