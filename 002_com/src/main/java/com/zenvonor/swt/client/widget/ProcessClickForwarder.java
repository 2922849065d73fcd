package com.zenvonor.swt.client.widget;

/**
 * An interface that ClickForwarders implement that forces them to trigger there firing of the click listeners. 
 */
public interface ProcessClickForwarder {
	/**
	 * Implementations fire their click listeners when this is called.
	 */
	public void processClickListeners();
}
