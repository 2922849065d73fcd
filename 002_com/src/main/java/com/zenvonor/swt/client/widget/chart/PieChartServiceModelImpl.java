package com.zenvonor.swt.client.widget.chart;

import com.objetdirect.tatami.client.charting.PiePiece;
import com.zenvonor.swt.client.sdata.BindableDataChangingEvent;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.sdata.ServiceOperationCallback;
import com.zenvonor.swt.client.sdata.ServiceOperationEvent;
import com.zenvonor.swt.client.widget.AbstractSwtChart;
import com.zenvonor.swt.client.widget.DataPoint;
import com.zenvonor.swt.client.widget.DataPointList;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pie pieces from a ServiceOperation response, one piece per DataPoint binding. It rebuilds
 * when the response property changes.
 */
public class PieChartServiceModelImpl implements BindableDataListener, PieChartModel {

	private ServiceOperation so;
	private List<PiePiece> data;
	private List<AbstractSwtChart> listeners = new ArrayList<AbstractSwtChart>();
	private DataPointList dataPointBindings;
	private List<String> tooltipLabels;
	private List<String> labels;
	private List<Double> tooltipValues;
	
	/**
	 * Constructor
	 */
	public PieChartServiceModelImpl() {
		data = new ArrayList<PiePiece>();
		tooltipLabels = new ArrayList<String>();
		labels = new ArrayList<String>();
		tooltipValues = new ArrayList<Double>();
	}

	/**
	 * Set the ServiceOperation Object for the contained chart
	 */
	public void setDataProvider(BindableDataProvider so) {
		// The provider must be a ServiceOperation, or this cast throws ClassCastException.
		this.so = (ServiceOperation) so;
		this.so.addBindableDataListener(this);
	}

	/**
	 * Loop through the DataPoint bindings.  Extract property values from the service operation
	 * response in order to build a new list of PiePiece values.
	 */
	private void setDatapoints(List<String> data) {
		// clear the list
		this.data.clear();
		this.tooltipLabels.clear();
		this.tooltipValues.clear();
		this.labels.clear();
		
		// Bindings are read relative to the response, e.g. binding "total" is read as
		// "response.total".
		String pathBind = "response.";
		// setDataPointBindings must have been called before a response arrives, as the bindings
		// are read directly here.
		for (DataPoint dp : dataPointBindings) {
			PiePiece tempPie = new PiePiece(0.0);
			
			// The bound value must be a Number. The tooltip keeps the sign and the slice gets the
			// magnitude.
			Double value = ((Number) so.getPropertyValue(pathBind + dp.getPropertyBinding())).doubleValue();
			tooltipValues.add(value);
			tempPie.setValue(Math.abs(value));
			// A fixed label text takes precedence over the bound label. Null or empty text falls
			// back to the binding.
			if (dp.getLabel() != null && !dp.getLabel().getText().isEmpty()){
				String label= dp.getLabel().getText();
				tempPie.setLabel(label);
				labels.add(label);
			} else {
				String label = (String)so.getPropertyValue(pathBind + dp.getLabelBinding());
				tempPie.setLabel(label);
				labels.add(label);
			}
			// Every list gets exactly one entry per DataPoint, so their indexes always line up
			// with data.
			this.data.add(tempPie);
			// Same precedence as the label: fixed text first, then the bound tooltip label.
			if (dp.getTooltipLabel() != null && !dp.getTooltipLabel().getText().isEmpty()){
				tooltipLabels.add(dp.getTooltipLabel().getText());
			} else {
				tooltipLabels.add((String)so.getPropertyValue(pathBind + dp.getTooltipLabelBinding()));
			}
		}
		this.notifyListeners();
	}
	
	/**
	 * Set the list of DataPoint bindings, used to identify the response properties
	 * from which the actual values for the chart are extracted.
	 */
	public void setDataPointBindings(DataPointList dataPointBindings) {
		this.dataPointBindings = dataPointBindings;
	}
	
	/**
	 * Return list of PiePiece data extracted from the response properties
	 */
	public List<PiePiece> getData() {
		return data;
	}
	
	/**
	 * Set the list of tooltip labels for the chart (part of tooltip display on hover)
	 * @param tooltipLabels list of tooltip labels that will display when you hover over chart.  One label per pie piece.
	 */
	public void setTooltipLabels(List<String> tooltipLabels) {
		this.tooltipLabels = tooltipLabels;
	}
	
	/**
	 * Set labels list (visible label that ends up on the chart)
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
	}
	
	/**
	 * Set the list of tooltip values (non-visible value for use in tooltip).
	 */
	public void setTooltipValues(List<Double> values) {
		this.tooltipValues = values;
	}
	
	/**
	 * Returns list of tooltip labels that would display on chart when user hovers over pie pieces
	 */
	public List<String> getTooltipLabels() {
		return this.tooltipLabels;
	}
	
	/**
	 * Return list of visible labels for this chart.
	 */
	public List<String> getLabels() {
		return this.labels;
	}
	
	
	/**
	 * Returns list of tooltip values that would display on chart when user hovers over pie pieces
	 */
	public List<Double> getTooltipValues() {
		return tooltipValues;
	}
	
	@Override
	public void propertyChanging(BindableDataChangingEvent event) {
	}
	
	
	/**
	 * Add a listener of this model
	 */
	public void addListener(AbstractSwtChart chart) {
		listeners.add(chart);
	}

	/**
	 * Notify registered listeners that the chart model's data has changed
	 */
	private void notifyListeners() {
		for (AbstractSwtChart chart : listeners) {
			chart.dataChanged();
		}
	}
	/**
	 * Results arrive through propertyChanged when the response is set, not through this callback.
	 */
	public void invoke() {		
		so.invoke(new ServiceOperationCallback() {
			public void onFailure(ServiceOperationEvent event, Throwable exc) {
			}

			public void onSuccess(ServiceOperationEvent event) {
			}
			public void onCancel(ServiceOperationEvent event) {
			}
		});
	}

	@Override
	public void propertyChanged(BindableDataEvent event) {
		// Only a change that includes "response" rebuilds the pieces.
		if (event.getChangedProperties().contains("response")) {
			List<String> data = new ArrayList<String>();
			data.addAll(event.getChangedProperties());
			setDatapoints(data);
		}
	}

	@Override
	public void update() {
		this.invoke();
	}
}
