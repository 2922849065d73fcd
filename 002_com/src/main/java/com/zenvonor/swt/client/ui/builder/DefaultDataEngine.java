package com.zenvonor.swt.client.ui.builder;

import com.dalrilia.swt.client.sdata.DalriliaDataSourceProxy;
import com.dalrilia.swt.client.sdata.DalriliaServiceOperation;
import com.dalrilia.swt.client.sdata.StatefulConnection;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources.UIBuilderContent;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.DefaultServiceOperation;
import com.zenvonor.swt.client.sdata.DefaultServiceSDataInfo;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.SDataInfo;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.widget.HasStatefulConnection;
import com.zenvonor.swt.client.widget.SwtProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of the Data Engine, which creates the data sources and service 
 * operations declared in a UIDefinition.
 */
public class DefaultDataEngine implements DataEngine {
    
    /**
     * The central stack to add build errors to.
     */
    private final SwtErrorStack errorStack;
    /**
     * A mapping of datasource IDs to the actual BindableDataProvider objects.
     */
    private final Map<String, BindableDataProvider> dataProviders;
    /**
     * A mapping of datasource IDs to DataSource objects.
     */
    private final Map<String, DataSource> dataSources;
    /**
     * A mapping of datasource IDs to ServiceOperation objects.
     */
    private final Map<String, ServiceOperation> serviceOperations;
    /**
     * An optional customized SwtRequestDispatcher for requests dispatched by this Data Engine.
     */
    private SwtRequestDispatcher requestDispatcher;
    /**
     * An optional customized MetaDataConnector for requests dispatched by this Data Engine.
     */
    private MetaDataConnector metaDataConnector;
    /**
     * The listener passed to the data providers created by this engine to report progress.
     */
    private SwtProgressListener progressListener;
    /**
     * The information that is shared across data sources and service operations built by this data engine.
     */
    private GlobalCache globalCache;
    
    /**
     * A constructor that creates a data engine with the specified errorStack and an empty definition of data providers.
     * 
     * @param errorStack A central repository to add any errors encountered during the build phase of the Data Engine.
     * @throws NullPointerException if errorStack is null.
     */
    public DefaultDataEngine(SwtErrorStack errorStack) {
        // Passes a null progress listener, so data providers built by this engine get no listener.
        this(errorStack, null);
    }
    
        /**
     * A constructor that creates a data engine with the specified errorStack and an empty definition of data providers.
     * and fills in the progress listener with the specified progress listener
     * 
     * @param errorStack A central repository to add any errors encountered during the build phase of the Data Engine.
     * @param progressListener The event listener to report change in status of the underlying data provider
     * @throws NullPointerException if errorStack is null.
     */
    public DefaultDataEngine(SwtErrorStack errorStack, SwtProgressListener progressListener) {
        // Only errorStack is checked; the progress listener may be null and is passed on as is.
        if(null == errorStack)
            throw new NullPointerException("Data Engine:  you must specify a value for the errorStack parameter.");
        this.errorStack = errorStack;
        
        // All three maps are keyed by the datasource ID from the definition; every entry in
        // dataSources or serviceOperations is also put in dataProviders.
        this.dataProviders = new HashMap<String, BindableDataProvider>();
        this.dataSources = new HashMap<String, DataSource>();
        this.serviceOperations = new HashMap<String, ServiceOperation>();
        this.progressListener = progressListener;
        
    }
    
    /**
     * Initializes the data engine using the IDs and definition of the DataSource and ServiceOperation objects, 
     * respectively, declared in the passed-in UIDefinition, without a meta data connector.
     * 
     * @param uiDefinition An object that defines a set of data sources, service operations, and how they are 
     * connected to the UI.
     * @param requestDispatcher A client-side implementation of the SwtRequestDispatcher interface, or
     * optionally null if the default dispatcher should be used.
     * @param globalCache A class for storing system information that is meta for the data sources and service operations.
     */
    @Override
    public void init(UIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher, GlobalCache globalCache) {
        this.init(uiDefinition, requestDispatcher, null, globalCache);
    }
    
    public void init(UIDefinition uiDefinition, SwtRequestDispatcher requestDispatcher, 
            MetaDataConnector metaDataConnector, GlobalCache globalCache) {
        
        // These fields must be set before the build below, because the factory methods read them
        // from the engine rather than taking them as arguments.
        this.requestDispatcher = requestDispatcher;
        this.metaDataConnector = metaDataConnector;
        this.globalCache = globalCache;
        
        DataSourcesDefinition dsDef = uiDefinition.getDataSourcesDefinition();
        ConnectionsDefinition conDef = uiDefinition.getConnectionsDefinition();
        
        // A null parent ID marks these entries as top-level, so each one is built by
        // createTopLevelDataSource.
        this.createDataSources(null, dsDef.getTopDataSourceInfos(), conDef.getAllConnectionInfos());
    }
       
    /**
     * Logs an error, adds it to the error stack and throws an IllegalArgumentException for it.
     * 
     * @param content A UIBuilderContent resource specifying an error message.
     */
    private void reportError(UIBuilderContent content){
    	// This method never returns normally; callers rely on the throw to stop right after a
    	// failed check.
    	String message = content.getValue();
        ClientLogManager.severe(message);
        this.errorStack.putError(message);
        throw new IllegalArgumentException(message);
    }
    
    /**
     * Creates the data sources for each data source info that contains a datasource id; then creates the service operations
     * for each data source info that contains a service operation id.
     *  
     * @param parentID The id of the parent data source, or null for top-level data source infos.
     * @param dsInfos A list of DataSourceInfo objects by ID.
     * @param conInfos A list of ConnectionInfo objects by ID.
     */
    private void createDataSources(String parentID, Map<String, DataSourceInfo> dsInfos, 
            Map<String, ConnectionInfo> conInfos) {
        
        // Depth first: each entry is registered before its children are built, because a child
        // looks up its parent by ID in dataSources.
        for(Map.Entry<String, DataSourceInfo> e : dsInfos.entrySet()){
            String dsID = e.getKey();
            DataSourceInfo dsInfo = e.getValue();
            
            // An ID of null or "" stops the whole build with an IllegalArgumentException, after
            // the error is logged and added to the stack.
            if (null == dsID || dsID.isEmpty())
                this.reportError(UIBuilderContent.DATASOURCE_ID_ERROR);
            DataSourceType type = dsInfo.getType();
            if (null == type)
                this.reportError(UIBuilderContent.DATASOURCE_TYPE_ERROR);
            
            // Nested entries are not built from scratch; they are taken from, or attached to, the
            // parent that is already registered.
            if(parentID != null && parentID.length() > 0){
                DataSource dsParent = this.dataSources.get(parentID);
                StatefulConnection statefulConn;
                switch (dsInfo.getRelationType()) {
                    case CHILD:
                        // A CHILD entry reuses the parent's child data source at the property
                        // path; a null result stops the build.
                        DataSource ds = dsParent.getChildDataSource(dsInfo.getPropertyPath());
                        if (null == ds) {
                            this.reportError(UIBuilderContent.DATASOURCE_PARENTNOTFOUND_ERROR);
                        }
                        // A repeated ID replaces the earlier entry in both maps.
                        this.dataSources.put(dsID, ds);
                        this.dataProviders.put(dsID, ds);
                    break;
                    case OPERATION:
                        // Stays null unless the parent exposes a stateful connection, in which
                        // case the operation shares the parent's connection.
                        statefulConn = null;
                        if (dsParent instanceof HasStatefulConnection) {
                            statefulConn = ((HasStatefulConnection)dsParent).getStatefulConnection();
                        }
                        ServiceOperation operation = createServiceOperation(dsInfo, conInfos, requestDispatcher, statefulConn);
                        this.serviceOperations.put(dsID, operation);
                        this.dataProviders.put(dsID, operation);
                    break;
                    // Same as CHILD, but resolved through getDataSource for a data source that the
                    // parent's property path refers to.
                    case REFERENCE:
                        ds = dsParent.getDataSource(dsInfo.getPropertyPath());
                        if (null == ds) {
                            this.reportError(UIBuilderContent.DATASOURCE_PARENTNOTFOUND_ERROR);
                        }
                        this.dataSources.put(dsID, ds);
                        this.dataProviders.put(dsID, ds);
                    break;
                    // Any other relation type stops the build; unlike reportError, this message is
                    // logged but not added to the error stack.
                    default:
                        String message = "An unsupported relation type was found in the DefaultDataEngine.";
                        ClientLogManager.severe(message);
                        throw new IllegalArgumentException(message);
                }
            } 
            else {
                // Passes the requestDispatcher field set by init, which may be null.
                createTopLevelDataSource(dsID, dsInfo, conInfos, requestDispatcher);
            }
            
            //Create any nested data sources and service operations of this data source info:
            Map<String, DataSourceInfo> childrenInfo = new HashMap<String, DataSourceInfo>();
            // Children are keyed again by their own getID; when two children share an ID, only the
            // last one is kept.
            for (DataSourceInfo currChildInfo : dsInfo.getChildren()) {
                childrenInfo.put(currChildInfo.getID(), currChildInfo);
            }
            // The datasource with dsId is the parent 
            this.createDataSources(dsID, childrenInfo, conInfos);
        }
    }
    
    /**
     * Create a top level data source or service operation
     * @param dsID The id under which the created data provider is registered.
     */
    private void createTopLevelDataSource(String dsID,DataSourceInfo dsInfo, 
            Map<String, ConnectionInfo> conInfos, SwtRequestDispatcher requestDispatcher){
        
        //This is a top-level data provider; it can either be a data source
        //or a service operation. 
        
        StatefulConnection statefulConn = null;
        // A type not listed here registers nothing for this ID.
        switch(dsInfo.getType()){
        	case DEFAULTDATASOURCE:
            case ACCPACDATASOURCE:
                //Create the data source for this datasource ID:
            	DataSource ds = this.createDataSource(dsInfo, conInfos, requestDispatcher);
            	this.dataSources.put(dsID, ds);
                this.dataProviders.put(dsID, ds);
                break;
            case ACCPACSERVICEOPERATION:
            	SDataInfo sdataInfo =  dsInfo.getSDataInfo();
                ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
                // The Dalrilia operation gets a new stateful connection for its connection's
                // application and SData URL, and that connection carries the progress listener.
                statefulConn = new StatefulConnection(conInfo.getApplication(),
                     sdataInfo.getSDataURL(conInfo),
                     requestDispatcher, progressListener);
                //Falls through to create the operation with the stateful connection:
            case DEFAULTSERVICEOPERATION:
                // For DEFAULTSERVICEOPERATION this is reached with a null connection; only the
                // Dalrilia type requires one.
                ServiceOperation operation = createServiceOperation(dsInfo, conInfos, requestDispatcher, statefulConn);
                this.serviceOperations.put(dsID, operation);
                this.dataProviders.put(dsID, operation);
                break;
        }
    }
    
    /**
     * A factory method that creates and initializes data source proxies using the passed-in DataSourceInfo
     * and ConnectionInfo objects.
     * 
     * @param dsInfo A DataSourceInfo object
     * from which a new data source instance will be created and initialized.
     * @param conInfos A map of all connection info keyed by connection id
     * @param requestDispatcher requestDispatcher custom request dispatcher for the sdata connection
     * @return A DataSourceProxy for default data sources, otherwise an DalriliaDataSourceProxy.
     */
    private DataSource createDataSource(DataSourceInfo dsInfo, Map<String, ConnectionInfo> conInfos, 
            SwtRequestDispatcher requestDispatcher)   
    {
        // The connection is looked up by the ID named in the SData info, and either proxy receives
        // it through setProxyDataSourceInfo.
        SDataInfo sdataInfo =  dsInfo.getSDataInfo();
        ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
        
        DataSourceProxy dataSource;
        if(dsInfo.getType() == DataSourceType.DEFAULTDATASOURCE){
            dataSource = new DataSourceProxy(this.globalCache, requestDispatcher, this.errorStack);
        }
        else {
            // Only the Dalrilia proxy receives the meta data connector and the progress listener;
            // either one may be null.
            dataSource = new DalriliaDataSourceProxy(this.globalCache, requestDispatcher, this.errorStack, this.metaDataConnector, progressListener);
        }
        dataSource.setProxyDataSourceInfo(dsInfo, conInfo);
        return dataSource;
    }
    
    /**
     * A factory method that creates and initializes ServiceOperation objects using the passed-in DataSourceInfo
     * and ConnectionInfo objects.
     * 
     * @param dsInfo A DataSourceInfo object
     * from which a new Service Operation instance will be created and initialized.
     * @param conInfos A map of all connection info keyed by connection id
     * @param requestDispatcher requestDispatcher custom request dispatcher for the sdata connection
     * @param  statefulConn the stateful connection, required for Dalrilia service operations
     * @return An instance of ServiceOperation.
     * @throws IllegalArgumentException if dsInfo doesn't have a DefaultServiceSDataInfo instance for the SDataInfo,
     * or if an Dalrilia service operation has no stateful connection.
     */
    private ServiceOperation createServiceOperation(DataSourceInfo dsInfo, Map<String, ConnectionInfo> conInfos, 
            SwtRequestDispatcher requestDispatcher, StatefulConnection statefulConn) 
    {
        SDataInfo sdataInfo =  dsInfo.getSDataInfo();
        ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
        
        // The check goes by the class of the SData info, not by dsInfo's type, so a service type
        // without service SData info is rejected here.
        if (!(sdataInfo instanceof DefaultServiceSDataInfo)) {
            String message = "DefaultDataEngine: a service operation is being created for a non-service type of datasource.";
            ClientLogManager.severe(message);
            throw new IllegalArgumentException(message);
        }
        DefaultServiceSDataInfo serviceSDataInfo = (DefaultServiceSDataInfo)sdataInfo;
        
        //Now create the appropriate service operation:
        assert null != dsInfo.getType();
        ServiceOperation operation = null;
        switch(dsInfo.getType()){
            case ACCPACSERVICEOPERATION:
                // The top-level fall-through always supplies a connection; an OPERATION entry
                // under a parent without a stateful connection fails here.
                if (null == statefulConn) {
                    String message = "DefaultDataEngine: a stateful service operation is being created wiht null stateful connection object.";
                    ClientLogManager.severe(message);
                    throw new IllegalArgumentException(message);
                }
                operation = new DalriliaServiceOperation(serviceSDataInfo.getResourceKind(), dsInfo.getTypeInfo(), conInfo.getApplication(),
                        serviceSDataInfo.getSDataURL(conInfo), requestDispatcher, errorStack, statefulConn);
                break;
            // Every non-Dalrilia type, including DEFAULTSERVICEOPERATION, gets a stateless operation
            // and ignores statefulConn.
            default:
                operation = new DefaultServiceOperation(serviceSDataInfo.getResourceKind(), dsInfo.getTypeInfo(), conInfo.getApplication(),
                        serviceSDataInfo.getSDataURL(conInfo), requestDispatcher, errorStack);
                break;
        }
        
        return operation;
    }            
   
    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.ui.builder.DataEngine#getDataSources()
     */
	@Override
    public Map<String, DataSource> getDataSources(){
		// Returns the engine's own map rather than a copy, as the two getters below also do, so
		// changes made by callers are seen by the engine.
		return this.dataSources;
	}

	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.ui.builder.DataEngine#getServiceOperations()
	 */
	@Override
    public Map<String, ServiceOperation> getServiceOperations(){
		return this.serviceOperations;
	}

	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.ui.builder.DataEngine#getDataProviders()
	 */
	@Override
    public Map<String, BindableDataProvider> getDataProviders(){
		return this.dataProviders;
	}

    /**
     * Null until init is called, and afterwards whatever value init was given.
     */
    public GlobalCache getCache(){
		return this.globalCache;
	}

}
