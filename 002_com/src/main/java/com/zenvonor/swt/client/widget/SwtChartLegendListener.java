package com.zenvonor.swt.client.widget;

/**
 * Listener to listen for legend events
 * 
 */
public interface SwtChartLegendListener
{
    /**
     * Called when a legend is clicked
     * 
     * @param index index of the legend that was clicked
     */
    void onLegendClick(int index);
}
