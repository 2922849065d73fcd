/*
 * Callback through which a menu entry reports a click, passing itself.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;

public interface PortalMenuPanelItemClickListener {
    void onPortalMenuPanelItemClicked(Widget portalMenuPanelItem);
}
