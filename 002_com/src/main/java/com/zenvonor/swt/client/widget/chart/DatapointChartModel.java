package com.zenvonor.swt.client.widget.chart;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ChartDataChangedListener;

/**
 * Interface that represents the model for a chart widget. Implementations will
 * provide data for charts in different formats depending on the data source of
 * the widget. The only required method that a chart with this model would use
 * is to fetch the data of the model to create the chart.
 * 
 * 
 */
public interface DatapointChartModel {
	
	void setDataProvider(BindableDataProvider so);
	
	/**
	 * Callers receive the model's table. Listeners are notified when new data arrives.
	 */
	DataTable getData();
	
	int getSeriesCount();
	
	void addListener(ChartDataChangedListener listener);
	
	void removeListener(ChartDataChangedListener listener);
	
	/**
	 * Requests fresh data. Listeners registered with addListener are told when it is applied.
	 */
	void update();
}
