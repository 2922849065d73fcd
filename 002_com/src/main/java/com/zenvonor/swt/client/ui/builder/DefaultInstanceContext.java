package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.XMLParser;
import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultDataSourceInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientXMLUtils;
import com.zenvonor.swt.client.util.UUID;
import com.zenvonor.swt.client.widget.SpinnerProgressControl;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.WidgetConnector;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtInstanceLoadedEvent;
import com.zenvonor.swt.client.widget.querypanel.FinderDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The default implementation of the instance context interface.
 */
public class DefaultInstanceContext implements InstanceContext,
      SourcesInstanceEvents, SwtEventSource, InstanceListener {
   private final String portletCommunicationID;
   private final String portletObjectID;
   private final String formID;
   private final String contractPath;
   private final String definitionVersion;
   private final String definitionCategory;
   private final String definitionID;
   private final URLKey definitionURLKey;
   private final String definitionHelpID;
   private final InstanceContext parentContext;
   private final CommunicationEngine communicationEngine;
   private final WidgetsEngine widgetsEngine;
   private final DataEngine dataEngine;
   private final PreferenceStoreEngine preferenceStoreEngine;
   private final ActionsEngine actionsEngine;
   private final SwtErrorStack errorStack;
   private final InstanceListenerCollection instanceListeners;

   private final PropertyResolutionManager propertyResolutionManager;
   private final boolean portal;
   private final String webHelpPath;
   private final String sessionID;
   private final SpinnerProgressControl loadingSpinner;
   private boolean spinnerFlag;

   private final String instanceID;
   private Map<String,SwtEvent> events;

   /**
    * This list is filled only by onLoad.
    */
   private List<InstanceContext> children;
   private InstanceLoader instanceLoader;
   
   /**
    * Constructs an instance of a DefaultInstanceContext.  This constructor
    * doesn't attempt to parse the definition's XML.
    * 
    * @param portletCommunicationID communication ID for the container.  
    * Will be null if there is no container or the container can't 
    * interportlet communicate.
    * @param formID The form ID for the UI definition.  Will be null if there
    * is no UI definition ID.
    * @param isPortal Whether or not the instance is being loaded in a portal
    * environment.  A SageAPPSheets environment is assumed for <code>false</code>.
    * @param contractPath The SData contract path to the data service that the
    * definition communicates with.  Will be null if there is no SData contract
    * path.
    * @param definitionCategory
    * @param definitionHelpID the help ID for the instance.  This may be null
    * in portal environments.
    * @param webHelpPath the absolute path to this deployed system's help
    * @param sessionID The session id for the portlet
    * @param definitionID
    * @param parentContext
    * @param engine
    * @param widgetsEngine
    * @param dataEngine
    * @param preferenceStoreEngine
    * @param actionsEngine
    * @param propertyResolutionManager The property resolution manager extracted from the 
    * container definition.
    * @param instanceListeners This is the collection that will be shared amongst
    * all instance context objects.  This collection will be used as the central
    * collection for all instance events so that only one collection has to be used.
    * This will be a null parameter for the root unless multiple roots are going
    * to be created.
    * @param errorStack
    */
   public DefaultInstanceContext(String portletCommunicationID, 
         String formID, boolean isPortal, String contractPath, 
         String definitionVersion, String definitionCategory, 
         String definitionID, URLKey definitionURLKey, 
         String definitionHelpID, String webHelpPath, String sessionID,
         InstanceContext parentContext, CommunicationEngine engine, 
         WidgetsEngine widgetsEngine, DataEngine dataEngine, 
         PreferenceStoreEngine preferenceStoreEngine, ActionsEngine actionsEngine,
         PropertyResolutionManager propertyResolutionManager, 
         InstanceListenerCollection instanceListeners, SwtErrorStack errorStack, SpinnerProgressControl loadingSpinner, String portletObjectID){
      this.portletCommunicationID = portletCommunicationID;
      this.formID = formID;
      this.definitionID = definitionID;
      this.definitionURLKey = definitionURLKey;
      this.definitionHelpID = definitionHelpID;
      // The fallbacks below read this field, so it must be assigned before them.
      this.parentContext = parentContext;
      this.communicationEngine = engine;
      this.widgetsEngine = widgetsEngine;
      this.dataEngine = dataEngine;
      this.preferenceStoreEngine = preferenceStoreEngine;
      this.actionsEngine = actionsEngine;
      this.propertyResolutionManager = propertyResolutionManager;
      this.instanceListeners = instanceListeners;
      this.errorStack = errorStack;
      this.portal = isPortal;
      this.webHelpPath = webHelpPath;
      this.sessionID = sessionID;
      //Only use the parent's context path if the contractPath parameter
      //is not specified.
      if (null != contractPath && !contractPath.isEmpty()) {
         this.contractPath = contractPath;
      } else if (null != this.parentContext) {
         this.contractPath = this.parentContext.getContractPath();
      } else {
         this.contractPath = "";
      }
      // Uses the same fallback as the contract path: an explicit non-empty version wins, then the
      // parent's version, then "".
      if (null != definitionVersion && !definitionVersion.isEmpty()) {
         this.definitionVersion = definitionVersion;
      } else if (null != this.parentContext) {
         this.definitionVersion = this.parentContext.getDefinitionVersion();
      } else {
         this.definitionVersion = "";
      }
      // Uses the same fallback for the category: an explicit non-empty value wins, then the
      // parent's category, then "".
      if (null != definitionCategory && !definitionCategory.isEmpty()) {
         this.definitionCategory = definitionCategory;
      } else if (null != this.parentContext) {
         this.definitionCategory = this.parentContext.getDefinitionCategory();
      } else {
         this.definitionCategory = "";
      }
      // Unlike the fields above, a whitespace-only value counts as absent here because of trim(),
      // and a root context with no ID stores null rather than "".
      if (null != portletObjectID && !portletObjectID.trim().isEmpty()) {
          this.portletObjectID = portletObjectID;
       } else if (null != this.parentContext) {
          this.portletObjectID = this.parentContext.getPortletObjectID();
       } else {
          this.portletObjectID = null;
       }
      
      // A new ID is generated for every construction. getInstanceContext matches on this ID.
      instanceID = InstanceIDGenerator.getInstanceID();
      instanceLoader = null;
      children = new ArrayList<InstanceContext>();
      
      this.loadingSpinner = loadingSpinner;
      spinnerFlag = false;
      
      // Runs last so the event created in initEvents gets a context whose fields are already
      // assigned. At that point the instance loader is still null.
      initEvents();
   }
   
   /**
    * The map holds only the instance-loaded event, keyed by its editor's tag name, so getEvent
    * returns null for any other name.
    */
   private void initEvents() {
      final SwtInstanceLoadedEvent instanceEvent = new SwtInstanceLoadedEvent(this);
      events = new HashMap<String, SwtEvent>();
      events.put(instanceEvent.getEditor().getTagName(), instanceEvent);
   }
   
   public void setInstanceLoader(InstanceLoader instanceLoader) {
      this.instanceLoader = instanceLoader;
   }

   /**
    * Gets the unique instance ID for the instance context, used to identify
    * and get each instance context.
    * @return the instance ID as a String.
    */
   @Override
   public String getInstanceID() {
      return instanceID;
   }

   /**
    * Gets the inter-portlet communication ID for the container instance
    * that the UI definition that this instance context represents is running
    * in.  If a container instance is not being used or if the container instance
    * does not have a registered inter-portlet communication ID then this will
    * be null.  This is specified in the inline frame URL parameters
    * of a container UI definition.  The reason for using an inter-portlet
    * communication directly instead of using the inter-portlet communicator
    * is that the inter-portlet communicator does not have the context to know
    * what namespace to use.
    * @return The container instance's inter-portlet communication ID, or null
    * if not applicable.
    */
   @Override
   public String getPortletCommunicationID() {
      return portletCommunicationID;
   }

   /**
    * Gets the form ID for the UI definition that this instance context represents.
    * This will be the value specified in the UI definition XML or the default
    * form ID used.
    * @return the UI definition form ID, or null if the definition is constructed
    * programmatically and no form ID was set.
    */
   @Override
   public String getFormID() {
      return formID;
   }

   /**
    * Gets the SData contract path for the definition that this instance 
    * context represents.
    * @return The SData contract path as a string.
    */
   @Override
   public String getContractPath() {
      return contractPath;
   }
   
   /**
    * Gets the application version for the instance that this instance context
    * represents.
    * @return The application version as a String.
    */
   @Override
   public String getDefinitionVersion() {
      return definitionVersion;
   }
   
   /**
    * Gets the application category for the instance that this instance context
    * represents.
    * @return The application category as a String.
    */
   @Override
   public String getDefinitionCategory() {
      return definitionCategory;
   }
   
   /**
    * Gets the ID of the definition that this instance context represents.
    */
   @Override
   public String getDefinitionID() {
      return definitionID;
   }
   
   @Override
   public URLKey getDefinitionURLKey() {
      return definitionURLKey;
   }
   
   @Override
   public String getDefinitionHelpID() {
      return definitionHelpID;
   }

   /**
    * Gets the parent context for the context that this instance context
    * represents, if it applies.  In most cases, the application and container
    * instance context objects will be the top-level instance objects.
    * @return The parent instance context, or null
    */
   @Override
   public InstanceContext getParentContext() {
      return parentContext;
   }
   
   @Override
   public InstanceLoader getInstanceLoader() {
      return instanceLoader;
   }

   /**
    * Gets the request dispatcher (used for interface -> interface and
    * application -> interface communication) for the definition that this
    * instance context represents.
    * @return The request dispatcher as a {@link SwtRequestDispatcher}
    */
   @Override
   public SwtRequestDispatcher getRequestDispatcher() {
      return communicationEngine.getRequestDispatcher();
   }

   /**
    * Gets the inter-portlet communicator for the definition that this instance
    * context represents.  This can be null if the definition is deployed
    * in the context of a SageAPPSheets environment (not publishable as a portlet).
    * @return The inter-portlet communicator as a {@link InterPortletCommunicator} or
    * null if the definition is not publishable as a portlet.
    */
   @Override
   public InterPortletCommunicator getInterPortletCommunicator() {
      return communicationEngine.getInterPortletCommunicator(this, portletCommunicationID);
   }

   /**
    * A representative collection of widgets used by the instance that this
    * instance context represents.  This is used to get a widget by its ID.
    * Note that this does not get all child widgets within the UI - specifically
    * widgets inside frames (specified via the <code>frameurs</code> attribute
    * of a frame widget).
    * @return A map containing the child widgets.  This can be an empty collection
    * but will not be null.  The hash map is keyed off of each widget's ID.
    */
   @Override
   public Map<String, SwtWidget> getWidgets() {
      return widgetsEngine.getWidgets();
   }
   
   /**
    * Gets the root widget for the instance that this
    * instnace context represents.
    * @return the root widget for the instance
    */
   @Override
   public Widget getRootWidget(){
      return widgetsEngine.getRootWidget();
   }

   /**
    * Gets the data source instance for the instance that this instance context
    * represents, specified by the unique ID.
    * @return The data source instance, or null if no such data source exists.
    */
   @Override
   public DataSource getDataSource(String id) {
      // Looks in the local map first and then walks up the parent chain. A local entry shadows an
      // ancestor's entry with the same id, and null is returned only when no context in the chain
      // has the id.
      final Map<String, DataSource> datasources = this.dataEngine
            .getDataSources();
      DataSource datasource = datasources.get(id);
      if (null == datasource && null != parentContext) {
         datasource = parentContext.getDataSource(id);
      }
      return datasource;
   }

   @Override
   public PreferenceStore getPreferenceStore(String id) {
      // Uses the same local-then-parent lookup as getDataSource.
      final Map<String, PreferenceStore> preferenceStores = this.preferenceStoreEngine
            .getPreferenceStores();
      PreferenceStore preferenceStore = preferenceStores.get(id);
      if (null == preferenceStore && null != parentContext) {
         preferenceStore = parentContext.getPreferenceStore(id);
      }
      return preferenceStore;
   }

   /**
    * Only local IDs are returned; stores inherited from parents are not listed, although
    * getPreferenceStore finds them. The list is a new copy, so changing it does not alter the
    * store map.
    */
   @Override
   public List<String> getPreferenceStoreIDs() {
      final Map<String, PreferenceStore> preferenceStores = this.preferenceStoreEngine
            .getPreferenceStores();
      List<String> ids = new ArrayList<String>(preferenceStores.keySet());
      return ids;
   }

   /**
    * The operation is registered under the same id as both a service operation and a data
    * provider. This lets getDataProvider resolve it, and it replaces any existing entries with
    * that id.
    */
   @Override
   public void addServiceOperation(String id, ServiceOperation serviceOperation) {
      final Map<String, ServiceOperation> serviceOperations = this.dataEngine
            .getServiceOperations();
      final Map<String, BindableDataProvider> dataProviders = this.dataEngine
            .getDataProviders();
      serviceOperations.put(id, serviceOperation);
      dataProviders.put(id, serviceOperation);
   }
   
   /**
    * A null finderDataSource is silently ignored and nothing is registered. Otherwise a proxy data
    * source is built and stored under the given id, where it replaces any existing local entry
    * with that id.
    */
   @Override
   public void addFinderDataSourceInfo(String id, FinderDataSource finderDataSource) {
      if (finderDataSource != null) {
         // Each call gets a fresh connection ID. It is shared by the connection info and the SData
         // info so that the two are paired.
         final String connectionID = UUID.uuid();
         // This requires the data engine to be a DefaultDataEngine; any other implementation
         // causes a ClassCastException.
         final DefaultDataEngine engine = (DefaultDataEngine)this.dataEngine;
         final DataSourceProxy proxy = new DataSourceProxy(engine.getCache(), this.getRequestDispatcher(), this.errorStack);
         final ConnectionInfo connectionInfo = new DefaultConnectionInfo(
               finderDataSource.getSdataPath(), finderDataSource.getApplication(),
               finderDataSource.getContract(), connectionID);
         final DefaultDataSourceInfo dataSourceInfo = new DefaultDataSourceInfo();
         // The finder's resource is passed for both resource arguments.
         final DefaultSDataInfo sdataInfo = new DefaultSDataInfo(null, connectionID, finderDataSource.getResource(), finderDataSource.getResource(), null);
         dataSourceInfo.setSDataInfo(sdataInfo);
         dataSourceInfo.setType(DataSourceType.DEFAULTDATASOURCE);
         proxy.setProxyDataSourceInfo(dataSourceInfo, connectionInfo);
         proxy.setFilter(finderDataSource.getFilter());
         final Map<String, DataSource> dataSources = this.dataEngine
               .getDataSources();
         final Map<String, BindableDataProvider> dataProviders = this.dataEngine
               .getDataProviders();
         
         // The proxy is put into both maps so it can be found through getDataSource and through
         // getDataProvider.
         dataSources.put(id, proxy);
         dataProviders.put(id, proxy);
      }
   }

   @Override
   public ServiceOperation getServiceOperation(String id) {
      // Uses the same local-then-parent lookup as getDataSource.
      final Map<String, ServiceOperation> serviceOperations = this.dataEngine
            .getServiceOperations();
      ServiceOperation serviceOperation = serviceOperations.get(id);
      if (null == serviceOperation && null != parentContext) {
         serviceOperation = parentContext.getServiceOperation(id);
      }
      return serviceOperation;
   }

   /**
    * Gets the data provider instance for the instance that this instance
    * context represents.
    * @return The bindable data provider instance, or null if no data provider
    * exists with the specified ID.
    */
   @Override
   public BindableDataProvider getDataProvider(String id) {
      final Map<String, BindableDataProvider> dataProviders = this.dataEngine
            .getDataProviders();
      BindableDataProvider dataProvider = dataProviders.get(id);
      if (null == dataProvider && null != parentContext) {
         dataProvider = parentContext.getDataProvider(id);
      }
      return dataProvider;
   }

   @Override
   public BindableDataProvider getPreferenceStoreProvider(String id) {
      // This resolves providers from the preference store engine, not the data engine, and uses
      // the same parent fallback.
      final Map<String, BindableDataProvider> preferenceStoreProviders = this.preferenceStoreEngine
            .getDataProviders();
      BindableDataProvider preferenceStoreProvider = preferenceStoreProviders
            .get(id);
      if (null == preferenceStoreProvider && null != parentContext) {
         preferenceStoreProvider = parentContext.getPreferenceStoreProvider(id);
      }
      return preferenceStoreProvider;
   }

   @Override
   public SwtAction getAction(String actionType, LinkedHashMap<String, Object> params) {
      // This context is passed along so the engine can build the action against it.
      return this.actionsEngine.getAction(this, actionType, params);
   }
   
   /**
    * Gets the error stack for the instance that this instance context represents.
    */
   @Override
   public SwtErrorStack getErrorStack() {
      return errorStack;
   }

   /**
    * Adds an instance listener.
    */
   @Override
   public void addInstanceListener(InstanceListener listener) {
      // The listener goes into the collection passed to the constructor. That collection may be
      // shared by several contexts, so it is then notified for all of them.
      instanceListeners.addInstanceListener(listener);
   }
   
   /**
    * Removes an instance listener.
    */
   @Override
   public void removeInstanceListener(InstanceListener listener) {
      instanceListeners.removeInstanceListener(listener);
   }
   
   @Override
   public SwtEvent getEvent(String eventName) {
      return events.get(eventName);
   }
   
   @Override
   public Map<String, SwtEvent> getEvents() {
      return events;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public Map<String, EventInfo> getUIEventInfo() {
      return this.actionsEngine.getUIEventInfo();
   }

   @Override
   public List<InstanceContext> getChildren() {
      return children;
   }

   /**
    * Every context reported as loaded is appended without a duplicate check. A context reported
    * twice therefore appears twice and is searched twice.
    */
   @Override
   public void onLoad(final InstanceEvent evt) {
      children.add(evt.getContext());
   }

   /**
    * Depth-first search of this context and its descendants, in the order the children were
    * loaded; the first match wins. Parents are never searched, so a context outside this subtree
    * yields null, and so does a null ID.
    */
   @Override
   public InstanceContext getInstanceContext(final String instanceID) {
      if (this.instanceID.equals(instanceID)) return this;
      
      for (final InstanceContext context : children) {
         final InstanceContext temp = context.getInstanceContext(instanceID);
         if (null != temp) return temp;
      }
      
      return null;
   }

	@Override
	public Map<String, Topic> getTopics() {
		return communicationEngine.getTopics();
	}

   @Override
   public String addWidget(final SwtWidget widget) {
      return widgetsEngine.addWidget(widget);
   }

   @Override
   public void addWidget(final String widgetID, final SwtWidget widget) {
      widgetsEngine.addWidget(widgetID, widget);
   }

   @Override
   public void deleteWidget(final SwtWidget widget) {
      widgetsEngine.deleteWidget(widget);
   }

   @Override
   public WidgetConnector getWidgetConnector() {
      return widgetsEngine.getWidgetConnector();
   }
   
   @Override
   public MetaDataConnector getMetaDataConnector() {
      return widgetsEngine.getMetaDataConnector();
   }
   
   /**
    * Gets the property resolution manager that can be used for resolving
    * resources (such as translated strings, images).
    * @return the property resolution manager
    */
   @Override
   public PropertyResolutionManager getPropertyResolutionManager() {
      return propertyResolutionManager;
   }
   
   /**
    * Returns whether or not the form this instance context represents is
    * deployed within a portal.
    */
   @Override
   public boolean isPortal() {
      return this.portal;
   }

   /**
    * Throws IllegalArgumentException when the definition ID is null or empty, when there is no
    * root widget, or when the root widget is not a HasWidgets container. The resulting document
    * holds only a "ui" element with that id and a CRLF text node.
    */
   @Override
   public String getLayoutXML() {
      final Document doc = XMLParser.createDocument();

      final Element root = doc.createElement("ui");
      doc.appendChild(root);

      String uiDefinitionID = this.getDefinitionID();
      if (null == uiDefinitionID || uiDefinitionID.isEmpty()) {
         throw new IllegalArgumentException("You must specify an ID for the form.");
      }
      final Widget rootWidget = this.getRootWidget();
      if (null == rootWidget) {
         throw new IllegalArgumentException("There must be a root widget on the form.");
      } else if (!(rootWidget instanceof HasWidgets)) {
         //The top-most widget has to be a container widget.
         throw new IllegalArgumentException("The top-most widget in the UI must be a container widget - such as a tree widget or a type of panel widget.");
      }
      // The attribute is set only after every check has passed, so a failed check leaves no
      // partial document to return.
      root.setAttribute("id", uiDefinitionID);

      root.appendChild(doc.createTextNode("\r\n"));

      // Return the layout XML string with the standard XML header.
      return ClientXMLUtils.getXMLStringWithHeader(doc.toString());
   }

   @Override
   public String getWebHelpPath() {
      return webHelpPath;
   }
   
	@Override
	public String getSessionID() {
		return sessionID;
	}

	@Override
	public SpinnerProgressControl getLoadingSpinner() {
		return loadingSpinner;
	}

	@Override
	public String getPortletObjectID() {
		return portletObjectID;
	}

   /**
    * Does nothing when no spinner was supplied, and it leaves the spinner flag unchanged.
    */
   @Override
   public void stopLoadingSpinner() {
      if (loadingSpinner != null) {
         loadingSpinner.onSpinnerProgressStop();
      }
   }
   
   @Override
   public boolean getLoadingSpinnerFlag(){
      return spinnerFlag;
   }
   
   /**
    * The flag is only stored here; nothing in this class acts on it, and it starts out false.
    */
   @Override
   public void setLoadingSpinnerFlag(boolean continous){
      spinnerFlag = continous;
   }
}
