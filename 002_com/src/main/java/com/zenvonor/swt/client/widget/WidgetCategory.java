/*
 * Lists the categories that widgets are grouped under. Each constant carries a display string that
 * is read from the designer language resources once, when the enum is initialized.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Widget category enum.
 *
 */
public enum WidgetCategory {
    DALRILIA(DesignerLanguageResources.DesignerCategoryContent.DALRILIA.getValue()),
    CHART(DesignerLanguageResources.DesignerCategoryContent.CHART.getValue()),
    LAYOUTPANEL(DesignerLanguageResources.DesignerCategoryContent.LAYOUTPANEL.getValue()),
    DATAINPUT(DesignerLanguageResources.DesignerCategoryContent.DATAINPUT.getValue()),
    BUTTONS(DesignerLanguageResources.DesignerCategoryContent.BUTTONS.getValue()),
    LISTSANDMENUS(DesignerLanguageResources.DesignerCategoryContent.LISTSANDMENUS.getValue()),
    TABS(DesignerLanguageResources.DesignerCategoryContent.TABS.getValue()),
    PORTAL(DesignerLanguageResources.DesignerCategoryContent.PORTAL.getValue()),
    OTHERS(DesignerLanguageResources.DesignerCategoryContent.OTHERS.getValue());
	/**
	 * This text is fixed when the enum is initialized, and getCategoryString returns the stored
	 * text rather than querying the resources again.
	 */
	private final String category;

	WidgetCategory(String category) {
		this.category = category;
	}
	
	public String getCategoryString(){
		return this.category;
	}
}
