package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.DragContext;
import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.VetoDragException;
import com.allen_sauer.gwt.dnd.client.drop.AbstractDropController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.allen_sauer.gwt.dnd.client.util.CoordinateLocation;
import com.allen_sauer.gwt.dnd.client.util.DOMUtil;
import com.allen_sauer.gwt.dnd.client.util.Location;
import com.allen_sauer.gwt.dnd.client.util.LocationWidgetComparator;
import com.allen_sauer.gwt.dnd.client.util.WidgetLocation;
import com.google.gwt.animation.client.Animation;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Accessibility;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.impl.FocusImpl;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.InitialPortalDataLoadEvent;
import com.zenvonor.swt.client.portal.InitialPortalDataLoadListener;
import com.zenvonor.swt.client.portal.PageInfo;
import com.zenvonor.swt.client.portal.PortalDataSources;
import com.zenvonor.swt.client.portal.PortletContentType;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesDataListener;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesDataReadyEvent;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesProvider;
import com.zenvonor.swt.client.portal.SnapshotsPortletCategoryCache;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DefaultEntityData;
import com.zenvonor.swt.client.sdata.DefaultResourceEntity;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisList;
import com.zenvonor.swt.client.sdata.DefaultSDataDiagnosisTransformer;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.ResourceStateRepresentationModel;
import com.zenvonor.swt.client.sdata.SDataDiagnosis;
import com.zenvonor.swt.client.sdata.SDataRequestBuilder;
import com.zenvonor.swt.client.sdata.SDataTransformer;
import com.zenvonor.swt.client.sdata.SDataUtilities;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.datasource.DefaultDataRequestCallback;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;
import com.zenvonor.swt.client.ui.builder.InstanceLoaderCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.ui.communication.SwtHttpRequest;
import com.zenvonor.swt.client.ui.communication.SwtHttpResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponse;
import com.zenvonor.swt.client.ui.communication.SwtXmlResponseHandler;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.dnd.SwtDropController;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The class is the listener for portlet link clicks, initial portal data and portlet/category
 * downloads, and it receives its InstanceLoader through ContainsInstanceLoader. All tab, deck and
 * menu bookkeeping lives in the fields below, and the private helpers keep the tab lists, menu
 * lists and deck pages in step.
 */
public class SwtWorkspace extends AbstractSwtWidget
                          implements PortletLinkListener,
                                     InitialPortalDataLoadListener,
                                     SwtEventSource,
                                     ContainsInstanceLoader,
                                     PortletsAndCategoriesDataListener
{
	/**
	 * Portlet types the snapshot gallery may offer. The static block fills it with DATA alone and
	 * wraps it so it cannot be changed afterwards.
	 */
	private static final Set<PortletType> INCLUDED_PORTLET_TYPES;
	private static final String WEB_HELP_RELATIVE_URL = "/Portal/index_CSH.htm#111021006";
	private static final String ADD_SNAPSHOTS = SystemLanguageResources.WorkspaceContent.ADDSNAPSHOTS.getValue();
	private static final String COPYRIGHT = SystemLanguageResources.WorkspaceContent.COPYRIGHT.getValue();
	private static final String WEB_HELP_TAB_CAPTION = SystemLanguageResources.WorkspaceContent.LEARNING_CENTER.getValue();
	
	private static final String PAGES_USERID_PROPERTY_NAME = "userID";
	private static final String PAGES_DEFAULT_USERID = "-";
	private static final String WEB_HELP_FRAME_NAME = "webHelpFrame";
	private static final String FORM_SWT = "swt";
	private static final String APPLICATION_SWT_SERVICE = "swtService";
	private static final String NAMESPACE_UI_DEFINITION = "UIDefinition";
	private static final String VERSION_PROPERTY_NAME = "version";
	private static final String LANGUAGE_PROPERTY_NAME = "languageCode";
	private static final String CATEGORY_PROPERTY_NAME = "category";
	private static final String USER_ID_PROPERTY_NAME = "userID";
	private static final String NAME_PROPERTY_NAME = "name";
	private static final String VALUE_PROPERTY_NAME = "value";
	private static final String DEFAULT_LANDING_PAGE = "DefaultLandingPage";
	private static final String ROOTPANEL = "RootPanel";
	public static final String RIGHT_DUPLICATE_TAB_CHARACTER = ")";
	public static final String LEFT_DUPLICATE_TAB_CHARACTER = "(";
	private static final int TAB_HEIGHT = 1;
	private static final int DECK_WIDTH = 1263;
	/**
	 * Width given to a URL portlet inside a task page, slightly narrower than the DECK_WIDTH
	 * layout that holds it.
	 */
	private static final int URL_PORTLET_WIDTH = 1221;
	private static final int DECK_HEIGHT = 900;
	private static final int COPYRIGHT_PANEL_WIDTH = 42;
	/**
	 * Full height in pixels of the customization animation image; the show animation stops growing
	 * past it and the hide animation starts shrinking from it.
	 */
	private static final int ANIMATION_PANEL_HEIGHT = 269;
	private static final int HIDE_ANIMATION_RUNTIME = 400;
	private static final int LAYOUT_HEIGHT = 1050;
	
	/**
	 * Pixels added or removed per animation frame. Growing from 0 gives 48, 96, 144, 192, 240; the
	 * next step, 288, is above 269 and is not applied, so the image peaks at 240 px.
	 */
	private static final int INCREMENTAL_ANIMATION_HEIGHT = 48;
	private static final int WIDGET_DRAG_START_SENSITIVITY = 20;
	private static final int COLUMN_DRAG_START_SENSITIVITY = 20;
	private static final int PORTLET_WIDTH = 340;
	private static final int PORTLET_HEIGHT = 400;			
	private static final int PORTLET_ANIMATION_DURATION = 2000;
	/**
	 * Truncation runs from this value, meaning untruncated, down to 0; the task-tab code only
	 * calls truncateTab on a new or renamed tab while truncationLength is below it.
	 */
	private static final int INITIAL_TRUNCATION_SIZE = 9;		//Initial TabCaption length at the maximum window size
	/**
	 * verifyValidTaskTabsLength stops recursing once the task tab panel is narrower than this many
	 * pixels.
	 */
	private static final int BROWSER_WINDOW_MINIMUM_WIDTH = 110;
	/**
	 * Floor for workspaceWidth. Deck page 0 and any page narrower than this use it instead of
	 * their own width.
	 */
	private static final int WORKSPACE_DEFAULT_MIN_WIDTH = 1133;
	
	/**
	 * Width the workspace is laid out at when the browser window is narrower. setWorkspaceMinWidth
	 * sets it from the visible deck page, and resizeWorkspace reads it.
	 */
	private int workspaceWidth;
	private int truncationLength;//maximum length for unselected tab captions
	/**
	 * Current height in pixels of the animation image. The show animation resets it to 0 and
	 * hidePortletGalleryAnimation resets it to 269; each frame then steps it by
	 * INCREMENTAL_ANIMATION_HEIGHT.
	 */
	private int maxAnimationPanelHeight;
	private int defaultAnimationHeight;
	/**
	 * Deck slot for the next page. It is incremented after every landing or task page insertion
	 * and decremented on every removal, so new pages always land after the existing ones.
	 */
	private int indexForNextInsertion;
	/**
	 * Size saved by expandtheSwtPortlet before a portlet is enlarged, and used by
	 * restoreSwtPortlets to shrink it back. It holds one portlet's size at a time.
	 */
	private int originalPortletHeight;
	private int originalPortletWidth;
	/**
	 * Static, so every workspace instance shares the one menu item that carries the selected
	 * style. setsSelectedStyleToMenuItem and setOnFocusStyle move the style from it to the newly
	 * chosen item.
	 */
	private static MenuItem currentMenuItem;
	private ArrayList<MenuItem> landingTabsMenuArray;
	private ArrayList<MenuItem> taskTabsMenuArray;
	private ArrayList<SwtLandingPageTab> landingTabsArray;
	private ArrayList<SwtTaskTab> taskTabsArray;
	private final SwtHorizontalPanel allTabsContentPanel;
	private final SwtHorizontalPanel landingTabsPanel;
	private final SwtHorizontalPanel taskTabsPanel;
	private final SwtHorizontalPanel addSnapshotsPanel;
	private final SwtHorizontalPanel copyrightPanelContent;
	private final SwtHorizontalPanel copyrightPanel;
	private final Image taskPanelAssistImage;
	private final Image settingsImage;
	private final Image sageLogo;
	private final Image customizationAnimationImage;
	private final Image workspaceUnderlineDecoration;
	/**
	 * Static menu bar listing every tab, created lazily by initAllTabsMenuBar. The constructor
	 * resets it to null, so each new workspace builds its own on first use. The drop-down popup
	 * holds the same instance.
	 */
	private static MenuBar tabsMenuBar;
	private SwtTabLinksDropDown tabLinksDropDown;
	/**
	 * Stays null until onPortletsAndCategoriesDataReady stores the event. The show animation
	 * either uses it at once or polls for it with a timer.
	 */
	private PortletsAndCategoriesDataReadyEvent portletsAndCategoriesDataReadyEvent;
    private SnapshotsPortletCategoryCache snapshotsCategoryCache;
    private PortalDataSources portalDataSources;
    /**
     * The three landing-page columns, set by addDragDropToPortlets. New gallery portlets and
     * deferred URL portlets are always inserted at the top of the left column.
     */
    private SwtVerticalPanel leftPortletColumn;
	private SwtVerticalPanel centerPortletColumn;
	private SwtVerticalPanel rightPortletColumn;
	private final SwtVerticalPanel mainPanel;
	private final SwtLabel addSnapshotsLabel;
	private final SwtLabel copyright;
	private boolean isMenuBarDisplayed;
	private static final Collection<Property> WIDGET_PROPERTIES;
	/**
	 * Created empty by initEvents. getEvents hands out this map itself, and getEvent returns null
	 * for any name not in it.
	 */
	private Map<String, SwtEvent> events;
	/**
	 * Drag controller for reordering task tabs. It is separate from widgetDragController, which
	 * moves portlets between the landing-page columns and drops them through
	 * LandingPageTargetDropController.
	 */
	private PickupDragController dragController;
    private PickupDragController widgetDragController;
	/**
	 * Wraps taskTabsPanel with scrollbars hidden. Comparing the two widths decides whether task
	 * tab captions are truncated or expanded.
	 */
	private final CustScrollPanel scrollPanelWrapperContent;
	private ClickListener closeListener;
	private InstanceLoader instanceLoader;
	private InstanceContext instanceContext;
	private final ContainsPortletGallery galleryContainer;
	private SwtPortletGallery swtPortletGallery;
	private ShowWorkspaceCustAnimation showWorkspaceAnimation;
	private HideWorkspaceCustAnimation hideWorkspaceAnimation;
	private DecoratorPanel menuBarDecoratorPanel;
	private final DeckPanel deckPanel;
	private final CustScrollPanel tabsScrollPanel;
	private final AbsolutePanel landingPagePanel;
	private NamedFrame helpWidget;
	/**
	 * UI definition name of the home landing page, set when LandingPageLoaderCallback is built.
	 * Both the save URL key and the generated layout use it.
	 */
	private String homeLandingPageUIDefinitionID;
	private static final SDataTransformer UI_DEFINITION_TRANSFORMER;
	private static final String LANDING_PAGE_RESOURCE_KIND = "LandingPage";
	private final SwtDockPanel dock;
	
	/**
	 * Set by onPortletsAndCategoriesDataError. Once it is true, later show animations neither
	 * start polling nor request the download again.
	 */
	private boolean notifiedErrorOnDownloadingPortlets;
	/**
	 * URL portlets added from the gallery while a task tab was active, mapped to the link they
	 * should load. setDelayedPortletsUrl applies and empties this map when a landing tab is shown.
	 */
	private Map<SwtUrlPortlet, String> toLoadPortlets;
	/**
	 * Tab last selected through a click, a menu item, creation or removal. addPortlet checks it to
	 * decide whether a URL portlet loads its link immediately.
	 */
	private AbstractSwtWorkspaceTab currentActiveTab = null;
	
	
	/**
	 * Builds the transformer used for the UI definition PUT. It describes one complex element with
	 * six string properties, and the LinkedHashMap keeps them in the order they are put.
	 */
	static
	{
		// Definition of the data transformer.
		LinkedHashMap<String, TypeInfo> propertyTypeInfos = new LinkedHashMap<String, TypeInfo>();
		propertyTypeInfos.put(VERSION_PROPERTY_NAME, createTypeInfoForStringProperty());
		propertyTypeInfos.put(LANGUAGE_PROPERTY_NAME, createTypeInfoForStringProperty());
		propertyTypeInfos.put(CATEGORY_PROPERTY_NAME, createTypeInfoForStringProperty());
		propertyTypeInfos.put(USER_ID_PROPERTY_NAME, createTypeInfoForStringProperty());
		propertyTypeInfos.put(NAME_PROPERTY_NAME, createTypeInfoForStringProperty());
		propertyTypeInfos.put(VALUE_PROPERTY_NAME, createTypeInfoForStringProperty());
		Map<String, Object> emptyAttributesMap = Collections.emptyMap();
		TypeElementInfo uiDefinitionElemInfo =
			new ComplexTypeElementInfo(propertyTypeInfos, emptyAttributesMap, "");
		TypeInfo uiDefinitionTypeInfo = new DefaultTypeInfo(uiDefinitionElemInfo, false, emptyAttributesMap);
		UI_DEFINITION_TRANSFORMER = uiDefinitionTypeInfo.getTransformer();

		Set<PortletType> includedPortletTypes = new HashSet<PortletType>();
		includedPortletTypes.add(PortletType.DATA);
		INCLUDED_PORTLET_TYPES = Collections.unmodifiableSet(includedPortletTypes);
	    // Property setup
        Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}
	
	/**
	 * Returns a fresh non-array string type description on each call, so the six properties of the
	 * static block do not share an instance.
	 */
	private static TypeInfo createTypeInfoForStringProperty()
	{
		Map<String, Object> emptyAttributesMap = Collections.emptyMap();
		TypeElementInfo elementInfoforString =
			new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING);
		return new DefaultTypeInfo(elementInfoforString, false, emptyAttributesMap);
	}
	
	public SwtWorkspace(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
		this.toLoadPortlets = new HashMap<SwtUrlPortlet, String>();
		this.portletsAndCategoriesDataReadyEvent = null;
		this.notifiedErrorOnDownloadingPortlets = false;
		this.snapshotsCategoryCache = null;
		this.portalDataSources = null;
		this.instanceContext = null;
		this.swtPortletGallery = null;
		// tabsMenuBar is static, so clearing it here drops any bar built by an earlier workspace;
		// addItemsToMenuBar recreates it when the first task tab appears.
		tabsMenuBar = null;
		tabLinksDropDown = null;
		menuBarDecoratorPanel = null;
		homeLandingPageUIDefinitionID = null;
		landingTabsMenuArray = new ArrayList<MenuItem>();
        taskTabsMenuArray = new ArrayList<MenuItem>();
        landingTabsArray = new ArrayList<SwtLandingPageTab>();
        taskTabsArray = new ArrayList<SwtTaskTab>();
		allTabsContentPanel = new SwtHorizontalPanel();
		taskTabsPanel = new SwtHorizontalPanel();
		addSnapshotsPanel = new SwtHorizontalPanel();
		copyrightPanelContent = new SwtHorizontalPanel();
		landingTabsPanel = new SwtHorizontalPanel();
		copyrightPanel = new SwtHorizontalPanel();
		// Portlet drag controller bounded by the whole root panel, with dropping on the boundary
		// itself disabled, so a portlet can land only in a registered column.
		widgetDragController = new LandingPagePickupDragController(RootPanel.get(), false);
		widgetDragController.setBehaviorMultipleSelection(false);
		widgetDragController.setBehaviorDragStartSensitivity(WIDGET_DRAG_START_SENSITIVITY);
		dragController = new PickupDragController(RootPanel.get(), false);
        dragController.setBehaviorConstrainedToBoundaryPanel(false);
        dragController.setBehaviorMultipleSelection(false);
        dragController.setBehaviorDragStartSensitivity(COLUMN_DRAG_START_SENSITIVITY);
		scrollPanelWrapperContent = new CustScrollPanel(taskTabsPanel);
		// Subtracts the same 135 px offset that resizeWorkspace uses; a 1400 px window gives a
		// 1265 px task tab area.
		scrollPanelWrapperContent.setWidth(Window.getClientWidth() - 135 + "px");//Set Width according to window size
		scrollPanelWrapperContent.setStyleName("swt-Workspace-FormPanel");
		scrollPanelWrapperContent.addStyleName("swt-Workspace-TaskTab");
		settingsImage = new Image("images/addButtonRound.png");
		taskPanelAssistImage = new Image("images/blank.jpg");//Blank image to fill up space for the unused task panel tabs.
		customizationAnimationImage = new Image("images/blueSkyPixel.png");
		sageLogo = new Image("images/companyLogo.png");
		workspaceUnderlineDecoration = new Image("images/blueWorkspaceTabUnderline.png");
		truncationLength = INITIAL_TRUNCATION_SIZE;
		workspaceWidth = WORKSPACE_DEFAULT_MIN_WIDTH;
		indexForNextInsertion = 0;
        maxAnimationPanelHeight = 0;
        defaultAnimationHeight = ANIMATION_PANEL_HEIGHT;
		addSnapshotsLabel = new SwtLabel(null, ADD_SNAPSHOTS, null);
		copyright = new SwtLabel(null, COPYRIGHT, null);
		this.showWorkspaceAnimation = new ShowWorkspaceCustAnimation();
		this.hideWorkspaceAnimation = new HideWorkspaceCustAnimation();
		helpWidget = null;
		landingPagePanel = new AbsolutePanel();
		mainPanel = new SwtVerticalPanel();
		isMenuBarDisplayed = false;
		deckPanel = new DeckPanel();
		tabsScrollPanel = new CustScrollPanel(allTabsContentPanel);
		dock = new SwtDockPanel();
		this.galleryContainer = new PortletGalleryContainer(landingPagePanel);
		
		deckPanel.addStyleName("DeckGeneral");//underlines tab on focus
		deckPanel.setHeight(DECK_HEIGHT + "px");
		taskTabsPanel.setStyleName("Task");
		taskTabsPanel.add(taskPanelAssistImage);
		
		mainPanel.setStyleName("swt-Workspace");
		mainPanel.add(dock);
		mainPanel.add(workspaceUnderlineDecoration);
		mainPanel.add(customizationAnimationImage);
		mainPanel.add(deckPanel);
		
		mainPanel.add(copyrightPanel);
		
		copyrightPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		copyrightPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		copyrightPanel.setHeight(COPYRIGHT_PANEL_WIDTH + "px");
		copyrightPanel.add(copyrightPanelContent);

		copyrightPanel.setStyleName("swt-Workspace-CopyrightPanel");	//Styles Copyright and SageLogo Image
		allTabsContentPanel.setStyleName("swt-Workspace-FormPanel");	 
		
		dock.setStyleName("swt-Workspace-FormPanel");
		dock.add(landingTabsPanel, DockPanel.WEST);
		dock.add(scrollPanelWrapperContent, DockPanel.CENTER);
		
		tabsScrollPanel.setStyleName("swt-Workspace-ScrollPanel");
		tabsScrollPanel.setWidth(Window.getClientWidth()+"px");//Sets the scroll panel to display with the horizontal scroll bar at the current screen width.
		taskPanelAssistImage.setStyleName("ImageTransparency");
		// A 1 px blank image keeps taskTabsPanel non-empty while no task tab exists.
		taskPanelAssistImage.setPixelSize(1, 1);			//Sets blank image size to allow for the current page solution to display
		addSnapshotsLabel.setStyleName("swt-CustomizePage-Label");
		addSnapshotsLabel.addMouseListener(new AddSnapshotsLabelLinkMouseListener());//Add snapshots hyperlink mouseListener provides color changing of Add Snapshots link on onMouseEnter and onMouseExit
		addSnapshotsPanel.addStyleName("swt-Workspace-CustomizePagePanel");
		addSnapshotsPanel.add(addSnapshotsLabel);
		copyrightPanelContent.add(copyright);
		copyrightPanelContent.add(sageLogo);
		customizationAnimationImage.setWidth(Window.getClientWidth() + "px");
		customizationAnimationImage.setHeight("0px");
		// Starts hidden at height 0; the show and hide animations make it visible and resize it.
		customizationAnimationImage.setVisible(false);	// Animation should not be visible before adding a snapshot or creating a new tabs.
		workspaceUnderlineDecoration.setStyleName("swt-Workspace-UnderlineDecoration");
		copyright.setStyleName("swt-Workspace-Copyright");
		sageLogo.setStyleName("swt-Workspace-SageLogo");
		landingTabsPanel.setStyleName("swt-Workspace-HomeTab");		//change style to add space between home and Tab 1
		settingsImage.setStyleName("swt-Workspace-SettingsButton");
		
		initEvents();
        Window.addWindowResizeListener(new WindowsListener());
        Accessibility.setRole(deckPanel.getElement(), "tabpanel");
        resizeWorkspace();
        initWidget(mainPanel);
        setupPropertyDefaultValues();
        // Debug IDs are built from the widget ID, so they are skipped when that ID is empty.
        if ( !(getWidgetKey().getWidgetID().isEmpty()) )
        {
        	setDebugID();
        }
		
	}

	
	/**
	 * Listeners fire when the "add snapshots" label is clicked; the label's own mouse listener
	 * only swaps its hover style.
	 */
	public void addCustomizeWorkspaceButtonListener(ClickListener listener)
	{
		addSnapshotsLabel.addClickListener(listener);
	}
	
	
	public void removeCustomizeWorkspaceButtonListener(ClickListener listener)
	{
		addSnapshotsLabel.removeClickListener(listener);
	}
	
	
	/**
	 * Starts the shrink from the full 269 px. Each frame subtracts 48, giving 221, 173, 125, 77
	 * and 29; negative results are not applied, so the image stays at 29 px until onComplete hides
	 * it.
	 */
	public void hidePortletGalleryAnimation()
	{
		maxAnimationPanelHeight = ANIMATION_PANEL_HEIGHT;
		hideWorkspaceAnimation.run(HIDE_ANIMATION_RUNTIME);
	}
	
	
	/**
	 * Creates the static menu bar before SwtTabLinksDropDown, because that constructor puts
	 * tabsMenuBar into its popup and styles it. The drop-down sits in a decorator at the east edge
	 * of the tab dock.
	 */
	private void initAllTabsMenuBar()
	{
		
		super.setDebugID();
		WidgetKey widgetKey = getWidgetKey();
		tabsMenuBar = new MenuBar(true);
		tabLinksDropDown = new SwtTabLinksDropDown(/* widgetID*/null, /*errorStack*/null);
		menuBarDecoratorPanel = new DecoratorPanel();
		menuBarDecoratorPanel.setStyleName("AllTab");
		menuBarDecoratorPanel.add(tabLinksDropDown);
		dock.add(menuBarDecoratorPanel, DockPanel.EAST);
		
		menuBarDecoratorPanel.ensureDebugId(widgetKey.getWidgetID() + "-allTabDecorator");
		settingsImage.ensureDebugId(widgetKey.getWidgetID() + "-ibCust");	
		tabsMenuBar.ensureDebugId(widgetKey.getWidgetID() + "-menuBar");
		tabLinksDropDown.ensureDebugId(widgetKey.getWidgetID() + "-menu");
		
	}
	
	
	/**
	 * Builds the relative SData contract path for landing pages,
	 * "SDataServlet/sdata/swtService/contract/<dataset>/LandingPage". It throws
	 * IllegalStateException when the application parameters carry no dataset.
	 */
	private static String createDefaultLandingPageContractPath()
	{
		String dataset = ApplicationParameters.getSwtServicesDataset();
		if (null == dataset || dataset.isEmpty())
		{
			throw new IllegalStateException("Cannot create the default UI definition contract path because the SWT services dataset was not set.");
		}
		
		return "SDataServlet/sdata/" + APPLICATION_SWT_SERVICE + "/contract/" + dataset + "/" + LANDING_PAGE_RESOURCE_KIND;
	}
	
	
	/**
	 * Starts the asynchronous load of the home landing page into landingPagePanel. The page's UI
	 * definition version and category fall back to the parent context's values when missing or
	 * empty, while a missing name is an error. The workspace's widget ID is passed as both IDs the
	 * loader expects, and LandingPageLoaderCallback builds the tab once loading finishes.
	 */
	private void createLandingPage(PageInfo pageInfo)
	{
		if (null == pageInfo)
		{
			throw new NullPointerException("createdLandingPage got a null pageInfo");
		}
		
		if (null == instanceLoader)
		{
			throw new IllegalStateException("createLandingPage was called when the instanceLoader member was null");
		}
		
		InstanceContext parentContext = instanceLoader.getParentContext();
		
		if (null == parentContext)
		{
			throw new IllegalStateException("createLandingPage was called when the instance loader's parent context was null");
		}
		
		boolean isPortal = parentContext.isPortal();
		String webHelpPath = parentContext.getWebHelpPath();
		String sessionID = parentContext.getSessionID();
		String contractPath = createDefaultLandingPageContractPath();
		String name = pageInfo.getUIDefinitionName();

		if (null == name || name.isEmpty())
		{
			throw new IllegalArgumentException("createLandingPage was called with a page information object that had no UI definition name");
		}
		
		String version = pageInfo.getUIDefinitionVersion();
		
		if (null == version || version.isEmpty())
		{
			version = parentContext.getDefinitionVersion();
		}
		
		String category = pageInfo.getUIDefinitionCategory();
		
		if (null == category || category.isEmpty())
		{
			category = parentContext.getDefinitionCategory();
		}

		URLKey urlKey = URLKey.createKeyForUIDefinition(contractPath, version, category, name);
		
		instanceLoader.startLoad(getWidgetKey().getWidgetID(),
								 getWidgetKey().getWidgetID(),
								 isPortal,
								 webHelpPath,
								 sessionID,
								 contractPath,
								 version,
								 category,
								 urlKey,
								 false,
								 landingPagePanel,
		  						 new LandingPageLoaderCallback(landingPagePanel, pageInfo));
	}
	
	//Sets the command run when the tab's menu item is selected: focuses the tab and shows its deck.
	private void setsMenuItemDropDownBehaviour(final AbstractSwtWorkspaceTab tabWidget, final int pageIndex,
												final MenuItem menuItem, final boolean isLandingTab)
	{
		// The command recomputes the deck index when it runs rather than trusting pageIndex,
		// because closing tabs shifts positions. For example, with one landing tab, the task tab
		// at position 2 maps to deck page 3.
		Command menuItemCommand = new Command()					//Sets up the MenuItem Click Action
		{
			@Override
			public void execute()
			{
				currentActiveTab = tabWidget;
				setDefaultStyle();										//Sets the Landing Menu Bar States(both tabs and MenuItems) to default style
				tabWidget.setFocusStyle();								//Sets the Menu Item to be selected  to focus style,(extra underline)
				setsSelectedStyleToMenuItem(menuItem);
				if (null != tabLinksDropDown)
				{
					tabLinksDropDown.getPopupPanel().hide();			//Hides the dropdown.
				}
				int contentIdxInDeck = -1;
				
				if (isLandingTab)
				{
					contentIdxInDeck = landingTabsArray.indexOf(tabWidget);
					// A tab that has already been closed is no longer in its list, so the command
					// does nothing beyond the style reset above.
					if (contentIdxInDeck < 0)
					{
						return;
					}
				}
				else
				{
					int idxInTaskTabs = taskTabsArray.indexOf(tabWidget);
					if (idxInTaskTabs < 0)
					{
						return;
					}
					contentIdxInDeck = landingTabsArray.size() + idxInTaskTabs;
				}
				deckPanel.showWidget(contentIdxInDeck);//Goes to the display page for selected tab	
				setWorkspaceMinWidth(contentIdxInDeck);
				// Showing a landing tab is when URL portlets deferred during task-tab use finally
				// get their links.
				if (isLandingTab)
				{
					setDelayedPortletsUrl();
				}
			}
		};
		menuItem.setCommand(menuItemCommand);
	}
	
	/**
	 * Keeps exactly one menu item styled as selected by moving the style from the shared
	 * currentMenuItem to the new item.
	 */
	private void setsSelectedStyleToMenuItem(MenuItem menuItem)
	{
		if(null != currentMenuItem)
		{
			currentMenuItem.removeStyleName("swt-Workspace-MenuItem-Selected");
		}
		currentMenuItem = menuItem;
		currentMenuItem.addStyleName("swt-Workspace-MenuItem-Selected");
	}
	
	/**
	 * Builds the home tab once its layout has loaded. The deck page stacks the settings image and
	 * "add snapshots" panel above the loaded layout. The menu item is created first and then given
	 * its command, and the tab becomes focused and current. Drag and drop for the layout's three
	 * columns is wired last, after the insertion index has advanced.
	 */
	private void createLandingPageTab(AbsolutePanel layoutPanel, PageInfo pageInfo)
	{
		if (null == layoutPanel)
		{
			throw new IllegalArgumentException("layoutPanel parameter cannot be null.");
		}
		
		if (null == pageInfo)
		{
			throw new IllegalArgumentException("pageInfo parameter cannot be null.");
		}
		SwtHorizontalPanel snapshotsPanel = new SwtHorizontalPanel();
		AbsolutePanel homeDeck = new AbsolutePanel();
		SwtLandingPageTab landingPageTab = new SwtLandingPageTab(pageInfo.getCaption());
		MenuItem menuItem = createMenuItem(landingPageTab, indexForNextInsertion);
		setsMenuItemDropDownBehaviour(landingPageTab, indexForNextInsertion, menuItem, true);
		landingPageTab.setMenuItem(menuItem);
		setsSelectedStyleToMenuItem(landingPageTab.getMenuItem());
		landingTabsPanel.add(landingPageTab);//add that widget name which contain text
		landingTabsArray.add(landingPageTab);
		landingTabsMenuArray.add(landingPageTab.getMenuItem());
		addSnapshotsLabel.setStyleName("swt-CustomizePage-Label");
		snapshotsPanel.addStyleName("swt-Workspace-Settings");
		snapshotsPanel.add(settingsImage);
		snapshotsPanel.add(addSnapshotsPanel);
		homeDeck.add(snapshotsPanel);
		homeDeck.add(layoutPanel);
		// On first load indexForNextInsertion is 0, so the landing page becomes deck page 0, which
		// removeTabFromContainerWidget and setWorkspaceMinWidth treat as home.
		deckPanel.insert(homeDeck, indexForNextInsertion);//Attach landing page to deckpanel
		deckPanel.showWidget(indexForNextInsertion);		//show the landing page at given index.
		setWorkspaceMinWidth(indexForNextInsertion);
		addListenerToLandingTab(landingPageTab, landingPageTab.getMenuItem());	//add click listener to the landing page
		landingPageTab.setFocusStyle();											//make the landingPageTab state focus
		showOrHideMenuBar();
		// Advanced only after setWorkspaceMinWidth, which reads the deck page at the old index.
		indexForNextInsertion++;
		addDragDropToPortlets(layoutPanel);
		currentActiveTab = landingTabsArray.get(landingTabsArray.size() - 1);
	}
	/**
	 * Wraps the serialized layout as a UIDefinition entity with a "value" property and PUTs it to
	 * the home UI definition URL through the parent context's dispatcher. A null or empty layout
	 * string throws NullPointerException, and the outcome is reported only through
	 * UIDefinitionSaveResponseHandler.
	 */
	private void saveLandingPageToServer(String landingPageLayoutToSave)
	{
		if (null == landingPageLayoutToSave || landingPageLayoutToSave.isEmpty())
		{
			throw new NullPointerException("The Landing Page declaration file on the SwtWorkspace is null and cannot be saved");
		}
		ResourceStateRepresentationModel entry = createUIDefinitionRSRM(landingPageLayoutToSave);
		URLKey urlKeyForPut = getUIDefinitionURLKey();
		String urlForPut = urlKeyForPut.toString();
		SDataRequestBuilder rb = new SDataRequestBuilder(SDataRequestBuilder.SDataRequestType.PUT,
				 APPLICATION_SWT_SERVICE, urlForPut);
		rb.setTransformer(UI_DEFINITION_TRANSFORMER);
		rb.setPayload(entry);
		
		InstanceContext parentContext = instanceLoader.getParentContext();
		
		if (null == parentContext)
		{
			throw new IllegalStateException("saveLandingPageToServer was called when the instance loader's parent context was null");
		}
		
		parentContext.getRequestDispatcher().requestXML(rb.getRequest(), new UIDefinitionSaveResponseHandler(urlForPut));
	}
	
	/**
	 * Serializes the current landing page panel, with the home UI definition ID and form "swt",
	 * and sends it to the server. Every portlet add, move, close or deferred load on the landing
	 * page ends up here.
	 */
	public void saveLandingPage()
	{
		if(null == landingPagePanel)
		{
			throw new NullPointerException("The layoutPanel on the SwtWorkspace is null");
		}
		String landingPageLayoutToSave = DeclarativeLandingPageTransformer.generateLayoutFromLandingPage(landingPagePanel, 
																																											 homeLandingPageUIDefinitionID, FORM_SWT);
		saveLandingPageToServer(landingPageLayoutToSave);
	}
	
	/**
	 * Each landing-page portlet's close button triggers a save of the layout, so the server copy
	 * follows the visible page.
	 */
	private void addOnClosePortletBehavior(AbstractSwtPortletWidget portletWidget)
	{
		portletWidget.addCloseClickListener(new ClickListener()
		{
			@Override
			public void onClick(Widget arg0)
			{
				saveLandingPage();
				// setStyleName replaces every style name on the panel, so this resets the landing
				// page to the single "RootPanel" style; the same reset follows most layout changes
				// in this class.
				landingPagePanel.setStyleName(ROOTPANEL);
			}
		});
	}
	
	
	private ResourceStateRepresentationModel createUIDefinitionRSRM(String uiDefinitionContent)
	{
		DefaultEntityData data = new DefaultEntityData();
		data.setNamespace(NAMESPACE_UI_DEFINITION);
		data.setProperty(VALUE_PROPERTY_NAME, uiDefinitionContent);
		DefaultResourceEntity result = new DefaultResourceEntity();
		result.setEntityData(data);
		return result;
	}
	
	
	/**
	 * Uses the parent context's definition version and category for the save URL, with
	 * homeLandingPageUIDefinitionID as the name; it throws if the loader has no parent context.
	 */
	private URLKey getUIDefinitionURLKey()
	{
		InstanceContext parentContext = instanceLoader.getParentContext();
		
		if (null == parentContext)
		{
			throw new IllegalStateException("getUIDefinitionURLKey was called when the instance loader's parent context was null");
		}
		
		return URLKey.createKeyForUIDefinition(createDefaultLandingPageContractPath(),
											   parentContext.getDefinitionVersion(),
											   parentContext.getDefinitionCategory(),
											   homeLandingPageUIDefinitionID);
	}
	
	
	/**
	 * Handles the PUT response for a landing-page save. Status 200 is only logged. Any other
	 * status parses the payload into diagnoses and reports them, with that status, to a
	 * DefaultDataRequestCallback on the widget's error stack. A transport error is reported with
	 * status 0 and a default failed-request diagnosis.
	 */
	private class UIDefinitionSaveResponseHandler implements SwtXmlResponseHandler
	{
		private final String urlForPut;
		private DataRequestCallback callback;
		
		
		public UIDefinitionSaveResponseHandler(String urlForPut)
		{
			this.urlForPut = urlForPut;
			this.callback = new DefaultDataRequestCallback(getErrorStack());
		}
		
		@Override
		public void onError(SwtHttpRequest request, Throwable exc)
		{
			try
			{
				// If reporting the error throws, the catch reports it once more and logs the URL
				// at severe level.
				handleError(exc);
			}
			catch (Throwable e)
			{
				callback.onFailure(new DataRequestEvent(this, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 0);
				ClientLogManager.severe("Got onError for saving to URL: '" + this.urlForPut + "'");
			}
		}

		@Override
		public void onResponseReceived(SwtHttpRequest request, SwtXmlResponse response)
		{
			try
			{
				switch (response.getStatusCode())
				{
					case 200:
						handleResponse(response);
						break;
						
					default:
						// Non-200 responses are expected to carry an SData diagnosis payload; if
						// parsing it throws, the outer catch reports a default diagnosis instead.
						DefaultSDataDiagnosisTransformer diagnosisTransformer = new DefaultSDataDiagnosisTransformer();
						List<SDataDiagnosis> diagnoses = diagnosisTransformer.parse(response.getPayload());
						callback.onFailure(new DataRequestEvent(this, new DefaultSDataDiagnosisList(diagnoses)), response.getStatusCode());
						break;
				}
			}
			catch (Throwable exc)
			{
				handleError(exc);
			}
		}

		public void handleError(Throwable exc)
		{
			callback.onFailure(new DataRequestEvent(this, new DefaultSDataDiagnosisList(SDataUtilities.getDefaultRequestFailedDiagnosis(exc))), 0);
		}
		

		public void handleResponse(SwtHttpResponse response)
		{
			ClientLogManager.info("Got onResponseReceived for saving to URL: '" + this.urlForPut + "'");
			ClientLogManager.info("response code is: " + response.getStatusCode());
			ClientLogManager.info("response text is: " + response.getStatusText());
		}
	}
	
	
	/**
	 * Expects the loaded layout to be a horizontal panel at index 0 holding three column wrappers,
	 * each with its portlet column at index 1. Any other shape makes the casts or index lookups
	 * throw. Each column gets its own drop controller on widgetDragController and is remembered as
	 * left, center or right.
	 */
	private void addDragDropToPortlets(AbsolutePanel layoutPanel)
	{	
		SwtHorizontalPanel columnsWrapper = (SwtHorizontalPanel) layoutPanel.getWidget(0);
		
		SwtVerticalPanel leftColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(0);
		SwtVerticalPanel leftColumn = (SwtVerticalPanel) leftColumnWrapper.getWidget(1);
		DropController customDropControllerLeftColumn = new LandingPageTargetDropController(leftColumn);
		widgetDragController.registerDropController(customDropControllerLeftColumn);
		leftPortletColumn = leftColumn;
		initSwtPortlets(leftColumn);
		
		SwtVerticalPanel centerColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(1);
		SwtVerticalPanel centerColumn = (SwtVerticalPanel) centerColumnWrapper.getWidget(1);	
		DropController customDropControllerCenterColumn = new LandingPageTargetDropController(centerColumn);
		widgetDragController.registerDropController(customDropControllerCenterColumn);
		centerPortletColumn = centerColumn;
		initSwtPortlets(centerColumn);
		
		SwtVerticalPanel rightColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(2);
		SwtVerticalPanel rightColumn = (SwtVerticalPanel) rightColumnWrapper.getWidget(1);
		DropController customDropControllerRightColumn = new LandingPageTargetDropController(rightColumn);
		widgetDragController.registerDropController(customDropControllerRightColumn);
		rightPortletColumn = rightColumn;
		initSwtPortlets(rightColumn);
	}
	
	
	/**
	 * Only children that are portlet widgets become draggable and get close-and-save behaviour;
	 * other children of the column are left alone.
	 */
	private void initSwtPortlets(SwtVerticalPanel column)
	{
		column.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		column.setStyleName("swt-Workspace-Colums");

		int widgetCount = column.getWidgetCount();			
		for (int i = 0; i < widgetCount; i++)
		{
			Widget widget = column.getWidget(i);
			if (widget instanceof AbstractSwtPortletWidget)
			{
				AbstractSwtPortletWidget portletWidget = (AbstractSwtPortletWidget) widget;
				widgetDragController.makeDraggable(widget);
				addOnClosePortletBehavior(portletWidget);
				portletWidget.setDragController(widgetDragController);
				portletWidget.setDraggable(true);
				portletWidget.init();
			}
		}
	}
	
		
	/**
	 * Switches the landing page into a single-portlet view for the portlet with the given
	 * communication ID, matched ignoring case. The snapshot controls are hidden first, then each
	 * column is processed. The matching portlet fills the page while every other portlet and every
	 * column without a match is hidden. closeConfigurationPopup reverses this.
	 */
	public void showConfigurationPopup(String portletCommunicationID)
	{		
		setAddSnapshotsVisibility(false);
		
		SwtHorizontalPanel columnsWrapper = (SwtHorizontalPanel) landingPagePanel.getWidget(0);
		
		SwtVerticalPanel leftColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(0);
		SwtVerticalPanel leftColumn = (SwtVerticalPanel) leftColumnWrapper.getWidget(1);
		expandtheSwtPortlet(portletCommunicationID, leftColumnWrapper, leftColumn);
		
		SwtVerticalPanel centerColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(1);
		SwtVerticalPanel centerColumn = (SwtVerticalPanel) centerColumnWrapper.getWidget(1);	
		expandtheSwtPortlet(portletCommunicationID, centerColumnWrapper, centerColumn);
		
		SwtVerticalPanel rightColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(2);
		SwtVerticalPanel rightColumn = (SwtVerticalPanel) rightColumnWrapper.getWidget(1);
		expandtheSwtPortlet(portletCommunicationID, rightColumnWrapper, rightColumn);
	}
	
	
	/**
	 * Reverses showConfigurationPopup column by column and shows the snapshot controls again only
	 * at the end.
	 */
	public void closeConfigurationPopup(String portletCommunicationID)
	{	
		SwtHorizontalPanel columnsWrapper = (SwtHorizontalPanel) landingPagePanel.getWidget(0);
		
		SwtVerticalPanel leftColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(0);
		SwtVerticalPanel leftColumn = (SwtVerticalPanel) leftColumnWrapper.getWidget(1);
		restoreSwtPortlets(portletCommunicationID, leftColumnWrapper, leftColumn);
		
		SwtVerticalPanel centerColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(1);
		SwtVerticalPanel centerColumn = (SwtVerticalPanel) centerColumnWrapper.getWidget(1);
		restoreSwtPortlets(portletCommunicationID, centerColumnWrapper, centerColumn);
		
		SwtVerticalPanel rightColumnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(2);
		SwtVerticalPanel rightColumn = (SwtVerticalPanel) rightColumnWrapper.getWidget(1);
		restoreSwtPortlets(portletCommunicationID, rightColumnWrapper, rightColumn);
		
		setAddSnapshotsVisibility(true);
	}
	
	/**
	 * Closes every task tab whose portlet has this communication ID; a null or empty ID closes
	 * nothing.
	 */
	public void closePortlet(String portletCommunicationID)
	{
		if(null == portletCommunicationID || portletCommunicationID.isEmpty())
		{
			return;
		}
		// Iterate over a copy, closing a tab removes it from taskTabsArray.
		for(SwtTaskTab taskTab : new ArrayList<SwtTaskTab>(taskTabsArray))
		{
			if(portletCommunicationID.equals(taskTab.getPortletCommunicationID()))
			{
				closeTaskTab(taskTab);
			}
		}
	}
	
	/**
	 * Makes each portlet visible again while scanning. At the match it restores the saved size and
	 * title bar and removes the DisplayNone style from every other portlet in the column. The
	 * column wrapper and its first child are shown whether or not a match was found.
	 */
	private void restoreSwtPortlets(String portletCommunicationID, SwtVerticalPanel columnWrapper, SwtVerticalPanel column)
	{	
		int widgetCount = column.getWidgetCount();
		for (int i = 0; i < widgetCount; i++)
		{
			Widget widgetP = column.getWidget(i);
			if (widgetP instanceof AbstractSwtPortletWidget)
			{
				AbstractSwtPortletWidget sWidget = (AbstractSwtPortletWidget) widgetP;
				sWidget.setVisible(true);

				if(sWidget.getPortletCommunicationID().equalsIgnoreCase(portletCommunicationID))
				{
					sWidget.setTitleBarVisible(true);
					sWidget.setWidth(originalPortletWidth);
					sWidget.setHeight(originalPortletHeight);
					for(int j=0; j < widgetCount; j++)
					{
						Widget widgetPj = column.getWidget(j);
						if (widgetPj instanceof AbstractSwtPortletWidget && j != i)
						{
							column.getWidget(j).removeStyleName("DisplayNone");
						}						
					}
					break;
				}
			}
		}
		columnWrapper.setVisible(true);
		columnWrapper.getWidget(0).setVisible(true);
	}
	
	
	/**
	 * Scans the column in order. Portlets before the match are made invisible; at the match its
	 * size is saved, it is enlarged to DECK_WIDTH by LAYOUT_HEIGHT, its title bar is hidden, and
	 * every other portlet gets DisplayNone. Without a match every portlet ends invisible and the
	 * whole wrapper is hidden. The wrapper's first child is hidden in both cases.
	 */
	private void expandtheSwtPortlet(String portletCommunicationID, SwtVerticalPanel columnWrapper, SwtVerticalPanel column)
	{	
		int widgetCount = column.getWidgetCount();
		boolean bHideThisCol = true;
		for (int i = 0; i < widgetCount; i++)
		{
			Widget widgetP = column.getWidget(i);
			if (widgetP instanceof AbstractSwtPortletWidget)
			{
				AbstractSwtPortletWidget sWidget = (AbstractSwtPortletWidget) widgetP;
				if(sWidget.getPortletCommunicationID().equalsIgnoreCase(portletCommunicationID))
				{
					originalPortletHeight = sWidget.getOffsetHeight();
					originalPortletWidth = sWidget.getOffsetWidth();
					
					sWidget.setWidth(DECK_WIDTH);
					sWidget.setHeight(LAYOUT_HEIGHT);
					
					// Offset sizes include borders and padding, so the saved size is corrected by
					// that difference. If the portlet measured 340 px and reads 1273 px after
					// setWidth(1263), the diff is 10 and 330 is stored, so setWidth(330) later
					// gives back 340.
					originalPortletWidth -= sWidget.getOffsetWidth() - DECK_WIDTH;		//When portlet Width gets set to original size, need to use width-diff where diff is the difference between inital portletWidth and newly set originalWidth
					originalPortletHeight -= sWidget.getOffsetHeight() - LAYOUT_HEIGHT;	//When portlet Height gets set to original size, need to use height-diff where diff is the difference between inital portletHeight and newly set originalHeight
																						//as a relationship to the portalPanel(holds the portlet).
					
					sWidget.setTitleBarVisible(false);
					bHideThisCol = false;
					
					for(int j=0; j < widgetCount; j++)
					{
						Widget widgetPj = column.getWidget(j);
						if (widgetPj instanceof AbstractSwtPortletWidget && j != i)
						{
							column.getWidget(j).addStyleName("DisplayNone");
						}						
					}
					break;
				}
				sWidget.setVisible(false);
			}
		}
		
		columnWrapper.getWidget(0).setVisible(false);
		if(bHideThisCol)
		{
			columnWrapper.setVisible(false);
		}
	}
	/*
	 * This method will disable the options available in the portal if build fails for the same.
	 */
	public void disableDownMenuItemsForBuildErrors(String portletCommunicationID)
	{
		// Walks every column wrapper rather than a fixed three, making each portlet visible as it
		// goes. The first portlet whose communication ID matches, ignoring case, has its
		// configure, refresh, report and print actions disabled, and the method returns there.
		SwtHorizontalPanel columnsWrapper = (SwtHorizontalPanel) landingPagePanel.getWidget(0);
		for(int i=0; i<columnsWrapper.getWidgetCount(); i++)
		{
			SwtVerticalPanel columnWrapper = (SwtVerticalPanel) columnsWrapper.getWidget(i);
			SwtVerticalPanel column = (SwtVerticalPanel) columnWrapper.getWidget(1);
			for(int j = 0; j < column.getWidgetCount(); j++)
			{
				Widget widgetP = column.getWidget(j);
				if (widgetP instanceof AbstractSwtPortletWidget)
				{
					AbstractSwtPortletWidget sWidget = (AbstractSwtPortletWidget) widgetP;
					sWidget.setVisible(true);

					if(sWidget.getPortletCommunicationID().equalsIgnoreCase(portletCommunicationID))
					{
						sWidget.setConfigureEnabled(false);
						sWidget.setRefreshEnabled(false);
						sWidget.setOpenReportEnabled(false);
						sWidget.setPrintEnabled(false);
						return;
					}
				}				
			}			
		}
	}
	
	/**
	 * Opens a task page for a portlet link. A URL portlet is built synchronously in a DECK_WIDTH
	 * by LAYOUT_HEIGHT panel, and its tab is created at once. A layout portlet is registered with
	 * both contexts and its UI definition is loaded asynchronously into the panel. Its tab is
	 * created by PortletPageLoaderCallback when loading finishes. Missing version or category fall
	 * back to the parent context, and a missing name throws.
	 */
	public void createTaskPage(PortletInfo portletInfo)
	{
		if (null == portletInfo)
		{
			throw new NullPointerException("createTaskPage got a null portletInfo");
		}
		
		AbsolutePanel layout = new AbsolutePanel();
		
		if (portletInfo.getPortletContentType() == PortletContentType.URLPortlet)
		{
			ClientLogManager.info(portletInfo.getLink());
			
			if (null == instanceContext)
			{
				throw new IllegalStateException("createTaskPage was called for a URL portlet when the instanceContext member was null");
			}
			SwtUrlPortlet swtUrlPortlet = (SwtUrlPortlet)SwtUrlPortlet.getWidgetCreator().createWidget(new WidgetKey(getWidgetKey().getFormID(), ""), getErrorStack());
			layout.setPixelSize(DECK_WIDTH, LAYOUT_HEIGHT);
			swtUrlPortlet.setInstanceContext(getInstanceContext());
			swtUrlPortlet.setPortletID(portletInfo.getID());
			swtUrlPortlet.setWidth(URL_PORTLET_WIDTH);
			swtUrlPortlet.setHeight(LAYOUT_HEIGHT);
			swtUrlPortlet.setTitleBarVisible(false);
			swtUrlPortlet.setUrl(portletInfo.getLink());
			// The communication ID is copied into portletInfo before the tab is built, because the
			// task tab stores it and closePortlet and changeTabCaption look tabs up by it.
			portletInfo.setPortletCommunicationID(swtUrlPortlet.getPortletCommunicationID());
			swtUrlPortlet.setMenusVisibleProperty(portletInfo.isConfigureMenu(),
					portletInfo.isRefreshMenu(), portletInfo.isReportMenu());
			instanceContext.addWidget(swtUrlPortlet);
			layout.add(swtUrlPortlet);
			swtUrlPortlet.init();

			createTaskPageTab(layout, portletInfo, (AbstractSwtPortletWidget)swtUrlPortlet);
		}
		else
		{
			ClientLogManager.info(portletInfo.getPortletContentType().getName());
	
			if (null == instanceLoader)
			{
				throw new IllegalStateException("createTaskPage was called for a layout portlet when the instanceLoader member was null");
			}
			InstanceContext parentContext = instanceLoader.getParentContext();

			if (null == parentContext)
			{
				throw new IllegalStateException("createTaskPage was called when the instance loader's parent context was null");
			}
			SwtLayoutPortlet swtLayoutPortlet = (SwtLayoutPortlet)SwtLayoutPortlet.getWidgetCreator().createWidget(new WidgetKey(getWidgetKey().getFormID(), ""), getErrorStack());
			swtLayoutPortlet.setTitleBarVisible(false);
			swtLayoutPortlet.setInstanceContext(getInstanceContext());
			swtLayoutPortlet.setPortletID(portletInfo.getID());
			swtLayoutPortlet.setMenusVisibleProperty(portletInfo.isConfigureMenu(),
					                                 portletInfo.isRefreshMenu(),
					                                 portletInfo.isReportMenu());
			portletInfo.setPortletCommunicationID(swtLayoutPortlet.getPortletCommunicationID());
			parentContext.addWidget(swtLayoutPortlet);
			swtLayoutPortlet.setInstanceLoader(instanceLoader);
			String name = portletInfo.getUIDefName();
			
			if (null == name || name.isEmpty())
			{
				throw new IllegalArgumentException("createTaskPage was called with layout portlet information that had no UI definition name");
			}
			
			String contractPath = parentContext.getContractPath();
			String version = portletInfo.getUIDefVersion();
			
			if (null == version || version.isEmpty())
			{
				version = parentContext.getDefinitionVersion();
			}
			
			String category = portletInfo.getUIDefCategory();
			
			if (null == category || category.isEmpty())
			{
				category = parentContext.getDefinitionCategory();
			}
			
			DeclarativeLayout declarativeLayout = new DeclarativeLayout(contractPath, version, category, name);
			swtLayoutPortlet.setLayout(declarativeLayout);		
			instanceContext.addWidget(swtLayoutPortlet);
			URLKey urlKey = URLKey.createKeyForUIDefinition(contractPath, version, category, name);
			instanceLoader.startLoad(swtLayoutPortlet.getPortletCommunicationID(),
									 getWidgetKey().getWidgetID(),
									 false,
									 instanceContext.getWebHelpPath(),
									 instanceContext.getSessionID(),
									 contractPath,
									 version,
									 category,
									 urlKey,
									 false,
									 layout,
									 new PortletPageLoaderCallback(layout, portletInfo, swtLayoutPortlet));
		}
	}
	

	/**
	 * The help frame is created on first use and reused for every later help page.
	 */
	public void createHelpPage(String absoluteUrl)
	{
		if (null == helpWidget)
		{
			helpWidget = new NamedFrame(WEB_HELP_FRAME_NAME);
		}
		if(GWT.isScript())
		{
			// set the URL only in compiled (production) mode.
			helpWidget.setUrl(absoluteUrl);
		}
		createHelpPageTab(absoluteUrl);
	}
	
	
	/**
	 * When selectExistingTab finds a matching tab it just shows that tab. Otherwise
	 * selectExistingTab has already set the caption extension, and a new tab is built and appended
	 * to taskTabsArray and taskTabsMenuArray in the same order. Its deck page is added and shown,
	 * and truncation is rechecked. The new tab is truncated too when truncation is already active.
	 * showOrHideMenuBar runs in both cases.
	 */
	private void createTaskPageTab(AbsolutePanel layoutPanel, PortletInfo portletInfo, AbstractSwtPortletWidget portletWidget)
	{		
		if(null == layoutPanel || null == portletInfo || null == portletWidget)
		{
			return;
		}
		if(!selectExistingTab(portletInfo))
		{
			SwtTaskTab taskTab = new SwtTaskTab(portletInfo.getCaption(), portletInfo.getID(), portletInfo.getPortletCommunicationID());	
			MenuItem menuItem = createMenuItem(taskTab, indexForNextInsertion);
			setsMenuItemDropDownBehaviour(taskTab, indexForNextInsertion, menuItem, false);//isLandingTab parameter is false for task tabs
			taskTab.setPortletInfoID(portletInfo.getID());
			taskTab.setPortletInfoOriginalCaption(portletInfo.getOriginalCaption());
			taskTab.setPortletInfoApplicationURL(portletInfo.getApplicationURL());
			taskTab.setPortletInfoLink(portletInfo.getLink());
			taskTab.setMenuItem(menuItem);
			taskTab.setLayoutPanel(layoutPanel);
			taskTab.setPortletWidget(portletWidget);
			addTaskTabInContainer(taskTab);
			addMenuItemToContainer(taskTab.getMenuItem());
			setsSelectedStyleToMenuItem(taskTab.getMenuItem());
			taskTab.setFocusStyle();//make it in focus state
			taskTab.setMenuButtonVisible(true);
			addCloseButtonTaskTabEvent(taskTab);	//add click listener for tab close button
			addListenerToTaskTab(taskTab, taskTab.getMenuItem());
			addAndSetupTabInContainer(layoutPanel, taskTab);
			verifyValidTaskTabsLength();
			if(truncationLength < INITIAL_TRUNCATION_SIZE)
			{
				taskTab.truncateTab(truncationLength);
			}
			if (null != tabLinksDropDown)
			{
				tabLinksDropDown.getPopupPanel().hide();
			}
			currentActiveTab = taskTab;
		}
		showOrHideMenuBar();
	}
	
	
	/**
	 * Deck page 0 always sets the default minimum. Another page sets its own offset width when
	 * that width is at least 1133, so a 1263 px task page gives 1263. The width is published as a
	 * RESIZE_PORTAL message from "SWT" to "PORTAL", and the layout is resized. Every deck page
	 * added by this class is an AbsolutePanel, which the cast relies on.
	 */
	private void setWorkspaceMinWidth(int widgetPosition)
	{
		AbsolutePanel abs = (AbsolutePanel) deckPanel.getWidget(widgetPosition);
		int widgetWidth = abs.getOffsetWidth();
		
		if(0 != widgetPosition && widgetWidth>=WORKSPACE_DEFAULT_MIN_WIDTH)
		{
			this.workspaceWidth = widgetWidth;
		}
		else
		{
			this.workspaceWidth = WORKSPACE_DEFAULT_MIN_WIDTH;
		}
		this.getInstanceContext().getInterPortletCommunicator().publish("SWT", "PORTAL", IPCManager.PortletAction.RESIZE_PORTAL.getName(), this.workspaceWidth + "");
		resizeWorkspace();
	}
    
	/**
	 * Inserts the page at the end of the deck, shows it, then advances the insertion index. After
	 * that the tab is made draggable, and drag and drop on taskTabsPanel is set up again with the
	 * task tab controller each time a tab is added.
	 */
	private void addAndSetupTabInContainer(AbsolutePanel layoutPanel, SwtTaskTab tabWidget)
	{
		//Add the deck of this tab to the deckPanel, and immediately go to it(show it)
		deckPanel.insert(layoutPanel, indexForNextInsertion);
		deckPanel.showWidget(indexForNextInsertion);
		setWorkspaceMinWidth(indexForNextInsertion);
		indexForNextInsertion++;
		//Enable drag drops of the task tabs
		dragController.makeDraggable(tabWidget);
		//Adds drag controllers for task tabs
		((HasDropController)taskTabsPanel).addDragDrop(dragController, null);			// Adds Drag and Drop feature to the TaskPanelTab
	}
	
	private void addMenuItemToContainer(MenuItem menuItem)
	{	
		taskTabsMenuArray.add(menuItem); //The order of the menu bars are preserved accoring to the tasktabs.	
	}
	
	
	/**
	 * Looks for a task tab whose text equals the caption exactly; only the help tab uses this. All
	 * tabs are reset to default style first, so when none matches none stays focused until the
	 * caller focuses the new tab.
	 */
	private boolean selectExistingTabWithCaption(String caption)
	{
		boolean alreadyCreated = false;
		int idxInTaskTabs = 0;
		setDefaultStyle();
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			if (!caption.equals(taskTab.getText()))
			{
				idxInTaskTabs++;
				continue;
			}
			
			alreadyCreated = true;
			taskTab.setFocusStyle();
			taskTab.setMenuButtonVisible(true);
			deckPanel.showWidget(landingTabsArray.size() + idxInTaskTabs);
			setWorkspaceMinWidth(landingTabsArray.size() + idxInTaskTabs);
			setsSelectedStyleToMenuItem(taskTab.getMenuItem());
			currentActiveTab = taskTab;
			break;
		}
		return alreadyCreated;
	}
	
	
	/**
	 * A tab counts as already open when its portlet ID, link and application URL are equal and its
	 * text starts with the caption. On a match the tab is shown and focused. Otherwise a caption
	 * extension such as " (2)" is chosen so that repeated openings of the same portlet get
	 * distinct captions.
	 */
	private boolean selectExistingTab(PortletInfo portletInfo)
	{
		boolean alreadyCreated = false;
		int idxInTaskTabs = 0;
		setDefaultStyle();
		String portletInfoCaption = portletInfo.getCaption();
		String portletInfoID = portletInfo.getID();
		String portletInfoLink = portletInfo.getLink();
		String portletInfoApplication = portletInfo.getApplicationURL();
		
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			if (!portletInfoID.equals(taskTab.getPortletInfoID()) ||
			    !portletInfoLink.equals(taskTab.getPortletInfoLink()) ||
			    !taskTab.getText().startsWith(portletInfoCaption) ||
			    !portletInfoApplication.equals(taskTab.getPortletInfoApplicationURL()))
			{
				idxInTaskTabs++;
				continue;
			}
			
			alreadyCreated = true;
			taskTab.setFocusStyle();
			taskTab.setMenuButtonVisible(true);
			deckPanel.showWidget(landingTabsArray.size() + idxInTaskTabs);
			setWorkspaceMinWidth(landingTabsArray.size() + idxInTaskTabs);
			setsSelectedStyleToMenuItem(taskTab.getMenuItem());
			currentActiveTab = taskTab;
			break;
		}
		
		if(!alreadyCreated)
		{
			  // Starts at 1 and counts the open tabs with the same original caption; with no such
			  // tab the extension stays empty.
			  int uniquifier = 1;
			  
			  for (SwtTaskTab taskTab : taskTabsArray)
			  {
				  if(null == taskTab.getPortletInfoOriginalCaption())
				  {
					  continue;
				  }
				  
				  if (portletInfo.getOriginalCaption().equals(taskTab.getPortletInfoOriginalCaption()))
				  {
					  uniquifier++;
				  }
			  }

			  if (uniquifier > 1)
			  {
				  // Takes the highest number already shown in a matching tab's text. For original
				  // caption "Sales" with tabs "Sales" and "Sales (3)", the count gives 3. The
				  // suffix " (3)" is cut from index 2 to one before its end, giving 3, so the new
				  // tab becomes "Sales (4)". A suffix that is not a number is logged and skipped.
				  int maxNumber = 0;

				  for (SwtTaskTab taskTab : taskTabsArray)
				  {
					  String startOfId = taskTab.getPortletInfoOriginalCaption();
					  
					  if(null == startOfId)
					  {
						  continue;
					  }
					  
					  int lengthOfStartId = startOfId.length();
					  
					  if (portletInfo.getOriginalCaption().startsWith(startOfId) && taskTab.getText().length() > lengthOfStartId)
					  {
						  String portletInstanceCountWithSpecialCharacters = taskTab.getText().substring(lengthOfStartId);
						  String portletInstanceCount = portletInstanceCountWithSpecialCharacters.substring(
								  2, portletInstanceCountWithSpecialCharacters.length() - 1);
						  try
						  {
							  int numb = Integer.parseInt(portletInstanceCount);
							  if (numb > maxNumber)
						      {
						    	  maxNumber = numb;
						      }
						  }
						  catch(NumberFormatException e)
						  {
							  ClientLogManager.info("Expected an Integer");
						  }
					  }
				  }
				  // When no numbered tab exists the count is kept; one open "Sales" tab gives "
				  // (2)".
				  if (maxNumber != 0)
				  {
					  uniquifier = maxNumber+1;
				  }
			  }
			 
			  String capExt;
			  
			  if(uniquifier > 1)
			  {
			     capExt = " (" + uniquifier + ")";
			  }
			  else
			  {
				 capExt = "";
			  }
		  
			  portletInfo.setCaptionExtension(capExt);
		}
		return alreadyCreated;
	}
	
	/**
	 * Renames the first task tab with the given communication ID and also makes the text its
	 * original caption, so later duplicate numbering uses the new name.
	 */
	public void changeTabCaption(String portletID, String captionText)
	{
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			if (portletID.equals(taskTab.getPortletCommunicationID()))
			{
				taskTab.setTabCaption(captionText);
				taskTab.setPortletInfoOriginalCaption(captionText);
				if(truncationLength < INITIAL_TRUNCATION_SIZE)
	    	    {
					taskTab.truncateTab(truncationLength);
	    	    }
				break;
			}
		}
	}
	
	
	private void addTaskTabInContainer(SwtTaskTab tabWidget)
	{
		taskTabsPanel.add(tabWidget);
		taskTabsArray.add(tabWidget);
	}
	
	
	/**
	 * Opens the single help tab, found again by its caption, in a DECK_WIDTH by LAYOUT_HEIGHT page
	 * holding the shared frame. It gets its own close listener, HelpClickListener, which removes
	 * the frame and clears its URL instead of destroying a portlet. A null URL opens nothing.
	 */
	private void createHelpPageTab(String url) 
	{
		if(null == url)
		{
			return;
		}
	
		if (null == helpWidget)
		{
			throw new IllegalStateException("helpWidget should have been created before calling createHelpPageTab");
		}
		
		if(!selectExistingTabWithCaption(WEB_HELP_TAB_CAPTION))
		{
			AbsolutePanel layoutPanel = new AbsolutePanel();
			SwtTaskTab taskTab = new SwtTaskTab(WEB_HELP_TAB_CAPTION, null);
			MenuItem menuItem = createMenuItem(taskTab, indexForNextInsertion);
			setsMenuItemDropDownBehaviour(taskTab, indexForNextInsertion, menuItem, false);
			taskTab.setMenuItem(menuItem);
			layoutPanel.add(helpWidget);
			layoutPanel.setPixelSize(DECK_WIDTH, LAYOUT_HEIGHT);
			setsSelectedStyleToMenuItem(taskTab.getMenuItem());
			helpWidget.setPixelSize(DECK_WIDTH, LAYOUT_HEIGHT);
			addMenuItemToContainer(taskTab.getMenuItem());
			addTaskTabInContainer(taskTab);
			taskTab.setFocusStyle();
			taskTab.setMenuButtonVisible(true);
			taskTab.addCloseButtonClickListener(new HelpClickListener(taskTab, layoutPanel, taskTab.getMenuItem()));
			addListenerToTaskTab(taskTab, taskTab.getMenuItem());
			addAndSetupTabInContainer(layoutPanel, taskTab);
			if (null != tabLinksDropDown)
			{
				tabLinksDropDown.getPopupPanel().hide();
			}
			currentActiveTab = taskTab;
		}
		showOrHideMenuBar();
	}
	
	/**
	 * Clears the focus style from every tab and hides each task tab's menu button; callers then
	 * focus the one tab they select.
	 */
	private void setDefaultStyle()
	{
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			taskTab.setDefaultStyle();
			taskTab.setMenuButtonVisible(false);
		}
		for (SwtLandingPageTab landingPageTab : landingTabsArray)
		{
			landingPageTab.setDefaultStyle();
		}
	}
	
	//Shows the deck of the given tab and gives the tab and its menu item the focus style.
	private void setOnFocusStyle(AbstractSwtWorkspaceTab tabWidget, boolean isLandingTab, MenuItem menuItem)
	{
		// Same deck index arithmetic as the menu command: landing tabs first, then task tabs by
		// list position; a tab no longer in either list is ignored.
		if (null == tabWidget)
		{
			return;
		}
		int contentIdxInDeck = -1;
		
		if (isLandingTab)
		{
			contentIdxInDeck = landingTabsArray.indexOf(tabWidget);
			if (contentIdxInDeck < 0)
			{
				return;
			}
		}
		else
		{
			int idxInTaskTabs = taskTabsArray.indexOf(tabWidget);
			if (idxInTaskTabs < 0)
			{
				return;
			}
			contentIdxInDeck = landingTabsArray.size() + idxInTaskTabs;
		}
		if(null != currentMenuItem)
		{
			currentMenuItem.removeStyleName("swt-Workspace-MenuItem-Selected");
		}
		//Reset styles on all tabs
		setDefaultStyle();
		//Go to the deck for this tab.
		deckPanel.showWidget(contentIdxInDeck);
		setWorkspaceMinWidth(contentIdxInDeck);
		currentMenuItem = menuItem;
		currentMenuItem.addStyleName("swt-Workspace-MenuItem-Selected");
		//Change the background of the clicked tab.
		tabWidget.setFocusStyle();
	}
	/**
	 * Rebuilds the menu bar from the two menu lists, landing items first and then task items in
	 * tab order, creating the bar and its drop-down on the first call.
	 */
	private void addItemsToMenuBar()
	{
		if (null == tabsMenuBar)
		{
			initAllTabsMenuBar();
		}
		tabsMenuBar.clearItems();
		for(MenuItem menuItem : landingTabsMenuArray)
		{
			tabsMenuBar.addItem(menuItem);
		}
		
		for(MenuItem menuItem : taskTabsMenuArray)
		{
			tabsMenuBar.addItem(menuItem);
		}
	}
	
	/**
	 * The item starts with an empty command; setsMenuItemDropDownBehaviour installs the real one.
	 * A null tab yields a null item.
	 */
	private MenuItem createMenuItem(final AbstractSwtWorkspaceTab tabWidget, final int pageIndex)
	{
		if (null == tabWidget)
		{
			return null;
		}
		// The real command is set afterwards by setsMenuItemDropDownBehaviour.
		MenuItem menuItem = new MenuItem(tabWidget.getText(),
											new Command()
											{
												public void execute()
												{
												}
											});								
		return menuItem;
	}
	
	
	/**
	 * Closes a task tab only when it has a layout panel, portlet widget and menu item; otherwise
	 * it returns silently. The tab leaves the panel and list first and the portlet is destroyed
	 * while still attached. The deck page is then removed and home is shown. Last, the menu item
	 * and the context's widget are dropped and the captions are re-fitted.
	 */
	private void closeTaskTab(SwtTaskTab tabWidget)
	{
		if (null == tabWidget)
		{
			return;
		}
		
		AbsolutePanel layoutPanel = tabWidget.getLayoutPanel();
		
		if (null == layoutPanel)
		{
			return;
		}
			
		AbstractSwtPortletWidget portletWidget = tabWidget.getPortletWidget();
		
		if (null == portletWidget)
		{
			return;
		}
		
		MenuItem menuItem = tabWidget.getMenuItem();
		
		if (null == menuItem)
		{
			return;
		}

		removeTaskTabFromContainer(tabWidget);//From the taskTabsPanel.
		setDefaultStyle();
		// When home is showing, the closing tab's page is shown first;
		// removeTabFromContainerWidget then returns to deck page 0 in either case.
		hackDeckPanel(layoutPanel);
		
		// Destroy the portlet widget before the portlet is removed from the UI.
		portletWidget.destroy();
		
		removeTabFromContainerWidget(layoutPanel, portletWidget);//From the deckPanel.
		expandTruncatedTabs();	//This allows the tabs to expand and returns the truncation to orignial value
		
		if(null != tabsMenuBar)
		{
			tabsMenuBar.removeItem(menuItem);
		}
		
		taskTabsMenuArray.remove(menuItem);//Removes the MenuBar reference passed in.
		instanceContext.deleteWidget(portletWidget);
		resizeTaskTabsPanel();
	}
	
	
	/**
	 * Both branches recurse until the caption lengths suit the current widths, so one call settles
	 * truncation after a window resize or a tab close.
	 */
	private void resizeTaskTabsPanel()
	{ //This method is called at instances where the scontentPanel is resized to deteremine if truncation or expanding need to be performed based on the size of the truncated/expanded tabs and the current size of the content panel.
		if(taskTabsPanel.getOffsetWidth() >= scrollPanelWrapperContent.getOffsetWidth())
		{
			verifyValidTaskTabsLength();
		}
		else
		{
			expandTruncatedTabs();
		}
	}
	
	
	/**
	 * Same steps as closeTaskTab, except that the help frame is kept for reuse and has its URL
	 * cleared instead of being destroyed.
	 */
	private void closeHelpTab(SwtTaskTab tabWidget, AbsolutePanel layoutPanel, MenuItem menuItem)
	{	
		if (null == helpWidget)
		{
			throw new IllegalStateException("helpWidget should have been created before calling closeHelpTab");
		}
		
		removeTaskTabFromContainer(tabWidget);			//From the taskTabsPanel.
		setDefaultStyle();
    	hackDeckPanel(layoutPanel);
		helpWidget.setUrl("");
		
		if(null != tabsMenuBar)
		{
			tabsMenuBar.removeItem(menuItem);
		}
		
		taskTabsMenuArray.remove(menuItem);//Removes the MenuBar reference passed in.
		removeTabFromContainerWidget(layoutPanel, helpWidget);		//From the deckPanel.
		resizeTaskTabsPanel();
	}
	
	//When Home tab or middle task tabs are closed, we don't know which tabs will be visible so this method will check the deckpanel value to select the visible tab
	private void hackDeckPanel(AbsolutePanel layoutPanel)
	{
    	if(0 == deckPanel.getVisibleWidget())//the deckPanel is visible on the home tab
    	{
    		deckPanel.showWidget(deckPanel.getWidgetIndex(layoutPanel));//Go to the deck panel of the last tab
    		setWorkspaceMinWidth(deckPanel.getWidgetIndex(layoutPanel));
    	}
	}
	
	/**
	 * Removing the deck page and decrementing the insertion index keep the index just past the
	 * last page. Home is then focused, which needs a landing tab at index 0 and otherwise throws.
	 */
	private void removeTabFromContainerWidget(AbsolutePanel layoutPanel, Widget tabWidget)
	{
		layoutPanel.remove(tabWidget);
		deckPanel.remove(layoutPanel);
		indexForNextInsertion--;
		deckPanel.showWidget(0);		//Show the home tab Deck Panel
		setWorkspaceMinWidth(0);
		landingTabsArray.get(0).setFocusStyle();		//set the home tab to focus
		setsSelectedStyleToMenuItem(landingTabsArray.get(0).getMenuItem());
		showOrHideMenuBar();


		currentActiveTab = landingTabsArray.get(0);
	}
	
	
	private void removeTaskTabFromContainer(SwtTaskTab tabWidget)
	{
		//remove from the taskTabsPanel and from the taskTabsArray
		taskTabsPanel.remove(tabWidget);
		taskTabsArray.remove(tabWidget);
	}
	
	
	/**
	 * The tab drop-down is shown while at least one task tab exists and hidden once the last one
	 * closes.
	 */
	private void showOrHideMenuBar()
	{
		if(!taskTabsArray.isEmpty())
		{
			displayMenuBar(true);
		}
		else
		{
			displayMenuBar(false);
		}
	}
	
	
	/**
	 * Showing builds the menu bar and decorator through addItemsToMenuBar before the decorator is
	 * used. Hiding checks for null because the decorator does not exist until the first task tab
	 * appears.
	 */
	private void displayMenuBar(boolean isVisible)
	{
		isMenuBarDisplayed = isVisible;
		
		if (isVisible)
		{
			addItemsToMenuBar();	//Add an option for each taskTab to be dropped down on tabsMenuBar
			menuBarDecoratorPanel.setVisible(isVisible);
		}
		else if (null != menuBarDecoratorPanel)
		{
			menuBarDecoratorPanel.setVisible(isVisible);
		}
	}
	
	// Verifies that each tabCaption is taking up the correct amount of screen space at the present window size
	private void verifyValidTaskTabsLength()	
	{
	    // Truncates to the current length, then lowers it, and repeats while the tabs still
	    // overflow, the panel is at least 110 px wide and the length is above 0. From 9, the first
	    // pass truncates to 9 and leaves 8, the next truncates to 8 and leaves 7, and so on.
	    if(taskTabsPanel.getOffsetWidth() >= scrollPanelWrapperContent.getOffsetWidth() && 0 < truncationLength)
	    {	
	    	truncateTabs();
		    --truncationLength;
		    if(taskTabsPanel.getOffsetWidth() >= BROWSER_WINDOW_MINIMUM_WIDTH && 0 < truncationLength)
		    {
		    	verifyValidTaskTabsLength();
		    }
	    }
	}
	
	
	/**
	 * The reverse of verifyValidTaskTabsLength: it raises the length by one and truncates again
	 * while the tabs fit and the length is below 9. Once it reaches 9 with room to spare, all
	 * captions are restored in full.
	 */
	private void expandTruncatedTabs()	//Increases each tabs truncation according to the size of the page.
	{
		if(taskTabsPanel.getOffsetWidth() < scrollPanelWrapperContent.getOffsetWidth() && truncationLength < INITIAL_TRUNCATION_SIZE)
		{
			++truncationLength;
			truncateTabs();
			expandTruncatedTabs();
		}
		if(taskTabsPanel.getOffsetWidth() < scrollPanelWrapperContent.getOffsetWidth() && truncationLength == INITIAL_TRUNCATION_SIZE)
		{
			untruncateTabs();
		}
	}
	
	
	private void truncateTabs()
	{
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			taskTab.truncateTab(truncationLength);
		}
	}
	
	
	private void untruncateTabs()
	{
		for (SwtTaskTab taskTab : taskTabsArray)
		{
			taskTab.untruncateTab();
		}
	}
	
	
	private void setAddSnapshotsVisibility(boolean isVisible)				
	{
			addSnapshotsPanel.setEnabled(isVisible);					//Disable use of the panel.
			settingsImage.setVisible(isVisible);		  				//Hide and don't take up space on page.	
			addSnapshotsPanel.setVisible(isVisible);					//Hide the panel.
			//Setting visibility to false on addSnapshotsPanel also hides addSnapshotsLabel since it is nested within it.
	}
	
	
	/**
	 * Only creates the empty event map; no events are registered in this class.
	 */
	private void initEvents()
	{		
		events = new HashMap<String, SwtEvent>();		
	}
	

	@Override
	protected Widget getWidget()
	{
		return mainPanel;
	}
	

    /**
     * Starts the grow from 0 px. Each frame adds 48 regardless of progress, and the image stops at
     * 240 px, the last step not above 269.
     */
    public void showWorkspaceAnimation()
    {
       	maxAnimationPanelHeight = 0;
        showWorkspaceAnimation.run(HIDE_ANIMATION_RUNTIME);
    }
	

	public static String getDesignerTypeName()
	{
		return DesignerLanguageResources.DesignerContent.WORKSPACE.getTypeName();
	}
	

	public static String getDesignerTooltip()
	{
		return DesignerLanguageResources.DesignerContent.WORKSPACE.getTooltip();
	}

	
	public static ImageBundleMgr.BundledImage getDesignerImage()
	{
		return ImageBundleMgr.BundledImage.SWTWORKSPACE;
	}
	
	
	public static WidgetCategory getDesignerCategory()
	{
		return WidgetCategory.PORTAL;
	}
	

    /**
     * A click on the gallery's close control runs the hide animation from whatever height
     * maxAnimationPanelHeight currently holds.
     */
    private void initAnimationListeners()
    {
        ClickListener hideCustModeListener = new ClickListener()
        {                          
            @Override
            public void onClick(Widget sender)
            {
               hideWorkspaceAnimation.run(HIDE_ANIMATION_RUNTIME);
            }
        };
        swtPortletGallery.setCloseClickListener(hideCustModeListener);
    }
    

	public static SwtWidgetCreator getWidgetCreator()
	{
		return new SwtWorkspaceCreator(); 
	}
	

    /**
     * Menu items get IDs numbered by list position, such as "-alLanding0" and "-alTask0"; when the
     * constructor calls this, both menu lists are still empty.
     */
    @Override
	protected void setDebugID()
	{
		super.setDebugID();
		
		WidgetKey widgetKey = getWidgetKey();
		// Add debug id's to all panels in the main panel to help in debugging.
		
		settingsImage.ensureDebugId(widgetKey.getWidgetID() + "-ibCust"); 
		allTabsContentPanel.ensureDebugId(widgetKey.getWidgetID() + "-mainHorizontal");
		taskTabsPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpTask");
		addSnapshotsPanel.ensureDebugId(widgetKey.getWidgetID() + "-hpCustLabel");
		landingPagePanel.ensureDebugId(widgetKey.getWidgetID() + "-layoutPanel");
		landingTabsPanel.ensureDebugId(widgetKey.getWidgetID() + "-vpHome");
		mainPanel.ensureDebugId(widgetKey.getWidgetID() + "-contentMainPanel");
		addSnapshotsLabel.ensureDebugId(widgetKey.getWidgetID() + "-customizationLabel");	
		customizationAnimationImage.ensureDebugId(widgetKey.getWidgetID() + "-iAnimationWorkspace");
		deckPanel.ensureDebugId(widgetKey.getWidgetID() + "-deck");
		tabsScrollPanel.ensureDebugId(widgetKey.getWidgetID() + "-scrollPanel");	
		
		for(int i=0; i < landingTabsMenuArray.size(); i++)
		{
			landingTabsMenuArray.get(i).ensureDebugId(widgetKey.getWidgetID() + "-alLanding" + Integer.toString(i));
		}
		
		for(int i=0; i < taskTabsMenuArray.size(); i++)
		{
			taskTabsMenuArray.get(i).ensureDebugId(widgetKey.getWidgetID() + "-alTask" + Integer.toString(i));
		}
	}
    
    
    /**
     * Routes every property value through the superclass's setDefaultPropertyValue instead of a
     * separate setter.
     */
    @Override
	public void setPropertyValue(Property property, Object newValue)
	{		
		super.setDefaultPropertyValue(property, newValue);			
	}
    
    
    public Collection<Property> getProperties()
	{
		return WIDGET_PROPERTIES;
	}
	
    
    /**
     * The default style matches the "swt-Workspace" style the constructor puts on mainPanel.
     */
    protected void setupPropertyDefaultValues()
	{
		super.setupPropertyDefaultValues();
       // Sets style
       setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Workspace"); 
	}	
	
	
	public SwtEvent getEvent(String eventName)
	{
		return events.get(eventName);
	}

	
	public Map<String, SwtEvent> getEvents()
	{
		return events;
	}


	/**
	 * Only layout and URL portlet links open task pages; links of any other content type are
	 * ignored.
	 */
	@Override
	public void onPortletLinkClicked(SourcesPortletLinkEvents sender, PortletInfo portletInfo)
	{
		PortletContentType contentType = portletInfo.getPortletContentType();

		if (contentType.equals(PortletContentType.LayoutPortlet) ||
		    contentType.equals(PortletContentType.URLPortlet))
		{
			createTaskPage(portletInfo);
		}
	}


	/**
	 * Filters the pages data source on userID equal to "-" and requests the entities.
	 * PagesDataRequestCallback then builds the landing page from the first one.
	 */
	@Override
	public void onInitialPortalDataLoaded(InitialPortalDataLoadEvent event)
	{
		if (null == event)
		{
			ClientLogManager.info("Workspace's onInitialPortalDataLoaded got a null initial portal data load event object.");
			return;
		}
		
		this.portalDataSources = event.getPortalDataSources();
		DataSource dsPages = this.portalDataSources.getPagesDataSource();
		QueryExpression filterForUse = QueryExpression.identifierOpLiteral(PAGES_USERID_PROPERTY_NAME,
														  Operator.EQUALS,
														  PAGES_DEFAULT_USERID);
			dsPages.setFilter(filterForUse);
			dsPages.getEntities(new PagesDataRequestCallback());
	}
	
	/**
	 * Must be set before a landing page or layout task page is loaded and before any save, since
	 * those paths read its parent context.
	 */
	@Override
	public void setInstanceLoader(InstanceLoader instanceLoader)
	{
		this.instanceLoader = instanceLoader;
	}
	
	private void addCloseButtonTaskTabEvent(SwtTaskTab taskTab)
	{
		if(null == taskTab)
		{
			return;
		}
		taskTab.addCloseButtonClickListener(new TabWidgetCloseClickListener(taskTab));
	}
	
	/**
	 * Builds the snapshot gallery on first use. It sits at index 2 of mainPanel and stays hidden
	 * until the show animation completes. The close animation set through
	 * setPortletGalleryCloseAnimation is applied only if it was set before this runs.
	 */
	private void initPortletGallery()
	{
		WidgetKey widgetKey = getWidgetKey();
		swtPortletGallery = new SwtPortletGallery(
				new WidgetKey(widgetKey.getFormID(), widgetKey.getWidgetID() + "-swtPortletGallery"),
				null, INCLUDED_PORTLET_TYPES, 1, galleryContainer, WEB_HELP_RELATIVE_URL);

		mainPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
		mainPanel.insert(swtPortletGallery, 2);
		swtPortletGallery.setVisible(false);
		swtPortletGallery.useWorkspaceLegend();
		swtPortletGallery.setCloseAnimation(closeListener);
		swtPortletGallery.setInstanceContext(getInstanceContext());
		swtPortletGallery.setWidgetKey(new WidgetKey(widgetKey.getFormID(), widgetKey.getWidgetID() + "-swtPortletGallery"));
		swtPortletGallery.ensureDebugId(getWidgetHelper().getDebugID() + "-swtPortletGallery");
		initAnimationListeners();
	}
	
	/**
	 * Clicking a task tab makes it current, shows its deck page with focus styles and shows its
	 * menu button.
	 */
	private void addListenerToTaskTab(final SwtTaskTab tabWidget, final MenuItem menuItem)
	{
		
		if(null == tabWidget)
		{
			return;
		}
		//Implements the behavior for when a TaskTab is clicked
		ClickListener listener = new ClickListener()
		{
			@Override
			public void onClick(Widget sender)
			{
				currentActiveTab = tabWidget;
				setOnFocusStyle(tabWidget, false, menuItem);
				tabWidget.setMenuButtonVisible(true);
			}
		};

		tabWidget.addClickListener(listener);
	}
	
	/**
	 * Clicking the landing tab also loads any URL portlets deferred while a task tab was active.
	 */
	private void addListenerToLandingTab(final SwtLandingPageTab landingPageTab, final MenuItem menuItem)
	{
		if(null == landingPageTab)
		{
			return;
		}

		ClickListener listener = new ClickListener()
		{
			@Override
			public void onClick(Widget sender)
			{
				currentActiveTab = landingPageTab;
				setOnFocusStyle(landingPageTab, true, menuItem);
				setDelayedPortletsUrl();
			}
		};
		landingPageTab.addClickListener(listener);
	}
	
	
	/**
	 * Factory used by getWidgetCreator; each call creates a new workspace with the given key and
	 * error stack.
	 */
	private static class SwtWorkspaceCreator implements SwtWidgetCreator
	{
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
		{
			return new SwtWorkspace(widgetKey, errorStack);
		}
	}
	
	
	public void setPortletGalleryCloseAnimation(ClickListener closeAnimation)
	{
		this.closeListener = closeAnimation;
	}
	
	
	/**
	 * Receives portlets chosen in the snapshot gallery and places them on the landing page. Its
	 * boundary panel is landingPagePanel. isPortletInUse reports false for every ID, the drag-drop
	 * hooks do nothing, and getDragController returns the workspace's task tab controller.
	 */
	private class PortletGalleryContainer implements ContainsPortletGallery
	{
		private final AbsolutePanel dropControllerBoundaryPanel;
		private static final String GENERATED_WIDGETID_PREFIX = "portlet_";
        private static final String GENERATED_WIDGETID_SEPARATOR = "_";
		
		
		public PortletGalleryContainer(AbsolutePanel dropControllerBoundaryPanel) 
		{
			if (null == dropControllerBoundaryPanel)
			{
				throw new NullPointerException("PortletGalleryContainer got a null drop controller boundary panel");
			}

			this.dropControllerBoundaryPanel = dropControllerBoundaryPanel;
		}
		
		
		/**
		 * Builds a URL or layout portlet for the chosen snapshot, rejecting legacy UIs and unknown
		 * types with a severe log. The widget ID is generated first, which also sets the caption
		 * extension used below. The portlet goes to the top of the left column, draggable and
		 * animated, and the layout is saved at once.
		 */
		public void addPortlet(PortletInfo portletInfo)
		{
			if(null == portletInfo)
			{
				ClientLogManager.info("NULL POINTER: portletInfo is null in addPortlet in SwtWorkspace");
				return;
			}
			String portletID = portletInfo.getID();
			PortletContentType portletType = portletInfo.getPortletContentType();
			String generatedWidgetID = generateWidgetIDForPortlet(portletInfo);
			AbstractSwtPortletWidget portlet = null;

			if (portletType == PortletContentType.URLPortlet)
			{
				portlet = (SwtUrlPortlet)SwtUrlPortlet.getWidgetCreator().createWidget(null, getErrorStack());
			}
			else if (portletType == PortletContentType.LayoutPortlet)
			{
				portlet = (SwtLayoutPortlet)SwtLayoutPortlet.getWidgetCreator().createWidget(null, getErrorStack());
			}
			else if (portletType == PortletContentType.LegacyUI)
			{
				ClientLogManager.severe("Legacy UI's cannot be defined as snapshots and cannot be added to the landing page.");
				return;
			}
			else
			{
				ClientLogManager.severe("The portlet has an invalid content type: " + portletType);
				return;
			}
			
			portlet.setInstanceContext(SwtWorkspace.this.getInstanceContext());
			portlet.setWidgetKey(new WidgetKey(SwtWorkspace.this.getWidgetKey().getFormID(), generatedWidgetID));
			portlet.setPortletID(portletID);
			portlet.setHeight(PORTLET_HEIGHT);
			portlet.setWidth(PORTLET_WIDTH);
			portlet.setHelpID(portletInfo.getHelpID());
			portlet.setTitleBarVisible(true);

			if (portletType == PortletContentType.URLPortlet)
			{
				// A URL portlet added while a task tab is active is still inserted now, but its
				// link is held in toLoadPortlets until a landing tab is shown.
				if (currentActiveTab instanceof SwtLandingPageTab)
				{
					((SwtUrlPortlet)portlet).setUrl(portletInfo.getLink());
				}
				else
				{
					toLoadPortlets.put((SwtUrlPortlet)portlet, portletInfo.getLink());
				}
			}

			// A layout portlet loads the portlet's UI definition, as a task page does.
			if (portletType == PortletContentType.LayoutPortlet)
			{
				((SwtLayoutPortlet)portlet).setLayout(new DeclarativeLayout("", portletInfo.getUIDefVersion(),
						portletInfo.getUIDefCategory(), portletInfo.getUIDefName()));
				((SwtLayoutPortlet)portlet).setInstanceLoader(instanceLoader);
			}

			portlet.setMenusVisibleProperty(portletInfo.isConfigureMenu(),
					                        portletInfo.isRefreshMenu(),
					                        portletInfo.isReportMenu());
			portlet.setCaption(portletInfo.getCaption(),false);
			portlet.setDragController(widgetDragController);
			portlet.setDraggable(true);
			portlet.init();
			addOnClosePortletBehavior(portlet);
			IPCManager.getInstance().registerPortlet(portlet);
			leftPortletColumn.insert(portlet, 0);
			widgetDragController.makeDraggable(portlet);
			portlet.runAnimation(PORTLET_ANIMATION_DURATION);
			saveLandingPage();
			landingPagePanel.setStyleName(ROOTPANEL);
		}
        
        /**
         * Generates IDs of the form "portlet_<portletID>_<n>". With portlet_768_1 and
         * portlet_768_3 on the page, the count of two instances gives 3 and the highest suffix is
         * 3. portlet_768_3 is taken, so the result is portlet_768_4 with caption extension " (4)".
         * An empty page yields the suffix 1 and no extension. A null or empty portlet ID gives an
         * empty ID.
         */
        private String generateWidgetIDForPortlet(PortletInfo portletInfo)
	    {
	        String portletID = portletInfo.getID();
	        
	        if (null == portletID || portletID.isEmpty())
	        {
	            ClientLogManager.info("INVALID ARGUMENT: portletID is null or empty in generateWidgetIDForPortlet in SwtWorkspace");
	            return "";
	        }
	        HashMap<String, String> existingPortlets = new HashMap<String, String>();
	        fillPortletWidgetIDsFromColumn(existingPortlets, leftPortletColumn);
	        fillPortletWidgetIDsFromColumn(existingPortlets, centerPortletColumn);
	        fillPortletWidgetIDsFromColumn(existingPortlets, rightPortletColumn);
	        String widgetIDStart = GENERATED_WIDGETID_PREFIX + portletID;
	        int uniquifier = 1;
	        if(existingPortlets.isEmpty()) //Empty indicates first portlet. 
	        {
	            portletInfo.setCaptionExtension("");
	            return widgetIDStart + GENERATED_WIDGETID_SEPARATOR + uniquifier;	//[portlet_768_1]
	        }
	        
	   		Collection<String> existingPortletIds = existingPortlets.values();
	      	Iterator<String> iterator = existingPortletIds.iterator();
	       	while (iterator.hasNext())
	        {
		       	String nextPortletId = iterator.next();
		       	if (nextPortletId.equals(portletID))
		       	{
		       		uniquifier++;
		       	}
	        }
	       	
	       	Set<String> existingPortletWidgetIDs = existingPortlets.keySet();
	        Iterator<String> existingIds = existingPortletWidgetIDs.iterator();
	            
	        while (existingIds.hasNext())
	        {
	            String nextId = existingIds.next();
	            String startOfId = widgetIDStart + GENERATED_WIDGETID_SEPARATOR;
	            int lengthOfStartId = startOfId.length();
	                    
	            if (nextId.startsWith(startOfId) && nextId.length() > lengthOfStartId)
	            {
	            	String portletInstanceCount = nextId.substring(lengthOfStartId);  //Get the number after the _ in the widgetID if it is a number, which indicates instantes after the instance of the portlet_##.
	            	// Only an all-digit suffix counts; "12a" stops at "a" and is skipped. A digit
	            	// run too long for an int makes parseInt throw.
	            	boolean allDigits = false;
	                   
	                for (int x = 0; x < portletInstanceCount.length(); x++)           //Cycles through the string. Marks true if all are digits.
	                {
	                   	allDigits = Character.isDigit(portletInstanceCount.charAt(x));

	                   	if (!allDigits)
	                    {
	                       	break;
	                    }
	                }

	                if (allDigits)
	                {
	                    int numb = Integer.parseInt(portletInstanceCount);

	                    if (numb >= uniquifier)                 //Sets uniquifier value 
	                    {
	                    	uniquifier = numb;
	                    }
	                }
	          }
	       }
	       String proposedID = widgetIDStart + GENERATED_WIDGETID_SEPARATOR + uniquifier;
	       // Steps past any ID already taken, so the result never collides with a portlet on the
	       // page.
	       while (existingPortletWidgetIDs.contains(proposedID))
	       {
	           uniquifier++;
	           proposedID = widgetIDStart + GENERATED_WIDGETID_SEPARATOR + uniquifier;
	       }
	           
	       String capExt;
           if(uniquifier > 1)
           {
        	   capExt = " (" + uniquifier + ")";
           }
           else
           {
        	   capExt = "";
           }
	       portletInfo.setCaptionExtension(capExt);
	       return proposedID;
	    }
        
        /**
         * Maps each portlet's widget ID to its portlet ID. A null column, as before
         * addDragDropToPortlets has run, is logged and contributes nothing.
         */
        private void fillPortletWidgetIDsFromColumn(HashMap<String, String> existingPortletWidgetIDs, SwtVerticalPanel column)
	    {
	    	if (null == existingPortletWidgetIDs)
	    	{
	    		ClientLogManager.info("NULL POINTER: existingPortletWidgetIDs is null in fillPortletWidgetIDsFromColumn in SwtWorkspace");
	    		return;
	    	}
	    	
	    	if (null == column)
	    	{
	    		ClientLogManager.info("NULL POINTER: column is null in fillPortletWidgetIDsFromColumn in SwtWorkspace");
	    		return;
	    	}
	    	
	        int widgetCount = column.getWidgetCount();
	            
	        for (int i = 0; i < widgetCount; i++)
	        {
	            Widget widget = column.getWidget(i);
	            
                if (widget instanceof AbstractSwtPortletWidget)
                {
                    AbstractSwtPortletWidget portletWidget = (AbstractSwtPortletWidget)widget;
                    existingPortletWidgetIDs.put(portletWidget.getWidgetKey().getWidgetID(), portletWidget.getPortletID());
                }
	        }
	    }
	    
		
		public AbsolutePanel getDropControllerBoundaryPanel()
		{
			return dropControllerBoundaryPanel;
		}
		
		
		public boolean isPortletInUse(String portletID)
		{
			return false;
		}
		
		public void addDragDrop(PickupDragController dragController, String style)
		{
		}
		
		public void removeDragDrop()
		{	
		}
		
		public PickupDragController getDragController()
		{
			return dragController;
		}
	}
	
	
	/**
	 * Callback for the home page load. The constructor sets the outer
	 * homeLandingPageUIDefinitionID at once, before loading finishes. It falls back to
	 * DEFAULT_LANDING_PAGE when the page has no name.
	 */
	private class LandingPageLoaderCallback implements InstanceLoaderCallback
	{
		private AbsolutePanel layoutPanel;
		private PageInfo pageInfo;
		
		public LandingPageLoaderCallback(AbsolutePanel layoutPanel, PageInfo pageInfo)
		{
			this.layoutPanel = layoutPanel;
			this.pageInfo = pageInfo;
			homeLandingPageUIDefinitionID = null != pageInfo.getUIDefinitionName() ? pageInfo.getUIDefinitionName() : DEFAULT_LANDING_PAGE;
		}
		
		@Override
		public void onDone(InstanceContext context)
		{
			// The loaded context replaces instanceContext, which later task pages, URL portlets
			// and closeTaskTab use.
			instanceContext = context;
			createLandingPageTab(layoutPanel, pageInfo);
		}

		@Override
		public void onError()
		{
			ClientMiscUtils.addErrorToStackAndLog(getErrorStack(), SystemLanguageResources.WidgetsContent.LAYOUT_ERROR.getValue());
		}
		
	}
	
	
	/**
	 * Callback for a layout task page. When loading finishes it initializes the portlet and only
	 * then creates the tab, so a failed load leaves no tab behind.
	 */
	private class PortletPageLoaderCallback implements InstanceLoaderCallback
	{
		private AbsolutePanel layoutPanel;
	    private PortletInfo portletInfo;
	    private AbstractSwtPortletWidget portletWidget;
		
		public PortletPageLoaderCallback(AbsolutePanel layoutPanel, PortletInfo portlet_info, AbstractSwtPortletWidget widget)
		{
			this.layoutPanel = layoutPanel;
			this.portletInfo = portlet_info;
			this.portletWidget = widget;
		}
		
		@Override
		public void onDone(InstanceContext context)
		{
			instanceContext = context;
			portletWidget.init();
			createTaskPageTab(layoutPanel, portletInfo, portletWidget);
		}

		@Override
		public void onError()
		{
			ClientMiscUtils.addErrorToStackAndLog(getErrorStack(), SystemLanguageResources.WidgetsContent.LAYOUT_ERROR.getValue());
		}
		
	}
	
	
	/**
	 * Receives the filtered pages query. Only the first entity is used for the landing page, and
	 * an empty or null result is just logged.
	 */
	private class PagesDataRequestCallback implements DataRequestCallback
	{

		@Override
		public void onFailure(DataRequestEvent event, int statusCode)
		{
			ClientLogManager.warning("Failed to retrieve pages information for the workspace");
		}

		@Override
		public void onSuccess(DataRequestEvent event)
		{
			if (null == event)
			{
				ClientLogManager.info("Workspace's PagesDataRequestCallback got a null data request event object.");
				return;
			}
			List<EntityData> pageEntities = event.getEntities();
			
			if (null == pageEntities || pageEntities.isEmpty())
			{
				ClientLogManager.info("Workspace's PagesDataRequestCallback got no page entities.");
				return;
			}
			
			PageInfo pageInfo = new PageInfo(pageEntities.get(0));
			createLandingPage(pageInfo);
		}
		
	}
	
	/**
	 * Opens the snapshot gallery. onStart builds the gallery on first use, hides the snapshot
	 * controls, task tabs and menu bar, and grows the animation image. onComplete shows the
	 * gallery and fills it from the downloaded portlet data. If that data is missing and no
	 * download error was seen, it requests the download and polls for the event. Cancelling runs
	 * the same completion steps.
	 */
	private class ShowWorkspaceCustAnimation extends Animation
    {
		private static final int CHECK_INTERVAL = 20;	//Interval period to check if the portletsAndCategoriesDataReadyEvent is set or not.
		private Timer timer;
		
       @Override
       protected void onCancel()
       {    
           onComplete();
       }
      
       @Override
       public void onComplete()
       {
           customizationAnimationImage.setVisible(false); 
           swtPortletGallery.setVisible(true);
           swtPortletGallery.adjustBarWidth();
           if (portletsAndCategoriesDataReadyEvent != null)
           {
        	   onPortletsDataReady();
           }
           else if (!notifiedErrorOnDownloadingPortlets)
           {
        	   swtPortletGallery.setLoadingStatus(true); 
        	   // The timer fires every 20 ms until the data event appears.
        	   // onPortletsAndCategoriesDataError also stops it through destroyTimer.
        	   timer = new Timer()
				{
					@Override
					public void run()
					{
						checkCacheStatus();
					}
				};
				timer.scheduleRepeating(CHECK_INTERVAL);
        	   PortletsAndCategoriesProvider.getInstance().downloadData();
           }
       }
       
       
       private void checkCacheStatus()
       {
    	   if (portletsAndCategoriesDataReadyEvent != null)
    	   {
    		   destroyTimer();
        	   swtPortletGallery.setLoadingStatus(false);
    	       onPortletsDataReady();
    	   }
       }
       
       private void destroyTimer()
       {
    	   if (timer != null)
    	   {
    		   timer.cancel();
    		   timer = null;
    	   }
       }
       
       
       /**
        * Builds a fresh category cache from the stored event every time the gallery opens and
        * shows its first category.
        */
       private void onPortletsDataReady()
       {
    	   snapshotsCategoryCache =
               new SnapshotsPortletCategoryCache(portletsAndCategoriesDataReadyEvent.getRawCategoryInfos(), portletsAndCategoriesDataReadyEvent.getPortletInfos());
           swtPortletGallery.initCategories(snapshotsCategoryCache, portalDataSources);
           swtPortletGallery.showFirstCategory();
           landingPagePanel.setStyleName(ROOTPANEL);
       }
       
       @Override
       public void onStart()
       {
           if(null == swtPortletGallery)
           {
               initPortletGallery();
           }
           
           customizationAnimationImage.setVisible(true);
           setAddSnapshotsVisibility(false);
           taskTabsPanel.setVisible(false);
           taskTabsPanel.setEnabled(false);
           if (isMenuBarDisplayed)
           {
        	   displayMenuBar(false);	//Hide the menu display.
           }
           onUpdate(1.0);
       }
      
       @Override
       protected void onUpdate(double progress)
       {
           // Ignores progress and grows by a fixed step per frame, so the final height depends on
           // the frame count and the cap in updatePosition.
           maxAnimationPanelHeight += INCREMENTAL_ANIMATION_HEIGHT;        
           updatePosition(customizationAnimationImage, maxAnimationPanelHeight);
       }

       /**
        * Heights above defaultAnimationHeight (269) are skipped, leaving the last applied value in
        * place.
        */
       private void updatePosition(Widget w, int height)
       {
           if(height <= defaultAnimationHeight)
           {
               w.setHeight(height+"px");
           }
       }
    }
	
	/**
	 * Closes the snapshot gallery: hides it, shrinks the animation image, then restores the
	 * snapshot controls, task tabs and menu bar and clears the gallery's drag thumbnails. It
	 * expects the gallery to exist already, which the first show animation ensures.
	 */
	private class HideWorkspaceCustAnimation extends Animation
    {
       @Override
       protected void onCancel()
       {
           onComplete();
       }
      
       @Override
       public void onComplete()
       {
           customizationAnimationImage.setVisible(false); //After the Hide Animation occurs it sets the animationPanel to be invisible.
                                                           
           setAddSnapshotsVisibility(true);
           taskTabsPanel.setVisible(true);
           taskTabsPanel.setEnabled(true);
           showOrHideMenuBar();
           swtPortletGallery.clearDragThumbnails();
           landingPagePanel.setStyleName(ROOTPANEL);
       }
      
       @Override
       public void onStart()
       {
           customizationAnimationImage.setVisible(true);
           swtPortletGallery.setVisible(false);
           onUpdate(1.0);
       }
      
       @Override
       protected void onUpdate(double progress)
       {
           maxAnimationPanelHeight -= INCREMENTAL_ANIMATION_HEIGHT;
           updatePosition(customizationAnimationImage, maxAnimationPanelHeight);    
       }
       
       /**
        * Negative heights are skipped, so the image keeps its last positive height until
        * onComplete hides it.
        */
       private void updatePosition(Widget w, int height)
       {
           if(height >= 0)
           {
               w.setHeight(height+"px");
           }
       }
    }
	
	
	/**
	 * A scroll panel whose overflow is forced to hidden, so its content is clipped without
	 * scrollbars.
	 */
	private class CustScrollPanel extends ScrollPanel
	{
		
		public CustScrollPanel (Widget child)
		{
			super(child);
			DOM.setStyleAttribute(getElement(), "overflow", "hidden");
		}
	}
	// Event handlers and classes
	private class AddSnapshotsLabelLinkMouseListener extends MouseListenerAdapter
	{
		public void onMouseEnter(Widget sender)
		{
			addSnapshotsLabel.setStyleName("swt-Workspace-CustomizeLink");	//active Add Snapshots Link
		}

		public void onMouseLeave(Widget sender)
		{
			addSnapshotsLabel.setStyleName("swt-CustomizePage-Label"); //non-active Add Snapshots Link
		}
	}
   
	
	
    
	/**
	 * Closes the task tab it was built for; help tabs use HelpClickListener instead.
	 */
	private class TabWidgetCloseClickListener implements ClickListener
	{
		private final SwtTaskTab tabWidget;
		
		
		public TabWidgetCloseClickListener(SwtTaskTab tabWidget)
		{
			this.tabWidget = tabWidget;
		}
		
		
		public void onClick(Widget sender)
		{
			closeTaskTab(tabWidget);
		}
	}
	
	
	private class HelpClickListener implements ClickListener
	{
		private final SwtTaskTab tabWidget;
		private final AbsolutePanel layoutPanel;
		private final MenuItem menuItem;
		
		
		public HelpClickListener(SwtTaskTab tabWidget, AbsolutePanel layoutPanel, MenuItem menuItem)
		{
			this.tabWidget = tabWidget;
			this.layoutPanel = layoutPanel;
			this.menuItem = menuItem;
		}
		
		
		public void onClick(Widget sender)
		{
			closeHelpTab(tabWidget, layoutPanel, menuItem);
		}
	}
	
	private class WindowsListener implements WindowResizeListener
	{
		//This event maybe expensive, needs to clean and recreate menu bar for all middle tabs
		public void onWindowResized(int width, int height)
		{
			// The new width from the event sizes the animation image and scroll panel, while
			// resizeWorkspace reads Window.getClientWidth itself.
			customizationAnimationImage.setWidth(width + "px");
			tabsScrollPanel.setWidth(width + "px");
			showOrHideMenuBar();
			resizeTaskTabsPanel();		//Resizes all middle tabs and syncs and adjusts with the window.
			resizeWorkspace();
			if(null != tabLinksDropDown)
			{
				tabLinksDropDown.getPopupPanel().hide();
			}
			landingPagePanel.setStyleName(ROOTPANEL);
			
		}
	}


	private void resizeWorkspace() 
	{
		final int boundary_offset = 135; //(18*2 + 99) 
		final int width = Window.getClientWidth(); //Get width of client window.
		
		if(width < workspaceWidth)
		{
			copyrightPanel.setWidth(workspaceWidth + "px");
			workspaceUnderlineDecoration.setWidth(workspaceWidth + "px");
			scrollPanelWrapperContent.setWidth((workspaceWidth - boundary_offset) + "px");//Adjust original 18px boundray offset to top task tab.
		}
		else
		{
			copyrightPanel.setWidth(width+"px");
			workspaceUnderlineDecoration.setWidth(width+"px");
			scrollPanelWrapperContent.setWidth((width - boundary_offset)+"px");//Adjust original 18px boundray offset to top task tab.
		}     
		landingPagePanel.setStyleName(ROOTPANEL);
	}
	
	
	/**
	 * Drop target for one landing-page column. On entering it shows a positioner where the widget
	 * would land, and moves it as the mouse moves. The drop is vetoed when no positioner is in the
	 * column. On drop it inserts the dragged portlets at the positioner's index, removes the
	 * positioner and saves the layout.
	 */
	private class LandingPageTargetDropController extends AbstractDropController implements WidgetKeyListener, SwtDropController
    {
		/**
		 * The positioner is first attached to the root panel at (-500, -500), outside the visible
		 * page, so its borders can be measured before it is moved into the column.
		 */
		private static final int DESIRED_TOP_BOUNDARY_OFFSET=-500;
        // Stored at onPreviewDrop() time and required again at onDrop() time.
        private int dropIndex;
        private final SwtVerticalPanel dropTarget;
        private Widget positioner = null;
        
        
        public LandingPageTargetDropController(SwtVerticalPanel dropTarget)
		{
			super(dropTarget);
			if (!(dropTarget instanceof SwtVerticalPanel))
			{
				throw new IllegalArgumentException(dropTarget.getClass().getName() + " is not currently supported by this controller");
			}
			
			if (null == dropTarget)
			{
				throw new NullPointerException("dropTarget is null in LandingPageTargetDropController constructor");
			}
			
			this.dropTarget = dropTarget;
		}
        
        
        @Override
        public void onEnter(DragContext context)
        {
            super.onEnter(context);
            positioner = newPositioner(context);
            // The insertion index comes from comparing the mouse position with the bottom halves
            // of the column's widgets.
            int targetIndex = DOMUtil.findIntersect(dropTarget,
                    new CoordinateLocation(context.mouseX, context.mouseY),
                    getLocationWidgetComparator());
            insert(positioner, targetIndex);
        }


        @Override
        public void onLeave(DragContext context)
        {
            // since the drop target, via aliasing, may be reused for other drop
            // controllers, hard remove the positioning proxy from the old drop
            // target
            dropTarget.remove(positioner);
            // Cleared so a later onEnter starts with a new positioner.
            positioner = null;
            super.onLeave(context);
        }

        @Override
        public void onMove(DragContext context)
        {
            super.onMove(context);
            int targetIndex = DOMUtil.findIntersect(dropTarget,
                    new CoordinateLocation(context.mouseX, context.mouseY),
                    getLocationWidgetComparator());

            // reposition only if necessary
            int positionerIndex = dropTarget.getWidgetIndex(positioner);
            // Moves the positioner only when needed. It stays put when the target is its own index
            // or the next one, since inserting before the next widget leaves the order unchanged,
            // and when it is the column's only widget. With the positioner at 2, a target of 3
            // leaves it alone and a target of 4 moves it. A target of -1 removes it.
            if (positionerIndex != targetIndex
                    && (positionerIndex != targetIndex - 1 || targetIndex == 0)
                    && !(positionerIndex == 0 && dropTarget.getWidgetCount() == 1)) {
                if (targetIndex == -1) {
                    dropTarget.remove(positioner);
                } else {
                    insert(positioner, targetIndex);
                }
            }
        }


        @Override
        public void onPreviewDrop(DragContext context) throws VetoDragException
        {
            // The index is saved here because onDrop needs it after the positioner has been
            // replaced.
            dropIndex = dropTarget.getWidgetIndex(positioner);
            if (dropIndex == -1) {
                throw new VetoDragException();
            }
            super.onPreviewDrop(context);
        }
        
        
        @Override
        public void onDrop(DragContext context)
        {
            assert dropIndex != -1 : "Should not happen after onPreviewDrop did not veto";

            for (Widget widget : context.selectedWidgets)
            {
                // Incrementing the index keeps several dropped widgets in their selection order.
                insert(widget, dropIndex++);
            }
            
            super.onDrop(context);
            dropTarget.remove(positioner);
            positioner.removeFromParent();
            saveLandingPage();
            landingPagePanel.setStyleName(ROOTPANEL);
        }
        
        
        @Override
        public void onAfterWidgetKeyChanged(SwtWidget sender,
        									WidgetKey oldWidgetKey, WidgetKey newWidgetKey)
        {

        }
        
        
        @Override
		public boolean onBeforeWidgetKeyChanged(SwtWidget sender,
											 	WidgetKey oldWidgetKey, WidgetKey newWidgetKey)
		{
			// Returns false for every key change, and onAfterWidgetKeyChanged does nothing.
			return false;
		}
        
        
        @Override
        public String getFormID()
        {
        	return null;
        }
        
        
        /**
         * Builds the placeholder in an outer panel sized to the dragged URL portlets: the widest
         * one's width and the sum of their heights, less the outer panel's borders. Two portlets
         * of 340 by 400 and 300 by 200 give 340 by 600 before borders. Other portlet kinds add
         * nothing to the size.
         */
        protected Widget newPositioner(DragContext context)
        {
        	
        	SwtHorizontalPanel outer = new SwtHorizontalPanel();
            outer.addStyleName("swt-Portal-DragDropPositioner");
            
            
          	RootPanel.get().add(outer, DESIRED_TOP_BOUNDARY_OFFSET, DESIRED_TOP_BOUNDARY_OFFSET);
            
            int width = 0;
            int height = 0;
            	
            if(dropTarget instanceof SwtVerticalPanel)
            {
            	for (Widget widget : context.selectedWidgets)
           		{
       				if (widget instanceof SwtUrlPortlet)
       				{
       					SwtUrlPortlet urlPortlet = (SwtUrlPortlet)widget; 
       					if (urlPortlet.isMinimize())
               			{
    		      			urlPortlet.minimize();
           				}
            			else
           				{
    	   					urlPortlet.minimize();
    	   					urlPortlet.maximize();
           				}
       					
       					width = Math.max(width, urlPortlet.getOffsetWidth());
           				height += urlPortlet.getOffsetHeight();	   				 
       				}
           		}
            }
            else
            {
            	for (Widget widget : context.selectedWidgets)
           		{
            		
           			if (widget instanceof SwtUrlPortlet)
           			{
           				SwtUrlPortlet urlPortlet = (SwtUrlPortlet)widget; 
           				if (urlPortlet.isMinimize())
           				{
           					urlPortlet.minimize();
           				}
           				else
           				{
           					urlPortlet.minimize();
           					urlPortlet.maximize();
           				}
       				
	           			width = Math.max(width, urlPortlet.getOffsetWidth());
	           			height += urlPortlet.getOffsetHeight();
           			}
           		}
            }
            
            SwtTextBox inner = new SwtTextBox();
            inner.setStyleName("swt-LandingPage-DropPositioner");
            inner.setPixelSize(width - DOMUtil.getHorizontalBorders(outer),
                               height - DOMUtil.getVerticalBorders(outer));
            outer.add(inner);

            return outer;
		}
        
        
      /**
       * Always BOTTOM_HALF_COMPARATOR here, since dropTarget is an SwtVerticalPanel.
       */
      protected LocationWidgetComparator getLocationWidgetComparator()
      {  	
	        if (dropTarget instanceof SwtVerticalPanel)
	        {
	            return LocationWidgetComparator.BOTTOM_HALF_COMPARATOR;
	        }

	        return LocationWidgetComparator.BOTTOM_HALF_COMPARATOR;
      }
      
      
      /**
       * Inserts only into a SwtVerticalPanel target.
       */
      protected void insert(Widget widget, int beforeIndex)
      {
    	  if (dropTarget instanceof SwtVerticalPanel)
    	  {
    		  dropTarget.insert(widget, beforeIndex);
    	  }
      }
    }
	
	/**
	 * Portlet drag controller that scrolls the browser window while dragging, so a portlet can be
	 * carried to parts of the landing page outside the visible area.
	 */
	private class LandingPagePickupDragController extends PickupDragController
	{
        // the drag scrolling feature refreshes every 5 miliseconds
        private final Timer scrollMoveTimer = new ScrollMoveTimer();
        private static final int DRAG_SCROLL_TIMER = 5;
        /**
         * Vertical margin, in pixels, kept between the dragged portlet and the top of the window
         * when scrolling.
         */
        private static final int DESIRED_TOP_BOUNDARY_OFFSET = 500;
        private int boundaryOffsetX;
        private int boundaryOffsetY;
        private int desiredLeft;
        private int desiredTop;

        public LandingPagePickupDragController(AbsolutePanel boundaryPanel,
                boolean allowDroppingOnBoundaryPanel)
        {
        	 super(boundaryPanel, allowDroppingOnBoundaryPanel);
        }
        
        
        @Override
        public void dragStart()
        {
            // Element location information cached across a drag may change during
            // the drag, so the cache is cleared at drag start.
            resetCache();
             
             super.dragStart();
        }

		@Override
		public void dragMove()
		{
	        // cached auto positioned element location information gets stale if
	        // the boundary panel is scrolled, so it is cleared on every drag move
	        
	        Location widgetLocation = new WidgetLocation(context.boundaryPanel, null);
	        // Converts the desired drag position into coordinates relative to the boundary panel's
	        // content by subtracting its location and left or top border.
	        boundaryOffsetX = widgetLocation.getLeft()
	                               + DOMUtil.getBorderLeft(context.boundaryPanel.getElement());
	            boundaryOffsetY = widgetLocation.getTop()
	                               + DOMUtil.getBorderTop(context.boundaryPanel.getElement());
			
			desiredLeft = context.desiredDraggableX - boundaryOffsetX;
	        desiredTop = context.desiredDraggableY - boundaryOffsetY;
	        
			// Schedules a scroll only while the desired position lies within the landing panel's
			// width and height. GWT Timer.schedule cancels any pending run, so at most one scroll
			// waits at a time.
			if (desiredLeft < landingPagePanel.getOffsetWidth() && desiredTop < landingPagePanel.getOffsetHeight())
			{
				scrollMoveTimer.schedule(DRAG_SCROLL_TIMER);
			}
				
			super.resetCache();
			super.dragMove();
		}
		
		
		private void dragMoveScroll()
		{
			// Scrolls so the dragged portlet sits 500 px below the window top; a desired top of
			// 1200 scrolls to y 700.
			Window.scrollTo(desiredLeft, desiredTop - DESIRED_TOP_BOUNDARY_OFFSET);
			super.resetCache();
		}
		
		
		// this is triggered during a drag, and handles auto scrolling of the window
	    private class ScrollMoveTimer extends Timer
	    {         
	        @Override
	        public void run()
	        {
	        	dragMoveScroll();
	        }
	    }

		/**
		 * Cancels any pending scroll before the drag ends, so the window does not jump after the
		 * drop.
		 */
		@Override
		public void dragEnd()
		{
        	scrollMoveTimer.cancel();
			super.dragEnd();

			for (Widget widget : context.selectedWidgets)
			{
				if (widget instanceof SwtUrlPortlet)
				{
					SwtUrlPortlet urlPortlet = (SwtUrlPortlet)widget; 
           			if (urlPortlet.isMinimize())
           			{
           				urlPortlet.minimize();
       				}
           			else
           			{
           				urlPortlet.minimize();
           				urlPortlet.maximize();
           			}
				}
			}
		}
    }
	
	/**
	 * Down-arrow button whose popup shows the shared tabsMenuBar. tabsMenuBar must exist before
	 * construction, because the constructor adds it to the popup and styles it.
	 */
	private final class SwtTabLinksDropDown extends AbstractSwtMenuWidget
	{
		private static final String MENU_BAR_IMAGE = "images/menuBar_DownArrow.png";
		private static final String MENU_BAR_IMAGE_OVER = "images/menuBar_DownArrow_Over.png";
		private static final String MENU_BAR_IMAGE_DOWN = "images/menuBar_DownArrow_Down.png";
		private final SwtImageButton downArrow;	
		private final SwtHorizontalPanel menuPanel;
	    private final PopupPanel popup;
	    
	    public SwtTabLinksDropDown(WidgetKey widgetKey, SwtErrorStack errorStack)
		{
	        super(widgetKey, errorStack);
	        setIsMenuButton(true);
	        menuPanel = new SwtHorizontalPanel();
	        popup = new PopupPanel(true);
	        downArrow = new SwtImageButton(/*widgetKey*/null, /*errorStack*/null, MENU_BAR_IMAGE, null, null);
	        popup.add(tabsMenuBar);
	        menuPanel.add(downArrow);
			initWidget(menuPanel);
			
			tabsMenuBar.addStyleName("swt-Workspace-MenuBar");
			downArrow.setStylePrimaryName("HelpLinksDropDown");  
			downArrow.addStyleDependentName("downArrow");
			downArrow.addClickListener(new DropDownMenuHandler());
			downArrow.addMouseListener(new DropDownMenuMouseListener());
			loadMenuItemList();
		}

		//image changing mouse listener
		private class DropDownMenuMouseListener implements MouseListener
		{
			@Override
			public void onMouseDown(Widget arg0, int arg1, int arg2)
			{
				downArrow.setImageUrl(MENU_BAR_IMAGE_DOWN);
			}
			@Override
			public void onMouseEnter(Widget arg0)
			{
				downArrow.setImageUrl(MENU_BAR_IMAGE_OVER);
			}
			@Override
			public void onMouseLeave(Widget arg0)
			{
				downArrow.setImageUrl(MENU_BAR_IMAGE);
			}
			@Override
			public void onMouseMove(Widget arg0, int arg1, int arg2)
			{
			}
			@Override
			public void onMouseUp(Widget arg0, int arg1, int arg2)
			{
				downArrow.setImageUrl(MENU_BAR_IMAGE);
			}
		}
		
		private class DropDownMenuHandler implements ClickListener//responsible for the drop down menu listing all tabs when the arrow is clicked
		{
			private static final int ADJUST_TOP = 3;
			private static final int POPUP_POSITION_OFFSET_LIMIT = 35;
			
			private final FocusImpl focusMaker = FocusImpl.getFocusImplForWidget();	
			private final MenuItemList helpLinks;
			
			/**
			 * Gives the drop-down's element tab index 0 so it can take keyboard focus. Clicks do
			 * nothing if getMenuItemList returned null.
			 */
			public DropDownMenuHandler()
			{
				focusMaker.setTabIndex(getElement(),0);
				this.helpLinks = getMenuItemList();
			}
			
			@Override
			public void onClick(Widget sender) //When the drop down arrow is clicked.
			{
				// Rebuilds the menu from the widgets in the panels rather than the menu lists. The
				// home tab comes first and task tabs follow in panel order, which follows any drag
				// reordering. Each item's text is refreshed from its tab.
				if (helpLinks == null) 
				{
			       return;
			    }
				
				tabsMenuBar.clearItems();
				
				if (landingTabsPanel.getWidget(0) instanceof SwtLandingPageTab)
				{
					SwtLandingPageTab tempLanding = (SwtLandingPageTab) landingTabsPanel.getWidget(0);
					tabsMenuBar.addItem(tempLanding.getMenuItem());
				}
				
				for(int i = 0; i < taskTabsPanel.getWidgetCount(); i++)
				{
					if(taskTabsPanel.getWidget(i) instanceof SwtTaskTab)
					{
						SwtTaskTab tempTaskTab = (SwtTaskTab) taskTabsPanel.getWidget(i);
						tempTaskTab.getMenuItem().setText(tempTaskTab.getText());
						tabsMenuBar.addItem(tempTaskTab.getMenuItem());
					}
				}
				
				// Shows the popup below the menu panel, right aligned with it; positioning is repeated POPUP_POSITION_OFFSET_LIMIT + 1 times.
				for (int i=0; i <= POPUP_POSITION_OFFSET_LIMIT; i++)
				{
					popup.setPopupPositionAndShow(new PopupPanel.PositionCallback()
					{
						public void setPosition(int offsetWidth, int offsetHeight)
						{
							// Aligns the popup's right edge with the menu panel's right edge, 3 px
							// below it. A panel at left 1200 and 30 px wide with a 200 px popup
							// gives a left of 1030.
							int popupLeft = menuPanel.getAbsoluteLeft() + menuPanel.getOffsetWidth() - offsetWidth;
							int popupTop = menuPanel.getAbsoluteTop() + menuPanel.getOffsetHeight() + ADJUST_TOP;
							popup.setPopupPosition(popupLeft, popupTop);  
						}
					});
				}

			}
		}
		
		/**
		 * Debug IDs for the menu bar, panel and arrow hang off this drop-down's own debug ID.
		 */
		@Override
		protected void setDebugID()
		{
			super.setDebugID();

			String parentID = getWidgetHelper().getDebugID();

			tabsMenuBar.ensureDebugId(parentID + "-menuBar");
			menuPanel.ensureDebugId(parentID + "-menuPanel");
			downArrow.ensureDebugId(parentID + "-downArrow");
		}		
		
		@Override
		protected Widget getWidget()
		{
			return menuPanel;
		}
		
		
		@Override
		protected MenuBar getMenuWidget()
		{
			return tabsMenuBar;
		}
		

		@Override
		public PopupPanel getPopupPanel()
		{
			return popup;
		}

	}

	
	/**
	 * Only stores the event; the show animation's poll or its next onComplete picks it up.
	 */
	@Override
	public void onPortletsAndCategoriesDataReady(PortletsAndCategoriesDataReadyEvent event)
	{
		this.portletsAndCategoriesDataReadyEvent = event;
	}

	
	/**
	 * Stops any polling and marks the download as failed, so later show animations skip both
	 * polling and a new download request.
	 */
	@Override
	public void onPortletsAndCategoriesDataError(DataRequestEvent event, int statusCode)
	{
		this.notifiedErrorOnDownloadingPortlets = true;
		if (this.showWorkspaceAnimation != null)
		{
			this.showWorkspaceAnimation.destroyTimer();
		}
	}
	
	/**
	 * Gives each deferred URL portlet its link, animates it and moves it to the top of the left
	 * column, then saves the layout once and empties the map. HashMap iteration order is
	 * unspecified, so the order of several deferred portlets in the column is not fixed.
	 */
	private void setDelayedPortletsUrl()
	{
		for (Map.Entry<SwtUrlPortlet, String> entry: this.toLoadPortlets.entrySet())
		{
			SwtUrlPortlet portlet = entry.getKey();
			portlet.setUrl(entry.getValue());
			portlet.runAnimation(PORTLET_ANIMATION_DURATION);
			portlet.removeFromParent();
			leftPortletColumn.insert(portlet, 0);
		}
		if (this.toLoadPortlets.size() > 0)
		{
			saveLandingPage();
			landingPagePanel.setStyleName(ROOTPANEL);
			this.toLoadPortlets.clear();
		}
	}
}
