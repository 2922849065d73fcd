package com.zenvonor.swt.client.portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements an interface {@link PortletCategoryCache PortletCategoryCache} to cache the data for
 * portlets and their categories retrieved from the server.
 * <p>
 * Categories are linked to their parents by parent ID; categories whose parent is unknown become top categories.
 * Portlets of the included portlet types are added to their categories, and direct sub-categories of top
 * categories that have no portlets are removed.
 */
public class DefaultPortletCategoryCache implements PortletCategoryCache {

    private final Map<String, RawPortletCategoryInfo> rawCategoryInfos;
    private final List<PortletInfo> portletInfos;
    private Map<String, PortletCategoryInfo> allCategories;
    private Map<String, PortletCategoryInfo> topCategories;
    private PortletType[] includedPortletTypes;

    /**
     * Creates an instance of class {@link DefaultPortletCategoryCache DefaultPortletCategoryCache} with the
     * required data.
     * 
     * @param includedPortletTypes
     *            a non-empty array of portlet types to be included in the categories tree;
     * @param rawCategoryInfos
     *            a non-empty map of raw portlet category information keyed by category ID;
     * @param portletInfos
     *            a non-empty list of portlets to be added to their categories.
     * @throws IllegalArgumentException
     *             if any of the parameters is {@code null} or empty.
     */
    public DefaultPortletCategoryCache(PortletType[] includedPortletTypes,
            Map<String, RawPortletCategoryInfo> rawCategoryInfos, List<PortletInfo> portletInfos) {

        // Each input is required; an empty argument throws instead of producing an empty cache.
        if (null == includedPortletTypes || includedPortletTypes.length == 0) {
            throw new IllegalArgumentException(
                    "The includedPortletTypes for the DefaultPortletCategoryCache shouldn't be null or empty");
        }
        if (null == rawCategoryInfos || rawCategoryInfos.isEmpty()) {
            throw new IllegalArgumentException("The rawCategoryInfos shouldn't be null or empty");
        }
        if (null == portletInfos || portletInfos.isEmpty()) {
            throw new IllegalArgumentException("The portletInfos shouldn't be null or empty");
        }
        // The array, map and list are stored as given, not copied.
        this.includedPortletTypes = includedPortletTypes;
        this.rawCategoryInfos = rawCategoryInfos;
        this.portletInfos = portletInfos;
        // Linked maps keep the entry order of rawCategoryInfos, so children and top categories
        // appear in input order.
        allCategories = new LinkedHashMap<String, PortletCategoryInfo>();
        topCategories = new LinkedHashMap<String, PortletCategoryInfo>();
        // build() is overridable and runs inside this constructor, before any subclass field
        // initializers.
        build();
    }

    /**
     * Builds the tree of portlet categories: wraps all raw categories, links each category of an included portlet
     * type to its parent, collects categories without a known parent as top categories, adds portlets of included
     * types to their categories and finally removes the direct sub-categories of top categories that have no
     * portlets.
     */
    protected void build() {
        /* Make a pass through the raw set to create map of all category objects with their IDs. */
        for (Map.Entry<String, RawPortletCategoryInfo> rawCategoryEntry : rawCategoryInfos.entrySet()) {
            // Keyed by the raw map key; parent IDs and portlet categories are looked up against
            // these keys.
            allCategories.put(rawCategoryEntry.getKey(), new PortletCategoryInfo(rawCategoryEntry.getValue()));
        }
        /* Traverse all categories, find parents for them using known IDs and link them together */
        for (Map.Entry<String, PortletCategoryInfo> categoryEntry : allCategories.entrySet()) {
            String categoryID = categoryEntry.getKey();
            PortletCategoryInfo categoryInfo = categoryEntry.getValue();
            String parentID = categoryInfo.getParentID();
            // A null or unknown parent ID makes the category a top category, whatever its portlet
            // type.
            if (allCategories.containsKey(parentID)) {
                PortletCategoryInfo parent = allCategories.get(parentID);
                /* Only link sub-categories of an included portlet type */
                if (isPortletTypeMatch(categoryInfo.getPortletType())) {
                    categoryInfo.setParent(parent);
                    parent.addChild(categoryInfo);
                }
            } else {
                topCategories.put(categoryID, categoryInfo);
            }
        }
        /* Traverse portlet items and add each one of an included type to its category */
        for (PortletInfo portletInfo : portletInfos) {
            String categoryID = portletInfo.getCategory();
            PortletCategoryInfo categoryInfo = allCategories.get(categoryID);
            // Portlets of an excluded type or with an unknown category ID are dropped.
            if (isPortletTypeMatch(portletInfo.getPortletType()) && categoryInfo != null) {
                categoryInfo.addPortlet(portletInfo);
            }
        }
        /* Remove the sub-categories of top categories that have no portlets. */
        for (PortletCategoryInfo category : topCategories.values()) {
            Map<String, PortletCategoryInfo> subCategories = category.getChildren();
            // IDs are collected first because getChildren is a live view; removing while iterating
            // it would throw ConcurrentModificationException.
            List<String> toRemoveSubCategories = new ArrayList<String>();
            for (PortletCategoryInfo subCategory : subCategories.values()) {
                if (!subCategory.hasPortlets()) {
                    toRemoveSubCategories.add(subCategory.getId());
                }
            }
            for (String subCategoryID : toRemoveSubCategories) {
                category.removeChild(subCategoryID);
            }
        }
    }

    /**
     * Identity comparison; a null type matches only if the array holds null.
     */
    private boolean isPortletTypeMatch(PortletType portletType) {
        for (int i = 0, length = includedPortletTypes.length; i < length; i++) {
            if (portletType == includedPortletTypes[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Provides an unmodifiable map of all categories keyed by their IDs.
     */
    @Override
    public Map<String, PortletCategoryInfo> getAllCategories() {
        return Collections.unmodifiableMap(allCategories);
    }

    /**
     * Provides an unmodifiable map of the categories whose parent is not among the known categories.
     */
    @Override
    public Map<String, PortletCategoryInfo> getTopCategories() {
        return Collections.unmodifiableMap(topCategories);
    }
}
