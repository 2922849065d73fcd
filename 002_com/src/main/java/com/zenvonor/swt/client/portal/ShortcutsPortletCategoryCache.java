/*
 * Builds a category tree for shortcut menus, covering either a single given portlet type or the
 * task, task-setup, report and report-setup types. It then prunes the top categories that would
 * show nothing.
 */
package com.zenvonor.swt.client.portal;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShortcutsPortletCategoryCache extends DefaultPortletCategoryCache {

	private static final PortletType[] INCLUDED_PORTLET_TYPES = { PortletType.TASK, PortletType.TASKSETUP,
			PortletType.REPORT, PortletType.REPORTSETUP };
	private Map<String, PortletCategoryInfo> topCategories;

	public ShortcutsPortletCategoryCache(PortletType portletType, Map<String, RawPortletCategoryInfo> rawCategoryInfos,
			List<PortletInfo> portletInfos) {
		super(new PortletType[] { portletType }, rawCategoryInfos, portletInfos);
	}

	public ShortcutsPortletCategoryCache(Map<String, RawPortletCategoryInfo> rawCategoryInfos,
			List<PortletInfo> portletInfos) {
		super(INCLUDED_PORTLET_TYPES, rawCategoryInfos, portletInfos);
	}

	/**
	 * Keeps a top category only if it, or at least one of its direct children, has portlets;
	 * grandchildren are not checked. For example, a top category with no portlets whose only child
	 * also has none is removed. super.build() must run first because its top-category map is the
	 * source of the copy.
	 */
	protected void build() {
		super.build();
		// The pruning works on a copy, so removals through the iterator leave the map returned by
		// the base class unchanged.
		topCategories = new LinkedHashMap(super.getTopCategories());
		Iterator<String> itr = topCategories.keySet().iterator();
		while (itr.hasNext()) {
			String categoryID = itr.next();
			PortletCategoryInfo categoryInfo = topCategories.get(categoryID);
			boolean hasPortlets = categoryInfo.hasPortlets();
			if (hasPortlets)
				continue;
			Map<String, PortletCategoryInfo> subCategories = categoryInfo.getChildren();
			boolean needRemove = true;
			for (String subCategoryID : subCategories.keySet()) {
				PortletCategoryInfo subCategoryInfo = subCategories.get(subCategoryID);
				if (subCategoryInfo.hasPortlets()) {
					needRemove = false;
					break;
				}
			}
			if (needRemove)
				itr.remove();
		}
	}

	public Map<String, PortletCategoryInfo> getTopCategories() {
		Map map = Collections.unmodifiableMap(this.topCategories);
		return map;
	}
}
