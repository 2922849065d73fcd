package com.zenvonor.swt.client.widget;

/**
 * common notification for Listeners of the PopupForm
 */
public interface PopupFormListener {
	/**
	 * Called with the form whose popup widgets are to be set up.
	 */
	public void onSetupPopupWidgets(SwtPopupForm popupForm);
}
