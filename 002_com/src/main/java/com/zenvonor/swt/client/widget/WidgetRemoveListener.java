/*
 * Callback that receives a WidgetRemoveEvent naming the parent and the removed widget.
 */
package com.zenvonor.swt.client.widget;

public interface WidgetRemoveListener {
	void onWidgetRemove(WidgetRemoveEvent event);
}
