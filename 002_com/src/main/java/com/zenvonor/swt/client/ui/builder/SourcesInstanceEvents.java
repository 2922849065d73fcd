package com.zenvonor.swt.client.ui.builder;

/**
 * A Java interface that is implemented by widget grouping classes that allow for
 * the addition and removal of {@link InstanceListener}s.
 */
public interface SourcesInstanceEvents {

    /**
     * Adds a listener to receive instance events.
     *
     * @param listener the listener to add
     * @see InstanceListener
     */
    void addInstanceListener(InstanceListener listener);

    /**
     * Removes a previously added listener.
     *
     * @param listener the listener to be removed
     * @see InstanceListener
     */
    void removeInstanceListener(InstanceListener listener);
}
