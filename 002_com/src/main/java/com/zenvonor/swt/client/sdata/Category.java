/*
 * Read-only view of a category; AbstractResourceStateRepresentationModel looks categories up by
 * scheme.
 */
package com.zenvonor.swt.client.sdata;

/**
 * Represents a category.
 *     
 */
public interface Category {
	/**
	 * getCategoryByScheme compares this with equals, so a null scheme never matches.
	 */
	public String getScheme();
	public String getTerm();
	public String getLabel();
}
