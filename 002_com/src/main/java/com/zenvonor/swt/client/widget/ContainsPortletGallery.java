package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.zenvonor.swt.client.portal.PortletInfo;

/**
 * A container holding a gallery of portlets that can be dragged and dropped.
 */
public interface ContainsPortletGallery extends HasDropController {

    public boolean isPortletInUse(String portletName);

    /**
     * Together with getDragController, this exposes the gallery's drag-and-drop setup to callers.
     */
    public AbsolutePanel getDropControllerBoundaryPanel();

    public void addPortlet(PortletInfo portletInfo);

    public PickupDragController getDragController();

}
