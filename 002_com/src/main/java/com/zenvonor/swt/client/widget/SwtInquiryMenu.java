/*
 * Builds a two-tab inquiry menu, one tab for templates and one for saved inquiries, each holding a
 * content panel with categories on the left and portlets on the right. Top-level categories arrive
 * through CategoryResourceHandler, which stores them and rebuilds both left panels. A first click
 * on a category bumps a shared sequence number and asks for its subcategories, and each
 * subcategory then starts its own portlet query. Portlet results are buffered per subcategory and
 * drawn into the current tab's right panel only once every subcategory has answered, while replies
 * carrying an older sequence number are dropped. Both data source setters must be called before
 * any category is clicked, because the handlers call getCopy on them.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.InquiryTabType;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.RawPortletCategoryInfo;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inquiry Menu Panel
 */
public class SwtInquiryMenu extends AbstractPortalMenuWidget {
	
	private static final String ID = "id";
	/**
	 * Static, so every instance shares it. It starts at -1, so the first onTabSelected call always
	 * passes the repeat check. clearRightPanel routes on this value, not on the panel's current
	 * tab.
	 */
	private static int selectedTab = -1;
	
	private SwtTabPanel inquiryMenuTabPanel;
	private SwtTab fromTemplateTab;
	private SwtTab savedTab;
	private final PortalMenuContentPanel fromTemplateContentPanel;
	private final PortalMenuContentPanel savedContentPanel;
	
	private String inquiryMenuFromTemplate = "";
	private String inquiryMenuSaved = "";


	private DataSource subCategoryDataSource;
	private DataSource portletsInfoDataSource;
	
	private static final int TABPANEL_HEIGHT = 413;
	private static final int TABPANEL_WIDTH = 525;
	/**
	 * Written by SubCategoryResourceHandler from the subcategory reply size and passed on to each
	 * refreshRightPanel call.
	 */
	private int portletSubCategoryCount;
	
	/**
	 * Raised on each first-time category click. Every handler keeps the value it was created with
	 * and compares it with this field, so a later click makes all pending replies stale.
	 */
	private long menuItemClickSequenceNumber = 0;
	/**
	 * Keyed by "sequence,index", e.g. "3,0" and "3,1" for the two subcategories of click 3.
	 * Entries stay here until every index of that click has arrived.
	 */
	HashMap<String, List<PortletInfo >> portletInfoMap = new HashMap<String, List<PortletInfo >>();
	HashMap<String, PortletCategoryInfo> portletCategoryMap = new HashMap<String, PortletCategoryInfo >();

	// Map of list of subcategories indexed by top level category.
	private final Map<String, List<PortletCategoryInfo>> subCategoryMap;
	private final CategoryResourceHandler categoryResourceHandler;
	
	private static final String INQUIRY_FROM_TEMPLATE = "Inqiury_From_Template";
	private static final String INQUIRY_SAVED = "Inqiury_Saved";

	/**
	 * Constructor
	 * @param widgetKey
	 * @param errorStack
	 */
	public SwtInquiryMenu(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);

		fromTemplateContentPanel = new PortalInquiryMenuContentPanel(this);
		savedContentPanel = new PortalInquiryMenuContentPanel(this);
		
		// getTabPanel builds the panel lazily through getInstance, so both tabs exist here and can
		// be fetched by their InquiryTabType index.
		SwtTabPanel tabPanel = getTabPanel();
		SwtTab fromTemplate = (SwtTab)tabPanel.getWidget(InquiryTabType.INQUIRY_MENU_FROM_TEMPLATE.getValue());
		SwtTab saved = (SwtTab)tabPanel.getWidget(InquiryTabType.INQUIRY_MENU_SAVED.getValue());

		fromTemplate.add(fromTemplateContentPanel);
		saved.add(savedContentPanel);
		fromTemplate.getTabCaptionWidgetHTML().ensureDebugId(INQUIRY_FROM_TEMPLATE);
		saved.getTabCaptionWidgetHTML().ensureDebugId(INQUIRY_SAVED);
		
		fromTemplateContentPanel.setStyleName("ContentPanel");
		savedContentPanel.setStyleName("ContentPanel");

		portletSubCategoryCount = 0;

		subCategoryMap = new HashMap<String, List<PortletCategoryInfo>>();
		categoryResourceHandler = new CategoryResourceHandler();
	}
	
	@Override
	protected SwtTabPanel getTabPanel() {
		return getInstance();
	}
	
	private SwtTabPanel getInstance() {
		// Created once; the caption texts are read from the language resources on that first call
		// only.
		if (null == inquiryMenuTabPanel) {
			inquiryMenuFromTemplate = SystemLanguageResources.PortalMenuContent.INQUIRY_TAB_FROM_TEMPLATE_CAPTION.getValue();
			inquiryMenuSaved = SystemLanguageResources.PortalMenuContent.INQUIRY_TAB_SAVED_CAPTION.getValue();
			
			inquiryMenuTabPanel = new SwtTabPanel();
			inquiryMenuTabPanel.setStyleName("swt-TabPanel");
			inquiryMenuTabPanel.addStyleName("TabTest1");

			fromTemplateTab  = new SwtTab();
			fromTemplateTab.setCaption(new Caption(inquiryMenuFromTemplate, true));
			
			savedTab = new SwtTab();
			savedTab.setCaption(new Caption(inquiryMenuSaved, true));
			
			inquiryMenuTabPanel.add(fromTemplateTab);
			inquiryMenuTabPanel.add(savedTab);

			inquiryMenuTabPanel.setWidth(TABPANEL_WIDTH);
			inquiryMenuTabPanel.setHeight(TABPANEL_HEIGHT);

			// Every tab change is allowed. Reselecting the recorded index does nothing; otherwise
			// the index is stored, the default category of the newly shown tab is clicked again
			// and the styles are reapplied.
			inquiryMenuTabPanel.addTabListener(new TabListener() {

				public boolean onBeforeTabSelected(SourcesTabEvents sender,
						int tabIndex) {
					return true;
				}

				public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
					if (selectedTab == tabIndex) {
						return;
					}
					selectedTab = tabIndex;
					selectDefaultCategoryInSelectedTab(getSelectedCategory());
					refreshPortalMenuPanelStyle();
				}
			});

		}
		
		return inquiryMenuTabPanel;
	}
	
	@Override
	public void selectTab(int tabIndex) {
		// Uses the field directly, which the constructor has already filled through getTabPanel.
		inquiryMenuTabPanel.selectTab(tabIndex);
	}

	@Override
	protected void refreshLeftPanel() {
			
			// Both tabs are rebuilt, but the default category click goes only to the tab that is
			// current.
			fromTemplateContentPanel.refreshLeftPanel(this);
			savedContentPanel.refreshLeftPanel(this);
			selectDefaultCategoryInSelectedTab(getSelectedCategory());
	}

	@Override
	protected void refreshRightPanel(PortletCategoryInfo portletCategory, List<PortletInfo> portletInfos, int portletSubCategoryCount) {

		// Routes to the content panel of the visible tab; any other index leaves both panels
		// untouched.
		switch (InquiryTabType.fromValue(inquiryMenuTabPanel.getCurrentTab())) {
			case INQUIRY_MENU_FROM_TEMPLATE:
				fromTemplateContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
				break;
				
			case INQUIRY_MENU_SAVED:
				savedContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
				break;
			default:
				
				break;
		}

	}

	@Override
	protected void selectDefaultCategoryInSelectedTab(int categoryIndex) {
		switch (InquiryTabType.fromValue(inquiryMenuTabPanel.getCurrentTab())) {
			case INQUIRY_MENU_FROM_TEMPLATE:
				fromTemplateContentPanel.selectDefaultCategory(categoryIndex);
				break;	
			case INQUIRY_MENU_SAVED:
				savedContentPanel.selectDefaultCategory(categoryIndex);
				break;	
		
			default:
				
				break;
		}
	}

	@Override
	protected void clearRightPanel() {
		switch (InquiryTabType.fromValue(selectedTab)) {
		case INQUIRY_MENU_FROM_TEMPLATE:			
			fromTemplateContentPanel.clearRightPanel();
			break;	
		case INQUIRY_MENU_SAVED:			
			savedContentPanel.clearRightPanel();
		break;
		
		default:
			
			break;
		}
	}

	@Override
	protected PortletType getPortletType(int index) {
		// Maps a tab index to the portlet type for its queries, giving null for any index that is
		// not one of the two tabs.
		switch (InquiryTabType.fromValue(index))
		{
			case INQUIRY_MENU_FROM_TEMPLATE:
				return PortletType.INQUIRY_FROMTEMPLATE;
			case INQUIRY_MENU_SAVED:
				return PortletType.INQUIRY_SAVED;
		}
		return null;
    }

	
	public void setCategoryDataSource(DataSource subCategoryDataSource) {
		this.subCategoryDataSource = subCategoryDataSource;
	}

	/**
	 * Sets the data source to be used to retrieve portlets info for each category.
	 * 
	 * @param portletsInfoDataSource
	 */
	public void setPortletsInfoDataSource(DataSource portletsInfoDataSource) {
		this.portletsInfoDataSource = portletsInfoDataSource;
	}

	protected DataSource getCategoryDataSource() {
		return subCategoryDataSource;
	}

	protected DataSource getPortletsInfoDataSource() {
		return portletsInfoDataSource;
	}

	@Override
	public void setupPortletCategoryCaches(Map<String, RawPortletCategoryInfo> rawCategoryInfos, List<PortletInfo> portletInfos) {
	}
	
	public DataRequestCallback getCategoryResourceHandler() {
		return categoryResourceHandler;
	}

	/**
	 * Turns each returned entity into a PortletCategoryInfo, stores the list through
	 * setCategories, then refreshes the left panels so the default category is clicked. Failures
	 * only push diagnoses to the error stack, when one exists.
	 */
	private class CategoryResourceHandler implements DataRequestCallback {

		@Override
		public void onFailure(DataRequestEvent event, int statusCode) {
			SwtErrorStack errorStack = getErrorStack();
			if (null != errorStack) {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
			}
		}

		@Override
		public void onSuccess(DataRequestEvent event) {
			List<PortletCategoryInfo> categories = new ArrayList<PortletCategoryInfo>();
			for (EntityData ed :event.getEntities()) {
				categories.add(new PortletCategoryInfo(ed));
			}
			
			setCategories(categories);
			refreshLeftPanel();
		}
	}

	/**
	 * Inner class to handle sub-category information from the server.
	 */
	private class SubCategoryResourceHandler implements DataRequestCallback {

		/**
		 * The click number this request belongs to, compared on success against
		 * menuItemClickSequenceNumber.
		 */
		private final long sequenceNumber;
		private final PortletType portletType;

		@Override
		public void onFailure(DataRequestEvent event, int statusCode) {
			SwtErrorStack errorStack = getErrorStack();
			if (null != errorStack) {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
			}
			getSpinnerProgress().onSpinnerProgressStop();
		}

		public SubCategoryResourceHandler(long sequenceNumber) {
			this.sequenceNumber = sequenceNumber;
			// Taken when the request is made, so switching tabs before the reply arrives does not
			// change the cache key used in onSuccess.
			this.portletType = getPortletType(getTabPanel().getCurrentTab());
		}

		@Override
		public void onSuccess(DataRequestEvent event) {

			// Ignore responses that belong to an earlier category click.
			if (sequenceNumber != menuItemClickSequenceNumber) {
				return;
			}
			List<PortletCategoryInfo> subCategories = new ArrayList<PortletCategoryInfo>();
			// The portlet type comes from the tab that was current when the request was made.
			PortletType portletType = this.portletType;
			// Save the count of portlet sub-categories associated to one menu item in left panel.
			portletSubCategoryCount = event.getEntities().size();
			// With no subcategories no portlet request follows, so the spinner is stopped here.
			if (portletSubCategoryCount <= 0)
			{
				getSpinnerProgress().onSpinnerProgressStop();
			}
			int currentSubCategoryIndex = 0;
			for (EntityData ed :event.getEntities()) {
				PortletCategoryInfo portletCategory = new PortletCategoryInfo(ed);

				subCategories.add(portletCategory);
				
				// Retrieve portlet name associated to sub-category.
				String propertyString = (String)ed.getProperty(ID);
				// An entity without an id still gets a portlet query, filtered on the empty
				// string.
				if (null == propertyString) {
					propertyString = "";
				}
				QueryExpression queryWhereClause = getPortletFilter(propertyString);
				// Each subcategory gets its own getCopy result and filter. The handler is told its
				// index and the total count so the replies can be put back in order.
				DataSource portletsInfoDataSource = getPortletsInfoDataSource().getCopy();
				portletsInfoDataSource.setFilter(queryWhereClause);
				// Asks for rows 1 to 999 of the matching portlets in a single request.
				portletsInfoDataSource.getEntities(1, 999,
						new PortletInfoResourceHandler(portletCategory, currentSubCategoryIndex, event.getEntities().size(), sequenceNumber));
				currentSubCategoryIndex++;	
			}

			if (0 != subCategories.size()) {
				// The key is the first two characters of the first subcategory id plus the portlet
				// type, e.g. id "AB12" on the saved tab gives "AB" followed by the type's text. An
				// id shorter than two characters makes substring throw.
				String key = subCategories.get(0).getId().substring(0,2) + portletType;
				subCategoryMap.put(key, subCategories);
			}
		}
	}

	/**
	 * Inner class to handle portlet information from the server.
	 */
	private class PortletInfoResourceHandler implements DataRequestCallback {

		private final PortletCategoryInfo portletCategory;
		private final long sequenceNumber;
		private final int currentEntry;
		private final int totalEntries;

		public PortletInfoResourceHandler(PortletCategoryInfo portletCategory, int currentEntry, int totalEntries, long sequenceNumber) {
			this.portletCategory = portletCategory;
			this.sequenceNumber = sequenceNumber;
			this.currentEntry = currentEntry;
			this.totalEntries = totalEntries;
		}

		@Override
		public void onFailure(DataRequestEvent event, int statusCode) {
			SwtErrorStack errorStack = getErrorStack();
			if (null != errorStack) {
				errorStack.putSDataDiagnoses(event.getDiagnoses());
			}
			getSpinnerProgress().onSpinnerProgressStop();
		}

		@Override
		public void onSuccess(DataRequestEvent event) {

			// The list is built even for a stale reply, but it is stored only when the sequence
			// still matches.
			List<PortletInfo> portletsInCategory = new ArrayList<PortletInfo>();
			for (EntityData ed : event.getEntities()) {
				PortletInfo portlet = new PortletInfo(ed);
				portletsInCategory.add(portlet);
			}

			// Ignore responses that belong to an earlier category click.
			if (sequenceNumber == menuItemClickSequenceNumber) {
				// e.g. click 4 and subcategory 2 give the key "4,2"; the category is stored under
				// the same key so the two maps stay paired.
				String portletEntryKey = Long.toString(sequenceNumber) + ',' + Integer.toString(currentEntry);
				portletInfoMap.put(portletEntryKey, portletsInCategory);
				portletCategoryMap.put(portletEntryKey, portletCategory);
				boolean allEntriesReceived = true;
				// Checks indices 0 to totalEntries-1. With 3 entries where only 0 and 2 have
				// arrived, the check stops at 1 and the panel waits.
				for (int i = 0; i < totalEntries; i++) {
					portletEntryKey = Long.toString(sequenceNumber) + ',' + Integer.toString(i);
					if (portletInfoMap.get(portletEntryKey) == null) {
						allEntriesReceived = false;
						break;
					}
				}
				if (allEntriesReceived) {
					// Draws in subcategory index order, whatever order the replies came in.
					for (int i = 0; i < totalEntries; i++) {
						portletEntryKey = Long.toString(sequenceNumber) + ',' + Integer.toString(i);
						refreshRightPanel(portletCategoryMap.get(portletEntryKey), portletInfoMap.get(portletEntryKey),
								portletSubCategoryCount);
					}
					// Emptied after drawing so the next click starts with no buffered entries.
					// Stale replies never reach these maps.
					portletInfoMap.clear();
					portletCategoryMap.clear();
				}
			}
		}
	}
	
	@Override
	public void refreshPortalMenuPanelStyle(){
		// Removes and re-adds the panel's own style name, then lets each content panel refresh its
		// style.
		String inquiryMenuTabPanelStyle = inquiryMenuTabPanel.getStyleName();
		inquiryMenuTabPanel.removeStyleName(inquiryMenuTabPanelStyle);
		inquiryMenuTabPanel.addStyleName(inquiryMenuTabPanelStyle);

		fromTemplateContentPanel.refreshStyle();
		savedContentPanel.refreshStyle();
	}
	
	/**
	 * Content panel used by both tabs. It shows the spinner over its right panel and turns a first
	 * category click into a subcategory request.
	 */
	private class PortalInquiryMenuContentPanel extends PortalMenuContentPanel {

		public PortalInquiryMenuContentPanel(AbstractPortalMenuWidget resourceProvider) {
			super(resourceProvider, true);
		}

		@Override
		public void selectDefaultCategory(int categoryIndexInLeftPanel) {

			FlowPanel leftPanel = getLeftPanel();
			// An index past the last left-panel widget, or a widget that is not a menu item,
			// selects nothing.
			if (leftPanel.getWidgetCount() > categoryIndexInLeftPanel) {
				Widget widget = leftPanel.getWidget(categoryIndexInLeftPanel);
				if (widget instanceof PortalMenuPanelItem) {
					// Clears the previous portlets before the click, so the old list is not left
					// showing while new data loads.
					clearRightPanel();
					((PortalMenuPanelItem)widget).fireCategoryClick();
				}
			}
		}

		@Override
		protected void showSpinnerProgress() {
			getSpinnerProgressControl().onSpinnerProgressStart(getRightPanel());
		}

		@Override
		protected void stopSpinnerProgress() {
			getSpinnerProgressControl().onSpinnerProgressStop();
		}

		@Override
		protected void handleFirstTimeCategoryClicked(AbstractPortalMenuWidget portalMenuWidget, PortletCategoryInfo category) {
			// Raising the number first makes every reply still in flight for an earlier click
			// stale.
			menuItemClickSequenceNumber++;
			SwtInquiryMenu inquiryMenu = (SwtInquiryMenu)portalMenuWidget;
			QueryExpression subCategoryQueryFilter = portalMenuWidget.getSubCategoryFilter(category.getId());
			DataSource ds = inquiryMenu.getCategoryDataSource().getCopy();
			ds.setFilter(subCategoryQueryFilter);
			// The new handler keeps this click's number, so only replies for this request are
			// drawn.
			ds.getEntities(new SubCategoryResourceHandler(menuItemClickSequenceNumber));
		}
	}
}
