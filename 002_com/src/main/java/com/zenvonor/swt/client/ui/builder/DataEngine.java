/*
 * Contract for the data side of a UI definition: init receives the definition, request dispatcher
 * and global cache, then the engine exposes data sources, service operations and data providers by
 * name.
 */
package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.ui.communication.SwtRequestDispatcher;

import java.util.Map;

public interface DataEngine 
{
    void init(UIDefinition definition, SwtRequestDispatcher dispatcher, GlobalCache cache);
    
    Map<String, DataSource> getDataSources();
    
    Map<String, ServiceOperation> getServiceOperations();
    
    Map<String, BindableDataProvider> getDataProviders();
}
