package com.zenvonor.swt.client.sdata;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Type information of a primitive XSD type (xs:string, xs:integer, ...). It has no properties,
 * no attributes and no presentation information.
 */
public class PrimitiveTypeElementInfo implements TypeElementInfo
{
    private final DataType type;

    /**
     * @param qualifiedTypeName the XSD type name, e.g. "xs:string"; see DataType.fromName.
     */
    public PrimitiveTypeElementInfo(String qualifiedTypeName)
    {
        this(DataType.fromName(qualifiedTypeName));
    }

    public PrimitiveTypeElementInfo(DataType type)
    {
        this.type = type;
    }

    @Override
    public boolean isPrimitive()
    {
        return true;
    }

    @Override
    public boolean hasPresentationInfo()
    {
        return false;
    }

    @Override
    public DataType getType()
    {
        return type;
    }

    @Override
    public TypeInfo getPropertyType(String key)
    {
        return null;
    }

    @Override
    public Collection<String> getProperties()
    {
        return Collections.emptyList();
    }

    @Override
    public SimpleTypeSchema getPresentationInfo()
    {
        return null;
    }

    @Override
    public Set<String> getAttributes()
    {
        return Collections.emptySet();
    }

    @Override
    public Object getAttributeValue(String key)
    {
        return null;
    }

    @Override
    public String getKeyProperty()
    {
        return null;
    }
}
