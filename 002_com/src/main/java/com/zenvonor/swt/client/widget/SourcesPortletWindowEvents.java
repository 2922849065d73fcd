package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;

/**
 * <p>Defines the "contract" for an instance
 * of SwtPortletWindow to be able to fire multiple types of SwtClickEvent; e.g. SwtBeforeClickEvent
 * or a regular ClickEvent. </p>
 *
 */
public interface SourcesPortletWindowEvents {
	/**
	 * Each of the down-arrow, help and close buttons has an ordinary click and a cancellable
	 * before-click registration.
	 */
	public void addDownArrowClickListener(ClickListener listener);
	public void addDownArrowBeforeClickListener(BeforeClickListener listener);
	public void addHelpClickListener(ClickListener listener);
	public void addHelpBeforeClickListener(BeforeClickListener listener);
	public void addCloseClickListener(ClickListener listener);
	public void addCloseBeforeClickListener(BeforeClickListener listener);

	/**
	 * Removal must use the same method family, ordinary or before-click, that registered the
	 * listener.
	 */
	public void removeDownArrowClickListener(ClickListener listener);
	public void removeDownArrowBeforeClickListener(BeforeClickListener listener);
	public void removeHelpClickListener(ClickListener listener);
	public void removeHelpBeforeClickListener(BeforeClickListener listener);
	public void removeCloseClickListener(ClickListener listener);
	public void removeCloseBeforeClickListener(BeforeClickListener listener);
}
