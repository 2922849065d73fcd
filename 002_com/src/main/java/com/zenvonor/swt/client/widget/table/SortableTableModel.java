/*
 * Keeps an ordered list of the columns that have been sorted on, most recent first, and turns it
 * into a SortSpecification. columnSorting reorders the list, clears the cache, sets the column's
 * direction and calls sorting. Here sorting only reports success to the callback, and subclasses
 * can do the actual work.
 */
package com.zenvonor.swt.client.widget.table;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.log.ClientLogManager;

import java.util.ArrayList;
import java.util.List;

public class SortableTableModel extends BaseTableModel {
    
    /**
     * The first entry is the primary sort key. Columns are only added or moved to the front, never
     * removed.
     */
    private List<RowDataColumnDefinition> sortList = new ArrayList<RowDataColumnDefinition>();
    
    /**
     * Moves the given column to the front of the sort order and sorts.
     */
    public void columnSorting(RowDataColumnDefinition colDef, boolean isAscending, IRowDataCallback callback ){
        ClientLogManager.info("SortableTableModel::columnSorting " );
        // Requests made in insert mode are ignored completely: the list, the cache and the
        // callback are all left untouched.
        if (inInsertMode()) return;
        
        if( null == colDef ) return;
        
        if( sortList.contains(colDef)){
            // A single entry is already at the front. Otherwise it moves there, so [B, A] sorted
            // on A becomes [A, B].
            if( sortList.size() > 1){
                sortList.remove(colDef);
                sortList.add(0, colDef);
            }
        }else{
            sortList.add(0, colDef);            
        }
        // The cache is cleared before the direction changes and before sorting, so the next load
        // cannot reuse rows in the old order.
        clearCache();
        colDef.setAscending(isAscending);
        sorting(callback);
    }
      
    
    public SortSpecification getOrderBy() {  
        // An empty list gives null. A non-empty list with no usable sortable column gives an empty
        // specification instead.
        if( sortList.size() == 0 )return null;
        SortSpecification orderBy =  new SortSpecification();
        // the direction of the first sortable column applies to all columns
        Boolean bOrder = null; 
        for( int i = 0 ; i < sortList.size(); i++ ){
            
            if (sortList.get(i).isColumnSortable()) {
                String propertyBinding = sortList.get(i).getColumnID();
                // Columns with a null or empty ID are skipped and do not set the direction.
                if( null == propertyBinding || propertyBinding.isEmpty() ) continue;
                if( bOrder == null ){
                   // The first usable column decides the direction for all of them. With A
                   // ascending first and B descending, both are added ascending.
                   bOrder = sortList.get(i).isAscending();
                }
                if (bOrder) {
                    orderBy.add(propertyBinding, SortSpecification.SortOrder.ASCENDING);
                } else {
                    orderBy.add(propertyBinding, SortSpecification.SortOrder.DESCENDING);
                }              
            }
        }
        ClientLogManager.info("SortableTableModel:orderBy=" + orderBy.asSDataParameter() );
        return orderBy;
    }
    
    
    /**
     * The base version only calls onSuccess when a callback is given. A null callback is allowed.
     */
    protected void sorting(IRowDataCallback callback ){
        if( callback != null ){
            callback.onSuccess();
        }
                
    }
    
    
}
