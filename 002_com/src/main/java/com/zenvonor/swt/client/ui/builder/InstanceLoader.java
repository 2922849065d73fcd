package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.HasWidgets;
import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.widget.SpinnerProgressControl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads UI instances, with or without a loading indicator.
 */
public class InstanceLoader {
	// if parentContext is null, this instance loader will load the main UI
	// instance of a portlet
	// If parentContext is not a null, it is either a form context or a widget
	// context. In this case, the context of UI instance to be loaded by
	// this instance load will become a child instance context of
	// parentContext. And also, the parent context has to provide name for
	// this UI instance, which is called a form ID
	private final InstanceContext parentContext;

	private final UIDefinitionBuilder uiDefinitionBuilder;
	private final CommunicationEngineFactory communicationEngineFactory;
	private final DataEngineFactory dataEngineFactory;
	private final PreferenceStoreEngineFactory preferenceStoreEngineFactory;
	private final WidgetsEngineFactory widgetsEngineFactory;
	private final ActionsEngineFactory actionsEngineFactory;
	private final GlobalCache globalCache;
	private final List<FeatureModule> featureModules;
	private final SwtErrorStack errorStack;
	private final List<SwtActionFactory> actionFactories;
	private final PropertyResolutionManagerFactory propertyResolutionManagerFactory;
	// the set of unfinished loads. An UI instance load is finished when it
	// completely success or shows an error
	private final Set<InstanceLoadStateInfo> unfinishedLoads;

	public InstanceLoader(final InstanceContext parentContext,
			final UIDefinitionBuilder uiDefinitionBuilder,
			final CommunicationEngineFactory communicationEngineFactory,
			final DataEngineFactory dataEngineFactory,
			final PreferenceStoreEngineFactory preferenceStoreEngineFactory,
			final WidgetsEngineFactory widgetsEngineFactory,
			final ActionsEngineFactory actionsEngineFactory,
			final PropertyResolutionManagerFactory propertyResolutionManagerFactory,
			final List<FeatureModule> featureModules,
			final List<SwtActionFactory> actionFactories,
			final GlobalCache globalCache, final SwtErrorStack errorStack) {
		this.parentContext = parentContext;
		this.uiDefinitionBuilder = uiDefinitionBuilder;
		this.communicationEngineFactory = communicationEngineFactory;
		this.dataEngineFactory = dataEngineFactory;
		this.preferenceStoreEngineFactory = preferenceStoreEngineFactory;
		this.widgetsEngineFactory = widgetsEngineFactory;
		this.actionsEngineFactory = actionsEngineFactory;
		this.propertyResolutionManagerFactory = propertyResolutionManagerFactory;
		// Null becomes an empty list, so loads can always iterate the list. unmodifiableList is a
		// view, so later changes to the caller's list are still seen by loads started afterwards.
		this.featureModules = null != featureModules ? Collections
				.unmodifiableList(featureModules) : Collections
				.unmodifiableList(new ArrayList<FeatureModule>());
		this.actionFactories = null != actionFactories ? Collections
				.unmodifiableList(actionFactories) : Collections
				.unmodifiableList(new ArrayList<SwtActionFactory>());
		this.globalCache = globalCache;
		this.errorStack = errorStack;
		// Membership in this set is what keeps a load alive. Every step and callback first checks
		// it, and once a load leaves the set all further results for it are dropped.
		// InstanceLoadStateInfo does not override equals or hashCode, so entries are matched by
		// identity.
		this.unfinishedLoads = new HashSet<InstanceLoadStateInfo>();
	}

	/**
	 * start loading a UI instance.
	 * 
	 * @param portletCommunicationID
	 * @param formID
	 * @param isPortal
	 * @param webHelpPath
	 * @param sessionID
	 * @param contractPath
	 * @param uiDefVersion
	 * @param uiDefCategory
	 * @param uiDefURLKey
	 * @param canHaveSameUIDefAsAncestor
	 * @param parentWidget
	 * @param callback
	 */
	public void startLoad(final String portletCommunicationID,
			final String formID, final boolean isPortal,
			final String webHelpPath, final String sessionID,
			final String contractPath, final String uiDefVersion,
			final String uiDefCategory, final URLKey uiDefURLKey,
			final boolean canHaveSameUIDefAsAncestor,
			final HasWidgets parentWidget, final InstanceLoaderCallback callback) {
		// No spinner and no portlet object ID are passed here, and the object ID is stored as "".
		startLoad(portletCommunicationID, formID, isPortal, webHelpPath,
				sessionID, contractPath, uiDefVersion, uiDefCategory,
				uiDefURLKey, canHaveSameUIDefAsAncestor, parentWidget, null,
				null, callback);
	}

	/**
	 * start loading a UI instance. This method can have a loading indicator to
	 * show loading progress.
	 * 
	 * @param portletCommunicationID
	 * @param formID
	 * @param isPortal
	 * @param webHelpPath
	 * @param sessionID
	 * @param contractPath
	 * @param uiDefVersion
	 * @param uiDefCategory
	 * @param uiDefURLKey
	 * @param canHaveSameUIDefAsAncestor
	 * @param parentWidget
	 * @param loadingSpinner
	 * @param portletObjectId
	 * @param callback
	 */
	public void startLoad(final String portletCommunicationID,
			final String formID, final boolean isPortal,
			final String webHelpPath, final String sessionID,
			final String contractPath, final String uiDefVersion,
			final String uiDefCategory, final URLKey uiDefURLKey,
			final boolean canHaveSameUIDefAsAncestor,
			final HasWidgets parentWidget,
			final SpinnerProgressControl loadingSpinner,
			final String portletObjectId, final InstanceLoaderCallback callback) {
		// check
		if (null == callback) {
			// The callback is checked before the load is registered, because reportDone and
			// reportError call it without a null check.
			throw new IllegalStateException(
					"Instance loader callback cannot be null");
		}

		// create new info for loading state
		InstanceLoadStateInfo instanceLoadStateInfo = new InstanceLoadStateInfo(
				portletCommunicationID, formID, isPortal, webHelpPath,
				sessionID, contractPath, uiDefVersion, uiDefCategory,
				uiDefURLKey, canHaveSameUIDefAsAncestor, parentWidget,
				loadingSpinner, portletObjectId, callback,
				communicationEngineFactory.createEngine(errorStack),
				new InstanceListenerCollection(errorStack), featureModules,
				errorStack, parentContext);

		// add this load to unfinishedLoads
		unfinishedLoads.add(instanceLoadStateInfo);

		// The load must already be in unfinishedLoads here, because startLoading returns at once
		// for any load that is not in the set.
		startLoading(instanceLoadStateInfo);
	}

	/**
	 * to retrieve the parent context where this loader start (can be a widget
	 * context or a form context)
	 * 
	 * @return the parent context where this loader start (can be a widget
	 *         context or a form context)
	 */
	public InstanceContext getParentContext() {
		return parentContext;
	}

	/**
	 * class to store state info for each load
	 */
	private static class InstanceLoadStateInfo {
		private final String portletCommunicationID;
		private final String formID;
		// whether in portal
		private final boolean portal;
		private final String webHelpPath;
		private final String sessionID;
		private final String contractPath;
		private final String uiDefVersion;
		private final String uiDefCategory;
		private final URLKey uiDefURLKey;
		private final boolean canHaveSameUIDefAsAncestor;
		private final HasWidgets parentWidget;
		private final SpinnerProgressControl loadingSpinner;
		// Object ID(GUID for portlet)
		private final String portletObjectID;

		private final InstanceLoaderCallback callback;

		private final CommunicationEngine communicationEngine;
		private final InstanceListenerCollection instanceListeners;

		private final List<FeatureModule> remainingFeatureModules;

		// this field refers to the only one InstanceContext instance of an UI
		// instance
		private InstanceContext context;

		public InstanceLoadStateInfo(final String portletCommunicationID,
				final String formID, final boolean isPortal,
				final String webHelpPath, final String sessionID,
				final String contractPath, final String uiDefVersion,
				final String uiDefCategory, final URLKey uiDefURLKey,
				final boolean canHaveSameUIDefAsAncestor,
				final HasWidgets parentWidget,
				final SpinnerProgressControl loadingSpinner,
				final String portletObjectId,
				final InstanceLoaderCallback callback,
				final CommunicationEngine communicationEngine,
				InstanceListenerCollection instanceListeners,
				final List<FeatureModule> featureModules,
				final SwtErrorStack errorStack,
				final InstanceContext parentContext) {
			// Null strings are normalised to "" so that the isEmpty checks in startLoading and
			// getFormIDToReport never meet null. An empty form ID means the main UI.
			this.portletCommunicationID = null != portletCommunicationID ? portletCommunicationID
					: "";
			this.portletObjectID = null != portletObjectId ? portletObjectId
					: "";
			this.formID = null != formID ? formID : "";
			this.portal = isPortal;
			this.webHelpPath = null != webHelpPath ? webHelpPath : "";
			this.sessionID = null != sessionID ? sessionID : "";
			this.contractPath = null != contractPath ? contractPath : "";
			this.uiDefVersion = null != uiDefVersion ? uiDefVersion : "";
			this.uiDefCategory = null != uiDefCategory ? uiDefCategory : "";
			// The key is kept as given, possibly null. startLoading rejects null, and
			// getUIDefURLKeyToReport handles it for logging.
			this.uiDefURLKey = uiDefURLKey;
			this.canHaveSameUIDefAsAncestor = canHaveSameUIDefAsAncestor;
			this.parentWidget = parentWidget;
			this.callback = callback;
			this.communicationEngine = communicationEngine;
			// we must create a new instance of InstanceListenerCollection and
			// the properties/fields of the new one must be same with
			// instanceListeners
			this.instanceListeners = new InstanceListenerCollection(errorStack,
					instanceListeners);
			if (null != parentContext
					&& parentContext instanceof InstanceListener) {
				// if the parent context is an instance listener we must add it
				// to
				// the created instanceListeners
				this.instanceListeners
						.addInstanceListener((InstanceListener) parentContext);
			}
			// This is a per-load mutable copy that is consumed from the front. Modules therefore
			// run one at a time, in list order, and each load progresses through the list
			// independently.
			this.remainingFeatureModules = new ArrayList<FeatureModule>(
					featureModules);
			// The context stays null until the UI definition has been built. Listeners and the
			// callback receive it only after that.
			this.context = null;
			this.loadingSpinner = loadingSpinner;
		}

		public boolean isPortal() {
			return this.portal;
		}

		public String getPortletCommunicationID() {
			return this.portletCommunicationID;
		}

		public String getPortletObjectID() {
			return this.portletObjectID;
		}

		public String getFormID() {
			return this.formID;
		}

		public String getWebHelpPath() {
			return this.webHelpPath;
		}

		public String getSessionID() {
			return this.sessionID;
		}

		public String getContractPath() {
			return this.contractPath;
		}

		public String getUIDefVersion() {
			return this.uiDefVersion;
		}

		public String getUIDefCategory() {
			return this.uiDefCategory;
		}

		public URLKey getUIDefURLKey() {
			return this.uiDefURLKey;
		}

		public boolean isCanHaveSameUIDefAsAncestor() {
			return this.canHaveSameUIDefAsAncestor;
		}

		public HasWidgets getParentWidget() {
			return this.parentWidget;
		}

		public SpinnerProgressControl getLoadingSpinner() {
			return this.loadingSpinner;
		}

		public InstanceLoaderCallback getCallback() {
			return this.callback;
		}

		public CommunicationEngine getCommunicationEngine() {
			return this.communicationEngine;
		}

		public InstanceListenerCollection getInstanceListeners() {
			return this.instanceListeners;
		}

		public List<FeatureModule> getRemainingFeatureModules() {
			return this.remainingFeatureModules;
		}

		public InstanceContext getContext() {
			return this.context;
		}

		public void setContext(final InstanceContext context) {
			this.context = context;
		}
	}

	/**
	 * step 1 of the instance load process: to start to load for an
	 * {@code instanceLoadStateInfo} if the {@code instanceLoadStateInfo} is
	 * still being in {@link #unfinishedLoads}
	 * 
	 * @param instanceLoadStateInfo
	 *            the {@link InstanceLoadStateInfo} instance of the load
	 */
	private void startLoading(
			final InstanceLoadStateInfo instanceLoadStateInfo) {
		// If instanceLoadStateInfo is no longer in unfinishedLoads,
		// it is canceled, ignore.
		if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
			return;
		}

		// checks
		// if parentContext is not null, it must have form ID
		if (null != parentContext && instanceLoadStateInfo.getFormID().isEmpty()) {
			// report error
			ClientLogManager
					.info("A descendent of the main UI instance must have a form ID.");
			// reportError removes the load and calls onError, so this path must return without
			// building anything.
			reportError(instanceLoadStateInfo);
			return;
		}

		final URLKey uiDefURLKey = instanceLoadStateInfo.getUIDefURLKey();

		if (null == uiDefURLKey) {
			ClientLogManager
					.info("UI definition key cannot be null for loading a UI instance.");
			reportError(instanceLoadStateInfo);
			return;
		}

		if (!instanceLoadStateInfo.isCanHaveSameUIDefAsAncestor()) {
			// The parent chain is walked so that a definition cannot be nested inside itself,
			// either directly or through intermediate forms. For a chain A > B > C, loading A, B
			// or C under C fails, while D loads.
			if (willHaveSameUIDefAsAncestor(uiDefURLKey)) {
				// the created instance context has the same UI definition with
				// its ancestor instance context

				ClientLogManager
						.info("An ancestor instance context comes from the same UI definition URL key.");
				reportError(instanceLoadStateInfo);
				return;
			}
		}

		// The load's own communication engine is used only to fetch the definition. The context
		// gets a separate engine, created in createInstanceContext.
		uiDefinitionBuilder
				.startBuild(
						uiDefURLKey,
						instanceLoadStateInfo.getCommunicationEngine()
								.getRequestDispatcher(),
						errorStack,
						new InstanceLoaderUIDefinitionBuilderCallback(
								instanceLoadStateInfo));
	}

	/**
	 * to check if {@code uiDefURLKey} equals to an ancestor context's UI
	 * definition URL key
	 * 
	 * @param uiDefURLKey
	 * @return true if {@code uiDefURLKey} equals to an ancestor context's UI
	 *         definition URL key
	 */
	private boolean willHaveSameUIDefAsAncestor(final URLKey uiDefURLKey) {
		// The walk starts at parentContext, so the loader of a main instance (null parent) never
		// finds a match. Keys are compared with URLKey.equals.
		InstanceContext contextToCheck = parentContext;
		while (null != contextToCheck) {
			if (uiDefURLKey.equals(contextToCheck.getDefinitionURLKey())) {
				return true;
			}

			contextToCheck = contextToCheck.getParentContext();
		}

		return false;
	}

	/**
	 * final step for instance load, report a load for
	 * {@code instanceLoadStateInfo} is successfully done.
	 * 
	 * @param instanceLoadStateInfo
	 *            the finished {@link InstanceLoadStateInfo}
	 */
	private void reportDone(final InstanceLoadStateInfo instanceLoadStateInfo) {
		// finalize instance load
		if (unfinishedLoads.contains(instanceLoadStateInfo)) {
			// Removing the load from the set before firing listeners and calling back means any
			// re-entrant call made from inside them finds the load finished. A second reportDone
			// or reportError for it then does nothing.
			unfinishedLoads.remove(instanceLoadStateInfo);
			// report instance loaded
			instanceLoadStateInfo.getInstanceListeners().fireInstanceLoaded(
					instanceLoadStateInfo.getContext());
			ClientLogManager
					.info("Instance loader finished loading the UI instance with form ID '"
							+ getFormIDToReport(instanceLoadStateInfo)
							+ "' from UI definition URL key '"
							+ getUIDefURLKeyToReport(instanceLoadStateInfo)
							+ "'.");
			instanceLoadStateInfo.getCallback().onDone(
					instanceLoadStateInfo.getContext());
		}
	}

	/**
	 * the method to report error for a load.
	 * 
	 * @param instanceLoadStateInfo
	 *            {@link InstanceLoadStateInfo} of the erroneous load
	 */
	private void reportError(final InstanceLoadStateInfo instanceLoadStateInfo) {
		if (unfinishedLoads.contains(instanceLoadStateInfo)) {
			// Removing the load first guarantees onError reaches the caller at most once per load.
			// A later reportDone for the same load is ignored.
			unfinishedLoads.remove(instanceLoadStateInfo);
			// invoke callback to report error
			ClientLogManager
					.severe("Instance loader got error when loading the UI instance with form ID '"
							+ getFormIDToReport(instanceLoadStateInfo)
							+ "' from UI definition URL key '"
							+ getUIDefURLKeyToReport(instanceLoadStateInfo)
							+ "'.");
			instanceLoadStateInfo.getCallback().onError();
		}
	}

	/**
	 * to get form ID to report.
	 * 
	 * @param instanceLoadStateInfo
	 *            the {@link InstanceLoadStateInfo} instance of the current load
	 * @return the form ID for reporting. If this is for the main UI, it will be
	 *         "[main UI - no form ID]"
	 */
	private static String getFormIDToReport(
			final InstanceLoadStateInfo instanceLoadStateInfo) {
		final String formID = instanceLoadStateInfo.getFormID();
		if (formID.isEmpty()) {
			// An empty form ID only occurs for the main UI, because child loads without one are
			// rejected in startLoading.
			return "[main UI - no form ID]";
		}

		return formID;
	}

	/**
	 * to get UI definition URL key to report.
	 * 
	 * @param instanceLoadStateInfo
	 * @return the to-report UI definition URL key for the instance load defined
	 *         by {@code instanceLoadStateInfo}.
	 */
	private static String getUIDefURLKeyToReport(
			final InstanceLoadStateInfo instanceLoadStateInfo) {
		final URLKey uiDefURLKey = instanceLoadStateInfo.getUIDefURLKey();
		if (null == uiDefURLKey) {
			// Reporting must handle a null key, since a load rejected for a null key is still
			// logged through this method.
			return "[null UI definition URL key]";
		}

		return uiDefURLKey.toString();
	}

	/**
	 * callback for {@link #uiDefinitionBuilder}. The whole
	 * UI instance loading flow can be implemented in a sequence of
	 * {@link UIDefinitionBuilder}->{@link InstanceContext}->
	 * {@link FeatureModule}->...
	 */
	private class InstanceLoaderUIDefinitionBuilderCallback implements
			UIDefinitionBuilderCallback {
		// info from startLoad request
		private final InstanceLoadStateInfo instanceLoadStateInfo;

		// to ensure either onDone or onError will be handled, only one will
		private boolean handledCallback;

		public InstanceLoaderUIDefinitionBuilderCallback(
				final InstanceLoadStateInfo instanceLoadStateInfo) {
			this.instanceLoadStateInfo = instanceLoadStateInfo;
			this.handledCallback = false;
		}

		/**
		 * handledCallback is set before the membership check, so only the first of onDone and
		 * onError ever counts, even for a load that has already finished.
		 */
		@Override
		public void onDone(final UIDefinition uiDefinition) {
			// check the handledCallback; make sure only one callback will be
			// handled
			if (this.handledCallback) {
				// return directly
				return;
			}

			// set handledCallback flag
			this.handledCallback = true;

			// check if the load is cancelled
			// if cancelled, it is not in unfinishedLoads
			if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
				// ignore the call back
				return;
			}

			if (null == uiDefinition) {
				// handle errors during the loading for a UI definition key
				ClientLogManager
						.info("In instance loader's UI definition builder callback's onDone: the UI definition passed to onDone was null.");

				// A null definition is treated like a builder error, so the caller receives
				// onError.
				reportError(instanceLoadStateInfo);
				return;
			}

			// create new instance context
			InstanceContext context = null;
			// Any Throwable while building the context becomes one generic load-layout error on
			// the error stack plus onError. The engines created so far are simply dropped.
			try {
				context = createInstanceContext(uiDefinition,
						instanceLoadStateInfo);
			} catch (final Throwable exc) {
				ClientLogManager.severe(exc.getMessage());

				errorStack
						.putError(SystemLanguageResources.UIBuilderContent.MISC_LOAD_LAYOUT_ERROR
								.getValue());

				// report error
				reportError(instanceLoadStateInfo);
				return;
			}

			if (null == context) {
				reportError(instanceLoadStateInfo);
				return;
			}

			// create JavaScriptAPIModule
			JavaScriptAPIModule.getInstance(context);

			// set context for InstanceLoadStateInfo
			instanceLoadStateInfo.setContext(context);

			// The root widget is attached before feature modules run, so they see it in the page.
			// If either the parent widget or the root widget is null, nothing is attached.
			if (null != instanceLoadStateInfo.getParentWidget()
					&& null != context.getRootWidget()) {
				instanceLoadStateInfo.getParentWidget().add(
						context.getRootWidget());
			}

			// invoke the first call back to feature modules
			invokeNextFeatureModuleToHandleContext(instanceLoadStateInfo);
		}

		/**
		 * The order of these steps matters. The property resolution manager is needed by the
		 * widgets engine, and the child loader must exist before widgetsEngine.init. The
		 * communication engine is initialised first because the actions, data and preference
		 * engines use it or its request dispatcher.
		 */
		private InstanceContext createInstanceContext(
				final UIDefinition uiDefinition,
				final InstanceLoadStateInfo instanceLoadStateInfo) {
			// create engines
			final PropertyResolutionManager propertyResolutionManager = InstanceLoader.this.propertyResolutionManagerFactory
					.createPropertyResolutionManager(errorStack);

			final CommunicationEngine communicationEngine = InstanceLoader.this.communicationEngineFactory
					.createEngine(errorStack);

			final ActionsEngine actionsEngine = InstanceLoader.this.actionsEngineFactory
					.createEngine(errorStack);

			final WidgetsEngine widgetsEngine = InstanceLoader.this.widgetsEngineFactory
					.createEngine(errorStack, propertyResolutionManager);

			final DataEngine dataEngine = InstanceLoader.this.dataEngineFactory
					.createEngine(errorStack);

			final PreferenceStoreEngine prefStoreEngine = InstanceLoader.this.preferenceStoreEngineFactory
					.createEngine(errorStack);

			// add action factories to actionsEngine
			for (final SwtActionFactory actionFactory : actionFactories) {
				actionsEngine.addActionFactory(actionFactory);
			}

			// add messages to language resources
			LanguageResources.getInstance().addMessages(
					uiDefinition.getMessages());

			// create instance context
			final DefaultInstanceContext context = new DefaultInstanceContext(
					instanceLoadStateInfo.getPortletCommunicationID(),
					instanceLoadStateInfo.getFormID(),
					instanceLoadStateInfo.isPortal(),
					instanceLoadStateInfo.getContractPath(),
					instanceLoadStateInfo.getUIDefVersion(),
					instanceLoadStateInfo.getUIDefCategory(),
					uiDefinition.getID(), instanceLoadStateInfo
							.getUIDefURLKey(), uiDefinition.getHelpID(),
					instanceLoadStateInfo.getWebHelpPath(),
					instanceLoadStateInfo.getSessionID(), parentContext,
					communicationEngine, widgetsEngine, dataEngine,
					prefStoreEngine, actionsEngine, propertyResolutionManager,
					instanceLoadStateInfo.getInstanceListeners(), errorStack,
					instanceLoadStateInfo.getLoadingSpinner(),
					instanceLoadStateInfo.getPortletObjectID());

			// loader for child instances of the new context
			final InstanceLoader childInstanceLoader = new InstanceLoader(
					context, uiDefinitionBuilder, communicationEngineFactory,
					dataEngineFactory, preferenceStoreEngineFactory,
					widgetsEngineFactory, actionsEngineFactory,
					propertyResolutionManagerFactory, featureModules,
					actionFactories, globalCache, errorStack);
			// The child loader shares every factory, the feature and action lists, the cache and
			// the error stack. Its parentContext is the new context, which makes the new context
			// the ancestor of anything it loads.
			context.setInstanceLoader(childInstanceLoader);

			// init engines
			communicationEngine.init(uiDefinition);
			// The actions engine is initialised after the communication engine, which it receives.
			actionsEngine.init(uiDefinition, communicationEngine);
			widgetsEngine.init(uiDefinition, childInstanceLoader, actionsEngine);
			((DefaultDataEngine) dataEngine).init(uiDefinition,
					communicationEngine.getRequestDispatcher(),
					context.getMetaDataConnector(), globalCache);
			// The preference store shares globalCache and the request dispatcher with the data
			// engine.
			prefStoreEngine.init(uiDefinition,
					communicationEngine.getRequestDispatcher(), globalCache);

			return context;
		}

		@Override
		public void onError() {
			// check the handledCallback; make sure only one callback will be
			// handled
			if (this.handledCallback) {
				// return directly
				return;
			}

			// This is the same once-only rule as onDone, so a late onError after onDone is
			// ignored.
			this.handledCallback = true;

			// check if the load is cancelled
			// if cancelled, it is not in unfinishedLoads
			if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
				// ignore the call back
				return;
			}

			reportError(instanceLoadStateInfo);
		}
	}

	/**
	 * To handle {@link InstanceLoaderFeatureModuleCallback#onDone()}
	 * by calling the next feature module to handle the instance context. If
	 * there is no more feature module to handle the context,
	 * {@link #reportDone(InstanceLoadStateInfo)} is called.
	 * 
	 * @param instanceLoadStateInfo
	 *            the {@link InstanceLoadStateInfo} instance of the load
	 */
	private void invokeNextFeatureModuleToHandleContext(
			final InstanceLoadStateInfo instanceLoadStateInfo) {
		// If instanceLoadStateInfo is no longer in unfinishedLoads,
		// it is canceled, ignore.
		if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
			return;
		}

		final List<FeatureModule> remainingFeatureModules = instanceLoadStateInfo
				.getRemainingFeatureModules();

		// With no feature modules, the load completes synchronously inside the UI definition
		// builder's onDone.
		if (remainingFeatureModules.isEmpty()) {
			reportDone(instanceLoadStateInfo);
		} else {
			// invoke the right next feature module to handle the instance
			// context
			final FeatureModule featureModule = remainingFeatureModules.remove(0);

			final InstanceLoaderFeatureModuleCallback featureModuleCallback = new InstanceLoaderFeatureModuleCallback(
					instanceLoadStateInfo);
			// Each module gets a fresh callback, and the chain only advances when the module calls
			// onDone. A module that never calls back leaves the load in unfinishedLoads with no
			// result.
			featureModule.startHandlingInstanceLoaded(instanceLoadStateInfo.getContext(),
					featureModuleCallback);
		}
	}

	/**
	 * callback for a feature module
	 */
	private class InstanceLoaderFeatureModuleCallback implements
			FeatureModuleCallback {
		private final InstanceLoadStateInfo instanceLoadStateInfo;

		// to ensure either onDone or onError will be handled, only one will
		private boolean handledCallback;

		public InstanceLoaderFeatureModuleCallback(
				final InstanceLoadStateInfo instanceLoadStateInfo) {
			this.instanceLoadStateInfo = instanceLoadStateInfo;
			this.handledCallback = false;
		}

		@Override
		public void onDone() {
			// check the handledCallback; make sure only one callback will be
			// handled
			if (this.handledCallback) {
				// return directly
				return;
			}

			// set handledCallback flag
			this.handledCallback = true;

			// check if the load is cancelled
			// if cancelled, it is not in unfinishedLoads
			if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
				// ignore the call back
				return;
			}

			// Each completed module hands the same state on to the next module in the list.
			invokeNextFeatureModuleToHandleContext(instanceLoadStateInfo);
		}

		@Override
		public void onError() {
			// check the handledCallback; make sure only one callback will be
			// handled
			if (this.handledCallback) {
				// return directly
				return;
			}

			this.handledCallback = true;

			// check if the load is cancelled
			// if cancelled, it is not in unfinishedLoads
			if (!unfinishedLoads.contains(instanceLoadStateInfo)) {
				// ignore the call back
				return;
			}

			// A failing module ends the whole load, and the remaining modules never run.
			reportError(instanceLoadStateInfo);
		}
	}
}
