// Stand-in for Tatami charting's BarPlot: a plot of clustered or stacked bars or columns, drawn as SVG.
package com.objetdirect.tatami.client.charting;

import com.objetdirect.tatami.client.charting.effects.EffectEvent;

/**
 * Bars for the values of its series, value i of every serie in category i + 1. The type picks the
 * drawing: "ClusteredColumns" and "StackedColumns" rise from zero, "ClusteredBars" and
 * "StackedBars" run sideways from zero; clustered series stand side by side, stacked ones on top
 * of each other.
 *
 * @param <T> Number values
 */
public class BarPlot<T> extends Plot<T> {

    public BarPlot(String type) {
        super(type);
        setGap(0);
    }

    /**
     * The space in pixels between two categories; kept in the option "gap".
     */
    public void setGap(int gap) {
        getOptions().put("gap", gap);
    }

    private boolean bars() {
        return getType().endsWith("Bars");
    }

    private boolean stacked() {
        return getType().startsWith("Stacked");
    }

    private double value(int serie, int index) {
        return ((Number) getSeries().get(serie).getData().get(index)).doubleValue();
    }

    private int categories() {
        int count = 0;
        for (Serie<T> serie : getSeries()) {
            count = Math.max(count, serie.getData().size());
        }
        return count;
    }

    @Override
    void extend(double[] h, double[] v) {
        int count = categories();
        if (count == 0) {
            return;
        }
        double[] category = bars() ? v : h;
        double[] values = bars() ? h : v;
        Chart2D.extend(category, 0.5);
        Chart2D.extend(category, count + 0.5);
        Chart2D.extend(values, 0);
        for (int i = 0; i < count; i++) {
            double up = 0;
            double down = 0;
            for (int s = 0; s < getSeries().size(); s++) {
                if (i < getSeries().get(s).getData().size()) {
                    double value = value(s, i);
                    up += value > 0 ? value : 0;
                    down += value < 0 ? value : 0;
                    Chart2D.extend(values, stacked() ? (value < 0 ? down : up) : value);
                }
            }
        }
    }

    @Override
    void draw(Chart2D.Frame f, int plotIndex, StringBuilder svg) {
        int count = categories();
        int gap = (Integer) getOptions().get("gap");
        double[] up = new double[count];
        double[] down = new double[count];
        for (int s = 0; s < getSeries().size(); s++) {
            for (int i = 0; i < getSeries().get(s).getData().size(); i++) {
                double a = bars() ? f.y(i + 0.5) : f.x(i + 0.5);
                double b = bars() ? f.y(i + 1.5) : f.x(i + 1.5);
                double slot = Math.max(Math.abs(b - a) - gap, 1);
                double thickness = stacked() ? slot : slot / getSeries().size();
                double start = Math.min(a, b) + (Math.abs(b - a) - slot) / 2 + (stacked() ? 0 : s * thickness);
                double value = value(s, i);
                double base = 0;
                if (stacked()) {
                    base = value < 0 ? down[i] : up[i];
                    if (value < 0) {
                        down[i] += value;
                    } else {
                        up[i] += value;
                    }
                }
                double p0 = bars() ? f.x(base) : f.y(base);
                double p1 = bars() ? f.x(base + value) : f.y(base + value);
                double x = bars() ? Math.min(p0, p1) : start;
                double y = bars() ? start : Math.min(p0, p1);
                double width = bars() ? Math.abs(p1 - p0) : thickness;
                double height = bars() ? thickness : Math.abs(p1 - p0);
                svg.append("<rect x=\"").append(Chart2D.n(x)).append("\" y=\"").append(Chart2D.n(y)).append("\" width=\"")
                        .append(Chart2D.n(width)).append("\" height=\"").append(Chart2D.n(height)).append("\" fill=\"")
                        .append(colorOf(s)).append('"').append(dataAttributes(plotIndex, s, i)).append("/>");
            }
        }
    }

    @Override
    EffectEvent eventAt(String type, int serie, int index) {
        return new EffectEvent(type, bars() ? "bar" : "column", index + 1, value(serie, index), index,
                getSeries().get(serie).getData().get(index));
    }
}
