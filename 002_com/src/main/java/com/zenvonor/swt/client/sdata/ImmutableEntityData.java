package com.zenvonor.swt.client.sdata;

import java.util.LinkedHashSet;

/**
 * A read-only view of an EntityData: it has no setters, and it shows the source's current values,
 * so the data sources read and send what was set through the source's mutable data.
 */
public class ImmutableEntityData
implements
    EntityData
{
    private final EntityData immutableEntityData;

    public ImmutableEntityData(
        EntityData srcEntityData )
    {
        this.immutableEntityData = srcEntityData;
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
