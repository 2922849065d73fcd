package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.HasFocus;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.SourcesKeyboardEvents;

/**
 * A widget that implements this interface is a widget that behaves like a focus widget.
 */
public interface BehavesAsFocusWidget extends EventListener, SourcesClickEvents, HasFocus, SourcesKeyboardEvents, SourcesCancellableFocusEvents {
    /**
     * Indicates whether or not this widget is enabled.
     * 
     * @return True if the widget is enabled, False otherwise.
     */
	public boolean isEnabled();

	/**
     * Specify whether or not events can be sent to this widget.
     * 
     * In the case of widgets such as
     * {@link com.google.gwt.user.client.ui.Button} this governs user
     * interaction with the widget. For an editable text box,
     * {@link #setEnabled(boolean)} edits the element's 'disabled' property,
     * making the widget uneditable.
     * 
     * @param  enabled  Whether this enables the widget.  True triggers user events so that this widget fires, False unregisters user events so that the widget doesn't notify listeners on user actions.
     */
	public void setEnabled(boolean enabled);
}
