/*
 * Draws line charts, or stacked line and area charts, on a Tatami Chart2D from data tables
 * supplied by bound data providers. setBindableDataProviders sorts the providers into service
 * operations and data sources, and each kind feeds its own series chart model with this widget
 * registered as data-change listener. dataChanged calls refreshChart, which runs buildChart or
 * buildStackedChart, which in turn call buildAxes to work out a rounded Y range, step sizes and
 * labels. Designer properties arrive through setPropertyValue. Two inner listeners drive a value
 * tooltip: one shows it on a hovered point and the other keeps it beside the pointer; createData
 * and createStackedData detach both while they fill sample data.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Random;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.Axis;
import com.objetdirect.tatami.client.charting.AxisLabel;
import com.objetdirect.tatami.client.charting.Chart2D;
import com.objetdirect.tatami.client.charting.Plot;
import com.objetdirect.tatami.client.charting.Plot2D;
import com.objetdirect.tatami.client.charting.Point;
import com.objetdirect.tatami.client.charting.Serie;
import com.objetdirect.tatami.client.charting.effects.EffectEvent;
import com.objetdirect.tatami.client.charting.effects.PlotMouseListener;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.ServiceOperation;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.chart.DataTable;
import com.zenvonor.swt.client.widget.chart.HasChartYAxis;
import com.zenvonor.swt.client.widget.chart.MarkerType;
import com.zenvonor.swt.client.widget.chart.RowEntry;
import com.zenvonor.swt.client.widget.chart.SeriesChartModel;
import com.zenvonor.swt.client.widget.chart.SeriesChartModelImpl;
import com.zenvonor.swt.client.widget.chart.SeriesChartServiceModelImpl;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtPlotEvent;
import com.zenvonor.swt.client.widget.property.AutoLoadProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.ChartGridLinesProperty;
import com.zenvonor.swt.client.widget.property.ChartShadowProperty;
import com.zenvonor.swt.client.widget.property.ChartXAxisProperty;
import com.zenvonor.swt.client.widget.property.ChartYAxisProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.LegendIDProperty;
import com.zenvonor.swt.client.widget.property.LineTypeProperty;
import com.zenvonor.swt.client.widget.property.SeriesProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TensionProperty;
import com.zenvonor.swt.client.widget.property.ThemeProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds two data plots on one Chart2D besides the grid: a Point-based line plot and a Double-based
 * stacked plot. stackedChartType decides which of them buildChart fills.
 */
public class SwtLineChart extends AbstractSwtChart implements HasBindableDataProviders, HasChartYAxis
{
	/**
	 * Last pointer position relative to the widget. PopupMoveListener writes it on every move and
	 * the tooltip reads it for placement; both start at 0.
	 */
	private int mouseX;
	private int mouseY;
	/**
	 * Created by the PopupListener constructor, which assigns this outer field, so it is null
	 * until popupListener has been built in the constructor.
	 */
	private PopupPanel popup;
	
	private AbsolutePanel chartPanel;
	private SwtLabel label;
	private Caption captionProperty;
	/**
	 * Model for ServiceOperation providers. setBindableDataProviders creates it the first time a
	 * series binds to a service operation; before that it is null.
	 */
	private SeriesChartModel dataModelForSO;
	/**
	 * Model for DataSource providers, created the first time a non-empty list of data sources is
	 * bound.
	 */
	private SeriesChartModel dataModelForDS;
	private Chart2D chart;
	private Plot2D<Point> plot;
	/**
	 * Grid plot, added to the chart in the constructor before the line plot. It therefore sits at
	 * plot index 0 and the active data plot at index 1, which createData, createStackedData and
	 * changeType depend on when they remove index 1.
	 */
	private final Plot<?> gridPlot;
	private Axis axisY;
	private Axis axisX;
	/**
	 * buildChart overwrites this for each data table, so with several tables the last table's
	 * labels mark the X axis.
	 */
	private String[] domainAxisLabels;
	/**
	 * Looked up by the hovered point's index in the tooltip. As with domainAxisLabels, the last
	 * table built sets it.
	 */
	private List<String> tooltipLabels;
	private HashMap<String, List<String>> tooltipLablesList;
	private List<DataTable> dataTableList;
	private List<Serie<Point>> series;
	/**
	 * Extra Point series added by callers. buildChart appends them after the bound series;
	 * buildStackedChart leaves them out.
	 */
	private List<Serie<Point>> pSeries;
	private double maxValue;
	private String legendID;
	private Plot2D<Double> stackedPlot;
	private List<Serie<Double>> stackedSeries;
	private boolean stackedChartType;
	/**
	 * Tooltip titles of tables drawn with straight-line markers. The tooltip leaves out the
	 * per-point label for points whose title is in this list.
	 */
	private List<String> straightLineMarkersTooltipTitleList;
	/**
	 * Set by buildAxes when it fills in a Y tick step that the axis did not have, so refreshChart
	 * can remove that step again after drawing.
	 */
	private boolean bForceClearMajorStep, bForceClearMinorStep;
	private boolean autoLoad;
	private final PopupListener popupListener;
	private final PopupMoveListener moveListener;

	/**
	 * True from a mouseover on a plot point until the next mouseout. PopupMoveListener moves the
	 * popup only while it is set.
	 */
	private boolean tooltipVisible;
	// Set while createData or createStackedData has the hover listeners removed. The tooltip reads
	// Point values, so refreshChart adds them back only for line plots, not stacked ones.
	private boolean tooltipListenersDetached;

	private PlotEventForwarder plotEventForwarder;
	private Map<String, SwtEvent> events;
	private SeriesList seriesList;
	/**
	 * Rounded Y extents above and below zero, both kept as non-negative magnitudes. buildAxes sets
	 * them, and the step-count methods may enlarge them to a whole number of steps.
	 */
	private double positiveRoundedMaxValue;
	private double negativeRoundedMaxValue;
	/**
	 * Rebuilt on each buildAxes call. setAxisLabel sorts values into the positive and negative
	 * lists, which are then merged into labels in ascending order.
	 */
	private List<AxisLabel> labels;
	private List<AxisLabel> positveLabels;
	private List<AxisLabel> negativeLabels;
	
	/**
	 * Option keys in the grid plot for horizontal and vertical major and minor grid lines.
	 */
	private static final String HMAJOR_ATTRIB = "hMajorLines";
	private static final String HMINOR_ATTRIB = "hMinorLines";
	private static final String VMAJOR_ATTRIB = "vMajorLines";
	private static final String VMINOR_ATTRIB = "vMinorLines";	
	
	private static final Collection<Property> WIDGET_PROPERTIES;
	
	/**
	 * Adds the chart-specific properties to the default widget ones. The result is wrapped
	 * unmodifiable and shared by every instance through getProperties.
	 */
	static
	{
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		properties.add(AutoLoadProperty.getInstance());
		properties.add(CaptionProperty.getInstance());
		properties.add(ChartGridLinesProperty.getInstance());
		properties.add(ChartYAxisProperty.getInstance());
		properties.add(ChartXAxisProperty.getInstance());
		properties.add(ChartShadowProperty.getInstance());
		properties.add(SeriesProperty.getInstance());
		properties.add(HeightProperty.getInstance());
		properties.add(LegendIDProperty.getInstance());
		properties.add(LineTypeProperty.getInstance());
		properties.add(TensionProperty.getInstance());
		properties.add(ThemeProperty.getInstance());
		properties.add(WidthProperty.getInstance());
		
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);			
	}
	
	private static final int DEFAULT_HEIGHT = 450;
	private static final int DEFAULT_WIDTH = 450;
	/**
	 * Tooltip placement in pixels. The popup sits CURSOR_OFFSET right of and below the pointer and
	 * must keep TOOLTIP_EDGE_DISTANCE from the visible window edge; otherwise it flips to the
	 * other side of the pointer, shifted by the FLIPPED offsets.
	 */
	private static final int CURSOR_OFFSET = 5;
	private static final int TOOLTIP_EDGE_DISTANCE = 10;
	private static final int FLIPPED_OFFSET_X = 5;
	private static final int FLIPPED_OFFSET_Y = 10;
	/**
	 * Added to the chart width when centring the caption label.
	 */
	private static final int CHART_LEFT_MARGIN = 10;
	private static final int CHART_RIGHT_MARGIN = 10;
		
	public SwtLineChart()
	{
		// Passes a null widget key and a null parent error stack.
		this(null, null);
	}
	
	public SwtLineChart(WidgetKey widgetKey, SwtErrorStack parentErrorStack) 
	{
		super(widgetKey, parentErrorStack);
		axisY = new Axis();
		axisX = new Axis();
		chart = new Chart2D();
		chartPanel = new AbsolutePanel();
		label = new SwtLabel();
		captionProperty = new Caption();
		// The line plot starts as type Markers, which matches the LineType default set in
		// setupPropertyDefaultValues.
		plot = new Plot2D<Point>("Markers");
		stackedPlot = new Plot2D<Double>("StackedLines");
		stackedChartType = false;
		seriesList = new SeriesList();
		dataTableList = new ArrayList<DataTable>();
		maxValue = Integer.MIN_VALUE;
		series = new ArrayList<Serie<Point>>();
		stackedSeries = new ArrayList<Serie<Double>>();
		pSeries = new ArrayList<Serie<Point>>();
		// Added before any data plot so the grid takes plot index 0.
		gridPlot = chart.addGrid(false, false, false, false);
		chart.setHeight(DEFAULT_HEIGHT + "px");
		chart.setWidth(DEFAULT_WIDTH + "px");
		plot.setTension("10");
		plot.setShadow(0, 0, 0);
		chart.setTheme("GreySkies");
		plot.setSeries(series);
		chart.addPlot(plot);
		chartPanel.add(chart);
		chartPanel.add(label);
		chartPanel.setStyleName("swt-LineChart");
		autoLoad = false;
		// Both listeners are built before init, which registers them. The PopupListener
		// constructor also creates popup.
		popupListener = new PopupListener();
		moveListener = new PopupMoveListener();
		straightLineMarkersTooltipTitleList = new ArrayList<String>();
		init();
	}
	
	private void init()
	{
		this.initWidget(chartPanel);
		// Must run before addPlotListener below, because addPlotListener hands the listener to
		// plotEventForwarder, which is null until this call.
		this.initEventForwarders();
		this.initEvents();
		this.setupPropertyDefaultValues();
		// Tooltip listeners start attached. createData and createStackedData remove them, and
		// refreshChart puts them back.
		this.addPlotListener(popupListener);
		this.addMouseListener(moveListener);
		// A debug ID is set only when the widget key carries a non-empty ID.
		if(!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
		{
			this.setDebugID();
		}				
	}
	
	private void initEvents()
	{
		// The plot event is the only event, keyed by its editor tag name so getEvent can look it
		// up by that name.
		SwtPlotEvent plotEvent = new SwtPlotEvent(this);
		events = new HashMap<String, SwtEvent>();
		events.put(plotEvent.getEditor().getTagName(), plotEvent);
	}
	
	private void initEventForwarders()
	{
		plotEventForwarder = new PlotEventForwarder(this);
		// changeType adds this same forwarder to every plot it builds, so plot listeners keep
		// working after a type change.
		plot.addEffect(plotEventForwarder);
	}
	
	@Override
	protected void onLoad()
	{
		super.onLoad();
		// Offset sizes are only measured once the widget is attached, so the caption is placed
		// again on load.
		resetLabelPosition();
	}

	private void resetLabelPosition()
	{
		// Centres the caption across the chart plus both margins and sets it on the chart's bottom
		// edge. For a 450 px chart and a 100 px label, left is (450 + 10 + 10 - 100) / 2 = 185.
		int left = (chart.getOffsetWidth() + CHART_LEFT_MARGIN + CHART_RIGHT_MARGIN - label.getOffsetWidth()) / 2;
		int top = chart.getOffsetHeight() - label.getOffsetHeight();
		chartPanel.setWidgetPosition(label, left, top);
	}
	
	@Override
	public void setBindableDataProvider(BindableDataProvider dataProvider)
	{
		
	}
	
	@Override
	public List<String> getDataSourceIDs()
	{
		List<String> ids = new ArrayList<String>();
		// Collects each distinct non-null datasource ID, in series order.
		for (Series series : seriesList)
		{
			String dsID = series.getSeriesDatasourceID();
			if (dsID != null && !ids.contains(dsID))
				ids.add(dsID);
		}
		return ids;
	}
	
	@Override
	public void setBindableDataProviders(List<BindableDataProvider> dataProviders)
	{
		final List<BindableDataProvider> dataSources = new ArrayList<BindableDataProvider>();
		final Map<BindableDataProvider, SeriesList> seriesBindingsSO = new HashMap<BindableDataProvider, SeriesList>();
		final List<BindableDataProvider> serviceOperations = new ArrayList<BindableDataProvider>();		
		
		// A service operation is matched to series by looking up each series' datasource ID in the
		// instance context and comparing the provider found. Data sources are collected as they
		// are.
		for (BindableDataProvider dataProvider : dataProviders)
		{
			if (dataProvider instanceof ServiceOperation)
			{
				serviceOperations.add(dataProvider);
				for (Series series : seriesList)
				{
					if (getInstanceContext().getDataProvider(series.getSeriesDatasourceID()).equals(dataProvider))
					{
						if (!seriesBindingsSO.containsKey(dataProvider))
							seriesBindingsSO.put(dataProvider, new SeriesList());
						seriesBindingsSO.get(dataProvider).add(series);
					}
				}
			}
			else if (dataProvider instanceof DataSource)
				dataSources.add(dataProvider);
		}
		
		// A service model is created only when at least one series binds to a service operation.
		// An existing model still gets the new, possibly empty, providers and bindings, so it no
		// longer holds the previous ones.
		if (!seriesBindingsSO.isEmpty())
		{
			if (dataModelForSO == null)
			{
				dataModelForSO = new SeriesChartServiceModelImpl();
				dataModelForSO.addDataChangeListener(this);
			}
			((SeriesChartServiceModelImpl) dataModelForSO).setDataProviders(serviceOperations);
			((SeriesChartServiceModelImpl) dataModelForSO).setSeriesBindings(seriesBindingsSO);
		}
		else if (dataModelForSO != null)
		{
			((SeriesChartServiceModelImpl) dataModelForSO).setDataProviders(serviceOperations);
			((SeriesChartServiceModelImpl) dataModelForSO).setSeriesBindings(seriesBindingsSO);
		}
		// The data-source model is created or updated only for a non-empty list, so an empty list
		// leaves any earlier providers in it.
		if (!dataSources.isEmpty())
		{
			if (dataModelForDS == null)
			{
				dataModelForDS = new SeriesChartModelImpl();
				dataModelForDS.addDataChangeListener(this);
			}		
			dataModelForDS.setDataProviders(dataSources);
		}
		// Data reloads at once only when auto-load is on and something is bound.
		if (!dataProviders.isEmpty() && autoLoad)
			refetchData();		
	}
	
	/**
	 * Sets the extra series that are plotted together with the bound data.
	 * @param series
	 */
	public void setSeries(List<Serie<Point>> series)
	{
		// The caller's list itself is kept, so addSerie and removeSerie later change that list in
		// place. refetchData does nothing until a model exists.
		this.pSeries = series;
		refetchData();
	}
	public List<Serie<Point>> getSeries()
	{
		return this.pSeries;
	}
	
	/**
	 * Set tooltip labels.
	 * @param tooltipLabels
	 */
	public void setTooltipLabels(List<String> tooltipLabels)
	{
		this.tooltipLabels = tooltipLabels;
	}
	
	/**
	 * Set domain axis labels.
	 * @param domainAxisLabels
	 */
	public void setDomainAxisLabels(String[] domainAxisLabels)
	{
		this.domainAxisLabels = domainAxisLabels;
	}
	
	/**
	 * Set AutoLoad Property
	 * @param autoLoad
	 */
	public void setAutoLoad(boolean autoLoad)
	{
		// These setters go through the property mechanism rather than writing fields, so
		// setPropertyValue applies every value.
		setClientProperty(AutoLoadProperty.getInstance(), autoLoad);
	}
	
	public void setSeriesList(SeriesList seriesList)
	{
		setClientProperty(SeriesProperty.getInstance(), seriesList);
	}
	
	public void setCaption(Caption caption)
	{
		setClientProperty(CaptionProperty.getInstance(), caption);
	}
	
	public void setCaption(String text, boolean isHTML)
	{
		setCaption(new Caption(text, isHTML));
	}

	@Override
	public void setPropertyValue(Property property, Object newValue)
	{
		// Stops when setDefaultPropertyValue reports it handled the property; the rest are matched
		// one by one below.
		if (setDefaultPropertyValue(property, newValue))
			return;
		
		if (property.equals(WidthProperty.getInstance()))
		{
			// A new size moves the chart's bottom edge and centre, so the caption is placed again.
			chart.setWidth(((Integer)newValue) + "px");
			resetLabelPosition();
		}
		else if (property.equals(HeightProperty.getInstance()))
		{
			chart.setHeight(((Integer)newValue) + "px");
			resetLabelPosition();
		}
		else if (property.equals(CaptionProperty.getInstance()))
		{
			// Values that are not a Caption, including null, are ignored and the old caption
			// stays.
			if(null != newValue && newValue instanceof Caption)
			{
				captionProperty = (Caption)newValue;
				label.setText(captionProperty.getText());	
				resetLabelPosition();
			}
		}
		else if (property.equals(ChartGridLinesProperty.getInstance()))
		{
			// Copies the four grid-line flags into the grid plot's options under the keys above.
			GridLines gridLinesProperty = (GridLines)newValue;			
			
			gridPlot.getOptions().put(HMAJOR_ATTRIB, gridLinesProperty.isHMajorLines());
			gridPlot.getOptions().put(HMINOR_ATTRIB, gridLinesProperty.isHMinorLines());
			gridPlot.getOptions().put(VMAJOR_ATTRIB, gridLinesProperty.isVMajorLines());
			gridPlot.getOptions().put(VMINOR_ATTRIB, gridLinesProperty.isVMinorLines());
		}
		else if (property.equals(TensionProperty.getInstance()))
		{
			plot.setTension((String)newValue);
		}
		else if (property.equals(ChartShadowProperty.getInstance()))
		{
			Shadow s = (Shadow)newValue;
			plot.setShadow(s.getWidth(), s.getX(), s.getY());	
		}
		else if (property.equals(ThemeProperty.getInstance()))
		{
			chart.setTheme((String)newValue);
		}	
		else if (property.equals(ChartYAxisProperty.getInstance()))
		{
			// The line plot and the grid share the new Y axis so they scale alike. Once both axes
			// are set on the plot, buildChart lays them out with buildAxes instead of building
			// default axes.
			axisY = (Axis)newValue;
			plot.setYAxis(axisY);
			gridPlot.setYAxis(axisY);
		}	
		else if (property.equals(ChartXAxisProperty.getInstance()))
		{
			axisX = (Axis)newValue;
			plot.setXAxis(axisX);
			gridPlot.setXAxis(axisX);
		}	
		else if (property.equals(LineTypeProperty.getInstance()))
		{
			// Compares with whichever plot is active, stacked or line, so setting the current type
			// again does not rebuild the plots or refill sample data.
			if(!(stackedChartType ? stackedPlot.getType() : plot.getType()).equals((String)newValue))
			{
				changeType((String)newValue);
			}
		}
		else if (property.equals(AutoLoadProperty.getInstance()))
		{
			autoLoad = ((Boolean) newValue).booleanValue();				
		}		
		else if (property.equals(SeriesProperty.getInstance()))
		{
			// Series decide which providers are bound, so a new list rebinds the models.
			seriesList = (SeriesList)newValue;	
			updateModelSeriesBinding();
		}	
		else if (property.equals(LegendIDProperty.getInstance()))
		{
			legendID = (String)newValue;
		}	
	}
	
	private void updateModelSeriesBinding()
	{
		// Until a model exists no providers have been bound, so there is nothing to rebind.
		if (dataModelForSO == null && dataModelForDS == null)
			return;
		List<BindableDataProvider> dataProviders = new ArrayList<BindableDataProvider>();
		InstanceContext context = getInstanceContext();
		for (Series series : seriesList)
		{
			// One provider is taken per distinct provider, in series order.
			BindableDataProvider dataProvider = context.getDataProvider(series.getSeriesDatasourceID());
			if (!dataProviders.contains(dataProvider))
				dataProviders.add(dataProvider);
		}
		setBindableDataProviders(dataProviders);
	}
	
	private void refreshLegend()
	{		
		// Without a legend ID nothing happens; otherwise the legend is detached and built again
		// for that ID.
		if (legendID != null && !legendID.isEmpty())
		{
			this.setLegendAttached(false);
			buildLegend(legendID);
		}
	}	
	
	public static String getDesignerTypeName()
	{
		return DesignerLanguageResources.DesignerContent.LINECHART.getTypeName();
	}

	public static String getDesignerTooltip()
	{
		return DesignerLanguageResources.DesignerContent.LINECHART.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage()
	{
		return ImageBundleMgr.BundledImage.SWTLINECHART;
	}

	public static WidgetCategory getDesignerCategory()
	{
		return WidgetCategory.CHART;
	}
	
	public static SwtWidgetCreator getWidgetCreator()
	{
		return new SwtLineChartCreator();
	}
	

	@Override
	protected Widget getWidget() 
	{		
		return chartPanel;
	}

	@Override
	public void dataChanged()
	{
		// Rebuilds the chart before passing the notification on to the base class.
		this.refreshChart();
		super.dataChanged();
	}

	public void refreshChart()
	{
		// The flags start false each time, so only steps filled in during this build are cleared
		// afterwards.
		bForceClearMajorStep = bForceClearMinorStep = false; // reset the wipe variables
		
		buildChart();
		// The tooltip reads Point values, so the hover listeners come back only while the line
		// plot is active.
		if(tooltipListenersDetached && !stackedChartType)
		{
			addPlotListener(popupListener);
			addMouseListener(moveListener);
			tooltipListenersDetached = false;
		}
		chart.refreshChart();	
		refreshLegend();
		
		// steps that were filled in automatically are cleared again
		Axis yAxis = plot.getYAxis();
		if(null != yAxis)
		{
			// buildAxes treats a majorTickStep that is present as a fixed step. A step left over
			// from this build would lock the next build's axis to it, so filled-in steps are
			// removed.
			if(bForceClearMajorStep)
			{
				yAxis.getOptions().remove("majorTickStep");
			}
			
			if(bForceClearMinorStep)
			{
				yAxis.getOptions().remove("minorTickStep");
			}
		}
	}
	
	public boolean getAutoLoad()
	{
		return autoLoad;
	}
	
	public SeriesList getSeriesList()
	{
		return new SeriesList(seriesList);
	}

	@Override
	public Collection<Property> getProperties()
	{
		return WIDGET_PROPERTIES;
	}
	
	@Override
	public SwtEvent getEvent(String eventName)
	{
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents()
	{
		return this.events;		
	}

	@Override
	public double getMaxValue() 
	{
		return this.maxValue;
	}

	@Override
	public Chart2D getChart() 
	{
		return this.chart;
	}
	
	/**
	 * Rebuilds the line plot from the current data tables: tables from the service model come
	 * first, then those from the data-source model, and each table yields one Serie per column.
	 * The largest and smallest values seen set the Y range, and the caller's extra series go last.
	 * When the stacked type is active, buildStackedChart runs instead.
	 */
	public void buildChart(){
		if(stackedChartType)
		{
			buildStackedChart();
			return;
		}
		series = new ArrayList<Serie<Point>>();
		dataTableList = new ArrayList<DataTable>();		
		if(dataModelForSO != null){
			dataTableList.addAll(dataModelForSO.getDataList());
		}
		if(dataModelForDS != null){
			dataTableList.addAll(dataModelForDS.getDataList());
		}
		tooltipLablesList = new HashMap<String, List<String>>();
		// Double.MIN_VALUE is the smallest positive double, so positiveMaxValue changes only when
		// a value above zero appears and negativeMaxValue only when one below zero appears.
		// buildAxes compares against these start values to tell that a side had no data.
		double positiveMaxValue = Double.MIN_VALUE;
		double negativeMaxValue = -Double.MIN_VALUE;
		for(DataTable data : dataTableList){
			int count = 0;
			domainAxisLabels = data.getDomainAxisLabels().toArray(new String[0]);
			tooltipLabels = data.getTooltipLabels();
			tooltipLablesList.put(String.valueOf(count), tooltipLabels);
			List<Serie<Point>> tempSeries = new ArrayList<Serie<Point>>();
			ArrayList<String> columns = (ArrayList<String>) data.getColumns();
			List<RowEntry> rows = data.getRows();
			int seriesCount = data.getSeriesCount();
			int i;
			// Each series is named by the table's tooltip title when there is one, otherwise by
			// its column name. Colour and marker type come from the table.
			for(i = 0; i < seriesCount; i++){
				tempSeries.add(new Serie<Point>());
				if(data.getTooltipTitle() != null){
					tempSeries.get(i).setName(data.getTooltipTitle());
				}else {
					tempSeries.get(i).setName(columns.get(i));
				}
				if(data.getStrokeColor() != null){
					tempSeries.get(i).setStrokeColor(data.getStrokeColor());
				}
				if(data.getMarkerType() != null){
					tempSeries.get(i).setMarkerType(data.getMarkerType().getValue());
				}
			}
			// X positions start at 1 and advance by one per row. Value j of a row goes to series
			// j, so a row must hold no more values than the table has series; a null value leaves
			// a gap.
			i = 1;
			for(RowEntry row : rows){
				for(int j = 0; j < row.getSize(); j++){
					Number n = row.getValue(j);
					if(n != null)
					{
						if(data.getTooltipTitle() != null){
							// The Point stores the value as an int, so 12.7 is drawn at 12, while
							// the range check below uses the full double.
							tempSeries.get(j).addData(new Point(i,n.intValue(), data.getTooltipTitle()));
						}else {
							tempSeries.get(j).addData(new Point(i,n.intValue(), tempSeries.get(j).getName()));
						}
						double dataValue = n.doubleValue();
						if(dataValue > positiveMaxValue)
							positiveMaxValue =  dataValue;
						if(dataValue < negativeMaxValue)
							negativeMaxValue = dataValue;
					}
				}
				i++;
			}
			// The title is remembered so the tooltip leaves out the per-point label for
			// straight-line tables.
			if(data.getMarkerType() != null && data.getMarkerType().equals(MarkerType.STRAIGHT_LINE))
			{
				straightLineMarkersTooltipTitleList.add(data.getTooltipTitle());
			}
			series.addAll(tempSeries);
			count++;
		}
		// When both axes already exist they are laid out from the data; otherwise default axes are
		// built from the positive maximum alone.
		if(null != plot.getXAxis() && null != plot.getYAxis())
		{
			buildAxes(positiveMaxValue, negativeMaxValue);
		}
		else
		{
			buildDefaultAxes(positiveMaxValue, domainAxisLabels);
		}
		axisX = plot.getXAxis();
		axisY = plot.getYAxis();
		chart.setDefaultXAxis(axisX);
		chart.setDefaultYAxis(axisY);
		// The plot's series are replaced by the rebuilt ones, with the extra series after them.
		plot.getSeries().clear();
		series.addAll(pSeries);
		plot.setSeries(series);
		chart.addPlot(plot);
	}
	/**
	 * Lays out the Y axis from the data extent. Example with a maximum of 347, no negatives and no
	 * step options: the rounded maximum is 300; the positive count gives 4 steps and raises it to
	 * 400; the negative count is 0; the major step is 400 / 4 = 100; the counts become 5 and 0;
	 * the minor step is 100 / 5 = 20; and the major labels run from 100 to 500.
	 */
	private void buildAxes(double positiveMaxValue, double negativeMaxValue)
	{
		Axis xAxis = plot.getXAxis();
		Axis yAxis = plot.getYAxis();	
		
		// X labels are replaced, not added to, on every build.
		xAxis.setLabels(new ArrayList<AxisLabel>());
		xAxis.addLabels(domainAxisLabels);
		
		// The start value means no positive data, which gives a zero extent; the negative side
		// below works the same way.
		if(positiveMaxValue == Double.MIN_VALUE)
		{
			positiveRoundedMaxValue = 0;
		}
		else
		{
			positiveRoundedMaxValue = calculateRoundedPositiveMaxValue(positiveMaxValue);
		}
		
		if(negativeMaxValue == -Double.MIN_VALUE)
		{
			negativeRoundedMaxValue = 0;
		}
		else
		{
			negativeRoundedMaxValue = calculateRoundedNegativeMaxValue(negativeMaxValue);
		}
		
		// These calls may enlarge the rounded maxima, so they must come after the rounding above
		// and before calculateMajorStep reads the maxima.
		int majorStepCountForPositiveData = calculateMajorStepCountForPositiveData(positiveMaxValue, yAxis);
		int majorStepCountForNegativeData = calculateMajorStepCountForNegativeData(-negativeMaxValue, yAxis);
		
		double majorStep = calculateMajorStep(majorStepCountForPositiveData, majorStepCountForNegativeData, yAxis);
		
		// Each side with data gets one more step after the step size is fixed, so the labels reach
		// one step past the rounded maximum.
		if(majorStepCountForPositiveData > 0)
			majorStepCountForPositiveData++;
		if(majorStepCountForNegativeData > 0)
			majorStepCountForNegativeData++;
		
		double minorStep = calculateMinorStep(majorStep, yAxis, majorStepCountForPositiveData + majorStepCountForNegativeData);		
		int minorStepCountForPositiveData = 0;
		int minorStepCountForNegativeData = 0;
		
		// A minor count is the number of minor steps that fit in a rounded extent, plus one: 400 /
		// 20 gives 21.
		if(positiveRoundedMaxValue != 0)
			minorStepCountForPositiveData = (int) (positiveRoundedMaxValue/minorStep);
		if(negativeRoundedMaxValue != 0)
			minorStepCountForNegativeData = (int) (negativeRoundedMaxValue/minorStep);
		
		minorStepCountForPositiveData = minorStepCountForPositiveData + 1;
		minorStepCountForNegativeData = minorStepCountForNegativeData + 1;
		// A tick step is filled in only when the axis has none, and the flag records that for
		// refreshChart.
		if(null == yAxis.getOptions().get("majorTickStep"))
		{
			yAxis.setMajorTickStep(majorStep);
			bForceClearMajorStep = true;
		}
		
		if(null == yAxis.getOptions().get("minorTickStep"))
		{
			yAxis.setMinorTickStep(minorStep);
			bForceClearMinorStep = true;
		}
		yAxis.setLabels(new ArrayList<AxisLabel>());
		labels = new ArrayList<AxisLabel>();
		positveLabels = new ArrayList<AxisLabel>();
		negativeLabels = new ArrayList<AxisLabel>();
		// Labels follow the minor steps when the axis shows minor labels, otherwise the major
		// steps.
		if(yAxis.getMinorLabels())
		{
			setAxisLabel(yAxis, minorStep, minorStepCountForPositiveData, 1);
			setAxisLabel(yAxis, minorStep, minorStepCountForNegativeData, -1);		
		}
		else
		{
			setAxisLabel(yAxis, majorStep, majorStepCountForPositiveData, 1);
			setAxisLabel(yAxis, majorStep, majorStepCountForNegativeData, -1);
		}
		
			// setAxisLabel collects negative labels outward from zero, so they are reversed to
			// make the whole list ascend: -20, -40 becomes -40, -20, followed by the positive
			// labels.
			List<AxisLabel> sortedNegativeLabels = new ArrayList<AxisLabel>();
			for(int index = negativeLabels.size(); index > 0; index--)
			{
				sortedNegativeLabels.add(negativeLabels.get(index - 1));
			}
			labels.addAll(sortedNegativeLabels);
			labels.addAll(positveLabels);
	
		yAxis.addLabels(labels);	
		
	}
	
	/**
	 * Adds stepCount labels at step, 2*step and so on, negated when identifier is -1, each
	 * formatted with the locale decimal format. Values above zero go to positveLabels and all
	 * others to negativeLabels.
	 */
	private void setAxisLabel(Axis yAxis,double step,int stepCount, int identifier)
	{
		double axisValue = 0;
		NumberFormat numberFormat = NumberFormat.getDecimalFormat();
		for(int stepIndex = 1; stepIndex <= stepCount; stepIndex++)
		{
			axisValue = step * (stepIndex * identifier);
			if(axisValue > 0)
				positveLabels.add(new AxisLabel(numberFormat.format(axisValue) , axisValue));
			else
				negativeLabels.add(new AxisLabel(numberFormat.format(axisValue) , axisValue));
		}
	}
	// Rounds the value to the nearest multiple of a tenth of its next power of ten
	private double calculateRoundedPositiveMaxValue(double positiveMaxValue)
	{
		// Finds the first power of ten above the value and rounds half up to a tenth of it. For
		// 347 the limit is 1000 and round is 100, so (347 + 50) / 100 * 100 = 300; 360 gives 400.
		// The long cast drops any fraction first, so a value below 1 rounds to 0.
		long max = (long)positiveMaxValue;
		double limit = 10;
		double i = 1;
		while(true)
		{
			if (positiveMaxValue < limit)
			{
				int round = (int) (limit/10);
				max = (max+round/2)/round*round;
				break;
			}
			i++;
			limit = Math.pow(10, i);
		}
		return max;
	}
	
	private double calculateRoundedNegativeMaxValue(double negativeMaxValue)
	{
		// Works on the negative value with negative limits, rounds to the same tenth and returns
		// the magnitude. For -347: -10 is not below it, 100 is flipped to -100 and is not below
		// it, -1000 is, so round is -100 and (-347 - 50) / -100 * -100 = -300, returned as 300.
		long max = (long)negativeMaxValue;
		double limit = -10;
		double i = 1;
		while(true)
		{
			if (limit > 0)
			{
				limit *= -1;
			}
			if (negativeMaxValue > limit)
			{
				int round = (int) (limit/10);
				max = (max+round/2)/round*round;
				break;
			}
			i++;
			limit = Math.pow(-10, i);
		}
		return -max;
	}
	
	/**
	 * Counts the major steps above zero and may grow positiveRoundedMaxValue to match them.
	 */
	private int calculateMajorStepCountForPositiveData(double positiveMaxValue, Axis yAxis)
	{
		long stepCount;	
		Object majorStep = yAxis.getOptions().get("majorTickStep");		
		// A majorTickStep option above 0 holds a fixed step. The count is then grown until
		// count*step covers the maximum, and the rounded maximum is moved to match. For example, a
		// maximum of 347 with step 100 gives 4 steps and a rounded maximum of 400. A step of 0 or
		// less has no multiples and counts as no step.
		if(hasFixedMajorTickStep(yAxis))
		{
			stepCount =  (long)positiveMaxValue;
			double step = (Double)majorStep;
			stepCount = (long) (positiveMaxValue / step);
			// A side with no data keeps a count of 0 and its rounded maximum.
			if( positiveMaxValue !=  Double.MIN_VALUE)
			{
				if(stepCount == 0)
				{
					// Any data gets at least one step.
					stepCount +=1;
				}
				if((positiveMaxValue > stepCount * step))
				{
					positiveRoundedMaxValue = positiveRoundedMaxValue + step;
					stepCount+=1;
				}
				// The rounded maximum is at least one step, and is then grown by whole steps until
				// it covers the real maximum.
				if(step > positiveRoundedMaxValue)
				{
					positiveRoundedMaxValue = step;
				}
				
				while(positiveMaxValue > positiveRoundedMaxValue)
				{
					positiveRoundedMaxValue = positiveRoundedMaxValue + step;
					stepCount+=1;
				}
				// Last, it is raised to count*step, so the extent is a whole number of steps.
				if((stepCount * step) > positiveRoundedMaxValue)
				{
					positiveRoundedMaxValue = stepCount * step;
				}
			}
		}
		else
		{
			// With no step given, or one of 0 or less, the step count is the leading digit of the
			// rounded maximum: 300 gives 3. If rounding went below the real maximum, one more step
			// of rounded/count is added. For example, 347 against 300 gives 400 and 4 steps.
			stepCount =  (long)positiveRoundedMaxValue;
			while(stepCount > 9)
			{
				stepCount /= 10;
			}
			if(positiveMaxValue > positiveRoundedMaxValue &&  positiveMaxValue != Double.MIN_VALUE)
			{
				positiveRoundedMaxValue += positiveRoundedMaxValue / stepCount;
				stepCount +=1;
			}
		}
		
		return (int)stepCount;
	}
	
	/**
	 * Mirrors the positive count on the magnitude of the most negative value, which buildAxes
	 * passes negated, and grows negativeRoundedMaxValue the same way. With no negative data the
	 * argument is Double.MIN_VALUE, so the count stays 0.
	 */
	private int calculateMajorStepCountForNegativeData(double negativeMaxValue, Axis yAxis)
	{
		
		long stepCount;
		
		Object majorStep = yAxis.getOptions().get("majorTickStep");
		
		if(hasFixedMajorTickStep(yAxis))
		{
			stepCount =  (long)negativeMaxValue;
			double step = (Double)majorStep;
			stepCount = (long) (negativeMaxValue / step);
			if(negativeMaxValue !=  Double.MIN_VALUE)
			{
				if(stepCount == 0)
				{
					stepCount +=1;
				}
				if((negativeMaxValue > stepCount * step))
				{
					negativeRoundedMaxValue = negativeRoundedMaxValue + step;
					stepCount+=1;
				}
				if(step > negativeRoundedMaxValue)
				{
					negativeRoundedMaxValue = step;
				}
				while(negativeMaxValue > negativeRoundedMaxValue)
				{
					negativeRoundedMaxValue = negativeRoundedMaxValue + step;
					stepCount+=1;
				}
				if((stepCount * step) > negativeRoundedMaxValue)
				{
					negativeRoundedMaxValue = stepCount * step;
				}
			}
		}
		else
		{
			stepCount =  (long)negativeRoundedMaxValue;
			while(stepCount > 9)
			{
				stepCount /= 10;
			}
			if(negativeMaxValue > negativeRoundedMaxValue &&  negativeMaxValue != Double.MIN_VALUE )
			{
				negativeRoundedMaxValue += negativeRoundedMaxValue / stepCount;
				stepCount +=1;
			}
		}
		return (int)stepCount;
	}
	
	/**
	 * Without a fixed step, each side's step is its rounded extent divided by its count, and the
	 * larger one is used so both sides share one step size. A side made of a single step is halved
	 * when its extent is above 1: a maximum of 100 rounds to 100 in one step, giving a step of 50.
	 * With no data on either side the step is 1, and a fixed step is returned as it is.
	 */
	private double calculateMajorStep(int majorStepCountForPositiveData, int majorStepCountForNegativeData, Axis yAxis)
	{
		Object majorStep = yAxis.getOptions().get("majorTickStep");
		
		if(!hasFixedMajorTickStep(yAxis))
		{
			double step;
			
			double positiveStep = 0;
			double negativeStep = 0;
			
			if(majorStepCountForPositiveData != 0)
				positiveStep = positiveRoundedMaxValue / majorStepCountForPositiveData;
			if(majorStepCountForNegativeData != 0)
				negativeStep = negativeRoundedMaxValue / majorStepCountForNegativeData;
			
			if(positiveStep != 0 && negativeStep != 0)
			{
				if(positiveStep > negativeStep)
				{
					step = positiveStep;
					if(majorStepCountForPositiveData == 1 && positiveRoundedMaxValue > 1)
						step = positiveStep / 2;
				}
				else
				{
					step = negativeStep;
					if(majorStepCountForNegativeData == 1 && negativeRoundedMaxValue > 1)
						step = negativeStep / 2;
				}
			}
			else if(positiveStep > 0)
			{
				step = positiveStep;
				if(majorStepCountForPositiveData == 1 && positiveRoundedMaxValue > 1)
					step = positiveStep / 2;
			}
			else if(negativeStep > 0)
			{
				step = negativeStep;
				if(majorStepCountForNegativeData == 1 && negativeRoundedMaxValue > 1)
					step = negativeStep / 2;
			}
			else
			{
				step = 1;
			}
			return step;
		}
		else
		{
			return (Double)majorStep;
		}
	}
	
	/**
	 * Without a minorTickStep option, the minor step is a tenth of the major step when fewer than
	 * 4 steps are shown and a fifth otherwise. A result of 1 or less falls back to the major step.
	 * A major step of 100 over 5 steps gives 20; a major step of 5 over 5 steps gives 1, which is
	 * not above 1, so the minor step stays 5.
	 */
	private double calculateMinorStep(double majorStep, Axis yAxis, int totalSteps )
	{
		double dblMinorStep;
		Object minorStep = yAxis.getOptions().get("minorTickStep");
		
		if(minorStep == null)
		{
			double dblPrevStep = majorStep;
			if(totalSteps < 4)
			{
				dblMinorStep = dblPrevStep / 10;
			}
			else
			{
				dblMinorStep = dblPrevStep / 5;
			}
			if(dblMinorStep > 1)
			{
				return dblMinorStep;
			}
			else
			{
				return dblPrevStep;
			}
		}
		else
		{
			return (Double)minorStep;
		}
	}
	
	/**
	 * Does the same table merge and range scan as buildChart, but adds each value as a bare double
	 * with no X position or title. The caller's extra Point series are left out and straight-line
	 * titles are not recorded. The axes still come from the line plot and become the chart
	 * defaults.
	 */
	private void buildStackedChart(){
		stackedSeries = new ArrayList<Serie<Double>>();
		dataTableList = new ArrayList<DataTable>();		
		if(dataModelForSO != null){
			dataTableList.addAll(dataModelForSO.getDataList());
		}
		if(dataModelForDS != null){
			dataTableList.addAll(dataModelForDS.getDataList());
		}
		tooltipLablesList = new HashMap<String, List<String>>();
		double positiveMaxValue = Double.MIN_VALUE;
		double negativeMaxValue = -Double.MIN_VALUE;
		for(DataTable data : dataTableList){
			int count = 0;
			domainAxisLabels = data.getDomainAxisLabels().toArray(new String[0]);
			tooltipLabels = data.getTooltipLabels();
			tooltipLablesList.put(String.valueOf(count), tooltipLabels);
			List<Serie<Double>> tempSeries = new ArrayList<Serie<Double>>();
			ArrayList<String> columns = (ArrayList<String>) data.getColumns();
			List<RowEntry> rows = data.getRows();
			int seriesCount = data.getSeriesCount();
			int i;
			for(i = 0; i < seriesCount; i++){
				tempSeries.add(new Serie<Double>());
				if(data.getTooltipTitle() != null){
					tempSeries.get(i).setName(data.getTooltipTitle());
				}else {
					tempSeries.get(i).setName(columns.get(i));
				}
				if(data.getStrokeColor() != null){
					tempSeries.get(i).setStrokeColor(data.getStrokeColor());
				}
				if(data.getMarkerType() != null){
					tempSeries.get(i).setMarkerType(data.getMarkerType().getValue());
				}
			}
			i = 1;
			for(RowEntry row : rows){
				for(int j = 0; j < row.getSize(); j++){
					Number n = row.getValue(j);
					if(n != null)
					{
						if(data.getTooltipTitle() != null){
							tempSeries.get(j).addData(n.doubleValue());
						}else {
							tempSeries.get(j).addData(n.doubleValue());
						}
						double dataValue = n.doubleValue();
						if(dataValue > positiveMaxValue)
							positiveMaxValue =  dataValue;
						if(dataValue < negativeMaxValue)
							negativeMaxValue = dataValue;
					}
				}
				i++;
			}
			stackedSeries.addAll(tempSeries);
			count++;
		}
		if(null != plot.getXAxis() && null != plot.getYAxis())
		{
			buildAxes(positiveMaxValue, negativeMaxValue);
		}
		else
		{
			buildDefaultAxes(positiveMaxValue, domainAxisLabels);
		}
		axisX = plot.getXAxis();
		axisY = plot.getYAxis();
		chart.setDefaultXAxis(axisX);
		chart.setDefaultYAxis(axisY);
		stackedPlot.getSeries().clear();
		stackedPlot.setSeries(stackedSeries);
		chart.addPlot(stackedPlot);
	}
	
	// Set default axes
	private void buildDefaultAxes(double maxValue, String[] labels){
		double step = calculateStep(maxValue);
		double minorstep = step/2;
		if(plot.getXAxis() == null){	
			axisX = new Axis(0);
			axisX.setMajorTicks(true);
			axisX.setMajorLabels(true);			
			axisX.setMajorTickStep(1.0);
			axisX.setMinorTicks(false);
			axisX.setMinorLabels(false);			
			axisX.setMinorTickStep(1.0);
			axisX.setMicroTicks(false);
			axisX.setMicroTickStep(1.0);
			axisX.setFontColor("000000");
			axisX.setMajorTicksColor("000000");
			axisX.setMinorTicksColor("000000");
			axisX.setMicroTicksColor("000000");
			axisX.setFont("normal normal normal 10 arial");
			axisX.addLabels(labels);
			plot.setXAxis(axisX);
			chart.setDefaultXAxis(axisX);
		}
		if(plot.getYAxis() == null){		
			axisY = new Axis(1);
			axisY.setMajorTicks(true);
			axisY.setMajorLabels(true);
			axisY.setMajorTickStep(step);
			axisY.setMinorTicks(true);
			axisY.setMinorLabels(false);
			axisY.setMinorTickStep(minorstep);
			axisY.setMicroTicks(false);
			axisY.setMicroTickStep(1.0);
			axisY.setFontColor("000000");
			axisY.setIncludeZero(true);
			axisY.setFixUpper("major");
			axisY.setFixLower("major");
			axisY.setMajorTicksColor("000000");
			axisY.setMinorTicksColor("000000");
			axisY.setMicroTicksColor("000000");
			axisY.setFont("normal normal normal 10 arial");
			plot.setYAxis(axisY);
			chart.setDefaultYAxis(axisY);
		}	
	}
	
	@Override
	protected void setupPropertyDefaultValues()
	{
		super.setupPropertyDefaultValues();
		// The LineType default matches the Markers plot built in the constructor.
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-LineChart");
		setPropertyDefaultValue(ChartGridLinesProperty.getInstance(), new GridLines(false, false, false, false));
		setPropertyDefaultValue(LineTypeProperty.getInstance(), "Markers");
		setPropertyDefaultValue(HeightProperty.getInstance(), DEFAULT_HEIGHT);
		setPropertyDefaultValue(WidthProperty.getInstance(), DEFAULT_WIDTH);
		setPropertyDefaultValue(TensionProperty.getInstance(), "1");
		setPropertyDefaultValue(ChartShadowProperty.getInstance(), new Shadow(0, 0, 0));
		setPropertyDefaultValue(ThemeProperty.getInstance(), "GreySkies");
	}
	
	@Override
	public void addPlotListener(PlotMouseListener listener){
		// Plot listeners are held by the forwarder, which is the effect added to each plot, rather
		// than by any one plot.
		plotEventForwarder.addClickListener(listener);
	}
	
	@Override
	public void removePlotListener(PlotMouseListener listener){
		plotEventForwarder.removeClickListener(listener);
	}

	public void addSerie(Serie<Point> serie)
	{
		// Changes the list that buildChart appends and asks the models to reload. With no model
		// bound, nothing is redrawn until the next rebuild.
		this.pSeries.add(serie);
		refetchData();
	}
	
	public void addSeries(List<Serie<Point>> series)
	{
		this.pSeries.addAll(series);
		refetchData();
	}
	
	public void removeSerie(Serie<Point> serie)
	{
		this.pSeries.remove(serie);
		refetchData();
	}
	
	public void removeSeries(List<Serie<Point>> series)
	{
		this.pSeries.removeAll(series);
		refetchData();
	}
	
	/**
	 * Asks each existing model to update; with none bound this does nothing.
	 */
	public void refetchData()
	{
		if(dataModelForSO != null) 
			dataModelForSO.update();
		if(dataModelForDS != null) 
			dataModelForDS.update();
	}
	
	/**
	 * Rounds the value the same way as calculateRoundedPositiveMaxValue, but in int, and returns a
	 * fifth of it by integer division. For 38000 the limit is 100000 and round is 10000, so (38000
	 * + 5000) / 10000 * 10000 = 40000 and the step is 8000.
	 */
	private double calculateStep(double maxValue){
		double limit = 10;
		int max = (int) maxValue; 
		double i = 1;
		while (true){
			if (maxValue < limit){
				int round = (int) (limit/10);
				max = (max+round/2)/round*round;
				break;
			}
			i++;
			limit = Math.pow(10, i);
		}
		return max/5;
	}

	/**
	 * Fills the stacked plot with three series of five random values, each from 0 up to but not
	 * including 40000. The hover listeners are removed first because the tooltip reads Point
	 * values.
	 */
	public void createStackedData(){
		this.removePlotListener(popupListener);
		this.removeMouseListener(moveListener);
		tooltipListenersDetached = true;
		double maxValue = Double.MIN_VALUE;
		stackedSeries = new ArrayList<Serie<Double>>();
		for(int i = 0; i < 3; i++){
			stackedSeries.add(new Serie<Double>());
		}
		for(int i = 0; i < 5; i++){
			for(int j = 0; j < 3; j++){
				Number n = Random.nextInt(40000);
				if(n.doubleValue() > maxValue)
					maxValue = n.doubleValue();
				stackedSeries.get(j).addData(n.doubleValue());
			}	
		}
		this.maxValue = maxValue;
		// Default axes are built from the sample maximum and then written back as the axis
		// properties.
		buildDefaultAxes(maxValue, new String[0]);
		setClientProperty(ChartXAxisProperty.getInstance(), this.axisX);
		setClientProperty(ChartYAxisProperty.getInstance(), this.axisY);
		stackedPlot.getSeries().clear();
		stackedPlot.setSeries(stackedSeries);
		// The grid is plot 0, so a second plot is the current data plot, and it is replaced.
		if(chart.getPlots().size() == 2){
			chart.getPlots().remove(1); // Remove a plot
		}
		chart.addPlot(stackedPlot);
		chart.refreshChart();
	}
	
	/**
	 * Fills the line plot with three series of five random points at x = 1 to 5, each value from 0
	 * up to but not including 40000, with the hover listeners removed meanwhile.
	 */
	public void createData(){
		this.removePlotListener(popupListener);
		this.removeMouseListener(moveListener);
		tooltipListenersDetached = true;
		double maxValue = Double.MIN_VALUE;
		series = new ArrayList<Serie<Point>>();
		for(int i = 0; i < 3; i++){
			series.add(new Serie<Point>());
		}
		for(int i = 0; i < 5; i++){
			for(int j = 0; j < 3; j++){
				Number n = Random.nextInt(40000);
				if(n.doubleValue() > maxValue)
					maxValue = n.doubleValue();
				series.get(j).addData(new Point(i+1,n.intValue()));
			}	
		}
		this.maxValue = maxValue;
		buildDefaultAxes(maxValue, new String[0]);
		setClientProperty(ChartXAxisProperty.getInstance(), this.axisX);
		setClientProperty(ChartYAxisProperty.getInstance(), this.axisY);
		plot.getSeries().clear();
		plot.setSeries(series);
		if(chart.getPlots().size() == 2){
			chart.getPlots().remove(1); // Remove a plot
		}
		chart.addPlot(plot);
		chart.refreshChart();
	}
	
	/**
	 * Stacked types get a Double plot and every other type gets a Point plot. Each branch first
	 * fills sample data, then replaces the plot that added at index 1 with a new plot of the
	 * requested type. The new plot keeps the old one's tension, shadow, forwarder, series and
	 * axes.
	 */
	private void changeType(String type)
	{	
		if(type.equals("StackedLines") || type.equals("StackedAreas"))
		{
			changeStackedType(type);
			stackedChartType = true;
		}
		else
		{			
			createData();
			// Removes the sample plot that createData just added at index 1, making room for the
			// new plot.
			chart.getPlots().remove(1); // Remove a plot
			Plot2D<Point> newplot = new Plot2D<Point>(type);
			// Tension and shadow are read back from the current plot's options, where the shadow
			// map holds its width and offsets under dw, dx and dy.
			newplot.setTension((String)plot.getOptions().get("tension"));
			@SuppressWarnings("unchecked")
			Map<String, Integer> shadowSettings = (Map<String, Integer>)plot.getOptions().get("shadows");
			newplot.setShadow(shadowSettings.get("dw"), shadowSettings.get("dx"), shadowSettings.get("dy"));
			newplot.addEffect(plotEventForwarder);
			// The series list is copied, so the new plot does not share the old plot's list.
			List<Serie<Point>> sList = new ArrayList<Serie<Point>>(plot.getSeries());
			newplot.setSeries(sList); 
			Axis x = plot.getXAxis();
			Axis y = plot.getYAxis();	
			newplot.setXAxis(x);
			newplot.setYAxis(y);
			plot = newplot;
			chart.addPlot(plot);		
			stackedChartType = false;
		}
	}
	
	private void changeStackedType(String type){
		createStackedData();
		chart.getPlots().remove(1); // Remove a plot
		Plot2D<Double> newDoublePlot = new Plot2D<Double>(type);
		// Tension and shadow come from the line plot, not from the stacked plot being replaced.
		newDoublePlot.setTension((String)plot.getOptions().get("tension"));
		@SuppressWarnings("unchecked")
        Map<String, Integer> shadowSettings = (Map<String, Integer>)plot.getOptions().get("shadows");
		newDoublePlot.setShadow(shadowSettings.get("dw"), shadowSettings.get("dx"), shadowSettings.get("dy"));
		newDoublePlot.addEffect(plotEventForwarder);
		List<Serie<Double>> sList = new ArrayList<Serie<Double>>(stackedPlot.getSeries());
		newDoublePlot.setSeries(sList);
		Axis x = stackedPlot.getXAxis();
		Axis y = stackedPlot.getYAxis();
		newDoublePlot.setXAxis(x);
		newDoublePlot.setYAxis(y);
		stackedPlot = newDoublePlot;
		chart.addPlot(stackedPlot);		
	}
	
	/**
	 * Returned by getWidgetCreator; builds a chart for a given widget key and error stack.
	 */
	private static class SwtLineChartCreator implements SwtWidgetCreator
	{
		@Override
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack parentErrorStack)
		{
			return new SwtLineChart(widgetKey, parentErrorStack);
		}
		
	} 
	
	/**
	 * Shows the value tooltip for the hovered plot element and hides it on mouseout. It casts the
	 * associated object to Point, so it works only with the line plot, which is why it stays
	 * detached while the stacked plot is active.
	 */
	private class PopupListener extends PlotMouseListener {
		
		SwtVerticalPanel panel;

		public PopupListener(){
			// One panel inside one popup serves every hover; its content is cleared on each
			// mouseover.
			panel = new SwtVerticalPanel();
			panel.setStylePrimaryName("swt-Chart-tooltip");
			popup = new PopupPanel();
			popup.add(panel);
			tooltipVisible = false;

		}
		
		
		@Override
		public void processEvent(EffectEvent event) {
			if(event.getType().equals("onmouseover")){
				panel.clear();
				Point point = (Point) event.getAssociatedObject();
				String tooltipTitle = point.getTooltip();
				if(tooltipTitle != null && !tooltipTitle.isEmpty())
				{
					final SwtLabel title = new SwtLabel(null, tooltipTitle, null);
					title.setStylePrimaryName("title");
					panel.add(title);
				}
				// The per-point label comes from tooltipLabels at the hovered index, so that list
				// needs an entry for every index on the plot. Straight-line series skip it.
				if(null != tooltipLabels && !straightLineMarkersTooltipTitleList.contains(tooltipTitle))
				{
					final SwtLabel typeDate = new SwtLabel(null, tooltipLabels.get(event.getIndex()), null);
					typeDate.setStylePrimaryName("valueLabel");
					panel.add(typeDate);
				}
				NumberFormat nf = NumberFormat.getDecimalFormat();
				// Shows the event's Y value in the locale decimal format.
				final SwtLabel value = new SwtLabel(null, ""+ nf.format(event.getY()), null);
				value.setStylePrimaryName("valueLabel");
				panel.add(value);
				// Places the popup in page coordinates, CURSOR_OFFSET right of and below the
				// pointer. With the widget at left 100, mouseX 200 and a 150 px popup, popupX is
				// 305; in a 450 px window 305 + 150 + 10 = 465 overflows, so popupX becomes 305 -
				// 150 - 5 = 150.
				popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
				    public void setPosition(int offsetWidth, int offsetHeight) {

				    	
				    	int popupX = getAbsoluteLeft() + mouseX + CURSOR_OFFSET;
				    	if (popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE > Window.getScrollLeft() + Window.getClientWidth())
				 		{
				 			popupX = popupX - offsetWidth - FLIPPED_OFFSET_X;
				 		}
				    	
				    	int popupY = getAbsoluteTop() + mouseY + CURSOR_OFFSET;
				 		if (popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE > Window.getScrollTop() + Window.getClientHeight())
				 		{
				 			popupY = popupY - offsetHeight - FLIPPED_OFFSET_Y;
				 		} 
				 		
				 		// Flipping left can give a negative position, which is clamped to 0.
				 		if (popupX < 0)
				    	{
				    		popupX = 0;
				    	} 
				    	
				 		popup.setPopupPosition(popupX, popupY);
				    }
				});
				// Set after showing, so PopupMoveListener starts moving the popup with the
				// pointer.
				tooltipVisible = true;
			}
			else if(event.getType().equals("onmouseout")){
				tooltipVisible = false;
				popup.hide();
			}
		}
	}
	
	/**
	 * Only mouse moves matter here. Each one records the position, and while the tooltip shows it
	 * moves the popup along with the same placement rules as PopupListener.
	 */
	private class PopupMoveListener implements MouseListener
	{

		public void onMouseDown(Widget sender, int x, int y) {
			
		}

		public void onMouseEnter(Widget sender) {
			
		}

		public void onMouseLeave(Widget sender) {
			
		}

		public void onMouseMove(Widget sender, int x, int y)
		{
			// Stored even when no tooltip shows, so the next mouseover places the popup at the
			// current pointer.
			mouseX = x;
			mouseY = y;
			if(tooltipVisible)
			{
				popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
				    public void setPosition(int offsetWidth, int offsetHeight) {

				    	
				    	int popupX = getAbsoluteLeft() + mouseX + CURSOR_OFFSET;
				    	if (popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE > Window.getScrollLeft() + Window.getClientWidth())
				 		{
				 			popupX = popupX - offsetWidth - FLIPPED_OFFSET_X;
				 		}
				    	
				    	int popupY = getAbsoluteTop() + mouseY + CURSOR_OFFSET;
				 		if (popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE > Window.getScrollTop() + Window.getClientHeight())
				 		{
				 			popupY = popupY - offsetHeight - FLIPPED_OFFSET_Y;
				 		} 
				 		
				 		if (popupX < 0)
				    	{
				    		popupX = 0;
				    	} 
				    	
				 		popup.setPopupPosition(popupX, popupY);
				    }
				});
			}
		}

		public void onMouseUp(Widget sender, int x, int y) {
			
		}
		
		
	}

}
