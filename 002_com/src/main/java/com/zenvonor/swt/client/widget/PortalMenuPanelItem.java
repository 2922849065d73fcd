/*
 * Implements one clickable menu entry that shows an HTML caption and acts as a portlet link or as
 * a category button, depending on the constructor. Each constructor other than the shared
 * no-argument one picks the root widget, styles the caption and calls initEventForwarders, which
 * attaches a portlet-link forwarder and a category forwarder to the caption's clicks. On selection
 * a category entry marks itself as selected, and the left-panel variants first reset their sibling
 * entries. The entry then notifies its PortalMenuPanelItemClickListener list. fireCategoryClick
 * drives the category path without a mouse click.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.portal.PortletCategoryInfo;
import com.zenvonor.swt.client.portal.PortletInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a portlet or portlet category in the portal menu.
 *
 */
public class PortalMenuPanelItem extends Composite implements SourcesPortletLinkEvents,
        SourcesPortletCategoryClickEvents {
    /**
     * Root for category and panel entries; wraps container.
     */
    private final HorizontalPanel containerDecorator = new HorizontalPanel();

    /**
     * Holds the caption. It is the root for portlet entries, and its style marks a category entry
     * as selected.
     */
    private final HorizontalPanel container = new HorizontalPanel();

    /**
     * Caption widget. Every click, mouse and tooltip handler in this class is attached here, so
     * only clicks on the text count.
     */
    private final HTML text = new HTML();

    // Portlet specific members
    private PortletLinkClickForwarder clickPortletLinkForwarder;

    /**
     * Null for category entries; passed to the portlet-link forwarder.
     */
    private PortletInfo portletInfo;

    // Common members
    private Panel leftPanel;

    // Category specific members
    private PortletCategoryInfo category;

    private PortletCategoryClickForwarder categoryEventForwarder;

    /**
     * The root given to initWidget by the chosen constructor; sibling entries reach its first
     * child through getWidget.
     */
    private Widget widget;

    /**
     * Listeners told of a selection, in the order they were added.
     */
    private final List<PortalMenuPanelItemClickListener> portalMenuPanelItemClickListeners;

    /**
     * Builds the caption inside container inside containerDecorator; every other constructor runs
     * this first and then picks the root.
     */
    public PortalMenuPanelItem() {
        container.add(text);
        containerDecorator.add(container);
        text.setStyleName("Text");
        container.setCellHorizontalAlignment(text, HorizontalPanel.ALIGN_LEFT);
        container.setCellVerticalAlignment(text, VerticalPanel.ALIGN_MIDDLE);
        portalMenuPanelItemClickListeners = new ArrayList<PortalMenuPanelItemClickListener>();

    }

    /**
     * Creates a new Portlet menu UI component.
     *
     * @param portletInfo The portlet info.
     */
    public PortalMenuPanelItem(PortletInfo portletInfo, WidgetKey widgetKey,
            boolean truncateMenuItem) {
        this();
        // Portlet entries use container itself as root, so containerDecorator is not shown.
        initWidget(container);
        widget = container;
        this.portletInfo = portletInfo;
        text.setStylePrimaryName("ContentItem-Portlet");
        // A truncated caption gets a tooltip with the full caption; a wrapped caption shows it in
        // full.
        if (truncateMenuItem) {
            text.addStyleName("Text-Truncate");
            addToolTip(portletInfo.getCaption());
        } else {
            text.addStyleName("Text-Wrap");
        }
        container.setStyleName("ContentItem-Portlet");
        // category is still null here, so the category forwarder is built with null.
        initEventForwarders();
    }

    public void setDebugID(String debugID) {
        text.ensureDebugId(debugID);
    }

    /**
     * Creates a category UI component.
     *
     * @param portletCategory The category information.
     */
    public PortalMenuPanelItem(PortletCategoryInfo portletCategory) {
        this();
        initWidget(containerDecorator);
        widget = containerDecorator;
        containerDecorator.setStyleName("thin-decorator");
        category = portletCategory;
        container.setStyleName("ContentItem-Module");
        initEventForwarders();
        // Initialize listener.
        addPortletCategoryClickListener(new PortletCategoryClickListener() {
            @Override
            public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents ender,
                    PortletCategoryInfo category) {
                // Marks only this entry as selected; this constructor's listener does not reset
                // siblings.
                container.setStyleName("ContentItem-Module-Selected");
                firePortletMenuPanelItemClicked();
            }
        });
    }

    /**
     * A panel-only variant with no category data. Selection runs from a plain click listener on
     * the caption rather than through the category forwarder, so fireCategoryClick does not reach
     * it.
     */
    public PortalMenuPanelItem(Panel leftContentPanel) {
        this();
        initWidget(containerDecorator);
        widget = containerDecorator;
        leftPanel = leftContentPanel;
        initEventForwarders();
        // Initialize listener.
        addClickListener(new ClickListener() {
            @Override
            public void onClick(Widget sender) {
                // For each sibling entry, the first child of its root HorizontalPanel is reset;
                // for decorated entries that child is container.
                for (Widget widget : leftPanel) {
                    if (widget instanceof PortalMenuPanelItem) {
                        Widget categoryWidget = ((PortalMenuPanelItem) widget).getWidget();
                        if (categoryWidget instanceof HorizontalPanel) {
                            ((HorizontalPanel) categoryWidget).getWidget(0).
                                    setStyleName("ContentItem-Module");
                        }
                    }
                }
                // Change background of clicked menu item.
                container.setStyleName("ContentItem-Module-Selected");
                firePortletMenuPanelItemClicked();
            }
        });
    }

    /**
     * Creates a category UI component.
     *
     * @param portletCategory The category information.
     */
    public PortalMenuPanelItem(PortletCategoryInfo portletCategory, Panel leftContentPanel) {
        this(portletCategory);
        leftPanel = leftContentPanel;
        // Replaces the forwarder fields. The forwarders from this(portletCategory) are detached
        // from text first, so a mouse click and fireCategoryClick reach only the new ones.
        removeClickListener(clickPortletLinkForwarder);
        removeClickListener(categoryEventForwarder);
        // The listener registered by this(portletCategory) lived on the old category forwarder, so
        // it is dropped too. The listener below replaces it and also resets siblings.
        initEventForwarders();
        // Initialize listener.
        addPortletCategoryClickListener(new PortletCategoryClickListener() {
            @Override
            public void onPortletCategoryClicked(SourcesPortletCategoryClickEvents ender,
                    PortletCategoryInfo category) {
                for (Widget widget : leftPanel) {
                    if (widget instanceof PortalMenuPanelItem) {
                        Widget categoryWidget = ((PortalMenuPanelItem) widget).getWidget();
                        if (categoryWidget instanceof HorizontalPanel) {
                            ((HorizontalPanel) categoryWidget).getWidget(0).
                                    setStyleName("ContentItem-Module");
                        }
                    }
                }
                // Change background of clicked menu item.
                container.setStyleName("ContentItem-Module-Selected");
                firePortletMenuPanelItemClicked();
            }
        });
    }

    public PortalMenuPanelItem(PortletCategoryInfo portletCategory, Panel leftContentPanel,
            PortalMenuPanelItemClickListener itemSelectionListener, WidgetKey widgetKey) {
        this(portletCategory, leftContentPanel);
        // Added without the null check that addPortalMenuPanelItemClickListener applies.
        portalMenuPanelItemClickListeners.add(itemSelectionListener);
    }

    public void addPortalMenuPanelItemClickListener(PortalMenuPanelItemClickListener
            portalMenuPanelItemClickListener) {
        // Null is ignored. The list allows duplicates, so a listener added twice is called twice.
        if (null == portalMenuPanelItemClickListener) {
            return;
        }
        portalMenuPanelItemClickListeners.add(portalMenuPanelItemClickListener);
    }

    public void removePortalMenuPanelItemClickListener(PortalMenuPanelItemClickListener
            portalMenuPanelItemClickListener) {
        // Null is ignored; otherwise the first matching occurrence is removed.
        if (null == portalMenuPanelItemClickListener) {
            return;
        }
        portalMenuPanelItemClickListeners.remove(portalMenuPanelItemClickListener);
    }

    public HTML getHTML() {
        return text;
    }

    public void setHTML(String html) {
        text.setHTML(html);
    }

    public void addClickListener(ClickListener listener) {
        // Listeners attach to the caption, not to container.
        text.addClickListener(listener);
    }

    /**
     * Add truncated tooltip for portlet caption. Executed only when truncateMenuItem is true.
     *
     * @param strTooltip portlet caption
     */
    private void addToolTip(String strTooltip) {
        // One handler object serves all three events, so mouse-out and mouse-down hide the popup
        // that its own mouse-over created.
        PortalMenuContentPanelTooltipHandler mouseHandler =
                new PortalMenuContentPanelTooltipHandler(strTooltip);
        text.addMouseOverHandler(mouseHandler);
        text.addMouseOutHandler(mouseHandler);
        text.addMouseDownHandler(mouseHandler);
    }

    /**
     * Each mouse-over builds a new popup at the pointer's client coordinates. The field keeps only
     * the latest popup, which mouse-out or mouse-down hides.
     */
    private class PortalMenuContentPanelTooltipHandler
            implements MouseOverHandler, MouseOutHandler, MouseDownHandler {
        private PopupPanel tooltipPopupPanel;

        private final String strTooltip;

        public PortalMenuContentPanelTooltipHandler(String strTooltip) {
            this.strTooltip = strTooltip;
        }

        @Override
        public void onMouseOver(MouseOverEvent event) {
            tooltipPopupPanel = new PopupPanel();
            Label tooltipLabel = new Label();
            tooltipLabel.setText(strTooltip);
            tooltipPopupPanel.add(tooltipLabel);
            tooltipLabel.setStyleName(
                    "swt-PortalMenu-ContentPanel-ContentItem-Portlet-TooltipText");
            tooltipPopupPanel.setStyleName(
                    "swt-PortalMenu-ContentPanel-ContentItem-Portlet-TooltipPanel");
            tooltipPopupPanel.setPopupPosition(event.getClientX(), event.getClientY());
            tooltipPopupPanel.show();
        }

        @Override
        public void onMouseOut(MouseOutEvent event) {
            tooltipPopupPanel.hide();
        }

        @Override
        public void onMouseDown(MouseDownEvent event) {
            tooltipPopupPanel.hide();
        }
    };

    public void removeClickListener(ClickListener listener) {
        // Ignores null; the two-argument category constructor uses it to detach old forwarders
        // before replacing them.
        if (null != listener && null != text) {
            text.removeClickListener(listener);
        }
    }

    public void fireCategoryClick() {
        // Calls the category forwarder's onClick with this entry as sender, which runs the
        // category listeners without a DOM click; the portlet-link forwarder is not involved.
        categoryEventForwarder.onClick(this);
    }

    @Override
    public void addPortletCategoryClickListener(PortletCategoryClickListener listener) {
        categoryEventForwarder.addPortletCategoryClickListener(listener);
    }

    @Override
    public void removePortletCategoryClickListener(PortletCategoryClickListener listener) {
        categoryEventForwarder.removePortletCategoryClickListener(listener);
    }

    public Widget getWidget() {
        // Returns the root chosen by the constructor: container for portlet entries,
        // containerDecorator for category and panel entries.
        return widget;
    }

    private void initEventForwarders() {
        // Always creates and attaches both forwarders, one of them holding a null info object.
        // Each call replaces the fields, and forwarders from an earlier call stay on the caption
        // unless they are removed.
        clickPortletLinkForwarder = new PortletLinkClickForwarder(this, portletInfo);
        categoryEventForwarder = new PortletCategoryClickForwarder(this, category);
        addClickListener(clickPortletLinkForwarder);
        addClickListener(categoryEventForwarder);
    }

    @Override
    public void addPortletLinkListener(PortletLinkListener listener) {
        // Goes to the current forwarder, so listeners added before a later initEventForwarders
        // call stay with the old forwarder.
        clickPortletLinkForwarder.addPortletLinkListener(listener);
    }

    @Override
    public void removePortletLinkListener(PortletLinkListener listener) {
        clickPortletLinkForwarder.removePortletLinkListener(listener);
    }

    /*
     * This method sets mouse over for menu items text by adding a hover style while the mouse
     * is over the text.
     */
    public void setTextMouseOverStyle() {
        // Registers another pair of handlers on each call, and logs the class string before and
        // after each change.
        text.addMouseOverHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver(MouseOverEvent event) {
                ClientLogManager
                        .info("PortalMenuPanelItem::setTextMouseOverStyle::onMouseOver text-style="
                                + text.getStyleName());
                text.addStyleName("Text-Hover");
                ClientLogManager
                        .info("PortalMenuPanelItem::setTextMouseOverStyle::onMouseOver text-style="
                                + text.getStyleName());
            }
        });

        text.addMouseOutHandler(new MouseOutHandler() {
            @Override
            public void onMouseOut(MouseOutEvent event) {
                ClientLogManager
                        .info("PortalMenuPanelItem::setTextMouseOverStyle::onMouseOut text-style="
                                + text.getStyleName());
                text.removeStyleName("Text-Hover");
                ClientLogManager
                        .info("PortalMenuPanelItem::setTextMouseOverStyle::onMouseOut text-style="
                                + text.getStyleName());
            }
        });
    }

    private void firePortletMenuPanelItemClicked() {
        // Notifies listeners in insertion order, passing this entry; the content panel then picks
        // the decorator style from this entry's position.
        Iterator<PortalMenuPanelItemClickListener> itr =
                portalMenuPanelItemClickListeners.iterator();
        PortalMenuPanelItemClickListener listener;
        while (itr.hasNext()) {
            listener = itr.next();
            listener.onPortalMenuPanelItemClicked(this);
        }
    }
}
