/*
 * Holds the parameters of a row load: numRows rows from startRow, placed at startTableRow, plus
 * whether to fire a table load event and whether to refresh the table. Most constructors chain to
 * the four-argument one with fireTableLoadEvent true. startKey and refreshTable are set only by
 * their own constructors and otherwise stay null and false. All fields are fixed after
 * construction.
 */
package com.zenvonor.swt.client.widget.table;

public class RowDataRequest {
	private int numRows;
	private int startTableRow;

	private boolean fireTableLoadEvent;

	private int startRow;
	private boolean refreshTable = false;

	private Object startKey = null;

	public RowDataRequest() {
		// Empty request: every position and count is zero, and the load event is still fired.
		this(0, 0, 0, true);
	}

	public RowDataRequest(int startRow, int numRows) {
		this(0, startRow, numRows, true);
	}

	public RowDataRequest(int startTableRow, int startRow, int numRows) {
		this(startTableRow, startRow, numRows, true);
	}
	
	public RowDataRequest(int startTableRow, int startRow, int numRows, boolean fireTableLoadEvent) {
		this.startRow = startRow;
		this.numRows = numRows;

		this.startTableRow = startTableRow;

		this.fireTableLoadEvent = fireTableLoadEvent;
	}

	/**
	 * The only constructor that sets startKey; refreshTable stays false here.
	 */
	public RowDataRequest(Object startKey, int startTableRow, int startRow, int numRows, boolean fireTableLoadEvent) {
		this.startKey = startKey;

		this.startRow = startRow;
		this.numRows = numRows;

		this.startTableRow = startTableRow;

		this.fireTableLoadEvent = fireTableLoadEvent;
	}
	
	/**
	 * The only constructor that sets refreshTable; startKey stays null here.
	 */
	public RowDataRequest(int startTableRow, int startRow, int numRows, boolean fireTableLoadEvent, boolean refreshTable) {
		this.startRow = startRow;
		this.numRows = numRows;

		this.startTableRow = startTableRow;

		this.fireTableLoadEvent = fireTableLoadEvent;
		
		this.refreshTable = refreshTable;
	}

	public int getNumRows() {
		return numRows;
	}

	public int getStartRow() {
		return startRow;
	}

	public int getStartTableRow() {
		return startTableRow;
	}

	/**
	 * Returns refreshTable.
	 */
	public boolean getFreshTable() {
		return refreshTable;
	}
	
	public boolean getFireTableLoadEvent() {
		return this.fireTableLoadEvent;
	}

	public Object getStartKey() {
		return startKey;
	}
}
