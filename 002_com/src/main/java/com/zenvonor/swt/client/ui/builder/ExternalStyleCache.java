package com.zenvonor.swt.client.ui.builder;

/**
 * Interface to be used for caches of content of styles to be used in an UI
 * instance.
 */
public interface ExternalStyleCache {
	/**
	 * Determines whether a style associated with the passed in URL is present
	 * in this cache.
	 * 
	 * @param fileURL
	 *            the key containing a file url
	 * @return <code>true</code> if a style with the passed in URL is present
	 *         in the cache
	 */
	boolean containsExternalStyle(URLKey fileURL);

	/**
	 * @return a style with the passed in URL, or
	 *         <code>null</code> if no such style is present in this cache.
	 */
	String getExternalStyle(URLKey fileURL);

	/**
	 * Adds the content of a style with the passed in URL
	 * 
	 * @param fileURL
	 *            the url of the style to be added
	 * @param styleContent
	 *            the content of the style to be added.
	 */
	void addExternalStyle(URLKey fileURL, String styleContent);
}
