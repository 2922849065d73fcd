package com.zenvonor.swt.client.sdata.datasource;

import com.zenvonor.swt.client.sdata.Category;
import com.zenvonor.swt.client.sdata.DefaultEntityData;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.ImmutableEntityData;
import com.zenvonor.swt.client.sdata.Link;
import com.zenvonor.swt.client.sdata.MutableEntityData;
import com.zenvonor.swt.client.sdata.ResourceEntity;
import com.zenvonor.swt.client.sdata.SDataDiagnosisList;

import java.util.List;

/**
 * data structure within the cache which stores a mutable version of the data
 * and a read-only view of it.
 *
 */
public class DataSourceEntity
{
    private MutableEntityData mutable;
    private ImmutableEntityData immutable;
    private ResourceEntity currValues;

    /**
     * Constructor
     */
    public DataSourceEntity(ResourceEntity data)
    {
        // The mutable data is a new DefaultEntityData built from the entity's data, not the
        // ResourceEntity's own object.
        mutable = new DefaultEntityData(data.getEntityData());
        immutable = new ImmutableEntityData(mutable);
        // currValues reports the immutable data as its entity data and takes every other field
        // from the given entity.
        setCurrValues(new CurrentValuesEntity(immutable, data));
    }
    
    /**
     * Get the mutable version of the data stored in this entity.
     * 
     * @return the mutable data
     */
    public MutableEntityData getMutableData()
    {
        return mutable;
    }
    
    /**
     * Get the immutable version of the data stored in this entity.
     * 
     * @return the immutable data
     */
    public EntityData getImmutableData()
    {
        return immutable;
    }
    
    
    /**
     * Get current full values resource entity
     * 
     * @return the current values resource entity
     */
    public ResourceEntity getEntity()
    {
        return currValues;
    }    
    
    /**
     * Set the current full values resource entity
     * 
     * @param currValues the current values resource entity
     */
    public void setCurrValues(ResourceEntity currValues)
    {
        // Replacing the current values leaves the mutable and immutable data unchanged.
        this.currValues = currValues;
    }
    
    // Resource entity that delegates to the wrapped entity but returns the given entity data
    private static class CurrentValuesEntity implements ResourceEntity
    {
        private ResourceEntity resourceEntity;
        
        private EntityData data;

        public CurrentValuesEntity(EntityData data, ResourceEntity resourceEntity)
        {
            this.data = data;
            this.resourceEntity = resourceEntity;
        }
        
        /** {@inheritDoc} */
        public List<Category> getCategories()
        {
            return resourceEntity.getCategories();
        }

        /** {@inheritDoc} */
        public Category getCategoryByScheme(String scheme)
        {
            return resourceEntity.getCategoryByScheme(scheme);
        }

        /** {@inheritDoc} */
        public String getID()
        {
            return resourceEntity.getID();
        }

        /** {@inheritDoc} */
        public Link getLinkByRelationship(String relationship)
        {
            return resourceEntity.getLinkByRelationship(relationship);
        }

        /** {@inheritDoc} */
        public List<Link> getLinks()
        {
            return resourceEntity.getLinks();
        }

        /** {@inheritDoc} */
        public String getTimestamp()
        {
            return resourceEntity.getTimestamp();
        }

        /** {@inheritDoc} */
        public String getTitle()
        {
            return resourceEntity.getTitle();
        }
        
        /** {@inheritDoc} */
        public String getContent()
        {
           return resourceEntity.getContent();
        }

        /** {@inheritDoc} */
        public String getETag()
        {
            return resourceEntity.getETag();
        }
        
        /** {@inheritDoc} */
        public EntityData getEntityData()
        {
            // Returns the data given at construction, not resourceEntity.getEntityData().
            return data;
        }

        /** {@inheritDoc} */
        public SDataDiagnosisList getDiagnosisList()
        {
            return resourceEntity.getDiagnosisList();
        }
        
    }
}
