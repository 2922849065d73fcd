package com.zenvonor.swt.client.portal;

import com.dalrilia.swt.client.signon.DalriliaChangePassword;
import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.portal.communication.PortalEventsListener;
import com.zenvonor.swt.client.portal.communication.SourcesPortalEvents;
import com.zenvonor.swt.client.sdata.ConnectionInfo;
import com.zenvonor.swt.client.sdata.DataSourceType;
import com.zenvonor.swt.client.sdata.DefaultConnectionInfo;
import com.zenvonor.swt.client.sdata.DefaultDataSourceInfo;
import com.zenvonor.swt.client.sdata.DefaultSDataInfo;
import com.zenvonor.swt.client.sdata.datasource.DataSourceProxy;
import com.zenvonor.swt.client.ui.builder.AbstractSynchronousFeatureModule;
import com.zenvonor.swt.client.ui.builder.GlobalCache;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.DataSourceProxyCallback;
import com.zenvonor.swt.client.widget.SwtPortalBanner;
import com.zenvonor.swt.client.widget.SwtThumbnailDock;
import com.zenvonor.swt.client.widget.SwtWidget;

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

    /**
     * Null until the first instance loads; adding or removing listeners before that throws
     * NullPointerException.
     */
    private IPCManager ipcManager = null;

    /**
     * The signed-on user, or null when the UI was started from a SESSIONID URL parameter.
     */
    private final String userID;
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
     */
    public DefaultSwtPortalFeatureModule(String userID) {
        this.userID = userID;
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
            }
            if (widget instanceof SwtPortalBanner) {
                ((SwtPortalBanner) widget).setChangePasswordController(new DalriliaChangePassword(userID,
                        context.getRequestDispatcher(), context.getErrorStack()));
            }
            if (widget instanceof InitialPortalDataLoadListener) {
                addInitialPortalDataLoadListener((InitialPortalDataLoadListener) widget);
            }
        }

        if (null == dsPages && !initialPortalDataLoadListeners.isEmpty()) {
            GlobalCache cache = new GlobalCache();
            dsPages = createPortalDataSource(PAGES_RESOURCE, cache, context);
            dsShortcuts = createPortalDataSource(SHORTCUTS_RESOURCE, cache, context);
            // Both proxies exist before either schema request starts, so the callback can test
            // both whichever answer comes first.
            dsPages.createDelayedDataSource(new PortalDataSourceCallback());
            dsShortcuts.createDelayedDataSource(new PortalDataSourceCallback());
        }
        return true;
    }

    /**
     * Creates a proxy for a plain data source on the portal connection, the same way the data
     * engine creates one for a 'swtdata:DefaultDataSource'.
     */
    private static DataSourceProxy createPortalDataSource(String resource, GlobalCache cache, InstanceContext context) {
        DefaultDataSourceInfo dataSourceInfo = new DefaultDataSourceInfo();
        dataSourceInfo.setSDataInfo(new DefaultSDataInfo(null, PORTAL_CONNECTION.getID(), resource, resource, null));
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
