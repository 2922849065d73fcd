package com.zenvonor.swt.client.customization;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.SourcesFocusEvents;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.SwtNumberFormat;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtHorizontalPanel;
import com.zenvonor.swt.client.widget.SwtImageButton;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;
import com.zenvonor.swt.client.widget.SwtWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;

/**
 * @see com.zenvonor.swt.client.customization.PropertyEditor
 */
public class IntegerPropertyEditor implements PropertyEditor {
    private final String tagName;
    private final DesignerLanguageResources.WidgetPropertyContent content;
    private final boolean allowNegative;

    /**
     * Allow only non-negative integers
     */
    public IntegerPropertyEditor (DesignerLanguageResources.WidgetPropertyContent content, String tagName) {
        this.tagName = tagName;
        this.content = content;
        this.allowNegative = false;
    }

    /**
     * @param allowNegative - if true, this field is allowed to take negative values.
     */
    public IntegerPropertyEditor (DesignerLanguageResources.WidgetPropertyContent content, String tagName, boolean allowNegative) {
        this.tagName = tagName;
        this.content = content;
        this.allowNegative = allowNegative;
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#getDisplayName() */
    public String getDisplayName () {
        return this.content.getPropertyName();
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#getTagName() */
    public String getTagName () {
        return tagName;
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#convertStringToValue(java.lang.String) */
    public Object convertStringToValue (String s) {
        // parseInt throws NumberFormatException for null, empty, padded (" 5") or out-of-range
        // text such as "2147483648". Zero passes the sign check.
        Integer result = Integer.parseInt (s);

        if (!allowNegative && result.intValue () < 0) {
            throw new IllegalArgumentException (s + " is negative which is not permitted"); //$NON-NLS-1$
        }

        return result;
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#convertValueToString(java.lang.Object) */
    public String convertValueToString (Object value) {
        // A null value throws NullPointerException, and a non-Integer value throws
        // ClassCastException.
        return ((Integer)value).toString();
    }

    /** @see com.zenvonor.swt.client.customization.PropertyEditor#getWidget(Property, SwtWidget, SwtErrorStack) */
    public PropertyEditorWidget getWidget (Property property, SwtWidget swtWidget, SwtErrorStack errorStack) {
        SwtSpinEdit widget = new SwtSpinEdit (errorStack);

        // The spinner's minimum is 0 from init(). Negative infinity means parseValue never rejects
        // a value as too low.
        if (allowNegative)
            widget.setMinValue (Double.NEGATIVE_INFINITY);

        // If the widget is not a PropertyBag, the spinner is returned with no initial value and no
        // listeners.
        if (swtWidget instanceof PropertyBag) {
            PropertyBag bag = (PropertyBag) swtWidget;

            // Initialize the value from the widget
            Object value = bag.getPropertyValue (property);
            // Falls back to the bag's default; if both are null, setValue shows 0.
            if (null == value) {
                value = bag.getPropertyDefaultValue (property);
            }
            // The value is set before any listener is registered, so the change fired by setValue
            // reaches no one and is not written back to the bag.
            widget.setValue (value);

            // Register the editor and widget listeners - for two way updates
            widget.addChangeListener (new EditorChangeListener (property, swtWidget, widget));
            // EditorPropertyChangeListener skips equal values, which stops an update from bouncing
            // between editor and bag.
            bag.addPropertyChangeListener (new EditorPropertyChangeListener (property, widget));
        }

        return widget;
    }
    
    
    /**
     * Spinner made of a LONG text box and up/down buttons. Step is 1. Min and max both start at 0,
     * and a max of 0 means no upper bound in parseValue.
     */
    protected class SwtSpinEdit extends Composite implements SourcesFocusEvents, PropertyEditorWidget {
        // Constants
        private static final double DEFAULT_STEP = 1;
        private static final double DEFAULT_MAXVALUE = 0;

        // Helper properties
        private final SwtNumberFormat integerNumberFormat = new SwtNumberFormat(SwtDataType.LONG, 0);

        // Widgets of the spinner
        private SwtHorizontalPanel basePanel;
        private SwtTextBox txtValue;
        private SwtVerticalPanel buttonPanel;
        private SwtImageButton btnSpinUp;
        private SwtImageButton btnSpinDown;

        private SwtErrorStack errorStack;

        // Properties
        private double dMinValue; 
        private double dMaxValue;
        private double dStep;
        private boolean bWrap;
        
        // Listeners
        private Collection<SwtSpinEditChangeListener> changeListeners;
        private Collection<FocusListener> focusListeners;

        // Constructors

        /** Creates a default SwtSpinEdit widget. */
        public SwtSpinEdit (SwtErrorStack errorStack) {
            // Save a reference to the error stack
            this.errorStack = errorStack;

            // Create the Widget
            basePanel = new SwtHorizontalPanel();
            // GWT requires initWidget exactly once, before the Composite is used.
            initWidget(basePanel);

            // Create the basic widgets
            buttonPanel = new SwtVerticalPanel();
            txtValue = new SwtTextBox();
            btnSpinUp = new SwtImageButton(null, errorStack, new Images("images/navigationUp.png", "images/navigationUp_Down.png", "images/navigationUp_Over.png", "images/navigationUp_Down.png"));   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
            btnSpinDown = new SwtImageButton(null, errorStack, new Images("images/navigationDown.png", "images/navigationDown_Down.png", "images/navigationDown_Over.png", "images/navigationDown_Down.png"));   //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$

            // Assemble the button panel
            buttonPanel.add(btnSpinUp);
            buttonPanel.add(btnSpinDown);

            // Create the spinner
            basePanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
            basePanel.add(txtValue);
            basePanel.add(buttonPanel);

            // Initialize the listeners
            changeListeners = new ArrayList<SwtSpinEditChangeListener>();
            focusListeners = new ArrayList<FocusListener>();

            // Register the event handlers
            initEventHandlers();

            // Initialize the properties
            init();
        }

        /** Initialize the properties. */
        private void init() {
            txtValue.setDataType(SwtDataType.LONG);
            // With min and max both 0, hasLimits() is false, so stepping never clamps; parseValue
            // still rejects values below min.
            dMinValue = 0;
            dMaxValue = 0;
            dStep = DEFAULT_STEP;
            bWrap = false;
        }

        /** Register the event handlers. */
        private void initEventHandlers () {
            // Register the button click handlers
            btnSpinUp.addClickListener(new ClickListener () {
                // A button click also fires focus, so clicking counts as focusing the spinner,
                // just as typing does.
                public void onClick(Widget sender) {
                    SwtSpinEdit.this.incrementValue();

                    // Notify the focus listeners
                    SwtSpinEdit.this.fireFocus();
                }
            });

            btnSpinDown.addClickListener(new ClickListener () {
                public void onClick(Widget sender) {
                    SwtSpinEdit.this.decrementValue();

                    // Notify the focus listeners
                    SwtSpinEdit.this.fireFocus();
                }
            });
            
            // Register the text formatter
            txtValue.addChangeListener(new SwtChangeListener () {
                public void onChange(SwtChangeEvent evt) {
                    // Parse and range exceptions from parseValue are reported on the error stack.
                    try {
                        Double dValue = SwtSpinEdit.this.parseValue();

                        // Call the change method
                        SwtSpinEdit.this.changeValue(dValue);
                    } catch (Exception e) {
                        errorStack.putError(e.getLocalizedMessage());
                    }
                }
            });
            
            // Register the focus handler
            txtValue.addFocusListener(new FocusListener () {
                public void onFocus(Widget sender) {
                    // Notify the focus listeners
                    SwtSpinEdit.this.fireFocus();
                }
                
                public void onLostFocus(Widget sender) { }
            });
        }

        // Setters and Getters

        /** Sets the minimum value. */
        public void setMinValue(Double minValue) {
            // Unboxing means a null argument throws NullPointerException. The minimum is not
            // compared with the maximum here.
            this.dMinValue = minValue;
        }

        /** Retrieves the value. */
        public Object getValue() {
            return txtValue.getValue();
        }

        public void setValue(Object value) {
            // Null shows 0 without notifying change listeners.
            if ( null == value ) {
                txtValue.setValue(0);
                return;
            }
            
            try {
                txtValue.setValue(value);
                // Selecting all the text lets the next keystroke replace it.
                txtValue.setSelectionRange(0, txtValue.getText().length());
                
                // Trigger change event
                fireChange (getValue());
            } catch(Exception e) {
                // Set the error in the error stack
                errorStack.putError(e.getLocalizedMessage());
            }
        }

        /** Increments the value. */
        private void incrementValue() {
            String text = txtValue.getText();

            // Empty text becomes 0 without stepping and without notifying listeners.
            if ( text == null || text.isEmpty() ) {
                txtValue.setValue(0);
                return;
            }

            try {
                // Parse and ensure validity of value
                Double dValue = parseValue();

                // Increment the value
                dValue += dStep;

                // Check if the max has been crossed
                if ( hasLimits() && dValue > dMaxValue ) {
                    // Past max, the value wraps to min or clamps to max. Example: with min 0, max
                    // 10, step 1, going up from 10 gives 10, or 0 when wrapping. bWrap is only
                    // ever set to false in init.
                    dValue = bWrap ? dMinValue : dMaxValue;
                }

                // Call the change method
                changeValue(dValue);
            } catch(Exception e) {
                // Set the error in the error stack
                errorStack.putError(e.getLocalizedMessage());
            }
        }

        /** Decrements the value. */
        private void decrementValue() {
            String text = txtValue.getText();

            if ( text == null || text.isEmpty() ) {
                txtValue.setValue(0);
                return;
            }

            try {
                // Parse and ensure validity of value
                Double dValue = parseValue();

                // Decrement the value
                dValue-= dStep;

                // Check if the min has been crossed
                if ( hasLimits() && dValue < dMinValue ) {
                    // Below min, the value wraps to max or clamps to min, mirroring
                    // incrementValue.
                    dValue = bWrap ? dMaxValue : dMinValue;
                }

                // Call the change method
                changeValue(dValue);
            } catch(Exception e) {
                // Set the error in the error stack
                errorStack.putError(e.getLocalizedMessage());
            }
        }

        /** Sets the value in the internal field. */
        private void changeValue(Double dValue) {
            try {
                // Set the new formatted text
                txtValue.setValue(dValue.intValue ());
                txtValue.setSelectionRange(0, txtValue.getText().length());
                
                // Trigger change event
                fireChange (getValue());
            } catch (Exception e) {
                // Set the error in the error stack
                errorStack.putError(e.getLocalizedMessage());
            }
        }

        /** Determines whether the widget has min and max values. */
        private boolean hasLimits() {
            // Limits apply only when a max is set (non-zero) and is above min; the defaults of 0 and 0 give none.
            return dMaxValue != DEFAULT_MAXVALUE && dMaxValue > dMinValue;
        }

        /** Parse the value from the text. Also validate it. */
        private Double parseValue () {
            String value = txtValue.getText();

            if ( null == value ) {
                return null;
            }

            value = value.trim();

            // Text is trimmed first, so surrounding spaces are accepted.
            Double dValue = integerNumberFormat.parse(value);

            // Check lower limit
            if ( Double.compare(dValue, dMinValue) < 0 ) {
                throw new RuntimeException(LanguageResources.setParameters(DesignerLanguageResources.ChartPropertyContent.ERROR_VALUELESSTHANMIN.getValue (), Double.toString(dMinValue)));
            }

            // Check upper limit
            if ( dMaxValue != 0 && Double.compare(dValue, dMaxValue) > 0 ) {
                throw new RuntimeException(LanguageResources.setParameters(DesignerLanguageResources.ChartPropertyContent.ERROR_VALUEGREATERTHANMAX.getValue (), Double.toString(dMaxValue)));
            }

            return dValue;
        }

        // Event Handlers

        /** Adds the change listeners. */
        public void addChangeListener(SwtSpinEditChangeListener listener) {
            changeListeners.add(listener);
        }

        /** Removes the change listeners. */
        public void removeChangeListener(SwtSpinEditChangeListener listener) {
            changeListeners.remove(listener);
        }

        /** Fires the change event. */
        public void fireChange(Object newValue) {
            // Listeners run in the order they were added. They must not add or remove spinner
            // listeners during the callback, because the ArrayList is being iterated.
            for (SwtSpinEditChangeListener listener : changeListeners) {
                listener.onChange (this, newValue);
            }
        }

        /** Fires the focus event. */
        public void fireFocus() {
            for (FocusListener listener : focusListeners) {
                listener.onFocus (this);
            }
        }

        /** Fires the lostfocus event. */
        public void fireLostFocus() {
            for (FocusListener listener : focusListeners) {
                listener.onLostFocus (this);
            }
        }

        /** Adds a focus listener */
        public void addFocusListener(FocusListener listener) {
            focusListeners.add(listener);
        }

        /** Removes the focus listener */
        public void removeFocusListener(FocusListener listener) {
            focusListeners.remove(listener);
        }
        
        public Object getPropertyValue () {
            return getValue ();
        }
    }
    
    public interface SwtSpinEditChangeListener extends EventListener {
        public void onChange(Widget sender, Object newValue);
    }
    
    public class EditorChangeListener implements SwtSpinEditChangeListener {
        private SwtWidget swtWidget;
        private SwtSpinEdit editorWidget;
        private Property property;

        public EditorChangeListener (Property property, SwtWidget swtWidget, SwtSpinEdit editorWidget) {
            this.swtWidget = swtWidget;
            this.property = property;
            this.editorWidget = editorWidget;
        }

        /** @see IntegerPropertyEditor.SwtSpinEditChangeListener#onChange(com.google.gwt.user.client.ui.Widget, java.lang.Object) */
        public void onChange(Widget sender, Object newValue) {
            try {
                // If the widget rejects the value, the editor is reset to the bag's current value.
                // That setValue fires this listener again with that value.
                swtWidget.setClientProperty (property, newValue);
            } catch (Exception exc) {
                // Restore the editor value
                if (swtWidget instanceof PropertyBag) {
                    PropertyBag bag = (PropertyBag) swtWidget;
                    editorWidget.setValue(bag.getPropertyValue(property));
                }
            }
        }
    }

    public class EditorPropertyChangeListener implements PropertyChangeListener {
        private SwtSpinEdit editorWidget;
        private Property property;

        public EditorPropertyChangeListener (Property property, SwtSpinEdit editorWidget) {
            this.property = property;
            this.editorWidget = editorWidget;
        }

        /** @see com.zenvonor.swt.client.customization.PropertyChangeListener#propertyChanged(com.zenvonor.swt.client.customization.PropertyChangeEvent) */
        public void propertyChanged(PropertyChangeEvent evt) {
            // accept change only for the listening property
            if ( !(evt.getProperty().equals(property)) ) {
                // A bag reports every property's changes, so events for other properties are
                // ignored here.
                return ;
            }

            Object value = evt.getNewValue();
            // Skipping equal values breaks the loop in which setValue fires a change, the bag
            // updates, and the bag fires back.
            if ( !(editorWidget.getValue().equals(value)) ) {
               editorWidget.setValue(value);
            }
        }
    }
}
