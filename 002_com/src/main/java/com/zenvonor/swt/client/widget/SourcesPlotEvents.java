package com.zenvonor.swt.client.widget;

import com.objetdirect.tatami.client.charting.effects.PlotMouseListener;

/**
 * This is SourcesPlotEvents Interface.
 *
 */
public interface SourcesPlotEvents {

    /**
     * <p>addPlotListener.</p>
     *
     * @param listener a {@link com.objetdirect.tatami.client.charting.effects.PlotMouseListener} object.
     */
    public void addPlotListener(PlotMouseListener listener);

    /**
     * <p>removePlotListener.</p>
     *
     * @param listener a {@link com.objetdirect.tatami.client.charting.effects.PlotMouseListener} object.
     */
    public void removePlotListener(PlotMouseListener listener);
}
