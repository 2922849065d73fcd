package com.zenvonor.swt.client.portal;

import java.util.Map;

/**
 * This interface defines getters for the cached portlet categories retrieved from the server.
 */
public interface PortletCategoryCache {
    /**
     * Provides an unmodifiable map of all categories keyed by their IDs.
     * 
     * @return the unmodifiable map of all categories.
     */
    Map<String, PortletCategoryInfo> getAllCategories();

    /**
     * Provides an unmodifiable map of the root-level categories.
     * 
     * @return the unmodifiable map of the top categories of the tree.
     */
    Map<String, PortletCategoryInfo> getTopCategories();
}
