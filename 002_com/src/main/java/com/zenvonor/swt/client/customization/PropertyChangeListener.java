/*
 * Callback that receives a PropertyChangeEvent when a property changes.
 */
package com.zenvonor.swt.client.customization;

public interface PropertyChangeListener {
	public void propertyChanged (PropertyChangeEvent evt); 
}
