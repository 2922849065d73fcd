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
import java.util.List;

/**
 * Keeps one DataTable per DataSource, each built from the entities that source returns.
 */
public class SeriesChartModelImpl implements SeriesChartModel, DataSourceListener{

	private final List<DataTable> dataList;
	private final List<ChartDataChangedListener> dataChangeListeners = new ArrayList<ChartDataChangedListener>();
	private final List<DataSource> dataSourceList;
	
	private static final String AXIS_LABEL = "Label";
	private static final String TOOLTIP_TITLE = "sme:label";
	private static final String TOOLTIP_LABEL = "TooltipLabel";
	
	/**
	 * Constructor
	 */
	public SeriesChartModelImpl(){
		dataList = new ArrayList<DataTable>();
		dataSourceList = new ArrayList<DataSource>();
	}
	
	/**
	 * sets datasources
	 */
	public void setDataProviders(List<BindableDataProvider> bindableDataProviders) {
		// Old sources are detached first so they no longer call back into this model.
		for(DataSource dataSource : dataSourceList){
			dataSource.removeDataSourceListener(this);
		}
		dataSourceList.clear();
		// The table list is cleared so the completion count starts again from zero.
		dataList.clear();
		for(BindableDataProvider bindableDataProvider : bindableDataProviders){
			DataSource dataSource = (DataSource) bindableDataProvider;
			dataSourceList.add(dataSource);
			dataSource.addDataSourceListener(this);
		}
	}
	
	/**
	 * builds a data table from the entities of the event and adds it to the data list
	 */
	public void setDataPoints(DataRequestEvent event) {
		List<EntityData> entityDataList = event.getEntities();
		// The event source must be a DataSource. Its metadata gives each numeric property's
		// tooltip title through the "sme:label" attribute.
		final DataSource dataSource = (DataSource) event.getSource();
		final DataProviderMetaData metaData = dataSource.getMetaData();
		DataTable seriesData = new DataTable();
		List<String> domainAxisLabels = new ArrayList<String>();
		List<String> tooltipLabels = new ArrayList<String>();
		
		int rowIndex = 0;
		
		for (EntityData entityData : entityDataList) {
			
			// Any property other than Label and TooltipLabel must be a Number. It is added to row
			// rowIndex.
			for (String propertyName : entityData.getPropertyNames()) {
				if (propertyName.equals(AXIS_LABEL)) {
					domainAxisLabels.add((String) entityData.getProperty(propertyName));
				} else if (propertyName.equals(TOOLTIP_LABEL)) {
					tooltipLabels.add((String) entityData.getProperty(propertyName));
				} else {
					seriesData.addData(((Number) entityData.getProperty(propertyName)), (String) metaData.getAttributeValue(propertyName, TOOLTIP_TITLE), rowIndex);
				}
			}
			// The row number is the zero-based position of the entity in the response.
			rowIndex++;
		}
		
		seriesData.setDomainAxisLabels(domainAxisLabels);
		seriesData.setTooltipLabels(tooltipLabels);
		dataList.add(seriesData);
		// Listeners are told only once every source has answered, e.g. with 3 sources after the
		// third table. Tables are stored in arrival order, not source order.
		if (dataList.size() == dataSourceList.size()) {
			notifyDataChangeListeners();
		}
	}
	
	/**
	 * add a listener of this ChartModel (SeriesChartModel)
	 */
	@Override
	public void addDataChangeListener(ChartDataChangedListener listener) {
		dataChangeListeners.add(listener);
	}

	/**
	 * remove a listener of this ChartModel (SeriesChartModel)
	 */
	@Override
	public void removeDataChangeListener(ChartDataChangedListener listener) {
		dataChangeListeners.remove(listener);
	}
	
	/**
	 * notify registered listeners that the chart model's data has changed
	 */
	private void notifyDataChangeListeners() {
		for (ChartDataChangedListener dataChangedListener : dataChangeListeners) {
			dataChangedListener.dataChanged();
		}
	}
	
	/**
	 * this method is called by datasource when the cursor moves
	 */
	@Override
	public void cursorMoved(DataEvent event) {
		//Not used
	}

	/**
	 * this method is called by datasource when data changes
	 */
	@Override
	public void dataChanged(DataEvent event) {
		// Each round starts from no tables, so its answers reach the count that notifies listeners.
		dataList.clear();
		for (DataSource dataSource : dataSourceList) {
			// A failed source adds no table, so that round never reaches the count that notifies
			// listeners.
			dataSource.getEntities(1, 999, new DataRequestCallback() { // requests entities 1 to 999
				public void onFailure(DataRequestEvent event, int statusCode) {}
	
				public void onSuccess(DataRequestEvent event) {
					setDataPoints(event);
				}
			});
		}
	}
	
	@Override
	public void update() {
		this.dataChanged(null);		
	}

	public List<DataTable> getDataList() {
		return dataList;
	}
	
	
}
