package com.zenvonor.swt.client.ui.communication;

/**
 * This handler is used to process an SwtXmlResponse.
 */
public interface SwtXmlResponseHandler
{
	public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response);

	public void onError(SwtHttpRequest request, Throwable error);
}
