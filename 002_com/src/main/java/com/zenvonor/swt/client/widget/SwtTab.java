/*
 * A designer-side tab page that holds child widgets in an absolute panel and shows its caption
 * either as HTML or as a plain label. Property changes arrive through setPropertyValue and go to
 * caption, enabled, tab-order and visibility handlers, which move the tab between the visible
 * SwtTabPanel and a hidden TabPanel. Each handler saves the panel's select-tab flag, turns it off
 * during the move and restores it afterwards. Once addDragDrop has run, drop controllers are
 * registered for this tab and, recursively, for nested containers; grid and dock panels are
 * rebuilt so their cells get fresh drop panels. Visibility and caption moves need
 * setParentTabPanel and setParentHiddenTabPanel to have been called first.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.ScriptEvent;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.dnd.SwtAbsoluteDropController;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TabOrderProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Tab of SwtTabPanel Widget.
 */
public class SwtTab extends AbstractSwtWidget implements HasDropController, PropertyBag, HasWidgets , ValidateDropTargetInTreeView  {

	/**
	 * PickupDragController
	 */
	private PickupDragController dragController;

	/**
	 * DropController
	 */
	private DropController dropController;

	/**
	 * captionProperty
	 */
	private Caption captionProperty;

	/**
	 * DefaultProperties
	 */
	private static final Collection<Property> DEFAULT_PROPERTIES;
	static {
		// Starts from the base widget defaults; the HashSet collapses any duplicates. The
		// resulting unmodifiable collection is shared by every SwtTab through getProperties.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		properties.add(CaptionProperty.getInstance());
		properties.add(TabOrderProperty.getInstance());
		DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * parentTabPanel
	 */
	private com.zenvonor.swt.client.widget.SwtTabPanel parentTabPanel;

	/**
	 * parentHiddenTabPanel
	 */
	private TabPanel parentHiddenTabPanel;

	/**
	 * tabCaption
	 */
	private String tabCaption;

	/**
	 * tabWidget
	 */
	private AbsolutePanel tabWidget;

	/**
	 * tabCaptionWidgetHTML
	 */
	private HTML tabCaptionWidgetHTML;

	/**
	 * tabCaptionWidgetLabel
	 */
	private Label tabCaptionWidgetLabel;

	/**
	 * tabOrder
	 */
	private int tabOrder = -1;

	/**
	 * isVisible
	 */
	private boolean isVisible = true;

	/**
	 * dndMode
	 */
	private boolean dndMode = false;

	/**
	 * dndStyle
	 */
	private String dndStyle = null;

	/**
	 * Style name for tab item on mouse over
	 */
	private static final String MOUSE_OVER_STYLE = "MouseOver";

	public SwtTab() {
		this(null, null);
	}

	public SwtTab(final WidgetKey widgetKey, final SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
		// The absolute panel must exist and be passed to initWidget before anything else, because
		// getWidget, add, iterator and the drop controller all work on it.
		tabWidget = new AbsolutePanel();
		initWidget(tabWidget);
		tabCaptionWidgetHTML = new HTML();
		tabCaptionWidgetLabel = new Label();
		// Order matters: the general defaults are set up first, then the caption default is
		// overwritten with the localized tab caption, then the tab order is published with its
		// initial value of -1.
		initEventForwarders();
		setupPropertyDefaultValues();
		setDefaultCaption();
		setClientProperty(TabOrderProperty.getInstance(), tabOrder);
		// Debug IDs are assigned only when the widget key carries a non-empty ID.
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
		/** Setup the MouseHandler */
		setupMouseHandler();
	}

	/**
	 * set the debugID
	 */
	protected void setDebugID() {
		// Child IDs are derived from the parent's debug ID; for a parent ID "tab1" the HTML
		// caption gets "tab1-tabCaptionWidgetHTML".
		super.setDebugID();
		String parentID = getWidgetHelper().getDebugID();
		tabCaptionWidgetHTML.ensureDebugId(parentID + "-tabCaptionWidgetHTML");
		tabCaptionWidgetLabel.ensureDebugId(parentID + "-tabCaptionWidgetLabel");
	}

	/**
	 * Set Default Caption
	 */
	private void setDefaultCaption() {
		// This only registers a default value; captionProperty itself is assigned only in
		// setCaptionPropertyValue, so it stays null until a Caption arrives there.
		tabCaption = SystemLanguageResources.WidgetsContent.TAB_CAPTION.getValue();
		Caption defaultCaption = new Caption(new TransText(tabCaption, null), true);
		setPropertyDefaultValue(CaptionProperty.getInstance(), defaultCaption);
	}

	/**
	 * EventForwarders
	 */
	private void initEventForwarders() {
	}

	/**
	 * @param dragController the dragController to set
	 * @param style the drag and drop style
	 */
	public void addDragDrop(final PickupDragController dragController, final String style) {
		// The controller and style are kept so that registerDragDrop can hand the same pair to
		// nested widgets; dndMode then changes how visibility changes treat drop controllers.
		dndStyle = style;
		this.dragController = dragController;
		// A new drop controller over the tab's absolute panel is built on every call and
		// registered with the shared drag controller.
		dropController = new SwtAbsoluteDropController(tabWidget, this);
		this.dragController.registerDropController(dropController);
		dndMode = true;
	}

	/**
	 * Remove DropController
	 */
	@Override
	public void removeDragDrop() {
		// Nothing was registered if addDragDrop never ran. The dropController field and dndMode
		// are left as they are after unregistering.
		if (null == dropController)
			return;
		dragController.unregisterDropController(dropController);
	}

	/**
	 * Remove DropControlle
	 * 
	 * @param widget
	 */
	private void removeDragDrop(final Widget widget) {

		// Walks the widget tree: a widget that owns a drop controller drops it and its children
		// are visited. A plain widget is only descended into when it is a SimplePanel cell wrapper
		// inside a Grid or DockPanel.
		if (widget == null)
			return;

		if (widget instanceof HasDropController) {
			((HasDropController) widget).removeDragDrop();
			if (widget instanceof HasWidgets) {
				removeChildrenDragDrop((HasWidgets) widget);
			}
		} else if (widget.getParent() instanceof Grid || widget.getParent() instanceof DockPanel) {

			if (widget instanceof SimplePanel) {
				Widget singleWidget = ((SimplePanel) widget).getWidget();
				removeDragDrop(singleWidget);
			}

		}
	}

	/**
	 * Remove DropControlle for children
	 * 
	 * @param parent
	 */
	private void removeChildrenDragDrop(final HasWidgets parent) {

		// Each direct child goes through the same recursive removal.
		for (Widget widget : parent) {
			removeDragDrop(widget);
		}
	}

	/**
	 * register Drop Control
	 * 
	 * @param widget
	 */
	private void registerDragDrop(final Widget widget) {
		// Only attached widgets are touched. Grid and dock panels are kept off the plain path
		// because their cell drop panels have to be rebuilt instead.
		if (widget == null)
			return;
		if (widget instanceof HasDropController && widget.isAttached() && !(widget instanceof SwtGridPanel)
				&& !(widget instanceof SwtDockPanel)) {

			((HasDropController) widget).addDragDrop(dragController, dndStyle);
			// Containers pass the recursion on to their children, so every attached nested
			// container gets the same drag controller and style.
			if (widget instanceof HasWidgets) {
				registerChildrenDragDrop((HasWidgets) widget, dragController);
			}
		} else if (widget instanceof SwtGridPanel && widget.isAttached()) {
			// A grid or dock panel gets its own rebuild routine, which calls registerDragDrop on
			// each restored child.
			clearDNDPanelAndAddDragDropToContainingWidget((SwtGridPanel) widget);
		} else if (widget instanceof SwtDockPanel && widget.isAttached()) {
			removeDNDPanelAndAddContainingWidgetDragDrop((SwtDockPanel) widget);
		}
	}

	/**
	 * register DropControl on children
	 * 
	 * @param parent
	 * @param dragController
	 */
	private void registerChildrenDragDrop(final HasWidgets parent, final PickupDragController dragController) {

		// Each child is registered independently; unattached children are skipped inside
		// registerDragDrop.
		for (Widget widget : parent) {

			registerDragDrop(widget);
		}
	}

	/**
	 * Takes the cell widgets out of the grid panel's drop panels, re-adds DragDrop to the grid panel and puts the
	 * cell widgets back into the new drop panels with DragDrop
	 * 
	 * @param swtGridPanel
	 */
	private void clearDNDPanelAndAddDragDropToContainingWidget(SwtGridPanel swtGridPanel) {

		Widget simpleDNDPanel;
		// A scratch Grid of the same size parks the cell contents; a 2x3 panel gives six slots
		// indexed by the same row and column.
		int iColumnCount = swtGridPanel.getColumnCount();
		int iRowCount = swtGridPanel.getRowCount();
		Grid grid = new Grid(iRowCount, iColumnCount);
		for (int iRow = 0; iRow < iRowCount; iRow++) {
			for (int iCol = 0; iCol < iColumnCount; iCol++) {
				simpleDNDPanel = swtGridPanel.getWidget(iRow, iCol);
				// Only cells wrapped in a SimplePanel are moved. grid.setWidget takes the widget
				// out of its wrapper, and clearCell then removes the emptied wrapper.
				if (simpleDNDPanel instanceof SimplePanel) {
					Widget cellWidget = ((SimplePanel) simpleDNDPanel).getWidget();
					grid.setWidget(iRow, iCol, cellWidget);
					swtGridPanel.clearCell(iRow, iCol);
				}
			}
		}
		// Removing and re-adding drag and drop on the grid panel must come before the second pass,
		// which expects SimplePanel cells to be present again.
		swtGridPanel.removeDragDrop();
		swtGridPanel.addDragDrop(dragController, dndStyle);
		for (int iRow = 0; iRow < iRowCount; iRow++) {
			for (int iCol = 0; iCol < iColumnCount; iCol++) {
				Widget simplePanel = swtGridPanel.getWidget(iRow, iCol);
				// A cell that is not a SimplePanel after the rebuild gets nothing back, and its
				// parked widget stays in the scratch grid.
				if (simplePanel instanceof SimplePanel) {
					Widget simplePanelWidget = grid.getWidget(iRow, iCol);
					((SimplePanel) simplePanel).add(simplePanelWidget);
					// Each restored widget is registered again so that containers nested inside
					// the cell get their controllers back.
					registerDragDrop(simplePanelWidget);
				}
			}
		}
	}

	/**
	 * Takes the docked widgets out of the dock panel's drop panels, re-adds DragDrop to the dock panel and puts the
	 * docked widgets back into the new drop panels at their docking positions with DragDrop
	 * 
	 * @param swtDockPanel
	 */
	private void removeDNDPanelAndAddContainingWidgetDragDrop(SwtDockPanel swtDockPanel) {

		// The wrappers at all five docking positions are read before anything is removed, so their
		// contents can be restored to the same positions.
		Widget northWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.NORTH);
		Widget southWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.SOUTH);
		Widget eastWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.EAST);
		Widget westWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.WEST);
		Widget centerWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.CENTER);
		Widget northDockWidget = null;
		Widget southDockWidget = null;
		Widget eastDockWidget = null;
		Widget westDockWidget = null;
		Widget centerDockWidget = null;
		// Each wrapper's content is saved and the wrapper is removed. Positions without a
		// SimplePanel keep a null and are skipped when restoring.
		if (northWidget instanceof SimplePanel) {
			northDockWidget = ((SimplePanel) northWidget).getWidget();
			swtDockPanel.remove(northWidget);
		}
		if (southWidget instanceof SimplePanel) {
			southDockWidget = ((SimplePanel) southWidget).getWidget();
			swtDockPanel.remove(southWidget);
		}
		if (eastWidget instanceof SimplePanel) {
			eastDockWidget = ((SimplePanel) eastWidget).getWidget();
			swtDockPanel.remove(eastWidget);
		}
		if (westWidget instanceof SimplePanel) {
			westDockWidget = ((SimplePanel) westWidget).getWidget();
			swtDockPanel.remove(westWidget);
		}
		if (centerWidget instanceof SimplePanel) {
			centerDockWidget = ((SimplePanel) centerWidget).getWidget();
			swtDockPanel.remove(centerWidget);
		}
		// Unlike the grid case, only the drag controller is passed here, without the style.
		swtDockPanel.addDragDrop(dragController);
		// The positions are read again because addDragDrop may have placed new wrappers there.
		northWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.NORTH);
		southWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.SOUTH);
		eastWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.EAST);
		westWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.WEST);
		centerWidget = swtDockPanel.getWidgetAtDockLayout(HasDockableWidgets.CENTER);
		// A widget is restored only when both a new wrapper and a saved widget exist for that
		// position.
		if (northWidget instanceof SimplePanel && northDockWidget != null) {
			((SimplePanel) northWidget).add(northDockWidget);
			registerDragDrop(northDockWidget);
		}
		if (southWidget instanceof SimplePanel && southDockWidget != null) {
			((SimplePanel) southWidget).add(southDockWidget);
			registerDragDrop(southDockWidget);
		}
		if (eastWidget instanceof SimplePanel && eastDockWidget != null) {
			((SimplePanel) eastWidget).add(eastDockWidget);
			registerDragDrop(eastDockWidget);
		}
		if (westWidget instanceof SimplePanel && westDockWidget != null) {
			((SimplePanel) westWidget).add(westDockWidget);
			registerDragDrop(westDockWidget);
		}
		if (centerWidget instanceof SimplePanel && centerDockWidget != null) {
			((SimplePanel) centerWidget).add(centerDockWidget);
			registerDragDrop(centerDockWidget);
		}
	}

	/**
	 * setClientScriptEventHandler
	 */
	public void setClientScriptEventHandler(ScriptEvent scriptEvent) {
	}

	/**
	 * getProperties
	 */
	@Override
	public Collection<Property> getProperties() {
		// Returns the shared defaults built in the static block, so every SwtTab reports the same
		// set.
		return DEFAULT_PROPERTIES;
	}

	/**
	 * setPropertyValue
	 */
	@Override
	public void setPropertyValue(Property property, Object newValue) {

		// Dispatch is by property equality. The tab order is stored directly and unboxed from an
		// Integer. Whatever branch runs, the value is also forwarded to setDefaultPropertyValue.
		if (property.equals(CaptionProperty.getInstance()))
			setCaptionPropertyValue(newValue);
		else if (property.equals(EnabledProperty.getInstance()))
			setEnabledPropertyValue(newValue);
		else if (property.equals(TabOrderProperty.getInstance()))
			tabOrder = ((Integer) newValue).intValue();
		else if (property.equals(VisibleProperty.getInstance()))
			setVisiblePropertyValue(newValue);

		/** Forward to AbstractSwtWidget */
		if (setDefaultPropertyValue(property, newValue))
			return;
	}

	/**
	 * setVisiblePropertyValue
	 * 
	 * @param newValue
	 */
	private void setVisiblePropertyValue(final Object newValue) {

		// Outside drag-and-drop mode the flag follows the new value at once, even when the tab
		// cannot be moved. In drag-and-drop mode it only changes once a move succeeds.
		if (!dndMode)
			isVisible = ((Boolean) newValue).booleanValue();
		// Selection is switched off while tabs are removed and inserted, and the saved flag is put
		// back at the end.
		boolean selectTab = false;
		if (parentTabPanel != null) {
			selectTab = parentTabPanel.getSelectTab();
			parentTabPanel.setSelectTab(false);
		}
		if (!((Boolean) newValue).booleanValue()) {
			// Hiding needs a hidden panel and removeVisible must succeed; otherwise the tab stays
			// where it is and isVisible keeps its earlier value.
			if (parentHiddenTabPanel != null && parentTabPanel.removeVisible(this)) {
				// The caption text comes from the current Caption or, if none has been set yet,
				// from the default caption string.
				parentHiddenTabPanel.add(this, captionProperty != null ? captionProperty.getText() : tabCaption);
				if (dndMode) {
					// A hidden tab loses its own drop controller and those of its nested
					// containers; makeVisible registers them again on show.
					removeDragDrop(this);
				}
				// Disabled tabs are allowed to be selected for a moment so that index 0 can be
				// selected whatever its state; the setting is then turned off again.
				parentTabPanel.setSelectDisabledTab(true);
				parentTabPanel.setSelectTab(true);
				parentTabPanel.selectTab(0, false);
				parentTabPanel.setSelectDisabledTab(false);
				isVisible = false;
			}
		} else {
			// Showing only has an effect with a parent panel. The enabled state is applied again
			// afterwards so the caption widget's disabled attribute matches the tab.
			if (parentTabPanel != null) {
				makeVisible(this);
				parentTabPanel.setSelectDisabledTab(true);
				parentTabPanel.setSelectTab(true);
				parentTabPanel.selectTab(parentTabPanel.getCurrentTab(), false);
				parentTabPanel.setSelectDisabledTab(false);
				isVisible = true;
				setClientProperty(EnabledProperty.getInstance(), isEnabled());
			}
		}
		if (parentTabPanel != null) {
			parentTabPanel.setSelectTab(selectTab);
		}
	}

	/**
	 * setEnabledPropertyValue
	 * 
	 * @param newValue
	 */
	private void setEnabledPropertyValue(final Object newValue) {

		// Enabled has no visible effect until a caption exists, because the caption widget that
		// receives it depends on Caption.isHTML.
		if (captionProperty != null) {
			boolean selectTab = false;
			if (parentTabPanel != null) {
				selectTab = parentTabPanel.getSelectTab();
				parentTabPanel.setSelectTab(false);
			}
			// Sets the DOM "disabled" property to the inverse of the value: false leads to
			// disabled=true on the caption element.
			if (captionProperty.isHTML())

				DOM.setElementPropertyBoolean(tabCaptionWidgetHTML.getElement(), "disabled", !((Boolean) newValue).booleanValue());

			else
				DOM.setElementPropertyBoolean(tabCaptionWidgetLabel.getElement(), "disabled", !((Boolean) newValue).booleanValue());
			if (parentTabPanel != null) {
				parentTabPanel.setSelectTab(selectTab);
			}
		}
	}

	/**
	 * setCaptionPropertyValue
	 * 
	 * @param newValue
	 */
	private void setCaptionPropertyValue(final Object newValue) {

		// The comparison is by reference: passing the same Caption instance again does nothing,
		// while an equal but distinct instance is rendered again.
		Caption caption = (Caption) newValue;
		Widget tabCaptionWidget = null;
		if (captionProperty != caption) {
			boolean selectTab = false;
			captionProperty = caption;
			// The matching caption widget is updated, and later insert calls use it as the tab
			// header.
			if (captionProperty.isHTML()) {
				tabCaptionWidgetHTML.setHTML(captionProperty.getText());
				tabCaptionWidget = tabCaptionWidgetHTML;
			} else {
				tabCaptionWidgetLabel.setText(captionProperty.getText());
				tabCaptionWidget = tabCaptionWidgetLabel;
			}
			if (parentTabPanel != null) {
				int index = parentTabPanel.getWidgetIndex(this);
				// The caption is only placed in a panel when parentTabPanel reports an index for
				// this tab; otherwise just the caption widget text changes.
				if (index >= 0) {
					selectTab = parentTabPanel.getSelectTab();
					parentTabPanel.setSelectTab(false);
					Widget tabPanel = null;
					// The isVisible field decides which panel holds the tab and therefore where
					// the header is replaced.
					if (isVisible()) {
						tabPanel = parentTabPanel;
					} else {
						tabPanel = parentHiddenTabPanel;
					}
					if (tabPanel instanceof SwtTabPanel) {
						SwtTabPanel swtTabPanel = (SwtTabPanel) tabPanel;
						int visibleTabIndex = swtTabPanel.getVisibleWidgetIndex(this);
						// Inserting again at the tab's own visible index swaps in the new caption
						// widget without moving the tab.
						swtTabPanel.insert(this, tabCaptionWidget, visibleTabIndex);
						parentTabPanel.setSelectDisabledTab(true);
						parentTabPanel.selectTab(parentTabPanel.getCurrentTab(), false);
						parentTabPanel.setSelectDisabledTab(false);
					} else if (tabPanel instanceof TabPanel) {
						TabPanel hiddenTabPanel = (TabPanel) tabPanel;
						int hiddenTabIndex = hiddenTabPanel.getWidgetIndex(this);
						// The hidden panel is handled the same way, using its own index for this
						// tab.
						hiddenTabPanel.insert(this, tabCaptionWidget, hiddenTabIndex);
					}
					// The tab content is sized to the parent panel, and enabled is applied again
					// because the caption widget may have changed.
					tabWidget.setPixelSize(parentTabPanel.getWidth(), parentTabPanel.getHeight());
					setClientProperty(EnabledProperty.getInstance(), isEnabled());
				}
				parentTabPanel.setSelectTab(selectTab);
			}
		}
	}

	/**
	 * makeVisible
	 * 
	 * @param swt
	 */
	private void makeVisible(final SwtTab swt) {

		// Keeps visible tabs sorted by tab order: the tab goes in front of the first visible tab
		// whose order is at least its own. With visible orders 1, 3, 5 and this tab at 4, it lands
		// before the tab with order 5.
		boolean insertAtLast = true;
		Widget tabCaptionWidget = null;
		if (parentTabPanel != null) {
			// Every child of the inner TabPanel is cast to SwtTab, so only SwtTab instances may
			// live in that panel.
			for (Widget widget : (TabPanel) parentTabPanel.getWidget()) {
				int runningTabIndex = ((SwtTab) widget).getTabOrder();
				int thisTabIndex = getTabOrder();
				if (runningTabIndex < thisTabIndex) {
					continue;
				}
				tabCaptionWidget = captionProperty.isHTML() ? getTabCaptionWidgetHTML() : getTabCaptionWidgetLabel();
				int beforeIndex = parentTabPanel.getVisibleWidgetIndex(widget);
				// The tab is inserted only if it really was in the hidden panel; drop controllers
				// are registered again only when drag and drop is active.
				if (parentHiddenTabPanel.remove(this)) {
					parentTabPanel.insert(this, tabCaptionWidget, beforeIndex);
					if (dndMode) {
						registerDragDrop(this);
					}
				}
				insertAtLast = false;
				break;
			}
			if (insertAtLast) {
				tabCaptionWidget = captionProperty.isHTML() ? getTabCaptionWidgetHTML() : getTabCaptionWidgetLabel();
				// No visible tab has an equal or higher order, so the tab is appended after the
				// last visible one.
				int beforeIndex = parentTabPanel.getVisibleWidgetCount();
				if (parentHiddenTabPanel.remove(this)) {
					parentTabPanel.insert(this, tabCaptionWidget, beforeIndex);
					if (dndMode) {
						registerDragDrop(this);
					}
				}
			}
		}
	}

	/**
	 * setVisible
	 */
	@Override
	public void setVisible(final boolean visible) {

		// Only toggles the content panel's display. It neither moves the tab nor changes the
		// isVisible field; hide and show go through the Visible property instead.
		tabWidget.setVisible(visible);
	}

	/**
	 * getCaption
	 * 
	 * @return Caption
	 */
	public Caption getCaption() {

		return captionProperty;
	}

	/**
	 * setCaption
	 * 
	 * @param caption
	 */
	public void setCaption(final Caption caption) {

		// Goes through the client-property path rather than assigning captionProperty directly.
		setClientProperty(CaptionProperty.getInstance(), caption);
	}

	/**
	 * getDesignerTypeName
	 */
	public static String getDesignerTypeName() {

		return DesignerLanguageResources.DesignerContent.TAB.getTypeName();
	}

	/**
	 * getDesignerTooltip
	 */
	public static String getDesignerTooltip() {

		return DesignerLanguageResources.DesignerContent.TAB.getTooltip();
	}

	/**
	 * getDesignerImage
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {

		return ImageBundleMgr.BundledImage.SWTTAB;
	}

	/**
	 * getDesignerCategory
	 */
	public static WidgetCategory getDesignerCategory() {

		return WidgetCategory.TABS;
	}

	/**
	 * getWidgetCreator
	 */
	public static SwtWidgetCreator getWidgetCreator() {

		// A new creator is returned on every call; each createWidget call then builds a new
		// SwtTab.
		return new SwtTabCreator();
	}

	/**
	 * TabCreator as a SwtWidgetCreator
	 */
	private static class SwtTabCreator implements SwtWidgetCreator {
		/**
		 * Creates a widget
		 */
		@Override
		public SwtWidget createWidget(final WidgetKey widgetKey, final SwtErrorStack errorStack) {

			return new SwtTab(widgetKey, errorStack);
		}
	}

	/**
	 * setParentTabPanel
	 * 
	 * @param swtTabPanel
	 */
	public void setParentTabPanel(final SwtTabPanel swtTabPanel) {
		// Both parent panels must be set before visibility or caption changes can move the tab.
		this.parentTabPanel = swtTabPanel;
	}

	/**
	 * setParentHiddenTabPanel
	 * 
	 * @param tabPanel
	 */
	public void setParentHiddenTabPanel(final TabPanel tabPanel) {
		this.parentHiddenTabPanel = tabPanel;
	}

	/**
	 * getParentTabPanel
	 * 
	 * @return SwtTabPanel
	 */
	public SwtTabPanel getParentTabPanel() {
		return parentTabPanel;
	}

	/**
	 * getParentHiddenTabPanel
	 * 
	 * @return TabPanel
	 */
	public TabPanel getParentHiddenTabPanel() {
		return parentHiddenTabPanel;
	}

	/**
	 * getWidget
	 */
	@Override
	protected Widget getWidget() {

		return tabWidget;
	}

	/**
	 * add to AbsolutePanel
	 */
	@Override
	public void add(final Widget w) {

		// The HasWidgets methods delegate to the absolute panel, so the recursive drag-and-drop
		// walk sees exactly its children.
		tabWidget.add(w);
	}

	/**
	 * clear
	 */
	@Override
	public void clear() {

		tabWidget.clear();
	}

	/**
	 * iterator
	 */
	@Override
	public Iterator<Widget> iterator() {

		return tabWidget.iterator();
	}

	/**
	 * remove
	 */
	public boolean remove(final Widget w) {

		return tabWidget.remove(w);
	}

	/**
	 * removeFromParent
	 */
	@Override
	public void removeFromParent() {

		// The parent is captured before detaching and must be non-null, because it is used after
		// super.removeFromParent.
		SwtTabPanel swtTabPanel = getParentTabPanel();
		super.removeFromParent();
		swtTabPanel.getVisibleWidgetCount();
	}

	/**
	 * hide
	 */
	public void hide() {
		boolean visible = false;
		// hide and show go through the Visible property so that setVisiblePropertyValue performs
		// the actual move between panels.
		setClientProperty(VisibleProperty.getInstance(), visible);

	}

	/**
	 * show
	 */
	public void show() {
		boolean visible = true;
		setClientProperty(VisibleProperty.getInstance(), visible);

	}

	/**
	 * getTabCaptionWidgetHTML
	 * 
	 * @return HTML
	 */
	public HTML getTabCaptionWidgetHTML() {
		return tabCaptionWidgetHTML;
	}

	/**
	 * getTabCaptionWidgetLabel
	 * 
	 * @return Label
	 */
	public Label getTabCaptionWidgetLabel() {
		return tabCaptionWidgetLabel;
	}

	/**
	 * setTabOrder
	 * 
	 * @param tabOrder
	 */
	public void setTabOrder(final int tabOrder) {
		// Changing the order does not reposition the tab; it is only read when makeVisible places
		// the tab back among the visible ones.
		this.tabOrder = tabOrder;
	}

	/**
	 * getTabOrder
	 * 
	 * @return tabOrder
	 */
	public int getTabOrder() {
		return tabOrder;
	}

	/**
	 * removeFromWidgetCollection
	 */
	public void removeFromParentWidgetCollection() {

		// Requires a parent tab panel; with none set, the call fails.
		getParentTabPanel().removeFromWidgetCollection(this);
	}

	/**
	 * Is Widget Visible
	 */
	@Override
	public boolean isVisible() {
		// Reports the logical visibility kept by setVisiblePropertyValue, not the DOM display
		// state.
		return isVisible;
	}

	/**
	 * Sets the Style name on mouse over and removes it on mouse out
	 */
	private void setupMouseHandler() {
		// Only the HTML caption gets hover handlers. The styled element is taken two parents above
		// the caption. The class name is the tab panel's style, or its default style when that is
		// empty, followed by "-MouseOver": "myTabs" gives "myTabs-MouseOver".
		tabCaptionWidgetHTML.addMouseOverHandler(new MouseOverHandler() {

			@Override
			public void onMouseOver(final MouseOverEvent event) {
				Widget decoratedTabItem = tabCaptionWidgetHTML.getParent().getParent();
				String tabPanelStyle = (String) parentTabPanel.getPropertyValue(StyleProperty.getInstance());
				if (null == tabPanelStyle || tabPanelStyle.isEmpty()) {
					tabPanelStyle = (String) parentTabPanel.getPropertyDefaultValue(StyleProperty.getInstance());
				}
				decoratedTabItem.addStyleName(tabPanelStyle + "-" + SwtTab.MOUSE_OVER_STYLE);

			}
		});

		// The name is worked out again the same way on mouse out, so it matches the one added on
		// mouse over only while the tab panel's style has not changed in between.
		tabCaptionWidgetHTML.addMouseOutHandler(new MouseOutHandler() {

			@Override
			public void onMouseOut(final MouseOutEvent event) {
				Widget decoratedTabItem = tabCaptionWidgetHTML.getParent().getParent();
				String tabPanelStyle = (String) parentTabPanel.getPropertyValue(StyleProperty.getInstance());
				if (null == tabPanelStyle || tabPanelStyle.isEmpty()) {
					tabPanelStyle = (String) parentTabPanel.getPropertyDefaultValue(StyleProperty.getInstance());
				}
				decoratedTabItem.removeStyleName(tabPanelStyle + "-" + SwtTab.MOUSE_OVER_STYLE);
			}

		});
	}

}
