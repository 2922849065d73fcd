/*
 * A property change listener that also lets property providers be added and removed.
 */
package com.zenvonor.swt.client.customization;

public interface PropertyResolutionManager extends PropertyChangeListener {
	public void addPropertyProvider (PropertyProvider provider);
	public void removePropertyProvider (PropertyProvider provider);
}
