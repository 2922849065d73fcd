package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.sdata.TypeSchemaInfo;

/**
 * An interface to a cache that stores generated type schema information objects (based on type schema URLs)
 * so that unnecessary complex data structures do not have to be constructed for the same type more than once.
 */
public interface TypeSchemaCache {
	/**
	 * Indicates whether the cache contains a type schema for the specified URL key.
	 * 
	 * @param urlKey The URL key to check.
	 * @return True if a type schema already exists in the cache
	 *         associated with the specified URL key, or false
	 *         if it is not.
	 */
	boolean containsTypeSchema(final URLKey urlKey);
	
	/**
	 * Gets the type schema associated with the specified URL key.
	 * 
	 * @param urlKey The URL key.
	 * @return The type schema associated with the specified URL key,
	 *         or null if none exists.
	 */
	TypeSchemaInfo getTypeSchema(final URLKey urlKey);
	
	/**
	 * Adds a type schema to the cache based on its URL key.
	 * 
	 * @param urlKey The URL key to use when adding to the cache.
	 * @param typeSchemaInfo The type schema info object to add to the cache.
	 */
	void addTypeSchema(final URLKey urlKey, final TypeSchemaInfo typeSchemaInfo);
}
