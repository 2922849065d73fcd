package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.PortletCategoryCache;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Lists the top-level categories in a list box and, when maxCategoryDepth is 2, one widget per
 * included subcategory of the chosen category. The chosen category or subcategory is reported to
 * the PortletCategoryClickListeners.
 */
public class SwtCategoriesPanel extends AbstractSwtWidget implements SourcesPortletCategoryClickEvents {

	private static final int DEFAULT_SUBCATEGORY_WIDGET_WIDTH = 235;
	
    private static final int MAIN_PANEL_WIDTH = 240;
    private static final int MAIN_PANEL_HEIGHT = 300;
    private static final int CONTENT_PANEL_WRAPPER_HEIGHT = 280;
    private static final int CATEGORIES_LISTBOX_WIDTH = 213;
    private static final int IMAGE_NUMBER_ONE_SIZE = 21;
    private static final int SUBCATEGORIES_PANEL_HEIGHT = 50;
    private static final int LOADING_IMG_HEIGHT = 1;
    private static final int LOADING_IMG_WIDTH = 15;
    private static final String IMAGE_LOADING = "images/loading.gif";
    private static final String IMAGE_GRAY_PIXEL = "images/greyPixel.png";
	private static final String COMPOUND_DEBUG_ID_JOINER = "-";

    private final PortletCategoryClickListenerCollection listeners;
    
	/**
	 * The constructor accepts only 1 or 2. With 1, a top category is reported directly; with 2,
	 * its subcategories are shown and one of them is reported.
	 */
	private final int maxCategoryDepth;	// must be >= 1
    private final Set<PortletType> includedPortletTypes;
    /**
     * Keyed by subcategory id, in the same order the widgets were added to subcategoriesPanel.
     * Rebuilt on every top category change.
     */
    private final Map<String, SubcategoryWidget> currentSubcategoryWidgets;
    private PortletCategoryCache categoryCache;
    // UI widgets:
    private final Image instructionNumberImage;
    private final SwtVerticalPanel content;
    private final SwtVerticalPanel contentPanel;
    private final SwtVerticalPanel subcategoriesPanel;
    private final SwtHorizontalPanel instructionsPanel;	//used to contain instr. number and label
    private final SwtHorizontalPanel categoriesPanel;
    private final SwtLabel instructionsLabel;
    private final DecoratorPanel mainPanel;
    private final ListBox categoriesListBoxOLD;
    private final SwtListBox categoriesListBoxNEW;
	/**
	 * True after a top category change, from the list box or selectFirstCategory(). False after
	 * the user clicks a subcategory. Set before listeners are fired, so they can read it.
	 */
	private boolean isTopCategoryChanged;
    
    public SwtCategoriesPanel(WidgetKey widgetKey, Set<PortletType> includedPortletTypes, int maxCategoryDepth, SwtErrorStack errorStack) {
    	super(widgetKey, errorStack);
    	// The set is wrapped below, so it must not be null.
    	if (null == includedPortletTypes)
    		throw new NullPointerException("The set of included portlet types is null in SwtCategoriesPanel constructor");
    	if (maxCategoryDepth < 1)
    		throw new IllegalArgumentException("The maximum depth of category nesting must be at least 1");
    	if (maxCategoryDepth > 2)
    		throw new UnsupportedOperationException("SwtCategoriesPanel currently supports up to a category nesting depth of 2");
    	this.isTopCategoryChanged = false;    	
    	this.maxCategoryDepth = maxCategoryDepth;
    	// This is a view, not a copy: later changes the caller makes to the set still affect which
    	// subcategories are shown.
    	this.includedPortletTypes = Collections.unmodifiableSet(includedPortletTypes);	// read-only view of the included portlet types
    	this.listeners = new PortletCategoryClickListenerCollection();
    	this.currentSubcategoryWidgets = new LinkedHashMap<String, SubcategoryWidget>();
    	this.categoryCache = null;
    	this.instructionNumberImage = new Image("images/numberOne.png");
    	this.instructionsPanel = new SwtHorizontalPanel();
    	this.categoriesPanel = new SwtHorizontalPanel();
    	this.content = new SwtVerticalPanel();
    	this.contentPanel = new SwtVerticalPanel();
    	this.subcategoriesPanel = new SwtVerticalPanel();
    	this.instructionsLabel = new SwtLabel(null, SystemLanguageResources.ThumbnailContent.SELECT_A_CATEGORY.getValue(), null);
    	this.mainPanel = new DecoratorPanel();
    	this.categoriesListBoxOLD = new ListBox();
    	this.categoriesListBoxNEW = new SwtListBox();
    	
    	//set some base style attributes:
    	mainPanel.setStyleName("swt-ThumbCust-tcLeftPanel");
    	
    	mainPanel.setWidth(	MAIN_PANEL_WIDTH + "px");
    	mainPanel.setHeight(MAIN_PANEL_HEIGHT + "px");
    	mainPanel.add(contentPanel);
        
     // set style attributes
        content.setStyleName("swt-ThumbCust-CategoriesContent");
        content.add(instructionsPanel);
        content.add(categoriesPanel);
        content.add(subcategoriesPanel);
        
        contentPanel.setStyleName("swt-ThumbCust-CategoriesContentPanel");
        contentPanel.setHeight(CONTENT_PANEL_WRAPPER_HEIGHT+"px");
        contentPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        contentPanel.add(content);
        
        instructionsPanel.setStyleName("swt-ThumbCust-tcHNumberOne");
        instructionsPanel.add(instructionNumberImage);
        instructionsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		instructionsPanel.add(instructionsLabel);
		instructionsLabel.setStyleName("swt-ThumbCust-tcCatLabels");
        instructionNumberImage.setStyleName("swt-ThumbCust-instructionNumberImage");
                
       	instructionNumberImage.setPixelSize(IMAGE_NUMBER_ONE_SIZE,  IMAGE_NUMBER_ONE_SIZE);
		
        categoriesPanel.setStyleName("swt-ThumbCust-tcHListBox");
        categoriesPanel.add(categoriesListBoxNEW);
        
        subcategoriesPanel.setStyleName("swt-ThumbCustHP-labelPanel");
        subcategoriesPanel.setHeight(SUBCATEGORIES_PANEL_HEIGHT+"px");
     
        categoriesListBoxOLD.setStyleName("swt-ThumbCustHP-tcListBox");
        categoriesListBoxOLD.setWidth(CATEGORIES_LISTBOX_WIDTH+"px");
        categoriesListBoxNEW.setStyleName("swt-ThumbCustHP-tcListBox");
        categoriesListBoxNEW.setWidth(CATEGORIES_LISTBOX_WIDTH+"px");
        // Only this list box drives category changes; categoriesListBoxOLD has no listener.
        categoriesListBoxNEW.addChangeListener(new CategoryChangeListener());
        
     // Choose the widget that's the container for all other widgets in this Composite.
        // The Widget passed to initWidget() in the superclass becomes the Widget
        // being composited. 
        initWidget(mainPanel);
        // With an empty widget ID, constituent debug IDs are set only if ensureDebugId() is called
        // on this widget later.
        if (!getWidgetKey().getWidgetID().isEmpty())
        	setDebugID();	// set the default debug ID for this widget
    }

	@Override
    protected void setDebugID() {
		super.setDebugID();
    	// Constituents are prefixed with the parent's ID, e.g. parent "p" gives "p-content".
    	String parentID = getWidgetHelper().getDebugID();
    	setConstituentDebugId(parentID);
    }

	private void setConstituentDebugId(String parentID) {
		instructionNumberImage.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "instructionNumberImage");
		content.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "content");
		contentPanel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "contentPanel");
		subcategoriesPanel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "subcategoriesPanel");
		instructionsPanel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "instructionsPanel");
		categoriesPanel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "categoriesPanel");
		instructionsLabel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "instructionsLabel");
		mainPanel.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "mainPanel");
		categoriesListBoxNEW.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + "categoriesListBox");
		//#todo: doesn't ensure debug ids for the subcategory widgets
	}

	@Override
	protected void onEnsureDebugId(String baseID) {
		super.onEnsureDebugId(baseID);
		// GWT calls this when ensureDebugId() is called on this widget, so constituents follow the
		// new base ID.
		setConstituentDebugId(baseID);
	}

	@Override
	protected Widget getWidget() {
		return mainPanel;
	}

	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// This SwtCategoriesPanel has no properties of its own, so the default handling is used directly:
		super.setDefaultPropertyValue(property, newValue);
	}

	@Override
	public void addPortletCategoryClickListener(PortletCategoryClickListener listener) {
		this.listeners.add(listener);
	}
	
	@Override
	public void removePortletCategoryClickListener(PortletCategoryClickListener listener) {
		this.listeners.remove(listener);
	}

	/** Pass in the category cache which holds all the available categories.
	 * This fills the category listbox with the top-level categories. */
	public void initCategories(PortletCategoryCache categoryCache) {
		if (null == categoryCache)
			throw new NullPointerException("SwtCategoriesPanel's initCategories got null categoryCache");
		this.categoryCache = categoryCache;

		// Each item's data is the PortletCategoryInfo itself. selectFirstCategory() and
		// CategoryChangeListener depend on this through their instanceof checks.
		SelectableItemList categoryItems = new SelectableItemList(SwtDataType.OBJECT);
		String captionString;
		Map<String, PortletCategoryInfo> topCategories = this.categoryCache.getTopCategories();
		// List order follows the cache's map order, and index 0 is what selectFirstCategory()
		// picks.
		for (PortletCategoryInfo categoryInfo : topCategories.values()) {
			// Note: this currently allows the user to select categories that don't have portlets to display.
			//	  #todo: Find and make sure that this doesn't lead to an error later.
			captionString = categoryInfo.getCaptionString();
			categoryItems.addItem(new TransText(captionString, categoryInfo.getCaptionID()), categoryInfo);
        }
		categoriesListBoxNEW.setSelectableItems(categoryItems);
	}

	/**
	 * Used to trigger this panel to set itself to the first available category.
	 * Selecting the first category programmatically does not produce a change event
	 * which would trigger an update to the subcategories panel -- instead,
	 * the calling widget should simply call this function.
	 */
	public void selectFirstCategory() {
		// Simulate a change of category (for firing off the initialization of subcategories)
		if (categoriesListBoxNEW.getItemCount() < 1) {
			ClientLogManager.info("No categories to display in the SwtCategoriesPanel");
			return;
		}
		// Setting the index programmatically fires no change event, so updateToCategory() is
		// called explicitly below.
		categoriesListBoxNEW.setSelectedIndex(0);
		// Get the PortletCategoryInfo we just selected:
		Object objFirstCategory = categoriesListBoxNEW.getItemData(0);
		if (objFirstCategory instanceof PortletCategoryInfo)	// should always evaluate to true
			updateToCategory((PortletCategoryInfo) objFirstCategory);
	}
	
	/**
	 * Called to update this panel to whatever category is currently selected.
	 * This method is called upon a category listbox change event,
	 * and also once the first category is selected via selectFirstCategory().
	 */
	private void updateToCategory(PortletCategoryInfo category) {
		// Set before any listener fires, so listeners see true during this update.
		isTopCategoryChanged = true;
		if (maxCategoryDepth < 2) {
			listeners.fireClick(this, category);
		} else {
		// Initialize the subcategories panel, which then selects the first subcategory:
			initSubcategories(category);
		}
	}
	
	/**
	 * Creates appropriate subcategory widgets, and clears widgets
	 * that were initialized for a previously-selected category.
	 * Each subcategory has its own image and text. This is achieved via this usage:
	 * 
	 * --	Initialize all subcategory widgets with the appropriate text
	 * 		and display them in subcategoriesPanel.
	 * --	Find the widest subcategory widget -- we'll use this width for
	 * 		all the subcategory widgets.
	 * --	Set the width of all subcategory widgets to this width, if it exceeds the default.
	 * --	Set text/image of widgets according to selected widget.
	 * 
	 * The subcategories get up to one level down in the category tree.
	 */
	private void initSubcategories(PortletCategoryInfo parentCategory) {

		// The widgets and the map are both cleared so no widget from the previous category
		// survives. setCategoryLoadingState() then ignores ids from the old category.
		subcategoriesPanel.clear();
		this.currentSubcategoryWidgets.clear();
		Map<String, PortletCategoryInfo> subcategories = parentCategory.getChildren();
		// initialize subcategory widgets:
		for (PortletCategoryInfo subcategory : subcategories.values()) {
			// Subcategories whose portlet type is not in includedPortletTypes get no widget.
			if (!includedPortletTypes.contains(subcategory.getPortletType()))	// validate subcategory type
				continue;
			SubcategoryWidget subcategoryWidget = new SubcategoryWidget(subcategory);
			// For example, debug ID "p" and subcategory id "c1" give "p-c1". The widget's own
			// parts then become "p-c1-decoratorPanel" and so on.
			String parentID = getWidgetHelper().getDebugID();
			subcategoryWidget.ensureDebugId(parentID + COMPOUND_DEBUG_ID_JOINER + subcategory.getId());
			subcategoriesPanel.add(subcategoryWidget);
			this.currentSubcategoryWidgets.put(subcategory.getId(), subcategoryWidget);
		}
		// make sure we have at least one subcategory with valid type inclusion:
		if (currentSubcategoryWidgets.isEmpty()) {
			ClientLogManager.info("No subcategories with the included types to display for category '" + parentCategory.getCaptionString() + "' (" + parentCategory.getId() + ").");
			// without subcategories, the parent category itself is reported as clicked:
			listeners.fireClick(this, parentCategory);
			return;
		}
		
		// the first subcategory widget is selected once sizing is done:
		SubcategoryWidget firstSubcategoryWidget = (SubcategoryWidget)subcategoriesPanel.getWidget(0);
		
		// find the widest subcategory widget, measured in its selected style:
		int maxWidth = 0;
		for (SubcategoryWidget widgetToRefresh : currentSubcategoryWidgets.values()) {
			// Width is measured in the selected style, which may render wider, and each widget is
			// put back to unselected afterwards. getOffsetWidth() is 0 while the panel is not
			// rendered, so no widths change then.
			widgetToRefresh.setSelectedState(true);						
			if (maxWidth < widgetToRefresh.getOffsetWidth())
				maxWidth = widgetToRefresh.getOffsetWidth();
			widgetToRefresh.setSelectedState(false);
		}
		// set all the subcategory widget widths, if the max width is wider than the default width
		if (maxWidth > DEFAULT_SUBCATEGORY_WIDGET_WIDTH) {
			for (SubcategoryWidget widgetToRefresh : currentSubcategoryWidgets.values())
				widgetToRefresh.setSubcategoryWidth(maxWidth);
		}

		// Update to the first subcategory.
		updateToSubcategory(firstSubcategoryWidget);
	}

	// Update SwtCategoriesPanel widgets, clicking on the subcategory widget using the passed-in arg.
	private void updateToSubcategory(SubcategoryWidget subcategoryWidget) {

		// Update all subcategory style names to indicate that subcategory is selectable, except for selected subcategory style
		for (SubcategoryWidget widgetToRefresh : currentSubcategoryWidgets.values()) {
			// Afterwards exactly one widget, the given one, is in the selected style.
			widgetToRefresh.setSelectedState(widgetToRefresh == subcategoryWidget);
		}
		
		PortletCategoryInfo subcategoryInfo = subcategoryWidget.getSubcategoryInfo();
		this.listeners.fireClick(this, subcategoryInfo); 
	}
	
	/** Used to clear subcategory panel, so that this widget can reinitialize its visual display with new values. */
    public void clearSubcategoriesPanel() {
    	// Only the displayed widgets are removed. The map keeps them, so setCategoryLoadingState()
    	// still reaches them.
    	this.subcategoriesPanel.clear();
    }

	public SwtListBox getListBox() {
		return this.categoriesListBoxNEW;
	}

	/**
	 * Triggers the loading animation to be shown for or hidden from a subcategory.
	 */
	public void setCategoryLoadingState(String categoryID, boolean isLoading) {
		// An id not among the current subcategories is ignored, for example a late result for a
		// category that was switched away.
		if (!this.currentSubcategoryWidgets.containsKey(categoryID)) {
			// Unknown subcategory (e.g. the category has been switched meanwhile);
			// we shouldn't let an exception be thrown.
			return;
		}
		SubcategoryWidget subcategoryWidget = this.currentSubcategoryWidgets.get(categoryID);
		subcategoryWidget.setLoadingState(isLoading);
	}

	public int getSubcategoryPanelHeight() {
		// This is 0 while the panel is not rendered.
		return this.subcategoriesPanel.getOffsetHeight();
	}

	/** The Widget which handles click events and loading animations for each subcategory
	 * of the selected category. Only one widget at a time represents "the subcategory selected by the user".
	 */
	private class SubcategoryWidget extends Composite
	{
	    private final PortletCategoryInfo subcategoryInfo;
	    private final CustomDecoratorPanel decoratorPanel;
	    private final SwtLabel subcategoryLabel;
	    private final SwtHorizontalPanel subcategoryPanel;
	    private final Image assistImage;
	    private final Image loadingImage;
	    // These fields are responsible for handling sizing.
	    private static final int LOADING_IMAGE_SIZE = 16;
	    /**
	     * This is the default width; setSubcategoryWidth() replaces it when the widest widget
	     * exceeds DEFAULT_SUBCATEGORY_WIDGET_WIDTH.
	     */
	    private static final String SUBCATEGORY_PANEL_WIDTH = "227px";

		public SubcategoryWidget(PortletCategoryInfo subcategoryInfo) {

			this.subcategoryInfo = subcategoryInfo;

			decoratorPanel = new CustomDecoratorPanel();
			subcategoryLabel = new SwtLabel();
			subcategoryPanel = new SwtHorizontalPanel();
			assistImage = new Image(IMAGE_GRAY_PIXEL);
			loadingImage = new Image(IMAGE_LOADING);

			// initialize text of the label with content text.
			subcategoryLabel.setTransText(new TransText(subcategoryInfo.getCaptionString(), subcategoryInfo.getCaptionID()));
			// Apply style names
			subcategoryLabel.setStyleName("swt-ThumbCust-tcLNonSelected");
			// Only the label takes clicks, not the spacer or loading image.
			subcategoryLabel.addClickListener(new SubcategoryClickListener(this));
	        subcategoryLabel.setWordWrap(true);
			
			// A 15x1 spacer placed before the caption.
			assistImage.setPixelSize(LOADING_IMG_WIDTH,  LOADING_IMG_HEIGHT);
			assistImage.setStyleName("Image-nothing");
			loadingImage.setPixelSize(LOADING_IMAGE_SIZE,  LOADING_IMAGE_SIZE);
			// Hidden until setLoadingState(true).
			loadingImage.setVisible(false);
			loadingImage.setStyleName("swt-ThumbCust-LoadingImage");
			
			subcategoryPanel.setWidth(SUBCATEGORY_PANEL_WIDTH);
			subcategoryPanel.setStyleName("swt-ThumbCust-NoMargin");
			
			subcategoryPanel.add(assistImage);
			subcategoryPanel.add(subcategoryLabel);
			subcategoryPanel.add(loadingImage);
			decoratorPanel.setStyleName("swt-ThumbCustHP-tcHPNonSelected");
			decoratorPanel.add(subcategoryPanel);
			initWidget(decoratorPanel);
		}

		public void setSubcategoryWidth(int width) {
			subcategoryPanel.setWidth(width + "px");
		}

		public PortletCategoryInfo getSubcategoryInfo() {
			return subcategoryInfo;
		}

		public void setLoadingState(boolean isLoading) {
			loadingImage.setVisible(isLoading);
		}

		/**
		 * The decorator style and label style always change together, so the two never disagree.
		 */
		public void setSelectedState(boolean selected) {
			if (selected) {
				decoratorPanel.setStyleName("swt-ThumbCust-tcHPSelected");
				subcategoryLabel.setStyleName("swt-ThumbCust-tcLSelected");
			} else {
				decoratorPanel.setStyleName("swt-ThumbCustHP-tcHPNonSelected");
				subcategoryLabel.setStyleName("swt-ThumbCust-tcLNonSelected");
			}
		}
		
		@Override
		protected void onEnsureDebugId(String baseID) {
			super.onEnsureDebugId(baseID);
			decoratorPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "decoratorPanel");
			subcategoryLabel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "subcategoryLabel");
			subcategoryPanel.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "subcategoryPanel");
			assistImage.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "assistImage");
			loadingImage.ensureDebugId(baseID + COMPOUND_DEBUG_ID_JOINER + "loadingImage");
		}
	}	// end SubcategoryWidget

	/** Listens for selection changes in the category listbox (triggered by user interaction). */
    private class CategoryChangeListener implements SwtChangeListener
    {
	    @Override
	    public void onChange(SwtChangeEvent evt)
	    {
			Object objCategory = evt.getNewValue();
			// The listener returns without reporting anything, leaving the previously shown
			// subcategories in place.
			if (null == objCategory) {	// handle the case where the category being changed to is invalid somehow
				ClientLogManager.warning("Category was null in onChange for category change");
				return;
			}
			if (!(objCategory instanceof PortletCategoryInfo)) {
				// This should never happen, but we aren't guaranteed that it won't happen, so let's guard against it:
				ClientLogManager.warning("Did not get a category information object from the onChange for a category change");
				return;
			}
			updateToCategory((PortletCategoryInfo) objCategory);
	    }
    }

    /**
     * Inner class containing onClick method, for handling
     * clicking events on a subcategory label
     */
    private class SubcategoryClickListener implements ClickListener  {

        private final SubcategoryWidget subcategoryWidget;
        
        public SubcategoryClickListener(SubcategoryWidget subcategoryWidget) {
        	this.subcategoryWidget = subcategoryWidget;
        }
        
        @Override
        public void onClick(Widget sender) {
        	// Cleared before the update so listeners fired by it see false.
        	isTopCategoryChanged = false;
        	updateToSubcategory(subcategoryWidget);
        }
    }

	public boolean isTopCategoryChanged() {
		return isTopCategoryChanged;
	}
    
}
