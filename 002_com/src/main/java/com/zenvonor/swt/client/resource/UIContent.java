package com.zenvonor.swt.client.resource;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.EntityDataList;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataSource;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents UI content information for a particular data resource.  This
 * class has asynchronous methods to retrieve data from the server.
 *     
 */
public class UIContent {

	/**
	 * Name of version property.
	 */
	private static final String VERSION_PROPERTY = "version";

	/**
	 * Name of language code property.
	 */
	private static final String LANGUAGE_PROPERTY = "languageCode";

	/**
	 * Name of category property.
	 */
	private static final String CATEGORY_PROPERTY = "category";

	/**
	 * Name of ID property.
	 */
	private static final String ID_PROPERTY = "id";

	/**
	 * Name of status property.
	 */
	private static final String STATUS_PROPERTY = "status";

	/**
	 * Name of value property.
	 */
	private static final String VALUE_PROPERTY = "value";
	
	/**
	 * Default category used.
	 */
	private static final String DEFAULT_CATEGORY = "-";
	
	/**
	 * Name of the application.
	 */
	private static final String APPLICATION = "swtService";

	/**
	 * Contains common url's used for the SData request: <br/>
	 * 1. SDataServlet. <br/>
	 * 2. SData path.
	 */
	private static final String DALRILIA_SDATA_REQUEST_COMMON_URL = "SDataServlet/sdata/";

	/**
	 * Error stack used for displaying SData diagnostics.
	 */
	private final SwtErrorStack errorStack;

	/**
	 * DataSource which manages the getting, parsing, and storing of UIContents
	 * and their properties.
	 */
	private UIContentDataSource dsAllCategories;
	
	/**
	 * Minimal properties for data source.
	 */
	private Collection<String> minimalPropertiesForAllCategories;

	/**
	 * DataSource which manages the getting, parsing, and storing of UIContents
	 * and their properties.
	 */
	private UIContentDataSource dsByCategory;

	/**
	 * Minimal properties for data source.
	 */
	private Collection<String> minimalPropertiesForByCategory;

	/**
	 * The request dispatcher for the application.
	 */
	private final SwtRequestDispatcher requestDispatcher;

	/**
	 * The type information that describes all UI Contents.
	 */
	private static final TypeInfo uiContentsAllTypeInfo;

	/**
	 * The type information that describes UI Contents by a specific category.
	 */
	private static final TypeInfo uiContentsByTypeInfo;

	static {
		// One shared empty attribute map serves every type info built here.
		final Map<String, Object> emptyAttributesMap = Collections.emptyMap();

		// A single string type instance is reused for every property, since all UI content
		// properties are plain strings.
		final DefaultTypeInfo stringType = new DefaultTypeInfo(
				new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING), false, emptyAttributesMap);
		// LinkedHashMap keeps the properties in the order they are declared here.
		final LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
		propertyTypeInfos.put(VERSION_PROPERTY, stringType);
		propertyTypeInfos.put(LANGUAGE_PROPERTY, stringType);
		propertyTypeInfos.put(CATEGORY_PROPERTY, stringType);
		propertyTypeInfos.put(ID_PROPERTY, stringType);
		propertyTypeInfos.put(STATUS_PROPERTY, stringType);
		propertyTypeInfos.put(VALUE_PROPERTY, stringType);
		// Describes one UIContent row with version, languageCode, category, id, status and value.
		final TypeElementInfo uiDefinitionElemInfo = new ComplexTypeElementInfo(
				propertyTypeInfos, emptyAttributesMap, "");

		// The two type infos differ only in whether the header carries a category property. The
		// all-categories header has none, so each row supplies its own.
		uiContentsAllTypeInfo = formByTypeInfo(emptyAttributesMap, stringType, uiDefinitionElemInfo, false);
		uiContentsByTypeInfo = formByTypeInfo(emptyAttributesMap, stringType, uiDefinitionElemInfo, true);
	}
	
	/**
	 * Builds the header type: version, languageCode, an optional category, and then a "details"
	 * list of "UIContent" rows of the given element type.
	 */
	private static TypeInfo formByTypeInfo(final Map<String, Object> emptyAttributesMap,
			final DefaultTypeInfo stringType, final TypeElementInfo uiDefinitionElemInfo, boolean includeCategory) {
		final LinkedHashMap<String, TypeInfo> listOfDetails = new LinkedHashMap<String, TypeInfo>();
		listOfDetails.put("UIContent", new DefaultTypeInfo(uiDefinitionElemInfo, false, emptyAttributesMap));
		final TypeElementInfo listInfo = new ComplexTypeElementInfo(listOfDetails, emptyAttributesMap, null);

		final LinkedHashMap<String, TypeInfo> headerTypeInfos = new LinkedHashMap<String, TypeInfo>();
		headerTypeInfos.put(VERSION_PROPERTY, stringType);
		headerTypeInfos.put(LANGUAGE_PROPERTY, stringType);
		if (includeCategory) {
			headerTypeInfos.put(CATEGORY_PROPERTY, stringType);
		}
		// The name "details" has to match the "details" property read in getEntities and the
		// "details/..." paths in the minimal property lists.
		headerTypeInfos.put("details", new DefaultTypeInfo(listInfo, true, emptyAttributesMap));

		final TypeElementInfo info = new ComplexTypeElementInfo( headerTypeInfos, emptyAttributesMap, "");
		return new DefaultTypeInfo(info, false, emptyAttributesMap);		
	}

	/**
	 * Initializes the parameters, which are required for this class.
	 * @param requestDispatcher The request dispatcher for the application.  It
	 *          must be unique per application.
	 * @param errorStack The error stack to use for this UIContent.
	 */
	public UIContent(
		final SwtRequestDispatcher requestDispatcher,
		final SwtErrorStack errorStack) {

		// Both dependencies are checked here so that a missing one fails at construction rather
		// than on the first request.
		if (null == requestDispatcher) {
			throw new IllegalArgumentException(
				"You must specify a value for the requestDispatcher parameter.");
		}
		if (null == errorStack) {
			throw new IllegalArgumentException(
				"You must specify a value for the errorStack parameter.");
		}

		this.requestDispatcher = requestDispatcher;
		this.errorStack = errorStack;
	}

	/**
	 * Asynchronously retrieves all ui content messages.
	 * @param version The version string from the server.
	 * @param language The language to retrieve messages in (e.g. en).
	 * @param category The category of the messages, or null for all categories.
	 * @param contentListener The listener for completion of the message
	 *     request.
	 */
	public void getMessages(
			final String version,
			final String language,
			final String category,
			final UIContentListener contentListener) {

		// The public entry point never mocks, so the mock arguments after the flag are ignored.
		getMessages(version, language, category, contentListener, false, true, null, 0);

	}

	/**
	 * Asynchronously retrieves all ui content messages, to test the code path
	 * without making the request.
	 * @param version The version string from the server.
	 * @param language The language to retrieve messages in (e.g. en).
	 * @param category The category of the messages, or null for all categories.
	 * @param contentListener The listener for completion of the message
	 *     request.
	 */
	void getMessages(
			final String version,
			final String language,
			final String category,
			final UIContentListener contentListener,
			final boolean mockSuccess,
			final DataRequestEvent mockEvent,
			final int mockStatus) {

		// The method is overloaded to keep the API of getMessages easy to use
		// for clients.
		getMessages(version, language, category, contentListener, true,
				mockSuccess, mockEvent, mockStatus);

	}

	/**
	 * Asynchronously retrieves all ui content messages.
	 * @param version The version string from the server.
	 * @param language The language to retrieve messages in (e.g. en).
	 * @param category The category of the messages, or null for all categories.
	 * @param contentListener The listener for completion of the message
	 *     request.
	 * @param mocking If true, will not make an actual request but
	 *     instead will use {@code mockSuccess} to determine which {@link
	 *     DataRequestCallback} will be called with {@code mockEvent} and
	 *     code {@code mockStatus}.
	 */
	private void getMessages(
			final String version,
			final String language,
			final String category,
			final UIContentListener contentListener,
			final boolean mocking,
			final boolean mockSuccess,
			final DataRequestEvent mockEvent,
			final int mockStatus) {

		// Category is not checked because null is allowed and means all categories.
		if (null == version) {
			throw new IllegalArgumentException(
				"You must specify a value for the version parameter.");
		}
		if (null == language) {
			throw new IllegalArgumentException(
				"You must specify a value for the language parameter.");
		}
		if (null == contentListener) {
			throw new IllegalArgumentException(
				"You must specify a value for the contentListener parameter.");
		}

		// Lower-casing the language makes "EN" and "en" produce the same data source key.
		final String languageValue = language.toLowerCase();
		// The callback is created before the branch so that the mock path and the real path share
		// the same result handling.
		final UIContentRequestCallback callback =
				new UIContentRequestCallback(contentListener, version, category);

		// The mock path invokes the callback synchronously and never creates a data source.
		if (mocking) {
			if (mockSuccess) {
				callback.onSuccess(mockEvent);
			}
			else {
				callback.onFailure(mockEvent, mockStatus);
			}
		}
		else { // actually making the call
			if (null == category) {
				// Each data source is created on first use and then reused by later calls on this
				// instance.
				if (dsAllCategories == null) {
					final URLKey urlKey = URLKey.createKeyForSDataService(
							DALRILIA_SDATA_REQUEST_COMMON_URL + APPLICATION +
							"/$system/-/UIContentsAllCategories");
					final String resourceKindURL = urlKey.toString();

					dsAllCategories = new UIContentDataSource(
							uiContentsAllTypeInfo, APPLICATION, resourceKindURL,
							requestDispatcher, errorStack);
					
					// only those that are needed
					minimalPropertiesForAllCategories = getMinimalAllProperties();
				}

				// For example, version "1.0" and language "EN" give the key "1.0;en".
				final String key = version + ";" + languageValue;
				// The selection is set before every moveTo, so only the minimal properties are
				// requested.
				dsAllCategories.setSelected(minimalPropertiesForAllCategories);
				dsAllCategories.moveTo(key, callback);
			}
			else {
				if (dsByCategory == null) {
					final URLKey urlKey = URLKey.createKeyForSDataService(DALRILIA_SDATA_REQUEST_COMMON_URL + APPLICATION + "/$system/-/UIContentsByCategory");
					final String resourceKindURL = urlKey.toString();

					dsByCategory = new UIContentDataSource(
							uiContentsByTypeInfo, APPLICATION, resourceKindURL,
							requestDispatcher, errorStack);

					// only those that are needed
					minimalPropertiesForByCategory = getMinimalByProperties();
				}

				// For example, version "1.0", language "EN" and category "common" give the key
				// "1.0;en;common".
				final String key = version + ";" + languageValue + ";" + category;
				dsByCategory.setSelected(minimalPropertiesForByCategory);
				dsByCategory.moveTo(key, callback);				
			}
		}
	}
	
	/**
	 * Includes details/category because, for all categories, onSuccess reads each row's category
	 * from the entity.
	 */
	private static Collection<String> getMinimalAllProperties() {
		Collection<String> result = new ArrayList<String>();

		result.add("details/category");
		result.add("details/id");
		result.add("details/value");

		return result;
	}

	/**
	 * Omits category because onSuccess uses the requested category instead.
	 */
	private static Collection<String> getMinimalByProperties() {
		Collection<String> result = new ArrayList<String>();

		result.add("details/id");
		result.add("details/value");

		return result;
	}
	
	/**
	 * Represents the UIContent data source.
	 * 
	 */
	private class UIContentDataSource extends DefaultDataSource {
		
		public UIContentDataSource(TypeInfo typeInfo, String application, String resourceKindUrl, SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack) {
			super(typeInfo, application, resourceKindUrl, requestDispatcher, errorStack);
		}

		/**
		 * Parses the SData payload using the transformer of the type information.
		 */
		@Override
		protected ResourceStateRepresentationModel parseSDataPayload(String sdataPayload) throws ParseException {
			// Catching Throwable means any transformer failure, including runtime errors, reaches
			// the caller as a ParseException that carries the payload.
			try {
				return getTypeInfo().getTransformer().parse(sdataPayload);
			}
			catch (Throwable exc) {
				throw new ParseException("Parsing error.  Exception: " + exc.getMessage() + " Payload: " + sdataPayload);
			}
		}
	}

	/**
	 * Handles the response of a UI content request.
	 *
	 */
	private class UIContentRequestCallback implements DataRequestCallback {

		/**
		 * The requested version.  It must not be null.
		 */
		private final String requestedVersion;

		/**
		 * The requested category,  It may be null.
		 */
		private final String requestedCategory;

		/**
		 * The event listener for the request.
		 */
		private final UIContentListener contentListener;

		/**
		 * Creates a new instance of this class.
		 * @param contentListener The listener for completion event for the
		 *          request.
		 * @param version The request version.  It must not be null.
		 * @param category The request category. It may be null.
		 */
		public UIContentRequestCallback(
			final UIContentListener contentListener,
			final String version,
			final String category) {

			this.contentListener = contentListener;
			this.requestedVersion = version;
			this.requestedCategory = category;
		}


		@Override
		public void onSuccess(final DataRequestEvent event) {
			final Map<String, String> messages = new HashMap<String, String>();

			// we want to use the currently requested category if none was supplied otherwise the returned one
			String category = requestedCategory;
			for (EntityData entity: getEntities(event)) {
				if (null == requestedCategory) {
					category = (String)entity.getProperty(CATEGORY_PROPERTY);
				}
				final String id = (String)entity.getProperty(ID_PROPERTY);
				final String value = (String)entity.getProperty(VALUE_PROPERTY);

				// Rows that lack an id or a value are skipped silently.
				if (null != id && null != value) {
					// if we've read it from the db as - then ensure that we set it back to null
					if (null != category && category.equals(DEFAULT_CATEGORY)) {
						category = null;
					}
					// If two rows map to the same text ID, the later row replaces the earlier one.
					messages.put(
							LanguageResources.constructTextID(requestedVersion, category, id),
							value
					);
				}
			}

			// Diagnoses can come back even on success. They are pushed only when at least one is
			// present.
			final List<SDataDiagnosis> diagnoses = event.getDiagnoses();
			if (null != diagnoses && !diagnoses.isEmpty()) {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
			}
			// Listener exceptions are logged and not rethrown, so they never propagate into the
			// request dispatch.
			try {
				contentListener.onUIContentSuccess(messages);
			}

			catch(final Exception exc) {
				ClientLogManager.warning(
					"The UIContentListener failed to handle the onSuccess "
					+ " notification. Reason: "
					+ ClientMiscUtils.getSafeExceptionMessage(exc),
					null, exc);
			}
		}

		private List<EntityData> getEntities(final DataRequestEvent event) {
			List<EntityData> entities;
			
			// A list response holds the rows directly. Otherwise the single header entity carries
			// them in its "details" property.
			if (event.isList()) {
				entities = event.getEntities();
			}
			else {
				final EntityData entity = event.getEntity();
				final EntityDataList list = (EntityDataList)entity.getProperty("details");
				entities = list.getEntityDatas(); 
			}
			
			return entities;
		}

		@Override
		public void onFailure(final DataRequestEvent event, final int statusCode) {

			// Unlike onSuccess, diagnoses are pushed here without first checking for null or
			// empty.
			errorStack.putSDataDiagnoses(event.getDiagnoses());

			try {
				contentListener.onUIContentFailure();
			}
			catch(final Exception exc) {
				ClientLogManager.warning(
					"The UIContentListener failed to handle the onFailure "
					+ " notification. Reason: "
					+ ClientMiscUtils.getSafeExceptionMessage(exc),
					null, exc);
			}
		}
	}
}
