package com.zenvonor.swt.client.widget.chart;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ChartDataChangedListener;

import java.util.List;

/**
 * Models feeding series charts. getDataList is filled asynchronously, and registered listeners get
 * dataChanged once it is ready. update triggers a new fetch.
 */
public interface SeriesChartModel {
	/**
	 * sets datasources
	 */
	public void setDataProviders(List<BindableDataProvider> bindableDataProviders);
	/**
	 * returns list of data tables 
	 */
	public List<DataTable> getDataList();
	/**
	 * add a listener of this SeriesChartModel (SeriesChart)
	 */
	public void addDataChangeListener(ChartDataChangedListener listener);
	/**
	 * remove a listener of this SeriesChartModel (SeriesChart)
	 */
	public void removeDataChangeListener(ChartDataChangedListener listener);
	/**
	 * updates data controllers of this chart
	 */
	public void update();
}
