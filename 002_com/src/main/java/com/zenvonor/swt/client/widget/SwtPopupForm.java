package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.PopupListener;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.client.GlassPanel;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.ui.builder.InstanceLoader;
import com.zenvonor.swt.client.ui.builder.InstanceLoaderCallback;
import com.zenvonor.swt.client.ui.builder.URLKey;
import com.zenvonor.swt.client.util.ClientMiscUtils;
import com.zenvonor.swt.client.widget.event.SwtBeforePopupClosedEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.event.SwtPopupClosedEvent;
import com.zenvonor.swt.client.widget.event.SwtPopupSetupEvent;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.DeclarativeLayoutProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentInParentProperty;
import com.zenvonor.swt.client.widget.property.ShowHelpButtonProperty;
import com.zenvonor.swt.client.widget.property.TitleProperty;
import com.zenvonor.swt.client.widget.property.VerticalAlignmentInParentProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Client side representation of a SwtPopupForm Field
 * This object incorporates most of the properties from a 1000 widget
 * and wraps a SwtDialogBox with a SimplePanel that holds
 * the widgets to be displayed in the dialog
 */
public class SwtPopupForm extends AbstractSwtWidget
    implements BehavesAsDialogBox,ContainsDeclarativeLayout,
    SwtEventSource, SourcesCancellableSwtPopupEvents,
    SourcesPopupFormEvents{
  //SwtDialogBox behaves similarly to a DialogBox
  //but has cancellable before close events from
  //1000 widgets
  private SwtDialogBox dlg;
  /**
   * Created lazily by setMainPanel; the instance loader fills this panel, and the dialog wraps it.
   */
  private SimplePanel mainPanel;


  private PopupFormListenerCollection popupFormListeners;
  private CancellableSwtPopupEventForwarder cancellableSwtPopupEventForwarder;


  private Caption captionProperty;
  private TransText titleTransText;

  /**
   * The Declarative Layout Information for this Form
   */
  private DeclarativeLayout layout;
  //Make it so we don't have to load the instance every time
  private boolean instanceLoaded;
  private boolean glassDisplayed;
  private InstanceContext instanceContext;
  private Map<String, SwtEvent> events;
  private boolean showCloseImage;
  private boolean showHelpButton;
  private GlassPanel glassPanel;
  /**
   * Property values set before the dialog exists wait here in call order and are replayed once by
   * setupDialog.
   */
  private ArrayList <PropertyValuePair> propertyValueList = new ArrayList<PropertyValuePair>();
  private InstanceLoader instanceLoader;
  private static final Collection<Property> WIDGET_PROPERTIES;

  static
  {
      // A HashSet, so a property already among the defaults is not listed twice. Alignment,
      // enabled and visible are taken out of the list this widget exposes.
      Set<Property> properties = new HashSet<Property>(getDefaultProperties());
      properties.add(CaptionProperty.getInstance());
      properties.add(DeclarativeLayoutProperty.getInstance());
      properties.add(ShowHelpButtonProperty.getInstance());
      properties.remove(HorizontalAlignmentInParentProperty.getInstance());
      properties.remove(VerticalAlignmentInParentProperty.getInstance());
      properties.remove(EnabledProperty.getInstance());
      properties.remove(VisibleProperty.getInstance());
      WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
  }


  /**
   * Instantiates an empty SwtPopupForm
   */
  public SwtPopupForm(){
    // Passes a null widget key and error stack; getWidgetKey() is dereferenced by showUI and
    // setDebugID.
    this(null,null);
  }

  public SwtPopupForm(boolean showHelpButton){
    this(null,null);
    // Takes effect because the dialog reads showHelpButton only when it is first created.
    this.showHelpButton = showHelpButton;
  }

  /**
   * Create a SwtPopupForm that shows the close image
   * @param widgetKey The widget key
   * @param errorStack The error stack
   */
  public SwtPopupForm(WidgetKey widgetKey, SwtErrorStack errorStack){
    this(widgetKey,true, errorStack);
  }

  public SwtPopupForm(WidgetKey widgetKey, boolean showCloseImage, SwtErrorStack errorStack){
    super(widgetKey, errorStack);

    init(showCloseImage);
    initEvents();
  }

  private void initEvents(){
      SwtBeforePopupClosedEvent beforeClosedEvent = new SwtBeforePopupClosedEvent(this);
      SwtPopupClosedEvent closedEvent = new SwtPopupClosedEvent(this);
      SwtPopupSetupEvent setupEvent = new SwtPopupSetupEvent(this);

      events = new HashMap<String, SwtEvent>();
      // Keyed by the editor's tag name, so two events sharing a tag would leave only the last one.
      events.put(beforeClosedEvent.getEditor().getTagName(), beforeClosedEvent);
      events.put(closedEvent.getEditor().getTagName(), closedEvent);
      events.put(setupEvent.getEditor().getTagName(), setupEvent);
  }

  /**
   * Get the Type Name For The Designer
   * @return The Type Name For The Designer
   */
  public static String getDesignerTypeName(){
    return DesignerLanguageResources.DesignerContent.POPUPFORM.getTypeName();
  }

  /**
   * Get the Designer Tootip
   * @return The Designer Tooltip
   */
  public static String getDesignerTooltip(){
    return DesignerLanguageResources.DesignerContent.POPUPFORM.getTooltip();
  }


  /**
   * Set up internal variables and the event forwarder;
   * the dialog itself is created on demand
   * @param showCloseImage
   */
  private void init(boolean showCloseImage){
    this.showCloseImage = showCloseImage;
    instanceLoaded = false;
    glassDisplayed = false;

    cancellableSwtPopupEventForwarder = new CancellableSwtPopupEventForwarder(this);
    instanceContext = null;

  }

  /**
   * Creates the actual or real dialog box
   * as the underlying widget
   */
  private void setupDialog(){
      // Runs at most once; every later call returns here.
      if(this.dlg != null) return;//already done

      this.setMainPanel();
      // showHelpButton is read only here, so changing it after this point does not add or remove
      // the dialog's help button.
      this.dlg = new SwtDialogBox(false, showCloseImage, showHelpButton);
      this.dlg.setWidget(this.mainPanel);

      //apply default and stored property values
      setupPropertyDefaultValues();
      for(int i = 0; i < this.propertyValueList.size(); i ++)
      {
        setPropertyValue(this.propertyValueList.get(i).getProperty(), this.propertyValueList.get(i).getValue());
      }
      // Cleared so a later call cannot apply stale values a second time.
      this.propertyValueList.clear();

      if(showHelpButton)
      {
          this.dlg.addHelpbuttonClickedListener(new ClickListener()
          {
            public void onClick(Widget sender)
            {
              ClientMiscUtils.publishWebHelpTopic(getHelpID(), getInstanceContext());
            }
          });
      }

      //Wire up our Custom Listeners via our Cancellable Event Forwarder
      this.dlg.addBeforePopupClosedListener(cancellableSwtPopupEventForwarder);

      // Registered before the forwarder, so the glass is removed and the flag reset before
      // forwarded close listeners run. Resetting glassDisplayed lets the next show add the glass
      // again.
      this.dlg.addPopupListener(new PopupListener()
      {
          public void onPopupClosed(PopupPanel sender, boolean autoclose)
          {
            //Remove the Glass Panel
            getGlassPanel().removeFromParent();
            glassDisplayed = false;

            //TODO: do we need to do anything with autoclose for this sender?
          }
      });
      this.dlg.addPopupListener(cancellableSwtPopupEventForwarder);
  }

  private SwtDialogBox getDlg()
  {
     if(this.dlg != null) return dlg;

     setupDialog();
     return dlg;
  }

  private void showUI(boolean center)
  {
    // The load runs only once per form and only when a loader is set. Otherwise the else branch
    // shows the dialog with the stored context, which stays null if no load ever happened.
    if((!this.instanceLoaded) &&
       (null != instanceLoader))
    {
      //bad layout, error
      if((null == layout)
        || layout.isMissingRequiredInformation() )
      {
        // A missing or incomplete layout only logs a layout error; nothing is loaded or shown.
        FormInstanceLoaderCallback callback = new FormInstanceLoaderCallback(center);
        callback.onError();
        return;
      }

      boolean isPortal = false;
      String webHelpPath = "";
      String sessionID = "";

      if(null != this.instanceContext)
      {
        //use the existing instance context
        webHelpPath = this.instanceContext.getWebHelpPath();
        isPortal = this.instanceContext.isPortal();
        sessionID = this.instanceContext.getSessionID();
      }

      //use aspect (contract) path from associated VAR first
      String contractPath = layout.getContractPath();
      // The layout's own value wins; otherwise the parent context supplies it, and with no parent
      // an empty string is used. Version and category follow the same rule.
      if((null == contractPath) || contractPath.isEmpty())
      {
          //Get the Aspect (Contract) Path from the Parent
          //TODO: Need to look this up from the Field
          InstanceContext parentContext = this.instanceLoader.getParentContext();
          contractPath = (null != parentContext)? parentContext.getContractPath(): "";
      }

      String version = layout.getVersion();
      if((null == version) || version.isEmpty())
      {
        InstanceContext parentContext = this.instanceLoader.getParentContext();
        version = (null != parentContext)? parentContext.getDefinitionVersion(): "";
      }


      //use definition category from associated VAR first
      String category = layout.getCategory();
      if((null == category) || category.isEmpty())
      {
        //Get the Definition Category from the Parent
        //TODO: Need to look this up from the Field
        InstanceContext parentContext = this.instanceLoader.getParentContext();
        category = (null != parentContext)? parentContext.getDefinitionCategory(): "";
      }

      // Must run before startLoad, because the loader is handed mainPanel, which setupDialog
      // creates.
      setupDialog();

      URLKey urlKey = URLKey.createKeyForUIDefinition(contractPath, version, category,layout.getName());

      // The widget ID serves as both the view id and the host id.
      instanceLoader.startLoad(getWidgetKey().getWidgetID(),//view id
                               getWidgetKey().getWidgetID(),//host id
                               isPortal,
                               webHelpPath,
                               sessionID,
                               contractPath,
                               version,
                               category,
                               urlKey,
                               true,//use a cache internal to PopupForm
                               mainPanel,
                               new FormInstanceLoaderCallback(center));

    }
    else
    {
      FormInstanceLoaderCallback callback = new FormInstanceLoaderCallback(center);
      callback.onDone(this.instanceContext);
    }
  }

  /**
   * Creates the main panel if it does not exist yet
   */
  private void setMainPanel()
  {
    if(this.mainPanel != null)return;
    mainPanel = new SimplePanel();
  }

  /**
   * Returns the main panel, creating it on demand
   */
  private SimplePanel getMainPanel()
  {
    if(this.mainPanel != null)return mainPanel;
    setMainPanel();
    return mainPanel;
  }

  public void fireSetupPopupWidgets()
  {
    // The collection is created only by the first addPopupFormListener, so with no listeners this
    // does nothing.
    if(this.popupFormListeners != null)
  {popupFormListeners.fireSetupPopupWidgets(this);}
  }

  //Default Widget Interface Implementations

  public void add(Widget w)
  {
    getMainPanel().add(w);
  }
  public Widget getWidget()
  {
    return getMainPanel();
  }

  public boolean remove(Widget w)
  {
    return getMainPanel().remove(w);
  }

  public void setTitle(String title)
  {
    // Goes through the property path, so a title set before the dialog exists is queued.
    setClientProperty(TitleProperty.getInstance(), new TransText(title, ""));
  }

  public Caption getCaption()
  {
    return captionProperty;
  }

  public void setCaption(String text, boolean isHTML)
  {
    setCaption(new Caption(text,isHTML));
  }

  public void setCaption(Caption caption)
  {
    setClientProperty(CaptionProperty.getInstance(),caption);
  }

  public void setLayout(DeclarativeLayout layout)
  {
    setClientProperty(DeclarativeLayoutProperty.getInstance(), layout);

  }

  public DeclarativeLayout getLayout()
  {
      return layout;
  }

  public void setWidth(String width)
  {
    // Like the other size and position setters, this forces the dialog to be created, which also
    // replays the queued property values.
    getDlg().setWidth(width);
  }

  public void setHeight(String height)
  {
    getDlg().setHeight(height);
  }

  public void setPopupPosition(int left, int top)
  {
    getDlg().setPopupPosition(left, top);
  }

  public void show()
  {
    showUI(false);
  }

  public void showCentered()
  {
    showUI(true);
  }

  public void hide()
  {
    // A form that was never created has no dialog, and this does not create one.
    if(dlg != null)
    {dlg.hide();}
  }

  public void setVisible(boolean visible)
  {
      setClientProperty(VisibleProperty.getInstance(), Boolean.valueOf(visible));
  }

  public void clear()
  {
    // Creates the dialog if needed, then clears its content.
    getDlg().clear();
  }

  public Iterator<Widget> iterator()
  {
    return getMainPanel().iterator();
  }

  //end Default Widget Interface methods

  //following helper methods are the ones
  //individual Widgets will call.
  /**
  * Set the value of a property
  * @param property The field's property to modify
  * @param newValue The new value for the given property
  */
  public void setPropertyValue(Property property, Object newValue)
  {
      // Layout and help-button values are stored at once, even before the dialog exists, because
      // setupDialog and showUI read them from fields.
      if (property.equals(DeclarativeLayoutProperty.getInstance()))
      {
        this.layout = (DeclarativeLayout)newValue;
        return;
      }
      else if (property.equals(ShowHelpButtonProperty.getInstance()))
      {
        // Requires a non-null Boolean; a null value fails on unboxing.
        this.showHelpButton = ((Boolean)newValue);
        return;
      }
      else if(dlg == null){
        //saving this for later application
        PropertyValuePair newPropertyValuePair = new PropertyValuePair(property, newValue);
        propertyValueList.add(newPropertyValuePair);
        return;
      }
      // Title and visible are handled before the default handler, so it never sees them. Caption
      // is checked only when the default handler returns false.
      if (property.equals(TitleProperty.getInstance()))
      {
          this.titleTransText = (TransText)newValue;
          dlg.setTitle(this.titleTransText.getText());
          //should these be set at the same time?
      }
      else if (property.equals(VisibleProperty.getInstance()))
      {
          dlg.setVisible(((Boolean)newValue).booleanValue());
      }
      else if (setDefaultPropertyValue(property, newValue)){
        return;
      }
      else if (property.equals(CaptionProperty.getInstance()))
      {
        Caption caption = (Caption)newValue;
        if (caption.isHTML()){
          dlg.setHTML( caption.getText());
        } else {
          dlg.setText( caption.getText());
        }
        this.captionProperty = caption;
      }
  }

  protected void setupPropertyDefaultValues() {
      super.setupPropertyDefaultValues();
  }

  public Collection<Property> getProperties()
  {
      return WIDGET_PROPERTIES;
  }

  /**
   * Add BeforeSwtPopupClosedListener
   * @param listener
   */
  public void addBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener)
  {
      ///wire up for cancellable event to forwarder
      this.cancellableSwtPopupEventForwarder.addBeforeSwtPopupClosedListener(listener);
  }

  /**
   * Remove BeforeSwtPopupClosedListener
   * @param listener
   */
  public void removeBeforeSwtPopupClosedListener(BeforeSwtPopupClosedListener listener)
  {
      this.cancellableSwtPopupEventForwarder.removeBeforeSwtPopupClosedListener(listener);
  }

  /**
   * Add SwtPopupListener
   * @param listener
   */
  public void addSwtPopupListener(SwtPopupListener listener)
  {
      ///wire up for cancellable event to forwarder
      this.cancellableSwtPopupEventForwarder.addSwtPopupListener(listener);
  }

  /**
   * Remove SwtPopupListener
   * @param listener
   */
  public void removeSwtPopupListener(SwtPopupListener listener)
  {
      this.cancellableSwtPopupEventForwarder.removeSwtPopupListener(listener);
  }

  /**
   * @param listener
   */
  public void addPopupFormListener(PopupFormListener listener)
  {
    if (this.popupFormListeners == null)
    {
      this.popupFormListeners = new PopupFormListenerCollection();
    }
    this.popupFormListeners.add(listener);
  }

  /**
   * @param listener
   */
  public void removePopupFormListener(PopupFormListener listener)
  {
    if (this.popupFormListeners != null)
    {
      this.popupFormListeners.remove(listener);
    }
  }

  /**
   * Set the InstanceLoader used to load the widgets for the dialog
   * @param loader
   */
  public void setInstanceLoader(InstanceLoader loader){
    instanceLoader =loader;
  }

  @Override
  protected void setDebugID()
  {
      super.setDebugID();

      WidgetKey widgetKey = getWidgetKey();
      // Calling this creates the dialog and the glass panel if they do not exist yet.
      this.getDlg().ensureDebugId((widgetKey.getWidgetID() + "-dlg"));
      this.getGlassPanel().ensureDebugId(widgetKey.getWidgetID() + "-glassPanel");
  }

  /**
   * Get the SwtWidgetCreator for this widget
   * @return
   */
  public static SwtWidgetCreator getWidgetCreator(){
    return new SwtPopupFormCreator();
  }

  /**
   * SwtWidgetCreator for SwtPopupForm
   */
  private static class SwtPopupFormCreator implements SwtWidgetCreator{
      /**
       * Create a New SwtPopupForm
       */
      public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack ){
          return new SwtPopupForm(widgetKey, errorStack);
      }
    }

  /**
   * The callback to receive the loaded instance
   */
  private class FormInstanceLoaderCallback implements InstanceLoaderCallback
  {
    private final boolean center;

    public FormInstanceLoaderCallback(boolean center)
    {
      this.center = center;
    }

    @Override
    /**
     * Called when the instance has been loaded successfully
     */
    public void onDone(InstanceContext context)
    {
      //Set the flag
      instanceLoaded = true;
      instanceContext = context;

      // Listeners set up the popup's widgets before the glass and dialog appear.
      fireSetupPopupWidgets();
      ClientLogManager.info("after fireSetupPopupWidgets", null);

      //Add the Glass
      if(!glassDisplayed)
      {
        RootPanel.get().add(getGlassPanel(), 0, 0);
        glassDisplayed = true;
      }

      if (center)
      {
        getDlg().center();
      }
      else
      {
        getDlg().show();
      }

    }

    @Override
    /**
     * Called when there was an error getting the view or related components;
     * logs a layout error
     */
    public void onError()
    {
      ClientMiscUtils.addErrorToStackAndLog(getErrorStack(), SystemLanguageResources.WidgetsContent.LAYOUT_ERROR.getValue());
    }
  }

  /**
   * Getter for Glass Panel on demand
   * @return
   */
  private GlassPanel getGlassPanel()
  {
    if(glassPanel != null) return glassPanel;

    glassPanel = new GlassPanel(false);
    return glassPanel;
  }

  public SwtEvent getEvent(String name) {
    return events.get(name);
  }

  public Map<String, SwtEvent> getEvents()
  {
    // Returns the internal map itself, so changes made by a caller affect this form.
    return this.events;
  }

  /**
   * Inner class to queue properties and values which can't be set until the dialog has been created
   *
   */
  private class PropertyValuePair
  {
    /**
     * Pairs are replayed in insertion order, so for a repeated property the last value wins.
     */
    Property property;
    Object value;

    private Property getProperty()
    {
      return property;
    }
    private void setProperty(Property property)
    {
      this.property = property;
    }
    private void setValue(Object value)
    {
      this.value = value;
    }
    private Object getValue()
    {
      return value;
    }

    protected PropertyValuePair(Property property, Object value){
      setProperty(property);
      setValue(value);
    }
  }
}//end SwtPopupForm
