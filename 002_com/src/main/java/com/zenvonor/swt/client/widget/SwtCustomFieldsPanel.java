/*
 * Builds a collapsible panel holding one bound input widget for each custom field of a data
 * source, grouped under required and optional captions. bindWidgets stores a data provider,
 * binding manager and metadata connector, and once all three are non-null, populateWidgets
 * rebuilds the inner vertical panel. It picks each widget from the field's type and its possible
 * values, binds it, and routes its focus events through one shared forwarder. The read-only flag
 * is kept in readOnlyState and pushed onto the widgets built by the last populate. Opening or
 * closing the disclosure panel notifies change listeners and persists the open state.
 * Preference-store values force the panel open while required fields exist.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.LanguageResources;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.DefaultSimpleTypeSchema;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.sdata.datasource.DefaultPreferenceStore;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.ReadOnlyProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwtCustomFieldsPanel extends AbstractSwtWidget implements
		HasBindableWidgets, Resizeable, SwtSimpleBindableWidget,
		SourcesCancellableFocusEvents {
	/**
	 * Pixels allowed per character of a field's sme:maxLength when sizing text boxes and text
	 * combo boxes.
	 */
	private static final int PIXCOUNTPERCHAR = 9;
	/**
	 * Extra pixels added to a text combo box's width to make room for its picker button.
	 */
	private static final int PIXBTNPICKERWIDTH = 17;
	private final SwtDisclosurePanel disclosurePanel;
	private final SwtVerticalPanel customPanel;
	private final Map<String, SwtEvent> events;
	private BindableDataProvider dataProvider;
	private WidgetDataBindingManager dataBindingManager;
	private MetaDataConnector metaDataConnector;
	/**
	 * Read only inside populateWidgets, so a change takes effect on the next rebuild, not on
	 * widgets already shown.
	 */
	private boolean bVerticalFormat = true;
	private boolean isRequiredFieldExists;
	/**
	 * Remembers the last read-only value so populateWidgets can reapply it to freshly built
	 * widgets.
	 */
	private boolean readOnlyState;
	private List<SwtChangeListener> swtChangeListeners;
  /**
   * Stays null until populateWidgets first runs, then holds the input widgets from the latest
   * rebuild, which are the only ones read-only changes reach.
   */
  private List<Widget> widgetsList;
	/**
	 * Created in initEventForwarders during construction; it is the target of every field's focus
	 * listener and of all add and remove focus listener calls.
	 */
	private CancellableFocusEventForwarder focusEventForwarder;
	
	/**
	 * Delegates with a null widget key and error stack.
	 */
	public SwtCustomFieldsPanel() {
		this(null, null);
		bVerticalFormat=true;
	}
	
	/**
	 * The disclosure panel must exist before initWidget wraps it, and customPanel is placed inside
	 * it as its single content.
	 */
	public SwtCustomFieldsPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		disclosurePanel = new SwtDisclosurePanel(new WidgetKey("",""
					+ getWidgetHelper().getDebugID()+ "-DisclosePanel"), errorStack);
		initWidget(disclosurePanel);
		customPanel = new SwtVerticalPanel( new WidgetKey("",""
				+ getWidgetHelper().getDebugID()+ "-CustomPanel"), errorStack);
		widgetsList=null;
		disclosurePanel.add(customPanel);
		disclosurePanel.addStyleName("swt-CustomFieldsPanel");
		
		events = new HashMap<String, SwtEvent>();
		dataProvider = null;
		dataBindingManager = null;
		metaDataConnector = null;
		
		// initEventForwarders has to run before any focus listener method is used, because
		// focusEventForwarder is null until then.
		setupPropertyDefaultValues();
		initEventForwarders();
		// Both opening and closing funnel into notifyStateChange, which informs change listeners
		// and persists the open state.
		disclosurePanel.addEventHandler(new SwtDisclosureHandler(){
      public void onOpen(SwtDisclosureEvent event)
      { 
        SwtCustomFieldsPanel.this.notifyStateChange();
      }
      public void onClose(SwtDisclosureEvent event)
      {
        SwtCustomFieldsPanel.this.notifyStateChange();
      }
      
    });
		// A debug ID is assigned only when the key carries a non-empty widget ID.
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}

	}

	/**
	 * Because this runs in the constructor, swtChangeListeners is never null afterwards and this
	 * listener is always the first one notified.
	 */
	private void initEventForwarders() {
		focusEventForwarder = new CancellableFocusEventForwarder(this);
		
		// Opening or closing the panel is reported as a focus on this widget
		addChangeListener(new SwtChangeListener() {
			public void onChange(SwtChangeEvent evt) {
				focusEventForwarder.onFocus(SwtCustomFieldsPanel.this);
			}
		});
	}	
	/**
	 * The disclosure panel is the outer widget, so styling and visibility calls reach it rather
	 * than the inner field panel.
	 */
	@Override
	protected Widget getWidget() {
		return disclosurePanel;
	}
	/**
	 * Static designer metadata: type name, tooltip, palette image, category and a creator that
	 * builds new instances.
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.CUSTOMFIELDSPANEL.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.CUSTOMFIELDSPANEL.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTCUSTOMFIELDSPANEL;
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.OTHERS;
	}

	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtCustomFieldsPanelCreator();
	}

	/**
	 * Does nothing; the requested height is ignored.
	 */
	public void setHeight(int height) {
	}

	public void setReadOnly(boolean readOnly) {
		setClientProperty(ReadOnlyProperty.getInstance(), readOnly);
	}

	/**
	 * Only affects the layout chosen by the next populateWidgets, for example a call to
	 * bindWidgets after this call.
	 */
	public void setVerticalDisplay(boolean bVertical) {
		bVerticalFormat = bVertical;
	}

	public void setWidth(int width) {
		setClientProperty(WidthProperty.getInstance(), width);
	}

	@Override
	public void setupDefaultSizeProperties() {
		setupDefaultWidthProperty(this);
	}
	
	/**
	 * Returns true when the property is handled here; read-only is always reported as handled, and
	 * anything else goes to the superclass.
	 */
	@Override
	protected boolean setDefaultPropertyValue(Property property, Object newValue) {

		// The value is cast to Boolean, so a non-Boolean value for this property throws
		// ClassCastException.
		if (property.equals(ReadOnlyProperty.getInstance())) {
			boolean bReadonly = ((Boolean) newValue).booleanValue();
			readOnlyState = bReadonly;
			// Until populateWidgets has run, widgetsList is null, so no field is touched, yet the
			// property still counts as handled. The value is kept and reapplied by populateWidgets.
			if (null != customPanel && null != widgetsList) {
				// The readOnly style name on customPanel marks the whole field area in addition to
				// the per-widget flags below.
				if (bReadonly) {
					customPanel.addStyleName("readOnly");
				} else {
					customPanel.removeStyleName("readOnly");
				}
				
				// Text-like widgets become read-only, while check boxes and list boxes are
				// disabled instead, so their flag is the inverse of bReadonly.
				for(Widget w:widgetsList){
				  if(w instanceof SwtTextBox)
				    ((SwtTextBox)w).setReadOnly(bReadonly);
				  else if(w instanceof SwtDateBox)
				    ((SwtDateBox)w).setReadOnly(bReadonly);
				  else if(w instanceof SwtCheckBox)
				    ((SwtCheckBox)w).setEnabled(!bReadonly);
				  else if(w instanceof SwtListBox)
				    ((SwtListBox)w).setEnabled(!bReadonly);
				  else if(w instanceof SwtFinder)
				    ((SwtFinder)w).setReadOnly(bReadonly);
				  else if(w instanceof SwtDateComboBox)
				    ((SwtDateComboBox)w).setReadOnly(bReadonly);
				  else if(w instanceof SwtTextComboBox)
				    ((SwtTextComboBox)w).setReadOnly(bReadonly);
				}
			}
			return true;
		} else {
			boolean bSuperHandled = super.setDefaultPropertyValue(property,
					newValue);
			return bSuperHandled;
		}
	}
	/**
	 * Width reaches this method as an Integer and is applied as a pixel string, so 250 becomes
	 * "250px"; properties not handled by either branch are ignored.
	 */
	public void setPropertyValue(Property property, Object newValue) {
		if (setDefaultPropertyValue(property, newValue)) {
			return;
		} else if (property.equals(WidthProperty.getInstance())) {
			setWidth(((Integer) newValue).intValue() + "px");
		}
	

	}
	

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		setPropertyDefaultValue(StyleProperty.getInstance(),
				"swt-CustomFieldsPanel");
	}


	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	private static class SwtCustomFieldsPanelCreator implements
			SwtWidgetCreator {
		public SwtWidget createWidget(WidgetKey widgetKey,
				SwtErrorStack errorStack) {
			return new SwtCustomFieldsPanel(widgetKey, errorStack);
		}

	}

	public SwtEvent getEvent(String eventName) {
		return events.get(eventName);
	}

	public Map<String, SwtEvent> getEvents() {
		return events;
	}

	/**
	 * The three collaborators are stored even when some are null, and a rebuild happens only when
	 * all three are present. A repeated call rebuilds all fields from scratch.
	 */
	public void bindWidgets(BindableDataProvider dataProvider,
			WidgetDataBindingManager dataBindingManager,
			MetaDataConnector metaDataConnector) {
		this.dataProvider = dataProvider;
		this.dataBindingManager = dataBindingManager;
		this.metaDataConnector = metaDataConnector;

		if (null != this.dataProvider && null != dataBindingManager
				&& null != metaDataConnector) {
			populateWidgets();
		}

		return;
	}

	/**
	 * Re-checks the collaborators so the method is harmless if called before binding is complete.
	 */
	private void populateWidgets() {
		DefaultSimpleTypeSchema list;

		if (null == dataProvider
		    || null == dataBindingManager
		    || null == metaDataConnector) { 
			return;
		}

		// Clearing the panel and replacing the list discards every widget from a previous rebuild,
		// including its read-only tracking.
		customPanel.clear();
		widgetsList=new ArrayList<Widget>();
		boolean bRequiredPanelExist = false, bOptionalPanelExist = false;
		int totalCountCF = 0, countRequired = 0;
		
        ArrayList<HandlesWidgetBeforeFocusEvents> focusListenerWidgets = new ArrayList<HandlesWidgetBeforeFocusEvents>();
        for (SwtWidget widget : getInstanceContext().getWidgets().values()) {
          if (widget instanceof HandlesWidgetBeforeFocusEvents) {
            focusListenerWidgets.add((HandlesWidgetBeforeFocusEvents) widget);
          }
        }
		// Both caption panels are always built, but each is added to customPanel only if at least
		// one field lands in it.
		SwtCaptionPanel requiredPanel = new SwtCaptionPanel(new WidgetKey("",
				getWidgetHelper().getDebugID() + "-RequiredPanel"),
				getErrorStack());
		requiredPanel.setCaption(
			SystemLanguageResources.CustomFieldPanelContent.REQUIREDFIELDS.getValue(), false);
		SwtFlowPanel requiredFlow = new SwtFlowPanel(new WidgetKey("",
				getWidgetHelper().getDebugID() + "-RequiredFlowPanel"),
                    getErrorStack());
		requiredPanel.add(requiredFlow);
		requiredPanel.addStyleName("RequireFieldPanel");

		SwtCaptionPanel optionalPanel = new SwtCaptionPanel(new WidgetKey("",
				getWidgetHelper().getDebugID() + "-OptionalPanel"),
				getErrorStack());
		optionalPanel.setCaption(
			SystemLanguageResources.CustomFieldPanelContent.OPTIONALFIELDS.getValue(), false);
		SwtFlowPanel optionalFlow = new SwtFlowPanel(new WidgetKey("",
				getWidgetHelper().getDebugID() + "-OptionalFlow"),
				getErrorStack());
		optionalPanel.add(optionalFlow);

		// The cast requires the provider's type info to be a DefaultTypeInfo; any other
		// implementation throws ClassCastException.
		TypeInfo dataSourceTypeInfo = dataProvider.getTypeInfo();
		TypeElementInfo dataSourcTypeElementInfo = 
		           ((DefaultTypeInfo) dataSourceTypeInfo).getTypeElementInfo();

		// Only properties whose ame:custom attribute is Boolean true become fields; missing or
		// false values skip the property entirely.
		for (String key : dataSourcTypeElementInfo.getProperties()) {
			boolean bCustomField = false;
            boolean bRequired = false;
            String labelText;
            SwtLabel label;
            TypeInfo ti;
            Object atributeCustomValue;

			ti = dataSourcTypeElementInfo.getPropertyType(key);
    

			atributeCustomValue = ti
					.getAttributeValue("ame:custom");
			if (null != atributeCustomValue) {
				bCustomField = ((Boolean) atributeCustomValue).booleanValue();
				if (bCustomField) {
					Object atributeReqValue;
					totalCountCF++;
					
        // A missing sme:isMandatory attribute leaves the field optional.
        atributeReqValue = ti.getAttributeValue("sme:isMandatory");
          if (null != atributeReqValue) {
            bRequired = ((Boolean) atributeReqValue).booleanValue();
          }
					AbstractSwtCellPanel fldPanel=null;
					 
					// Each field gets its own cell panel, stacking label above input in vertical
					// format or placing them side by side otherwise.
					if (bVerticalFormat) {
						fldPanel = new SwtVerticalPanel(new WidgetKey("",
								getWidgetHelper().getDebugID()
										+ "-VerticalPanel"), getErrorStack());
					}else{
						fldPanel = new SwtHorizontalPanel(new WidgetKey("",
								getWidgetHelper().getDebugID()
										+ "-HorizontalPanel"), getErrorStack());
					}

					SwtWidget swtWidget = null;
					labelText = (String) ti.getAttributeValue("sme:label");
					// String concatenation turns a null label text into the characters null in
					// this widget key.
					label = new SwtLabel(new WidgetKey("", getWidgetHelper()
							.getDebugID()
							+ labelText), getErrorStack());
					// Falls back to the property key when sme:label is missing or empty, so a
					// field named code gets the label "code:".
					if (labelText != null && !labelText.isEmpty()) {
						label.setText(labelText + ":");
					} else {
						label.setText(key + ":");
					}
					label.addStyleName("CustomFieldLabel");

					// The schema created here is immediately replaced by the POSSIBLE_VALUES
					// attribute, which may be null.
					list = new DefaultSimpleTypeSchema("", null);
					list = (DefaultSimpleTypeSchema) ti
							.getAttributeValue("POSSIBLE_VALUES");
					// A combo box is used only when possible values exist and are not empty; an
					// empty list falls through to plain inputs.
					if ((null != ti.getAttributeValue("POSSIBLE_VALUES")) 
					        && (list.getValues().size() != 0)) {
						// Dates get a date combo box; every other type, TIME included, gets a text
						// combo box.
						if (ti.getType() == TypeElementInfo.DataType.DATE) {
							swtWidget = new SwtDateComboBox(
											new WidgetKey("", getWidgetHelper()
													.getDebugID()
													+ "-DateComboBox"),
											getErrorStack());
							((SwtDateComboBox) swtWidget)
									.setDataPropertyBinding(key);
			        widgetsList.add((Widget)swtWidget);
						} else {
							swtWidget = new SwtTextComboBox(
											new WidgetKey("", getWidgetHelper()
													.getDebugID()
													+ "-TextComboBox"),
											getErrorStack());
							((SwtTextComboBox) swtWidget)
									.setDataPropertyBinding(key);
							
							// Width follows the field's maximum length, plus room for the picker button
							Object maxLen=ti.getAttributeValue("sme:maxLength");
							// Width is maxLength times 9 plus the picker width, so a maxLength of
							// 10 gives 10 × 9 + 17 = 107 pixels. Integer.valueOf throws
							// NumberFormatException if the attribute is not integer text.
							if (null != maxLen) {
                swtWidget.setClientProperty(WidthProperty.getInstance(),
                    Integer.valueOf(maxLen.toString()) * PIXCOUNTPERCHAR + PIXBTNPICKERWIDTH);
              }
							
							// TIME fields accept two-digit hours, minutes and seconds separated by
							// colons, with the first hour digit limited to 0 to 2.
							if (ti.getType() == TypeElementInfo.DataType.TIME) {
								((SwtTextComboBox) swtWidget).setFormatPattern("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]");
							}
							widgetsList.add((Widget)swtWidget);
						}
					} else {
						// Without possible values: DATE gives a date box, BOOLEAN a check box
						// labelled with its own text, and anything else a text box.
						if (ti.getType() == TypeElementInfo.DataType.DATE) {
							swtWidget = new SwtDateBox(new WidgetKey(
													"", getWidgetHelper()
															.getDebugID()
															+ "-DateBox"),
											getErrorStack());
							((SwtDateBox) swtWidget).addStyleName("CustomFieldDateValue");
							((SwtDateBox) swtWidget).setDataPropertyBinding(key);
              widgetsList.add((Widget)swtWidget);
						} else if (ti.getType() == TypeElementInfo.DataType.BOOLEAN) {
							swtWidget = new SwtCheckBox(new WidgetKey(
                  "", getWidgetHelper().getDebugID() + "-CheckBox" ), getErrorStack());
							((SwtCheckBox) swtWidget)
									.setDataPropertyBinding(key);
							if (labelText != null && !labelText.isEmpty()) {
								((SwtCheckBox) swtWidget).setText(labelText);
							} else {
								((SwtCheckBox) swtWidget).setText(key);
							}
							widgetsList.add((Widget)swtWidget);
						} else {
							swtWidget = new SwtTextBox(new WidgetKey("", getWidgetHelper()
											.getDebugID() + "-TextBox"), getErrorStack());

							((SwtTextBox) swtWidget).setDataPropertyBinding(key);
							
							Object maxLen=ti.getAttributeValue("sme:maxLength");
              // Unlike the combo box there is no picker allowance, so a maxLength of 20 gives 20 ×
              // 9 = 180 pixels.
              if (null != maxLen) {
                swtWidget.setClientProperty(WidthProperty.getInstance(),
                    Integer.valueOf(maxLen.toString()) * PIXCOUNTPERCHAR);
              }
							
							if (ti.getType() == TypeElementInfo.DataType.TIME) {
								((SwtTextBox) swtWidget).setFormatPattern("[0-2][0-9]:[0-5][0-9]:[0-5][0-9]");
							}
							widgetsList.add((Widget)swtWidget);
						}

					}

					// Composite widgets bind their own children; all others are cast to
					// SwtSimpleDataWidget and bound through the assembler.
					if (swtWidget instanceof HasBindableWidgets) 
					{
						((HasBindableWidgets) swtWidget).bindWidgets(
								dataProvider, dataBindingManager, metaDataConnector);
					}
					else 
					{
						DefaultDataBindingAssembler.bindSimpleDataWidget(
								(SwtSimpleDataWidget) swtWidget, dataProvider,
								dataBindingManager, metaDataConnector);
					}
					
					// Every field that sources cancellable focus events reports them through this
					// panel's forwarder, so listeners on the panel see focus from any field.
					if(swtWidget instanceof SourcesCancellableFocusEvents){
            ((SourcesCancellableFocusEvents)swtWidget).addFocusListener(focusEventForwarder);
					}
					
					// Check boxes carry their own text, so they get no separate label
					if(bVerticalFormat){
						if (ti.getType() != TypeElementInfo.DataType.BOOLEAN)
							fldPanel.add(label);
						fldPanel.add((Widget)swtWidget);
					}else{
						if (ti.getType() != TypeElementInfo.DataType.BOOLEAN)
							((SwtHorizontalPanel)fldPanel).add(label);
						((SwtHorizontalPanel)fldPanel).add((Widget)swtWidget);
					}

					// countRequired counts only mandatory custom fields, while totalCountCF counts
					// all of them, and both feed the caption.
					if (bRequired) {
						countRequired++;
						requiredFlow.add(fldPanel);
						bRequiredPanelExist = true;
					} else {						
						optionalFlow.add(fldPanel);				
						bOptionalPanelExist = true;
					}
				}
			}
		}

		// The counts fill TITLE_COUNT first, and that text is then inserted into TITLE. With 2
		// required out of 5 fields, the values 2 and 5 go into TITLE_COUNT.
		String title = LanguageResources.setParameters(
				SystemLanguageResources.CustomFieldPanelContent.TITLE_COUNT
						.getValue(),
				Integer.toString(countRequired), 
				Integer.toString(totalCountCF));
		
		title = LanguageResources.setParameters(
				SystemLanguageResources.CustomFieldPanelContent.TITLE
						.getValue(), title);	

		disclosurePanel.setCaption(title,false);
		// Recorded so setValue can force the panel open when preference-store values arrive.
		isRequiredFieldExists = bRequiredPanelExist;
		if (bRequiredPanelExist) {
			customPanel.add(requiredPanel);
		}
		if (bOptionalPanelExist)
			customPanel.add(optionalPanel);
		// Read-only is reapplied only when true, now that widgetsList holds the new widgets.
		if (readOnlyState) {
			setDefaultPropertyValue(ReadOnlyProperty.getInstance(), Boolean.TRUE);
		}
		// With no custom fields the whole disclosure panel is hidden, and it becomes visible again
		// on a rebuild that finds some.
		if (0 == totalCountCF) {
			disclosurePanel.setVisible(false);
		} else {
			disclosurePanel.setVisible(true);
		}

		return;
	}
	
	public void setValue(Object value) {
		disclosurePanel.setValue(value);
	}

	/**
	 * Only when the value comes from a DefaultPreferenceStore and required fields exist, a stored
	 * false or null opens the panel, notifies listeners and skips delegation. Every other case is
	 * passed straight to the disclosure panel.
	 */
	public void setValue(EventObject event,Object value) {
		// With required fields present, a stored closed or missing state still opens the panel
		if(event.getSource() instanceof DefaultPreferenceStore){
      if(isRequiredFieldExists){
        if(value instanceof Boolean){
          Boolean bool=(Boolean)value;
          if(!(bool.booleanValue())){
            disclosurePanel.setOpen(true);
            notifyStateChange();
            return;
          }
        }
        else if(value==null){
          disclosurePanel.setOpen(true);
          notifyStateChange();
          return;
        }
      }
    }
    disclosurePanel.setValue(event, value);
	}
	
	/**
	 * The list is created lazily and duplicates are allowed, so a listener added twice is notified
	 * twice.
	 */
	public void addChangeListener(SwtChangeListener listener) {
		if (swtChangeListeners == null) {
			swtChangeListeners = new ArrayList<SwtChangeListener>();
		}
		swtChangeListeners.add(listener);
	
	}

	public void removeChangeListener(SwtChangeListener listener) {
		if (swtChangeListeners != null) {
			swtChangeListeners.remove(listener);
		}
	}
	
	/**
	 * Each listener receives a new event carrying the current open state, and the state is then
	 * persisted under this widget's preference-store ID. The guard returns early only when no
	 * listener list exists.
	 */
	private void notifyStateChange() {
		if (swtChangeListeners == null) {
			return;
		}

		for (SwtChangeListener changeListener : swtChangeListeners) {
			 SwtChangeEvent changeEvent = new SwtChangeEvent(this, 
					 disclosurePanel.isOpen());
			changeListener.onChange(changeEvent);
		}
		disclosurePanel.persistState(getInstanceContext(),
				getPreferenceStoreID());
		
    }
	
	/**
	 * All four focus-listener methods delegate to the shared forwarder, which also receives focus
	 * events from every field built by populateWidgets.
	 */
	public void addBeforeFocusListener(BeforeFocusListener listener){
		focusEventForwarder.addBeforeFocusListener(listener);
	}
	
	public void removeBeforeFocusListener(BeforeFocusListener listener){
		focusEventForwarder.removeBeforeFocusListener(listener);
	}
	
	public void addFocusListener(FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);

	}

	public void removeFocusListener(FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}

	/**
	 * The default widget properties plus width and read-only, wrapped unmodifiable and shared by
	 * all instances through getProperties.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;
	static {
		final Set<Property> properties = new HashSet<Property>(
				AbstractSwtWidget.getDefaultProperties());
		properties.add(WidthProperty.getInstance());
		properties.add(ReadOnlyProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}
}
