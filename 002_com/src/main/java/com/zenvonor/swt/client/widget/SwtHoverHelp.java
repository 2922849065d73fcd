package com.zenvonor.swt.client.widget;

import com.google.gwt.core.client.Duration;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.property.HoverHelpContentProperty;
import com.zenvonor.swt.client.widget.property.HoverHelpContentStyleProperty;
import com.zenvonor.swt.client.widget.property.HoverHelpContentWidthProperty;
import com.zenvonor.swt.client.widget.property.HoverHelpItem;
import com.zenvonor.swt.client.widget.property.HoverHelpItemList;
import com.zenvonor.swt.client.widget.property.HoverHelpItemsProperty;
import com.zenvonor.swt.client.widget.property.HoverHelpTitleProperty;
import com.zenvonor.swt.client.widget.property.ImagesProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A help icon that opens a popup holding a title, HTML content and help links when the mouse
 * enters it. The popup hides once the timer window ends, unless the mouse has moved onto it. It
 * also hides when the mouse leaves it.
 */
public class SwtHoverHelp extends AbstractSwtWidget {

	/*
	 * Backend Widget Declaration and Constructors
	 */

	private static final int EXTRA_HOVERIMAGE_HEIGHT = 10; //To make sure that the hover popup is away from the hoverimage so its mouseover event is not constantly triggered
	private static final int EXTRA_HOVERIMAGE_WIDTH = 2; //To make sure that the hover popup is away from the hoverimage so its mouseover event is not constantly triggered
	/**
	 * Popup content width in pixels. It is applied in setStyle and also serves as the default for
	 * HoverHelpContentWidthProperty.
	 */
	private static final int STANDARD_HOVER_POPUP_WIDTH = 270;
	private static final int INITIAL_HOVER_POPUP_APPEARANCE_TIME = 1000; // milliseconds
																			// the
																			// popup
																			// stays
																			// visible
	private static final int CLOCK_TICK_INTERVAL = 1; // milliseconds between
														// clock ticks
	private static final String DEFAULT_STYLE = "swt-HoverHelp";
	/**
	 * Applied in setStyle and also the default for HoverHelpContentStyleProperty.
	 */
	private static final String POPUP_DEFAULT_STYLE = "swt-HoverHelp-Popup";
	private static final String HELP_TITLE_STYLE = "title";
	private static final String HELP_CONTENT_STYLE = "content";
	private static final String HELP_CONTENT_TEXT_STYLE = "text";
	private static final String HELP_LINKS_PANEL = "linkPanel";
	/**
	 * Combined with the widget's debug ID to name the link elements, e.g.
	 * "{parentID}-actualLinkPanel-helpLink1". It matches the ID that setDebugID gives
	 * actualLinkPanel.
	 */
	private static final String ACTUAL_LINK_PANEL_DEBUG_ID = "-actualLinkPanel";

	// The images used at startup
	private static final Images DEFAULT_IMAGES = new Images(
			"images/helpButtonRound.png", "images/helpButtonRound.png",
			"images/helpButtonRound.png", "images/helpButtonRound.png");

	// The hover help image
	private final SwtImageButton hoverHelpImage = new SwtImageButton();
	// The popup that will appear on hovering over hoverHelpImage
	private final HoverPopup hoverPopup = new HoverPopup(true);
	// The main content panel of the popup, holds all other elements
	private final AbsolutePanel popupContentPanel = new AbsolutePanel();
	// Holds the help text
	private final SwtVerticalPanel helpContentPanel = new SwtVerticalPanel();
	// Holds the title
	private final SwtVerticalPanel titlePanel = new SwtVerticalPanel();
	// Holds the panel with the help links
	private final SwtVerticalPanel linksPanel = new SwtVerticalPanel();
	// Holds the actual links
	private final SwtVerticalPanel actualLinkPanel = new SwtVerticalPanel();
	/**
	 * Title and content go through setHTML, so TransText text is rendered as markup rather than
	 * shown literally.
	 */
	private final HTML title = new HTML();
	private final HTML helpPara = new HTML();

	// The help links that are the child widgets of SwtHoverHelp
	private final List<SwtHelpLink> helpLinkWidgets = new ArrayList<SwtHelpLink>();

	// The hover help elements
	private TransText helpTitle = new TransText();
	private TransText helpContent = new TransText();
	private HoverHelpItemList helpLinks = new HoverHelpItemList();
	private String helpContentStyle;
	private int helpContentWidth;
	// The instance context last passed to setInstanceContext
	private InstanceContext instanceContext;

	// The timer to hide the popup after the initial popup appearance time has
	// elapsed
	private Timer counter;
	/**
	 * Null means no timing window is running. The first timer tick creates a new one.
	 */
	private Duration duration; // Used to detect whether INITIAL_HOVER_POPUP_APPEARANCE_TIME
								// has elapsed since the timer started

	private static final Collection<Property> WIDGET_PROPERTIES;

	static {
		// Load the default properties into the WIDGETS_PROPERTIES collection
		Set<Property> properties = new HashSet<Property>(
				getDefaultProperties());

		//Add hover help specific properties
		properties.add(ImagesProperty.getInstance());
		properties.add(HoverHelpTitleProperty.getInstance());
		properties.add(HoverHelpContentProperty.getInstance());
		properties.add(HoverHelpItemsProperty.getInstance());
		properties.add(HoverHelpContentStyleProperty.getInstance());
		properties.add(HoverHelpContentWidthProperty.getInstance());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	/**
	 * This constructor passes in a null widget key and null error stack
	 */
	public SwtHoverHelp() {
		this(null, null);
	}

	/**
	 * This constructor passes in a widget key and an error stack object
	 * 
	 * @param widgetKey
	 *            -- widget key that uniquely identifies widget
	 * @param errorStack
	 *            -- SwtErrorStack tracks current parsing list of errors
	 */
	public SwtHoverHelp(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		init();
	}

	/**
	 * This method returns the type name for the swt hover help class
	 * 
	 * @return a <code>String</code> object with the type name
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.HOVERHELP
				.getTypeName();
	}

	/**
	 * This method returns an tooltip for the swt hover help class
	 * 
	 * @return a <code>String</code> object with a tooltip for the class
	 */
	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.HOVERHELP
				.getTooltip();
	}

	/**
	 * Method called when object instance is part of a UI designer session. It
	 * returns the designer image
	 * 
	 * @return <code>BundledImage</code> object containing image value
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTHOVERHELP;
	}

	/**
	 * Method called to determine which category this widget belongs to
	 * 
	 * @return <code>WidgetCategory</code> object that this class belongs to
	 */
	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.OTHERS;
	}

	/**
	 * This method is called by the UI Builder to be able to establish the instance context
	 * @param context -- the <code>InstanceContext</code> object
	 */
	@Override
	public void setInstanceContext(InstanceContext context) {
		super.setInstanceContext(context);
		instanceContext = context;
		// Propagate the instance context to child help link widgets
		for (SwtWidget widget : helpLinkWidgets) {
			widget.setInstanceContext(context);
		}
	}

	/**
	 * This method returns a widget creator for SwtHoverHelp class
	 * @return <code>SwtWidgetCreator</code> object
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtHoverHelpCreator();
	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		setPropertyDefaultValue(ImagesProperty.getInstance(), DEFAULT_IMAGES);
		//The default style
		setPropertyDefaultValue(StyleProperty.getInstance(), DEFAULT_STYLE);
		//The default help content style
		setPropertyDefaultValue(HoverHelpContentStyleProperty.getInstance(), POPUP_DEFAULT_STYLE);
		//The default help content width
		setPropertyDefaultValue(HoverHelpContentWidthProperty.getInstance(), STANDARD_HOVER_POPUP_WIDTH);
	}

	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// Look for property among default properties
		if (setDefaultPropertyValue(property, newValue)) {
			// Property is a default property and it has been set
			return;
		}
		// The hover help properties
		if (property.equals(HoverHelpTitleProperty.getInstance())) {
			// newValue must be a TransText. The shown HTML is rebuilt from its text at once.
			helpTitle = (TransText) newValue;
			title.setHTML(helpTitle.getText());
		} else if (property.equals(HoverHelpContentProperty.getInstance())) {
			helpContent = (TransText) newValue;
			helpPara.setHTML(helpContent.getText());
		} else if (property.equals(HoverHelpItemsProperty.getInstance())) {
			helpLinks = (HoverHelpItemList) newValue;
			// Both the displayed panel and the tracking list are emptied before rebuilding.
			// Otherwise the old links would stay alongside the new ones.
			actualLinkPanel.clear(); 
			helpLinkWidgets.clear();
			addHelpLinks();
		} else if (property.equals(ImagesProperty.getInstance())) {
			// Images are forwarded to the icon button and not stored here, so the image getters
			// read them back from hoverHelpImage.
			hoverHelpImage
					.setClientProperty(ImagesProperty.getInstance(), newValue);
		}
		else if (property.equals(HoverHelpContentStyleProperty.getInstance())) {
			helpContentStyle = (String) newValue;
			popupContentPanel.setStyleName(helpContentStyle);
		}
		else if (property.equals(HoverHelpContentWidthProperty.getInstance())) {
			// newValue must be a non-null Integer for the unboxing. For example, 270 becomes
			// "270px".
			helpContentWidth = (Integer) newValue;
			popupContentPanel.setWidth(helpContentWidth+"px");
		}
	}

	/*
	 * Backend Widget Interfaces
	 */
	/**
	 * This method is used to set the normal state image for the hover help
	 * image
	 * 
	 * @param imageUrl
	 *            -- a <code>String</code> object which is the file name for the
	 *            image
	 */
	public void setImageUrl(String imageUrl) {
		hoverHelpImage.setImageUrl(imageUrl);
	}

	/**
	 * This method is used to set the normal state image for the hover help
	 * image based on the enum defined for the set of images that ship with the product
	 * 
	 * @param imageEnum
	 *            -- a <code>BundledImage</code> enum
	 */
	public void setImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		hoverHelpImage.setImageEnum(imageEnum);
	}

	/**
	 * This method is used to get the normal state image for the hover help
	 * image
	 * 
	 * @return a <code>String</code> object that is the file name for the
	 *         image
	 */
	public String getImageUrl() {
		return hoverHelpImage.getImageUrl();
	}

	/**
	 * This method is used to get the normal state image for the hover help
	 * image as defined by one of the enum values for widget images that ship with the product
	 * 
	 * @return a <code>BundledImage</code> enum
	 */
	public ImageBundleMgr.BundledImage getImageEnum() {
		return hoverHelpImage.getImageEnum();
	}

	/**
	 * This method is used to set the mouseover state image for the hover help
	 * image
	 * 
	 * @param imageUrl
	 *            -- a <code>String</code> object which is the file name for the
	 *            image
	 */
	public void setMouseOverImageUrl(String imageUrl) {
		hoverHelpImage.setMouseOverImageUrl(imageUrl);
	}

	/**
	 * This method is used to set the mouseover state image for the swt hover
	 * help image based on <code>BundledImage</code> enum
	 * 
	 * @param imageEnum
	 *            -- a <code>BundledImage</code> enum value
	 */
	public void setMouseOverImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		hoverHelpImage.setMouseOverImageEnum(imageEnum);
	}

	/**
	 * This method is used to get the mouseover state image for the hover help
	 * image
	 * 
	 * @return a <code>String</code> object that is the file name for the
	 *         image
	 */
	public String getMouseOverImageUrl() {
		return hoverHelpImage.getMouseOverImageUrl();
	}

	/**
	 * This method is used to get the mouseover state image for the swt hover
	 * help as defined by an <code>BundledImage</code> enum
	 * 
	 * @return a <code>BundledImage</code> enum value
	 */
	public ImageBundleMgr.BundledImage getMouseOverImageEnum() {
		return hoverHelpImage.getMouseOverImageEnum();
	}

	/**
	 * This method is used to set the disabled state image for the hover help
	 * image
	 * 
	 * @param imageUrl
	 *            -- a <code>String</code> object which is the file name for the
	 *            image
	 */
	public void setDisabledImageUrl(String imageUrl) {
		hoverHelpImage.setDisabledImageUrl(imageUrl);
	}

	/**
	 * This method is used to set the disabled state image for the hover help
	 * image as per <code>BundledImage</code> enum
	 * 
	 * @param imageEnum
	 *            -- a <code>BundledImage</code> enum value
	 */
	public void setDisabledImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		hoverHelpImage.setDisabledImageEnum(imageEnum);
	}

	/**
	 * This method is used to get the disabled state image for the hover help
	 * image
	 * 
	 * @return a <code>String</code> object that is the file name for the
	 *         image
	 */
	public String getDisabledImageUrl() {
		return hoverHelpImage.getDisabledImageUrl();
	}

	/**
	 * This method is used to get the disabled state image for the hover help
	 * as per <code>BundledImage</code> enum
	 * 
	 * @return a <code>BundledImage</code> enum value
	 */
	public ImageBundleMgr.BundledImage getDisabledImageEnum() {
		return hoverHelpImage.getDisabledImageEnum();
	}

	/**
	 * This method is used to set the mousedown state image for the hover help
	 * image
	 * 
	 * @param imageUrl
	 *            -- a <code>String</code> object which is the file name for the
	 *            image
	 */
	public void setMouseDownImageUrl(String imageUrl) {
		hoverHelpImage.setMouseDownImageUrl(imageUrl);
	}

	/**
	 * This method is used to set the mousedown state image for the hover help
	 * image using a <code>BundledImage</code> enum
	 * 
	 * @param imageEnum
	 *            -- a <code>BundledImage</code> enum value
	 */
	public void setMouseDownImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		hoverHelpImage.setMouseDownImageEnum(imageEnum);
	}

	/**
	 * This method is used to get the mousedown state image for the hover help
	 * image
	 * 
	 * @return a <code>String</code> object that is the file name for the
	 *         image
	 */
	public String getMouseDownImageUrl() {
		return hoverHelpImage.getMouseDownImageUrl();
	}

	/**
	 * This method is used to get the mousedown state image for the hover help
	 * image as part of an <code>BundledImage</code>
	 * 
	 * @return a <code>BundledImage</code> enum value
	 */
	public ImageBundleMgr.BundledImage getMouseDownImageEnum() {
		return hoverHelpImage.getMouseDownImageEnum();
	}

	/**
	 * This method is used to set the title for the hover help
	 * 
	 * @param title
	 *            -- a <code>TransText</code> object containing the text for the
	 *            title
	 */
	public void setHoverHelpTitle(TransText title) {
		setClientProperty(HoverHelpTitleProperty.getInstance(), title);
	}

	/**
	 * This method is used to get the title for the hover help
	 * 
	 * @return a <code>TransText</code> object containing the text for the title
	 */
	public TransText getHoverHelpTitle() {
		return helpTitle;
	}

	/**
	 * This method is used to set the contents for the hover help
	 * 
	 * @param content
	 *            -- a <code>TransText</code> object containing the text for the
	 *            help
	 */
	public void setHoverHelpContent(TransText content) {
		setClientProperty(HoverHelpContentProperty.getInstance(), content);
	}

	/**
	 * This method is used to get the contents for the hover help
	 * 
	 * @return a <code>TransText</code> object containing the text for the help
	 */
	public TransText getHoverHelpContent() {
		return helpContent;
	}

	/**
	 * This method is used to set the help links for the hover help
	 * 
	 */
	public void setHoverHelpLinks(HoverHelpItemList helpLinks) {
		setClientProperty(HoverHelpItemsProperty.getInstance(), helpLinks);
	}

	/**
	 * This method is used to get the help links for the hover help
	 * 
	 */
	public HoverHelpItemList getHoverHelpLinks() {
		return helpLinks;
	}
	
	/**
	 * this method is used to set the help content width
	 * 
	 * @param width <code>int</code> width of the hover help content panel
	 */
	public void setHoverHelpContentWidth(int width) {
		setClientProperty(HoverHelpContentWidthProperty.getInstance(), width);
	}
	
	/**
	 * this method is used to get the help content width of the hover help
	 * 
	 * @return <code>int</code> width of the hover help content panel
	 */
	public int getHoverHelpContentWidth() {
		return helpContentWidth;
	}
	
	/**
	 * this method is used to set the help content style of the hover help
	 * 
	 * @param helpContentStyle <code>String</code> name of CSS style for the hover help content panel
	 */
	public void setHoverHelpContentStyle(String helpContentStyle) {
		setClientProperty(HoverHelpContentStyleProperty.getInstance(), helpContentStyle);
	}
	
	/**
	 * This method is used to get the help content style of the hover help
	 * 
	 * @return <code>String</code> name of CSS style for the hover help content panel
	 */
	public String getHoverHelpContentStyle() {
		return helpContentStyle;
	}

	/**
	 * This method sets debug ids in the form "{parentID}-{elementName}" to the
	 * cached widgets to enable the underlying GWT UI element to be found easily
	 * in the DOM tree
	 */
	@Override
	protected void setDebugID() {
		super.setDebugID();
		String parentID = getWidgetHelper().getDebugID();
		hoverHelpImage
				.ensureDebugId(parentID + "-" + "hoverHelpImage");
		hoverPopup.ensureDebugId(parentID + "-" + "hoverPopup");
		popupContentPanel
				.ensureDebugId(parentID + "-" + "popupContentPanel");
		helpContentPanel
				.ensureDebugId(parentID + "-" + "helpContentPanel");
		titlePanel.ensureDebugId(parentID + "-" + "titlePanel");
		linksPanel.ensureDebugId(parentID + "-" + "linksPanel");
		actualLinkPanel.ensureDebugId(parentID + "-"
				+ "actualLinkPanel");
		title.ensureDebugId(parentID + "-" + "title");
		helpPara.ensureDebugId(parentID + "-" + "helpPara");
	}

	/**
	 * This method returns the hover help image for the
	 * <code>AbstractSwtWidget</code>. This is a hook method used by the view
	 * layer to perform layout operations
	 * 
	 * @return the hover help image
	 */
	@Override
	protected Widget getWidget() {
		return hoverHelpImage;
	}

	/*
	 * Other methods
	 */
	private void addHelpLinks() {
		// Links are numbered from 1 in list order. With parent ID "p", the first link gets
		// "p-actualLinkPanel-helpLink1" and its wrapper gets "p-actualLinkPanel-helpLinkWrapper1".
		String parentID = getWidgetHelper().getDebugID();
		String debugIDParentBase = parentID
				+ ACTUAL_LINK_PANEL_DEBUG_ID;
		String debugIDHelpLinkWrapperBase = "-helpLinkWrapper";
		String debugIDHelpLinkBase = "-helpLink";
		// Fill out the actualLinkPanel
		int sno = 1;
		for (HoverHelpItem item : helpLinks) {
			// Wrap each link in its own panel
			SwtVerticalPanel wrapper = new SwtVerticalPanel();
			// Links are created with no key or error stack. They are kept in helpLinkWidgets so
			// setInstanceContext can reach them.
			SwtHelpLink link = new SwtHelpLink(null, null);
			link.setWordWrap(true);
			link.setTransText(item.getHelpText());
			link.setHelpID(item.getHelpID());
			if (instanceContext != null) {
				link.setInstanceContext(instanceContext);
			}
			helpLinkWidgets.add(link);
			wrapper.add(link);
			actualLinkPanel.add(wrapper);
			actualLinkPanel.setCellHorizontalAlignment(wrapper,
					HorizontalPanel.ALIGN_RIGHT);
			// Set debug IDs
			wrapper.ensureDebugId(debugIDParentBase
					+ debugIDHelpLinkWrapperBase + sno);
			link.ensureDebugId(debugIDParentBase + debugIDHelpLinkBase
					+ sno);
			++sno;
		}
	}

	/**
	 * This method initializes the core properties of this class
	 */
	private void init() {
		// The icon, not the popup, is this composite's root. The popup is a separate PopupPanel
		// shown on demand. setupCounter must run before initEventHandlers, because the handlers
		// call counter.
		initWidget(hoverHelpImage);
		// Applies the same style and width constants that setupPropertyDefaultValues records, so
		// the initial look matches the property defaults.
		setStyle();
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
		// Setup the hover popup properly
		compose();
		// The default image
		hoverHelpImage.setClientProperty(ImagesProperty.getInstance(),
				DEFAULT_IMAGES);
		// Setup the properties for this class
		setupPropertyDefaultValues();
		// The counter
		setupCounter();
		// The event handlers for the hover popup
		initEventHandlers();
	}

	/**
	 * This method sets up the timer for hiding the popup after the initial
	 * appearance time elapses
	 */
	private void setupCounter() {
		// Fires every CLOCK_TICK_INTERVAL (1 ms). The window starts at the first tick, not at show
		// time. The popup hides on the first tick at least 1000 ms after that.
		counter = new Timer() {
			@Override
			public void run() {
				if (duration == null) {
					duration = new Duration();
				}
				if (duration.elapsedMillis() >= INITIAL_HOVER_POPUP_APPEARANCE_TIME) {
					hoverPopup.hide();
					// Stops the repeats and clears duration, so the next show measures a fresh
					// window.
					counter.cancel();
					duration = null;
				}
			}
		};
	}

	/**
	 * This method sets the event handlers for the Hover Popup
	 */
	private void initEventHandlers() {

		// Entering the icon positions and shows the popup, then restarts the hide timer.
		addMouseListener(new MouseListenerAdapter() {
			public void onMouseEnter(final Widget sender) {
				hoverPopup
						.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
							public void setPosition(int offsetWidth,
									int offsetHeight) {
								// Set startPostion so popup does not go off
								// screen
								int windowClientWidth = Window.getClientWidth();
								// getWidget() returns hoverHelpImage, so all coordinates are taken
								// from the icon.
								int hoverImageLeft = getWidget()
										.getAbsoluteLeft();
								int hoverImageTop = getWidget()
										.getAbsoluteTop();
								int hoverImageOffsetWidth = getWidget()
										.getOffsetWidth();
								int hoverImageOffsetHeight = getWidget()
										.getOffsetHeight();
								// The extra width is to make sure that the hover popup is away from the hoverimage so its mouseover event is not constantly triggered
								int requiredWidth = hoverImageLeft
										+ hoverImageOffsetWidth
										+ EXTRA_HOVERIMAGE_WIDTH + offsetWidth;
								// Example: icon left 900, icon width 20, popup width 270 gives
								// 900+20+2+270 = 1192. In a 1024-pixel window that does not fit,
								// so the popup goes left at x = 900-2-270 = 628. The vertical
								// position is icon top + height + 10 either way.
								if (requiredWidth <= windowClientWidth) {
									hoverPopup
											.setPopupPosition(
													hoverImageLeft
															+ hoverImageOffsetWidth
															+ EXTRA_HOVERIMAGE_WIDTH,
													hoverImageTop
															+ hoverImageOffsetHeight
															+ EXTRA_HOVERIMAGE_HEIGHT);
								} else {
									hoverPopup
											.setPopupPosition(
													hoverImageLeft
															- EXTRA_HOVERIMAGE_WIDTH
															- offsetWidth,
													hoverImageTop
															+ hoverImageOffsetHeight
															+ EXTRA_HOVERIMAGE_HEIGHT);
								}
								hoverPopup.show();
								// Cancelling first keeps at most one repeating timer. duration is
								// not reset here, so re-entering the icon while a window runs
								// keeps the earlier start time.
								counter.cancel(); // cancel previous repeating
													// timer if any
								counter.scheduleRepeating(CLOCK_TICK_INTERVAL);
							}
						});
			}

		});

		// The onMouseOut event handler for the pop-up
		hoverPopup.addMouseOutHandler(new MouseOutHandler() {

			@Override
			public void onMouseOut(MouseOutEvent event) {
				// Leaving the popup hides it at once, whatever the timer state.
				EventTarget related = event.getNativeEvent().getRelatedEventTarget();
				if (related != null && Element.is(related)
						&& hoverPopup.getElement().isOrHasChild(Element.as(related))) {
					return;
				}
				hoverPopup.hide();
			}
		});

		// The onMouseOver event handler for the pop-up
		hoverPopup.addMouseOverHandler(new MouseOverHandler() {

			@Override
			public void onMouseOver(MouseOverEvent event) {
				// The mouseover event on the hover popup stops the timer
				// counting, so the popup stays open
				counter.cancel();
				// Cleared so that the next show starts a fresh window.
				duration = null;
			}
		});
	}

	/**
	 * This method sets the style for the elements of the hover help widget
	 */
	private void setStyle() {
		setStyleName(DEFAULT_STYLE);
		popupContentPanel.setStyleName(POPUP_DEFAULT_STYLE);
		popupContentPanel.setWidth(STANDARD_HOVER_POPUP_WIDTH+"px");
		title.setStyleName(HELP_TITLE_STYLE);
		helpContentPanel.setStyleName(HELP_CONTENT_STYLE);
		helpPara.setStyleName(HELP_CONTENT_TEXT_STYLE);
		linksPanel.setStyleName(HELP_LINKS_PANEL);
	}

	/**
	 * This method composes the hover popup
	 */
	private void compose() {
		// The popup holds a single widget. Title, content and links are stacked inside it in that
		// order.
		hoverPopup.setWidget(popupContentPanel);
		popupContentPanel.add(titlePanel);
		popupContentPanel.add(helpContentPanel);
		popupContentPanel.add(linksPanel);
		titlePanel.add(title);
		helpContentPanel.add(helpPara);
		linksPanel.add(actualLinkPanel);
		linksPanel.setCellHorizontalAlignment(actualLinkPanel,
				HorizontalPanel.ALIGN_RIGHT);
		// Builds links from whatever helpLinks holds at construction. Setting the items property
		// rebuilds them.
		addHelpLinks();
	}

	/*
	 * Private class to expose PopupPanel mouse handling features
	 */
	private class HoverPopup extends PopupPanel implements
			HasMouseOverHandlers, HasMouseOutHandlers {

		public HoverPopup(boolean autoHide) {
			// With autoHide true, GWT also hides the popup when the user clicks outside it.
			super(autoHide);
		}

		@Override
		public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
			// PopupPanel does not expose mouse handlers. addDomHandler sinks the DOM event on the
			// popup element and registers the handler.
			return addDomHandler(handler, MouseOverEvent.getType());
		}

		@Override
		public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
			return addDomHandler(handler, MouseOutEvent.getType());
		}

	}

	/**
	 * Creates <code>SwtHoverHelp</code> instances
	 */
	private static class SwtHoverHelpCreator implements SwtWidgetCreator {

		@Override
		public SwtWidget createWidget(WidgetKey widgetKey,
				SwtErrorStack errorStack) {
			return new SwtHoverHelp(widgetKey, errorStack);
		}
	}

}
