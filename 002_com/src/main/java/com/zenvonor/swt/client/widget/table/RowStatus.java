package com.zenvonor.swt.client.widget.table;

/**
 * Enumerates row states such as new, selected, committed, uncommitted, grouping and null.
 */
public enum RowStatus {
    NORMAL, 
    NEW,
    SELECTED,
    COMMITED_DATA, 
    COMMITED_NEW_DATA,
    UNCOMMITED_NEW_DATA,
    UNCOMMITED_DATA,
    GROUPING, 
    NULL,
    FINDER_FIRST,
    FINDER_LAST,
    
}
