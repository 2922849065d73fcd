package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PopupListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * SwtPopupEventForwarder is essentially a wrapper around
 * com.google.gwt.user.client.ui.PopupListener so that the sender object can be
 * forwarded to each Listener.
 *
 */
public class SwtPopupEventForwarder implements SwtPopupListener, PopupListener,
        SourcesSwtPopupEvents {

    /**
     * Created once in the constructor and never replaced.
     */
    private final SwtPopupListenerCollection listeners;
    private final Widget wrapper;

    /**
     * SwtPopupEventForwarder is essentially a wrapper around
     * com.google.gwt.user.client.ui.PopupListener so that the sender object
     * can be forwarded to each Listener.
     *
     * @param wrapper the widget reported as sender to the listeners
     */
    public SwtPopupEventForwarder(Widget wrapper) {
        this.wrapper = wrapper;
        listeners = new SwtPopupListenerCollection();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenvonor.swt.client.widget.SwtPopupListener#onPopupClosed(com.google
     * .gwt.user.client.ui.Widget, boolean)
     */
    @Override
    public void onPopupClosed(Widget sender, boolean autoClosed) {
        // Listeners always receive the wrapper as sender, whatever widget reported the close.
        listeners.firePopupClosed(wrapper, autoClosed);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.google.gwt.user.client.ui.PopupListener#onPopupClosed(com.google.gwt
     * .user.client.ui.PopupPanel, boolean)
     */
    public void onPopupClosed(PopupPanel sender, boolean autoClosed) {
        // GWT's PopupListener overload. The inner PopupPanel is likewise replaced by the wrapper
        // as sender.
        listeners.firePopupClosed(wrapper, autoClosed);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenvonor.swt.client.widget.SourcesSwtPopupEvents#addSwtPopupListener(
     * com.zenvonor.swt.client.widget.SwtPopupListener)
     */
    @Override
    public void addSwtPopupListener(SwtPopupListener listener) {
        listeners.add(listener);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zenvonor.swt.client.widget.SourcesSwtPopupEvents#removeSwtPopupListener(
     * com.zenvonor.swt.client.widget.SwtPopupListener)
     */
    @Override
    public void removeSwtPopupListener(SwtPopupListener listener) {
        listeners.remove(listener);
    }

}
