/*
 * Wraps a GWT CheckBox as a data widget whose value is a checked state. The constructors create
 * the checkbox, then init registers it as the composite's widget, attaches click, focus and
 * keyboard forwarders to it, builds the event map and sets the data type to BOOL. Setters such as
 * setText, setTabIndex and setAccessKey go through setClientProperty, while setPropertyValue
 * applies caption, tab index, access key and enabled state to the inner checkbox. getValue
 * converts the checked state to the configured data type, setValue accepts several value types,
 * and focus changes run in a deferred command.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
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
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a checkbox of HTML.
 * 
 * <p>
 * The default style name is <code>swt-CheckBox</code>.
 * </p>
 */
public class SwtCheckBox extends AbstractSwtDataWidget implements BehavesAsFocusWidget, HasText
{
    /** The checkbox this widget is wrapping */
    private CheckBox checkbox;

    /** Events this checkbox supports */
    private Map<String, SwtEvent> events;

    /** Caption property cache */
    private Caption captionProperty;

    /** Forwards click events to listeners */
    private ClickEventForwarder clickEventForwarder;

    /** Forwards focus events to listeners */
    private CancellableFocusEventForwarder focusEventForwarder;

    /** Forwards keyboard event to listeners */
    private KeyboardEventForwarder keyboardEventForwarder;

    /** This widget's properties. */
    private static final Collection<Property> WIDGET_PROPERTIES;

    /**
     * Static block to remove not useful properties in the designer
     */
    static
    {
        // Copies the defaults into a new HashSet, so the removals and additions below change only
        // this copy.
        Set<Property> properties = new HashSet<Property>(AbstractSwtDataWidget.getDefaultProperties());

        // The three digit and pattern properties are removed, so they are not offered for this
        // widget; getValue turns the state into text, 1/0 or a boolean without any formatting.
        properties.remove(FormatPatternProperty.getInstance());
        properties.remove(TotalDigitsProperty.getInstance());
        properties.remove(FractionDigitsProperty.getInstance());

        properties.add(CaptionProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());

        // Built once per class: every instance returns this same unmodifiable view from
        // getProperties.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Default constructor.
     * 
     */
    public SwtCheckBox()
    {
        this(null, (SwtErrorStack) null);
    }

    /**
     * Constructor
     * 
     * @param widgetKey Widget key
     * @param errorStack Error stack
     */
    public SwtCheckBox(WidgetKey widgetKey, SwtErrorStack errorStack)
    {
        // Delegates to the main constructor with an empty label, so the checkbox starts with no
        // visible caption.
        this(widgetKey, "", errorStack);
    }

    /**
     * Main constructor
     * 
     * @param widgetKey Widget key
     * @param label the dataLabel
     * @param errorStack Error stack
     */
    public SwtCheckBox(WidgetKey widgetKey, String label, SwtErrorStack errorStack)
    {
        super(widgetKey, errorStack);

        // The checkbox must exist before init, which passes it to initWidget and attaches the
        // forwarders to it.
        this.checkbox = new CheckBox(label);

        init();
    }

    /**
     * Initialize the widget
     */
    private void init()
    {
        initWidget(checkbox);

        // Forwarders are created before the addClickListener call below, because addClickListener
        // delegates to clickEventForwarder; reversing the order would fail with a null forwarder.
        initEventForwarders();
        initEvents();

        checkbox.setStyleName("swt-CheckBox");
        setDataType(SwtDataType.BOOL);

        // Every click relayed by the forwarder also calls fireChangeEvent, so a mouse toggle is
        // reported as a data change.
        this.addClickListener(new ClickListener()
        {
            public void onClick(Widget sender)
            {
                fireChangeEvent();
            }
        });

        // Runs after the forwarders and data type are set, so the tab index recorded as default is
        // read from the real checkbox.
        setupPropertyDefaultValues();
        // The debug ID is set only when the widget key carries a non-empty widget ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
           setDebugID();
    }

    /** Creates the events */
    private void initEvents()
    {
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // add to list of supported events
        events = new HashMap<String, SwtEvent>(super.getEvents());
        // Each event is keyed by its editor's tag name on top of the superclass events; a
        // duplicate tag name replaces the earlier entry.
        events.put(clickEvent.getEditor().getTagName(), clickEvent);
        events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
        events.put(focusEvent.getEditor().getTagName(), focusEvent);
        events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
    }

    /** Initialize the event forwarders */
    private void initEventForwarders()
    {
        clickEventForwarder = new ClickEventForwarder(this);
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);

        // The forwarders listen on the inner checkbox and relay to listeners registered through
        // this widget's add and remove methods.
        checkbox.addClickListener(clickEventForwarder);
        checkbox.addFocusListener(focusEventForwarder);
        checkbox.addKeyboardListener(keyboardEventForwarder);
    }

    /**
     * Return the wrapped widget for the abstracted widget declared of the superclass
     * 
     * @return the wrapped widget
     */
    protected Widget getWidget()
    {
        return checkbox;
    }

    /**
     * Gets the caption.
     */
    public Caption getCaption()
    {
        return this.captionProperty;
    }

    /**
     * Sets the caption as HTML.
     * 
     * @param html the caption HTML.
     */
    public void setHTML(String html)
    {
        // setHTML, setText and setCaption(String, boolean) all build a Caption and end in
        // setCaption(Caption), so captions always pass through the property mechanism.
        setCaption(new Caption(html, true));
    }

    /**
     * {@inheritDoc}
     */
    public String getText()
    {
        // Reads from the wrapped checkbox, not from the cached Caption.
        return checkbox.getText();
    }

    /**
     * {@inheritDoc}
     */
    public void setText(String text)
    {
        setCaption(new Caption(text, false));
    }

    /**
     * Sets the caption.
     * 
     * @param text the caption Text.
     * @param isHTML the caption HTMLFlag.
     */
    public void setCaption(String text, boolean isHTML)
    {
        setCaption(new Caption(text, isHTML));
    }

    /**
     * Set the caption
     * 
     * @param caption Caption.
     */
    public void setCaption(Caption caption)
    {
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    /**
     * Returns the type name displayed in the toolbox.
     * 
     * @return The type name.
     */
    public static String getDesignerTypeName()
    {
        return DesignerLanguageResources.DesignerContent.CHECKBOX.getTypeName();
    }

    public static String getDesignerTooltip()
    {
        return DesignerLanguageResources.DesignerContent.CHECKBOX.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage()
    {
        return ImageBundleMgr.BundledImage.SWTCHECKBOX;
    }

    public static WidgetCategory getDesignerCategory()
    {
        return WidgetCategory.DATAINPUT;
    }

    public static SwtWidgetCreator getWidgetCreator()
    {
        // A new creator is returned on each call; each one builds a checkbox with the given key
        // and error stack.
        return new SwtCheckBoxCreator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getValue()
    {
        // Maps the checked state by data type: CHAR gives "true" or "false", LONG gives Integer 1
        // or 0, INT gives Short 1 or 0, BOOL gives the Boolean itself, any other type gives null.
        // For example a checked box with type LONG returns Integer 1.
        switch (this.getDataType())
        {
            case CHAR:
                return checkbox.getValue().booleanValue() ? "true" : "false";
            case LONG:
                return checkbox.getValue().booleanValue() ? Integer.valueOf(1) : Integer.valueOf(0);
            case INT:
                return checkbox.getValue().booleanValue() ? Short.valueOf("1") : Short.valueOf("0");
            case BOOL:
                return this.checkbox.getValue();
            default:
                return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValue(Object value)
    {
        // Null unchecks the box; of the types handled below, any other type, such as a Long,
        // leaves the state unchanged.
        if (null == value)
        {
            this.checkbox.setValue(false);
        }
        else if (value instanceof String)
        {
            // Only "1" or "true" in any letter case checks the box; "yes", "0" or an empty string
            // uncheck it.
            if (!((String) value).equals("1") && !((String) value).equalsIgnoreCase("true"))
            {
                this.checkbox.setValue(false);
            }
            else
            {
                this.checkbox.setValue(true);
            }
        }
        else if (value instanceof Boolean)
        {
            // The value cannot be null here because null was handled first.
            this.checkbox.setValue((Boolean) value);
        }
        else if (value instanceof Short)
        {
            Short temp = (Short) value;
            // Only exactly 1 checks the box; 2 or -1 uncheck it, and the Integer branch below
            // follows the same rule.
            this.checkbox.setValue((temp.shortValue() == 1));
        }
        else if (value instanceof Integer)
        {
            Integer temp = (Integer) value;
            this.checkbox.setValue((temp.intValue() == 1));
        }
    }

    /**
     * Whether this widget is enabled or not.
     */
    public boolean isEnabled()
    {
        return checkbox.isEnabled();
    }

    /**
     * Set the property value
     * 
     * @param property Property.
     * @param newValue Property value.
     */
    public void setPropertyValue(Property property, Object newValue)
    {
        // Enabled is applied before the default handler, so it reaches the checkbox even when
        // setDefaultPropertyValue consumes the property and returns.
        if (property.equals(EnabledProperty.getInstance()))
        {
            checkbox.setEnabled(((Boolean) newValue).booleanValue());
        }
        // Properties handled by the superclass stop here; the branches below only see the ones it
        // did not handle.
        if (setDefaultPropertyValue(property, newValue)) return;

        if (property.equals(CaptionProperty.getInstance()))
        {
            // The value must be a Caption; it is cached after being applied so getCaption returns
            // the last one set.
            Caption caption = (Caption) newValue;
            if (caption.isHTML())
            {
                checkbox.setHTML(caption.getText());
            }
            else
            {
                checkbox.setText(caption.getText());
            }
            this.captionProperty = caption;
        }
        else if (property.equals(TabIndexProperty.getInstance()))
        {
            // The tab index must arrive as an Integer, which setTabIndex supplies by autoboxing
            // its int.
            checkbox.setTabIndex(((Integer) newValue).intValue());
        }
        else if (property.equals(AccessKeyProperty.getInstance()))
        {
            // The access key must arrive as a Character, which setAccessKey supplies by autoboxing
            // its char.
            checkbox.setAccessKey(((Character) newValue).charValue());
        }

    }

    /**
     * Setup default values for properties
     */
    protected void setupPropertyDefaultValues()
    {
        super.setupPropertyDefaultValues();

        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-CheckBox");
        // Super defaults are recorded first; the tab index default is whatever the checkbox
        // reports at construction time.
        setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
    }

    /**
     * Return the list of the widget's properties.
     * 
     * @return The list of the property collection.
     */
    public Collection<Property> getProperties()
    {
        return WIDGET_PROPERTIES;
    }

    /**
     * {@inheritDoc}
     */
    public void addClickListener(ClickListener listener)
    {
        clickEventForwarder.addClickListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeClickListener(ClickListener listener)
    {
        clickEventForwarder.removeClickListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void addBeforeFocusListener(BeforeFocusListener listener)
    {
        focusEventForwarder.addBeforeFocusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeBeforeFocusListener(BeforeFocusListener listener)
    {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void addFocusListener(FocusListener listener)
    {
        focusEventForwarder.addFocusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeFocusListener(FocusListener listener)
    {
        focusEventForwarder.removeFocusListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public int getTabIndex()
    {
        return checkbox.getTabIndex();
    }

    /**
     * {@inheritDoc}
     */
    public void setAccessKey(char key)
    {
        // The char is boxed to Character, matching the cast in setPropertyValue.
        setClientProperty(AccessKeyProperty.getInstance(), key);
    }

    /**
     * Set focus
     * 
     * @param focused the focus property
     */
    public void setFocus(final boolean focused)
    {
        // the focus is applied in a deferred command
        DeferredCommand.addCommand(new Command()
        {
            public void execute()
            {
                // Runs after the current event handling finishes, so focus changes later than the
                // return of setFocus; focused is captured as a final parameter for this reason.
                checkbox.setFocus(focused);
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void setTabIndex(int index)
    {
        // The int is boxed to Integer, matching the cast in setPropertyValue.
        setClientProperty(TabIndexProperty.getInstance(), index);
    }

    /**
     * {@inheritDoc}
     */
    public void addKeyboardListener(KeyboardListener listener)
    {
        keyboardEventForwarder.addKeyboardListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    public void removeKeyboardListener(KeyboardListener listener)
    {
        keyboardEventForwarder.removeKeyboardListener(listener);
    }

    /**
     * Concrete creator for the checkbox.
     */
    private static class SwtCheckBoxCreator implements SwtWidgetCreator
    {
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
        {
            return new SwtCheckBox(widgetKey, errorStack);
        }
    }

    /**
     * {@inheritDoc}
     */
    public SwtEvent getEvent(String eventName)
    {
        // Names are editor tag names as keyed in initEvents; an unknown name returns null.
        return events.get(eventName);
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, SwtEvent> getEvents()
    {
        // Returns the live map built in initEvents, so changes by callers affect this widget's
        // events.
        return events;
    }
}
