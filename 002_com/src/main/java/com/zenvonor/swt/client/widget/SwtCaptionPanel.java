package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wraps a CaptionPanel holding at most one content widget. Drops and pastes are accepted only
 * while it is empty.
 */
public class SwtCaptionPanel
        extends AbstractSwtWidget
        implements HasWidgets, HasDropController, RestrictDNDChildWidget, HandlesPasteWidget {

    private CaptionPanel captionPanel;

    /**
     * Last caption applied through setPropertyValue. It is null until a caption with text is set.
     */
    private Caption captionProperty;

    private DropController dropController;

    private PickupDragController dragController;

    /**
     * Shared by all instances: the default properties plus caption. It is read-only.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;

    static {
        Set<Property> properties = new HashSet<Property>(getDefaultProperties());
        properties.add(CaptionProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Instantiates a new swt caption panel, with no caption, widget key or error stack.
     */
    public SwtCaptionPanel() {
        this(null, null);
    }

    /**
     * Instantiates a new swt caption panel, with no caption.
     *
     * @param widgetKey the widget key
     * @param errorStack the error stack
     */
    public SwtCaptionPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        // Starts with no caption text. The caption can be set later through the caption property.
        captionPanel = new com.google.gwt.user.client.ui.CaptionPanel();
        init();
    }

    /**
     * Instantiates a new swt caption panel, with caption text.
     *
     * @param widgetKey the widget key
     * @param errorStack the error stack
     * @param captionText the caption text
     */
    public SwtCaptionPanel(WidgetKey widgetKey, SwtErrorStack errorStack, String captionText) {
        super(widgetKey, errorStack);
        captionPanel = new com.google.gwt.user.client.ui.CaptionPanel(captionText);
        init();
    }

    /**
     * Instantiates a new swt caption panel, with caption text and content widget.
     *
     * @param widgetKey the widget key
     * @param errorStack the error stack
     * @param captionText the caption text
     * @param widget the content widget
     */
    public SwtCaptionPanel(WidgetKey widgetKey, SwtErrorStack errorStack, String captionText, Widget widget) {
        // Content is set only after init has wrapped the panel.
        this(widgetKey, errorStack, captionText);
        setContentWidget(widget);
    }

    /**
     * Initialization routine.
     */
    private void init() {

        // initWidget must run before the property defaults and style are applied to this
        // composite.
        initWidget(captionPanel);
        setupPropertyDefaultValues();
        captionPanel.setStyleName("swt-CaptionPanel");

        // A debug ID is assigned only when the widget ID is non-empty.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    @Override
    protected Widget getWidget() {
        return captionPanel;
    }

    /**
     * Gets the designer type name.
     *
     * @return the designer type name
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.CAPTIONPANEL.getTypeName();
    }

    /**
     * Gets the designer tooltip.
     *
     * @return the designer tooltip
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.CAPTIONPANEL.getTooltip();
    }

    /**
     * Gets the designer image.
     *
     * @return the designer image
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTCAPTIONPANEL;
    }

    /**
     * Gets the designer category.
     *
     * @return the designer category
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.LAYOUTPANEL;
    }

    /**
     * Gets the widget creator.
     *
     * @return the widget creator
     */
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtCaptionPanelCreator();
    }

    /**
     * Adds support for drag and drop operation.
     *
     * @param dragController drag controller to manage DnD
     * @param style of this panel
     */
    @Override
    public void addDragDrop(PickupDragController dragController, String style) {

        this.dragController = dragController;
        // Each call creates and registers a new drop controller for this panel. A null or empty
        // style adds no style name.
        dropController = new SimplePanelDropController(this);
        this.dragController.registerDropController(dropController);

        if (null != style && !style.isEmpty()) {
            addStyleName(style);
        }
    }

    /**
     * Remove drag and drop support.
     */
    @Override
    public void removeDragDrop() {

        // Does nothing when drag and drop was never added.
        if (null == dropController) {
            return;
        }
        dragController.unregisterDropController(dropController);
    }

    /**
     * The caption for this CaptionPanel.
     *
     * @return the caption
     */
    public Caption getCaption() {
        return captionProperty;
    }

    /**
     * Sets the Caption's text. The string may be interpreted as either plain text. or HTML,
     * according to the isHTML parameter
     *
     * @param text the new text for the caption
     * @param isHTML true if the caption is HTML, false for plain text
     */
    public void setCaption(String text, boolean isHTML) {
        setCaption(new Caption(text, isHTML));
    }

    /**
     * Sets the caption for this CaptionPanel.
     *
     * @param caption the caption to assign to this CaptionPanel
     */
    public void setCaption(Caption caption) {
        // Routed through the client property mechanism instead of writing to the panel directly.
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    /**
     * Establishes handling for the caption panel's setter style property types.
     *
     * @param property the property instance for which the new client value is to be set
     * @param newValue the new client value being set for the passed in property
     */
    @Override
    public void setPropertyValue(Property property, Object newValue) {

        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }

        // newValue must be a non-null Caption. The HTML flag is honoured only when the text is
        // non-empty, and empty or null text clears the caption whatever the flag.
        if (property.equals(CaptionProperty.getInstance())) {

            Caption caption = (Caption) newValue;

            // Set the caption html property or text property, whichever is provided.

            if (caption.isHTML() && caption.getText() != null && !caption.getText().isEmpty()) {
                captionProperty = caption;
                captionPanel.setCaptionHTML(caption.getText());
            } else if (caption.getText() != null && !caption.getText().isEmpty()) {
                captionProperty = caption;
                captionPanel.setCaptionText(caption.getText());

            } else {
                // No caption text given: clear any existing caption.
                String text = captionPanel.getCaptionText();
                // When the panel already shows no caption text, captionProperty is left unchanged.
                if (null == text || text.isEmpty()) {
                    return;
                }
                // Stores an empty plain-text caption, so getCaption reflects the cleared state.
                captionProperty = new Caption("", false);
                captionPanel.setCaptionText("");
            }
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-CaptionPanel");
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Adds a widget to the caption panel.
     */
    @Override
    public void add(Widget w) {
        captionPanel.add(w);
    }

    /**
     * Clears the caption panel.
     */
    @Override
    public void clear() {
        captionPanel.clear();
    }

    /**
     * Gets all child widgets.
     *
     * @return the iterator
     */
    @Override
    public Iterator<Widget> iterator() {
        return captionPanel.iterator();
    }

    /**
     * Removes a child widget.
     *
     * @param w the widget to remove
     * @return true, if successful
     */
    @Override
    public boolean remove(Widget w) {
        return captionPanel.remove(w);
    }

    /**
     * The creator is an inner class which knows how to instantiate a caption panel widget,
     * passing through the widgetKey and error stack parameters.
     *
     */
    private static class SwtCaptionPanelCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtCaptionPanel(widgetKey, errorStack);
        }
    }

    /**
     * Gets the content widget.
     *
     * @return the content widget
     */
    public Widget getContentWidget() {
        return captionPanel.getContentWidget();
    }

    /**
     * Sets the content widget.
     *
     * @param w the content widget
     */
    public void setContentWidget(Widget w) {
        captionPanel.setContentWidget(w);
    }

    @Override
    public boolean isAllowDNDWidgetToDrop() {
        // Drops are refused once a content widget is present.
        if (null != captionPanel.getContentWidget()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean pasteWidget(Widget w) {
        // A null widget, or a panel that already has content, is refused and the panel is left
        // unchanged.
        if ((null != w) && ((null == getContentWidget()))) {
            add(w);
            return true;
        }
        return false;
    }
}
