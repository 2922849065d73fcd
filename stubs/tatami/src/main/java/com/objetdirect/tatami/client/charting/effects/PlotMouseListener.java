// Stand-in for Tatami charting's PlotMouseListener: receives the mouse events of a plot's data elements.
package com.objetdirect.tatami.client.charting.effects;

/**
 * Added to a plot with addEffect; told of mouse over, out and click on the plot's bars, points
 * and slices.
 */
public abstract class PlotMouseListener {

    public abstract void processEvent(EffectEvent event);
}
