package com.zenvonor.swt.client.customization;

import java.util.Collection;

/** This interface defines properties of a widget */
public interface PropertyBag {
	public void addPropertyChangeListener (PropertyChangeListener listener);
	public void removePropertyChangeListener (PropertyChangeListener listener);
	
	/** Sets the property value */
	public void setPropertyValue (Property property, Object value);
	
	/**
	 * The default is stored apart from the set value; IntegerPropertyEditor reads it only when
	 * getPropertyValue returns null.
	 */
	public void setPropertyDefaultValue (Property property, Object value);
	public Object getPropertyValue (Property property);
	public Object getPropertyDefaultValue (Property property);
	
	/** Returns the list of properties this bag contains */
	public Collection<Property> getProperties ();
}
