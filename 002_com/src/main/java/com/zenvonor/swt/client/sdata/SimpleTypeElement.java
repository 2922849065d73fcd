package com.zenvonor.swt.client.sdata;

/**
 * One permitted value of a simple type, exposing its display label and its value in both text and
 * primitive form.
 */
public interface SimpleTypeElement {
    /**
     * Get the label of this facet/value.
     *
     * @return the label.
     */
    String getLabel();

    /**
     * Get the value of this facet/value.
     *
     * @return the value
     */
    String getValue();

    /**
     * Get the value of this facet/value as a primitive value (e.g. boolean).
     *
     * @return the primitive value.
     */
    Object getPrimitiveValue();
}
