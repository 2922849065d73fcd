package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.impl.FocusImpl;

/**
 * A {@link DecoratorPanel} that fires mouse events and takes a tab index and an access key, so it
 * can stand as the outer box of a button-like widget.
 */
public class CustomDecoratorPanel extends DecoratorPanel implements SourcesMouseEvents {

	private static final FocusImpl FOCUS_IMPL = FocusImpl.getFocusImplForWidget();

	private MouseListenerCollection mouseListeners;

	public void addMouseListener(MouseListener listener) {
		// Mouse events are sunk once, when the first listener arrives.
		if (mouseListeners == null) {
			mouseListeners = new MouseListenerCollection();
			sinkEvents(Event.MOUSEEVENTS);
		}
		mouseListeners.add(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		if (mouseListeners != null) {
			mouseListeners.remove(listener);
		}
	}

	@Override
	public void onBrowserEvent(Event event) {
		if (mouseListeners != null && (DOM.eventGetType(event) & Event.MOUSEEVENTS) != 0) {
			mouseListeners.fireMouseEvent(this, event);
		}
		super.onBrowserEvent(event);
	}

	public int getTabIndex() {
		return FOCUS_IMPL.getTabIndex(getElement());
	}

	public void setTabIndex(int index) {
		FOCUS_IMPL.setTabIndex(getElement(), index);
	}

	public void setAccessKey(char key) {
		FOCUS_IMPL.setAccessKey(getElement(), key);
	}
}
