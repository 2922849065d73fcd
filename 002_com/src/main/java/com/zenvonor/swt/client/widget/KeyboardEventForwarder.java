/*
 * Re-broadcasts keyboard events under a fixed wrapper widget. Whatever calls onKeyDown, onKeyPress
 * or onKeyUp on this object gets its event passed to every listener registered through
 * addKeyboardListener, with the wrapper given in the constructor as the sender. The listener set
 * starts empty and can change through add and remove at any time.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerCollection;
import com.google.gwt.user.client.ui.SourcesKeyboardEvents;
import com.google.gwt.user.client.ui.Widget;

public class KeyboardEventForwarder implements KeyboardListener, SourcesKeyboardEvents {
	private KeyboardListenerCollection listeners;

	private Widget wrapper = null;

	public KeyboardEventForwarder(Widget wrapper) {
		this.wrapper = wrapper;
		this.listeners = new KeyboardListenerCollection();
	}

	/* @see com.google.gwt.user.client.ui.KeyboardListener#onKeyDown(com.google.gwt.user.client.ui.Widget, char, int) */
	@Override
	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		// The incoming sender is ignored, so listeners always see the wrapper as the source. Key
		// code and modifiers pass through unchanged, and the same holds for the key-press and
		// key-up handlers.
		this.listeners.fireKeyDown(wrapper, keyCode, modifiers);
	}

	/* @see com.google.gwt.user.client.ui.KeyboardListener#onKeyPress(com.google.gwt.user.client.ui.Widget, char, int) */
	@Override
	public void onKeyPress(Widget sender, char keyCode, int modifiers) {
		this.listeners.fireKeyPress(wrapper, keyCode, modifiers);
	}

	/* @see com.google.gwt.user.client.ui.KeyboardListener#onKeyUp(com.google.gwt.user.client.ui.Widget, char, int) */
	@Override
	public void onKeyUp(Widget sender, char keyCode, int modifiers) {
		this.listeners.fireKeyUp(wrapper, keyCode, modifiers);
	}

	/* @see com.google.gwt.user.client.ui.SourcesKeyboardEvents#addKeyboardListener(com.google.gwt.user.client.ui.KeyboardListener) */
	@Override
	public void addKeyboardListener(KeyboardListener listener) {
		// Listeners added here are the ones that the three handlers above notify.
		this.listeners.add(listener);
	}

	/* @see com.google.gwt.user.client.ui.SourcesKeyboardEvents#removeKeyboardListener(com.google.gwt.user.client.ui.KeyboardListener) */
	@Override
	public void removeKeyboardListener(KeyboardListener listener) {
		this.listeners.remove(listener);
	}
}
