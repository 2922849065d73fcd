/*
 * Presents a plain HTTP response together with its payload already parsed as an XML document.
 * Headers, payload text, status code and status text are read from the wrapped response on each
 * call, and the parsed document is returned as given.
 */
package com.zenvonor.swt.client.ui.communication;

import com.google.gwt.http.client.Header;
import com.google.gwt.xml.client.Document;

import java.util.List;

/**
 * This class wraps an SwtHttpResponse and a parsed form of its payload as XML.
 */
public class XMLWrapperForSwtHTTPResponse implements SwtXmlResponse
{
	private final SwtHttpResponse response;

	private final Document payloadAsXML;

	public XMLWrapperForSwtHTTPResponse(SwtHttpResponse response, Document payloadAsXML)
	{
		// Both arguments are required; either being null throws NullPointerException before any
		// field is set.
		if (null == response)
		{
			throw new NullPointerException("response is null in XMLWrapperForSwtHTTPResponse");
		}
		if (null == payloadAsXML)
		{
			throw new NullPointerException("payloadAsXML is null in XMLWrapperForSwtHTTPResponse");
		}
		this.response = response;
		this.payloadAsXML = payloadAsXML;
	}

	@Override
	public List<Header> getHeaders()
	{
		return response.getHeaders();
	}

	@Override
	public String getPayload()
	{
		return response.getPayload();
	}

	@Override
	public int getStatusCode()
	{
		return response.getStatusCode();
	}

	@Override
	public String getStatusText()
	{
		return response.getStatusText();
	}

	@Override
	public Document getPayloadAsXML()
	{
		return payloadAsXML;
	}
}
