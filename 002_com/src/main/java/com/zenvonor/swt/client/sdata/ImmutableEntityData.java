package com.zenvonor.swt.client.sdata;

import java.util.LinkedHashSet;

/**
 * A read-only EntityData over a DefaultEntityData built from the source. It has no setters, so
 * the request snapshot and the stored response cannot be changed through this type.
 */
public class ImmutableEntityData
implements
    EntityData
{
    private final EntityData immutableEntityData;

    public ImmutableEntityData(
        EntityData srcEntityData )
    {
        this.immutableEntityData = new DefaultEntityData( srcEntityData );
    }

    public String getNamespace()
    {
        return this.immutableEntityData.getNamespace();
    }

    public Object getProperty(
        String propertyName )
    {
        return this.immutableEntityData.getProperty( propertyName );
    }

    public LinkedHashSet<String> getPropertyNames()
    {
        return this.immutableEntityData.getPropertyNames();
    }

    public Object getKey()
    {
        return this.immutableEntityData.getKey();
    }

    public String getUrl()
    {
        return this.immutableEntityData.getUrl();
    }
}
