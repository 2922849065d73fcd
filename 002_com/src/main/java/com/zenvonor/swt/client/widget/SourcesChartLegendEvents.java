package com.zenvonor.swt.client.widget;

/**
 * Defines the \"contract\" for an instance of a chart swt widget to be able to
 * fire a SwtChartLegendEvent. Intended to be used as the UiWidget for the
 * chart swt widget so that the SwtChartLegendEvent can be fired manually.
 *
 */
public interface SourcesChartLegendEvents {

	/**
	 * <p>addChartLegendListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtChartLegendListener} object.
	 */
	public void addChartLegendListener(SwtChartLegendListener listener);

	/**
	 * <p>removeChartLegendListener.</p>
	 *
	 * @param listener a {@link com.zenvonor.swt.client.widget.SwtChartLegendListener} object.
	 */
	public void removeChartLegendListener(SwtChartLegendListener listener);
}
