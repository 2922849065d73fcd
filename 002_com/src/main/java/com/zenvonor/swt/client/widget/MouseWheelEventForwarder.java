/*
 * Re-broadcasts mouse wheel events under a fixed wrapper widget. Calls to onMouseWheel reach every
 * listener registered through addMouseWheelListener, with the wrapper from the constructor as the
 * sender. The listener set starts empty and can change at any time.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.MouseWheelListener;
import com.google.gwt.user.client.ui.MouseWheelListenerCollection;
import com.google.gwt.user.client.ui.MouseWheelVelocity;
import com.google.gwt.user.client.ui.SourcesMouseWheelEvents;
import com.google.gwt.user.client.ui.Widget;

public class MouseWheelEventForwarder implements MouseWheelListener, SourcesMouseWheelEvents {

    private MouseWheelListenerCollection listeners;

    private Widget wrapper = null;

    public MouseWheelEventForwarder(Widget wrapper) {
        this.wrapper = wrapper;
        this.listeners = new MouseWheelListenerCollection();
    }

    /* @see com.google.gwt.user.client.ui.MouseWheelListener#onMouseWheel(com.google.gwt.user.client.ui.Widget, com.google.gwt.user.client.ui.MouseWheelVelocity) */
    @Override
    public void onMouseWheel(Widget sender, MouseWheelVelocity velocity) {
        // The incoming sender is dropped and the wrapper is named instead, while the velocity
        // passes through untouched.
        this.listeners.fireMouseWheel(wrapper, velocity);
    }

    /* @see com.google.gwt.user.client.ui.SourcesMouseWheelEvents#addMouseWheelListener(com.google.gwt.user.client.ui.MouseWheelListener) */
    @Override
    public void addMouseWheelListener(MouseWheelListener listener) {
        // Listeners added here are the ones that onMouseWheel notifies.
        this.listeners.add(listener);
    }

    /* @see com.google.gwt.user.client.ui.SourcesMouseWheelEvents#removeMouseWheelListener(com.google.gwt.user.client.ui.MouseWheelListener) */
    @Override
    public void removeMouseWheelListener(MouseWheelListener listener) {
        this.listeners.remove(listener);
    }
}
