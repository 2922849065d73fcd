/*
 * An immutable pair of a currency id and its decimal count, built from a data entity or given
 * directly, together with the schema and resource URL used to request such entities. The static
 * block describes a currencyDecimal type with a string CURID and a short DECIMALS, the same two
 * properties the entity constructor reads. Equality and hashing depend only on the id.
 */
package com.dalrilia.swt.client.currency;

import com.zenvonor.swt.client.sdata.ComplexTypeElementInfo;
import com.zenvonor.swt.client.sdata.DefaultTypeInfo;
import com.zenvonor.swt.client.sdata.EntityData;
import com.zenvonor.swt.client.sdata.PrimitiveTypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeElementInfo;
import com.zenvonor.swt.client.sdata.TypeInfo;
import com.zenvonor.swt.client.ui.builder.ApplicationParameters;
import com.zenvonor.swt.client.ui.builder.URLKey;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CurrencyDecimalInfo {

	private final String id;

	private final int decimals;

	private static final String CURID_PROPERTY = "CURID";

	private static final String DECIMALS_PROPERTY = "DECIMALS";

	private static final String TYPE_NAME = "currencyDecimal";

	private static final String RESOURCE_NAME = "CurrencyDecimals";

	/**
	 * Built once when the class loads and handed to the data source by CurrencyDecimal.load.
	 */
	private static final TypeInfo currencyTypeInfo;

	static {
		// The same empty attributes map is passed to every type info built below.
		Map<String, Object> attributes = new HashMap<String, Object>();
		DefaultTypeInfo stringType = new DefaultTypeInfo(
				new PrimitiveTypeElementInfo(TypeElementInfo.DataType.STRING),
				false, attributes);

		DefaultTypeInfo shortType = new DefaultTypeInfo(
				new PrimitiveTypeElementInfo(TypeElementInfo.DataType.SHORT),
				false, attributes);

		// A LinkedHashMap keeps CURID before DECIMALS in the type description.
		LinkedHashMap<String, TypeInfo> requestPropertyTypeInfos = new LinkedHashMap<String, TypeInfo>();

		requestPropertyTypeInfos.put(CURID_PROPERTY, stringType);
		requestPropertyTypeInfos.put(DECIMALS_PROPERTY, shortType);

		ComplexTypeElementInfo requestElementInfo = new ComplexTypeElementInfo(
				requestPropertyTypeInfos, attributes, TYPE_NAME);

		currencyTypeInfo = new DefaultTypeInfo(requestElementInfo, false, attributes);
	}

	/**
	 * Throws IllegalArgumentException for a null entity, and IllegalStateException when CURID is
	 * null or empty or DECIMALS is null. A property of another runtime type fails its cast.
	 */
	public CurrencyDecimalInfo(EntityData entityData) {
		if (null == entityData) {
			throw new IllegalArgumentException(
					"You must specify a value for the entityData parameter.");
		}
		this.id = (String) entityData.getProperty(CURID_PROPERTY);
		if (null == id || id.isEmpty()) {
			throw new IllegalStateException("The " + CURID_PROPERTY
					+ " is null or blank.");
		}
		Short oDecimals = (Short) entityData.getProperty(DECIMALS_PROPERTY);
		if (null == oDecimals) {
			throw new IllegalStateException("The " + DECIMALS_PROPERTY
					+ " is null.");
		}
		// The Short is unboxed and widened to int.
		this.decimals = oDecimals;
	}

	/**
	 * The decimal count is not range checked here.
	 */
	public CurrencyDecimalInfo(String id, int decimals) {
		if (null == id || id.isEmpty()) {
			throw new IllegalArgumentException(
					"You must specify a value for the id parameter.");
		}
		this.id = id;
		this.decimals = decimals;
	}

	public String getId() {
		return id;
	}

	public int getDecimals() {
		return decimals;
	}

	public static TypeInfo getTypeInfo() {
		return currencyTypeInfo;
	}

	public static String getResourceKindURL() {
		// For example, dataset "DS1" gives a URL key for
		// "SDataServlet/sdata/sageERP/dalrilia/DS1/CurrencyDecimals".
		URLKey urlKey = URLKey.createKeyForSDataService(
				"SDataServlet/sdata/sageERP/dalrilia/"
						+ ApplicationParameters.getSageERPDataset() + "/"
						+ RESOURCE_NAME);
		return urlKey.toString();
	}

	/**
	 * Only the id is hashed, matching equals, so two infos with the same id and different decimals
	 * count as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CurrencyDecimalInfo))
			return false;
		CurrencyDecimalInfo other = (CurrencyDecimalInfo) obj;
		return id == null ? other.id == null : id.equals(other.id);
	}

}
