/*
 * Pairs two FinderPropertyValue halves, one for each direction of an association between finders,
 * and keeps both halves non-null. Both halves start as fresh instances, and both setters swap a
 * null argument for a fresh instance. The binding-to-data-source maps and the advanced column list
 * are stored here and also pushed into whichever halves are present at that moment. A half set
 * later through a setter is not given the stored maps or list, so the mapping and list setters
 * must be called after the halves are in place.
 */
package com.zenvonor.swt.client.widget.property;

import com.zenvonor.swt.client.widget.table.RowDataColumnDefinition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 這個類主要放兩個值，因為在2個方向會接其他資料庫a-finder to others,  this FinderPair singly to FinderPair
 */
public class FinderPairPropertyValue
{
    /**
     * Named "first" but filled from the "From" map by the two-map setter.
     */
    private FinderPropertyValue firstFinderProvertyValue = new FinderPropertyValue();

    private FinderPropertyValue secondFinderProvertyValue = new FinderPropertyValue();
    
    /**
     * Null until setAdvancedColumnDefinitionList is called, and the getter returns it as is.
     */
    private List<RowDataColumnDefinition> advancedColumnList = null;
    
    /** 
     * Key is the property binding, value is the data source ID
     */
    private Map<String, String> propertyDatasourceIdMapFrom;
    /**
     * Pairs with propertyDatasourceIdMapFrom and holds the same kind of entries: property binding
     * to data source ID.
     */
    private Map<String, String> propertyDatasourceIdMapTo;
    
    public FinderPairPropertyValue()
    {
    	// Gives each direction its own empty HashMap, so both getters return non-null maps until a
    	// setter supplies null.
    	setPropertyDatasourceIdMapping(new HashMap<String,String>(), new HashMap<String,String>());
    }
    
    public FinderPropertyValue getFirstFinderProvertyValue()
    {
        return firstFinderProvertyValue;
    }

    public void setFirstFinderProvertyValue( FinderPropertyValue firstFinderProvertyValue )
    {
        // Replacing null with a new empty value keeps the getter from ever returning null.
        this.firstFinderProvertyValue = null != firstFinderProvertyValue ? firstFinderProvertyValue : new FinderPropertyValue();
    }

    public FinderPropertyValue getSecondFinderProvertyValue()
    {
        return secondFinderProvertyValue;
    }

    public void setSecondFinderProvertyValue( FinderPropertyValue secondFinderProvertyValue )
    {
        this.secondFinderProvertyValue = null != secondFinderProvertyValue ? secondFinderProvertyValue : new FinderPropertyValue();
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the two halves feed the hash, matching equals; the maps and the advanced list are
        // ignored by both.
        result = prime * result + ( ( firstFinderProvertyValue == null ) ? 0 : firstFinderProvertyValue.hashCode() );
        result = prime * result + ( ( secondFinderProvertyValue == null ) ? 0 : secondFinderProvertyValue.hashCode() );
        return result;
    }
    
    @Override
    public boolean equals( final Object obj )
    {
        if ( this == obj )
        {
            return true;
        }
        if ( obj == null )
        {
            return false;
        }

        if ( !( obj instanceof FinderPairPropertyValue ) )
        {
            return false;
        }
        FinderPairPropertyValue other = (FinderPairPropertyValue)obj;

        if ( firstFinderProvertyValue == null )
        {
            if ( other.firstFinderProvertyValue != null )
                return false;
        }
        else if ( !firstFinderProvertyValue.equals( other.firstFinderProvertyValue ) )
            return false;

        if ( secondFinderProvertyValue == null )
        {
            if ( other.secondFinderProvertyValue != null )
                return false;
        }
        else if ( !secondFinderProvertyValue.equals( other.secondFinderProvertyValue ) )
            return false;
        
        return true;
    }
    
    /**
     * Stores the two maps as given and hands "From" to the first half and "To" to the second, so
     * each direction can resolve its own data source IDs.
     */
    public void setPropertyDatasourceIdMapping( Map<String, String> propertyDatasourceIdMapFrom, Map<String, String> propertyDatasourceIdMapTo )
    {
        this.propertyDatasourceIdMapFrom = propertyDatasourceIdMapFrom;		
    	this.propertyDatasourceIdMapTo = propertyDatasourceIdMapTo;
    	firstFinderProvertyValue.setPropertyDatasourceIdMapping(propertyDatasourceIdMapFrom);
    	secondFinderProvertyValue.setPropertyDatasourceIdMapping(propertyDatasourceIdMapTo);
    }

    /**
     * for association in finder,於2個方向去儲存
     * @param propertyDatasourceIdMap
     */
    public void setPropertyDatasourceIdMapping( Map<String, String> propertyDatasourceIdMap )
    {
    	// The same map instance goes into both directions, so getPropertyDatasourceIdMappingFrom
    	// and getPropertyDatasourceIdMappingTo then return one object, and a put through either is
    	// seen by both.
    	this.propertyDatasourceIdMapFrom = propertyDatasourceIdMap;

    	this.propertyDatasourceIdMapTo = propertyDatasourceIdMap;
    	firstFinderProvertyValue.setPropertyDatasourceIdMapping(propertyDatasourceIdMap);
    	secondFinderProvertyValue.setPropertyDatasourceIdMapping(propertyDatasourceIdMap);
    }

    /**
     * for association in finder
     */
    public Map<String, String> getPropertyDatasourceIdMappingFrom()
    {
        return propertyDatasourceIdMapFrom;
    }

  /**
   * for association in finder
   */
  public Map<String, String> getPropertyDatasourceIdMappingTo()
  {
      return propertyDatasourceIdMapTo;
  }
    
    public void setAdvancedColumnDefinitionList( List<RowDataColumnDefinition> list )
    {
        // The same list reference is stored here and passed to both halves, so all three see one
        // list.
        advancedColumnList = list;
        firstFinderProvertyValue.setAdvancedColumnDefinitionList(list);
        secondFinderProvertyValue.setAdvancedColumnDefinitionList(list);
    }
    
    public List<RowDataColumnDefinition> getAdvancedColumnDefinitionList(){
        return advancedColumnList;
    }
}
