/*
 * Supplies the single shared boolean property for multi-selection of query fields, built from the
 * MULTI_QUERY_FIELD_SELECTION content and the "allowMultiSelectQueryField" name. getInstance
 * creates it on the first call and returns that same instance afterwards.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class AllowMultiQueryFieldselectionProperty extends BooleanProperty {
	
	private static Property singletonInstance;

	private AllowMultiQueryFieldselectionProperty(){
		super( DesignerLanguageResources.PropertyContent.MULTI_QUERY_FIELD_SELECTION, "allowMultiSelectQueryField");
	}
	
	public static Property getInstance() {
		if (null == singletonInstance)
			singletonInstance = new AllowMultiQueryFieldselectionProperty();
		return singletonInstance;
	}
}
