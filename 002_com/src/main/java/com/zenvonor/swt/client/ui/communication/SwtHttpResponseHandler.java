package com.zenvonor.swt.client.ui.communication;

/**
 * This handler is used to process an SwtHttpResponse.
 */
public interface SwtHttpResponseHandler
{
	/**
	 * Receives the originating request, so one handler can serve several requests.
	 */
	public void onResponseReceived(SwtHttpRequest request, SwtHttpResponse response);

	public void onError(SwtHttpRequest request, Throwable error);
}
