/*
 * Wraps a GWT single-line TextBox as a designer widget that uses the inherited property set
 * unchanged. Construction wraps the box, attaches forwarders that relay its click, focus and
 * keyboard callbacks, builds a name-to-event table that extends the inherited one, adds the hint
 * and formatting listeners, and binds both a Formatter and a PatternFormatter to the inner box.
 * Every property change goes to the shared default handler. The static designer methods and the
 * creator describe and instantiate the widget for designer use.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtTextBox extends AbstractSwtTextBox {
    private TextBox textbox = new TextBox();
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;
    private Map<String, SwtEvent> events;
    private Formatter formatter;
    private PatternFormatter pformatter;
   

    /**
     * Shared by every instance; it is an unmodifiable view over a copy of the inherited default
     * properties.
     */
    private static final java.util.Collection<com.zenvonor.swt.client.customization.Property> WIDGET_PROPERTIES;

    static {
        java.util.Set<com.zenvonor.swt.client.customization.Property> properties = new java.util.HashSet<com.zenvonor.swt.client.customization.Property>(com.zenvonor.swt.client.widget.AbstractSwtTextBox.getDefaultProperties());

        WIDGET_PROPERTIES = java.util.Collections.unmodifiableCollection(properties);
    }

    /**
     * SwtTextBox - SwtTextBox constructor
     */
    public SwtTextBox() {
        this(null, null);
    }

    /**
     * SwtTextBox - SwtTextBox constructor
     */
    public SwtTextBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        init();
    }
    

    private void init() {
        // Here initWidget runs before the style names are set, and the formatters are created
        // after the listeners, bound to the box that getTextBox returns.
        initWidget(textbox);
        initEventForwarders();

        initEvents();

        textbox.setStyleName("swt-TextBox");
        textbox.addStyleDependentName("nohint");
        addKeyboardListener(new AbstractSwtTextBox.HintKeyboardListener());
        addFocusListener(new AbstractSwtTextBox.HintFocusListener());
        addFocusListener(new AbstractSwtTextBox.FormattableTextBoxFocusHandler());

        // Both formatters work on the same inner TextBox, and getFormatter and getPatternFormatter
        // hand them to the base class.
        formatter = new Formatter(getTextBox());
        pformatter = new PatternFormatter(getTextBox());
        setupPropertyDefaultValues();

        // A debug ID is assigned only when the widget key carries a non-empty ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    private void initEventForwarders() {
        clickEventForwarder = new ClickEventForwarder(this);
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);
        // The forwarders are attached to the inner TextBox, so its GWT callbacks are relayed
        // through this widget.
        textbox.addClickListener(clickEventForwarder);
        textbox.addFocusListener(focusEventForwarder);
        textbox.addKeyboardListener(keyboardEventForwarder);
    }

    private void initEvents() {
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // Starts from a copy of the inherited events; each put is keyed by the editor's tag name,
        // so an entry whose tag matches an inherited one replaces it.
        events = new HashMap<String, SwtEvent>(super.getEvents());
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
        events.put(focusEvent.getEditor().getTagName(), focusEvent);
        events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
    }

    @Override
    protected TextBoxBase getTextBox() {
        return textbox;
    }

    @Override
    protected ClickEventForwarder getClickEventForwarder() {
        return clickEventForwarder;
    }

    @Override
    protected CancellableFocusEventForwarder getFocusEventForwarder() {
        return focusEventForwarder;
    }

    @Override
    protected KeyboardEventForwarder getKeyboardEventForwarder() {
        return keyboardEventForwarder;
    }

    @Override
    protected Formatter getFormatter() {
        return formatter;
    }

    @Override
    protected PatternFormatter getPatternFormatter() {
        return pformatter;
    }
    

    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.TEXTBOX.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.TEXTBOX.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTTEXTBOX;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtTextBoxCreator();
    }

    /**
     * Every property goes to the shared handler, and its boolean result is not used because this
     * widget adds no properties of its own.
     */
    public void setPropertyValue(Property property, Object newValue) {
        setDefaultPropertyValue(property, newValue);
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        
        // Replaces the inherited style default with this widget's CSS class name.
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-TextBox");
    }

    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /**
     * Factory returned by getWidgetCreator; each call builds a new widget with the given key and
     * error stack.
     */
    private static class SwtTextBoxCreator implements SwtWidgetCreator {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtTextBox(widgetKey, errorStack);
        }
    }

    /**
     * Returns null for a name that is not in the table.
     */
    public SwtEvent getEvent(String eventName) {
        return events.get(eventName);
    }

    public Map<String, SwtEvent> getEvents() {
        return events;
    }
    
    /**
     * Attaches a GWT KeyDownHandler directly to the inner TextBox, alongside the keyboard
     * forwarder registered in initEventForwarders.
     */
    public void addKeyDownHandler_2(KeyDownHandler listener){
        getTextBox().addKeyDownHandler(listener);
    }
}
