package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.ConnectionsDefinition;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DataSourcesDefinition;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.sdata.SDataInfo;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.datasource.DefaultPreferenceStore;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * The default preferenceStore engine to be used while creating the widgets.
 * 
 */
public class DefaultPreferenceStoreEngine implements PreferenceStoreEngine {
	// Members Area

	private final SwtErrorStack errorStack;

	/**
	 * Where the data providers of all the top-level preference stores are
	 * stored
	 */
	private final Map<String, BindableDataProvider> dataProviders = new HashMap<String, BindableDataProvider>();

	/**
	 * Each top-level store is put into all three maps under the same ID, so the maps always hold
	 * the same keys.
	 */
	private final Map<String, PreferenceStore> preferenceStores = new HashMap<String, PreferenceStore>();

	/**
	 * Where the definitions of all the top-level data sources are stored, to be
	 * returned to the user.
	 */
	private final Map<String, DataSource> dataSources = new HashMap<String, DataSource>();

	/**
	 * The object used to send remote calls to the server, needed to instance
	 * new datasources.
	 */
	private SwtRequestDispatcher requestDispatcher;

	// Functional Area
	/**
	 * Creates a new DefaultPreferenceStoreEngine object
	 * 
	 * @param errorStack
	 *            the non-null error stack to be used to report data sources
	 *            errors
	 */
	public DefaultPreferenceStoreEngine(SwtErrorStack errorStack) {
		super();

		if (null == errorStack) {
			throw new NullPointerException(
					"PreferenceStore Engine:  you must specify a value for the errorStack parameter.");
		}

		this.errorStack = errorStack;
	}

	/**
	 * The dispatcher must be stored before createPreferenceStores runs, because every store is
	 * built with it.
	 */
	@Override
	public void init(UIDefinition uiDefinition,
			SwtRequestDispatcher requestDispatcher, GlobalCache globalCache) {

		this.requestDispatcher = requestDispatcher;

		DataSourcesDefinition dsDef = uiDefinition
				.getPreferenceStoresDefinition();
		// The connections definition is read on every call but used only when preference stores
		// are defined. It must be non-null whenever dsDef is.
		ConnectionsDefinition conDef =  uiDefinition
				.getPrefConnectionsDefinition();
		
		if (dsDef != null) {
			createPreferenceStores(null, dsDef.getTopDataSourceInfos(),
					conDef.getAllConnectionInfos());
		}

	}

	/**
	 * The error is logged, pushed onto the error stack, and then thrown. Because of the throw, one
	 * bad entry stops the whole creation loop.
	 */
	private void reportError(SystemLanguageResources.UIBuilderContent content) {
		String message = content.getValue();
		ClientLogManager.severe(message);
		errorStack.putError(message);
		throw new IllegalArgumentException(message);
	}

	/**
	 * Method used to create the preference stores. Only the top-level entries
	 * (those without a parent ID) are instantiated; the children of each one
	 * are then walked with the top-level ID as their parent.
	 * 
	 * @param parentID
	 *            the parent ID of all the datasources in the passed in list
	 * @param dsInfos
	 *            the definitions of the datasources, in the raw info form
	 * @param conInfos
	 *            the connection infos, to be used get the info required to
	 *            instantiate the daatasources
	 */
	private void createPreferenceStores(String parentID,
			Map<String, DataSourceInfo> dsInfos,
			Map<String, ConnectionInfo> conInfos) {
		for (Map.Entry<String, DataSourceInfo> e : dsInfos.entrySet()) {
			DataSourceInfo dsInfo;
			String dsID = e.getKey();
			dsInfo = e.getValue();

			if (null == dsID || dsID.isEmpty()) {
				// Reporting the missing ID; this aborts the creation
				reportError(SystemLanguageResources.UIBuilderContent.PREFERENCESTORE_ID_ERROR);
			}

			// Ensuring the user provided a type (and a valid one) for this
			// datasource
			DataSourceType type = dsInfo.getType();

			// A missing type is logged and thrown but not added to the error stack, unlike a
			// missing ID.
			if (null == type) {
				String message = "Default preferenceStore engine found a preference store with an invalid type.";
				ClientLogManager.severe(message);
				throw new IllegalArgumentException(message);
			}

			// Only entries without a parent ID get instantiated. In the recursive call dsID is the
			// parent, so children have their ID and type checked but no store is created for them.
			if (null == parentID || 0 >= parentID.length()) {
				// Top-level datasource
				createTopLevelDataSource(dsID, dsInfo, conInfos,
						requestDispatcher);

				// Children are keyed by their own ID. Two children with the same ID leave only the
				// last one, and a null or empty child ID aborts the creation in the recursive
				// call.
				Map<String, DataSourceInfo> childrenInfo = new HashMap<String, DataSourceInfo>();
				for (DataSourceInfo currChildInfo : dsInfo.getChildren()) {
					childrenInfo.put(currChildInfo.getID(), currChildInfo);
				}
				createPreferenceStores(dsID, childrenInfo, conInfos);

			}
		}
	}

	/**
	 * Creates a a new top-level datasource and puts its into the proper
	 * collection, mapped with its data source ID
	 * 
	 * @param dsID
	 *            the ID of the datasource to be created
	 * @param dsInfo
	 *            the raw definition of the datasource to be created
	 * @param conInfos
	 *            the map of all the connection info required to creating the
	 *            data source
	 */
	private void createTopLevelDataSource(final String dsID,
			final DataSourceInfo dsInfo,
			final Map<String, ConnectionInfo> conInfos,
			final SwtRequestDispatcher requestDispatcher) {
		// The same object is stored as preference store, data source and data provider, so all
		// three getters expose one instance per ID.
		PreferenceStore ds = createDataSource(dsInfo, conInfos, requestDispatcher);
		preferenceStores.put(dsID, ds);
		dataSources.put(dsID, ds);
		dataProviders.put(dsID, ds);
	}

	/**
	 * Creates an instance of a DefaultPreferenceStore from the info passed as
	 * argument. Used by
	 * {@link #createTopLevelDataSource(String, DataSourceInfo, Map, SwtRequestDispatcher)}
	 * to create its preference store.
	 * 
	 * @param dsInfo
	 *            the information about the datasource: ID, instance type,
	 *            additional datasource-instance-specific info and a list with
	 *            all the child info
	 * @param conInfos
	 *            the connection definitions. Will be used to get access
	 *            information to the server when required.
	 * @param requestDispatcher
	 *            the SWT request dispatcher from the communication engine. Will
	 *            be used to communicate with the server.
	 * @return an instance of a DefaultPreferenceStore class.
	 */
	private PreferenceStore createDataSource(final DataSourceInfo dsInfo,
			final Map<String, ConnectionInfo> conInfos,
			final SwtRequestDispatcher requestDispatcher) {
		// Create the datasource
		SDataInfo sdataInfo = dsInfo.getSDataInfo();
		// The store's connection ID must resolve in conInfos, because the result is dereferenced
		// without a check.
		ConnectionInfo conInfo = conInfos.get(sdataInfo.getConnectionID());
		DataSourceType type = dsInfo.getType();
		assert (type != null);

		PreferenceStore datasource = new DefaultPreferenceStore(dsInfo.getTypeInfo(),
				conInfo.getApplication(), sdataInfo.getSDataURL(conInfo),
				requestDispatcher, errorStack);
		return datasource;
	}

	@Override
	public Map<String, PreferenceStore> getPreferenceStores() {
		// The live internal map is returned, not a copy, so changes made by callers affect this
		// engine.
		return preferenceStores;
	}

	@Override
	public Map<String, DataSource> getDataSources() {
		return dataSources;
	}

	@Override
	public Map<String, BindableDataProvider> getDataProviders() {
		return dataProviders;
	}

	@Override
	public Map<String, ServiceOperation> getServiceOperations() {
		// Preference stores have no service operations here. Callers get null, not an empty map.
		return null;
	}

}
