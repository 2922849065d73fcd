package com.zenvonor.swt.client.widget;

import com.objetdirect.tatami.client.charting.Axis;
import com.objetdirect.tatami.client.charting.Chart2D;
import com.objetdirect.tatami.client.charting.Legend;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.sdata.ChartDataChangedListener;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class for chart widgets. It forwards data-change events to registered listeners and can
 * attach a legend widget found by ID.
 */
public abstract class AbstractSwtChart extends AbstractSwtWidget implements HasBindableDataProvider, SwtEventSource, SourcesPlotEvents, Resizeable, ChartDataChangedListener
{

	private boolean legendAttached = false;
	private List<ChartDataChangedListener> dataChangedListeners = new ArrayList<ChartDataChangedListener>();

	public AbstractSwtChart(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dataChanged()
	{
		// Adding or removing a listener from inside dataChanged would break this iteration with
		// ConcurrentModificationException.
		for (ChartDataChangedListener listener : dataChangedListeners)
		{
			listener.dataChanged();
		}
	}
	
	protected abstract Chart2D getChart ();

	// A majorTickStep option above 0 is a fixed step of the y axis. A step of 0 or less has no
	// multiples and counts as no step.
	protected static boolean hasFixedMajorTickStep(Axis yAxis)
	{
		Object majorStep = yAxis.getOptions().get("majorTickStep");
		return majorStep != null && (Double) majorStep > 0;
	}
	
	protected void buildLegend(String legendID) 
	{
		// A legend is attached at most once. Calling setLegendAttached(false) allows it to be
		// attached again.
		if (null == legendID || legendID.isEmpty() || legendAttached)
		{
			return;
		}
		
		InstanceContext ic = getInstanceContext();
		
		if (null != ic)
		{
			Map<String, SwtWidget> widgets = ic.getWidgets();
			
			SwtWidget widget = widgets.get(legendID);
			
			// If the ID is missing or names a widget that is not a SwtChartLegend, the call is
			// skipped silently and legendAttached stays false, so a later call can retry.
			if ((null != widget) && (widget instanceof SwtChartLegend))
			{
				Legend legend = new Legend(getChart());
				SwtChartLegend swtLegend = (SwtChartLegend) widget;
				swtLegend.setLegend(legend);
				
				legendAttached = true;
			}
		}
	}
	
	protected void setLegendAttached(boolean attached) 
	{
		legendAttached = attached;
	}	
	
	/**
	 * Sets the height through the client height property.
	 */
	@Override
	public void setHeight(int height) {
		// Size goes through the client property rather than being set on the widget directly.
		setClientProperty(HeightProperty.getInstance(), height);
	}
	
	@Override
	public void setWidth(int width) {
		setClientProperty(WidthProperty.getInstance(), width);
	}
	@Override
	public void setupDefaultSizeProperties() {
	}
	
	/**
	 * Adds listener for changed chart data.
	 * 
	 * @param listener listener to be added
	 */
	public void addChartDataChangedListener(ChartDataChangedListener listener)
	{
		// Duplicates are allowed, so a listener added twice is notified twice, and each removal
		// drops one occurrence.
		dataChangedListeners.add(listener);
	}
	
	/**
	 * Removes listener for changed chart data.
	 * 
	 * @param listener listener to be removed
	 */
	public void removedChartDataChangedListener(ChartDataChangedListener listener) 
	{
		dataChangedListeners.remove(listener);
	}
}
