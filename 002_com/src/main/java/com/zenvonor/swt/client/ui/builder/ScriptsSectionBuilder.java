package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.xml.client.Element;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientXMLUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the Scripts builder for the client-side UI builder implementation.
 */
public class ScriptsSectionBuilder implements UIDefSectionBuilder {

    /** cache of downloaded external scripts, keyed by their URL */
    private final ExternalScriptCache cache;

    /**
     * the builds that are being processed
     */
    private final Set<ScriptsBuildStateInfo> unfinishedBuilds;

    /**
     * Constructor.
     *
     * @param cache the external script cache
     */
    public ScriptsSectionBuilder(ExternalScriptCache cache) {
        this.cache = cache;
        // Membership in this set is what lets a build report its result: reportDone and
        // reportError fire only for members and remove them, so each build's callback fires at
        // most once.
        unfinishedBuilds = new HashSet<ScriptsBuildStateInfo>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startBuild(final Element sectionRootElem, final DefaultUIDefinition uiDefinition, final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack, final UIDefSectionBuilderCallback callback) {
        // The error stack and callback are checked here because the error paths need both to
        // report anything. Other null arguments are reported later through callback.onError().
        if (null == errorStack) {
            throw new IllegalStateException("UI definition section builder (for scripts section) cannot have a null error stack");
        }
        if (null == callback) {
            throw new IllegalStateException("UI definition section builder callback (for scripts section) cannot be null");
        }
        ScriptsBuildStateInfo scriptsBuildStateInfo = new ScriptsBuildStateInfo(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
        // The build must be registered before startBuilding. Otherwise its first check returns
        // silently, and reportDone/reportError would never call back.
        unfinishedBuilds.add(scriptsBuildStateInfo);
        startBuilding(scriptsBuildStateInfo);
    }

    /**
     * Holds state information about a partially fulfilled UI definition section build request.
     */
    private static class ScriptsBuildStateInfo extends AbstractUIDefSectionBuildStateInfo {

        /** URL keys of the scripts still to be downloaded */
        private final Set<URLKey> remainingDownloads = new HashSet<URLKey>();

        /** content of scripts from the scripts section of the UI definition */
        private final List<String> scriptContents = new ArrayList<String>();

        /**
         * Constructor with build request info.
         *
         * @param sectionRootElem  root element of the scripts section
         * @param uiDefinition UI definition being built
         * @param requestDispatcher the download request dispatcher
         * @param errorStack       error messages' stack
         * @param callback         callbacks for successful and error completions
         */
        public ScriptsBuildStateInfo(final Element sectionRootElem, final DefaultUIDefinition uiDefinition, final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack, final UIDefSectionBuilderCallback callback) {
            super(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
        }

        /**
         * @return URL keys of the scripts still to be downloaded
         */
        public Set<URLKey> getRemainingDownloads() {
            return remainingDownloads;
        }

        /**
         * @return content of scripts from the scripts section of the UI definition
         */
        public List<String> getScriptContents() {
            return scriptContents;
        }
    }

    /**
     * Performs the scripts setup.
     *
     * @param scriptsBuildStateInfo UI definition build information
     */
    private void startBuilding(ScriptsBuildStateInfo scriptsBuildStateInfo) {
        // sanity check
        if (!unfinishedBuilds.contains(scriptsBuildStateInfo)) {
            // The build has already been reported, so nothing more is done for it.
            return;
        }

        // validate `scripts` element
        Element sectionRootElem = scriptsBuildStateInfo.getSectionRootElem();
        if (null == sectionRootElem) {
            ClientLogManager.info("Scripts section builder failed because section root element was null.");
            scriptsBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.SECTION_SCRIPTS_ERROR.getValue());
            // Only this failure pushes a message onto the error stack. The null UI definition and
            // null dispatcher cases below only log and report.
            reportError(scriptsBuildStateInfo);
            return;
        }

        // validate UI definition
        if (null == scriptsBuildStateInfo.getUIDefinition()) {
            ClientLogManager.info("Scripts section builder failed because UI definition was null.");
            reportError(scriptsBuildStateInfo);
            return;
        }

        // validate request dispatcher
        SwtRequestDispatcher requestDispatcher = scriptsBuildStateInfo.getRequestDispatcher();
        if (null == requestDispatcher) {
            ClientLogManager.info("Scripts section builder failed because request dispatcher was null.");
            reportError(scriptsBuildStateInfo);
            return;
        }

        // These are the state's own collections, not copies. The download handlers later modify
        // the same instances.
        Set<URLKey> remainingDownloads = scriptsBuildStateInfo.getRemainingDownloads();
        List<String> scriptContents = scriptsBuildStateInfo.getScriptContents();

        // collect inline and cached scripts, note the external scripts not yet in the cache

        // read the scripts
        List<Element> scriptElems = ClientXMLUtils.getChildElements(sectionRootElem);
        for (Element scriptElem : scriptElems) {
            // get the script tag
            String tagName = scriptElem.getTagName();
            if (null == tagName || tagName.isEmpty()) {
                ClientLogManager.warning("Scripts section builder ignored an element without a tag name.");
                continue;
            }

            // Tag names are matched case-sensitively. An inline script is installed right away, in
            // document order.
            if (tagName.equals("inlineScript")) {
                /////
                // inline scripts
                /////

                // gets the inline script from the `script` element
                String inlineScriptContent = ClientXMLUtils.getStringData(scriptElem);
                if (null == inlineScriptContent || inlineScriptContent.isEmpty()) {
                    ClientLogManager.info("Scripts section builder ignored an empty inline script.");
                    continue;
                }
                // remember the script
                scriptContents.add(inlineScriptContent);
                // install the script
                ScriptInstaller.installScript(inlineScriptContent);
            }

            else if (tagName.equals("externalScript")) {
                /////
                // external scripts
                /////

                // get the URL of the script file
                String srcURL = scriptElem.getAttribute("src");
                if (null == srcURL || srcURL.isEmpty()) {
                    ClientLogManager.warning("Scripts section builder ignored an external script element with no 'src' attribute value.");
                    continue;
                }

                // remainingDownloads is a set, so a URL listed twice is requested only once when
                // the two keys compare equal.
                URLKey scriptURLKey = URLKey.createGenericKey(srcURL);

                // (check) does the cache have the script
                if (cache.containsExternalScript(scriptURLKey)) {
                    ClientLogManager.info("Scripts section builder found cached external script for '" + scriptURLKey.toString() + "' before making any download requests.");
                    // Cached content is only added to the contents here; it is not installed
                    // again.
                    String cachedScriptContent = cache.getExternalScript(scriptURLKey);
                    if (null == cachedScriptContent || cachedScriptContent.isEmpty()) {
                        ClientLogManager.info("Scripts section builder ignored the empty external script content of URL '" + scriptURLKey.toString() + "'.");
                        continue;
                    }
                    // Inline and cached scripts keep document order. Downloaded scripts are
                    // appended later in the order their responses arrive, so the final list can
                    // differ from the section order.
                    scriptContents.add(cachedScriptContent);
                    continue;
                }

                // note the script to be downloaded
                remainingDownloads.add(scriptURLKey);
            }

            else {
                ////
                // unknown script type
                /////
                ClientLogManager.warning("Scripts section builder ignored an unexpected '" + tagName + "' element.");
            }
        }

        // check: download necessary?
        if (remainingDownloads.isEmpty()) {
            // With nothing to download, the build finishes synchronously and onDone fires before
            // startBuild returns.
            finishUp(scriptsBuildStateInfo);
            return;
        }

        // download

        // remember what the URL keys are
        Set<URLKey> downloadsToStart = new HashSet<URLKey>(remainingDownloads);

        // start the downloads
        for (URLKey scriptURLKey : downloadsToStart) {
            // This loop iterates a copy because each handler removes its key from
            // remainingDownloads, possibly while request() is still running. After an error ends
            // the build, the remaining requests still go out, but their handlers return at the
            // first check.
            DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
            requestBuilder.setURL(scriptURLKey.toString());
            scriptsBuildStateInfo.getRequestDispatcher().request(requestBuilder.getRequest(), new ScriptDownloadResponseHandler(scriptsBuildStateInfo, scriptURLKey));
        }
    }

    /**
     * Completes the builds.
     *
     * @param scriptsBuildStateInfo UI definition build information
     */
    private void finishUp(ScriptsBuildStateInfo scriptsBuildStateInfo) {
        // add scripts to the built UI definition
        scriptsBuildStateInfo.getUIDefinition().setScriptContents(scriptsBuildStateInfo.getScriptContents());

        // done
        reportDone(scriptsBuildStateInfo);
    }

    /**
     * Responsible for communicating the successful completion of a Scripts builder operation.
     *
     * @param scriptsBuildStateInfo build request information; if given info is not in the unfinished builds set, nothing will happen
     */
    private void reportDone(ScriptsBuildStateInfo scriptsBuildStateInfo) {
        if (unfinishedBuilds.contains(scriptsBuildStateInfo)) {
            unfinishedBuilds.remove(scriptsBuildStateInfo);
            ClientLogManager.info("Scripts section builder finished building the scripts section of the UI definition.");
            scriptsBuildStateInfo.getCallback().onDone();
        }
    }

    /**
     * Responsible for communicating the error termination of a UI definition builder operation.
     *
     * @param scriptsBuildStateInfo UI definition build request information; if given info is not in the unfinished builds set, nothing will happen
     */
    private void reportError(ScriptsBuildStateInfo scriptsBuildStateInfo) {
        // If the build was already reported, a later error is dropped, and so are the messages
        // already pushed onto the error stack for it.
        if (unfinishedBuilds.contains(scriptsBuildStateInfo)) {
            unfinishedBuilds.remove(scriptsBuildStateInfo);
            ClientLogManager.severe("Scripts section builder got error when building the scripts section the UI definition.");
            scriptsBuildStateInfo.getCallback().onError();
        }
    }

    /**
     * Handles a received download response.
     */
    private class ScriptDownloadResponseHandler implements SwtHttpResponseHandler {

        /**
         * the UI definition build information object
         */
        private final ScriptsBuildStateInfo scriptsBuildStateInfo;

        /**
         * the URL key of the script being downloaded
         */
        private final URLKey scriptURLKey;

        /**
         * Constructor.
         *
         * @param scriptsBuildStateInfo the UI definition build information object, which is being handled
         * @param scriptURLKey the URL that the download targets
         */
        public ScriptDownloadResponseHandler(ScriptsBuildStateInfo scriptsBuildStateInfo, URLKey scriptURLKey) {
            this.scriptsBuildStateInfo = scriptsBuildStateInfo;
            this.scriptURLKey = scriptURLKey;
        }

        @Override
        public void onResponseReceived(SwtHttpRequest request, SwtHttpResponse response) {
            // sanity check
            if (!unfinishedBuilds.contains(scriptsBuildStateInfo)) {
                return;
            }

            // sanity check
            Set<URLKey> remainingDownloads = scriptsBuildStateInfo.getRemainingDownloads();
            // A second response for the same key is ignored, so each key is counted at most once.
            if (!remainingDownloads.contains(scriptURLKey)) {
                return;
            }

            // remove from the remaining downloads, because this is no longer needed to be downloaded
            remainingDownloads.remove(scriptURLKey);

            // process response (basically: put the script in its place in the section script list)
            boolean succeeded = processResponse(response);
            // The first failed download ends the whole build with an error. Responses still
            // outstanding are then ignored.
            if (!succeeded) {
                reportError(scriptsBuildStateInfo);
                return;
            }

            // check: we're done?
            if (remainingDownloads.isEmpty()) {
                // The build finishes only when the last outstanding key has been removed.
                finishUp(scriptsBuildStateInfo);
            }
        }

        /**
         * Processes a single external script download response.
         *
         * @param response the download response to be processed
         * @return `true` if the processing succeeded, `false` otherwise
         */
        private boolean processResponse(SwtHttpResponse response) {
            // shorten variable name
            List<String> scriptContents = scriptsBuildStateInfo.getScriptContents();

            // (sanity check) does the cache now contain the script
            if (cache.containsExternalScript(scriptURLKey)) {
                ClientLogManager.info("Scripts section builder found cached external script for '" + scriptURLKey.toString() + "' after it was downloaded.");
                String cachedScriptContent = cache.getExternalScript(scriptURLKey);
                if (null == cachedScriptContent || cachedScriptContent.isEmpty()) {
                    ClientLogManager.info("Scripts section builder ignored the empty external script content of URL '" + scriptURLKey.toString() + "'.");
                    return true;
                }
                scriptContents.add(cachedScriptContent);
                return true;
            }

            int responseStatusCode = response.getStatusCode();
            // Only exactly 200 counts as success; any other status, including other 2xx codes,
            // fails the build.
            if (200 != responseStatusCode) {
                String errorMessage = "Scripts section builder got response status code '" + responseStatusCode + "' for the download of external script '" + scriptURLKey.toString() + "'.";
                String responseStatusText = response.getStatusText();
                if (null != responseStatusText && !responseStatusText.isEmpty()) {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
                ClientLogManager.info(errorMessage);
                scriptsBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_SCRIPTS_ERROR.getValue());
                return false;
            }

            // (this is not in the cache yet) cache the response and install the external script
            ClientLogManager.info("Scripts section builder got download of external script '" + scriptURLKey.toString() + "', which is not yet in the cache.");
            String downloadedScriptContent = response.getPayload();
            if (null == downloadedScriptContent || downloadedScriptContent.isEmpty()) {
                // the cache is updated with "" content (the script is empty, nothing has to be installed for it)
                cache.addExternalScript(scriptURLKey, "");
                ClientLogManager.info("Scripts section builder added external script for '" + scriptURLKey.toString() + "' to the cache.");
                ClientLogManager.info("Scripts section builder ignored the empty external script content of URL '" + scriptURLKey.toString() + "'.");
                return true;
            }

            // install
            ScriptInstaller.installScript(downloadedScriptContent);

            // update cache
            cache.addExternalScript(scriptURLKey, downloadedScriptContent);
            ClientLogManager.info("Scripts section builder added external script for '" + scriptURLKey.toString() + "' to the cache.");

            // update build state information
            scriptContents.add(downloadedScriptContent);

            return true;
        }

        @Override
        public void onError(SwtHttpRequest request, Throwable exc) {
            // sanity check
            if (!unfinishedBuilds.contains(scriptsBuildStateInfo)) {
                return;
            }

            // sanity check
            Set<URLKey> remainingDownloads = scriptsBuildStateInfo.getRemainingDownloads();
            if (!remainingDownloads.contains(scriptURLKey)) {
                return;
            }

            // remove from the remaining downloads, because this will stop the builder operation
            remainingDownloads.remove(scriptURLKey);

            // log the error
            String mainErrorMsg = "Scripts section builder got download error for URL key '" + scriptURLKey.toString() + "'.";
            // exc may be null, in which case only the URL is logged.
            if (null != exc) {
                mainErrorMsg += " " + exc.getMessage();
            }
            // This is logged at info level; the severe-level entry comes from reportError.
            ClientLogManager.info(mainErrorMsg);

            scriptsBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_SCRIPTS_ERROR.getValue());

            reportError(scriptsBuildStateInfo);
        }
    }
}
