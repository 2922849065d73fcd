// Stand-in for Tatami charting's Chart2D: a widget that draws its plots and axes as plain SVG.
package com.objetdirect.tatami.client.charting;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.effects.EffectEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart: its plots are drawn in the order they were added, over one shared pair of axes, when
 * refreshChart is called. Mouse over, out and click on a bar, point or slice go to the effects of
 * the plot that drew it.
 */
public class Chart2D extends Widget {

    private static final int MARGIN_LEFT = 50;
    private static final int MARGIN_RIGHT = 20;
    private static final int MARGIN_TOP = 20;
    private static final int MARGIN_BOTTOM = 40;

    private final List<Plot<?>> plots = new ArrayList<Plot<?>>();
    private Axis defaultXAxis;
    private Axis defaultYAxis;
    private String theme = "";
    private int width = 400;
    private int height = 300;

    public Chart2D() {
        setElement(Document.get().createDivElement());
        sinkEvents(Event.ONMOUSEOVER | Event.ONMOUSEOUT | Event.ONCLICK);
    }

    /**
     * A width in "px" is also the drawing width.
     */
    @Override
    public void setWidth(String width) {
        super.setWidth(width);
        if (width.endsWith("px")) {
            this.width = (int) Double.parseDouble(width.substring(0, width.length() - 2));
        }
    }

    /**
     * A height in "px" is also the drawing height.
     */
    @Override
    public void setHeight(String height) {
        super.setHeight(height);
        if (height.endsWith("px")) {
            this.height = (int) Double.parseDouble(height.substring(0, height.length() - 2));
        }
    }

    /**
     * The theme name becomes the CSS class of the drawing, for style sheets to colour.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Adds a plot drawing grid lines at the major and minor ticks of the axes; its options
     * "hMajorLines", "hMinorLines", "vMajorLines" and "vMinorLines" switch them.
     */
    public Plot<?> addGrid(boolean hMajorLines, boolean hMinorLines, boolean vMajorLines, boolean vMinorLines) {
        Grid grid = new Grid();
        grid.getOptions().put("hMajorLines", hMajorLines);
        grid.getOptions().put("hMinorLines", hMinorLines);
        grid.getOptions().put("vMajorLines", vMajorLines);
        grid.getOptions().put("vMinorLines", vMinorLines);
        plots.add(grid);
        return grid;
    }

    /**
     * A plot the chart already holds is not added twice.
     */
    public void addPlot(Plot<?> plot) {
        if (!plots.contains(plot)) {
            plots.add(plot);
        }
    }

    /**
     * The live list: removing from it removes the plot from the chart.
     */
    public List<Plot<?>> getPlots() {
        return plots;
    }

    /**
     * An axis preferred to the plots' own; the chart draws the x values along its first
     * horizontal axis and the y values along its first vertical one.
     */
    public void setDefaultXAxis(Axis axis) {
        this.defaultXAxis = axis;
    }

    /**
     * An axis preferred to the plots' own, like setDefaultXAxis.
     */
    public void setDefaultYAxis(Axis axis) {
        this.defaultYAxis = axis;
    }

    /**
     * Draws the chart anew from its plots, their series and the axes.
     */
    public void refreshChart() {
        List<Axis> axes = new ArrayList<Axis>();
        axes.add(defaultXAxis);
        axes.add(defaultYAxis);
        double[] h = { Double.MAX_VALUE, -Double.MAX_VALUE };
        double[] v = { Double.MAX_VALUE, -Double.MAX_VALUE };
        for (Plot<?> plot : plots) {
            plot.extend(h, v);
            axes.add(plot.getXAxis());
            axes.add(plot.getYAxis());
        }
        // The first horizontal axis spans the x values and the first vertical one the y values,
        // whichever role (x or y) they were given.
        Axis hAxis = null;
        Axis vAxis = null;
        for (Axis axis : axes) {
            if (axis != null && axis.isVertical()) {
                vAxis = vAxis != null ? vAxis : axis;
            } else if (axis != null) {
                hAxis = hAxis != null ? hAxis : axis;
            }
        }
        fit(hAxis, h);
        fit(vAxis, v);
        Frame f = new Frame(width, height, h, v, hAxis, vAxis);
        StringBuilder svg = new StringBuilder();
        svg.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(width).append("\" height=\"")
                .append(height).append("\" class=\"").append(SafeHtmlUtils.htmlEscape(theme)).append("\">");
        for (int i = 0; i < plots.size(); i++) {
            plots.get(i).draw(f, i, svg);
        }
        if (hAxis != null) {
            hAxis.draw(f, true, svg);
        }
        if (vAxis != null) {
            vAxis.draw(f, false, svg);
        }
        svg.append("</svg>");
        getElement().setInnerHTML(svg.toString());
    }

    private static void fit(Axis axis, double[] range) {
        if (axis != null) {
            axis.fit(range);
        } else if (range[0] > range[1]) {
            range[0] = 0;
            range[1] = 1;
        } else if (range[0] == range[1]) {
            range[1] = range[0] + 1;
        }
    }

    /**
     * Hands mouse events on a drawn data element (one carrying data-p, data-s and data-i: plot,
     * serie and value index) to that plot.
     */
    @Override
    public void onBrowserEvent(Event event) {
        super.onBrowserEvent(event);
        EventTarget target = event.getEventTarget();
        if (!Element.is(target) || Element.as(target).getAttribute("data-p").isEmpty()) {
            return;
        }
        Element elem = Element.as(target);
        plots.get(Integer.parseInt(elem.getAttribute("data-p"))).fire("on" + event.getType(),
                Integer.parseInt(elem.getAttribute("data-s")), Integer.parseInt(elem.getAttribute("data-i")));
    }

    /**
     * The plot area and the value ranges mapped onto it: x grows to the right, y upwards.
     */
    static final class Frame {
        final int chartWidth;
        final int chartHeight;
        final double left = MARGIN_LEFT;
        final double top = MARGIN_TOP;
        final double width;
        final double height;
        final double hLo;
        final double hHi;
        final double vLo;
        final double vHi;
        final Axis hAxis;
        final Axis vAxis;

        Frame(int chartWidth, int chartHeight, double[] h, double[] v, Axis hAxis, Axis vAxis) {
            this.chartWidth = chartWidth;
            this.chartHeight = chartHeight;
            this.width = chartWidth - MARGIN_LEFT - MARGIN_RIGHT;
            this.height = chartHeight - MARGIN_TOP - MARGIN_BOTTOM;
            this.hLo = h[0];
            this.hHi = h[1];
            this.vLo = v[0];
            this.vHi = v[1];
            this.hAxis = hAxis;
            this.vAxis = vAxis;
        }

        double x(double value) {
            return left + (value - hLo) / (hHi - hLo) * width;
        }

        double y(double value) {
            return top + height - (value - vLo) / (vHi - vLo) * height;
        }
    }

    /**
     * Grid lines at the ticks of the axes.
     */
    private static final class Grid extends Plot<Object> {

        Grid() {
            super("Grid");
        }

        @Override
        void draw(Frame f, int plotIndex, StringBuilder svg) {
            for (String kind : new String[] { "Major", "Minor" }) {
                String color = kind.equals("Major") ? "#c0c0c0" : "#e0e0e0";
                if (f.vAxis != null && Boolean.TRUE.equals(getOptions().get("h" + kind + "Lines"))) {
                    for (double t : f.vAxis.ticks(kind.toLowerCase(), f.vLo, f.vHi)) {
                        line(svg, f.left, f.y(t), f.left + f.width, f.y(t), color, 1);
                    }
                }
                if (f.hAxis != null && Boolean.TRUE.equals(getOptions().get("v" + kind + "Lines"))) {
                    for (double t : f.hAxis.ticks(kind.toLowerCase(), f.hLo, f.hHi)) {
                        line(svg, f.x(t), f.top, f.x(t), f.top + f.height, color, 1);
                    }
                }
            }
        }

        @Override
        EffectEvent eventAt(String type, int serie, int index) {
            return null;
        }
    }

    /**
     * Widens the range {lo, hi} to take in the value.
     */
    static void extend(double[] range, double value) {
        range[0] = Math.min(range[0], value);
        range[1] = Math.max(range[1], value);
    }

    /**
     * A colour as CSS: six hex digits without "#" get one.
     */
    static String color(String color) {
        return color.length() == 6 && color.charAt(0) != '#' ? "#" + color : color;
    }

    /**
     * A font given as "style variant weight size family..." plus a colour, as a CSS style.
     */
    static String fontStyle(String font, String color) {
        String[] parts = font.split(" ", 5);
        return "font-style:" + parts[0] + ";font-variant:" + parts[1] + ";font-weight:" + parts[2] + ";font-size:"
                + parts[3] + "px;font-family:" + parts[4] + ";fill:" + color(color);
    }

    /**
     * A coordinate rounded to two decimals.
     */
    static String n(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    static void line(StringBuilder svg, double x1, double y1, double x2, double y2, String color, double width) {
        svg.append("<line x1=\"").append(n(x1)).append("\" y1=\"").append(n(y1)).append("\" x2=\"").append(n(x2))
                .append("\" y2=\"").append(n(y2)).append("\" stroke=\"").append(color).append("\" stroke-width=\"")
                .append(n(width)).append("\"/>");
    }

    static void text(StringBuilder svg, double x, double y, String anchor, String style, String text) {
        svg.append("<text x=\"").append(n(x)).append("\" y=\"").append(n(y)).append("\" text-anchor=\"").append(anchor)
                .append("\" style=\"").append(SafeHtmlUtils.htmlEscape(style))
                .append(";pointer-events:none\">").append(SafeHtmlUtils.htmlEscape(String.valueOf(text))).append("</text>");
    }
}
