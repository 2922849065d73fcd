/*
 * Redeclares the inherited closed and open disclosure panel accessors with annotations that point
 * them at the module's own PNG files, so GWT bundles those images.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.DisclosurePanelImages;
import com.google.gwt.user.client.ui.ImageBundle;

public interface SwtDisclosurePanelImages extends DisclosurePanelImages {
   @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelClosed.png")
   AbstractImagePrototype disclosurePanelClosed();

   @ImageBundle.Resource("com/zenvonor/swt/public/images/disclosurePanelOpen.png")
   AbstractImagePrototype disclosurePanelOpen();
}
