// Stand-in for Tatami charting's EffectEvent: a mouse event on one data element of a plot.
package com.objetdirect.tatami.client.charting.effects;

/**
 * A mouse event on one data element of a plot.
 */
public class EffectEvent {

    private final String type;
    private final String elementType;
    private final double x;
    private final double y;
    private final int index;
    private final Object associatedObject;

    /**
     * @param type "onmouseover", "onmouseout" or "onclick"
     * @param elementType what was hit: "column", "bar", "marker" or "slice"
     * @param x the x value of the element (for a slice, its index)
     * @param y the y value of the element (for a slice, its value)
     * @param index the position of the value in its serie
     * @param associatedObject the value as the serie holds it; for a 2D plot, the hovered Point
     */
    public EffectEvent(String type, String elementType, double x, double y, int index, Object associatedObject) {
        this.type = type;
        this.elementType = elementType;
        this.x = x;
        this.y = y;
        this.index = index;
        this.associatedObject = associatedObject;
    }

    public String getType() {
        return type;
    }

    public String getElementType() {
        return elementType;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }

    public Object getAssociatedObject() {
        return associatedObject;
    }
}
