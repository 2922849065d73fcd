package com.zenvonor.swt.client.sdata;

import java.util.Map;

/**
 * The resource kinds of a parsed schema, keyed by element name.
 */
public class DefaultTypeSchemaInfo implements TypeSchemaInfo
{
    private final Map<String, TypeInfo> resourceKindTypeInfos;

    public DefaultTypeSchemaInfo(Map<String, TypeInfo> resourceKindTypeInfos)
    {
        this.resourceKindTypeInfos = resourceKindTypeInfos;
    }

    @Override
    public TypeInfo getTypeInfo(String resourceKindName)
    {
        return resourceKindTypeInfos.get(resourceKindName);
    }

    /**
     * Here the first argument is the resource kind and the second a property path below it, as
     * in "lines/details" (see ComplexTypeElementInfo.findComplexTypeInfo). An empty path gives
     * the resource kind's own type.
     */
    @Override
    public TypeInfo getTypeInfo(String resourceKindName, String propertyPath)
    {
        TypeInfo typeInfo = getTypeInfo(resourceKindName);
        if (null == typeInfo || propertyPath.isEmpty())
        {
            return typeInfo;
        }
        return ((DefaultTypeInfo) typeInfo).findComplexTypeInfo(propertyPath);
    }
}
