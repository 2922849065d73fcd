package com.zenvonor.swt.client.resource;

import java.util.Map;

/**
 * A Listener which is notified when messages for particular resource are
 * retrieved for the server and a category.
 * This interface must be implemented by any clients who would like to know
 * when UI content data has been successfully loaded.
 *     
 */
public interface UIContentListener {

	/**
	 * This method is called when the UI content data has been successfully
	 * loaded.
	 * @param messages A map of messages for the requested version, language,
	 *      and category. Maps the message ID to its translation.
	 */
	public void onUIContentSuccess(
		final Map<String, String> messages);

	/**
	 * This method is called when an error occurred when requesting the
	 * UI content data.
	 */
	public void onUIContentFailure();
}
