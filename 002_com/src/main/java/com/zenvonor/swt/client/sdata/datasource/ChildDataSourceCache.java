package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.sdata.DefaultEntityData;
import com.zenvonor.swt.client.sdata.DefaultEntityDataList;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.MutableEntityData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds the given entity list plus an ordered map of wrappers keyed by entity key. The map is
 * rebuilt after every insert or delete, and public indexes start at 1.
 */
public class ChildDataSourceCache
{
    /**
     * Sits below both 0 and 1, so it can never be mistaken for a real 1-based index.
     */
    private static final int NO_CURSOR = -2;
    /**
     * Converts 1-based public indexes to list positions; index 3 is list position 2.
     */
    private static final int OFFSET = 1;
    private DefaultEntityDataList originalCache;
    private LinkedHashMap<Object, ChildDataSourceEntity> workingCache;
    
    /**
     * Default Constructor
     */
    public ChildDataSourceCache()
    {
        // With no data the map is empty, but insertEntity and deleteEntity call the list directly,
        // so data must be set before they are used.
        this(null);
    }
    
    /**
     * Constructor with initial data
     * 
     * @param data - initial data 
     */
    public ChildDataSourceCache(DefaultEntityDataList data)
    {
        originalCache = data;        
        setEntity(data);
    }
    
    /**
     * Remove the entity with the matching index from the cache.
     * 
     *            
     * @parm int- index to remove
     */
    public void deleteEntity(int index)
    {      
        // Index 1 removes the first entity.
        originalCache.removeEntityData(index-OFFSET);
        // Rebuilds the whole map, so each insert or delete costs time in proportion to the cache
        // size.
        setEntity(originalCache);
    }
    
    /**
     * Add an entity at the end of the data set.
     * 
     * @parm entity -  new entity to insert
     */
    public void insertEntity(MutableEntityData entity)
    {
        originalCache.addEntityData(entity);
        setEntity(originalCache);
    }
    
    /**
     * Returns a copy of the cached entity at the specified index.
     * 
     * @parm index - index from which to fetch entity from cache
     * 
     * @return the entity at the specified index or null if there is no entity at that index.
     * entity returned is guaranteed to be a different object from the one in the cache.
     */
    public EntityData getEntity(int index)
    {
        if (index < OFFSET)
        {
            throw new IndexOutOfBoundsException("Index: " + index + 
                    " was less than the minimum index of " + OFFSET + ".");
        }
        
        ChildDataSourceEntity returnEntity = null;
        
        Iterator<ChildDataSourceEntity> values = workingCache.values().iterator();

        // Steps through index entries in insertion order. Index 1 stops on the first entry, and an
        // index past size() returns null.
        for (int currIndex = 0; currIndex < index; currIndex++)
        {
            if (values.hasNext())
            {
                returnEntity = values.next();
            }
            else
            {
                return null;
            }
        }
        
        return returnEntity == null ? null : returnEntity.getImmutableData();
    }

    /**
     * Returns a copy of the cached entity with the specified key.
     * 
     * @parm key - key to search cache for
     * 
     * @return the entity with the specified key, or null if there is no entity with that key.
     * entity returned is guaranteed to be a different object from the one in the cache
     * and not modifiable.
     */
    public EntityData getEntity(Object key)
    {
        ChildDataSourceEntity entity = workingCache.get(key);
        
        return entity == null ? null : entity.getImmutableData();
    }
    
    /**
     * Returns the index of the cached entity with the specified key.
     * 
     * @parm key - key to search cache for
     * 
     * @return the index (starting at 1) of the entity with the specified key, or NO_CURSOR
     * if there is no entity with that key.
     */
    public int getIndexFromKey(Object key)
    {
        int index = 0;                        
        Iterator<ChildDataSourceEntity> values = workingCache.values().iterator();
        
        while (values.hasNext())
        {
            ChildDataSourceEntity currEntity = values.next();
            index++;
            if (currEntity.getImmutableData().getKey().equals(key))
            {
                return index;
            }
        }

        return NO_CURSOR;
    }

    /**
     * Returns an entity at a given index.
     * 
     * @parm index - given index to search cache
     * 
     * @return the mutable entity at a given index.
     */
    public MutableEntityData getMutableEntity(int index)
    {     
        List<ChildDataSourceEntity> entities = new ArrayList<ChildDataSourceEntity>(workingCache.values());
        ChildDataSourceEntity entity = (index < OFFSET || index > entities.size()) ? null : entities.get(index - OFFSET);
        
        return entity == null ? null : entity.getMutableData();
    }

    /**
     * Returns the size of the entity list.
     * 
     * @return size of the entity list.
     */
    public int size()
    {
        return workingCache.size();
    }

    /**
     * Replace the current data source with a new one
     *
     * @param entityData the data source to be associated with this model
     */
    void setEntity(DefaultEntityDataList entityData)
    {   
        originalCache = entityData;
        workingCache = new LinkedHashMap<Object, ChildDataSourceEntity>();
        
        if (entityData != null)
        {
            List<EntityData> entities = entityData.getEntityDatas();
            for (EntityData currEntity : entities)
            {
                // A repeated key replaces the earlier wrapper but keeps that key's original
                // position, so size() can be smaller than the list. Every entity must be a
                // DefaultEntityData.
                workingCache.put(currEntity.getKey(), new ChildDataSourceEntity((DefaultEntityData) currEntity));
            }
        }   
    }

}
