package com.zenvonor.swt.client.widget;

/**
 * Observes changes to a widget's key. If any listener returns false from onBeforeWidgetKeyChanged,
 * the change is vetoed. Through WidgetKeyListenerCollection, neither method is called when the old
 * and new keys compare equal.
 */
public interface WidgetKeyListener {
	/**
	 * Triggered right after the widget's key is changed.
	 * 
	 * @param sender
	 *            The widget that an ID change was initiated on.
	 * @param oldWidgetKey
	 *            The old key of the widget.
	 * @param newWidgetKey
	 *            The new widget key of the widget.
	 */
	void onAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey);

	/**
	 * Triggered before the widget's key is changed, and prior to the private
	 * field holding the key being altered.
	 * 
	 * @param sender
	 *            The widget that an ID change has been initiated on.
	 * @param oldWidgetKey
	 *            The old key of the widget.
	 * @param newWidgetKey
	 *            The new widget key of the widget.
	 * @return <code>true</code> if the change should be allowed,
	 *         <code>false</code> if the change should be prevented.
	 */
	boolean onBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey);
}
