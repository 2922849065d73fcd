package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

import java.util.List;

/**
 * Adapts a synchronous yes/no check to the callback chain. When the check returns false, proceed
 * is never called, so the remaining listeners never run.
 */
public abstract class AbstractSynchronousBeforeClickListener
      implements BeforeClickListener {
	// ***********************************************************
	// BeforeClickListener
	// ***********************************************************
	public void onBeforeClick(Widget sender,
							List<BeforeClickListener> remainingListeners,
                            final BeforeClickProceedCallback proceedCallback) {
		// Proceed only if the implementation allows it.
		boolean canProceed = handleOnBeforeClick(sender);

		if (canProceed) {
			proceedCallback.proceed(sender, remainingListeners);
		}
	}

	/**
	 * Override this method to handle the OnBeforeClick event.
	 *
	 * @param sender
	 *            The sender of this event.
	 * @return If this implementation allows processing to continue.
	 */
	protected abstract boolean handleOnBeforeClick(Widget sender);
}
