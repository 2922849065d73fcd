/*
 * Builds a clickable workspace tab: a no-wrap caption label in a horizontal panel, inside a
 * decorator panel, a focus panel and a vertical main panel that becomes the composite's widget.
 * setFocusStyle and setDefaultStyle swap style names and set a flag; while the flag is set, the
 * hover listener leaves the decorator's style alone. Mouse events on the composite go only to
 * listeners added here, properties go through the base class's setDefaultPropertyValue, and debug
 * IDs for every inner panel derive from the widget ID.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DecoratorPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.MouseListener;
import com.google.gwt.user.client.ui.MouseListenerAdapter;
import com.google.gwt.user.client.ui.MouseListenerCollection;
import com.google.gwt.user.client.ui.SourcesMouseEvents;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;

public abstract class AbstractSwtWorkspaceTab extends AbstractSwtWidget
      implements SourcesMouseEvents {
	/**
	 * Fixed at construction; getText returns it even after setTitle changes the title.
	 */
	private final String caption;
	private final SwtVerticalPanel mainPanel = new SwtVerticalPanel();
	private final DecoratorPanel decoratorPanel = new DecoratorPanel();
	private final SwtHorizontalPanel contentPanel = new SwtHorizontalPanel();
	private final FocusPanel focusablePanel = new FocusPanel();
	private final Label captionLabel = new Label();
	/**
	 * Set only by setFocusStyle and setDefaultStyle and read by the hover listener.
	 */
	private boolean isFocusStyleOn;

	/**
	 * The menu item associated with this workspace tab.
	 */
	private MenuItem menuItem;
	/**
	 * A separate collection from the base class's; because addMouseListener and onBrowserEvent are
	 * overridden, the base collection is never used.
	 */
	private MouseListenerCollection mouseListeners;

	/**
	 * Create a new workspace tab with a given caption
	 */
	public AbstractSwtWorkspaceTab(String caption) {
		this.caption = caption;
		// Field initializers run first, so getWidget already returns mainPanel and the title lands
		// on it.
		this.setTitle(caption);

		focusablePanel.setStyleName("swt-Workspace-NoMargin");
		// Hover styling comes from the focus panel, not from the composite's own mouse listeners.
		focusablePanel.addMouseListener(new WorkspaceTabMouseListener());
		focusablePanel.add(decoratorPanel);

		decoratorPanel.setStyleName("IndividualTabs");
		decoratorPanel.add(contentPanel);

		contentPanel.setStyleName("swt-Workspace-TabPanel");
		contentPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		contentPanel.add(captionLabel);

		captionLabel.setStyleName("IndividualTabs-Label");
		captionLabel.setText(caption);
		captionLabel.setWordWrap(false);

		mainPanel.setStyleName("swt-Workspace-WorkspaceMainPanel");
		mainPanel.add(focusablePanel);
		this.isFocusStyleOn = false;
		this.initWidget(mainPanel);

		// Force the Event.MOUSEEVENTS process by the Composite
		sinkEvents(Event.MOUSEEVENTS);
	}

	public MenuItem getMenuItem() {
		return menuItem;
	}

	protected SwtHorizontalPanel getContentPanel() {
		return contentPanel;
	}

	protected Label getCaptionLabel() {
		return captionLabel;
	}

	protected DecoratorPanel getDecoratorPanel() {
		return decoratorPanel;
	}

	/**
	 * Retrieves the caption of this workspace tab
	 * 
	 * @return The caption of this workspace tab
	 */
	public String getText() {
		return caption;
	}

	public void addClickListener(ClickListener listener) {
		if (null == listener) {
			return;
		}

		focusablePanel.addClickListener(listener);
	}

	public void addMouseListener(MouseListener listener) {
		if (null == listener) {
			return;
		}

		// No sinkEvents here, because the constructor already sank the mouse events.
		if (mouseListeners == null) {
			mouseListeners = new MouseListenerCollection();
		}

		mouseListeners.add(listener);
	}

	public void removeMouseListener(MouseListener listener) {
		if (null == listener) {
			return;
		}

		if (mouseListeners != null) {
			mouseListeners.remove(listener);
		}
	}

	@Override
	protected Widget getWidget() {
		return mainPanel;
	}

	public void setPropertyValue(Property property, Object newValue) {
		// The boolean result is dropped, so properties the base class does not handle are ignored.
		super.setDefaultPropertyValue(property, newValue);
	}

	public void onBrowserEvent(Event event) {
		if (null == event) {
			return;
		}

		// Unlike the base class, no event is passed on to super.onBrowserEvent.
		switch (event.getTypeInt()) {
		// Mouse events go to the registered listeners only.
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
	}

	public void setFocusStyle() {
		// Swaps the default style names for the focus ones; the flag stops the hover listener
		// overwriting the decorator style.
		decoratorPanel.setStyleName("IndividualTabs-focus");
		mainPanel.removeStyleName("swt-WorkspaceTab-Default");
		mainPanel.addStyleName("swt-WorkspaceTab-Focus");
		captionLabel.setStyleName("swt-Workspace-UnfocusLabel");

		this.isFocusStyleOn = true;
	}

	public void setDefaultStyle() {
		decoratorPanel.setStyleName("IndividualTabs");
		mainPanel.removeStyleName("swt-WorkspaceTab-Focus");
		mainPanel.addStyleName("swt-WorkspaceTab-Default");
		captionLabel.setStyleName("IndividualTabs-Label");

		this.isFocusStyleOn = false;
	}

	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	protected void setDebugID() {
		super.setDebugID();
		WidgetKey widgetKey = getWidgetKey();
		// Example: widget ID "tab1" gives "tab1-mainPanel"; since getWidget returns mainPanel,
		// this replaces the debug ID that super.setDebugID set from the helper.
		mainPanel.ensureDebugId(widgetKey.getWidgetID() + "-mainPanel");
		decoratorPanel.ensureDebugId(widgetKey.getWidgetID() + "-decoratorPanel");
		contentPanel.ensureDebugId(widgetKey.getWidgetID() + "-contentPanel");
		focusablePanel.ensureDebugId(widgetKey.getWidgetID() + "-focusablePanel");
		captionLabel.ensureDebugId(widgetKey.getWidgetID() + "-captionPanel");
	}

	/**
	 * Switches the decorator to the hover style on enter and back to "IndividualTabs" on leave,
	 * only when focus style is off.
	 */
	private class WorkspaceTabMouseListener extends MouseListenerAdapter {
		public void onMouseEnter(Widget sender) {
			if (!AbstractSwtWorkspaceTab.this.isFocusStyleOn) {
				AbstractSwtWorkspaceTab.this.getDecoratorPanel().setStyleName(
						"swt-Workspace-TabMouseOver");
			}
		}

		public void onMouseLeave(Widget sender) {
			if (!AbstractSwtWorkspaceTab.this.isFocusStyleOn) {
				AbstractSwtWorkspaceTab.this.getDecoratorPanel().setStyleName(
						"IndividualTabs");
			}
		}
	}
}
