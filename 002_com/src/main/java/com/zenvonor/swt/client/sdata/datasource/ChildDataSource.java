package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.ActionCreator;
import com.zenvonor.swt.client.sdata.ActionType;
import com.zenvonor.swt.client.sdata.BindableDataChangingEvent;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.DataEvent;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.DefaultDataProviderMetaData;
import com.zenvonor.swt.client.sdata.DefaultEntityData;
import com.zenvonor.swt.client.sdata.DefaultEntityDataList;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.MutableEntityData;
import com.zenvonor.swt.client.sdata.PropertyChangingInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A basic data source that provides a simple implementation of the DataSource interface. This
 * implementation delegates all the entity management to a ChildDataSourceCache.
 * 
 */
public class ChildDataSource implements DataSource {

  /**
   * The type of the child data source.
   */
  private final TypeInfo typeInfo;

  /**
   * The cache that manages all the entities for this data source. 
   */
  private final ChildDataSourceCache cache;

  /**
   * The position of the cursor with respect to the cache index. Index 0 => cursor isn't
   * initialized, the cache is empty. Index -1 => the cursor is on an insert entity. Indices > 0 =>
   * the cursor is on an existing entity, the index maps to a position in the cache.
   */
  private int cursor;

  /**
   * During an insert operation we need to keep track of where the cursor was before the insert. In
   * cases where an insert if performed cursor is set to -1 to indicate the cursor is on the insert
   * entity. After the insert the cursor is set back to currentPosition.
   */
  private int currentPosition;

  /**
   * The name of the ERP application.
   */
  private final String application;

  /**
   * The dispatcher for making the remote service calls.
   */
  private SwtRequestDispatcher requestDispatcher;

  /**
   * A collection of properties where each property corresponds to a list of the datasources that are
   * managing collections for those properties in the current entity.
   */
  private final Map<String, Collection<DefaultDataSource>> propertyDataSources;

  /**
   * A collection of properties where each property corresponds to a list of child datasources that
   * are managing collections for those properties in the current entity.
   */
  private final Map<String, Collection<ChildDataSource>> childDataSources;

  /**
   * Action that haven't been executed yet because the data source hasn't been initalized or is busy
   * processing callbacks.
   */
  private final List<AbstractChildDataSourceAction> deferredActions;

  /**
   * It is always the first action that is deferred because the others queue up after that one.
   */
  private static final int FIRST_DEFERRED_ACTION = 0;

  /**
   * All instances of the data source listener that we must notify when changes occur.
   */
  private final List<DataSourceListener> listeners;

  /**
   * All instances of the bindable data listener that we must notify when changes occur.
   */
  private final List<BindableDataListener> bindableDataListeners;

  /**
   * A flag for saying we're in the midst of processing callbacks so we must queue any actions that
   * get called while we're busy doing things.
   */
  private boolean processingCallbacks;

  /**
   * A default callback that is provided in case the user doesn't pass one in.
   */
  private final DataRequestCallback defaultCallback;

  /**
   * The swt action factory this data source is using.
   */
  private final SwtActionFactory actionFactory;

  /**
   * The swtErrorStack that we use to save the errors.
   */
  private final SwtErrorStack errorStack;

  /**
   * Provide whatever meta data this data source knows about.
   */
  private final DataProviderMetaData metaData;

  /**
   * This placeholder instance is where we accumulate data before inserting it into the cache.
   */
  private MutableEntityData insertEntity;

  /**
   * The constant for use when we want to signal this data source to change the cursor to the insert
   * entity.
   */
  private static final int INSERT_POSITION = -1;


  /**
   * Constructor.
   * @param typeInfo
   *                  Type of this data source.
   * @param application
   *                  The ERP application.
   * @param requestDispatcher
   * @param errorStack
   */
  public ChildDataSource(TypeInfo typeInfo, String application, SwtRequestDispatcher requestDispatcher,
      SwtErrorStack errorStack) {
    this.typeInfo = typeInfo;
    this.cache = new ChildDataSourceCache();
    this.cursor = 0;
    this.defaultCallback = new DefaultDataRequestCallback(errorStack);
    // A null application becomes the empty string, and that value is also what the data sources
    // created by getDataSource and getChildDataSource receive.
    this.application = (null != application ? application : "");
    this.requestDispatcher = requestDispatcher;
    this.errorStack = errorStack;
    this.childDataSources = new HashMap<String, Collection<ChildDataSource>>();
    this.propertyDataSources = new HashMap<String, Collection<DefaultDataSource>>();
    this.deferredActions = new ArrayList<AbstractChildDataSourceAction>();
    this.listeners = new ArrayList<DataSourceListener>();
    this.bindableDataListeners = new ArrayList<BindableDataListener>();
    this.processingCallbacks = false;

    this.actionFactory = new ChildDataSourceActionFactory();
    this.metaData = new DefaultDataProviderMetaData(typeInfo);
  }


  /**
   * Sets the entity for this data source.
   * @param entityData
   */
  public void setEntity(DefaultEntityDataList entityData) {
    // Replaces the cached entities and keeps the cursor unless it lies past the last entity, in
    // which case it moves to the last one. The refresh is sent with the callback flag set, so
    // actions started by listeners are queued. The queue is drained only after the flag is cleared.
    this.cache.setEntity(entityData);
    if (this.cursor > this.cache.size()) {
      this.cursor = this.cache.size();
    }
    if (this.currentPosition > this.cache.size()) {
      this.currentPosition = this.cache.size();
    }
    startCallbacks();
    fireDataChanged();
    endCallbacks();
    executeNextDeferredAction();
  }


  /**
   * Whether or not the cursor is defined.
   * @return
   *          Whether the cursor was at an index (0 means it wasn't).
   */
  private boolean isCursorDefined() {
    return (this.cursor != 0);
  }


  /**
   * Hook for refreshing the child datasources whenever the parent entity is updated for some
   * reason. Does nothing here.
   */
  private void refreshChildDataSources() {
    ;
  }


  /**
   * Hook for refreshing the property data sources whenever the parent entity is updated for some
   * reason. Does nothing here.
   */
  private void refreshPropertyDataSources() {
    ;
  }


  /**
   * This method calls the child and property specific refresh methods.
   */
  private void refreshSubDataSources() {
    refreshChildDataSources();
    refreshPropertyDataSources();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataProvider#addBindableDataListener(com.zenvonor.swt.client.sdata.BindableDataListener)
   */
  @Override
  public void addBindableDataListener(BindableDataListener listener) {
    this.bindableDataListeners.add(listener);
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataProvider#removeBindableDataListener(com.zenvonor.swt.client.sdata.BindableDataListener)
   */
  @Override
  public void removeBindableDataListener(BindableDataListener listener) {
    this.bindableDataListeners.remove(listener);

  }


  /**
   * Notifies all DataSourceListeners that the entire data source has changed.
   */
  private void fireDataChanged() {
    // A refresh carries an empty entity list and one event shared by all listeners, so listeners
    // must reload rather than read entities from the event.
    DataEvent event = new DataEvent(this, DataEvent.REFRESH, new ArrayList<EntityData>());
    Iterator<DataSourceListener> it = this.listeners.iterator();
    DataSourceListener listener;
    while (it.hasNext()) {
      listener = it.next();
      listener.dataChanged(event);
    }
  }


  /**
   * Notifies all DataSourceListeners that data has been inserted, deleted, or updated.
   * @param eventType
   *          must be one of DataEvent.INSERT, DataEvent.DELETE, or DataEvent.UPDATE
   * @param entities
   *          List of EntityData objects that were affected.
   */
  private void fireDataChanged(DataEvent.DataEventType eventType, List<EntityData> entities) {
    Iterator<DataSourceListener> it = this.listeners.iterator();
    DataSourceListener listener;
    while (it.hasNext()) {
      listener = it.next();
      // A new event is built for each listener, all around the same entity list.
      listener.dataChanged(new DataEvent(this, eventType, entities));
    }
  }


  /**
   * Notify all instances of DataSourceListener that a set of entities was changed.
   * @param eventType
   *          the type of event inserted, etc.
   * @param entity
   *          the changed entity.
   */
  private void fireDataChanged(DataEvent.DataEventType eventType, EntityData entity) {
    List<EntityData> entities = new ArrayList<EntityData>();
    entities.add(entity);
    fireDataChanged(eventType, entities);
  }


  /**
   * Called when the cursor moved.
   */
  private void fireCursorMoved() {
    Iterator<DataSourceListener> it = this.listeners.iterator();
    DataSourceListener listener;
    while (it.hasNext()) {
      listener = it.next();
      listener.cursorMoved(new DataEvent(this));
    }
  }


  /**
   * Notify all instances of BindableDataListener that all the properties changed.
   */
  private void firePropertyChanged() {
    Iterator<BindableDataListener> it = this.bindableDataListeners.iterator();
    BindableDataListener listener;
    while (it.hasNext()) {
      listener = it.next();
      listener.propertyChanged(new BindableDataEvent(this, this.typeInfo.getProperties()));
    }
  }


  /**
   * @param changedProperties
   */
  private void firePropertyChanged(Collection<String> changedProperties) {
    BindableDataEvent event = new BindableDataEvent(this, changedProperties);
    Iterator<BindableDataListener> it = this.bindableDataListeners.iterator();
    BindableDataListener listener;
    while (it.hasNext()) {
      listener = it.next();
      listener.propertyChanged(event);
    }
  }


  /**
   * @param changingProperties
   * @return
   */
  private BindableDataChangingEvent firePropertyChanging(
      Collection<PropertyChangingInfo> changingProperties) {
    // One event object is shared by all listeners, so a cancellation set by one is seen here and
    // returned to the caller. Listeners after the cancelling one are not asked.
    BindableDataChangingEvent event = new BindableDataChangingEvent(this, changingProperties);
    Iterator<BindableDataListener> it = this.bindableDataListeners.iterator();
    BindableDataListener listener;
    while (it.hasNext()) {
      listener = it.next();
      listener.propertyChanging(event);
      if (event.isOperationCanceled()) {
        // If one of the listeners cancels the operation then stop asking
        // the rest.
        break;
      }
    }
    return event;
  }


  /**
   * @return
   *          true if we're currently under a callback
   */
  private boolean isProcessingCallbacks() {
    return this.processingCallbacks;
  }


  /**
   * Set the flag for processing callbacks to true.
   */
  private void startCallbacks() {
    this.processingCallbacks = true;
  }


  /**
   * Set the flag for processing callbacks to false.
   */
  private void endCallbacks() {
    this.processingCallbacks = false;
  }


  /**
   * This method is to be called whenever an action completes so we can clear out any deferred
   * actions in the queue.
   */
  private void executeNextDeferredAction() {
    // Runs only the oldest queued action, in first-in first-out order. Every action ends its
    // non-deferred path by calling this method again, so the queue drains one action at a time. An
    // action that finds the flag set is appended behind the others.
    if (this.deferredActions.size() > 0) {
      SwtAction deferredAction = this.deferredActions.remove(ChildDataSource.FIRST_DEFERRED_ACTION);
      deferredAction.execute();
    }
  }


  /**
   * Returns the callback parameter from the parameter list, if the parameter list is null creates a
   * new empty DataRequestCallback object.
   * @param params
   * @return
   *          a callback originally from the parameter list or a default empty one if there is no
   *          parameter list.
   */
  private static DataRequestCallback getCallbackParam(Map<String, Object> params) {
    // A null map yields a callback that ignores both outcomes. A map with no callback entry yields
    // null, which action constructors replace with the default callback. An entry of any other
    // type is rejected with IllegalArgumentException.
    if (params == null)
      return new DataRequestCallback() {
        @Override
        public void onSuccess(DataRequestEvent event) {
          // Nothing.
        }


        @Override
        public void onFailure(DataRequestEvent event, int reason) {
          // Nothing.
        }
      };

    Object temp = params.get("callback");

    if (null != temp) {
      if (!(temp instanceof DataRequestCallback)) {
        throw new IllegalArgumentException("The parameter " + "callback" + " must be of type "
            + DataRequestCallback.class.getName());
      }
    }

    DataRequestCallback callback = (DataRequestCallback) temp;
    return callback;
  }

  /**************************************************************************
   * DataProvider Implementation
   *************************************************************************/


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataSource
   */
  @Override
  public void addDataSourceListener(DataSourceListener listener) {
    this.listeners.add(listener);
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataSource
   */
  @Override
  public void delete(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "DELETE", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#getCurrentEntity()
   */
  @Override
  public EntityData getCurrentEntity() {
    // The cursor is 0 when no entity is selected, -1 on the pending insert entity, and 1 to size
    // for a 1-based cache position. Any other value means the cursor and cache disagree.
    if (this.cursor == 0) {
      return null;
    }
    else if (this.cursor == ChildDataSource.INSERT_POSITION) {
      return this.insertEntity;
    }
    else if (this.cursor >= 1 && this.cursor <= this.cache.size()) {
      return this.cache.getEntity(this.cursor);
    }
    else {
      throw new RuntimeException(
          "Cursor went off edge of cache.  This should never happen.");
    }
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public DataSource getDataSource(String propertyName) {
    TypeInfo propertyType = this.typeInfo.getPropertyType(propertyName);
    if (propertyType == null)
      throw new IllegalArgumentException("Property \"" + propertyName
          + "\" either does not exist or is not a complex type.");

    // A collection property is served by a data source over its element type.
    if (propertyType.isCollection()) {
      propertyType = propertyType.getCollectionType();
    }

    // Each call builds and registers a new data source; none is reused or removed from the map.
    DefaultDataSource dsChild =
        new DefaultDataSource(propertyType, propertyType.getTransformer(), this.application, "",
            this.requestDispatcher, this.errorStack);

    Collection<DefaultDataSource> datasources = this.propertyDataSources.get(propertyName);
    if (datasources == null) {
      // Create an instance for this type.
      datasources = new HashSet<DefaultDataSource>();
      this.propertyDataSources.put(propertyName, datasources);
    }

    datasources.add(dsChild);

    refreshSubDataSources();
    return dsChild;
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public DataSource getChildDataSource(String propertyName) {
    TypeInfo propertyType = this.typeInfo.getPropertyType(propertyName);
    if (propertyType == null)
      throw new IllegalArgumentException("Property \"" + propertyName
          + "\" either does not exist or is not a complex type.");

    if (propertyType.isCollection()) {
      propertyType = propertyType.getCollectionType();
    }

    // As with getDataSource, every call yields a new child data source over the element type of a
    // collection property.
    ChildDataSource dsChild =
        new ChildDataSource(propertyType, this.application, this.requestDispatcher, this.errorStack);

    Collection<ChildDataSource> datasources = this.childDataSources.get(propertyName);
    if (datasources == null) {
      // Create an instance for this type.
      datasources = new HashSet<ChildDataSource>();
      this.childDataSources.put(propertyName, datasources);
    }

    datasources.add(dsChild);
    refreshChildDataSources();
    return dsChild;
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public void getEntities(int startIndex, int count, DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("startIndex", startIndex);
    params.put("count", count);
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "READ", params);
    action.execute();
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public void getEntities(Object startKey, int count, DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("startKey", startKey);
    params.put("count", count);
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "READFROMKEY", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#getEntities(com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void getEntities(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "READALL", params);
    action.execute();
  }


  /**
   * @return
   */
  @Override
  public DataProviderMetaData getMetaData() {
    return this.metaData;
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#insert(com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void insert(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "INSERT", params);
    action.execute();
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public boolean isInserting() {
    return this.cursor == ChildDataSource.INSERT_POSITION;
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public void moveNext(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "MOVENEXT", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#movePrevious(com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void movePrevious(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "MOVEPREVIOUS", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#moveTo(int, com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void moveTo(int index, DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);
    params.put("index", index);

    SwtAction action = this.actionFactory.getAction(null, "MOVETO", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#moveTo(java.lang.Object,
   *      com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void moveTo(Object key, DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);
    params.put("key", key);

    SwtAction action = this.actionFactory.getAction(null, "MOVETOKEY", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#moveToByPropertyName(java.util.Map,
   *      com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void moveToByPropertyName(Map<String, Object> propertyNameValuePairs,
      DataRequestCallback callback) {

  }


  @Override
  public void moveToCurrent(DataRequestCallback callback) {
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public void moveToInsert(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "MOVETOINSERT", params);
    action.execute();
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#removeDataSourceListener(com.zenvonor.swt.client.sdata.DataSourceListener)
   */
  @Override
  public void removeDataSourceListener(DataSourceListener listener) {
    this.listeners.remove(listener);
  }


  /**
   * This is a NO-OP in the child data source.  The data shaping must be set at the parent data
   * source.
   */
  @Override
  public void setFilter(QueryExpression filter) {
    // Not implemented, child data source must allow parent to manage data shaping.
  }


  /**
   * This is a NO-OP in the child data source.  The data shaping must be set at the parent data
   * source.
   */
  @Override
  public void setSort(SortSpecification sortSpecification) {
    // Not implemented, child data source must allow parent to manage data shaping.
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#update(com.zenvonor.swt.client.sdata.DataRequestCallback)
   */
  @Override
  public void update(DataRequestCallback callback) {
    LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    params.put("callback", callback);

    SwtAction action = this.actionFactory.getAction(null, "UPDATE", params);
    action.execute();
  }


  /**
   * Returns the action factory of this data source.
   */
  public SwtActionFactory getActionFactory() {
    return this.actionFactory;
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public Object getPropertyValue(String propertyName) {
    if (!isCursorDefined())
      throw new IllegalStateException("The cursor is undefined.");

    if (this.cursor == 0) {
      return null;
    }
    else if (isInserting()) {
      return this.insertEntity.getProperty(propertyName);
    }
    else { // The other two cases (exists or doesn't exist...) should have
           // been checked.
      return this.cache.getEntity(this.cursor).getProperty(propertyName);
    }
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#getTypeInfo()
   */
  @Override
  public TypeInfo getTypeInfo() {
    return this.typeInfo;
  }


  /**
   * @see com.zenvonor.swt.client.sdata.DataSource#setPropertyValue(java.lang.String, java.lang.Object)
   */
  @Override
  public void setPropertyValue(String propertyName, Object value) {
    setPropertyValue(propertyName, value, null);
  }


  /**
   * @see Implementation in com.zenvonor.swt.client.sdata.DataProvider
   */
  @Override
  public void setPropertyValue(String propertyName, Object value, DataRequestCallback callback) {
    if (this.cursor == 0)
      throw new IllegalStateException("The cursor is undefined.");

    // Fire a property validating event.
    Collection<PropertyChangingInfo> changingProperties = new ArrayList<PropertyChangingInfo>();
    // The old value is read through getPropertyValue, so the cursor must be on the insert entity
    // or on a cached entity.
    PropertyChangingInfo propertyChangingInfo =
        new PropertyChangingInfo(propertyName, getPropertyValue(propertyName), value);
    changingProperties.add(propertyChangingInfo);
    BindableDataChangingEvent propertyChangingEvent =
        firePropertyChanging(changingProperties);

    // A vetoing listener stops the change before anything is written. The cancel reasons go to the
    // callback through onFailure with reason 0; without a callback the veto is silent.
    if (propertyChangingEvent.isOperationCanceled()) {
      if (callback != null) {
        callback.onFailure(new DataRequestEvent(this, propertyChangingEvent.getCancelReasons()), 0);
      }
      return;
    }

    // Edits to the insert entity stay out of the cache until InsertAction runs.
    if (isInserting()) {
      this.insertEntity.setProperty(propertyName, value);
    }
    else {
      MutableEntityData currEntity = this.cache.getMutableEntity(this.cursor);
      currEntity.setProperty(propertyName, value);
    }

    Collection<String> changedProperties = new ArrayList<String>();
    changedProperties.add(propertyName);
    // Only the one property is reported, unlike UpdateAction, which reports every property of the
    // type.
    firePropertyChanged(changedProperties);
    if (callback != null) {
      callback.onSuccess(new DataRequestEvent(this));
    }
  }


  /**
   * Copies the data source.
   * @see com.zenvonor.swt.client.sdata.DataSource#getCopy()
   */
  @Override
  public DataSource getCopy() {
    // The copy shares the type, application, dispatcher and error stack. It starts with an empty
    // cache, no listeners, no queued actions and an undefined cursor.
    return new ChildDataSource(getTypeInfo(), this.application, this.requestDispatcher,
        this.errorStack);
  }

  /**************************************************************************
   * SwtActionFactory Implementation
   *************************************************************************/
  /**
   * The base class for all the actions in this data source.
   */
  private abstract class AbstractChildDataSourceAction implements SwtAction {

    /**
     * Every instance can have one or more listeners.
     */
    private List<SwtActionListener> listeners;

    /**
     * Save the callback
     */
    private DataRequestCallback callback;


    /**
     * @param actionType
     * @param callback
     */
    public AbstractChildDataSourceAction(ActionType actionType, DataRequestCallback callback) {
      // Creators pass null when the map has no callback, so a missing callback falls back to the
      // shared default built from the error stack.
      this.callback = (null == callback ? ChildDataSource.this.defaultCallback : callback);
      this.listeners = new ArrayList<SwtActionListener>();
    }


    /**
     * Add an action listener to this instance.
     */
    @Override
    public void addActionListener(SwtActionListener listener) {
      this.listeners.add(listener);
    }


    /**
     * Remove an action listener from this instance.
     */
    @Override
    public void removeActionListener(SwtActionListener listener) {
      this.listeners.remove(listener);
    }


    /**
     * Send an action complete event to all listeners.
     * @param evt
     */
    protected void fireActionComplete(SwtActionEvent evt) {
      SwtActionListener listener;
      Iterator<SwtActionListener> iter = this.listeners.iterator();
      while (iter.hasNext()) {
        listener = iter.next();
        listener.actionComplete(evt);
      }
    }


    /**
     * Return the callback.
     * @return
     */
    protected DataRequestCallback getCallback() {
      return this.callback;
    }


    /**
     * @see com.zenvonor.swt.client.ui.action.SwtAction#execute()
     */
    @Override
    public void execute() {
      // This no-argument form is also the one used for deferred actions. It runs with the values
      // and callback fixed at construction.
      this.execute(null);
    }
  }


  /**
   * A simple and neat implementation of a SwtActionFactory.
   */
  private class ChildDataSourceActionFactory implements SwtActionFactory {

    /**
     * A mapping of all action types to their respective action creators.
     */
    private Map<String, ActionCreator> actionCreators;


    /**
     * Construct an instance and populate the action creators map.
     */
    public ChildDataSourceActionFactory() {
      // Keys are the action type strings passed by the public DataSource methods, and a method and
      // its entry must use the same name. If they differ, getAction returns null and the public
      // call fails with a NullPointerException on execute().
      this.actionCreators = new HashMap<String, ActionCreator>();
      this.actionCreators.put("READ", new ReadActionCreator());
      this.actionCreators.put("READFROMKEY", new ReadFromKeyActionCreator());
      this.actionCreators.put("READALL", new ReadAllActionCreator());
      this.actionCreators.put("MOVENEXT", new MoveNextActionCreator());
      this.actionCreators.put("MOVEPREVIOUS", new MovePreviousActionCreator());
      this.actionCreators.put("MOVETO", new MoveToActionCreator());
      this.actionCreators.put("MOVETOKEY", new MoveToKeyActionCreator());
      this.actionCreators.put("UPDATE", new UpdateActionCreator());
      this.actionCreators.put("DELETE", new DeleteActionCreator());
      this.actionCreators.put("MOVETOINSERT", new MoveToInsertActionCreator());
      this.actionCreators.put("INSERT", new InsertActionCreator());
    }


    /**
     * @see com.zenvonor.swt.client.ui.action.SwtActionFactory#getDebugName()
     */
    @Override
    public String getDebugName() {
      return "Child Data Source Action Factory (lower level factory)";
    }


    /**
     * @see com.zenvonor.swt.client.ui.action.SwtActionFactory#getAction(com.zenvonor.swt.client.ui.builder.InstanceContext,
     *      java.lang.String, java.util.LinkedHashMap)
     */
    @Override
    public SwtAction getAction(InstanceContext context, String actionType,
        LinkedHashMap<String, Object> params) {
      // Unknown action types give null rather than an exception.
      ActionCreator actionCreator = this.actionCreators.get(actionType);
      if (actionCreator == null)
        return null;
      return actionCreator.createAction(params);
    }


    /**
     * @see com.zenvonor.swt.client.ui.action.SwtActionFactory#getActionTypes()
     */
    @Override
    public Collection<String> getActionTypes() {
      // This is the map's live key set view, not a copy.
      return this.actionCreators.keySet();
    }


    /**
     * Action creator for read entities action.
     */
    private class ReadActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        Object temp = params.get("startIndex");
        if (null != temp && temp instanceof Integer) {
          int startIndex = (Integer) temp;

          temp = params.get("count");
          if (null != temp && temp instanceof Integer) {
            int count = (Integer) temp;
            DataRequestCallback callback = getCallbackParam(params);
            return new ReadAction(startIndex, count, callback);
          }
          else {
            throw new IllegalArgumentException("The parameter " + "count"
                + " cannot be null and must be an integer.");
          }

        }
        else {
          throw new IllegalArgumentException("The parameter " + "startIndex"
              + " cannot be null and must be an integer.");
        }
      }
    }


    /**
     * Action for reading entities.
     */
    private class ReadAction extends AbstractChildDataSourceAction {

      /**
       * Starting index to start returning from.
       */
      private final int startIndex;

      /**
       * The number of entities to return.
       */
      private final int count;


      /**
       * Constructor.
       */
      public ReadAction(int startIndex, int count, DataRequestCallback callback) {
        super(ActionType.GETENTITIES, callback);

        if (startIndex < 1) {
          // The index of entities should start from 1 per our API.
          // Passing in anything less would be an exception.
          throw new IndexOutOfBoundsException("startIndex must be greater or equal to 1");
        }

        this.startIndex = startIndex;
        this.count = count;
      }


      /**
       * Retreives the specified number of entities.
       * @params params - (Optional): A map with the following values: startIndex:
       *         startIndex value to override the default action startIndex. count: count value to
       *         override the default action count. callback: callback to override the default
       *         action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        // While another action's callback or listeners are running, the action is queued instead
        // of run, so listener code never sees the cursor or cache change under it. A queued action
        // later runs through execute() with no map, so only the values and callback it was built
        // with apply.
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          int exStartIndex = this.startIndex;
          int exCount = this.count;
          DataRequestCallback exCallback = getCallback();

          // Check the parameters.
          if (params != null) {
            exStartIndex = (Integer) params.get("startIndex");
            exCount = (Integer) params.get("count");
            exCallback = getCallbackParam(params);
          }

          List<EntityData> returnData = new ArrayList<EntityData>();

          EntityData currEntity;
          // Reads at most exCount entities starting at the 1-based exStartIndex and stops at the
          // first missing one. For example, with 5 entities, startIndex 4 and count 10 return
          // entities 4 and 5. A count of 0 or less returns an empty list, and onSuccess is still
          // called.
          for (int currOffset = 0; currOffset < exCount; currOffset++) {
            currEntity = ChildDataSource.this.cache.getEntity(exStartIndex + currOffset);
            if (currEntity == null)
              break; // No more entities to retrieve.
            returnData.add(currEntity);
          }

          // The callback and the action listeners run with the flag set, so any action they start
          // is queued until this one has finished notifying.
          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this, returnData));
          // The action-complete event goes out after the caller's callback, while the flag is
          // still set.
          fireActionComplete(new SwtActionEvent(this, null));
          // The flag must be cleared before the queue is drained. Otherwise the next deferred
          // action would see it still set and put itself back in the queue without running.
          endCallbacks();
          executeNextDeferredAction();
        }
      }
    }

    /**
     * Action creator for the readFromKey action.
     */
    private class ReadFromKeyActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        Object key = params.get("startKey");

        if (null == key) {
          throw new IllegalArgumentException("The parameter " + "startKey" + " cannot be null.");
        }

        Object temp = params.get("count");
        if (null != temp && temp instanceof Integer) {
          int count = (Integer) temp;
          DataRequestCallback callback = getCallbackParam(params);
          return new ReadFromKeyAction(key, count, callback);
        }
        else {
          throw new IllegalArgumentException("The parameter " + "count"
              + " cannot be null and must be an integer.");
        }
      }
    }


    /**
     * Action for retrieving a certain number of entities from a specified entity key.
     */
    private class ReadFromKeyAction extends AbstractChildDataSourceAction {

      /**
       * The start of the key.
       */
      private final Object startKey;

      /**
       * The maximum number of entities to retrieve.
       */
      private final int count;


      /**
       * Constructor.
       */
      public ReadFromKeyAction(Object startKey, int count, DataRequestCallback callback) {
        super(ActionType.GETENTITIES, callback);
        this.startKey = startKey;
        this.count = count;
      }


      /**
       * @params params - (Optional): A map with the following values: startKey:
       *         startKey value to override the default action startKey. count: count value to
       *         override the default action count. callback: callback to override the default
       *         action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          Object exStartKey = this.startKey;
          int exCount = this.count;
          DataRequestCallback exCallback = getCallback();

          // Check the parameters.
          if (params != null) {
            exStartKey = params.get("startKey");
            exCount = (Integer) params.get("count");
            exCallback = getCallbackParam(params);
          }

          List<EntityData> returnData = new ArrayList<EntityData>();

          // When getIndexFromKey gives an index below 1 nothing is read, and the callback still
          // gets onSuccess with an empty list.
          int exStartIndex = ChildDataSource.this.cache.getIndexFromKey(exStartKey);
          if (exStartIndex >= 1) {
            EntityData currEntity;
            for (int currOffset = 0; currOffset < exCount; currOffset++) {
              currEntity = ChildDataSource.this.cache.getEntity(exStartIndex + currOffset);
              if (currEntity == null)
                break; // No more entities to retrieve.
              returnData.add(currEntity);
            }
          }

          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this, returnData));
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Action creator for reading all entities in a cache.
     */
    private class ReadAllActionCreator implements ActionCreator {

      /**
       * @param params
       *                Expects a callback for returning the entities on success or failure.
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new ReadAllAction(callback);
      }
    }


    /**
     * The action for returning all entities.
     */
    private class ReadAllAction extends AbstractChildDataSourceAction {

      /**
       * @param callback
       */
      public ReadAllAction(DataRequestCallback callback) {
        super(ActionType.GETENTITIES, callback);
      }


      /**
       * The entry into the action to retrieve all of the entites of the cache.
       * @params params - (Optional): A map with one value: callback: callback to override the
       *         default action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          DataRequestCallback exCallback = getCallback();

          // Check the parameters.
          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          List<EntityData> returnData = new ArrayList<EntityData>();

          EntityData currEntity;
          int exStartIndex = 1;

          // Starts at position 1 and stops at the first position without an entity. The size bound
          // keeps the loop finite.
          for (int currOffset = 0; currOffset <= ChildDataSource.this.cache.size(); currOffset++) {
            currEntity = ChildDataSource.this.cache.getEntity(exStartIndex + currOffset);
            if (currEntity == null)
              break; // No more entities to retrieve.
            returnData.add(currEntity);
          }

          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this, returnData));
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Move next action creater.
     */
    private class MoveNextActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new MoveNextAction(callback);
      }
    }


    /**
     * Action for moving to the next highest index entity
     */
    private class MoveNextAction extends AbstractChildDataSourceAction {

      /**
       * The new entity location the cursor is moving to.
       */
      private int nextPosition;


      /**
       * @param callback
       */
      public MoveNextAction(DataRequestCallback callback) {
        super(ActionType.MOVENEXT, callback);
      }


      /**
       * Move to the next entity in the cache if it exists.
       * @params params - (Optional): A map with one value: callback: callback to override the
       *         default action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {

          DataRequestCallback exCallback = getCallback();

          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          // From the insert entity the step is taken from the position saved by
          // MoveToInsertAction. For example, currentPosition 2 with cursor -1 gives nextPosition
          // 3. From an undefined cursor (0) the first entity, 1, is tried.
          this.nextPosition =
              (ChildDataSource.this.cursor == ChildDataSource.INSERT_POSITION ? ChildDataSource.this.currentPosition + 1
                  : ChildDataSource.this.cursor + 1);

          EntityData nextEntity = ChildDataSource.this.cache.getEntity(this.nextPosition);

          // When there is no entity at the next position the cursor stays put. The callback still
          // gets onSuccess and cursorMoved is still fired. For example, with 3 entities and cursor
          // 3, position 4 is looked up and the cursor keeps 3.
          if (nextEntity != null) {
            ChildDataSource.this.cursor = this.nextPosition;
          }

          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
          fireCursorMoved();
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          refreshChildDataSources();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * The action creator for moving to the previous entity.
     */
    private class MovePreviousActionCreator implements ActionCreator {

      /**
       * @param params
       *                Map holding the callback.
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        try {
          DataRequestCallback callback = getCallbackParam(params);
          return new MovePreviousAction(callback);
        } catch (ClassCastException exc) {
          throw new IllegalArgumentException("Parameter must be of the form "
              + "Object[callback:DataRequestCallback].");
        }
      }
    }


    /**
     * The action for moving to the previous entity in a cache.
     */
    private class MovePreviousAction extends AbstractChildDataSourceAction {

      /**
       * The new entity location the cursor is moving to.
       */
      private int newPosition;


      /**
       * Constructor.
       * @param callback
       */
      public MovePreviousAction(DataRequestCallback callback) {
        super(ActionType.MOVEPREVIOUS, callback);
      }


      /**
       * Execute the action to move to the cursor to the previous entity in the cache.
       * @param params
       *                Map: Callback to override the action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          DataRequestCallback exCallback = getCallback();

          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          // Going back from the first entity stays on it: cursor 1 gives 0, which the clamp raises
          // to 1. An undefined cursor (0) likewise tries entity 1. From the insert entity the
          // saved position is used, so currentPosition 3 gives 2.
          this.newPosition =
              (ChildDataSource.this.cursor == ChildDataSource.INSERT_POSITION ? ChildDataSource.this.currentPosition - 1
                  : ChildDataSource.this.cursor - 1);
          // The position passed to getEntity is never below one.
          this.newPosition = Math.max(this.newPosition, 1);

          EntityData nextEntity = ChildDataSource.this.cache.getEntity(this.newPosition);

          if (nextEntity != null) {
            ChildDataSource.this.cursor = this.newPosition;
          }

          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
          fireCursorMoved();
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          refreshChildDataSources();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Action creator for moving to a location in the cache.
     */
    private class MoveToActionCreator implements ActionCreator {

      /**
       * @param params
       *                Expects to see values for callback and the new cursor position.
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        Object temp = params.get("index");
        if (null != temp && temp instanceof Integer) {
          int position = (Integer) temp;

          DataRequestCallback callback = getCallbackParam(params);
          return new MoveToAction(position, callback);
        }
        else {
          throw new IllegalArgumentException("The parameter " + "index"
              + " cannot be null and must be an integer.");
        }

      }
    }


    /**
     * The action for moving to a specific location in the cache.
     */
    private class MoveToAction extends AbstractChildDataSourceAction {

      /**
       * The cursor location in the cache.
       */
      private int newPosition;


      /**
       * Constructor.
       * @param index
       * @param callback
       */
      public MoveToAction(int index, DataRequestCallback callback) {
        super(ActionType.MOVETO, callback);
        this.newPosition = index;
      }


      /**
       * Move to a specific position in the cache.
       * @param params
       *                Map: index: The cursor position to move to. callback: The callback to
       *                override the action callback.
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            // An index given in the execute map replaces the stored one. It is kept for any later
            // run of this action object and is what the range check below sees.
            this.newPosition = (Integer) params.get("index");
            exCallback = getCallbackParam(params);
          }
          // This is checked at execute time rather than when the action is built. It runs before
          // startCallbacks, so the exception leaves the callback flag clear. Values of 0 and below
          // are rejected because the cache is 1-based and 0 and -1 encode the undefined and insert
          // states.
          if (this.newPosition <= 0) {
            throw new IndexOutOfBoundsException("Cursor index must be greater than 0.");
          }
          EntityData nextEntity = ChildDataSource.this.cache.getEntity(this.newPosition);
          if (nextEntity != null) {
            ChildDataSource.this.cursor = this.newPosition;
            startCallbacks();
            exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
            fireCursorMoved();
            fireActionComplete(new SwtActionEvent(this, null));
            endCallbacks();
            refreshChildDataSources();
          }
          else {
            // There is no entity at the requested index, so the cursor is unchanged and the caller
            // still gets onSuccess. No cursorMoved is fired, unlike MoveNext and MovePrevious.
            startCallbacks();
            exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
            fireActionComplete(new SwtActionEvent(this, null));
            endCallbacks();
          }
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Action creator for the type MoveToKey.
     */
    private class MoveToKeyActionCreator implements ActionCreator {

      /**
       * @param params
       *                A hash map consisting of the key lookup value and the callback action.
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        Object key = params.get("key");
        if (null != key) {
          DataRequestCallback callback = getCallbackParam(params);
          return new MoveToKeyAction(key, callback);
        }
        else {
          throw new IllegalArgumentException("The parameter " + "key" + " cannot be null.");
        }
      }
    }


    /**
     * Action for handling the MoveToKey action.
     */
    private class MoveToKeyAction extends AbstractChildDataSourceAction {

      /**
       * Cursor position key.
       */
      private Object key;


      /**
       * @param key
       * @param callback
       */
      public MoveToKeyAction(Object key, DataRequestCallback callback) {
        super(ActionType.MOVETO, callback);
        this.key = key;
      }


      /**
       * Execute the moveToKey Action.
       * @param params
       *                The lookup key of the entity, the callback to override the action callback.
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            // A key given in the execute map replaces the stored key for this and any later run of
            // the same action object.
            this.key = params.get("key");
            exCallback = getCallbackParam(params);
          }
          EntityData nextEntity = ChildDataSource.this.cache.getEntity(this.key);
          if (nextEntity != null) {
            // The entity is found by key, but the cursor holds its 1-based index, hence the second
            // lookup.
            ChildDataSource.this.cursor = ChildDataSource.this.cache.getIndexFromKey(this.key);
            startCallbacks();
            exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
            fireCursorMoved();
            fireActionComplete(new SwtActionEvent(this, null));
            endCallbacks();
            refreshChildDataSources();
          }
          else {
            startCallbacks();
            exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
            fireActionComplete(new SwtActionEvent(this, null));
            endCallbacks();
          }
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Action creator for the Update Action
     */
    private class UpdateActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new UpdateAction(callback);
      }
    }


    /**
     * The action for performing an update. In this implementation the listeners are told that all
     * properties changed.
     */
    private class UpdateAction extends AbstractChildDataSourceAction {

      /**
       * @param callback
       */
      public UpdateAction(DataRequestCallback callback) {
        super(ActionType.UPDATE, callback);
      }


      /**
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          // A cursor below 1 is either undefined (0) or on the pending insert entity (-1), and
          // neither has a cache entry to update. The check runs before startCallbacks, so throwing
          // leaves the flag clear.
          if (ChildDataSource.this.cursor < 1) {
            throw new IllegalStateException("Cursor is not on an updatable entity: "
                + ChildDataSource.this.cursor);
          }

          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          // This action writes nothing itself. Values set through setPropertyValue go to the
          // entity returned by cache.getMutableEntity, and here listeners are only told that every
          // property of the type changed.
          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));

          firePropertyChanged();
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Implementation specific action creator for the delete action.
     */
    private class DeleteActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new DeleteAction(callback);
      }
    }


    /**
     * The action for deleting an item from the cache.
     */
    private class DeleteAction extends AbstractChildDataSourceAction {

      /**
       * @param callback
       */
      public DeleteAction(DataRequestCallback callback) {
        super(ActionType.DELETE, callback);
      }


      /**
       * Execute the delete action.
       * @param params
       *                Contains the callback to optionally override the action.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          // Deleting needs a cache entry, so the undefined cursor (0) and the insert entity (-1)
          // are rejected before startCallbacks, leaving the flag clear.
          if (ChildDataSource.this.cursor < 1) {
            throw new IllegalStateException("Cursor is not on a deletable entity: "
                + ChildDataSource.this.cursor);
          }

          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          // Grab the entity data before removing it from the cache.
          EntityData deletedEntity = ChildDataSource.this.cache.getEntity(ChildDataSource.this.cursor);

          // Example: with 3 entities and the cursor on 3, the cache shrinks to 2 and the cursor
          // drops to 2. With the cursor on 2 it stays 2. Deleting the only entity leaves cursor 0.
          ChildDataSource.this.cache.deleteEntity(ChildDataSource.this.cursor);

          if (ChildDataSource.this.cursor > ChildDataSource.this.cache.size()) {
            // If the last item was deleted lower the cursor by 1 / If the
            // entity was deleted and it is currently an empty set, then
            // the cursor is zero.
            --ChildDataSource.this.cursor;
          }

          startCallbacks();

          DataRequestEvent event = new DataRequestEvent(ChildDataSource.this);
          exCallback.onSuccess(event);

          // Listeners receive the entity fetched before deleteEntity, so they can still identify
          // what was removed.
          fireDataChanged(DataEvent.DELETE, deletedEntity);
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          refreshChildDataSources();
          executeNextDeferredAction();
        }
      }
    }


    /**
     * Action Creator specific to moving the cursor to the insert position before an insert call.
     */
    private class MoveToInsertActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new MoveToInsertAction(callback);
      }
    }


    /**
     * Move to the insert action.
     */
    private class MoveToInsertAction extends AbstractChildDataSourceAction {

      /**
       * @param callback
       */
      public MoveToInsertAction(DataRequestCallback callback) {
        super(ActionType.MOVETOINSERT, callback);
      }


      /**
       * 
       * @param params
       *                A map optionally providing the callback action to override the
       *                action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          // Each run starts a fresh empty insert entity, dropping any values set on an earlier one
          // that was never inserted.
          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            exCallback = getCallbackParam(params);
          }
          // create the new entity.
          ChildDataSource.this.insertEntity = new DefaultEntityData();

          // We need to save the cursor position so the insert can be performed
          // later.
          ChildDataSource.this.currentPosition = ChildDataSource.this.cursor;
          // At -1, getCurrentEntity, getPropertyValue and setPropertyValue work on insertEntity
          // instead of the cache. MoveNext and MovePrevious then step from currentPosition.
          ChildDataSource.this.cursor = ChildDataSource.INSERT_POSITION;
          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
          fireCursorMoved();
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          refreshChildDataSources();
          executeNextDeferredAction();
        }

      }

    }


    private class InsertActionCreator implements ActionCreator {

      /**
       * @see com.zenvonor.swt.client.sdata.ActionCreator#createAction(java.util.LinkedHashMap)
       */
      @Override
      public SwtAction createAction(LinkedHashMap<String, Object> params) {
        DataRequestCallback callback = getCallbackParam(params);
        return new InsertAction(callback);
      }
    }


    /**
     * Action for performing the insert. It places the insert entity in the cache and moves the
     * cursor back to where it was before moving to the insert entity.
     */
    private class InsertAction extends AbstractChildDataSourceAction {

      /**
       * @param callback
       */
      public InsertAction(DataRequestCallback callback) {
        super(ActionType.INSERT, callback);
      }


      /**
       * @param params
       *                Contains an optional callback to override the action callback.
       * @see com.zenvonor.swt.client.ui.action.SwtAction#execute(java.util.LinkedHashMap)
       */
      @Override
      public void execute(LinkedHashMap<String, Object> params) {
        if (isProcessingCallbacks()) {
          // Queue this command until all other actions have completed.
          ChildDataSource.this.deferredActions.add(this);
        }
        else {
          // Inserting is only valid after MoveToInsertAction. The check runs before
          // startCallbacks, so throwing leaves the flag clear.
          if (ChildDataSource.this.cursor != ChildDataSource.INSERT_POSITION) {
            throw new IllegalStateException("Cursor must be on the insert entity in order to insert.");
          }
          DataRequestCallback exCallback = getCallback();
          if (params != null) {
            exCallback = getCallbackParam(params);
          }

          // Kept in a local because the field is cleared before the INSERT event is fired.
          MutableEntityData insertedEntity = ChildDataSource.this.insertEntity;
          ChildDataSource.this.cache.insertEntity(insertedEntity);
          // The cursor returns to the position saved by MoveToInsertAction, not to the newly
          // inserted entity.
          ChildDataSource.this.cursor = ChildDataSource.this.currentPosition;
          // The entity now sits in the cache; the next moveToInsert creates a new one.
          ChildDataSource.this.insertEntity = null;
          startCallbacks();
          exCallback.onSuccess(new DataRequestEvent(ChildDataSource.this));
          // Listeners hear of the insert only after the caller's onSuccess has run.
          fireDataChanged(DataEvent.INSERT, insertedEntity);
          fireActionComplete(new SwtActionEvent(this, null));
          endCallbacks();
          refreshChildDataSources();
          executeNextDeferredAction();
        }
      }
    }
  }
}
