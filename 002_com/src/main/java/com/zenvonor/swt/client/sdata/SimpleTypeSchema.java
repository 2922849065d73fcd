package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * Describes the restriction on a simple type: its base type, its permitted values and an optional
 * pattern.
 */
public interface SimpleTypeSchema {
    /**
     * Get the base type (e.g. 'xs:string' in a simpleType element's 'xs:restriction' tag).
     *
     * @return the base type.
     */
    String getBaseType();

    /**
     * Get the facets/values belonging to this simple type information. Each value represents
     * a possible value of the type that this presentation information is associated with.
     *
     * @return the facets/values belonging to this simple type information.
     */
    List<SimpleTypeElement> getValues();

    /**
     * Get the pattern of the baseType. This can be used to verify a String value.
     *
     * Ie. "[0-9][0-9](000)[0-9][0-9][0-9]-[0-9][0-9][0-9][0-9]"
     *
     * @return the pattern, or null.
     */
    String getPattern();
}
