package com.zenvonor.swt.client.portal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to produce a hierarchy of data portlet categories for the
 * purpose of displaying a selector menu from which users may choose a data
 * portlet.
 */
public class SnapshotsPortletCategoryCache extends DefaultPortletCategoryCache {

	private static final PortletType[] INCLUDED_PORTLET_TYPES = { PortletType.DATA };
	private Map<String, PortletCategoryInfo> topCategories;

	public SnapshotsPortletCategoryCache(Map<String, RawPortletCategoryInfo> rawCategoryInfos,
			List<PortletInfo> portletInfos) {
		super(INCLUDED_PORTLET_TYPES, rawCategoryInfos, portletInfos);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void build() {
		// Keeps only top categories that directly hold portlets. A category whose portlets sit
		// only in subcategories is removed, unlike in the shortcuts cache.
		super.build();
		topCategories = new LinkedHashMap<String, PortletCategoryInfo>(super.getTopCategories());
		for (Iterator<String> itr = topCategories.keySet().iterator(); itr.hasNext();) {
			String categoryID = itr.next();

			PortletCategoryInfo categoryInfo = topCategories.get(categoryID);
			boolean hasPortlets = categoryInfo.hasPortlets();

			if (!hasPortlets) {
				// Remove the category if it had no portlets.
				itr.remove();
			}
		}
	}

	/**
	 * Unmodifiable view of the top categories
	 */
	public Map<String, PortletCategoryInfo> getTopCategories() {
		return Collections.unmodifiableMap(topCategories);
	}

	/**
	 * Results follow the order of ids. Unknown IDs are skipped and duplicate IDs give duplicate
	 * entries. Only portlets held directly by a remaining top category are searched, and the first
	 * matching category wins.
	 */
	public List<PortletInfo> getPortletsInfo(Collection<String> ids) {
		if (ids == null || ids.isEmpty()) {
			return Collections.emptyList();
		}

		List<PortletInfo> portlets = new ArrayList<PortletInfo>();
		Map<String, PortletCategoryInfo> topCategories = this.getTopCategories();
		for (String portletID : ids) {
			for (PortletCategoryInfo categoryInfo : topCategories.values()) {
				boolean gotoNextID = false;
				Map<String, PortletInfo> portletsInfo = categoryInfo.getPortlets();
				for (PortletInfo portletInfo : portletsInfo.values()) {
					if (portletInfo.getID().equals(portletID)) {
						portlets.add(portletInfo);
						gotoNextID = true;
						break;
					}
				}
				if (gotoNextID) {
					break;
				}
			}
		}
		return Collections.unmodifiableList(portlets);
	}
}
