package com.zenvonor.swt.client.widget.chart;

import com.zenvonor.swt.client.sdata.BindableDataChangingEvent;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ChartDataChangedListener;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the {@link DatapointChartModel} interface that will handle
 * the interactions between the datapoint widgets of a chart to the chart widget
 * itself. It will get the dataprovider from a chart's datapoint widget and
 * provide data to set the domain labels of the chart and each datapoint of the
 * chart. The DatapointChartServiceModelImpl is used only when the data for a
 * chart is provided by a Service Operation.
 * 
 * 
 */
public class DatapointChartServiceModelImpl implements BindableDataListener, DatapointChartModel {
	
	private List<String> domainAxisLabels;
	private DataTable data;
	private ServiceOperation so;
	private List<ChartDataChangedListener> listeners;
	
	private DataPointList dataPointBindings;
	private List<String> tooltipLabels;
	
	public DatapointChartServiceModelImpl() {
		super();
		this.listeners = new ArrayList<ChartDataChangedListener>();
		this.data = new DataTable();
		this.domainAxisLabels = new ArrayList<String>();
		this.tooltipLabels = new ArrayList<String>();
	}
	
	@Override
	public void setDataProvider(BindableDataProvider so) {
		// The provider must be a ServiceOperation, or this cast throws ClassCastException.
		this.so = (ServiceOperation) so;
		so.addBindableDataListener(this);
	}
	
	/**
	 * Reads the response of the service operation for each datapoint binding
	 * and sets the data, the domain axis labels, and tooltip labels for use in
	 * the chart.
	 * 
	 * @param data
	 *            the names of the changed properties
	 */
	private void setDatapoints(List<String> data) {
		// A new table is built on every response, so the table that getData returned earlier keeps
		// the old values.
		this.data = new DataTable();
		this.domainAxisLabels.clear();
		this.tooltipLabels.clear();
		
		int i = 0;
		// dataPointBindings must be set before a response arrives. Each data point becomes one
		// row, and all rows share one series named by the response's SERIESNAME. Example: two data
		// points give rows 0 and 1 and a single column.
		for (DataPoint dp : this.dataPointBindings) {
			// the series name is read from the response
			this.data.addData(
					(Number) this.so.getPropertyValue("response." + dp.getPropertyBinding()),
					(String) this.so.getPropertyValue("response." + "SERIESNAME"), i);
			i++;
			// block is executed if the domain axis label is a binding instead
			// of specified text
			if (dp.getLabel() == null || dp.getLabel().getText().isEmpty()) {
				this.domainAxisLabels.add((String) this.so.getPropertyValue("response." + dp.getLabelBinding()));
			} else {
				this.domainAxisLabels.add(dp.getLabel().getText());
			}
			
			// block is executed if the tooltip label is a binding instead of
			// specified text
			if (dp.getTooltipLabel() == null || dp.getTooltipLabel().getText().isEmpty()) {
				this.tooltipLabels.add((String) this.so.getPropertyValue("response." + dp.getTooltipLabelBinding()));
			} else {
				this.tooltipLabels.add(dp.getTooltipLabel().getText());
			}
		}
		
		// These two lists are reused on every call, so tables from earlier calls share them and
		// see them cleared and refilled.
		this.data.setDomainAxisLabels(this.domainAxisLabels);
		this.data.setTooltipLabels(this.tooltipLabels);
		notifyListeners();
	}
	
	/**
	 * Sets the binding/label for each data point in a chart.
	 */
	public void setDataPointBindings(DataPointList dataPointBindings) {
		this.dataPointBindings = dataPointBindings;
	}
	
	@Override
	public DataTable getData() {
		return this.data;
	}
	
	@Override
	public int getSeriesCount() {
		return this.data.getSeriesCount();
	}
	
	@Override
	public void addListener(ChartDataChangedListener listener) {
		this.listeners.add(listener);
	}
	
	@Override
	public void removeListener(ChartDataChangedListener listener) {
		this.listeners.remove(listener);
	}
	
	/**
	 * Notifies ChartDataChangedListeners of a change to this model's data.
	 */
	private void notifyListeners() {
		for (ChartDataChangedListener listener : listeners) {
			listener.dataChanged();
		}
	}
	
	public void invoke() {
		// The callback does nothing itself. The chart is refreshed through propertyChanged when
		// "response" changes.
		this.so.invoke(new ServiceOperationCallback() {
			
			@Override
			public void onSuccess(ServiceOperationEvent event) {
				
				
			}
			
			@Override
			public void onCancel(ServiceOperationEvent event) {
				
				
			}
			
			@Override
			public void onFailure(ServiceOperationEvent event, Throwable exc) {
				
				
			}
		});
		
		
	}
	
	@Override
	public void propertyChanged(BindableDataEvent event) {
		// Only changes that include "response" rebuild the chart. Other property changes are
		// ignored.
		if (event.getChangedProperties().contains("response")) {
			List<String> data = new ArrayList<String>();
			data.addAll(event.getChangedProperties());
			setDatapoints(data);
		}
	}
	
	@Override
	public void propertyChanging(BindableDataChangingEvent event) {
		
	}
	
	@Override
	public void update() {
		invoke();
		
	}
}
