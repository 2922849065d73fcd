package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.TabListenerCollection;

/**
 * Adapters implementing this interface can be registered with
 * {@link com.google.gwt.user.client.ui.TabPanel} using the
 * {@link com.google.gwt.user.client.ui.TabPanel#addTabListener(TabListener)} method. The listener
 * will be fired whenever a tab is selected.
 */
public class TabEventForwarder implements TabListener, SourcesTabEvents
{
    private TabListenerCollection listeners;
    private SourcesTabEvents      wrapper;

    /**
     * The wrapper is reported as the sender to registered listeners in place of the real tab
     * source.
     */
    public TabEventForwarder(SourcesTabEvents wrapper)
    {
        this.wrapper = wrapper;
        listeners = new TabListenerCollection();
    }

    /**
     * Fired when a tab is about to be selected. Allows listeners to cancel the tab change.
     * 
     * @param sender the tab panel containing the tab
     * @param tabIndex the index of the tab to be selected
     * @return <code>false</code> to cancel a tab selection
     */
    public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex)
    {
        // The actual sender is ignored and listeners see the wrapper. The result is false when any
        // listener vetoes the selection.
        return listeners.fireBeforeTabSelected(wrapper, tabIndex);
    }

    /**
     * Fired when a tab is selected.
     * 
     * @param sender the tab panel containing the tab
     * @param tabIndex the index of the selected tab
     */
    public void onTabSelected(SourcesTabEvents sender, int tabIndex)
    {
        // Forwarded with the wrapper as sender, so listeners never see the inner tab panel.
        listeners.fireTabSelected(wrapper, tabIndex);
    }

    /**
     * Adds a listener to the tab panel. Listeners will be fired when a tab is selected.
     * 
     * @param listener the listener to be registered
     */
    public void addTabListener(TabListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes a tab listener.
     * 
     * @param listener the listener to be removed
     */
    public void removeTabListener(TabListener listener)
    {
        listeners.remove(listener);
    }
}
