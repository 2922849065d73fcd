/*
 * Callback for changes to a cell panel's widgets, with an integer change type.
 */
package com.zenvonor.swt.client.widget;

public interface CellPanelWidgetsListener {
	public void onCellPanelWidgetsChanged(AbstractSwtCellPanel panel, int changeType);
}
