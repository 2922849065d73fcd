/*
 * Shows a two-choice picker, functional currency versus customer currency, as two radio buttons in
 * one group, and exposes the choice as a single value (functional selected or not) converted to
 * the widget's data type. A filter panel drives it through the listener callbacks: operator, query
 * field and from-value changes decide whether it is visible and enabled and what the
 * customer-currency label shows. A preference-store change first stores a marker event in
 * currentEvent so reset does not fire its own change event, then applies the stored value through
 * setValue(EventObject, Object), which clears currentEvent in a finally block. bindWidgets binds
 * the functional-currency label and the widget itself to a data provider, while the
 * preference-store methods add and remove a second binding keyed by the widget ID.
 */
package com.dalrilia.swt.client.widget;

import com.dalrilia.swt.client.property.CurrencyCodeProperty;
import com.dalrilia.swt.client.property.SourceCurrencyEnabledProperty;
import com.dalrilia.swt.client.property.SourceCurrencyLabelProperty;
import com.dalrilia.swt.client.resource.DalriliaLanguageResources;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.sdata.BindableDataProvider;
import com.zenvonor.swt.client.sdata.MetaDataConnector;
import com.zenvonor.swt.client.sdata.WidgetDataBindingManager;
import com.zenvonor.swt.client.ui.builder.DefaultDataBindingAssembler;
import com.zenvonor.swt.client.widget.AbstractSwtDataWidget;
import com.zenvonor.swt.client.widget.BeforeFocusListener;
import com.zenvonor.swt.client.widget.BehavesAsFocusWidget;
import com.zenvonor.swt.client.widget.CancellableFocusEventForwarder;
import com.zenvonor.swt.client.widget.ClickEventForwarder;
import com.zenvonor.swt.client.widget.HasBindablePreferenceStoreWidgets;
import com.zenvonor.swt.client.widget.HasBindableWidgets;
import com.zenvonor.swt.client.widget.KeyboardEventForwarder;
import com.zenvonor.swt.client.widget.SwtDataLabel;
import com.zenvonor.swt.client.widget.SwtFilterPanel;
import com.zenvonor.swt.client.widget.SwtGridPanel;
import com.zenvonor.swt.client.widget.SwtLabel;
import com.zenvonor.swt.client.widget.SwtWidget;
import com.zenvonor.swt.client.widget.SwtWidgetCreator;
import com.zenvonor.swt.client.widget.WidgetCategory;
import com.zenvonor.swt.client.widget.WidgetKey;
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
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabIndexProperty;
import com.zenvonor.swt.client.widget.querypanel.FilterPanelListener;
import com.zenvonor.swt.client.widget.querypanel.QueryField;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Focus, tab index and access key all go to the functional radio button, and click, focus and
 * keyboard listeners are held by forwarders built around this widget.
 */
public class DalriliaShowCurrency extends AbstractSwtDataWidget implements BehavesAsFocusWidget,FilterPanelListener,HasBindableWidgets,HasBindablePreferenceStoreWidgets {

	private SwtGridPanel topPanel;
	private RadioButton radioFnCurrency;
	private RadioButton radioCusCurrency;
	private SwtDataLabel lblFnCurrency;
	private SwtLabel lblCusCurrency;
	private SwtLabel lblAmounts;
	
	/**
	 * Data property name bound to the functional-currency label, taken from CurrencyCodeProperty;
	 * it only takes effect if it is set before bindWidgets runs.
	 */
	private String fnCurrencyCodeField;

	private BindableDataProvider dataProvider;
	private ClickEventForwarder clickEventForwarder;
	private CancellableFocusEventForwarder  focusEventForwarder;
	private KeyboardEventForwarder keyboardEventForwarder;
	/**
	 * Superclass events plus the seven click, focus and key events, keyed by each event editor's
	 * tag name.
	 */
	private Map<String, SwtEvent> events;
	private static final Collection<Property> WIDGET_PROPERTIES;
	
	/**
	 * Mirrors SourceCurrencyEnabledProperty; when false the customer label stays hidden and the IS
	 * operator leaves the radios untouched.
	 */
	private boolean bEnabledCustCur = true;

	/**
	 * Non-null only while a preference-store update is being applied; fireChangeEvent passes it to
	 * the superclass and reset skips firing while it is set.
	 */
	private EventObject currentEvent;
	private BindableDataProvider prefStoreDataProvider;
	private WidgetDataBindingManager prefStoreDataBindingManager;
	
	static {
		// Starts from the default properties; a HashSet keeps one entry for any property added
		// twice.
		Set<Property> properties = new HashSet<Property>(
				AbstractSwtDataWidget.getDefaultProperties());		
		properties.add(CaptionProperty.getInstance());
		properties.add(TabIndexProperty.getInstance());
		properties.add(AccessKeyProperty.getInstance());
		properties.add(CurrencyCodeProperty.getInstance());
		properties.add(SourceCurrencyEnabledProperty.getInstance());
		properties.add(SourceCurrencyLabelProperty.getInstance());
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	public DalriliaShowCurrency() {
		// With a null key, initComponents uses the fallback group name "currency_group".
		this(null,null);
	}

	public DalriliaShowCurrency(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		init();
	}

	/**
	 * Components must exist first, because initEvents attaches listeners to the radios and the
	 * tab-index default reads the functional radio; BOOL makes getValue return a Boolean until the
	 * data type is changed.
	 */
	private void init() {
		this.initComponents();
		this.initEventForwarders();
		this.initEvents();
		this.setDataType(SwtDataType.BOOL);
		this.setupPropertyDefaultValues();
		
	}

	private void initComponents() {
		String groupName;
		// The shared group name makes the two radios mutually exclusive; with form ID "F1" and
		// widget ID "W2" it is "F1_W2".
		if (null != this.getWidgetKey())
		{
			groupName = this.getWidgetKey().getFormID()+"_"+this.getWidgetKey().getWidgetID();
		}
		else
		{
			groupName = "currency_group";	
		}
		
		// With the example above this gives the label key "F1_W2_fn_label".
		String fnLabelName = groupName+"_"+"fn_label";
		
		radioFnCurrency = new RadioButton(groupName, DalriliaLanguageResources.ShowCurrencyContent.FUNCTIONAL_CURRENCY.getValue());
		radioCusCurrency = new RadioButton(groupName, DalriliaLanguageResources.ShowCurrencyContent.CUSTOMER_CURRENCY.getValue());
		lblFnCurrency = new SwtDataLabel(new WidgetKey(fnLabelName,""),this.getErrorStack());
		lblCusCurrency = new SwtLabel();
		lblAmounts = new SwtLabel();
		lblAmounts.setText(DalriliaLanguageResources.ShowCurrencyContent.SHOW_AMOUNT.getValue());
		
		// Runs before defaults are set, so getStyle falls back to "dalrilia-ShowCurrency", giving
		// e.g. "dalrilia-ShowCurrency-AmountLabel".
		lblAmounts.setStyleName(getStyle() +"-AmountLabel");
		radioFnCurrency.setStyleName(getStyle() + "-RadioBox");
		radioCusCurrency.setStyleName(getStyle() + "-RadioBox");
		lblFnCurrency.setStyleName(getStyle() + "-CurrencyLabel");
		lblCusCurrency.setStyleName(getStyle() + "-CurrencyLabel");
		// Functional is selected at start, so getValue initially reports true.
		radioFnCurrency.setValue(true);
		
		// Two rows by three columns; cell (1,0) stays empty so the customer row lines up under the
		// functional row.
		topPanel = new SwtGridPanel(2,3);
		topPanel.setWidget(0,0, lblAmounts);
		topPanel.setWidget(0,1, radioFnCurrency);
		topPanel.setWidget(0,2, lblFnCurrency);
		
		topPanel.setWidget(1,1, radioCusCurrency);
		topPanel.setWidget(1,2, lblCusCurrency);
		
		topPanel.getRowFormatter().setVerticalAlign(0, HasVerticalAlignment.ALIGN_BOTTOM);
		topPanel.getRowFormatter().setVerticalAlign(1, HasVerticalAlignment.ALIGN_BOTTOM);
		
		topPanel.getCellFormatter().setAlignment(0, 0,HasHorizontalAlignment.ALIGN_RIGHT,HasVerticalAlignment.ALIGN_MIDDLE);
		topPanel.getCellFormatter().setAlignment(0,1,HasHorizontalAlignment.ALIGN_LEFT,HasVerticalAlignment.ALIGN_MIDDLE);
		topPanel.getCellFormatter().setAlignment(0,2,HasHorizontalAlignment.ALIGN_LEFT,HasVerticalAlignment.ALIGN_BOTTOM);
		
		topPanel.getCellFormatter().setAlignment(1,1,HasHorizontalAlignment.ALIGN_LEFT,HasVerticalAlignment.ALIGN_MIDDLE);
		topPanel.getCellFormatter().setAlignment(1,2,HasHorizontalAlignment.ALIGN_LEFT,HasVerticalAlignment.ALIGN_BOTTOM);
		
	
		initWidget(topPanel);
	}
	
	private void initEvents()
	{
		SwtClickEvent clickEvent = new SwtClickEvent(this);
		SwtBeforeFocusEvent beforeFocusEvent = new SwtBeforeFocusEvent(this);
		SwtFocusEvent focusEvent = new SwtFocusEvent(this);
		SwtLostFocusEvent lostFocusEvent = new SwtLostFocusEvent(this);
		SwtKeyDownEvent keyDownEvent = new SwtKeyDownEvent(this);
		SwtKeyUpEvent keyUpEvent = new SwtKeyUpEvent(this);
		SwtKeyPressEvent keyPressEvent = new SwtKeyPressEvent(this);
		
		// Copied so that adding entries does not change the superclass map; an entry whose tag
		// name matches an inherited key replaces it.
		events = new HashMap<String, SwtEvent>(super.getEvents());
		events.put(clickEvent.getEditor().getTagName(), clickEvent);
		events.put(beforeFocusEvent.getEditor().getTagName(), beforeFocusEvent);		
		events.put(focusEvent.getEditor().getTagName(), focusEvent);
		events.put(lostFocusEvent.getEditor().getTagName(), lostFocusEvent);	
		events.put(keyDownEvent.getEditor().getTagName(), keyDownEvent);
		events.put(keyUpEvent.getEditor().getTagName(), keyUpEvent);
		events.put(keyPressEvent.getEditor().getTagName(), keyPressEvent);
		
		// A click on either radio fires a change event; outside a preference-store update
		// currentEvent is null, so the plain superclass fireChangeEvent is used.
		radioFnCurrency.addClickListener(new ClickListener() {
			
			public void onClick(Widget sender) {
				fireChangeEvent();
				
			}
		});
		
		radioCusCurrency.addClickListener(new ClickListener() {
			
			public void onClick(Widget sender) {
				fireChangeEvent();
				
			}
		});
	}
	
	private void initEventForwarders()
	{
		this.clickEventForwarder = new ClickEventForwarder(this);
		this.focusEventForwarder = new CancellableFocusEventForwarder(this);
		this.keyboardEventForwarder = new KeyboardEventForwarder(this);
	}

	@Override
	protected Widget getWidget() {
		return topPanel;
	}

	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.SHOWCURRENCY.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.SHOWCURRENCY.getTooltip();
	}

	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTACCPACSHOWCURRENCY;
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.DALRILIA;
	}

	public static SwtWidgetCreator getWidgetCreator() {
		return new DalriliaShowCurrencyCreator();
	}
	
	@Override
	protected void setDebugID() {
		super.setDebugID();
		String parentID = getWidgetHelper().getDebugID();
		
		
		// Child debug IDs are built from the parent's, e.g. "P-radioFnCurrency" for parent ID "P".
		radioFnCurrency.ensureDebugId(parentID + "-radioFnCurrency");
		radioCusCurrency.ensureDebugId(parentID + "-radioCusCurrency");
		lblFnCurrency.ensureDebugId(parentID + "-lblFnCurrency");
		lblCusCurrency.ensureDebugId(parentID + "-lblCusCurrency");
		lblAmounts.ensureDebugId(parentID + "-lblAmounts");
	}

	/**
	 * Goes through the client property mechanism instead of setting the radio text directly.
	 */
	public void setSourceCurrencyLabel(String label) {
		setClientProperty(SourceCurrencyLabelProperty.getInstance(), label);
	}

	public void setSourceCurrencyEnabled(boolean enabled) {
		setClientProperty(SourceCurrencyEnabledProperty.getInstance(), enabled);
	}
	
	/**
	 * Reads the customer radio's current text, not the stored property value.
	 */
	public String getSourceCurrencyLabel() {
		return radioCusCurrency.getText();
	}

	public boolean getSourceCurrencyEnabled() {
		return bEnabledCustCur;
	}
	
	/**
	 * Maps the functional radio state to the data type: CHAR gives "true"/"false", LONG gives
	 * Integer 1/0, INT gives Short 1/0, BOOL gives a Boolean, and any other type gives null.
	 */
	public Object getValue()
	{
		Object retVal=null;
		SwtDataType dataType = this.getDataType();
		ClientLogManager.info("dalriliaShowCurrency::getValue "+dataType.getName(),null);
		switch(dataType)
		{
		case CHAR:
			retVal = radioFnCurrency.getValue().booleanValue()?"true":"false";
			break;
		case  LONG:
			retVal = radioFnCurrency.getValue().booleanValue()?Integer.valueOf(1):Integer.valueOf(0);
			break;
		case INT:
			retVal = radioFnCurrency.getValue().booleanValue()?Short.valueOf("1"):Short.valueOf("0");
			break;
		case  BOOL:
			retVal = radioFnCurrency.getValue().booleanValue();
			break;
		default:
			break;
		}
		return retVal;
	}
	
	/**
	 * Keeps the event in currentEvent only for the duration of the nested call; the finally block
	 * clears it even if setValue throws.
	 */
	public void setValue(EventObject event, Object value) {
		currentEvent = event;
		try
		{
			setValue(value);
		}
		finally
		{
			currentEvent = null;
		}
		
	}
	
	/**
	 * Decides whether functional is selected: null means yes; a String counts only if it is "1" or
	 * "true" in any case; Short or Integer counts when greater than zero; any other type means no.
	 * For example "TRUE" gives functional, "0" gives customer, Short -3 gives customer. No change
	 * event is fired here.
	 */
	public void setValue(Object value)
	{
		Boolean checked = false;
		if (null==value)
		{
			checked = true;
		}
		else
		{
			if (value instanceof String)
			{
				if (((String)value).equals("1") || ((String)value).equalsIgnoreCase("true")
					)
				{
					checked = true;
				}
				else
				{
					checked = false;
				}
			}
			else if (value instanceof Boolean)
			{
				checked = (Boolean)value;
			}
			else if (value instanceof Short)
			{
				checked = ((Short)value).shortValue()>0;
			}
			else if (value instanceof Integer)
			{
				checked = ((Integer)value).intValue()>0;
			}
		}
		// Both radios are set explicitly so that exactly one of them is checked.
		radioFnCurrency.setValue(checked);
		radioCusCurrency.setValue(!checked);
	}
	
	/**
	 * An empty or missing style property falls back to "dalrilia-ShowCurrency".
	 */
	private String getStyle()
	{
		String style = (String) getPropertyValue(StyleProperty.getInstance());
		if (style == null || style.isEmpty())
			style = "dalrilia-ShowCurrency";
		
		return style;
	}
	
	/**
	 * Only the functional radio is checked; the customer radio can also be disabled separately
	 * through SourceCurrencyEnabledProperty.
	 */
	public boolean isEnabled() {
		return radioFnCurrency.isEnabled(); 
	}
	
	/**
	 * Enables or disables both radios. When disabling, the checked radio gets the
	 * "checked-disabled" dependent style and the other gets "disabled"; when enabling, both styles
	 * are removed from both radios.
	 */
	public void setEnabled(boolean enabled)
	{
		radioFnCurrency.setEnabled(enabled);
		radioCusCurrency.setEnabled(enabled);
		
		if(enabled){
			radioFnCurrency.removeStyleDependentName("disabled");
			radioFnCurrency.removeStyleDependentName("checked-disabled");
			radioCusCurrency.removeStyleDependentName("disabled");
			radioCusCurrency.removeStyleDependentName("checked-disabled");
		}else{
			if(radioFnCurrency.getValue()){
				radioFnCurrency.removeStyleDependentName("disabled");
				radioFnCurrency.addStyleDependentName("checked-disabled");
				radioCusCurrency.addStyleDependentName("disabled");
				radioCusCurrency.removeStyleDependentName("checked-disabled");
			}else{
				radioCusCurrency.removeStyleDependentName("disabled");
				radioCusCurrency.addStyleDependentName("checked-disabled");
				radioFnCurrency.addStyleDependentName("disabled");
				radioFnCurrency.removeStyleDependentName("checked-disabled");
			}
		}
	}
	
	@Override
	protected void fireChangeEvent() {
		// Uses and then clears the pending preference-store event, so only one change event
		// carries it.
		if(currentEvent!=null)
		{
			try
			{
				super.fireChangeEvent(currentEvent);
			}
			finally
			{
				currentEvent = null;
			}
		}
		else
		{
			super.fireChangeEvent();
		}
		ClientLogManager.info("SwtDalriliaShowCurrency::fireChangeEvent ",null);
	}
	
	/**
	 * EnabledProperty is not exclusive: setEnabled runs and the value still reaches the default
	 * handling. Each later branch casts newValue to its expected type and throws
	 * ClassCastException on a mismatch.
	 */
	public void setPropertyValue(Property property, Object newValue) {
		if(property.equals(EnabledProperty.getInstance()))
			setEnabled(((Boolean)newValue).booleanValue());
		if (setDefaultPropertyValue(property, newValue))
			return;
		else if(property.equals(TabIndexProperty.getInstance()))
			radioFnCurrency.setTabIndex(((Integer)newValue).intValue());
		else if(property.equals(AccessKeyProperty.getInstance()))
			radioFnCurrency.setAccessKey(((Character)newValue).charValue());
		
		else if(property.equals(CurrencyCodeProperty.getInstance()))
			fnCurrencyCodeField = (String)newValue;
		
		else if(property.equals(SourceCurrencyLabelProperty.getInstance()))
			radioCusCurrency.setText((String)newValue);
		
		else if(property.equals(SourceCurrencyEnabledProperty.getInstance())){
			// Disables both the customer label and the customer radio and records the flag that
			// later gates the filter callbacks.
			lblCusCurrency.setEnabled(((Boolean) newValue).booleanValue());
			radioCusCurrency.setEnabled(((Boolean) newValue).booleanValue());
			bEnabledCustCur = ((Boolean) newValue).booleanValue();
		}
	}

	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		setPropertyDefaultValue(StyleProperty.getInstance(), "dalrilia-ShowCurrency");
		// The tab index default is read from the functional radio, which initComponents must
		// already have created.
		setPropertyDefaultValue(TabIndexProperty.getInstance(), Integer.valueOf(getTabIndex()));
		setPropertyDefaultValue(SourceCurrencyEnabledProperty.getInstance(), true);
	}

	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}
	
	public void addClickListener(ClickListener listener) {
		clickEventForwarder.addClickListener(listener);
	}
	
	public void removeClickListener(ClickListener listener) {
		clickEventForwarder.removeClickListener(listener);
	}
	
	public void addBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.addBeforeFocusListener(listener);
	}
	
	public void removeBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.removeBeforeFocusListener(listener);
	}
	
	public void addFocusListener(FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);
	}
	
	public void removeFocusListener(FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}
	
	/**
	 * The tab index belongs to the functional radio; the customer radio keeps its own.
	 */
	public int getTabIndex() {
		return radioFnCurrency.getTabIndex();
	}
	
	public void setAccessKey(char key) {
		setClientProperty(AccessKeyProperty.getInstance(), key);
	}

	public void setFocus(boolean focused) {
		radioFnCurrency.setFocus(focused);
	}

	public void setTabIndex(int index) {
		setClientProperty(TabIndexProperty.getInstance(), index);
	}

	public void addKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.addKeyboardListener(listener);
	}
	
	public void removeKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.removeKeyboardListener(listener);
	}
	
	/**
	 * Returns null for a name that is not in the map.
	 */
	public SwtEvent getEvent(String eventName) {
		return events.get(eventName);
	}
	
	public Map<String, SwtEvent> getEvents() {
		return events;
	}
	
	public void setFunctionalCurrency(String code)
	{
		lblFnCurrency.setText(code);
	}
	
	/**
	 * Visibility follows show only while the customer currency is enabled. The text changes only
	 * when show is true: a from value of "EUR" gives "EUR", while null or an empty string gives an
	 * empty label. When show is false the old text stays.
	 */
	private void setCustomerCurrency(SwtFilterPanel filterPanel,boolean show)
	{
		if (bEnabledCustCur)
		{
			lblCusCurrency.setVisible(show);
		}
		else
		{
			lblCusCurrency.setVisible(false);
		}
		
		if (show)
		{
			Object value = filterPanel.getFromValue();
			if (null != value && !value.toString().isEmpty())
			{
				lblCusCurrency.setText(value.toString());
			}
			else
			{
				lblCusCurrency.setText("");
			}
		}
	}
	
	/**
	 * Selects functional, disables both radios and hides the customer label. It fires a change
	 * only if customer was selected before and no preference-store update is in progress.
	 */
	private void reset( SwtFilterPanel filterPanel )
	{
		boolean bPreviousValue = radioFnCurrency.getValue();
		radioFnCurrency.setValue(true);
		setEnabled(false);
		setCustomerCurrency(filterPanel,false);
		
		if (!bPreviousValue && (currentEvent==null))
		{
			fireChangeEvent();
		}
	}
	
	/**
	 * BETWEEN resets the widget. IS re-enables it and shows the customer label with functional
	 * selected, but only if the customer currency is enabled. Any other operator leaves the state
	 * as it is.
	 */
	private void setRadioButtons(SwtFilterPanel filterPanel,SwtFilterPanel.FilterOperator filterOperator)
	{
		if (filterOperator.equals(SwtFilterPanel.FilterOperator.BETWEEN))
		{
			reset(filterPanel);
		}
		else if (filterOperator.equals(SwtFilterPanel.FilterOperator.IS))			
		{
			if (bEnabledCustCur)
			{
				radioFnCurrency.setValue(true);
				setEnabled(true);
				setCustomerCurrency(filterPanel,true);
			}
		}
	}
	
	/**
	 * For a preference-store change, currentEvent is set before the operator is applied, so reset
	 * does not fire. The stored value is then applied through setValue(EventObject, Object), which
	 * clears currentEvent.
	 */
	public void onOperatorChanged(SwtFilterPanel filterPanel,	SwtFilterPanel.FilterOperator filterOperator, boolean isPreferenceStoreChange) {
		ClientLogManager.info("dalriliaShowCurrency::onOperatorChanged "+filterOperator.getDisplayValue(),null);
		if (isPreferenceStoreChange && (prefStoreDataProvider != null))
		{
			Object curDefaultValue = prefStoreDataProvider.getPropertyValue(this.getPreferenceBinding());
			EventObject prefStoreEvent = new EventObject(prefStoreDataProvider);
			this.currentEvent = prefStoreEvent;
			setRadioButtons(filterPanel,filterOperator);
			setValue(prefStoreEvent,curDefaultValue);
		}
		else
		{
			setRadioButtons(filterPanel,filterOperator);
		}
	}

	public Object getPluginValues() {
		return getValue();
	}

	/**
	 * Skips the update when the value already equals pluginValues. equals is type-sensitive: with
	 * BOOL data, the String "true" does not equal Boolean true, so it is applied and a change
	 * event is still fired.
	 */
	public void setPluginValues(Object pluginValues) {
		Object value = getValue();
		if (value==null && pluginValues==null) return;
		if (value!=null && value.equals(pluginValues)) return;
		
		this.setValue(pluginValues);
		
		fireChangeEvent();
	}

	public void onQueryFieldChanged(SwtFilterPanel filterPanel,QueryField queryField, boolean isPreferenceStoreChange) {
		ClientLogManager.info("dalriliaShowCurrency::onQueryFieldChanged "+filterPanel.getOperator(), null);
		// A null query field hides the widget without resetting its selection.
		if (null == queryField)
		{
			this.setVisible(false);
		}
		else
		{
			if (isPreferenceStoreChange && prefStoreDataProvider != null)
			{
				Object curDefaultValue = prefStoreDataProvider.getPropertyValue(this.getPreferenceBinding());
				EventObject prefStoreEvent = new EventObject(prefStoreDataProvider);
				this.currentEvent = prefStoreEvent;
				doQueryFieldChange(filterPanel,queryField);
				setValue(prefStoreEvent,curDefaultValue);
			}
			else
			{
				doQueryFieldChange(filterPanel,queryField);
			}
		}
	}
	
	/**
	 * A non-empty plugin ID shows the widget and re-applies the panel's current operator; a null
	 * or empty ID hides it and resets it.
	 */
	private void doQueryFieldChange(SwtFilterPanel filterPanel, QueryField queryField)
	{
		String id = queryField.getPluginID();
		if (null != id && !id.isEmpty())
		{
			this.setVisible(true);
			setRadioButtons(filterPanel,filterPanel.getOperator());
		}
		else
		{
			this.setVisible(false);
			reset(filterPanel);
		}
	}

	public void onFromValueChanged(SwtFilterPanel filterPanel, Object value, boolean isPreferenceStoreChange) {
		ClientLogManager.info("dalriliaShowCurrency::onFromValueChanged "+value,null);
		
		// Only the IS operator reflects the from value in the customer label; other operators
		// ignore it.
		if (filterPanel.getOperator().equals(SwtFilterPanel.FilterOperator.IS))
		{
			if (isPreferenceStoreChange && prefStoreDataProvider != null)
			{
				Object curDefaultValue = prefStoreDataProvider.getPropertyValue(this.getPreferenceBinding());
				EventObject prefStoreEvent = new EventObject(prefStoreDataProvider);
				this.currentEvent = prefStoreEvent;
				setCustomerCurrency(filterPanel,true);
				setValue(prefStoreEvent,curDefaultValue);
			}
			else
			{
				setCustomerCurrency(filterPanel,true);
			}
		}
		
	}

	public void onToValueChanged(SwtFilterPanel filterPanel, Object value,boolean isPreferenceStoreChange)
	{
		
	}
	/**
	 * Factory that builds the widget with the given key and error stack.
	 */
	private static class DalriliaShowCurrencyCreator implements
			SwtWidgetCreator {
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
			return new DalriliaShowCurrency(widgetKey, errorStack);
		}
	}

	public void bindWidgets(BindableDataProvider dataProvider,	WidgetDataBindingManager dataBindingManager,MetaDataConnector metaDataConnector) {
		// The provider is stored even when the method returns early because an argument is null.
		this.dataProvider = dataProvider;
		if (null==this.dataProvider || null==dataBindingManager || null==metaDataConnector)
		{
			return;
		}
		if (null == dataProvider || null == dataBindingManager || null == metaDataConnector) return;
		
		// The label's data property must be set before it is bound, so CurrencyCodeProperty has to
		// be applied before this call.
		if (null!=fnCurrencyCodeField)
		{
			lblFnCurrency.setDataPropertyBinding(fnCurrencyCodeField);
		}
		
		DefaultDataBindingAssembler.bindSimpleDataWidget(lblFnCurrency, dataProvider, dataBindingManager, metaDataConnector);
		DefaultDataBindingAssembler.bindSimpleDataWidget(this, dataProvider, dataBindingManager, metaDataConnector);
	}

	public void bindWidgetsToPreferenceStore(BindableDataProvider dataProvider, WidgetDataBindingManager dataBindingManager,MetaDataConnector metaDataConnector) 
	{
		if (null == dataProvider || null == dataBindingManager)
		{
			return;
		}
		
		this.prefStoreDataProvider = dataProvider;
		this.prefStoreDataBindingManager = dataBindingManager;
		// Uses the widget ID as the preference key, so the widget key must be non-null here;
		// unbindWidgetsFromPreferenceStore uses the same ID.
		this.setPreferenceBinding(getWidgetKey().getWidgetID());
		
		DefaultDataBindingAssembler.bindSimpleDataWidgetToPrefStore(this, dataProvider, dataBindingManager,metaDataConnector);

	}

	public void unbindWidgetsFromPreferenceStore() {
		if ((null != prefStoreDataBindingManager) && (null != prefStoreDataProvider))
		{
			prefStoreDataBindingManager.unbindWidget(this, prefStoreDataProvider, this.getWidgetKey().getWidgetID());
		}
		// Clearing these makes the listener callbacks skip their preference-store branches from
		// now on.
		prefStoreDataProvider = null;
		prefStoreDataBindingManager = null;
	}
}
