/*
 * Builds the datasources section of a UI definition in several asynchronous stages, keeping
 * per-build state in a DataSourcesBuildStateInfo. startBuild registers the state and startBuilding
 * scans the section: it collects connection elements and inline datasource elements, merges
 * external definitions that are already in the shared cache, and requests downloads for the rest.
 * When the last download response arrives, startTypeSchemasBuild gathers connections and type
 * schema URLs and hands them to a TypeSchemasBuilder. Its callback parses and caches the remaining
 * external documents, merges the inline datasources and stores the combined datasources and
 * connections definitions on the UI definition. Every stage first checks that the build is still
 * in unfinishedBuilds, and reportDone/reportError remove it from that set, so at most one of
 * onDone/onError reaches the caller for each build.
 */
package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.ConnectionsDefinitionParser;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DataSourcesDefinitionParser;
import com.zenvonor.swt.client.sdata.DefaultConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DefaultDataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.DefaultServiceSDataInfo;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataSourcesSectionBuilder implements UIDefSectionBuilder 
{
    /**
     * Mutable state for one build, shared by the builder's stages, the download response handlers
     * and the type schemas callback; its collections are filled in place through the getters.
     */
    private static class DataSourcesBuildStateInfo extends AbstractUIDefSectionBuildStateInfo {
        //Gets smaller every time a download is finished, successfully or with error.
        private final Set<URLKey> remainingDownloads = new HashSet<URLKey>();
        /**
         * Top-level "datasource" elements written directly in the section; their schema URLs are
         * collected in startTypeSchemasBuild, but they are parsed into a definition only after the
         * type schemas build, in processTopInlineDSElems.
         */
        private final List<Element> topInlineDSElems = new ArrayList<Element>();
        /**
         * Connection elements from the section's own "connections" element and, later, from each
         * downloaded document that is still unprocessed; all of them are parsed together in
         * startTypeSchemasBuild.
         */
        private final List<Element> conElems = new ArrayList<Element>();
        /**
         * Downloaded external documents keyed by URL key; an entry is removed when a cached
         * definition for its key turns up, and the entries left are parsed in
         * processRemainingUnprocessedDOMs.
         */
        private final Map<URLKey, Document> unprocessedDOMs = new HashMap<URLKey, Document>();
        /**
         * Every datasource info of the build by ID, at any level; addDSDefToCombinedDSInfos
         * rejects an ID that is already present, so IDs must be unique across all external and
         * inline definitions.
         */
        private final Map<String, DataSourceInfo> allDataSourceInfos = new HashMap<String, DataSourceInfo>();
        /**
         * Top-level datasource infos only; these are merged with putAll and no duplicate check, so
         * an ID repeated here keeps the info merged last.
         */
        private final Map<String, DataSourceInfo> topDataSourceInfos = new HashMap<String, DataSourceInfo>();
        /**
         * Filled once in startTypeSchemasBuild; the parsers use it to resolve connection IDs, and
         * it becomes the UI definition's connections definition when the build succeeds.
         */
        private final Map<String, ConnectionInfo> connectionInfos = new HashMap<String, ConnectionInfo>();
        
        public DataSourcesBuildStateInfo(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack, UIDefSectionBuilderCallback callback) {
            super(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
        }

        public Set<URLKey> getRemainingDownloads() {
            return this.remainingDownloads;
        }

        public List<Element> getTopInlineDSElems() {
            return this.topInlineDSElems;
        }
        
        public List<Element> getConElems() {
            return this.conElems;
        }

        public Map<URLKey, Document> getUnprocessedDOMs() {
            return this.unprocessedDOMs;
        }

        public Map<String, DataSourceInfo> getAllDataSourceInfos() {
            return this.allDataSourceInfos;
        }

        public Map<String, DataSourceInfo> getTopDataSourceInfos() {
            return this.topDataSourceInfos;
        }

        public Map<String, ConnectionInfo> getConnectionInfos() {
            return this.connectionInfos;
        }
    }
    
    /**
     * Shared by every build run through this builder instance; it is read before downloading and
     * again after downloads and after the type schemas build, and written when an external
     * document is parsed.
     */
    private final ExternalDataDefinitionCache cache;
    /**
     * Builds still in progress; membership is the flag every asynchronous step checks, so once a
     * build is reported done or failed, late responses and callbacks for it do nothing.
     */
    private final Set<DataSourcesBuildStateInfo> unfinishedBuilds;

    public DataSourcesSectionBuilder(ExternalDataDefinitionCache cache) {
        this.cache = cache;
        this.unfinishedBuilds = new HashSet<DataSourcesBuildStateInfo>();
    }
    
    /**
     * A null error stack or callback is thrown at once, since reporting a failure needs both; the
     * other null arguments are handled in startBuilding through reportError.
     */
    @Override
    public void startBuild(Element sectionRootElem, DefaultUIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack, UIDefSectionBuilderCallback callback) {
        if (null == errorStack) {
            throw new IllegalStateException("UI definition section builder (for datasources section) cannot have a null error stack");
        }
        
        if (null == callback) {
            throw new IllegalStateException("UI definition section builder callback (for datasources section) cannot be null");
        }
        
        DataSourcesBuildStateInfo dataSourcesBuildStateInfo = new DataSourcesBuildStateInfo(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
        
        // Must be registered before startBuilding runs, because startBuilding and reportError both
        // do nothing for a build that is not in the set.
        this.unfinishedBuilds.add(dataSourcesBuildStateInfo);
        
        this.startBuilding(dataSourcesBuildStateInfo);
    }
    
    /**
     * Scans the section root, fills the build state and either moves straight to the type schemas
     * stage or starts one download per uncached external definition.
     */
    private void startBuilding(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
        if (!this.unfinishedBuilds.contains(dataSourcesBuildStateInfo)) {
            return;
        }
        
        Element sectionRootElem = dataSourcesBuildStateInfo.getSectionRootElem();
        
        // Only this case pushes a message onto the error stack; a null UI definition or dispatcher
        // below is only logged before reportError.
        if (null == sectionRootElem) {
            ClientLogManager.info("Datasources section builder failed because section root element was null.");
            dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
            this.reportError(dataSourcesBuildStateInfo);
            return;
        }

        if (null == dataSourcesBuildStateInfo.getUIDefinition()) {
            ClientLogManager.info("Datasources section builder failed because UI definition was null.");
            this.reportError(dataSourcesBuildStateInfo);
            return;
        }

        SwtRequestDispatcher requestDispatcher = dataSourcesBuildStateInfo.getRequestDispatcher();
        
        if (null == requestDispatcher) {
            ClientLogManager.info("Datasources section builder failed because request dispatcher was null.");
            this.reportError(dataSourcesBuildStateInfo);
            return;
        }
        
        // These are the state's own collections, so the adds below change the shared build state
        // directly.
        Set<URLKey> remainingDownloads = dataSourcesBuildStateInfo.getRemainingDownloads();        
        List<Element> topInlineDSElems = dataSourcesBuildStateInfo.getTopInlineDSElems();
        List<Element> allConElems = dataSourcesBuildStateInfo.getConElems();
        
        //Connections section is optional
        Element connections = ClientXMLUtils.getFirstChildElementByTagName(sectionRootElem, "connections");
        // Inside "connections", only "connection" children are kept; any other child, or one
        // without a tag name, is logged and skipped.
        if (null != connections) {
            List<Element> conElems = ClientXMLUtils.getChildElements(connections);
            
            for (Element conElem : conElems) {
                String tagName = conElem.getTagName();

                if (null == tagName || tagName.isEmpty()) {
                    ClientLogManager.warning("Datasources section builder ignored an element without a tag name.");
                    continue;
                }

                if (tagName.equals("connection")) {
                    allConElems.add(conElem);
                    continue;
                } else {
                    ClientLogManager.warning("Datasources section builder ignored an unexpected '" + tagName + "' element.");
                    continue;
                }
            }
        }

        List<Element> dsElems = ClientXMLUtils.getChildElements(sectionRootElem);
        
        // Only direct children of the section root are classified: "datasource" elements are kept
        // for inline parsing, "externalDataSource" elements refer to a definition by their "src"
        // attribute, and anything else is logged and skipped.
        for (Element dsElem : dsElems) {
            String tagName = dsElem.getTagName();
            
            if (null == tagName || tagName.isEmpty()) {
                ClientLogManager.warning("Datasources section builder ignored an element without a tag name.");
                continue;
            }
            
            if (tagName.equals("datasource")) {
                topInlineDSElems.add(dsElem);
                continue;
            } else if (tagName.equals("externalDataSource")) {
                String srcDefinitionName = dsElem.getAttribute("src");
                
                // An external reference without a "src" value is skipped with a warning rather
                // than failing the build.
                if (null == srcDefinitionName || srcDefinitionName.isEmpty()) {
                    ClientLogManager.warning("Datasources section builder ignored a '" + tagName + "' element with no '" + "src" + "' attribute value.");
                    continue;
                }

                // A definition already in the cache is merged right away and never downloaded; an
                // uncached key is queued in remainingDownloads, which as a set holds a key once
                // however many elements name it.
                URLKey dsDefURLKey = URLKey.createKeyForDatasourceDefinition(srcDefinitionName);
                
                if (this.cache.containsExternalDSDefinition(dsDefURLKey)) {
                    ClientLogManager.info("Datasources section builder found a cached definition for '" + dsDefURLKey.toString() + "' before making any datasources definition download requests.");
                    DataSourcesDefinition externalDSDefinition = this.cache.getExternalDSDefinition(dsDefURLKey);
                    boolean areInfosAdded = this.addDSDefToCombinedDSInfos(dataSourcesBuildStateInfo, externalDSDefinition);
                    // addDSDefToCombinedDSInfos has already put a message on the error stack, so a
                    // failed merge ends the scan and the build here.
                    if (!areInfosAdded) {
                        this.reportError(dataSourcesBuildStateInfo);
                        return;
                    }
                } else {
                    remainingDownloads.add(dsDefURLKey);
                }
                
                continue;
            } else {
                ClientLogManager.warning("Datasources section builder ignored an unexpected '" + tagName + "' element.");
                continue;
            }
        }

        // With nothing to download there are no documents to process, so the build goes straight
        // to the type schemas stage.
        if (remainingDownloads.isEmpty()) {
            this.startTypeSchemasBuild(dataSourcesBuildStateInfo);
            return;
        }
        
        // The loop runs over a copy so it stays valid if a response handler removes keys from
        // remainingDownloads before the loop ends, for example when a dispatcher answers at once.
        Set<URLKey> downloadsToStart = new HashSet<URLKey>(remainingDownloads);
        
        for (URLKey dsDefURLKey : downloadsToStart) {
            DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
            requestBuilder.setURL(dsDefURLKey.toString());
            // Each handler carries the build state and its own URL key, which is how a response is
            // matched to the entry it removes from remainingDownloads.
            dataSourcesBuildStateInfo.getRequestDispatcher().requestXML(requestBuilder.getRequest(), new DSDefDownloadResponseHandler(dataSourcesBuildStateInfo, dsDefURLKey));
        }
    }

    /**
     * This method parses all datasource elements through recursion, adding all schema infos to the
     * type schemas map.
     * 
     * **/
    private void parseSchemasFromElement(DefaultSDataInfo parentSDataInfo, Element dsElement, Map<URLKey, String> typeSchemaURLKeysToApps, Map<String, ConnectionInfo> conInfos) {
        //If the datasource is delayed, we're going to ignore it and assume its children are delayed as well
        String delayed = dsElement.getAttribute("delayed");
        // The check runs before the type check, so a delayed element adds no schema URL for itself
        // or its subtree; the comparison is case-sensitive, so only the exact value "true" counts.
        if (delayed != null && delayed.equals("true")) {
            return;
        }
        
        String type = dsElement.getAttribute("type");
        if (null == type || type.isEmpty()) {
            // Every ParseException thrown here or deeper in the recursion is caught by the callers
            // in startTypeSchemasBuild, which report the build as failed.
            throw new ParseException("Datasources section builder got an inline datasource element without the type specified.");
        }
        
        DataSourceType dsType = DataSourceType.fromName(type);
        
        Element sdataInfoElem = ClientXMLUtils.getFirstChildElementByTagName(dsElement, "sdataInfo");
        
        DefaultSDataInfo sdataInfo = null;
        
        //No sdataInfo element: we inherit it from our parent
        if (null == sdataInfoElem) {
            // Without its own sdataInfo, a top-level element (parent null) and either service
            // operation type are errors; any other nested element inherits its parent's sdataInfo
            // and connection ID.
            if (null == parentSDataInfo) {
                throw new ParseException("Datasources section builder got a top-level inline datasource element with no 'sdataInfo' section.");
            }
            
            if (dsType.equals(DataSourceType.DEFAULTSERVICEOPERATION) || dsType.equals(DataSourceType.ACCPACSERVICEOPERATION)) {
                throw new ParseException("Datasources section builder got an inline service datasource element that has no 'sdataInfo' element.");
            }
            
            //Inherit the parent's sdataInfo and connection, leaving the remaining values unset
            sdataInfo = new DefaultSDataInfo(parentSDataInfo, parentSDataInfo.getConnectionID(), null, null, null);
        } else{ 
            // The sdataInfo element is read as a service sdataInfo for the two service operation
            // types and as a plain one for the two datasource types; any exception while reading
            // it becomes a ParseException that carries the original message.
            try {
                switch(dsType) {
                case DEFAULTDATASOURCE:
                case ACCPACDATASOURCE:
                    sdataInfo = DefaultSDataInfo.createFromElement(parentSDataInfo, sdataInfoElem);
                    break;
                case DEFAULTSERVICEOPERATION:
                case ACCPACSERVICEOPERATION:
                    sdataInfo = DefaultServiceSDataInfo.createFromElement(parentSDataInfo, sdataInfoElem);
                    break;
                }
            } catch (Exception exc) {
                throw new ParseException("Datasources section builder got an inline datasource element with a 'sdataInfo' section that has an invalid attribute: " + exc.getMessage());
            }
        }

        // The connection ID, own or inherited, must name a connection from the parsed connection
        // elements, otherwise parsing fails.
        ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
        if (null == conInfo) {
            throw new ParseException("Datasources section builder got an inline datasource element with a 'sdataInfo section that has an invalid connection.");
        }
        // The schema URL is derived from the sdataInfo together with its connection, and mapped to
        // that connection's application; a later put with an equal key replaces the earlier
        // application.
        String typeSchemaURL = sdataInfo.getSchemaURL(conInfo);
        String typeSchemaApp = conInfo.getApplication();
        typeSchemaURLKeysToApps.put(URLKey.createKeyForTypeSchema(typeSchemaURL), typeSchemaApp);
        
        // Only "datasource" children of the first "children" element are visited; each gets this
        // element's sdataInfo as parent, which is what lets nested elements without their own
        // sdataInfo inherit it.
        Element childrenElem = ClientXMLUtils.getFirstChildElementByTagName(dsElement, "children");

        if (null != childrenElem) {
            List<Element> childDSElems = ClientXMLUtils.getChildElementsByTagName(childrenElem, "datasource");
            
            for (Element childDSElem : childDSElems) {
                this.parseSchemasFromElement(sdataInfo, childDSElem, typeSchemaURLKeysToApps, conInfos);
            }
        }
    }
    
    /**
     * Runs once all downloads are finished or none were needed: it completes the connection list,
     * collects type schema URLs from inline and downloaded datasources, and starts the type
     * schemas build.
     */
    private void startTypeSchemasBuild(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
        if (!this.unfinishedBuilds.contains(dataSourcesBuildStateInfo)) {
            return;
        }

        //Build connection information objects
        for (Document unprocessedDOM : dataSourcesBuildStateInfo.getUnprocessedDOMs().values()) {
            Element dsElement = unprocessedDOM.getDocumentElement();

            Element connections = ClientXMLUtils.getFirstChildElementByTagName(dsElement, "connections");
            
            // A downloaded document must contain a "connections" element; without one the build
            // fails with the connection error message.
            if (null == connections) {
                dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.MISC_CONNECTION_ERROR.getValue());
                this.reportError(dataSourcesBuildStateInfo);
                return;
            }
            
            List<Element> connectionElements = ClientXMLUtils.getChildElementsByTagName(connections, "connection");
            
            for (Element conElem : connectionElements) {
                String tagName = conElem.getTagName();

                if (null == tagName || tagName.isEmpty()) {
                    ClientLogManager.warning("Datasources section builder ignored an element without a tag name.");
                    continue;
                }

                if (tagName.equals("connection")) {
                    dataSourcesBuildStateInfo.getConElems().add(conElem);
                    continue;
                } else {
                    ClientLogManager.warning("Datasources section builder ignored an unexpected '" + tagName + "' element.");
                    continue;
                }
            }
        }
        
        // Connections from the section and from every unprocessed document are parsed in one pass,
        // and the result is copied into the build state for the later parsers and the final
        // connections definition.
        ConnectionsDefinition connections = ConnectionsDefinitionParser.parse(dataSourcesBuildStateInfo.getConElems());
        Map<String, ConnectionInfo> conInfos = connections.getAllConnectionInfos();
        
        dataSourcesBuildStateInfo.getConnectionInfos().putAll(conInfos);

        // Keys are type schema URL keys and values are application names; inline elements are
        // added first, then the top-level datasources of each unprocessed document.
        Map<URLKey, String> typeSchemaURLKeysToApps = new HashMap<URLKey, String>();
        
        //Iterate over the inline datasource elements and collect their type schema URLs for the type schemas builder.
        for (Element topInlineDSElem : dataSourcesBuildStateInfo.getTopInlineDSElems()) {
            try {
                // Inline elements are top-level, so they are passed a null parent and must carry
                // their own sdataInfo.
                this.parseSchemasFromElement(null, topInlineDSElem, typeSchemaURLKeysToApps, conInfos);
            } catch (Exception exc) {
                ClientLogManager.info(exc.getMessage());
                dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
                this.reportError(dataSourcesBuildStateInfo);
                return;
            }
        }
        
        // The first element that fails in any document fails the whole build, after its message is
        // logged and the datasources error is put on the error stack.
        for (Document unprocessedDOM : dataSourcesBuildStateInfo.getUnprocessedDOMs().values()) {
            Element dsElement = unprocessedDOM.getDocumentElement();

            List<Element> dsTopLevelElements = ClientXMLUtils.getChildElementsByTagName(dsElement, "datasource");
            
            for (Element topInlineDSElem : dsTopLevelElements) {
                try {
                    this.parseSchemasFromElement(null, topInlineDSElem, typeSchemaURLKeysToApps, conInfos);
                } catch (Exception exc) {
                    ClientLogManager.info(exc.getMessage());
                    dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
                    this.reportError(dataSourcesBuildStateInfo);
                    return;
                }
            }
        }
        
        // A new type schemas builder is made for each build but shares the cache; its callback
        // continues this build once the type schemas are done.
        TypeSchemasBuilder typeSchemasBuilder = new TypeSchemasBuilder(this.cache);

        typeSchemasBuilder.startBuild(typeSchemaURLKeysToApps, dataSourcesBuildStateInfo.getRequestDispatcher(), dataSourcesBuildStateInfo.getErrorStack(), new DSSectionTypeSchemasBuilderCallback(dataSourcesBuildStateInfo));
    }
    
    /**
     * Merges one definition into the build's combined maps, returning false after putting a
     * message on the error stack; callers then report the build as failed. Entries merged before a
     * failing entry stay in the map, since the method does not roll back.
     */
    private boolean addDSDefToCombinedDSInfos(DataSourcesBuildStateInfo dataSourcesBuildStateInfo, DataSourcesDefinition dsDefinition) {
        if (null == dsDefinition) {
            ClientLogManager.info("Datasources section builder got a null datasources definition when trying to add its information to the UI definition's combined datasources definition.");
            dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
            return false;
        }
        
        Map<String, DataSourceInfo> dsDefAllDataSourceInfos = dsDefinition.getAllDataSourceInfos();
        if (null == dsDefAllDataSourceInfos) {
            ClientLogManager.info("Datasources section builder got a null all-level datasource information map from a datasources definition.");
            dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
            return false;
        }
        
        Map<String, DataSourceInfo> dsDefTopDataSourceInfos = dsDefinition.getTopDataSourceInfos();
        if (null == dsDefTopDataSourceInfos) {
            ClientLogManager.info("Datasources section builder got a null top-level datasource information map from a datasources definition.");
            dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
            return false;
        }
        
        Map<String, DataSourceInfo> combinedAllDataSourceInfos = dataSourcesBuildStateInfo.getAllDataSourceInfos();
        
        // Each entry needs a non-empty ID not yet present and a non-null info; for example, if two
        // external files both define ID "orders", the second one merged fails here.
        for (Map.Entry<String, DataSourceInfo> dsInfoEntry : dsDefAllDataSourceInfos.entrySet()) {
            String id = dsInfoEntry.getKey();
            if (null == id || id.isEmpty()) {
                ClientLogManager.info("Datasources section builder got a null or empty datasource ID from a datasources definition.");
                dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
                return false;
            }
            
            if (combinedAllDataSourceInfos.containsKey(id)) {
                ClientLogManager.info("Datasources section builder failed because more than one datasource information object for the UI definition's combined datasources definition had datasource ID '" + id + "'.");
                dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
                return false;
            }
            
            DataSourceInfo dsInfo = dsInfoEntry.getValue();
            if (null == dsInfo) {
                ClientLogManager.info("Datasources section builder got a null datasource information object from a datasources definition.");
                dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_DS_ERROR.getValue());
                return false;
            }
           
            combinedAllDataSourceInfos.put(id, dsInfo);
        }
        
        // Top-level infos are copied without checks once every all-level entry has been accepted.
        Map<String, DataSourceInfo> combinedTopDataSourceInfos = dataSourcesBuildStateInfo.getTopDataSourceInfos();
        combinedTopDataSourceInfos.putAll(dsDefTopDataSourceInfos);       
        
        return true;
    }

    /**
     * The contains-and-remove pair makes this and reportError act once per build, so the caller
     * receives at most one of onDone and onError.
     */
    private void reportDone(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
        if (this.unfinishedBuilds.contains(dataSourcesBuildStateInfo)) {
            this.unfinishedBuilds.remove(dataSourcesBuildStateInfo);
            ClientLogManager.info("Datasources section builder finished building the datasources section of the UI definition.");
            dataSourcesBuildStateInfo.getCallback().onDone();
        }
    }
    
    /**
     * Removing the build here turns every later download response, stage and type schemas callback
     * for it into a no-op.
     */
    private void reportError(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
        if (this.unfinishedBuilds.contains(dataSourcesBuildStateInfo)) {
            this.unfinishedBuilds.remove(dataSourcesBuildStateInfo);
            ClientLogManager.severe("Datasources section builder got error when building the datasources section the UI definition.");
            dataSourcesBuildStateInfo.getCallback().onError();
        }
    }
    
    /**
     * Handles the response for one external definition download, matching it to its build and URL
     * key.
     */
    private class DSDefDownloadResponseHandler implements SwtXmlResponseHandler 
    {
        private final DataSourcesBuildStateInfo dataSourcesBuildStateInfo;
        private final URLKey dsDefURLKey;

        public DSDefDownloadResponseHandler(DataSourcesBuildStateInfo dataSourcesBuildStateInfo, URLKey dsDefURLKey) 
        {
            this.dataSourcesBuildStateInfo = dataSourcesBuildStateInfo;
            this.dsDefURLKey = dsDefURLKey;
        }

        @Override
        public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response) {
            // Ignores responses for a build that already ended, and a second response for a key
            // that was already handled.
            if (!DataSourcesSectionBuilder.this.unfinishedBuilds.contains(this.dataSourcesBuildStateInfo)) {
                return;
            }
            
            Set<URLKey> remainingDownloads = this.dataSourcesBuildStateInfo.getRemainingDownloads();
            
            if (!remainingDownloads.contains(this.dsDefURLKey)) {
                return;
            }

            // The key is removed before the status check, so a failed download also counts as
            // finished.
            remainingDownloads.remove(this.dsDefURLKey);
            
            int responseStatusCode = response.getStatusCode();
            
            // Only status 200 is accepted; any other status fails the whole build at once, and the
            // responses still pending for it are then ignored.
            if (200 != responseStatusCode) {
                String errorMessage = "Datasources section builder got response status code '" + responseStatusCode + "' for the download of external datasources definition '" + this.dsDefURLKey.toString() + "'.";
                String responseStatusText = response.getStatusText();
                
                if (null != responseStatusText && !responseStatusText.isEmpty()) {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
                
                ClientLogManager.info(errorMessage);
                this.dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_DS_ERROR.getValue());
                DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
                return;
            }
         
            ClientLogManager.info("Datasources section builder got download of external datasources definition '" + this.dsDefURLKey.toString() + "', which is not yet in the cache.");
            
            Map<URLKey, Document> unprocessedDOMs = this.dataSourcesBuildStateInfo.getUnprocessedDOMs();
            // The payload is stored as is; it is read only later, in startTypeSchemasBuild and
            // processRemainingUnprocessedDOMs.
            unprocessedDOMs.put(this.dsDefURLKey, response.getPayloadAsXML());
                
            // Only the response that empties remainingDownloads moves the build on; before that,
            // keys that entered the shared cache since the scan, for example from another build,
            // are merged from the cache instead of being parsed again.
            if (remainingDownloads.isEmpty()) {
                boolean succeeded = DataSourcesSectionBuilder.this.processRecentlyCachedDSDefs(this.dataSourcesBuildStateInfo, "after all external datasources definitions were downloaded");
                if (!succeeded) {
                    DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
                    return;
                }
                
                DataSourcesSectionBuilder.this.startTypeSchemasBuild(this.dataSourcesBuildStateInfo);
            }
        }
        
        @Override
        public void onError(SwtHttpRequest request, Throwable exc) {
            if (!DataSourcesSectionBuilder.this.unfinishedBuilds.contains(this.dataSourcesBuildStateInfo)) {
                return;
            }
            
            Set<URLKey> remainingDownloads = this.dataSourcesBuildStateInfo.getRemainingDownloads();
            
            if (!remainingDownloads.contains(this.dsDefURLKey)) {
                return;
            }

            remainingDownloads.remove(this.dsDefURLKey);
            
            String mainErrorMsg = "Datasources section builder got download error for URL key '" + this.dsDefURLKey.toString() + "'.";

            ClientLogManager.info(mainErrorMsg);
            this.dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_DS_ERROR.getValue());
            DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
        }
    }

    /** 
     * Returns true if all recently cached datasource definitions were successfully processed and added
     * to the UI definition's full and top-level datasource information maps, and false otherwise.
     * **/
    private boolean processRecentlyCachedDSDefs(DataSourcesBuildStateInfo dataSourcesBuildStateInfo, String pointWhereItHappenedInfo) {
        // Iterates over a copy of the keys because matching entries are removed from the map
        // inside the loop. For each key that is now cached, the downloaded document is dropped and
        // the cached definition is merged instead, so that document is never parsed by this build.
        Map<URLKey, Document> unprocessedDOMs = dataSourcesBuildStateInfo.getUnprocessedDOMs();
        Set<URLKey> unprocessedURLs = new HashSet<URLKey>(unprocessedDOMs.keySet());
        
        for (URLKey unprocessedURLKey : unprocessedURLs) {
            if (this.cache.containsExternalDSDefinition(unprocessedURLKey)) {
                String logMsg = "Datasources section builder found a cached definition for '" + unprocessedURLKey.toString() + "'";
                // The point text is appended to the log message, giving for example "... found a
                // cached definition for '<key>' after type schemas builder was done."
                if (null != pointWhereItHappenedInfo && !pointWhereItHappenedInfo.isEmpty()) {
                    logMsg += (" " + pointWhereItHappenedInfo);
                }
                logMsg += ".";

                ClientLogManager.info(logMsg);
                
                unprocessedDOMs.remove(unprocessedURLKey);
                
                DataSourcesDefinition externalDSDefinition = this.cache.getExternalDSDefinition(unprocessedURLKey);
                boolean areInfosAdded = this.addDSDefToCombinedDSInfos(dataSourcesBuildStateInfo, externalDSDefinition);
                // Stops at the first definition that fails to merge; documents already handled in
                // this loop stay removed from the map.
                if (!areInfosAdded) {
                    return false;
                }
            }
        }
        
        return true;  //We succeeded
    }
    
    /**
     * Continues the build once the type schemas builder finishes, turning the remaining downloaded
     * documents and the inline elements into definitions.
     */
    private class DSSectionTypeSchemasBuilderCallback implements TypeSchemasBuilderCallback 
    {
        private final DataSourcesBuildStateInfo dataSourcesBuildStateInfo;
        private  boolean handledCallback;  //Makes any callback after the first one a no-op

        public DSSectionTypeSchemasBuilderCallback(DataSourcesBuildStateInfo dataSourcesBuildStateInfo) {
            this.dataSourcesBuildStateInfo = dataSourcesBuildStateInfo;
            handledCallback = false;
        }
        
        @Override
        public void onDone() {
            if (handledCallback) {
                return;
            }
            
            // The flag is set before the build check, so even a callback for a build that already
            // ended uses up the single allowed call.
            this.handledCallback = true;
            
            if (!DataSourcesSectionBuilder.this.unfinishedBuilds.contains(this.dataSourcesBuildStateInfo)) {
                return;
            }
            
            boolean succeeded = false;
            
            //Process definitions that may have been cached during the type schemas build
            succeeded = DataSourcesSectionBuilder.this.processRecentlyCachedDSDefs(this.dataSourcesBuildStateInfo, "after type schemas builder was done");
            if (!succeeded) {
                DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
                return;
            }
            
            //Process the DOMs that are still unprocessed
            succeeded = this.processRemainingUnprocessedDOMs();
            if (!succeeded) {
                DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
                return;
            }
            
            succeeded = this.processTopInlineDSElems();
            if (!succeeded) {
                DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
                return;
            }
            
            //We're done with everything successfully.
            DataSourcesDefinition combinedDataSourcesDefinition = new DefaultDataSourcesDefinition(this.dataSourcesBuildStateInfo.getAllDataSourceInfos(), this.dataSourcesBuildStateInfo.getTopDataSourceInfos());
            this.dataSourcesBuildStateInfo.getUIDefinition().setDataSourcesDefinition(combinedDataSourcesDefinition);
            ConnectionsDefinition combinedConnectionsDefinition = new DefaultConnectionsDefinition(this.dataSourcesBuildStateInfo.getConnectionInfos());
            this.dataSourcesBuildStateInfo.getUIDefinition().setConnectionsDefinition(combinedConnectionsDefinition);
            DataSourcesSectionBuilder.this.reportDone(this.dataSourcesBuildStateInfo);
        }
        
        /**
         * This method returns true if all unprocessed DOM's were successfully processed and added to the
         * dataSourcesBuildStateInfo's information maps, or false if there was an error. 
         * **/
        private boolean processRemainingUnprocessedDOMs() {
            // Each document's top-level "datasource" elements are parsed with the build's
            // connection infos, and the result is cached under the document's key before it is
            // merged. The first failure returns false, and definitions cached before it stay in
            // the cache.
            for (Map.Entry<URLKey, Document> unprocessedEntry : this.dataSourcesBuildStateInfo.getUnprocessedDOMs().entrySet()) {
                URLKey unprocessedURLKey = unprocessedEntry.getKey();
                Document unprocessedDOM = unprocessedEntry.getValue();

                List<Element> topExternalDSElems = ClientXMLUtils.getChildElementsByTagName(unprocessedDOM.getDocumentElement(), "datasource");
                
                try {
                    DataSourcesDefinition externalDSDefinition = DataSourcesDefinitionParser.parse(topExternalDSElems, DataSourcesSectionBuilder.this.cache, this.dataSourcesBuildStateInfo.getConnectionInfos());

                    DataSourcesSectionBuilder.this.cache.addExternalDSDefinition(unprocessedURLKey, externalDSDefinition);
                    ClientLogManager.info("Datasources section builder added datasources definition for '" + unprocessedURLKey.toString() + "' to the cache.");
                    
                    boolean areInfosAdded = DataSourcesSectionBuilder.this.addDSDefToCombinedDSInfos(this.dataSourcesBuildStateInfo, externalDSDefinition);
                    if (!areInfosAdded) {
                        return false;
                    }
                } catch (Exception e) {
                    ClientLogManager.info("Datasources section builder got an error while parsing external datasources definition '" + unprocessedURLKey.toString() + "'.  Error: '" + e.getMessage() + "'.");
                    // A parse failure puts the external-definition parsing message on the error
                    // stack; a merge failure has already put its own message there.
                    this.dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.PARSING_DS_ERROR.getValue());
                    return false;
                }
            }
            
            return true;  //We've processed all remaining DOM's successfully
        }
        
        
        /**
         * All inline top-level elements are parsed together into one definition and merged; a
         * parse failure uses the inline parsing message, and the caller reports the build as
         * failed on false.
         */
        private boolean processTopInlineDSElems() {
            ClientLogManager.info("Datasources section builder is processing inline datasource elements.");
            
            try {
                DataSourcesDefinition inlineDSDefinition = DataSourcesDefinitionParser.parse(this.dataSourcesBuildStateInfo.getTopInlineDSElems(), DataSourcesSectionBuilder.this.cache, this.dataSourcesBuildStateInfo.getConnectionInfos());
                boolean areInfosAdded = DataSourcesSectionBuilder.this.addDSDefToCombinedDSInfos(this.dataSourcesBuildStateInfo, inlineDSDefinition);
                if (!areInfosAdded) {
                    return false;
                }
            } catch (Exception e) {
                ClientLogManager.info("Datasources section builder got an error while parsing inline datasource elements into a datasources definition.  Error: '" + e.getMessage() + "'.");
                this.dataSourcesBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.PARSING_INTERNALDS_ERROR.getValue());
                return false;
            }

            return true;
        }

        @Override
        public void onError() {
            if (handledCallback) {
                return;
            }
            
            this.handledCallback = true;
            
            if (!DataSourcesSectionBuilder.this.unfinishedBuilds.contains(this.dataSourcesBuildStateInfo)) {
                return;
            }
            
            DataSourcesSectionBuilder.this.reportError(this.dataSourcesBuildStateInfo);
        }
    }
}
