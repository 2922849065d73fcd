/*
 * Wraps a GWT FlowPanel in a designer widget whose children can be added, inserted, removed or
 * cleared, and tells listeners the child count after each change. The inner CustomFlowPanel sends
 * this notification itself, so changes made directly on the panel returned by getPanel also reach
 * listeners. Drag and drop is turned on by registering a drop controller for this panel with a
 * shared drag controller, and turned off by unregistering it. Properties are limited to the
 * default set, and the style defaults to swt-FlowPanel.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.dnd.SwtFlowPanelDropController;
import com.zenvonor.swt.client.widget.property.StyleProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The SWT implementation of the GWT FlowPanel class.
 *
 */
public class SwtFlowPanel extends AbstractSwtWidget
    implements HasWidgets, HasDropController, SpecialHasWidgetsForTreeView {

    private CustomFlowPanel flowPanel;
    /**
     * addFlowPanelWidgetListener keeps this list free of duplicates, and each entry is called in
     * the order it was added.
     */
    private List<FlowPanelWidgetsListener> widgetListeners = new ArrayList<FlowPanelWidgetsListener>();
    /**
     * Stays null until addDragDrop runs, and removeDragDrop relies on that to do nothing in that
     * case.
     */
    private DropController dropController;
    private PickupDragController dragController;
    private static final Collection<Property> WIDGET_PROPERTIES;
    
    static {
        // Copying into a HashSet drops duplicate properties, and the unmodifiable view stops
        // callers of getProperties from changing the shared collection.
        Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }
    
    public SwtFlowPanel() {
        this(null, null);
    }
    
    public SwtFlowPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
        super(widgetKey, errorStack);
        flowPanel = new CustomFlowPanel(this);
        init();
    }

    private void init() {
        initWidget(flowPanel);
        flowPanel.setStyleName("swt-FlowPanel");
        setupPropertyDefaultValues();
        // A debug ID is assigned only when the widget key carries a non-empty ID.
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()){
            setDebugID();
        }
    }
    
    protected Widget getWidget () {
        return flowPanel;
    }
    
    public FlowPanel getPanel() {
        return flowPanel;
    }
    
    public static String getDesignerTypeName () {
        return DesignerLanguageResources.DesignerContent.FLOWPANEL.getTypeName();
    }
    
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.FLOWPANEL.getTooltip();
    }

    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTFLOWPANEL;
    }
    
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.LAYOUTPANEL;
    }

    public static SwtWidgetCreator getWidgetCreator() {
    	return new SwtFlowPanelCreator();
    }
    
    
    public void addDragDrop(PickupDragController dragController, String style) {
		this.dragController = dragController;
    	// Each call creates and registers a new drop controller and overwrites this field, so
    	// removeDragDrop unregisters the controller from the latest call.
    	dropController = new SwtFlowPanelDropController(this);
		this.dragController.registerDropController(dropController);
		// A null or empty style leaves the CSS classes unchanged.
		if (null != style && !style.isEmpty()) {
	    	addStyleName(style);
		}
    }
    
    public void removeDragDrop() {
    	// Returns quietly when addDragDrop was never called.
    	if (null == dropController)
    		return;
    	dragController.unregisterDropController(dropController);
    }
    
    public void setPropertyValue(Property property, Object newValue) {
        // if the superclass handled it, we're done 
        if (setDefaultPropertyValue(property, newValue)){
            return;
        }
    }
    
    protected void setupPropertyDefaultValues() {
        super.setupPropertyDefaultValues();
        setPropertyDefaultValue(StyleProperty.getInstance(), "swt-FlowPanel");
    }

    public Collection<Property> getProperties() {
        return WIDGET_PROPERTIES;
    }
    
	public void add(Widget w) {
		flowPanel.add(w);
		fireFlowPanelWidgetsChanged();
	}
	
	public void insert(Widget w, int beforeIndex) {
		flowPanel.insert(w, beforeIndex);
        fireFlowPanelWidgetsChanged();
	}

	public void clear() {
		flowPanel.clear();
		fireFlowPanelWidgetsChanged();
	}

	public Iterator<Widget> iterator() {
		return flowPanel.iterator();
	}

	public boolean remove(Widget w) { 
		if (flowPanel.remove(w)) {
		    fireFlowPanelWidgetsChanged();
		    return true;
		}
        else {
            return false;
        }
	}

	public int getWidgetCount() {
		return flowPanel.getWidgetCount();
	}

	public int getWidgetIndex(Widget child) {
		return flowPanel.getWidgetIndex(child);
	}

    public void addFlowPanelWidgetListener(FlowPanelWidgetsListener listener){
        // A listener that is already present (by equals) is not added again, so it is notified
        // once per change.
        if (!widgetListeners.contains(listener)){
            widgetListeners.add(listener);
        }
    }
    
    public void removeFlowPanelWidgetsListener(FlowPanelWidgetsListener listener){
        widgetListeners.remove(listener);
    }
    
    protected void fireFlowPanelWidgetsChanged() {
        for (FlowPanelWidgetsListener listener : widgetListeners){
            // The count is read from the inner panel when the event fires, so it already reflects
            // the change that triggered the call.
            listener.onFlowPanelWidgetsChanged(this, flowPanel.getWidgetCount());
        }
    }
    
    /**
     * Wrapped FlowPanel so we get "container" events.
     */
    private class CustomFlowPanel extends FlowPanel {
    	// Owner of the super FlowPanel instance
    	private SwtFlowPanel parent;

    	public CustomFlowPanel(SwtFlowPanel parent) {
    		super();
    		this.parent = parent;
    	}
    	
    	public boolean remove(Widget w) {
    		// The notification goes out only when the superclass actually removed the widget, so
    		// removing a widget that is not a child fires nothing.
    		boolean result = super.remove(w);
    		if (result) {
    			parent.fireFlowPanelWidgetsChanged();
    		}
    		return result;
    	}
    	
    	public boolean remove(int index) {
    		boolean result = super.remove(index);
    		if (result) {
    			parent.fireFlowPanelWidgetsChanged();
    		}
    		return result;
    	}
    	
    	public void add(Widget w) {
    		super.add(w);
    		parent.fireFlowPanelWidgetsChanged();
    	}
    	
    	public void clear() {
    		super.clear();
    		parent.fireFlowPanelWidgetsChanged();
    	}
    	
    	public void insert(Widget widget, int beforeIndex) {
    		super.insert(widget, beforeIndex);
    		parent.fireFlowPanelWidgetsChanged();
    	}
    }
    
    private static class SwtFlowPanelCreator implements SwtWidgetCreator {
        public SwtWidget createWidget(
                WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtFlowPanel(widgetKey, errorStack);
        }
    }

	@Override
	public void handleWidgetDroppedInTreeView(Widget w, int beforeIndex) {	
		int widgetCount = getWidgetCount();
		// A drop at an index up to the current count is inserted there. For example, with 3
		// children, index 3 inserts at the end, and index 5 falls through to add, which also
		// appends.
		if(null != w && beforeIndex <= widgetCount) {
			insert(w, beforeIndex);
		} else {
			add(w);
		}
	}

	@Override
	public List<Widget> getWidgets() {
		return null;
	}
}
