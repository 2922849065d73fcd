package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.ImmutableEntityData;
import com.zenvonor.swt.client.sdata.MutableEntityData;

/**
 * data structure within the cache which stores a mutable version of the data
 * and a read-only view of it.
 *
 */
public class ChildDataSourceEntity
{
    private EntityData immutable;
    private MutableEntityData mutable;


    /**
     * Constructor
     */
    public ChildDataSourceEntity(MutableEntityData data)
    {
        // Keeps the caller's object itself, so edits made through getMutableData also change the
        // entity held in the source list.
        mutable = data;
        immutable = new ImmutableEntityData(mutable);
    }
    
    /**
     * @return the immutable version of the data
     */
    public EntityData getImmutableData()
    {
        return immutable;
    }

    /**
     * @return the mutable version of the data
     */
    public MutableEntityData getMutableData()
    {
        return mutable;
    }
}
