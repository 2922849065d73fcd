package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Wraps a GWT DecoratorPanel that holds at most one content widget. Drops and pastes are accepted
 * only while it is empty.
 */
public class SwtDecoratorPanel extends AbstractSwtWidget implements HasWidgets, HasDropController, RestrictDNDChildWidget, HandlesPasteWidget {
	/** Provides decorative borders. */
	private DecoratorPanel decoratorPanel = new DecoratorPanel();
	
	/** Drop controller for drag and drop functionality. */
	private DropController dropController;

	/** Drag controller for drag and drop functionality. */
	private PickupDragController dragController;

	/**
	 * Holds only the default properties. It is unmodifiable and shared by every instance.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;

	static {
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		// No addional properties yet.
		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	public SwtDecoratorPanel() {
		this(null, null);
	}

	public SwtDecoratorPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		init();
	}

	public SwtDecoratorPanel(WidgetKey widgetKey, SwtErrorStack errorStack, Widget widget) {
		this(widgetKey, errorStack);
		// Any content widget already set is replaced.
		this.setContentWidget(widget);
	}

	private void init() {
		initWidget(decoratorPanel);
		setupPropertyDefaultValues();
		decoratorPanel.setStyleName("swt-DecoratorPanel");		
		
		// A debug ID is assigned only when the widget key carries a non-empty widget ID.
		if (!this.getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			this.setDebugID();
		}
	}
	
	/** {@inheritDoc} */
	@Override
	protected Widget getWidget(){
		return decoratorPanel;
	}

	/** 
	 * Returns the name used to identify this widget on a parent's containment list.
	 * @return 
	 * 		The name of the widget as it should appear on the designer's 
	 * 		containment list.
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.DECORATORPANEL.getTypeName();
	}

	/** 
	 * Returns the tooltip text for this designer widget.
	 * @return 
	 * 		The tooltip text for the GUI designer to display for this 
	 * 		widget.
	 */
	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.DECORATORPANEL.getTooltip();
	}

	/** 
	 * Returns the image used to identify this widget for the GUI designer.
	 * @return 
	 * 		The icon used for this widget in the designer's component 
	 * 		palette.
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTDECORATORPANEL;
	}

	/** 
	 * Returns the palette category used to group this widget with like 
	 * widgets in the designer's component palette.
	 * @return The palette category used by this class.
	 */
	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.LAYOUTPANEL;
	}

	/** 
	 * Creates and returns the <code>SwtWidgetCreator</code> used for creating
	 * widgets of this type.
	 * @return
	 * 		The <code>SwtWidgetCreator</code> used for creating widgets
	 * 		of this type.
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtDecoratorPanelCreator();
	}

	/** {@inheritDoc} */
	@Override
	public void addDragDrop(PickupDragController dragController, String style) {
		this.dragController = dragController;
		// Each call makes a new drop controller bound to this panel and registers it with the
		// given drag controller.
		dropController = new SimplePanelDropController(this);
		this.dragController.registerDropController(dropController);
		// The style is added only when it is non-null and non-empty.
		if(null != style && !style.isEmpty()){
			this.addStyleName(style);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void removeDragDrop() {
		// Does nothing until addDragDrop has run at least once.
		if(null == dropController){
			return;
		}
		dragController.unregisterDropController(dropController);
	}
	
	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// True means the default handling took the property. Any other property is ignored for
		// now.
		if (setDefaultPropertyValue(property, newValue)) {
			return;
		}
		// no additional property values yet.
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();

		// Set default values for properties with updatable default values.
		setPropertyDefaultValue(StyleProperty.getInstance(), "swt-DecoratorPanel");
	}
	
	/** {@inheritDoc} */
	@Override
	public Collection<Property> getProperties(){
		//returns the defined properties of this class
		return WIDGET_PROPERTIES;
	}
	
	/** {@inheritDoc} */
	@Override
	public void add(Widget w) {
    	// DecoratorPanel holds a single widget, so adding a second one throws
    	// IllegalStateException.
    	decoratorPanel.add(w);
    }
	
	/** {@inheritDoc} */
	@Override
	public void clear() {
    	decoratorPanel.clear();
    }
	
	/** {@inheritDoc} */
	@Override
	public Iterator<Widget> iterator() {
    	return decoratorPanel.iterator();
    }
	
	/** {@inheritDoc} */
	public boolean remove(Widget w) {
    	return decoratorPanel.remove(w);
    }
	
	public Widget getContentWidget() {
		return decoratorPanel.getWidget();
    }
	
	public void setContentWidget(Widget w) {
		decoratorPanel.setWidget(w);
    }

	/**
	 * {@link SwtWidgetCreator} that creates and returns a {@link SwtDecoratorPanel}.
	 */
	private static class SwtDecoratorPanelCreator implements SwtWidgetCreator {

		/** {@inheritDoc} */
		@Override
		public SwtWidget createWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
			// The panel is created empty, with no content widget.
			return new SwtDecoratorPanel(widgetKey, errorStack);
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isAllowDNDWidgetToDrop() {
		// Drops are refused once a content widget is present.
		if(decoratorPanel.getWidget() != null){
			return false;
		}		
		return true;
	}
	
	
	/** {@inheritDoc} */
	@Override
	public boolean pasteWidget(Widget w){
		// A paste succeeds only for a non-null widget into an empty panel, so add() cannot hit the
		// single-widget limit.
		if(null != w && null == this.getContentWidget()){
			this.add(w);
			return true;
		}
		return false;
	}

}
