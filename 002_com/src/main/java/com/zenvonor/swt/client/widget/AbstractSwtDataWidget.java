/*
 * Holds the data-binding settings of a simple data widget (data type, format pattern, binding
 * path, digit and length limits) and the events it can raise. The public setters never write the
 * fields themselves; they pass each value to setClientProperty. The fields change only when
 * setDefaultPropertyValue recognises the property and a wrapped widget exists.
 * setupPropertyDefaultValues publishes the fields' starting values as property defaults, and
 * change notifications go out through the widget helper with the current value.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.event.SwtChangeValueEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.DataPropertyBindingProperty;
import com.zenvonor.swt.client.widget.property.DataTypeProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.MaxLengthProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Data widget
 * 
 */
public abstract class AbstractSwtDataWidget extends AbstractSwtWidget implements SwtSimpleDataWidget, SwtEventSource  {
	/**
	 * Starting values of the numeric fields, also registered as property defaults by
	 * setupPropertyDefaultValues: 18 total digits, of which 3 come after the point, and a maximum
	 * length of 0.
	 */
	private static final int DEFAULT_FRACTION_DIGITS = 3;
	private static final int DEFAULT_TOTAL_DIGITS = 18;
	private static final int DEFAULT_MAX_LENGTH = 0;

	private SwtDataType datatype = SwtDataType.CHAR;
	private String dataPropertyBinding = "";
	private String format;
	private Integer totalDigits = DEFAULT_TOTAL_DIGITS;
	private Integer fractionDigits = DEFAULT_FRACTION_DIGITS;
	private Integer maxLength = DEFAULT_MAX_LENGTH;
	/**
	 * Maps an event name to its event. It is filled once in the constructor with a single
	 * change-value event, and getEvents hands out this same map, so callers share it.
	 */
	private Map<String, SwtEvent> events;

	private static final Collection<Property> DEFAULT_PROPERTIES;

	static {
		// Starts from the base widget set, and the HashSet merges any property already present.
		// The result is wrapped read-only, so getProperties and getDefaultProperties share one
		// instance.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());

		properties.add(DataTypeProperty.getInstance());
		properties.add(DataPropertyBindingProperty.getInstance());
		properties.add(FormatPatternProperty.getInstance());
		properties.add(TotalDigitsProperty.getInstance());
		properties.add(FractionDigitsProperty.getInstance());
		properties.add(MaxLengthProperty.getInstance());

		DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
		}

	/**
	 * Create default Data Widget with key = null, errorStack = null
	 * 
	 */
	public AbstractSwtDataWidget() {
		this(null, null);
	}

	/**
	 * Create Data Widget
	 * 
	 */
	public AbstractSwtDataWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		// Runs only after the super constructor returns, so the events map is still null during
		// anything the base constructor calls.
		initEvents();
	}

	private void initEvents() {
		// create all events and fill events map
		SwtChangeValueEvent changeEvent = new SwtChangeValueEvent(this);
		events = new HashMap<String, SwtEvent>();
		// The key is the tag name of the event's editor, which is the name getEvent expects.
		events.put(changeEvent.getEditor().getTagName(), changeEvent);
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public SwtDataType getDataType() {
		return datatype;
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public String getFormatPattern() {
		return format;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public String getDataPropertyBinding() {
		return dataPropertyBinding;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Integer getTotalDigits() {
		return totalDigits;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Integer getFractionDigits() {
		return fractionDigits;
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public Integer getMaxLength() {
		return maxLength;
	}


  /**
   * {@inheritDoc}
   */
	@Override
	public void setDataType(SwtDataType dataType) {
		// Does not assign datatype directly; like the other setters below, the field changes only
		// if the property reaches setDefaultPropertyValue.
		setClientProperty(DataTypeProperty.getInstance(), dataType);
	}

  /**
   * {@inheritDoc}
   */
	@Override
	public void setFormatPattern(String format) {
		setClientProperty(FormatPatternProperty.getInstance(), format);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setDataPropertyBinding(String dataPropertyBinding) {
		setClientProperty(DataPropertyBindingProperty.getInstance(), dataPropertyBinding);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setTotalDigits(Integer totalDigits) {
		setClientProperty(TotalDigitsProperty.getInstance(), totalDigits);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setFractionDigits(Integer fractionDigits) {
		setClientProperty(FractionDigitsProperty.getInstance(), fractionDigits);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void setMaxLength(Integer maxLength) {
		setClientProperty(MaxLengthProperty.getInstance(), maxLength);
	}


  /**
   * {@inheritDoc}
   */
	@Override
	public Collection<Property> getProperties() {
		return DEFAULT_PROPERTIES;
	}

  /**
   * {@inheritDoc}
   */
    @Override
    protected boolean setDefaultPropertyValue(Property property, Object newValue) {
        // Base-class properties take precedence; this class tries its own six only when the
        // superclass declines.
        if (super.setDefaultPropertyValue(property, newValue)) {
            return true;
        }
        
        Widget w = getWidget();
        // Until a wrapped widget exists, none of the data properties is stored and the method
        // returns false.
        if (null == w) {
            return false;
        }
        
        if(property.equals(DataTypeProperty.getInstance())) {
            datatype = (SwtDataType) newValue;
            return true;
        }
        if (property.equals(FormatPatternProperty.getInstance())) {
            format = (String) newValue;
            return true;
        }
        if (property.equals(DataPropertyBindingProperty.getInstance())) {
            dataPropertyBinding = (String) newValue;
            return true;
        }
        if(property.equals(TotalDigitsProperty.getInstance())) {
			if (newValue instanceof Integer) {
				totalDigits = (Integer) newValue;
			}
			else {
				// A value that is not an Integer is parsed from its text, so the String "12"
				// becomes 12; text that is not a whole number makes Integer.valueOf throw
				// NumberFormatException.
				totalDigits = Integer.valueOf(newValue.toString());
			}
            return true;
        }
        if (property.equals(FractionDigitsProperty.getInstance())) {
			if (newValue instanceof Integer) {
				fractionDigits = (Integer) newValue;
			}
			else {
				fractionDigits = Integer.valueOf(newValue.toString());
			}
            return true;
        }
        if (property.equals(MaxLengthProperty.getInstance())) {
			// Uses integerOf, which accepts null and stores it, whereas the two digit branches
			// above call toString on the value.
			maxLength = integerOf(newValue);
            return true;
        }

        return false;
    }
    
	protected static final Integer integerOf(Object newValue) {
		// Example: null gives null, an Integer 7 is returned as is, and the String "40" or a Long
		// 40 both become Integer 40 through their text.
		return newValue == null ? null : 
		(newValue instanceof Integer ? (Integer)newValue : Integer.valueOf(newValue.toString()));
	}

	/**
	 * Does nothing by default.
	 */
	@Override
	public void refreshFormattedValue() {
	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();

		// Each current field value becomes the property default, so a fresh widget reports CHAR,
		// an empty binding, a null format pattern, 18, 3 and 0.
		setPropertyDefaultValue(DataTypeProperty.getInstance(), getDataType());
		setPropertyDefaultValue(FormatPatternProperty.getInstance(), getFormatPattern());
		setPropertyDefaultValue(DataPropertyBindingProperty.getInstance(), getDataPropertyBinding());
		setPropertyDefaultValue(TotalDigitsProperty.getInstance(), getTotalDigits());
		setPropertyDefaultValue(FractionDigitsProperty.getInstance(), getFractionDigits());
		setPropertyDefaultValue(MaxLengthProperty.getInstance(), getMaxLength());
	}

	/**
	 * 
	 * @return properties
	 */
	protected static Collection<Property> getDefaultProperties() {
		return DEFAULT_PROPERTIES;
	}

	protected void fireChangeEvent() {
		// The cast selects the EventObject overload; a null source means the change has no
		// originating event.
		fireChangeEvent((EventObject) null);
	}

	protected void fireChangeEvent(EventObject sourceEvent) {
		// The event carries getValue() at the moment of firing, so the value must already be
		// updated before this is called.
		SwtChangeEvent evt = new SwtChangeEvent(this, getValue(), sourceEvent);
		getWidgetHelper().fireChange(evt);
	}

	@Override
	public void addChangeListener(SwtChangeListener listener) {
		getWidgetHelper().addChangeListener(listener);
	}

	@Override
	public void removeChangeListener(SwtChangeListener listener) {
		getWidgetHelper().removeChangeListener(listener);
	}

	@Override
	public SwtEvent getEvent(String eventName) {
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents() {
		return events;
	}

	@Override
	public void setValue(EventObject event, Object value) {
		// The triggering event is dropped, and only the value is passed on to setValue.
		setValue(value);
	}

}
