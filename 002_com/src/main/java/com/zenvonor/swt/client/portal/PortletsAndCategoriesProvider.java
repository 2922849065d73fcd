package com.zenvonor.swt.client.portal;

import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackImpl;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataUtilities;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.DefaultDownloadRequestBuilder;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to lists of portlet categories and portlets. Essentially
 * provides a request for portlets and categories while also fielding the
 * response.
 * 
 */
public final class PortletsAndCategoriesProvider {
	/**
	 * The last path segment of the query URL.
	 */
	private static final String PORTLETS_AND_CATEGORIES_KIND = "PortletsAndCategories";
	private static final String SWTSERVICES_APP = "swtService";

	// Perform downloads with this
	private SwtRequestDispatcher requestDispatcher;

	// Broadcast onPortletsAndCategoriesDataReady or
	// onPortletsAndCategoriesDataError to these
	private final List<PortletsAndCategoriesDataListener> listeners = new ArrayList<PortletsAndCategoriesDataListener>();

	// Tracks the errors we receive
	private final SwtErrorStack errorStack = new SwtErrorStackImpl();

	/**
	 * Created on first use by getInstance. There is no locking around the check-then-create.
	 */
	private static PortletsAndCategoriesProvider instance;

	/**
	 * Set only after the request has been handed to the dispatcher. If a precondition check
	 * throws, a later call can still try again.
	 */
	private boolean hasTriggeredDownload;

	private PortletsAndCategoriesProvider() {
		this.hasTriggeredDownload = false;
	}

	public static PortletsAndCategoriesProvider getInstance() {
		if (instance == null) {
			instance = new PortletsAndCategoriesProvider();
		}
		return instance;
	}

	/**
	 * Sets the request dispatcher to use in the download of the portlets and
	 * categories
	 * 
	 * @param requestDispatcher
	 * @throws NullPointerException
	 *             if requestDispatcher is <code>null</code>
	 */
	public void setRequestDispatcher(SwtRequestDispatcher requestDispatcher) {
		if (requestDispatcher == null) {
			throw new NullPointerException("The requestDispatcher is null");
		}
		this.requestDispatcher = requestDispatcher;
	}

	/**
	 * Adds the given PortletsAndCategoriesDataListener.
	 * 
	 * @param listener
	 */
	public void addDataListener(PortletsAndCategoriesDataListener listener) {
		// There is no null check and no duplicate check. A listener added twice is notified twice.
		// The provider does not keep the data, so a listener added after the response arrives
		// never receives it.
		listeners.add(listener);
	}

	/**
	 * Only the first request shall be downloaded
	 * 
	 * @throws IllegalStateException
	 *             if setRequestDispatcher was not called first
	 * @throws IllegalStateException
	 *             if ApplicationParameters.getSwtServicesDataset() does not
	 *             return a valid dataset
	 */
	public void downloadData() {
		// Later calls return silently even if the first request failed, so a failed download is
		// never retried through this method.
		if (hasTriggeredDownload) {
			// This consumer has already released its first query to the server,
			// so coming here again would
			// produce a duplicate query.
			return;
		}

		// Throw an exception if not call set requestDispatcher at first
		if (requestDispatcher == null) {
			throw new IllegalStateException("The requestDispatcher is not set yet");
		}

		// Determine the dataset for the portlets and categories query
		String dataset = ApplicationParameters.getSwtServicesDataset();
		if (null == dataset || dataset.isEmpty()) {
			throw new IllegalStateException(
					"Cannot download portlet and category information because the SWT services dataset is not set.");
		}

		// With dataset "demo" the path is
		// "SDataServlet/sdata/swtService/contract/demo/PortletsAndCategories".
		URLKey urlKey = URLKey.createKeyForSDATAQuery("SDataServlet/sdata/"
				+ SWTSERVICES_APP + "/contract/" + dataset + "/" + PORTLETS_AND_CATEGORIES_KIND);

		DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
		requestBuilder.setApplication(SWTSERVICES_APP);
		requestBuilder.setURL(urlKey.toString());

		// Submit our request
		requestDispatcher.requestXML(requestBuilder.getRequest(), new PortletsAndCategoriesResponseHandler());
		hasTriggeredDownload = true;
	}

	/**
	 * The response handler to receive the {@link SwtXmlResponse} for portlets
	 * and categories
	 * 
	 */
	private class PortletsAndCategoriesResponseHandler implements SwtXmlResponseHandler {

		private static final String CATEGORIES_TAG = "categories";
		private static final String CATEGORY_TAG = "category";
		private static final String PORTLETS_TAG = "portlets";
		private static final String PORTLET_TAG = "portlet";

		/**
		 * Handles an error downloading the portlets and categories. Builds a
		 * default request-failed diagnosis and calls
		 * {@link #onDownloadError(DataRequestEvent, int)}.
		 * 
		 * @see com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler#onError(com.zenvonor.swt.client.ui.communication.SwtHttpRequest,
		 *      java.lang.Throwable)
		 */
		public void onError(SwtHttpRequest request, Throwable exc) {
			// Status 0 marks a failure with no HTTP status. It is used both for transport errors
			// and for failures while parsing a response.
			onDownloadError(new DataRequestEvent(
					PortletsAndCategoriesProvider.this, new DefaultSDataDiagnosisList(SDataUtilities
							.getDefaultRequestFailedDiagnosis(exc))), 0);
		}

		/**
		 * Notifies the <code>PortletsAndCategoriesProvider</code> of the
		 * response. We extract the portlets and categories from the response
		 * and notify listeners via <code>onDataReady</code>. If the response
		 * status code indicates a failure, notifies the provider via
		 * <code>onDownloadError</code> with appropriate SData diagnosis/errors
		 * as the failure reason.
		 * 
		 * @see SwtXmlResponseHandler#onResponseReceived(SwtHttpRequest,
		 *      SwtXmlResponse)
		 */
		public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response) {
			try {

				// Check to see if the query was not successful

				if (200 != response.getStatusCode()) {

					DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();
					List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse(response.getPayload());

					onDownloadError(
							new DataRequestEvent(PortletsAndCategoriesProvider.this, new DefaultSDataDiagnosisList(
									diagnoses)), response.getStatusCode());
					return;
				}

				// We get the portlet categories and portlets we need.

				Element rootElem = PortletsAndCategoriesExtractor.extractPortletsAndCategoriesRoot(response);

				Map<String, RawPortletCategoryInfo> rawCategoryInfos = createRawCategoryInfos(rootElem);

				List<PortletInfo> portletInfos = createPortletInfos(rootElem);

				// A failure while publishing the data is only logged. This keeps listeners that
				// were already told the data is ready from also receiving an error.
				try {
					onDataReady(rawCategoryInfos, portletInfos);
				} catch (Exception e) {
					ClientLogManager
							.warning("Portlets and Categories onDataReady handling failed. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e);
					// do nothing more
				}

			} catch (Exception e) {
				onDownloadError(new DataRequestEvent(PortletsAndCategoriesProvider.this, new DefaultSDataDiagnosisList(
						SDataUtilities.getDefaultRequestFailedDiagnosis(e))), 0);
			}
		}

		private Map<String, RawPortletCategoryInfo> createRawCategoryInfos(Element rootElem) {

			// Only the first 'categories' child is read. Any later 'categories' elements are
			// ignored.
			Element categoriesElem = ClientXMLUtils.getFirstChildElementByTagName(rootElem, CATEGORIES_TAG);
			if (null == categoriesElem) {
				// This information is missing, but this may be ok.
				return Collections.emptyMap();
			}

			Map<String, RawPortletCategoryInfo> rawCategoryInfos = new LinkedHashMap<String, RawPortletCategoryInfo>();

			// Under DOM rules getElementsByTagName matches descendants at any depth, not just
			// direct children. Nested 'category' elements are collected too.
			NodeList categoryNodes = categoriesElem.getElementsByTagName(CATEGORY_TAG);
			int categoryCount = categoryNodes.getLength();
			for (int i = 0; i < categoryCount; ++i) {
				Node categoryNode = categoryNodes.item(i);

				if (null != categoryNode && categoryNode instanceof Element) {

					RawPortletCategoryInfo rawCategoryInfo = new RawPortletCategoryInfo(((Element) categoryNode));
					String categoryID = rawCategoryInfo.getId();

					// Categories with a missing or empty ID are skipped. For a duplicate ID the
					// first occurrence is kept, and the LinkedHashMap keeps document order.
					if (null != categoryID && !categoryID.isEmpty()) {

						// Handle duplicate category ID's by ignoring/warning of
						// redundant entries.

						if (rawCategoryInfos.containsKey(categoryID)) {
							ClientLogManager
									.warning("Ignored a duplicate portlet category with ID '" + categoryID + "'."); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							rawCategoryInfos.put(categoryID, rawCategoryInfo);
						}

					} else {
						ClientLogManager.warning("Ignored a portlet category that did not have an ID."); //$NON-NLS-1$
					}
				} else {
					ClientLogManager.warning("Ignored a category node that was null or not an element."); //$NON-NLS-1$
				}
			}

			return Collections.unmodifiableMap(rawCategoryInfos);
		}

		private List<PortletInfo> createPortletInfos(Element rootElem) {

			Element portletsElem = ClientXMLUtils.getFirstChildElementByTagName(rootElem, PORTLETS_TAG);
			if (null == portletsElem) {
				// This information is missing, but this may be ok.
				return Collections.emptyList();
			}

			List<PortletInfo> portletInfos = new ArrayList<PortletInfo>();

			// Unlike categories, portlets are not deduplicated and are not checked for an ID.
			NodeList portletNodes = portletsElem.getElementsByTagName(PORTLET_TAG);
			int portletCount = portletNodes.getLength();
			for (int i = 0; i < portletCount; ++i) {
				Node portletNode = portletNodes.item(i);

				if (null != portletNode && portletNode instanceof Element) {
					portletInfos.add(new PortletInfo((Element) portletNode));
				} else {
					ClientLogManager.warning("Ignored a portlet node that was null or not an element."); //$NON-NLS-1$
				}
			}

			return Collections.unmodifiableList(portletInfos);
		}

	}

	/**
	 * Notify the listeners of the given data.
	 * 
	 * @param rawCategoryInfos
	 *            the category information that was downloaded
	 * @param portletInfos
	 *            the portlet information that was downloaded
	 */
	private void onDataReady(Map<String, RawPortletCategoryInfo> rawCategoryInfos, List<PortletInfo> portletInfos) {

		// One event instance is shared by all listeners.
		PortletsAndCategoriesDataReadyEvent pcDataReadyEvent = new PortletsAndCategoriesDataReadyEvent(
				rawCategoryInfos, portletInfos);

		// Listeners must not be added while notification is running. Changing the ArrayList during
		// this loop makes the iterator throw outside the per-listener catch.
		for (PortletsAndCategoriesDataListener listener : listeners) {
			try {
				listener.onPortletsAndCategoriesDataReady(pcDataReadyEvent);
			} catch (Exception e) {
				// Catch and eat exceptions so that an insufficient listener
				// doesn't break other listeners.
				ClientLogManager
						.warning("The PortletsAndCategoriesDataListener failed to handle the onPortletsAndCategoriesDataReady notification. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Publishes an error with the given reason by notifying listeners via
	 * {@link PortletsAndCategoriesDataListener#onPortletsAndCategoriesDataError(DataRequestEvent, int)}
	 * .
	 * 
	 * @param event
	 *            contains the error that was encountered and describes the
	 *            reason for the failure
	 * @param statusCode
	 *            the status code of the failure
	 */
	private void onDownloadError(DataRequestEvent event, int statusCode) {
		// Create errors from our errorDiagnoses and add them to our stack. All
		// errors we encounter are reportable events.
		ClientMiscUtils.addSDataErrorsToStackAndLog(errorStack, event.getDiagnoses());

		// Notify listeners of our error. Catch and log any listener exceptions.
		for (PortletsAndCategoriesDataListener listener : listeners) {
			try {
				// Errors are pushed onto errorStack and logged before any listener is notified.
				listener.onPortletsAndCategoriesDataError(event, statusCode);
			} catch (Exception e) {
				ClientLogManager.warning("The PortletsAndCategoriesDataListener failed to handle the onPortletsAndCategoriesDataError notification. Reason: " + ClientMiscUtils.getSafeExceptionMessage(e), null, e); //$NON-NLS-1$
			}
		}
	}

}
