/*
 * Carries one property change: the bag is stored as the event source, next to the changed property
 * and its new value.
 */
package com.zenvonor.swt.client.customization;

import java.util.EventObject;

/** Event for a change in the property */
public class PropertyChangeEvent extends EventObject {
	private static final long serialVersionUID = 3086773068719131671L;
	private Property property;
	private Object newValue;
	
	public PropertyChangeEvent (PropertyBag propertyBag, Property property, Object newValue) {
		super (propertyBag);
		this.property = property;
		this.newValue = newValue;
	}
	
	public PropertyBag getPropertyBag () {
		// The cast holds because the constructor accepts only a PropertyBag as the source.
		return (PropertyBag) getSource ();
	}
	
	public Property getProperty () {
		return property;
	}
	
	public Object getNewValue () {
		return newValue;
	}
}
