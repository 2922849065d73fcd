package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.sdata.DataRequestEvent;

/**
 * An interface for listening to the lists of portlet categories and portlets.
 * 
 * 
 */
public interface PortletsAndCategoriesDataListener
{

    /**
     * Called when the portlets and categories request was successful and the
     * data is ready.
     * @param event - The event that indicates the data is ready
     */
    public void onPortletsAndCategoriesDataReady(PortletsAndCategoriesDataReadyEvent event);

    /**
     * Called when an error occurs with an event.
     * @param event - The event that resulted in an error
     * @param errorCode - The error number that occurred
     */
    public void onPortletsAndCategoriesDataError(DataRequestEvent event, int errorCode);
}
