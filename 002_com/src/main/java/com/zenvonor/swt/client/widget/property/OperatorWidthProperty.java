package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'Operator Width'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization
 * 
 * Defaults to the IntegerProperty for the property 'Operator Width'
 * <br><br>
 * It also defines the singleton instance of the property 'Operator Width'
 *
 */
public final class OperatorWidthProperty extends IntegerProperty {
	
	/*
	 * singleton instance of the property 'Operator Width'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'OPERATOR_WIDTH' from tooltips,
	 * the XML attribute name 'operatorWidth'.
	 */
	private OperatorWidthProperty() {
		// This uses the two-argument IntegerProperty constructor. PrecisionProperty passes an
		// extra true.
		super(DesignerLanguageResources.PropertyContent.OPERATOR_WIDTH, "operatorWidth");
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new OperatorWidthProperty();
		}
		return singletonInstance;
	}
}
