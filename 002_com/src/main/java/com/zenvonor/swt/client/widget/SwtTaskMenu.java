/*
 * Builds a two-tab portal menu of tasks, a browse tab and a setup tab, each holding its own
 * PortalMenuContentPanel. The tab panel is made lazily on the first getTabPanel call, and the
 * constructor calls it to attach both content panels. setupPortletCategoryCaches fills one
 * category cache per tab, keyed by PortletType TASK or TASKSETUP. The data-ready callbacks read
 * those caches to set the categories, fill a tab's left panel once and select a default category.
 * Right-panel refresh and clear, and the portlet type, are routed to whichever tab the index or
 * the current selection names.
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
import com.zenvonor.swt.client.portal.ShortcutsPortletCategoryCache;
import com.zenvonor.swt.client.portal.TaskTabType;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SwtTaskMenu extends AbstractCacheHandlingPortalMenuWidget {
	
	/**
	 * Null until getInstance first runs. selectTab and refreshRightPanel use it directly, so they
	 * rely on the constructor having built it.
	 */
	private SwtTabPanel taskMenuTabPanel;

	private SwtTab browse;

	private SwtTab setup;

	private final PortalMenuContentPanel browseContentPanel;

	private final PortalMenuContentPanel setupContentPanel;

	/**
	 * Caption texts, read from the language resources when the tab panel is built.
	 */
	private String taskMenuBrowse = "";

	private String taskMenuSetup = "";

	/**
	 * Size given to the tab panel in getInstance.
	 */
	private final static int TABPANEL_HEIGHT = 413;

	private final static int TABPANEL_WIDTH = 525;

	private static final String TASK_MENU_BROWSE= "TaskMenuPopup-Browse";

	private static final String TASK_MENU_SETUP = "TaskMenuPopup-Setup";

	/**
	 * Both caches stay null until setupPortletCategoryCaches runs, and the data-ready callbacks
	 * dereference them, so that setup must come first.
	 */
	private PortletCategoryCache taskCategoryCache;

	private PortletCategoryCache taskSetupCategoryCache;

	/**
	 * Each flag is set on the first data-ready callback for its tab, so that tab's left panel is
	 * filled only once. refreshLeftPanel refreshes both panels without reading or changing these
	 * flags.
	 */
	private boolean isBrowseLeftPanelPopulated;

	private boolean isSetupLeftPanelPopulated;

	public SwtTaskMenu(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);

		browseContentPanel = new PortalMenuContentPanel(this, false);
		setupContentPanel = new PortalMenuContentPanel(this, false);

		SwtTabPanel tab = getTabPanel();

		// Tabs are looked up by their TaskTabType values, so those values must match the order in
		// which getInstance adds browse and then setup.
		SwtTab browseTab = (SwtTab) tab.getWidget(TaskTabType.TASK_MENU_BROWSE.getValue());
		SwtTab setupTab = (SwtTab) tab.getWidget(TaskTabType.TASK_MENU_SETUP.getValue());

		browseTab.getTabCaptionWidgetHTML().ensureDebugId(TASK_MENU_BROWSE);
		setupTab.getTabCaptionWidgetHTML().ensureDebugId(TASK_MENU_SETUP);
		browseTab.add(browseContentPanel);
		setupTab.add(setupContentPanel);


		browseContentPanel.setStyleName("ContentPanel");
		setupContentPanel.setStyleName("ContentPanel");

		taskCategoryCache = null;
		taskSetupCategoryCache = null;

		isBrowseLeftPanelPopulated = false;
		isSetupLeftPanelPopulated = false;
	}

	@Override
	protected SwtTabPanel getTabPanel() {
		return getInstance();
	}

	/**
	 * Builds the panel only on the first call and returns the same one afterwards, so the
	 * captions, styles, size and tab listener are set up once.
	 */
	private SwtTabPanel getInstance() {
		if (null == taskMenuTabPanel) {
			taskMenuBrowse = SystemLanguageResources.PortalMenuContent.BROWSE_TAB_CAPTION.getValue();
			taskMenuSetup = SystemLanguageResources.PortalMenuContent.SETUP_TAB_CAPTION.getValue();
			taskMenuTabPanel = new SwtTabPanel();

			taskMenuTabPanel.setStyleName("swt-TabPanel");
			taskMenuTabPanel.addStyleName("TabTest1");

			browse = new SwtTab();
			browse.setCaption(new Caption(taskMenuBrowse, true));
			browse.setStyleName("TabTest2");

			setup = new SwtTab();
			setup.setCaption(new Caption(taskMenuSetup, true));
			setup.setStyleName("TabTest2");

			taskMenuTabPanel.add(browse);
			taskMenuTabPanel.add(setup);
			taskMenuTabPanel.setWidth(TABPANEL_WIDTH);
			taskMenuTabPanel.setHeight(TABPANEL_HEIGHT);

			taskMenuTabPanel.addTabListener(new TabListener() {
				public boolean onBeforeTabSelected(SourcesTabEvents sender, int tabIndex) {
					return true;
				}

				public void onTabSelected(SourcesTabEvents sender, int tabIndex) {
					// Reselecting the current tab returns early, so no default category is chosen
					// again and the style is not refreshed.
					if (getSelectedTab() == tabIndex) {
						return;
					}

					// The selection is stored first so that selectDefaultCategoryInSelectedTab
					// acts on the newly chosen tab.
					setSelectedTab(tabIndex);
					selectDefaultCategoryInSelectedTab(getSelectedCategory());
					refreshPortalMenuPanelStyle();
				}
			});
		}

		return taskMenuTabPanel;
	}

	@Override
	public void selectTab(int tabIndex) {
		taskMenuTabPanel.selectTab(tabIndex);
	}

	@Override
	protected void refreshLeftPanel() {
		browseContentPanel.refreshLeftPanel(this);
		setupContentPanel.refreshLeftPanel(this);
		selectDefaultCategoryInSelectedTab(getSelectedCategory());
	}

	@Override
	protected void refreshRightPanel(PortletCategoryInfo portletCategory, List<PortletInfo> portletInfos,
			int portletSubCategoryCount) {

		// Routes by the panel's current tab, whereas clearRightPanel uses the stored selected tab.
		// Any other tab value updates neither panel.
		switch (TaskTabType.fromValue(taskMenuTabPanel.getCurrentTab())) {
		case TASK_MENU_BROWSE:
			browseContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
		
			break;
		case TASK_MENU_SETUP:
			setupContentPanel.refreshRightPanel(portletCategory, portletInfos, portletSubCategoryCount);
			break;
		}
	}

	@Override
	protected void clearRightPanel() {
		switch (TaskTabType.fromValue(getSelectedTab())) {
		case TASK_MENU_BROWSE:
			browseContentPanel.clearRightPanel();
			break;
		case TASK_MENU_SETUP:
			setupContentPanel.clearRightPanel();
			break;
		}
	}

	@Override
	protected PortletType getPortletType(int index) {

		// Maps the browse tab to TASK and the setup tab to TASKSETUP; any other index yields null.
		switch (TaskTabType.fromValue(index)) {
			case TASK_MENU_BROWSE:
				return PortletType.TASK;
			case TASK_MENU_SETUP:
				return PortletType.TASKSETUP;
			default:
				return null;
		}

	}

	@Override
	public void setupPortletCategoryCaches(Map<String, RawPortletCategoryInfo> rawCategoryInfos,
			List<PortletInfo> portletInfos) {
		// The base setup runs first. Both per-tab caches are then rebuilt from the same raw
		// category and portlet data, replacing any earlier caches.
		super.setupPortletCategoryCaches(rawCategoryInfos, portletInfos);

		taskCategoryCache = new ShortcutsPortletCategoryCache(PortletType.TASK, rawCategoryInfos, portletInfos);
		taskSetupCategoryCache = new ShortcutsPortletCategoryCache(PortletType.TASKSETUP, rawCategoryInfos,
				portletInfos);

	}

	@Override
	public void refreshPortalMenuPanelStyle() {
		// Removes and re-adds the panel's current style name so the style is applied anew, then
		// refreshes both content panels.
		String styleName = taskMenuTabPanel.getStyleName();
		taskMenuTabPanel.removeStyleName(styleName);
		taskMenuTabPanel.addStyleName(styleName);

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
	protected boolean isBrowseTab(int tabIndex) {
		return TaskTabType.fromValue(tabIndex) == TaskTabType.TASK_MENU_BROWSE;
	}

	@Override
	protected boolean isSetupTab(int tabIndex) {
		return TaskTabType.fromValue(tabIndex) == TaskTabType.TASK_MENU_SETUP;
	}

	@Override
	protected void onSelectedBrowseTabUponDataReady(int categoryIndex) {
		// Copies the cache's top categories into a new list, in the map's iteration order, before
		// the left panel is filled or a category is chosen.
		setCategories(new ArrayList<PortletCategoryInfo>(taskCategoryCache.getTopCategories().values()));

		if (!isBrowseLeftPanelPopulated) {
			browseContentPanel.refreshLeftPanel(this);
			isBrowseLeftPanelPopulated = true;
		}
		// Runs on every data-ready call, even once the left panel is populated. For example, a
		// second call with categoryIndex 2 only resets the categories and selects index 2.
		browseContentPanel.selectDefaultCategory(categoryIndex);
	}

	@Override
	protected void onSelectedSetupTabUponDataReady(int categoryIndex) {
		// Mirrors the browse path, using the TASKSETUP cache and the setup panel's own populated
		// flag.
		setCategories(new ArrayList<PortletCategoryInfo>(taskSetupCategoryCache.getTopCategories().values()));

		if (!isSetupLeftPanelPopulated) {
			setupContentPanel.refreshLeftPanel(this);
			isSetupLeftPanelPopulated = true;
		}
		setupContentPanel.selectDefaultCategory(categoryIndex);
	}

}
