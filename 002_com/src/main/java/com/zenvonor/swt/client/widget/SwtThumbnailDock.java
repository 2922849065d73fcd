package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.AbstractDropController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.allen_sauer.gwt.dnd.client.drop.SimpleDropController;
import com.allen_sauer.gwt.dnd.client.util.CoordinateLocation;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.allen_sauer.gwt.dnd.client.util.LocationWidgetComparator;
import com.google.gwt.animation.client.Animation;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.InitialPortalDataLoadEvent;
import com.zenvonor.swt.client.portal.InitialPortalDataLoadListener;
import com.zenvonor.swt.client.portal.PortalDataSources;
import com.zenvonor.swt.client.portal.PortletCategoryCache;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesDataListener;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesDataReadyEvent;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesProvider;
import com.zenvonor.swt.client.portal.ShortcutInfo;
import com.zenvonor.swt.client.portal.ShortcutsPortletCategoryCache;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.dnd.SwtAbsoluteDropController;
import com.zenvonor.swt.client.widget.dnd.SwtDropController;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtPortletLinkClickEvent;
import com.zenvonor.swt.client.widget.property.CustomizeTextProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TextProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A GWT SWT widget that displays a group of shortcuts that can be dragged and dropped
 * in front of the portal widget which acts as a pass-through element that just contains
 * the Thumbnail dock.
 */
public class SwtThumbnailDock extends AbstractSwtWidget implements SourcesPortletLinkEvents,
    InitialPortalDataLoadListener, SwtEventSource, SourcesPreserveEvents, PortletsAndCategoriesDataListener {
  /**
   * A set containing the portlet types that go into the portlet gallery dialog from the
   * thumbnail dock.
   */
  private static final Set<PortletType> INCLUDED_PORTLET_TYPES;

  static {
    Set<PortletType> includedPortletTypes = new HashSet<PortletType>();
    includedPortletTypes.add(PortletType.TASK);
    includedPortletTypes.add(PortletType.TASKSETUP);
    includedPortletTypes.add(PortletType.REPORT);
    includedPortletTypes.add(PortletType.REPORTSETUP);
    INCLUDED_PORTLET_TYPES = Collections.unmodifiableSet(includedPortletTypes);

    // WIDGET_PROPERTIES is declared below without an initializer. Giving it one there would run
    // after this block and overwrite this set.
    Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
    properties.add(WidthProperty.getInstance());
    properties.add(TextProperty.getInstance());
    properties.add(CustomizeTextProperty.getInstance());
    WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
  }

  private static final String WEB_HELP_RELATIVE_URL = "/Portal/index_CSH.htm#111021005";

  private static final String SHORTCUTS =
      SystemLanguageResources.ThumbnailContent.DEFAULT_CAPTION.getValue();
  private static final String CUSTOMIZE_SHORTCUTS =
      SystemLanguageResources.ThumbnailContent.DEFAULT_CUSTOMCAPTION.getValue();
  private static final String ADD_SHORTCUTS =
      SystemLanguageResources.ThumbnailContent.ADDS_SHORTCUTS.getValue();

  /**
   * The minimum width (in pixels) of the widget
   */
  private static final int WIDGET_MIN_WIDTH = 1133;

  /**
   * The default width (in pixels) of the scroll bar which contains the thumbnails in the dock
   * and that can also be scrolled horizontally in order to view the thumbnails that are not all
   * visible at the same time.
   */
  private static final int SCROLLBAR_WIDTH = 950;

  /**
   * Defines how much the horizontal scrollbar will be large.
   */
  private static final int SCROLLBAR_HEIGHT = 82;

  /**
   * Defines the height of the spacer image above the add shortcuts button.
   */
  private static final int EAST_PANEL_SPACER_HEIGHT = 7;

  /**
   * Defines the width of the image that determines the amount of space between
   * the my shortcuts text label and the customize shortcuts button
   */
  private static final int WEST_PANEL_SPACER_WIDTH = 1;

  /**
   * Defines how much the horizontal scrollbar will scroll left by default if the track button
   * has not been dragged
   */
  private static final int SCROLL_TO_LEFT = 30;

  /**
   * Defines how much the horizontal scrollbar will scroll to the right by default if the track
   * button has not been dragged
   */
  private static final int SCROLL_TO_RIGHT = 30;

  /**
   * Run time for the thumbnails animation
   */
  private static final int RUNTIME_ANIMATION_THUMBNAIL = 400;

  /**
   * The height in pixels added or removed on each step of the thumbnails animation
   */
  private static final int THUMBNAIL_ANIMATION_DELTA = 48;

  /**
   * Controls the drag sensitivity value for the dragging controller when moving the
   * thumbnails
   */
  private static final int DRAG_SENSITIVIIY = 10;

  /**
   * Width of the scroll panel offset
   */
  private static final int SCROLL_OFFSET = 33;

  /**
   * Width in pixels for the "Add Shortcuts" button when displayed as two rows
   * of text
   */
  private static final int ADD_SHORTCUTS_LONG_TEXT_WIDTH = 120;

  /**
   * Width in pixels for the "Add Shortcuts" button when displayed in a single row
   */
  private static final int ADD_SHORTCUTS_SHORT_TEXT_WIDTH = 86;

  /**
   * Maximum length allowed for the "Add Shortcuts" button text before it must be displayed
   * in wrapped mode with two rows of text
   */
  private static final int MAX_SHORT_TEXT_WIDTH = 18;

  /**
   * The width for the thumbnail dock's glass panel
   */
  private static final int GLASS_PANEL_WIDTH = 500;

  /**
   * The height of the thumbnail dock's main panel
   */
  private static final int MAIN_PANEL_HEIGHT = 75;

  /**
   * Defines how much the dock panel expand its height
   */
  private static final int DOCK_PANEL_HEIGHT = 72;

  /**
   * Defines the border offset of the ui to make available space for the main panel.
   */
  private static final int MAIN_PANEL_BORDER_OFFSET = 2;

  /**
   * The width of the helper image on the west panel
   */
  private static final int WEST_PANEL_HELPER_IMAGE_WIDTH = 2;

  /**
   * The height of the helper image on the west panel
   */
  private static final int WEST_PANEL_HELPER_IMAGE_HEIGHT = 7;

  /**
   * Defines the height of the helper for the west panel structure
   */
  private static final int WEST_PANEL_HELPER_HEIGHT = 6;

  /**
   * Defines the width of the assist image at the start of the shortcuts panel.
   */
  private static final int SHORTCUTS_PANEL_ASSIST_IMAGE_WIDTH = 12;

  /**
   * Defines the height of the assist image at the start of the shortcuts panel.
   */
  private static final int SHORTCUTS_PANEL_ASSIST_IMAGE_HEIGHT = 70;

  /**
   * The user ID to use when retrieving user specific shortcut records for this thumbnail dock.
   */
  private String userID;

  /**
   * Represents the height of the thumbnail animation in pixels.
   */
  private int animationHeight;

  /**
   * The desired width in pixels of the thumbnail dock.
   */
  private int widgetWidth;

  /**
   * A set containing the ID's of portlets that are currently displayed as a Shortcut
   * thumbnail in the thumbnail dock.
   */
  private final Set<String> portletIDsInUse;

  /**
   * A list containing of all the SwtShortcutsThumbnail's currently in the dock
   */
  private final List<SwtShortcutsThumbnail> thumbnailsInDock;

  /**
   * The glass panel used to cover the main portal page when the portlet gallery
   * dialog box is visible.
   */
  private final GlassPanel glassPanel;

  /**
   * The button used to enter the customize shortcut mode.
   */
  private final CustomizedButton customizeShortcutsButton;

  /**
   * The button used to add shortcuts in the thumbnail dock.
   */
  private final CustomizedButton addShortcutsButton;

  /**
   * A map of events associated with this widget keyed by tag name.
   */
  private Map<String, SwtEvent> events;

  /**
   * The content of the scroll panel
   */
  private final AbsolutePanel scrollPanelWrapperContent;

  /**
   * The inner content of the scroll panel which is space for the thumbnail dock
   * panel and the add shortcuts label when there are no thumbnails in the dock.
   */
  private final AbsolutePanel scrollPanelContent;

  /**
   * Controls the drag and drop customization thumbnails mode.
   * The drag controller for the portlet gallery thumbnails is used internally
   * by the portlet gallery.
   */
  private PickupDragController dragControllerCust;

  /**
   * Controls the drag and drop beyond the constraint of the portlet gallery
   * thumbnails.
   */
  private PickupDragController dragController;

  /**
   * This manages the drop controller for the scroll panel movement.
   */
  private CustomSwtAbsoluteDropController dropController;

  /**
   * Container that contains shortcuts that may not be already be in the thumbnail dock.
   */
  private ContainsPortletGallery galleryContainer;

  /**
   * The portlet gallery used for this thumbnail dock
   */
  private SwtPortletGallery swtPortletGallery;

  /**
   * Scroll panel used by the thumbnail dock
   */
  private final CustomScrollPanel scrollPanel;

  /**
   * The MAIN vertical panel for the thumbnail dock
   */
  private final SwtVerticalPanel mainPanel;

  /**
   * The vertical panel on the west of the thumbnail dock
   */
  private final SwtVerticalPanel westPanel;

  /**
   * The vertical panel containing the add shortcut button
   */
  private final SwtVerticalPanel addShortcutsPanel;

  /**
   * Content panel that is inserted to the dialog box when the user click on add shortcuts.
   */
  private final SwtVerticalPanel contentPanel;

  /**
   * The horizontal panel containing the used shortcuts
   */
  private final SwtHorizontalPanel shortcutsPanel;

  /**
   * The horizontal panel containing the dock panel
   */
  private final SwtHorizontalPanel dockPanel;

  /**
   * The horizontal panel on the west side of the thumbnail dock
   */
  private final SwtHorizontalPanel westDockPanel;

  /**
   * The horizontal panel on the east side of the thumbnail dock
   */
  private final SwtHorizontalPanel eastDockPanel;

  /**
   * The dock panel that holds the West, Center and East portions of this
   * thumbnail dock widget
   */
  private final SwtDockPanel dock;

  /**
   * The dialog box used to display the portlet gallery
   */
  private final DialogBox dialogBox;

  /**
   * The button (arrow image) on the left side of the thumbnail dock.
   */
  private final SwtImageButton leftArrowButton;

  /**
   * The button (arrow image) on the right side of the thumbnail dock.
   */
  private final SwtImageButton rightArrowButton;

  /**
   * The title text of the shortcuts.
   */
  private final SwtLabel myShortcutsLegendLabel;

  /**
   * Image used in the thumbnail animation.
   */
  private final Image thumbnailAnimation;

  /**
   * An image on the east side of the west DockPanel used to contain the padding of 1px size.
   */
  private final Image westPanelEastHelperImage;

  /**
   * An image on the north side of the add shortcuts panel used to contain the padding of 7px size.
   */
  private final Image eastPanelHelperImage;

  /**
   * An image on the west side of the west DockPanel used to contain the padding of 2px size.
   */
  private final Image westPanelWestHelperImage;

  /**
   * An image on the north/west side of the shortcut panel used to contain the padding of 12px size.
   */
  private final Image shortcutsPanelAssistImage;

  /**
   * Used for forwarding events when the Thumbnail dock fires a Portlet Link Event.
   */
  private PortletLinkEventForwarder portletLinkEventForwarder;

  /**
   * Property collection for this widget.
   */
  private static Collection<Property> WIDGET_PROPERTIES;

  /**
   * The wrapper for the animation of showing ("opening") the customize shortcuts mode.
   */
  private final ShowCustAnimation showCustModeAnimation;

  /**
   * The wrapper for the animation of closing the customize shortcuts mode.
   */
  private final HideCustAnimation hideCustModeAnimation;

  /**
   * The data source used to get the shortcuts for the user among other tasks.
   */
  private DataSource dsShortcuts;

  /**
   * Contains the data downloaded from the portlets and categories data source providers.
   * The data is initially set to null at first and this will display the loading status
   * in the portlet gallery.
   */
  private PortletsAndCategoriesDataReadyEvent portletsAndCategoriesDataReadyEvent = null;

  /**
   * A modified cache which contains category information for the portlet gallery and includes
   * the portlets provided by the given raw data on construction.
   */
  private PortletCategoryCache categoryCache;

  /**
   * All the data sources related to the portal framework widgets.
   */
  private PortalDataSources portalDataSources;

  /**
   * This value will hold, at the current time, the saved shortcut IDs in a specified order
   * that will be later retrieved from the preference store table in the database. The IDs
   * will be inserted in the dock in the order specified here, and the delimiter is ";". The
   * order of the shortcut placement is defaulted if this value is null / cannot be retrieved
   * from the preference store / is set to "nill".
   */
  private String shortcutsOrderPreference;

  /**
   * The value which indicates that there is no shortcuts preference data and
   * no prior shortcuts pre-existing preference data to be saved in the database.
   */
  private static final String DEFAULT_SHORTCUTS_PREFERENCE_DATA = "nill";

  /**
   * Sets up the communication of events to preserve listeners as well as invoking the listening methods.
   */
  private PreserveEventForwarder forwarder;

  /**
   * Set when a gallery thumbnail is dropped and cleared by the next onDrop. The new shortcut is
   * then preserved by its thumbnail placer rather than as a reorder.
   */
  private boolean isShortcutInsertedNew = false;

  /**
   * Indicates whether an error was already displayed once by this widget when checking
   * for errors when downloading all portlets and categories. This error display and check
   * will only happen once per widget regardless of if an error occured or not.
   */
  private boolean notifiedErrorOnDownloadingPortlets = false;

  /**
   * Constructor to create a new widget and initialize the events for this class.
   * This implementation will call {@link #SwtThumbnailDock(WidgetKey, SwtErrorStack)} with
   * null values for the <code>widgetKey</code> and <code>errorStack</code> parameters.
   */
  public SwtThumbnailDock() {
    this(null, null);
  }

  /**
   * Constructor to create a new widget and initialize the events for this class.
   *
   * @param widgetKey The object containing the ID's (form and widget) that
   * identify this widget. If it's form ID or widget ID is <code>null</code>, an
   * empty <code>String</code> will be used instead.
   * @param errorStack The object that handles errors for this widget. It may be
   * <code>null</code>, but will cause default values to be used when the widget
   * is constructed.
   */
  public SwtThumbnailDock(WidgetKey widgetKey, SwtErrorStack errorStack) {
    super(widgetKey, errorStack);
    WidgetKey nonNullWidgetKey = getWidgetKey();
    userID = "";
    widgetWidth = WIDGET_MIN_WIDTH;
    animationHeight = 0;
    dsShortcuts = null;

    portletIDsInUse = new HashSet<String>();
    thumbnailsInDock = new ArrayList<SwtShortcutsThumbnail>();
    showCustModeAnimation = new ShowCustAnimation();
    hideCustModeAnimation = new HideCustAnimation();
    categoryCache = null;
    portalDataSources = null;

    glassPanel = new GlassPanel(true);
    glassPanel.setPixelSize(GLASS_PANEL_WIDTH, GLASS_PANEL_WIDTH);
    glassPanel.setWidth(GLASS_PANEL_WIDTH + "px");

    mainPanel = new SwtVerticalPanel();
    mainPanel.setHeight(MAIN_PANEL_HEIGHT + "px");
    mainPanel.setStyleName("swt-ThumbnailDock");
    mainPanel.addStyleName("swt-ThumbnailDock-MainPanel");

    contentPanel = new SwtVerticalPanel();
    contentPanel.setStyleName("swt-ThumbnailDock");
    contentPanel.addStyleName("swt-ThumbnailDock-dialogTest");
    contentPanel.setHeight(MAIN_PANEL_HEIGHT + "px");
    mainPanel.add(contentPanel);

    thumbnailAnimation = new Image("images/blueSkyPixel.png");
    // The animation image spans the window width and has no height until customize mode opens.
    thumbnailAnimation.setWidth(Window.getClientWidth() + "px");
    thumbnailAnimation.setHeight("0px");
    contentPanel.add(thumbnailAnimation);

    dockPanel = new SwtHorizontalPanel();
    dockPanel.setStyleName("dockPanel");
    dockPanel.setHeight(DOCK_PANEL_HEIGHT + "px");
    contentPanel.add(dockPanel);

    dock = new SwtDockPanel();
    dock.setStyleName("dock");
    dock.setHeight(DOCK_PANEL_HEIGHT + "px");
    dockPanel.add(dock);

    westDockPanel = new SwtHorizontalPanel();
    westDockPanel.setStyleName("swt-ThumbDock-WestDockPanel");
    westDockPanel.setStyleName("westDockPanel");
    westDockPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    dock.add(westDockPanel, DockPanel.WEST);

    eastDockPanel = new SwtHorizontalPanel();
    dock.add(eastDockPanel, DockPanel.EAST);

    scrollPanelWrapperContent = new AbsolutePanel();
    scrollPanel = new CustomScrollPanel(scrollPanelWrapperContent);
    scrollPanel.setStyleName("ScrollPanel");
    scrollPanel.setHeight(SCROLLBAR_HEIGHT + "px");
    dock.add(scrollPanel, DockPanel.CENTER);

    westPanel = new SwtVerticalPanel();
    westPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
    westPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
    westPanel.setStyleName("swt-ThumbDock-WestDockPanel");
    westDockPanel.add(westPanel);

    // The widget is not attached yet, so the west panel's offset width is 0 here. The width is
    // replaced again after initWidget.
    scrollPanel.setWidth((Window.getClientWidth() - westDockPanel.getOffsetWidth()
        - MAIN_PANEL_BORDER_OFFSET)
        + "px");

    leftArrowButton = new SwtImageButton(
        null,
        null,
        "images/previousButton.png",
        "images/previousButton_Disabled.png",
        "images/previousButton_Over.png");
    leftArrowButton.setStyleName("LeftButton");
    westDockPanel.add(leftArrowButton);

    westPanelWestHelperImage =
        new Image("images/greyPixel.png");
    westPanelWestHelperImage.setStyleName("Image-nothing");
    westPanelWestHelperImage.setPixelSize(WEST_PANEL_HELPER_IMAGE_WIDTH, WEST_PANEL_HELPER_IMAGE_HEIGHT);
    westPanel.add(westPanelWestHelperImage);

    myShortcutsLegendLabel = new SwtLabel(widgetKey, SHORTCUTS, errorStack);
    myShortcutsLegendLabel.setStyleName("swt-ThumbCust-MyShortcutsLabel");
    westPanel.add(myShortcutsLegendLabel);

    westPanelEastHelperImage =
        new Image("images/greyPixel.png");
    westPanelEastHelperImage.setStyleName("Image-nothing");
    westPanelEastHelperImage.setPixelSize(WEST_PANEL_SPACER_WIDTH, WEST_PANEL_HELPER_HEIGHT);
    westPanel.add(westPanelEastHelperImage);

    customizeShortcutsButton = new CustomizedButton(nonNullWidgetKey, errorStack, CUSTOMIZE_SHORTCUTS);
    customizeShortcutsButton.setSpecialStyleName("swt-CustomizeShortcuts");
    customizeShortcutsButton.setStyleNameOnMouseOver("swt-CustomizeShortcuts-OnMouseOver");
    customizeShortcutsButton.setStyleNameOnMouseDown("swt-CustomizeShortcuts-OnMouseDown");
    customizeShortcutsButton.addSpecialStyleName("swt-ThumbCust-tcAddShortcuts");
    ButtonImages buttonImagesGear =
        new ButtonImages(
            "images/gear.png",
            null,
            null,
            null,
            "images/gear_Disabled.png",
            null,
            null,
            null);
    customizeShortcutsButton.setButtonImages(buttonImagesGear);
    // The button stays disabled until the shortcut records load.
    customizeShortcutsButton.setEnabled(false);
    westPanel.add(customizeShortcutsButton);

    rightArrowButton = new SwtImageButton(
        null,
        null,
        "images/nextButton.png",
        "images/nextButton_Disabled.png",
        "images/nextButton_Over.png");
    rightArrowButton.setStyleName("RightButton");
    eastDockPanel.add(rightArrowButton);

    SwtLabel label = new SwtLabel(nonNullWidgetKey, "  ", errorStack);
    eastDockPanel.add(label);

    scrollPanelContent = new AbsolutePanel();
    scrollPanelWrapperContent.add(scrollPanelContent);

    // HorizontalPanel as a simple panel
    shortcutsPanel = new PortletGalleryDropTargetPanel();
    shortcutsPanel.setStyleName("HPanel");
    scrollPanelContent.add(shortcutsPanel);

    // Image used in shortcuts panel to move the cursor when the "Add Shortcuts button is
    // displayed as two lines  of text
    shortcutsPanelAssistImage =
        new Image("images/greyPixel.png");
    shortcutsPanelAssistImage.setStyleName("Image-nothing");
    shortcutsPanelAssistImage.setPixelSize(
        SHORTCUTS_PANEL_ASSIST_IMAGE_WIDTH, SHORTCUTS_PANEL_ASSIST_IMAGE_HEIGHT);
    shortcutsPanel.add(shortcutsPanelAssistImage);

    addShortcutsPanel = new SwtVerticalPanel();
    addShortcutsPanel.addStyleName("swt-CursorPointer");
    addShortcutsPanel.setVisible(false);
    shortcutsPanel.add(addShortcutsPanel);

    eastPanelHelperImage =
        new Image("images/greyPixel.png");
    eastPanelHelperImage.setStyleName("Image-nothing");
    eastPanelHelperImage.setPixelSize(WEST_PANEL_SPACER_WIDTH, EAST_PANEL_SPACER_HEIGHT);
    addShortcutsPanel.add(eastPanelHelperImage);

    addShortcutsButton = new CustomizedButton(nonNullWidgetKey, errorStack, ADD_SHORTCUTS);
    // Captions over 18 characters get the 120 px button, where the text wraps to two rows. Shorter
    // ones get 86 px.
    if (ADD_SHORTCUTS.length() > MAX_SHORT_TEXT_WIDTH) {
      addShortcutsButton.setWidth(ADD_SHORTCUTS_LONG_TEXT_WIDTH + "px");
    } else {
      addShortcutsButton.setWidth(ADD_SHORTCUTS_SHORT_TEXT_WIDTH + "px");
    }
    addShortcutsButton.setWordWrap(true);
    addShortcutsButton.setEnabled(false);
    addShortcutsButton.setSpecialStyleName("swt-AddShortcuts");
    addShortcutsButton.setStyleNameOnMouseOver("swt-AddShortcuts-OnMouseOver");
    addShortcutsButton.setStyleNameOnMouseDown("swt-AddShortcuts-OnMouseDown");
    ButtonImages buttonImagesAdd =
        new ButtonImages(
            null,
            null,
            "images/plusButton.png",
            null,
            null,
            null,
            "images/plusButton_Disabled.png",
            null);
    addShortcutsButton.setButtonImages(buttonImagesAdd);
    addShortcutsPanel.add(addShortcutsButton);

    dialogBox = new DialogBox();
    dialogBox.setPopupPosition(0, 0);
    // The dialog starts hidden at the top-left corner and opens without its own animation, because
    // the dock runs its own.
    dialogBox.hide();
    dialogBox.setAnimationEnabled(false);

    // This drag controller manages all shortcut thumbnails in the shortcut panel.
    dragController = new PickupDragController(RootPanel.get(), false);
    dragController.setBehaviorMultipleSelection(false);
    dragController.setBehaviorDragStartSensitivity(DRAG_SENSITIVIIY);

    // This drag controller manages all the drag drop for the customization dialog UI.
    dragControllerCust = new PickupDragController(RootPanel.get(), false);
    // Customize-mode drags are kept within the boundary panel.
    dragControllerCust.setBehaviorConstrainedToBoundaryPanel(true);
    dragControllerCust.setBehaviorMultipleSelection(false);
    dragControllerCust.setBehaviorDragStartSensitivity(DRAG_SENSITIVIIY);

    dropController = new CustomSwtAbsoluteDropController(scrollPanelWrapperContent, this);
    dragControllerCust.registerDropController(dropController);

    shortcutsPanel.addDragDrop(dragController, null);

    // The arrow targets are registered on both drag controllers, so either kind of drag scrolls
    // the dock over the arrows.
    DropController leftBinDropController = new LeftBinDropController(leftArrowButton);
    dragControllerCust.registerDropController(leftBinDropController);
    dragController.registerDropController(leftBinDropController);

    DropController rightBinDropController = new RightBinDropController(rightArrowButton);
    dragControllerCust.registerDropController(rightBinDropController);
    dragController.registerDropController(rightBinDropController);
    
    initEventForwarders();
    initEvents();
    initWindowListener();
    initAnimationListeners();
    initLeftButtonListeners();
    initRightButtonListeners();

    initWidget(mainPanel);
    setupPropertyDefaultValues();
    this.forwarder = new PreserveEventForwarder();
    resizeScrollPanel();
    updateArrowStates();
    // This runs after resizeScrollPanel, so the constructor always leaves the scroll panel at 950
    // px.
    scrollPanel.setWidth(SCROLLBAR_WIDTH + "px");

    // Debug IDs are derived from the widget ID, so they are set only when one exists.
    if (!nonNullWidgetKey.getWidgetID().isEmpty()) {
      setDebugID();
    }
  }

  /**
   * The <code>WindowResizeListener</code> which detects window resize event and
   * apply event handler to accommodate the resized UI.
   */
  private void initWindowListener() {
    // On resize, close buttons show only while the gallery is visible, and the layout and arrows
    // are recomputed.
    Window.addWindowResizeListener(new WindowResizeListener(){

      @Override
      public void onWindowResized(int width, int height) {
        int windowClientWidth = Window.getClientWidth();
        thumbnailAnimation.setWidth(windowClientWidth + "px");
        addShortcutsButton.setStyleName("swt-AddShortcuts");
        for (SwtShortcutsThumbnail shortcutThumbnail : thumbnailsInDock) {
          shortcutThumbnail.setCaptionStyle("swt-ThumbnailDock-thumbVPLabelCust");
          if (swtPortletGallery != null) {
            shortcutThumbnail.setCloseButtonVisible(swtPortletGallery.isVisible());
          } else {
            shortcutThumbnail.setCloseButtonVisible(false);
          }
        }
        resizeScrollPanel();
        makeAvailableSpaceFilledWithThumbnails();
        updateArrowStates();
      }
    });
  }

  /**
   * Initializes listeners of the arrow buttons on the right side portion
   * of the thumbnail dock panel.
   */
  private void initRightButtonListeners() {
    rightArrowButton.addClickListener(new ClickListener(){

      @Override
      public void onClick(Widget sender) {
        scrollToRight();
      }
    });
    rightArrowButton.addMouseListener(new RightArrowMouseListener());
  }

  private void initLeftButtonListeners() {
    // When the user clicks on this button, the dock scrolls to the left one position
    leftArrowButton.addClickListener(new ClickListener(){

      @Override
      public void onClick(Widget sender) {
        scrollToLeft();
      }
    });

    // When the user moves the mouse over this widget and clicks down, the dock will scroll
    // to the left continously until the mouse button is released
    leftArrowButton.addMouseListener(new LeftArrowMouseListener());
  }

  /**
   * Initializes animation listeners - these listeners illustrate a slide animation
   * of the portlet gallery dialog box when the customize shortcut mode is entered
   * with or without an "Add Shortcuts" button being present on screen.
   */
  private void initAnimationListeners() {
    ClickListener showCustModeListener = new ClickListener() {
      public void onClick(Widget sender) {
        // The shared height is reset before each opening. The closing animation does not reset it
        // and shrinks from wherever the opening stopped.
        animationHeight = 0;
        showCustModeAnimation.run(RUNTIME_ANIMATION_THUMBNAIL);
      }
    };
    addShortcutsButton.addClickListener(showCustModeListener);
    customizeShortcutsButton.addClickListener(showCustModeListener);
  }

  private void initEvents() {
    SwtPortletLinkClickEvent clickEvent = new SwtPortletLinkClickEvent(this);
    events = new HashMap<String, SwtEvent>();
    // Events are looked up by their editor tag name in getEvent.
    events.put(clickEvent.getEditor().getTagName(), clickEvent);
  }

  /**
   * Initializes event forwarders.
   */
  private void initEventForwarders() {
    portletLinkEventForwarder = new PortletLinkEventForwarder(this);
  }

  /**
   * Appends the provided {@link SwtShortcutsThumbnail} into the internal collection
   * tracking thumbnails that are currently in the dock as well as tracking the portlet
   * ID's for the portlets that are in use by shortcuts in the thumbnail dock.
   * @param shortcutThumbnail The provided {@link SwtShortcutsThumbnail} that should
   * not be null.
   */
  private void appendShortcutThumbnailInLists(SwtShortcutsThumbnail shortcutThumbnail) {
    String portletID = shortcutThumbnail.getPortletInfo().getID();
    portletIDsInUse.add(portletID);
    thumbnailsInDock.add(shortcutThumbnail);
  }

  private void appendShortcutsThumbnail(SwtShortcutsThumbnail shortcutsThumbnail) {
    if (shortcutsThumbnail == null) {
      return;
    }
    String portletID = shortcutsThumbnail.getPortletInfo().getID();

    shortcutsPanel.add(shortcutsThumbnail);
    dragController.makeDraggable(shortcutsThumbnail);
    shortcutsThumbnail.addCloseButtonClickListener(
        new ThumbnailCloseClickListener(shortcutsThumbnail, portletID));
  }

  public void setWidgetMinWidth(String width) {
    // A parsed width below 1133 is raised to 1133. A non-numeric width makes parseInt throw.
    widgetWidth = Integer.parseInt(width);
    if (widgetWidth < WIDGET_MIN_WIDTH) {
      widgetWidth = WIDGET_MIN_WIDTH;
    }
    resizeScrollPanel();
  }

  public void resizeScrollPanel() {
    // Example: client width 1400 with a 250 px west panel gives 1400 - 250 - 2 = 1148, then 1115
    // after the 33 px offset.
    int marginedScrollWidth =
        (Window.getClientWidth() - westDockPanel.getOffsetWidth() - MAIN_PANEL_BORDER_OFFSET);
    int scrollWidthWithButtonHidden = marginedScrollWidth - SCROLL_OFFSET;

    // A window too narrow for a non-negative width leaves both the scroll panel and its contents
    // unchanged.
    if (scrollWidthWithButtonHidden >= 0) {
      // When the window is narrower than widgetWidth the dock keeps its minimum layout. For
      // example, 1133 - 250 - 2 - 33 = 848.
      if (Window.getClientWidth() < widgetWidth) {
        scrollPanel.setWidth(widgetWidth - westDockPanel.getOffsetWidth()
            - MAIN_PANEL_BORDER_OFFSET - SCROLL_OFFSET + "px");
      } else {
        scrollPanel.setWidth(scrollWidthWithButtonHidden + "px");
      }
      resizeScrollContents();
    }
  }

  private void resizeScrollContents() {
    final int minWidth = 150;
    final int extraWidth = 5;
    // The inner panels track the thumbnail row width plus 5 px, never below 150. The scroll
    // panel's scrollWidth follows the thumbnails, which updateArrowStates relies on.
    int width = shortcutsPanel.getOffsetWidth() + extraWidth;

    if (width < minWidth) {
      width = minWidth;
    }
    scrollPanelContent.setWidth(width + "px");
    scrollPanelWrapperContent.setWidth(width + "px");
  }

  private void updateArrowStates() {
    int scrollPosition = scrollPanel.getHorizontalScrollPosition();

    Timer timer = new Timer() {
      @Override
      public void run() {
        // The right arrow is measured 5 ms later, so it sees the scrollWidth after any pending
        // layout change. For example, a 950 px panel at position 0 with scrollWidth 1200 leaves
        // the arrow enabled.
        boolean hasHiddenThumbnailsOnRight =
            scrollPanel.getOffsetWidth() + scrollPanel.getHorizontalScrollPosition() <
            DOM.getElementPropertyInt(scrollPanel.getElement(), "scrollWidth");
        rightArrowButton.setEnabled(hasHiddenThumbnailsOnRight);
      }
    };

    timer.schedule(5);
    // The left arrow uses the position read at call time and is enabled as soon as the dock is
    // scrolled at all.
    leftArrowButton.setEnabled(scrollPosition > 0);
  }

  /**
   * Produces a thumbnail that is rightfully positioned on the shortcuts panel with respect to
   * the scroll panel's horizontal scroll length.
   */
  private void makeAvailableSpaceFilledWithThumbnails() {
    int scrollPosition = scrollPanel.getHorizontalScrollPosition();
    scrollPanel.setHorizontalScrollPosition(scrollPosition);
  }

  private void scrollToLeft() {
    int scrollPosition = scrollPanel.getHorizontalScrollPosition();
    scrollPanel.setHorizontalScrollPosition(scrollPosition-SCROLL_TO_LEFT);

    if (swtPortletGallery != null) {
      swtPortletGallery.readjustShadowThumbnailPositions();
    }
    updateArrowStates();
  }

  private void scrollToRight() {
    int temp_scrollPosition = scrollPanel.getHorizontalScrollPosition();
    scrollPanel.setHorizontalScrollPosition(temp_scrollPosition+SCROLL_TO_RIGHT);

    if (swtPortletGallery != null) {
      swtPortletGallery.readjustShadowThumbnailPositions();
    }
    updateArrowStates();
  }

  /**
   * Gets the display type name of this widget. This is the name used
   * in the widget picker in the hypercube designer.
   * @return The display type name of this widget.
   */
  public static String getDesignerTypeName() {
    return DesignerLanguageResources.DesignerContent.THUMBNAILDOCK.getTypeName();
  }

  /**
   * Gets the text for a tooltip for the thumbnail dock widget.
   * @return The tooltip text for the thumbnail dock widget.
   */
  public static String getDesignerTooltip() {
    return DesignerLanguageResources.DesignerContent.THUMBNAILDOCK.getTooltip();
  }

  /**
   * Gets the image key for this widget. This is the image used in the widget
   * picker in the hypercube designer.
   * @return The image used to represent this component in the
   * hypercube designer's widget picker and also on the form where it will
   * be placed by the hypercube designer.
   */
  public static ImageBundleMgr.BundledImage getDesignerImage() {
    return ImageBundleMgr.BundledImage.SWTTHUMBNAILDOCK;
  }

  /**
   * Returns the widget category that is used in the designer
   * to group widgets of similar types.
   * @return The widget category that is used in the designer tool
   * to group widgets into category sections.
   */
  public static WidgetCategory getDesignerCategory() {
    return WidgetCategory.PORTAL;
  }

  /**
   * Gets the widget creator.
   * @return The widget creator.
   */
  public static SwtWidgetCreator getWidgetCreator() {
    return new SwtThumbnailDockCreator();
  }

  /**
   * Adds the given Portlet Link listener to the list of listeners that will
   * be notified if a portlet link event is triggered on this widget but not
   * on another widget.
   */
  public void addPortletLinkListener(PortletLinkListener listener) {
    portletLinkEventForwarder.addPortletLinkListener(listener);
  }

  /**
   * Removes the given portlet link listener from the list of listeners that
   * will be notified if a portlet link event is triggered on this widget but
   * not on another widget.
   */
  public void removePortletLinkListener(PortletLinkListener listener) {
    portletLinkEventForwarder.removePortletLinkListener(listener);
  }

  /**
   * Gets the main panel wrapped by this GWT composite
   * @return The panel which wraps the entire thumbnail dock.
   */
  protected Widget getWidget() {
    return mainPanel;
  }

  public void setTransTextShortcuts(TransText transText) {
    setClientProperty(TextProperty.getInstance(), transText);
  }

  public void setTransTextCustomize(TransText transText) {
    setClientProperty(CustomizeTextProperty.getInstance(), transText);
  }

  private class CustomizedButton extends SwtButton {

    public CustomizedButton(WidgetKey widgetKey, SwtErrorStack errorStack, String html) {
      super(widgetKey, errorStack, html);
    }

    @Override
    public void setSpecialStyleName(String style) {
      super.setSpecialStyleName(style);
    }

    @Override
    public void setStyleNameOnMouseOver(String style) {
      super.setStyleNameOnMouseOver(style);
    }

    @Override
    public void setStyleNameOnMouseDown(String style) {
      super.setStyleNameOnMouseDown(style);
    }

    @Override
    public void addSpecialStyleName(String style) {
      super.addSpecialStyleName(style);
    }
  }

  /**
   * Sets the text shown in the shortcuts element for the dock.
   * @param text string to set the text of the shortcuts element
   */
  public void setTextShortcuts(String text) {
    setTransTextShortcuts(new TransText(text, ""));
  }

  /**
   * Sets the text shown in the customize shortcuts button for the thumbnail dock.
   * @param text string to set the text label of the button used to "open" the
   * portlet gallery dialog.
   */
  public void setTextCustomize(String text) {
    setTransTextCustomize(new TransText(text, ""));
  }

  /**
   * Sets the value of the given property on this widget.
   */
  public void setPropertyValue(Property property, Object newValue) {
    // Properties handled by the base class stop here. The text properties need no visual update.
    if (setDefaultPropertyValue(property, newValue)) {
      return;
    } else if (property.equals(TextProperty.getInstance())) {
      // Nothing to update when the shortcuts text changes
    } else if (property.equals(CustomizeTextProperty.getInstance())) {
      // Nothing to update when the customize button text changes
    } else if (property.equals(WidthProperty.getInstance())) {
      // The new value must be an Integer, and any other type throws ClassCastException.
      scrollPanel.setWidth(((Integer) newValue).intValue() + "px");      
    }
  }

  /**
   * Gets the collection of properties displayed on the property sheet in the hypercube
   * designer for this widget.
   * @return The collection of properties displayed in the property sheet in the hypercube
   * designer for this widget.
   */
  public Collection<Property> getProperties() {
    return WIDGET_PROPERTIES;
  }

  @Override
  protected void setupPropertyDefaultValues() {
    super.setupPropertyDefaultValues();
    setPropertyDefaultValue(StyleProperty.getInstance(), "swt-ThumbnailDock");
    setPropertyDefaultValue(TextProperty.getInstance(), new TransText(SHORTCUTS, null));
    setPropertyDefaultValue(CustomizeTextProperty.getInstance(), new TransText(CUSTOMIZE_SHORTCUTS, null));
    setPropertyDefaultValue(WidthProperty.getInstance(), SCROLLBAR_WIDTH);
  }

  public SwtEvent getEvent(String eventName) {
    return events.get(eventName);
  }

  public Map<String, SwtEvent> getEvents() {
    return events;
  }

  protected void setDebugID() {
    super.setDebugID();
    WidgetKey widgetKey = getWidgetKey();
    scrollPanelWrapperContent.ensureDebugId(widgetKey.getWidgetID() + "-boundaryPanel");
    scrollPanelContent.ensureDebugId(widgetKey.getWidgetID() + "-formPanel");
    mainPanel.ensureDebugId(widgetKey.getWidgetID() + "-mainVertical");
    westPanel.ensureDebugId(widgetKey.getWidgetID() + "-vpLeftSideDock");
    addShortcutsPanel.ensureDebugId(widgetKey.getWidgetID() + "-vpAddShortcut");
    contentPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpDialogBox");
    shortcutsPanel.ensureDebugId(widgetKey.getWidgetID() + "-horizontalPanel");
    dockPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpDock");
    westDockPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpLeftSideDock");
    eastDockPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpRightSideDock");
    dock.ensureDebugId(widgetKey.getWidgetID() + "-boundaryPanel");
    leftArrowButton.ensureDebugId(widgetKey.getWidgetID() + "-buttonleft_arrow");
    rightArrowButton.ensureDebugId(widgetKey.getWidgetID() + "-buttonright_arrow");
    myShortcutsLegendLabel.ensureDebugId(widgetKey.getWidgetID() + "-iShortcuts");
    customizeShortcutsButton.ensureDebugId(widgetKey.getWidgetID() + "-iCustomizeShortcuts");
    addShortcutsButton.ensureDebugId(widgetKey.getWidgetID() + "-iAddShortcutsWidget");
    thumbnailAnimation.ensureDebugId(widgetKey.getWidgetID() + "-iAnimation");
    westPanelEastHelperImage.ensureDebugId(widgetKey.getWidgetID() + "-iTransparent3");
    eastPanelHelperImage.ensureDebugId(widgetKey.getWidgetID() + "-iTransparent4");
    shortcutsPanelAssistImage.ensureDebugId(widgetKey.getWidgetID() + "-iTransparent7");
    scrollPanel.ensureDebugId(widgetKey.getWidgetID() + "-scrollPanel");
    dialogBox.ensureDebugId(widgetKey.getWidgetID() + "-dialogBox");
  }

  /**
   * Sets the width in pixels to show the thumbnail dock's scroll panel as.
   * @param width to set the width property value for this thumbnail dock.
   */
  public void setWidth(int width) {
    setClientProperty(WidthProperty.getInstance(), width);
  }

  private static class SwtThumbnailDockCreator implements SwtWidgetCreator {

    /**
     * Creates a new thumbnail dock using the given widget key and error stack.
     * @param widgetKey The widget key to be used when creating the thumbnail dock.
     * @param errorStack The error stack to be used by the thumbnail dock.
     * @return The thumbnail dock created as an SwtWidget.
     */
    public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
      return new SwtThumbnailDock(widgetKey, errorStack);
    }
  }

  private class CustomSwtAbsoluteDropController extends SwtAbsoluteDropController {

    public CustomSwtAbsoluteDropController(AbsolutePanel dropTarget, SwtWidget swtWidget) {
      super(dropTarget, swtWidget);
    }

    @Override
    public void drop(Widget widget, int left, int top) {
      // Only drops with both coordinates positive are clamped to keep the widget inside the
      // target. For example, a 100 px widget at left 900 in a 950 px target lands at 850. Zero or
      // negative positions pass through unchanged.
      if (left > 0 && top > 0) {
        left =
            Math.max(0, Math.min((left), this.dropTarget.getOffsetWidth()-widget.getOffsetWidth()));
        top =
            Math.max(0, Math.min((top), this.dropTarget.getOffsetHeight()-widget.getOffsetHeight()));
        dropWidget(widget,left,top);
      } else {
        dropWidget(widget,left,top);
      }
    }
  }

  private class ThumbnailCloseClickListener implements ClickListener {

    private final SwtShortcutsThumbnail shortcutThumbnail;
    private final String portletID;

    /**
     * Constructor for this click listener.
     * @param shortcutThumbnail The {@link SwtShortcutsThumbnail} for this click listener
     * which should not be null.
     * @param portletID The portlet ID for the case the shortcut thumbnail gets deleted. This
     * will get removed from the internal collection of portlet ID's in use by the dock as
     * well as removed from the internal collection for the thumbnails themselves.
     */
    public ThumbnailCloseClickListener(SwtShortcutsThumbnail shortcutThumbnail, String portletID) {
      this.shortcutThumbnail = shortcutThumbnail;
      this.portletID = portletID;
    }

    public void onClick(Widget sender) {
      // Closing a thumbnail before the shortcut records have loaded is treated as a state error.
      if (null == dsShortcuts) {
        throw new IllegalStateException("Datasource dsShortcuts was null when the thumbnail's close" +
        		" button was clicked");
      }
      // A delete runs as moveTo, then delete, then removing the thumbnail locally. The dock
      // changes only after the server delete succeeds.
      dsShortcuts.moveTo(Integer.valueOf(shortcutThumbnail.getShortcutInfoID()),
          new ShortcutMoveToDataRequestCallback(shortcutThumbnail, portletID));
    }
  }

  
  private interface ThumbnailPlacer {
    public void placeShortcutThumbnailInDock(SwtShortcutsThumbnail shortcutThumbnail);
  }

  private abstract class AbstractShortcutDataRequestCallback implements DataRequestCallback {
    @Override
    public void onFailure(DataRequestEvent event, int statusCode) {
      // Failures only push diagnoses to the error stack, when one exists, and leave the dock
      // unchanged.
      SwtErrorStack errorStack = SwtThumbnailDock.this.getWidgetHelper().getErrorStack();
      if (null != errorStack) {
        errorStack.putSDataDiagnoses(event.getDiagnoses());
      }
    }
  }

  private class ShortcutGetEntitiesDataRequestCallback extends AbstractShortcutDataRequestCallback {
    @Override
    public void onSuccess(DataRequestEvent event) {
      List<EntityData> shortcutsData = event.getEntities();
      if (null == shortcutsData) {
        return;
      }

      Map<String, SwtShortcutsThumbnail> preferenceMap = new LinkedHashMap<String, SwtShortcutsThumbnail>();

      for (EntityData data : shortcutsData) {
        ShortcutInfo shortcuts = new ShortcutInfo(data);
        SwtShortcutsThumbnail shortcutThumbnail = new SwtShortcutsThumbnail(shortcuts);
        appendShortcutThumbnailInLists(shortcutThumbnail);
        // The key uses the same decimal text as the tokens in the saved order, so lookups by
        // preference ID match. The LinkedHashMap keeps server order for the leftovers appended
        // afterwards.
        preferenceMap.put(String.valueOf(shortcutThumbnail.getShortcutInfoID()), shortcutThumbnail);
      }

      // Set up thumbnails in dock panel according to its order specified in preferences table
      // in the database.
      if (shortcutsOrderPreference != null
          && !shortcutsOrderPreference.equalsIgnoreCase(DEFAULT_SHORTCUTS_PREFERENCE_DATA)
          && !preferenceMap.isEmpty()) {
        // A trailing ";" does not yield an empty last token, because String.split drops trailing
        // empty strings. For example, "12;15;" gives ["12", "15"].
        String[] shortcutIDs = shortcutsOrderPreference.split(";");

        // Traverse the array and and add to shortcuts panel the shortcut thumbnail
        // that matches each ID in the arrays
        for (int index = 0; index < shortcutIDs.length; index++) {
          String shortcutID = shortcutIDs[index];
          SwtShortcutsThumbnail shortcutThumbnail = preferenceMap.get(shortcutID);
          if (null != shortcutThumbnail) {
            appendShortcutsThumbnail(shortcutThumbnail);
            // Remove the entry from the map so that the remaining thumbnails
            // not included in the shortcut order preferences can be added at the end
            // of the panel.
            preferenceMap.remove(shortcutID);
          }
        }
        // In case there are thumbnails not included in the preferences
        // add them at the tail of the thumbnails in dock.
        if (!preferenceMap.isEmpty()) {
          for (SwtShortcutsThumbnail shortcutsThumbnail : preferenceMap.values()) {
            appendShortcutsThumbnail(shortcutsThumbnail);
          }
        }
      } else {
        // This branch covers no order preference, "nill" in any case, and no records at all.
        // Thumbnails then appear in the order the data source returned them.
        for (SwtShortcutsThumbnail shortcutsThumbnail : thumbnailsInDock) {
          appendShortcutsThumbnail(shortcutsThumbnail);
        }
      }

      // Enable the add and customize buttons if there is no data request error of any type.
      addShortcutsButton.setEnabled(true);
      customizeShortcutsButton.setEnabled(true);
      resizeScrollPanel();
      updateArrowStates();
      for (SwtShortcutsThumbnail shortcutThumbnail : thumbnailsInDock) {
        shortcutThumbnail.setCaptionStyle("swt-ThumbnailDock-thumbVPLabelCust");
        shortcutThumbnail.setCloseButtonVisible(false);
        shortcutThumbnail.addPortletLinkListener(portletLinkEventForwarder);
      }
      // The add-shortcuts button is shown only when the dock has no thumbnails.
      if (thumbnailsInDock.isEmpty()) {
        addShortcutsPanel.setVisible(true);
      }
    }
  }

  private class ShortcutMoveToInsertDataRequestCallback extends AbstractShortcutDataRequestCallback {
    private final String portletID;
    private final ThumbnailPlacer thumbnailPlacer;

    public ShortcutMoveToInsertDataRequestCallback(String portletID, ThumbnailPlacer thumbnailPlacer) {
      this.portletID = portletID;
      this.thumbnailPlacer = thumbnailPlacer;
    }

    @Override
    public void onSuccess(DataRequestEvent event) {
      // Set up the User ID, custom caption and portlet ID of the new
      // shortcut to be inserted.
      dsShortcuts.setPropertyValue("userID", userID);
      dsShortcuts.setPropertyValue("customCaption", null);
      dsShortcuts.setPropertyValue("portletID", portletID);

      // The new record is created only after moveToInsert succeeds and its userID, customCaption
      // (null) and portletID have been set.
      dsShortcuts.insert(new ShortcutInsertDataRequestCallback(thumbnailPlacer));
    }
  }

  private class ShortcutInsertDataRequestCallback extends AbstractShortcutDataRequestCallback {
    private final ThumbnailPlacer thumbnailPlacer;

    public ShortcutInsertDataRequestCallback(ThumbnailPlacer thumbnailPlacer) {
      this.thumbnailPlacer = thumbnailPlacer;
    }

    @Override
    public void onSuccess(DataRequestEvent event) {
      List<EntityData> shortcutsData = event.getEntities();
      // The insert must return the new record, because its shortcut ID and portlet info build the
      // thumbnail.
      if (null == shortcutsData || shortcutsData.isEmpty()) {
        throw new IllegalStateException("The inserted entity was not returned in the data request" +
        		" event object for onSuccess of the shortcuts datasource's insert callback.");
      }
      EntityData insertedShortcutData = shortcutsData.get(0);
      if (null == insertedShortcutData) {
        throw new IllegalStateException("The inserted entity was null in the data request" +
            " event object for onSuccess of the shortcuts datasource's insert callback.");
      }

      ShortcutInfo shortcutInfo = new ShortcutInfo(insertedShortcutData);
      SwtShortcutsThumbnail shortcutThumbnail = new SwtShortcutsThumbnail(shortcutInfo);
      shortcutThumbnail.setCaptionStyle("swt-ThumbnailDock-thumbVPLabelCust");
      thumbnailPlacer.placeShortcutThumbnailInDock(shortcutThumbnail);
    }
  }

  private class ShortcutMoveToDataRequestCallback extends AbstractShortcutDataRequestCallback {
    private final SwtShortcutsThumbnail shortcutThumbnail;
    private final String portletID;

    public ShortcutMoveToDataRequestCallback(SwtShortcutsThumbnail shortcutThumbnail, String portletID) {
      this.shortcutThumbnail = shortcutThumbnail;
      this.portletID = portletID;
    }

    @Override
    public void onSuccess(DataRequestEvent event) {
      dsShortcuts.delete(new ShortcutDeleteDataRequestCallback(shortcutThumbnail, portletID));
    }
  }

  private class ShortcutDeleteDataRequestCallback extends AbstractShortcutDataRequestCallback {
    private final SwtShortcutsThumbnail shortcutThumbnail;
    private final String portletID;

    public ShortcutDeleteDataRequestCallback(SwtShortcutsThumbnail shortcutThumbnail, String portletID) {
      this.shortcutThumbnail = shortcutThumbnail;
      this.portletID = portletID;
    }

    @Override
    public void onSuccess(DataRequestEvent event) {
      removeShortcutThumbnail(shortcutThumbnail, portletID);
      // The ID string is built after the thumbnail is removed, so it no longer contains the
      // deleted ID. It becomes "nill" when the dock empties.
      String shortcutsPreferenceData = getShortcutsPreferenceData();
      forwarder.onDelete(new PreserveEvent(getContainer(), shortcutsPreferenceData), null);
      shortcutsOrderPreference = shortcutsPreferenceData;
    }
  }

  private void removeShortcutThumbnail(SwtShortcutsThumbnail shortcutThumbnail, String portletID) {
    shortcutsPanel.remove(shortcutThumbnail);
    portletIDsInUse.remove(portletID);
    thumbnailsInDock.remove(shortcutThumbnail);
    // The gallery exists here, because close buttons are made visible only after customize mode
    // has opened.
    swtPortletGallery.refreshInUseStates();
    updateArrowStates();
  }

  private class PortletGalleryContainer implements ContainsPortletGallery {
    private final AbsolutePanel dropControllerBoundaryPanel;
    private final HasDropController dropTarget;

    public PortletGalleryContainer(AbsolutePanel dropControllerBoundaryPanel,
        HasDropController dropTarget) {
      if (null == dropControllerBoundaryPanel) {
        throw new NullPointerException("PortletGalleryContainer got a null drop controller boundary panel");
      }
      if (null == dropTarget) {
        throw new NullPointerException("PortletGalleryContainer got a null drop target");
      }
      this.dropControllerBoundaryPanel = dropControllerBoundaryPanel;
      this.dropTarget = dropTarget;
    }

    public void addPortlet(PortletInfo portletInfo) {
      if (null == portletInfo) {
        return;
      }
      String portletID = portletInfo.getID();
      if (null == portletID || portletID.isEmpty()) {
        return;
      }

      // Only if the portlet is not already represented by a thumbnail in the
      // dock, should the portlet's thumbnail be added to the dock
      if (!portletIDsInUse.contains(portletID)) {
        if (null == dsShortcuts) {
          throw new IllegalStateException("Datasource dsShortcuts was null when appending a new shortcut" +
          		" into the thumbnail dock.");
        }
        ThumbnailPlacer thumbnailPlacer = new AppendingThumbnailPlacer();
        dsShortcuts.moveToInsert(new ShortcutMoveToInsertDataRequestCallback(portletID, thumbnailPlacer));
      }
    }

    public AbsolutePanel getDropControllerBoundaryPanel() {
      return dropControllerBoundaryPanel;
    }

    public boolean isPortletInUse(String portletID) {
      return portletIDsInUse.contains(portletID);
    }

    public void addDragDrop(PickupDragController dragController, String style) {
      dropTarget.addDragDrop(dragController, style);   
    }

    public void removeDragDrop() {
      dropTarget.removeDragDrop();     
    }

    /**
     * This returns the dock drag controller, not the one used for customization.
     */
    public PickupDragController getDragController() {
      return dragController;
    }
  }

  private class PortletGalleryTargetDropController extends AbstractDropController implements WidgetKeyListener, SwtDropController {
    private final SwtHorizontalPanel dropTarget;
    private int dropIndex;
    private Widget positioner = null;

    public PortletGalleryTargetDropController(SwtHorizontalPanel dropTarget) {
      super(dropTarget);
      if (!(dropTarget instanceof SwtHorizontalPanel)) {
        throw new IllegalArgumentException(dropTarget.getClass().getName()
            + " is not currently supported by this controller");
      }
      if (null == dropTarget) {
        throw new NullPointerException("dropTarget is null in PortletGalleryTargetDropController constructor");
      }
      dropTarget.addWidgetKeyListener(this);
      this.dropTarget = dropTarget;
    }

    public void onEnter(DragContext context) {
      super.onEnter(context);
      // The positioner is sized to the dragged widgets and placed where the mouse enters.
      positioner = newPositioner(context);
      int targetIndex = DOMUtil.findIntersect(dropTarget,
          new CoordinateLocation(context.mouseX, context.mouseY), getLocationWidgetComparator());
      insert(positioner, targetIndex);
    }

    public void onLeave(DragContext context) {
      // The positioner is taken out when the drag leaves, so no placeholder stays in the dock.
      dropTarget.remove(positioner);
      positioner = null;
      super.onLeave(context);
    }

    public void onMove(DragContext context) {
      super.onMove(context);

      int targetIndex = DOMUtil.findIntersect(dropTarget,
          new CoordinateLocation(context.mouseX, context.mouseY), getLocationWidgetComparator());
      int positionerIndex = dropTarget.getWidgetIndex(positioner);
      // The positioner is not moved when the target is its own slot, or the slot just after it,
      // since both leave it in place. Index 0 is the exception, where the slot after the
      // positioner means the front of the panel. It is also left alone when it is the only widget.
      // A target of -1 means the mouse intersects no child, so the positioner is taken out.
      if (positionerIndex != targetIndex && (positionerIndex != targetIndex - 1 || targetIndex == 0)
          && (positionerIndex != 0 || dropTarget.getWidgetCount() != 1)) {
        if (targetIndex == -1) {
          dropTarget.remove(positioner);
        } else {
          insert(positioner, targetIndex);
        }
      }
    }

    public void onPreviewDrop(DragContext context) throws VetoDragException {
      // The drop position is read from where the positioner sits now. A drop with no positioner in
      // the panel is vetoed, so onDrop always sees an index of 0 or more.
      dropIndex = dropTarget.getWidgetIndex(positioner);
      if (dropIndex == -1) {
        throw new VetoDragException();
      }
      super.onPreviewDrop(context);
    }

    public void onDrop(DragContext context) {
      assert dropIndex != -1 : "Should not happen after onPreviewDrop did not veto";
      for (Widget widget : context.selectedWidgets) {
        // The index is advanced after each widget, so several selected widgets keep their relative
        // order. Only one is selected in practice, because multiple selection is turned off.
        insert(widget, dropIndex++);
      }
      super.onDrop(context);

      // The new order is only preserved here when the drop reordered existing shortcuts
      // rather than inserting a new one
      if (!isShortcutInsertedNew) {
        String shortcutsPreferenceData = getShortcutsPreferenceData();
        // A reorder is preserved only when the ID string actually changed. Dropping a thumbnail
        // back into its own slot fires no event.
        if (!shortcutsPreferenceData.equalsIgnoreCase(shortcutsOrderPreference)) {
          forwarder.onReorder(new PreserveEvent(getContainer(), shortcutsPreferenceData), null);
          shortcutsOrderPreference = shortcutsPreferenceData;
        }
      } else {
        // The newly inserted shortcut is preserved by its thumbnail placer, so the
        // next drop can go back to preserving with onReorder.
        isShortcutInsertedNew = false;
      }
    }

    private void insertPortlet(PortletInfo portletInfo, int beforeIndex) {
      if (null == portletInfo) {
        return;
      }
      String portletID = portletInfo.getID();
      if (null == portletID || portletID.isEmpty()) {
        return;
      }

      // Only if a thumbnail corresponding to the SwtPortletInfo currently on screen is not
      // already displayed in the thumbnail dock should insertion be performed.
      if (!portletIDsInUse.contains(portletID)) {
        if (null == dsShortcuts) {
          throw new IllegalStateException("Datasource dsShortcuts was null when inserting a new shortcut" +
          " into the thumbnail dock.");
        }
        ThumbnailPlacer thumbnailPlacer = new InsertingThumbnailPlacer(dropTarget, beforeIndex);
        dsShortcuts.moveToInsert(new ShortcutMoveToInsertDataRequestCallback(portletID, thumbnailPlacer));
      }
    }

    protected void insert(Widget widget, int beforeIndex) {
      if (null != widget && widget instanceof SwtPortletGalleryThumbnail) {
        ClientLogManager.info("insert was called on a SwtPortletGalleryThumbnail");
        PortletInfo portletInfo = ((SwtPortletGalleryThumbnail) widget).getPortletInfo();

        // Marks the drop as a new insertion so that onDrop does not preserve it as a reorder.
        isShortcutInsertedNew = true;

        // The swtPortletInfo was just dropped onto this target, so insert it
        insertPortlet(portletInfo, beforeIndex);
      } else {
        // The swtPortletInfo is being previewed, so just insert a normal widget into the drop target
        if (null == widget) {
          ClientLogManager.info("insert was called on null widget");
        } else {
          ClientLogManager.info("insert was called on the positioner widget");
          ClientLogManager.info("Widget class was: '" + widget.getClass().getName() + "'");
        }
        // Positioners and existing shortcut thumbnails are inserted directly. Only gallery
        // thumbnails go through the data source.
        if (dropTarget instanceof SwtHorizontalPanel) {
          dropTarget.insert(widget, beforeIndex);
        }
      }
    }

    public void onAfterWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {

    }

    public boolean onBeforeWidgetKeyChanged(SwtWidget sender, WidgetKey oldWidgetKey, WidgetKey newWidgetKey) {
      return false;
    }

    public String getFormID() {
      return null;
    }

    protected LocationWidgetComparator getLocationWidgetComparator() {
      // dropTarget is an SwtHorizontalPanel, so the right-half comparator is the one used.
      if (dropTarget instanceof SwtHorizontalPanel) {
        return LocationWidgetComparator.RIGHT_HALF_COMPARATOR;
      } else {
        return LocationWidgetComparator.BOTTOM_HALF_COMPARATOR;
      }
    }

    protected Widget newPositioner(DragContext context) {
      // Make sure to use the same size positioner for all drop controllers
      // so that we don't shrink/grow when changing the dragWidget
      final int POSITIONER_WIDGET_HEIGHT = 65;

      // Create a new positioner with the right margins
      SimplePanel outer = new SimplePanel();

      // Reset the widget style (no absolute positioning, no padding, no border...)
      outer.addStyleName("swt-Portal-DragDropPositioner");
      // The outer panel is attached off screen so its borders can be measured before it is sized
      // and inserted into the drop target.
      RootPanel.get().add(outer, -500, -500);

      // Size the placeholder
      int width = 0;
      int height = 0;

      if (dropTarget instanceof SwtHorizontalPanel) {
        // Calculate the size of our placeholder
        for (Widget widget : context.selectedWidgets) {
          // In a horizontal target the widths add up side by side, and the height is that of the
          // tallest dragged widget.
          width += widget.getOffsetWidth();
          height = Math.max(height, widget.getOffsetHeight());
        }
      } else {
        // Calculate the size of our placeholder
        for (Widget widget : context.selectedWidgets) {
          width = Math.max(width, widget.getOffsetWidth());
          height += widget.getOffsetHeight();
        }
      }
      SimplePanel inner = new SimplePanel();
      // The inner width subtracts the outer borders so the whole positioner matches the dragged
      // widgets' summed width. The height is fixed at 65 px whatever the dragged height, so the
      // row keeps its height while dragging.
      inner.setPixelSize(width - DOMUtil.getHorizontalBorders(outer), POSITIONER_WIDGET_HEIGHT);
      outer.setWidget(inner);
      return outer;
    }
  }

  private class CustomScrollPanel extends ScrollPanel {

    public CustomScrollPanel(Widget child) {
      super(child);
      // Hidden overflow removes native scrollbars, so the dock scrolls only through the arrows and
      // code.
      DOM.setStyleAttribute(getElement(), "overflow", "hidden");
    }
  }

  private class ShowCustAnimation extends Animation {
    private Timer timer;
    private int scrollPosition = 0;

    /**
     * The amount of time in milliseconds to wait between checks of whether
     * all of the shortcuts, portlets, and categories have been received and
     * processed yet.
     */
    private static final int CHECK_INTERVAL = 20;

    /**
     * A cancelled animation still ends in the final state, so the dialog, glass panel and buttons
     * never stay half switched.
     */
    protected void onCancel() {
      onComplete();
    }

    public void onComplete() {
      thumbnailAnimation.setVisible(false);
      swtPortletGallery.setVisible(true);
      for (SwtShortcutsThumbnail thumbnail : thumbnailsInDock) {
        thumbnail.setCloseButtonVisible(true);
        thumbnail.setCaptionStyle("swt-ThumbnailDock-thumbVPLabelCust");
      }
      // "Custom mode" is becoming visible, so display the glass panel and dialog box
      RootPanel.get().add(glassPanel, 0, 0);
      // contentPanel can have only one parent. It is moved from the dock into the dialog here, and
      // HideCustAnimation.onComplete moves it back.
      mainPanel.remove(contentPanel);
      dialogBox.clear();
      dialogBox.add(contentPanel);
      dialogBox.show();
      swtPortletGallery.adjustBarWidth();
      // The scroll position taken in onStart is reapplied after the move into the dialog.
      scrollPanel.setHorizontalScrollPosition(scrollPosition);
      // With data already downloaded the gallery fills at once. Otherwise it polls every 20 ms.
      // After a download error has been reported, neither the loading status nor the poll is
      // started.
      if (portletsAndCategoriesDataReadyEvent != null) {
        onPortletsDataReady();
      } else if (!notifiedErrorOnDownloadingPortlets) {
        // Data is not ready so show loading status for portlet categories and portlets
        swtPortletGallery.setLoadingStatus(true);
        destroyTimer();
        timer = new Timer() {
          public void run() {
            checkCacheStatus();
          }
        };
        // The poll stops only in checkCacheStatus once data arrives, or in
        // onPortletsAndCategoriesDataError.
        timer.scheduleRepeating(CHECK_INTERVAL);
        PortletsAndCategoriesProvider provider = PortletsAndCategoriesProvider.getInstance();
        provider.downloadData();
      }
    }

    private void checkCacheStatus() {
      if (portletsAndCategoriesDataReadyEvent != null) {
        destroyTimer();
        swtPortletGallery.setLoadingStatus(false);
        onPortletsDataReady();
      }
    }

    private void destroyTimer() {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
    }

    private void onPortletsDataReady() {
      categoryCache =
          new ShortcutsPortletCategoryCache(portletsAndCategoriesDataReadyEvent.getRawCategoryInfos(),
              portletsAndCategoriesDataReadyEvent.getPortletInfos());
      swtPortletGallery.initCategories(categoryCache,
          portalDataSources);
      swtPortletGallery.showFirstCategory();
    }

    public void onStart() {
      customizeShortcutsButton.setEnabled(false);
      addShortcutsButton.setEnabled(false);
      // The gallery is created lazily on the first opening and then reused for later openings.
      if (swtPortletGallery == null) {
        initSwtPortletGallery();
      }
      for (SwtShortcutsThumbnail thumbnail : thumbnailsInDock) {
        // Portlet links are detached while customizing, so clicking a thumbnail does not open its
        // portlet. HideCustAnimation.onComplete attaches them again.
        thumbnail.removePortletLinkListener(portletLinkEventForwarder);
      }
      scrollPosition = scrollPanel.getHorizontalScrollPosition();
      thumbnailAnimation.setVisible(true);
      addShortcutsPanel.setVisible(false);
      resizeScrollPanel();
      updateArrowStates();
      // The step is applied at start so the image has a height before the first frame. The
      // progress argument is ignored by onUpdate.
      onUpdate(1.0);
    }

    private void initSwtPortletGallery() {
      galleryContainer = new PortletGalleryContainer(scrollPanelWrapperContent, shortcutsPanel);
      WidgetKey widgetKey = getWidgetKey();
      swtPortletGallery =
          new SwtPortletGallery(new WidgetKey(widgetKey.getFormID(),
              widgetKey.getWidgetID() + "-swtPortletGallery"),
              null, INCLUDED_PORTLET_TYPES, 2,
              galleryContainer, WEB_HELP_RELATIVE_URL);
      ((PortletGalleryDropTargetPanel) shortcutsPanel).removeDragDrop();
      swtPortletGallery.setVisible(false);
      swtPortletGallery.setPixelSize(0 , 0);

      ClickListener hideCustModeListener = new ClickListener() {
        public void onClick(Widget sender) {
          hideCustModeAnimation.run(RUNTIME_ANIMATION_THUMBNAIL);
        }
      };
      swtPortletGallery.setCloseClickListener(hideCustModeListener);
      swtPortletGallery.setHelpClickListener(hideCustModeListener);
      swtPortletGallery.setInstanceContext(getInstanceContext());
      swtPortletGallery.ensureDebugId(getWidgetHelper().getDebugID() + "-swtPortletGallery");
      contentPanel.insert(swtPortletGallery, 0);
    }

    protected void onUpdate(double progress) {
      animationHeight += THUMBNAIL_ANIMATION_DELTA;
      updatePosition(thumbnailAnimation, animationHeight);
    }

    /**
     * Updates the size of a panel to simulate an enlarging or reducing effect.
     *
     * @param w is the <code>Widget</code> object modified.
     * @param height the new height in pixels of the widget.
     */
    private void updatePosition(Widget w, int height) {
      // The height grows by 48 px per animation frame rather than by progress, so the final height
      // depends on the frame count. Heights above 400 are not applied. For example, the first step
      // gives 48, eight steps give 384, and a ninth step of 432 is ignored, so the image stays at
      // 384.
      if (height >= 0 && height <= RUNTIME_ANIMATION_THUMBNAIL) {
        w.setHeight(height + "px");
      }
    }
  }

  private class HideCustAnimation extends Animation {
    private int scrollHorizontalPosition = 0;

    protected void onCancel() {
      onComplete();
    }

    public void onComplete() {
      thumbnailAnimation.setVisible(false);
      dialogBox.hide();
      RootPanel.get().remove(glassPanel);
      dialogBox.clear();
      mainPanel.add(contentPanel);
      scrollPanel.setHorizontalScrollPosition(scrollHorizontalPosition);
      customizeShortcutsButton.setEnabled(true);
      addShortcutsButton.setEnabled(true);
      resizeScrollPanel();
      updateArrowStates();

      for (SwtShortcutsThumbnail thumbnail : thumbnailsInDock) {
        thumbnail.setCaptionStyle("swt-ThumbnailDock-thumbVPLabelCust");
        thumbnail.addPortletLinkListener(portletLinkEventForwarder);
      }
      if (thumbnailsInDock.isEmpty()) {
        addShortcutsPanel.setVisible(true);
      }

      // swtPortletGallery is not null here, because this animation runs only from the listeners
      // installed on the gallery.
      swtPortletGallery.clearDragThumbnails();
      // This style is added only in the constructor, so after the first close the main panel keeps
      // going without it.
      mainPanel.removeStyleName("swt-ThumbnailDock-MainPanel");
    }

    public void onStart() {
      scrollHorizontalPosition = scrollPanel.getHorizontalScrollPosition();
      for (SwtShortcutsThumbnail thumbnail : thumbnailsInDock) {
        thumbnail.setCloseButtonVisible(false);
      }
      thumbnailAnimation.setVisible(true);
      swtPortletGallery.setVisible(false);
      onUpdate(1.0);
    }

    protected void onUpdate(double progress) {
      animationHeight -= THUMBNAIL_ANIMATION_DELTA;
      updatePosition(thumbnailAnimation, animationHeight);
    }

    /**
     * Updates the size of a panel to simulate an enlarging or reducing effect.
     *
     * @param w is the <code>Widget</code> object modified.
     * @param height the new height in pixels of the widget.
     */
    private void updatePosition(Widget w, int height) {
      // The height keeps falling below zero on later frames, but only non-negative values are
      // applied. onComplete hides the image either way.
      if (height >= 0) {
        w.setHeight(height + "px");
      }
    }
  }

  private class LeftArrowMouseListener extends AbstractArrowMouseListener {
    @Override
    protected void scrollByOneMove() {
      scrollToLeft();
    }
  }

  private class RightArrowMouseListener extends AbstractArrowMouseListener {
    @Override
    protected void scrollByOneMove() {
      scrollToRight();
    }
  }

  private class PortletGalleryDropTargetPanel extends SwtHorizontalPanel implements HasDropController {
    private PickupDragController customDragController;
    private DropController customDropController;

    public void addDragDrop(PickupDragController dragController, String style) {
      if (null == dragController) {
        return;
      }
      customDragController = dragController;
      customDropController =
          new PortletGalleryTargetDropController(this);
      customDragController.registerDropController(customDropController);

      // Keep the scroll contents and arrow states in sync whenever the panel's widgets change.
      super.addCellPanelWidgetListener(new CellPanelWidgetsListener(){
        public void onCellPanelWidgetsChanged(AbstractSwtCellPanel panel, int widgetCount) {
          resizeScrollContents();
          makeAvailableSpaceFilledWithThumbnails();
          updateArrowStates();
        }
      });
      if (null != style && !style.isEmpty()) {
        super.addStyleName(style);
      }
    }

    public void removeDragDrop() {
      if (null != customDropController && null != customDragController) {
        customDragController.unregisterDropController(customDropController);
      }
    }

    @Override
    public void insert(Widget w, int index) {
      super.insert(w, index);
      scrollShortcutIntoView(w);
    }

    private void scrollShortcutIntoView(Widget w) {
      if (!(w instanceof SwtShortcutsThumbnail)) {
        return;
      }

      int shortcutWidth = w.getOffsetWidth();
      int rightArrowLeft = rightArrowButton.getAbsoluteLeft();
      // Each step scrolls 30 px and re-measures the thumbnail, until its right edge is left of the
      // right arrow or the dock scrolls no further.
      while (w.getAbsoluteLeft() + shortcutWidth > rightArrowLeft) {
        int previousScrollPosition = scrollPanel.getHorizontalScrollPosition();
        scrollToRight();
        if (scrollPanel.getHorizontalScrollPosition() == previousScrollPosition) {
          break;
        }
      }
    }
  }

  private abstract class AbstractArrowMouseListener implements MouseListener {
    private boolean arrowTimerFlag = false;
    private final Timer arrowTimer = new ArrowTimer();
    private final Timer arrowRepeatingTimer = new ArrowRepeatingTimer();

    public AbstractArrowMouseListener() {
    }

    protected abstract void scrollByOneMove();

    /**
     * One step happens at once. After 500 ms the flag lets the 100 ms timer step again. Holding
     * the button for about one second scrolls the first 30 px plus about five more steps.
     */
    public void onMouseDown(Widget sender, int x, int y) {
      scrollByOneMove();
      arrowTimer.schedule(500);
      arrowRepeatingTimer.scheduleRepeating(100);
    }

    public void onMouseEnter(Widget sender) {
    }

    /**
     * Leaving the button stops repeating as mouse-up does, so the dock never keeps scrolling
     * without a pressed button.
     */
    public void onMouseLeave(Widget sender) {
      arrowTimerFlag = false;
      arrowTimer.cancel();
      arrowRepeatingTimer.cancel();
    }

    public void onMouseMove(Widget sender, int x, int y) {
    }

    public void onMouseUp(Widget sender, int x, int y) {
      arrowTimerFlag = false;
      arrowTimer.cancel();
      arrowRepeatingTimer.cancel();
    }

    private class ArrowTimer extends Timer {
      @Override
      public void run() {
        arrowTimerFlag = true;
      }
    }

    private class ArrowRepeatingTimer extends Timer {
      @Override
      public void run() {
        if (arrowTimerFlag) {
          scrollByOneMove();
        }
      }
    }
  }

  private class AppendingThumbnailPlacer implements ThumbnailPlacer {
    public void placeShortcutThumbnailInDock(SwtShortcutsThumbnail shortcutThumbnail) {
      if (null == shortcutThumbnail) {
        throw new NullPointerException("shortcutThumbnail was null in placeShortcutThumbnailInDock " +
            "when appending the thumbnail to the thumbnail dock.");
      }
      // The lists are updated before the panel, and the preference string is read from the panel
      // afterwards, so it includes the new ID at the end.
      appendShortcutThumbnailInLists(shortcutThumbnail);
      appendShortcutsThumbnail(shortcutThumbnail);
      String shortcutsPreferenceData = getShortcutsPreferenceData();
      forwarder.onAdd(new PreserveEvent(getContainer(), shortcutsPreferenceData), null);
      shortcutsOrderPreference = shortcutsPreferenceData;
      shortcutThumbnail.setCloseButtonVisible(true);
      swtPortletGallery.refreshInUseStates();
      scrollPanel.scrollToRight();
      updateArrowStates();

      // The dock has just been scrolled fully right. This 5 ms timer is scheduled after the one in
      // updateArrowStates and disables the right arrow.
      Timer timer = new Timer() {
        public void run() {
          rightArrowButton.setEnabled(false);
        }
      };
      timer.schedule(5);
      shortcutThumbnail.displayAnimation();
    }
  }

  private class InsertingThumbnailPlacer implements ThumbnailPlacer {
    private final SwtHorizontalPanel dropTarget;
    private final int beforeIndex;

    public InsertingThumbnailPlacer(SwtHorizontalPanel dropTarget, int beforeIndex) {
      this.dropTarget = dropTarget;
      this.beforeIndex = beforeIndex;
    }

    public void placeShortcutThumbnailInDock(SwtShortcutsThumbnail shortcutThumbnail) {
      if (null == shortcutThumbnail) {
        throw new NullPointerException("shortcutThumbnail was null in placeShortcutThumbnailInDock " +
            "when inserting the thumbnail before index " + beforeIndex + " in the thumbnail dock.");
      }
      String portletID = shortcutThumbnail.getPortletInfo().getID();
      portletIDsInUse.add(portletID);
      // The shortcuts panel holds the assist image and the add-shortcuts panel at indexes 0 and 1,
      // ahead of any thumbnail, so a panel index minus two gives the list position. For example, a
      // drop before panel index 2 puts the thumbnail at position 0 of the list.
      thumbnailsInDock.add(beforeIndex - 2, shortcutThumbnail);
      // This goes through PortletGalleryDropTargetPanel.insert, which also scrolls the new
      // thumbnail into view.
      dropTarget.insert(shortcutThumbnail, beforeIndex);
      dragController.makeDraggable(shortcutThumbnail);
      shortcutThumbnail.addCloseButtonClickListener(new ThumbnailCloseClickListener(shortcutThumbnail, portletID));
      shortcutThumbnail.setCloseButtonVisible(true);
      swtPortletGallery.refreshInUseStates();
      updateArrowStates();

      String shortcutsPreferenceData = getShortcutsPreferenceData();
      forwarder.onAdd(new PreserveEvent(getContainer(), shortcutsPreferenceData), null);
      shortcutsOrderPreference = shortcutsPreferenceData;
    }
  }

  private abstract class AbstractBinDropController extends SimpleDropController {
    private boolean binDropTimerFlag = false;
    private final Timer binDropTimer = new BinDropTimer();
    private final Timer binDropRepeatingTimer = new BinDropRepeatingTimer();

    public AbstractBinDropController(SwtImageButton bin) {
      super(bin);
    }

    protected abstract void scrollByOneMove();

    @Override
    public void onEnter(DragContext context) {
      super.onEnter(context);
      // Hovering a dragged thumbnail over an arrow scrolls one step at once, then every 100 ms
      // after the first 100 ms.
      scrollByOneMove();
      binDropTimer.schedule(100);
      binDropRepeatingTimer.scheduleRepeating(100);
    }

    @Override
    public void onLeave(DragContext context) {
      binDropTimerFlag = false;
      binDropTimer.cancel();
      binDropRepeatingTimer.cancel();
      super.onLeave(context);
    }

    @Override
    public void onPreviewDrop(DragContext context) throws VetoDragException {
      super.onPreviewDrop(context);
      // A drop on an arrow is always vetoed, so the arrows only scroll during a drag and never
      // receive a thumbnail.
      throw new VetoDragException();
    }

    private class BinDropTimer extends Timer {
      @Override
      public void run() {
        binDropTimerFlag = true;
      }
    }

    private class BinDropRepeatingTimer extends Timer {
      @Override
      public void run() {
        if (binDropTimerFlag) {
          scrollByOneMove();
        }
      }
    }
  }

  private class RightBinDropController extends AbstractBinDropController {
    public RightBinDropController(SwtImageButton bin) {
      super(bin);
    }

    @Override
    protected void scrollByOneMove() {
      scrollToRight();
    }
  }

  private class LeftBinDropController extends AbstractBinDropController {
    public LeftBinDropController(SwtImageButton bin) {
      super(bin);
    }

    @Override
    protected void scrollByOneMove() {
      scrollToLeft();
    }
  }

  /**
   * Sets the instanceContext for the thumbnail dock widget.
   * @param context to set the InstanceContext for the thumbnail dock.
   */
  @Override
  public void setInstanceContext(InstanceContext context) {
    if (null == context) {
      // A null context is logged and ignored, so the current context stays in place.
      ClientLogManager.info("The InstanceContext is null  for SwtThumnailDock.");
      return;
    }
    super.setInstanceContext(context);
  }

  private void retrieveShortcutsOrderPreference(InitialPortalDataLoadEvent event) {
    String prefStoreId = getPreferenceStoreID();
    // Without a preference store ID the order field stays unset and shortcuts load in server
    // order.
    if (prefStoreId == null || prefStoreId.trim().isEmpty()) {
      doLoadShortcutRecords(event);
      return;
    }
    PreferenceStore preferenceStore = getInstanceContext().getPreferenceStore(prefStoreId);
    if (preferenceStore != null) {
      // The preference record key is the instance definition ID, a dash, and the store ID.
      String uiPrefStoreKey = getInstanceContext().getDefinitionID() + "-" + prefStoreId;
      preferenceStore.moveToDefault(uiPrefStoreKey,
          new LoadShortcutsPreferencesCallback(preferenceStore, event, prefStoreId));
    } else {
      ClientLogManager.info("The Preference store is null, not able to get the id " + prefStoreId);
      SwtErrorStack errorStack = getWidgetHelper().getErrorStack();
      if (null != errorStack) {
        errorStack.putError(SystemLanguageResources.ThumbnailContent.ERROR_PREFSTORE.getValue());
      }
      doLoadShortcutRecords(event);
    }
  }

  private String getShortcutsPreferenceData() {
    String shortcutsIDBuilder = "";
    int widgetCount = shortcutsPanel.getWidgetCount();

    // Determine how to save the shortcuts ID into a persistent data store whether to generate
    // the preference data for the first time or to append the ID to the existing string
    // of ID's.
    if (widgetCount > 2) {
      for (Widget shortcuts : shortcutsPanel) {
        if (shortcuts instanceof SwtShortcutsThumbnail) {
          shortcutsIDBuilder += ((SwtShortcutsThumbnail) shortcuts).getShortcutInfoID() + ";";
        }
      }
    } else {
      shortcutsIDBuilder += DEFAULT_SHORTCUTS_PREFERENCE_DATA;
    }
    return shortcutsIDBuilder;
  }

  private class LoadShortcutsPreferencesCallback implements DataRequestCallback {
    private final PreferenceStore preferenceStore;
    private final InitialPortalDataLoadEvent portalDataLoadEvent;
    private final String preferenceStoreId;

    public LoadShortcutsPreferencesCallback(PreferenceStore preferenceStore,
        InitialPortalDataLoadEvent portalDataLoadEvent, String prefStoreId) {

      this.preferenceStore = preferenceStore;
      this.portalDataLoadEvent = portalDataLoadEvent;
      this.preferenceStoreId = prefStoreId;
      // Fields are assigned before this check. Callers reach here only after
      // retrieveShortcutsOrderPreference has rejected blank IDs.
      if (null == prefStoreId || prefStoreId.trim().isEmpty()) {
        throw new RuntimeException("Preference Store ID is required");
      }
    }

    private void putErrorStack(DataRequestEvent event, SwtErrorStack errorStack) {
      if (null != errorStack) {
        errorStack.putSDataDiagnoses(event.getDiagnoses());
      }
    }

    @Override
    public void onSuccess(DataRequestEvent event) {
      // The order string is read before the shortcut records load, because
      // ShortcutGetEntitiesDataRequestCallback uses it to place thumbnails.
      shortcutsOrderPreference = (String) preferenceStore.getPropertyValue(preferenceStoreId);
      SwtThumbnailDock.this.doLoadShortcutRecords(portalDataLoadEvent);
    }

    @Override
    public void onFailure(DataRequestEvent event, int statusCode) {
      // When no preference record can be loaded, one is created holding "nill" and then loaded.
      // Every failure path still calls doLoadShortcutRecords, so the dock always gets its
      // shortcuts.
      preferenceStore.moveToInsert(new DataRequestCallback() {
        @Override
        public void onSuccess(DataRequestEvent event) {
          String uiPrefStoreKey = getInstanceContext().getDefinitionID() + "-" + preferenceStoreId;
          preferenceStore.setPrimaryKeyValue(uiPrefStoreKey);
          preferenceStore.setPropertyValue(preferenceStoreId, DEFAULT_SHORTCUTS_PREFERENCE_DATA);
          preferenceStore.insert(new DataRequestCallback(){
            @Override
            public void onSuccess(DataRequestEvent event) {
              String uiPrefStoreKey = getInstanceContext().getDefinitionID() + "-" + preferenceStoreId;
              preferenceStore.moveToDefault(uiPrefStoreKey, new DataRequestCallback() {
                @Override
                public void onSuccess(DataRequestEvent event) {
                  // The order field is not read back on this path, so thumbnails appear in server
                  // order as they would for "nill".
                  SwtThumbnailDock.this.doLoadShortcutRecords(portalDataLoadEvent);
                }

                @Override
                public void onFailure(DataRequestEvent event, int statusCode) {
                  putErrorStack(event, getWidgetHelper().getErrorStack());
                  SwtThumbnailDock.this.doLoadShortcutRecords(portalDataLoadEvent);
                }
              });
            }

            @Override
            public void onFailure(DataRequestEvent event, int statusCode) {
              putErrorStack(event, getWidgetHelper().getErrorStack());
              doLoadShortcutRecords(portalDataLoadEvent);
            }
          });
        }

        @Override
        public void onFailure(DataRequestEvent event, int statusCode) {
          putErrorStack(event, getWidgetHelper().getErrorStack());
          SwtThumbnailDock.this.doLoadShortcutRecords(portalDataLoadEvent);
        }
      });
    }
  }

  /**
   * Sets a non-null UserID for the thumbnail dock. The thumbnail dock must have a
   * non-null UserID by the time that the Portal Data Loaded event occurs in order
   * to display the records specific to the user. If the UserID is null, the thumbnail
   * dock interprets that to be an empty String for it's UserID.
   */
  public void setUserID(String userID) {
    this.userID = (null != userID) ? userID : "";
  }

  /**
   * @see com.zenvonor.swt.client.portal.InitialPortalDataLoadListener#onInitialPortalDataLoaded
   * (com.zenvonor.swt.client.portal.InitialPortalDataLoadEvent)
   */
  public void onInitialPortalDataLoaded(InitialPortalDataLoadEvent event) {
    if (null == event) {
      throw new IllegalArgumentException("Thumbnail dock's onInitialPortalDataLoaded " +
      		"got a null initial portal data load event object.");
    }
    // An empty user ID counts as unset, because setUserID turns null into "".
    if (null == userID || userID.isEmpty()) {
      throw new IllegalArgumentException("Thumbnail dock's onInitialPortalDataLoaded was called " +
      		"before its user ID was set.");
    }

    retrieveShortcutsOrderPreference(event);
  }

  private void doLoadShortcutRecords(InitialPortalDataLoadEvent event) {
    // The shortcuts data source is used to create the thumbnails for the shortcuts
    // that are in the user's dock.
    portalDataSources = event.getPortalDataSources();
    // Only the current user's shortcut records are requested, and dsShortcuts keeps this filter
    // for later moveTo and insert calls.
    QueryExpression filterForUser = QueryExpression.identifierOpLiteral("userID", Operator.EQUALS, userID);
    dsShortcuts = portalDataSources.getShortcutsDataSource();
    dsShortcuts.setFilter(filterForUser);
    dsShortcuts.getEntities(new ShortcutGetEntitiesDataRequestCallback());
  }

  /**
   * Adds a given {@code PreserveListener} to the list of listeners whose
   * {@code onAdd}, {@code onDelete}, etc., methods get called when a scheduled
   * preserve fires. If null, return without adding.
   * @param listener {@code PreserveListener} to be added.
   */
  public void addPreserveListener(PreserveListener listener) {
    if (null == listener) {
      return;
    }
    forwarder.addPreserveListener(listener);
  }

  /**
   * Removes a given {@code PreserveListener} from the list of listeners whose
   * {@code onAdd}, {@code onDelete}, etc., methods get called when a scheduled
   * preserve fires. If null, return without removing.
   * @param listener {@code PreserveListener} to be removed.
   */
  public void removePreserveListener(PreserveListener listener) {
    if (null == listener) {
      return;
    }
    forwarder.removePreserveListener(listener);
  }

  private SwtWidget getContainer() {
    return this;
  }

  /**
   * @see com.zenvonor.swt.client.portal.PortletsAndCategoriesDataListener#onPortletsAndCategoriesDataReady(com.zenvonor.swt.client.portal.PortletsAndCategoriesDataReadyEvent)
   */
  @Override
  public void onPortletsAndCategoriesDataReady(PortletsAndCategoriesDataReadyEvent event) {
    // The stored event is what ShowCustAnimation polls for.
    portletsAndCategoriesDataReadyEvent = event;
  }

  /**
   * @see com.zenvonor.swt.client.portal.PortletsAndCategoriesDataListener#onPortletsAndCategoriesDataError(com.zenvonor.swt.client.sdata.DataRequestEvent, int)
   */
  @Override
  public void onPortletsAndCategoriesDataError(DataRequestEvent event, int statusCode) {
    // The error flag stays set, so later openings of customize mode neither poll nor download
    // again.
    notifiedErrorOnDownloadingPortlets = true;
    if (showCustModeAnimation != null) {
      showCustModeAnimation.destroyTimer();
    }
  }
}
