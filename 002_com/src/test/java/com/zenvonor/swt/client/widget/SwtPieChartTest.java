/*
 * Checks that a pie chart given the Wetland theme before its pieces are added assigns each added
 * piece a colour from that theme, with fixed hex values expected for the first and second piece.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.junit.client.GWTTestCase;
import com.objetdirect.tatami.client.charting.PiePiece;
import com.zenvonor.swt.client.widget.property.ThemeProperty;

import java.util.Arrays;

/**
 * A pie chart colours its pieces from the palette of its theme.
 */
public class SwtPieChartTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    public void testTheWetlandThemeColoursThePieces() {
        SwtPieChart chart = new SwtPieChart();
        chart.setClientProperty(ThemeProperty.getInstance(), "Wetland");
        PiePiece first = new PiePiece(3, "a");
        PiePiece second = new PiePiece(5, "b");
        chart.addPiePieces(Arrays.asList(first, second));
        assertEquals("#bfbc64", first.getColor());
        assertEquals("#737130", second.getColor());
    }
}
