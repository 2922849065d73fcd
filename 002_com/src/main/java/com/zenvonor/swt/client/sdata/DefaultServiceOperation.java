/*
 * Wraps one SData service operation: it holds the typed request data, which callers edit through
 * dotted property paths, and the latest response data, and it runs invoke, get-defaults and cancel
 * as actions sent to the server. Each public entry point builds a parameter map and asks the inner
 * action factory for an action. Invoke and get-defaults actions are queued when another action is
 * on the wire or callbacks are running. Each response handler removes its action from the on-wire
 * set, notifies its callback, property listeners and action listeners, then starts the next queued
 * action. In asynchronous mode a tracking response schedules a 500 ms polling timer against the
 * Location URL, recorded in actionMap and pollingTimerMap so that cancel can stop the polling and
 * tell the invoking callback.
 */
package com.zenvonor.swt.client.sdata;

import com.google.gwt.http.client.Header;
import com.google.gwt.user.client.Timer;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.ui.action.SwtAction;
import com.zenvonor.swt.client.ui.action.SwtActionEvent;
import com.zenvonor.swt.client.ui.action.SwtActionFactory;
import com.zenvonor.swt.client.ui.action.SwtActionListener;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponseHandler;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.util.UUID;
import com.zenvonor.swt.client.widget.DefaultProgressHandler;
import com.zenvonor.swt.client.widget.DefaultSwtProgressInfo;
import com.zenvonor.swt.client.widget.ProgressType;
import com.zenvonor.swt.client.widget.SwtProgressEvent;
import com.zenvonor.swt.client.widget.SwtProgressListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Service operation that invokes an SData service and exposes its request
 * and response data as properties.
 */
public class DefaultServiceOperation
implements
    ServiceOperation
{

    /**
     * Keys of the parameter map that invoke, getDefaults and cancel build and that the get...Param
     * helpers read back. The action creators and the execute(params) overrides both look values up
     * under these exact names.
     */
    private static final String PARAM_CALLBACK = "callback";
    private static final String PARAM_PREFERRED_INVOCATION_MODE = "preferredInvocationMode";
    private static final String PARAM_PROGRESS_LISTENER = "progressListener";
    private static final String PARAM_TRACKING_URL = "trackingURL";


    /**
     * Never null, because the constructor maps null to an empty string. It labels the default
     * progress handlers and is the namespace of the typed data and of the outgoing request entity.
     */
    private final String resourceKindName;
    private final TypeInfo typeInfo;
    private final String application;
    /**
     * Base path for the invocation URL keys and for the "$template" URL that get-defaults fetches;
     * null becomes an empty string.
     */
    private final String invocationURL;
    private final SwtRequestDispatcher requestDispatcher;
    private final SwtErrorStack errorStack;
    /**
     * Taken from the operation's type info; parseSDataPayload uses it to turn invoke and
     * get-defaults response XML into a model.
     */
    private final SDataTransformer dataTransformer;
    /**
     * Fallback for every place that receives a null callback or a parameter map without one. It
     * logs success and hands the event's diagnoses to the error stack.
     */
    private final ServiceOperationCallback defaultCallback;
    /**
     * Maps a tracking URL to the invoke action that is being polled on it. Each progress poll
     * refreshes the entry, and the cancel handler takes it out to call that action's onCancel.
     */
    private final Map<String, AbstractServiceOperationAction> actionMap;
    /**
     * Maps a tracking URL to the most recently scheduled polling timer for it; the cancel handler
     * removes and cancels it so no further GET is issued.
     */
    private final Map<String, Timer> pollingTimerMap;
    /**
     * Actions whose HTTP request is outstanding; while it is non-empty, isExecutingAction is true
     * and new invoke or get-defaults actions are queued instead of sent.
     */
    private final Set<AbstractServiceOperationAction> onWireActions;
    /**
     * FIFO queue of actions that could not run yet; executeNextDeferredAction always takes index
     * FIRST_DEFERRED_ACTION, the oldest entry.
     */
    private final List<AbstractServiceOperationAction> deferredActions;
    private static final int FIRST_DEFERRED_ACTION = 0;
    private final SwtActionFactory actionFactory;
    private final List<BindableDataListener> bindableDataListeners;
    private final ServiceOperationTypedData serviceOperationTypedData;
    private final DataProviderMetaData metaData;
    private final ServiceInvocationSupportedMode supportedMode;
    /**
     * True while a response handler is notifying callbacks and listeners; actions executed in that
     * window are queued so they start only after the handler has finished.
     */
    private boolean processingCallbacks;

    /**
     * Null strings become empty, and a null typeInfo fails at once. The field order matters:
     * errorStack is set before defaultCallback is built from it, and metaData before supportedMode
     * is read from it.
     */
    public DefaultServiceOperation(
        String resourceKindName,
        TypeInfo typeInfo,
        String application,
        String invocationURL,
        SwtRequestDispatcher requestDispatcher,
        SwtErrorStack errorStack )
    {
        // Checked first because metaData, dataTransformer and the typed data are all derived from
        // typeInfo.
        if (null == typeInfo)
        {
            throw new IllegalStateException(
                "Service operation type information is null" );
        }
        
        this.errorStack = errorStack;
        this.defaultCallback = new DefaultServiceOperationCallback( this.errorStack );
        
        this.metaData = new DefaultServiceOperationMetaData( typeInfo );
        // The supported mode is read once here and reused by every invocation's canUseAsyncMode.
        this.supportedMode = getSupportedMode( this.metaData );
        this.resourceKindName = ( null != resourceKindName ) ? resourceKindName : "";
        this.typeInfo = typeInfo;

        this.application = ( null != application ) ? application : "";
        this.invocationURL = ( null != invocationURL ) ? invocationURL : "";
        this.requestDispatcher = requestDispatcher;
        this.dataTransformer = typeInfo.getTransformer();
        
        this.onWireActions = new HashSet<AbstractServiceOperationAction>();
        this.deferredActions = new ArrayList<AbstractServiceOperationAction>();
        this.actionFactory = new ServiceOperationActionFactory();
        this.bindableDataListeners = new ArrayList<BindableDataListener>();
        // Uses the already normalised resourceKindName, so the namespace of outgoing request
        // entities is never null.
        this.serviceOperationTypedData = new ServiceOperationTypedData( this.resourceKindName, this.typeInfo );
        this.processingCallbacks = false;
        this.actionMap = new HashMap<String, AbstractServiceOperationAction>();
        this.pollingTimerMap = new HashMap<String, Timer>();
    }

    public TypeInfo getTypeInfo()
    {
        return this.typeInfo;
    }

    public void addBindableDataListener(
        BindableDataListener listener )
    {
        this.bindableDataListeners.add( listener );
    }

    public void removeBindableDataListener(
        BindableDataListener listener )
    {
        this.bindableDataListeners.remove( listener );
    }

    public DataProviderMetaData getMetaData()
    {
        return this.metaData;
    }

    public SwtActionFactory getActionFactory()
    {
        return this.actionFactory;
    }

    /**
     * Returns null for a null or empty path. Because String.split drops trailing empty strings,
     * "request." yields the single segment "request" and returns the whole request data, while
     * "request..x" yields an empty middle segment and returns null.
     */
    public Object getPropertyValue(
        String propertyName )
    {
        if ( null == propertyName ||
            propertyName.isEmpty() )
        {
            return null;
        }

        // Split the property name into segments, and work our way down the
        // entity data objects until we reach the final property segment.
        // The first segment must be either "request" or "response" and this allows us to know whether to 
        // obtain the property's value from the request data or the latest response data.
        String[] propertySegments = propertyName.split( "\\." );
        return getPropertyValue( propertySegments );
    }

    /**
     * The first segment picks the root: "request" gives the stored mutable request data,
     * "response" the latest immutable response data, and anything else gives null. Each further
     * segment is unescaped and looked up on the current value, which must be EntityData. For
     * example, "request","address","city" reads address from the request data and city from the
     * address entity. A single segment returns the root object itself, which may be null.
     */
    public Object getPropertyValue(
        String... propertySegments )
    {
        if ( null == propertySegments ||
            0 == propertySegments.length )
        {
            return null;
        }

        final String[] escapedNameSegments = propertySegments;
        final int segmentCount = escapedNameSegments.length;
        if ( segmentCount < 1 )
        {
            return null;
        }

        // Process the top level property's name and validate it.
        String topSegmentName = SDataUtilities.unescapeSegmentName( escapedNameSegments[ 0 ] );
        if ( null == topSegmentName ||
            topSegmentName.isEmpty() )
        {
            return null;
        }

        // Determine if we're talking about a request or a response, and get the top level entity data for it.
        // Otherwise, this must be an unsupported path;
        Object propertyValue = null;
        // The comparison is case-sensitive, so "Request" is an unsupported root and yields null.
        if ( topSegmentName.equals( "request" ) )
        {
            // We're talking about a request.
            propertyValue = this.serviceOperationTypedData.getRequestData();
        }
        else if ( topSegmentName.equals( "response" ) )
        {
            // We're talking about a response.
            propertyValue = this.serviceOperationTypedData.getLatestResponseData();
        }
        else
        {
            return null;
        }

        // Drill down to the information indicated by the property path.
        for ( int i = 1 ; i < segmentCount ; ++i )
        {
            Object parentPropertyValue = propertyValue;
            propertyValue = null;   // Just in case.

            String currSegmentName = SDataUtilities.unescapeSegmentName( escapedNameSegments[ i ] );
            if ( null == currSegmentName ||
                currSegmentName.isEmpty() )
            {
                // We have a path segment that is empty.
                return null;
            }

            // A missing or non-entity value partway down ends the walk with null rather than an
            // exception, so a path into a collection or primitive returns null.
            if ( null == parentPropertyValue ||
                !( parentPropertyValue instanceof EntityData ) )
            {
                // The parent property value doesn't exist, or it's not an EntityData object.
                // We cannot get the property value.
                return null;
            }

            propertyValue = ((EntityData)parentPropertyValue).getProperty( currSegmentName );
        }

        return propertyValue;
    }

    /**
     * With no callback, a veto by a listener leaves the data unchanged and the caller gets no
     * signal.
     */
    public void setPropertyValue(
        String propertyName,
        Object value )
    {
        setPropertyValue(
            propertyName,
            value,
            null );
    }

    /**
     * Only paths under "request" can be written; any other root, or a request type that is absent,
     * a collection or a primitive, returns silently. Edits are made on a working copy of the
     * entities along the path and stored through setRequestData only after no listener has vetoed,
     * so a veto leaves the stored data as it was. The callback gets onFailure with code 0 on a
     * veto and onSuccess after the change event.
     */
    public void setPropertyValue(
        String propertyName,
        Object value,
        DataRequestCallback callback )
    {
        // Logged before any validation, so calls that are later ignored still appear in the log.
        ClientLogManager.info( "About to set property '" + propertyName + "' to value " + ( ( value == null ) ? "null" : value.toString() ) );

        // A null name returns before any event is fired or callback is called.
        if ( null == propertyName )
        {
            return;
        }

        // Split the property name into segments, and work our way down the
        // entity data objects until we reach the final property segment.
        // The first segment must be "request" since external objects are not allowed to change the state of
        // "response". External objects can only do so through invoke actions.
        final String[] escapedNameSegments = propertyName.split( "\\." );
        final int segmentCount = escapedNameSegments.length;
        if ( segmentCount < 1 )
        {
            return;
        }

        // Process the top level property's name and validate it.
        String topSegmentName = SDataUtilities.unescapeSegmentName( escapedNameSegments[ 0 ] );
        if ( null == topSegmentName ||
            topSegmentName.isEmpty() )
        {
            return;
        }

        // The only supported top-level property is "request".
        if ( !topSegmentName.equals( "request" ) )
        {
            return;
        }

        // Get the top level request type information and validate it.
        TypeInfo requestTypeInfo = this.serviceOperationTypedData.getRequestTypeInfo();
        if ( null == requestTypeInfo ||
            requestTypeInfo.isCollection() ||
            requestTypeInfo.isPrimitive() )
        {
            // The service operation doesn't have request data, or it isn't an entity data.
            // Both unsupported scenarios.
            return;
        }

        // Check if there is only one segment. If so, we are just attempting to set the entire "request" value.
        if ( 1 == segmentCount )
        {
            // Do basic validation.
            if ( value instanceof EntityData ||
                value == null )
            {
            }
            else
            {
                throw new IllegalArgumentException( "The 'request' property's value must be an entity data object." );
            }

            // Do the before-change veto event here since we want users of this generic method to only 
            // need to implement one method to get hooked into all property change events.
            // By doing it here, we don't even have to fire the event for the children.
            Collection<PropertyChangingInfo> changingProperties = new ArrayList<PropertyChangingInfo>();
            // The old value is read from the stored data before anything changes, so listeners see
            // the current and the proposed value.
            PropertyChangingInfo propertyChangingInfo =
                    new PropertyChangingInfo(
                            propertyName,
                            getPropertyValue( propertyName ),
                            value );

            changingProperties.add( propertyChangingInfo );
            // firePropertyChanging stops at the first listener that cancels, so later listeners
            // are not asked.
            BindableDataChangingEvent propertyChangingEvent = firePropertyChanging( changingProperties );
            if ( propertyChangingEvent.isOperationCanceled() )
            {
                if ( null != callback )
                {
                    DataRequestEvent requestEvent = new DataRequestEvent(
                            this,
                            propertyChangingEvent.getCancelReasons() );

                    // Failure code 0 marks a listener veto; the event carries the cancel reasons
                    // collected on the changing event.
                    callback.onFailure(
                            requestEvent,
                            0 );
                }

                return;
            }

            // Null clears the stored request data.
            if ( null == value )
            {
                this.serviceOperationTypedData.setRequestData( null );
            }

            // In this branch the argument itself is stored; a proposed value changed by a listener
            // is not read back as it is in the nested-path branch.
            if ( value instanceof EntityData )
            {
                this.serviceOperationTypedData.setRequestData( new DefaultEntityData( (EntityData)value ) );
            }

            // The changed event names only the path that was set, here just "request", not the
            // properties beneath it.
            Collection<String> changedProperties = createChangedProperties( propertyName );
            firePropertyChanged( changedProperties );

            if ( null != callback )
            {
                DataRequestEvent requestEvent = new DataRequestEvent( this );
                callback.onSuccess( requestEvent );
            }

            return;
        }

        // Get the existing top-level object in the chain.
        MutableEntityData existingRequestData = this.serviceOperationTypedData.getRequestData();

        // Merge the 'request' data into the existing data via deep copy.
        // We only ever want to deep copy the ones in the chain specified by the 
        // property name parameter.
        MutableEntityData workingRequestData = 
            ( null != existingRequestData ) ? 
                new DefaultEntityData( existingRequestData ) :
                createEmptyRequestEntityData();

        // Process the intermediate properties.
        // The intermediate properties start at the next property and end before the last property.
        // We need to navigate to the last entity data object in the chain in order to modify it.
        // The rule is that if it's a CollectionData or a primitive type, then we cannot set the property's value.
        MutableEntityData parentEntityData = workingRequestData;
        TypeInfo parentTypeInfo = requestTypeInfo;
        final int lastSegmentIdx = segmentCount - 1;
        for ( int i = 1 ; i < lastSegmentIdx ; ++i )
        {
            String currSegmentName = SDataUtilities.unescapeSegmentName( escapedNameSegments[ i ] );
            if ( null == currSegmentName ||
                currSegmentName.isEmpty() )
            {
                // We have a path segment that is empty.
                return;
            }

            // Each middle segment must be declared in the parent's type as an entity type; an
            // undeclared name or a collection or primitive type ends the call without any change.
            TypeInfo segmentTypeInfo = parentTypeInfo.getPropertyType( currSegmentName );
            if ( null == segmentTypeInfo ||
                segmentTypeInfo.isPrimitive() ||
                segmentTypeInfo.isCollection() )
            {
                // The property doesn't exist, or it isn't an entity data.
                return;
            }

            // Deep copy the existing segment value, or create an empty one.
            Object existingSegmentValue = parentEntityData.getProperty( currSegmentName );
            // An absent or non-entity current value is replaced by an empty entity namespaced with
            // the segment name, so setting "request.a.b" works even when a has never been set.
            MutableEntityData workingSegmentValue =
                ( existingSegmentValue instanceof EntityData ) ?
                    new DefaultEntityData( (EntityData)existingSegmentValue ) :
                    createEmptyEntityData( currSegmentName );

            // Links the copy into its copied parent, so the chain from workingRequestData reaches
            // the entity that will receive the value.
            parentEntityData.setProperty( currSegmentName, workingSegmentValue );
            parentTypeInfo = segmentTypeInfo;
            parentEntityData = workingSegmentValue;
        }

        final String lastSegmentName = SDataUtilities.unescapeSegmentName( escapedNameSegments[ lastSegmentIdx ] );
        if ( null == lastSegmentName ||
            lastSegmentName.isEmpty() )
        {
            // The last segment name was empty.
            return;
        }

        // The last segment may be of any declared type; only its existence is required here, and
        // the value check follows.
        TypeInfo lastSegmentTypeInfo = parentTypeInfo.getPropertyType( lastSegmentName );
        if ( null == lastSegmentTypeInfo )
        {
            // The property didn't exist.
            return;
        }

        // Check that the new value can be put into the property.
        SDataUtilities.verifyPropertyValue(
                propertyName,
                value,
                lastSegmentTypeInfo );

        // Do the before-change veto event here since we want users of this generic method to only 
        // need to implement one method to get hooked into all property change events.
        // By doing it here, we don't even have to fire the event for the children.
        Collection<PropertyChangingInfo> changingProperties = new ArrayList<PropertyChangingInfo>();
        // The old value comes from the stored request data, not from the working copy built above.
        PropertyChangingInfo propertyChangingInfo =
                new PropertyChangingInfo(
                        propertyName,
                        getPropertyValue( propertyName ),
                        value );

        changingProperties.add( propertyChangingInfo );
        BindableDataChangingEvent propertyChangingEvent = firePropertyChanging( changingProperties );
        if ( propertyChangingEvent.isOperationCanceled() )
        {
            if ( null != callback )
            {
                DataRequestEvent requestEvent = new DataRequestEvent(
                        this,
                        propertyChangingEvent.getCancelReasons() );

                callback.onFailure(
                        requestEvent,
                        0 );
            }

            return;
        }

        // In case it was changed by a well-written event handler, get the 
        // new value out of the property changing event since an event handler may have made a final proposed value change.
        value = propertyChangingInfo.getProposedValue();

        // Set the value in the last object on the chain.
        parentEntityData.setProperty( lastSegmentName, value );

        // Set the request data in the service operation.
        this.serviceOperationTypedData.setRequestData( workingRequestData );
        Collection<String> changedProperties = createChangedProperties( propertyName );
        firePropertyChanged( changedProperties );

        if ( null != callback )
        {
            DataRequestEvent requestEvent = new DataRequestEvent( this );
            callback.onSuccess( requestEvent );
        }

        // Logged only on the nested-path branch; replacing the whole request returns earlier
        // without this line.
        ClientLogManager.info( "Successfully set property '" + propertyName + "' to value " + ( ( value == null ) ? "null" : value.toString() ) );
    }

    public TypeInfo getRequestTypeInfo()
    {
        return this.serviceOperationTypedData.getRequestTypeInfo();
    }

    public TypeInfo getResponseTypeInfo()
    {
        return this.serviceOperationTypedData.getResponseTypeInfo();
    }

    /**
     * Shows the default progress handler and prefers asynchronous mode.
     */
    public void invoke(
        ServiceOperationCallback callback )
    {
        invoke(
            ProgressType.DEFAULT_PROGRESS,
            ServiceInvocationPreferredMode.ASYNC,
            callback );
    }

    public void invoke(
        ProgressType progressType,
        ServiceOperationCallback callback )
    {
        invoke(
            progressType,
            ServiceInvocationPreferredMode.ASYNC,
            callback );
    }

    public void invoke(
        ServiceInvocationPreferredMode preferredMode,
        ServiceOperationCallback callback)
    {
        invoke( ProgressType.DEFAULT_PROGRESS, preferredMode, callback );
    }

    /**
     * The given listener, which may be null, receives progress events without any ProgressType
     * mapping.
     */
    public void invoke(
        SwtProgressListener progressListener,
        ServiceOperationCallback callback )
    {
        invoke(
            ServiceInvocationPreferredMode.ASYNC,
            progressListener,
            callback );
    }

    /**
     * Maps the progress type to a listener: DEFAULT_PROGRESS gives a DefaultProgressHandler
     * labelled with resourceKindName, DEFAULT_PROGRESS_CANCEL gives the same handler with its
     * extra flag set, and NONE gives no listener. Any other value throws IllegalArgumentException
     * before a request is built.
     */
    public void invoke(
        ProgressType progressType,
        ServiceInvocationPreferredMode preferredMode,
        ServiceOperationCallback callback )
    {
        SwtProgressListener progressListener = null;
        switch ( ProgressType.fromValue( progressType.getValue() ) )
        {
            case DEFAULT_PROGRESS:
                progressListener = new DefaultProgressHandler( this.resourceKindName );
                break;

            case DEFAULT_PROGRESS_CANCEL:
                progressListener = new DefaultProgressHandler( this.resourceKindName, true );
                break;

            case NONE:
                progressListener = null;
                break;

            default:
                // Undesired case.
                throw new IllegalArgumentException( "Invalid progress type value: '" + progressType + "'" );
        }

        invoke(
            preferredMode,
            progressListener,
            callback);
    }

    /**
     * A null preferred mode becomes ASYNC. The three values go into a parameter map for the
     * factory's INVOKE creator, and execute() passes null parameters, so the action runs with the
     * values captured when it was created. Whether the call is actually asynchronous still depends
     * on the operation's supported mode.
     */
    public void invoke(
        ServiceInvocationPreferredMode preferredMode,
        SwtProgressListener progressListener,
        ServiceOperationCallback callback )
    {
        ServiceInvocationPreferredMode safePreferredMode = 
            ( null != preferredMode ) ? 
                preferredMode : ServiceInvocationPreferredMode.ASYNC;

        // Build up the parameters.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put( PARAM_CALLBACK, callback );
        params.put( PARAM_PREFERRED_INVOCATION_MODE, safePreferredMode );
        params.put( PARAM_PROGRESS_LISTENER, progressListener );

        // Get the action and execute it.
        SwtAction action = this.actionFactory.getAction(
                null,
                "INVOKE",
                params );

        action.execute();
    }

    /**
     * Runs a GET_DEFAULTS action, which fetches the operation's template and stores its "request"
     * part as the new request data; a null callback falls back to the default callback.
     */
    public void getDefaults(
        ServiceOperationCallback callback )
    {
        // Build up the parameters.
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put( PARAM_CALLBACK, callback );

        // Get the action and execute it.
        SwtAction action = this.actionFactory.getAction(
            null,
            "GET_DEFAULTS",
            params );
        
        action.execute();

    }

    /**
     * Sends a DELETE to the tracking URL; the URL to pass is the one carried by the
     * SwtProgressEvent given to the progress listener during an asynchronous invocation. A null
     * URL becomes an empty string through getTrackingURL. Unlike invoke, this action is never
     * queued.
     */
    @Override
    public void cancel(
        ServiceOperationCallback callback,
        String trackingURL )
    {
        // Build up the parameters.
        LinkedHashMap< String, Object > params = new LinkedHashMap< String, Object >();
        params.put( PARAM_CALLBACK, callback );
        params.put( PARAM_TRACKING_URL, trackingURL );

        // Get the action and execute it.
        SwtAction action = this.actionFactory.getAction(
            null,
            "CANCEL",
            params );

        action.execute();
    }

    /**
     * Reads the "sme:invocationMode" attribute from the metadata. A null metadata object, a
     * missing attribute or a value of any other type yields SYNC, so operations without the
     * attribute are invoked synchronously whatever the caller prefers.
     */
    private static ServiceInvocationSupportedMode getSupportedMode(
        DataProviderMetaData metaData )
    {
        if ( null == metaData )
        {
            // Default.
            return ServiceInvocationSupportedMode.SYNC;
        }

        Object attribValue = metaData.getAttributeValue( "sme:invocationMode" );
        if ( null == attribValue ||
            !( attribValue instanceof ServiceInvocationSupportedMode ) )
        {
            // Default.
            return ServiceInvocationSupportedMode.SYNC;
        }

        return (ServiceInvocationSupportedMode)attribValue;
    }

    private static MutableEntityData createEmptyRequestEntityData()
    {
        return createEmptyEntityData( "request" );
    }

    /**
     * The namespace is set only when it is non-empty; otherwise the entity keeps whatever default
     * namespace DefaultEntityData has.
     */
    private static MutableEntityData createEmptyEntityData(
        String namespace )
    {
        DefaultEntityData emptyEntityData = new DefaultEntityData();
        if ( null != namespace &&
            !namespace.isEmpty() )
        {
            emptyEntityData.setNamespace( namespace );
        }
        
        return emptyEntityData;
    }
    
    /**
     * Any Throwable from the transformer, not only checked exceptions, is turned into a
     * ParseException built from the payload text, so callers handle a single failure type.
     */
    private ResourceStateRepresentationModel parseSDataPayload(
        String sdataPayload )
        throws
            ParseException
    {
        String resourceXML = sdataPayload;
        ResourceStateRepresentationModel model = null;
        try
        {
            model = this.dataTransformer.parse( resourceXML );
        }
        catch ( Throwable exc )
        {
            throw new ParseException( sdataPayload );
        }

        return model;
    }
    
    /**
     * Never returns null: a null response, a null payload or a payload that fails to parse as
     * diagnoses all give an empty list, so callers fall back to the default failure diagnosis.
     */
    private List<SDataDiagnosis> getResponseDiagnoses(
        SwtHttpResponse response )
    {
        if ( null == response )
        {
            ClientLogManager.warning( "Response object was null so no SData diagnoses were available." );
            return new ArrayList<SDataDiagnosis>();
        }

        String responsePayloadXML = response.getPayload();
        if ( null == responsePayloadXML )
        {
            ClientLogManager.warning( "Response object had a null payload so no SData diagnoses were available." );
            return new ArrayList<SDataDiagnosis>();
        }

        try
        {
            DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();
            List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse( responsePayloadXML );
            return filterDiagnosis( diagnoses );
        }
        catch ( Exception e )
        {
            return new ArrayList<SDataDiagnosis>();
        }
    }

    /**
     * A hook for subclasses; here the list is returned as is. It filters both the diagnoses of
     * failed responses and those attached to a successful invoke.
     */
    protected List<SDataDiagnosis> filterDiagnosis(
        List<SDataDiagnosis> diagnoses )
    {
        return  diagnoses;
    }

    /**
     * One event object is shared by all listeners in registration order, so a later listener sees
     * cancellations and proposed-value changes made by earlier ones. Notification stops at the
     * first cancellation.
     */
    private BindableDataChangingEvent firePropertyChanging(
        Collection<PropertyChangingInfo> changingProperties )
    {
        BindableDataChangingEvent propertyChangingEvent = new BindableDataChangingEvent( this, changingProperties );
        for ( BindableDataListener listener : this.bindableDataListeners )
        {
            listener.propertyChanging( propertyChangingEvent );
            if ( propertyChangingEvent.isOperationCanceled() )
            {
                // Stop notifying the remaining listeners.
                break;
            }
        }

        return propertyChangingEvent;
    }

    /**
     * Exceptions from listeners are not caught here; the response handlers wrap this call and log,
     * while setPropertyValue lets them reach its caller.
     */
    private void firePropertyChanged(
        Collection<String> changedProperties )
    {
        BindableDataEvent propertyChangedEvent = new BindableDataEvent( this, changedProperties );
        for ( BindableDataListener listener : this.bindableDataListeners )
        {
            listener.propertyChanged( propertyChangedEvent );
        }
    }

    private Collection<String> createChangedProperties(
        String propertyName )
    {
        Collection<String> changedProperties = new ArrayList<String>();
        changedProperties.add( propertyName );

        return changedProperties;
    }

    /**
     * Any outstanding invoke, get-defaults or cancel request counts as executing.
     */
    private boolean isExecutingAction()
    {
        return !this.onWireActions.isEmpty();
    }

    /**
     * The collection is a set, so placing the same action twice keeps one entry and a single
     * removal clears it.
     */
    private void placeActionOnWire(
        AbstractServiceOperationAction action )
    {
        if ( null == action )
        {
            ClientLogManager.warning( "Ignored attempt to place a null action 'on the wire' for the service operation object." );
            return;
        }

        try
        {
            this.onWireActions.add( action );
        }
        catch( Exception e )
        {
            // Try to log an exception, but don't let 
            // the logging mechanism cause us to break.
            ClientLogManager.warning(
                "Failed to place an action 'on the wire' for the service operation object. Reason: "
                    + ClientMiscUtils.getSafeExceptionMessage( e ),
                null,
                e );
        }
    }

    private void removeActionFromOnWire(
        AbstractServiceOperationAction action )
    {
        if ( null == action )
        {
            ClientLogManager.warning( "Ignored attempt to remove a null action from being 'on the wire' for the service operation object." );
            return;
        }

        try
        {
            this.onWireActions.remove( action );
        }
        catch( Exception e )
        {
            // Try to log an exception, but don't let 
            // the logging mechanism cause us to break.
            ClientLogManager.warning(
                "Failed to remove an action from being 'on the wire' for the service operation object. Reason: "
                    + ClientMiscUtils.getSafeExceptionMessage( e ),
                null,
                e );
        }
    }

    private void deferAction(
        AbstractServiceOperationAction action )
    {
        if ( null == action )
        {
            ClientLogManager.warning( "Ignored attempt to defer a null action for the service operation object." );
            return;
        }

        try
        {
            this.deferredActions.add( action );
        }
        catch( Exception e )
        {
            // Try to log an exception, but don't let 
            // the logging mechanism cause us to break.
            ClientLogManager.warning(
                "Failed to defer an action for the service operation object. Reason: "
                    + ClientMiscUtils.getSafeExceptionMessage( e ),
                null,
                e );
        }
    }

    /**
     * Starts only the oldest queued action; the rest wait until that action's handler calls this
     * again. The action runs through execute(), so it uses the parameters captured at creation. If
     * it still finds the operation busy, it queues itself again at the end.
     */
    private void executeNextDeferredAction()
    {
        if ( this.deferredActions.isEmpty() )
        {
            return;
        }

        try
        {
            SwtAction deferredAction = this.deferredActions.remove( FIRST_DEFERRED_ACTION );
            deferredAction.execute();
        }
        catch( Exception e )
        {
            // Try to log an exception, but don't let 
            // the logging mechanism cause us to break.
            ClientLogManager.warning(
                "Failed to execute a deferred action for the service operation object. Reason: "
                    + ClientMiscUtils.getSafeExceptionMessage( e ),
                null,
                e );
        }
    }

    private boolean isProcessingCallbacks()
    {
        return this.processingCallbacks;
    }

    /**
     * The flag is a plain boolean, not a counter; endCallbacks clears it no matter who set it,
     * which is why the notifier methods only clear it when they were the ones that set it.
     */
    private void startCallbacks()
    {
        this.processingCallbacks = true;
    }

    private void endCallbacks()
    {
        this.processingCallbacks = false;
    }

    /**
     * Holds the declared types of the operation's "request" and "response" properties together
     * with the current request data and the latest response data. The setters ignore calls when
     * the matching type is absent, so an operation without a response type never stores response
     * data.
     */
    private static class ServiceOperationTypedData
    {
        private final String namespace;
        private final TypeInfo requestTypeInfo;
        private final TypeInfo responseTypeInfo;
        private MutableEntityData requestData;
        private EntityData latestResponseData;
        
        public ServiceOperationTypedData( 
            String namespace,
            TypeInfo typeInfo )
        {
            this.namespace = ( null != namespace ) ? namespace : "";
            // Both types are looked up by these fixed property names on the operation's type info.
            this.requestTypeInfo = ( null != typeInfo ) ? typeInfo.getPropertyType( "request" ) : null;
            this.responseTypeInfo = ( null != typeInfo ) ? typeInfo.getPropertyType( "response" ) : null;
            this.requestData = null;
            this.latestResponseData = null;
        }
        
        public String getNamespace()
        {
            return this.namespace;
        }
        
        public TypeInfo getRequestTypeInfo()
        {
            return this.requestTypeInfo;
        }
        
        public TypeInfo getResponseTypeInfo()
        {
            return this.responseTypeInfo;
        }

        public MutableEntityData getRequestData()
        {
            return this.requestData;
        }
        
        public void setRequestData(
            MutableEntityData requestData )
        {
            if ( null == this.requestTypeInfo )
            {
                // Ignore the call because we have no 'request' type information.
                return;
            }
            
            this.requestData = requestData;
        }
        
        public EntityData getLatestResponseData()
        {
            return this.latestResponseData;
        }
        
        public void setLatestResponseData(
            EntityData responseData )
        {
            if ( null == this.responseTypeInfo )
            {
                // Ignore the call because we have no 'response' type information.
                return;
            }
            
            this.latestResponseData = responseData;
        }
    }
    
    /**
     * Exposes only the read methods of EntityData over a DefaultEntityData built from the source
     * when constructed, with no setters. It is the type of every request snapshot sent with an
     * invocation and of the stored response data.
     */
    private static class ImmutableEntityData
    implements
        EntityData
    {
        private final EntityData immutableEntityData;

        public ImmutableEntityData(
            EntityData srcEntityData )
        {
            this.immutableEntityData = new DefaultEntityData( srcEntityData );
        }

        public String getNamespace()
        {
            return this.immutableEntityData.getNamespace();
        }

        public Object getProperty(
            String propertyName )
        {
            return this.immutableEntityData.getProperty( propertyName );
        }

        public LinkedHashSet<String> getPropertyNames()
        {
            return this.immutableEntityData.getPropertyNames();
        }

        public Object getKey()
        {
            return this.immutableEntityData.getKey();
        }

        public String getUrl()
        {
            return this.immutableEntityData.getUrl();
        }
    }
    
    /**
     * The fallback callback: success is logged and the event's diagnoses are passed to
     * addDiagnosesToErrorStack from the base class; failure handling is left to the base class.
     */
    private static class DefaultServiceOperationCallback
    extends
        AbstractServiceOperationCallback
    {
        public DefaultServiceOperationCallback(
            SwtErrorStack errorStack )
        {
            super( errorStack );
        }
        
        public void onSuccess( ServiceOperationEvent event )
        {
            ClientLogManager.info( "Service operation's invocation finished successfully." );
            addDiagnosesToErrorStack( event );
        }
    }
    
    /**
     * Base for the three actions. As an inner class it reads and changes the outer operation's
     * queues and flags. A null callback is replaced by the default callback, and execute()
     * delegates to execute(null), which makes each action use the values captured at creation.
     */
    private abstract class AbstractServiceOperationAction
    implements
        SwtAction
    {
        private final SwtProgressListener progressListener;
        private final ServiceOperationCallback callback;
        private final List<SwtActionListener> listeners;

        public AbstractServiceOperationAction(
            ServiceOperationCallback callback )
        {
            this(
                null,
                callback );
        }

        public AbstractServiceOperationAction(
            SwtProgressListener progressListener,
            ServiceOperationCallback callback )
        {
            this.progressListener = progressListener;
            this.callback = ( null != callback ) ? callback : DefaultServiceOperation.this.defaultCallback;
            this.listeners = new ArrayList<SwtActionListener>();
        }

        public void addActionListener(
            SwtActionListener listener )
        {
            this.listeners.add( listener );
        }

        public void removeActionListener(
            SwtActionListener listener )
        {
            this.listeners.remove( listener );
        }

        /**
         * Listener exceptions are not caught here; the handlers wrap this call and log.
         */
        protected void fireActionComplete(
            SwtActionEvent evt )
        {
            for ( SwtActionListener listener : this.listeners )
            {
                 listener.actionComplete( evt );
            }
        }

        protected SwtProgressListener getProgressListener()
        {
            return this.progressListener;
        }

        protected ServiceOperationCallback getCallback()
        {
            return this.callback;
        }

        public void execute()
        {
            execute( /* default action params */ null );
        }
    }
    
    /**
     * A null map or a missing entry gives the default callback; an entry of any other type throws
     * IllegalArgumentException, which reaches the caller of invoke, getDefaults or cancel.
     */
    private ServiceOperationCallback getCallbackParam(
        Map<String, Object> params )
    {
        if( null == params )
        {
            return this.defaultCallback;
        }

        Object temp = params.get( PARAM_CALLBACK );
        if ( null == temp )
        {
            return this.defaultCallback;
        }
        else if ( !( temp instanceof ServiceOperationCallback ) )
        {
            throw new IllegalArgumentException( "The parameter " +
                PARAM_CALLBACK +
                " must be of type " +
                ServiceOperationCallback.class.getName() );
        }

        ServiceOperationCallback callback = (ServiceOperationCallback)temp;
        return callback;
    }
    
    /**
     * A missing entry or one of the wrong type gives ASYNC. The callers in this class always pass
     * a map built by invoke or a non-null execute parameter map.
     */
    private ServiceInvocationPreferredMode getPreferredModeParam(
        Map<String, Object> params )
    {
        Object paramValue = params.get( PARAM_PREFERRED_INVOCATION_MODE );
        if( null == paramValue ||
            !( paramValue instanceof ServiceInvocationPreferredMode ) )
        {
            return ServiceInvocationPreferredMode.ASYNC;
        }

        return (ServiceInvocationPreferredMode)paramValue;
    }
    
    /**
     * A missing entry gives null, meaning no progress events; an entry of another type makes the
     * cast throw ClassCastException.
     */
    private SwtProgressListener getProgressListenerParam(
        Map<String, Object> params )
    {
        Object paramValue = params.get( PARAM_PROGRESS_LISTENER );

        return (SwtProgressListener)paramValue;
    }
    
    /**
     * A missing entry gives an empty string; a non-String value throws IllegalArgumentException.
     */
    private String getTrackingURL(
        Map<String, Object> params )
    {
        Object paramValue = params.get( PARAM_TRACKING_URL );
        
        if( null == paramValue )
        {
            return "";
        }

        if ( !( paramValue instanceof String ) )
        {
            throw new IllegalArgumentException( "The parameter " +
                PARAM_TRACKING_URL +
                " must be of type " +
                String.class.getName() );
        }

        return (String)paramValue;    
    }
    
    /**
     * Maps the action type names "INVOKE", "GET_DEFAULTS" and "CANCEL" to their creators. An
     * unknown name gives null, so the public methods that call execute on the result depend on
     * these three names staying registered.
     */
    private class ServiceOperationActionFactory
    implements
        SwtActionFactory
    {

        private Map<String, ActionCreator> actionCreators = new HashMap<String, ActionCreator>();

        public ServiceOperationActionFactory()
        {
            actionCreators.put( "INVOKE", new InvokeActionCreator() );
            actionCreators.put( "GET_DEFAULTS", new GetDefaultsActionCreator() );
            actionCreators.put( "CANCEL", new CancelActionCreator() );
        }

        public String getDebugName()
        {
            return "Service Operation Action Factory (lower level factory)";
        }

        /**
         * The instance context is ignored; only the type name and parameters select and configure
         * the action.
         */
        public SwtAction getAction(
            InstanceContext context, // unused
            String actionType,
            LinkedHashMap<String, Object> params )
        {
            ActionCreator actionCreator = this.actionCreators.get( actionType );
            if ( actionCreator == null )
            {
                return null;
            }

            return actionCreator.createAction( params );
        }

        public Collection<String> getActionTypes()
        {
            // Returns the map's live key set view rather than a separate collection.
            return this.actionCreators.keySet();
        }
    }

    private interface ActionCreator
    {
        SwtAction createAction(
            LinkedHashMap<String, Object> params );
    }

    /**
     * Reads the mode, listener and callback out of the parameter map with the shared helpers, so
     * the defaults (ASYNC, no listener, default callback) apply to missing entries.
     */
    private class InvokeActionCreator
    implements
        ActionCreator
    {

        @Override
        public SwtAction createAction(
            LinkedHashMap<String, Object> params )
        {
            ServiceInvocationPreferredMode preferredMode = 
                getPreferredModeParam( params );

            SwtProgressListener progressListener = 
                getProgressListenerParam( params );

            ServiceOperationCallback callback = 
                getCallbackParam( params );

            return new InvokeAction(
                preferredMode,
                progressListener,
                callback );
        }


    }
    
    /**
     * Posts the current request data to the invocation URL and picks a synchronous or asynchronous
     * response handler. It is queued when the operation is busy.
     */
    private class InvokeAction
    extends
        AbstractServiceOperationAction
    {
        private final ServiceInvocationPreferredMode preferredMode;

        public InvokeAction(
            ServiceInvocationPreferredMode preferredMode,
            SwtProgressListener progressListener,
            ServiceOperationCallback callback )
        {
            super(
                progressListener, 
                callback );

            this.preferredMode = ( null != preferredMode ) ? preferredMode : ServiceInvocationPreferredMode.ASYNC;
        }

        /**
         * Busy means some request is outstanding or callbacks are running, and in that case the
         * action queues itself. Non-null parameters replace all three captured values at once, so
         * a map that lacks an entry gives ASYNC, no listener or the default callback for it rather
         * than the value given at creation.
         */
        public void execute(
            LinkedHashMap<String, Object> params )
        {
            if ( isExecutingAction()  ||
                // Ensure that we don't try to run the next deferred action
                // while we're processing callbacks.
                isProcessingCallbacks() )
            {
                deferAction( this );
                return;
            }
            
            // Get the final set of params.
            ServiceInvocationPreferredMode exPreferredMode = this.preferredMode;
            SwtProgressListener exProgressListener = getProgressListener();
            ServiceOperationCallback exCallback = getCallback();
            
            if ( params != null )
            {
                exPreferredMode = getPreferredModeParam( params );
                exProgressListener = getProgressListenerParam( params );
                exCallback = getCallbackParam( params );
            }
            
            //
            // Determine the invocation URL.
            boolean useAsyncMode = canUseAsyncMode( exPreferredMode );
            String syncInvocationURLUsedForID = "";
            String fullInvocationURL = "";

            try
            {
                // The sync key is built from the invocation URL alone; an async call adds a fresh
                // UUID, so each asynchronous invocation posts to its own URL while the payload ID
                // stays the sync key. If key creation throws, both fall back to empty and the
                // request is built with an empty URL.
                URLKey syncInvocationURLKey = URLKey.createKeyForSDataService( DefaultServiceOperation.this.invocationURL );
                syncInvocationURLUsedForID = syncInvocationURLKey.toString();

                if ( useAsyncMode )
                {
                    URLKey asyncInvocationURLKey = URLKey.createKeyForSDataService( DefaultServiceOperation.this.invocationURL, UUID.uuid() );
                    fullInvocationURL = asyncInvocationURLKey.toString();
                }
                else
                {
                    fullInvocationURL = syncInvocationURLUsedForID;
                }
            }
            catch ( Exception e )
            {
                // Fall back to empty URLs.
                syncInvocationURLUsedForID = "";
                fullInvocationURL = "";
            }

            ClientLogManager.info( "About to invoke the following service URL: '" + fullInvocationURL + "'." );
            
            //
            // Build the request.
            SDataRequestBuilder requestBuilder = new SDataRequestBuilder(
                SDataRequestBuilder.POST,
                application,
                fullInvocationURL );

            ImmutableEntityData immutableRequestData = null;
            // A payload is attached only when the operation declares a request type and request
            // data exists; otherwise the POST goes out without a payload set here.
            TypeInfo requestTypeInfo = serviceOperationTypedData.getRequestTypeInfo();
            if ( null != requestTypeInfo )
            {
                EntityData srcRequestData = serviceOperationTypedData.getRequestData();
                // The snapshot is built at send time and shared with the handler, so the callback
                // event reports the request data as it was when the invocation was sent.
                immutableRequestData = ( null != srcRequestData ) ? new ImmutableEntityData( srcRequestData ) : null;
                if ( null != immutableRequestData )
                {
                    // The request has data, so we need to get it into the SData payload.
                    requestBuilder.setTransformer( typeInfo.getTransformer() );
                    // The request XML uses the synch invocation URL as its ID; async invocations
                    // post to a URL that carries an additional unique ID.
                    requestBuilder.setPayload( createRequestRSRM( immutableRequestData, syncInvocationURLUsedForID ) );
                }
            }

            //
            // Send the request.
            SwtHttpResponseHandler responseHandler = 
                useAsyncMode ?
                    new InvokeActionAsyncModeHandler(
                        this,
                        immutableRequestData,
                        exProgressListener,
                        exCallback ) :
                    new InvokeActionSyncModeHandler(
                        this,
                        immutableRequestData,
                        exCallback );

            // The action is marked on the wire before the request is dispatched, so its handler's
            // removal always finds it and actions started meanwhile are queued.
            placeActionOnWire( this );
            sendRequest( requestBuilder, responseHandler );
        }

        /**
         * ASYNC support forces asynchronous mode whatever the preference, SYNC_OR_ASYNC follows
         * the preference, and SYNC or any other value forces synchronous mode. For example, an
         * operation without the "sme:invocationMode" attribute is SYNC, so a caller preferring
         * ASYNC is still invoked synchronously.
         */
        private boolean canUseAsyncMode(
            ServiceInvocationPreferredMode exPreferredMode )
        {
            switch ( supportedMode )
            {
                case ASYNC:
                    // Only asynchronous mode is supported.
                    return true;

                case SYNC_OR_ASYNC:
                    return ServiceInvocationPreferredMode.ASYNC == exPreferredMode;

                default:
                    // Default to synchronous mode.
                    return false;
            }
        }

        /**
         * Wraps the request snapshot as the "request" property of an entity namespaced with
         * resourceKindName and places it in a resource entry whose ID is the sync invocation key,
         * whichever URL the request is posted to.
         */
        private ResourceStateRepresentationModel createRequestRSRM(
            ImmutableEntityData immutableRequestData,
            String syncInvocationURLUsedForID )
        {
            // Create a service operation entity data object.
            DefaultEntityData serviceOperationEntityData = new DefaultEntityData();
            serviceOperationEntityData.setNamespace( serviceOperationTypedData.getNamespace() );
            // Add the request to the service operation entity data object.
            serviceOperationEntityData.setProperty(
                "request",
                immutableRequestData );

            // Create an entry to represent the service operation entity data object.
            DefaultResourceEntity requestEntity = new DefaultResourceEntity();
            // The entry's ID is the synch invocation URL.
            requestEntity.setID( syncInvocationURLUsedForID );
            requestEntity.setEntityData( serviceOperationEntityData );

            return requestEntity;
        }
    }
    
    /**
     * Response handling shared by the synchronous and asynchronous invoke paths. It turns a
     * results payload into new response data, notifies the callback, property listeners and action
     * listeners, and builds failure messages. A null callback falls back to the default callback.
     */
    private abstract class AbstractInvokeActionHandler
    implements
        SwtHttpResponseHandler
    {
        private final InvokeAction action;
        private final ImmutableEntityData immutableRequestData;
        private final ServiceOperationCallback callback;

        public AbstractInvokeActionHandler(
            InvokeAction action,
            ImmutableEntityData immutableRequestData,
            ServiceOperationCallback callback )
        {
            this.action = action;
            this.immutableRequestData = immutableRequestData;
            this.callback = ( null != callback ) ? callback : DefaultServiceOperation.this.defaultCallback;
        }

        /**
         * The action leaves the wire before the callback runs, and the next queued action starts
         * only after it, so a queued action does not find the operation still busy.
         */
        public void onError(
            SwtHttpRequest request,
            Throwable exc )
        {
            removeActionFromOnWire( this.action );
            notifyCallbackOfException( request, exc );
            executeNextDeferredAction();
        }

        protected InvokeAction getAction()
        {
            return this.action;
        }

        protected ImmutableEntityData getImmutableRequestData()
        {
            return this.immutableRequestData;
        }

        protected ServiceOperationCallback getCallback()
        {
            return this.callback;
        }

        /**
         * A null payload throws NullPointerException, a model other than a resource entry throws
         * IllegalStateException, and a "response" value that is not an entity throws as well; the
         * callers catch these and report a failure. A missing "response" property stores null as
         * the latest response.
         */
        protected void processResultsPayload(
            String resultsXML )
        {
            if ( null == resultsXML )
            {
                throw new NullPointerException( "Response payload (for results) was null." );
            }

            ResourceStateRepresentationModel model = parseSDataPayload( resultsXML );
            // We're expecting this to be a resource entity. If we get anything else, we'll fail the response handling.
            if ( !( model instanceof ResourceEntity ) )
            {
                throw new IllegalStateException( "Got back a feed instead of an entry." );
            }

            ImmutableEntityData immutableResponseData = null;

            // Get the response data from the service operation entity data.
            EntityData serviceOperationEntityData = ((ResourceEntity)model).getEntityData();
            if ( null != serviceOperationEntityData )
            {
                Object srcResponseDataObj = serviceOperationEntityData.getProperty( "response" );
                if ( null != srcResponseDataObj )
                {
                    if ( !( srcResponseDataObj instanceof EntityData ) )
                    {
                        throw new IllegalStateException( "The entry's entity data object contained a 'response' value that was not an entity data object (for the response)." );
                    }

                    immutableResponseData = new ImmutableEntityData( (EntityData)srcResponseDataObj );
                }
            }

            // Place the response data in the service operation.
            serviceOperationTypedData.setLatestResponseData( immutableResponseData );

            // The flag stays set across all three notifications, so the nested notifier does not
            // clear it early and actions started by any of them are queued until
            // executeNextDeferredAction in the caller's finally block.
            startCallbacks();

            // Notify the listeners.
            notifyCallbackOfSuccess(
                immutableResponseData,
                new DefaultSDataDiagnosisList( filterDiagnosis( ( (ResourceEntity)model ).getDiagnosisList().getDiagnoses() ) ) );
            notifyPropertyChangeListenersOfResponseData( immutableResponseData );
            notifyActionListenersOfCompletion();
            endCallbacks();
        }

        /**
         * Only the call that set the callback flag clears it, so this works both alone and inside
         * processResultsPayload. An exception from the callback is logged and not rethrown, so the
         * later notifications still run.
         */
        protected void notifyCallbackOfSuccess(
            ImmutableEntityData immutableResponseData,
            SDataDiagnosisList diagnoses )
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                // The event contains the request and response data.
                this.callback.onSuccess(
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        this.immutableRequestData,
                        immutableResponseData,
                        diagnoses ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the success notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }

        /**
         * No diagnoses are passed, so the failure event carries a single default diagnosis built
         * from the message.
         */
        protected void notifyCallbackOfException(
            SwtHttpRequest request,
            Throwable exc )
        {
            notifyCallbackOfFailure(
                request,
                null,
                ClientMiscUtils.getSafeExceptionMessage( exc ) );
        }

        /**
         * Builds the reason from the status: for example 500 with text "Internal Server Error"
         * gives "Response came back with status code '500'. Response status message: 'Internal
         * Server Error'." Diagnoses are also parsed from the response body, and an empty result
         * falls back to the default diagnosis.
         */
        protected void notifyCallbackOfResponseStatusFailure(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            String errorMessage;
            if ( null == response )
            {
                errorMessage = "<null response object>";
            }
            else
            {
                int responseStatusCode = response.getStatusCode();
                errorMessage = "Response came back with status code '" + responseStatusCode + "'.";

                String responseStatusText = response.getStatusText();
                if ( null != responseStatusText &&
                    !responseStatusText.isEmpty() )
                {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
            }

            List<SDataDiagnosis> responseDiagnoses = getResponseDiagnoses( response );

            notifyCallbackOfFailure(
                request,
                responseDiagnoses,
                errorMessage );
        }

        /**
         * Builds a message such as "Request failed. Request URL: 'u'. Reason: r", using
         * placeholders for a missing request, URL or reason. The server diagnoses are used when
         * there are any; otherwise one default diagnosis carries the message. The callback
         * receives the request snapshot, the diagnoses and a RuntimeException with the same
         * message.
         */
        private void notifyCallbackOfFailure(
            SwtHttpRequest request,
            List<SDataDiagnosis> diagnoses,
            String errorMessage )
        {
            String notificationMessage = "Request failed.";

            if ( null == request )
            {
                notificationMessage += " (Request object was null or unspecified.)";
            }
            else
            {
                String requestURL = request.getURL();
                if ( null == requestURL )
                {
                    notificationMessage += " (Request URL was null.)";
                }
                else
                {
                    notificationMessage += " Request URL: '" + requestURL + "'.";
                }
            }

            notificationMessage += " Reason: ";
            if ( null == errorMessage ||
                errorMessage.isEmpty() )
            {
                notificationMessage += "<unspecified error>";
            }
            else
            {
                notificationMessage += errorMessage;
            }

            DefaultSDataDiagnosisList defaultList;

            if( null == diagnoses || diagnoses.isEmpty() )
            {
                defaultList = new DefaultSDataDiagnosisList(
                    SDataUtilities.getDefaultRequestFailedDiagnosis( notificationMessage ) );
            }
            else
            {
                defaultList = new DefaultSDataDiagnosisList(	diagnoses );
            }

            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                this.callback.onFailure(
                    // The event contains the request data and the diagnoses.
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        this.immutableRequestData,
                        defaultList ),
                    new RuntimeException( notificationMessage ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the following failure notification: "
                        + notificationMessage,
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }

        /**
         * Fires a changed event only when at least one response path exists; listener exceptions
         * are logged so the remaining notifications still run.
         */
        private void notifyPropertyChangeListenersOfResponseData(
            ImmutableEntityData immutableResponseData )
        {
            try
            {
                Collection<String> changedProperties = getNamesOfChangedProperties( immutableResponseData );
    
                if ( !changedProperties.isEmpty() )
                {
                    // Notify the listeners.
                    DefaultServiceOperation.this.firePropertyChanged( changedProperties );
                }
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let 
                // the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "A 'property changed' listener failed to handle that notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
        }

        private void notifyActionListenersOfCompletion()
        {
            try
            {
                this.action.fireActionComplete( new SwtActionEvent( this.action, null ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let 
                // the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "An 'action complete' listener failed to handle that notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
        }

        /**
         * Lists every property present in the new response, whether or not its value differs from
         * before. For response {total: 3, addr: {city: "X"}} the result is "response",
         * "response.total", "response.addr", "response.addr.city". An empty or null response gives
         * an empty list, so no event fires.
         */
        private Collection<String> getNamesOfChangedProperties(
            ImmutableEntityData immutableResponseData )
        {
            List<String> allChangedPropertyNames = new ArrayList<String>();

            if ( null == immutableResponseData )
            {
                return allChangedPropertyNames;
            }

            // Get the names of all properties below "response"; "response" itself is added 
            // when any of them exist.
            List<String> changedDescendantPropertyNames = getChangedDescendantPropertyNames(
                "response",
                immutableResponseData );

            if ( !changedDescendantPropertyNames.isEmpty() )
            {
                // These properties have changed.
                allChangedPropertyNames.add( "response" );
                allChangedPropertyNames.addAll( changedDescendantPropertyNames );
            }

            return allChangedPropertyNames;
        }

        /**
         * Depth-first in the entity's property-name order: each name is added, then the names
         * beneath it when its value is an entity. Names are escaped so the paths can be split on
         * dots again by getPropertyValue.
         */
        private List<String> getChangedDescendantPropertyNames(
            String propertyName,
            EntityData propertyEntityData )
        {
            List<String> changedDescendantPropertyNames = new ArrayList<String>();

            // Get the names of the properties within the current property.
            LinkedHashSet<String> changedSubPropertySegmentNames = 
                propertyEntityData.getPropertyNames();

            if ( null == changedSubPropertySegmentNames ||
                changedSubPropertySegmentNames.isEmpty() )
            {
                // There are no nested properties within the current property.
                return changedDescendantPropertyNames;
            }

            for ( String unescapedSegmentName : changedSubPropertySegmentNames )
            {
                // The entity data object's keys are unescaped segment names, but property paths
                // require escaped segment names.
                if ( null == unescapedSegmentName ||
                    unescapedSegmentName.isEmpty() )
                {
                    continue;
                }

                String subPropertyName =
                    propertyName + "." + SDataUtilities.escapeSegmentName( unescapedSegmentName );

                // Add the property to the list.
                changedDescendantPropertyNames.add( subPropertyName );

                // If the current sub-property is an entity data object, recurse into it.
                Object subPropertyValue = propertyEntityData.getProperty( unescapedSegmentName );
                if ( null != subPropertyValue &&
                    subPropertyValue instanceof EntityData )
                {
                    changedDescendantPropertyNames.addAll(
                        // Recurse to get sub-property names.
                        getChangedDescendantPropertyNames(
                            subPropertyName,
                            (EntityData)subPropertyValue ) );
                }
            }

            return changedDescendantPropertyNames;
        }
    }
    
    /**
     * Handles the single response of a synchronous invocation.
     */
    private class InvokeActionSyncModeHandler
    extends
        AbstractInvokeActionHandler
    {
        public InvokeActionSyncModeHandler(
            InvokeAction action,
            ImmutableEntityData immutableRequestData,
            ServiceOperationCallback callback )
        {
            super(
                action, 
                immutableRequestData,
                callback );
        }

        /**
         * The action leaves the wire first. Any status other than 200 is reported as a failure
         * with diagnoses from the body. The finally block starts the next queued action on every
         * path, including the early return after a failure.
         */
        public void onResponseReceived(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            try
            {
                removeActionFromOnWire( this.getAction() );

                int responseStatusCode = response.getStatusCode();
                if ( 200 !=  responseStatusCode )
                {
                    // Something went wrong.
                    notifyCallbackOfResponseStatusFailure( request, response );
                    return;
                }

                processResultsPayload( response.getPayload() );
            }
            catch ( Exception e )
            {
                notifyCallbackOfException( request, e );
            }
            finally
            {
                executeNextDeferredAction();
            }
        }
    }
    
    /**
     * Handles every response of an asynchronous invocation: the first POST and each tracking GET.
     * A 202 response, or a 200 whose body parses as progress information, schedules another poll;
     * any other 200 is the result. Each poll gets a new handler that shares the action, request
     * snapshot, listener and callback.
     */
    private class InvokeActionAsyncModeHandler
    extends
        AbstractInvokeActionHandler
    {
        private static final String TIME_DISPLAY_SUFFIX = " second(s)";
        /**
         * Delay before each tracking poll; each timer fires once, and the next one is scheduled
         * only when that poll's progress response arrives.
         */
        private static final int POLLING_MILLIS = 500;
        private static final String LOCATION_HEADER = "Location";
        private final SwtProgressListener progressListener;

        public InvokeActionAsyncModeHandler(
            InvokeAction action,
            ImmutableEntityData immutableRequestData,
            SwtProgressListener progressListener,
            ServiceOperationCallback callback )
        {
            super( 
                action, 
                immutableRequestData,
                callback );

            this.progressListener = progressListener;
        }

        /**
         * For a tracking GET the request URL is the tracking URL, so the non-200/202 branch uses
         * it to drop that URL's map entries; this branch sends no DELETE to the server.
         */
        public void onResponseReceived(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            int responseStatusCode = response.getStatusCode();
            switch ( responseStatusCode )
            {
                case 200:
                    processResultsResponse( request, response );
                    break;

                case 202:
                    processTrackingResponse( request, response );
                    break;

                default:
                    removeActionFromOnWire( this.getAction() );
                    String failedTrackingURL = getSafeTrackingURLFromResultsRequest( request );
                    actionMap.remove( failedTrackingURL );
                    pollingTimerMap.remove( failedTrackingURL );
                    notifyCallbackOfResponseStatusFailure( request, response );
                    executeNextDeferredAction();
                    break;
            }
        }

        /**
         * Runs from the polling timer. It GETs the tracking URL with a new handler for the same
         * invocation. If building or dispatching the request throws, the invocation ends: the
         * action leaves the wire, the callback is told of the failure, the tracking context is
         * deleted and the next queued action starts.
         */
        public void sendNextTrackingRequest(
            String trackingURL,
            SwtHttpRequest originatingRequest )
        {
            try
            {
                ClientLogManager.info( "About to do a GET on tracking URL: '" + trackingURL + "'." );

                // Build the request.
                SDataRequestBuilder requestBuilder = new SDataRequestBuilder(
                    SDataRequestBuilder.GET,
                    application,
                    trackingURL );

                // Send the request.
                requestDispatcher.request(
                    requestBuilder.getRequest(),
                    new InvokeActionAsyncModeHandler(
                        this.getAction(),
                        this.getImmutableRequestData(),
                        this.progressListener,
                        this.getCallback() ) );
            }
            catch ( Exception exc )
            {
                removeActionFromOnWire( this.getAction() );
                notifyCallbackOfException( originatingRequest, exc );

                deleteTrackingContext( trackingURL );

                executeNextDeferredAction();
            }
        }

        /**
         * The progress listener is ended before the callback, so a progress display is closed even
         * if the callback throws. The flag is held across both steps, so the base method does not
         * toggle it.
         */
        protected void notifyCallbackOfSuccess(
            ImmutableEntityData immutableResponseData,
            SDataDiagnosisList diagnoses )
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            // Even if the callback throws an exception, we get out of the progress bar.
            notifyProgressListenerOfProgressEnded();

            super.notifyCallbackOfSuccess(
                immutableResponseData,
                diagnoses );

            if ( mustHandleCallbackProcessingFlag )
            {
                endCallbacks();
            }
        }

        /**
         * Same order as for success: end progress, then report, with the callback flag held across
         * both.
         */
        protected void notifyCallbackOfException(
            SwtHttpRequest request,
            Throwable exc )
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            // Even if the callback throws an exception, we get out of the progress bar.
            notifyProgressListenerOfProgressEnded();

            super.notifyCallbackOfException(
                request,
                exc );

            if ( mustHandleCallbackProcessingFlag )
            {
                endCallbacks();
            }
        }

        /**
         * Same order as for success: end progress, then report the failed status, with the
         * callback flag held across both.
         */
        protected void notifyCallbackOfResponseStatusFailure(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            // Even if the callback throws an exception, we get out of the progress bar.
            notifyProgressListenerOfProgressEnded();

            super.notifyCallbackOfResponseStatusFailure(
                request,
                response );

            if ( mustHandleCallbackProcessingFlag )
            {
                endCallbacks();
            }
        }

        /**
         * No listener means nothing to end; a listener exception is logged so the callback is
         * still notified.
         */
        private void notifyProgressListenerOfProgressEnded()
        {
            if ( null == this.progressListener )
            {
                return;
            }

            try
            {
                this.progressListener.onProgressEnded();
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The progress listener failed to handle a notification that progress has ended. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
        }

        /**
         * Handles a 202 response: the tracking URL comes from the Location header and the body
         * must parse as progress information. If the header lookup throws, trackingURL stays
         * empty, so deleteTrackingContext only drops map entries under "" and sends no DELETE.
         */
        private void processTrackingResponse(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            String trackingURL = "";
            try
            {
                trackingURL = getTrackingURLFromTrackingResponse( response.getHeaders() );
                ServiceProgressInfo progressInfo = ServiceProgressInfoParser.parse( response.getPayload() );

                processProgressInfo(
                    request,
                    trackingURL,
                    progressInfo );
            }
            catch ( Exception exc )
            {
                removeActionFromOnWire( this.getAction() );
                notifyCallbackOfException( request, exc );

                deleteTrackingContext( trackingURL );

                executeNextDeferredAction();
            }
        }

        /**
         * Logs the progress and passes it to the listener, whose event carries the tracking URL
         * that cancel needs. It then schedules a one-shot poll after POLLING_MILLIS and records
         * the action and timer under the tracking URL, replacing any entries from earlier polls.
         * GWT timers fire from the browser event loop after this code returns, so the entries are
         * in place before the poll runs.
         */
        private void processProgressInfo(
            SwtHttpRequest request,
            String trackingURL,
            ServiceProgressInfo progressInfo )
        {
            logProgress( progressInfo );

            if ( null != this.progressListener )
            {
                SwtProgressEvent progressEvent = createSwtProgressEvent(
                    progressInfo,
                    trackingURL );

                try
                {
                    this.progressListener.onProgress( progressEvent );
                }
                catch ( Exception e )
                {
                    String urlToReport = ( null != trackingURL ) ? trackingURL : "<null URL>";
                    ClientLogManager.warning(
                        "The progress listener failed to handle progress information for tracking URL '" + urlToReport + "'.",
                        null,
                        e );
                }
            }

            // Poll the tracking URL again after a delay.
            Timer pollingTimer = new InvokeActionPollingTimer(
                this,
                trackingURL,
                request );

            pollingTimer.schedule( POLLING_MILLIS );
            actionMap.put( trackingURL, this.getAction() );
            pollingTimerMap.put( trackingURL, pollingTimer );
        }

        /**
         * Missing text fields become empty, a missing elapsed time becomes "0" and a missing
         * remaining time becomes "Unknown"; any exception is logged at info level so the polling
         * continues.
         */
        private void logProgress(
            ServiceProgressInfo progressInfo )
        {
            try
            {
                String phase = progressInfo.getPhase();
                if ( null == phase )
                {
                    phase = "";
                }

                String details = progressInfo.getPhaseDetail();
                if ( null == details )
                {
                    details = "";
                }

                double progressPercentage = progressInfo.getProgress();

                String elapsedSeconds = progressInfo.getElapsedSeconds();
                if ( null == elapsedSeconds ||
                    elapsedSeconds.isEmpty() )
                {
                    elapsedSeconds = "0";
                }

                String remainingSeconds = progressInfo.getRemainingSeconds();
                if ( null == remainingSeconds ||
                    remainingSeconds.isEmpty() )
                {
                    remainingSeconds = "Unknown";
                }

                ClientLogManager.info(
                    "Asynchronously-invoked service operation got a progress notification (phase: '"
                        + phase + "', details: '"
                        + details + "', progress: "
                        + progressPercentage + "%, elapsed seconds: "
                        + elapsedSeconds + ", estimated remaining seconds: "
                        + remainingSeconds + ")." );
            }
            catch( Exception e )
            {
                ClientLogManager.info( "Got an unexpected exception when logging the progress information for an asynchronously-invoked service operation.  Reason: " +
                    ClientMiscUtils.getSafeExceptionMessage( e ) );
            }
        }

        /**
         * Empty fields are left unset on the progress info. Times get a suffix, so elapsed "12"
         * shows as "12 second(s)". The percentage is truncated by the int cast, so 42.9 becomes
         * 42.
         */
        private SwtProgressEvent createSwtProgressEvent(
            ServiceProgressInfo serviceProgressInfo,
            String trackingURL )
        {
            DefaultSwtProgressInfo swtProgressInfo = new DefaultSwtProgressInfo();

            // Match the phase title to the phase.
            String phaseTitle = serviceProgressInfo.getPhase();
            if ( null != phaseTitle && !phaseTitle.isEmpty() )
            {
                swtProgressInfo.setPhaseTitle( phaseTitle );
            }

            // Match the phase details message to the phase details.
            String phaseDetailsMessage = serviceProgressInfo.getPhaseDetail();
            if ( null != phaseDetailsMessage && !phaseDetailsMessage.isEmpty() )
            {
                swtProgressInfo.setPhaseDetailsMessage( phaseDetailsMessage );
            }

            // Qualify the elapsed seconds.
            String elapsedSeconds = serviceProgressInfo.getElapsedSeconds();
            if ( null != elapsedSeconds &&
                !elapsedSeconds.isEmpty() )
            {
                swtProgressInfo.setElapsedTimeDisplay( elapsedSeconds + TIME_DISPLAY_SUFFIX );
            }

            // Qualify the remaining seconds.
            String remainingSeconds = serviceProgressInfo.getRemainingSeconds();
            if ( null != remainingSeconds &&
                !remainingSeconds.isEmpty() )
            {
                swtProgressInfo.setRemainingTimeDisplay( remainingSeconds + TIME_DISPLAY_SUFFIX );
            }

            // Match the progress percentage to the progress.
            swtProgressInfo.setProgressPercentage( (int)serviceProgressInfo.getProgress() );

            // Create the event.
            return new SwtProgressEvent(
                DefaultServiceOperation.this,
                swtProgressInfo,
                trackingURL );
        }

        /**
         * A 200 response is first tried as progress information; a parse exception or a null
         * result means the body is the final result. On the result path the finally block deletes
         * the tracking context named by the request URL and starts the next queued action, whether
         * processing succeeded or failed.
         */
        private void processResultsResponse(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            // A 200 response may still be a tracking response, so we need to check the payload to see.
            // In other cases, the 200 response actually does contain the results.

            ServiceProgressInfo progressInfo = null;
            try
            {
                progressInfo = ServiceProgressInfoParser.parse( response.getPayload() );
            }
            catch ( Exception exc )
            {
                // The payload could not be parsed as progress information.
                ClientLogManager.info( "The payload was not a tracking payload, so it should be the results payload." );
                progressInfo = null;
            }

            if ( null == progressInfo )
            {
                // Looks like we got the results payload.
                String resultsTrackingURL = "";

                try
                {
                    removeActionFromOnWire( this.getAction() );
                    // For a tracking poll the request URL is the tracking URL, which identifies
                    // the context to delete.
                    resultsTrackingURL = getSafeTrackingURLFromResultsRequest( request );

                    processResultsPayload( response.getPayload() );
                }
                catch ( Exception e )
                {
                    notifyCallbackOfException( request, e );
                }
                finally
                {
                    deleteTrackingContext( resultsTrackingURL );

                    executeNextDeferredAction();
                }
            }
            else
            {
                // We got another tracking response.
                String progressTrackingURL = "";
                try
                {
                    progressTrackingURL = getTrackingURLFromTrackingResponse( response.getHeaders() );

                    processProgressInfo(
                        request,
                        progressTrackingURL,
                        progressInfo );
                }
                catch ( Exception exc )
                {
                    removeActionFromOnWire( this.getAction() );
                    notifyCallbackOfException( request, exc );

                    deleteTrackingContext( progressTrackingURL );

                    executeNextDeferredAction();
                }
            }
        }

        /**
         * Header names are compared case-insensitively, and the first "Location" header with a
         * non-empty value wins. A null list throws NullPointerException and a missing header
         * throws ParseException; both end the invocation in the callers' catch blocks.
         */
        private String getTrackingURLFromTrackingResponse(
            List<Header> trackingHeaders )
        {
            if ( null == trackingHeaders )
            {
                throw new NullPointerException( "The tracking response's header list was null." );
            }

            for ( Header header : trackingHeaders )
            {
                String headerName = header.getName();
                if ( null != headerName &&
                    !headerName.isEmpty() &&
                    headerName.equalsIgnoreCase( LOCATION_HEADER ) )
                {
                    String headerValue = header.getValue();

                    if ( null != headerValue &&
                        !headerValue.isEmpty() )
                    {
                        return headerValue;
                    }
                }
            }

            throw new ParseException( "The tracking response's header list did not include a '" + LOCATION_HEADER + "' header that contained a non-empty progress tracking URL." );
        }

        /**
         * Never returns null: a missing request or URL gives an empty string, which
         * deleteTrackingContext treats as no context.
         */
        private String getSafeTrackingURLFromResultsRequest(
            SwtHttpRequest resultsRequest )
        {
            if ( null == resultsRequest )
            {
                return "";
            }

            String requestURL = resultsRequest.getURL();
            return ( null != requestURL ) ? requestURL : "";
        }

        /**
         * The map entries are removed first, even for an empty URL, so a later cancel finds
         * neither the action nor the timer. A non-empty URL then gets a DELETE whose response is
         * only logged; dispatch failures are logged too and never reach the callback.
         */
        private void deleteTrackingContext(
            String trackingURL )
        {
            actionMap.remove( trackingURL );
            pollingTimerMap.remove( trackingURL );

            if ( null == trackingURL ||
                trackingURL.isEmpty() )
            {
                ClientLogManager.info( "There is no need to delete the tracking context since there is no tracking URL." );
                return;
            }

            try
            {
                ClientLogManager.info( "About to delete the tracking context with URL: '" + trackingURL + "'." );

                // Build the request.
                SDataRequestBuilder requestBuilder = new SDataRequestBuilder(
                    SDataRequestBuilder.DELETE,
                    application,
                    trackingURL );

                // Send the request.
                requestDispatcher.request(
                    requestBuilder.getRequest(),
                    new InvokeActionTrackingContextDeleteHandler( trackingURL ) );
            }
            catch ( Exception exc )
            {
                DefaultServiceOperation.logTrackingContextDeletionException( trackingURL, exc );
            }
        }
    }
    
    private static void logTrackingContextDeletionException(
        String trackingURL,
        Throwable exc )
    {
        // We couldn't delete the tracking context, but that's not terrible.
        String urlToReport = ( null != trackingURL ) ? trackingURL : "";
        ClientLogManager.warning(
            "Failed to delete the tracking context with URL: '" + urlToReport + "'. Reason: " +
                ClientMiscUtils.getSafeExceptionMessage( exc ),
            null,
            exc );
    }
    
    /**
     * A one-shot timer that sends the next tracking GET for its handler; a null tracking URL
     * becomes an empty string.
     */
    private static class InvokeActionPollingTimer
    extends
        Timer
    {
        private final InvokeActionAsyncModeHandler asyncModeHandler;
        private final String trackingURL;
        private final SwtHttpRequest originatingRequest;

        public InvokeActionPollingTimer(
            InvokeActionAsyncModeHandler asyncModeHandler,
            String trackingURL,
            SwtHttpRequest originatingRequest )
        {
            this.asyncModeHandler = asyncModeHandler;
            this.trackingURL = ( null != trackingURL ) ? trackingURL : "";
            this.originatingRequest = originatingRequest;
        }

        public void run()
        {
            this.asyncModeHandler.sendNextTrackingRequest(
                this.trackingURL,
                this.originatingRequest );
        }
    }
    
    /**
     * Handles the DELETE of a tracking context; both success and failure are only logged, so the
     * outcome never reaches a callback.
     */
    private static class InvokeActionTrackingContextDeleteHandler
    implements
        SwtHttpResponseHandler
    {
        private final String trackingURL;

        public InvokeActionTrackingContextDeleteHandler(
            String trackingURL )
        {
            this.trackingURL = ( null != trackingURL ) ? trackingURL : "";
        }

        public void onError(
            SwtHttpRequest request,
            Throwable exc )
        {
            // We couldn't delete the tracking context, but that's not terrible.
            logTrackingContextDeletionException( this.trackingURL, exc );
        }

        public void onResponseReceived(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            int responseStatusCode = response.getStatusCode();

            if ( 200 ==  responseStatusCode )
            {
                ClientLogManager.info( "Successfully deleted the tracking context with URL: '" + this.trackingURL + "'." );
            }
            else
            {
                // Something went wrong.

                // We couldn't delete the tracking context, but that's not terrible.
                String errorMessage = "Failed to delete the tracking context with URL: '" + this.trackingURL + "'. Response came back with status code '" + responseStatusCode + "'.";

                String responseStatusText = response.getStatusText();
                if ( null != responseStatusText &&
                    !responseStatusText.isEmpty() )
                {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }

                ClientLogManager.warning( errorMessage );
            }
        }
    }
    
    /**
     * Reads only the callback from the parameter map; a missing entry gives the default callback.
     */
    private class GetDefaultsActionCreator
        implements
            ActionCreator
    {

        @Override
        public SwtAction createAction(
            LinkedHashMap< String, Object > params )
        {
            final ServiceOperationCallback callback =
                getCallbackParam( params );

            return new GetDefaultsAction( callback );
        }

    }
    
    /**
     * Fetches the operation's template and stores its "request" part as the current request data.
     * It is queued like an invocation when the operation is busy.
     */
    private class GetDefaultsAction
        extends AbstractServiceOperationAction
    {    
        public GetDefaultsAction(
            final ServiceOperationCallback callback )
        {
            super (callback);
        }

        @Override
        public void execute(
            final LinkedHashMap<String, Object> params )
        {
            if ( isExecutingAction()  ||
                // Ensure that we don't try to run the next deferred action
                // while we're processing callbacks.
                isProcessingCallbacks() )
            {
                deferAction( this );
                return;
            }
            // Non-null parameters replace the captured callback; a map without one gives the
            // default callback.
            final ServiceOperationCallback exCallback;
            if ( params == null )
            {
                exCallback = getCallback();
            }
            else
            {
                exCallback = getCallbackParam( params );
            }

            final SwtHttpResponseHandler handler = new GetDefaultsActionHandler( this, exCallback);

            placeActionOnWire( this );
            requestTemplate( handler );
        }

        /**
         * For an invocation URL such as "svc/op" the template path is "svc/op/$template" before it
         * goes through the URL key; the call is a GET with no payload.
         */
        private void requestTemplate(
            final SwtHttpResponseHandler handler )
        {        
            URLKey urlKey = URLKey.createKeyForSDataService( getTemplateUrl() );
        
            final SDataRequestBuilder sDataRequestBuilder = new SDataRequestBuilder(
                    SDataRequestBuilder.GET,
                    application,
                    urlKey.toString() );
            
            sendRequest( sDataRequestBuilder, handler );
        }

        private String getTemplateUrl()
        {
            return new StringBuilder()
                .append( invocationURL )
                .append( "/" )
                .append( "$template" )
                .toString();
        }
    }
    
    /**
     * Handles the template response: success replaces the request data and fires changed events
     * for "request" paths. The failure and notification logic mirrors the invoke handler, except
     * that the events carry no request snapshot.
     */
    private class GetDefaultsActionHandler
        implements
            SwtHttpResponseHandler
    {
        private final GetDefaultsAction action;
        private final ServiceOperationCallback callback;

        public GetDefaultsActionHandler(
            GetDefaultsAction action,
            ServiceOperationCallback callback )
        {
            this.action = action;
            this.callback = ( null != callback ) ? callback : defaultCallback;
        }

        /**
         * The action leaves the wire first; a non-200 status is reported with diagnoses from the
         * body, and the finally block starts the next queued action on every path, including the
         * early return.
         */
        public void onResponseReceived(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            try
            {
                removeActionFromOnWire( this.action );

                int responseStatusCode = response.getStatusCode();
                if ( 200 != responseStatusCode )
                {
                    // Something went wrong.
                    notifyCallbackOfResponseStatusFailure( request, response );
                    return;
                }
                processResultsPayload( response.getPayload() );
            }
            catch ( final Exception exc )
            {
                notifyCallbackOfException( request, exc );
            }
            finally
            {
                executeNextDeferredAction();
            }
        }

        public void onError(
            final SwtHttpRequest request,
            final Throwable exception )
        {
            removeActionFromOnWire( this.action );
            notifyCallbackOfException( request, exception );
            executeNextDeferredAction();
        }

        /**
         * Throws for a null payload, a non-entry model or a non-entity "request" value, and the
         * caller reports these as failures. A template without "request" stores null and so clears
         * the request data. No changing event is fired, so listeners cannot veto this replacement.
         */
        private void processResultsPayload( String resultsXML )
        {
            if( null == resultsXML )
            {
                throw new NullPointerException( "Response payload (for results) was null." );
            }

            final ResourceStateRepresentationModel model = parseSDataPayload( resultsXML );

            // We're expecting this to be a resource entity. If we get anything else, we'll fail the response handling.
            if ( !(model instanceof ResourceEntity ) )
            {
                throw new IllegalStateException( "Got back a feed instead of an entry." );
            }

            DefaultEntityData requestData = null;

            // Get the request data from the service operation entity data.
            EntityData serviceOperationEntityData = ( (ResourceEntity)model ).getEntityData();
            if ( null != serviceOperationEntityData )
            {
                Object requestDataObj = serviceOperationEntityData.getProperty( "request" );
                if ( null != requestDataObj )
                {
                    if ( !( requestDataObj instanceof EntityData ) )
                    {
                        throw new IllegalStateException( "The entry's entity data object contained a 'request' value that was not an entity data object (for the request)." );
                    }

                    // We need a mutable version, since we will be doing merge operations.
                    requestData = new DefaultEntityData( (EntityData) requestDataObj );
                }
            }

            // Place the request data in the service operation.
            serviceOperationTypedData.setRequestData( requestData );

            // Held across all three notifications so actions started from them are queued until
            // the handler's finally block.
            startCallbacks();

            // Notify the listeners.
            notifyCallbackOfSuccess( requestData );
            notifyPropertyChangeListenersOfDefaultRequestData( requestData );
            notifyActionListenersOfCompletion();
            endCallbacks();
        }

        private void notifyCallbackOfResponseStatusFailure(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            String errorMessage;
            if ( null == response )
            {
                errorMessage = "<null response object>";
            }
            else
            {
                int responseStatusCode = response.getStatusCode();
                errorMessage = "Response came back with status code '" + responseStatusCode + "'.";

                String responseStatusText = response.getStatusText();
                if ( null != responseStatusText &&
                    !responseStatusText.isEmpty() )
                {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
            }

            List<SDataDiagnosis> responseDiagnoses = getResponseDiagnoses( response );

            notifyCallbackOfFailure(
                request,
                responseDiagnoses,
                errorMessage );
        }

        private void notifyCallbackOfException(
            SwtHttpRequest request,
            Throwable exc )
        {
            notifyCallbackOfFailure(
                request,
                null,
                ClientMiscUtils.getSafeExceptionMessage( exc ) );
        }

        /**
         * The success event carries the new request data and a null response.
         */
        private void notifyCallbackOfSuccess(
            EntityData requestData)
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                this.callback.onSuccess(
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        requestData,
                        ( EntityData ) null ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the success notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }

        /**
         * Same message and diagnosis fallback as for invocations, but the event carries no request
         * data.
         */
        private void notifyCallbackOfFailure(
            SwtHttpRequest request,
            List<SDataDiagnosis> diagnoses,
            String errorMessage )
        {
            String notificationMessage = "Request failed.";

            if ( null == request )
            {
                notificationMessage += " (Request object was null or unspecified.)";
            }
            else
            {
                String requestURL = request.getURL();
                if ( null == requestURL )
                {
                    notificationMessage += " (Request URL was null.)";
                }
                else
                {
                    notificationMessage += " Request URL: '" + requestURL + "'.";
                }
            }

            notificationMessage += " Reason: ";
            if ( null == errorMessage ||
                errorMessage.isEmpty() )
            {
                notificationMessage += "<unspecified error>";
            }
            else
            {
                notificationMessage += errorMessage;
            }

            DefaultSDataDiagnosisList defaultList;

            if( null == diagnoses || diagnoses.isEmpty() )
            {
                defaultList = new DefaultSDataDiagnosisList(
                    SDataUtilities.getDefaultRequestFailedDiagnosis( notificationMessage ) );
            }
            else
            {
                defaultList = new DefaultSDataDiagnosisList(	diagnoses );
            }

            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                this.callback.onFailure(
                    // The event contains the diagnoses.
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        null,
                        defaultList ),
                    new RuntimeException( notificationMessage ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the following failure notification: "
                        + notificationMessage,
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }

        private void notifyPropertyChangeListenersOfDefaultRequestData(
            EntityData requestData )
        {

            try
            {
                Collection<String> changedProperties = getNamesOfChangedProperties( requestData );

                if ( !changedProperties.isEmpty() )
                {
                    // Notify the listeners.
                    DefaultServiceOperation.this.firePropertyChanged( changedProperties );
                }
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let 
                // the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "A 'property changed' listener failed to handle that notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
        }

        private void notifyActionListenersOfCompletion()
        {
            try
            {
                this.action.fireActionComplete( new SwtActionEvent( this.action, null ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let 
                // the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "An 'action complete' listener failed to handle that notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
        }

        /**
         * Lists every path under the new request data, such as "request", "request.name"; null or
         * empty data gives an empty list and no event.
         */
        private Collection<String> getNamesOfChangedProperties(
            EntityData requestData )
        {
            List<String> allChangedPropertyNames = new ArrayList<String>();

            if ( null == requestData )
            {
                return allChangedPropertyNames;
            }

            // Get the names of all properties below "request"; "request" itself is added 
            // when any of them exist.
            List<String> changedDescendantPropertyNames = getChangedDescendantPropertyNames(
                "request",
                requestData );

            if ( !changedDescendantPropertyNames.isEmpty() )
            {
                // These properties have changed.
                allChangedPropertyNames.add( "request" );
                allChangedPropertyNames.addAll( changedDescendantPropertyNames );
            }

            return allChangedPropertyNames;
        }

        /**
         * Depth-first in property-name order, with names escaped so the paths can be split on dots
         * again.
         */
        private List<String> getChangedDescendantPropertyNames(
            String propertyName,
            EntityData propertyEntityData )
        {
            List<String> changedDescendantPropertyNames = new ArrayList<String>();

            // Get the names of the properties within the current property.
            LinkedHashSet<String> changedSubPropertySegmentNames = 
                propertyEntityData.getPropertyNames();

            if ( null == changedSubPropertySegmentNames ||
                changedSubPropertySegmentNames.isEmpty() )
            {
                // There are no nested properties within the current property.
                return changedDescendantPropertyNames;
            }

            for ( String unescapedSegmentName : changedSubPropertySegmentNames )
            {
                // The entity data object's keys are unescaped segment names, but property paths
                // require escaped segment names.
                if ( null == unescapedSegmentName ||
                    unescapedSegmentName.isEmpty() )
                {
                    continue;
                }

                String subPropertyName =
                    propertyName + "." + SDataUtilities.escapeSegmentName( unescapedSegmentName );

                // Add the property to the list.
                changedDescendantPropertyNames.add( subPropertyName );

                // If the current sub-property is an entity data object, recurse into it.
                Object subPropertyValue = propertyEntityData.getProperty( unescapedSegmentName );
                if ( null != subPropertyValue &&
                    subPropertyValue instanceof EntityData )
                {
                    changedDescendantPropertyNames.addAll(
                        // Recurse to get sub-property names.
                        getChangedDescendantPropertyNames(
                            subPropertyName,
                            (EntityData)subPropertyValue ) );
                }
            }

            return changedDescendantPropertyNames;
        }
    }

    /**
     * A missing tracking URL entry gives an empty string and a missing callback the default
     * callback.
     */
    private class CancelActionCreator
    implements
        ActionCreator
    {

        @Override
        public SwtAction createAction(
            LinkedHashMap< String, Object > params )
        {
            final ServiceOperationCallback callback =
                getCallbackParam( params );
            final String trackingURL =
                getTrackingURL( params );

            return new CancelAction( callback, trackingURL );
        }
    }
    
    /**
     * Cancels an asynchronous invocation by sending a DELETE to its tracking URL. Unlike the other
     * actions, execute does not check isExecutingAction, so it runs while the invocation it
     * targets is still on the wire.
     */
    private class CancelAction
    extends
        AbstractServiceOperationAction
    {
        String trackingURL;

        public CancelAction(
            final ServiceOperationCallback callback,
            final String trackingURL
            )
        {
            super(
                callback );

            this.trackingURL = trackingURL;
        }

        /**
         * Non-null parameters replace both the captured callback and the tracking URL.
         */
        @Override
        public void execute(
            LinkedHashMap< String, Object> params )
        {
            ServiceOperationCallback exCallback = getCallback();
            String exTrackingURL = this.trackingURL;
            if ( params != null )
            {
                exCallback =
                    getCallbackParam( params );
                exTrackingURL = 
                    getTrackingURL( params );
            }

            SwtHttpResponseHandler handler =
                new CancelActionHandler( this, exCallback, exTrackingURL );

            // While the cancel is outstanding, new invoke and get-defaults actions are queued.
            placeActionOnWire(
                this );

            ClientLogManager.info( "About to cancel the following service URL: '" + exTrackingURL + "'." );

            // Build the request.
            SDataRequestBuilder requestBuilder = new SDataRequestBuilder(
                SDataRequestBuilder.DELETE,
                application,
                exTrackingURL );

            sendRequest(
                requestBuilder,
                handler );
        }
    }

    /**
     * Handles the cancel DELETE response. The cancel caller's callback gets success or failure,
     * and on success the cancelled invocation's own callback gets onCancel.
     */
    private class CancelActionHandler
    implements
        SwtHttpResponseHandler
    {
        private final CancelAction action;
        private final ServiceOperationCallback callback;
        private final String trackingURL;

        public CancelActionHandler( 
            CancelAction action, 
            ServiceOperationCallback callback,
            String trackingURL )
        {
            this.action = action;
            this.callback = ( null != callback ) ? 
                callback : defaultCallback;
            this.trackingURL = trackingURL;
        }

        /**
         * Order on a 200 response: stop the polling timer for the URL, report success to the
         * cancel caller under the callback flag, then take the invocation out of actionMap and the
         * on-wire set and call its callback's onCancel. onCancel runs after endCallbacks, so the
         * flag is clear during it. Any exception is reported to the cancel caller, and the finally
         * block starts the next queued action.
         */
        public void onResponseReceived( 
            SwtHttpRequest request, 
            SwtHttpResponse response )
        {
            try
            {
                ClientLogManager.info( "Received cancel response for the following service URL: '" + this.trackingURL + "'." );
                removeActionFromOnWire( this.action );

                int responseStatusCode = response.getStatusCode();
                if ( 200 != responseStatusCode )
                {
                    // Something went wrong.
                    notifyCallbackOfResponseStatusFailure( request, response );
                    return;
                }

                Timer timer = pollingTimerMap.remove( this.trackingURL );
                // Cancelling the last scheduled timer ends the poll chain, because each poll is
                // scheduled only from the previous poll's progress response.
                timer.cancel();

                startCallbacks();
                notifyCallbackOfSuccess();
                endCallbacks();

                AbstractServiceOperationAction canceledAction = actionMap.remove( this.trackingURL );
                // Clearing the invocation from the wire lets queued actions run once
                // executeNextDeferredAction is called below.
                onWireActions.remove( canceledAction );
                canceledAction.getCallback().onCancel(
                        new ServiceOperationEvent(
                            DefaultServiceOperation.this,
                            ( ImmutableEntityData ) null,
                            ( EntityData ) null ) );
            }
            catch ( Exception e )
            {
                notifyCallbackOfException( request, e );
            }
            finally
            {
                executeNextDeferredAction();
            }
        }

        /**
         * The cancel action leaves the wire before the failure is reported, so the next queued
         * action can start.
         */
        public void onError(
            SwtHttpRequest request,
            Throwable exc )
        {
            removeActionFromOnWire( this.action );
            notifyCallbackOfException( request, exc );
            executeNextDeferredAction();
        }

        /**
         * Builds the same status message as the invoke handler, with diagnoses parsed from the
         * response body.
         */
        private void notifyCallbackOfResponseStatusFailure(
            SwtHttpRequest request,
            SwtHttpResponse response )
        {
            String errorMessage;
            if ( null == response )
            {
                errorMessage = "<null response object>";
            }
            else
            {
                int responseStatusCode = response.getStatusCode();
                errorMessage = "Response came back with status code '" + responseStatusCode + "'.";

                String responseStatusText = response.getStatusText();
                if ( null != responseStatusText &&
                    !responseStatusText.isEmpty() )
                {
                    errorMessage += " Response status message: '" + responseStatusText + "'.";
                }
            }

            List<SDataDiagnosis> responseDiagnoses = getResponseDiagnoses( response );

            notifyCallbackOfFailure(
                request,
                responseDiagnoses,
                errorMessage );
        }

        private void notifyCallbackOfException(
            SwtHttpRequest request,
            Throwable exc )
        {
            notifyCallbackOfFailure(
                request,
                null,
                ClientMiscUtils.getSafeExceptionMessage( exc ) );
        }

        /**
         * The success event carries neither request nor response data.
         */
        private void notifyCallbackOfSuccess()
        {
            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                this.callback.onSuccess(
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        ( ImmutableEntityData ) null,
                        ( EntityData ) null ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the success notification. Reason: "
                        + ClientMiscUtils.getSafeExceptionMessage( e ),
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }

        /**
         * Same message and diagnosis fallback as for invocations; the event carries no request
         * data.
         */
        private void notifyCallbackOfFailure(
            SwtHttpRequest request,
            List<SDataDiagnosis> diagnoses,
            String errorMessage )
        {
            String notificationMessage = "Request failed.";

            if ( null == request )
            {
                notificationMessage += " (Request object was null or unspecified.)";
            }
            else
            {
                String requestURL = request.getURL();
                if ( null == requestURL )
                {
                    notificationMessage += " (Request URL was null.)";
                }
                else
                {
                    notificationMessage += " Request URL: '" + requestURL + "'.";
                }
            }

            notificationMessage += " Reason: ";
            if ( null == errorMessage ||
                errorMessage.isEmpty() )
            {
                notificationMessage += "<unspecified error>";
            }
            else
            {
                notificationMessage += errorMessage;
            }

            DefaultSDataDiagnosisList defaultList;

            if( null == diagnoses || diagnoses.isEmpty() )
            {
                defaultList = new DefaultSDataDiagnosisList(
                    SDataUtilities.getDefaultRequestFailedDiagnosis( notificationMessage ) );
            }
            else
            {
                defaultList = new DefaultSDataDiagnosisList(	diagnoses );
            }

            boolean mustHandleCallbackProcessingFlag = !isProcessingCallbacks();

            if( mustHandleCallbackProcessingFlag )
            {
                startCallbacks();
            }

            try
            {
                this.callback.onFailure(
                    // The event contains the diagnoses.
                    new ServiceOperationEvent(
                        DefaultServiceOperation.this,
                        ( ImmutableEntityData ) null,
                        defaultList ),
                    new RuntimeException( notificationMessage ) );
            }
            catch( Exception e )
            {
                // Try to log an exception, but don't let the logging mechanism cause us to break.
                ClientLogManager.warning(
                    "The outside callback failed to handle the following failure notification: "
                        + notificationMessage,
                    null,
                    e );
            }
            finally
            {
                if ( mustHandleCallbackProcessingFlag )
                {
                    endCallbacks();
                }
            }
        }
    }

    /**
     * The single dispatch point for the invoke POST, the template GET and the cancel DELETE.
     * Tracking polls and tracking-context deletes call the dispatcher directly, so overriding this
     * method does not affect them.
     */
    protected void sendRequest( 
        SDataRequestBuilder requestBuilder,
        SwtHttpResponseHandler responseHandler)
    {
        requestDispatcher.request( requestBuilder.getRequest(), responseHandler );
    }
}
