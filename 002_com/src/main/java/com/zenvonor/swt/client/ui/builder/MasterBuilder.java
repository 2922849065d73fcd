package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.RootPanel;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.SpinnerProgress;
import com.zenvonor.swt.client.widget.SpinnerProgressControl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the main builder, which puts together all other builders 
 * and enables building of multiple instances of UI definition(s).<br>
 * This builder can be used to load UI definitions into native host as well as portlet host.
 * The most important difference is the host that has to be mentioned in
 * method {@link MasterBuilder#startUI(String, boolean, String, String, String, String, String, String, String, MasterBuilderCallback)}
 * This method is the one and only starter of master builder.
 * <p>
 * This builder requires some compulsory and some optional engines to be set.
 * Compulsory engines are:
 * <ul>
 *    <li>{@link CommunicationEngine}</li>
 *    <li>{@link DataEngine}</li>
 *    <li>{@link PreferenceStoreEngine} </li>
 *    <li>{@link WidgetsEngine}</li>
 *    <li>{@link ActionsEngine}</li>
 *    <li>{@link PropertyResolutionManager}</li>
 * </ul>
 * All of them has its own factory class. Pass an instance of a factory class
 * (which you will use to create the engine instances) to the builder 
 * using '<code>set</code>' methods defined in this class.<br>
 * Additionaly an instance of class {@link SwtErrorDisplayer} has to
 * be passed to the builder by {@link MasterBuilder#setErrorDisplayer(SwtErrorDisplayer)}.
 * Optional are action factories and additional feature modules.
 *
 */
public final class MasterBuilder
{

   /*
    * Form id used for the main UI definition
    */
   private static final String           MAIN_FORMID                   = "";
   /**
    * These factories start as null and must all be set before startUI, which throws
    * IllegalStateException for any that is still missing.
    */
   private CommunicationEngineFactory    communicationEngineFactory    = null;
   private DataEngineFactory             dataEngineFactory             = null;
   private PreferenceStoreEngineFactory  preferenceStoreEngineFactory  = null;
   private WidgetsEngineFactory          widgetsEngineFactory          = null;
   private ActionsEngineFactory          actionsEngineFactory          = null;
   private PropertyResolutionManagerFactory          propertyResolutionManagerFactory = null;
   /**
    * Both lists keep insertion order and hold no nulls or duplicates, compared by equals. The same
    * lists are handed to every InstanceLoader.
    */
   private List<FeatureModule>           featureModules                = new ArrayList<>();

   private List<SwtActionFactory>        actionFactories               = new ArrayList<>();
   private SwtErrorDisplayer             errorDisplayer                = null;

   /**
    * These three fields are overwritten by each startUI call. Error display uses the values
    * stored in the build's state, not those of the most recent call.
    */
   private String                        portletCommunicationID;
   private boolean                       isPortal;
   private String                        webHelpPath;
   /**
    * Created in startUI when not set, then reused for all later builds.
    */
   private SpinnerProgressControl        loadingSpinner                = null;

   /**
    * Builds that have started but not yet reported. Membership lets each build report only once:
    * reportDone and reportError remove the entry, and any later report for it returns early.
    * MasterBuildStateInfo does not override equals, so entries match by identity.
    */
   private final Set<MasterBuildStateInfo> unfinishedBuilds            = new HashSet<>();

   /**
    * One cache is shared by the UI definition builder, the section builders constructed with it,
    * and every loader.
    */
   private final GlobalCache             globalCache                   = new GlobalCache();
   private final UIDefinitionBuilder     uiDefinitionBuilder           = new UIDefinitionBuilder(globalCache);

   // ---------------------------------------------------------------------------------------------------
   // |
   // | Construction and Initialization
   // |
   // ---------------------------------------------------------------------------------------------------

   public MasterBuilder()
   {
      initUIDefinitionBuilder();
   }

   /**
    * Each key is a section name, and the builder registered under it handles that section of a UI
    * definition.
    */
   private void initUIDefinitionBuilder()
   {
      // Map build handler for each section to given section name
      uiDefinitionBuilder.registerSectionBuilder("namespaces", new NamespacesSectionBuilder());
      uiDefinitionBuilder.registerSectionBuilder("preferenceStores", new PreferenceStoreSectionBuilder(globalCache));
      uiDefinitionBuilder.registerSectionBuilder("scripts", new ScriptsSectionBuilder(globalCache));
      uiDefinitionBuilder.registerSectionBuilder("styles", new StylesSectionBuilder(globalCache));
      uiDefinitionBuilder.registerSectionBuilder("datasources", new DataSourcesSectionBuilder(globalCache));
      uiDefinitionBuilder.registerSectionBuilder("popups", new PopupsSectionBuilder());
      uiDefinitionBuilder.registerSectionBuilder("layout", new LayoutSectionBuilder());
      uiDefinitionBuilder.registerSectionBuilder("handlers", new HandlersSectionBuilder());
      uiDefinitionBuilder.registerSectionBuilder("topics", new TopicsSectionBuilder());
      uiDefinitionBuilder.registerSectionBuilder("messages", new MessagesSectionBuilder());
   }

   // ---------------------------------------------------------------------------------------------------
   // |
   // | Public Methods - Configuration
   // |
   // ---------------------------------------------------------------------------------------------------

   public void setCommunicationEngineFactory(CommunicationEngineFactory communicationEngineFactory)
   {
      this.communicationEngineFactory = communicationEngineFactory;
   }

   public void setDataEngineFactory(DataEngineFactory dataEngineFactory)
   {
      this.dataEngineFactory = dataEngineFactory;
   }

   public void setPreferenceStoreEngineFactory(PreferenceStoreEngineFactory preferenceStoreEngineFactory)
   {
      this.preferenceStoreEngineFactory = preferenceStoreEngineFactory;
   }

   public void setLoadingSpinner(SpinnerProgressControl loadingSpinner)
   {
      this.loadingSpinner = loadingSpinner;
   }

   public void setWidgetsEngineFactory(WidgetsEngineFactory widgetsEngineFactory)
   {
      this.widgetsEngineFactory = widgetsEngineFactory;
   }

   public void setActionsEngineFactory(ActionsEngineFactory actionsEngineFactory)
   {
      this.actionsEngineFactory = actionsEngineFactory;
   }
   
   public void setPropertyResolutionManagerFactory(PropertyResolutionManagerFactory propertyResolutionManagerFactory)
   {
      this.propertyResolutionManagerFactory = propertyResolutionManagerFactory;
   }

   /**
    * Registers provided action factory to master builder.<br>
    * Duplicate action factories cannot be added.
    *
    * @param actionFactory -
    *      Master builder will ignore null action factories as well as
    *      an attempt to add duplicate action factory.
    */
   public void addActionFactory(SwtActionFactory actionFactory)
   {
      if(null == actionFactory) {
         ClientLogManager.warning("Master builder ignored attempt to add null action factory.");
         return;
      }

      // contains uses equals, so a distinct but equal factory also counts as a duplicate.
      if(actionFactories.contains(actionFactory)) {
         ClientLogManager.warning("Master builder already contains action factory '" + ClientMiscUtils.getSafeDebugName(actionFactory) + "'.");
         return;
      }

      actionFactories.add(actionFactory);
   }

   public void setErrorDisplayer(SwtErrorDisplayer errorDisplayer)
   {
      this.errorDisplayer = errorDisplayer;
   }

   public void addFeatureModule(FeatureModule featureModule)
   {
      if(null == featureModule) {
         ClientLogManager.warning("Master builder ignored attempt to add null feature module.");
         return;
      }

      if(featureModules.contains(featureModule)) {
         ClientLogManager.warning("Master builder already contains feature module '" + ClientMiscUtils.getSafeDebugName(featureModule) + "'.");
         return;
      }

      featureModules.add(featureModule);
   }

   // ---------------------------------------------------------------------------------------------------
   // |
   // | Public Method - Building the UI
   // |
   // ---------------------------------------------------------------------------------------------------

   /**
    * Starts building of the UI definition instance and all subinstances on given host<br>
    * In case the UI will be load in portlet please call {@code startUI(portletCommunicationID, true, ...)}, 
    * otherwise set second parameter to {@code false}.
    *  
    * @param portletCommunicationID - unique identifier of portlet communication
    * @param isPortal - portlet or native host
    * @param webHelpPath - path to the html/webhelp containing the help for the portlet being loaded
    * @param sessionID - session id of connection to host
    * @param contractPath - contract path of UI definition that shall be loaded
    * @param uiDefinitionVersion - version of UI definition that shall be loaded
    * @param uiDefinitionCategory - category of UI definition that shall be loaded
    * @param uiDefinitionName - name of UI definition that shall be loaded
    * @param portletObjectID - unique identifier of portlet object
    * @param callback - callback to notify about success or failure
    */
   public void startUI(
           String portletCommunicationID,
           boolean isPortal, 
           String webHelpPath,
           String sessionID,
           String contractPath,
           final String uiDefinitionVersion,
           final String uiDefinitionCategory,
           final String uiDefinitionName,
           String portletObjectID,
           final MasterBuilderCallback callback)
   {
      // All checks run before any field changes. A failing call leaves the builder as it was and
      // starts no build.
      if(null == communicationEngineFactory) {
         throw new IllegalStateException("Communication engine factory not set.");
      }
      if(null == dataEngineFactory) {
         throw new IllegalStateException("Data engine factory not set.");
      }
      if(null == preferenceStoreEngineFactory) {
         throw new IllegalStateException("Preference Store engine factory not set.");
      }
      if(null == widgetsEngineFactory) {
         throw new IllegalStateException("Widgets engine factory not set.");
      }
      if(null == actionsEngineFactory) {
         throw new IllegalStateException("Actions engine factory not set.");
      }
      if(null == propertyResolutionManagerFactory)    {
         throw new IllegalStateException("Property resolution manager factory not set.");
      }
      if(null == errorDisplayer) {
         throw new IllegalStateException("Error displayer not set.");
      }
      if(null == errorDisplayer.getErrorStack()) {
         throw new IllegalStateException("Error displayer's error stack is null.");
      }
      if(null == errorDisplayer.getPostBuildErrorListener()) {
         throw new IllegalStateException("Error displayer's post-build error listener is null.");
      }
      
      this.portletCommunicationID = portletCommunicationID;
      this.isPortal = isPortal;
      this.webHelpPath = webHelpPath;
      
      if (loadingSpinner == null) {
         loadingSpinner = new SpinnerProgress();
      }
      
      final MasterBuildStateInfo masterBuildStateInfo = new MasterBuildStateInfo(portletCommunicationID,isPortal,webHelpPath,sessionID,contractPath,uiDefinitionVersion,uiDefinitionCategory,uiDefinitionName,loadingSpinner,portletObjectID,callback);
      // The entry must be added before startBuilding, which ignores builds that are not in the
      // set.
      unfinishedBuilds.add(masterBuildStateInfo);

      // The spinner starts before loading begins. The loader callback stops it.
      loadingSpinner.onSpinnerProgressStart(RootPanel.get());;
      
      startBuilding(masterBuildStateInfo);
   }

   // ---------------------------------------------------------------------------------------------------
   // |
   // | MasterBuildStateInfo
   // |
   // ---------------------------------------------------------------------------------------------------

   private static class MasterBuildStateInfo
   {
      private final   String                     portletCommunicationID;
      private final   String                     contractPath;
      private final   boolean                    portal;
      private final   String                     webHelpPath;
      private final   String                     sessionID;
      private final   String                     uiDefinitionVersion;
      private final   String                     uiDefinitionCategory;
      private final   String                     uiDefinitionName;
      private final   SpinnerProgressControl     loadingSpinner;
      private final   String                     portletObjectID;

      private final   MasterBuilderCallback      callback;

      /**
       * Null strings become empty strings and a null callback becomes a no-op, so the report
       * methods can call isEmpty and getCallback without null checks. The spinner is kept as
       * given, null included.
       */
      public MasterBuildStateInfo(String portletCommunicationID,boolean isPortal, String webHelpPath,String sessionID,String contractPath,final String uiDefinitionVersion,final String uiDefinitionCategory,final String uiDefinitionName,SpinnerProgressControl loadingSpinner,String portletObjectID,final MasterBuilderCallback callback)
      {
         this.portletCommunicationID = null != portletCommunicationID ? portletCommunicationID:""; 
         this.portal = isPortal;
         this.webHelpPath = null != webHelpPath ? webHelpPath:"";
         this.sessionID = null != sessionID ? sessionID:"";
         this.contractPath = null != contractPath ? contractPath:"";
         this.uiDefinitionVersion = null != uiDefinitionVersion ? uiDefinitionVersion:"" ;
         this.uiDefinitionCategory = null != uiDefinitionCategory ? uiDefinitionCategory:"";
         this.uiDefinitionName = null != uiDefinitionName ? uiDefinitionName:"";
         this.loadingSpinner = loadingSpinner;
         this.portletObjectID = null != portletObjectID ? portletObjectID:"";
         this.callback = null != callback ? callback:new DummyMasterBuilderCallback();
      }

      public boolean isPortal()
      {
         return this.portal;
      }
      
      public String getPortletCommunicationID()
      {
         return this.portletCommunicationID;
      }
      
      public String getPortletObjectID()
      {
         return portletObjectID;
      }
      
      public String getWebHelpPath()
      {
         return webHelpPath;
      }
      
      public String getSessionID()
      {
         return sessionID;
      }
      
      public SpinnerProgressControl getLoadingSpinner()
      {
         return loadingSpinner;
      }
      
      public String getContractPath()
      {
         return contractPath;
      }

      public String getUIDefinitionVersion()
      {
         return uiDefinitionVersion;
      }

      public String getUIDefinitionCategory()
      {
         return uiDefinitionCategory;
      }

      public String getUIDefinitionName()
      {
         return uiDefinitionName;
      }
      
      public MasterBuilderCallback getCallback()
      {
         return this.callback;
      }

      /**
       * Stands in for a null callback passed to startUI, so reporting never needs a null check.
       */
      private static class DummyMasterBuilderCallback implements MasterBuilderCallback
      {
         @Override
         public void onDone()
         {
         }

         @Override
         public void onError()
         {
         }
      }
   }

   // ---------------------------------------------------------------------------------------------------
   // |
   // | Private Methods
   // |
   // ---------------------------------------------------------------------------------------------------

   private void startBuilding(final MasterBuildStateInfo masterBuildStateInfo)
   {
      // Returns early for a build that was never registered or has already reported.
      if(!unfinishedBuilds.contains(masterBuildStateInfo)) {
         return;
      }
      
      // Unique contract path of the main UI Definition
      final String mainContractPath = masterBuildStateInfo.getContractPath();
      // Version of the main UI Definition
      final String mainUIDefinitionVersion = masterBuildStateInfo.getUIDefinitionVersion();
      // Category of the main UI Definition
      final String mainUIDefinitionCategory = masterBuildStateInfo.getUIDefinitionCategory();

      // The key is built from the same contract path, version and category that are also passed
      // separately to startLoad.
      final URLKey mainUIURLKey = URLKey.createKeyForUIDefinition(
            mainContractPath,
            mainUIDefinitionVersion,
            mainUIDefinitionCategory,
            masterBuildStateInfo.getUIDefinitionName());

      final InstanceLoader loader;

      // Each build gets a new loader. It shares the builder-wide factories, modules, action
      // factories, cache and error stack.
      loader = new InstanceLoader(
            null, 
            uiDefinitionBuilder, 
            communicationEngineFactory, 
            dataEngineFactory, 
            preferenceStoreEngineFactory, 
            widgetsEngineFactory, 
            actionsEngineFactory,
            propertyResolutionManagerFactory,
            featureModules, 
            actionFactories, 
            globalCache, 
            errorDisplayer.getErrorStack());

      // The main instance loads into the root panel with history eventing off. Its result arrives
      // only through the callback below.
      loader.startLoad(
            masterBuildStateInfo.getPortletCommunicationID(),
            MAIN_FORMID,
            masterBuildStateInfo.isPortal(),
            masterBuildStateInfo.getWebHelpPath(),
            masterBuildStateInfo.getSessionID(),
            mainContractPath, 
            mainUIDefinitionVersion,
            mainUIDefinitionCategory,
            mainUIURLKey, 
            false,          // Is history eventing enabled?
            RootPanel.get(), 
            masterBuildStateInfo.getLoadingSpinner(), 
            masterBuildStateInfo.getPortletObjectID(),
            new MasterBuilderInstanceLoaderCallback(masterBuildStateInfo));
   }

   /**
    * Completes a build once: it logs, shows build messages if needed, switches the error listener
    * and calls onDone.
    */
   private void reportDone(MasterBuildStateInfo masterBuildStateInfo)
   {
      // In case that callback was already executed - it cannot be executed again (e.g. by error) - so return
      if (!unfinishedBuilds.contains(masterBuildStateInfo)) {
         return;
      }
      
      
      // The entry is removed before logging and callbacks, so any report triggered during the
      // callback returns early.
      unfinishedBuilds.remove(masterBuildStateInfo);

      final String uiDefinitionVersion = masterBuildStateInfo.getUIDefinitionVersion();
      final String uiDefinitionCategory = masterBuildStateInfo.getUIDefinitionCategory();
      
      // When version or category is empty, the log names only the contract path.
      if(uiDefinitionVersion.isEmpty() || uiDefinitionCategory.isEmpty()) {
         ClientLogManager.info("Master builder finished building UI '" + masterBuildStateInfo.getUIDefinitionName() + "' from contract path '" + masterBuildStateInfo.getContractPath() + "'.");
      }
      else {
         ClientLogManager.info("Master builder finished building UI '" + masterBuildStateInfo.getUIDefinitionName() + "' from category '" + uiDefinitionCategory + "', version '" + uiDefinitionVersion +
                 "', and contract path '" + masterBuildStateInfo.getContractPath() + "'.");
      }
      // Display errors during building in case there is some
      final SwtErrorStack errorStack = errorDisplayer.getErrorStack();
      // Build messages are shown only when the stack holds errors, fatal errors or transient
      // errors. Messages of other kinds alone are not displayed.
      if(errorStack.hasAnyMessages() && (errorStack.hasErrors() || errorStack.hasFatalErrors() || errorStack.hasTransientErrors())) 
         errorDisplayer.displayBuildMessages(masterBuildStateInfo.isPortal(), masterBuildStateInfo.getPortletCommunicationID(), masterBuildStateInfo.getWebHelpPath());
      // After the build, errors go to the post-build listener. It is switched before onDone, so
      // errors raised by the callback reach it.
      errorStack.setErrorListener(errorDisplayer.getPostBuildErrorListener());
      masterBuildStateInfo.getCallback().onDone();
   }

   private void reportError(MasterBuildStateInfo masterBuildStateInfo)
   {
      //In case that callback was already executed - it cannot be executed again (e.g. by error) - so return
      if (!unfinishedBuilds.contains(masterBuildStateInfo)) {
         return;
      }
      
      unfinishedBuilds.remove(masterBuildStateInfo);
      
      final SwtErrorStack errorStack = errorDisplayer.getErrorStack();
      
      final String uiDefinitionName = masterBuildStateInfo.getUIDefinitionName();
      final String uiDefinitionCategory = masterBuildStateInfo.getUIDefinitionCategory();
      final String uiDefinitionVersion = masterBuildStateInfo.getUIDefinitionVersion();
      final String contractPath = masterBuildStateInfo.getContractPath();
      
      if(uiDefinitionVersion.isEmpty() || uiDefinitionCategory.isEmpty()) {
         ClientLogManager.severe("Master builder encountered an error while building UI '" + uiDefinitionName + "' from contract path '" + contractPath + "'.");
      }
      else {
         ClientLogManager.severe("Master builder encountered an error while building UI '" + uiDefinitionName + "' from category '" + uiDefinitionCategory + "', version '" + uiDefinitionVersion +
                 "', and contract path '" + contractPath + "'.");
      }
      // Unlike reportDone, the error path always adds a generic load error and always displays the
      // messages.
      errorStack.putError(SystemLanguageResources.UIBuilderContent.MISC_LOAD_LAYOUT_ERROR.getValue());
      errorDisplayer.displayBuildMessages(masterBuildStateInfo.isPortal(), masterBuildStateInfo.getPortletCommunicationID(), masterBuildStateInfo.getWebHelpPath());
      errorStack.setErrorListener(errorDisplayer.getPostBuildErrorListener());
      // onError runs last, after the messages are displayed and the listener is switched.
      masterBuildStateInfo.getCallback().onError();
   }

   // ---------------------------------------------------------------------------------------------------
   // |
   // | MasterBuilderInstanceLoaderCallback
   // |
   // ---------------------------------------------------------------------------------------------------

   private class MasterBuilderInstanceLoaderCallback implements InstanceLoaderCallback
   {
      /**
       * Turns the loader's result into exactly one report for its build.
       */
      private final   MasterBuildStateInfo master;

      /**
       * Set on the first call to either method. Any later onDone or onError from the same loader
       * is ignored.
       */
      private         boolean              handledCallback;

      public MasterBuilderInstanceLoaderCallback(MasterBuildStateInfo masterBuildStateInfo)
      {
         master = masterBuildStateInfo;
         handledCallback = false;
      }

      @Override
      public void onDone(InstanceContext context)
      {
         if(handledCallback) {
            return;
         }
         handledCallback = true;

         // The build may already have reported through another path.
         if(!unfinishedBuilds.contains(master)) {
            return;
         }

         // On success the spinner is stopped only when the context's loading-spinner flag is
         // false; otherwise it keeps running. On error it is always stopped.
         if(!context.getLoadingSpinnerFlag() && null != loadingSpinner) {
            loadingSpinner.onSpinnerProgressStop();
         }
         reportDone(master);
      }

      @Override
      public void onError()
      {
         if(handledCallback) {
            return;
         }
         handledCallback = true;

         if(!unfinishedBuilds.contains(master)) {
            return;
         }

         if(null != loadingSpinner) {
            loadingSpinner.onSpinnerProgressStop();
         }
         reportError(master);
      }
   }

}
