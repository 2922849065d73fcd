package com.zenvonor.swt.client.widget;

import com.google.gwt.animation.client.Animation;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.WindowResizeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.ShortcutInfo;

import java.util.ArrayList;

/**
 * A single shortcut thumbnail with caption panel, widget panel and a button panel.
 */

public class SwtShortcutsThumbnail extends AbstractSwtThumbnail implements
		SourcesPortletLinkEvents {

    /** used for setting width of the category label*/
    private static final int CATEGORY_LABEL_WIDTH = 130;
    /** used for Setting default run time for Animation object */
    private static final int ANIMATION_RUNTIME = 2000;
    /** used for setting close button debugID */
    private static final String CLOSE_BUTTON_DEBUG_NAME = "CloseButton";
    /**
     * Assigned in initEventForwarders, which the constructor calls. The add and remove portlet
     * link listener methods rely on it being set.
     */
    private PortletLinkClickForwarder clickPortletLinkForwarder;
    private final SwtImageButton closeButton;
    private final Label categoryLabel;
    private final ShortcutThumbnailAnimation animation;
    private final ShortcutInfo shortcutInfo;
    private WindowResizeListener windowResizeListener;

  
	/**
	 * Creates the shortcutsThumbnail with the
	 * specified <code>shortcutInfo</code>. <code>shortcutInfo</code> is the specified ShortcutInfo required to complete
	 * the shortcutsThumbnail.
	 */
	public SwtShortcutsThumbnail(ShortcutInfo shortcutInfo) {
		super(shortcutInfo);
		if (shortcutInfo == null) {
			throw new IllegalArgumentException("You must specify a value for the shortcutInfo parameter.");
		}

		this.shortcutInfo = shortcutInfo;

		animation = new ShortcutThumbnailAnimation();

		// sets up the close button widget
		closeButton = new SwtImageButton(null, null, "images/closeButton.png", "images/closeButton.png",
				"images/closeButton_Over.png");
		// The close button and this label must exist before setDebugID and initEventForwarders
		// run, because both reach them through the fields.
		categoryLabel = new Label(shortcutInfo.getShortCategoryString());
		
		//Generating for debugId for widgets
		setDebugID(shortcutInfo);

		// insert widgets into appropriate panels
		getButtonPanel().insert(closeButton, 0);
		// Index 0 puts the category label, and the close button above, ahead of anything the
		// panels already hold.
		getCaptionPanel().insert(categoryLabel, 0);
		//setting category level
		categoryLabel.setStyleName("swt-ThumbCust-tcCategoryLabel");
		//For tcCategoryContainer
		categoryLabel.setWidth(SwtShortcutsThumbnail.CATEGORY_LABEL_WIDTH+ "px");


		// setting captionPanel style settings
		getCaptionLabel().addStyleName("swt-Shortcuts-CaptionLabel");


		// setting up the close button
		closeButton.setStyleName("swt-ThumbCust-CloseButton");
		// The button starts hidden. setCloseButtonVisible or dropControllerActions reveal it
		// later.
		closeButton.setVisible(false);
		closeButton.setEnabled(true);


		// Assigns event listeners
		initEventForwarders();

		initWindowListener();

		// add the widget to the thumbnail
		initWidget(getContentPanel());


	}

	/**
	 * Setting debugID's which used for Automation and unit testing
	 * 
	 * @param shortcutInfo
	 *            the ShortcutInfo introduced by client
	 */
	private void setDebugID(final ShortcutInfo shortcutInfo) {
		// Ids take the form id-suffix. For example, shortcut 42 gives "42-CloseButton", and "42-"
		// followed by the portlet ID for the category label.
		int shortcutsID = shortcutInfo.getId();
		closeButton.ensureDebugId(shortcutsID + "-" + CLOSE_BUTTON_DEBUG_NAME);
		categoryLabel.ensureDebugId(shortcutsID + "-" + shortcutInfo.getPortletID());
	}

	/**
	 * This method gets shortcutID from shortcutInfo
	 * 
	 * @return int shortcutInfo id
	 */
	public int getShortcutInfoID() {
		return shortcutInfo.getId();
	}

	/**
	 * Creates a window resize listener that does nothing. It is registered while the thumbnail is attached.
	 */
	private void initWindowListener() {
		windowResizeListener = new WindowResizeListener() {

			@Override
			public void onWindowResized(int width, int height) {
			
			}
		};
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		Window.addWindowResizeListener(windowResizeListener);
	}

	@Override
	protected void onUnload() {
		Window.removeWindowResizeListener(windowResizeListener);
		super.onUnload();
	}

	/**
	 * Adds the specified {@link PortletLinkListener PortletLinkListener} as a
	 * listener to receive portlet link click events when the portlet link is
	 * clicked.
	 * 
	 * @param listener
	 *            {@link PortletLinkListener PortletLinkListener} listener to
	 *            add
	 */
	@Override
	public void addPortletLinkListener(PortletLinkListener listener) {
		clickPortletLinkForwarder.addPortletLinkListener(listener);
	}

	/**
	 * Removes the specified {@link PortletLinkListener PortletLinkListener} as
	 * a listener to receive portlet link click events when the portlet link is
	 * clicked.
	 * 
	 * @param listener
	 *            {@link PortletLinkListener PortletLinkListener} listener to
	 *            remove
	 */
	@Override
	public void removePortletLinkListener(PortletLinkListener listener) {
		clickPortletLinkForwarder.removePortletLinkListener(listener);
	}

	/**
	 * Initializes all of the event forwarders on this object. These are used to
	 * forward application portal-specific events to interested listeners.
	 */
	private void initEventForwarders() {
		// Set up the event forwarding for clicks on the thumbnail image
		clickPortletLinkForwarder = new PortletLinkClickForwarder(this, getPortletInfo());
		// One forwarder is shared by the image, the caption label and the category label, so a
		// click on any of the three fires the portlet link event. The close button is not wired to
		// it.
		getThumbnailImage().addClickListener(clickPortletLinkForwarder);
		getCaptionLabel().addClickListener(clickPortletLinkForwarder);
		categoryLabel.addClickListener(clickPortletLinkForwarder);
		// sets the event to forward mouse over to display the caption panel
		addMouseListener(new CaptionTooltipMouseAdapter());
	}

	/**
	 * ShortcutThumbnailAnimation is an Animation object that toggles the
	 * content panel style to make the thumbnail blink.
	 */
	private class ShortcutThumbnailAnimation extends Animation {
		/**
		 * This state lives in the single animation instance and onStart does not reset it, so a
		 * later run resumes the blink cycle where the previous one stopped.
		 */
		private static final int COUNTER_MAX = 5;
		private int counter = 0;
		private boolean animationOn = false;

		
		/**
		 * Cancels the current animation by completing it.
		 */
		@Override
		protected void onCancel() {
			// Cancelling also restores the normal style, so an interrupted run does not leave the
			// thumbnail in the animated look.
			onComplete();
		}

		/**
		 * Completes the animation by restoring the normal thumbnail style.
		 */
		@Override
		public void onComplete() {
			// style renamed and Animation image stop
			getContentPanel().setStyleName("swt-Thumbnail-Image");
		}

		/**
		 * Starts the animation.
		 */
		@Override
		public void onStart() {
			// onUpdate ignores its argument, so this value only triggers an immediate first
			// toggle.
			onUpdate(0.10);
		}

		/**
		 * Updates the animation at 'progress'.
		 * 
		 * @param progress
		 *            a progress value between 0.0 and 1.0, inclusive
		 */
		@Override
		protected void onUpdate(double progress) {
			// Progress is not used. Each frame advances one step of the counter cycle, so the
			// blink rate follows the frame rate rather than the run time.
			updatePosition();
		}

		/**
		 * Switches between the normal and the animated style, changing
		 * direction when the counter reaches its bounds.
		 */
		private void updatePosition() {
			// Worked cycle from a fresh instance: the first frame shows the animated style and
			// leaves counter at -1. The normal style is then held for counter -1 through 5 (seven
			// frames), and the animated style for counter 6 down to 0 (seven frames), repeating.
			if (animationOn) {
				// normal style applied
				// style name set and Animation image stop
				getContentPanel().setStyleName("swt-Thumbnail-Image");
				if (counter >= COUNTER_MAX) {
					animationOn = false;
				}
				counter++;
			} else {
				// style renamed and Animation
				// image
				// will be visible
				getContentPanel().setStyleName("swt-ThumbnailDock-ThumbAnimation");
				if (counter <= 0) {
					animationOn = true;
				}
				counter--;
			}
		}

	}

	/**
	 * This method will set the animation on Visible
	 * 
	 */
	public void displayAnimation() {
			// Each call starts a new run lasting ANIMATION_RUNTIME ms, and onComplete restores the
			// normal style when it ends.
			animation.run(ANIMATION_RUNTIME);
	}

	/**
	 * Sets the visibility of the close button.
	 * 
	 * @param visible
	 *            whether the close button is visible
	 */
	public void setCloseButtonVisible(boolean visible) {
		closeButton.setVisible(visible);
		// The spacer style is applied on every call, whatever the value of visible.
		getButtonPanel().setStyleName("swt-Thumb-spacerImage");
	}

	/**
	 * Adds a click listeners to the close button.
	 * 
	 * @param listener
	 *            {@link ClickListener ClickListener} listener to fire when the
	 *            close button is clicked
	 */
	public void addCloseButtonClickListener(ClickListener listener) {
		closeButton.addClickListener(listener);
	}

	/**
	 * Removes a click listeners to the close button.
	 * 
	 * @param listener
	 *            {@link ClickListener ClickListener} listener to remove
	 */
	public void removeCloseButtonClickListener(ClickListener listener) {
		closeButton.removeClickListener(listener);
	}
	/**
	 * This is used for to make on mouse hover shortcutsThumbnail should be
	 * added to the dock panel and vice versa
	 * 
	 * @param portletGalleryThumbnail
	 *            Instance of SwtPortletGalleryThumbnail
	 * @param shortcutsThumbnail
	 *            Instance of SwtShortcutsThumbnail
	 * @param shortcutsThumbnails
	 *            Instance of ArrayList<SwtShortcutsThumbnail>
	 * @param portletGalleryThumbnails
	 *            Instance of ArrayList<SwtPortletGalleryThumbnail>
	 */
	public void addPanelListener(final SwtPortletGalleryThumbnail portletGalleryThumbnail,
			final SwtShortcutsThumbnail shortcutsThumbnail,
			final ArrayList<SwtShortcutsThumbnail> shortcutsThumbnails,
			final ArrayList<SwtPortletGalleryThumbnail> portletGalleryThumbnails) {
		// Enter and leave run the same action. Because it skips captions already listed, only the
		// first of them for a given caption changes anything.
		this.addMouseListener(new MouseListener() {

			@Override
			public void onMouseDown(Widget sender, int x, int y) {

			}

			@Override
			public void onMouseEnter(Widget sender) {
				dropControllerActions(portletGalleryThumbnail, shortcutsThumbnail, shortcutsThumbnails,
						portletGalleryThumbnails);
			}

			@Override
			public void onMouseLeave(Widget sender) {
				dropControllerActions(portletGalleryThumbnail, shortcutsThumbnail, shortcutsThumbnails,
						portletGalleryThumbnails);

			}

			@Override
			public void onMouseMove(Widget sender, int x, int y) {
			}

			@Override
			public void onMouseUp(Widget sender, int x, int y) {
			}
		});
	}

	/**
	 * If no thumbnail with the same caption is in shortcutsThumbnails yet, adds
	 * the shortcut thumbnail and the gallery thumbnail to their lists, makes
	 * the gallery thumbnail transparent and shows the close button.
	 * 
	 * @param portletGalleryThumbnail
	 *            Instance of SwtPortletGalleryThumbnail
	 * @param shortcutsThumbnail
	 *            Instance of SwtShortcutsThumbnail
	 * @param shortcutsThumbnails
	 *            Instance of ArrayList<SwtShortcutsThumbnail>
	 * @param portletGalleryThumbnails
	 *            Instance of ArrayList<SwtPortletGalleryThumbnail>
	 */

	private void dropControllerActions(final SwtPortletGalleryThumbnail portletGalleryThumbnail,
			final SwtShortcutsThumbnail shortcutsThumbnail,
			final ArrayList<SwtShortcutsThumbnail> shortcutsThumbnails,
			final ArrayList<SwtPortletGalleryThumbnail> portletGalleryThumbnails) {
		// Matching is by portlet caption, not by identity, so any listed thumbnail with an equal
		// caption blocks the add.
		boolean flag = false;
		for (SwtShortcutsThumbnail shortcutThumbnail : shortcutsThumbnails) {
			if (shortcutThumbnail.getPortletInfo().getCaption().equals(
					shortcutsThumbnail.getPortletInfo().getCaption())) {
				flag = true;
			}
		}
		// Each add appends exactly one entry to each list and shows the close button of the added
		// shortcut.
		if (!flag) {
			portletGalleryThumbnail.setAlphaTransparency(true);
			portletGalleryThumbnails.add(portletGalleryThumbnail);
			shortcutsThumbnails.add(shortcutsThumbnail);
			shortcutsThumbnail.closeButton.setVisible(true);
		}
	}

	//---------------------
	//Nested classes
	//---------------------
	/**
	 * This is the listener that shows a tooltip with the category and caption
	 * of the shortcut while the mouse moves over the thumbnail.
	 */
	private class CaptionTooltipMouseAdapter extends MouseListenerAdapter {
		/** The <code>PopupPanel</code> used for the tooltip. */
		final PopupPanel captionTooltipPopupPanel;
	
		/** The <code>SwtVerticalPanel</code> used to hold certain labels containing the portlet name and category*/
		final SwtVerticalPanel captionPanel = new SwtVerticalPanel();
	
		CaptionTooltipMouseAdapter() {
			// true makes the popup hide itself when the user clicks outside it.
			captionTooltipPopupPanel = new PopupPanel(true);
			captionTooltipPopupPanel.setStyleName("PortletToolTip");
			// Both labels are filled once here, so the tooltip shows the category and caption text
			// read at construction.
			captionPanel.add(new SwtLabel(null, shortcutInfo.getShortCategoryString(), null));
			captionPanel.add(new SwtLabel(null, shortcutInfo.getCaption(),null));
			captionTooltipPopupPanel.add(captionPanel);
		}

		@Override
		public void onMouseLeave(Widget sender) {
			captionTooltipPopupPanel.hide();
		}
	
		@Override
		public void onMouseMove(Widget sender, int x, int y) {
			// Repositioned on every move. x and y are relative to the widget that sent the event.
			captionTooltipPopupPanel.setPopupPositionAndShow(new CaptionTooltipPositionCallback(x, y));
		}
	
		/**
		 * A positional callback class to position the tooltip. This class is called by the tooltip popup
		 * panel whenever its size is known. We use it to properly position the popup panel based on dynamic sizes.
		 */
		private class CaptionTooltipPositionCallback implements PopupPanel.PositionCallback {
			private static final int TOOLTIP_DISTANCE = 20;
			private static final int FLIPPED_OFFSET_Y = 25;
	
			final int mouseX;
			final int mouseY;
	
			public CaptionTooltipPositionCallback(int mouseX, int mouseY) {
				this.mouseX = mouseX;
				this.mouseY = mouseY;
			}
	
			public void setPosition(int offsetWidth, int offsetHeight) {
				// The tip starts at the cursor and TOOLTIP_DISTANCE px below it, measured from the
				// caption panel's left and the content panel's top.
				int toolTipXPosition = getCaptionPanel().getAbsoluteLeft() + this.mouseX;
				int toolTipYPosition = getContentPanel().getAbsoluteTop() + this.mouseY + TOOLTIP_DISTANCE;
	
				// If the tip extends off the edge of the page
				// flip it to the other side of the mouse cursor.
				int popupX = getCaptionPanel().getAbsoluteLeft() + this.mouseX + offsetWidth;
				int popupY = getContentPanel().getAbsoluteTop() + this.mouseY + TOOLTIP_DISTANCE + offsetHeight;
	
				// For example, with left 400, mouse x 50 and width 200, the right edge is 650.
				// Against a viewport ending at 600 the tip moves to 250, left of the cursor.
				if (popupX > Window.getScrollLeft() + Window.getClientWidth()) {
					toolTipXPosition -= offsetWidth;
				}
	
				// For example, with top 300, mouse y 10 and height 60, y is 330 and the bottom
				// edge 390. Against a viewport ending at 380 y becomes 330 - 60 - 25 = 245, above
				// the cursor.
				if (popupY > Window.getScrollTop() + Window.getClientHeight()) {
					toolTipYPosition = toolTipYPosition - offsetHeight - FLIPPED_OFFSET_Y;
				}
	
				captionTooltipPopupPanel.setPopupPosition(toolTipXPosition, toolTipYPosition);
			}
		}
	}
}
