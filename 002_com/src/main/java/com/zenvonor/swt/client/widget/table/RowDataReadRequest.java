/*
 * Holds a GWT-serializable row read request: the key to move to, how many rows to read before it
 * (preCount), and the total row count, which getCount returns.
 */
package com.zenvonor.swt.client.widget.table;

import com.google.gwt.user.client.rpc.IsSerializable;

public class RowDataReadRequest implements IsSerializable{
    Object movetoKey;
    int preCount;
    int totalCount;
    
    /**
     * GWT serialization of IsSerializable types needs a no-argument constructor; this one is
     * private so other code cannot call it.
     */
    @SuppressWarnings("unused")
    private RowDataReadRequest(){
    }
    
    public RowDataReadRequest(Object key,int preCount,int totalCount){
        this.movetoKey = key;
        this.preCount = preCount;
        this.totalCount = totalCount;
    }
    
    public Object getMovetoKey(){
        return movetoKey;
    }
    
    public int getCount(){
        return totalCount;
    }

    public int getPreCount() {
        return preCount;
    }

    public void setPreCount(int preCount) {
        this.preCount = preCount;
    }
}
