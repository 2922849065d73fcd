package com.zenvonor.swt.client.widget.table;

/**
 * This interface is used for notification that a cell has received or failed to receive data it had to wait for.
 * 
 */
public interface ICellDataCallback extends IRowDataCallback {

    /**
     * Called by the cell if it has completed loading the data.
     * 
     * @param success indication whether the load was successful
     */
    void onSuccess(boolean success);

    /**
     * Called by the cell if there was a failure in loading the data.
     * 
     * @param cancelled Indication whether the load was cancelled
     */
    void onFailure(boolean cancelled);
}
