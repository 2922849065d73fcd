/*
 * Turns the responses of service operations into chart series tables. setSeriesBindings attaches
 * one listener per operation, and each listener holds that operation's series list. invoke runs
 * the operations named by setDataProviders, and results come back only through the listeners'
 * propertyChanged events, not through the invoke callbacks. When an operation's "response"
 * property changes, its listener rebuilds that operation's tables, rebuilds dataList from every
 * listener in operation order, and tells the chart listeners after that single response.
 */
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
import com.zenvonor.swt.client.widget.Series;
import com.zenvonor.swt.client.widget.SeriesList;
import com.zenvonor.swt.client.widget.TransText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeriesChartServiceModelImpl implements SeriesChartModel{

	/**
	 * Map from the last setSeriesBindings call, null before the first call; on the next call its
	 * keys decide which listeners are kept or detached.
	 */
	private Map<BindableDataProvider, SeriesList> seriesBindings;
	private List<DataTable> dataList;
	private final List<ChartDataChangedListener> dataChangeListeners = new ArrayList<ChartDataChangedListener>();
	private final List<ServiceOperation> serviceOperations;
	/**
	 * Holds one listener for each key of seriesBindings; setSeries reads the other operations'
	 * tables through this map.
	 */
	private final Map<ServiceOperation, SeriesBindableDataListener> serviceOperationListenerMaps;
	
	/**
	 * Constructor
	 */
	public SeriesChartServiceModelImpl(){
		dataList = new ArrayList<DataTable>();
		serviceOperationListenerMaps = new HashMap<ServiceOperation, SeriesBindableDataListener>();
		serviceOperations = new ArrayList<ServiceOperation>();
	}
	
	/**
	 * set DataProviders
	 */
	public void setDataProviders(
			List<BindableDataProvider> bindableDataProviders) {
		// This sets which operations invoke() runs and the order of their tables in getDataList.
		// Listening is wired by setSeriesBindings.
		serviceOperations.clear();
		for(BindableDataProvider bindableDataProvider : bindableDataProviders){
			serviceOperations.add((ServiceOperation) bindableDataProvider);
		}
		
	}
	
	/**
	 * Receives one operation's property events and keeps that operation's latest tables, one per
	 * series in its list.
	 */
	private class SeriesBindableDataListener implements BindableDataListener{
		
		private SeriesList seriesList = null;
		private ServiceOperation serviceOperation = null;
		/**
		 * Empty until the first response, so an operation that has not answered adds no tables to
		 * dataList.
		 */
		private List<DataTable> dataTables = new ArrayList<DataTable>();
		
		public SeriesBindableDataListener(SeriesList seriesList, ServiceOperation serviceOperation){
			this.seriesList = seriesList;
			this.serviceOperation = serviceOperation;
		}
		
		@Override
		public void propertyChanged(BindableDataEvent event) {
			if(event.getChangedProperties().contains("response")){
				this.setSeries();
			}
		}

		@Override
		public void propertyChanging(BindableDataChangingEvent event) {
			
		}
		
		/**
		 * Each series becomes one table and each of its data points one row, numbered from zero in
		 * list order. Labels and tooltip labels use the point's own non-empty text, else the value
		 * bound in the response. Every row gets the response's SERIESNAME property as its series
		 * name. Example: two series with three and two points give tables of three and two rows.
		 */
		private void setSeries(){
			// This operation's new tables replace only its own earlier ones.
			dataTables = new ArrayList<DataTable>();
			int i = 0;
			for (Series series : seriesList) {
				int rowIndex = 0;
				
				DataTable seriesData = new DataTable();
				List<String> domainAxisLabels = new ArrayList<String>();
				List<String> tooltipLabels = new ArrayList<String>();
				
				DataPointList dataPointList = series.getDataPointList();
				for(DataPoint dataPoint : dataPointList){
					TransText dataPointLabel = dataPoint.getLabel();
					TransText tooltipLabel = dataPoint.getTooltipLabel();
					seriesData.addData(((Number) serviceOperation.getPropertyValue("response", dataPoint.getPropertyBinding())), (String) serviceOperation.getPropertyValue("response", "SERIESNAME"), rowIndex++);
					if(dataPointLabel != null && !dataPointLabel.getText().isEmpty()){
						domainAxisLabels.add(dataPointLabel.getText());
					}else{
						domainAxisLabels.add( (String) serviceOperation.getPropertyValue("response", dataPoint.getLabelBinding()));
					}
					
					if(tooltipLabel != null && !tooltipLabel.getText().isEmpty()){
						tooltipLabels.add(tooltipLabel.getText());
					}else{
						tooltipLabels.add( (String) serviceOperation.getPropertyValue("response", dataPoint.getTooltipLabelBinding()));
					}
				}
				
				seriesData.setDomainAxisLabels(domainAxisLabels);
				seriesData.setTooltipLabels(tooltipLabels);
				if(series.getSeriesTooltipTitle() != null){
					seriesData.setTooltipTitle(series.getSeriesTooltipTitle().getText());
				}
				
				seriesData.setStrokeColor(series.getSeriesStrokeColor());  
				seriesData.setMarkerType(series.getSeriesMarkerType());
				
				dataTables.add(seriesData);
				i++;
			}
			
			// A new list replaces the old one, so earlier getDataList results keep the previous
			// tables. It holds the latest tables of every operation, in the order of the operations.
			dataList = new ArrayList<DataTable>();
			// Example: operations A and B with two and one series give dataList A1, A2, B1; an
			// operation without a listener, or one not yet answered, adds nothing.
			for(ServiceOperation operation : serviceOperations){
				if(serviceOperationListenerMaps.containsKey(operation)){
					dataList.addAll(serviceOperationListenerMaps.get(operation).dataTables);
				}
			}
			
			// Listeners are told after each single response, so with several operations they can
			// first see a list holding only some operations' tables.
			notifyDataChangeListeners();
		}
		
	}
	
	/**
	 * sets SeriesList
	 */
	public void setSeriesBindings(Map<BindableDataProvider, SeriesList> seriesBindings){
		// Only old keys are checked here. A key kept in the new map keeps its listener with the
		// series list swapped, so its current tables stay until its next response.
		if(this.seriesBindings != null && !this.seriesBindings.isEmpty()){
			for(BindableDataProvider dataProvider : this.seriesBindings.keySet()) { // remove the serviceOperations and series bindings that aren't in the new map
				ServiceOperation serviceOperation = (ServiceOperation) dataProvider;
				if(seriesBindings.containsKey(serviceOperation)){
					serviceOperationListenerMaps.get(serviceOperation).seriesList = seriesBindings.get(serviceOperation);
				}else{
					// A dropped operation's listener is detached and forgotten, so its tables
					// leave dataList at the next rebuild.
					serviceOperationListenerMaps.get(serviceOperation).serviceOperation = null;
					serviceOperation.removeBindableDataListener(serviceOperationListenerMaps.get(serviceOperation));
					serviceOperationListenerMaps.remove(serviceOperation);
				}
			}
		}
		this.seriesBindings = seriesBindings;
		// Each new key gets a fresh listener; the new map must not be null, since its keys are
		// read here.
		for(BindableDataProvider bindableDataProvider : seriesBindings.keySet()){
			ServiceOperation serviceOperation = (ServiceOperation) bindableDataProvider;
			if(!serviceOperationListenerMaps.containsKey(serviceOperation)){
				SeriesBindableDataListener seriesListener = new SeriesBindableDataListener(seriesBindings.get(bindableDataProvider), serviceOperation);
				serviceOperationListenerMaps.put(serviceOperation, seriesListener);
				bindableDataProvider.addBindableDataListener(seriesListener);
			}
		}
	}
	
	/**
	 * add a listener of this ChartModel (SeriesChartModel)
	 */
	public void addDataChangeListener(ChartDataChangedListener listener) {
		dataChangeListeners.add(listener);
	}

	/**
	 * remove a listener of this ChartModel (SeriesChartModel)
	 */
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
	 * invoke contained ServiceOperations
	 */
	public void invoke() {
		// Only operations from setDataProviders run, and the callbacks are empty because results
		// reach the model through the bound listeners' response events; an operation without a
		// series binding runs but adds no table.
		for(ServiceOperation serviceOperation : serviceOperations){
			serviceOperation.invoke(new ServiceOperationCallback() {

				@Override
				public void onFailure(ServiceOperationEvent event,
						Throwable exc) {
				}

				@Override
				public void onSuccess(ServiceOperationEvent event) {
				}

				@Override
				public void onCancel(ServiceOperationEvent event) {				
				}
			});
		}
	}

	/**
	 * updates data Series Controllers
	 */
	@Override
	public void update() {
		this.invoke();
	}

	@Override
	public List<DataTable> getDataList() {
		return dataList;
	}
}
