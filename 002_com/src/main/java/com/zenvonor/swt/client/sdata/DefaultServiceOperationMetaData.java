package com.zenvonor.swt.client.sdata;

/**
 * Meta data of a service operation. Property names are paths below the operation's resource
 * kind, such as "request.customer.name" or "response.total"; "{dot}" in a segment stands for a
 * dot.
 */
public class DefaultServiceOperationMetaData extends DefaultDataProviderMetaData {

	private final TypeInfo typeInfo;

	public DefaultServiceOperationMetaData(final TypeInfo typeInfo) {
		super(typeInfo);
		this.typeInfo = typeInfo;
	}

	/**
	 * @return the type of the property at the end of the path, or null when a segment is unknown.
	 */
	@Override
	protected TypeInfo getPropertyTypeInfo(final String property) {
		TypeInfo propertyTypeInfo = typeInfo;
		for (final String segment : property.split(BindableDataProvider.PROPERTY_NAME_SEGMENT_SPLITTER)) {
			if (null == propertyTypeInfo) {
				return null;
			}
			propertyTypeInfo = propertyTypeInfo.getPropertyType(SDataUtilities.unescapeSegmentName(segment));
		}
		return propertyTypeInfo;
	}
}
