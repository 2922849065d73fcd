package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.PasswordTextBox;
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

/**
 * A SwtWidget that displays a text entry box for user passwords.
 * 
 */
public class SwtPasswordTextBox extends AbstractSwtTextBox {

	private PasswordTextBox passwordTextBox = new PasswordTextBox();
	private ClickEventForwarder clickEventForwarder;
	private CancellableFocusEventForwarder focusEventForwarder;
	private KeyboardEventForwarder keyboardEventForwarder;
	private Map<String, SwtEvent> events;
	
	private Formatter formatter;
	private PatternFormatter pformatter;

	/**
     * Creates an SwtPasswordTextBox with a null widgetKey and SwtErrorStack.
     * 
	 */
	public SwtPasswordTextBox() {
		this(null, null);
	}

	/**
     * Creates an SwtPasswordTextBox with the given widgetKey and SwtErrorStack.
     * 
	 * @param widgetKey     The provider generated WidgetKey for this widget.
     * @param errorStack    The error stack used for generating internal error
     *                      messages.
	 */
	public SwtPasswordTextBox(WidgetKey widgetKey,
			SwtErrorStack errorStack) {
	
		super(widgetKey, errorStack);

		// Runs after the superclass constructor and field initializers, so passwordTextBox already
		// exists here; a superclass constructor that called getTextBox() would still get null.
		init();
		
	}

	/**
	 * Constructor initialisation.
	 */
	private void init() {
		
		passwordTextBox.setStyleName("swt-PasswordTextBox");
		// The inner box must be wrapped before the forwarders are attached and before property
		// defaults are applied through this widget.
		initWidget(passwordTextBox);
		
		initEventForwarders();

        initEvents();
		
		passwordTextBox.setStyleName("swt-PasswordTextBox");
		
		formatter = new Formatter(null);
		
	    addFocusListener(new FormattableTextBoxFocusHandler());

        setupPropertyDefaultValues();
	    
	    // Set the debugID if the widget key has a widget ID.
	    if(!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
	        setDebugID();
	    }
	}

	/**
	 * Listeners go on the inner PasswordTextBox so its native click, focus and keyboard events
	 * reach the SWT event objects through the forwarders.
	 */
	private void initEventForwarders() {
		
		clickEventForwarder = new ClickEventForwarder(this);
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		keyboardEventForwarder = new KeyboardEventForwarder(this);
		
		passwordTextBox.addClickListener(clickEventForwarder);
		passwordTextBox.addFocusListener(focusEventForwarder);
		passwordTextBox.addKeyboardListener(keyboardEventForwarder);
	}

	private void initEvents() {
		
        // These events are added to the events declared in AbstractSwtTextBox
        // and the resulting Map is placed in the Map for this class.
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
        SwtFocusEvent focusEvent = new SwtFocusEvent(this);
        SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
        SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
        SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
        SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);
		
		// Calls the superclass getEvents() explicitly, because this class's override returns the
		// events field, which is still null at this point. The copy leaves the base map unchanged.
		events = new HashMap<String, SwtEvent>(super.getEvents());
		
		// Keys are the editor tag names, so an entry whose tag name matches one inherited from the
		// base map replaces it.
		events.put(clickEvent.getEditor().getTagName(), clickEvent);
		events.put(beforeFocusEvent.getEditor().getTagName(), 
				beforeFocusEvent);
		events.put(focusEvent.getEditor().getTagName(), focusEvent);
		events.put(lostFocusEvent.getEditor().getTagName(), 
				lostFocusEvent);
		events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
		events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
		events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
	}	
	
    @Override
    protected TextBoxBase getTextBox() {
    	return passwordTextBox;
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
	
	/**
	 * Returns the designer type name, used as the combobox entry label in the
     * SWT Designer.
     *
	 * @return The designer's type name.
	 */
	public static String getDesignerTypeName() {

		return DesignerLanguageResources.DesignerContent.PASSWORD
                .getTypeName();
	}

	/**
	 * This type's tooltip text.
	 * 
	 * @return The tooltip text.
	 */
	public static String getDesignerTooltip() {
		
		return DesignerLanguageResources.DesignerContent.PASSWORD
                .getTooltip();
	}
	
	/**
	 * @return The type's image.
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		
		return ImageBundleMgr.BundledImage.SWTPASSWORDTEXTBOX;
	}

	/**
	 * @return The designer category of this widget.
	 */
	public static WidgetCategory getDesignerCategory() {
		
		return WidgetCategory.DATAINPUT;
	}
	
	/**
	 * Returns a <code>SwtWidgetCreator</code> instance that can be used to
	 * create instances of this class. The instance of <code>SwtWidget</code>
	 * returned from the <code>createWidget</code> method of the returned widget
	 * creator object will always be castable to this type, the
	 * <code>SwtPasswordTextBox</code> type.
	 * 
	 * @see com.zenvonor.swt.client.widget.SwtWidgetCreator.createWidget
	 * 
	 * @return A <code>SwtWidgetCreator</code> instance that can be used to
	 *           create instances of this class.
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		// Each call returns a new creator, and each createWidget call on it builds a new
		// SwtPasswordTextBox.
		return new SwtPasswordTextBoxCreator();
	}

    /**
     * This implementation of the <code>SwtWidgetCreator</code> interface
     * returns a new instance of the <code>SwtPasswordTextBox</code> class.
     */
    private static class SwtPasswordTextBoxCreator 
    implements SwtWidgetCreator {
        @Override
        public SwtWidget createWidget(WidgetKey widgetKey,
        		SwtErrorStack errorStack) 
        {
            return new SwtPasswordTextBox(widgetKey, errorStack);
        }
    }

	@Override
	public SwtEvent getEvent(final String eventName) {
		// Returns null for a name that is not in the map.
		return events.get(eventName);
	}

	@Override
	public Map<String, SwtEvent> getEvents() {
		// Returns the map itself rather than a copy, so changes made by a caller also change what
		// getEvent finds.
		return events;
	}
	
    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // Only properties that setDefaultPropertyValue accepts take effect; any other property is
        // ignored.
        if(setDefaultPropertyValue(property, newValue)) {
            return;
        }
    }
    
    /**
     * Shared by all instances and unmodifiable. Copying into a set drops duplicate properties.
     */
    private static final Collection<Property> WIDGET_PROPERTIES;
    static {
        // The password box exposes the default text box properties.
        Set<Property> properties = new HashSet<Property>(
                AbstractSwtTextBox.getDefaultProperties());
        
        WIDGET_PROPERTIES
            = Collections.unmodifiableCollection(properties);
    }
    
    @Override
    protected void setupPropertyDefaultValues() {
        // The superclass defaults are set first so the password style below replaces any inherited
        // style default.
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), 
                "swt-PasswordTextBox");
    }

    @Override
    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }
}
