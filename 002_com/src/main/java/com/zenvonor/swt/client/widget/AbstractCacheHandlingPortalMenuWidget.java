/*
 * Builds the portal menu's portlet and category caches and hands the selected tab to the subclass
 * once the shared data has arrived. If the data listener already holds data, the caches are built
 * and the subclass is called at once. Otherwise, unless an error has been reported, a spinner
 * starts on the tab's right panel, a download is requested, and a repeating timer polls until the
 * listener reports either ready data or an error. Call setSelectedTab before a default category is
 * selected, because both the immediate path and the poll use it to route between browse and setup.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Timer;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.MenuPortletsAndCategoriesDataListener;
import com.zenvonor.swt.client.portal.PortletsAndCategoriesProvider;

/**
 * {@code AbstractCacheHandlingPortalMenuWidget} is a class that
 * handles the caching of data used by PortalMenuWidget.
 *
 */
public abstract class AbstractCacheHandlingPortalMenuWidget extends AbstractPortalMenuWidget
{
	/**
	 * Poll period in milliseconds passed to scheduleRepeating, so readiness is checked every 20 ms
	 * while a download is pending.
	 */
	private static final int CHECK_INTERVAL = 20;

	/**
	 * Null whenever no poll is running. Both handlers create a timer only when this is null, so
	 * repeated selections during a download share one poll.
	 */
	private Timer timer = null;
	private MenuPortletsAndCategoriesDataListener dataListener = MenuPortletsAndCategoriesDataListener.getInstance();
	/**
	 * Stays -1 until setSelectedTab is called. Until then, routing depends on how the subclass's
	 * isBrowseTab and isSetupTab treat -1.
	 */
	private int selectedTab = -1;
	/**
	 * Set only on the immediate path. It keeps the caches from being rebuilt on later selections
	 * once the data is ready.
	 */
	private boolean hasSetupCache = false;

	public AbstractCacheHandlingPortalMenuWidget(WidgetKey widgetKey,
		SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
	}

	protected abstract PortalMenuContentPanel getBrowseContentPanel();
	protected abstract PortalMenuContentPanel getSetupContentPanel();

	protected abstract boolean isBrowseTab(int tab);
	protected abstract boolean isSetupTab(int tab);

	protected abstract void onSelectedBrowseTabUponDataReady(int selectedCategoryIndex);
	protected abstract void onSelectedSetupTabUponDataReady(int selectedCategoryIndex);

	@Override
	protected void selectDefaultCategoryInSelectedTab(int selectedCategoryIndex)
	{
		// A tab that is neither browse nor setup does nothing, and no download is started.
		if (isBrowseTab(selectedTab))
		{
			handleSelectedBrowseTab(selectedCategoryIndex);
		}
		else
		{
			if (isSetupTab(selectedTab))
			{
				handleSelectedSetupTab(selectedCategoryIndex);
			}
		}
	}

	private void handleSelectedBrowseTab(int selectedCategoryIndex)
	{
		if (dataListener.isDataReady())
		{
			if ( !hasSetupCache)
			{
				setupPortletCategoryCaches(dataListener.getRawCategoryInfos(),
					dataListener.getPortletInfos());
				hasSetupCache = true;
			}
			onSelectedBrowseTabUponDataReady(selectedCategoryIndex);
		}
		else
		{
			if ( !dataListener.isHasError())
			{
				// The spinner is stopped only in checkCacheStatus, which is why a timer is always
				// ensured before the download request.
				getSpinnerProgressControl().onSpinnerProgressStart(getBrowseContentPanel()
					.getRightPanel());
				if (timer == null)
				{
					createTimer();
				}
				// Called on every not-ready selection, even when a poll from an earlier selection
				// is still running.
				PortletsAndCategoriesProvider.getInstance().downloadData();
			}
		}
	}

	private void handleSelectedSetupTab(int selectedCategoryIndex)
	{
		if (dataListener.isDataReady())
		{
			if ( !hasSetupCache)
			{
				setupPortletCategoryCaches(dataListener.getRawCategoryInfos(),
					dataListener.getPortletInfos());
				hasSetupCache = true;
			}
			onSelectedSetupTabUponDataReady(selectedCategoryIndex);
		}
		else
		{
			if ( !dataListener.isHasError())
			{
				getSpinnerProgressControl().onSpinnerProgressStart(getSetupContentPanel()
					.getRightPanel());
				if (timer == null)
				{
					createTimer();
				}
				// Same as the browse path, except that the spinner sits on the setup panel's right
				// side.
				PortletsAndCategoriesProvider.getInstance().downloadData();
			}
		}
	}

	private void createTimer()
	{
		timer = new Timer()
		{

			@Override
			public void run()
			{
				checkCacheStatus();
			}
		};

		timer.scheduleRepeating(CHECK_INTERVAL);
	}

	/**
	 * Cancels and clears the timer, so a later not-ready selection can start a fresh poll.
	 */
	private void destoryTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	private void checkCacheStatus()
	{
		if (dataListener.isDataReady())
		{
			// The timer is stopped first so that this ready branch runs only once.
			destoryTimer();

			getSpinnerProgressControl().onSpinnerProgressStop();

			// Builds the caches without checking or setting hasSetupCache.
			setupPortletCategoryCaches(dataListener.getRawCategoryInfos(),
				dataListener.getPortletInfos());

			if (isBrowseTab(selectedTab))
			{
				// Always passes category 0, whatever index was requested when the download began.
				onSelectedBrowseTabUponDataReady(0);
			}
			else
			{
				if (isSetupTab(selectedTab))
				{
					onSelectedSetupTabUponDataReady(0);
				}
			}
			refreshPortalMenuPanelStyle();
		}
		else if (dataListener.isHasError())
		{
			// On error the poll and spinner stop but the subclass is not notified, so the right
			// panel keeps its current content.
			destoryTimer();
			getSpinnerProgressControl().onSpinnerProgressStop();
		}
	}

	protected final int getSelectedTab()
	{
		return selectedTab;
	}

	protected final void setSelectedTab(int selectedTab)
	{
		this.selectedTab = selectedTab;
	}

}
