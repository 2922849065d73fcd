/*
 * Builds the real Dalrilia data source lazily, on the first call to any Dalrilia-specific method,
 * and forwards that call to it. createDataSource looks up type info in the cached type schema by
 * resource kind and optional property path, and stores it on the data source info. It then wires a
 * new StatefulConnection to the injected dispatcher and progress listener. Listeners, filter and
 * sort recorded on the proxy before creation are replayed onto the new source.
 */
package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultDataSourceInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.TypeSchemaInfo;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.TypeSchemaCache;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;
import com.zenvonor.swt.client.widget.SwtProgressListener;
import com.zenvonor.swt.common.filter.QueryExpression;

/**
 * Internal Proxy for the Dalrilia data source specific API.
 * 
 * Note: Methods implemented create the real implementation on demand
 * and delegate to it.
 * 
 */
public class DalriliaDataSourceProxy extends DataSourceProxy implements DalriliaDataSource {

	/**
	 * Passed to every StatefulConnection built here, which calls onProgress when each request is
	 * sent and onProgressEnded when it completes.
	 */
	private SwtProgressListener progressListener;
	/**
	 * This field and progressListener must both be non-null for the ACCPACDATASOURCE case to build
	 * a source.
	 */
	private MetaDataConnector metaDataConnector;
	
	/**
	 * Creates a proxy whose real data source is built on first use.
	 */
	public DalriliaDataSourceProxy(final TypeSchemaCache cache, final SwtRequestDispatcher requestDispatcher, final SwtErrorStack errorStack, final MetaDataConnector metaDataConnector, final SwtProgressListener progressListener) {
		super(cache, requestDispatcher, errorStack);
		this.progressListener = progressListener;
		this.metaDataConnector = metaDataConnector;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public StatefulConnection getStatefulConnection() {
		// Each delegating method first calls createDataSource, which returns at once if the source
		// already exists, so only one real source is built per proxy.
		createDataSource();
		return ((DalriliaDataSource)dataSource).getStatefulConnection();
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refreshCurrentEntity(final DataRequestCallback callback) {
		createDataSource();
		((DalriliaDataSource)dataSource).refreshCurrentEntity(callback);
	}
	
	@Override
	public void refreshMetaData(final DataRequestCallback callback) {
		createDataSource();
		((DalriliaDataSource)dataSource).refreshMetaData(callback);		
	}
	
	@Override
	public void setPropertyValue(final String propertyName, final Object value, final boolean processAutopost, final DataRequestCallback callback) {
		createDataSource();
		((DalriliaDataSource)dataSource).setPropertyValue(propertyName, value, processAutopost, callback);		
	}
	
	@Override
	public void setFilter(final QueryExpression filter, final DataRequestCallback callback) {
		createDataSource();
		((DalriliaDataSource)dataSource).setFilter(filter, callback);		
	}
	
	/**
	 * Return a brand new DataSource, cloned from this one. 
	 */
	@Override
	public DataSource getCopy() {
		// The copy gets the same cache, dispatcher, error stack and collaborators as this proxy.
		final DalriliaDataSourceProxy dataSource = new DalriliaDataSourceProxy(cache, requestDispatcher, errorStack, metaDataConnector, progressListener);
		dataSource.setProxyDataSourceInfo(dataSourceInfo, connectionInfo);
		dataSource.setFilter(filter);
		dataSource.setSort(sortSpecification);
		// An already built source is duplicated through its own getCopy; if none exists yet, the
		// copy builds its own on first use.
		dataSource.dataSource = this.dataSource != null ? this.dataSource.getCopy() : null;
		// The copy holds the same collection objects as this proxy rather than copies of them.
		dataSource.bindableDataListeners = this.bindableDataListeners;
		dataSource.dataSourceListeners = this.dataSourceListeners;
		return dataSource;
	}
	
	@Override
	protected void createDataSource() {
		if (dataSource != null)
			return;
		// The schema URL depends on the current connection info, so the schema must already be
		// cached under that URL's key.
		final DefaultSDataInfo sdataInfo = (DefaultSDataInfo)dataSourceInfo.getSDataInfo();
		final DataSourceType type = dataSourceInfo.getType();
		final String typeSchemaURL = sdataInfo.getSchemaURL(connectionInfo); 
		final URLKey typeSchemaURLKey = URLKey.createKeyForTypeSchema(typeSchemaURL);
		final TypeSchemaInfo typeSchema = cache.getTypeSchema(typeSchemaURLKey);
		final String propertyPath = dataSourceInfo.getPropertyPath();
		TypeInfo typeInfo = null;
		
		if (typeSchema == null) {
			reportError("DalriliaDataSourceProxy: No type schema could be found in the cache for the given key: " + typeSchemaURLKey);
		}
		// A null or empty path selects the resource kind's own type; any other path selects the
		// type of the property it reaches.
		if(null == propertyPath || propertyPath.isEmpty()) {
			typeInfo = typeSchema.getTypeInfo(sdataInfo.getResourceKind());
		}
		else {
			typeInfo =  typeSchema.getTypeInfo(sdataInfo.getResourceKind(), propertyPath);
		}
		((DefaultDataSourceInfo)dataSourceInfo).setTypeInfo(typeInfo);
		assert type != null;
		switch (type) {
		// Only this type produces a source; the default branch reports an error and leaves
		// dataSource unset.
		case ACCPACDATASOURCE:
			if (metaDataConnector == null || progressListener == null) {
				reportError("DataSourceProxy: DalriliaDataSource cannot be created with a null MetaDataConnector or ProgressListener");
				break;
			}
			if (!(sdataInfo instanceof DefaultSDataInfo)) {
				reportError("DataSourceProxy: an DalriliaDataSource can only be created with a DefaultSDataInfo");
			}
			// The stateful connection queues requests so that only one is in flight at a time, and
			// it tracks the connection ID and sequence number for them.
			StatefulConnection statefulConn = new StatefulConnection(connectionInfo.getApplication(), sdataInfo.getSDataURL(connectionInfo), requestDispatcher, progressListener);
			
			dataSource = new DefaultDalriliaDataSource(dataSourceInfo.getTypeInfo(), dataSourceInfo.getTypeInfo().getTransformer(), connectionInfo.getApplication(), sdataInfo.getResourceKind(), "", sdataURL, requestDispatcher, errorStack, metaDataConnector, statefulConn);
			break;		
		default:
			reportError("DalriliaDataSourceProxy: A non-dalrilia datasource was attempted to be created.");
			break;
		}
		// Replays listeners added while only the proxy existed, so callers can register them
		// before or after the real source is created.
		for (final BindableDataListener listener : bindableDataListeners)
			dataSource.addBindableDataListener(listener);
		for (final DataSourceListener listener : dataSourceListeners)
			dataSource.addDataSourceListener(listener);
		// Filter and sort are forwarded only when they are set and non-empty, so the new source
		// keeps its own defaults otherwise.
		if ((filter != null) && (!filter.isEmpty()))
			dataSource.setFilter(filter);
		if ((sortSpecification != null) && (!sortSpecification.isEmpty()))
			dataSource.setSort(sortSpecification);
	}

	/**
	 * Check if the proxied object equals another one.
	 */
	@Override
	public boolean equals(final Object obj) {
		// When compared with a DefaultDalriliaDataSource, delegate the comparison to the proxied data source
		if (obj instanceof DefaultDalriliaDataSource) {
			// Until the real source exists, the proxy is never equal to a DefaultDalriliaDataSource.
			if (dataSource != null)
				return dataSource.equals(obj);
			else
				return false;
		}
		// Any object other than a DefaultDalriliaDataSource is compared by the base proxy's rules.
		return super.equals(obj);
	}
}
