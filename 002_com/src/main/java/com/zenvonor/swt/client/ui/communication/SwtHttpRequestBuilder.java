/*
 * Collects an HTTP method, URL, headers and payload through setters and turns them into a request
 * object. createRequest requires that a method and URL have been set, otherwise it throws
 * IllegalStateException; the payload may stay null. The builder keeps its state after
 * createRequest, so it can be called again to make further requests from the same settings.
 * createGETRequest runs the whole sequence for a plain GET with no headers or payload.
 */
package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to create SwtHttpRequest instances.
 */
public class SwtHttpRequestBuilder
{
	private SwtHttpRequestType method = null;

	private String url = null;

	private final List<Header> headers = new ArrayList<Header>();

	private String payload = null;

	public static final SwtHttpRequestType GET = SwtHttpRequestType.GET;

	public static final SwtHttpRequestType PUT = SwtHttpRequestType.PUT;

	public static final SwtHttpRequestType POST = SwtHttpRequestType.POST;

	public static final SwtHttpRequestType DELETE = SwtHttpRequestType.DELETE;

	public static enum SwtHttpRequestType
	{
		/**
		 * Only GET is sent as a GET; PUT, POST and DELETE are all sent with RequestBuilder.POST,
		 * so the type chosen here differs from the HTTP method on the wire.
		 */
		GET(RequestBuilder.GET), PUT(RequestBuilder.POST), POST(RequestBuilder.POST), DELETE(RequestBuilder.POST);

		private final RequestBuilder.Method httpMethod;

		private SwtHttpRequestType(RequestBuilder.Method httpMethod)
		{
			this.httpMethod = httpMethod;
		}

		private RequestBuilder.Method getHTTPMethod()
		{
			return httpMethod;
		}
	};

	public void setMethod(SwtHttpRequestType method)
	{
		this.method = method;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	public void setPayload(String payload)
	{
		this.payload = payload;
	}

	public void addHeader(String name, String value)
	{
		// Headers are kept in the order added, and a repeated name is stored again rather than
		// replaced.
		headers.add(new SwtHttpHeader(name, value));
	}

	public SwtHttpRequest createRequest()
	{
		// Method is checked before URL, so if both are missing the message names the method.
		if (null == method)
		{
			throw new IllegalStateException("Method not set.");
		}
		if (null == url)
		{
			throw new IllegalStateException("URL not set.");
		}

		// The request gets its own copy of the header list, so headers added to this
		// builder later do not show up in requests it already created.
		return new DefaultSwtHttpRequest(method.getHTTPMethod(), url, new ArrayList<Header>(headers), payload);
	}

	private static class DefaultSwtHttpRequest implements SwtHttpRequest
	{
		private final RequestBuilder.Method method;

		private final String url;

		private final List<Header> headers;

		private final String payload;

		public DefaultSwtHttpRequest(RequestBuilder.Method method, String url, List<Header> headers, String payload)
		{
			// A null list becomes an empty list, so getHeaders never returns null. getHeaders
			// hands back this list itself, so changes made to it by a caller show up in this
			// request.
			this.headers = null != headers ? headers : new ArrayList<Header>();
			this.method = method;
			this.payload = payload;
			this.url = url;
		}

		public RequestBuilder.Method getMethod()
		{
			return method;
		}

		public String getURL()
		{
			return url;
		}

		public List<Header> getHeaders()
		{
			return headers;
		}

		public String getPayload()
		{
			return payload;
		}
	}

	/**
	 * Convenience method for GET requests.
	 * @param url the GET request URL
	 * @return the request
	 */
	public static SwtHttpRequest createGETRequest(String url)
	{
		// A new builder per call, so no headers or payload carry over between calls.
		SwtHttpRequestBuilder builder = new SwtHttpRequestBuilder();
		builder.setMethod(GET);
		builder.setURL(url);
		return builder.createRequest();
	}
}
