/*
 * Wraps a GWT DisclosurePanel as a configurable SWT widget: its setters hand values to
 * setClientProperty, and setPropertyValue applies open state, caption, style, animation and
 * screen-percentage width to the inner panel. The inner panel sits inside a SimplePanel root, and
 * any content is nested as widget, then CustomRoundedCorner frame, then marginMaker, then the
 * inner panel. Open and close events from the inner panel are handled either by DefaultHeader or
 * by two anonymous handlers. Both paths update isOpen and notify change listeners, which also fire
 * the focus forwarder, and then persist state to a preference store. A window resize handler is
 * registered only between onLoad and onUnload so percentage widths follow the window.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Node;
import com.google.gwt.event.dom.client.HasMouseOutHandlers;
import com.google.gwt.event.dom.client.HasMouseOverHandlers;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.DisclosurePanelImages;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasAnimation;
import com.google.gwt.user.client.ui.HasHTML;
import com.google.gwt.user.client.ui.HasText;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.DataRequestCallback;
import com.zenvonor.swt.client.sdata.DataRequestEvent;
import com.zenvonor.swt.client.sdata.PreferenceStore;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.event.SwtDisclosureCloseEvent;
import com.zenvonor.swt.client.widget.event.SwtDisclosureOpenEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.AllowScreenPercentageWidthProperty;
import com.zenvonor.swt.client.widget.property.AnimationEnabledProperty;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.OpenProperty;
import com.zenvonor.swt.client.widget.property.ScreenPercentageWidthProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SWT disclosure panel widget.
 *
 */
public class SwtDisclosurePanel extends AbstractSwtWidget implements
		FiresSwtDisclosureEvents, HasAnimation, HasDropController, HasWidgets,
		SwtEventSource, RestrictDNDChildWidget, HandlesPasteWidget,
		SwtSimpleBindableWidget, SourcesCancellableFocusEvents {
	/**
	 * Style names given to the content wrappers in init and to the content widget in add and
	 * setContent. The width name and value pair is the inline style written when screen-percentage
	 * width is switched off.
	 */
	private static final String ROUNDED_CORNER = "roundedCorner";
	private static final String MARGIN_MAKER = "marginMaker";
	private static final String ACTUAL_CONTENT = "actualContent";
	private static final String WIDTH_STYLE_ATTRIBUTE_NAME = "width";
	private static final String WIDTH_STYLE_ATTRIBUTE_VALUE = "auto";

	/**
	 * Default header of the disclosure panel
	 *
	 */
	private class DefaultHeader extends HorizontalPanel implements HasHTML, OpenHandler<DisclosurePanel>,
			CloseHandler<DisclosurePanel>, HasMouseOverHandlers, HasMouseOutHandlers {
		
		/** style name constants*/
		private static final String HEADER_CONTAINER = "container";
		/**
		 * Class names for the header row's cells and caption. The left and right cells are empty
		 * AbsolutePanels, so these class names are all that give them any look.
		 */
		private static final String HEADER_CENTER = "center";
		private static final String HEADER_HTML = "headerHtml";
		private static final String HEADER_RIGHT_IMAGE = "rightImage";
		private static final String HEADER_LEFT_IMAGE = "leftImage";
		
		/**
		 * The icon Image is created once and re-skinned in place with applyTo, so the same widget
		 * stays in the layout for the open, closed and hover states.
		 */
		private final HTML headerHtml;
		private final Image iconImage;
		private final SwtDisclosurePanelHeaderImages images;

		/**
		 * DefaultHeader constructor
		 * 
		 * @param images
		 *            images to be used
		 * @param html
		 *            html contents to set
		 */
		public DefaultHeader(SwtDisclosurePanelHeaderImages images, String html) {
			this.images = images;
			headerHtml = new HTML();
			// The first icon is chosen from the outer isOpen flag, which is why the outer
			// constructor requests the open state before it builds this header.
			iconImage = SwtDisclosurePanel.this.isOpen ? images
					.disclosurePanelOpen().createImage() : images
					.disclosurePanelClosed().createImage();
			addMouseHandlers();
			setStyleName(HEADER_CONTAINER);
			buildComponents();
			this.setHTML(html);
			// Registers this header with the inner panel, which must already be assigned; the
			// outer constructor creates disclosurePanel before the header for that reason. From
			// then on every toggle of the inner panel runs onOpen or onClose here.
			SwtDisclosurePanel.this.disclosurePanel.addOpenHandler(this);
			SwtDisclosurePanel.this.disclosurePanel.addCloseHandler(this);
			setStyle();
		}

		private void addMouseHandlers() {
			// Hovering swaps in the hover variant for the current open state, and the mouse-out
			// handler below puts the plain variant back. Both therefore rely on isOpen being
			// current when the pointer moves.
			this.addMouseOverHandler(new MouseOverHandler() {
				public void onMouseOver(MouseOverEvent event) {
					if (SwtDisclosurePanel.this.isOpen) {
						images.disclosurePanelOpenMouseOver().applyTo(
								iconImage);
					} else {
						images.disclosurePanelClosedMouseOver().applyTo(
								iconImage);
					}

				}
			});

			this.addMouseOutHandler(new MouseOutHandler() {
				public void onMouseOut(MouseOutEvent event) {
					if (SwtDisclosurePanel.this.isOpen) {
						images.disclosurePanelOpen().applyTo(iconImage);
					} else {
						images.disclosurePanelClosed().applyTo(iconImage);
					}

				}
			});
		}

		private void buildComponents() {
			// Builds a three-cell row: empty left and right caps, and a center panel holding the
			// icon and then the caption. The center cell takes 100% width and height, so the caps
			// keep only their styled size and the caption stretches over the rest.
			AbsolutePanel leftPanel = new AbsolutePanel();
			HorizontalPanel centerPanel = new HorizontalPanel();
			AbsolutePanel rightPanel = new AbsolutePanel();
			this.add(leftPanel);
			this.add(centerPanel);
			this.add(rightPanel);
			centerPanel.add(iconImage);
			centerPanel.add(headerHtml);
			centerPanel.setCellVerticalAlignment(headerHtml, ALIGN_MIDDLE);
			centerPanel.setCellVerticalAlignment(iconImage, ALIGN_MIDDLE);
			centerPanel.setCellHorizontalAlignment(headerHtml, ALIGN_LEFT);
			this.setCellHorizontalAlignment(centerPanel, ALIGN_LEFT);
			this.setCellWidth(centerPanel, "100%");
			this.setCellHeight(centerPanel, "100%");
			centerPanel.setCellWidth(headerHtml, "100%");
			leftPanel.setStyleName(HEADER_LEFT_IMAGE);
			rightPanel.setStyleName(HEADER_RIGHT_IMAGE);
			headerHtml.setStyleName(HEADER_HTML);
			centerPanel.setStyleName(HEADER_CENTER);
		}

		/* (non-Javadoc)
		 * @see com.google.gwt.user.client.ui.HasText#getText()
		 */
		public final String getText() {
			// Returns the caption without markup, so a caption set as HTML comes back with its
			// tags stripped.
			return this.headerHtml.getText();
		}

		/**
		 * @see com.google.gwt.event.logical.shared.CloseHandler#onClose(com.google.gwt.event.logical.shared.CloseEvent)
		 */
		public final void onClose(CloseEvent<DisclosurePanel> event) {
			// Keep the header as wide as the content while the panel is closed
			if (disclosurePanel != null && !allowScreenPercentageWidth) {
				Widget content = disclosurePanel.getContent();
				if (content != null) {
				
				// A hidden element reports an offset width of zero, so the content's parent is
				// shown just long enough to read the frame's width. That width is written onto the
				// header in pixels, and the parent is hidden again. In screen-percentage mode this
				// is skipped because the inner panel's width is set explicitly.
				content.getParent().setVisible(true);
				disclosurePanel.getHeader().setWidth(
								disclosureContentDecorator.getOffsetWidth()
										+ "px"); // Calculate the width necessary to accommodate the content
				content.getParent().setVisible(false);
				}
			}

			// setOpen(false) comes first so that setStyle and the change listeners, which both
			// read isOpen, run after the closed state has been requested.
			SwtDisclosurePanel.this.setOpen(false);
			setStyle();
			notifyStateChange();
		}

		/**
		 * @see com.google.gwt.event.logical.shared.OpenHandler#onOpen(com.google.gwt.event.logical.shared.OpenEvent)
		 */
		public final void onOpen(OpenEvent<DisclosurePanel> event) {
			// Same order as onClose: state first, then the icon, then the width reset, then the
			// listeners.
			SwtDisclosurePanel.this.setOpen(true);
			setStyle();

			// Let the header take its natural width again
			if (!allowScreenPercentageWidth) {
				DOM.setStyleAttribute(disclosurePanel.getHeader().getElement(),
					"width", "auto");
			}

			notifyStateChange();
		}

		/* (non-Javadoc)
		 * @see com.google.gwt.user.client.ui.HasText#setText(java.lang.String)
		 */
		public final void setText(String text) {
			this.headerHtml.setText(text);
		}

		/**
		 * Shows the plain, non-hover icon for the current state. The constructor also calls it, so
		 * the icon matches isOpen from the start.
		 */
		private void setStyle() {
			if (SwtDisclosurePanel.this.isOpen) {
				this.images.disclosurePanelOpen().applyTo(iconImage);
			} else {
				this.images.disclosurePanelClosed().applyTo(iconImage);
			}
		}

		/**
		 * @see HasMouseOverHandlers#addMouseOverHandler(MouseOverHandler)
		 */
		public HandlerRegistration addMouseOverHandler(MouseOverHandler handler) {
			// Mouse handlers are attached to this row's own DOM element, so hovering anywhere on
			// the header, not only over the icon, swaps the icon.
			return addDomHandler(handler, MouseOverEvent.getType());
		}

		/**
		 * @see com.google.gwt.event.dom.client.HasMouseOutHandlers#addMouseOutHandler(com.google.gwt.event.dom.client.MouseOutHandler)
		 */
		public HandlerRegistration addMouseOutHandler(MouseOutHandler handler) {
			return addDomHandler(handler, MouseOutEvent.getType());
		}

		/**
		 * @see com.google.gwt.user.client.ui.HasHTML#getHTML()
		 */
		public String getHTML() {
			return headerHtml.getHTML();
		}

		/**
		 * @see com.google.gwt.user.client.ui.HasHTML#setHTML(java.lang.String)
		 */
		public void setHTML(String html) {
			headerHtml.setHTML(html);
		}
	}

	/**
	 * Inner GWT panel that holds header and content. getWidget exposes it instead of the
	 * sizeAdjuster root.
	 */
	private final DisclosurePanel disclosurePanel;
	private SwtDisclosureEventForwarder disclosureEventForwarder;
	private DropController dropController;
	private PickupDragController dragController;
	private Caption caption;
	/**
	 * Open and close SWT events keyed by their editor tag names; built once in initEvents and
	 * served by getEvent and getEvents.
	 */
	private Map<String, SwtEvent> events;
	/**
	 * Mirror of the open state. The OpenProperty branch of setPropertyValue writes it, and the
	 * header icon logic and change events read it.
	 */
	private boolean isOpen;
	/**
	 * Outermost widget, handed to initWidget in init. It carries the same style name as the inner
	 * panel.
	 */
	private final SimplePanel sizeAdjuster = new SimplePanel();
	/**
	 * Frame around the content widget. getContent, iterator and remove all delegate to it, so it
	 * alone decides what the panel currently holds.
	 */
	private final CustomRoundedCorner disclosureContentDecorator = new CustomRoundedCorner();
	private final AbsolutePanel marginMaker = new AbsolutePanel();
	/**
	 * Created on the first addChangeListener call. initEventForwarders always adds one listener,
	 * so the list is non-null once construction finishes.
	 */
	private List<SwtChangeListener> swtChangeListeners;
	private static final Collection<Property> WIDGET_PROPERTIES;

	private boolean allowScreenPercentageWidth = false;
	/**
	 * Percentage of the window's client width used for the inner panel while
	 * allowScreenPercentageWidth is true. A negative value disables the pixel sizing even when the
	 * mode is allowed.
	 */
	private int screenPercentageWidth = 94;
	private CancellableFocusEventForwarder focusEventForwarder;
	private ResizeHandler resizeHandler;
	/**
	 * Non-null only while the panel is attached. onUnload removes it so a detached panel stops
	 * reacting to window resizes.
	 */
	private HandlerRegistration resizeRegistration;

	static {
		// One read-only property collection shared by every instance: the base widget's defaults
		// plus the five properties this panel handles itself. Because it is built as a Set, a
		// property already among the defaults is kept only once.
		Set<Property> properties = new HashSet<Property>(
				AbstractSwtWidget.getDefaultProperties());
		properties.add(AnimationEnabledProperty.getInstance());
		properties.add(CaptionProperty.getInstance());
		properties.add(OpenProperty.getInstance());
		properties.add(AllowScreenPercentageWidthProperty.getInstance());
		properties.add(ScreenPercentageWidthProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * SwtDisclosurePanel constructor
	 */
	public SwtDisclosurePanel() {
		// The default chain ends in the main constructor with no key, empty header text, a closed
		// panel and no custom images, so DefaultHeader is used.
		this(null, null);
	}

	/**
	 * SwtDisclosurePanel constructor
	 * 
	 * @param widgetKey
	 *            widgetKey
	 * @param errorStack
	 *            errorStack
	 */
	public SwtDisclosurePanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
		this(widgetKey, "", errorStack);
	}

	/**
	 * SwtDisclosurePanel constructor
	 * 
	 * @param widgetKey
	 *            widgetKey
	 * @param headerText
	 *            headerText
	 * @param errorStack
	 *            errorStack
	 */
	public SwtDisclosurePanel(WidgetKey widgetKey, String headerText,
			SwtErrorStack errorStack) {
		this(widgetKey, headerText, false, errorStack);
	}

	/**
	 * SwtDisclosurePanel constructor 
	 * 
	 * @param widgetKey widgetKey
	 * @param headerText headerText
	 * @param definedContent definedContent
	 * @param isOpen isOpen
	 * @param errorStack errorStack
	 */
	public SwtDisclosurePanel(WidgetKey widgetKey, String headerText,
			Widget definedContent, boolean isOpen, SwtErrorStack errorStack) {
		this(widgetKey, headerText, isOpen, errorStack);
		// Content is set only after the whole constructor chain, including init, has run.
		this.setContent(definedContent);
	}

	/**
	 * SwtDisclosurePanel constructor
	 * 
	 * @param widgetKey widgetKey
	 * @param headerText headerText
	 * @param isOpen isOpen
	 * @param errorStack errorStack
	 */
	public SwtDisclosurePanel(WidgetKey widgetKey, String headerText,
			boolean isOpen, SwtErrorStack errorStack) {
		this(widgetKey, null, headerText, isOpen, errorStack);
	}
	
	/**
	 * SwtDisclosurePanel constructor
	 * 
	 * @param widgetKey widgetKey
	 * @param images images
	 * @param headerText headerText
	 * @param isOpen isOpen
	 * @param errorStack errorStack
	 */
	public SwtDisclosurePanel(WidgetKey widgetKey,
			DisclosurePanelImages images, String headerText, boolean isOpen,
			SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		// Without custom images the panel gets a DefaultHeader, which reads isOpen for its first
		// icon; that is why setOpen runs before the header is created.
		if (null == images) {
			disclosurePanel = new DisclosurePanel();
			setOpen(isOpen);
			Widget defaultHeader = new DefaultHeader(
					createDefaultImages(), headerText);
			disclosurePanel.setHeader(defaultHeader);
		} else {
			// With custom images GWT's own header is used, and these two handlers only keep isOpen
			// and the change listeners in step. In this mode the header width is never adjusted on
			// close.
			disclosurePanel = new DisclosurePanel(images, headerText, isOpen);
			setOpen(isOpen);
			disclosurePanel.addOpenHandler(new OpenHandler<DisclosurePanel>() {
				public void onOpen(OpenEvent<DisclosurePanel> event) {
					setOpen(true);
					notifyStateChange();
				}
			});
			disclosurePanel.addCloseHandler(new CloseHandler<DisclosurePanel>() {
				public void onClose(CloseEvent<DisclosurePanel> event) {
					setOpen(false);
					notifyStateChange();
				}
			});
		}
		init();
	}

	private void init() {
		// The root sizeAdjuster wraps the inner panel and becomes this widget's element through
		// initWidget. Forwarders, events and property defaults follow, and a debug id is set only
		// when the widget key has a non-empty id.
		sizeAdjuster.setWidget(disclosurePanel);
		disclosurePanel.setStyleName("swt-DisclosurePanel");
		sizeAdjuster.setStyleName("swt-DisclosurePanel");
		marginMaker.setStyleName(MARGIN_MAKER);
		disclosureContentDecorator.setStyleName(ROUNDED_CORNER);
		initWidget(sizeAdjuster);
		initEventForwarders();
		initEvents();
		// Defaults are recorded from the current getters, so they reflect whatever state the
		// constructor set up before init ran.
		setupPropertyDefaultValues();
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
	}

	private void initEventForwarders() {
		disclosureEventForwarder = new SwtDisclosureEventForwarder(this);
		// The forwarder is attached to the inner panel, and the handlers added through
		// addEventHandler are kept by it.
		this.disclosurePanel.addEventHandler(disclosureEventForwarder);
		// Recomputes the pixel width on every window resize while screen-percentage mode is on
		// with a non-negative percentage. The handler is registered with the window only while
		// the panel is attached.
		resizeHandler = new ResizeHandler() {
			public void onResize(ResizeEvent event) {
				if (allowScreenPercentageWidth && screenPercentageWidth >= 0) {
					disclosurePanel.setWidth((getCalculatedScreenWidth()) + "px");
				}
			}
		};
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		// Every change notification also reaches the focus forwarder, so opening or closing the
		// panel fires its focus listeners. Adding this listener also makes swtChangeListeners
		// non-null, which notifyStateChange needs before it will persist state.
		this.addChangeListener(new SwtChangeListener() {
			public void onChange(SwtChangeEvent evt) {
				focusEventForwarder.onFocus(SwtDisclosurePanel.this);
			}
		});
	}

	private void initEvents() {
		// Each event is keyed by its editor's tag name, so getEvent finds it by that name.
		SwtDisclosureOpenEvent openEvent = new SwtDisclosureOpenEvent(this);
		SwtDisclosureCloseEvent closeEvent = new SwtDisclosureCloseEvent(this);
		events = new HashMap<String, SwtEvent>();
		events.put(openEvent.getEditor().getTagName(), openEvent);
		events.put(closeEvent.getEditor().getTagName(), closeEvent);
	}

	/**
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getWidget()
	 */
	@Override
	protected Widget getWidget() {
		return this.disclosurePanel;
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// The percentage width is applied again on attach, since the window may have been resized
		// while the panel was detached, and only then does resize listening start.
		if (allowScreenPercentageWidth && screenPercentageWidth >= 0) {
			disclosurePanel.setWidth(getCalculatedScreenWidth() + "px");
		}
		resizeRegistration = Window.addResizeHandler(resizeHandler);
	}

	@Override
	protected void onUnload() {
		// Pairs with onLoad: the registration is removed and cleared so a later attach registers a
		// fresh one.
		if (resizeRegistration != null) {
			resizeRegistration.removeHandler();
			resizeRegistration = null;
		}
		super.onUnload();
	}
	
	/**
	 * getDesignerTypeName static getDesignerTypeName method
	 * 
	 * @return getDesignerTypeName
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.DISCLOSUREPANEL
				.getTypeName();
	}

	/**
	 * getDesignerTooltip static getDesignerTooltip method
	 * 
	 * @return getDesignerTooltip
	 */
	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.DISCLOSUREPANEL
				.getTooltip();
	}

	/**
	 * getDesignerImage static getDesignerImage method
	 * 
	 * @return getDesignerImage
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTDISCLOSUREPANEL;
	}

	/**
	 * getDesignerCategory static getDesignerCategory method
	 * 
	 * @return getDesignerCategory
	 */
	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.LAYOUTPANEL;
	}
	/**
	 * getWidgetCreator static getWidgetCreator method
	 * 
	 * @return widgetCreator
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtDisclosurePanelCreator();
	}
	
	/**
	 * @see HasDropController#addDragDrop(PickupDragController, String)
	 */
	public void addDragDrop(PickupDragController dragController, String style) {
		// Drops land through a SimplePanelDropController bound to this panel. A null or empty
		// style adds no class. The panel is opened so that the drop area is visible.
		this.dragController = dragController;
		dropController = new SimplePanelDropController(this);
		this.dragController.registerDropController(dropController);
		if (null != style && !style.isEmpty()) {
			addStyleName(style);
		}
		setOpen(true);
	}

	/**
	 * @see HasDropController#removeDragDrop()
	 */
	public void removeDragDrop() {
		// Does nothing if addDragDrop was never called.
		if (null == dropController) {
			return;
		}
		dragController.unregisterDropController(dropController);
	}
	
	 /**
	 * isAnimationEnabled method
	 * 
	 * @return isAnimationEnabled
	 */
	public boolean isAnimationEnabled() {
		return disclosurePanel.isAnimationEnabled();
	}

	/**
	 * getHeaderText method
	 * 
	 * @return header text
	 */
	@Deprecated
	public String getHeaderText() {
		// Returns null when the header widget does not implement HasText.
		Widget w = this.disclosurePanel.getHeader();
		if (w instanceof HasText) {
			HasText t = (HasText)w;
			return t.getText();
		}
		return null;
	}
	
	/**
	 * getCaption
	 * @return caption
	 */
	public Caption getCaption(){
		return caption;
	}
	
	/**
	 * getScreenPercentageWidth
	 * @return screen percentage width
	 */
	public int getScreenPercentageWidth(){
		return screenPercentageWidth;
	}	
	
	/**
	 * isAllowScreenPercentageWidth
	 * @return allow screen percentage width
	 */
	public boolean isAllowScreenPercentageWidth(){
		return allowScreenPercentageWidth;
	}
	
	/**
	 * Sets whether the animation for fold down and roll up are to be used.
	 * @param enable if <code>true</code> enable animation
	 */
	public void setAnimationEnabled(boolean enable) {
		setClientProperty(AnimationEnabledProperty.getInstance(), enable);
	}
	
	/**
	 * Set header text
	 * @param text header text to be set
	 */
	@Deprecated
	public void setHeaderText(String text) {
		// Wraps the text as a Caption marked as not HTML.
		this.setCaption(new Caption(text, false));
	}
	
	/**
	 * Set caption
	 * @param text caption text
	 * @param isHTML if text is HTML
	 */
	public void setCaption(String text, boolean isHTML){
		setCaption(new Caption(text, isHTML));
	}
	
	/**
	 * Set caption
	 * @param caption caption 
	 */
	public void setCaption(Caption caption){
		setClientProperty(CaptionProperty.getInstance(), caption);
	}
	
	/**
	 * set screen percentage width
	 * @param screenPercentageWidth screen percentage width
	 */
	public void setScreenPercentageWidth(int screenPercentageWidth){
		setClientProperty(ScreenPercentageWidthProperty.getInstance(), screenPercentageWidth);
	}
	
	/**
	 * setAllowScreenPercentageWidth
	 * @param allowed allowed
	 */
	public void setAllowScreenPercentageWidth(boolean allowed){
		setClientProperty(AllowScreenPercentageWidthProperty.getInstance(), allowed);
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#setPropertyValue(com.zenvonor.swt.client.customization.Property, java.lang.Object)
	 */
	public void setPropertyValue(Property property, Object newValue) {
		// Style and Open are handled before the base widget's own properties, and each branch
		// returns early. The style goes on both the root and the inner panel. Open stores the flag
		// and drives the inner panel, whose open or close handlers then run.
		if (property.equals(StyleProperty.getInstance())) {
			this.sizeAdjuster.setStyleName((String) newValue);
			this.disclosurePanel.setStyleName((String) newValue);
			return;
		}
		if (property.equals(OpenProperty.getInstance())) {
			this.isOpen = ((Boolean) newValue).booleanValue();
			this.disclosurePanel.setOpen(this.isOpen);
			return;
		}
		// Any property the base widget recognises stops here, leaving only the panel-specific
		// properties below.
		if(setDefaultPropertyValue(property, newValue)) {
			return;
		}
		if (property.equals(AnimationEnabledProperty.getInstance())) {
			this.disclosurePanel.setAnimationEnabled(((Boolean) newValue).booleanValue());
		}
		else if(property.equals(CaptionProperty.getInstance())){
			// The caption reaches the header only when the header implements HasText. An HTML
			// caption needs HasHTML as well; otherwise its text is set as plain text.
			caption = (Caption)newValue;
			Widget w = this.disclosurePanel.getHeader();
			if(w instanceof HasText){
				if(caption.isHTML() && w instanceof HasHTML) {
					((HasHTML)w).setHTML(caption.getText());
				} else {
					((HasText)w).setText(caption.getText());
				}
			}
		} else if(property.equals(AllowScreenPercentageWidthProperty.getInstance())){
			// Turning the mode on sizes the inner panel in pixels right away. Turning it off, or
			// having a negative percentage, resets the inline width to auto.
			allowScreenPercentageWidth = ((Boolean)newValue).booleanValue();
			if (allowScreenPercentageWidth && screenPercentageWidth >= 0) {
				disclosurePanel.setWidth(getCalculatedScreenWidth() + "px");
			} else {
				DOM.setStyleAttribute(disclosurePanel.getElement(),
						WIDTH_STYLE_ATTRIBUTE_NAME, WIDTH_STYLE_ATTRIBUTE_VALUE);
				return;
			}
		} else if(property.equals(ScreenPercentageWidthProperty.getInstance())){
			// A new percentage resizes the panel at once only while the mode is on; otherwise it
			// is just stored for later.
			screenPercentageWidth= ((Integer)newValue).intValue();
			if (allowScreenPercentageWidth && screenPercentageWidth >= 0) {
				disclosurePanel.setWidth(getCalculatedScreenWidth() + "px");
			}
		}
	}

	private int getCalculatedScreenWidth() {
		// The division runs first and is integer division, so the width is cut to whole hundreds
		// before scaling. For a 1280 px window at 94%: 1280 / 100 = 12, and 12 * 94 = 1128 px, not
		// 1203.
		return Window.getClientWidth() / 100 * screenPercentageWidth;
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#setupPropertyDefaultValues()
	 */
	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		// Each default is read from the live getter except the style, which is the fixed name that
		// init assigns.
		setPropertyDefaultValue(AnimationEnabledProperty.getInstance(), isAnimationEnabled());
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-DisclosurePanel");
		setPropertyDefaultValue(OpenProperty.getInstance(), isOpen());
		setPropertyDefaultValue(AllowScreenPercentageWidthProperty.getInstance(),isAllowScreenPercentageWidth());
		setPropertyDefaultValue(ScreenPercentageWidthProperty.getInstance(), getScreenPercentageWidth());
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.SwtWidget#getProperties()
	 */
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	/**
	 * @see com.zenvonor.swt.client.widget.FiresSwtDisclosureEvents#addEventHandler(com.zenvonor.swt.client.widget.SwtDisclosureHandler)
	 */
	public void addEventHandler(SwtDisclosureHandler handler) {
		// Handlers are stored in the forwarder created in initEventForwarders, so this must not
		// run before init.
		disclosureEventForwarder.addEventHandler(handler);
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.FiresSwtDisclosureEvents#removeEventHandler(com.zenvonor.swt.client.widget.SwtDisclosureHandler)
	 */
	public void removeEventHandler(SwtDisclosureHandler handler) {
		disclosureEventForwarder.removeEventHandler(handler);
	}

	/**
	 * @see HasWidgets#add(com.google.gwt.user.client.ui.Widget)
	 */
	public void add(Widget w) {
		// Nests the widget in the frame and the margin wrapper and adds the wrapper to the inner
		// panel; unlike setContent, it does not clear marginMaker first. The ACTUAL_CONTENT class
		// goes on the caller's widget, not on the wrappers.
		disclosureContentDecorator.setWidget(w);
		marginMaker.add(disclosureContentDecorator);
		this.disclosurePanel.add(marginMaker);
		w.addStyleName(ACTUAL_CONTENT);
	}

	/**
	 * @see HasWidgets#clear()
	 */
	public void clear() {
		// Empties the frame first, then the inner panel.
		disclosureContentDecorator.clear();
		disclosurePanel.clear();

	}

	/**
	 * @see HasWidgets#iterator()
	 */
	public Iterator<Widget> iterator() {
		return disclosureContentDecorator.iterator();
	}

	/**
	 * @see HasWidgets#remove(com.google.gwt.user.client.ui.Widget)
	 */
	public boolean remove(Widget w) {
		// Goes to CustomRoundedCorner.remove, which also detaches the wrappers from the inner
		// panel.
		return disclosureContentDecorator.remove(w);
	}

	/**
	 * Returns the contents of the panel
	 * @return the content element
	 */
	public Widget getContent() {
		return disclosureContentDecorator.getWidget();
	}
	/**
	 * setContent method
	 * @param w content widget
	 */
	public void setContent(Widget w) {
		// marginMaker is emptied first so it never holds more than one frame. On null the frame is
		// left empty and the method returns, leaving the empty marginMaker in the inner panel;
		// getContent then reports null.
		marginMaker.clear();
		disclosureContentDecorator.setWidget(w);
		if (w == null) return;
		
		marginMaker.add(disclosureContentDecorator);
		disclosurePanel.setContent(marginMaker);
		w.addStyleName(ACTUAL_CONTENT);
	}

	/**
	 * isOpen
	 * @return open true or false
	 */
	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Specify whether the panel is opened, displaying the contents
	 * @param isOpen boolean to open or close self
	 */
	public void setOpen(boolean isOpen) {
		setClientProperty(OpenProperty.getInstance(), isOpen);
	}	
	
	@Override
	protected void setDebugID() {
		super.setDebugID();
		// The inner panel's debug id is the widget id with a "-disclosurePanel" suffix, which
		// keeps it apart from the root's id.
		this.disclosurePanel.ensureDebugId(getWidgetKey().getWidgetID() + "-disclosurePanel");
	}
	
	private static class SwtDisclosurePanelCreator implements SwtWidgetCreator {
		/**
		 * Factory used through getWidgetCreator; it builds a closed panel with an empty header.
		 */
		public SwtWidget createWidget(WidgetKey widgetKey,
				SwtErrorStack errorStack) {
			return new SwtDisclosurePanel(widgetKey, errorStack);
		}
	}
	
	/** (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.event.SwtEventSource#getEvent(java.lang.String)
	 */
	public SwtEvent getEvent(String eventName) {
		// Lookup is by editor tag name; an unknown name gives null.
		return events.get(eventName);
		
	}
	
	/**
	 * @see com.zenvonor.swt.client.widget.event.SwtEventSource#getEvents()
	 */
	public Map<String, SwtEvent> getEvents() {
		return events;
	}
	/** (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget#isAllowDNDWidgetToDrop()
	 */
	public boolean isAllowDNDWidgetToDrop() {
		// Drops are allowed only while the frame holds no widget, so the panel takes at most one
		// child.
		return checkContentEmpty();
	}

	private boolean checkContentEmpty() {
		return getContent() == null;
	}
	/** Pastes the widget provided in the panel if the panel has no content
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.HandlesPasteWidget#pasteWidget(com.google.gwt.user.client.ui.Widget)
	 */
	public boolean pasteWidget(Widget w) {
		// Pastes only a non-null widget into an empty panel, and reports whether it did.
		if (null != w && checkContentEmpty()) {
			add(w);
			return true;
		}
		return false;
	}
	
	/**
	 * create default images
	 * @return default images
	 */
	private static SwtDisclosurePanelHeaderImages createDefaultImages() {
		// GWT.create resolves the image bundle by deferred binding.
		return (SwtDisclosurePanelHeaderImages) GWT
				.create(SwtDisclosurePanelHeaderImages.class);
	}

	/**
	 * Class CustomRoundedCorner
	 *
	 */
	private class CustomRoundedCorner extends DecoratorPanel{
		public CustomRoundedCorner() {
			// Walks two parents up from the element of cell (0,0) to that cell's row and removes
			// the row, so the decoration is drawn without its top row.
			Node topRow = getCellElement(0, 0).getParentNode().getParentNode();
			topRow.getParentNode().removeChild(topRow);
		}

		/**
		 * remove widget
		 */
		@Override
		public boolean remove(Widget w) {
			// Removing the content also takes marginMaker out of the inner panel and the frame out
			// of marginMaker, which leaves the inner panel's content empty until add or setContent
			// attaches them again.
			marginMaker.removeFromParent();
			disclosureContentDecorator.removeFromParent();
			return super.remove(w);
		}
	}

	/** (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SwtSimpleBindableWidget#setValue(java.lang.Object)
	 */
	public void setValue(Object value) { 
	}

	/** (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SwtSimpleBindableWidget#setValue(java.util.EventObject, java.lang.Object)
	 */
	public void setValue(EventObject event, Object value) {
		// Only Boolean values are bound: true opens the panel and false closes it. Any other value
		// is ignored.
		if (value instanceof Boolean) {
			this.setOpen((Boolean) value);
		}
	}
	/** 
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SwtSimpleBindableWidget#addChangeListener(com.zenvonor.swt.client.widget.SwtChangeListener)
	 */
	public void addChangeListener(SwtChangeListener listener) {
		// Created on first use, so a panel without listeners allocates no list.
		if (this.swtChangeListeners == null) {
			this.swtChangeListeners = new ArrayList<SwtChangeListener>();
		}
		this.swtChangeListeners.add(listener);
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SwtSimpleBindableWidget#removeChangeListener(com.zenvonor.swt.client.widget.SwtChangeListener)
	 */
	public void removeChangeListener(SwtChangeListener listener) {
		if (this.swtChangeListeners != null) {
			// No-op when no listener was ever added.
			this.swtChangeListeners.remove(listener);
		}
	}
	private void notifyStateChange() {
		if (swtChangeListeners != null) {
			// Each listener gets its own SwtChangeEvent carrying the current open flag.
			// Persistence runs once, after all listeners, and only when the list exists.
			for (SwtChangeListener changeListener : this.swtChangeListeners) {
				SwtChangeEvent changeEvent = new SwtChangeEvent(this,
						isOpen());
				changeListener.onChange(changeEvent);
			}
			persistState(getInstanceContext(), getPreferenceStoreID());
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SourcesCancellableFocusEvents#addBeforeFocusListener(com.zenvonor.swt.client.widget.BeforeFocusListener)
	 */
	public void addBeforeFocusListener(BeforeFocusListener listener) {
		// Delegates to the forwarder that the change listener registered in initEventForwarders
		// fires on every state change.
		focusEventForwarder.addBeforeFocusListener(listener);
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SourcesCancellableFocusEvents#removeBeforeFocusListener(com.zenvonor.swt.client.widget.BeforeFocusListener)
	 */
	public void removeBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.removeBeforeFocusListener(listener);
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.SourcesCancellableFocusEvents#addFocusListener(com.google.gwt.user.client.ui.FocusListener)
	 */
	public void addFocusListener(FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);
	}
	
	/**
	 * removeFocusListener
	 * @param listener listener to be removed
	 */
	public void removeFocusListener(FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}
	
	void persistState(InstanceContext context, String preferenceStoreID) {
		// Returns silently when there is no instance context, no store id, or no store registered
		// under that id.
		if (null == context || null == preferenceStoreID) {
			return;
		}
		PreferenceStore preferenceStore = context
				.getPreferenceStore(preferenceStoreID);
		if (null == preferenceStore) {
			return;
		}
		// Only failures are acted on: their diagnoses go onto the widget's error stack when it has
		// one. A successful update needs no further action.
		preferenceStore.update(new DataRequestCallback() {
			public void onFailure(DataRequestEvent event, int statusCode) {
				SwtErrorStack errorStack = getWidgetHelper().getErrorStack();
				if (errorStack != null) {
					errorStack.putSDataDiagnoses(event.getDiagnoses());
				}
			}

			public void onSuccess(DataRequestEvent event) {
			}
		});
	}
}
