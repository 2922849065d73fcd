package com.zenvonor.swt.client.widget.chart;

import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ChartDataChangedListener;
import com.zenvonor.swt.client.sdata.DataEvent;
import com.zenvonor.swt.client.sdata.DataProviderMetaData;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.EntityData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Implementation of the {@link DatapointChartModel} interface that will handle
 * the interactions between the datapoint widgets of a chart to the chart widget
 * itself. It will get the dataprovider from a chart's datapoint widget and
 * provide data to set the domain labels of the chart and each datapoint of the
 * chart.
 * 
 * 
 */
public class DatapointChartModelImpl implements DatapointChartModel, DataSourceListener {
	
	private List<String> domainAxisLabels;
	private List<String> tooltipLabels;
	private DataTable data;
	private DataSource ds;
	private List<ChartDataChangedListener> listeners;
	private List<EntityData> datapoints;
	/**
	 * Property names that hold labels rather than values, and the metadata attribute that names a
	 * series.
	 */
	private static final String AXIS_LABEL = "Label";
	private static final String TOOLTIP_TITLE = "sme:label";
	private static final String TOOLTIP_LABEL = "TooltipLabel";
	
	public DatapointChartModelImpl() {
		super();
		this.listeners = new ArrayList<ChartDataChangedListener>();
		this.data = new DataTable();
		this.datapoints = new ArrayList<EntityData>();
		this.domainAxisLabels = new ArrayList<String>();
		this.tooltipLabels = new ArrayList<String>();
	}
	
	@Override
	public void setDataProvider(BindableDataProvider ds) {
		// The provider must be a DataSource, or this cast throws ClassCastException. This model
		// then receives its data events.
		this.ds = (DataSource) ds;
		this.ds.addDataSourceListener(this);
	}
	
	/**
	 * Receives the set of datapoints from the datasource and sets the
	 * EntityData of each datapoint, the domain axis labels, and tooltip labels
	 * for use in the chart.
	 * 
	 * @param data
	 *            a List of EntityData to set as the data of the chart
	 */
	public void setDatapoints(List<EntityData> data) {
		this.domainAxisLabels.clear();
		this.tooltipLabels.clear();
		this.datapoints.clear();
		this.data = new DataTable();
		DataProviderMetaData md = this.ds.getMetaData();
		EntityData entity;
		
		for (int i = 0; i < data.size(); i++) {
			entity = data.get(i);
			this.datapoints.add(entity);
		}
		
		// Counts entities, so each entity becomes one row of the table.
		int i = 0;
		for (EntityData mydata : this.datapoints) {
			Collection<String> names = mydata.getPropertyNames();

			for (String name : names) {
				// "Label" becomes an axis label and "TooltipLabel" a tooltip label. Every other
				// property is a Number for the series named by that property's sme:label metadata.
				// A value of another type throws ClassCastException.
				if (name.equals(AXIS_LABEL)) {
					this.domainAxisLabels.add((String) mydata.getProperty(name));
				} else if (name.equals(TOOLTIP_LABEL)) {
					this.tooltipLabels.add((String) mydata.getProperty(name));
				} else {
					this.data.addData((Number) mydata.getProperty(name),
							(String) md.getAttributeValue(name, TOOLTIP_TITLE), i);
				}
			}
			i++;
		}
		
		this.data.setDomainAxisLabels(this.domainAxisLabels);
		this.data.setTooltipLabels(this.tooltipLabels);
		// Listeners are called only after the labels have been set on the table.
		notifyListeners();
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
	
	@Override
	public void cursorMoved(DataEvent event) {
		
	}
	
	@Override
	public void dataChanged(DataEvent event) {
		// Requests entities from the data source. On failure, the data is left as it was and
		// listeners are not called.
		ds.getEntities(1, 999, new DataRequestCallback() {
			
			public void onFailure(DataRequestEvent event, int statusCode) {
				
			}
			
			public void onSuccess(DataRequestEvent event) {
				setDatapoints(event.getEntities());
			}
		});
	}
	
	@Override
	public void update() {
		// dataChanged does not read its event, so null is acceptable here.
		dataChanged(null);
		
	}
}
