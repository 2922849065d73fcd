package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * A UIDefinitionBuilder builds a declarative UI definition, based on a given {@link URLKey} for the
 *       definition's location.
 * Builds make use of the asynchronous nature of Swt communication with the server (e.g. the {@link SwtRequestDispatcher}),
 *       so their results are reported through a {@link UIDefinitionBuilderCallback}.  Further interaction that depends on
 *       the built UI definition should go into the callback so that it occurs only after the UI definition builder is done.
 * A client program can use one UI definition builder for all UI definition building needs, and builds for different
 *       UI definitions can be in progress at the same time.
 * The UI definition builder can use either its own {@link UIDefinitionCache} that only stores UI definitions that it built or
 *       a larger cache elsewhere in the program.
 * 
 */
public class UIDefinitionBuilder {
    
    /** The cache to use when determining if we already have a UI definition in Swt and for storing a copy of new UI definitions. */
    private final UIDefinitionCache cache;
    /** The section builders to use, keyed by the XML tag names of the sections they are to build. */
    private final Map<String, UIDefSectionBuilder> sectionBuilders;
    /** State info for in-process builds that have not yet reported completion or error status. */
    private final Set<UIDefBuildStateInfo> unfinishedBuilds;
    
    /**
     * Constructor
     * @param cache The {@link UIDefinitionCache} to use when determining if we already have a UI definition in Swt
     *             and for storing a copy of new UI definitions.
     *             NOTE:  The UI definition builder does not remove UI definitions from the cache.
     */
    public UIDefinitionBuilder(final UIDefinitionCache cache) {
        this.cache = cache;
        sectionBuilders = new HashMap<String, UIDefSectionBuilder>();
        // Membership in this set is the only record that a build has not yet reported. reportDone
        // and reportError remove the entry before calling back, so each build calls its callback
        // at most once. Entries match by identity, so two builds for the same URL key are tracked
        // separately.
        unfinishedBuilds = new HashSet<UIDefBuildStateInfo>();
    }
    
    /**
     * Registers the provided section builder to be used when the UI definition builder finds a
     *        section in a UI definition with the provided section tag name.
     * Registrations with a null or empty tag name, a null builder or an already registered tag name are ignored.
     * @param nullEmptyOrSectionTagName The XML tag name of the sections that the provided section builder knows
     *             how to build.
     * @param nullOrBuilder The {@link UIDefSectionBuilder} to use for UI sections with the given tag name.
     */
    public void registerSectionBuilder(final String nullEmptyOrSectionTagName, final UIDefSectionBuilder nullOrBuilder) {
        // Registration is first-wins, so a later builder for the same tag name never replaces the
        // earlier one. Tag names are matched exactly, so case matters.
        if (null == nullEmptyOrSectionTagName || nullEmptyOrSectionTagName.isEmpty()) {
            
            ClientLogManager.warning("UI definition builder ignored section builder registration for a null or empty section tag name.");
        
        } else if (null == nullOrBuilder) {
            
            ClientLogManager.warning("UI definition builder ignored registration of a null section builder for the '" +
                                     nullEmptyOrSectionTagName + "' section.");
            
        } else if (sectionBuilders.containsKey(nullEmptyOrSectionTagName)) {
            
            ClientLogManager.warning("UI definition builder ignored duplicate registration of a section builder for the '" +
                                     nullEmptyOrSectionTagName + "' section.");
            
        } else {
            
            sectionBuilders.put(nullEmptyOrSectionTagName, nullOrBuilder);
        }
    }
    
    /**
     * Starts a build of the declarative UI definition represented by the given {@link URLKey} if it not already in Swt's
     *     UI definition cache or retrieves it from the cache, if it is.
     * @param uiDefURLKey The {@link URLKey} for the UI definition we wish to have Swt build.
     * @param requestDispatcher The {@link SwtRequestDispatcher} to use for making a server data request for this UI definition
     *             if it isn't already cached in Swt.  Null is allowed here, but will result in an error reported
     *             via the callback.
     * @param errorStack The currently active {@link SwtErrorStack} for the program to which the new UI definition will be added.
     *             Cannot be null.
     * @param callback The callback to notify when the build process is done.  Cannot be null. 
     */
    public void startBuild(final URLKey uiDefURLKey, final SwtRequestDispatcher requestDispatcher,
                           final SwtErrorStack errorStack, final UIDefinitionBuilderCallback callback) {
        
        // Only a null error stack or a null callback throws. A null key or dispatcher is reported
        // through the callback instead.
        if (null == errorStack) { throw new IllegalStateException("UI definition builder cannot have a null error stack"); }
        if (null == callback) { throw new IllegalStateException("UI definition builder callback cannot be null"); }
        
        final UIDefBuildStateInfo uiDefBuildStateInfo =
                new UIDefBuildStateInfo(uiDefURLKey, requestDispatcher, errorStack, callback);
        
        // This must happen before startBuilding. Every later step, reportError included, acts only
        // on builds still in this set, so a build not added here would never report.
        unfinishedBuilds.add(uiDefBuildStateInfo);
        
        startBuilding(uiDefBuildStateInfo);
    }
    
    /** Class for holding information on the state of an in-process UI definition build. */
    private static class UIDefBuildStateInfo {
        private final URLKey uiDefURLKey;
        private final SwtRequestDispatcher requestDispatcher;
        private final SwtErrorStack errorStack;
        private final UIDefinitionBuilderCallback callback;
        private final Set<UIDefSectionBuilderCallback> remainingSectionBuilds;
        private DefaultUIDefinition uiDefinition;
        
        public UIDefBuildStateInfo(final URLKey uiDefURLKey, final SwtRequestDispatcher requestDispatcher,
                                   final SwtErrorStack errorStack, final UIDefinitionBuilderCallback callback) {
            
            this.uiDefURLKey = uiDefURLKey;
            this.requestDispatcher = requestDispatcher;
            this.errorStack = errorStack;
            this.callback = callback;
            remainingSectionBuilds = new HashSet<UIDefSectionBuilderCallback>();
            uiDefinition = null;
        }
        
        public URLKey getUIDefURLKey() { return uiDefURLKey; }
        
        public SwtRequestDispatcher getRequestDispatcher() { return requestDispatcher; }
        
        public SwtErrorStack getErrorStack() { return errorStack; }
        
        public UIDefinitionBuilderCallback getCallback() { return callback; }
        
        public Set<UIDefSectionBuilderCallback> getRemainingSectionBuilds() { return remainingSectionBuilds; }
        
        public DefaultUIDefinition getUIDefinition() {
            
            // Every path to reportDone sets the definition first, so this warning marks a read
            // made before that point.
            if (null == uiDefinition) { ClientLogManager.warning("UI definition stored in UI definition builder state info is null in getter."); }
            
            return uiDefinition;
        }
        
        public void setUIDefinition(final DefaultUIDefinition uiDefinition) {
            
            // Null is refused, so once a definition is set it can be replaced but never cleared.
            if (null == uiDefinition) {
                
                ClientLogManager.warning("UI definition builder state info ignored attempt to set its UI definition to null.");
                
            } else { this.uiDefinition = uiDefinition; }
        }
    }
    
    /**
     * Starts a build of the declarative UI definition described by the given build state info.
     * The building is done asynchronously, via the UI definition's download from the server and the section builds.
     *       Thus, aspects of the build will still be underway when this method returns.
     * @param uiDefBuildStateInfo The state info of the build to start, holding the {@link URLKey} of the UI definition, the
     *            {@link SwtRequestDispatcher} to use for the download and the callback for reporting completion or errors.
     */
    private void startBuilding(final UIDefBuildStateInfo uiDefBuildStateInfo) {
        
        // Need to check if the builder has already completed the build (i.e. indicated so via the callback), e.g.
        //       because the build already ran into errors.
        if (!unfinishedBuilds.contains(uiDefBuildStateInfo)) { return; }
        
        final URLKey uiDefURLKey = uiDefBuildStateInfo.getUIDefURLKey();
        if (null == uiDefURLKey) {
            
            ClientLogManager.info("UI definition key cannot be null for building a UI definition.");
            
            // The error is reported before startBuild returns, so the callback runs synchronously
            // here. Nothing is put on the error stack for a null key or dispatcher.
            reportError(uiDefBuildStateInfo);
            
            return;
        }
        
        final SwtRequestDispatcher requestDispatcher = uiDefBuildStateInfo.getRequestDispatcher();
        if (null == requestDispatcher) {
            
            ClientLogManager.info("Request dispatcher cannot be null for building a UI definition.");
            
            reportError(uiDefBuildStateInfo);
            
            return;
        }
        
        // A cached definition completes the build without any request. A cache entry whose value
        // is null does not count, so the build falls through to a download.
        final boolean done = finishUpIfCached(uiDefBuildStateInfo, "before making any download requests");
        if (done) { return; }
        
        final DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
        requestBuilder.setURL(uiDefURLKey.toString());
        // The response handler finishes the build, and this method returns while the download is
        // still underway.
        uiDefBuildStateInfo.getRequestDispatcher().requestXML(requestBuilder.getRequest(), new UIDefDownloadResponseHandler(uiDefBuildStateInfo));
    }
    
    
    /**
     * Completes the build from the cache when the cache holds a non-null definition for its key,
     * and returns true only then. It runs before the download, after it and after each section
     * build. The label is appended to the log message only when it is non-empty.
     */
    private boolean finishUpIfCached(final UIDefBuildStateInfo uiDefBuildStateInfo, final String nullOrPointWhereItHappenedInfo) {
        
        // See if the UI definition at the given URL is already in the cache, perhaps because it was added
        //       via another, completing build for the same URL.
        final URLKey uiDefURLKey = uiDefBuildStateInfo.getUIDefURLKey();
        if (cache.containsUIDefintion(uiDefURLKey)) {
            
            final DefaultUIDefinition cachedDef = cache.getUIDefinition(uiDefURLKey);
            if (null != cachedDef) {
                
                uiDefBuildStateInfo.setUIDefinition(cachedDef);
                
                String logMsg = "UI definition builder found cached UI definition for '" + uiDefURLKey.toString() + "'";
                if (null != nullOrPointWhereItHappenedInfo && !nullOrPointWhereItHappenedInfo.isEmpty()) {
                    logMsg = logMsg + " " + nullOrPointWhereItHappenedInfo;
                }
                logMsg = logMsg + ".";
                ClientLogManager.info(logMsg);
                
                reportDone(uiDefBuildStateInfo);
                
                return true;
            }
        }
        
        return false;
    }
    
    
    /**
     * The entry is removed before onDone runs, so a nested call for the same build from inside the
     * callback sees it finished and does nothing.
     */
    private void reportDone(final UIDefBuildStateInfo uiDefBuildStateInfo) {
        
        if (unfinishedBuilds.contains(uiDefBuildStateInfo)) {
            
            unfinishedBuilds.remove(uiDefBuildStateInfo);
            
            ClientLogManager.info("UI definition builder finished building the UI definition for URL key '" +
                                  getUIDefURLKeyToReport(uiDefBuildStateInfo) + "'.");
            
            // The definition passed here may be the instance stored in the cache and shared with
            // other builds.
            uiDefBuildStateInfo.getCallback().onDone(uiDefBuildStateInfo.getUIDefinition());
        }
    }
    
    
    private void reportError(final UIDefBuildStateInfo uiDefBuildStateInfo) {
        
        if (unfinishedBuilds.contains(uiDefBuildStateInfo)) {
            
            unfinishedBuilds.remove(uiDefBuildStateInfo);
            
            ClientLogManager.severe("UI definition builder got error when building the UI definition for URL key '" +
                                    getUIDefURLKeyToReport(uiDefBuildStateInfo) + "'.");
            
            uiDefBuildStateInfo.getCallback().onError();
        }
    }
    
    
    /**
     * A null key is tolerated, since reportError is also reached from the null-key check in
     * startBuilding.
     */
    private static String getUIDefURLKeyToReport(final UIDefBuildStateInfo uiDefBuildStateInfo) {
    
        final URLKey uiDefURLKey = uiDefBuildStateInfo.getUIDefURLKey();
        
        if (null == uiDefURLKey) {
            
            return "[null UI definition URL key]";
            
        } else { return uiDefURLKey.toString(); }
    }
    

    /**
     * Handles the single download of one build. Either callback acts only on the first call of
     * either, and only while the build is unfinished.
     */
    private class UIDefDownloadResponseHandler implements SwtXmlResponseHandler {
        
        private final UIDefBuildStateInfo uiDefBuildStateInfo;
        private boolean handledCallback;
        
        
        public UIDefDownloadResponseHandler(final UIDefBuildStateInfo uiDefBuildStateInfo) {
            
            this.uiDefBuildStateInfo = uiDefBuildStateInfo;
            handledCallback = false;
        }
        
        /**
         * Called when the UI definition download returns; starts the section builds for the downloaded definition.
         */
        @Override
        public void onResponseReceived(final SwtHttpRequest swtHttpRequest, final SwtXmlResponse response) {
            
            // This flag is shared with onError. After either callback has run, any further
            // response or error for this request is ignored.
            if (handledCallback) { return; } else { handledCallback = true; }
            
            // Requires the builder to not have already completed the build (i.e. indicated so via the callback), e.g.
            //       because the build already ran into errors.
            if (!unfinishedBuilds.contains(uiDefBuildStateInfo)) { return; }
            
            // See if the UI definition at the given URL was added to the cache, while we
            //       waited for the data to come down.  Another build might have gotten there first.
            final boolean done = finishUpIfCached(uiDefBuildStateInfo, "after UI definition XML was downloaded");
            if (done) { return; }
            
            final int    statusCode = response.getStatusCode();
            // Only exactly 200 is accepted. Any other code, including other 2xx codes, ends the
            // build with an error.
            if (200 != statusCode) {
                
                String     msg = "UI definition builder got response status code '" + Integer.toString(statusCode) +
                                 "' for the download of UI definition '" + uiDefBuildStateInfo.getUIDefURLKey().toString() + "'.";
                final String statusText = response.getStatusText();
                if (null != statusText && !statusText.isEmpty()) {
                    
                    msg = msg + " Response status message: '" + statusText + "'.";
                }
                ClientLogManager.info(msg);
                
                uiDefBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_UIDEF_ERROR.getValue());
                
                reportError(uiDefBuildStateInfo);
                
                return;
            }
            
            ClientLogManager.info("UI definition builder got download of UI definition '" + uiDefBuildStateInfo.getUIDefURLKey().toString() +
                                  "', which is not yet in the cache.");
            
            // The fresh definition is set before parsing. If parsing fails, the build reports an
            // error and this definition is never cached.
            uiDefBuildStateInfo.setUIDefinition(new DefaultUIDefinition());
    
            Element uiElement = null;
            try {
                
                // Any exception counts as a missing 'ui' element, including the ParseException and
                // NullPointerException the extractor throws.
                uiElement = UIDefinitionExtractor.extractUIDefinitionRoot(response);
                
            } catch (final Exception exc) {
                
                ClientLogManager.info("UI definition builder could not find the 'ui' element in the declarative UI definition for '" +
                                      uiDefBuildStateInfo.getUIDefURLKey().toString() + "'.");
                
                uiDefBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_UIDEF_ERROR.getValue());
                
                reportError(uiDefBuildStateInfo);
                
                return;
            }
            
            // The 'id' attribute is required. 'helpID' below is optional and is left unset when
            // empty.
            final String id = uiElement.getAttribute("id");
            if (null == id || id.isEmpty()) {
    
                ClientLogManager.info("UI definition builder got a 'ui' element without an ID in the declarative UI definition for '" +
                                      uiDefBuildStateInfo.getUIDefURLKey().toString() + "'.");
                
                uiDefBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_UIDEF_ERROR.getValue());
                
                reportError(uiDefBuildStateInfo);
                
                return;
                
            } else { uiDefBuildStateInfo.getUIDefinition().setID(id); }
            
            final String helpID = uiElement.getAttribute("helpID");
            if (null != helpID && !helpID.isEmpty()) { uiDefBuildStateInfo.getUIDefinition().setHelpID(helpID); }
            
            
            final Set<SectionBuilderStartInfo> buildersToStart = new HashSet<SectionBuilderStartInfo>();
            
            final List<Element> sectionRootElems = ClientXMLUtils.getChildElements(uiElement);
            for (final Element sectionRootElem : sectionRootElems) {
                
                String sectionTagName = sectionRootElem.getTagName();
                // A null tag name becomes "", which registerSectionBuilder never accepts, so such
                // a section is always skipped below.
                if (null == sectionTagName) { sectionTagName = ""; }
                
                // Sections without a registered builder are skipped rather than treated as errors,
                // and the rest of the definition still builds.
                if (!sectionBuilders.containsKey(sectionTagName)) {
                    
                    ClientLogManager.warning("UI definition builder ignored section '" + sectionTagName +
                                             "' because no section builder was registered to build it.");
                    continue;
                }
                
                final UIDefSectionBuilder sectionBuilder = sectionBuilders.get(sectionTagName);
                if (null == sectionBuilder) {
                    
                    ClientLogManager.warning("UI definition builder ignored section '" + sectionTagName +
                                             "' because the registered section builder was null.");
                    continue;
                }
                
                // Each section gets its own callback. Callbacks match by identity in
                // remainingSectionBuilds, so two sections with the same tag name are counted
                // separately.
                final UIDefSectionBuilderCallback sectionBuilderCallback = new SectionBuilderCallback(uiDefBuildStateInfo);
                
                uiDefBuildStateInfo.getRemainingSectionBuilds().add(sectionBuilderCallback);
                
                buildersToStart.add(new SectionBuilderStartInfo(sectionBuilder, sectionRootElem, sectionBuilderCallback));
            }
            
            // With no section to build, the UI definition is already complete.
            if (buildersToStart.isEmpty()) {
                
                final URLKey uiDefURLKey = uiDefBuildStateInfo.getUIDefURLKey();
                // This path is also taken when every child section was skipped, so a definition
                // holding only its ID and help ID is cached.
                cache.addUIDefinition(uiDefURLKey, uiDefBuildStateInfo.getUIDefinition());
                ClientLogManager.info("UI definition builder added UI defintion for '" + uiDefURLKey.toString() + "' to the cache.");
                
                reportDone(uiDefBuildStateInfo);
                
                return;
            }
            
            // Make sure all of the section builders in the loop above have been captured in the StartInfo set
            //       before starting any of them.  In other words, the completion of a section build could happen
            //       immediately, closing this build and cleanning remaining sub-section builds state info out of
            //       memory, or it could immediately execute a path that would match an if condition in this loop.
            for (final SectionBuilderStartInfo startInfo : buildersToStart) {
                
                final UIDefSectionBuilder sectionBuilder = startInfo.getBuilder();
                
                sectionBuilder.startBuild(startInfo.getRootElem(), uiDefBuildStateInfo.getUIDefinition(),
                                          uiDefBuildStateInfo.getRequestDispatcher(), uiDefBuildStateInfo.getErrorStack(),
                                          startInfo.getCallback());
            }
        }
        
        @Override
        public void onError(final SwtHttpRequest swtHttpRequest, final Throwable throwable) {
            
            if (handledCallback) { return; } else { handledCallback = true; }
            
            // Requires the builder to not have already completed the build (i.e. indicated so via the callback), e.g.
            //       because the build already ran into errors.
            if (!unfinishedBuilds.contains(uiDefBuildStateInfo)) { return; }
            
            String     msg = "UI definition builder got download error for URL key '" + uiDefBuildStateInfo.getUIDefURLKey().toString() + "'.";
            if (null != throwable) { msg = msg + " " + throwable.getMessage(); }
            ClientLogManager.info(msg);
            
            uiDefBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_UIDEF_ERROR.getValue());
            
            reportError(uiDefBuildStateInfo);
        }
    }
    
    /** Class for holding information on the next UI section to build. */
    private static class SectionBuilderStartInfo {
        
        private final UIDefSectionBuilder        builder;
        private final Element                    rootElem;
        private final UIDefSectionBuilderCallback callback;
        
        public SectionBuilderStartInfo(final UIDefSectionBuilder builder, final Element rootElem,
                                       final UIDefSectionBuilderCallback callback) {
            
            this.builder = builder;
            this.rootElem = rootElem;
            this.callback = callback;
        }
        
        
        public UIDefSectionBuilder getBuilder() { return builder; }
        
        public Element getRootElem() { return rootElem; }
        
        public UIDefSectionBuilderCallback getCallback() { return callback; }
    }
    
    private class SectionBuilderCallback implements UIDefSectionBuilderCallback {
        
        private final UIDefBuildStateInfo uiDefBuildStateInfo;
        
        public SectionBuilderCallback(final UIDefBuildStateInfo uiDefBuildStateInfo) {
            
            this.uiDefBuildStateInfo = uiDefBuildStateInfo;
        }
        
        @Override
        public void onDone() {
         
            // Requires the builder to not have already completed the build (i.e. indicated so via the callback), e.g.
            //       because the build already ran into errors.
            if (!unfinishedBuilds.contains(uiDefBuildStateInfo)) { return; }
            
            final Set<UIDefSectionBuilderCallback> remainingBuilds = uiDefBuildStateInfo.getRemainingSectionBuilds();
            
            // Removing this callback once turns a repeated onDone from the same section into a
            // no-op, so one section cannot count twice toward completion.
            if (!remainingBuilds.contains(this)) { return; } else { remainingBuilds.remove(this); }
            
            // If another build cached the same URL meanwhile, that cached instance is reported and
            // this build's partly built definition is dropped. Sections still running then report
            // into a finished build and are ignored.
            final boolean done = finishUpIfCached(uiDefBuildStateInfo, "after a section build finished");
            if (done) { return; }
            
            // Completion comes with the last section. With three sections started, the set shrinks
            // to 2, 1 and then 0, and only the call that empties it caches and reports.
            if (remainingBuilds.isEmpty()) {
                
                final URLKey uiDefURLKey = uiDefBuildStateInfo.getUIDefURLKey();
                cache.addUIDefinition(uiDefURLKey, uiDefBuildStateInfo.getUIDefinition());
                ClientLogManager.info("UI definition builder added UI defintion for '" + uiDefURLKey.toString() + "' to the cache.");
                
                reportDone(uiDefBuildStateInfo);
            }
        }
        
        @Override
        public void onError() {
            
            // Requires the builder to not have already completed the build (i.e. indicated so via the callback), e.g.
            //       because the build already ran into errors.
            // Note that this check will stop our error callback reporting if we detected the error after an earlier
            //       one had already been reported.
            if (!unfinishedBuilds.contains(uiDefBuildStateInfo)) { return; }
            
            final Set<UIDefSectionBuilderCallback> remainingBuilds = uiDefBuildStateInfo.getRemainingSectionBuilds();
            
            if (!remainingBuilds.contains(this)) { return; } else { remainingBuilds.remove(this); }
            
            // One failing section ends the whole build, and nothing is cached for it.
            reportError(uiDefBuildStateInfo);
        }
    }
    
}
