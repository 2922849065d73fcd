package com.zenvonor.swt.client.ui.builder;

/**
 * 
 * A UIDefinitionCache is responsible for storing built UI definition copies for later reuse.
 * 
 */
public interface UIDefinitionCache {

    
    /*
     * Determines if the given URL's definition is already in the cache.
     * @param uiDefLocationKey The location of the definition that might already be in the cache.
     * @return <code>true</code> if Swt recognizes the location and has a UI definition
     *             cached for it; <code>false</code> if it doesn't.
     */
    public boolean containsUIDefintion(final URLKey uiDefLocationKey);
    
    /*
     * Retrieves a UI definition according to its location, providing it is already in the cache.
     * @param uiDefLocationKey The location of the definition to retrieve.
     * @return The UI definition in the cache at the given location.
     *             If no UI definition is cached at the given URL, a null is returned.
     *             NOTE:  The returned instance may be shared by multiple builders, so it
     *                    should not be changed.
     */
    public DefaultUIDefinition getUIDefinition(final URLKey uiDefLocationKey);
    
    /*
     * Adds the given UI definition to the cache at the given location.
     * @param uiDefLocationKey The location of the definition to cache.
     * @param def The UI definition to cache at the given URL.
     */
    public void addUIDefinition(final URLKey uiDefLocationKey, final DefaultUIDefinition def);
}
