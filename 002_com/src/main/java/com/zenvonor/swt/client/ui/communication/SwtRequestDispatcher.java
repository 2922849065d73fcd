package com.zenvonor.swt.client.ui.communication;

/**
 * This interface is used to cause requests to be dispatched to the server.
 */
public interface SwtRequestDispatcher
{
	/**
	 * Dispatches a request to the server.
	 * @param responseHandler the object which will respond to the response to the request
	 */
	public void request(SwtHttpRequest request, SwtHttpResponseHandler responseHandler);
	/**
	 * Dispatches a request to the server and processes the payload as XML.
	 * @param responseHandler the object which will respond to the response to the request
	 */
	public void requestXML(SwtHttpRequest request, SwtXmlResponseHandler responseHandler);
}
