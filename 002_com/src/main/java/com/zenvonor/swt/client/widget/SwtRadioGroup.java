package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DeferredCommand;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.FormatPatternProperty;
import com.zenvonor.swt.client.widget.property.FractionDigitsProperty;
import com.zenvonor.swt.client.widget.property.SelectableItemsProperty;
import com.zenvonor.swt.client.widget.property.ShowOutlineProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TotalDigitsProperty;
import com.zenvonor.swt.client.widget.property.VerticalProperty;
import com.zenvonor.swt.client.widget.property.WidgetIDProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Radio group data widget. Its value is the data of the checked item, or null when no item is
 * checked. Changing the items, the orientation or the outline rebuilds every radio button.
 */
public class SwtRadioGroup extends AbstractSwtDataWidget implements 
	HasSelectableItems, 
	Resizeable,
	SourcesCancellableFocusEvents {

	/*
	 * Server-side properties.
	 */	
	private SelectableItemList radioGroupItems; // Server-side selectable items.
	private Caption captionProperty;
	private boolean vertical = false;
	private boolean showOutline = true;
	
	/**
	 * Main widget. 
	 * <pre>
	 * A radiogroup is composed of:
	 *   - The main widget: a FlowPanel
	 *   - A CaptionPanel displaying caption
	 *   - The content of captionPanel: a Panel containing all the RadioButtons.
	 *     This panel is horizontal or vertical, depending on the vertical property.
	 * </pre>
	 */
	private SwtFlowPanel radioGroup;
	
	/**
	 * Required composites.
	 */
	private SwtCaptionPanel captionPanel;
	private Map<String, SwtEvent> events;
	
	// Holds the same information as radioGroupItems but also can also find the actual widgets.
	private final Map<SwtRadioButton, SelectableItem> radioButtons;
	
	// Panels used to hold the radiobuttons.
	private SwtHorizontalPanel hPanel;
	private SwtVerticalPanel vPanel;
	// Used to change from horizontal to vertical (depending on the vertical property).
	private HasWidgets radioButtonsPanel;

	// Listens to the click event of the radiobuttons:
	private ClickListener clickListener;
	private CancellableFocusEventForwarder focusEventForwarder;

	   public SwtRadioGroup()
	   {
	      this(null, null);
	   }
	   
	public SwtRadioGroup(final WidgetKey widgetKey, final SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
		// radioGroup must exist before init(), because init() passes it to initWidget().
		radioGroup = new SwtFlowPanel();
		radioButtons = new HashMap<SwtRadioButton, SelectableItem>();
		// init() creates clickListener only after setupPropertyDefaultValues() has run.
		init();
	}
	
	private void init() {
		
		initWidget(radioGroup);
		initComponents();
		setStyle();
		initForwarders();
		initEvents();
		setupPropertyDefaultValues();
		
		// listens to the clickevent of the radiobuttons 
		clickListener = new ClickListener(){
			public void onClick(Widget sender) {
				fireChangeEvent();
			}
		};

		// Child debug IDs are assigned only when the widget has a non-empty widget ID.
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty())
			setDebugID();
	}
	
	/**
	 * Initializes the internal components.
	 */
	private void initComponents() {
		radioGroupItems = new SelectableItemList(getDataType());
		captionPanel = new SwtCaptionPanel();
		hPanel = new SwtHorizontalPanel();
		vPanel = new SwtVerticalPanel();
		radioButtonsPanel = null;
	}
	
	/**
	 * Sets the internal styles.
	 */
	private void setStyle() {
		radioGroup.setStyleName("swt-RadioGroup");
	}
	
	/**
	 * Initializes the internal listeners.
	 */
	private void initForwarders() {
		focusEventForwarder = new CancellableFocusEventForwarder(this);
	}

	/**
	 * Initializes internal event data.
	 */
	private void initEvents() {
		// Retrieve base events.
		events = new HashMap<String, SwtEvent>(super.getEvents());
	}
	
	/* (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getWidget()
	 */
	@Override
	protected Widget getWidget() {
		return radioGroup;
	}
	
	/**
	 * @return display name for designer
	 */
	public static String getDesignerTypeName()
	{
		return DesignerLanguageResources.DesignerContent.RADIOGROUP.getTypeName();
	}

	/**
	 * @return tooltip for designer
	 */
	public static String getDesignerTooltip()
	{
		return DesignerLanguageResources.DesignerContent.RADIOGROUP.getTooltip();
	}

	/**
	 * @return a small icon for designer toolbox
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage()
	{
		return ImageBundleMgr.BundledImage.SWTRADIOGROUP;
	}

	/**
	 * @return widget category for designer
	 */
	public static WidgetCategory getDesignerCategory()
	{
		return WidgetCategory.OTHERS;
	}


	public static SwtWidgetCreator getWidgetCreator()
	{
		return new SwtRadioGroupCreator();
	}


	/*
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getValue()
	 */

	public Object getValue() {
		int idxSelected = getSelectedIndex();
		// The range check lets an empty list or an unmapped button yield null instead of an index
		// error.
		if (idxSelected>=0 && idxSelected < getItemCount())
			return getItemData(idxSelected);
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#setValue()
	 */

	public void setValue(final Object value) {
		boolean bValueSet = false;
		// A null value clears the selection.
		if (value == null)
		{
			setSelectedIndex(-1);
			return;
		}
		// Find the RadioButton with the value and select it.
		int itemCount = getItemCount();
		// The first item whose data equals the value is checked. If no item matches, the selection
		// is cleared rather than left unchanged.
		for (int currIdx=0; currIdx<itemCount; ++currIdx)
		{
			SelectableItem currSelectableItem = radioGroupItems.get(currIdx);
			if (value.equals(currSelectableItem.getData()))
			{
				setSelectedIndex(currIdx);
				bValueSet = true;
				break;
			}
		}
		if (!bValueSet)
			setSelectedIndex(-1);
	}
	

	
	public void setFocus(final boolean focused) {
		// Deferred so the focus is applied after pending UI work. Only the checked button receives
		// focus, so with nothing checked the call does nothing.
		DeferredCommand.add(new Command() {
			public void execute() {
				for(Widget w: radioButtonsPanel) {
					final SwtRadioButton radio = (SwtRadioButton) w;
					if((Boolean)radio.getValue()) {
						radio.setFocus(focused);
						return;
					}
				}
			}
		});
	}

	/**
	 * Gets the index of the selected <code>RadioButton</code>, regardless of its
	 * group.
	 * 
	 * @return the selected index, or <code>-1</code> if none is selected
	 */
	public int getSelectedIndex() {
		int index = -1;
		// The index comes from the item list, looked up by the checked button's data, not from the
		// button's position in the panel. Returns -1 when no button is checked.
		for(Widget w: radioButtonsPanel) {
			final SwtRadioButton radio = (SwtRadioButton)w;
			if ((Boolean) radio.getValue()) {
				SelectableItem item = radioButtons.get(radio);
				if (null != item)
					return radioGroupItems.getItemIndex(item.getData());
			}
		}
		return index;
	}

	/**
	 * Checks <code>RadioButton</code> at index as the only one selected <code>RadioButton</code>, regardless
	 * of the group it belongs to.
	 * Unselect all other members of all other groups.
	 * 
	 * @param index the index of the <code>RadioButton</code> to be selected, or <code>-1</code> to clear the selection.
	 */
	public void setSelectedIndex(final int index) {
		// -1 unchecks every button. Any other index only checks the button at that position. The
		// others are unchecked through the shared group name set in loadRadioGroupItems. An index
		// past the last button leaves the current selection unchanged.
		int idx = 0;
		for(Widget w: radioButtonsPanel) {
			final SwtRadioButton radio = (SwtRadioButton)w;
			if (index == -1) {
				radio.setValue(false);
				continue;
			}
			if (index == idx)
				radio.setValue(true);
			idx++;
		}
	}

	public SelectableItemList getSelectableItems() {
		return radioGroupItems.makeCopy();
	}

	public Caption getCaption() {
		return captionProperty;
	}

	public boolean isVertical() {
		return vertical;
	}


	public boolean isShowOutline() {
		return showOutline;
	}


	public void setSelectableItems(SelectableItemList items) {
		// The setters go through setClientProperty instead of assigning fields directly.
		setClientProperty(SelectableItemsProperty.getInstance(), items);
	}


	public void setCaption(final Caption caption) {
		setClientProperty(CaptionProperty.getInstance(), caption);
	}
	
	public void setCaption(final String text, final boolean isHTML) {
		setCaption(new Caption(text, isHTML));
	}

	public void setVertical(final boolean vertical) {
		setClientProperty(VerticalProperty.getInstance(), vertical);
	}


	public void setShowOutline(final boolean showOutline) {
		setClientProperty(ShowOutlineProperty.getInstance(), showOutline);	
	}

	/**
	 * Inherited
	 */
	public void setHeight(final int height) {
		// The height is not applied to this widget.
	}
	
	/**
	 * Inherited
	 */
	public void setWidth(final int width) {
		// The width in pixels is turned into a "px" string in setPropertyValue, e.g. 120 becomes
		// "120px".
		setClientProperty(WidthProperty.getInstance(), width);
	}

	protected void setDebugID() {
		super.setDebugID();
		final String parentID = getWidgetHelper().getDebugID();
		captionPanel.ensureDebugId(parentID + "-captionPanel");
		hPanel.ensureDebugId(parentID + "-hPanel");
		vPanel.ensureDebugId(parentID + "-vPanel");
		// radioButtons is final and assigned in the constructor, so it can be null only while the
		// superclass constructor is still running.
		if(null == radioButtons) return;
		int i = 1;
		// Suffixes start at 1 and follow HashMap iteration order, not item order. With widget ID
		// "rg" the keys are "rg1", "rg2", and so on.
		for (SwtRadioButton radioButton : radioButtons.keySet()) {
			radioButton.setWidgetKey(new WidgetKey(getWidgetKey().getFormID(), getWidgetKey().getWidgetID() + Integer.toString(i)));
			i++;
		}
	}
	
	public void setPropertyValue(final Property property, final Object newValue) {
		// A property consumed by the default handler stops here. WidgetID still falls through,
		// because the group name and the button keys depend on it.
		if (setDefaultPropertyValue(property, newValue)
				&& !property.equals(WidgetIDProperty.getInstance())) {
			return;
		}
		if(property.equals(CaptionProperty.getInstance())) {

			final Caption caption = (Caption) newValue;
			captionProperty = caption;
			captionPanel.setCaption(caption);
		}
		// Set the WidgetID before SelectableItems when restoring
		else if (property.equals(WidgetIDProperty.getInstance())) {
			loadRadioGroupItems();
		} else if (property.equals(SelectableItemsProperty.getInstance())) {
			// Null items become an empty list of the current data type. The widget's data type
			// then follows whatever list was set.
			radioGroupItems = (null != newValue) ? (SelectableItemList)newValue : new SelectableItemList(getDataType());
			setDataType(radioGroupItems.getDataType());
			loadRadioGroupItems();
		}
		else if(property.equals(VerticalProperty.getInstance())) {
			// Orientation and outline are applied only by rebuilding the buttons.
			vertical = (Boolean) newValue;
			loadRadioGroupItems();
		}
		else if(property.equals(ShowOutlineProperty.getInstance())) {
			showOutline = (Boolean) newValue;
			loadRadioGroupItems();
		}
		else if(property.equals(WidthProperty.getInstance())) {
			setWidth((Integer)newValue + "px");
		}
	}


	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		
		// Defaults are taken from the field initialisers: outline shown, horizontal layout.
		setPropertyDefaultValue(ShowOutlineProperty.getInstance(), isShowOutline());
		setPropertyDefaultValue(VerticalProperty.getInstance(), isVertical());
		
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-RadioGroup");
	}

	/*
	 * Set of properties in additon to the default set.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;
	static{
		// Digit and format properties are dropped because the value is item data, not a formatted
		// number. The radio-specific properties are added.
		Set<Property> properties = new HashSet<Property>(AbstractSwtDataWidget.getDefaultProperties());
		properties.remove(FormatPatternProperty.getInstance());
		properties.remove(TotalDigitsProperty.getInstance());
		properties.remove(FractionDigitsProperty.getInstance());
		
		properties.add(SelectableItemsProperty.getInstance());
		properties.add(CaptionProperty.getInstance());
		properties.add(VerticalProperty.getInstance());
	       properties.add(WidthProperty.getInstance());
		properties.add(ShowOutlineProperty.getInstance());
		
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);						
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenvonor.swt.client.widget.AbstractSwtWidget#getProperties()
	 */
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}
	
	public void setupDefaultSizeProperties() {
		AbstractSwtWidget.setupDefaultWidthProperty(this);
	}

	/**
	 * Rebuilds every button from radioGroupItems and discards the old ones and their mapping. Does
	 * nothing while the item list is null.
	 */
	private void loadRadioGroupItems() {
		if (null == radioGroupItems) return;
		// The old panel is cleared before radioButtonsPanel is reassigned below. This removes
		// stale buttons when the orientation switches.
		if (null != radioButtonsPanel)
			radioButtonsPanel.clear();
		// Removes the caption panel or the bare panel, so the add at the end does not duplicate
		// it.
		radioGroup.clear();
		radioButtons.clear();
		int i = 1;
		for( final SelectableItem radioGroupItem : radioGroupItems) {
			final SwtRadioButton radioButton = new SwtRadioButton();
			radioButtons.put(radioButton, radioGroupItem);
			final String text = radioGroupItem.getDisplay().getText().trim();
		
			radioButton.setText(text);
			// The group name must be set before radiobuttons can be added.
			final String groupName = getWidgetKey().getFormID() + "_" + getWidgetKey().getWidgetID();
			radioButton.setGroupName(groupName);
			// Keys use the widget ID plus the 1-based position in item order: "rg1", "rg2".
			radioButton.setWidgetKey(
					new WidgetKey(getWidgetKey().getFormID(), getWidgetKey().getWidgetID() + Integer.toString(i)));
			i++;
			radioButton.setStyleName("swt-RadioButton");
			radioButton.addClickListener(clickListener);
			radioButton.addFocusListener(focusEventForwarder);
			
			if( vertical) {
				vPanel.add(radioButton);
			} else {
				hPanel.add(radioButton);
			}
		}

		// sets its panel
		if (vertical) 
			radioButtonsPanel = vPanel;
		else
			radioButtonsPanel = hPanel;

		// With an outline the buttons sit inside the caption panel. Without one the caption is not
		// shown at all.
		if (showOutline) {
			captionPanel.setContentWidget((Widget) radioButtonsPanel);
			radioGroup.add(captionPanel);
		} else {
			radioGroup.add((Widget) radioButtonsPanel);
		}
	}
	
	/**
	 * Gets the number of items present in the radio group.
	 * 
	 * @return the item count
	 */
	public int getItemCount() {
		// Counts items in the list, which matches the button count only after loadRadioGroupItems
		// has run.
		return radioGroupItems.size();
	}

	/**
	 * Gets the item text at the specified index.
	 * 
	 * @param index
	 *            the index of the item whose text is to be retrieved
	 * @return the text of the item at the specified index
	 */

	public String getItemDisplay(final int index) {
		// Returns the button's trimmed text, not the raw item display. Returns null when no button
		// maps to the item.
		final SelectableItem item = radioGroupItems.get(index);
		if (null == item) return null;
	
		for (final SwtRadioButton button : radioButtons.keySet()) {
			SelectableItem tempItem = radioButtons.get(button);
			if (tempItem.equals(item))
				return button.getText();
		}
		return null;
	}
	
	public Object getItemData(final int index) {
		return radioGroupItems.get(index).getData();
	}


	private static class SwtRadioGroupCreator implements SwtWidgetCreator
	{

		public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack)
		{
			return new SwtRadioGroup(widgetKey, errorStack);
		}
		
	}

	public SwtEvent getEvent(final String eventName) {
		// events starts as a copy of the base widget's events.
		return events.get(eventName);
	}

	public Map<String, SwtEvent> getEvents() {
		return events;
	}
	
	// ---------------------------------------------------
	// Implementation of SourcesCancellableFocusEvents
	// ---------------------------------------------------
	
	/**
	 * Adds a listener to receive events before the radio group gains focus.
	 * @param listener the listener interface to add
	 */
	public void addBeforeFocusListener(final BeforeFocusListener listener)
	{
		focusEventForwarder.addBeforeFocusListener(listener);
	}

	public void removeBeforeFocusListener(final BeforeFocusListener listener)
	{
		focusEventForwarder.removeBeforeFocusListener(listener);

	}

	public void addFocusListener(final FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);
	}

	public void removeFocusListener(final FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}
}
