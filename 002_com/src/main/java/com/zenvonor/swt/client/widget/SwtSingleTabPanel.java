package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A single-tab panel with a content panel that can have any child added to it.
 */

public class SwtSingleTabPanel extends AbstractSwtWidget implements HasWidgets,HasDropController {

	
	
	
	/** WIDGET_PROPERTIES contains a list of properties for this widget. */
	private static final Collection<Property> WIDGET_PROPERTIES;
	
	/** DEFAULT_CONTENTPANEL_WIDTH contains default value for content panel width.*/
	private static final int DEFAULT_CONTENTPANEL_WIDTH = 175;
	
    /** DEFAULT_CONTENTPANEL_HEIGHT contains default value for content panel height.*/
    private static final int DEFAULT_CONTENTPANEL_HEIGHT = 45;
    
	private Caption captionProperty;
	
		/** The drop controller for this widget **/
	private DropController dropController = null;
	/** The drag controller for this widget **/
	private PickupDragController dragController = null;
	
	//Static initialization block for WIDGET_PROPERTIES

	static {
		// The set drops duplicates of the default properties. The unmodifiable view is shared by
		// every instance through getProperties.
		Set<Property> properties = new HashSet<Property>(
			AbstractSwtWidget.getDefaultProperties());
		
		properties.add(HeightProperty.getInstance());
		properties.add(WidthProperty.getInstance());
		
		properties.add(CaptionProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}
	
	/** The decorator panel containing the captionWidget */
	private DecoratorPanel captionPanel = new DecoratorPanel();
	/** The simple panel where we can have other widgets */
	private SimplePanel contentPanel = new SimplePanel();
	/** The vertical panel that holds the captionPanel and the contentPanel */
	private SwtVerticalPanel mainPanel = new SwtVerticalPanel();
	/** The label widget for this tab's caption */
	private SwtLabel captionWidget = new SwtLabel(); 
	
	/**
	 * Default constructor without WidgetKey and SwtErrorStack.
	 */
	public SwtSingleTabPanel() {
		this (null,null);
	}
	

	/**
	 * Constructor with WidgetKey and SwtErrorStack.
	 * 
	 * @param widgetKey The WidgetKey
	 * @param errorStack The SwtErrorStack
	 */
	public SwtSingleTabPanel (WidgetKey widgetKey, SwtErrorStack errorStack){
		// Both arguments may be null, as the default constructor passes.
		super (widgetKey,errorStack);

		// Keep styles generic
		this.mainPanel.setStyleName("swt-SingleTabPanel");
		this.captionPanel.setStyleName("captionPanel");
		this.contentPanel.setStyleName("contentPanel");
		
		//Add the caption and content panel to the main
		this.mainPanel.add(this.captionPanel);
		// The caption panel is added first so it sits above the content panel.
		this.mainPanel.add(this.contentPanel);
		
		//Add the label to the caption panel
		this.captionPanel.add(this.captionWidget);
		
		//Setting default caption
		this.setDefaultCaption();
		
		//Setting the default width of the content panel
        this.setDefaultContentPanelWidth();
        
        //Setting the default height of the content panel
        this.setDefaultContentPanelHeight();
		
		//setting up default values for primary properties
       setupPropertyDefaultValues();
		
		// Initialize our panel widget
		initWidget(this.mainPanel);
		
		//Setting the debugId when the widget has an ID
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
            setDebugID();

	}
	
	@Override
    protected void setDebugID() {
        super.setDebugID();
        // Child ids extend the widget's own debug id, e.g. "<id>-mainPanel".
        String parentID = getWidgetHelper().getDebugID();
        this.mainPanel.ensureDebugId(parentID + "-mainPanel");
        this.captionPanel.ensureDebugId(parentID + "-captionPanel");
        this.contentPanel.ensureDebugId(parentID + "-contentPanel");
        this.captionWidget.ensureDebugId(parentID + "-captionWidget");
    }


    @Override
	protected Widget getWidget() {
		return this.mainPanel;
	}
	
	/**
	 * Gets SwtSingleTabPanel's designer type name.
	 * 
	 * @return the designer type Name.
	 */
	public static String getDesignerTypeName(){
	 	return DesignerLanguageResources.DesignerContent.SINGLETABPANEL.getTypeName();
	}
	
	/**
     * DesignerTooltip function returns tooltip for SwtSingleTabPanelWidget.
     * 
     * @return the Tooltip String
     */
    public static String getDesignerTooltip() {
    	return DesignerLanguageResources.DesignerContent.SINGLETABPANEL.getTooltip();
    }

	
	/**
	 * DesignerImage function return the image for SwtSingleTabPanelWidget.
	 * 
	 * @return the bundled image
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage()
	{
		return ImageBundleMgr.BundledImage.SWTTAB;
	}
	
	
  /**
   * Gets category for SwtSingleTabPanelWidget.
   * 
   * @return the category
   */
  public static WidgetCategory getDesignerCategory()
  {
    return WidgetCategory.LAYOUTPANEL;
  }
	
	
	/**
	 * Return the widget creator for this widget, used to instantiate
	 * and initialize an instance of this widget when the widget is
	 * dropped in the designer.
	 * 
	 * @return The creator for this widget
	 */
	public static SwtWidgetCreator getWidgetCreator(){
	  return new SwtSingleTabPanelCreator();	
	}
	
	/**
	 * Retrieves the current caption text.
	 * 
	 * @return The caption
	 */
	public Caption getCaption(){
		return this.captionProperty;
	}
	
	/**
	 * Sets the caption text.
	 * 
	 * @param captionText
	 * @param isHTML whether the text is HTML
	 */
	public void setCaption( String captionText, boolean isHTML){
		this.setCaption(new Caption(captionText, isHTML));
	}
	
	/**
	 * Sets the caption.
	 * 
	 * @param caption
	 */
	public void setCaption(Caption caption){
		setClientProperty(CaptionProperty.getInstance(), caption);
	}
	
	
	
	@Override
	public void setPropertyValue(Property property, Object newValue) {
	    
		if (property.equals(CaptionProperty.getInstance())) {
			setCaptionPropertyValue(newValue);
		}
		else if (property.equals(HeightProperty.getInstance())) {		
		    // Height and width size only the content panel, in pixels. newValue must be an
		    // Integer, e.g. 175 becomes "175px".
		    this.contentPanel.setHeight((Integer)newValue+"px");
		}
		else if(property.equals(WidthProperty.getInstance())){
		    this.contentPanel.setWidth((Integer)newValue+"px");
		}
		
		
		// Every property, including the three handled above, is also passed to the default
		// handling.
		if (setDefaultPropertyValue(property, newValue)) {
            return;
        } 
	}
	
	/**
	 * Sets the caption property on the caption widget
	 * 
	 * @param newValue
	 */
	private void setCaptionPropertyValue(Object newValue) {
		Caption caption = (Caption)newValue;
		
		// HTML captions are parsed as markup. Otherwise the text is set as plain text, so markup
		// characters show literally.
		if (caption.isHTML()) {
			captionWidget.getElement().setInnerHTML(caption.getText());
		}
		else{
		    captionWidget.getElement().setInnerText(caption.getText());
		}
		
		// Stored only after rendering, so getCaption returns the caption last applied here.
		this.captionProperty = caption;
	}
	
	/**
	 * Sets the default caption property.
	 */
	private void setDefaultCaption(){
	   
		String defaultCaptionText = SystemLanguageResources.WidgetsContent.TAB_CAPTION.getValue();
		
		
		// The default caption is flagged as HTML, so its text is rendered as markup.
		Caption defaultCaption = new Caption(new TransText(defaultCaptionText, null), true);
		setClientProperty(CaptionProperty.getInstance(), defaultCaption);
	
	}
	
	/**
	 * Sets the default content panel width.
	 */
	private void setDefaultContentPanelWidth(){
	    
	        // Default content size is 175 by 45 px.
	        setClientProperty(WidthProperty.getInstance(),DEFAULT_CONTENTPANEL_WIDTH);

	}
	
	
	/**
     * Sets the default content panel height.
     */
    private void setDefaultContentPanelHeight(){
        
            setClientProperty(HeightProperty.getInstance(),DEFAULT_CONTENTPANEL_HEIGHT);

    }
   
	@Override 
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-SingleTabPanel");
		
		}
		
	
	
	/**
	 * Returns a collection of widget properties that
	 * can be assigned to this widget.
	 * 
	 * @return The collection of widget properties
	 */
	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}
	
	/**
	 * contentPanel is a SimplePanel and holds one child; adding a second throws
	 * IllegalStateException. These HasWidgets methods reach only the content panel, never the
	 * caption.
	 */
	public void add(Widget w) {
		contentPanel.add(w);
	}

	public void clear() {
		contentPanel.clear();
	}

	public Iterator<Widget> iterator() {
		return contentPanel.iterator();
	}

	public boolean remove(Widget w) {
		return contentPanel.remove(w);
	}
	
	//**************************************************************//
	
	/**
	 * Creator for SwtSingleTabPanel widgets.
	 */
	private static class SwtSingleTabPanelCreator implements SwtWidgetCreator {

		/**
		 * Creates the TabPanel widget, based on class composition.
		 * 
		 * @return AbstractSwtWidget extended application specific widget type
		 */
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
          	  return new SwtSingleTabPanel(widgetKey,errorStack);
		}
    
	}


    /**
     * Goes through the Height property, which setPropertyValue applies to the content panel rather
     * than the outer panel.
     */
    public void setHeight(int height) {
       
        setClientProperty(HeightProperty.getInstance(),height);
        
    }


    /**
     * Goes through the Width property, which setPropertyValue applies to the content panel rather
     * than the outer panel.
     */
    public void setWidth(int width) {
        
        setClientProperty(WidthProperty.getInstance(),width);
     
    }
	@Override
	public void addDragDrop(PickupDragController dragController, String style) {
		
		this.dragController = dragController;
		// The drop target is the content panel, so dropped widgets land in the same single-child
		// panel used by add.
		this.dropController = new SimplePanelDropController(contentPanel,this);	
		this.dragController.registerDropController(this.dropController);
		
		// The style is optional; null or empty adds nothing.
		if(null!=style && !style.isEmpty()) {
			addStyleName(style);
		}
		
	}


	@Override
	public void removeDragDrop() {
		
		// Does nothing when addDragDrop was never called. dragController is always set together
		// with dropController, so it is non-null below.
		if(null==dropController) return;
		
		dragController.unregisterDropController(this.dropController);
	}
    
	
	

}
