/*
 * Wraps a GWT RadioButton as a data widget whose value is its checked state. Each constructor
 * creates the inner button and then calls init. init attaches click, focus and keyboard
 * forwarders, builds the event map, adds a click listener that fires a change event, and sets up
 * property defaults. The setters for caption, group name, tab index and access key go through
 * setClientProperty, and setPropertyValue is where those values reach the inner button. Adding or
 * removing a listener is delegated to the matching forwarder.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;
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
import com.zenvonor.swt.client.widget.property.GroupNameProperty;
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
 * Client Radio Button.
 */
public class SwtRadioButton extends AbstractSwtDataWidget implements
		BehavesAsFocusWidget, HasText {
	/**
	 * The wrapped GWT radio button; value, text, group name, enabled state and tab index are all
	 * read from it directly.
	 */
	private RadioButton radiobutton;
	/**
	 * Last caption applied through setPropertyValue; null until a caption is set.
	 */
	private Caption captionProperty;
	
	private ClickEventForwarder clickEventForwarder;
	private CancellableFocusEventForwarder focusEventForwarder;
	private KeyboardEventForwarder keyboardEventForwarder;
	/**
	 * Events keyed by each event editor's tag name: the parent's events plus the seven built in
	 * initEvents.
	 */
	private Map<String, SwtEvent> events;

	private static final Collection<Property> WIDGET_PROPERTIES;
	static {
		// Starts from the AbstractSwtDataWidget defaults, drops format pattern, total digits and
		// fraction digits, and adds group name, caption, tab index and access key; the result is
		// read-only and shared by every instance.
		Set<Property> properties = new HashSet<Property>(
				AbstractSwtDataWidget.getDefaultProperties());
		properties.remove(FormatPatternProperty.getInstance());
		properties.remove(TotalDigitsProperty.getInstance());
		properties.remove(FractionDigitsProperty.getInstance());
		
		properties.add(GroupNameProperty.getInstance());
		properties.add(CaptionProperty.getInstance());
		properties.add(TabIndexProperty.getInstance());
		properties.add(AccessKeyProperty.getInstance());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	public SwtRadioButton() {
	    this(null, null);
	}

	public SwtRadioButton(WidgetKey widgetKey, SwtErrorStack errorStack) {
		// Creates the button with an empty group name.
		this(widgetKey, "", errorStack);
	}

	/**
	 * @param group
	 */
	public SwtRadioButton(WidgetKey widgetKey, String group, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		// Unlike the four-argument constructor, this sets no style name directly;
		// setupPropertyDefaultValues registers "swt-RadioButton" as the StyleProperty default.
		radiobutton = new RadioButton(group);
		init();
	}

	/**
	 * @param group
	 * @param html
	 */
	public SwtRadioButton(WidgetKey widgetKey, String group, String html, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		radiobutton = new RadioButton(group, html);
		radiobutton.setStyleName("swt-RadioButton");
		init();
	}

	/**
	 * Init methods
	 */
	private void init() {
		// The forwarders must be created before addClickListener below, because that call
		// delegates to clickEventForwarder, which would still be null otherwise.
		initWidget(radiobutton);
		initEventForwarders();
		initEvents();

		// adds the event processing system to the widget
        addClickListener(new ClickListener() {
			@Override
			public void onClick( Widget sender ) {
				fireChangeEvent();
			}
		});
		
		// Runs after the inner button is built, because the tab index default is read from it.
		setupPropertyDefaultValues();
		
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
            setDebugID();
        }
	}

	/**
	 * Define client events for this widget
	 */
	private void initEvents() {
		SwtClickEvent clickEvent = new SwtClickEvent(this); 
		SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
		SwtFocusEvent focusEvent = new SwtFocusEvent(this);
		SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
		SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
		SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
		SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);
						
		// Copies the parent's events; an entry put below replaces a parent entry with the same tag
		// name.
		events = new HashMap<String, SwtEvent>(super.getEvents());
		events.put(clickEvent.getEditor().getTagName(), clickEvent);
		events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
		events.put(focusEvent.getEditor().getTagName(), focusEvent);
		events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
		events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
		events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
		events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
	}
	
	/**
	 * Initializes event forwarders
	 */
	private void initEventForwarders() {
		clickEventForwarder = new ClickEventForwarder(this);
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		keyboardEventForwarder = new KeyboardEventForwarder(this);
		
		// Each forwarder is built with this widget and attached to the inner button, and listeners
		// added to this widget are stored in these forwarders.
		radiobutton.addClickListener(clickEventForwarder);
		radiobutton.addFocusListener(focusEventForwarder);
		radiobutton.addKeyboardListener(keyboardEventForwarder);
	}

	@Override
    protected Widget getWidget() {
        return radiobutton;
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.SwtWidget#getDesignerTypeName()
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.RADIOBUTTON
				.getTypeName();
	}

    /**
     * @see com.zenvonor.swt.client.widget.SwtWidget#getDesignerTooltip()
     */
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.RADIOBUTTON
                .getTooltip();
    }

	/**
	 * @see com.zenvonor.swt.client.widget.SwtWidget#getDesignerImage()
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTRADIOBUTTON;
	}
	
	/**
     * @see com.zenvonor.swt.client.widget.SwtWidget#getDesignerCategory()
     */
	public static WidgetCategory getDesignerCategory() {
	    return WidgetCategory.BUTTONS;
	}
	
	public static SwtWidgetCreator getWidgetCreator() {
	    return new SwtRadioButtonCreator();
	}
	/** 
	 * @see com.zenvonor.swt.client.widget.SwtDataWidget#getValue()
	 */
	@Override
	public Object getValue() {
		// Returns a Boolean, never null.
		return radiobutton.isChecked();
	}

	/** 
	 * @see com.zenvonor.swt.client.widget.SwtDataWidget#setValue(Object)
	 */
	@Override
	public void setValue(Object value) {
		// Only a Boolean or a String can check the button; any other value, including null,
		// unchecks it. A String is read with Boolean.valueOf, so "TRUE" and "true" check the
		// button and "yes" unchecks it.
		Boolean checked = false;
		if(value instanceof Boolean) {
			checked = (Boolean) value;
		}
		else if(value instanceof String) {
			checked = Boolean.valueOf((String) value);
		}
		radiobutton.setChecked(checked);
	}

	/*
	 * Whether the radio button is enabled.
	 */
	@Override
	public boolean isEnabled() {
		return radiobutton.isEnabled();
	}

	// **************** Specific methods for SwtRadioButton **************** 
	
    public String getGroupName() {
        // The group name is stored as the inner button's name.
        return radiobutton.getName();
    }

	  // Returns the caption.
	public Caption getCaption() {
		return captionProperty;
	}

	/**
	 * Returns the text of the radio button.
	 */
	@Override
	public String getText() {
	    return radiobutton.getText();
	};
	
	public void setGroupName( String name ) {
        setClientProperty(GroupNameProperty.getInstance(), name);
    }
	
	public void setHTML(String html) {
        setCaption(new Caption(html, true));
    }

    @Override
    public void setText(String text) {
        setCaption(new Caption(text, false));
    }
    
    public void setCaption( String text, boolean isHTML ) {
        setCaption(new Caption(text, isHTML));
    }

    public void setCaption( Caption caption ) {
        setClientProperty(CaptionProperty.getInstance(), caption);
    }

    @Override
    public void setPropertyValue( Property property, Object newValue ) {
        // Enabled is applied to the inner button and then still passed to setDefaultPropertyValue,
        // so the base class sees it as well.
        if (property.equals(EnabledProperty.getInstance())) {
            radiobutton.setEnabled((Boolean)newValue);
        }
        
        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
        
        // An HTML caption is set with setHTML and a plain one with setText; the value must be a
        // Caption.
        if (property.equals(CaptionProperty.getInstance())) {
            Caption caption = (Caption)newValue;
            
            if (caption.isHTML()) {
                radiobutton.setHTML(caption.getText());
            }
            else {
                radiobutton.setText(caption.getText());
            }
            
            // Stored after it is applied, so getCaption returns the caption last shown.
            captionProperty = caption;
        }
        
        else if (property.equals(GroupNameProperty.getInstance())) {
            radiobutton.setName((String)newValue);
        }
        
        else if (property.equals(TabIndexProperty.getInstance())) {
            // Values must be boxed to match the property: Integer for the tab index and Character
            // for the access key; setTabIndex and setAccessKey autobox them.
            radiobutton.setTabIndex((Integer)newValue);
        }
        
        else if (property.equals(AccessKeyProperty.getInstance())) {
            radiobutton.setAccessKey((Character)newValue);
        }
    }

    @Override
	protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        
        // Sets the default style and tab index of the widget
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-RadioButton");
        // The default tab index is whatever the freshly built inner button reports.
        setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
	}

	@Override
    public Collection<Property> getProperties() {
	    return WIDGET_PROPERTIES;
	}

    // **************** Interface Event Listener ****************
    @Override
	public void addClickListener( ClickListener listener ) {
	    // The listener is held by the forwarder rather than added to the inner button directly.
	    clickEventForwarder.addClickListener(listener);
	}

	public void removeClickListener( ClickListener listener ) {
	    clickEventForwarder.removeClickListener(listener);
	}

	@Override
    public void addBeforeFocusListener( BeforeFocusListener listener ) {
	    focusEventForwarder.addBeforeFocusListener(listener);
    }

	@Override
	public void removeBeforeFocusListener( BeforeFocusListener listener ) {
	    focusEventForwarder.removeBeforeFocusListener(listener);
	}

	@Override
	public void addFocusListener( FocusListener listener ) {
	    focusEventForwarder.addFocusListener(listener);
	}

	public void removeFocusListener( FocusListener listener ) {
	    focusEventForwarder.removeFocusListener(listener);
	}

	@Override
	public int getTabIndex() {
		return radiobutton.getTabIndex();
	}
	
	  // Sets the access key.
    @Override
	public void setAccessKey( char key ) {
        setClientProperty(AccessKeyProperty.getInstance(), key);
	}
	  
	@Override
	public void setFocus( final boolean focused ) {				
		// Focus is applied in a DeferredCommand, so it runs after the current event handling
		// finishes; focused is final so the command can capture it.
		DeferredCommand.add(new Command() {
			@Override
			public void execute() {
				radiobutton.setFocus(focused);
			}
		});    
	}

	@Override
	public void setTabIndex( int index ) {
	    setClientProperty(TabIndexProperty.getInstance(), index);
	}

	@Override
	public void addKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.addKeyboardListener(listener);
	}

	public void removeKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.removeKeyboardListener(listener);
	}
	
	/**
	 * Designer factory; it uses the two-argument constructor, so created buttons start with an
	 * empty group name.
	 */
	private static class SwtRadioButtonCreator implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget( WidgetKey widgetKey, SwtErrorStack errorStack ) {
	        return new SwtRadioButton( widgetKey, errorStack );
	    }
	}

	@Override
	public SwtEvent getEvent(String eventName) {
		// Returns null for a name that is not in the map.
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents() {
		// Returns the live map, so changes made through it also change what getEvent finds.
		return events;
	}

}
