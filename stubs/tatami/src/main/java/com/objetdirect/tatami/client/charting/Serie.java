// Stand-in for Tatami charting's Serie: a named, coloured list of values that a plot draws.
package com.objetdirect.tatami.client.charting;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of values that a plot draws in one colour.
 *
 * @param <T> the value type: a Number, a Point or a PiePiece, as the plot expects
 */
public class Serie<T> {

    private final List<T> data = new ArrayList<T>();
    private String name;
    private String strokeColor;
    private String markerType;

    public void addData(T value) {
        data.add(value);
    }

    public List<T> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null lets the plot pick a colour by the serie's position.
     */
    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * @return SVG path data drawn around each point (relative commands), or null for a dot
     */
    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }
}
