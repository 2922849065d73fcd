/*
 * Defines the data source ID as a plain string property with tag name "datasourceID", built once
 * by getInstance and shared by every later caller.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.StringProperty;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public final class DatasourceIDProperty extends StringProperty {
	private static Property singletonInstance;
	private DatasourceIDProperty() {
		super(DesignerLanguageResources.PropertyContent.DATASOURCE_ID, "datasourceID");
	}

	public static Property getInstance() {
		if(null == singletonInstance) {
			singletonInstance = new DatasourceIDProperty();
		}
		return singletonInstance;
	}
}
