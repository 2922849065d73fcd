/*
 * Shows a paged, two-row gallery of portlet thumbnails with previous and next navigation, an
 * instructions line and a Done button, and lets the user add a portlet by clicking its thumbnail
 * or by dragging it. changePortlets fills an ordered list from a per-ID cache, works out
 * thumbnails per row and per page from the window width, counts pages and resets to page 1.
 * showCurrentPage then has the navigation bar clamp the page and update its legend and arrows
 * before the gallery page redraws its slice of the list. For each portlet not in use, the gallery
 * page lays a hidden drag copy over the visible thumbnail in the root panel and tracks it in a
 * shared set, which clear and refreshInUseStates use to detach or restore the copies. The inner
 * classes read and write the outer page fields directly, and a window resize listener refits the
 * widths and, while the panel is visible, redraws the page.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwtShortcutsPanel extends AbstractSwtWidget {
    
    // Thumbnail gallery texts
	private static final String DONE = SystemLanguageResources.ButtonContent.DONE.getValue();
	private static final String PREVIOUS = SystemLanguageResources.ButtonContent.PREVIOUS.getValue();
	private static final String NEXT = SystemLanguageResources.ButtonContent.NEXT.getValue();
	/**
	 * The shortcut wording is shown first; useWorkspaceInformationLabel swaps in the snapshot
	 * wording.
	 */
	private static final String CLICK_TO_ADD_SHORCUT = SystemLanguageResources.ThumbnailContent.CLICK_DD.getValue();
	private static final String CLICK_TO_ADD_SNAPSHOT = SystemLanguageResources.WorkspaceContent.DRAG_SNAPSHOTS_HOMEPAGE.getValue();
	private static final String NAVBAR_LEGEND = SystemLanguageResources.ThumbnailContent.BARTEXT.getValue();

    /**
     * Joins a parent debug ID to a part name, so with base ID X the main panel gets X-mainPanel.
     */
    private static final String COMPOUND_DEBUG_ID_JOINER = "-";
    /**
     * Window widths below this are treated as this width by every size calculation here, so
     * layouts stop shrinking at 1133 px.
     */
    private static final int PORTAL_MIN_WIDTH = 1133;
    private static final int ROW_SHORCUTS_HEIGHT = 88;
    /**
     * Horizontal space given to one thumbnail when working out how many fit on a row.
     */
    private static final int SHORTCUTS_WIDTH = 180;
    private static final int DRAG_SENSITIVITY = 10;
    private static final int WINDOWS_WIDTH = 230;
    private static final int MAIN_PANEL_HEIGHT = 288;
    private static final int DONE_BUTTON_WIDTH = 74;
    private static final int DONE_BUTTON_HEIGHT = 24;

    private static final int PORTLET_GALLERY_BAR_WIDTH = 200;

    private static final int NUMER_TWO_IMAGE_SIZE = 21;
    
    private static final int TOP_DECORATOR_WIDTH = 64;
    private static final int BOTTOM_DECORATOR_WIDTH = 80;
    private static final int UP_LEFT_VERTICAL_HEIGHT = 280;
    private static final int EXTRA_PIXELS = 230;
    /**
     * Two rows, matching the first and second row panels of the gallery page.
     */
    private static final int ROWS_PER_PAGE = 2;

    private static final int BOTTOM_DECORATOR_PANEL_HEIGHT = 250;
    
    /**
     * Supplies the drag controller and answers in-use queries; clicked thumbnails are passed to
     * its addPortlet.
     */
    private final ContainsPortletGallery galleryContainer;
    private final Map<String, ThumbnailCacheItem> thumbnailCache; // Cache of thumbnails, keyed by portlet ID.
    /**
     * Items for the portlets of the latest changePortlets call, in the passed map's iteration
     * order; a page shows a contiguous slice of this list.
     */
    private final List<ThumbnailCacheItem> currentThumbnailsInGallery;
    /**
     * Drag copies now attached to the root panel for the shown page. clear detaches all of them
     * and refreshInUseStates adds or removes single ones, so the set must match what is actually
     * attached.
     */
    private final Set<SwtPortletGalleryThumbnail> currentDragThumbnailsInPage;
    /**
     * One listener shared by every gallery thumbnail built here.
     */
    private final PortletLinkListener thumbnailPortletLinkListener;

    private final Image instructionNumberImage;
    private final DecoratorPanel instructionsPanelDecorator; 
    private final DecoratorPanel bottomDecorator;
    private final SwtVerticalPanel shortcutsPanelWrapper;
    private final SwtVerticalPanel shortcutsPanel;
    
    private final SwtHorizontalPanel instructionsPanelWrapper;
    private final SwtHorizontalPanel navigationPanel;
    private final SwtHorizontalPanel instructionsPanel;
    
    private final SwtHorizontalPanel mainPanel;
	private final CustomizedButton doneButton;
	private final SwtLabel instructions;
    private final GalleryPage galleryPage;
    private final ShortcutNavigationBar shortcutNavigationBar;
    
    /**
     * Thumbnails that fit on one row; the gallery page puts the first this many of a page on the
     * first row and the rest on the second.
     */
    private int maxThumbnailsPerRow;
    
    
    
    /**
     * Kept equal to maxThumbnailsPerRow times ROWS_PER_PAGE; page N covers list indices from (N-1)
     * times this value up to, but not including, N times it.
     */
    private int maxThumbnailsPerPage;
    /**
     * At least 1 even with no thumbnails, so page 1 always exists.
     */
    private int totalPages;
    
    /**
     * One-based page shown; stepping past the last page is pulled back by the navigation bar's
     * updateToCurrentPage.
     */
    private int currentPage;
    private final PickupDragController dragController;
    
    
	
	/**
	 * Builds the widget tree, sets up the drag controller and the resize listener, then wraps
	 * mainPanel as this composite's widget. Throws NullPointerException when galleryContainer is
	 * null, before anything is built. The gallery shows no thumbnails until changePortlets is
	 * called.
	 */
	public SwtShortcutsPanel(WidgetKey widgetKey, ContainsPortletGallery galleryContainer, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		
        if (null == galleryContainer) {
            throw new NullPointerException("Gallery container is null in gallery panel constructor");
        }
        
        this.galleryContainer = galleryContainer;
        
        thumbnailCache = new HashMap<String, ThumbnailCacheItem>();
        currentThumbnailsInGallery = new ArrayList<ThumbnailCacheItem>();
        currentDragThumbnailsInPage = new HashSet<SwtPortletGalleryThumbnail>();
        
        thumbnailPortletLinkListener = new ThumbnailPortletLinkListener();

        this.maxThumbnailsPerRow = 1;
        // The starting value is 1 per row and 2 per page. It holds until changePortlets or a
        // window resize while the panel is shown computes the real values from the window width.
        this.maxThumbnailsPerPage = maxThumbnailsPerRow * ROWS_PER_PAGE;
        this.totalPages = 1;
        this.currentPage = 1;
        
        
        // Build the gallery.
        instructionNumberImage = new Image("images/numberTwo.png");
        
        mainPanel = new SwtHorizontalPanel();
        instructionsPanelWrapper = new SwtHorizontalPanel();
        navigationPanel = new SwtHorizontalPanel();
        instructionsPanel = new SwtHorizontalPanel();
        instructionsPanelDecorator = new DecoratorPanel();
        bottomDecorator = new DecoratorPanel();
        shortcutsPanelWrapper = new SwtVerticalPanel();
        shortcutsPanel = new SwtVerticalPanel();
        
        // The gallery page reuses this panel's form and widget IDs and gets no error stack.
        galleryPage = new GalleryPage(new WidgetKey(widgetKey.getFormID(), widgetKey.getWidgetID()), null);
        // Created only after currentPage and totalPages are set, because its constructor formats
        // them into the legend; built earlier, it would read both as 0.
        shortcutNavigationBar = new ShortcutNavigationBar(new WidgetKey(widgetKey.getFormID(), widgetKey.getWidgetID() + "-" + "shortcutNavigationBar"), null);
        doneButton = new CustomizedButton(null, null, DONE);
        instructions = new SwtLabel(null, CLICK_TO_ADD_SHORCUT, null);
        this.dragController = galleryContainer.getDragController();


        // Nesting: the main panel holds this wrapper, which stacks the instructions decorator
        // (number image and label) above the bottom decorator (gallery page, then the navigation
        // bar and Done button).
        shortcutsPanelWrapper.setStyleName("swt-ThumbCust-tcRightVertical");    
        shortcutsPanelWrapper.add(instructionsPanelDecorator);
        shortcutsPanelWrapper.add(bottomDecorator);
        shortcutNavigationBar.addStyleName("swt-ShortcutsPanel-NavigationBar");
 
        instructions.setStyleName("swt-ThumbCust-tcCatLabels");
        doneButton.addSpecialStyleName("swt-ThumbCust-tcButtonDone");
        doneButton.setPixelSize(DONE_BUTTON_WIDTH, DONE_BUTTON_HEIGHT);

        mainPanel.setStyleName("swt-ThumbCust-tcRightPanel");
        mainPanel.setHeight(MAIN_PANEL_HEIGHT + "px");
        mainPanel.add(shortcutsPanelWrapper);        
        instructionsPanelDecorator.setStyleName("swt-ThumbCust-tcRightDecorator");
 
        
        instructionsPanelDecorator.add(instructionsPanelWrapper);

        bottomDecorator.setStyleName("swt-ThumbCust-tcRightDecorator2");
        bottomDecorator.add(shortcutsPanel);
        bottomDecorator.setHeight(BOTTOM_DECORATOR_PANEL_HEIGHT + "px");
  
        instructionNumberImage.setStyleName("swt-ThumbCust-instructionNumberImage2");
        instructionNumberImage.setPixelSize(NUMER_TWO_IMAGE_SIZE, NUMER_TWO_IMAGE_SIZE);
        
        navigationPanel.addStyleName("swt-ShortcutsPanel-NavigationPanel");
        navigationPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        navigationPanel.setWidth(PORTLET_GALLERY_BAR_WIDTH + "px");
        navigationPanel.add(shortcutNavigationBar);
        navigationPanel.add(doneButton);
       

        instructionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        instructionsPanel.add(instructionNumberImage);
        instructionsPanel.add(instructions);
 

        instructionsPanelWrapper.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        instructionsPanelWrapper.add(instructionsPanel);
 

        shortcutsPanel.add(galleryPage);
        shortcutsPanel.add(navigationPanel);   
        
        // Initialize the drag controller.
        dragController.setBehaviorConstrainedToBoundaryPanel(false);
        dragController.setBehaviorMultipleSelection(false);
        // A drag starts only once the pointer has moved 10 pixels, so a click without movement is
        // not taken as a drag.
        dragController.setBehaviorDragStartSensitivity(DRAG_SENSITIVITY);
        this.galleryContainer.addDragDrop(dragController, null);

        

        // Listener first, then an immediate resize, so the widths match the window size at
        // construction instead of waiting for the first resize event.
        setWindowsListener();
        resizeShortcutsPanel();     
       
        initWidget(mainPanel);
        
        // Constituent debug IDs are set here only when a widget ID was given; otherwise they are
        // set later if ensureDebugId is called on the panel.
        if (!getWidgetKey().getWidgetID().isEmpty()){
        	setDebugID();
        }
        
	}

	/**
	 * Nothing here switches the text back to the shortcut wording.
	 */
	public void useWorkspaceInformationLabel() {
		instructions.setText(CLICK_TO_ADD_SNAPSHOT);
	}
	
	/**
	 * Both this and onEnsureDebugId end in setConstituentDebugId, so the parts get IDs whichever
	 * path names the panel; here the base is whatever the widget helper reports after the
	 * superclass call.
	 */
	@Override
	protected void setDebugID() {
        super.setDebugID(); // Sets the debug ID on this panel.
        
        String parentID = getWidgetHelper().getDebugID();
        setConstituentDebugId(parentID);
	}
	
	@Override
	protected void onEnsureDebugId(String baseID) {
        super.onEnsureDebugId(baseID); // Sets the debug ID on this panel.
		
		setConstituentDebugId(baseID);
	}
	
	/**
	 * Gives each listed part an ID of baseID, the joiner and the part's field name. Thumbnails get
	 * theirs in changePortlets instead.
	 */
	private void setConstituentDebugId(String baseID) {
        // Set the debug IDs on the constituent widgets.
        mainPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "mainPanel");
        instructionNumberImage.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "instructionNumberImage");
        shortcutNavigationBar.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "shortcutNavigationBar");
        doneButton.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER +  "doneButton");
        navigationPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "navigationPanel");
        galleryPage.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "galleryPage");
        instructionsPanelWrapper.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "instructionsPanelWrapper");
        shortcutsPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "shortcutsPanel");
        instructionsPanelDecorator.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "instructionsPanelDecorator");
        bottomDecorator.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "bottomDecorator");
        shortcutsPanelWrapper.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "shortcutsPanelWrapper");
	}
	

	
	@Override
	protected Widget getWidget() {
		return mainPanel;
	}
	
	/**
	 * Every property goes to the base class's default handling; none is handled specially here.
	 */
	@Override
	public void setPropertyValue(Property property, Object newValue) {
	      super.setDefaultPropertyValue(property, newValue);
	}

	
	/**
	 * Replaces the shown portlet set and jumps to page 1. Throws NullPointerException on a null
	 * map; an empty map leaves one empty page. Thumbnails are built once per portlet ID and reused
	 * from the cache on later calls, so a portlet that leaves and comes back keeps its widgets and
	 * its drag registration.
	 */
	public void changePortlets(Map<String, PortletInfo> portlets) {
	    if (null == portlets) {
	        throw new NullPointerException("Gallery panel's changePortlets got a null portlets map");
	    }
	    
	    // Reset which portlets should be in the gallery.
	    currentThumbnailsInGallery.clear();
	    
	    // Collect the thumbnails of the portlets.
	    for (Map.Entry<String, PortletInfo> portletEntry : portlets.entrySet()) {
	        // Gallery order follows the iteration order of the passed map.
	        String portletID = portletEntry.getKey();
	        PortletInfo portletInfo = portletEntry.getValue();
	        
	        // Build these thumbnails if they aren't already in the cache. 
	        if (!thumbnailCache.containsKey(portletID)) {
	            SwtPortletGalleryThumbnail galleryThumbnail = new SwtPortletGalleryThumbnail(portletInfo);
	            galleryThumbnail.setCaptionStyle("swt-ThumbnailDock-thumbLabelCust");
	            galleryThumbnail.addPortletLinkListener(thumbnailPortletLinkListener);
	            // The debug ID is fixed when the thumbnail is built, from the panel's debug ID at
	            // that moment; a later change of the panel's ID does not rename cached thumbnails.
	            String parentID = getWidgetHelper().getDebugID();
	            galleryThumbnail.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "galleryThumbnail" + "-" + portletInfo.getID());
	            // A second thumbnail for the same portlet becomes the drag copy: makeDraggable
	            // below registers it as the draggable widget with the visible gallery thumbnail as
	            // its handle. It is not attached anywhere here; only a gallery page draw places
	            // it.
	            SwtPortletGalleryThumbnail dragThumbnail = new SwtPortletGalleryThumbnail(portletInfo);
	            dragThumbnail.setCaptionStyle("swt-ThumbnailDock-thumbLabelCust");
	            dragThumbnail.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "dragGalleryThumbnail" + "-" + portletInfo.getID());
	            // Make the gallery thumbnail draggable.
	            dragController.makeDraggable(dragThumbnail, galleryThumbnail);
	            
	            thumbnailCache.put(portletID, new ThumbnailCacheItem(portletInfo, galleryThumbnail, dragThumbnail));
	        }
	        
	        // Read back from the cache even when just built, so one ID never has two cached items.
	        currentThumbnailsInGallery.add(thumbnailCache.get(portletID));
	    }
	    
	    // The per-page count must be known before pages are counted, and both before the page is
	    // drawn, since the draw reads them.
	    calculateNumberThumbnailsPerRowAndPage();
	    countPages();
	    
	    // Show the first page.
	    currentPage = 1;
	    // With currentPage reset to 1 this draws the first page, and the clear inside the draw
	    // first detaches drag copies left from the previous set.
	    showCurrentPage();
	}
	
	/**
	 * Works out thumbnails per row from the window width clamped to at least 1133 px, less 280 px,
	 * divided by 180 with integer division, and at least 1. At 1400 px: (1400 - 280) / 180 = 6 per
	 * row, 12 per page; at any width up to 1133 px: 853 / 180 = 4 per row, 8 per page.
	 */
	private void calculateNumberThumbnailsPerRowAndPage() {
	    int width;
	    if (Window.getClientWidth() < PORTAL_MIN_WIDTH) {
	        width = PORTAL_MIN_WIDTH;
	    } else {
	        width = Window.getClientWidth();
	    }
	    
	    maxThumbnailsPerRow = (width - UP_LEFT_VERTICAL_HEIGHT) / SHORTCUTS_WIDTH;
	    if (maxThumbnailsPerRow < 1) {
	        maxThumbnailsPerRow = 1;
	    }
	    
	    maxThumbnailsPerPage = maxThumbnailsPerRow * ROWS_PER_PAGE;
	}
	
	/**
	 * The listener always refits the container widths, but redraws the page layout only while the
	 * panel is visible.
	 */
	private void setWindowsListener() {	    
	    Window.addWindowResizeListener(new WindowResizeListener() {
	        @Override
	        public void onWindowResized(int width, int height) {
                resizeShortcutsPanel();

                
	            // Only need to redraw the panel if it is presently visible. The per-page count is
	            // recalculated only with the redraw, so while the panel is hidden the page count, the
	            // rows and the drag copies keep matching the count they were built with.
	            if (mainPanel.isVisible()) {
                    // Absolutely placed drag copies do not move with their thumbnails, so the page
                    // is redrawn to place them again at the new positions.
                    calculateNumberThumbnailsPerRowAndPage();
                    shortcutNavigationBar.resize(width);
	                countPages();
	                showCurrentPage();
	            }
	        }
	    });
	}
	
    /**
     * Resizes the shortcuts panel to the current window width.
     */
    private void resizeShortcutsPanel() {
        int width = Window.getClientWidth();
        
        // At 1400 px the wrappers get 1400 - 230 - 280 = 890 px, the instructions decorator 1400 -
        // 230 - 64 = 1106 px and the bottom decorator 1400 - 230 - 80 = 1090 px; below 1133 px the
        // same sums use 1133, giving 623, 839 and 823 px.
        if (width < PORTAL_MIN_WIDTH) {
            instructionsPanelWrapper.setWidth(PORTAL_MIN_WIDTH - WINDOWS_WIDTH - UP_LEFT_VERTICAL_HEIGHT + "px");
            shortcutsPanelWrapper.setWidth(PORTAL_MIN_WIDTH - WINDOWS_WIDTH - UP_LEFT_VERTICAL_HEIGHT + "px"); 	        
            instructionsPanelDecorator.setWidth((PORTAL_MIN_WIDTH - WINDOWS_WIDTH - TOP_DECORATOR_WIDTH) + "px");
            bottomDecorator.setWidth((PORTAL_MIN_WIDTH - WINDOWS_WIDTH - BOTTOM_DECORATOR_WIDTH) + "px");
        } else {
        	 instructionsPanelWrapper.setWidth(width - WINDOWS_WIDTH - UP_LEFT_VERTICAL_HEIGHT + "px");
             shortcutsPanelWrapper.setWidth(width - WINDOWS_WIDTH - UP_LEFT_VERTICAL_HEIGHT + "px"); 	        
             instructionsPanelDecorator.setWidth((width - WINDOWS_WIDTH - TOP_DECORATOR_WIDTH) + "px");
             bottomDecorator.setWidth((width - WINDOWS_WIDTH - BOTTOM_DECORATOR_WIDTH) + "px");
        }
    }

	
	
	/**
	 * Only the thumbnails of the shown page are refreshed; other pages pick up in-use changes when
	 * they are drawn.
	 */
	public void refreshInUseStates() {
	    galleryPage.refreshInUseStates();
	}


    /**
     * Empties the rows and detaches drag copies but keeps the portlet list and the page number, so
     * the next page draw brings back the same thumbnails.
     */
    public void clearShortcutsPanel() {
        galleryPage.clear();
    }
    
    /**
     * Resizes the legend to the current window width even while the panel is hidden, unlike the
     * resize listener.
     */
    public void adjustShortcutsNavigationBarWidth() {
    	shortcutNavigationBar.resize(Window.getClientWidth());
    }
    
	public void reloadThumbnails() {
	}

    /**
     * Sets the height of the shortcuts panel. Non-positive heights are ignored.
     */
	public void setGalleryHeight(int height) {
		if (height <= 0) {
			return;
		}
		shortcutsPanel.setHeight(height + "px");
	}

    /**
     * Listeners are added, not replaced, so each call adds one more handler to the Done button.
     */
    public void addDoneButtonListener(ClickListener listener) {
        doneButton.addClickListener(listener);
    }
	
    /**
     * Keeps a portlet's info with its visible thumbnail and its drag copy, so both widgets are
     * reused together; each argument must be non-null or NullPointerException is thrown.
     */
    private class ThumbnailCacheItem {
        private final PortletInfo portletInfo;
        private final SwtPortletGalleryThumbnail galleryThumbnail;
        private final SwtPortletGalleryThumbnail dragThumbnail;

        
        public ThumbnailCacheItem(PortletInfo portletInfo, SwtPortletGalleryThumbnail galleryThumbnail, SwtPortletGalleryThumbnail dragThumbnail) {
            if (null == portletInfo) {
                throw new NullPointerException("portletInfo is null in thumbnail cache item constructor");
            }
            if (null == galleryThumbnail) {
                throw new NullPointerException("galleryThumbnail is null in thumbnail cache item constructor");
            }
            if (null == dragThumbnail) {
                throw new NullPointerException("dragThumbnail is null in thumbnail cache item constructor");
            }
            
            this.portletInfo = portletInfo;
            this.galleryThumbnail = galleryThumbnail;
            this.dragThumbnail = dragThumbnail;
        }
        
        public PortletInfo getPortletInfo() {
            return portletInfo;
        }

        public SwtPortletGalleryThumbnail getGalleryThumbnail() {
            return galleryThumbnail;
        }

        public SwtPortletGalleryThumbnail getDragThumbnail() {
            return dragThumbnail;
        }
    }
    
    /**
     * Forwards a click on any gallery thumbnail to the container's addPortlet; a null portlet info
     * throws NullPointerException and never reaches the container.
     */
    private class ThumbnailPortletLinkListener implements PortletLinkListener {
        @Override
        public void onPortletLinkClicked(SourcesPortletLinkEvents sender, PortletInfo portletInfo) {
            if (null == portletInfo) {
                throw new NullPointerException("portletInfo is null in onPortletLinkClicked of ThumbnailPortletLinkListener");
            }
            
            galleryContainer.addPortlet(portletInfo);
        }
    }
    
    /**
     * Two rows of thumbnails under a hidden loading image, redrawn from the outer list and page
     * fields each time the page changes.
     */
    private class GalleryPage extends AbstractSwtWidget {
        private static final int LOADING_IMAGE_PIXEL_SIZE = 16;
        private static final int ASSIST_IMAGE_FIRST_ROW_WIDTH = 0;
        private static final int ASSIST_IMAGE_FIRST_ROW_HEIGHT = 104;
        private static final int ASSIST_IMAGE_SECOND_ROW_WIDTH = 0;
        private static final int ASSIST_IMAGE_SECOND_ROW_HEIGHT = 104;
        
        private final SwtVerticalPanel mainPanel;
        private final SwtHorizontalPanel firstRowPanel;
        private final SwtHorizontalPanel secondRowPanel;
        /**
         * Each row keeps a zero-width, 104 px high grey image as its first child; clear puts it
         * back, so it stays in the row whether or not thumbnails follow.
         */
        private final Image assistImageFirstRow;
        private final Image assistImageSecondRow;
        private final Image loadingImage;
        
        private final static String IMAGE_LOADING = "images/loading.gif";
        
        public GalleryPage(WidgetKey widgetKey, SwtErrorStack errorStack) {
            super(widgetKey, errorStack);
            
            mainPanel = new SwtVerticalPanel();
            // Hidden until setLoadingStatus(true).
            loadingImage = new Image(IMAGE_LOADING);
            loadingImage.setPixelSize(LOADING_IMAGE_PIXEL_SIZE, LOADING_IMAGE_PIXEL_SIZE);
            loadingImage.setVisible(false);
            loadingImage.setStyleName("swt-ThumbCust-LoadingImage");
            mainPanel.add(loadingImage);
            
            firstRowPanel = new SwtHorizontalPanel();
            secondRowPanel = new SwtHorizontalPanel();
            assistImageFirstRow = new Image("images/greyPixel.png");
            assistImageSecondRow = new Image("images/greyPixel.png");
            assistImageFirstRow.setStyleName("Image-nothing");
            assistImageFirstRow.setPixelSize(ASSIST_IMAGE_FIRST_ROW_WIDTH, ASSIST_IMAGE_FIRST_ROW_HEIGHT);
            firstRowPanel.setHeight(ROW_SHORCUTS_HEIGHT + "px"); 
            firstRowPanel.add(assistImageFirstRow);
            assistImageSecondRow.setStyleName("Image-nothing");
            assistImageSecondRow.setPixelSize(ASSIST_IMAGE_SECOND_ROW_WIDTH, ASSIST_IMAGE_SECOND_ROW_HEIGHT);
            secondRowPanel.setStyleName("swt-ShortcutsPanel-SecondRowPanel");
            firstRowPanel.setStyleName("swt-ShortcutsPanel-FirstRowPanel");
            
            secondRowPanel.setHeight(ROW_SHORCUTS_HEIGHT + "px");
            secondRowPanel.add(assistImageSecondRow);
            mainPanel.add(firstRowPanel);
            mainPanel.add(secondRowPanel);
            initWidget(mainPanel);
        }
        
        @Override
        protected Widget getWidget() {
            return mainPanel;
        }
        
        @Override
        protected void onEnsureDebugId(String baseID) {
            super.onEnsureDebugId(baseID); // Sets the debug ID on this panel.
            
            // Set the debug IDs on the constituent widgets.
            mainPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "mainPanel");
            firstRowPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "firstRowPanel");
            secondRowPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "secondRowPanel");
            assistImageFirstRow.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "assistImageFirstRow");
            assistImageSecondRow.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "assistImageSecondRow");
        }
        
        @Override
        public void setPropertyValue(Property property, Object newValue) {
            super.setDefaultPropertyValue(property, newValue);
        }
        
        /**
         * Rebuilds the rows for currentPage: clears them, then walks the list indices of the page,
         * putting the first maxThumbnailsPerRow on the first row and the rest on the second. With
         * 6 per row, 12 per page and page 2 of 20 thumbnails, indices 12 to 19 are drawn: 12 to 17
         * on the first row, 18 and 19 on the second. Only portlets not in use get a drag copy, so
         * in-use ones cannot be dragged.
         */
        public void updateToCurrentPage() {
            // Clear the previous page first.
            clear();
            
            // Index range of the thumbnails on the current page.
            int currPageFirstThumbnailIdx = maxThumbnailsPerPage * 
                                   (currentPage - 1);
            int nextPageFirstThumbnailIdx = maxThumbnailsPerPage * 
                                   currentPage;
            int currentThumbnailCount = currentThumbnailsInGallery.size();       
            
            // Redraw the thumbnails on the current page.
            for (int i = currPageFirstThumbnailIdx; 
                     i < nextPageFirstThumbnailIdx 
                     && i < currentThumbnailCount; 
                     i++) {
                ThumbnailCacheItem cacheItem = currentThumbnailsInGallery.get(i);
                SwtPortletGalleryThumbnail galleryThumbnail = cacheItem.getGalleryThumbnail();
                SwtPortletGalleryThumbnail dragThumbnail = cacheItem.getDragThumbnail();
                String portletID = cacheItem.getPortletInfo().getID();
                
                // Show the thumbnail on the appropriate row.
                int idxWithinPage = i - currPageFirstThumbnailIdx;
                if (idxWithinPage < maxThumbnailsPerRow) {
                    firstRowPanel.add(galleryThumbnail);
                } else {
                    secondRowPanel.add(galleryThumbnail);  
                }
                
                if (galleryContainer.isPortletInUse(portletID)) {
                    // If the portlet is in use, then there should be alpha transparency and the thumbnail should not be draggable.
                    galleryThumbnail.setAlphaTransparency(true);
                } else {
                    galleryThumbnail.setAlphaTransparency(false);
                    // Place the hidden dragThumbnail over the gallery thumbnail so it can be dragged.
                    dragThumbnail.addStyleName("swt-Thumbnail-Hidden");
                    // The position is read after the thumbnail was added to its row above, so the
                    // copy lands on the thumbnail's place in the page; the copy sits in the root
                    // panel, not in this widget.
                    RootPanel.get().add(dragThumbnail, galleryThumbnail.getAbsoluteLeft(), galleryThumbnail.getAbsoluteTop());
                    // Recorded so clear and refreshInUseStates can detach it later.
                    currentDragThumbnailsInPage.add(dragThumbnail);
                }
            }
        }
        
        /**
         * Updates in-use state for the shown page without a full redraw: an in-use portlet turns
         * transparent and loses its drag copy, and a free one turns opaque and gets it back. The
         * set checks keep each copy attached at most once.
         */
        public void refreshInUseStates() {
            // Index range of the thumbnails on the current page.
            int currPageFirstThumbnailIdx = maxThumbnailsPerPage * 
                                   (currentPage - 1);
            int nextPageFirstThumbnailIdx = maxThumbnailsPerPage * 
                                   currentPage;
            int currentThumbnailCount = currentThumbnailsInGallery.size();       
            
            // Refresh the thumbnails on the current page.
            for (int i = currPageFirstThumbnailIdx; 
                     i < nextPageFirstThumbnailIdx 
                     && i < currentThumbnailCount; 
                     i++) {
                ThumbnailCacheItem cacheItem = currentThumbnailsInGallery.get(i);
                SwtPortletGalleryThumbnail galleryThumbnail = cacheItem.getGalleryThumbnail();
                SwtPortletGalleryThumbnail dragThumbnail = cacheItem.getDragThumbnail();
                String portletID = cacheItem.getPortletInfo().getID();
                if (galleryContainer.isPortletInUse(portletID)) {
                    // If the portlet is in use, then there should be alpha transparency and the thumbnail should not be draggable.
                    galleryThumbnail.setAlphaTransparency(true);
                    // Remove the dragThumbnail from the page.
                    if (currentDragThumbnailsInPage.contains(dragThumbnail)) {
                        currentDragThumbnailsInPage.remove(dragThumbnail);
                        dragThumbnail.removeFromParent();
                    }
                } else {
                    galleryThumbnail.setAlphaTransparency(false);
                    if (!currentDragThumbnailsInPage.contains(dragThumbnail)) {
                        // Add the dragThumbnail back over the gallery thumbnail.
                        dragThumbnail.addStyleName("swt-Thumbnail-Hidden");
                        // Placed at the thumbnail's current position, which can differ from where
                        // it was first drawn if the layout has shifted since.
                        RootPanel.get().add(dragThumbnail, galleryThumbnail.getAbsoluteLeft(), galleryThumbnail.getAbsoluteTop());
                        currentDragThumbnailsInPage.add(dragThumbnail);
                    } 
                }
            }
        }
        
        /**
         * Detaches every tracked drag copy, then empties both rows and puts each assist image back
         * first. The portlet list and page number are left untouched.
         */
        public void clear() {
            // Remove each of the draggable thumbnails so they are no longer draggable.
            for (SwtPortletGalleryThumbnail dragThumbnail : currentDragThumbnailsInPage) {
                dragThumbnail.removeFromParent();
            }
            currentDragThumbnailsInPage.clear();
            
            firstRowPanel.clear();
            firstRowPanel.add(assistImageFirstRow); 
            secondRowPanel.clear();
            secondRowPanel.add(assistImageSecondRow);
        }
        
        public void setLoadingStatus(boolean isLoading) {
            loadingImage.setVisible(isLoading);
        }
    }
    
    /**
     * Previous and next arrows around a legend showing the current and total page counts; arrow
     * clicks change the outer currentPage and redraw through showCurrentPage.
     */
    private class ShortcutNavigationBar extends AbstractSwtWidget {
        private static final int LEGEND_PANEL_WIDTH = 403;
        private static final int LEGEND_PANEL_OFFSET_WIDTH = 209;
        private static final int BORDER_OFFSET_WIDTH = 16;
        private static final int PREVIOUS_ARROW_WIDTH = 91;
        private static final int PREVIOUS_ARROW_HEIGHT = 24;
        private static final int NEXT_ARROW_WIDTH = 91;
        private static final int NEXT_ARROW_HEIGHT = 24;
        
        private final SwtVerticalPanel mainVertical;
        private final SwtHorizontalPanel horizontalPanel;
        private final SwtHorizontalPanel legendPanel;
        private final CustomizedButton previousArrow;
        private final CustomizedButton nextArrow;
        private SwtLabel legendLabel;

        
        public ShortcutNavigationBar(WidgetKey widgetKey, SwtErrorStack errorStack) {
            super(widgetKey, errorStack);
     
            previousArrow = new CustomizedButton(widgetKey, errorStack, PREVIOUS);
            nextArrow = new CustomizedButton(widgetKey, errorStack, NEXT);
            
            mainVertical = new SwtVerticalPanel();
            horizontalPanel = new SwtHorizontalPanel();
            legendPanel = new SwtHorizontalPanel();
            legendLabel = new SwtLabel(null, LanguageResources.setParameters(NAVBAR_LEGEND, String.valueOf(currentPage), String.valueOf(totalPages)), null);
            // Forward and back buttons.

            ButtonImages buttonPreviousImages = new ButtonImages("images/leftArrow.png", null, null, null, "images/leftArrow_Disabled.png", null, null, null);
            previousArrow.setButtonImages(buttonPreviousImages);           
            previousArrow.setPixelSize(PREVIOUS_ARROW_WIDTH, PREVIOUS_ARROW_HEIGHT);
            previousArrow.setSpecialStyleName("swt-PreviousButton");
            previousArrow.setStyleNameOnMouseOver("swt-PreviousButton-onMouseOver");
            previousArrow.setStyleNameOnMouseDown("swt-PreviousButton-onMouseDown");       
            
            ButtonImages buttonNextImages = new ButtonImages(null, "images/rightArrow.png", null, null, null, "images/rightArrow_Disabled.png", null, null);
            nextArrow.setButtonImages(buttonNextImages);
            nextArrow.setPixelSize(NEXT_ARROW_WIDTH, NEXT_ARROW_HEIGHT);
            nextArrow.setSpecialStyleName("swt-NextButton");
            nextArrow.setStyleNameOnMouseOver("swt-NextButton-onMouseOver");
            nextArrow.setStyleNameOnMouseDown("swt-NextButton-onMouseDown");
            
            horizontalPanel.setStyleName("swt-ThumbCustBar-tcbMain");
            horizontalPanel.add(previousArrow);
            horizontalPanel.add(legendPanel);
            horizontalPanel.add(nextArrow);
            mainVertical.add(horizontalPanel);
            
            legendPanel.setStyleName("swt-ThumbCustBar-tcbScroll");
            legendPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
            legendPanel.setWidth(LEGEND_PANEL_OFFSET_WIDTH + "px");
            legendPanel.add(legendLabel);
            legendLabel.setStyleName("swt-ThumbCustBar-tcbLabel");
            
            // Listeners and initial state are set before initWidget; with the starting values of
            // page 1 of 1, both arrows start disabled.
            initListeners();
            updateToCurrentPage();
            initWidget(mainVertical);
        }
        
        private void initListeners() {
            previousArrow.addClickListener(new ClickListener(){
                @Override
                public void onClick(Widget sender) {
                    navigateToPreviousPage();
                }
            });
            
            nextArrow.addClickListener(new ClickListener() {
                @Override
                public void onClick(Widget sender) {
                    navigateToNextPage();
                }
            });
        }
        
        @Override
        protected Widget getWidget() {
            return mainVertical;
        }
        
        @Override
        protected void onEnsureDebugId(String baseID) {
            super.onEnsureDebugId(baseID); // Sets the debug ID on this panel.
            
            // Set the debug IDs on the constituent widgets.
            previousArrow.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "previousArrow");
            nextArrow.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "nextArrow");
            mainVertical.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "mainVertical");
            horizontalPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "horizontalPanel");
            legendPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "legendPanel");
            legendLabel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "legendLabel");
        }
        
        @Override
        public void setPropertyValue(Property property, Object newValue) {
            super.setDefaultPropertyValue(property, newValue);
        }
        
        /**
         * Clamps only from above: on page 3 after a resize cuts the count to 2 pages, the page
         * becomes 2. The legend then reads, for example, 2 of 3, with both arrows enabled on a
         * middle page, only next on page 1 and only previous on the last page.
         */
        public void updateToCurrentPage() {
            // Ensure that the current page is valid.
            if (currentPage > totalPages) {
            	currentPage = totalPages;
            }
            
            legendLabel.setText(LanguageResources.setParameters(NAVBAR_LEGEND, String.valueOf(currentPage), String.valueOf(totalPages)));
            
            previousArrow.setEnabled(currentPage > 1);
            nextArrow.setEnabled(currentPage < totalPages);
        }
        
        /**
         * Sets the legend width from the window width clamped to 1133 px, less 403 px, the Done
         * button's rendered width, 80 and 16. At 1400 px with a 74 px wide button: 1400 - 403 - 74
         * - 80 - 16 = 827 px. The button's width is read from the page, so it counts only once the
         * button is laid out, since the browser reports 0 for an element that is not rendered.
         */
        public void resize(int width) {
        	legendLabel.setStyleName("swt-ThumbCustBar-tcbLabel");
            legendPanel.clear();
            
            if (width < PORTAL_MIN_WIDTH) {
                legendPanel.setWidth(PORTAL_MIN_WIDTH - LEGEND_PANEL_WIDTH - doneButton.getOffsetWidth() - 80 - 16 + "px");
            } else {        	
            	legendPanel.setWidth(width - LEGEND_PANEL_WIDTH - doneButton.getOffsetWidth() - 80 - 16 + "px");
            }
            
            legendPanel.add(legendLabel);

            
        }
    }
    
    /**
     * Every override only forwards to SwtButton unchanged.
     */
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
     * Ceiling division of the list size by the per-page count, with a floor of 1: 13 thumbnails at
     * 12 per page give 2 pages, 12 give 1, and none give 1.
     */
    private void countPages() {
        int currentThumbnailCount = currentThumbnailsInGallery.size();
        if (currentThumbnailCount < 1) {
            totalPages = 1;
        } else {
            totalPages = (int)Math.ceil((double)currentThumbnailCount / (double)maxThumbnailsPerPage);
        }
    }
    
    /**
     * Does nothing with fewer than 2 pages; otherwise steps forward and lets showCurrentPage pull
     * an overshoot back to the last page. The next arrow is enabled only before the last page.
     */
    private void navigateToNextPage() {
        if (totalPages < 2) {
            return;
        }
        currentPage++;

        
        showCurrentPage();
    }
    
    /**
     * Does nothing with fewer than 2 pages; otherwise steps back one page and redraws. The
     * previous arrow is enabled only above page 1.
     */
    private void navigateToPreviousPage() {
        if (totalPages < 2) {
            return;
        }
        currentPage--;

        
        showCurrentPage();
    }
    
    /**
     * Every page change, portlet change and visible resize ends here.
     */
    private void showCurrentPage() {
        // The navigation bar clamps the current page, so it is updated before the gallery page.
        shortcutNavigationBar.updateToCurrentPage();
        galleryPage.updateToCurrentPage();
    }
    
    
    /**
     * Only toggles the loading image; the thumbnails and page state stay as they are.
     */
    public void setLoadingStatus(boolean isLoading) {
        galleryPage.setLoadingStatus(isLoading);
    }
    
    /**
     * Drops cached items only; the shown list and page keep their widgets, and the next
     * changePortlets builds fresh thumbnails and drag registrations for each portlet it gets.
     */
    public void clearThumbnailCache() {
    	thumbnailCache.clear();
    }
}
