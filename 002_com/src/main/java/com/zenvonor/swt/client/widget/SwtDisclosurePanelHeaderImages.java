/*
 * Declares a GWT image bundle for disclosure panel headers. Each accessor is mapped to a PNG under
 * the module's public images folder, so GWT can generate one bundle that serves every image.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.DisclosurePanelImages;
import com.google.gwt.user.client.ui.ImageBundle;

interface SwtDisclosurePanelHeaderImages extends DisclosurePanelImages {
    @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelOpen.png")
    AbstractImagePrototype disclosurePanelOpen();

    @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelClosed.png")
    AbstractImagePrototype disclosurePanelClosed();
    
    /**
     * These hover variants add to the inherited open and closed images.
     */
    @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelOpen_Over.png")
    AbstractImagePrototype disclosurePanelOpenMouseOver();
    
    @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelClosed_Over.png")
    AbstractImagePrototype disclosurePanelClosedMouseOver();
}
