/*
 * Lists the three kinds of menu entry, each pairing a localized display name with a fixed value
 * string, and maps value strings back to their constants.
 */
package com.zenvonor.swt.client.widget;

import com.zenvonor.swt.client.resource.DesignerLanguageResources;

public enum SwtMenuType
{
    
    ITEM(DesignerLanguageResources.PropertyEditorContent.MENU_ITEM.getValue(), "MenuItem"),
    SEPARATOR(DesignerLanguageResources.PropertyEditorContent.MENU_SEPARATOR.getValue(), "MenuItemSeparator"),
    LIST(DesignerLanguageResources.PropertyEditorContent.MENU_LIST.getValue(), "MenuItemList");
        
    private final String display;
    private final String value;
        
    private SwtMenuType(String display, String value)
    {
        this.display = display;
        this.value = value;
    }
        
    public String getDisplayName()
    {
        return this.display;
    }
        
    public String getValue()
    {
        return this.value;
    }
        
    /**
     * Matches the value against each constant's value ignoring case, so "menuitemlist" gives LIST;
     * null throws NullPointerException, and any other string throws IllegalArgumentException.
     */
    public static SwtMenuType fromValue(String value)
    {
        if (null == value)
        {
            throw new NullPointerException("Menu type value cannot be null");
        }
        if (value.equalsIgnoreCase(ITEM.value))
        {
            return ITEM;
        }
        if (value.equalsIgnoreCase(SEPARATOR.value))
        {
            return SEPARATOR;
        }
        if (value.equalsIgnoreCase(LIST.value))
        {
            return LIST;
        }
        
        throw new IllegalArgumentException("Invalid menu type: '" + value + "'");
    }
}
