package com.zenvonor.swt.client.sdata;

/**
 * Receives the outcome of a DataSource request. Only failures also carry a status code.
 */
public interface DataRequestCallback
{
	/**
	 * A call made when the request succeeds.
	 * 
	 * @param dataEvent
	 *            The DataRequestEvent object containing all the data about this event.
	 */
	public void onSuccess(DataRequestEvent dataEvent);

	/**
	 * A call made when the request fails.
	 * 
	 * @param dataEvent
	 *            The DataRequestEvent object containing all the data about this event.
	 * @param statusCode
	 *            The status code of the failed request.
	 */
	public void onFailure(DataRequestEvent dataEvent, int statusCode);
}
