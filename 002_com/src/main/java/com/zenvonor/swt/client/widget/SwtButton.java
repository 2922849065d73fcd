/*
 * A clickable button widget built as a tree of GWT panels. A label sits in a center panel inside a
 * horizontal middle row, which sits in a vertical content panel. That panel sits in a FocusPanel,
 * and a CustomDecoratorPanel wraps everything as the root widget. Property changes go through
 * setPropertyValue, which writes the caption, size, style names, tab index, access key, word wrap
 * and up to four edge images; the images are the normal or disabled set, chosen by the enabled
 * flag. Mouse handlers and Enter-key handlers swap the decorator's style between rest, hover and
 * pressed names, and releasing Enter also runs the click listeners. Click, focus and keyboard
 * listeners are held by forwarder objects attached to the focus panel, and named SwtEvent objects
 * are kept in a map for lookup.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr.BundledImage;
import com.zenvonor.swt.client.widget.event.SwtBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtBeforeFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtFocusEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyDownEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyPressEvent;
import com.zenvonor.swt.client.widget.event.SwtKeyUpEvent;
import com.zenvonor.swt.client.widget.event.SwtLostFocusEvent;
import com.zenvonor.swt.client.widget.property.AccessKeyProperty;
import com.zenvonor.swt.client.widget.property.ButtonImagesProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.StyleMouseDownProperty;
import com.zenvonor.swt.client.widget.property.StyleMouseOverProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;
import com.zenvonor.swt.client.widget.property.WrapProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtButton extends AbstractSwtWidget implements BehavesAsButton, SourcesCancellableClickEvents, Resizeable,
        SourcesMouseEvents, HasTransText, SwtEventSource
{
	/**
	 * Pixels taken off the width in setSize before it is given to the label, so a width of "200px"
	 * gives a 182px label.
	 */
	private static final int BOUNDARY_OFFSET = 18;
	
	/**
	 * Extra style class added back after every state swap, because setStyleName drops all classes
	 * before the state name is applied; addSpecialStyleName replaces it.
	 */
	private String style = "swt-Thumbnail-DecoratorPanel";

	/**
	 * Resting style name for the decorator, restored on mouse leave, mouse up and Enter release;
	 * StyleProperty and setSpecialStyleName overwrite it.
	 */
	private String roundedCorners = "swt-SwtButton";

	/**
	 * Style applied while the pointer is over the decorator; the next mouse enter uses any new
	 * value.
	 */
	private String onMouseOverStyleName = "swt-DecButton-onMouseOver";

	/**
	 * Style applied while the mouse button or the Enter key is down.
	 */
	private String onMouseDownStyleName = "swt-DecButton-onMouseDown";

	/**
	 * Final and assigned in every constructor before init runs, because init styles it and places
	 * it in the center panel.
	 */
	private final SwtLabel label;

	private CustomDecoratorPanel decorator;

	private SwtVerticalPanel contentPanel;

	private FocusPanel focusPanel;

	private SwtHorizontalPanel middlePanel;

	/**
	 * The north and south panels stay null until their update method first needs them, and they
	 * are kept after being removed so they can be shown again.
	 */
	private SwtHorizontalPanel northPanel;

	private SwtHorizontalPanel southPanel;

	/**
	 * The east and west panels are created lazily in the same way; the center panel is always
	 * built in init.
	 */
	private SimplePanel eastPanel;

	private SimplePanel centerPanel;

	private SimplePanel westPanel;

	/**
	 * Each displayed flag records whether its side panel is currently attached to its parent, so
	 * the panel is inserted or removed only once per change; a true flag implies a non-null panel.
	 */
	private boolean isWestImageDisplayed;

	private boolean isEastImageDisplayed;

	private boolean isNorthImageDisplayed;

	private boolean isSouthImageDisplayed;

	/**
	 * Image sources kept per side and per state. An empty or null URL counts as no URL, and a
	 * bundled image wins when both are set.
	 */
	private String westNormalImageUrl;

	private String eastNormalImageUrl;

	private String northNormalImageUrl;

	private String southNormalImageUrl;

	private String westDisabledImageUrl;

	private String eastDisabledImageUrl;

	private String northDisabledImageUrl;

	private String southDisabledImageUrl;

	private BundledImage westNormalImageEnum;

	private BundledImage eastNormalImageEnum;

	private BundledImage northNormalImageEnum;

	private BundledImage southNormalImageEnum;

	private BundledImage westDisabledImageEnum;

	private BundledImage eastDisabledImageEnum;

	private BundledImage northDisabledImageEnum;

	private BundledImage southDisabledImageEnum;

	/**
	 * Each image is created on first use, added to its side panel and then reused for later source
	 * changes.
	 */
	private Image westImage;

	private Image eastImage;

	private Image northImage;

	private Image southImage;

	private CancellableClickEventForwarder cancellableClickEventForwarder;

	private CancellableFocusEventForwarder focusEventForwarder;

	private KeyboardEventForwarder keyboardEventForwarder;

	/**
	 * The last caption applied through CaptionProperty; it is null until a caption has been set,
	 * and getTransText reads it.
	 */
	private Caption captionProperty;

	/**
	 * Chooses the normal or the disabled image set in the update methods; it only changes through
	 * EnabledProperty.
	 */
	private boolean isEnabled;
	
	/**
	 * Events keyed by the tag name of each event's editor, filled once by initEvents.
	 */
	private Map<String, SwtEvent> events;
	
	/**
	 * Style names used instead of the plain ones while word wrap is on; setWordWrapStyle applies
	 * them.
	 */
	private String roundedCornersWordWrap = "swt-SwtButtonWordWrap";

	private String onMouseOverStyleNameWordWrap = "swt-DecButtonWordWrap-onMouseOver";

	private String onMouseDownStyleNameWordWrap = "swt-DecButtonWordWrap-onMouseDown";

	private static final Collection<Property> WIDGET_PROPERTIES;

	/**
	 * Starts from the base widget's properties and adds the button ones. The set drops duplicates,
	 * and the unmodifiable wrapper lets getProperties hand out one shared instance.
	 */
	static
	{
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		properties.add(HeightProperty.getInstance());
		properties.add(WidthProperty.getInstance());
		properties.add(CaptionProperty.getInstance());
		properties.add(TabIndexProperty.getInstance());
		properties.add(AccessKeyProperty.getInstance());
		properties.add(StyleProperty.getInstance());
		properties.add(StyleMouseOverProperty.getInstance());
		properties.add(StyleMouseDownProperty.getInstance());
		properties.add(ButtonImagesProperty.getInstance());
		properties.add(WrapProperty.getInstance());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * Passes a null key and a null error stack to the superclass.
	 */
	public SwtButton()
	{
		this(null, null);
	}

	/**
	 * Starts with an empty label; the caption comes later through the caption setters.
	 */
	public SwtButton(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
		label = new SwtLabel();
		init();
	}

	/**
	 * The html string goes straight into the label's constructor rather than through
	 * CaptionProperty, so captionProperty stays null.
	 */
	public SwtButton(WidgetKey widgetKey, SwtErrorStack errorStack, String html)
	{
		super(widgetKey, errorStack);
		label = new SwtLabel(null, html, null);
		init();
	}

	/**
	 * The listener is added after the other constructor has run init, because the click forwarder
	 * only exists after that.
	 */
	public SwtButton(WidgetKey widgetKey, SwtErrorStack errorStack, String html, ClickListener listener)
	{
		this(widgetKey, errorStack, html);
		addClickListener(listener);
	}

	/**
	 * Builds the panel tree from the inside out, then makes the decorator the root. Forwarders are
	 * created before the key handlers that call into them, and the defaults are recorded last,
	 * since they read the style fields and the decorator's tab index.
	 */
	private void init()
	{
		isWestImageDisplayed = false;
		isEastImageDisplayed = false;
		isNorthImageDisplayed = false;
		isSouthImageDisplayed = false;

		// The side panels start absent; the update methods create them when an image source
		// appears.
		westPanel = eastPanel = null;
		northPanel = southPanel = null;
		westNormalImageUrl = eastNormalImageUrl = northNormalImageUrl = southNormalImageUrl = westDisabledImageUrl = eastDisabledImageUrl = northDisabledImageUrl = southDisabledImageUrl = null;
		westNormalImageEnum = eastNormalImageEnum = northNormalImageEnum = southNormalImageEnum = westDisabledImageEnum = eastDisabledImageEnum = northDisabledImageEnum = southDisabledImageEnum = null;
		westImage = eastImage = northImage = southImage = null;
		// Starts enabled, so the normal image set is the one shown.
		isEnabled = true;

		label.setStyleName("swtButton-label");
		centerPanel = new SimplePanel();
		centerPanel.setStyleName("swtButton-Panels");
		centerPanel.add(label);
		middlePanel = new SwtHorizontalPanel();
		middlePanel.setStyleName("swtButton-Panels");
		middlePanel.add(centerPanel);
		contentPanel = new SwtVerticalPanel();
		// Centring here lines up the north and south image rows with the middle row.
		contentPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		contentPanel.setStyleName("swtButton-contentPanel");
		contentPanel.add(middlePanel);
		focusPanel = new FocusPanel();
		// The focus panel wraps all the content, so focus, key and click events from the label and
		// images all arrive at one element.
		focusPanel.add(contentPanel);

		decorator = new CustomDecoratorPanel();
		decorator.setStyleName(roundedCorners);
		decorator.add(focusPanel);

		initWidget(decorator);

		// Must run before initFocusListener, whose Enter key-up handler calls
		// cancellableClickEventForwarder, and before the four-argument constructor adds its
		// listener.
		initEventForwarders();
		
		initEvents();

		initMouseListener();

		initFocusListener();
		
		setupPropertyDefaultValues();
		
		// A debug ID is only set when the widget key carries a non-empty widget ID.
		if(!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
			setDebugID();
    }

	/**
	 * Each handler first replaces all decorator classes with one state name, then adds style back.
	 * Enter uses the hover name, down uses the pressed name, and both up and leave go back to the
	 * resting name rather than to hover.
	 */
	private void initMouseListener()
	{
		decorator.addMouseListener(new MouseListenerAdapter()
	    {
			public void onMouseDown(Widget sender, int x, int y)
			{
				decorator.setStyleName(onMouseDownStyleName);
				decorator.addStyleName(style);
			}

			public void onMouseEnter(Widget sender)
			{
				decorator.setStyleName(onMouseOverStyleName);
				decorator.addStyleName(style);
			}

			public void onMouseLeave(Widget sender)
			{
				decorator.setStyleName(roundedCorners);
				decorator.addStyleName(style);
			}

			public void onMouseUp(Widget sender, int x, int y)
			{
				decorator.setStyleName(roundedCorners);
				decorator.addStyleName(style);
			}
		});
    }

	/**
	 * The label is made narrower than the given width by the button's boundary offset.
	 */
	public void setSize(String width, String height)
	{
		// Every "px" is stripped and the rest parsed as an integer, so "120px" gives 120 and a
		// label width of 102px; a value like "50%" makes parseInt throw NumberFormatException. The
		// width goes only to the label and the height only to the decorator.
		String widthString = width.replaceAll("px", "");  
		int widthInt = Integer.parseInt(widthString); 
		decorator.setHeight(height);
		label.setWidth((widthInt - BOUNDARY_OFFSET) + "px");
	}

	private void initFocusListener()
	{
		// Only the Enter key is handled: pressing it shows the pressed style, so keyboard use
		// looks the same as a mouse press.
		focusPanel.addKeyDownHandler(new KeyDownHandler()
		{

			public void onKeyDown(KeyDownEvent event)
			{
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
				{
					decorator.setStyleName(onMouseDownStyleName);
					decorator.addStyleName(style);
				}
			}
		});
		focusPanel.addKeyUpHandler(new KeyUpHandler()
		{

			public void onKeyUp(KeyUpEvent event)
			{
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
				{
					decorator.setStyleName(roundedCorners);
					decorator.addStyleName(style);
					// Releasing Enter runs the click listeners directly through the forwarder, so
					// Enter activates the button with no mouse click.
					cancellableClickEventForwarder.processClickListeners();
				}
			}
		});

	}

	/**
	 * A null name is logged and ignored, keeping the previous one. A valid name is only stored and
	 * shows on the next mouse down; nothing is restyled now.
	 */
	protected void setStyleNameOnMouseDown(String style)
	{
		if (style != null)
		{
			onMouseDownStyleName = style;
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}

	protected void setStyleNameOnMouseOver(String style)
	{
		if (style != null)
		{
			onMouseOverStyleName = style;
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}

	/**
	 * Unlike the hover and pressed setters, this applies the resting name at once, which also
	 * clears the extra style class until the next state change adds it back.
	 */
	protected void setSpecialStyleName(String style)
	{
		if (style != null)
		{
			roundedCorners = style;
			decorator.setStyleName(roundedCorners);
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}

	/**
	 * The class is added now and also remembered, so every later state swap adds it again. A
	 * previously remembered class is not removed here; it stays until the next setStyleName call.
	 */
	protected void addSpecialStyleName(String style)
	{
		decorator.addStyleName(style);
		this.style = style;
	}

	/**
	 * These getters return the stored source for each side and state as last set by
	 * ButtonImagesProperty, whichever set is currently on screen.
	 */
	public String getEastImageUrl()
	{
		return eastNormalImageUrl;
	}

	public BundledImage getEastImageEnum()
	{
		return eastNormalImageEnum;
	}

	public String getWestImageUrl()
	{
		return westNormalImageUrl;
	}

	public BundledImage getWestImageEnum()
	{
		return westNormalImageEnum;
	}

	public String getNorthImageUrl()
	{
		return northNormalImageUrl;
	}

	public BundledImage getNorthImageEnum()
	{
		return northNormalImageEnum;
	}

	public String getSouthImageUrl()
	{
		return southNormalImageUrl;
	}

	public BundledImage getSouthImageEnum()
	{
		return southNormalImageEnum;
	}

	public String getDisabledEastImageUrl()
	{
		return eastDisabledImageUrl;
	}

	public BundledImage getDisabledEastImageEnum()
	{
		return eastDisabledImageEnum;
	}

	public String getDisabledWestImageUrl()
	{
		return westDisabledImageUrl;
	}

	public BundledImage getDisabledWestImageEnum()
	{
		return westDisabledImageEnum;
	}

	public String getDisabledNorthImageUrl()
	{
		return northDisabledImageUrl;
	}

	public BundledImage getDisabledNorthImageEnum()
	{
		return northDisabledImageEnum;
	}

	public String getDisabledSouthImageUrl()
	{
		return southDisabledImageUrl;
	}

	public BundledImage getDisabledSouthImageEnum()
	{
		return southDisabledImageEnum;
	}

	/**
	 * Reflects the last EnabledProperty value, or true right after init.
	 */
	@Override
	public boolean isEnabled()
	{
		return isEnabled;
	}

	/**
	 * Each event is stored under its editor's tag name. If two editors ever shared a tag name, the
	 * later put would replace the earlier one.
	 */
	private void initEvents()
	{
		SwtClickEvent clickEvent = new SwtClickEvent(this);
		SwtBeforeClickEvent beforeClickEvent = new SwtBeforeClickEvent(this);
		SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
		SwtFocusEvent focusEvent = new SwtFocusEvent(this);
		SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
		SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
		SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
		SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);
		
		events = new HashMap<String, SwtEvent>();

		events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);
		events.put(focusEvent.getEditor().getTagName(), focusEvent);
		events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);
		events.put(clickEvent.getEditor().getTagName(), clickEvent);
		events.put(beforeClickEvent.getEditor().getTagName(), beforeClickEvent);
		events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
		events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
		events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
	}
	
	/**
	 * The click forwarder is given the focus forwarder. All three forwarders listen on the focus
	 * panel, not on the decorator.
	 */
	private void initEventForwarders()
	{
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		cancellableClickEventForwarder = new CancellableClickEventForwarder(this, focusEventForwarder);
		keyboardEventForwarder = new KeyboardEventForwarder(this);
		focusPanel.addFocusListener(focusEventForwarder);
		focusPanel.addClickListener(cancellableClickEventForwarder);
		focusPanel.addKeyboardListener(keyboardEventForwarder);
		focusPanel.addMouseDownHandler(new MouseDownHandler()
		{

			public void onMouseDown(MouseDownEvent event)
			{
				// Every mouse down on the focus panel hands the click forwarder and this button to
				// StatefulClickEventController.
				setDelayedClickEvent();
            }
		});

    }

	@SuppressWarnings("deprecation")
	private void setDelayedClickEvent()
	{
		StatefulClickEventController.setClickEventForwarder(cancellableClickEventForwarder, this);
    }

	/**
	 * The decorator is the root set by initWidget in init.
	 */
	protected Widget getWidget()
	{
		return decorator;
	}

	/** The focus panel takes the clicks, so it carries the debug ID. */
	@Override
	protected void setDebugID()
	{
		focusPanel.ensureDebugId(getWidgetHelper().getDebugID());
	}

	/**
	 * Like setDebugID, this sends the ID to the focus panel rather than to the root decorator.
	 */
	@Override
	protected void onEnsureDebugId(String baseID)
	{
		focusPanel.ensureDebugId(baseID);
	}

	/**
	 * These static methods give the designer the button's type name, tooltip, icon, category and
	 * factory.
	 */
	public static String getDesignerTypeName()
	{
		return DesignerLanguageResources.DesignerContent.BUTTON.getTypeName();
	}

	public static String getDesignerTooltip()
	{
		return DesignerLanguageResources.DesignerContent.BUTTON.getTooltip();
	}

	public static BundledImage getDesignerImage()
	{
		return BundledImage.SWTBUTTON;
	}

	public static WidgetCategory getDesignerCategory()
	{
		return WidgetCategory.BUTTONS;
	}

	public static SwtWidgetCreator getWidgetCreator()
	{
		return new SwtButtonCreator();
	}

	public Caption getCaption()
	{
		return captionProperty;
	}

	/**
	 * Returns the decorator's whole inner HTML, which includes the panel and image markup, not
	 * just the caption.
	 */
	public String getHTML()
	{
		return decorator.getElement().getInnerHTML();
	}

	/**
	 * Needs a caption to have been set through CaptionProperty first, since it reads
	 * captionProperty.
	 */
	public TransText getTransText()
	{
		return captionProperty.getTransText();
	}

	/**
	 * Inner text of the whole decorator; image elements add no text, so this is mostly the caption
	 * text.
	 */
	public String getText()
	{
		return decorator.getElement().getInnerText();
	}

	/**
	 * Each caption setter builds a Caption and passes it as CaptionProperty through
	 * setClientProperty; setPropertyValue is where a caption value is written into the label.
	 */
	public void setHTML(String html)
	{
		setCaption(new Caption(html, true));
	}

	public void setText(String text)
	{
		setCaption(new Caption(text, false));
	}

	public void setTransText(TransText transText)
	{
		setCaption(new Caption(transText, false));
	}

	public void setCaption(String text, boolean isHTML)
	{
		setCaption(new Caption(text, isHTML));
	}

	public void setCaption(Caption caption)
	{
		setClientProperty(CaptionProperty.getInstance(), caption);
	}

	public void setButtonImages(ButtonImages buttonImages)
	{
		setClientProperty(ButtonImagesProperty.getInstance(), buttonImages);
	}

	/**
	 * Takes a pixel count; setPropertyValue appends "px", so 30 becomes "30px" on the decorator.
	 */
	public void setHeight(int height)
	{
		setClientProperty(HeightProperty.getInstance(), height);
	}

	public void setWidth(int width)
	{
		setClientProperty(WidthProperty.getInstance(), width);
	}

	/**
	 * Applies one property change. EnabledProperty is checked in its own if, so it also runs
	 * through the following chain and matches nothing there. Only one branch of the chain runs for
	 * any other property.
	 */
	public void setPropertyValue(Property property, Object newValue)
	{
		if (property.equals(EnabledProperty.getInstance()))
		{
			isEnabled = (Boolean)newValue;
			// Changing the enabled flag swaps every side to its normal or disabled images right
			// away.
			updateImages();
		}
		if (property.equals(CaptionProperty.getInstance()))
		{
			Caption caption = (Caption)newValue;
			// HTML captions are parsed as markup; plain captions go in as inner text, so any tags
			// are shown literally.
			if (caption.isHTML())
			{
				label.getElement().setInnerHTML(caption.getText());
			}
			else
			{
				label.getElement().setInnerText(caption.getText());
			}
			captionProperty = caption;
		}
		else if (property.equals(WidthProperty.getInstance()))
		{
			decorator.setWidth((Integer)newValue + "px");
		}
		else if (property.equals(HeightProperty.getInstance()))
		{
			decorator.setHeight((Integer)newValue + "px");
		}
		else if (property.equals(StyleProperty.getInstance()))
		{
			// The resting name is stored so later mouse-leave and mouse-up handlers restore it,
			// and it is applied now, which drops the extra style class until the next state
			// change.
			roundedCorners = (String)newValue;
			decorator.setStyleName((String)newValue);
		}
		else if (property.equals(StyleMouseOverProperty.getInstance()))
		{
			setStyleNameOnMouseOver((String)newValue);
		}
		else if (property.equals(StyleMouseDownProperty.getInstance()))
		{
			setStyleNameOnMouseDown((String)newValue);
		}
		else if (property.equals(ButtonImagesProperty.getInstance()))
		{
			ButtonImages images = (ButtonImages)newValue;
			// A null value keeps the current images; otherwise all sixteen sources are replaced,
			// including with nulls, and then every side is refreshed.
			if (images != null)
			{
				westNormalImageUrl = images.getWestImageUrl();
				westDisabledImageUrl = images.getDisabledWestImageUrl();
				eastNormalImageUrl = images.getEastImageUrl();
				eastDisabledImageUrl = images.getDisabledEastImageUrl();
				northNormalImageUrl = images.getNorthImageUrl();
				northDisabledImageUrl = images.getDisabledNorthImageUrl();
				southNormalImageUrl = images.getSouthImageUrl();
				southDisabledImageUrl = images.getDisabledSouthImageUrl();

				westNormalImageEnum = images.getWestImageEnum();
				westDisabledImageEnum = images.getDisabledWestImageEnum();
				eastNormalImageEnum = images.getEastImageEnum();
				eastDisabledImageEnum = images.getDisabledEastImageEnum();
				northNormalImageEnum = images.getNorthImageEnum();
				northDisabledImageEnum = images.getDisabledNorthImageEnum();
				southNormalImageEnum = images.getSouthImageEnum();
				southDisabledImageEnum = images.getDisabledSouthImageEnum();

				updateImages();
			}
		}
		else if (property.equals(TabIndexProperty.getInstance()))
		{
			decorator.setTabIndex((Integer)newValue);
		}
		else if (property.equals(AccessKeyProperty.getInstance()))
		{
			decorator.setAccessKey((Character)newValue);
		}
		else if (property.equals(WrapProperty.getInstance()))
		{
			boolean bWrap = (Boolean)newValue;
			// The wrap styles are only switched when the requested wrap differs from the label's
			// current setting. setWordWrapStyle sends three style properties back through
			// setClientProperty.
			if (getWordWrap() != bWrap)
			{
				label.setWordWrap(bWrap);
				setWordWrapStyle(bWrap);
			}
		}

		// Every property, handled above or not, is also passed to setDefaultPropertyValue.
		if (setDefaultPropertyValue(property, newValue))
		{
			return;
		}
	}

	/**
	 * Refreshes all four sides from the current enabled flag and the stored sources.
	 */
	private void updateImages()
	{
		updateWestImage();
		updateEastImage();
		updateNorthImage();
		updateSouthImage();
	}

	private void updateWestImage()
	{
		if (isEnabled)
		{
			updateWestImage(westNormalImageUrl, westNormalImageEnum);
		}
		else
		{
			updateWestImage(westDisabledImageUrl, westDisabledImageEnum);
		}
	}

	/**
	 * A URL counts only when non-empty, and a bundled image wins when both are given. For example,
	 * enabled with URL "a.png" and no bundled image sets the URL and inserts the panel at index 0
	 * of the middle row, before the label. With neither source, the panel is removed but kept with
	 * its image for reuse. The exception guards the rule that a displayed flag implies a panel
	 * exists.
	 */
	private void updateWestImage(String url, BundledImage imageEnum)
	{
		boolean useURL = null != url && !url.isEmpty();
		boolean useENUM = imageEnum != null;

		if (useURL || useENUM)
		{
			if (null == westPanel)
			{
				westPanel = new SimplePanel();
				westPanel.setStyleName("swtButton-Panels");
			}

			if (null == westImage)
			{
				westImage = new Image();
				westPanel.add(westImage);
			}

			// one of these at a time.
			if (useENUM)
			{
				imageEnum.abstractImage.applyTo(westImage);
			}
			else if (useURL)
			{
				westImage.setUrl(url);
			}

			if (!isWestImageDisplayed)
			{
				middlePanel.insert(westPanel, 0);
				isWestImageDisplayed = true;
			}
		}
		else
		{
			if (isWestImageDisplayed)
			{
				if (null == westPanel)
				{
					throw new IllegalStateException("westPanel should be non-null when isWestImageDisplayed is true");
				}

				middlePanel.remove(westPanel);

				isWestImageDisplayed = false;
			}
		}
	}

	private void updateEastImage()
	{
		if (isEnabled)
		{
			updateEastImage(eastNormalImageUrl, eastNormalImageEnum);
		}
		else
		{
			updateEastImage(eastDisabledImageUrl, eastDisabledImageEnum);
		}
	}

	/**
	 * Same rules as the west side, except the panel is appended to the end of the middle row,
	 * after the label.
	 */
	private void updateEastImage(String url, BundledImage imageEnum)
	{
		boolean useURL = null != url && !url.isEmpty();
		boolean useENUM = imageEnum != null;

		if (useURL || useENUM)
		{
			if (null == eastPanel)
			{
				eastPanel = new SimplePanel();
				eastPanel.setStyleName("swtButton-Panels");
			}
			if (null == eastImage)
			{
				eastImage = new Image();
				eastPanel.add(eastImage);
			}

			// one of these at a time.
			if (useENUM)
			{
				imageEnum.abstractImage.applyTo(eastImage);
			}
			else if (useURL)
			{
				eastImage.setUrl(url);
			}

			if (!isEastImageDisplayed)
			{
				middlePanel.add(eastPanel);
				isEastImageDisplayed = true;
			}
		}
		else
		{
			if (isEastImageDisplayed)
			{
				if (null == eastPanel)
				{
					throw new IllegalStateException("eastPanel should be non-null when isEastImageDisplayed is true");
				}

				middlePanel.remove(eastPanel);

				isEastImageDisplayed = false;
			}
		}
	}

	private void updateNorthImage()
	{
		if (isEnabled)
		{
			updateNorthImage(northNormalImageUrl, northNormalImageEnum);
		}
		else
		{
			updateNorthImage(northDisabledImageUrl, northDisabledImageEnum);
		}
	}

	/**
	 * Same rules, but the panel goes in at index 0 of the vertical content panel, above the middle
	 * row, so redisplaying it always puts it back on top.
	 */
	private void updateNorthImage(String url, BundledImage imageEnum)
	{
		boolean useURL = null != url && !url.isEmpty();
		boolean useENUM = imageEnum != null;

		if (useURL || useENUM)
		{
			if (null == northPanel)
			{
				northPanel = new SwtHorizontalPanel();
				northPanel.setStyleName("swtButton-Panels");
			}
			if (null == northImage)
			{
				northImage = new Image();
				northPanel.add(northImage);
			}

			// one of these at a time.
			if (useENUM)
			{
				imageEnum.abstractImage.applyTo(northImage);
			}
			else if (useURL)
			{
				northImage.setUrl(url);
			}

			if (!isNorthImageDisplayed)
			{
				contentPanel.insert(northPanel, 0);
				isNorthImageDisplayed = true;
			}
		}
		else
		{
			if (isNorthImageDisplayed)
			{
				if (null == northPanel)
				{
					throw new IllegalStateException("northPanel should be non-null when isNorthImageDisplayed is true");
				}

				contentPanel.remove(northPanel);

				isNorthImageDisplayed = false;
			}
		}
	}

	private void updateSouthImage()
	{
		if (isEnabled)
		{
			updateSouthImage(southNormalImageUrl, southNormalImageEnum);
		}
		else
		{
			updateSouthImage(southDisabledImageUrl, southDisabledImageEnum);
		}
	}

	/**
	 * Same rules, but the panel is appended to the content panel, below the middle row and any
	 * north panel.
	 */
	private void updateSouthImage(String url, BundledImage imageEnum)
	{
		boolean useURL = null != url && !url.isEmpty();
		boolean useENUM = imageEnum != null;

		if (useURL || useENUM)
		{
			if (null == southPanel)
			{
				southPanel = new SwtHorizontalPanel();
				southPanel.setStyleName("swtButton-Panels");
			}
			if (null == southImage)
			{
				southImage = new Image();
				southPanel.add(southImage);
			}

			// one of these at a time.
			if (useENUM)
			{
				imageEnum.abstractImage.applyTo(southImage);
			}
			else if (useURL)
			{
				southImage.setUrl(url);
			}

			if (!isSouthImageDisplayed)
			{
				contentPanel.add(southPanel);
				isSouthImageDisplayed = true;
			}
		}
		else
		{
			if (isSouthImageDisplayed)
			{
				if (null == southPanel)
				{
					throw new IllegalStateException("southPanel should be non-null when isSouthImageDisplayed is true");
				}

				contentPanel.remove(southPanel);

				isSouthImageDisplayed = false;
			}
		}
	}

	/**
	 * @see
	 * com.zenvonor.swt.client.widget.AbstractSwtWidget#getProperties()
	 */
	@Override
	public Collection<Property> getProperties()
	{
		return WIDGET_PROPERTIES;
	}

	/**
	 * Sets default values for default size properties.
	 */
	@Override
	public void setupDefaultSizeProperties()
	{
		AbstractSwtWidget.setupDefaultWidthProperty(this);
		AbstractSwtWidget.setupDefaultHeightProperty(this);
	}

	/**
	 * Records the current field values as defaults, so it must run after the decorator exists,
	 * because getTabIndex reads it. Word wrap defaults to off.
	 */
	protected void setupPropertyDefaultValues()
	{
		super.setupPropertyDefaultValues();

		setPropertyDefaultValue(StyleProperty.getInstance(), roundedCorners);
		setPropertyDefaultValue(StyleMouseOverProperty.getInstance(), onMouseOverStyleName);
		setPropertyDefaultValue(StyleMouseDownProperty.getInstance(), onMouseDownStyleName);
		setPropertyDefaultValue(TabIndexProperty.getInstance(), getTabIndex());
		setPropertyDefaultValue(WrapProperty.getInstance(), false);
	}

	/**
	 * Focus listeners are kept by the focus forwarder, which listens on the focus panel, rather
	 * than being added to a panel directly.
	 */
	public void addBeforeFocusListener(BeforeFocusListener listener)
	{
		focusEventForwarder.addBeforeFocusListener(listener);
	}

	public void removeBeforeFocusListener(BeforeFocusListener listener)
	{
		focusEventForwarder.removeBeforeFocusListener(listener);
	}

	public void addFocusListener(FocusListener listener)
	{
		focusEventForwarder.addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener)
	{
		focusEventForwarder.removeFocusListener(listener);
	}

	/**
	 * Reads the decorator's tab index, which TabIndexProperty writes in setPropertyValue.
	 */
	public int getTabIndex()
	{
		return decorator.getTabIndex();
	}

	public void setAccessKey(char key)
	{
		setClientProperty(AccessKeyProperty.getInstance(), key);
	}

	/**
	 * Focus is set on the inner focus panel, which receives the key and click handlers.
	 */
	public void setFocus(boolean focused)
	{
		setContentFocus(focused);
	}

	public void setContentFocus(boolean focused)
	{
		focusPanel.setFocus(focused);
	}

	/**
	 * These add handlers straight to the focus panel, outside the forwarders, and return a
	 * registration for removing them.
	 */
	public HandlerRegistration addContentFocusHandler(FocusHandler focusHandler)
	{
		return focusPanel.addFocusHandler(focusHandler);
	}

	public HandlerRegistration addContentKeyDownHandler(KeyDownHandler keyDownHandler)
	{
		return focusPanel.addKeyDownHandler(keyDownHandler);
	}

	public void setTabIndex(int index)
	{
		setClientProperty(TabIndexProperty.getInstance(), index);
	}

	/**
	 * Adds a keyboard listener that directly listens to keyboard events generated from the UI.
	 */
	public void addKeyboardListener(KeyboardListener listener)
	{
		keyboardEventForwarder.addKeyboardListener(listener);
	}

	/**
	 * Removes a keyboard listener that directly listens to keyboard events generated from the UI.
	 */
	public void removeKeyboardListener(KeyboardListener listener)
	{
		keyboardEventForwarder.removeKeyboardListener(listener);
	}

	/**
	 * Before-click listeners are held by the click forwarder along with the ordinary click
	 * listeners.
	 */
	public void addBeforeClickListener(BeforeClickListener listener)
	{
		cancellableClickEventForwarder.addBeforeClickListener(listener);
	}

	public void removeBeforeClickListener(BeforeClickListener listener)
	{
		cancellableClickEventForwarder.removeBeforeClickListener(listener);
	}

	/**
	 * Adds a click listener that directly listens to click events generated from the UI.
	 */
	public void addClickListener(ClickListener listener)
	{
		cancellableClickEventForwarder.addClickListener(listener);
	}

	/**
	 * Removes a click listener that directly listens to click events generated from the UI.
	 */
	public void removeClickListener(ClickListener listener)
	{
		cancellableClickEventForwarder.removeClickListener(listener);
	}

	/**
	 * A programmatic click passes this button as the sender to the same forwarder that the focus
	 * panel's clicks reach.
	 */
	public void click()
	{
		cancellableClickEventForwarder.onClick(this);
	}

	/**
	 * Factory handed to the designer through getWidgetCreator; it builds a button from a key and
	 * an error stack.
	 */
	private static class SwtButtonCreator implements SwtWidgetCreator
	{
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack)
		{
			return new SwtButton(widgetKey, errorStack);
		}
	}

	/**
	 * 
	 * @see com.zenvonor.swt.client.widget.event.SwtEventSource#getEvent(java.lang.String)
	 */
	public SwtEvent getEvent(String eventName)
	{
		return events.get(eventName);
    }

	/**
	 * Returns the live map, so a caller's changes to it also affect getEvent.
	 */
	public Map<String, SwtEvent> getEvents()
	{
		return events;
	}
	
	public void setWordWrap(boolean wrap)
	{
		setClientProperty(WrapProperty.getInstance(), wrap);
	}
	
	/**
	 * Turning wrap on applies the three word-wrap names. Turning it off applies fixed literal
	 * names, not names set earlier through setSpecialStyleName or the style properties.
	 */
	private void setWordWrapStyle(boolean wrap)
	{
		if(wrap)
		{
			setClientProperty(StyleProperty.getInstance(), roundedCornersWordWrap);
			setClientProperty(StyleMouseOverProperty.getInstance(), onMouseOverStyleNameWordWrap);
			setClientProperty(StyleMouseDownProperty.getInstance(), onMouseDownStyleNameWordWrap);
		}
		else
		{
			setClientProperty(StyleProperty.getInstance(), "swt-SwtButton");
			setClientProperty(StyleMouseOverProperty.getInstance(), "swt-DecButton-onMouseOver");
			setClientProperty(StyleMouseDownProperty.getInstance(), "swt-DecButton-onMouseDown");
		}
	}
	
	/**
	 * The label's own wrap setting is what the WrapProperty branch compares against.
	 */
	public boolean getWordWrap()
	{
		return label.getWordWrap();
	}
	
	/**
	 * The word-wrap setters only store a non-null name for the next time wrap is turned on;
	 * nothing is restyled now, and null is logged and ignored.
	 */
	protected void setWordWrapStyleNameOnMouseDown(String style)
	{
		if (style != null)
		{
			onMouseDownStyleNameWordWrap = style;
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}

	protected void setWordWrapStyleNameOnMouseOver(String style)
	{
		if (style != null)
		{
			onMouseOverStyleNameWordWrap = style;
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}

	/**
	 * Stores the resting name used while wrap is on; unlike setSpecialStyleName, it does not
	 * restyle the decorator now.
	 */
	protected void setWordWrapSpecialStyleName(String style)
	{
		if (style != null)
		{
			roundedCornersWordWrap = style;
		}
		else
		{
			ClientLogManager.info("Parameter \"style\" in the SwtButton is null");
		}
	}
}
