package com.zenvonor.swt.client.widget.table.event;

/**
 * Actions that can be performed on a table, each with a numeric code.
 */
public enum TableAction {
	
    /**
     * Codes fall in bands: 1–3 row edits, 10–11 sorting, 80–86 grouping and summaries, 101–105
     * user-defined.
     */
    INSERT_ROW(1),
    
	DELETE_ROW(2),
	
	UNDO_ROW(3),
	
    SortAscending(10),
		
	SortDescending(11),
	
	GROUP_BY(80),
	
	SHOW_SUM(81),
	
	SHOW_COUNT(82),
	
	SHOW_AVG(83),
	
	SHOW_MIN(84),
	
	SHOW_MAX(85),
	
	SHOW_SUBTOTAL(86),

    UserDefinedAction1(101),
    
    UserDefinedAction2(102),
    
    UserDefinedAction3(103),
    
    UserDefinedAction4(104),
    
    UserDefinedAction5(105);
	
	private int code;

    TableAction(int code) {
        this.code = code;
    }
    
    public int getCode() {
        return code;
    }
}
