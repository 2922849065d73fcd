package com.zenvonor.swt.client.sdata;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A TypeInfo over a TypeElementInfo, adding the collection flag and the attributes of the
 * element that declares the type (sme:label, sme:isReadOnly, ...).
 * <p>
 * A collection wraps its list type, whose single property is the item element, as in
 * "Item--list" holding "Item" of type "Item--type"; the item type is the collection type.
 * </p>
 */
public class DefaultTypeInfo implements TypeInfo
{
    private final TypeElementInfo typeElementInfo;
    private final boolean collection;
    private final Map<String, Object> attributeValues;

    /**
     * @param typeElementInfo the type itself.
     * @param collection whether the type describes a collection.
     * @param attributeValues the attributes, kept by reference.
     */
    public DefaultTypeInfo(TypeElementInfo typeElementInfo, boolean collection, Map<String, Object> attributeValues)
    {
        this.typeElementInfo = typeElementInfo;
        this.collection = collection;
        this.attributeValues = attributeValues;
    }

    public TypeElementInfo getTypeElementInfo()
    {
        return typeElementInfo;
    }

    public Map<String, Object> getAttributeValues()
    {
        return attributeValues;
    }

    /**
     * Sets an attribute of a property's type; the property type must be a DefaultTypeInfo.
     */
    protected void setPropertyAttributeValue(String propertyName, String attribute, Object value)
    {
        ((DefaultTypeInfo) getPropertyType(propertyName)).attributeValues.put(attribute, value);
    }

    /**
     * See ComplexTypeElementInfo.findComplexTypeInfo; null when the type is not complex.
     */
    public TypeInfo findComplexTypeInfo(String propertyPath)
    {
        if (typeElementInfo instanceof ComplexTypeElementInfo)
        {
            return ((ComplexTypeElementInfo) typeElementInfo).findComplexTypeInfo(propertyPath);
        }
        return null;
    }

    @Override
    public boolean isCollection()
    {
        return collection;
    }

    @Override
    public TypeInfo getCollectionType()
    {
        if (!collection)
        {
            return null;
        }
        Iterator<String> itemNames = typeElementInfo.getProperties().iterator();
        return itemNames.hasNext() ? typeElementInfo.getPropertyType(itemNames.next()) : null;
    }

    @Override
    public SDataTransformer getTransformer()
    {
        return new DefaultSDataTransformer(this);
    }

    @Override
    public boolean isPrimitive()
    {
        return typeElementInfo.isPrimitive();
    }

    @Override
    public boolean hasPresentationInfo()
    {
        return typeElementInfo.hasPresentationInfo();
    }

    @Override
    public DataType getType()
    {
        return typeElementInfo.getType();
    }

    @Override
    public TypeInfo getPropertyType(String key)
    {
        return typeElementInfo.getPropertyType(key);
    }

    @Override
    public Collection<String> getProperties()
    {
        return typeElementInfo.getProperties();
    }

    @Override
    public SimpleTypeSchema getPresentationInfo()
    {
        return typeElementInfo.getPresentationInfo();
    }

    @Override
    public Set<String> getAttributes()
    {
        return attributeValues.keySet();
    }

    @Override
    public Object getAttributeValue(String key)
    {
        return attributeValues.get(key);
    }

    @Override
    public String getKeyProperty()
    {
        return typeElementInfo.getKeyProperty();
    }
}
