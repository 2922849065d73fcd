package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.xml.client.Document;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sends each SwtHttpRequest through a fresh GWT RequestBuilder, attaching the session header, and
 * keeps an optional session heartbeat running.
 */
public class DefaultRequestDispatcher implements SwtRequestDispatcher {

	/**
	 * The ID of the session to include as a header of all requests.
	 */
	private final String sessionID;

	/**
	 * A heartbeat meant to ensure a session is kept alive. It is created on
	 * the first request when keeping the session alive is enabled, and reset
	 * on each following request.
	 */
	private SwtHttpSessionHeartbeat heartbeat;

	/**
	 * Whether to send a "keep session alive" heartbeat after a request.
	 */
	private final boolean keepSessionAlive;

	/**
	 * Constructor.
	 * 
	 * @param sessionID
	 *            The ID of the session to use for all requests.
	 */
	public DefaultRequestDispatcher(String sessionID) {
		super();

		this.sessionID = sessionID;
		heartbeat = null;

		keepSessionAlive = ApplicationParameters.getKeepSessionAlive();
	}

	@Override
	public void request(SwtHttpRequest request, SwtHttpResponseHandler responseHandler) {
		RequestBuilder requestBuilder = new RequestBuilder(request.getMethod(), request.getURL());

		// Are headers available to set?
		List<Header> headers = request.getHeaders();
		String name;

		// getHeaders() must not return null, or this loop throws before the request is sent.
		for (Header header : headers) {
			// NB: if header happens to be null, just ignore it...not sure how
			// or why one would happen...
			if (null == header) {
				continue;
			}

			// If the head's name is null then set it to be the empty string
			name = header.getName();
			if (null == name) {
				name = "";
			}

			requestBuilder.setHeader(header.getName(), header.getValue());
		}

		// A null, empty or whitespace-only session ID means the session header is omitted.
		if ((null != sessionID) && (!sessionID.trim().isEmpty())) {
			requestBuilder.setHeader("X-SAGE-SDATA-DALRILIA-SESSION-ID", sessionID);
		}

		requestBuilder.setRequestData(request.getPayload());

		// The callback must be set before send() so that asynchronous responses reach the SWT
		// handler.
		requestBuilder.setCallback(new GwtToSwtHTTPResponseHandlerForwarder(request, responseHandler));

		try {
			requestBuilder.send();

		} catch (RequestException exc) {
			// A failure to dispatch goes to the same onError as asynchronous failures, so callers
			// handle a single error path.
			responseHandler.onError(request, exc);

		} finally {
			// Being in finally, the heartbeat starts or resets even when send() threw.
			// keepSessionAlive is read once, in the constructor.
			if (keepSessionAlive) {
				if (heartbeat == null) {
					// Create and start the heart beat
					heartbeat = new SwtHttpSessionHeartbeat(this);
					heartbeat.start();
				} else {
					heartbeat.reset();
				}
			}
		}
	}

	@Override
	public void requestXML(SwtHttpRequest request, SwtXmlResponseHandler responseHandler) {
		// The handler is wrapped so the payload is parsed into a DOM before the XML handler sees
		// it.
		request(request, new SwtHTTPToXMLResponseHandlerForwarder(responseHandler));
	}

	/**
	 * Receives the GWT <code>RequestBuilder</code> callbacks and forwards them
	 * to the SWT response handler of the submitted request.
	 * 
	 */
	private static class GwtToSwtHTTPResponseHandlerForwarder implements RequestCallback {

		/**
		 * The HTTP request that was submitted.
		 */
		private final SwtHttpRequest httpRequest;

		/**
		 * The HTTP response handler that actually handles handling the
		 * response/exception.
		 */
		private final SwtHttpResponseHandler httpResponseHandler;

		/**
		 * Constructor.
		 * 
		 * @param httpRequest
		 *            The HTTP request that was submitted.
		 * @param httpResponseHandler
		 *            The HTTP response handler that will be tasked to handle the
		 *            response/exception.
		 */
		public GwtToSwtHTTPResponseHandlerForwarder(SwtHttpRequest httpRequest, SwtHttpResponseHandler httpResponseHandler) {
			super();
			this.httpRequest = httpRequest;
			this.httpResponseHandler = httpResponseHandler;
		}

		@Override
		public void onError(Request request, Throwable exception) {
			// The original SwtHttpRequest is passed on instead of the GWT Request, so handlers can
			// match replies to what they submitted.
			httpResponseHandler.onError(httpRequest, exception);
		}

		@Override
		public void onResponseReceived(Request request, Response response) {
			httpResponseHandler.onResponseReceived(httpRequest, new SwtHTTPWrapperForGwtResponse(response));
		}
	}

	/**
	 * Encapsulates a GWT "no brainer" like <code>HTTPResponse</code> object,
	 * turning it into an SWT <code>SwtHttpResponse</code> object.
	 * 
	 */
	private static class SwtHTTPWrapperForGwtResponse implements SwtHttpResponse {

		/**
		 * The actual response wrapped by this object.
		 */
		private final Response response;

		/**
		 * The unmodifiable list of headers for the response.
		 */
		private final List<Header> headers;

		/**
		 * Constructor.
		 * 
		 * @param response
		 *            The underlying response object.
		 */
		public SwtHTTPWrapperForGwtResponse(Response response) {
			super();
			this.response = response;

			// The headers are copied once when the wrapper is built. Null entries are dropped and
			// the list cannot be modified.
			this.headers = Collections.unmodifiableList(getHeaderList(this.response));
		}

		/**
		 * Returns the non-null headers of a response object.
		 * 
		 * @param response
		 *            The response object.
		 * @return The list of headers, or the empty list if none are present in
		 *         the response.
		 */
		private List<Header> getHeaderList(Response response) {
			List<Header> responseHeaders = new ArrayList<Header>();

			// A null response or null header array yields an empty list, never null.
			if (null == response) {
				return responseHeaders;
			}

			Header[] responseHeaderArray = response.getHeaders();
			if (null == responseHeaderArray) {
				return responseHeaders;
			}

			for (Header header : responseHeaderArray) {
				if (null != header) {
					responseHeaders.add(header);
				}
			}

			return responseHeaders;
		}

		@Override
		public List<Header> getHeaders() {
			return headers;
		}

		@Override
		public String getPayload() {
			return response.getText();
		}

		@Override
		public int getStatusCode() {
			return response.getStatusCode();
		}

		@Override
		public String getStatusText() {
			return response.getStatusText();
		}
	}

	/**
	 * Encapsulates an HTTP response handler, turning it into an XML response
	 * handler to provide the expected behavior with regards to the connection
	 * behind converting an HTTP response into an XML DOM tree.
	 * 
	 */
	private class SwtHTTPToXMLResponseHandlerForwarder implements SwtHttpResponseHandler {

		/**
		 * The response handler that is waiting for an XML DOM tree.
		 */
		private final SwtXmlResponseHandler xmlResponseHandler;

		/**
		 * Constructor.
		 * 
		 * @param xmlResponseHandler
		 *            The XML response handler to forward appropriate method
		 *            calls to (after it has handled the conversion to DOM
		 *            tree).
		 */
		public SwtHTTPToXMLResponseHandlerForwarder(SwtXmlResponseHandler xmlResponseHandler) {
			super();
			this.xmlResponseHandler = xmlResponseHandler;
		}

		@Override
		public void onError(SwtHttpRequest request, Throwable exc) {
			xmlResponseHandler.onError(request, exc);
		}

		@Override
		public void onResponseReceived(SwtHttpRequest request, SwtHttpResponse response) {
			try {
				// Parse failures, and any exception thrown by the XML handler's
				// onResponseReceived, are routed to onError.
				Document payloadAsXML = ClientXMLUtils.parseXMLString(response.getPayload());
				xmlResponseHandler.onResponseReceived(request, new XMLWrapperForSwtHTTPResponse(response, payloadAsXML));
			} catch (Exception e) {
				xmlResponseHandler.onError(request, e);
			}
		}
	}
}
