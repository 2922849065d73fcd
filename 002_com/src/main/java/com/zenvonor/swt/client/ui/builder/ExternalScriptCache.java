package com.zenvonor.swt.client.ui.builder;

/**
 * The interface definition for the caches to be used for storing the script
 * content.
 * 
 */
public interface ExternalScriptCache {
	/**
	 * Determines whether a script with the passed in URL is present in this
	 * cache
	 * 
	 * @param fileURL
	 *            the key containing a file url
	 * @return <code>true</code> if the script is present in the cache
	 */
	boolean containsExternalScript(URLKey fileURL);

	/**
	 * @return a script with the passed in URL, or
	 *         <code>null</code> if no such script is present in this cache.
	 */
	String getExternalScript(URLKey fileURL);

	/**
	 * Adds the content of a script with the passed in URL
	 * 
	 * @param fileURL
	 *            the key containing a file url
	 * @param schemaContent
	 *            the content of the script to be added.
	 */
	void addExternalScript(URLKey fileURL, String schemaContent);
}
