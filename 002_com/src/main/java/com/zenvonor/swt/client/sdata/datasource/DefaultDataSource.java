/*
 * Serves a cursor over an SData resource collection, together with a local cache, an insert buffer
 * and dependent data sources. Each operation that may need the server becomes an anonymous
 * DataSourceAction appended to queuedActions. Its execute method either answers from the cache or
 * sends a request through requestDispatcher, passing the action itself as the handler. Its
 * handleResponse method parses the reply with dataTransformer, updates the cache and cursor, calls
 * the callback, notifies listeners and ends with actionComplete so the next action can run. All
 * actions share cursor, cacheCursor, the cache and the mutable query builder resultSet, and the
 * queue makes them run one after another. Whenever the current record may change,
 * refreshSubDataSources re-points property data sources at that record's URL and gives child data
 * sources its embedded collections.
 */
package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.core.SortSpecification;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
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
import com.zenvonor.swt.client.sdata.DefaultEntityDataList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.KeyDirection;
import com.zenvonor.swt.client.sdata.Link;
import com.zenvonor.swt.client.sdata.MutableEntityData;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.PropertyChangingInfo;
import com.zenvonor.swt.client.sdata.ResourceEntity;
import com.zenvonor.swt.client.sdata.ResourceEntityList;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataQueryBuilder;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.sdata.SDataTransformer;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The class that implements the <code>DataSource</code> interface and adds the
 * functionality in the SDATA specific <code>QueryBuilder</code> and
 * <code>RequestBuilder</code> classes to fill requests. SDATA specifics are
 * abstracted in these utility classes. This class extends this functionality by
 * specifying some details such as that it handles a collection of entities,
 * includes property data source functionality, and a cache.
 *
 */
public class DefaultDataSource implements DataSource {

    /**
     * Has two roles. It is the page size for single-record moves (moveNext, moveTo by index and
     * the delete refill). It is also the start index of the first read in moveNext and
     * getEntities(callback), because index reads count records from 1.
     */
    private final static int DEFAULT_PAGESIZE = 1;
    /**
     * number of records to read at once when reading all entities.
     */
    private final static int READ_ALL_PAGESIZE = 100;
    /**
     * The fire methods notify these in registration order. Nothing stops the same listener from
     * being added twice; it then hears each event twice, and removing it drops only the first
     * occurrence.
     */
    private List<BindableDataListener> bindableDataListeners;
    /**
     * These hear cursor moves and data changes. fireCursorMoved and fireDataChanged build a fresh
     * DataEvent for each listener.
     */
    private List<DataSourceListener> dataSourceListeners;

    /**
     * A {@link Map} of cached (read below) entities. Formatted as
     * [index or key,DataSourceEntity]
     */
    private LinkedHashMap<Object, DataSourceEntity> cache;

    /**
     * A {@link List} of actions waiting to be carried out. Having an actions
     * queue allows actions to be carried out in sequence but without blocking
     * the thread until each request returns in order. This prevents a data
     * source from ever blocking a thread (which might impact performance), but
     * also ensures that requests are completed in the order that they are
     * requested so actions do not interfere with each other (e.g. we don't want
     * to request a new query filter before a deletion has completed).
     *
     */
    private DataSourceActionList queuedActions;
    /**
     * Never null after construction, because the constructor turns null into an empty string. It
     * goes into every request builder and into each property or child data source created here.
     */
    private final String application;
    /**
     * A shared, mutable query builder. requestData, moveTo by key and the filter, sort and
     * selection setters all write into it, and later URLs are built from whatever it then holds. A
     * setting that a call does not overwrite, such as the key direction when an index read follows
     * a key read, carries over to the next request. requestSpecifiedRecords works on a copy
     * instead.
     */
    private SDataQueryBuilder resultSet;
    /**
     * string representation of the query
     */
    private String resultSetString;
    /**
     * Zero-based position of the current record in the cache's iteration order, or NO_CACHE_CURSOR
     * (-1) when unset. moveNext, movePrevious and the delete handler step it and turn it back into
     * a key with cacheCursorToCursor. The other moves derive it from cursor with
     * cursorToCacheCursor.
     */
    private int cacheCursor;
    /**
     * There are three states for the cursor. At the beginning of the data it is
     * 0; on a record it is its key, and at the insert position it is
     * "INSERT_POSITION".
     */
    private Object cursor;
    /**
     * Sentinel held in cursor from moveToInsert until insert succeeds or moveToCurrent runs. While
     * it is set, getPropertyValue and setPropertyValue work on insertBuffer, and
     * refreshSubDataSources detaches the dependent data sources.
     */
    private static final String INSERT_POSITION = "INSERT_POSITION";
    /**
     * minimum value for the cache cursor. -1 indicates that it is not set.
     */
    private static final int MIN_CACHE_CURSOR = 0;
    /**
     * constant that indicates that the cache cursor has not been set
     */
    private static final int NO_CACHE_CURSOR = MIN_CACHE_CURSOR - 1;
    /**
     * Template entity fetched by moveToInsert. Property edits land here while inserting and
     * postData posts it. Both the success path of insert and moveToCurrent set it back to null.
     */
    private DataSourceEntity insertBuffer;
    
    /**
     * Given to DefaultDataRequestCallback whenever a caller passes a null callback, and passed on
     * to every property and child data source created here.
     */
    private final SwtErrorStack errorStack;
    /**
     * When in an insert, the currentPosition is where the user was before they
     * moved to the insert position. This is so we can return to the same
     * position after an insert.
     */
    private Object currentPosition;
    /**
     * Built once in the constructor from typeInfo and returned as is by getMetaData.
     */
    private final DataProviderMetaData metaData;
    /**
     * A map of property data sources, indexed by name. Each property may have
     * a collection of datasources.
     */
    private final Map<String, Collection<DefaultDataSource>> propertyDataSources;
    /**
     * Child data sources, grouped by property name. Unlike property data sources, they make no
     * request of their own: refreshChildDataSources hands them the collection stored in the
     * current record's property. The key set is also sent as included children on every query, so
     * that data comes back with the parent records.
     */
    private final Map<String, Collection<ChildDataSource>> childDataSources;
    /**
     * Type of the records served. getDataSource and getChildDataSource read property types from
     * it, and firePropertyChanged() without arguments reports all of its properties.
     */
    private TypeInfo typeInfo;
    /**
     * Parses every response in parseSDataPayload. It is attached only to request builders that
     * carry a payload, which here are the PUT in updateData and the POST in postData.
     */
    private SDataTransformer dataTransformer;
    /**
     * Sends every request. In each call made here, the handler passed along is a DataSourceAction
     * whose handleResponse later receives the reply.
     */
    private SwtRequestDispatcher requestDispatcher;

    /**
     * Constructor.
     *
     * @param typeInfo The types metadata. This will determine what sort of
     * object is in the DataSource.
     * @param application The name of the SData application.
     * @param resourceKindUrl The URL of the resource kind.
     * @param requestDispatcher the SData provider
     * @param errorStack the error stack used by the default callbacks
     */
    public DefaultDataSource(TypeInfo typeInfo, String application,
        String resourceKindUrl, SwtRequestDispatcher requestDispatcher,
        SwtErrorStack errorStack) {
        // Delegates to the next constructor with the transformer that the type info supplies; that
        // is the only difference between the two constructors.
        this(typeInfo, typeInfo.getTransformer(),
            application, resourceKindUrl, requestDispatcher, errorStack);
    }

    /**
     * Constructor.
     *
     * @param typeInfo The types metadata. This will determine what sort of
     * object is in the DataSource.
     * @param dataTransformer The SData transformer used to parse and write
     * payloads.
     * @param application The name of the SData application.
     * @param resourceKindUrl The URL of the resource kind.
     * @param requestDispatcher the SData provider
     * @param errorStack the error stack used by the default callbacks
     */
    public DefaultDataSource(TypeInfo typeInfo,
        SDataTransformer dataTransformer, String application,
        String resourceKindUrl, SwtRequestDispatcher requestDispatcher,
        SwtErrorStack errorStack) {

        this.typeInfo = typeInfo;
        this.dataTransformer = dataTransformer;
        this.errorStack = errorStack;
        // A null application name becomes an empty string, so getNewBuilder never passes null to
        // SDataRequestBuilder.
        this.application = null != application ? application : "";
        // The query builder starts out addressing the resource kind URL, and resultSetString keeps
        // the same text. The read actions treat a null resultSetString as "no data", and getCopy
        // and hashCode use it.
        this.resultSet = new SDataQueryBuilder(resourceKindUrl);
        this.resultSetString = resourceKindUrl;
        this.requestDispatcher = requestDispatcher;
        bindableDataListeners = new ArrayList<BindableDataListener>();
        dataSourceListeners = new ArrayList<DataSourceListener>();
        // Cursor 0 means "before the first record". Index-keyed cache entries start at 1, because
        // getEntities and moveTo reject smaller indexes, so this value does not clash with them.
        cursor = MIN_CACHE_CURSOR;
        // Stays -1 until a move places the cursor on a cached record.
        cacheCursor = NO_CACHE_CURSOR;
        cache = new LinkedHashMap<Object, DataSourceEntity>();
        this.queuedActions = new DataSourceActionList();
        metaData = new DefaultDataProviderMetaData(typeInfo);
        propertyDataSources = new HashMap<String, Collection<DefaultDataSource>>();
        childDataSources = new HashMap<String, Collection<ChildDataSource>>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TypeInfo getTypeInfo() {

        return typeInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addBindableDataListener(BindableDataListener listener) {

        bindableDataListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeBindableDataListener(BindableDataListener listener) {

        bindableDataListeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addDataSourceListener(DataSourceListener listener) {

        dataSourceListeners.add(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDataSourceListener(DataSourceListener listener) {

        dataSourceListeners.remove(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void delete(DataRequestCallback callback) {

        // Queues a DELETE of the record under the cursor. The same action handles the reply in up
        // to two passes. The first pass answers the DELETE and, when no cached record follows the
        // deleted one, asks the server for the next record. The second pass answers that refill
        // request. The callback, the DELETE event and the sub-source refresh happen once, at the
        // end of whichever pass finishes the action.
        queuedActions.appendAction(new DataSourceAction(queuedActions,
                this,
                "DELETE", getCallback(callback), null) {
                    // False until the DELETE reply has been seen. It tells handleResponse whether
                    // it is answering the DELETE itself or the later refill request, since both
                    // replies arrive at this same handler.
                    boolean haveHandledDeleted = false;
                    // Kept across both passes so the callback and event at the end can report the
                    // deleted record.
                    DataSourceEntity deletedEntity = null;
                    // Collects diagnoses from both replies, so the caller sees those of the DELETE
                    // and those of the refill together.
                    final DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList();

                    @Override
                    public void execute() {
                        // The check runs when the action executes, after earlier queued actions,
                        // so it sees the cursor they left. getCurrentEntity throws on a null
                        // cursor. It returns null at the beginning (0) or when the cursor key has
                        // no cache entry, and those cases fail here before any request is sent.
                        if (getCurrentEntity() != null) {
                            // Sends DELETE to the record's self link with this action as handler.
                            // The record stays cached until the reply arrives.
                            deleteData(this);


                        } else {
                            throw new IllegalStateException("Cursor is not on a deletable entity.");
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                        if (!haveHandledDeleted) {
                            haveHandledDeleted = true;
                            // Removing the entry shifts every later entry down one place in
                            // iteration order, so the unchanged cacheCursor now names the record
                            // that followed. Example: keys A, B, C with cursor B and cacheCursor
                            // 1; after B is removed, position 1 holds C.
                            deletedEntity = cache.remove(cursor);
                            String payload = response.getPayload();
                            // A DELETE reply may have no body. Only a body that starts with an XML
                            // declaration is parsed, and then only for diagnoses.
                            if (payload != null && payload.startsWith("<?xml")) {
                                diagnoses.addDiagnoses(new DefaultSDataDiagnosisTransformer().parse(payload));
                            }
                            /**
                             * fix the cursor First, check if the cache is now
                             * empty or if the cursor is past the end. If so, we
                             * need to request another record from the cache; if
                             * not, then we just move the cursor to the new
                             * record that resides at the old cache cursor
                             * position
                             */
                            if (cache.isEmpty() || cacheCursor >= cache.size()) {
                                // Nothing follows in the cache, so one record with a key greater
                                // than the deleted key is requested. Example: keys A, B with
                                // cursor B at position 1; after removal the size is 1, the test 1
                                // >= 1 holds, and the request starts after B's key. The key is
                                // cast to String, so this path expects string keys.
                                String key = (String) deletedEntity.getImmutableData().getKey();
                                requestData(key, DEFAULT_PAGESIZE, KeyDirection.GREATER_THAN, this);
                                // Later on, handleResponse will be called
                                // again, switching us over to the second
                                // branch. This intermediate step is necessary
                                // because we can't reload the cache until we
                                // remove the deleted entity
                                return;
                            } else {
                                // The position is unchanged but now holds the following record, as
                                // traced above.
                                cursor = cacheCursorToCursor(cacheCursor);
                            }
                        } else {
                            // Second pass, answering the refill request. The entries received are
                            // merged into the cache by key, and the cursor moves to the record now at
                            // the old cache cursor position, as in the first pass, or to the last
                            // cached record when nothing follows, or to the beginning when the cache
                            // is empty.
                            List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                            // This is the refill reply. At this point cacheCursor still holds the
                            // deleted record's old position.
                            ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                            diagnoses.addDiagnoses(payload.getDiagnosisList());
                            if (payload instanceof ResourceEntityList) {
                                ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                                List<ResourceEntity> entities = resourceEntityList.getEntities();
                                if (null != entities) {
                                    for (ResourceEntity currEntity : entities) {
                                        cacheEntities.add(currEntity);
                                        diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                    }
                                }
                                // Records are keyed by entity key, so a record not yet cached is
                                // appended at the end. Example: after B at position 1 is deleted,
                                // only A remains; C arrives and is appended at position 1.
                                updateCache(cacheEntities);
                            }
                            // Clamps the position when the refill brought nothing new. Example:
                            // only B was cached, at position 0, and the server returns no record.
                            // The size is 0, cacheCursor becomes -1, and the cursor falls back to
                            // 0, the beginning of the data.
                            if (cacheCursor >= cache.size()) {
                                cacheCursor = cache.size() - 1;
                            }
                            cursor = (cacheCursor >= MIN_CACHE_CURSOR) ? cacheCursorToCursor(cacheCursor) : MIN_CACHE_CURSOR;
                        }

                        // Reached once per delete: after the first pass when a cached record
                        // followed, otherwise after the refill. deletedEntity is set in the first
                        // pass, so it is available in both cases.
                        List<EntityData> returnEntities = new ArrayList<EntityData>();
                        returnEntities.add(deletedEntity.getImmutableData());
                        callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), diagnoses));
                        fireDataChanged(DataEvent.DELETE, returnEntities);
                        // Dependent data sources follow the new current record, or are detached
                        // when the cursor went back to the beginning.
                        refreshSubDataSources();
                        // Frees the queue for the next action. The early return in the first pass
                        // skips this line, so the action stays active until the refill reply
                        // arrives.
                        actionComplete();
                    }
                });
    }

    /**
     * Substitutes the error-stack-backed default when the caller passes null. Every queued action
     * receives its callback through here; doSetPropertyValue does not, and checks for null itself.
     */
    private DataRequestCallback getCallback(DataRequestCallback callback) {
        return (callback == null) ? new DefaultDataRequestCallback(errorStack) : callback;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EntityData getCurrentEntity() throws IllegalStateException {
        // Returns null rather than throwing at the beginning (cursor 0) or on a key with no cache
        // entry. Only a null cursor throws.
        if (isCursorDefined()) {
            DataSourceEntity currEntity = cache.get(cursor);
            return (currEntity != null) ? currEntity.getImmutableData() : null;
        } else {
            throw new IllegalStateException("The cursor is undefined.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isInserting() {
        // Compares the cursor with the sentinel that moveToInsert stores, using equals. A null
        // cursor throws instead.
        if (this.isCursorDefined()) {
            return cursor.equals(INSERT_POSITION);
        } else {
            throw new IllegalStateException("Cursor is not defined.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataSource getDataSource(String propertyName) {
        // Creates a new dependent data source for a complex property on every call. Each one is
        // kept under the property name and re-pointed whenever this source's current record
        // changes, so the caller can read it like any other data source.
        TypeInfo propertyType = typeInfo.getPropertyType(propertyName);
        if (propertyType == null) {
            throw new IllegalArgumentException("Property \"" + propertyName
                + "\" either does not exist or is not a complex type.");
        }
        // For a collection property, the dependent source serves the element type.
        if (propertyType.isCollection()) {
            propertyType = propertyType.getCollectionType();
        }
        // Starts with an empty resource URL. refreshSubDataSources below replaces it with the
        // current record's self link plus the property name, or with null when there is no current
        // record.
        DefaultDataSource dsChild = new DefaultDataSource(propertyType,
            propertyType.getTransformer(), application, "",
            requestDispatcher, errorStack);

        Collection<DefaultDataSource> datasources = propertyDataSources.get(propertyName);
        if (datasources == null) {
            datasources = new HashSet<DefaultDataSource>();
            propertyDataSources.put(propertyName, datasources);
        }
        datasources.add(dsChild);
        // Refreshes every registered dependent source, not only the new one. That refresh calls
        // setResultSet on each property data source, and setResultSet throws if that source has a
        // write queued.
        refreshSubDataSources();
        return dsChild;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataSource getChildDataSource(String propertyName) {
        // Registers the source the same way as getDataSource, but a ChildDataSource receives the
        // record's embedded collection instead of a URL. Registering it also adds the property to
        // the included children of later queries.
        TypeInfo propertyType = typeInfo.getPropertyType(propertyName);
        if (propertyType == null) {
            throw new IllegalArgumentException("Property \"" + propertyName
                + "\" either does not exist or is not a complex type.");
        }
        if (propertyType.isCollection()) {
            propertyType = propertyType.getCollectionType();
        }
        ChildDataSource dsChild = new ChildDataSource(propertyType, application,
            requestDispatcher, errorStack);
        
        Collection<ChildDataSource> datasources = childDataSources.get(propertyName);
        if (datasources == null) {
            datasources = new HashSet<ChildDataSource>();
            childDataSources.put(propertyName, datasources);
        }
        datasources.add(dsChild);
        // Hands the new child, and the others, the current record's value for each registered
        // property. They get null when there is no current record or an insert is in progress.
        refreshChildDataSources();
        return dsChild;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getEntities(final int startIndex, final int count,
        DataRequestCallback callback) {

        // The arguments go into the params map and are read back in execute, because execute runs
        // later, when the queue reaches this action. Validation therefore also happens then, not
        // at this call.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("startIndex", startIndex);
        params.put("count", count);
        /**
         * This code fetches a set of entities and adds them to the cache in
         * their correct locations for random access. It is important to note
         * that reading entities in this way does not move the cursor.
         */
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "READ", getCallback(callback), params) {
                    private int startIndex;
                    private int count;
                    private List<EntityData> returnEntities = null;
                    private List<ResourceEntity> cacheEntities = null;
                    // GREATER_THAN for a forward read, LESS_THAN for a backward one. It decides
                    // whether records are appended to the returned list or put at its front.
                    private KeyDirection indexDirection;

                    @Override
                    public void execute() {
                        this.startIndex = (Integer) params.get("startIndex");
                        this.count = (Integer) params.get("count");
                        // Indexes start at 1.
                        if (this.startIndex < 1) {
                            throw new java.lang.IndexOutOfBoundsException("startIndex must be greater or equal to 1");
                        }
                        if (this.count == 0) {
                            throw new IllegalArgumentException("count cannot be zero.");
                        }
                        if (this.count > 0) {
                            indexDirection = KeyDirection.GREATER_THAN;
                        } else {
                            /**
                             * when given a negative count, we actually have to
                             * reverse the logic. Think of the startIndex as
                             * "going to" the start index (including the record
                             * at the start index, of course) - so if you're
                             * going to record number 5 and move backward 3
                             * indices, start at record 3.
                             */
                            indexDirection = KeyDirection.LESS_THAN;
                            // Turns a backward read into a forward range that ends at startIndex.
                            // Example: startIndex 5 with count -3 gives count 3 and startIndex 5 -
                            // 3 + 1 = 3, so records 3 to 5. With startIndex 2 and count -5 the
                            // range would start at -2, so it is clipped to records 1 to 2.
                            this.count *= -1;
                            if (this.startIndex - this.count + 1 < 1) {
                                this.count = this.startIndex;
                                this.startIndex = 1;
                            } else {
                                this.startIndex = this.startIndex - this.count + 1;
                            }
                        }
                        /**
                         * without a result set there is nothing to read, so
                         * return an empty list.
                         */
                        if (resultSetString == null) {
                            // resultSetString is null on a property data source whose parent has
                            // no current record, so there is nothing to read.
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, new ArrayList<EntityData>()));
                            actionComplete();
                            return;
                        }
                        List<EntityData> returnData = new ArrayList<EntityData>();
                        /**
                         * go through the range trying to fetch each entity from the cache.
                         */
                        for (int currOffset = 0; currOffset < this.count; currOffset++) {
                            // Looks up Integer index keys, which only updateCache(entities,
                            // startIndex) creates. Records cached under their entity key by the
                            // move actions are not found this way.
                            DataSourceEntity currEntity = cache.get(this.startIndex + currOffset);
                            if (currEntity == null) {
                                /**
                                 * stop as soon as we hit a missing entity
                                 */
                                break;
                            }
                            // Forward reads append; backward reads insert at 0, which reverses the
                            // order. Example: cached records 3, 4, 5 are returned as 5, 4, 3.
                            returnData.add((indexDirection == KeyDirection.GREATER_THAN)? returnData.size(): 0, currEntity.getImmutableData());
                        }
                        /**
                         * if the whole range was found in the cache, fire an
                         * event to return the set.
                         */
                        if (returnData.size() >= this.count) {
                            // A fully cached range is answered without a request. Otherwise the
                            // whole range is requested again, including the records that were
                            // found, because the lookup stops at the first gap.
                            this.callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, returnData));
                            actionComplete();
                        } else {
                            /**
                             * TODO: make this able to interact with the
                             * dataSource when we're in an insertion mode.
                             */
                            requestData(this.startIndex, this.count, this);
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        // Created lazily and kept on the action, because handleResponse runs once
                        // per page and the lists accumulate across pages.
                        if (returnEntities == null) {
                            returnEntities = new ArrayList<EntityData>();
                        }
                        if (cacheEntities == null) {
                            cacheEntities = new ArrayList<ResourceEntity>();
                        }
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities && entities.size() > 0) {
                                for (ResourceEntity currEntity : entities) {
                                    // Same ordering rule as in execute: forward reads append,
                                    // backward reads insert at the front.
                                    returnEntities.add((indexDirection == KeyDirection.GREATER_THAN) ? returnEntities.size() : 0, currEntity.getEntityData());
                                    cacheEntities.add(currEntity);
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                                // The server sent fewer records than asked for and offers more, so
                                // the rest is requested from the next index. Example: startIndex
                                // 3, count 10, and a first page of 4 with a next link give a
                                // request at start 7 for 6 records, and this method runs again
                                // with the lists kept.
                                if ((returnEntities.size() < count)
                                    && (resourceEntityList.getLinkByRelationship("next") != null)) {
                                    requestData(startIndex + returnEntities.size(),
                                        this.count - returnEntities.size(),
                                        this);
                                    return;
                                }
                            }
                        } else if (payload instanceof ResourceEntity) {
                            //add the single entity to the return set
                            returnEntities.add((indexDirection == KeyDirection.GREATER_THAN) ? returnEntities.size() : 0, ((ResourceEntity) payload).getEntityData());
                        }

                        // cacheEntities keeps the order in which the server sent the records, not
                        // the reversed return order, so key startIndex + i holds the i-th record
                        // received. Example: startIndex 3 and three records give keys 3, 4 and 5,
                        // overwriting any earlier entries there.
                        updateCache(cacheEntities, startIndex);
                        callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), diagnoses));

                        boolean currentEntityRead = false;
                        // Reading by index never moves the cursor. If the current record's key is
                        // among the records read, bound controls are told that all properties
                        // changed and the dependent sources are refreshed.
                        DataSourceEntity currentEntity = cache.get(cursor);
                        if (currentEntity != null) {
                            Object key = currentEntity.getEntity().getEntityData().getKey();
                            for (ResourceEntity currRecEntity : cacheEntities) {
                                if (currRecEntity.getEntityData().getKey().equals(key)) {
                                    currentEntityRead = true;
                                    firePropertyChanged();
                                    break;
                                }
                            }
                        }
                        if (currentEntityRead) {
                            // make sure to let this data source's subordinates
                            // know that we have set up a new entity.
                            refreshSubDataSources();
                        }
                        actionComplete();
                    }
                });
    };

    /**
     * This method fetches a set of entities starting at a particular key. This
     * is different from the other form of getEntities, which fetches a block of
     * entities starting at a particular index.
     */
    @Override
    public void getEntities(final Object startKey,
        final int count, DataRequestCallback callback) {

        // As in the index read, the parameters travel through params to execute. This form never
        // touches the cache or the cursor.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("startKey", startKey);
        params.put("count", count);
        //TODO: get this from the cache
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "READFROMKEY", getCallback(callback), params) {
                    private Object startKey;
                    private int count;
                    private List<EntityData> returnEntities = null;
                    private KeyDirection keyDirection;

                    @Override
                    public void execute() {
                        this.startKey = params.get("startKey");
                        this.count = (Integer) params.get("count");
                        if (this.startKey == null) {
                            throw new IllegalArgumentException("startKey must not be null.");
                        }
                        if (this.count == 0) {
                            throw new IllegalArgumentException("count cannot be zero.");
                        }
                        if (this.count > 0) {
                            // The first request includes the start key itself. Later pages switch
                            // to the exclusive directions in handleResponse.
                            keyDirection = KeyDirection.GREATER_THAN_OR_EQUAL;
                        } else {
                            keyDirection = KeyDirection.LESS_THAN_OR_EQUAL;
                            // Only the sign selects the direction; the count itself becomes
                            // positive.
                            this.count *= -1;
                        }
                        /**
                         * without a result set there is nothing to read, so
                         * return an empty list.
                         */
                        if (resultSetString == null) {
                            // With no result set, the caller gets an empty list at once.
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, new ArrayList<EntityData>()));
                            actionComplete();
                        } else {
                            //TODO: work out how to access startKey from cache
                            requestData(this.startKey, this.count, this.keyDirection, this);
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        if (returnEntities == null) {
                            returnEntities = new ArrayList<EntityData>();
                        }
                        // Position where this page's records go in the backward case. Every record
                        // of the page is inserted at the same index, so within a page the order is
                        // reversed while pages stay in arrival order. Example: list a, b and a
                        // page c, d give a, b, d, c.
                        int insertIndex = returnEntities.size();
                        // Switched before any follow-up request, so the next page starts after the
                        // key it continues from rather than at it. The field keeps the new value
                        // for later pages.
                        if (keyDirection == KeyDirection.GREATER_THAN_OR_EQUAL) {
                            keyDirection = KeyDirection.GREATER_THAN;
                        } else if (keyDirection == KeyDirection.LESS_THAN_OR_EQUAL) {
                            keyDirection = KeyDirection.LESS_THAN;
                        }
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities && entities.size() > 0) {
                                for (ResourceEntity currEntity : entities) {
                                    returnEntities.add((keyDirection == KeyDirection.GREATER_THAN) ? returnEntities.size() : insertIndex, currEntity.getEntityData());
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                                // Continues while the list is short of count and the server offers
                                // a next link (forward) or a previous link (backward).
                                if ((returnEntities.size() < count)
                                    && ((keyDirection == KeyDirection.GREATER_THAN
                                    && resourceEntityList.getLinkByRelationship("next") != null)
                                    || (keyDirection == KeyDirection.LESS_THAN
                                    && resourceEntityList.getLinkByRelationship("previous") != null))) {
                                    // Continues from the key of the list's last element, asking
                                    // for the remaining count. In the backward case, after the
                                    // reversal above, that element is the first record of the page
                                    // just received.
                                    requestData(returnEntities.get(returnEntities.size() - 1).getKey(), this.count - returnEntities.size(), keyDirection, this);
                                    return;
                                }
                            }
                        } else if (payload instanceof ResourceEntity) {
                            //add the single entity to the return set
                            returnEntities.add((keyDirection == KeyDirection.GREATER_THAN) ? returnEntities.size() : insertIndex, ((ResourceEntity) payload).getEntityData());
                        }
                        callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), diagnoses));
                        actionComplete();
                    }
                });
    };

    /**
     * {@inheritDoc}
     */
    @Override
    public void getEntities(DataRequestCallback callback) {

        // Reads the whole result set, page by page, into one list delivered in a single callback.
        // The cache and cursor are not changed.
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "READALL", getCallback(callback), null) {
                    private List<EntityData> returnEntities = null;

                    @Override
                    public void execute() {
                        /**
                         * without a result set there is nothing to read, so
                         * return an empty list.
                         */
                        if (resultSetString == null) {
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, new ArrayList<EntityData>()));
                            actionComplete();
                        } else {
                            // First page: start index 1 (DEFAULT_PAGESIZE) and READ_ALL_PAGESIZE
                            // records.
                            requestData(DEFAULT_PAGESIZE, READ_ALL_PAGESIZE, this);
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        if (returnEntities == null) {
                            returnEntities = new ArrayList<EntityData>();
                        }
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities && entities.size() > 0) {
                                for (ResourceEntity currEntity : entities) {
                                    returnEntities.add(currEntity.getEntityData());
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                                if (resourceEntityList.getLinkByRelationship("next") != null) {
                                    // The next start index follows the records gathered so far.
                                    // Example: after two full pages of 100, the next request
                                    // starts at 201. The loop ends on an empty page or on a page
                                    // without a next link.
                                    requestData(returnEntities.size() + 1, READ_ALL_PAGESIZE, this);
                                    return;
                                }
                            }
                        }
                        // A reply that is a single entry rather than a list adds nothing to the
                        // result.
                        DataRequestEvent event = new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), diagnoses);
                        callback.onSuccess(event);
                        actionComplete();
                    }
                });
    };

    /**
     * Returns the value of a specified property in the current record.
     */
    @Override
    public Object getPropertyValue(String propertyName) {

        // Runs at once rather than through the queue, so it reflects whatever state the last
        // completed action left.
        if (isCursorDefined()) {
            /**
             * at the beginning of the data there is no current record.
             */
            if (cursor.equals(MIN_CACHE_CURSOR)) {
                return null;
            }
            DataSourceEntity currEntity = null;
            // While inserting, values come from the template buffer.
            if (cursor.equals(INSERT_POSITION)) {
                currEntity = insertBuffer;
            } else {
                currEntity = cache.get(cursor);
            }
            return currEntity.getImmutableData().getProperty(propertyName);
        } else {
            throw new IllegalStateException("The cursor is undefined.");
        }
    }

    /**
     * Sets the value of a specified property in the current record.
     */
    @Override
    public void setPropertyValue(String propertyName, Object value) {
        // Without a callback, a change that a listener cancels is dropped silently.
        doSetPropertyValue(propertyName, value, null);
    }

    /**
     * Sets the value of a specified property in the current record and
     * reports the outcome to the given callback, if any.
     */
    @Override
    public void setPropertyValue(String propertyName, Object value, DataRequestCallback callback) {

        doSetPropertyValue(propertyName, value, callback);
    }

    /**
     * Runs immediately, not through the action queue. Bound listeners may veto the change first.
     * Otherwise the change is made on the mutable data of the cached or buffered record. No
     * request is made here; update and insert are the calls that send a record.
     */
    private void doSetPropertyValue(String propertyName, Object value, DataRequestCallback callback) {
        // A null cursor and cursor 0 (the beginning) are both refused with the same exception.
        if (this.isCursorDefined() && !cursor.equals(MIN_CACHE_CURSOR)) {
            Collection<PropertyChangingInfo> changingProperties = new ArrayList<PropertyChangingInfo>();
            // The old value is read through getPropertyValue, so while inserting it also comes
            // from the insert buffer.
            PropertyChangingInfo propertyChangingInfo =
                new PropertyChangingInfo(propertyName,
                getPropertyValue(propertyName), value);
            changingProperties.add(propertyChangingInfo);
            // Listeners can cancel through the shared event. The first cancel stops the remaining
            // listeners from being asked.
            BindableDataChangingEvent propertyChangingEvent = firePropertyChanging(changingProperties);

            /**
             * if the cancel flag has been raised, we are done.
             */
            if (propertyChangingEvent.isOperationCanceled()) {
                if (callback != null) {
                    // The status is 0 because no request was made.
                    callback.onFailure(new DataRequestEvent(this, propertyChangingEvent.getCancelReasons()), 0);
                }
                return;
            }

            DataSourceEntity currEntity = getPossiblyInsertingCurrentDataSourceEntity();
            currEntity.getMutableData().setProperty(propertyName, value);
            Collection<String> changedProperties = new ArrayList<String>();
            changedProperties.add(propertyName);
            // Only the one changed property is reported, unlike firePropertyChanged() without
            // arguments.
            firePropertyChanged(changedProperties);
            if (callback != null) {
                callback.onSuccess(new DataRequestEvent(this));
            }
        } else {
            throw new IllegalStateException("The cursor is undefined.");
        }
    }

    /**
     * Returns the record that property edits apply to: the insert buffer in insert mode, otherwise
     * the cache entry under the cursor, or null if there is none.
     */
    private DataSourceEntity getPossiblyInsertingCurrentDataSourceEntity() {

        DataSourceEntity currEntity;
        if (cursor.equals(INSERT_POSITION)) {
            currEntity = insertBuffer;
        } else {
            currEntity = cache.get(cursor);
        }
        return currEntity;
    }

    /**
     * The insert routine doesn't take any data - it posts the entity held in
     * the insert buffer, so the cursor must be at the insert position.
     */
    @Override
    public void insert(DataRequestCallback callback) {

        // Posts the insert buffer. The check is made at execute time, so calling moveToInsert and
        // then insert straight away works: the insert waits in the queue until the template has
        // arrived and the cursor is on the insert position.
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "INSERT", getCallback(callback), null) {

                    @Override
                    public void execute() {
                        if (cursor.equals(INSERT_POSITION)) {
                            // Posts to the URL of the template's post link relation; see postData.
                            postData(this);
                        } else {
                            throw new IllegalStateException("Cursor must be on the insert entity in order to insert.");
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        // Only a single-entry reply completes the insert. Any other reply leaves
                        // insert mode and the buffer as they were, and the callback is not called.
                        if (payload instanceof ResourceEntity) {
                            // Wrapped only to produce immutable data for the callback and event.
                            // The new record is not added to the cache.
                            DataSourceEntity insertedEntity = new DataSourceEntity((ResourceEntity) payload);
                            insertBuffer = null;
                            // Returns to the position held before moveToInsert. cacheCursor is
                            // recomputed from it and is -1 when that position was the beginning or
                            // the key is no longer cached.
                            cursor = currentPosition;
                            cacheCursor = cursorToCacheCursor(cursor);
                            List<EntityData> returnEntities = new ArrayList<EntityData>();
                            returnEntities.add(insertedEntity.getImmutableData());
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), payload.getDiagnosisList()));
                            fireDataChanged(DataEvent.INSERT, insertedEntity.getImmutableData());
                            // Dependent sources were detached while inserting and are now
                            // re-pointed at the restored record.
                            refreshSubDataSources();
                        }
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void moveNext(DataRequestCallback callback) {

        // Moves one record forward. It uses the cache when the next position is cached, and
        // otherwise fetches one record after the current key, after which the cache holds only the
        // fetched records.
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "MOVENEXT", getCallback(callback), null) {

                    @Override
                    public void execute() {
                        int nextCacheCursor;
                        Object nextCursor = cursor;
                        nextCacheCursor = cacheCursor;
                        // From the insert position, the move starts from the record held before
                        // it. moveToInsert did not change cacheCursor, so cacheCursor still
                        // matches that record.
                        if (nextCursor.equals(INSERT_POSITION)) {
                            nextCursor = currentPosition;
                        }
                        // At the beginning, the first record is fetched (start index 1, count 1)
                        // and handleResponse puts the cursor on it. With a null or empty query
                        // text, the action ends without calling the callback.
                        if (nextCursor.equals(MIN_CACHE_CURSOR)) {
                            // if the cache cursor was at the beginning then the
                            // data has not
                            // been loaded. Load it and go to record 1.
                            if ((resultSetString != null) && !resultSetString.isEmpty()) {
                                requestData(DEFAULT_PAGESIZE, DEFAULT_PAGESIZE, this);
                            } else {
                                actionComplete();
                            }
                            return;
                        } else {
                            // The next record in cache order. cacheCursorToCursor gives null past
                            // the end, and cache.get(null) is then null, which leads to a server
                            // fetch. Example: keys A, B with cacheCursor 1 look at position 2,
                            // find nothing, and request one record after B.
                            nextCacheCursor = cacheCursor + 1;
                            nextCursor = cacheCursorToCursor(nextCacheCursor);
                        }
                        DataSourceEntity nextEntity = cache.get(nextCursor);
                        // On a local hit, the cursor and cache cursor advance with no request.
                        if (nextEntity != null) {
                            cursor = nextCursor;
                            cacheCursor = nextCacheCursor;
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this));
                            fireCursorMoved();
                            refreshSubDataSources();
                            actionComplete();
                        } else {
                            // The key comes from the record the move started on, even when the
                            // cursor is still on the insert position.
                            requestData(cursor.equals(INSERT_POSITION) ? currentPosition : cursor, 1, KeyDirection.GREATER_THAN, this);
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities) {
                                for (ResourceEntity currEntity : entities) {
                                    cacheEntities.add(currEntity);
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                            }
                        } else if (payload instanceof ResourceEntity) {
                            cacheEntities.add((ResourceEntity) payload);
                        }
                        // The cache is emptied and replaced by just the fetched records, so moving
                        // past the cached set drops the earlier ones.
                        clearCache();
                        updateCache(cacheEntities);
                        // If records came back, the cursor goes to the first of them. If none did,
                        // the cursor keeps its value and the callback is not called, but the
                        // action still completes.
                        if (cacheEntities.size() > 0) {
                            cacheCursor = MIN_CACHE_CURSOR;
                            cursor = cacheCursorToCursor(cacheCursor);
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, diagnoses));
                            fireCursorMoved();
                            refreshSubDataSources();
                        }
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void movePrevious(DataRequestCallback callback) {

        // Moves one record back. It uses the cache while the position stays at 0 or above, and
        // otherwise fetches one record before the current key.
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "MOVEPREVIOUS", getCallback(callback), null) {

                    @Override
                    public void execute() {
                        int nextCacheCursor;
                        Object nextCursor = cursor;
                        nextCacheCursor = cacheCursor;
                        /**
                         * when coming back from the insert cursor, start from
                         * the position held before the insert; the cache
                         * cursor is derived from that cursor.
                         */
                        if (nextCursor.equals(INSERT_POSITION)) {
                            // From the insert position, the cache cursor is derived from the saved
                            // position rather than taken from cacheCursor.
                            nextCursor = currentPosition;
                            nextCacheCursor = cursorToCacheCursor(nextCursor);
                        }
                        // At the beginning there is no previous record, so the action ends without
                        // calling the callback or firing events.
                        if (nextCursor.equals(MIN_CACHE_CURSOR)) {
                            actionComplete();
                            return;
                        } else {
                            /**
                             * move to the previous cache cursor. if it's on the
                             * cache already, retrieve the cursor locally.
                             * Otherwise, we need to do a remote fetch
                             */
                            nextCacheCursor--;
                            // Example: with keys A, B, C and cursor C at position 2, the move to B
                            // at position 1 is local. At position 0 the value becomes -1, and one
                            // record before the current key is requested instead.
                            if (nextCacheCursor >= MIN_CACHE_CURSOR) {
                                cacheCursor = nextCacheCursor;
                                cursor = cacheCursorToCursor(cacheCursor);
                                callback.onSuccess(new DataRequestEvent(DefaultDataSource.this));
                                fireCursorMoved();
                                refreshSubDataSources();
                                actionComplete();
                            } else {
                                requestData(nextCursor, 1, KeyDirection.LESS_THAN, this);
                                /** Flow of execution continues in handleResponse */
                            }
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities) {
                                for (ResourceEntity currEntity : entities) {
                                    cacheEntities.add(currEntity);
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                            }
                        } else if (payload instanceof ResourceEntity) {
                            cacheEntities.add((ResourceEntity) payload);
                        }
                        // As in moveNext, the cache then holds only the fetched records; here the
                        // cursor goes to the last of them.
                        clearCache();
                        updateCache(cacheEntities);
                        if (cacheEntities.size() > 0) {
                            cacheCursor = cacheEntities.size() - 1;
                            cursor = cacheCursorToCursor(cacheCursor);
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, diagnoses));
                            fireCursorMoved();
                            refreshSubDataSources();
                        }
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void moveTo(final int index, DataRequestCallback callback) {

        // Moves to a record by its 1-based index. It uses the index-keyed cache if possible and
        // otherwise fetches that single record.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("index", index);
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "MOVETO", getCallback(callback), params) {

                    int index;

                    @Override
                    public void execute() {
                        this.index = (Integer) params.get("index");
                        // Indexes start at 1; the check is made when the action runs.
                        if (index <= 0) {
                            throw new IndexOutOfBoundsException("Cursor index must be greater than 0.");
                        }
                        // Only index-keyed entries, from getEntities by index or an earlier
                        // moveTo, can satisfy this lookup. The cache cursor follows the cursor.
                        DataSourceEntity nextEntity = cache.get(index);
                        if (nextEntity != null) {
                            cursor = index;
                            // Position of that index key in cache order.
                            cacheCursor = cursorToCacheCursor(cursor);
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this));
                            fireCursorMoved();
                            refreshSubDataSources();
                            actionComplete();
                        } else {
                            // Requests one record at that index; handleResponse caches it under
                            // the index.
                            requestData(index, DEFAULT_PAGESIZE, this);
                            /** Flow of execution continues in handleResponse */
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities) {
                                for (ResourceEntity currEntity : entities) {
                                    cacheEntities.add(currEntity);
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                            }
                        }
                        // Stored under the Integer index without clearing the cache, so
                        // getEntities by index can find it later. A single-entry reply is not
                        // handled as a list and caches nothing.
                        updateCache(cacheEntities, index);
                        // If nothing came back the cursor stays where it was, but the callback,
                        // the cursor event and the refresh still follow.
                        if (cacheEntities.size() > 0) {
                            cursor = index;
                            cacheCursor = cursorToCacheCursor(cursor);
                        }
                        callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, diagnoses));
                        fireCursorMoved();
                        refreshSubDataSources();
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void moveTo(final Object key, DataRequestCallback callback) {

        // Moves to the record with the given key. It uses the cache if the key is cached and
        // otherwise asks the server for the entry at that key.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("key", key);
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "MOVETOKEY", getCallback(callback), params) {

                    Object key;

                    @Override
                    public void execute() {
                        this.key = params.get("key");
                        // If the record is cached under that key, the move is local, and the
                        // callback event carries the record's mutable data.
                        DataSourceEntity nextEntity = cache.get(key);
                        if (nextEntity != null) {
                            cursor = key;
                            cacheCursor = cursorToCacheCursor(cursor);
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, nextEntity.getMutableData(), null));
                            fireCursorMoved();
                            refreshSubDataSources();
                            actionComplete();
                        } else {
                            // If it is not cached, the single entry at this key is requested. The
                            // start key is written into the shared query builder and stays there
                            // for later requests.
                            resultSet.setStartKey(key);
                            resultSet.setIncludedChildren(childDataSources.keySet());
                            // Uses the entry URL rather than the feed URL. The reply may be one
                            // entry or a list, and both are handled below.
                            URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getEntryQueryUrl());
                            SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                            requestDispatcher.request(requestBuilder.getRequest(), this);
                        }
                        /**
                         * Flow of execution continues in handleResponse
                         */
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        DataRequestEvent callbackEvent;
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities) {
                                for (ResourceEntity currEntity : entities) {
                                    cacheEntities.add(currEntity);
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                            }
                            callbackEvent = new DataRequestEvent(DefaultDataSource.this, diagnoses);
                        } else if (payload instanceof ResourceEntity) {
                            ResourceEntity payloadEntity = (ResourceEntity) payload;
                            cacheEntities.add(payloadEntity);
                            callbackEvent = new DataRequestEvent(DefaultDataSource.this, payloadEntity.getEntityData(), diagnoses);
                        } else {
                            callbackEvent = new DataRequestEvent(DefaultDataSource.this, diagnoses);
                        }
                        // The cache is replaced with what came back, keyed by entity key, and the
                        // cursor goes to the first record. The caller's key is not compared with
                        // it.
                        clearCache();
                        updateCache(cacheEntities);
                        boolean cursorMoved = false;
                        if (cacheEntities.size() > 0) {
                            cacheCursor = MIN_CACHE_CURSOR;
                            cursor = cacheCursorToCursor(cacheCursor);
                            cursorMoved = true;
                        }
                        // Success is reported even when nothing came back. The cursor event fires
                        // only if the cursor moved, while the refresh always runs.
                        callback.onSuccess(callbackEvent);
                        if (cursorMoved) {
                            fireCursorMoved();
                        }
                        refreshSubDataSources();
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void moveToCurrent(DataRequestCallback callback) {
        // Leaves insert mode at once, not through the queue: it discards the buffer and returns to
        // the saved position. cacheCursor is left as it was, since moveToInsert did not change it.
        if (cursor == INSERT_POSITION) {
            insertBuffer = null;
            cursor = currentPosition;
            getCallback(callback).onSuccess(new DataRequestEvent(this));
            fireCursorMoved();
            refreshSubDataSources();
        } else {
            throw new IllegalStateException("Cannot move to current when the current cursor is not at the insert position.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void moveToInsert(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "MOVETOINSERT", getCallback(callback), null) {

                    @Override
                    public void execute() {
                        // Asks for the template record at the query builder's template URL.
                        // Nothing changes until the reply arrives.
                        requestTemplate(this);
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        if (payload instanceof ResourceEntity) {
                            ResourceEntity resourceEntity = (ResourceEntity) payload;
                            // Remembers where the cursor was, so that insert and moveToCurrent can
                            // return there.
                            currentPosition = cursor;
                            cursor = INSERT_POSITION;
                            insertBuffer = new DataSourceEntity(resourceEntity);
                            callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, payload.getDiagnosisList()));
                            fireCursorMoved();
                            refreshSubDataSources();
                        } else {
                            // Any reply other than a single entry is reported as a ParseException,
                            // and the cursor stays where it was.
                            throw new ParseException("The move-to-insert response payload did not contain a standalone entry.");
                        }
                        actionComplete();
                    }
                });
    }

    @Override
    public void setFilter(QueryExpression filter) {
        // Refused while an update, delete or insert is queued.
        checkWeCanChangeDefinition("set a filter");
        resultSet.setWhereClause(filter);
        // The changed query invalidates the cached records and the cursor; see
        // clearAfterChangingDefinition.
        clearAfterChangingDefinition();
    }

    @Override
    public void setSort(SortSpecification sortSpecification) {
        checkWeCanChangeDefinition("set sort order");
        resultSet.setOrderByClause(sortSpecification);
        clearAfterChangingDefinition();
    }

    /**
     * Throws while isWriting finds a write action in the queue; operationText completes the
     * message.
     */
    private void checkWeCanChangeDefinition(String operationText) {
        if (isWriting()) {
            throw new IllegalStateException("Cannot " + operationText + " while a write is still in progress.");
        }
    }

    /**
     * Runs after a change to what the query selects. It empties the cache, sets the cursor back to
     * 0 (before the first record) and fires a general data-changed event. It then refreshes the
     * dependent sources, which detaches them because there is no current record. cacheCursor is
     * not reset here.
     */
    private void clearAfterChangingDefinition() {
        clearCache();
        cursor = 0;
        fireDataChanged();
        refreshSubDataSources();
    }

    public void setSelected(Collection<String> properties) {
        // Neither clears the cache nor moves the cursor. The selection applies to the next request
        // built from resultSet.
        resultSet.setSelectedProperties(properties);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(DataRequestCallback callback) {

        // Sends the current record back to the server and reports the reply's diagnoses. The cache
        // is not refreshed from the reply.
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "UPDATE", getCallback(callback), null) {

                    @Override
                    public void execute() {
                        // Only the beginning is refused here. getMustExistCurrent in updateData
                        // throws for any other cursor with no cache entry, such as the insert
                        // position.
                        if (!cursor.equals(MIN_CACHE_CURSOR)) {
                            // PUTs the cached entity's model to its self link.
                            updateData(this);
                        } else {
                            throw new IllegalStateException("Cursor is not on an updatable entity: " + cursor);
                        }
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        // The reply only supplies diagnoses; a null parse result gives an empty
                        // list.
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        callback.onSuccess(new DataRequestEvent(DefaultDataSource.this, (payload == null) ? new DefaultSDataDiagnosisList() : payload.getDiagnosisList()));
                        // All properties are reported as changed, since the whole record was
                        // written.
                        firePropertyChanged();
                        refreshSubDataSources();
                        actionComplete();
                    }
                });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataProviderMetaData getMetaData() {

        return metaData;
    }

    /**
     * Used on property data sources when their parent's current record changes. It is refused
     * while a write is queued on this source.
     */
    private void setResultSet(String resultSetString) {
        if (isWriting()) {
            throw new IllegalStateException("Cannot set query while a write is still in progress.");
        }
        // A null string makes the read actions return empty lists.
        this.resultSetString = resultSetString;
        // The constructor sets resultSet, and this line yields null only when it is already null,
        // so a fresh builder is built from the new string. That drops any filter, sort or
        // selection set on this source.
        this.resultSet = (resultSet != null)? new SDataQueryBuilder(resultSetString): null;
        clearAfterChangingDefinition();
    }

    /**
     * Runs the per-property refresh for each property name that has dependent sources.
     */
    private void refreshPropertyDataSources() {
        for (String propertyName : propertyDataSources.keySet()) {
            refreshPropertyDataSources(propertyName);
        }
    }

    private void refreshPropertyDataSources(String propertyName) {
        Collection<DefaultDataSource> datasources = propertyDataSources.get(propertyName);
        if (datasources != null) {
            DataSourceEntity currEntity = getCurrentDataSourceEntity();
            // Only a cached current record outside insert mode gives the dependent sources a URL.
            // isInserting throws if the cursor is null.
            if (currEntity != null && !isInserting()) {
                ResourceStateRepresentationModel model = (ResourceStateRepresentationModel) currEntity.getEntity();
                Link lnkSelf = model.getLinkByRelationship("self");
                String url = lnkSelf.getURL();
                // The property's resource lies under the record's self link. Example: self link
                // URL U and property p give U/p.
                String childResultSet = url + "/" + propertyName;
                for (DefaultDataSource datasource : datasources) {
                    datasource.setResultSet(childResultSet);
                }
            } else {
                // null makes each dependent source answer reads with empty lists.
                for (DefaultDataSource datasource : datasources) {
                    datasource.setResultSet(null);
                }
            }
        }
    }

    /**
     * Children are refreshed first, then property data sources; both look at the same current
     * record.
     */
    private void refreshSubDataSources() {
        refreshChildDataSources();
        refreshPropertyDataSources();
    }

    private void refreshChildDataSources() {
        for (String propertyName : childDataSources.keySet()) {
            refreshChildDataSources(propertyName);
        }
    }

    private void refreshChildDataSources(String propertyName) {
        Collection<ChildDataSource> datasources = childDataSources.get(propertyName);
        if (datasources != null) {
            DataSourceEntity currEntity = getCurrentDataSourceEntity();
            if (currEntity != null && !isInserting()) {
                MutableEntityData mutableEntityData = currEntity.getMutableData();
                // The property value is cast to DefaultEntityDataList, so a child property must
                // hold one. Child property names are sent as included children on every query.
                DefaultEntityDataList childData = (DefaultEntityDataList) mutableEntityData.getProperty(propertyName);
                for (ChildDataSource datasource : datasources) {
                    datasource.setEntity(childData);
                }
            } else {
                for (ChildDataSource datasource : datasources) {
                    datasource.setEntity(null);
                }
            }
        }
    }

    /**
     * Given a record offset in the cache, finds the key that corresponds to
     * that offset.
     *
     * @param cacheCursor A zero-based integer indicating the item number, in
     * the cache, that is the target.
     * @return The key (retrievable by getKey) for the identified entity or
     * null if the item cannot be found.
     */
    private Object cacheCursorToCursor(int cacheCursor) {
        // Walks the keys from the start, so the cost grows with the position. Example: with keys
        // K1, K2, K3, cacheCursor 1 gives K2 and 3 gives null (past the end). A negative value
        // skips the loop and also gives null.
        Object cursor = null;
        Iterator<Object> keys = cache.keySet().iterator();
        /**
         * This routine always starts at the beginning of the cache and moves
         * iteratively forward.
         */
        for (int currKey = MIN_CACHE_CURSOR; currKey <= cacheCursor; currKey++) {
            if (!keys.hasNext()) {
                return null;
            }
            cursor = keys.next();
            if (cursor == null) {
                throw new RuntimeException("Internal Error: cacheCursorToCursor detected a record with no key");
            }
        }
        return cursor;
    }

    /**
     * Converts a cursor value -- the key for an entity that resides within the
     * cache -- to an absolute offset.
     *
     * @param cursor A key for an entity within the cache
     * @return A number, or -1 if the key is not found in the cache
     */
    private int cursorToCacheCursor(Object cursor) {
        int cacheCursor;
        Iterator<Object> keys = cache.keySet().iterator();
        // Linear scan using equals. Returns -1 for keys that are not cached, such as 0 or
        // INSERT_POSITION. Example: with keys K1, K2, K3, the key K3 gives 2.
        for (cacheCursor = MIN_CACHE_CURSOR; cacheCursor < cache.size(); cacheCursor++) {
            Object key = keys.next();
            if (key.equals(cursor)) {
                return cacheCursor;
            }
        }
        return -1;
    }

    private DataSourceEntity getCurrentDataSourceEntity() {
        // Returns null at the beginning, in insert mode, or when the cursor key is not cached.
        return cache.get(cursor);
    }

    private void requestSpecifiedRecords(QueryExpression specification, SwtHttpResponseHandler handler) {
        // Works on a copy so the extra filter is not kept in the shared query builder. The filter
        // is ANDed with any filter already set. The copy starts at the first match, not at the
        // start index an earlier page read left in resultSet.
        SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSet);
        queryBuilder.setStartIndex(1);
        queryBuilder.setIncludedChildren(childDataSources.keySet());
        QueryExpression preexistingWhereClause = queryBuilder.getWhereClause();
        if (preexistingWhereClause == null) {
            queryBuilder.setWhereClause(specification);
        } else {
            queryBuilder.setWhereClause(queryBuilder.getWhereClause()
                .and(specification));
        }
        // Builds the feed URL from the copy. The copy also carries other settings, such as count,
        // that earlier reads left in resultSet.
        String url = URLKey.createKeyForSDATAQuery(queryBuilder.getFeedQueryUrl()).toString();
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, url, null);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private void requestData(int startIndex, int count,
        SwtHttpResponseHandler handler) {

        // Both values stay in resultSet after the request and shape later URLs.
        resultSet.setStartIndex(startIndex);
        resultSet.setCount(count);
        resultSet.setIncludedChildren(childDataSources.keySet());
        URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getFeedQueryUrl());
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
        ClientLogManager.info("DefaultDataSource::drequestData  start = " + Integer.toString(startIndex) + " count=" + count, null);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private void requestData(Object startKey, int count,
        KeyDirection keyDirection, SwtHttpResponseHandler handler) {

        // Also sets the key direction. The start index is left as the last index read set it.
        resultSet.setStartKey(startKey);
        resultSet.setCount(count);
        resultSet.setKeyDirection(keyDirection);
        resultSet.setIncludedChildren(childDataSources.keySet());
        URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getFeedQueryUrl());
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private SDataRequestBuilder getNewBuilder(SDataRequestBuilder.SDataRequestType method,
        String url, ResourceStateRepresentationModel payload) {

        // The transformer is attached only with a payload. The PUT and the POST carry a body; the
        // GET and DELETE requests do not.
        SDataRequestBuilder requestBuilder = new SDataRequestBuilder(method, application, url);
        if (payload != null) {
            requestBuilder.setPayload(payload);
            requestBuilder.setTransformer(dataTransformer);
        }
        return requestBuilder;
    }

    private DataSourceEntity getMustExistCurrent() {
        DataSourceEntity currEntity = cache.get(cursor);
        // Throws when the cursor key has no cache entry; update and delete rely on this check.
        if (currEntity == null) {
            throw new IllegalStateException("There is no current entity.");
        }
        return currEntity;
    }

    private void updateData(SwtHttpResponseHandler handler) {
        DataSourceEntity currEntity = getMustExistCurrent();
        // Sends the cached entity's own model back, with PUT, to its self link.
        ResourceStateRepresentationModel payload = (ResourceStateRepresentationModel) currEntity.getEntity();
        Link linkSelf = payload.getLinkByRelationship("self");
        String url = linkSelf.getURL();
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.PUT, url, payload);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private void postData(SwtHttpResponseHandler handler) {
        DataSourceEntity currEntity = insertBuffer;
        if (currEntity == null) {
            throw new IllegalStateException("There is no current entity.");
        }
        ResourceStateRepresentationModel payload = (ResourceStateRepresentationModel) currEntity.getEntity();
        // The insert buffer is posted to the URL of the template's post link relation. The check
        // above throws if no template is buffered.
        Link linkSelf = payload.getLinkByRelationship("http://schemas.zenvonor.com/sdata/link-relations/post");
        String url = linkSelf.getURL();
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.POST, url, payload);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private void requestTemplate(SwtHttpResponseHandler handler) {
        // GET of the query builder's template URL; moveToInsert handles the reply.
        URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getTemplateUrl());
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    private void deleteData(SwtHttpResponseHandler handler) {
        DataSourceEntity currEntity = getMustExistCurrent();
        ResourceStateRepresentationModel payload = (ResourceStateRepresentationModel) currEntity.getEntity();
        Link linkSelf = payload.getLinkByRelationship("self");
        String url = linkSelf.getURL();
        // DELETE without a body to the record's self link.
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.DELETE, url, null);
        requestDispatcher.request(requestBuilder.getRequest(), handler);
    }

    /**
     * Parse the sdata payload.
     *
     * @param sdataPayload The payload as a string (for now) TODO: should be the
     * stream.
     * @return the object representation of the payload
     * @throws ParseException if the payload cannot be parsed
     */
    protected ResourceStateRepresentationModel parseSDataPayload(
        String sdataPayload) throws ParseException {

        String resourceXML = sdataPayload;
        ResourceStateRepresentationModel model = null;
        // Any Throwable from the transformer, errors included, becomes a ParseException. Its
        // message carries the cause's message and the whole payload text.
        try {
            model = dataTransformer.parse(resourceXML);
        } catch (Throwable exc) {
            throw new ParseException("Parsing error.  Exception: " + exc.getMessage() + " Payload: " + sdataPayload);
        }
        return model;
    }

    private void updateCache(List<ResourceEntity> entities, int startIndex) {
        // Index-keyed caching with consecutive Integer keys from startIndex. Putting an existing
        // key replaces the value but keeps its place in iteration order, as LinkedHashMap does.
        int currIndex = startIndex;
        for (ResourceEntity currItem : entities) {
            DataSourceEntity cacheEntity = new DataSourceEntity(currItem);
            cache.put(currIndex++, cacheEntity);
        }
    }

    /**
     * Keyed by each record's own key. A record already cached is replaced in place, while a new
     * one goes to the end of iteration order. A null key throws.
     */
    private void updateCache(List<ResourceEntity> entities) {
        for (ResourceEntity currItem : entities) {
            DataSourceEntity cacheEntity = new DataSourceEntity(currItem);
            Object key = cacheEntity.getImmutableData().getKey();
            if (key == null) {
                throw new RuntimeException("Internal Error: an entity being placed in the cache has no key");
            }
            cache.put(key, cacheEntity);
        }
    }

    private void fireCursorMoved() {
        for (DataSourceListener listener : dataSourceListeners) {
            listener.cursorMoved(new DataEvent(this));
        }
    }

    private BindableDataChangingEvent firePropertyChanging(Collection<PropertyChangingInfo> propertyChangingInfo) {
        // One event instance is shared by all listeners, so each sees earlier cancellations. The
        // loop stops at the first cancel and returns the event for the caller to inspect.
        BindableDataChangingEvent event = new BindableDataChangingEvent(this, propertyChangingInfo);
        for (BindableDataListener listener : bindableDataListeners) {
            listener.propertyChanging(event);
            if (event.isOperationCanceled()) {
                break;
            }
        }
        return event;
    }

    private void firePropertyChanged() {
        for (BindableDataListener listener : bindableDataListeners) {
            // Reports every property of the type; used when a whole record may have changed.
            listener.propertyChanged(new BindableDataEvent(this, typeInfo.getProperties()));
        }
    }

    private void firePropertyChanged(Collection<String> changedProperties) {
        for (BindableDataListener listener : bindableDataListeners) {
            listener.propertyChanged(new BindableDataEvent(this, changedProperties));
        }
    }

    private void fireDataChanged() {
        for (DataSourceListener listener : dataSourceListeners) {
            // Fires an event without a type or records; used after the query definition changes.
            listener.dataChanged(new DataEvent(this));
        }
    }

    private void fireDataChanged(DataEvent.DataEventType eventType, List<EntityData> entities) {
        for (DataSourceListener listener : dataSourceListeners) {
            listener.dataChanged(new DataEvent(this, eventType, entities));
        }
    }

    private void fireDataChanged(DataEvent.DataEventType eventType, EntityData entity) {
        List<EntityData> entities = new ArrayList<EntityData>();
        entities.add(entity);
        fireDataChanged(eventType, entities);
    }

    private boolean isWriting() {
        DataSourceAction dsAction;
        // Scans the queue from the end for an action of type UPDATE, DELETE or INSERT. Reads,
        // moves and lookups do not count.
        for (int currActionIdx = queuedActions.size() - 1; currActionIdx >= 0; currActionIdx--) {
            dsAction = queuedActions.get(currActionIdx);
            if (dsAction.type == "UPDATE" || dsAction.type == "DELETE" || dsAction.type == "INSERT") {
                return true;
            }
        }
        return false;
    }

    private boolean isCursorDefined() {
        // Only null counts as undefined; 0 and the insert sentinel are defined positions.
        return cursor != null;
    }
    
    @Override
    public void moveToByPropertyName( final Map<String, Object> properties, DataRequestCallback callback) {
        // Moves to the first record whose properties equal all the given values, found through a
        // filtered feed query.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("properties", properties);
        queuedActions.appendAction(new DataSourceAction(queuedActions, this,
                "moveToByPropertyName", getCallback(callback), params) {

                    Map<String, Object> properties;

                    @Override
                    public void execute() {
                        // The params map holds Object values, so the map is cast back here.
                        this.properties = (Map<String, Object>) this.params.get("properties");
                        // The equality filter is ANDed with any existing one, and the request
                        // starts at the first match; see requestSpecifiedRecords.
                        requestSpecifiedRecords(filterOfProperties(properties), this);
                    }

                    @Override
                    public void handleResponse(SwtHttpRequest request,
                        SwtHttpResponse response) {

                        List<EntityData> returnEntities = new ArrayList<EntityData>();
                        List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();
                        ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                        DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList(payload.getDiagnosisList().getDiagnoses());
                        if (payload instanceof ResourceEntityList) {
                            ResourceEntityList resourceEntityList = (ResourceEntityList) payload;
                            List<ResourceEntity> entities = resourceEntityList.getEntities();
                            if (null != entities) {
                                for (ResourceEntity currEntity : entities) {
                                    cacheEntities.add(currEntity);
                                    returnEntities.add(currEntity.getEntityData());
                                    diagnoses.addDiagnoses(currEntity.getDiagnosisList());
                                }
                            }
                        }
                        // When matches come back, the cache is replaced by all of them, keyed by
                        // entity key, and the cursor goes to the first. With no matches, the cache
                        // and cursor stay as they were and the caller gets onFailure with status
                        // 404 and an empty list.
                        boolean found = !cacheEntities.isEmpty();
                        if (found) {
                            clearCache();
                            updateCache(cacheEntities);
                            cacheCursor = MIN_CACHE_CURSOR;
                            cursor = cacheCursorToCursor(cacheCursor);                            
                        }
                        if (found) {
                            fireCursorMoved();
                        }
                        DataRequestEvent event = new DataRequestEvent(DefaultDataSource.this, Collections.unmodifiableList(returnEntities), diagnoses);
                        if (found) {
                            callback.onSuccess(event);
                        } else {
                            callback.onFailure(event, 404);
                        }
                        // The dependent sources are refreshed in both cases.
                        refreshSubDataSources();
                        actionComplete();
                    }
                });        
    }
    
    private QueryExpression filterOfProperties( Map<String, Object> properties) {
        // Builds key EQUALS value terms, ANDed in the map's iteration order. Example: {a=1, b=2}
        // gives a EQUALS 1 and b EQUALS 2. An empty map gives an empty expression.
        QueryExpression result = new QueryExpression();
        for( String key : properties.keySet()) {
            if (result.isEmpty()) {
                result = QueryExpression.identifierOpLiteral(key, Operator.EQUALS, properties.get(key));  
            } else {
                result = result.and(QueryExpression.identifierOpLiteral(key, Operator.EQUALS, properties.get(key)));                
            }
        }
        return result;
    }

    protected void clearCache() {
        // Empties only the map. The cursor and cacheCursor are left for the caller to set.
        cache.clear();
    }

    @Override
    public DataSource getCopy() {
        // Creates a new source on the same type, transformer, application, query text, dispatcher
        // and error stack. It starts with an empty cache, the cursor at the beginning, and no
        // listeners or dependent sources. Filter, sort and selection live only in resultSet and
        // are not copied.
        return new DefaultDataSource(getTypeInfo(), dataTransformer, application, resultSetString, requestDispatcher, errorStack);
    }

    @Override
    public boolean equals(Object obj) {
        // When compared with a proxy, the proxy decides equality; otherwise identity from Object
        // applies.
        if (obj instanceof DataSourceProxy) {
            return obj.equals(this);
        } else return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Derived from the query text, so sources on the same text share a hash; null text gives
        // 0.
        return (resultSetString != null) ? resultSetString.hashCode() : 0;
    }
    
    
}
