/*
 * Answers metadata questions about a data provider by delegating to a TypeInfo and to the
 * per-property TypeInfo it returns. Some attributes are translated on the way out:
 * "POSSIBLE_VALUES" becomes a selectable item list, and "type" becomes an SwtDataType. Flag
 * queries turn missing or non-Boolean attribute values into false. The property name set is copied
 * from the TypeInfo once and then cached.
 */
package com.zenvonor.swt.client.sdata;

import com.zenvonor.swt.client.core.SwtDataType;
import com.zenvonor.swt.client.widget.SelectableItem;
import com.zenvonor.swt.client.widget.SelectableItemList;
import com.zenvonor.swt.client.widget.TransText;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultDataProviderMetaData implements DataProviderMetaData {

	private TypeInfo typeInfo;
	private Set<String> properties;
	/**
	 * This shared empty, unmodifiable set is returned for unknown properties, so callers never get
	 * null from getAttributes(property).
	 */
	private static final Set<String> DEFAULT_ATTRIBUTES = Collections.unmodifiableSet(new HashSet<String>());

	
	public DefaultDataProviderMetaData(final TypeInfo typeInfo) {
		this.typeInfo = typeInfo;
		this.properties = null;
	}

	protected TypeInfo getPropertyTypeInfo(final String property) {
		return typeInfo.getPropertyType(property);
	}

	@Override
	public Object getAttributeValue(final String attribute)  {
		return typeInfo.getAttributeValue(attribute);
	}
	
	@Override
	public Object getAttributeValue(final String property, final String attribute) {
		// For an unknown property, this returns null for every attribute, including
		// "POSSIBLE_VALUES" and "type".
		final TypeInfo propertyTypeInfo = getPropertyTypeInfo(property);
		if (null == propertyTypeInfo) {
			return null;
		}
		
		// Builds a new item list on each call from the property's presentation values, typed by
		// the property's data type.
		if (attribute.equals("POSSIBLE_VALUES")) {
			return getSelectableItemList(property, propertyTypeInfo.getPresentationInfo());
		}
		
		final Object value = propertyTypeInfo.getAttributeValue(attribute);
		// A raw value that is not a TypeElementInfo.DataType gives null here instead of being
		// passed through.
		if (attribute.equals("type")) {
			if (value instanceof TypeElementInfo.DataType) {
				return SDataUtilities.getSwtDataType((TypeElementInfo.DataType) value);
			} else {
				return null;
			}
		} else {
			return value;
		}
	}

	@Override
	public Set<String> getAttributes() {
		return typeInfo.getAttributes();
	}
	
	@Override
	public Set<String> getAttributes(final String property) {
		final TypeInfo propertyTypeInfo = getPropertyTypeInfo(property);
		return (propertyTypeInfo != null) ? 
				propertyTypeInfo.getAttributes() : DEFAULT_ATTRIBUTES;
	}
		
	@Override
	public SwtDataType getDataType(final String property) {
		final TypeInfo propertyTypeInfo = getPropertyTypeInfo(property);
		if (propertyTypeInfo != null) {
			final TypeElementInfo.DataType dataType = propertyTypeInfo.getType();
			return SDataUtilities.getSwtDataType(dataType);
		} else {
			// Unknown properties are treated as character data.
			return SwtDataType.CHAR;
		}
	}
	
	private SelectableItemList getSelectableItemList(final String property, final SimpleTypeSchema presentationInfo) {
		final SelectableItemList list = new SelectableItemList(getDataType(property));
		// With no presentation info, the result is an empty list that still carries the property's
		// data type.
		if (null == presentationInfo) {
			return list;
		}
		List<SimpleTypeElement> values = presentationInfo.getValues();
		for (SimpleTypeElement ste : values) {
			list.add(new SelectableItem(new TransText(ste.getLabel(), ""), ste.getPrimitiveValue()));
		}
		return list;
	}
	
	@Override
	public Set<String> getProperties() {
		// Copied on first call and then cached, so later changes to the TypeInfo's property set
		// are not seen.
		if (properties == null) {
			properties = new HashSet<String>();
			for (String currProperty : typeInfo.getProperties()) {
				properties.add(currProperty);
			}
			properties = Collections.unmodifiableSet(properties);
		}	
		return properties;
	}
	
	@Override
	public int getPropertyCount() {
		return getProperties().size();
	}

	@Override
	public boolean isFilterable(final String property) {
		// Only Boolean.TRUE counts: null, false or a value of another type all give false.
		// isRequired and isSortable work the same way.
		return Boolean.TRUE.equals(getAttributeValue(property, "sme:canFilter"));
		
	}
	
	@Override
	public boolean isReadOnly(String columnID) {
		// A missing value means not read-only; any other value is cast to Boolean.
		Object oValue = getAttributeValue(columnID, "sme:isReadOnly");
		if (oValue == null) {
			return false;
		}
		return (Boolean) oValue;
	}

	@Override
	public boolean isRequired(final String property) {
		return Boolean.TRUE.equals(getAttributeValue(property, "sme:isMandatory"));
	}

	@Override
	public boolean isSortable(final String property) {
		return Boolean.TRUE.equals(getAttributeValue(property, "sme:canSort"));
	}
		
}
