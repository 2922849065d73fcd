/*
 * Base dialog for the portal top menu. The constructor rebuilds the inherited dialog layout: it
 * takes the header row from cell (0,0), moves the close button next to the subclass's tab panel
 * inside an absolute panel, and puts the result into mainPanel in that cell. It then stretches
 * everything to full size. Because getTabPanel is called from this constructor, a subclass must be
 * able to return its tab panel before its own field initializers run. Portlet link clicks are
 * forwarded to registered listeners and then close the dialog. Subcategory lists for the current
 * tab are cached in subCategoryMap.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.portal.RawPortletCategoryInfo;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * {@code AbstractPortalMenuWidget} is the base dialog for the portal
 * top menu.
 * 
 */
public abstract class AbstractPortalMenuWidget extends SwtDialogBox implements
	SourcesPortletLinkEvents, PortletLinkListener, PortalMenuPanelStyleRefreshListener
{

	// this class composes the widgets
	private final PortletLinkListenerCollection listeners;
	private final SwtErrorStack errorStack;
	private final WidgetKey widgetKey;
	private final AbsolutePanel mainPanel;
	private AbsolutePanel absoluteTabPanel;
	private HorizontalPanel firstPanel;
	private SwtImageButton closeImage;
	/**
	 * Never null after setCategories, which substitutes an empty list for null.
	 */
	private List<PortletCategoryInfo> categories;
	/**
	 * Key is the first two characters of the first subcategory's id joined to the portlet type,
	 * for example id "AB7" gives "AB" followed by the type's string form.
	 */
	private final Map<String, List<PortletCategoryInfo>> subCategoryMap;
	/**
	 * Joins the widget ID and CLOSE_IMAGE_DEBUG_NAME, so a widget ID of "menu" gives the debug id
	 * "menu-CloseImage".
	 */
	private static final String DEBUG_ID_SEPARATOR = "-"; // $NON-NLS-N$
	private static final String CLOSE_IMAGE_DEBUG_NAME = "CloseImage"; // $NON-NLS-N$
	/**
	 * The same object is returned by getSpinnerProgressControl and getSpinnerProgress.
	 */
	private final SpinnerProgress spinnerProgress;
	private int selectedCategoryIndex;

	// Public
	public AbstractPortalMenuWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(true, true, false, false);

		super.setStyleName("portletDialogBox"); // $NON-NLS-1$
		mainPanel = new AbsolutePanel();
		listeners = new PortletLinkListenerCollection();
		categories = new ArrayList<PortletCategoryInfo>();
		subCategoryMap = new HashMap<String, List<PortletCategoryInfo>>();
		this.errorStack = errorStack;

		this.widgetKey = widgetKey;
		closeImage = null;
		absoluteTabPanel = null;
		firstPanel = null;
		selectedCategoryIndex = 0;
		spinnerProgress = new SpinnerProgress();

		mainPanel.setStyleName("swt-PortalMenu"); // $NON-NLS-1$
		// Must run before setupSize, which dereferences firstPanel and absoluteTabPanel; both are
		// null until buildWidget sets them.
		buildWidget();
		setupSize();
	}

	protected abstract void refreshLeftPanel();

	protected abstract void refreshRightPanel(PortletCategoryInfo pci,
		List<PortletInfo> portlets, int subCategoryCount);

	protected abstract void clearRightPanel();

	protected abstract void selectDefaultCategoryInSelectedTab(int selectedCategoryIndex);

	protected abstract SwtTabPanel getTabPanel();

	public abstract void selectTab(int tab);

	protected abstract PortletType getPortletType(int tab);

	private void setupSize()
	{
		/* set all the panels to have height 100% and width 100% */

		firstPanel.setSize("100%", "100%"); // $NON-NLS-1$ //$NON-NLS-2$
		absoluteTabPanel.setHeight("100%"); // $NON-NLS-1$

		SwtTabPanel tabPanel = getTabPanel();
		tabPanel.getWidget().setSize("100%", "100%"); // $NON-NLS-1$ // $NON-NLS-2$

		// Stretches each child of the tab panel and that child's parent container to full size.
		for (Widget widget : tabPanel)
		{
			widget.setSize("100%", "100%"); // $NON-NLS-1$ // $NON-NLS-2$
			widget.getParent().setSize("100%", "100%"); // $NON-NLS-1$ // $NON-NLS-2$
		}
	}

	private void buildWidget()
	{
		SwtTabPanel tabPanel = getTabPanel();
		absoluteTabPanel = new AbsolutePanel();

		// Get the high level panels and remove them
		firstPanel = (HorizontalPanel) getPanel().getWidget(0, 0);

		closeImage = (SwtImageButton) firstPanel.getWidget(1);
		closeImage.setPixelSize(17, 17);
		closeImage.setImageUrl("images/closeMenuButton.png");
		closeImage.setMouseOverImageUrl("images/closeMenuButton.png");

		// Index 1 is removed before index 0 because removing index 0 first would shift the close
		// button down to index 0.
		firstPanel.remove(1);
		firstPanel.remove(0);
		getPanel().removeRow(1);

		// Set the tab panel height and add it to the middle panel
		tabPanel.setHeight("31px"); // $NON-NLS-1$
		firstPanel.add(absoluteTabPanel);
		absoluteTabPanel.add(tabPanel);
		absoluteTabPanel.add(closeImage);

		closeImage.setStyleName(CLOSE_IMAGE_DEBUG_NAME);

		closeImage.ensureDebugId(widgetKey.getWidgetID() + DEBUG_ID_SEPARATOR
			+ CLOSE_IMAGE_DEBUG_NAME);

		// Set the cell alignment to top
		firstPanel.setCellVerticalAlignment(absoluteTabPanel,
			VerticalPanel.ALIGN_TOP);
		firstPanel.setCellHorizontalAlignment(absoluteTabPanel,
			HorizontalPanel.ALIGN_LEFT);
		firstPanel.setSpacing(0);
		// align the close button to the top right
		firstPanel.setCellVerticalAlignment(closeImage, VerticalPanel.ALIGN_TOP);
		firstPanel.setCellHorizontalAlignment(closeImage,
			HorizontalPanel.ALIGN_RIGHT);

		// Add the high level panels back
		getPanel().remove(firstPanel);
		mainPanel.add(firstPanel);

		firstPanel.setCellWidth(absoluteTabPanel, "100%"); // $NON-NLS-1$

		getPanel().setWidget(0, 0, mainPanel);
	}

	public WidgetKey getWidgetKey()
	{
		return widgetKey;
	}

	protected int getSelectedCategory()
	{
		return selectedCategoryIndex;
	}

	protected void setSelectedCategory(int selectedCategory)
	{
		this.selectedCategoryIndex = selectedCategory;
	}

	protected SpinnerProgressControl getSpinnerProgressControl()
	{
		return spinnerProgress;
	}

	public List<PortletCategoryInfo> getCategories()
	{
		// The view wraps the list held at call time; a later setCategories replaces the field, so
		// views returned earlier keep showing the old list.
		return Collections.unmodifiableList(categories);
	}

	// protected
	protected Map<String, List<PortletCategoryInfo>> getSubCategoryMap()
	{
		// Returned directly, so callers share and can change the cache.
		return subCategoryMap;
	}

	protected QueryExpression getSubCategoryFilter(String propertyString)
	{
		// Both filters use the portlet type of the tab that is showing when they are called.
		PortletType portletType = getPortletType(getTabPanel().getCurrentTab());
		return PortletInfo.getSubCategoryForCategoryFilter(propertyString,
			portletType);
	}

	protected QueryExpression getPortletFilter(String propertyString)
	{
		PortletType portletType = getPortletType(getTabPanel().getCurrentTab());
		return PortletInfo.getPortletsForSubCategoryFilter(propertyString,
			portletType);
	}

	// Public

	@Override
	public void addPortletLinkListener(PortletLinkListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removePortletLinkListener(PortletLinkListener listener)
	{
		listeners.remove(listener);
	}

	// PortletLinkListener
	@Override
	public void onPortletLinkClicked(SourcesPortletLinkEvents sender,
		PortletInfo portletInfo)
	{
		// Listeners are notified before hide, so the dialog closes only after the click has been
		// handed on.
		listeners.fireClick(sender, portletInfo);
		hide();
	}

	public void handleSubCategories(List<PortletCategoryInfo> subCategories)
	{
		PortletType type = getPortletType(getTabPanel().getCurrentTab());

		// With no portlet type for the current tab, nothing is shown and nothing is cached.
		if (type != null)
		{
			// The total count is passed with each subcategory, so the subclass's refreshRightPanel
			// knows how many panels it is filling.
			int subCategoryCount = subCategories.size();

			for (Iterator<PortletCategoryInfo> iter = subCategories.iterator(); iter.hasNext();)
			{
				PortletCategoryInfo pci = iter.next();
				// Collect and display associated portlets
				Map<String, PortletInfo> portletMap = pci.getPortlets();
				// Copies the map's values, so the portlets arrive in the map's iteration order.
				List<PortletInfo> portletList = new ArrayList<PortletInfo>(
					portletMap.values());
				refreshRightPanel(pci, portletList, subCategoryCount);
			}

			// An empty list is displayed as nothing and never cached.
			if (subCategoryCount != 0)
			{
				// Cache the subcategory list
				String sub = subCategories.get(0).getId().substring(0, 2);
				String key = sub + type;
				subCategoryMap.put(key, subCategories);
			}
		}
	}

	/**
	 * At this level it only checks both arguments and throws NullPointerException on null; it
	 * stores nothing.
	 */
	public void setupPortletCategoryCaches(Map<String, RawPortletCategoryInfo> rawCategoryInfos,
		List<PortletInfo> portletInfos)
	{
		if (null == rawCategoryInfos)
		{
			throw new NullPointerException(
				"rawCategoryInfos is null in setupPortletCategoryCaches method");
		}

		if (null == portletInfos)
		{
			throw new NullPointerException(
				"portletInfos is null in setupPortletCategoryCaches method");
		}
	}

	protected SwtErrorStack getErrorStack()
	{
		return errorStack;
	}

	protected SpinnerProgress getSpinnerProgress()
	{
		return spinnerProgress;
	}

	protected void setCategories(List<PortletCategoryInfo> categories)
	{
		// Replacing null with an empty list keeps getCategories from wrapping null.
		this.categories = null != categories
			? categories
			: new ArrayList<PortletCategoryInfo>();
	}

}
