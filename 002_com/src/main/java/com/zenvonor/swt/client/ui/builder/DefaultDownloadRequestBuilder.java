package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;

/**
 * A default class for creating a download request.
 * 
 * The URL and application are set through setters; the request is built as an 
 * SData GET request on the first call to getRequest.
 */
public class DefaultDownloadRequestBuilder {
	
	/**
	 * These start as "" rather than null, and the setters map null to "", so the check in
	 * createRequest only has to handle the empty case.
	 */
	private String url = "";
	private String application = "";
	private SwtHttpRequest request = null;
	
	public void setURL(String url){
		this.url = null != url ? url : "";
	}
	
	public void setApplication(String application){
		this.application = null != application ? application : "";
	}
	/**
	 * Returns the download request, creating it on the first call.
	 * 
	 * @return The download request.
	 * @throws IllegalStateException If the URL was not set, and 
	 * a valid request could not be constructed.
	 */
	public SwtHttpRequest getRequest() throws IllegalStateException {
		// Built once and cached; later calls to setURL or setApplication do not change a request
		// that already exists.
		if (request == null){
			request = createRequest();
		}
		return request;
	}
	
	private SwtHttpRequest createRequest() throws IllegalStateException {
		SwtHttpRequest request = null;
		// An empty application is allowed; only the URL is required.
		if(null == this.url || this.url.isEmpty())
			throw new IllegalStateException("URL for default download request was not set.");
		
		SDataRequestBuilder requestBuilder = new SDataRequestBuilder(
				SDataRequestBuilder.SDataRequestType.GET, this.application, this.url);		
		request = requestBuilder.getRequest();
		
		return request;
	}
	
	
}
