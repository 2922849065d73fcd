// Stand-in for Tatami charting's Point: one x/y value of a 2D plot, with the text its tooltip shows.
package com.objetdirect.tatami.client.charting;

/**
 * One x/y value of a 2D plot.
 */
public class Point {

    private final double x;
    private final double y;
    private final String tooltip;

    public Point(double x, double y) {
        this(x, y, null);
    }

    public Point(double x, double y, String tooltip) {
        this.x = x;
        this.y = y;
        this.tooltip = tooltip;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getTooltip() {
        return tooltip;
    }
}
