/*
 * Requests the SData $schema of one resource and turns it into a DataSource for a finder,
 * delivered asynchronously through a DataRequestCallback. The constructor checks and stores the
 * URL parts. createFinderDataSource joins them, adds the $schema segment and sends the request
 * through the context's dispatcher. The inner handler parses the reply, looks up the resource's
 * type and builds a DefaultDataSource on the same resource URL. The filter is read when the reply
 * arrives, and every failure reaches the callback as an event with null data plus a status code.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfoParser;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.ui.builder.DefaultDownloadRequestBuilder;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.common.filter.QueryExpression;

public class FinderDataSource {

	private InstanceContext context;
	private final String      sdataPath;
	private final String      application;
	private final String      contract;
	private final String      dataset;
	private final String      resource;
    /**
     * Null means the created data source keeps whatever filter it starts with; only a non-null
     * value is copied onto it.
     */
    private QueryExpression sFilter = null;
    /**
     * The constructor overwrites this empty string with null, so a new instance returns null here
     * until the setter is called.
     */
    private String resourceAssociatedField = "";

	private static final String SDATA_PATH_ELEMENT = "sdata";
	private static final String PATH_SEPARATOR      = "/";
	private static final String SCHEMA_IDENTIFIER  = "$schema";


	public FinderDataSource(final InstanceContext context, final String sdataPath, final String application,
			final String contract, final String dataset,
			final String resource) {

		// Each argument is required, and each string must be non-empty because it becomes one
		// segment of the request URL.
		if (null == context) {
			throw new IllegalArgumentException("You must specify a value for the context parameter.");
		}
		if ((null == sdataPath) || sdataPath.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the sdataPath parameter.");
		}
		if ((null == application) || application.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the application parameter.");
		}
		if ((null == contract) || contract.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the contract parameter.");
		}
		if ((null == dataset) || dataset.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the dataset parameter.");
		}
		if ((null == resource) || resource.isEmpty()) {
			throw new IllegalArgumentException("You must specify a value for the resource parameter.");
		}

		this.context = context;
		this.sdataPath   = sdataPath;
		this.application = application;
		this.contract    = contract;
		this.dataset     = dataset;
		this.resource    = resource;
		this.resourceAssociatedField = null;
	}


	public String getSdataPath() {
		return sdataPath;
	}


	public String getApplication() {
		return application;
	}

	public String getContract() {
		return contract;
	}


	public String getDataset() {
		return dataset;
	}


	public String getResource() {
		return resource;
	}

    public QueryExpression getFilter() {
        return sFilter;
    }

    public void setFilter(QueryExpression filter) {
        this.sFilter = filter;
    }

    public String getResourceAssociatedField() {
        return resourceAssociatedField;
    }

    public void setResourceAssociatedField(String resource) {
        this.resourceAssociatedField = resource;
    }

	
	/**
	 * Returns as soon as the request is dispatched. For example, sdataPath "base", application
	 * "app", contract "c", dataset "d" and resource "r" join to "base/sdata/app/c/d/r", which
	 * passes through URLKey before "/$schema" is appended.
	 */
	public void createFinderDataSource(final DataRequestCallback callback) {
		// First build a URL with the $schema parameter
		String keyUrl = buildResourceKindURL();
		DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
		requestBuilder.setURL(keyUrl + PATH_SEPARATOR + SCHEMA_IDENTIFIER);
		requestBuilder.setApplication(this.application);
		context.getRequestDispatcher().request(requestBuilder.getRequest(), new finderDatasourceHandler(callback));
	}

	private String buildResourceKindURL() {
		String url = sdataPath + PATH_SEPARATOR + SDATA_PATH_ELEMENT + PATH_SEPARATOR + application + PATH_SEPARATOR + contract + PATH_SEPARATOR + dataset + PATH_SEPARATOR
				+ resource;
		URLKey buffer = URLKey.createKeyForSDATAQuery(url);
		return buffer.toString();
	}

	/**
	 * Keeps the caller's callback and reads the outer instance's resource, application, filter and
	 * context only when the response arrives.
	 */
	private class finderDatasourceHandler implements SwtHttpResponseHandler {
		DataRequestCallback findercallback; 
		
		public finderDatasourceHandler(final DataRequestCallback callback) {
			this.findercallback = callback;   
		}

		@Override
		public void onResponseReceived(SwtHttpRequest request,
				SwtHttpResponse response) {
			  int responseStatusCode = response.getStatusCode();
			  // Only status 200 is treated as success; any other code goes to onFailure as
			  // received.
			  if (responseStatusCode == 200){
				String resultPayload = response.getPayload();
				// Convert the payload to a $schema
				TypeSchemaInfo typeSchema = TypeSchemaInfoParser.parse(resultPayload);
				// If the parsed schema has no type under the resource name, the call fails while
				// reporting status 200.
				TypeInfo typeInfo = typeSchema.getTypeInfo(getResource());
				if (null == typeInfo) {
					findercallback.onFailure(new DataRequestEvent(null), responseStatusCode);
					return;
				}
				// The URL is rebuilt without $schema, so the data source queries the resource
				// itself, using the same dispatcher and the context's error stack.
				DataSource ds = new DefaultDataSource(typeInfo,getApplication(),buildResourceKindURL(),context.getRequestDispatcher(),context.getErrorStack());
				if(getFilter()!=null){
					ds.setFilter(getFilter());
				}
				findercallback.onSuccess( new DataRequestEvent(ds));
			    } else {
				findercallback.onFailure(new DataRequestEvent(null), responseStatusCode);
			    }
		}

		@Override
		public void onError(SwtHttpRequest request, Throwable exc) {
			// A transport error has no status code, so 500 is reported and the throwable itself is
			// not passed on.
			findercallback.onFailure(new DataRequestEvent(null),500);
		}
					
	}
		
	

}
