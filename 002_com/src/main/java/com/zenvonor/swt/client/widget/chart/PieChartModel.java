package com.zenvonor.swt.client.widget.chart;

import com.objetdirect.tatami.client.charting.PiePiece;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.widget.AbstractSwtChart;

import java.util.List;

/**
 * Interface that represents the model for a pie chart widget. Implementations
 * will provide data for charts in different formats depending on the data
 * source of the widget. The only required method that a chart with this model
 * would use is to fetch the data of the model to create the chart.
 * 
 * 
 */
public interface PieChartModel {
	
	void setDataProvider(BindableDataProvider dp);
	
	/**
	 * The slices the pie chart draws.
	 */
	List<PiePiece> getData();
	
	void setTooltipLabels(List<String> labels);
	
	void setLabels(List<String> label);
	
	void setTooltipValues(List<Double> values);
	
	List<String> getTooltipLabels();
	
	List<String> getLabels();
	
	List<Double> getTooltipValues();
	
	/**
	 * Listeners are chart widgets here, unlike DatapointChartModel, which takes
	 * ChartDataChangedListener.
	 */
	void addListener(AbstractSwtChart listener);
	
	void update();
}
