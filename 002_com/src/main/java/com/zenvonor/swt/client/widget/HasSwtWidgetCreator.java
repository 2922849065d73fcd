package com.zenvonor.swt.client.widget;

/**
 * This interface is for components that are capable of creating swt widgets for
 * a given runtime type
 * 
 */
public interface HasSwtWidgetCreator {

	/**
	 * Returns the widget creator- used by this instance.
	 */
	public SwtWidgetCreator getWidgetCreator();

}
