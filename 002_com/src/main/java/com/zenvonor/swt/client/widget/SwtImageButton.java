/*
 * Implements a GWT image button that shows one of four pictures (normal, disabled, mouse-over,
 * mouse-down), each given either as a URL or as a bundled image, inside a SimplePanel kept at the
 * image's pixel size. Every constructor runs init, which builds the panel and image, wires the
 * click and focus forwarders, registers the click and before-click events, enables the button,
 * attaches the mouse handlers and sets the default style. Image sources arrive through the Images
 * client property, which setPropertyValue unpacks into the eight per-state fields before redrawing
 * through setImage. The mouse handlers swap pictures only while enabled, and click and focus
 * listener calls are handed to the two forwarders.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.ImagesProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SwtImageButton
		extends AbstractSwtWidget
		implements SourcesCancellableClickEvents, SwtEventSource, SourcesCancellableFocusEvents {
	/**
	 * The image receives the click and mouse listeners and is what getWidget returns, while
	 * imagePanel is the widget given to initWidget and is resized to match the image.
	 */
	private Image image;
	private SimplePanel imagePanel;
	
	/**
	 * For each state, setImageButtonImage uses the bundled image when it is non-null and falls
	 * back to the URL otherwise; each public setter clears the other field of its pair.
	 */
	private String m_sNormalUrl = null;
	private String m_sDisabledUrl = null;
	private String m_sMouseOverUrl = null;
	private String m_sMouseDownUrl = null;
	
	private ImageBundleMgr.BundledImage m_NormalEnum = null;
	private ImageBundleMgr.BundledImage m_DisabledEnum = null;
	private ImageBundleMgr.BundledImage m_MouseOverEnum = null;
	private ImageBundleMgr.BundledImage m_MouseDownEnum = null;

	/**
	 * Keyed by the tag name of each event's editor and filled once in initEvents.
	 */
	private Map<String, SwtEvent> events;

	private CancellableClickEventForwarder cancellableClickEventForwarder;

	/**
	 * Changed in setPropertyValue when EnabledProperty is set; the mouse handlers and setImage
	 * read it to choose which picture to show.
	 */
	private boolean m_bEnabled;

	/**
	 * Created before the click forwarder, because that forwarder is given it in its constructor.
	 */
	private CancellableFocusEventForwarder focusEventForwarder;

	public SwtImageButton() {
		this(null, null);
	}

	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		init();
	}

	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack, String sNormalUrl, String sDisabledUrl, String sMouseOverUrl) {
		this(widgetKey, errorStack, new Images(sNormalUrl, sDisabledUrl, sMouseOverUrl));

	}
	
	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack, String sNormalUrl, String sDisabledUrl, String sMouseOverUrl, String sMouseDownUrl) {
		this(widgetKey, errorStack, new Images(sNormalUrl, sDisabledUrl, sMouseOverUrl, sMouseDownUrl));
	}

	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack, ImageBundleMgr.BundledImage NormalEnum, ImageBundleMgr.BundledImage DisabledEnum, ImageBundleMgr.BundledImage MouseOverEnum) {
		this(widgetKey, errorStack, new Images(NormalEnum, DisabledEnum, MouseOverEnum));
	}
	
	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack, ImageBundleMgr.BundledImage NormalEnum, ImageBundleMgr.BundledImage DisabledEnum, ImageBundleMgr.BundledImage MouseOverEnum, ImageBundleMgr.BundledImage MouseDownEnum) {
		this(widgetKey, errorStack, new Images(NormalEnum, DisabledEnum, MouseOverEnum, MouseDownEnum));
	}

	/**
	 * The two-argument constructor runs first, so init and the default properties are already in
	 * place when the images are stored; a null Images is rejected after that setup.
	 */
	public SwtImageButton(WidgetKey widgetKey, SwtErrorStack errorStack, Images images) {
		this(widgetKey, errorStack);

		if (null == images) {
			throw new IllegalArgumentException("You must specify a value for the images parameter");
		}

		setClientProperty(ImagesProperty.getInstance(), images);
	}

	/**
	 * The steps run in a fixed order: the image must exist before initEventForwarders adds the
	 * click listener to it, and the debug ID is set only when the widget key has a non-empty
	 * widget ID.
	 */
	private void init() {
		imagePanel = new SimplePanel();
		imagePanel.setStyleName("swt-ImageButton");
		image = new Image();
		initWidget(imagePanel);
		imagePanel.add(image);
		// A URL image has no size until it has loaded, so the panel is sized again then.
		image.addLoadHandler(new LoadHandler() {
			public void onLoad(LoadEvent event) {
				setImagePanelSize();
			}
		});
		setImageStyleName();
		initEventForwarders();
		initEvents();
		setEnabled(true);
		initEventHandlers();
		setupPropertyDefaultValues();
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
	}

	/**
	 * Two events whose editors share a tag name would share one key, and the later put would
	 * replace the earlier event.
	 */
	private void initEvents() {
		SwtClickEvent clickEvent = new SwtClickEvent(this);
		SwtBeforeClickEvent beforeClickEvent = new SwtBeforeClickEvent(this);
		events = new HashMap<String, SwtEvent>();
		events.put(clickEvent.getEditor().getTagName(), clickEvent);
		events.put(beforeClickEvent.getEditor().getTagName(), beforeClickEvent);
	}

	private void initEventForwarders() {
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		cancellableClickEventForwarder = new CancellableClickEventForwarder(this, focusEventForwarder);
		image.addClickListener(cancellableClickEventForwarder);
	}

	/**
	 * Called on every mouse down; it hands this button's click forwarder to
	 * StatefulClickEventController.
	 */
	private void setDelayedClickEvent() {
		StatefulClickEventController.setClickEventForwarder(cancellableClickEventForwarder, this);
	}

	private void initEventHandlers() {
		// Enter and mouse up show the mouse-over picture, because the pointer is still over the
		// button; leave shows the normal picture and down shows the mouse-down one.
		image.addMouseListener(new MouseListenerAdapter() {
			@Override
			public void onMouseEnter(Widget sender) {
				if (isEnabled()) {
					setMouseOverImage();
				}
			}

			@Override
			public void onMouseLeave(Widget sender) {
				if (isEnabled()) {
					setNormalImage();
				}
			}

			@Override
			public void onMouseDown(Widget sender, int x, int y) {
				if (isEnabled()) {
					setMouseDownImage();
				}
				// This call sits outside the enabled check, so it runs on a mouse down even while
				// the button is disabled.
				setDelayedClickEvent();
			}
			
			@Override
			public void onMouseUp(Widget sender, int x, int y) {
				if (isEnabled()) {
					setMouseOverImage();
				}
			}
		});
	}

	@Override
	protected Widget getWidget() {
		return image;
	}
	
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.IMAGEBUTTON.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.IMAGEBUTTON.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTIMAGEBUTTON;
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.BUTTONS;
	}

	/**
	 * Sends a click made in code through the same forwarder that receives clicks on the image,
	 * with this button as the sender.
	 */
	public void click() {
		cancellableClickEventForwarder.onClick(this);
	}

	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtImageButtonCreator();
	}
	
	@Override
	public boolean isEnabled() {
		return m_bEnabled;
	}

	/**
	 * EnabledProperty is handled before setDefaultPropertyValue and always redraws; other
	 * properties stop at setDefaultPropertyValue when it returns true. An Images value overwrites
	 * all eight fields, including with nulls, while a null Images changes nothing.
	 */
	@Override
	public void setPropertyValue(Property property, Object newValue) {
		if (property.equals(EnabledProperty.getInstance())) {
			m_bEnabled = (Boolean) newValue;
			setImage();
		} else {
			if (setDefaultPropertyValue(property, newValue)) {
				return;
			} else if (property.equals(ImagesProperty.getInstance())) {
				Images images = (Images) newValue;
				if (images != null) {
					m_NormalEnum = images.getImageEnum();
					m_sNormalUrl = images.getImageUrl();
					
					m_DisabledEnum = images.getDisabledImageEnum();
					m_sDisabledUrl = images.getDisabledImageUrl();
					
					m_MouseOverEnum = images.getMouseOverImageEnum();
					m_sMouseOverUrl = images.getMouseOverImageUrl();
					
					m_MouseDownEnum = images.getMouseDownImageEnum();
					m_sMouseDownUrl = images.getMouseDownImageUrl();
					
					setImage();
				}
			}
		}
	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();

		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-ImageButton");
	}

	/**
	 * Built once from the base widget's default properties plus ImagesProperty, and wrapped so
	 * callers of getProperties cannot change it.
	 */
	private final static Collection<Property> WIDGET_PROPERTIES;

	static {
		// Do static initialization of properties supported by this widget.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		properties.add(ImagesProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}
	
	/**
	 * setNormalImage and the three methods below each pass one state's URL and bundled image to
	 * setImageButtonImage.
	 */
	protected void setNormalImage() {
		String imageUrl = m_sNormalUrl;
		ImageBundleMgr.BundledImage imageEnum = m_NormalEnum;
		setImageButtonImage(imageUrl, imageEnum);
	}

	protected void setMouseOverImage() {
		String imageUrl = m_sMouseOverUrl;
		ImageBundleMgr.BundledImage imageEnum = m_MouseOverEnum;
		setImageButtonImage(imageUrl, imageEnum);
	}
	
	protected void setMouseDownImage() {
		String imageUrl = m_sMouseDownUrl;
		ImageBundleMgr.BundledImage imageEnum = m_MouseDownEnum;
		setImageButtonImage(imageUrl, imageEnum);
	}

	protected void setDisabledImage() {
		String imageUrl = m_sDisabledUrl;
		ImageBundleMgr.BundledImage imageEnum = m_DisabledEnum;
		setImageButtonImage(imageUrl, imageEnum);
	}

	/**
	 * If both sources are missing, for example a null bundled image with a URL of "", the image is
	 * left untouched, so hovering over a button without a mouse-over picture keeps the normal one.
	 * A bundled image also has its style name reapplied after applyTo.
	 */
	private void setImageButtonImage(String imageUrl, ImageBundleMgr.BundledImage imageEnum) {
		if (imageEnum == null) {
			if ((imageUrl != null) && (imageUrl.length() > 0)) {
				image.setUrl(imageUrl);
				setImagePanelSize();
			}
		} else {
			imageEnum.abstractImage.applyTo(image);
			setImagePanelSize();
			setImageStyleName();
		}
	}
	
	/**
	 * Only the disabled or normal picture is chosen here; the hover and pressed pictures are shown
	 * only by the mouse handlers.
	 */
	public void setImage() {
		if (!isEnabled()) {
			setDisabledImage();
		} else {
			setNormalImage();
		}		
	}
	
	/**
	 * The normal and disabled setters call setImage at once, so a change shows immediately.
	 */
	public void setImageUrl(String url) {
		m_sNormalUrl = url;
		m_NormalEnum = null;
		setImage();
	}
	
	public void setImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		m_NormalEnum = imageEnum;
		m_sNormalUrl = null;
		setImage();
	}
	
	public String getImageUrl() {
		return m_sNormalUrl;
	}
	
	public ImageBundleMgr.BundledImage getImageEnum() {
		return m_NormalEnum;
	}

	public void setDisabledImageUrl(String url) {
		m_sDisabledUrl = url;
		m_DisabledEnum = null;
		setImage();
	}
	
	public void setDisabledImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		m_DisabledEnum = imageEnum;
		m_sDisabledUrl = null;
		setImage();
	}
	
	public String getDisabledImageUrl() {
		return m_sDisabledUrl;
	}
	
	public ImageBundleMgr.BundledImage getDisabledImageEnum() {
		return m_DisabledEnum;
	}
	
	/**
	 * The mouse-over and mouse-down setters do not redraw, because those pictures appear only on
	 * the next hover or press.
	 */
	public void setMouseOverImageUrl(String url) {
		m_sMouseOverUrl = url;
		m_MouseOverEnum = null;
	}
	
	public void setMouseOverImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		m_MouseOverEnum = imageEnum;
		m_sMouseOverUrl = null;
	}
	
	public String getMouseOverImageUrl() {
		return m_sMouseOverUrl;
	}
	
	public ImageBundleMgr.BundledImage getMouseOverImageEnum() {
		return m_MouseOverEnum;
	}
	
	public void setMouseDownImageUrl(String url) {
		m_sMouseDownUrl = url;
		m_MouseDownEnum = null;
	}
	
	public void setMouseDownImageEnum(ImageBundleMgr.BundledImage imageEnum) {
		m_MouseDownEnum = imageEnum;
		m_sMouseDownUrl = null;
	}
	
	public String getMouseDownImageUrl() {
		return m_sMouseDownUrl;
	}
	
	public ImageBundleMgr.BundledImage getMouseDownImageEnum() {
		return m_MouseDownEnum;
	}

	@Override
	public void addBeforeClickListener(BeforeClickListener listener) {
		cancellableClickEventForwarder.addBeforeClickListener(listener);
	}

	@Override
	public void removeBeforeClickListener(BeforeClickListener listener) {
		cancellableClickEventForwarder.removeBeforeClickListener(listener);
	}

	@Override
	public void addClickListener(ClickListener listener) {
		cancellableClickEventForwarder.addClickListener(listener);
	}

	public void removeClickListener(ClickListener listener) {
		cancellableClickEventForwarder.removeClickListener(listener);
	}

	/**
	 * Returned by getWidgetCreator and builds a button from only a key and an error stack, with no
	 * images.
	 */
	private static class SwtImageButtonCreator implements SwtWidgetCreator {
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
			return new SwtImageButton(widgetKey, errorStack);
		}
	}

	public SwtEvent getEvent(String eventName) {
		return events.get(eventName);
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public Map<String, SwtEvent> getEvents() {
		return events;
	}
	
	private void setImageStyleName() {		
		image.setStyleName("swt-ImageButton");
	}
	
	/**
	 * Uses the image's current width and height in pixels; a URL image is sized again by the load
	 * handler once it has loaded.
	 */
	private void setImagePanelSize() {
		imagePanel.setSize(image.getWidth() + "px", image.getHeight() + "px");
	}
	
	/**
	 * Focus listener calls go to focusEventForwarder, the same forwarder the click forwarder was
	 * given.
	 */
	public void addBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.addBeforeFocusListener(listener);
	}

	public void removeBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.removeBeforeFocusListener(listener);
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}
	
}
