package com.zenvonor.swt.client.sdata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents detailed structural information about a simple SData value (e.g. String).
 */
public class SimpleTypeElementInfo implements TypeElementInfo {

    /**
     * Presentation information.
     */
    private final SimpleTypeSchema presentationInfo;

    /**
     * SData type information.
     */
    private final PrimitiveTypeElementInfo baseTypeElementInfo;

    /**
     * Attributes for the entry; always an empty unmodifiable set.
     */
    private final Set<String> attributes = Collections.unmodifiableSet(new HashSet<String>());

    /**
     * Create the information for a simple type, whose base type is one of the primitive types.
     *
     * @param presentationInfo the info associated with the 'Restriction' tag.
     * @param qualifiedBaseTypeName the name of the base type belonging to this object.
     */
    public SimpleTypeElementInfo(SimpleTypeSchema presentationInfo, String qualifiedBaseTypeName)
    {
        this.presentationInfo = presentationInfo;
        // Type, primitiveness and properties all come from a PrimitiveTypeElementInfo built from
        // the base type name. Only the presentation info comes from the schema.
        this.baseTypeElementInfo = new PrimitiveTypeElementInfo(qualifiedBaseTypeName);
    }

    @Override
    public boolean isPrimitive()
    {
        return baseTypeElementInfo.isPrimitive();
    }

    @Override
    public boolean hasPresentationInfo()
    {
        // Always true for this class, whatever schema was passed in.
        return true;
    }

    @Override
    public TypeElementInfo.DataType getType()
    {
        return baseTypeElementInfo.getType();
    }

    @Override
    public String getKeyProperty()
    {
        // Simple values have no key property.
        return null;
    }

    @Override
    public TypeInfo getPropertyType(String propertyName)
    {
        return baseTypeElementInfo.getPropertyType(propertyName);
    }

    @Override
    public Collection<String> getProperties()
    {
        return baseTypeElementInfo.getProperties();
    }

    @Override
    public SimpleTypeSchema getPresentationInfo()
    {
        return presentationInfo;
    }

    /**
     * Simple types have no attributes, return null.
     *
     * @param attribute the attribute to fetch.
     * @return null
     */
    @Override
    public Object getAttributeValue(String attribute)
    {
        return null;
    }

    /**
     * Simple types have no attributes, return empty set.
     *
     * @return empty set.
     */
    @Override
    public Set<String> getAttributes()
    {
        // The same empty set is returned on every call, and adding to it throws
        // UnsupportedOperationException.
        return attributes;
    }
}
