package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.sdata.DataRequestCallback;

/**
 * Listens for preserve events.
 *
 */
public interface PreserveListener {

	/**
	 * Called when a new instance of a widget is added.
	 *
	 * @param event a {@link com.zenvonor.swt.client.widget.PreserveEvent} object.
	 * @param callback a {@link com.zenvonor.swt.client.sdata.DataRequestCallback} object.
	 */
	public void onAdd(PreserveEvent event, DataRequestCallback callback);

	/**
	 * Called when an instance of a widget is removed.
	 *
	 * @param event a {@link com.zenvonor.swt.client.widget.PreserveEvent} object.
	 * @param callback a {@link com.zenvonor.swt.client.sdata.DataRequestCallback} object.
	 */
	public void onDelete(PreserveEvent event, DataRequestCallback callback);

	/**
	 * Called when an instance of a widget is reordered.
	 *
	 * @param event a {@link com.zenvonor.swt.client.widget.PreserveEvent} object.
	 * @param callback a {@link com.zenvonor.swt.client.sdata.DataRequestCallback} object.
	 */
	public void onReorder(PreserveEvent event, DataRequestCallback callback);

}
