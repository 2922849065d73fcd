/*
 * Builds one GWT HTTP request for an SData call from a request type, a URL or its parts
 * (application, contract, dataset, resource), an optional payload with its transformer, and
 * optional connection settings. Setters only store values. getRequest builds the request on its
 * first successful call and caches it, so setters called afterwards do not change the returned
 * request. PUT and DELETE are sent as POST with a method-override header. The session date is
 * looked up in ApplicationParameters by application name.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.http.client.Header;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.communication.SwtHttpHeader;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SDataRequestBuilder {

    public static final SDataRequestType GET    = SDataRequestType.GET;

    public static final SDataRequestType PUT    = SDataRequestType.PUT;

    public static final SDataRequestType POST   = SDataRequestType.POST;

    public static final SDataRequestType DELETE = SDataRequestType.DELETE;

    /**
     * Maps each SData operation to the HTTP method actually sent. Only GET sends GET; PUT, POST
     * and DELETE all send POST, and createRequest adds an override header for PUT and DELETE.
     */
    public static enum SDataRequestType {
        GET(
            RequestBuilder.GET),

        PUT(
            RequestBuilder.POST),

        POST(
            RequestBuilder.POST),

        DELETE(
            RequestBuilder.POST);

        private final RequestBuilder.Method httpMethod;

        private SDataRequestType(RequestBuilder.Method httpMethod) {
            this.httpMethod = httpMethod;
        }

        private RequestBuilder.Method getHTTPMethod() {
            return httpMethod;
        }
    }

    /**
     * Null until the three-argument constructor or setRequestType sets it; createRequest fails
     * while it is still null.
     */
    private SDataRequestType                    requestType;

    private SDataTransformer                    transformer;

    private ResourceStateRepresentationModel    payload;

    private String                              application;

    private String                              dataset;

    private String                              contract;

    private String                              resource;

    private String                              connectionID;

    /**
     * Goes into the URL next to connectionID, and only when connectionID is set.
     */
    private int                                 sequenceNumber;

	/**
	 * commit starts true and only setUncommitted clears it. deltaReturn starts false and only
	 * setDeltaReturn sets it. Both affect the URL only when connectionID is set.
	 */
	private boolean										commit			= true;
	private boolean										deltaReturn	= false;

    /**
     * When non-null, its URL is used as is, and application, contract, dataset and resource are
     * not checked.
     */
    private Link                                link;

    /**
     * The pattern yields eight characters, which is why createRequest only parses values of length
     * 8.
     */
    private static final DateTimeFormat         SESSIONDATE_FORMAT = DateTimeFormat.getFormat("yyyyMMdd");
    
	private SwtHttpRequest										request;

    public SDataRequestBuilder() {
        this.requestType = null;
        this.transformer = null;
        this.payload = null;
        this.application = null;
        this.dataset = null;
        this.contract = null;
        this.resource = null;
        this.connectionID = null;
        this.sequenceNumber = 0;
        this.link = null;
		this.request = null;
    }

    /**
     * Goes through setURL, so the request uses this URL rather than one built from parts. The
     * application is still used to find the session date.
     */
    public SDataRequestBuilder(SDataRequestType type, String application, String url) {
        this();
        if (null == type) {
            throw new NullPointerException("The request type must be specified");
        }
        this.requestType = type;
        setApplication(application);
        setURL(url);
    }

    @Deprecated
    public void setRequestType(SDataRequestType requestType) {
        // check for null
        if (null == requestType) {
            throw new NullPointerException("request type is null");
        }
        this.requestType = requestType;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setConnectionID(String connectionId) {
        this.connectionID = connectionId;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

	public void setUncommitted() {
		this.commit = false;
	}

    public void setLink(Link link) {
        // check for null
        if (null == link) {
            throw new NullPointerException("link is null");
        }
        this.link = link;
    }

    /**
     * Replaces any earlier link with a new Link that holds only this URL.
     */
    public void setURL(String url) {
        link = new Link();
        link.setURL(url);
    }

    public void setPayload(ResourceStateRepresentationModel payload) {
        this.payload = payload;
    }

    public void setTransformer(SDataTransformer transformer) {
        this.transformer = transformer;
    }

	// Return the SwtHttpRequest associated with this builder
	public SwtHttpRequest getRequest() throws IllegalStateException {
		// Builds the request only when none is cached. If createRequest throws, request stays
		// null, so a later call tries again with the current settings.
		if (this.request == null) {
			this.request = createRequest();
		}
		return this.request;
	}

    /*
     * Return a new instance of an SwtHttpRequest
     */
	private SwtHttpRequest createRequest() throws IllegalStateException {
        if (requestType == null) {
            throw new IllegalStateException("Request type is null.");
        }

        RequestBuilder.Method method = requestType.getHTTPMethod();
        List<Header> headers = new ArrayList<Header>();

        // The override header is needed because the PUT and DELETE constants send POST. GET and
        // POST add no header here.
        switch (requestType) {
        case PUT:
            headers.add(new SwtHttpHeader(SDataConstants.HEADER_METHOD_OVERRIDE, SDataConstants.METHOD_OVERRIDE_PUT));
            break;
        case DELETE:
            headers.add(new SwtHttpHeader(SDataConstants.HEADER_METHOD_OVERRIDE, SDataConstants.METHOD_OVERRIDE_DELETE));
            break;
        default:
        }

        headers.add(new SwtHttpHeader(SDataConstants.HEADER_CONTENT_TYPE, SDataConstants.HEADER_DEFAULT_CONTENT_TYPE));

        Date sessionDate = null;
        String unparsedDate = getSessionDate();
		String url = getURL();
        // Only a value of exactly eight characters is parsed. Null or any other length is logged,
        // and no session-date header is sent.
        if (null != unparsedDate && unparsedDate.length() == 8) {
            sessionDate = SESSIONDATE_FORMAT.parse(unparsedDate);
        } else {
			ClientLogManager.info(
				"-- RequestBuilder.createRequest ->>> No session date to associate with URL '" + url + "'.");
        }

        if (null != sessionDate) {
            // Formats the parsed date again, so the header carries the formatter's output rather
            // than the raw parameter text.
            String formattedDate = SESSIONDATE_FORMAT.format(sessionDate);
            headers.add(new SwtHttpHeader(SDataConstants.HEADER_SESSION_DATE, formattedDate));
			ClientLogManager.info("-- RequestBuilder.createRequest ->>> Session date '" + formattedDate
								  + "' is associated with URL '" + url + "'.");
        }

        // Without a payload the body is "". With a payload, a transformer is required and a null
        // or empty result fails, so an empty body always means there was no payload.
        String payloadAsText = "";
        if (payload != null) {
            if (transformer == null) {
                throw new IllegalStateException("No transformer set for the payload.");
            }
            payloadAsText = transformer.toString(payload);
            if ((null == payloadAsText) || payloadAsText.isEmpty()) {
                throw new IllegalStateException("Payload could not be transformed into a text representation.");
            }
        }

		return new SDataRequest(method, url, headers, payloadAsText);
	}

    /*
     * return the session date associated with this builder
     */
    private String getSessionDate() {
        // A null or empty application gives no session date.
        if ((null != application) && !application.isEmpty()) {
            String sessionDate = ApplicationParameters.get(application, SDataConstants.HEADER_SESSION_DATE);
			return sessionDate;
        }
        return null;
    }


    /*
     * return the URL for this builder snapshot
     */
	private String getURL() {
        String url;
        boolean hasQuery = false;

		// If Link is explicitly set, use its URL
        if (link != null) {
            // hasQuery decides whether the connection parameters start with & or ?. It is set only
            // from a link URL, so a URL built from parts always starts them with ?.
            url = link.getURL();
            hasQuery = url.contains(SDataConstants.QUERY_SEPARATOR);
		} else {
        	// Then do checks, according on the fields set
            if ((application == null) || application.trim().isEmpty()) {
                // Checks run in the order application, dataset, contract, resource, and the first
                // blank one (null or whitespace only) is reported. The built URL puts contract
                // before dataset: /application/contract/dataset/resource.
                throw new IllegalStateException("Application is null.");
            } else if ((dataset == null) || dataset.trim().isEmpty()) {
                throw new IllegalStateException("Dataset is null.");
            } else if ((contract == null) || contract.trim().isEmpty()) {
                throw new IllegalStateException("Contract is null.");
            } else if ((resource == null) || resource.trim().isEmpty()) {
                throw new IllegalStateException("Resource is null.");
            }
            
			// Now create the URL
            url = SDataConstants.DIRECTORY_SEPARATOR + application + SDataConstants.DIRECTORY_SEPARATOR
					+ contract + SDataConstants.DIRECTORY_SEPARATOR + dataset
					+ SDataConstants.DIRECTORY_SEPARATOR + resource;
        }

		// A valid connectionID is set
        if (connectionID != null) {
        	// Add the connection ID
            url += (hasQuery ? SDataConstants.CONDITION_SEPARATOR : SDataConstants.QUERY_SEPARATOR) 
				+ "connectionID" + SDataConstants.PARAM_ASSIGNMENT + connectionID 
				+ SDataConstants.CONDITION_SEPARATOR 
				+ "sequenceNumber" + SDataConstants.PARAM_ASSIGNMENT 
				+ sequenceNumber;
			// Optionally add the commit info
			if (!commit) {
				url += SDataConstants.CONDITION_SEPARATOR + "commit"
					+ SDataConstants.PARAM_ASSIGNMENT + SDataConstants.FALSE;
			}
			// Optionally add the deltaReturn
			if (deltaReturn && ((this.requestType == PUT) || (this.requestType == POST))) {
				// returnDelta is added only for PUT and POST, even if setDeltaReturn was called
				// for GET or DELETE.
				url += SDataConstants.CONDITION_SEPARATOR + "returnDelta"
					+ SDataConstants.PARAM_ASSIGNMENT + SDataConstants.TRUE;
			}
        }
        // Example: link URL "/a/b?x=1" with connectionID "c1", sequence number 3, commit cleared
        // and delta set on a PUT becomes
        // "/a/b?x=1&connectionID=c1&sequenceNumber=3&commit=false&returnDelta=true".
        return url;
    }


	public void setDeltaReturn() {
		this.deltaReturn = true;
	}


	/**
	 * Holds the values of the built request. getHeaders returns the stored list itself, not a
	 * copy.
	 */
	private static class SDataRequest implements SwtHttpRequest
	{
		private final RequestBuilder.Method	method;
		private final String				url;
		private final List<Header>			headers;
		private final String				payloadAsText;


		public SDataRequest(RequestBuilder.Method method, String url, List<Header> headers, String payloadAsText) {
			this.method = method;
			this.url = url;
            // A null list becomes an empty one, so getHeaders never returns null.
            this.headers = (null != headers) ? headers : new ArrayList<Header>();
			this.payloadAsText = payloadAsText;
		}


		/*
		 * This request's list of headers
		 */
		@Override
		public List<Header> getHeaders() {
			return this.headers;
		}


		/**
		 * This request's method
		 */
		@Override
		public RequestBuilder.Method getMethod() {
			return this.method;
		}


		/*
		 * This request's associated payload in a text representation
		 */
		@Override
		public String getPayload() {
			return this.payloadAsText;
		}


		/*
		 * This request's url
		 */
		@Override
		public String getURL() {
			return this.url;
		}
	}
}
