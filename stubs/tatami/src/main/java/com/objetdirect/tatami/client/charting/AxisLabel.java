// Stand-in for Tatami charting's AxisLabel: a text drawn on an axis at a value.
package com.objetdirect.tatami.client.charting;

/**
 * A text drawn on an axis at the position of a value.
 */
public class AxisLabel {

    private final String text;
    private final double value;

    public AxisLabel(String text, double value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public double getValue() {
        return value;
    }
}
