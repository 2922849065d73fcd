package com.zenvonor.swt.client.customization;

/**
 * This interface defines a property for a widget class. As all the widgets
 * can share property and so the logic to handle the property, we need
 * an instance of a property to assist in getting and setting values
 * for property.
 *
 * Analogy:
 * Think of a class (i.e. equivalent to a widget class) and its
 * instances (i.e. equivalent to widgets). Note that all the instances
 * share the class members and methods (i.e. equivalent to properties and
 * methods for property handling of the widgets instances).
 * 
 * The property defines appropriate PropertyEditor, PropertyDOMConverter
 * and PropertyResolver for the property.
 * 
 * @see com.zenvonor.swt.client.customization.PropertyEditor
 * @see com.zenvonor.swt.client.customization.PropertyDOMConverter
 * @see com.zenvonor.swt.client.customization.PropertyResolver
 */
public interface Property {
	/** Returns the resolver to resolve a value of this property */
	public PropertyResolver createResolver ();
	
	/** Returns an editor to edit a value of this property */
	public PropertyEditor getEditor ();
	
	/** Returns a converter to convert a value to and from DOM */
	public PropertyDOMConverter getDOMConverter ();
	
        /** Returns a tooltip for this property, used by the designer */
        public String getDesignerTooltip ();
}
