package com.zenvonor.swt.client.portal;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 *This event indicates that a portlets and categories request was 
 *made and the results are ready.
 *
 *
 */
public class PortletsAndCategoriesDataReadyEvent
{
    private final Map<String, RawPortletCategoryInfo> rawCategoryInfos;
    
    private final List<PortletInfo> portletInfos;
    
    /**
     * Create the portlets and categories data ready event
     * @param rawCategoryInfos - A map of category ID to RawPortletCategoryInfo
     * @param portletInfos - A list of all of the portlet information
     */
    public PortletsAndCategoriesDataReadyEvent(Map<String, RawPortletCategoryInfo> rawCategoryInfos, List<PortletInfo> portletInfos)
    {
        // A null map or list becomes an empty one, so the getters never return null. Non-null
        // arguments are wrapped in unmodifiable views rather than copied. Later changes by the
        // caller still show through, but callers of the getters cannot modify them.
        if (null == rawCategoryInfos)
        {
            this.rawCategoryInfos = Collections.<String, RawPortletCategoryInfo>emptyMap();
        }
        else
        {
            this.rawCategoryInfos = Collections.unmodifiableMap(rawCategoryInfos);
        }
        
        if (null == portletInfos)
        {
            this.portletInfos = Collections.emptyList();
        }
        else
        {
            this.portletInfos = Collections.unmodifiableList(portletInfos);
        }
    }

    /**
     * The raw category information mapped from category ID to the info.
     * 
     * @return The map of category ID to raw category info.
     */
    public Map<String, RawPortletCategoryInfo> getRawCategoryInfos()
    {
        return rawCategoryInfos;
    }

    /**
     * The list of portlet information for all of the portlets in the application.
     * 
     * @return The list of portlet information.
     */
    public List<PortletInfo> getPortletInfos()
    {
        return portletInfos;
    }

}
