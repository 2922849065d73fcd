/*
 * Represents one menu entry as a non-visual widget whose caption, image, menu type and child item
 * list are held as properties. setClientProperty is the write path the typed setters use: it
 * stores the value in the matching field, copies it into the SwtWidgetHelper and fires a property
 * change event. Widget-key changes pass through registered key listeners, which can refuse them.
 * Click and before-click listeners are kept by a cancellable forwarder that fireClick drives. Two
 * items are equal when caption, key, image URLs, type and child list match, with text and URLs
 * compared ignoring case.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.customization.PropertyBag;
import com.zenvonor.swt.client.customization.PropertyChangeListener;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.ui.builder.InstanceContext;
import com.zenvonor.swt.client.widget.event.SwtBeforeClickEvent;
import com.zenvonor.swt.client.widget.event.SwtClickEvent;
import com.zenvonor.swt.client.widget.event.SwtEvent;
import com.zenvonor.swt.client.widget.event.SwtEventSource;
import com.zenvonor.swt.client.widget.property.CaptionProperty;
import com.zenvonor.swt.client.widget.property.MenuImageURLProperty;
import com.zenvonor.swt.client.widget.property.MenuItemsProperty;
import com.zenvonor.swt.client.widget.property.MenuTypeProperty;
import com.zenvonor.swt.client.widget.property.WidgetIDProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Application side is free to define it's own MenuItem just by extending this widget. 
 */
public class SwtMenuItem  extends Widget
    implements PropertyBag, SwtWidget, SourcesCancellableClickEvents, SwtEventSource
{
    
    /**
     * These fields are written by setPropertyValue, so the getters reflect the last value set for
     * each property.
     */
    private Caption captionProperty;
    
    private Images imageURLProperty;
    
    private SwtMenuType menuTypeProperty;
    
    private MenuItemList menuItemList;
    
    private SwtWidgetHelper widgetHelper;
    
    /**
     * Shared, read-only set of the properties that every menu item exposes, built once in the
     * static block.
     */
    private static final Collection<Property> DEFAULT_PROPERTIES;
    
    private WidgetKeyListenerCollection widgetKeyListeners;
    private CancellableClickEventForwarder cancellableClickEventForwarder;
    
    /**
     * Events keyed by the tag name of each event's editor; it starts out holding the click and
     * before-click events.
     */
    private Map<String, SwtEvent> events;
    /**
     * Starts as true; it is only stored here and returned by isEnabled.
     */
    private boolean enableProperty = true;
    private String preferenceNameBinding;
    
    static
    {
        Set<Property> properties = new HashSet<Property>();
        properties.add(CaptionProperty.getInstance());
        properties.add(MenuTypeProperty.getInstance());
        properties.add(MenuImageURLProperty.getInstance());        
        properties.add(MenuItemsProperty.getInstance());
        properties.add(WidgetIDProperty.getInstance());
        
        DEFAULT_PROPERTIES = Collections.unmodifiableCollection(properties);
    }
    
    public SwtMenuItem()
    {
        this(null);
    }
    
    public SwtMenuItem(WidgetKey widgetKey)
    {
        super();
        // The helper must exist before setMenuType, because that call goes through
        // setClientProperty, which writes into the helper and fires events from it; menu items get
        // a null error stack.
        this.widgetHelper = new SwtWidgetHelper(widgetKey, null);
        this.widgetKeyListeners = new WidgetKeyListenerCollection();
        this.cancellableClickEventForwarder = new CancellableClickEventForwarder(this);
        this.setMenuType(SwtMenuType.ITEM);
        
        initEvents();        
    }
    
    /**
     * Runs the one-argument constructor first, so the helper and the ITEM type default exist
     * before the caption is stored.
     */
    public SwtMenuItem(WidgetKey widgetKey, Caption caption)
    {
        this(widgetKey);
        
        this.setClientProperty(CaptionProperty.getInstance(), caption);
    }
    
    public SwtMenuItem(WidgetKey widgetKey, Caption caption, Images images)
    {
        this(widgetKey);
        this.setClientProperty(CaptionProperty.getInstance(), caption);
        this.setClientProperty(MenuImageURLProperty.getInstance(), images);
    }
    
    private void initEvents()
    {
        // Both events are bound to this item and registered under their editor tag names, which is
        // the key getEvent expects.
        SwtClickEvent clickEvent = new SwtClickEvent(this);
        SwtBeforeClickEvent beforeClickEvent = new SwtBeforeClickEvent(this);
        
        events = new HashMap<String, SwtEvent>();
        this.events.put(clickEvent.getEditor().getTagName(), clickEvent);
        this.events.put(beforeClickEvent.getEditor().getTagName(), beforeClickEvent);
    }
    public void setImage(Images images)
    {
        this.setClientProperty(MenuImageURLProperty.getInstance(), images);
    }
    
    public void setMenuType(SwtMenuType menuType)
    {
        this.setClientProperty(MenuTypeProperty.getInstance(), menuType);
    }
    
    public void setMenuItemList(MenuItemList menuItemList)
    {
        this.setClientProperty(MenuItemsProperty.getInstance(), menuItemList);
    }
    
    public SwtMenuType getMenuType()
    {
        return menuTypeProperty;
    }
    
    public Images getImageURL()
    {
        return imageURLProperty;
    }
    
    public MenuItemList getMenuItemList()
    {
        return menuItemList;
    }

    /**
     * Combines the fields with multiplier 31, starting from 1. Caption text and both image URLs
     * are lowercased before hashing, so items that equals treats as equal despite letter case get
     * the same hash; for example, the captions "Open" and "OPEN" both contribute
     * "open".hashCode(). A null field contributes 0, and the shared property collection adds the
     * same amount for every instance.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((this.captionProperty == null) ? 0 : lowerCaseHash(this.captionProperty.getText()));
        result = prime * result
                + ((this.imageURLProperty == null) ? 0 : lowerCaseHash(this.imageURLProperty.getImageUrl()));
        result = prime * result
                + ((this.imageURLProperty == null) ? 0 : lowerCaseHash(this.imageURLProperty.getDisabledImageUrl()));
        result = prime * result
                + ((this.menuTypeProperty == null) ? 0 : this.menuTypeProperty.hashCode());
        result = prime * result
                + ((this.menuItemList == null) ? 0 : this.menuItemList.hashCode());
        result = prime * result
                + ((this.getWidgetKey() == null) ? 0 : this.getWidgetKey().hashCode());
        result = prime * result
                + ((DEFAULT_PROPERTIES == null) ? 0 : DEFAULT_PROPERTIES.hashCode());
        return result;
    }

    /**
     * Maps null to 0, and any other string to the hash of its lowercased form.
     */
    private static int lowerCaseHash(String value)
    {
        return (value == null) ? 0 : value.toLowerCase().hashCode();
    }

    /**
     * Compares caption text ignoring case plus its HTML flag, the widget key by equals, the normal
     * and disabled image URLs ignoring case, the menu type by enum order, and the child list by
     * equals. At each step, a null on one side equals only a null on the other.
     */
    @Override
    public boolean equals(Object obj)
    {
        Caption caption = this.getCaption();
        WidgetKey widgetKey = this.getWidgetKey();
        Images image = this.getImageURL();
        SwtMenuType menuType = this.getMenuType();
        MenuItemList menuItemList = this.getMenuItemList();
        
        if (this == obj)
        {
            return true;
        }
        
        if (obj == null)
        {
            return false;
        }
        
        // Requiring the exact same class keeps subclass items from matching base items that have
        // the same fields.
        if (this.getClass() != obj.getClass())
        {
            return false;
        }
        
        SwtMenuItem other = (SwtMenuItem) obj;
        
        Caption otherCaption = other.getCaption();
        WidgetKey otherWidgetKey = other.getWidgetKey();
        Images otherImage = other.getImageURL();
        SwtMenuType otherMenuType = other.getMenuType();
        MenuItemList otherMenuItemList = other.getMenuItemList();
        
        if (caption != null)
        {
            if (otherCaption == null)
            {
                return false;
            }
            else if (!caption.getText().equalsIgnoreCase(otherCaption.getText()))
            {
                return false;
            }
            else if (caption.isHTML() != otherCaption.isHTML())
            {
                return false;
            }
        }
        else if (otherCaption != null)
        {
            return false;
        }
        
        if (widgetKey != null)
        {
            if (!widgetKey.equals(otherWidgetKey))
            {
                return false;
            }
        }
        else if (otherWidgetKey != null)
        {
            return false;
        }
        
        if (image != null)
        {
            if (otherImage == null)
            {
                return false;
            }
            else if (!image.getImageUrl().equalsIgnoreCase(otherImage.getImageUrl()))
            {
                return false;
            }
            else if (!image.getDisabledImageUrl().equalsIgnoreCase(otherImage.getDisabledImageUrl()))
            {
                return false;
            }
        }
        else if (otherImage != null)
        {
            return false;
        }
        
        if (menuType != null)
        {
            // compareTo on enum constants returns zero only for the same constant.
            if (menuType.compareTo(otherMenuType) != 0)
            {
                return false;
            }
        }
        else if (otherMenuType != null)
        {
            return false;
        }
        
        if (menuItemList != null)
        {
            if (!menuItemList.equals(otherMenuItemList))
            {
                return false;
            }
        }
        else if (otherMenuItemList != null)
        {
            return false;
        }
        
        return true;
    }
    
    public Caption getCaption()
    {
        return captionProperty;
    }
    
    public void setCaption(Caption caption)
    {
        this.setClientProperty(CaptionProperty.getInstance(), caption);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        this.widgetHelper.addPropertyChangeListener(listener);
    }

    public Collection<Property> getProperties()
    {
        return DEFAULT_PROPERTIES;
    }

    public Object getPropertyDefaultValue(Property property)
    {
        return this.widgetHelper.getPropertyDefaultValue(property);
    }

    public Object getPropertyValue(Property property)
    {
        return this.widgetHelper.getPropertyValue(property);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        this.widgetHelper.removePropertyChangeListener(listener);
    }

    public void setPropertyDefaultValue(Property property, Object defaultValue)
    {
        this.widgetHelper.setPropertyDefaultValue(property, defaultValue);
    }

    /**
     * Routes by property identity. A widget ID is not stored in a field: it builds a new key from
     * the current form ID and the new ID and goes through changeWidgetKey, which throws if the
     * listeners refuse. Properties not matched here are ignored by this method, though
     * setClientProperty still records them in the helper.
     */
    public void setPropertyValue(Property property, Object newValue)
    {
        if (property.equals(WidgetIDProperty.getInstance()))
        {
            this.changeWidgetKey(new WidgetKey(this.getWidgetKey().getFormID(),
                    (String) newValue));

            return;
        }
        else if (property.equals(CaptionProperty.getInstance()))
        {
            Caption caption = (Caption) newValue;
            this.captionProperty = caption;
        }
        else if (property.equals(MenuImageURLProperty.getInstance()))
        {
            Images imageURL = (Images) newValue;
            this.imageURLProperty = imageURL;
        }
        else if (property.equals(MenuItemsProperty.getInstance()))
        {
            MenuItemList menuItemList = (MenuItemList) newValue;
            this.menuItemList = menuItemList;
        }
        else if (property.equals(MenuTypeProperty.getInstance()))
        {
            this.menuTypeProperty = (SwtMenuType) newValue;
        }
    }

    public void addWidgetKeyListener(WidgetKeyListener listener)
    {
        this.widgetKeyListeners.add(listener);
    }

    public String getDatasourceID()
    {
        return null;
    }

    public SwtErrorStack getErrorStack()
    {
        return this.widgetHelper.getErrorStack();
    }

    public String getHelpID()
    {
        return null;
    }

    public String getPreferenceStoreID()
    {
        return null;
    }

    public HasHorizontalAlignment.HorizontalAlignmentConstant getHorizontalAlignmentInParent()
    {
        return null;
    }

    public HasVerticalAlignment.VerticalAlignmentConstant getVerticalAlignmentInParent()
    {
        return null;
    }

    public boolean isEnabled()
    {
        return this.enableProperty;
    }

    /**
     * Visibility and alignment are not tracked: the getters return fixed values and the matching
     * setters ignore their arguments.
     */
    public boolean isVisible()
    {
        return false;
    }

    public void removeWidgetKeyListener(WidgetKeyListener listener)
    {
        this.widgetKeyListeners.remove(listener);
    }

    /**
     * Updates the field first, then the helper, and only then fires the change event, so listeners
     * read the new value from either place. If setPropertyValue throws on a refused key change,
     * the helper is not updated and no event fires.
     */
    public void setClientProperty(Property property, Object newValue)
    {
        this.setPropertyValue(property, newValue);
        this.widgetHelper.setPropertyValue(property, newValue);
        this.widgetHelper.firePropertyChangeEvent(this, property, newValue);
    }

    public void setDatasourceID(String datasourceID)
    {
    }
    
    public void setEnabled(boolean enabled)
    {
        this.enableProperty = enabled;
    }

    public void setHelpID(String helpID)
    {
    }

    public void setPreferenceStoreID(String preferencestoreID)
    {
    }

    public void setHorizontalAlignmentInParent(HasHorizontalAlignment.HorizontalAlignmentConstant align)
    {
    }

    public void setVerticalAlignmentInParent(HasVerticalAlignment.VerticalAlignmentConstant align)
    {
    }

    public void setVisible(boolean visible)
    {
    }

    public WidgetKey getWidgetKey()
    {
        return this.widgetHelper.getWidgetKey();
    }

    /**
     * A null key becomes the empty key. When the form ID differs, the whole key is replaced first,
     * so the widget-ID update that follows builds its key from the new form ID.
     */
    public void setWidgetKey(WidgetKey widgetKey)
    {
        WidgetKey newWidgetKey = (null != widgetKey ? widgetKey : WidgetKey.EMPTY_KEY);

        if (newWidgetKey.getFormID().compareTo(this.getWidgetKey().getFormID()) != 0)
        {
            this.changeWidgetKey(newWidgetKey);
        }

        this.setClientProperty(WidgetIDProperty.getInstance(), newWidgetKey.getWidgetID());
    }

    
    /**
     * Asks the key listeners first; if fireBeforeWidgetKeyChanged returns false, an
     * IllegalArgumentException is thrown and neither the stored key nor the after-change listeners
     * are touched. Otherwise the helper receives the new key, and the after-change listeners get
     * both the old and the new key.
     */
    private void changeWidgetKey(WidgetKey newWidgetKey)
    {
        WidgetKey actualNewWidgetKey = (null != newWidgetKey ? newWidgetKey : WidgetKey.EMPTY_KEY);
        WidgetKey oldWidgetKey = this.getWidgetKey();

        if (!this.widgetKeyListeners.fireBeforeWidgetKeyChanged(this, oldWidgetKey,
                actualNewWidgetKey))
        {
            throw new IllegalArgumentException("Unable to change the widget key.");
        }

        this.widgetHelper.setWidgetKey(actualNewWidgetKey);

        this.widgetKeyListeners.fireAfterWidgetKeyChanged(this, oldWidgetKey, actualNewWidgetKey);
    }

    public void setupDefaultAlignmentInParentProperties()
    {
        // Do nothing
    }
    
    public void addClickListener(ClickListener listener)
    {
        this.cancellableClickEventForwarder.addClickListener(listener);
    }
    
    public void removeClickListener(ClickListener listener)
    {
        this.cancellableClickEventForwarder.removeClickListener(listener);
    }
    
    public void addBeforeClickListener(BeforeClickListener listener)
    {
        this.cancellableClickEventForwarder.addBeforeClickListener(listener);
    }
    
    public void removeBeforeClickListener(BeforeClickListener listener)
    {
        this.cancellableClickEventForwarder.removeBeforeClickListener(listener);
    }
    
    public CancellableClickEventForwarder getCancellableClickEventForwarder()
    {
        return this.cancellableClickEventForwarder;
    }
    
    /**
     * Hands a click from this item to the forwarder, which dispatches it to the listeners
     * registered through the add methods above.
     */
    public void fireClick()
    {
        this.cancellableClickEventForwarder.onClick(this);
    }

    public SwtEvent getEvent(String eventString)
    {
        return this.events.get(eventString);
    }
    
    /**
     * Returns the live map, so changes made by the caller affect what getEvent finds; setEvents
     * replaces the map outright.
     */
    public Map<String, SwtEvent> getEvents()
    {
        return this.events;
    }

    public void setEvents(Map<String, SwtEvent> events)
    {
        this.events = events;
    }
    
    public InstanceContext getInstanceContext()
    {
        return this.widgetHelper.getInstanceContext();
    }

    public void setInstanceContext(InstanceContext context)
    {
        this.widgetHelper.setInstanceContext(context);
    }

	/**
	 * The preference binding is only a stored name; nothing else in this class reads it.
	 */
	public String getPreferenceBinding() {
		return this.preferenceNameBinding;
	}

	public void setPreferenceBinding(String preferenceBinding) {
		this.preferenceNameBinding = preferenceBinding;
	}
}
