package com.dalrilia.swt.client.sdata;

import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * For Dalrilia, TypeInfo property information can be changed dynamically.
 */
class DalriliaTypeInfo extends DefaultTypeInfo {
	
	/**
	 * Initialize with the unique information for this type. 
	 * 
	 * @param defaultTypeInfo the type info to encapsulate.
	 */
	DalriliaTypeInfo(final DefaultTypeInfo defaultTypeInfo) {
		super(defaultTypeInfo.getTypeElementInfo(), defaultTypeInfo.isCollection(), defaultTypeInfo.getAttributeValues());
	}
	

	/**
	 * Usage internal.
	 *
	 * Update the DynamicTypeInfo object with the new information. 
	 * 
	 * @param sourceTypeInfo will have latest dynamic type information
	 * @return the changed attribute names per property name, or null if nothing changed
	 */
	Map<String, Set<String>> updateDynamicTypeInfo(final TypeInfo sourceTypeInfo) {
		// Stays null unless at least one attribute changes, so callers must test for null, not for
		// emptiness.
		Map<String, Set<String>> changedProperties = null;
		
		final Collection<String> propertyNames = sourceTypeInfo.getProperties();
		for (final String propertyName : propertyNames) {
			Set<String> changedAttributes = null;
			final TypeInfo newPropertyType = sourceTypeInfo.getPropertyType(propertyName);
			final TypeInfo oldPropertyType = super.getPropertyType(propertyName);
			// Only properties found in both types with the same non-complex data type are updated.
			// Complex properties and properties whose type changed are skipped entirely.
			if((null != newPropertyType) && (null != oldPropertyType) && (oldPropertyType.getType() == newPropertyType.getType()) && (oldPropertyType.getType() != TypeElementInfo.DataType.COMPLEX) )
			{
				// Note: this code has only to update the property attributes
				final Set<String> propertyAttributes = newPropertyType.getAttributes();
				for (final String propertyAttribute : propertyAttributes)
				{
					//the Property attribute as returned in the new Schema
					final Object newValue = newPropertyType.getAttributeValue(propertyAttribute);
					
					//this property attribute as currently set in this type
					final Object oldValue = oldPropertyType.getAttributeValue(propertyAttribute);
					
					//now comparing if the new value attributeValue changed the old one
					//update should be made only if the old property is not set at all or
					//it is set, but IMPORTANT - it is different from the new one! If this is not checked
					//the updates will happen every time, no matter if the property value is really new
					if(oldValue == null || (oldValue instanceof Boolean && newValue instanceof Boolean && oldValue != newValue))
					{
						// An attribute not yet set here is always taken. One that is already set
						// is replaced only in the Boolean case above, so other kinds of attribute
						// keep their first value.
						super.setPropertyAttributeValue(propertyName, propertyAttribute, newValue);
						if(changedAttributes == null) {
							changedAttributes = new HashSet<String>();
						}
						changedAttributes.add(propertyAttribute);
					}
				}
			}
			if (changedAttributes != null) {
				if(changedProperties == null) {
					changedProperties = new HashMap<String, Set<String>>();
				}
				// Only properties with at least one changed attribute are recorded. Example: if
				// attribute A of property P changed, the result is {P=[A]}.
				changedProperties.put(propertyName, changedAttributes);
			}
		}

		return changedProperties;
	}
}
