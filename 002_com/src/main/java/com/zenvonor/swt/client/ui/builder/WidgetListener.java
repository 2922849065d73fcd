package com.zenvonor.swt.client.ui.builder;

import com.zenvonor.swt.client.widget.SwtWidget;

/**
 * Engine callbacks fire after a widget has been added to or deleted from the engine's widget
 * collection.
 */
public interface WidgetListener {

	/**
	 * Called each time a widget has been added to the engine.
	 * 
	 * @param swtWidget
	 *            The SWT widget that was just added.
	 */
	void onAdd(SwtWidget swtWidget);

	/**
	 * Called each time a widget has been deleted from the engine
	 * 
	 * @param swtWidget
	 *            The SWT widget that was just deleted from the engine.
	 */
	void onDelete(SwtWidget swtWidget);

}
