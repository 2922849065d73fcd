package com.zenvonor.swt.client.portal;

import com.dalrilia.swt.client.signon.DalriliaChangePassword;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.portal.communication.PortalEventsListener;
import com.zenvonor.swt.client.portal.communication.SourcesPortalEvents;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.DataSource;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultDataSourceInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.AbstractSynchronousFeatureModule;
import com.zenvonor.swt.client.ui.builder.GlobalCache;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.widget.AbstractPortalMenuWidget;
import com.zenvonor.swt.client.widget.DataSourceProxyCallback;
import com.zenvonor.swt.client.widget.PreserveListenerImpl;
import com.zenvonor.swt.client.widget.SourcesPortletLinkEvents;
import com.zenvonor.swt.client.widget.SwtInquiryMenu;
import com.zenvonor.swt.client.widget.SwtPortalBanner;
import com.zenvonor.swt.client.widget.SwtPortalMenuBar;
import com.zenvonor.swt.client.widget.SwtReportMenu;
import com.zenvonor.swt.client.widget.SwtTaskMenu;
import com.zenvonor.swt.client.widget.SwtThumbnailDock;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWorkspace;
import com.zenvonor.swt.client.widget.WidgetKey;
import com.zenvonor.swt.common.filter.Operator;
import com.zenvonor.swt.common.filter.QueryExpression;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends the class {@link AbstractSynchronousFeatureModule AbstractSynchronousFeatureModule} to add
 * the portal support to any SWT project along with the class {@link AbstractSwtPortalEntryPoint AbstractSwtPortalEntryPoint}.
 */
public class DefaultSwtPortalFeatureModule extends AbstractSynchronousFeatureModule implements SourcesPortalEvents,
        SourcesInitialPortalDataLoadEvents {

    /**
     * The landing pages and shortcuts are resources on the same connection as the preference
     * stores: SDataServlet/sdata/swtService/contract/{SWTSERVICE dataset}/{resource}.
     */
    private static final ConnectionInfo PORTAL_CONNECTION = new DefaultConnectionInfo("SDataServlet", "swtService",
            "contract", "portal");
    private static final String PAGES_RESOURCE = "PortalPages";
    private static final String SHORTCUTS_RESOURCE = "PortalShortcuts";
    private static final String PAGES_KIND = "PortalPage";
    private static final String SHORTCUTS_KIND = "PortalShortcut";
    private static final String CATEGORIES_RESOURCE = "PortalCategories";
    private static final String PORTLETS_RESOURCE = "PortalPortlets";
    private static final String CATEGORIES_KIND = "PortalCategory";
    private static final String PORTLETS_KIND = "PortalPortlet";

    /**
     * Null until the first instance loads; adding or removing listeners before that throws
     * NullPointerException.
     */
    private IPCManager ipcManager = null;

    /**
     * The signed-on user, or null when the UI was started from a SESSIONID URL parameter.
     */
    private final String userID;
    private final String userName;
    private final String companyName;
    private final List<InitialPortalDataLoadListener> initialPortalDataLoadListeners = new ArrayList<InitialPortalDataLoadListener>();
    /**
     * Both are created, once, by the first instance load that has a listener; the event is fired
     * when both have their type schemas and real data sources.
     */
    private DataSourceProxy dsPages = null;
    private DataSourceProxy dsShortcuts = null;

    /**
     * @param userID
     *            the signed-on user, whose shortcuts the thumbnail dock shows and whose password the
     *            portal banner changes.
     * @param userName
     *            the signed-on user's name and
     * @param companyName
     *            the company's name, which the portal banner shows.
     */
    public DefaultSwtPortalFeatureModule(String userID, String userName, String companyName) {
        this.userID = userID;
        this.userName = userName;
        this.companyName = companyName;
    }

    @Override
    public String getDebugName() {
        return "Portal feature module";
    }

    @Override
    protected boolean handleInstanceLoaded(InstanceContext context) {

        // Fetched once; later instance loads reuse the same manager.
        if (null == ipcManager) {
            ipcManager = IPCManager.getInstance();
        }
        // Every loaded instance registers all of its widgets with the manager.
        ipcManager.registerPortlets(context.getWidgets().values());
        // The portal menus, workspace gallery and dock download portlets and categories through it.
        PortletsAndCategoriesProvider.getInstance().setRequestDispatcher(context.getRequestDispatcher());

        for (SwtWidget widget : context.getWidgets().values()) {
            if (widget instanceof SwtThumbnailDock) {
                ((SwtThumbnailDock) widget).setUserID(userID);
                // The dock's order goes to its preference store.
                ((SwtThumbnailDock) widget).addPreserveListener(new PreserveListenerImpl());
            }
            if (widget instanceof SwtPortalBanner) {
                ((SwtPortalBanner) widget).setChangePasswordController(new DalriliaChangePassword(userID,
                        context.getRequestDispatcher(), context.getErrorStack()));
                // The banner shows the names it was given when its instance context is set.
                ((SwtPortalBanner) widget).setUserName(userName);
                ((SwtPortalBanner) widget).setCompanyName(companyName);
                widget.setInstanceContext(context);
            }
            if (widget instanceof InitialPortalDataLoadListener) {
                addInitialPortalDataLoadListener((InitialPortalDataLoadListener) widget);
            }
            // The workspace gallery and the dock gallery wait for the provider's data.
            if (widget instanceof PortletsAndCategoriesDataListener) {
                PortletsAndCategoriesProvider.getInstance().addDataListener((PortletsAndCategoriesDataListener) widget);
            }
        }

        for (SwtWidget widget : context.getWidgets().values()) {
            if (widget instanceof SwtWorkspace) {
                handWorkspaceOn((SwtWorkspace) widget, context);
            }
        }

        if (null == dsPages && !initialPortalDataLoadListeners.isEmpty()) {
            GlobalCache cache = new GlobalCache();
            dsPages = createPortalDataSource(PAGES_RESOURCE, PAGES_KIND, cache, context);
            dsShortcuts = createPortalDataSource(SHORTCUTS_RESOURCE, SHORTCUTS_KIND, cache, context);
            // Both proxies exist before either schema request starts, so the callback can test
            // both whichever answer comes first.
            dsPages.createDelayedDataSource(new PortalDataSourceCallback());
            dsShortcuts.createDelayedDataSource(new PortalDataSourceCallback());
        }
        return true;
    }

    /**
     * The workspace opens the portlet links of the dock and of the task and report menus in task
     * tabs, shows its gallery from its Add Snapshots link, and handles the portal's actions.
     */
    private void handWorkspaceOn(final SwtWorkspace workspace, InstanceContext context) {
        for (SwtWidget widget : context.getWidgets().values()) {
            if (widget instanceof SourcesPortletLinkEvents) {
                ((SourcesPortletLinkEvents) widget).addPortletLinkListener(workspace);
            }
            if (widget instanceof SwtPortalMenuBar) {
                PortletsAndCategoriesProvider.getInstance().addDataListener(MenuPortletsAndCategoriesDataListener.getInstance());
                SwtPortalMenuBar menuBar = (SwtPortalMenuBar) widget;
                menuBar.addTaskListener(new PortalMenuClickListener(new SwtTaskMenu(new WidgetKey(context.getFormID(),
                        "taskMenu"), context.getErrorStack()), workspace));
                menuBar.addReportsListener(new PortalMenuClickListener(new SwtReportMenu(new WidgetKey(context.getFormID(),
                        "reportMenu"), context.getErrorStack()), workspace));
                menuBar.addInquiryListener(new PortalMenuClickListener(createInquiryMenu(context), workspace));
            }
        }
        workspace.addCustomizeWorkspaceButtonListener(new ClickListener() {
            @Override
            public void onClick(Widget sender) {
                workspace.showWorkspaceAnimation();
            }
        });
        ipcManager.addPortalEventsListener(new WorkspacePortalEventsListener(workspace, context.getWebHelpPath()));
    }

    /**
     * The inquiry menu reads its categories and portlets through data sources on the portal connection; its left
     * panel lists the top categories once their schemas are in.
     */
    private static SwtInquiryMenu createInquiryMenu(InstanceContext context) {
        final SwtInquiryMenu menu = new SwtInquiryMenu(new WidgetKey(context.getFormID(), "inquiryMenu"), context.getErrorStack());
        // Its panels refresh the selected tab, so one is selected before the categories arrive.
        menu.selectTab(0);
        GlobalCache cache = new GlobalCache();
        final DataSourceProxy dsCategories = createPortalDataSource(CATEGORIES_RESOURCE, CATEGORIES_KIND, cache, context);
        final DataSourceProxy dsPortlets = createPortalDataSource(PORTLETS_RESOURCE, PORTLETS_KIND, cache, context);
        menu.setCategoryDataSource(dsCategories);
        menu.setPortletsInfoDataSource(dsPortlets);
        DataSourceProxyCallback loadTopCategories = new DataSourceProxyCallback() {
            @Override
            public void onDone() {
                if (dsCategories.isDataSourceCreated() && dsPortlets.isDataSourceCreated()) {
                    DataSource topCategories = dsCategories.getCopy();
                    topCategories.setFilter(QueryExpression.identifierOpLiteral("parentID", Operator.EQUALS, ""));
                    topCategories.getEntities(menu.getCategoryResourceHandler());
                }
            }

            @Override
            public void onError() {
            }
        };
        dsCategories.createDelayedDataSource(loadTopCategories);
        dsPortlets.createDelayedDataSource(loadTopCategories);
        return menu;
    }

    /**
     * Shows a portal menu on its first tab; the portlets picked in it open in the workspace.
     */
    private static class PortalMenuClickListener implements ClickListener {
        private final AbstractPortalMenuWidget menu;

        public PortalMenuClickListener(AbstractPortalMenuWidget menu, SwtWorkspace workspace) {
            this.menu = menu;
            menu.addPortletLinkListener(workspace);
        }

        @Override
        public void onClick(Widget sender) {
            menu.showCentered();
            menu.selectTab(0);
        }
    }

    /**
     * Carries out the portal actions that portlets publish (configure, help, close, tab caption)
     * on the workspace.
     */
    private static class WorkspacePortalEventsListener implements PortalEventsListener {
        private final SwtWorkspace workspace;
        private final String webHelpPath;

        public WorkspacePortalEventsListener(SwtWorkspace workspace, String webHelpPath) {
            this.workspace = workspace;
            this.webHelpPath = webHelpPath;
        }

        @Override
        public void onPortletOpened(String portletCommunicationID) {
        }

        @Override
        public void onPortletClosed(String portletCommunicationID) {
        }

        @Override
        public void onOpenURL(String caption, String url) {
            openTaskPage(caption, caption, "", url, PortletContentType.URLPortlet);
        }

        @Override
        public void onOpenLayout(String caption, String layoutID) {
            openTaskPage(caption, layoutID, layoutID, "", PortletContentType.LayoutPortlet);
        }

        /** Opens a task page captioned as asked, as the workspace opens its portlet links. */
        private void openTaskPage(String caption, String id, String uiDefName, String link, PortletContentType type) {
            workspace.createTaskPage(new PortletInfo(caption, "", PortletType.TASK, "", "", id, "", "", "", uiDefName, "", link,
                    type, false, false, false, "", "", "", "", "", "", "", "", ""));
        }

        @Override
        public void onOpenLegacyUI(String caption, String clsID, String fileName, String applicationID,
                String applicationVersion) {
        }

        @Override
        public void onOpenWebHelp(String topic) {
            workspace.createHelpPage(URLKey.createKeyForHelp(webHelpPath, topic).toString());
        }

        @Override
        public void onOpenConfiguration(String objectId) {
            workspace.showConfigurationPopup(objectId);
        }

        @Override
        public void onCloseConfiguration(String objectId) {
            workspace.closeConfigurationPopup(objectId);
        }

        @Override
        public void onClosePortlet(String objectId) {
            workspace.closePortlet(objectId);
        }

        @Override
        public void onMinimizePortlet(String objectId) {
        }

        @Override
        public void onDisableDownMenuItemsForBuildErrors(String objectId) {
            workspace.disableDownMenuItemsForBuildErrors(objectId);
        }

        @Override
        public void onChangeTabCaption(String objectId, String newTabCaption) {
            workspace.changeTabCaption(objectId, newTabCaption);
        }

        @Override
        public void onResizePortal(String width) {
        }
    }

    /**
     * Creates a proxy for a plain data source on the portal connection, the same way the data
     * engine creates one for a 'swtdata:DefaultDataSource'.
     */
    private static DataSourceProxy createPortalDataSource(String resource, String resourceKind, GlobalCache cache, InstanceContext context) {
        DefaultDataSourceInfo dataSourceInfo = new DefaultDataSourceInfo();
        dataSourceInfo.setSDataInfo(new DefaultSDataInfo(null, PORTAL_CONNECTION.getID(), resource, resourceKind, null));
        dataSourceInfo.setType(DataSourceType.DEFAULTDATASOURCE);
        DataSourceProxy proxy = new DataSourceProxy(cache, context.getRequestDispatcher(), context.getErrorStack());
        proxy.setProxyDataSourceInfo(dataSourceInfo, PORTAL_CONNECTION);
        return proxy;
    }

    /**
     * Fires the initial portal data load event when the second of the two data sources is created.
     */
    private class PortalDataSourceCallback implements DataSourceProxyCallback {
        @Override
        public void onDone() {
            if (dsPages.isDataSourceCreated() && dsShortcuts.isDataSourceCreated()) {
                InitialPortalDataLoadEvent event = new InitialPortalDataLoadEvent(DefaultSwtPortalFeatureModule.this,
                        new PortalDataSources(dsPages, dsShortcuts));
                for (InitialPortalDataLoadListener listener : initialPortalDataLoadListeners) {
                    listener.onInitialPortalDataLoaded(event);
                }
            }
        }

        @Override
        public void onError() {
        }
    }

    @Override
    public void addInitialPortalDataLoadListener(InitialPortalDataLoadListener listener) {
        initialPortalDataLoadListeners.add(listener);
    }

    @Override
    public void removeInitialPortalDataLoadListener(InitialPortalDataLoadListener listener) {
        initialPortalDataLoadListeners.remove(listener);
    }

    /**
     * Adds a {@link PortalEventsListener PortalEventsListener} to be notified about portal events.
     * 
     * @param listener
     *            the listener to add.
     */
    @Override
    public void addPortalEventsListener(PortalEventsListener listener) {
        ipcManager.addPortalEventsListener(listener);
    }

    /**
     * Removes a previously added {@link PortalEventsListener PortalEventsListener}.
     * 
     * @param listener
     *            the listener to remove.
     */
    @Override
    public void removePortalEventsListener(PortalEventsListener listener) {
        ipcManager.removePortalEventsListener(listener);
    }
}
