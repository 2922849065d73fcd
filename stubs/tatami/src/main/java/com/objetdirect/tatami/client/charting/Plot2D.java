// Stand-in for Tatami charting's Plot2D: a line, area or marker plot of x/y values, drawn as SVG.
package com.objetdirect.tatami.client.charting;

import com.objetdirect.tatami.client.charting.effects.EffectEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * A 2D plot of its series as lines through their values. The type picks the drawing: "Lines",
 * "Markers" (lines with dots), "Areas" (filled down to zero), and "StackedLines" and
 * "StackedAreas", where each serie is drawn on top of the ones before it.
 *
 * @param <T> Point values, or Numbers placed at x = 1, 2, 3 and so on
 */
public class Plot2D<T> extends Plot<T> {

    public Plot2D(String type) {
        super(type);
    }

    /**
     * Kept in the option "tension"; the lines are drawn straight.
     */
    public void setTension(String tension) {
        getOptions().put("tension", tension);
    }

    /**
     * A grey copy of each line, dw wide and moved by dx and dy, drawn under it; kept in the
     * option "shadows" as a map of "dw", "dx" and "dy".
     */
    public void setShadow(int dw, int dx, int dy) {
        Map<String, Integer> shadows = new HashMap<String, Integer>();
        shadows.put("dw", dw);
        shadows.put("dx", dx);
        shadows.put("dy", dy);
        getOptions().put("shadows", shadows);
    }

    private boolean stacked() {
        return getType().startsWith("Stacked");
    }

    private double xOf(int serie, int index) {
        T value = getSeries().get(serie).getData().get(index);
        return value instanceof Point ? ((Point) value).getX() : index + 1;
    }

    private double rawY(int serie, int index) {
        T value = getSeries().get(serie).getData().get(index);
        return value instanceof Point ? ((Point) value).getY() : ((Number) value).doubleValue();
    }

    /**
     * The drawn y: in a stacked plot, the sum with the values of the series before at the index.
     */
    private double yOf(int serie, int index) {
        double y = rawY(serie, index);
        for (int s = 0; stacked() && s < serie; s++) {
            if (index < getSeries().get(s).getData().size()) {
                y += rawY(s, index);
            }
        }
        return y;
    }

    @Override
    void extend(double[] h, double[] v) {
        for (int s = 0; s < getSeries().size(); s++) {
            for (int i = 0; i < getSeries().get(s).getData().size(); i++) {
                Chart2D.extend(h, xOf(s, i));
                Chart2D.extend(v, yOf(s, i));
            }
        }
        if (getType().endsWith("Areas")) {
            Chart2D.extend(v, 0);
        }
    }

    @Override
    void draw(Chart2D.Frame f, int plotIndex, StringBuilder svg) {
        @SuppressWarnings("unchecked")
        Map<String, Integer> shadows = (Map<String, Integer>) getOptions().get("shadows");
        for (int s = 0; s < getSeries().size(); s++) {
            Serie<T> serie = getSeries().get(s);
            int count = serie.getData().size();
            String color = colorOf(s);
            StringBuilder points = new StringBuilder();
            for (int i = 0; i < count; i++) {
                points.append(Chart2D.n(f.x(xOf(s, i)))).append(',').append(Chart2D.n(f.y(yOf(s, i)))).append(' ');
            }
            if (getType().endsWith("Areas") && count > 0) {
                StringBuilder area = new StringBuilder(points);
                for (int i = count - 1; i >= 0; i--) {
                    double base = stacked() && s > 0 && i < getSeries().get(s - 1).getData().size() ? yOf(s - 1, i) : 0;
                    area.append(Chart2D.n(f.x(xOf(s, i)))).append(',').append(Chart2D.n(f.y(base))).append(' ');
                }
                svg.append("<polygon points=\"").append(area).append("\" fill=\"").append(color)
                        .append("\" fill-opacity=\"0.4\" stroke=\"none\"/>");
            }
            if (shadows != null && shadows.get("dw") > 0) {
                svg.append("<polyline points=\"").append(points).append("\" transform=\"translate(")
                        .append(shadows.get("dx")).append(',').append(shadows.get("dy"))
                        .append(")\" fill=\"none\" stroke=\"#999999\" stroke-width=\"").append(shadows.get("dw")).append("\"/>");
            }
            svg.append("<polyline points=\"").append(points).append("\" fill=\"none\" stroke=\"").append(color)
                    .append("\" stroke-width=\"2\"/>");
            for (int i = 0; i < count; i++) {
                String x = Chart2D.n(f.x(xOf(s, i)));
                String y = Chart2D.n(f.y(yOf(s, i)));
                if (serie.getMarkerType() != null) {
                    svg.append("<path d=\"M").append(x).append(',').append(y).append(' ').append(serie.getMarkerType())
                            .append("\" fill=\"").append(color).append("\" stroke=\"").append(color)
                            .append("\" style=\"pointer-events:none\"/>");
                } else if (getType().equals("Markers")) {
                    svg.append("<circle cx=\"").append(x).append("\" cy=\"").append(y).append("\" r=\"3\" fill=\"")
                            .append(color).append("\" style=\"pointer-events:none\"/>");
                }
                // An invisible dot over each value takes the mouse events.
                svg.append("<circle cx=\"").append(x).append("\" cy=\"").append(y)
                        .append("\" r=\"5\" fill=\"#ffffff\" fill-opacity=\"0\"").append(dataAttributes(plotIndex, s, i))
                        .append("/>");
            }
        }
    }

    /**
     * The event carries the hovered Point: the serie's own, or one made for a Number value.
     */
    @Override
    EffectEvent eventAt(String type, int serie, int index) {
        T value = getSeries().get(serie).getData().get(index);
        Object point = value instanceof Point ? value : new Point(xOf(serie, index), rawY(serie, index));
        return new EffectEvent(type, "marker", xOf(serie, index), rawY(serie, index), index, point);
    }
}
