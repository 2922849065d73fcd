/*
 * Wraps a GWT multi-line TextArea as a designer widget with an optional character limit.
 * Construction wraps the inner area, attaches forwarders that relay its click, focus and keyboard
 * callbacks, builds a name-to-event table that extends the inherited one, and adds hint,
 * formatting and length listeners. The limit from getMaxLength is enforced two ways:
 * MaxLengthListener cancels typed keys once the text is full, and TextAreaChangeListener trims the
 * text when a change event fires. Height is the one property added to the inherited set, and it is
 * applied to the inner area as a pixel height.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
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
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtTextArea extends AbstractSwtTextBox {

    private TextArea textarea = new TextArea();
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;
    /**
     * Event table keyed by each event editor's tag name; it is built once in initEvents and read
     * by getEvent and getEvents.
     */
    private Map<String, SwtEvent> events;
    private Formatter formatter;
    private PatternFormatter pformatter;
    
    private static final Collection<Property> WIDGET_PROPERTIES;
    private static final int DEFAULT_MAX_LENGTH = 0;

    static {
        // The inherited defaults are copied into a set, so adding HeightProperty cannot create a
        // duplicate entry; the result is wrapped read-only and shared by every instance.
        Set<Property> properties = new HashSet<Property>(AbstractSwtTextBox.getDefaultProperties());
        properties.add(HeightProperty.getInstance());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtTextArea() {
        // Delegates with no widget key and no error stack.
        this(null, null);
    }

    public SwtTextArea(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        init();
    }

    private void init() {
        // The base style and its nohint dependent style are set on the text area before initWidget
        // wraps it.
        textarea.setStyleName("swt-TextArea");
        textarea.addStyleDependentName("nohint");
        initWidget(textarea);
        initEventForwarders();

        initEvents();

        addKeyboardListener(new AbstractSwtTextBox.HintKeyboardListener());
        addFocusListener(new AbstractSwtTextBox.HintFocusListener());
        addFocusListener(new AbstractSwtTextBox.FormattableTextBoxFocusHandler());
        addKeyboardListener(new MaxLengthListener());
        addChangeListener(new TextAreaChangeListener());
        // Built with no text box, unlike the single-line widget, and no PatternFormatter is
        // created here.
        formatter = new Formatter(null);

        // Defaults are registered after the inner widget and listeners exist; this class's
        // override also sets the style default.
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
        // The forwarders are attached to the inner text area, so its GWT callbacks are relayed
        // through this widget.
        textarea.addClickListener(clickEventForwarder);
        textarea.addFocusListener(focusEventForwarder);
        textarea.addKeyboardListener(keyboardEventForwarder);
    }

    private void initEvents() {
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // Starts from a copy of the inherited events; each put is keyed by the event editor's tag
        // name, so an entry whose tag matches an inherited one replaces it.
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
        return textarea;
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
        return
formatter;
    }

    @Override
    protected PatternFormatter getPatternFormatter() {
        return
pformatter;
    }

    @Override
    public void setHeight(int height) {
        // Goes through the client property mechanism rather than sizing the text area directly.
        setClientProperty(HeightProperty.getInstance(), height);
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    @Override
    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultHeightProperty(this);
        AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.TEXTAREA.getTypeName();
    }

    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.TEXTAREA.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTTEXTAREA;
    }

    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtTextAreaCreator();
    }

    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // The shared handler runs first, and the height is checked only when that handler returns
        // false; any other property is ignored. Example: a height of 120 becomes "120px", while a
        // non-Integer value fails the cast with ClassCastException.
        if (setDefaultPropertyValue(property, newValue))
            return;

        if (property.equals(HeightProperty.getInstance())) {
            textarea.setHeight( (Integer) newValue + "px");
            return;
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-TextArea");
    }

    private static class SwtTextAreaCreator implements SwtWidgetCreator {

        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtTextArea(widgetKey, errorStack);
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

    private class TextAreaChangeListener implements SwtChangeListener {

        public void onChange(SwtChangeEvent evt) {
            // A limit of zero means unlimited, so nothing is trimmed.
            if (getMaxLength() == 0)
                return;

            String text = textarea.getText();

            // Example: with a limit of 10 and 14 characters, only the first 10 are kept; at
            // exactly 10 the substring is the whole text, so nothing changes.
            if (textarea.getText().length() >= getMaxLength()) {
                textarea.setText(text.substring(0, getMaxLength()));
            }

        } // onChange()
    } // TextAreaChangeListener

    private class MaxLengthListener extends KeyboardListenerAdapter {

        @Override
        public void onKeyPress(Widget sender, char keyCode, int modifiers) {
            // A limit of zero means no key is ever blocked.
            if (getMaxLength() == 0) {
                return;
            }

            // Once the text is at or over the limit, the editing and navigation keys listed below
            // still pass, so the user can delete or move; any other key press is cancelled.
            // Example: with a limit of 5 and "abcde" typed, "f" is blocked but Backspace goes
            // through.
            if (textarea.getText().length() >= getMaxLength()) {
                switch (keyCode) {
                    case KeyboardListener.KEY_BACKSPACE:
                    case KeyboardListener.KEY_ENTER:
                    case KeyboardListener.KEY_SHIFT:
                    case KeyboardListener.KEY_CTRL:
                    case KeyboardListener.KEY_ALT:
                    case KeyboardListener.KEY_ESCAPE:
                    case KeyboardListener.KEY_PAGEUP:
                    case KeyboardListener.KEY_PAGEDOWN:
                    case KeyboardListener.KEY_END:
                    case KeyboardListener.KEY_HOME:
                    case KeyboardListener.KEY_UP:
                    case KeyboardListener.KEY_DOWN:
                    case KeyboardListener.KEY_LEFT:
                    case KeyboardListener.KEY_RIGHT:
                    case KeyboardListener.KEY_DELETE:
                        return;
                }
                textarea.cancelKey();
            }
        }
    } // MaxLengthListener

} // SwtTextArea
