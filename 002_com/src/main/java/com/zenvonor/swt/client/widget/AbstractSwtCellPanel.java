/*
 * Base class for widgets backed by a GWT CellPanel that the subclass supplies through
 * getCellPanel. Layout, child-access and iteration calls are passed straight to that panel. After
 * each add, each clear and each successful remove, registered CellPanelWidgetsListeners receive
 * the new widget count. The widget can also register itself as a drop target with a drag
 * controller through an SwtCellPanelDropController. It reports the same property set as
 * AbstractSwtWidget.
 */
package com.zenvonor.swt.client.widget;

import com.allen_sauer.gwt.dnd.client.PickupDragController;
import com.allen_sauer.gwt.dnd.client.drop.DropController;
import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.widget.dnd.SwtCellPanelDropController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class is common superclass to swt widgets backed by a {@link CellPanel}.
 * 
 */
public abstract class AbstractSwtCellPanel extends AbstractSwtWidget implements
	BehavesAsCellPanel, HasDropController
{

	private static final Collection<Property> DEFAULT_PROPERTIES;

	static
	{
		// Copies the base defaults into a set, which drops duplicates, and then freezes the set as
		// read-only.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());
		DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

	/**
	 * Listeners are notified in registration order.
	 */
	private List<CellPanelWidgetsListener> m_widgetListeners = new ArrayList<CellPanelWidgetsListener>();
	private DropController dropController;
	private PickupDragController dragController;

	/**
	 * Creates {@code AbstractSwtCellPanel} without ID and error stack.
	 */
	public AbstractSwtCellPanel()
	{
		// Chains to the two-argument constructor with no widget key and no error stack.
		this(null, null);
	}

	/**
	 * Creates {@code AbstractSwtCellPanel} and sets {@code widgetKey} and {@code errorStack}.
	 * 
	 * @param widgetKey
	 *            key of the widget
	 * @param errorStack
	 *            error stack of the widget
	 */
	public AbstractSwtCellPanel(WidgetKey widgetKey, SwtErrorStack errorStack)
	{
		super(widgetKey, errorStack);
	}

	@Override
	protected Widget getWidget()
	{
		// Whatever AbstractSwtWidget does through getWidget applies to the cell panel.
		return getCellPanel();
	}

	protected abstract CellPanel getCellPanel();

	@Override
	public void addDragDrop(PickupDragController dragController, String style)
	{
		this.dragController = dragController;
		dropController = new SwtCellPanelDropController(this);
		this.dragController.registerDropController(dropController);

		// The style is added only when it is non-null and non-empty.
		if (null != style && !style.isEmpty())
		{
			addStyleName(style);
		}
	}

	@Override
	public void removeDragDrop()
	{
		// Does nothing if addDragDrop was never called. Both controller fields keep their values
		// after unregistering.
		if (null == dropController)
			return;
		dragController.unregisterDropController(dropController);
	}

	@Override
	public int getCellSpacing()
	{
		return getCellPanel().getSpacing();
	}

	@Override
	public Collection<Property> getProperties()
	{
		return DEFAULT_PROPERTIES;
	}

	/**
	 * Sets default property values. Currently no default properties set.
	 * 
	 * @param property
	 *            property
	 * @param newValue
	 *            property value
	 */
	@Override
	protected boolean setDefaultPropertyValue(Property property, Object newValue)
	{
		// The base class gets the first chance to handle the property. This class handles none
		// itself, so every other property returns false.
		if (super.setDefaultPropertyValue(property, newValue))
		{
			return true;
		}
		CellPanel cellPanel = getCellPanel();
		if (null == cellPanel)
		{
			return false;
		}

		return false;
	}

	protected static Collection<Property> getDefaultProperties()
	{
		return DEFAULT_PROPERTIES;
	}

	@Override
	public void setCellHeight(Widget w, String height)
	{
		getCellPanel().setCellHeight(w, height);
	}

	@Override
	public void setCellHorizontalAlignment(Widget w,
		HasHorizontalAlignment.HorizontalAlignmentConstant align)
	{
		getCellPanel().setCellHorizontalAlignment(w, align);
	}

	@Override
	public void setCellVerticalAlignment(Widget w, HasVerticalAlignment.VerticalAlignmentConstant align)
	{
		getCellPanel().setCellVerticalAlignment(w, align);
	}

	@Override
	public void setCellWidth(Widget w, String width)
	{
		getCellPanel().setCellWidth(w, width);
	}

	@Override
	public void add(Widget w)
	{
		getCellPanel().add(w);
		fireCellPanelWidgetsChanged();
	}

	@Override
	public void clear()
	{
		getCellPanel().clear();
		// Notifies listeners even when the panel was already empty.
		fireCellPanelWidgetsChanged();
	}

	@Override
	public Iterator<Widget> iterator()
	{
		return getCellPanel().iterator();
	}

	public boolean remove(Widget w)
	{
		boolean value = getCellPanel().remove(w);
		// Listeners are notified only when the panel actually removed the widget; removing a
		// widget it does not contain stays silent.
		if (value)
			fireCellPanelWidgetsChanged();
		return value;
	}

	@Override
	public Widget getWidget(int index)
	{
		return getCellPanel().getWidget(index);
	}

	@Override
	public int getWidgetCount()
	{
		return getCellPanel().getWidgetCount();
	}

	@Override
	public int getWidgetIndex(Widget child)
	{
		return getCellPanel().getWidgetIndex(child);
	}

	public boolean remove(int index)
	{
		boolean value = getCellPanel().remove(index);
		// Same rule as the widget overload: an index the panel does not remove produces no
		// notification.
		if (value)
			fireCellPanelWidgetsChanged();
		return value;
	}

	public void addCellPanelWidgetListener(CellPanelWidgetsListener listener)
	{
		// The contains check keeps a listener from being registered, and so notified, twice.
		if (!m_widgetListeners.contains(listener))
			m_widgetListeners.add(listener);
	}

	public void removeCellPanelWidgetsListener(CellPanelWidgetsListener listener)
	{
		m_widgetListeners.remove(listener);
	}

	protected void fireCellPanelWidgetsChanged()
	{
		// Each listener receives the widget count as it stands after the change.
		for (CellPanelWidgetsListener listener : m_widgetListeners)
			listener.onCellPanelWidgetsChanged(this, getWidgetCount());
	}
}
