package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.SimpleDropController;
import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.ui.builder.DeclarativeLayoutConstants;
import com.zenvonor.swt.client.widget.dnd.RestrictDNDChildWidget;
import com.zenvonor.swt.client.widget.dnd.SimplePanelDropController;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.VerticalAlignmentProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Designer dock panel backed by CustomDockPanel. In drag-and-drop mode every dock slot holds a
 * DNDPanel proxy that wraps the real child, so slot lookups return proxies rather than user
 * widgets.
 */
public class SwtDockPanel extends AbstractSwtCellPanel implements
	HasDockableWidgets, HasAlignment, HasDropController, RestrictDNDChildWidget, SpecialHasWidgetsForTreeView, HandlesPasteWidget {

    private CustomDockPanel dockPanel;
    private static final Collection<Property> WIDGET_PROPERTIES;
    
    static {
        // This is the cell panel defaults, copied and frozen so callers of getProperties cannot
        // change the shared set.
        Set<Property> properties = new HashSet<Property>(AbstractSwtCellPanel.getDefaultProperties());
        WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
    }

    public SwtDockPanel() {
        this(null, null);
    }
    
    public SwtDockPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
    	super(widgetKey, errorStack);
    	// The inner panel must exist before init, because initWidget and the alignment defaults
    	// both read it.
    	dockPanel = new CustomDockPanel(this);
        init();
    }
    
    private void init() {
	dockPanel.setStyleName("swt-DockPanel");
        // All composites must call initWidget() in their constructors
        initWidget(dockPanel);       
        // Runs after initWidget. The alignment defaults are the inner panel's current alignment.
        setupPropertyDefaultValues();
        if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()){
            setDebugID();
        }
    }
    
    @Override
    protected CellPanel getCellPanel () {
        return dockPanel;
    }
    
    public static String getDesignerTypeName () {
        return DesignerLanguageResources.DesignerContent.DOCKPANEL.getTypeName();
    }
    
    public static String getDesignerTooltip() {
        return DesignerLanguageResources.DesignerContent.DOCKPANEL.getTooltip();
    }
    
    public static ImageBundleMgr.BundledImage getDesignerImage() {
        return ImageBundleMgr.BundledImage.SWTDOCKPANEL;
    }
    
    public static WidgetCategory getDesignerCategory() {
        return WidgetCategory.LAYOUTPANEL;
    }

    public static SwtWidgetCreator getWidgetCreator() {
        return new SwtDockPanelCreator();
    }
    
    public void addDragDrop(PickupDragController dragController) {
    	dockPanel.addDragDrop(dragController);
    	addStyleName("dnd-paneloutline");
    }
    
    public void removeDragDrop() {
    	dockPanel.removeDragDrop();
    }

	public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignment() {
		return dockPanel.getHorizontalAlignment();
	}

	public HasVerticalAlignment.VerticalAlignmentConstant getVerticalAlignment() {
		return dockPanel.getVerticalAlignment();
	}

	public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
		dockPanel.setHorizontalAlignment(align);
	}

	public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
		dockPanel.setVerticalAlignment(align);
	}
    
    public void setPropertyValue(Property property, Object newValue) {
    	// if the default property handler handled it, we're done 
    	if (setDefaultPropertyValue(property, newValue)){
    		return;
    	}
    }

    protected void setupPropertyDefaultValues() {
	super.setupPropertyDefaultValues();
	setPropertyDefaultValue(HorizontalAlignmentProperty.getInstance(), getHorizontalAlignment());
	setPropertyDefaultValue(VerticalAlignmentProperty.getInstance(), getVerticalAlignment());
	// Start with a default style
	setPropertyDefaultValue(StyleProperty.getInstance(), "swt-DockPanel");
    }
    
    public Collection<Property> getProperties() {
    	return WIDGET_PROPERTIES;
    }

    public void add(Widget widget, DockPanel.DockLayoutConstant direction) {
    	dockPanel.add(widget, direction);
    }

    /**
     * Method to get the direction for the widget
     * @param w widget whose direction is needed
     * @return the direction in which the widget is located
     */
    public DockPanel.DockLayoutConstant getWidgetDirection(Widget w) {
    	return dockPanel.getWidgetDirection(w);
    }
    
    /**
     * Method to get the widget in the dock specified
     * @param dockLayout dock position to look up
     * @return widget in the dock
     */
    public Widget getWidgetAtDockLayout(DockPanel.DockLayoutConstant dockLayout) {
    	for (int i = 0; i < dockPanel.getWidgetCount(); i++) {
    		Widget widget = dockPanel.getWidget(i);
    		if (getWidgetDirection(widget) == dockLayout) {
    			return widget;
    		}
    	}
    	return null;
    }
    
    private class CustomDockPanel extends DockPanel {
        private SwtDockPanel parent;
    	private boolean dndMode = false;
    	// Drag controller used for Drag and Drop support
    	private PickupDragController dragController;
        public CustomDockPanel (SwtDockPanel parent) {
            super();
            this.parent = parent;
        }
       
        public boolean remove (Widget w) {
        	// Unregister the proxy's drop controller before detaching it, so the drag controller
        	// stops offering it as a target.
        	if (dndMode) {
        		removeDragDrop(w);
        	}
            boolean result = super.remove(w);
            if (result) {
                parent.fireCellPanelWidgetsChanged();
            }
            return result;
        }
        
        public boolean remove (int index) {
            // The index is resolved through the outer panel. An index with no widget returns false
            // and fires no listeners.
            Widget w = parent.getWidget(index);
            if (null == w) {
                return false;
            }
            return remove(w);
        }

        public void add (Widget w) {
            // Every child needs a dock direction, so the single-argument add is rejected.
            throw new UnsupportedOperationException("This panel does not support no-arg add()");
        }
        
        public void clear () {
        	if (dndMode) {
            	// Drop controllers are unregistered while the children are still reachable.
            	// Listeners fire even if the panel was already empty.
            	for (int i = 0; i < parent.getWidgetCount(); i++) {
            		removeDragDrop(parent.getWidget(i));
            	}
        	}
            super.clear();
            parent.fireCellPanelWidgetsChanged();
        }
        
        public void add (Widget widget, DockPanel.DockLayoutConstant direction) {
        	// In drag-and-drop mode the widget is placed inside a DNDPanel, not added directly.
        	if (dndMode) {
        		setupDragDrop(widget, direction);
        	} else {
        		super.add(widget, direction);
        	}
            parent.fireCellPanelWidgetsChanged();
        }
        
        /**
         * Adds drag and drop capability to the widget.
         * All existing widgets in the dockPanel are replaced with a DNDPanel.
         * The new DNDPanel allows us to insert widgets into view.
         * @param dragController for the widget
         */
        public void addDragDrop(PickupDragController dragController) {
        	// Repeat calls are ignored, so the first drag controller stays in use.
        	if (dndMode)
        		return;
        	this.dragController = dragController;
        	// All five slots are wrapped before clearing, since clearing detaches them and sizes
        	// must be read while attached. Empty slots come back as empty 10x10 DNDPanels, so
        	// afterwards every position is a drop target.
        	Widget northWidget = wrapForDragDrop(parent.getWidgetAtDockLayout(HasDockableWidgets.NORTH));
        	Widget southWidget = wrapForDragDrop(parent.getWidgetAtDockLayout(HasDockableWidgets.SOUTH));
        	Widget eastWidget = wrapForDragDrop(parent.getWidgetAtDockLayout(HasDockableWidgets.EAST));
        	Widget westWidget = wrapForDragDrop(parent.getWidgetAtDockLayout(HasDockableWidgets.WEST));
        	Widget centerWidget = wrapForDragDrop(parent.getWidgetAtDockLayout(HasDockableWidgets.CENTER));

        	parent.clear();
        	// Set only after clearing, so clear() leaves the re-registered drop controllers in place.
        	dndMode = true;
        	setupDragDrop(northWidget, HasDockableWidgets.NORTH);
        	setupDragDrop(southWidget, HasDockableWidgets.SOUTH);
        	setupDragDrop(eastWidget, HasDockableWidgets.EAST);
        	setupDragDrop(westWidget, HasDockableWidgets.WEST);
        	setupDragDrop(centerWidget, HasDockableWidgets.CENTER);
        }
        
        /**
         * Removes drag and drop capability from the widget.
         * The drop controllers of all existing DNDPanels are unregistered.
         */
        public void removeDragDrop() {
        	// Only drop controllers are unregistered. The DNDPanel wrappers stay in the panel.
        	if (!dndMode)
        		return;
        	for (int i = 0; i < parent.getWidgetCount(); i++) {
        		removeDragDrop(parent.getWidget(i));
        	}
        	dndMode = false;
        }
        

        private void removeDragDrop(Widget widget) {
        	if (widget instanceof DNDPanel) {
        		((DNDPanel) widget).removeDropController();
        	}
        }

        private Widget wrapForDragDrop(Widget widget) {
        	if (widget instanceof DNDPanel) {
        		((DNDPanel) widget).registerDropController(dragController);
        		return widget;
        	}
        	return new DNDPanel(dragController, widget, parent);
        }
        
        private void setupDragDrop(Widget widget, DockPanel.DockLayoutConstant dock) {
        	// An existing proxy is re-added as it is, so a widget is never wrapped twice.
        	if (widget instanceof DNDPanel) {
        		super.add(widget, dock);
        	} else {
        		super.add(new DNDPanel(dragController, widget, parent), dock);
        	}
        }
    }
    
    private class DNDPanel extends SimplePanel {
    	private PickupDragController dragController;
    	private SimpleDropController dropController;
		public DNDPanel(PickupDragController dragController, Widget widget, SwtDockPanel dockPanel) {
			super();
			this.dragController = dragController;
            if (!(null == widget)){
                // The size is read before add() reparents the widget. A zero width or height gives
                // 10x10 so the slot keeps a droppable area: 0x40 becomes 10x10, while 120x40 stays
                // 120x40.
                int width = widget.getOffsetWidth();
                int height = widget.getOffsetHeight();
                if ((width > 0) && (height > 0)) {
                    setPixelSize(width, height);
                } else {
                    setPixelSize(10, 10);
                }
                add(widget);
            } else {
                setPixelSize(10, 10);
            }
	        // Each proxy owns one drop controller. It is registered here and released by
	        // removeDropController.
	        dropController = new SimplePanelDropController(this, dockPanel);
			this.dragController.registerDropController(dropController);
		}
		
		public void registerDropController(PickupDragController dragController) {
			this.dragController = dragController;
			this.dragController.registerDropController(dropController);
		}

		public void removeDropController() {
			if (null == dragController)
				return;
			if (null == dropController)
				return;
			dragController.unregisterDropController(dropController);
		}
    }
    
    private static class SwtDockPanelCreator implements SwtWidgetCreator {
        public SwtWidget createWidget(
                WidgetKey widgetKey, SwtErrorStack errorStack) {
            return new SwtDockPanel(widgetKey, errorStack);
        }
    }

	@Override
	public void handleWidgetDroppedInTreeView(Widget widget,
			int beforeIndex) {
		List<String> dockLayoutTags = DeclarativeLayoutConstants.getDockLayoutTags();
		// beforeIndex selects a dock slot by its position in the dock tag list. Indexes past the
		// end of the list are ignored.
		if(beforeIndex >= dockLayoutTags.size()){
			return;
		}
		DockPanel.DockLayoutConstant widgetPosition = null;
		widgetPosition = DeclarativeLayoutConstants.getDockLayout(dockLayoutTags.get(beforeIndex));
		insertWidgetAtDocakblePosition(widget, widgetPosition);
	}

	/*
	   1)Based on the drop target position, get the DnD panel and its existing widget.
	   2)If there is no existing widget in the target location,
	      set the dragged widget in the target position.
	   3)If there is an existing widget in the target location:
	     3a)If the dragged widget is already a child at a dockable position,
	        put the dragged widget at the target position and the existing widget at the drag source position.
	     3b)Otherwise put the dragged widget at the target position
	        and move the existing widget to the next free position, if any.
	*/
	
	private void insertWidgetAtDocakblePosition(Widget widget, DockPanel.DockLayoutConstant dockPosition) {
		// Find the slot the dragged widget already occupies. Null means the widget came from
		// outside this panel.
		DockPanel.DockLayoutConstant dragWidgetPosition = null;
		// get the drag widget position and store in a variable
		for (Widget proxyWidget : this ) {
			if (proxyWidget instanceof DNDPanel && ((DNDPanel)proxyWidget).getWidget() != null &&
					((DNDPanel)proxyWidget).getWidget().equals(widget)) {
				dragWidgetPosition = getWidgetDirection(proxyWidget);
				break;
			}
		}

		// Requires drag-and-drop mode: the target slot must hold a DNDPanel, or this cast fails.
		Widget existingWidgetAtDockablePosition = ((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(dockPosition)).getWidget();
		
		if (existingWidgetAtDockablePosition == null) {
			//there is no existing widget
			((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(dockPosition)).setWidget(widget);
		} 
		// Swap: the dragged widget takes the target slot, and the displaced widget takes the slot
		// it left.
		if(existingWidgetAtDockablePosition != null && dragWidgetPosition != null) {
			// there is an existing widget at dock position and dragged widget is not new.
			// move the existing widget to drag position and move dragged widget to the drop position
			((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(dockPosition)).setWidget(widget);
			((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(dragWidgetPosition)).setWidget(existingWidgetAtDockablePosition);
		}
		if (existingWidgetAtDockablePosition != null &&  dragWidgetPosition == null) {
			// there is no useful drag position for the existing widget.
			// get an empty location for existing widget
			((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(dockPosition)).setWidget(widget);
			// The displaced widget moves to the first empty slot in tag order. If no slot is
			// empty, setWidget above has already removed it and it is not re-added.
			DockPanel.DockLayoutConstant nextFreeWidgetPosition = getNextFreeWidgetPosition();
			if(null == nextFreeWidgetPosition){
				return;
			}
			((SwtDockPanel.DNDPanel)getWidgetAtDockLayout(nextFreeWidgetPosition)).setWidget(existingWidgetAtDockablePosition);
		}
	}
	
    
    /**
     * Returns the first slot, in dock tag order, whose DNDPanel has no child. Slots that are not
     * DNDPanels never count, so outside drag-and-drop mode this returns null.
     */
    private DockPanel.DockLayoutConstant getNextFreeWidgetPosition(){
    	DockPanel.DockLayoutConstant nextFreeWidgetPosition = null;
        List<String> dockLayoutTags = DeclarativeLayoutConstants.getDockLayoutTags();
        for (String tag : dockLayoutTags) {
        	nextFreeWidgetPosition = DeclarativeLayoutConstants.getDockLayout(tag);
        	Widget dndWidget = getWidgetAtDockLayout(nextFreeWidgetPosition);
            if(dndWidget instanceof DNDPanel){
            	SwtWidget childWidget = (SwtWidget)((DNDPanel)dndWidget).getWidget();
            	if(null == childWidget){
            		return nextFreeWidgetPosition;
            	}
            }
        }
        return null;
	}

	@Override
	public boolean isAllowDNDWidgetToDrop() {
		// get the new free dock position
		DockPanel.DockLayoutConstant freeDockPosition = getNextFreeWidgetPosition();
		// Drops are accepted only while some slot is empty.
		if(null != freeDockPosition){
			return true;
		}
		return false;
	}

	@Override
	public List<Widget> getWidgets() {
		List<Widget> childWidgetCollection = new ArrayList<Widget>();
        List<String> dockLayoutTags = DeclarativeLayoutConstants.getDockLayoutTags();
        // Gives one entry per dock tag, taken by child index. In drag-and-drop mode these are the
        // DNDPanel proxies.
        for(int index = 0; index < dockLayoutTags.size(); index++){
            childWidgetCollection.add(getWidget(index));
        }
        return childWidgetCollection;
	}

	@Override
	public boolean pasteWidget(Widget w) {
		if(null == w){
			return false;
		}
		
		// get the new free dock position
		DockPanel.DockLayoutConstant nextFreeWidgetPosition = getNextFreeWidgetPosition();
		if(null != nextFreeWidgetPosition){
			Widget proxyWidget = getWidgetAtDockLayout(nextFreeWidgetPosition);
			if (proxyWidget instanceof DNDPanel && null==((DNDPanel)proxyWidget).getWidget()) {
				((DNDPanel)proxyWidget).add(w);
				return true;
			}
		}
		return false;
	}
}
