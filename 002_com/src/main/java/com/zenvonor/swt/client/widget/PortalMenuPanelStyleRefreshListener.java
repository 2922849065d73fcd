/*
 * Single-method callback that implementers use to refresh the portal menu panel style.
 */
package com.zenvonor.swt.client.widget;

public interface PortalMenuPanelStyleRefreshListener {
	public void refreshPortalMenuPanelStyle();
}
