package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.DragController;
import com.google.gwt.animation.client.Animation;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.portal.communication.Portlet;
import com.zenvonor.swt.client.portal.communication.PortletCommunicationIDGenerator;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtPortletCloseBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtPortletCloseClickEvent;
import com.zenvonor.swt.client.widget.event.SwtPortletDownArrowBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtPortletDownArrowClickEvent;
import com.zenvonor.swt.client.widget.event.SwtPortletHelpBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtPortletHelpClickEvent;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.PortletIDProperty;
import com.zenvonor.swt.client.widget.property.ShowConfigureMenuProperty;
import com.zenvonor.swt.client.widget.property.ShowRefreshMenuProperty;
import com.zenvonor.swt.client.widget.property.ShowReportMenuProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TitleBarVisibleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Makes a portlet.
 * <p>
 * You can listen to down arrow click events, close events and help events via
 * the add and remove methods described below.
 * <p>
 * <b>NOTE:</b> The menu items of this widget publish their actions on the
 * "PORTLET" topic (the configure action also on the "PORTAL" topic) together
 * with the {@link #getPortletCommunicationID()} result.
 * <p>
 * <b>Note:</b> All subclasses must have {@link #getDefaultProperties()} that
 * properly returns the default properties that a Swt widget provides
 * <p>
 * <b>Note:</b> The {@link PortletIDProperty} is the property in the property
 * sheet which holds the portlet ID.
 * 
 */
public abstract class AbstractSwtPortletWidget extends AbstractSwtWidget implements Portlet, Resizeable,
	SourcesPortletWindowEvents, SwtEventSource, ContainsDeclarativeLayout, HasMouseDownHandlers
{

    /**
     * The portlet window being hosted by the widget.
     */
    private final SwtPortletWindow swtPortletWindow;

    private Caption captionProperty;

    private Map<String, SwtEvent> events;

    /**
     * The registered listeners for the close events
     */
    private final List<PortletCloseListener> closeListeners;

    private InstanceLoader instanceLoader;

    /**
     * The width of the portlet window.
     */
    private int portletWindowWidth;

    /**
     * The height of the portlet window.
     */
    private int portletWindowHeight;

    private DragController dragController;

    private boolean isDraggable;

    /**
     * <code>true</code> if the widget was disabled for dragging and thus should
     * be re-enabled, and <code>false</code> otherwise.
     */
    private boolean needRestoreDraggable = false;

    /**
     * This object holds the thumbnail animation logic.
     */
    private final ShowsLandingPageAnimation thumbnailAnimation;

    /**
     * The widget ID suffix of the configure menu item.
     */
    private static final String CONFIGURE_MENUKEY = "configure";

    /**
     * The widget ID suffix of the refresh menu item.
     */
    private static final String REFRESH_MENUKEY = "refresh";

    /**
     * The widget ID suffix of the open report menu item.
     */
    private static final String OPENREPORT_MENUKEY = "openreport";

    private static final String PRINT_MENUKEY = "print";
    private static final String EDITTITLE_MENUKEY = "edittitle";

    /**
     * Attribute name and value for transparent content element.
     * 
     */
    private static final String CONTENT_ELEMENT_ATTRIBUTE_TRANSPARANCY_KEY = "allowTransparency";
    private static final String CONTENT_ELEMENT_ATTRIBUTE_TRANSPARANCY_VALUE = "true";

    /**
     * Attribute name and value for no scrolling content element.
     * 
     */
    private static final String CONTENT_ELEMENT_ATTRIBUTE_SCROLLING_KEY = "scrolling";
    private static final String CONTENT_ELEMENT_ATTRIBUTE_SCROLLING_VALUE = "no";

    /**
     * Style name and value for hidden overflow content element.
     * 
     */
    private static final String CONTENT_ELEMENT_STYLE_OVERFLOW_KEY = "overflow";
    private static final String CONTENT_ELEMENT_STYLE_OVERFLOW_VALUE = "hidden";

    /**
     * The decorator panel that has the portlet window as its child.
     */
    private final DecoratorPanel portletWindowDecorator;

    private static final Collection<Property> DEFAULT_PROPERTIES;

    static
    {
	// Starts from the superclass defaults. The set drops duplicates, and the result is wrapped as
	// unmodifiable, so callers cannot alter it.
	Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());

	properties.add(CaptionProperty.getInstance());
	properties.add(HeightProperty.getInstance());
	properties.add(PortletIDProperty.getInstance());
	properties.add(ShowConfigureMenuProperty.getInstance());
	properties.add(ShowReportMenuProperty.getInstance());
	properties.add(ShowRefreshMenuProperty.getInstance());
	properties.add(TitleBarVisibleProperty.getInstance());
	properties.add(WidthProperty.getInstance());

	DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Each portlet has a unique id used for the inter portlet communication.
     */
    private final String portletCommunicationID;

    /**
     * The portletID used for identifying the portlet with each portlet instance
     */
    private String portletID;

    private boolean isPortletIDSet;

    /**
     * The variable tracks user mouse down
     */
    private boolean isMouseDown;

	/**
	 * If portletwindowmenu is already set, prevent is from being run again.
	 **/
	private boolean menuHasBeenSet = false;

    /**
     * MenuProperty determining if the configure menu item should be seen.
     */
    private boolean showConfigureMenu = true;

    /**
     * MenuProperty determining if the report menu item should be seen.
     */
    private boolean showReportMenu = true;

    /**
     * MenuProperty determining if the refresh menu item should be seen.
     */
    private boolean showRefreshMenu = true;
    
    /**
     * Menu items that appear in the drop down menu of the portlet.  This is used for setting the menu properties.
     */
    private static enum PortletMenu {
    	CONFIGURE_MENU_ITEM, REFRESH_MENU_ITEM, OPEN_REPORT_MENU_ITEM, PRINT_MENU_ITEM, EDIT_TITLE_MENU_ITEM
    }
    
    /**
     * Map menu items to their keys.
     */
    private Map<PortletMenu, SwtMenuItem> menuMap = null;

    /**
     * Default constructor. Passes a <code>null</code> {@link WidgetKey} and a
     * <code>null</code> {@link SwtErrorStack}.
     */
    public AbstractSwtPortletWidget()
    {
	this(null, null);
    }

    /**
     * Passes the constructor arguments to the
     * {@link AbstractSwtWidget#AbstractSwtWidget(WidgetKey, SwtErrorStack)}
     * constructor and initializes and composes the {@link SwtPortletWindow} to
     * be the only component in the widget.
     * 
     * @param widgetKey
     *            The parent {@link Form}'s ID and this object's ID as a
     *            {@link WidgetKey} object. May be <code>null</code>.
     * @param errorStack
     *            The {@link SwtErrorStack} that stores any errors from inside
     *            any adjacent threads.
     */
    public AbstractSwtPortletWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
		super(widgetKey, errorStack);

		closeListeners = new ArrayList<PortletCloseListener>();

		portletWindowWidth = 0;
		portletWindowHeight = 0;

		needRestoreDraggable = false;
		isDraggable = false;

		// Each instance gets its own communication ID. It tags every menu action this portlet
		// publishes and filters incoming notifications.
		portletCommunicationID = PortletCommunicationIDGenerator.getInstanceID();

		isPortletIDSet = false;
		menuHasBeenSet = false;

		isMouseDown = false;

		menuMap = new HashMap<AbstractSwtPortletWidget.PortletMenu, SwtMenuItem>();
		swtPortletWindow = new SwtPortletWindow();

		portletWindowDecorator = new DecoratorPanel();
		portletWindowDecorator.setStyleName("ThickWindowDecorator");
		portletWindowDecorator.setWidget(swtPortletWindow);

		thumbnailAnimation = new ShowsLandingPageAnimation(portletWindowDecorator);

		// The decorator is the composite's root, so the animation's highlight class and the
		// "ThickWindowDecorator" style wrap the whole window.
		initWidget(portletWindowDecorator);
		
		initEvents();

		// The close button always goes through closePortlet, so close listeners registered with
		// addPortletCloseListener are consulted on every click.
		addCloseClickListener(new CloseClickListener(AbstractSwtPortletWidget.this));
    }
    
    /**
     * Runs the thumbnail animation.
     * 
     * @param time
     *            The duration of the animation in milliseconds.
     */
    public void runAnimation(int time)
    {
    	thumbnailAnimation.run(time);
    }
    
    /**
     * Fires the {@link PortletCloseListener#onPortletClosing(Portlet)} event
     * for the close button. If no listener returns a warning message, it fires
     * {@link PortletCloseListener#onPortletClosed(Portlet)} and then removes
     * the portlet widget from its parent; otherwise it asks the user to
     * confirm the close.
     */
    protected void closePortlet()
    {
		String msg = fireClosingImpl();
		
		// A non-null message makes the close wait for user confirmation. CloseWindowHandler
		// finishes the close only on OK.
		if(null != msg)
		{
		    SwtMessageDialog.showMessageDialog( //
			    msg, //
			    SwtMessageDialog.ResponseButtonSetType.OK_CANCEL, //
			    SwtMessageDialog.MessageType.CONFIRM, //
			    "", //
			    new MessageDialogListener[] { new CloseWindowHandler(AbstractSwtPortletWidget.this) } );
		}
		else
		{
		    fireClosedImpl();
		    destroy();
		    removeFromParent();
		}
    }
    
    /**
     * Initializes the events this component will listen for.
     */
	private void initEvents()
	{
		SwtPortletDownArrowClickEvent downArrowClickEvent = new SwtPortletDownArrowClickEvent(this);
		SwtPortletDownArrowBeforeClickEvent downArrowBeforeClickEvent = new SwtPortletDownArrowBeforeClickEvent(this);
		SwtPortletCloseClickEvent closeClickEvent = new SwtPortletCloseClickEvent(this);
		SwtPortletCloseBeforeClickEvent closeBeforeClickEvent = new SwtPortletCloseBeforeClickEvent(this);
		SwtPortletHelpClickEvent helpClickEvent = new SwtPortletHelpClickEvent(this);
		SwtPortletHelpBeforeClickEvent helpBeforeClickEvent = new SwtPortletHelpBeforeClickEvent(this);

		// Register event handlers
		events = new HashMap<String, SwtEvent>();
		// Events are keyed by their editor's tag name. Two events sharing a tag would leave only
		// the one put last.
		events.put(downArrowClickEvent.getEditor().getTagName(), downArrowClickEvent);
		events.put(downArrowBeforeClickEvent.getEditor().getTagName(), downArrowBeforeClickEvent);
		events.put(closeClickEvent.getEditor().getTagName(), closeClickEvent);
		events.put(closeBeforeClickEvent.getEditor().getTagName(), closeBeforeClickEvent);
		events.put(helpClickEvent.getEditor().getTagName(), helpClickEvent);
		events.put(helpBeforeClickEvent.getEditor().getTagName(), helpBeforeClickEvent);
	}

    /**
     * Sets the content of this component to the given widget. This method
     * should always be called in the constructor of a subclass.
     * 
     * @param widget
     *            The widget to place as the content of the portlet window.
     */
    protected void setContent(Widget widget)
    {
	swtPortletWindow.setWindowContent(widget);
    }

    /**
     * Removes the content from this component.
     */
    protected void clearContent()
    {
	swtPortletWindow.clearWindowContent();
    }

    /**
     * Sets the set size of the content widget set by
     * {@link #setContent(Widget)}.
     * 
     * @param width
     *            The width of the widget to be set. String must end in
     *            <em>px</em>, ie "500px".
     * @param height
     *            The height of the widget to be set. String must end in
     *            <em>px</em>, ie "500px".
     */
    protected void setContentSize(String width, String height)
    {
	swtPortletWindow.setContentSize(width, height);
    }

    /**
     * Gets the underlying widget. This is essential to the identification of
     * this widget as a Swt widget.
     * 
     * @return the custom widget this object hosts.
     */
    @Override
    protected Widget getWidget()
    {
	return swtPortletWindow;
    }

    public Caption getCaption()
    {
	return captionProperty;
    }

    public boolean getTitleBarVisible()
    {
	return swtPortletWindow.getTitleBarVisible();
    }

    /**
     * Sets the mouse down variable to false when the portlet gets loaded again
     * and aligns the cells of a parent {@link Grid} to the top.
     */
    @Override
    public void onLoad()
    {
		// Clears a press whose mouse-up never arrived before detaching. Otherwise the cursor
		// listeners would stay in the "move" state after reloading.
		isMouseDown = false;
		//set the vertical alignment of the parent grid cells
		if(this.getParent() instanceof Grid)
		{
			Grid parentGrid = (Grid)this.getParent();
			int rows = parentGrid.getRowCount();
			int cols = parentGrid.getColumnCount();
			for(int row = 0; row < rows; row++)
				for(int col = 0; col < cols; col++)
				{
					// Every cell of the parent grid is top-aligned, not only the cell holding this
					// portlet.
					parentGrid.getCellFormatter().setVerticalAlignment(row, col, VerticalPanel.ALIGN_TOP);
				}
		}
    }

    protected InstanceLoader getInstanceLoader()
    {
	return instanceLoader;
    }

    @Override
    public void setInstanceLoader(InstanceLoader instanceLoader)
    {
	this.instanceLoader = instanceLoader;
    }
    
    /**
     * Sets up the default values for this portlet.
     */	
	@Override
	protected void setupPropertyDefaultValues()
	{
		super.setupPropertyDefaultValues();
		
		setPropertyDefaultValue(CaptionProperty.getInstance(), swtPortletWindow.getDefaultCaption());
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-PortletWindow");
		setPropertyDefaultValue(TitleBarVisibleProperty.getInstance(), swtPortletWindow.getTitleBarVisible());
		setPropertyDefaultValue(ShowConfigureMenuProperty.getInstance(), true);
		setPropertyDefaultValue(ShowRefreshMenuProperty.getInstance(), true);
		setPropertyDefaultValue(ShowReportMenuProperty.getInstance(), true);
	}
    
    /**
     * Setup the default height and width of a Portlet
     */
    @Override
    public void setupDefaultSizeProperties()
    {
		AbstractSwtWidget.setupDefaultHeightProperty(this);
		AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    protected static Collection<Property> getDefaultProperties()
	{
		return DEFAULT_PROPERTIES;
	}

    @Override
    protected boolean setDefaultPropertyValue(Property property, Object newValue)
    {
		// The superclass gets the first chance at every property. When it handles one, only
		// EnabledProperty also changes the title bar, and no case below runs.
		if(super.setDefaultPropertyValue(property, newValue))
		{
		    if(property instanceof EnabledProperty)
		    {
				if((Boolean) newValue)
				{
				    swtPortletWindow.enableContents();
				}
				else
				{
				    swtPortletWindow.disableContents();
				}
		    }

		    return true;
		}
	
		if(property.equals(CaptionProperty.getInstance()))
		{
		    Caption caption = (Caption) newValue;
		    captionProperty = caption;
		    swtPortletWindow.setCaption(caption);
		    return true;
		}
		else if(property.equals(HeightProperty.getInstance()))
		{
		    Integer proposedNewHeight = (Integer) newValue;
		    // Zero and negative heights are stored as 0, so -5 becomes "0px". newValue must be a
		    // non-null Integer because it is unboxed.
		    portletWindowHeight = (proposedNewHeight.intValue() > 0) ? proposedNewHeight.intValue() : 0;
		    swtPortletWindow.setHeight(portletWindowHeight + "px");
		    
		    return true;
		}
		else if(property.equals(WidthProperty.getInstance()))
		{
		    Integer proposedNewWidth = (Integer) newValue;
		    // Zero and negative widths are stored as 0, so -5 becomes "0px". newValue must be a
		    // non-null Integer because it is unboxed.
		    portletWindowWidth = (proposedNewWidth.intValue() > 0) ? proposedNewWidth.intValue() : 0;
		    swtPortletWindow.setWidth(portletWindowWidth + "px");
			
		    return true;
		}
		else if(property.equals(TitleBarVisibleProperty.getInstance()))
		{
		    swtPortletWindow.setTitleBarVisible((Boolean) newValue);
		    return true;
		}
		else if(property.equals(PortletIDProperty.getInstance()))
		{
		    portletID = (String) newValue;
		    isPortletIDSet = true;
		    return true;
		}
		else if(property.equals(ShowConfigureMenuProperty.getInstance()))
		{
			showConfigureMenu = (Boolean) newValue;
			if(!showConfigureMenu)
				removeMenuAndReload(PortletMenu.CONFIGURE_MENU_ITEM);
		}
		else if(property.equals(ShowReportMenuProperty.getInstance()))
		{
			showReportMenu = (Boolean) newValue;
			if(!showReportMenu)
				removeMenuAndReload(PortletMenu.OPEN_REPORT_MENU_ITEM);
		}
		else if(property.equals(ShowRefreshMenuProperty.getInstance()))
		{
			showRefreshMenu = (Boolean) newValue;
			if(!showRefreshMenu)
				removeMenuAndReload(PortletMenu.REFRESH_MENU_ITEM);
		}
		
		return false;
    }

    /**
     * Registers the given listener for all close events, be it {@link PortletCloseListener#onPortletClosing(Portlet)} or {@link PortletCloseListener#onPortletClosed(Portlet)}
     * 
     * @param listener
     *            The {@link PortletCloseListener} to call when the close button
     *            is clicked and either allow or deny the closing of the
     *            portlet.
     */
    @Override
    public void addPortletCloseListener(PortletCloseListener listener)
    {
	closeListeners.add(listener);
    }

    /**
     * Removes the given listener from this component.
     * 
     * @param listener
     *            The {@link PortletCloseListener} to remove.
     */
    @Override
    public void removePortletCloseListener(PortletCloseListener listener)
    {
	closeListeners.remove(listener);
    }

    /**
     * Registers the given listener with the down arrow.
     * 
     * @param listener
     *            the {@link ClickListener} to fire when the down arrow image is
     *            clicked.
     */
    @Override
    public void addDownArrowClickListener(ClickListener listener)
    {
	swtPortletWindow.addDownArrowClickListener(listener);
    }

    /**
     * Registers the given listener with the down arrow.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to fire when the down arrow
     *            image is clicked.
     */
    @Override
    public void addDownArrowBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.addDownArrowBeforeClickListener(listener);
    }

    /**
     * Registers the given listener with the help button.
     * 
     * @param listener
     *            the {@link ClickListener} to fire when the help button image
     *            is clicked.
     */
    @Override
    public void addHelpClickListener(ClickListener listener)
    {
	swtPortletWindow.addHelpClickListener(listener);
    }

    /**
     * Registers the given listener with the help button.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to fire when the help button
     *            image is clicked.
     */
    @Override
    public void addHelpBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.addHelpBeforeClickListener(listener);
    }

    /**
     * Registers the given listener with the close button.
     * 
     * @param listener
     *            the {@link ClickListener} to fire when the close button image
     *            is clicked.
     */
    @Override
    public void addCloseClickListener(ClickListener listener)
    {
	swtPortletWindow.addCloseClickListener(listener);
    }

    /**
     * Registers the given listener with the close button.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to fire when the close button
     *            image is clicked.
     */
    @Override
    public void addCloseBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.addCloseBeforeClickListener(listener);
    }

    /**
     * Removes the given listener from the down arrow.
     * 
     * @param listener
     *            the {@link ClickListener} to remove from the down arrow button
     *            image listener collection.
     */
    @Override
    public void removeDownArrowClickListener(ClickListener listener)
    {
	swtPortletWindow.removeDownArrowClickListener(listener);
    }

    /**
     * Removes the given listener from the down arrow.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to remove from the down arrow
     *            button image listener collection.
     */
    @Override
    public void removeDownArrowBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.removeDownArrowBeforeClickListener(listener);
    }

    /**
     * Removes the given listener from the help button.
     * 
     * @param listener
     *            the {@link ClickListener} to remove from the help button image
     *            listener collection.
     */
    @Override
    public void removeHelpClickListener(ClickListener listener)
    {
	swtPortletWindow.removeHelpClickListener(listener);
    }

    /**
     * Removes the given listener from the help button.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to remove from the help button
     *            image listener collection.
     */
    @Override
    public void removeHelpBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.removeHelpBeforeClickListener(listener);
    }

    /**
     * Removes the given listener from the close button.
     * 
     * @param listener
     *            the {@link ClickListener} to remove from the close button
     *            image listener collection.
     */
    @Override
    public void removeCloseClickListener(ClickListener listener)
    {
	swtPortletWindow.removeCloseClickListener(listener);
    }

    /**
     * Removes the given listener from the close button.
     * 
     * @param listener
     *            the {@link BeforeClickListener} to remove from the close button
     *            image listener collection.
     */
    @Override
    public void removeCloseBeforeClickListener(BeforeClickListener listener)
    {
	swtPortletWindow.removeCloseBeforeClickListener(listener);
    }

    public void setCaption(String text, boolean isHTML)
    {
	setCaption(new Caption(text, isHTML));
    }

    public void setCaption(Caption caption)
    {
	setClientProperty(CaptionProperty.getInstance(), caption);
    }

    public void setTitleBarVisible(boolean visible)
    {
	setClientProperty(TitleBarVisibleProperty.getInstance(), visible);
    }

    @Override
    public void setHeight(int height)
    {
	setClientProperty(HeightProperty.getInstance(), height);
    }
    
    @Override
    public void setWidth(int width)
    {
	setClientProperty(WidthProperty.getInstance(), width);
    }
    /**
     * Sets the client portletID for the portlet instance.
     * 
     * @param portletID
     *            the portletID to set for this portlet.
     */
    public void setPortletID(String portletID)
    {
	setClientProperty(PortletIDProperty.getInstance(), portletID);
    }
    
    /**
     * Returns the {@link SwtEvent} with the given name or null if it is not available.
     */
    @Override
    public SwtEvent getEvent(String eventName)
    {
    	return events.get(eventName);
    }
    
    /**
     * Gets a {@link Map} of names to events for this widget.
     *
     * @return All of the events for this widget.
     */
	@Override
	public Map<String, SwtEvent> getEvents()
	{
		return events;
	}

    @Override
    public void init()
    {
    }

    @Override
    public void destroy()
    {
    }

    private String fireClosingImpl()
    {
		String ret = null;
	
		if(null != closeListeners)
		{
		    for(PortletCloseListener listener : closeListeners)
		    {
				String msg = listener.onPortletClosing(AbstractSwtPortletWidget.this);
		
				/* Only keep the first warning. */
				if(ret == null)
				{
				    ret = msg;
				}
		    }
		}

		return ret;
    }

    private void fireClosedImpl()
    {
		if(null != closeListeners)
		{
		    for(PortletCloseListener listener : closeListeners)
		    {
				listener.onPortletClosed(AbstractSwtPortletWidget.this);
		    }
		}
	}

    private static class CloseClickListener implements ClickListener
    {
		private AbstractSwtPortletWidget widget;
	
	
		public CloseClickListener(AbstractSwtPortletWidget widget)
		{
		    this.widget = widget;
		}
	
		@Override
		public void onClick(Widget sender)
		{
		    widget.closePortlet();
		}
    }
    
    private class CloseWindowHandler implements MessageDialogListener
    {
		private AbstractSwtPortletWidget widget;
	
	
		public CloseWindowHandler(AbstractSwtPortletWidget widget)
		{
		    this.widget = widget;
		}
	
		@Override
		public void onRespond(MessageDialogEvent evt)
		{
		    // Any response other than OK, including closing the dialog, leaves the portlet in
		    // place, and no closed event is fired.
		    if(SwtMessageDialog.ResponseButtonType.OK != evt.getResponse())
		    {
		    	/* Close is cancelled. */
				return;
		    }

		    fireClosedImpl();

		    widget.removeFromParent();
		}
    }

    /**
     * Gets if the portlet window minimized state.
     * 
     * @return <code>true</code> if the portlet is minimized, and
     *         <code>false</code> otherwise.
     */
    protected boolean isMinimize()
    {
	return swtPortletWindow.minimized;
    }

    /**
     * Minimizes the portlet window.
     */
    protected void minimize()
    {
	swtPortletWindow.minimize();
    }

    /**
     * Maximizes the portlet window.
     */
    protected void maximize()
    {
        swtPortletWindow.maximize();
        
        // setStyleName replaces every class on the root panel's element with "style".
        RootPanel.get().setStyleName("style");
    }

    /**
     * The swt portlet frame.
     */
    private class SwtPortletWindow extends Composite
    {
		/**
		 * The root panel.
		 */
		private AbsolutePanel rootPanel;
	
		/**
		 * The parent panel with the title bar.
		 */
		private AbsolutePanel parentPanel;
	
		/**
		 * The title bar where one can put custom items on it.
		 */
		private TitleBar titleBar;
	
		/**
		 * The content widget specified by the user.
		 */
		private Widget contentWidget;

		/**
		 * Determines whether the title of this {@link SwtPortletWindow} is
		 * visible.
		 */
		private boolean titleBarVisible;

		/**
		 * Minimize state of the portlet window.
		 */
		private boolean minimized;

		/**
		 * This value holds the height of the widget when it's not minimized.
		 * This way we will be able to resize the widget when the user clicks on
		 * the maximize button.
		 */
		private int currentNonMinimizedHeight;

		/**
		 * Constructor.
		 */
		public SwtPortletWindow()
		{
		    init();
		    compose();
		    initWidget(rootPanel);
		    // setDefaults reads getOffsetHeight, so it has to run after initWidget has set the
		    // root panel as this composite's widget.
		    setStyle();
		    setDefaults();
		    customizeWidgets();
		}
	
		/**
		 * Init all components of this {@link SwtPortletWindow}.
		 */
		private void init()
		{
		    rootPanel = new AbsolutePanel();
		    parentPanel = new AbsolutePanel();

		    titleBar = new TitleBar(getWidgetHelper().getWidgetKey());
		}
    	/**
    	 * Set defaults for this {@link SwtPortletWindow}.
    	 */
    	private void setDefaults()
    	{
    	    titleBarVisible = true;
    	    minimized = false;
    	    // This runs during construction, before the window is attached, so the recorded height
    	    // is the unattached offset height. minimize and toggleMinMax overwrite it before it is
    	    // used.
    	    currentNonMinimizedHeight = getOffsetHeight();
    	}
	
		/**
		 * Registers the min/max listener on the title bar.
		 */
		private void customizeWidgets()
		{
			titleBar.addMinMaxListener(new ClickListener()
			{
				@Override
				public void onClick(Widget sender)
				{
					toggleMinMax();
					
					// As in maximize, this replaces every class on the root panel's element with
					// "style" after each min/max toggle.
					RootPanel.get().setStyleName("style");
				}
			});
		}
	
		/**
		 * Set style of the primary content widget.
		 */
		private void setStyle()
		{
		    rootPanel.setStyleName("swt-PortletWindow");
		    titleBar.setSize("100%", "");
		    parentPanel.setSize("100%", "100%");
		}
	
		/**
		 * Composes the widget together.
		 */
		private void compose()
		{
		    rootPanel.add(parentPanel);
		    parentPanel.add(titleBar);
		}
	
		/**
		 * Sets the window content used as the portlet
		 * 
		 * @param widget
		 *            The widget to place in the portlet window.
		 */
		public void setWindowContent(Widget widget)
		{
		    /* Clear any previous widget. */
		    clearWindowContent();
	
		    // A null widget only clears the previous content.
		    if(null != widget)
		    {
		    	contentWidget = widget;
		    	Element contentElement = contentWidget.getElement();
		    	/* Style the widget. */
		    	contentWidget.setStyleName("content");
		    	/* Make the widget transparent. */
		    	DOM.setElementAttribute(contentElement, CONTENT_ELEMENT_ATTRIBUTE_TRANSPARANCY_KEY,	CONTENT_ELEMENT_ATTRIBUTE_TRANSPARANCY_VALUE);
		    	/* Remove the scroll bars. */
		    	DOM.setElementAttribute(contentElement, CONTENT_ELEMENT_ATTRIBUTE_SCROLLING_KEY, CONTENT_ELEMENT_ATTRIBUTE_SCROLLING_VALUE);
		    	DOM.setStyleAttribute(contentElement, CONTENT_ELEMENT_STYLE_OVERFLOW_KEY, CONTENT_ELEMENT_STYLE_OVERFLOW_VALUE);
	
		    	parentPanel.add(contentWidget);
		    }
		}
	
		/**
		 * Clears the content from this panel.
		 */
		public void clearWindowContent()
		{
		    if(null != contentWidget)
		    {
			parentPanel.remove(contentWidget);
			contentWidget = null;
		    }
		}
	
		/**
		 * Sets the set size of the content widget.
		 * 
		 * @param width
		 *            The width of the widget to be set. String must end in
		 *            <em>px</em>, ie "500px".
		 * @param height
		 *            The height of the widget to be set. String must end in
		 *            <em>px</em>, ie "500px".
		 */
		public void setContentSize(String width, String height)
		{
		    if(null != contentWidget)
		    {
			contentWidget.setSize(width, height);
		    }
		}
	
	
	
		/**
		 * Set content widget invisible.
		 */
		protected void hideContentWidget()
		{
		    if(null != contentWidget)
		    {
			contentWidget.setVisible(false);
		    }
		}
	
		/**
		 * Set content widget visible.
		 */
		protected void showContentWidget()
		{
		    if(null != contentWidget)
		    {
			contentWidget.setVisible(true);
		    }
		}
	
		/**
		 * Disable all of the widgets relative to the content of the portlet.
		 */
		public void disableContents()
		{
		    titleBar.disableTitleBar();
		}
	
		/**
		 * Enable all of the widgets relative to the content of the portlet.
		 */
		public void enableContents()
		{
		    titleBar.enableTitleBar();
		}
	
		/**
		 * Resizes the window to the given <em>width</em> amounts.
		 * 
		 * @param width
		 *            The width of the widget. String must end in <em>px</em>, ie 500px.
		 */
		@Override
		public void setWidth(String width)
		{
        	// Null or empty widths are ignored, leaving the current size unchanged.
        	if(null == width || width.isEmpty())
        	{
        		return;
        	}
        	
		    super.setWidth(width);

		    if(null != contentWidget)
		    {
				// The content takes the inner panel's measured width. That width is 0 while the
				// window is not laid out, and the content width is then left unchanged.
				int innerFrameWidth = parentPanel.getOffsetWidth();
	
				if(innerFrameWidth > 0)
				{
				    contentWidget.setWidth(innerFrameWidth + "px");
				}
		    }
	
		    /* Adjust the title text since it depends on the window size. */
		    int widthValue = Integer.parseInt(width.replaceAll("px", ""));
		    titleBar.adjustTitleText(widthValue);
		}
	
		/**
		 * Resizes the window to the given <em>height</em> amounts.
		 * 
		 * @param height
		 *            The height of the widget. String must end in <em>px</em>, ie 500px.
		 */
		@Override
		public void setHeight(String height)
		{
        	// Null or empty heights are ignored, leaving the current size unchanged.
        	if(null == height || height.isEmpty())
        	{
        		return;
        	}

		    super.setHeight(height);

		    if(null != contentWidget)
		    {
		    	int rootPanelHeight = rootPanel.getOffsetHeight();
	    		int titleBarHeight = titleBar.getOffsetHeight();
	
	    		// The content gets whatever height remains below the title bar. For example, 300 -
	    		// 24 = 276 px. When the result is zero or negative, the content height is left as
	    		// it was.
	    		int calculatedHeight = rootPanelHeight - titleBarHeight;

	    		if(calculatedHeight > 0)
	    		{
	    			contentWidget.setHeight(calculatedHeight + "px");
	    		}
		    }
		}
	
		/**
		 * Gets the title bar visible value.
		 * 
		 * @return <code>true</code> if the title bar visible, and <code>false</code>
		 *         otherwise.
		 */
		public boolean getTitleBarVisible()
		{
		    return titleBarVisible;
		}
	
		/**
		 * Sets the title bar visible value.
		 * 
		 * @param visible
		 *            <code>true</code> if the title bar visible, and
		 *            <code>false</code> otherwise.
		 */
		public void setTitleBarVisible(boolean visible)
		{
		    titleBarVisible = visible;
		    titleBar.setVisible(visible);
		}
	
		/**
		 * Sets the caption to show on the title bar.
		 * 
		 * @param caption
		 *            The caption to set on the title bar.
		 */
		public void setCaption(Caption caption)
		{
		    titleBar.setCaption(caption);
		}
	
		/**
		 * Gets the default caption set for this portlet.
		 * 
		 * @return the default caption set for this portlet.
		 */
		public Caption getDefaultCaption()
		{
		    return titleBar.getDefaultCaption();
		}
	
		/**
		 * Minimizes the window.
		 */
		protected void minimize()
		{
		    // While minimized, the menu and help buttons are disabled, since the content is
		    // hidden.
		    swtPortletWindow.titleBar.downArrow.setEnabled(false);
		    swtPortletWindow.titleBar.help.setEnabled(false);
		    // While minimized, the min/max button shows the maximize images. maximize switches
		    // them back.
		    swtPortletWindow.titleBar.toggleMaxButton();
	
		    // The full height is recorded before shrinking, so maximize can restore it.
		    currentNonMinimizedHeight = getOffsetHeight();
		    // The superclass setter is used so that only the frame shrinks to the title bar's
		    // height, without the content-resizing step in this class's setHeight.
		    super.setHeight(titleBar.getOffsetHeight() + "px");
	
		    hideContentWidget();
	
		    minimized = true;
		}
	
		/**
		 * Maximizes the window and restores the size back to what it was before
		 * minimization.
		 */
		protected void maximize()
		{
		    swtPortletWindow.titleBar.downArrow.setEnabled(true);
		    swtPortletWindow.titleBar.help.setEnabled(true);
		    swtPortletWindow.titleBar.toggleMinButton();
	
		    // This class's setHeight is called so the content is re-fitted below the title bar
		    // when the height comes back.
		    setHeight(currentNonMinimizedHeight + "px");
	    
		    showContentWidget();
	    
		    minimized = false;
		}
	
		/**
		 * On clicking minimize and maximize button.
		 */
		private void toggleMinMax()
		{
		    // The flag is flipped first, so each branch below acts on the new state. true means
		    // the window has just been minimized.
		    minimized = !minimized;
	
		    if(minimized)
		    {
			swtPortletWindow.titleBar.downArrow.setEnabled(false);
			swtPortletWindow.titleBar.help.setEnabled(false);
			swtPortletWindow.titleBar.toggleMaxButton();
	
			// The full height is recorded before shrinking to the title bar, so the next toggle
			// can restore it.
			currentNonMinimizedHeight = getOffsetHeight();
			super.setHeight(titleBar.getOffsetHeight() + "px");
	
			hideContentWidget();
		    }
		    else
		    {
			swtPortletWindow.titleBar.downArrow.setEnabled(true);
			swtPortletWindow.titleBar.help.setEnabled(true);
			swtPortletWindow.titleBar.toggleMinButton();
	    
			setHeight(currentNonMinimizedHeight + "px");
			
			showContentWidget();
		    }
		}
	
		/**
		 * Registers the given listener with the down arrow.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to fire when the down arrow image is
		 *            clicked.
		 */
		public void addDownArrowClickListener(ClickListener listener)
		{
		    titleBar.addDownArrowClickListener(listener);
		}
	
		/**
		 * Registers the given listener with the down arrow.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to fire when the down arrow
		 *            image is clicked.
		 */
		public void addDownArrowBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.addDownArrowBeforeClickListener(listener);
		}

	
		/**
		 * Registers the given listener with the help button.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to fire when the help button image is
		 *            clicked.
		 */
		public void addHelpClickListener(ClickListener listener)
		{
		    titleBar.addHelpClickListener(listener);
		}
	
		/**
		 * Registers the given listener with the help button.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to fire when the help button
		 *            image is clicked.
		 */
		public void addHelpBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.addHelpBeforeClickListener(listener);
		}

	
		/**
		 * Registers the given listener with the close button.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to fire when the close button image is
		 *            clicked.
		 */
		public void addCloseClickListener(ClickListener listener)
		{
		    titleBar.addCloseClickListener(listener);
		}
	
		/**
		 * Registers the given listener with the close button.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to fire when the close button
		 *            image is clicked.
		 */
		public void addCloseBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.addCloseBeforeClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the down arrow.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to remove from the down arrow button
		 *            image listener collection.
		 */
		public void removeDownArrowClickListener(ClickListener listener)
		{
		    titleBar.removeDownArrowClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the down arrow.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to remove from the down arrow
		 *            button image listener collection.
		 */
		public void removeDownArrowBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.removeDownArrowBeforeClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the help button.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to remove from the help button image
		 *            listener collection.
		 */
		public void removeHelpClickListener(ClickListener listener)
		{
		    titleBar.removeHelpClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the help button.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to remove from the help button
		 *            image listener collection.
		 */
		public void removeHelpBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.removeHelpBeforeClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the close button.
		 * 
		 * @param listener
		 *            the {@link ClickListener} to remove from the close button image
		 *            listener collection.
		 */
		public void removeCloseClickListener(ClickListener listener)
		{
		    titleBar.removeCloseClickListener(listener);
		}
	
		/**
		 * Removes the given listener from the close button.
		 * 
		 * @param listener
		 *            the {@link BeforeClickListener} to remove from the close button
		 *            image listener collection.
		 */
		public void removeCloseBeforeClickListener(BeforeClickListener listener)
		{
		    titleBar.removeCloseBeforeClickListener(listener);
		}
	
		private class TitleBar extends Composite implements ClickListener
		{
		    /**
		     * The panel holding all widgets.
		     */
		    private FlexTable titleBar;

		    /**
		     * The title displayed on the title bar.
		     */
		    private HTML titleHTML;

			/**
			 * The title in TextBox  
			 */
			private TextBox titleText;
			
			/**
			 * A label used so that if a title is short, the minmax buttons are not too
			 * far away from the title.
			 */
			private Label fillerLabel;

		    /**
		     * The default caption to display on the title bar. This is used when a
		     * caption is needed but none are set.
		     */
		    private Caption defaultCaption;

		    /**
		     * The caption to display on the title bar.
		     */
		    private Caption caption;

		    /**
		     * The holder for title html.
		     */
		    private HorizontalPanel titleHTMLPanel;
		    /**
		     * The Image of a dot button on the titlebar.
		     */
		    private SwtImageButton dotImage;
		    
		    /**
		     * Holds the downarrow widget.
		     */
		    private DownArrowMenuButton downArrow;

		    /**
		     * Holds the help widget.
		     */
		    private SwtImageButton help;

		    /**
		     * Holds the close widget.
		     */
		    private SwtImageButton close;
	
		    /**
		     * Holds the min max widget.
		     */
		    private SwtImageButton minmax;
	
		    /**
		     * The panel that holds the downarrow, help, min/max, and close
		     * buttons.
		     */
		    private HorizontalPanel buttonsPanel;
	
		    /**
		     * Contains the control buttons.
		     */
		    private WidgetCollection controlButtons;
	
		    /**
		     * MIN button images.
		     */
		    private Images minImages;
	
		    /**
		     * MAX button images.
		     */
		    private Images maxImages;
		    
		    /**
             * CompanyBulb button images.
             */
            private Images dotImages;
	
            /**
             * Minimize state.
             */
		    private boolean minimized = false;

		    private static final int TITLEBAR_IMAGE_BUTTON_PANEL_OFFSET_WIDTH = 82;
		    
		    private static final int TITLEBAR_DOT_IMAGE_OFFSET_WIDTH = 9;
			private class TitleDblClickHandler implements DoubleClickHandler {

				public void onDoubleClick(DoubleClickEvent event) {
					// Dragging is switched off while the title is edited inline, so pressing or
					// selecting inside the text box does not move the portlet. The blur handler
					// switches it back on.
					disableDraggable();
					TitleBar.this.titleHTML.setVisible(false);
					TitleBar.this.titleText.setVisible(true);
					TitleBar.this.titleText.setFocus(true);
					TitleBar.this.titleText.selectAll();
				}
				
			}
			private class TitleBlurHandler implements BlurHandler{

				public void onBlur(BlurEvent event) {
					TitleBar.this.titleHTML.setVisible(true);
					TitleBar.this.titleText.setVisible(false);
					restoreDraggable();
					// The stored caption is rendered the same way the title element renders it, so
					// it can be compared as plain text with what was typed.
					HTML html = new HTML();
					if(TitleBar.this.caption.isHTML())
					{
						html.setHTML(TitleBar.this.caption.getText());
					}
					else
					{
						html.setText(TitleBar.this.caption.getText());
					}
					// Only a changed title creates a new plain-text caption and saves the landing
					// page. Leaving the box unchanged saves nothing.
					if(!html.getText().equals(TitleBar.this.titleText.getText()))
					{
						Caption cap = new Caption();
						cap.setHTML(false);
						cap.getTransText().setText(TitleBar.this.titleText.getText());
						setClientProperty(CaptionProperty.getInstance(), cap);
						saveUpdatedTitle();
						
					}
				}
				
			}
		    /**
		     * Constructs a new title bar.
		     * 
		     * @param parentWidgetKey
		     *            parent ID and this title bar's ID as a WidgetKey object.
		     */
		    public TitleBar(WidgetKey parentWidgetKey)
		    {
			// init creates every child widget before customizeWidgets places them into table cells
			// and compose fills the panels.
			init();
			setDefaults();
			customizeWidgets();
			compose();
			setStyle();
			initWidget(titleBar);
		    }
	
		    /**
		     * Initializes all the widgets for the title bar.
		     */
		    private void init()
		    {
			titleBar = new FlexTable();
			titleHTML = new HTML("")
			{
			    {
			    	/*
			    	 * Handle double click on the title text.
			    	 */
			    	this.addDomHandler(new TitleDblClickHandler(), DoubleClickEvent.getType());
			    	this.addMouseListener(new CursorStyleSelected());
			    	this.addMouseListener(new TitleTooltipMaker());
			    }
			};
			
			titleText = new TextBox();
			titleText.setVisible(false);
			titleText.addBlurHandler(new TitleBlurHandler());
						
			titleHTMLPanel = new HorizontalPanel();

			buttonsPanel = new HorizontalPanel();
			controlButtons = new WidgetCollection(buttonsPanel);
			defaultCaption = new Caption();
		    dotImages = new Images("images/companyBulb.png", "images/companyBulb.png", "images/companyBulb.png");
			dotImage = new SwtImageButton(null, getErrorStack(), dotImages);
		    
		    /* Help image. */
		    Images helpImages = new Images("images/portletWindow_Help.png", "images/portletWindow_Help_Disabled.png", "images/portletWindow_Help_Over.png",
		    	    "images/portletWindow_Help_Down.png");
			help = new SwtImageButton(null, getErrorStack(), helpImages);
	
			/* Close image. */
			Images closeImages = new Images("images/portletWindow_Close.png", "images/portletWindow_Close.png",
				"images/portletWindow_Close_Over.png", "images/portletWindow_Close_Down.png");
			
			close = new SwtImageButton(null, getErrorStack(), closeImages);
	
			dotImage.setStyleName("swt-PortletWindowTitleImage");
			/* Min image. */
			minImages = new Images("images/portletWindow_Minimize.png", "images/portletWindow_Minimize.png",
				"images/portletWindow_Minimize_Over.png", "images/portletWindow_Minimize_Down.png");
			
			
			/* Maximize Image. */
			maxImages = new Images("images/portletWindow_Maximize.png", "images/portletWindow_Maximize.png", 
				"images/portletWindow_Maximize_Over.png", "images/portletWindow_Maximize_Down.png");
			minmax = new SwtImageButton(null, getErrorStack(), minImages);

		    /* Down Arrow Image. */
		    String parentFormID = getWidgetKey().getFormID();
		    // The child widget IDs extend this widget's ID with a dash. For widget ID "p1", this
		    // gives "p1-downArrow" and "p1-configure".
		    String parentID = getWidgetKey().getWidgetID() + "-";

		    downArrow = new DownArrowMenuButton(new WidgetKey(parentFormID, parentID + "downArrow"), getErrorStack());

		    setUpMenus(parentFormID, parentID, downArrow);

			help.addClickListener(new HelpClickListener());
			
			downArrow.addMouseListener(new CursorStyleSelected());
			help.addMouseListener(new CursorStyleSelected());
			minmax.addMouseListener(new CursorStyleSelected());
			close.addMouseListener(new CursorStyleSelected());
		    }
		    
		    
		    private class CursorStyleSelected implements MouseListener
			{
			//this listener switches the cursor between the moving and the default state
				/**
				 * Set style name.
				 */
				private final String STYLE_ATTRIBUTE_NAME = "cursor";
		
				private final String STYLE_ATTRIBUTE_MOVE_VALUE = "move";
				
				private final String STYLE_ATTRIBUTE_DEFAULT_VALUE = "default";
			
			
				public void onMouseDown(Widget sender, int x, int y)
				{
					DOM.setStyleAttribute(sender.getElement(), STYLE_ATTRIBUTE_NAME, STYLE_ATTRIBUTE_MOVE_VALUE);
					
					isMouseDown = true;
				}
			
				public void onMouseEnter(Widget sender)
				{
					// While the button is held, entering the widget keeps the "move" cursor
					// instead of resetting it.
					if(isMouseDown == true)
					{
						//moving state
						return;
					}
					
					DOM.setStyleAttribute(sender.getElement(), STYLE_ATTRIBUTE_NAME, STYLE_ATTRIBUTE_DEFAULT_VALUE);
				}
			
				public void onMouseLeave(Widget sender)
				{
					
					DOM.setStyleAttribute(sender.getElement(), STYLE_ATTRIBUTE_NAME, STYLE_ATTRIBUTE_MOVE_VALUE);
				}
			
				public void onMouseMove(Widget sender, int x, int y)
				{
					// While the button is held, moving over the widget keeps the "move" cursor
					// instead of resetting it.
					if(isMouseDown == true)
					{
						//moving state
						return;
					}
					
					DOM.setStyleAttribute(sender.getElement(), STYLE_ATTRIBUTE_NAME, STYLE_ATTRIBUTE_DEFAULT_VALUE);
				}
			
				public void onMouseUp(Widget sender, int x, int y)
				{
					
					DOM.setStyleAttribute(sender.getElement(), STYLE_ATTRIBUTE_NAME, STYLE_ATTRIBUTE_DEFAULT_VALUE);
					
					isMouseDown = false;
				}
			
			}
		    private class TitleTooltipMaker extends MouseListenerAdapter
		    {
		    	private final PopupPanel tooltipPopup = new PopupPanel();
		    	/**
		    	 * The distance between the mouse cursor and the tooltip popup position.
		    	 */
		    	private static final int CURSOR_OFFSET = 15;
		    	/* The distance between the tooltip and the edge of the screen.
		    	 * This is used to determine whether or not the tooltip will be
		    	 * truncated when shown.
		    	 */
		    	private static final int TOOLTIP_EDGE_DISTANCE = 15;
		    	/**
		    	 * The extra offsets used when the tooltip is flipped to the opposite side of the cursor.
		    	 */
		    	private static final int FLIPPED_OFFSET_X = 20;
		    	private static final int FLIPPED_OFFSET_Y = 20;
		    	private boolean showTooltip;
		    	
		    	private int mouseX;

		    	private int mouseY;
		    	
		    	private int titleLeft;
		    	
		    	private int titleTop;
		    	
		    	public TitleTooltipMaker()
		    	{
		            tooltipPopup.setStyleName("PortletToolTip");
		            tooltipPopup.setAutoHideEnabled(true);
		            showTooltip = false;
		    	}
		    	
		    	public void onMouseLeave(Widget sender)
		    	{
		    		// Pressing the mouse hides the tooltip and suppresses it until the pointer
		    		// enters the title again.
		    		tooltipPopup.clear();
		    		tooltipPopup.hide();
		    		showTooltip = false;
		    	}
		    	public void onMouseEnter(Widget sender)
		    	{
		    		showTooltip = true;
		    	}
		    	public void onMouseDown(Widget sender, int x, int y)
		    	{
		    		tooltipPopup.clear();
		    		tooltipPopup.hide();
		    		showTooltip = false;
		    	}
		    	public void onMouseMove(Widget sender, int x, int y)
		    	{
		            mouseX = x;
		            mouseY = y;
		            titleLeft = sender.getAbsoluteLeft();
		            titleTop = sender.getAbsoluteTop();
		            tooltipPopup.clear();
		            // The tooltip reads the edit box rather than the title element, so it shows
		            // the untruncated caption even when the title bar shows "...".
		            tooltipPopup.add(new Label(titleText.getText()));
		            // The popup content is rebuilt on every move, but it is shown only between an
		            // enter and the next leave or press.
		            if(showTooltip == true)
		            {
		            	tooltipPopup.setPopupPositionAndShow(new TitleTooltipPopupPositionCallback());
		            }
		    	}
		    	
		    	private class TitleTooltipPopupPositionCallback implements PopupPanel.PositionCallback
		        {
		            public void setPosition(int offsetWidth, int offsetHeight)
		            {
		                // Control popup position to ensure not truncated by the browser edge
		                int popupX = titleLeft + mouseX + CURSOR_OFFSET;
		                // The tooltip flips to the left of the cursor when it would reach within
		                // 15 px of the viewport's right edge. Example: titleLeft 600 + mouseX 40 +
		                // 15 = 655; a 200 px popup gives 655 + 200 + 15 = 870 > 800, so x becomes
		                // 655 - 200 - 20 = 435.
		                if (popupX + offsetWidth + TOOLTIP_EDGE_DISTANCE > (Window.getScrollLeft() + Window.getClientWidth())) {
		                    // Flip to the opposite side of cursor
		                    popupX = popupX - offsetWidth - FLIPPED_OFFSET_X;
		                }
		                int popupY = titleTop + mouseY + CURSOR_OFFSET;
		                // The same flip applies vertically: the popup moves above the cursor by
		                // its own height plus 20 px when it would cross the viewport's bottom
		                // edge.
		                if (popupY + offsetHeight + TOOLTIP_EDGE_DISTANCE > (Window.getScrollTop() + Window.getClientHeight())) {
		                    // Flip to the opposite side of cursor
		                    popupY = popupY - offsetHeight - FLIPPED_OFFSET_Y;
		                }
		                tooltipPopup.setPopupPosition(popupX, popupY);
		            }
		        }
		    }
		    
		    /**
		     * Listens to <code>Help</code> button.
		     */
		private class HelpClickListener implements ClickListener
		{
		    @Override
		    public void onClick(Widget sender)
		    {
		    	//  When users click on the Help button, portlet will publish the help topic of this portlet
		    	ClientMiscUtils.publishWebHelpTopic(getHelpID(), getInstanceContext());
		    }
		}
		    
		    
		    private void setUpMenus(String parentFormID, String parentID, DownArrowMenuButton downArrow)
		    {
			PortletMenu menus[] = PortletMenu.values();
			// Menu items are added in the declaration order of PortletMenu, so reordering the enum
			// constants reorders the drop-down menu.
			for(int i=0, menusLenght = menus.length; i<menusLenght; ++i) {
				PortletMenu menu = menus[i];
				switch(menu) {
				case CONFIGURE_MENU_ITEM:
					downArrow.addMenuItem(new WidgetKey(parentFormID, parentID + CONFIGURE_MENUKEY), SystemLanguageResources.PortletContent.MENUITEM_CONFIG.getValue(), false, new MenuActionListener("CONFIGURE"));
					break;
				case REFRESH_MENU_ITEM:
					downArrow.addMenuItem(new WidgetKey(parentFormID, parentID + REFRESH_MENUKEY), SystemLanguageResources.PortletContent.MENUITEM_REFRESH.getValue(), false, new MenuActionListener("REFRESH"));
					break;
				case OPEN_REPORT_MENU_ITEM:
					downArrow.addMenuItem(new WidgetKey(parentFormID, parentID + OPENREPORT_MENUKEY), SystemLanguageResources.PortletContent.MENUITEM_OPENREPORT.getValue(), false, new MenuActionListener("OPENREPORT"));
					break;
				case PRINT_MENU_ITEM:
					downArrow.addMenuItem(new WidgetKey(parentFormID, parentID + PRINT_MENUKEY), SystemLanguageResources.PortletContent.MENUITEM_PRINT.getValue(), false, new MenuActionListener("PRINT"));
					break;
				case EDIT_TITLE_MENU_ITEM:
					downArrow.addMenuItem(new WidgetKey(parentFormID, parentID + EDITTITLE_MENUKEY), SystemLanguageResources.PortletContent.MENUITEM_EDITTITLE.getValue(), false, new EditTitleListener());
					break;
				default:
					break;

				}
	
				// The entry just added is taken as the last element of the menu item list. menuMap
				// then links each enum constant to the SwtMenuItem created for it.
				MenuItemList menuList = downArrow.getMenuItemList();
				SwtMenuItem menuItem = menuList.get(menuList.size() - 1);
	
				menuMap.put(menu, menuItem);
			}
			
			downArrow.loadMenuItemList();
		    }
	
		    private class MenuActionListener implements ClickListener
		    {
			
			/**
			 * The string representation of the menu item.
			 */
			private final String menuAction;
	
			public MenuActionListener(String menuAction)
			{
			    this.menuAction = menuAction;
			}
	
			@Override
			public void onClick(Widget sender)
			{
				// When the action matches OPEN_CONFIG's name (case is ignored), it is first
				// published on the "PORTAL" topic. Every action is then published on "PORTLET".
				if(menuAction.equalsIgnoreCase(IPCManager.PortletAction.OPEN_CONFIG.getName())){
					getInstanceContext().getInterPortletCommunicator().publish("SWT",
	                            "PORTAL", menuAction,
	                            getPortletCommunicationID());
				}
				getInstanceContext().getInterPortletCommunicator().publish("SWT",
	                                                            "PORTLET", menuAction,
	                                                            getPortletCommunicationID());
			}
		    }
		    
		    /**
		     * Listens to the edit title item and fires the dialog.
		     */
		    private class EditTitleListener implements ClickListener
		    {
		
			@Override
			public void onClick(Widget sender)
			{
			    EditTitleDialog dialog = new EditTitleDialog();
			    dialog.show();
			}
		    }
		    
		    /**
		     * An edit title dialog that pops up when user select edit title item inside down arrow button
		     *
		     */
		    private class EditTitleDialog{
			
			private GlassPanel glassPanel;


			
			/**
			 * Widget for setting the SwtPortlet title.
			 */
			private SwtTextBox txtTitle;
			
			/**
			 * Dialog displaying the edit title content.
			 */
		    private HackedDialogBox dlg = new SwtDialogBox(false);
		  
		    /**
		     * Main panel containing the edit title content.
		     */
			private SwtVerticalPanel panelCustomize;
		
		    
		    /**
		     * The ID used to set the "debugID" for this class's <code>Widget</code>s.
		     */
		    private static final String EDIT_TITLE_DEBUG_ID_BASE = "EditTitleDialog";
		
		    /**
		     * The dialog's button width.
		     */
		    private static final int SAVE_BUTTON_WIDTH = 72;
		    
		    /**
		     * Constructor
		     */
		    public EditTitleDialog(){
		    
			dlg.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE);
			
	        glassPanel = new GlassPanel(false);
	        
	        panelCustomize = new SwtVerticalPanel();
	        panelCustomize.setStyleName("EditTitle-MainPanel");
	        panelCustomize.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-mainPanel");
	        
	        SwtHorizontalPanel contentPanel = new SwtHorizontalPanel();
	        contentPanel.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-contentPanel");
	        contentPanel.setStyleName("ContentPanel");
	        
	        SwtLabel lblTitle = new SwtLabel();
	        lblTitle.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-lblTitle");
	
	        txtTitle = new SwtTextBox();
	        txtTitle.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-txtTitle");
	        txtTitle.setStyleName("PortalCustomizedTitle_TextBox");
	        lblTitle.setText(SystemLanguageResources.PortletContent.CUSTOMIZE_SNAPSHOT_TITLE_LABEL.getValue());
	        lblTitle.setStyleName("PortalCustomizedTitle_Label");
	        contentPanel.add(lblTitle);
	        contentPanel.add(txtTitle);
	        
		    panelCustomize.add(contentPanel);
		
		    SwtHorizontalPanel buttonsPanel = new SwtHorizontalPanel();
		    buttonsPanel.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-buttonsPanel");
		    buttonsPanel.setStyleName("ButtonsPanel");
	
		    SwtButton saveButton = new SwtButton();
		    saveButton.setWidth(SAVE_BUTTON_WIDTH + "px");
		    saveButton.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-saveButton");
		    saveButton.addClickListener(new SaveClickListener());
		    saveButton.setCaption(SystemLanguageResources.ButtonContent.SAVE.getValue(), false);
		
		    SwtButton cancelButton = new SwtButton();
		    cancelButton.ensureDebugId(EDIT_TITLE_DEBUG_ID_BASE + "-cancelButton");
		    cancelButton.addClickListener(new CancelClickListener());
		    cancelButton.setCaption(SystemLanguageResources.ButtonContent.CANCEL.getValue(), false);
		
		    buttonsPanel.add(saveButton);
		    buttonsPanel.add(cancelButton);
		    
		    panelCustomize.add(buttonsPanel);
		    panelCustomize.setCellHorizontalAlignment(buttonsPanel, SwtVerticalPanel.ALIGN_RIGHT);
		    
		    dlg.setCaptionText(SystemLanguageResources.PortletContent.CUSTOMIZE_SNAPSHOT_TITLE.getValue());
		    dlg.addStyleName("swt-MessageDialog");
		    dlg.setWidget(panelCustomize);
			dlg.getElement().getStyle().setProperty("width", "auto");
		    }
		    
		    /**
		     * Shows the dialog
		     */
		    public void show(){
		    txtTitle.setText(titleText.getText());
			//Center the popup on the screen.
			// The glass panel is added before the dialog is shown, so it lies underneath. Both
			// Save and Cancel remove it again.
			RootPanel.get().add(glassPanel, 0, 0);
			dlg.show();
			int xpos = Window.getScrollLeft() + (Window.getClientWidth() - dlg.getOffsetWidth()) / 2;
			int ypos = Window.getScrollTop() + (Window.getClientHeight() - dlg.getOffsetHeight()) / 2;
			dlg.setPopupPosition(xpos, ypos);
			ClientMiscUtils.refreshStyle(panelCustomize);
		        ClientMiscUtils.refreshStyle(dlg);
		    
		    
		    }
		    
		    /**
		     * The save button listener.
		     *
		     */
		    private class SaveClickListener implements ClickListener
		    {
				@Override
				public void onClick(Widget sender)
				{
				    // Save always stores the text box value as a new plain-text caption, then
				    // saves the landing page.
				    setClientProperty(CaptionProperty.getInstance(), new Caption(txtTitle.getText(), false));
				    saveUpdatedTitle();
				    glassPanel.removeFromParent();
				    dlg.hide();
				}
		    }
		    
		    /**
		     * The cancel button listener.
		     *
		     */
		    private class CancelClickListener implements ClickListener
		    {
				@Override
				public void onClick(Widget sender)
				{
				    glassPanel.removeFromParent();
				    dlg.hide();
				}
		    }
		    }
		    
		    /**
		     * Set defaults for this portlet window title bar.
		     */
		    private void setDefaults()
		    {
		    }
	
		    /**
		     * Customizes the widgets.
		     */
		    private void customizeWidgets()
		    {
				/* Set the default title. */
				defaultCaption.setHTML(false);
		
				String titleBarDefaultCaption = SystemLanguageResources.PortletContent.TITLEBAR_DEFAULT_CAPTION.getValue();
				defaultCaption.getTransText().setText(titleBarDefaultCaption);
		
				setCaption(defaultCaption);

			// Three cells: the title, a filler stretched to 100% width, and the buttons. The
			// filler pushes the buttons to the right edge.
			titleBar.setWidget(0, 0, titleHTMLPanel);
			
			/* Insert the filler at the center. */
			fillerLabel = new Label();
			titleBar.setWidget(0, 1, fillerLabel);

			minmax.addClickListener(this);
		
			titleBar.setWidget(0, 2, buttonsPanel);
		    }
		    
		    /**
		     * Set style of the composite.
		     */
		    private void setStyle()
		    {
		    	titleBar.getCellFormatter().setStyleName(0, 2, "titleBar-Cell");
		    	titleBar.setStyleName("titleBar");
		    	titleHTML.setStyleName("titleBar-Title");
		    	titleText.setStyleName("titleBar-Text");
		
		    	minmax.setStyleName("titleBar-minmax");
		    	help.setStyleName("titleBar-help");
		    	close.setStyleName("titleBar-close");
		    	downArrow.setStyleName("titleBar-downArrow");
	
		    	buttonsPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
	
		    	titleBar.getCellFormatter().setStyleName(0, 0, "titleBar-Cell");
	
		    	titleBar.getCellFormatter().setWidth(0, 1, "100%");
		    	titleBar.getCellFormatter().setStyleName(0, 1, "titleBar-FillerImage");
		
		    	titleBar.setCellSpacing(2);
		    	buttonsPanel.setSpacing(2);
		    }
		
		    /**
		     * Composes the widget.
		     */
		    private void compose()
		    {
			    // The title element and the edit box share one panel. Only one is visible at a
			    // time, and the edit box starts hidden.
			    titleHTMLPanel.add(dotImage);
			    titleHTMLPanel.add(titleHTML);
			    titleHTMLPanel.add(titleText);
		
			/* Order of images. */
			buttonsPanel.add(downArrow);
			buttonsPanel.add(help);

		    buttonsPanel.add(minmax);
			buttonsPanel.add(close);
	
			// This collection is used only for the enable and disable image swaps. Its order does
			// not affect the layout.
			controlButtons.add(downArrow);
			controlButtons.add(help);
			controlButtons.add(close);
			controlButtons.add(minmax);
		    }
	
		    /**
		     * Sets the caption shown on the title bar.
		     * 
		     * @param caption
		     *            the caption to display.
		     */
		    public void setCaption(Caption caption)
		    {
				if(caption.isHTML())
				{
				    titleHTML.setHTML(caption.getText());
				}
				else
				{
				    titleHTML.setText(caption.getText());
				}
		
				this.caption = caption;

				// The edit box copies the rendered text before any ellipsis is applied. The inline
				// editor and the tooltip therefore always hold the full caption, and an HTML
				// caption contributes its text without markup.
				titleText.setText(titleHTML.getText()); 
				
				if(isAttached())
				{
				    // Truncation needs layout, so it runs only while attached. The WidthProperty
				    // value is unboxed here, so it must already hold an Integer.
				    adjustTitleText((Integer) getPropertyValue(WidthProperty.getInstance()));
				}
		    }

		    /**
		     * Disables all title bar widgets.
		     */
		    public void disableTitleBar()
		    {
			Widget currentWidget;

			for(Iterator<Widget> it = controlButtons.iterator(); it.hasNext();)
			{
			    currentWidget = it.next();
			    if(currentWidget instanceof SwtImageButton)
			    {
				((SwtImageButton) currentWidget).setDisabledImage();
			    }
			}

			titleBar.getCellFormatter().setStyleName(0, 1, "titleBar-FillerImage-disabled");
		    }

		    /**
		     * Enables all title bar widgets.
		     */
		    public void enableTitleBar()
		    {
			Widget currentWidget;

			for(Iterator<Widget> it = controlButtons.iterator(); it.hasNext();)
			{
			    currentWidget = it.next();
			    if(currentWidget instanceof SwtImageButton)
			    {
				((SwtImageButton) currentWidget).setNormalImage();
			    }
			}

			titleBar.getCellFormatter().setStyleName(0, 1, "titleBar-FillerImage");
		    }

		    /**
		     * Gets the default caption to display on the title bar.
		     * 
		     * @return the default caption to display on the title bar.
		     */
		    public Caption getDefaultCaption()
		    {
			return defaultCaption;
		    }

		    /**
		     * Adjusts the text in the HTML title based on the width of the window so that
		     * the widgets on the right are visible.
		     * 
		     * @param widthValue
		     *            The {@link WidthProperty} value currently the width of the
		     *            window.
		     */
		    public void adjustTitleText(int widthValue)
		    {
		    	/* Title bar hidden or not attached. */
		    	if(!SwtPortletWindow.this.titleBarVisible || !isAttached())
		    	{
		    		return;
		    	}
		    	
		    	Caption captionTitle = null;
		    	
		    	// A missing or empty caption falls back to the default caption for measuring and
		    	// display.
		    	if(null == SwtPortletWindow.TitleBar.this.caption || SwtPortletWindow.TitleBar.this.caption.getText().isEmpty())
		    	{
		    		/* There is no title. */
		    		captionTitle = SwtPortletWindow.TitleBar.this.defaultCaption;
		    	}
		    	else
		    	{
		    		captionTitle = SwtPortletWindow.TitleBar.this.caption;
		    	}

	    		// Width left for the caption after the button panel (82 px) and the leading image
	    		// (9 px) are taken off. For a 300 px window this gives 300 - 82 - 9 = 209 px.
	    		int availableTitleWidth = widthValue - TITLEBAR_IMAGE_BUTTON_PANEL_OFFSET_WIDTH - TITLEBAR_DOT_IMAGE_OFFSET_WIDTH;

	    		String captionText = captionTitle.getText();
	    		// The result is the caption cut one character at a time, with "..." added, until
	    		// the hidden measuring element no longer exceeds availableTitleWidth. When
	    		// the title element is at most 82 + 9 = 91 px wide, the result is only "...".
	    		String newTitle = addEllipsisToString(captionText, availableTitleWidth, titleHTML.getElement());

	    		if(captionTitle.isHTML())
	    		{
	    			titleHTML.setHTML(newTitle);
	    		}
	    		else
	    		{
	    			titleHTML.setText(newTitle);
	    		}
		    }

		    /**
		     * JSNI method to create a hidden element in order to estimate the title text
		     * length, truncate it if needed, and add an ellipsis at the end.
		     * 
		     * @param text
		     *            The original {@link String} to estimate.
		     * @param width
		     *            The maximum width of the {@link String}
		     * @param contianerElement
		     *            The {@link Element} to host the hidden {@link Element} in order
		     *            to measure the text width.
		     * @return The {@link String} with the appropriate length that fits inside the
		     *         <code>width</code> parameter.
		     */
		    private native String addEllipsisToString(String text, int width, Element contianerElement)
			/*-{
			    var maximumLength = @com.zenvonor.swt.client.widget.AbstractSwtPortletWidget.SwtPortletWindow.TitleBar::TITLEBAR_IMAGE_BUTTON_PANEL_OFFSET_WIDTH;
			    var dotImageWidth = @com.zenvonor.swt.client.widget.AbstractSwtPortletWidget.SwtPortletWindow.TitleBar::TITLEBAR_DOT_IMAGE_OFFSET_WIDTH;
		    
			    //Container div
			    var container = $doc.createElement('div');
			    container.style.position = 'relative';
			    contianerElement.appendChild(container);
			    //Hidden text element
			    var element = $doc.createElement('div');
			    element.style.position = 'absolute';
			    element.style.whiteSpace = 'nowrap';
			    element.style.visibility = 'hidden';
			    container.appendChild(element);
			    
			    var ellipsis = '...';
			    element.innerText = text
			    // the text itself: a hidden element's innerText is empty
			    var finalText = text;
			    
			    var containerWidth = contianerElement.offsetWidth;
			    var substringLength = 0;
			    while( (element.offsetWidth - width) > 0 && substringLength < text.length )
			    {
			    	substringLength += 1;
			    	finalText = text.substring(0, text.length - substringLength) + ellipsis;
			    	element.innerText = finalText;
			    }
			    
			    if(containerWidth <= (maximumLength+dotImageWidth))
			    {
			    	// The container panel doesn't have enough width for showing any letters but only ellipsis.
			    	finalText = ellipsis;
			    }
				return finalText;
			}-*/;
	
		    @Override
		    public void onLoad()
		    {
		    	// The whole window is resized from the stored portlet width and height whenever
		    	// the title bar is attached. Both are 0 until the size properties are set, which
		    	// gives "0px" by "0px".
		    	swtPortletWindow.setSize(portletWindowWidth + "px", portletWindowHeight + "px");
		    }
		
		    /**
		     * Registers the min/max listener to the min/max button.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to fire when the min/max button is clicked.
		     */
		    public void addMinMaxListener(ClickListener listener)
		    {
		    	minmax.addClickListener(listener);
		    }
		
		    /**
		     * Registers the given listener with the down arrow.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to fire when the down arrow image is
		     *            clicked.
		     */
		    public void addDownArrowClickListener(ClickListener listener)
		    {
		    	downArrow.addClickListener(listener);
		    }
	
		    /**
		     * Registers the given listener with the down arrow.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener} to fire when the down arrow
		     *            image is clicked.
		     */
		    public void addDownArrowBeforeClickListener(BeforeClickListener listener)
		    {
		    	downArrow.addBeforeClickListener(listener);
		    }

		    /**
		     * Registers the given listener with the help button.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to fire when the help button image is
		     *            clicked.
		     */
		    public void addHelpClickListener(ClickListener listener)
		    {
		    	help.addClickListener(listener);
		    }
	
		    /**
		     * Registers the given listener with the help button.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener} to fire when the help button
		     *            image is clicked.
		     */
		    public void addHelpBeforeClickListener(BeforeClickListener listener)
		    {
		    	help.addBeforeClickListener(listener);
		    }


		    /**
		     * Registers the given listener with the close button.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to fire when the close button image is
		     *            clicked.
		     */
		    public void addCloseClickListener(ClickListener listener)
		    {
		    	close.addClickListener(listener);
		    }
	
		    /**
		     * Registers the given listener with the close button.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener} to fire when the close button
		     *            image is clicked.
		     */
		    public void addCloseBeforeClickListener(BeforeClickListener listener)
		    {
		    	close.addBeforeClickListener(listener);
		    }
	
		    /**
		     * Removes the given listener from the down arrow.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to remove from the down arrow button
		     *            image listener collection.
		     */
		    public void removeDownArrowClickListener(ClickListener listener)
		    {
		    	downArrow.removeClickListener(listener);
		    }
	
		    /**
		     * Does nothing for the down arrow before click listeners.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener}.
		     */
		    public void removeDownArrowBeforeClickListener(BeforeClickListener listener)
		    {}
	
		    /**
		     * Removes the given listener from the help button.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to remove from the help button image
		     *            listener collection.
		     */
		    public void removeHelpClickListener(ClickListener listener)
		    {
		    	help.removeClickListener(listener);
		    }
	
		    /**
		     * Removes the given listener from the help button.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener} to remove from the help button
		     *            image listener collection.
		     */
		    public void removeHelpBeforeClickListener(BeforeClickListener listener)
		    {
		    	help.removeBeforeClickListener(listener);
		    }
	
		    /**
		     * Removes the given listener from the close button.
		     * 
		     * @param listener
		     *            the {@link ClickListener} to remove from the close button image
		     *            listener collection.
		     */
		    public void removeCloseClickListener(ClickListener listener)
		    {
		    	close.removeClickListener(listener);
		    }
	
		    /**
		     * Removes the given listener from the close button.
		     * 
		     * @param listener
		     *            the {@link BeforeClickListener} to remove from the close button
		     *            image listener collection.
		     */
		    public void removeCloseBeforeClickListener(BeforeClickListener listener)
		    {
		    	close.removeBeforeClickListener(listener);
		    }
	
		    @Override
		    public void onClick(Widget sender)
		    {
			// The title bar keeps its own minimized flag, flipped on every min/max click. It is
			// separate from SwtPortletWindow.minimized.
			minimized = !minimized;
		    }
	
	
		    /**
		     * Set the buttons to minimize state.
		     */
		    private void toggleMinButton()
		    {
	    		// These images are shown while the window is at full height, so the button offers
	    		// to minimize.
	    		minmax.setImageUrl(minImages.getImageUrl());
	    		minmax.setDisabledImageUrl(minImages.getDisabledImageUrl());
	    		minmax.setMouseOverImageUrl(minImages.getMouseOverImageUrl());
	    		minmax.setMouseDownImageUrl(minImages.getMouseDownImageUrl());
		    }
	
		    /**
		     * Set the buttons to maximize state.
		     */
		    private void toggleMaxButton()
		    {
	    		// These images are shown while the window is minimized, so the button offers to
	    		// restore.
	    		minmax.setImageUrl(maxImages.getImageUrl());
	    		minmax.setDisabledImageUrl(maxImages.getDisabledImageUrl());
	    		minmax.setMouseOverImageUrl(maxImages.getMouseOverImageUrl());
	    		minmax.setMouseDownImageUrl(maxImages.getMouseDownImageUrl());
		    }
		    
		    private void saveUpdatedTitle()
		    {
		    	// The code walks up from the portlet window to the nearest SwtWorkspace ancestor.
		    	// If there is none, the new title is kept on the widget but nothing is saved.
		    	Widget parent = (AbstractSwtPortletWidget.this).swtPortletWindow.getParent();
		    	while(parent != null)
		    	{
		    		if(parent instanceof SwtWorkspace)
		    		{
		    			break;
		    		}
		    		parent = parent.getParent();	
		    	}
		    	
		    	if(parent instanceof SwtWorkspace)
		    	{
		    		((SwtWorkspace)parent).saveLandingPage();
		    	}
		    }
		}
		
	      /**
	       * The down arrow button that shows the portlet menu.
	       * 
	       */
	      private class DownArrowMenuButton extends AbstractSwtMenuWidget
	      {
	          /**
	           * The horizontal panel that holds the image button.
	           */
	          private final SwtHorizontalPanel menuPanel;
	          /**
	           * The popup panel for the drop down menu to appear in
	           */
	          private final PopupPanel panel;
	
	          /**
	           * The drop down menu bar holding all menu items.
	           */
	          private final MenuBar menuBar;
	          
	          /**
	           * a timer to hide the popup menu
	           */
	          private Timer popupMenuHideDelay;
	          
	          /**
	           * the delay of hiding the popup menu
	           * 0.5 seconds
	           */
	          private final int VISIBLE_DELAY = 500;//ms
	
	          /**
	           * The object image.
	           */
	          private SwtImageButton m_downArrowImage;
	
	
	          /**
	           * The image for the menu button.
	           */
	          private Images downArrowImage;
	
	          /**
	           * The vertical position of the button.
	           */
	          private HasVerticalAlignment.VerticalAlignmentConstant align = HasVerticalAlignment.ALIGN_MIDDLE;
	
	
	          /**
	           * 
	           * Constructor to initialize the image and the drop down menu widget.
	           * 
	           */
	          public DownArrowMenuButton(WidgetKey widgetKey, SwtErrorStack errorStack)
	          {
				super(widgetKey, errorStack);

				// true enables auto-hide, so a click outside the popup closes the menu.
				panel = new PopupPanel(true);

				menuBar = new MenuBar(true) {
				    @Override
				    public void onBrowserEvent(Event event)
				    {
				    	// Events on the menu bar also drive popup visibility, with the menu bar's
				    	// element as the source. Moving from the button into the menu therefore
				    	// cancels the pending hide.
				    	setPopupMenuVisibility(event, getElement());
		
				    	super.onBrowserEvent(event);
				    }
				};
		
				menuPanel = new SwtHorizontalPanel();
		
				setIsMenuButton(true);
				
				init();
		
				panel.add(menuBar);
				
				popupMenuHideDelay = new Timer()
				{
					@Override
					public void run()
					{
						hidePopupMenu();
					}
				};
	          }
	          
	          /**
	           * 
	           * Initialize all components, event handlers and default property
	           * values, and set the debug ID.
	           */ 
	          private void init()
	          {
	        	  initComponents();
	        	  setEnabled(true);
	        	  initEventHandlers();
	        	  initEventForwarders();
	        	  setupPropertyDefaultValues();
	        	  
	        	  // The debug IDs are derived from the widget ID, so they are set only when that
	        	  // ID is non-empty.
	        	  if(!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
	        	  {
	        		  setDebugID();
	        	  }
	          }
	          
	          /**
	           * 
	           * Create and set the drop down menu bar and the menu bar's image.
	           * 
	           */
	          private void initComponents()
	          {
	              menuBar.setAutoOpen(true);
	              
				  menuBar.setStyleName("PortletDropDownMenu");
				  panel.setStyleName("PortletMenuPopupPanel");

				  downArrowImage = new Images("images/portletWindow_Menu.png", "images/portletWindow_Menu_Disabled.png",
					"images/portletWindow_Menu_Over.png", "images/portletWindow_Menu_Down.png");
				  
				  m_downArrowImage = new SwtImageButton(null, getErrorStack(), downArrowImage);
		
				  menuPanel.add(m_downArrowImage);
				  m_downArrowImage.setVerticalAlignmentInParent(align);
		          
				  initWidget(menuPanel);			  
	          }
	          
	          
	        @Override
	        public void setDebugID()
	        {
	            super.setDebugID();
	            
	            String parentID = getWidgetHelper().getDebugID();
	                    
	            menuBar.ensureDebugId(parentID + "-menuBar");
	            menuPanel.ensureDebugId(parentID + "-menuPanel");
	        }

	          /**
	           * 
	           * Shows the popup menu when the down arrow image is clicked.
	           * 
	           */
	          private void initEventHandlers()
	          {
				  m_downArrowImage.addClickListener(new ClickListener() {
					@Override
					public void onClick(Widget sender)
					{
					    showSwtPopupMenu();
					}
				    });
		          
	          }
	          
	          private void hidePopupMenu()
	          {
	        	  if(panel != null && panel.isShowing())
	        	  {
	        		  panel.hide();
	        	  }
	          }
	          
	          private void showPopupMenu()
	          {
	        	  if(panel != null && !panel.isShowing())
	        	  {
	        		  panel.show();
	        	  }
	          }
	          
	          private void startDelayedHide(Timer timer){
	        	  /* For multiple tests...*/
	        	  timer.cancel();
	        	  // Setup the timer to hide the popup menu wait in VISIBLE_DELAY ms.
	        	  timer.schedule(VISIBLE_DELAY);	
	          }
	          
	          private void cancelDelayedHide(Timer timer){
	        	  timer.cancel();
	          }
	          /**
	           * 
	           * Handle the BrowserEvents for the image and menubar.
	           * 
	           */
	          @Override	  
	          public void onBrowserEvent(Event event) 
	          {
	        	  setPopupMenuVisibility(event, getElement());
		      
		      	  super.onBrowserEvent(event);
	          }

	          
	          private void setPopupMenuVisibility(Event event, Element sourceElement)
	      	  {
	        	  Element element;
	              
	              switch (DOM.eventGetType(event)) {
	                  
	                  //When the mouse comes over the source element, keep the popup menu visible
	                  case Event.ONMOUSEOVER:
	                	  // While the popup is open, moving back over the source cancels any
	                	  // scheduled hide.
	                	  if(panel.isShowing())
	                	  {
	      					element = DOM.eventGetTarget(event);
	      					if(null != element && sourceElement.isOrHasChild(element))
	      					{
	      						cancelDelayedHide(popupMenuHideDelay);
	      	                	showPopupMenu();
	      					}
	                	  }
	                      break;
	                  case Event.ONMOUSEOUT:
	                	  if(panel.isShowing())
	                	  {
	                		  // Leaving the button or the menu schedules a hide after
	                		  // VISIBLE_DELAY (500 ms). Re-entering within that time keeps the
	                		  // menu open.
	                		  startDelayedHide(popupMenuHideDelay);
	                	  }
	                      break;
	                  case Event.ONBLUR:
                          /**
                           * Check if the toElement is outside of this widget
                           * and outside of the popup menu, then hide the menubar.
                           */
                          element = DOM.eventGetToElement(event);
                          // Blur hides the menu only when focus moves to an element outside both
                          // the button and the popup. A null target leaves the menu open.
                          if(null != element && !sourceElement.isOrHasChild(element)
                        		  && !panel.getElement().isOrHasChild(element))
                          {
                              hidePopupMenu();
                          }
	                      break;
	                  default:
	                      break;
	              }	    	  
	      	  }
	          	          
	          /**
	           * 
	           * Show the drop down menu widget if it has menu items and set its
	           * position next to the button.
	           * 
	           */
	          private void showSwtPopupMenu()
	          {
	        	  //If there are menuItems				  
	        	  if (getMenuItemList() != null)
	        	  {
	        		  // The panel is shown before the menu bar is measured below, because an
	        		  // unattached menu bar reports a zero size.
	        		  panel.show();
				      refreshStyle();
	        	  }
	        	  
	        	  //The left top coordinate of drop down menu
	 			  int xPos = 0;
	 			  int yPos = 0;

	 			  //Coordinate of left up and right bottom points 
	 			  int menuPanelAbsoluteLeft = this.menuPanel.getAbsoluteLeft();
	 			  int menuPanelAbsoluteTop = this.menuPanel.getAbsoluteTop();
	 			  int menuPanelOffsetHeight = this.menuPanel.getOffsetHeight();
	 			  int menuBarOffsetWidth = this.menuBar.getOffsetWidth();
	 			  int menuBarOffsetHeight = this.menuBar.getOffsetHeight();
				  
	 			  int actualWidth = menuPanelAbsoluteLeft + menuBarOffsetWidth - Window.getScrollLeft();
	 			  int actualHeight = menuPanelAbsoluteTop + menuPanelOffsetHeight + menuBarOffsetHeight - Window.getScrollTop();
					  
	 			  // Near the right edge, the menu is right-aligned with the button. Example: left
	 			  // 900, button 20, menu 150, client width 1000: 900 + 150 = 1050 > 1000, so x =
	 			  // 900 + 20 - 150 = 770.
	 			  if (actualWidth > Window.getClientWidth())
	 			  {
	 				      //Set the drop down menu on the left bottom of the buttom  
	 				      xPos = menuPanelAbsoluteLeft + this.menuPanel.getOffsetWidth() - menuBarOffsetWidth;  
	 			  }
	 			  else
	 			  {
	              /**
	               * 
	               * Set the drop down menu on the right bottom of the buttom  
	               */
	 				  xPos = menuPanelAbsoluteLeft;
				  }
				  
	 			  // When the menu would pass the bottom of the viewport, it opens above the button
	 			  // instead of below it.
	 			  if (actualHeight > Window.getClientHeight())
	 			  {
						yPos = menuPanelAbsoluteTop - menuBarOffsetHeight;
				  }
	 			  else
	 			  {
					  yPos = menuPanelAbsoluteTop + menuPanelOffsetHeight;
				  }
					
				  // The popup is sized to the measured menu bar. When either computed coordinate
				  // is negative, the popup stays where show() placed it.
				  panel.setPixelSize(menuBarOffsetWidth, menuBarOffsetHeight);				
				  
				  // Only positions >= 0 are used.
				  if(xPos >= 0 && yPos >= 0)
				  {
				      // The left-top point for drop down menu.
				      panel.setPopupPosition(xPos, yPos);
				  }
			   }
	          
	          /*Refresh the style of the popup menu and the menu bar*/
			  private void refreshStyle()
			  {
				  String popupPanelStyle = panel.getStyleName();				  
				  String menuStyle = menuBar.getStyleName();

				  // Removing and re-adding the same class names makes the browser apply the popup
				  // and menu styles again.
				  panel.removeStyleName(popupPanelStyle);
				  panel.addStyleName(popupPanelStyle);
				  menuBar.removeStyleName(menuStyle);
				  menuBar.addStyleName(menuStyle);
			  }
	          
	          /**
	           * Get the drop down menu widget.
	           */
	          @Override
	          protected MenuBar getMenuWidget()
	          {
	        	  return menuBar;
	          }
	          
	          /**
	           * Gets the drop down menu panel widget.
	           */
	          @Override
	          protected Widget getWidget()
	          {
	        	  return menuPanel;
	          }
	
	          /**
	           * Gets the pop up panel.
	           * 
	           * @return The pop up panel if one exists and is being referenced by the menu.
	           */
	          @Override
	          public PopupPanel getPopupPanel()
	          {
	        	  return panel;
	          }
	          
	          
	          /**
	           * Change image according the enabled property of the object.
	           */
	          @Override
	          protected void enabledChanged() 
	          {  
	            Boolean enabled = getEnabled();
	
	            // getEnabled is unboxed here, so it must not return null.
	            if (!enabled)
	            {
	            	m_downArrowImage.setDisabledImage();
	            }
	            else
	            {
	            	m_downArrowImage.setNormalImage();
	            }
	            
	            m_downArrowImage.setEnabled(enabled);
	          }

		    public void addBeforeClickListener(BeforeClickListener listener)
		    {
		    	m_downArrowImage.addBeforeClickListener(listener);
		    }
	}
    }

	@Override
	public void setLayout(DeclarativeLayout layout)
	{
	}

	@Override
	public Iterator<Widget> iterator()
	{
	    /* Unsupported for now. */
		return null;
	}

	@Override
	public void add(Widget w)
	{
	    /* Unsupported for now. */
	}

	@Override
	public void clear()
	{
	    /* Unsupported for now. */
	}

	public boolean remove(Widget w)
	{
		// Child widgets cannot be removed through this container. add and clear do nothing.
		throw new UnsupportedOperationException(
				"Remove is not supported.  You can set the contents of the portlet by using the setLayout method.");
	}

	/**
	 * Sets the value of the menu item enabled property. If the menu item does not
	 * exist in this portlet window title bar, this call does nothing.
	 * 
	 * @param enablePropery
	 * 				the value for the menu item enabled property.
	 * @param menu
	 * 				the menu item whose state we are setting
	 */
	private void setMenuItemEnableProperty(boolean enablePropery, PortletMenu menu) {
		// Items hidden through removeMenu are no longer in menuMap, so enabling or disabling them
		// later does nothing.
		SwtMenuItem menuItem = menuMap.get(menu);
		if(menuItem != null)
		{
			menuItem.setEnabled(enablePropery);
			swtPortletWindow.titleBar.downArrow.loadMenuItemList();
		}
	}

    /**
     * Removes the menu from the menu list
     * 
     * @param menu
     *            the menu item to remove from the menu list.
     */
    private void removeMenuAndReload(PortletMenu menu)
    {
		MenuItemList menuItemList = swtPortletWindow.titleBar.downArrow.getMenuItemList();
		removeMenu(menu, menuItemList);
		swtPortletWindow.titleBar.downArrow.loadMenuItemList();
    }
    
    /**
     * Determines which menu items should be loaded in the menu. Only the first
     * call has an effect.
     */
    public void setMenusVisibleProperty(boolean showConfigure, boolean showRefresh, boolean showReport)
    {
        /* 
         * checks if menu has been set, if it has return
         */
		if(menuHasBeenSet)
		{
			return;
		}
		else
		{
			menuHasBeenSet = true;
		}
	
		MenuItemList menuItemList = swtPortletWindow.titleBar.downArrow.getMenuItemList();
		
		// Removes from the list if the property indicates it should not be shown
		if(!showConfigure)
		{
			removeMenu(PortletMenu.CONFIGURE_MENU_ITEM, menuItemList);
		}
	
		if(!showRefresh)
		{
			removeMenu(PortletMenu.REFRESH_MENU_ITEM, menuItemList);
		}
	
		if(!showReport)
		{
			removeMenu(PortletMenu.OPEN_REPORT_MENU_ITEM, menuItemList);
		}
		
		swtPortletWindow.titleBar.downArrow.loadMenuItemList();
    }
    
    /**
     * Removes this particular menu item from the menu item map and from the menu item list
     * @param menu
     * 				menu item to be removed
     * @param menuItemList
     * 				the list of menu items that appear in the menu.  
     */
	private void removeMenu(PortletMenu menu, MenuItemList menuItemList) {
		SwtMenuItem menuItem = menuMap.get(menu);
		menuItemList.remove(menuItem);
		// Dropping the map entry is what stops later enable and disable calls from touching a
		// hidden item.
		menuMap.remove(menu);
	}
    
    /**
     * Sets the configure menu key to be enabled/disabled
     * @param enable
     * 					<b>true</b> to set enabled, <b>false</b> to set disabled
     */
    public void setConfigureEnabled(boolean enable)
    {
    	setMenuItemEnableProperty(enable, PortletMenu.CONFIGURE_MENU_ITEM);
    }
    
    /**
     * Sets the refresh menu key to be enabled/disabled
     * @param enable
     * 					<b>true</b> to set enabled, <b>false</b> to set disabled
     */
    public void setRefreshEnabled(boolean enable)
    {
    	setMenuItemEnableProperty(enable, PortletMenu.REFRESH_MENU_ITEM);
    }
    
    /**
     * Sets the openreport menu key to be enabled/disabled
     * @param enable
     * 					<b>true</b> to set enabled, <b>false</b> to set disabled
     */
    public void setOpenReportEnabled(boolean enable)
    {
    	setMenuItemEnableProperty(enable, PortletMenu.OPEN_REPORT_MENU_ITEM);
    }
    
    /**
     * Sets the print menu key to be enabled/disabled
     * @param enable
     * 					<b>true</b> to set enabled, <b>false</b> to set disabled
     */
    public void setPrintEnabled(boolean enable)
    {
    	setMenuItemEnableProperty(enable, PortletMenu.PRINT_MENU_ITEM);
    }
    
    /**
     * Receive messages to control the menu items of this portlet.
     */
	protected void defaultNotifyAction(String nameSpace, String topicID, String action, String portletCommunicationID,
                                       String data)
    {
        // Messages meant for another portlet instance, or carrying no communication ID, are
        // ignored. Unrecognised actions are ignored as well.
        if(null == portletCommunicationID || portletCommunicationID.isEmpty() || !portletCommunicationID.equals(getPortletCommunicationID()))
        {
            return; 
        }
        	
        if(action.equals("PORTLET_ENABLE_CONFIGURE"))
        {
        	setConfigureEnabled(getMenuItemEnableBooleanValue(data));
        }
        else if(action.equals("PORTLET_ENABLE_REFRESH"))
        {
            setRefreshEnabled(getMenuItemEnableBooleanValue(data));
        }
        else if(action.equals("PORTLET_ENABLE_OPENREPORT"))
        {
            setOpenReportEnabled(getMenuItemEnableBooleanValue(data));
        }
    }	
    
    /**
	 * Returns the true/false value represented by the given data string
	 * 
	 * @param data
	 * @return true / false
	 */
	private boolean getMenuItemEnableBooleanValue(String data) {
		if(null != data)
		{
			// Only "0" and "1" are accepted. Anything else, including null, is logged and treated
			// as false, which disables the item.
			if(data.equals("0"))
			{
				return false;
			}
			else if(data.equals("1"))
			{
				return true;
			}
		}
		
		ClientLogManager.severe("The value " + data + " is not valid for the menu item enabled property.");
		return false;
	}

    /**
     * The drag controller (gwt-dnd) listens for the mouse down on the portlet through this.
     */
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler)
    {
	return addDomHandler(handler, MouseDownEvent.getType());
    }

    public void setDragController(DragController dragController)
    {
	this.dragController = dragController;
    }

    public DragController getDragController()
    {
	return dragController;
    }

    /**
     * disable the draggable feature.
     */
    private void disableDraggable()
    {
    	/* Nothing to do without a drag controller. */
    	if(dragController == null)
    	{
    		return;
    	}
    	// Only a portlet marked draggable is made undraggable. needRestoreDraggable records this,
    	// so restore re-enables only what was switched off here.
    	if(!isDraggable())
    	{
    		return;
    	}
		needRestoreDraggable = true;
		dragController.makeNotDraggable(this);    	
    }
    
    /**
     * restore draggable feature.
     */
    private void restoreDraggable()
    {
    	/* Nothing to do without a drag controller. */
    	if(dragController == null)
    	{
    		return;
    	}
    	/* Makes sure we did disabling the draggable first. */
    	if(!needRestoreDraggable)
    	{
    		// Without a matching disable, restoring does nothing, so a portlet that was never
    		// draggable is not made draggable by a blur.
    		return;
    	}
		needRestoreDraggable = false;
		dragController.makeDraggable(this);    	
    }

    /**
     * Sets whether this portlet is draggable.
     * 
     * @param isDraggable should be set <code>true</code> if this portlet should be draggable.
     */
    public void setDraggable(boolean isDraggable)
    {
    	this.isDraggable = isDraggable;
    }

    /**
     * Returns whether this portlet is draggable
     * 
     * @return true if this portlet is draggable.
     */
    public boolean isDraggable()
    {
    	return isDraggable;
    }
   
    @Override
    public String getPortletCommunicationID()
    {
	return portletCommunicationID;
    }

    @Override
    public String getPortletID()
    {
	return portletID;
    }

    public boolean isPortletIDSet()
    {
	return isPortletIDSet;
    }
    
	/**
	 * The {@link Animation} that makes the portlet frame blink by toggling a
	 * highlight style.
	 * 
	 */
	private static class ShowsLandingPageAnimation extends Animation
	{
		/** The frame whose style blinks. */
		private final DecoratorPanel frame;
		private boolean showThickerMargin;
		private int counter;

		public ShowsLandingPageAnimation(DecoratorPanel frame)
		{
			this.frame = frame;
			showThickerMargin = false;
			counter = 0;
		}

		@Override
		protected void onCancel()
		{
			// A cancelled animation also removes the highlight class, so the frame never stays
			// highlighted.
			onComplete();
		}

		@Override
		public void onComplete()
		{
			frame.removeStyleName("swt-Workspace-ImageAnimation");
		}

		@Override
		public void onStart()
		{
			// The first update runs as soon as the animation starts, so the highlight appears
			// without waiting for the first frame.
			onUpdate(0.1);
		}

		@Override
		protected void onUpdate(double progress)
		{
			updatePosition(frame);
		}

		/**
		 * Toggles the highlight style of the frame.
		 * 
		 * @param w
		 *            The animated widget.
		 */
		private void updatePosition(Widget w)
		{
			// The highlight class is toggled in runs. After one frame with the class, about seven
			// update frames pass without it (counter -1 to 5), then seven with it (counter 6 to
			// 0), and so on.
			if (showThickerMargin)
			{
				frame.removeStyleName("swt-Workspace-ImageAnimation");

				if (counter >= 5)
				{
					showThickerMargin = false;
				}
				++counter;
			}
			else
			{
				frame
						.addStyleName("swt-Workspace-ImageAnimation");

				if (counter <= 0)
				{
					showThickerMargin = true;
				}
				--counter;
			}
		}
	}
}
