/*
 * Builds a numeric spin box for real values: a text box restricted to REAL input with one fraction
 * digit and up to ten digits, with up and down image buttons docked to its right. The buttons step
 * the value by the step size, optionally clamping or wrapping at the limits, then select the text
 * and notify change listeners with that text. Typed edits are validated through parseValue before
 * listeners are told. Errors from parsing or range checks go to the shared error stack instead of
 * being thrown. Focus on the text box, or a button press, is forwarded to this widget's own focus
 * listeners.
 */
package com.zenvonor.swt.client.widget.property;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.IntegerPropertyEditor;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.format.SwtNumberFormat;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.widget.Images;
import com.zenvonor.swt.client.widget.SwtChangeEvent;
import com.zenvonor.swt.client.widget.SwtChangeListener;
import com.zenvonor.swt.client.widget.SwtDockPanel;
import com.zenvonor.swt.client.widget.SwtImageButton;
import com.zenvonor.swt.client.widget.SwtTextBox;
import com.zenvonor.swt.client.widget.SwtVerticalPanel;

import java.util.ArrayList;
import java.util.Collection;

public class RealSpinEditor extends Composite {
	private static final double DEFAULT_STEP = 1;
	private static final double DEFAULT_MAXVALUE = 0;
    private static final int DEFAULT_REAL_DECIMALS = 1;
    private static final int DEFAULT_REAL_DIGITS = 10;
    /**
     * Shared by all instances; it parses the typed text as a REAL with one decimal place, matching
     * the text box's fraction digits.
     */
    private static final SwtNumberFormat realNumberFormat = new SwtNumberFormat(SwtDataType.REAL,
            DEFAULT_REAL_DECIMALS);

    private SwtDockPanel basePanel;
	private SwtTextBox txtValue;
	private SwtVerticalPanel buttonPanel;
	private SwtImageButton btnSpinUp;
	private SwtImageButton btnSpinDown;

	/**
	 * Range and step settings. init sets min and max to 0, step to 1 and wrap off, and nothing
	 * else in this class changes them.
	 */
	private double dMinValue;
	private double dMaxValue;
	private double dStep;
	private boolean bWrap;

	private final SwtErrorStack errorStack;
    
    /**
     * Listeners receive the editor itself and the text value; they are kept in insertion order,
     * and a listener added twice is notified twice.
     */
    private Collection<IntegerPropertyEditor.SwtSpinEditChangeListener> changeListeners;
    private Collection<FocusListener> focusListeners;

    public RealSpinEditor(SwtErrorStack errorStack) {
        this.errorStack = errorStack;
        
        basePanel = new SwtDockPanel();
        initWidget(basePanel);
        
        //create the sub components on the panel 
        buttonPanel = new SwtVerticalPanel();
        txtValue = new SwtTextBox(); 
        btnSpinUp = new SwtImageButton(null, errorStack,
                new Images("images/navigationUp.png",
                "images/navigationUp_Down.png", "images/navigationUp_Over.png",
                "images/navigationUp_Down.png"));
        btnSpinDown = new SwtImageButton(null, errorStack,
                new Images("images/navigationDown.png",
                "images/navigationDown_Down.png",
                "images/navigationDown_Over.png",
                "images/navigationDown_Down.png"));

        //add the sub components to the panel
        buttonPanel.add(btnSpinUp);
        buttonPanel.add(btnSpinDown);
        basePanel.add(txtValue, DockPanel.CENTER);
        basePanel.add(buttonPanel, DockPanel.EAST);
        
        changeListeners = new ArrayList<>();
        focusListeners = new ArrayList<>();
        
        initEventHandlers();
        // Runs after the handlers are attached; it sets the text box formatting and the range
        // fields.
        init();
		}
    

    private void init() {
        txtValue.setDataType(SwtDataType.REAL);
        txtValue.setFractionDigits(DEFAULT_REAL_DECIMALS);
        txtValue.setTotalDigits(DEFAULT_REAL_DIGITS);
        dMinValue = 0;
        dMaxValue = 0;
        dStep = 1;
        bWrap = false;
	}

    private void initEventHandlers() {
        btnSpinUp.addClickListener(new ClickListener() {
            public void onClick(Widget sender) {
                // A button press also counts as focus on the editor, so focus listeners are told
                // after the step.
                incrementValue();
                fireFocus();
            }
        });
        btnSpinDown.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
                decrementValue();
                fireFocus();
			}
		});
        txtValue.addChangeListener(new SwtChangeListener() {
			public void onChange(SwtChangeEvent evt) {
				// Validation comes first: if parseValue throws for an out-of-range or unparsable
				// value, the message goes to the error stack and no change is fired.
				try {
					parseValue();
					fireChange(getValue());
				}
				catch (Exception e) {
					errorStack.putError(e.getLocalizedMessage());
				}
			}
		});
        txtValue.addFocusListener(new FocusListener() {
            public void onFocus(Widget sender) {
                fireFocus();
            }
            
            public void onLostFocus(Widget sender) {
            }
        });
	}

    /**
     * Returns the raw text, not a number, so listeners and callers receive a string.
     */
    public Object getValue() {
		return txtValue.getText();
	}
    
    /**
     * Null clears the text without notifying listeners; any other value is formatted by the text
     * box, fully selected and then reported to change listeners.
     */
    public void setValue(Object value) {
		if (null==value) {
			txtValue.setText("");
			return;
		}
        try
        {
            txtValue.setValue(value);
            txtValue.setSelectionRange(0, txtValue.getText().length());
    		fireChange(getValue());
        }
        catch (Exception e)
        {
            errorStack.putError(e.getLocalizedMessage());
        }
	}


	private void incrementValue()
	{
		String text = txtValue.getText();
		// Empty text is set to 0 and the method returns without firing a change, so the first
		// press only seeds the value.
		if (text==null || text.isEmpty())
		{
			txtValue.setValue(0);
			return;
		}

        try
        {
            // parseValue also range-checks the current text, so a value already out of range stops
            // the step with an error. Example with min 0, max 10 and step 1: 10 becomes 11, which
            // exceeds max and turns into 0 when wrapping or 10 otherwise.
            double dValue = parseValue();
            dValue += dStep;
        	if (hasLimits() && dValue > dMaxValue)
        	{
        		dValue = bWrap ? dMinValue : dMaxValue;
        	}
            txtValue.setValue(dValue);
            // Selecting all of the text lets the next keystroke replace the value.
            txtValue.setSelectionRange(0, txtValue.getText().length());
    		fireChange(getValue());
        }
        catch (Exception e)
        {
            errorStack.putError(e.getLocalizedMessage());
        }
	}


	private void decrementValue()
	{
		String text = txtValue.getText();
		if (text==null || text.isEmpty())
		{
			txtValue.setValue(0);
			return;
		}
        try
        {
            // Mirrors incrementValue. With min 0, max 10 and step 1, a value of 0 becomes -1,
            // which turns into 10 when wrapping or 0 otherwise.
            double dValue = parseValue();
            dValue -= dStep;
        	if (hasLimits() && dValue < dMinValue)
        	{
        		dValue = bWrap ? dMaxValue : dMinValue;
        	}
            txtValue.setValue(dValue);
            txtValue.setSelectionRange(0, txtValue.getText().length());
    		fireChange(getValue());
        }
        catch (Exception e)
        {
            errorStack.putError(e.getLocalizedMessage());
        }
	}


	/**
	 * Limits apply only when max is strictly above min; with the init values of 0 and 0, stepping
	 * neither clamps nor wraps.
	 */
	private boolean hasLimits()
	{
		return dMaxValue>dMinValue;
	}
	
	
    /**
     * Returns null if the text is null; otherwise it trims and parses the text. A value below the
     * minimum is always rejected, while a value above the maximum is rejected only when the
     * maximum is not 0. With the init values, an entry of -1 throws the less-than-minimum error
     * while any positive entry passes.
     */
    public Double parseValue()
    {
		String value = txtValue.getText();
		if (null == value) return null;
		value = value.trim();
		Double dValue = realNumberFormat.parse(value);
		
		if (Double.compare(dValue, dMinValue) < 0)
        {
            throw new RuntimeException(LanguageResources.setParameters(
            		DesignerLanguageResources.ChartPropertyContent.ERROR_VALUELESSTHANMIN.getValue(), 
            		Double.toString(dMinValue)));
        }
        if (dMaxValue!=0 && Double.compare(dValue, dMaxValue) > 0)
        {
            throw new RuntimeException(LanguageResources.setParameters(
            		DesignerLanguageResources.ChartPropertyContent.ERROR_VALUEGREATERTHANMAX.getValue(), 
            		Double.toString(dMaxValue)));
        }
        
        return dValue;
    }


    public void addChangeListener(IntegerPropertyEditor.SwtSpinEditChangeListener listener)
    {
        changeListeners.add(listener);
    }

    public void removeChangeListener(IntegerPropertyEditor.SwtSpinEditChangeListener listener)
    {
        changeListeners.remove(listener);
    }

    public void fireChange(Object newValue)
    {
        for (IntegerPropertyEditor.SwtSpinEditChangeListener listener : changeListeners)
        {
            listener.onChange(this, newValue);
        }
    }
    
    /**
     * Tells focus listeners that this editor, rather than the inner text box, gained focus.
     */
    public void fireFocus()
    {
        for (FocusListener listener : focusListeners)
        {
            listener.onFocus(this);
        }
    }
    
    /**
     * The text box's lost-focus event is not forwarded here, so lost focus reaches listeners only
     * through this method.
     */
    public void fireLostFocus()
    {
        for (FocusListener listener : focusListeners)
        {
            listener.onLostFocus(this);
        }
    }
    
    public void addFocusListener(FocusListener listener)
    {
        focusListeners.add(listener);
    }

    public void removeFocusListener(FocusListener listener)
    {
        focusListeners.remove(listener);
    }
}
