/*
 * Builds a full-width portal navigation bar with three labelled tabs (tasks, reports, inquiry),
 * each followed by a one-pixel divider image, and tracks which tab the user last pressed. The
 * constructor nests the tab panels in a horizontal panel docked west, a stretchable spacer image
 * in the centre and a small positioner panel east, all wrapped in a decorator panel that becomes
 * the widget. resizeMenuBar sizes the decorator to the browser client width and gives the spacer
 * whatever width the two side panels leave. It runs once on a one-millisecond timer after
 * construction, on every window resize while the widget is attached, and after setWidgetMinWidth.
 * Mouse listeners on the tab panels share the selected-item fields to switch pressed, hover and
 * base styles.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtPortalMenuBar extends AbstractSwtWidget implements SwtEventSource {

	/**
	 * Lower bound in pixels for widgetWidth; when the client area is narrower than widgetWidth,
	 * the bar keeps this width and extends past the window.
	 */
	private static final int WIDGET_MIN_WIDTH = 1133;
	private static final int PANEL_HEIGHT = 28;
	private static final int PANEL_OFFSET = 10;
	private static final int EAST_PANEL_SIZE = 2;
	private static final int BAR_WIDTH = 1;
	/**
	 * Divider images are 28 - 3 = 25 px high, so they sit just inside the 28 px tab panels.
	 */
	private static final int BAR_HEIGHT = PANEL_HEIGHT - 3;
	private static final int SPACER_HEIGHT = 1;
	/**
	 * 25 + 1 + 4 = 30 px, the height given to the decorator that wraps the whole dock.
	 */
	private static final int DECORATOR_HEIGHT = BAR_HEIGHT + SPACER_HEIGHT + 4;

	/**
	 * Effective minimum width used by resizeMenuBar; it is never below WIDGET_MIN_WIDTH because
	 * both its initial value and setWidgetMinWidth clamp to it.
	 */
	private int widgetWidth;

	private static final String TASKS = SystemLanguageResources.PortalMenuContent.TASK.getValue() ;
	private static final String REPORTS = SystemLanguageResources.PortalMenuContent.REPORTS.getValue() ;
	private static final String INQUIRY = SystemLanguageResources.PortalMenuContent.INQUIRY.getValue() ;

	private final SwtHorizontalPanel navigationBarPanel = new SwtHorizontalPanel();
	private final SwtHorizontalPanel eastPanel = new SwtHorizontalPanel();
	private final SwtHorizontalPanel tasksPanel = new SwtHorizontalPanel();
	private final SwtHorizontalPanel reportsPanel = new SwtHorizontalPanel();
	private final SwtHorizontalPanel inquiryPanel = new SwtHorizontalPanel();
	private final Image dockPositioner = new Image("images/blank.jpg");
	private final Image eastPanelPositioner = new Image("images/blank.jpg");
	private final Image taskPanelDivisionLine = new Image("images/dividen.jpg");
	private final Image reportsPanelDivisionLine = new Image("images/dividen.jpg");
	private final Image inquiryPanelDivisionLine = new Image("images/dividen.jpg");
	private final DecoratorPanel decorator;
	private final DockPanel dock;

	private final SwtLabel tasksLabel = new SwtLabel(null, TASKS, null);
	private final SwtLabel reportsLabel = new SwtLabel(null, REPORTS, null);
	private final SwtLabel inquiryLabel = new SwtLabel(null, INQUIRY, null);


	// The menu item currently selected by a user's mouse click.
	private Widget selectedMenuItem = null;
	/**
	 * Label inside the selected panel, kept so its pressed style can be reset when another tab is
	 * pressed.
	 */
	private Widget selectedMenuItemLabel = null ;

	private static final Collection<Property> WIDGET_PROPERTIES;

	static
	{
		// Copies the base widget's default properties without adding any, so this widget exposes
		// exactly the inherited property set, read-only.
		final Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}
	private Map<String, SwtEvent> events;
	private WindowResizeListener windowResizeListener;

	public SwtPortalMenuBar(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);

		dock = new DockPanel();
		decorator = new DecoratorPanel();
		
		widgetWidth = WIDGET_MIN_WIDTH;

		tasksLabel.setStyleName("PortalLabel");
		reportsLabel.setStyleName("PortalLabel");
		inquiryLabel.setStyleName("PortalLabel");

		tasksPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		tasksPanel.setHeight(PANEL_HEIGHT + "px");
		tasksPanel.add(tasksLabel);

		reportsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		reportsPanel.setHeight(PANEL_HEIGHT + "px");
		reportsPanel.add(reportsLabel);

		inquiryPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		inquiryPanel.setHeight(PANEL_HEIGHT + "px");
		inquiryPanel.add(inquiryLabel);

		navigationBarPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		navigationBarPanel.setStyleName("PortalLabel");

		navigationBarPanel.add(tasksPanel);
		navigationBarPanel.add(taskPanelDivisionLine);
		navigationBarPanel.add(reportsPanel);
		navigationBarPanel.add(reportsPanelDivisionLine);
		navigationBarPanel.add(inquiryPanel);
		navigationBarPanel.add(inquiryPanelDivisionLine);

		eastPanelPositioner.setStyleName("swt-PortalBanner-ImageNothing");
		eastPanelPositioner.setPixelSize(EAST_PANEL_SIZE, EAST_PANEL_SIZE);

		eastPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		eastPanel.add(eastPanelPositioner);

		taskPanelDivisionLine.setPixelSize(BAR_WIDTH, BAR_HEIGHT);
		reportsPanelDivisionLine.setPixelSize(BAR_WIDTH, BAR_HEIGHT);
		inquiryPanelDivisionLine.setPixelSize(BAR_WIDTH, BAR_HEIGHT);

		dockPositioner.setStyleName("swt-PortalBanner-ImageNothing");
		dockPositioner.setHeight(SPACER_HEIGHT + "px");

		dock.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		dock.add(navigationBarPanel, DockPanel.WEST);
		dock.add(dockPositioner, DockPanel.CENTER);
		dock.add(eastPanel, DockPanel.EAST);

		/* Add dock to decorator panel */
		decorator.setStyleName("PortalImage");
		decorator.add(dock);
		decorator.setHeight(DECORATOR_HEIGHT + "px");

		addMouseListeners(tasksPanel, tasksLabel);
		addMouseListeners(reportsPanel, reportsLabel);
		addMouseListeners(inquiryPanel, inquiryLabel);

		initEventForwarders();

		initWindowListener();

		initEvents();
		initWidget(decorator);
		setupPropertyDefaultValues();

		// Deferred so the offset widths read by resizeMenuBar come from panels the page has
		// already laid out, not from the freshly built, unattached ones.
		Timer setInitialWidgetWidth = new Timer() {
			@Override
			public void run() {
				resizeMenuBar();
			}
		};

		setInitialWidgetWidth.schedule(1);

	}

	private void initWindowListener()
	{
		// Every window resize recomputes the decorator and spacer widths while the widget is attached.
		windowResizeListener = new WindowResizeListener()
		{
			public void onWindowResized(final int width, final int height)
			{
				resizeMenuBar();
			}
		};
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		// Registered only while attached, paired with the removal in onUnload, so a detached bar
		// is not resized and the window does not keep a listener for it.
		Window.addWindowResizeListener(windowResizeListener);
	}

	@Override
	protected void onUnload()
	{
		// Removed before the superclass unload so no resize callback reaches the bar while it is
		// being torn down.
		Window.removeWindowResizeListener(windowResizeListener);
		super.onUnload();
	}

	/**
	 * Parses the width as a decimal integer, so a non-numeric string fails with
	 * NumberFormatException before any state changes; a value such as "800" is raised to 1133.
	 */
	public void setWidgetMinWidth(final String newWidgetWidth)
	{
		final int requestedWidth = Integer.parseInt(newWidgetWidth);
		if (requestedWidth < WIDGET_MIN_WIDTH) widgetWidth = WIDGET_MIN_WIDTH;
		else widgetWidth = requestedWidth;

		resizeMenuBar();
	}

	/**
	 * The decorator always spans the client width, while the spacer absorbs the difference between
	 * the available width and the measured widths of the west and east panels.
	 */
	public void resizeMenuBar()
	{
		// Measured on every call because the tab labels' rendered widths depend on their text and
		// styles.
		final int panelsOffsetWidth = navigationBarPanel.getOffsetWidth() + eastPanel.getOffsetWidth();
		final int width = Window.getClientWidth();

		decorator.setWidth(width + "px");

		// Example with side panels 300 px wide: a 1400 px window with widgetWidth 1133 gives a
		// spacer of 1400 - 300 - 10 = 1090 px, while a 1000 px window gives 1133 - 300 = 833 px,
		// so the dock content stays 1133 px wide even though the decorator is only 1000 px.
		if (Window.getClientWidth() < widgetWidth)
		{
			dockPositioner.setWidth(widgetWidth - panelsOffsetWidth + "px");
		}
		else
		{
			dockPositioner.setWidth(width - panelsOffsetWidth - PANEL_OFFSET + "px");
		}
	}

	/**
	 * The listener is attached to the panel, so sender is the panel and the same panel/label pair
	 * is captured for each of the three tabs.
	 */
	private void addMouseListeners(final SwtHorizontalPanel panel, final SwtLabel label)
	{
		panel.addMouseListener(
				new MouseListener()
				{
					public void onMouseDown(final Widget sender, final int x, final int y)
					{
						// Only one tab carries the pressed styles at a time; the previously
						// pressed panel and label are reset before the new ones are marked.
						if (null != selectedMenuItem)
						{
							// The old panel is returned to the base style, like its label.
							selectedMenuItem.setStyleName("PortalLabel");
							selectedMenuItemLabel.setStyleName("PortalLabel");
						}

						panel.setStyleName("PortalLabelMouseDown");
						label.setStyleName("PortalTextMouseDown");

						// Stored so the enter and leave handlers can recognise the pressed panel
						// and leave its styles alone.
						selectedMenuItem = sender;
						selectedMenuItemLabel = label;

					}

					public void onMouseEnter(final Widget sender)
					{
						// Hovering any tab except the pressed one shows the hover style; the
						// pressed tab keeps its mouse-down style.
						if (null == selectedMenuItem || !selectedMenuItem.equals(sender)) {
							sender.setStyleName("PortalLabelMouseOn");
						}
					}
					public void onMouseLeave(final Widget sender)
					{
						if (null == selectedMenuItem || !selectedMenuItem.equals(sender)) {
							// Resets both label and panel because a tab that lost its pressed
							// state may still carry the pressed text style on its label.
							label.setStyleName("PortalLabel");
							sender.setStyleName("PortalLabel");
						}
					}
					public void onMouseMove(final Widget sender, final int x, final int y) { }
					public void onMouseUp(final Widget sender, final int x, final int y){ }
				}
			);
	}

	private void initEvents() {
		/* No events for this widget */

		events = new HashMap<String, SwtEvent>();
	}

	private void initEventForwarders() {

	}

	@Override
	protected Widget getWidget()
	{
		return (decorator);
	}

	@Override
	public void setPropertyValue(final Property property, Object newValue)
	{
		// Only properties handled by the shared default logic take effect; this widget adds no
		// property handling of its own.
		if (setDefaultPropertyValue(property, newValue))
		{
			return;
		}

	}

	public static String getDesignerTypeName()
	{
		return (DesignerLanguageResources.DesignerContent.PORTALMENUBAR.getTypeName());

	}

	public static String getDesignerTooltip()
	{
		return (DesignerLanguageResources.DesignerContent.PORTALMENUBAR.getTooltip());
	}

	public static ImageBundleMgr.BundledImage getDesignerImage()
	{
		return (ImageBundleMgr.BundledImage.SWTPORTALMENUBAR);
	}

	public static WidgetCategory getDesignerCategory()
	{
		return (WidgetCategory.PORTAL);
	}

	public static SwtWidgetCreator getWidgetCreator()
	{
		return (new SwtPortalMenuBarCreator());
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	@Override
	protected void setupPropertyDefaultValues()
	{
		super.setupPropertyDefaultValues();
		// Gives the widget its own default style name on top of the inherited defaults.
		setPropertyDefaultValue(StyleProperty.getInstance(),"swt-PortalMenuBar");
	}

	@Override
	public SwtEvent getEvent(final String eventName) {
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents() {
		return events;
	}

	/**
	 * Clicks are delivered from the label, not the surrounding panel, so a click on panel padding
	 * outside the text does not reach this listener.
	 */
	public void addTaskListener(final ClickListener clickListener)
	{
		tasksLabel.addClickListener(clickListener);
	}

	public void addInquiryListener(final ClickListener clickListener)
	{
		inquiryLabel.addClickListener(clickListener);
	}

	public void addReportsListener(final ClickListener clickListener)
	{
		reportsLabel.addClickListener(clickListener);
	}

	public SwtHorizontalPanel getTaskTab() {
		return tasksPanel;
	}

	public SwtHorizontalPanel getReportsTab() {
		return reportsPanel;
	}

	public SwtHorizontalPanel getInquiryTab() {
		return inquiryPanel;
	}

	@Override
	protected void setDebugID() {
		super.setDebugID();

		final WidgetKey widgetKey = getWidgetKey();

		// Debug IDs are all derived from the widget ID so each child element can be located
		// individually in the page.
		navigationBarPanel.ensureDebugId(widgetKey.getWidgetID() + "-horizontal");
		tasksPanel.ensureDebugId(widgetKey.getWidgetID() + "-horizontal_tasks");
		reportsPanel.ensureDebugId(widgetKey.getWidgetID() + "-horizontal_reports");
		inquiryPanel.ensureDebugId(widgetKey.getWidgetID() + "-horizontal_find");
		taskPanelDivisionLine.ensureDebugId(widgetKey.getWidgetID() + "-bar1");
		reportsPanelDivisionLine.ensureDebugId(widgetKey.getWidgetID() + "-bar2");
		inquiryPanelDivisionLine.ensureDebugId(widgetKey.getWidgetID() + "-bar4");
		tasksLabel.ensureDebugId(widgetKey.getWidgetID() + "-label_tasks");
		reportsLabel.ensureDebugId(widgetKey.getWidgetID() + "-label_reports");
		inquiryLabel.ensureDebugId(widgetKey.getWidgetID() + "-label_find");
	}

	static private class SwtPortalMenuBarCreator implements SwtWidgetCreator
	{
		@Override
		public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack)
		{
			return (new SwtPortalMenuBar(widgetKey, errorStack));
		}
	}

	/**
	 * Holds the panel the user last pressed, or null before any press.
	 */
	public Widget getSelectedMenuItem() {
		return selectedMenuItem;
	}

	public Widget getSelectedMenuItemLabel() {
		return selectedMenuItemLabel;
	}

	/**
	 * Replaces the tracked panel without restyling anything; the next mouse-down resets the stored
	 * panel and label to the base style, so both are expected to be set together.
	 */
	public void setSelectedMenuItem(Widget selectedMenuItem) {
		this.selectedMenuItem = selectedMenuItem;
	}

	public void setSelectedMenuItemLabel(Widget selectedMenuItemLabel) {
		this.selectedMenuItemLabel = selectedMenuItemLabel;
	}
}
