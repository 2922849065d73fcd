package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.resource.ImageBundleMgr;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.VerticalAlignmentProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class represents a panel that lays out all its widgets horizontally in a
 * single row, wrapping each of them in individual cells. It is a wrapper for
 * the GWT-HorizontalPanel class.
 * 
 */
public class SwtHorizontalPanel extends AbstractSwtCellPanel implements
		HasAlignment, SpecialHasWidgetsForTreeView {

	// The CustomHorizontalPanel that is wrapped by this class
	private CustomHorizontalPanel horizontalPanel = new CustomHorizontalPanel(
			this);

	/**
	 * Shared by every instance and read-only, so getProperties can return it directly. This panel
	 * adds no properties beyond the defaults.
	 */
	private static final Collection<Property> WIDGET_PROPERTIES;

	static {
		// Load the default properties into the WIDGETS_PROPERTIES collection
		Set<Property> properties = new HashSet<Property>(
				getDefaultProperties());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * Constructs a <code>SwtHorizontalPanel</code> instance with no widgets and
	 * no error stack
	 */
	public SwtHorizontalPanel() {
		// init() reads getWidgetHelper().getWidgetKey().getWidgetID() with no null check, so this
		// path depends on the superclass producing a key when it is given null.
		this(null, null);
	}

	/**
	 * @param widgetKey
	 *            -- widget key that uniquely identifies widget
	 * @param errorStack
	 *            -- <code>SwtErrorStack</code> handler
	 *            that allows errors to be aggregated across server rpc call
	 * 	  
	 */
	public SwtHorizontalPanel(WidgetKey widgetKey, SwtErrorStack errorStack) {
		// Field initializers run only after super() returns, so horizontalPanel is still null
		// while the superclass constructor runs. It is first wired up in init().
		super(widgetKey, errorStack);
		init();
	}

	/**
	 * Constructs a <code>SwtHorizontalPanel</code> with a single widget inside.
	 * 
	 * @param w
	 *            -- widget to be added to panel
	 */
	public SwtHorizontalPanel(WidgetKey widgetKey, Widget w,
			SwtErrorStack errorStack) {
		this(widgetKey, errorStack);
		// Runs after init(), so the wrapped panel is already in place and the add fires
		// fireCellPanelWidgetsChanged.
		add(w);
	}

	/**
	 * Constructs a <code>SwtHorizontalPanel</code> with multiple widgets inside.
	 * 
	 * @param widgets
	 *            -- array of widgets to be added
	 */
	public SwtHorizontalPanel(WidgetKey widgetKey, Widget[] widgets,
			SwtErrorStack errorStack) {
		this(widgetKey, errorStack);
		addWidgets(widgets);
	}

	/**
	 * Helper method to perform initialization operations for this class
	 */
	private void init() {
		initWidget(horizontalPanel);
		horizontalPanel.setStyleName("swt-HorizontalPanel");
		setupPropertyDefaultValues();
		// Debug IDs are assigned only when the key carries a non-empty widget ID.
		if (!getWidgetHelper().getWidgetKey().getWidgetID().isEmpty()) {
			setDebugID();
		}
	}

	/**
	 * Method to get the <code>CellPanel</code> inside this container.
	 * 
	 * @return <code>CellPanel</code> object
	 */
	@Override
	protected CellPanel getCellPanel() {
		return horizontalPanel;
	}

	/*
	 * UI Designer Support
	 */
	/**
	 * Method called when object instance is part of a UI designer session. It
	 * returns the designer type name used to reference the internal designer
	 * resources bundle for string content
	 * 
	 * @return String containing type name
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.HORIZONTALPANEL
				.getTypeName();
	}

	/**
	 * Method called when object instance is part of a UI designer session. It
	 * supplies designer tooltip text
	 * 
	 * @return String containing tooltip text
	 */
	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.HORIZONTALPANEL
				.getTooltip();
	}

	/**
	 * Method called when object instance is part of a UI designer session. It
	 * returns the designer image
	 * 
	 * @return <code>BundledImage</code> object containing image value
	 */
	public static ImageBundleMgr.BundledImage getDesignerImage() {
		return ImageBundleMgr.BundledImage.SWTHORIZONTALPANEL;
	}

	/**
	 * Method to get category to which this item belongs to
	 * 
	 * @return <code>WidgetCategory</code> to which this item belongs
	 */
	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.LAYOUTPANEL;
	}

	/**
	 * Method to get the widget creator that can create objects of this class
	 * 
	 * @return <code>SwtWidgetCreator</code> object that can create objects of this class
	 */
	public static SwtWidgetCreator getWidgetCreator() {
		return new SwtHorizontalPanelCreator();
	}

	/**
	 * Method to get the horizontal alignment for this container
	 * 
	 * @return <code>HorizontalAlignmentConstant</code> object
	 */
	public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignment() {
		return horizontalPanel.getHorizontalAlignment();
	}

	/**
	 * Method to get the vertical alignment for this container
	 * 
	 * @return <code>VerticalAlignmentConstant</code> object
	 */
	public HasVerticalAlignment.VerticalAlignmentConstant getVerticalAlignment() {
		return horizontalPanel.getVerticalAlignment();
	}

	/**
	 * Set the horizontal alignment for this container
	 * 
	 * @param align
	 *            -- <code>HorizontalAlignmentConstant</code> object
	 */
	public void setHorizontalAlignment(HasHorizontalAlignment.HorizontalAlignmentConstant align) {
		horizontalPanel.setHorizontalAlignment(align);
	}

	/**
	 * Set the vertical alignment for this container
	 * 
	 * @param align
	 *            -- <code>VerticalAlignmentConstant</code> object
	 */
	public void setVerticalAlignment(HasVerticalAlignment.VerticalAlignmentConstant align) {
		horizontalPanel.setVerticalAlignment(align);
	}

	/*
	 * Widget Framework Methods
	 */

	@Override
	public void setPropertyValue(Property property, Object newValue) {
		// Look for property among default properties
		if (setDefaultPropertyValue(property, newValue)) {
			return; // Property is a default property and it has been set
		}

	}

	@Override
	protected void setupPropertyDefaultValues() {
		super.setupPropertyDefaultValues();
		// Records the wrapped HorizontalPanel's alignments at construction as the defaults. This
		// must therefore run before any setter changes them.
		setPropertyDefaultValue(HorizontalAlignmentProperty.getInstance(),
				getHorizontalAlignment());
		setPropertyDefaultValue(VerticalAlignmentProperty.getInstance(),
				getVerticalAlignment());
		// The default style
		setPropertyDefaultValue(StyleProperty.getInstance(),
				"swt-HorizontalPanel");
	}

	@Override
	public Collection<Property> getProperties() {
		return WIDGET_PROPERTIES;
	}

	public void addWidgets(Widget[] widgets) {
		// The widgets array must not be null, because iterating over a null array throws
		// NullPointerException. An empty array adds nothing and fires no change.
		for (Widget widget : widgets) {
			add(widget);
		}
	}

	public void insert(Widget w, int beforeIndex) {
		// Goes straight to the wrapped panel, which fires fireCellPanelWidgetsChanged after
		// inserting. HorizontalPanel requires beforeIndex to be between 0 and getWidgetCount().
		horizontalPanel.insert(w, beforeIndex);
	}

	/**
	 * Internal implementation class that wraps <code>HorizontalPanel</code> and
	 * overrides methods to be called when children widgets are removed or added
	 * to trigger changes in child widget properties
	 * 
	 */
	private class CustomHorizontalPanel extends HorizontalPanel {

		/**
		 * Always the enclosing instance, passed explicitly by the field initializer.
		 */
		private SwtHorizontalPanel parent;

		public CustomHorizontalPanel(SwtHorizontalPanel parent) {
			super();
			this.parent = parent;
		}

		@Override
		public boolean remove(Widget w) {
			boolean result = super.remove(w);
			// Fires only when a child was actually removed. Removing a widget that is not a child
			// returns false and notifies no one.
			if (result) {
				parent.fireCellPanelWidgetsChanged();
			}
			return result;
		}

		@Override
		public boolean remove(int index) {
			boolean result = super.remove(index);
			if (result) {
				parent.fireCellPanelWidgetsChanged();
			}
			return result;
		}

		@Override
		public void add(Widget w) {
			// Add, clear and insert notify unconditionally, even when clear() runs on an already
			// empty panel.
			super.add(w);
			parent.fireCellPanelWidgetsChanged();
		}

		@Override
		public void clear() {
			super.clear();
			parent.fireCellPanelWidgetsChanged();
		}

		@Override
		public void insert(Widget w, int beforeIndex) {
			super.insert(w, beforeIndex);
			parent.fireCellPanelWidgetsChanged();
		}

	}

	/**
	 * Widget Creator for SwtHorizontalPanel
	 */
	private static class SwtHorizontalPanelCreator implements
			SwtWidgetCreator {

		@Override
		public SwtWidget createWidget(WidgetKey widgetKey,
				SwtErrorStack errorStack) {
			return new SwtHorizontalPanel(widgetKey, errorStack);
		}
	}

	@Override
	public void handleWidgetDroppedInTreeView(Widget widget, int beforeIndex) {
		// An index equal to getWidgetCount() appends through insert. A larger index falls back to
		// add, which also places the widget in the last cell.
		if (null != widget && beforeIndex <= getWidgetCount()) {
			insert(widget, beforeIndex);
		} else {
			add(widget);
		}
		// Toggle the visibility back and forth to force a refresh
		boolean actualVisibility = horizontalPanel.isVisible();
		// Both calls run synchronously, so the panel ends with its original visibility.
		horizontalPanel.setVisible(!actualVisibility);
		horizontalPanel.setVisible(actualVisibility);
	}

	@Override
	public List<Widget> getWidgets() {
		return null;
	}

}
