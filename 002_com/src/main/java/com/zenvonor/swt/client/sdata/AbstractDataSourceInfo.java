package com.zenvonor.swt.client.sdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base abstract implementation as a default partial behavior for a bindable
 * data source info.
 * 
 * 
 */
public abstract class AbstractDataSourceInfo implements BaseDataSourceInfo {

	/**
	 * See BaseDataSourceInfo.getID
	 */
    private String id = "";

    /**
	 * See BaseDataSourceInfo.getType
	 */
    private DataSourceType type = null;
    
    /**
     * See BaseDataSourceInfo.getKey
     */
    private String key = null;

    /**
	 * See BaseDataSourceInfo.getRelationType
	 */
    private DataSourceRelationType relationType = null;

    /**
	 * See BaseDataSourceInfo.getSDataInfo
	 */
	private SDataInfo sdataInfo = null;

    /**
	 * See BaseDataSourceInfo.getPropertyPath
	 */
    private String propertyPath = "";

    /**
	 * See BaseDataSourceInfo.getConstructUrl
	 */
    private boolean constructUrl = false;
    
    /**
	 * See BaseDataSourceInfo.isStateful
	 */
    private boolean stateful = false;
    
    /**
	 * See BaseDataSourceInfo.isDelayed
	 */
    private boolean delayed = false;

    /**
	 * See BaseDataSourceInfo.getIncludedProperties
	 */
    private List<DataSourcePropertyInfo> includedProperties = null;

    /**
	 * See BaseDataSourceInfo.getExcludedProperties
	 */
    private List<DataSourcePropertyInfo> excludedProperties = null;

    /**
	 * Initializes the instance members of this class to their defaults.
	 */
    public AbstractDataSourceInfo() {
    	
        // The lists start empty so that the getters never wrap null.
        this.constructUrl = false;
        this.includedProperties = new ArrayList<DataSourcePropertyInfo>();
        this.excludedProperties = new ArrayList<DataSourcePropertyInfo>();
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getID()
	 */
    @Override
    public String getID() {
    	
		return this.id;
	}
    
    /**
	 * See BaseDataSourceInfo.getID.  Defaults to "".
	 * @param id The new ID.  If null, then the ID value is set to the empty
	 * string.
	 */
    public void setID(final String id) {
    	
        // A null ID is stored as "", so getID never returns null.
        this.id = (null != id) ? id : "";
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getType()
	 */
    @Override
	public DataSourceType getType() {
    	
		// Type, relation type, SData info and key are stored as given, and null is allowed.
		return this.type;
	}

	/**
	 * See BaseDataSourceInfo.getType.  Defaults to null.
	 * @param type The new data source type.
	 */
    public void setType(final DataSourceType type) {
    	
        this.type = type;
    }
    
	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getRelationType()
	 */
    @Override
	public DataSourceRelationType getRelationType() {
		return this.relationType;
	}
	/**
	 * See BaseDataSourceInfo.getRelationType.  Defaults to null.
	 * @param relationType The new data source relation type.
	 */
    public void setRelationType(final DataSourceRelationType relationType) {
    	
        this.relationType = relationType;
    }

    /**
	 * See BaseDataSourceInfo.getSDataInfo.  Defaults to null.
	 * @param sdataInfo Contains information about an SData payload.
	 */
	public void setSDataInfo(final SDataInfo sdataInfo) {
		
		this.sdataInfo = sdataInfo;
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getSDataInfo()
	 */
	@Override
	public SDataInfo getSDataInfo() {
		
		return this.sdataInfo;
	}

    /**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getPropertyPath()
	 */
    @Override
    public String getPropertyPath() {
    	
        return this.propertyPath;
    }
    
	/**
	 * See BaseDataSourceInfo.getPropertyPath. Defaults to "".
	 * @param propertyPath The path to the data source.  If null, then
	 * propertyPath is set to the empty string.
	 */
    public void setPropertyPath(final String propertyPath) {
		
        // A null path is stored as "", so getPropertyPath never returns null.
        this.propertyPath = (null != propertyPath) ? propertyPath : "";
    }

    /**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getIncludedProperties()
	 */
    @Override
	public List<DataSourcePropertyInfo> getIncludedProperties() {
		
		// Returns a read-only view of the stored list. Changes made through the list passed to the
		// setter still show up here.
		return Collections.unmodifiableList(this.includedProperties);
	}
    
	/**
	 * See BaseDataSourceInfo.getIncludedProperties.  Defaults to an empty
	 * list.
	 * @param includedProperties The new list of included properties.  If
	 * null, then includedProperties is set to new empty list.
	 */
    public void setIncludedProperties(final List<DataSourcePropertyInfo> includedProperties) {
        
        // Stores the caller's list itself, not a copy. Null is replaced by a new empty list.
        this.includedProperties = (null != includedProperties) ? includedProperties : new ArrayList<DataSourcePropertyInfo>();
    }
    
    /**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getExcludedProperties()
	 */
    @Override
    public List<DataSourcePropertyInfo> getExcludedProperties() {
        
    	return Collections.unmodifiableList(this.excludedProperties);
    }
    
	/**
	 * See BaseDataSourceInfo.getExcludedProperties. Defaults to an empty
	 * list.
	 * @param excludedProperties The new list of excluded properties.  If
	 * null, then excludedProperties is set to new empty list.
	 */
    public void setExcludedProperties(final List<DataSourcePropertyInfo> excludedProperties) {
    	
        // Stores the caller's list itself, not a copy. Null is replaced by a new empty list.
        this.excludedProperties = (null != excludedProperties) ? excludedProperties : new ArrayList<DataSourcePropertyInfo>();
    }

    /**
	 * See BaseDataSourceInfo.getConstructUrl. Defaults to false. 
	 * @param constructUrl The new value for constructUrl.
	 */
	public void setConstructUrl(final boolean constructUrl) {
		
		this.constructUrl = constructUrl;
	}
    
	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getConstructUrl()
	 */
	@Override
    public boolean getConstructUrl() {
        
		return this.constructUrl;
	}

	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#getKey()
	 */
	@Override
	public String getKey() {
		// Unlike ID and property path, the key is not normalized and may be null.
		return key;
	}

	/**
	 * See BaseDataSourceInfo.getKey. Defaults to null. 
	 * @param key The new value for key.
	 */
	public void setKey(String key) {
		this.key = key;		
	}
	
	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#isStateful()
	 */
	@Override
	public boolean isStateful() {
		return stateful;
	}

	/**
	 * See BaseDataSourceInfo.isStateful. Defaults to false. 
	 * @param stateful The new value for stateful.
	 */
	public void setStateful(boolean stateful) {
		this.stateful = stateful;		
	}
	
	/**
	 * @see com.zenvonor.swt.client.sdata.BaseDataSourceInfo#isDelayed()
	 */
	@Override
	public boolean isDelayed() {
		return delayed;
	}

	/**
	 * See BaseDataSourceInfo.isDelayed. Defaults to false. 
	 * @param delayed The new value for delayed.
	 */
	public void setDelayed(boolean delayed) {
		this.delayed = delayed;		
	}
}
