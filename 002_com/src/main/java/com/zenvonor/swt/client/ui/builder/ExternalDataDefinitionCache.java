package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.DataSourcesDefinition;

/**
 * The interface definition for the caches to be used for storing the data
 * source definitions.
 * 
 */
public interface ExternalDataDefinitionCache extends TypeSchemaCache {
	/**
	 * Determines whether a data source schema with the passed in URL is present
	 * in this cache
	 * 
	 * @param dsURL
	 *            the key containing a url
	 * @return <code>true</code> if the schema is present in the cache
	 */
	boolean containsExternalDSDefinition(URLKey dsURL);
	
	/**
	 * @return a schema with the passed in URL, or
	 *         <code>null</code> if no such schema is present in this cache.
	 */
	DataSourcesDefinition getExternalDSDefinition(URLKey dsURL);

	/**
	 * Adds the content of a schema with the passed in IDs
	 * 
	 * @param dsURL
	 *            the key containing a url
	 * @param dsDef
	 *            the content of the schema to be added.
	 */
	void addExternalDSDefinition(URLKey dsURL, DataSourcesDefinition dsDef);
}
