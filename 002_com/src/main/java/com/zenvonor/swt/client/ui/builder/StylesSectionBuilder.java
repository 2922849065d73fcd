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
 * A UI definition section builder for the &lt;styles&gt; section.
 */
public class StylesSectionBuilder implements UIDefSectionBuilder {
	/**
	 * The external style cache.
	 */
	private final ExternalStyleCache cache;

	/**
	 * The unfinished builds.
	 */
	private final Set<StylesBuildStateInfo> unfinishedBuilds;

	/**
	 * Constructs a styles builder.
	 * 
	 * @param cache The external style cache to use when building styles.
	 */
	public StylesSectionBuilder(final ExternalStyleCache cache) {
		this.cache = cache;

		this.unfinishedBuilds = new HashSet<StylesBuildStateInfo>();
	}

	/* ----------------------------------------------------------------------------
	 * com.zenvonor.swt.client.ui.builder.UIDefSectionBuilder Implementation
	 * ---------------------------------------------------------------------------- */

	@Override
	public void startBuild(final Element sectionRootElem, final DefaultUIDefinition uiDefinition, 
			final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack,
			final UIDefSectionBuilderCallback callback) {
		// Because this method may be called with null values, they have to be checked.
		if (null == errorStack) {
			throw new IllegalStateException(
					"UI definition section builder (for styles section) cannot have a null error stack");
		}
		if (null == callback) {
			throw new IllegalStateException("UI definition section builder callback"
					+ " (for styles section) cannot be null");
		}

		StylesBuildStateInfo stylesBuildStateInfo = new StylesBuildStateInfo(sectionRootElem, uiDefinition,
				requestDispatcher, errorStack, callback);
		// Registering before starting matters: startBuilding and every response handler act only
		// while the build is in this set, and leaving it is what makes a build report exactly
		// once.
		this.unfinishedBuilds.add(stylesBuildStateInfo);
		this.startBuilding(stylesBuildStateInfo);
	}

	/* ----------------------------------------------------------------------------
	 * Private Utility Methods
	 * ---------------------------------------------------------------------------- */

	/**
	 * Builds the stylesheets for the styles section of the UI definition.
	 * 
	 * @param stylesBuildStateInfo The state information of the build.
	 */
	private void startBuilding(final StylesBuildStateInfo stylesBuildStateInfo) {
		// A build that has already reported done or error is never restarted.
		if (!this.unfinishedBuilds.contains(stylesBuildStateInfo)) {
			return;
		}

		Element sectionRootElem = stylesBuildStateInfo.getSectionRootElem();
		if (null == sectionRootElem) {
			ClientLogManager.info("Styles section builder failed because section root element was null.");
			stylesBuildStateInfo.getErrorStack().putError(
					SystemLanguageResources.UIBuilderContent.SECTION_STYLES_ERROR.getValue());
			this.reportError(stylesBuildStateInfo);
			return;
		}

		if (null == stylesBuildStateInfo.getUIDefinition()) {
			ClientLogManager.info("Styles section builder failed because UI definition was null.");
			this.reportError(stylesBuildStateInfo);
			return;
		}

		SwtRequestDispatcher requestDispatcher = stylesBuildStateInfo.getRequestDispatcher();
		if (null == requestDispatcher) {
			ClientLogManager.info("Styles section builder failed because request dispatcher was null.");
			this.reportError(stylesBuildStateInfo);
			return;
		}

		Set<URLKey> remainingDownloads = stylesBuildStateInfo.getRemainingDownloads();
		List<String> styleContents = stylesBuildStateInfo.getStyleContents();
		// Inline and cached contents are appended in document order. Downloaded contents are
		// appended later, in the order their responses arrive.
		List<Element> styleElems = ClientXMLUtils.getChildElements(sectionRootElem);
		for (Element styleElem : styleElems) {
			String tagName = styleElem.getTagName();
			if (null == tagName || tagName.isEmpty()) {
				ClientLogManager.warning("Styles section builder ignored an element without a tag name.");
				continue;
			}

			if (tagName.equals("inlineStyle")) {
				String inlineStyleContent = ClientXMLUtils.getStringData(styleElem);
				if (null == inlineStyleContent || inlineStyleContent.isEmpty()) {
					ClientLogManager.info("Styles section builder ignored an empty inline style.");
					continue;
				}

				styleContents.add(inlineStyleContent);
				StyleInstaller.installStyle(inlineStyleContent);
			} else if (tagName.equals("externalStyle")) {
				String srcURL = styleElem.getAttribute("src");
				if (null == srcURL || srcURL.isEmpty()) {
					ClientLogManager.warning("Styles section builder "
							+ "ignored an external style element with no 'src' attribute value.");
					continue;
				}

				// The set of remaining downloads dedupes keys, so a URL listed twice is requested
				// once and its content is added once.
				URLKey styleURLKey = URLKey.createGenericKey(srcURL);
				if (this.cache.containsExternalStyle(styleURLKey)) {
					ClientLogManager.info("Styles section builder found cached external style for '"
							+ styleURLKey.toString() + "' before making any download requests.");
					String cachedStyleContent = this.cache.getExternalStyle(styleURLKey);
					if (null == cachedStyleContent || cachedStyleContent.isEmpty()) {
						ClientLogManager.info("Styles section builder ignored the empty external style"
								+ " content of URL '" + styleURLKey.toString() + "'.");
						continue;
					}

					// Content taken from the cache is only added to the list, not installed; only
					// inline and freshly downloaded content goes through StyleInstaller.
					styleContents.add(cachedStyleContent);
					continue;
				}

				remainingDownloads.add(styleURLKey);
			} else {
				ClientLogManager.warning("Styles section builder ignored an unexpected '" 
						+ tagName + "' element.");
			}
		}

		// With nothing to download the build finishes synchronously, so the callback's onDone runs
		// before startBuild returns.
		if (remainingDownloads.isEmpty()) {
			this.finishUp(stylesBuildStateInfo);
			return;
		}

		// Iterate over a copy, since the response handlers remove their URL keys
		// from the remaining download set as downloads finish.
		Set<URLKey> downloadsToStart = new HashSet<URLKey>(remainingDownloads);
		for (URLKey styleURLKey : downloadsToStart) {
			DefaultDownloadRequestBuilder requestBuilder = new DefaultDownloadRequestBuilder();
			requestBuilder.setURL(styleURLKey.toString());
			stylesBuildStateInfo.getRequestDispatcher().request(requestBuilder.getRequest(),
					new StyleDownloadResponseHandler(stylesBuildStateInfo, styleURLKey));
		}
	}

	/**
	 * Finishes up the building of styles.
	 * 
	 * @param stylesBuildStateInfo The state information of the build.
	 */
	private void finishUp(final StylesBuildStateInfo stylesBuildStateInfo) {
		// The UI definition receives the same list object that handlers appended to, not a copy.
		stylesBuildStateInfo.getUIDefinition().setStyleContents(stylesBuildStateInfo.getStyleContents());
		this.reportDone(stylesBuildStateInfo);
	}

	/**
	 * Reports that the styles section of the UI definition was successfully built.
	 * 
	 * @param stylesBuildStateInfo The state information of the build.
	 */
	private void reportDone(final StylesBuildStateInfo stylesBuildStateInfo) {
		// The membership check makes reportDone and reportError mutually exclusive: whichever runs
		// first removes the build, and the other becomes a no-op.
		if (this.unfinishedBuilds.contains(stylesBuildStateInfo)) {
			this.unfinishedBuilds.remove(stylesBuildStateInfo);
			ClientLogManager.info("Styles section builder finished building"
					+ " the styles section of the UI definition.");
			stylesBuildStateInfo.getCallback().onDone();
		}
	}

	/**
	 * Reports that the styles section could not be built.
	 * 
	 * @param stylesBuildStateInfo The state information of the build.
	 */
	private void reportError(final StylesBuildStateInfo stylesBuildStateInfo) {
		if (this.unfinishedBuilds.contains(stylesBuildStateInfo)) {
			this.unfinishedBuilds.remove(stylesBuildStateInfo);
			ClientLogManager.severe("Styles section builder got error when building"
					+ " the styles section the UI definition.");
			stylesBuildStateInfo.getCallback().onError();
		}
	}

	/* ----------------------------------------------------------------------------
	 * Inner Classes
	 * ---------------------------------------------------------------------------- */

	/**
	 * Since multiple URLs can be downloaded by the styles builder, some state 
	 * information must be preserved.
	 */
	private static class StylesBuildStateInfo extends AbstractUIDefSectionBuildStateInfo {
		// A set of remaining downloads.
		private final Set<URLKey> remainingDownloads;

		// A list of current style contents.
		private final List<String> styleContents;

		/**
		 * Constructs state info.
		 * 
		 * @param sectionRootElem The section root element to build from.
		 * @param uiDefinition The UI definition being built.
		 * @param requestDispatcher The request dispatcher that can be used to make requests for remote resources.
		 * @param errorStack The error stack to which any errors encountered during 
		 *        the build will be added. 
		 * @param callback The call-back used to report status and control flow back to the caller.
		 */
		public StylesBuildStateInfo(final Element sectionRootElem, final DefaultUIDefinition uiDefinition, final SwtRequestDispatcher requestDispatcher, 
									final SwtErrorStack errorStack, final UIDefSectionBuilderCallback callback) {
			super(sectionRootElem, uiDefinition, requestDispatcher, errorStack, callback);
			this.remainingDownloads = new HashSet<URLKey>();
			this.styleContents = new ArrayList<String>();
		}

		/**
		 * Gets the remaining downloads.
		 * 
		 * @return The remaining downloads.
		 */
		public Set<URLKey> getRemainingDownloads() {
			return this.remainingDownloads;
		}

		/**
		 * Gets the style contents.
		 * 
		 * @return The style contents.
		 */
		public List<String> getStyleContents() {
			return this.styleContents;
		}
	}
	
	/**
	 * A handler for managing a single style download.
	 */
	private class StyleDownloadResponseHandler implements SwtHttpResponseHandler {
		// The state information to share during the high-level build.
		private final StylesBuildStateInfo stylesBuildStateInfo;

		// The URL to download from.
		private final URLKey styleURLKey;

		/**
		 * Constructor.
		 * 
		 * @param stylesBuildStateInfo The state information to share during the high-level build.
		 * @param styleURLKey The URL (wrapped in a URL key) to download from.
		 */
		public StyleDownloadResponseHandler(final StylesBuildStateInfo stylesBuildStateInfo, final URLKey styleURLKey) {
			this.stylesBuildStateInfo = stylesBuildStateInfo;
			this.styleURLKey = styleURLKey;
		}

		/**
		 * A single failed download fails the whole build; responses still pending afterwards are
		 * ignored by the membership check.
		 */
		@Override
		public void onError(final SwtHttpRequest request, final Throwable exc) {
			if (!StylesSectionBuilder.this.unfinishedBuilds.contains(this.stylesBuildStateInfo)) {
				return;
			}

			Set<URLKey> remainingDownloads = this.stylesBuildStateInfo.getRemainingDownloads();
			// A response for a key that is no longer pending is ignored, so a repeated callback
			// for one request cannot remove or add content twice.
			if (!remainingDownloads.contains(this.styleURLKey)) {
				return;
			}

			remainingDownloads.remove(this.styleURLKey);
			String mainErrorMsg = "Styles section builder got download error for URL key '" + this.styleURLKey.toString() + "'.";
			if (null != exc) {
				mainErrorMsg = mainErrorMsg + " " + exc.getMessage();
			}
			ClientLogManager.info(mainErrorMsg);
			this.stylesBuildStateInfo.getErrorStack().putError(
					SystemLanguageResources.UIBuilderContent.DOWNLOAD_STYLES_ERROR.getValue());
			StylesSectionBuilder.this.reportError(this.stylesBuildStateInfo);
		}

		@Override
		public void onResponseReceived(final SwtHttpRequest request, final SwtHttpResponse response) {
			if (!StylesSectionBuilder.this.unfinishedBuilds.contains(this.stylesBuildStateInfo)) {
				return;
			}

			Set<URLKey> remainingDownloads = this.stylesBuildStateInfo.getRemainingDownloads();
			if (!remainingDownloads.contains(this.styleURLKey)) {
				return;
			}

			// The key is removed before processing, so a failed response cannot stay pending, and
			// the emptiness check below sees this download as done.
			remainingDownloads.remove(this.styleURLKey);
			boolean succeeded = processResponse(response);
			if (!succeeded) {
				StylesSectionBuilder.this.reportError(this.stylesBuildStateInfo);
				return;
			}

			// Finishing happens only when the last pending download succeeds; any earlier failure
			// has already returned through reportError.
			if (remainingDownloads.isEmpty()) {
				StylesSectionBuilder.this.finishUp(this.stylesBuildStateInfo);
				return;
			}
		}

		/**
		 * Handles the HTTP response from the download of external style content.
		 * 
		 * @param response The HTTP response from the style URL.
		 * @return True if the processing was successfully completed, or false
		 *         if errors were encountered.
		 */
		private boolean processResponse(final SwtHttpResponse response) {
			List<String> styleContents = this.stylesBuildStateInfo.getStyleContents();

			// The external style may already have been cached by another download
			// of the same URL. In that case, content is taken from the cache
			// instead of the response object.
			if (StylesSectionBuilder.this.cache.containsExternalStyle(this.styleURLKey)) {
				ClientLogManager.info("Styles section builder found cached external style for '"
						+ this.styleURLKey.toString() + "' after it was downloaded.");
				String cachedStyleContent = StylesSectionBuilder.this.cache.getExternalStyle(this.styleURLKey);
				if (null == cachedStyleContent || cachedStyleContent.isEmpty()) {
					ClientLogManager.info("Styles section builder ignored the empty external style content"
							+ " of URL '" + this.styleURLKey.toString() + "'.");
					return true;
				}

				styleContents.add(cachedStyleContent);
				return true;
			}

			// Any status other than exactly 200, including other 2xx codes, counts as a failure
			// and ends the whole build.
			int responseStatusCode = response.getStatusCode();
			if (200 != responseStatusCode) {
				String errorMessage = "Styles section builder got response status code '" + responseStatusCode
						+ "' for the download of external style '" + this.styleURLKey.toString() + "'.";
				String responseStatusText = response.getStatusText();
				if (null != responseStatusText && !responseStatusText.isEmpty()) {
					errorMessage = errorMessage + " Response status message: '" + responseStatusText + "'.";
				}
				ClientLogManager.info(errorMessage);
				this.stylesBuildStateInfo.getErrorStack().putError(
						SystemLanguageResources.UIBuilderContent.DOWNLOAD_STYLES_ERROR.getValue());
				return false;
			}

			ClientLogManager.info("Styles section builder got download of external style '"
					+ this.styleURLKey.toString() + "', which is not yet in the cache.");
			String downloadedStyleContent = response.getPayload();
			if (null == downloadedStyleContent || downloadedStyleContent.isEmpty()) {
				// An empty payload is still cached, as "", so later builds find the key and skip
				// it without downloading it again. Nothing is added to the list or installed.
				StylesSectionBuilder.this.cache.addExternalStyle(this.styleURLKey, "");
				ClientLogManager.info("Styles section builder added external style for '"
						+ this.styleURLKey.toString() + "' to the cache.");
				ClientLogManager.info("Styles section builder ignored the empty external style content"
						+ " of URL '" + this.styleURLKey.toString() + "'.");
				return true;
			}

			// Installation happens before caching. This response's content is installed here only
			// because no earlier download had cached this URL.
			StyleInstaller.installStyle(downloadedStyleContent);
			StylesSectionBuilder.this.cache.addExternalStyle(this.styleURLKey, downloadedStyleContent);
			ClientLogManager.info("Styles section builder added external style for '"
					+ this.styleURLKey.toString() + "' to the cache.");
			styleContents.add(downloadedStyleContent);
			return true;
		}
	}
}
