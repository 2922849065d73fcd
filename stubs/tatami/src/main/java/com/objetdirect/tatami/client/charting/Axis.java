// Stand-in for Tatami charting's Axis: the settings of one chart axis, kept in an options map, and its drawing.
package com.objetdirect.tatami.client.charting;

import com.google.gwt.i18n.client.NumberFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One axis of a 2D chart. Every setting lives in getOptions(): "leftBottom" and "vertical"
 * (Booleans, from the position), "majorTick", "minorTick" and "microTick" (maps of "color" and
 * "length"), "majorTickStep", "minorTickStep", "microTickStep", "min" and "max" (Doubles, absent
 * until set), "fixUpper" and "fixLower" ("none", "major", "minor" or "micro"), the Booleans
 * "natural", "includeZero", "fixed", "majorLabels", "minorLabels", "majorTicks", "minorTicks" and
 * "microTicks", and "font" ("style variant weight size family") and "fontColor".
 */
public class Axis {

    private static final String[] KINDS = { "major", "minor", "micro" };

    private final Map<String, Object> options = new HashMap<String, Object>();
    private List<AxisLabel> labels = new ArrayList<AxisLabel>();

    /**
     * A horizontal axis at the bottom.
     */
    public Axis() {
        this(0);
    }

    /**
     * @param position 0 horizontal bottom, 1 vertical left, 2 horizontal top, 3 vertical right
     */
    public Axis(int position) {
        setPosition(position);
        options.put("majorTick", tick(6.0));
        options.put("minorTick", tick(3.0));
        options.put("microTick", tick(1.0));
        options.put("fixUpper", "none");
        options.put("fixLower", "none");
        options.put("natural", Boolean.FALSE);
        options.put("includeZero", Boolean.FALSE);
        options.put("fixed", Boolean.TRUE);
        options.put("majorLabels", Boolean.TRUE);
        options.put("minorLabels", Boolean.FALSE);
        options.put("majorTicks", Boolean.TRUE);
        options.put("minorTicks", Boolean.FALSE);
        options.put("microTicks", Boolean.FALSE);
        options.put("font", "normal normal normal 10 arial");
        options.put("fontColor", "000000");
    }

    private static Map<String, Object> tick(double length) {
        Map<String, Object> tick = new HashMap<String, Object>();
        tick.put("color", "000000");
        tick.put("length", length);
        return tick;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    /**
     * @return "x" for a horizontal axis, "y" for a vertical one
     */
    public String getId() {
        return isVertical() ? "y" : "x";
    }

    boolean isVertical() {
        return Boolean.TRUE.equals(options.get("vertical"));
    }

    /**
     * @param position 0 horizontal bottom, 1 vertical left, 2 horizontal top, 3 vertical right
     */
    public void setPosition(int position) {
        options.put("leftBottom", position < 2);
        options.put("vertical", position % 2 == 1);
    }

    public void setLabels(List<AxisLabel> labels) {
        this.labels = labels;
    }

    /**
     * Adds the texts as labels at the values 1, 2, 3 and so on.
     */
    public void addLabels(String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            labels.add(new AxisLabel(texts[i], i + 1));
        }
    }

    public void addLabels(List<AxisLabel> labels) {
        this.labels.addAll(labels);
    }

    public void setMin(double min) {
        options.put("min", min);
    }

    public void setMax(double max) {
        options.put("max", max);
    }

    public void setMajorTickStep(double step) {
        options.put("majorTickStep", step);
    }

    public void setMinorTickStep(double step) {
        options.put("minorTickStep", step);
    }

    public void setMicroTickStep(double step) {
        options.put("microTickStep", step);
    }

    public Boolean getMajorTicks() {
        return (Boolean) options.get("majorTicks");
    }

    public void setMajorTicks(boolean show) {
        options.put("majorTicks", show);
    }

    public Boolean getMinorTicks() {
        return (Boolean) options.get("minorTicks");
    }

    public void setMinorTicks(boolean show) {
        options.put("minorTicks", show);
    }

    public Boolean getMicroTicks() {
        return (Boolean) options.get("microTicks");
    }

    public void setMicroTicks(boolean show) {
        options.put("microTicks", show);
    }

    public Boolean getMajorLabels() {
        return (Boolean) options.get("majorLabels");
    }

    public void setMajorLabels(boolean show) {
        options.put("majorLabels", show);
    }

    public Boolean getMinorLabels() {
        return (Boolean) options.get("minorLabels");
    }

    public void setMinorLabels(boolean show) {
        options.put("minorLabels", show);
    }

    public void setMajorTicksColor(String color) {
        tickOptions("major").put("color", color);
    }

    public void setMinorTicksColor(String color) {
        tickOptions("minor").put("color", color);
    }

    public void setMicroTicksColor(String color) {
        tickOptions("micro").put("color", color);
    }

    public void setMajorTicksLength(double length) {
        tickOptions("major").put("length", length);
    }

    public void setMinorTicksLength(double length) {
        tickOptions("minor").put("length", length);
    }

    public void setMicroTicksLength(double length) {
        tickOptions("micro").put("length", length);
    }

    public String getFixUpper() {
        return (String) options.get("fixUpper");
    }

    /**
     * @param fix "none", or "major", "minor" or "micro" to round the upper end up to that step
     */
    public void setFixUpper(String fix) {
        options.put("fixUpper", fix);
    }

    public String getFixLower() {
        return (String) options.get("fixLower");
    }

    public void setFixLower(String fix) {
        options.put("fixLower", fix);
    }

    /**
     * True labels only whole-numbered ticks.
     */
    public Boolean getNatural() {
        return (Boolean) options.get("natural");
    }

    public void setNatural(boolean natural) {
        options.put("natural", natural);
    }

    public Boolean getIncludeZero() {
        return (Boolean) options.get("includeZero");
    }

    public void setIncludeZero(boolean includeZero) {
        options.put("includeZero", includeZero);
    }

    /**
     * Kept for the settings; the plain drawing formats every number alike.
     */
    public Boolean getFixed() {
        return (Boolean) options.get("fixed");
    }

    public void setFixed(boolean fixed) {
        options.put("fixed", fixed);
    }

    public void setFont(String font) {
        options.put("font", font);
    }

    public void setFontColor(String color) {
        options.put("fontColor", color);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> tickOptions(String kind) {
        return (Map<String, Object>) options.get(kind + "Tick");
    }

    /**
     * Widens the data range {lo, hi} to the labels and zero when asked, then applies "min",
     * "max" and the fixing of both ends.
     */
    void fit(double[] range) {
        for (AxisLabel label : labels) {
            Chart2D.extend(range, label.getValue());
        }
        if (getIncludeZero()) {
            Chart2D.extend(range, 0);
        }
        if (range[0] > range[1]) {
            range[0] = 0;
            range[1] = 1;
        }
        if (options.get("min") != null) {
            range[0] = (Double) options.get("min");
        }
        if (options.get("max") != null) {
            range[1] = (Double) options.get("max");
        }
        if (!"none".equals(getFixLower())) {
            double step = step(getFixLower(), range[0], range[1]);
            range[0] = Math.floor(range[0] / step) * step;
        }
        if (!"none".equals(getFixUpper())) {
            double step = step(getFixUpper(), range[0], range[1]);
            range[1] = Math.ceil(range[1] / step) * step;
        }
        if (range[1] <= range[0]) {
            range[1] = range[0] + 1;
        }
    }

    /**
     * The step of the given kind: the set option when it is positive and gives at most 1000
     * ticks, else a round step giving about five major ticks, halved for minor and again for micro.
     */
    private double step(String kind, double lo, double hi) {
        Double set = (Double) options.get(kind + "TickStep");
        if (set != null && set > 0 && (hi - lo) / set <= 1000) {
            return set;
        }
        double raw = (hi - lo) / 5;
        double power = Math.pow(10, Math.floor(Math.log(raw) / Math.log(10)));
        double step = raw / power < 2 ? 2 * power : raw / power < 5 ? 5 * power : 10 * power;
        return "major".equals(kind) ? step : "minor".equals(kind) ? step / 2 : step / 4;
    }

    /**
     * The multiples of the step of the given kind that lie within lo and hi.
     */
    List<Double> ticks(String kind, double lo, double hi) {
        double step = step(kind, lo, hi);
        List<Double> ticks = new ArrayList<Double>();
        for (double t = Math.ceil(lo / step) * step; t <= hi + step / 1000; t += step) {
            ticks.add(t);
        }
        return ticks;
    }

    /**
     * Draws the axis line, its ticks and its labels along one side of the plot area: the bottom or
     * top for the horizontal axis, the left or right for the vertical one.
     */
    void draw(Chart2D.Frame f, boolean horizontal, StringBuilder svg) {
        boolean leftBottom = Boolean.TRUE.equals(options.get("leftBottom"));
        double lo = horizontal ? f.hLo : f.vLo;
        double hi = horizontal ? f.hHi : f.vHi;
        // The edge the axis runs along, and the direction its ticks point (away from the plot).
        double edge = horizontal ? (leftBottom ? f.top + f.height : f.top) : (leftBottom ? f.left : f.left + f.width);
        int out = (horizontal == leftBottom) ? 1 : -1;
        if (horizontal) {
            Chart2D.line(svg, f.left, edge, f.left + f.width, edge, "#000000", 1);
        } else {
            Chart2D.line(svg, edge, f.top, edge, f.top + f.height, "#000000", 1);
        }
        double labelGap = 3;
        for (String kind : KINDS) {
            if (!Boolean.TRUE.equals(options.get(kind + "Ticks"))) {
                continue;
            }
            double length = ((Number) tickOptions(kind).get("length")).doubleValue();
            String color = Chart2D.color((String) tickOptions(kind).get("color"));
            for (double t : ticks(kind, lo, hi)) {
                double at = horizontal ? f.x(t) : f.y(t);
                if (horizontal) {
                    Chart2D.line(svg, at, edge, at, edge + out * length, color, 1);
                } else {
                    Chart2D.line(svg, edge, at, edge + out * length, at, color, 1);
                }
            }
            labelGap = Math.max(labelGap, length + 3);
        }
        // Without labels of its own, the axis labels its minor ticks, or else its major ticks.
        List<AxisLabel> shown = labels;
        if (labels.isEmpty() && (getMajorLabels() || getMinorLabels())) {
            shown = new ArrayList<AxisLabel>();
            NumberFormat format = NumberFormat.getDecimalFormat();
            for (double t : ticks(getMinorLabels() ? "minor" : "major", lo, hi)) {
                if (!getNatural() || t == Math.floor(t)) {
                    shown.add(new AxisLabel(format.format(t), t));
                }
            }
        }
        String style = Chart2D.fontStyle((String) options.get("font"), (String) options.get("fontColor"));
        for (AxisLabel label : shown) {
            if (label.getValue() < lo || label.getValue() > hi) {
                continue;
            }
            double at = horizontal ? f.x(label.getValue()) : f.y(label.getValue());
            if (horizontal) {
                double y = leftBottom ? edge + labelGap + 10 : edge - labelGap;
                Chart2D.text(svg, at, y, "middle", style, label.getText());
            } else {
                Chart2D.text(svg, edge + out * labelGap, at + 4, leftBottom ? "end" : "start", style, label.getText());
            }
        }
    }
}
