package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.IntegerProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Property class for the property 'Precision'
 * Defines the property behavior along with its designer caption 
 * and tooltip from the DesignerLanguageResources for localization
 * <br><br>
 * It also defines the singleton instance of the property 'Precision'
 *
 */
public final class PrecisionProperty extends IntegerProperty {

	/*
	 * singleton instance of the property 'Precision'
	 */
	private static Property singletonInstance;
	
	/*
	 * Constructor defines the DesignerLanguageResources, the property name 'PRECISION' from tooltips,
	 * the XML attribute name 'precision'.
	 */
	private PrecisionProperty() {
		// This passes true as the third IntegerProperty argument. OperatorWidthProperty and
		// PageSizeProperty use the two-argument constructor.
		super(DesignerLanguageResources.PropertyContent.PRECISION, "precision", true);
	}
	
	/*
	 * Make the property singleton
	 */
	public static Property getInstance() {
		// The instance is created on the first call. Every later call returns that same object.
		if(null == singletonInstance) {
			singletonInstance = new PrecisionProperty();
		}
		return singletonInstance;
	}

}
