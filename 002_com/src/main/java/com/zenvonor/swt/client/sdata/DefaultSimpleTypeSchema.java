/*
 * A simple type's restriction is held in three final fields, set in the constructors and returned
 * unchanged. The values list is stored and returned as the same reference, so a change made
 * through getValues reaches this schema.
 */
package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * The xs:restriction of a simple type: base type, enumeration values and pattern.
 */
public class DefaultSimpleTypeSchema implements SimpleTypeSchema
{
    private final String baseType;
    private final List<SimpleTypeElement> values;
    private final String pattern;

    /**
     * A schema without a pattern.
     */
    public DefaultSimpleTypeSchema(String baseType, List<SimpleTypeElement> values)
    {
        // This constructor passes a null pattern, so getPattern gives null for schemas built this
        // way.
        this(baseType, values, null);
    }

    public DefaultSimpleTypeSchema(String baseType, List<SimpleTypeElement> values, String pattern)
    {
        this.baseType = baseType;
        this.values = values;
        this.pattern = pattern;
    }

    @Override
    public String getBaseType()
    {
        return baseType;
    }

    @Override
    public List<SimpleTypeElement> getValues()
    {
        return values;
    }

    @Override
    public String getPattern()
    {
        return pattern;
    }
}
