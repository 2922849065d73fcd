package com.zenvonor.swt.client.widget;

/**
 * Implemented by SwtProgressDialog. onProgress may fire many times before onProgressEnded.
 */
public interface SwtProgressListener {

	/**
	 * Fired when the process is still active.
	 * 
	 * @param event
	 *            - an event with information about the current phase.
	 */
	public void onProgress(SwtProgressEvent event);

	/**
	 * Fired when the process is shut down.
	 */
	public void onProgressEnded();
}
