package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;

import java.util.List;

/**
 * This is a read only representation of an HTTP response.
 */
public interface SwtHttpResponse
{
	/**
	 * @return the HTTP response headers
	 */
	public List<Header> getHeaders();

	/**
	 * @return the HTTP response status code
	 */
	public int getStatusCode();

	/**
	 * @return the HTTP response status text
	 */
	public String getStatusText();

	/**
	 * @return the HTTP response payload
	 */
	public String getPayload();
}
