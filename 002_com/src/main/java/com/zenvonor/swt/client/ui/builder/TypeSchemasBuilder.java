/*
 * Fetches the type schemas a caller names, skips those already in the shared cache, and reports
 * the outcome through a callback. startBuild checks its arguments, wraps them in a per-build state
 * object, adds that object to the unfinished set, and hands it to startBuilding. startBuilding
 * fills the build's pending map and sends one XML request per uncached key. Each response handler
 * removes its key from the pending map and parses the payload into the cache. The handler calls
 * reportDone once the map empties, or reportError on the first failure. Taking the state out of
 * the unfinished set is what ends a build, so any later or repeated response for it is ignored.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfoParser;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientMiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TypeSchemasBuilder
{
    /**
     * Holds everything one build needs. It defines no equals or hashCode, so the unfinished set
     * tracks builds by object identity, and two builds with equal arguments stay separate.
     */
    private static class TypeSchemasBuildStateInfo
    {
        /**
         * Maps each schema key to the application name sent with its download request. The map may
         * be null, which startBuilding reports as an error.
         */
        private final Map<URLKey, String> typeSchemaURLKeysToApps;
        private final SwtRequestDispatcher requestDispatcher;
        private final SwtErrorStack errorStack;
        private final TypeSchemasBuilderCallback callback;
        /**
         * Keys still waiting for a response. startBuilding fills it and the response handlers
         * empty it entry by entry; when it becomes empty after a success, onDone fires.
         */
        private final Map<URLKey, String> remainingDownloads;
        
        public TypeSchemasBuildStateInfo
        (
                final Map<URLKey, String> typeSchemaURLKeysToApps,
                final SwtRequestDispatcher requestDispatcher,
                final SwtErrorStack errorStack,
                final TypeSchemasBuilderCallback callback
        )
        {
            this.typeSchemaURLKeysToApps = typeSchemaURLKeysToApps;
            this.requestDispatcher = requestDispatcher;
            this.errorStack = errorStack;
            this.callback = callback;
            this.remainingDownloads = new HashMap<>();
        }
        
        public Map<URLKey, String> getTypeSchemaURLKeysToApps()
        {
            // Returns a read-only view rather than a copy, so later changes the caller makes to
            // the original map still show through.
            return null == typeSchemaURLKeysToApps ? null : Collections.unmodifiableMap(typeSchemaURLKeysToApps);
        }
        
        public SwtRequestDispatcher getRequestDispatcher()
        {
            return requestDispatcher;
        }
        
        public SwtErrorStack getErrorStack()
        {
            return errorStack;
        }
        
        public TypeSchemasBuilderCallback getCallback()
        {
            return callback;
        }
        
        public Map<URLKey, String> getRemainingDownloads()
        {
            return remainingDownloads;
        }
    }

    private final TypeSchemaCache cache;
    /**
     * Builds that have started and not yet reported. Membership in this set is the one flag that
     * decides whether a callback may still fire.
     */
    private final Set<TypeSchemasBuildStateInfo> unfinishedBuilds;
    
    public TypeSchemasBuilder(final TypeSchemaCache cache)
    {
        this.cache = cache;
        this.unfinishedBuilds = new HashSet<>();
    }
    
    public void startBuild
    (
            final Map<URLKey, String> typeSchemaURLKeysToApps,
            final SwtRequestDispatcher requestDispatcher,
            final SwtErrorStack errorStack,
            final TypeSchemasBuilderCallback callback
    )
    {
        // These two are checked up front and thrown because reportError needs the callback and
        // every error path writes to the error stack. A null map or dispatcher is instead reported
        // through the callback.
        if (null == errorStack)
        {
            throw new IllegalStateException("Type schemas builder cannot have a null error stack");
        }
        
        if (null == callback)
        {
            throw new IllegalStateException("Type schemas builder callback cannot be null");
        }
        
        final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo = new TypeSchemasBuildStateInfo(typeSchemaURLKeysToApps, requestDispatcher, errorStack, callback);
        // The build is registered before startBuilding runs, so that reportDone or reportError,
        // which only act on members, can fire even if the build finishes within this call.
        this.unfinishedBuilds.add(typeSchemasBuildStateInfo);
        
        startBuilding(typeSchemasBuildStateInfo);
    }
    
    private void startBuilding(final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo)
    {
        if (false == this.unfinishedBuilds.contains(typeSchemasBuildStateInfo))
        {
            return;
        }
        
        final Map<URLKey, String> typeSchemaURLKeysToApps = typeSchemasBuildStateInfo.getTypeSchemaURLKeysToApps();
        
        if (null == typeSchemaURLKeysToApps)
        {
            ClientLogManager.info("Type schemas builder failed because the map of type schema URL keys to apps was null.");
            reportError(typeSchemasBuildStateInfo);
            return;
        }

        final SwtRequestDispatcher requestDispatcher = typeSchemasBuildStateInfo.getRequestDispatcher();
        
        if (null == requestDispatcher)
        {
            ClientLogManager.info("Type schemas builder failed because request dispatcher was null.");
            reportError(typeSchemasBuildStateInfo);
            return;
        }

        final Map<URLKey, String> remainingDownloads = typeSchemasBuildStateInfo.getRemainingDownloads();

        //Go through the typeschema URLs, adding those to be downloaded to the remaining downloads.
        for (final Entry<URLKey, String> typeSchemaURLKeyToApp : typeSchemaURLKeysToApps.entrySet())
        {
            final URLKey typeSchemaURLKey = typeSchemaURLKeyToApp.getKey();
            final String application = typeSchemaURLKeyToApp.getValue();

            // Cached keys never enter the pending map. With keys A, B and C and only B cached, two
            // requests go out and onDone waits for two responses.
            if (this.cache.containsTypeSchema(typeSchemaURLKey))
            {
                ClientLogManager.info
                (
                        "Type schemas builder found a cached object for '"
                        + typeSchemaURLKey.toString()
                        + "' before making any type schema download requests."
                );

                continue;
            }

            remainingDownloads.put(typeSchemaURLKey, application);
        }

        // This branch also covers an empty input map, which finishes at once with onDone and sends
        // no requests.
        if (true == remainingDownloads.isEmpty())
        {
            //This means that the cache already contained all of the required type schemas.
            reportDone(typeSchemasBuildStateInfo);
            return;
        }
        
        // The loop runs over a copy because handlers remove entries from remainingDownloads, and
        // an answer arriving inside requestXML would otherwise break the iteration. The full
        // pending map is also built before any request is sent, so an early answer cannot empty it
        // while keys are still being added.
        final Map<URLKey, String> downloadsToStart = new HashMap<>(remainingDownloads);
        
        //Now we know we have a type schema to be downloaded
        for (final Entry<URLKey, String> typeSchemaURLKeyToApp : downloadsToStart.entrySet())
        {
            final URLKey typeSchemaURLKey = typeSchemaURLKeyToApp.getKey();
            final String application = typeSchemaURLKeyToApp.getValue();
            
            // A fresh builder per key carries that key's application, with the key's string form
            // as the URL.
            DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
            
            requestBuilder.setApplication(application);
            requestBuilder.setURL(typeSchemaURLKey.toString());
            
            typeSchemasBuildStateInfo
                .getRequestDispatcher()
                .requestXML
                (
                        requestBuilder.getRequest(), 
                        new TypeSchemaDownloadResponseHandler
                        (
                                typeSchemasBuildStateInfo,
                                typeSchemaURLKey 
                        )
                );
        }
    }
    /**
     * reportDone is called when all the type schemas have been fetched
     * and stored in the cache
     * @param typeSchemasBuildStateInfo
     */
    private void reportDone(final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo)
    {
        // Because both report methods act only on members, each build fires its callback at most
        // once, and whichever of done or error comes first wins.
        if (this.unfinishedBuilds.contains(typeSchemasBuildStateInfo))
        {
            this.unfinishedBuilds.remove(typeSchemasBuildStateInfo);
            ClientLogManager.info("Type schemas builder finished building the requested objects.");
            typeSchemasBuildStateInfo.getCallback().onDone();
        }
    }
    
    private void reportError(final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo)
    {
        if (this.unfinishedBuilds.contains(typeSchemasBuildStateInfo))
        {
            this.unfinishedBuilds.remove(typeSchemasBuildStateInfo);
            ClientLogManager.severe("Type schemas builder got error when building the requested objects.");
            typeSchemasBuildStateInfo.getCallback().onError();
        }
    }
    
    /**
     * Handles the response for one key of one build. It reads the outer builder's cache and
     * unfinished set through TypeSchemasBuilder.this.
     */
    private class TypeSchemaDownloadResponseHandler implements SwtXmlResponseHandler
    {
        private final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo;
        private final URLKey typeSchemaURLKey;
        
        public TypeSchemaDownloadResponseHandler
        (
                final TypeSchemasBuildStateInfo typeSchemasBuildStateInfo,
                final URLKey typeSchemaURLKey
        )
        {
            this.typeSchemasBuildStateInfo = typeSchemasBuildStateInfo;
            this.typeSchemaURLKey = typeSchemaURLKey;
        }

        @Override
        public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response)
        {
            // Once a build has reported, for example after another key failed, all its remaining
            // responses are ignored.
            if (false == TypeSchemasBuilder.this.unfinishedBuilds.contains(this.typeSchemasBuildStateInfo))
            {
                return;
            }

            final Map<URLKey, String> remainingDownloads = this.typeSchemasBuildStateInfo.getRemainingDownloads();
            
            // Drops a second answer for the same key, so one key is never counted twice.
            if (false == remainingDownloads.containsKey(this.typeSchemaURLKey))
            {
                return;
            }
            
            // The key is removed before processing, so an empty map after a success means every
            // key has been answered and stored.
            remainingDownloads.remove(this.typeSchemaURLKey);
            
            final boolean succeeded = processResponse(response);

            if (succeeded)
            {
                if (true == remainingDownloads.isEmpty())
                {
                    reportDone(this.typeSchemasBuildStateInfo);
                }
                else
                {
                    //Some downloads still remaining, so do nothing
                }
            }
            else
            {
                // The first failing key ends the whole build with onError, even while other
                // downloads are still outstanding.
                reportError(this.typeSchemasBuildStateInfo);
            }
        }
        
        /**
         * 
         * @param response
         * @return the status of successfully parsing the response
         */
        private boolean processResponse( SwtXmlResponse response )
        {
            // The cache is checked before the status code, so a key that another build has already
            // stored counts as a success even when this response failed.
            if (TypeSchemasBuilder.this.cache.containsTypeSchema(this.typeSchemaURLKey))
            {
                //The type schema was cached while the download was pending
                ClientLogManager.info
                (
                        "Type schemas builder found a cached object for '"
                        + this.typeSchemaURLKey.toString()
                        + "' after the type schema was downloaded."
                );
                return true;
            }
            
            final int responseStatusCode = response.getStatusCode();

            // Only status 200 is treated as a payload. Any other code, including other 2xx codes,
            // is an error: its payload is read as diagnoses and pushed onto the error stack ahead
            // of the generic download message.
            if (200 != responseStatusCode)
            {
                final DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();
                final List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse(response.getPayload());
                ClientMiscUtils.addSDataErrorsToStackAndLog( typeSchemasBuildStateInfo.getErrorStack(), diagnoses);
                String errorMessage =  "Type schemas builder got response status code '"
                        + responseStatusCode
                        + "' for the download of type schema '"
                        + this.typeSchemaURLKey.toString()
                        + "'.";
                final String responseStatusText = response.getStatusText();
                
                // The status text is appended only when it is non-null and non-empty.
                if (null != responseStatusText && false == responseStatusText.isEmpty())
                {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
                
                ClientLogManager.info(errorMessage);
                typeSchemasBuildStateInfo.getErrorStack().putError(
                        SystemLanguageResources.UIBuilderContent.DOWNLOAD_SCHEMA_ERROR.getValue());

                return false;
            }

            ClientLogManager.info
            (
                "Type schemas builder got download of type schema '"
                + this.typeSchemaURLKey.toString()
                + "', which is not yet in the cache."
            );
            
            try
            {
                // Parsing and storing share one try block, so an exception from either becomes the
                // parsing error message and a false result.
                final TypeSchemaInfo typeSchema = TypeSchemaInfoParser.parseDOM(response.getPayloadAsXML());
                TypeSchemasBuilder.this.cache.addTypeSchema(typeSchemaURLKey, typeSchema);
            }
            catch (Exception e)
            {
                //We couldn't create the type schema.
                ClientLogManager.info
                (
                        "Type schemas builder failed to create a type schema for '"
                        + this.typeSchemaURLKey.toString()
                        + "' due to the following error: '"
                        + e.getMessage() 
                        + "'."
                );
                typeSchemasBuildStateInfo
                        .getErrorStack()
                        .putError(SystemLanguageResources.UIBuilderContent.PARSING_SCHEMA_ERROR.getValue());
                return false;
            }
            
            ClientLogManager.info
            (
                    "Type schemas builder added a type schema for '"
                    + this.typeSchemaURLKey.toString()
                    + "' to the cache."
            );
            return true;
        }
        
        @Override
        public void onError(SwtHttpRequest request, Throwable exc)
        {
            // Uses the same guards as onResponseReceived, so a transport error that arrives after
            // the build has ended, or for a key already answered, is ignored.
            if (false == TypeSchemasBuilder.this.unfinishedBuilds.contains(this.typeSchemasBuildStateInfo))
            {
                return;
            }

            final Map<URLKey, String> remainingDownloads = this.typeSchemasBuildStateInfo.getRemainingDownloads();
            
            if (false == remainingDownloads.containsKey(this.typeSchemaURLKey))
            {
                return;
            }
            
            remainingDownloads.remove(this.typeSchemaURLKey);

            // display error message
            String mainErrorMsg = "Type schemas builder got download error for URL key '"
                                + this.typeSchemaURLKey.toString()
                                + "'.";
            // The exception may be null, in which case the log message carries only the key.
            if (null != exc)
            {
                mainErrorMsg += " " + exc.getMessage();
            }
            ClientLogManager.info(mainErrorMsg);
            typeSchemasBuildStateInfo.getErrorStack().putError(SystemLanguageResources.UIBuilderContent.DOWNLOAD_SCHEMA_ERROR.getValue());
            // A transport error always fails the build; unlike processResponse, this path does not
            // check the cache first.
            reportError(this.typeSchemasBuildStateInfo);
        }
    }
}
