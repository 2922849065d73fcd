/*
 * Defers building the real data source until something actually needs it. Every data or bindable
 * operation first calls createDataSource. That method looks up the type schema for this proxy's
 * schema URL in the shared TypeSchemaCache, builds a DefaultDataSource from it and hands over any
 * listeners, filter and sort collected before creation. The lookup only reads the cache, so a
 * schema that isn't cached yet makes it report an error and throw. createDelayedDataSource avoids
 * that by loading the schema through a TypeSchemasBuilder first. setProxyDataSourceInfo must run
 * before any operation, hashCode or getCopy, since they all read the values it stores.
 */
package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultDataSourceInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.SDataInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;
import com.zenvonor.swt.client.ui.builder.TypeSchemaCache;
import com.zenvonor.swt.client.ui.builder.TypeSchemasBuilder;
import com.zenvonor.swt.client.ui.builder.TypeSchemasBuilderCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.widget.DataSourceProxyCallback;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A DataSourceProxy implements the DataSource interface but does not create
 * the real data source until an operation on the datsource is requested
 */
public class DataSourceProxy implements DataSource
{
  /**
   * Creates a DataSourceProxy with the given arguments.
   * @param cache Must not be null 
   * @param requestDispatcher Must not be null
   * @param errorStack Must not be null
   */
  public DataSourceProxy(TypeSchemaCache cache, SwtRequestDispatcher requestDispatcher, SwtErrorStack errorStack)
  {
    // Only stores the collaborators; nothing is checked here, and nothing is created until an
    // operation is called.
    this.cache = cache;
    this.requestDispatcher = requestDispatcher;
    this.errorStack = errorStack;
  }

  /*-------------------------------- INTERFACE ----------------------------------------*/

  public void addDataSourceListener(DataSourceListener listener)
  {
    // Before creation the listener waits in a pending list that createDataSource replays onto the
    // real source; afterwards it goes straight to the real source.
    if (dataSource != null) this.dataSource.addDataSourceListener(listener);
    else dataSourceListeners.add(listener);
  }
  public void delete(DataRequestCallback callback)
  {
    // Each delegating method follows this pattern, so any call can throw IllegalArgumentException
    // when the type schema is not yet in the cache.
    createDataSource();
    dataSource.delete(callback);
  }

  public DataSource getChildDataSource(String propertyName)
  {
    createDataSource(); 
    return dataSource.getChildDataSource(propertyName);
  }

  public DataSource getCopy()
  {
    DataSourceProxy proxy = new DataSourceProxy(cache, requestDispatcher, errorStack);
    // Requires that setProxyDataSourceInfo was already called on this proxy, because it
    // dereferences dataSourceInfo to compute the URL.
    proxy.setProxyDataSourceInfo(dataSourceInfo, connectionInfo);
    // The new proxy has no real source yet, so filter and sort are only stored on it at this
    // point.
    proxy.setFilter(filter);
    proxy.setSort(sortSpecification);
    
    // The copy receives its own copy of the real source only if this proxy already created one;
    // otherwise it will create its own lazily.
    proxy.dataSource = (dataSource != null) ? dataSource.getCopy() : null;
    // The listener lists are shared by reference, so a pending listener added or removed on either
    // proxy affects both.
    proxy.bindableDataListeners = this.bindableDataListeners;
    proxy.dataSourceListeners = this.dataSourceListeners;
    return proxy;
  }

  public EntityData getCurrentEntity()
  {
    createDataSource();
    return dataSource.getCurrentEntity();
  }

  public DataSource getDataSource(String propertyName)
  {
    createDataSource();
    return dataSource.getDataSource(propertyName);
  }

  public void getEntities(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.getEntities(callback);
  }

  public void getEntities(int startIndex, int count, DataRequestCallback callback)
  {
    createDataSource();
    dataSource.getEntities(startIndex, count, callback);
  }

  public void getEntities(Object startKey, int count, DataRequestCallback callback)
  {
    createDataSource();
    dataSource.getEntities(startKey, count, callback);
  }

  public void insert(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.insert(callback);
  }

  public boolean isInserting()
  {
    // Even this read-only query forces the real source to be created.
    createDataSource();
    return dataSource.isInserting();
  }

  public void moveNext(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.moveNext(callback);
  }

  public void movePrevious(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.movePrevious(callback);
  }

  public void moveTo(int index, DataRequestCallback callback)
  {
    createDataSource();
    dataSource.moveTo(index, callback);
  }

  public void moveTo(Object key, DataRequestCallback callback)
  {
    createDataSource();
    dataSource.moveTo(key, callback);
  }
  
  public void moveToByPropertyName(Map<String, Object> properties, DataRequestCallback callback) 
  {
    createDataSource(); 
    dataSource.moveToByPropertyName(properties, callback);
  }

  public void moveToCurrent(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.moveToCurrent(callback);
  }

  public void moveToInsert(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.moveToInsert(callback);
  }

  public void removeDataSourceListener(DataSourceListener listener)
  {
    // Removal mirrors addDataSourceListener: it affects the real source if one exists, otherwise
    // only the pending list.
    if ( dataSource != null ) dataSource.removeDataSourceListener(listener);
    else dataSourceListeners.remove(listener);
  }

  public void setFilter(QueryExpression filter)
  {
    if ( dataSource != null ) dataSource.setFilter(filter);
    // The filter is kept in the field whether or not the real source exists, so getCopy passes on
    // the latest filter.
    this.filter = filter;
  }

  public void setSort(SortSpecification sortSpecification)
  {
    // The sort is stored only while no real source exists; after creation it goes only to the real
    // source.
    if ( dataSource != null ) dataSource.setSort(sortSpecification);
    else this.sortSpecification = sortSpecification;
  }

  public void update(DataRequestCallback callback)
  {
    createDataSource();
    dataSource.update(callback);
  }

  /*---------------------------------- BINDABLE ---------------------------------------*/
  
  public void addBindableDataListener(BindableDataListener listener)
  {
    if (dataSource != null) this.dataSource.addBindableDataListener(listener);
    else bindableDataListeners.add(listener);
  }

  public DataProviderMetaData getMetaData()
  {
	// Metadata also depends on the schema, so it forces creation like the data calls.
	createDataSource();
	return dataSource.getMetaData();
  }
  
  public Object getPropertyValue(String propertyName)
  {
    createDataSource();
    return dataSource.getPropertyValue(propertyName);
  }

  public TypeInfo getTypeInfo()
  {
    createDataSource();
    return dataSource.getTypeInfo();
  }

  public void removeBindableDataListener(BindableDataListener listener)
  {
    if ( dataSource != null ) dataSource.removeBindableDataListener(listener);
    else bindableDataListeners.remove(listener);
  }

  public void setPropertyValue(String propertyName, Object value)
  {
    createDataSource();
    dataSource.setPropertyValue(propertyName, value);
  }

  public void setPropertyValue(String propertyName, Object value, DataRequestCallback callback)
  {
    createDataSource();
    dataSource.setPropertyValue(propertyName, value,callback);
  }
  
  public int hashCode()
  {
    // Depends on sdataURL, which is null until setProxyDataSourceInfo has run.
    return this.sdataURL.hashCode();
  }
  
  public boolean equals(Object obj)
  {
    boolean equal = false;
    // A proxy equals a DefaultDataSource only when its own real source reports equality; before
    // creation the result is always false.
    if ( obj instanceof DefaultDataSource)
    {
      if ( this.dataSource != null ) return this.dataSource.equals(obj);      
      else equal =  false;
    }
    else
    {
      // Any other object falls back to Object identity, so two proxies with the same URL are not
      // equal unless they are the same instance.
      equal = super.equals(obj);
    }
    return equal;
  }  
  
  
  /*----------------------------------- IMPLEMENTATION --------------------------------*/
  
  /**
   * Sets some structural information on this DataSourceProxy. All information
   * passed in here must be valid. No checks are performed. 
   * 
   * @param dataSourceInfo
   * @param connectionInfo
   */
  public void setProxyDataSourceInfo(DataSourceInfo dataSourceInfo, ConnectionInfo connectionInfo)
  {
    this.dataSourceInfo = dataSourceInfo;
    this.connectionInfo = connectionInfo;
    // The derived URL serves both as the hash key and as the address passed to the
    // DefaultDataSource at creation.
    this.sdataURL = dataSourceInfo.getSDataInfo().getSDataURL(connectionInfo);
  }
  
  /**
   * Creates the proxy datasource if has not been created earlier. The callback
   * will be called when the data source has been created
   * @param proxyCallback The callback that will be invoked when the particular datasource has been called
   */
  public void createDelayedDataSource(DataSourceProxyCallback proxyCallback)
  {
    // When the source already exists, the callback runs synchronously and no schema request is
    // made.
    if (null != this.dataSource)
    {
      if (null != proxyCallback) proxyCallback.onDone();
      return;
    }
    SDataInfo sdataInfo = this.dataSourceInfo.getSDataInfo(); 
    String typeSchemaURL = sdataInfo.getSchemaURL(connectionInfo);
    URLKey typeSchemaURLKey = URLKey.createKeyForTypeSchema(typeSchemaURL);
    // The builder takes a map of schema keys to application names; here it holds exactly one
    // entry, for this proxy's schema.
    Map<URLKey, String> typeSchemaURLKeytoApp = new HashMap<URLKey, String>();
    typeSchemaURLKeytoApp.put(typeSchemaURLKey, this.connectionInfo.getApplication());
    
    //create callback for the type schema
    ProxyTypeSchemaCallback cb = new ProxyTypeSchemaCallback(proxyCallback);
    
    TypeSchemasBuilder  typeSchemasBuilder = new TypeSchemasBuilder(cache);
    // The build finishes asynchronously, and ProxyTypeSchemaCallback.onDone then creates the
    // source once the schema is in the cache.
    typeSchemasBuilder.startBuild(typeSchemaURLKeytoApp, this.requestDispatcher, this.errorStack, cb);
  }
  
  /**
   * Logs the message, records it on the error stack and then throws, so the caller never continues
   * past this call.
   */
  protected void reportError(String message)
  {
    ClientLogManager.severe(message);
    this.errorStack.putError(message);
    throw new IllegalArgumentException(message);
  }
  
  private class ProxyTypeSchemaCallback implements TypeSchemasBuilderCallback
  {
    DataSourceProxyCallback proxyCallback;
   
    public ProxyTypeSchemaCallback(DataSourceProxyCallback proxyCallback)
    {
      this.proxyCallback = proxyCallback;
    }
    
    public void onDone()
    {
      // At this point the builder has filled the cache, so the lookup in createDataSource finds
      // the schema.
      createDataSource();
      if (null != this.proxyCallback) this.proxyCallback.onDone();
    }

    /**
     * Failures are ignored here, so the proxy stays uncreated and proxyCallback is not invoked.
     */
    public void onError()
    {
    }
  }
  
  public boolean isDataSourceCreated()
  {
    // Lets callers tell whether an operation would trigger creation or a schema error.
    return this.dataSource != null;
  }
  
  /**
   * Ensures that a datasource has been created and it is ready to receive calls. This is called as soon
   * as this proxy needs to be operated on
   */
  protected void createDataSource()
  {
    // The guard makes creation idempotent; every delegating method may call it repeatedly.
    if ( this.dataSource != null ) return;  
    // The SDataInfo must be a DefaultSDataInfo, or the cast throws ClassCastException.
    DefaultSDataInfo sdataInfo = (DefaultSDataInfo)this.dataSourceInfo.getSDataInfo();
    DataSourceType type = this.dataSourceInfo.getType();
    String typeSchemaURL = sdataInfo.getSchemaURL(connectionInfo);
    
    URLKey typeSchemaURLKey = URLKey.createKeyForTypeSchema(typeSchemaURL);
    // Only the cache is consulted; nothing is fetched, so the schema must already have been
    // loaded, e.g. through createDelayedDataSource.
    TypeSchemaInfo typeSchema = this.cache.getTypeSchema(typeSchemaURLKey);
    String propertyPath = dataSourceInfo.getPropertyPath();
    
    // reportError throws, so a null schema never reaches the lookups below.
    if ( typeSchema == null ) reportError("DataSourceProxy: No type schema could be found in the cache for the given key: "+typeSchemaURLKey);
    
    TypeInfo typeInfo = null;   
      
    // A non-empty property path selects the nested type reached from the resource kind along that
    // path. A null or empty path takes the type of the resource kind itself.
    if (null != propertyPath && !propertyPath.isEmpty())
    {
      typeInfo = typeSchema.getTypeInfo(sdataInfo.getResourceKind(), propertyPath);
    }
    else
    {
      typeInfo = typeSchema.getTypeInfo(sdataInfo.getResourceKind());
    }
    
    ((DefaultDataSourceInfo)this.dataSourceInfo).setTypeInfo(typeInfo);
    assert type != null;
    // ACCPACDATASOURCE is rejected by reportError, which throws, so the break is never reached;
    // every other type gets a DefaultDataSource built from the type info just stored.
    switch (type)
    {
    case ACCPACDATASOURCE:
    {
      reportError("DataSourceProxy: An dalrilia datasource was attempted to be created.");
      break;
    }
    default:
      // Bindable Datasource is created at this point
      dataSource = new DefaultDataSource(this.dataSourceInfo.getTypeInfo(), this.connectionInfo.getApplication(), this.sdataURL, this.requestDispatcher, this.errorStack);     
    }
    //Listeners are added by the proxy prior to the creation of the real datasource. Then pass them over to the real one.
    for (BindableDataListener listener : bindableDataListeners)
    {
      // The pending lists are not cleared after this transfer, but later add and remove calls
      // bypass them because dataSource is now set.
      dataSource.addBindableDataListener(listener);
    }
      
    for (DataSourceListener listener : this.dataSourceListeners)
    {
      dataSource.addDataSourceListener(listener);
    }
    //pass filter and sort held before creation over to the real datasource
    if ( this.filter != null && !this.filter.isEmpty() )
    {
      // An empty filter or sort is not passed on, leaving the real source with its own defaults.
      this.dataSource.setFilter(this.filter);
    }
    if ( this.sortSpecification != null && !this.sortSpecification.isEmpty() )
    {
      this.dataSource.setSort(this.sortSpecification);
    }

  }
  
  protected TypeSchemaCache cache;
  /**
   * Null until createDataSource succeeds; every delegating method depends on it being set
   * afterwards.
   */
  protected DataSource dataSource; //holding the real DataSource
  protected SwtRequestDispatcher requestDispatcher;
  protected SwtErrorStack errorStack;
  protected DataSourceInfo dataSourceInfo;
  protected ConnectionInfo connectionInfo;
  
  /**
   * These lists hold listeners registered before creation; getCopy shares them with copies.
   */
  protected List<BindableDataListener> bindableDataListeners = new ArrayList<BindableDataListener>();
  protected List<DataSourceListener> dataSourceListeners = new ArrayList<DataSourceListener>();
  
  //Before setting filter and sort while dataSource is not yet ready to receive, hold it here
  protected QueryExpression filter;
  /**
   * Holds the sort only until creation; later sorts are not recorded here.
   */
  protected SortSpecification sortSpecification;
  //used for hashcode()
  protected String sdataURL;
}
