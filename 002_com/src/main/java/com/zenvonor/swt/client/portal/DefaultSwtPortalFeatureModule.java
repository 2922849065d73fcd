package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.portal.communication.IPCManager;
import com.zenvonor.swt.client.portal.communication.PortalEventsListener;
import com.zenvonor.swt.client.portal.communication.SourcesPortalEvents;
import com.zenvonor.swt.client.ui.builder.AbstractSynchronousFeatureModule;
import com.zenvonor.swt.client.ui.builder.InstanceContext;

/**
 * This class extends the class {@link AbstractSynchronousFeatureModule AbstractSynchronousFeatureModule} to add
 * the portal support to any SWT project along with the class {@link AbstractSwtPortalEntryPoint AbstractSwtPortalEntryPoint}.
 */
public class DefaultSwtPortalFeatureModule extends AbstractSynchronousFeatureModule implements SourcesPortalEvents {

    /**
     * Null until the first instance loads; adding or removing listeners before that throws
     * NullPointerException.
     */
    private IPCManager ipcManager = null;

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
        return true;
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
