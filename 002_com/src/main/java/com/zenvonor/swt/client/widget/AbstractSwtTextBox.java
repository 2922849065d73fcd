/*
 * Base for data-bound text boxes that turn a typed value into display text and back, and that show
 * an optional hint while the field is empty. Subclasses supply the inner text box, the two
 * formatters and the event forwarders. getValue and setValue route through the PatternFormatter
 * for CHAR and TIME data and through the Formatter for every other type. Property changes arrive
 * through setDefaultPropertyValue, which passes format, type, digit and length settings to the
 * formatters and the remaining settings to the text box. Hint state is held in bShowHintText and
 * sHintText: setupHint decides it, toggleHint applies it, and the nested listeners re-show the
 * hint on blur or clear it on the first editing key.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasName;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.TextBoxBase;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.Formatter;
import com.zenvonor.swt.client.format.PatternFormatter;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.DataTypeProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.HintProperty;
import com.zenvonor.swt.client.widget.property.MaxLengthProperty;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSwtTextBox
        extends AbstractSwtDataWidget
        implements BehavesAsTextBox, Resizeable, SwtEventSource, HasName, HasHint {

    /**
     * The base class's property set plus read-only, width, tab index, access key and hint. It is
     * built once in the static block and returned unmodifiable by both getProperties and
     * getDefaultProperties.
     */
    private static final Collection<Property> DEFAULT_PROPERTIES;

    /**
     * True while the box displays the hint rather than user text. getValue returns null in this
     * state, so the hint is never read back as data.
     */
    private boolean bShowHintText = false;

    /**
     * Last hint value received through HintProperty; setupHint reads its text.
     */
    private TransText hintTransText;

    /**
     * Non-null only while a non-blank hint is configured. It gates whether the hint can be shown
     * at all, and it makes both formatters treat empty input as null.
     */
    private String sHintText;

    static {
        Set<Property> properties = new HashSet<Property>(AbstractSwtDataWidget.getDefaultProperties());
        properties.add(ReadOnlyProperty.getInstance());
        properties.add(WidthProperty.getInstance());
        properties.add(TabIndexProperty.getInstance());
        properties.add(AccessKeyProperty.getInstance());
        properties.add(HintProperty.getInstance());

        DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public AbstractSwtTextBox() {
        // Passes a null widget key and a null error stack to the main constructor.
        this(null, null);
    }

    public AbstractSwtTextBox(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
    }

    @Override
    protected Widget getWidget() {
        return getTextBox();
    }

    protected abstract TextBoxBase getTextBox();

    protected abstract ClickEventForwarder getClickEventForwarder();

    protected abstract CancellableFocusEventForwarder getFocusEventForwarder();

    protected abstract KeyboardEventForwarder getKeyboardEventForwarder();

    protected abstract Formatter getFormatter();

    protected abstract PatternFormatter getPatternFormatter();

    /**
     * Returns null while the hint is showing. Otherwise it starts from the raw box text and lets
     * the relevant formatter replace it; TIME takes the pattern formatter's formatted string
     * rather than its parsed value. If the formatter is absent, the raw text is returned.
     */
    public Object getValue() {

        if (bShowHintText)
            return null;

        Object value = getTextBox().getText();

        if (usesFormatPattern(getDataType())) {
            if (getPatternFormatter() != null) {
                if (getDataType().equals(SwtDataType.TIME))
                    value = getPatternFormatter().getFormattedValue();
                else
                    value = getPatternFormatter().getValue();
            }
        } else {
            if (getFormatter() != null)
                value = getFormatter().getValue();
        }

        // Example: a cleared TIME field yields "" and is reported as null, so empty and unset TIME
        // values look the same to callers.
        if (getDataType().equals(SwtDataType.TIME) && null != value && value instanceof String
                && ((String) value).isEmpty())
            value = null;

        return value;
    }

    /**
     * A null value is displayed as "" unless a formatter supplies other text. The hint flag is
     * only recomputed when a hint is configured. toggleHint then overwrites the text with the hint
     * if the flag is set.
     */
    public void setValue(Object value) {

        String text = (value == null) ? "" : value.toString();

        if (usesFormatPattern(getDataType())) {
            if (getPatternFormatter() != null)
                text = getPatternFormatter().formatString(value);
        } else {
            if (getFormatter() != null)
                text = getFormatter().format(value);
        }

        getTextBox().setText(text);
        // Example: with a hint of "hh:mm:ss", setValue(null) writes "" and sets the flag, and
        // toggleHint then replaces the empty text with the hint.
        if (sHintText != null)
            bShowHintText = text.isEmpty() || value == null;

        toggleHint();
    }

    @Override
    public void refreshFormattedValue() {
        String text;

        if (usesFormatPattern(getDataType())) {
            if (getPatternFormatter() == null)
                return;
            text = getPatternFormatter().formatString();
        } else {
            if (getFormatter() == null)
                return;
            text = getFormatter().format();
        }
        getTextBox().setText(text);
    }

    /**
     * CHAR and TIME are the only types handled by the pattern formatter; every other type,
     * including DATE, goes through Formatter.
     */
    private boolean usesFormatPattern(SwtDataType dataType) {
        return ((dataType == SwtDataType.CHAR) || (dataType == SwtDataType.TIME));
    }

    @Override
    public void setValue(EventObject event, Object value) {
        setValue(value);
        fireChangeEvent(event);
    }

    public boolean isReadOnly() {
        return getTextBox().isReadOnly();
    }

    public void setReadOnly(boolean readOnly) {
        // Stored as a client property; the ReadOnlyProperty branch of setDefaultPropertyValue is
        // what changes the text box's flag.
        setClientProperty(ReadOnlyProperty.getInstance(), Boolean.valueOf(readOnly));
    }

    /**
     * Height is ignored; these boxes are sized by width only.
     */
    public void setHeight(int height) {
    }

    public void setWidth(int width) {
        setClientProperty(WidthProperty.getInstance(), Integer.valueOf(width));
    }

    public Collection<Property> getProperties() {
        return DEFAULT_PROPERTIES;
    }

    /**
     * Sets up only the default width through the shared helper, matching the fact that height is
     * not applied.
     */
    public void setupDefaultSizeProperties() {
        AbstractSwtWidget.setupDefaultWidthProperty(this);

    }

    /**
     * The superclass is always called first, but its result is only consulted after the
     * format-pattern, data-type, total-digits, fraction-digits and max-length branches. Those five
     * properties are therefore handled here in every case, and the hint only when the superclass
     * declined it. The remaining properties need the inner text box. Tab index and access key are
     * applied but still return false.
     */
    protected boolean setDefaultPropertyValue(Property property, Object newValue) {

        boolean superHandled = super.setDefaultPropertyValue(property, newValue);

        if (property.equals(FormatPatternProperty.getInstance())) {

            PatternFormatter pformatter = getPatternFormatter();
            if (pformatter != null)
                pformatter.setFormatPattern((String) newValue);
            Formatter formatter = getFormatter();
            if (formatter != null)
                formatter.setFormatPattern((String) newValue);
            return true;

        } else if (property.equals(DataTypeProperty.getInstance())) {
            // Reads the current type through getDataType rather than newValue.
            setAlignment();

            // A null data type would throw at the equals call below.
            SwtDataType dataType = (SwtDataType) newValue;

            // TIME fields get a fixed hint, routed through HintProperty like any other hint.
            if (dataType.equals(SwtDataType.TIME))
                setHintText("hh:mm:ss");

            PatternFormatter pformatter = getPatternFormatter();
            if (pformatter != null)
                pformatter.setDataType(dataType);

            Formatter formatter = getFormatter();
            if (formatter != null)
                formatter.setDataType(dataType);

            return true;
        } else if (property.equals(TotalDigitsProperty.getInstance())) {
            Formatter formatter = getFormatter();
            // Converting via toString accepts an Integer or a numeric String; any other text
            // throws NumberFormatException.
            if (formatter != null)
                formatter.setTotalDigits(Integer.valueOf(newValue.toString()));
            return true;
        } else if (property.equals(FractionDigitsProperty.getInstance())) {
            Formatter formatter = getFormatter();
            if (formatter != null)
                formatter.setFractionDigits(Integer.valueOf(newValue.toString()));
            return true;
        } else if (property.equals(MaxLengthProperty.getInstance())) {
            setMaxLengthForProperty(integerOf(newValue));
            return true;
        } else if (superHandled) {
            return true;
        } else if (property.equals(HintProperty.getInstance())) {
            hintTransText = (TransText) newValue;
            setupHint();
            return true;
        }

        TextBoxBase textbox = getTextBox();
        // Logged as severe and reported as unhandled rather than thrown.
        if (null == textbox) {
            ClientLogManager.severe("The internal text box widget is null.");
            return false;
        }

        if (property.equals(ReadOnlyProperty.getInstance())) { // read-only
            textbox.setReadOnly(((Boolean) newValue).booleanValue());
            return true;
        } else if (property.equals(WidthProperty.getInstance())) {
            // Example: a width of 120 becomes "120px".
            textbox.setWidth(((Integer) newValue).intValue() + "px");
            return true;
        } else if (property.equals(TabIndexProperty.getInstance())) {
            textbox.setTabIndex(((Integer) newValue).intValue());
        } else if (property.equals(AccessKeyProperty.getInstance())) {
            textbox.setAccessKey(((Character) newValue).charValue());
        }
        return false;
    }

    /**
     * The pattern formatter receives the raw value, including null. Only a plain TextBox gets a
     * browser max length, with null or 0 meaning unlimited. Example: 0 becomes Integer.MAX_VALUE
     * and 20 stays 20. Other TextBoxBase kinds keep their current limit.
     */
    private void setMaxLengthForProperty(Integer intValue) {
        PatternFormatter formatter = getPatternFormatter();
        if (formatter != null)
            formatter.setMaxLength(intValue);

        TextBoxBase textBox = getTextBox();
        if (textBox != null) {
            if (textBox instanceof TextBox) {
                ((TextBox) textBox).setMaxLength((intValue == null) || (intValue.intValue() == 0) ? Integer.MAX_VALUE
                        : intValue.intValue());
            }
        }
    }

    @Override
    protected void setupPropertyDefaultValues() {
        // The superclass defaults are set first. The read-only and tab-index defaults are then
        // captured from the live text box's current state.
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(ReadOnlyProperty.getInstance(), Boolean.valueOf(isReadOnly()));
        setPropertyDefaultValue(TabIndexProperty.getInstance(), Integer.valueOf(getTabIndex()));
    }

    protected static Collection<Property> getDefaultProperties() {
        return DEFAULT_PROPERTIES;
    }

    /**
     * Numeric types align right, while CHAR, DATE and TIME align left. Any other type leaves the
     * alignment unchanged.
     */
    private void setAlignment() {
        switch (getDataType()) {
        case CHAR:
            setTextAlignment(ALIGN_LEFT);
            break;
        case DECIMAL:
        case REAL:
        case INT:
        case LONG:
        case BYTE:
            setTextAlignment(ALIGN_RIGHT);
            break;
        case DATE:
        case TIME:
            setTextAlignment(ALIGN_LEFT);
            break;
        }
    }

    /**
     * Takes a value snapshot on focus and clears the format-error style. On blur it fires a change
     * event only if the value differs, treating two nulls as equal. Because getValue returns null
     * while the hint shows, entering and leaving an empty hinted field fires nothing.
     */
    protected class FormattableTextBoxFocusHandler implements FocusListener {

        private Object oldValue;

        public void onFocus(Widget sender) {
            oldValue = getValue();
            setFormatError(false);
        }

        public void onLostFocus(Widget sender) {
            Object newvalue = getValue();
            ClientLogManager.info("AbstractSwtTextBox::FormattableTextBoxFocusHandler:onLostFocus new value = " //$NON-NLS-1$
                    + newvalue);
            if (newvalue == null && oldValue == null) {
                return;
            }

            if (newvalue != null && oldValue != null && newvalue.equals(oldValue)) {
                return;
            }
            ClientLogManager.info("AbstractSwtTextBox::FormattableTextBoxFocusHandler:onLostFocus fireChangeEvent"); //$NON-NLS-1$
            fireChangeEvent();
        }
    }

    /**
     * Adds or removes the "formatError" style name on the whole widget.
     */
    public void setFormatError(boolean error) {
        if (error)
            addStyleName("formatError"); //$NON-NLS-1$
        else
            removeStyleName("formatError"); //$NON-NLS-1$
    }

    public void cancelKey() {
        getTextBox().cancelKey();
    }

    public int getCursorPos() {
        return getTextBox().getCursorPos();
    }

    public String getSelectedText() {
        return getTextBox().getSelectedText();
    }

    public int getSelectionLength() {
        return getTextBox().getSelectionLength();
    }

    public void selectAll() {
        getTextBox().selectAll();
    }

    public void setCursorPos(int pos) {
        getTextBox().setCursorPos(pos);
    }

    public void setKey(char key) {
        getTextBox().setKey(key);
    }

    public void setSelectionRange(int pos, int length) {
        getTextBox().setSelectionRange(pos, length);
    }

    public void setTextAlignment(TextBoxBase.TextAlignConstant align) {
        getTextBox().setTextAlignment(align);
    }

    public void addClickListener(ClickListener listener) {
        getClickEventForwarder().addClickListener(listener);
    }

    public void removeClickListener(ClickListener listener) {
        getClickEventForwarder().removeClickListener(listener);
    }

    public void addFocusListener(FocusListener listener) {
        getFocusEventForwarder().addFocusListener(listener);
    }

    public void removeFocusListener(FocusListener listener) {
        getFocusEventForwarder().removeFocusListener(listener);
    }

    public void addBeforeFocusListener(BeforeFocusListener listener) {
        getFocusEventForwarder().addBeforeFocusListener(listener);
    }

    public void removeBeforeFocusListener(BeforeFocusListener listener) {
        getFocusEventForwarder().removeBeforeFocusListener(listener);
    }

    public int getTabIndex() {
        return getTextBox().getTabIndex();
    }

    public void setAccessKey(char key) {
        setClientProperty(AccessKeyProperty.getInstance(), Character.valueOf(key));
    }

    public void setFocus(final boolean focused) {
        // Deferred so the focus call runs after the current browser event has been handled;
        // focused is final so the anonymous command can capture it.
        DeferredCommand.add(new Command() {
            public void execute() {
                getTextBox().setFocus(focused);
            }
        });
    }

    public void setTabIndex(int index) {
        setClientProperty(TabIndexProperty.getInstance(), Integer.valueOf(index));
    }

    public void addKeyboardListener(KeyboardListener listener) {
        getKeyboardEventForwarder().addKeyboardListener(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        getKeyboardEventForwarder().removeKeyboardListener(listener);
    }

    public String getName() {
        return getTextBox().getName();
    }

    public void setName(String name) {
        getTextBox().setName(name);
    }

    /**
     * Returns the raw box text, which can be the hint itself while the hint is shown.
     */
    public String getText() {
        return getTextBox().getText();
    }

    public void setText(String text) {
        // Goes through setValue, so the text is formatted and the hint state is recomputed.
        setValue(text);
    }

    static final int MAX_FLD_LENGTH = 250;

    public String getHintText() {
        return sHintText;
    }

    public void setHintText(String hintText) {
        // Wraps the hint in a TransText with an empty second argument and applies it as
        // HintProperty.
        setClientProperty(HintProperty.getInstance(), new TransText(hintText, "")); //$NON-NLS-1$
    }

    /**
     * A null or blank hint clears all hint state. The box is emptied first if the old hint was
     * showing, so the hint text is not left behind as a value. A non-blank hint is stored, and the
     * flag is set when the field is empty, but it is never cleared on this path. Both formatters
     * are then told whether empty input means null.
     */
    private void setupHint() {

        String hintText = null;

        if (hintTransText != null)
            hintText = hintTransText.getText();

        if ((hintText == null) || (hintText.trim().isEmpty())) {
            if (bShowHintText)
                getTextBox().setText("");
            bShowHintText = false;
            sHintText = null;
        } else {
            sHintText = hintText;
            // getValue already returns null when the flag is set, so a hint that is already shown
            // stays shown.
            if ((getValue() == null) || (getText().isEmpty()))
                bShowHintText = true;
        }
        toggleHint();
        setupFormatterAllowEmpty();
        setupPatternFormatterAllowEmpty();
    }

    private void setupPatternFormatterAllowEmpty() {
        PatternFormatter pformatter = getPatternFormatter();
        if (pformatter == null)
            return;

        // Empty input counts as null exactly while a hint is configured.
        pformatter.setEmptyAsNull(!(sHintText == null));
    }

    private void setupFormatterAllowEmpty() {
        Formatter formatter = getFormatter();
        if (formatter == null)
            return;
        formatter.setEmptyAsNull(!(sHintText == null));
    }

    /**
     * Both formatters are told whether the hint is showing, and the "hint" and "nohint" dependent
     * style names are swapped. Only the showing branch writes text. Hiding leaves the text alone,
     * so callers must empty the box themselves, as setupHint and HintKeyboardListener do.
     */
    private void toggleHint() {
        TextBoxBase box = getTextBox();
        if (box == null)
            return;

        if (bShowHintText) {
            PatternFormatter pformatter = getPatternFormatter();
            if (pformatter != null)
                pformatter.setHintTextFlag(true);
            Formatter nformatter = getFormatter();
            if (nformatter != null)
                nformatter.setHintTextFlag(true);
            box.setText(sHintText);
            box.removeStyleDependentName("nohint");
            box.addStyleDependentName("hint");
        } else {
            PatternFormatter pformatter = getPatternFormatter();
            if (pformatter != null)
                pformatter.setHintTextFlag(false);
            Formatter nformatter = getFormatter();
            if (nformatter != null)
                nformatter.setHintTextFlag(false);
            box.removeStyleDependentName("hint");
            box.addStyleDependentName("nohint");
        }
    }

    /**
     * Casts the sender to AbstractSwtTextBox, so it must be registered on such a widget. On focus
     * with the hint showing, the cursor moves to the start. On blur the hint returns when one is
     * configured and the field is empty.
     */
    protected class HintFocusListener implements FocusListener {

        public void onFocus(Widget sender) {
            if (bShowHintText) {
                AbstractSwtTextBox box = ((AbstractSwtTextBox) sender);
                box.setCursorPos(0);
            }
        }

        public void onLostFocus(Widget sender) {
            AbstractSwtTextBox box = ((AbstractSwtTextBox) sender);
            Object newValue = getValue();
            if ((sHintText != null) && ((newValue == null) || (box.getText().isEmpty()))) {
                bShowHintText = true;
                toggleHint();
            }
        }
    }

    /**
     * Navigation, modifier, Tab, Enter and Escape keys leave the hint in place. Any other key
     * clears the hint text and flag on key down, before the typed character lands in the box.
     */
    protected class HintKeyboardListener implements KeyboardListener {

        public void onKeyDown(Widget sender, char keyCode, int modifiers) {
            switch (keyCode) {
            case KeyboardListener.KEY_TAB:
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
                return;
            default:
                if (bShowHintText) {
                    AbstractSwtTextBox box = (AbstractSwtTextBox) sender;
                    AbstractSwtTextBox.this.bShowHintText = false;
                    box.getTextBox().setText("");
                    toggleHint();
                }
                return;
            }
        }

        public void onKeyPress(Widget sender, char keyCode, int modifiers) {}

        public void onKeyUp(Widget sender, char keyCode, int modifiers) {}
    }
}
