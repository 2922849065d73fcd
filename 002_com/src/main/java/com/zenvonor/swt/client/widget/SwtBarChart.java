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
import com.objetdirect.tatami.client.charting.BarPlot;
import com.objetdirect.tatami.client.charting.Chart2D;
import com.objetdirect.tatami.client.charting.Plot;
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
import com.zenvonor.swt.client.widget.chart.RowEntry;
import com.zenvonor.swt.client.widget.chart.SeriesChartModel;
import com.zenvonor.swt.client.widget.chart.SeriesChartModelImpl;
import com.zenvonor.swt.client.widget.chart.SeriesChartServiceModelImpl;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtPlotEvent;
import com.zenvonor.swt.client.widget.property.AutoLoadProperty;
import com.zenvonor.swt.client.widget.property.BarTypeProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.ChartGridLinesProperty;
import com.zenvonor.swt.client.widget.property.ChartXAxisProperty;
import com.zenvonor.swt.client.widget.property.ChartYAxisProperty;
import com.zenvonor.swt.client.widget.property.GapProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.LegendIDProperty;
import com.zenvonor.swt.client.widget.property.SeriesProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.ThemeProperty;
import com.zenvonor.swt.client.widget.property.TooltipTitleProperty;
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
 * Represents a 2D Chart widget within an SWT application.
 * Allows for the representation of one or more series of numerical data, where
 * the numerical data is represented by a series of plotted
 * columns. The series can be stacked/clustered horizontal or vertically.
 *
 * @see Serie
 * @see PlotMouseListener
 */
public class SwtBarChart extends AbstractSwtChart implements HasBindableDataProviders,
HasChartYAxis
{
    private int mouseX;
    private int mouseY;
    private PopupPanel popup;
    private AbsolutePanel chartPanel;
    private SwtLabel label;
    private Caption captionProperty;
    private SeriesChartModel dataModelForSO;
    private SeriesChartModel dataModelForDS;
    //This list is for editor and collected from model binding editor
    private SeriesList seriesList;
    private final Chart2D chart;
    private final Plot<?> gridPlot;
    private BarPlot<Integer> plot;
    private Axis axisY;
    private Axis axisX = new Axis();
    private String[] domainAxisLabels;
    private List<String> tooltipLabels;
    private HashMap<String, List<String>> tooltipLablesList;
    private List<DataTable> dataTableList;
    private List<Serie<Integer>> series;
    private List<Serie<Integer>> pSeries;
    private int maxValue;
    private String legendID;
    private TransText tooltipTitle;
    private boolean autoLoad;
    private boolean axesFlipped;
    private boolean tooltipVisible;
    private boolean bForceClearMajorStep;
    private boolean bForceClearMinorStep;
    private boolean tooltipListenersDetached; // set while createSampleData has the hover listeners removed
    private PlotEventForwarder plotEventForwarder;
    private Map<String, SwtEvent> events;
    private DataPointList dataPoints;
    private double positiveRoundedMaxValue;
    private double negativeRoundedMaxValue;
    private List<AxisLabel> labels;
    private List<AxisLabel> positveLabels;
    private List<AxisLabel> negativeLabels;
    private final PopupListener popupListener;
    private final PopupMoveListener moveListener;
    private static final String HMAJOR_ATTRIB = "hMajorLines";
    private static final String HMINOR_ATTRIB = "hMinorLines";
    private static final String VMAJOR_ATTRIB = "vMajorLines";
    private static final String VMINOR_ATTRIB = "vMinorLines";
    private static final String GAP = "gap";
    private static final int DEFAULT_HEIGHT = 450;
    private static final int DEFAULT_WIDTH = 450;
    private static final int CURSOR_OFFSET = 5;
    private static final int TOOLTIP_EDGE_DISTANCE = 10;
    private static final int FLIPPED_OFFSET_X = 5;
    private static final int FLIPPED_OFFSET_Y = 10;
    private static final int CHART_LEFT_MARGIN = 10;
    private static final int CHART_RIGHT_MARGIN = 10;

    private static final SwtBarChartCreator CREATOR = new SwtBarChartCreator();
    private static final Collection<Property> WIDGET_PROPERTIES;

    static
    {
        Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        properties.add(AutoLoadProperty.getInstance());
        properties.add(BarTypeProperty.getInstance());
        properties.add(CaptionProperty.getInstance());
        properties.add(ChartGridLinesProperty.getInstance());
        properties.add(ChartXAxisProperty.getInstance());
        properties.add(ChartYAxisProperty.getInstance());
        properties.add(GapProperty.getInstance());
        properties.add(HeightProperty.getInstance());
        properties.add(LegendIDProperty.getInstance());
        properties.add(ThemeProperty.getInstance());
        properties.add(TooltipTitleProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(SeriesProperty.getInstance());
        // The set is shared by all instances, so it is wrapped read-only.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Creates a default bar chart.
     */
    public SwtBarChart()
    {
        this(null, null);
    }

    /**
     * Creates a Swt Bar Chart.
     *
     * @param widgetKey A widget key that represents the origin <code>Node</code>
     * in a UIDefinition tree
     * @param errorStack Errorstack
     */
    public SwtBarChart(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);
        this.axisY = new Axis();
        this.chart = new Chart2D();
        this.chartPanel = new AbsolutePanel();
        this.label = new SwtLabel();
        this.captionProperty = new Caption();
        this.plot = new BarPlot<Integer>("ClusteredColumns");
        this.dataPoints = new DataPointList();
        this.seriesList = new SeriesList();
        this.dataTableList = new ArrayList<DataTable>();
        this.maxValue = Integer.MIN_VALUE;
        this.series = new ArrayList<Serie<Integer>>();
        this.pSeries = new ArrayList<Serie<Integer>>();
        // The grid is added before the bar plot, so it sits at plot index 0 and the bar plot at
        // index 1. createSampleData and changeType remove index 1 on that basis.
        this.gridPlot = this.chart.addGrid(false, false, false, false);
        this.chart.setHeight(DEFAULT_HEIGHT + "px");
        this.chart.setWidth(DEFAULT_WIDTH + "px");
        this.plot.setGap(8);
        this.chart.setTheme("GreySkies");
        this.plot.setSeries(series);
        this.chart.addPlot(this.plot);
        this.chartPanel.add(chart);
        this.chartPanel.add(label);
        this.chartPanel.setStyleName("swt-BarChart");
        this.autoLoad = false;
        this.axesFlipped = false;
        // Create the listeners
        this.popupListener = new PopupListener();
        this.moveListener = new PopupMoveListener();
        init();
    }

    private void init()
    {
        initWidget(this.chartPanel);
        // The forwarder must exist before addPlotListener, which registers with it.
        initEventForwarders();
        initEvents();
        setupPropertyDefaultValues();
        addPlotListener(this.popupListener);
        addMouseListener(this.moveListener);
    }

    private void initEvents()
    {
        //Hook up for onPlot event here
        SwtPlotEvent plotEvent = new SwtPlotEvent(this);
        this.events = new HashMap<String, SwtEvent>();
        this.events.put(plotEvent.getEditor().getTagName(), plotEvent);
    }

    private void initEventForwarders()
    {
        this.plotEventForwarder = new PlotEventForwarder(this);
        this.plot.addEffect(this.plotEventForwarder);
    }

    @Override
    protected void onLoad()
    {
        super.onLoad();
        // Offset sizes are 0 before the widget is attached, so the caption is positioned again
        // once it is.
        resetLabelPosition();
    }

    private void resetLabelPosition()
    {
        // Centers the caption across the chart width plus both margins and places it at the bottom
        // of the panel. A chart 450 wide with a label 100 wide gives (450 + 20 - 100) / 2 = 185.
        int left = (this.chart.getOffsetWidth() + CHART_LEFT_MARGIN + CHART_RIGHT_MARGIN - this.label.getOffsetWidth()) / 2;
        int top = this.chartPanel.getOffsetHeight() - this.label.getOffsetHeight();
        this.chartPanel.setWidgetPosition(this.label, left, top);
    }

    /**
     * Set BindableDataProvider for the chart, to get dataSet from either data source or service operation through Model Binding.
     * 
     * @param dp BindableDataProvider
     * 
     */
    @Override
    public void setBindableDataProvider(final BindableDataProvider dp)
    {
        //Not using this method
    }

    /**
     * Return data source IDs which bound to series via SeriesList.
     * 
     * @return DatasourceID List
     * 
     */
    @Override
    public List<String> getDataSourceIDs()
    {
        // Each ID is returned once, in first-seen order; series without an ID are skipped.
        List<String> ids = new ArrayList<String>();
        for (Series series : seriesList)
        {
            final String dsID = series.getSeriesDatasourceID();
            if (dsID != null && !ids.contains(dsID))
            {
                ids.add(dsID);
            }
        }
        return ids;
    }

    /**
     * An implementation of {@link HasBindableDataProviders#setBindableDataProviders}. This method is
     * called for a chart that has a ModelBinding in association with it. This method update the underlying
     * data source for the charts.
     *
     * @param dataProviders a list of {@link BindableDataProvider}.
     */
    @Override
    public void setBindableDataProviders(final List<BindableDataProvider> dataProviders)
    {
        List<BindableDataProvider> dataSources = new ArrayList<BindableDataProvider>();
        final Map<BindableDataProvider, SeriesList> seriesBindingsSO = new HashMap<BindableDataProvider, SeriesList>();
        final List<BindableDataProvider> serviceOperations = new ArrayList<BindableDataProvider>();
        for (BindableDataProvider dataProvider : dataProviders)
        {
            if (dataProvider instanceof ServiceOperation)
            {
                serviceOperations.add(dataProvider);
                for (Series series : seriesList)
                {
                    // Every series datasource ID must resolve to a provider, or equals is called
                    // on null. Each service operation collects all the series bound to it.
                    if (getInstanceContext().getDataProvider(series.getSeriesDatasourceID()).equals(dataProvider))
                    {
                        if (!seriesBindingsSO.containsKey(dataProvider))
                        {
                            seriesBindingsSO.put(dataProvider, new SeriesList());
                        }
                        seriesBindingsSO.get(dataProvider).add(series);
                    }
                }
            }
            else if (dataProvider instanceof DataSource)
            {
                dataSources.add(dataProvider);
            }
        }
        // An existing service model is also given empty lists, so it drops bindings to providers
        // that are no longer passed.
        if (seriesBindingsSO.isEmpty() == false)
        {
            if (dataModelForSO == null)
            {
                dataModelForSO = new SeriesChartServiceModelImpl();
                // Registering this chart as a listener makes dataChanged rebuild it when the
                // model's data arrives.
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
        if (dataSources.isEmpty() == false)
        {
            if (dataModelForDS == null)
            {
                dataModelForDS = new SeriesChartModelImpl();
                dataModelForDS.addDataChangeListener(this);
            }
            dataModelForDS.setDataProviders(dataSources);
        }
        // If we have at least one data provider, try to refetch the data
        if (dataProviders.isEmpty() == false)
        {
            // Data is refetched only when autoLoad is set and at least one provider was passed.
            if (autoLoad)
            {
                // Refetch the data from our provider(s)
                refetchData();
            }
        }
    }

    /**
     * Sets the series of data for the series chart.
     *
     * @param series Series data to be displayed.
     */
    public void setSeries(final List<Serie<Integer>> series)
    {
        // refetchData does nothing until a data model is bound, so directly set series appear at
        // the next buildChart.
        this.pSeries = series;
        this.refetchData();
    }

    /**
     * Sets whether the chart refetches its data when data providers are bound.
     *
     * @param autoLoad The status of auto load.
     */
    public void setAutoLoad(final boolean autoLoad)
    {
        setClientProperty(AutoLoadProperty.getInstance(), autoLoad);
    }

    /**
     * Set Series List from editor
     *
     * @param seriesList Series list from editor.
     */
    public void setSeriesList(final SeriesList seriesList)
    {
        setClientProperty(SeriesProperty.getInstance(), seriesList);
    }

    /**
     * Get Series List from editor
     *
     * @return user selected series list from editor
     */
    public SeriesList getSeriesList()
    {
        return this.seriesList;
    }

    /**
     * Set the Chart Caption
     *
     * @param caption The caption to display.
     */
    public void setCaption(final Caption caption)
    {
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    /**
     * Sets the text and type for the chart caption
     *
     * @param text The text to display as the caption
     * @param isHTML The type of caption. If true, it's displayed as encoded htmlcode, otherwise it's text.
     * @see Caption
     */
    public void setCaption(String text, boolean isHTML)
    {
        setCaption(new Caption(text, isHTML));
    }

    /**
     * Set the Tooltip Title
     *
     * @param tooltipTitle The title shown in the tooltip.
     */
    public void setTooltipTitle(String tooltipTitle)
    {
        setClientProperty(TooltipTitleProperty.getInstance(), new TransText(tooltipTitle, null));
    }

    /**
     * Set the Tooltip title
     *
     * @param tooltipTitle The title shown in the tooltip.
     */
    public void setTooltipTitle(final TransText tooltipTitle)
    {
        setClientProperty(TooltipTitleProperty.getInstance(), tooltipTitle);
    }

    /**
     * Set a value to the chart.
     *
     * @param property The <code>SwtWidget</code>'s {@link Property} to assign the associated <code>value</code>
     * @param newValue The value to assign to <code>property</code>
     * @see AbstractSwtWidget#getDefaultProperties()
     */
    @Override
    public void setPropertyValue(Property property, Object newValue)
    {
        // A null value is ignored, so a property cannot be cleared by passing null. Shared
        // properties handled by setDefaultPropertyValue stop here.
        if (null == newValue)
        {
            return;
        }
        if (this.setDefaultPropertyValue(property, newValue))
        {
            return;
        }
        if (property.equals(WidthProperty.getInstance()))
        {
            this.chart.setWidth((Integer) newValue + "px");
            resetLabelPosition();
        }
        else if (property.equals(HeightProperty.getInstance()))
        {
            this.chart.setHeight((Integer) newValue + "px");
            resetLabelPosition();
        }
        else if (property.equals(CaptionProperty.getInstance()))
        {
            if (null != newValue && newValue instanceof Caption)
            {
                this.captionProperty = (Caption) newValue;
                this.label.setText(this.captionProperty.getText());
                resetLabelPosition();
            }
        }
        else if (property.equals(ChartGridLinesProperty.getInstance()))
        {
            GridLines gridLinesProperty = (GridLines) newValue;
            this.gridPlot.getOptions().put(HMAJOR_ATTRIB, gridLinesProperty.isHMajorLines());
            this.gridPlot.getOptions().put(HMINOR_ATTRIB, gridLinesProperty.isHMinorLines());
            this.gridPlot.getOptions().put(VMAJOR_ATTRIB, gridLinesProperty.isVMajorLines());
            this.gridPlot.getOptions().put(VMINOR_ATTRIB, gridLinesProperty.isVMinorLines());
        }
        else if (property.equals(GapProperty.getInstance()))
        {
            this.plot.setGap((Integer) newValue);
        }
        else if (property.equals(ThemeProperty.getInstance()))
        {
            this.chart.setTheme((String) newValue);
        }
        else if (property.equals(ChartYAxisProperty.getInstance()))
        {
            // When axesFlipped is set, the configured Y axis occupies the plot's x slot, because
            // changeType swapped orientation. axisY always holds the value set through this
            // property.
            Axis axis = (Axis) newValue;
            if (this.axesFlipped)
            {
                this.plot.setXAxis(axis);
                this.gridPlot.setXAxis(axis);
            }
            else
            {
                this.plot.setYAxis(axis);
                this.gridPlot.setYAxis(axis);
            }
            this.axisY = axis;
        }
        else if (property.equals(ChartXAxisProperty.getInstance()))
        {
            Axis axis = (Axis) newValue;
            if (this.axesFlipped)
            {
                this.plot.setYAxis(axis);
                this.gridPlot.setYAxis(axis);
            }
            else
            {
                this.plot.setXAxis(axis);
                this.gridPlot.setXAxis(axis);
            }
            this.axisX = axis;
        }
        else if (property.equals(BarTypeProperty.getInstance()))
        {
            // changeType replaces the plot and loads sample data, so it runs only for a different
            // type.
            if (!this.plot.getType().equals((String) newValue))
            {
                changeType((String) newValue);
            }
        }
        else if (property.equals(AutoLoadProperty.getInstance()))
        {
            this.autoLoad = (Boolean) newValue;
        }
        else if (property.equals(SeriesProperty.getInstance()))
        {
            this.seriesList = (SeriesList) newValue;
            // Rebinding happens only once a data model exists; before that, the list is just
            // stored.
            updateModelSeriesBinding();
        }
        else if (property.equals(LegendIDProperty.getInstance()))
        {
            this.legendID = (String) newValue;
        }
        else if (property.equals(TooltipTitleProperty.getInstance()))
        {
            this.tooltipTitle = (TransText) newValue;
        }
    }

    /**
     * Builds one provider entry per distinct provider, in series order, and feeds the list back
     * through setBindableDataProviders. Each series ID must resolve to a provider.
     */
    private void updateModelSeriesBinding()
    {
        if (this.dataModelForSO == null && this.dataModelForDS == null)
        {
            return;
        }
        List<BindableDataProvider> dataProviders = new ArrayList<BindableDataProvider>();
        InstanceContext context = getInstanceContext();
        for (Series series : this.seriesList)
        {
            BindableDataProvider dataProvider = context.getDataProvider(series.getSeriesDatasourceID());
            if (!dataProviders.contains(dataProvider))
            {
                dataProviders.add(dataProvider);
            }
        }
        setBindableDataProviders(dataProviders);
    }

    private void refreshLegend()
    {
        if (this.legendID != null && !legendID.isEmpty())
        {
            this.setLegendAttached(false);
            this.buildLegend(legendID);
        }
    }

    /**
     * Returns the designer type name for this widget.
     * @return the designer type name for this widget.
     */
    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.BARCHART.getTypeName();
    }

    /**
     * Returns the designer tooltip for this widget.
     * @return the designer tooltip for this widget.
     */
    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.BARCHART.getTooltip();
    }

    /**
     * Returns the {@link ImageBundleMgr.BundledImage} associated with this widget.
     * @return The bundle image for this widget.
     */
    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTBARCHART;
    }

    /**
     * Returns the widget's category.
     * This category is useful for categorizing and grouping
     * widgets in the same category.
     * @return The designer category
     * @see WidgetCategory
     */
    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.CHART;
    }

    /**
     * Get the widget creator for the widget.
     *
     * @return A creator that can be used to create new widget instances.
     */
    public static SwtWidgetCreator getWidgetCreator()
    {
        return CREATOR;
    }

    @Override
    protected Widget getWidget()
    {
        return this.chartPanel;
    }

    @Override
    public void dataChanged()
    {
        // The chart is rebuilt before listeners are notified, so they see the new state.
        refreshChart();
        //We call the super dataChanged version for notifying all listeners for data change event
        super.dataChanged();
    }

    /**
     * Update data in charts.
     */
    public void refreshChart()
    {
        // The flags start false and may be set by buildAxes. Computed tick steps must stay on the
        // axis through chart.refreshChart and are removed only afterwards.
        this.bForceClearMajorStep = false;
        this.bForceClearMinorStep = false;
        buildChart();
        if (this.tooltipListenersDetached)
        {
            addPlotListener(popupListener);
            addMouseListener(moveListener);
            this.tooltipListenersDetached = false;
        }
        this.chart.refreshChart();
        refreshLegend();
        Axis yAxis = this.plot.getYAxis();
        if (null != yAxis)
        {
            if (this.bForceClearMajorStep)
            {
                yAxis.getOptions().remove("majorTickStep");
            }
            if (this.bForceClearMinorStep)
            {
                yAxis.getOptions().remove("minorTickStep");
            }
        }
    }

    /**
     * Get the auto-load status
     * @return true if autoload is enabled, otherwise false.
     */
    public boolean getAutoLoad()
    {
        return autoLoad;
    }

    /**
     * Return the data points of the Bar Chart for serialization.
     * @return the data points used by the Bar Chart
     */
    public DataPointList getDataPoints()
    {
        // Callers get a new list rather than the field itself.
        return new DataPointList(dataPoints);
    }

    /**
     * Get Tooltip title
     * @return label on mouseover
     */
    public TransText getTooltipTitle()
    {
        return tooltipTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SwtEvent getEvent(String eventName)
    {
        return events.get(eventName);
    }

    /**
     * {@inheritDoc}
     * @see SwtEvent
     */
    @Override
    public Map<String, SwtEvent> getEvents()
    {
        return this.events;
    }

    /**
     * Return the max value
     * @return The <code>double</code>
     */
    @Override
    public double getMaxValue()
    {
        // maxValue starts at Integer.MIN_VALUE, and after construction only createSampleData
        // assigns it.
        return maxValue;
    }

    /**
     * Get Chart object
     * @return Chart
     */
    @Override
    public com.objetdirect.tatami.client.charting.Chart2D getChart()
    {
        return chart;
    }

    /**
     * Return the series added directly to the chart.
     * @return pSeries series that the plot will display.
     */
    public List<Serie<Integer>> getSeries()
    {
        return this.pSeries;
    }

    /**
     * Rebuilds the entire Chart based on the current set of data.
     */
    public void buildChart()
    {
        this.series = new ArrayList<Serie<Integer>>();
        dataTableList = new ArrayList<DataTable>();
        if (this.dataModelForSO != null)
        {
            dataTableList.addAll(this.dataModelForSO.getDataList());
        }
        if (this.dataModelForDS != null)
        {
            dataTableList.addAll(this.dataModelForDS.getDataList());
        }
        tooltipLablesList = new HashMap<String, List<String>>();
        // Double.MIN_VALUE is the smallest positive double, not the most negative one. Both
        // starting values act as "nothing seen" markers that buildAxes tests for. A zero beats
        // neither, so a table holding only zeros leaves both markers in place.
        double positiveMaxValue = Double.MIN_VALUE;
        double negativeMaxValue = (-Double.MIN_VALUE);
        for (DataTable data : dataTableList)
        {
            int count = 0;
            // Each table overwrites these, so after the loop they hold the last table's domain and
            // tooltip labels. With no tables they keep the values from an earlier build.
            domainAxisLabels = data.getDomainAxisLabels().toArray(new String[0]);
            tooltipLabels = data.getTooltipLabels();
            tooltipLablesList.put(String.valueOf(count), tooltipLabels);
            List<Serie<Integer>> tempSeries = new ArrayList<Serie<Integer>>();
            ArrayList<String> columns = (ArrayList<String>) data.getColumns();
            List<RowEntry> rows = data.getRows();
            final int seriesCount = data.getSeriesCount();
            for (int i = 0; i < seriesCount; i++)
            {
                tempSeries.add(new Serie<Integer>());
                if (data.getTooltipTitle() != null)
                {
                    tempSeries.get(i).setName(data.getTooltipTitle());
                }
                else
                {
                    // Without a tooltip title, each series takes its column name, so columns must
                    // have at least getSeriesCount() entries.
                    tempSeries.get(i).setName(columns.get(i));
                }
                if (data.getStrokeColor() != null)
                {
                    tempSeries.get(i).setStrokeColor(data.getStrokeColor());
                }
            }

            for (final RowEntry row : rows)
            {
                for (int j = 0; j < row.getSize(); j++)
                {
                    final Number n = row.getValue(j);
                    if (n != null)
                    {
                        // Values are plotted truncated to int, while the axis range uses the full
                        // double: 3.7 plots as 3 but counts as 3.7 for the max. A row must not
                        // hold more entries than getSeriesCount(), or tempSeries.get(j) throws.
                        tempSeries.get(j).addData(n.intValue());
                        final double dataValue = n.doubleValue();
                        if (dataValue > positiveMaxValue)
                        {
                            positiveMaxValue = dataValue;
                        }
                        if (dataValue < negativeMaxValue)
                        {
                            negativeMaxValue = dataValue;
                        }
                    }
                }
            }
            this.series.addAll(tempSeries);
            count++;
        }
        // If both axes exist, only labels and steps are recomputed. Otherwise the missing axes are
        // created with default settings.
        if (null != plot.getXAxis() && null != plot.getYAxis())
        {
            buildAxes(positiveMaxValue, negativeMaxValue);
        }
        else
        {
            buildDefaultAxes(positiveMaxValue, domainAxisLabels);
        }
        // The fields and the chart defaults follow whatever axes the plot now holds, including any
        // that buildDefaultAxes just created.
        this.axisX = plot.getXAxis();
        this.axisY = plot.getYAxis();
        this.chart.setDefaultXAxis(axisX);
        this.chart.setDefaultYAxis(axisY);
        // On every build the data-table series come first, and the directly added pSeries are
        // appended after them.
        plot.getSeries().clear();
        series.addAll(pSeries);
        plot.setSeries(series);
        if (!this.chart.getPlots().contains(plot))
        {
            this.chart.addPlot(plot);
        }
        forceBrowserRepaint();
        resetLabelPosition();
    }

    private void buildAxes(double positiveMaxValue, double negativeMaxValue)
    {
        Axis xAxis = plot.getXAxis();
        Axis yAxis = plot.getYAxis();
        xAxis.setLabels(new ArrayList<AxisLabel>());
        xAxis.addLabels(domainAxisLabels);
        // A marker left by buildChart means no value on that side, which then gets a rounded max
        // of 0.
        if (positiveMaxValue == Double.MIN_VALUE)
        {
            positiveRoundedMaxValue = 0;
        }
        else
        {
            positiveRoundedMaxValue = calculateRoundedPositiveMaxValue(positiveMaxValue);
        }
        if (negativeMaxValue == (-Double.MIN_VALUE))
        {
            negativeRoundedMaxValue = 0;
        }
        else
        {
            negativeRoundedMaxValue = calculateRoundedNegativeMaxValue(negativeMaxValue);
        }
        int majorStepCountForPositiveData = calculateMajorStepCountForPositiveData(positiveMaxValue, yAxis);
        int majorStepCountForNegativeData = calculateMajorStepCountForNegativeData(-(negativeMaxValue), yAxis);
        double majorStep = calculateMajorStep(majorStepCountForPositiveData, majorStepCountForNegativeData, yAxis);

        // The extra step makes setAxisLabel emit one label past the rounded max: with 4 steps of
        // 100, labels run from 100 to 500. The count is doubled first when the steps fall short of
        // the rounded max. That happens after calculateMajorStep halves the step: one step of 50
        // against 100 becomes 2, then 3, giving labels 50, 100 and 150.
        if (majorStepCountForPositiveData > 0)
        {
            if ((majorStepCountForPositiveData * majorStep) < positiveRoundedMaxValue)
            {
                majorStepCountForPositiveData = majorStepCountForPositiveData * 2;
            }
            majorStepCountForPositiveData = majorStepCountForPositiveData + 1;
        }
        if (majorStepCountForNegativeData > 0)
        {
            if ((majorStepCountForNegativeData * majorStep) < negativeRoundedMaxValue)
            {
                majorStepCountForNegativeData = majorStepCountForNegativeData * 2;
            }
            majorStepCountForNegativeData = majorStepCountForNegativeData + 1;
        }
        double minorStep = calculateMinorStep(majorStep, yAxis, (majorStepCountForPositiveData + majorStepCountForNegativeData));
        int minorStepCountForPositiveData = 0;
        int minorStepCountForNegativeData = 0;

        // A rounded max of 0 means no data on that side, yet the +1 below still reserves one
        // label. A rounded max of 400 with minor step 20 gives 20 + 1 = 21 minor labels.
        if (positiveRoundedMaxValue != 0.0)
        {
            minorStepCountForPositiveData = (int) (positiveRoundedMaxValue / minorStep);
        }
        if (negativeRoundedMaxValue != 0.0)
        {
            minorStepCountForNegativeData = (int) (negativeRoundedMaxValue / minorStep);
        }
        minorStepCountForPositiveData = minorStepCountForPositiveData + 1;
        minorStepCountForNegativeData = minorStepCountForNegativeData + 1;

        // A computed step is written to the axis only when none is configured. The flag tells
        // refreshChart to remove it after rendering; without that removal, the next build would
        // read the computed value as a user setting and stop adapting to new data.
        if (null == yAxis.getOptions().get("majorTickStep"))
        {
            yAxis.setMajorTickStep(majorStep);
            bForceClearMajorStep = true;
        }
        if (null == yAxis.getOptions().get("minorTickStep"))
        {
            yAxis.setMinorTickStep(minorStep);
            bForceClearMinorStep = true;
        }
        yAxis.setLabels(new ArrayList<AxisLabel>());
        labels = new ArrayList<AxisLabel>();
        positveLabels = new ArrayList<AxisLabel>();
        negativeLabels = new ArrayList<AxisLabel>();

        if (yAxis.getMinorLabels())
        {
            setAxisLabel(yAxis, minorStep, minorStepCountForPositiveData, 1);
            setAxisLabel(yAxis, minorStep, minorStepCountForNegativeData, -1);
        }
        else
        {
            setAxisLabel(yAxis, majorStep, majorStepCountForPositiveData, 1);
            setAxisLabel(yAxis, majorStep, majorStepCountForNegativeData, -1);
        }
        // negativeLabels were produced from -step outward. Reversing them gives one ascending
        // list, e.g. -200, -100, 100, 200. No label at zero is emitted, since step indexes start
        // at 1.
        List<AxisLabel> sortedNegativeLabels = new ArrayList<AxisLabel>();
        for (int index = negativeLabels.size(); index > 0; index--)
        {
            sortedNegativeLabels.add(negativeLabels.get(index - 1));
        }
        labels.addAll(sortedNegativeLabels);
        labels.addAll(positveLabels);
        yAxis.addLabels(labels);
    }

    /**
     * identifier is +1 or -1 and sets the sign of each label value. Labels are appended to the
     * positveLabels and negativeLabels fields, so those must be reset before the calls.
     */
    private void setAxisLabel(Axis yAxis, double step, int stepCount, int identifier)
    {
        NumberFormat numberFormat = NumberFormat.getDecimalFormat();
        for (int stepIndex = 1; stepIndex <= stepCount; stepIndex++)
        {
            double axisValue = step * (stepIndex * identifier);
            if (axisValue > 0.0)
            {
                positveLabels.add(new AxisLabel(numberFormat.format(axisValue), axisValue));
            }
            else
            {
                negativeLabels.add(new AxisLabel(numberFormat.format(axisValue), axisValue));
            }
        }
    }

    /**
     * Rounds to the nearest multiple of the leading power of ten, with halves going up. 347 gives
     * 300, 351 gives 400 and 47 gives 50. Values under 10 are only truncated (7.6 gives 7), and
     * values under 1 give 0.
     */
    private double calculateRoundedPositiveMaxValue(double positiveMaxValue)
    {
        long max;
        double limit = 10;
        double exponent = 1;
        max = (long) positiveMaxValue;
        while (true)
        {
            if (positiveMaxValue < limit)
            {
                int round = (int) (limit / 10);
                max = ((max + round / 2) / round) * round;
                return max;
            }
            exponent += 1;
            limit = java.lang.Math.pow(10, exponent);
        }
    }

    /**
     * Returns a magnitude, not a negative number. The most negative value is rounded to the
     * nearest multiple of its leading power of ten and the sign is dropped. For -347 the loop
     * stops at limit -1000, round is -100, and ((-347 - 50) / -100) * -100 = -300, so 300 is
     * returned. negativeRoundedMaxValue therefore always holds a positive size.
     */
    private double calculateRoundedNegativeMaxValue(double negativeMaxValue)
    {
        long max;
        double limit = -10;
        double exponent = 1;
        max = (long) negativeMaxValue;
        while (true)
        {
            if (limit > 0)
            {
                limit = (-1 * limit);
            }
            if (negativeMaxValue > limit)
            {
                int round = (int) (limit / 10);
                max = ((max + round / 2) / round) * round;
                return -(max);
            }
            exponent += 1;
            limit = java.lang.Math.pow(-10, exponent);
        }
    }

    /**
     * With a user majorTickStep above 0 on the axis, this counts whole steps and grows
     * positiveRoundedMaxValue until it covers the data. Max 347 with step 100 gives 3 steps; since
     * 347 > 300, the count becomes 4 and the rounded max 400. A step of 0 or less has no multiples
     * and counts as no user step. Without a user step, the count is
     * the leading digit of the rounded max, plus one step of rounded/count when the data exceeds
     * it. 347 rounds to 300 with count 3, and since 347 > 300 the max becomes 400 with 4 steps.
     */
    private int calculateMajorStepCountForPositiveData(double positiveMaxValue, Axis yAxis)
    {
        long stepCount;
        if (hasFixedMajorTickStep(yAxis))
        {
            stepCount = (long) positiveMaxValue;
            double step = (Double) yAxis.getOptions().get("majorTickStep");
            stepCount = (long) (positiveMaxValue / step);
            if (positiveMaxValue != Double.MIN_VALUE)
            {
                if (stepCount == 0)
                {
                    stepCount = stepCount + 1;
                }
                if ((positiveMaxValue > (stepCount * step)))
                {
                    positiveRoundedMaxValue += step;
                    stepCount = stepCount + 1;
                }
                if (step > positiveRoundedMaxValue)
                {
                    positiveRoundedMaxValue = step;
                }
                while (positiveMaxValue > positiveRoundedMaxValue)
                {
                    positiveRoundedMaxValue = positiveRoundedMaxValue + step;
                }
                if ((stepCount * step) > positiveRoundedMaxValue)
                {
                    positiveRoundedMaxValue = (stepCount * step);
                }
            }
        }
        else
        {
            // Reduces the rounded max to its leading digit, e.g. 300 to 3 or 50 to 5.
            stepCount = (long) positiveRoundedMaxValue;
            while (stepCount > 9)
            {
                stepCount = stepCount / 10;
            }
            if ((positiveMaxValue > positiveRoundedMaxValue) && positiveMaxValue != Double.MIN_VALUE)
            {
                positiveRoundedMaxValue = positiveRoundedMaxValue + (positiveRoundedMaxValue / stepCount);
                stepCount = stepCount + 1;
            }
        }
        return (int) stepCount;
    }

    /**
     * The argument is the magnitude of the most negative value. Because the caller negates it, the
     * "no negative data" marker arrives here as Double.MIN_VALUE, the same as on the positive
     * side.
     */
    private int calculateMajorStepCountForNegativeData(double negativeMaxValue, Axis yAxis)
    {
        long stepCount;
        if (hasFixedMajorTickStep(yAxis))
        {
            stepCount = (long) negativeMaxValue;
            double step = (Double) yAxis.getOptions().get("majorTickStep");
            stepCount = (long) (negativeMaxValue / step);
            if (negativeMaxValue != Double.MIN_VALUE)
            {
                if (stepCount == 0)
                {
                    stepCount = stepCount + 1;
                }
                if ((negativeMaxValue > (stepCount * step)))
                {
                    negativeRoundedMaxValue += step;
                    stepCount = stepCount + 1;
                }
                if (step > negativeRoundedMaxValue)
                {
                    negativeRoundedMaxValue = step;
                }
                while (negativeMaxValue > negativeRoundedMaxValue)
                {
                    negativeRoundedMaxValue = negativeRoundedMaxValue + step;
                }
                if ((stepCount * step) > negativeRoundedMaxValue)
                {
                    negativeRoundedMaxValue = (stepCount * step);
                }
            }
        }
        else
        {
            stepCount = (long) negativeRoundedMaxValue;
            while (stepCount >
                9)
            {
                stepCount = stepCount /
                    10;
            }
            if ((negativeMaxValue > negativeRoundedMaxValue) &&
                negativeMaxValue != Double.MIN_VALUE)
            {
                negativeRoundedMaxValue = negativeRoundedMaxValue + (negativeRoundedMaxValue /
                        stepCount);
                stepCount = stepCount + 1;

            }
        }
        return (int) stepCount;
    }

    /**
     * Without a user majorTickStep above 0, each side's step is its rounded max over its count.
     * The larger step wins, so one step size serves both sides. A lone step over a rounded max
     * above 1 is halved; when both sides hold data, this happens only if they have fewer than four
     * steps together. Max 95 rounds to 100 with one step, so the step becomes 50. With no data on
     * either side the step is 1.
     */
    private double calculateMajorStep(int majorStepCountForPositiveData, int majorStepCountForNegativeData, Axis yAxis)
    {
        double step;
        double positiveStep = 0.0;
        double negativeStep = 0.0;

        if (!hasFixedMajorTickStep(yAxis))
        {
            if (majorStepCountForPositiveData != 0)
            {
                positiveStep = positiveRoundedMaxValue / majorStepCountForPositiveData;
            }
            if (majorStepCountForNegativeData != 0)
            {
                negativeStep = negativeRoundedMaxValue / majorStepCountForNegativeData;
            }
            if (positiveStep != 0 && negativeStep != 0)
            {
                if ((majorStepCountForPositiveData + majorStepCountForNegativeData) <
                    4)
                {
                    if (positiveStep > negativeStep)
                    {
                        step = positiveStep;
                        if (majorStepCountForPositiveData == 1 && positiveRoundedMaxValue > 1)
                        {
                            step = positiveStep / 2;
                        }
                    }
                    else
                    {
                        step = negativeStep;
                        if (majorStepCountForNegativeData == 1 && negativeRoundedMaxValue > 1)
                        {
                            step = negativeStep / 2;
                        }
                    }
                }
                else
                {
                    if (positiveStep > negativeStep)
                    {
                        step = positiveStep;
                    }
                    else
                    {
                        step = negativeStep;
                    }
                }
            }
            else if (positiveStep > 0)
            {
                step = positiveStep;
                if (majorStepCountForPositiveData == 1 && positiveRoundedMaxValue > 1)
                {
                    step = (positiveStep / 2);
                }
            }
            else if (negativeStep > 0)
            {
                step = negativeStep;
                if (majorStepCountForNegativeData == 1 && negativeRoundedMaxValue > 1)
                {
                    step = (negativeStep / 2);
                }
            }
            else
            {
                step = 1;
            }
        }
        else
        {
            step = (Double) yAxis.getOptions().get("majorTickStep");
        }

        return step;
    }

    /**
     * The minor step is a tenth of the major step for fewer than four total steps, otherwise a
     * fifth. If the result is not above 1, the major step is used instead. Major 100 over 5 steps
     * gives 20; major 5 over 6 steps gives 1, so the minor step stays 5.
     */
    private double calculateMinorStep(double majorStep,
        Axis yAxis,
        int totalSteps)
    {
        double minorStep;
        if (null == yAxis.getOptions().get("minorTickStep"))
        {
            double dblPrevStep = majorStep;
            double dblMinorStep;
            if (totalSteps <
                4)
            {
                dblMinorStep = dblPrevStep / 10;
            }
            else
            {
                dblMinorStep = dblPrevStep / 5;
            }
            if (dblMinorStep > 1)
            {
                minorStep = dblMinorStep;
            }
            else
            {
                minorStep = dblPrevStep;
            }
        }
        else
        {
            minorStep = (Double) yAxis.getOptions().get("minorTickStep");
        }
        return minorStep;
    }

    private void buildDefaultAxes(final double maxValue, String[] labels)
    {
        final double step = calculateStep(maxValue);
        final double minorstep = step / 2;

        if (null == plot.getXAxis())
        {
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

        if (null == plot.getYAxis())
        {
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

    /**
     * Setup initial property values that will be used by the widget.
     * Calls the super method before setting the chart's own values.
     */
    @Override
    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();
        // These defaults match the values the constructor applies directly: 450 px, gap 8,
        // "GreySkies" and "ClusteredColumns".
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-BarChart");
        setPropertyDefaultValue(ChartGridLinesProperty.getInstance(), new GridLines(false,
            false,
            false,
            false));
        setPropertyDefaultValue(BarTypeProperty.getInstance(), "ClusteredColumns");
        setPropertyDefaultValue(HeightProperty.getInstance(), DEFAULT_HEIGHT);
        setPropertyDefaultValue(WidthProperty.getInstance(), DEFAULT_WIDTH);
        setPropertyDefaultValue(GapProperty.getInstance(), 8);
        setPropertyDefaultValue(ThemeProperty.getInstance(), "GreySkies");
    }

    /**
     * Add a new series to the plot.
     * doesn't actually build, but rather adds the series on next build.
     *
     * @param serie A series to be added to the plot
     */
    public void addSerie(final Serie<Integer> serie)
    {
        // As with setSeries, the series appears only when a rebuild follows.
        this.pSeries.add(serie);
        this.refetchData();
    }

    /**
     * Add series to the plot.
     * doesn't actually build, but rather adds the series on next build.
     *
     * @param series A list of series to be added to the plot
     */
    public void addSeries(final List<Serie<Integer>> series)
    {
        this.pSeries.addAll(series);
        this.refetchData();
    }

    /**
     * Add a plot listener for the chart
     * @param listener
     */
    @Override
    public void addPlotListener(PlotMouseListener listener)
    {
        plotEventForwarder.addClickListener(listener);
    }

    /**
     * Remove plot listener for the chart
     * @param listener
     */
    @Override
    public void removePlotListener(PlotMouseListener listener)
    {
        plotEventForwarder.removeClickListener(listener);
    }

    /**
     * Remove the specified serie from the {@link #pSeries} so that it will be deleted
     * in the next build.
     *
     * @param serie the serie to delete. If it is not in the series data, nothing is done.
     */
    public void removeSerie(final Serie<Integer> serie)
    {
        this.pSeries.remove(serie);
        this.refetchData();
    }

    /**
     * Remove the specified series from the {@link #pSeries} so that they will be deleted
     * in the next build.
     *
     * @param series the series to delete. If one of them are not in the series data, it is simply not removed.
     */
    public void removeSeries(final List<Serie<Integer>> series)
    {
        this.pSeries.removeAll(series);
        this.refetchData();
    }

    /**
     * Forces the browser to repaint the visible Chart top-level html elements.
     */
    public void forceBrowserRepaint()
    {
        forceBrowserRepaint("div", "swt-BarChart");
    }

    /**
     * Causes the bound data provider to refetch the data.
     */
    public void refetchData()
    {
        if (dataModelForSO != null)
        {
            dataModelForSO.update();
        }
        if (dataModelForDS != null)
        {
            dataModelForDS.update();
        }
    }

    /**
     * Creates a set of sample data for this chart.
     */
    public void createSampleData()
    {
        // Sample data is for design mode, so the tooltip listeners are detached.
        // Random.nextInt(40000) gives values from 0 to 39999.
        removePlotListener(popupListener);
        removeMouseListener(moveListener);
        this.tooltipListenersDetached = true;
        int maxValue = Integer.MIN_VALUE;
        series = new ArrayList<Serie<Integer>>();
        for (int i = 0; i < 3; i++)
        {
            series.add(new Serie<Integer>());
        }
        for (int i = 0; i < 5; i++)
        {
            for (int j = 0; j < 3; j++)
            {
                final Number n = Random.nextInt(40000);
                if (n.doubleValue() > maxValue)
                {
                    maxValue = n.intValue();
                }
                series.get(j).addData(n.intValue());
            }
        }
        this.maxValue = maxValue;
        buildDefaultAxes(maxValue, new String[0]); // Add some axes in design mode
        // Setting the axes through the properties routes them into the plot's x or y slot
        // according to axesFlipped.
        setClientProperty(ChartXAxisProperty.getInstance(), axisX);
        setClientProperty(ChartYAxisProperty.getInstance(), axisY);
        plot.getSeries().clear();
        plot.setSeries(series);
        // Two plots means the grid plus a previous bar plot. Dropping index 1 keeps the bar plot
        // from being added twice.
        if (this.chart.getPlots().size() == 2)
        {
            this.chart.getPlots().remove(1);
        }

        this.chart.addPlot(plot);
        this.chart.refreshChart();
    }

    /**
     * createSampleData runs first, so plot index 1 holds the current bar plot carrying sample
     * series. Removing it leaves only the grid at index 0 before the new plot is added. The gap is
     * read back from the old plot's options so it carries over, and the new plot gets a copy of
     * the old plot's series.
     */
    private void changeType(final String type)
    {
        this.createSampleData();
        this.chart.getPlots().remove(1);
        final BarPlot<Integer> newplot = new BarPlot<Integer>(type);
        newplot.setGap(((Integer) plot.getOptions().get(SwtBarChart.GAP)).intValue());

        newplot.addEffect(this.plotEventForwarder);
        final List<Serie<Integer>> sList = new ArrayList<Serie<Integer>>(plot.getSeries());
        newplot.setSeries(sList);

        // Swap the axes when switching between column and bar orientation
        final String newType = type.substring(type.length() - 3);
        final String oldType = plot.getType().substring(plot.getType().length() - 3);
        if (!newType.equals(oldType))
        {
            final Axis x = plot.getXAxis();
            final Axis y = plot.getYAxis();

            x.setPosition(1);
            newplot.setYAxis(x);
            y.setPosition(0);
            newplot.setXAxis(y);

            axesFlipped = !axesFlipped;
        }
        else
        {
            final Axis x = plot.getXAxis();
            final Axis y = plot.getYAxis();

            newplot.setXAxis(x);
            newplot.setYAxis(y);
        }

        plot = newplot;

        chart.addPlot(plot);
    }

    /**
     * Uses the same rounding as calculateRoundedPositiveMaxValue, then divides the int by 5. 347
     * gives 300 and then 60; 47 gives 50 and then 10. Any maxValue below 5, including the no-data
     * marker, gives 0.
     */
    private double calculateStep(final double maxValue)
    {
        double limit = 10;
        int max = (int) maxValue;
        double i = 1;
        while (true)
        {
            if (maxValue < limit)
            {
                int round = (int) (limit / 10);
                max = ((max + round / 2) / round) * round;
                return max / 5;
            }
            i += 1;
            limit = java.lang.Math.pow(10, i);
        }
    }

    /*
     * Sets the position for the tooltip, taking into consideration its height, width, current mouse position and the
     * size of the browser window.  If the widget is too big to fit in the space below and to the right of the mouse,
     * it flips it to the opposite side.
     */
    private void setTooltipPosition(final int offsetWidth, final int offsetHeight)
    {
        // Mouse coordinates are relative to the widget, so the widget's absolute position is
        // added. Example: widget left 100 and mouse 50 give 155. With a popup 200 wide and a
        // visible right edge at 350, 155 + 200 + 10 = 365 > 350, so x becomes 155 - 200 - 5 = -50
        // and is clamped to 0. Only x is clamped.
        int popupX = getAbsoluteLeft() + mouseX + CURSOR_OFFSET;
        if ((popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE) > (Window.getScrollLeft() + Window.getClientWidth()))
        {
            popupX = popupX - offsetWidth - FLIPPED_OFFSET_X;
        }
        int popupY = getAbsoluteTop() + mouseY + CURSOR_OFFSET;
        if ((popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE) > (Window.getScrollTop() + Window.getClientHeight()))
        {
            popupY = popupY - offsetHeight - FLIPPED_OFFSET_Y;
        }
        if (popupX < 0)
        {
            popupX = 0;
        }
        this.popup.setPopupPosition(popupX, popupY);
    }

    /**
    * Constructs instances of {@link SwtBarChart}.
    */
    private static class SwtBarChartCreator implements SwtWidgetCreator
    {
        /**
         * Construct a SwtBarChartCreator instance.
         */
        public SwtBarChartCreator()
        {
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey,
            SwtErrorStack errorStack)
        {
            return new SwtBarChart(widgetKey, errorStack);
        }
    }

    /*
     * Implements the drawing of the tooltip for this widget.
     * The tooltip is shown when the user mouses over a data point.
     */
    private class PopupListener extends PlotMouseListener
    {
        SwtVerticalPanel panel = new SwtVerticalPanel();

        /**
        * Creates a new tooltip widget for this chart
        */
        public PopupListener()
        {
            panel.setStylePrimaryName("swt-Chart-tooltip");
            popup = new PopupPanel();
            popup.add(panel);
            tooltipVisible = false;
        }

        /**
        * {@inheritDoc}
        */
        @Override
        public void processEvent(EffectEvent event)
        {

            if (event.getType().equals("onmouseover"))
            {

                this.panel.clear();
                // Create the widgets
                if (null != tooltipTitle && !tooltipTitle.getText().isEmpty())
                {
                    final SwtLabel title = new SwtLabel(null, tooltipTitle.getText(), null);
                    title.setStylePrimaryName("title");
                    this.panel.add(title);
                }
                NumberFormat nf = NumberFormat.getDecimalFormat();

                // The index selects from tooltipLabels, which buildChart takes from the last data
                // table, so it must fall within that list.
                if (null != tooltipLabels)
                {
                    final SwtLabel typeDate = new SwtLabel(null, tooltipLabels.get(event.getIndex()), null);
                    typeDate.setStylePrimaryName("valueLabel");

                    this.panel.add(typeDate);
                }

                final SwtLabel value = new SwtLabel(null, "" + nf.format(event.getY()), null);
                value.setStylePrimaryName("valueLabel");
                this.panel.add(value);

                popup.setPopupPositionAndShow(new PopupPanel.PositionCallback()
                {
                    public void setPosition(final int offsetWidth,
                        final int offsetHeight)
                    {
                        setTooltipPosition(offsetWidth, offsetHeight);
                    }
                });
                tooltipVisible = true;

            }
            else if (event.getType().equals("onmouseout"))
            {

                tooltipVisible = false;
                popup.hide();
            }
        }
    }

    /*
     * Tracks the mouse position over the chart and keeps a visible tooltip next to the pointer.
     */
    private class PopupMoveListener implements MouseListener
    {
        @Override
        public void onMouseDown(Widget sender,
            final int x,
            final int y)
        {
        }

        @Override
        public void onMouseEnter(Widget sender)
        {
        }

        @Override
        public void onMouseLeave(Widget sender)
        {
        }

        /**
        * Records the current position of the mouse and repositions the visible tooltip
        */
        @Override
        public void onMouseMove(Widget sender,
            final int x,
            final int y)
        {
            mouseX = x;
            mouseY = y;
            // The position is always recorded, but only a visible tooltip is moved.
            if (tooltipVisible)
            {
                popup.setPopupPositionAndShow(new PopupPanel.PositionCallback()
                {
                    public void setPosition(final int offsetWidth,
                        final int offsetHeight)
                    {
                        setTooltipPosition(offsetWidth, offsetHeight);
                    }
                });
            }
        }

        @Override
        public void onMouseUp(Widget sender,
            final int x,
            final int y)
        {
        }
    }
}
