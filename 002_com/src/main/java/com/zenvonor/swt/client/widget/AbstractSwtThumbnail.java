/*
 * Builds a fixed-size thumbnail tile for a portlet: a vertical content panel stacking a small
 * spacer image, the portlet's image, a button panel and a caption panel. The constructors take a
 * PortletInfo directly or through a ShortcutInfo, and a null caption becomes "". Mouse events are
 * sunk, passed to old-style MouseListeners in onBrowserEvent, then handed to the superclass so
 * handlers added through addMouseDownHandler also receive them. The initial x and y positions are
 * only stored for callers. Subclasses reach the inner widgets through the protected getters.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.HasMouseDownHandlers;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.ShortcutInfo;

public abstract class AbstractSwtThumbnail extends Composite implements SourcesMouseEvents, HasMouseDownHandlers {

    private static final int CONTENT_PANEL_WIDTH = 100;
    private static final int CONTENT_PANEL_HEIGHT = 65;
    private static final int THUMBNAIL_IMAGE_WIDTH = 68;
    private static final int THUMBNAIL_IMAGE_HEIGHT = 51;
    /**
     * A 0-wide, 3-high image works as a 3px vertical gap above the thumbnail image.
     */
    private static final int ASSIST_IMAGE_WIDTH = 0;
    private static final int ASSIST_IMAGE_HEIGHT = 3;
    private static final int CAPTION_PANEL_WIDTH = 130;
    private static final int CAPTION_LABEL_WIDTH = 130;
    /**
     * A 0-wide, 16-high image reserves a 16px row in the button panel even when it holds no
     * buttons.
     */
    private static final int BUTTON_SPACER_IMAGE_WIDTH = 0;
    private static final int BUTTON_SPACER_IMAGE_HEIGHT = 16;
    private static final String THUMBNAIL_IMAGE_DEBUG_NAME = "ThumbnailImage";

    protected static final String DEBUG_ID_SEPARATOR = "-";

    /**
     * Receives the five mouse event types from onBrowserEvent, separately from any DOM handlers.
     */
    private final MouseListenerCollection mouseListeners;

    private int xPosition;
    private int yPosition;
    private final Image thumbnailImage;
    private final Image spacerImage;
    private final Image buttonSpacerImage;
    private final Label captionLabel;
    private final SwtVerticalPanel contentPanel;
    private final SwtVerticalPanel captionPanel;
    private final SwtHorizontalPanel buttonPanel;
    /**
     * Never null; the main constructor throws before assigning it.
     */
    private final PortletInfo portletInfo;

    public AbstractSwtThumbnail(PortletInfo aPortletInfo) {
        this(aPortletInfo, aPortletInfo.getCaption());
    }

    public AbstractSwtThumbnail(ShortcutInfo shortcutInfo) {
        // Uses the shortcut's own caption rather than the portlet's caption.
        this(shortcutInfo.getPortletInfo(), shortcutInfo.getCaption());
    }

    protected AbstractSwtThumbnail(PortletInfo aPortletInfo, String aPortletCaption) {
        // Checked explicitly so the failure names this constructor instead of surfacing later at
        // getImage or getID.
        if (null == aPortletInfo) {
            throw new NullPointerException("portletInfo is null in AbstractSwtThumbnail constructor");
        }

        portletInfo = aPortletInfo;

        // ensure that portletCaption is non-null
        String portletCaptionToUse = null != aPortletCaption ? aPortletCaption : "";

        mouseListeners = new MouseListenerCollection();

        xPosition = 0;
        yPosition = 0;
        thumbnailImage = new Image();
        spacerImage = new Image();
        buttonSpacerImage = new Image();
        captionLabel = new Label();
        contentPanel = new SwtVerticalPanel();
        captionPanel = new SwtVerticalPanel();
        buttonPanel = new SwtHorizontalPanel();

        captionPanel.setStyleName("swt-ThumbnailDock-thumbVPLabel");
        captionPanel.setWidth(CAPTION_PANEL_WIDTH + "px");
        captionPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        captionPanel.add(captionLabel);

        contentPanel.setStyleName("Thumbnail");
        contentPanel.setWidth(CONTENT_PANEL_WIDTH + "px");
        contentPanel.setHeight(CONTENT_PANEL_HEIGHT + "px");
        // Center alignment is set before the first three children are added and reset to default
        // before the caption panel, which centers its label on its own.
        contentPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        contentPanel.add(spacerImage);
        contentPanel.add(thumbnailImage);
        contentPanel.add(buttonPanel);
        contentPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_DEFAULT);
        contentPanel.add(captionPanel);

        spacerImage.setStyleName("Image-nothing");
        spacerImage.setPixelSize(ASSIST_IMAGE_WIDTH, ASSIST_IMAGE_HEIGHT);
        // All three images load the portlet's image URL; the two spacers are just sized down to
        // tiny gaps.
        spacerImage.setUrl(aPortletInfo.getImage().getImageUrl());

        thumbnailImage.setStyleName("swt-Thumbnail-Image");
        thumbnailImage.setPixelSize(THUMBNAIL_IMAGE_WIDTH, THUMBNAIL_IMAGE_HEIGHT);
        thumbnailImage.setUrl(aPortletInfo.getImage().getImageUrl());
        // The browser's own image drag would take the mouse from the drag controller (the
        // thumbnail, not the image, is its handle, so it does not prevent that itself).
        thumbnailImage.getElement().setAttribute("draggable", "false");

        captionLabel.setStyleName("swt-ThumbnailDock-text");
        captionLabel.setWidth(CAPTION_LABEL_WIDTH + "px");
        captionLabel.setText(portletCaptionToUse);

        // Example: portlet ID "p1" gives the caption label the debug ID "p1" and the thumbnail
        // image "p1-ThumbnailImage".
        setThumbnailDebugID(aPortletInfo);

        buttonSpacerImage.setStyleName("Image-nothing");
        buttonSpacerImage.setPixelSize(BUTTON_SPACER_IMAGE_WIDTH, BUTTON_SPACER_IMAGE_HEIGHT);
        buttonSpacerImage.setUrl(aPortletInfo.getImage().getImageUrl());
        buttonPanel.setStyleName("swt-Thumb-spacerImage");
        buttonPanel.add(buttonSpacerImage);

        // Without sinking these events, onBrowserEvent would not receive mouse events for the
        // listener collection.
        sinkEvents(Event.MOUSEEVENTS);
    }

    private void setThumbnailDebugID(PortletInfo aPortletInfo) {
        String portletID = aPortletInfo.getID();
        captionLabel.ensureDebugId(portletID);
        thumbnailImage.ensureDebugId(portletID + DEBUG_ID_SEPARATOR + THUMBNAIL_IMAGE_DEBUG_NAME);
    }

    public PortletInfo getPortletInfo() {
        return portletInfo;
    }

    /**
     * Both positions start at 0 and are only stored here.
     */
    public int getInitialHorizontalPosition() {
        return xPosition;
    }

    public int getInitialVerticalPosition() {
        return yPosition;
    }

    public void setInitialHorizontalPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public void setInitialVerticalPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public void setCaptionStyle(String style) {
        captionPanel.setStyleName(style);
    }

    @Override
    public void onBrowserEvent(Event event) {
        // Only the five mouse event types are forwarded to listeners; the handlers (a drag
        // controller's) get every event.
        switch (event.getTypeInt()) {
        case Event.ONMOUSEDOWN:
        case Event.ONMOUSEUP:
        case Event.ONMOUSEMOVE:
        case Event.ONMOUSEOVER:
        case Event.ONMOUSEOUT:
            mouseListeners.fireMouseEvent(this, event);
            break;
        }
        // Called after the listeners for every event type, so handlers registered with
        // addDomHandler are still reached.
        super.onBrowserEvent(event);
    }

    /**
     * A drag controller (gwt-dnd) listens for the mouse down on the thumbnail through this.
     */
    public HandlerRegistration addMouseDownHandler(MouseDownHandler handler) {
        return addDomHandler(handler, MouseDownEvent.getType());
    }

    public void addMouseListener(MouseListener listener) {
        mouseListeners.add(listener);
    }

    public void removeMouseListener(MouseListener listener) {
        mouseListeners.remove(listener);
    }

    /**
     * @return Returns the buttonPanel.
     */
    protected SwtHorizontalPanel getButtonPanel() {
        return buttonPanel;
    }

    /**
     * @return Returns the captionLabel.
     */
    protected Label getCaptionLabel() {
        return captionLabel;
    }

    /**
     * @return Returns the contentPanel.
     */
    protected SwtVerticalPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * @return Returns the thumbnailImage.
     */
    protected Image getThumbnailImage() {
        return thumbnailImage;
    }

    /**
     * @return Returns the captionPanel.
     */
    protected SwtVerticalPanel getCaptionPanel() {
        return captionPanel;
    }
}
