package com.zenvonor.swt.client.ui.builder;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.PropertyResolutionManager;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.communication.Topic;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.widget.SpinnerProgressControl;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.WidgetConnector;
import com.zenvonor.swt.client.widget.querypanel.FinderDataSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines the behavior of all instance context objects. A context holds the widgets, data sources and other resources
 * that an instance of a UI definition uses.
 *
 */
public interface InstanceContext
{
   /**
    * Gets a String that uniquely identifies this context, amongst all other running contexts.
    *
    */
   public String getInstanceID();

   /**
    * Gets a String that identifies this context in communication with other portlets.
    *
    */
   public String getPortletCommunicationID();

   /**
    * Gets a String that uniquely identifies the portal page of this context.
    *
    * @return the portal page form ID
    */
   public String getFormID();

   /**
    * Gets a String that specifies the formatted contract path
    *
    */
   public String getContractPath();

   /**
    * Gets the version information for this instance's definition.
    *
    */
   public String getDefinitionVersion();

   /**
    * Gets a String that specifies this instance's UI definition category.
    *
    */
   public String getDefinitionCategory();

   /**
    * Gets the ID for the UI definition that is used to create this instance.
    *
    */
   public String getDefinitionID();

   /**
    * Gets the URLKey that relates to the UI definition this instance uses.
    *
    */
   public URLKey getDefinitionURLKey();

   /**
    * Gets a String that specifies this UI definition's help ID value.
    *
    */
   public String getDefinitionHelpID();

   /**
    * Gets A String that uniquely identifies the user's current session.
    *
    */
   public String getSessionID();

   /**
    * Gets the parent instance context.
    *
    */
   public InstanceContext getParentContext();

   /**
    * Gets the list of all instance contexts that are children of this context.
    *
    */
   public List<InstanceContext> getChildren();

   /**
    * Gets the instance loader of this context.
    *
    */
   public InstanceLoader getInstanceLoader();

   /**
    * Gets a request dispatcher used to send requests through the SWT system.
    *
    */
   public SwtRequestDispatcher getRequestDispatcher();

   /**
    * Gets the inter portlet communicator, which allows clients to communicate with other portlets in the system.
    *
    */
   public InterPortletCommunicator getInterPortletCommunicator();

   /**
    * Gets a String that identifies the portlet object of this context.
    *
    */
   public String getPortletObjectID();

   /**
    * Gets a map of the context's widgets, keyed by widget ID.
    *
    */
   public Map<String, SwtWidget> getWidgets();

   /**
    * Gets the root widget of the context.
    *
    */
   public Widget getRootWidget();

   /**
    * Gets a data source with the specified ID.
    *
    * @param dataSourceID the data source ID
    * @return the data source
    */
   public DataSource getDataSource(String dataSourceID);

   /**
    * Gets a preference store with the specified ID.
    *
    * @param prefStoreID is the ID for the store to return
    * @return the preference store with ID prefStoreID
    */
   public PreferenceStore getPreferenceStore(String prefStoreID);

   /**
    * Gets the list of IDs for all preference stores defined in this context.
    * @return the list of preference store IDs.
    */
   public List<String> getPreferenceStoreIDs();

   /**
    * Gets a data connection's service operation with the specified ID.
    *
    * @param operationID the operation ID to search for
    * @return the service operation
    */
   public ServiceOperation getServiceOperation(String operationID);

   /**
    * Adds a service operation with the specified ID to the context.
    *
    * @param operationID the service operation ID
    * @param serviceOperation the service operation to add
    */
   public void addServiceOperation(String operationID, ServiceOperation serviceOperation);

   /**
    * Associates finder's data source information with context for later reference.
    *
    * @param finderID
    *           the identifier of the finder
    * @param finderDataSource
    *           the finder's data source information
    */
   public void addFinderDataSourceInfo(String finderID, FinderDataSource finderDataSource);

   /**
    * Gets a data provider for the specified data source ID.
    *
    * @param dataSourceID
    *           the data source ID of the data set to resolve
    * @return the data provider
    */
   public BindableDataProvider getDataProvider(String dataSourceID);

   /**
    * Gets the data provider for the specified preference store. The returned data provider can be used to obtain and update UI state data
    * for the preference store with ID preferenceStoreID.
    * 
    * @param preferenceStoreID is the ID of the preferences to retrieve.
    * @return the data provider associated with the specified preferences store.
    */
   public BindableDataProvider getPreferenceStoreProvider(String preferenceStoreID);

   /**
    * Gets an action object for the specified action ID.
    *
    * @param actionID the ID of the action to get.
    * @param actionParams the action parameters
    * @return the action object
    */
   public SwtAction getAction(String actionID, LinkedHashMap<String, Object> actionParams);

   /**
    * Gets the error stack used to hold any system or business error during the build of this instance.
    *
    */
   public SwtErrorStack getErrorStack();

   /**
    * Gets a map of all UI event info objects used during creation of this instance context.
    */
   public Map<String, EventInfo> getUIEventInfo();

   /**
    * Gets a map of all topics defined in this UI definition, keyed by topic ID.
    * @return a map of all topics defined in this UI definition, keyed by topic ID.
    */
   public Map<String, Topic> getTopics();

   /**
    * Gets the instance context with the specified instance ID.
    *
    */
   public InstanceContext getInstanceContext(String instanceID);

   /**
    * Adds the specified widget to the context's widgets and returns the ID it was added under.
    *
    * @param widget the widget to add.
    * @return the ID that the supplied widget is added under.
    */
   public String addWidget(SwtWidget widget);

   /**
    * Adds the specified widget to the context's widgets under the specified ID.
    *
    * @param widgetID the ID that the specified Widget is to be added to.
    * @param widget the Widget that is to be added under the specified 'widgetID'.
    */
   public void addWidget(String widgetID, SwtWidget widget);

   /**
    * Deletes the specified <tt>widget</tt>.
    *
    * @param widget the widget to be deleted
    */
   public void deleteWidget(SwtWidget widget);

   /**
    * Get the metadata connector for the current request allowing access to the information about objects in the system and
    * schemas.
    *
    * @return the metadata connector
    */
   public MetaDataConnector getMetaDataConnector();

   /**
    * Get the widget connector for the current request.
    * @return the widget connector.
    */
   public WidgetConnector getWidgetConnector();

   /**
    * Get the property resolution manager associated with this instance.
    *
    * @return the property resolution manager associated with this instance.
    */
   public PropertyResolutionManager getPropertyResolutionManager();

   /**
    * Get whether or not this context is part of a portal request (vs. it being part of the standalone request).
    * 
    * @return whether or not this context is part of a request from the portal environment.
    */
   public boolean isPortal();
   
   /**
    * Returns the Help URL for the UI Definition presented in this context.
    * */
   public String getWebHelpPath();
   
   public String getLayoutXML();

   /**
    * Get whether or not this context has a loading spinner.
    * 
    * @return whether or not this context has a loading spinner.
    */
   public boolean getLoadingSpinnerFlag();

   /**
    * Set whether or not this context has a loading spinner.
    * 
    * @param loadingSpinnerFlag
    *           whether or not this context has a loading spinner.
    */
   public void setLoadingSpinnerFlag(boolean loadingSpinnerFlag);

   /**
    * Get the loading spinner.
    * 
    * @return the loading spinner.
    */
   public SpinnerProgressControl getLoadingSpinner();

   /**
    * Stops the loading spinner.
    */
   public void stopLoadingSpinner();
}
