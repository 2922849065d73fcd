/*
 * Builds the portlet gallery: a decorated panel with a header row (legend label, help and close
 * buttons) above a row holding a categories panel and a shortcuts panel. A click on a category in
 * the categories panel reaches the inner listener, which clears the shortcuts panel, gives it that
 * category's portlets and sets the gallery height from the subcategory panel height. Panel widths
 * follow the browser window: they are computed once in the constructor and again on every window
 * resize. initCategories must run, in its two-argument form, before any category is clicked,
 * because the listener requires the data sources that only that form stores. Close and help
 * listeners are attached to the header buttons, and close listeners also to the shortcuts panel's
 * done button.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.PortalDataSources;
import com.zenvonor.swt.client.portal.PortletCategoryCache;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

import java.util.Map;
import java.util.Set;

/**
 * The Portlet Gallery UI, which holds the category tree and the shortcuts panel.
 */
public class SwtPortletGallery extends AbstractSwtWidget {

    /**
     * A click listener for gallery categories.
     */
    private class GalleryCategoryClickListener implements PortletCategoryClickListener {
    	
        /**
         * Checks run in a fixed order: missing data sources is a programming error and throws,
         * while a null category or one with a null or empty ID is only logged and ignored, leaving
         * the shortcuts panel untouched.
         */
        @Override
        public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents sender, PortletCategoryInfo category) {
            // Only the two-argument initCategories sets portalDataSources; after the one-argument
            // overload alone, any category click throws here.
            if (null == portalDataSources) {
                throw new IllegalStateException("Unexpected call to onPortletCategoryClicked before categories were initialized");
            }

            if (null == category) {
                ClientLogManager.warning("SwtPortletGallery got onPortletCategoryClicked for a null category");
                return;
            }
            String categoryID = category.getId();
            if (null == categoryID || categoryID.isEmpty()) {
                ClientLogManager.warning("SwtPortletGallery got onPortletCategoryClicked for a category with no ID");
                return;
            }

            // The panel is cleared before the new portlets are handed over, so thumbnails from the
            // previously selected category are removed.
            swtShortcutsPanel.clearShortcutsPanel();
            Map<String, PortletInfo> portletsMap = category.getPortlets();

            // The top-category check has no effect on the result; both branches fall through to
            // the same changePortlets call.
            if (sender instanceof SwtCategoriesPanel) {
                SwtCategoriesPanel categoriesPanel = (SwtCategoriesPanel)sender;

                if (categoriesPanel.isTopCategoryChanged()) {
                    // No custom shortcut order for different categories
                }
            }

            swtShortcutsPanel.changePortlets(portletsMap);
            // The gallery height tracks the subcategory panel plus a fixed margin, so a
            // subcategory panel 300 pixels high gives a gallery height of 327.
            swtShortcutsPanel.setGalleryHeight(swtCategoriesPanel.getSubcategoryPanelHeight()+SHORTCUTS_PANEL_VERTICAL_MARGIN_HEIGHT);
        }
    }
    
    // Private constants
    private static final String LEGEND =
    	SystemLanguageResources.WorkspaceContent.CUSTOMIZE_TEXT.getValue();
    /**
     * Shown in place of LEGEND once useWorkspaceLegend is called.
     */
    private static final String WORKSPACELEGEND =
        SystemLanguageResources.WorkspaceContent.CUST.getValue();

    // Note that the fixed widths set here might need to be updated when changing themes (ie CSS file).
    private static final int PORTAL_MIN_WIDTH = 1133;
    /**
     * Used in resizePortletGallery: at the minimum width of 1133, 1133 - 35 = 1098 and 1133 - 280
     * = 853, which are exactly the fixed widths used below that minimum, so sizes do not jump at
     * the threshold.
     */
    private static final int PORLET_GALLERY_OFFSET = 280;
    private static final int SHORTCUTS_PANEL_VERTICAL_MARGIN_HEIGHT = 27;
    private static final int HEADER_PANEL_HORIZONTAL_MARGIN_WIDTH = 35;

	private final ContainsPortletGallery galleryContainer;
    /**
     * Both stay null until initCategories is called; the click listener relies on
     * portalDataSources being non-null.
     */
    private PortletCategoryCache categoryCache;
    private PortalDataSources portalDataSources;
    /**
     * Created in the constructor; category clicks from this panel drive what the shortcuts panel
     * shows.
     */
    private final SwtCategoriesPanel swtCategoriesPanel;
    private final SwtShortcutsPanel swtShortcutsPanel;

    // Private UI
    private final DecoratorPanel mainPanel;
    private final AbsolutePanel glassPanelWrapper;
    private final SwtHorizontalPanel contentPanel;
    private final SwtHorizontalPanel headerPanel;
    private final SwtHorizontalPanel headerButtonPanel;

    private final SwtHelpButton helpButton;
    private final SwtImageButton closeButton;
    private final SwtLabel information;

    // Transparent glass panel, Gallery wrapper panel
    private final SwtVerticalPanel contentPanelWrapper;
    private final GlassPanel glassPanel;

    /**
     * Constructs a portlet gallery. The category nesting depth must be 1 or 2, and
     * neither includedPortletTypes nor galleryContainer may be null.
     */
    public SwtPortletGallery(WidgetKey widgetKey, SwtErrorStack errorStack,
                                  Set<PortletType> includedPortletTypes, int maxCategoryDepth,
                                  ContainsPortletGallery galleryContainer, String webHelpRelativeURL) {
            
        // The base class is constructed first, and the child widget keys are then derived from
        // getWidgetKey(); for a widget ID "gallery" the sub-panels get
        // "gallery-swtCategoriesPanel" and "gallery-swtShortcutsPanel".
        super(widgetKey, errorStack);

        // The valid depth range is 1 to 2: a depth of 0 throws IllegalArgumentException, and a
        // depth of 3 throws UnsupportedOperationException.
        if (maxCategoryDepth < 1) {
            throw new IllegalArgumentException("The maximum depth of category nesting must be at least 1");
        }

        if (maxCategoryDepth > 2) {
            throw new UnsupportedOperationException("SwtPortletGallery currently supports up to a category nesting depth of 2");
        }

        if (null == includedPortletTypes) {
            throw new NullPointerException("The set of included portlet types is null in portlet gallery constructor");
        }

        if (null == galleryContainer) {
            throw new NullPointerException("Gallery container is null in portlet gallery constructor");
        }
        
        WidgetKey nonNullWidgetKey = getWidgetKey();

        this.galleryContainer = galleryContainer;

        categoryCache = null;
        portalDataSources = null;

        swtCategoriesPanel = new SwtCategoriesPanel(
                new WidgetKey(nonNullWidgetKey.getFormID(), nonNullWidgetKey.getWidgetID() + "-" + "swtCategoriesPanel"),
                includedPortletTypes, maxCategoryDepth,
                null);

        // The listener is registered before any categories exist; clicks are only expected after
        // initCategories.
        swtCategoriesPanel.addPortletCategoryClickListener(new GalleryCategoryClickListener());

        swtShortcutsPanel = new SwtShortcutsPanel(
                new WidgetKey(nonNullWidgetKey.getFormID(), nonNullWidgetKey.getWidgetID() + "-" + "swtShortcutsPanel"),
                this.galleryContainer, null);

        mainPanel = new DecoratorPanel();
        // mainPanel is the root widget of this composite and is also what getWidget returns.
        initWidget(mainPanel);
        contentPanelWrapper = new SwtVerticalPanel();
        glassPanel = new GlassPanel(true);
        glassPanelWrapper = new AbsolutePanel();
        contentPanel = new SwtHorizontalPanel();
        headerPanel = new SwtHorizontalPanel();
        headerButtonPanel = new SwtHorizontalPanel();
        information = new SwtLabel(nonNullWidgetKey, LEGEND, errorStack);

        helpButton = new SwtHelpButton(null, null);
        closeButton = new SwtImageButton(null, null, new Images(
                "images/closeButton.png",
                "images/closeButton.png",
                "images/closeButton_Over.png",
                "images/closeButton.png"));
        mainPanel.addStyleName("ss");
        mainPanel.add(contentPanelWrapper);
        
        // Note that contentPanelWrapper and contentPanel may be "redundant" with more careful
        // content panel layout/resize programming
        contentPanelWrapper.setStyleName("swt-ThumbCust-tcMainVertical");
        contentPanelWrapper.add(headerPanel);
        contentPanelWrapper.add(contentPanel);
        contentPanel.setStyleName("swt-ThumbCust-tcVerticalWrapper");
        contentPanel.add(swtCategoriesPanel);
        contentPanel.add(swtShortcutsPanel);

        helpButton.setStyleName("swt-ThumbCustHP-tcBHelp");
        closeButton.setStyleName("swt-ThumbCustHP-tcBMainMenu");
        information.setStyleName("swt-ThumbCust-tcCustomize");
        glassPanelWrapper.add(glassPanel,0,0);

        headerButtonPanel.setStyleName("swt-ThumbCust-HeaderButton");
        headerButtonPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        headerButtonPanel.setHorizontalAlignmentInParent(HasHorizontalAlignment.ALIGN_RIGHT);
        headerButtonPanel.add(helpButton);
        // The empty label only adds spacing between the help and close buttons.
        headerButtonPanel.add(new SwtLabel(widgetKey, "", errorStack)); // Separates the buttons
        headerButtonPanel.add(closeButton);
        headerPanel.setStyleName("swt-ThumbCust-HeaderPanel");
        headerPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        headerPanel.add(information);
        headerPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
        headerPanel.add(headerButtonPanel);

        helpButton.setHelpID(webHelpRelativeURL);
        
        setWindowsListener();
        // The resize listener only reacts to later window changes, so the initial sizes for the
        // current window width are set here.
        resizePortletGallery();
        
        // Debug IDs are assigned only when the widget has a non-empty ID.
        if (!nonNullWidgetKey.getWidgetID().isEmpty()) {
            setDebugID();
        }
        
    } //End of SwtPortletGallery(WidgetKey widgetKey, SwtErrorStack errorStack, Set<PortletType> includedPortletTypes, int maxCategoryDepth, ContainsPortletGallery galleryContainer, String webHelpRelativeURL)
    
    // Replaces the customization legend with the workspace one
    public void useWorkspaceLegend() {
        
        information.setText(WORKSPACELEGEND);
        // The shortcuts panel's information label is switched as well, so the header legend and
        // the panel text stay consistent.
        swtShortcutsPanel.useWorkspaceInformationLabel();
        
    } //End of useWorkspaceLegend()
    
    private void setWindowsListener() {
        
        // Each gallery instance registers its own window listener, so every resize recomputes that
        // gallery's widths.
        Window.addWindowResizeListener(new WindowResizeListener() {

            @Override
            public void onWindowResized(int width, int height) {
                resizePortletGallery();
            } //End of onWindowResized(int width, int height)
            
        });
        
    } //End of setWindowsListener()
    
    private void resizePortletGallery() {
        
        // For a 1400-pixel window, the header becomes 1365px and the content panel and its wrapper
        // 1120px; for a 1000-pixel window, the fixed minimum widths below apply.
        int width = Window.getClientWidth();
        //Portal size less than minimum value
        if (width < PORTAL_MIN_WIDTH)
        {
            headerPanel.setWidth("1098px");
            contentPanel.setWidth("853px");
            contentPanelWrapper.setWidth("853px");
        }
        //Resize portal
        else {
        
            headerPanel.setWidth((width-HEADER_PANEL_HORIZONTAL_MARGIN_WIDTH) + "px");
            contentPanel.setWidth((width-PORLET_GALLERY_OFFSET) + "px");
            contentPanelWrapper.setWidth((width-PORLET_GALLERY_OFFSET) + "px");
            
        }
        
    } //End of resizePortletGallery()

    @Override
    protected Widget getWidget() {
        return mainPanel;
    }

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // Only the default properties are handled; this widget defines no properties of its own.
        super.setDefaultPropertyValue(property, newValue);
    }

    /**
     * The same listener is attached to both the header close button and the shortcuts panel's done
     * button, so either one closes the gallery.
     */
    public void setCloseClickListener(ClickListener cl) {
        closeButton.addClickListener(cl);
        this.swtShortcutsPanel.addDoneButtonListener(cl);
    }

    public void setHelpClickListener(ClickListener cl) {
        helpButton.addClickListener(cl);
    }

    /**
     * A null listener is ignored. Otherwise it is attached to the close, done and help buttons, so
     * the animation runs whichever of them is clicked.
     */
    public void setCloseAnimation(ClickListener listener) {
        if (null == listener) {
            return;
        }
        
        closeButton.addClickListener(listener);
        swtShortcutsPanel.addDoneButtonListener(listener);
        helpButton.addClickListener(listener);
    }
	
	@Override
    public void setInstanceContext(InstanceContext context) {
        super.setInstanceContext(context);
        helpButton.setInstanceContext(context);
    }

    public void readjustShadowThumbnailPositions() {
    }

    /**
     * Displays "in use" states for each one of the inner shortcuts apply to thumbnails
     */
    public void refreshInUseStates() {
        swtShortcutsPanel.refreshInUseStates();
    }
    
    /**
     * Clears the thumbnails from the shortcuts panel; the category selection is left as it is.
     */
    public void clearDragThumbnails() {
        swtShortcutsPanel.clearShortcutsPanel();
    }

    /**
     * Initializes the categories panel with the given cache and data sources. Does nothing
     * if both have already been set.
     */
    public void initCategories(PortletCategoryCache categoryCache, PortalDataSources portalDataSources) {
        // Both arguments are checked before the already-initialized test, so null input throws
        // even on a repeated call.
        if (null == categoryCache) {
            throw new NullPointerException("SwtPortletGallery's initCategories got null categoryCache");
        }

        if (null == portalDataSources) {
            throw new NullPointerException("SwtPortletGallery's initCategories got null portalDataSources");
        }

        // The call is ignored only when both fields are already set; after the one-argument
        // overload has set just the cache, this call still stores the data sources and
        // reinitializes the categories panel.
        if (null != this.categoryCache && null != this.portalDataSources) {
            return;
        }

        this.categoryCache = categoryCache;
        this.portalDataSources = portalDataSources;
        
        swtCategoriesPanel.initCategories(categoryCache);
    }
    
    public void showFirstCategory() {

        // Selecting the first category should fire the category click listener, which then fills
        // the shortcuts panel; initCategories is expected to have run first.
        swtCategoriesPanel.selectFirstCategory();
        
    } //End of showFirstCategory()
    
    @Override
    protected void setDebugID() {
        super.setDebugID();

        WidgetKey widgetKey = getWidgetKey();
        glassPanel.ensureDebugId(widgetKey.getWidgetID() + "-glassPanel");
        glassPanelWrapper.ensureDebugId(widgetKey.getWidgetID() + "-absolutePanel");
        contentPanel.ensureDebugId(widgetKey.getWidgetID() + "-hVerticalWrapper");
        headerButtonPanel.ensureDebugId(widgetKey.getWidgetID() + "-superiorHorizontalPanel");
        helpButton.ensureDebugId(widgetKey.getWidgetID() + "-bHelp");
        closeButton.ensureDebugId(widgetKey.getWidgetID() + "-bMainClose");

        String parentID = getWidgetHelper().getDebugID();
        swtCategoriesPanel.ensureDebugId(parentID + "-swtCategoriesPanel");
        swtShortcutsPanel.ensureDebugId(parentID + "-swtShortcutsPanel");
    }

    @Override
    protected void onEnsureDebugId(String baseID) {
        super.onEnsureDebugId(baseID);
        WidgetKey widgetKey = getWidgetKey();
        glassPanel.ensureDebugId(widgetKey.getWidgetID() + "-glassPanel");
        glassPanelWrapper.ensureDebugId(widgetKey.getWidgetID() + "-absolutePanel");
        contentPanel.ensureDebugId(widgetKey.getWidgetID() + "-hVerticalWrapper");
        headerButtonPanel.ensureDebugId(widgetKey.getWidgetID() + "-superiorHorizontalPanel");
        helpButton.ensureDebugId(widgetKey.getWidgetID() + "-bHelp");
        closeButton.ensureDebugId(widgetKey.getWidgetID() + "-bMainClose");
        swtCategoriesPanel.ensureDebugId(baseID + "-swtCategoriesPanel");
        swtShortcutsPanel.ensureDebugId(baseID + "-swtShortcutsPanel");
    }

    public void adjustBarWidth() {
        swtShortcutsPanel.adjustShortcutsNavigationBarWidth();
    }

	/**
	 * Unlike the two-argument form, this overload always replaces the cache and reinitializes the
	 * panel, and it leaves portalDataSources unchanged, possibly still null.
	 */
	public void initCategories(PortletCategoryCache categoryCache) {
        if (null == categoryCache) {
            throw new NullPointerException("SwtPortletGallery's initCategories got null categoryCache");
        }

        this.categoryCache = categoryCache;
        
        swtCategoriesPanel.initCategories(categoryCache);		
	}

	public void setLoadingStatus(boolean loading) {
		swtShortcutsPanel.setLoadingStatus(loading);
	}
    
} //End of class SwtPortletGallery
