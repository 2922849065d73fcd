package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.util.URLParameterCache;

/**
 * The portal application's entry point: the host page's URL parameters UIVERSION, UICATEGORY and UINAME name
 * the UI definition to load.
 */
public class SwtPortalEntryPoint extends AbstractSwtPortalEntryPoint {

    @Override
    protected String getUIDefinitionVersion() {
        return URLParameterCache.get("UIVERSION");
    }

    @Override
    protected String getUIDefinitionCategory() {
        return URLParameterCache.get("UICATEGORY");
    }

    @Override
    protected String getUIDefinitionName() {
        return URLParameterCache.get("UINAME");
    }
}
