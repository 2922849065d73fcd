package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.sdata.DataRequestEvent;

import java.util.List;
import java.util.Map;

/**
 * This singleton listener keeps the portlet and category data received from the server for the menu, and
 * whether an error occurred while receiving it.
 */
public final class MenuPortletsAndCategoriesDataListener implements PortletsAndCategoriesDataListener {

    private static MenuPortletsAndCategoriesDataListener instance;

    private Map<String, RawPortletCategoryInfo> rawCategoryInfos = null;
    private List<PortletInfo> portletInfos = null;
    private boolean hasError = false;

    private MenuPortletsAndCategoriesDataListener() {
    }

    /**
     * Created on first call with no locking; every caller shares the same data.
     */
    public static MenuPortletsAndCategoriesDataListener getInstance() {
        if (instance == null) {
            instance = new MenuPortletsAndCategoriesDataListener();
        }
        return instance;
    }

    /**
     * Indicates that the category and portlets information has been received.
     * 
     * @return {@code true} if both the category and the portlet data are available, {@code false} otherwise.
     */
    public boolean isDataReady() {
        // Ready only when both arrived; a null from the event keeps it not ready.
        return rawCategoryInfos != null && portletInfos != null;
    }

    /**
     * Provides the map of raw information for each portlet category.
     * 
     * @return the map of raw information for each portlet category, or {@code null} if not received yet.
     */
    public Map<String, RawPortletCategoryInfo> getRawCategoryInfos() {
        return rawCategoryInfos;
    }

    /**
     * Provides the list of portlets.
     * 
     * @return the list of portlets, or {@code null} if not received yet.
     */
    public List<PortletInfo> getPortletInfos() {
        return this.portletInfos;
    }

    @Override
    public void onPortletsAndCategoriesDataReady(PortletsAndCategoriesDataReadyEvent event) {
        // A later event replaces earlier data; it does not clear a previously set error flag.
        rawCategoryInfos = event.getRawCategoryInfos();
        portletInfos = event.getPortletInfos();
    }

    @Override
    public void onPortletsAndCategoriesDataError(DataRequestEvent event, int status) {
        // The status is ignored, and nothing in this class resets the flag.
        hasError = true;
    }

    public boolean isHasError() {
        return hasError;
    }

}
