package com.zenvonor.swt.client.sdata;

import java.util.List;

/**
 * Base interface to a bindable data source info.
 * 
 * 
 */
public interface BaseDataSourceInfo {

    /**
     * Enum class for data relation types.<br>
     * 1. CHILD<br>
     * 2. OPERATION<br>
     * 3. REFERENCE<br>
     * 
     * 
     */
    public enum DataSourceRelationType {

        /**
		 * Identifies a child data source.
		 */
		CHILD("child"), 
		
		
        /**
		 * Identifies a data source used for an action such as insert.
		 */
		OPERATION("operation"),

        /**
		 * Identifies a data source referenced by another data source.
		 */
		REFERENCE("reference");
		
        /**
         * The user-friendly name for this enum value.
         */
		private final String userFriendlyName;
		
        /**
         * Creates a new instance of this class.
         * @param userFriendlyName The user-friendly name for this enum value.
         */
        DataSourceRelationType(final String userFriendlyName) {
        	
            // Save the user friendly name.
        	this.userFriendlyName = userFriendlyName;
        }

        /**
         * Gets a user-friendly string for this enum value.
         * @return A user-friendly string for this enum value.
         */
        @Override
        public String toString() {
        	
            // Returns the lower-case name, not the constant name, so valueOf(toString()) fails.
            // Use fromString instead.
            return userFriendlyName;
        }
        
        /**
         * Translates user-friendly names to enum values.
         * @param userFriendlyName A user-friendly string for this enum value.
         * @return The enum value corresponding to the specified user-friendly
         * string.
         */
        public static DataSourceRelationType fromString(final String userFriendlyName) {

        	// The match is exact and case-sensitive. For example, "Child" is rejected.
        	final DataSourceRelationType toReturn;
            
            // Null is rejected before any comparison, so no equals call is made on null.
            if (null == userFriendlyName) {
                throw new IllegalArgumentException(
                	"DataSourceRelationType.fromString(String) must not have a null parameter.");	
            }
        	else if (userFriendlyName.equals("child")) {
        		toReturn = CHILD;
        	}
        	else if (userFriendlyName.equals("operation")) {
        		toReturn = OPERATION;
        	}
        	else if (userFriendlyName.equals("reference")) {
        		toReturn = REFERENCE;
        	}
            else {
            	// Any value other than the three lower-case names throws, so the method never
            	// returns null.
            	throw new IllegalArgumentException("Argument \"" +
            		userFriendlyName + "\" is not valid for DataSourceRelationType.fromString(String).  Only \"child\", \"operatopn\" and \"reference\" are valid values.");
            }
            // Every branch either assigns toReturn or throws, so it is always set here.
            return toReturn;
        }
    }

	
    /**
	 * Gets the ID of the bindable data source info.
	 * @return The ID.
	 */
	public String getID();

    /**
	 * Gets the type of data source.
	 * @return The data source type.
	 */
	public DataSourceType getType();

	/**
	 * Get the SData information about the data source entity.
	 * @return The sdata info.
	 */
	public SDataInfo getSDataInfo();

    /**
	 * Gets the path to the data source.
	 * @return The path to the data source.
	 */
	public String getPropertyPath();

	/**
	 * Gets the relation type of the data source such as a child.
	 * @return The relation type.
	 */
	public DataSourceRelationType getRelationType();

	/**
	 * Gets the list of included properties for this data source.
	 * @return The list of included properties.
	 */
	public List<DataSourcePropertyInfo> getIncludedProperties();

	/**
	 * Gets the list of excluded properties for this data source.
	 * @return The list of excluded properties.
	 */
	public List<DataSourcePropertyInfo> getExcludedProperties();

	/**
	 * Gets the construct URL flag.
	 * @return True if the URL should be constructed.
	 */
	public boolean getConstructUrl();

	/**
	 * Gets the key used for the PageDataInputInfoCollection.
	 * @return The key.
	 */
	public String getKey();

	/**
	 * Gets whether the data source is stateful.
	 * @return True if the data source is stateful.
	 */
	public boolean isStateful();

	/**
	 * Gets whether the data source is delayed.
	 * @return True if the data source is delayed.
	 */
	public boolean isDelayed();
}
