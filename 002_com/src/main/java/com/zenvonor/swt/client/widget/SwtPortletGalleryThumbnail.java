/*
 * Shows one portlet in the gallery as a thumbnail inside a decorator panel of fixed size. An add
 * button is inserted at the left of the base class's button panel and is shown only while the
 * mouse is over the content panel. Clicking it opens a preview screen for the thumbnail's portlet.
 * Link events from that preview pass through a forwarder to the listeners registered on this
 * thumbnail. setAlphaTransparency switches the content between an enabled style and a disabled,
 * faded style.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.ShortcutInfo;

/**
 * Portlet gallery thumbnail with an add button, shown on mouse over, that opens a preview screen.
 */
public class SwtPortletGalleryThumbnail extends AbstractSwtThumbnail
    implements SourcesPortletLinkEvents {

    /**
     * A new preview screen is built on every click, and each one is wired to the same forwarder,
     * so listeners registered on the thumbnail receive its link events.
     */
    private class AddButtonClickListener implements ClickListener {
        @Override
        public void onClick(Widget sender) {

            // Show a preview screen
            SwtThumbnailPreviewScreen previewScreen = new SwtThumbnailPreviewScreen(
                    SwtPortletGalleryThumbnail.super.getPortletInfo());
            previewScreen.addPortletLinkListener(portletLinkEventForwarder);
            previewScreen.show();
            
            // The button is reset to its normal image, because the preview opens while the pointer
            // is still over it.
            addButton.setNormalImage();
        }
    }

    /**
     * Only enter and leave matter; they show and hide the add button so it appears just while the
     * pointer is over the thumbnail content.
     */
    private class MouseListenerButton implements MouseListener {
        public void onMouseDown(Widget sender, int x, int y) {
        }

        public void onMouseEnter(Widget sender) {
            addButton.setStyleName("swt-ThumbCust-AddButtonVisible");
            addButton.setVisible(true);
        }

        public void onMouseLeave(Widget sender) {
            addButton.setStyleName("swt-ThumbCust-AddButtonNotVisible");
            addButton.setVisible(false);
        }

        public void onMouseMove(Widget sender, int x, int y) {
        }
        public void onMouseUp(Widget sender, int x, int y) {
        }
    }

    /**
     * Forwards link events with this thumbnail as the source, to whatever listeners are added
     * through addPortletLinkListener.
     */
    private final PortletLinkEventForwarder portletLinkEventForwarder = new PortletLinkEventForwarder(this);
    private final DecoratorPanel decorator = new DecoratorPanel();
    private final SwtImageButton addButton = new SwtImageButton(
        null, null, "images/addButton.png", "images/addButton.png", "images/addButton_Over.png");

    private static final int DECORATOR_WIDTH = 158;
    private static final int DECORATOR_HEIGHT = 104;
    private static final String ADD_BUTTON_DEBUG_NAME = "AddButton";

    public SwtPortletGalleryThumbnail(PortletInfo portletInfo) {
        // Both public constructors pass through to the private one; a shortcut supplies its own
        // caption instead of the portlet's caption.
        this(portletInfo, portletInfo.getCaption());
    }

    public SwtPortletGalleryThumbnail(ShortcutInfo shortcutInfo) {
        this(shortcutInfo.getPortletInfo(), shortcutInfo.getCaption());
    }

    private SwtPortletGalleryThumbnail(PortletInfo portletInfo, String portletCaption) {
        super(portletInfo, portletCaption);

        // Begin the decoration
        decorator.add(getContentPanel());
        // 158 by 104 pixels is the minimum size, matching the thumbnail image.
        decorator.setPixelSize(DECORATOR_WIDTH, DECORATOR_HEIGHT); // Minimum size = thumbnail image
        decorator.setStyleName("swt-Thumbnail-Decorator");

        // Continue a la base class, setting up a button panel as well for adding an add button/icon
        addButton.ensureDebugId(portletInfo.getID() + "-" + ADD_BUTTON_DEBUG_NAME);
        // Index 0 puts the add button before any buttons the base class already placed in the
        // panel.
        super.getButtonPanel().insert(addButton, 0); // 0 = left aligned

        // Add button stays hidden until the mouse enters the thumbnail
        addButton.setStyleName("swt-ThumbCust-AddButtonVisible");
        // The button starts hidden even though it has the visible style; the mouse listener
        // changes both the style and the visibility together.
        addButton.setVisible(false);
        addButton.setEnabled(true);
        super.getContentPanel().addMouseListener(new MouseListenerButton());
        

        initButtonClickListeners();
        initWidget(decorator);
    }

    private void initButtonClickListeners() {
        addButton.addClickListener(new AddButtonClickListener());
    }


    @Override
    public void addPortletLinkListener(PortletLinkListener listener) {
        portletLinkEventForwarder.addPortletLinkListener(listener);
    }

    @Override
    public void removePortletLinkListener(PortletLinkListener listener) {
        portletLinkEventForwarder.removePortletLinkListener(listener);
    }

    /**
     * Sets whether the thumbnail content is shown with alpha transparency; a transparent
     * thumbnail is disabled and hides its add button.
     */
    public void setAlphaTransparency(boolean transparencyOn) {
        // When transparency is on, the content is disabled and the add button hidden; when it is
        // off, the content is enabled again and the add button is made visible.
        if (transparencyOn) {
            getContentPanel().setStyleName("swt-ThumbnailDock-ThumbnailAlfa");
            addButton.setStyleName("swt-ThumbCust-AddButtonNotVisible");
            addButton.setVisible(false);
            getContentPanel().setEnabled(false);
        } else {
            getContentPanel().setStyleName("swt-ThumbnailDock-NoThumbnailAlfa");
            addButton.setStyleName("swt-ThumbCust-AddButtonNotVisible");
            addButton.setVisible(true);
            getContentPanel().setEnabled(true);
        }        
    }

} //End of class SwtPortletGalleryThumbnail
