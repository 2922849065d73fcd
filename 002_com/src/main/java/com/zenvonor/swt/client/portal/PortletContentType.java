package com.zenvonor.swt.client.portal;

import com.zenvonor.swt.client.resource.SystemLanguageResources;

/**
 * The enum class representing possible portlet content types, each with a name taken from the system language
 * resources and a numeric value.
 */
public enum PortletContentType {
    /**
     * Display names come from SystemLanguageResources when the enum initializes; the numbers 1 to
     * 3 are what fromValue accepts.
     */
    URLPortlet(SystemLanguageResources.PortletContent.URLPORTLET.getValue(), 1),
    LayoutPortlet(SystemLanguageResources.PortletContent.LAYOUTPORTLET.getValue(), 2),
    LegacyUI(SystemLanguageResources.PortletContent.LEGACYUI.getValue(), 3);

    /**
     * This field shadows Enum.name(): getName() returns the resource text, while name() still
     * returns the constant identifier such as "URLPortlet".
     */
    private final String name;
    private final int value;

    private PortletContentType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Gets the enumerated string value of the portlet content type.
     * 
     * @return the enumerated type as the string value.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the enumerated numeric value of the portlet content type.
     * 
     * @return the enumerated type as the numeric value of the name.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the portlet content type matching the given name, ignoring case.
     * 
     * @param name
     *            the name to be matched to an existing portlet content type.
     * @return the corresponding enumerated object.
     * 
     * @throws NullPointerException
     *             if the {@code name} parameter is {@code null}.
     * @throws IllegalArgumentException
     *             if the {@code name} parameter matches no portlet content type.
     */
    public static PortletContentType fromName(String name) {
        // Explicit check gives a descriptive message; calling equalsIgnoreCase on null would throw
        // without one.
        if (null == name) {
            throw new NullPointerException("Portlet content type name cannot be null");
        }
        // Matching is case-insensitive and checked in declaration order, so if two resource names
        // coincide the earlier constant wins.
        if (name.equalsIgnoreCase(URLPortlet.name)) {
            return URLPortlet;
        }
        if (name.equalsIgnoreCase(LayoutPortlet.name)) {
            return LayoutPortlet;
        }
        if (name.equalsIgnoreCase(LegacyUI.name)) {
            return LegacyUI;
        }
        throw new IllegalArgumentException("Invalid portlet content type name: '" + name + "'");
    }

    /**
     * Gets the portlet content type matching the given numeric value.
     * 
     * @param value
     *            the numeric value to be matched to an existing portlet content type.
     * @return the corresponding enumerated object.
     * 
     * @throws IllegalArgumentException
     *             if the {@code value} parameter is not in defined range.
     */
    public static PortletContentType fromValue(int value) {
        // Values outside 1 to 3, including 0, throw.
        if (value == URLPortlet.value) {
            return URLPortlet;
        }
        if (value == LayoutPortlet.value) {
            return LayoutPortlet;
        }
        if (value == LegacyUI.value) {
            return LegacyUI;
        }
        throw new IllegalArgumentException("Invalid portlet content type value: '" + value + "'");
    }
}
