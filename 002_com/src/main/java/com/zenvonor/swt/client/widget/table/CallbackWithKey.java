/*
 * Receives either a failure or the row data answering a read request.
 */
package com.zenvonor.swt.client.widget.table;

public interface CallbackWithKey
{
    void onFailure(Throwable caught);

    void onRowsReady(RowDataReadRequest request, ReadDataManager.RowDataResponse response);
}
