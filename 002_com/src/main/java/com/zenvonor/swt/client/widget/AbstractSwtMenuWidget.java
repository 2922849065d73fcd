/*
 * Builds a GWT MenuBar from a tree of SwtMenuItem entries and keeps it in step with the widget's
 * properties. loadMenuItemList clears the bar and converts each top-level item through
 * attachPropertiesToMenuBarFromSwtMenuItem, which recurses into LIST items to build popup bars. A
 * placeholder item is added whenever the added-item counter is still zero, and getAsHTML renders
 * each caption and optional image as a one-row table. setPropertyValue reloads the whole bar when
 * the items, enabled state or orientation change. Subclasses supply the MenuBar, may mark the
 * widget as a menu button, and must call initEventForwarders before any listener is added or
 * removed.
 */
package com.zenvonor.swt.client.widget;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FocusListener;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.MenuItemSeparator;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.error.SwtErrorStack;
import com.zenvonor.swt.client.resource.SystemLanguageResources;
import com.zenvonor.swt.client.widget.property.EnabledProperty;
import com.zenvonor.swt.client.widget.property.HeightProperty;
import com.zenvonor.swt.client.widget.property.ImagesProperty;
import com.zenvonor.swt.client.widget.property.MenuBarVerticalProperty;
import com.zenvonor.swt.client.widget.property.MenuItemsProperty;
import com.zenvonor.swt.client.widget.property.WidthProperty;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSwtMenuWidget extends AbstractSwtWidget implements BehavesAsFocusWidget {
    /**
     * These three stay null until initEventForwarders runs, and every listener add or remove
     * method below delegates to them.
     */
    private ClickEventForwarder clickEventForwarder;
    private CancellableFocusEventForwarder focusEventForwarder;
    private KeyboardEventForwarder keyboardEventForwarder;
    private MenuItemList menuItemList = new MenuItemList();
    /**
     * Counts the items added to the bar currently being built. All nesting levels share it, it is
     * reset at the start of each bar, and addDummyMenuItemToMenuBar reads it to decide on the
     * placeholder.
     */
    private int addedMenuItemsCount;
    private boolean enabled = true;
    /**
     * When true, every level renders vertically, each attached item gets a click listener that
     * hides the popup panel, and a change of the enabled state also refreshes the button image.
     */
    private boolean isMenuButton = false;
    private boolean vertical = false;
    /**
     * Items that already carry the popup-hiding click listener; the set keeps repeated reloads
     * from adding that listener to the same item again.
     */
    private final Set<SwtMenuItem> popupHidingItems = new HashSet<SwtMenuItem>();
    private static final String IMAGE_TD_STYLE_ATTR = "class";
    private static final String IMAGE_TD_STYLE_VALUE = "imageTD";

    private static final Collection<Property> WIDGET_PROPERTIES;

	static {
		// Base properties plus height, width, enabled and items; the set is read-only and shared
		// through getMenuProperties.
		Set<Property> properties = new HashSet<Property>(AbstractSwtWidget.getDefaultProperties());

		properties.add(HeightProperty.getInstance());
		properties.add(WidthProperty.getInstance());
      	properties.add(EnabledProperty.getInstance());
      	properties.add(MenuItemsProperty.getInstance());

		WIDGET_PROPERTIES = Collections.unmodifiableCollection(properties);
	}

    public AbstractSwtMenuWidget() {
    	this(null, null);
    }

    public AbstractSwtMenuWidget(WidgetKey widgetKey, SwtErrorStack errorStack) {
		super(widgetKey, errorStack);
    }
	
	
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	//   BehavesAsFocusWidget implementation
	//

	@Override
	public void addBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.addBeforeFocusListener(listener);
	}

	@Override
	public void removeBeforeFocusListener(BeforeFocusListener listener) {
		focusEventForwarder.removeBeforeFocusListener(listener);
	}

	@Override
	public void addFocusListener(FocusListener listener) {
		focusEventForwarder.addFocusListener(listener);
	}

	public void removeFocusListener(FocusListener listener) {
		focusEventForwarder.removeFocusListener(listener);
	}

	/**
	 * Focus handling does nothing here: the tab index is always 0, and the focus, access key and
	 * tab index setters ignore their arguments.
	 */
	@Override
	public int getTabIndex() {
		return 0;
	}

	@Override
	public void setAccessKey(char key) {
	}

	@Override
	public void setFocus(boolean focused) {
	}

	@Override
	public void setTabIndex(int index) {
	}

	@Override
	public void addKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.addKeyboardListener(listener);
	}

	public void removeKeyboardListener(KeyboardListener listener) {
		keyboardEventForwarder.removeKeyboardListener(listener);
	}


	@Override
	public void addClickListener(ClickListener listener) {
		clickEventForwarder.addClickListener(listener);
	}

	public void removeClickListener(ClickListener listener) {
		clickEventForwarder.removeClickListener(listener);
	}


    /**
     * Returns the menu properties.
     * @return properties
     */
    protected static Collection<Property> getMenuProperties() {
        return WIDGET_PROPERTIES;
    }
    
    protected abstract MenuBar getMenuWidget();

    /**
     * Adds a placeholder item to the menu bar if no items have been added yet.
     */
    public void addDummyMenuItemToMenuBar(MenuBar menuBar) {
        // Separators do not increase the counter, so a bar holding only separators still gets the
        // placeholder. The placeholder's command hides the popup only for menu buttons, and in
        // that case getPopupPanel must return a panel.
        if (getAddedMenuItemsCount() == 0) {
            
            MenuItem dummyMenuItem = new MenuItem(SystemLanguageResources.WidgetsContent.EMPTY_PANEL.getValue(), new Command() {
                
                public void execute() {
                    if (isMenuButton) {
                        getPopupPanel().hide();
                    }
                }
            });
            menuBar.addItem(dummyMenuItem);
            // Counting the placeholder stops a second call on the same bar from adding another
            // one.
            incrementAddedMenuItemsCount();
        }
    }

    /**
     * private method to translate a SwtMenuItem to a MenuItem, and
     * to add it to the MenuBar. If the SwtMenuItem's type is LIST, 
     * the method calls itself recursively!
     * @param menuBar
     * @param swtMenuItem
     * @param isVertical
     */
   
    private void attachPropertiesToMenuBarFromSwtMenuItem(MenuBar menuBar, SwtMenuItem swtMenuItem, boolean isVertical) {
        //init properties
        Caption captionProperty = swtMenuItem.getCaption();
        SwtMenuType menuTypeProperty = swtMenuItem.getMenuType();
        Images imageURLProperty = swtMenuItem.getImageURL();
        MenuItemList menuItemList = swtMenuItem.getMenuItemList(); 

        // Menu buttons render every level vertically, whatever the caller passed.
        isVertical = isMenuButton ? true : isVertical;

        // Set.add returns false for an item already seen, so the hide-on-click listener is
        // attached once per item even though each reload walks the same items again.
        if (isMenuButton && popupHidingItems.add(swtMenuItem)) {
            // Added once per item, the first time it is attached.
            swtMenuItem.addClickListener(new ClickListener() {
                @Override
                public void onClick(Widget sender) {
                    getPopupPanel().hide();
                }
            });
        }

        switch (menuTypeProperty) {
            case ITEM:
                // An ITEM without a caption is skipped entirely and is not counted.
                if (captionProperty != null) {
                    //attach menuItem to menuBar
                    String sHTML = getAsHTML(captionProperty.getText(), captionProperty.isHTML(), imageURLProperty, isVertical);
                    ExtendedMenuItem extendedMenuItem = new ExtendedMenuItem(sHTML, true, swtMenuItem);
                    menuBar.addItem(extendedMenuItem);
                    incrementAddedMenuItemsCount();
                } else {
                    return;
                }
                break;
            case SEPARATOR:
                //attach separator to menuBar
                MenuItemSeparator menuItemSeparator = new MenuItemSeparator();
                menuBar.addSeparator(menuItemSeparator);
                break;
            // A LIST needs both a caption and a child list; otherwise nothing is added. The
            // children go into a new vertical MenuBar with the shared counter reset, so the
            // placeholder check afterwards sees only this popup's items. The popup is then
            // attached to the parent under the rendered caption, and that LIST entry is not
            // counted on the parent.
            case LIST:
                //attach list-menuItem to menuBar and call method recursively to wind
                //down the list
                if ((menuItemList != null) && (captionProperty != null)) {
                    //create popup-Menu for MenuItems
                    MenuBar popUpMenu = new MenuBar(true);
                    //clear counter of added MenuItems 
                    resetAddedMenuItemsCount();
                    //start recursive wind down
                    for (SwtMenuItem menuItem : menuItemList) {
                        // Children always render vertically, matching the vertical popup bar.
                        attachPropertiesToMenuBarFromSwtMenuItem(popUpMenu, menuItem, true);
                    }
                    addDummyMenuItemToMenuBar(popUpMenu);
                    String sHTML = getAsHTML(captionProperty.getText(), captionProperty.isHTML(), imageURLProperty, isVertical);
                    //attach popUpMenu to menuBar
                    menuBar.addItem(sHTML, true, popUpMenu);
                } else {
                    return;
                }
                break;
        }
    }   
    
    /**
     * Creates the HTML text for a MenuItem out of the caption and
     * the image URL.
     * @param menuItemCaption
     * @param isHTML
     * @param menuImageURL
     * @param isVertical
     * @return the HTML of a one-row table
     */
    public String getAsHTML(String menuItemCaption, boolean isHTML, Images menuImageURL, boolean isVertical) {
        //create table with one row
        com.google.gwt.user.client.Element tableElement = DOM.createTable();
        com.google.gwt.user.client.Element tableRowElement = DOM.createTR();
        //create td-element for image
        com.google.gwt.user.client.Element imageTD = DOM.createTD();
        //create td-element for caption
        com.google.gwt.user.client.Element captionTD = DOM.createTD();
        //create image-element
        com.google.gwt.user.client.Element imageElement = DOM.createImg();

        // define attributes of the tds 
        String widthPropName = "width";
        String widthPropValue = "16";
        String heightPropName = "height";
        String heightPropValue = "16";
        String valignPropName = "vAlign";
        String valignPropValue = "middle";
        
        String srcPropName = "src";


        imageTD.setPropertyString(widthPropName, widthPropValue);
        imageTD.setPropertyString(heightPropName, heightPropValue);
        imageTD.setAttribute(IMAGE_TD_STYLE_ATTR, IMAGE_TD_STYLE_VALUE);
        captionTD.setPropertyString(valignPropName, valignPropValue);

        //set hierarchy:
        //table
        //|- tr
        //   |- td (image)
        //   |- td (caption)
        DOM.appendChild(tableElement, tableRowElement);
        // The 16x16 image cell is kept when an image set is given or the menu is vertical, so
        // vertical rows reserve that cell even without an image. Horizontal items without images
        // get only the caption cell.
        boolean addImageTD = menuImageURL != null || isVertical;
        if(addImageTD){
        	DOM.appendChild(tableRowElement, imageTD);
        }
        DOM.appendChild(tableRowElement, captionTD);

        //set content
        String imageURL;
        // A disabled widget uses the set's disabled image URL and an enabled one uses the normal
        // URL; with no image set there is no URL.
        if(!enabled){
        	imageURL = null == menuImageURL ? null : menuImageURL.getDisabledImageUrl();
        } else {
        	imageURL = null == menuImageURL ? null : menuImageURL.getImageUrl();
        }
        if (null == menuItemCaption) {
            menuItemCaption = "";
        }
        else {
            // Empty URLs and the word NONE in any letter case count as no image, but this check
            // runs only for a non-null caption. A null caption becomes an empty string and keeps
            // the URL as given.
            if (null == imageURL || imageURL.equals("") || imageURL.equalsIgnoreCase("NONE") || (imageURL.length() == 0) ) {
                imageURL = null;
            }
        }
        //adapt image
        if (null != imageURL) {
            imageElement.setPropertyString(srcPropName, imageURL);
            // After src is set, the element's width and height are read back and capped at 16; for
            // example, a reported width of 32 is set to 16, while 12 is left alone.
            int width = Integer.parseInt(imageElement.getPropertyString(widthPropName));
            int height = Integer.parseInt(imageElement.getPropertyString(heightPropName));
            //set default values for the image-size
            if (width > 16) {
                imageElement.setPropertyString(widthPropName, widthPropValue);
            }
            if (height > 16) {
                imageElement.setPropertyString(heightPropName, heightPropValue);
            }

            DOM.appendChild(imageTD, imageElement);
        }
        else {
        	imageTD.setInnerText("");
        }
        
        //put caption into captionTD
        if (isHTML) {
        	captionTD.setInnerHTML(menuItemCaption);
        }
        else {
        	captionTD.setInnerText(menuItemCaption);
        }

        // Returns the table's outer markup, which callers pass to MenuItem as HTML.
        return tableElement.getString();
    } 
    
    public void loadMenuItemList() {

        // Rebuilds from scratch: the old items are cleared and the counter reset before the
        // top-level items are attached with the current vertical flag.
        MenuBar menuBar = getMenuWidget();
        //clear old content of menu
        menuBar.clearItems();
        //clear counter of added MenuItems 
        resetAddedMenuItemsCount();
        //load list into MenuBar
        for (SwtMenuItem menuItem : menuItemList) {
            attachPropertiesToMenuBarFromSwtMenuItem(menuBar, menuItem, vertical);
        }
        //add empty MenuItem
        addDummyMenuItemToMenuBar(menuBar);
        
		setDebugID();
    }
    
    protected void resetAddedMenuItemsCount() {
        addedMenuItemsCount = 0;
    }
    
    public int getAddedMenuItemsCount() {
        return addedMenuItemsCount;
    }
    
    private void incrementAddedMenuItemsCount() {
        addedMenuItemsCount++;
    }
    
    @Override
    public void setPropertyValue(Property property, Object newValue) {
        // Applies the visual side of each known property first, then always passes the property on
        // to setDefaultPropertyValue; the method ends either way, so that return value changes
        // nothing. Height and width are Integers turned into pixel strings, so 120 becomes
        // "120px".
        if (property.equals(HeightProperty.getInstance())) {
            MenuBar menuBar = getMenuWidget();
            menuBar.setHeight((Integer)newValue + "px");
        } else if (property.equals(WidthProperty.getInstance())) {
            MenuBar menuBar = getMenuWidget();
            menuBar.setWidth((Integer)newValue + "px");
        } else if (property.equals(EnabledProperty.getInstance())) {
        	// The flag must be set before the reload, because getAsHTML reads it to choose between
        	// the disabled and normal image.
        	this.enabled = (Boolean)newValue;
        	if(isMenuButton){
        		setImage();
        		enabledChanged();
        	}
            loadMenuItemList();
        } else if (property.equals(MenuItemsProperty.getInstance())) {
            // A null list is replaced by an empty one, so loadMenuItemList can iterate it and adds
            // only the placeholder.
            this.menuItemList = null != newValue ? (MenuItemList)newValue : new MenuItemList();
            loadMenuItemList();
        } else if (property.equals(ImagesProperty.getInstance())) {
        	Images images = (Images)newValue;
        	// The three URLs go to setter hooks that do nothing in this class; subclasses decide
        	// what to do with them.
        	setImageUrl(images.getImageUrl());
        	setDisabledImageUrl(images.getDisabledImageUrl());
        	setMouseOverImageUrl(images.getMouseOverImageUrl());
        }else if (property.equals(MenuBarVerticalProperty.getInstance())) {
            this.vertical = (Boolean)newValue;
            loadMenuItemList();
        }

        if (setDefaultPropertyValue(property, newValue)) {
            return;
        }
   }
    
    public void addMenuItem(SwtMenuItem swtMenuItem) {
        menuItemList.add(swtMenuItem);
    }
    
    public void addMenuItem(WidgetKey widgetKey, String text, boolean isHTML, ClickListener listener) {
        addMenuItem(widgetKey, text, isHTML, listener, null);
    }
    
    public void addMenuItem(WidgetKey widgetKey, String text, boolean isHTML, ClickListener listener, MenuItemList menuItemList) {
    	SwtMenuItem menuItem = new SwtMenuItem(widgetKey, new Caption(text, isHTML));
        // Passing a child list turns the item into a LIST entry; otherwise its type is left
        // unchanged.
        if (null != menuItemList) {
            menuItem.setMenuType(SwtMenuType.LIST);
            menuItem.setMenuItemList(menuItemList);
        }
        addMenuItem(menuItem);
        // The listener is added after the item is already in the list; a null listener adds
        // nothing.
        if (null != listener) {
            menuItem.addClickListener(listener);
        }
    }

	public MenuItemList getMenuItemList() {
		return menuItemList;
	}

    /**
     * Creates the click, focus and keyboard event forwarders.
     */
    protected void initEventForwarders() {
        this.clickEventForwarder = new ClickEventForwarder(this);
        this.focusEventForwarder = new CancellableFocusEventForwarder(this);
        this.keyboardEventForwarder = new KeyboardEventForwarder(this);
    }

    /**
     * Marks this widget as a menu button.
     * @param isMenuButton
     */
    protected void setIsMenuButton(boolean isMenuButton) {
        this.isMenuButton = isMenuButton;
    }

	protected boolean getEnabled(){
		return enabled;
	}

	public PopupPanel getPopupPanel() {
		// The hide calls above use this result whenever isMenuButton is true, so a menu-button
		// subclass has to return a real panel.
		return null;
	}

	public void setImageUrl(String url) {
		
	}

	public void setDisabledImageUrl(String url) {
		
	}

	public void setMouseOverImageUrl(String url) {
		
	}

	/**
	 * Hooks called only for menu buttons when the enabled property changes, setImage first and
	 * then enabledChanged; both are empty in this class.
	 */
	protected void setImage() {
		
	}
	
	protected void enabledChanged() {
		
	}

}
