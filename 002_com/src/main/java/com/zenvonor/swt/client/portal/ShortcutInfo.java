/*
 * Builds one shortcut's fields from entity data that has already been deserialized, combining the
 * shortcut's own user, portlet and caption values with a PortletInfo built from the same data. All
 * values are fixed once construction finishes.
 */
package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.sdata.EntityData;

public class ShortcutInfo {
	private static final String ID = "autoid";
	public static final String USER_ID = "userID";
	public static final String CUSTOM_CAPTION = "customCaption";
	public static final String PORTLET_ID = "portletID";
	private final int id;
	private final String userID;
	private final String portletID;
	private final String caption;
	private final PortletInfo portletInfo;
	private final String shortCategoryString;

	/**
	 * Initialize sub-fields from Entity Data
	 */
	public ShortcutInfo(EntityData data) {

		if (null == data) {
			throw new NullPointerException("The data parameter cannot be null.");
		}

		// Parse out our fields from the entity data that had already been Sdata
		// deserialized by the caller.

		String userID = (String) data.getProperty(USER_ID);
		String portletID = (String) data.getProperty(PORTLET_ID);
		String customCaption = (String) data.getProperty(CUSTOM_CAPTION);
		// The "autoid" property must be present as an Integer. If it is absent, unboxing throws
		// NullPointerException, and any other type throws ClassCastException.
		id = ((Integer) data.getProperty(ID)).intValue();

		// A missing portletID or userID is stored as an empty string, so the getters never return
		// null for these two.
		this.portletID = portletID == null ? "" : portletID; //$NON-NLS-1$
		this.userID = userID == null ? "" : userID; //$NON-NLS-1$
		portletInfo = new PortletInfo(data);

		String tempCaption = customCaption == null ? "" : customCaption; //$NON-NLS-1$
		// An empty or missing custom caption falls back to the portlet's caption, so null and ""
		// behave the same. For example, customCaption "My tasks" is kept, while null yields
		// portletInfo.getCaption().
		caption = tempCaption.isEmpty() ? portletInfo.getCaption() : tempCaption;
		shortCategoryString = portletInfo.getShortCategoryString();
	}

	public int getId() {
		return id;
	}

	public String getUserID() {
		return userID;
	}

	public String getCaption() {
		return caption;
	}

	public String getPortletID() {
		return portletID;
	}

	public PortletInfo getPortletInfo() {
		return portletInfo;
	}

	public String getShortCategoryString() {
		return shortCategoryString;
	}

}
