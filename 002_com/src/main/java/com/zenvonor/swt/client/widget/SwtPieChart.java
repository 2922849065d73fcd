package com.zenvonor.swt.client.widget;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Random;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.objetdirect.tatami.client.charting.Chart2D;
import com.objetdirect.tatami.client.charting.PiePiece;
import com.objetdirect.tatami.client.charting.PiePlot;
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
import com.zenvonor.swt.client.widget.chart.PieChartModel;
import com.zenvonor.swt.client.widget.chart.PieChartModelImpl;
import com.zenvonor.swt.client.widget.chart.PieChartServiceModelImpl;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtPlotEvent;
import com.zenvonor.swt.client.widget.property.AutoLoadProperty;
import com.zenvonor.swt.client.widget.property.DataPointsProperty;
import com.zenvonor.swt.client.widget.property.DisplayLabelsProperty;
import com.zenvonor.swt.client.widget.property.FontColorProperty;
import com.zenvonor.swt.client.widget.property.FontProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.LabelOffsetProperty;
import com.zenvonor.swt.client.widget.property.LegendIDProperty;
import com.zenvonor.swt.client.widget.property.PrecisionProperty;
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
 * SWT wrapper of Tatami Pie Chart
 */
public class SwtPieChart extends AbstractSwtChart {

	/**
	 * Created in setBindableDataProvider. Without a data provider it stays null and only the
	 * manual pieces are drawn.
	 */
	private PieChartModel pieModel;

	private Chart2D chart;
	private PiePlot<PiePiece> plot;
	private Serie<PiePiece> serie;
	private List<PiePiece> data;
	/**
	 * Manual pieces keep a color they already have. buildChart draws them after the data-source
	 * pieces.
	 */
	private List<PiePiece> pData; // piePieces that had been added without a
									// datasource

	private String legendID; // the ID of the legend that the pie chart will
								// send update type notifications to
	private TransText tooltipTitle; // the tooltip title
	/**
	 * Indexed like the pie pieces. buildChart appends manual pieces after the model's entries, so
	 * a plot event index selects the matching label and value.
	 */
	private List<String> tooltipLabels; // the tooltip labels of the pie wedges
	private List<String> labels; // the labels of the pie wedges
	private List<Double> tooltipValues; // the tooltip values of the pie wedges
	private List<String> colors; // the color of the labels and values in the
									// legend
	private double valueSum; // sum of value. Used for percentage calculation
	private boolean displayLabels; // whether the pie chart should be displaying
									// labels

	private boolean autoLoad;

	private boolean tooltipVisible; // indicates that the tooltip is visible

	private boolean tooltipListenersDetached; // set while createData has the hover listeners removed

	/**
	 * Stays true only when buildChart fails inside refreshChart, because refreshChart clears it
	 * once the rebuild succeeds.
	 */
	private boolean requiresRefresh = false;

	private PlotEventForwarder plotEventForwarder;
	private Map<String, SwtEvent> events;

	private DataPointList dataPoints;

	private String themeName;

	/* -------------- stuff for popup --------------- */

	private final PopupListener popupListener;
	private final PopupMoveListener moveListener;

	/**
	 * Offsets relative to the chart, updated on every mouse move. Both tooltip position callbacks
	 * read them.
	 */
	private int mouseX, mouseY; // last mouse position within the chart

	/**
	 * Created in the PopupListener constructor and shared by both listeners.
	 */
	private PopupPanel popup;

	private static final String DEFAULT_FONT_PROPERTY_WITH_SIZE = "normal normal normal 10.0 arial";
	private static final String DEFAULT_FONT_PROPERTY_WITHOUT_SIZE = "normal normal normal 0 arial";
	private static final String DEFAULT_FONT_COLOR = "000000"; // Black

	private static final Collection<Property> WIDGET_PROPERTIES;

	private static final int DEFAULT_HEIGHT = 450;
	private static final int DEFAULT_WIDTH = 450;

	private static final int CURSOR_OFFSET = 5;
	private static final int TOOLTIP_EDGE_DISTANCE = 10;
	private static final int FLIPPED_OFFSET_X = 5;
	private static final int FLIPPED_OFFSET_Y = 10;

	static { // Create set of properties to use
		Set<Property> properties = new HashSet<Property>(
				AbstractSwtWidget.getDefaultProperties());
		properties.add(AutoLoadProperty.getInstance());
		properties.add(DataPointsProperty.getInstance());
		properties.add(FontProperty.getInstance());
		properties.add(FontColorProperty.getInstance());
		properties.add(HeightProperty.getInstance());
		properties.add(LabelOffsetProperty.getInstance());
		properties.add(LegendIDProperty.getInstance());
		properties.add(PrecisionProperty.getInstance());
		properties.add(ThemeProperty.getInstance());
		properties.add(TooltipTitleProperty.getInstance());
		properties.add(WidthProperty.getInstance());
		properties.add(DisplayLabelsProperty.getInstance());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * Creates a new SwtPieChart
	 */
	public SwtPieChart() {
		this(null, null);
	}

	/**
	 * Creates a new SwtPieChart with the following constructor parameters
	 * 
	 * @param widgetKey
	 *            the WidgetKey of the widget
	 * @param errorStack
	 *            the SwtErrorStack which the widget can use to track
	 *            configuration errors
	 */
	public SwtPieChart(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);

		chart = new Chart2D(); // Creates a chart
		plot = new PiePlot<PiePiece>(); // Creates a plot for the chart
		dataPoints = new DataPointList();
		serie = new Serie<PiePiece>(); // Creates a serie for the plot.
		data = new ArrayList<PiePiece>();
		pData = new ArrayList<PiePiece>();
		chart.setHeight(DEFAULT_HEIGHT + "px");
		chart.setWidth(DEFAULT_WIDTH + "px");
		chart.setTheme("GreySkies");
		themeName = "GreySkies";

		plot.addSerie(serie);

		chart.addPlot(plot); // Adds a plot to the chart

		chart.setStyleName("swt-PieChart");

		autoLoad = false;
		displayLabels = true;

		// Must be built before init, because init registers these listeners, and the move listener
		// uses the popup this constructor creates.
		popupListener = new PopupListener();
		moveListener = new PopupMoveListener();

		// Runs after displayLabels is set, because setupPropertyDefaultValues pushes its current
		// value as a client property.
		init();
	}

	private void init() {
		initWidget(chart);

		// Must come before addPlotListener, which goes through plotEventForwarder.
		initEventForwarders();
		initEvents();
		setupPropertyDefaultValues();

		addPlotListener(popupListener);
		addMouseListener(moveListener);

		if (!((getWidgetHelper().getWidgetKey().getWidgetID())).isEmpty()) {
			setDebugID();
		}
	}

	private void initEvents() {
		SwtPlotEvent plotEvent = new SwtPlotEvent(this);

		events = new HashMap<String, SwtEvent>();
		// Keyed by the editor tag name, which is the name getEvent expects.
		events.put(plotEvent.getEditor().getTagName(), plotEvent);
	}

	private void initEventForwarders() {
		plotEventForwarder = new PlotEventForwarder(this);
		plot.addEffect(plotEventForwarder);
	}

	@Override
	public void setBindableDataProvider(BindableDataProvider dp) {
		/*
		 * Creates a model for the particular type of datasource.
		 */
		if (dp instanceof DataSource) {
			pieModel = new PieChartModelImpl();
		} else if (dp instanceof ServiceOperation) {
			pieModel = new PieChartServiceModelImpl();
			((PieChartServiceModelImpl) pieModel)
					.setDataPointBindings(dataPoints);
		} else {
			throw new IllegalArgumentException("The object of type "
					+ dp.getClass() + " is not a supported data provider");
		}
		pieModel.addListener(this);
		pieModel.setDataProvider(dp);

		// Otherwise data is fetched only on an explicit refetchData or a manual piece change.
		if (autoLoad) {
			refetchData();
		}
	}

	/**
	 * Set the PiePieces to be added to the widget
	 * 
	 * @param piepieces
	 *            List of <PiePiece> to set
	 */
	public void setPiePieces(List<PiePiece> piepieces) {
		// Keeps the caller's list itself, so later add/remove calls change that list too.
		pData = piepieces;
		refetchData();
	}

	/**
	 * Set whether the chart should fetch the data automatically or not
	 * 
	 * @param autoLoad
	 *            whether the pie chart should auto load or not
	 */
	public void setAutoLoad(boolean autoLoad) {
		setClientProperty(AutoLoadProperty.getInstance(), autoLoad);
	}

	public void setDataPoints(DataPointList dataPointList) {
		setClientProperty(DataPointsProperty.getInstance(), dataPointList);
	}

	/**
	 * Set the tooltip title
	 * 
	 * @param tooltipTitle
	 *            the title of tooltip
	 */
	public void setTooltipTitle(String tooltipTitle) {
		setClientProperty(TooltipTitleProperty.getInstance(), new TransText(
				tooltipTitle, null));
	}

	/**
	 * Set the tooltip title to be of type TransText
	 * 
	 * @param tooltipTitle
	 *            the TransText title of tooltip
	 */
	public void setTooltipTitle(TransText tooltipTitle) {
		setClientProperty(TooltipTitleProperty.getInstance(), tooltipTitle);
	}

	public void setDisplayLabels(boolean displayLabels) {
		setClientProperty(DisplayLabelsProperty.getInstance(), displayLabels);
	}

	public boolean getDisplayLabels() {
		return displayLabels;
	}

	/*
	 * @see
	 * com.zenvonor.swt.client.widget.AbstractSwtWidget#setPropertyValue(com.zenvonor
	 * .swt.client.customization.Property, java.lang.Object)
	 */
	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// Properties shared by all widgets are handled by the base class and skip the legend
		// refresh.
		if (setDefaultPropertyValue(property, newValue)) {
			return;
		}

		if (property.equals(WidthProperty.getInstance())) {
			chart.setWidth((Integer) newValue + "px");
		} else if (property.equals(HeightProperty.getInstance())) {
			chart.setHeight((Integer) newValue + "px");
		} else if (property.equals(ThemeProperty.getInstance())) {
			themeName = (String) newValue;
			chart.setTheme(themeName);
		} else if (property.equals(AutoLoadProperty.getInstance())) {
			autoLoad = (Boolean) newValue;
		} else if (property.equals(LabelOffsetProperty.getInstance())) {
			plot.setLabelOffset((Integer) newValue);
		} else if (property.equals(PrecisionProperty.getInstance())) {
			plot.setPrecision((Integer) newValue);
		} else if (property.equals(FontProperty.getInstance())) {
			// While labels are hidden, the font stays at the zero-size default set by
			// setupDisplayLabels.
			if (displayLabels) {
				plot.setFont((String) newValue);
			}
		} else if (property.equals(DisplayLabelsProperty.getInstance())) {
			displayLabels = ((Boolean) newValue).booleanValue();
			setupDisplayLabels();
		} else if (property.equals(FontColorProperty.getInstance())) {
			plot.setFontColor((String) newValue);
		} else if (property.equals(DataPointsProperty.getInstance())) {
			dataPoints = (DataPointList) newValue;
			if (null != pieModel
					&& pieModel instanceof PieChartServiceModelImpl) {
				((PieChartServiceModelImpl) pieModel)
						.setDataPointBindings(dataPoints);
			}
		} else if (property.equals(LegendIDProperty.getInstance())) {
			legendID = (String) newValue;
		} else if (property.equals(TooltipTitleProperty.getInstance())) {
			tooltipTitle = (TransText) newValue;
		} else {
			// Unknown properties change nothing, so the legend is not rebuilt.
			return;
		}

		refreshLegend();
	}

	private void refreshLegend() {
		if (legendID != null && !legendID.isEmpty()) {
			buildLegend(legendID);
		}
	}

	@Override
	protected void buildLegend(String legendID) {
		InstanceContext ic = getInstanceContext();
		if (null != ic) {
			Map<String, SwtWidget> widgets = ic.getWidgets();
			SwtWidget widget = widgets.get(legendID);

			// A missing id or a widget that is not a legend is ignored.
			if (widget != null && widget instanceof SwtChartLegend) {
				SwtChartLegend swtLegend = (SwtChartLegend) widget;
				swtLegend.buildPieChartLegend(labels, tooltipLabels, colors);
			}
		}
	}

	/**
	 * Hiding labels uses a font of size 0 rather than removing the font. Showing them restores the
	 * FontProperty value, or 10.0 arial when that value is empty.
	 */
	private void setupDisplayLabels() {
		if (displayLabels) {
			String fontPropertyValue = (String) getPropertyValue(FontProperty.getInstance());
			if (null == fontPropertyValue || fontPropertyValue.isEmpty()) {
				fontPropertyValue = DEFAULT_FONT_PROPERTY_WITH_SIZE;
			}
			plot.setFont(fontPropertyValue);
		} else {
			plot.setFont(DEFAULT_FONT_PROPERTY_WITHOUT_SIZE);
		}
	}

	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.PIECHART.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.PIECHART.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTPIECHART;
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.CHART;
	}

	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtPieChartCreator();
	}

	@Override
	protected Widget getWidget() {
		return chart;
	}

	@Override
	public void dataChanged() {
		// Set before refreshing so it stays true if building throws.
		requiresRefresh = true;
		refreshChart();
		super.dataChanged();
	}

	/**
	 * Builds and refreshes the chart
	 */
	public void refreshChart() {
		// Must come first: the legend refresh reads the labels and colors that buildChart
		// rebuilds.
		buildChart();

		if (tooltipListenersDetached) {
			addPlotListener(popupListener);
			addMouseListener(moveListener);
			tooltipListenersDetached = false;
		}

		chart.refreshChart();
		refreshLegend();
		requiresRefresh = false;
	}

	/**
	 * Returns true if the chart requires refreshing. This might be done in the
	 * case of asynchronous loading of data.
	 * 
	 * @return true if the chart requires refreshing. This might be done in the
	 *         case of asynchronous loading of data.
	 */
	public boolean getRequiresRefresh() {
		return requiresRefresh;
	}

	/**
	 * Returns the tooltip title
	 * 
	 * @return the tooltip title
	 */
	public TransText getTooltipTitle() {
		return tooltipTitle;
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	@Override
	public SwtEvent getEvent(String eventName) {
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents() {
		return events;
	}

	/**
	 * Gets the actual Tatami Chart2D
	 * 
	 * @return the Tatami Chart2D
	 */
	@Override
	public Chart2D getChart() {
		return chart;
	}

	/**
	 * Return the PiePieces added to this SwtPieChart manually
	 * 
	 * @return the PiePieces added with addPiePiece(s)
	 */
	public List<PiePiece> getPiePieces() {
		// The live list, not a copy.
		return pData;
	}

	/**
	 * Builds the chart by adding the PiePieces to it
	 */
	public void buildChart() {
		// Without pieModel only the manual pieces are drawn. The label and value lists are extended
		// below with the manual pieces.
		if (pieModel != null) {
			data = pieModel.getData();
			tooltipLabels = pieModel.getTooltipLabels();
			tooltipValues = pieModel.getTooltipValues();
			labels = pieModel.getLabels();
		} else {
			data = new ArrayList<PiePiece>();
			tooltipLabels = new ArrayList<String>();
			tooltipValues = new ArrayList<Double>();
			labels = new ArrayList<String>();
		}
		colors = new ArrayList<String>();
		valueSum = 0;

		// A new serie each time, so pieces from the previous build do not accumulate.
		serie = new Serie<PiePiece>();

		// Must be non-empty whenever there are pieces, because a size of 0 makes the modulo below
		// throw ArithmeticException.
		List<String> colorList = CustomThemes.getThemeColorList(themeName);

		int i = 0;
		int colorIndex = 0;

		for (i = 0; i < data.size(); i++) {
			PiePiece pie = data.get(i);

			// Reset to first color if its index exceeds the color list
			// size
			if ((i % colorList.size()) == 0) {
				colorIndex = 0;
			}

			// Data-source pieces are always recolored from the theme, cycling through it. With 5
			// colors, pieces 0 to 6 get colors 0,1,2,3,4,0,1.
			pie.setColor(colorList.get(colorIndex));
			serie.addData(pie);
			colors.add(pie.getColor());
			valueSum += pie.getValue();
			colorIndex++;
		}

		// Where the color cycle stopped, so manual pieces continue it. With 5 colors and 7 data
		// pieces this is 2: the first manual piece gets color 2, and the cycle wraps when i + 2
		// reaches 5.
		int lastColorIndex = colorIndex;

		for (i = 0; i < pData.size(); i++) {
			PiePiece pie = pData.get(i);

			if (((i + lastColorIndex) % colorList.size()) == 0) {
				colorIndex = 0;
			}
			// A color set by the caller is kept, and then the cycle does not advance.
			if (pie.getColor() == null) {
				pie.setColor(colorList.get(colorIndex));
				colorIndex++;
			}
			serie.addData(pie);
			tooltipLabels.add(pie.getTooltip() != null ? pie.getTooltip() : "");
			tooltipValues.add(pie.getValue());
			labels.add(pie.getLabel() != null ? pie.getLabel() : "");
			colors.add(pie.getColor());
			valueSum += pie.getValue();
		}
		// Clearing and re-adding leaves the plot with only the new serie and the chart with only
		// this plot.
		plot.getSeries().clear();
		plot.addSerie(serie);
		chart.getPlots().clear();
		chart.addPlot(plot);
	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		setPropertyDefaultValue(HeightProperty.getInstance(), DEFAULT_HEIGHT);
		setPropertyDefaultValue(WidthProperty.getInstance(), DEFAULT_WIDTH);
		setPropertyDefaultValue(FontColorProperty.getInstance(),
				DEFAULT_FONT_COLOR);

		// Set through client properties so setPropertyValue also applies them to the chart and
		// plot.
		setClientProperty(ThemeProperty.getInstance(), "GreySkies");
		setClientProperty(PrecisionProperty.getInstance(), Integer.valueOf(0));
		setClientProperty(LabelOffsetProperty.getInstance(), Integer.valueOf(10));
		setClientProperty(DisplayLabelsProperty.getInstance(), displayLabels);
	}

	/**
	 * Adds a PiePiece to the PieChart
	 * 
	 * @param piepiece
	 *            the PiePiece to add
	 */
	public void addPiePiece(PiePiece piepiece) {
		pData.add(piepiece);
		refetchData();
	}

	/**
	 * Add a list of PiePieces to the PieChart
	 * 
	 * @param piepieces
	 *            the List<PiePiece> to add
	 */
	public void addPiePieces(List<PiePiece> piepieces) {
		pData.addAll(piepieces);
		refetchData();
	}

	/**
	 * @param aListener
	 *            the listener to add
	 */
	@Override
	public void addPlotListener(PlotMouseListener aListener) {
		plotEventForwarder.addClickListener(aListener);
	}

	/**
	 * @param aListener
	 *            the listener to remove
	 */
	@Override
	public void removePlotListener(PlotMouseListener aListener) {
		plotEventForwarder.removeClickListener(aListener);
	}

	/**
	 * Removes a PiePiece from the PieChart
	 * 
	 * @param piepiece
	 *            the piepiece to remove
	 */
	public void removePiePiece(PiePiece piepiece) {
		// Removes the first element equal to the argument, if there is one.
		pData.remove(piepiece);
		refetchData();
	}

	/**
	 * Remove a List of PiePieces from the PieChart
	 * 
	 * @param piepieces
	 *            piepieces the List of PiePieces to remove
	 */
	public void removePiePieces(List<PiePiece> piepieces) {
		pData.removeAll(piepieces);
		refetchData();
	}

	/**
	 * Creates some sample PiePieces with random values to be displayed in the
	 * PieChart
	 */
	public void createData() {
		// Sample pieces have no tooltip labels or values. The hover tooltip would index those
		// lists, so its listeners are detached first.
		removePlotListener(popupListener);
		removeMouseListener(moveListener);
		tooltipListenersDetached = true;

		serie = new Serie<PiePiece>();

		// Create 5 pie pieces labelled 0 to 4 with random values
		for (int i = 0; i < 5; i++) {
			// 0 to 39999.
			Number n = Random.nextInt(40000);
			serie.addData(new PiePiece(n.doubleValue(), String.valueOf(i)));
		}

		plot.getSeries().clear();
		plot.addSerie(serie);
		chart.getPlots().clear();
		chart.addPlot(plot);
		chart.refreshChart();
	}

	/**
	 * Fetch data from data source
	 */
	public void refetchData() {
		// Without a data provider pieModel is null, so only the manual pieces are drawn.
		if (pieModel == null) {
			refreshChart();
			return;
		}
		pieModel.update();
	}

	private static class SwtPieChartCreator implements SwtWidgetCreator {

		@Override
		public SwtWidget createWidget(WidgetKey widgetKey,
				SwtErrorStack errorStack) {
			return new SwtPieChart(widgetKey, errorStack);
		}
	}

	private class PopupListener extends PlotMouseListener {
		private static final String NEGATIVE_VALUE_LABEL_STYLE = "negativeValueLabel";
		private static final String POSITIVE_VALUE_LABEL_STYLE = "positiveValueLabel";
		private static final String VALUE_LABEL_STYLE = "valueLabel";
		private static final String VALUE_PANEL_STYLE = "valuePanel";
		private static final String TITLE_STYLE = "title";
		private static final String TEXT_STYLE_PRIMARY = "swt-Chart-tooltip";
		SwtVerticalPanel panel = new SwtVerticalPanel();

		public PopupListener() {
			this.panel.setStylePrimaryName(TEXT_STYLE_PRIMARY);
			popup = new PopupPanel();
			popup.add(panel);
			tooltipVisible = false;
		}

		/**
		 * Displays a tooltip showing details about the point beneath the mouse.
		 * 
		 * @param event
		 *            a {@link EffectEvent}
		 * @see com.objetdirect.tatami.client.charting.effects.PlotMouseListener#processEvent(com.objetdirect.tatami.client.charting.effects.EffectEvent)
		 */
		@Override
		public void processEvent(com.objetdirect.tatami.client.charting.effects.EffectEvent event) {
			// If the mouse is over the point
			if (event.getType().equals("onmouseover")) {

				panel.clear();
				// Set up the title of the tooltip
				if (null != tooltipTitle && !tooltipTitle.getText().isEmpty()) {
					panel.add(new SwtLabel(null, tooltipTitle.getText(), null));
				}
				SwtLabel title = new SwtLabel(null,
						tooltipLabels.get(event.getIndex()), null);
				title.setStylePrimaryName(TITLE_STYLE);

				panel.add(title); // Add a label with the PiePiece tooltip

				// Calculate the percentage of the pie wedge that has been
				// hovered
				Double temp = (event.getY() / valueSum) * 100;

				// At most two decimals: 25.0 shows as "25" and 33.3333 as "33.33".
				NumberFormat df = NumberFormat.getFormat("#.##");
				NumberFormat nf = NumberFormat.getDecimalFormat();

				Double dataValue = tooltipValues.get(event.getIndex());
				SwtLabel value = new SwtLabel(null, "" + nf.format(dataValue),
						null);
				value.setStylePrimaryName(VALUE_LABEL_STYLE);

				SwtLabel valuePercentage = new SwtLabel(null, "" + df.format(temp)
						+ "%", null);
				// The style follows the sign of the tooltip value, not of the percentage.
				if (dataValue < 0) {
					valuePercentage.setStylePrimaryName(NEGATIVE_VALUE_LABEL_STYLE);
				} else {
					valuePercentage.setStylePrimaryName(POSITIVE_VALUE_LABEL_STYLE);
				}

				SwtHorizontalPanel hPanel = new SwtHorizontalPanel();
				hPanel.addStyleName(VALUE_PANEL_STYLE);
				hPanel.add(value);
				hPanel.add(valuePercentage);
				hPanel.setCellHorizontalAlignment(value,
						SwtHorizontalPanel.ALIGN_LEFT);
				hPanel.setCellHorizontalAlignment(valuePercentage,
						SwtHorizontalPanel.ALIGN_RIGHT);
				panel.add(hPanel);

				popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {

					public void setPosition(int offsetWidth, int offsetHeight) {
						// Place the tooltip slightly beside the cursor
						int cursorOffsetX = CURSOR_OFFSET;
						int cursorOffsetY = CURSOR_OFFSET;
						// Page coordinates: the chart's absolute position plus the cursor offset
						// within it.
						int popupX = getAbsoluteLeft() + mouseX;
						popupX += cursorOffsetX;

						// Flip to the left of the cursor near the right edge
						if ((popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE) > (Window
								.getScrollLeft() + Window.getClientWidth())) {
							// E.g. chart at left 100, cursor at 600, popup 200 wide, client width
							// 800. That gives popupX 705, and 705+200+10 exceeds 800, so popupX
							// becomes 500 and the popup ends at the cursor.
							popupX -= offsetWidth + FLIPPED_OFFSET_X;
						}

						int popupY = getAbsoluteTop() + mouseY;
						popupY += cursorOffsetY;
						// Flip above the cursor near the bottom edge
						if ((popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE) > (Window
								.getScrollTop() + Window.getClientHeight())) {
							popupY -= offsetHeight + FLIPPED_OFFSET_Y;
						}

						// Only the left edge is clamped. A flipped popupY can still be negative.
						if (popupX < 0) {
							popupX = 0;
						}

						popup.setPopupPosition(popupX, popupY);

					}

				});

				// Lets the move listener reposition the popup only while a wedge is hovered.
				tooltipVisible = true;
			} else if (event.getType().equals("onmouseout")) {
				tooltipVisible = false;
				popup.hide();
			}
		}
	}

	private class PopupMoveListener implements MouseListener {
		public void onMouseDown(Widget sender, int x, int y) {
		}

		public void onMouseEnter(Widget sender) {
		}

		public void onMouseLeave(Widget sender) {
		}

		public void onMouseMove(Widget sender, int x, int y) {
			mouseX = x;
			mouseY = y;

			// Positions are tracked even while hidden, so the next mouse-over opens the popup at
			// the current cursor position.
			if (tooltipVisible) {
				popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {

					public void setPosition(int offsetWidth, int offsetHeight) {
						// Keep the tooltip following the cursor
						int offsetX = CURSOR_OFFSET;
						int offsetY = CURSOR_OFFSET;
						int popupX = getAbsoluteLeft() + (mouseX);
						popupX += offsetX;

						// Flip to the left of the cursor near the right edge
						if ((popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE) > (Window
								.getScrollLeft() + Window.getClientWidth())) {
							popupX -= offsetWidth + FLIPPED_OFFSET_X;
						}

						int popupY = getAbsoluteTop() + mouseY;
						popupY += offsetY;
						// Flip above the cursor near the bottom edge
						if ((popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE) > (Window
								.getScrollTop() + Window.getClientHeight())) {
							popupY -= offsetHeight + FLIPPED_OFFSET_Y;
						}

						if (popupX < 0) {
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
