/*
 * One enumeration value is held in three forms, set once in the constructor and returned unchanged
 * by the getters.
 */
package com.zenvonor.swt.client.sdata;

/**
 * One xs:enumeration value of a simple type.
 */
public class DefaultSimpleTypeElement implements SimpleTypeElement
{
    private final String label;
    private final String value;
    /**
     * The field is typed as Object, so any converted form of the value can be held; nothing here
     * checks that it agrees with value.
     */
    private final Object primitiveValue;

    public DefaultSimpleTypeElement(String label, String value, Object primitiveValue)
    {
        this.label = label;
        this.value = value;
        this.primitiveValue = primitiveValue;
    }

    @Override
    public String getLabel()
    {
        return label;
    }

    @Override
    public String getValue()
    {
        return value;
    }

    @Override
    public Object getPrimitiveValue()
    {
        return primitiveValue;
    }
}
