/*
 * Defines the seven portlet types, each pairing a display name taken from the language resources
 * with a fixed integer code. fromValue turns a stored code back into a constant, and fromName
 * matches a display name while ignoring case. Both throw IllegalArgumentException when nothing
 * matches, so callers parsing stored data must pass known codes or names.
 */
package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 * The supported portlet types
 * 
 * 
 */
public enum PortletType
{
    DATA(SystemLanguageResources.PortletContent.DATA.getValue(), 1),
    TASK(SystemLanguageResources.PortletContent.TASK.getValue(), 2),
    TASKSETUP(SystemLanguageResources.PortletContent.TASKSETUP.getValue(), 3),
    REPORT(SystemLanguageResources.PortletContent.REPORT.getValue(), 4),
    REPORTSETUP(SystemLanguageResources.PortletContent.REPORTSETUP.getValue(), 5),
    INQUIRY_FROMTEMPLATE(SystemLanguageResources.PortletContent.INQUIRY_TEMPLATE.getValue(), 6),
    INQUIRY_SAVED(SystemLanguageResources.PortletContent.INQUIRY_SAVED.getValue(), 7);
    
    /**
     * Localized display text, which is also the key fromName compares against, so name lookups
     * depend on the active language resources.
     */
    private final String name;
    
    /**
     * Numeric code used in stored data and query filters; codes run 1 to 7 and are unique, which
     * fromValue relies on.
     */
    private final int value;
    
    private PortletType(String name, int value)
    {
        this.name = name;
        this.value = value;
    }
    
    public String getName() 
    {
        return name;
    }
    
    public int getValue() 
    {
        return value;
    }
    
    /**
     * Checks constants in declaration order and returns the first case-insensitive match, so if
     * two resources yield the same text the earlier constant wins; null throws
     * NullPointerException.
     */
    public static PortletType fromName(String name)
    {
        if (null == name)
        {
            throw new NullPointerException("Portlet type name cannot be null");
        }
        else if (name.equalsIgnoreCase(DATA.name))
        {
            return DATA;
        }
        else if (name.equalsIgnoreCase(TASK.name))
        {
            return TASK;
        }
        else if (name.equalsIgnoreCase(TASKSETUP.name))
        {
            return TASKSETUP;
        }
        else if (name.equalsIgnoreCase(REPORT.name))
        {
            return REPORT;
        }
        else if (name.equalsIgnoreCase(REPORTSETUP.name))
        {
            return REPORTSETUP;
        }
        else if (name.equalsIgnoreCase(INQUIRY_FROMTEMPLATE.name))
        {
            return INQUIRY_FROMTEMPLATE;
        }
        else if (name.equalsIgnoreCase(INQUIRY_SAVED.name))
        {
            return INQUIRY_SAVED;
        }
        throw new IllegalArgumentException("Invalid portlet type name: '" + name + "'");
    }

    /**
     * For example, 4 returns REPORT, while 0 or 8 falls through every branch and throws.
     */
    public static PortletType fromValue(int value)
    {
        if (value == DATA.value)
        {
            return DATA;
        } else if (value == TASK.value)
        {
            return TASK;
        } else if (value == TASKSETUP.value)
        {
            return TASKSETUP;
        } else if (value == REPORT.value)
        {
            return REPORT;
        } else if (value == REPORTSETUP.value)
        {
            return REPORTSETUP;
        } else if (value == INQUIRY_FROMTEMPLATE.value)
        {
            return INQUIRY_FROMTEMPLATE;
        } else if (value == INQUIRY_SAVED.value)
        {
            return INQUIRY_SAVED;
        }
        throw new IllegalArgumentException("Invalid portlet type value : '" + value + "'");
    }
}
