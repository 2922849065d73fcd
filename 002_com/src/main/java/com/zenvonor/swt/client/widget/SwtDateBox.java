/*
 * Provides a date input widget made of a text box that filters each keystroke against a date
 * pattern and a calendar button that toggles a drop-down date picker, which is built on first use.
 * Typed text is parsed into a cached Date when the user presses Enter, Down or Tab or the box
 * loses focus. Picker selections set that Date directly. Both routes end in this widget's
 * fireChangeEvent, which does nothing while m_suppressChangeEvent is set. The public setters pass
 * their values to setClientProperty, and setPropertyValue applies property values to the inner box
 * and button. HintSupport shows a hint text in the empty box, and parsing and key filtering treat
 * text equal to that hint as an empty box.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasAnimation;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.SourcesKeyboardEvents;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.DropDownPanel;
import com.google.gwt.widgetideas.client.event.ChangeEvent;
import com.google.gwt.widgetideas.client.event.ChangeHandler;
import com.google.gwt.widgetideas.client.event.EventHandlers;
import com.google.gwt.widgetideas.client.event.FiresKeyDownEvents;
import com.google.gwt.widgetideas.client.event.KeyDownEvent;
import com.google.gwt.widgetideas.client.event.KeyDownHandler;
import com.google.gwt.widgetideas.datepicker.client.CalendarModel;
import com.google.gwt.widgetideas.datepicker.client.DatePicker;
import com.google.gwt.widgetideas.datepicker.client.SimpleCalendarView;
import com.google.gwt.widgetideas.datepicker.client.SimpleMonthSelector;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.util.DateFormat;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.HintProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The focus, click and keyboard contracts are met by forwarders attached to the inner text box, so
 * listeners added here receive events raised by that box.
 */
public class SwtDateBox extends AbstractSwtDataWidget implements BehavesAsFocusWidget, Resizeable, SourcesKeyboardEvents, HasHint {

    private HorizontalPanel m_datePanel;
    /**
     * Owns the text box and the cached Date that getValue returns.
     */
    private DateBox m_dateBox;
    /**
     * Stays null until getM_Popup is first called, by showing or hiding the picker or by querying
     * or setting animation.
     */
    private DateBoxDropDownPanel m_popup;
    private SwtImageButton m_btnPicker;
    /**
     * Stays null until getM_picker is first called; reach it only through that getter.
     */
    private DatePicker m_picker;
    /**
     * The three forwarders are created in initEventForwarders during construction, so the add and
     * remove listener methods below rely on them being non-null.
     */
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;
    /**
     * While true, change notifications from both the typed-text path and the picker are dropped in
     * fireChangeEvent; the cached date is still updated.
     */
    private boolean m_suppressChangeEvent;
    /**
     * Mirrors the read-only property once setPropertyValue has applied it; isReadOnly reports this
     * field, not the text box state.
     */
    private boolean m_readOnly;
    private boolean m_enabled;
    /**
     * Keyed by each event editor's tag name; built once in initEvents from a copy of the base
     * class map plus the three keyboard events.
     */
    private Map<String, SwtEvent> events;
    /**
     * Created in initComponents after m_dateBox, because it needs the inner text box and the
     * validator's pattern.
     */
    private HintSupport hint;
    private static final Collection<Property> WIDGET_PROPERTIES;
    /**
     * Tracks whether the popup is open, so the button can toggle it; the popup's hide override
     * also clears it, so closing the popup by clicking elsewhere keeps the toggle in step.
     */
    private boolean m_pickerVisible = false;

    static {
        // Copies the base class defaults into a new set, so the additions below never change the
        // collection the base class returned.
        Set<Property> properties = new HashSet<Property>(AbstractSwtDataWidget.getDefaultProperties());

        properties.add(ReadOnlyProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());
        properties.add(HintProperty.getInstance());
        properties.add(FormatPatternProperty.getInstance());

        // Shared by every instance through getProperties and wrapped as unmodifiable, so callers
        // cannot add or remove properties.
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    /**
     * Constructor
     */
    public SwtDateBox() {
        // Passes a null widget key and a null error stack; with no error stack, input errors are
        // shown with Window.alert (see handleIllegalInput).
        this(null, null);
    }

    /**
     * Constructor
     */
    public SwtDateBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        init();
    }

    /**
     * The order matters: the components must exist before the forwarders are attached to them and
     * before the enabled and read-only setters run, because applying those properties touches
     * m_dateBox and m_btnPicker.
     */
    private void init() {
        m_suppressChangeEvent = false;

        initComponents();

        // Must follow initComponents, since it attaches the forwarders to m_dateBox's text box.
        initEventForwarders();

        setDataType(SwtDataType.DATE);

        setEnabled(true);
        setReadOnly(false);

        initEventHandlers();

        initEvents();

        // Records the current read-only flag and the inner box's tab index as defaults, so it runs
        // after the steps that set these up.
        setupPropertyDefaultValues();

        // Debug IDs for the sub-widgets are set only when the widget key carries a non-empty ID.
        if (!this.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
    }

    private void initEventForwarders() {
        focusEventForwarder = new CancellableFocusEventForwarder(this);
        clickEventForwarder = new ClickEventForwarder(this);
        keyboardEventForwarder = new KeyboardEventForwarder(this);
        // The inner box also registers its own blur handler on the focus forwarder, so text is
        // parsed on blur as part of focus forwarding.
        m_dateBox.initEventForwarders(focusEventForwarder, clickEventForwarder, keyboardEventForwarder);
    }

    private void initComponents() {
        m_datePanel = new HorizontalPanel();
        // The horizontal panel becomes this composite's root element; the text box and button are
        // laid out side by side in it.
        initWidget(m_datePanel);

        m_datePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        m_datePanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);

        m_dateBox = new DateBox();
        m_dateBox.setStyleName("swt-DateBox");
        // Starts in the no-hint style; HintSupport swaps between the hint and nohint dependent
        // styles as the text changes.
        m_dateBox.addStyleDependentName("nohint");

        // The button has no widget key of its own but reports to this widget's error stack.
        m_btnPicker = new SwtImageButton(null, this.getWidgetHelper().getErrorStack(),
                new Images("images/calendar.png", "images/calendar.png", "images/calendar_Over.png", "images/calendar.png"));

        m_datePanel.add(m_dateBox);
        m_datePanel.add(m_btnPicker);

        // The default hint is the validator's pattern in upper case; a pattern such as dd/MM/yyyy
        // shows as DD/MM/YYYY in the empty box.
        hint = new HintSupport(m_dateBox.dateValidator.getPattern().toUpperCase(), m_dateBox.getTextBox());
    }

    @SuppressWarnings("deprecation")
    private DatePicker getM_picker() {
        if (m_picker == null) {

            // The picker is built once, on first request, with the calendar model that supplies
            // localized month and day names.
            m_picker = new CustomDatePicker();
            m_picker.setStyleName("swt-DatePicker");

            // Takes the debug ID current at creation time, so a debug ID set later is not
            // reflected on the picker.
            m_picker.ensureDebugId(this.getWidgetHelper().getDebugID() + "-m_picker");

            /* add handler */
            m_picker.addChangeHandler(new ChangeHandler<Date>() {

                @Override
                public void onChange(ChangeEvent<Date> event) {
                    // setValue passes the date to setDate without firing the inner change
                    // listeners, so the outer change event below is raised exactly once per
                    // selection.
                    setValue(event.getNewValue());

                    fireChangeEvent();

                    // Closes the popup and clears m_pickerVisible, so the next button click opens
                    // it again.
                    hideDatePicker();
                }
            });
        }

        return m_picker;
    }

    private DateBoxDropDownPanel getM_Popup() {
        if (m_popup == null) {
            m_popup = new DateBoxDropDownPanel();
            // Builds the picker first if needed, so the popup and the picker are created together
            // on first use.
            m_popup.setWidget(getM_picker());

            m_popup.ensureDebugId(this.getWidgetHelper().getDebugID() + "-m_popup");
        }

        return m_popup;
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.HasHint#getHintText()
     */
    @Override
    public String getHintText() {
        // Returns the current hint, which is the upper-cased date pattern unless a hint property
        // or format pattern has replaced it; null means no hint is shown.
        return this.hint.getHint();
    }

    public TextBox getTextBox() {
        return m_dateBox.getTextBox();
    }

    public SwtImageButton getPickerButton() {
        return m_btnPicker;
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.HasHint#setHintText(java.lang.String)
     */
    @Override
    public void setHintText(String hintText) {
        // The hint text is wrapped in a TransText with an empty second argument; setPropertyValue
        // later reads only its text.
        setClientProperty(HintProperty.getInstance(), new TransText(hintText, ""));
    }

    public void resetHint() {
        // Restores the last hint set through overrideHint, or the initial pattern hint; the box
        // text changes too if the hint is currently shown.
        this.hint.resetHint();
    }

    /**
     * Shows a placeholder in the empty text box by putting the hint in as real text, so a box
     * showing the hint and a box holding user text differ only by comparing the text with the
     * hint.
     */
    private class HintSupport {

        /**
         * The hint that resetHint returns to; replaced only by overrideHint.
         */
        private String originalHint;

        private String hint;

        private TextBox box;

        /**
         * Registers focus, blur and value-change handlers on the box, then calls toggleHint so an
         * empty box shows the hint right away.
         */
        public HintSupport(final String hint, final TextBox box2) {
            super();
            this.hint = hint;
            this.originalHint = hint;
            this.box = box2;
            box2.addFocusHandler(new FocusHandler() {

                @Override
                public void onFocus(FocusEvent event) {
                    // Puts the caret at the start of the shown hint, so typing does not begin
                    // after the placeholder text.
                    if (isHint()) {
                        box2.setCursorPos(0);
                    }
                }
            });
            // Re-checks the hint on blur and on programmatic value changes, so an emptied box
            // shows the hint again and a filled one gets the nohint style.
            box2.addBlurHandler(new BlurHandler() {

                @Override
                public void onBlur(BlurEvent event) {
                    toggleHint();
                }
            });
            box2.addValueChangeHandler(new ValueChangeHandler<String>() {

                @Override
                public void onValueChange(ValueChangeEvent<String> event) {
                    toggleHint();
                }
            });
            toggleHint();
        }

        public String getHint() {
            return this.hint;
        }

        /**
         * When the old hint is on screen, the box text is replaced with the new hint; otherwise
         * only the stored hint changes and user text stays.
         */
        public void setHint(String hint) {
            if (isHint()) {
                this.hint = hint;
                this.box.setText(hint);
            } else {
                this.hint = hint;
            }
        }

        /**
         * Also makes the new hint the reset target, so a later resetHint returns to it.
         */
        public void overrideHint(String hint) {
            setHint(hint);
            this.originalHint = hint;
        }

        /**
         * Does nothing when the hint is null. Empty text shows the hint in the hint style; text
         * that is not the hint gets the nohint style; text equal to the hint is left as it is.
         */
        public void toggleHint() {
            if (this.hint != null) {
                if (this.box.getText().isEmpty()) {
                    this.box.setText(this.hint);
                    this.box.removeStyleDependentName("nohint");
                    this.box.addStyleDependentName("hint");
                } else if (!isHint()) {
                    this.box.removeStyleDependentName("hint");
                    this.box.addStyleDependentName("nohint");
                }
            }
        }

        public void resetHint() {
            setHint(this.originalHint);
        }

        /**
         * Compares ignoring case, so text typed in any case that matches the hint counts as the
         * hint; with a null hint this is false, because equalsIgnoreCase(null) returns false.
         */
        protected boolean isHint() {
            return this.box.getText().equalsIgnoreCase(this.hint);
        }
    }

    /**
     * Inits the event handlers.
     */
    @SuppressWarnings("deprecation")
    private void initEventHandlers() {
        // Bridges the inner box's change listeners to this widget's fireChangeEvent, so the
        // suppression flag also applies to typed input.
        m_dateBox.addChangeListener(new DateBoxChangeListener() {

            @Override
            public void onChange() {
                fireChangeEvent();
            }
        });

        // Toggles on m_pickerVisible rather than on the popup's state; the popup's hide override
        // keeps the flag correct after an automatic close.
        m_btnPicker.addClickListener(new ClickListener() {

            @Override
            public void onClick(Widget sender) {
                if (m_pickerVisible) {
                    hideDatePicker();
                } else {
                    showDatePicker();
                }
            }
        });

    }

    private void initEvents() {
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);

        // Starts from a copy of the base class events, so adding the keyboard events does not
        // change the base class map.
        events = new HashMap<String, SwtEvent>(super.getEvents());
        events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
        events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
        events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getWidget()
     */
    @Override
    protected Widget getWidget() {
        return m_datePanel;
    }

    protected HorizontalPanel getPanel() {
        return m_datePanel;
    }

    /**
     * Gets the designer type.
     */
    public static String getDesignerTypeName() {
        return DesignerLanguageResources.DesignerContent.DATEBOX.getTypeName();
    }

    /**
     * Gets the designer tooltip.
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.DATEBOX.getTooltip();
    }

    /**
     * Gets the designer image.
     */
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTDATEBOX;
    }

    /**
     * @return the category
     */
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.DATAINPUT;
    }

    /**
     * Gets the widget creator.
     */
    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtDateBoxCreator();
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtDataWidget#getValue()
     */
    @Override
    public Object getValue() {
        // Returns a copy of the cached date, or null when the box is empty or holds unparsed text.
        return m_dateBox.getDate();
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtDataWidget#setValue(java.lang.Object)
     */
    @Override
    public void setValue(Object value) {
        // A Date is stored without firing the inner change listeners; values of other types fall
        // through and are ignored unless null.
        if (value instanceof Date) {
            m_dateBox.setDate((Date) value, false);

            return;
        }

        if (value instanceof String) {
            String sValue = (String) value;

            // Only strings wrapped in @ characters are parsed, as yyyy-MM-dd after trimming the
            // text between them; any other string leaves the value unchanged.
            if (sValue.startsWith("@") && sValue.endsWith("@")) {
                String text = sValue.substring(1, sValue.length() - 1);
                DateTimeFormat dateFormat = DateTimeFormat.getFormat("yyyy-MM-dd");

                Date date = dateFormat.parse(text.trim());

                m_dateBox.setDate(date, false);
            }
        }

        // null clears the cached date and the text, again without firing change listeners.
        if (value == null) {
            m_dateBox.clear(false);
        }
    }

    /*
     *  (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#fireChangeEvent()
     */
    @Override
    protected void fireChangeEvent() {
        // Every change notification in this widget goes through here, which is what lets
        // suppressChangeEvent silence both the typed-text path and the picker.
        if (!m_suppressChangeEvent) {
            super.fireChangeEvent();
        }
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#isEnabled()
     */
    @Override
    public boolean isEnabled() {
        return m_enabled;
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.Resizeable#setHeight(int)
     */
    @Override
    public void setHeight(int height) {
        /* Nothing to do for SwtDateBox */
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.Resizeable#setWidth(int)
     */
    @Override
    public void setWidth(int width) {
        // The width is stored as a property; setPropertyValue applies it with setDateBoxWidth.
        setClientProperty(WidthProperty.getInstance(), width);
    }

    /**
     * Gives the text box the requested width minus the button width, so text box and button
     * together fill the width.
     */
    private void setDateBoxWidth(int width) {
        if (m_btnPicker != null) {
            Integer pickerWidth = m_btnPicker.getOffsetWidth();

            // The button reports zero width before it is laid out, as a detached or hidden element
            // does, so 17 is used instead.
            if (pickerWidth == 0) {
                pickerWidth = 17;
            }

            // For example, width 120 with a 17-pixel button gives a 103px text box; a width of 17
            // or less gives 0px rather than a negative size.
            if (width > pickerWidth) {
                Integer newWidth = width - pickerWidth;
                m_dateBox.setWidth(newWidth + "px");
            } else {
                m_dateBox.setWidth("0px");
            }
        } else {
            m_dateBox.setWidth(width + "px");
        }
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtDataWidget#setPropertyValue(com.zenvonor.swt.client.customization.Property, java.lang.Object)
     */
    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // The enabled branch applies the value and then falls through to the checks below, none of
        // which match it; every other property is first offered to setDefaultPropertyValue, which
        // ends the method when it returns true.
        if (property.equals(EnabledProperty.getInstance())) {
            m_enabled = (Boolean) newValue;
            enabledChanged();
        } else {
            /* Set the format pattern */
            if (property.equals(FormatPatternProperty.getInstance()) && (newValue != null) && !newValue.toString().isEmpty()) {
                // An empty or null pattern is skipped and leaves the current format; a new pattern
                // also re-displays the cached date in that format.
                m_dateBox.setDateFormat(DateTimeFormat.getFormat((String) newValue));

                // Replaces both the current and the reset hint with the new pattern in upper case,
                // so any hint text set earlier is replaced.
                this.hint.overrideHint(m_dateBox.getDateFormatter().getPattern().toUpperCase());
            }

            if (setDefaultPropertyValue(property, newValue)) {
                return;
            }
        }

        // A null value sets a null hint, which turns the placeholder off from then on, because
        // toggleHint does nothing without a hint.
        if (property.equals(HintProperty.getInstance())) {
            String hintText = null;

            if (newValue != null) {
                hintText = ((TransText) newValue).getText();
            }

            this.hint.setHint(hintText);

            return;
        }

        // Read-only and enabled both set the picker button's visibility; the one applied last
        // decides.
        if (property.equals(ReadOnlyProperty.getInstance())) {
            m_readOnly = (Boolean) newValue;
            readOnlyChanged();
        } else if (property.equals(WidthProperty.getInstance())) {
            Integer width = (Integer) newValue;
            setDateBoxWidth(width);
        } else if (property.equals(TabIndexProperty.getInstance())) {
            m_dateBox.setTabIndex((Integer) newValue);
        } else if (property.equals(AccessKeyProperty.getInstance())) {
            m_dateBox.setAccessKey((Character) newValue);
        }
    }

    /**
     * Setup property default values.
     */
    @Override
    protected void setupPropertyDefaultValues() {
        // Runs during init after the read-only flag and the tab index have been set up, so the
        // defaults recorded are their initial values.
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(ReadOnlyProperty.getInstance(), isReadOnly());
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-DateBox");
        setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtDataWidget#getProperties()
     */
    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#setupDefaultSizeProperties()
     */
    @Override
    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultWidthProperty(this);
    }

    /**
     * Disabling also hides the button, not just disables it.
     */
    private void enabledChanged() {
        m_dateBox.setEnabled(m_enabled);
        m_btnPicker.setVisible(m_enabled);
        m_btnPicker.setEnabled(m_enabled);
    }

    /**
     * The readOnly style lets a read-only box be styled apart from a disabled one, and the button
     * is hidden so the picker cannot be opened.
     */
    private void readOnlyChanged() {
        m_dateBox.setReadOnly(m_readOnly);

        if (m_readOnly) {
            m_dateBox.addStyleName("readOnly");
        } else {
            m_dateBox.removeStyleName("readOnly");
        }

        m_btnPicker.setVisible(!m_readOnly);
        m_btnPicker.setEnabled(!m_readOnly);
    }

    /**
     * Stays set until called again with false.
     */
    public void suppressChangeEvent(boolean suppress) {
        m_suppressChangeEvent = suppress;
    }

    /**
     * Sets the flag before showing, so the button toggle and hideDatePicker see the popup as open.
     */
    public void showDatePicker() {
        m_pickerVisible = true;

        // Opens on the cached date when there is one, otherwise on the current date; getValue
        // returns a fresh copy on each call.
        if ((getValue() != null) && getValue() instanceof Date) {
            getM_picker().showDate((Date) getValue());
            getM_picker().setSelectedDate((Date) getValue(), false);
        } else {
            getM_picker().showDate(new Date());
            getM_picker().setSelectedDate(new Date(), false);
        }


        // Positions the popup relative to the whole widget rather than to the button.
        getM_Popup().showRelativeTo(this);
    }

    /**
     * Does nothing when the flag is already clear, so it can be called on every keystroke and blur
     * without touching a popup that was never created.
     */
    public void hideDatePicker() {
        if (m_pickerVisible) {
            m_pickerVisible = false;
            getM_Popup().hide();
        }
    }

    /**
     * Adds or removes the formatError style on the outer widget; setFocus(true) clears it.
     */
    public void setFormatError(boolean error) {
        if (error) {
            addStyleName("formatError");
        } else {
            removeStyleName("formatError");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addBeforeFocusListener(BeforeFocusListener listener) {
        // Registered on the focus forwarder, which sits between the inner text box and these
        // listeners.
        focusEventForwarder.addBeforeFocusListener(listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void removeBeforeFocusListener(BeforeFocusListener listener) {
        focusEventForwarder.removeBeforeFocusListener(listener);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addFocusListener(FocusListener listener) {
        focusEventForwarder.addFocusListener(listener);
    }

    @SuppressWarnings("deprecation")
    public void removeFocusListener(FocusListener listener) {
        focusEventForwarder.removeFocusListener(listener);
    }

    @Override
    public int getTabIndex() {
        return m_dateBox.getTabIndex();
    }

    @Override
    public void setAccessKey(char key) {
        setClientProperty(AccessKeyProperty.getInstance(), key);
    }

    public String getAccessKey() {
        return m_dateBox.getAccessKey();
    }

    @Override
    public void setFocus(final boolean focused) {
        // Runs after the current event has been handled. Focusing clears the format error style,
        // and unfocusing raises a change event whether or not the value changed.
        DeferredCommand.addCommand(new Command() {
            @Override
            public void execute() {
                m_dateBox.setFocus(focused);

                if (focused) {
                    setFormatError(false);
                } else {
                    fireChangeEvent();
                }
            }
        });
    }

    public boolean isReadOnly() {
        return m_readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // Stored as a property; setPropertyValue applies it to the text box and the button.
        setClientProperty(ReadOnlyProperty.getInstance(), readOnly);
    }

    @Override
    public void setTabIndex(int index) {
        // Stored as a property; applied to the inner text box, which is also where getTabIndex
        // reads it.
        setClientProperty(TabIndexProperty.getInstance(), index);
    }

    private static class SwtDateBoxCreator implements SwtWidgetCreator {

        @Override
        public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
            // Builds widgets with the given key and error stack; used by getWidgetCreator.
            return new SwtDateBox(widgetKey, errorStack);
        }
    }

    @Override
    protected void setDebugID() {
        // Sub-widget IDs are derived from this widget's debug ID by adding a suffix for each part.
        super.setDebugID();

        String parentID = this.getWidgetHelper().getDebugID();

        m_dateBox.ensureDebugId(parentID + "-m_dateBox");
        m_btnPicker.ensureDebugId(parentID + "-m_btnPicker");
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.SwtWidget#getEvent(java.lang.String)
     */
    @Override
    public SwtEvent getEvent(String eventName) {
        // Returns null for names that initEvents and the base class did not register.
        return events.get(eventName);
    }

    /* (non-Javadoc)
     * @see com.zenvonor.swt.client.widget.SwtWidget#getEvents()
     */
    @Override
    public Map<String, SwtEvent> getEvents() {
        // Returns the map itself, so changes a caller makes are seen by getEvent.
        return events;
    }

    public Date getMinDate() {
        return m_dateBox.getMinDate();
    }

    /**
     * The minimum is held by the current validator; setDate clears any date outside its range.
     */
    public void setMinDate(Date minDate) {
        m_dateBox.setMinDate(minDate);
    }

    /**
     * Keeps the text box and a cached Date in step: setDate writes formatted text, and the parse
     * path writes the parsed Date. Its change listeners run only when the cached date actually
     * changes.
     */
    public class DateBox extends Composite implements FiresKeyDownEvents, HasAnimation {

        /**
         * Called in the order they were added by fireChangeEvent; the outer widget adds one
         * listener in initEventHandlers.
         */
        private final List<DateBoxChangeListener> changeListeners;

        /**
         * Holds the key-down handlers, which run first on every key-down in the filtering
         * listener.
         */
        private final EventHandlers handlers = new EventHandlers();

        private final TextBox box = new TextBox();

        /* Cached value of the entered date, so that the text box contents need not be
         * reparsed each time the value is needed
         */
        private Date date;

        /**
         * Supplies the format, the min date, the partial-input checks and the parser;
         * setDateFormat replaces it as a whole.
         */
        private DateValidator dateValidator = new DateValidator(DateFormat.getDateFormat());

        /**
         * While true, a blur does not re-parse the text; the keyboard listener sets it when it has
         * just parsed, and the next blur clears it.
         */
        private boolean suppressOnLostFocus = false;

        public DateBox() {
            super();
            changeListeners = new ArrayList<DateBoxChangeListener>();
            initWidget(box);
        }

        protected void initEventForwarders(CancellableFocusEventForwarder focusEventForwarder,
                ClickEventForwarder clickEventForwarder, KeyboardEventForwarder keyboardEventForwarder) {
            // The parse-on-blur listener goes on the forwarder rather than on the box, so it runs
            // as part of focus forwarding.
            focusEventForwarder.addFocusListener(new TextboxFocusListener());
            box.addFocusListener(focusEventForwarder);
            box.addClickListener(clickEventForwarder);
            box.addKeyboardListener(keyboardEventForwarder);
            // Added after the forwarder, so outside keyboard listeners see each key before the
            // filter runs.
            box.addKeyboardListener(new DateMaskFilteringKeyboardListener());
        }

        public void setMinDate(Date minDate) {
            dateValidator.setMinDate(minDate);
        }

        public Date getMinDate() {
            return dateValidator.getMinDate();
        }

        public boolean isReadOnly() {
            return box.isReadOnly();
        }

        /**
         * Returns a clone of the current date value as a {@code java.util.Date} object.
         */
        public Date getDate() {
            return (date != null) ? (Date) date.clone() : date;
        }

        /**
         * Sets the date, clearing it when it lies before the minimum date, and optionally
         * fires a change event when the value changed.
         */
        public void setDate(Date date, boolean fireChangeEvent) {
            // An out-of-range date reports a message built from the minimum year minus one and the
            // minimum year, then continues as null, which clears the box.
            if (!dateValidator.isInDateRange(date)) {
                // getYear counts from 1900, so 1900 is added to get the calendar year.
                int minYearValue = dateValidator.getMinDate().getYear() + 1900;
                String errorMessage = LanguageResources.setParameters(SystemLanguageResources.DateBoxContent.MIN_DATE_VALIDATION.getValue(),
                        (minYearValue - 1) + "", minYearValue + "");

                handleIllegalInput(errorMessage);
                date = null;
            }

            if (date == null) {
                /* Clear the displayed date */
                box.setValue("", true);
            } else {
                /* Keep our date and our DateBox in sync
                 * Displayed date also depends on dateFormat property
                 */
                box.setValue(dateValidator.getFormatter().format(date), true);
            }

            /* Update this object's value of the date entered */
            if ((((this.date != null) && (date != null)) ? !this.date.equals(date) : this.date != date)) {
                // Stores a copy, so later changes to the caller's Date object do not reach the
                // cached value; two nulls count as equal, so clearing an empty box fires nothing.
                this.date = (date != null) ? (Date) date.clone() : date;
                if (fireChangeEvent) {
                    fireChangeEvent();
                }
            }

        }

        public void setReadOnly(boolean readOnly) {
            box.setReadOnly(readOnly);
        }

        public void addKeyDownHandler(KeyDownHandler handler) {
            handlers.add(KeyDownEvent.class, handler);
        }

        /**
         * Clearing is setDate with null, so listeners fire only if a date was cached before.
         */
        public void clear(boolean fireChangeEvent) {
            setDate(null, fireChangeEvent);
        }

        public int getCursorPos() {
            return box.getCursorPos();
        }

        /**
         * Retrieves the DateTimeFormat that this DateBox is using to format and parse dates.
         * Useful if you've not overridden the default DateFormat and need to reference the pattern
         * String.
         */
        public DateTimeFormat getDateFormatter() {
            return dateValidator.getFormatter();
        }

        public int getTabIndex() {
            return box.getTabIndex();
        }

        private String getText() {
            return box.getText();
        }

        /**
         * Report whether animation is enabled for the date picker portion of this DateBox.
         */
        public boolean isAnimationEnabled() {
            // Asking about or changing animation builds the popup and picker if they do not exist
            // yet.
            return getM_Popup().isAnimationEnabled();
        }

        /**
         * Remove the specified {@link KeyDownHandler}
         */
        public void removeKeyDownHandler(KeyDownHandler handler) {
            handlers.remove(KeyDownEvent.class, handler);
        }

        public void setAccessKey(char key) {
            box.setAccessKey(key);
        }

        public String getAccessKey() {
            // Reads the accessKey property from the text box element.
            return DOM.getElementProperty(this.box.getElement(), "accessKey");
        }

        public void setAnimationEnabled(boolean enable) {
            getM_Popup().setAnimationEnabled(enable);
        }

        /**
         * Sets the format this DateBox displays and parses the date with, replacing the
         * current one.
         *
         * @param format the new format this DateBox should use, replacing the default.
         */
        public void setDateFormat(DateTimeFormat format) {
            // The new validator replaces the old one completely.
            dateValidator = new DateValidator(format);

            /* Re-display the current date in the new format */
            String cur = box.getText();
            // Only a non-empty box is re-displayed; the cached date, not the text, is formatted
            // again, so unparsed text is replaced by the last parsed date or cleared.
            if ((cur != null) && (cur.length() != 0)) {
                try {
                    setDate(date, false);
                } catch (IllegalArgumentException e) {
                    /* Clear the unparsable input */
                    clear(true);
                }
            }
        }

        public void setEnabled(boolean enabled) {
            box.setEnabled(enabled);
        }

        public void setFocus(boolean focused) {
            box.setFocus(focused);
        }

        public void setTabIndex(int index) {
            box.setTabIndex(index);
        }

        /**
         * Errors go to the widget's error stack when there is one, otherwise to a browser alert.
         */
        protected void handleIllegalInput(String text) {
            if (getErrorStack() != null) {
                getErrorStack().putError(text);
            } else {
                Window.alert(text);
            }
        }

        public TextBox getTextBox() {
            return box;
        }

        /**
         * Turns the box text into the cached date. A shown hint counts as an empty box, text the
         * validator flags as dirty reports a format error, and text that fails to parse reports a
         * non-existing date. Every error case clears the box and fires change listeners.
         */
        private void updateDateFromTextBox() {

            ClientLogManager.info("updateDateFromTextBox");

            if (hint.isHint()) {
                m_dateBox.clear(true);
            } else {
                if (dateValidator.isDirty(getText())) {
                    String errorMessage = LanguageResources.setParameters(SystemLanguageResources.DateBoxContent.INVALID_FORMAT.getValue(),
                            dateValidator.getPattern().toUpperCase());

                    handleIllegalInput(errorMessage);

                    m_dateBox.clear(true);
                } else {
                    try {
                        // setDate also applies the minimum-date check, so a parsed date before the
                        // minimum is reported and cleared there.
                        setDate(dateValidator.parseString(getText()), true);
                    } catch (IllegalArgumentException exception) {
                        String errorMessage = LanguageResources.setParameters(SystemLanguageResources.DateBoxContent.NON_EXISTING_DATE.getValue(),
                                getText());

                        handleIllegalInput(errorMessage);

                        m_dateBox.clear(true);
                    }
                }
            }
        }

        /**
         * Notifies the inner listeners only; the outer widget's own fireChangeEvent is reached
         * through the listener added in initEventHandlers.
         */
        private void fireChangeEvent() {
            for (DateBoxChangeListener listener : changeListeners) {
                listener.onChange();
            }
        }

        public void addChangeListener(DateBoxChangeListener listener) {
            changeListeners.add(listener);
        }

        public void removeChangeListener(DateBoxChangeListener listener) {
            changeListeners.remove(listener);
        }

        /**
         * Focus listener of the text box in this widget; updates the date from the text box
         * when the focus is lost.
         */

        private class TextboxFocusListener implements FocusListener {

            @Override
            public void onFocus(Widget sender) {
            }

            /**
             * Parses only when the box is editable and the keyboard listener has not just parsed;
             * the flag is reset here so it skips a single blur.
             */
            @Override
            public void onLostFocus(Widget sender) {

                if (!box.isReadOnly() && !suppressOnLostFocus) {
                    updateDateFromTextBox();
                }

                if (suppressOnLostFocus) {
                    suppressOnLostFocus = false;
                }

                // Any blur closes the picker, including a blur caused by clicking into the open
                // picker.
                hideDatePicker();
            }
        }

        /**
         * Filters keystrokes so the text can only become a valid partial date, and parses on
         * Enter, Down and Tab.
         */
        private class DateMaskFilteringKeyboardListener implements KeyboardListener {

            /**
             * Set in onKeyDown and read in the following onKeyPress, so navigation and editing
             * keys are let through without being checked as date characters.
             */
            private boolean isSpecialCharacter = false;

            public void onKeyDown(Widget sender, char keyCode, int modifiers) {

                /* Fire the attached KeyDownEvent Handlers */
                handlers.fire(new KeyDownEvent(DOM.eventGetCurrentEvent(), DateBox.this));

                switch (keyCode) {
                    case KeyCodes.KEY_ENTER:
                    case KeyCodes.KEY_DOWN:

                        // The flag is set around the parse so a blur delivered during it does not
                        // parse the text a second time; without a break, the case continues into
                        // the navigation keys.
                        suppressOnLostFocus = true;
                        updateDateFromTextBox();
                        suppressOnLostFocus = false;

                    case KeyCodes.KEY_TAB:
                    case KeyCodes.KEY_END:
                    case KeyCodes.KEY_HOME:
                    case KeyCodes.KEY_LEFT:
                    case KeyCodes.KEY_RIGHT:
                        // Tab parses here and leaves the flag set, so the blur that follows does
                        // not parse again; toggleHint first puts the hint back into an empty box,
                        // so the parse sees the hint and clears the date.
                        if (keyCode == KeyCodes.KEY_TAB) {
                            suppressOnLostFocus = true;

                            hint.toggleHint();
                            updateDateFromTextBox();
                        }

                        isSpecialCharacter = true;
                        hideDatePicker();
                        break;
                    default:

                        // Any other key also closes the picker, so typing hides it.
                        isSpecialCharacter = false;
                        hideDatePicker();
                        break;
                }

                // Deletion and escape keys count as special for the key-press check even though
                // the first switch marked them as not special.
                switch (keyCode) {
                    case KeyCodes.KEY_DELETE:
                    case KeyCodes.KEY_BACKSPACE:
                    case KeyCodes.KEY_ESCAPE:
                        isSpecialCharacter = true;
                        break;
                    default:
                        break;
                }
            }

            /*
             * (non-Javadoc)
             *
             * @see
             * com.google.gwt.user.client.ui.KeyboardListener#onKeyPress(com.google.gwt.user.client
             * .ui .Widget, char, int)
             */
            public void onKeyPress(Widget sender, char keyCode, int modifiers) {

                TextBox textBox = (TextBox) sender;

                String input = textBox.getText();
                // A special key adds no character, so the candidate is the current text minus any
                // selection.
                String inputChar = (isSpecialCharacter) ? "" : String.valueOf(keyCode);
                // While the hint is shown, the candidate is only the typed character, since that
                // character will replace the hint.
                if (hint.isHint()) {
                    input = inputChar;
                } else {
                    // Builds the text as it will look after the key. For example, text 1234 with
                    // the cursor at 1 and two characters selected, typing 9, gives 1 + 9 + 4 =
                    // 194.
                    if (textBox.getSelectionLength() == 0) {
                        input = new StringBuffer(input).insert(textBox.getCursorPos(), inputChar).toString();
                    } else {
                        input = input.substring(0, textBox.getCursorPos()) + inputChar
                                + input.substring(textBox.getCursorPos() + textBox.getSelectionLength(), input.length());
                    }
                }

                // A key is accepted only when it is a valid date character or special, the
                // candidate is a valid partial date, and the box is editable.
                if (((dateValidator.isValidInputChar(keyCode)) || (isSpecialCharacter)) && dateValidator.isValidPartialDate(input) && !isReadOnly()) {
                    /* Replace the hint by the typed input */
                    if (hint.isHint()) {
                        // The native key is cancelled and the text replaced in one step so the
                        // hint is removed; the value-change event then switches to the nohint
                        // style.
                        textBox.cancelKey();

                        textBox.setValue(input, true);
                    }
                } else {
                    // Rejected keys are cancelled, so the text box never holds characters outside
                    // the date mask.
                    textBox.cancelKey();
                }
            }

            public void onKeyUp(Widget sender, char keyCode, int modifiers) {
                switch (keyCode) {
                    default:
                        /* Key up events are unhandled */
                        break;
                }
            }
        }
    }

    /**
     * SourcesKeyboardEvents
     */
    @Override
    public void addKeyboardListener(KeyboardListener listener) {
        // Listeners go on the forwarder, which already receives key events from the inner text
        // box.
        keyboardEventForwarder.addKeyboardListener(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        keyboardEventForwarder.removeKeyboardListener(listener);
    }

    @Override
    public void addClickListener(ClickListener listener) {
        clickEventForwarder.addClickListener(listener);
    }

    public void removeClickListener(ClickListener listener) {
        clickEventForwarder.removeClickListener(listener);
    }

    private class DateBoxDropDownPanel extends DropDownPanel<SwtDateBox> {

        @Override
        public void hide(boolean autoClosed) {
            // Runs on every hide, including automatic closes, so m_pickerVisible matches the popup
            // state.
            m_pickerVisible = false;
            super.hide(autoClosed);
        }
    }

    private class CustomDatePicker extends DatePicker {

        public CustomDatePicker() {
            // Uses the custom calendar model so month and weekday labels come from the
            // application's language resources.
            super(new SimpleMonthSelector(), new SimpleCalendarView(), new CustomCalendarModel());
        }
    }

    private class CustomCalendarModel extends CalendarModel {

        public CustomCalendarModel() {
        }

        /* (non-Javadoc)
         * @see com.google.gwt.widgetideas.datepicker.client.CalendarModel#formatCurrentMonth()
         */
        public String formatCurrentMonth() {
            // Joins the localized short month name and the year with a space.
            return SystemLanguageResources.CalendarMonthContent.getShortMonth(getCurrentMonth()) + " " + formatCurrentYear();
        }

        /* (non-Javadoc)
         * @see com.google.gwt.widgetideas.datepicker.client.CalendarModel#formatDayOfWeek(int)
         */
        public String formatDayOfWeek(int dayInWeek) {
            return SystemLanguageResources.CalendarDayContent.getShortDayOfWeek(dayInWeek);
        }
    }

    /**
     * Lets the inner box notify the outer widget without handing over the event objects; onChange
     * takes no arguments, so listeners read the value themselves.
     */
    private interface DateBoxChangeListener {

        void onChange();
    }
}
