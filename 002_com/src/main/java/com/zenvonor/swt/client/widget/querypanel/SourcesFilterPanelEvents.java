/*
 * Lets callers register and unregister FilterPanelListener objects on an event source.
 */
package com.zenvonor.swt.client.widget.querypanel;

public interface SourcesFilterPanelEvents {

    public void addFilterPanelListener(FilterPanelListener listener);

    public void removeFilterPanelListener(FilterPanelListener listener);
}
