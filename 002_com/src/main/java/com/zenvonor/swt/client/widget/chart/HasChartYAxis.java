package com.zenvonor.swt.client.widget.chart;

/**
 * Provides a way to get anything that can modify the maximum value on the y
 * axis.
 * 
 *
 */
public interface HasChartYAxis {
	/**
	 * The largest value to show on the chart's y axis.
	 */
	double getMaxValue();
}
