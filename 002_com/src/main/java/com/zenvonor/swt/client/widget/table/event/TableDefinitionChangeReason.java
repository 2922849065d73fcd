/*
 * Lists the kinds of change that a TableDefinitionChangeEvent reports to its handlers.
 */
package com.zenvonor.swt.client.widget.table.event;

public enum TableDefinitionChangeReason {

	
	TABLE_CONFIGUABLE,

	
	SORTING,

	
	READONLY,

	
	COLUMN_VISIBLE,

	
	COLUMN_REARRANGE,

	
	COLUMN_RESIZE,

	
	TABLE_WIDTH,

	
	META_DATA;

}
