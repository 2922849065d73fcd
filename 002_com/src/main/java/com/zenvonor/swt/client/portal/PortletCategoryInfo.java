package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * This class defines information about a given portlet category and holds references to a parent category, to all categories whose parent is the current category
 * and to all portlets whose categories are the current category.
 * </p>
 * <p>
 * It provides a static method to specify a filter to select subcategories of a given category.
 * </p>
 */
public class PortletCategoryInfo {
    /**
     * Identifier compared against the parent ID in the filter built by getCategoryFilter.
     */
    private static final String PARENT_ID = "parentID";

    private final RawPortletCategoryInfo rawCategoryInfo;
    /**
     * Not final; set after construction through setParent, and null until then.
     */
    private PortletCategoryInfo parent;
    /**
     * Linked maps keep insertion order, so children and portlets iterate in the order they were
     * added.
     */
    private final Map<String, PortletCategoryInfo> categoryChildren;
    private final Map<String, PortletInfo> portlets;

    /**
     * Initializes a new instance of the {@link PortletCategoryInfo PortletCategoryInfo} class by creating
     * a raw portlet category from the given entity data.
     * 
     * @param data
     *            entity data used to get portlet category data.
     */
    public PortletCategoryInfo(EntityData data) {
        // Every category wraps a RawPortletCategoryInfo; the accessors below read from it.
        this(new RawPortletCategoryInfo(data));
    }

    /**
     * Initializes a new instance of the {@link PortletCategoryInfo PortletCategoryInfo} class wrapping
     * the given raw portlet category information.
     * 
     * @param rawCategoryInfo
     *            a non-{@code null} raw category information object.
     * 
     * @throws NullPointerException
     *             if the {@code rawCategoryInfo} parameter is {@code null}.
     */
    public PortletCategoryInfo(RawPortletCategoryInfo rawCategoryInfo) {
        if (null == rawCategoryInfo) {
            throw new NullPointerException("Raw category information object is null");
        }
        this.rawCategoryInfo = rawCategoryInfo;
        this.parent = null;
        this.categoryChildren = new LinkedHashMap<String, PortletCategoryInfo>();
        this.portlets = new LinkedHashMap<String, PortletInfo>();
    }

    /**
     * Creates a filter {@link QueryExpression QueryExpression} selecting the categories whose parent ID equals the given value.
     * 
     * @param parentIDValue
     *            the identifier of the parent portlet category.
     * @return the query expression that selects the subcategories.
     */
    public static QueryExpression getCategoryFilter(String parentIDValue) {
        // parentIDValue becomes a literal compared for equality with the parentID property.
        return QueryExpression.identifierOpLiteral(PARENT_ID, Operator.EQUALS, parentIDValue);
    }

    /**
     * Gets the identifier of the category.
     * 
     * @return the category ID.
     */
    public String getId() {
        return this.rawCategoryInfo.getId();
    }

    /**
     * Gets the ID of the caption used for the portlet category.
     * 
     * @return the caption ID.
     */
    public String getCaptionID() {
        return this.rawCategoryInfo.getCaptionID();
    }

    /**
     * Gets the caption string of the portlet category.
     * 
     * @return the caption string.
     */
    public String getCaptionString() {
        return this.rawCategoryInfo.getCaptionString();
    }

    /**
     * Gets the ID of the parent category.
     * 
     * @return the parent category ID.
     */
    public String getParentID() {
        return this.rawCategoryInfo.getParentID();
    }

    /**
     * Gets the portlet type of the category.
     * 
     * @return the portlet type.
     */
    public PortletType getPortletType() {
        return this.rawCategoryInfo.getPortletType();
    }

    /**
     * Gets the parent category.
     * 
     * @return the parent category, or {@code null} if none has been set.
     */
    public PortletCategoryInfo getParent() {
        return this.parent;
    }

    /**
     * Sets the parent category.
     * 
     * @param parent
     *            the parent category.
     */
    public void setParent(PortletCategoryInfo parent) {
        // Only the back reference changes; the parent's children are not updated, so callers also
        // call addChild on the parent.
        this.parent = parent;
    }

    /**
     * Gets an unmodifiable map of the child categories keyed by their IDs.
     * 
     * @return the unmodifiable map of subcategories, possibly empty.
     */
    public Map<String, PortletCategoryInfo> getChildren() {
        // A read-only view: later addChild and removeChild calls show through it.
        return Collections.unmodifiableMap(this.categoryChildren);
    }

    /**
     * Adds a child category. Null children, children without an ID and already added children are ignored.
     * 
     * @param child
     *            the child category to add.
     */
    public void addChild(PortletCategoryInfo child) {
        // A null child is logged as a warning and ignored rather than thrown.
        if (null == child) {
            ClientLogManager.warning("Ignored add of null child portlet category info object.");
            return;
        }
        String childID = child.getId();
        // Children are keyed by ID, so one without a usable ID is logged and dropped.
        if (null == childID || childID.isEmpty()) {
            ClientLogManager.warning("Ignored add of child portlet category info object without an ID.");
            return;
        }
        // On a duplicate ID the first child is kept and the new one dropped, logged only at info
        // level.
        if (categoryChildren.containsKey(childID)) {
            ClientLogManager.info("A child portlet category info object with ID '" + childID + "' was already added.");
            return;
        }
        this.categoryChildren.put(childID, child);
    }

    /**
     * Removes the child category with the given ID.
     * 
     * @param subCategoryID
     *            the ID of the child category to remove.
     */
    public void removeChild(String subCategoryID) {
        // An unknown ID is logged and ignored.
        if (!categoryChildren.containsKey(subCategoryID)) {
            ClientLogManager.info("A portlet category info object with ID '" + subCategoryID + "' is not in the current category.");
            return;
        }
        // The removed child keeps its parent reference; only this map changes.
        this.categoryChildren.remove(subCategoryID);
    }

    /**
     * Adds a portlet to this category. Null portlets, portlets without an ID and already added portlets are ignored.
     * 
     * @param portletInfo
     *            the portlet to add.
     */
    public void addPortlet(PortletInfo portletInfo) {
        if (null == portletInfo) {
            ClientLogManager.warning("Ignored add of null child portlet info object.");
            return;
        }
        String childID = portletInfo.getID();
        if (null == childID || childID.isEmpty()) {
            ClientLogManager.warning("Ignored add of child portlet info object without an ID.");
            return;
        }
        // As with children, the first portlet with a given ID wins.
        if (portlets.containsKey(childID)) {
            ClientLogManager.info("A portlet info object with ID '" + childID + "' was already added.");
            return;
        }
        this.portlets.put(portletInfo.getID(), portletInfo);
    }

    /**
     * Gets an unmodifiable map of the portlets of this category keyed by their IDs.
     * 
     * @return the unmodifiable map of portlets.
     */
    public Map<String, PortletInfo> getPortlets() {
        return Collections.unmodifiableMap(this.portlets);
    }

    /**
     * Tells whether the category contains portlets.
     * 
     * @return {@code true} if the category contains portlets, {@code false} otherwise.
     */
    public boolean hasPortlets() {
        // True when at least one portlet was added; child categories do not count.
        return !this.portlets.isEmpty();
    }

}
