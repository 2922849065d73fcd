/*
 * Wraps a GWT Label as a designer-configurable widget whose text, alignment, wrap, direction and
 * style are handled as property objects. Each public setter passes a property and a value to
 * setClientProperty, and setPropertyValue is where a property's value is applied to the inner
 * Label; each getter reads straight back from that Label. The constructors build the Label and
 * then run init(), which attaches it and wires the click and mouse-wheel forwarders. init() also
 * registers the two SwtEvents by tag name, applies the base style classes and records the Label's
 * starting state as the property defaults. Hover styling appends "-mouseOver" or "-mouseLeave" to
 * the current style property value.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.i18n.client.HasDirection;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasWordWrap;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MouseWheelListener;
import com.google.gwt.user.client.ui.SourcesClickEvents;
import com.google.gwt.user.client.ui.SourcesMouseWheelEvents;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtMouseWheelEvent;
import com.zenvonor.swt.client.widget.property.DirectionProperty;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TextProperty;
import com.zenvonor.swt.client.widget.property.WrapProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SwtLabel wraps GWT Label widget.
 */
public class SwtLabel extends AbstractSwtWidget
        implements HasHorizontalAlignment, HasText, HasWordWrap,
        HasDirection, SourcesClickEvents, SourcesMouseWheelEvents,
        HasTransText, SwtEventSource {
    /**
     * The wrapped widget; the text, alignment, wrap and direction getters read from it, so it
     * holds the live state for those properties.
     */
    private Label label;
    /**
     * Last TransText applied through the text property and returned by getTransText; it is
     * assigned only in the text branch of setPropertyValue.
     */
    private TransText transTextProperty;
    /**
     * Registered on the Label in initEventForwarders; addClickListener and removeClickListener
     * delegate here, so it must exist before any listener is added.
     */
    private ClickEventForwarder clickEventForwarder;
    private MouseWheelEventForwarder mouseWheelEventForwarder;

    /**
     * Events keyed by their editor's tag name, filled once in initEvents and read by getEvent and
     * getEvents.
     */
    private Map<String, SwtEvent> events;

    /**
     * Shared by every instance: the base widget properties plus the four label-specific ones, held
     * in a HashSet so a property already in the base set is not counted twice.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        // Copy the set of properties from AbstractSwtWidget
        Set<Property> properties =
                new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
        // Then add properties specific to this widget to it.
        properties.add(TextProperty.getInstance());
        properties.add(HorizontalAlignmentProperty.getInstance());
        properties.add(WrapProperty.getInstance());
        properties.add(DirectionProperty.getInstance());
        // Wrapping the set lets getProperties return the shared static directly while callers
        // cannot change it.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtLabel() {
        this(null, null);
    }

    public SwtLabel(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        this.label = new Label();
        init();
    }

    public SwtLabel(WidgetKey widgetKey, String text, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        // The initial text passed here is what setupPropertyDefaultValues later records as the
        // TextProperty default.
        this.label = new Label(text);
        init();
    }

    private void init() {
        initWidget(label);
        // Forwarders are created inside init, before any caller can reach addClickListener or
        // addMouseWheelListener.
        initEventForwarders();
        initEvents();

        // Add style names to widget
        label.setStyleName("swt-Label");
        // The label starts in the leave state, so the first setMouseOver(true) has a leave class
        // to remove.
        label.addStyleName("swt-Label-mouseLeave");
        // Wrap is switched off through the property path before setupPropertyDefaultValues reads
        // getWordWrap for the wrap default.
        setWordWrap(false);

        // Defaults are read from the Label's current state, so this runs only after the Label has
        // been created with its text and configured.
        setupPropertyDefaultValues();

        // Set the debug id when the widget has an id
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    private void initEvents() {
        SwtClickEvent clickEvent =  new SwtClickEvent(this);
        SwtMouseWheelEvent wheelEvent = new SwtMouseWheelEvent(this);
        
        events = new HashMap<String, SwtEvent>();
        
        // Both events are stored under their editor tag names; a second event with the same tag
        // name would replace the first.
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(wheelEvent.getEditor().getTagName(), wheelEvent);
    }    

    private void initEventForwarders() {
        this.clickEventForwarder = new ClickEventForwarder(this);
        this.mouseWheelEventForwarder = new MouseWheelEventForwarder(this);
        this.label.addClickListener(clickEventForwarder);
        this.label.addMouseWheelListener(mouseWheelEventForwarder);
        
    }

    /**
     * Swaps the hover classes for the current style name, falling back to "swt-Label" when the
     * style property is null. For example, with style "myLbl" and bOver true, "myLbl-mouseLeave"
     * is removed and "myLbl-mouseOver" is added; with bOver false the reverse happens.
     */
    void setMouseOver(boolean bOver) {
        String style = (String) getPropertyValue(StyleProperty.getInstance());
        if (null == style) {
            style = "swt-Label";
        }
        ClientLogManager.info("SwtLabel::setMouseOver " + style + " " + Boolean.toString(bOver));
        if (bOver) {
            label.removeStyleName(style + "-mouseLeave");
            label.addStyleName(style + "-mouseOver");
        }
        else {
            label.addStyleName(style + "-mouseLeave");
            label.removeStyleName(style + "-mouseOver");
        }
    }

    @Override
    protected Widget getWidget() {
        return label;
    }

    /**
     * Method to return the type name for designer support.  The type name is
     * what is displayed in the list of widgets in the UI designer.
     *
     * @return
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.LABEL.getTypeName();
    }

    /**
     * Method to return the tool tip text for this widget.  The tool tip
     * is displayed in the list of widgets in the UI designer.
     *
     * @return
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.LABEL.getTooltip();
    }

    /**
     * Method used to return the image that is displayed in the list of widgets
     * in the UI designer.
     *
     * @return
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTLABEL;
    }

    /**
     * Method used to return the category in which this widget belongs.  It
     * will be placed in the category in the UI designer and the property editor.
     *
     * @return
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtLabelCreator();
    }

    @Override
    public TransText getTransText() {
        return transTextProperty;
    }

    public String getText() {
        return this.label.getText();
    }

    public HorizontalAlignmentConstant getHorizontalAlignment() {
        return this.label.getHorizontalAlignment();
    }

    public boolean getWordWrap() {
        return this.label.getWordWrap();
    }

    public Direction getDirection() {
        return this.label.getDirection();
    }

    public void setTransText(TransText transText) {
        setClientProperty(TextProperty.getInstance(), transText);
    }

    public void setText(String text) {
        // Plain text becomes a TransText whose second argument is empty, so text set this way also
        // goes through the text property.
        setTransText(new TransText(text, ""));
    }

    public void setHorizontalAlignment(HorizontalAlignmentConstant align) {
        setClientProperty(HorizontalAlignmentProperty.getInstance(), align);
    }

    public void setWordWrap(boolean wrap) {
        setClientProperty(WrapProperty.getInstance(), wrap);
    }

    public void setDirection(Direction direction) {
        setClientProperty(DirectionProperty.getInstance(), direction);
    }

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // The base class handles its own properties first; when it reports true, the
        // label-specific branches are skipped.
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
        if (property.equals(TextProperty.getInstance())) {
            // The text property value must be a TransText; it is kept for getTransText, and only
            // its text part is shown on the Label.
            transTextProperty = (TransText) newValue;
            label.setText(transTextProperty.getText());
        }
        else if (property.equals(HorizontalAlignmentProperty.getInstance())) {
            label.setHorizontalAlignment(
                    (HorizontalAlignmentConstant) newValue);
        }
        else if (property.equals(WrapProperty.getInstance())) {
            label.setWordWrap((Boolean) newValue);
        }
        else if (property.equals(DirectionProperty.getInstance())) {
            label.setDirection((Direction) newValue);
        }
        else if (property.equals(StyleProperty.getInstance())) {
            // setStyleName replaces every existing class, including any hover class, so the leave
            // class is added back for the new name. For example, "myLbl" leaves the classes "myLbl
            // myLbl-mouseLeave".
            label.setStyleName((String)newValue);
            label.addStyleName(newValue + "-mouseLeave");
        }
    }

    /**
     * Most defaults are read from the Label as init() has left it, while the style default is
     * fixed to "swt-Label" to match the class set in init.
     */
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(
                HorizontalAlignmentProperty.getInstance(), getHorizontalAlignment());
        setPropertyDefaultValue(TextProperty.getInstance(), getText());
        setPropertyDefaultValue(WrapProperty.getInstance(),
                                    getWordWrap());
        setPropertyDefaultValue(DirectionProperty.getInstance(),
                                    getDirection());
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-Label");
    }

    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    public void addClickListener(ClickListener listener) {
        // Listeners are held by the forwarder, which is the only listener registered on the inner
        // Label.
        this.clickEventForwarder.addClickListener(listener);
    }

    public void removeClickListener(ClickListener listener) {
        this.clickEventForwarder.removeClickListener(listener);
    }

    public void addMouseWheelListener(MouseWheelListener listener) {
        this.mouseWheelEventForwarder.addMouseWheelListener(listener);
    }

    public void removeMouseWheelListener(MouseWheelListener listener) {
        this.mouseWheelEventForwarder.removeMouseWheelListener(listener);
    }

    // Inner class which uses the factory pattern to create the appropriate
    // widget.  This is used when parsing the XML form information to
    // generate the specified widget.
    private static class SwtLabelCreator implements SwtWidgetCreator {
        /**
         * Used when widgets are generated from XML form definitions, so every parsed label goes
         * through the same init path.
         */
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return (SwtWidget) new SwtLabel(widgetKey, errorStack);
        }
    }
    
    public SwtEvent getEvent(String eventName) {
        // Returns null for a name that is not one of the two registered tag names.
        return events.get(eventName);
    }
    
    public Map<String, SwtEvent> getEvents() {
        // Returns the live map, so changes made by a caller also affect what getEvent finds.
        return events;
    }    
}
