/*
 * Builds a two-tab portal menu for reports, a Browse tab and a Setup tab, each holding its own
 * PortalMenuContentPanel. The tab panel is created lazily on the first getTabPanel call, and the
 * constructor relies on that call to create the tab fields before it gives them debug IDs and adds
 * the content panels. Category data arrives through setupPortletCategoryCaches, which builds one
 * cache per portlet type. The UponDataReady callbacks then load the matching tab's categories,
 * fill its left panel once, and select a default category, while right-panel refresh and clear
 * calls go to the content panel of the current tab.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.SourcesTabEvents;
import com.google.gwt.user.client.ui.TabListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.PortletCategoryCache;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.RawPortletCategoryInfo;
import com.zenvonor.swt.client.portal.ReportTabType;
import com.zenvonor.swt.client.portal.ShortcutsPortletCategoryCache;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A portal menu widget.
 */
public class SwtReportMenu extends AbstractCacheHandlingPortalMenuWidget {

	/**
	 * Created and configured in getInstance; browse and setup also stay null until that first
	 * call.
	 */
	private SwtTabPanel reportMenuTabPanel;
	private SwtTab browse;
	private SwtTab setup;
	
	private final PortalMenuContentPanel browseContentPanel;
	private final PortalMenuContentPanel setupContentPanel;
	
	/**
	 * Tab captions, filled from the language resources when the tab panel is built.
	 */
	private String reportMenuBrowse = "";
	private String reportMenuSetup = "";

	/**
	 * Fixed height and width given to the tab panel when it is built.
	 */
	private static final int TABPANEL_HEIGHT = 413;
	private static final int TABPANEL_WIDTH = 525;
	
	private static final String REPORT_MENU_BROWSE = "ReportMenuPopup-Browse"; 
	private static final String REPORT_MENU_SETUP = "ReportMenuPopup-Setup"; 
	
	/**
	 * Null until setupPortletCategoryCaches runs, yet the UponDataReady callbacks dereference
	 * them, so that method must be called first.
	 */
	private PortletCategoryCache reportCategoryCache;
	private PortletCategoryCache reportSetupCategoryCache;
	
	/**
	 * Each flag is set once its left panel has been filled, so later selections of that tab skip
	 * rebuilding it.
	 */
	private boolean isBrowseLeftPanelPopulated;
	private boolean isSetupLeftPanelPopulated;
	
	public SwtReportMenu(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		
		browseContentPanel = new PortalMenuContentPanel (this, false);
		setupContentPanel = new PortalMenuContentPanel(this, false);
		
		// This call builds the tab panel if needed and assigns browse and setup, which the
		// debug-ID lines below dereference; moving those lines above it would fail on null fields.
		final SwtTabPanel tabPanel = getTabPanel();;
		// Tabs are looked up by the index each ReportTabType value carries, so those values must
		// match the order in which getInstance adds the tabs.
		final SwtTab allReports = (SwtTab) tabPanel.getWidget(ReportTabType.REPORT_MENU_BROWSE.getValue());
		final SwtTab reportConfig = (SwtTab) tabPanel.getWidget(ReportTabType.REPORT_MENU_SETUP.getValue());
		browse.getTabCaptionWidgetHTML().ensureDebugId(REPORT_MENU_BROWSE);
		setup.getTabCaptionWidgetHTML().ensureDebugId(REPORT_MENU_SETUP);
				
		allReports.add(browseContentPanel);
		reportConfig.add(setupContentPanel);
		
		browseContentPanel.setStyleName("ContentPanel");
		setupContentPanel.setStyleName("ContentPanel");

		reportCategoryCache = null;
		reportSetupCategoryCache = null;
		
		isBrowseLeftPanelPopulated = false;
		isSetupLeftPanelPopulated = false;
	}

	@Override
	protected SwtTabPanel getTabPanel() {
		return getInstance();
	}	
	
	private SwtTabPanel getInstance() {
		// Builds the panel only on the first call; later calls return the same instance.
		if (null == reportMenuTabPanel) {
			reportMenuBrowse = SystemLanguageResources.PortalMenuContent.BROWSE_TAB_CAPTION.getValue();
			reportMenuSetup = SystemLanguageResources.PortalMenuContent.SETUP_TAB_CAPTION.getValue();			

			reportMenuTabPanel = new SwtTabPanel();
			reportMenuTabPanel.setStyleName("swt-TabPanel");
			reportMenuTabPanel.addStyleName("TabTest1");
		
			browse = new SwtTab();
			browse.setCaption(new Caption(reportMenuBrowse, true));//first is caption
			setup = new SwtTab();
			setup.setCaption(new Caption(reportMenuSetup, true));

			reportMenuTabPanel.add(browse);
			reportMenuTabPanel.add(setup);

			reportMenuTabPanel.setWidth(TABPANEL_WIDTH);
			reportMenuTabPanel.setHeight(TABPANEL_HEIGHT);

			reportMenuTabPanel.addTabListener(new TabListener() {
				public boolean onBeforeTabSelected(final SourcesTabEvents sender, final int tabIndex) {
					return true;				
				}

				public void onTabSelected(final SourcesTabEvents sender, final int tabIndex) 
				{
					// Ignores reselection of the tab already recorded as selected, so the default
					// category and styles are only redone on an actual change.
					if( getSelectedTab() == tabIndex ) return;
					setSelectedTab(tabIndex);
					selectDefaultCategoryInSelectedTab(getSelectedCategory());
					
					refreshPortalMenuPanelStyle();
				} 
								
			});
		}
		return reportMenuTabPanel;
	}
	
	@Override
	public void selectTab(final int tabIndex) {
		reportMenuTabPanel.selectTab(tabIndex);
	}

	/**
	 * Rebuilds both tabs' left panels, then reselects the default category in whichever tab is
	 * selected.
	 */
	protected void refreshLeftPanel() {
		browseContentPanel.refreshLeftPanel(this);
		setupContentPanel.refreshLeftPanel(this);
		selectDefaultCategoryInSelectedTab(getSelectedCategory());
	}

	
	protected void refreshRightPanel(final PortletCategoryInfo portletCategory, final List<PortletInfo> portletInfos, final int portletSubCategoryCount) {
		// Routes to the content panel of the tab currently shown; an index matching neither tab
		// does nothing.
		switch (ReportTabType.fromValue(reportMenuTabPanel.getCurrentTab())) {
			case REPORT_MENU_BROWSE:
				browseContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
				break;
			case REPORT_MENU_SETUP:
				setupContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
				break;
			default:
				break;
		}
	}

	protected void clearRightPanel() {
		switch (ReportTabType.fromValue(getSelectedTab())) {
			case REPORT_MENU_BROWSE:
				browseContentPanel.clearRightPanel();
				break;
			case REPORT_MENU_SETUP:
				setupContentPanel.clearRightPanel();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Maps the browse tab to REPORT portlets and the setup tab to REPORTSETUP portlets; any other
	 * index yields null.
	 */
	protected PortletType getPortletType(final int index) {
		switch (ReportTabType.fromValue(index)) {
			case REPORT_MENU_BROWSE:
				return PortletType.REPORT;
			case REPORT_MENU_SETUP:
				return PortletType.REPORTSETUP;
			default:
				return null;
		}
	}

	@Override
	public void setupPortletCategoryCaches(
			final Map<String, RawPortletCategoryInfo> rawCategoryInfos,
			final List<PortletInfo> portletInfos) {
		super.setupPortletCategoryCaches(rawCategoryInfos, portletInfos);
		
		// Both caches are built from the same raw categories and portlets, differing only in
		// portlet type.
		reportCategoryCache = new ShortcutsPortletCategoryCache(PortletType.REPORT, 
                rawCategoryInfos, 
                portletInfos);
		reportSetupCategoryCache = new ShortcutsPortletCategoryCache(PortletType.REPORTSETUP, 
                rawCategoryInfos, 
                portletInfos);
	}

	public void refreshPortalMenuPanelStyle(){
		// Removes and re-adds the panel's current style name, leaving the name as it was, then has
		// both content panels refresh their own styles.
		final String reportMenuTabPanelStyle = reportMenuTabPanel.getStyleName();
		reportMenuTabPanel.removeStyleName(reportMenuTabPanelStyle);
		reportMenuTabPanel.addStyleName(reportMenuTabPanelStyle);

		browseContentPanel.refreshStyle();
		setupContentPanel.refreshStyle();		
	}

	@Override
	protected PortalMenuContentPanel getBrowseContentPanel() {
		return browseContentPanel;
	}

	@Override
	protected PortalMenuContentPanel getSetupContentPanel() {
		return setupContentPanel;
	}

	@Override
	protected boolean isBrowseTab(final int tabIndex) {
		return (ReportTabType.REPORT_MENU_BROWSE == ReportTabType.fromValue(tabIndex));
	}

	@Override
	protected boolean isSetupTab(final int tabIndex) {
		return (ReportTabType.REPORT_MENU_SETUP == ReportTabType.fromValue(tabIndex));
	}

	@Override
	protected void onSelectedBrowseTabUponDataReady(final int categoryIndex) {
		// The category list is replaced on every selection, while the left panel below is filled
		// only on the first.
		setCategories(new ArrayList<PortletCategoryInfo>(reportCategoryCache.getTopCategories().values()));
		if (!isBrowseLeftPanelPopulated) {
			// Populate it only when:
			// 1. Browse tab is being selected
			// 2. Data for 'Browse' tab is ready
			// 3. Category cache used to populate has been set
			browseContentPanel.refreshLeftPanel(this);
			isBrowseLeftPanelPopulated = true;
		}
		browseContentPanel.selectDefaultCategory(categoryIndex);
	}

	@Override
	protected void onSelectedSetupTabUponDataReady(final int categoryIndex) {
		// Same sequence as the browse handler, using the setup cache, flag and panel.
		setCategories(new ArrayList<PortletCategoryInfo>(reportSetupCategoryCache.getTopCategories().values()));
		if (!isSetupLeftPanelPopulated) {
			// Populate it only when:
			// 1. Setup tab is being selected
			// 2. Data for 'Setup' tab is ready
			// 3. Category cache used to populate has been set
			setupContentPanel.refreshLeftPanel(this);
			isSetupLeftPanelPopulated = true;
		}
		setupContentPanel.selectDefaultCategory(categoryIndex);
	}
}
