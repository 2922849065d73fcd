/*
 * Defines the callbacks a filter panel makes when its query field, operator, or from and to values
 * change, each flagged as user-initiated or not, plus a getter and setter for an untyped plugin
 * value.
 */
package com.zenvonor.swt.client.widget.querypanel;

import com.zenvonor.swt.client.widget.SwtFilterPanel;

public interface FilterPanelListener {
	void onQueryFieldChanged(SwtFilterPanel p, QueryField queryField, boolean userInitiated);
	void onOperatorChanged(SwtFilterPanel p, SwtFilterPanel.FilterOperator operator, boolean userInitiated);
	void onFromValueChanged(SwtFilterPanel p, Object valueFrom, boolean userInitiated);
	void onToValueChanged(SwtFilterPanel p, Object valueTo, boolean userInitiated);
	Object getPluginValues();
	void setPluginValues(Object item);
}
