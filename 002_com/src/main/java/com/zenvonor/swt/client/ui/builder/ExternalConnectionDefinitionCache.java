package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.ConnectionsDefinition;

/**
 * The interface definition for the caches to be used for storing the connection
 * definitions
 * 
 */
public interface ExternalConnectionDefinitionCache extends TypeSchemaCache {
	/**
	 * Determines whether a connection schema with the passed in URL is present
	 * in this cache
	 * 
	 * @param url
	 *            the key containing a url
	 * @return <code>true</code> if the schema is present in the cache
	 */
	boolean containsExternalConDefinition(URLKey url);
	
	/**
	 * @return a connection schema with the passed in URL, or
	 *         <code>null</code> if no such schema is present in this cache.
	 */
	ConnectionsDefinition getExternalConDefinition(URLKey url);

	/**
	 * Adds the content of a schema with the passed in IDs
	 * 
	 * @param url
	 *            the key containing a url
	 * @param connDef
	 *            the content of the connection definition document content to be
	 *            added.
	 */
	void addExternalConDefinition(URLKey url, ConnectionsDefinition connDef);
}
