package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasVerticalAlignment;

/**
 * Represents a common tab consisting of a caption label and a close button.
 * 
 *
 */
public class SwtTaskTab extends AbstractSwtWorkspaceTab {

	private static final String HELP_TAB_ID = "Help";
	private static final String DEBUG_ID_SEPARATOR = "-";
	private static final String MENU_BUTTON_DEBUG_NAME = "MenuButton";
	private static final String CLOSE_BUTTON_DEBUG_NAME = "CloseButton";

	private String caption;
	
	/**
	 * Portlet ID.
	 */
	private final String id;

	/**
	 * Identifier for grouping the portlet communicators.
	 */
	private final String portletCommunicationID;

	private final SwtImageButton menuButton;
	private final SwtImageButton closeButton;

	private String portletInfoID;

	private String portletInfoLink;

	private String portletInfoApplicationURL;

	private String portletInfoOriginalCaption;

	private AbsolutePanel layoutPanel;

	private AbstractSwtPortletWidget portletWidget;

	/**
	 * Constructor
	 * 
	 * @param caption
	 *            the text to display in the tab
	 */
	public SwtTaskTab(String caption, String ID, String portletCommunicationID) {
		super(caption);

		this.caption = caption;
		this.id = ID;
		this.portletCommunicationID = portletCommunicationID;

		// Only the close button is added to the content panel here.
		closeButton = new SwtImageButton(null, null, new Images("images/closeButton.png", "images/closeButton.png",
				"images/closeButton_Over.png", "images/closeButton.png"));
		this.closeButton.setStyleName("swt-ThumbCustHP-tcMainClose");

		menuButton = new SwtImageButton(null, null, new Images("images/menuButton.png", "images/menuButton.png",
				"images/menuButton_Over.png", "images/menuButton.png"));
		this.menuButton.setStyleName("MenuButtonTransparent");

		portletInfoID = null;
		portletInfoLink = null;
		portletInfoApplicationURL = null;
		portletInfoOriginalCaption = null;
		layoutPanel = null;
		portletWidget = null;

		final SwtHorizontalPanel contentPanel = super.getContentPanel();
		contentPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		contentPanel.add(closeButton);

		// A tab without an ID uses "Help" as the base of its debug IDs.
		if (null != id) {
			setDebugID(id);
		}
		else {
			setDebugID(HELP_TAB_ID);
		}
	}

	public SwtTaskTab(String caption, String ID) {
		// Leaves the communication ID empty rather than null.
		this(caption, ID, "");
	}

	/**
	 * Example: the ID "Orders" gives the caption label "Orders", the menu button
	 * "Orders-MenuButton" and the close button "Orders-CloseButton".
	 */
	private void setDebugID(String portletID) {
		if (null == portletID) {
			return;
		}

		super.getCaptionLabel().ensureDebugId(portletID);
		menuButton.ensureDebugId(portletID + DEBUG_ID_SEPARATOR + MENU_BUTTON_DEBUG_NAME);
		closeButton.ensureDebugId(portletID + DEBUG_ID_SEPARATOR + CLOSE_BUTTON_DEBUG_NAME);
	}

	/**
	 * Sets the portlet info id.
	 * 
	 * @param portletInfoID
	 *            id associated with the portlet info
	 */
	public void setPortletInfoID(final String portletInfoID) {
		this.portletInfoID = portletInfoID;
	}

	/**
	 * Gets the portlet info id.
	 * 
	 * @return the portlet info id
	 */
	public String getPortletInfoID() {
		return portletInfoID;
	}

	/**
	 * Sets the portlet info link
	 * 
	 * @param portletInfoLink
	 *            link associated with the portlet info
	 */
	public void setPortletInfoLink(final String portletInfoLink) {
		this.portletInfoLink = portletInfoLink;
	}

	/**
	 * Gets the portlet info link
	 * 
	 * @return the portlet info link
	 */
	public String getPortletInfoLink() {
		return portletInfoLink;
	}

	/**
	 * Sets the portlet info application url
	 * 
	 * @param portletInfoApplicationURL
	 *            application url associated with the portlet info
	 */
	public void setPortletInfoApplicationURL(final String portletInfoApplicationURL) {
		this.portletInfoApplicationURL = portletInfoApplicationURL;
	}

	/**
	 * Gets the portlet info application URL
	 * 
	 * @return the portlet info application URL
	 */
	public String getPortletInfoApplicationURL() {
		return portletInfoApplicationURL;
	}

	/**
	 * Sets the portlet info original caption
	 * 
	 * @param portletInfoOriginalCaption
	 *            original caption associated with the portlet info
	 */
	public void setPortletInfoOriginalCaption(final String portletInfoOriginalCaption) {
		this.portletInfoOriginalCaption = portletInfoOriginalCaption;
	}

	/**
	 * Gets the portlet info original caption
	 * 
	 * @return the portlet info original caption
	 */
	public String getPortletInfoOriginalCaption() {
		return portletInfoOriginalCaption;
	}

	/**
	 * Sets the layout panel associated with this tab
	 * 
	 * @param layoutPanel
	 */
	public void setLayoutPanel(final AbsolutePanel layoutPanel) {
		this.layoutPanel = layoutPanel;
	}

	/**
	 * Returns the layout panel associated with this tab
	 * 
	 * @return the layout panel for this tab
	 */
	public AbsolutePanel getLayoutPanel() {
		return layoutPanel;
	}

	/**
	 * Sets the portlet widget associated with this tab
	 * 
	 * @param portletWidget
	 */
	public void setPortletWidget(final AbstractSwtPortletWidget portletWidget) {
		this.portletWidget = portletWidget;
	}

	/**
	 * Returns the portlet widget associated with this tab
	 * 
	 * @return the portlet widget for this tab
	 */
	public AbstractSwtPortletWidget getPortletWidget() {
		return this.portletWidget;
	}

	/**
	 * Adds the specified listener to be notified when the close button of this tab is clicked.
	 * 
	 * @param listener
	 *            the object to be notified
	 */
	public void addCloseButtonClickListener(final ClickListener listener) {
		// A null listener is ignored, here and in the other add and remove listener methods.
		if (null == listener) {
			return;
		}
		closeButton.addClickListener(listener);
	}

	public void removeCloseButtonClickListener(final ClickListener listener) {
		if (null == listener) {
			return;
		}
		closeButton.removeClickListener(listener);
	}

	public void addMenuButtonClickListener(final ClickListener listener) {
		if (null == listener) {
			return;
		}
		menuButton.addClickListener(listener);
	}

	public void removeMenuButtonClickListener(final ClickListener listener) {
		if (null == listener) {
			return;
		}
		menuButton.removeClickListener(listener);
	}

	public void setMenuButtonVisible(final boolean visible) {
		// Visibility is switched by style name only. The widget's own visible state is not
		// changed.
		if (visible) {
			menuButton.setStyleName("MenuButtonOpacity");
		}
		else {
			menuButton.setStyleName("MenuButtonTransparent");
		}
	}

	public void truncateTab(final int numberOfCharacters) {
		// Only the label text is shortened. The caption field keeps the full text, which
		// untruncateTab restores and getText returns.
		getCaptionLabel().setText(TruncationHelperTool.truncateString(caption, numberOfCharacters));
	}

	public void untruncateTab() {
		getCaptionLabel().setText(caption);
	}

	public void setTabCaption(final String captionText) {
		// Replaces the full caption and shows it untruncated in the menu item, the label and the
		// title.
		caption = captionText;
		getMenuItem().setText(caption);
		getCaptionLabel().setText(caption);
		setTitle(caption);
	}

	@Override
	public String getText() {
		return caption;
	}

	public String getPortletCommunicationID() {
		return portletCommunicationID;
	}

	private static final class TruncationHelperTool {
		private static final int MINIMUM_SUPPORTED_LENGTH = 1;

		public static String truncateString(final String text, final int length) {
			// Text no longer than length comes back unchanged. A null text throws
			// NullPointerException.
			if (text.length() <= length) {
				return text;
			}

			// A length below 1 still keeps one character: "Customers" with length 0 gives "C...".
			if (length < MINIMUM_SUPPORTED_LENGTH) {
				return text.substring(0, MINIMUM_SUPPORTED_LENGTH) + "...";
			}

			// "..." is added after the kept characters, so the result is three characters longer
			// than length. Example: "Customers" with length 4 gives "Cust...".
			return text.substring(0, length) + "...";
		}
	}
}
