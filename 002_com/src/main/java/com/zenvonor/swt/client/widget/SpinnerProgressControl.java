package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.HasWidgets;

/**
 * The Interface SpinnerProgressControl
 */

public interface SpinnerProgressControl {

    /**
     * Called to start the spinner progress.
     *
     * @param parentWidget
     *            the container the spinner is added to
     */
    void onSpinnerProgressStart(HasWidgets parentWidget);

    /**
     * Called to stop the spinner progress.
     */
    void onSpinnerProgressStop();

    /**
     * Set the delay of showing loading spinner in milliseconds
     * <ul>
     * <li>This function will delay the spinner for the time provided.
     * </ul>
     *
     * @param delayMillis
     *            the new delay
     */
    void setDelay(int delayMillis);
}
