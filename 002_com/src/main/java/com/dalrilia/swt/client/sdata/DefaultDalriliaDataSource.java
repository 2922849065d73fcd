package com.dalrilia.swt.client.sdata;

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
import com.zenvonor.swt.client.sdata.DefaultEntityData;
import com.zenvonor.swt.client.sdata.DefaultResourceEntity;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.KeyDirection;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.MetaDataEvent;
import com.zenvonor.swt.client.sdata.MutableEntityData;
import com.zenvonor.swt.client.sdata.ParseException;
import com.zenvonor.swt.client.sdata.PropertyChangingInfo;
import com.zenvonor.swt.client.sdata.ResourceEntity;
import com.zenvonor.swt.client.sdata.ResourceEntityList;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataDiagnosisList;
import com.zenvonor.swt.client.sdata.SDataQueryBuilder;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.sdata.SDataTransformer;
import com.zenvonor.swt.client.sdata.SDataUtilities;
import com.zenvonor.swt.client.sdata.StatefulTarget;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfoParser;
import com.zenvonor.swt.client.sdata.datasource.DataSourceEntity;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataRequestCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Data Source that retrieves feed data from a SData enabled server.
 * The current entity is stored in a cache that enables the lower level
 * SData details to be hidden from higher level client code.  Cache updates
 * can be automatically and transparently updated in a batch.
 */
public class DefaultDalriliaDataSource implements DalriliaDataSource, DataSourceListener {

    /**
     * The page size of each request made by the read-all getEntities.
     */
    private final static int READ_ALL_PAGESIZE = 100;

    /**
     * Action type names appear in the log lines. The UPDATE, DELETE and INSERT names are also what
     * isWriting looks for.
     */
    private static final String ACTION_REFRESHRECORD = "REFRESHRECORD";
    private static final String ACTION_REFRESHMETADATA = "REFRESHMETADATA";
    private static final String ACTION_SETPROPERTYVALUE = "SETPROPERTYVALUE";
    private static final String ACTION_SETFILTER = "SETFILTER";

    /**
     * One queued unit of work. Only the action at the head of queuedActions runs. Every path
     * through an action must call actionComplete exactly once, or no later action on this data
     * source will ever start.
     */
    private abstract class DataSourceAction implements SwtHttpResponseHandler  {

        protected final String type;
        protected final DataRequestCallback callback;
        protected final LinkedHashMap<String,Object> params;

        public DataSourceAction(String type, DataRequestCallback callback, LinkedHashMap<String,Object> params) {
            this.type = type;
            // A null callback is replaced with a default one built on the error stack, so the
            // handlers never need a null check.
            this.callback = (callback != null) ? callback : new DefaultDataRequestCallback(errorStack);
            this.params = params;
        }

        public abstract void execute();

        /**
         * Exceptions thrown by execute, including its argument and state checks, reach the caller
         * only as an onFailure with status 0. The queue then advances.
         */
        public final void actionStart() {
            try {
                logRequest(type);
                this.execute();
            } catch (Throwable exc) {
                // Status 0 marks a failure that has no HTTP status.
                callback.onFailure( new DataRequestEvent(this,
                                                         new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 0);
                this.actionComplete();
            }
        }

        protected final void actionComplete() {
            queuedActions.removeCurrentActionAndExecuteNext();
        }

        /**
         * Statuses 200 to 202 go to handleResponse. Any other status is parsed as an SData
         * diagnosis payload and reported with its HTTP status.
         */
        public final void onResponseReceived(SwtHttpRequest request, SwtHttpResponse response) {
            try {
                logResponse(type, response);
                switch (response.getStatusCode()) {
                    case 200:
                    case 201:
                    case 202:
                        this.handleResponse(request, response);
                        break;
                    default:
                        {
                        DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();

                        // This next call throws if the response payload is not parsable,
                        // so only valid SData is sent back to higher level clients.
                        List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse(response.getPayload());

                        callback.onFailure(new DataRequestEvent(this, StatefulConnectionHelper.filterDiagnoses(diagnoses)), response.getStatusCode());
                        this.actionComplete();
                        }
                        break;
                }
            } catch (Throwable e) {
                try {
                    callback.onFailure(new DataRequestEvent(this,
                                                            new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(e))), 0);
                } finally {
                    this.actionComplete();
                }
            }
        }

        /**
         * If an overriding handleError throws, the original transport exception is the one
         * reported to the callback.
         */
        public final void onError(SwtHttpRequest request, Throwable exc) {
            try {
                handleError(request,exc);
            } catch (Throwable e) {
                callback.onFailure( new DataRequestEvent(this,
                                                         new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 0);
                this.actionComplete();
            }
        }

        public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
        }

        public void handleError(SwtHttpRequest request, Throwable exc) {
            callback.onFailure( new DataRequestEvent(this,
                                                     new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 0);
            this.actionComplete();
        }
    }

    /**
     * A FIFO of actions in which only the head runs. Starting an action happens on the calling
     * thread. An action that completes inside execute therefore runs the next one before
     * appendAction or actionComplete returns.
     */
    private class DataSourceActionList {

        private List<DataSourceAction> actionList = new ArrayList<DataSourceAction>();

        public DataSourceActionList() {
        }

        public void appendAction(DataSourceAction action) {
            actionList.add(action);
            // An action starts at once only if the queue was empty. Otherwise it waits until the
            // actions ahead of it complete.
            if (actionList.size() == 1) {
                action.actionStart();
            }
        }

        public void removeCurrentActionAndExecuteNext() {
            // The head must be the action that is completing. Calling this on an empty queue
            // throws IndexOutOfBoundsException.
            actionList.remove(0);
            if (actionList.size() > 0) {
                actionList.get(0).actionStart();
            }
        }

        public DataSourceAction get(int index) {
            return actionList.get(index);
        }

        public int size() {
            return actionList.size();
        }
    }

    private DataSourceActionList queuedActions;
    private List<DataSourceListener> dataSourceListeners;
    private List<BindableDataListener> bindableDataListeners;

    private final String application;
    /**
     * The where and order-by clauses live in resultSet, which the feed reads use and
     * moveToByPropertyName copies. Requests built from resultSetString start from the bare URL
     * without them.
     */
    private SDataQueryBuilder resultSet;
    private String resourceKind;
    private final String propertyPath;
    private String resultSetString;
    private final SwtErrorStack errorStack;
    private final DataProviderMetaData metaData;
    private MetaDataConnector metaDataConnector;
    private StatefulConnection statefulConnection;
    private DataSourceEntity currentEntity;
    private boolean insertMode;
    private final Map<String, DalriliaDataSource> referenceDataSources;
    private final Map<String, DalriliaDataSource> childDataSources;
    private DalriliaTypeInfo typeInfo;
    private SDataTransformer dataTransformer;
    private SwtRequestDispatcher requestDispatcher;

    /**
     * Names of properties set locally that have not yet been sent to the server. update, insert
     * and the instant-view PUT send them and then clear the list. setCurrentEntity also clears it,
     * so any request that replaces or clears the current entity discards unsent changes.
     */
    private final PropertyChangeList propertyChangeList = new PropertyChangeList();

    /**
     *
     * @param typeInfo The known definition for the type.
     * @param application The name of the application to connect to.
     * @param resourceKind The resource kind of the data (i.e. AR_CUSTOMER)
     * @param resourceKindUrl The url to resource (i.e. /sdata/dalrilia/swt/-/AR_CUSTOMER)
     * @param requestDispatcher The instance of the class responsible for send requests to the server.
     * @param errorStack An SwtErrorStack instance responsible for handling errors.
     */
    public DefaultDalriliaDataSource(TypeInfo typeInfo,
                                    String application,
                                    String resourceKind,
                                    String resourceKindUrl,
                                    SwtRequestDispatcher requestDispatcher,
                                    SwtErrorStack errorStack) {
        // An empty propertyPath marks a top-level source. No metadata connector is set and a new
        // stateful connection is opened.
        this(typeInfo, typeInfo.getTransformer(), application, resourceKind, "", resourceKindUrl, requestDispatcher, errorStack, null, null);
    }

    /**
     *
     * @param typeInfo The known definition for the type.
     * @param dataTransformer The SDataTransformer to use for parsing server response payloads
     * @param application The name of the application to connect to.
     * @param resourceKind The resource kind of the data (i.e. AR_CUSTOMER)
     * @param propertyPath The path of this data source's property below the resource kind
     * @param resourceKindUrl The url to resource (i.e. /sdata/dalrilia/swt/-/AR_CUSTOMER)
     * @param requestDispatcher The instance of the class responsible for send requests to the server.
     * @param errorStack An SwtErrorStack instance responsible for handling errors.
     * @param metaDataConnector The link to the shared instance for notification of metadata changes.
     * Value can be null to indicate that metadata changes should not be broadcast
     * @param statefulConnection The shared connection pool for keeping the cursor in sync on the server
     */
    public DefaultDalriliaDataSource(TypeInfo typeInfo,
                                    SDataTransformer dataTransformer,
                                    String application,
                                    String resourceKind,
                                    String propertyPath,
                                    String resourceKindUrl,
                                    SwtRequestDispatcher requestDispatcher,
                                    SwtErrorStack errorStack,
                                    MetaDataConnector metaDataConnector,
                                    StatefulConnection statefulConnection) {
        // Only DefaultTypeInfo can be wrapped in DalriliaTypeInfo, so any other TypeInfo is
        // rejected.
        if (!(typeInfo instanceof DefaultTypeInfo)) {
            throw new IllegalArgumentException("typeInfo must be of type DefaultTypeInfo");
        } else {
            this.typeInfo = new DalriliaTypeInfo((DefaultTypeInfo)typeInfo);
        }
        this.dataTransformer = dataTransformer;
        this.errorStack = errorStack;
        this.application = (null != application) ? application :  "";
        this.resultSet = new SDataQueryBuilder(resourceKindUrl);
        resultSetString = resourceKindUrl;
        this.resourceKind = resourceKind;
        this.propertyPath = propertyPath;
        this.requestDispatcher = requestDispatcher;
        bindableDataListeners = new ArrayList<BindableDataListener>();
        dataSourceListeners = new ArrayList<DataSourceListener>();
        queuedActions = new DataSourceActionList();
        metaData = new DefaultDataProviderMetaData(typeInfo);
        referenceDataSources = new HashMap<String, DalriliaDataSource>();
        childDataSources = new HashMap<String, DalriliaDataSource>();
        currentEntity = null;
        insertMode = false;
        this.metaDataConnector = metaDataConnector;
        // Child and reference sources pass in the parent's connection. Only a top-level source
        // opens its own.
        this.statefulConnection = (statefulConnection == null) ? new StatefulConnection(application, resourceKindUrl, requestDispatcher) : statefulConnection;
    }

    public StatefulConnection getStatefulConnection() {
        return statefulConnection;
    }

    /**
     * Returns the type information for the current entity
     * @return the type information for the current entity
     */
    public TypeInfo getTypeInfo() {

        return typeInfo;
    }

    /**
     * Registers a bindable data listener for the data source
     * @param listener is the listener to be added
     */
    public void addBindableDataListener(BindableDataListener listener) {

        this.bindableDataListeners.add(listener);
    }

    /**
     * Removes a bindable data listener for the data source
     * @param listener is the listener to be removed
     */
    public void removeBindableDataListener(BindableDataListener listener) {

        this.bindableDataListeners.remove(listener);
    }

    /**
     * Registers a data source listener for the data source
     * @param listener is the listener to be added
     */
    public void addDataSourceListener(DataSourceListener listener) {

        this.dataSourceListeners.add(listener);
    }

    /**
     * Removes a data source listener for the data source
     * @param listener is the listener to be removed
     */
    public void removeDataSourceListener(DataSourceListener listener) {

        this.dataSourceListeners.remove(listener);
    }

    /**
     * Deletes the data at the current cursor position.
     * Calls to delete cannot be called again until the callback has been fired
     * @param callback the callback to invoke when the delete process completes
     */
    public void delete(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("DELETE", callback, null) {
            DataSourceEntity deleteEntity = null;

            public void execute() {

                // The entity is captured before the request, so the DELETE event carries the
                // record that was deleted.
                deleteEntity = currentEntity;
                if (deleteEntity == null) {
                    throw new IllegalStateException("Cursor is not on a deletable entity.");
                }

                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.DELETE, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                callback.onSuccess(new DataRequestEvent(this, possibleDiagnoses(response)));
                fireDataChanged(DataEvent.DELETE, deleteEntity.getImmutableData());
                actionComplete();
            }

            // A success reply whose payload is not a diagnosis list still succeeds, with no
            // diagnoses.
            private SDataDiagnosisList possibleDiagnoses(SwtHttpResponse response) {

                try {
                    return StatefulConnectionHelper.filterDiagnoses((new DefaultSDataDiagnosisTransformer()).parse(response.getPayload()));
                } catch (ParseException e) {
                    return new DefaultSDataDiagnosisList();
                }
            }
        });
    }

    /**
     * Returns an Entity representing the current position on the query cached or null if the cursor is not there.
     * @return An EntityData representation of the Current Entity on the stateful connection.
     */
    public EntityData getCurrentEntity() throws IllegalStateException {

        return (currentEntity != null) ? currentEntity.getImmutableData() : null;
    }

    /**
     * Returns whether or not the cursor is in insert mode
     * @return whether or not the cursor is in insert mode
     */
    public boolean isInserting() {

        return insertMode;
    }

    /**
     * Gets a reference data source for the specified property name.
     * @param propertyName is the name of the property being used for the reference
     * @return the reference data source
     */
    public DataSource getDataSource(String propertyName) {
        DefaultDalriliaDataSource dataSource;
		TypeInfo propType;
		String refResourceKindURL;

        // Reference sources are created once per property name and cached. Each one is registered
        // as a listener so that it resets when this source's cursor moves.
        dataSource = (DefaultDalriliaDataSource) referenceDataSources.get(propertyName);
        if (dataSource != null)
            return dataSource;

		propType = typeInfo.getPropertyType(propertyName);

		if (propType == null)
            throw new IllegalArgumentException("Property \"" + propertyName + "\" either does not exist or is not a complex type.");
		// For a collection property, the data source is built for the element type.
		if (propType.isCollection()) {
            propType = propType.getCollectionType();
        }
		// For example, a resultSetString of /sdata/dalrilia/swt/-/AR_CUSTOMER and a property named
		// contacts give /sdata/dalrilia/swt/-/AR_CUSTOMER(current)/contacts.
		refResourceKindURL = resultSetString + "(" + "current" + ")";
        refResourceKindURL += "/" + propertyName;

        // Sharing the stateful connection keeps this source and the new one on the same
        // server-side cursor. A reference source keeps an empty propertyPath.
        dataSource = new DefaultDalriliaDataSource(propType, propType.getTransformer(), application, resourceKind, "", refResourceKindURL, requestDispatcher, errorStack, metaDataConnector, statefulConnection);

        referenceDataSources.put(propertyName, dataSource);
        addDataSourceListener((DataSourceListener)dataSource);

        return dataSource;
    }

    public DataSource getChildDataSource(String propertyName) {

        DefaultDalriliaDataSource dataSource;
		TypeInfo childType;
		String childResourceKindURL;
		String childPropertyPath;

        dataSource = (DefaultDalriliaDataSource) childDataSources.get(propertyName);
        if (dataSource != null)
            return dataSource;

		childType = typeInfo.getPropertyType(propertyName);

		if (childType == null)
            throw new IllegalArgumentException("Property \"" + propertyName + "\" either does not exist or is not a complex type.");
		if (childType.isCollection()) {
            childType = childType.getCollectionType();
        }
		childResourceKindURL = resultSetString + "(" + "current" + ")";
        childResourceKindURL += "/" + propertyName;
		// For example, an empty path and the property lines give lines, and the path lines with
		// the property details gives lines/details.
		childPropertyPath = propertyPath + ((propertyPath.length() > 0) ? "/" : "") + propertyName;

        dataSource = new DefaultDalriliaDataSource(childType, childType.getTransformer(), application, resourceKind, childPropertyPath, childResourceKindURL, requestDispatcher, errorStack, metaDataConnector, statefulConnection);

        childDataSources.put(propertyName, dataSource);
        addDataSourceListener((DataSourceListener)dataSource);

        return dataSource;
    }

    /**
     * Reads a number of entities starting at the given index. A negative count reads backwards from the index.
     * @param startIndex the index of the first entity to read, relative to 1
     * @param count the number of entities to read
     * @param callback the callback to invoke when the read operation completes
     */
    public void getEntities(final int startIndex, final int count, DataRequestCallback callback) {
        // Arguments are stored now and read in execute, because the action may run only after the
        // earlier queued actions finish.
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("startIndex", startIndex);
        params.put("count", count);

        queuedActions.appendAction(new DataSourceAction("READ", callback, params) {
            private int startIndex;
            private int count;
            private List<EntityData> returnEntities = null;
            private KeyDirection indexDirection;

            public void execute() {

                startIndex =  (Integer) params.get("startIndex");
                count =  (Integer) params.get("count");

                // Indexes start at 1.
                if (startIndex < 1) {
                    throw new IndexOutOfBoundsException("startIndex must be greater or equal to 1");
                }
                if (count == 0) {
                    throw new IllegalArgumentException("count cannot be zero.");
                }

                // A negative count reads the block that ends at startIndex and is sent as a
                // forward read of |count| rows. For example, startIndex 10 and count -3 become
                // startIndex 8 and count 3, which reads rows 8 to 10. When the block would start
                // before row 1, it is clipped: startIndex 2 and count -5 become startIndex 1 and
                // count 2.
                if (count > 0) {
                    indexDirection = KeyDirection.GREATER_THAN;
                } else {
                    indexDirection = KeyDirection.LESS_THAN;
                    count = count * -1;
                    if (startIndex - count + 1 < 1 ) {
                        count = startIndex;
                        startIndex = 1;
                    } else
                        startIndex = startIndex - count + 1;
                }

                requestFeedByIndex(startIndex, count, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                if (returnEntities == null)
                    returnEntities = new ArrayList<EntityData>();

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                if (payload instanceof ResourceEntityList)  {
                    final ResourceEntityList resourceEntityList = (ResourceEntityList)payload;
                    List<ResourceEntity> entities = resourceEntityList.getEntities();
                    if (null != entities && entities.size() > 0) {
                        for(ResourceEntity currEntity : entities)
                            returnEntities.add (indexDirection == KeyDirection.GREATER_THAN ? returnEntities.size() : 0, currEntity.getEntityData());

                        // If fewer entities than asked for came back and the server offers a next
                        // link, the remainder is requested with this same handler. The return
                        // skips completion, so the callback fires only once, with every page
                        // collected. For example, count 250 with a first page of 100 leads to a
                        // request for startIndex+100 and count 150.
                        if (returnEntities.size() < count && resourceEntityList.getLinkByRelationship("next") != null) {
                            requestFeedByIndex(startIndex + returnEntities.size(), count - returnEntities.size(), this);
                            return;
                        }
                    }
                }
                else if (payload instanceof ResourceEntity) {
                    returnEntities.add (indexDirection == KeyDirection.GREATER_THAN ? returnEntities.size() : 0, ((ResourceEntity)payload).getEntityData());
                }

                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));

                actionComplete();
            }
        });
    }

    /**
     * Reads a number of entities starting at the given key. A negative count reads backwards from the key.
     * @param startKey the key value of the record to start the read from
     * @param count the number of entities to read from the startKey
     * @param callback the callback to invoke when the read operation completes
     */
    public void getEntities(final Object startKey, final int count, DataRequestCallback callback) {
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("startKey", startKey);
        params.put("count", count);

        queuedActions.appendAction(new DataSourceAction("READFROMKEY", callback, params) {
            private Object startKey;
            private int count;
            private List<EntityData> returnEntities = null;
            private KeyDirection keyDirection;

            public void execute() {

                startKey =   params.get("startKey");
                count =  (Integer) params.get("count");

                if (startKey == null) {
                    throw new IllegalArgumentException("startKey must not be null.");
                }
                if (count == 0) {
                    throw new IllegalArgumentException("count cannot be zero.");
                }

                // A positive count reads from startKey upwards, and a negative one reads
                // downwards, both including startKey at first.
                if (count > 0) {
                    keyDirection = KeyDirection.GREATER_THAN_OR_EQUAL;
                } else {
                    keyDirection = KeyDirection.LESS_THAN_OR_EQUAL;
                    count = count * -1;
                }

                requestFeedByStartKey(startKey, count, keyDirection, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                if (returnEntities == null)
                    returnEntities = new ArrayList<EntityData>();

                // For a backward read, the entities of each page are inserted at the list size
                // taken before that page. This reverses their order within the page and places the
                // page after the earlier ones.
                int insertIndex = returnEntities.size();

                // The first request includes startKey. Each continuation starts at the last key
                // already received, so it switches to the exclusive direction to avoid returning
                // that row twice. The switch also happens before the comparisons below, so they
                // match on the first page too.
                if (keyDirection == KeyDirection.GREATER_THAN_OR_EQUAL) {
                    keyDirection = KeyDirection.GREATER_THAN;
                } else if (keyDirection == KeyDirection.LESS_THAN_OR_EQUAL) {
                    keyDirection = KeyDirection.LESS_THAN;
                }

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                if (payload instanceof ResourceEntityList)  {
                    final ResourceEntityList resourceEntityList = (ResourceEntityList)payload;
                    List<ResourceEntity> entities = resourceEntityList.getEntities();
                    if (null != entities && entities.size() > 0) {
                        for(ResourceEntity currEntity : entities) {
                            returnEntities.add (keyDirection == KeyDirection.GREATER_THAN ? returnEntities.size() : insertIndex, currEntity.getEntityData());
                        }

                        // A continuation follows the next link when reading forward and the
                        // previous link when reading backward. It restarts from the key of the
                        // last element in the list.
                        if (returnEntities.size() < count && ((keyDirection == KeyDirection.GREATER_THAN && resourceEntityList.getLinkByRelationship("next") != null) || (keyDirection == KeyDirection.LESS_THAN && resourceEntityList.getLinkByRelationship("previous") != null))) {
                            requestFeedByStartKey(returnEntities.get(returnEntities.size() - 1).getKey(), count - returnEntities.size(), keyDirection, this);
                            return;
                        }
                    }
                }
                else if (payload instanceof ResourceEntity) {
                    returnEntities.add (keyDirection == KeyDirection.GREATER_THAN ? returnEntities.size() : insertIndex, ((ResourceEntity)payload).getEntityData());
                }

                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));

                actionComplete();
            }
        });
    }

    /**
     * Reads the entire query from the server and returns the list of matching records.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void getEntities(DataRequestCallback callback) {

        // Reads the whole query in pages of READ_ALL_PAGESIZE, following next links. For example,
        // 250 rows are requested at startIndex 1, 101 and 201.
        queuedActions.appendAction(new DataSourceAction("READALL", callback, null) {
            private List<EntityData> returnEntities = null;

            public void execute() {

                // Reading everything leaves no current entity.
                setCurrentEntity(null);
                requestFeedByIndex(1, READ_ALL_PAGESIZE, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                if (returnEntities == null)
                    returnEntities = new ArrayList<EntityData>();

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                if (payload instanceof ResourceEntityList) {
                    final ResourceEntityList resourceEntityList = (ResourceEntityList)payload;
                    List<ResourceEntity> entities = resourceEntityList.getEntities();
                    if (null != entities && entities.size() > 0) {
                        for(ResourceEntity currEntity : entities) {
                            returnEntities.add(currEntity.getEntityData());
                        }

                        if (resourceEntityList.getLinkByRelationship("next") != null) {
                            requestFeedByIndex(returnEntities.size() + 1, READ_ALL_PAGESIZE, this);
                            return;
                        }
                    }
                } else if (payload instanceof ResourceEntity) {
                    returnEntities.add(((ResourceEntity)payload).getEntityData());
                }

                final DataRequestEvent event = new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload));

                callback.onSuccess(event);

                actionComplete();
            }
        });
    }

    /**
     * Gets the value of a property in the current entity.
     * @param propertyName the name of the property to get the value of
     * @nullable Object
     * @return the value of the property is returned
     */
    public Object getPropertyValue(String propertyName) {

        return (currentEntity == null) ? null : currentEntity.getImmutableData().getProperty(propertyName);
    }

    /**
     * Sets the value of a property in the current entity.
     * The value and the old value must be of the same type
     * @param propertyName the name of the property to set the value of
     * @param value the value is to set
     */
    public void setPropertyValue(String propertyName, Object value) {

        setPropertyValue(propertyName, value, true, null);
    }

    /**
     * Sets the value of a property in the current entity.
     * The value and the old value must be of the same type
     * @param propertyName the name of the property to set the value of
     * @param value the value is to set
     * @param callback the callback to invoke when the set property value operation completes
     */
    public void setPropertyValue(String propertyName, Object value, DataRequestCallback callback) {

        setPropertyValue(propertyName, value, true, callback);
    }

    /**
     * Sets the value of a property in the current entity.
     * The value and the old value must be of the same type
     * @param propertyName the name of the property to set the value of
     * @param value the value is to set
     * @param processAutoPost processAutoPost flag
     * @param callback the callback to invoke when the set property value operation completes
     */
    public void setPropertyValue(String propertyName, Object value, boolean processAutoPost, DataRequestCallback callback) {
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("propertyName", propertyName);
        params.put("value", value);
        params.put("processAutoPost", new Boolean(processAutoPost));

        queuedActions.appendAction(new DataSourceAction(ACTION_SETPROPERTYVALUE, callback, params) {

            String propertyName;
            Object value;
            Boolean processAutoPost;

            public void execute() {

                propertyName =  (String) params.get("propertyName");
                value =  params.get("value");
                processAutoPost = (Boolean)params.get("processAutoPost");

                if (currentEntity == null) {
                    throw new IllegalStateException("There is no current entity.");
                }

                final Object oldValue = currentEntity.getImmutableData().getProperty(propertyName);

                // Types are compared by class name. When either the old or the new value is null,
                // no check is made.
                if (oldValue != null && value != null && !oldValue.getClass().getName().equals(value.getClass().getName())) {
                    throw new IllegalArgumentException("Property " + propertyName + " must be of type " + oldValue.getClass().getName() + ".");
                }

                Collection<PropertyChangingInfo> changingProperties = new ArrayList<PropertyChangingInfo>();
                PropertyChangingInfo propertyChangingInfo = new PropertyChangingInfo(propertyName, oldValue, value);
                changingProperties.add(propertyChangingInfo);
                // Listeners may veto the change. A veto ends the action with status 0 and the
                // cancel reasons, and the entity is left untouched.
                BindableDataChangingEvent propertyChangingEvent = firePropertyChanging(changingProperties);

                if (propertyChangingEvent.isOperationCanceled()) {
                    callback.onFailure(new DataRequestEvent(this, propertyChangingEvent.getCancelReasons()), 0);
                    this.actionComplete();
                } else {
                    // Sends the change to the server at once only when the property's
                    // ame:instantViewUpdate attribute is true and processAutoPost is set.
                    // Otherwise the change is kept locally until update or insert.
                    Boolean autopostAttributeValue = (Boolean)metaData.getAttributeValue(propertyName, "ame:instantViewUpdate");
                    if (autopostAttributeValue != null && autopostAttributeValue && processAutoPost) {
                        SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                        queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                        queryBuilder.setIncludeSchema(true);
                        URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                        // The PUT carries all pending changes plus this one, as uncommitted with a
                        // delta return, so the reply holds the values the server derived.
                        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.PUT, urlKey.toString(), formPartialPayload(propertyChangeList, currentEntity, propertyName, value));
                        requestBuilder.setUncommitted();
                        requestBuilder.setDeltaReturn();
                        statefulConnection.request(requestBuilder, this);

                        // The list is cleared as soon as the request is handed to the connection.
                        // From then on the pending names travel only in that request.
                        propertyChangeList.clear();
                    } else {
                        currentEntity.getMutableData().setProperty(propertyName, value);
                        Collection<String> changedProperties = new ArrayList<String>();
                        changedProperties.add(propertyName);
                        firePropertyChanged(changedProperties);
                        callback.onSuccess(new DataRequestEvent(this));

                        // The name is recorded only on the local path, so a later update or insert
                        // sends it.
                        propertyChangeList.add(propertyName);
                        this.actionComplete();
                    }
                }
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                if (payload instanceof ResourceEntity) {
                    ResourceEntity entity = (ResourceEntity)payload;

                    Collection<String> derivedProperties = new ArrayList<String>();
                    // This add runs before the local propertyName below is declared, so it uses
                    // the field holding the property that was set.
                    derivedProperties.add(propertyName);

                    String propertyName;
                    Object value;

                    // Every property in the returned delta is copied into the current entity. Its
                    // name is added to derivedProperties after each copy, so listeners refresh the
                    // set property and everything the server changed.
                    for(Iterator iterator = entity.getEntityData().getPropertyNames().iterator(); iterator.hasNext(); derivedProperties.add(propertyName)) {
                        propertyName = ((String)iterator.next());
                        value = entity.getEntityData().getProperty(propertyName);
                        currentEntity.getMutableData().setProperty(propertyName, value);
                    }

                    setCurrentMetaData(payload);
                    firePropertyChanged(derivedProperties);
                    callback.onSuccess(new DataRequestEvent(this, StatefulConnectionHelper.filterDiagnoses(payload.getDiagnosisList().getDiagnoses())));

                    actionComplete();
                } else {
                    // The ParseException is turned into a failure with status 0 by
                    // onResponseReceived.
                    throw new ParseException("Server response payload type was not expected!");
                }
            }
        });
    }

    /**
     * Replacing the entity in any way leaves insert mode and discards pending changes. A null
     * payload clears the entity. A list makes its first entity current, and an empty list leaves
     * the current entity as it was.
     */
    private void setCurrentEntity(ResourceStateRepresentationModel payload) {
        insertMode = false;
        propertyChangeList.clear();

        if (payload == null) {
            currentEntity = null;
        } else if (payload instanceof ResourceEntityList) {
            final ResourceEntityList resourceEntityList = (ResourceEntityList)payload;
            List<ResourceEntity> entities = resourceEntityList.getEntities();

            for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
                ResourceEntity currentResourceEntity = ((ResourceEntity)iterator.next());
                currentEntity = new DataSourceEntity(currentResourceEntity);
                setCurrentMetaData(payload);
                break;
            }
        } else if (payload instanceof ResourceEntity) {
            currentEntity = new DataSourceEntity((ResourceEntity)payload);
            setCurrentMetaData(payload);
        } else {
            throw new ParseException("Server response payload type was not expected!");
        }
    }

    /**
     * Only a DefaultResourceEntity carrying an inline schema updates the type info. propertyPath
     * selects the nested type for child data sources.
     */
    private void setCurrentMetaData(ResourceStateRepresentationModel payload) {
        if (payload instanceof DefaultResourceEntity) {
            TypeSchemaInfo newSchema = ((DefaultResourceEntity)payload).getTypeSchemaInfo();

            if (newSchema != null) {
                updateTypeInfo(newSchema.getTypeInfo(resourceKind, propertyPath));
            }
        }
    }

    private void updateTypeInfo(TypeInfo newTypeInfo) {
        if (newTypeInfo == null) {
            return;
        }

        // Listeners hear of changes only when a connector was supplied and the update reported
        // changed properties.
        Map<String, Set<String>> changedProperties = typeInfo.updateDynamicTypeInfo(newTypeInfo);

        if (metaDataConnector != null) {
            if (changedProperties != null) {
                metaDataConnector.metaDataChanged(new MetaDataEvent(getMetaData(), this, changedProperties));
            }
        }
    }

    /**
     * Inserts the current entity that was prepared by moveToInsert.
     * @param callback the callback to invoke when the insert operation completes
     */
    public void insert(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("INSERT", callback, null) {
            public void execute() {

                // moveToInsert must have completed first. Only pending properties are posted, and
                // the server's reply becomes the current entity, which also leaves insert mode.
                if (!isInserting()) {
                    throw new IllegalStateException("moveToInsert must be called before insert.");
                }
                if (currentEntity == null) {
                    throw new IllegalStateException("There is no current entity.");
                }

                // Create the request builder
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.POST, urlKey.toString(), formPartialPayload(propertyChangeList, currentEntity, "", null));
                statefulConnection.request(requestBuilder, this);

                propertyChangeList.clear();
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                fireDataChanged(DataEvent.INSERT, currentEntity.getImmutableData());
                actionComplete();
            }
        });
    }

    /**
     * Refreshes the current entity in the cache.
     * @param callback the callback to invoke when the refresh current entity operation completes
     */
    public void refreshCurrentEntity(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction(ACTION_REFRESHRECORD, callback, null) {

            String oldKey = "";
            public void execute() {
                if (currentEntity != null) {
                    oldKey = currentEntity.getImmutableData().getKey().toString();
                }
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }
            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                // setCurrentEntity always leaves insert mode. The flag is saved here and restored
                // afterwards, so a refresh during an insert keeps the record in insert mode.
                Boolean isInserting = insertMode;

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                insertMode = isInserting; //current insert mode is preserved!
                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                // If the refreshed record has the same key as before, bound properties are
                // refreshed in place. Otherwise, or when there was no current entity, listeners
                // see a cursor move.
                if (oldKey != "" && (currentEntity.getImmutableData().getKey().toString().equals(oldKey))) {
                    firePropertyChanged(currentEntity.getMutableData().getPropertyNames());
                } else {
                    fireCursorMoved();
                }
                actionComplete();
            }
        });
    }

    /**
     * Changes the meta data based on recent server operations.
     * @param callback the callback to invoke when the refresh meta data operation completes
     */
    public void refreshMetaData(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction(ACTION_REFRESHMETADATA, callback, null) {

            public void execute() {
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                // Requests the schema, which is parsed with resourceKind alone; the current entity
                // is not touched.
                queryBuilder.setRequestSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }
            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                updateTypeInfo(parseSchemaPayload(response.getPayload(), false));
                callback.onSuccess(new DataRequestEvent(this));
                actionComplete();
            }
        });
    }

    /**
     * Moves the cursor forward one row from its current position.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void moveNext(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("MOVENEXT", callback, null) {
            public void execute() {

                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                // NEXT and PREVIOUS move the server-side cursor relative to the current row.
                queryBuilder.setStatefulTarget(StatefulTarget.NEXT);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                fireCursorMoved();
                actionComplete();
            }
        });
    }

    /**
     * Moves the cursor back one row from its current position.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void movePrevious(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("MOVEPREVIOUS", callback, null) {
            public void execute() {

                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.PREVIOUS);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                fireCursorMoved();
                actionComplete();
            }
        });
    }

    /**
     * Moves the cursor to the provided index.
     * @param index the index to move to. The index is relative to 1.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void moveTo(int index, DataRequestCallback callback) {
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("index", index);

        queuedActions.appendAction(new DataSourceAction("MOVETO", callback, params) {

            int index;
            // False while the row is being found by index. It becomes true once the follow-up
            // request by key has been sent, so the second response completes the action.
            boolean keyFound = false;
            public void execute() {

                index = (Integer) params.get("index");

                if (index <= 0) {
                    throw new IndexOutOfBoundsException("Cursor index must be greater than 0.");
                }

                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStartIndex(index);
                queryBuilder.setCount(1);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getFeedQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                if (keyFound || currentEntity == null) {

                    final List<EntityData> returnEntities = new ArrayList<EntityData>();
                    returnEntities.add(currentEntity.getImmutableData());
                    callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                    fireCursorMoved();
                    actionComplete();
                } else {
                    // The feed entry found by index is requested again by its key
                    // so that the stateful cursor is positioned on the full entry.
                    keyFound = true;

                    SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                    queryBuilder.setIncludeSchema(true);
                    queryBuilder.setStartKey(currentEntity.getEntity().getEntityData().getKey());
                    URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                    SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                    statefulConnection.request(requestBuilder, this);
                }
            }
        });
    }

    /**
     * Moves the cursor to the provided ID.
     * @param key the id to move to.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void moveTo(Object key, DataRequestCallback callback) {
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("key", key);

        queuedActions.appendAction(new DataSourceAction("MOVETOKEY", callback, params) {

            Object key;

            public void execute() {

                key = params.get("key");

                if (key == null) {
                    throw new IllegalArgumentException("key cannot be null.");
                }

                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStartKey(key);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                fireCursorMoved();
                actionComplete();
            }
        });
    }

    /**
     * Does nothing for this data source.
     * @param callback not used
     */
    public void moveToCurrent(DataRequestCallback callback) {
    }

    /**
     * Moves the cursor to insert mode.
     * @param callback the callback to invoke when the cursor move operation completes
     */
    public void moveToInsert(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("MOVETOINSERT", callback, null) {

            public void execute() {
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                // Asks the server for a template entry, which becomes the current entity to edit
                // before insert.
                queryBuilder.setRequestTemplate(true);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
                statefulConnection.request(requestBuilder, this);
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());
                setCurrentEntity(payload);

                // This must come after setCurrentEntity, which resets insertMode to false.
                insertMode = true;
                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));

                fireCursorMoved();
                actionComplete();
            }
        });
    }

    /**
     * Sets the filter for the query.
     * @param filter the filter to apply to the filter.
     */
    public void setFilter(QueryExpression filter) {

        // This overload throws straight to the caller. The queued overload runs the same check
        // only when its turn comes, and a throw there becomes an onFailure.
        checkWeCanChangeDefinition("set a filter");

        resultSet.setWhereClause(filter);

        clearAfterChangingDefinition();
    }

    /**
     * Sets the filter for the query.
     * @param filter the filter to apply
     * @param callback the callback to invoke when the set filter operation completes
     */
    public void setFilter(QueryExpression filter, DataRequestCallback callback) {

      LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
      params.put("filter", filter);

      queuedActions.appendAction(new DataSourceAction(ACTION_SETFILTER, callback, params) {
          QueryExpression filter;

          public void execute() {

              filter = (QueryExpression) params.get("filter");
              checkWeCanChangeDefinition("set a filter");

              resultSet.setWhereClause(filter);

              clearAfterChangingDefinition();
              callback.onSuccess(new DataRequestEvent(this));
              actionComplete();
          }
      });
    }

    /**
     * Sets the sort order for the query.
     * @param sortSpecification the sort specification being used for the query
     */
    public void setSort(SortSpecification sortSpecification) {

        checkWeCanChangeDefinition("set sort order");

        resultSet.setOrderByClause(sortSpecification);

        clearAfterChangingDefinition();
    }

    private void checkWeCanChangeDefinition(String operationText) {

        if (isWriting()) {
            throw new IllegalStateException("Cannot " + operationText + " while a write is still in progress.");
        }
    }

    /**
     * Changing the query invalidates the cursor. The entity is cleared and listeners get a REFRESH
     * event with no entities.
     */
    private void clearAfterChangingDefinition() {
        setCurrentEntity(null);
        fireDataChanged(DataEvent.DataEventType.REFRESH, null);
    }

    /**
     * Updates the Current Entity.
     * @param callback the callback to invoke when the update operation completes
     */
    public void update(DataRequestCallback callback) {

        queuedActions.appendAction(new DataSourceAction("UPDATE", callback, null) {

            public void execute() {

                if (currentEntity == null) {
                    throw new IllegalStateException("Cursor is not updatable");
                }

                // Create the request builder
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSetString);
                queryBuilder.setStatefulTarget(StatefulTarget.CURRENT);
                queryBuilder.setIncludeSchema(true);
                URLKey urlKey = URLKey.createKeyForSDATAQuery(queryBuilder.getEntryQueryUrl());

                // Sends only the pending property changes. The reply replaces the current entity
                // and UPDATE is fired with it.
                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.PUT, urlKey.toString(), formPartialPayload(propertyChangeList, currentEntity, "", null));
                statefulConnection.request(requestBuilder, this);

                propertyChangeList.clear();
            }

            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                setCurrentEntity(payload);

                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                returnEntities.add(currentEntity.getImmutableData());
                callback.onSuccess(new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload)));
                fireDataChanged(DataEvent.UPDATE, currentEntity.getImmutableData());

                actionComplete();
            }
        });
    }

    /**
     * Retrieves a full list of all the diagnoses that are in this response.
     * Currently, this would consist of diagnoses associated with the resource entity and all its children.
     * @param payload the ResourceStateRepresentationModel
     * @return a DefaultSDataDiagnosisList containing all diagnose objects found in this response.
     */
    protected SDataDiagnosisList getFullDiagnosisList(ResourceStateRepresentationModel payload) {
        final DefaultSDataDiagnosisList diagnoses = new DefaultSDataDiagnosisList();
        if (payload != null) {
            diagnoses.addDiagnoses(StatefulConnectionHelper.filterDiagnoses(payload.getDiagnosisList().getDiagnoses()));

            if (payload instanceof ResourceEntityList) {
                for (ResourceEntity entity : ((ResourceEntityList)payload).getEntities()) {
                    diagnoses.addDiagnoses(StatefulConnectionHelper.filterDiagnoses(entity.getDiagnosisList().getDiagnoses()));
                }
            }
        }

        return diagnoses;
    }

    /**
     * Retrieves the metadata for the data source
     * @return the metadata for the data source
     */
    public DataProviderMetaData getMetaData() {

        return metaData;
    }

    private void requestFeedByIndex(int startIndex, int count, SwtHttpResponseHandler handler)
    {
        // Every feed page request clears the current entity, leaves insert mode and drops pending
        // property changes. It also writes start and count into the shared resultSet.
        setCurrentEntity(null);

        resultSet.setStartIndex(startIndex);
        resultSet.setCount(count);

        URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getFeedQueryUrl());
        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
        statefulConnection.request(requestBuilder, handler);
    }

    /**
     * Like requestFeedByIndex, this clears the current entity and writes start key, count and
     * direction into the shared resultSet.
     */
    private void requestFeedByStartKey(Object startKey, int count, KeyDirection keyDirection, SwtHttpResponseHandler handler)
    {
        setCurrentEntity(null);

        resultSet.setStartKey(startKey);
        resultSet.setCount(count);
        resultSet.setKeyDirection(keyDirection);

        URLKey urlKey = URLKey.createKeyForSDATAQuery(resultSet.getFeedQueryUrl());

        SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, urlKey.toString(), null);
        statefulConnection.request(requestBuilder, handler);
    }

    private ResourceStateRepresentationModel formPartialPayload(PropertyChangeList IncludedProperties, DataSourceEntity currEntity, String AdditionalProperty, Object AdditionalValue) {
        // Set Namespace
        DefaultEntityData data = new DefaultEntityData();
        data.setNamespace(currEntity.getEntity().getEntityData().getNamespace());

        MutableEntityData mutableData = currEntity.getMutableData();
        // Set Properties
        for (String name : IncludedProperties) {
            // The additional property is skipped here so that it appears once, with
            // AdditionalValue rather than the locally stored value. An empty AdditionalProperty
            // means there is none.
            if (!AdditionalProperty.isEmpty() && AdditionalProperty.equals(name))
                continue;
            data.setProperty(name, mutableData.getProperty(name));
        }

        // If there is an Additional Property, add that last
        if (!AdditionalProperty.isEmpty()) {
            data.setProperty(AdditionalProperty, AdditionalValue);
        }

        // Keys
        data.setKey(currEntity.getEntity().getEntityData().getKey());
        DefaultResourceEntity result = new DefaultResourceEntity();
        result.setEntityData(data);

        return result;
    }

    /**
     * The transformer is attached only when there is a payload to serialize.
     */
    private SDataRequestBuilder getNewBuilder(SDataRequestBuilder.SDataRequestType method, String url, ResourceStateRepresentationModel payload) {
        SDataRequestBuilder requestBuilder = new SDataRequestBuilder(method, application, url);

        if (payload != null) {
            requestBuilder.setPayload(payload);
            requestBuilder.setTransformer(dataTransformer);
        }

        return requestBuilder;
    }

    /**
     * Any failure is rethrown as ParseException with the schema text in the message.
     */
    private TypeInfo parseSchemaPayload(String sdataPayload, Boolean inlineSchema) throws ParseException {

        try {
            TypeSchemaInfo typeSchemaInfo = TypeSchemaInfoParser.parse(sdataPayload);

            return typeSchemaInfo.getTypeInfo(resourceKind);
        }
        catch (Throwable exc) {
            throw new ParseException("Parsing error.  Exception: " + exc.getMessage() + " Schema: " + sdataPayload);
        }
    }

    /**
    * Parses an SData payload with the data transformer of this data source.
    */
    protected ResourceStateRepresentationModel parseSDataPayload(String sdataPayload) throws ParseException {
        String resourceXML = sdataPayload;

        ResourceStateRepresentationModel model = null;
        try {
            model = dataTransformer.parse(resourceXML);
            return model;
        }
        catch (Throwable exc) {
            throw new ParseException("Parsing error.  Exception: " + exc.getMessage() + " Payload: " + sdataPayload);
        }
    }

    private void fireCursorMoved() {
        for (DataSourceListener listener : this.dataSourceListeners) {
            listener.cursorMoved(new DataEvent(this));
        }
    }

    private void firePropertyChanged(Collection<String> changedProperties) {
        BindableDataEvent event = new BindableDataEvent(this, changedProperties);
        for (BindableDataListener listener : this.bindableDataListeners) {
            listener.propertyChanged(event);
        }
    }

    /**
     * Stops at the first listener that cancels, and later listeners are not asked.
     */
    private BindableDataChangingEvent firePropertyChanging(Collection<PropertyChangingInfo> changingProperties) {
        BindableDataChangingEvent event = new BindableDataChangingEvent(this, changingProperties);
        for (BindableDataListener listener : this.bindableDataListeners) {
            listener.propertyChanging(event);
            if (event.isOperationCanceled())
                break;
        }
        return event;
    }

    /**
     * A null entity produces an event with an empty entity list.
     */
    private void fireDataChanged(DataEvent.DataEventType eventType, EntityData entity) {
        List<EntityData> entities = new ArrayList<EntityData>();
        if (entity != null) {
            entities.add(entity);
        }
        DataEvent event = new DataEvent(this, eventType, entities);
        for (DataSourceListener listener : this.dataSourceListeners) {
            listener.dataChanged(event);
        }
    }

    /**
     * Scans every queued action, including the one running, for a pending UPDATE, DELETE or
     * INSERT.
     */
    private boolean isWriting() {
        for (int currActionIdx = queuedActions.size() - 1; currActionIdx >= 0; currActionIdx--) {
            DataSourceAction dsAction = queuedActions.get(currActionIdx);
            if (dsAction.type == "UPDATE" || dsAction.type == "DELETE" || dsAction.type == "INSERT") {
                return true;
            }
        }
        return false;
    }

    private void logRequest(final String context) {
        // Logs the last segment of propertyPath, or the resource kind at the top level. For
        // example, lines/details logs details, and an empty context logs unspecified.
        ClientLogManager.info("*DalriliaDataSource::" + ((context.length() == 0) ? "unspecified" : context) + " Property: " + ((propertyPath.length() > 0) ? propertyPath.replaceAll(".*/", "") : resourceKind) + " Requested");
    }

    private void logResponse(final String context, final SwtHttpResponse response) {
        ClientLogManager.info("*DalriliaDataSource::" + ((context.length() == 0) ? "unspecified" : context) + " Property: " + ((propertyPath.length() > 0) ? propertyPath.replaceAll(".*/", "") : resourceKind) + ((response == null) ? "" : " Response Payload: " + response.getPayload()));
    }

    /**
     * Moves to the first record matching a filter of properties. The filter is defined by key,
     * equals, value relationship, i.e. {"age": 42}.
     *
     * @param properties the filter to apply to the query
     * @param callback the callback to invoke when the cursor move operation completes
     */

    public void moveToByPropertyName(Map<String, Object> properties, DataRequestCallback callback) {
        LinkedHashMap<String,Object> params = new LinkedHashMap<String,Object>();
        params.put("properties", properties);

        queuedActions.appendAction(new DataSourceAction("moveToByPropertyName", callback, params) {

            Map<String, Object> properties;
            public void execute() {

                properties = (Map<String, Object>) params.get("properties");

                QueryExpression specification = filterOfProperties(properties);

                // Works on a copy, so the filter of the data source itself is left unchanged. The
                // property filter is ANDed onto any existing where clause. The copy starts at the
                // first match, not at the start index an earlier page read left in resultSet.
                SDataQueryBuilder queryBuilder = new SDataQueryBuilder(resultSet);
                queryBuilder.setStartIndex(1);
                QueryExpression preexistingWhereClause = queryBuilder.getWhereClause();

                if (preexistingWhereClause == null) {
                    queryBuilder.setWhereClause(specification);
                } else {
                    queryBuilder.setWhereClause(queryBuilder.getWhereClause().and(specification));
                }

                final String url = URLKey.createKeyForSDATAQuery(queryBuilder.getFeedQueryUrl()).toString();

                SDataRequestBuilder requestBuilder = getNewBuilder(SDataRequestBuilder.GET, url, null);
                statefulConnection.request(requestBuilder, this);
            }
            public void handleResponse(SwtHttpRequest request, SwtHttpResponse response) {
                final List<EntityData> returnEntities = new ArrayList<EntityData>();
                final List<ResourceEntity> cacheEntities = new ArrayList<ResourceEntity>();

                ResourceStateRepresentationModel payload = parseSDataPayload(response.getPayload());

                // The matching records are returned and the first of them becomes the current
                // entity. A feed without any leaves the current entity as it was.
                if (payload instanceof ResourceEntityList) {
                    cacheEntities.addAll(((ResourceEntityList)payload).getEntities());
                    setCurrentEntity(payload);
                }
                else if (payload instanceof ResourceEntity) {
                    cacheEntities.add((ResourceEntity)payload);
                    setCurrentEntity(payload);
                }
                for (ResourceEntity entity : cacheEntities) {
                    returnEntities.add(entity.getEntityData());
                }

                boolean found = !cacheEntities.isEmpty();
                if (found)
                    fireCursorMoved();

                DataRequestEvent event = new DataRequestEvent(this, java.util.Collections.unmodifiableList(returnEntities), getFullDiagnosisList(payload));
                if (found) {
                    callback.onSuccess(event);
                } else {
                    callback.onFailure(event, 404);
                }

                actionComplete();
            }
        });
    }

    /**
     * Clears the current entity and notifies clients that the data has changed.
     *
     * @param event the DataEvent when the cursor is moved
     */
    public void cursorMoved(DataEvent event) {

        setCurrentEntity(null);
        fireDataChanged(DataEvent.DataEventType.REFRESH, null);
    }

    /**
     * Part of the DataSourceListener interface; does nothing.
     *
     * @param event the DataEvent when the data changes
     */
    public void dataChanged(DataEvent event) {

    }

    /**
     * Each entry becomes key EQUALS value, ANDed in map iteration order. For example, age 42 and
     * name "A" give age EQUALS 42 AND name EQUALS "A". An empty map gives an empty expression.
     */
    private QueryExpression filterOfProperties(Map<String, Object> properties) {
        QueryExpression result = new QueryExpression();

        for(String key: properties.keySet()) {
            if (result.isEmpty()) {
                result = QueryExpression.identifierOpLiteral(key, Operator.EQUALS, properties.get(key));
            } else {
                result = result.and(QueryExpression.identifierOpLiteral(key, Operator.EQUALS, properties.get(key)));
            }
        }

        return result;
    }

    /**
     * The copy shares the connection, transformer and connector. It gets its own queue, listeners
     * and pending changes and no current entity. Its resultSet is rebuilt from resultSetString, so
     * filter and sort are not carried over.
     */
    public DalriliaDataSource getCopy() {
        return new DefaultDalriliaDataSource(getTypeInfo(), dataTransformer, application, resourceKind, propertyPath, resultSetString, requestDispatcher, errorStack, metaDataConnector, statefulConnection);
    }

    /**
     * When compared with a proxy, the proxy decides, so the result is the same from either side.
     * Otherwise equality is identity.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DalriliaDataSourceProxy) {
            return obj.equals(this);
        }
        else {
            return super.equals(obj);
        }
    }

    /**
     * Identical instances share a URL, so this stays consistent with equals for non-proxy
     * comparisons.
     */
    public int hashCode() {
        return resultSetString.hashCode();
    }
}
