package com.zenvonor.swt.client.portal;

import com.dalrilia.swt.client.signon.DalriliaSignonEvent;
import com.dalrilia.swt.client.signon.DalriliaSignonPage;
import com.dalrilia.swt.client.ui.AbstractSwtDalriliaUIEntryPoint;
import com.google.gwt.user.client.Cookies;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.DefaultMasterBuilder;

import java.util.Date;

/**
 * This abstract class extends the class {@link AbstractSwtDalriliaUIEntryPoint AbstractSwtDalriliaUIEntryPoint} by
 * overriding the method {@code initBuilder (DefaultMasterBuilder)} to provide a new {@code DefaultSwtPortalFeatureModule}
 * to support the portal communication interface, and the method {@code isPortal} to report that this is a portal.
 */
public abstract class AbstractSwtPortalEntryPoint extends AbstractSwtDalriliaUIEntryPoint {

    /**
     * The user who signed on; when the UI is built from a SESSIONID URL parameter, the user the
     * sign-on page remembered in its cookie.
     */
    private String userId = Cookies.getCookie(DalriliaSignonPage.USERID_COOKIE);
    /**
     * The names the portal banner shows: from the sign-on, or, for a UI launched with a session, from the launch's
     * SAGEERP parameters.
     */
    private String userName = ApplicationParameters.get("SAGEERP", "USERNAME");
    private String companyName = ApplicationParameters.get("SAGEERP", "DATASETNAME");

    @Override
    protected void signedOn(DalriliaSignonEvent dalriliaSignonEvent) {
        userName = dalriliaSignonEvent.getUserName();
        companyName = dalriliaSignonEvent.getCompanyName();
    }

    /**
     * Keeps the signed-on user for the portal feature module, which initBuilder creates while the
     * UI is built.
     */
    @Override
    protected void buildDalriliaUI(String sessionId, String userId, String companyId, Date sessionDate) {
        this.userId = userId;
        super.buildDalriliaUI(sessionId, userId, companyId, sessionDate);
    }

    /**
     * super.initBuilder is not called; the portal feature module is the only module added here.
     */
    @Override
    protected void initBuilder(DefaultMasterBuilder builder) {
        builder.addFeatureModule(new DefaultSwtPortalFeatureModule(userId, userName, companyName));
    }

    @Override
    protected boolean isPortal() {
        // Always reports a portal entry point.
        return true;
    }
}
