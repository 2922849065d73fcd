package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.RequestBuilder;

import java.util.List;

/**
 * Abstracts an object that is used to submit an HTTP request and gather its
 * corresponding response.
 * 
 * This is meant to abstract away the logic used to submit the requests. It
 * should allow the consumer to then encapsulate an underlying GWT mechanism or
 * their mechanism.
 * 
 */
public interface SwtHttpRequest {

	/**
	 * Returns the HTTP method for the request (e.g. get, post, put, delete).
	 * 
	 * @return The method to use for the request.
	 */
	public RequestBuilder.Method getMethod();

	/**
	 * DefaultRequestDispatcher passes this URL straight to the RequestBuilder constructor.
	 */
	public String getURL();

	/**
	 * Returns the headers as a list of <code>Header</code> objects. This value
	 * should not return <code>null</code>. If none are defined, the method
	 * typically returns the empty list.
	 * 
	 * @return The list of headers for the request.
	 */
	public List<Header> getHeaders();

	/**
	 * DefaultRequestDispatcher sends this string as the request body through setRequestData.
	 */
	public String getPayload();

}
