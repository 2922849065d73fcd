package com.zenvonor.swt.client.sdata;

/**
 * A listener that is notified about a property that is about to change and/or
 * has changed.
 *     
 */
public interface BindableDataListener {

	/**
	 * Notify the listener that a property was *about* be changed.
	 * @param e The data event.
	 */
	public void propertyChanging(BindableDataChangingEvent e);
	
	/**
	 * Notify the listener that a property has been changed.
	 * @param e The data event.
	 */
	public void propertyChanged(BindableDataEvent e);
}
