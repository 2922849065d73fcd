package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.core.client.GWT;

/**
 * 
 * Represents a value object type whose sole member is a URL. It encapsulates
 * the logic that prepares a URL to be used as a key in caches and other maps.
 * (Due to URLs' unique aspects, non-trivial massaging and preparation work is
 * often necessary to adjust a URL to be used as an opaque key, i.e. simple
 * string key.)
 * <p/>
 * It contains static factory methods that create a URL key based on arguments.
 * Each factory method is associated with a specific type of URL key which is
 * documented below with its corresponding factory method.
 * 
 */
public final class URLKey implements Comparable<URLKey> {

	/**
	 * The server path where the layout definitions are located.
	 */
	private static final String LAYOUTS_FOLDER = "layouts";

	/**
	 * The value of the arguments at the end of the URL of a UI definition.
	 */
	private static final String UIDEF_USE_SIGNON_INFO_KEY_VALUE = "-";

	/**
	 * The name of the parameter that represents the tracking id.
	 */
	private static final String TRACKING_ID_PARAM_NAME = "trackingID";

	/**
	 * The URL which is at the core of this key.
	 */
	private String urlKey;

	/**
	 * Constructor. Does nothing else but ensure not to set the URL string to
	 * <code>null</code>, substituting <code>null</code> with the empty string
	 * instead.
	 * 
	 * @param url
	 *            The URL to use as basis for this key. If <code>null</code>,
	 *            the empty string is used instead.
	 */
	private URLKey(String url) {
		// Substituting the empty string keeps urlKey never null, so toString, hashCode and
		// compareTo can use it without null checks.
		urlKey = (null != url ? url : "");
	}

	/**
	 * Creates a URL key based on the generic URL that is passed in.
	 * 
	 * @param url
	 *            The URL to base the key on.
	 * @return The new URL key.
	 */
	public static URLKey createGenericKey(String url) {
		// The URL is kept exactly as given, with no server prefixing; a null URL yields an empty
		// key.
		return new URLKey(url);
	}

	/**
	 * Creates a URL key for a UI definition.
	 * 
	 * @param contractPath
	 *            The contract path.
	 * @param version
	 *            The version.
	 * @param category
	 *            The category.
	 * @param name
	 *            The name of the UI definition.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>contractPath</code>, <code>version</code>,
	 *             <code>category</code> or <code>name</code> is
	 *             <code>null</code>.
	 * @throws IllegalArgumentException
	 *             if <code>contractPath</code>, <code>version</code>,
	 *             <code>category</code> or <code>name</code> is the empty
	 *             string.
	 */
	public static URLKey createKeyForUIDefinition(String contractPath, String version, String category, String name) {
		// Both user ID and language code are filled with the same "-" value, so the key is shared
		// across users and languages.
		return createKeyForUIDefinition(contractPath, version, category, name, UIDEF_USE_SIGNON_INFO_KEY_VALUE, UIDEF_USE_SIGNON_INFO_KEY_VALUE);
	}

	/**
	 * Creates a URL key for a UI definition.
	 * 
	 * @param contractPath
	 *            The contract path.
	 * @param version
	 *            The version.
	 * @param category
	 *            The category.
	 * @param name
	 *            The name of the UI definition.
	 * @param userID
	 *            The user's ID.
	 * @param languageCode
	 *            The language code.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If any of the parameter is <code>null</code>.
	 * @throws IllegalArgumentException
	 *             If any of the parameter is the empty string.
	 */
	private static URLKey createKeyForUIDefinition(String contractPath, String version, String category, String name, String userID,
			String languageCode) {
		String url;

		if (null == contractPath) {
			throw new NullPointerException("Creating URL key for UI definition: the contract path cannot be null.");
		}
		if (contractPath.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the contract path cannot be empty.");
		}
		if (null == version) {
			throw new NullPointerException("Creating URL key for UI definition: the version cannot be null.");
		}
		if (version.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the version cannot be empty.");
		}
		if (null == category) {
			throw new NullPointerException("Creating URL key for UI definition: the category cannot be null.");
		}
		if (category.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the category cannot be empty.");
		}
		if (null == name) {
			throw new NullPointerException("Creating URL key for UI definition: the name cannot be null.");
		}
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the name cannot be empty.");
		}
		if (null == userID) {
			throw new NullPointerException("Creating URL key for UI definition: the user ID cannot be null.");
		}
		if (userID.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the user ID cannot be empty.");
		}
		if (null == languageCode) {
			throw new NullPointerException("Creating URL key for UI definition: the language code cannot be null.");
		}
		if (languageCode.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for UI definition: the language code cannot be empty.");
		}

		// GWT.isScript() is true only in compiled JavaScript. There the key addresses the server
		// contract; otherwise it points at a local layout file and ignores every argument but
		// name.
		if (GWT.isScript()) {
			// The segment order is version, language, category, user, name. For example "1.0",
			// "-", "C", "-", "N" gives "1.0;-;C;-;N", and contract path "sdata/app" then yields
			// "/sdata/app('1.0;-;C;-;N')".
			String uiDefinitionSDataKey = version + ";" + languageCode + ";" + category + ";" + userID + ";" + name;
			url = contractPath + "('" + uiDefinitionSDataKey + "')";
			return createServerURL(url);
		} else {
			// For example, name "Orders" gives "layouts/Orders.xml". This form is never passed
			// through createServerURL.
			url = LAYOUTS_FOLDER + "/" + name + ".xml";

			return new URLKey(url);
		}
	}

	/**
	 * Creates a URL key for a datasource definition.
	 * 
	 * @param definitionName
	 *            The datasource definition's name.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>definitionName</code> is <code>null</code>.
	 * @throws IllegalArgumentException
	 *             If <code>definitionName</code> is the empty string.
	 */
	public static URLKey createKeyForDatasourceDefinition(String definitionName) {
		if (null == definitionName) {
			throw new NullPointerException("Creating URL key for datasource definition: the definition name cannot be null.");
		}
		if (definitionName.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for datasource definition: the definition name cannot be empty.");
		}

		// For example, "Customers" gives "Customers.xml". It is used in both modes and never gets
		// a leading '/'.
		return new URLKey(definitionName + ".xml");
	}

	/**
	 * Creates a URL key for a server-based URL. This could be URLs where SData
	 * is involved, or service operations.
	 * <p/>
	 * The URL is massaged as follows:
	 * <ul>
	 * <li>If it starts with <code>http://</code> or <code>https://</code>
	 * (case-insensitive), or with '/', then the URL is left untouched.
	 * <li>Otherwise a leading '/' is added to the URL.
	 * </ul>
	 * 
	 * @param url
	 *            The URL to transform into a server URL.
	 * @return The new URL key.
	 */
	private static URLKey createServerURL(String url) {
		if (!(url.toUpperCase().startsWith("HTTP://") || url.toUpperCase().startsWith("HTTPS://") || url.startsWith("/"))) {
			return new URLKey("/" + url);
		} else {
			return new URLKey(url);
		}
	}

	/**
	 * Creates a URL key for a type schema.
	 * 
	 * @param typeSchemaURL
	 *            The type schema URL.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>typeSchemaURL</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>typeSchemaURL</code> is the empty string
	 */
	public static URLKey createKeyForTypeSchema(String typeSchemaURL) {
		String url;

		if (null == typeSchemaURL) {
			throw new NullPointerException("Creating URL key for type schema: the type schema URL cannot be null.");
		}
		if (typeSchemaURL.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for type schema: the type schema URL cannot be empty.");
		}

		url = typeSchemaURL;

		// Only compiled JavaScript makes the URL server-relative; otherwise it is used exactly as
		// passed.
		if (GWT.isScript()) {
			return createServerURL(url);
		} else {
			return new URLKey(url);
		}
	}

	/**
	 * Creates a URL key for an SDATA ATOM feed query.
	 * 
	 * @param queryURL
	 *            The query URL without the <code>count</code> and
	 *            <code>start</code> arguments attached. These are specified by
	 *            each page/screen of the paged query results.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>queryURL</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>queryURL</code> is the empty string
	 */
	public static URLKey createKeyForSDATAQuery(String queryURL) {
		String url;

		if (null == queryURL) {
			throw new NullPointerException("Creating URL key for SDATA query: the query URL cannot be null.");
		}
		if (queryURL.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for SDATA query: the query URL cannot be empty.");
		}

		url = queryURL;

		if (GWT.isScript()) {
			return createServerURL(url);
		} else {
			return new URLKey(url);
		}
	}

	/**
	 * Creates a URL key for an SDATA service operation.
	 * 
	 * @param invocationURL
	 *            The URL to invoke an SDATA service operation.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>invocationURL</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>invocationURL</code> is the empty string
	 */
	public static URLKey createKeyForSDataService(String invocationURL) {
		// Passing "" means no tracking argument is appended.
		return createKeyForSDataService(invocationURL, "");
	}

	/**
	 * Creates a URL key for an SDATA service operation.
	 * 
	 * @param invocationURL
	 *            The URL to invoke an SDATA service operation.
	 * @param trackingID
	 *            An ID to use to track the status of an asynchronous operation.
	 *            Expected to be <code>null</code> for synchronous requests.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>invocationURL</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>invocationURL</code> is the empty string
	 */
	public static URLKey createKeyForSDataService(String invocationURL, String trackingID) {
		String url;

		if (null == invocationURL) {
			throw new NullPointerException("Creating URL key for SDATA service operation: the invocation URL cannot be null.");
		}
		if (invocationURL.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for SDATA service operation: the invocation URL cannot be empty.");
		}

		url = invocationURL;

		// This is applied before the tracking ID is appended, so the '/' prefix goes in front of
		// the whole URL.
		if (GWT.isScript()) {
			url = createServerURL(url).toString();
		}

		// A null or empty tracking ID leaves the URL unchanged. For example, "/svc?x=1" with ID
		// "7" gives "/svc?x=1&trackingID=7", and "/svc" gives "/svc?trackingID=7".
		if ((null != trackingID) && (!trackingID.isEmpty())) {
			// Does the URL already carry a query part?
			boolean hasQuery = (url.indexOf("?") > 0);

			// If an argument exists, add the tracking ID in parallel with it as
			// a new argument
			url += (hasQuery ? "&" : "?");

			// Append the tracking ID as URL argument to the URL
			url += (TRACKING_ID_PARAM_NAME + "=" + trackingID);
		}

		return new URLKey(url);
	}

	/**
	 * Creates a URL key for tracking an in-progress SDATA operation.
	 * 
	 * @param progressTrackingURL
	 *            The URL to use to return the status of a pending/in-progress
	 *            SDATA request operation. As the returned URL to a service
	 *            operation request may be relative and needs to be made
	 *            fully-qualified, this URL may need to be massage for that. This
	 *            URL key wrapper type assumes that the URL is passed-in after
	 *            having been made fully-qualified and server-based (if need be).
	 *            Note however that a wrapper method, named
	 *            <code>createKeyForSDATAQuery</code>, accepts whatever URL is
	 *            passed-in and massages it to be server-based as well.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>progressTrackingURL</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>progressTrackingURL</code> is the empty string
	 */
	public static URLKey createKeyForSDataServiceProgress(String progressTrackingURL) {
		if (null == progressTrackingURL) {
			throw new NullPointerException("Creating URL key for tracking an in-progress SDATA service operation: the progress tracking URL cannot be null.");
		}
		if (progressTrackingURL.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for tracking an in-progress SDATA service operation: the progress tracking URL cannot be empty.");
		}

		// The URL is used as is, in every mode, without server prefixing.
		return new URLKey(progressTrackingURL);
	}

	/**
	 * Creates a URL key for retrieving a Help topic.
	 * 
	 * @param webHelpPath
	 *            The path URL to the WebHelp toolset.
	 * @param helpTopicID
	 *            The URL-relative ID of the Help topic to retrieve.
	 * @return The new URL key.
	 * @throws NullPointerException
	 *             If <code>webHelpPath</code> or <code>helpTopicID</code> is
	 *             <code>null</code>
	 * @throws IllegalArgumentException
	 *             If <code>webHelpPath</code> or <code>helpTopicID</code> is
	 *             the empty string
	 */
	public static URLKey createKeyForHelp(String webHelpPath, String helpTopicID) {
		String url;

		if (null == webHelpPath) {
			throw new NullPointerException("Creating URL key for Help: the webHelpPath cannot be null.");
		}
		if (webHelpPath.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for Help: the webHelpPath cannot be empty.");
		}
		if (null == helpTopicID) {
			throw new NullPointerException("Creating URL key for Help: the helpTopicID cannot be null.");
		}
		if (helpTopicID.isEmpty()) {
			throw new IllegalArgumentException("Creating URL key for Help: the helpTopicID cannot be empty.");
		}

		// Ensure that the root help URL ends with '/'
		url = webHelpPath;
		// For example, "help" and "/topic.htm" give "help/topic.htm". Only one leading '/' is
		// stripped from the topic, so "//t" still leaves "help//t".
		if (!url.endsWith("/")) {
			url = url.concat("/");
		}

		// If the help topic ID starts with '/' then remove it
		String topic = helpTopicID;
		if (topic.startsWith("/")) {
			topic = topic.substring(1, topic.length());
		}

		// Ok, now associate the help URL with the help topic ID
		url = url.concat(topic);

		return new URLKey(url);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return urlKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This depends only on urlKey, as equals does, so equal keys always hash alike. The result
		// is 31 + urlKey.hashCode().
		result = prime * result + ((urlKey == null) ? 0 : urlKey.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		URLKey other = (URLKey) obj;
		if (urlKey == null) {
			if (other.urlKey != null) {
				return false;
			}
		} else if (!urlKey.equals(other.urlKey)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(URLKey o) {
		// This is a case-sensitive, lexicographic order on the key string. A null argument throws
		// NullPointerException.
		return urlKey.compareTo(o.urlKey);
	}

}
