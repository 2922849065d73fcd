package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratedPopupPanel;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.portal.PortletInfo;
import com.zenvonor.swt.client.portal.PortletType;
import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 * This panel is used to display a thumbnail preview.
 * It is designed to be shown on top of a glass panel inside a popup panel.
 */
public class SwtThumbnailPreviewScreen extends AbstractSwtWidget implements SourcesPortletLinkEvents {
	//Label definitions for various of this component ====================
	private static final String CLOSE_CAPTION = SystemLanguageResources.ButtonContent.CLOSE.getValue();
	private static final String ADD_LANDING_CAPTION = SystemLanguageResources.ThumbnailContent.ADD_LANDING.getValue();
	private static final String ADD_SHORTCUTS_CAPTION = SystemLanguageResources.ThumbnailContent.ADD_SHORTCUTS.getValue();
	//Constants: ===================================	
	private static final String ADD_BUTTON_WIDTH = "120px";
	private static final String ADD_BUTTON_HEIGHT = "24px";
	//Debug IDs definitions: ===================================
	private static final String TOP_CLOSE_BUTTON_DEBUG_NAME = "TopCloseButton";
	private static final String BOTTOM_CLOSE_BUTTON_DEBUG_NAME = "BottomCloseButton";
	private static final String DEBUG_ID_SEPARATOR = "-";
	//Layout constant definitions: ===================================
	private static final int POPUPPANELLEFTPOSITION = 450;
	private static final int POPUPPANELTOPPOSITION = 180;
	//Variations for Landing panels:
	private static final int POPUPPANELLANDINGLEFTPOSITION = POPUPPANELLEFTPOSITION - 180;
	private static final int POPUPPANELLANDINGTOPPOSITION = POPUPPANELTOPPOSITION - 20;
	private static final int CONTENTPANELWRAPPERHEIGHT = 350;
	private static final int BOTTOMCLOSEBUTTON = 70;
	//Fine tune code after styling:
	private static final int BOTTOM_BUTTON_PANEL_WIDTH = 250;
	private static final int TITLE_LABEL_WIDTH = 290;
	private static final int CONTENT_PANEL_WRAPPER_WIDTH = 670;
	private static final int CONTENT_PANEL_WRAPPER_HEIGHT = 372;
	private static final int CONTENT_PANEL_HEIGHT = 250;		
	private static final int BOTTOM_BUTTONS_PANEL_WRAPPER_WIDTH = 692;
	private static final int BOTTOM_BUTTONS_PANEL_WRAPPER_HEIGHT = 40;
	
	private static final int NO_PREVIEW_CONTENT_WRAPPER_WIDTH = 300; 
	private static final int NO_PREVIEW_CONTENT_WRAPPER_HEIGHT = 140; 
	private static final int NO_PREVIEW_CONTENT_PANEL_HEIGHT = 90;
	private static final int NO_PREVIEW_BOTTOM_WRAPPER_WIDTH = 330;  
	private static final int INFORMATION_PANEL_WIDTH = 290;
	private static final int TITLE_PANEL_WIDTH = 290;
	
	/** The portlet shown by this preview and passed on to the portlet link listeners. */
	private final PortletInfo portletInfo;
	
	private final PortletLinkListenerCollection portletLinkListeners;
	private final ClickListener closeButtonClickListener;
	
	private final DecoratorPanel mainPanel; //Returned by getWidget()
	
	//Private Panel Definitions: 
	private final SwtVerticalPanel contentPanelWrapper;
	private final SwtVerticalPanel imagePanel;
	private final SwtVerticalPanel informationPanel;
	private final SwtHorizontalPanel topButtonsPanelWrapper;
	private final SwtHorizontalPanel topButtonsPanel;
	private final SwtHorizontalPanel bottomButtonsPanelWrapper;
	private final SwtHorizontalPanel bottomButtonsPanel;
	private final SwtHorizontalPanel descriptionPanel;
	private final SwtHorizontalPanel contentPanel;
	private final SwtHorizontalPanel titlePanel;
	
	//Private Components:	
	private final SwtImageButton topCloseButton;
	private final Label titleLabel;
	private final Label descriptionLabel;
	private final CustomizedButton addButton;
	 private final CustomizedButton bottomCloseButton;
	private final DecoratedPopupPanel popupPanel;
	private final GlassPanel glassPanel;
	
	public SwtThumbnailPreviewScreen(PortletInfo portletInfo){
		this(null, portletInfo, null);
	}
	
	public SwtThumbnailPreviewScreen(WidgetKey widgetKey, PortletInfo portletInfo, SwtErrorStack errorStack ){
		super(widgetKey, errorStack);		
		// A missing portletInfo fails at once, since the caption, preview text, type and id are
		// all read from it below.
		if(null == portletInfo){
			throw new NullPointerException("portletInfo is null in SwtThumbnailPreviewScreen constructor");
		}		
		this.portletInfo = portletInfo;		
		PortletType portletType = portletInfo.getPortletType();
		boolean showPreviewImage;
		String addButtonCaption;
		// Only DATA portlets get the preview image and the landing caption; every other type gets
		// the shortcuts caption and no image. A null portlet type makes this switch throw
		// NullPointerException.
		switch (portletType){
			case DATA:
				showPreviewImage = true;
				addButtonCaption = ADD_LANDING_CAPTION;
			break;
			default:
				showPreviewImage = false;
				addButtonCaption = ADD_SHORTCUTS_CAPTION;
		}
		this.portletLinkListeners = new PortletLinkListenerCollection();
		this.closeButtonClickListener = new CloseButtonClickListener();
		//Create the needed panels:		
		this.mainPanel = new DecoratorPanel();
		this.popupPanel = new DecoratedPopupPanel();
		this.glassPanel = new GlassPanel(true);		
		//Create the private Panels:
		this.contentPanelWrapper = new SwtVerticalPanel();
		this.imagePanel = new SwtVerticalPanel();
		this.informationPanel = new SwtVerticalPanel();		
		this.topButtonsPanelWrapper = new SwtHorizontalPanel();
		this.contentPanel = new SwtHorizontalPanel();
		this.titlePanel = new SwtHorizontalPanel();
		this.descriptionPanel = new SwtHorizontalPanel();
		this.bottomButtonsPanelWrapper = new SwtHorizontalPanel();
		this.bottomButtonsPanel = new SwtHorizontalPanel();
		this.topButtonsPanel = new SwtHorizontalPanel();
		this.topCloseButton = new SwtImageButton(null, null, "images/closeButton.png",  "images/closeButton.png", "images/closeButton_Over.png");
		this.titleLabel = new Label(portletInfo.getCaption());
		this.descriptionLabel = new Label(portletInfo.getPreviewString());
		this.addButton = new CustomizedButton(null, null, addButtonCaption);
		this.bottomCloseButton = new CustomizedButton(null, null, CLOSE_CAPTION);
		
		//Setup the popup panel:
		this.popupPanel.setStyleName("swt-ThumbCust-tcDialogBox");
		// Default position; DATA portlets replace it with the landing position below.
		this.popupPanel.setPopupPosition(POPUPPANELLEFTPOSITION, POPUPPANELTOPPOSITION);
		this.popupPanel.setAnimationEnabled(true);
		popupPanel.add(mainPanel);
		// The popup stays hidden until show() is called.
		popupPanel.hide();
		//Layout of the panels and components:
		//1) the top panel holds the close button
		topButtonsPanelWrapper.setStyleName("swt-ThumbPreview-HPTop");
		topButtonsPanelWrapper.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);		
		topButtonsPanelWrapper.add(topButtonsPanel);
		//Styling and arrangement of the components in the title panel
		this.titleLabel.setStyleName("swt-ThumbPreview-LName");
		this.titleLabel.setWidth(TITLE_LABEL_WIDTH+"px");
		//2) contentPanelWrapper has everything brought together
		//  2-a) add the content panel which contains the title and the description and the image  
		this.contentPanelWrapper.setStyleName("swt-ThumbPreview-MainVertical");
		// Both branches below replace this width and height, so the wrapper's size comes from the
		// portlet type.
		this.contentPanelWrapper.setPixelSize(CONTENT_PANEL_WRAPPER_WIDTH, CONTENT_PANEL_WRAPPER_HEIGHT);		
		contentPanelWrapper.add(topButtonsPanelWrapper);
		contentPanelWrapper.add(contentPanel);
		contentPanelWrapper.add(bottomButtonsPanelWrapper);
		//3-b) add the components to the DecoratorPanel
		this.mainPanel.setStyleName("swt-Thumbnail-DecoratorPanel");
		this.mainPanel.add(contentPanelWrapper);
		this.bottomButtonsPanelWrapper.setStyleName("swt-Thumbnail-PreviewBG");
		this.bottomButtonsPanelWrapper.setHeight(BOTTOM_BUTTONS_PANEL_WRAPPER_HEIGHT + "px");
		bottomButtonsPanelWrapper.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		// Alignment applies to cells added after it is set, so bottomButtonsPanel gets top
		// alignment. The bottom alignment set next affects only cells added later.
		bottomButtonsPanelWrapper.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		bottomButtonsPanelWrapper.add(bottomButtonsPanel);
		bottomButtonsPanelWrapper.setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
		this.informationPanel.setStyleName("PreviewRightSidePanel");
		this.informationPanel.setWidth(INFORMATION_PANEL_WIDTH + "px");
		informationPanel.add(titlePanel);		
		informationPanel.add(descriptionPanel);
		this.descriptionPanel.setStyleName("PreviewDescriptionPanel");
		descriptionPanel.add(descriptionLabel);
		
		bottomButtonsPanel.setStyleName("swt-ThumbPreview-ButtonsPanel");
		bottomButtonsPanel.setWidth(BOTTOM_BUTTON_PANEL_WIDTH + "px");
		bottomButtonsPanel.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
		bottomButtonsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		bottomButtonsPanel.add(addButton);
		bottomButtonsPanel.add(bottomCloseButton);
		//  2-b) the title 
		this.titlePanel.setWidth(TITLE_PANEL_WIDTH  + "px");
		titlePanel.add(titleLabel);
		//  2-c) the image is shown only for landing (DATA) portlets, otherwise the image panel is hidden
		if(showPreviewImage){
			// DATA portlets read the preview image without a check, so they must carry one.
			Image previewImage = new Image(portletInfo.getPreviewImage().getImageUrl());
			previewImage.setStyleName("swt-ThumbPreview-Image");			
			//Style based popup position:
			popupPanel.setPopupPosition(POPUPPANELLANDINGLEFTPOSITION, POPUPPANELLANDINGTOPPOSITION);
			addButton.setSize(ADD_BUTTON_WIDTH,ADD_BUTTON_HEIGHT );
			imagePanel.add(previewImage);
			informationPanel.addStyleName("swt-ThumbPreview-LandingInfoPanel");
			//Width of the preview description panel based on the image:
			descriptionPanel.addStyleName("PreviewDescriptionPanelWithImage");
			contentPanelWrapper.setWidth(CONTENT_PANEL_WRAPPER_WIDTH + "px");
			contentPanelWrapper.setHeight(CONTENTPANELWRAPPERHEIGHT + "px");
			bottomButtonsPanelWrapper.setWidth(BOTTOM_BUTTONS_PANEL_WRAPPER_WIDTH + "px");
			contentPanel.setHeight(CONTENT_PANEL_HEIGHT+"px");
		} else {        
			// The image panel is still added to contentPanel below; it is only hidden, so the
			// layout keeps the same children for every type.
			imagePanel.setVisible(false);			
			contentPanelWrapper.setWidth(NO_PREVIEW_CONTENT_WRAPPER_WIDTH + "px");
			contentPanelWrapper.setHeight(NO_PREVIEW_CONTENT_WRAPPER_HEIGHT + "px");
			descriptionPanel.addStyleName("PreviewDescriptionPanelWithoutImage");
			bottomButtonsPanelWrapper.setWidth(NO_PREVIEW_BOTTOM_WRAPPER_WIDTH + "px");					
			contentPanel.setHeight(NO_PREVIEW_CONTENT_PANEL_HEIGHT +"px");
		}
		bottomCloseButton.setWidth(BOTTOMCLOSEBUTTON);
		this.addButton.addSpecialStyleName("swt-ThumbPreview-BAddShortcut");
		this.bottomCloseButton.addSpecialStyleName("swt-ThumbPreview-Close");
		//Last lines:
		this.contentPanel.addStyleName("swt-ThumbPreview-ContentPanel");
		// The image panel is added before the information panel, so the image sits to the left of
		// the title and description.
		this.contentPanel.add(imagePanel);
		this.contentPanel.add(informationPanel);
		topButtonsPanel.add(topCloseButton);		
		topCloseButton.setStyleName("swt-ThumbPreview-BClose");
		descriptionLabel.setStyleName("swt-ThumbPreview-LDescription");
		// Listeners are registered once here; show() and hide() do not add or remove them.
		initButtonClickListeners();
		//Widget class will consume the panel for the first level:
		initWidget(mainPanel);
		// The add button's debug id contains its localized caption, so it changes with the
		// language. For example, id "p1" gives "p1-TopCloseButton" and "p1-BottomCloseButton".
		setDebudID(portletInfo, addButtonCaption);
	} // END: constructor
	
	/**
	 * Sets the debug ids of the title label and the buttons, based on the portlet id.
	 * 
	 * @param portletInfo
	 * @param caption the caption of the add button, used in its debug id
	 */
	private void setDebudID(PortletInfo portletInfo, String caption){
		String portletInfoID = portletInfo.getID();
		this.titleLabel.ensureDebugId(portletInfoID);
		this.topCloseButton.ensureDebugId(portletInfoID + DEBUG_ID_SEPARATOR + TOP_CLOSE_BUTTON_DEBUG_NAME);
		this.addButton.ensureDebugId(portletInfoID+DEBUG_ID_SEPARATOR+caption);
		this.bottomCloseButton.ensureDebugId(portletInfoID + DEBUG_ID_SEPARATOR + BOTTOM_CLOSE_BUTTON_DEBUG_NAME);
	} 
		
	private void initButtonClickListeners(){
		addButton.addClickListener(new AddButtonClickListener());
		//Add close listener for all the close buttons on this panel:
		topCloseButton.addClickListener(closeButtonClickListener);
		bottomCloseButton.addClickListener(closeButtonClickListener);
	}
	
	/**
	 * One instance of this listener is shared by the top and the bottom close buttons.
	 */
	private class CloseButtonClickListener implements ClickListener {
		public void onClick(Widget sender) {
			hide();
		} 
	};
			
	/**
	 * The popup is hidden before the listeners are told, so the preview is already closed when
	 * they act.
	 */
	private class AddButtonClickListener implements ClickListener {
		public void onClick(Widget sender) {
			hide();
			portletLinkListeners.fireClick(SwtThumbnailPreviewScreen.this, portletInfo);
		} 
	};

	
	@Override
	protected Widget getWidget() {
		return this.mainPanel;		
	}

	/**
	 * Listeners added here are told when the add button is clicked and receive this screen and its
	 * portlet.
	 */
	public void addPortletLinkListener(PortletLinkListener listener) {
		this.portletLinkListeners.add(listener);
	}

	public void removePortletLinkListener(PortletLinkListener listener) {
		this.portletLinkListeners.remove(listener);
	}

	/**
	 * Sets the value of the given property as a default property value.
	 *  
	 * @param property
	 * @param newValue
	 */
	public void setPropertyValue(Property property, Object newValue) {
		super.setDefaultPropertyValue(property, newValue);
	}	

	/**
	 * The glass panel is attached at 0,0 before the popup is shown, so it covers the page
	 * underneath the popup. Clearing first removes the mainPanel added in the constructor, so the
	 * popup holds only this widget.
	 */
	public void show(){
		RootPanel.get().add(glassPanel,0,0);
		this.popupPanel.clear();
		popupPanel.add(this);
		popupPanel.show(); 
	}
	
	/**
	 * Undoes show() in reverse: it removes the glass panel, hides the popup and resets the top
	 * close button to its normal image for the next show.
	 */
	private void hide(){
		RootPanel.get().remove(glassPanel);
		popupPanel.hide(); 
		topCloseButton.setNormalImage();
	}
	
	/**
	 * Button that makes the special style name methods of SwtButton accessible from this screen.
	 */
	private class CustomizedButton extends SwtButton{		
		public CustomizedButton(WidgetKey key, SwtErrorStack errorStack,
				String idNameValue) {
			super(key, errorStack, idNameValue);
		}
	
		public void setSpecialStyleName(String specialStyleName){
			super.setSpecialStyleName(specialStyleName);
		}
		
		public void addSpecialStyleName(String specialStyleName){
			super.addSpecialStyleName(specialStyleName);
		}		
	}
	
} // END: SwtThumbnailPreviewScreen
