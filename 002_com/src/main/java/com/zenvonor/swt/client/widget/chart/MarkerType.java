/*
 * Enumerates chart data-point marker shapes. Each constant pairs a localized display label, a name
 * used for lookup and a path-command string in SVG path syntax. fromName maps a stored name back
 * to its constant without regard to case, and getValue supplies the path used to render the
 * marker.
 */
package com.zenvonor.swt.client.widget.chart;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public enum MarkerType {
    CIRCLE(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_CIRCLE, "Circle", "m-3,0 c0,-4 6,-4 6,0 m-6,0 c0,4 6,4 6,0"),
    CROSS(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_CROSS, "Cross", "m0,-3 l0,6 m-3,-3 l6,0"),
    DIAMOND(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_DIAMOND, "Diamond", "m0,-3 l3,3 -3,3 -3,-3 z"),
    SQUARE(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_SQUARE, "Square", "m-3,-3 l0,6 6,0 0,-6 z"),
    TRIANGLE(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_TRIANGLE, "Triangle", "m-3,3 l3,-6 3,6 z"),
    TRIANGLE_INVERTED(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_INVTRIANGLE, "InvertedTriangle", "m-3,-3 l3,6 3,-6 z"),
    X(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_X, "X", "m-3,-3 l6,6 m0,-6 l-6,6"), 
    STRAIGHT_LINE(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_STRAIGHTLINE, "StraightLine", "m0 h -3 h 6 z"), 
    NO_MARKER(DesignerLanguageResources.ChartPropertyContent.MARKER_TYPE_NOMARKER, "NoMarker", "m0");
    
    /**
     * The resource entry is kept rather than its text, so getDisplay reads the label again on
     * every call.
     */
    private final DesignerLanguageResources.ChartPropertyContent content;
	/**
	 * This field is separate from Enum.name(), so the two can differ. For example,
	 * TRIANGLE_INVERTED.name() is TRIANGLE_INVERTED while getName() returns InvertedTriangle.
	 */
	private final String name;
	private final String value;
	
	private MarkerType(final DesignerLanguageResources.ChartPropertyContent content, final String name, final String value) {
		this.content = content;
		this.name = name;
		this.value = value;
	}
	
	public String getDisplay() {
		return this.content.getValue();
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Given a marker type name, get the marker type object.
	 * @param name the marker type name
	 * @return marker type object
	 */
	public static MarkerType fromName(final String name) {
	    // Null is rejected up front with a descriptive message instead of failing inside
	    // equalsIgnoreCase.
	    if ( null == name ) {
	        throw new NullPointerException("marker type name cannot be null");
	    }
	    
	    // The comparison uses the name field, not the constant identifier. So "invertedtriangle"
	    // returns TRIANGLE_INVERTED, while "TRIANGLE_INVERTED" matches no constant and falls
	    // through to the exception.
	    if ( name.equalsIgnoreCase(MarkerType.CIRCLE.name) ) {
	        return MarkerType.CIRCLE;
	    } else if ( name.equalsIgnoreCase(MarkerType.CROSS.name) ) {
	        return MarkerType.CROSS;
	    } else if ( name.equalsIgnoreCase(MarkerType.DIAMOND.name) ) {
	        return MarkerType.DIAMOND;
	    } else if ( name.equalsIgnoreCase(MarkerType.SQUARE.name) ) {
	        return MarkerType.SQUARE;
        } else if ( name.equalsIgnoreCase(MarkerType.TRIANGLE.name) ) {
            return MarkerType.TRIANGLE;
        } else if ( name.equalsIgnoreCase(MarkerType.TRIANGLE_INVERTED.name) ) {
            return MarkerType.TRIANGLE_INVERTED;
        } else if ( name.equalsIgnoreCase(MarkerType.X.name) ) {
            return MarkerType.X;
        } else if ( name.equalsIgnoreCase(MarkerType.STRAIGHT_LINE.name) ) {
            return MarkerType.STRAIGHT_LINE;
        } else if ( name.equalsIgnoreCase(MarkerType.NO_MARKER.name) ) {
            return MarkerType.NO_MARKER;
	    }
	        
	    // Reached for any unrecognized name, including an empty string, so a bad stored name
	    // surfaces to the caller as an IllegalArgumentException.
	    throw new IllegalArgumentException("Invalid marker type name: '"+name+"'");

	}
}
