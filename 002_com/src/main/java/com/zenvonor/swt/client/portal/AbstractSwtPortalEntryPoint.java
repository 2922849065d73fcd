package com.zenvonor.swt.client.portal;

import com.dalrilia.swt.client.ui.AbstractSwtDalriliaUIEntryPoint;
import com.zenvonor.swt.client.ui.builder.DefaultMasterBuilder;

/**
 * This abstract class extends the class {@link AbstractSwtDalriliaUIEntryPoint AbstractSwtDalriliaUIEntryPoint} by
 * overriding the method {@code initBuilder (DefaultMasterBuilder)} to provide a new {@code DefaultSwtPortalFeatureModule}
 * to support the portal communication interface, and the method {@code isPortal} to report that this is a portal.
 */
public abstract class AbstractSwtPortalEntryPoint extends AbstractSwtDalriliaUIEntryPoint {

    /**
     * super.initBuilder is not called; the portal feature module is the only module added here.
     */
    @Override
    protected void initBuilder(DefaultMasterBuilder builder) {
        builder.addFeatureModule(new DefaultSwtPortalFeatureModule());
    }

    @Override
    protected boolean isPortal() {
        // Always reports a portal entry point.
        return true;
    }
}
