package com.zenvonor.swt.client.widget.chart;

import com.objetdirect.tatami.client.charting.PiePiece;
import com.zenvonor.swt.client.sdata.BindableDataChangingEvent;
import com.zenvonor.swt.client.sdata.BindableDataEvent;
import com.zenvonor.swt.client.sdata.BindableDataListener;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataEvent;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceListener;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.widget.AbstractSwtChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds pie pieces from the entities of a DataSource, plus parallel lists of labels, tooltip
 * labels and signed tooltip values. It refetches whenever the source reports a data change.
 */
public class PieChartModelImpl implements PieChartModel, BindableDataListener, DataSourceListener {

	private List<PiePiece> data;
	private List<String> tooltipLabels;  // hidden label for use in tooltip, 1 for each piece
	private List<String> labels;
	private List<Double> tooltipValues;  // hidden value for use in tooltip, 1 for each piece
	
	private DataSource ds;
	private List<AbstractSwtChart> listeners = new ArrayList<AbstractSwtChart>();
	
	private static final String SLICE_VALUE = "value";
	private static final String TOOLTIP_LABEL = "TooltipLabel";
	private static final String SLICE_LABEL = "Label";
	/**
	 * Constructor
	 */
	public PieChartModelImpl() {
		data = new ArrayList<PiePiece>();
		tooltipLabels = new ArrayList<String>();
		labels = new ArrayList<String>();
		tooltipValues = new ArrayList<Double>();
	}
	
	/**
	 * Set the datasource for the contained chart
	 */
	public void setDataProvider(BindableDataProvider ds) {
		// The provider must be a DataSource, or this cast throws ClassCastException.
		this.ds = (DataSource) ds;
		this.ds.addBindableDataListener(this);
		this.ds.addDataSourceListener(this);
	}

	/**
	 * Loop through data list passed in.  Extract property values as needed from data 
	 * in order to build a new list of PiePiece values.
	 */
	public void setData(List<EntityData> data) {
		// clear the list
		this.data.clear();
		this.tooltipLabels.clear();
		this.tooltipValues.clear();
		this.labels.clear();
		
		// Each entity always yields one piece, starting at 0.0 when it has no "value" property.
		// The other three lists grow only when their property is present, so indexes line up with
		// data only if every entity carries all of them.
		for (EntityData od : data) {
			PiePiece tempPie = new PiePiece(0.0);
			for (String prop : od.getPropertyNames()) {
				if (prop.equals(SLICE_VALUE)) {
					// The value must be a Number. The tooltip keeps the signed value but the slice
					// uses its magnitude, e.g. -12.5 gives a 12.5 slice with tooltip value -12.5.
					Double value = ((Number) od.getProperty(prop)).doubleValue();
					tooltipValues.add(value);
					tempPie.setValue(Math.abs(value));
				} else if (prop.equals(SLICE_LABEL)) {
					String label = (String) od.getProperty(prop);
					tempPie.setLabel(label);
					labels.add(label);
				} else if (prop.equals(TOOLTIP_LABEL)) {
					tooltipLabels.add((String) od.getProperty(prop));
				}
			}
			this.data.add(tempPie);
		}
		// Listeners are told only after all four lists are rebuilt.
		this.notifyListeners();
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
	 * Add a listener of this model
	 */
	public void addListener(AbstractSwtChart chart) {
		listeners.add(chart);
	}

	/**
	 * Return list of PiePiece data extracted from entity properties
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
	public void propertyChanged(BindableDataEvent event) {
		
	}

	@Override
	public void propertyChanging(BindableDataChangingEvent event) {
		
	}

	@Override
	public void cursorMoved(DataEvent event) {
		
	}

	@Override
	public void dataChanged(DataEvent event) {
		// Entities past 999 are never charted. On failure nothing is set, so the previous data
		// stays.
		ds.getEntities(1, 999, new DataRequestCallback() {  // requests entities 1 to 999
			public void onFailure(DataRequestEvent event, int statusCode) {
				
			}

			public void onSuccess(DataRequestEvent event) {	
				setData(event.getEntities());
			}
		});		
	}
	
	@Override
	public void update() {
		// The event argument is not read, so null is passed.
		this.dataChanged(null);		
	}
}
