package com.zenvonor.swt.client.customization;

/** 
 * Class to provide a property value for a widget
 */
public interface PropertyProvider {
	/**
	 * The list resolvers treat a null from getPropertyValue as no value from this provider.
	 */
	public void addPropertyChangeListener (PropertyChangeListener listener);
	public void removePropertyChangeListener (PropertyChangeListener listener);
	public void firePropertyChangeEvent (PropertyChangeEvent evt);
	
	/** Returns the property value */
	public Object getPropertyValue (PropertyBag propertyBag, Property property);
}
