package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesTreeEvents;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.TreeListener;
import com.google.gwt.user.client.ui.TreeListenerCollection;

/**
 * Helper class that forwards the tree events of an inner tree to the listeners added to its
 * wrapper.
 */
public class TreeEventForwarder implements TreeListener, SourcesTreeEvents {
	private TreeListenerCollection listeners;

	/**
	 * Tree events name the tree item only, never a sender, so the wrapper is not kept.
	 * 
	 * @param wrapper The widget whose listeners are added here.
	 */
	public TreeEventForwarder(SourcesTreeEvents wrapper) {
		this.listeners = new TreeListenerCollection();
	}

	public void onTreeItemSelected(TreeItem item) {
		listeners.fireItemSelected(item);
	}

	public void onTreeItemStateChanged(TreeItem item) {
		listeners.fireItemStateChanged(item);
	}

	public void addTreeListener(TreeListener listener) {
		listeners.add(listener);
	}

	public void removeTreeListener(TreeListener listener) {
		listeners.remove(listener);
	}
}
