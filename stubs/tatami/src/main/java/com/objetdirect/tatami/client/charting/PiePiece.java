// Stand-in for Tatami charting's PiePiece: one slice of a pie, its value, label and colour.
package com.objetdirect.tatami.client.charting;

/**
 * One slice of a pie plot.
 */
public class PiePiece {

    private double value;
    private String label;
    private String color;

    public PiePiece(double value) {
        this(value, null);
    }

    public PiePiece(double value, String label) {
        this.value = value;
        this.label = label;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A slice shows its label as its hover text.
     */
    public String getTooltip() {
        return label;
    }

    /**
     * Null lets the plot pick a colour by the slice's position.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
