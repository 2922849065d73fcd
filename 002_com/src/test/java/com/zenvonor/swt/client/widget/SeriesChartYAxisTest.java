package com.zenvonor.swt.client.widget;

import com.google.gwt.junit.client.GWTTestCase;
import com.objetdirect.tatami.client.charting.Axis;
import com.zenvonor.swt.client.widget.chart.DataTable;
import com.zenvonor.swt.client.widget.chart.SeriesChartModel;
import com.zenvonor.swt.client.widget.chart.SeriesChartModelImpl;
import com.zenvonor.swt.client.widget.property.ChartXAxisProperty;
import com.zenvonor.swt.client.widget.property.ChartYAxisProperty;

import java.util.Arrays;
import java.util.List;

/**
 * The y axis that a bar or line chart draws over its data.
 */
public class SeriesChartYAxisTest extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "com.zenvonor.swt.SwtClientTest";
    }

    /**
     * A major tick step of 0 (which the axis editor saves as typed) has no multiples: the
     * axis is labelled as with no step, from the data 347 and -347 out to 500 and -500 in steps of 100.
     */
    public void testAYAxisWithAZeroMajorTickStepIsLabelledFromTheData() {
        SwtBarChart bar = new SwtBarChart();
        setDataModel(bar, modelOf(347, -347));
        bar.setClientProperty(ChartXAxisProperty.getInstance(), new Axis(0));
        bar.setClientProperty(ChartYAxisProperty.getInstance(), zeroStepAxis());
        bar.refreshChart();
        assertYAxisLabelledFromMinus500To500("bar chart", bar.getChart().getElement().getInnerHTML());

        SwtLineChart line = new SwtLineChart();
        setDataModel(line, modelOf(347, -347));
        line.setClientProperty(ChartXAxisProperty.getInstance(), new Axis(0));
        line.setClientProperty(ChartYAxisProperty.getInstance(), zeroStepAxis());
        line.refreshChart();
        assertYAxisLabelledFromMinus500To500("line chart", line.getChart().getElement().getInnerHTML());
    }

    private static Axis zeroStepAxis() {
        Axis axis = new Axis(1);
        axis.setMajorTickStep(0);
        return axis;
    }

    private static void assertYAxisLabelledFromMinus500To500(String chart, String drawing) {
        for (String label : Arrays.asList("-500", "-100", "100", "500")) {
            assertTrue(chart + " draws no y label " + label + ": " + drawing, drawing.contains(">" + label + "</text>"));
        }
    }

    /** A model holding one series whose rows hold the given values. */
    private static SeriesChartModel modelOf(final Number... values) {
        final DataTable table = new DataTable();
        for (int row = 0; row < values.length; row++) {
            table.addData(values[row], "Sales", row);
        }
        table.setDomainAxisLabels(Arrays.asList("Q1", "Q2"));
        return new SeriesChartModelImpl() {
            @Override
            public List<DataTable> getDataList() {
                return Arrays.asList(table);
            }
        };
    }

    private static native void setDataModel(SwtBarChart chart, SeriesChartModel model) /*-{
        chart.@com.zenvonor.swt.client.widget.SwtBarChart::dataModelForDS = model;
    }-*/;

    private static native void setDataModel(SwtLineChart chart, SeriesChartModel model) /*-{
        chart.@com.zenvonor.swt.client.widget.SwtLineChart::dataModelForDS = model;
    }-*/;
}
