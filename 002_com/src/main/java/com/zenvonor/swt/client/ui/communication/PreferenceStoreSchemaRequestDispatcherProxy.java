package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;
import com.google.gwt.xml.client.Document;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.Collections;
import java.util.List;

/**
 * Dispatcher proxy that answers XML requests with a built-in PreferenceStore
 * schema instead of dispatching them to the server. Plain requests are
 * forwarded to the wrapped dispatcher.
 * 
 */
public class PreferenceStoreSchemaRequestDispatcherProxy implements SwtRequestDispatcher {

	/**
	 * The default dispatcher responsible for actually connecting to the server.
	 */
	private final SwtRequestDispatcher defaultRequestDispatcher;

	/**
	 * The payload to return for the PreferenceStore schema request.
	 */
	private static final String PREFERENCESTORE_SCHEMA_PAYLOAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:ame=\"http://schemas.zenvonor.com/sdata/dalrilia/ame/2009\" xmlns:sme=\"http://schemas.zenvonor.com/sdata/sme/2007\" xmlns:tns=\"http://schemas.zenvonor.com/sageERP\" elementFormDefault=\"qualified\" targetNamespace=\"http://schemas.zenvonor.com/sageERP\"><xs:element name=\"PreferenceStore\" sme:batchingMode=\"syncOrAsync\" sme:canDelete=\"true\" sme:canGet=\"true\" sme:canPageIndex=\"true\" sme:canPageNext=\"true\" sme:canPagePrevious=\"true\" sme:canPost=\"true\" sme:canPut=\"true\" sme:label=\"PreferenceStore\" sme:pluralName=\"PreferenceStores\" sme:role=\"resourceKind\" type=\"tns:PreferenceStore--type\"/><xs:complexType name=\"PreferenceStore--list\"><xs:sequence><xs:element maxOccurs=\"unbounded\" minOccurs=\"0\" name=\"PreferenceStore\" type=\"tns:PreferenceStore--type\"/></xs:sequence></xs:complexType><xs:complexType name=\"PreferenceStore--type\"><xs:all><xs:element name=\"applicationID\" sme:isReadOnly=\"false\" sme:label=\"applicationID\" type=\"xs:string\"/><xs:element name=\"objectID\" sme:isReadOnly=\"false\" sme:label=\"objectID\" type=\"xs:string\"/><xs:element name=\"userID\" sme:isReadOnly=\"false\" sme:label=\"userID\" type=\"xs:string\"/><xs:element name=\"defaultData\" sme:isReadOnly=\"false\" sme:label=\"defaultData\" type=\"xs:string\"/></xs:all></xs:complexType></xs:schema>";

	/**
	 * Constructor.
	 * 
	 * @param requestDispatcher
	 *            The default request dispatcher (which actually communicates
	 *            with the server).
	 */
	public PreferenceStoreSchemaRequestDispatcherProxy(SwtRequestDispatcher requestDispatcher) {
		super();

		// Failing here means request() never has to check the delegate for null.
		if (null == requestDispatcher) {
			throw new NullPointerException("requestDispatcher is null in PreferenceStoreSchemaRequestDispatcherProxy's constructor.");
		}

		this.defaultRequestDispatcher = requestDispatcher;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This method simply forward the request to the default dispatcher.
	 */
	@Override
	public void request(SwtHttpRequest request, SwtHttpResponseHandler responseHandler) {
		// A null request or handler is dropped with a warning, and no callback is ever made.
		if (null == request) {
			ClientLogManager.warning("request is null in PreferenceStoreSchemaRequestDispatcherProxy");
			return;
		}

		if (null == responseHandler) {
			ClientLogManager.warning("responseHandler is null in PreferenceStoreSchemaRequestDispatcherProxy");
			return;
		}

		defaultRequestDispatcher.request(request, responseHandler);
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * Instead of actually making a request to the server, this method hands
	 * the response handler the PreferenceStore schema, which is defined
	 * statically inside of this object.
	 */
	@Override
	public void requestXML(SwtHttpRequest request, SwtXmlResponseHandler xmlResponseHandler) {
		// Nulls are dropped with a warning here too, so no callback runs.
		if (null == request) {
			ClientLogManager.warning("request is null in requestXML (PreferenceStoreSchemaRequestDispatcherProxy)");
			return;
		}

		if (null == xmlResponseHandler) {
			ClientLogManager.warning("xmlResponseHandler is null in requestXML (PreferenceStoreSchemaRequestDispatcherProxy)");
			return;
		}

		try {
			// Every XML request gets this same schema, whatever its URL or method. The constant is
			// parsed again on each call.
			Document payloadAsXML = ClientXMLUtils.parseXMLString(PREFERENCESTORE_SCHEMA_PAYLOAD);
			xmlResponseHandler.onResponseReceived(request, new XMLWrapperForSwtHTTPResponse(new PreferenceStoreProxyResponse(),
					payloadAsXML));
		} catch (Exception e) {
			xmlResponseHandler.onError(request, e);
		}
	}

	/**
	 * Simple static implementation of the interfaces to represent the only
	 * operation possible to the PreferenceStore. Whatever is needed is simply
	 * hard-code to minimize potential errors.
	 * 
	 */
	private static class PreferenceStoreProxyResponse implements SwtHttpResponse {

		/**
		 * The status text. This is a static value used as the return value of
		 * the <code>getStatusText</code> function.
		 */
		private static final String PROXY_RESPONSE_STATUS_TEXT = "200 OK";

		@Override
		public List<Header> getHeaders() {
			// No headers are returned, and the status is always 200 "200 OK", since no server is
			// involved.
			return Collections.emptyList();
		}

		@Override
		public String getPayload() {
			return PREFERENCESTORE_SCHEMA_PAYLOAD;
		}

		/**
		 * Returns 200.
		 */
		@Override
		public int getStatusCode() {
			// All responses for this type of payload would return 200 so this
			// should be fine as always returning 200.
			return 200;
		}

		@Override
		public String getStatusText() {
			return PROXY_RESPONSE_STATUS_TEXT;
		}
	}
}
