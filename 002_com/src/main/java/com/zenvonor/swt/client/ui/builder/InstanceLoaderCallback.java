package com.zenvonor.swt.client.ui.builder;

/**
 * Callback for {@link InstanceLoader#startLoad}
 */
public interface InstanceLoaderCallback {
	/**
	 * This method will be invoked if there is no error during the loading
	 * process and the new instance context is successfully loaded.
	 * 
	 * @param newInstanceContext
	 *            the newly loaded instance context
	 */
	public void onDone(final InstanceContext newInstanceContext);

	/**
	 * This method will be invoked when there is any error during the loading
	 * process.
	 */
	public void onError();
}
