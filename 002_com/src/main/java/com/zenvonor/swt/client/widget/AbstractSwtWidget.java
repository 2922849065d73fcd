/*
 * Provides a base composite widget whose property changes all follow one path: the public setters
 * call setClientProperty, which applies the value to this object through setPropertyValue, stores
 * it in the helper, then fires a change event. setDefaultPropertyValue does the per-property work
 * on the wrapped widget from getWidget: the DOM disabled flag, visibility, title, style and
 * in-parent alignment, which it pushes onto the parent panel. Changing the widget ID rebuilds the
 * widget key, notifying widget-key listeners before and after, and refreshes debug IDs. Mouse
 * listeners are created lazily and fed from onBrowserEvent, and static helpers tune a resizeable
 * widget's set height or width until it matches its measured size.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment.VerticalAlignmentConstant;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.log.ClientLogManager;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.property.DatasourceIDProperty;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HelpIDProperty;
import com.zenvonor.swt.client.widget.property.HorizontalAlignmentInParentProperty;
import com.zenvonor.swt.client.widget.property.PreferenceStoreIDProperty;
import com.zenvonor.swt.client.widget.property.StyleProperty;
import com.zenvonor.swt.client.widget.property.TitleProperty;
import com.zenvonor.swt.client.widget.property.VerticalAlignmentInParentProperty;
import com.zenvonor.swt.client.widget.property.VisibleProperty;
import com.zenvonor.swt.client.widget.property.WidgetIDProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSwtWidget extends Composite
      implements SwtWidget, PropertyBag,  SourcesMouseEvents {
	
	/**
	 * Holds the widget key, error stack, instance context, property values and defaults, and
	 * property change listeners; every getter for those delegates here.
	 */
	private SwtWidgetHelper widgetHelper;
	/**
	 * Stays null until the first addMouseListener, which is why removeMouseListener and
	 * onBrowserEvent check for null.
	 */
	private MouseListenerCollection mouseListeners;
	/**
	 * Consulted by changeWidgetKey both before the key changes, where it can block the change, and
	 * after.
	 */
	private WidgetKeyListenerCollection widgetKeyListeners;
	/**
	 * Cached alignment that setDefaultPropertyValue compares against to skip repeat values and
	 * that changeAlignmentInParent pushes to the parent.
	 */
	private HorizontalAlignmentConstant  horizontalAlignmentInParent;
	private VerticalAlignmentConstant verticalAlignmentInParent;
	private String datasourceID;
	/**
	 * Not set in the constructor, so getPreferenceStoreID returns null until a value is assigned,
	 * unlike datasourceID and helpID, which start as "".
	 */
	private String preferencestoreID;
	private String helpID;
	private String preferenceNameBinding;
	/**
	 * Last TransText applied through TitleProperty; only its text reaches the wrapped widget's
	 * title.
	 */
	private TransText titleTransText;

	// The widget property we support.
	private static final Collection<Property> DEFAULT_PROPERTIES;

	static {
		// A HashSet, so iterating the resulting collection does not follow the order of the add
		// calls below.
		Set<Property> properties = new HashSet<Property>();

		properties.add(WidgetIDProperty.getInstance());
		properties.add(EnabledProperty.getInstance());
		properties.add(VisibleProperty.getInstance());
		properties.add(TitleProperty.getInstance());
		properties.add(StyleProperty.getInstance());
		properties.add(HorizontalAlignmentInParentProperty.getInstance());
		properties.add(VerticalAlignmentInParentProperty.getInstance());
		properties.add(DatasourceIDProperty.getInstance());
		properties.add(PreferenceStoreIDProperty.getInstance());
		properties.add(HelpIDProperty.getInstance());

		// Read-only view of the ten properties; add or remove through getProperties or
		// getDefaultProperties throws UnsupportedOperationException.
		DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * The inner widget that properties act on; when it returns null the getters report null or
	 * false and setDefaultPropertyValue logs and returns false.
	 */
	protected abstract Widget getWidget();

	public AbstractSwtWidget() {
		this(null, null);
	}

	public AbstractSwtWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
		widgetHelper = new SwtWidgetHelper(widgetKey, errorStack);
		widgetKeyListeners = new WidgetKeyListenerCollection();
		// Mouse listeners are created only when first needed; the in-parent alignments start as
		// ALIGN_DEFAULT and ALIGN_TOP without being pushed to any parent.
		mouseListeners = null;
		horizontalAlignmentInParent = HasHorizontalAlignment.ALIGN_DEFAULT;
		verticalAlignmentInParent = HasVerticalAlignment.ALIGN_TOP;
		datasourceID = "";
		helpID = "";
		titleTransText = null;
	}

	protected SwtWidgetHelper getWidgetHelper() {
		return widgetHelper;
	}
	
	/**
	 * Static, so it is hidden rather than overridden; calling it on this class always yields the
	 * UNKNOWN designer entry.
	 */
	public static String getDesignerTypeName() {
		return DesignerLanguageResources.DesignerContent.UNKNOWN.getTypeName();
	}

	public static String getDesignerTooltip() {
		return DesignerLanguageResources.DesignerContent.UNKNOWN.getTooltip();
	}

	public static WidgetCategory getDesignerCategory() {
		return WidgetCategory.OTHERS;
	}

	// ***********************************************************
	// SwtWidget - core interfaces
	// ***********************************************************
	public void setClientProperty(Property property, Object newValue) {
		// set value for internal class property
		setPropertyValue(property, newValue);
		// set value for property of internal container
		widgetHelper.setPropertyValue(property, newValue);
		// Fire property change event separately after all property values are set
		widgetHelper.firePropertyChangeEvent(this, property, newValue);
	}

	public WidgetKey getWidgetKey() {
		return widgetHelper.getWidgetKey();
	}

	public void setWidgetKey(WidgetKey widgetKey) {
		// A null key is treated as EMPTY_KEY.
		WidgetKey newWidgetKey = null != widgetKey ? widgetKey : WidgetKey.EMPTY_KEY;

		// Only a different form ID changes the key here; the widget ID part then goes through
		// setClientProperty, whose WidgetIDProperty branch builds a key from the current form ID.
		// Example: key (F1, a) and setWidgetKey((F2, b)) first sets (F2, b) here, then the ID step
		// builds (F2, b) again if setPropertyValue reaches setDefaultPropertyValue, so the key
		// listeners are notified twice.
		if (newWidgetKey.getFormID().compareTo(this.getWidgetKey().getFormID()) != 0) {
			// We are not in the same form so make sure the basics are set.
			changeWidgetKey(newWidgetKey);
		}

		this.setClientProperty(WidgetIDProperty.getInstance(),
								newWidgetKey.getWidgetID());
	}

	public SwtErrorStack getErrorStack() {
		return widgetHelper.getErrorStack();
	}

	public InstanceContext getInstanceContext() {
		return widgetHelper.getInstanceContext();
	}

	public void setInstanceContext(InstanceContext context) {
		widgetHelper.setInstanceContext(context);
	}

	// ***********************************************************
	// SwtWidget - PropertyChangeSupporter
	// ***********************************************************
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		widgetHelper.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		widgetHelper.removePropertyChangeListener(listener);
	}

	// ***********************************************************
	// SwtWidget - SwtWidget shared
	// ***********************************************************
	public String getTitle() {
		Widget w = this.getWidget();

		// Before a wrapped widget exists there is no title to report.
		if (null == w) {
			return null;
		}

		return w.getTitle();
	}

	public boolean isVisible() {
		Widget w = this.getWidget();

		// A missing wrapped widget counts as hidden.
		if (null == w) {
			return false;
		}

		return w.isVisible();
	}

	public boolean isEnabled() {
		Widget w = this.getWidget();

		if (null == w) {
			return false;
		}

		// Enabled is read straight from the element's DOM "disabled" property, the same flag
		// setDefaultPropertyValue writes, and a missing widget counts as disabled.
		return !DOM.getElementPropertyBoolean(w.getElement(), "disabled");
	}

	public HorizontalAlignmentConstant getHorizontalAlignmentInParent() {
		return horizontalAlignmentInParent;
	}

	public VerticalAlignmentConstant getVerticalAlignmentInParent() {
		return verticalAlignmentInParent;
	}

	public String getDatasourceID() {
		return datasourceID;
	}

	public String getPreferenceStoreID() {
		return preferencestoreID;
	}

	public String getHelpID() {
		return helpID;
	}
	
	public void setVisible(boolean visible) {
		this.setClientProperty(VisibleProperty.getInstance(), visible);
	}

	public void setTitle(String title) {
		// The plain string is wrapped in a TransText with an empty second argument, the value type
		// the TitleProperty branch expects.
		this.setClientProperty(TitleProperty.getInstance(), new TransText(title, ""));
	}

	public void setEnabled(boolean enabled) {
		this.setClientProperty(EnabledProperty.getInstance(), enabled);
	}

	public void setHorizontalAlignmentInParent(HorizontalAlignmentConstant align) {
		this.setClientProperty(HorizontalAlignmentInParentProperty.getInstance(),
								align);
	}

	public void setVerticalAlignmentInParent(VerticalAlignmentConstant align) {
		this.setClientProperty(VerticalAlignmentInParentProperty.getInstance(),
								align);
	}

	public void setupDefaultAlignmentInParentProperties() {
		// Copies the parent's current alignment into this widget; without a parent there is
		// nothing to copy.
		if (null == this.getParent()) {
			return;
		}

		Widget parent = this.getParent();

		// Only containers that implement HasWidgets are considered.
		if (!(parent instanceof HasWidgets)) {
			return;
		}

		if (parent instanceof DockPanel) {
			DockPanel dockPanel = (DockPanel) parent;
			// The field is set before the setter, so setDefaultPropertyValue sees an equal value
			// and returns early: the helper value is stored and the change event fires, but
			// changeAlignmentInParent is not called back on the parent.
			horizontalAlignmentInParent = dockPanel.getHorizontalAlignment();
			setHorizontalAlignmentInParent(horizontalAlignmentInParent);
			verticalAlignmentInParent = dockPanel.getVerticalAlignment();
			setVerticalAlignmentInParent(verticalAlignmentInParent);

			// A DockPanel gives both alignments here, so the separate checks below are skipped.
			return;
		}

		// Each interface is checked on its own, so a parent with only one alignment kind updates
		// only that one.
		if (parent instanceof HasHorizontalAlignment) {
			horizontalAlignmentInParent = ((HasHorizontalAlignment) parent)
					.getHorizontalAlignment();
			setHorizontalAlignmentInParent(horizontalAlignmentInParent);
		}

		if (parent instanceof HasVerticalAlignment) {
			verticalAlignmentInParent = ((HasVerticalAlignment) parent)
					.getVerticalAlignment();
			setVerticalAlignmentInParent(verticalAlignmentInParent);
		}
	}

	public void setDatasourceID(String datasourceID) {
		this.setClientProperty(DatasourceIDProperty.getInstance(), datasourceID);
	}

	public void setPreferenceStoreID(String preferencestoreID) {
		this.setClientProperty(PreferenceStoreIDProperty.getInstance(),
								preferencestoreID);
	}

	public void setHelpID(String helpID) {
		this.setClientProperty(HelpIDProperty.getInstance(), helpID);
	}

	// ***********************************************************
	// PropertyBag
	// ***********************************************************
	public Collection<Property> getProperties() {
		return DEFAULT_PROPERTIES;
	}

	public Object getPropertyValue(Property property) {
		// Return the value set for the property which shall exist in the widget helper
		return widgetHelper.getPropertyValue(property);
	}

	public Object getPropertyDefaultValue(Property property) {
		return widgetHelper.getPropertyDefaultValue(property);
	}

	public void setPropertyDefaultValue(Property property, Object defaultValue) {
		widgetHelper.setPropertyDefaultValue(property, defaultValue);
	}

	/**
	 * Records the current DOM-derived enabled and visible state as defaults; called before
	 * getWidget returns a widget, both defaults would be false.
	 */
	protected void setupPropertyDefaultValues() {
		// Set Enabled property default value.
		this.setPropertyDefaultValue(EnabledProperty.getInstance(), isEnabled());

		// Set Visible property default value.
		this.setPropertyDefaultValue(VisibleProperty.getInstance(), isVisible());
		
	}

	private void changeWidgetKey(WidgetKey newWidgetKey) {
		WidgetKey actualNewWidgetKey = (null != newWidgetKey ) 
			? newWidgetKey : WidgetKey.EMPTY_KEY;

		WidgetKey oldWidgetKey = this.getWidgetKey();

		// If the before-change notification returns false, the key is left unchanged and
		// IllegalArgumentException is thrown.
		if (!widgetKeyListeners.fireBeforeWidgetKeyChanged(this, oldWidgetKey,
				actualNewWidgetKey)) {
			throw new IllegalArgumentException("Unable to change the widget key.");
		}

		// The helper gets the new key before the after-change notification, so listeners that call
		// getWidgetKey see the new key.
		widgetHelper.setWidgetKey(actualNewWidgetKey);
		widgetKeyListeners.fireAfterWidgetKeyChanged(this, oldWidgetKey,
												actualNewWidgetKey);

		// Set the internal widget Debug id
		this.setDebugID();
	}

	/**
	 * Skipped while the wrapped widget is null; the ID string comes from the helper, which holds
	 * the current key.
	 */
	protected void setDebugID() {
		Widget w = this.getWidget();
		if (null != w) {
			String id = widgetHelper.getDebugID();
			w.ensureDebugId(id);
		}
	}

	/**
	 * Returns true when the property is handled here, including ignored null alignments and
	 * unchanged values, and false for an unknown property or a null wrapped widget, so callers can
	 * tell whether to handle it themselves.
	 */
	protected boolean setDefaultPropertyValue(Property property,
											Object newValue) {
		// Checked before the null-widget test, so the widget ID can change even before a wrapped
		// widget exists; newValue must be a String.
		if (property.equals(WidgetIDProperty.getInstance())) {
			// handle the "special" property where its change requires an update
			// to the widget key.
			changeWidgetKey(new WidgetKey(getWidgetKey().getFormID(),
								(String) newValue));
			return true;
		}

		Widget w = this.getWidget();

		if (null == w) {
			ClientLogManager.severe("The internal widget is null.");
			return false;
		}

		if (property.equals(EnabledProperty.getInstance())) {
			// The flag is the inverse of the value: setEnabled(false) writes disabled = true;
			// newValue must be a non-null Boolean.
			DOM.setElementPropertyBoolean(w.getElement(), "disabled",
					!((Boolean) newValue).booleanValue());
			return true;
		} else if (property.equals(VisibleProperty.getInstance())) {
			w.setVisible(((Boolean) newValue).booleanValue());
			return true;
		} else if (property.equals(TitleProperty.getInstance())) {
			// newValue must be a non-null TransText.
			titleTransText = (TransText) newValue;
			w.setTitle(titleTransText.getText());
			return true;
		} else if (property.equals(HorizontalAlignmentInParentProperty
				.getInstance())) {
			// A null horizontal alignment is accepted and ignored.
			if(newValue == null)
			{
				return true;
			}
			HorizontalAlignmentConstant newAlign = (HorizontalAlignmentConstant) newValue;

			// Setting the alignment already cached, such as ALIGN_LEFT over ALIGN_LEFT, does not
			// touch the parent.
			if (horizontalAlignmentInParent.equals(newAlign)) {
				// No change
				return true;
			}

			horizontalAlignmentInParent = newAlign;
			// The alignment is applied to the parent as well.
			this.changeAlignmentInParent();
			return true;
		} else if (property.equals(StyleProperty.getInstance())) {
			// setStyleName replaces every existing style name on the wrapped widget with this one.
			w.setStyleName((String) newValue);
			return true;
		}

		else if (property.equals(VerticalAlignmentInParentProperty.getInstance())) {
			// A null vertical alignment is accepted and ignored.
			if(newValue == null)
			{
				return true;
			}
			VerticalAlignmentConstant newAlign = (VerticalAlignmentConstant) newValue;

			if (verticalAlignmentInParent.equals(newAlign)) {
				// No change
				return true;
			}

			verticalAlignmentInParent = newAlign;

			// The alignment is applied to the parent as well.
			changeAlignmentInParent();
			return true;
		} else if (property.equals(DatasourceIDProperty.getInstance())) {
			// The three IDs below are only stored; they have no effect on the DOM.
			datasourceID = (String) newValue;
			return true;
		} else if (property.equals(PreferenceStoreIDProperty.getInstance())) {
			preferencestoreID = (String) newValue;
			return true;
		} else if (property.equals(HelpIDProperty.getInstance())) {
			helpID = (String) newValue;
			return true;
		}

		return false;
	}

	protected static Collection<Property> getDefaultProperties() {
		return DEFAULT_PROPERTIES;
	}

	// ***********************************************************
	// SourcesMouseEvents
	// ***********************************************************
	public void addMouseListener(MouseListener listener) {
		// The first listener creates the collection and sinks the mouse events; later listeners
		// only join it.
		if (mouseListeners == null) {
			mouseListeners = new MouseListenerCollection();
			sinkEvents(Event.MOUSEEVENTS);
		}

		mouseListeners.add(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		if (mouseListeners != null) {
			mouseListeners.remove(listener);
		}
	}

	@Override
	public void onBrowserEvent(Event event) {
		// Mouse events go to the local listeners first, then every event, mouse or not, still
		// reaches super.
		switch (DOM.eventGetType(event)) {
		case Event.ONMOUSEDOWN:
		case Event.ONMOUSEUP:
		case Event.ONMOUSEMOVE:
		case Event.ONMOUSEOVER:
		case Event.ONMOUSEOUT:
			if (mouseListeners != null) {
				mouseListeners.fireMouseEvent(this, event);
			}

			break;
		}

		super.onBrowserEvent(event);
	}
	
	// ***********************************************************
	// SourcesWidgetKeyEvents
	// ***********************************************************
	public void addWidgetKeyListener(WidgetKeyListener listener) {
		widgetKeyListeners.add(listener);
	}

	public void removeWidgetKeyListener(WidgetKeyListener listener) {
		widgetKeyListeners.remove(listener);
	}
	
	/**
	 * Tunes the set height until the measured height matches the starting one. Example: offset
	 * 100; setHeight(100) measures 104, so the height drops to 96, where it measures 100. A zero
	 * offset, as when the widget is not displayed, leaves the height unset; the widget must also
	 * be a Widget for the cast.
	 */
	public static void setupDefaultHeightProperty(Resizeable widget) {
		Widget w = (Widget) widget;
		int originalOffsetHeight = w.getOffsetHeight();

		if (originalOffsetHeight == 0) {
			return;
		}

		// Start from the original offset height and adjust until the
		// resulting offset height matches it.
		int height = originalOffsetHeight;
		widget.setHeight(height);

		// Stops if the first set already gives the same size, or if the widget now measures zero.
		if (w.getOffsetHeight() == 0 || w.getOffsetHeight() == originalOffsetHeight) {
			return;
		}

		if (w.getOffsetHeight() > originalOffsetHeight) {
			// Validate that if the value is higher with less pixels we get the
			// same offset height.
			while (w.getOffsetHeight() > originalOffsetHeight) {
				height--;

				// If no height from the start value down to 0 gets small enough, it returns with 0
				// as the last height set.
				if (height < 0) {
					return;
				}

				widget.setHeight(height);
			}
		} else {
			// Grows one pixel at a time and ends only once the measured height reaches the
			// original.
			while (w.getOffsetHeight() < originalOffsetHeight) {
				height++;
				widget.setHeight(height);
			}
		}
	}
	
	/**
	 * Works like setupDefaultHeightProperty, using offset width and setWidth.
	 */
	public static void setupDefaultWidthProperty(Resizeable widget) {
		Widget w = (Widget) widget;
		int originalOffsetWidth = w.getOffsetWidth();

		if (originalOffsetWidth == 0) {
			return;
		}

		int width = originalOffsetWidth;
		widget.setWidth(width);

		if (w.getOffsetWidth() == 0 || w.getOffsetWidth() == originalOffsetWidth) {
			return;
		}

		if (w.getOffsetWidth() > originalOffsetWidth) {
			// Validate that if the value is higher with less pixels we get the
			// same offset width.
			while (w.getOffsetWidth() > originalOffsetWidth) {
				width--;

				if (width < 0) {
					return;
				}

				widget.setWidth(width);
			}
		} else {
			while (w.getOffsetWidth() < originalOffsetWidth) {
				width++;
				widget.setWidth(width);
			}
		}
	}

	/**
	 * Pushes the cached alignments onto the parent; a SimplePanel gets nothing, since it holds
	 * just one child.
	 */
	protected void changeAlignmentInParent() {
		if (null == this.getParent()) {
			return;
		}

		Widget parent = this.getParent();

		if (!(parent instanceof HasWidgets)) {
			return;
		}

		if (parent instanceof SimplePanel) {
			// Only contains one child
			// Don't need to do anything
			return;
		} else if (parent instanceof HasHorizontalAlignment) {
			((HasHorizontalAlignment) parent)
					.setHorizontalAlignment(horizontalAlignmentInParent);
		}

		// Setting the panel-wide alignment also sets the default for children the panel adds
		// later.
		if (parent instanceof HasVerticalAlignment) {
			((HasVerticalAlignment) parent)
					.setVerticalAlignment(verticalAlignmentInParent);
		}

		if (parent instanceof DockPanel) {
			DockPanel dockPanel = (DockPanel) parent;
			dockPanel.setCellHorizontalAlignment(this, horizontalAlignmentInParent);
			dockPanel.setCellVerticalAlignment(this, verticalAlignmentInParent);
		} else if (parent instanceof SwtHorizontalPanel) {
			SwtHorizontalPanel panel = (SwtHorizontalPanel) parent;
			// GWT cell panels align a child's cell when it is inserted, so inserting this widget
			// at its own index rebuilds its cell with the new defaults; SwtHorizontalPanel and
			// SwtVerticalPanel get the same re-insert.
			int i = panel.getWidgetIndex(this);
			panel.insert(this, i);
		} else if (parent instanceof HorizontalPanel) {
			HorizontalPanel panel = (HorizontalPanel) parent;
			int i = panel.getWidgetIndex(this);
			panel.insert(this, i);
		} else if (parent instanceof SwtVerticalPanel) {
			SwtVerticalPanel panel = (SwtVerticalPanel) parent;
			int i = panel.getWidgetIndex(this);
			panel.insert(this, i);
		} else if (parent instanceof VerticalPanel) {
			VerticalPanel panel = (VerticalPanel) parent;
			int i = panel.getWidgetIndex(this);
			panel.insert(this, i);
		} else {
			((HasWidgets) parent).add(this);
		}
	}

	/**
	 * JSNI write of value under key on the page's document object.
	 */
	protected native void forceBrowserRepaint(String key, String value) /*-{
		$doc[key] = value;
	}-*/;

	/**
	 * Kept only in this field, outside the property set; the setter fires no property change
	 * event.
	 */
	public String getPreferenceBinding() {
		return preferenceNameBinding;
	}

	public void setPreferenceBinding(String preferenceBinding) {
		this.preferenceNameBinding = preferenceBinding;
	}
	
}
