package com.zenvonor.swt.client.sdata;

/**
 * Implementations are told only that something changed, not what or where.
 */
public interface ChartDataChangedListener
{
	// Called when the data in the chart changes in any way. This includes changes in existing values as well
	// as the addition or removal of values. Notably, this does not fire offset changes.
	public void dataChanged();
}
