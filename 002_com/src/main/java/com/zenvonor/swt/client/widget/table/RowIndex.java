/*
 * Pairs a row's index in the table model with its index in the data table. Both are plain mutable
 * ints with no range checks.
 */
package com.zenvonor.swt.client.widget.table;

public class RowIndex {
    int modelIndex;
    int dataTableIndex;
    public RowIndex( int modelIndex, int index ){
        this.modelIndex = modelIndex;
        this.dataTableIndex = index;
    }
    
    public int getModelIndex(){
        return modelIndex;
    }
    public int getDataTableIndex(){
        return dataTableIndex;
    }
    
    public void setModelIndex( int index ){
        this.modelIndex = index;
    }
    public void setDataTableIndex( int index ){
        this.dataTableIndex = index;
    }
    
}
