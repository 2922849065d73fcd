// Stand-in for Tatami charting's Plot: the series, axes, options and mouse listeners of one plot of a chart.
package com.objetdirect.tatami.client.charting;

import com.objetdirect.tatami.client.charting.effects.EffectEvent;
import com.objetdirect.tatami.client.charting.effects.PlotMouseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One plot of a chart: a type, its series, its axes, an options map the subclasses keep their
 * settings in, and the listeners told of mouse events on what it draws.
 *
 * @param <T> the value type of its series
 */
public abstract class Plot<T> {

    private static final String[] PALETTE = { "#3366cc", "#dc3912", "#ff9900", "#109618", "#990099", "#0099c6",
            "#dd4477", "#66aa00" };

    private final String type;
    private final Map<String, Object> options = new HashMap<String, Object>();
    private final List<PlotMouseListener> effects = new ArrayList<PlotMouseListener>();
    private List<Serie<T>> series = new ArrayList<Serie<T>>();
    private Axis xAxis;
    private Axis yAxis;

    protected Plot(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public Axis getXAxis() {
        return xAxis;
    }

    public void setXAxis(Axis xAxis) {
        this.xAxis = xAxis;
    }

    public Axis getYAxis() {
        return yAxis;
    }

    public void setYAxis(Axis yAxis) {
        this.yAxis = yAxis;
    }

    /**
     * The live list.
     */
    public List<Serie<T>> getSeries() {
        return series;
    }

    /**
     * Keeps the given list itself.
     */
    public void setSeries(List<Serie<T>> series) {
        this.series = series;
    }

    public void addSerie(Serie<T> serie) {
        series.add(serie);
    }

    /**
     * The listener is told of mouse over, out and click on every value this plot draws.
     */
    public void addEffect(PlotMouseListener listener) {
        effects.add(listener);
    }

    /**
     * The colour of serie i: its stroke colour, else one of a fixed palette by position.
     */
    String colorOf(int serie) {
        String color = series.get(serie).getStrokeColor();
        return color != null ? Chart2D.color(color) : PALETTE[serie % PALETTE.length];
    }

    static String paletteColor(int i) {
        return PALETTE[i % PALETTE.length];
    }

    /**
     * Widens the horizontal and vertical ranges to the values drawn; plots without axes leave them.
     */
    void extend(double[] h, double[] v) {
    }

    /**
     * Appends the SVG of the plot; data elements carry data-p (plotIndex), data-s and data-i.
     */
    abstract void draw(Chart2D.Frame f, int plotIndex, StringBuilder svg);

    /**
     * The event for a mouse event of the given type on value index of serie.
     */
    abstract EffectEvent eventAt(String type, int serie, int index);

    void fire(String type, int serie, int index) {
        EffectEvent event = eventAt(type, serie, index);
        for (PlotMouseListener listener : effects) {
            listener.processEvent(event);
        }
    }

    /**
     * Adds the name and colour of every serie, as the legend lists them.
     */
    void legend(List<String> names, List<String> colors) {
        for (int i = 0; i < series.size(); i++) {
            names.add(series.get(i).getName());
            colors.add(colorOf(i));
        }
    }

    /**
     * The attributes naming a drawn value, for Chart2D to route its mouse events back.
     */
    static String dataAttributes(int plotIndex, int serie, int index) {
        return " data-p=\"" + plotIndex + "\" data-s=\"" + serie + "\" data-i=\"" + index + "\"";
    }
}
