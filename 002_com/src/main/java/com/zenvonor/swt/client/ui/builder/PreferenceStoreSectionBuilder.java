package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DataSourcesDefinitionParser;
import com.zenvonor.swt.client.sdata.DefaultConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DefaultDataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.ui.communication.PreferenceStoreSchemaRequestDispatcherProxy;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asynchronous builder for the preference stores section. Each 'preferenceStore' child is
 * rewritten in place into a datasource element. Its type schemas are requested through the
 * preference store dispatcher proxy. When they are built, the elements are parsed into the
 * preference stores and connections definitions on the UI definition. The outcome reaches the
 * caller only through the callback's onDone or onError.
 */
public class PreferenceStoreSectionBuilder implements UIDefSectionBuilder {
	// Constants used when building the preference stores section of the UI definition
	/**
	 * The type of data source for a preference store.
	 */
	private static final String PREFSTORE_TYPE_ATTRIB = "swtdata:DefaultDataSource";
	
	/**
	 * The ID of the connection for a preference store.
	 */
	private static final String PREFSTORE_CONID_ATTRIB = "connection";
	/**
	 * The tag name of the 'sdataInfo' element that is looked up in 'preferenceStore' elements.
	 */
	private static final String PREFSTORE_SDATAINFO_ATTRIB = "sdataInfo";
	/**
	 * The resource name for a preference store.
	 */
	private static final String PREFSTORE_RESOURCE_ATTRIB = "PreferenceStore";
	/**
	 * The name of the contract in the SDATA URL for a preference store.
	 */
	private static final String PREFSTORE_CONTRACT_ATTRIB = "contract";
	/**
	 * The name of the application in an SDATA URL for a preference store.
	 */
	private static final String PREFSTORE_APP_ATTRIB = "swtService";
	/**
	 * The SData path for use in a preference store SData URL.
	 */
	private static final String PREFSTORE_SDATA_PATH_ATTRIB = "SDataServlet";
	
	/**
	 * An external data definition cache that the builder uses to update cached datasource definitions.
	 */
	final ExternalDataDefinitionCache cache;

	/**
	 * Constructs a new instance of <code>PreferenceStoreSectionBuilder</code>.
	 * @param cache An {@link ExternalDataDefinitionCache} that the builder uses to cache datasource definitions for later reuse.
	 */
	public PreferenceStoreSectionBuilder(ExternalDataDefinitionCache cache) {
		// The same cache is handed to TypeSchemasBuilder and to DataSourcesDefinitionParser, so
		// both see the schema definitions built here.
		this.cache = cache;
	}
	
	/**
	 * Every failure path goes through reportError, which calls the callback's onError. Only a null
	 * root also puts a message on the error stack. The error stack and callback are known to be
	 * non-null here because startBuild checks them.
	 */
	protected void startBuilding(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
		Element sectionRootElem = dataSourcesBuildStateInfo.getSectionRootElem();
		if (null == sectionRootElem) {
			ClientLogManager.info("PreferenceStores section builder failed because section root element was null.");
			dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
			reportError(dataSourcesBuildStateInfo);
			return;
		}
		
		if (null == dataSourcesBuildStateInfo.getUIDefinition()) {
			ClientLogManager.info("PreferenceStores section builder failed because UI definition was null.");
			reportError(dataSourcesBuildStateInfo);
			return;
		}
		
		SwtRequestDispatcher requestDispatcher = dataSourcesBuildStateInfo.getRequestDispatcher();
		if (null == requestDispatcher) {
			ClientLogManager.info("PreferenceStores section builder failed because request dispatcher was null.");
			reportError(dataSourcesBuildStateInfo);
			return;
		}
		
		// Get the 'preferenceStore' elements in the root, and process them into top level datasource elements
		List<Element> topInlineDSElems = dataSourcesBuildStateInfo.getTopInlineDSElems();
		// Children with any tag other than 'preferenceStore' are logged and skipped.
		List<Element> dsElems = ClientXMLUtils.getChildElements(sectionRootElem);
		for (Element dsElem : dsElems) {
			String tagName = dsElem.getTagName();
			if ((null == tagName) || (tagName.isEmpty())) {
				ClientLogManager.warning("PreferenceStores section builder ignored an element without a tag name.");
				continue;
			}
			
			if (tagName.equals("preferenceStore")) {
				// This must run before startTypeSchemasBuild, which looks for the 'sdataInfo'
				// child added here. Without it, each element would raise a ParseException. The
				// element is modified in place, so each element must pass through here only once;
				// a second pass appends another 'sdataInfo' child.
				addPreferenceStoreAttrsToElement(dsElem);
				topInlineDSElems.add(dsElem);
			} else {
				ClientLogManager.warning("PreferenceStores section builder ignored an unexpected '" + tagName + "' element.");
			}
		}
		
		// Build all type schemas referenced by the top inline datasource elements and the unprocessed DOMs
		startTypeSchemasBuild(dataSourcesBuildStateInfo);
	}
	
	/**
	 * Collects the type schema URL keys and applications for all 'preferenceStore' elements (stored in topInlineDSElems)
	 * and all top-level 'datasource' elements in the unprocessed DOMs, then starts building the type schemas.
	 * @param dataSourcesBuildStateInfo The structure that holds information about the preference stores section of the UI
	 * definition currently under construction.
	 */
	private void startTypeSchemasBuild(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
		// Keying by URLKey means an identical schema URL from several elements yields one map
		// entry, so it is requested once.
		Map<URLKey, String> typeSchemaURLKeysToApps = new HashMap<URLKey, String>();
		for (Element topInlineDSElem : dataSourcesBuildStateInfo.getTopInlineDSElems()) {
			// Any exception from one element, including the ParseException below, is logged, put
			// on the error stack and reported through reportError. The build then stops without
			// processing the remaining elements.
			try {
				Element sdataInfoElem = ClientXMLUtils.getFirstChildElementByTagName(topInlineDSElem, 
																					      PREFSTORE_SDATAINFO_ATTRIB);
				if (null == sdataInfoElem) {
					throw new ParseException("PreferenceStore section builder got a top-level inline datasource element " +
							                 "with no 'sdataInfo' section.");
				}
				
				DefaultSDataInfo sdataInfo = DefaultSDataInfo.createFromElement(null, sdataInfoElem);
				parseSchemasFromElement(sdataInfo, sdataInfoElem, typeSchemaURLKeysToApps);
			} catch (Exception exc) {
				// Note information about the error
				ClientLogManager.info(exc.getMessage());
				dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
				reportError(dataSourcesBuildStateInfo);
				return;
			}
		}

		// Loop through all unprocessed DOMs, extracting type schema information from each of their top-level 'datasource' elements
		for (Document unprocessedDOM : dataSourcesBuildStateInfo.getUnprocessedDOMs().values()) {
			Element dsElement = unprocessedDOM.getDocumentElement();
			
			// Get all 'datasource' elements at the top level of the document
			List<Element> dsTopLevelElements = ClientXMLUtils.getChildElementsByTagName(dsElement, "datasource");
			for (Element topInlineDSElem : dsTopLevelElements) {
				try {
					// Top-level 'datasource' elements of unprocessed documents are parsed with no
					// parent info.
					parseSchemasFromElement(null, topInlineDSElem, typeSchemaURLKeysToApps);
				} catch (Exception exc) {
					// Note information about the error
					ClientLogManager.info(exc.getMessage());
					dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
					reportError(dataSourcesBuildStateInfo);
					return;
				}
			}
		}
		
		// Type schemas are requested through a preference store specific request dispatcher proxy
		TypeSchemasBuilder typeSchemasBuilder = new TypeSchemasBuilder(cache);
		// The proxy wraps the dispatcher given to startBuild; type schema requests go through it
		// rather than directly.
		SwtRequestDispatcher prefStoreRequestDispatcher = new PreferenceStoreSchemaRequestDispatcherProxy(dataSourcesBuildStateInfo.getRequestDispatcher());
		typeSchemasBuilder.startBuild(typeSchemaURLKeysToApps, 
										  prefStoreRequestDispatcher, 
									 	  dataSourcesBuildStateInfo.getErrorStack(), 
										  new PSSectionTypeSchemasBuilderCallback(dataSourcesBuildStateInfo));
	}
	
	/**
	 * Adds the required attributes/elements to the <code>preferenceStoreElement</code>, to allow it to be built in combination with the other data sources.
	 * @param preferenceStoreElement The element from the 'preferenceStores' section (in the UI definition XML) that represents the preference store description.
	 */
	private static void addPreferenceStoreAttrsToElement(Element preferenceStoreElement) {
		// Transform the preference store element into a datasource XML element
		preferenceStoreElement.setAttribute("type", PREFSTORE_TYPE_ATTRIB);
		
		// The element is created from the preference store element's own document so it can be
		// appended to it. The connectionID "connection" matches the only connection registered in
		// onDone and processTopInlineDSElems. Both resource and resourceKind are set to
		// "PreferenceStore".
		Element sdataInfoElem = preferenceStoreElement.getOwnerDocument().createElement("sdataInfo");
		sdataInfoElem.setAttribute("connectionID", PREFSTORE_CONID_ATTRIB);
		sdataInfoElem.setAttribute("resource", PREFSTORE_RESOURCE_ATTRIB);
		sdataInfoElem.setAttribute("resourceKind", PREFSTORE_RESOURCE_ATTRIB);
		
		preferenceStoreElement.appendChild(sdataInfoElem);
	}
	
	/**
	 * Given a data source element and a parent {@link DefaultSDataInfo}, parse the element with the info, and put the
	 * key for its type schema URL and the application into the supplied map.
	 * @param parentInfo The <code>DefaultSDataInfo</code> that represents the parent of the type schema.
	 * @param dsElement The <code>Element</code> whose type schema should be added to the map.
	 * @param typeSchemaURLKeysToApps The map to which the type schema URL key and application should be added.
	 */
	private void parseSchemasFromElement(DefaultSDataInfo parentInfo, Element dsElement, Map<URLKey, String> typeSchemaURLKeysToApps) {
		DefaultSDataInfo sdataInfo = DefaultSDataInfo.createFromElement(parentInfo, dsElement);
		
		// Put identifying information into the URL key for the current type schema
		ConnectionInfo connection = new DefaultConnectionInfo(PreferenceStoreSectionBuilder.PREFSTORE_SDATA_PATH_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_APP_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_CONTRACT_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_CONID_ATTRIB);
		String typeSchemaURL = sdataInfo.getSchemaURL(connection);
		String typeSchemaApp = connection.getApplication();
		// Add the map entry for the current type schema, so it can be built
		typeSchemaURLKeysToApps.put(URLKey.createKeyForTypeSchema(typeSchemaURL), typeSchemaApp);	
	}
	
	@Override
	public void startBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher,
							   SwtErrorStack errorStack, UIDefSectionBuilderCallback callback) {
		// With no error stack or no callback there is nowhere to report a failure, so these throw.
		// Null root, UI definition or dispatcher are instead reported through the callback.
		if (null == errorStack) {
			throw new IllegalStateException("UI definition section builder (for PreferenceStores section) cannot have a null error stack");
		}
		
		if (null == callback) {
			throw new IllegalStateException("UI definition section builder callback (for PreferenceStores section) cannot be null");
		}
		
		DataSourcesBuildStateInfo dataSourcesBuildStateInfo = 
			new DataSourcesBuildStateInfo(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
		startBuilding(dataSourcesBuildStateInfo);
	}
	
	/**
	 * This calls onError on the caller's callback. It can be reached from several places in
	 * startBuilding and startTypeSchemasBuild.
	 */
	private void reportError(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
		ClientLogManager.severe("Datasources section builder got error when building the PreferenceStores section the UI definition.");
		dataSourcesBuildStateInfo.getCallback().onError();
	}
	
	/**
	 * A callback for when type schemas have been built, so that the preference store section can complete building its UI definition
	 * section.
	 */
	private class PSSectionTypeSchemasBuilderCallback implements TypeSchemasBuilderCallback  {
		/**
		 * The structure that holds information about the preference stores section of the UI definition currently under construction.
		 */
		private final DataSourcesBuildStateInfo dataSourcesBuildStateInfo;
		
		/**
		 * Whether or not the type schemas callback has handled a result (either success, or error). This is done to prevent further action from being
		 * taken after the first result callback is received. Initially <code>false</code> because no result has been received.
		 */
		private boolean handledCallback;
		
		/**
		 * Constructs a new instance of <code>PSSectionTypeSchemasBuilderCallback</code>.
		 * @param dataSourcesBuildStateInfo The structure that holds information about the preference stores section of the UI definition currently 
		 * under construction.
		 */
		public PSSectionTypeSchemasBuilderCallback(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
			this.dataSourcesBuildStateInfo = dataSourcesBuildStateInfo;
			handledCallback = false;
		}
		
		/**
		 * Runs once the type schemas are built. It sets the preference stores and connections
		 * definitions and then reports done. If parsing fails, it reports an error and leaves both
		 * definitions unset.
		 */
		@Override
		public void onDone() {
			// Only the first of onDone or onError acts; any later result callback is ignored.
			if (handledCallback) { return; }
			handledCallback = true;
			
			boolean succeeded = false;
			// Process all inline datasource elements by parsing them to a DataSourcesDefinition, and adding its infos to the combined datasource
			//  infos needed in the UI definition
			succeeded = processTopInlineDSElems();
			if (!succeeded) { 
				reportError(dataSourcesBuildStateInfo);
				return; 
			}
			
			// Combine all processed datasource information objects into a single datasource definition object, one that's ready to be set in the UI definition
			DataSourcesDefinition combinedDataSourcesDefinition = 
				new DefaultDataSourcesDefinition(dataSourcesBuildStateInfo.getAllDataSourceInfos(),
												     dataSourcesBuildStateInfo.getTopDataSourceInfos());
			// Set the datasources definition for the completed PreferenceStores section definition
			dataSourcesBuildStateInfo.getUIDefinition().setPreferenceStoresDefinition(combinedDataSourcesDefinition);

			// Construct and set the connections definition for the completed PreferenceStores section
			Map<String, ConnectionInfo> conInfos = new HashMap<String, ConnectionInfo>();
			// The connections definition has exactly one entry, with ID "connection". This is the
			// ID written into every 'sdataInfo' by addPreferenceStoreAttrsToElement.
			conInfos.put(PreferenceStoreSectionBuilder.PREFSTORE_CONID_ATTRIB, 
						new DefaultConnectionInfo(PreferenceStoreSectionBuilder.PREFSTORE_SDATA_PATH_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_APP_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_CONTRACT_ATTRIB, 
																  PreferenceStoreSectionBuilder.PREFSTORE_CONID_ATTRIB));
			ConnectionsDefinition combinedConnectionsDefinition = new DefaultConnectionsDefinition(conInfos);
			dataSourcesBuildStateInfo.getUIDefinition().setPreferenceConnectionsDefinition(combinedConnectionsDefinition);
			
			// Done is reported only after both definitions have been set on the UI definition.
			reportDone(dataSourcesBuildStateInfo);
		}

		private boolean processTopInlineDSElems() {
			ClientLogManager.info("PreferenceStores section builder is processing inline datasource elements.");
			
			try {
				Map<String, ConnectionInfo> conInfos = new HashMap<String, ConnectionInfo>();
				// The parser gets the same single "connection" entry so that the connectionID on
				// each rewritten element resolves.
				conInfos.put(PreferenceStoreSectionBuilder.PREFSTORE_CONID_ATTRIB, 
							new DefaultConnectionInfo(PreferenceStoreSectionBuilder.PREFSTORE_SDATA_PATH_ATTRIB, 
																	  PreferenceStoreSectionBuilder.PREFSTORE_APP_ATTRIB, 
																	  PreferenceStoreSectionBuilder.PREFSTORE_CONTRACT_ATTRIB, 
																	  PreferenceStoreSectionBuilder.PREFSTORE_CONID_ATTRIB));
				DataSourcesDefinition inlineDSDefinition = 
					DataSourcesDefinitionParser.parse(dataSourcesBuildStateInfo.getTopInlineDSElems(), PreferenceStoreSectionBuilder.this.cache, conInfos);
				boolean areInfosAdded = addDSDefToCombinedDSInfos(dataSourcesBuildStateInfo, inlineDSDefinition);
				if (areInfosAdded) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				ClientLogManager.info("PreferenceStores section builder got an error while parsing inline datasource elements into a PreferenceStores definition." +
									  "  Error: '" + e.getMessage() + "'.");
				dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.PARSING_PS_ERROR.getValue());
				return false;
			}
		}
		
		@Override
		public void onError() {
			if (handledCallback) { return; }
			handledCallback = true;
			reportError(dataSourcesBuildStateInfo);	
		}
	}
	
	private void reportDone(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
		ClientLogManager.info("PreferenceStores section builder finished building the PreferenceStores section of the UI definition.");
		dataSourcesBuildStateInfo.getCallback().onDone();
	}
	
	/**
	 * Given a <code>DataSourcesDefinition</code> constructed from parsing preference store elements, add 
	 * the {@link DataSourceInfo}'s in the definition to the current definition's master collection of {@link DataSourceInfo}'s.  
	 * Note that in addition to adding the  {@link DataSourceInfo}'s, this method adds its top-level {@link DataSourceInfo}'s to 
	 * the current definition's master collection of top-level {@link DataSourceInfo}'s.
	 * @param dataSourcesBuildStateInfo The structure that holds information about the preference stores section of the UI definition currently under construction.
	 * @param dsDefinition The {@link  DataSourcesDefinition} whose {@link DataSourceInfo}'s should be added to the current {@link  DataSourcesDefinition}.
	 * @return True if the adding was successful, and false otherwise.
	 */
	private boolean addDSDefToCombinedDSInfos(DataSourcesBuildStateInfo dataSourcesBuildStateInfo,
											  DataSourcesDefinition dsDefinition) {
		// A null definition returns false without adding to the error stack. The other failures
		// below do add an error.
		if (null == dsDefinition) {
			ClientLogManager.info("PreferenceStores section builder got a null PreferenceStores definition when trying to add its information to the UI definition's combined PreferenceStores definition.");
			return false;
		}
		
		Map<String, DataSourceInfo> dsDefAllDataSourceInfos = dsDefinition.getAllDataSourceInfos();
		if (null == dsDefAllDataSourceInfos) {
			ClientLogManager.info("PreferenceStores section builder got a null all-level datasource information map from a PreferenceStores definition.");
			dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
			return false;
		}
		
		Map<String, DataSourceInfo> dsDefTopDataSourceInfos = dsDefinition.getTopDataSourceInfos();
		if (null == dsDefTopDataSourceInfos) {
			ClientLogManager.info("PreferenceStores section builder got a null top-level datasource information map from a PreferenceStores definition.");
			dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
			return false;
		}
		
		// Add the current definition's DataSourceInfo's to the  DataSourcesDefinition's accumulated DataSourceInfo's
		Map<String, DataSourceInfo> combinedAllDataSourceInfos = dataSourcesBuildStateInfo.getAllDataSourceInfos();
		for (Map.Entry<String, DataSourceInfo> dsInfoEntry : dsDefAllDataSourceInfos.entrySet()) {
			String id = dsInfoEntry.getKey();
			if ((null == id) || (id.isEmpty())) {
				ClientLogManager.info("PreferenceStores section builder got a null or empty datasource ID from a PreferenceStores definition.");
				dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
				return false;
			}
			// Datasource IDs must be unique across the combined map. A repeat fails the build, but
			// entries copied before the failing one stay in the combined map.
			if (combinedAllDataSourceInfos.containsKey(id)) {
				ClientLogManager.info("PreferenceStores section builder failed because more than one datasource information object for the UI definition's " +
									  "combined PreferenceStores definition had datasource ID '" + id + "'.");
				dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
				return false;
			}

			DataSourceInfo dsInfo = dsInfoEntry.getValue();
			if (null == dsInfo) {
				ClientLogManager.info("PreferenceStores section builder got a null datasource information object from a PreferenceStores definition.");
				dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_PS_ERROR.getValue());
				return false;
			}
			combinedAllDataSourceInfos.put(id, dsInfo);
		}
		
		// Add the current definition's top-level DataSourceInfo's to the  definition's accumulated top-level DataSourceInfo's
		Map<String, DataSourceInfo> combinedTopDataSourceInfos = dataSourcesBuildStateInfo.getTopDataSourceInfos();
		// Top-level infos are merged without a duplicate check. A repeated ID replaces the earlier
		// entry.
		combinedTopDataSourceInfos.putAll(dsDefTopDataSourceInfos);
		
		return true;
	}
}
