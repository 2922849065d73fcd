package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.customization.BooleanProperty;
import com.zenvonor.swt.client.customization.Property;
import com.zenvonor.swt.client.resource.DesignerLanguageResources;

/**
 * Vertical or horizontal drop down menu.
 */
public final class MenuBarVerticalProperty extends BooleanProperty {
	//Make constructor private to restrict the creation of object outside.
	private MenuBarVerticalProperty(){
		// The resource entry supplies the display name and tooltip. "menuBarVertical" is passed to
		// the super class unchanged.
		super(DesignerLanguageResources.PropertyContent.VERTICAL_MENUBAR, "menuBarVertical");
	}

	//Ensures this property is unique so must be a singleton and only accessible through a known getInstance() method.
	private static Property singletonInstance;
	// Gets singleton instance.
	public static Property getInstance(){
		// Lazy creation without locking, so every call is expected on a single thread.
		if(null == singletonInstance){
			singletonInstance = new MenuBarVerticalProperty();
		}
		return singletonInstance;
	}

}
