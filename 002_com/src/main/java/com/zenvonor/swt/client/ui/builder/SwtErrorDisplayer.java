package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.error.SwtErrorStackListener;

/**
 * An interface to a SWT Desktop UI component that displays warning and error messages.
 */
public interface SwtErrorDisplayer {
	/**
	 * Gets the post-build error stack used by this displayer
	 * 
	 * @return The post-build error stack used by this displayer.
	 */
	SwtErrorStack getErrorStack();

	/**
	 * Gets the stack listener that will receive notifications 
	 * from the {@link #getErrorStack()} error stack
	 * 
	 * @return The post-build error stack listener used by this displayer.
	 */
	SwtErrorStackListener getPostBuildErrorListener();

	/**
	 * Displays warning/error messages.
	 * 
	 * @param isError Indicates whether the messages are for errors.
	 * @param topMessage The top-level message.
	 * @param detailMsgs Optional detail messages, or null if there are none.
	 */
	void displayBuildMessages(final boolean isError, final String topMessage, final String detailMsgs);
}
